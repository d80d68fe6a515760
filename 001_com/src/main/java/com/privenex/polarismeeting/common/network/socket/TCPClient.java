/*
 * Connects to one host and port on a background thread, then runs a reader thread and a queued
 * writer thread over that socket, passing each received message or numeric error code to the
 * OnMessageListener. The project type picks the wire format: type 1 uses EUC-KR line streams; type
 * 2 reads raw chunks framed by "\r\n" and ends each sent line with "\r". Other types use line
 * streams in the default charset. The shared mState flag keeps the reader and writer loops running
 * until close() clears it. startPingTimer arms a watchdog thread that reports error 5 when too
 * long passes without a reset. Messages sent before the connect thread has created the socket, or
 * after close(), are dropped.
 */
package com.privenex.polarismeeting.common.network.socket;

import android.os.Handler;
import android.os.Message;

import com.privenex.polarismeeting.common.util.Debug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TCPClient {

    private Handler mViewerHandler = null;
    private OnMessageListener mListener = null;

    /**
     * Type 1 selects EUC-KR line streams; type 2 selects raw chunked reads, "\r" line endings and
     * the PING watchdog; any other value gets line-based reading in the default charset and the
     * keep-alive watchdog.
     */
    private int mProjectType = 1;
    private String mIPAddress = null;
    private int mPort = 0;

    private Socket mSocket = null;
    private BufferedWriter mNetworkWriter = null;
    private BufferedReader mNetworkReader = null;
    private PrintWriter mOut = null;
    private Writer mWriter = null;
    private PingTimer mPingTimer = null;
    private KeepAliveTimer mKeepAliveTimer = null;

    /**
     * Run flag read by both the reader loop and the Writer loop; close() clears it so both exit on
     * their next check.
     */
    private boolean mState = true;
    /**
     * Receive buffer of 1,024,000 bytes; one type-2 read returns at most this many bytes, so a
     * longer burst arrives over several reads.
     */
    private byte[] mBuffer = new byte[1024 * 1000];

    /**
     * The ping watchdog checks every 1 s and fails after 10 s without a reset, so a stall is
     * reported 10 to about 11 s after the last reset.
     */
    private static final int PING_LIMIT_TIME = 10000;
    private static final int PING_DELAY_TIME = 5000;
    private static final int PING_SLEEP_TIME = 1000;
    /**
     * The keep-alive watchdog checks every 10 s and fails after 70 s, so a stall is reported 70 to
     * about 80 s after the last reset.
     */
    private static final int KEEPALIVE_LIMIT_TIME = 70000;
    private static final int KEEPALIVE_DELAY_TIME = 60000;
    private static final int KEEPALIVE_SLEEP_TIME = 10000;

    private static final int MESSAGE_SEND_PING_TOSERVER = 0;
    private static final int MESSAGE_SCHEDULE_KEEPALIVE = 1;

    /**
     * Returns at once: the socket is opened on a ClientInit thread, which reports success to
     * aViewerHandler or failure as error 1.
     */
    public TCPClient(int aProjectType, String aIP,int port, Handler aViewerHandler, OnMessageListener aListener) {
        mProjectType = aProjectType;
        mIPAddress = aIP;
        mPort = port;
        mViewerHandler = aViewerHandler;
        mListener = aListener;
        ClientInit clientInit = new ClientInit();
        clientInit.start();
    }

    /**
     * Started by ClientInit only after the socket and streams exist; it exits when mState is
     * cleared, when the socket is missing or closed, at end of stream (error 6), or on an
     * exception (error 2).
     */
    private Thread mReader = new Thread() {

        @Override
        public void run() {

            String line = null;
            String dateInfo = null;

            try {

                while (mState) {

                    if (mSocket == null || mSocket.isClosed()) {
                        break;
                    }

                    if (mNetworkReader != null) {

                        if (mProjectType == 2) {

                            // Type 2 reads raw bytes straight from the socket; the BufferedReader
                            // is only checked for non-null here, to confirm that setup finished.
                            InputStream is = mSocket.getInputStream();
                            ByteArrayOutputStream os = new ByteArrayOutputStream();

                            int size = is.read(mBuffer);

                            if (size != -1) {

                                os.write(mBuffer, 0, size);

                                // A trailing DRAW fragment held back from the previous read is
                                // glued to the front of this chunk.
                                if (dateInfo != null) {
                                    line = dateInfo + os.toString();
                                    dateInfo = null;
                                } else {
                                    line = os.toString();
                                }

                                os.flush();
                                os.close();

                                if (line != null) {

                                    // For example, a read of "A\r\nDRAW 1,2" yields "A", which is
                                    // delivered, and "DRAW 1,2", which is held; a next read of
                                    // "3%\r\n" gives "DRAW 1,23%", which is delivered. split drops
                                    // trailing empty strings, so a chunk ending in "\r\n" leaves
                                    // no empty last element.
                                    String[] lines = line.split("\r\n");

                                    for (int i = 0; i < lines.length; i++) {

                                        String message = lines[i];

                                        // an unfinished trailing DRAW line is kept and joined with the next read
                                        if (message.startsWith("DRAW") && lines.length - 1 == i && !message.endsWith("%")) {
                                            message = null;
                                            dateInfo = lines[i];
                                        }

                                        if (mListener != null && message != null) {
                                            mListener.onMessage(message);
                                            Debug.livePT("Client read [" + i + "] line : " + lines[i]);
                                        }
                                    }

                                    line = null;
                                }

                            } else {

                                os.flush();
                                os.close();

                                // read returned -1: the peer closed its side, so error 6 is
                                // reported and the loop ends.
                                if (mListener != null) {
                                    mListener.onError(6);
                                }

                                break;
                            }

                        } else if (mNetworkReader != null) {

                            // readLine runs only when ready() reports buffered input, so the loop
                            // keeps rechecking mState instead of blocking in a read.
                            if (!mSocket.isInputShutdown() && mNetworkReader.ready()) {
                                line = mNetworkReader.readLine();
                            }

                            if (mListener != null && line != null) {
                                mListener.onMessage(line);
                                Debug.livePT("Client read line : " + line);
                            }

                            line = null;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Any I/O or runtime failure while reading ends the thread with error 2.
                if (mListener != null) {
                    mListener.onError(2);
                }
            }
        }
    };

    /**
     * Queues the message on one lazily started Writer thread, so the caller never blocks on the
     * socket; order of calls is kept.
     */
    public void sendMessages(String aMsg) {

        if (mSocket != null && !mSocket.isClosed()) {

            if (mWriter == null) {
                mWriter = new Writer();
                mWriter.start();
            }

            mWriter.send(aMsg);
        }
    }

    public boolean isAlive() {

        boolean b = false;

        // True only while the socket exists, has connected and has not been closed.
        if (mSocket != null && !mSocket.isClosed() && mSocket.isConnected()) {
            b = true;
        }

        return b;
    }

    public boolean isClosed() {
        return (mSocket == null) ? true : mSocket.isClosed();
    }

    /**
     * Stops the loops and watchdogs first. The listener is cleared before any stream is closed, so
     * closing produces no further callbacks. The instance cannot reconnect afterwards, because
     * only the constructor starts a connection.
     */
    public void close() {

        try {

            mState = false;
            mListener = null;

            if (mPingTimer != null) {
                mPingTimer.close();
            }
            mPingTimer = null;

            if (mKeepAliveTimer != null) {
                mKeepAliveTimer.close();
            }
            mKeepAliveTimer = null;

            if (mSocket != null) {
                // Shutting down both directions before closing the streams unblocks the reader and
                // sends the end of stream to the peer.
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
            mBuffer = null;

        } catch (IOException e) {
            e.printStackTrace();

            if (mListener != null) {
                mListener.onError(4);
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the TCPClient, and that thread must have one.
     */
    private Handler mPingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MESSAGE_SEND_PING_TOSERVER:
                    // Only type 2 answers this message: it sends "PING" and resets the ping
                    // watchdog.
                    if (mProjectType == 2) {
                        sendMessages("PING");

                        if (mPingTimer != null) {
                            mPingTimer.schedule();
                        }
                    }
                    break;

                case MESSAGE_SCHEDULE_KEEPALIVE:
                    if (mPingTimer != null) {
                        mPingTimer.schedule();
                    }
                    break;
            }
        }
    };

    /**
     * Every call restarts the watchdog countdown and replaces any pending delayed message, so a
     * caller that keeps calling it keeps the connection from timing out. Type 2 also posts one
     * PING after 5 s; other types post a keep-alive message after 60 s.
     */
    public void startPingTimer() {

        Debug.livePT("startPingTimer");

        if (mProjectType == 2) {

            if (mPingTimer == null) {
                mPingTimer = new PingTimer();
                mPingTimer.start();
            }

            mPingTimer.schedule();

            // Removing before posting leaves at most one message of this kind queued, however
            // often this is called.
            mPingHandler.removeMessages(MESSAGE_SEND_PING_TOSERVER);
            mPingHandler.sendEmptyMessageDelayed(MESSAGE_SEND_PING_TOSERVER, PING_DELAY_TIME);

        } else {

            if (mKeepAliveTimer == null) {
                mKeepAliveTimer = new KeepAliveTimer();
                mKeepAliveTimer.start();
            }

            mKeepAliveTimer.schedule();

            mPingHandler.removeMessages(MESSAGE_SCHEDULE_KEEPALIVE);
            mPingHandler.sendEmptyMessageDelayed(MESSAGE_SCHEDULE_KEEPALIVE, KEEPALIVE_DELAY_TIME);
        }
    }

    /**
     * Ends the watchdog loop for the current project type; the timer object stays set, so a later
     * startPingTimer only resets its start time.
     */
    public void stopPingTimer() {

        Debug.livePT("stopPingTimer");

        if (mProjectType == 2) {
            if (mPingTimer != null) {
                mPingTimer.close();
            }
        } else {
            if (mKeepAliveTimer != null) {
                mKeepAliveTimer.close();
            }
        }
    }

    /**
     * Watchdog thread for type 2; it fails when schedule() has not been called for more than
     * PING_LIMIT_TIME.
     */
    private class PingTimer extends Thread {

        private long mStartTime = 0;
        /**
         * This flag shadows the client's mState, so each timer stops on its own without stopping
         * the reader or writer.
         */
        private boolean mState = true;

        @Override
        public void run() {

            mStartTime = System.currentTimeMillis();

            while (mState) {

                try {
                    sleep(PING_SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                long currentTime = System.currentTimeMillis();
                if (currentTime - mStartTime > PING_LIMIT_TIME) {

                    Debug.livePT(PING_LIMIT_TIME + "ms 경과");
                    // When a listener is set, the timeout is reported as error 5 and this watchdog
                    // stops; no further timeout is reported.
                    if (mListener != null) {
                        mListener.onError(5);
                        close();
                    }
                }
            }
        }

        /**
         * Stops the loop after its current sleep and drops any pending PING message.
         */
        public void close() {
            mState = false;
            mPingHandler.removeMessages(MESSAGE_SEND_PING_TOSERVER);
        }

        /**
         * Resets the countdown; the next check measures from now.
         */
        public void schedule() {
            mStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Watchdog thread for non-type-2 clients, with the same rule as PingTimer but a 70 s limit
     * checked every 10 s.
     */
    private class KeepAliveTimer extends Thread {

        private long mStartTime = 0;
        private boolean mState = true;

        @Override
        public void run() {

            mStartTime = System.currentTimeMillis();

            while (mState) {

                try {
                    sleep(KEEPALIVE_SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                long currentTime = System.currentTimeMillis();
                if (currentTime - mStartTime > KEEPALIVE_LIMIT_TIME) {

                    Debug.livePT(KEEPALIVE_LIMIT_TIME + "ms 경과");
                    if (mListener != null) {
                        mListener.onError(5);
                        close();
                    }
                }
            }
        }

        /**
         * Stops the loop after its current sleep and drops any pending keep-alive message.
         */
        public void close() {
            mState = false;
            mPingHandler.removeMessages(MESSAGE_SCHEDULE_KEEPALIVE);
        }

        public void schedule() {
            mStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Opens the blocking connection off the caller's thread, then builds the streams and starts
     * the reader.
     */
    private class ClientInit extends Thread {

        @Override
        public void run() {

            try {

                if (mProjectType == 1) {

                    mSocket = new Socket(mIPAddress, mPort);

                } else {

                    mSocket = new Socket(mIPAddress, mPort);
                }

                // Nagle's algorithm is disabled so short messages go out at once instead of being
                // merged.
                mSocket.setTcpNoDelay(true);

                if (mProjectType == 1) {

                    // The charset must match the peer: type 1 uses EUC-KR, all others the platform
                    // default.
                    mNetworkWriter = new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream(), "euc-kr"));
                    mNetworkReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "euc-kr"));

                } else {

                    mNetworkWriter = new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream()));
                    mNetworkReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
                }

                // autoflush is on, so every println sent by the Writer is flushed to the socket
                // immediately.
                mOut = new PrintWriter(mNetworkWriter, true);
                // The reader is started only after the streams are assigned, because its loop
                // needs them to be non-null.
                mReader.start();

                // Tells the viewer that the connection is ready, using this fixed message code; a
                // null handler throws here and is reported as error 1.
                mViewerHandler.sendEmptyMessage(335544320);

            } catch (Exception e) {
                e.printStackTrace();

                if (mListener != null) {
                    mListener.onError(1);
                }
            }
        }
    }

    /**
     * Single sender thread that drains a FIFO queue, so sendMessages callers on any thread never
     * touch the socket directly.
     */
    private class Writer extends Thread {

        /**
         * Synchronized list, because send() runs on caller threads while run() removes from it on
         * this thread.
         */
        private List<String> mMessageList = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void run() {

            try {

                while (mState) {

                    if (!mMessageList.isEmpty()) {

                        // remove(0) takes the oldest message, which keeps the send order.
                        String msg = mMessageList.remove(0);

                        if (mProjectType == 2) {

                            // println adds the platform line separator, which is "\n" on Android,
                            // so type-2 lines end in the "\r\n" that the peer splits on.
                            mOut.println(msg + "\r");

                        } else {

                            mOut.println(msg);
                        }

                        Debug.livePT("Client write line : " + msg);
                    } else {
                        // Polls every 100 ms when the queue is empty instead of waiting on a
                        // signal.
                        sleep(100);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // On a write failure the queue is discarded and mWriter cleared, so the next
                // sendMessages starts a fresh Writer.
                close();
                mWriter = null;

                if (mListener != null) {
                    mListener.onError(3);
                }
            }
        }

        /**
         * Only discards queued messages; the thread itself stops when the client's mState is
         * cleared.
         */
        public void close() {
            mMessageList.clear();
        }

        public void send(String aMsg) {
            mMessageList.add(aMsg);
        }
    }
}
