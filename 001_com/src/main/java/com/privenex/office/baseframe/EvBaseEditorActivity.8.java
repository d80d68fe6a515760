package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.common.RulerView;
import com.privenex.polarisoffice5.common.ShapeDrawingView;
import com.privenex.polarisoffice5.common.SpellCheckPopupWindow;
import com.privenex.polarisoffice5.common.SpellCheckThread;
import com.privenex.polarisoffice5.common.TouchTableMenuWindow;
import com.privenex.porting.PLProject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <pre>
 * MS 오피스 뷰어/에디터 통합 Activity
 * </pre>
 *
 */
public abstract class EvBaseEditorActivity extends EvBaseViewerActivity
										implements EvListener.EditorListener,
										E.EV_BORDER_STYLE, E.EV_BORDER_TYPE,
										E.EV_MASK_ATT, E.EV_EDIT_OBJECT_TYPE,
										E.EV_WORD_CELL_MERGE_SEP, E.EV_CELL_INSERT_DELETE,
										E.EV_CELL_INSERT_MODE, E.EV_CELL_DELETE_MODE,
										E.EV_CARET_MARK, E.EV_BULLETNUMBER_TYPE,
										E.EV_BULLET_NUMBERING, E.EV_PARAGRAPH_ALIGN,
										E.EV_INDENTATION, E.EV_REPLACE_TYPE,
										E.EV_ERROR_CODE, E.EV_STATUS,
										E.EV_EDIT_CURSOR_MODE, E.EV_CLIPBOARD_MODE,
										E.EV_REDO_UNDO, E.EV_PARAGRAPH_MASK,
										E.EV_CHART_BAR_TYPE, E.EV_SHEET_CHART_SERIES,
										E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_CHART_AXIS,
										E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_STYLE,
										E.EV_IMAGE_MASK, E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT,
										E.EV_ROTATE_TYPE, E.EV_PEN_MODE,
										E.EV_SELECT_CELL_MODE, E.EV_DOC_TYPE, E.EV_FLICK_MODE,
										E.EV_SAVE_OPTION
{

	private int mTempTimerMax;

	private int m_nPopupType;
	private AlertDialog mMsgPopup;

	public boolean mbSpellCheck = false; //spell check
	SpellCheckThread sc;
	public SpellCheckPopupWindow mWordSpellPopupMenu;

	public TouchTableMenuWindow mTocuhTableMenu;

	protected Runnable mTempSaveTimerRun;

	private boolean	mbPdfExport;

	private Handler			mTempSaveDelayDialogHandler;
	private Runnable		mTempSaveDelayDialogRunnable;

	private Handler			mNewOpenHandler;

	private String			mFileSaveAs;
	private ShapeDrawingView		mShapeDrawingView;

	protected boolean mSaveWebStorage = false;
	protected boolean mSaveAsWebStorage = false;

	public RulerView mRulerView;

	Handler mEventHandler;

	public final Handler tempSaveMessageHandler;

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
		// Encrypted documents, and the extension type 37, get the list without the PDF choice, so
		// "which" can only be 0 there.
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
				// A failed send shows dialog 11 for plain e-mail, or dialog 51 for PDF after
				// clearing the export path.
				if(!sendEmailFinish)
				{
					if(which == 0)
						showDialog(11);
					else if(which == 1)
					{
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
		
		// An empty first candidate means there are no suggestions; the array must have at least
		// one element. In that case only a toast is shown and the spell-check thread is left
		// running.
		if(mCandidateWordList[0].length()==0)// no suguestions(warning toast popup) 
		{
			Toast.makeText(this, R.string.dm_spell_no_sugestions, Toast.LENGTH_SHORT).show();
		}
		else
		{
			mWordSpellPopupMenu = new SpellCheckPopupWindow(this);
			mWordSpellPopupMenu.show(mRect, worngSpell, mCandidateWordList);
	        // sc is the thread created in the most recent OnSpellCheck call, so the popup must
	        // follow a spell check that ran while mbSpellCheck was on.
	        sc.closeSpellCheckThread(); // Send Spell이 종료되고 Thread 종료.
		}
	}   
	
	public void showTouchTableMenu(View anchor,int x, int y, boolean plus)
	{
		Rect rc = new Rect();
		anchor.getGlobalVisibleRect(rc);

		mTocuhTableMenu = new TouchTableMenuWindow(this); 
		Point pt = mTocuhTableMenu.calcSize();
		// The menu is centred on the touch point: the anchor's screen origin plus (x, y), minus
		// half the menu size. For example, a 200x100 menu touched at (300, 400) is placed at (200,
		// 350).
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
		// The help toast is shown only when turning spell check on. The engine screen flag then
		// follows the new state.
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
		
		// A new thread is created for each word reported while spell check is on. The field then
		// points to the newest one only.
		if(mbSpellCheck){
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
		if(mView.getActionMode() == 15){
			mView.mGestureProc.setActionMode(0);
		}
	}

	@Override
	public void OnFlick(int nRetData) 
	{
		// 2 turns flick off and 1 turns it on; any other value leaves it unchanged. Editable
		// sheets (doc type 2) get the raw value to lay out their cells.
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
		Message msg = mEventHandler.obtainMessage();
		msg.what = 601;
		msg.arg1 = nPPTChartStatus;
		// The chart status goes to the event handler as message 601 with a 50 ms delay, instead of
		// being handled inside the engine callback.
		mEventHandler.sendMessageDelayed(msg, 50);
	}

	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap)
	{
		// The ruler is refreshed only for doc type 1 when it is visible, and only on draws that do
		// not show the automap.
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
			// The timer is skipped when recovery (preference 16, default true) is off, in
			// broadcast mode, or while a sync service type is set. -1 means a local file.
			if (recoveryUse && !m_bBroadcastMode && mSyncFileServiceType == -1) {

				// Preference 17 holds the interval in minutes and defaults to 2; the value is
				// stored in seconds, so 2 becomes 120 and the post below waits 120 * 1000 = 120000
				// ms.
				mTempTimerMax = RuntimeConfig.getInstance().getIntPreference(this, 17, 2) * 60;

				if (mTempSaveTimerRun == null) {

					mTempSaveTimerRun = new Runnable() {

						@Override
						public void run() {
							// Only a modified document is temp-saved. The handler gets message 0
							// and no payload; a clean document lets the timer lapse without a
							// save.
							if (mEvInterface != null && mEvInterface.IDocumentModified_Editor()) {
								tempSaveMessageHandler.sendEmptyMessage(0);
							}
						}
					};
				}

				// Each call posts the runnable once more without removing an earlier post, so two
				// calls before it fires leave two pending runs. The runnable does not repost
				// itself; resetTempSaveTimer is what schedules the next round.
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
		if (tempSaveMessageHandler != null) {
			if (mTempSaveTimerRun != null) {
				tempSaveMessageHandler.removeCallbacks(mTempSaveTimerRun);
				// Setting the runnable to null is what lets setResultSaves and startTempSaveTimer
				// tell that the timer is off and build a fresh one.
				mTempSaveTimerRun = null;
			}
		}
	}
	//[AutoTest]AutoSave
	@Override
	public void OnTotalLoadComplete() {
		super.OnTotalLoadComplete();
		startTempSaveTimer();
		//[AutoTest]AutoSave
		if (mAutoSaveTest == 4)	{
			autoSaveStart();
		}
	}
	
	private void autoSaveStart() 
	{
		// Auto-save test mode 4 forces the document to count as modified so SaveDocument really
		// writes. It waits 1 s before saving.
		if (mAutoSaveTest == 4) {
			mEvInterface.ISetForceDocumentModified(true);	
			
			new Handler().postDelayed(new Runnable() {				
				@Override
				public void run() {		
					autoSaveLog("[Open-End]");
					if (mAutoSaveTest == 4) {
						autoSaveLog("[Save-Start]");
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
		// The log goes next to the opened file. saveString keeps the leading '/' of the file name.
		// A path with no '/' makes index -1, and substring then throws.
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
		// Preference 214 is set to 1 to mark the test as finished. The activity closes 1 s later.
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
        // A temp file opened in place of its original, set by checkTempFileOpen, is deleted on
        // exit. Its preference mapping to the original path is cleared with it.
        if( mTempFilePath != null )
        {
        	File tempFile = new File( mTempFilePath );
    		if( tempFile.exists() )
    		{
    			tempFile.delete();
    			RuntimeConfig.getInstance().setStringPreference(this, mTempFilePath, null);
    		}
        }   	
		// Pending temp-save and delay-dialog callbacks are removed before the activity finishes,
		// so neither fires on a finished activity.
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
        
        // Everything left in the temp-save folder is wiped on every finish, not just this
        // document's file.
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
		// This only reschedules a runnable that already exists. Once stopTempSaveTimer has nulled
		// it, the call does nothing until startTempSaveTimer builds a new one. The delay reuses
		// the mTempTimerMax of the last start.
		if(tempSaveMessageHandler != null){		
			if(mTempSaveTimerRun != null){
				tempSaveMessageHandler.removeCallbacks(mTempSaveTimerRun);
				tempSaveMessageHandler.postDelayed(mTempSaveTimerRun, mTempTimerMax*1000);
			}
		}	    	    
	}
	protected void tempSaveForNewDoc()
	{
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
		// A path inside the temp-save folder is swapped back to its original path when a
		// preference maps it to one. The temp path is kept so finish() can delete it. Without a
		// mapping the path stays as it is.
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
		// The sync request is chosen by what was just written. A PDF export or save-as inside the
		// cloud folder reports a new file, and any other save of a cloud-opened file reports an
		// update.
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
		mNewOpenHandler = newOpenHandler;
		
		Boolean savePendraw = false;
		savePendraw = data.getBooleanExtra("key_save_include_pendraw", false);
		// If the pen drawing is not to be kept, all pen strokes are erased before OnSaveAsDocument
		// writes the file.
		if(savePendraw != null && savePendraw == false){
			mEvInterface.IInfraPenAllErase();			
		}
		// A sync service type other than -1 means the save target is web storage. The periodic
		// temp save is then stopped, because startTempSaveTimer also refuses to run in this state.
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
			
			// The timer is rebuilt only when it was stopped, for example after a sync open. A
			// running timer is left alone so it is not posted twice.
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
				// Icon names are matched to rows by position, so the icon array must be at least
				// as long as the item list.
				int drawableId = getResources().getIdentifier(mPics.get(position), "drawable", mContext.getPackageName());
				CMLog.d("HHHH", "drawableId = " + drawableId);
				CMLog.d("HHHH", "mPics.get(position) = " + mPics.get(position));
				CMLog.d("HHHH", "mContext.getPackageName()= " + mContext.getPackageName());
				holder.ivImage.setImageResource(drawableId);
				holder.tvMenuItem.setText(to);
				// Text is forced to black on API levels below 14.
				if( Build.VERSION.SDK_INT < 14 )
					holder.tvMenuItem.setTextColor(Color.BLACK);
			}
			return row;
		}

		@Override
		public void notifyDataSetChanged()
		{
			// Refreshing reloads the labels from resources, which replaces any list passed to the
			// constructor.
			ArrayList<String> alItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.insert_image_list)));
			mDataList = alItems;
			super.notifyDataSetChanged();
		}
	}

	class ImageInsertViewHolder
	{
		ImageView ivImage;
		TextView tvMenuItem;
	}

}
