/*
 * Groups the constants the web storage code compares against: action names indexed by type, result
 * and state codes, icon slots, a local service marker and login modes. These are compile-time
 * constants, so the compiler copies each value into the classes that read it, and a changed value
 * only reaches those classes once they are rebuilt.
 */
package com.privenex.filemanager.webstorage.define;

public interface WSDefine {
	final static String ACCOUNT_KEY_TOKEN = "<!!>";
	
	//Action 정의
	class Action {
		public static final int TYPE_INIT = 0;
		public static final int TYPE_ACCOUNT = 1;
		public static final int TYPE_FILE = 2;
		public static final int TYPE_SYNC = 3;
		
		/**
		 * The entries line up by index with the TYPE_ constants above, so NAME[TYPE_SYNC], index
		 * 3, is the string ending in FM_SYNC_ACTION. A new type needs its string at the matching
		 * position.
		 */
		public static final String[] NAME = {
			"com.privenex.filemanager.webstorage.enterprise.FM_INIT_ACTION",
			"com.privenex.filemanager.webstorage.enterprise.FM_ACCOUNT_ACTION",
			"com.privenex.filemanager.webstorage.enterprise.FM_FILE_ACTION",
			"com.privenex.filemanager.webstorage.enterprise.FM_SYNC_ACTION" };
	}
	
	//ResultValue 정의
	class Result {
		public static final int WS_FAILURE 		= 0;
		public static final int WS_SUCCESS		= 1;
		public static final int WS_START_THREAD		= 2;
		public static final int WS_CLEAN_THREAD		= 3;
	}
	
	class IconType {
		public static final int ICO_FILE		= 0;
		public static final int LIST_ICON		= 1;
		public static final int BTN_ICON		= 2;
		public static final int ICO_ClOUDS_NOMAL 	= 3;
		public static final int ICO_ClOUDS_SELECTED	= 4;
	}
	
	class State {
		public static final int WS_START		= 0;
		public static final int WS_PROGRESS		= 1;
		public static final int WS_CANCEL		= 2;
		public static final int WS_ERROR		= 3;
		public static final int WS_END			= 4;
	}
		
	class ServiceType {
		public static final int WS_LOCAL = -1;
	}
	
	class LoginMode {
		public static final int WS_CHECK			= 0;
		public static final int WS_NORMAL			= 1;
		public static final int WS_REFRESH			= 2;
	}
}
