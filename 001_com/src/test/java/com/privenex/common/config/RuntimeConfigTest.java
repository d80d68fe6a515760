/*
 * Tests RuntimeConfig's int-keyed preferences on a Robolectric application context, whose stored
 * preferences start empty. One test covers the passcode, which is written encrypted and read back
 * decrypted. The other covers the sort direction, kept as a separate flag for each list and field
 * and stored as a boolean under the string form of an int key.
 */
package com.privenex.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.privenex.common.define.CMDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings by int key, the encrypted passcode and the sort direction of each list and field. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeConfigTest
{
	@Test
	public void passcodeIsStoredEncryptedAndReadBackPlain()
	{
		Context context = RuntimeEnvironment.getApplication();
		RuntimeConfig config = RuntimeConfig.getInstance();

		// Nothing has been stored yet, so decrypting gives the null default.
		assertNull(config.getStringPreferenceWithDec(context, CMDefine.Preference.PASSCODE_VALUE, null));
		config.setStringPreferenceWithEnc(context, CMDefine.Preference.PASSCODE_VALUE, "1234");

		// The plain read returns the stored cipher text, which must differ from the passcode.
		String stored = config.getStringPreference(context, CMDefine.Preference.PASSCODE_VALUE, null);
		assertNotNull(stored);
		assertNotEquals("1234", stored);
		assertEquals("1234", config.getStringPreferenceWithDec(context, CMDefine.Preference.PASSCODE_VALUE, null));

		// a value that is no cipher text gives the default
		config.setStringPreference(context, CMDefine.Preference.PASSCODE_VALUE, "1234");
		// Plain text stored directly fails to decrypt, so the caller's default "none" comes back
		// instead of an error.
		assertEquals("none", config.getStringPreferenceWithDec(context, CMDefine.Preference.PASSCODE_VALUE, "none"));
	}

	@Test
	public void sortDirectionIsKeptPerListAndField()
	{
		Context context = RuntimeEnvironment.getApplication();
		RuntimeConfig config = RuntimeConfig.getInstance();

		// Every list and field counts as ascending until a value is set.
		assertTrue(config.isAscending(context, CMDefine.Preference.SORT_FIELD_BROWSER, CMDefine.Sort.NAME));
		config.setAscending(context, CMDefine.Preference.SORT_FIELD_BROWSER, CMDefine.Sort.NAME, false);
		config.setAscending(context, CMDefine.Preference.SORT_FIELD_FAVORITE, CMDefine.Sort.RECENT, false);

		assertFalse(config.isAscending(context, CMDefine.Preference.SORT_FIELD_BROWSER, CMDefine.Sort.NAME));
		// The browser's name-sort flag is the boolean in the "RuntimeConfig" preferences under the
		// string form of SORT_NAME_BROWSER.
		assertFalse(context.getSharedPreferences("RuntimeConfig", Context.MODE_PRIVATE)
				.getBoolean(String.valueOf(CMDefine.Preference.SORT_NAME_BROWSER), true));
		// Changing one field leaves the other fields of the same list, and the same field of other
		// lists, ascending.
		assertTrue(config.isAscending(context, CMDefine.Preference.SORT_FIELD_BROWSER, CMDefine.Sort.DATE));
		assertTrue(config.isAscending(context, CMDefine.Preference.SORT_FIELD_ALLTYPES, CMDefine.Sort.NAME));
		assertFalse(config.isAscending(context, CMDefine.Preference.SORT_FIELD_FAVORITE, CMDefine.Sort.RECENT));
	}
}
