/*
 * Keeps the TcpClient settings in plain fields filled by setters, so one object can be configured
 * and then started. The setters must run before startup, because startup reads host and port and
 * the pipeline reads the timeouts and SSL setting. Unset timeouts stay 0, which leaves idle
 * handling off.
 */
package com.privenex.polarismeeting.common.network.socket.netty;

public class TcpClientBase extends TcpClient {
	private ConferenceClientHandler handler ;
	private String host ;
	private int port ;
	private int readtimeout ;
	private int writetimeout ;
	private String ssl ;
	
	@Override
	public String getHost() {
		return host ;
	}

	public void setHost(String host) {
		this.host = host;
	}

	@Override
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public int getReadTimeout() {
		return readtimeout;
	}
	
	public void setReadTimeout(int timeout) {
		this.readtimeout = timeout ;
	}

	@Override
	public int getWriteTimeout() {
		return writetimeout;
	}

	public void setWriteTimeout(int timeout) {
		this.writetimeout = timeout ;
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
