/*
 * Serves one accepted socket on its own thread. run reads lines from the peer and hands them to an
 * OnMessageListener, while sendMessage writes reply lines or, for RES_DOWNLOAD, streams a file's
 * raw bytes. Three fields tie the paths together: mState keeps the read loop going, mUploading
 * blocks ordinary writes from the start of a file transfer until a WELCOME line arrives, and
 * mPingTimer reports code 14 if ten seconds pass without a received line. Construct it, call
 * start(), and call close() to stop callbacks and release the socket.
 */
package com.privenex.polarismeeting.common.network.socket;

import com.privenex.polarismeeting.common.util.Debug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class Worker extends Thread {

    private OnMessageListener mListener = null;

    private Socket mSocket = null;
    private PrintWriter mOut = null;
    private BufferedReader mNetworkReader = null;

    /**
     * Loop flag for run; only close clears it.
     */
    private boolean mState = true;
    /**
     * Set by uploadFile and cleared only by a received WELCOME line or by close, so plain messages
     * are dropped in between.
     */
    private boolean mUploading = false;
    /**
     * Replaced on every received line; each instance owns its own timer thread.
     */
    private Timer mPingTimer = null;

    /**
     * Silence limit in milliseconds: 10 * 1000 = 10000, so ten seconds.
     */
    private static final int PING_LIMIT_TIME = 10 * 1000;

    public Worker(Socket aSocket, OnMessageListener aOnMessageListener) {

        mSocket = aSocket;
        mListener = aOnMessageListener;
        mState = true;
        mUploading = false;

        try {
            // Autoflush is on. If either stream fails here, that field stays null, so run leaves
            // its loop at once and sendMessage writes nothing.
            mOut = new PrintWriter(new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream())), true);
            mNetworkReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Socket getSocket() {
        return mSocket;
    }

    public String getSocketAddress() {
        return mSocket.getRemoteSocketAddress().toString();
    }

    public void sendMessage(String aMsg) {

        if (mSocket != null) {

            try {

                // Download replies bypass the line writer and go to uploadFile with the whole
                // message.
                if (aMsg.startsWith("RES_DOWNLOAD")) {

                    uploadFile(aMsg);

                } else if (mOut != null && !mUploading) {

                    // Adds "\r" before println's own line separator; on a "\n" platform the wire
                    // shows "\r\n".
                    mOut.println(aMsg + "\r");
                    mOut.flush();
                    Debug.livePT("Server write line : " + aMsg);
                }

            } catch (Exception e) {

                e.printStackTrace();

                if (mListener != null) {
                    mListener.onError(mSocket, 12);
                }
            }
        }
    }

    public void close() {

        try {

            mState = false;
            mUploading = false;
            // With the listener cleared, neither run nor a pending timer task can make callbacks
            // after close.
            mListener = null;

            if (mPingTimer != null) {
                mPingTimer.cancel();
            }

            if (mSocket != null) {

                // Shutting down input ends the peer's stream, so a readLine in run reaches end of
                // stream; the listener is already null there, so the loop breaks without
                // reporting.
                if (!mSocket.isInputShutdown()) {
                    mSocket.shutdownInput();
                }
                if (!mSocket.isOutputShutdown()) {
                    mSocket.shutdownOutput();
                }
            }

            if (mOut != null) {
                mOut.flush();
                mOut.close();
            }
            mOut = null;

            if (mSocket != null) {
                mSocket.close();
            }
            mSocket = null;

        } catch (Exception e) {

            e.printStackTrace();

            if (mListener != null) {
                mListener.onError(mSocket, 15);
            }
        }
    }

    @Override
    public void run() {

        try {

            while (mState) {

                if (mSocket.isConnected()) {

                    if (!mSocket.isInputShutdown() && mNetworkReader != null) {

                        // the peers end each message with "\r\n"
                        String line = mNetworkReader.readLine();

                        if (line != null) {

                            Debug.livePT("Server read line : " + line);

                            // Each received line restarts the ten-second silence timer.
                            setTimer();

                            if (mListener != null) {

                                // These four prefixes use the callback that also receives the
                                // socket; WELCOME additionally ends the upload block.
                                if (line.startsWith("WELCOME") || line.startsWith("SCREEN") || line.startsWith("END") || line.startsWith("PING")) {

                                    if (line.startsWith("WELCOME")) {
                                        mUploading = false;
                                    }

                                    mListener.onMessage(mSocket, line);
                                }else if(line.startsWith("REQ_INFO")||line.startsWith("REQ_DOWNLOAD")){

                                    mListener.onMessage(mSocket, line);
                                    // After a request, no timeout fires until the next line
                                    // restarts the timer.
                                    if(mPingTimer != null){
                                        mPingTimer.cancel();
                                    }
                                }else{
                                    // Any other line goes to the one-argument callback, without
                                    // the socket.
                                    mListener.onMessage(line);
                                }


                            } else {
                                // A null listener means close has run, so the loop stops.
                                break;
                            }

                            line = null;
                        } else {

                            // readLine returns null when the peer closes its output; this reports
                            // code 17.
                            if (mListener != null) {
                                mListener.onError(mSocket, 17);
                            }

                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

            if ("Connection reset by peer".equals(e.getMessage())) {

                // A reset connection is removed from the manager by the same remote-address string
                // that getSocketAddress returns.
                WorkerManager.getManager().remove(mSocket.getRemoteSocketAddress().toString());

            } else if (mListener != null) {
                mListener.onError(mSocket, 11);
            }
        }
    }

    public void uploadFile(String aMsg) {

        // Set before parsing, so it stays set even when the file is missing.
        mUploading = true;

        try {

            // For "RES_DOWNLOAD:/tmp/a.bin", download[1] is "/tmp/a.bin".
            String[] download = aMsg.split(":");

            if (download != null && download.length >= 1) {

                String path = download[1];

                File file = new File(path);

                if (file.exists()) {

                    FileInputStream fis = new FileInputStream(file);
                    OutputStream os = mSocket.getOutputStream();
                    // A 102400-byte chunk buffer.
                    byte[] buffer = new byte[1024 * 100];
                    int readSize = 0;

                    // The header line goes out through the text writer; the file bytes follow on
                    // the raw stream of the same socket.
                    mOut.println("RES_DOWNLOAD" + "\r");
                    mOut.flush();

                    // Pauses 300 ms between the header line and the raw bytes.
                    sleep(300);

                    Debug.livePT("Server uploadFile : RES_DOWNLOAD");

                    long total = 0;

                    while ((readSize = fis.read(buffer)) != -1) {
                        os.write(buffer, 0, readSize);
                        os.flush();
                        total += readSize;
                    }

                    // Logs success only when the bytes sent equal the file length at this moment.
                    if (total == file.length()) {
                        Debug.livePT("Server uploadFile : " + file.getName() + " Complete. " + file.length());
                    } else {
                        Debug.log("Server uploadFile : " + file.getName() + " Fail. " + total + "/" + file.length());
                    }

                    fis.close();
                } else {
                    Debug.livePT("Server uploadFile : File is not exists.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (mListener != null) {
                mListener.onError(mSocket, 16);
            }
        }
    }

    /**
     * Cancels the previous timer before scheduling a new one, so at most one timeout is pending.
     */
    private void setTimer() {

        TimerTask myTask = new TimerTask() {

            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onError(mSocket, 14);
                }
            }
        };

        if (mPingTimer != null) {
            mPingTimer.cancel();
        }

        mPingTimer = new Timer();
        mPingTimer.schedule(myTask, PING_LIMIT_TIME);
    }
}
