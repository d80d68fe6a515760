/*
 * Bridges the app's colon-separated command strings and a TCP conference server reached through
 * TcpClientBase. The constructor configures the client, executing the task connects it in the
 * background, and sendMessages translates each command into a "target|payload" frame, some
 * payloads as JSON built with Gson. Inbound frames arrive in messageReceived, which splits off the
 * target prefix and hands plain text or a rebuilt presence line to the OnMessageListener. The
 * mIsConnected flag, set once an OPEN or JOIN frame is written and cleared on disconnect or
 * exception, gates every other outgoing command.
 */
package com.privenex.polarismeeting.common.network.socket;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.privenex.polarismeeting.common.network.socket.netty.ConferenceClient;
import com.privenex.polarismeeting.common.network.socket.netty.ConferenceClientHandler;
import com.privenex.polarismeeting.common.network.socket.netty.TcpClientBase;
import com.privenex.polarismeeting.common.util.Debug;

public class NettyTCPSocket extends AsyncTask<Void, Void, Void> implements ConferenceClientHandler {

	/**
	 * Socket Timeout 
	 */
	
	private final int READTIMEOUT 				= 30; 	//30
	private final int WRITETIMEOUT 				= 30; 	//30
	
	
	private TcpClientBase mClient;
	
	private Handler mViewerHandler				= null;
	private OnMessageListener mListener 		= null;
	/**
	 * True only after an OPEN or JOIN command has been written, not when the TCP channel connects,
	 * so commands sent before joining a room are silently dropped.
	 */
	private boolean mIsConnected 				= false;
	
	
	public NettyTCPSocket(String socketAddress, Handler handler, OnMessageListener onMessageListener) {
		
		this. mViewerHandler = handler;
		this.mListener = onMessageListener;
		
		mClient = new TcpClientBase(); 
		
		// Expects "host:port", optionally with a leading slash, e.g. "/host:5000" gives host
		// "host" and port 5000. A missing colon throws ArrayIndexOutOfBoundsException and a
		// non-numeric port throws NumberFormatException.
		String[] splitSocket = socketAddress.split(":");
		String ipAddress = splitSocket[0].replace("/", "");
		String port = splitSocket[1];
		
		mClient.setHost(ipAddress);
		mClient.setPort(Integer.parseInt(port));
		mClient.setHandler(this);
		mClient.setReadTimeout(READTIMEOUT);
		mClient.setWriteTimeout(WRITETIMEOUT);
		
	}
	
	public void close() {
		// Shutdown failures are printed and swallowed, so close never throws to its caller.
		try {
			mClient.shutdown();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isClosed() {
		return mClient.isClosed();
	}
	
	public boolean isAlive() {
		return mClient.isAlive();
	}
	
	public void startPingTimer() {
	} 
	
	public void stopPingTimer() {
	}
	

	@Override
	protected Void doInBackground(Void... params) {
		
		try {
			// Runs on the AsyncTask worker thread; a startup failure is printed and reported to
			// the listener as error 5, and no connect callback follows.
			mClient.startup();
			
		} catch (Exception e) {
			e.printStackTrace();
			if (mListener != null)
				mListener.onError(5);
		}
		return null;
	}

	public void sendMessages(String message) throws Exception {
		
		if (mClient == null)
			return;
		
		if (message == null || message.equals(""))
			return;
		
		Debug.livePT("sendMessages STRING : " + message);
		
		String jsonString ="";
		
		// Only OPEN and JOIN pass before a session exists. They need exactly three fields; any
		// other count sends nothing and leaves mIsConnected unchanged.
		if ( message.startsWith("SOCKET_OPEN") || message.startsWith("SOCKET_JOIN") ) {
			
			String[] sParamArray = message.split(":");
			
			//현재는 commandType, roomid, userid
			if(sParamArray.length ==3 ){
			
				//command String Replace
				String sCommand = sParamArray[0].replace("SOCKET_", "");
				String sRoomid= sParamArray[1];
				String sUserid = sParamArray[2];
				
				Gson gson = new Gson();
				ConvertedReqCommand cmd = new ConvertedReqCommand(sRoomid, sUserid, sCommand);
				jsonString = "Server|" +gson.toJson(cmd);
				
				mClient.write(jsonString);
				
				Debug.livePT("sendMessages JSON : " + jsonString);
				
				// Set after the write returns, so a write that throws leaves the session closed.
				mIsConnected = true;
			}
				
		} else  if( mIsConnected ) {


			// Each branch below indexes split fields directly; a message with fewer fields than
			// its layout throws ArrayIndexOutOfBoundsException to the caller. The first matching
			// prefix wins.
			if ( message.startsWith("REQ_INFO")) {
				//0:Command 1:userid
				String[] sParamArray = message.split(":");
				
				String sUserid = sParamArray[1];
				
				Gson gson = new Gson();
				ConvertedReqInfo cmd = new ConvertedReqInfo(sUserid);
				
				jsonString = "Admin|" + gson.toJson(cmd);
				
				mClient.write(jsonString);
			
			
			}else if ( message.startsWith("RES_INFO")) {
				
				
				//0:Command	 1:targetUserid 2:filename 3:maxPage 4:maxZoomLevel 5:currPos 6:currZoomLevel
				String[] sParamArray = message.split(":"); 
				
				String sUserid = sParamArray[1];
				String sFilename = sParamArray[2];
				String sMaxPage = sParamArray[3];
				String sMaxZoom = sParamArray[4];
				String sCurrPos = sParamArray[5];
				String sCurrZm = sParamArray[6];
				
				// Sent as plain text, not JSON, addressed to the target user id as the frame
				// prefix.
				jsonString = sUserid + "|" + "RES_INFO" + ":" + sFilename + ":" + sMaxPage + ":" + sMaxZoom + ":" + sCurrPos + ":" + sCurrZm  ;
				
				mClient.write(jsonString);
				
			}else  if ( message.startsWith("SOCKET_HOST")) {
				//0 : SocketHostCommand 1 : UserId 2 : roomid
				String[] stParamArray = message.split(":");
				
				String sRoomHostId = stParamArray[1];
				String sRoomId = stParamArray[2];
				
				// 서버에게 Presense 변경 
				
				Gson gson = new Gson();
				// Reuses the request type with command "HOST" to tell the server which user hosts
				// the room.
				ConvertedReqCommand cmd = new ConvertedReqCommand(sRoomId, sRoomHostId, "SOCKET_HOST".replace("SOCKET_", ""));
				jsonString = "Server|" + gson.toJson(cmd);
				mClient.write(jsonString);
				
				
			}else if ( message.startsWith("HANDOVER")) {
				
				//0:Command 1:hostid 2:roomid 3:filename 4:maxPage 5:maxZoomLevel 6:currPage 7:currZoomLevel
				String[] sParamArray = message.split(":"); 
				String sHostid = sParamArray[1];
				String sRoomid = sParamArray[2];
				String sFilename = sParamArray[3];
				String sMaxPage = sParamArray[4];
				String sMaxZoom = sParamArray[5];
				String sCurrPage = sParamArray[6];
				String sCurrZm = sParamArray[7];
				
				// Two frames go out: a broadcast of the document state without the room id, then
				// the same HOST request the SOCKET_HOST branch sends.
				mClient.write("All|HANDOVER" + ":" + sHostid + ":" + sFilename + ":" + sMaxPage + ":" + sMaxZoom + ":" + sCurrPage + ":" + sCurrZm  );
				
				Gson gson = new Gson();
				ConvertedReqCommand cmd = new ConvertedReqCommand(sRoomid, sHostid, "SOCKET_HOST".replace("SOCKET_", ""));
				jsonString = "Server|" + gson.toJson(cmd);
				mClient.write(jsonString);
				
				
			}else  if ( message.startsWith("END")) {
				
				//0:END 1:userId 2:roomid
				String[] sParamArray = message.split(":");
				String sUserid = sParamArray[1];
				String sRoomId = sParamArray[2];
				
				Gson gson = new Gson();
				// END maps to a server command "EXIT" for the given user and room.
				ConvertedReqCommand cmd = new ConvertedReqCommand(sRoomId, sUserid, "SOCKET_EXIT".replace("SOCKET_", ""));
				jsonString = "Server|" + gson.toJson(cmd);
	
				mClient.write(jsonString);
				
			}else if ( message.startsWith("CHANGE")) {
				
				
				//0:CHANGE 1:userId
				String[] sParamArray = message.split(":"); 
				String sUserid = sParamArray[1];
				
				jsonString = sUserid + "|" + "CHANGE" + ":" + sUserid  ;
				
				mClient.write(jsonString);
			
			}else if ( message.startsWith("CONFIRM")) {
				
				
				//0:CONFIRM 1:userId
				String[] sParamArray = message.split(":"); 
				String sUserid = sParamArray[1];
				
				Gson gson = new Gson();
				ConvertedConfirm cmd = new ConvertedConfirm(sUserid);
				jsonString = "Admin|"+ gson.toJson(cmd);
				mClient.write(jsonString);
			
			}else if ( message.startsWith("GIVEANNOUNCE")) {
				
				
				//0:GIVEANNOUNCE 1:userId
				String[] sParamArray = message.split(":"); 
				String sUserid = sParamArray[1];
				
				jsonString = sUserid + "|" + "GIVEANNOUNCE" ;
				
				mClient.write(jsonString);	
			
			}else if ( message.startsWith("RES_GIVEANNOUNCE")) {
				
					
					//0:RES_GIVEANNOUNCE 1:(YES/NO) 2:userId
					String[] sParamArray = message.split(":"); 
					String sAnswer = sParamArray[1];
					String sUserid = sParamArray[2];
					
					// A YES answer is broadcast to all members; any other answer goes only to the
					// frame target "Admin".
					if(  sAnswer.equals("YES")){
						
						jsonString = "All|RES_GIVEANNOUNCE" + ":" + sAnswer + ":" + sUserid ;
						
						mClient.write(jsonString);	
						
					}else{
						
						jsonString = "Admin|RES_GIVEANNOUNCE" + ":" + sAnswer + ":" + sUserid ;
						
						mClient.write(jsonString);	
						
					}
					
				
			}else if ( message.startsWith("TAKEANNOUNCE")) {
				
				
				//0:TAKEANNOUNCE 1:userid
				String[] sParamArray = message.split(":"); 
				String sUserid = sParamArray[1];
				
				jsonString = sUserid + "|" + "TAKEANNOUNCE" ;
				
				mClient.write(jsonString);	
			
			}else if ( message.startsWith("RES_TAKEANNOUNCE")) {
				
				
				//0:RES_TAKEANNOUNCE 1:userid
				String[] sParamArray = message.split(":"); 
				String sUserid = sParamArray[1];
				
				jsonString = "All|RES_TAKEANNOUNCE" + ":" + sUserid ;
				
				mClient.write(jsonString);	
			
			}else if ( message.startsWith("GETANNOUNCE")) {
				
				
				//0:GETANNOUNCE 1:userid
				String[] sParamArray = message.split(":"); 
				String sUserid = sParamArray[1];
				
				jsonString = "Admin" + "|" + "GETANNOUNCE" + ":" + sUserid ;
				
				mClient.write(jsonString);	
			
			}else if ( message.startsWith("RES_GETANNOUNCE")) {
			
				//0:RES_GETANNOUNCE 1:(YES/NO) 2:userid
				String[] sParamArray = message.split(":"); 
				String sAnswer = sParamArray[1];
				String sUserid = sParamArray[2];
				
				// YES is broadcast with the user id, while any other answer is sent only to that
				// user and omits the id.
				if(  sAnswer.equals("YES")){
					
					jsonString = "All|RES_GETANNOUNCE" + ":" + sAnswer  + ":" + sUserid  ;
					
					mClient.write(jsonString);	
					
				}else{
					
					jsonString =  sUserid  + "|" + "RES_GETANNOUNCE" + ":" + sAnswer ;
					
					mClient.write(jsonString);	
					
				}
				
			
			}else{
			
				// Any unrecognised command is broadcast unchanged behind the "All|" prefix.
				jsonString = "All|" + message;
				mClient.write(jsonString);
			}
			
			

			// Logs the last frame built; for HANDOVER that is the server request, not the
			// broadcast.
			Debug.livePT("sendMessages JSON : " + jsonString);
		}
		
	} 
	
	@Override
	public void channelOpen(ConferenceClient client) throws Exception {
		Debug.livePT("channelOpen");
	}

	@Override
	public void channelBound(ConferenceClient client) throws Exception {
		Debug.livePT("channelBound");
	}

	@Override
	public void channelConnected(ConferenceClient client) throws Exception {
		Debug.livePT("channelConnected");
		
		// Handler delivers this fixed message code on its own looper thread, telling the viewer
		// side the TCP channel is up.
		mViewerHandler.sendEmptyMessage(335544320);
		
	}
	
	@Override
	public void channelDisconnected(ConferenceClient client) throws Exception {
		Debug.livePT("channelDisconnected");
		
		// Error 6 is reported only if a room session had been opened. The listener is then dropped
		// so no later onError reaches it, and the flag reset makes sendMessages accept only OPEN
		// or JOIN again.
		if (mListener != null && mIsConnected) {
			mListener.onError(6);
		}
		mListener = null;
		mIsConnected = false;
	}

	@Override
	public void channelUnbound(ConferenceClient client) throws Exception {
		Debug.livePT("channelUnbound");
	}

	@Override
	public void channelClosed(ConferenceClient client) throws Exception {
		Debug.livePT("channelClosed");
		
		
	}

	@Override
	public void channelIdle(ConferenceClient client) throws Exception {
		Debug.livePT("channelIdle - HeartBeat");
		

	}

	@Override
	public void exceptionCaught(ConferenceClient client, Throwable cause) throws Exception {
		Debug.livePT("exceptionCaught");
		// Clearing the flag before closing stops further non-open commands; the listener still
		// gets error 5 because it is not cleared here.
		mIsConnected = false;
		
		mClient.close();
		if (mListener != null)
			mListener.onError(5);
	}

	@Override
	public void messageReceived(ConferenceClient client, String msg) throws Exception {
		
		Debug.livePT("messageReceived JSON : " + msg);
		
	
		
		// trim removes surrounding whitespace before the prefix is searched for.
		String bypassMessage = msg.replaceAll("\n | \r | \t","").trim();    
		
		//메시지 서버 수신시 서버에서 붙이는 Prefix에 따라 패킷 구분..
		Integer pos = bypassMessage.indexOf("|");
		String sPrifix ;
		
		if(pos  > -1 ){
			sPrifix = bypassMessage.substring(0, pos);
		}else{
			// A frame without any "|" is treated as a bypass and forwarded whole; a literal
			// "bypass|" prefix takes the same path with the prefix removed.
			sPrifix = "bypass";
		}
		
		if(pos  > -1 ){
			bypassMessage = bypassMessage.substring(pos+1);
		}
		
		if(sPrifix.equals("bypass")){
			
			//1. 바이패스..
			mListener.onMessage(bypassMessage);
			Debug.livePT("messageReceived STRING : " + bypassMessage);
			
		}else if(sPrifix.equals("Server")){
			//서버에서 온 패킷...

			Gson gson = new Gson();
			
			// The body is Gson-parsed into the response type, whose host and member list rebuild a
			// presence line.
			ConvertedResCommand response = gson.fromJson(bypassMessage, ConvertedResCommand.class);
			
			String sHostId = response.getHost();
			
			String[] sMembers = response.getMembers();
			String sUserIds = "";
				
			// The host is skipped and the others are joined with "|": host "a", members
			// ["a","b","c"] gives "b|c", delivered as "PRESENCE:a|b|c".
			for(int i = 0; i <sMembers.length; i++){
				
				if (sHostId.equals(sMembers[i])) 
					continue;

				sUserIds += sMembers[i];
				
				if(i != sMembers.length - 1 ){
					sUserIds += "|";
				}
			}
	
			mListener.onMessage("PRESENCE:" + sHostId + "|" + sUserIds );
			Debug.livePT("messageReceived STRING : " + "PRESENCE:" + sHostId + "|" + sUserIds );
			
		}
		//그외의 Prifix는 없다고 가정..
		
	}

}
