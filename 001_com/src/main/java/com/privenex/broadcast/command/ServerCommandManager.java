/*
 * Serves the presenter's side of a broadcast with one thread per attendee plus a single sender
 * thread. Each ClientSession thread reads one attendee's requests and answers them on that socket.
 * Every broadcast line is queued to the sender, which writes it only to sessions marked joined.
 * Each socket's write lock orders three kinds of writes: the session's replies during join, the
 * sender's lines, and the file and state replay. mState keeps the latest line for each
 * state-setting command type.
 */
package com.privenex.broadcast.command;

import android.graphics.Rect;
import android.util.Base64;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.command.message.ChangeModeMessage;
import com.privenex.broadcast.command.message.CommandMessage;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.ContentAreaMessage;
import com.privenex.broadcast.command.message.FilterCommandMessage;
import com.privenex.broadcast.command.message.HIDActionMessage;
import com.privenex.broadcast.command.message.MarkerOptionMessage;
import com.privenex.broadcast.command.message.OrientationMessage;
import com.privenex.broadcast.command.message.PageMoveMessage;
import com.privenex.broadcast.command.message.PenPositionMessage;
import com.privenex.broadcast.command.message.PointerEventMessage;
import com.privenex.broadcast.command.message.PointerOptionMessage;
import com.privenex.broadcast.command.message.ResolutionMessage;
import com.privenex.broadcast.command.message.ViewPositionMessage;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.socket.TCPConnectedSocket;
import com.privenex.broadcast.util.BCLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The presenter's side of a broadcast. Attendees connect over TCP (startTCPServer) or Bluetooth
 * (BluetoothManager.startListen); each one asks for the room info, gives the password, downloads
 * the file and from then on gets every command the presenter sends. Commands that set a state
 * (resolution, mode, options, orientation, position, page) are kept and replayed to an attendee
 * that joins later.
 */
public class ServerCommandManager {

	private static final String	TAG			= "ServerCommandManager";
	/**
	 * Raw bytes per Base64 line of a file; a full 32768-byte chunk becomes 43692 characters, since
	 * it is 10923 groups of 4.
	 */
	private static final int	CHUNK_SIZE	= 32 * 1024;

	private static ServerCommandManager sInstance = null;

	private ServerSocket	mServerSocket	= null;
	/**
	 * Copy-on-write lets the sender iterate while session threads add and remove themselves,
	 * without a ConcurrentModificationException.
	 */
	private final List<ClientSession> mClients = new CopyOnWriteArrayList<ClientSession>();
	/**
	 * One text line per command type, in the order the types were last set; guarded by
	 * synchronizing on the map itself.
	 */
	private final LinkedHashMap<Integer, String> mState = new LinkedHashMap<Integer, String>();
	/**
	 * One thread runs queued writes in call order. It is a daemon so that it does not keep the
	 * process alive.
	 */
	private final ExecutorService mSender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BroadcastSender");
			t.setDaemon(true);
			return t;
		}
	});

	private String	mRoomTitle		= null;
	private String	mPassword		= null;
	private boolean	mAllowSave		= false;
	private boolean	mUseBluetooth	= false;
	private boolean	mUseWiFi		= false;

	private ServerCommandManager() {
	}

	public static synchronized ServerCommandManager getInstance() {
		if (sInstance == null)
			sInstance = new ServerCommandManager();
		return sInstance;
	}

	/** A room without a password (null or empty) lets every attendee in. */
	public synchronized void setBroadcastInfo(String title, String password, boolean allowSave, boolean useBluetooth, boolean useWiFi) {
		mRoomTitle		= title;
		mPassword		= password;
		mAllowSave		= allowSave;
		mUseBluetooth	= useBluetooth;
		mUseWiFi		= useWiFi;
	}

	/**
	 * An empty password counts as no password.
	 */
	private synchronized boolean isPasswordRequired() {
		return mPassword != null && mPassword.length() > 0;
	}

	private synchronized boolean checkPassword(String password) {
		// When a password is required mPassword is non-null, so equals is safe; an attendee's null
		// password fails.
		return !isPasswordRequired() || mPassword.equals(password);
	}

	private synchronized BroadcastInfoMessage getInfoMessage() {
		return new BroadcastInfoMessage(mRoomTitle, isPasswordRequired(), mAllowSave);
	}

	/** Listens on BCConfig.getPort(); a server already listening is kept. */
	public synchronized void startTCPServer() {
		// A closed server socket (after endServer) lets the server be started again.
		if (mServerSocket != null && !mServerSocket.isClosed())
			return;

		final ServerSocket serverSocket;
		try {
			serverSocket = new ServerSocket();
			// Must be set before bind so the port can be bound again soon after an earlier server
			// on it closed.
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(BCConfig.getPort()));
		} catch (IOException e) {
			BCLog.e(TAG, "startTCPServer => " + e.toString());
			return;
		}
		mServerSocket = serverSocket;

		Thread acceptThread = new Thread("BroadcastAccept") {
			@Override
			public void run() {
				// Closing the socket makes accept throw; the loop then sees isClosed and exits
				// without logging. Other accept errors are logged and the loop goes on.
				while (!serverSocket.isClosed()) {
					try {
						Socket socket = serverSocket.accept();
						addClient(new TCPConnectedSocket(socket));
					} catch (IOException e) {
						if (!serverSocket.isClosed())
							BCLog.e(TAG, "accept => " + e.toString());
					}
				}
			}
		};
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	/** Serves a newly connected attendee (TCP or Bluetooth). */
	public void addClient(ConnectedSocket socket) {
		// The session is listed before it starts, but mJoined is still false, so broadcasts skip
		// it until join.
		ClientSession session = new ClientSession(socket);
		mClients.add(session);
		session.start();
	}

	/** Closes the server and tells every attendee that the broadcast ended. */
	public void endServer() {
		synchronized (this) {
			if (mServerSocket != null) {
				try {
					mServerSocket.close();
				} catch (IOException e) {}
				mServerSocket = null;
			}
		}
		BluetoothManager.stopListen();

		// A snapshot is taken, then the list is cleared, so later sendLine calls reach none of
		// these sessions. CMD_CLOSED still goes to every snapshot session, joined or not.
		final List<ClientSession> sessions = new ArrayList<ClientSession>(mClients);
		mClients.clear();
		synchronized (mState) {
			mState.clear();
		}
		mSender.execute(new Runnable() {
			public void run() {
				for (ClientSession session : sessions) {
					try {
						session.mSocket.writeLine(CommandMessageResponse.makeLine(CommandMessageResponse.CMD_CLOSED, null));
					} catch (IOException e) {}
					session.mSocket.close();
				}
			}
		});
	}

	/** The attendees that joined (got the file), plus the presenter. */
	public int getCurrentClientCount() {
		// The count starts at 1 for the presenter; two joined attendees and one still downloading
		// give 3.
		int count = 1;
		for (ClientSession session : mClients) {
			if (session.mJoined)
				count++;
		}
		return count;
	}

	/**
	 * Kept state belongs to the old document, so it is dropped before a late joiner could be sent
	 * it.
	 */
	public void sendChangeDocument() {
		synchronized (mState) {
			mState.clear();
		}
		sendLine(CommandMessageResponse.makeLine(CommandMessageResponse.CMD_NEW_DOCUMENT, null));
	}

	/**
	 * A relative move makes any kept absolute page stale, so it is forgotten rather than replayed.
	 */
	public void sendPageMove(int nPage) {
		PageMoveMessage message = new PageMoveMessage(nPage);
		// only an absolute page can be replayed to a late attendee
		if (nPage >= 0)
			keep(message);
		else
			forget(message.getCommandType());
		send(message);
	}

	public void sendPageNext() {
		sendPageMove(PageMoveMessage.PAGE_NEXT);
	}

	public void sendPagePrev() {
		sendPageMove(PageMoveMessage.PAGE_PREV);
	}

	public void sendChangeMode(int nMode) {
		// keep returns its argument, so the message is stored and sent in one call.
		send(keep(new ChangeModeMessage(nMode)));
	}

	public void sendMarkerOption(int nMode, int nThickness, int nColor, int nTransparency) {
		send(keep(new MarkerOptionMessage(nMode, nThickness, nColor, nTransparency)));
	}

	public void sendPointerOption(int nColor) {
		send(keep(new PointerOptionMessage(nColor)));
	}

	public void sendOrientation(int nOrientation) {
		send(keep(new OrientationMessage(nOrientation)));
	}

	public void sendViewPosition(int nPosX, int nPosY, int nWidth) {
		send(keep(new ViewPositionMessage(nPosX, nPosY, nWidth)));
	}

	public void sendResolution(int nWidth, int nHeight) {
		send(keep(new ResolutionMessage(nWidth, nHeight)));
	}

	public void sendContentArea(int nWidth, int nHeight, Rect area) {
		send(keep(new ContentAreaMessage(nWidth, nHeight, area)));
	}

	/**
	 * Momentary input events are only broadcast, never kept for replay.
	 */
	public void sendHIDAction(int nAction, int nX, int nY, int nTime, int nPressLevel) {
		send(new HIDActionMessage(nAction, nX, nY, nTime, nPressLevel));
	}

	public void sendPenPosition(int[] x, int[] y, int[] time, int[] pressLevel, int nCount) {
		send(new PenPositionMessage(x, y, time, pressLevel, nCount));
	}

	public void sendPointerEvent(int nAction, float x, float y, int nZoom) {
		send(new PointerEventMessage(nAction, x, y, nZoom));
	}

	public void sendFilterCommand(int nCol, int nRow, String strText) {
		send(new FilterCommandMessage(nCol, nRow, strText));
	}

	/**
	 * Erase-all is neither kept nor clears the kept state.
	 */
	public void sendEraseAll() {
		sendLine(CommandMessageResponse.makeLine(CommandMessageResponse.CMD_ERASE_ALL, null));
	}

	/**
	 * The line is stored as text when it is kept. Removing the type first moves it to the end,
	 * because put on an existing key keeps its old place. Keeping mode, then orientation, then
	 * mode again replays orientation before mode.
	 */
	private CommandMessage keep(CommandMessage message) {
		synchronized (mState) {
			mState.remove(message.getCommandType());
			mState.put(message.getCommandType(), message.toLine());
		}
		return message;
	}

	private void forget(int type) {
		synchronized (mState) {
			mState.remove(type);
		}
	}

	private void send(CommandMessage message) {
		sendLine(message.toLine());
	}

	/** Writes on the sender thread, so callers on the UI thread never touch the network. */
	private void sendLine(final String line) {
		mSender.execute(new Runnable() {
			public void run() {
				// Holding the session's write lock keeps this line from landing inside a reply, a
				// file or a state replay. A failed write closes the socket, but the session is not
				// removed here.
				for (ClientSession session : mClients) {
					synchronized (session.mSocket.getWriteLock()) {
						if (!session.mJoined)
							continue;
						try {
							session.mSocket.writeLine(line);
						} catch (IOException e) {
							BCLog.d(TAG, "send => " + e.toString());
							session.mSocket.close();
						}
					}
				}
			}
		});
	}

	private static String getBroadcastFilePath() {
		// The configured path wins; BroadcastInfo's path is used only when it is null.
		String path = BCConfig.getFilePath();
		if (path == null)
			path = BroadcastInfo.getInstance().getFilePath();
		return path;
	}

	/** One attendee's connection: answers its requests until it leaves. */
	private class ClientSession extends Thread {
		final ConnectedSocket	mSocket;
		/**
		 * Written by the session thread and read by the sender thread and getCurrentClientCount.
		 */
		volatile boolean		mJoined		= false;
		/**
		 * Only this session's thread reads or writes it.
		 */
		private boolean			mAuthorized	= false;

		ClientSession(ConnectedSocket socket) {
			super("BroadcastClientSession");
			setDaemon(true);
			mSocket = socket;
		}

		@Override
		public void run() {
			mSocket.setTimeOut(0);
			try {
				String line;
				while ((line = mSocket.readLine()) != null) {
					CommandMessageResponse request = CommandMessageResponse.parse(line);
					// Lines that do not parse are ignored.
					if (request == null)
						continue;

					switch (request.getCommandType()) {
					case CommandMessageResponse.CMD_BROADCAST_INFO:
						mSocket.writeLine(getInfoMessage().toLine());
						break;

					case CommandMessageResponse.CMD_PASSWORD: {
						String password = CommandMessage.decodeText(request.getCommandValueString());
						// Every password request is checked again, so a later wrong password
						// withdraws access.
						mAuthorized = checkPassword(password);
						int result = mAuthorized ? ClientCommandManager.RESULT_SUCCESS : ClientCommandManager.RESULT_FAIL_PASSWORD;
						mSocket.writeLine(CommandMessageResponse.makeLine(CommandMessageResponse.CMD_PASSWORD, Integer.toString(result)));
						break;
					}

					case CommandMessageResponse.CMD_REQUEST_FILE:
					case CommandMessageResponse.CMD_REJOIN:
						// The client ends its reader on CMD_EXCEPTION. Returning here runs the
						// finally block, which removes and closes this session.
						if (!mAuthorized && isPasswordRequired()) {
							mSocket.writeLine(CommandMessageResponse.makeLine(CommandMessageResponse.CMD_EXCEPTION, null));
							return;
						}
						// A file request sends the file, then the state. A rejoin after a
						// reconnect sends the state only.
						join(request.getCommandType() == CommandMessageResponse.CMD_REQUEST_FILE);
						break;

					case CommandMessageResponse.CMD_CLOSED:
						return;
					}
				}
			} catch (IOException e) {
				BCLog.d(TAG, "session => " + e.toString());
			} finally {
				// Unmarking first makes the sender skip this socket before it is removed and
				// closed.
				mJoined = false;
				mClients.remove(this);
				mSocket.close();
			}
		}

		/** Sends the file (if asked) and the kept state, then lets commands through. */
		private void join(boolean withFile) throws IOException {
			// While the file goes out, broadcasts skip this socket so that they cannot break into
			// its Base64 lines. Commands sent meanwhile are lost to this attendee except those the
			// state replay covers.
			synchronized (mSocket.getWriteLock()) {
				mJoined = false;
			}
			if (withFile)
				sendFile(getBroadcastFilePath());

			// Replaying the state and setting mJoined under one lock means no broadcast line can
			// come between them. The attendee gets the state first, then later commands in order.
			synchronized (mSocket.getWriteLock()) {
				List<String> state;
				// The map is copied so that keep never waits on network writes. This path takes
				// the write lock before mState, and keep takes only mState.
				synchronized (mState) {
					state = new ArrayList<String>(mState.values());
				}
				for (String line : state)
					mSocket.writeLine(line);
				mJoined = true;
			}
		}

		/** "103:size,name", then the content in Base64 lines; size -1 when there is no file. */
		private void sendFile(String path) throws IOException {
			// A missing or unreadable file is sent as size -1; the client reads that as a failed
			// download.
			File file = (path == null) ? null : new File(path);
			if (file == null || !file.isFile() || !file.canRead()) {
				BCLog.e(TAG, "sendFile: no file " + path);
				mSocket.writeLine(CommandMessageResponse.makeLine(CommandMessageResponse.CMD_FILE, "-1,"));
				return;
			}

			// The size is read once, and exactly that many bytes are sent. A file that shrank
			// throws; bytes past the size are not sent.
			long size = file.length();
			mSocket.writeLine(CommandMessageResponse.makeLine(CommandMessageResponse.CMD_FILE,
					size + "," + CommandMessage.encodeText(file.getName())));

			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[CHUNK_SIZE];
				long left = size;
				while (left > 0) {
					// The min keeps the last read within the size: 70000 bytes go as 32768, 32768
					// and 4464. A short read just makes a shorter line, since the client counts
					// decoded bytes until it reaches the size.
					int read = in.read(buffer, 0, (int)Math.min(buffer.length, left));
					if (read < 0)
						throw new IOException("file shorter than its size");
					mSocket.writeLine(Base64.encodeToString(buffer, 0, read, Base64.NO_WRAP));
					left -= read;
				}
			} finally {
				in.close();
			}
		}
	}
}
