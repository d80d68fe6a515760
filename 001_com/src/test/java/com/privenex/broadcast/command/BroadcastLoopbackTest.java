/*
 * Runs a presenter (ServerCommandManager) and an attendee (ClientCommandManager) in one process
 * over loopback TCP. setUp writes a random file, gives the server a free port, a room title and
 * the password "secret", and starts it. Each test then connects through connect(), reads the room
 * info, checks the password, and waits either for the handler messages the client posts, through
 * waitFor, or for commands the client queues, through nextCommand. Both managers are singletons,
 * so tearDown ends the client and the server after every test to keep their state out of the next
 * one.
 */
package com.privenex.broadcast.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.PageMoveMessage;
import com.privenex.broadcast.command.message.ResolutionMessage;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.data.BroadcastData;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.wifi.WiFiFindServerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A presenter and an attendee on loopback: room, password, file, then the presenter's commands. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastLoopbackTest
{
	private HandlerThread mThread;
	private Handler mHandler;
	/**
	 * Filled by the attendee's handler thread and drained by the test thread, so a blocking queue
	 * carries the messages between them.
	 */
	private final LinkedBlockingQueue<Message> mMessages = new LinkedBlockingQueue<Message>();
	private File mFile;
	private byte[] mContent;

	@Before
	public void setUp() throws Exception
	{
		// Port 0 lets the system pick a free port, which is handed to the server through the
		// BCConfig.PORT_PROPERTY system property. The probe socket is closed before startTCPServer
		// binds that port.
		ServerSocket free = new ServerSocket(0);
		System.setProperty(BCConfig.PORT_PROPERTY, Integer.toString(free.getLocalPort()));
		free.close();

		// 100 KiB plus 7 bytes, so the length is no multiple of 1024. The fixed seed 11 makes the
		// same content on every run.
		mContent = new byte[100 * 1024 + 7];
		new Random(11).nextBytes(mContent);
		mFile = File.createTempFile("meeting", ".pptx");
		FileOutputStream out = new FileOutputStream(mFile);
		out.write(mContent);
		out.close();

		mThread = new HandlerThread("attendee");
		mThread.start();
		mHandler = new Handler(mThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is queued because the looper recycles the original message once
				// handleMessage returns.
				mMessages.add(Message.obtain(msg));
			}
		};

		ServerCommandManager server = ServerCommandManager.getInstance();
		// The title holds a comma and a colon, so the room info sent as text has to carry
		// separators intact; the attendee tests depend on the password "secret".
		server.setBroadcastInfo("Budget, Q3: review", "secret", true, false, true);
		BCConfig.setFilePath(mFile.getAbsolutePath());
		server.startTCPServer();
	}

	@After
	public void tearDown()
	{
		// The client is ended before the server.
		ClientCommandManager.getInstance().endClient();
		ServerCommandManager.getInstance().endServer();
		mThread.quit();
		mFile.delete();
	}

	/** Waits for the next handler message with the given what, skipping others. */
	private Message waitFor(int what) throws InterruptedException
	{
		// Ten-second deadline; each poll waits only the time left, and messages with another what
		// are thrown away.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Message msg = mMessages.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			if (msg != null && msg.what == what)
				return msg;
		}
		throw new AssertionError("no handler message " + what);
	}

	/** Waits for the next queued command (skipping none). */
	private CommandMessageResponse nextCommand() throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// getCommand returns null while the queue is empty, so this polls every 20 ms until
			// the deadline.
			CommandMessageResponse command = ClientCommandManager.getInstance().getCommand();
			if (command != null)
				return command;
			Thread.sleep(20);
		}
		throw new AssertionError("no command");
	}

	private ConnectedSocket connect() throws InterruptedException
	{
		// The connected socket arrives asynchronously, in the obj of MSG_CONNECTED.
		ClientCommandManager.getInstance().connectSocket(0, "127.0.0.1", mHandler);
		Message connected = waitFor(ClientCommandManager.MSG_CONNECTED);
		return (ConnectedSocket)connected.obj;
	}

	@Test
	public void attendeeJoinsWithPasswordGetsFileAndFollowsPageMove() throws Exception
	{
		ServerCommandManager server = ServerCommandManager.getInstance();
		ClientCommandManager client = ClientCommandManager.getInstance();
		// a state the presenter set before the attendee came
		server.sendResolution(1080, 1920);

		// The resolution set before anyone joined is later expected as the attendee's first
		// command.
		ConnectedSocket socket = connect();

		// Reading the room info also fills the shared BroadcastInfo, which is checked next.
		BroadcastInfoMessage info = client.getBroadcastInfo(socket);
		assertNotNull(info);
		assertEquals("Budget, Q3: review", info.getSubject());
		assertTrue(info.isRequiredPassword());
		assertEquals("Budget, Q3: review", BroadcastInfo.getInstance().getRoomTitle());
		assertTrue(BroadcastInfo.getInstance().allowSave());

		// The password check is case sensitive: "Secret" fails and "secret" passes on the same
		// socket.
		assertEquals(ClientCommandManager.RESULT_FAIL_PASSWORD, client.checkBroadcastPassword(socket, "Secret"));
		assertEquals(ClientCommandManager.RESULT_SUCCESS, client.checkBroadcastPassword(socket, "secret"));

		// startClient downloads the file and posts its path in MSG_FILE_RECEIVED; the received
		// bytes must equal mContent exactly.
		client.startClient(RuntimeEnvironment.getApplication(), mHandler, socket, 720, 1280);
		Message received = waitFor(ClientCommandManager.MSG_FILE_RECEIVED);
		assertNotNull(received.obj);
		File file = new File(received.obj.toString());
		assertEquals(mFile.getName(), file.getName());
		assertArrayEquals(mContent, Files.readAllBytes(file.toPath()));

		// the kept resolution comes first
		CommandMessageResponse command = nextCommand();
		// Type 104 carries the resolution that the server kept from before the attendee joined.
		assertEquals(104, command.getCommandType());
		ResolutionMessage resolution = new ResolutionMessage();
		assertTrue(resolution.convertStrToObj(command.getCommandValueString()));
		assertEquals(1080, resolution.getWidth());
		assertEquals(1920, resolution.getHeight());

		// The server count is 1 with no attendee and 2 once this attendee is taken in. It is
		// updated on the server's own thread, hence the polling.
		long end = System.currentTimeMillis() + 10000;
		while (server.getCurrentClientCount() != 2 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals(2, server.getCurrentClientCount());

		// Page move 3 arrives as MSG_COMMAND on the handler and as a queued type 10 command whose
		// value parses to page 3.
		server.sendPageMove(3);
		waitFor(ClientCommandManager.MSG_COMMAND);
		command = nextCommand();
		assertEquals(10, command.getCommandType());
		PageMoveMessage pageMove = new PageMoveMessage();
		pageMove.convertStrToObj(command.getCommandValueString());
		assertEquals(3, pageMove.getPageNumber());

		// the presenter ends: the attendee is told
		server.endServer();
		// After endServer the attendee still receives type 106, and isRunning stays true.
		command = nextCommand();
		assertEquals(106, command.getCommandType());
		assertTrue(client.isRunning());
	}

	@Test
	public void fileIsRefusedWithoutTheRightPassword() throws Exception
	{
		ClientCommandManager client = ClientCommandManager.getInstance();
		ConnectedSocket socket = connect();
		// With a wrong password startClient still posts MSG_FILE_RECEIVED, but with a null obj,
		// and the server count stays at 1.
		assertEquals(ClientCommandManager.RESULT_FAIL_PASSWORD, client.checkBroadcastPassword(socket, "guess"));

		client.startClient(RuntimeEnvironment.getApplication(), mHandler, socket, 720, 1280);
		assertNull(waitFor(ClientCommandManager.MSG_FILE_RECEIVED).obj);
		assertEquals(1, ServerCommandManager.getInstance().getCurrentClientCount());
	}

	@Test
	public void changedDocumentIsDownloadedAgainOnTheSameConnection() throws Exception
	{
		ServerCommandManager server = ServerCommandManager.getInstance();
		ClientCommandManager client = ClientCommandManager.getInstance();
		ConnectedSocket socket = connect();
		assertEquals(ClientCommandManager.RESULT_SUCCESS, client.checkBroadcastPassword(socket, "secret"));
		client.startClient(RuntimeEnvironment.getApplication(), mHandler, socket, 720, 1280);
		assertNotNull(waitFor(ClientCommandManager.MSG_FILE_RECEIVED).obj);
		long end = System.currentTimeMillis() + 10000;
		while (server.getCurrentClientCount() != 2 && System.currentTimeMillis() < end)
			Thread.sleep(20);

		// A new file path is set before sendChangeDocument, so the new download gets these three
		// bytes.
		File second = File.createTempFile("second", ".docx");
		Files.write(second.toPath(), new byte[] { 1, 2, 3 });
		BCConfig.setFilePath(second.getAbsolutePath());
		server.sendChangeDocument();
		waitFor(ClientCommandManager.MSG_NEW_DOCUMENT);
		assertEquals(108, nextCommand().getCommandType());

		// the viewer pauses the client and closes; the list screen asks for the new file
		client.pauseClient();
		// The download is asked for again on the paused client's existing connection, and the
		// client is still paused afterwards.
		client.recvBroadcastFile(mHandler);
		Message received = waitFor(ClientCommandManager.MSG_FILE_RECEIVED);
		assertNotNull(received.obj);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(received.obj.toString()).toPath()));
		assertTrue(client.isPause());
		second.delete();
	}

	@Test
	public void searchOnLoopbackFindsTheRoomAndCompletesTheCount() throws Exception
	{
		// The scan range is pinned to loopback so the search reaches the server started in setUp.
		System.setProperty(BCConfig.SCAN_RANGE_PROPERTY, "127.0.0.1");
		try {
			WiFiFindServerThread search = new WiFiFindServerThread(mHandler, null);
			search.start();

			BroadcastData room = null;
			int answers = 0;
			long end = System.currentTimeMillis() + 10000;
			// Messages with what 0 carry a found room in obj, those with what 1 count as other
			// answers; a timed-out poll ends the loop early.
			while (answers < 254 && System.currentTimeMillis() < end) {
				Message msg = mMessages.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
				if (msg == null)
					break;
				if (msg.what == 0) {
					room = (BroadcastData)msg.obj;
					answers++;
				} else if (msg.what == 1) {
					answers++;
				}
			}
			// The test expects 254 answers in all, and the room among them must hold the loopback
			// address and the title.
			assertEquals(254, answers);
			assertNotNull(room);
			assertEquals("127.0.0.1", room.getAccessInfo());
			assertEquals("Budget, Q3: review", room.getName());
			// the probe is no attendee
			assertEquals(1, ServerCommandManager.getInstance().getCurrentClientCount());
		} finally {
			// Cleared in finally so the pinned range cannot leak into other tests.
			System.clearProperty(BCConfig.SCAN_RANGE_PROPERTY);
		}
	}
}
