/*
 * Wraps a TCP socket for the line protocol, either one a server accepted or one that connect()
 * opens later to a stored host and port. init() fills the inherited streams with a UTF-8 reader
 * and writer and clears the closed flag. close() sets that flag and closes the socket, and
 * connect() calls close() first, so calling it again reconnects to the same peer.
 */
package com.privenex.broadcast.socket;

import com.privenex.broadcast.util.BCLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/** A connection over TCP (Wi-Fi). */
public class TCPConnectedSocket extends ConnectedSocket {

	private static final String	TAG					= "TCPConnectedSocket";
	public static final int		CONNECT_TIMEOUT		= 3000;

	private Socket	mSocket;
	private String	mHost;
	private int		mPort;
	/**
	 * True before the first successful connect and after close(), which keeps isConnected() false
	 * even while a socket object exists.
	 */
	private boolean	isClose;

	/** Wraps a socket the server accepted. */
	public TCPConnectedSocket(Socket socket) throws IOException {
		super(TAG);
		mHost = socket.getInetAddress().getHostAddress();
		mPort = socket.getPort();
		init(socket);
	}

	/** Not connected yet: connect() opens it. */
	public TCPConnectedSocket(String host, int port) {
		super(TAG);
		mHost	= host;
		mPort	= port;
		isClose	= true;
	}

	private void init(Socket socket) throws IOException {
		mSocket		= socket;
		// Turns off Nagle's algorithm, so each short command line is sent at once.
		mSocket.setTcpNoDelay(true);
		mInStream	= mSocket.getInputStream();
		mOutStream	= mSocket.getOutputStream();
		mBufReader	= new BufferedReader(new InputStreamReader(mInStream, "UTF-8"));
		mBufWriter	= new BufferedWriter(new OutputStreamWriter(mOutStream, "UTF-8"));
		isClose		= false;
	}

	public String getHost() {
		return mHost;
	}

	public boolean connect() {
		return connect(CONNECT_TIMEOUT);
	}

	public boolean connect(int timeout) {
		close();
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(mHost, mPort), timeout);
			// Holds the same lock as close(), so a concurrent close sees either the old socket or
			// the fully set new one.
			synchronized (this) {
				init(socket);
			}
			return true;
		} catch (IOException e) {
			BCLog.d(TAG, "connect " + mHost + ":" + mPort + " => " + e.toString());
			try {
				socket.close();
			} catch (IOException e1) {}
			return false;
		}
	}

	public void close() {
		synchronized (this) {
			if (isConnected()) {
				isClose = true;
				try {
					mSocket.close();
				} catch (IOException e) {
					BCLog.d(TAG, "close => " + e.toString());
				}
			}
		}
	}

	@Override
	public boolean isConnected() {
		return mSocket != null && !isClose && mSocket.isConnected() && !mSocket.isClosed();
	}

	@Override
	public void setTimeOut(int timeout) {
		// Before the first connect there is no socket and the timeout is dropped, so call this
		// after connect().
		if (mSocket == null)
			return;
		try {
			mSocket.setSoTimeout(timeout);
		} catch (SocketException e) {
			BCLog.d(TAG, "setTimeOut => " + e.toString());
		}
	}
}
