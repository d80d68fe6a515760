/*
 * Drives the app's entry path on a phone-sized screen with synthesized touches only, against a
 * local MeetingServerSession that setUp starts and tearDown stops. The test signs a user up, logs
 * in through the splash dialog, waits for the launcher to be started, then taps each visible
 * launcher button. For each button it checks either the activity started or a dialog that opens
 * and closes again. The tap helper checks that a control is visible and fully inside its window,
 * and that the touch really reaches it.
 */
package com.privenex.polarismeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.common.util.G;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

/** On a 360x740 dp phone the way in, from the splash through login to the launcher's screens, goes by touch alone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets its own server session.
	 */
	private final MeetingServerSession session = new MeetingServerSession();

	@Before
	public void setUp() throws Exception {
		session.start();
		ShadowView.setUseRealDrawTraversals(true);		// frames are drawn, as on a phone: the guide's pager scrolls while it draws
	}

	@After
	public void tearDown() {
		// This shadow setting is static, so it is undone here; otherwise later tests in the same
		// run would also draw real frames.
		ShadowView.setUseRealDrawTraversals(false);
		session.stop();
	}

	@Test
	public void fromTheSplashThroughLoginToEveryLauncherScreenByTouch() throws Exception {
		// The account exists on the server before the splash starts, so the login below succeeds
		// with the same credentials.
		session.signUp("ann@example.com", "secret1");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);		// no login yet: the user guide follows

		View root = splash.getWindow().getDecorView();
		tap(root, splash.findViewById(R.id.btn_login));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		EditText id = splash.findViewById(R.id.dialog_login_id_edittext);
		EditText password = splash.findViewById(R.id.dialog_login_password_edittext);
		// Tapping each field before setting its text proves the field can be reached by touch; the
		// text itself is set directly rather than typed.
		tap(root, id);
		id.setText("ann@example.com");
		tap(root, password);
		password.setText("secret1");
		tap(root, splash.findViewById(R.id.dialog_login_button));
		MeetingServerSession.runMainLooperUntil(() -> G.getLoginInfo(splash) != null);
		// After the login info is stored, the extra half second lets the splash's queued start of
		// the launcher run.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainLauncherActivity.class.getName(), next.getComponent().getClassName());

		MainLauncherActivity launcher = Robolectric.buildActivity(MainLauncherActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		root = launcher.getWindow().getDecorView();
		// The two arrays run in parallel: a class means the button starts that activity, and null
		// means it opens a dialog, so index 5 (BtnSetting) must start SettingActivity.
		int[] buttons = { R.id.BtnViewDoc, R.id.BtnHoldMeet, R.id.BtnJoinMeet, R.id.BtnHistory, R.id.BtnWhiteBoard, R.id.BtnSetting };
		Class<?>[] screens = { FileBrowserHomeActivity.class, null, null, null, null, SettingActivity.class };
		int shown = 0;
		for (int i = 0; i < buttons.length; i++) {
			View button = launcher.findViewById(buttons[i]);
			if (!button.isShown())
				continue;		// this project type hides it
			shown++;
			MainLauncherActivity.setButtonEnable();		// the one-second guard after the last touch
			// The latest dialog is remembered so that assertNotSame proves a new dialog appeared
			// after the tap, not an older one.
			Dialog before = ShadowDialog.getLatestDialog();
			tap(root, button);
			ShadowLooper.idleMainLooper();
			if (screens[i] != null) {
				Intent started = shadowOf(launcher).getNextStartedActivity();
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
				if (screens[i] == FileBrowserHomeActivity.class) {		// a storage of the list opens its browser
					FileBrowserHomeActivity home = Robolectric.buildActivity(FileBrowserHomeActivity.class, started).setup().get();
					ShadowLooper.idleMainLooper();
					Dialog beforeBrowser = ShadowDialog.getLatestDialog();
					// This taps the first row of the storage list, so the list must already hold a
					// row; otherwise getChildAt gives null and tap's assertNotNull fails.
					tap(home.getWindow().getDecorView(), ((ListView) home.findViewById(R.id.filebrower_home_list_layer)).getChildAt(0));
					ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);		// a list takes the touch after its pressed state
					assertNotSame("the storage's browser opens", beforeBrowser, ShadowDialog.getLatestDialog());
				}
			} else {
				Dialog dialog = ShadowDialog.getLatestDialog();
				assertNotSame("a dialog opens", before, dialog);
				assertTrue(dialog.isShowing());
				View dialogRoot = dialog.getWindow().getDecorView();
				View tab = dialog.findViewById(R.id.livept_join_btn_reservation);
				if (tab != null) {		// the join dialog's tabs
					tap(dialogRoot, tab);
					ShadowLooper.idleMainLooper();
					assertTrue("the reserved tab is chosen", tab.isSelected());
				}
				// Dialogs with a cancel button are closed by touch; the others are cancelled
				// directly.
				View cancel = dialog.findViewById(R.id.viewer_popup_cancel);
				if (cancel != null)
					tap(dialogRoot, cancel);
				else
					dialog.cancel();		// the back key
				ShadowLooper.idleMainLooper();
				assertTrue("the dialog closes", !dialog.isShowing());
			}
		}
		// At least four of the six buttons must be visible, so a project type may hide at most
		// two.
		assertTrue("the launcher shows its buttons", shown >= 4);
	}

	/** Touches control at its centre through its window, as a finger does, and checks that it is whole on the screen and gets the touch. */
	private static void tap(View root, View control) {
		assertNotNull(control);
		// Failure messages name the control by its resource entry, or by its class when it has no
		// id, such as a list row.
		String name = control.getId() == View.NO_ID ? control.getClass().getSimpleName() : control.getResources().getResourceEntryName(control.getId());
		assertTrue(name + " is shown", control.isShown());
		assertTrue(name + " has a size", control.getWidth() > 0 && control.getHeight() > 0);
		int[] at = new int[2];
		control.getLocationInWindow(at);
		Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
		// The control's whole rectangle, in window coordinates, must fit inside the root's size,
		// so a partly clipped control fails here.
		assertTrue(name + " lies on the screen: " + at[0] + "," + at[1] + " " + control.getWidth() + "x" + control.getHeight() + " in " + window, window.contains(new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight())));
		boolean[] reached = { false };
		// The listener returns false, so the control's own click handling still runs; the listener
		// only records that dispatch reached it.
		control.setOnTouchListener((v, e) -> {
			reached[0] = true;
			return false;
		});
		// For a control at 20,100 sized 200x48, the centre is x=120, y=124.
		float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		// The up event comes 50 ms after the down, which makes a short press rather than a long
		// one.
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		root.dispatchTouchEvent(down);
		root.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		// The listener is removed so it does not stay on the control after the tap.
		control.setOnTouchListener(null);
		assertTrue(name + " gets the touch at its centre", reached[0]);
	}
}
