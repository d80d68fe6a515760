/*
 * Starts SplashActivity under Robolectric and advances the main looper's clock so its delayed step
 * runs. Without a stored login, the same activity switches to the guide pager with a login button
 * and starts nothing. With a login whose deviceId equals the ANDROID_ID setting, it starts
 * MainLauncherActivity and finishes itself.
 */
package com.privenex.polarismeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.provider.Settings;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.user.login.LoginInfo;

/** The app's start: the splash leads to the user guide, or with this device's stored login to the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** The login table outlives the test in DbManager's single instance: leave it empty. */
	@After
	public void forgetLogin() {
		DbManager.getDefaultDbManager(RuntimeEnvironment.getApplication()).deleteLoginInfo();
	}

	@Test
	public void withoutLoginShowsUserGuide() {
		// Cleared at the start as well, because a login left from an earlier test would lead to
		// the launcher instead of the guide.
		DbManager.getDefaultDbManager(RuntimeEnvironment.getApplication()).deleteLoginInfo();
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Checked before the clock moves: the splash image is what shows first.
		assertNotNull(activity.findViewById(R.id.IVSplash));

		// One second of clock time lets the switch to the guide happen; the other test advances
		// only 500 ms before checking for the launcher.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		assertNotNull(activity.findViewById(R.id.view_page));
		assertNotNull(activity.findViewById(R.id.btn_login));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void storedLoginOfThisDeviceOpensLauncher() {
		LoginInfo info = new LoginInfo();
		info.id = "user@example.com";
		info.authKey = "key";
		DbManager.getDefaultDbManager(RuntimeEnvironment.getApplication()).deleteLoginInfo();
		// The setting and the stored deviceId get the same value, so the saved login belongs to
		// this device.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		info.deviceId = "device-1";
		DbManager.getDefaultDbManager(RuntimeEnvironment.getApplication()).saveLoginInfo(info);

		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MainLauncherActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself once it has started the launcher.
		assertTrue(activity.isFinishing());
	}
}
