package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.common.ShapeDrawingView;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.polarisoffice5.panel.EditPanelInsertShape;
import com.privenex.polarisoffice5.panel.EditPanelInsertSymbol;
import com.privenex.polarisoffice5.panel.EditPanelShapeReplace;

import java.io.File;
import java.util.Locale;

public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements EvListener.EditorListener, E.EV_BORDER_STYLE, E.EV_BORDER_TYPE, E.EV_MASK_ATT, E.EV_EDIT_OBJECT_TYPE, E.EV_WORD_CELL_MERGE_SEP, E.EV_CELL_INSERT_DELETE, E.EV_CELL_INSERT_MODE, E.EV_CELL_DELETE_MODE, E.EV_CARET_MARK,
															 E.EV_BULLETNUMBER_TYPE, E.EV_BULLET_NUMBERING, E.EV_PARAGRAPH_ALIGN, E.EV_INDENTATION, E.EV_REPLACE_TYPE, E.EV_ERROR_CODE, E.EV_STATUS, E.EV_EDIT_CURSOR_MODE, E.EV_CLIPBOARD_MODE, E.EV_REDO_UNDO,
															 E.EV_PARAGRAPH_MASK, E.EV_CHART_BAR_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_CHART_AXIS, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_STYLE, E.EV_IMAGE_MASK,
															 E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT, E.EV_ROTATE_TYPE, E.EV_PEN_MODE, E.EV_SELECT_CELL_MODE, E.EV_DOC_TYPE, E.EV_FLICK_MODE, E.EV_SAVE_OPTION {

	
	private int m_nErrMsgId;
	private Locale mCurrentLocale;
	private AlertDialog mMsgPopup;
	private int m_nPopupType;
	

	boolean mIsBackPressSave = false;
	
	private boolean mbPdfExport = false;
	public boolean	mTempSaveMode = false;
	
	private Handler mNewOpenHandler = null;
	private String mFileSaveAs;

	private FrameLayout mShapeDrawingLayout;
	private ShapeDrawingView mShapeDrawingView;

	protected boolean mSaveWebStorage = false;
	protected boolean mSaveAsWebStorage = false;

	Handler mEventHandler;
	private boolean m_bMeetingPush;


	
	@Override
	public void OnHidAction(int eev_hid_action) {		
	}

	@Override
	public void OnBookMarkEditorMode() {
	}

	@Override
	public void OnIMEInsertMode() { // need not.
	}

	@Override
	public void OnInsertTableMode() {
	}

	@Override
	public void OnUndoOrRedo(boolean bUndo, int nAction, int nPage1, int nPage2) {
		// An undo or redo can change shapes under the drawing overlay, so a visible overlay is
		// redrawn.
		if(mShapeDrawingLayout!=null && mShapeDrawingView!=null){
			if(mShapeDrawingView.isShown()){
				mShapeDrawingView.invalidate();
			}
		}
	}

	@Override
	public void OnEditOrViewMode(int bEditMode, int mode_type) {

		//Thread 상에서 ViewMode 전환 요청 ...		
		Message msg 	= mEventHandler.obtainMessage();
		// Code 603 is put at the front of the queue so the mode switch runs ahead of pending
		// events. The request comes in from the engine thread.
		msg.what 		= 603;
		msg.arg1 		= mode_type;
		mEventHandler.sendMessageAtFrontOfQueue(msg);
	}

	@Override
	public void OnNewDoc(int bOk) {
		// A new document is treated as a completed load with status 0, whatever bOk is.
		OnLoadComplete(0);
	}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param) {
		getScreenView().OnObjectPoints(param);
	}

	// Core notifications are passed on to the event handler with a short delay.
	@Override
	public void OnCoreNotify(int nNotifyCode) {
		CMLog.v("OnCoreNotify", "code = " + nNotifyCode);
		Message msg 	= mEventHandler.obtainMessage();
		msg.what 		= 602;
		msg.arg1 		= nNotifyCode;
		// Every forwarded code is posted with code 602 and a 50 ms delay. arg2, when set, carries
		// a string resource for the handler. Unlisted codes are dropped.
		switch(nNotifyCode)
		{
		case 1:
			msg.arg2 = R.string.multi_selection_limit_message;
			mEventHandler.sendMessageDelayed(msg, 50);
			break;
		case 3:
		case 4:
			mEventHandler.sendMessageDelayed(msg, 50);
			break;
		case 5:
			// The multi-selection toggle is applied only in edit mode. In viewer mode nothing is
			// posted.
			if(!mIsViewerMode) {
				((EvBaseGestureProc)mView.mGestureProc).mIsMultiSelectionMode = false;
				msg.arg2 = R.string.toastpopup_single_select;
				mEventHandler.sendMessageDelayed(msg, 50);
			}
			break;
		case 6:
			if(!mIsViewerMode) {
				((EvBaseGestureProc)mView.mGestureProc).mIsMultiSelectionMode = true;
				msg.arg2 = R.string.toastpopup_multi_select;
				mEventHandler.sendMessageDelayed(msg, 50);
			}
			break;
		case 7:
			// Code 7 is forwarded only when cropping was actually active, and it also ends
			// cropping.
			if(mView.mGestureProc.mIsCroppingMode) {
				mView.mGestureProc.mIsCroppingMode = false;
				mEventHandler.sendMessageDelayed(msg, 50);
			}
			break;
		case 11:
			msg.arg2 = R.string.dm_not_support_3drotation_and_3dbevel;
			mEventHandler.sendMessageDelayed(msg, 50);
			break;
		case 12:
			msg.arg2 = R.string.dm_not_support_3dbevel;
			mEventHandler.sendMessageDelayed(msg, 50);
			break;
		case 13:
			msg.arg2 = R.string.header_footer_textover_message;
			mEventHandler.sendMessageDelayed(msg, 50);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnCoreNotify2(int nNotifyCode2, int nData) {
	}
	
	//Editor only.
	@Override
    public void OnSaveDoc(int bOk) {
		// -------------------------------------------------------------------------------
		// 저장 완료후 에러 메시지 리스트
		// -------------------------------------------------------------------------------
		// EV_FILE_STORAGE_ERROR	= -18,	// 파일 생성시 메모리 공간의 부족.
		// EV_FILE_CREATE_ERROR		= -16,	// 파일 생성 실패.
		// EV_FILE_WRITE_ERROR		= -17,	// 파일 쓰기 실패.
		// EV_MEMORY_ERROR			= -1,
		// -------------------------------------------------------------------------------

    	//일단은 처음들어온 정보대로 처리대로 처리한다.
    	messageHandler.sendMessage(fillMsg(3, dialogId, 11, null, 0));
		// Save-related dialogs are dismissed before the result is handled, whichever path runs
		// below.
		messageHandler.sendMessage(fillMsg(3, dialogId, 51, null, 0));
		messageHandler.sendMessage(fillMsg(3, dialogId, 56, null, 0));
    	
    	// While an e-mail send is in progress, the save only feeds the send. The success-path
    	// bookkeeping below is skipped.
    	if(mbSendingEMail)
		{
			switch(bOk)
			{
			// -19 counts as success in both branches, the same as 1.
			case -19:
			case 1:
				{
		        	onSendEMail(false, 0);
		        	if(DeviceConfig.DropboxDI.USE_DROPBOX_DI()){
		        		requestDeviceSyncCloud();
		        	}
				}
				break;
				
			default:
				onSendEMailEnd();
				break;
			}
		}
		else
		{
	    	mbSaveing = false;
	    	if(!mbPdfExport)
	    		mbSaveCheck = true;
	    	
	    	// 저장 완료시 Orientation 고정 풀어줌.
	    	unlockScreenOrientation();
	    	
	    	onAfterSaved();
			switch(bOk)
			{
				case -19:
				case 1:
						//	임시파일 삭제
						if(InterfaceManager.getInstance().isMemoryOpen())
						{
							String strFile = mstrOpenFilePath;

							if(mbIsSavedAs)
							{
								// After a save-as to a different path, the in-memory copy of the
								// old path is removed. The new path is then written.
								strFile = mFileSaveAs;
								if(!mstrOpenFilePath.equals(mFileSaveAs))
									mEvInterface.IRemoveMFile(mstrOpenFilePath);
							}
							else if(mbPdfExport)
								strFile = mstrPdfExportFilePath;							
							mEvInterface.ISaveMFile(strFile, mbPdfExport);
						}

						// -----------------------------------------------
						// 공동 저장 처리
						if((mInternalCmdType == 2 || mInternalCmdType == 1) 
								&& !mTempSaveMode )
							mInternalCmdType = 0;
						
						// The upload is started only after a local save succeeds. The flag is set
						// by checkWebStorage before the save begins.
						if(mSaveWebStorage){
							uploadWebStorage();
						}
						
						mCheckOriginalKeep = false;

						//썸네일을 에러메세지가 없을경우....
						mstrRequestThumbnailPath = mstrOpenFilePath;
						if(mbIsSavedAs)
						{
							CMLog.d("EvBaseEditorActivity", "mFileSaveAs = " + mFileSaveAs);
							mstrRequestThumbnailPath = mFileSaveAs;
						}

						// ThumbNail 이미지 저장 명령어 호출(저장과 다른 스레드로 처리, 오랜 시간이 소요됨 )
						if( !mbSaveAndFinish && !mbPdfExport) {
							CMLog.w("EvBaseEditorActivity" , "OnSaveDoc : set to call getPageThumbnail()" );
							// Extension types 19 and 1 never request a thumbnail on save.
							if (getDocExtensionType() != 19 && getDocExtensionType() != 1)
								mRequestThumbnailOnSave = true; 
							else
								mRequestThumbnailOnSave = false;
						}						
						
						if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) { //마스터 코어에서 안드로이드 버전이 3.0 이상일경우에만 호출되도록 추가
							if(mbPdfExport) {
								onMediaDBBroadCast(mstrPdfExportFilePath);
							} else if(mbIsSavedAs) {			
								onMediaDBBroadCast(mFileSaveAs);				
							} else {
								onMediaDBBroadCast(mstrOpenFilePath);
							}
						}
						
						// This is cleared only after the thumbnail and media broadcast have used
						// mFileSaveAs.
						mbIsSavedAs = false;
						mMainActionBar.showFileName(true);
						TitleRename();
						
						// Recent File의 date 정보 Update
						if(mstrOpenFilePath != null && mSyncFileServiceType == -1)
						{
							RecentFileManager recent = RecentFileManager.getInstance();
							recent.InsertFileInfoToDB(this, mstrOpenFilePath);
							
							FavoriteListManager favorite = FavoriteListManager.getInstance(this);
							favorite.UpdateFileInfoToDB(mstrOpenFilePath);
						}
						CMLog.d("EvBaseEditorActivity", "EV_PROCESS_SUCCESS | EV_FILE_NOT_MODEFIED = ");
						
						if(!mTempSaveMode && !mbPdfExport) {
							mView.SetOpenType( 0 );
						}
						mbPdfExport = false;
						m_nErrMsgId = 0;

						// A back-press save finishes the activity here only when no upload
						// follows. Otherwise resultWebStorage finishes it after the upload result
						// arrives. The finish is posted so the rest of this method runs first.
						if(mIsBackPressSave && !mSaveWebStorage) {
							mIsBackPressSave = false;
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									EvBaseEditorActivity.this.finish();
								}
							});
						}
						
						if(mTempSaveMode)
						{
							CMLog.d("hizoa", "TempSave Complete");
							// This records the temporary save target under the key mTempFilePath.
							RuntimeConfig.getInstance().setStringPreference(this, mTempFilePath, mstrOpenFilePath);
							mTempSaveMode = false;
						}

						break;

				case -18:
						CMLog.d("EvBaseEditorActivity", "EV_FILE_STORAGE_ERROR = ");
						m_nErrMsgId = R.string.dm_storage_not_enough;
						break;
				case -16:
						CMLog.d("EvBaseEditorActivity", "EV_FILE_CREATE_ERROR = ");
						m_nErrMsgId = R.string.dm_storage_not_enough;
						break;
				case -17:
						CMLog.d("EvBaseEditorActivity", "EV_FILE_WRITE_ERROR = ");
						m_nErrMsgId = R.string.cm_err_file_write;
						break;
						
				case 32:		
						CMLog.d("EvBaseEditorActivity", "EV_DOCUMENT_TRUNCATED = ");
						m_nErrMsgId = R.string.dm_open_document_truncated;
						break;

				case 48:
						CMLog.d("EvBaseEditorActivity", "EV_REPAIRED_PAGE = ");
						// A repaired page still counts as a save without an error toast.
						m_nErrMsgId = 0;
						break;
						
				case -1:
						CMLog.d("EvBaseEditorActivity", "EV_MEMORY_ERROR = ");
					
			    		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
			    		{
			    			m_nErrMsgId = R.string.cm_not_enough_memory_htc;
			    		}
			    		else
			    		{
			    			m_nErrMsgId = R.string.cm_not_enough_memory;
			    		}
						break;
						
				default:
						m_nErrMsgId = R.string.fm_err_unknown;
						CMLog.d("EvBaseEditorActivity", "EV_INTERNAL_ERROR = ");
						break;
			}

			if (m_nErrMsgId > 0)
				onToastMessage(m_nErrMsgId);
			

			if(mAutoSaveTest == 4) {
				finishAutoTest();
			}
			// The new-open handler is one-shot. It is notified once after any save result and then
			// dropped.
			if(mNewOpenHandler!=null){
				mNewOpenHandler.sendEmptyMessage(1);
				mNewOpenHandler=null;
			}
		}
    }
	
	// Aligns the extension type with the document type reported by the core; returns false if it had to be changed.
	public boolean checkDocType()
	{
		int nDocType = mEvInterface.IGetDocType();		
		
		switch(nDocType){
		case 3:
			if(mDocExtensionType!=2){
				mDocExtensionType = 2;						
				return false;
			}
			break;
		case 15:
			if(mDocExtensionType!=18){
				mDocExtensionType = 18;						
				return false;
			}
			break;
		default :
			break;		
		}
		
		return true;
	}

	/**
	 * Returns true and takes over the save when the document has a sync path and storage id.
	 * mSaveWebStorage is set so OnSaveDoc uploads afterwards.
	 */
	private boolean checkWebStorage()
	{
		if(mSyncFilePath == null || mSyncFileStorageId == null ){
			return false;
		}	
		
		if(mView.GetOpenType() != 0)
			OnSaveAs();
		else
			SaveDocument(mstrOpenFilePath);
		
		mSaveWebStorage = true;		
		return true;
	}
	
	private void uploadWebStorage()
	{
		Intent saveAsIntent = new Intent(this, FileSyncActivity.class);	
		String path;

		if(mSaveAsWebStorage)
			path = mFileSaveAs;
		else
			path = mstrOpenFilePath;

		// A PDF export uploads the exported file, overriding both of the paths above.
		if(mbPdfExport)
			path = mstrPdfExportFilePath;
		saveAsIntent.putExtra( "key_current_file" , path);
		saveAsIntent.putExtra( "key_sync_file_path" , mSyncFilePath);
		saveAsIntent.putExtra( "key_sync_file_id" , mSyncFileId);									
		saveAsIntent.putExtra( "key_sync_target_id" , mSyncFileTargetId);									
		saveAsIntent.putExtra( "key_sync_storage_id" , mSyncFileStorageId);																		
		saveAsIntent.putExtra( "key_sync_service_type" , mSyncFileServiceType);																		
		saveAsIntent.putExtra( "key_saveas", mSaveAsWebStorage );
		startActivityForResult(saveAsIntent, 50);
		
		// 뒤로가기 저장 중이면 업로드 결과 후 종료할 수 있도록 유지한다.
		if(!mIsBackPressSave)
			mSaveWebStorage = false;
		mSaveAsWebStorage = false;	
	}

	/**
	 * Result codes: 4098 means the upload succeeded and sync details are refreshed from the result
	 * intent, 4099 means the user cancelled, and 4100 means it failed. Any other code leaves
	 * m_nErrMsgId as it was.
	 */
	private void resultWebStorage(int resultCode, Intent intent) {
		switch(resultCode) {			
			case 4098:
				
				mSyncAbsolutePath = intent.getStringExtra("key_sync_current_file");									
				mSyncFilePath 	= intent.getStringExtra("key_sync_file_path");
				mSyncFileTargetId = intent.getStringExtra("key_sync_target_id");
				mSyncFileId		= intent.getStringExtra("key_sync_file_id");
				mSyncFileStorageId		= intent.getStringExtra("key_sync_storage_id");
				mSyncFileContentSrc 	= intent.getStringExtra("key_contentsrc");
				mSyncFileServiceType = intent.getIntExtra("key_sync_service_type", -1);
				mSyncFileUpdatTime	= intent.getLongExtra("key_sync_updatetime", 0);
				mSyncFileSize		= intent.getLongExtra("key_sync_size", 0);
				
				getPageThumbnail();
				
				RecentFileManager.getInstance().InsertFileInfoToDB( this, mSyncAbsolutePath, mSyncFileSize, mSyncFileUpdatTime, mSyncFileServiceType, 
																	mSyncFileStorageId, mSyncFileId, mSyncFileTargetId, mSyncFileContentSrc);
				m_nErrMsgId = 0;

				WebFileManager webFileManager = WebFileManager.getInstance(this);
				webFileManager.deleteWebFiles(mSyncFileServiceType, mSyncFileStorageId, mSyncFilePath);
				
				break;
			case 4099:
				m_nErrMsgId = R.string.fm_err_canceled_by_user;	
				break;
			case 4100:				
				m_nErrMsgId = R.string.fm_err_unknown;					
				break;
			default:
				break;
		}
		
		if (m_nErrMsgId > 0)
			onToastMessage(m_nErrMsgId);
		
		// Finishing is deferred by a post so the toast and state updates above take effect first.
		if(mIsBackPressSave) {
			mIsBackPressSave = false;
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					EvBaseEditorActivity.this.finish();
				}
			});
		}
	}

	/** 
	 * 문서를 저장한다. 웹 저장소 문서는 업로드 경로로, 저장할 수 없는 경우는 다른 이름으로 저장한다.
	 */
	public void OnSave(Handler newOpenHandler) {
		// Stored before any branch so it is notified from OnSaveDoc whichever save path runs.
		mNewOpenHandler = newOpenHandler;
		
		if(checkWebStorage()) {
			return;
		}
		
		getWindow().setSoftInputMode(18);
		
		// A meeting push always overwrites the open file and skips the save-as checks, once per
		// flag set.
		if( m_bMeetingPush ) {
			SaveDocument(mstrOpenFilePath);
			m_bMeetingPush = false;
		} else if (mView.GetOpenType() == 0
					&& (InterfaceManager.getInstance().isMemoryOpen() || FileUtils.isSavableDirectory(this, mstrOpenFilePath))
					&& !mCheckOriginalKeep && !bEncryptDoc)			
			SaveDocument(mstrOpenFilePath);
		else
			OnSaveAs();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Locales are compared by reference, so an equal but distinct Locale object also triggers
		// the refresh.
		if(mCurrentLocale != newConfig.locale){
			mCurrentLocale = newConfig.locale;
			
		   	onLocaleChanged();	   
		}
		
		// Panels 16, 17 and 19 recompute their grid columns for the new configuration, but only
		// once their grids exist.
		EditPanelInsertSymbol editPanelSymbol = (EditPanelInsertSymbol)mMainActionBar.mPanelEditMain.getPanel(16);		
		if(editPanelSymbol!=null){
			if(editPanelSymbol.getGridViewArray()!=null)
				editPanelSymbol.setColumns();
		}
		
				
		EditPanelInsertShape editPanelShape = (EditPanelInsertShape)mMainActionBar.mPanelEditMain.getPanel(17);		
		if(editPanelShape!=null){
			if(editPanelShape.getGridViewArray()!=null)
				editPanelShape.setColumns();
		}
		
		
		EditPanelShapeReplace editPanelShapeReplace = (EditPanelShapeReplace)mMainActionBar.mPanelEditMain.getPanel(19);
		if(editPanelShapeReplace!=null){
			if(editPanelShapeReplace.getGridViewArray()!=null)
				editPanelShapeReplace.setColumns();
		}
	
		
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Re-texts a showing save popup in the new language. Types 24, 25 and 31 get their message
	 * reset, and title and buttons are always reset.
	 */
	private void onLocaleChanged() {

		if(mMsgPopup != null && mMsgPopup.isShowing()){

			switch(m_nPopupType) {
				case 24:
					mMsgPopup.setMessage(getString(R.string.dm_save_changes_conform));						
					break;
				
				case 25:
					mMsgPopup.setMessage(getString(R.string.dm_save_officex_to_office));
					break;
				
				case 31:
					mMsgPopup.setMessage(getString(R.string.dm_lose_column_information));
					break;
			}
			
			mMsgPopup.setTitle(R.string.cm_btn_save);
			mMsgPopup.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
			mMsgPopup.getButton(AlertDialog.BUTTON_NEUTRAL).setText(R.string.dm_discard);
			mMsgPopup.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
			
			// A broadcast slave replaces the type-24 message with the broadcast wording.
			if(m_nPopupType == 24 && isBroadcastSlave()){

				String message = null;
				if (m_bBroadcastChange)	{
					String str = getString(R.string.bc_msg_change_document) + "\n" +
							  	 getString(R.string.bc_msg_change_document_save);

					message = str;
				}
				else
					message = getString(R.string.bc_msg_save_confirm);

				mMsgPopup.setMessage(message);
			}
			
			
			// Popup type 52 is closed and rebuilt through onEmailSendDialog instead of being
			// re-texted in place.
			if(m_nPopupType == 52 )//Language Change 
			{
				mMsgPopup.dismiss();
				mMsgPopup = null;
				m_nPopupType = 0;
				onEmailSendDialog();				
			}
			else if(m_nPopupType == 54)
			{
				mMsgPopup.setTitle(R.string.popup_str_search);							
				
				if(mMsgPopup.getListView() != null && mMsgPopup.getListView().getAdapter() instanceof ImageInsertAdapter)
				{
					ImageInsertAdapter mAdapter = (ImageInsertAdapter)mMsgPopup.getListView().getAdapter();
					if(mAdapter != null)
						mAdapter.notifyDataSetChanged();
				}						
			}			
		}
	}
    
	/**
	 * Builds a backup name for filename by inserting "_backup" before the last extension, so
	 * "/a/doc.docx" becomes "/a/doc_backup.docx". That name is used when no file has it and its
	 * final segment, counted from the last '/' inclusive, is shorter than MAX_FILENAME_LENGTH + 5.
	 * Otherwise it tries "(1)" through "(999)" and returns "" when every candidate exists.
	 */
	private String backUpFileLengthCheck(String filename) {
    	int nIndex = filename.lastIndexOf('.');
    	String tempName;
    	String tempExt;
    	
		tempName = filename.substring(0, nIndex);
		tempExt = filename.substring(nIndex + 1);
		filename = new StringBuilder(String.valueOf(tempName)).append("_backup.").append(tempExt).toString();

		File mFile = new File(filename);
		// The 1 + 4 allowance covers the dot and an extension of up to four characters on top of
		// the base-name limit.
		int nMaxLength = FMDefine.MAX_FILENAME_LENGTH + 1 + 4;
		
	    int nIndexSeparator = filename.lastIndexOf('/'); // pathLength
	    // 1. 파일 자체가 존재한다. 2.파일명의 최대길이를 초과하는 상태이다.
	    int nLegnth = filename.length() - nIndexSeparator;
	    if (!mFile.exists() && nLegnth < nMaxLength)
	    	return mFile.getAbsolutePath();
		
	    for (int i=1; i<1000; i++) {
	    	
	    	String sIndex = String.format("(%d)", i);
			String sTempFilename = mFile.getName();
			String sTempExt = "";
			if (!mFile.isDirectory()) {
				int nDot = sTempFilename.lastIndexOf('.');
				// The extension is split off the candidate name so the "(n)" index and "_backup"
				// go before it.
				if (nDot > 0 || sTempFilename.length() - nDot <= 5) {
					sTempExt = sTempFilename.substring(nDot);
					sTempFilename = sTempFilename.substring(0, nDot);
				}
				nMaxLength = FMDefine.MAX_FILENAME_LENGTH + 1 + 4;
			} else
				nMaxLength = FMDefine.MAX_FILENAME_LENGTH;

	    	// A negative result means base name, index and extension together exceed nMaxLength,
	    	// so the base name is shortened to make room.
	    	int nOverSize = nMaxLength - new StringBuilder(String.valueOf(sTempFilename)).append(sIndex).append(sTempExt).toString().length();

	    	if (nOverSize < 0)
	    		sTempFilename = sTempFilename.substring(0, nMaxLength - new StringBuilder(String.valueOf(sIndex)).append(sTempExt).toString().length());
	 			
	    	// Candidates look like "<parent>/doc_backup_backup(1).docx", because mFile's name
	    	// already carries "_backup".
	    	File fFile = new File(new StringBuilder(String.valueOf(mFile.getParent())).append("/").append(sTempFilename).append("_backup").append(sIndex).append(sTempExt).toString());

	    	if (!fFile.exists())
	    		return fFile.getAbsolutePath();
	    }
		// An empty string means all 999 indexed names were taken.
		return "";
    }
}
