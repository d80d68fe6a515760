/*
 * Declares the start, stop, send and liveness operations a conference connection offers, whatever
 * transport carries it.
 */
package com.privenex.polarismeeting.common.network.socket.netty;

public interface ConferenceClient {
	public void startup() throws Exception;

	public void shutdown() throws Exception;

	public void write(String message) throws Exception;

	public boolean isAlive();

	public boolean isClosed();
}
