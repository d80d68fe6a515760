/*
 * Groups per-device storage and cloud integrations as static helper classes: a cloud agent that
 * supplies a Dropbox sync folder and credentials through broadcasts, external SD card and USB
 * mount path tables chosen by platform level, Google accounts read from the account manager as web
 * storage list items, and SD card icon and mount checks. All state lives in static fields, so
 * results depend on call order. The agent-backed helpers first send a request broadcast, the app's
 * receiver then passes the reply intent to a setter, and only after that do the getters return
 * data.
 */
package com.privenex.filemanager.porting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.orangepolarismeeting.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***********************************************************************
 * This Class Purpose
 * For using features in each device.
 ***********************************************************************/
public interface DeviceConfig
{
	/**Samsung Smart Sync, Dropbox di*/	
	public class DropboxDI
	{
		/**
		 * Broadcast action names and extra keys exchanged with the cloud agent; CREATED, DELETED,
		 * UPDATED and RENAMED are the values that requestOperation sends as changeType.
		 */
		public interface mInterface
		{
			public static final String REQUEST_DOCSYNC_PATH = "com.sec.android.cloudagent.ACTION_REQUEST_DOCSYNC_PATH";
			public static final String RESPONSE_DOCSYNC_PATH = "com.sec.android.cloudagent.ACTION_RESPONSE_DOCSYNC_PATH";
			public static final String SYNC_PATH = "docSyncPath";
			public static final String CREATED = "FILE_CREATED";
			public static final String DELETED = "FILE_DELETED";
			public static final String UPDATED = "FILE_UPDATED";
			public static final String RENAMED = "FILE_RENAMED";
		}
		
		/**
		 * Sync root reported by the agent; null until setDeviceCloudPath stores a reply, and null
		 * again after onDropboxAccountLogout.
		 */
		static private String mDefaultPath = null;
		/**
		 * Set only by isCloudAgentExist.
		 */
		static private boolean bUseDropboxDI =  false;  

		/**
		 * True only when the agent was found by isCloudAgentExist and a sync path has also been
		 * received; either one alone gives false.
		 */
		static public boolean USE_DROPBOX_DI()
		{
			if( mDefaultPath == null ) {
				return false;
			}
			
			return bUseDropboxDI;
		}

		public static String getDefaultPathActionName() {
			return mInterface.RESPONSE_DOCSYNC_PATH;
		}
		
		/**
		 * A NameNotFoundException leaves pi null, so the result is false. As a side effect the
		 * result is stored for USE_DROPBOX_DI, so this must run before that flag can be true.
		 */
		static public boolean isCloudAgentExist( Context context )
		{
			PackageInfo pi = null;
			boolean result = false;
			
			try {
				pi = context.getPackageManager().getPackageInfo("com.sec.android.cloudagent", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			result = pi != null;
			bUseDropboxDI =  result;
			
			return result;
		}
		
		/**
		 * The answer arrives later as a RESPONSE_DOCSYNC_PATH broadcast, which should be handed to
		 * setDeviceCloudPath; the caller's package name travels in the packageName extra.
		 */
		static public void requestDefaultPath( Context context )
		{
			Intent intent = new Intent( mInterface.REQUEST_DOCSYNC_PATH );
			intent.setPackage( DeviceCloud.CLOUD_AGENT_PACKAGE );
			intent.putExtra( "packageName", context.getPackageName() );
			context.sendBroadcast( intent );
		}
		
		/**
		 * Stores the docSyncPath extra as is; a reply without it resets the path to null, which
		 * turns USE_DROPBOX_DI off.
		 */
		static public void setDeviceCloudPath( Intent intent )
		{
			mDefaultPath = intent.getStringExtra(mInterface.SYNC_PATH);
		}
		
		static public String getDeviceCloudPath()
		{
			return mDefaultPath;
		}

		public static void onDropboxAccountLogout()
		{
			mDefaultPath = null;
		}

		/**
		 * Tells the agent that a file under the sync root changed; operation should be one of the
		 * mInterface change constants, and fromFilePath is only sent for RENAMED.
		 */
		public static void requestOperation(Context context, String operation, String fromFilePath, String filePath) {
			
	    	// mDefaultPath 와 filePath를 비교하여 동일한 루트 경로가 아니면 parameter를 전송하지 않는다.
			if(filePath.startsWith(mDefaultPath+"/") == false)
			{
				// For example, with root /sdcard/Dropbox the path /sdcard/Dropbox/a.txt is sent
				// but /sdcard/DropboxOld/a.txt is not, because the trailing slash is part of the
				// prefix.
				return;
			}
			    		
	    	Intent intent = new Intent( "com.sec.android.cloudagent.ACTION_FILE_CHANGE" );
	    	// Setting the package limits delivery of the broadcast to the agent.
	    	intent.setPackage( DeviceCloud.CLOUD_AGENT_PACKAGE );

	    	intent.putExtra( "packageName", context.getPackageName() );
	    	if( operation.equals( mInterface.RENAMED)) {	   // change되기전 오리지널 FILE PATH
	    		intent.putExtra("fromFilePath", fromFilePath );
	    	}
	    	intent.putExtra("filePath", filePath );
	    	intent.putExtra("changeType", operation );
	    	context.sendBroadcast( intent );
		}
	}
	
	public class ExternalSD
	{
		/**
		 * Candidate mount points for removable storage below API level 16, tested as plain string
		 * prefixes in order.
		 */
		static private final String[] EXTERNAL_FOLDER_PATH = { "/mnt/external_sd", "/Removable/MicroSD", "/mnt/extSdCard", "/mnt/sdcard1",  
			"/mnt/sdcard2",  "/mnt/extstorage", "/mnt/private", "/mnt/ext_sd",  "/mnt/usb",  "/mnt/usb_storage" };
		/**
		 * The same candidates under /storage, used from API level 16 on, index for index with the
		 * older table.
		 */
		static private final String[] EXTERNAL_FOLDER_PATH_JB = { "/storage/external_sd", "/Removable/MicroSD", "/storage/extSdCard",
			"/storage/sdcard1", "/storage/sdcard2", "/storage/extstorage", "/storage/private", "/storage/ext_sd", "/storage/usb", "/storage/usb_storage" };
		static private final int[] EXTERNAL_FOLDER_ICON = { R.drawable.ico_sdcard, R.drawable.ico_sdcard
				,R.drawable.ico_sdcard, R.drawable.ico_sdcard, R.drawable.ico_sdcard,
				R.drawable.ico_sdcard, R.drawable.ico_sdcard, R.drawable.ico_sdcard, R.drawable.ico_sdcard };

		/**
		 * Holds string resource ids; a zero entry means no name, and getFolderName then returns
		 * null.
		 */
		static private final int[] EXTERNAL_FOLDER_NAME = new int[ EXTERNAL_FOLDER_ICON.length ];
		
		static public boolean useExternalSD()
		{
			return true;
		}				
		
		/**
		 * Returns the smaller of the path and icon table lengths, so every index below the count
		 * has an icon; with the current tables that is 9.
		 */
		static public int getCount()
		{
			if(!useExternalSD())
				return 0;
			
			int length = EXTERNAL_FOLDER_PATH.length;
			if(length>EXTERNAL_FOLDER_ICON.length)
				length = EXTERNAL_FOLDER_ICON.length;
				
			return length;			
		}
		
		/**
		 * The index is checked only against the upper bound, so callers must pass a non-negative
		 * value; an index past the end gives null.
		 */
		static public String getFolderPath( int index )
		{
			if (Build.VERSION.SDK_INT >= 16) // JellyBean 이상은 /storage 경로 사용
			{
				if( index < EXTERNAL_FOLDER_PATH_JB.length )
					return EXTERNAL_FOLDER_PATH_JB[index];
			}
			else
			{
				if( index < EXTERNAL_FOLDER_PATH.length )
					return EXTERNAL_FOLDER_PATH[index];
			}

			return null;
		}
		
		static public String getFolderName( Resources resources, int index )
		{			
			if( index < EXTERNAL_FOLDER_NAME.length && EXTERNAL_FOLDER_NAME[ index ] != 0 )
				return resources.getString( EXTERNAL_FOLDER_NAME[ index ] );

			return null;
		}
		
		/**
		 * Decodes a new bitmap from the resource on each call.
		 */
		static public Bitmap getFolderIcon( Resources resources, int index )
		{
			if( index < EXTERNAL_FOLDER_ICON.length )
				return BitmapFactory.decodeResource( resources, EXTERNAL_FOLDER_ICON[ index ] );

			return null;
		}		
		
		/**
		 * Prefix match only, so /storage/usb_storage/x matches the earlier /storage/usb entry and
		 * returns at the first hit.
		 */
		static public boolean isSdCardFile(String path)
		{
			if (Build.VERSION.SDK_INT >= 16) // JellyBean 이상은 /storage 경로 사용
			{
				for (int i = 0; i<EXTERNAL_FOLDER_PATH_JB.length; i++)
				{
					if(path.startsWith(EXTERNAL_FOLDER_PATH_JB[i]))
					{
						return true;
					}
				}
			}	
			else
			{
				for (int i = 0; i<EXTERNAL_FOLDER_PATH.length; i++)
				{
					if(path.startsWith(EXTERNAL_FOLDER_PATH[i]))
					{
						return true;
					}
				}
			}
			
			return false;
		}
	}
	
	public class GoogleDrive
	{	
		/**
		 * Filled by manageAccount and read by the getters; null before the first call.
		 */
		static ArrayList<WebAccountListItem> googleDriveList = null; // Google Drive를 위한 list

		static public String getServiceName()
		{
			return "Google Drive";
		}
		
		/**
		 * Rebuilds the list from scratch, dropping earlier contents, with one folder-like account
		 * item per Google account on the device; the service type is looked up once by the Google
		 * Drive name.
		 */
		static public void manageAccount(Context context) {
			AccountManager am = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);						

			Account[] accounts = am.getAccountsByType("com.google");
			
			String cloudName = getServiceName();
			int cloudServiceType = WebStorageAPI.getServiceTypeByName(cloudName);
			
			googleDriveList = new ArrayList<WebAccountListItem>();
			
			for(int i=0; i<accounts.length; i++ )
			{								
				WebAccountListItem item = new WebAccountListItem();	
				
				item.serviceType = cloudServiceType;
				item.name = accounts[i].name;
				item.nickName = accounts[i].name;
				item.cloudName = getServiceName();	
				item.isFolder = true;
				item.isAccount = true;		
				
				googleDriveList.add(item);
			}
		}
		
		/**
		 * An empty list is turned into null, as is a list never built, so callers only need one
		 * null check.
		 */
		static public ArrayList<WebAccountListItem> getAccount() 
		{
			if( googleDriveList != null && googleDriveList.size() == 0)
			{
				return  null;
			}
			
			return googleDriveList;
		}
		
		/**
		 * Returns a new list of account names in list order, or null when there are none.
		 */
		static public List<String> getAccountName() 
		{
			if( googleDriveList == null || googleDriveList.size() == 0)
			{
				return null;
			}
			
			List<String> googleAcountNames = new ArrayList<String>();
			
			for(WebAccountListItem item : googleDriveList)
			{
				googleAcountNames.add(item.name);
			}
			
			return googleAcountNames;
		}
		
		/**
		 * Empties the shared list in place instead of dropping it, so getAccount then returns null
		 * through its empty-list check.
		 */
		static public void clearAccount()
		{
			if(googleDriveList != null)
				googleDriveList.clear();
		}
	}	
	/**
	 * Holds Dropbox credentials obtained from the cloud agent: checkDeviceCloud decides whether
	 * the feature is on, requestDeviceCloudAccount asks for tokens, setDeviceCloudAccount stores
	 * the reply, and getDeviceCloudAccount turns it into a web storage account item.
	 */
	public class DeviceCloud
	{
		static final String CLOUD_AGENT_ACCOUNT_NAME = "com.sec.android.cloudagent.dropbox.credential.name"; // device cloud로 전달받는 유저 이름			
		static final String CLOUD_AGENT_ACTION_LOG_IN = "com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_IN"; // device cloud로 전달받은 로그인 동작 
		static final String CLOUD_AGENT_ACTION_RESPONSE_TOKEN = "com.sec.android.cloudagent.ACTION_RESPONSE_TOKEN"; // device cloud로 전달 받은 access token			
		static final String CLOUD_AGENT_ACTION_REQUEST_SIGN_IN = "com.sec.android.cloudagent.ACTION_REQUEST_SIGNIN"; // device cloud로 요청할 로그인 동작
		static final String CLOUD_AGENT_ACTION_LOG_OUT = "com.sec.android.cloudagent.ACTION_ACCOUNT_SIGNED_OUT"; // device cloud로 전달받은 로그아웃 동작
		static final String CLOUD_AGENT_ACTION_REQUEST_TOKEN = "com.sec.android.cloudagent.ACTION_REQUEST_TOKEN";
		static final String CLOUD_AGENT_PACKAGE = "com.sec.android.cloudagent"; // device cloud의 package			
		static final String CLOUD_AGENT_TOKEN_KEY = "com.sec.android.cloudagent.dropbox.credential.tokenkey"; // device cloud로 전달 받는 access token
		static final String CLOUD_AGENT_TOKEN_SECRET = "com.sec.android.cloudagent.dropbox.credential.tokensecret"; // device cloud로 전달 받는 access token secret
		public static final String CLOUD_PACKAGE = "com.dropbox.android";  // Dropbox의 package 정보
		
		static public final String CLOUD_AGENT_DROPBOX_KEY = "YOUR_DROPBOX_APP_KEY"; // device cloud 테스트 Key 값
		static public final String CLOUD_AGENT_DROPBOX_SECRET = "YOUR_DROPBOX_APP_SECRET";  // device cloud 테스트 Secret 값
		static public final String CLOUD_AGENT_DROPBOX_VERSION = "1.2.3";	  // device cloud 테스트 버전		
				
		/**
		 * Whenever checkDeviceCloud or resetDeviceCloud leaves this false, the three credential
		 * fields below are cleared as well.
		 */
		static boolean m_bUseDeviceCloud = false; // device cloud 사용 여부
		static String m_strUserName = null; // 유저 이름
		static String m_strTokenKey = null; // access token 값
		static String m_strTokenSecret = null; // access token secret 값			
		
		public static boolean useDeviceCloud()
		{
			return m_bUseDeviceCloud;
		}
		
		/**
		 * Enables the feature only when the model define allows it, the given version equals
		 * CLOUD_AGENT_DROPBOX_VERSION exactly and the agent package is installed; a null or any
		 * other version turns it off. Every off outcome also clears stored credentials.
		 */
		public static void checkDeviceCloud( Context context, String DropboxVersion )
		{
			if(!CMModelDefine.SAMSUNG.USE_DEVICE_CLOUD())
			{
				m_bUseDeviceCloud = false;
				resetDeviceCloudAccount();
			}
			else
			{
				if( DropboxVersion != null && DropboxVersion.equals(CLOUD_AGENT_DROPBOX_VERSION) )
				{
					if( Utils.isInstalled( context, CLOUD_AGENT_PACKAGE ) )
						m_bUseDeviceCloud = true;
					else
						m_bUseDeviceCloud = false;
				}
				else
				{
					m_bUseDeviceCloud = false;
				}	
				
				if(m_bUseDeviceCloud == false)
				{
					resetDeviceCloudAccount();
				}
			}
		}
		
		public static String getServiceName()
		{
			return "Dropbox";
		}
		
		public static String getActionName()
		{
			return CLOUD_AGENT_ACTION_RESPONSE_TOKEN;
		}
		
		public static String getLoginActionName()
		{
			return CLOUD_AGENT_ACTION_LOG_IN;
		}

		public static String getLogoutActionName() 
		{
			return CLOUD_AGENT_ACTION_LOG_OUT;
		}
		
		public static String getRequestSignInAction()
		{
			return CLOUD_AGENT_ACTION_REQUEST_SIGN_IN;
		}
		
		/**
		 * Clears old credentials first, so getDeviceCloudAccount returns null until the reply
		 * reaches setDeviceCloudAccount.
		 */
		public static void requestDeviceCloudAccount(Context context)
		{
			resetDeviceCloudAccount();
			
			Intent intent = new Intent( CLOUD_AGENT_ACTION_REQUEST_TOKEN );
			intent.setPackage( CLOUD_AGENT_PACKAGE );
			intent.putExtra("packageName", context.getPackageName() );
			context.sendBroadcast( intent );
		}
			
		public static void setDeviceCloudAccount( Intent intent )
		{
			// Replies with any other storageVender value, or with none at all (read as 0), are
			// ignored and leave the stored credentials unchanged.
			if( intent.getIntExtra("storageVender", 0) == 1 ) // 1: DROPBOX
			{
				m_strTokenKey = intent.getStringExtra( CLOUD_AGENT_TOKEN_KEY );
				m_strTokenSecret = intent.getStringExtra( CLOUD_AGENT_TOKEN_SECRET );
				m_strUserName = intent.getStringExtra( CLOUD_AGENT_ACCOUNT_NAME );
			}
		}
		
		/**
		 * Returns null unless the feature is on and a token key was received; a missing user name
		 * falls back to a fixed label, which also becomes the nickname.
		 */
		public static WebAccountListItem getDeviceCloudAccount() {
			WebAccountListItem item = null;
			if(useDeviceCloud() && m_strTokenKey != null)
			{
				item = new WebAccountListItem();	
				item.isFolder = true;
				item.isAccount = true;						
				item.serviceType = WebStorageAPI.getServiceTypeByName(DeviceCloud.getServiceName());
				item.name = (m_strUserName == null) ? "Samsung Cloud Account" : m_strUserName;
				item.nickName = item.name;
				item.cloudName = DeviceCloud.getServiceName();
				item.authToken1 = m_strTokenKey;
				item.authToken2 = m_strTokenSecret;			
			}
			
			return item;
		}
		
		/**
		 * Uses the same conditions and fallback name as getDeviceCloudAccount and returns only the
		 * name.
		 */
		public static String getDeviceCloudAccountName()
		{
			String name = null;
			if(useDeviceCloud() && m_strTokenKey != null)
			{
				WebAccountListItem item = new WebAccountListItem();
				name = (m_strUserName == null) ? "Samsung Cloud Account" : m_strUserName;
				item.name = name;
			}
			
			return name;
		}
		
		/**
		 * Turns the feature off and wipes the credentials; checkDeviceCloud must run again to turn
		 * it back on.
		 */
		public static void resetDeviceCloud()
		{
			m_bUseDeviceCloud = false;
			resetDeviceCloudAccount();
		}

		public static void resetDeviceCloudAccount()
		{
			m_strTokenKey = null;
			m_strTokenSecret = null;
			m_strUserName = null;
		}
	}
	
	/**
	 * Each method is gated by useSelvas, which returns false, so the getters return an empty
	 * string or false.
	 */
	public class Selvas {
		public static boolean useSelvas()
		{
			return false;
		}
		
		public static String getServiceName() {
			if(!useSelvas())
				return "";

			return "Selvas";
		}
		
		public static boolean useSelvasSyncSetting() {
			if(!useSelvas());
			
			return false;
		}
		
		/**
		 * When enabled, builds <external storage root>/Selvas Mobile_<id>; for id 7 that ends in
		 * /Selvas Mobile_7.
		 */
		public static String getSelvasSyncPath(String id) {
			if(!useSelvas())
				return "";

			String rootPath = Environment.getExternalStorageDirectory().toString();
			String selvasPath = rootPath + "/Selvas Mobile";
			selvasPath += "_";
			
			return selvasPath + id;
		}
	}
	
	/**
	 * Maps a fixed folder name to its SD card icon; the name and icon arrays are parallel, and
	 * MAX_SDCARD_COUNT bounds the scan.
	 */
	class SDCardList
	{
		public static final int MAX_SDCARD_COUNT = 1;
		public static final String[] SDCARD_FOLDER_NAME = { "external_sd" };
		public static final int[] SDCARD_FOLDER_ICON = { R.drawable.ico_sdcard };
		
		/**
		 * Returns null when folderName matches no entry, including a null name, because equals is
		 * called on the table string.
		 */
		static public Bitmap getSDCardIcon( Resources resources, String folderName )
		{
			Bitmap result = null;
			
			for( int i=0; i<MAX_SDCARD_COUNT; i++ )
			{
				if( DeviceConfig.SDCardList.SDCARD_FOLDER_NAME[i].equals( folderName ) )
				{
					result = BitmapFactory.decodeResource( resources, DeviceConfig.SDCardList.SDCARD_FOLDER_ICON[i] );
					break;
				}
			}
			
			return result;
		}
	}
	
	class SdDetectHelper {
		
		/**
		 * isSdCardDirectory
		 * 설명 : 주어진 디렉토리가 마운트 된 외부 저장소 루트인지 확인한다.
		 */		
		static public boolean isSdCardDirectory( File file , String folderName )
		{
			// The primary check requires the file's absolute path to equal the external storage
			// root exactly and that storage to be mounted; a subfolder or a read-only mount gives
			// false.
			try
			{
				if ( Environment.getExternalStorageDirectory().toString().compareTo( file.getAbsolutePath() ) == 0 
						&& Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0)
				{					
					return true;
				}
			}
			catch ( java.lang.NoSuchMethodError e )
			{
				// Environment 메소드를 사용할 수 없는 경우 경로 이름으로 비교
				if ( file.lastModified() == 0 && folderName.compareToIgnoreCase( Environment.getExternalStorageDirectory().toString() ) == 0 )
				{
					// The fallback accepts only when the file reports a lastModified of 0 and
					// folderName equals the storage root, ignoring case.
					return true;
				}
			}
			
			return false;
		}
	}
}
