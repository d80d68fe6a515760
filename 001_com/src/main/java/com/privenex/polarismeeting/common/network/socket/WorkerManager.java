/*
 * Keeps the single list of active Worker connections shared by the whole process, behind a lazily
 * created singleton. Every method that reads or changes the list is synchronized, and the sending
 * methods send over a copy taken under the lock, so a slow write does not block adding or removing
 * workers. Workers are matched by socket identity or by address string. checkSocket keeps at most
 * one worker per remote host.
 */
package com.privenex.polarismeeting.common.network.socket;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class WorkerManager {

    /**
     * Static, so every WorkerManager instance and caller sees the same list.
     */
    private static List<Worker> mList = new ArrayList<Worker>();
    private static WorkerManager obj = null;

    public static synchronized WorkerManager getManager() {

        if (obj == null) {
            obj = new WorkerManager();
        }

        return obj;
    }

    public synchronized int size() {
        return mList.size();
    }

    public synchronized void add(Worker aWorker) {
        mList.add(aWorker);
    }

    /**
     * Removes the worker at this index and closes it.
     */
    public synchronized void remove(int aIndex) {
        Worker worker = mList.remove(aIndex);
        worker.close();
    }

    /**
     * Removes matching workers without closing them; the caller keeps responsibility for closing.
     */
    public synchronized void remove(String aAddress) {
        if (aAddress != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (aAddress.equals(mList.get(i).getSocketAddress())) {
                    mList.remove(i);
                }
            }
        }
    }

    /**
     * Matches by object identity, not by equals, and closes each worker it removes.
     */
    public synchronized void remove(Socket aSocket) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getSocket() == aSocket) {
                Worker worker = mList.remove(i);
                worker.close();
            }
        }
    }

    /**
     * Sends outside the lock over a snapshot, so workers added or removed meanwhile do not affect
     * this loop.
     */
    public void sendMessage(String aMsg) {
        List<Worker> list = copyList();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).sendMessage(aMsg);
        }
    }

    public void sendMessage(Socket aSocket, String aMsg) {
        List<Worker> list = copyList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSocket() == aSocket) {
                list.get(i).sendMessage(aMsg);
            }
        }
    }

    private synchronized List<Worker> copyList() {
        return new ArrayList<Worker>(mList);
    }

    /**
     * Closes every worker before emptying the list.
     */
    public synchronized void closeAll() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).close();
        }
        mList.clear();
    }

    public synchronized boolean isAlive() {
        return !mList.isEmpty();
    }

    public synchronized void clear() {
        while (!mList.isEmpty()) {
            remove(0);
        }
        mList.clear();
    }

    /**
     * Scans from the newest worker down and cuts each stored address at its first ":", so a stored
     * "/a:5000" becomes "/a" and matches a new socket from "/a:6000". Only the first match is
     * removed and closed; its socket is returned, and null is returned when there is no match or
     * on an exception.
     */
    public synchronized Socket checkSocket(Socket socket) {

        Socket result = null;

        if (mList.size() != 0) {
            try {
                String address = socket.getRemoteSocketAddress().toString();
                for (int i = mList.size() - 1; i >= 0; i--) {

                    String ip = mList.get(i).getSocketAddress();
                    String[] str = ip.split(":");

                    if (str.length > 1 && str[0] != null) {
                        ip = str[0];
                    }

                    if (address != null && address.startsWith(ip + ":")) {
                        Worker worker = mList.remove(i);
                        result = worker.getSocket();
                        worker.close();
                        return result;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }

        return result;
    }
}
