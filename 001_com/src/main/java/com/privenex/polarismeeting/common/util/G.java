package com.privenex.polarismeeting.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.user.login.LoginInfo;
import com.privenex.polarisoffice5.MyApplication;

import java.util.Locale;

public class G {
	
	public static final boolean TEST = false;
	public static final boolean TEST_TARGET_ORGANIZATION = true;	// 태스트시에 true 일 경우 조직도 로그인을 유지한다.
	public static final boolean TEST_SERVER_CHANGE = false;				// 서버 변경 시 true 설정
	public static final boolean TEST_SAVE_PASSWORD = false;				// 자동로그인 설정 시 비밀번호 저장 유지
	public static final boolean TEST_LOGIN = false;
	
	public static final boolean TARGET_HANWHA = false;
	public static final boolean TARGET_ORANGE = true;
	
	public static final boolean FUNCTION_LIVEPT_ADDON = false;			// livept addon 기능 
	public static final boolean FUNCTION_HEARTBEAT = false;				// heartbeat noti 기능관련 
	public static final boolean FUNCTION_SDK_VIEWER = true;			// sdk viewer 사용 유무 
	public static final boolean FUNCTION_ENGINE_DRAW = false;			// 엔진을 이용한 드로잉 기능 사용유무 
	public static final boolean FUNCTION_CAPTURE = false;
	public static final boolean FUNCTION_TRIAL = false;
	public static final boolean FUNCTION_PREVIEW_ERASE_PATH = false;
	public static final boolean FUNCTION_SAVE_ID = true;				// 회원 아이디 앱 로컬에 저장기능
	public static final boolean FUNCTION_LIVEPT_WEB_SOCKET = true;		// websocket 기반 라이브피티
	public static final boolean FUNCTION_LIVEPT_SSL_SOCKET = false;		// SSL socket 기반 라이브피티
	public static final boolean FUNCTION_VIDEO_CONTROLLER = true;		// webrtc L/R tab 비디오화면을 webrtc sdk 에서 제공받을지 여부
	public static final boolean FUNCTION_CONVERPDF = false;				// 파일최종본 pdf 변환 요청
	public static final boolean FUNCTION_FILE_ENCRYPTION = false;					// 파일 암호화/복호화 기능 여부
	public static final boolean FUNCTION_AUTOMATIC_DOC_SAVE = false;	// 문서저장 예약설정
	/**
	 * Tied to the target flag above, so the two switches can never disagree.
	 */
	public static final boolean FUNCTION_ORANGE_CLOUD = TARGET_ORANGE;
	
	public static final boolean FUNCTION_VALID_TYPE = false;
	public static final boolean FUNCTION_TEST_MEMORYOPEN = false;
	
	/**
	 * Unlike the constants above, this can change at runtime through setTargetOrganization.
	 */
	private static boolean TARGET_ORGANIZATION = false;
	
	/**
	 * Each constant pairs with one URL_SERVER_WEB_ field, and that pairing is repeated in both
	 * setMeetingWebServerURL and getMeetingWebServerURL.
	 */
	private enum serverType {
		POLARIS,
		DEMO,
		EUROPE,
		USA,
		SINGAPORE,
		ORANGE,
		ORANGE_TEST
	}
		
	/**
	 * One shared instance, created when the class is loaded.
	 */
	public static AppInterface mAppInterface = new AppInterface();
	/**
	 * Stays null until initGloval is called.
	 */
	private static Context mContext = null;
	/**
	 * Private and never reassigned in this class, so it keeps its initial value and only the
	 * matching URL field is ever read or written.
	 */
	private static serverType mServerType = serverType.ORANGE;
	
	/**
	 * Default base for the livept, history and PDF folders; setPackageFolder replaces it.
	 */
	private static String VIEWER_PACKAGE_FOLDER = "/data/data/com.privenex.orangepolarismeeting.mobile";
	/**
	 * Both storage paths are read once, when the class is initialized, so later storage changes
	 * are not seen.
	 */
	private static String VIEWER_ROOT_FOLDER = Environment.getExternalStorageDirectory().getPath();
	public static final String TEMP_FOLDER_PATH = Environment.getExternalStorageDirectory().getPath() + "/viewer50/temp";
	
	public static final String CLOUD_TIMEZONE_BOXNET = "GMT-0800";
	public static final String CLOUD_TIMEZONE_DROPBOX = "GMT";
	public static final String CLOUD_TIMEZONE_ORANGE = "GMT";
	public static final String CLOUD_TIMEZONE_PUBLIC = "GMT";
	public static final String CLOUD_TIMEZONE_PRIVATE = "GMT";
	public static final String CLOUD_TIMEZONE_SUGARSYNC = "GMT+0500";
	public static final String CLOUD_TIMEZONE_GOOGLEDRIVE = "GMT";
	
	public static final String CLOUD_TYPE_MEETINGSHARE = "meetingshare";
	public static final String CLOUD_TYPE_BOXNET = "box";
	public static final String CLOUD_TYPE_DROPBOX = "dropbox";
	public static final String CLOUD_TYPE_ORANGE = "orange";
	public static final String CLOUD_TYPE_PUBLIC = "public";
	public static final String CLOUD_TYPE_PRIVATE = "private";
	public static final String CLOUD_TYPE_SUGARSYNC = "sugarsync";
	public static final String CLOUD_TYPE_GOOGLEDRIVE = "googledrive";
	
	private static String URL_SERVER_WEB_POLARIS = "https://meeting.example/office/openapi";
	private static String URL_SERVER_WEB_DEMO = "https://demo-meeting.example/office/openapi";
	private static String URL_SERVER_WEB_EUROPE = "https://europe.example/openapi";
	private static String URL_SERVER_WEB_USA = "https://us-east.example/openapi";
	private static String URL_SERVER_WEB_SINGAPORE = "https://singapore.example/openapi";
	private static String URL_SERVER_WEB_ORANGE = "https://cloud-office.example/service/openapi";
	private static String URL_SERVER_WEB_ORANGE_TEST = "http://203.0.113.10/openapi";
	
	/**
	 * Markers placed in the path templates below, where the real token, cloud name or conference
	 * sequence belongs.
	 */
	public static final String USERTOKEN = "{userToken}";
	public static final String CLOUDNAME = "{cloudName}";
	public static final String CONFERENCESEQ = "{conferenceSeq}";
	
	private static final String PATH_SERVER_TERMS = "/info/accessTerms";
	
	public static final String PATH_SERVER_USER_REGIST = "/local/authorize/register";
	public static final String PATH_SERVER_USER_LOGIN = "/local/authorize/login";
	public static final String PATH_SERVER_USER_LOGIN_ORANGE = "/local/authorize/login/orange";
	public static final String PATH_SERVER_USER_FIND_PASSWORD = "/local/authorize/password";
	public static final String PATH_SERVER_USER_TOKEN_CHECK = "/local/authorize/tokencheck";
	/**
	 * Paths under /local carry no marker, while these start with the token, e.g. logout is
	 * "/{userToken}/authorize/logout".
	 */
	public static final String PATH_SERVER_USER_LOGOUT = "/" + USERTOKEN + "/authorize/logout";
	public static final String PATH_SERVER_USER_MODIFY = "/" + USERTOKEN + "/authorize/modify";
	public static final String PATH_SERVER_USER_MODIFY_ORANGE = "/" + USERTOKEN + "/authorize/modify/orange";
	
	public static final String PATH_SERVER_PUSH_REGISTER = "/" + USERTOKEN + "/notify/register";
	public static final String PATH_SERVER_GCM_SEND = "/" + USERTOKEN + "/notify/send";
	
	public static final String PATH_SERVER_CLOUD_LIST = "/" + USERTOKEN + "/cloud/list";
	/**
	 * Cloud paths put the cloud name after the token, e.g. "/{userToken}/{cloudName}/authorize".
	 */
	public static final String PATH_SERVER_CLOUD_AUTHORIZE = "/" + USERTOKEN + "/" + CLOUDNAME + "/authorize";
	public static final String PATH_SERVER_CLOUD_UNAUTHORIZE = "/" + USERTOKEN + "/" + CLOUDNAME + "/unauthorize";
	public static final String PATH_SERVER_CLOUD_DELETE = "/" + USERTOKEN + "/" + CLOUDNAME + "/delete";
	public static final String PATH_SERVER_CLOUD_COPY = "/" + USERTOKEN + "/" + CLOUDNAME + "/copy";
	public static final String PATH_SERVER_CLOUD_MOVE = "/" + USERTOKEN + "/" + CLOUDNAME + "/move";
	public static final String PATH_SERVER_CLOUD_SHARE = "/" + USERTOKEN + "/" + CLOUDNAME + "/share";
	public static final String PATH_SERVER_CLOUD_FOLDER = "/" + USERTOKEN + "/" + CLOUDNAME + "/folder";
	public static final String PATH_SERVER_CLOUD_RETRIEVE = "/" + USERTOKEN + "/" + CLOUDNAME + "/retrieve";
	public static final String PATH_SERVER_UPLOAD = "/" + USERTOKEN + "/" + CLOUDNAME + "/upload";
	public static final String PATH_SERVER_DOWNLOAD = "/" + USERTOKEN + "/" + CLOUDNAME + "/download";
	
	public static final String PATH_SERVER_CONVERT_PDF_CREATE = "/" + USERTOKEN + "/convert/create";
	public static final String PATH_SERVER_CONVERT_PDF_RECEIVE = "/" + USERTOKEN + "/convert/receive";
	public static final String PATH_SERVER_CONVERT_PDF_DOWNLOAD = "/" + USERTOKEN + "/convert/download";
	
	public static final String PATH_SERVER_CONFERENCE_CREATE = "/" + USERTOKEN + "/conference/create";
	public static final String PATH_SERVER_CONFERENCE_LIST = "/" + USERTOKEN + "/conference/list";
	public static final String PATH_SERVER_CONFERENCE_NAME_LIST = "/" + USERTOKEN + "/conference/namelist";
	/**
	 * Conference paths put the sequence marker between segments, e.g.
	 * "/{userToken}/conference/{conferenceSeq}/show".
	 */
	public static final String PATH_SERVER_CONFERENCE_SHOW = "/" + USERTOKEN + "/conference/" + CONFERENCESEQ + "/show";
	public static final String PATH_SERVER_CONFERENCE_EDIT = "/" + USERTOKEN + "/conference/" + CONFERENCESEQ + "/edit";
	
	public static final String PATH_SERVER_MEMBER_LIST = "/" + USERTOKEN + "/member/list";
	public static final String PATH_SERVER_MEMBER_ADD = "/" + USERTOKEN + "/member/add";
	public static final String PATH_SERVER_MEMBER_REMOVE = "/" + USERTOKEN + "/member/remove";
	
	public static final String PATH_SERVER_RESERVATION_LIST = "/" + USERTOKEN + "/conference/reserved/list";
	public static final String PATH_SERVER_RESERVATION_CREATE = "/" + USERTOKEN + "/conference/reserved/create";
	public static final String PATH_SERVER_RESERVATION_EDIT = "/" + USERTOKEN + "/conference/reserved/" + CONFERENCESEQ + "/edit";
	public static final String PATH_SERVER_RESERVATION_DELETE = "/" + USERTOKEN + "/conference/reserved/" + CONFERENCESEQ + "/delete";
	/**
	 * These two paths carry all three markers: token, then conference sequence, then cloud name.
	 */
	public static final String PATH_SERVER_RESERVATION_SHARE = "/" + USERTOKEN + "/conference/" + CONFERENCESEQ + "/" + CLOUDNAME + "/share";
	public static final String PATH_SERVER_RESERVATION_UPLOAD = "/" + USERTOKEN + "/conference/" + CONFERENCESEQ + "/" + CLOUDNAME + "/upload";
	
	public static final String PATH_SERVER_ORGANIZATION_LOGIN = "/local/organization/login";
	public static final String PATH_SERVER_ORGANIZATION_LIST = "/" + USERTOKEN + "/organization/list";
	public static final String PATH_SERVER_ORGANIZATION_DIVISION = "/" + USERTOKEN + "/organization/division";
	public static final String PATH_SERVER_ORGANIZATION_SEARCH = "/" + USERTOKEN + "/organization/search";
	/**
	 * Private paths, reached only through getLicence and getCopyright, which add the base URL and
	 * a language query.
	 */
	private static final String PATH_SERVER_LICENCE = "/local/document/licence";
	private static final String PATH_SERVER_COPYRIGHT = "/local/document/copyright";
	
	public static final String CONFERENCE = "conference";
	public static final String HISTORY = "history";
	public static final String WHITEBOARD = "whiteboard.pptx";
	
	/**
	 * Keeps the reference as given; getContext returns it until this is called again.
	 */
	public static void initGloval(Context context) 
	{
		mContext = context;
	}
	
	/**
	 * Only drops the shared toast; mContext and all other fields are left as they are.
	 */
	public static void finializeGloval()
	{
		SingleToast.finialize();
	}
	
	public static Context getContext()
	{
		return mContext;
	}
	
	/**
	 * The folder getters read this on every call, so a new path applies to all later
	 * getLivePTFolder, getHistoryFolder and getPDFFolder results.
	 */
	public static void setPackageFolder (String path)
	{
		VIEWER_PACKAGE_FOLDER = path;
	}
	
	public static String getPackageFolder ()
	{
		return VIEWER_PACKAGE_FOLDER;
	}
	
	/**
	 * Built fresh from the current external storage path on each call instead of being cached like
	 * the root folder.
	 */
	public static String getDummyFolderForOrange ()
	{
		return Environment.getExternalStorageDirectory().getPath() + "/.Orange";
	}
	
	public static String getRootFolder () 
	{
		return VIEWER_ROOT_FOLDER;
	}
	
	/**
	 * Gives "<package folder>/livept50", and history and PDF folders add one more segment, e.g.
	 * "<package folder>/livept50/history".
	 */
	public static String getLivePTFolder ()
	{
		return getPackageFolder() + "/livept50";
	}
	
	public static String getHistoryFolder ()
	{
		String path = getLivePTFolder();
		return path + "/history";
	}
	
	public static String getPDFFolder ()
	{
		String path = getLivePTFolder();
		return path + "/pdf_temp";
	}
	
	/**
	 * Returns only the language part of the configuration locale, so a Korean locale with a region
	 * gives "ko".
	 */
	public static String getLanguange(Context context)
	{
		String language;
		Locale systemLocale = context.getResources().getConfiguration().locale;
		language = systemLocale.getLanguage();
		return language;
	}
	
	public static String getLicence(Context context)
	{
		// The language comes from the application context through MyApplication, giving "<base
		// URL>/local/document/licence?lang=xx".
		return getMeetingWebServerURL() + PATH_SERVER_LICENCE + "?lang=" + getLanguange(MyApplication.getInstance().getApplicationContext());
	}
	
	public static String getCopyright()
	{
		return getMeetingWebServerURL() + PATH_SERVER_COPYRIGHT + "?device=A&lang=" + getLanguange(MyApplication.getInstance().getApplicationContext());
	}
	
	public static String getTerms()
	{
		// replace swaps every "openapi" in the base URL for "webmvc", so a base ending in
		// "/openapi" becomes ".../webmvc/info/accessTerms?lang=xx".
		return getMeetingWebServerURL().replace("openapi", "webmvc") + PATH_SERVER_TERMS + "?lang=" + getLanguange(MyApplication.getInstance().getApplicationContext());
	}
	
	public static void setMeetingWebServerURL(String server)
	{
		
		if(!server.startsWith("https://"))
			server = "https://" + server;
		
		server += "/office/openapi";
		if(mServerType ==serverType.DEMO)
		{
			URL_SERVER_WEB_DEMO = server;
		}
		else if (mServerType ==serverType.EUROPE)
		{
			URL_SERVER_WEB_EUROPE = server;
		}
		else if (mServerType ==serverType.USA)
		{
			URL_SERVER_WEB_USA = server;
		}
		else if (mServerType ==serverType.SINGAPORE)
		{
			URL_SERVER_WEB_SINGAPORE = server;
		}
		else if (mServerType ==serverType.ORANGE)
		{
			URL_SERVER_WEB_ORANGE = server;
		}
		else if (mServerType ==serverType.ORANGE_TEST)
		{
			URL_SERVER_WEB_ORANGE_TEST = server;
		}
		else
		{
			URL_SERVER_WEB_POLARIS = server;
		}
	}
	
	public static String getMeetingWebServerURL()
	{
		// Same type-to-field mapping as the setter, with the first URL as the fallback.
		return mServerType == serverType.DEMO ? URL_SERVER_WEB_DEMO : mServerType == serverType.EUROPE ? URL_SERVER_WEB_EUROPE :
				mServerType == serverType.USA ? URL_SERVER_WEB_USA : mServerType == serverType.SINGAPORE ? URL_SERVER_WEB_SINGAPORE :
					mServerType == serverType.ORANGE ? URL_SERVER_WEB_ORANGE : mServerType == serverType.ORANGE_TEST ? URL_SERVER_WEB_ORANGE_TEST : URL_SERVER_WEB_POLARIS;
	}
		
	public static int getProjectType()
	{
		return 1;
	}
	
	public static int getNetworkType()
	{
		return 0;
	}
	
	/**
	 * Valid only if stored login info exists, its authKey is non-empty, and its deviceId equals
	 * this device's ANDROID_ID; any failed step returns false, so a login copied from another
	 * device is rejected.
	 */
	public static boolean checkAuthKey(Context context)
	{
		LoginInfo loginInfo = DbManager.getDefaultDbManager(context).getLoginInfo();
		// The device id is read before the null checks, and the equals call below is made on the
		// stored value, so a null ANDROID_ID only gives false.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		
		if(loginInfo == null)
			return false;
		
		if(loginInfo.authKey == null || loginInfo.authKey.length() <= 0)
			return false;
		
		if(loginInfo.deviceId == null || !loginInfo.deviceId.equals(id))
			return false;
		
		return true;
	}
	
	/**
	 * Runs the full check and then reads the database again for the key, so it returns null
	 * whenever the check fails.
	 */
	public static String getAuthKey(Context context)
	{
		if(checkAuthKey(context) == false)
			return null;
		
		return DbManager.getDefaultDbManager(context).getLoginInfo().authKey;
	}
	
	/**
	 * Same pattern as getAuthKey: null unless the check passes, otherwise a fresh read of the
	 * stored login.
	 */
	public static LoginInfo getLoginInfo(Context context)
	{
		if(checkAuthKey(context) == false)
			return null;
		
		return DbManager.getDefaultDbManager(context).getLoginInfo();
	}
	
	/**
	 * Plain static flag with no synchronization; it only holds what setLivePT last wrote.
	 */
	private static boolean mLivePTing = false; 
	public static void setLivePT(boolean livept)
	{
		mLivePTing = livept;
	}
	public static boolean isLivePT()
	{
		return mLivePTing;
	}
	
	/**
	 * A null context gives 1, the baseline density. Any other context is cast to Activity to read
	 * the default display, so it must be an Activity; an xhdpi screen gives 2.0.
	 */
	public static float getDensity(Context context) 
	{
		float density = 0f;
		if (context == null)
		{
			density = 1;
		}
		else
		{
		    DisplayMetrics displayMetrics = new DisplayMetrics();
		    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			density = displayMetrics.density;
		}
	    
	    return density;
	}
	
	public static String getCompany()
	{
		return "EXAMPLECORP";
	}
	
	public static void setTargetOrganization(boolean organization)
	{
		TARGET_ORGANIZATION = organization;
	}
	
	public static boolean isTargetOrganization()
	{
		return TARGET_ORGANIZATION;
	}
	
	/**
	 * Debounce flag, cleared by setButtonDisable and set again by its timer or by setButtonEnable.
	 */
	private static boolean mButtonEnable = true;
	public static boolean isButtonEnable(){
		return mButtonEnable;
	}
	
	/**
	 * Clears the flag and starts a thread that sets it again after about 1000 ms. A failed or
	 * interrupted sleep is swallowed, so the flag is still restored. Each call starts its own
	 * timer: with calls at 0 ms and 800 ms, the first timer re-enables at about 1000 ms, before
	 * the second one ends.
	 */
	public static void setButtonDisable(){
		mButtonEnable = false;
		
		// re-enable buttons after one second
		Thread timer = new Thread(new Runnable() {
			@Override
			public void run() {
				try{Thread.sleep(1000);}catch(Exception e){}
				
				mButtonEnable = true;
			}
		});
		timer.start();
	}
	
	/**
	 * Re-enables at once; a timer still running from setButtonDisable will later set the same
	 * value again.
	 */
	public static void setButtonEnable(){
		mButtonEnable = true;
	}
}
