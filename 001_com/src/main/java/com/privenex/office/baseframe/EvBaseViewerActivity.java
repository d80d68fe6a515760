package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.baseframe.porting.EvPowerSaveOption;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.EditInputFilter;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.QuickScrollView;
import com.privenex.polarisoffice5.common.dialog.ConfigurationChangeNotifier;
import com.privenex.polarisoffice5.common.marker.MarkerColorImageView;
import com.privenex.polarisoffice5.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;
import com.privenex.polarisoffice5.common.marker.PenDrawOptionsView;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import java.util.TimerTask;

/**
 * Shared base for the document viewer screens. It takes the engine's constant groups (E, EvBaseE)
 * as implemented interfaces so subclasses can use those constants without qualification. It also
 * receives the engine's viewer, gesture, print and SD card callbacks.
 */
public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener, EvGestureCallback
				, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, E, E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE
				, E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE, E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE
				, E.EV_ERROR_CODE
				, EvBaseE.BaseActivityEventType
				, EvBaseE.PopupDialogEventType
				, E.EV_EVENT_SET_ERROR_VALUE
				, E.EV_RES_STRING_ID
				, EvBaseE.EV_ACTIONBAR_EVENT
				, E.EV_SCROLL_COMMAND_TYPE
				, E.EV_SCROLL_FACTOR_TYPE
				, E.EV_KEY_TYPE
				, E.EV_THUMBNAIL_OPTION_TYPE {
			
	protected static final int FALSE = 0;
	protected static final int TRUE = 1;
	
	public EvInterface mEvInterface;
	
	protected String mstrOpenFilePath;
	
	protected MainLinearLayout mMainLinearLayout;
	
	protected boolean mbLoadComplete;
	protected boolean mbLoadFail;
	
	boolean m_bByMultipleLauncher;
	
	protected int mEV_VIEW_MODE;
	protected boolean mIsViewerMode;
	
	private boolean mbStartFindText;
	private boolean mbReflowText;

	private final String LOG_CAT;
	public boolean mbInsertFreeformShapeReady;
	public int nTableEditMode;
	
	protected int m_nPopupType;
	
	/**
	 * Key strings for dialog and search results passed between components. Senders and receivers
	 * must use these same constants.
	 */
	protected final static String searchResultCode = new String("SEARCH_RESULT_CODE");
	protected final static String searchContent = new String("SEARCH_CONTENT");
	protected final static String dialogId = new String("DIALOG_ID");
	

	/**
	 * What codes for messageHandler. They must stay distinct from the other handler codes in this
	 * class (801 to 806, 888, 201 and 202).
	 */
	protected static final int HANDLE_MODE_SEARCH = 1;
	protected static final int HANDLE_MODE_SEARCH_PROGRESS = 2;
	protected static final int HANDLE_MODE_CLOSE_DIALOG = 3;
	protected static final int HANDLE_MODE_PRINT_OPEN = 4;
	protected static final int HANDLE_MODE_PRINT_OPEN_ERROR = 5;
	protected static final int HANDLE_MODE_PASSWORD_OPEN = 6;
	
	/**
	 * Delay, in milliseconds, before search progress is shown. A search that finishes within 800
	 * ms shows no progress indicator.
	 */
	private static final long RUN_SEARCH_PROGRESS_TIME = 800L;
	
	protected int mTempSaveTimer;
	
	protected EvBaseView mView;
	
	/**
	 * Static, so at most one error-and-close popup exists across all viewer instances. A later
	 * viewer sees the popup an earlier one left open, so clear this reference when the popup is
	 * dismissed.
	 */
	protected static AlertDialog mErrorAndClosePopup	= null;

	
	protected String mTempFilePath;
	
	protected int m_nErrMsgId;
	protected AlertDialog mMsgPopup;
	
	
	protected boolean mbIsPaused;	
	
	protected String mstrPdfExportFilePath;
	
	protected String mstrRequestThumbnailPath;
	
	
	private AlertDialog mDlgMsg;
	
	/**
	 * Public, unlike the other handler codes, so the dictionary panel can post to messageHandler.
	 * Keep it from colliding with the private codes.
	 */
	public static final int HANDLE_MODE_DICTIONARY_SEARCH = 888;
	
	protected LinearLayout mFindBar;
	
	private ImageButton mFindPrevBtn;
	private ImageButton mFindNextBtn;
	private ImageButton mFindSetBtn;
	
	/**
	 * Set when the find options button opens a popup. It is reset 300 ms after dismissal by
	 * PopupWindowDissmissListener.
	 */
	private boolean mFindSetBtnIsLatestClicked;
	
	protected LinearLayout mReplaceBar;
	
	private ImageButton mReplaceNextBtn;
	private ImageButton mReplaceBtn;
	private ImageButton mReplaceAllBtn;
	
	private Button mFindReplaceModeBtn;
	
	private EditText mReplace_OrgTxt;
	private DeleteImageButton mReplaceOrgDelete;
	private EditText mReplace_DstTxt;
	private DeleteImageButton mReplaceDstDelete;
	private ImageButton mReplaceSetBtn;
	
	private EditInputFilter m_oInputFilter;
	//찾기/바꾸기 Mode 선택
	private int mViewSearchMode;
	
	private PopupWindow mPopup;
	
	/**
	 * Int flags holding FALSE or TRUE, in the form the search calls take them.
	 */
	private int mbMatchCase;
	private int mbMatchWhole;
	
	private EditText mFindText;
	private DeleteImageButton mFindDelete;	
	
	private boolean mbShowSearchBar;
	public int  mDocExtensionType;
	protected boolean mbSaveing;
	protected boolean mbSaveCheck;
	protected boolean mbIsSavedAs;
	protected boolean mbSaveAndFinish;	// 저장하고 종료 처리.
	protected boolean mbFinishCalled;
	
	protected int mInternalCmdType;
	
	protected boolean mbSendingEMail;
	protected String mstrEmailFolderPath;
	protected String mstrTempFilePathForEMail;
	protected String mSyncFilePath;
	private boolean mbScroll;	
	
    private SdCardEvent m_oSDReceiver;
	private CloseActionReceiver mCloseReceiver;
	
	/**
	 * Any broadcast routed to this receiver ends the activity through finishEx() rather than
	 * finish(). Whatever is registered for it must only be sent when closing the viewer is
	 * intended.
	 */
	private class CloseActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finishEx();
		}
	}
	
	/**
	 * Shared dismiss listener for the find and replace option popups. The button it holds is the
	 * one that opened the popup, and dismissing clears that button's selected state.
	 */
	public class PopupWindowDissmissListener implements PopupWindow.OnDismissListener {
		ImageButton button = null;
		
		public void setCallerButton(ImageButton btn){
			button = btn;
		}
		
		/**
		 * Clears mPopup so that later checks treat no popup as open.
		 */
		@Override
		public void onDismiss() {		
			 if(button != null)
				 button.setSelected(false);
			
			 mPopup = null;
			 
			 // Clears the "find set button was last clicked" flag only after a 300 ms delay. A tap
			 // on that same button that closes the popup therefore still sees the flag and does
			 // not reopen the popup at once. The delay is posted on the caller button, so
			 // setCallerButton must have been called whenever the flag can be true.
			 if(mFindSetBtnIsLatestClicked){
				 button.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFindSetBtnIsLatestClicked = false;
					}
				}, 300);
				 
				 
			 }
		}
	}
	
	private AlertDialog mZoomMenu;

	
	// Free Draw.
	protected View mFreeDrawBar;
	
	protected boolean mbPenDraw;
	
	// Free Draw 옵션 View.
	protected MarkerOptionsView 	mFreeDrawOption;
	protected PenDrawOptionsView 		mPenDrawOption;
														
														
					
	private int mPenType;
	private int mPenSize;
	private int mPenColor;
	private boolean mbFlick;
	
	 /**
	  * Current free draw mode. It is stored so that broadcast mode switches can save it and later
	  * restore it through mSavedMode.
	  */
	 protected int mFreeDrawMode;
	 
	 private AlertDialog mPrintPrevDlg; 
	 private AlertDialog mPrintPagePopup;
	 private AlertDialog mPrintProgressPopup;
	 
	 private AlertDialog mPrintMsg;
	 
	 public EvPrintHelper mEvPrintHelper;    
	 
	 private TextView mPrintProgressText;
	 private ProgressBar mProgress;
	
	 private LinearLayout mPrintEditLayout, mPrintEditLayoutAcer;
	 private RadioButton mPrintAll , mPrintCurrent , mPrintPage; 
	 private EditText mPrintStartEdit, mPrintEndEdit;    
	 private EditText mPrintEdit, mPrintEditStart, mPrintEditEnd;    
	 private CheckBox mPrintFitToPage;
	 private boolean mbPrintFitToPageSheet;
	 
	  
	 public boolean mbPolarisPrint; 
	 
	public MainActionBar mMainActionBar;
	
	protected boolean mCheckOriginalKeep;
	
	//Power Save Option Class
	private EvPowerSaveOption mPowerSaveOption;
	
	private String mPrintPath;
	protected String mTempPath;

	private String mBookMarkPath;
	
	private String mThumbnailPath;
	private String mThumbnailFileName;
	protected boolean mRequestThumbnailOnSave;
	
	public int mDocType;
	
	// 프린트 관련
	private int m_nPrintStartPage;
	private int m_nPrintEndPage;
	

	private Thread mBroadcastThread;
	protected int m_nBroadcastAttendee;
	

	protected boolean m_bBroadcastMode;
	protected boolean m_bBroadcastMaster;
	protected boolean m_bBroadcastSingle;
	protected boolean m_bBroadcastOpen;
	protected boolean m_bBroadcastSave;
	protected boolean m_bBroadcastSaving;
	protected boolean m_bBroadcastChange;
	protected boolean m_bBroadcastMasterEnd;
	
	
	private int m_nLastPosX;
	private int m_nLastPosY;
	private int m_nLastWidth;
	public int m_nEdgeWidth;
	public int m_nEdgeHeight;
	
	protected LinearLayout mBroadcastTitle;
	protected LinearLayout mBroadcastInfo;
	
	private MarkerModeImageView mImageMode;
	private LinearLayout mLayoutImageMode;
	private ImageView mImageSettings;
	private ImageView mImageEraser;
	private ImageView mImageEraseAll;
	private ImageButton mBtnBluetooth;
	private ImageButton mBtnChange;
	private ImageButton mBtnSave;
	private ImageButton mBtnAlone;
	private ImageButton mBtnClose;
	
	private TextView mTextTitleInfo;
	
	protected int mSyncFileServiceType;
	protected String mSyncFileId;
	protected String mSyncFileTargetId;
	protected String mSyncFileContentSrc;
	protected long mSyncFileSize;
	protected long mSyncFileUpdatTime;
	protected String mSyncFileStorageId;
	protected String mSyncAbsolutePath;
	
	protected String mMeetingId;
	protected String mMeetingName;
	protected String mMeetingPassword;
	protected boolean mPush_Join;
	
	private AlertDialog mCannotModifyDlg;
	private AlertDialog mProtectReadPasswordDlg;
	private AlertDialog mProtectWritePasswordDlg;
	private LinearLayout mHandAnimationView;
	private Rect mRect;
	
	/**
	 * What codes for the broadcast handler. They sit outside the ranges used by messageHandler.
	 */
	private static final int BROADCAST_MESSAGE_CHANGE_MODE = 201;
	private static final int BROADCAST_MESSAGE_SAVED = 202;
	
	
	protected String mstrSampleDocPath;
	
	public int mAutoSaveTest;
	protected QuickScrollView mQuickScroll;

	private String mFindReplaceText;
	
	private Bitmap mThumbnail;
	
	protected boolean bEncryptDoc;

	/**
	 * Callback what codes from the engine, received on messageHandler. 805 and 806 are protected
	 * so subclasses can post them too.
	 */
	private static final int  HANDLE_CB_PRINT_MODE 			= 801;
	private static final int  HANDLE_CB_PRINTED_COUNT 		= 802;
	private static final int  HANDLE_CB_EDIT_COPY_CUT 		= 803;
	private static final int  HANDLE_CB_STORAGE_INEFFICIENT 	= 804;
	protected static final int  HANDLE_CHECK_PROTECT_DOCUMENT 	= 805;
	
	protected static final int  HANDLE_ZOOM_CURRENT_RATIO 	= 806;
	
	protected DictionaryPanelMain m_DictionaryPanel;
	protected EvClipboardHelper mClipBoard;

	public Bitmap[] mThumbnailChart;
	
	private String mPrintFilePath;
	private int mPrintPageCount;
	private int mPrintCurPage;
	private String mRootPath;
	private boolean mbNewDocument;
	private int m_nPrintMaxPage;
	
	protected int mnSaveThumbOption;
	
	protected String mContentSearchWord;
	public boolean mIsContentSearch;
	public ConfigurationChangeNotifier mConfigurationChangeNotifier;
	
	private   Handler  mHandler;	
	private   TimerTask	mForeTimer;
	private   boolean  mBackground;
	private   boolean isOfficeFocused;
	
	Runnable RunnableUpdateMainActionBar;
	
	
	/**
	 * Final, and every UI update posted from engine or print callbacks goes through it. Post to it
	 * rather than touching views from a callback thread.
	 */
	public final Handler messageHandler;

	DialogInterface.OnCancelListener onSearchDlgCancelListener;

	DialogInterface.OnClickListener onSearchDlgClickListener;
	
	DialogInterface.OnKeyListener onSearchDlgKeyListener;
	
	View.OnTouchListener mTouchListener;
	
	PopupWindowDissmissListener mDismissListener;
	
	View.OnClickListener mClickListener;
	
	
	View.OnKeyListener mFindKeyListener;
	
	View.OnKeyListener mReplaceKeyListener;
	
	
	/**
	 * Runs when a dialog closes, to recheck the screen state afterwards.
	 */
	private DialogInterface.OnDismissListener mCheckScreenCommand;
	
	View.OnFocusChangeListener mPrintEditFocusChange;
	
	TextWatcher replaceWatcher;

	TextWatcher findWatcher;
	
	DialogInterface.OnClickListener mOnClickListener;
	

	
	private LinearLayout mModeOption;
	private ImageView mNormalMode;
	private ImageView mPointerMode;
	private ImageView mPenDrawMode;
	
	private int mPointerColor;
	private PointerDrawView mPointerView;
	private LinearLayout	mPointerOption;
	private MarkerColorImageView mPointerColor01, mPointerColor02, mPointerColor03, mPointerColor04, mPointerColor05;
	
	protected int mBroadcastMode;
	
	/**
	 * Position, page, mode and orientation saved before a broadcast or mode change, so the view
	 * can be restored to them afterwards.
	 */
	private int mLastMode;
	private int mLastPage;
	private int mLastPosX;
	private int mLastPosY;
	private int mLastWidth;
	private int mLastOrientation;
	
	private int mSavedMode;
	private int mSinglePenMode;
	private int mSinglePenSize;
	private int mSinglePenColor;
	private int mSinglePenTransparency;
	
	/**
	 * Final message codes for mMasterHandler. Their values are assigned in the constructor.
	 */
	private final int MASTER_MSG_BROADCAST_INFO;
	private final int MASTER_MSG_BLUETOOTH_STATUS;
	private final int MASTER_MSG_WIFI_CLOSED;
	private final int MASTER_MSG_WIFI_CHANGED;
	
	
	private Handler mMasterHandler;
	
	private AlertDialog mConnectDialog;
	private ProgressDialog mProgressDialog;
	private String mConnectMessage;
	private Handler mBroadcastHandler;
	Toast mToast;
}
