/*
 * Receives a ConferenceClient's connection lifecycle events, idle periods, incoming text messages
 * and errors. Each callback gets the client that raised it, so one handler can reply through
 * client.write and can serve several clients. Any callback may throw.
 */
package com.privenex.polarismeeting.common.network.socket.netty;

public interface ConferenceClientHandler {
	public void channelOpen(ConferenceClient client) throws Exception;

	public void channelBound(ConferenceClient client) throws Exception;

	public void channelConnected(ConferenceClient client) throws Exception;

	public void channelDisconnected(ConferenceClient client) throws Exception;

	public void channelUnbound(ConferenceClient client) throws Exception;

	public void channelClosed(ConferenceClient client) throws Exception;

	public void channelIdle(ConferenceClient client) throws Exception;

	public void messageReceived(ConferenceClient client, String message) throws Exception;

	public void exceptionCaught(ConferenceClient client, Throwable cause) throws Exception;
}
