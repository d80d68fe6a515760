/*
 * Runs one file transfer between the device and a web storage account, then ends with a result.
 * Without "key_current_file" it downloads the cloud file described by the sync extras into the
 * temp folder, then either returns its path or opens it in the office launcher. With that extra it
 * uploads the local file into the cloud folder given by the path and target id. onCreate builds
 * the FileSelectedList and the m_oPostItem, then posts the transfer to the main-thread handler. A
 * ServiceChecker thread counts down m_nServiceLife while the transfer runs, and the progress,
 * success and failure methods finish with result 4098, 4099 or 4100.
 */
package com.privenex.polarisoffice5.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.thread.AbstractThread;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.filemanager.webstorage.thread.UploadThread;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.OfficeFileUpdateHandler;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.porting.activity.PLActivity;

import java.io.File;

public class FileSyncActivity extends PLActivity
{
	private String			tag 			= "FileSyncActivity";

	/**
	 * A non-null value selects upload mode; ServiceChecker and progFail also branch on it.
	 */
	private String 			m_strSourceFile = null;
	private String 			m_strTargetId = null;
	private String 			m_strFileId = null;
	private String 			m_strStorageId = null;
	private String			m_strContentsrc = null;
	/**
	 * m_strCurPath falls back to this, and an upload into it sends the target folder with a null
	 * fileId.
	 */
	private String 			WS_ROOT_PATH = "/";
	private String 			m_strCurPath = null;
	private DownloadThread 	m_oDownLoadThread = null;
	private UploadThread	m_oUploadThread = null;
	private String 			m_strToastMsg = null;
	private String			m_strAbsolutePath = null;
	private long			m_lUpdateTime = 0;
	private long			m_lFileSize = 0;
	
	/**
	 * Shared countdown of ServiceChecker ticks; with the 3000 ms interval used here, 10 ticks
	 * allow about 30 seconds. It is never reset, so a second checker only gets the ticks that are
	 * left.
	 */
	private int			    m_nServiceLife = 10;
	private int 			m_nServiceType = -1;
	private int 			m_nStorageType = 2;
	/**
	 * The value 17 makes onDownload return the downloaded path through setResult instead of
	 * launching the document.
	 */
	private int 			m_nInternalMode = 0;
	
	/**
	 * Negated before it reaches the upload calls, so a plain save passes true and a save-as passes
	 * false.
	 */
	private boolean         m_bSaveAs = false;
	private Context  		m_oRootContext = null;
	/**
	 * Created while the activity is constructed, so anything posted to it runs on the main thread;
	 * onDestroy clears it.
	 */
	private Handler			m_oHandler = new Handler();
	private ServiceChecker  serviceChecker = null;
	private FileManagerProgressDialog 	m_oProgressDialog = null;	
	/**
	 * In download mode this describes the cloud file to fetch; in upload mode it describes the
	 * destination folder.
	 */
	private FileListItem    m_oPostItem = null;
	private FileSelectedList	m_oSelectedList = null;
	private Toast				m_oToastMsg = null;
	
	public int 				m_nLocaleCode = 0;
	/**
	 * Kept so the cancel handlers can tell whether the dialog was opened for a web load, which
	 * also deletes local files.
	 */
	private int				m_strProgressDialogTitleID = 0;
	
	/**
	 * Set only when the download request returns 0; onDownload reads its updateTime without a null
	 * check.
	 */
	private FileListItem m_oDownloadItem = null;
	private String 		 m_strDownloadFile = null;

	private FileManagerDialog m_oFileDialog = null;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		CMLog.d(tag, "onCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// If there are no extras, finish() only schedules the end, so the code below still runs
		// with the defaults.
		if( extras != null )
		{
			m_strSourceFile  = extras.getString("key_current_file");
			//기존데이터.
			m_strAbsolutePath = extras.getString("key_sync_current_file");
			m_strCurPath = extras.getString("key_sync_file_path");
			m_strTargetId = extras.getString("key_sync_target_id");
			m_strFileId	= extras.getString("key_sync_file_id");
			m_strStorageId = extras.getString("key_sync_storage_id");
			m_strContentsrc = extras.getString("key_contentsrc");
			m_nServiceType = extras.getInt("key_sync_service_type", -1);
			m_lUpdateTime = extras.getLong("key_sync_updatetime", 0);
			m_lFileSize = extras.getLong("key_sync_size", 0);
			m_nInternalMode = extras.getInt("key_interanl_mode", 0);
			m_bSaveAs = extras.getBoolean("key_saveas", false);
		}
		else
			finish();

		// A null or empty folder path means the storage root.
		if( m_strCurPath == null || m_strCurPath.length() == 0 ) 
			m_strCurPath= WS_ROOT_PATH;
		
		m_oRootContext = this;
		
		m_oSelectedList = new FileSelectedList();
		m_oSelectedList.clear();
		
		// No local source file means download mode: the item is built entirely from the sync
		// extras.
		if( m_strSourceFile == null )
		{
			FileListItem item = new FileListItem();					
			item.path		= m_strCurPath;
			item.serviceType= m_nServiceType;
			item.accountId	= m_strStorageId;
			item.fileId		= m_strFileId;
			item.updateTime = m_lUpdateTime;
			item.type		= m_nStorageType;
			item.contentSrc	= m_strContentsrc;
			
			// Assumes "key_sync_current_file" is present; a null path throws here, and a name
			// without "." keeps the whole name with an empty ext. For
			// "/docs/report.v2.docx" this gives name "report.v2" and ext "docx".
			int index = m_strAbsolutePath.lastIndexOf("/"); 
			String	name_ext	= m_strAbsolutePath.substring( index + 1);
			int extname = name_ext.lastIndexOf(".");
			String name = extname < 0 ? name_ext : name_ext.substring(0, extname );
			String ext = extname < 0 ? "" : name_ext.substring(extname+1);
			
			item.name 		= name;
			item.ext 		= ext;
			m_oPostItem = item;
			
			m_oSelectedList.add(item);

			// Only this branch records the locale, so in upload mode the code stays 0 and the next
			// configuration change calls onLocaleChanged.
			m_nLocaleCode	= Utils.getCurrentLocaleType(getResources());
			
			// Posting defers the transfer to a later main-looper turn, after onCreate has finished
			// and the content view is set.
			m_oHandler.post(new Runnable()
			{
				public void run()
				{
					CMLog.d(tag, "m_runAction run()");
					fileOperationWebLoad();
				}
			});
		}
		else{

			// Upload mode: the selected item is the local file, with its last-modified time as
			// updateTime.
			File file = new File(m_strSourceFile);

			FileListItem item = new FileListItem();
			item.path 		= file.getParent();
			item.name 		= WebStorageAPI.cutExtension(file.getName());
			item.ext 		= WebStorageAPI.cutFileName(file.getName());
			item.updateTime = file.lastModified();
			m_oSelectedList.add(item);
			
			FileListItem target = new FileListItem();

			// The root has no folder id; any other folder is looked up in WebFileManager, and
			// m_strTargetId is used when the lookup returns null.
			if( m_strCurPath.equalsIgnoreCase(WS_ROOT_PATH) )
				target.fileId = null;
			else
			{
				WebFileManager api = WebFileManager.getInstance(this);

				FileListItem info = api.getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath, m_strTargetId);
				if( info != null )
					target.fileId = info.fileId;
				else
					target.fileId = m_strTargetId;
			}
			target.isFolder = true;
			target.accountId = m_strStorageId;
			target.path = m_strCurPath;
			target.type = m_nStorageType;
			target.serviceType = m_nServiceType;
			// The uploaded file's own cloud id goes in as parentFileId of the target item.
			target.parentFileId = m_strFileId;
			
			m_oPostItem = target;

			m_oHandler.post(new Runnable()
			{
				public void run()
				{
					CMLog.d(tag, "m_runAction run()");
					uploadWebStorage();
				}
			});
		}
		
		setContentView( R.layout.cm_dummy_view );
	}
	
	@Override
	protected void onDestroy() {
		CMLog.d(tag, "onDestroy()");
		
		// Drops posted transfers and toasts that have not run yet, so none of them touch a
		// destroyed activity.
		if( m_oHandler != null )
			m_oHandler.removeCallbacksAndMessages(null);

		super.onDestroy();

		// Dismissing here keeps open dialogs from outliving the activity window.
		if( m_oFileDialog != null )
			m_oFileDialog.dismiss();	

		if( m_oProgressDialog != null )
			m_oProgressDialog.dismiss();		
	}
	
	@Override
	protected void onPause() {
		CMLog.d(tag, "onPause()");
		super.onPause();
	}

	@Override
	protected void onResume() {
		CMLog.d(tag, "onResume()");			
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged( Configuration _newConfig )
	{
		// Compares locale types, not full configurations, so other configuration changes leave the
		// dialogs alone.
		int nLocale = Utils.getLocaleType(_newConfig.locale);
		if( m_nLocaleCode != nLocale )
			onLocaleChanged( nLocale );

		super.onConfigurationChanged( _newConfig );
	}
	
	public void showCloudConnectionDialog()
	{
		// Stored so onLocaleChanged can refresh it and onDestroy can dismiss it.
		m_oFileDialog = new FileManagerDialog( this, null);
		m_oFileDialog.useNetworkDlg();
	}
	
	private void onLocaleChanged( int nLocale )
	{
		m_nLocaleCode = nLocale;

		if( m_oProgressDialog != null && m_oProgressDialog.isShowing() )
		{
			// Reapplies the localized strings; the message is set to the upload text no matter
			// which title startProgressing used.
			m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_web_upload));
			m_oProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText( R.string.cm_btn_cancel );
		}

		if( m_oFileDialog != null && m_oFileDialog.isShowing() )
			m_oFileDialog.onShow();		
	}
	
	private void fileOperationWebLoad()
	{
		//init.
		m_oDownloadItem = null;
		// The mode is set again before the request, after the temp folder checks.
		m_oSelectedList.setMode(0);
		
		File defaultDir = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);

		FileListItem targetItem = new FileListItem();
		targetItem.path       = defaultDir.getAbsolutePath();
		
		// mkdirs may fail silently, so existence is checked again before any download starts.
		if( !defaultDir.exists())
			defaultDir.mkdirs();
			
		if( !defaultDir.exists() ) 
		{
			onToastMessage( getString( R.string.fm_err_webstorgae_download ) );
			this.finish();
		}
		else
		{
			// The local file is the temp folder plus the cloud name with extension, e.g.
			// TEMP/report.v2.docx; onDownload uses this path.
			m_strDownloadFile = defaultDir.getAbsolutePath() + "/" + m_oPostItem.getFullFileName();
			
			WebStorageAPI oAPI = WebStorageAPI.getInstance();
			// Only one web storage thread may run at a time, so a live thread ends this activity
			// with a busy message.
			if (oAPI.checkThreadAlive()) 
			{
				onToastMessage(getString(R.string.fm_err_webstorage_busy));
				this.finish();
			} 
			else if( !Utils.isNetworkConnected(this))
			{
				onToastMessage(getString(R.string.cm_err_network_connect) );
				this.finish();
			}
			else
			{		
				FileManager api = FileManager.getInstance();
				m_oSelectedList.setUserInfo(m_oPostItem.accountId, "");
				m_oSelectedList.setMode(0);
				
 				api.setItemList(m_oSelectedList);

 				OfficeFileUpdateHandler handler = new OfficeFileUpdateHandler(this, m_oPostItem.serviceType, m_oPostItem.type, m_oPostItem.accountId, m_oPostItem.path);
 				handler.setDownloadMode(1);
 				FileAsyncControlHandler asyncHandle = new FileAsyncControlHandler(this,null, handler);				
				// Stored in a static field of WebStorageAPI, so the latest transfer's handler
				// replaces any earlier one.
				WebStorageAPI.webHandler = asyncHandle;

				// The thread is created here; onAllowCloudConnection starts it with startThread.
				m_oDownLoadThread = (DownloadThread) oAPI.createThreadByType("DOWNLOAD", m_oPostItem.serviceType, m_oPostItem.accountId, asyncHandle);

				// A result of 0 means the request was accepted; any other value is turned into a
				// toast by FileError.
				int result = api.download( m_oDownLoadThread, asyncHandle, targetItem, m_oPostItem.serviceType, true );
				if( result == 0 )
				{
					m_oDownloadItem = m_oPostItem;
				}	
				else
				{
					String errMessage = FileError.getErrorMessage(this, result );
					onToastMessage( errMessage );
				}
				// The timeout checker starts whether or not the request was accepted.
				AddServiceChecker(3000,asyncHandle);
			}
		}
	}
	public void onDownload(boolean success)
	{
		// Gives the downloaded file the cloud update time, so later syncs can compare it with the
		// server copy.
		File file = new File(m_strDownloadFile);
		file.setLastModified(m_oDownloadItem.updateTime);
		
		Intent intent = new Intent();
		
		if (success)
		{
			// Mode 17 returns the path to the caller with RESULT_OK. The sync extras are added
			// only when a service type was given (not -1).
			if( m_nInternalMode == 17)
			{
				intent.putExtra("key_broadcast_file_path", m_strDownloadFile);
				if( m_nServiceType != -1 )
				{
					intent.putExtra("key_sync_current_file", m_strAbsolutePath);
					intent.putExtra("key_sync_file_path", m_strCurPath);
					intent.putExtra("key_sync_target_id", m_strTargetId );
					intent.putExtra("key_sync_file_id", m_strFileId );
					intent.putExtra("key_sync_storage_id", m_strStorageId );
					intent.putExtra("key_contentsrc", m_strContentsrc );
					intent.putExtra("key_sync_service_type", m_nServiceType);
					intent.putExtra("key_sync_updatetime", m_lUpdateTime);
					intent.putExtra("key_sync_size", m_lFileSize);
				}
				setResult(RESULT_OK, intent);
			}
			else 
				openWebStorage();			
		}
		// On failure no result is set before finishing, so the caller gets the default result.
		finish();
	}
	private void openWebStorage()
	{
		// Carries every sync extra, so the opened document can later be uploaded back to the same
		// cloud file.
		Intent intent = new Intent(this , OfficeLauncherActivity.class);

		intent.putExtra("INTCMD", 0);
		intent.putExtra("key_filename", m_strDownloadFile );
		intent.putExtra("key_sync_current_file", m_strAbsolutePath);
		intent.putExtra("key_sync_file_path", m_strCurPath);
		
		intent.putExtra("key_sync_target_id", m_strTargetId );
		intent.putExtra("key_sync_file_id", m_strFileId );
		intent.putExtra("key_sync_storage_id", m_strStorageId );
		intent.putExtra("key_contentsrc", m_strContentsrc );
		intent.putExtra("key_sync_service_type", m_nServiceType);
		intent.putExtra("key_sync_updatetime", m_lUpdateTime);
		intent.putExtra("key_sync_size", m_lFileSize);
		this.startActivity( intent );
	}
	
	/**
	 * The download thread is checked first; in upload mode it stays null and the upload thread is
	 * started.
	 */
	public void onAllowCloudConnection()
	{
		if( m_oDownLoadThread != null )
			m_oDownLoadThread.startThread();
		else if( m_oUploadThread != null )
			m_oUploadThread.startThread();
	}
	
	public void onCancelCloudConnection()
	{
		this.finish();
	}
	
	private void uploadWebStorage()
	{
		CMLog.d(tag, "uploadWebStorage()");
		
		WebStorageAPI oWebAPI = WebStorageAPI.getInstance();
		
		// The same busy and network checks as the download path, but each failure also sets result
		// 4100.
		if (oWebAPI.checkThreadAlive()) 
		{
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
			setResult(4100);
			this.finish();
		} 
		else if( !Utils.isNetworkConnected(this)) 
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
			setResult(4100);
			this.finish();
		}
		else 
		{
  			FileManager api = FileManager.getInstance();

			m_oSelectedList.setUserInfo(m_strStorageId, "");
  			m_oSelectedList.setMode(0);
 			api.setItemList(m_oSelectedList);
 			
 			OfficeFileUpdateHandler handler = new OfficeFileUpdateHandler(this, m_oPostItem.serviceType, m_oPostItem.type, m_oPostItem.accountId, m_oPostItem.path);
			handler.setDownloadMode(1);
			// A plain save marks the upload as a save upload; save-as clears that flag.
			handler.setIsSaveUpload(!m_bSaveAs);
 			FileAsyncControlHandler asyncHandle = new FileAsyncControlHandler(m_oRootContext,null, handler);
 			
 			m_oUploadThread = (UploadThread ) oWebAPI.createThreadByType("UPLOAD", m_oPostItem.serviceType, m_oPostItem.accountId, asyncHandle);
   			
			// The fourth argument is the same negation of m_bSaveAs that was passed to
			// setIsSaveUpload.
			int result = api.upload( m_oUploadThread, asyncHandle, m_oPostItem, (m_bSaveAs) ? false : true );
			// A rejected request finishes with 4100, but execution still reaches AddServiceChecker
			// below.
			if( result != 0 )
			{
				String errMessage = FileError.getErrorMessage(this, result );
				onToastMessage( errMessage );
				setResult(4100);
				this.finish();
			}	
			AddServiceChecker(3000,asyncHandle);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// runnable
	//////////////////////////////////////////////////////////////////////////////////////////
	protected Runnable m_runToastMsg = new Runnable()
	{
		public void run()
		{
			// One Toast is reused, so a new message replaces the visible one instead of queueing
			// behind it.
			if (m_oToastMsg == null)
			{
				m_oToastMsg = Toast.makeText( FileSyncActivity.this, m_strToastMsg, Toast.LENGTH_SHORT);
			}
			else
			{
				// m_strToastMsg is read only when this runs, so a later onToastMessage before then
				// replaces the text.
				m_oToastMsg.setText( m_strToastMsg );
			}
			m_oToastMsg.show();
		}	
	};	
	
	protected void AddServiceChecker( int milSec, Handler aHandler)
	{
		// The first call creates and starts the checker. A call while one exists only drops the
		// reference without stopping that thread, and the call after that creates a new one.
		if( serviceChecker == null )
		{
			serviceChecker = new ServiceChecker( milSec , aHandler);
			serviceChecker.start();
		}
		else
			serviceChecker = null;
	}
	/**
	 * Timeout watchdog: each pass takes one tick from m_nServiceLife and sleeps MAX_TIMER ms,
	 * until the ticks run out or onTerminate clears isRun.
	 */
	protected class ServiceChecker extends AbstractThread 
	{
			int MAX_TIMER = 0;
			boolean isRun = false;
		    public ServiceChecker( int milSec , Handler aHandler )
		    {
		    	super( "SVC_CHECKER" , aHandler );
		    	threadType = "SVC_CHECKER";
		    	MAX_TIMER = milSec;
		    	isRun = true;
		    }
		    
		    public void onTerminate()
		    {
		    	// The loop checks isRun only between sleeps, so the thread exits after its current
		    	// sleep ends.
		    	isRun = false;
		    	super.done();
			}
	
			public void run()
		    {
		    	while( isRun )
		    	{
		    		if( m_nServiceLife > 0 )
		    		{
		    			try 
		    			{
		    				m_nServiceLife--;
							Thread.sleep(MAX_TIMER);
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
		    		}
		    		else
		    		{
		    			CMLog.d(tag, "Service is Not Running ");
						// Once the ticks are used up, message 10/11 goes to the handler only in
						// upload mode; a download just stops watching.
						if( m_strSourceFile != null )
		    				sendMessage(10, 11, 0, "");
						break;
		    		}	
		    	}
		    	onTerminate();
		    }
	 }
    

	public void startProgressing() 
	{
		// A no-op while a dialog exists; stopProgressing clears the field so the next call builds
		// a new one.
		if (m_oProgressDialog == null) 
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext, CMModelDefine.I.DIALOG_THEME());
			}
			else
			{
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext);
			}

			m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_web_upload));
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The cancel button and a dialog cancel do the same thing: stop the web transfer and
			// finish with 4099.
			m_oProgressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					// Cancel the web storage transfer
					WebStorageAPI aWebStorageAPI = WebStorageAPI.getInstance();
					aWebStorageAPI.cancel();

					setResult(4099);
					finish();
				}
			});
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel( DialogInterface dialog)
				{
					WebStorageAPI aWebStorageAPI = WebStorageAPI.getInstance();
					aWebStorageAPI.cancel();

					setResult(4099);
					finish();
				}
			});
			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Consumes every key except system keys, so back and other app keys cannot
					// reach the dialog's default handling.
					return !com.privenex.common.util.Utils.isSystemKey(keyCode);
				}
			});
			m_oProgressDialog.show();
			// Progress가 진행되는 동안 화면 자동 꺼짐 방지
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		}
	}
	
	public void startProgressing( int aTitleID )
	{
		if ( m_oProgressDialog == null ) 
		{
			// Recorded before the dialog is built so both cancel paths can check it later.
			m_strProgressDialogTitleID = aTitleID;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext, CMModelDefine.I.DIALOG_THEME());
			}
			else
			{
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext);
			}
			
			m_oProgressDialog.setMessage( getString( aTitleID ) );
			m_oProgressDialog.setCanceledOnTouchOutside( false );
			m_oProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );			
			m_oProgressDialog.setButton( ProgressDialog.BUTTON_POSITIVE, getString( R.string.cm_btn_cancel ), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Cancel the web storage transfer
					WebStorageAPI aWebStorageAPI = WebStorageAPI.getInstance();
					aWebStorageAPI.cancel();

					if( serviceChecker != null )
		    			serviceChecker.interrupt();
					
					// After cancelling a web load, the office root folder is passed to
					// FileUtils.deleteDirectory so the partial download is not left behind.
					if( m_strProgressDialogTitleID == R.string.fm_msg_progress_web_load )
						FileUtils.deleteDirectory(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, false);
					
					setResult(4099);
					finish();
				}
			});
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					WebStorageAPI aWebStorageAPI = WebStorageAPI.getInstance();
					aWebStorageAPI.cancel();

					if( serviceChecker != null )
		    			serviceChecker.interrupt();
					
					if( m_strProgressDialogTitleID == R.string.fm_msg_progress_web_load )
						FileUtils.deleteDirectory(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, false);

					setResult(4099);
					finish();
				}
			});	
			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Consumes every key, including back, so only the Cancel button can end this
					// dialog.
					return true; 
				}
			});
			
			m_oProgressDialog.show();
			
			// Progress가 진행되는 동안 화면 자동 꺼짐 방지
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void stopProgressing() 
	{
		// The watchdog is stopped first, so a finished transfer is not later reported as timed
		// out.
		if( serviceChecker != null )
			serviceChecker.onTerminate();

		
		// Removes the keep-screen-on flag that startProgressing added.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if ( m_oProgressDialog != null )
		{
			try
			{
				m_oProgressDialog.dismiss();
				// Cleared only if dismiss succeeds; if dismiss throws, the old dialog stays
				// referenced and startProgressing will not build a new one.
				m_oProgressDialog = null;
			}
			catch ( Exception e )
			{
			}
		}
	}
	
	public void setProgressUnit(int aValue)
	{
		// Progress updates before or after the dialog exists are ignored.
		if( m_oProgressDialog != null )
			m_oProgressDialog.setProgressUnit(aValue);
	}
	
	public void incrementProgressing(int aIncValue, String message)
	{
		if( m_oProgressDialog != null )
		{
			// A null or empty message keeps the current text and only changes the progress value.
			if( message != null && message.length() != 0 )
				m_oProgressDialog.setMessage(message);
			m_oProgressDialog.incrementProgressBy(aIncValue);
		}
	}

	public void setValueProgressing(int aValue, String message)
	{
		if( m_oProgressDialog != null )
		{
			if( message != null && message.length() != 0 )
				m_oProgressDialog.setMessage(message);
			m_oProgressDialog.setProgress(aValue);
		}
	}
	
	public void progSuccess()
	{
		if( CMModelDefine.B.SHOW_SUCCESS_RESULT() )
			onToastMessage( this.getString(R.string.fm_msg_success_upload));
		
		Intent result = new Intent();
		
		// Reads the static WebStorageAPI.uploadFileItem, so the upload must have filled it before
		// this runs. The caller receives the uploaded file's new identity under the same sync
		// keys.
		result.putExtra("key_sync_current_file", WebStorageAPI.uploadFileItem.getAbsolutePath());
		result.putExtra("key_sync_file_path", WebStorageAPI.uploadFileItem.path);
		result.putExtra("key_sync_target_id", WebStorageAPI.uploadFileItem.parentFileId );
		result.putExtra("key_sync_file_id", WebStorageAPI.uploadFileItem.fileId );
		result.putExtra("key_sync_storage_id", WebStorageAPI.uploadFileItem.accountId );
		result.putExtra("key_contentsrc", WebStorageAPI.uploadFileItem.contentSrc );
		result.putExtra("key_sync_service_type", WebStorageAPI.uploadFileItem.serviceType);
		result.putExtra("key_sync_updatetime", WebStorageAPI.uploadFileItem.updateTime);
		result.putExtra("key_sync_size", WebStorageAPI.uploadFileItem.size);
		
		setResult(4098, result);
		finish();
	}
	
	public void progFail( String msg )
	{
		// An empty message ends nothing: the activity stays open and no result is set.
		if( msg == null || msg.length() == 0 )
			return;
		
		// In download mode the failure text is not shown; the activity returns 4100 right away.
		if( m_strSourceFile == null )
		{
			setResult(4100);
			finish();
		}
		else
		{
			AlertDialog.Builder builder;
	        
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			     builder = new AlertDialog.Builder( m_oRootContext, CMModelDefine.I.DIALOG_THEME());
			else{
				 builder = new AlertDialog.Builder( m_oRootContext );
			}
	        builder.setMessage( msg );
	        builder.setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
	           
				public void onClick(DialogInterface dialog, int whichButton) {
					setResult(4100);
					finish();
				}
	        });

	        builder.setOnKeyListener( new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back closes the alert and finishes with the same 4100 as OK; returning false
					// still lets other keys through.
					switch( keyCode )
					{
					case KeyEvent.KEYCODE_BACK :
						dialog.dismiss();
						setResult(4100);	
						finish();					
						break;
					}
					return false;
				}
			});
			
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		}
	}
	
	public void onToastMessage( String message )
	{		
		m_strToastMsg = message;
		
		// Empty messages are dropped; posting means a worker thread can call this and the toast
		// still shows on the main thread.
		if( m_strToastMsg == null || m_strToastMsg.length() == 0 )
			return;
		
		m_oHandler.post( m_runToastMsg );
	}
	
	public boolean isSaveAs()
	{
		return m_bSaveAs;
	}
}
