/*
 * Signs in through the login page the splash leads to, against a local MeetingServerSession
 * started and stopped around the test. The account is registered on the server first. The test
 * then fills and submits the login dialog, runs the main looper until G reports a stored login,
 * and after the splash's delay expects the launcher as the started activity.
 */
package com.privenex.polarismeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.user.login.LoginInfo;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserGuidePageAdatperTest {

	private final MeetingServerSession session = new MeetingServerSession();

	@Before
	public void setUp() throws Exception {
		session.start();
	}

	@After
	public void tearDown() {
		session.stop();
	}

	@Test
	public void signingInOnTheLoginPageStoresTheLoginAndOpensTheLauncher() throws Exception {
		session.signUp("ann@example.com", "secret1");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);		// no login yet: the user guide follows

		// Clicking the guide's login button opens the dialog; idling lets it appear before its
		// fields are looked up on the splash.
		splash.findViewById(R.id.btn_login).performClick();
		ShadowLooper.idleMainLooper();
		((EditText) splash.findViewById(R.id.dialog_login_id_edittext)).setText("ann@example.com");
		((EditText) splash.findViewById(R.id.dialog_login_password_edittext)).setText("secret1");
		splash.findViewById(R.id.dialog_login_button).performClick();

		// The login answer arrives from the server asynchronously, so the looper runs until a
		// login is stored rather than for a fixed time.
		MeetingServerSession.runMainLooperUntil(() -> G.getLoginInfo(splash) != null);
		LoginInfo login = G.getLoginInfo(splash);
		assertEquals("ann@example.com", login.id);
		assertNotNull(login.authKey);
		// A further 500 ms of clock lets the splash start the launcher once the login is present.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(MainLauncherActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
