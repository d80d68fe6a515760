package com.privenex.broadcast.command;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Base64;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.command.message.CommandMessage;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.socket.TCPConnectedSocket;
import com.privenex.broadcast.util.BCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * The attendee's side of a broadcast. The caller connects (connectSocket), asks for the room
 * (getBroadcastInfo), gives the password (checkBroadcastPassword) and starts the client
 * (startClient): it downloads the file, then queues every command the presenter sends and tells
 * the current handler (message 100) to drain them with getCommand.
 *
 * Handler messages: 10 connected (obj: the socket), 11 connection failed, 31 file received (obj:
 * its path, null on failure), 40 connection lost, 41 the presenter changed the document,
 * 100 commands are waiting.
 */
public class ClientCommandManager {

	private static final String TAG = "ClientCommandManager";

	public static final int RESULT_SUCCESS			= 0;
	public static final int RESULT_FAIL_PASSWORD	= 1;
	public static final int RESULT_FAIL				= -1;

	public static final int MSG_CONNECTED			= 10;
	public static final int MSG_CONNECT_FAIL		= 11;
	public static final int MSG_FILE_RECEIVED		= 31;
	public static final int MSG_DISCONNECTED		= 40;
	public static final int MSG_NEW_DOCUMENT		= 41;
	public static final int MSG_COMMAND				= 100;

	private static final int REQUEST_TIMEOUT		= 10000;
	private static final String DOWNLOAD_DIR		= "broadcast";

	private static ClientCommandManager sInstance = null;

	private Context						mContext		= null;
	private volatile Handler			mHandler		= null;
	private volatile ConnectedSocket	mSocket			= null;
	private final LinkedList<CommandMessageResponse> mQueue = new LinkedList<CommandMessageResponse>();
	private volatile boolean			mRunning		= false;
	private volatile boolean			mPause			= false;
	private volatile boolean			mDownloading	= false;
	private volatile int				mGeneration		= 0;
	private String						mPassword		= null;

	private int		mServerWidth, mServerHeight, mClientWidth, mClientHeight;
	private int		mServerAreaWidth, mClientAreaWidth;
	private Rect	mServerArea	= null;
	private Rect	mClientArea	= null;

	private ClientCommandManager() {
	}

	public static synchronized ClientCommandManager getInstance() {
		if (sInstance == null)
			sInstance = new ClientCommandManager();
		return sInstance;
	}

	/**
	 * Connects on a new thread: type 0 is Wi-Fi (accessInfo "host" or "host:port"), type 1
	 * Bluetooth (accessInfo the device address). Answers 10 with the socket, or 11.
	 */
	public void connectSocket(final int type, final String accessInfo, final Handler handler) {
		new Thread("BroadcastConnect") {
			@Override
			public void run() {
				ConnectedSocket socket = openSocket(type, accessInfo);
				// Nobody is there to take the socket, so it is closed rather than left open.
				if (handler == null) {
					if (socket != null)
						socket.close();
				} else if (socket != null) {
					handler.obtainMessage(MSG_CONNECTED, socket).sendToTarget();
				} else {
					handler.sendEmptyMessage(MSG_CONNECT_FAIL);
				}
			}
		}.start();
	}

	static ConnectedSocket openSocket(int type, String accessInfo) {
		if (accessInfo == null)
			return null;

		if (type == 1)
			return BluetoothManager.connect(accessInfo);

		String host = accessInfo;
		int port = BCConfig.getPort();
		int sep = accessInfo.lastIndexOf(':');
		if (sep > 0) {
			try {
				port = Integer.parseInt(accessInfo.substring(sep + 1));
				host = accessInfo.substring(0, sep);
			} catch (NumberFormatException e) {}
		}
		TCPConnectedSocket socket = new TCPConnectedSocket(host, port);
		return socket.connect() ? socket : null;
	}

	/** Sends one request and waits for the answer of the given type; null on error or another answer. */
	private static CommandMessageResponse request(ConnectedSocket socket, String line, int answerType) {
		if (socket == null)
			return null;
		// One request at a time per socket, so each answer is read by the request that sent it.
		synchronized (socket.getWriteLock()) {
			try {
				// The timeout covers only this exchange; finally sets it back to 0 even after an
				// error.
				socket.setTimeOut(REQUEST_TIMEOUT);
				socket.writeLine(line);
				CommandMessageResponse answer = CommandMessageResponse.parse(socket.readLine());
				if (answer == null || answer.getCommandType() != answerType)
					return null;
				return answer;
			} catch (IOException e) {
				BCLog.d(TAG, "request " + line + " => " + e.toString());
				return null;
			} finally {
				socket.setTimeOut(0);
			}
		}
	}

	/** Asks for the room and keeps it in BroadcastInfo; null when there is no room answer. */
	public BroadcastInfoMessage getBroadcastInfo(ConnectedSocket socket) {
		CommandMessageResponse answer = request(socket,
				CommandMessageResponse.makeLine(CommandMessageResponse.CMD_BROADCAST_INFO, null),
				CommandMessageResponse.CMD_BROADCAST_INFO);
		if (answer == null)
			return null;

		BroadcastInfoMessage message = new BroadcastInfoMessage();
		if (!message.convertStrToObj(answer.getCommandValueString()))
			return null;

		BroadcastInfo info = BroadcastInfo.getInstance();
		info.initInfo();
		info.setRoomTitle(message.getSubject());
		info.setAllowSave(message.isAllowSave());
		info.setUsePassword(message.isRequiredPassword());
		return message;
	}

	/** RESULT_SUCCESS, RESULT_FAIL_PASSWORD, or RESULT_FAIL when there is no answer. */
	public int checkBroadcastPassword(ConnectedSocket socket, String password) {
		CommandMessageResponse answer = request(socket,
				CommandMessageResponse.makeLine(CommandMessageResponse.CMD_PASSWORD, CommandMessage.encodeText(password)),
				CommandMessageResponse.CMD_PASSWORD);
		if (answer == null)
			return RESULT_FAIL;

		int result;
		try {
			result = Integer.parseInt(answer.getCommandValueString().trim());
		} catch (NumberFormatException e) {
			return RESULT_FAIL;
		}
		if (result == RESULT_SUCCESS)
			mPassword = password;
		return result;
	}

	/**
	 * Starts following the presenter on this socket: the file is downloaded (message 31), then
	 * commands are queued. width and height are this device's display size.
	 */
	public void startClient(Context context, Handler handler, ConnectedSocket socket, int width, int height) {
		// The application context is kept, so this singleton does not hold on to an activity.
		mContext	= context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mHandler	= handler;
		mSocket		= socket;
		synchronized (this) {
			// Sizes from an earlier broadcast are dropped. Until the presenter sends new ones, the
			// ratio is 1 and points are not moved.
			mServerWidth = mServerHeight = mServerAreaWidth = mClientAreaWidth = 0;
			mServerArea	= null;
			mClientArea	= null;
		}
		setClientResolution(width, height);
		clearCommands();
		mRunning	= true;
		mPause		= false;
		mDownloading = true;
		startReader(socket, true);
	}

	private void startReader(final ConnectedSocket socket, final boolean requestFile) {
		// Each reader gets a number. Only the newest may report a lost connection or close the
		// socket, so a reader replaced by reconnectSocket or endClient stays silent.
		final int generation = ++mGeneration;
		new Thread("BroadcastClientReader") {
			@Override
			public void run() {
				if (requestFile) {
					try {
						socket.writeLine(CommandMessageResponse.makeLine(CommandMessageResponse.CMD_REQUEST_FILE, null));
					} catch (IOException e) {
						BCLog.d(TAG, "request file => " + e.toString());
					}
				}
				readLoop(socket, generation);
			}
		}.start();
	}

	private void readLoop(ConnectedSocket socket, int generation) {
		boolean announced = false;
		try {
			String line;
			while ((line = socket.readLine()) != null) {
				CommandMessageResponse command = CommandMessageResponse.parse(line);
				if (command == null)
					continue;

				switch (command.getCommandType()) {
				case CommandMessageResponse.CMD_FILE:
					receiveFile(socket, command.getCommandValueString());
					break;

				case CommandMessageResponse.CMD_CLOSED:
				case CommandMessageResponse.CMD_EXCEPTION:
					// the presenter ended (or refused) the session
					announced = true;
					// Ending during a download fails the download (31 with null) instead of
					// queuing the command.
					if (mDownloading) {
						mDownloading = false;
						post(MSG_FILE_RECEIVED, null);
					} else {
						addCommand(command);
					}
					// announced stops the finally from also posting 40.
					return;

				case CommandMessageResponse.CMD_NEW_DOCUMENT:
					// Queued before 41 is posted, so the handler finds the command when it drains.
					addCommand(command);
					post(MSG_NEW_DOCUMENT, null);
					break;

				default:
					addCommand(command);
					break;
				}
			}
		} catch (IOException e) {
			BCLog.d(TAG, "read => " + e.toString());
		} finally {
			// a connection lost without notice: a download fails, a running client may retry
			if (!announced && mRunning && generation == mGeneration) {
				if (mDownloading) {
					mDownloading = false;
					post(MSG_FILE_RECEIVED, null);
				} else {
					post(MSG_DISCONNECTED, null);
				}
			}
			// reconnectSocket connects this same socket object again, so an older reader must not
			// close it.
			if (generation == mGeneration)
				socket.close();
		}
	}

	/** Reads "size,name" and the Base64 lines that follow into the download folder. */
	private void receiveFile(ConnectedSocket socket, String value) throws IOException {
		// The limit of 2 keeps commas in the name. "1024,abc" gives size 1024; the server's "-1,"
		// gives -1, which fails the download.
		String[] fields = value.split(",", 2);
		long size = -1;
		try {
			size = Long.parseLong(fields[0].trim());
		} catch (NumberFormatException e) {}
		if (size < 0 || fields.length < 2) {
			mDownloading = false;
			post(MSG_FILE_RECEIVED, null);
			return;
		}

		String name = CommandMessage.decodeText(fields[1]);
		if (name == null || name.length() == 0)
			name = DOWNLOAD_DIR;
		// The name is left with no folder separators.
		name = name.replace('/', '_').replace('\\', '_');

		File dir = new File(mContext.getCacheDir(), DOWNLOAD_DIR);
		dir.mkdirs();
		File file = new File(dir, name);

		OutputStream out = new FileOutputStream(file);
		try {
			long received = 0;
			// Counts decoded bytes. A 70000-byte file arrives as lines of 32768, 32768 and 4464
			// bytes.
			while (received < size) {
				String line = socket.readLine();
				if (line == null)
					throw new IOException("connection ended during the file");
				byte[] data;
				try {
					// Bad Base64 becomes an IOException, so readLoop's finally reports the
					// download as failed.
					data = Base64.decode(line, Base64.NO_WRAP);
				} catch (IllegalArgumentException e) {
					throw new IOException("bad file data");
				}
				out.write(data);
				received += data.length;
			}
		} finally {
			out.close();
		}

		// commands of an earlier document no longer apply
		clearCommands();
		mDownloading = false;
		post(MSG_FILE_RECEIVED, file.getAbsolutePath());
	}

	private void addCommand(CommandMessageResponse command) {
		synchronized (mQueue) {
			mQueue.add(command);
		}
		// While paused the command is only queued; resumeClient sends the notice.
		if (!mPause)
			post(MSG_COMMAND, null);
	}

	private void clearCommands() {
		synchronized (mQueue) {
			mQueue.clear();
		}
	}

	private void post(int what, Object obj) {
		Handler handler = mHandler;
		if (handler != null)
			handler.obtainMessage(what, obj).sendToTarget();
	}

	/** The oldest waiting command, or null. */
	public CommandMessageResponse getCommand() {
		synchronized (mQueue) {
			return mQueue.poll();
		}
	}

	public void setBroadcastHandler(Handler handler) {
		mHandler = handler;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public boolean isPause() {
		return mPause;
	}

	/** Commands keep being queued but the handler is not told until resumeClient. */
	public void pauseClient() {
		mPause = true;
	}

	public void resumeClient() {
		mPause = false;
		boolean waiting;
		synchronized (mQueue) {
			waiting = !mQueue.isEmpty();
		}
		if (waiting)
			post(MSG_COMMAND, null);
	}

	/** Asks for the presenter's (new) file on the open connection; answers 31 on handler. */
	public void recvBroadcastFile(Handler handler) {
		mHandler = handler;
		mDownloading = true;
		ConnectedSocket socket = mSocket;
		try {
			if (socket == null || !socket.isConnected())
				throw new IOException("not connected");
			socket.writeLine(CommandMessageResponse.makeLine(CommandMessageResponse.CMD_REQUEST_FILE, null));
		} catch (IOException e) {
			BCLog.d(TAG, "recvBroadcastFile => " + e.toString());
			mDownloading = false;
			post(MSG_FILE_RECEIVED, null);
		}
	}

	/** Connects again after a lost connection, gives the password again and rejoins: 10 or 11. */
	public void reconnectSocket() {
		final ConnectedSocket socket = mSocket;
		// The current reader is made stale, so its failure neither posts 40 nor closes the socket
		// being reconnected.
		mGeneration++;
		new Thread("BroadcastReconnect") {
			@Override
			public void run() {
				boolean ok = socket != null && socket.connect();
				// The presenter's session sends CMD_EXCEPTION to a REJOIN without the password.
				if (ok && mPassword != null)
					ok = checkBroadcastPassword(socket, mPassword) == RESULT_SUCCESS;
				if (ok) {
					try {
						socket.writeLine(CommandMessageResponse.makeLine(CommandMessageResponse.CMD_REJOIN, null));
					} catch (IOException e) {
						ok = false;
					}
				}
				// Abandoned if endClient or startClient replaced mSocket in the meantime.
				if (ok && mRunning && socket == mSocket) {
					startReader(socket, false);
					post(MSG_CONNECTED, socket);
				} else {
					post(MSG_CONNECT_FAIL, null);
				}
			}
		}.start();
	}

	/** Leaves the broadcast: the presenter is told and the connection closed. */
	public void endClient() {
		mRunning		= false;
		mPause			= false;
		mDownloading	= false;
		mPassword		= null;
		// The running reader goes stale and posts nothing; the socket is closed here instead.
		mGeneration++;
		clearCommands();
		final ConnectedSocket socket = mSocket;
		mSocket = null;
		if (socket == null)
			return;
		// The goodbye and the close run off the caller's thread.
		new Thread("BroadcastEndClient") {
			@Override
			public void run() {
				try {
					socket.writeLine(CommandMessageResponse.makeLine(CommandMessageResponse.CMD_CLOSED, null));
				} catch (IOException e) {}
				socket.close();
			}
		}.start();
	}

	public synchronized void setClientResolution(int width, int height) {
		mClientWidth	= width;
		mClientHeight	= height;
	}

	public synchronized void setServerResolution(int width, int height) {
		mServerWidth	= width;
		mServerHeight	= height;
	}

	public synchronized void setClientArea(int width, int height, Rect area) {
		mClientAreaWidth	= width;
		mClientArea			= (area == null) ? null : new Rect(area);
	}

	public synchronized void setServerArea(int width, int height, Rect area) {
		mServerAreaWidth	= width;
		mServerArea			= (area == null) ? null : new Rect(area);
	}

	/**
	 * Document viewers: this view's width over the presenter's. For a landscape or portrait
	 * orientation the longer or shorter sides are compared, since both follow the presenter's
	 * orientation; 1 while either size is unknown.
	 */
	public synchronized float getResolutionRatio(int orientation) {
		int serverWidth = mServerWidth;
		int clientWidth = mClientWidth;
		// Presenter 1280x800 and this view 1920x1200 in portrait give min 1200 / min 800 = 1.5.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			serverWidth = Math.max(mServerWidth, mServerHeight);
			clientWidth = Math.max(mClientWidth, mClientHeight);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			serverWidth = Math.min(mServerWidth, mServerHeight);
			clientWidth = Math.min(mClientWidth, mClientHeight);
		}
		if (serverWidth <= 0 || clientWidth <= 0)
			return 1f;
		return (float)clientWidth / serverWidth;
	}

	/**
	 * Slide show: an x of the presenter's surface on this one. With both slide areas known the
	 * point keeps its place on the slide; else the surface widths are compared; else it stays.
	 */
	public synchronized float toClientAreaX(float x) {
		if (mServerArea != null && mClientArea != null && mServerArea.width() > 0 && mClientArea.width() > 0)
			return mClientArea.left + (x - mServerArea.left) * mClientArea.width() / mServerArea.width();
		if (mServerAreaWidth > 0 && mClientAreaWidth > 0)
			return x * mClientAreaWidth / mServerAreaWidth;
		return x;
	}

	/** Slide show: a y of the presenter's surface on this one (see toClientAreaX). */
	public synchronized float toClientAreaY(float y) {
		if (mServerArea != null && mClientArea != null && mServerArea.height() > 0 && mClientArea.height() > 0)
			return mClientArea.top + (y - mServerArea.top) * mClientArea.height() / mServerArea.height();
		// Uses the widths for y as well, so both axes scale alike.
		if (mServerAreaWidth > 0 && mClientAreaWidth > 0)
			return y * mClientAreaWidth / mServerAreaWidth;
		return y;
	}
}
