/*
 * Drives the launcher's whiteboard button under Robolectric against a local MeetingServerSession.
 * It fills in the create dialog as a reservation repeated every day and confirms it. The repeat
 * option opens a second dialog, so each dialog is taken as the latest one shown at the moment it
 * appears. Success is first awaited through the launcher's toast text, then checked directly on
 * the server by fetching the reservation list with the same token.
 */
package com.privenex.polarismeeting.meeting.livept.whiteboard.create;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.MainLauncherActivity;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTReservationList;
import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.ConferenceListInfoElement;
import com.privenex.polarismeeting.meeting.json.ListRoomRspItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher's whiteboard room, made now or reserved for later. */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardCreateDialogTest
{
	/**
	 * A new instance for each test, started before it and stopped after it.
	 */
	private final MeetingServerSession mSession = new MeetingServerSession();

	@Before
	public void startServer() throws Exception
	{
		mSession.start();
	}

	@After
	public void stopServer()
	{
		mSession.stop();
	}

	@Test
	public void aReservationRepeatedEveryDayIsReservedDaily() throws Exception
	{
		// The token from signing in is needed at the end to ask the server for the reservation
		// list.
		String token = mSession.signIn("ann@example.com", "secret1");
		MainLauncherActivity launcher = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
		MainLauncherActivity.setButtonEnable();
		G.setButtonEnable();
		launcher.findViewById(R.id.BtnWhiteBoard).performClick();
		Dialog create = ShadowDialog.getLatestDialog();
		((EditText) create.findViewById(R.id.viewer_popup_whiteboard_create_room_name_edittext)).setText("Daily");
		create.findViewById(R.id.reservation_checkbox).performClick();
		create.findViewById(R.id.reservation_repeat_checkbox).performClick();
		// Ticking the repeat box opens the repeat dialog, which becomes the latest one; create
		// still refers to the first dialog.
		Dialog repeat = ShadowDialog.getLatestDialog();
		ListView options = (ListView) repeat.findViewById(R.id.viewer_livept_reservation_repeat_list);
		options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);		// Every day
		repeat.findViewById(R.id.viewer_livept_reservation_repeat_ok).performClick();
		create.findViewById(R.id.viewer_popup_ok).performClick();
		String reservedText = launcher.getString(R.string.viewer_livept_create_reservation_meeting_success);
		// The toast comes only after the server has answered, so the main looper runs until its
		// text matches the success string.
		MeetingServerSession.runMainLooperUntil(() -> reservedText.equals(ShadowToast.getTextOfLatestToast()));

		MeetingServerSession.Results results = new MeetingServerSession.Results();
		// Do() runs the request, and its reply is read back from results.
		new HttpRequestLivePTReservationList(results, token, -1).Do();
		// The cast shows the first reply's obj is a ListRoomRspItem; the test expects the new
		// reservation at index 0 of its room list.
		ConferenceListInfoElement reserved = (ConferenceListInfoElement) ((ListRoomRspItem) results.next().obj).getRoomInfo().get(0);
		// The daily choice reaches the server as period type "D" with period value "1".
		assertEquals("D", reserved.getPeriodType());
		assertEquals("1", reserved.getPeriodValue());
	}
}
