package com.privenex.polarismeeting.common.network.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;

import com.privenex.stubs.meeting.MeetingRelay;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Two clients in one live room through the relay stand-in: presence, and frames to all, to the
 * host and to one user. And the live presentation server's reading of what a viewer sends.
 */
@RunWith(RobolectricTestRunner.class)
public class NettyWebSocketTest {

	private static class Inbox implements OnMessageListener {
		final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();

		@Override public void onMessage(String aMsg) { messages.add(aMsg); }
		@Override public void onError(int aErrorCode) { messages.add("ERROR " + aErrorCode); }
		@Override public void onMessage(Socket aSocket, String aMsg) { messages.add(aMsg); }
		@Override public void onError(Socket aSocket, int aErrorCode) { messages.add("ERROR " + aErrorCode); }

		String next() throws InterruptedException {
			return messages.poll(5, TimeUnit.SECONDS);
		}
	}

	private MeetingRelay relay;
	private NettyWebSocket host;
	private NettyWebSocket guest;
	private final Inbox hostInbox = new Inbox();
	private final Inbox guestInbox = new Inbox();

	@Before
	public void setUp() {
		relay = new MeetingRelay();
		relay.start(0);
	}

	@After
	public void tearDown() {
		if (host != null) host.close();
		if (guest != null) guest.close();
		relay.stop();
	}

	private NettyWebSocket connect(Inbox inbox) throws Exception {
		NettyWebSocket socket = new NettyWebSocket("ws://127.0.0.1:" + relay.getPort() + "/conference/R1",
				new Handler(Looper.getMainLooper()), inbox);
		socket.doInBackground();
		Thread.sleep(300);		// lets the websocket handshake answer arrive
		return socket;
	}

	@Test
	public void membersOfARoomSeeEachOtherAndExchangeFrames() throws Exception {
		host = connect(hostInbox);
		host.sendMessages("SOCKET_OPEN:R1:alice");
		assertEquals("PRESENCE:alice|", hostInbox.next());

		guest = connect(guestInbox);
		guest.sendMessages("SOCKET_JOIN:R1:bob");
		assertEquals("PRESENCE:alice|bob", hostInbox.next());
		assertEquals("PRESENCE:alice|bob", guestInbox.next());

		// a command with no own branch goes to everyone else in the room
		host.sendMessages("PAGE:3");
		assertEquals("PAGE:3", guestInbox.next());

		// GETANNOUNCE goes to the host only, GIVEANNOUNCE to the one user named
		guest.sendMessages("GETANNOUNCE:bob");
		assertEquals("GETANNOUNCE:bob", hostInbox.next());
		host.sendMessages("GIVEANNOUNCE:bob");
		assertEquals("GIVEANNOUNCE", guestInbox.next());

		// handing the host role over changes the presence of both (the host listed last leaves a trailing "|")
		host.sendMessages("SOCKET_HOST:bob:R1");
		assertEquals("PRESENCE:bob|alice|", hostInbox.next());
		assertEquals("PRESENCE:bob|alice|", guestInbox.next());

		guest.sendMessages("END:bob:R1");
		assertEquals("PRESENCE:alice|", hostInbox.next());
		assertNull(hostInbox.messages.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void theLivePresentationServerTakesEachLineItReceivesAsOneMessage() throws Exception {
		Inbox serverInbox = new Inbox();
		ServerSocket listening = new ServerSocket(0);
		Socket viewer = new Socket("127.0.0.1", listening.getLocalPort());
		Worker worker = new Worker(listening.accept(), serverInbox);
		worker.start();
		try {
			OutputStream out = viewer.getOutputStream();
			// two messages in one segment, then one message split over two
			out.write("WELCOME\r\nREQ_DOWNLOAD:a.doc\r\n".getBytes("UTF-8"));
			out.flush();
			Thread.sleep(200);
			out.write("SCR".getBytes("UTF-8"));
			out.flush();
			Thread.sleep(200);
			out.write("EEN:2\r\n".getBytes("UTF-8"));
			out.flush();

			assertEquals("WELCOME", serverInbox.next());
			assertEquals("REQ_DOWNLOAD:a.doc", serverInbox.next());
			assertEquals("SCREEN:2", serverInbox.next());
		} finally {
			worker.close();
			viewer.close();
			listening.close();
		}
	}
}
