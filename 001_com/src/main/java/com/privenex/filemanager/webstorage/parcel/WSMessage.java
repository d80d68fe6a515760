/*
 * Defines the vocabulary of the web storage message protocol: two data strings, a long set of name
 * keys under one shared prefix, request codes and response codes. Request codes sit in 1000–1016,
 * 2000–2008 and 3000, and response codes start at 4000, so the two sets never overlap. WSError
 * reads the 6000-range Response codes to pick error strings and negative codes. The nested classes
 * are inner rather than static, but they declare only static compile-time constants, so callers
 * reach them through the class name and get the values copied in at compile time.
 */
package com.privenex.filemanager.webstorage.parcel;

/**
 * <Web Storage Message 정의 class>
 */
public class WSMessage
{

	/**
	 * Two standalone strings that share the DataName prefix. Their texts differ only in the last
	 * segment, so any comparison must use the whole string.
	 */
	public class Data{
		public static final String CONNECTION					= "com.privenex.filemanager.webstorage.enterprise.CONNECTION";
		public static final String PERMISSION					= "com.privenex.filemanager.webstorage.enterprise.PERMISSION";
	}
	
	/**
	 * Names under which message fields are stored and read. Each is a full string that begins with
	 * the same package-style prefix. Matching is by exact text, so the writer and the reader must
	 * use the same constant.
	 */
	public class DataName{
		public static final String API_KEY						= "com.privenex.filemanager.webstorage.enterprise.API_KEY";
		public static final String API_VERSION					= "com.privenex.filemanager.webstorage.enterprise.API_VERSION";
		public static final String REQUEST						= "com.privenex.filemanager.webstorage.enterprise.REQUEST";
		public static final String RESPONSE						= "com.privenex.filemanager.webstorage.enterprise.RESPONSE";
		public static final String FM_PACKAGE					= "com.privenex.filemanager.webstorage.enterprise.FM_PACKAGE";
		public static final String FM_ACTION					= "com.privenex.filemanager.webstorage.enterprise.FM_ACTION";
		public static final String LOGINID 					= "com.privenex.filemanager.webstorage.enterprise.LOGINID";
		public static final String PASSWORD 					= "com.privenex.filemanager.webstorage.enterprise.PASSWORD";
		public static final String PATH 						= "com.privenex.filemanager.webstorage.enterprise.PATH";
		public static final String PATH2 						= "com.privenex.filemanager.webstorage.enterprise.PATH2";
		public static final String FILE_PATH 					= "com.privenex.filemanager.webstorage.enterprise.FILE_PATH";
		public static final String FILE_LIST 					= "com.privenex.filemanager.webstorage.enterprise.FILE_LIST";
		public static final String FILEID 						= "com.privenex.filemanager.webstorage.enterprise.FILEID";
		public static final String ENTRY_NO 					= "com.privenex.filemanager.webstorage.enterprise.ENTRY_NO";
		/**
		 * The text for EXT1 ends in EXT with no digit, while the text for EXT2 ends in EXT2. Code
		 * must go through these constants rather than build the string from the field name.
		 */
		public static final String EXT1 						= "com.privenex.filemanager.webstorage.enterprise.EXT";
		public static final String EXT2 						= "com.privenex.filemanager.webstorage.enterprise.EXT2";
		public static final String CONTENT_SOURCE 				= "com.privenex.filemanager.webstorage.enterprise.CONTENT_SOURCE";
		public static final String SIZE 						= "com.privenex.filemanager.webstorage.enterprise.SIZE";
		public static final String LIMIT_SIZE 					= "com.privenex.filemanager.webstorage.enterprise.LIMIT_SIZE";
		public static final String SERVICE 						= "com.privenex.filemanager.webstorage.enterprise.SERVICE";
		/**
		 * FOLDER_COUNT and FILE_COUNT, together with SIZE and ENTRY_NO, match by name the four
		 * fields of WebFileProperty.
		 */
		public static final String FOLDER_COUNT 				= "com.privenex.filemanager.webstorage.enterprise.FOLDER_COUNT";
		public static final String FILE_COUNT 					= "com.privenex.filemanager.webstorage.enterprise.FILE_COUNT";
		/**
		 * The SYNC_ keys for tokens, path, network, period, max size, status and id match by name
		 * the fields of WebSyncSettingItem. SYNC_INDEX, SYNC_FILENAME, SYNC_TOTAL and SYNC_ACTION
		 * have no field there.
		 */
		public static final String SYNC_TOKEN1 					= "com.privenex.filemanager.webstorage.enterprise.SYNC_TOKEN1";
		public static final String SYNC_TOKEN2 					= "com.privenex.filemanager.webstorage.enterprise.SYNC_TOKEN2";
		public static final String SYNC_PATH 					= "com.privenex.filemanager.webstorage.enterprise.SYNC_PATH";
		public static final String SYNC_NETWORK 				= "com.privenex.filemanager.webstorage.enterprise.SYNC_NETWORK";
		public static final String SYNC_PERIOD 					= "com.privenex.filemanager.webstorage.enterprise.SYNC_PERIOD";
		public static final String SYNC_MAXSIZE 				= "com.privenex.filemanager.webstorage.enterprise.SYNC_MAXSIZE";
		public static final String SYNC_INDEX 					= "com.privenex.filemanager.webstorage.enterprise.SYNC_INDEX";
		public static final String SYNC_STATUS 					= "com.privenex.filemanager.webstorage.enterprise.SYNC_STATUS";
		public static final String SYNC_ID 						= "com.privenex.filemanager.webstorage.enterprise.SYNC_ID";
		public static final String SYNC_FILENAME 				= "com.privenex.filemanager.webstorage.enterprise.SYNC_FILENAME";
		public static final String SYNC_TOTAL 					= "com.privenex.filemanager.webstorage.enterprise.SYNC_TOTAL";
		public static final String SYNC_ACTION 					= "com.privenex.filemanager.webstorage.enterprise.SYNC_ACTION";		
		public static final String ISFOLDER 					= "com.privenex.filemanager.webstorage.enterprise.ISFOLDER";
		public static final String ISDELETE 					= "com.privenex.filemanager.webstorage.enterprise.ISDELETE";
		public static final String SEARCH_TEXT 					= "com.privenex.filemanager.webstorage.enterprise.SEARCH_TEXT";
		public static final String TARGETID 					= "com.privenex.filemanager.webstorage.enterprise.TARGETID";
		/**
		 * The WS_ keys from WS_NAME through WS_NO_OVERWRITE match one-for-one, by name, the
		 * sixteen fields of WebStorageConfigData, including its five icon slots.
		 */
		public static final String WS_NAME 						= "com.privenex.filemanager.webstorage.enterprise.WS_NAME";
		public static final String WS_ACTION 					= "com.privenex.filemanager.webstorage.enterprise.WS_ACTION";
		public static final String WS_VERSION 					= "com.privenex.filemanager.webstorage.enterprise.WS_VERSION";
		public static final String WS_ICON1 					= "com.privenex.filemanager.webstorage.enterprise.WS_ICON1";
		public static final String WS_ICON2 					= "com.privenex.filemanager.webstorage.enterprise.WS_ICON2";
		public static final String WS_ICON3 					= "com.privenex.filemanager.webstorage.enterprise.WS_ICON3";
		public static final String WS_ICON4 					= "com.privenex.filemanager.webstorage.enterprise.WS_ICON4";
		public static final String WS_ICON5 					= "com.privenex.filemanager.webstorage.enterprise.WS_ICON5";
		public static final String WS_URL_SIGNUP 				= "com.privenex.filemanager.webstorage.enterprise.WS_URL_SIGNUP";
		public static final String WS_URL_TERMS 				= "com.privenex.filemanager.webstorage.enterprise.WS_URL_TERMS";
		public static final String WS_USE_OAUTH 				= "com.privenex.filemanager.webstorage.enterprise.WS_USE_OAUTH";
		public static final String WS_IS_WEBDAV					= "com.privenex.filemanager.webstorage.enterprise.WS_IS_WEBDAV";
		
		public static final String WS_GET_PROGRESS				= "com.privenex.filemanager.webstorage.enterprise.WS_GET_PROGRESS";
		public static final String WS_PUT_PROGRESS				= "com.privenex.filemanager.webstorage.enterprise.WS_PUT_PROGRESS";
		
		public static final String WS_NO_SIZE					= "com.privenex.filemanager.webstorage.enterprise.WS_NO_SIZE";
		public static final String WS_NO_OVERWRITE				= "com.privenex.filemanager.webstorage.enterprise.WS_NO_OVERWRITE";
		
		/**
		 * AUTHTOKEN1 and AUTHTOKEN2 match by name the two token fields of WebAccountListItem.
		 */
		public static final String AUTHTOKEN1 					= "com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1";
		public static final String AUTHTOKEN2 					= "com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN2";
		
		public static final String USE_WEBDAV					= "com.privenex.filemanager.webstorage.enterprise.USE_WEBDAV";	
		public static final String FILE_INFO 					= "com.privenex.filemanager.webstroage.enterprise.FILE_INFO";
	}
	
	
	
	/**
	 * Request codes that select the operation. They are grouped by thousands rather than listed in
	 * numeric order, so the file-operation codes 1002–1016 follow REGISTER_ACCOUNT. Every value
	 * must stay distinct from the others and clear of the Response bands from 4000 up.
	 */
	public class Request{
		static public final int LOGIN 							= 1000;
		static public final int LOGOUT 							= 1001;
		
		/**
		 * Sync operations occupy 2000–2008; SYNC_STATUS (2008) is a separate code from
		 * SYNC_GET_STATUS (2007).
		 */
		static public final int SYNC_INIT 						= 2000;
		static public final int SYNC_START						= 2001;
		static public final int SYNC_CANCEL						= 2002;
		static public final int SYNC_SET_CONFIG					= 2003;
		static public final int SYNC_GET_CONFIG					= 2004;
		static public final int SYNC_ADD_ACCOUNT				= 2005;
		static public final int SYNC_REMOVE_ACCOUNT				= 2006;
		static public final int SYNC_GET_STATUS 				= 2007;
		static public final int SYNC_STATUS 					= 2008;
		
		static public final int REGISTER_ACCOUNT				= 3000;
		
		static public final int GET_FILE_LIST 					= 1002;
		static public final int CREATE_FOLDER 					= 1003;
		static public final int DELETE 							= 1004;
		static public final int DOWNLOAD 						= 1005;
		static public final int UPLOAD 							= 1006;
		static public final int RENAME 							= 1007;
		static public final int SEARCH 							= 1008;
		static public final int IS_EMPTY  						= 1009;		
		static public final int GET_PROPERTY  					= 1010;		
		static public final int IS_ALIVE  						= 1011;	
		static public final int CANCEL_ACTION 					= 1012;	
		static public final int GET_FILE_PATH_ID 				= 1013;	
		static public final int COPY  							= 1014;
		static public final int MOVE  							= 1015;
		static public final int GET_BITMAP 						= 1016;
	}
	
	
	
	/**
	 * Result codes fall into four bands: 4000–4010 for general outcomes and progress, 5000–5009
	 * for sync failures, 6000 for a generic error, and 6001–6015 for codes tied to HTTP statuses
	 * or to access refusal.
	 */
	public class Response{
		
		/**
		 * SUCCESS and FAILURE are 4000 and 4001. BAD_REQUEST (4005) and UNAUTHORIZED (4008) here
		 * are different codes from _400_BAD_REQUEST (6001) and _401_UNAUTHORIZED (6002), and
		 * WSError handles only the 6000-range ones.
		 */
		static public final int SUCCESS 						= 4000;
		static public final int FAILURE 						= 4001;
		static public final int UPLOADING 						= 4002;
		static public final int AUTHORIZATION_EXPIRE 			= 4003;
		static public final int TIMEOUT 						= 4004;
		static public final int BAD_REQUEST 					= 4005;
		static public final int UPLOAD_LIMIT 					= 4006;
		static public final int METHOD_NOT_ALLOWED 				= 4007;
		static public final int UNAUTHORIZED 					= 4008;
		static public final int NOT_FOUND 						= 4009;
		static public final int BYTE_PROGRESS					= 4010;
		
		/**
		 * ERROR has no case in WSError, so it maps to -1 and to the network failure message.
		 */
		static public final int ERROR							= 6000;
		static public final int _400_BAD_REQUEST 				= 6001;			// maps to HTTP code 400
		static public final int _401_UNAUTHORIZED 				= 6002;			// maps to HTTP code 401
		static public final int _403_FORBIDDEN					= 6003;			// maps to HTTP code 403
		static public final int _404_NOT_FOUND					= 6004;			// maps to HTTP code 404
		static public final int _405_METHOD_NOT_ALLOWED			= 6005;			// maps to HTTP code 405
		static public final int _409_CONFLICT					= 6006;			// maps to HTTP code 409
		static public final int _411_LENGTH_REQUIRED			= 6007;			// maps to HTTP code 411
		static public final int _412_PRECONDITION_FAILED		= 6008;			// maps to HTTP code 412
		/**
		 * Neither 415 nor 423 has a case in WSError, so both fall to its default branch.
		 */
		static public final int _415_UNSUPPORTED_MEDIA_TYPE		= 6009;			// maps to HTTP code 415
		static public final int _423_LOCKED						= 6010;			// maps to HTTP code 423
		static public final int _500_INTERNAL_SERVER_ERROR		= 6011;			// maps to HTTP code 500
		static public final int _502_BAD_GATEWAY				= 6012;			// maps to HTTP code 502
		static public final int _503_SERVICE_UNAVAILABLE		= 6013;			// maps to HTTP code 503
		static public final int _507_INSUFFICIENT_STORAGE		= 6014;			// maps to HTTP code 507
		/**
		 * ACCESS_REFUSED has no HTTP status attached; WSError maps it to -30 and to the access
		 * refused message.
		 */
		static public final int ACCESS_REFUSED					= 6015;
		
		//Sync 전용 ResCode
		public static final int SYNC_FAIL 					   			= 5000;
		/**
		 * Sync failure codes run from 5000, declared on the line above, to 5009. They sit between
		 * the 4000 and 6000 bands, so WSError sends each of them to its default branch.
		 */
		public static final int SYNC_FAIL_UNKNOWN 				   		= 5001;
		public static final int SYNC_FAIL_INSUFFICIENT_SERVER_STORAGE 	= 5002;
		public static final int SYNC_FAIL_INSUFFICIENT_LOCAL_STORAGE 	= 5003;
		public static final int SYNC_FAIL_INSUFFICIENT_FOLDER 			= 5004;
		public static final int SYNC_FAIL_CONNECT 						= 5005;
		public static final int SYNC_FAIL_CONNECT_NOT_RESPONSE 			= 5006;
		public static final int SYNC_FAIL_ONGOING 						= 5007;
		public static final int SYNC_FAIL_TOO_LONG_FOLDER_NAME 			= 5008;
		public static final int SYNC_FAIL_TOO_LONG_FILE_NAME 			= 5009;
	}
}
