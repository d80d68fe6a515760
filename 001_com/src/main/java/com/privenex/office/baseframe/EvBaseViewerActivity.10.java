package com.privenex.office.baseframe;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.baseframe.porting.EvPowerSaveOption;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.broadcast.CreateRoomActivity;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.dialog.DialogManager;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import java.util.ArrayList;

/**
 * Base activity for document viewers and editors. It routes action bar events, find and replace
 * bars, clipboard results, SD card removal and locale changes to the document engine through
 * mEvInterface and to the view through mView.
 */
public abstract class EvBaseViewerActivity extends BaseActivity implements
	EvListener.ViewerListener,
	E.EV_DOCTYPE,
	EvBaseE.EV_TABLE_DRAW,
	EvBaseE.BaseActivityEventType,
	EvGestureCallback,
	EvGestureCallback.msg,
	EvPrintHelper.OnPrintListener,
	E,
	E.EV_ZOOM_TYPE,
	E.EV_REPLACE_TYPE,
	E.EV_SEARCH_TYPE,
	E.EV_VIEW_MODE,
	E.EV_VIEWMODE_TYPE,
	E.EV_GUI_EVENT,
	E.EV_PROTECT_INFO,
	E.EV_SHEET_FIND_REPLACE,
	E.EV_DOCEXTENSION_TYPE,
	E.EV_THUMBNAIL_OPTION_TYPE,
	EvBaseE.PopupDialogEventType,
	E.EV_ERROR_CODE,
	E.EV_RES_STRING_ID,
	E.EV_EVENT_SET_ERROR_VALUE,
	E.EV_SCROLL_COMMAND_TYPE,
	E.EV_SCROLL_FACTOR_TYPE,
	E.EV_KEY_TYPE,
	EvBaseE.EV_ACTIONBAR_EVENT,
	SdCardListener
{
	public EvInterface		mEvInterface;

	protected EvBaseView	mView;
	protected boolean		mIsViewerMode;
	protected int			m_nPopupType;
	protected String		mstrOpenFilePath;

	protected AlertDialog	mMsgPopup;

	protected LinearLayout	mFindBar;
	protected LinearLayout	mReplaceBar;

	private EditText		mReplace_OrgTxt;
	private EditText		mReplace_DstTxt;
	private EditText 		mFindText;

	public	int				mDocExtensionType;
	protected boolean		mbFinishCalled;

	private boolean			mbScroll;
	private SdCardEvent		m_oSDReceiver;
	private CloseActionReceiver mCloseReceiver;
	private AlertDialog mZoomMenu;

	protected boolean		mbPenDraw;
	private boolean			mbFlick;
	private AlertDialog		mPrintPagePopup;
	public MainActionBar	mMainActionBar;
	protected boolean 		mCheckOriginalKeep;

	private EvPowerSaveOption mPowerSaveOption;
	private String mThumbnailPath;
	public  int				mDocType;
	protected int m_nBroadcastAttendee;
	protected boolean bEncryptDoc;
	protected DictionaryPanelMain m_DictionaryPanel;

    protected EvClipboardHelper mClipBoard;

	protected String mContentSearchWord;
	public boolean mIsContentSearch;
	public final Handler messageHandler;
	DialogInterface.OnClickListener mOnClickListener;
	Toast mToast;

	@Override
	public void onLocaleChange(int nLocale) {
		if ( DialogManager.instance().isShowing() )
			DialogManager.instance().onLocaleChanged();

		if( mMainActionBar != null )
			mMainActionBar.onLocaleChanged();

		if (mReplace_OrgTxt != null)
		{
			mReplace_OrgTxt.setHint( getResources().getString( R.string.dm_replacedlg_find_text) );
			mReplace_OrgTxt.invalidate();
		}

		if (mCannotModifyDlg != null)
		{
			mCannotModifyDlg.setMessage(getResources().getString( R.string.string_cannot_modify ));
			mCannotModifyDlg.getButton( Dialog.BUTTON_POSITIVE ).setText( getResources().getString( R.string.cm_btn_ok ));
		}

		if (mProtectWritePasswordDlg != null)
		{
			mProtectWritePasswordDlg.setMessage(getResources().getString( R.string.dm_sheet_write_protect ));
			mProtectWritePasswordDlg.getButton( Dialog.BUTTON_POSITIVE ).setText( getResources().getString( R.string.cm_btn_ok ));
		}

		if (mProtectReadPasswordDlg != null)
		{
			mProtectReadPasswordDlg.setMessage(getResources().getString( R.string.string_indicate_write_doc_password ));
			mProtectReadPasswordDlg.getButton( Dialog.BUTTON_POSITIVE ).setText( getResources().getString( R.string.cm_btn_ok ));
		}

		if (mReplace_DstTxt != null)
		{
			mReplace_DstTxt.setHint( getResources().getString( R.string.dm_replacedlg_replacewith ));
			mReplace_DstTxt.invalidate();
		}

		if (mFindText != null)
		{
			mFindText.setHint( getResources().getString( R.string.dm_replacedlg_find_text ));
		}

		// An open zoom menu is dismissed rather than relabeled. onZoomMenu(false) keeps the zoom
		// state in step with the dismissal.
		if (mZoomMenu != null && mZoomMenu.isShowing())
		{
			mZoomMenu.dismiss();
			onZoomMenu(false);
		}

		if (m_DictionaryPanel != null) {
			if (m_DictionaryPanel.isShown()) {
				m_DictionaryPanel.hidePanel();
			}
			m_DictionaryPanel.onLocaleChange();
		}

		if( getScreenView() != null &&
			getScreenView().mGestureProc != null &&
			getScreenView().mGestureProc.mPopupMenu != null &&
			getScreenView().mGestureProc.mPopupMenu.isShowing() )
		{
			getScreenView().mGestureProc.mPopupMenu.dismissAll();
		}

		if (mPrintPagePopup != null)
		{
			// The print page popup is rebuilt in the new language by dismissing it and showing
			// dialog 30 again.
			if( mPrintPagePopup.isShowing() )
			{
				mPrintPagePopup.dismiss();
				mPrintPagePopup = null;
				showDialog( 30 );
			}
		}

		if (isBroadcastMaster()) {
			setBroadcastInfo(m_nBroadcastAttendee);
		}

		/* update search popup */
		if (m_nPopupType == 53) {
			mMsgPopup.setTitle(R.string.popup_str_search);
			if (mMsgPopup.getListView() != null) {
				if (mMsgPopup.getListView().getAdapter() instanceof PopupSearchAdapter) {
					PopupSearchAdapter adapter = (PopupSearchAdapter)mMsgPopup.getListView().getAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	public void onBroadcast() {
		Intent intent;
		intent = new Intent(this, CreateRoomActivity.class);
		intent.putExtra("key_broadcast_file_path", mstrOpenFilePath);
		startActivityForResult(intent, 60);
	}

    /**
     * Sd card 상태 변경시 처리 
     */
	@Override
    public synchronized void isSdCardAction(String nowAction) {
		
		// sd card demount시 
		if ( nowAction.equals( Intent.ACTION_MEDIA_UNMOUNTED )) {
			
			// 디바이스 저장 공간에 해당 파일이 열려 있을 경우만 문서 close 처리 하지 않음.
			if ( DeviceConfig.ExternalSD.isSdCardFile( mstrOpenFilePath )) {
				EvInterface.getInterface().IClose();
				AlertErrorAndCloseDlg( R.string.cm_msg_sdcard_unmonted );
			}
		}
	}

	protected void setSheetTitle(int nCurrentPage) {
		if (CMModelDefine.B.USE_SHEET_TITLE_NAME()) {
			if (mDocExtensionType == 5
					|| mDocExtensionType == 20) {
				// A page number of 0 means the current sheet. The engine index is zero based, so 1
				// is added here and subtracted again when the sheet info is read.
				if (nCurrentPage == 0)
					nCurrentPage = mEvInterface.IGetCurrentSheetIndex() + 1;
				EV.SHEET_INFO sSheetInfo = mEvInterface.EV().getSheetInfo();
				mEvInterface.IGetSheetInfo(sSheetInfo, nCurrentPage - 1);
			}
		}
	}

	public void onClickActionBar(int nViewId) {
		if (nViewId != R.id.actionbar_find) {
			FindBarClose();
			ReplaceBarClose();
			// The IME is hidden after a 300 ms delay. For document type 2, when undo or redo is
			// active, only that flag is cleared and the IME is left as it is.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mDocType == 2 && mMainActionBar != null && mMainActionBar.getUndoRedoStatus()) {
						mMainActionBar.setUndoRedoStatus(false);
					} else {
						mView.onShowIme( false );
					}
				}
			}, 300);
		}
	}

	public void ShowContentSearch(long aDelay)
	{
		// The flag is checked again when each deferred step runs, because it can be cleared while
		// the delay is pending. It is cleared just before the first search, so the search runs
		// once.
		if (mIsContentSearch)
		{
			new Handler().postDelayed( new Runnable()
            {
                public void run()
                {
                	if (mIsContentSearch)
                	{
                		InitFindBar();
                		if( mMainActionBar != null )
                			mMainActionBar.hide();

                		onContentSearchStart();

                		FindBarShow(true);
                    	mFindText.setText(mContentSearchWord);
                    	// The search is posted to the text field so it runs after the search word
                    	// has been set and the find bar has been laid out.
                    	mFindText.post(new Runnable() {
							public void run() {
								if (mIsContentSearch) {
									mIsContentSearch = false;
									DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, 9);
									FindText(0);
								}
							}
						});
                	}
                }
            }, aDelay );
		}
	}

	/** 컨텐츠 서치 시작 후처리  */
	protected void onContentSearchStart() {}

    public void OnActionBarEvent(int eEventType)
    {
		if( mEvInterface != null )
		{
			switch ((int)eEventType)
			{
				case 4:
					InitFindBar();
					if( mMainActionBar != null )
						mMainActionBar.hide();

					FindBarShow(true);
					break;

				case 49:
					mbPenDraw = false;
					OnStartFreeDraw();
					break;
				case 56:
					onReflowText();
					break;
				case 81:
					if(CMModelDefine.B.USE_POLARIS_PRINT()) {
						// With the print feature on, nothing happens for a savable, unencrypted,
						// non-kept document of open type 0. Every other case shows dialog 28
						// instead of the print dialog.
						if(mView.GetOpenType() == 0 && FileUtils.isSavableDirectory(this, mstrOpenFilePath) && !mCheckOriginalKeep && !bEncryptDoc)
							break;
						else
							showDialog(28);
						break;
					}
					// Printing is refused while a word document is in web mode (IsWebMode 1).
					// Reflowed text cannot be printed, and the toast says so.
					if(this instanceof WordEditorActivity && this.mEvInterface.IsWebMode() == 1)
					{
						mToast = Toast.makeText(getApplicationContext(), getString(R.string.toastpopup_cannot_print_for_reflow_text), Toast.LENGTH_SHORT);
						mToast.show();
						break;
					}
					showDialog(30);
					break;
				case 84:
					OnEndFreeDraw();
					break;
				case 128:
					onBroadcast();
					break;
				case 130:
					mbPenDraw = true;
					onStartPenDraw();
					ActivityMsgProc(52, 1, 0, 0, 0, 0);
					break;
				case 263:
					onChangeFreeDrawMode(1);
					break;
				case 264:
					OnInitPenDrawOption();
					onChangeFreeDrawMode(2);
					break;
				case 265:
					onChangeFreeDrawMode(5);
					break;
				case 272:
					onChangeFreeDrawMode(4);
					break;
				case 273:
					mEvInterface.IInfraPenAllErase();
					break;
				case 291:
					OnEndPenDraw();
					break;
				case 294:
                    // An edited document first shows dialog 57. Otherwise the meeting starts right
                    // away. PDFs (type 6) count as edited only when they were updated and can be
                    // saved.
                    boolean notiPopup = false;
					// 수정된 문서는 안내 팝업을 먼저 띄운다
					switch (mDocExtensionType){
                        case 1:
                        case 2:
                        case 5:
                        case 18:
                        case 19:
                        case 20:
                            if(mEvInterface != null && mEvInterface.IDocumentModified_Editor()){
                                notiPopup = true;
                            }
                            break;
                        case 6:
                            if(mEvInterface != null && mEvInterface.IPDFUpdated() && mEvInterface.IIsPDFSaveAble()){
                                notiPopup = true;
                            }
                            break;
                        default:
                            break;
                    }
                    if(notiPopup){
                        showDialog(57);
                    }
                    else {
                        startMeeting();
                    }
					break;
				default:
					break;
			}
		}
    }

    private void startMeeting(){
	    // The open file path goes back to the caller as the activity result, and then this
	    // activity finishes.
	    setResult(RESULT_OK,
                new Intent().putExtra("key_meeting_file_path", mstrOpenFilePath));
	    finish();

    }

	public void getPageThumbnail(int nOption)
	{
		// The thumbnail directory is tied to the engine handle. Pads get a 400 dp by 400 dp
		// thumbnail and phones 212 dp by 212 dp, converted to pixels for the device.
		mThumbnailPath = FileUtils.makeThumbnailDir(this, GetInterfaceHandle());

		CMLog.d("EvBaseViewerActivity", "getPageThumbnail() :: mThumbnailPath = " + mThumbnailPath);

		if(MyApplication.getIsPad())
			mEvInterface.IGetPageThumbnail(1, 1, Utils.dipToPixel(this, 400), Utils.dipToPixel(this, 400), mThumbnailPath, nOption);
		else
			mEvInterface.IGetPageThumbnail(1, 1, Utils.dipToPixel(this, 212), Utils.dipToPixel(this, 212), mThumbnailPath, nOption);
	}

	/**
	 * Same as getPageThumbnail(int) with option 1.
	 */
	public void getPageThumbnail()
	{
		mThumbnailPath = FileUtils.makeThumbnailDir(this, GetInterfaceHandle());

		CMLog.d("EvBaseViewerActivity", "getPageThumbnail() :: mThumbnailPath = " + mThumbnailPath);

		if(MyApplication.getIsPad())
			mEvInterface.IGetPageThumbnail(1, 1, Utils.dipToPixel(this, 400), Utils.dipToPixel(this, 400), mThumbnailPath, 1);
		else
			mEvInterface.IGetPageThumbnail(1, 1, Utils.dipToPixel(this, 212), Utils.dipToPixel(this, 212), mThumbnailPath, 1);
	}

	protected void OnFindDialog()
	{
	}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param)
	{
		getScreenView().OnObjectPoints(param);
	}

	public int GetInterfaceHandle()
	{
		// The view's handle is preferred. When it is 0, the engine's native handle is used
		// instead, and 0 is returned when there is no engine at all.
		return ( mView.getInterfaceHandleAddress() != 0 ? mView.getInterfaceHandleAddress() : mEvInterface != null ? mEvInterface.getNativeInterfaceHandle() : 0 );
	}

	public void hideDictionaryPanel()
	{
		if(m_DictionaryPanel != null)
			m_DictionaryPanel.hidePanel();
	}

	 /**
     * 클립보드 헬퍼 클래스를 받아올 수 있는 메소드 선언
     * @return 클립보드 헬퍼 클래스
     */
    public EvClipboardHelper getClipboardhelper() { return mClipBoard; }
    /**
     * Reports 1 when the clipboard has text and 0 otherwise, as an int for callers that expect a
     * flag.
     */
    public int hasClipBoardData() { return mClipBoard.hasText() ? 1 : 0; }
    public String getClipBoardData() { return mClipBoard.getText().toString(); }
    public void setClipBoardData( String data )
    {
    	if( mClipBoard != null )
    		mClipBoard.setText( data );
    }
    @Override
    public void OnEditCopyCut( int caller, int nType, int result, String text, String data , int nMode )
    {
   	 	// Any result other than 1 is a failure. Only -32 and -2 show a message, and both show the
   	 	// merged-cell error. The message is posted with a 50 ms delay through messageHandler.
   	 	if(result != 1)
		{
  			Message handleMsg = messageHandler.obtainMessage();
   			handleMsg.what = 803;
   			switch(result)
  	        {
  			case -32:
   				handleMsg.arg1 = R.string.cm_err_change_part_of_merged_cell;
   				messageHandler.sendMessageDelayed(handleMsg,50);
   	        	break;
   			case -2:
   				handleMsg.arg1 = R.string.cm_err_change_part_of_merged_cell;
   				messageHandler.sendMessageDelayed(handleMsg,50);
   	        	break;
   	        }
		}

   	    if (mClipBoard != null)
   	    {
   	    	if( nMode == 2 )
   	    	{
   	    		if( !mView.isEditableClear() )
   	    		{
   	    			mView.clearEditable();
   	    		}
   	    	}
   	    	// An empty text or data result means there is nothing to put on the clipboard and no
   	    	// toast to show. The paste-mode editable clear above still runs in that case.
   	    	if ( text == null || text.length() == 0 || data == null || data.length() == 0 )
   			{
   	    		return;
   			}
   	    	// On the "FT03" vendor no cut, copy or paste toast is shown, and every mode goes on to
   	    	// the clipboard helper.
   	    	if (!CMModelDefine.S.CURRENT_VENDOR().equals("FT03")){
	   	    	Message handleMsg = messageHandler.obtainMessage();
				handleMsg.what = 803;
	   			switch( nMode )
	   			{
	   				case 0:
	   					handleMsg.arg1 = R.string.cut_has_done;
	   					messageHandler.sendMessageDelayed( handleMsg, 50 );
	   					break;

	   				case 1:
	   					handleMsg.arg1 = R.string.copy_has_done;
	   					messageHandler.sendMessageDelayed(handleMsg,50);
	   					break;

	   				case 2:
	   					handleMsg.arg1 = R.string.paste_has_done;
	   					messageHandler.sendMessageDelayed(handleMsg,50);
	   					// A paste returns here, so mClipBoard.OnEditCopyCut runs only for cut,
	   					// copy and other modes.
	   					return;

	   				default:
	   					break;
	   			}
   	    	}
   			mClipBoard.OnEditCopyCut( mEvInterface, caller, nType, text, data );
   	    }
   }

	public void sendDictionaryMessage() {
		if(m_DictionaryPanel != null && m_DictionaryPanel.isShown())
			m_DictionaryPanel.setSearchKeyword(null);
	}

	public boolean isShownDictionaryPanel() {
		if(m_DictionaryPanel != null && m_DictionaryPanel.isShown())
			return true;
		return false;
	}

	public void OnSearchMenu() {
		ArrayList<Integer> alItems = new ArrayList<Integer>();
		alItems.add(R.string.dm_google);

		// Wikipedia is left out on China models. The dictionary entry needs its feature switched
		// on, a document type other than 2, and a completed load.
		if (!CMModelDefine.isChina()) {
			alItems.add(R.string.dm_wikipedia);
		}

		// Diotek 사전 검색
		if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) && mDocType != 2 && CMModelDefine.Diotek.isLoadComplete()) {
			alItems.add(R.string.cm_dictionary_title);
		}

		PopupSearchAdapter adapter = new PopupSearchAdapter(this, R.layout.popup_search_list_item, alItems);

		AlertDialog.Builder builder;
		// Themed dialog builders need API 11 or later. Older devices use the default theme.
		if (Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle(R.string.popup_str_search);
		// On editor activities mIsReplace is set to true before the search popup opens.
		if( this instanceof EvBaseEditorActivity )
			 ((EvBaseEditorActivity)this).mIsReplace = true;
		builder.setAdapter(adapter, mOnClickListener);

		m_nPopupType = 53;
		mMsgPopup = builder.create();
		ListView lv = mMsgPopup.getListView();

		String colorValue = getResources().getString(R.color.dlg_divideline_color);
		lv.setDivider(new ColorDrawable(Color.parseColor(colorValue)));
		lv.setDividerHeight(Utils.dipToPixel(this, 0.5f));
		lv.setSelector(R.drawable.list_selector_cell_event);

		mMsgPopup.setCanceledOnTouchOutside(false);

		mMsgPopup.show();
	}

    public boolean isShowMemo() { return false; }
    public void HideMemo() {}

    public boolean IsEditInTextboxMode() { return false; }
    public SheetKeypad getSheetKeypad() { return null; }
    public boolean IsEditTextMode() { return false; }
    public boolean IsEditViewMode() { return false; }
    public LinearLayout getSheetFunctionMenuLayout() { return null; }
    public void SheetTextboxHide() {}
    public LinearLayout getSheetCellLayout() { return null; }
    public void setSheetCellLayout( int nRetData ) {}
    public void SheetInputTextboxText() {}
    public boolean IsPaintedCellRect() { return false; }
    public boolean isFormulaSelection() { return false; }

    public boolean getIsEncryptDoc() { return bEncryptDoc; }

	public void setFlick(boolean bFlick) { mbFlick = bFlick; }
	public boolean isFlicking() { return mbFlick; }

	/**
	 * The IME is never shown for encrypted documents.
	 */
	public void ShowIme() {
		if(!bEncryptDoc)
			EvUtil.showIme(mView);
	}

	@Override
    protected void onStart() {
		// The power save setting is applied only to files whose extension type is 6. It is applied
		// before super.onStart so it is in place when the activity becomes visible.
		if (mPowerSaveOption != null && mEvInterface != null) {
			if (mEvInterface.getDocFileExtentionType(mstrOpenFilePath) == 6)
				mPowerSaveOption.setPowerSaveOnResume(this);
		}

		super.onStart();
	}

	@Override
    protected void onStop() {
		// The power setting is restored only when the activity is stopped without finish having
		// been called. Type 6 files get the power save setting in onStart and have it undone here.
		if (!mbFinishCalled && mPowerSaveOption != null && mEvInterface != null) {
			if (mEvInterface.getDocFileExtentionType(mstrOpenFilePath) == 6)
				mPowerSaveOption.setPowerRestoreOnPause(this);
		}

		super.onStop();
		try {
			unregisterReceiver(m_oSDReceiver);
			// If the SD card receiver is not registered, unregistering it throws first and the
			// close receiver is never unregistered, because both calls share one try block.
			unregisterReceiver(mCloseReceiver);
		} catch (IllegalArgumentException e) {
			// this error occurs when receiver is not registered
		}
	}

	public boolean isFindReplaceMode() {
		return (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE)
				|| (mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE);
	}

	public boolean isFindMode() {
		return mFindBar != null && mFindBar.getVisibility() == View.VISIBLE;
	}

	public void isScroll(boolean mbScroll) {
        this.mbScroll = mbScroll;
	}

	public boolean IsViewerMode() {
		// Document type 37 is always treated as viewer mode, whatever mIsViewerMode holds.
		if( getDocType() == 37 )
			return true;
		return mIsViewerMode;
	}

	public void setViewerMode(boolean isViewerMode)
	{
		mIsViewerMode = isViewerMode;

		if (mIsViewerMode) {
			if (getCurrentFocus() != null)
				EvUtil.hideIme(EvBaseViewerActivity.this, getCurrentFocus().getWindowToken());

			// The view mode is switched only for document types 1, 2 and 3, and for type 6 when
			// HWP editing is supported. Other types only store the flag.
			if( getDocType() == 1 || getDocType() == 3 || getDocType() == 2) {
				ChangeViewMode(1);
			} else if( CMModelDefine.B.USE_HWP_EDIT_SUPPORT() && getDocType() == 6 ) {
				ChangeViewMode(1);
			}
		} else {
			if( getDocType() == 1 || getDocType() == 3 || getDocType() == 2) {
				ChangeViewMode(0);
			} else if( CMModelDefine.B.USE_HWP_EDIT_SUPPORT() && getDocType() == 6 ) {
				ChangeViewMode(0);
			}
		}

		// These casts assume type 1 is always a WordEditorActivity and type 2 a
		// SheetEditorActivity.
		if( getDocType() == 1 )
			((WordEditorActivity) this).mMemo_view.setTextEnabled(!mIsViewerMode);

		if( getDocType() == 2 )
			((SheetEditorActivity) this).getSheetBar().constructSheetbar();
	}

	public void showSpellPopup(Rect mRect, String worngSpell, String[] mCandidateWordList) {

	}

	private AlertDialog mCannotModifyDlg;
	private AlertDialog mProtectWritePasswordDlg;
	private AlertDialog mProtectReadPasswordDlg;

}
