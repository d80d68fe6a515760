package com.privenex.polarisoffice5;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.dialog.FileManagerProgressDialog;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;

/**
 * The UI side of a file job (copy, move, delete, upload, download) run by FileAsyncController:
 * FileAsyncControlHandler sends it what = 1 start (obj a string id), 2/5/6/7 progress (arg2),
 * 3 start then progress, 4 progress (obj a file name), 9 done, 10 cancelled, 11 error (obj the
 * text), 12 an uploaded file to record, 0 a web error (arg2 its code); arg1 is the operation
 * (11 upload, 12 download).
 * For a file screen it shows the progress and refreshes the list when the job ends (a web folder
 * touched by the job is dropped from the cache first, so it is read again). In download mode
 * (FileSyncActivity) it drives that screen's progress and hands it the result.
 */
public class OfficeFileUpdateHandler extends Handler
{
	/**
	 * These are the arg1 values this handler tells apart; any other operation counts as neither.
	 */
	private static final int OPERATION_UPLOAD	= 11;
	private static final int OPERATION_DOWNLOAD	= 12;

	private final Context	m_oContext;
	private final int		m_nServiceType;
	private final int		m_nStorageType;
	private final String	m_strAccountId;
	private final String	m_strPath;
	/**
	 * At 0, every message takes the file list path until setDownloadMode(1) is called.
	 */
	private int				m_nDownloadMode		= 0;
	private boolean			m_bSaveUpload		= false;
	private String			m_strMoveFolderPath	= null;
	/**
	 * Created by the first start or progress message and cleared on dismiss, so each job gets a
	 * fresh dialog.
	 */
	private FileManagerProgressDialog	m_oProgress	= null;

	public OfficeFileUpdateHandler(Context context, int nServiceType, int nStorageType, String strAccountId, String strPath)
	{
		m_oContext		= context;
		m_nServiceType	= nServiceType;
		m_nStorageType	= nStorageType;
		m_strAccountId	= strAccountId;
		m_strPath		= strPath;
	}

	/** 1: the job belongs to FileSyncActivity, which gets the progress and result. */
	public void setDownloadMode(int nMode)
	{
		m_nDownloadMode = nMode;
	}

	/** The upload replaces a file that is there already (a save, not a save as). */
	public void setIsSaveUpload(boolean bSaveUpload)
	{
		m_bSaveUpload = bSaveUpload;
	}

	/** The web folder a move goes to (its id and path); its cached listing is dropped when the move ends. */
	public void setMoveFolderItem(String strFolderId, String strFolderPath)
	{
		m_strMoveFolderPath	= strFolderPath;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Mode 1 applies only when the context really is a FileSyncActivity; otherwise the list
		// path handles the message.
		if(m_nDownloadMode == 1 && m_oContext instanceof FileSyncActivity)
			handleSync((FileSyncActivity)m_oContext, msg);
		else
			handleList(msg);
	}

	private void handleSync(FileSyncActivity activity, Message msg)
	{
		switch(msg.what)
		{
			case 1:
			case 3:
				// && binds tighter than ||. The upload text shows for an upload, or for a save
				// upload whose arg1 is not a download. For example, arg1 12 with a save upload
				// shows the download text.
				activity.startProgressing(msg.arg1 == OPERATION_UPLOAD || m_bSaveUpload && msg.arg1 != OPERATION_DOWNLOAD
						? R.string.fm_msg_progress_web_upload : R.string.fm_msg_progress_web_download);
				activity.setValueProgressing(msg.arg2, null);
				break;
			case 2: case 4: case 5: case 6: case 7:
				activity.setValueProgressing(msg.arg2, msg.obj instanceof String ? (String)msg.obj : null);
				break;
			case 9:
				activity.stopProgressing();
				// Any finished job other than an upload is handed over as a download.
				if(msg.arg1 == OPERATION_UPLOAD)
					activity.progSuccess();
				else
					activity.onDownload(true);
				break;
			case 10:
				// A cancel closes the sync screen without passing it a result.
				activity.stopProgressing();
				activity.finish();
				break;
			case 11:
				activity.stopProgressing();
				activity.progFail(msg.obj != null ? msg.obj.toString() : m_oContext.getString(R.string.fm_err_unknown));
				break;
			case 0:
				activity.stopProgressing();
				activity.progFail(WSError.getErrorMessage(m_oContext, msg.arg2));
				break;
			case 12:
				recordUpload();
				break;
		}
	}

	private void handleList(Message msg)
	{
		switch(msg.what)
		{
			case 1:
			case 3:
				// When obj is an Integer it is the string resource to show; otherwise the generic
				// progress text is used.
				showProgress(msg.obj instanceof Integer ? (Integer)msg.obj : R.string.fm_msg_progress_progress);
				// Only what 3 carries a starting value in arg2.
				if(msg.what == 3)
					m_oProgress.setProgress(msg.arg2);
				break;
			case 2: case 4: case 5: case 6: case 7:
				// A progress message that arrives before any start message still gets a dialog.
				if(m_oProgress == null)
					showProgress(R.string.fm_msg_progress_progress);
				if(msg.obj instanceof String)
					m_oProgress.setFileName((String)msg.obj);
				m_oProgress.setProgress(msg.arg2);
				break;
			// Done, cancelled and error all refresh the list, because the job may have changed
			// files before it stopped. A web error (0) only shows its message.
			case 9:
				dismissProgress();
				refresh();
				break;
			case 10:
				dismissProgress();
				toast(m_oContext.getString(R.string.fm_err_canceled_by_user));
				refresh();
				break;
			case 11:
				dismissProgress();
				toast(msg.obj != null ? msg.obj.toString() : m_oContext.getString(R.string.fm_err_unknown));
				refresh();
				break;
			case 0:
				dismissProgress();
				toast(WSError.getErrorMessage(m_oContext, msg.arg2));
				break;
			case 12:
				recordUpload();
				break;
		}
	}

	private void recordUpload()
	{
		// With no upload item set, nothing is recorded.
		if(WebStorageAPI.uploadFileItem == null)
			return;
		WebFileManager oWfm = WebFileManager.getInstance(m_oContext);
		// A save replaces the entry of the file that was there, so the folder is read again.
		if(m_bSaveUpload)
			oWfm.deleteWebFiles(WebStorageAPI.uploadFileItem.serviceType, m_strAccountId, WebStorageAPI.uploadFileItem.path);
		else
			oWfm.insertWebFile(WebStorageAPI.uploadFileItem, m_strAccountId);
	}

	private void refresh()
	{
		// Cached web listings are dropped only when a service type is set (not -1) and the storage
		// type is not 1. The home opens the device browser with storage type 1.
		if(m_nServiceType != -1 && m_nStorageType != 1)
		{
			WebFileManager oWfm = WebFileManager.getInstance(m_oContext);
			oWfm.deleteWebFiles(m_nServiceType, m_strAccountId, m_strPath);
			if(m_strMoveFolderPath != null)
				oWfm.deleteWebFiles(m_nServiceType, m_strAccountId, m_strMoveFolderPath);
		}
		if(m_oContext instanceof FileBaseActivity)
		{
			FileBaseActivity activity = (FileBaseActivity)m_oContext;
			// A screen that is already closing is left untouched.
			if(activity.isFinishing())
				return;
			// Selection mode is reset before the reload, because selected items may no longer
			// exist.
			activity.setSelectMode(0);
			activity.onUpdateList();
			activity.onUpdateMedia();
		}
	}

	private void showProgress(int nMessageId)
	{
		if(m_oProgress == null)
		{
			// API 14 and later get the themed dialog.
			if(Build.VERSION.SDK_INT >= 14)
				m_oProgress = new FileManagerProgressDialog(m_oContext, CMModelDefine.I.DIALOG_THEME());
			else
				m_oProgress = new FileManagerProgressDialog(m_oContext);
			m_oProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			m_oProgress.setCanceledOnTouchOutside(false);
			// arg2 progress values are taken as parts of 100.
			m_oProgress.setMax(100);
		}
		m_oProgress.setMessage(m_oContext.getString(nMessageId));
		// Calling again with a new message updates the dialog already shown instead of opening a
		// second one.
		if(!m_oProgress.isShowing())
			m_oProgress.show();
	}

	private void dismissProgress()
	{
		if(m_oProgress != null && m_oProgress.isShowing())
			m_oProgress.dismiss();
		// Cleared even when the dialog was not showing, so the next start message builds a new
		// one.
		m_oProgress = null;
	}

	private void toast(String strMessage)
	{
		// Other contexts get no message.
		if(m_oContext instanceof FileBaseActivity)
			((FileBaseActivity)m_oContext).onToastMessage(strMessage);
		else if(m_oContext instanceof FileSyncActivity)
			((FileSyncActivity)m_oContext).onToastMessage(strMessage);
	}
}
