/*
 * Creates a room on a local MeetingServerSession and checks it through the list request for three
 * signed-up accounts. The host invites only the guest, so host and guest each see one room with
 * the created sequence number. The third account sees none.
 */
package com.privenex.polarismeeting.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.json.ListRoomRspItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestLivePTCreateTest {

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
	public void aCreatedRoomIsListedForItsHostAndItsGuest() throws Exception {
		String host = session.signUp("host@example.com", "pw-h");
		String guest = session.signUp("guest@example.com", "pw-g");
		String stranger = session.signUp("other@example.com", "pw-o");

		List<InviteRspItem> members = new ArrayList<InviteRspItem>();
		InviteRspItem invited = new InviteRspItem();
		invited.setId("guest@example.com");
		members.add(invited);
		// The room is created with a password, and each listing below reports getProcessPassword
		// as true for it.
		new HttpRequestLivePTCreate(results, host, "Weekly", members, null, "door").Do();
		Message msg = results.next();
		assertEquals(0, msg.what);
		ConferenceInfoElement room = (ConferenceInfoElement) msg.obj;
		assertEquals("Weekly", room.getConferenceTitle());
		assertEquals("host@example.com", room.getConferenceHost().getId());
		// The socket address points at the loopback host where the session's local server runs.
		assertTrue(room.getSocketAddress().startsWith("ws://127.0.0.1:"));

		// The same list request for page 0 is run with each token; each reply is read right after
		// its request.
		for (String token : new String[] { host, guest }) {
			new HttpRequestLivePTList(results, token, 0).Do();
			ListRoomRspItem list = (ListRoomRspItem) results.next().obj;
			assertEquals(1, list.getTotalElements());
			ConferenceInfoEntity listed = list.getRoomInfo().get(0);
			assertEquals(room.getConferenceSeq(), listed.getConferenceSeq());
			assertTrue(listed.getProcessPassword());
		}

		// An account that neither hosts nor was invited gets a total of zero.
		new HttpRequestLivePTList(results, stranger, 0).Do();
		assertEquals(0, ((ListRoomRspItem) results.next().obj).getTotalElements());
	}
}
