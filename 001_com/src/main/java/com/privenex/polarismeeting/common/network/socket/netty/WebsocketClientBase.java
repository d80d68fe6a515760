/*
 * Keeps the WebsocketClient settings in plain fields filled by setters before startup. startup
 * reads the URI for the handshake, host and port, while each pipeline reads the SSL setting and
 * timeouts. Those default to null and 0, which leaves idle handling off.
 */
package com.privenex.polarismeeting.common.network.socket.netty;

import java.net.URI;

public class WebsocketClientBase extends WebsocketClient {
	private ConferenceClientHandler handler;
	private int readtimeout;
	private int writetimeout;
	private String ssl;
	private URI uri;

	@Override
	public URI getUri() {
		return uri;
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}

	@Override
	public int getReadTimeout() {
		return readtimeout;
	}

	public void setReadTimeout(int timeout) {
		readtimeout = timeout;
	}

	@Override
	public int getWriteTimeout() {
		return writetimeout;
	}

	public void setWriteTimeout(int timeout) {
		writetimeout = timeout;
	}

	@Override
	public String getSsl() {
		return ssl;
	}

	public void setSsl(String ssl) {
		this.ssl = ssl;
	}

	@Override
	public ConferenceClientHandler getHandler() {
		return handler;
	}

	public void setHandler(ConferenceClientHandler handler) {
		this.handler = handler;
	}
}
