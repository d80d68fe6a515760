/*
 * Process-wide Application that keeps shared static state and connects the app to separately
 * installed web storage service packages through broadcasts. When clouds are enabled, onCreate
 * registers onBroadcastReceiver and a package-change receiver, then calls makeServiceList.
 * makeServiceList scans the bundled "apk" assets on a worker thread, clears WebStorageAPI's config
 * data and broadcasts a CONNECTION request. Each service answers with a WSDefine.Action.NAME[0]
 * broadcast, and the receiver turns that into a WebStorageConfigData entry. Later replies to file,
 * login and sync requests reach the waiting WebStorageData listeners through resumeWebStorage.
 * onTerminate unregisters what was registered, and the static fields let any class reach the
 * current viewer, editor, slide show and device-type flag.
 */
package com.privenex.polarisoffice5;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.util.BCLog;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.notice.NoticeService;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * The platform creates one instance per process, and the constructor publishes it in
 * m_oApplication so static helpers such as getIsPhone and getInstance can reach it.
 */
public class MyApplication extends Application {
	
	/**
	 * Holds the asset file names under "apk" whose packages are not installed or whose
	 * isFormerVersion check is true, so they can still be offered for installation.
	 * makeServiceList rebuilds it on a worker thread and synchronizes on the list object. It is
	 * set to null when that scan throws or when installService ends without an output file, and
	 * installService does nothing while it is null.
	 */
	static public  ArrayList<String>	m_oPackageList = null;
	
	public static boolean				m_bIsPad 				= false;
	static public MyApplication			m_oApplication			= null;
	/**
	 * These three static references are written only through the setters below, and each keeps its
	 * value until the matching setter is called again.
	 */
	static public EvBaseViewerActivity	m_oCurrentActivity		= null;
	static public TextEditorActivity	m_oCurrentTextEditor	= null;
	static public SlideShowActivity		m_oSlideShow			= null;

	static public int					m_nRequestCode			= -1;
	/**
	 * Action string given in SYNC_ACTION, and PrivateReceiver handles only intents whose action
	 * equals it, ignoring case.
	 */
	private String						m_strSelvasAction		= null;
	/**
	 * The three receiver fields stay null until their register or create methods run, and the
	 * unregister code checks them before use.
	 */
	private PrivateReceiver				onSelvasReceiver		= null;
	private DeviceCloudReceiver			onDeviceCloudReceiver	= null;
	private BluetoothReceiver			onBluetoothReceiver		= null;
	
	public MyApplication() {
		m_oApplication = this;
	}
	
	/*****************************************************
	 * 
	 * 클라우드 설정
	 * 
	 ******************************************************/	
	private Handler mDropBoxHandler = null;
	/**
	 * Only one handler is kept, so a later call replaces the earlier one, and null turns off the
	 * removal notice sent from onPackageInstall.
	 */
	public void setDropBoxHandler(Handler handler){
		mDropBoxHandler = handler;
	}
	
	/**
	 * 블루투스 수신기 생성
	 */
	public void createBluetoothReceiver() {
		// The null check means repeated calls register at most one Bluetooth receiver.
		if(onBluetoothReceiver == null) {
			onBluetoothReceiver = new BluetoothReceiver();
			IntentFilter iS = new IntentFilter();
			iS.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			registerReceiver(onBluetoothReceiver, iS);
		}
	}
	
	/**
	 * 블루투스 수신기 해제
	 */
	public void destoryBluetoothReceiver() {
		if(onBluetoothReceiver != null) {
			// On SDK 7 and above, the IllegalArgumentException that unregisterReceiver throws for
			// a receiver that is not registered is caught and ignored; on older levels it
			// propagates to the caller.
			if(Build.VERSION.SDK_INT >= 7) {
				try {
					unregisterReceiver(onBluetoothReceiver);
				} catch (IllegalArgumentException e) {}
			} else {
				unregisterReceiver(onBluetoothReceiver);
			}
			// Clearing the field lets a later createBluetoothReceiver register a fresh receiver.
			onBluetoothReceiver = null;
		}
	}
	
	/**
	 * 블루투스 리스닝
	 */
	private class BluetoothReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
            
            // EXTRA_STATE and EXTRA_PREVIOUS_STATE come with ACTION_STATE_CHANGED and hold
            // BluetoothAdapter state constants.
            int state = bundle.getInt(BluetoothAdapter.EXTRA_STATE);
            int prevState = bundle.getInt(BluetoothAdapter.EXTRA_PREVIOUS_STATE);
            BCLog.d("BluetoothReceiver", "state : " + state + ", prevState : " + prevState);
            
            // Listening restarts only on a change into STATE_ON; an ON broadcast whose previous
            // state is also ON is ignored, and so is every other state.
            if (state == BluetoothAdapter.STATE_ON) {
        		if (state != prevState) {
        			BluetoothManager.reStartListen();
        		}
        	}
		}
	};
	
	/**
	 * Each package add or remove delivered here rebuilds the whole service list, because an
	 * installed or removed service changes both the pending apk list and the services that answer
	 * CONNECTION.
	 */
	private BroadcastReceiver onPackageInstall = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
				// Package broadcasts carry a "package:" URI, and its scheme-specific part is the
				// package name.
				String pkgName = intent.getData().getSchemeSpecificPart();
				if(pkgName != null) {
					// Only the removal of this one package notifies mDropBoxHandler with message
					// 0, and the notice is sent before the list rebuild starts.
					if(pkgName.equals("com.privenex.filemanager.webstorage.dropbox.enterprise")) {
						if(mDropBoxHandler != null) {
							mDropBoxHandler.sendEmptyMessage(0);
						}
					}
				}
				makeServiceList(context);
			}
			else if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action) ||
					 Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(action)) {
				
				makeServiceList(context);
			}
		}
	};

	/**
	 * Dispatches the service broadcasts by action: NAME[0] announces a service, NAME[2] carries
	 * file-operation results, NAME[1] carries login results and NAME[3] carries sync results.
	 * isCancel links two broadcasts: a 1012 reply sets it, and the next 1000 reply takes the
	 * failure path and clears it.
	 */
	public BroadcastReceiver onBroadcastReceiver = new BroadcastReceiver() {
		private boolean isCancel = false;

		public void onReceive(Context context, Intent intent) {
			String strPackage = intent.getPackage();
			// Intents whose target package is not this app are dropped here, before any extras are
			// read.
			if(strPackage.equals(getBaseContext().getPackageName()) == false)
				return;
			
			String action = intent.getAction();
			if(action.equalsIgnoreCase(WSDefine.Action.NAME[0])) {
				String ws_name = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.WS_NAME");
				Bitmap ws_icon_1 = intent.getParcelableExtra("com.privenex.filemanager.webstorage.enterprise.WS_ICON1");
				Bitmap ws_icon_2 = intent.getParcelableExtra("com.privenex.filemanager.webstorage.enterprise.WS_ICON2");
				Bitmap ws_icon_3 = intent.getParcelableExtra("com.privenex.filemanager.webstorage.enterprise.WS_ICON3");
				Bitmap ws_icon_4 = intent.getParcelableExtra("com.privenex.filemanager.webstorage.enterprise.WS_ICON4");
				Bitmap ws_icon_5 = intent.getParcelableExtra("com.privenex.filemanager.webstorage.enterprise.WS_ICON5");
				
				// When neither icon 4 nor icon 5 arrived, both default to the launcher drawable
				// and a new CONNECTION request with REQUEST 1016 is broadcast back under the
				// permission. Otherwise the two icons are copied onto the existing config entry
				// that has the same name.
				if (ws_icon_4 == null && ws_icon_5 == null) {
					ws_icon_4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher);
					ws_icon_5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher);
					Intent intentForConnection = new Intent("com.privenex.filemanager.webstorage.enterprise.CONNECTION");
					intentForConnection.putExtra("com.privenex.filemanager.webstorage.enterprise.FM_PACKAGE", context.getPackageName());
					intentForConnection.putExtra("com.privenex.filemanager.webstorage.enterprise.FM_ACTION", WSDefine.Action.NAME[0]);
					intentForConnection.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", 1016);
					context.sendBroadcast(intentForConnection, "com.privenex.filemanager.webstorage.enterprise.PERMISSION");
				} else {
					int ws_id = WebStorageAPI.getServiceTypeByName(ws_name);
					// getServiceTypeByName returns -1 for an unknown name. Any other value is used
					// directly as an index into WSConfigDataList, so here a service type is a
					// position in that list.
					if (ws_id != -1) {
						WebStorageAPI.WSConfigDataList.get(ws_id).WSIcon4 = ws_icon_4;
						WebStorageAPI.WSConfigDataList.get(ws_id).WSIcon5 = ws_icon_5;
					}
				}
				
				String ws_version = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.WS_VERSION");
				String ws_action = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.WS_ACTION");
				boolean ws_no_size = intent.getBooleanExtra("com.privenex.filemanager.webstorage.enterprise.WS_NO_SIZE", false);
				boolean ws_no_overwrite = intent.getBooleanExtra("com.privenex.filemanager.webstorage.enterprise.WS_NO_OVERWRITE", false);
				boolean ws_is_webdav = intent.getBooleanExtra("com.privenex.filemanager.webstorage.enterprise.WS_IS_WEBDAV", false);
				boolean ws_get_progress = intent.getBooleanExtra("com.privenex.filemanager.webstorage.enterprise.WS_GET_PROGRESS", false);
				boolean ws_put_progress = intent.getBooleanExtra("com.privenex.filemanager.webstorage.enterprise.WS_PUT_PROGRESS", false);
				boolean ws_use_oauth = intent.getBooleanExtra("com.privenex.filemanager.webstorage.enterprise.WS_USE_OAUTH", false);
				String ws_url_signup = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.WS_URL_SIGNUP");
				String ws_url_terms = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.WS_URL_TERMS");
				
				// Missing URLs become empty strings so the stored config never holds null for
				// them.
				if(ws_url_signup == null)	ws_url_signup = "";
				if(ws_url_terms == null)	ws_url_terms = "";

				// Name, icons 1 and 2 and action are required. If any is missing, the whole
				// broadcast is dropped, including the sync data further down.
				if(ws_name == null || ws_icon_1 == null || ws_icon_2 == null || ws_action == null) {
					return;
				}
				
				// Called before the duplicate check, so the announcing service's bundled apk can
				// leave the pending install list even when the config entry already exists.
				removePackage(ws_name);
				
				WebStorageConfigData data = new WebStorageConfigData();
				data.WSName = ws_name;
				data.WSIcon1 = ws_icon_1;
				data.WSIcon2 = ws_icon_2;
				data.WSIcon3 = ws_icon_3;
				data.WSIcon4 = ws_icon_4;
				data.WSIcon5 = ws_icon_5;
				
				data.WSVersion = ws_version;
				data.WSAction = ws_action;
				data.WSNoSize = ws_no_size;
				data.WSNoOverWrite = ws_no_overwrite;
				data.WSIsWebDAV = ws_is_webdav;
				data.WSGetProgress = ws_get_progress;
				data.WSPutProgress = ws_put_progress;
				
				data.WSUrlSignup = ws_url_signup;
				data.WSUrlTerms = ws_url_terms;
				data.WSUseOauth = ws_use_oauth;
								
				// An entry that isWebServiceExist already knows is not added again, but the sync
				// extraction below still runs for it.
				if(WebStorageAPI.isWebServiceExist(data) == false) {
					if(data.WSName.equals(DeviceConfig.Selvas.getServiceName()) == true) {
						// Ordering rule: this service goes first, or second when the list already
						// starts with DeviceCloud. For example, [DeviceCloud, X] becomes
						// [DeviceCloud, this, X], and an empty list becomes [this].
						int index = 0;
						if(WebStorageAPI.WSConfigDataList.isEmpty() == false &&
							DeviceConfig.DeviceCloud.getServiceName().equals(WebStorageAPI.WSConfigDataList.get(index).WSName)) {
							index = 1;
						}
						WebStorageAPI.WSConfigDataList.add(index, data);
						if(DeviceConfig.Selvas.useSelvas() == true) {
							// The SYNC_ACTION extra names the action that PrivateReceiver will
							// listen for, and registerSelvasReciever ignores a null or empty
							// value.
							String strAction = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_ACTION");
							registerSelvasReciever(strAction);
						}					
					} 
					else if(DeviceConfig.GoogleDrive.getServiceName().equals(data.WSName) == true) {
						WebStorageAPI.WSConfigDataList.add(data);
						DeviceConfig.GoogleDrive.manageAccount(context);
					}
					else if(DeviceConfig.DeviceCloud.getServiceName().equals(data.WSName)) {
						// A DeviceCloud announcement with version "1.2" (compared ignoring case)
						// stops the whole broadcast here, so it is never added and its sync data
						// is never read.
						if(ws_version.equalsIgnoreCase("1.2")) {
							return;
						}
						// If m_oPackageList still maps an entry to this service name after
						// removePackage, the announcement is ignored and nothing is added.
						if(m_oPackageList != null && m_oPackageList.isEmpty() == false) {
							WebPackageManager wpm = WebPackageManager.getInstance(getBaseContext());
							String strServiceName;
							for( int i = 0; i < m_oPackageList.size(); ++i ) {
								strServiceName = wpm.getServiceName(m_oPackageList.get(i));
								if(strServiceName.equals(data.WSName) == true) {
									return;
								}
							}
						}
						
						// checkDeviceCloud decides from the announced version. When the service
						// ends up in use, its receiver is registered and the entry goes to index
						// 0; otherwise it is appended.
						DeviceConfig.DeviceCloud.checkDeviceCloud(getBaseContext(), data.WSVersion);
						if(DeviceConfig.DeviceCloud.useDeviceCloud() == true) {
							registerDeviceCloudReciever();
							WebStorageAPI.WSConfigDataList.add(0, data);
						} else {
							WebStorageAPI.WSConfigDataList.add(data);						
						}
						
						DeviceConfig.DropboxDI.isCloudAgentExist(getBaseContext());
					} else {
						WebStorageAPI.WSConfigDataList.add(data);
					}
				}
				
				String sync_id = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_ID");
				// Sync settings are taken only when SYNC_ID is present and not empty. Missing
				// tokens and path become empty strings, and network, period and max size default
				// to 0, 1 and 500.
				if(sync_id == null || sync_id.length() == 0) {
					return;
				}

				String sync_t1 = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_TOKEN1");
				String sync_t2 = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_TOKEN2");
				String sync_path = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_PATH");

				if(sync_t1 == null)		sync_t1 = "";
				if(sync_t2 == null)		sync_t2 = "";
				if(sync_path == null)		sync_path = "";
				
				WebSyncSettingItem syncItem = new WebSyncSettingItem();
				syncItem.syncID = sync_id;
				syncItem.syncToken1 = sync_t1;
				syncItem.syncToken2 = sync_t2;
				syncItem.syncPath = sync_path;
				syncItem.syncNetwork = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_NETWORK", 0);
				syncItem.syncPeriod = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_PERIOD", 1);
				syncItem.syncMaxSize = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_MAXSIZE", 500);
				// The item is published for other classes and also written to preferences through
				// setSyncData.
				WebStorageAPI.WSSyncData = syncItem;
				setSyncData(syncItem);							
			}
			else if(action.equalsIgnoreCase(WSDefine.Action.NAME[2])) {
				// Request, response and service default to -1. wData is looked up by service type
				// and login id and may be null, in which case resumeWebStorage returns at once.
				int request = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", -1);
				int response = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.RESPONSE", -1);
				int serviceType = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SERVICE", -1);
				String accountName = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.LOGINID");
				WebStorage wStorage = WebStorage.getInstance();
				WebStorageData wData = wStorage.getData(serviceType, accountName);
				
				// For each request, the payload is copied into wData only when the response is
				// 4000 and wData exists. The listener is resumed in every case, so the waiting
				// caller always gets the response code.
				switch(request) {
				case 1010:
					if(response == 4000 && wData != null) {
						wData.property = new WebFileProperty();
						wData.property.folderCount = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.FOLDER_COUNT", 0);
						wData.property.fileCount = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.FILE_COUNT", 0);
						wData.property.size = intent.getLongExtra("com.privenex.filemanager.webstorage.enterprise.SIZE", 0l);
						wData.property.entryNo = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.ENTRY_NO", 0);
					}
					resumeWebStorage(wData, response, request);
					break;
					
				case 1002:
				case 1008:
					if(response == 4000 && wData != null) {
						wData.fileInfoList = intent.getParcelableArrayListExtra("com.privenex.filemanager.webstorage.enterprise.FILE_LIST");
					}
					resumeWebStorage(wData, response, request);
					break;
					
				case 1003:
					if(response == 4000 && wData != null) {
						wData.fileInfo = intent.getParcelableExtra("com.privenex.filemanager.webstroage.enterprise.FILE_INFO");
					}
					resumeWebStorage(wData, response, request);
					break;
					
				case 1014:
					if(response == 4000 && wData != null) {
						wData.copyFileInfo = intent.getParcelableExtra("com.privenex.filemanager.webstroage.enterprise.FILE_INFO");
					}
					resumeWebStorage(wData, response, request);
					break;
					
				case 1006:
					// upload progress
					if(response == 4010) {
						int progress = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SIZE", 0);
						sendMessage(11, 6, progress, "");
						break;
					}
					
					// LIMIT_SIZE is stored globally and the listener is still resumed, so the
					// caller sees response 4006 and can read WebStorageAPI.limitSize.
					if(response == 4006) {
						WebStorageAPI.limitSize = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.LIMIT_SIZE");
					}
					
					if(response == 4000 && wData != null) {
						wData.uploadFileInfo = intent.getParcelableExtra("com.privenex.filemanager.webstroage.enterprise.FILE_INFO");
					}
					
					resumeWebStorage(wData, response, request);
					break;
					
				case 1005:
					// download progress
					if(response == 4010) {
						int progress = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SIZE", 0);
						sendMessage(12, 6, progress, "");
					} else {
						resumeWebStorage(wData, response, request);
					}
					break;
					
				case 1012:
					// Setting the flag makes the next 1000 login reply go down the failure branch
					// even if its response is 4000.
					isCancel = true;
					resumeWebStorage(wData, response, request);
					break;
					
				default:
					// Every request not listed above is routed to wsListener by resumeWebStorage.
					resumeWebStorage(wData, response, request);
					break;
				}
			}
			else if(action.equalsIgnoreCase(WSDefine.Action.NAME[1])) {
				int request = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", -1);
				int response = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.RESPONSE", -1);
				int serviceType = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SERVICE", -1);
				String accountName = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.LOGINID");
				WebStorage wStorage = WebStorage.getInstance();
				WebStorageData wData = wStorage.getData(serviceType, accountName);
				
				switch(request) {
				case 1000:
					// For OAuth services the pending data is stored under an empty account name,
					// so it is looked up that way, and the returned LOGINID is saved as
					// WebStorageAPI.accountName.
					if(WebStorageAPI.WSConfigDataList.get(serviceType).WSUseOauth == true) {
						wData = wStorage.getData(serviceType, "");
						String accountId = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.LOGINID");
						WebStorageAPI.accountName = accountId;											
					}

					// Tokens are stored only for response 4000 with no pending cancel. Otherwise
					// the flag is cleared and both the named and empty-name entries are removed;
					// the local wData reference is still resumed so its waiting caller wakes.
					if(response == 4000 && wData != null && isCancel == false) {						
						String authToken1 = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1");
						String authToken2 = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN2");
						wData.setAuthToken(authToken1, authToken2);
					}
					else {
						isCancel = false;
						wStorage.removeData(serviceType, accountName);
						wStorage.removeData(serviceType, "");
					}
					resumeWebStorage(wData, response, request);
					break;
				
				// Other login-action requests are ignored without resuming anyone.
				case 3000:
					resumeWebStorage(wData, response, request);
					break;
				}
			}
			else if(action.equalsIgnoreCase(WSDefine.Action.NAME[3])) {				
				int request = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", -1);
				int response = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.RESPONSE", -1);
				int serviceType = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SERVICE", -1);
				String accountName = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.LOGINID");
				WebStorage wStorage = WebStorage.getInstance();
				WebStorageData wData = wStorage.getData(serviceType, accountName);
				
				switch(request) {
				// Requests 2003 to 2006 only wake the listener. 2007 updates syncStatus, which
				// defaults to 0, on the existing sync item and wakes no one.
				case 2003:
				case 2004:
				case 2005:
				case 2006:
					resumeWebStorage(wData, response, request);
					break;
					
				case 2007:
					if(WebStorageAPI.WSSyncData != null) {
						WebStorageAPI.WSSyncData.syncStatus = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_STATUS", 0);
					}
					break;
				}				
			}
		}		
	};
	
	/**
	 * Receives SET_MACRO broadcasts once registMacroConfigReceiver has registered it.
	 */
	private BroadcastReceiver onMacroConfigReceiver = null;
	private boolean isChecked	= false;
	private boolean isInstalled	= false;
	/**
	 * The installed check runs only on the first call and its result is cached in isInstalled, so
	 * this instance does not notice a later install. The method returns false when the package is
	 * missing; otherwise it registers the receiver once and returns true.
	 */
	public boolean registMacroConfigReceiver(Context context) {
		if(isChecked == false){
			isChecked = true;					
			isInstalled = Utils.isInstalled(context, "com.privenex.eventmacro");
		}
		
		if(!isInstalled)
			return false;
		
		if(onMacroConfigReceiver == null) {
			onMacroConfigReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					// Each SET_MACRO broadcast starts OfficeEventMacro with its three extras.
					// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
					// Activity.
					Intent iOfficeEventMacro 	= new Intent(context, OfficeEventMacro.class);

					iOfficeEventMacro.putExtra("eventmacro_recording", intent.getBooleanExtra("eventmacro_recording", false));
					iOfficeEventMacro.putExtra("eventmacro_macro", intent.getStringExtra("eventmacro_macro"));
					iOfficeEventMacro.putExtra("eventmacro_bind", intent.getStringExtra("eventmacro_bind"));
					iOfficeEventMacro.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(iOfficeEventMacro);
				}
			};
			
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("com.privenex.eventmacro.SET_MACRO");
			// The receiver is registered before the CONNECTION request is sent, so the SET_MACRO
			// reply can be delivered to it.
			registerReceiver(onMacroConfigReceiver, iFilter);
			
			// request set macro
			Intent intent = new Intent("com.privenex.eventmacro.CONNECTION");
			context.sendBroadcast(intent);
			
			// wait a moment
			try 
			{
				// This blocks the calling thread for 500 ms, and only on the call that registers
				// the receiver.
				Thread.sleep(500);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		return true;
	}	
	
	@Override
	public void onCreate() {
		// 클라우드 
		if( CMModelDefine.HOME.USE_CLOUDS() == true)
		{
			IntentFilter iFilter = new IntentFilter();
			for( int i = 0; i < WSDefine.Action.NAME.length; ++i ) {
				iFilter.addAction(WSDefine.Action.NAME[i]);
			}
			// Registering with this permission means only senders that hold it can deliver these
			// actions to onBroadcastReceiver.
			registerReceiver(onBroadcastReceiver, iFilter, "com.privenex.filemanager.webstorage.enterprise.PERMISSION", null);
			
			// set package receiver service
			IntentFilter iPackageFilter = new IntentFilter();
			iPackageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			iPackageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// Package broadcasts carry a package: URI, so without this data scheme the filter
			// would match none of them.
			iPackageFilter.addDataScheme("package");
			registerReceiver(onPackageInstall, iPackageFilter);
			
			// The initial scan runs at startup, and onPackageInstall repeats it on each package
			// change.
			makeServiceList(getBaseContext());
		}

		// external SD check
		if(DeviceConfig.ExternalSD.useExternalSD() == true) {
			// The storage list is initialised first, then each configured external SD folder that
			// exists is appended by absolute path.
			FileUtils.initStorageList(this);
			
			for( int i = 0; i < DeviceConfig.ExternalSD.getCount(); ++i ) {
				File folderfile = new File(DeviceConfig.ExternalSD.getFolderPath(i));
				if(folderfile.exists()) {
					FileUtils.m_oStorageList.add(folderfile.getAbsolutePath());
				}
			}
		}
		
		Intent noticeService = new Intent(this, NoticeService.class);
		noticeService.setPackage("com.privenex.common.notice");
		// super.onCreate is called last, after the receivers and the notice service have been set
		// up.
		startService(noticeService);
		super.onCreate();
	}

	@Override
	public void onTerminate() {
    	FileUtils.deleteDirectory(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, false);
    	
    	if( CMModelDefine.HOME.USE_CLOUDS() == true) {
			// Same SDK split as destoryBluetoothReceiver. In the try branch the first unregister
			// that throws skips the ones after it.
			if(Build.VERSION.SDK_INT >= 7) {
				try {
					unregisterReceiver(onBroadcastReceiver);
					unregisterReceiver(onPackageInstall);
					if( onSelvasReceiver != null )
						unregisterReceiver(onSelvasReceiver);
					if( onDeviceCloudReceiver != null )
						unregisterReceiver(onDeviceCloudReceiver);
					//active config
					if( onMacroConfigReceiver != null )
						unregisterReceiver(onMacroConfigReceiver);
				} catch (IllegalArgumentException e) {}
			} else {
				unregisterReceiver(onBroadcastReceiver);
				unregisterReceiver(onPackageInstall);
				if( onSelvasReceiver != null )
					unregisterReceiver(onSelvasReceiver);
				if( onDeviceCloudReceiver != null )
					unregisterReceiver(onDeviceCloudReceiver);
				//active config
				if( onMacroConfigReceiver != null )
					unregisterReceiver(onMacroConfigReceiver);
			}
		}
    	
    	// The Bluetooth receiver is released whether or not clouds are enabled.
    	destoryBluetoothReceiver();
    	
		super.onTerminate();
	}

	static public void initPackageList() {
		// Replaces the list with a new empty one; makeServiceList calls this when the field is
		// null.
		m_oPackageList = new ArrayList<String>();
	}
	
	/**
	 * Returns at once; the scan and the CONNECTION broadcast run on a new thread. AddWebStorage
	 * runs after the scan even when the scan threw, so services are asked to announce themselves
	 * in every case.
	 */
	final static public void makeServiceList(final Context context)
	{
		Thread newThread = new Thread(new Runnable() {
			private void AddWebStorage() {
				// remove all...
				WebStorageAPI.clearConfigData();
				
				DeviceConfig.DeviceCloud.resetDeviceCloud();		// 기기연동 할 수 있도록 설정했다면 리셋으로.
				DeviceConfig.GoogleDrive.clearAccount();			// 구글 드라이브 아카운트 클리어.
				
				// make webstorage request
				Intent intentForConnection = new Intent("com.privenex.filemanager.webstorage.enterprise.CONNECTION");
				intentForConnection.putExtra("com.privenex.filemanager.webstorage.enterprise.FM_PACKAGE", context.getPackageName());
				intentForConnection.putExtra("com.privenex.filemanager.webstorage.enterprise.FM_ACTION", WSDefine.Action.NAME[0]);
				intentForConnection.putExtra("com.privenex.filemanager.webstorage.enterprise.USE_WEBDAV", CMModelDefine.B.USE_WEBDAV());
				
				// setFlags replaces all flags on the intent rather than adding to them.
				if ( Build.VERSION.SDK_INT > 11 ) {
					int flag = 0x00000020;
					intentForConnection.setFlags(flag);
				}
				// The permission on the send limits delivery to receivers that hold it.
				context.sendBroadcast(intentForConnection, "com.privenex.filemanager.webstorage.enterprise.PERMISSION");	
			}
			
			@Override
			public void run() {
				AssetManager assetManager = context.getResources().getAssets();            
		        try {
		        	if(m_oPackageList == null) {
		        		initPackageList();
		        	}
		        	
		        	// The lock is held for the whole clear-and-scan, so removePackage cannot see a
		        	// half-built list.
		        	synchronized (m_oPackageList) {
		        		m_oPackageList.clear();
			        	String names[] = assetManager.list("apk");
			        	if(names != null) {
				            WebPackageManager wpm = WebPackageManager.getInstance(context);
				            String strPackageName;
				            for(int i = 0; i < names.length; ++i) {
				                strPackageName = wpm.getPackageName(names[i]);
				                // An asset is skipped when its package is installed and
				                // isFormerVersion is false; it is kept when the package is not
				                // installed or isFormerVersion is true.
				                if(Utils.isInstalled(context, strPackageName) &&
				                	!Utils.isFormerVersion(context, strPackageName, Utils.getCloudAPKVersion(context, names[i])) ) {
				                	continue;
				                }									                
				                m_oPackageList.add(names[i]);
				            } 
			        	}

		        	}
		        	
		        } catch(IOException e1) {
		        	// A failed scan leaves the list null, which makes installService a no-op until
		        	// the next rebuild.
		        	m_oPackageList = null;
		            e1.printStackTrace();
		        } catch(Exception e) {
		        	m_oPackageList = null;
		        	e.printStackTrace();
		        }
		        AddWebStorage();
			}
		});
		newThread.start();		
	}
	
	/**
	 * Copies the asset apk/<name> into TEMP_PATH and opens it with the package-installer MIME
	 * type, using request code 4166. Nothing happens when the list is null or the name is not in
	 * it; the early return inside try still runs finally.
	 */
	public static void installService(Activity activity, String strPackageName) {
		if(m_oPackageList != null) {		
			File outFile = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);
			if(!outFile.exists()) {
				outFile.mkdirs();
			}
			
	        AssetManager assetManager = activity.getResources().getAssets();
	        InputStream inFile = null;
	        FileOutputStream outFileStream = null;			        
			
			int nIndex = -1;
			for( int i = 0; i < m_oPackageList.size(); ++i ) {
				if(m_oPackageList.get(i).equals(strPackageName)) {
					nIndex = i;
					break;
				}
			}
		
			try {
				if (nIndex == -1) {
					return;
				}
				
				String item = m_oPackageList.get(nIndex);
				
				inFile = assetManager.open("apk/"+item);
			    outFile = new File(CMDefine.OfficeDefaultPath.TEMP_PATH +"/"+ item);
				outFileStream = new FileOutputStream(outFile);
				
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, and the loop also stops on a zero-length read.
				while (( len = inFile.read(buf)) > 0) {
					outFileStream.write(buf, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					 if (inFile != null) {
					 	inFile.close();
					 }
					 if (outFileStream != null) {
					 	outFileStream.close();
					 }
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
			if( outFile != null && outFile.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(outFile), "application/vnd.android.package-archive");
				activity.startActivityForResult(intent, 4166);
			} else {
				// When no file was produced, the list is dropped, and later installs do nothing
				// until makeServiceList runs again.
				m_oPackageList = null;
			}
		}
	}

	/**
	 * Routing rule: 1006 resumes the upload listener, 1005 the download listener, 1000 the login
	 * listener and 1012 the cancel listener; every other request resumes wsListener. The result is
	 * set before resuming so the woken caller reads it.
	 */
	private void resumeWebStorage(WebStorageData wData, int response, int request) {
		if(wData == null)
			return;
		
		if (request == 1006) {
			wData.wsUploadListener.result = response;
			wData.wsUploadListener.resumeWebStorageData();
		}
		else if(request == 1005) {
			wData.wsDownloadListener.result = response;
			wData.wsDownloadListener.resumeWebStorageData();
		}
		else if(request == 1000) {
			wData.wsLoginListener.result = response;
			wData.wsLoginListener.resumeWebStorageData();
		}
		else if(request == 1012) {
			wData.wsCancelListener.result = response;
			wData.wsCancelListener.resumeWebStorageData();
		}
		else {
			wData.wsListener.result = response;
			wData.wsListener.resumeWebStorageData();
		}
	}
	
	/**
	 * Posted with a 10 ms delay. The message is silently dropped when no web handler is set.
	 */
	private void sendMessage(int msg, int arg1, int arg2, String obj) {
		if(WebStorageAPI.webHandler != null)
		{
			Message oMessage = WebStorageAPI.webHandler.obtainMessage();
			oMessage.what 	= msg;
			oMessage.arg1	= arg1;
			oMessage.arg2	= arg2;
			oMessage.obj	= obj;
			WebStorageAPI.webHandler.sendMessageDelayed(oMessage, 10);
		}		
	}
	
	/**
	 * Under the list lock, removes at most the first entry whose service name matches and whose
	 * isFormerVersion check is false. The break also avoids index shifts after the removal.
	 */
	private void removePackage(String serviceName) {
		if(m_oPackageList != null) {
			synchronized (m_oPackageList) {
	            WebPackageManager wpm = WebPackageManager.getInstance(getBaseContext());
	            for( int i = 0; i < m_oPackageList.size(); ++i ) {
	                if(wpm.getServiceName(m_oPackageList.get(i)).equals(serviceName) ) {
	                	if( Utils.isFormerVersion(getBaseContext(), wpm.getPackageName(m_oPackageList.get(i)), Utils.getCloudAPKVersion(getBaseContext(), m_oPackageList.get(i)))
	                			 == false ) {
	                		m_oPackageList.remove(i);
	                		break;
	                	}
	                }
	            }
			}
		}
	}
	
	// 동기화 계정 옵션정보 저장
	private void setSyncData(WebSyncSettingItem syncItem) {
		RuntimeConfig config = RuntimeConfig.getInstance();
		Context context = getBaseContext();
		
		// Network 0 stores true and 1 stores false in preference 82; any other value leaves that
		// preference as it was.
		switch(syncItem.syncNetwork) {
		case 0:
			config.setBooleanPreference(context, 82, true);
			break;
		case 1:
			config.setBooleanPreference(context, 82, false);
			break;
		}
		
		// Period and max size are always written, to preferences 81 and 83.
		config.setIntPreference(context, 81, syncItem.syncPeriod);
		config.setIntPreference(context, 83, syncItem.syncMaxSize);
	}
	
	// 동기화 BR 등록
	private void registerSelvasReciever(String action) {
		// A null or empty action registers nothing and leaves m_strSelvasAction unchanged.
		if(action != null && action.length() !=0) {
			m_strSelvasAction = action;
			onSelvasReceiver = new PrivateReceiver();
			IntentFilter inF = new IntentFilter();
			inF.addAction(action);
			registerReceiver(onSelvasReceiver, inF);
		}
	}
	
	private void registerDeviceCloudReciever() {
		onDeviceCloudReceiver = new DeviceCloudReceiver();
		IntentFilter iF = new IntentFilter();
		iF.addAction(DeviceConfig.DeviceCloud.getActionName());
		iF.addAction(DeviceConfig.DeviceCloud.getLoginActionName());
		iF.addAction(DeviceConfig.DeviceCloud.getLogoutActionName());
		iF.addAction(DeviceConfig.DropboxDI.getDefaultPathActionName());
		// All four actions are registered before the requests below are sent, so their reply
		// broadcasts can be received.
		registerReceiver(onDeviceCloudReceiver, iF);
		
		// request account list
		DeviceConfig.DeviceCloud.requestDeviceCloudAccount(getBaseContext());
		DeviceConfig.DropboxDI.requestDefaultPath(getBaseContext());		// 드랍박스 기기연동 default 로컬 기본경로 받아오기
	}
	/**
	 * A null dir starts from the app cache directory. Files are deleted recursively but the
	 * directories themselves are kept. Any exception, such as a null listFiles result, is
	 * swallowed and stops the loop at that point.
	 */
	public static void clearApplicationCache(Context context, File dir){
		if(dir==null)
	        dir = context.getCacheDir();
	    if(dir==null)
	        return;

	    File[] children = dir.listFiles();
	    try{
	        for(int i=0;i<children.length;i++)
	            if(children[i].isDirectory())
	                clearApplicationCache(context, children[i]);
	            else children[i].delete();
	    }
	    catch(Exception e){}
	}
	/**
	 * Sync Agent 수신
	 */
	private class PrivateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			// The comparison ignores case and runs against the action saved at registration.
			if(intentAction.equalsIgnoreCase(m_strSelvasAction)) {
				int request = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", -1);
				switch(request) {
				// set setting
				case 2003:
					// Setting 2003 updates only the options on an existing sync item and does
					// nothing when there is none.
					if(WebStorageAPI.WSSyncData != null) {
						WebSyncSettingItem syncItem = WebStorageAPI.WSSyncData;
						syncItem.syncNetwork = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_NETWORK", 0);
						syncItem.syncPeriod = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_PERIOD", 1);
						syncItem.syncMaxSize = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_MAXSIZE", 500);
						
						setSyncData(syncItem);
					}
					break;
					
				// update setting
				case 2005:
					String sync_id = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_ID");
					// Setting 2005 requires a non-empty SYNC_ID. It fills missing strings with
					// empty ones and reuses or creates the global sync item, using the same 0, 1
					// and 500 defaults as the NAME[0] path.
					if(sync_id == null || sync_id.length() == 0) {
						return;
					}
					
					String sync_t1 = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_TOKEN1");
					String sync_t2 = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_TOKEN2");
					String sync_path = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_PATH");

					if(sync_t1 == null)			sync_t1 = "";
					if(sync_t2 == null)			sync_t2 = "";
					if(sync_path == null)			sync_path = "";
					
					WebSyncSettingItem syncItem;
					if(WebStorageAPI.WSSyncData == null) {
						syncItem = new WebSyncSettingItem();
					} else {
						syncItem = WebStorageAPI.WSSyncData;
					}
					
					syncItem.syncID = sync_id;
					syncItem.syncToken1 = sync_t1;
					syncItem.syncToken2 = sync_t2;
					syncItem.syncPath = sync_path;
					syncItem.syncNetwork = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_NETWORK", 0);
					syncItem.syncPeriod = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_PERIOD", 1);
					syncItem.syncMaxSize = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_MAXSIZE", 500);
					WebStorageAPI.WSSyncData = syncItem;
					setSyncData(syncItem);
					break;
					
				// delete setting
				case 2006:
					// Setting 2006 drops the global sync item but leaves the stored preferences
					// unchanged.
					if(WebStorageAPI.WSSyncData != null) {
						WebStorageAPI.WSSyncData = null;
					}
					break;
				}
			}
		}
	};

	/****************************************************
	 * 
	 * 기기연동 아카운트 Receiver
	 * 
	 *****************************************************/
	private class DeviceCloudReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The account action stores the account. Login and logout both delete the cached files
			// under "/" for the known account and request the account again; logout also notifies
			// DropboxDI.
			if(intent.getAction().equals(DeviceConfig.DeviceCloud.getActionName())) {
				// set account
				DeviceConfig.DeviceCloud.setDeviceCloudAccount(intent);
			} else if(intent.getAction().equals(DeviceConfig.DeviceCloud.getLoginActionName()) ||
				intent.getAction().equals(DeviceConfig.DeviceCloud.getLogoutActionName())) {

				// login, logout (다시 account 요청)
				WebAccountListItem item = DeviceConfig.DeviceCloud.getDeviceCloudAccount(); 
				// When no account is known yet, no files are deleted and no new account request is
				// sent.
				if(item != null) {
					WebFileManager webFileManager = WebFileManager.getInstance(getBaseContext());
					webFileManager.deleteWebFiles(item.serviceType, item.name, "/");
					DeviceConfig.DeviceCloud.requestDeviceCloudAccount(getBaseContext());
				}

				if(intent.getAction().equals(DeviceConfig.DeviceCloud.getLogoutActionName())) {
					// drop box 기기연동 계정 로그아웃 시 해당 intent 받아 callback 메소드 호출
					DeviceConfig.DropboxDI.onDropboxAccountLogout();
				}
				
			} else if(intent.getAction().equals(DeviceConfig.DropboxDI.getDefaultPathActionName())) {
				// 드랍박스 기기연동 기본 로컬 경로
				DeviceConfig.DropboxDI.setDeviceCloudPath(intent);
			}
		}
	};
	
	public static MyApplication getInstance()
	{
		// Normally returns the platform-created instance set by the constructor; a new instance is
		// constructed only when none exists yet.
		if(m_oApplication == null)
			m_oApplication = new MyApplication();
		return m_oApplication;
	}
	//초기화 되지 않을 가능성이 있다... 
	public void setCurrentViewer(EvBaseViewerActivity a_oViewer)
	{
		m_oCurrentActivity = a_oViewer;
	}
	public void setCurrentTextEditor(TextEditorActivity a_oEditor)
	{
		m_oCurrentTextEditor = a_oEditor;
	}
	public void setCurrentSlideShow(SlideShowActivity a_oSlideShow)
	{
		m_oSlideShow = a_oSlideShow;
	}
	
	public EvBaseViewerActivity getCurrentViewer(){
		return m_oCurrentActivity;
	}
	
	public TextEditorActivity getTextEditor()
	{
		return m_oCurrentTextEditor;
	}
	
	public SlideShowActivity getSlideShow()
	{
		return m_oSlideShow;
	}

	public static void setIsPad(boolean a_bIsPad)
	{
		m_bIsPad = a_bIsPad;
	}
	
	public static boolean getIsPad()
	{
		return m_bIsPad;
	}
	
	public static boolean getIsPhone()
	{
		// Inflates get_device_type and reports a phone when it contains device_type_phone. The
		// answer therefore depends on which layout variant the resource system picks for the
		// current configuration, and it is false when m_oApplication is null.
		boolean isPhone = false;
		if(m_oApplication != null)
		{
			LayoutInflater inflater = (LayoutInflater)LayoutInflater.from(m_oApplication);
			View layout = inflater.inflate(R.layout.get_device_type, null);
			
			if(layout != null)
			{
				View iPhone = layout.findViewById(R.id.device_type_phone);
				
				if(iPhone != null)
					isPhone = true;
			}
		}
		
		return isPhone;
	}
	
	static public long getLocaltime(long GMTUTC, TimeZone desttz) {

		// For a positive input, adds the default zone's offset and subtracts desttz's offset at
		// that instant. For example, with a default zone of UTC+9 and desttz UTC, the input grows
		// by 32400000. Zero or negative input returns currentTimeMillis divided by 1000.
		if (GMTUTC > 0) {
			long lLocalTime = GMTUTC;
			TimeZone tz = TimeZone.getDefault();
			long lOffset = tz.getOffset(lLocalTime);

			if (desttz != null) {
				long lOffset2 = desttz.getOffset(lLocalTime);
				lOffset -= lOffset2;
			}
			return lLocalTime + lOffset;
		} else {
			return (System.currentTimeMillis() / 1000);
		}
	}
	
	public boolean getHandlerDeleteState(int interfaceHandle, int internalType) {
		boolean delete = false;
		
		// An internalType of -1 or more checks slot 0, and exactly -1 checks slot 1. True only
		// when that slot holds the same interfaceHandle. When slot 0 is null and the type is
		// non-negative, the else branch cannot match, so the result is false.
		if (listOpenInfoItems[0] != null && internalType > -1 ){
			if (listOpenInfoItems[0].interfaceHandle == interfaceHandle) {
				delete = true;
			}
		}
		else if (listOpenInfoItems[1] != null && internalType == -1){
			if (listOpenInfoItems[1].interfaceHandle == interfaceHandle) {
				delete = true;
			}
		}
		
		return delete;
	}
	
	/**
	 * Records which interface handle and internal type an opened document uses, with the
	 * activities that show it.
	 */
	public class OpenInfoItem {

		int interfaceHandle;
		int internalType;
		
		EvBaseViewerActivity	viewer;
		TextEditorActivity 		texteditor;
		SlideShowActivity 		slideshow;
		
		public OpenInfoItem(int aInterfaceHandle, int aInternalType, EvBaseViewerActivity aViewer, TextEditorActivity aEditor, SlideShowActivity aSlideshow) {
			interfaceHandle	= aInterfaceHandle;
			internalType	= aInternalType;
			
			viewer 		= aViewer;
			texteditor 	= aEditor;
			slideshow	= aSlideshow;
		}
	}
	
	/**
	 * Two slots: index 0 for internal types of -1 or more, index 1 for types below -1.
	 */
	private OpenInfoItem[] listOpenInfoItems = new OpenInfoItem[2];
	
	public void setOpeninfoItem(int aInterfaceHandle, int aInternalType, EvBaseViewerActivity aViewer, TextEditorActivity aEditor, SlideShowActivity aSlideshow){
		
		int index = 0;
		
		// Any non-negative type goes to slot 0 and any negative type to slot 1; each call
		// overwrites that slot.
		if (aInternalType > -1) {
			index = 0;
		}
		else {
			index = 1;
		}
		
		listOpenInfoItems[index] = new OpenInfoItem(aInterfaceHandle, aInternalType, aViewer, aEditor, aSlideshow);
	}
	
	public OpenInfoItem[] getOpenInfoItem(){
		// Returns the array itself, so changes made by the caller change this application's state.
		return listOpenInfoItems;
	}
}
