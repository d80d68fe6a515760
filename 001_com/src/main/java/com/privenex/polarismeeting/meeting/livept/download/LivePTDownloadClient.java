/*
 * Downloads a list of files one at a time over a TCP socket into G.getLivePTFolder(). The
 * constructor takes the first file, deletes the files at every listed path, starts the watchdog,
 * and starts ClientInit, which connects, starts mReader and queues "REQ_DOWNLOAD:" plus the file
 * name. For each line that starts with RES_DOWNLOAD, mReader copies mFileSize raw bytes into the
 * file, reports progress, and then requests the next file or finishes. Outgoing lines pass through
 * the Writer thread's queue. All threads stop when the shared mState flag is cleared, and failures
 * reach the listener through onError.
 */
package com.privenex.polarismeeting.meeting.livept.download;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.network.download.OnDownloadListener;
import com.privenex.polarismeeting.common.network.socket.NetworkManager;
import com.privenex.polarismeeting.common.util.AngryWorker;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class LivePTDownloadClient {

	private String mIPAddress							= null;
	private int mPort									= 0;
	private Socket mSocket								= null;
	private BufferedWriter mNetworkWriter 				= null;
	private BufferedReader mNetworkReader 				= null;
	private Writer mWriter								= null;
	private OnDownloadListener mListener				= null;

	private boolean mState								= true;
	/**
	 * This is the caller's list itself; nextFile removes entries from its head, so the list
	 * empties as downloads proceed.
	 */
	private List<BaseListElement> mFileList				= null;
	/**
	 * The paths are collected before any entry is taken, so removeFiles can still delete the whole
	 * set after mFileList is empty.
	 */
	private List<String> mRemoveExistFiles				= null;

	private long mFileSize								= 0;
	private String mFileName							= null;
	private String mFilePath							= null;

	private AngryWorker mAngryWorker					= null;

	public LivePTDownloadClient(String aIPAddress, List<BaseListElement> aFileList, OnDownloadListener aListener) {
		mIPAddress = aIPAddress;
		mPort = NetworkManager.getPort();
		mFileList = aFileList;
		mListener = aListener;

		mRemoveExistFiles = new ArrayList<String>();
		// Every element must be a FileInfoListElement, or the cast throws ClassCastException
		// inside the constructor.
		for (int i = 0; i < aFileList.size(); i++) {
			mRemoveExistFiles.add(((FileInfoListElement) aFileList.get(i)).getPath());
		}

		// The first file is chosen before connecting so that mFileName is already set when
		// ClientInit sends its request.
		nextFile();
		removeFiles();

		// Watchdog: signals an error when no data arrives within 10 seconds
		mAngryWorker = new AngryWorker(mHandler, 10000L);
		mAngryWorker.work();

		ClientInit mClientInit = new ClientInit();
		mClientInit.start();
	}

	public void sendMessages(String aMsg) {
		// Messages sent before the socket exists, or after it is closed, are silently dropped.
		if (mSocket == null || mSocket.isClosed())
			return;

		if (mWriter == null) {
			mWriter = new Writer();
			mWriter.start();
		}
		mWriter.send(aMsg);
	}

	/**
	 * cancel does not close the socket. The copy loop sees mState false after its next read, then
	 * reports OnDownloadCancel, closes and deletes the files.
	 */
	public void cancel() {
		mState = false;
		if (mWriter != null) {
			mWriter.cancel();
		}
	}

	/**
	 * mState is cleared first so the worker loops end, and the watchdog is killed so it cannot
	 * fire after shutdown. mListener is nulled last, so errors after this point are not reported.
	 */
	public void close() {
		try {
			mState = false;
			if (mAngryWorker != null) {
				mAngryWorker.kill();
			}

			if (mSocket != null) {
				mSocket.shutdownInput();
				mSocket.shutdownOutput();
			}

			if (mNetworkReader != null) {
				mNetworkReader.close();
			}
			mNetworkReader = null;

			if (mNetworkWriter != null) {
				mNetworkWriter.flush();
				mNetworkWriter.close();
			}
			mNetworkWriter = null;

			if (mSocket != null) {
				mSocket.close();
			}
			mSocket = null;

			if (mWriter != null) {
				mWriter.close();
			}
			mWriter = null;
			mReader = null;
			mListener = null;

		} catch (IOException e) {
			e.printStackTrace();
			onError(4);
		}
	}

	/**
	 * Codes used here: 1 is a failed connect, 2 is a reader exception or an overlong file, 3 is a
	 * Writer failure, 4 is a failed close, and 6 is a timeout or a stream that ended early. Codes
	 * 2 and 6 also delete every listed file.
	 */
	private void onError(int aState) {
		Debug.log("LivePTDownloadClient :: onError : " + aState);
		if (mListener != null) {
			mListener.OnDownloadError();
		}

		if (aState == 2 || aState == 6) {
			removeFiles();
		}
	}

	private boolean nextFile() {

		boolean mResult = false;
		if (!mFileList.isEmpty()) {
			FileInfoListElement mInfo = (FileInfoListElement)mFileList.remove(0);
			mFileName = mInfo.getName();
			mFilePath = G.getLivePTFolder() + File.separator + mFileName;
			mFileSize = mInfo.getSize();
			mResult = true;
		}
		return mResult;

	}

	/**
	 * Canonical paths resolve ".." and links. Appending the separator stops base "/x/live" from
	 * matching "/x/live2/f".
	 */
	private static boolean isInsideFolder(File aBase, File aFile) throws IOException {
		String mBase = aBase.getCanonicalPath();
		if (!mBase.endsWith(File.separator)) {
			mBase = mBase + File.separator;
		}
		return aFile.getCanonicalPath().startsWith(mBase);
	}

	/**
	 * Reads one line byte by byte from the raw stream so no bytes after the line are consumed.
	 */
	private static String readResponseLine(InputStream aIn) throws IOException {
		StringBuilder mLine = new StringBuilder();
		int mByte;
		// Each byte is cast straight to char, so only single-byte characters survive intact. null
		// is returned only when the stream ends before any byte arrives.
		while ((mByte = aIn.read()) != -1) {
			if (mByte == '\n') {
				break;
			}
			mLine.append((char) mByte);
		}
		if (mByte == -1 && mLine.length() == 0) {
			return null;
		}
		int mEnd = mLine.length();
		if (mEnd > 0 && mLine.charAt(mEnd - 1) == '\r') {
			mLine.setLength(mEnd - 1);
		}
		return mLine.toString();
	}

	public void removeFiles() {

		if (mRemoveExistFiles != null) {
			FileControl.deleteFile(mRemoveExistFiles.toArray(new String[mRemoveExistFiles.size()]), null);
		}
	}

	private class Writer extends Thread {

		private List<String> mMessageList = new ArrayList<String>();

		@Override
		public void run() {

			try {
				while (mState) {

					if (!mMessageList.isEmpty()) {
						// With autoflush on, println flushes at once, so each message goes out as
						// the text, "\r", and then the system line separator.
						PrintWriter mNetworkWriter = new PrintWriter(LivePTDownloadClient.this.mNetworkWriter, true);
						String mMessage = mMessageList.remove(0);
						mNetworkWriter.println(mMessage + "\r");
						Debug.livePT("LivePTDownloadClient write line : " + mMessage);
					}

					// The 100 ms sleep sets how long a queued message can wait before it is sent.
					Thread.sleep(100);
				}

			} catch (Exception e) {
				e.printStackTrace();
				onError(3);
			}

		}

		public void cancel() {
			mMessageList.clear();
		}

		public void close() {
			mMessageList.clear();
		}

		public void send(String aMsg) {
			mMessageList.add(aMsg);
		}
	}

	private class ClientInit extends Thread {

		@Override
		public void run() {
			try {
				mSocket = new Socket(mIPAddress, mPort);
				mSocket.setTcpNoDelay(true);
				mNetworkWriter = new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream()));
				mNetworkReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
				// mReader is started only after mSocket is set, because its loop stops as soon as
				// mSocket is null.
				mReader.start();
				sendMessages("REQ_DOWNLOAD:" + mFileName);
			} catch (IOException e) {
				e.printStackTrace();
				onError(1);
			}
		}
	}

	private Thread mReader = new Thread() {
		@Override
		public void run() {

			try {
				byte[] mData = new byte[1024 * 100];
				while (mState && mSocket != null && !mSocket.isClosed()) {

					// mNetworkReader is only used for ready(). Nothing is ever read through it, so
					// it never buffers bytes that the raw-stream reads below would then miss.
					if (mNetworkReader == null || mSocket.isInputShutdown()) {
						continue;
					}

					if (!mNetworkReader.ready()) {
						continue;
					}

					String mCmd = readResponseLine(mSocket.getInputStream());
					if (mCmd != null && mCmd.startsWith("RES_DOWNLOAD")) {

						// A file with size zero or less writes nothing; the loop moves straight on
						// to the next request.
						if (mFileSize > 0) {
							if (mListener != null)
								mListener.OnDownloadStart(mFileName);

							File mDownload = new File(mFilePath);
							// A name such as "../f" resolves outside the folder; the exception
							// then ends up in onError(2).
							if (!isInsideFolder(new File(G.getLivePTFolder()), mDownload)) {
								throw new IOException("Invalid file name : " + mFileName);
							}

							if (!mDownload.getParentFile().exists()) {
								mDownload.getParentFile().mkdirs();
							}
							FileOutputStream mFileOutputStream = new FileOutputStream(mDownload);
							// Bytes are read from the raw socket stream, the same stream the
							// response line was read from, so nothing past that line is skipped.
							InputStream mInputStream = mSocket.getInputStream();

							long mTotal = 0;
							int mCount = 0;
							// With mFileSize 200000, a first read of 102400 bytes reports progress
							// 51, since 10240000 / 200000 = 51.2 is truncated.
							while ((mCount = mInputStream.read(mData)) != -1) {

								if (!mState) {
									if (mListener != null) {
										mListener.OnDownloadCancel();
									}
									close();
									removeFiles();
									break;
								}

								mFileOutputStream.write(mData, 0, mCount);
								mTotal += mCount;

								if (mListener != null)
									mListener.OnDownloadProcess((int) (mTotal * 100 / mFileSize));

								// A false result from pay ends the download as code 6.
								if (!mAngryWorker.pay()) {
									onError(6);
									return;
								}

								if (mTotal == mFileSize) {
									Debug.livePT("Client downloadFile : Complete.");
									break;
								}

								if (mTotal > mFileSize) {
									Debug.log("TEST", "Client downloadFile : Fail. " + mTotal + "/" + mFileSize);
									break;
								}
							}

							mFileOutputStream.flush();
							mFileOutputStream.close();

							// mCount is -1 only if the stream ended before mFileSize bytes had
							// arrived.
							if (mCount == -1) {
								onError(6);
								return;
							}

							if (mTotal > mFileSize) {
								onError(2);
								return;
							}
						}

						// After each RES_DOWNLOAD, the next file is requested on the same
						// connection. When the list is empty the listener is told the download has
						// finished and the client closes.
						if (nextFile()) {
							sendMessages("REQ_DOWNLOAD:" + mFileName);
						} else {

							if (mListener != null)
								mListener.OnDownloadFinish();
							close();
							break;
						}
					}

				}
			} catch (Exception e) {
				// Any exception, including the path check, counts as code 2 and deletes all listed
				// files.
				e.printStackTrace();
				onError(2);
			}
		};
	};

	/**
	 * This Handler uses the Looper of the thread that builds the client, so that thread must have
	 * one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Timeout signal from the AngryWorker watchdog
			case AngryWorker.I_KILL_YOU:
				onError(6);
				break;
			default:
				break;
			}
		}
	};

}
