/*
 * Logs in against a local MeetingServerSession after setUp registers one account through
 * HttpRequestUserRegist and checks that it succeeded. The right password gives what 0 with the
 * user's id, name and an auth key. A wrong password gives what -201 with 4001 in arg1.
 */
package com.privenex.polarismeeting.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Message;

import com.privenex.polarismeeting.meeting.json.LoginRspItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestLogInTest {

	private final MeetingServerSession session = new MeetingServerSession();
	private final MeetingServerSession.Results results = new MeetingServerSession.Results();

	@Before
	public void setUp() throws Exception {
		session.start();
		// The last argument is the device id, the same value the login requests below pass.
		new HttpRequestUserRegist(results, "ann@example.com", "Ann", "secret1", true, "dev1").Do();
		assertEquals(0, results.next().what);
	}

	@After
	public void tearDown() {
		session.stop();
	}

	@Test
	public void loginWithTheRightPasswordGivesTheUserAndAToken() throws Exception {
		new HttpRequestLogIn(results, "ann@example.com", "secret1", "dev1").Do();
		Message msg = results.next();

		assertEquals(0, msg.what);
		LoginRspItem item = (LoginRspItem) msg.obj;
		assertEquals("ann@example.com", item.getId());
		assertEquals("Ann", item.getName());
		assertNotNull(item.getAuthKey());
	}

	@Test
	public void loginWithAWrongPasswordIsRefused() throws Exception {
		new HttpRequestLogIn(results, "ann@example.com", "secret2", "dev1").Do();
		Message msg = results.next();

		assertEquals(-201, msg.what);		// the server's result code, not 200
		assertEquals(4001, msg.arg1);
	}
}
