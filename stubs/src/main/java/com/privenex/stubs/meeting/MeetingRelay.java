package com.privenex.stubs.meeting;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpRequestDecoder;
import org.jboss.netty.handler.codec.http.HttpResponseEncoder;
import org.jboss.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;

/**
 * Stand-in for the meeting service's live relay (the room's "processSocket"): a websocket server
 * on 127.0.0.1 that carries text frames "target|payload".
 * <ul>
 * <li>"Server|{room, user, command}": OPEN makes the user the room's host, JOIN adds a member,
 * HOST hands the host role over, EXIT removes the user and ends a leaving user's connection.
 * Every change is answered to all the room's connections with "Server|{host, members}" (presence).
 * When the last member has left (EXIT or a closed connection), the meeting ends on the server
 * (MeetingServer.closeRoom).</li>
 * <li>"All|payload" goes to every other connection of the sender's room, "Admin|payload" to the
 * room's host, "user|payload" to that user in the room; the payload is forwarded bare.</li>
 * </ul>
 */
public class MeetingRelay {

	private static class Room {
		String host;
		final Map<String, Channel> members = new LinkedHashMap<String, Channel>();
	}

	private static class Peer {
		String room;
		String user;
		WebSocketServerHandshaker handshaker;
	}

	private final MeetingServer mServer;	// ends a room whose last member has left; null for a relay alone
	private final Map<String, Room> mRooms = new LinkedHashMap<String, Room>();
	private final Map<Channel, Peer> mPeers = new ConcurrentHashMap<Channel, Peer>();
	private ServerBootstrap mBootstrap;
	private Channel mServerChannel;
	private int mPort;

	public MeetingRelay() {
		this(null);
	}

	MeetingRelay(MeetingServer server) {
		mServer = server;
	}

	public void start(int port) {
		mBootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		mBootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				ChannelPipeline pipeline = Channels.pipeline();
				pipeline.addLast("decoder", new HttpRequestDecoder());
				pipeline.addLast("aggregator", new HttpChunkAggregator(65536));
				pipeline.addLast("encoder", new HttpResponseEncoder());
				pipeline.addLast("relay", new RelayHandler());
				return pipeline;
			}
		});
		mServerChannel = mBootstrap.bind(new InetSocketAddress("127.0.0.1", port));
		mPort = ((InetSocketAddress)mServerChannel.getLocalAddress()).getPort();
	}

	public int getPort() {
		return mPort;
	}

	public void stop() {
		for (Channel channel : mPeers.keySet())
			channel.close().awaitUninterruptibly();
		if (mServerChannel != null)
			mServerChannel.close().awaitUninterruptibly();
		if (mBootstrap != null)
			mBootstrap.releaseExternalResources();
	}

	/** Users now connected to the room, the host first if connected. */
	public synchronized List<String> getPresence(String room) {
		List<String> list = new ArrayList<String>();
		Room r = mRooms.get(room);
		if (r != null) {
			list.addAll(r.members.keySet());
			if (list.remove(r.host))
				list.add(0, r.host);		// the host that OPEN or a hand-over (HOST) made
		}
		return list;
	}

	private class RelayHandler extends SimpleChannelUpstreamHandler {
		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			Object message = e.getMessage();
			Channel channel = ctx.getChannel();
			if (message instanceof HttpRequest) {
				HttpRequest request = (HttpRequest)message;
				String location = "ws://" + request.headers().get(HttpHeaders.Names.HOST) + request.getUri();
				WebSocketServerHandshakerFactory factory = new WebSocketServerHandshakerFactory(location, null, false);
				WebSocketServerHandshaker handshaker = factory.newHandshaker(request);
				if (handshaker == null) {
					factory.sendUnsupportedWebSocketVersionResponse(channel);
					return;
				}
				Peer peer = new Peer();
				peer.handshaker = handshaker;
				mPeers.put(channel, peer);
				handshaker.handshake(channel, request);
			} else if (message instanceof CloseWebSocketFrame) {
				Peer peer = mPeers.get(channel);
				if (peer != null)
					peer.handshaker.close(channel, (CloseWebSocketFrame)message);
				else
					channel.close();
			} else if (message instanceof PingWebSocketFrame) {
				channel.write(new PongWebSocketFrame(((PingWebSocketFrame)message).getBinaryData()));
			} else if (message instanceof TextWebSocketFrame) {
				onText(channel, ((TextWebSocketFrame)message).getText());
			}
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			Peer peer = mPeers.remove(ctx.getChannel());
			if (peer != null && peer.room != null)
				leave(peer.room, peer.user, ctx.getChannel());
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			ctx.getChannel().close();
		}
	}

	private void onText(Channel channel, String text) {
		Peer peer = mPeers.get(channel);
		int pos = text.indexOf('|');
		if (peer == null || pos < 0)
			return;		// keep-alive ("HeartBeat") and frames without a target carry nothing to relay

		String target = text.substring(0, pos);
		String payload = text.substring(pos + 1);

		if ("Server".equals(target)) {
			onCommand(channel, peer, payload);
			return;
		}
		if (peer.room == null)
			return;

		List<Channel> receivers = new ArrayList<Channel>();
		synchronized (this) {
			Room room = mRooms.get(peer.room);
			if (room == null)
				return;
			if ("All".equals(target)) {
				for (Channel c : room.members.values())
					if (c != channel)
						receivers.add(c);
			} else if ("Admin".equals(target)) {
				Channel host = room.host == null ? null : room.members.get(room.host);
				if (host != null && host != channel)
					receivers.add(host);
			} else {
				Channel c = room.members.get(target);
				if (c != null)
					receivers.add(c);
			}
		}
		for (Channel c : receivers)
			c.write(new TextWebSocketFrame(payload));
	}

	private void onCommand(Channel channel, Peer peer, String json) {
		String roomId;
		String user;
		String command;
		boolean ended = false;
		try {
			JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
			roomId = obj.get("room").getAsString();
			user = obj.get("user").getAsString();
			command = obj.get("command").getAsString();
		} catch (RuntimeException e) {
			return;
		}

		synchronized (this) {
			Room room = mRooms.get(roomId);
			if ("OPEN".equals(command) || "JOIN".equals(command)) {
				if (room == null) {
					room = new Room();
					mRooms.put(roomId, room);
				}
				peer.room = roomId;
				peer.user = user;
				room.members.put(user, channel);
				if ("OPEN".equals(command) || room.host == null)
					room.host = user;
			} else if ("HOST".equals(command)) {
				if (room == null || !room.members.containsKey(user))
					return;
				room.host = user;
			} else if ("EXIT".equals(command)) {
				if (room == null)
					return;
				room.members.remove(user);
				if (user.equals(peer.user))
					peer.room = null;
				if (user.equals(room.host))
					room.host = room.members.isEmpty() ? null : room.members.keySet().iterator().next();
				if (room.members.isEmpty()) {
					mRooms.remove(roomId);
					ended = true;
				}
			} else {
				return;
			}
		}
		if (ended)
			end(roomId);
		sendPresence(roomId);
		if ("EXIT".equals(command) && user.equals(peer.user))
			channel.close();
	}

	private void leave(String roomId, String user, Channel channel) {
		boolean ended = false;
		synchronized (this) {
			Room room = mRooms.get(roomId);
			if (room == null || room.members.get(user) != channel)
				return;
			room.members.remove(user);
			if (user.equals(room.host))
				room.host = room.members.isEmpty() ? null : room.members.keySet().iterator().next();
			if (room.members.isEmpty()) {
				mRooms.remove(roomId);
				ended = true;
			}
		}
		if (ended)
			end(roomId);
		sendPresence(roomId);
	}

	/** The room's last member has left: the meeting ends on the server (and enters its members' history). */
	private void end(String roomId) {
		if (mServer != null)
			mServer.closeRoom(roomId);
	}

	private void sendPresence(String roomId) {
		String frame;
		List<Channel> receivers;
		synchronized (this) {
			Room room = mRooms.get(roomId);
			if (room == null)
				return;
			JsonObject presence = new JsonObject();
			presence.addProperty("host", room.host);
			JsonArray members = new JsonArray();
			for (String member : room.members.keySet())
				members.add(member);
			presence.add("members", members);
			frame = "Server|" + presence.toString();
			receivers = new ArrayList<Channel>(room.members.values());
		}
		for (Channel c : receivers)
			c.write(new TextWebSocketFrame(frame));
	}
}
