/*
 * Listens on a local port on a background thread and hands each accepted connection to a Worker,
 * which gets the listener and is registered in the process-wide WorkerManager. Before registering,
 * any existing worker from the same remote host is closed, so each host keeps one connection. Each
 * send runs on a new short-lived thread that broadcasts, or targets one socket, through the
 * manager. close() shuts down all workers, then the listening socket.
 */
package com.privenex.polarismeeting.common.network.socket;

import android.os.Handler;

import com.privenex.polarismeeting.common.util.Debug;

import java.net.ServerSocket;
import java.net.Socket;

public class TCPServer {

    private OnMessageListener mListener = null;

    private int mPort = 0;
    private ServerSocket serverSocket = null;
    private Handler mViewerHandler = null;
    private boolean mState = true;

    /**
     * Returns at once; binding and accepting run on the ServerInit thread, and a failure there is
     * reported as error 10.
     */
    public TCPServer(int aPort, Handler aViewerHandler, OnMessageListener aListener) {
        mPort = aPort;
        mViewerHandler = aViewerHandler;
        mListener = aListener;
        mState = true;
        ServerInit serverInit = new ServerInit();
        serverInit.start();
    }

    private class ServerInit extends Thread {

        @Override
        public void run() {

            try {

                // The accept loop blocks in accept(); closing serverSocket makes accept() throw,
                // which ends this thread.
                serverSocket = new ServerSocket(mPort);

                while (mState) {

                    Debug.livePT("Server >> 대기중");

                    Socket socket = serverSocket.accept();

                    Debug.livePT("Server >> 클라이언트  접속 : " + socket.getRemoteSocketAddress().toString());

                    // Drops an older worker from the same host before the new one is added.
                    WorkerManager.getManager().checkSocket(socket);

                    Worker thread = new Worker(socket, mListener);
                    thread.start();
                    WorkerManager.getManager().add(thread);
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (mListener != null) {
                    mListener.onError(10);
                }
            }
        }
    }

    /**
     * Sends to every registered worker on a new thread, so the caller never blocks on socket
     * writes.
     */
    public void sendMessages(String aMsg) {
        class Writer extends Thread {

            private String mMessage = null;

            public Writer(String aMsg) {
                mMessage = aMsg;
            }

            @Override
            public void run() {
                WorkerManager.getManager().sendMessage(mMessage);
            }
        }

        Writer w = new Writer(aMsg);
        w.start();
    }

    /**
     * Sends only to the worker whose socket is this same object.
     */
    public void sendMessages(Socket aSocket, String aMsg) {
        class Writer extends Thread {

            private Socket mSocket = null;
            private String mMessage = null;

            public Writer(Socket aSocket, String aMsg) {
                mSocket = aSocket;
                mMessage = aMsg;
            }

            @Override
            public void run() {
                WorkerManager.getManager().sendMessage(mSocket, mMessage);
            }
        }
        Writer w = new Writer(aSocket, aMsg);
        w.start();
    }

    public void close() {
        try {
            // The listener is cleared first, so the accept thread's exception from the closing
            // socket reports nothing.
            mState = false;
            mListener = null;
            WorkerManager.getManager().closeAll();

            if (serverSocket != null) {
                serverSocket.close();
            }
            serverSocket = null;
        } catch (Exception e) {
            e.printStackTrace();

            if (mListener != null) {
                mListener.onError(13);
            }
        }
    }

    public boolean isClosed() {
        ServerSocket socket = serverSocket;
        return socket == null || socket.isClosed();
    }
}
