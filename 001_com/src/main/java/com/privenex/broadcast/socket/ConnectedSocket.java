package com.privenex.broadcast.socket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection between presenter and attendee, over TCP (Wi-Fi) or Bluetooth. The protocol is
 * line based: each command is one line of text. Subclasses set the streams and readers.
 */
public abstract class ConnectedSocket extends Thread {

	protected InputStream		mInStream	= null;
	protected OutputStream		mOutStream	= null;
	protected BufferedReader	mBufReader	= null;
	protected BufferedWriter	mBufWriter	= null;

	/** Held while writing, and across a whole file transfer so no other line gets in between. */
	private final Object		mWriteLock	= new Object();

	public ConnectedSocket(String name) {
		super(name);
	}

	public abstract boolean isConnected();

	/** Read timeout in milliseconds; 0 waits for ever. */
	public abstract void setTimeOut(int timeout);

	/** Connects again to the same peer; true when the connection is up. */
	public abstract boolean connect();

	public abstract void close();

	public Object getWriteLock() {
		return mWriteLock;
	}

	/** The next line, or null at the end of the stream. */
	public String readLine() throws IOException {
		// The field is read once into a local, so the null check and the read use the same reader
		// even if another thread replaces the field in between.
		BufferedReader reader = mBufReader;
		if (reader == null)
			throw new IOException("socket has no input");
		return reader.readLine();
	}

	public void writeLine(String line) throws IOException {
		// This is the same lock that file transfers hold through getWriteLock(), so a command line
		// is never written into the middle of a transfer.
		synchronized (mWriteLock) {
			BufferedWriter writer = mBufWriter;
			if (writer == null)
				throw new IOException("socket has no output");
			writer.write(line);
			writer.write('\n');
			// Each line is flushed at once; the peer would otherwise wait on a line still sitting
			// in the buffer.
			writer.flush();
		}
	}
}
