/*
 * Opens a room with HttpRequestLivePTShow as the invited guest, against a local server. setUp
 * signs up a host and a guest there and creates a password-protected room. The right password
 * yields the room's title, its password and two members. A wrong password yields what -201 with
 * 4000 in arg1.
 */
package com.privenex.polarismeeting.common.network;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestLivePTShowTest {

	private final MeetingServerSession session = new MeetingServerSession();
	private final MeetingServerSession.Results results = new MeetingServerSession.Results();
	private String guest;
	private String seq;

	@Before
	public void setUp() throws Exception {
		session.start();
		String host = session.signUp("host@example.com", "pw-h");
		guest = session.signUp("guest@example.com", "pw-g");
		List<InviteRspItem> members = new ArrayList<InviteRspItem>();
		InviteRspItem invited = new InviteRspItem();
		invited.setId("guest@example.com");
		members.add(invited);
		new HttpRequestLivePTCreate(results, host, "Review", members, null, "door").Do();
		// The sequence number from the create reply identifies the room in each show request.
		seq = ((ConferenceInfoElement) results.next().obj).getConferenceSeq();
	}

	@After
	public void tearDown() {
		session.stop();
	}

	@Test
	public void joiningWithTheRoomPasswordGivesTheRoom() throws Exception {
		new HttpRequestLivePTShow(results, guest, seq, "door").Do();
		Message msg = results.next();

		assertEquals(0, msg.what);
		ConferenceShowtInfoElement room = (ConferenceShowtInfoElement) msg.obj;
		assertEquals("Review", room.getConferenceTitle());
		assertEquals("door", room.getConferencePassword());
		// Two members are expected: one host and one invited guest.
		assertEquals(2, room.getProcessMembers().size());
	}

	@Test
	public void joiningWithAWrongPasswordIsRefusedWithTheCodeTheJoinDialogCounts() throws Exception {
		new HttpRequestLivePTShow(results, guest, seq, "window").Do();
		Message msg = results.next();

		// A refusal comes as what -201 with the server's code in arg1, the same shape the login
		// test checks.
		assertEquals(-201, msg.what);
		assertEquals(4000, msg.arg1);
	}
}
