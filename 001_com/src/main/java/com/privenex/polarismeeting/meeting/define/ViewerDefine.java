/*
 * Defines integer message codes as public static final constants, so that code sending a message
 * and code handling it agree on the same values. Each value is a block base in the top byte (0x11,
 * 0x12, 0x13 or 0x14) plus a small offset. No two constants in the class share a value, so any of
 * them can sit together as case labels in one switch. The class has no state and no methods.
 */
package com.privenex.polarismeeting.meeting.define;

/**
 * Every field is a static final int set from a constant expression, which makes it a compile-time
 * constant. Code that uses these values has the numbers inlined, so it must be recompiled when a
 * value here changes.
 */
public class ViewerDefine
{
	/**
	 * Start of the 0x13000000 block at offsets 0 and 1. The two dialog codes further down continue
	 * this block at offsets 2 and 3, so a new code here would start at offset 4.
	 */
	public static final int MESSAGE_VIEWER_VIEWMODE_SET				= 0x13000000;
	public static final int MESSAGE_VIEWER_FILE_OPEN				= 0x13000001;
	
	/**
	 * The 0x11000000 block uses offsets 0 to 6 here. The PC drawing and pointer codes below take
	 * offsets 7 to 10 of the same block.
	 */
	public static final int MESSAGE_MOVESCREEN_ACTIVITY				= 0x11000000;
	public static final int MESSAGE_MOVESCREEN_FULL_VIEWER			= 0x11000001;
	public static final int MESSAGE_VIEWER_LOAD_COMPLETE			= 0x11000002;
	public static final int MESSAGE_VIEWER_LOAD_FAIL				= 0x11000003;
	public static final int MESSAGE_VIEWER_LOAD_TERMINATE			= 0x11000004;
	public static final int MESSAGE_VIEWER_SAVE_THUMBNAIL			= 0x11000005;
	public static final int MESSAGE_VIEWER_SHEET_LOAD_COMPLETE		= 0x11000006;
	
	/**
	 * The 0x12000000 block starts here at offset 0 and continues below without gaps up to offset
	 * 8.
	 */
	public static final int MESSAGE_FILEMANAGER_OPEN				= 0x12000000;
	
	public static final int MESSAGE_EXPORTTOPDF_START				= 0x12000001;
	public static final int MESSAGE_SLIDESHOW_START					= 0x12000002;
	public static final int MESSAGE_SLIDESHOW_END					= 0x12000003;
	public static final int MESSAGE_FREEDRAW_START					= 0x12000004;
	public static final int MESSAGE_FREEDRAW_END					= 0x12000005;
	public static final int MESSAGE_SEARCH_START					= 0x12000006;
	public static final int MESSAGE_SEARCH_END						= 0x12000007;
	public static final int MESSAGE_TOGETHER_START					= 0x12000008;
	/**
	 * Received codes use offsets 0x18 to 0x3a of the 0x14000000 block, and the send codes further
	 * down use 0x00 to 0x17, so the two ranges meet without overlapping. The entries are not
	 * declared in numeric order (PRESENCE at 0x1b comes before ROOMINFO at 0x1a), so the highest
	 * offset in use has to be found by value, not by position.
	 */
	public static final int MESSAGE_LIVEPT_RECV_PRESENCE = 0x14000000 + 0x1b;
	public static final int MESSAGE_LIVEPT_RECV_ROOMINFO = 0x14000000 + 0x1a;
	public static final int MESSAGE_LIVEPT_RECV_WELCOME = 0x14000000 + 0x18;
	public static final int MESSAGE_LIVEPT_RECV_WELCOME_XML = 0x14000000 + 0x19;
	public static final int MESSAGE_LIVEPT_RECV_OPENFILE = 0x14000000 + 0x1c;
	public static final int MESSAGE_LIVEPT_RECV_OPENFILEWITHPAGE = 0x14000000 + 0x1d;
	public static final int MESSAGE_LIVEPT_RECV_OPENMOVIE = 0x14000000 + 0x1e;
	public static final int MESSAGE_LIVEPT_RECV_OPENURL = 0x14000000 + 0x1f;
	public static final int MESSAGE_LIVEPT_RECV_UPDATE_FILELIST = 0x14000000 + 0x20;
	public static final int MESSAGE_LIVEPT_RECV_CLOSEFILE = 0x14000000 + 0x21;
	public static final int MESSAGE_LIVEPT_RECV_SCREEN = 0x14000000 + 0x22;
	public static final int MESSAGE_LIVEPT_RECV_PAGEMOVE = 0x14000000 + 0x23;
	public static final int MESSAGE_LIVEPT_RECV_DRAWINGDATA = 0x14000000 + 0x24;
	/**
	 * This code sits in the 0x11000000 block at 0x11000009, unlike its neighbours. Its pointer
	 * counterpart two lines below is 0x1100000A.
	 */
	public static final int MESSAGE_LIVEPT_RECV_PC_DRAWINGDATA = 0x11000000 + 0x09;
	public static final int MESSAGE_LIVEPT_RECV_POINTERDATA = 0x14000000 + 0x25;
	public static final int MESSAGE_LIVEPT_RECV_PC_POINTERDATA = 0x11000000 + 0x0A;
	public static final int MESSAGE_LIVEPT_RECV_CLEAR = 0x14000000 + 0x26;
	public static final int MESSAGE_LIVEPT_RECV_VIDEO_PPT_OPEN = 0x14000000 + 0x27;
	public static final int MESSAGE_LIVEPT_RECV_VIDEO_PLAY = 0x14000000 + 0x28;
	public static final int MESSAGE_LIVEPT_RECV_VIDEO_STOP = 0x14000000 + 0x29;
	public static final int MESSAGE_LIVEPT_RECV_WEBVIEW_OPEN = 0x14000000 + 0x2A;
	public static final int MESSAGE_LIVEPT_RECV_WEBVIEW_SCREEN = 0x14000000 + 0x2B;
	public static final int MESSAGE_LIVEPT_RECV_END = 0x14000000 + 0x2c;
	public static final int MESSAGE_LIVEPT_RECV_CHANGE = 0x14000000 + 0x2d;
	public static final int MESSAGE_LIVEPT_RECV_CONFIRM = 0x14000000 + 0x2e;
	public static final int MESSAGE_LIVEPT_RECV_HANDOVER = 0x14000000 + 0x2f;
	public static final int MESSAGE_LIVEPT_RECV_FILEADD = 0x14000000 + 0x30;
	public static final int MESSAGE_LIVEPT_RECV_INVITE_ADD = 0x14000000 +  0x31;
	public static final int MESSAGE_LIVEPT_RECV_GIVE_ANNOUNCE = 0x14000000 + 0x32;
	public static final int MESSAGE_LIVEPT_RECV_CONFIRM_GIVE_ANNOUNCE = 0x14000000 + 0x33;
	public static final int MESSAGE_LIVEPT_RECV_TAKE_ANNOUNCE = 0x14000000 + 0x34;
	public static final int MESSAGE_LIVEPT_RECV_TAKE_ANNOUNCE_OTHER = 0x14000000 + 0x35;
	public static final int MESSAGE_LIVEPT_RECV_GET_ANNOUNCE= 0x14000000 + 0x36;
	public static final int MESSAGE_LIVEPT_RECV_CONFIRM_GET_ANNOUNCE= 0x14000000 + 0x37;
	public static final int MESSAGE_LIVEPT_RECV_KEEPALIVE = 0x14000000 + 0x38;
	public static final int MESSAGE_LIVEPT_RECV_PING_FROMSERVER = 0x14000000 + 0x39;
	public static final int MESSAGE_LIVEPT_RECV_PING_FROMCLIENT = 0x14000000 + 0x3a;
	/**
	 * The 0x14000000 block continues past the received codes with offsets 0x3b to 0x49, again out
	 * of order: 0x42 is declared after 0x43, 0x44 and 0x46.
	 */
	public static final int MESSAGE_LIVEPT_TOGETHER = 0x14000000 + 0x3b;
	public static final int MESSAGE_LIVEPT_ALONE = 0x14000000 + 0x3c;
	public static final int MESSAGE_LIVEPT_ERROR = 0x14000000 + 0x3d;
	public static final int MESSAGE_LIVEPT_CHECK_EXIT = 0x14000000 + 0x3e;
	public static final int MESSAGE_LIVEPT_EXIT = 0x14000000 + 0x3f;
	public static final int MESSAGE_LIVEPT_ALIVECHECK = 0x14000000 + 0x40;
	public static final int MESSAGE_LIVEPT_UPDATE_STATE = 0x14000000 + 0x41;
	public static final int MESSAGE_LIVEPT_ADD_INVITE = 0x14000000 + 0x43;
	public static final int MESSAGE_LIVEPT_ADD_DOCUMENT = 0x14000000 + 0x44;
	/**
	 * These two belong to the 0x13000000 block at offsets 2 and 3, although they sit among the
	 * 0x14000000 codes.
	 */
	public static final int MESSAGE_DIALOG_GIVEANNOUCE = 0x13000000 + 0x02;
	public static final int MESSAGE_DIALOG_TAKEANNOUCE = 0x13000000 + 0x03;
	public static final int MESSAGE_LIVEPT_DECRYPTFILE = 0x14000000 + 0x46;
	public static final int MESSAGE_LIVEPT_EXPORTTOPDF_START = 0x14000000 + 0x42;
	public static final int MESSAGE_LIVEPT_SCROLL = 0x14000000 + 0x45;
	public static final int MESSAGE_LIVEPT_HIDE_BOTTOMBAR = 0x14000000 + 0x47;
	public static final int MESSAGE_LIVEPT_SHOW_BOTTOMBAR = 0x14000000 + 0x48;
	
	/**
	 * 0x49 is the highest offset used in the 0x14000000 block.
	 */
	public static final int MESSAGE_LIVEPT_HIDE_EXPORTDIALOG = 0x14000000 + 0x49;
	/**
	 * Send codes start at offset 0x00, so this one equals the block base 0x14000000 itself.
	 */
	public static final int MESSAGE_LIVEPT_SEND_WELCOME = 0x14000000 + 0x00;
	public static final int MESSAGE_LIVEPT_SEND_ROOMINFO = 0x14000000 + 0x01;
	public static final int MESSAGE_LIVEPT_SEND_FILE_DOWNLOAD = 0x14000000 + 0x02;
	public static final int MESSAGE_LIVEPT_SEND_OPENFILE = 0x14000000 + 0x03;
	public static final int MESSAGE_LIVEPT_SEND_CLOSEFILE = 0x14000000 + 0x04;
	public static final int MESSAGE_LIVEPT_SEND_SCREEN = 0x14000000 + 0x05;
	/**
	 * These two take 0x11000007 and 0x11000008, directly below the received PC codes at 0x11000009
	 * and 0x1100000A.
	 */
	public static final int MESSAGE_LIVEPT_SEND_PC_DRAWINGDATA = 0x11000000 + 0x07;
	public static final int MESSAGE_LIVEPT_SEND_PC_POINTERDATA = 0x11000000 + 0x08;
	public static final int MESSAGE_LIVEPT_SEND_DRAWINGDATA = 0x14000000 + 0x06;
	public static final int MESSAGE_LIVEPT_SEND_POINTERDATA = 0x14000000 + 0x07;
	public static final int MESSAGE_LIVEPT_SEND_POINTERDATA_HIDE = 0x14000000 + 0x08;
	public static final int MESSAGE_LIVEPT_SEND_CLEAR = 0x14000000 + 0x09;
	public static final int MESSAGE_LIVEPT_SEND_VIDEO_PPT_OPEN = 0x14000000 + 0x0a;
	public static final int MESSAGE_LIVEPT_SEND_VIDEO_PLAY = 0x14000000 + 0x0b;
	public static final int MESSAGE_LIVEPT_SEND_VIDEO_STOP = 0x14000000 + 0x0c;
	public static final int MESSAGE_LIVEPT_SEND_WEBVIEW_OPEN = 0x14000000 + 0x0d;
	public static final int MESSAGE_LIVEPT_SEND_WEBVIEW_SCREEN = 0x14000000 + 0x0e;
	public static final int MESSAGE_LIVEPT_SEND_END = 0x14000000 + 0x0f;
	public static final int MESSAGE_LIVEPT_SEND_CHANGE = 0x14000000 + 0x10;
	public static final int MESSAGE_LIVEPT_SEND_CONFIRM = 0x14000000 + 0x11;
	public static final int MESSAGE_LIVEPT_SEND_FILEADD = 0x14000000 + 0x12;
	public static final int MESSAGE_LIVEPT_SEND_GIVE_ANNOUNCE = 0x14000000 + 0x13;
	public static final int MESSAGE_LIVEPT_SEND_CONFIRM_GIVE_ANNOUNCE = 0x14000000 + 0x14;
	public static final int MESSAGE_LIVEPT_SEND_TAKE_ANNOUNCE = 0x14000000 + 0x15;
	public static final int MESSAGE_LIVEPT_SEND_GET_ANNOUNCE = 0x14000000 + 0x16;
	/**
	 * 0x17 is the last send offset, because the received WELCOME code takes the next one, 0x18.
	 */
	public static final int MESSAGE_LIVEPT_SEND_CONFIRM_GET_ANNOUNCE = 0x14000000 + 0x17;
	
}
