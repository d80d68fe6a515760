package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.common.DlgFactory;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener,
		EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, E, E.EV_DOCTYPE, E.EV_VIEW_MODE,
		E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE,
		E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE,
		EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID,
		EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE,
		E.EV_THUMBNAIL_OPTION_TYPE {
	
	/**
	 * error popup
	 */
	protected static AlertDialog mErrorAndClosePopup = null;

	protected static final String searchResultCode = new String("SEARCH_RESULT_CODE");
	protected static final String searchContent = new String("SEARCH_CONTENT");
	protected static final String dialogId = new String("DIALOG_ID");
	/**
	 * EvInterface
	 */
	public EvInterface mEvInterface;
	/**
	 * open document file path
	 */
	protected String mstrOpenFilePath;
	
	/**
	 * thumbnail & recent file path
	 */
	protected String mstrRequestThumbnailPath;
	
	protected EvBaseView mView;
	protected boolean mbLoadComplete;
	/**
	 * load fail flag
	 */
	protected boolean mbLoadFail;
	private boolean mbStartFindText;
	/**
	 * pause flag
	 */
	protected boolean mbIsPaused;

	private int mViewSearchMode;
	private EditText mFindText;
	
	// extension document type
	public int mDocExtensionType;
	
	protected boolean mbSaveing;
	/**
	 * Save & Finish Flag
	 */
	protected boolean mbSaveAndFinish;
	protected int mInternalCmdType;

	/**
	 * print preview dialog
	 */
	private AlertDialog mPrintPrevDlg;
	/**
	 * Print Control
	 */
	public EvPrintHelper mEvPrintHelper;
	/**
	 * MainActionBar
	 */
	public MainActionBar mMainActionBar;
	protected boolean mCheckOriginalKeep;
	private String mThumbnailPath;
	private String mThumbnailFileName;
	/**
	 * request thumbnail on save file
	 */
	protected boolean mRequestThumbnailOnSave;
	
	public int mDocType;

	protected boolean						m_bBroadcastMode;
	protected String						mSyncFileStorageId;
	protected String						mSyncAbsolutePath;
	protected long							mSyncFileUpdatTime;
	protected int							mSyncFileServiceType;
	
	public int                              mAutoSaveTest;
	
	private Bitmap mThumbnail;
	
	protected boolean bEncryptDoc;
	
	public Bitmap[] mThumbnailChart;
	
	protected int mnSaveThumbOption;
	
	public boolean mIsContentSearch;

	public final Handler messageHandler;

	private Handler mBroadcastHandler;
    
    // called by module EVInterface
	@Override
	@Deprecated
	public void OnProgressStart(int EV_PROGRESS_TYPE) {}
	@Override
	@Deprecated
	public void OnProgress(int EV_PROGRESS_TYPE, int nProgressValue) {}
	@Override
	public void OnSearchMode(int nResult, int nCurrentPage, int nTotalPage, int nReplaceAllCount) {
		CMLog.d("EvBaseViewerActivity", "OnSearchMode nReuslt = " + nResult);
		switch (nResult)
		{
		// Results 0 and 2 both report "search failed" via message 1 with result code 2.
		case 0:
		{
			Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
			mViewSearchMode = 0;
			Message msg = fillMsg(1, searchResultCode, 2, searchContent, R.string.dm_result_search_fail);
			messageHandler.sendMessage(msg);
			break;
		}
		case 1:
		{
			mViewSearchMode = 1;
			messageHandler.sendMessage(fillMsg(1, searchResultCode, 1, null, 0));
			EvUtil.hideIme(this, mFindText.getWindowToken());
			break;
		}
		case 2:
		{
			Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
			mViewSearchMode = 2;
			Message msg = fillMsg(1, searchResultCode, 2, searchContent, R.string.dm_result_search_fail);
			messageHandler.sendMessage(msg);
			break;
		}
		case 3:
		{
			mViewSearchMode = 3;
			// Result 3 is handled after an 800 ms delay through message 2.
			messageHandler.sendEmptyMessageDelayed(2, 800);
			break;
		}
		case 16:
		{
			mViewSearchMode = 16;
			messageHandler.sendMessage(fillMsg(1, searchResultCode, 16, searchContent, R.string.dm_result_search_end));
			break;
		}
		case 49:
		{
			CMLog.d("EvBaseViewerActivity", "nReplaceAllCount = "  + nReplaceAllCount);
			// For replace-all the second value carries the replaced count rather than a string id.
			messageHandler.sendMessage(fillMsg(1, searchResultCode, 49, searchContent, nReplaceAllCount));
			break;
		}
		case 50:
		{
			messageHandler.sendMessage(fillMsg(1, searchResultCode, 50, searchContent, 1));
			break;
		}
		case 51:
		{
			messageHandler.sendMessage(fillMsg(1, searchResultCode, 51, searchContent, 1));
			break;
		}
		case 80:
		{
			mViewSearchMode = 80;
			// Exceeding the replace-all limit is reported with result code 2, like a failure, but
			// with its own string.
			Message msg = fillMsg(1, searchResultCode, 2, searchContent, R.string.dm_replaceall_exceed_limit);
			messageHandler.sendMessage(msg);
			break;
		}
		default:
			break;
		}
		// Set after any result, including ones not handled above.
		mbStartFindText = true;
	}
	
	@Override
	public Bitmap GetThumbnailBitmap(int nPageNum, int w, int h) {
		CMLog.w("EvBaseViewerActivity", "GetThumbnailBitmap()");
		return null;
	}
	
	@Override
	public void OnDrawThumbnailBitmap(int nPageNum) {
		CMLog.w("EvBaseViewerActivity", "OnDrawThumbnailBitmap()");
	}
	
	@Override
	public Bitmap GetPageThumbnailBitmap(int nPageNum, int w, int h) {
		// A zero width or height yields no bitmap, so the engine gets null instead of a failed
		// allocation.
		if (w == 0 || h == 0) {
			return null;
		} else {
			CMLog.d("EvBaseViewerActivity", "GetPageThumbnailBitmap Page = " + nPageNum + " Width = " + w + " Height = " + h);
			mThumbnail = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			return mThumbnail;
		}
	}
	
	@Override
	public void OnDrawGetPageThumbnail(int nPageNum) {
		CMLog.d("EvBaseViewerActivity", "OnDrawGetPageThumbnail()");
		CMLog.d("EvBaseViewerActivity", "mstrOpenFilePath = " + mstrOpenFilePath);
		CMLog.d("EvBaseViewerActivity", "mstrRequestThumbnailPath = " + mstrRequestThumbnailPath);
		// Documents opened from the template cache dir are recorded under the opened file's own
		// path, so the thumbnail entry does not point at a temporary template file.
		if (mstrRequestThumbnailPath.startsWith("/data/data/com.privenex.polarisoffice5/cache/template")) {
			mstrRequestThumbnailPath = mstrOpenFilePath;
		}
		// Nothing is stored when no thumbnail location was set; null and empty are both treated as
		// "no thumbnail".
		if (mThumbnailPath == null)	return;
		else if (mThumbnailPath.length() == 0) return;
		byte[] btThumbnail;
		if (InterfaceManager.getInstance().isMemoryOpen()) {
			// In memory-open mode the thumbnail is read through the engine with a "/" separator,
			// while the file path below concatenates path and name directly, so mThumbnailPath is
			// expected to end with a separator there.
			btThumbnail = mEvInterface.IGetMFileData(mThumbnailPath + "/" + mThumbnailFileName);
		} else {
			FileInputStream fin = null;
			try {
				// A missing thumbnail file aborts silently; no DB entry is written for this page.
				fin = new FileInputStream(mThumbnailPath + mThumbnailFileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				CMLog.w("EvBaseViewerActivity", "Tried to get a thumbnail from \"" + mThumbnailPath + "\"");
				return;
			}
			int iSize = 0;
			try {
				// The buffer is sized from available(), and a single read() fills it; a short read
				// leaves the tail of the array zero.
				iSize = fin.available();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					fin.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return;
			}
			btThumbnail = new byte[iSize];
			try {
				fin.read(btThumbnail);
			} catch (IOException e) {
				e.printStackTrace();
				try {
					fin.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return;
			}
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		String title = "", author = "", mdfyBy = "";
		int nRevisionNo = 0;
		int nWords = 0;
		
		// PDF documents have no summary data, only title and author
		if (mDocExtensionType != 6) { 
			EV.SUMMARY_DATA data = mEvInterface.IGetSummaryData();
			title = data.szTitle;
			author = data.szAuthor;
			mdfyBy = data.szModifiedBy;
			// nRevisionNo is filled from the summary's page count.
			nRevisionNo = data.nPage;
			nWords = data.nWords;
		}
		else {
			// PDF titles and authors may come back null and are normalised to empty strings before
			// the DB insert.
			title = mEvInterface.IGetPDFTitle();
    		author = mEvInterface.IGetPDFAuthor();
    		if (title == null) title = ""; 
    		if (author == null) author= "";
    	}
		
		ThumbnailManager thumbnailMgr =  ThumbnailManager.getInstance(this);
		// A service type other than -1 marks a synced file, which is keyed by its storage id and
		// update time rather than by the local path.
		if (mSyncFileServiceType != -1) {
			thumbnailMgr.InsertFileInfoToDB(mSyncAbsolutePath, mSyncFileUpdatTime, mSyncFileServiceType, mSyncFileStorageId,  btThumbnail, title, author, mdfyBy, nRevisionNo, nWords);
		} else {
			thumbnailMgr.InsertFileInfoToDB(mstrRequestThumbnailPath, btThumbnail, title, author, mdfyBy, nRevisionNo, nWords);
		}
		// For doc type 2 a thumbnail requested by a save triggers one zoom refresh at the current
		// ratio; the flag is cleared first so the refresh does not request another thumbnail.
		// Skipped when the activity is about to finish after saving.
		if ( mDocType == 2 && mRequestThumbnailOnSave && !mbSaveAndFinish) {
			mRequestThumbnailOnSave = false;
			
			// ISetZoom is only called on the main thread; from another thread the work is posted
			// to messageHandler as message 806.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				EV.CONFIG_INFO config = mEvInterface.IGetConfig();
				mEvInterface.ISetZoom(0, config.nZoomRatio, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			} else
				messageHandler.sendEmptyMessage(806);
		} 
	}
	
	@Override
	public Bitmap GetChartThumbnailBitmap(int index, int w, int h) {
		if (w == 0 || h == 0) {
			return null;
		} else {
			// mThumbnailChart must already be allocated with more than index entries; each call
			// replaces the bitmap at that slot.
			mThumbnailChart[index] = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			return mThumbnailChart[index];
		}
	}
	
	@Override
	public void OnDrawGetChartThumbnail(int index) {}
	
	@Override
	public Bitmap GetBitmap(int w, int h, boolean bVisible) {
		// The first bitmap request from the engine is what marks the load as complete.
		processLoadComplete();
    	return mView.getBitmap(w, h, bVisible);
	}

	@Override
	public Bitmap GetPrintBitmap(int w, int h) {
		return mView.getPrintBitmap(w, h);
	}
	
	/**
	 * Runs on every GetBitmap call; the first-load block runs once, guarded by mbLoadComplete,
	 * while the save-thumbnail block can run on any call.
	 */
	public void processLoadComplete() {
		boolean bShowAnimation = false;
		// first completion of the load: finish setting up the view
		if (! mbLoadComplete) {
			bShowAnimation = true;
			mbLoadComplete = true;
			setSheetTitle(0);
			
			checkProtectDocument();
			
				if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
					if (mSyncFileServiceType == -1 && !FileUtils.isSufficientStorage(mstrOpenFilePath)) {
						// Low-storage warning is only for local files on this vendor, delayed 50
						// ms so it follows the load UI.
						messageHandler.sendEmptyMessageDelayed(804, 50);
					}
				}
				
				if (!mbIsPaused) setDeviceResolution();
				
				if (mPrintPrevDlg != null && mPrintPrevDlg.isShowing()) 
					removeDialog(27);
				if (!mIsContentSearch) {
					DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, 9);
				}
				mView.OnLoadComplete();
				if (CMModelDefine.B.USE_SETTING_AUTOFIT() && RuntimeConfig.getInstance().getBooleanPreference(EvBaseViewerActivity.this, 
						14, true) && mDocType != 2)
					mEvInterface.ISetViewMode(4);
				
				if (mInternalCmdType == 1) {
					if (mDocType == 3) {
						mEvInterface.ISetViewMode(4);
					} else if(mDocType == 1) {
						mEvInterface.ISetViewMode(1);
					}
				}
				
				
				ThumbnailManager thumbnailMgr =  ThumbnailManager.getInstance(this);
				
				// Page thumbnails are regenerated only for non-PDF documents whose file changed
				// since the stored entry, for ordinary opens (cmd type 0 or -1), and never for
				// encrypted documents.
				if (mDocExtensionType != 6 && (thumbnailMgr.isModified(mstrOpenFilePath)) && (mInternalCmdType == 0 || mInternalCmdType == -1)) {
						CMLog.w("EvBaseViewerActivity", "prcessLoadComplete : Document was modified, Call getPageThumbnail()");
						
						if(!bEncryptDoc)
						{
							getPageThumbnail();
						}
				}
		}
		
		// On save, refresh thumbnail ui
		if (mRequestThumbnailOnSave ) {
			CMLog.w("EvBaseViewerActivity", "prcessLoadComplete : Saved, Call getPageThumbnail()");
			// Doc type 2 keeps the flag set so OnDrawGetPageThumbnail can perform its one-time
			// zoom refresh and clear it there.
			if (mDocType != 2) mRequestThumbnailOnSave = false;
			
			if(mSyncFileServiceType == -1)
			{
				// The thumbnail request is posted rather than run inline, so it happens after the
				// current engine callback returns.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						getPageThumbnail(mnSaveThumbOption);
					} 
				});
			}
		}
		// The action bar mode is restored only on the first completed load, for doc types 1 and 3,
		// and 6 when HWP editing is supported.
		if (bShowAnimation && (mDocType == 1 || mDocType == 3
				|| (CMModelDefine.B.USE_HWP_EDIT_SUPPORT() && mDocType == 6))) {
			MainActionBar mab = getMainActionBar();
			if (mab != null) 
			{
				naviScreenActionbar(mab.mFirstSet);
				mab.changeActionBarMode(mab.mFirstSet == 1, false);
			}
		}
	}
	
	public void naviScreenActionbar(int bEdit)
	{
		boolean bActionBar_Left = true;
		if (m_bBroadcastMode || (mAutoSaveTest == 4) || (!mCheckOriginalKeep) ) {
			bActionBar_Left = false;
		}
	}

	@Override
	public void OnTerminate() {
		// In print mode the engine heap is reset to its initial size and the print preview (dialog
		// 27) is closed instead of dismissing the load progress.
		if (mView != null && mView.isPrintMode()) {
			mEvPrintHelper = null;
			mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
			removeDialog(27);
			mView.setPrintMode(false);
		} else {
			messageHandler.sendMessage(fillMsg(3, dialogId, 9, null, 0));
		}
		// The error dialog is shown 100 ms later; if a save was in progress the file is reported
		// as truncated, otherwise as out of memory, with progress dialog 10 dismissed after a
		// further 2 s.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mbSaveing) {
					AlertErrorAndCloseDlg(R.string.dm_open_document_truncated);
					mbSaveing = false;
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, 10);
						}
					}, 2000);
					AlertErrorAndCloseDlg(R.string.dm_extract_err_memory);
				}
			}
		}, 100);
	}

    @Override
    public void OnTotalLoadComplete() {
		if (mMainActionBar != null) {
			mMainActionBar.setOnTotalLoadComplete();
		}
		long time = System.currentTimeMillis();
		CMLog.v("***", "setOnTotalLoadComplete:" + time);
		if (isBroadcastSlave()) {
			// resume the broadcast client shortly after loading completes
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ClientCommandManager.getInstance().setBroadcastHandler(mBroadcastHandler);
					ClientCommandManager.getInstance().resumeClient();
				}
			}.sendEmptyMessageDelayed(0, 500);
		}
	}

	@Override
	public void OnLoadFail(int nErrorCode) {
		mbLoadFail = true;
		if (mView != null && mView.isPrintMode()) {
			mEvPrintHelper = null;
			mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
			removeDialog(27);
			mView.setPrintMode(false);
		} else {
			messageHandler.sendMessage(fillMsg(3, dialogId, 9, null, 0));
		}
		int nStrID = R.string.dm_file_open_err;
		switch (nErrorCode) {
			case -33:
				nStrID = R.string.po_already_open;
				break;
			case -7:
				nStrID = R.string.dm_document_edit_protect;
				break;
			case -5:
				nStrID = R.string.dm_open_password_error;
				if (mDocType == 5) {
					mMainActionBar.setPassWordStyle();
				}
				break;
			case -4:
			case -1:
			case 0:
				nStrID = R.string.dm_file_open_err;
				break;
			case -3:
			case -2:
				nStrID = R.string.dm_file_open_err;
				break;
			default:
				break;
		}
		// Password errors (-5 open, -22 the other password case) open the password screen and
		// return, except during the auto save test, which logs the failure next to the document
		// and finishes.
		if (nErrorCode == -5 || -22 == nErrorCode) {
			if (mAutoSaveTest != 4) {
				if (-22 == nErrorCode) {
					OnPassWordActivity(true);
					return;
				}
				OnPassWordActivity(false);
				return;
			}
			// auto save test: log the failure next to the document
			int index = mstrOpenFilePath.lastIndexOf('/');
			String pathString = mstrOpenFilePath.substring(0, index);
			String saveString = mstrOpenFilePath.substring(index, mstrOpenFilePath.length());
			FileWriter fwSaveStart = null;
			try {
				fwSaveStart = new FileWriter(pathString + "/AutoSaveLOG.txt", true);
				fwSaveStart.append("[AutoSave][" + saveString + "][Can't save document type]\n");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fwSaveStart != null) {
					try {
						fwSaveStart.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			RuntimeConfig.getInstance().setIntPreference(this, 214, 1);
			// finish() does not return, so the recent entry is still deleted and the error dialog
			// still built afterwards.
			finish();
		}
		RecentFileManager.getInstance().deleteFile(this, mstrRequestThumbnailPath);
		AlertErrorAndCloseDlg(nStrID);
	}

	protected void AlertErrorAndCloseDlg(int contentStringId) {
		String content = getResources().getString(contentStringId);
		AlertDialog.Builder ab;
		// The themed builder constructor exists only from API 11.
		if (Build.VERSION.SDK_INT >= 11) {
			ab = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		} else {
			ab = new AlertDialog.Builder(this);
		}
		ab.setMessage(content);
		ab.setCancelable(true);
		ab.setPositiveButton(getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		// swallow the search key
		ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes only the first search key press so the dialog stays up; other keys fall
				// through.
				return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
			}
		});
		mErrorAndClosePopup = ab.create();
		// Touching outside does not close it; back still cancels, which also finishes the
		// activity.
		mErrorAndClosePopup.setCanceledOnTouchOutside(false);
		mErrorAndClosePopup.show();
	}
	
	@Override
	public void OnPageMove(int nCurrentPage, int nTotalPage, int nErrorCode) {
		// Error code 6 means the target page is still loading, shown as a toast before moving.
		if (nErrorCode == 6) {
			Toast.makeText(this, getResources().getText(R.string.dm_progress_loading), Toast.LENGTH_SHORT).show();
		}
		mView.mCallBackID = 11;
		getScreenView().setPageInfoTimer();
		setSheetTitle(nCurrentPage);
	}
	
	@Override
	public String OnGetResID(int nID) {
		// Returns null for ids outside 1 to 4.
		String retResStr = null;
		switch (nID) {
			case 1:
				retResStr = getResources().getString(R.string.po_new_ppt_add_title);
				break;
			case 2:
				retResStr = getResources().getString(R.string.po_new_ppt_add_subtitle);
				break;
			case 3:
				retResStr = getResources().getString(R.string.po_new_ppt_add_text);
				break;
			case 4:
				retResStr = getResources().getString(R.string.dm_text_input);
				break;
			default:
				retResStr = null;
				break;
		}
		return retResStr;
	}
    
	/*
	 * Builds a handler message carrying up to two int values in its data bundle.
	 */
	protected Message fillMsg(int what, String constKey_1, int value_1, String constKey_2, int value_2) {
		Message msg = messageHandler.obtainMessage();
		msg.what = what;
		Bundle bu = new Bundle();
		// A null key skips that value, so callers pass null when only one int is needed, e.g.
		// fillMsg(3, dialogId, 9, null, 0) stores only DIALOG_ID = 9.
		if(constKey_1 != null) {
			bu.putInt(constKey_1, value_1);
		}
		if(constKey_2 != null) {
			bu.putInt(constKey_2, value_2);
		}
		msg.setData(bu);
		return msg;
	}
	
}
