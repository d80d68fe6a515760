/*
 * Registers an account on a local MeetingServerSession and checks the reply's id, name and confirm
 * token. Registering the same address again must fail with what -400, and the first password must
 * still log in.
 */
package com.privenex.polarismeeting.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Message;

import com.privenex.polarismeeting.meeting.json.UserRegistRspItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestUserRegistTest {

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
	public void aNewUserIsRegisteredOnceAndCanLogIn() throws Exception {
		new HttpRequestUserRegist(results, "bo@example.com", "Bo", "pw-bo", true, "dev2").Do();
		Message msg = results.next();
		assertEquals(0, msg.what);
		UserRegistRspItem item = (UserRegistRspItem) msg.obj;
		assertEquals("bo@example.com", item.getId());
		assertEquals("Bo", item.getName());
		assertNotNull(item.getConfirmToken());

		// the same address a second time is an auth-class error (duplicate account)
		new HttpRequestUserRegist(results, "bo@example.com", "Bo", "other", true, "dev2").Do();
		assertEquals(-400, results.next().what);

		// The second attempt used a different password; logging in with the first one shows that
		// the refused attempt changed nothing.
		new HttpRequestLogIn(results, "bo@example.com", "pw-bo", "dev2").Do();
		assertEquals(0, results.next().what);
	}
}
