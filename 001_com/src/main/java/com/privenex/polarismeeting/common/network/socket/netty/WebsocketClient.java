/*
 * Provides a WebSocket text client over Netty, with optional SSL and idle heartbeats, and takes
 * the URI, timeouts, SSL setting and callback handler from a subclass. startup blocks until the
 * TCP connection is up and the handshake future is done. The server's upgrade response then
 * arrives in messageReceived, which completes the handshake. After that, text frames go to the
 * ConferenceClientHandler, pings are answered and close frames close the channel. This object is
 * both pipeline factory and last handler, and shutdown closes the channel before freeing the
 * thread pools.
 */
package com.privenex.polarismeeting.common.network.socket.netty;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.http.HttpRequestEncoder;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseDecoder;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketVersion;
import org.jboss.netty.handler.ssl.SslHandler;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.CharsetUtil;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

public abstract class WebsocketClient extends IdleStateAwareChannelHandler implements ConferenceClient, ChannelPipelineFactory {
	/**
	 * Shared by every WebsocketClient instance for idle timing; shutdown does not stop it.
	 */
	private static Timer timer = new HashedWheelTimer();

	/**
	 * Assigned only after the connect in startup succeeds; it stays null if the connect throws.
	 */
	private Channel channel;
	private ChannelFactory factory;

	/**
	 * Each startup creates a new one from getUri. messageReceived checks whether it is complete to
	 * tell the upgrade response apart from later frames.
	 */
	private WebSocketClientHandshaker handshaker;

	/**
	 * Per-instance switch for console tracing; it stays false unless setDebug is called.
	 */
	private boolean DEBUG = false;

	public void setDebug(boolean debug) {
		DEBUG = debug;
	}

	@Override
	public void startup() throws Exception {
		// Uses version 13 with no subprotocol, extensions disallowed and no extra headers. getUri
		// must be non-null here, and it is read again below for host, port and scheme.
		handshaker = new WebSocketClientHandshakerFactory().newHandshaker(getUri(), WebSocketVersion.V13, null, false, null);
		
		// configure Client
		factory = new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool());

		// create a client socket channel
		ClientBootstrap bootstrap = new ClientBootstrap(factory);
		// The bootstrap calls getPipeline on this object for the new channel.
		bootstrap.setPipelineFactory(this);

		// set options
		bootstrap.setOption("tcpNoDelay", true);
		bootstrap.setOption("keepAlive", true);
		bootstrap.setOption("reuseAddress", false);
		// Connect attempts give up after 5000 ms.
		bootstrap.setOption("connectTimeoutMillis", 5000);

		// Create a new connection
		int port = getUri().getPort();
		if (port == -1) {
			port = "wss".equalsIgnoreCase(getUri().getScheme()) ? 443 : 80;
		}
		// Unlike the line-based client, startup waits for the connection: sync blocks and rethrows
		// the failure if the connect fails or times out.
		ChannelFuture future = bootstrap.connect(new InetSocketAddress(getUri().getHost(), port));
		future.sync();
		channel = future.getChannel();

		// handshake
		ChannelFuture handshakeFuture = handshaker.handshake(channel);
		// syncUninterruptibly rethrows a handshake failure. The server's upgrade reply is still
		// consumed later, in messageReceived.
		handshakeFuture.syncUninterruptibly();
		if (DEBUG) {
			System.out.println("WebsocketClient#startup : " + handshakeFuture.isSuccess());
		}
	}

	/**
	 * Same layout as the line-based client, except that HTTP codecs take the place of the line and
	 * string codecs. They carry the upgrade request and response, and messageReceived casts
	 * everything after that to WebSocketFrame.
	 */
	@Override
	public ChannelPipeline getPipeline() {
		// Create a default pipeline implementation
		ChannelPipeline pipeline = Channels.pipeline();

		// TCP SSL Functionality
		SSLContext context = SSLContextFactory.getInstance(getSsl());
		// A wss scheme alone does not add SSL; only a context for the getSsl value does, and the
		// scheme only picks the default port.
		if (context != null) { // service ssl
			SSLEngine engine = context.createSSLEngine();
			engine.setUseClientMode(true); // your are the client
			pipeline.addLast("ssl", new SslHandler(engine)); // add client SSL context
		}

		// TCP Keep Alive Functionality
		if ((getReadTimeout() > 0) || (getWriteTimeout() > 0)) {
			// Timeouts are in seconds, and zero turns that side off. For example, write 20 and
			// read 0 fires WRITER_IDLE after 20 s without outgoing data.
			pipeline.addLast("HeartBeart", new IdleStateHandler(timer, getReadTimeout(), getWriteTimeout(), 0));
		}

		// Decoder(2)
		pipeline.addLast("decoder", new HttpResponseDecoder());

		// Encoder(1)
		pipeline.addLast("encoder", new HttpRequestEncoder());

		// Handler(1)
		pipeline.addLast("ws-handler", this);
		// This instance is the last handler of every pipeline it builds.
		return pipeline;
	}

	@Override
	public void shutdown() throws Exception {
		// Shutdown gracefully
		if (channel != null) {
			// Waits for the close to complete before releasing the executors; before startup both
			// fields are null and nothing happens.
			channel.close().awaitUninterruptibly();
		}

		// release external resources
		if (factory != null) {
			factory.releaseExternalResources();
		}
	}

	public void close() {
		if (channel != null) {
			// Closes without waiting and keeps the factory's threads, unlike shutdown.
			channel.close();
		}
	}

	@Override
	public boolean isClosed() {
		// Only the TCP connection is checked, so the client can report alive before the WebSocket
		// handshake has finished.
		return !isAlive();
	}

	@Override
	public boolean isAlive() {
		return (channel != null) && channel.isConnected();
	}

	/**
	 * Every callback calls this without a null check, so a handler must be set before startup.
	 */
	public abstract ConferenceClientHandler getHandler();

	public abstract int getReadTimeout();

	public abstract String getSsl();

	public abstract int getWriteTimeout();

	public abstract URI getUri();

	@Override
	public void write(String message) throws Exception {
		if (DEBUG) {
			System.out.println("WebsocketClient#write : " + message);
		}
		if (isClosed()) {
			if (DEBUG) {
				System.out.println("WebsocketClient#write : Fail!!!!!!!!!!!!!!!!!!!!!!!!");
			}
			return;
		}
		// Each message is sent as one text frame with no delimiter added; for example,
		// write("join") sends a frame whose text is exactly join.
		ChannelFuture cf = channel.write(new TextWebSocketFrame(message));
		if (DEBUG) {
			System.out.println("WebsocketClient#write : " + cf.isSuccess());
		}
	}

	@Override
	public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		// Each super call forwards the event upstream first, then the handler is called with this
		// client.
		super.channelOpen(ctx, e);
		if (DEBUG) {
			System.out.println("WebsocketClient#channelOpen : " + channel);
		}
		getHandler().channelOpen(this);
	}

	@Override
	public void channelBound(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelBound(ctx, e);
		if (DEBUG) {
			System.out.println("WebsocketClient#channelBound : " + channel);
		}
		getHandler().channelBound(this);
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelConnected(ctx, e);
		if (DEBUG) {
			System.out.println("WebsocketClient#channelConnected : " + channel);
		}
		getHandler().channelConnected(this);
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelDisconnected(ctx, e);
		if (DEBUG) {
			System.out.println("WebsocketClient#channelDisconnected : " + channel);
		}
		getHandler().channelDisconnected(this);
	}

	@Override
	public void channelUnbound(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelUnbound(ctx, e);
		if (DEBUG) {
			System.out.println("WebsocketClient#channelUnbound : " + channel);
		}
		getHandler().channelUnbound(this);
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelClosed(ctx, e);
		if (DEBUG) {
			System.out.println("WebsocketClient#channelClosed : " + channel);
		}
		getHandler().channelClosed(this);
	}

	@Override
	public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) throws Exception {
		super.channelIdle(ctx, e);
		// Heartbeats are sent as text frames through write, not as WebSocket ping frames. Either
		// idle state sends one, and the handler hears about every idle event.
		if (e.getState() == IdleState.READER_IDLE) {
			// do something when reader idle
			write("HeartBeat");
		} else if (e.getState() == IdleState.WRITER_IDLE) {
			// do something when writer idle
			write("HeartBeat");
		}
		getHandler().channelIdle(this);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		// There is no super call here, so messages stop at this handler.
		if (DEBUG) {
			System.out.println("WebsocketClient#messageReceived : " + channel + " " + e.getMessage());
		}
		Channel ch = ctx.getChannel();
		// Before completion, the message must be the server's upgrade HttpResponse; any other type
		// fails the cast.
		if (!handshaker.isHandshakeComplete()) {
			handshaker.finishHandshake(ch, (HttpResponse) e.getMessage());
			if (DEBUG) {
				System.out.println("WebSocket Client connected!");
			}
		} else if (e.getMessage() instanceof HttpResponse) {
			// An HTTP response after the handshake counts as an error. The exception thrown below
			// is caught by the pipeline and delivered to exceptionCaught and then to the handler.
			// The status check only picks the debug text.
			HttpResponse response = (HttpResponse) e.getMessage();
			if (DEBUG) {
				int resultCode = response.getStatus().getCode();
				if (HttpResponseStatus.OK.equals(((HttpResponse) e.getMessage()).getStatus())) {
					System.out.println("Success message Response Code " + resultCode + " from Server");
				} else {
					System.out.println("Response error message Code " + resultCode + "from Server");
				}
			}
			throw new Exception("Unexpected HttpResponse (status=" + response.getStatus() + ", content=" + response.getContent().toString(CharsetUtil.UTF_8) + ")");
		} else {
			// Frame types other than the four below, such as binary or continuation frames, match
			// no branch and are ignored.
			WebSocketFrame frame = (WebSocketFrame) e.getMessage();
			if (frame instanceof TextWebSocketFrame) {
				TextWebSocketFrame textFrame = (TextWebSocketFrame) frame;
				if (DEBUG) {
					System.out.println("WebSocket Client received message: " + textFrame.getText());
				}
				// Only text frames reach the handler.
				getHandler().messageReceived(this, textFrame.getText());
			} else if (frame instanceof PongWebSocketFrame) {
				if (DEBUG) {
					System.out.println("WebSocket Client received pong");
				}
			} else if (frame instanceof CloseWebSocketFrame) {
				if (DEBUG) {
					System.out.println("WebSocket Client received closing");
				}
				// Closes the TCP channel directly, after which the disconnect and close callbacks
				// reach the handler.
				ch.close();
			} else if (frame instanceof PingWebSocketFrame) {
				if (DEBUG) {
					System.out.println("WebSocket Client received ping, response with pong");
				}
				// The pong echoes the ping's payload and is written straight to the channel,
				// bypassing write and its connected check.
				ch.write(new PongWebSocketFrame(frame.getBinaryData()));
			}
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		super.exceptionCaught(ctx, e);
		if (DEBUG) {
			System.out.println("WebsocketClient#exceptionCaught : " + channel);
		}
		// Only the cause reaches the handler, and the handler decides whether to close the client.
		getHandler().exceptionCaught(this, e.getCause());
	}
}
