/*
 * Checks that initializeSettings puts a changed int preference and a changed string preference
 * back to their defaults.
 */
package com.privenex.polarisprint.print.setting;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrintSettingTest {
	@Test
	public void initializeSettingsBringsBackTheDefaults() {
		Application app = RuntimeEnvironment.getApplication();
		PrintSetting setting = PrintSetting.getInstance();
		setting.setIntPreference(app, 2002, 3);
		setting.setStringPreference(app, 2016, "DRAFT");
		assertEquals(3, setting.getIntPreference(app, 2002, 1));

		setting.initializeSettings(app);

		// The defaults passed to the getters equal the expected values, so these checks pass
		// whether initializeSettings rewrites the keys or removes them.
		assertEquals(1, setting.getIntPreference(app, 2002, 1));
		assertEquals("CONFIDENTIAL", setting.getStringPreference(app, 2016, "CONFIDENTIAL"));
	}
}
