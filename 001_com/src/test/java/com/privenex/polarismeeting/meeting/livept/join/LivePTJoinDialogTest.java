/*
 * Covers the launcher's join dialog against a meeting server session. Before each test a user is
 * signed up and stored as the login. The token it received is kept so rooms and reservations can
 * be created through direct HTTP requests before the launcher is built. Each test then opens the
 * dialog with the join button and waits for its list to fill, on the ordinary tab or the
 * reservation tab. The helpers at the end call G.setButtonEnable before clicking through dialogs,
 * and they read row titles.
 */
package com.privenex.polarismeeting.meeting.livept.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarismeeting.activity.MainLauncherActivity;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTCreate;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTReservationCreate;
import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.xml.holder.ROOMINFO_Holder;
import com.privenex.polarismeeting.user.login.LoginInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher's join dialog lists the user's meetings and joins a locked one with its password;
 * its reservation tab lists, edits, cancels and starts the user's reservations.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePTJoinDialogTest
{
	private final MeetingServerSession mSession = new MeetingServerSession();
	/**
	 * The signed-up user's auth key, passed to the create requests so the rooms and reservations
	 * are made under this user.
	 */
	private String mToken;

	@Before
	public void signIn() throws Exception
	{
		mSession.start();
		LoginInfo info = new LoginInfo();
		info.id = "ann@example.com";
		info.authKey = mToken = mSession.signUp("ann@example.com", "secret1");
		info.deviceId = "0123456789abcdef";
		DbManager.getDefaultDbManager(RuntimeEnvironment.getApplication()).saveLoginInfo(info);
	}

	@After
	public void stopServer()
	{
		mSession.stop();
	}

	@Test
	public void joinsALockedMeetingWithItsPassword() throws Exception
	{
		// Results gathers each request's outcome; next() hands back the next one, whose obj is the
		// created room.
		MeetingServerSession.Results results = new MeetingServerSession.Results();
		// The last argument, "door", is the password typed into the password dialog below.
		new HttpRequestLivePTCreate(results, mToken, "Weekly", new ArrayList<InviteRspItem>(), null, "door").Do();
		ConferenceInfoElement room = (ConferenceInfoElement) results.next().obj;

		final MainLauncherActivity launcher = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
		MainLauncherActivity.setButtonEnable(); // an earlier test's click may still hold the one-second guard
		launcher.findViewById(R.id.BtnJoinMeet).performClick();
		final Dialog join = ShadowDialog.getLatestDialog();
		final ListView rooms = (ListView) join.findViewById(R.id.viewer_livept_room_search_list);
		MeetingServerSession.runMainLooperUntil(() -> rooms.getAdapter().getCount() == 1);

		View row = rooms.getAdapter().getView(0, null, rooms);
		assertEquals("Weekly", ((TextView) row.findViewById(R.id.viewer_livept_join_conf_title)).getText().toString());
		G.setButtonEnable(); // an earlier test's row click may still hold G's one-second guard
		// Clicking a password-protected room opens a separate password dialog instead of joining,
		// hence the check that a newer dialog replaced join.
		rooms.performItemClick(row, 0, 0);

		Dialog password = ShadowDialog.getLatestDialog();
		assertTrue(password != join);
		((EditText) password.findViewById(R.id.viewer_popup_livept_password_edittext)).setText("door");
		password.findViewById(R.id.viewer_popup_ok).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// returns it.
		MeetingServerSession.runMainLooperUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);

		Intent viewer = shadowOf(launcher).getNextStartedActivity();
		assertEquals(DocViewerActivity.class.getName(), viewer.getComponent().getClassName());
		// a meeting without documents is joined as a whiteboard
		assertTrue(viewer.getBooleanExtra("EXTRA_WHITEBOARD_JOIN", false));
		// The joined room reaches the viewer through ROOMINFO_Holder's transfer data, and its
		// sequence number must match the room created at the start.
		ConferenceInfoEntity joined = ROOMINFO_Holder.getTransferData();
		assertNotNull(joined);
		assertEquals(room.getConferenceSeq(), joined.getConferenceSeq());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageOfMeetings() throws Exception
	{
		MeetingServerSession.Results results = new MeetingServerSession.Results();
		for (int i = 0; i < 31; i++) {		// one more than the list's page of 30
			new HttpRequestLivePTCreate(results, mToken, "Room " + i, new ArrayList<InviteRspItem>(), null, null).Do();
			results.next();
		}
		MainLauncherActivity launcher = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
		MainLauncherActivity.setButtonEnable();
		launcher.findViewById(R.id.BtnJoinMeet).performClick();
		final ListView rooms = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.viewer_livept_room_search_list);
		// The first page alone brings the count to 30.
		MeetingServerSession.runMainLooperUntil(() -> rooms.getAdapter().getCount() >= 30);

		// Index 29 is the 30th row, the end of the loaded list; reaching it fetches the second
		// page, which holds the 31st room.
		rooms.setSelection(29);		// down to the last row of the first page
		MeetingServerSession.runMainLooperUntil(() -> rooms.getAdapter().getCount() == 31);
	}

	@Test
	public void scrollingASearchToTheEndAddsItsNextPage() throws Exception
	{
		MeetingServerSession.Results results = new MeetingServerSession.Results();
		for (int i = 0; i < 31; i++) {
			new HttpRequestLivePTCreate(results, mToken, "Room " + i, new ArrayList<InviteRspItem>(), null, null).Do();
			results.next();
		}
		MainLauncherActivity launcher = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
		MainLauncherActivity.setButtonEnable();
		launcher.findViewById(R.id.BtnJoinMeet).performClick();
		Dialog join = ShadowDialog.getLatestDialog();
		final ListView rooms = (ListView) join.findViewById(R.id.viewer_livept_room_search_list);
		MeetingServerSession.runMainLooperUntil(() -> rooms.getAdapter().getCount() >= 30);

		EditText find = (EditText) join.findViewById(R.id.viewer_livept_room_finder);
		// The test expects the lower-case "room" to match all 31 "Room i" titles, so the results
		// again fill a first page of 30 and gain one more on scrolling.
		find.setText("room");
		find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		MeetingServerSession.runMainLooperUntil(() -> rooms.getAdapter().getCount() >= 30);
		rooms.setSelection(29);
		MeetingServerSession.runMainLooperUntil(() -> rooms.getAdapter().getCount() == 31);
	}

	@Test
	public void theHostEditsCancelsAndStartsHisReservations() throws Exception
	{
		// 86400000 ms is 24 hours. The pattern gives 14 digits whose last two are the literal 00,
		// so the seconds are always zero, and Locale.US keeps the digits ASCII.
		String tomorrow = new SimpleDateFormat("yyyyMMddHHmm00", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
		MeetingServerSession.Results results = new MeetingServerSession.Results();
		for (String title : new String[] { "Weekly", "Daily" }) {
			// Both reservations are set for that time a day ahead.
			new HttpRequestLivePTReservationCreate(results, mToken, title, new ArrayList<InviteRspItem>(), null, "", tomorrow, null, null).Do();
			results.next();
		}
		final MainLauncherActivity launcher = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
		MainLauncherActivity.setButtonEnable();
		launcher.findViewById(R.id.BtnJoinMeet).performClick();
		final Dialog join = ShadowDialog.getLatestDialog();
		// The reservation tab reuses the same list view, now filled with reservations.
		join.findViewById(R.id.livept_join_btn_reservation).performClick();
		final ListView rooms = (ListView) join.findViewById(R.id.viewer_livept_room_search_list);
		MeetingServerSession.runMainLooperUntil(() -> rooms.getAdapter().getCount() == 2);
		// The host column shows the creator's sign-up id.
		assertEquals("ann@example.com", ((TextView) rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.viewer_livept_join_conf_host)).getText().toString());

		// the first is renamed in its edit dialog, the second cancelled there
		openReservation(rooms, 0);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.viewer_popup_livept_reservation_edit_room_name_edittext)).setText("Monthly");
		tap(R.id.viewer_popup_reservation_edit_ok);
		// The rename only counts once row 0 reads "Monthly" while two rows remain, so an edit that
		// dropped or added a reservation would not end the wait.
		MeetingServerSession.runMainLooperUntil(() -> rooms.getAdapter().getCount() == 2 && title(rooms, 0).equals("Monthly"));
		openReservation(rooms, 1);
		// Cancelling asks for confirmation; the popup's right button gives it, and the list
		// shrinks to the renamed reservation.
		tap(R.id.reservation_edit_btn_cancle);
		tap(R.id.popup_right_button);
		MeetingServerSession.runMainLooperUntil(() -> rooms.getAdapter().getCount() == 1);

		// the start button opens the reservation as a room, a whiteboard without documents
		G.setButtonEnable();
		// The start button sits inside the row, so it is clicked on a freshly built row view
		// rather than through an item click.
		rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.viewer_livept_join_reservation_start).performClick();
		MeetingServerSession.runMainLooperUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		// Unlike the join test, the reservation opens as a newly created whiteboard, not a joined
		// one.
		assertTrue(shadowOf(launcher).getNextStartedActivity().getBooleanExtra("EXTRA_WHITEBOARD_CREATE", false));
		ConferenceInfoElement opened = (ConferenceInfoElement) ROOMINFO_Holder.getTransferData();
		assertEquals("Monthly", opened.getConferenceTitle());
		// Starting the reservation gave the room a socket address.
		assertNotNull(opened.getSocketAddress());
	}

	/**
	 * Remembers the dialog showing before the click and waits until another one is the latest,
	 * which is the reservation's edit dialog.
	 */
	private static void openReservation(ListView rooms, int position) throws Exception
	{
		final Dialog list = ShadowDialog.getLatestDialog();
		G.setButtonEnable();
		rooms.performItemClick(rooms.getAdapter().getView(position, null, rooms), position, position);
		MeetingServerSession.runMainLooperUntil(() -> ShadowDialog.getLatestDialog() != list);
	}

	/** A tap on the latest dialog's button, a second after the one before (G's click guard). */
	private static void tap(int id)
	{
		G.setButtonEnable();
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/**
	 * Builds the row at that position afresh through the adapter and returns its title text; the
	 * wait condition for the rename reads it on every check.
	 */
	private static String title(ListView rooms, int position)
	{
		return ((TextView) rooms.getAdapter().getView(position, null, rooms).findViewById(R.id.viewer_livept_join_conf_title)).getText().toString();
	}
}
