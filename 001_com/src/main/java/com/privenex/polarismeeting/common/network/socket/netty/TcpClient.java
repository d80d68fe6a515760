/*
 * Provides a line-based text client over a Netty NIO socket, with optional SSL and idle
 * heartbeats, and leaves host, port, timeouts, SSL setting and callback handler to a subclass.
 * startup builds a bootstrap that uses this object as its pipeline factory, so every pipeline ends
 * with this same instance as its handler. Incoming bytes pass through SSL, idle detection, line
 * framing and UTF-8 decoding. Each Netty callback is then forwarded to the ConferenceClientHandler
 * with this client as argument. write appends CRLF and sends on the channel kept from startup, and
 * shutdown closes that channel before freeing the thread pools.
 */
package com.privenex.polarismeeting.common.network.socket.netty;

import java.net.InetSocketAddress;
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
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.jboss.netty.handler.codec.string.StringEncoder;
import org.jboss.netty.handler.ssl.SslHandler;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.CharsetUtil;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

public abstract class TcpClient extends IdleStateAwareChannelHandler implements ConferenceClient, ChannelPipelineFactory {
	/**
	 * Shared by every TcpClient instance for idle timing; HashedWheelTimer runs its own worker
	 * thread, and shutdown does not stop it.
	 */
	private static Timer timer = new HashedWheelTimer();

	/**
	 * Assigned in startup from the connect future before the connection completes; it stays null
	 * until then, which isAlive and shutdown check for.
	 */
	private Channel channel;
	private ChannelFactory factory;

	/**
	 * Per-instance switch for console tracing in write and most callbacks; it stays false unless
	 * setDebug is called.
	 */
	private boolean DEBUG = false;

	public void setDebug(boolean debug) {
		DEBUG = debug;
	}

	@Override
	public void startup() throws Exception {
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
		// Connect attempts give up after 5000 ms. The connect below is asynchronous and its future
		// is not awaited, so startup returns before the socket is connected, isAlive can be false
		// right afterwards, and a failed connect does not throw here.
		bootstrap.setOption("connectTimeoutMillis", 5000);

		// Create a new connection
		channel = bootstrap.connect(new InetSocketAddress(getHost(), getPort())).getChannel();
	}

	/**
	 * Upstream data passes the handlers in the order they are added, SSL first and this client
	 * last. Writes go the other way, from this client down through the string encoder to SSL. Each
	 * call builds a fresh pipeline, so settings are read again for every new channel.
	 */
	@Override
	public ChannelPipeline getPipeline() {
		// Create a default pipeline implementation
		ChannelPipeline pipeline = new DefaultChannelPipeline();

		// TCP SSL Functionality
		SSLContext context = SSLContextFactory.getInstance(getSsl());
		// SSL is added only when SSLContextFactory yields a context for the getSsl value;
		// otherwise the socket carries plain text.
		if (context != null) { // service ssl
			SSLEngine engine = context.createSSLEngine();
			engine.setUseClientMode(true); // your are the client
			pipeline.addLast("ssl", new SslHandler(engine)); // add client SSL context
		}

		// TCP Keep Alive Functionality
		if ((getReadTimeout() > 0) || (getWriteTimeout() > 0)) {
			// Timeouts are in seconds, and zero turns that side off. For example, read 30 and
			// write 0 gives READER_IDLE events after 30 s without incoming data and no writer
			// events. The all-idle slot is 0, so ALL_IDLE never fires.
			pipeline.addLast("HeartBeart", new IdleStateHandler(timer, getReadTimeout(), getWriteTimeout(), 0));
		}

		// Decoder(2)
		pipeline.addLast("frameDecoder", new DelimiterBasedFrameDecoder(8192, Delimiters.lineDelimiter()));

		// Decoder(1)
		pipeline.addLast("stringDecoder", new StringDecoder(CharsetUtil.UTF_8));

		// Encoder(1)
		pipeline.addLast("stringEncoder", new StringEncoder(CharsetUtil.UTF_8));

		// Handler(1)
		pipeline.addLast("handler", this);
		// With these handlers, messageReceived gets one line per event as a String without its
		// CR/LF. A line of more than 8192 bytes without a delimiter makes the frame decoder raise
		// an error, and that error reaches exceptionCaught.
		return pipeline;
	}

	/**
	 * Waits for the close to complete, then releases the factory's executors. Before startup both
	 * fields are null and nothing happens.
	 */
	@Override
	public void shutdown() throws Exception {
		// Shutdown gracefully
		if (channel != null) {
			channel.close().awaitUninterruptibly();
		}

		// release external resources
		if (factory != null) {
			factory.releaseExternalResources();
		}
	}

	/**
	 * Starts closing without waiting and keeps the factory and its threads, unlike shutdown; the
	 * close callbacks still reach the handler.
	 */
	public void close() {
		if (channel != null) {
			channel.close();
		}
	}

	@Override
	public boolean isClosed() {
		// Any state that is not connected counts as closed, including before startup and while the
		// connect is still pending.
		return !isAlive();
	}

	@Override
	public boolean isAlive() {
		return (channel != null) && channel.isConnected();
	}

	/**
	 * Subclasses supply the connection settings. startup reads host and port, and getPipeline
	 * reads the SSL and timeout values for each channel.
	 */
	public abstract String getHost();

	public abstract int getPort();

	public abstract int getReadTimeout();

	public abstract String getSsl();

	public abstract int getWriteTimeout();

	@Override
	public void write(String message) throws Exception {
		if (DEBUG) {
			System.out.println("TcpClient#write : " + message);
		}
		// Messages are dropped silently while not connected, including heartbeats from
		// channelIdle.
		if (isClosed()) {
			if (DEBUG) {
				System.out.println("TcpClient#write : Fail!!!!!!!!!!!!!!!!!!!!!!!!");
			}
			return;
		}
		// The CRLF ends the message as a line, the same framing used for reading; for example,
		// write("join") sends "join\r\n". The write is asynchronous, so the isSuccess printed
		// below can be false even when the send later succeeds.
		ChannelFuture cf = channel.write(message + "\r\n");
		if (DEBUG) {
			System.out.println("TcpClient#write : " + cf.isSuccess());
		}
	}

	/**
	 * Every callback below calls this without a null check, so a handler must be set before
	 * startup.
	 */
	public abstract ConferenceClientHandler getHandler();

	@Override
	public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		// Each super call first forwards the event upstream past this last handler. The
		// ConferenceClientHandler is then called with this client rather than the Netty context.
		super.channelOpen(ctx, e);
		if (DEBUG) {
			System.out.println("TcpClient#channelOpen : " + channel);
		}
		getHandler().channelOpen(this);
	}

	@Override
	public void channelBound(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelBound(ctx, e);
		if (DEBUG) {
			System.out.println("TcpClient#channelBound : " + channel);
		}
		getHandler().channelBound(this);
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelConnected(ctx, e);
		if (DEBUG) {
			System.out.println("TcpClient#channelConnected : " + channel);
		}
		getHandler().channelConnected(this);
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelDisconnected(ctx, e);
		if (DEBUG) {
			System.out.println("TcpClient#channelDisconnected : " + channel);
		}
		getHandler().channelDisconnected(this);
	}

	@Override
	public void channelUnbound(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelUnbound(ctx, e);
		if (DEBUG) {
			System.out.println("TcpClient#channelUnbound : " + channel);
		}
		getHandler().channelUnbound(this);
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelClosed(ctx, e);
		if (DEBUG) {
			System.out.println("TcpClient#channelClosed : " + channel);
		}
		getHandler().channelClosed(this);
	}

	@Override
	public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) throws Exception {
		// A READER_IDLE or WRITER_IDLE event sends a heartbeat line through write. The handler is
		// told about every idle event, whether or not a heartbeat was sent.
		super.channelIdle(ctx, e);
		if (e.getState() == IdleState.READER_IDLE) {
			// do something when reader idle
			write("HeartBeat\r\n");
		} else if (e.getState() == IdleState.WRITER_IDLE) {
			// do something when writer idle
			write("HeartBeat\r\n");
		}
		getHandler().channelIdle(this);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		super.messageReceived(ctx, e);
		if (DEBUG) {
			System.out.println("TcpClient#messageReceived : " + channel + " " + e.getMessage().toString());
		}
		// StringDecoder has already turned the frame into a String, so toString yields the line
		// itself.
		String message = e.getMessage().toString();
		getHandler().messageReceived(this, message);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		super.exceptionCaught(ctx, e);
		if (DEBUG) {
			System.out.println("TcpClient#exceptionCaught : " + channel);
		}
		// Only the cause reaches the handler, and the handler decides whether to close the client.
		getHandler().exceptionCaught(this, e.getCause());
	}
}
