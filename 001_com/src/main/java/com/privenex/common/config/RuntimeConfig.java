package com.privenex.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.privenex.common.define.CMDefine;
import com.privenex.polarismeeting.meeting.cipher.AESModule;

import java.nio.charset.Charset;

import javax.crypto.Cipher;

/**
 * The app's settings, kept in one private SharedPreferences file. Settings are named by the int
 * keys of CMDefine.Preference (stored under the key's decimal text); a few callers key a value by a
 * file path instead.
 */
public class RuntimeConfig {

	/**
	 * This is the file name; changing it leaves every stored setting behind.
	 */
	private static final String PREFERENCE_NAME = "RuntimeConfig";
	private static final String TYPE_UPDATE_PREFIX = "type_update_";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static RuntimeConfig sInstance = null;

	/**
	 * Synchronized, so threads racing on the first call share one instance. The instance holds no
	 * state, because each call takes the preferences from its context.
	 */
	public static synchronized RuntimeConfig getInstance() {
		if (sInstance == null)
			sInstance = new RuntimeConfig();
		return sInstance;
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBooleanPreference(Context context, int nKey, boolean bDefault) {
		// Int keys are stored as decimal text, for example 12 as "12". Reading a key stored with
		// another type throws ClassCastException.
		return getPreferences(context).getBoolean(String.valueOf(nKey), bDefault);
	}

	public void setBooleanPreference(Context context, int nKey, boolean bValue) {
		// commit() writes to disk before it returns, so the caller blocks; the returned success
		// flag is not checked.
		getPreferences(context).edit().putBoolean(String.valueOf(nKey), bValue).commit();
	}

	public int getIntPreference(Context context, int nKey, int nDefault) {
		return getPreferences(context).getInt(String.valueOf(nKey), nDefault);
	}

	public void setIntPreference(Context context, int nKey, int nValue) {
		getPreferences(context).edit().putInt(String.valueOf(nKey), nValue).commit();
	}

	public String getStringPreference(Context context, int nKey, String strDefault) {
		return getStringPreference(context, String.valueOf(nKey), strDefault);
	}

	public void setStringPreference(Context context, int nKey, String strValue) {
		setStringPreference(context, String.valueOf(nKey), strValue);
	}

	/**
	 * Values keyed by a file path, e.g. the original path of a temporary copy.
	 */
	public String getStringPreference(Context context, String strKey, String strDefault) {
		// A null key reads as unset instead of reaching SharedPreferences.
		if (strKey == null)
			return strDefault;
		return getPreferences(context).getString(strKey, strDefault);
	}

	/**
	 * A null value removes the entry.
	 */
	public void setStringPreference(Context context, String strKey, String strValue) {
		if (strKey == null)
			return;
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (strValue == null)
			editor.remove(strKey);
		else
			editor.putString(strKey, strValue);
		editor.commit();
	}

	/**
	 * Stores the value AES-encrypted (the project's AESModule) and Base64-encoded; read it back
	 * with getStringPreferenceWithDec.
	 */
	public void setStringPreferenceWithEnc(Context context, int nKey, String strValue) {
		// A null value clears the entry; it is never encrypted.
		if (strValue == null) {
			setStringPreference(context, nKey, null);
			return;
		}
		// If encryption fails, crypt returns null and the previously stored value is left as it
		// was.
		byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, strValue.getBytes(UTF8));
		if (encrypted != null)
			setStringPreference(context, nKey, Base64.encodeToString(encrypted, Base64.NO_WRAP));
	}

	/**
	 * The default when nothing is stored or the stored text does not decrypt.
	 */
	public String getStringPreferenceWithDec(Context context, int nKey, String strDefault) {
		String strStored = getStringPreference(context, nKey, null);
		if (strStored == null)
			return strDefault;
		try {
			// IllegalArgumentException covers text that is not Base64, such as a value stored in
			// plain form under the same key.
			byte[] decrypted = crypt(Cipher.DECRYPT_MODE, Base64.decode(strStored, Base64.NO_WRAP));
			return decrypted == null ? strDefault : new String(decrypted, UTF8);
		} catch (IllegalArgumentException e) {
			return strDefault;
		}
	}

	private byte[] crypt(int nMode, byte[] input) {
		try {
			// A new module for each call, so no cipher state carries over; any exception gives
			// null.
			AESModule aes = new AESModule(null);
			aes.init(nMode);
			return aes.update(input, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sort direction of one sort field in one list; nListKey is the list's SORT_FIELD_* key
	 * (browser, all types, types, favorites), nSortField one of CMDefine.Sort. Ascending unless
	 * set otherwise.
	 */
	public boolean isAscending(Context context, int nListKey, int nSortField) {
		int nKey = getSortKey(nListKey, nSortField);
		// A field that the list lacks counts as ascending and is never stored.
		if (nKey < 0)
			return true;
		return getBooleanPreference(context, nKey, true);
	}

	public void setAscending(Context context, int nListKey, int nSortField, boolean bAscending) {
		int nKey = getSortKey(nListKey, nSortField);
		if (nKey >= 0)
			setBooleanPreference(context, nKey, bAscending);
	}

	/**
	 * The SORT_* preference key of a list and field, or -1 when that list has no such field.
	 */
	private int getSortKey(int nListKey, int nSortField) {
		// The browser has no PATH field, and only favorites have RECENT. A new list or field needs
		// its case here, or its direction is neither stored nor read.
		switch (nListKey) {
			case CMDefine.Preference.SORT_FIELD_BROWSER:
				switch (nSortField) {
					case CMDefine.Sort.NAME: return CMDefine.Preference.SORT_NAME_BROWSER;
					case CMDefine.Sort.DATE: return CMDefine.Preference.SORT_DATE_BROWSER;
					case CMDefine.Sort.SIZE: return CMDefine.Preference.SORT_SIZE_BROWSER;
					case CMDefine.Sort.TYPE: return CMDefine.Preference.SORT_TYPE_BROWSER;
				}
				break;
			case CMDefine.Preference.SORT_FIELD_ALLTYPES:
				switch (nSortField) {
					case CMDefine.Sort.NAME: return CMDefine.Preference.SORT_NAME_ALLTYPES;
					case CMDefine.Sort.DATE: return CMDefine.Preference.SORT_DATE_ALLTYPES;
					case CMDefine.Sort.SIZE: return CMDefine.Preference.SORT_SIZE_ALLTYPES;
					case CMDefine.Sort.PATH: return CMDefine.Preference.SORT_PATH_ALLTYPES;
					case CMDefine.Sort.TYPE: return CMDefine.Preference.SORT_TYPE_ALLTYPES;
				}
				break;
			case CMDefine.Preference.SORT_FIELD_TYPES:
				switch (nSortField) {
					case CMDefine.Sort.NAME: return CMDefine.Preference.SORT_NAME_TYPES;
					case CMDefine.Sort.DATE: return CMDefine.Preference.SORT_DATE_TYPES;
					case CMDefine.Sort.SIZE: return CMDefine.Preference.SORT_SIZE_TYPES;
					case CMDefine.Sort.PATH: return CMDefine.Preference.SORT_PATH_TYPES;
					case CMDefine.Sort.TYPE: return CMDefine.Preference.SORT_TYPE_TYPES;
				}
				break;
			case CMDefine.Preference.SORT_FIELD_FAVORITE:
				switch (nSortField) {
					case CMDefine.Sort.NAME: return CMDefine.Preference.SORT_NAME_FAVORITE;
					case CMDefine.Sort.DATE: return CMDefine.Preference.SORT_DATE_FAVORITE;
					case CMDefine.Sort.SIZE: return CMDefine.Preference.SORT_SIZE_FAVORITE;
					case CMDefine.Sort.PATH: return CMDefine.Preference.SORT_PATH_FAVORITE;
					case CMDefine.Sort.TYPE: return CMDefine.Preference.SORT_TYPE_FAVORITE;
					case CMDefine.Sort.RECENT: return CMDefine.Preference.SORT_RECENT_FAVORITE;
				}
				break;
		}
		return -1;
	}

	/**
	 * Marks that files of a content type (CMDefine.ContentType) changed on disk, so lists of that
	 * type know to reload.
	 */
	public void setTypeUpdate(Context context, int nContentType, boolean bUpdate) {
		// Stored under a prefixed key, for example type 3 as "type_update_3". The prefix has
		// letters, so it cannot collide with the decimal keys of the int settings.
		getPreferences(context).edit().putBoolean(TYPE_UPDATE_PREFIX + nContentType, bUpdate).commit();
	}
}
