/*
 * Callbacks through which the socket client and server hand each received text message, or a
 * numeric error code, to their owner.
 */
package com.privenex.polarismeeting.common.network.socket;

import java.net.Socket;

public abstract interface OnMessageListener {

    public abstract void onMessage(String aMsg);

    public abstract void onError(int aErrorCode);

    public abstract void onMessage(Socket aSocket, String aMsg);

    public abstract void onError(Socket aSocket, int aErrorCode);
}
