/*
 * Sets up one network transport for a live presentation session and turns the text lines it
 * receives into Android Handler messages. enableNetwork picks the transport from the network type
 * and the project type: a TCP server on a fixed port, a TCP client, or a web socket. The send,
 * close, status and ping methods then route to whichever transport those same two fields select.
 * Incoming lines reach one of two listener objects, which match a command prefix, cut off the
 * payload and post a numbered message to the viewer handler. The live PT type is read on every
 * line and decides which commands the client listener accepts.
 */
package com.privenex.polarismeeting.common.network.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.meeting.xml.BaseXML;
import com.privenex.polarismeeting.meeting.xml.WELCOME;
import com.privenex.polarismeeting.meeting.xml.control.XmlParser;
import com.privenex.polarismeeting.meeting.xml.holder.WELCOME_Holder;

import java.net.Socket;

public class NetworkManager 
{
	/**
	 * Role chosen in enableNetwork: SERVER accepts peers on PORT, and CLIENT connects out.
	 */
	public static final int SERVER = 0;
	public static final int CLIENT = 1;
	
	// Error code
	public static final int CLIENT_ERROR_CREATE = 1;
	/**
	 * Codes 1 to 5 each map to their own error string in mClientListener.onError. Codes 6, 7 and 8
	 * share the disconnect string but take different follow-up paths there.
	 */
	public static final int CLIENT_ERROR_READ = 2;
	public static final int CLIENT_ERROR_WRITE = 3;
	public static final int CLIENT_ERROR_CLOSE = 4;
	public static final int CLIENT_ERROR_PING = 5;
	public static final int CLIENT_ERROR_DISCONNECTED = 6;
	public static final int CLIENT_ERROR_DISCONNECTED_BY = 7;
	public static final int CLIENT_ERROR_INVALIDATE_CONF = 8;
	/**
	 * Server codes start at 10, apart from the client range 1 to 8. mServerListener.onError
	 * handles CREATE and CLOSE, its socket overload handles the per-client codes, and any other
	 * code gets the label ServerListener.
	 */
	public static final int SERVER_ERROR_CREATE = 10;
	public static final int SERVER_ERROR_READ = 11;
	public static final int SERVER_ERROR_WRITE = 12;
	public static final int SERVER_ERROR_CLOSE = 13;
	public static final int SERVER_ERROR_PING = 14;
	public static final int SERVER_ERROR_CLIENT_CLOSE = 15;
	public static final int SERVER_ERROR_UPLOAD = 16;
	public static final int SERVER_ERROR_DISCONNECTED = 17;
	
	/**
	 * Used both for the TCP server and for the TCP client's target, so both ends of that transport
	 * must agree on it. getPort exposes it.
	 */
	private static final int PORT = 30000;
	
	private Context mContext = null;
	private Handler mViewerHandler = null;

	private TCPServer mServer = null;
	private TCPClient mClient = null;
	
	private NettyTCPSocket mNettyTCPSocket = null;
	private NettyWebSocket mNettyWebSocket = null;
	
	/**
	 * Defaults to CLIENT, so before enableNetwork is called every routing method takes the client
	 * path and finds its transport null.
	 */
	private int mNetworkType = CLIENT;
	/**
	 * Project type 2 selects the plain TCP client in the client role. Any other value selects the
	 * web socket.
	 */
	private int mProjectType = 1;
	/**
	 * mClientListener reads this on every incoming line, so a change through setLivePTType alters
	 * which commands are dispatched from then on. Values 1, 3, 4 and 5 get special handling below.
	 */
	private int mLivePTType = 0;
	
	/**
	 * Client-side dispatcher: each line is tested against the command prefixes in the order
	 * written, and only the first match is handled. A payload is the text after the command word
	 * and one separator character, so "DRAW 10,20" yields "10,20".
	 */
	private OnMessageListener mClientListener = new OnMessageListener() 
	{
		@Override
		public void onMessage(String aData) 
		{
			// XML frames are recognised by this exact header. Only a primitive whose name contains
			// WELCOME is parsed, into a WELCOME_Holder sent as the message object; any other XML
			// is dropped.
			if(aData.startsWith("<?xml version='1.0' encoding='UTF-8' ?>"))
			{
				String type = BaseXML.getPrimitive(aData);
				
				if(type != null)
				{
					if(type.contains("WELCOME"))
					{
						WELCOME_Holder holder = (WELCOME_Holder)XmlParser.parseXML(new WELCOME(), aData);
						Message msg = new Message();
						msg.what = 335544345;
						msg.obj = holder;
						mViewerHandler.sendMessage(msg);
					}
				}
			}
			else if(aData.startsWith("END"))
			{
				String message = null;
				// A bare END (length 3) leaves the message null, and it is still sent. For "END
				// bye" the substring starts at index 4 and yields "bye".
				if(aData.length() > 3)
					message = aData.substring("END".length() + 1, aData.length());
				
				Message msg = new Message();
				msg.what = 335544364;
				msg.obj = message;
				mViewerHandler.sendMessage(msg);
			}
			else if(aData.startsWith("PING"))
			{
				// PING and KeepAlive carry no payload, and each becomes an empty message with its
				// own code.
				mViewerHandler.sendEmptyMessage(335544377);
			}
			else if(aData.startsWith("KeepAlive"))
			{
				mViewerHandler.sendEmptyMessage(335544376);
			}
			else if((aData.contains("REQ_INFO") && mLivePTType == 1)
					|| (aData.contains("REQ_INFO") && mLivePTType == 5) )
			{	
				// REQ_INFO is matched anywhere in the line and only for live PT types 1 and 5. For
				// other types the line skips this branch and falls through to the later checks.
				Gson gson = new Gson();
				ConvertedReqInfo request = null;
				
				// Gson fills the object from the whole line, so the line must be a JSON document.
				// Only a non-null getReqInfo result is forwarded.
				request = gson.fromJson(aData, ConvertedReqInfo.class);
				String message = request.getReqInfo();
				if(message != null)
				{
					Message msg = new Message();
					msg.what = 335544321;
					msg.obj = message;
					mViewerHandler.sendMessage(msg);
				}
			}
			else if(aData.startsWith("RES_INFO"))
			{
				// RES_INFO is handled here for every live PT type, ahead of the type-dependent
				// chain at the end.
				String message = aData.substring("RES_INFO".length() + 1, aData.length());
				if(message != null)
				{
					Message msg = new Message();
					msg.what = 335544346;
					msg.obj = message;
					mViewerHandler.sendMessage(msg);
				}
			}
			else if(aData.startsWith("PRESENCE"))
			{
				String message = null;
				// The length guard lets a bare PRESENCE through with a null message, which the
				// null check then drops. "PRESENCE x" yields "x".
				if(aData.length() > "PRESENCE".length())
					message = aData.substring("PRESENCE".length() + 1, aData.length());
				if(message != null)
				{
					Message msg = new Message();
					msg.what = 335544347;
					msg.obj = message;
					mViewerHandler.sendMessage(msg);
				}
			}
			else if(aData.contains("CONFIRM") && mLivePTType == 1)
			{
				Gson gson = new Gson();
				ConvertedConfirm request = null;
				// CONFIRM is matched anywhere in the line and only for live PT type 1. The handler
				// receives the action string parsed from the JSON.
				request = gson.fromJson(aData, ConvertedConfirm.class);
				
				String action = request.getAction();
				
				if(action != null)
				{
					Message msg = new Message();
					msg.what = 335544366;
					msg.obj = action;
					mViewerHandler.sendMessage(msg);	
				}
			}
			else if(aData.startsWith("HANDOVER"))
			{
				String message = aData.substring("HANDOVER".length() + 1, aData.length());
				if(message != null)
				{
					Message msg = new Message();
					msg.what = 335544367;
					msg.obj = message;
					mViewerHandler.sendMessage(msg);
				}
			}
			else if(aData.startsWith("FILE_ADD"))
			{
				String message = aData.substring("FILE_ADD".length() + 1, aData.length());
				if(message != null)
				{
					Message msg = new Message();
					msg.what = 335544368;
					msg.obj = message;
					mViewerHandler.sendMessage(msg);
				}
			}
			else if(aData.startsWith("INVITE_ADD"))
			{
				String message = aData.substring("INVITE_ADD".length() + 1, aData.length());
				if(message != null)
				{
					Message msg = new Message();
					msg.what = 335544369;
					msg.obj = message;
					mViewerHandler.sendMessage(msg);
				}
			}
			else if(aData.startsWith("DRAW"))
			{
				String message = aData.substring("DRAW".length() + 1, aData.length());
				if(message != null)
				{
					Message msg = new Message();
					msg.what = 335544356;
					msg.obj = message;
					mViewerHandler.sendMessage(msg);
				}
			}
			else if(aData.startsWith("CLEAR"))
			{
				String message = null;
				if(aData.length() > "CLEAR".length())
					message = aData.substring("CLEAR".length() + 1, aData.length());
				if(message != null)
				{
					Message msg = new Message();
					msg.what = 335544358;
					msg.obj = message;
					mViewerHandler.sendMessage(msg);
				}
			}
			else if(aData.startsWith("RES_GIVEANNOUNCE"))
			{
				String message = aData.substring("RES_GIVEANNOUNCE".length() + 1, aData.length());
				
				if(message != null)
				{
					Message msg = new Message();
					msg.what = 335544371;
					msg.obj = message;
					mViewerHandler.sendMessage(msg);
				}
			}
			else if(aData.startsWith("GETANNOUNCE"))
			{
				String message = aData.substring("GETANNOUNCE".length() + 1, aData.length());
				if(message != null)
				{
					Message msg = new Message();
					msg.what = 335544374;
					msg.obj = message;
					mViewerHandler.sendMessage(msg);
				}
			}
			else if(aData.startsWith("RES_GETANNOUNCE"))
			{
				String message = aData.substring("RES_GETANNOUNCE".length() + 1, aData.length());
				if(message != null)
				{
					Message msg = new Message();
					msg.what = 335544375;
					msg.obj = message;
					mViewerHandler.sendMessage(msg);
				}
			}
			else if(aData.startsWith("OPEN"))
			{
				String message = aData.substring("OPEN".length() + 1, aData.length());
				if(message != null)
				{
					// The same OPEN payload goes out under one code for live PT types 1 and 3 and
					// under another code for all other types.
					if( mLivePTType == 3 || mLivePTType == 1)
					{
						Message msg = new Message();
						msg.what = 335544348;
						msg.obj = message;
						mViewerHandler.sendMessage(msg);
					}
					else
					{
						Message msg = new Message();
						msg.what = 335544352;
						msg.obj = message;
						mViewerHandler.sendMessage(msg);
					}
				}
			}
			else if(aData.startsWith("TEMP1"))
			{
				String message = aData.substring("TEMP1".length() + 1, aData.length());
				if(message != null)
				{
					Message msg = new Message();
					msg.what = 285212681;
					msg.obj = message;
					mViewerHandler.sendMessage(msg);
				}
			}
			else if(aData.startsWith("TEMP2"))
			{
				String message = aData.substring("TEMP2".length() + 1, aData.length());
				if(message != null)
				{
					Message msg = new Message();
					msg.what = 285212682;
					msg.obj = message;
					mViewerHandler.sendMessage(msg);
				}
			}
			else
			{
				// MOVE is a separate if, not part of the chain that follows. For types 1, 3 and 5
				// a MOVE line is dispatched and then still runs through the checks below, ending
				// in one of their log branches.
				if((mLivePTType == 1 || mLivePTType == 3 || mLivePTType == 5) &&
						aData.startsWith("MOVE"))
				{
					String message = aData.substring("MOVE".length() + 1, aData.length());
					
					if(message == null)
						return;
					
					Message msg = new Message();
					msg.what = 335544355;
					msg.obj = message;
					mViewerHandler.sendMessage(msg);
				}
				
				// Remaining commands depend on the live PT type
				if(mLivePTType != 3 && mLivePTType != 4 && mLivePTType != 5)
				{
					// Types other than 3, 4 and 5, such as the default 0 or type 1, reach here
					// with any line not matched above, and the line is only logged.
					Debug.log("[mLivePTType != LivePTType.TOGETHER && mLivePTType != LivePTType.ALONE] : " + aData);
				}
				else if(aData.startsWith("CHANGE"))
				{
					// CHANGE is accepted for types 3, 4 and 5.
					String message = aData.substring("CHANGE".length() + 1, aData.length());
					if(message != null)
					{
						Message msg = new Message();
						msg.what = 335544365;
						msg.obj = message;
						mViewerHandler.sendMessage(msg);
					}
				}
				else if(mLivePTType != 3 && mLivePTType != 5)
				{
					// Past CHANGE, only types 3 and 5 go on to the full command list. Type 4
					// answers GIVEANNOUNCE with the fixed text NO and ignores every other line.
					if(mLivePTType == 4)
					{
						if(aData.startsWith("GIVEANNOUNCE"))
						{
							Message msg = new Message();
							msg.what = 335544340;
							msg.obj = "NO";
							mViewerHandler.sendMessage(msg);
						}
					}
					else
					{
						Debug.log("[mLivePTType != LivePTType.TOGETHER] : " + aData);
					}
				}
				else if(aData.startsWith("POINTER"))
				{
					// From here on the chain runs only for types 3 and 5. Each payload is again
					// the text after the command word and one separator.
					String message = aData.substring("POINTER".length() + 1, aData.length());
					if(message != null)
					{
						Message msg = new Message();
						msg.what = 335544357;
						msg.obj = message;
						mViewerHandler.sendMessage(msg);
					}
				}
				else if(aData.startsWith("RES_INFO"))
				{
					String message = aData.substring("RES_INFO".length() + 1, aData.length());
					if(message != null)
					{
						Message msg = new Message();
						msg.what = 335544346;
						msg.obj = message;
						mViewerHandler.sendMessage(msg);
					}
				}
				else if(aData.startsWith("SCREEN"))
				{
					String message = aData.substring("SCREEN".length() + 1, aData.length());
					if(message != null)
					{
						Message msg = new Message();
						msg.what = 335544354;
						msg.obj = message;
						mViewerHandler.sendMessage(msg);
					}
				}
				else if(aData.startsWith("WELCOME"))
				{
					String message = aData.substring("WELCOME".length() + 1, aData.length());
					if(message != null)
					{
						Message msg = new Message();
						msg.what = 335544344;
						msg.obj = message;
						mViewerHandler.sendMessage(msg);
					}
				}
				else if(aData.startsWith("CLOSE"))
				{
					mViewerHandler.sendEmptyMessage(335544353);
				}
				else if(aData.startsWith("VIDEO_PPT_OPEN"))
				{
					String message = aData.substring("VIDEO_PPT_OPEN".length() + 1, aData.length());
					if(message != null)
					{
						Message msg = new Message();
						msg.what = 335544359;
						msg.obj = message;
						mViewerHandler.sendMessage(msg);
					}
				}
				else if(aData.startsWith("VIDEO_PLAY"))
				{
					String message = aData.substring("VIDEO_PLAY".length() + 1, aData.length());
					if(message != null)
					{
						Message msg = new Message();
						msg.what = 335544360;
						msg.obj = message;
						mViewerHandler.sendMessage(msg);
					}
				}
				else if(aData.startsWith("VIDEO_STOP"))
				{
					// VIDEO_STOP, CLOSE, GIVEANNOUNCE, TAKEANNOUNCE and RES_TAKEANNOUNCE carry no
					// payload and become empty messages.
					mViewerHandler.sendEmptyMessage(335544361);
				}
				else if(aData.startsWith("WEBVIEW_OPEN"))
				{
					String message = aData.substring("WEBVIEW_OPEN".length() + 1, aData.length());
					if(message != null)
					{
						Message msg = new Message();
						msg.what = 335544362;
						msg.obj = message;
						mViewerHandler.sendMessage(msg);
					}
				}
				else if(aData.startsWith("WEBVIEW_SCREEN"))
				{
					String message = aData.substring("WEBVIEW_SCREEN".length() + 1, aData.length());
					if(message != null)
					{
						Message msg = new Message();
						msg.what = 335544363;
						msg.obj = message;
						mViewerHandler.sendMessage(msg);
					}
				}
				else if(aData.startsWith("GIVEANNOUNCE"))
				{
					mViewerHandler.sendEmptyMessage(335544370);
				}
				else if(aData.startsWith("TAKEANNOUNCE"))
				{
					mViewerHandler.sendEmptyMessage(335544372);
				}
				else if(aData.startsWith("RES_TAKEANNOUNCE"))
				{
					mViewerHandler.sendEmptyMessage(335544373);
				}
				else
				{
					Debug.log("[Undefined Command] : " + aData);
				}
			}
		}
		
		@Override
		public void onMessage(Socket aSock, String aData) 
		{
		}
		
		@Override
		public void onError(int aCode) 
		{
			// Maps the client error code to a user-facing string, logs it, then picks a follow-up
			// from the network state and the code. When neither Wi-Fi nor mobile data is
			// connected, the text becomes the common network error and every code ends in the
			// generic error message. Otherwise the three disconnect codes each return early with
			// their own message, and the rest fall through with their mapped text.
			String aData;
			switch(aCode)
			{
			case CLIENT_ERROR_CREATE :
				aData = mContext.getResources().getString(R.string.viewer_livept_client_error_create);
				break;
			case CLIENT_ERROR_READ :
				aData = mContext.getResources().getString(R.string.viewer_livept_client_error_read);
				break;
			case CLIENT_ERROR_WRITE :
				aData = mContext.getResources().getString(R.string.viewer_livept_client_error_write);
				break;
			case CLIENT_ERROR_CLOSE :
				aData = mContext.getResources().getString(R.string.viewer_livept_client_error_close);
				break;
			case CLIENT_ERROR_PING :
				aData = mContext.getResources().getString(R.string.viewer_livept_client_error_ping);
				break;
			case CLIENT_ERROR_DISCONNECTED :
			case CLIENT_ERROR_DISCONNECTED_BY :
			case CLIENT_ERROR_INVALIDATE_CONF :
				aData = mContext.getResources().getString(R.string.viewer_livept_client_error_disconnect);
				break;
			default :
				aData = "ClientListener";
				break;
			}
			
			Debug.livePT(aData);
			
			// Connectivity is queried from ConnectivityManager on each call, so the result
			// reflects the state at the moment the error is reported.
			if(!isWifiConnected() && !isMobileConnected())
			{
				aData = mContext.getResources().getString(R.string.viewer_livept_common_network_error);
			}
			else
			{
				if(aCode == CLIENT_ERROR_DISCONNECTED)
				{
					mViewerHandler.sendEmptyMessage(335544383);
					return;
				}
				
				else if(aCode == CLIENT_ERROR_DISCONNECTED_BY)
				{
					// When the host ended the session, the toast is skipped for live PT type 1.
					// Both cases then send the same code as a plain disconnect.
					if(mLivePTType != 1)
					{
						// The toast is posted as a Runnable so it runs on the handler's thread
						// rather than on the thread reporting the error.
						mViewerHandler.post(new Runnable() 
						{
							@Override
							public void run() 
							{
								SingleToast.showLongToast(mContext, R.string.viewer_popup_exit_body_host);
							}
						});
					}
					
					mViewerHandler.sendEmptyMessage(335544383);
					return;
				}
				else if(aCode == CLIENT_ERROR_INVALIDATE_CONF)
				{
					mViewerHandler.post(new Runnable() 
					{
						@Override
						public void run() 
						{
							SingleToast.showLongToast(mContext, R.string.viewer_livept_join_error);
						}
					});

					// An invalid conference sends a different code from the disconnect cases,
					// after queuing its toast.
					mViewerHandler.sendEmptyMessage(285212672);
					return;
				}
			}
			
			// Reached for codes 1 to 5, for unknown codes, and for any code while offline. The
			// message carries the text so the handler can show it.
			Message msg = new Message();
			msg.what = 335544381;
			msg.obj = aData;
			mViewerHandler.sendMessage(msg);
		}
		
		@Override
		public void onError(Socket aSock, int aCode) 
		{
		}
	};
	
	/**
	 * Server-side dispatcher: peers are identified by their Socket. The socket is passed as the
	 * message object so the handler can answer that one client through sendMessage(Socket,
	 * String).
	 */
	private OnMessageListener mServerListener = new OnMessageListener() 
	{
		@Override
		public void onMessage(String aData) 
		{
			// The socketless overload only logs a fixed text with the current time in
			// milliseconds.
			Debug.livePT("서버 접속"+System.currentTimeMillis());
		}
		
		@Override
		public void onMessage(Socket aSock, String aData) 
		{
			// Unlike the client listener, this one silently ignores lines without a known prefix.
			// It extracts a payload only for REQ_DOWNLOAD.
			if(aData.startsWith("WELCOME"))
			{
				Message msg = new Message();
				msg.what = 335544320;
				msg.obj = aSock;
				mViewerHandler.sendMessage(msg);
			}
			else if(aData.startsWith("REQ_INFO"))
			{
				Message msg = new Message();
				msg.what = 335544321;
				msg.obj = aSock;
				mViewerHandler.sendMessage(msg);
			}
			else if(aData.startsWith("REQ_DOWNLOAD"))
			{
				// For "REQ_DOWNLOAD a.pdf\r\n" the text from index 13 is "a.pdf\r\n", and the
				// replace leaves "a.pdf". The name travels in the Bundle under FILENAME because
				// msg.obj already holds the socket.
				String filename = aData.substring("REQ_DOWNLOAD".length() + 1, aData.length());
				
				if(filename != null)
				{
					filename = filename.replaceAll("\r\n", "");
					Message msg = new Message();
					msg.what = 335544322;
					msg.obj = aSock;

					Bundle bundle = new Bundle();
					bundle.putString("FILENAME", filename);
					msg.setData(bundle);
					
					mViewerHandler.sendMessage(msg);
				}
			}
			else if(aData.startsWith("SCREEN"))
			{
				Message msg = new Message();
				msg.what = 335544325;
				msg.obj = aSock;
				mViewerHandler.sendMessage(msg);
			}
			else if(aData.startsWith("END"))
			{
				Message msg = new Message();
				msg.what = 335544364;
				msg.obj = aSock;
				mViewerHandler.sendMessage(msg);
			}
			else if(aData.startsWith("PING"))
			{
				Message msg = new Message();
				msg.what = 335544378;
				msg.obj = aSock;
				mViewerHandler.sendMessage(msg);
			}

		}

		@Override
		public void onError(int aCode) 
		{
			// Handles errors not tied to one client. Only CREATE and CLOSE have their own strings,
			// and the result always goes out as the generic error message, whatever the network
			// state.
			String aData;
			switch(aCode)
			{
			case SERVER_ERROR_CREATE :
				aData = mContext.getResources().getString(R.string.viewer_livept_server_error_create);
				break;
				
			case SERVER_ERROR_CLOSE :
				aData = mContext.getResources().getString(R.string.viewer_livept_server_error_close);
				break;
			default:
				aData = "ServerListener";
				break;
			}
			
			Debug.livePT(aData);

			Message msg = new Message();
			msg.what = 335544381;
			msg.obj = aData;
			mViewerHandler.sendMessage(msg);
		}

		@Override
		public void onError(Socket aSock, int aCode) 
		{
			// The failing socket is removed from the shared WorkerManager first, so getClientCount
			// and isConnected no longer count it when the handler reacts.
			WorkerManager.getManager().remove(aSock);

			String aData;
			switch(aCode)
			{
			case SERVER_ERROR_CLIENT_CLOSE :	
				aData = mContext.getResources().getString(R.string.viewer_livept_server_error_client_close);
				break;
			case SERVER_ERROR_UPLOAD :
				aData = mContext.getResources().getString(R.string.viewer_livept_server_error_upload);
				break;
			case SERVER_ERROR_READ :
				aData = mContext.getResources().getString(R.string.viewer_livept_server_error_read);
				break;
			case SERVER_ERROR_WRITE :
				aData = mContext.getResources().getString(R.string.viewer_livept_server_error_write);
				break;
			case SERVER_ERROR_DISCONNECTED :
				aData = mContext.getResources().getString(R.string.viewer_livept_server_error_disconnected);
				break;
			case SERVER_ERROR_PING :
				aData = mContext.getResources().getString(R.string.viewer_livept_server_error_ping);
				break;
			default:
				aData = "ServerListener";
				break;
			}

			Debug.livePT(aData);
			
			// With any network up, the handler gets a code with no text. Only when offline does it
			// get the network error string; in every case the mapped text is only logged.
			if(isWifiConnected() || isMobileConnected())
			{
				mViewerHandler.sendEmptyMessage(335544385);
			}
			else
			{
				Message msg = new Message();
				msg.what = 335544381;
				msg.obj = mContext.getResources().getString(R.string.viewer_livept_common_network_error);
				mViewerHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Only stores its inputs; no socket opens until enableNetwork. The handler receives every
	 * dispatched message and error, and the context supplies strings and the connectivity service.
	 */
	public NetworkManager(Context aContext, Handler aHandler, int aProjectType)
	{
		mContext = aContext;
		mViewerHandler = aHandler;
		mProjectType = aProjectType;
	}

	/**
	 * Returns false both when the platform reports no Wi-Fi network info and when that info exists
	 * but is not connected.
	 */
	private boolean isWifiConnected()
	{
        ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkinfo != null && networkinfo.isConnected();
	}


	/**
	 * Same test for the mobile network. The listeners treat the device as offline only when both
	 * checks fail.
	 */
	private boolean isMobileConnected()
	{
        ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkinfo != null && networkinfo.isConnected();
	}
	
	/**
	 * Records the role and the live PT type, then opens one transport: a server on PORT, a TCP
	 * client to socketUrl on PORT for project type 2, or a web socket to socketUrl started at once
	 * with execute. socketUrl is not used for the server.
	 */
	public void enableNetwork(int networkType, int liveptType, String socketUrl)
	{
		mNetworkType = networkType;
		mLivePTType = liveptType;
		
		if(networkType == SERVER)
		{
			mServer = new TCPServer(PORT, mViewerHandler, mServerListener);
		}
		else
		{
			if(mProjectType == 2)
			{
				mClient = new TCPClient(mProjectType, socketUrl, PORT, mViewerHandler, mClientListener);
			}
			else
			{
				mNettyWebSocket = new NettyWebSocket(socketUrl, mViewerHandler, mClientListener);
				mNettyWebSocket.execute(null, null, null);
			}
		}
	}
	
	/**
	 * Affects only how mClientListener dispatches later lines; the open transport is left as it
	 * is.
	 */
	public void setLivePTType(int liveptType)
	{
		mLivePTType = liveptType;
	}
	
	/**
	 * Closes whichever transport mNetworkType and mProjectType select and sets its field to null.
	 * After that the routing methods find null and do nothing.
	 */
	public void disableNetwork()
	{
		if(mNetworkType == SERVER)
		{
			if(mServer != null)
			{
				mServer.close();
				mServer = null;
			}
		}
		else
		{
			if(mProjectType == 2)
			{
				if(mClient != null)
				{
					mClient.close();
					mClient = null;
				}
			}
			else
			{
				if(mNettyWebSocket != null)
				{
					if(!mNettyWebSocket.isClosed())
						mNettyWebSocket.close();
					
					mNettyWebSocket.close();
					mNettyWebSocket = null;
				}
			}
		}
	}
	
	/**
	 * Drops one peer from the shared WorkerManager without going through mServer.
	 */
	public void disableNetwork(Socket sock)
	{
		WorkerManager.getManager().remove(sock);
	}
	
	/**
	 * Broadcast path: the server hands the line to TCPServer.sendMessages, and the client role
	 * sends it over its single connection. Web socket send failures are caught and printed, so the
	 * caller gets no signal of them.
	 */
	public void sendMessage(String message)
	{
		if(mNetworkType == SERVER)
		{
			if(mServer != null)
			{
				mServer.sendMessages(message);
			}			
		}
		else
		{
			if(mProjectType == 2)
			{
				if(mClient != null)
				{
					mClient.sendMessages(message);
				}
			}
			else
			{
				try 
				{
					if(mNettyWebSocket != null)
					{
						mNettyWebSocket.sendMessages(message);
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * In the server role the line goes only to the given socket. In the client role the socket
	 * argument is ignored and the line goes over the one connection, as in sendMessage(String).
	 */
	public void sendMessage(Socket socket, String message)
	{
		if(mNetworkType == SERVER)
		{
			if(mServer != null)
			{
				mServer.sendMessages(socket, message);
			}			
		}
		else
		{
			if(mProjectType == 2)
			{
				if(mClient != null)
				{
					mClient.sendMessages(message);
				}
			}
			else
			{
				try 
				{
					if(mNettyWebSocket != null)
					{
						mNettyWebSocket.sendMessages(message);
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Returns true when the selected transport is null, which includes before enableNetwork and
	 * after disableNetwork.
	 */
	public boolean isClosed()
	{
		if(mNetworkType == SERVER)
		{
			if(mServer != null)
			{
				return mServer.isClosed();
			}
		}
		else
		{
			if(mProjectType == 2)
			{
				if(mClient != null)
				{
					return mClient.isClosed();
				}
			}
			else
			{
				if(mNettyWebSocket != null)
				{
					return mNettyWebSocket.isClosed();
				}
			}
		}
		
		return true;
	}
	
	/**
	 * In the server role the answer comes from WorkerManager.isAlive rather than from mServer. In
	 * the client role a missing transport gives false.
	 */
	public boolean isConnected()
	{
		if(mNetworkType == SERVER)
		{
			return WorkerManager.getManager().isAlive();
		}
		else
		{
			if(mProjectType == 2)
			{
				if(mClient != null)
				{
					return mClient.isAlive();
				}
			}
			else
			{
				if(mNettyWebSocket != null)
				{
					return mNettyWebSocket.isAlive();
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Ping timers exist only in the client role; in the server role this method and stopPingTimer
	 * do nothing.
	 */
	public void startPingTimer() {
		if(mNetworkType == CLIENT) {
			if(mProjectType == 2) {
				if(mClient != null) {
					mClient.startPingTimer();
				}
			} else {
				if(mNettyWebSocket != null) {
					mNettyWebSocket.startPingTimer();
				}
			}
		}
	}
	
	public void stopPingTimer() {
		if(mNetworkType == CLIENT) {
			if(mProjectType == 2) {
				if(mClient != null) {
					mClient.stopPingTimer();
				}
			} else {
				if(mNettyWebSocket != null) {
					mNettyWebSocket.stopPingTimer();
				}
			}
		}
	}
	
	/**
	 * Reads the size of the WorkerManager singleton, the same registry that the server error path
	 * and disableNetwork(Socket) remove peers from.
	 */
	public int getClientCount()
	{
		return WorkerManager.getManager().size();
	}
	
	/**
	 * Static, so callers can read the port without creating an instance.
	 */
	public static int getPort()
	{
		return PORT;
	}
}
