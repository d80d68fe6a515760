/*
 * Runs the meeting app's push path against a local MeetingServerSession that each test starts and
 * stops. The first test signs up two accounts, stores the guest's login for this device and
 * registers for push, running the service intents by hand. The host then sends an invitation
 * through HttpRequestGCMSend; the resulting push is run through GCMIntentService with the meeting
 * launcher on top. Exactly one window must appear, showing the room title. The second test hands
 * the service an intent with an unknown message prefix directly and expects no window.
 */
package com.privenex.orangepolarismeeting.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privenex.polarismeeting.activity.MainLauncherActivity;
import com.privenex.polarismeeting.common.network.HttpRequestGCMSend;
import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.common.network.gcm.GCMClient;
import com.privenex.polarismeeting.common.network.gcm.GCMConvertJsonRoom;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.user.login.LoginInfo;
import com.privenex.polarisoffice5.OrangeAuth;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	/**
	 * Shared by the tests: session runs the local server, and results collects the Message each
	 * request's Do produces, read back in order with next().
	 */
	private final MeetingServerSession session = new MeetingServerSession();
	private final MeetingServerSession.Results results = new MeetingServerSession.Results();

	@Before
	public void setUp() throws Exception {
		session.start();
	}

	@After
	public void tearDown() {
		session.stop();
	}

	@Test
	public void anInvitationPushedToTheGuestsDeviceShowsTheInvitePopup() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String host = session.signUp("host@example.com", "pw-h");
		String guest = session.signUp("guest@example.com", "pw-g");

		// the guest's device is signed in as the login stores it, and registers for push
		LoginInfo info = new LoginInfo();
		info.id = "guest@example.com";
		info.authKey = guest;
		// Uses the ANDROID_ID the test environment reports, so the stored login names this device.
		info.deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		info.isPushAccept = true;
		DbManager.getDefaultDbManager(app).saveLoginInfo(info);
		OrangeAuth.getInstance().setAuth("guest@example.com", "Guest", guest);
		shadowOf(app).clearStartedServices();		// the ones the application starts itself
		GCMClient.getInstance().register(app);
		// Runs what registration posted to the main looper, so its service start is queued before
		// the next line takes it.
		ShadowLooper.idleMainLooper();
		runService(shadowOf(app).getNextStartedService());		// onRegistered sends the key to the server
		awaitMainLooperMessage();								// the answer to that request

		// the host invites the guest as the room-create dialog does
		String data = "INVITE|" + new Gson().toJson(new GCMConvertJsonRoom("7", "Weekly", "Host", "true", null));
		List<String> guests = Collections.singletonList("guest@example.com");
		new HttpRequestGCMSend(results, host, guests, "Invitation: Weekly", data).Do();
		// A what of 0 is the success result, as in the other request tests.
		assertEquals(0, results.next().what);

		// the guest's device is on the meeting launcher when the push arrives
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MainLauncherActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		Intent push = shadowOf(app).getNextStartedService();
		assertNotNull("the push reached the device", push);
		assertEquals(data, push.getStringExtra("message"));
		runService(push);
		ShadowLooper.idleMainLooper();

		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// Robolectric's window manager shadow lists the views added as windows; the invite popup
		// must be the only one.
		List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		assertEquals(1, shown.size());
		TextView content = (TextView) shown.get(0).findViewById(R.id.viewer_gcm_popup_content);
		assertEquals(app.getString(R.string.viewer_gcm_popup_content, "Weekly"), content.getText().toString());
	}

	@Test
	public void aPushOfATypeThisVersionDoesNotKnowShowsNoPopup() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LoginInfo info = new LoginInfo();
		info.id = "guest@example.com";
		info.authKey = session.signUp("guest@example.com", "pw-g");
		info.deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		DbManager.getDefaultDbManager(app).saveLoginInfo(info);
		OrangeAuth.getInstance().setAuth("guest@example.com", "Guest", info.authKey);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MainLauncherActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));

		// The JSON is the same as in the first test under a different prefix, so only the prefix
		// decides that no popup shows.
		String data = "SURVEY|" + new Gson().toJson(new GCMConvertJsonRoom("7", "Weekly", "Host", "true", null));
		// Built by hand with the c2dm RECEIVE action and the message extra, so no registration or
		// send request is needed for this case.
		runService(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", data));
		ShadowLooper.idleMainLooper();

		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
	}

	/**
	 * Creates the intent service and handles the one intent synchronously on the calling thread.
	 */
	private static void runService(Intent intent) {
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	/**
	 * Waits up to 10 seconds, in 20 ms steps, for another thread to post a message to the main
	 * looper, then runs everything queued. If nothing arrives in time, it idles anyway.
	 */
	private static void awaitMainLooperMessage() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (main.isIdle() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		main.idle();
	}
}
