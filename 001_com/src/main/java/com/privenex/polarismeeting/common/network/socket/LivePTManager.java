/*
 * Links a document viewer to a live presentation session: it records a role, creates a
 * NetworkManager for it and turns viewer events into protocol messages. enableLivePT creates the
 * manager, and before it or after disableLivePT every send is dropped because the private
 * sendMessage helpers skip a null manager. restartLivePT and getClientCount use the manager
 * directly, so they need it enabled. Text messages are a Command word with colon-separated
 * arguments, either broadcast or sent to one client Socket, while room info and welcome state go
 * out as XML from XmlBuilder.
 */
package com.privenex.polarismeeting.common.network.socket;

import android.content.Context;
import android.os.Handler;

import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarismeeting.common.network.bonjour.BonjourInfo;
import com.privenex.polarismeeting.common.network.bonjour.BonjourManager;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.xml.ROOMINFO;
import com.privenex.polarismeeting.meeting.xml.WELCOME;
import com.privenex.polarismeeting.meeting.xml.control.XmlBuilder;
import com.privenex.polarismeeting.meeting.xml.holder.ROOMINFO_Holder;
import com.privenex.polarismeeting.meeting.xml.holder.WELCOME_Holder;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;

import java.net.Socket;
import java.util.List;

public class LivePTManager implements E.EV_DOCEXTENSION_TYPE {

	/**
	 * Role codes held in mLivePTType: presenters 1 and 2, the TOGETHER viewer 3, and ALONE and
	 * PAINTER 4 and 5.
	 */
	public interface LivePTType
	{
		int NONE				= 0;		
		
		// Presenter
		int PRESENTER_SERVER	= 1;
		int	PRESENTER_MOBILE	= 2;
		
		// Viewer
		int TOGETHER			= 3;
		
		// Painter 
		int ALONE				= 4;
		int PAINTER				= 5;
	}
	
	public interface FunctionType
	{
		int LIVEPT		= 0;		
		int WHITEBOARD	= 1;		
	}	
	
	private Context					mContext 			= null;
	private Handler					mViewerHandler		= null;
	private NetworkManager			mNetworkManager 	= null;
	private EvInterface				mEvInterface		= null;
	
	/**
	 * Passed to every new NetworkManager; in restartLivePT, mode 2 selects the bare WELCOME path.
	 */
	private int 					mProjectMode		= 0;
	private int						mLivePTType			= LivePTType.NONE;
	
	public LivePTManager(Context aContext, Handler aViewerHandler, EvInterface aEvInterface, int aProjectMode)
	{
		mContext			= aContext;
		mViewerHandler		= aViewerHandler;
		mEvInterface		= aEvInterface;
		mProjectMode		= aProjectMode;
	}
	
	/**
	 * 프로젝트 타입 변경
	 * 
	 * @param aProjectMode	  Project Type
	 * @return none
	 */
	public void setProjectType(int aProjectMode)
	{
		mProjectMode = aProjectMode;
	}
	
	/**
	 * LivePT 타입 변경
	 * 
	 * @param aLivePTType LivePT Type
	 * @return none
	 */
	public void setLivePTType(int aLivePTType)
	{
		mLivePTType = aLivePTType;
	}
	
	/**
	 * LivePT Enable
	 * 
	 * @param aLivePTType LivePT Type
	 * @return none
	 */
	public void enableLivePT(int aLivePTType, String socketAddress)
	{
		// Every call creates a fresh NetworkManager using the current project mode, replacing the
		// field.
		mLivePTType		= aLivePTType;
				
		mNetworkManager	= new NetworkManager(mContext, mViewerHandler, mProjectMode);
		
		// Only the mobile presenter passes 0 as the first enableNetwork argument; every other
		// role, NONE included, passes 1.
		if(mLivePTType != LivePTType.PRESENTER_MOBILE)
			mNetworkManager.enableNetwork(1, mLivePTType, socketAddress);
		else
			mNetworkManager.enableNetwork(0, mLivePTType, socketAddress);
	}
	
	/**
	 * LivePT Restart
	 * 
	 * @return none
	 */
	public void restartLivePT(int livePtType, String aRoomID, boolean aInitialize)
	{		
		// Both this object and the manager take the new role; the manager is used without a null
		// check, so enableLivePT must have run.
		setLivePTType(livePtType);
		mNetworkManager.setLivePTType(livePtType);
		// In mode 2 a TOGETHER viewer sends a bare WELCOME. In any other mode a TOGETHER or
		// PAINTER client sends REQ_INFO with the logged-in user id, only when aInitialize is true,
		// so mode 1, PAINTER and true gives "REQ_INFO:<user id>".
		switch(mProjectMode)
		{
			case 2:
				if(mLivePTType == LivePTType.TOGETHER)
				{					
					sendMessage(Command.WELCOME);										
				}
				break;

			default:
				if(aInitialize == true && (mLivePTType == LivePTType.TOGETHER || mLivePTType == LivePTType.PAINTER))
				{	
					sendRoomInfoMessage(G.getLoginInfo(mContext).id);
				}
				break;				
		}
	}
	
	public void disableLivePT()
	{
		Debug.livePT("disableLivePT");
		if(mNetworkManager != null)
			mNetworkManager.disableNetwork();
			
		// Clearing the field makes later sends no-ops and makes isClosed report true.
		mNetworkManager = null;
	}
	
	public void disableLivePT(Socket socket)
	{
		// Closes just the given client socket and keeps the manager.
		if(mNetworkManager != null)
			mNetworkManager.disableNetwork(socket);
	}
	
	private void sendMessage(String aMessage)
	{
		if(mNetworkManager != null)
			mNetworkManager.sendMessage(aMessage);
	}
	
	private void sendMessage(Socket socket, String aMessage)
	{
		if(mNetworkManager != null)
			mNetworkManager.sendMessage(socket, aMessage);
	}	
	
	public boolean isClosed()
	{
		// With no manager the link counts as closed.
		boolean isClosed = true;
		if(mNetworkManager != null)
			isClosed = mNetworkManager.isClosed();		
				
		return isClosed;
	}
	
	public boolean isConnected()
	{
		// Returns true when no manager exists.
		boolean isConnected = true;
		if(mNetworkManager != null)
			isConnected = mNetworkManager.isConnected();		
				
		return isConnected;
	}
	
	public void isAlive()
	{
		// Checks nothing itself; it posts message code 335544384 to the viewer handler one second
		// later and leaves the work to that handler.
		mViewerHandler.sendEmptyMessageDelayed(335544384, 1000);
	}

	public void startPingTimer()
	{
		if(mNetworkManager != null)
			mNetworkManager.startPingTimer();		
	}

	public void stopPingTimer()
	{
		if(mNetworkManager != null)
			mNetworkManager.stopPingTimer();		
	}
	
	public void sendRoomInfoMessage(String aUserID)
	{
		// For user id u1 this sends "REQ_INFO:u1".
		sendMessage(Command.REQ_INFO + ":" + aUserID);
	}

	public void sendPainterRoomInfoMessage(String aUserID, String aPainterID)
	{
		// For user u1 and painter p1 this sends "REQ_PAINTER_INFO:u1:p1".
		sendMessage(Command.REQ_PAINTER_INFO + ":" + aUserID + ":" + aPainterID);
	}	
	
	public void sendRoomInfoMessage(String aRoomID, String aVersion)
	{
		// Unlike the one-argument overload, this one sends the RES_INFO reply rather than a
		// request.
		sendMessage(Command.RES_INFO + ":" + aRoomID + ":" + aVersion);		// "RES_INFO:" 	+ aRoomID + ":" + aVersion
	}

	public void sendRoomInfoMessage(Socket aSocket, List<BaseListElement> aLivePTItem)
	{
		// Sends nothing when BonjourManager has no BonjourInfo.
		BonjourInfo bonjourInfo	= BonjourManager.getInstance().getBonjourInfo();
		
		if(bonjourInfo != null)
		{		
			ROOMINFO_Holder	roomInfo	= new ROOMINFO_Holder();
			roomInfo.roomInfo			= new ConferenceInfoElement();
			
			// A null room name leaves the title unset, but the file list is still attached and
			// sent as ROOMINFO XML to this one socket.
			if(bonjourInfo.roomName != null)
				roomInfo.roomInfo.setConferenceTitle(bonjourInfo.roomName);
			
			((ConferenceInfoElement) roomInfo.roomInfo).setFiles(aLivePTItem);
			
			String strXML = XmlBuilder.buildXML(new ROOMINFO(roomInfo));
			
			sendMessage(aSocket, strXML);
		}
	}

	/**
	 * 클라이언트에 파일 다운로드 응답(RES_DOWNLOAD)을 보낸다
	 *
	 * @param aSocket Client Socket
	 * @param aFileName FileName
	 * @return none
	 */
	public void uploadFile(Socket aSocket, String aFileName)
	{
		// Sends only the reply line; no file bytes go through this call.
		sendMessage(aSocket, Command.RES_DOWNLOAD + ":" + aFileName);		// "RES_DOWNLOAD:" + aFileName
	}
	
	public void sendWelcomeMessage()
	{
		sendMessage(Command.WELCOME);
	}
	
	public void sendWelcomeMessage(String aRoomID)
	{
		String joinStr = Command.SOCKET_JOIN;
		
		// The presenter-server role opens with SOCKET_OPEN and every other role joins, so room r1
		// and user u1 as viewer give "SOCKET_JOIN:r1:u1".
		if(mLivePTType == LivePTType.PRESENTER_SERVER)
			joinStr = Command.SOCKET_OPEN;
		
		String msg		= joinStr + ":";
		msg				+= aRoomID + ":";
		msg				+= G.getLoginInfo(mContext).id;
		
		sendMessage(msg);
	}
	
	/**
	 * 현재 문서의 화면 상태를 WELCOME XML로 클라이언트에 보낸다
	 *
	 * @param  aSocket Client Socket
	 * @param aFileName FileName
	 * @return none
	 */
	public void sendWelcomeMessage(Socket aSocket, String aFileName)
	{
		EV.TOUCH_INFO touchpos = null;
		
		touchpos = mEvInterface.EV().getTouchInfo();
		
		// The touch info is seeded with the current screen position and page, then handed to
		// IGetTouchInfo, so the x and y read next are whatever that call left in the object, not
		// the raw screen position.
		touchpos.nX			= mEvInterface.IGetScreenPos().nX;
		touchpos.nY			= mEvInterface.IGetScreenPos().nY;
		touchpos.nPage		= mEvInterface.IGetConfig().nCurPage;
		touchpos.bSPos		= 17;
		mEvInterface.IGetTouchInfo(touchpos);
		
		int posX		= touchpos.nX;
		int posY		= touchpos.nY;
		
		WELCOME_Holder	welcome	= new WELCOME_Holder();
		welcome.fileName	= aFileName;
		welcome.page		= mEvInterface.IGetConfig().nCurPage;
		welcome.zoomRatio	= mEvInterface.IGetConfig().nZoomRatio;
		welcome.x			= posX;
		welcome.y			= posY;
				
		String strXML = XmlBuilder.buildXML(new WELCOME(welcome));
		
		sendMessage(aSocket, strXML);
	}	
	
	/**
	 * Media 상태를 WELCOME XML로 클라이언트에 보낸다
	 *
	 * @param  aSocket Client Socket
	 * @param aExtention FileType
	 * @param aFileName FileName
	 * @param aStatus Media Status
	 * @return none
	 */
	public void sendWelcomeMessage(Socket aSocket, int aExtention, String aFileName, String aStatus)
	{
		// A null status sends nothing.
		if(aStatus == null)
			return;
		
		// Media status is "play:position", so "true:1500" gives play true and position 1500; web
		// view status is "zoom:x:y", such as "1.5:10:20". Too few fields throw
		// ArrayIndexOutOfBoundsException, and unparsable numbers throw NumberFormatException.
		String[]			splitStatus	= aStatus.split(":");		
		WELCOME_Holder	welcome		= new WELCOME_Holder();
				
		// 42 is the web view type; everything else is treated as a movie
		if(aExtention != 42)
		{		
			welcome.movie		= aFileName;
			welcome.play		= Boolean.valueOf(splitStatus[0]);
			welcome.position	= Long.valueOf(splitStatus[1]);
		}
		else
		{
			welcome.url			= aFileName;
			welcome.zoomRatio	= Float.valueOf(splitStatus[0]);
			welcome.x			= Integer.valueOf(splitStatus[1]);
			welcome.y			= Integer.valueOf(splitStatus[2]);
		}
				
		String strXML = XmlBuilder.buildXML(new WELCOME(welcome));
		
		sendMessage(aSocket, strXML);
	}
	
	/**
	 * OPEN 메시지를 보낸다
	 *
	 * @param  aFileName FileName
	 * @return none
	 */
	public void sendOpenMessage(String aFileName)
	{
		// "OPEN:" + aFileName
		sendMessage(Command.OPEN + ":" + aFileName);
	}
	
	public void sendScreenMessage()
	{
		// Bare SCREEN with no arguments; the overloads below add caller data or the current page,
		// zoom and position.
		sendMessage(Command.SCREEN);
	}
	
	public void sendScreenMessage(String data)
	{
		sendMessage(Command.SCREEN + ":" + data);
	}
	
	public void sendScreenMessage(Socket aSocket)
	{
		// Uses the same position lookup as the document WELCOME message.
		EV.TOUCH_INFO touchpos = null;
		
		touchpos = mEvInterface.EV().getTouchInfo();
		
		touchpos.nX			= mEvInterface.IGetScreenPos().nX;
		touchpos.nY			= mEvInterface.IGetScreenPos().nY;
		touchpos.nPage		= mEvInterface.IGetConfig().nCurPage;
		touchpos.bSPos		= 17;
		mEvInterface.IGetTouchInfo(touchpos);
		
		int posX		= touchpos.nX;
		int posY		= touchpos.nY;
		
		// A null socket broadcasts instead of targeting one client; page 2, zoom 100, x 0 and y 40
		// give "SCREEN:2:100:0:40".
		if(aSocket != null)
		{
			sendMessage(aSocket, Command.SCREEN + ":" + mEvInterface.IGetConfig().nCurPage	+ ":" + 
					mEvInterface.IGetConfig().nZoomRatio + ":" + posX + ":" + posY);	// "SCREEN:" + mEvInterface.IGetConfig().nCurPage + ":" + mEvInterface.IGetConfig().nZoomRatio + ":" + posX + ":" + posY
		}
		else
		{
			sendMessage(Command.SCREEN + ":" + mEvInterface.IGetConfig().nCurPage + ":" + mEvInterface.IGetConfig().nZoomRatio
					+ ":" + posX + ":" + posY);	// "SCREEN:" + mEvInterface.IGetConfig().nCurPage + ":" + mEvInterface.IGetConfig().nZoomRatio + ":" + posX + ":" + posY
		}
	}
	
	public void sendMoveMessage(int aCurPage)
	{
		sendMessage(Command.MOVE + ":" + aCurPage);		// "MOVE:" + aCurPage
	}
	
	public void sendPointerMessage(String data)
	{
		sendMessage(Command.POINTER + ":" + data);
	}
	
	public void sendDrawMessage(String data)
	{
		sendMessage(Command.DRAW + ":" + data);
	}
	
	/**
	 * PC pointer data goes out under TEMP2 and PC drawing data, below, under TEMP1.
	 */
	public void sendPCPointerMessage(String data)
	{
		sendMessage(Command.TEMP2 + ":" + data);
	}
	
	public void sendPCDrawMessage(String data)
	{
		sendMessage(Command.TEMP1 + ":" + data);
	}
	
	public void sendClearMessage(int aCurPage)
	{
		sendMessage(Command.CLEAR + ":" + aCurPage);	// "CLEAR:" + aCurPage
	}
	
	public void sendPingMessage()
	{
		sendMessage(Command.PING);
	}
	
	public void sendPingMessage(Socket aSocket)
	{
		sendMessage(aSocket, Command.PING);
	}
	
	public void sendEndMessage()
	{
		sendMessage(Command.END);
	}
	
	public void sendEndMessage(String id, String roomId)
	{
		// Unlike the bare END above, this form carries the user id and the room id.
		sendMessage(Command.END + ":" + id + ":" + roomId);
	}
	
	public void sendChangeMessage(String aTargetId)
	{
		sendMessage(Command.CHANGE + ":" + aTargetId);	// "CHANGE:" + aTargetId
	}
	
	/**
	 * Send Confirm Message
	 * 
	 * @param aAction
	 */
	public void sendConfirmMessage(String aAction)
	{
		sendMessage(Command.CONFIRM + ":" + aAction);
	}
	
	public void sendHostMessage(String aId, String roomId)
	{
		sendMessage(Command.SOCKET_HOST + ":" + aId + ":" + roomId);	// "SOCKET_HOST:" + aId + ":" + roomId
	}
	
	/**
	 * Send HandOver Message
	 * 
	 * @param aId, aRoomId, aScreenInfo
	 */
	public void sendHandoverMessage(String aId, String aRoomId, String aScreenInfo)
	{
		// aScreenInfo is appended as is, so any colons inside it add fields for a receiver that
		// splits on ':'.
		sendMessage(Command.HANDOVER + ":" + aId + ":" + aRoomId + ":" + aScreenInfo);
	}	
	
	/**
	 * Send FileAdd Message
	 * 
	 * @param aFileId, aFileName
	 */
	public void sendFileAddMessage(String aFileId, String aFileName)
	{
		// File names are appended unescaped; a name containing ':' adds fields when split.
		sendMessage(Command.FILE_ADD + ":" + aFileId + ":" + aFileName);
	}	
	
	/**
	 * Send FileAdd DownloadComplete
	 * 
	 * @param aFileId
	 */
	public void sendFileDownCompleteMessage(String aFileId)
	{
		sendMessage(Command.FILE_DOWN_COMPLETE + ":" + aFileId);
	}
	
	/**
	 * Send Invite Add
	 * 
	 * @param aInviteAdd
	 */
	public void sendInviteAddMessage(String aInviteAdd)
	{
		sendMessage(Command.INVITE_ADD + ":" + aInviteAdd);
	}
	/**
	 * Send Media Mode Message
	 * 
	 * @param aModeType
	 */
	public void sendVideoPPTOpenMessage(String aModeType)
	{
		sendMessage(Command.VIDEO_PPT_OPEN + ":" + aModeType);
	}
	
	/**
	 * Send Video Play Message
	 * 
	 * @param aPath
	 */
	public void sendVideoPlayMessage(String aPath)
	{
		sendMessage(Command.VIDEO_PLAY + ":" + aPath);
	}
	
	public void sendVideoStopMessage()
	{
		sendMessage(Command.VIDEO_STOP);
	}
	
	public void sendWebviewOpenMessage(String aURL)
	{
		sendMessage(Command.WEBVIEW_OPEN + ":" + aURL);
	}
	
	public void sendWebviewScreenMessage(String aScreenDirection)
	{
		sendMessage(Command.WEBVIEW_SCREEN + ":" + aScreenDirection);
	}
	
	public void sendGiveAnnounceMessage(String aTargetID)
	{
		sendMessage(Command.GIVEANNOUNCE + ":" + aTargetID);
	}
	
	public void sendResGiveAnnounceMessage(String aAction, String aTargetID)
	{
		// Here the action comes before the target id, as in the RES_GETANNOUNCE reply.
		sendMessage(Command.RES_GIVEANNOUNCE + ":" + aAction + ":" + aTargetID);
	}
	
	public void sendTakeAnnounceMessage(String aTargetID)
	{
		sendMessage(Command.TAKEANNOUNCE + ":" + aTargetID);
	}
	
	public void sendResTakeAnnounceMessage(String aTargetID)
	{
		sendMessage(Command.RES_TAKEANNOUNCE + ":" + aTargetID);
	}
	
	public void sendGetAnnounceMessage(String aTargetID)
	{
		sendMessage(Command.GETANNOUNCE + ":" + aTargetID);
	}
	
	public void sendResGetAnnounceMessage(String aAction, String aTargetID)
	{
		sendMessage(Command.RES_GETANNOUNCE + ":" + aAction + ":" + aTargetID);
	}
	
	public int getClientCount()
	{
		// Unlike the send methods, this uses mNetworkManager without a null check, so it needs an
		// enabled link.
		return mNetworkManager.getClientCount();
	}
}
