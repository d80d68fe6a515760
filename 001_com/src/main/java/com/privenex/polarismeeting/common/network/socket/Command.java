/*
 * Holds the command words of the live presentation socket protocol. LivePTManager builds each text
 * message by joining a command with its arguments using colons, so MOVE with page 3 becomes
 * "MOVE:3".
 */
package com.privenex.polarismeeting.common.network.socket;

public class Command {

	/**
	 * Recipient group names, kept apart from the command words below.
	 */
	public final static String TARGET_ALL 		= "All";
	public final static String TARGET_ADMIN 	= "Admin";	
	public final static String TARGET_SERVER 	= "Server";
	
	/**
	 * LivePTManager announces a session with SOCKET_OPEN or SOCKET_JOIN followed by room id and
	 * user id, and sends SOCKET_HOST with a user id and room id.
	 */
	public final static String SOCKET_OPEN 		= "SOCKET_OPEN";
	public final static String SOCKET_JOIN 		= "SOCKET_JOIN";
	public final static String SOCKET_HOST 		= "SOCKET_HOST";	
	public final static String SOCKET_EXIT 		= "SOCKET_EXIT";
	
	public final static String WELCOME 			= "WELCOME";
	public final static String PING 			= "PING";
	/**
	 * KEEPALIVE is the only mixed-case value here, so any exact string comparison must match it as
	 * written.
	 */
	public final static String KEEPALIVE		= "KeepAlive";	
	public final static String PRESENCE 		= "PRESENCE";		
	public final static String OPEN 			= "OPEN";	
	public final static String SCREEN 			= "SCREEN";
	public final static String CLOSE 			= "CLOSE";
	public final static String END 				= "END";	
	public final static String MOVE 			= "MOVE";
	public final static String POINTER 			= "POINTER";
	public final static String DRAW 			= "DRAW";	
	public final static String CLEAR 			= "CLEAR";

	/*
	 * Add
	 */
	public final static String FILE_ADD 			= "FILE_ADD";
	public final static String FILE_DOWN_COMPLETE 	= "FILE_DOWN_COMPLETE";
	public final static String INVITE_ADD 			= "INVITE_ADD";
	
	public final static String CHANGE 			= "CHANGE";
	public final static String HANDOVER 		= "HANDOVER";
	public final static String CONFIRM 			= "CONFIRM";
	
	/*
	 * Annotation
	 */
	
	public final static String TEMP1 			= "TEMP1";
	/**
	 * In LivePTManager, TEMP1 carries PC drawing data and TEMP2 carries PC pointer data.
	 */
	public final static String TEMP2 			= "TEMP2";
	
	/*
	 * Media
	 */
	public final static String VIDEO_PPT_OPEN 	= "VIDEO_PPT_OPEN";
	public final static String VIDEO_PLAY 		= "VIDEO_PLAY";
	public final static String VIDEO_STOP 		= "VIDEO_STOP";
	
	public final static String WEBVIEW_OPEN 	= "WEBVIEW_OPEN";
	public final static String WEBVIEW_SCREEN 	= "WEBVIEW_SCREEN";
	
	/**
	 * Each request word has a RES_ reply. The give and get replies carry an action and a target
	 * id, while the take reply carries only a target id.
	 */
	public final static String GIVEANNOUNCE 	= "GIVEANNOUNCE";
	public final static String RES_GIVEANNOUNCE	= "RES_GIVEANNOUNCE";
	public final static String TAKEANNOUNCE 	= "TAKEANNOUNCE";
	public final static String RES_TAKEANNOUNCE = "RES_TAKEANNOUNCE";
	public final static String GETANNOUNCE 		= "GETANNOUNCE";
	public final static String RES_GETANNOUNCE	= "RES_GETANNOUNCE";
	
	/**
	 * REQ_INFO and REQ_PAINTER_INFO ask for room info, RES_INFO answers with room id and version,
	 * and RES_DOWNLOAD answers with a file name.
	 */
	public final static String REQ_INFO 		= "REQ_INFO";
	public final static String RES_INFO 		= "RES_INFO";	
	public final static String REQ_PAINTER_INFO = "REQ_PAINTER_INFO";
	public final static String REQ_DOWNLOAD 	= "REQ_DOWNLOAD";
	public final static String RES_DOWNLOAD 	= "RES_DOWNLOAD";
}
