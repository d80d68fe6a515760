package com.eg.anprint.PrtManage;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Raw TCP connection to a network printer (port 9100 unless setport says otherwise). Connect and
 * WriteData return 0 on success and -1 on failure. Close may be called from another thread to
 * break off a write that is under way.
 */
public class AppSocket {
	public static final int DEFAULT_PORT = 9100;
	/** Timeout of the reachability check made before a printer is searched by address. */
	private static final int CHECK_TIMEOUT = 3000;
	/** Posted to the handler when a printer cannot be reached. */
	private static final int MSG_CONN_FAILED = 20;

	private Handler mHandler;
	private int port = DEFAULT_PORT;
	private volatile Socket socket = null;
	private volatile OutputStream out = null;

	public AppSocket(Handler handler) {
		mHandler = handler;
	}

	public void setport(int port) {
		this.port = port;
	}

	/**
	 * Opens the connection, closing any earlier one first.
	 */
	public int Connect(String ip, int timeout) {
		// Any earlier connection is closed first, so a failed connect leaves this object with no
		// connection rather than the old one.
		Close();
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(ip, port), timeout);
			// Small writes go out at once instead of being held back to be merged.
			s.setTcpNoDelay(true);
			out = s.getOutputStream();
			socket = s;
			return 0;
		} catch (Exception e) {
			Log.d("AppSocket", "Connect " + ip + ":" + port + " failed: " + e);
			try {
				s.close();
			} catch (IOException e1) {
			}
			return -1;
		}
	}

	public int WriteData(byte[] data, int offset, int length) {
		// Read once into a local, so a Close on another thread between the check and the write
		// cannot cause a NullPointerException. The write then fails on the closed socket and
		// returns -1.
		OutputStream os = out;
		if (os == null || data == null)
			return -1;
		try {
			os.write(data, offset, length);
			os.flush();
			return 0;
		} catch (IOException e) {
			Log.d("AppSocket", "WriteData failed: " + e);
			return -1;
		}
	}

	public void Close() {
		// The fields are cleared before closing, so a WriteData that starts afterwards returns -1
		// at once.
		Socket s = socket;
		socket = null;
		out = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Whether the printer's port accepts a connection. A failure is also reported to the handler.
	 */
	public boolean isCanConnection(String ip) {
		if (ip == null || ip.length() == 0)
			return false;
		// Uses its own socket and leaves the printing connection alone. It is closed in finally
		// either way.
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(ip, port), CHECK_TIMEOUT);
			return true;
		} catch (Exception e) {
			if (mHandler != null)
				mHandler.sendEmptyMessage(MSG_CONN_FAILED);
			return false;
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
