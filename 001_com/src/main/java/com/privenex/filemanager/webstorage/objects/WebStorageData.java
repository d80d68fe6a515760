/*
 * Drives one web storage account through an Android service. Each request method builds an Intent
 * from the account fields with getIntent, adds a request code and its arguments, and calls
 * startService. Most requests then block the calling thread on one of five WebStorageListener
 * objects until resumeWebStorageData releases it. The reply is read from that listener's result,
 * where 4000 passes and 4001 or other codes become a WebStorageException, and from the public
 * reply fields, which this class reads but never sets. WSTimeOutThread can release a waiting login
 * or file-list request with result 4004, and replies that describe a new remote file are copied
 * into static FileListItem fields of WebStorageAPI.
 */
package com.privenex.filemanager.webstorage.objects;

import android.content.Context;
import android.content.Intent;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.parcel.FileInfo;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class WebStorageData {
	/**
	 * Log tag for every CMLog call in this class, including the calls made from the inner timeout
	 * thread.
	 */
	public String tag = "WebStorageData";
	
	/**
	 * Index into WebStorageAPI.WSConfigDataList, and the constructor reads the entry at this
	 * index. It is sent as SERVICE and stamped on items built by search and by the set*FileItem
	 * helpers.
	 */
	public int serviceType = -1;
	public String userId = null;
	public String authToken1 = null;
	public String authToken2 = null;
	public String version = null;
	/**
	 * Intent action taken from the service's config entry. Every Intent from getIntent uses it,
	 * and getFileList looks it up again to find a config index.
	 */
	public String action = null;
	
	/**
	 * Holds the key at index 0 and the secret at index 1 once setApiKey runs. It is sent as the
	 * API_KEY extra and is null until then.
	 */
	public ArrayList<String> dropboxKey;
	
	/**
	 * Reply data read after a wait. createFolder reads fileInfo, uploadFile reads uploadFileInfo,
	 * copy reads copyFileInfo, getFileList and search walk fileInfoList, and getProperty returns
	 * property. Nothing in this class assigns them, so they hold whatever was left there before
	 * the listener was resumed.
	 */
	public FileInfoParcel fileInfo;
	public FileInfoParcel uploadFileInfo;
	public FileInfoParcel copyFileInfo;
	public ArrayList<FileInfoParcel> fileInfoList;
	public WebFileProperty property = null;
	
	/**
	 * One monitor per kind of request. Login waits on wsLoginListener, upload on wsUploadListener,
	 * download on wsDownloadListener, uploadCancel on wsCancelListener, and every other waiting
	 * request on wsListener, so those requests share its flag and result.
	 */
	public WebStorageListener wsListener = new WebStorageListener();
	public WebStorageListener wsLoginListener = new WebStorageListener();
	public WebStorageListener wsUploadListener = new WebStorageListener();
	public WebStorageListener wsDownloadListener = new WebStorageListener();
	public WebStorageListener wsCancelListener = new WebStorageListener();
	/**
	 * Never started, and it lets resumeWebStorageData call onTerminate before any checker has been
	 * added. AddTimeOutChecker replaces it.
	 */
	public WSTimeOutThread wsTimeOutThread = new WSTimeOutThread(0, 0);
	
	/**
	 * Reads the action from the config entry at serviceType, so the config list must already be
	 * filled and serviceType must be a valid index when an instance is built.
	 */
	public WebStorageData(int serviceType, String userId) {
		this.serviceType = serviceType;
		this.userId = userId;
		this.action = WebStorageAPI.WSConfigDataList.get(serviceType).WSAction;
	}

	/**
	 * Counts one-second sleeps and, once the count passes MAX_TIMER, writes 4004 into the listener
	 * for its request and resumes it, which makes the waiting call's result check throw. With
	 * MAX_TIMER 30 it sleeps at counts 0 through 30 and fires when the count reaches 31, about 31
	 * seconds after start.
	 */
	public class WSTimeOutThread extends Thread{
		int nTimerCnt = 0;
		int MAX_TIMER = 0;
		/**
		 * Request code of the waiting call: 1000 (login) selects wsLoginListener, and any other
		 * value selects wsListener.
		 */
		int request = 0;
		boolean isRun = false;
		
		public WSTimeOutThread(int maxTimer, int req) {
			MAX_TIMER = maxTimer;
			request = req;
			isRun = true;
		}
		
		private void onTerminate() {
			isRun = false;
		}
		
		@Override
		public void run() {
			
			// isRun is checked before each sleep, so if onTerminate runs during a sleep the loop
			// ends on the next pass and no 4004 is written.
			while(isRun) {
				if(nTimerCnt > MAX_TIMER){
					CMLog.d(tag, "WSTimeOutThread ! TIMEOUT!!!! " );
					CMLog.w(tag, "[TIME OUT] Fail to Request ");
					// A login timeout must go to wsLoginListener because login waits there, while
					// the other timed request waits on wsListener.
					if ( request == 1000 ) {			// Login Request
						wsLoginListener.result = 4004;
						wsLoginListener.resumeWebStorageData();							 
					} else {
						wsListener.result = 4004;
						wsListener.resumeWebStorageData();							 
					}
					nTimerCnt = 0;
					break;
				}else{
					// Logs elapsed milliseconds as count times 1000, for example 5000 after five
					// sleeps.
					CMLog.d(tag, "WSTimeOutThread ! check - " + nTimerCnt*1000 );
					try {
					    Thread.sleep(1000);                 //1초간 Thread를 잠시 멈춤
					} catch (InterruptedException e) {
					    e.printStackTrace();
					}							
					nTimerCnt++;
				}
			}
			onTerminate();
		}
	}
	
	/**
	 * Starts a fresh checker for the given seconds and request code and stores it in
	 * wsTimeOutThread, where resumeWebStorageData finds it. The field only points at the newest
	 * checker, so a reply stops only that one.
	 */
	private void AddTimeOutChecker(int time, int request) {
		
		if ( wsTimeOutThread != null ) {
			wsTimeOutThread = new WSTimeOutThread(time, request);	// time second 이 되어도 실행되지 않으면 WebStorageListener를 닫는다.
			wsTimeOutThread.start();
		}
		else
			wsTimeOutThread = null;
	}

	/**
	 * Both tokens go into every later Intent as AUTHTOKEN1 and AUTHTOKEN2, and either may be null.
	 */
	public void setAuthToken(String authenticationToken1, String authenticationToken2) {
		authToken1 = authenticationToken1;
		authToken2 = authenticationToken2;
	}
	
	/**
	 * Builds a new list on each call rather than appending, so the extra carries exactly the last
	 * key and secret pair.
	 */
	public void setApiKey(String key, String secret) {
		dropboxKey = new ArrayList<String>();
		dropboxKey.add(key);
		dropboxKey.add(secret);
	}
	
	/**
	 * Sent as API_VERSION in every later Intent.
	 */
	public void setVersion(String string) {
		version = string;
	}
	
	/**
	 * Builds the part common to every request: the action, the target set through
	 * WebStorageAPI.setServicePackage, this app's package name, WSDefine.Action.NAME[Level] and
	 * all account fields. Callers pass Level 1 for login, logout and registration, 2 for file
	 * operations and 3 for sync and account data, then add REQUEST and their own extras.
	 */
	private Intent getIntent(Context context, int Level) {
		Intent intent = new Intent(action);
		WebStorageAPI.setServicePackage(context, intent);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FM_PACKAGE",context.getPackageName());
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FM_ACTION" ,WSDefine.Action.NAME[Level]);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.SERVICE"   ,serviceType);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.LOGINID"   ,userId);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1",authToken1);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN2",authToken2);
		// The list is put even when setApiKey never ran, so this extra can be null.
		intent.putStringArrayListExtra("com.privenex.filemanager.webstorage.enterprise.API_KEY", dropboxKey);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.API_VERSION", version);


		return intent;
	}

	/**
	 * Sends request 1000 with the password and waits on wsLoginListener. Any result other than
	 * 4000, including 4004 from the timeout, throws a WebStorageException whose message is the
	 * decimal code, for example "4004". InterruptedException from the wait reaches the caller
	 * unchanged.
	 */
	public void login(Context context, String password) throws WebStorageException, InterruptedException {
		CMLog.w(tag, "Login - userId : " + userId  + " serviceType : " + serviceType);
		
		Intent intent = getIntent(context, 1);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"	, 1000        );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PASSWORD"	, password          	);

		
		try {		
			context.startService(intent);
			
			// Only services whose config has WSUseOauth false get a timeout, so an OAuth login
			// waits until a reply resumes the listener.
			if ( WebStorageAPI.WSConfigDataList.get(serviceType).WSUseOauth == false)
				AddTimeOutChecker(30, 1000);	// 30초이 되어도 실행되지 않으면 WebStorageListener를 닫는다.
			
			wsLoginListener.pauseWebStorageData();
			
			if(wsLoginListener.result != 4000) {

				throw new WebStorageException(Integer.toString(wsLoginListener.result));
			}		
				
			
		} catch (InterruptedException e) {
			throw e;
		}
	}
	/**
	 * Sends request 1001 and returns at once, without waiting, so its outcome is not reported
	 * here.
	 */
	public void logout(Context context) throws WebStorageException {
		Intent intent = getIntent(context, 1);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"	, 1001           );
		
		context.startService(intent);
	}
	
	/**
	 * Sends request 1002 for the folder given by fileId and path, waits on wsListener under a
	 * 30-second checker, and appends one FileListItem per fileInfoList entry to outList. Result
	 * 4001 throws with no code and any code other than 4000 throws with it, 4004 included. Entries
	 * already in outList are kept, since items are only added.
	 */
	public void getFileList(Context context, String fileId, String path, ArrayList<FileListItem> outList) throws WebStorageException {
		
		CMLog.w(tag, "getFileList - fileId : " + fileId + " pathe : " + path);
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"	 , 1002        	);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"	 , fileId          				);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH"	 , path         	 				);
		context.startService(intent);

		// The checker starts after startService. A reply that arrives before the pause begins is
		// kept until the pause consumes it (see pauseWebStorageData).
		AddTimeOutChecker(30, 1002);	// 30초이 되어도 실행되지 않으면 WebStorageListener를 닫는다.
		
		try {	
			wsListener.pauseWebStorageData();
			
			if(wsListener.result != 4000 && wsListener.result != 4001) {
				throw new WebStorageException(Integer.toString(wsListener.result));
			}
			
			if(wsListener.result == 4001) {
				throw new WebStorageException();
			}
			
			// web stroage 에서 사용하는 데이터 생성하기 위하여
			int wsType = -1;
			// Finds the first config entry whose action matches this account's action, ignoring
			// case. If two entries share an action the lower index wins, and that index, not
			// serviceType, is stamped on each item.
			for ( int i = 0; i < WebStorageAPI.WSConfigDataList.size(); i++) {
				if (action.equalsIgnoreCase(WebStorageAPI.WSConfigDataList.get(i).WSAction)) {
					wsType = i;
					break;
				}
			}
            // The config name is the service key for the favorite lookup below.
            String serviceName = WebStorageAPI.WSConfigDataList.get(wsType).WSName;
			Iterator<FileInfoParcel> iter = fileInfoList.iterator();
			FavoriteListManager manager = FavoriteListManager.getInstance(context);
			while(iter.hasNext()){
				FileInfoParcel next = iter.next();
				FileInfo info = next.getFileInfo();
				FileListItem item = new FileListItem();
				
				item.fileId       = info.id;
				// A null or empty request fileId gives an empty parent id, so items listed at the
				// root carry "" rather than null.
				if ( fileId == null || fileId.length() == 0)
					item.parentFileId = "";
				else
					item.parentFileId = fileId;
				item.accountId    = userId;
				item.isFolder     = info.isFolder;
				item.type = 2;
				item.size         = info.size;
				item.serviceType  = wsType;
				item.updateTime   = info.updateTime;
				item.contentSrc   = info.contentSrc == null || info.contentSrc.length() == 0 ? "" : info.contentSrc;

				// Entries with no parent path are placed at "/", and this path is set before
				// getAbsolutePath is called for the favorite check.
				if ( info.parentPath == null || info.parentPath.equals("")) item.path = "/";
				else 														item.path = info.parentPath;
				
				CMLog.d("WebStorageData", "itemName : " + item.name + " FileInfo.name : " + info.name);
				// Folders keep the raw name, while files go through setWebName with the export
				// format.
				if(item.isFolder) item.name = info.name;
				else item.setWebName(info.name, info.exportFormat);
				
				// Favorite state is looked up once per entry by absolute path, account and service
				// name.
				item.isFavorite = manager.isAddedWebFavorite(item.getAbsolutePath(), userId, serviceName);
				outList.add(item);
			}
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		} catch (NullPointerException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Sends request 1012 with no file details and returns without waiting. uploadCancel sends the
	 * same code with details and waits.
	 */
	public void cancelAction(Context context) throws WebStorageException {
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"    	, 1012       );	
		context.startService(intent);
		
	}
	
	/**
	 * Sends request 1003 with the parent id, the path and the new name in PATH2, then waits on
	 * wsListener with no timeout. On success it copies the reply's FileInfo into
	 * WebStorageAPI.responseFileItem with fileId as parent, and if the reply has no FileInfo,
	 * responseFileItem keeps its previous value.
	 */
	public void createFolder(Context context, String fileId, String path, String filename) throws WebStorageException {
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"	  , 1003	);
        intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"    , fileId       	                );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH"  	  , path		       		            );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH2" 	  , filename		                    );
		context.startService(intent);
		
				
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result != 4000 && wsListener.result != 4001) {
				throw new WebStorageException(Integer.toString(wsListener.result));
			}
			
			if(wsListener.result == 4001) {
				throw new WebStorageException();
			} else {				
				if(fileInfo.getFileInfo() != null) setResponseFileItem(fileInfo.getFileInfo(),fileId);
			}
			
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}

	/**
	 * Waits on wsCancelListener but never reads its result, so the call returns normally whatever
	 * code the reply carries.
	 */
	public void uploadCancel(Context context, String fileId, String filepath, boolean isFolder, boolean isDelete) throws WebStorageException {
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"    , 1012       );
        intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"     , fileId				            );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH"       , filepath				            );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.ISFOLDER"   , isFolder					            );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.ISDELETE"   , isDelete                           );
		context.startService(intent);
		
		try {
			wsCancelListener.pauseWebStorageData();
			
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Sends request 1006 to put the local file at item's absolute path under targetItem, then
	 * waits on wsUploadListener. On success it stores the new remote entry in
	 * WebStorageAPI.uploadFileItem with targetItem.fileId as parent.
	 */
	public void uploadFile(Context context, FileListItem item, FileListItem targetItem) throws WebStorageException {
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST",	  1006	);
        intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FILEID",		targetItem.fileId)				    ;
		// TARGETID is added only when the caller is a FileSyncActivity that is not in save-as
		// mode, and other contexts send none.
		if(context instanceof FileSyncActivity && !((FileSyncActivity)context).isSaveAs()) {
			intent.putExtra("com.privenex.filemanager.webstorage.enterprise.TARGETID",	targetItem.parentFileId)            ;
		}
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH"	  ,  	targetItem.path)	        		;
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FILE_PATH" ,  	item.getAbsolutePath())     		;

		context.startService(intent);
				
		try {
			wsUploadListener.pauseWebStorageData();
			if(wsUploadListener.result != 4000 && wsUploadListener.result != 4001) {
				throw new WebStorageException(Integer.toString(wsUploadListener.result));
			}
			
			if(wsUploadListener.result == 4001) {
				throw new WebStorageException();
			} else {
				// Both uploadFileInfo and its FileInfo are checked, so a reply without them leaves
				// uploadFileItem unchanged.
				if(uploadFileInfo != null) if(uploadFileInfo.getFileInfo() != null) setUploadFileItem(uploadFileInfo.getFileInfo(),targetItem.fileId);
			}
			
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Sends request 1005 with the remote id, real path, content source, both extensions, size and
	 * the local target filename, then waits on wsDownloadListener. 4001 is tested first, so it
	 * throws with no message, and every other code except 4000 throws with the code.
	 */
	public void downloadFile(Context context, FileListItem srcItem, String filename) throws WebStorageException {
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"		 , 1005	);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"		 , srcItem.fileId                   ); 
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH"	 	 , srcItem.getRealPath()			);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FILE_PATH"   , filename				        	);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.CONTENT_SOURCE", srcItem.contentSrc				);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.EXT"			 ,  srcItem.ext				   		);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.EXT2"		 ,  srcItem.webExt				  	);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.SIZE"		 ,  srcItem.size				  	);
		context.startService(intent);
		
		try {

			wsDownloadListener.pauseWebStorageData();
			
			if(wsDownloadListener.result == 4001) {
				throw new WebStorageException();
			}
			
			if(wsDownloadListener.result != 4000) {
				throw new WebStorageException(Integer.toString(wsDownloadListener.result));
			}
			
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}

	/**
	 * Request 1004, which follows the same result rules as move and rename: 4001 throws with no
	 * code, any code except 4000 throws with it, and nothing is read back.
	 */
	public void delete(Context context, String fileId, String path, boolean isFolder) throws WebStorageException {
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"	 , 1004  	  );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"    , fileId   				     );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH"	 , path			  				 );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.ISFOLDER" , isFolder					     );		
		context.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result != 4000 && wsListener.result != 4001) {
				throw new WebStorageException(Integer.toString(wsListener.result));
			}
			
			if(wsListener.result == 4001) {
				throw new WebStorageException();
			}
			
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}

	/**
	 * Request 1014 copies the source id and path to the destination id and path. On success the
	 * copy's FileInfo, if present, becomes WebStorageAPI.copyFileItem with desFileId as parent.
	 */
	public void copy(Context context, String srcFileId, String srcFilePath, long size, String desFileId, String desFilePath) throws WebStorageException {
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"		 ,  1014			);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"		 ,  srcFileId				  	    );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH"		 ,  srcFilePath				    	);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.TARGETID"	 ,  desFileId					    );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH2"		 ,  desFilePath				   		);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.SIZE"		 ,  size					   		);
		context.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result != 4000 && wsListener.result != 4001) {
				throw new WebStorageException(Integer.toString(wsListener.result));
			}
			
			if(wsListener.result == 4001) {
				throw new WebStorageException();
			} else {
				if(copyFileInfo != null) if(copyFileInfo.getFileInfo() != null) setCopyFileItem(copyFileInfo.getFileInfo(),desFileId);
			}
			
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}

	/**
	 * Request 1015 sends the source and destination ids and paths, waits on wsListener and reads
	 * nothing back.
	 */
	public void move(Context context, String srcFileId, String srcFilePath, String desFileId, String desFilePath, boolean isFolder) throws WebStorageException {
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"		 ,  1015      		);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"		 ,  srcFileId                 		);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH"		 ,  srcFilePath	              		);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.TARGETID"	 ,  desFileId                 		);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH2"		 ,  desFilePath               		);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.ISFOLDER"	 , isFolder						 	);
		context.startService(intent);

		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result != 4000 && wsListener.result != 4001) {
				throw new WebStorageException(Integer.toString(wsListener.result));
			}
			
			if(wsListener.result == 4001) {
				throw new WebStorageException();
			}
			
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}

	/**
	 * Request 1007, with the current name in PATH and the new name in PATH2.
	 */
	public void rename(Context context, String fileId, String fileName, String newName, boolean isFolder) throws WebStorageException {
		
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"		 ,  1007   		    );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"		 ,  fileId                 		        );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH"		 ,  fileName				  		   	);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH2"	 	 ,  newName					        	);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.ISFOLDER"	 , isFolder						   	);
		context.startService(intent);		
		
		try {
			
			wsListener.pauseWebStorageData();
			if(wsListener.result != 4000 && wsListener.result != 4001) {
				throw new WebStorageException(Integer.toString(wsListener.result));
			}
			
			if(wsListener.result == 4001) {
				throw new WebStorageException();
			}		
				
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}

	/**
	 * Request 1009 throws only on 4001. Every other result returns normally, and the answer is not
	 * returned but stays in wsListener.result.
	 */
	public void isEmpty(Context context, String fileId, String path) throws WebStorageException {
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"			,  1009       );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"			,  fileId                          );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH"			,  path				               );
		context.startService(intent);		
		
		try {		
			
			wsListener.pauseWebStorageData();
			if(wsListener.result == 4001) {
				throw new WebStorageException();
			}		
				
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}

	/**
	 * Request 1008 searches from "/" for name and appends the entries to outList. Unlike
	 * getFileList, only 4001 fails, so other codes still walk fileInfoList. Path and contentSrc
	 * are copied as given, no parent id or favorite flag is set, and items take serviceType rather
	 * than a looked-up index.
	 */
	public void search(Context context, String name, ArrayList<FileListItem> outList) throws WebStorageException {
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"			,  1008        );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.SEARCH_TEXT"		,  name            			 );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH"			,  "/"		               );
		context.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result == 4001) {
				throw new WebStorageException();
			}		
			
			Iterator<FileInfoParcel> iter = fileInfoList.iterator();
			while(iter.hasNext()){
				FileInfoParcel next = iter.next();
				FileInfo info = next.getFileInfo();
				FileListItem item = new FileListItem();
				
				item.fileId       = info.id;
				item.isFolder     = info.isFolder;
				item.type = 2;
				item.path         = info.parentPath;
				item.size         = info.size;
				item.serviceType  = serviceType;
				item.updateTime   = info.updateTime;
				item.contentSrc   = info.contentSrc;
				
				if(item.isFolder) item.name = info.name;
				else item.setWebName(info.name, info.exportFormat);
				
				outList.add(item);
			}
				
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		} catch (NullPointerException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Request 1010 sends item's id, absolute path and type as ENTRY_NO. Any result other than 4000
	 * throws with no code, and on success the property field left by the reply is returned, which
	 * can be null.
	 */
	public WebFileProperty getProperty(Context context, FileListItem item, int type) throws WebStorageException {
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"		 ,  1010   	);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"		 ,  item.fileId               		    );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PATH"		 ,  item.getAbsolutePath()	 			);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.ENTRY_NO"	 ,   type						   	);
		context.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result != 4000) {
				throw new WebStorageException();
			}

		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
		return property;
	}
	
	/**
	 * Request 3000 at level 1 with the password. Any result other than 4000 throws with the
	 * decimal code as message, the same text Integer.toString gives elsewhere.
	 */
	public void registerAccount(Context context, String password) throws WebStorageException {
		Intent intent = getIntent(context, 1);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST"	, 3000  );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.PASSWORD"	, password          	);
		context.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result != 4000) {
				WebStorageException  ex = new WebStorageException(String.format("%d", wsListener.result));
				throw ex;
			}
			
				
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Replaces WebStorageAPI.uploadFileItem with a new FileListItem built from the reply, and
	 * setResponseFileItem and setCopyFileItem follow the same steps for their own static fields.
	 * DeliveryId becomes the parent id, with null or empty mapped to "".
	 */
	private void setUploadFileItem(FileInfo info, String DeliveryId) {
		WebStorageAPI.uploadFileItem = new FileListItem();
		
		WebStorageAPI.uploadFileItem.accountId    = userId;
		WebStorageAPI.uploadFileItem.fileId       = info.id;
		if ( DeliveryId == null || DeliveryId.length() == 0)
			WebStorageAPI.uploadFileItem.parentFileId = "";
		else
			WebStorageAPI.uploadFileItem.parentFileId = DeliveryId;
		WebStorageAPI.uploadFileItem.isFolder     = info.isFolder;
		WebStorageAPI.uploadFileItem.type = 2;
		WebStorageAPI.uploadFileItem.size         = info.size;
		WebStorageAPI.uploadFileItem.serviceType  = serviceType;
		WebStorageAPI.uploadFileItem.updateTime   = info.updateTime;
		WebStorageAPI.uploadFileItem.contentSrc   = info.contentSrc;
		
		WebStorageAPI.uploadFileItem.path = info.parentPath;
        // name is assigned again below, so what remains is the folder name or what setWebName
        // sets, while ext and webExt keep the cutFileName values.
        WebStorageAPI.uploadFileItem.name = WebStorageAPI.cutExtension(info.name);
		WebStorageAPI.uploadFileItem.ext  = WebStorageAPI.cutFileName(info.name);
		WebStorageAPI.uploadFileItem.webExt   = WebStorageAPI.cutFileName(info.exportFormat);
		
		if ( WebStorageAPI.uploadFileItem.isFolder)
			WebStorageAPI.uploadFileItem.name = info.name;
		else
			WebStorageAPI.uploadFileItem.setWebName(info.name, info.exportFormat);
		
		WebStorageAPI.uploadFileItem.path = info.parentPath;
	}
	
	/**
	 * Same mapping as setUploadFileItem, written to WebStorageAPI.responseFileItem, and
	 * createFolder is its only caller here.
	 */
	private void setResponseFileItem(FileInfo info, String DeliveryId) {
		WebStorageAPI.responseFileItem = new FileListItem();
		
		WebStorageAPI.responseFileItem.accountId    = userId;
		WebStorageAPI.responseFileItem.fileId       = info.id;
		if ( DeliveryId == null || DeliveryId.length() == 0)
			WebStorageAPI.responseFileItem.parentFileId = "";
		else
			WebStorageAPI.responseFileItem.parentFileId = DeliveryId;
		WebStorageAPI.responseFileItem.isFolder     = info.isFolder;
		WebStorageAPI.responseFileItem.type = 2;
		WebStorageAPI.responseFileItem.size         = info.size;
		WebStorageAPI.responseFileItem.serviceType  = serviceType;
		WebStorageAPI.responseFileItem.updateTime   = info.updateTime;
		WebStorageAPI.responseFileItem.contentSrc   = info.contentSrc;
		
		WebStorageAPI.responseFileItem.path = info.parentPath;
        WebStorageAPI.responseFileItem.name = WebStorageAPI.cutExtension(info.name);
		WebStorageAPI.responseFileItem.ext  = WebStorageAPI.cutFileName(info.name);
		WebStorageAPI.responseFileItem.webExt   = WebStorageAPI.cutFileName(info.exportFormat);
		
		if ( WebStorageAPI.responseFileItem.isFolder)
			WebStorageAPI.responseFileItem.name = info.name;
		else
			WebStorageAPI.responseFileItem.setWebName(info.name, info.exportFormat);
		
		WebStorageAPI.responseFileItem.path = info.parentPath;
	}

	/**
	 * Same mapping again for WebStorageAPI.copyFileItem, called from copy.
	 */
	private void setCopyFileItem(FileInfo info, String DeliveryId) {
		WebStorageAPI.copyFileItem = new FileListItem();
		
		WebStorageAPI.copyFileItem.accountId    = userId;
		WebStorageAPI.copyFileItem.fileId       = info.id;
		if ( DeliveryId == null || DeliveryId.length() == 0)
			WebStorageAPI.copyFileItem.parentFileId = "";
		else
			WebStorageAPI.copyFileItem.parentFileId = DeliveryId;
		WebStorageAPI.copyFileItem.isFolder     = info.isFolder;
		WebStorageAPI.copyFileItem.type = 2;
		WebStorageAPI.copyFileItem.size         = info.size;
		WebStorageAPI.copyFileItem.serviceType  = serviceType;
		WebStorageAPI.copyFileItem.updateTime   = info.updateTime;
		WebStorageAPI.copyFileItem.contentSrc   = info.contentSrc;
		
		WebStorageAPI.copyFileItem.path = info.parentPath;
        WebStorageAPI.copyFileItem.name = WebStorageAPI.cutExtension(info.name);
		WebStorageAPI.copyFileItem.ext  = WebStorageAPI.cutFileName(info.name);
		WebStorageAPI.copyFileItem.webExt   = WebStorageAPI.cutFileName(info.exportFormat);
		
		if ( WebStorageAPI.copyFileItem.isFolder)
			WebStorageAPI.copyFileItem.name = info.name;
		else
			WebStorageAPI.copyFileItem.setWebName(info.name, info.exportFormat);
		
		WebStorageAPI.copyFileItem.path = info.parentPath;
	}
	
	/**
	 * Pairs a one-shot flag with a result code. This class uses it only as a monitor, pausing the
	 * requesting thread and resuming from another, and never starts it as a thread. result starts
	 * at 4001, so a resume that sets no result reads as the 4001 failure.
	 */
	public class WebStorageListener extends Thread {
		public int result                      = 4001;
		
		private boolean isReceive = false;
		
		/**
		 * Blocks the calling thread until resumeWebStorageData() sets the flag. The flag belongs
		 * to this listener, so each listener sets and clears its own flag. The loop re-checks it
		 * after every wake-up, so a spurious wakeup never releases the caller early.
		 */
		synchronized public void pauseWebStorageData() throws InterruptedException {
			// The flag is cleared after the wait, so a resume that ran before this call is kept
			// and releases the caller at once.
			while( !isReceive ) {
				wait();
			}
			// Clearing here means one resume releases one pause, and a later pause waits for a new
			// resume.
			isReceive = false;
		}

		/**
		 * Sets the flag, stops the checker held in wsTimeOutThread so its loop ends instead of
		 * firing 4004, and wakes one waiting thread. Because notify wakes only one, a second
		 * thread waiting on the same listener stays blocked until the next resume.
		 */
		synchronized public void resumeWebStorageData() {
			isReceive = true;
			wsTimeOutThread.onTerminate();
			notify();
		}
	}
	
	/**
	 * Request 2005 at level 3 sends a sync path, and only 4001 fails.
	 */
	public void AddAccountInfo(Context context, String Path) throws WebStorageException {
		Intent intent = getIntent(context, 3);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", 2005    );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_PATH", Path                		 );
		context.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result == 4001) {
				throw new WebStorageException();
			}		
				
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}

	/**
	 * Request 2006, where only 4001 fails.
	 */
	public void removeAccountData(Context context) throws WebStorageException {
		Intent intent = getIntent(context, 3);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", 2006   );
		context.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result == 4001) {
				throw new WebStorageException();
			}		
				
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}

	/**
	 * Request 2003 sends the network, period and max size from item, and only 4001 fails.
	 */
	public void setWebSyncSettings(Context context, WebSyncSettingItem item) throws WebStorageException {
		Intent intent = getIntent(context, 3);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", 2003   );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_NETWORK", item.syncNetwork                   );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_PERIOD", item.syncPeriod                     );
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.SYNC_MAXSIZE", item.syncMaxSize                   );
		context.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result == 4001) {
				throw new WebStorageException();
			}		
				
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}
	}

	/**
	 * Request 2004 waits for the reply and throws on 4001, then returns null without reading any
	 * reply field.
	 */
	public WebSyncSettingItem getWebSyncSettings(Context context) throws WebStorageException {
		Intent intent = getIntent(context, 3);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", 2004   );
		context.startService(intent);
		
		try {
			wsListener.pauseWebStorageData();
			if(wsListener.result == 4001) {
				throw new WebStorageException();
			}		
				
		} catch (InterruptedException e) {
			throw new WebStorageException(e);
		}

		return null;
	}

	/**
	 * Requests 2001, 2002 and 2007 only send and return, with no wait and no result check.
	 */
	public void startSync(Context context) throws WebStorageException {
		Intent intent = getIntent(context, 3);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", 2001     );
		context.startService(intent);
	}

	public void cancelSync(Context context) throws WebStorageException {
		Intent intent = getIntent(context, 3);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", 2002     );
		context.startService(intent);
	}

	public void updateSyncStatus(Context context) throws WebStorageException {
		Intent intent = getIntent(context, 3);
		intent.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", 2007);
		context.startService(intent);
	}
}
