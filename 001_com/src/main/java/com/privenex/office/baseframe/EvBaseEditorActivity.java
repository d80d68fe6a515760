/*
 * Base activity for the document editors, layered on the viewer activity. It answers the engine's
 * editor callbacks and drives saving, PDF export, image, video, table, chart and hyperlink
 * insertion, cell menus, page layout, keyboard shortcuts and the temp-save timer. Callbacks that
 * must touch the UI are handed to handlers built in the constructor. A save sets shared flags
 * (mbPdfExport, mbIsSavedAs, mFileSaveAs, mSaveWebStorage, mIsBackPressSave, mTempSaveMode) before
 * asking mEvInterface to save, and OnSaveDoc reads them when the engine reports the result.
 * Insertions start another activity, come back through onActivityResult by request code, and reach
 * the engine through mExternalHandler or a direct mEvInterface call.
 */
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.Gravity;
import android.widget.Toast;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.common.ExportToPdf;
import com.privenex.polarisoffice5.common.InsertImageActivity;
import com.privenex.polarisoffice5.common.InsertTableActivity;
import com.privenex.polarisoffice5.common.ResizeImageActivity;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.print.PrintActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Hashtable;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.widget.ListView;
import com.privenex.common.define.CMDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.InsertHyperlinkActivity;
import com.privenex.polarisoffice5.common.SplitCellActivity;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.polarisoffice5.common.RotateObjActivity;
import com.privenex.polarisoffice5.common.VideoFrameLayout;
import android.content.ContentResolver;
import android.media.MediaMetadataRetriever;
import android.provider.OpenableColumns;
import android.view.View;
import com.privenex.polarisoffice4.api.interfaces.IUserConfig;
import com.privenex.polarisoffice5.MyApplication;
import java.io.InputStream;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.polarisoffice5.common.ExternalCallManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import com.privenex.polarisoffice5.common.ChartDataActivity;
import com.privenex.polarisoffice5.common.ChartListActivity;
import com.privenex.polarisoffice5.common.CommonInputFieldActivity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.polarisoffice5.common.RulerView;
import com.privenex.polarisoffice5.common.SpellCheckPopupWindow;
import com.privenex.polarisoffice5.common.SpellCheckThread;
import com.privenex.polarisoffice5.common.TouchTableMenuWindow;
import com.privenex.porting.PLProject;
import java.io.FileWriter;
import java.util.List;

/**
 * Editor activity: insert and replace dialogs, hyperlink, color, camera, video and gallery
 * inputs, cell menus, page layout changes, and results returned from other activities.
 *
 * <pre>
 * MS 오피스 뷰어/에디터 통합 Activity
 * </pre>
 */
public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements EvListener.EditorListener, E.EV_BORDER_STYLE, E.EV_BORDER_TYPE, E.EV_MASK_ATT, E.EV_EDIT_OBJECT_TYPE, E.EV_WORD_CELL_MERGE_SEP, E.EV_CELL_INSERT_DELETE, E.EV_CELL_INSERT_MODE, E.EV_CELL_DELETE_MODE, E.EV_CARET_MARK,
															 E.EV_BULLETNUMBER_TYPE, E.EV_BULLET_NUMBERING, E.EV_PARAGRAPH_ALIGN, E.EV_INDENTATION, E.EV_REPLACE_TYPE, E.EV_ERROR_CODE, E.EV_STATUS, E.EV_EDIT_CURSOR_MODE, E.EV_CLIPBOARD_MODE, E.EV_REDO_UNDO,
															 E.EV_PARAGRAPH_MASK, E.EV_CHART_BAR_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_CHART_AXIS, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_STYLE, E.EV_IMAGE_MASK,
															 E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT, E.EV_ROTATE_TYPE, E.EV_PEN_MODE, E.EV_SELECT_CELL_MODE, E.EV_DOC_TYPE, E.EV_FLICK_MODE, E.EV_SAVE_OPTION {

	
	/**
	 * String resource id of the last save or upload error. OnSaveDoc and resultWebStorage set it
	 * and show a toast only when it is above 0, so 0 means "nothing to report".
	 */
	private int m_nErrMsgId;
	/**
	 * Compared by reference in onConfigurationChanged, so any new Locale object counts as a change
	 * and triggers onLocaleChanged.
	 */
	private Locale mCurrentLocale;
	/**
	 * The one alert dialog this class tracks for relabelling. m_nPopupType records which one it
	 * is: 24, 25 and 31 are the save prompts from onCreateMsgPopup, 52 the email dialog and 54 the
	 * image source list.
	 */
	private AlertDialog mMsgPopup;
	private int m_nPopupType;
	

	/**
	 * Set when the back key opened the save prompt. After a successful save OnSaveDoc, or
	 * resultWebStorage when an upload follows, finishes the activity; every cancel path clears it.
	 */
	boolean mIsBackPressSave = false;
	
	/**
	 * True from the PDF export result (request 29) until OnSaveDoc. It chooses
	 * mstrPdfExportFilePath as the written file and keeps a PDF export from setting mbSaveCheck,
	 * requesting a thumbnail or resetting the open type.
	 */
	private boolean mbPdfExport = false;
	/**
	 * True while a timer-driven temp save runs; OnSaveDoc then stores the temp-to-original path
	 * mapping and clears it.
	 */
	public boolean	mTempSaveMode = false;
	
	/**
	 * Optional handler given to OnSave or setResultSaves. OnSaveDoc sends it message 1 once,
	 * whatever the save result, and then drops it.
	 */
	private Handler mNewOpenHandler = null;
	/**
	 * Target of the running save-as, set by OnSaveAsDocument. TitleRename makes it the open path
	 * and nulls it, so it is non-null only between the save request and its completion.
	 */
	private String mFileSaveAs;

	/**
	 * Overlay container and view for freehand shape drawing, created on first use by
	 * InsertShapeDrawing and detached again when drawing ends.
	 */
	private FrameLayout mShapeDrawingLayout;
	private ShapeDrawingView mShapeDrawingView;

	/**
	 * When set, a successful save is followed by an upload through FileSyncActivity.
	 * mSaveAsWebStorage makes that upload use the save-as path instead of the open path.
	 */
	protected boolean mSaveWebStorage = false;
	protected boolean mSaveAsWebStorage = false;

	/**
	 * Built in the constructor; see the comment there for the message codes it handles.
	 */
	Handler mEventHandler;
	/**
	 * When set, the next OnSave saves in place once and clears it.
	 */
	private boolean m_bMeetingPush;


	
	/**
	 * Editor callbacks from the engine that need no action in this base class are left with empty
	 * bodies.
	 */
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

	/**
	 * Only the visible shape-drawing overlay is redrawn, so shapes drawn on it match the document
	 * after an undo or redo.
	 */
	@Override
	public void OnUndoOrRedo(boolean bUndo, int nAction, int nPage1, int nPage2) {
		if(mShapeDrawingLayout!=null && mShapeDrawingView!=null){
			if(mShapeDrawingView.isShown()){
				mShapeDrawingView.invalidate();
			}
		}
	}

	/**
	 * bEditMode is not read; only mode_type is sent on. Message 603 goes to the front of the
	 * queue, so ChangeViewMode runs on the handler's thread ahead of anything already waiting.
	 */
	@Override
	public void OnEditOrViewMode(int bEditMode, int mode_type) {

		//Thread 상에서 ViewMode 전환 요청 ...		
		Message msg 	= mEventHandler.obtainMessage();
		msg.what 		= 603;
		msg.arg1 		= mode_type;
		mEventHandler.sendMessageAtFrontOfQueue(msg);
	}

	@Override
	public void OnNewDoc(int bOk) {
		// Creating a new document is treated as a finished load with status 0, whatever bOk says.
		OnLoadComplete(0);
	}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param) {
		// Object outline points are forwarded unchanged to the screen view, which draws them.
		getScreenView().OnObjectPoints(param);
	}

	// Core notifications are passed on to the event handler with a short delay.
	@Override
	public void OnCoreNotify(int nNotifyCode) {
		CMLog.v("OnCoreNotify", "code = " + nNotifyCode);
		Message msg 	= mEventHandler.obtainMessage();
		msg.what 		= 602;
		msg.arg1 		= nNotifyCode;
		// arg2 carries the string shown as a toast. Codes 5 and 6 switch the gesture processor's
		// multi-selection flag, only in edit mode. Code 7 is sent only when cropping was on, with
		// arg2 0, so the handler just ends crop mode. Any other code is dropped. Example: code 6
		// while editing sets the flag to true and shows the multi-select toast 50 ms later.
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

	/**
	 * Second notification channel; nothing is done with it here.
	 */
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
		// Three messages go to messageHandler, one for each progress dialog id that onCreateDialog
		// builds (11 save, 51 PDF export, 56 auto save). They are sent before the result is looked
		// at, so they go out for every outcome.
		messageHandler.sendMessage(fillMsg(3, dialogId, 51, null, 0));
		messageHandler.sendMessage(fillMsg(3, dialogId, 56, null, 0));
    	
    	// When the save was made for an email attachment, a result of 1 or -19 goes on to send the
    	// mail (and, with the device cloud on, syncs the file); any other result ends the email
    	// flow. The normal post-save bookkeeping below is skipped in both cases.
    	if(mbSendingEMail)
		{
			switch(bOk)
			{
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
	    	// mbSaveCheck is set only for a real save; a PDF export leaves it as it was.
	    	mbSaveing = false;
	    	if(!mbPdfExport)
	    		mbSaveCheck = true;
	    	
	    	// 저장 완료시 Orientation 고정 풀어줌.
	    	unlockScreenOrientation();
	    	
	    	// onAfterSaved runs before the result is examined, so it also runs for failed saves;
	    	// the orientation lock taken by SaveDocument is released just above, for every result.
	    	onAfterSaved();
			switch(bOk)
			{
				case -19:
				// -19 is handled exactly like success. For a document opened in memory the written
				// data is also stored with ISaveMFile under the final name.
				case 1:
						//	임시파일 삭제
						if(InterfaceManager.getInstance().isMemoryOpen())
						{
							String strFile = mstrOpenFilePath;

							// Example: a memory document opened as A and saved as B writes B and
							// removes A with IRemoveMFile; if B equals A nothing is removed. A PDF
							// export stores the export path instead.
							if(mbIsSavedAs)
							{
								strFile = mFileSaveAs;
								if(!mstrOpenFilePath.equals(mFileSaveAs))
									mEvInterface.IRemoveMFile(mstrOpenFilePath);
							}
							else if(mbPdfExport)
								strFile = mstrPdfExportFilePath;							
							// The second argument tells ISaveMFile whether this was a PDF export.
							mEvInterface.ISaveMFile(strFile, mbPdfExport);
						}

						// -----------------------------------------------
						// 공동 저장 처리
						if((mInternalCmdType == 2 || mInternalCmdType == 1) 
								&& !mTempSaveMode )
							mInternalCmdType = 0;
						
						// Just above, the internal command type 1 or 2 is reset to 0 after a
						// normal save, while a temp save keeps it. A pending web-storage save now
						// starts the upload.
						if(mSaveWebStorage){
							uploadWebStorage();
						}
						
						// Clearing this lets the next OnSave save in place instead of opening the
						// save-as screen.
						mCheckOriginalKeep = false;

						//썸네일을 에러메세지가 없을경우....
						mstrRequestThumbnailPath = mstrOpenFilePath;
						// The thumbnail follows the file that was written: the save-as target when
						// there was one, else the open path.
						if(mbIsSavedAs)
						{
							CMLog.d("EvBaseEditorActivity", "mFileSaveAs = " + mFileSaveAs);
							mstrRequestThumbnailPath = mFileSaveAs;
						}

						// ThumbNail 이미지 저장 명령어 호출(저장과 다른 스레드로 처리, 오랜 시간이 소요됨 )
						if( !mbSaveAndFinish && !mbPdfExport) {
							// A thumbnail is requested only for a plain save that does not finish
							// the activity and is not a PDF export; extension types 19 and 1 get
							// false.
							CMLog.w("EvBaseEditorActivity" , "OnSaveDoc : set to call getPageThumbnail()" );
							if (getDocExtensionType() != 19 && getDocExtensionType() != 1)
								mRequestThumbnailOnSave = true; 
							else
								mRequestThumbnailOnSave = false;
						}						
						
						// The media scanner is told about the file actually written, chosen in the
						// order PDF export path, save-as path, open path.
						if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) { //마스터 코어에서 안드로이드 버전이 3.0 이상일경우에만 호출되도록 추가
							if(mbPdfExport) {
								onMediaDBBroadCast(mstrPdfExportFilePath);
							} else if(mbIsSavedAs) {			
								onMediaDBBroadCast(mFileSaveAs);				
							} else {
								onMediaDBBroadCast(mstrOpenFilePath);
							}
						}
						
						// The flag is cleared before TitleRename, which relies on mFileSaveAs
						// rather than on this flag.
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
						
						// A real save (not a temp save or a PDF export) sets the view's open type
						// to 0, the value OnSave checks before saving in place.
						if(!mTempSaveMode && !mbPdfExport) {
							mView.SetOpenType( 0 );
						}
						mbPdfExport = false;
						m_nErrMsgId = 0;

						// A back-press save finishes here only when no upload follows; otherwise
						// resultWebStorage finishes after the upload. The finish is posted so it
						// runs after this callback returns.
						if(mIsBackPressSave && !mSaveWebStorage) {
							mIsBackPressSave = false;
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									EvBaseEditorActivity.this.finish();
								}
							});
						}
						
						// The preference key is the temp file path and the value the real path;
						// checkTempFileOpen reads it back when the temp copy is reopened.
						if(mTempSaveMode)
						{
							CMLog.d("hizoa", "TempSave Complete");
							RuntimeConfig.getInstance().setStringPreference(this, mTempFilePath, mstrOpenFilePath);
							mTempSaveMode = false;
						}

						break;

				// Storage and create failures share the same "not enough storage" message.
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

				// A repaired page counts as success for messaging: no toast.
				case 48:
						CMLog.d("EvBaseEditorActivity", "EV_REPAIRED_PAGE = ");
						m_nErrMsgId = 0;
						break;
						
				case -1:
						CMLog.d("EvBaseEditorActivity", "EV_MEMORY_ERROR = ");
					
			    		// One vendor code gets its own low-memory text.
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

			// Only error results set a positive id, so success and repaired pages show nothing.
			if (m_nErrMsgId > 0)
				onToastMessage(m_nErrMsgId);
			// The export flag is cleared for every result, success or error.
			mbPdfExport = false;
			

			// Auto-save test mode 4 ends the test after the save finishes.
			if(mAutoSaveTest == 4) {
				finishAutoTest();
			}
			// The new-open handler is notified once and then dropped, so a later save does not
			// trigger it again.
			if(mNewOpenHandler!=null){
				mNewOpenHandler.sendEmptyMessage(1);
				mNewOpenHandler=null;
			}
		}
    }
	
	// Aligns the extension type with the document type reported by the core; returns false if it had to be changed.
	public boolean checkDocType()
	{
		// Aligns mDocExtensionType with what the core reports: core type 3 forces extension type 2
		// and core type 15 forces 18. Example: the core reports 3 while the extension type is 18,
		// so it becomes 2 and false is returned; a matching or other type returns true unchanged.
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
	 * Only documents with both a sync path and a storage id take the web path. An open type other
	 * than 0 goes through save-as; otherwise the document saves in place. The upload flag is set
	 * after the save request, and OnSaveDoc reads it to start the upload.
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
	
	/**
	 * Upload source in priority order: PDF export path, then save-as path (mSaveAsWebStorage),
	 * then open path. The sync identity fields go along so FileSyncActivity can target the right
	 * remote file; its result codes (4098 and up) are not RESULT_OK, so onActivityResult routes
	 * request 50 to resultWebStorage.
	 */
	private void uploadWebStorage()
	{
		Intent saveAsIntent = new Intent(this, FileSyncActivity.class);	
		String path;

		if(mSaveAsWebStorage)
			path = mFileSaveAs;
		else
			path = mstrOpenFilePath;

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
		// The save-as choice applies to one upload only.
		mSaveAsWebStorage = false;	
	}

	/**
	 * 4098 means success: the returned sync identity replaces the current one, the thumbnail is
	 * refreshed, the recent-file entry is written with the remote details and cached web files for
	 * that path are deleted. 4099 is a user cancel and 4100 an error; other codes leave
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
		
		// A back-press save finishes the activity once the upload reports, whatever the upload
		// result.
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
		// The handler is stored before the web-storage check, so OnSaveDoc notifies it on either
		// path.
		mNewOpenHandler = newOpenHandler;
		
		if(checkWebStorage()) {
			return;
		}
		
		getWindow().setSoftInputMode(18);
		
		// In-place save needs open type 0, a memory-opened document or a writable folder, no
		// request to keep the original and no encryption; anything else goes through OnSaveAs.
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
		
		// Text in a visible popup was set with the old locale, so it is rewritten before the
		// panels are resized.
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
	 * Rewrites the visible popup in the new language. Save prompts 24, 25 and 31 get new message
	 * and button texts. The email dialog (52) cannot be relabelled in place, so it is dismissed
	 * and built again. The image list (54) gets a new title and its adapter reloads labels.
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
			
			// A broadcast slave's save prompt shows the broadcast message instead of the general
			// one set above.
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
	 * Builds a free backup path next to the file. Example: "/d/a.docx" becomes "/d/a_backup.docx",
	 * returned if no such file exists and its name is under the length limit. Otherwise numbered
	 * candidates (1) to (999) are tried, cutting the base name when the result would be too long,
	 * and "" is returned if all are taken. The caller guarantees a dot in the name.
	 */
	private String backUpFileLengthCheck(String filename) {
    	int nIndex = filename.lastIndexOf('.');
    	String tempName;
    	String tempExt;
    	
		tempName = filename.substring(0, nIndex);
		tempExt = filename.substring(nIndex + 1);
		filename = new StringBuilder(String.valueOf(tempName)).append("_backup.").append(tempExt).toString();

		File mFile = new File(filename);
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
				if (nDot > 0 || sTempFilename.length() - nDot <= 5) {
					sTempExt = sTempFilename.substring(nDot);
					sTempFilename = sTempFilename.substring(0, nDot);
				}
				nMaxLength = FMDefine.MAX_FILENAME_LENGTH + 1 + 4;
			} else
				nMaxLength = FMDefine.MAX_FILENAME_LENGTH;

	    	// A negative value means the candidate is that many characters too long, and the base
	    	// name is cut to fit.
	    	int nOverSize = nMaxLength - new StringBuilder(String.valueOf(sTempFilename)).append(sIndex).append(sTempExt).toString().length();

	    	if (nOverSize < 0)
	    		sTempFilename = sTempFilename.substring(0, nMaxLength - new StringBuilder(String.valueOf(sIndex)).append(sTempExt).toString().length());
	 			
	    	File fFile = new File(new StringBuilder(String.valueOf(mFile.getParent())).append("/").append(sTempFilename).append("_backup").append(sIndex).append(sTempExt).toString());

	    	if (!fFile.exists())
	    		return fFile.getAbsolutePath();
	    }
		return "";
    }
	

	/**
	 * Set when OnSaveAs shows the column-loss warning (31), so its OK button continues to the
	 * save-as screen instead of saving in place.
	 */
	private boolean 	mbSaveAs;
		
	/**
	 * 1 when Save opened the flow, 0 for Save As; passed to SaveAsActivity.
	 */
	private int			mSaveMenu;
	/**
	 * Set by onCheckTypeSave for extension types 18, 19 and 20; decides whether the format prompt
	 * (25) appears.
	 */
	boolean				mIsDifType = false;
	
	// Image Insert용 Image file Uri
	private Uri mCameraImageUri = null;
	
	/**
	 * Object size in mm last offered to ResizeImageActivity; OnResultResizeObjActivity compares
	 * the returned size with it to skip no-op changes.
	 */
	int mOriginalWidth = 0;
	int mOriginalHeight = 0;

	/*
	 * Save Doc
	 */
	protected void SaveDocument( String strSaveFile)
	{
		// The orientation lock taken here is released in OnSaveDoc.
		showDialog( 11 );
		lockScreenOrientation();
		
		// Auto backup open문서.
		if( (mView.GetOpenType() == 0 || mView.GetOpenType() == 4)
			&& RuntimeConfig.getInstance().getBooleanPreference(this, 12, false))
		{
			File source = new File(mstrOpenFilePath);
			File target;
			int nIndex = mstrOpenFilePath.lastIndexOf('.');
			String sBackUpName;
			// A backup uses the checked name only when the dot lies in the last five characters
			// and is not the final one; otherwise ".bak" is appended. Example: "/d/report.docx"
			// (length 14, dot at 9) uses backUpFileLengthCheck, while "/d/README" becomes
			// "/d/README.bak".
			if(nIndex > 0 && nIndex > mstrOpenFilePath.length()-6 && nIndex != mstrOpenFilePath.length()-1)
			{
				sBackUpName = backUpFileLengthCheck(mstrOpenFilePath);				
			}
			else
			{
				sBackUpName = mstrOpenFilePath + ".bak";
			}
			target = new File(sBackUpName);
			copyFile(source, target);
		}
		
		// mbSaveing is set before onBeforeSave. The second ISaveDocument argument is 0 for
		// extension types 2, 1 and 5 and 2 for all others.
		mbSaveing = true;
		onBeforeSave();
		
		if (mDocExtensionType == 2 
				|| mDocExtensionType == 1 
				|| mDocExtensionType == 5 ) {
			mEvInterface.ISaveDocument(strSaveFile, 0);
		} else {
			mEvInterface.ISaveDocument(strSaveFile, 2);
		}
		

		// The cloud update request goes out right after the save request, not after OnSaveDoc
		// reports the result.
		if (DeviceConfig.DropboxDI.USE_DROPBOX_DI()) {
			if (strSaveFile.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath())) {
				DeviceConfig.DropboxDI.requestOperation(this , "FILE_UPDATED", "", strSaveFile);
			}
		}
	}
	
	/**
	 * Copies with FileChannel.transferTo after checking space. The copy needs the file size plus
	 * half of it, or plus 2.5 MB once the file exceeds 5 MB. Example: a 4 MB file needs 6 MB free,
	 * a 10 MB file 12.5 MB. Returns true only after a complete copy.
	 */
	private boolean copyFile(File sourceFile, File targetFile)
	{
		FileChannel fcin = null;
		FileChannel fcout = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		// target file space check
		int HUGE_FILE_MARGIN = (5 * 1024 * 1024) / 2;
		int HUGE_FILE_SIZE = 5 * 1024 * 1024;
		int CHANNEL_BUFFER_SIZE = 64 * 1024;
		int blockSize = 0;
		int freeBlock = 0;
		try {
			// 1. check original file size
			// 2. check target file path free size
			StatFs sf = new StatFs(targetFile.getParent());
			freeBlock  = sf.getAvailableBlocks();
			blockSize = sf.getBlockSize();
			
		} catch (IllegalArgumentException ex) {
			targetFile.delete();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
			return false;
		}
			
		boolean isComplete = false;
		try 
		{
			fis = new FileInputStream(sourceFile);
			
			int nCopyCount = 0;
			fcin = fis.getChannel();
			
			long fileSize = fcin.size();
			
			fos = new FileOutputStream(targetFile);
			fcout = fos.getChannel();
			
			long mathFreeSpace = (fileSize > HUGE_FILE_SIZE) ? fileSize + HUGE_FILE_MARGIN : fileSize + (fileSize / 2 );
			
			// Free space is compared in blocks. The target was already created when its stream
			// opened, so it is deleted before returning false.
			if(freeBlock < mathFreeSpace / blockSize)
			{
				targetFile.delete();
				return isComplete;
			}
						
			long startPosition = 0;
			
			// transferTo can move fewer bytes than asked, so the position advances by the returned
			// count, in steps of at most 64 KB.
			while (startPosition < fileSize)
			{
				startPosition += fcin.transferTo(startPosition, CHANNEL_BUFFER_SIZE, fcout);
				++nCopyCount;
			}
			isComplete = true;

			return isComplete;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
		}
		finally 
		{ 
			try
			{
				// Both channels and streams are closed on every path.
				if(fcin != null) fcin.close();
				if(fis != null)  fis.close();
				if(fcout != null) fcout.close();
				if(fos != null) fos.close();
				// Only a completed backup is announced to the media database
				if(isComplete && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				{
					onMediaDBBroadCast(targetFile.toString());
				}
			}
			catch(IOException e){ return false;}
		}
		// Reached only after an exception was caught above.
		return false;
	}
	
	// SaveAs 수행 후 Invalidate 되지 않은 TitleName Rename만 수행.
	private void TitleRename()
	{
		// After a save-as the new path is adopted: title, open path, extension type recomputed
		// from the new name, and the action bar path. The field is then nulled so the next plain
		// save does not rename again.
		if (mFileSaveAs != null)
		{
			mMainActionBar.setTitle(FileUtils.getFileName(mFileSaveAs));
			mstrOpenFilePath = mFileSaveAs;
			mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
			mMainActionBar.showTitle( true );
			mMainActionBar.updateFilePath(mstrOpenFilePath);
			mFileSaveAs = null;
		}
		else if (CMModelDefine.B.USE_STANDARD_UI())
		{
			// With the standard UI the title is shown again only once the engine reports no
			// unsaved changes.
			if (! mEvInterface.IDocumentModified_Editor())
			{
				mMainActionBar.showTitle( true );
			}
		}
	}
	

	/**
	 * 
	 * @param newPath		저장할 파일 경로
	 * @param bSavePendraw
	 */
	public void OnSaveAsDocument(String newPath, boolean bSavePendraw)
	{
		// The SAVE_AS extra makes onCreateDialog title the progress dialog "save as".
		Bundle bnd = new Bundle();
		bnd.putBoolean("SAVE_AS", true);
		showDialog( 11,  bnd);
		lockScreenOrientation();

		mbSaveing = true;
		mbIsSavedAs = true;
		// mFileSaveAs and mbIsSavedAs must be set before the engine call, because OnSaveDoc reads
		// them when the result arrives.
		mFileSaveAs = newPath;
		
		onBeforeSave();
		
		if (true == bSavePendraw)
			mEvInterface.ISaveDocument(newPath, 2);
		else
			mEvInterface.ISaveDocument(newPath, 0);
		
		// The engine's opened-file list moves from the old path to the new one.
		mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
		mEvInterface. AddOpendFileList(newPath, mTempPath);

	}

	public void OnSaveAs()
	{
		// For one vendor code, local documents are checked for space before the save-as screen
		// opens; a failure also cancels any pending save-and-finish.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && mSyncFileServiceType == -1)
		{
			if( !FileUtils.isSufficientStorage( mstrOpenFilePath ) )
			{
				mbSaveAndFinish = false;
				onToastMessage(R.string.dm_storage_not_enough, Gravity.CENTER );
				return;
			}
		}
		
		// 호환 포멧 체크.
		onCheckTypeSave();
		
		// With SAVE_2007 on, complex columns trigger the column-loss warning (31) for one vendor
		// code when the format does not change. With it off, a format that changes on save
		// (mIsDifType) shows prompt 25 first, after closing whatever popup is showing.
		if (CMModelDefine.B.SAVE_2007()) {
			if (CMModelDefine.S.CURRENT_VENDOR().equals("FT03")) {
				if (!mIsDifType) {
					if (mEvInterface.IIsComplexColumn()) {
						mbSaveAs = true;
						showDialog(31);
						return;
					}
				}
			}
		} else {
			if(mIsDifType) {
				if (mMsgPopup != null && mMsgPopup.isShowing()) {
					mMsgPopup.dismiss();
				}
				showDialog(25);
				return;
			}
		}

		EvUtil.hideIme(this, mView.getWindowToken());
		
		OnSaveAsActivity();
	}

	public void OnSaveAsActivity()
	{
		// Computes the save-as request. The content mode is the save type plus 65536 when the open
		// type is 0 and the file sits in a writable folder. Example: extension type 18 with
		// SAVE_2007 on gives type 4, and a writable folder gives 65540.
		int nExt = CheckSaveDocType();
		int nCondition = 0;
		
		if (mView.GetOpenType() == 0)
		{
			if(FileUtils.isSavableDirectory(this, mstrOpenFilePath))
			{
				nCondition = 65536;
			}
		}
		
		// The content mode carries the type as returned, before any mapping below
		int nContentMode = nExt + nCondition;
		
		Intent ForSaveAsActivity = new Intent(this, SaveAsActivity.class );
		
		// This mapping runs after nContentMode is set, so it only changes the extension appended
		// to a broadcast slave's file name.
		if (CMModelDefine.B.SAVE_2007() == false){
			if (nExt == 4)
				nExt = 1;
			else if (nExt == 5)
				nExt = 2;
			else if (nExt == 6)
				nExt = 3;
		}
		
		String strPath = new String(mstrOpenFilePath);
		
		// Unwritable locations fall back to folder preference 15, defaulting to external storage.
		// A broadcast slave names the file after the room title.
		if(FileUtils.isSavableDirectory(this, mstrOpenFilePath) == false)
		{
			strPath = Environment.getExternalStorageDirectory().toString();
			
			strPath = RuntimeConfig.getInstance().getStringPreference(this, 15, strPath);
			
			if(isBroadcastSlave())
				strPath = strPath + "/" +  BroadcastInfo.getInstance().getRoomTitle() + FileUtils.getFileExtension(nExt, true);
			else
				strPath = strPath + "/" + FileUtils.getFileName(mstrOpenFilePath);
		}
		
		ForSaveAsActivity.putExtra("key_filename"		, mDocExtensionType);
		ForSaveAsActivity.putExtra("key_current_file"	, strPath);
		ForSaveAsActivity.putExtra("key_content_mode"	, nContentMode);
		ForSaveAsActivity.putExtra("key_save_menu"		, mSaveMenu);
		ForSaveAsActivity.putExtra("key_broadcast_mode"	, m_bBroadcastMode);
		ForSaveAsActivity.putExtra("INTCMD"				, getInternalCmdType());
		// Sync fields go along only for web files, so SaveAsActivity can hand them back in its
		// result.
		if(mSyncFileServiceType != -1)
		{
			ForSaveAsActivity.putExtra("key_sync_file_path", mSyncFilePath);
			ForSaveAsActivity.putExtra("key_sync_target_id", mSyncFileTargetId);
			ForSaveAsActivity.putExtra("key_sync_storage_id", mSyncFileStorageId);
			ForSaveAsActivity.putExtra("key_sync_service_type", mSyncFileServiceType);
		}
		
		startActivityForResult(ForSaveAsActivity, 12);
	}

	public void OnExportToPdf()
	{
		// Same storage check as OnSaveAs, for the same vendor code and local files.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && mSyncFileServiceType == -1)
		{
			if( !FileUtils.isSufficientStorage( mstrOpenFilePath ) )
			{
				mbSaveAndFinish = false;
				onToastMessage(R.string.dm_storage_not_enough, Gravity.CENTER );
				return;
			}
		}
		
		// The word editor refuses PDF export while web (reflow) mode is 1.
		if (this instanceof WordEditorActivity && mEvInterface.IsWebMode() == 1)
		{
			onToastMessage(R.string.toastpopup_cannot_pdf_export_for_reflow_text);
			return;
		}
		
		int nExt = CheckSaveDocType();
		int nCondition = 0;
		int nCommand = 0;
		
		// nCondition stays 0, so the content mode is the save type alone; the result returns as
		// request 29.
		nCommand += nExt;
		nCommand += nCondition;
		
		Intent ForPDFExport = new Intent(this, ExportToPdf.class );
		
		String strPath = new String(mstrOpenFilePath);
		
		if(FileUtils.isSavableDirectory(this, mstrOpenFilePath) == false)
		{
			strPath = Environment.getExternalStorageDirectory().toString();
			
			strPath = RuntimeConfig.getInstance().getStringPreference(this, 15, strPath);
			
			strPath = strPath + "/" + FileUtils.getFileName(mstrOpenFilePath);
		}
		
		ForPDFExport.putExtra("key_filename"		, mDocExtensionType);
		ForPDFExport.putExtra("key_current_file"	, strPath);
		ForPDFExport.putExtra( "key_content_mode" , nCommand );	
		
		ForPDFExport.putExtra("INTCMD"	, getInternalCmdType());
		
		if(mSyncFileServiceType != -1)
		{
			ForPDFExport.putExtra("key_sync_file_path", mSyncFilePath);
			ForPDFExport.putExtra("key_sync_target_id", mSyncFileTargetId);
			ForPDFExport.putExtra("key_sync_storage_id", mSyncFileStorageId);
			ForPDFExport.putExtra("key_sync_service_type", mSyncFileServiceType);
		}
		
		startActivityForResult(ForPDFExport , 29);
	}

	public void OnPrintActivity()
	{
		File file = new File(mstrOpenFilePath);
		
		// Printing works from the saved file, so a document with no file on disk gets a notice
		// instead.
		if(file.exists() == false)
		{
			AlertDialog.Builder builder;

			if(Build.VERSION.SDK_INT >= 11)
				builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
			else
				builder = new AlertDialog.Builder(this);
			
			AlertDialog m_oMsgDialog = builder.setTitle(getString(R.string.cm_notification_title))
					.setMessage(R.string.dm_progress_print_notice)
					.setPositiveButton(R.string.cm_btn_ok, null)
					.create();
			
			m_oMsgDialog.setCanceledOnTouchOutside(false);
			
			m_oMsgDialog.show();
			
			return;
		}
		
		Intent ForPrint = new Intent( this, PrintActivity.class );
		ForPrint.putExtra("key_filename"		, mstrOpenFilePath);
		startActivityForResult(ForPrint, 15);
	}

	public void onCameraActivity()
	{
		// The photo is written to a timestamped temp file on external storage;
		// OnResultCameraActivity reads it back through mCameraImageUri for request 14.
		Intent c = new Intent("android.media.action.IMAGE_CAPTURE");

		String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		
		mCameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
		c.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mCameraImageUri);

		startActivityForResult(c, 14);
	}

	public void OnInsertImageActivity(String data) // data = blank, replace, or anything else (Insert)
	{
	    Intent ForImageActivity = new Intent(this, InsertImageActivity.class);
	    
	    // String.matches requires the whole string to match, so only exactly "replace" gives type
	    // 3 and exactly "blank" type 5; anything else inserts (4). The activity is started without
	    // expecting a result.
	    if(data.matches("replace"))
			ForImageActivity.putExtra("type",3);			// 리플레이스
	    else if(data.matches("blank"))
			ForImageActivity.putExtra("type",5);
	    else
		    ForImageActivity.putExtra("type",4);			// 삽입.
	    
	    ForImageActivity.putExtra("docType", mDocType);	    
		    
		startActivity(ForImageActivity);
	}
	
	private void OnResizeObjActivity()
	{
		// Current object size, each side capped at 558, is offered as the starting size.
		mOriginalWidth = Math.min(558, mView.GetObjCtrlSize().x);
		mOriginalHeight = Math.min(558, mView.GetObjCtrlSize().y);
		
		Intent intent = new Intent(EvBaseEditorActivity.this , ResizeImageActivity.class);
		intent.putExtra("width", mOriginalWidth);
		intent.putExtra("height", mOriginalHeight);
		

		// The type string tells the resize screen which controls to show: 31 multi, 4 table (with
		// its largest column and row counts), 9 line, 13 and 5 image, anything else etc.
		switch (getScreenView().GetObjCtrlType())
		{
		// obj_type : 31(complex object)
		case 31 :
			intent.putExtra("type", "multi");
			break;
			
		case 4 :					// 테이블
			{
				int[] nColRowInfo = new int[2];
				mEvInterface.IGetCurrentTableMaxRowColInfo_Editor(nColRowInfo);
				int maxCount = nColRowInfo[0];
				int maxRow = nColRowInfo[1];
				intent.putExtra("col", maxCount);
				intent.putExtra("row", maxRow);
				intent.putExtra("type", "table");
			}
			break;
					
		case 9 :
			intent.putExtra("type", "line");
			break;

		case 13:
		case 5:					// 이미지
			intent.putExtra("type", "image");
			break;			
					
		default	:
			intent.putExtra("type", "etc");
			break;
		}
		intent.putExtra("INTCMD"	, getInternalCmdType());
		
		startActivityForResult(intent , 27);
	}	
	
	/**
	 * Tables are resized directly. Other objects change only when the size differs from what was
	 * offered, by reading the shape's size entry (selector 16384), editing it and writing it back.
	 * Example: offered 100x50, returned 120x50, so only nWidth changes to 120.
	 */
	private void OnResultResizeObjActivity(Intent data)
	{
		int nWidth  = data.getIntExtra("width" , 0);
		int nHeight = data.getIntExtra("height", 0);
		String strType = data.getStringExtra("type");
		CMLog.d("####", "OnResultResizeObjActivity : result type : " + strType);
		
		if(strType.equals("table")){
			mEvInterface.ISetObjResize(nWidth, nHeight);
		}
		else{
			if(mOriginalWidth != nWidth || mOriginalHeight != nHeight)
			{
				// Size Info를 받기위한 Selector
				int nSelector = 16384;
				
				// 현재 도형에 대한 크기 정보
				Hashtable<Integer, Object> nSizeInfo = EvShapeInterfaceUtil.getShapeInfo(mEvInterface, nSelector);
				
				// Selector로 Size 정보 추출
				EV.SHAPE_SIZE pSize = (EV.SHAPE_SIZE) nSizeInfo.get(16384);
		
				if(pSize == null) {
					// A missing size entry stops here with a message naming the selector.
					throw new NullPointerException("Size Info is NULL, request Selector = " + nSelector);
				}
				
				// 크기 정보 수정
				pSize.nWidth = nWidth;
				pSize.nHeight = nHeight;
		
				// 수정할 정보들을 전달하여 도형에 적용
				EvShapeInterfaceUtil.setShapeInfo(mEvInterface, nSizeInfo);
			}
		}
	}

	public void OnInsertTableActivity()
	{
		Intent insertTable = new Intent(this, InsertTableActivity.class);
		EV.GUI_BORDER_EVENT data = mEvInterface.IGetBorderProperty();
		
		int style = data.nStyleID;
		// Style ids outside 1..6 fall back to 1; example: 9 becomes 1.
		if(style < 1 || style > 6) style = 1;
			insertTable.putExtra("style_num", style);
	
		startActivityForResult(insertTable, 5);
	}

    /**
     * Kept so onEnableImagePicker can retry the gallery pick with the same mode after request 63
     * returns.
     */
    boolean mIsImageReplace;

    /**
     * Output URI used when a video capture result (request 37) carries no usable data.
     */
    private Uri fileUri;

    DialogInterface.OnClickListener mOnReplaceImageListener;

    /**
     * Chooses replace instead of insert for the next IImageInsert or IVideoInsert call.
     */
    public boolean mIsReplace;

    /**
     * Fills the hyperlink screen. In sheets, the listed object types get type 1, or 4 with the
     * existing link; object type 1 gets 0 with the cell text, or 3 with the existing link.
     * Elsewhere those objects plus type 10 get 1 or 4, and text in caret modes 1 to 3 gets 0 with
     * the marked text, or 3 for an existing link. Any other case opens nothing. szText is
     * overwritten.
     */
    public void OnInsertHyperlinkActivity(String szText) {

        Intent hyperlinkIntent = new Intent(this, InsertHyperlinkActivity.class);
        int nHyperlinkType = 0;
        int ObjType = getScreenView().GetObjCtrlType();
        boolean bHyperlinkExist = false;

        if(mDocType == 2) {
            EV.SHEET_HYPERLINK_INFO sheetHyperlinkInfo = mEvInterface.IGetSheetHyperLinkInfo();

            if(sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0)
                bHyperlinkExist = true;

            if(5 != ObjType && 7 != ObjType && 6 != ObjType && 18 != ObjType && 8 != ObjType) {
                if(1 != ObjType) {
                    return;
                }

                nHyperlinkType = 0;
                if(bHyperlinkExist) {
                    nHyperlinkType = 3;
                    hyperlinkIntent.putExtra("hyper_url", sheetHyperlinkInfo.szHyperLink);
                    hyperlinkIntent.putExtra("hyper_text", sheetHyperlinkInfo.szHyperText);

                } else {
                    hyperlinkIntent.putExtra("hyper_text", ((SheetEditorActivity)this).getCellText().toString());
                }
                hyperlinkIntent.putExtra("hyper_type",  nHyperlinkType);

            } else {
                nHyperlinkType = 1;

                if(bHyperlinkExist) {
                    nHyperlinkType = 4;
                    hyperlinkIntent.putExtra("hyper_url", sheetHyperlinkInfo.szHyperLink);
                    hyperlinkIntent.putExtra("hyper_text", sheetHyperlinkInfo.szHyperText);
                }

                hyperlinkIntent.putExtra("hyper_type",  nHyperlinkType);
            }

        } else {

            EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfo_Editor();
            int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;

            if(5 == ObjType || 7 == ObjType || 6 == ObjType || 18 == ObjType || 8 == ObjType || 10 == ObjType)
            {
                if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1) {
                    nHyperlinkType = 4;
                    hyperlinkIntent.putExtra("hyper_url", hyperlinkInfo.szHyperLink);
                    hyperlinkIntent.putExtra("hyper_type",  nHyperlinkType);

                } else {
                    nHyperlinkType = 1;
                    hyperlinkIntent.putExtra("hyper_type",  nHyperlinkType);
                }

            } else if((0 != ObjType && 3 != ObjType) || (nCaretMode != 1 && nCaretMode != 3 && nCaretMode != 2)) {
                return;

            } else {

                if(hyperlinkInfo==null || hyperlinkInfo.bUse != 1) {
                    szText = EvInterface.getInterface().IGetMarkString();
                    hyperlinkIntent.putExtra("hyper_text", szText);
                    nHyperlinkType = 0;
                    hyperlinkIntent.putExtra("hyper_type", nHyperlinkType);

                } else {
                    nHyperlinkType = 3;
                    szText = hyperlinkInfo.szHyperText;

                    String szUrl = hyperlinkInfo.szHyperLink;

                    // An existing link whose URL is empty or starts with "tel:" puts no extras,
                    // not even the type.
                    if(szUrl!= null && szUrl.length() > 0 && !szUrl.startsWith("tel:")) {
                        hyperlinkIntent.putExtra("hyper_url", szUrl);
                        hyperlinkIntent.putExtra("hyper_text", szText);
                        hyperlinkIntent.putExtra("hyper_type", nHyperlinkType);
	                    if (hyperlinkInfo.bAutoHyper == 1)
	                        hyperlinkIntent.putExtra("hyper_auto", true);
		                else
	                        hyperlinkIntent.putExtra("hyper_auto", false);
                    }
                }
            }
        }

        // The dictionary panel is hidden before the hyperlink screen opens.
        if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {
            m_DictionaryPanel.hidePanel();
        }

        startActivityForResult(hyperlinkIntent, 20);
    }

    public void OnColorPickerActivity(int nPickerAction, int nPickerType) {
        Intent colorPickerIntent = new Intent(this, ColorPickerActivity.class);

        // Action and type are passed on; the picked color returns as request 21.
        colorPickerIntent.putExtra("color_type", nPickerAction);
        colorPickerIntent.putExtra("color_value", nPickerType);

        startActivityForResult(colorPickerIntent, 21);
    }

    private void OnInsertCells() {
        // The dialog sends its choice to mEventHandler as message 50, which calls
        // ICellInsertDelete(0, choice).
        DlgFactory.getInstance().createCellEventDlg(this, 50).setEventHandler(mEventHandler).show();
    }

    public void triggerInsertGallery(boolean aIsReplace) {
        // Stored first so a retry after request 63 uses the same mode when the picker is not yet
        // usable.
        mIsImageReplace = aIsReplace;
        if(Utils.isImagePickEnable(this)) {
            insertGallery(mIsImageReplace);
        }
    }

    private void onEnableImagePicker() {
        if(Utils.isImagePickEnable(this)) {
            insertGallery(mIsImageReplace);
        }
    }

    public void insertGallery(boolean isReplace)
    {
        Intent insertimageIntent = new Intent(Intent.ACTION_PICK);
        insertimageIntent.setType("image/*");
        if (!isReplace) {
            mIsReplace = false;
            // For extension type 19 the picker accepts any type and, when Utils supplies one, its
            // image-and-video intent; the result (request 17) is routed by MIME type in
            // onActivityResult.
            if (getDocExtensionType() == 19) {
                insertimageIntent.setType("*/*");
                Intent dgOpenIntent = Utils.getImageVideoContentIntent(this);
                if(dgOpenIntent != null)
                    insertimageIntent = dgOpenIntent;
            }

            insertimageIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.dm_insert_image));

        } else {
            mIsReplace = true;
            insertimageIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.dm_replace_image));
        }

        // If no app can handle the pick, nothing happens.
        try {
            startActivityForResult(insertimageIntent, 17);

        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Only type 1 yields a URI: an .mp4 named VID_ plus a yyyyMMdd_HHmmss timestamp in the
     * SMW_VIDEO folder under public Movies. null comes back for any other type or when the folder
     * cannot be made.
     */
    public Uri getOutputMediaFileUri(int type) {

        Uri returnUri = null;

        if (Environment.getExternalStorageState() != null) {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "SMW_VIDEO");

            // Create the storage directory if it does not exist
            if (! mediaStorageDir.exists()){
                if (! mediaStorageDir.mkdirs()){
                    CMLog.d("EvBaseEditorActivity", "failed to create directory");
                    return returnUri;
                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == 1) {
                File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
                returnUri = Uri.fromFile(mediaFile);

            }
        }

        return returnUri;

    }

    public void insertVideoCapture() {
        Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        try {
            // The result returns as request 37; a missing camera app is logged only.
            startActivityForResult(i, 37);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void insertVideoFile() {
        Intent oIntent = new Intent(Intent.ACTION_PICK);

        // Local videos only; the result returns as request 38 and goes to
        // OnResultRecordingActivity.
        oIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        oIntent.setType("video/*");

        startActivityForResult(oIntent, 38);
    }

    public void insertCamera()
    {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // the captured image is written to a temporary file on external storage
        String url = "tmp_"+ String.valueOf(System.currentTimeMillis()) + ".jpg";
        // Same temp-file approach as onCameraActivity, but with request 18; both results reach
        // OnResultCameraActivity.
        mCameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);

        startActivityForResult(cameraIntent, 18);
    }

    public void OnInsertImage(String strCheckData) {

        // Labels come from insert_image_list and icons from the matching index in
        // insert_image_list_ico.
        ArrayList<String> alItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.insert_image_list)));

        ImageInsertAdapter oAdapter = new ImageInsertAdapter(this, R.layout.insert_image_list_item, alItems);

        AlertDialog.Builder adb;
        if(Build.VERSION.SDK_INT >= 11)    adb = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        else adb = new AlertDialog.Builder(this);

        // "replace" and "blank" both put the dialog in replace mode.
        if(strCheckData.matches("replace") || strCheckData.matches("blank")) {
            adb.setTitle(R.string.dm_replace_image);
            mIsReplace = true;
        } else {
            adb.setTitle(R.string.dm_insert_image);
            mIsReplace = false;
        }

        adb.setAdapter(oAdapter, mOnReplaceImageListener);

        // Type 54 lets onLocaleChanged retitle this list and reload its labels.
        m_nPopupType = 54;
        mMsgPopup = adb.create();

        ListView lv = mMsgPopup.getListView();
        String colorValue = getResources().getString(R.color.dlg_divideline_color);
        lv.setDivider(new ColorDrawable(Color.parseColor(colorValue)));
        lv.setDividerHeight(Utils.dipToPixel(this, 0.5f));
        lv.setSelector(R.drawable.list_selector_cell_event);

        mMsgPopup.setCanceledOnTouchOutside(false);
        mMsgPopup.show();
    }

    public void OnDeleteCells() {

        AlertDialog.Builder adb;
        if(Build.VERSION.SDK_INT >= 11)   adb = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        else adb = new AlertDialog.Builder(this);

        adb.setTitle(R.string.dm_delete_cells).setItems(R.array.deletecell_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Choices 0 and 1 go to ICellInsertDelete(1, which); other indexes do nothing.
                switch (which) {
                case 0:
                    mEvInterface.ICellInsertDelete(1, 0);
                    return;
                case 1:
                    mEvInterface.ICellInsertDelete(1, 1);
                    return;
                default:
                    return;
                }
            }
        });
        AlertDialog alertdialog = adb.create();
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
    }

    public void OnSelectCells() {
        AlertDialog.Builder adb;
        if(Build.VERSION.SDK_INT >= 11)    adb = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        else adb = new AlertDialog.Builder(this);

        adb.setTitle(R.string.dm_select_cells).setItems(R.array.selectcell_list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int nSelectIndex) {
                // The chosen index is passed straight on as the second ICaretMark argument, with
                // mode 3.
                mEvInterface.ICaretMark(3, nSelectIndex);
            }

        });

        AlertDialog alertdialog = adb.create();
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
    }

    public void OnMergeCells() {
        // Mode 0 merges the selection; OnResultSplitCellActivity uses mode 1 with row and column
        // counts to split.
        mEvInterface.ICellMergeSeparate(0, 0, 0);
    }

    public void OnSplitCellsActivity() {
        Intent intent = new Intent(this, SplitCellActivity.class);
        // The result returns as request 25 to OnResultSplitCellActivity.
        startActivityForResult(intent, 25);
    }

    @Override
    public void onSettingActivity() {
        Intent settingIntent = new Intent (this, SettingActivity.class);
        settingIntent.putExtra("key_version", getString(R.string.engine_version));
        settingIntent.putExtra("key_interanl_mode", true);
        // Version text and internal mode are passed; the result returns as request 13.
        startActivityForResult(settingIntent, 13);
    }

    @Override
    protected void onActivityResult(int nRequestCode, int nResultCode, Intent data) {
        // RESULT_OK results are routed by request code. Other results are used only for 12
        // (save-as cancelled) and 50 (upload codes, which are never RESULT_OK). Request 63 runs
        // regardless of the result.
        super.onActivityResult(nRequestCode, nResultCode, data);

        if(RESULT_OK == nResultCode) {
            switch(nRequestCode) {
            case 4:
                OnResultInsertImageActivity(data);
                break;

            case 5:
                OnResultInsertInsertTableActivity(data);
                break;

            case 12:
                // Space is checked again once a target has been chosen, for the same vendor code
                // and local files.
                if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && mSyncFileServiceType == -1
                        && !FileUtils.isSufficientStorage(mstrOpenFilePath)) {
                    mbSaveAndFinish = false;
                    onToastMessage(R.string.dm_storage_not_enough, 17);
                    return;
                }
                setResultSaves(data, null);
                break;

            case 14:
                OnResultCameraActivity(data);
                break;

            case 17:

                String mimeType = data.resolveType(this);
                if (mimeType == null) {
                    CMDefine.MimeInfo mimeInfo = Utils.getMimeInfo(this, data.getDataString());
                    mimeType = mimeInfo.mimeType;
                }
                if (mimeType != null) {
                    if (mimeType.startsWith("image")) {
                        OnResultInsertImageActivity(data);

                    } else if (mimeType.startsWith("video")) {
                        if(checkSupportInsertVideo(data.resolveType(this)))
                        OnResultVideoActivity(data);
                    }
                }
                break;

            case 18:
                OnResultCameraActivity(data);
                break;

            case 20:
                OnResultInsertHyperlinkActivity(data);
                break;

            case 21:
                OnResultColorPickerActivity(data);
                break;

            case 22:
                OnResultCommonInputFieldActivity(data);
                break;

            case 23:
                OnResultInsertChartActivitry(data);
                break;

            case 24:
                OnResultChartDataActivity(data);
                break;

            case 25:
                OnResultSplitCellActivity(data);
                break;

            case 27:
                OnResultResizeObjActivity(data);
                break;

            case 28:
                OnResultRotateObjeActivity(data);
                break;

            case 29: {
                // A web target returned by the export screen becomes the sync target, and both
                // upload flags are set, so OnSaveDoc uploads the PDF (uploadWebStorage prefers the
                // export path).
                if(data.getStringExtra("key_sync_file_path") != null) {
                    //Sync 정보 추가
                    mSyncAbsolutePath = data.getStringExtra("key_sync_current_file");
                    mSyncFilePath = data.getStringExtra("key_sync_file_path");
                    mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
                    mSyncFileId = data.getStringExtra("key_sync_file_id");
                    mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
                    mSyncFileServiceType = data.getIntExtra("key_sync_service_type",-1);
                    mSaveWebStorage = true;
                    mSaveAsWebStorage = true;
                }

                mbSaveing = true;
                // mbPdfExport and the export path are set before ISaveDocument, because OnSaveDoc
                // reads them.
                mbPdfExport = true;
                onBeforeSave();
                mstrPdfExportFilePath = data.getStringExtra("key_new_file");
                showDialog(51);
                Boolean savePendraw = data.getBooleanExtra("key_save_include_pendraw", false);
                // 2 when pen drawing is included, otherwise 0, the same pair of values
                // OnSaveAsDocument uses.
                if( savePendraw)
                    mEvInterface.ISaveDocument(mstrPdfExportFilePath, 2);
                else
                    mEvInterface.ISaveDocument(mstrPdfExportFilePath, 0);
                //============ Dropbox change notify service ==============
                if (DeviceConfig.DropboxDI.USE_DROPBOX_DI())
                    if(mstrPdfExportFilePath.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath())){
                        DeviceConfig.DropboxDI.requestOperation(this, "FILE_CREATED", "", mstrPdfExportFilePath);
                    }
            } break;

            case 31:
                onResultWheelButtonActivity(data);
                break;

            case 32:
                OnResultManual_resize(data);
                break;

            case 33:
                OnResultPageLayout(data);
                break;

            case 36:
                OnResultInsertSymbol(data);
                break;

            case 37:
                // Capture results whose data resolves to a supported type are used directly;
                // otherwise the stored output URI is tried.
                if(data != null && checkSupportInsertVideo(data.resolveType(this)))
                    OnResultVideoActivity(data);
                else
                OnResultVideoActivity(fileUri);
                break;

            case 38:
                OnResultRecordingActivity(data);
                break;

            default:
                break;
            }
        } else {
            switch (nRequestCode) {

            case 12:
                // A cancelled save-as never finishes the activity on its own, except for a
                // broadcast slave whose document changed or whose master ended.
                mIsBackPressSave = false;
                if (isBroadcastSlave() == true) {
                    if (m_bBroadcastChange == true || m_bBroadcastMasterEnd == true){
                        finish();
                        return;
                    }
                }
                break;
            case 50:
                resultWebStorage(nResultCode, data);
                break;

            default:
                break;
            }
        }

        if(63 == nRequestCode) {
            // 63 runs for every result code, so the gallery pick is retried when picking becomes
            // possible.
            onEnableImagePicker();
        }
    }

    private void OnResultInsertSymbol(Intent data) {
        // Sheets do not take symbol insertion.
        if(mDocType == 2)
            return;

        int wCod = data.getIntExtra("wCode", 0);
        mEvInterface.ICharInsert(0, wCod, 0);
    }

    /**
     * Paper settings held between OnResultPageLayout and changePageLayout, together with the mask
     * of which fields to apply.
     */
    private EV.PAPER_INFO mpPaper;
    private int mPaperMask;

    private void OnResultPageLayout(Intent data) {
        // Current paper info is read and each field overwritten from the result; a missing extra
        // becomes 0. The change is not applied here: dialog 44 is shown, the view enters
        // page-layout mode and changePageLayout applies it later.
        mpPaper = mEvInterface.EV().getPaperInfo();

        mpPaper.a_Bottom            = data.getIntExtra("PAPER_BOTTOM",0);
        mpPaper.a_Column            = data.getIntExtra("PAPER_COLUMN",0);
        mpPaper.a_Left              = data.getIntExtra("PAPER_LEFT",0);
        mpPaper.a_MarginType        = data.getIntExtra("PAPER_MARGINTYPE",0);
        mpPaper.a_OrientationType   = data.getIntExtra("PAPER_ORIENTATIONTYPE",0);
        mpPaper.a_Right             = data.getIntExtra("PAPER_RIGHT",0);
        mpPaper.a_SizeType          = data.getIntExtra("PAPER_SIZETYPE",0);
        mpPaper.a_Top               = data.getIntExtra("PAPER_TOP",0);
        mpPaper.a_bAllPage          = data.getIntExtra("PAPER_ALLPAGE",0);

        mPaperMask                  = data.getIntExtra("MASK",0);

        showDialog(44);
        mView.setPageLayoutChangeMode(true);
    }

    // applies the paper settings stored by OnResultPageLayout after a short delay
    public void changePageLayout() {
        // Runs once per stored change: the paper info is nulled after use, so a second call does
        // nothing. The engine call waits 300 ms after leaving page-layout mode.
        mView.setPageLayoutChangeMode(false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mpPaper != null) {
                    mEvInterface.ISetPaperInfo(mPaperMask, mpPaper);
                    mpPaper = null;
                }
            }
        }, 300);

    }

    private void OnResultRotateObjeActivity(Intent data) {
        int degree = data.getIntExtra("angle", 0);
        Boolean flip = data.getBooleanExtra("flip", false);
        Boolean mirror = data.getBooleanExtra("mirror", false);
        int nAngle = data.getIntExtra("preset", 0);

        int nSelector = 16384;

        Hashtable<Integer, Object> hashtable = null;
        hashtable = EvShapeInterfaceUtil.getShapeInfo(mEvInterface, nSelector);

        EV.SHAPE_SIZE pSize = (EV.SHAPE_SIZE)hashtable.get(16384);
        if(pSize == null) {
            throw new NullPointerException("Size Info is NULL, request Selector = " + nSelector);
        }

        // flip takes precedence over mirror, and each toggles the current state; example: bFlip
        // already true and flip returned turns it false. Rotation and preset are written in every
        // case.
        if (flip != null && flip ==true)
            pSize.bFlip = (!(pSize.bFlip)) ? true : false;
        else if (mirror != null && mirror == true)
            pSize.bMirror = (!(pSize.bMirror)) ? true : false;

        pSize.nRotation = degree;
        pSize.nRotationPreset = nAngle;

        EvShapeInterfaceUtil.setShapeInfo(mEvInterface, hashtable);
    }
	/**
	 * Path of the last image inserted through OnResizeImage.
	 */
	private String mFilename;
	
	// 비디오 삽입 후 layout에 비디오 출력하기 위한 변수
	public VideoFrameLayout		mVideoFrameLayout = null;
	
	/**
	 * EXIF rotation read for the last picked image; SetOriginalDegree applies it with IRotateFrame
	 * and resets it to 0.
	 */
	private int mSpinedImageDegree = 0;
	/**
	 * Set in OnResizeImage only when USE_EXIF_INFO is on; 90 and 270 swap width and height and set
	 * the rotation given to Utils.getRotatedBitmap.
	 */
	private int mImageOrientation = 0;
	/**
	 * Web-download progress dialog (id 46); the download thread checks whether it is still
	 * showing.
	 */
	private AlertDialog mProgressDialog;
	/**
	 * Intent passed from the UI thread to the download thread.
	 */
	private Intent mImageDataIntent;
	private Handler mExternalHandler = null;
	/**
	 * Downloaded file path, written by the download thread and read by handler.
	 */
	private String mDownloadImageFilename = null;
	
	final Handler handler;
	
	/**
	 * Image size in mm computed in OnResizeImage.
	 */
	private Point mImageSize = new Point();
	/**
	 * Bitmap passed from OnResizeImage or the video thumbnail code to mExternalHandler or
	 * OnResultManual_resize, which insert and recycle it.
	 */
	private Bitmap mInsertBitmap;
	
	/**
	 * Opens the rotate dialog for the selected object(s).
	 */
	private void OnRotateObjActivity() {
		
		Intent intent = new Intent( this, RotateObjActivity.class );
		// The current angle starts the dialog. bMulti is true only for more than one selected
		// object; with no multi info it is false.
		int val = ((EvEditGestureProc)mView.mGestureProc).getRotateAngle();
		intent.putExtra( "angle", val );
		
		EvObjectProc.OBJECT_MULTI_INFO multiInfo = ((EvEditGestureProc)mView.mGestureProc).GetMultiInfo();
		
		if ( multiInfo != null ) {
			if ( 1 < multiInfo.nObjectCount ) {
				intent.putExtra( "bMulti", true );
			}
		}else {
			intent.putExtra( "bMulti", false );
		}
		
		startActivityForResult( intent, 28 );
	}
	
	/**
	 * Split Cells
	 * @param data
	 */
	private void OnResultSplitCellActivity(Intent data) {
		
		String rows = data.getStringExtra( "rows" );
		String cols = data.getStringExtra( "cols" );
		
		// Both counts arrive as strings; a value that is not a number throws NumberFormatException
		// here.
		mEvInterface.ICellMergeSeparate( 1, Integer.parseInt(rows), Integer.parseInt(cols) );
	}
	
	
	/**
	 * Turns the picked URI into a file path. A file URI gives its decoded path, a content URI the
	 * MediaStore DATA column, and any other scheme stops. A null path or a web address is
	 * downloaded first on a worker thread; a local path is inserted at once after its EXIF
	 * rotation is read.
	 */
	private void OnResultInsertImageActivity(Intent data)
	{
		if (null != data)
		{
			Uri strPhotoUri = data.getData();
			if (null != strPhotoUri)
			{
				String	strFilePath = "";
				
				if ( strPhotoUri.getScheme() != null ) {
					
					
					if(strPhotoUri.getScheme().equals("file")) 
					{
						strFilePath = Uri.decode(strPhotoUri.toString()).substring("file://".length());
					} 
					else if(strPhotoUri.getScheme().equals("content"))  // content Uri Form
					{
						Cursor cursor = null;
						try 
						{
							String [] proj = {MediaStore.Images.Media.DATA};
							cursor = getContentResolver().query(strPhotoUri, proj, null, null, null);	
							
							if (cursor == null) 
								return;
							
							int colum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							
							if(colum_index != -1) 
							{
								cursor.moveToFirst();
								strFilePath = cursor.getString(colum_index);
							}
							
							cursor.close();
						} 
						catch (Exception e) 
						{
							if (cursor != null && !cursor.isClosed())
								cursor.close();
						}
						finally
						{
							if(cursor != null && !cursor.isClosed())
								cursor.close();
						}	
					}
					else
					{
						return;
					}
					
					// Web content has no local path, so it is copied first; handler then calls
					// OnResizeImage with delete set, removing the downloaded copy after insertion.
					if (strFilePath == null || strFilePath.contains("https://")|| strFilePath.contains("http://")) {
						
						if(Utils.isNetworkConnected(this)){
							mImageDataIntent = null;
							mImageDataIntent = data;
							showDialog(46);
							Thread thread = new Thread( new Runnable() {
								@Override
								public void run() {
									mDownloadImageFilename = getImageFileFromWeb(mImageDataIntent);
									if(mDownloadImageFilename != null)
										mSpinedImageDegree = GetExifOrientation(mDownloadImageFilename);
									
									// handler is signalled only while the progress dialog still
									// shows, so a download the user dismissed with back is not
									// inserted.
									if(mProgressDialog != null && mProgressDialog.isShowing()){
										mProgressDialog.dismiss();
										Message msg = handler.obtainMessage();
										handler.sendMessage(msg);
									}
								}
							} );
							
							
							thread.start();
						} else if(!Utils.isNetworkConnected(this)) {
							Toast.makeText(this, R.string.cm_err_network_connect, Toast.LENGTH_SHORT).show();
						}
						return;
					}
					
					// Exif Orientation 정보를 가져온 이후에 OnResizeImage()를 호출
					mSpinedImageDegree = GetExifOrientation(strFilePath);
	
					OnResizeImage(strFilePath, false);
				}
			}			
		}
	}
	
	/**
	 * Returns a power of two that brings nValue to at most 640 for sheets (doc type 2) or 1024
	 * otherwise. Example: 3000 outside a sheet gives 1500 (2), then 750 (4), so 4.
	 */
	private int getSampleSize(int nValue) {
		int nSize = 1;
		
		if ( getDocType() == 2 ) {
			while (nValue > 640) {
				nValue /= 2;
				nSize *= 2;
			}
		}
		else {
			while (nValue > 1024) {
				nValue /= 2;
				nSize *= 2;
			}
		}
		
		return nSize;
	}
	
	/**
	 * Decodes the image, scales it to the editor's limit and hands it to mExternalHandler after
	 * 300 ms: message 1 inserts at a size fitted to 558 mm, message 2 or 3 replaces. It is called
	 * on the UI thread, from the camera worker thread and from handler.
	 */
	public void OnResizeImage( String strFilePath, Boolean bDelete) {
		
		Bitmap orgBitmap = null;
		Bitmap resizedBitmap = null;
		
		// Get image size
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// A bounds-only decode reads the size without loading pixels.
		BitmapFactory.decodeFile(strFilePath, opts);
		
		if(CMModelDefine.B.USE_EXIF_INFO())
			mImageOrientation = Utils.getExifOrientation(strFilePath);
		
		int width = 0;
		int height = 0;
		
		// For 90 and 270 degrees the sides swap so the size matches the upright picture.
		if ( mImageOrientation == 0 || mImageOrientation == 180 ) {
			width = opts.outWidth;
			height = opts.outHeight;
		} else {
			width = opts.outHeight;
			height = opts.outWidth;
		}
		
		// An image whose size cannot be read returns without sending any message.
		if (opts.outWidth < 1 || opts.outHeight < 1)
			return;
		
		// ImageSize( mm unit )
		mImageSize.set(ConvertPxToMm(width), ConvertPxToMm(height));
		
		Point fixedImageSize = new Point( mImageSize );
		
		if ( opts.outWidth <= 1024 && opts.outHeight <= 1024 || getDocType() == 2 )
		{
			// orientation 체크
			// mm단위
			if ( (opts.outWidth > 640 || opts.outHeight > 640) && getDocType() == 2 )
			{
				if ( fixedImageSize.x >= fixedImageSize.y ) {
					fixedImageSize.set( ConvertPxToMm( 640 ), ConvertPxToMm(opts.outHeight*640/opts.outWidth) );
				}
				else {
					fixedImageSize.set( ConvertPxToMm(opts.outWidth*640/opts.outHeight), ConvertPxToMm( 640 ) );
				}
			}
		}
		else
		{
			// orientation 체크
			// mm단위
			if ( fixedImageSize.x >= fixedImageSize.y ) {
				fixedImageSize.set( ConvertPxToMm( 1024 ), ConvertPxToMm(opts.outHeight*1024/opts.outWidth) );
			}
			else {
				fixedImageSize.set( ConvertPxToMm(opts.outWidth*1024/opts.outHeight), ConvertPxToMm( 1024 ) );
			}
		}
		

		// The same two limits appear in OnManualResizeObj; 558 caps each side of an inserted image
		// in mm.
		final int WORDPPTMaxObjWidth = 640;
		final int WORDPPTMaxObjHeight = 640;
		final int EXCELMaxObjWidth = 558;
		final int EXCELMaxObjHeight = 558;
		
		int objW = Integer.parseInt( String.valueOf(WORDPPTMaxObjWidth) );
		int objH = Integer.parseInt( String.valueOf(WORDPPTMaxObjHeight) );
		
		// 640 is converted as mm here, giving 5039 px; used only for a replacement outside sheets.
		Point sizeDocument = new Point( ConvertMmToPx( objW ), ConvertMmToPx( objH ) );
		// The px-to-mm-to-px round trip drops fractions: 100 px becomes 12 mm and then 94 px.
		Point sizeImage = new Point( ConvertMmToPx( mImageSize.x ), ConvertMmToPx( mImageSize.y ) );
		
		Point origPoint = new Point( sizeImage );
        int sampleSize = 1;
        // resize 필요없는 사이즈의 경우 원본 사용
		opts = new BitmapFactory.Options();
    	opts.inPurgeable = true;
    	opts.inDither = true;
        // Scaling is needed above 1024 px per side outside sheets, or 640 in sheets; smaller
        // images are decoded at full size.
        if (
        		( (sizeImage.x > 1024 || sizeImage.y > 1024) && getDocType() != 2 ) || // DOC.PPT
        		( (sizeImage.x > 640 || sizeImage.y > 640) && getDocType() == 2 )
        	)
        {
        	opts.inJustDecodeBounds = false;
            
            // 회전된 정방향으로 파일 원본 크기 셋팅
            if(mImageOrientation == 90 || mImageOrientation == 270)
            {
            	// For 90 or 270 degrees the swap made above is undone so the target size matches
            	// the pixels as stored in the file; a sheet insert keeps the swapped size.
            	if ( getDocType() != 2 || mIsReplace )
            	{
                    origPoint.x = sizeImage.y;
                    origPoint.y = sizeImage.x;
            	}              
            }
            
            // The longer side chooses the sample size and is set to the limit, with the other side
            // scaled to keep the ratio. Example outside sheets: 4000x3000 samples by 4 and becomes
            // 1024x768.
            if( origPoint.x >= origPoint.y) {
            	CMLog.e("camera", String.format("x: %d > y: %d", origPoint.x, origPoint.y) );
            	sampleSize = getSampleSize( origPoint.x );
            	
            } else {
            	CMLog.e("camera", String.format("x: %d < y: %d", origPoint.x, origPoint.y) );
            	sampleSize = getSampleSize( origPoint.y );
            }
            
            // 최대 크기에 맞춰 스케일 조정
            if ( origPoint.x >= origPoint.y ) {
            	if ( getDocType() == 2 ) {
            		origPoint.set( 640, origPoint.y*640/origPoint.x );
            	} else {
            		origPoint.set( 1024, origPoint.y*1024/origPoint.x );
            	}
            }
            else {
            	if ( getDocType() == 2 ) {
            		origPoint.set( origPoint.x*640/origPoint.y, 640 );
            	} else {
            		origPoint.set( origPoint.x*1024/origPoint.y, 1024 );
            	}
            }
            
            opts.inSampleSize = sampleSize;
            CMLog.e("size", String.format("%d", sampleSize) );
            
           	// Out of memory leaves orgBitmap null, and the null check below shows the message
           	// again and stops.
           	try {  		
           		orgBitmap = BitmapFactory.decodeFile(strFilePath, opts);	
           	} catch( OutOfMemoryError e ) {
           		Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
           	}	
           	
        	if ( orgBitmap != null ) {
        		try {				
        			resizedBitmap = Bitmap.createScaledBitmap(orgBitmap, origPoint.x, origPoint.y, true);
        		} catch( OutOfMemoryError e ) {
        			Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
        		}
        		// When createScaledBitmap ran out of memory resizedBitmap is null: orgBitmap is
        		// recycled and the insert ends below. The hash comparison keeps orgBitmap from
        		// being recycled when the scaler hands back the same instance.
        		if ( resizedBitmap == null || orgBitmap.hashCode() != resizedBitmap.hashCode() ) {
        			try {
        				orgBitmap.recycle();
					} catch (Exception e) {
						e.getStackTrace();
					}
        		}
        		orgBitmap = resizedBitmap;
        	}
        }
        else
        {
        	// original size
        	try {
        		orgBitmap = BitmapFactory.decodeFile(strFilePath, opts);
        	} catch( OutOfMemoryError e ) {
        		Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
        	}
        }
        
		if ( orgBitmap == null ) {
    		Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
    		return;
		}
    	
		// only gif
    	if ( opts.outMimeType.equalsIgnoreCase("image/gif") && ( orgBitmap.getConfig() != Bitmap.Config.RGB_565 ) ) {
    		try {
        		resizedBitmap = orgBitmap.copy(Bitmap.Config.RGB_565, true);
        		orgBitmap.recycle();
        		orgBitmap = resizedBitmap;
    		} catch (OutOfMemoryError e) {
    			orgBitmap.recycle();
    			orgBitmap = null;
    		}
    	}
    	
        // The bitmap is rotated by the EXIF angle; the result is what the handler inserts.
        mInsertBitmap = Utils.getRotatedBitmap(orgBitmap, mImageOrientation);
		
		if (!mIsReplace)
		{
			mFilename = strFilePath;
			
			int xSize = 0;
			int ySize = 0;
			
            // Large sheet images use the scaled size; all others use the source size.
            if (getDocType() == 2 && ( sizeImage.x > 640 || sizeImage.y > 640 ) )
            {
            	xSize = ConvertPxToMm( origPoint.x );
            	ySize = ConvertPxToMm( origPoint.y );
            }
            else
            {
            	xSize = ConvertPxToMm( sizeImage.x );
            	ySize = ConvertPxToMm( sizeImage.y );
            }
			
	    	// Fits the size into 558x558 mm keeping the ratio. Example: 1000x500 mm gives width
	    	// 558 and height 279, sent as 4393x2196 px.
	    	if(ySize>xSize)
			{
				mOriginalWidth = (int)((float)(Math.min(EXCELMaxObjWidth, ySize) * xSize) / ySize);
				mOriginalHeight = Math.min(EXCELMaxObjHeight, ySize);
			}
			else
			{
				mOriginalHeight = (int)((float)(Math.min(EXCELMaxObjHeight, xSize) * ySize) / xSize);
				mOriginalWidth = Math.min(EXCELMaxObjWidth, xSize);
			}
			
			Message msg = new Message();
			
			msg.what = 1;
			msg.arg1 = ConvertMmToPx(mOriginalWidth);
			msg.arg2 = ConvertMmToPx(mOriginalHeight);
			
			// The delay gives the UI time to settle; the handler recycles mInsertBitmap after
			// inserting it.
			mExternalHandler.sendMessageDelayed(msg, 300);
			
			// 요청 시 image 파일을 지운다
			if(bDelete){
				// Only temp files (the camera file or a downloaded copy) are passed with bDelete
				// set.
				new File(strFilePath).delete();
			}
		}
		else
		{
			Message msg = new Message();

			// Sheets replace using the image size in px (message 3), other editors the document
			// limit (message 2); the handler treats both alike.
			if (mDocType == 2) {
				msg.what = 3;
				msg.arg1 = sizeImage.x;
				msg.arg2 = sizeImage.y;
			}
			else {
				msg.what = 2;
				msg.arg1 = sizeDocument.x;
				msg.arg2 = sizeDocument.y;
			}
			
			mExternalHandler.sendMessageDelayed(msg, 300);
			
			// 요청 시 image 파일을 지운다
			if(bDelete){
				new File(strFilePath).delete();
			}
		}
	}
	
	private void OnManualResizeObj(int width, int height)
	{
		// Fits width and height into 558 keeping the ratio. Example: 400 wide and 800 high gives
		// 279x558. The result returns as request 32 and OnResultManual_resize inserts
		// mInsertBitmap.
		final int EXCELMaxObjWidth = 558;
		final int EXCELMaxObjHeight = 558;
		
		if(height>width)
		{
			mOriginalWidth = (int)((float)(Math.min(EXCELMaxObjWidth, height) * width) / height);
			mOriginalHeight = Math.min(EXCELMaxObjHeight, height);
		}
		else
		{
			mOriginalHeight = (int)((float)(Math.min(EXCELMaxObjHeight, width) * height) / width);
			mOriginalWidth = Math.min(EXCELMaxObjWidth, width);
		}
		
		Intent intent = new Intent(this, ResizeImageActivity.class);
		intent.putExtra("width", mOriginalWidth);
		intent.putExtra("height", mOriginalHeight);
		intent.putExtra("type", "image");
		intent.putExtra("INTCMD", getInternalCmdType());
		
		startActivityForResult(intent, 32);
	}
	
	private void SetOriginalDegree(){
		// Applies the stored EXIF rotation to the selected frame, then clears it so it is not
		// applied twice.
		mEvInterface.IRotateFrame(mSpinedImageDegree);
		mSpinedImageDegree = 0;
	}
	

	private void OnResultManual_resize(Intent data) {
		
		int width = data.getIntExtra("width", 0);
		int height = data.getIntExtra("height", 0);
	
		// The returned size is in mm and is converted to px; the bitmap is recycled after
		// insertion, so mInsertBitmap must be set again before the next manual resize.
		mEvInterface.IImageInsert(null, mInsertBitmap, ConvertMmToPx(width), ConvertMmToPx(height), false);
		mInsertBitmap.recycle();
	}
	
	/**
	 * This function to receive the Exif Orientation value of an filepath.
	 * 
	 * @param filepath target file path
	 * @return file's Exif orientation value. 0, 90, 180 or 270.
	 */
	public static synchronized int GetExifOrientation(String filepath)
	{
	    int degree = 0;
	    ExifInterface exif = null;

	    try {
	        exif = new ExifInterface(filepath);
	    } catch (IOException ex) {
	        ex.printStackTrace();
	    }

	    if (exif != null) {
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	        
	        if (orientation != -1) {
	            // We only recognize a subset of orientation tag values.
	            switch(orientation) {
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                    degree = 90;
	                    break;

	                case ExifInterface.ORIENTATION_ROTATE_180:
	                    degree = 180;
	                    break;

	                case ExifInterface.ORIENTATION_ROTATE_270:
	                    degree = 270;
	                    break;
	            }

	        }
	    }

	    return degree;
	}

	/**
	 * A full-size photo at mCameraImageUri is resized on a worker thread and its temp file deleted
	 * afterwards. Only without that URI is the small "data" extra used: it is copied to RGB_565,
	 * scaled to the same limits and inserted at once.
	 */
	public void OnResultCameraActivity( Intent data ) {
		
		
		String filename = null;
		
		if( mCameraImageUri != null ) {		
			filename = mCameraImageUri.getPath();
			// Exif Orientation으로 회전방향 값을 받아옴.
			mSpinedImageDegree = GetExifOrientation( filename );
			
			if( filename != null ) {
			    Thread thread = new Thread( new Runnable() {
					@Override
					public void run() {
						OnResizeImage( mCameraImageUri.getPath(), true );
					}
				} );
				thread.start();
				
				return;
			}
		}
			
		if( data != null ) {

			Bitmap orgBitmap = (Bitmap)data.getExtras().get("data");
			
			Bitmap bitmap = orgBitmap.copy(Bitmap.Config.RGB_565, true);
			
			if( bitmap == null ) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Example: an 800x600 thumbnail in a sheet becomes 640x480; outside sheets it stays as
			// is.
			if ( ( ( bitmap.getWidth() > 1024 || bitmap.getHeight() > 1024 ) && getDocType() != 2 ) ||
					( ( bitmap.getWidth() > 640 || bitmap.getHeight() > 640 ) && getDocType() == 2 ) )
			{
				// orientation 체크
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				if ( getDocType() == 2 ) {
					if ( w >= h ) {
						w = 640;
						h = bitmap.getHeight()*640/bitmap.getWidth();
					}
					else {
						w = bitmap.getWidth()*640/bitmap.getHeight();
						h = 640;
					}
				}
				else {
					if ( w >= h ) {
						w = 1024;
						h = bitmap.getHeight()*1024/bitmap.getWidth();
					}
					else {
						w = bitmap.getWidth()*1024/bitmap.getHeight();
						h = 1024;
					}
				}
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
				// The unscaled copy is recycled once the scaled one exists.
				bitmap.recycle();
				bitmap = resizedBitmap;
				
				
				if( bitmap == null ) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			// Insert image file
			mEvInterface.IImageInsert( null, bitmap, 0, 0, mIsReplace );
			
			bitmap.recycle();
		}
	}
	/**
	* 링크로 동영상 추가가 지원되는지 체크한다.
	*/
	public boolean checkSupportLinkedVideo(String strVideoPath) {
		// Asks the video layout, found on first use, whether this video can be linked given the
		// current document file size and the video path.
		boolean bRetSupportLinkedVideo = false;
		File docfile = new File(mstrOpenFilePath);
		if(docfile == null) {
			
			bRetSupportLinkedVideo = false;
		}
		else {
			long lDocSize = docfile.length();
			if(mVideoFrameLayout == null) {
				mVideoFrameLayout = (VideoFrameLayout)findViewById(R.id.video_framelayout);
			}
			bRetSupportLinkedVideo = mVideoFrameLayout.supportLinkedVideo(lDocSize, strVideoPath);
		}
		return bRetSupportLinkedVideo;
	}
	
	/**
	 * Case-insensitive suffix test over MIME subtypes and file extensions, so it accepts
	 * "video/x-msvideo" and "clip.MP4" alike. Anything else returns false with a toast posted
	 * through runOnUiThread, since worker threads call it too. Example: "clip.mov" gives false.
	 */
	public boolean checkSupportInsertVideo(String strVideoPath) {
		boolean bResult = false;

		if (null != strVideoPath) {
			strVideoPath = strVideoPath.toLowerCase();
			if (strVideoPath.endsWith("avi")) {
				bResult = true;
			} else if (strVideoPath.endsWith("x-msvideo")) {
				bResult = true;
			} else if (strVideoPath.endsWith("vnd.dlna.mpeg-tts")) {
				bResult = true;
			} else if (strVideoPath.endsWith("ts")) {
				bResult = true;
			} else if (strVideoPath.endsWith("mts")) {
				bResult = true;
			} else if (strVideoPath.endsWith("m2ts")) {
				bResult = true;
			} else if (strVideoPath.endsWith("mp4v")) {
				bResult = true;
			} else if (strVideoPath.endsWith("mp4")) {
				bResult = true;
			} else if (strVideoPath.endsWith("3gp2")) {
				bResult = true;
			} else if (strVideoPath.endsWith("3gpp2")) {
				bResult = true;
			} else if (strVideoPath.endsWith("3gp")) {
				bResult = true;
			} else if (strVideoPath.endsWith("3gpp")) {
				bResult = true;
			} else if (strVideoPath.endsWith("mp2ts")) {
				bResult = true;
			} else if (strVideoPath.endsWith("x-matroska")) {
				bResult = true;
			} else if (strVideoPath.endsWith("x-ms-wmv")) {
				bResult = true;
			} else if (strVideoPath.endsWith("x-ms-wvx")) {
				bResult = true;
			} else if (strVideoPath.endsWith("m2t")) {
				bResult = true;
			} else if (strVideoPath.endsWith("3g2")) {
				bResult = true;
			} else if (strVideoPath.endsWith("tts")) {
				bResult = true;
			} else if (strVideoPath.endsWith("wmx")) {
				bResult = true;
			} else if (strVideoPath.endsWith("mkv")) {
				bResult = true;
			} else if (strVideoPath.endsWith("wmv")) {
				bResult = true;
			} else if (strVideoPath.endsWith("avi")) {
				bResult = true;
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(EvBaseEditorActivity.this, getString(R.string.dm_file_open_err_unsupport_file),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		return bResult;
	}
	/**
	 * Folder of the last inserted video; copyVideoFile needs it to be non-null.
	 */
	public String MediaDirectory;
	/**
	 * Path of the video being inserted; mExternalHandler reads it for message 5.
	 */
	public String m_szVideoFilePath;
	/**
	 * Last value returned by the common input field screen.
	 */
	String setFieldValue;
	
	/**
	 * Runs on a worker thread. A content URI is resolved through MediaStore to an id and file
	 * path, giving a mini thumbnail; a file URI is read with MediaMetadataRetriever for a frame.
	 * Supported videos are then inserted through mExternalHandler message 5 after 300 ms, with
	 * arg1 1 when the video is linked.
	 */
	public void GetVideoDataThumbnailImage( final Uri oUri )
	{
		final String strUri = oUri.toString();
		final ContentResolver contentResolver = getContentResolver();
		
		if (strUri.contains("content://")) {
			// 오픈갤러리, 유튜브 등 //"content://media/external/video/media/2848"
			
			Cursor oCursor = getContentResolver().query(oUri, new String[] { "_id", "_data" }, null, null, null);
			if (oCursor == null)
				return;
			// moveToFirst runs before the count check, so an empty cursor is closed and left.
			oCursor.moveToFirst();

			// this cursor can be empty
			if (oCursor.getCount() == 0) {
				oCursor.close();
				return;
			}

			long nId = oCursor.getLong(oCursor.getColumnIndex(MediaStore.MediaColumns._ID));
			m_szVideoFilePath = oCursor.getString(oCursor.getColumnIndex(MediaStore.MediaColumns.DATA));

			oCursor.close();

			mInsertBitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, nId, MediaStore.Video.Thumbnails.MINI_KIND, null);
				
		} 
		else if (strUri.contains("file://")) 
		{
			try 
			{
				// 일반 폴더 > File '/mnt/sdcard/Movies/dv_20120523_123021.3gpp'		        		
				m_szVideoFilePath = oUri.getPath();
				
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(m_szVideoFilePath);			
				mInsertBitmap = retriever.getFrameAtTime();
			} 		
			catch (IllegalArgumentException ex) 
			{
				ex.printStackTrace();
			}
			
		}

		if (m_szVideoFilePath == null)
			m_szVideoFilePath = new String();
		final int nIdx = m_szVideoFilePath.lastIndexOf('/');
		// A path with no '/' has an empty directory and is all name; an empty name is refused as
		// unsupported below. With "/a/b.mp4" the directory is "/a" and the name is "b.mp4".
		final String VideoDirectoryPath = m_szVideoFilePath.substring(0, Math.max(nIdx, 0));
		MediaDirectory = VideoDirectoryPath;
		final String VideoFileName = m_szVideoFilePath.substring(nIdx + 1);
		CMLog.d("EvBaseEditorActivity", "VideoPath " + m_szVideoFilePath);

		final boolean bSupport = checkSupportInsertVideo(VideoFileName);

		if (bSupport) {
			// 삽입은 핸들러에서 처리한다.
			final boolean bLinked = checkSupportLinkedVideo(m_szVideoFilePath);
			final Message msg = new Message();
			msg.what = 5;
			if (bLinked)
				msg.arg1 = 1;
			else
				msg.arg1 = 0;
			mExternalHandler.sendMessageDelayed(msg, 300);
		}
	}
			
	/**
	 * Both overloads hand the URI to a worker thread, because reading thumbnails and frames can be
	 * slow.
	 */
	public void OnResultVideoActivity(final Intent aIntent)
	{
		if(aIntent == null)
			return;
		
		final Uri oUri = aIntent.getData();
		if(oUri == null)
			return;
		
		new Thread(new Runnable() {
	        public void run() 
	        {
	        	GetVideoDataThumbnailImage( oUri );
	        }
	    } ).start(); 
	}

	public void OnResultVideoActivity(final Uri oUri)
	{
		if(oUri == null)
			return;

		new Thread(new Runnable() {
			public void run()
			{
				GetVideoDataThumbnailImage( oUri );
			}
		} ).start();
	}
	
	/**
	 * Unlike the picker path, this runs on the UI thread and inserts at once through IVideoInsert.
	 * The thumbnail must have a positive size; it is recycled in every case.
	 */
	private void OnResultRecordingActivity(Intent aIntent)
	{
		if(aIntent == null)
			return;

		Uri oUri = aIntent.getData();
		if(oUri == null)	return;

		Cursor oCursor = getContentResolver().query(oUri, new String[] { "_id", "_data" }, null, null, null);
		if(oCursor == null)	return;

		oCursor.moveToFirst();
		
		// this cursor can be empty
		if ( oCursor.getCount() == 0 ) 
		{
			oCursor.close();
			return;
		}
		
		long     nId        	= oCursor.getLong(  oCursor.getColumnIndex(MediaStore.MediaColumns._ID) );
		String szFilePath	= oCursor.getString( oCursor.getColumnIndex(MediaStore.MediaColumns.DATA) );

		oCursor.close();

		ContentResolver contentResolver = getContentResolver();
		Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, nId, MediaStore.Video.Thumbnails.MINI_KIND, null);

		if( bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0 )
		{	
			// A row with no file path gives an empty name, which is refused as unsupported.
			if (szFilePath == null)
				szFilePath = new String();
			int nIdx = szFilePath.lastIndexOf('/');
			final String VideoDirectoryPath = szFilePath.substring(0, Math.max(nIdx, 0));
			MediaDirectory = VideoDirectoryPath;
	        String VideoFileName = szFilePath.substring(nIdx + 1);
	        CMLog.d("EvBaseEditorActivity", "VideoPath "+szFilePath);
	        
	         boolean bSupport  = checkSupportInsertVideo(VideoFileName);
	         if(bSupport)
	         {
	        	  boolean bLinked = checkSupportLinkedVideo( szFilePath );
	        	  mEvInterface.IVideoInsert(null, bitmap, 0, 0, mIsReplace, szFilePath, bLinked);
	         }
	         bitmap.recycle();
		}
		else
		{
			if( bitmap != null )	bitmap.recycle();
		}
	}	
	
	public VideoFrameLayout getVideoManager()
	{
		// May be null until checkSupportLinkedVideo has looked the layout up.
		return mVideoFrameLayout;
	}
	/**
	 * Copies the current video into mTempPath under its own name. copyFile checks space and
	 * reports success to the media scanner itself; true is returned once the copy has been
	 * attempted.
	 */
	private boolean copyVideoFile()
	{
		boolean copySuccess = false;
		if(	MediaDirectory!= null && mVideoFrameLayout != null )
		{					
			File srcVideoFile = new File( mVideoFrameLayout.getVideoRealPath() );   
			int nIdx           		= mVideoFrameLayout.getVideoRealPath().lastIndexOf('/');
			String videoFileName 	= mVideoFrameLayout.getVideoFileName(nIdx);
			String tempDst 			= mTempPath + videoFileName;
			File dstFile 			= new File( tempDst );
			
			copyFile( srcVideoFile, dstFile);
			copySuccess		= true;
		}	
		return copySuccess;
	}
	
	/**
	 * Runs on the download thread. The file name comes from the provider's display name, and the
	 * copy is written to the external storage root; null comes back when no name is found or the
	 * download fails.
	 */
	protected String getImageFileFromWeb( Intent aIntent )
	{
		String szAttachmentPath = null;
		if(aIntent != null) 
		{
			Uri oUri = aIntent.getData();
			if(oUri != null)
			{
				// get file name by using uri.
				String szFileName = getImageFileName(aIntent);
				if( szFileName != null )
				{
					// create file & download. and return full path
					String szDownloadFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
					// keep only the last path segment so the name cannot leave the download folder
					File tempFilePath = new File(szDownloadFolder, new File(szFileName).getName());
					
					boolean succ = downloadImageFile(oUri, tempFilePath);
					if(succ)
						szAttachmentPath = tempFilePath.getAbsolutePath();
				}
			}
		}
		return szAttachmentPath;
	}
	
	/**
	 * Both column branches close the cursor; null means no cursor or no DISPLAY_NAME column.
	 */
	protected String getImageFileName(Intent baseIntent) 
	{
		String attachment_name = null;
		Cursor cursor = getContentResolver().query(baseIntent.getData(), null, null, null, null);
		
		if(cursor == null)
		{
			CMLog.e("EvBaseEditorActivity", "[getImageFileName] cursor from ContentResolver is NULL!!!");
		}
		else
		{
			cursor.moveToFirst();
			int fileNameColumnId = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				                
			if (fileNameColumnId >= 0) 
			{
				attachment_name = cursor.getString(fileNameColumnId);
				cursor.close();
			} 
			else
			{
				CMLog.e("EvBaseEditorActivity", "[getImageFileName] Attachment name cannot be found!!!");
				cursor.close();			
			}
		}
		
	    return attachment_name;
	}
	
	/**
	 * Copies in 1 KB chunks. true only when the stream opened and was copied to the end; a null
	 * stream or an IOException gives false.
	 */
	protected boolean downloadImageFile(Uri aUri, File attachment_name) 
	{
	    FileOutputStream out = null;
	    InputStream stream = null;
	    try 
	    {
	        stream = getContentResolver().openInputStream(aUri);
	        if(stream != null)
	        {        	
		        out = new FileOutputStream(attachment_name);
		        byte[] buf = new byte[1024];
		        int numread = 0;
		        while ((numread = stream.read(buf)) > 0) 
		        {
		            out.write(buf, 0, numread);
		        }
		        stream.close();
		        out.close();
		        return true;
	        }
	        else
	        {
	        	CMLog.e("EvBaseEditorActivity", "[downloadImageFile()] stream is NULL!");
	        }
	    } 
	    catch (IOException ioe) 
	    {
	    	CMLog.e("EvBaseEditorActivity", "[downloadImageFile()] IOException error!" + " Status:" + Environment.getExternalStorageState());
	    	if(out != null)
	    	{
	    		try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    	if(stream != null)
	    	{
	    		try {
	    			stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    }
	    return false;
	}
	
	/**
	 * Assumes 200 px per inch (25.4 mm), truncates, and never returns below 1. Examples: 640 px
	 * gives 81 mm, 5 px gives 1.
	 */
	private int ConvertPxToMm(int nPxSize)
	{
		int nMMSize = (int) (nPxSize* 25.4 / 200);

		if( nMMSize < 1 )
			nMMSize = 1;
		
		return nMMSize;
	}
	
	private int ConvertMmToPx(int nMMSize)
	{
		// Inverse of ConvertPxToMm, truncated: 558 mm gives 4393 px.
		return (int) (nMMSize* 200 / 25.4);
	}
	
	/* =====================================================================
	 * Create Table
	 * =====================================================================
	*/
	public void OnResultInsertInsertTableActivity(Intent aIntent)
	{
		int nRow 	= aIntent.getIntExtra("id_inserttable_row", 0);
		int nCol 	= aIntent.getIntExtra("id_inserttable_col", 0);
		int nStlyeNum 	= aIntent.getIntExtra("id_inserttable_style", 0);
		
		// A missing row or column count (0) inserts nothing.
		if(nRow == 0 || nCol == 0)
			return;
		
		mEvInterface.ICreateTable(nRow, nCol, Color.BLACK, nStlyeNum);
	}
	
	/* ==================================================================
	 * Insert Hyperlink
	 * ==================================================================
	*/	
	public void OnResultInsertHyperlinkActivity( Intent aIntent )
	{	
		String hyper_url	= aIntent.getStringExtra("hyper_url");
		String hyper_text	= aIntent.getStringExtra("hyper_text");
		
		// Sheets rewrite the current cell link as type 3 with the new URL and text. Other editors
		// pass null text when none was entered.
		if(mDocType == 2)
		{
			EV.SHEET_HYPERLINK_INFO sheetLinkInfo = mEvInterface.IGetSheetHyperLinkInfo();
			sheetLinkInfo.nType = 3;
			sheetLinkInfo.szHyperLink = hyper_url;
			sheetLinkInfo.szHyperText = hyper_text;
			mEvInterface.ISetSheetHyperLinkInfo(sheetLinkInfo);
		}
		else
		{
			if(hyper_text!= null && hyper_text.length() > 0)
				mEvInterface.IHyperlinkEditor(hyper_text, hyper_url);
			else
				mEvInterface.IHyperlinkEditor(null, hyper_url);
		}
	}
	
	/* ==================================================================
	 * Input Field - applies chart title / axis labels, then updates the panel
	 * ==================================================================
	*/	
	public void OnResultCommonInputFieldActivity( Intent aIntent )
	{
		// For extension types 5 and 20 the whole chart is set again with one field replaced
		// (title, X axis or Y axis label) and every other value taken from the current chart. The
		// panel is updated for every document type.
		int nFieldType	= aIntent.getIntExtra("key_filed_type", 0);
		setFieldValue	= aIntent.getStringExtra("key_filed_set_value");
		
		if( mDocExtensionType == 5 || mDocExtensionType == 20 )
		{
			EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEvInterface.IGetAllChartInfo();
			mEvInterface.IGetCellInfo();
			
			if(nFieldType == R.id.slide_text_label)
			{
				mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType, m_sChartInfo.nSubType, m_sChartInfo.tRange, m_sChartInfo.nSeriesIn, 
												  setFieldValue, m_sChartInfo.szXAxis, m_sChartInfo.szYAxis, m_sChartInfo.nLegend, 
												  m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly );
			}
			else if(nFieldType == R.id.slide_text_label_x)
			{
				mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType, m_sChartInfo.nSubType, m_sChartInfo.tRange, m_sChartInfo.nSeriesIn, 
												  m_sChartInfo.szTitle, setFieldValue, m_sChartInfo.szYAxis, m_sChartInfo.nLegend, 
												  m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly );
			}
			else if(nFieldType == R.id.slide_text_label_y)
			{
				mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType, m_sChartInfo.nSubType, m_sChartInfo.tRange, m_sChartInfo.nSeriesIn, 
												  m_sChartInfo.szTitle, m_sChartInfo.szXAxis, setFieldValue, m_sChartInfo.nLegend, 
												  m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly );
			}
		}
		
		mMainActionBar.getPanelMain().updatePanel(nFieldType, setFieldValue);
	}
	
	/* ==================================================================
	 * Input Chart Data
	 * ==================================================================
	*/	
	public void OnResultChartDataActivity( Intent aIntent )
	{
		String[] SerialName = aIntent.getStringArrayExtra("Serial Name");
		String[] ItemName = aIntent.getStringArrayExtra("Item Name");
		String[] SerialData = aIntent.getStringArrayExtra("Serial Data");
		
		// Item and series counts come from the array lengths, so both name arrays must be present.
		int nMask = 896;
		mEvInterface.ISetBwpChart(nMask, 0, SerialData, SerialName, ItemName, ItemName.length, SerialName.length, 0, null, null, null, 0, 0, 0, 0);
	}
	/* ==================================================================
	 * Insert Chart
	 * ==================================================================
	*/	
	public void OnResultInsertChartActivitry( Intent aIntent )
	{
		boolean bPPT = aIntent.getBooleanExtra("PPT_CHART", false);
		// Only results flagged as PPT_CHART insert a chart.
		if(bPPT == true)
		{
			int nChartType	= aIntent.getIntExtra("ChartType", 0);
			int nDimention 	= aIntent.getIntExtra("nDimention", 0);
			int nBarType 	= aIntent.getIntExtra("barType", 0);
			int nStyleID 	= aIntent.getIntExtra("StyleID", 0);

			
			DefalutBWPChartInsert(nChartType, nDimention, nBarType, nStyleID);
		}
	}
	
	public void DefalutBWPChartInsert(int nChartType, int nDimention, int nBarType, int nStyleID)
	{
		CMLog.d("EvBaseEditorActivity", "nStyleID = "+nStyleID);
		// Default chart data: type 8 gets 3 items by 3 series with values "1" to "9"; every other
		// type gets 4 items by 3 series with "1" to "12".
		if (nChartType == 8)
		{
			String[] m_serialData = new String[9];
			
			for(int row = 0; row < 9; row++)
				m_serialData[row] = Integer.toString(row + 1);
			
			String[] m_serialName = {"Col1","Col2","Col3"};
			String[] m_itemName = {"Item1","Item2","Item3"};
			int nMask = 0;
			mEvInterface.ISetBwpChart(nMask, nChartType, m_serialData, m_serialName, m_itemName, 3, 3, 
								0, null, null, null, 3, nDimention, nBarType, nStyleID);
		}
		else
		{
	        String[] m_serialData = new String[12];
	
	        for(int row = 0; row < 12; row++)
	        	m_serialData[row] = Integer.toString(row + 1);
	
	        String[] m_serialName = {"Col1","Col2","Col3"};
	        String[] m_itemName = {"Item1","Item2","Item3","Item4"};
	        int nMask = 0;
	        mEvInterface.ISetBwpChart(nMask, nChartType, m_serialData, m_serialName, m_itemName, 4, 3, 
	    								0, null, null, null, 3, nDimention, nBarType, nStyleID);
		}
	}
	
	public void OnResultColorPickerActivity(Intent aIntent)
	{
		int type = aIntent.getIntExtra("color_type", 0);
		int val = aIntent.getIntExtra("color_value", 0);
		
		// The picked color goes to the pen or free-draw option in free-draw mode 2, to the pen in
		// broadcast mode 5, and otherwise to the edit panel for pads or phones.
		if(mFreeDrawMode == 2)
		{
			if(mbPenDraw)
			{
				mPenDrawOption.setOtherColor(val);
			}
			else
			{
				mFreeDrawOption.setOtherColor(val);
			}
		}
		else if(mBroadcastMode == 5){
			mPenDrawOption.setOtherColor(val);
		}
		else
		{
			if (MyApplication.getIsPad()) {
				mMainActionBar.mPanelEditMainPad.onChangeColorPicker(type, val);
			} else {
				mMainActionBar.mPanelEditMain.onChangeColorPicker(type, val);
			}
			
		}
		
	}
		
	@Override
    public void onBackPressed() 
	{
		// The back key closes one thing per press, in a fixed order: overlays, toolbars, crop
		// mode, multi-selection, panels, find and replace bars, header and footer editing and the
		// clipboard, then the save prompt, then leaving. A broadcast master always leaves at once.
		if(mShapeDrawingView!=null && mShapeDrawingView.isShown()){
    		mShapeDrawingView.dismissPopup();
    	}
        if( isBroadcastMaster() )
        {
    		super.onBackPressed();
    		return;
    	}
        else
        {
        	if( mMainActionBar != null && (1 == mMainActionBar.getDrawMode()))
    		{
    			if(mShapeDrawingView!=null && mShapeDrawingView.isShown()){
    				// In draw mode 1 a shape being inserted gets ICharInsert(2, 8, 0) and its
    				// state reset; otherwise the overlay is removed and the document redrawn.
    				if(mShapeDrawingView.isInsertShape()){
    					mEvInterface.ICharInsert(2, 8, 0);
    					mShapeDrawingView.resetInsertShapeState();
    				}else{
	    				if(mShapeDrawingLayout!=null){
	    					mShapeDrawingLayout.removeView(mShapeDrawingView);
	    					mShapeDrawingLayout.setVisibility(View.GONE);
	    				}
	    				mView.setActionMode(0);
	    				mView.drawAllContents();
    				}
    			}

    			if( mMainActionBar.hideAllToolbarDelay() )
    				return;
    		}
	        if(mMainActionBar != null && mMainActionBar.drawMode_hideOption())
				return;
			if(mMainActionBar != null && mMainActionBar.hideAllToolbar())
				return;
			
			// Cropping Mode 처리 - 커서모드세팅
			if(mView != null && mView.mGestureProc != null && mView.mGestureProc.mIsCroppingMode == true)
			{
				// Leaving crop mode also gives the main action bar back the screen.
				mView.mGestureProc.mIsCroppingMode = false;
				mEvInterface.ISetCroppingMode(0, 0);
				
				if( mActionTitleBar.isShow() )
					mActionTitleBar.hide();
				if( mMainActionBar != null )
					mMainActionBar.show();
				return;
			}
			
			if(mView.mGestureProc != null && ((EvBaseGestureProc)mView.mGestureProc).mIsMultiSelectionMode)
			{
				// Multi-selection is turned off; the press is consumed only when the main panel
				// exists and is hidden.
				mEvInterface.ISetMultiSelect(0);
				((EvBaseGestureProc)mView.mGestureProc).mIsMultiSelectionMode = false;
				
				if( mMainActionBar.getPanelMain() != null && !mMainActionBar.getPanelMain().isShown() )
					return;
			}
			
			if(getScreenView().mGestureProc.mPopupMenu != null && getScreenView().mGestureProc.mPopupMenu.isShowing())
			{
				getScreenView().mGestureProc.mPopupMenu.dismissAll();
			}
			
			if(mMainActionBar != null && mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().isShown() )
			{
				// Closing the panel brings the keyboard back when the caret was in text (caret
				// mode 1); sheets skip this check.
				boolean checkCaretMode = false;
				if(getDocType() != 2)
				{
					//문서 쓰기 중인지 판단
					int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
					if( nCaretMode == 1 )
					{
						checkCaretMode = true;
					}	
				}
				
				mMainActionBar.getPanelMain().hidePanel();
				
				//문서 쓰기 상태이면 ime키보드 띄우기
				if(checkCaretMode){
						ShowIme();
				}	
				
				return;
			}
			
			if(m_DictionaryPanel != null && m_DictionaryPanel.isShown() )
			{
				m_DictionaryPanel.hidePanel();
				return;
			}
			
			if(mMainActionBar != null && (mMainActionBar.dismissMenuPopup() || mMainActionBar.hidePanel()))			
				return;
			
			if(ReplaceBarClose())
			{
				mMainActionBar.show();
				return;
			}
			
			if(FindBarClose())
			{
				mMainActionBar.show();
				return;
			}
			
			if( !IsViewerMode() && mMainActionBar != null && mMainActionBar.getOnEdit() != 0 )
			{
				// In header and footer editing the press leaves it through navigation command 2.
				mEvInterface.ISetHaderFooterNavigation(2);
				return;
			}
			
			if( getScreenView().mbShowClipboard )
			{
				getScreenView().mbShowClipboard = false;
				return;
			}
			
			// When a save prompt appears, mIsBackPressSave makes a successful save finish the
			// activity.
			if(!mMainActionBar.isPasswordDocument() && mMainActionBar.getTotalLoadState()
					&& mFreeDrawMode == 0 && !m_bBroadcastMode && OnSaveConform())
			{
				mIsBackPressSave = true;
				return;
			}
				
			super.onBackPressed();
        }
    }

	public Boolean OnSaveConform() 
	{
		// Read-only and save-disabled configurations never prompt. Only a modified document whose
		// extension type is not 38 shows dialog 24, and true means the prompt is showing.
		Boolean ret = false;
		IUserConfig userConfig = InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
		
		//show save dialog
		if(userConfig.bReadOnly || userConfig.bSave == false) //readonly
			return ret;
				
		if(mEvInterface != null)
		{
			if( mEvInterface.IDocumentModified_Editor())
			{
				if(getDocExtensionType() != 38)
				{
					showDialog(24);
					ret = true;
				}
			}
		}
		
		return ret;
	}


	public int CheckSaveDocType()
	{
		int nDocType = 0;
		switch (mDocExtensionType) {
		case 19:
			if( CMModelDefine.B.SAVE_2007()) {
				nDocType = 5;
				break;
			}
		case 1:
			nDocType = 2;
			break;

		case 18:
			if( CMModelDefine.B.SAVE_2007()) {
				nDocType = 4;
				break;
			}
		case 2:
			nDocType = 1;
			break;

		case 3:
			nDocType = 9;
			break;
			
		case 20:
			if( CMModelDefine.B.SAVE_2007()) {
				nDocType = 6;
				break;
			}
		case 5:
			nDocType = 3;
			break;
		default:
			break;
		}
		
		return nDocType;
	}

	/**
	 * Checked once by message 5 (screen changed): the keyboard is shown in caret modes 1 to 3 and
	 * the flag is cleared.
	 */
	protected boolean mBShowIMEAfterScreenChanged;

	/**
	 * Shape and line style from pen messages 55 and 57; used on pads, where the shape panel is not
	 * read.
	 */
	private int mShapeNumber;
	private int mLineStyleNumber;

    RelativeLayout docView;
	/**
	 * Ctrl+W alternates between action bar events 7 and 65.
	 */
	public boolean mbTTScheck;

    protected void processShortCut(KeyEvent e) {
        // Modifier state is read from the meta bits of the key event.
        boolean isCtrl = (e.getMetaState() & KeyEvent.META_CTRL_ON) != 0;
        boolean bShift = (e.getMetaState() & KeyEvent.META_SHIFT_ON) != 0;
        boolean bIsAlt = (e.getMetaState() & KeyEvent.META_ALT_ON) != 0;

        switch (e.getKeyCode()) {
            case KeyEvent.KEYCODE_1:
                if (isCtrl) {
                    //Ctrl+1
                    OnActionBarEvent(119);
                }
                break;
            case KeyEvent.KEYCODE_2:
                if (isCtrl && !IsViewerMode() && mDocType == 1) {
                    //Ctrl+2
                    OnActionBarEvent(9);
                }
                break;
            case KeyEvent.KEYCODE_3:
                if (isCtrl && !IsViewerMode() && mDocType == 1) {
                    //Ctrl+3
                    ((WordEditorActivity) this).onHeaderFooter();
                }
                break;
            case KeyEvent.KEYCODE_A:
                if (isCtrl) {
                    //Ctrl+A
                    mEvInterface.ISelectAll();
                }
                break;
            case KeyEvent.KEYCODE_C:
                if (isCtrl) {
                    //Ctrl+C
                    mEvInterface.IEditDocument(1, 0, null);
                }
                break;
            case KeyEvent.KEYCODE_D:
                if (isCtrl && !IsViewerMode()) {
                    //Ctrl+D
                    switch (getScreenView().mGestureProc.GetObjCtrlType()) {
                        case 6:
                        case 7:
                        case 9:
                        case 15:
                            mEvInterface.IEditDocument(5, 0, null);
                            break;
                        default:
                            if (mDocType == 3) {
                                functionOfShortcuts(e);
                            }
                            break;
                    }
                }
                break;
            case KeyEvent.KEYCODE_F:
                if (isCtrl) {
                    //Ctrl+F
                    mMainActionBar.actionFindProc();
                }
                break;
            case KeyEvent.KEYCODE_G:
                if (isCtrl && bShift && !bIsAlt && getScreenView().mGestureProc.GetObjCtrlType() == 31) {
                    //Ctrl+Shift+G : group frames
                    ActivityMsgProc(38, 0, 0, 0, 0, 0);
                }
                break;
            case KeyEvent.KEYCODE_H:
                // The find bar appears asynchronously, so a worker thread polls every 50 ms until
                // it is visible and then tempHandler switches it to replace mode on the UI thread.
                // Plain Ctrl+H stops here; Ctrl+Shift+H ungroups when the object type is 10.
                if (isCtrl && !bIsAlt && !bShift) {
                    //Ctrl+H
                    if (!IsViewerMode()) {
                        mMainActionBar.actionFindProc();

                        final Handler tempHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                changeFindReplaceMode();

                                super.handleMessage(msg);
                            }
                        };

                        // Wait until the find bar is visible, then switch it to replace mode.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (true) {
                                    try {
                                        Thread.sleep(50);
                                        if (getFindBar() != null) {
                                            int visibility = getFindBar().getVisibility();
                                            if (visibility == View.VISIBLE) {
                                                tempHandler.sendEmptyMessage(1);
                                                return;
                                            }
                                        }
                                    } catch (InterruptedException ex) {
                                    }
                                }
                            }
                        });

                        thread.start();
                    }
                    break;
                }
                if (isCtrl && !bIsAlt && bShift && getScreenView().mGestureProc.GetObjCtrlType() == 10) {
                    //Ctrl+Shift+H : ungroup frames
                    ActivityMsgProc(39, 0, 0, 0, 0, 0);
                }
                break;
            case KeyEvent.KEYCODE_K:
                // Only document types 1 and 3 take this shortcut. An existing link with a known
                // scheme is opened, any other existing link does nothing, and text with no link
                // opens the hyperlink screen through event 16.
                if (isCtrl && !bShift && !bIsAlt) {
                    //Ctrl+K
                    int docType = getDocType();
                    if (docType != 1 && docType != 3) {
                        break;
                    }
                    EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfo_Editor();
                    if (hyperlinkInfo != null && hyperlinkInfo.bUse == 1) {
                        String hyperLink = hyperlinkInfo.szHyperLink;
                        if (hyperLink != null) {
                            String lowerHyper = hyperLink.toLowerCase();
                            if (lowerHyper.startsWith("http") || lowerHyper.startsWith("mailto:")
                                    || lowerHyper.startsWith("sms:") || lowerHyper.startsWith("smsto:")
                                    || lowerHyper.startsWith("tel:") || lowerHyper.startsWith("telto:")) {
                                ExternalCallManager.runHyperlink(this, lowerHyper);
                            }
                        }
                        break;
                    }
                    OnActionBarEvent(16);
                }
                break;
            case KeyEvent.KEYCODE_M:
                if (isCtrl && !IsViewerMode() && mDocType == 3) {
                    //Ctrl+M
                    functionOfShortcuts(e);
                }
                break;
            case KeyEvent.KEYCODE_N:
                if (isCtrl) {
                    //Ctrl+N
                    mMainActionBar.setModeChange();
                }
                break;
            case KeyEvent.KEYCODE_P:
                if (isCtrl) {
                    //Ctrl+P
                    OnActionBarEvent(81);
                }
                break;
            case KeyEvent.KEYCODE_S:
                // Saves only when bit 0x10 of the editor's operation status is set.
                if (isCtrl && (mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 0x10) == 0x10) {
                    //Ctrl+S
                    OnSave(null);
                }
                break;
            case KeyEvent.KEYCODE_V:
                if (isCtrl) {
                    //Ctrl+V
                    mEvInterface.IEditDocument(2, 0, null);
                }
                break;
            case KeyEvent.KEYCODE_W:
                if (isCtrl && !IsViewerMode()) {
                    //Ctrl+W : toggle
                    if (!mbTTScheck) {
                        OnActionBarEvent(7);
                        mbTTScheck = true;
                    } else {
                        OnActionBarEvent(65);
                        mbTTScheck = false;
                    }
                }
                break;
            case KeyEvent.KEYCODE_X:
                if (isCtrl) {
                    //Ctrl+X
                    mEvInterface.IEditDocument(0, 0, null);
                }
                break;
            case KeyEvent.KEYCODE_Y:
                if (isCtrl) {
                    //Ctrl+Y
                    mEvInterface.IRedoUndo(0);
                }
                break;
            case KeyEvent.KEYCODE_Z:
                if (isCtrl) {
                    //Ctrl+Z
                    mEvInterface.IRedoUndo(1);
                }
                break;
            case KeyEvent.KEYCODE_F1:
                onHelp();
                break;
            case KeyEvent.KEYCODE_F2:
            {
                // Simulate a tap on the selected object
                EvObjectProc.OBJECT_INFO mOBinfo = getScreenView().GetObjectInfo();
                if (mOBinfo.mObjectType != 2 && mOBinfo.mObjectType != 7 && mOBinfo.mObjectType != 15) {
                    if (mOBinfo.mObjectType == 4) {
                        mEvInterface.IHIDAction(3, mOBinfo.startRangePoint.x + 1, mOBinfo.startRangePoint.y + 1, 0, 100, 1);
                    }
                    break;
                }
                int mRect_x = (mOBinfo.startRangePoint.x + mOBinfo.endRangePoint.x) / 2;
                int mRect_y = (mOBinfo.startRangePoint.y + mOBinfo.endRangePoint.y) / 2;
                mEvInterface.IHIDAction(3, mRect_x, mRect_y, 0, 100, 1);
                break;
            }
            case KeyEvent.KEYCODE_F5:
                if (mDocType == 3) {
                    functionOfShortcuts(e);
                }
                break;
            case KeyEvent.KEYCODE_F10:
                // Shift+F10 alone shows the popup menu, only in edit mode.
                if (!isCtrl && bShift && !bIsAlt && !IsViewerMode()) {
                    getScreenView().mGestureProc.mPopupMenu.show();
                }
                break;
            case KeyEvent.KEYCODE_F12:
                OnSaveAs();
                break;
            default:
                break;
		}
	}

	@Override
	public int ActivityMsgProc(int nMsgType, int nParam1, int nParam2, int nParam3, int nParam4, Object Param5) {

		switch(nMsgType)
		{
			case 3: {
				mView.requestFocus();
				break;
			}
			// Screen changed
			case 5:
			{
				// The dictionary panel is made once when dictionary search is enabled, and sized
				// to the action bar.
				if ( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) &&
						m_DictionaryPanel == null ) {
					if ( m_DictionaryPanel == null )
						m_DictionaryPanel = new DictionaryPanelMain( this );

					if ( mMainActionBar != null ) {
						m_DictionaryPanel.setActionbarHeight(mMainActionBar.getHeight());
					}
				}

				if (mBShowIMEAfterScreenChanged) {
					final int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
					if (nCaretMode == 1 ||
						nCaretMode == 3 ||
						nCaretMode == 2) {
						ShowIme();
					}
					mBShowIMEAfterScreenChanged = false;
					return 0;
				}

				break;
			}
			case 8:
			{
				NewDocumentMode();
				break;
			}
			// Main view touched: hide panels and popup menus
			case 9:
			{
                MainActionBar mab;
                mab = getMainActionBar();
                if(mab != null)
                    mab.hidePanel();
				if(getScreenView().mGestureProc.mPopupMenu != null && getScreenView().mGestureProc.mPopupMenu.isShowing())
					getScreenView().mGestureProc.mPopupMenu.dismissAll();

				if (m_DictionaryPanel != null)
					m_DictionaryPanel.hidePanel();
				break;
			}
			case 10:
			{
				TemplateDocumetMode();
				break;
			}
			case 11:
			{
				break;
			}
			case 12:
			{
				onEndInsertFreeformShape();
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 13:
			{
				onToastMessage(R.string.toastpopup_doubletap_chart);
				break;
			}
			case 14:
			{
				OnDataChart();
				break;
			}
			case 16:
			{
				mEvInterface.ISetFormCopyPaste(0);

				Toast popup;
				popup = Toast.makeText(this, getResources().getString(R.string.copy_has_done), Toast.LENGTH_SHORT);
				popup.show();

				break;
			}
			case 17:
			{
				mEvInterface.ISetFormCopyPaste(1);

				Toast popup;
				popup = Toast.makeText(this, getResources().getString(R.string.paste_has_done), Toast.LENGTH_SHORT);
				popup.show();

				break;
			}
			case 25:
			{
				mEvInterface.ICellMergeSeparate(0, 0, 0);
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 26:
			{
				mEvInterface.ICellEqualWidthHeight(1);
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 27:
			{
				mEvInterface.ICellEqualWidthHeight(2);
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 28: //crop & resize
			{
				mEvInterface.ICaretMark(3, 4);
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 29:
			{
				OnSplitCellsActivity();
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 31: //crop & resize
			{
				mEvInterface.ICaretMark(3, 2);
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 32: //crop & resize
			{
				mEvInterface.ICaretMark(3, 1);
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 33:
			{
				OnInsertImage("replace");
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);
				break;
			}
			case 34:
			{
				OnResizeObjActivity();
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 37:
			{
				OnRotateObjActivity();
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			// Frame group
			case 38:
			{
				mEvInterface.ISetFrameGroup(1);
				break;
			}
			// Frame ungroup
			case 39:
			{
				mEvInterface.ISetFrameGroup(2);
				break;
			}
			case 40:
			{
				OnInsertCells();
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			}
			case 41: {
				OnMaskImage();
				super.ActivityMsgProc(nMsgType, nParam1, nParam2, nParam3, nParam4, Param5);
				break;
			}
			case 43:
				OnMultiSelection();
				super.ActivityMsgProc(nMsgType,nParam1,nParam2,nParam3,nParam4,Param5);

				break;
			case 48:
			{
				processShortCut((KeyEvent)Param5);
				break;
			}
			case 52:
			{
				CMLog.d("EditorPen","EVBaseEditorActivity eOnInfraPenDrawing");
				break;
			}
			// Pen drawing cancelled
			case 55:
			{
				mbInsertFreeformShapeReady = false;
				mShapeNumber = nParam1;
				onEndInsertFreeformShape();
				break;
			}
			// Pen drawing finished: remember shape and line style
			case 57:
			{
				// Only shape numbers 110, 111 and 112 arm freeform insertion; the next touch
				// inside the view then starts it.
				if (nParam1 != 110 && nParam1 != 111 && nParam1 != 112) {
					break;
				}
				mbInsertFreeformShapeReady = true;
				mShapeNumber = nParam1;
				mLineStyleNumber = nParam2;

				break;
			}
			 default:
				 return super.ActivityMsgProc(nMsgType, nParam1, nParam2, nParam3, nParam4, Param5);
		 }
		return 1;
	}


	private void OnMultiSelection()
	{
	}

    private void OnMaskImage() {
        // 1. Close the action bar
        mMainActionBar.hideAllToolbar();

        // 2. Crop Mode on
        mView.mGestureProc.mIsCroppingMode = true;

        // 3. Put the engine into cropping mode
        mEvInterface.ISetCroppingMode(1, 0);

        docView = (RelativeLayout) findViewById(R.id.docViewLayout);
    }

    @Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		ProgressDialog pd;
		switch(id)
		{

			case 11:
				pd = DlgFactory.getInstance().createSaveProgressDlg(this);
				if(args != null && args.getBoolean("SAVE_AS")) {
					pd.setTitle(getResources().getString(R.string.dm_save_as));
				} else {
					pd.setTitle(getResources().getString(R.string.dm_save));
				}
				dialog = pd;
				break;
            case 24:
            case 25:
            case 31:
                dialog = onCreateMsgPopup(id);
                break;
			case 44:
				dialog = DlgFactory.getInstance().createPageLayoutProgressDlg(this);
				break;
			// Web image download progress
			case 46:
			{
				LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popupView = layoutInflater.inflate(R.layout.print_progress_popup, null);

				TextView msg = (TextView)popupView.findViewById(R.id.tv_printing);
				msg.setText(getResources().getString(R.string.fm_msg_progress_web_download));

				AlertDialog.Builder builder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				else
					builder = new AlertDialog.Builder(this);
				mProgressDialog = builder.setTitle(getResources().getString(R.string.dm_insert_image))
										 .setView(popupView)
										 .setOnKeyListener(new DialogInterface.OnKeyListener() {
											@Override
											public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
												// Back dismisses the download progress, after which
												// the download thread will not signal handler; the
												// centre and search keys are swallowed.
												switch (keyCode) {
													case KeyEvent.KEYCODE_BACK:
														mProgressDialog.dismiss();
														return true;
													case KeyEvent.KEYCODE_DPAD_CENTER:
													case KeyEvent.KEYCODE_SEARCH:
														return true;
												}
												return false;
											}
										})
										.create();
				mProgressDialog.setCanceledOnTouchOutside(false);
				dialog = mProgressDialog;
			}
				break;
			// Export to PDF progress
			case 51:
			{
				String dlgText = new String();

				// The PDF progress text uses the export path when known, else the open document's
				// name.
				String fileName = mstrPdfExportFilePath != null ? mstrPdfExportFilePath : mstrOpenFilePath;
				fileName = FileUtils.getFileName(fileName);
				dlgText += fileName;
				dlgText += getResources().getString(R.string.dm_progress_pdf_exporting);

				pd = DlgFactory.getInstance().createExportToPdfDlg(this);
				pd.setTitle(getResources().getString(R.string.dm_export_to_pdf));
				pd.setMessage(dlgText);
				dialog = pd;
			}
				break;
			// Auto save progress
			case 56:
				pd = DlgFactory.getInstance().createAutoSaveProgressDlg(this);
				pd.setButton(getResources().getString(R.string.cm_btn_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int whichButton) {
							// Cancelling the auto-save progress removes the dialog and asks the
							// engine to cancel.
							removeDialog(56);
							EvInterface.getInterface().ICancel();
						}
					}
				);
				dialog = pd;
				break;
			default:
				dialog = super.onCreateDialog(id, args);
				break;
		}
		return dialog;
	}
    /**
     * One toast is reused so a new message replaces the shown one instead of queuing after it.
     */
    private Toast m_ToastMsg;
    /**
     * Style handed to initShapeDrawing when the shape overlay is shown again.
     */
    private int mStyle_num;

    /**
     * Builds the save prompt for type 24 (save changes), 25 (format change) or 31 (column loss).
     * Save runs the flow for that type, Discard finishes the activity, and Cancel or back clears
     * the back-press save. A broadcast slave facing a document change or the master's end gets no
     * cancel at all.
     */
    private AlertDialog onCreateMsgPopup(int DialogType) {
        m_nPopupType = DialogType;

        int nId = 0;
        switch (DialogType) {
            case 24:
                nId = R.string.dm_save_changes_conform;
                break;
            case 25:
                nId = R.string.dm_save_officex_to_office;
                break;
            case 31:
                nId = R.string.dm_lose_column_information;
                break;

        }

        AlertDialog.Builder dialog = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        } else {
            dialog = new AlertDialog.Builder(this);
        }

        mMsgPopup = dialog
                .setMessage(nId)
                .setTitle(getResources().getString(R.string.cm_btn_save))
                .setPositiveButton(R.string.cm_btn_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        CMLog.w("EvBaseEditorActivity", "OnSave and Finish : set to call getPageThumbnail()");

                        switch (m_nPopupType) {
                            case 24:

                                // Save-and-finish is set first. Local sheets request a thumbnail
                                // before saving, and without SAVE_2007 a format change shows
                                // prompt 25 instead of saving.
                                mbSaveAndFinish = true;
                                if (mDocType == 2 && mSyncFileServiceType == -1)
                                    getPageThumbnail(mnSaveThumbOption);

                                if (!CMModelDefine.B.SAVE_2007()) {
                                    onCheckTypeSave();
                                    if (mIsDifType) {
                                        // save 진행을 위해서 떠 있는 dialog 를 닫는다
                                        if (mMsgPopup != null && mMsgPopup.isShowing()) {
                                            mMsgPopup.dismiss();
                                        }

                                        showDialog(25);
                                    } else {
                                        OnSave(null);
                                    }
                                } else {
                                    OnSave(null);
                                }

                                break;
                            case 25:

                                mbSaveAndFinish = true;
                                if (mDocType == 2 && mSyncFileServiceType == -1)
                                    getPageThumbnail(mnSaveThumbOption);

                                // In-place save only for open type 0 without a format change;
                                // otherwise the save-as screen opens.
                                if (mView.GetOpenType() == 0 && !mIsDifType) {
                                    OnSave(null);
                                } else {
                                    OnSaveAsActivity();
                                }
                                break;
                            case 31:
                                // mbSaveAs, set when OnSaveAs showed this warning, decides between
                                // save-as and saving in place.
                                if (mbSaveAs) {
                                    OnSaveAsActivity();
                                } else {
                                    SaveDocument(mstrOpenFilePath);
                                }
                                break;
                        }

                    }
                }).setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // A broadcast master with a pending document change switches documents
                        // instead of finishing.
                        if (isBroadcastMaster() && m_bBroadcastChange) {
                            m_bBroadcastChange = false;
                            onChangeDocument();
                        } else {
                            finish();
                        }
                    }
                }).create();

        // Not cancelable, so the slave must either save or discard.
        if (isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
            mMsgPopup.setCancelable(false);
        } else {
            mMsgPopup.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                    mIsBackPressSave = false;
                    if (isBroadcastMaster() && m_bBroadcastChange) {
                        m_bBroadcastChange = false;
                    }
                    if (isBroadcastSlave() && (m_bBroadcastChange||m_bBroadcastMasterEnd)) {
                        finish();
                    }
                    // Cancelling also forgets any pending meeting id, name and password.
                    mMeetingId = null;
                    mMeetingName = null;
                    mMeetingPassword = null;
                }
            });
    
            mMsgPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
    
                @Override
                public void onCancel(DialogInterface dialog) {
                    mIsBackPressSave = false;// back하다 cancel누르면.
                    if (isBroadcastMaster() && m_bBroadcastChange) {
                        m_bBroadcastChange = false;
                    }
                    if (isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {// 모든 방송메시지는 finish로 처리
                        finish();
                    }
                }
            });
        }

        mMsgPopup.setCanceledOnTouchOutside(false);
        // A broadcast slave's save prompt uses the broadcast text.
        if (DialogType == 24 && isBroadcastSlave()) {
            String msg = null;
            if (m_bBroadcastChange) {
                msg = getString(R.string.bc_msg_change_document) + "\n" + getString(R.string.bc_msg_change_document_save);
            } else {
                msg = getString(R.string.bc_msg_save_confirm);
            }
            mMsgPopup.setMessage(msg);
        }
        

        return mMsgPopup;
    }
    
	protected void onCheckTypeSave() {
        // Reset first so only extension types 18, 19 and 20 set it.
        mIsDifType = false;
        switch (getDocExtensionType()) {
            case 18:
            case 19:
            case 20:
                mIsDifType = true;
                break;
        }
    }

    @Override
    protected void onPrepareDialog(int nPopupID, Dialog dialog) {
        super.onPrepareDialog(nPopupID, dialog);

        try {
            View view = null;

                if (((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    view = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                } else if (((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL) != null) {
                    view = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL);
                } else if (((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    view = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                }

                if (view != null) { // POSITIVE, NEGATIVE, NEUTRAL 버튼 중 하나라도 있으면 버튼을 감싼 View에 Focus
                    View vp = (View) view.getParent(); // 버튼을 감싼 View를 가져온다.
                    if (vp != null) {
                        int viewId = view.getId();
                        vp.setFocusable(true);
                        vp.requestFocus();
                        // 어느 방향으로 이동해도 첫번째 버튼으로 Focus 이동
                        vp.setNextFocusDownId(viewId);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            vp.setNextFocusForwardId(viewId);
                        vp.setNextFocusLeftId(viewId);
                        vp.setNextFocusRightId(viewId);
                        vp.setNextFocusUpId(viewId);
                    }
                }

        } catch (Exception e) {
        }
        switch (nPopupID) {
            case 24:
            case 25:
            case 31:
                // Removing the save prompts forces a fresh build on the next showDialog.
                removeDialog(nPopupID);
                break;
        }
    }

    protected void onToastMessage(int MSG_ID) {

        if (m_ToastMsg == null) {
            m_ToastMsg = Toast.makeText(getBaseContext(), MSG_ID, Toast.LENGTH_SHORT);
        } else {
            m_ToastMsg.setText(MSG_ID);
        }

        m_ToastMsg.show();
    }

    protected void onToastMessage(int MSG_ID, int gravity) {

        if (m_ToastMsg == null) {
            m_ToastMsg = Toast.makeText(getBaseContext(), MSG_ID, Toast.LENGTH_SHORT);
        } else {
            m_ToastMsg.setText(MSG_ID);
        }

        m_ToastMsg.setGravity(gravity, 0, 0);
        m_ToastMsg.show();
    }

    public AlertDialog GetMsgPopup() {
        return mMsgPopup;
    }

    public boolean IsDifType() {
        return mIsDifType;
    }

    public void OnDataChart() {
        Intent intent = new Intent(this, ChartDataActivity.class);
        // Extension types 19 and 1 open the chart data screen in edit mode with PPT_CHART set.
        if (mDocExtensionType == 19 || mDocExtensionType == 1)
        {
            intent.putExtra("edit_chart", true);
            intent.putExtra("PPT_CHART", true);
        }
        startActivityForResult(intent, 24);
    }

    public void OnInsertChart() {
        Intent intent = new Intent(this, ChartListActivity.class);
        // These extension types flag the chart list as PPT_CHART, the only kind
        // OnResultInsertChartActivitry inserts.
        if (mDocExtensionType == 19 || mDocExtensionType == 1 || mDocExtensionType == 18 || mDocExtensionType == 2 || mDocExtensionType == 3)
        {
            intent.putExtra("PPT_CHART", true);
        }
        startActivityForResult(intent, 23);
    }

    @Override
    public void onLocaleChange(int nLocale) {
        super.onLocaleChange(nLocale);
        if (mMainActionBar.isVisible()) {
            mMainActionBar.onLocaleChanged();
        }

        // A showing download progress is dismissed and shown again with new-locale text.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            showDialog(46);
        }
    }

    public void onStartTableDraw(boolean bUpdate) {
        // Action mode 9 with nTableEditMode 1 draws tables; onStartTableErease uses 2 and
        // onEndTableDraw 0. Text input is disabled while table drawing is on.
        mView.setActionMode(9);
        nTableEditMode = 1;
        this.mEvInterface.ISetTableDrawMode();
        setTableDrawMode(true);
        if (bUpdate) {
            mView.drawAllContents();
        }
    }

    public void onStartLASSO(boolean bUpdate) {
        // Lasso uses action mode 11 with pen mode 8; turning it off restores pen mode 0 and action
        // mode 0.
        if (bUpdate) {
            mView.setActionMode(11);
            mEvInterface.ISetPenMode(8, true);
        } else {
            mEvInterface.ISetPenMode(0, true);
            mView.setActionMode(0);
        }
    }

    public void onStartTableErease(boolean bUpdate) {
        mView.setActionMode(9);
        nTableEditMode = 2;
        this.mEvInterface.ISetTableEreaseMode();
        setTableDrawMode(true);
        if (bUpdate) {
            mView.drawAllContents();
        }
    }
    public void onEndTableDraw(boolean bUpdate) {
        // Action mode is reset only when bUpdate is set; the engine and text input are reset every
        // time.
        nTableEditMode = 0;
        if (bUpdate) {
            mView.setActionMode(0);
        }
        this.mEvInterface.ISetTableCancleMode();
        setTableDrawMode(false);
    }

    public boolean isInsertFreeformShapeReadyState() {
        return mbInsertFreeformShapeReady;
    }

    public void onStartInsertFreeformShape() {
        EditPanelInsertShape shapePanel = (EditPanelInsertShape) mMainActionBar.mPanelEditMain.getPanel(17);

        // Pads use the numbers from pen messages; phones read the shape panel (17).
        int nShapeNumber = MyApplication.getIsPad() ? mShapeNumber : shapePanel.getCurrentSelectedShapeID();
        int nLineStyle = MyApplication.getIsPad() ? mLineStyleNumber : shapePanel.getCurrentSelectedLineStyleID();
        if (nShapeNumber == 110
                || nShapeNumber == 111
                || nShapeNumber == 112) {
            mEvInterface.IInsertShapeStyle(nShapeNumber, nLineStyle);
            mView.mGestureProc.setActionMode(15);
        }
    }

    public void onEndInsertFreeformShape() {
        // Ends action mode 15 and sends a HID action at the last touch point: 3 for shapes 110 and
        // 111, 2 for 112.
        if (mView.getActionMode() == 15) {
            mView.mGestureProc.setActionMode(0);

            EditPanelInsertShape shapePanel = (EditPanelInsertShape) mMainActionBar.mPanelEditMain.getPanel(17);
            int nShapeNumber = MyApplication.getIsPad() ? mShapeNumber : shapePanel.getCurrentSelectedShapeID();
            PointF pt = mView.mGestureProc.getLastMotionPoint();
            if (nShapeNumber == 110
                    || nShapeNumber == 111) {
                mEvInterface.IHIDAction(3, (int) pt.x, (int) pt.y, 0, 1, 1);
            } else if (nShapeNumber == 112) {
                mEvInterface.IHIDAction(2, (int) pt.x, (int) pt.y, 0, 1, 1);
            }
        }
    }

    public void onClickColorPicker(View view) {
        Intent intent = new Intent(this, ColorPickerActivity.class);
        if (mbPenDraw) {
            intent.putExtra("color_value", mPenDrawOption.getColor());
        } else {
            intent.putExtra("color_value", mFreeDrawOption.getColor());
        }

        startActivityForResult(intent, 21);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch restarts the temp-save countdown, so idle time is measured from the last
        // touch.
        resetTempSaveTimer();

        // An armed freeform insert starts on the first touch inside the view; in mode 15 a touch
        // outside ends it.
        if (mbInsertFreeformShapeReady) {
            Rect rect = new Rect();
            mView.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                mbInsertFreeformShapeReady = false;
                onStartInsertFreeformShape();
            }
        }

        if (mView.getActionMode() == 15) {
            Rect rect = new Rect();
            mView.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                onEndInsertFreeformShape();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void OnActionBarEvent(int nMenuEvent) {
        switch (nMenuEvent) {
            case 1:
                mSaveMenu = 1;
                OnSave(null);
                break;
            case 3:
                mSaveMenu = 0;
                OnSaveAs();
                break;
            case 2:
                OnExportToPdf();
                break;
            case 88: {
                // Document types 1, 3 and 2 get the email type choice; others send at once and
                // show save progress when sending is not finished.
                if (mDocType == 1 || mDocType == 3 || mDocType == 2) {
                    onEmailSendDialog();
                } else if (!onSendEMail(false, this.getDocType())) {
                    showDialog(11);
                }
            }
                break;
            case 258:
                onSpellCheck();
                break;
            case 16:
                if (CMModelDefine.B.USE_HYPERLINK()) {
                    OnInsertHyperlinkActivity("insert");
                }
                break;
            case 25:
            case 116: {
                // The text box is inserted, then the keyboard and caret update after 300 ms;
                // sheets also show their text box edit layout.
                mEvInterface.IInsertTextBox(false);
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mView.onShowIme(true);
                        mView.updateCaretPos();
                    }
                }, 300);

                if (getDocType() == 2) {
                    SheetEditorActivity act = ((SheetEditorActivity) this);
                    LinearLayout layout = (LinearLayout) findViewById(R.id.sheetTextboxEdit);
                    layout.setVisibility(View.VISIBLE);

                    act.makeTextboxEdit(true);
                }
            }
                break;

            case 117: {
                mEvInterface.IInsertTextBox(true);
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mView.onShowIme(true);
                        mView.updateCaretPos();
                    }
                }, 300);
            }
                break;

            case 69: {
            	// Message 41 runs OnMaskImage, which turns cropping on; the lines after it turn it
            	// off again and call ISetCroppingMode(0, 1).
            	ActivityMsgProc(41, 69, 0, 0, 0, 0);
        		mView.mGestureProc.mIsCroppingMode = false;
        		mEvInterface.ISetCroppingMode(0, 1);
        		mActionTitleBar.hide();
        		if(mMainActionBar != null){
        			mMainActionBar.show();
        		}
            }
                break;

            case 73:
                // Lasso view mode is left before the shape overlay opens.
                if (mEvInterface.IsLassoViewMode_Editor()) {
                    mEvInterface.ISetPenMode(0, true);
                }
                InsertShapeDrawing();
                onToastMessage(R.string.toastpopup_shapedrawing_info);
                break;

            case 80: {
                if (mShapeDrawingLayout != null) {
                    mShapeDrawingLayout.removeView(mShapeDrawingView);
                    mShapeDrawingLayout.setVisibility(View.GONE);
                }
                mView.setActionMode(0);
                mView.drawAllContents();
            }
            	
                break;

            case 81:
                super.OnActionBarEvent(nMenuEvent);
                break;

            case 83:
                mActionTitleBar.hide();
                // Every branch shows the main action bar; multi-selection is then turned off.
                if (getResources().getConfiguration().orientation == 1) {
                    if (mMainActionBar != null) {
                        mMainActionBar.show();
                    }
                } else if (mDocType == 2) {
                    if (mMainActionBar != null) {
                        mMainActionBar.show();
                    }
                } else if (mMainActionBar != null) {
                    mMainActionBar.show();
                }
                mEvInterface.ISetMultiSelect(0);
                ((EvBaseGestureProc) mView.mGestureProc).mIsMultiSelectionMode = false;
                break;

            case 105:
                onStartTableDraw(true);
                break;
                 
            case 113:
                onStartTableErease(true);
                break;
            case 112:
                onEndTableDraw(true);
                break;
            case 121:
            	onStartLASSO(true);
                break;  

            case 145:
                // Event 145 groups a type-31 selection and ungroups a type-10 one.
                if (getScreenView().mGestureProc.GetObjCtrlType() == 31) {
                    ActivityMsgProc(38, 0, 0, 0, 0, 0);
                } else if (getScreenView().mGestureProc.GetObjCtrlType() == 10) {
                    ActivityMsgProc(39, 0, 0, 0, 0, 0);
                }
                break;
            default: {
                super.OnActionBarEvent(nMenuEvent);
            }
                break;
        }
    }

	private void InsertShapeDrawing() {
		
		// A visible overlay is left alone. The first call creates the view; later calls reset it
		// with mStyle_num. It is added to the layout each time, since ending removes it.
		if(mShapeDrawingView != null && mShapeDrawingView.isShown())
			return;
		else {
			docView = (RelativeLayout) this.findViewById(R.id.docViewLayout);
			if(mShapeDrawingView == null) {
				mShapeDrawingLayout = (FrameLayout) this.findViewById(R.id.shape_drawing_layout);
				mShapeDrawingView = new ShapeDrawingView(this);
			}
			else
				mShapeDrawingView.initShapeDrawing(mStyle_num);
			
	    	mShapeDrawingLayout.addView(mShapeDrawingView);
			mShapeDrawingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void endShapeDrawing(boolean params) {
		// Remove a ShapeDrawingView on layout.
		if (mShapeDrawingView != null && mShapeDrawingView.isShown() && mShapeDrawingLayout != null) {
			mShapeDrawingLayout.removeView(mShapeDrawingView);
			mShapeDrawingLayout.setVisibility(View.GONE);
		}

    	mView.setActionMode(0);
    	if(params){ mView.drawAllContents();}
	}

    public void OpenColorPicker(int nControllMode, int nColor) {
        OnColorPickerActivity(nControllMode, nColor);
    }

    public void OpenCommonTextInput(int nInputMode, int nStrId, String strGet) {
        // The result returns as request 22 to OnResultCommonInputFieldActivity.
        Intent InputField = new Intent(this, CommonInputFieldActivity.class);

        InputField.putExtra("key_filed_type", nInputMode);
        InputField.putExtra("key_title_text", nStrId);
        InputField.putExtra("key_filed_get_value", strGet);
        InputField.putExtra("docType", mDocType);
        
        startActivityForResult(InputField, 22);
    }

	/**
	 * Temp-save interval in seconds, from preference 17 in minutes.
	 */
	private int mTempTimerMax;

	public boolean mbSpellCheck = false; //spell check
	/**
	 * Spell-check worker, made on the first reported word and reused afterwards.
	 */
	SpellCheckThread sc;
	public SpellCheckPopupWindow mWordSpellPopupMenu;

	public TouchTableMenuWindow mTocuhTableMenu;

	/**
	 * Null while no temp-save timer is set up; stopTempSaveTimer nulls it.
	 */
	protected Runnable mTempSaveTimerRun;

	private Handler			mTempSaveDelayDialogHandler;
	private Runnable		mTempSaveDelayDialogRunnable;

	public RulerView mRulerView;

	public final Handler tempSaveMessageHandler;

	/**
	 * The handlers are made here, on the thread that creates the activity, so what the engine
	 * thread posts to them runs on the UI thread.
	 */
	public EvBaseEditorActivity() {
		// 603 from OnEditOrViewMode (arg1 = view mode), 602 from OnCoreNotify (arg2 = message to
		// show, code 7 = cropping ended) and 50 from the insert-cells dialog (arg1 = chosen item).
		mEventHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 50:
					mEvInterface.ICellInsertDelete(0, msg.arg1);
					break;
				case 602:
					if (msg.arg1 == 7)
						setEndCropMode();
					if (msg.arg2 != 0)
						Toast.makeText(EvBaseEditorActivity.this, msg.arg2, Toast.LENGTH_SHORT).show();
					break;
				case 603:
					ChangeViewMode(msg.arg1);
					break;
				}
			}
		};
		// Signalled when the picked web image has been downloaded; the downloaded copy is inserted
		// and then deleted.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (mDownloadImageFilename != null)
					OnResizeImage(mDownloadImageFilename, true);
			}
		};
		// Message 0 from mTempSaveTimerRun: the document is saved under the temp-save folder by its
		// own name; OnSaveDoc then maps that copy to the original path for recovery.
		tempSaveMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The flag is set before the save so OnSaveDoc knows to record the mapping; the
				// folder is made if needed.
				mTempSaveMode = true;
				new File(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH).mkdirs();
				mTempFilePath = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH + "/" + new File(mstrOpenFilePath).getName();
				showDialog(11);
				mEvInterface.ITempSaveDocument(mTempFilePath);
			}
		};
		// Inserts what OnResizeImage (1 = new image of arg1 x arg2 px, 2 and 3 = replacement) or
		// GetVideoDataThumbnailImage (5, arg1 = 1 for a linked video) left in mInsertBitmap.
		mExternalHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 5)
					mEvInterface.IVideoInsert(null, mInsertBitmap, 0, 0, mIsReplace, m_szVideoFilePath, msg.arg1 == 1);
				else
					mEvInterface.IImageInsert(null, mInsertBitmap, msg.arg1, msg.arg2, mIsReplace);
				// Recycling after each insert means every bitmap handed over is used only once.
				if (mInsertBitmap != null)
					mInsertBitmap.recycle();
			}
		};
	}

	/*****************************************************************
	 * 
	 * 1. super
	 * 
	 ******************************************************************/
	@Override
	public void setEvListener()
	{	
	}

	@Override
	protected void OnPassWordActivity( boolean bReFail )
	{
		super.OnPassWordActivity(bReFail);
	}
	


	/*****************************************************************
	 * 
	 * 2. Override
	 * 
	 ******************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// mstrOpenFilePath must be set once super.onCreate returns, since checkTempFileOpen calls
		// contains on it.
		super.onCreate(savedInstanceState);
		checkTempFileOpen();
		mRulerView = (RulerView)findViewById(R.id.ruler_view);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 도형 그리기 화면이 떠 있으면 전체 다시 그리기
		if( mShapeDrawingView != null && mShapeDrawingView.isShown() )
			mView.drawAllContents();
	}
	
	/*****************************************************************
	 * 
	 * 6. Activity Result
	 * 
	 ******************************************************************/

	private void onResultWheelButtonActivity(Intent data)
	{
		int wheel_type = data.getIntExtra("key_wheel_type", 0);
		int wheel_value = data.getIntExtra("key_value", 0);
		CMLog.d("#####", "onResultWheelButtonActivity: wheel_type: " + wheel_type + "wheel_value: " + wheel_value);
		// The wheel type and value go straight to the edit panel.
		mMainActionBar.mPanelEditMain.onChangeWheelButton(wheel_type, wheel_value);
	}

	    public void onMediaDBBroadCast(String filePath) 
	    {
        Context context = this.getApplicationContext();
        Intent itent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath));
        context.sendBroadcast(itent);

	    }

	public boolean isFreeDrawMode(){
		return mActionTitleBar.isFreeDrawMode();
	}

	public boolean isTableDrawMode(){
		return mActionTitleBar.isTableDrawMode();
	}

	/**
	 * Table drawing turns off text input on the view, and leaving it turns it back on.
	 */
	private void setTableDrawMode(boolean set) {
		mView.setDisableTextInput(set);
	}
	public ActionTitleBar getActionTitlebar()
	{
		return mActionTitleBar;
	}

	
	/**
	 * <pre>
	 * E-mail를 이용하여 문서를 send 한다.
	 * </pre>
	 */
	public void onEmailSendDialog()
	{
		// Type 52 makes onLocaleChanged rebuild this dialog. Encrypted documents and extension
		// type 37 get the list without the PDF item. Item 0 mails the document, item 1 a PDF; when
		// sending is not finished at once, progress dialog 11 or 51 is shown.
		m_nPopupType = 52;
		
		/*************************************************************
		 * Send Email Option Dialog 생성
		 ************************************************************/
		AlertDialog.Builder builder;
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle(R.string.te_sendEmail);

		int itemArrayResID;
		if (getIsEncryptDoc() || getDocExtensionType() == 37) {
			itemArrayResID = R.array.email_type_list_no_pdf;
		} else {
			itemArrayResID = R.array.email_type_list;
		}
		
		builder.setItems(itemArrayResID, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean sendEmailFinish = false;
				switch(which) {
					case 0: // Email
						sendEmailFinish = onSendEMail(false, CheckSaveDocType());
						break;
					case 1: // PDF
						sendEmailFinish = onSendEMail(true, CheckSaveDocType());
						break;
				}
				if(!sendEmailFinish)
				{
					if(which == 0)
						showDialog(11);
					else if(which == 1)
					{
						// Clearing the export path makes the PDF progress text show the open file
						// name.
						mstrPdfExportFilePath = null;
						showDialog(51);
					}
				}
			}
		});

		mMsgPopup = builder.create();
		ListView lv = mMsgPopup.getListView();
		String colorValue = getResources().getString(R.color.dlg_divideline_color);
		lv.setDivider(new ColorDrawable(Color.parseColor(colorValue)));
		lv.setDividerHeight(Utils.dipToPixel(this, 0.5f));
		lv.setSelector(R.drawable.list_selector_cell_event);
		mMsgPopup.setCanceledOnTouchOutside(false);
		mMsgPopup.show();
	}		

	/*****************************************************************
	 * 
	 * 9. Spell Check & Review
	 * 
	 ******************************************************************/	

	/** INTERFACE : 수정 제안 */
	@Override
	public void showSpellPopup(Rect mRect, String worngSpell, String [] mCandidateWordList)
	{
		super.showSpellPopup( mRect, worngSpell, mCandidateWordList);
		
		// An empty first candidate means the engine found no suggestions.
		if(mCandidateWordList[0].length()==0)// no suguestions(warning toast popup) 
		{
			Toast.makeText(this, R.string.dm_spell_no_sugestions, Toast.LENGTH_SHORT).show();
		}
		else
		{
			mWordSpellPopupMenu = new SpellCheckPopupWindow(this);
			mWordSpellPopupMenu.show(mRect, worngSpell, mCandidateWordList);
	        // sc is the thread created by OnSpellCheck, so the popup must
	        // follow a spell check that ran while mbSpellCheck was on.
	        sc.closeSpellCheckThread(); // Send Spell이 종료되고 Thread 종료.
		}
	}   
	
	public void showTouchTableMenu(View anchor,int x, int y, boolean plus)
	{
		Rect rc = new Rect();
		anchor.getGlobalVisibleRect(rc);

		// The menu is centred on the given point inside the anchor. Example: anchor at (10,100),
		// point (50,20), menu 80x40 gives (20,100).
		mTocuhTableMenu = new TouchTableMenuWindow(this); 
		Point pt = mTocuhTableMenu.calcSize();
		mTocuhTableMenu.showAtLocation(anchor, Gravity.NO_GRAVITY, rc.left+x-pt.x/2, rc.top+y-pt.y/2);
	}

	/*****************************************************************
	 * 
	 * 10. Etc Functions
	 * 
	 ******************************************************************/
	// SPELL CHECK BUTTON
	//Spell check button on/off help toast message.
	public void onSpellCheck() 
	{
		// The hint appears only when turning spell check on.
		if(!mbSpellCheck) 
			Toast.makeText(this, R.string.dm_spell_check_noti, Toast.LENGTH_SHORT).show();
		mbSpellCheck = !mbSpellCheck;
		if(mbSpellCheck)
			mEvInterface.ISpellCheckScreen(true);
		else
			mEvInterface.ISpellCheckScreen(false);
	}

	@Override
	public void OnSpellCheck(String pWordStr, int nLen, int bClass, int nPageNum, int nObjectID, int nNoteNum, int nParaIndex, int nColIndex){
		
		// One thread checks every word reported while spell check is on, so its session is
		// reused and each verdict goes back with its own word.
		if(mbSpellCheck){
			// Words reach the checker only while spell check is on.
			if(sc == null)
				sc = new SpellCheckThread(this);
			sc.setWord(pWordStr, nLen, bClass, nPageNum, nObjectID, nNoteNum, nParaIndex, nColIndex);
			sc.runSpellCheckThread(0);
		}
	}

	/**
	 * <pre>
	 * [이벤트 핸들러]
	 * Insert Free Form Shape 해제 이벤트 
	 * </pre>
	 */
	@Override
	public void OnInsertFreeformShapes() {
		// Freeform mode 15 ends when the engine reports the shape insert finished.
		if(mView.getActionMode() == 15){
			mView.mGestureProc.setActionMode(0);
		}
	}

	@Override
	public void OnFlick(int nRetData) 
	{
		// 2 turns flicking off and 1 on; other values leave it. Sheets in edit mode also adjust
		// cell layout.
		if( nRetData == 2 )
		{
			setFlick(false);
		}
		else if( nRetData == 1 )
		{
			setFlick(true);
		}
		if((getDocType() == 2) && !IsViewerMode())
		{
			setSheetCellLayout(nRetData);
		}			
	}
	
	/**
	 * <pre>
	 * [이벤트 핸들러]
	 * Insert Chart 선택후 수정 될 때 호출 이벤트 전달
	 * </pre>
	 * @param nPPTChartStatus
	 */
	@Override
	public void OnPptInsertchart(int nPPTChartStatus){
		// The status goes out as message 601 after 50 ms.
		Message msg = mEventHandler.obtainMessage();
		msg.what = 601;
		msg.arg1 = nPPTChartStatus;
		mEventHandler.sendMessageDelayed(msg, 50);
	}

	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap)
	{
		// The ruler follows the engine only for document type 1 and only when the draw is not for
		// the automap.
		if (bShowAutomap == 0 && mDocType == 1 && mRulerView != null && mRulerView.isShown()) {
			mRulerView.updateFromEngine();
		}
		super.OnDrawBitmap(nCallId, bShowAutomap);
	}
	
	/**
	 * <pre>
	 * Crop Mode 종료
	 * </pre>
	 */
	public void setEndCropMode()
	{
		// Crop mode ends in the gesture processor and the engine, then the title bar gives way to
		// the main bar.
		mView.mGestureProc.mIsCroppingMode=false;
		mEvInterface.ISetCroppingMode(0, 0);
		
		if( mActionTitleBar.isShow() )
			mActionTitleBar.hide();

		if( mMainActionBar != null )
			mMainActionBar.show();
	}

	/**
	 * <pre>
	 * Temp 저장 타이머 시작한다.
	 * </pre>
	 */
	public void startTempSaveTimer()
	{
		// SDK에서는 호출되지 않아야 한다.
		if ((PLProject.APP != PLProject.APP_LIST.SDK)&&(!InterfaceManager.getInstance().isMemoryOpen())&&(CMModelDefine.B.HAS_EDITOR())) {
			boolean recoveryUse = RuntimeConfig.getInstance().getBooleanPreference(this, 16, true);
			if (recoveryUse && !m_bBroadcastMode && mSyncFileServiceType == -1) {

				mTempTimerMax = RuntimeConfig.getInstance().getIntPreference(this, 17, 2) * 60;

				// The runnable is made once and reused by resetTempSaveTimer.
				if (mTempSaveTimerRun == null) {

					mTempSaveTimerRun = new Runnable() {

						@Override
						public void run() {
							if (mEvInterface != null && mEvInterface.IDocumentModified_Editor()) {
								tempSaveMessageHandler.sendEmptyMessage(0);
							}
						}
					};
				}

				tempSaveMessageHandler.postDelayed(mTempSaveTimerRun, mTempTimerMax * 1000);
			}
		}
	}


	/**
	 * <pre>
	 * Temp 저장 타이머를 종료한다.
	 * </pre>
	 */
	public void stopTempSaveTimer()
	{
		// The runnable is nulled after removal, so resetTempSaveTimer will not restart it.
		if (tempSaveMessageHandler != null) {
			if (mTempSaveTimerRun != null) {
				tempSaveMessageHandler.removeCallbacks(mTempSaveTimerRun);
				mTempSaveTimerRun = null;
			}
		}
	}

	/** A new document was made (message 8); editors that need more override this. */
	protected void NewDocumentMode() {
	}

	/** A template was opened as a new document (message 10): handled as a new document. */
	protected void TemplateDocumetMode() {
		NewDocumentMode();
	}

	//[AutoTest]AutoSave
	@Override
	public void OnTotalLoadComplete() {
		super.OnTotalLoadComplete();
		// The temp-save countdown starts once loading fully completes.
		startTempSaveTimer();
		//[AutoTest]AutoSave
		if (mAutoSaveTest == 4)	{
			autoSaveStart();
		}
	}
	
	private void autoSaveStart() 
	{
		if (mAutoSaveTest == 4) {
			// Marking the document modified lets the test save an unchanged file; the save starts
			// after 1 s.
			mEvInterface.ISetForceDocumentModified(true);	
			
			new Handler().postDelayed(new Runnable() {				
				@Override
				public void run() {		
					autoSaveLog("[Open-End]");
					if (mAutoSaveTest == 4) {
						autoSaveLog("[Save-Start]");
						// Document type 0 cannot be saved, so the test ends.
						if (mMainActionBar.getDocType() == 0) {
							autoSaveLog("[Can't save document type]");
							finishAutoTest();
						} else {
							SaveDocument(mstrOpenFilePath);
							autoSaveLog("[Save-Close]");
						}
					}
				}
			}, 1000);
		}	
	}	

	private void autoSaveLog(String LOG)
	{
		// The log goes to AutoSaveLOG.txt in the document's folder; the logged name keeps its
		// leading '/'.
		int index = mstrOpenFilePath.lastIndexOf('/');
		String pathString = mstrOpenFilePath.substring(0,index);
		String saveString = mstrOpenFilePath.substring(index,mstrOpenFilePath.length());
		FileWriter writer = null;
		
		  try {
		    writer = new FileWriter(pathString + "/AutoSaveLOG.txt",true);
		    writer.append("[AutoSave]"+"["+saveString+"]"+LOG+ "\n");
		  } catch (IOException e) {
		    e.printStackTrace();
		  } finally {
		    try {
		      if (writer != null) writer.close();
		    } catch (IOException e) {
		      e.printStackTrace();
		    }
		}
	}
	
	private void finishAutoTest() 
	{
		// Preference 214 is set to 1 before finishing after 1 s.
		RuntimeConfig.getInstance().setIntPreference(EvBaseEditorActivity.this, 214, 1);
		Handler h_test = new Handler();
		Runnable h_run = new Runnable() {
			@Override
			public void run() {					
				String TAG = "EvBaseEditorActivity";						
				CMLog.d(TAG, "AutoSaveTest End");
				finish();
			}
		};
		h_test.postDelayed(h_run, 1000);
	}	

    @Override
    public void finish()
    {
        // The temp copy and its mapping are removed, pending timers cancelled and the temp-save
        // folder emptied before the activity finishes.
        if( mTempFilePath != null )
        {
        	File tempFile = new File( mTempFilePath );
    		if( tempFile.exists() )
    		{
    			tempFile.delete();
    			RuntimeConfig.getInstance().setStringPreference(this, mTempFilePath, null);
    		}
        }   	
		if(tempSaveMessageHandler != null){		
			if ( mTempSaveTimerRun != null)
		    {    	
		    	tempSaveMessageHandler.removeCallbacks(mTempSaveTimerRun);
		    }
		}
		if (mTempSaveDelayDialogHandler != null) {
			if (mTempSaveDelayDialogRunnable != null) {
				mTempSaveDelayDialogHandler.removeCallbacks(mTempSaveDelayDialogRunnable);
			}
		}
        
        FileUtils.deleteAllFilesInDirectory(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH);
        
        super.finish();
    }

	/**
	 * <pre>
	 * Temp 저장 타이머를 초기화 시킨다.
	 * </pre>
	 */
	public void resetTempSaveTimer()
	{
		// The pending run is removed and posted again with the full interval. Example: a touch 100
		// s into a 120 s interval moves the save to 120 s after that touch.
		if(tempSaveMessageHandler != null){		
			if(mTempSaveTimerRun != null){
				tempSaveMessageHandler.removeCallbacks(mTempSaveTimerRun);
				tempSaveMessageHandler.postDelayed(mTempSaveTimerRun, mTempTimerMax*1000);
			}
		}	    	    
	}
	protected void tempSaveForNewDoc()
	{
		// Internal command 1 starts the temp-save timer; other values do nothing.
		int nCommand = getIntent().getIntExtra("INTCMD", -1);
		switch(nCommand)
		{
		case 1:
			startTempSaveTimer();
			break;
		}		
	}

	protected void checkTempFileOpen()
	{
		// Opening a temp copy with a stored mapping swaps in the original path; the temp path is
		// kept so finish can delete it.
		if( mstrOpenFilePath.contains(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH) )
    	{
			String originalPath = RuntimeConfig.getInstance().getStringPreference(this, mstrOpenFilePath, null);
			if( originalPath != null )
			{
				mTempFilePath = mstrOpenFilePath;
				mstrOpenFilePath = originalPath;
			}
    	}		
	}
	
	private void requestDeviceSyncCloud()
	{
		// Same path priority as OnSaveDoc: PDF export, then save-as, then the open file. Only
		// paths under the device cloud folder are reported, as created or updated.
		if( mbPdfExport )
		{
			// clouddoc pdf export
			if( mstrPdfExportFilePath.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()) )
			{
				DeviceConfig.DropboxDI.requestOperation( this, "FILE_CREATED", "", mstrPdfExportFilePath );
			}
		}
		else if( mbIsSavedAs )
		{
			// mobile or cloud doc saveas
			if( mFileSaveAs.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()) )
			{
				DeviceConfig.DropboxDI.requestOperation( this, "FILE_CREATED", "", mFileSaveAs );
			}
		}
        else
		{
       		// cloud open save
       		if( mstrOpenFilePath.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()) )
       		{
				DeviceConfig.DropboxDI.requestOperation( this, "FILE_UPDATED", "", mstrOpenFilePath );
   			 }
		}
	}

    /*****************************************************************
	 * 
	 * Etc. methods.
	 *    
	 ******************************************************************/
	public void functionOfShortcuts(KeyEvent event) {		
	}
	
    public boolean getSpellcheckstate(){
    	return mbSpellCheck;
    }
    
	public void setResultSaves(Intent data, Handler newOpenHandler){
		// Applies the save-as result. Pen drawings are erased first when not included. A web
		// target sets both upload flags and stops the temp timer; a local target clears the sync
		// fields and restarts the timer if none is set. The save then starts.
		mNewOpenHandler = newOpenHandler;
		
		Boolean savePendraw = false;
		savePendraw = data.getBooleanExtra("key_save_include_pendraw", false);
		if(savePendraw != null && savePendraw == false){
			mEvInterface.IInfraPenAllErase();			
		}
		mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1); // webstorage 저장 하기위함.. 현재 처리중..
		
		if (mSyncFileServiceType != -1) {
			mSyncFilePath = data.getStringExtra("key_sync_file_path");
			mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
			mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
			mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
			
			mSaveWebStorage = true;
			mSaveAsWebStorage = true;
			stopTempSaveTimer();
		}
		//Sync 파일 오픈에서 저장 및 다른이름 저장 하고 난 이후 다시 로컬 파일 일때 SyncFile 관련 Field 초기화..
		else {
			mSyncAbsolutePath = null;			
			mSyncFilePath = null;
			mSyncFileTargetId = null;
			mSyncFileId = null;
			mSyncFileStorageId = null;
			mSyncFileServiceType = -1;
			
			if(mTempSaveTimerRun == null){
				//Sync 파일 Open후 자동 저장하지 않고
				//SaveAs에서 새이름으로 저장시 TmepSave Timer 새로 생성.. 
				startTempSaveTimer(); 
			}
		}
		String newFilePath = data.getStringExtra("key_new_file");
		OnSaveAsDocument(newFilePath, savePendraw);			
				
		// 원문이 cloud 이고, saveas 저장 위치가 cloud인 경우
		if( DeviceConfig.DropboxDI.USE_DROPBOX_DI() && newFilePath.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()) )
		{
			DeviceConfig.DropboxDI.requestOperation( this, "FILE_CREATED", "", newFilePath );
		}

	}

	/**
	 * List adapter for the image source dialog; icons are matched to labels by index.
	 */
	class ImageInsertAdapter extends ArrayAdapter<String>
	{
		private Context mContext;
		private List<String> mDataList;
		private final int resId;
		private List<String> mPics;

		public ImageInsertAdapter(Context context, int textViewResourceId, List<String> items)
		{
			super(context, textViewResourceId, items);
			mContext = context;
			mDataList = items;
			resId = textViewResourceId;
			// 아이콘 drawable 이름 목록
			mPics = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.insert_image_list_ico)));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			ImageInsertViewHolder holder;
			// Rows are reused through a view holder stored in the row tag.
			if( row == null )
			{
				LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(resId, null);
				holder = new ImageInsertViewHolder();
				holder.ivImage = (ImageView) row.findViewById(R.id.insert_image_list_item_icon);
				holder.tvMenuItem = (TextView) row.findViewById(R.id.insert_image_list_item_tv);
				row.setTag(holder);
			}
			else
			{
				holder = (ImageInsertViewHolder) row.getTag();
			}

			String to = mDataList.get(position);
			if( to != null )
			{
				// The icon is looked up by drawable name; getIdentifier gives 0 when there is no
				// match.
				int drawableId = getResources().getIdentifier(mPics.get(position), "drawable", mContext.getPackageName());
				CMLog.d("HHHH", "drawableId = " + drawableId);
				CMLog.d("HHHH", "mPics.get(position) = " + mPics.get(position));
				CMLog.d("HHHH", "mContext.getPackageName()= " + mContext.getPackageName());
				holder.ivImage.setImageResource(drawableId);
				holder.tvMenuItem.setText(to);
				// Below API 14 the text is set to black.
				if( Build.VERSION.SDK_INT < 14 )
					holder.tvMenuItem.setTextColor(Color.BLACK);
			}
			return row;
		}

		@Override
		public void notifyDataSetChanged()
		{
			// Labels are reloaded from resources, so a locale change shows the new language.
			ArrayList<String> alItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.insert_image_list)));
			mDataList = alItems;
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the icon and label views of one row.
	 */
	class ImageInsertViewHolder
	{
		ImageView ivImage;
		TextView tvMenuItem;
	}
}
