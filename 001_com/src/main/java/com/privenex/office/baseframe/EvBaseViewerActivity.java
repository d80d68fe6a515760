/*
 * Hosts one open document for the viewer and editor screens. onCreate reads the launch intent,
 * maps the file's extension type to a document type, binds an engine interface handle to the
 * EvBaseView and starts the load. The engine then reports back through the listener callbacks
 * here, such as OnDrawBitmap, OnSearchMode, OnLoadFail and OnPrintMode, and results that must
 * reach widgets are posted to messageHandler. The find and replace bars, print range dialogs, pen
 * drawing, thumbnails, e-mail sharing and a master/slave broadcast session all share the fields
 * below. Subclasses supply setEvListener, which is called again on resume, on focus gain and after
 * activity results, and finish and onDestroy release the engine handle, with mbFinishCalled
 * keeping it to one release.
 */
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
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EV;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ExternalCallManager;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import android.app.ActivityManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ListView;
import com.privenex.common.define.CMDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.common.MultiAdapter;
import com.privenex.polarisoffice5.common.MultiListItem;
import com.privenex.polarisoffice5.common.PasswordActivity;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import java.io.File;
import android.os.Looper;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.util.EvUtil;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.common.dialog.DialogManager;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisprint.print.PrintPreviewActivity;
import java.io.FileOutputStream;
import java.io.OutputStream;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.polarisoffice5.OfficeEventMacro;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.common.ExportToPdf;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import java.util.Arrays;
import java.util.Vector;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import com.privenex.office.util.InputValueFilter;
import android.graphics.drawable.ColorDrawable;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.polarisoffice5.broadcast.CreateRoomActivity;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.view.View.OnLongClickListener;
import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.util.BCUtils;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import com.privenex.broadcast.command.message.ChangeModeMessage;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.FilterCommandMessage;
import com.privenex.broadcast.command.message.HIDActionMessage;
import com.privenex.broadcast.command.message.MarkerOptionMessage;
import com.privenex.broadcast.command.message.OrientationMessage;
import com.privenex.broadcast.command.message.PageMoveMessage;
import com.privenex.broadcast.command.message.PenPositionMessage;
import com.privenex.broadcast.command.message.PointerEventMessage;
import com.privenex.broadcast.command.message.PointerOptionMessage;
import com.privenex.broadcast.command.message.ResolutionMessage;
import com.privenex.broadcast.command.message.ViewPositionMessage;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Shared base for the document viewer screens. It takes the engine's constant groups (E, EvBaseE)
 * as implemented interfaces so subclasses can use those constants without qualification. It also
 * receives the engine's viewer, gesture, print and SD card callbacks.
 *
 * Base activity for the document viewers and editors. It wires the engine interface,
 * search/replace bar, print dialogs, free-draw options and broadcast handlers. Most fields are set
 * in the constructor, so each subclass instance starts with the same defaults before any lifecycle
 * callback runs.
 *
 * Base viewer activity. Builds the shared dialogs by numeric id in onCreateDialog; ids it does not
 * handle go to the superclass.
 *
 * Base activity for document viewers and editors. It routes action bar events, find and replace
 * bars, clipboard results, SD card removal and locale changes to the document engine through
 * mEvInterface and to the view through mView.
 *
 * ViewerActivity 에서 공통으로 가지고 있어야 할 interface 를 구현해 놓은 클래스
 *
 * Viewer Activity가 상속하는 Base Activity, Viewer가 동일하게 가져가야 할 요소를 담아두는 Activity
 * <li> 담당업무 : Viewer Base Activity</li>
 */
public abstract class EvBaseViewerActivity 
				extends BaseActivity 
				implements 
				SdCardListener
				, EvListener.ViewerListener			// 주요 callback 처리
				, EvGestureCallback					// Gesture에 대한 callback 처리
				, EvPrintHelper.OnPrintListener		// Print에 대한 callback 처리
				, EvGestureCallback.msg				// softkeyboard가 올라가고 내려가는 이벤트에 대한 처리
				, E
				, E.EV_DOCTYPE						// Document Type (Internal val)
				, E.EV_VIEW_MODE					// View Mode Type (External val)
				, E.EV_ZOOM_TYPE					// Zoom Type (Internal val)
				, E.EV_VIEWMODE_TYPE				// View Mode Type (Internal val)
				, E.EV_PROTECT_INFO
				, E.EV_REPLACE_TYPE					// Replace Type (Internal val)
				, E.EV_GUI_EVENT					// Gui 처리에 대한 type
				, E.EV_SEARCH_TYPE					// Search Type
				, E.EV_DOCEXTENSION_TYPE			// Document 제작사 정보를 구분
				, EvBaseE.EV_TABLE_DRAW				// Table Draw Type (Internal val)
				, E.EV_SHEET_FIND_REPLACE			// Replace Type
				, E.EV_ERROR_CODE					// Error Code (External val)
				, EvBaseE.BaseActivityEventType		// BaseActivity Event type
				, EvBaseE.PopupDialogEventType		// PopupDialog Event type
				, E.EV_EVENT_SET_ERROR_VALUE
				, E.EV_RES_STRING_ID
				, EvBaseE.EV_ACTIONBAR_EVENT		// Actionbar GUI msg
				, E.EV_SCROLL_COMMAND_TYPE
				, E.EV_SCROLL_FACTOR_TYPE
				, E.EV_KEY_TYPE
				, E.EV_THUMBNAIL_OPTION_TYPE
{
			
	/**
	 * Int forms of false and true, for flags this class keeps as 0 or 1, such as the match options
	 * read by getMatchCase and getMatchWhole.
	 */
	protected static final int FALSE = 0;
	protected static final int TRUE = 1;
	/**
	 * EvInterface
	 */
	public EvInterface mEvInterface = null;
	/**
	 * open document file path
	 */
	protected String mstrOpenFilePath = null;
    /**
     * Root layout found by id in onCreate. isKeaboardShown asks it whether the soft keyboard is
     * up, and onDestroy drops the reference before calling super.
     */
    protected MainLinearLayout mMainLinearLayout = null;

    /**
     * Set by processLoadComplete on the first GetBitmap callback and cleared by OnCloseDoc.
     * processLoadComplete uses it to run its setup block only once, and finish only writes a
     * save-and-finish thumbnail when this is true and mbLoadFail is false.
     */
    protected boolean mbLoadComplete = false;
	/**
	 * load fail flag
	 */
	protected boolean mbLoadFail = false;
    /**
     * Set by fisnishbyMultipleLauncher just before it calls finish. While true, finish keeps the
     * app files directory and the e-mail folder instead of deleting them; the temp and print
     * folders are handled as usual.
     */
    boolean m_bByMultipleLauncher = false;

    protected int mEV_VIEW_MODE = 1;
    /**
     * Viewer-mode flag behind IsViewerMode, which reports viewer mode for document type 37
     * whatever this holds. Change it through setViewerMode so the engine view mode, the word memo
     * and the sheet bar follow.
     */
    protected boolean mIsViewerMode = true;
	
	/**
	 * whether a text search has been started
	 */
	private boolean mbStartFindText = false;

	// Reflow text Origin Value
	private boolean mbReflowText = false;

    /*******************************************************************************
     *																			   *
     * Variables
     * 																			   *
     *******************************************************************************/
    //
    private final String LOG_CAT = "EvBaseViewerActivity";
    public boolean mbInsertFreeformShapeReady = false;
    public int nTableEditMode = 0;

    /**
     * Set to 53 by OnSearchMenu when it builds the search menu. onLocaleChange checks for that
     * value before retitling mMsgPopup and refreshing its list, so the field must match whatever
     * popup mMsgPopup currently holds.
     */
    protected int m_nPopupType = 0;
	
	/**
	 * Bundle keys shared by fillMsg and messageHandler: the search result code, the search content
	 * (a string resource id or a replace-all count, depending on the code) and the id of a dialog
	 * to dismiss.
	 */
	protected final static String searchResultCode = new String("SEARCH_RESULT_CODE");
	protected final static String searchContent = new String("SEARCH_CONTENT");
	protected final static String dialogId = new String("DIALOG_ID");
	

	/**
	 * What codes matching messageHandler cases 1 to 3: search finished, search still running, and
	 * close a dialog. The handler switches on the literal values, so these names must stay equal
	 * to them.
	 */
	protected static final int HANDLE_MODE_SEARCH = 1;
	protected static final int HANDLE_MODE_SEARCH_PROGRESS = 2;
	protected static final int HANDLE_MODE_CLOSE_DIALOG = 3;
	protected static final int HANDLE_MODE_PRINT_OPEN = 4;
	protected static final int HANDLE_MODE_PRINT_OPEN_ERROR = 5;
	protected static final int HANDLE_MODE_PASSWORD_OPEN = 6;
	
	/**
	 * The 800 ms delay between a still-running search result and the progress dialog; OnSearchMode
	 * case 3 posts message 2 after the same 800 ms.
	 */
	private static final long RUN_SEARCH_PROGRESS_TIME = 800L;
    protected int mTempSaveTimer = 0;

    /**
     * The engine drawing view from the layout. Most callbacks and bar methods use it directly, so
     * onCreate must find it before the engine starts calling back.
     */
    protected EvBaseView mView = null;
	
	/**
	 * Static, so it is shared by every instance of the class. AlertErrorAndCloseDlg stores its
	 * dialog here, onResume cancels it when still showing (which finishes the screen through its
	 * cancel listener), and finish and finishEx clear it.
	 */
	protected static AlertDialog mErrorAndClosePopup	= null;

    /**
     * Read by onResume: for an existing document whose open path is not a directory and that was
     * not opened from memory, a null value here or one that is not a directory raises dialog 55.
     */
    protected String mTempFilePath = null;
    protected int m_nErrMsgId = 0;

    /**
     * The search menu dialog built by OnSearchMenu. dismissPopupWindow dismisses it,
     * mOnClickListener reads its list adapter to turn a clicked row into a string id, and
     * onLocaleChange retitles it.
     */
    protected AlertDialog mMsgPopup = null;
	/**
	 * pause flag
	 */
	protected boolean mbIsPaused = false;
    protected String mstrPdfExportFilePath = null;
	
	/**
	 * thumbnail & recent file path
	 */
	protected String mstrRequestThumbnailPath = null;
    /**
     * Holds whichever of dialogs 55 or 57 onCreateDialog built last. showErrorDlg reads it so
     * dialog 55 is not requested again while this dialog is on screen.
     */
    private AlertDialog	mDlgMsg = null;
	
	/**
	 * What code for the dictionary request. mOnClickListener sends the literal 888 with the
	 * selected text in msg.obj, and messageHandler case 888 opens the dictionary panel with it.
	 */
	public static final int HANDLE_MODE_DICTIONARY_SEARCH = 888;
    /* **************************************************
     * Search 관련.
     * **************************************************
     */
    // Layout관련
	/**
	 * Common Part of Popup Control
	 */
	protected LinearLayout mFindBar = null;
    /**
     * Find bar buttons bound by InitFindBar. Prev and next start disabled and unfocusable;
     * findWatcher and FindReplaceEnabled turn them on once the find field holds text, and FindText
     * makes them unclickable while a search runs.
     */
    private ImageButton mFindPrevBtn = null;
    private ImageButton mFindNextBtn = null;
    /**
     * The button that opens the search option popup; mClickListener toggles the popup through it.
     */
    private ImageButton mFindSetBtn = null;		// 검색 버튼(옵션)
	
	/**
	 * Click toggle for the option buttons. A click while false sets it and opens the popup; a
	 * click while true only clears it. When the popup is closed by a touch outside, the dismiss
	 * listener clears this only after 300 ms, so a tap on the option button that caused the
	 * dismissal still sees true and does not reopen the popup.
	 */
	private boolean mFindSetBtnIsLatestClicked = false;

	// Replace Bar Layout
	protected LinearLayout mReplaceBar = null;
    /**
     * Replace bar buttons bound by initReplaceBar: find next, replace one and replace all.
     * ReplaceEditTextEnable decides which are enabled from the two text fields, and ReplaceText
     * makes all three unclickable until FindReplaceEnabled runs on the result.
     */
    private ImageButton mReplaceNextBtn = null;
    private ImageButton mReplaceBtn = null;
    private ImageButton mReplaceAllBtn = null;
    /**
     * Footer button of the option popup that switches between find and replace mode;
     * SearchSetPopupWindow sets its label, visibility and enabled state for the current bar and
     * document.
     */
    private Button mFindReplaceModeBtn = null;
	
	// Replace 관련 ----------------------------------------------------------------------------------//
	private EditText mReplace_OrgTxt = null;
    /**
     * Clear buttons for the replace fields; initReplaceBar binds each to its EditText through
     * init.
     */
    private DeleteImageButton mReplaceOrgDelete = null;
    private EditText mReplace_DstTxt = null;
    private DeleteImageButton mReplaceDstDelete = null;
    private ImageButton mReplaceSetBtn = null;

    // Common
    private EditInputFilter m_oInputFilter = null;
	//찾기/바꾸기 Mode 선택
    private int mViewSearchMode = 255;	// 텍스트 찾은 후 다양한 상황 처리를 위해
    /**
     * The search option popup from SearchSetPopupWindow. It is non-null only while shown, because
     * both dismissPopupWindow and the dismiss listener set it back to null.
     */
    private PopupWindow	mPopup = null;		// 옵션창으로..;
	
	/**
	 * Match case and match whole as 0 or 1, flipped by rows 0 and 1 of the option popup. FindText
	 * and ReplaceText turn them into sheet flag bits 2 and 4 or pass them to the text search, and
	 * ReplaceBarClose resets both to 0.
	 */
	private int mbMatchCase = 0;
    private int mbMatchWhole = 0;
	
	// Find / Replace --------------------------------------------------------------------------------//
	private EditText mFindText = null;
    /**
     * Clear button for the find field, bound to it in InitFindBar.
     */
    private DeleteImageButton mFindDelete = null;
    /**
     * Whether a find or replace bar is showing; FindBarShow and ReplaceBarShow set it last, after
     * the bar itself has changed.
     */
    private boolean mbShowSearchBar = false;

    /**
     * Extension type reported by the engine for the open path, set in onCreate and kept at 255
     * until then. Sheet types 5, 20 and 38 select the sheet find and replace calls, and the type
     * also picks zoom menu entries and print dialog labels.
     */
    public int mDocExtensionType = 255;

    /**
     * True while a save runs. mBroadcastHandler will not apply remote commands meanwhile, and
     * OnTerminate shows the truncated-document message instead of the memory message when this is
     * set.
     */
    protected boolean mbSaveing = false;		// 저장 중..
    /**
     * Read by onResume: a new document that has a save check recorded stops being treated as new,
     * so later resumes run the source file check.
     */
    protected boolean mbSaveCheck = false;		// 저장 했는지 했다면 성공 실패는 어찌 되는지...
    protected boolean mbIsSavedAs = false;
	/**
	 * Save & Finish Flag
	 */
	protected boolean mbSaveAndFinish = false;
    /**
     * Set by finish once it has released the engine. onDestroy then skips its own release, onStop
     * skips restoring the power setting, and a second finish call does no teardown.
     */
    protected boolean mbFinishCalled = false;
    
 // Office에서만 사용하는 mInternalCmdType ------------------------------------------------------//
    protected int mInternalCmdType = 0;
    /**
     * E-mail state. onSendEMail sets the flag and the temp path when it saves a copy to send;
     * while both are set, the next call shares that copy instead of saving again. onSendEMailEnd
     * and onSendFilePath clear them.
     */
    protected boolean mbSendingEMail = false;	//Email 전송 유무
    /**
     * Folder named after the engine handle under the send-email path; finish deletes it unless the
     * screen is closing for the multiple launcher.
     */
    protected String mstrEmailFolderPath = null; //Email 저장할 임시폴더
    protected String mstrTempFilePathForEMail = null;
	protected String mSyncFilePath;

    /**
     * When false, OnDrawBitmap does not show the quick scroll bar; set through isScroll.
     */
    private boolean mbScroll = true;

    /**
     * SD card and close receivers. onCreate and onRestart register them, onStop and, when
     * finishing, onDestroy unregister them; each unregister catches IllegalArgumentException
     * because the receiver may already be unregistered.
     */
    private SdCardEvent m_oSDReceiver = null;
    private CloseActionReceiver mCloseReceiver = null;
	
	/**
	 * Closes the screen when the DEACTIVE action arrives. It goes through finishEx, so the engine
	 * is released later by onDestroy rather than by finish.
	 */
	private class CloseActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finishEx();
		}
	}
	
	/**
	 * Dismiss listener for the search option popup. It unselects the button that opened the popup,
	 * forgets the popup, and delays clearing the click toggle so the same tap is not read as a new
	 * click.
	 */
	public class PopupWindowDissmissListener implements PopupWindow.OnDismissListener {
		ImageButton button = null;
		
		public void setCallerButton(ImageButton btn){
			button = btn;
		}
		
		@Override
		public void onDismiss() {		
			 if(button != null)
				 button.setSelected(false);
			
			 mPopup = null;
			 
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

    /**
     * Zoom list dialog from onZoomMenu; onLocaleChange dismisses and rebuilds it while it is
     * showing so its labels follow the new language.
     */
    private AlertDialog mZoomMenu = null;		// Zoom 2 menu버튼.

	
	// Free Draw.
	protected View mFreeDrawBar = null;
    /**
     * True while pen drawing is active. onChangeFreeDrawMode forwards mode changes to the engine
     * only when this is set, and OnEndPenDraw clears it.
     */
    protected boolean mbPenDraw = false;
	
	// Free Draw 옵션 View.
	protected MarkerOptionsView mFreeDrawOption = null;
    /**
     * Pen settings saved by OnEndPenDraw. onStartPenDraw restores them, or uses type 0, size 5 and
     * the first marker color while mPenType is still -1, that is before any pen session has ended.
     */
    protected PenDrawOptionsView mPenDrawOption = null;
    private int mPenType = -1;
    private int mPenSize = -1;
    private int mPenColor = -1;
    /**
     * Flick flag kept for callers through setFlick and isFlicking.
     */
    private boolean mbFlick = false;
	
	 /**
	  * Last mode passed to onChangePenDrawMode. While it is 2 (pen options open),
	  * dispatchTouchEvent treats a touch outside the option panel as closing it.
	  */
	 protected int mFreeDrawMode = 0;

    // Print
	/**
	 * print preview dialog
	 */
	private AlertDialog	mPrintPrevDlg = null;
    /**
     * Print range, progress and message dialogs. onCreateDialog stores them here so the listeners
     * and onLocaleChange can reach the current instance.
     */
    private AlertDialog mPrintPagePopup = null;
    private AlertDialog mPrintProgressPopup = null;
    private AlertDialog	mPrintMsg = null;
	/**
	 * Print Control
	 */
	public EvPrintHelper mEvPrintHelper = null;
    /**
     * Text and bar of print progress dialog 26; messageHandler case 801 updates both from
     * mPrintCurPage and mPrintPageCount.
     */
    private	TextView mPrintProgressText = null;
    private ProgressBar mProgress = null;

    /**
     * Range dialog 30 builds one of two layouts. In the FV13 branch the vendor-layout fields are
     * also assigned to mPrintEditLayout, mPrintStartEdit and mPrintEndEdit, so getPrintRange and
     * the focus listener work with either layout.
     */
    private LinearLayout mPrintEditLayout = null;
    private LinearLayout mPrintEditLayoutAcer = null;
    private RadioButton	mPrintAll = null;
    private RadioButton	mPrintCurrent = null;
    private RadioButton	mPrintPage = null;
    private EditText mPrintStartEdit = null;
    private EditText mPrintEndEdit = null;
    private EditText mPrintEdit = null;

    private EditText mPrintEditStart = null;
    private EditText mPrintEditEnd = null;

    /** Excel, Word Print */
    private CheckBox mPrintFitToPage = null;
    /**
     * Fit-to-page choice from the vendor range dialog's checkbox, true by default; it goes to
     * print preview as page_sheet and to RequestMultiPrint.
     */
    private boolean mbPrintFitToPageSheet = true;
    /**
     * Taken from the action bar in onCreate. When true, a finished print job opens
     * PrintPreviewActivity; otherwise OnPrintedCount sends the output to an external print intent.
     */
    public boolean mbPolarisPrint = false;

    // Action Bar
	/**
	 * MainActionBar
	 */
	public MainActionBar mMainActionBar = null;
    /**
     * Set by checkOrigianlKeep for template and CSV extensions and never cleared. It makes print
     * event 81 show notice 28 instead of doing nothing.
     */
    protected boolean mCheckOriginalKeep = false;
	
	//Power Save Option Class
	private EvPowerSaveOption		mPowerSaveOption = null;

    /** File Name */
    // Print Path
    private String mPrintPath = "";

    // Save Path
    protected String mTempPath = "";

    // Personal Path
    private String mBookMarkPath = "";

    // Thumbnail Path
    private String mThumbnailPath = "";
    /**
     * Name of the image the engine writes into mThumbnailPath; OnDrawGetPageThumbnail reads it
     * back from there, from the engine's memory file store when memory open is on, otherwise from
     * disk.
     */
    private String mThumbnailFileName = "thumb_img001.png";
	/**
	 * request thumbnail on save file
	 */
	protected boolean mRequestThumbnailOnSave = false;

    /**
     * Document type set in onCreate from mDocExtensionType: extensions 1 and 19 give 3, 2 and 18
     * give 1, 3 gives 6, 5 and 20 give 2, 6 gives 5, 37 and 38 keep their own value, and any other
     * extension leaves 0.
     */
    public int mDocType = 0;
	
	// 프린트 관련
	private int m_nPrintStartPage = 0;
    /**
     * Start and end page of the print job, set by checkPrintStatus with the range put in order.
     * The FT03 print intent sends them and then resets both to 0.
     */
    private int m_nPrintEndPage = 0;

    // Broadcast
    private Thread mBroadcastThread = null;
    /**
     * Latest attendee count reported by the broadcast thread; setBroadcastInfo shows it minus one,
     * and onLocaleChange redraws the line from it.
     */
    protected int	m_nBroadcastAttendee = 0;
	
	/**
	 * to check whether in broadcast mode
	 */
	protected boolean m_bBroadcastMode = false;			// broadcast  mode가 OFF인지 ON인지
    protected boolean m_bBroadcastMaster = false;		// master인지 slave인지
    protected boolean m_bBroadcastSingle= false;		// single mode인지 conference mode인지

    protected boolean m_bBroadcastOpen = false;			// 최초 접속 상태, Slave 쪽에서 Open 중 flag
    protected boolean m_bBroadcastSave = false;			// master가 save 명령을 내렸음.
    protected boolean m_bBroadcastSaving = false;		// master가 saving 중이라는 거
    protected boolean m_bBroadcastChange = false;		// 파일 기능 중 change를 실행하였다.
    protected boolean m_bBroadcastMasterEnd = false;	// 마스터와 연결이 끊겼다.

    /**
     * Last view position and width sent to attendees. OnDrawBitmap compares the engine's screen
     * position with these and sends a new position only when one of them changed.
     */
    private int	m_nLastPosX	= 0;			// 복원용 변수들
    private int m_nLastPosY	= 0;
    private int m_nLastWidth = 0;

    /**
     * Blank space in pixels to the left of and above the page, taken from a negative engine scroll
     * position in OnDrawBitmap. Remote HID, pen and pointer coordinates are shifted by it; a
     * scroll X of -30 gives an edge width of 30.
     */
    public int m_nEdgeWidth = 0;
    public int m_nEdgeHeight = 0;
	
	/**
	 * Broadcast title bar and the attendee info bar below it, found by initBroadcastMode.
	 * onChangeScreen resizes them and terminateBroadcastMode hides them.
	 */
	protected LinearLayout mBroadcastTitle;
	protected LinearLayout mBroadcastInfo;
	
	/**
	 * Mode icon in the broadcast title bar; setBroadcastMode swaps its image for the active tool
	 * and pointer color.
	 */
	private MarkerModeImageView mImageMode;
    
    // 브로드 캐스트 menu ----------------------------------------------------------------------------//

    private LinearLayout mLayoutImageMode;
	/**
	 * Broadcast title bar buttons. initBroadcastMode finds them and adds tooltips, shows the ones
	 * that fit a master or a slave, and onButtonClick dispatches on them by identity.
	 */
	private ImageView mImageSettings;
	private ImageView mImageEraser;
	private ImageView mImageEraseAll;
	private ImageButton mBtnBluetooth;
	private ImageButton mBtnChange;
	private ImageButton mBtnSave;
	private ImageButton mBtnAlone;
	private ImageButton mBtnClose;
	
	/**
	 * Attendee count line in the info bar, written by setBroadcastInfo.
	 */
	private TextView mTextTitleInfo;
	
	/**
	 * Sync metadata from the launch intent (checkWebOpenDocument) or from a document change
	 * result. A service type of -1 marks a file opened without sync: only then are save and finish
	 * thumbnails made, and the thumbnail record is keyed by the request path instead of the sync
	 * path.
	 */
	protected int mSyncFileServiceType;
	protected String mSyncFileId;
	protected String mSyncFileTargetId;
	protected String mSyncFileContentSrc;
	protected long mSyncFileSize;
	protected long mSyncFileUpdatTime;
	protected String mSyncFileStorageId;
	protected String mSyncAbsolutePath;
	
	/**
	 * When mMeetingId is set, onDestroy posts the start of DocViewerActivity with these meeting
	 * extras after the rest of the teardown.
	 */
	protected String mMeetingId;
	protected String mMeetingName;
	protected String mMeetingPassword;
	protected boolean mPush_Join;
	
	/**
	 * Protect and cannot-modify dialogs kept from onCreateDialog so onLocaleChange can reset their
	 * message and OK text.
	 */
	private AlertDialog mCannotModifyDlg;
	private AlertDialog mProtectReadPasswordDlg;
	private AlertDialog mProtectWritePasswordDlg;
	private LinearLayout mHandAnimationView;
	/**
	 * Rectangle set by setMotionEventRect and returned by getMotionEventRect.
	 */
	private Rect mRect;
	
	/**
	 * Message codes for mBroadcastHandler cases 201 and 202, sent by onAfterSaved; the handler
	 * switches on the literal values.
	 */
	private static final int BROADCAST_MESSAGE_CHANGE_MODE = 201;
	private static final int BROADCAST_MESSAGE_SAVED = 202;
	
	
	/**
	 * For internal command 3, the sample file path kept when renameTemplateFile moves
	 * mstrOpenFilePath to the new file name; fileOperationInfo shows it for that command.
	 */
	protected String mstrSampleDocPath;
	
	/**
	 * Auto save test mode from the intent, -1 when absent. In mode 4 a password error writes a log
	 * line and finishes instead of asking for the password, and naviScreenActionbar reads it too.
	 */
	public int mAutoSaveTest;
	/**
	 * Quick scroll bar made in onCreate, shown by OnDrawBitmap, hidden when a slave leaves single
	 * mode, and finalized in onDestroy.
	 */
	protected QuickScrollView mQuickScroll;
	
	/**
	 * to keep find replace text
	 */
	private String mFindReplaceText;
	
	/**
	 * Bitmap last handed to the engine by GetPageThumbnailBitmap for the page thumbnail to be
	 * drawn into.
	 */
	private Bitmap mThumbnail;
	
	/**
	 * True once the document is found to be protected, read-only or opened with a password. It
	 * stops thumbnail saving, keyboard display, and in broadcast it hides pen drawing from the
	 * master's mode panel.
	 */
	protected boolean bEncryptDoc;

	/**
	 * What codes for messageHandler: 801 updates print progress, 803 toasts the string id in arg1,
	 * 805 styles the action bar for passwords, and 806 reapplies the current zoom.
	 */
	private static final int  HANDLE_CB_PRINT_MODE 			= 801;
	private static final int  HANDLE_CB_PRINTED_COUNT 		= 802;
	private static final int  HANDLE_CB_EDIT_COPY_CUT 		= 803;
	private static final int  HANDLE_CB_STORAGE_INEFFICIENT 	= 804;
	protected static final int  HANDLE_CHECK_PROTECT_DOCUMENT 	= 805;
	
	/**
	 * What code that makes messageHandler reapply the current zoom ratio on the UI thread.
	 */
	protected static final int  HANDLE_ZOOM_CURRENT_RATIO 	= 806;
	
 	//Dictionary
 	protected DictionaryPanelMain m_DictionaryPanel = null;

	// 팝업창 관련 ----------------------------------------------------------------------------------//
	protected EvClipboardHelper mClipBoard;

	/**
	 * Chart thumbnail slots. GetChartThumbnailBitmap stores each new bitmap at the index the
	 * engine passes, so the engine's indices must fall in 0 to 23.
	 */
	public Bitmap[] mThumbnailChart;
	
	/*for Print*/
	private String mPrintFilePath;
	/**
	 * Page count of the current print job and the page being printed, 1-based. For a range of 3 to
	 * 7, checkPrintStatus sets the count to 5 and the current page to 1, and OnPrintMode advances
	 * the current page until it reaches the count.
	 */
	private int mPrintPageCount;
	private int mPrintCurPage;
	/**
	 * Office root folder from makeRootDir, reset to null by makeOfficeDir before it is recreated.
	 */
	private String mRootPath;
	/**
	 * True for internal commands 1 to 3. onResume skips the source file check for new documents
	 * and clears the flag after a save, and onCreate reads the content search word only for
	 * documents that are not new.
	 */
	private boolean mbNewDocument;
	/**
	 * Page count of a custom range chosen in the vendor range dialog; RequestViewerPrint and
	 * onPrintResult reset it to 0 on FV13.
	 */
	private int m_nPrintMaxPage;
	
	/**
	 * Option passed to getPageThumbnail when saving and finishing; the constructor sets it to 9.
	 */
	protected int mnSaveThumbOption;
	
	/**
	 * Word given in the search-key extra. mIsContentSearch stays true until ShowContentSearch runs
	 * the search or finish clears it, and while true the open progress stays up after loading.
	 */
	protected String mContentSearchWord;
	public boolean mIsContentSearch;
	/**
	 * Observers told about configuration changes, created in the constructor and notified at the
	 * end of onConfigurationChanged.
	 */
	public ConfigurationChangeNotifier mConfigurationChangeNotifier;
	
	/**
	 * Handler, timer task and last foreground state for the office resume feature; see
	 * checkForeground.
	 */
	private   Handler  mHandler;	
	private   TimerTask	mForeTimer;
	private   boolean  mBackground;
	
	
	/**
	 * Last window focus state, updated by onWindowFocusChanged once the view has a size.
	 */
	private boolean isOfficeFocused = false;
	
	/**
	 * Action bar refresh posted with runOnUiThread from OnDrawBitmap, so the refresh runs on the
	 * UI thread.
	 */
	Runnable RunnableUpdateMainActionBar;
	
	
	/**
	 * Handler for engine results that must reach widgets; built in the constructor and final, so
	 * it exists before any callback.
	 */
	public final Handler messageHandler;

	/**
	 * Search progress dialog listeners: cancel and click re-enable the find buttons, and the key
	 * listener swallows the first search key press.
	 */
	DialogInterface.OnCancelListener onSearchDlgCancelListener;

	DialogInterface.OnClickListener onSearchDlgClickListener;
	
	DialogInterface.OnKeyListener onSearchDlgKeyListener;
	// View 변화 리스너
	View.OnTouchListener mTouchListener;
	
	PopupWindowDissmissListener mDismissListener;
	
	View.OnClickListener mClickListener;
	
	
	View.OnKeyListener mFindKeyListener;
	
	View.OnKeyListener mReplaceKeyListener;
	
	
	/**
	 * Dismiss listener that onPrepareDialog attaches to every dialog; it asks the view to recheck
	 * its screen.
	 */
	private DialogInterface.OnDismissListener mCheckScreenCommand;
	
	/**
	 * Focus listener for the standard print range fields; it moves the cursor to the end of the
	 * field that gains focus.
	 */
	View.OnFocusChangeListener mPrintEditFocusChange;
	
	TextWatcher replaceWatcher;

	// Find/Replace Bar 텍스트 변화 리스너
	TextWatcher findWatcher;
	
	/**
	 * Click listener for the rows of the search menu built by OnSearchMenu.
	 */
	DialogInterface.OnClickListener mOnClickListener;
	

	
	/**
	 * Mode panel for the broadcast master, with the normal, pointer and pen choices, found by
	 * initModeOption.
	 */
	private LinearLayout mModeOption;
	
	/*broadcast mode buttons*/
	private ImageView mNormalMode;
	private ImageView mPointerMode;
	private ImageView mPenDrawMode;
	
	/**
	 * Pointer color as an ARGB int. It starts as the first swatch color, changes when a swatch is
	 * tapped on the master, and is replaced by a remote pointer option on a slave.
	 */
	private int mPointerColor;
	private PointerDrawView mPointerView;
	private LinearLayout	mPointerOption;
	private MarkerColorImageView mPointerColor01, mPointerColor02, mPointerColor03, mPointerColor04, mPointerColor05;
	
	/**
	 * One of the BroadcastMode values 0 to 6. Odd values 1, 3 and 5 mean an option panel is open
	 * over a tool, even values are the active tool, and setBroadcastMode compares against this to
	 * ignore repeats.
	 */
	protected int mBroadcastMode;
	
	/**
	 * Position saved by changeSingleMode when a slave starts browsing alone. Switching back
	 * restores the sheet, view position and orientation, and setViewPosition keeps the position
	 * current while following the master.
	 */
	private int mLastMode;
	private int mLastPage;
	private int mLastPosX;
	private int mLastPosY;
	private int mLastWidth;
	private int mLastOrientation;
	
	/**
	 * Broadcast mode stored by onBeforeSave and restored by mBroadcastHandler message 201 after
	 * the save.
	 */
	private int mSavedMode;
	/**
	 * Pen settings last applied on a slave by setPenDrawMode. Remote mode 4 and the post-save
	 * restore reuse them; transparency starts at 0xFF.
	 */
	private int mSinglePenMode;
	private int mSinglePenSize;
	private int mSinglePenColor;
	private int mSinglePenTransparency;
	
	/**
	 * Codes for mMasterHandler messages, set to 0 to 3 in the constructor; the broadcast thread
	 * and the handler use the same literal values.
	 */
	private final int MASTER_MSG_BROADCAST_INFO;
	private final int MASTER_MSG_BLUETOOTH_STATUS;
	private final int MASTER_MSG_WIFI_CLOSED;
	private final int MASTER_MSG_WIFI_CHANGED;
	
	
	/**
	 * Receives the broadcast thread's reports on the UI thread.
	 */
	private Handler mMasterHandler;

	// Connect Dialog----------------------------------------------------------------------------------//
	private AlertDialog mConnectDialog;
	/**
	 * Reconnect progress dialog from startProgress; stopProgress dismisses it and drops the
	 * reference.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Message for the reconnect dialog, set by mBroadcastHandler just before showConnectDialog.
	 */
	private String mConnectMessage;
	private Handler mBroadcastHandler;
	/**
	 * Single toast reused by onToastMessage, so a new message replaces the showing text instead of
	 * queuing another toast.
	 */
	Toast mToast;

    /**
     * Field defaults, handlers and listeners are built here rather than in onCreate, so they exist
     * before any lifecycle callback or engine call. Each Handler created without a looper binds to
     * the looper of the thread running the constructor.
     */
    public EvBaseViewerActivity() {
        /** Broadcast Title Bar */
        mBroadcastTitle = null;
        mBroadcastInfo = null;

        /** Remote Control Mode Menu */
        mImageMode = null;
        mLayoutImageMode = null;
        mImageSettings = null;
        mImageEraser = null;
        mImageEraseAll = null;
        mBtnBluetooth = null;
        // Broadcast Bottom Bar
        mBtnChange = null;
        mBtnSave = null;
        mBtnAlone = null;
        // Broadcast Close Bar
        mBtnClose = null;
        mTextTitleInfo = null;

        mSyncFileServiceType = -1;
        mstrSampleDocPath = null;
        mAutoSaveTest = 0;
        mQuickScroll = null;
        mFindReplaceText = null;
        mThumbnail = null;

        bEncryptDoc = false;

        m_DictionaryPanel = null;
        mClipBoard = null;

        // Fixed at 24 slots, written by GetChartThumbnailBitmap at the engine's index.
        mThumbnailChart = new Bitmap[24];

        mPrintFilePath = null;

        mPrintPageCount = 0;
        mPrintCurPage = 0;

        mRootPath = "";
        mbNewDocument = false;

        m_nPrintMaxPage = 0;

        // Default thumbnail option for saves and finish.
        mnSaveThumbOption = 9;

        // Content Search
        mContentSearchWord = null;
        mIsContentSearch = false;

        mConfigurationChangeNotifier = null;

        // Bound to the constructing thread's looper. The foreground timer runs on a Timer thread
        // and posts resume and pause notices through this handler.
        mHandler = new Handler();
        mForeTimer = null;
        mBackground = false;
        isOfficeFocused = false;

        // Refreshes the action bar only while one exists, since OnDrawBitmap can fire before
        // onCreate has built it.
        RunnableUpdateMainActionBar = new Runnable(){
            @Override
            public void run() {
                if( mMainActionBar != null ){
                    mMainActionBar.updateMainActionBar();
                }
            }
        };

        /*******************************************************************************
         *                                                                             *
         * Handler Area                                                                   *
         *                                                                             *
         *******************************************************************************/
        messageHandler = new Handler() {
            // Switches on msg.what; b is the Bundle built by fillMsg, empty for messages sent with
            // sendEmptyMessage.
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();

                switch(msg.what)
                {

                    case 1: {	// search finished
                        //  검색 결과 별  EditMode설정
                        mViewSearchMode = 1;
                        CMLog.d(LOG_CAT, "messageHandler CloseDialog");
                        // Closes search progress dialog 10, which ReplaceText or case 2 may have
                        // opened; by now mViewSearchMode is back to 1, so FindText can run again.
                        DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, 10);

                        // resultCode is what OnSearchMode stored under searchResultCode: 1 found,
                        // 2 failed or over the replace limit, 16 search end, 49 replace all done,
                        // and 50 or 51 for results that only re-enable the buttons.
                        int resultCode = b.getInt(searchResultCode);

                        if (resultCode == 1) {
                            FindReplaceEnabled(true);
                        } else {
                            try {
                                // Codes 50 and 51 need no message; the break inside the try leaves
                                // the switch and skips the toast at the bottom.
                                if (resultCode == 51 || resultCode == 50) {
                                    FindReplaceEnabled(true);
                                    break;
                                }

                                int nTotalCnt = b.getInt(searchContent);

                                // replace all finished
                                if (resultCode == 49) {
                                    // A count of 100 or more shows the limit string; below that
                                    // the count is formatted into dm_result_allreplace, so 12
                                    // replacements give that message with 12.
                                    if (nTotalCnt >= 100) {
                                        String replaceAllLimitString =
                                                getResources().getString(R.string.dm_replaceall_limit);
                                        Toast.makeText(getApplicationContext(),
                                                replaceAllLimitString, Toast.LENGTH_SHORT).show();
                                    } else {
                                        String replaceAllString = String.format(
                                                getApplicationContext().getString(R.string.dm_result_allreplace),
                                                nTotalCnt);

                                        Toast.makeText(getApplicationContext(),
                                                replaceAllString, Toast.LENGTH_SHORT).show();
                                    }
                                    FindReplaceEnabled(true);
                                    break;
                                }

                                // Code 2 only re-enables the buttons. For failures OnSearchMode
                                // already showed its toast, and the string id in searchContent is
                                // not read here.
                                if (resultCode == 2) {
                                    FindReplaceEnabled(true);
                                    break;
                                }

                                // Other codes, such as 16, carry a string resource id in
                                // searchContent that is shown as a toast; an id that does not
                                // resolve is caught below as NotFoundException.
                                String searchResultString = getApplicationContext().getResources().getString(b.getInt(searchContent));

                                Toast.makeText(getApplicationContext(), searchResultString, Toast.LENGTH_SHORT).show();
                                FindReplaceEnabled(true);
                            } catch (Resources.NotFoundException e) {
                                CMLog.d(LOG_CAT, "Hey, check string resources");
                            }
                        }
                    } break;

                    // Shows the search progress dialog only if the mode is still 3, meaning no
                    // result that changes the mode arrived in the 800 ms since OnSearchMode posted
                    // this message.
                    case 2: {	// search still running, show the progress dialog
                        if( mViewSearchMode == 3 )
                            showDialog(10);
                    } break;

                    case 3: {	// dismiss a progress dialog
                        // The dialog id comes from the bundle; OnTerminate and OnLoadFail send 9
                        // to close the open progress.
                        DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, b.getInt(dialogId));
                    } break;

                    case 11: {	// print request
                        // Print cancel or failure: RequestViewerPrint leaves print mode and
                        // redraws the normal screen.
                        RequestViewerPrint();
                    } break;

                    case 801: {	// print progress
                        // Shows progress as the printing label followed by current and total, for
                        // example "(2/5)", with the bar at 2 of the maximum set when dialog 26 was
                        // built.
                        mPrintProgressText.setText(String.format("%s (%d/%d)",
                                getString(R.string.dm_progress_printing), mPrintCurPage, mPrintPageCount));
                        mProgress.setProgress(mPrintCurPage);
                    } break;

                    case 803: {	// toast with a string resource id
                        // arg1 is a string resource id, for example the merged cell or copy
                        // messages from OnEditCopyCut.
                        onToastMessage(getResources().getString(msg.arg1));

                    } break;

                    case 805: {	// password style of the action bar
                        // Sent by checkProtectDocument whenever the document turns out protected
                        // or read-only.
                        if(mMainActionBar != null)
                            mMainActionBar.setPassWordStyle();

                    } break;

                    case 806: {	// reapply the current zoom ratio
                        if(mEvInterface != null)
                        {
                            // Setting the zoom to the ratio it already has makes the engine
                            // redraw; OnDrawGetPageThumbnail sends this when it runs off the main
                            // looper.
                            EV.CONFIG_INFO ci = mEvInterface.IGetConfig();
                            mEvInterface.ISetZoom(0, ci.nZoomRatio, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        }
                    } break;

                    case 888: {	// show the dictionary panel
                        String key = (String)msg.obj;

                        // The dictionary panel is created on first use, otherwise resized to its
                        // default; it is placed below the action bar, and a null or empty key
                        // searches with null.
                        if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(EvBaseViewerActivity.this) == true) {
                            if (m_DictionaryPanel == null) {
                                m_DictionaryPanel = new DictionaryPanelMain(EvBaseViewerActivity.this);
                            } else {
                                m_DictionaryPanel.setPanelDefaultSize();
                            }
                            if (mMainActionBar != null) {
                                m_DictionaryPanel.setActionbarHeight(mMainActionBar.getHeight());
                            }

                            if (key == null || key.length() == 0) {
                                m_DictionaryPanel.setSearchKeyword(null);
                            } else {
                                m_DictionaryPanel.setSearchKeyword(key);
                            }

                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };


        /*******************************************************************************
         *                                                                             *
         * Dialog click Listener                                                           *
         *                                                                             *
         *******************************************************************************/
        onSearchDlgCancelListener = new DialogInterface.OnCancelListener() {
            // Cancelling the search progress dialog gives the find and replace buttons back.
            @Override
            public void onCancel(DialogInterface dialog) {
                FindReplaceEnabled(true);
            }
        };

        // Any button on the search dialog re-enables the find and replace buttons.
        onSearchDlgClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FindReplaceEnabled(true);
            }
        };

        // Consumes the first press of the search key while the dialog is up; repeats and other
        // keys pass through.
        onSearchDlgKeyListener = new DialogInterface.OnKeyListener(){
            @Override		// 키 이벤트 제어를 위한 부분..
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
                {
                    return true;
                }
                return false;
            }
        };

        /*******************************************************************************
         *																			   *
         * Listener - Touch
         * 																			   *
         *******************************************************************************/

        // PopupWindow 터치 전용 리스너.
        mTouchListener = new View.OnTouchListener() {
            // Touching the popup content dismisses any open popup, and the touch counts as handled
            // only if a popup window was actually open.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CMLog.d(LOG_CAT, "View mTouchListener ");
                if (true == dismissPopupWindow())
                    return true;
                else
                    return false;
            }
        };

        // PopupWindow의 dismiss 처리용 Listener.
        mDismissListener = new PopupWindowDissmissListener();

        /*******************************************************************************
         *																			   *
         * Listener - Click
         * 																			   *
         *******************************************************************************/
        mClickListener = new View.OnClickListener() {
            // One click handler for the find bar, the replace bar and the popup footer, switched
            // on view id.
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                switch(viewId)
                {
                    // The option buttons toggle through mFindSetBtnIsLatestClicked. With the
                    // toggle clear, a click sets it and opens the popup unless dismissPopupWindow
                    // just closed one; with the toggle set, the click only clears it.
                    case R.id.find_match_button :
                    case R.id.replace_match_button :
                    {
                        CMLog.d(LOG_CAT, "find_function_button");
                        if(m_DictionaryPanel != null && m_DictionaryPanel.isShown() == true ) {
                            m_DictionaryPanel.hidePanel();
                        }
                        ImmManager.hideDisposableIme(EvBaseViewerActivity.this);
                        if (mFindSetBtnIsLatestClicked) {
                            mFindSetBtnIsLatestClicked = false;
                        }
                        else {
                            mFindSetBtnIsLatestClicked = true;
                            if (!dismissPopupWindow()) {
                                SearchSetPopupWindow(viewId);
                            }
                        }
                    } break;
                    // Prev searches backward with FindText(1) and next forward with FindText(0);
                    // the keyboard is hidden first and focus goes back to the document view.
                    case R.id.find_prev_button:
                    {
                        CMLog.d(LOG_CAT, "find_prev_button");
                        if(m_DictionaryPanel != null && m_DictionaryPanel.isShown() == true ) {
                            m_DictionaryPanel.hidePanel();
                        }
                        hideSoftInputInFindMode();
                        FindText(1);
                    } break;
                    case R.id.find_next_button:
                    {
                        CMLog.d(LOG_CAT, "find_next_button");
                        if(m_DictionaryPanel != null && m_DictionaryPanel.isShown() == true ) {
                            m_DictionaryPanel.hidePanel();
                        }
                        hideSoftInputInFindMode();
                        FindText(0);
                    } break;
                    case R.id.ListSearchOptionButton: {
                        // sheet documents with a pivot table cannot be modified
                        if (getDocType() == 2) {
                            // The cast relies on document type 2 being opened by
                            // SheetEditorActivity, as onCreate and setViewerMode assume too.
                            if (((SheetEditorActivity)EvBaseViewerActivity.this).IsPivotTableInSheet()) {
                                Toast.makeText(EvBaseViewerActivity.this, R.string.dm_cannot_modified_pivottable_sheet, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // changeFindReplaceMode swaps the visible bar for the other one and
                        // carries the last search text across.
                        changeFindReplaceMode();
                    } break;

                    // Replace bar actions go through ReplaceText with mode 0 (find next), 1
                    // (replace current) or 2 (replace all), then the keyboard is hidden.
                    case R.id.next_btn:
                    {
                        ReplaceText(0);
                        hideSoftInputInFindReplaceMode();
                    } break;

                    case R.id.replace_btn:
                    {
                        ReplaceText(1);
                        hideSoftInputInFindReplaceMode();
                    } break;

                    case R.id.replaceall_btn:
                    {
                        ReplaceText(2);
                        hideSoftInputInFindReplaceMode();
                    } break;

                    default: {
                    } break;
                }
            }
        };

        // Key handler for the find bar. Returning true consumes the key, so a consumed Tab or
        // arrow does not move focus and a consumed Enter does not reach the field.
        mFindKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean ret = false;
                // On key up only Enter in the find field is consumed.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch( keyCode){
                        case KeyEvent.KEYCODE_ENTER:
                            int id = view.getId();
                            if (id == R.id.find_edit) {
                                ret = true;
                                break;
                            }
                            ret = false;
                            break;
                        default:
                            ret = false;
                            break;
                    }
                } else {
                    switch( keyCode ){
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            ret = true;
                            break;

                        // Tab is consumed on the next button, the last in the bar, or on an empty
                        // find field; otherwise focus moves normally.
                        case KeyEvent.KEYCODE_TAB:
                            if (view.getId() == R.id.find_next_button
                                    || (view.getId() == R.id.find_edit && mFindText.getText().length() == 0)) {
                                ret = true;
                                break;
                            }
                            ret = false;
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            int id = view.getId();
                            if (id == R.id.find_edit) {
                                ret = true;
                                break;
                            }
                            ret = false;
                            break;
                        default:
                            ret = false;
                            break;
                    }
                }
                return ret;
            }
        };

        // Key handler for the replace bar, in the same pattern as the find bar: Enter in the
        // replace-with field is consumed on up and down, and down arrow is always consumed on key
        // down.
        mReplaceKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch( keyCode){
                        case KeyEvent.KEYCODE_ENTER:
                            int id = view.getId();
                            if (id == R.id.replace_dst_edit) {
                                ret = true;
                                break;
                            }
                            ret = false;
                            break;
                        default:
                            ret = false;
                            break;
                    }
                } else {
                    switch( keyCode ){
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            ret = true;
                            break;

                        // Tab is consumed on the replace all button, or in the replace-with field
                        // while either replace field is empty.
                        case KeyEvent.KEYCODE_TAB:
                            if (view.getId() == R.id.replaceall_btn
                                    || (view.getId() == R.id.replace_dst_edit &&
                                    (mReplace_DstTxt.getText().length() == 0 || mReplace_OrgTxt.getText().length() == 0))) {
                                ret = true;
                                break;
                            }
                            ret = false;
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            int id = view.getId();
                            if (id == R.id.replace_dst_edit) {
                                ret = true;
                                break;
                            }
                            ret = false;
                            break;
                        default:
                            ret = false;
                            break;
                    }
                }
                return ret;
            }
        };

        mCheckScreenCommand = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The view rechecks its screen whenever any prepared dialog goes away.
                if( mView != null ) {
                    mView.checkScreen();
                }
            }
        };

        // moves the cursor to the end of the focused print page field
        mPrintEditFocusChange = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isHaveFocus) {
                // For a field holding "12" the cursor goes to offset 2, after the last digit.
                if (isHaveFocus) {
                    int id = view.getId();
                    if (id == R.id.print_start_page) {
                        Editable e = mPrintStartEdit.getText();
                        Selection.setSelection(e, mPrintStartEdit.length());
                    } else if (id == R.id.print_end_page) {
                        Editable e = mPrintEndEdit.getText();
                        Selection.setSelection(e, mPrintEndEdit.length());
                    }
                }
            }
        };

        // Every edit in either replace field recomputes which replace buttons are enabled.
        replaceWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ReplaceEditTextEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        };

        // Enables prev and next whenever the find field has text and disables them when it is
        // empty; FindReplaceEnabled only changes bars that are shown.
        findWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strOrgTxt = mFindText.getText().toString();
                FindReplaceEnabled(true);
                if (strOrgTxt.length() <= 0) {
                    FindReplaceEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        };

        mOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Row positions are mapped to string ids through the adapter, so the row order
                // built in OnSearchMenu does not matter here.
                if (null != mMsgPopup && null != mMsgPopup.getListView()) {
                    if( mMsgPopup.getListView().getAdapter() instanceof PopupSearchAdapter  ) {
                        PopupSearchAdapter adapter = (PopupSearchAdapter) mMsgPopup.getListView().getAdapter();
                        int id = adapter.getItems().get(which);
                        EvBaseViewerActivity act = EvBaseViewerActivity.this;

                        if( dialog != null ) {
                            CMLog.d("tester", "arg0 : "+ dialog.toString());
                        }

                        // The PDF viewer runs each search its own way; other screens use
                        // ExternalCallManager.
                        if(id == R.string.dm_google){
                            if( act instanceof PDFViewerActivity ) {
                                ((PDFViewerActivity)act).runGoogleSearch();
                            } else {
                                ExternalCallManager.runGoogleSearch(act);
                            }
                        }
                        else if(id == R.string.dm_wikipedia){
                            if( act instanceof PDFViewerActivity ) {
                                ((PDFViewerActivity)act).runWikipediaSearch();
                            } else {
                                ExternalCallManager.runWikipediaSearch(act);
                            }
                        }
                        else if(id == R.string.cm_dictionary_title){
                            if( act instanceof PDFViewerActivity ) {
                                ((PDFViewerActivity)act).runDictionarySearch();
                            } else {
                                // Outside the PDF viewer the dictionary looks up the current cell
                                // text in a sheet or the engine's marked string otherwise, sent to
                                // messageHandler case 888 so the panel is built on the UI thread.
                                String select = null;

                                if( act instanceof SheetEditorActivity ) {
                                    SheetEditorActivity sheetActivity = (SheetEditorActivity)act;
                                    select = sheetActivity.getCellText();
                                } else {
                                    select = EvInterface.getInterface().IGetMarkString();
                                }

                                Message msg = act.messageHandler.obtainMessage();
                                msg.what = 888;
                                msg.obj = select;

                                act.messageHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            }
        };

        mModeOption = null;

        mNormalMode = null;
        mPointerMode = null;

        mPenDrawMode = null;

        mPointerColor = 0;
        mPointerView = null;
        mPointerOption = null;
        mPointerColor01 = null;
        mPointerColor02 = null;
        mPointerColor03 = null;
        mPointerColor04 = null;
        mPointerColor05 = null;

        /** BroadCast 관련 */
        mBroadcastMode = 0;
        // Broadcast tracking starts in normal mode with orientation 1.
        mLastMode = 0;
        mLastPage = 0;
        mLastPosX = 0;
        mLastPosY = 0;
        mLastWidth = 0;
        mLastOrientation = 1;

        mSavedMode = 0;

        mSinglePenMode	= 0;
        mSinglePenSize	= 0;
        mSinglePenColor	= 0;
        mSinglePenTransparency	= 0xFF;

        MASTER_MSG_BROADCAST_INFO	= 0x0;
        MASTER_MSG_BLUETOOTH_STATUS	= 1;
        MASTER_MSG_WIFI_CLOSED	= 2;
        MASTER_MSG_WIFI_CHANGED	= 3;

        // Reports from the broadcast thread: 0 rewrites the attendee line with arg1, 1 selects the
        // Bluetooth button when arg1 is 1 (discoverable), and 3 toasts that the IP address
        // changed.
        mMasterHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what)
                {
                    case 0:
                    {	// broadcast master information message
                        setBroadcastInfo(msg.arg1);
                    } break;
                    case 1:
                    {	// bluetooth status changed
                        mBtnBluetooth.setSelected(msg.arg1 == 1? true:false);
                    } break;
                    case 3:
                    {	// ip address changed
                        Toast.makeText(EvBaseViewerActivity.this, R.string.bc_msg_info_ip_changed, Toast.LENGTH_SHORT).show();
                    } break;
                }
            }
        };

        mConnectDialog = null;
        mProgressDialog = null;
        mConnectMessage = null;

        // Broadcast용 핸들러
        mBroadcastHandler = new Handler() {
            // Connection and command events for a broadcast slave, registered with the client in
            // OnTotalLoadComplete.
            @Override
            public void handleMessage(Message msg)
            {
                switch(msg.what)
                {
                    // Codes 10 and 11 end a connect attempt by closing the progress dialog.
                    case 10:
                    {	// 접속 성공
                        stopProgress();
                    } break;

                    case 11:
                    {	// 접속 실패
                        stopProgress();

                        // A reconnect dialog is offered only while the master has not ended the
                        // session.
                        if( !m_bBroadcastMasterEnd ) {
                            mConnectMessage = getString(R.string.bc_err_connection_fail) + "\n" + getString(R.string.bc_msg_connect_retry);
                            showConnectDialog();
                        }
                    } break;

                    case 40:
                    {	// 접속 끊김
                        stopProgress();

                        if( !m_bBroadcastMasterEnd ) {
                            mConnectMessage = getString(R.string.bc_err_connection_except) + "\n" + getString(R.string.bc_msg_connect_retry);
                            showConnectDialog();
                        }
                    } break;

                    case 41:
                    {	// master changed the document
                        // A document change by the master is only announced to a slave browsing
                        // alone.
                        if (isBroadcastSingle()) {
                            String message = "";

                            message += getString(R.string.bc_msg_change_document);
                            message += "\n";
                            message += getString(R.string.bc_msg_change_document_info);

                            Toast.makeText(EvBaseViewerActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } break;

                    case 100:
                    {	// apply the received remote commands
                        // Remote commands are applied only outside single mode and while not
                        // saving; a slave also needs the session unchanged and the master still
                        // connected.
                        if ((!isBroadcastSlave() || (!m_bBroadcastChange && !m_bBroadcastMasterEnd)) && !isBroadcastSingle() && !mbSaveing){
                            applyRemoteCommands();
                        }
                    } break;

                    case 201:
                    {	// slave에서 conference join completed.
                        // Restores the tool stored by onBeforeSave; other stored modes leave the
                        // tools as they are, but mBroadcastMode still takes the stored value.
                        mBroadcastMode = mSavedMode;

                        switch(mSavedMode) {
                            case 0: {
                                if ((mView != null) && (mEvInterface != null)) {
                                    setNormalMode();
                                }
                            } break;
                            case 4: {
                                if ((mView != null) && (mEvInterface != null)) {
                                    setPenDrawMode(mSinglePenMode, mSinglePenSize, mSinglePenColor, mSinglePenTransparency);
                                }
                            } break;
                            case 6: {
                                if ((mView != null) && (mEvInterface != null)) {
                                    setEraserMode();
                                }
                            } break;
                            default: {
                            } break;
                        }
                    } break;

                    case 202:
                    {
                        // After a save: a master that was changing documents opens the file
                        // chooser, a slave whose session changed or ended closes, a
                        // save-and-finish closes, and otherwise queued remote commands are applied
                        // again through message 100.
                        if ((isBroadcastMaster()) && (m_bBroadcastChange)) {
                            m_bBroadcastChange = false;
                            onChangeDocument();
                        }else if ((isBroadcastSlave()) && ((m_bBroadcastChange) || (m_bBroadcastMasterEnd))) {
                            finish();
                        } else if (mbSaveAndFinish) {
                            finish();
                        } else {
                            mBroadcastHandler.sendEmptyMessage(100);
                        }
                    } break;

                    default:
                        break;
                }
            }
        };

        mToast = null;
        // Shared engine interface taken at construction; finish and onDestroy set this field to
        // null after releasing the handle.
        mEvInterface = EvInterface.getInterface();
        mConfigurationChangeNotifier = new ConfigurationChangeNotifier();
    }

	public boolean getIsOfficeFocused() { return isOfficeFocused; }
	public boolean getCheckOriginalKeep() { return mCheckOriginalKeep;}

	public MainActionBar getMainActionBar() { return mMainActionBar; }

	public DictionaryPanelMain getDictionaryPanelMain(){ return m_DictionaryPanel; }
	public boolean getReflowText() { return mbReflowText; }
	/**
	 * Toggles reflowed text: turning it on switches the engine to web mode, turning it off back to
	 * print mode, and getReflowText reports the state.
	 */
	private void onReflowText()
	{
		if ( mbReflowText == true )
		{
			mbReflowText = false;

			mEvInterface.ISetPrintMode();
		}
		else
		{
			mbReflowText = true;

			mEvInterface.ISetWebMode();				//	Reflow Text chage
		}
	}

	public View getmView()
	{
		return mView;
	}

	public PenDrawOptionsView getPenDrawOption()
	{
		return mPenDrawOption;
	}

	public int	getFreeDrawMode()
	{
		return mFreeDrawMode;
	}

	public boolean isInsertFreeformShapeReady()
	{
		return mbInsertFreeformShapeReady;
	}
	public EditText getFindEditText()
	{
		return mFindText;
	}

	/**
	 * Opens the password screen with request code 30; REFAIL tells it the last password was wrong.
	 * onActivityResult passes the result to onResultPassWordActivity and marks the document
	 * protected.
	 */
	protected void OnPassWordActivity( boolean bReFail  )
	{
		Intent i = new Intent(this, PasswordActivity.class );
		i.putExtra("REFAIL", bReFail);

		startActivityForResult(i, 30);
	}

	/**
	 * Swaps the visible bar. From find it opens the replace bar, from replace the find bar, and
	 * the search text saved in mFindReplaceText by the closing bar is put in the new field with
	 * the cursor at its end. ReplaceBarShow closes the find bar and FindBarShow closes the replace
	 * bar, which is where that text is saved.
	 */
	public void changeFindReplaceMode() {
		if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE) {
			initReplaceBar();
			ReplaceBarShow(true);
			if (mFindReplaceText != null) {
				mReplace_OrgTxt.setText(mFindReplaceText);
				mReplace_OrgTxt.setSelection(mReplace_OrgTxt.length());
			}
		} else if (mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE) {
			InitFindBar();
			FindBarShow(true);
			if (mFindReplaceText != null) {
				mFindText.setText(mFindReplaceText);
				mFindText.setSelection(mFindText.length());
			}
		}
	}

	public int getMatchCase()  		{ return mbMatchCase;  }
	public int getMatchWhole() 		{ return mbMatchWhole; }
	public int getDocExtensionType()	{ return mDocExtensionType;}

	public void setMatchCase( int b)  	{ mbMatchCase  = b; }
	public void setMatchWhole( int b) 	{ mbMatchWhole = b; }

	public int getDocType(){
		return mDocType;
	}

	/**
	 * Binds the find bar views and wires click, key and long-press tooltip handlers; it must run
	 * before FindBarShow, which uses these fields. Prev and next start disabled, the field is
	 * limited to 40 characters by the edit filter, and the delete button clears it.
	 */
	public void InitFindBar() {
		mFindBar = (LinearLayout) findViewById(R.id.find_bar);

		mFindSetBtn = (ImageButton) findViewById(R.id.find_match_button);
		mFindSetBtn.setOnClickListener(mClickListener);
		mFindSetBtn.setOnKeyListener(mFindKeyListener);
		mFindSetBtn.setLongClickable(true);
		mFindSetBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mFindBar, mFindSetBtn, R.string.find_match_button);
				return true;
			}
		});

		mFindPrevBtn = (ImageButton) findViewById(R.id.find_prev_button);
		mFindPrevBtn.setOnClickListener(mClickListener);
		mFindPrevBtn.setEnabled(false);
		mFindPrevBtn.setFocusable(false);
		mFindPrevBtn.setOnKeyListener(mFindKeyListener);
		mFindPrevBtn.setLongClickable(true);
		mFindPrevBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mFindBar, mFindPrevBtn, R.string.cm_action_bar_prev_find);
				return true;
			}
		});

		mFindNextBtn = (ImageButton) findViewById(R.id.find_next_button);
		mFindNextBtn.setOnClickListener(mClickListener);
		mFindNextBtn.setEnabled(false);
		mFindNextBtn.setFocusable(false);
		mFindNextBtn.setOnKeyListener(mFindKeyListener);
		mFindNextBtn.setLongClickable(true);
		mFindNextBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mFindBar, mFindNextBtn, R.string.cm_action_bar_next_find);
				return true;
			}
		});

		mFindText = (EditText) findViewById(R.id.find_edit);
		mFindText.addTextChangedListener(findWatcher);
		mFindText.setOnKeyListener(mFindKeyListener);
		mFindText.setHint(R.string.dm_replacedlg_find_text);

		m_oInputFilter = new EditInputFilter(getApplicationContext());
		m_oInputFilter.setMaxLength(40); // 40 length
		mFindText.setFilters(m_oInputFilter.getFilters());
		mFindDelete = (DeleteImageButton) findViewById(R.id.find_delete_button);
		mFindDelete.init(mFindText);

		// Touching the find field hides the dictionary panel; returning false lets the field still
		// take the touch.
		mFindText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				if (m_DictionaryPanel != null && m_DictionaryPanel.isShown())
					m_DictionaryPanel.hidePanel();
				return false;
			}
		});
	}
	public boolean isFindStarted() { return mbStartFindText; }

	/**
	 * Shows or hides the find bar. Showing clears the engine frame selection, calls the
	 * OnFindDialog hook, closes popups and the replace bar, puts the view in action mode 1 and the
	 * engine in find mode, and focuses the field. Hiding returns the view to action mode 0 and
	 * hides the keyboard. The slide manage buttons are refreshed for PPTMainActivity either way.
	 */
	public void FindBarShow(boolean bShow) {
		if (bShow == true) {
			mbStartFindText = false;

			mEvInterface.IClearFrameSet();
			OnFindDialog();

			dismissPopupWindow();
			ReplaceBarClose();

			mFindBar.setVisibility(View.VISIBLE);
			mView.setActionMode(1);		// find mode

			// PPTMainActivity에서 예외 처리
			if( mDocType == 3 && this instanceof PPTMainActivity )
				((PPTMainActivity) this).resetSlideManageButtonEnable();

			if (mEvInterface != null)
				mEvInterface.ISetFindModeChange(1);

			boolean isFindTextFocused = mFindText != null && mFindText.isFocused();
			if (mFindText != null && !isFindTextFocused)
			{
				mFindText.requestFocus();
			}

			// The keyboard is not raised during a content search, which fills the find field
			// itself.
			if( !mIsContentSearch )
				FindbarSoftInputManager();
		} else {
			if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE) {
				mFindBar.setVisibility(View.GONE);
			}

			mView.setActionMode(0);		// view mode
			// Find mode가 아닐 때는 Keyboard를 가려야 함.

			hideSoftInputInFindMode();
			if( mDocType == 3 && this instanceof PPTMainActivity )
				((PPTMainActivity) this).resetSlideManageButtonEnable();
		}
		setShowSearchBar(bShow);
	}

	/**
	 * Always dismisses popups and removes search dialog 10, then closes the find bar if it is
	 * open: the engine search stops, the mode goes back to 1, and the typed text moves to
	 * mFindReplaceText before the field is cleared. The keyboard returns when the editor reports a
	 * caret and the screen is not in viewer mode. The return value tells onBackPressed and
	 * ReplaceBarClose whether a bar was closed.
	 */
	public boolean FindBarClose()
	{
		dismissPopupWindow();
		removeDialog(10);

		if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE)
		{
			FindBarShow(false);

			mEvInterface.ISearchStop();
			mViewSearchMode = 1; // set default search mode
			mFindReplaceText = mFindText.getText().toString();
			mFindText.setText("");

			int ViewerMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
			if (ViewerMode == 1 && IsViewerMode() == false)
				ShowIme();

			return true;
		}
		return false;
	}

	/**
	 * Starts a search for the find field text, backward when bPrev is 1. It runs only when
	 * mViewSearchMode is 1 or 255; messageHandler sets 1 after each result and CancelFind sets
	 * 255, so a second request while a search is still out is ignored. The prev and next buttons
	 * stay unclickable until FindReplaceEnabled runs on the result.
	 */
	public void FindText(int bPrev)
	{
		dismissPopupWindow();
		String strFind = mFindText.getText().toString();
		if (strFind != null && (mViewSearchMode == 1 || mViewSearchMode == 255)) {

			// sheet documents use the sheet find API
			if(getDocExtensionType() == 5
					||getDocExtensionType() == 20
					||getDocExtensionType() == 38)
			{
				// Sheet flag bits: 8 backward, 2 match case, 4 whole match. A backward,
				// case-sensitive search sends 8 | 2 = 10.
				int nFlag = 0;
				if(bPrev == 1)
					nFlag |= 8;
				if(mbMatchCase == 1)
					nFlag |= 2;
				if(mbMatchWhole == 1)
					nFlag |= 4;

				mEvInterface.ISheetFindReplace(strFind,null,nFlag);

			}
			else
			{
				// Other documents pass whole-word and case as ints, the direction, and 1 as the
				// last argument.
				mEvInterface.ISearchStart(strFind, mbMatchWhole, mbMatchCase,bPrev, 1);
			}

			mFindPrevBtn.setClickable(false);
			mFindNextBtn.setClickable(false);
		}
	}

	/**
	 * Dismisses the search menu dialog if one exists and the option popup window. Returns true
	 * only when the popup window was open, which the touch listener and the option buttons use to
	 * tell a dismissal from a new request.
	 */
	public boolean dismissPopupWindow() {
		boolean mbAlivePopup = false;

		if (mMsgPopup != null) // Message Popup
			mMsgPopup.dismiss();

		if (mPopup != null) {
			mPopup.dismiss();
			mPopup = null;
			System.gc();

			mbAlivePopup = true;
		}
		return mbAlivePopup; 
	}

	/**
	 * Converts dp to pixels with the display metrics; 87.5 dp at density 2.0 is 175 px.
	 */
	public float dipToPx(float dipValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				getResources().getDisplayMetrics());
	}

	/**
	 * Builds and shows the find options popup under the button with the given id. Two checkable
	 * rows hold match case and whole word, shown as whole cell for document types 2 and 38, and a
	 * footer button switches between find and replace mode. The height leaves room for the footer:
	 * 134.5 dp with it, 87.5 dp for extension type 6, which has no footer, and 47 dp less when the
	 * footer is hidden in viewer mode.
	 */
	public void SearchSetPopupWindow( int parentID )
	{
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Option 구성하는 List를 구성 하기 위한 Adapter & Data.
		final ArrayList<MultiListItem> SrcListItem = new ArrayList<MultiListItem>();

		MultiListItem itemCase = null;
		MultiListItem itemWhole = null;

		itemCase = new MultiListItem(	7, getResources().getText(R.string.dm_searchdlg_matchcase).toString(),
										null, R.drawable.btn_check, -1, -1, getResources().getColor(R.color.actionbar_menu_text_color_normal));
		// Each row starts from the stored option, 1 checked and 0 unchecked.
		itemCase.setRightBtnState(mbMatchCase);

		if ( mDocType != 2 && mDocType != 38 )
		{
			itemWhole = new MultiListItem(	7, getResources().getText(R.string.dm_searchdlg_wholeword).toString(), 
											null, R.drawable.btn_check, -1, -1, getResources().getColor(R.color.actionbar_menu_text_color_normal));
		}
		else // Excel (cell match)
		{
			itemWhole = new MultiListItem(	7, getResources().getText(R.string.dm_searchdlg_wholecell).toString(), null, 
											R.drawable.btn_check, -1, -1, getResources().getColor(R.color.actionbar_menu_text_color_normal));
		}

		itemWhole.setRightBtnState(mbMatchWhole);

		SrcListItem.add( itemCase);
		SrcListItem.add( itemWhole );

		final MultiAdapter adapter = new MultiAdapter( this, SrcListItem, messageHandler );

		View popupView = inflater.inflate(R.layout.search_case_window, null);
		popupView.setOnTouchListener(mTouchListener);

		// Extension type 6 gets the shorter popup with the mode footer hidden.
		if (6 == mEvInterface.getDocFileExtentionType(mView.mFilePath))
		{
			mPopup = new PopupWindow(popupView, (int)dipToPx(179), (int)dipToPx(87.5f));
			mFindReplaceModeBtn = (Button) popupView.findViewById(R.id.ListSearchOptionButton);
			mFindReplaceModeBtn.setVisibility(View.GONE);

			mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
		}
		else
		{
			mPopup = new PopupWindow(popupView, (int)dipToPx(179), (int)dipToPx(134.5f));

			// Footer 증가
			mFindReplaceModeBtn = (Button) popupView.findViewById(R.id.ListSearchOptionButton);
			mFindReplaceModeBtn.setVisibility(View.VISIBLE);
			mFindReplaceModeBtn.setOnClickListener( mClickListener );

			// Xls 파일은 Lock 상태에서 Find/Replace가 되면 안된다.
			if ( mMainActionBar != null && mMainActionBar.getDocType() == 2 && mMainActionBar.IsSheetProtect()) {
				mFindReplaceModeBtn.setEnabled(false);
				mFindReplaceModeBtn.setFocusable(false);
			}

			// View Mode에서는 Replace Menu가 없다.
			if ( IsViewerMode() )
			{
				mFindReplaceModeBtn.setVisibility(View.GONE);
				mPopup.setHeight(mPopup.getHeight() - (int)dipToPx(47));
			}

			// 일반적인 백그라운드를 적용하고 리스트의 글씨를 처리한다.
			if ( mFindBar != null && mFindBar.getVisibility() == View.VISIBLE ) {
				mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
				mFindReplaceModeBtn.setText(R.string.dm_replace_mode);
			}

			if ( mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE )
			{
				mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
				mFindReplaceModeBtn.setText(R.string.dm_find_mode);
			}
		}

		// Adapter List Settings.
		ListView listView = (ListView) popupView.findViewById(R.id.ListSearchOption);
		listView.setAdapter(adapter);

		// A row click flips its check and copies it to mbMatchCase (row 0) or mbMatchWhole (row
		// 1); the list refresh is posted so it runs after the click handling.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				int bChecked = 0;
				if ( ( (MultiListItem) SrcListItem.get(arg2)).getRightBtnState() == 1 ) {
					((MultiListItem) SrcListItem.get(arg2)).setRightBtnState( 0 );
					bChecked = 0;
				}
				else {
					((MultiListItem) SrcListItem.get(arg2)).setRightBtnState( 1 );
					bChecked = 1;
				}

				if ( bChecked == 1 ) {
					if (arg2 == 0)
						mbMatchCase = 1;
					else
						mbMatchWhole = 1;
				} else {
					if (arg2 == 0)
						mbMatchCase = 0;
					else
						mbMatchWhole = 0;
				}

				arg1.post(new Runnable() {
					@Override
					public void run() {

						adapter.notifyDataSetChanged();
					}
				});
			}
		});

		// Move events are consumed so the two-row list does not scroll inside the popup.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean mbConsumed = false;
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_HOVER_MOVE:
					mbConsumed = true;
					break;
				}
				return mbConsumed;
			}
		});

		// Focusable and outside-touchable, so a tap outside closes the popup and fires
		// mDismissListener.
		mPopup.setFocusable(true);
		mPopup.setTouchable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.setOnDismissListener(mDismissListener);

		ImageButton searchOptionButton = (ImageButton) this.findViewById(parentID);
		// The opening button stays selected while the popup is up; the dismiss listener unselects
		// it.
		searchOptionButton.setSelected(true);
		// 팝업이 dismiss될 때 버튼의 selected 상태를 해제하기 위해 호출 버튼을 넘긴다.
		mDismissListener.setCallerButton(searchOptionButton);
		mPopup.showAsDropDown(findViewById(parentID), 0, 0);
		mPopup.update();
	}

	/**
	 * Creates the office root directory only when a root path is configured; otherwise mRootPath
	 * keeps its value.
	 */
	protected void makeRootDir() {
		if (CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH.length() > 0)
			mRootPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, true, this);
	}

	/**
	 * Resets the working paths and recreates the root, temp, bookmark and print folders. onCreate
	 * passes the temp and bookmark paths to the view's setInit, so this runs before that call.
	 */
	protected void makeOfficeDir() {

		mPrintPath = null;
		mBookMarkPath = null;
		mTempPath = null;
		mRootPath = null;

		makeRootDir();
		// Temp
		mTempPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_TEMP_PATH, "polarisTemp", CMDefine.OfficeDefaultPath.TEMP_PATH, this);
		// Bookmark
		mBookMarkPath = FileUtils.createCustomPath("", "polarisBookmark", CMDefine.OfficeDefaultPath.BOOKMARK_PATH, this);
		// Print
		mPrintPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_PRINT_PATH, "polarisPrint", CMDefine.OfficeDefaultPath.PRINT_PATH, this);
	}

	// 템플릿/CSV 확장자이면 원본 유지 플래그를 설정
	private void checkOrigianlKeep(String mFilePath) {
		// The extension is taken from the last dot and lower-cased, so "Report.XLTX" gives
		// ".xltx", which sets the flag; only the listed template extensions and .csv set it, and
		// nothing here clears it.
		int nIndex = mFilePath.lastIndexOf('.');
		String strExt = mFilePath.substring(nIndex).toLowerCase();

		if (0 == strExt.compareTo(".dot") || 0 == strExt.compareTo(".dotx") || 0 == strExt.compareTo(".pot") || 0 == strExt.compareTo(".potx")
			|| 0 == strExt.compareTo(".xlt") || 0 == strExt.compareTo(".xltx") || 0 == strExt.compareTo(".csv"))
		{
			mCheckOriginalKeep = true;
		}
	}

	// 최상위 태스크를 주기적으로 확인하여 Office의 pause/resume을 알린다.
	private void checkForeground() {
		// A single timer polls every second after a 500 ms delay. mBackground makes each
		// transition fire once: onOfficeResume is sent only when coming back from the background,
		// and onOfficePause only on the first tick after the app leaves the foreground. Both are
		// posted through mHandler; onDestroy cancels the task when finishing.
		if (mForeTimer == null) {
			mForeTimer = new TimerTask() {
				@Override
				public void run() {
					boolean bForeground = isAppForeground();

					// mBackground makes each transition fire once. onOfficeResume is sent only
					// when coming back from the background, and onOfficePause only on the first
					// tick after the app leaves the foreground.
					if (bForeground) {
						if (mBackground) {
							mHandler.post(new Runnable() {
									@Override
									public void run() {
										InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficeResume();
									}
							});
							mBackground = false;
						}
					} else {
						if (mBackground == false) {
							mHandler.post(new Runnable() {
									@Override
									public void run() {
										InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficePause();
									}
							});
							mBackground = true;
						}
					}
				}
			};
			Timer timer = new Timer();
			timer.schedule(mForeTimer, 500, 1000);
		}
	}
		
	/**
	 * Order matters: the engine heap and office resume are set up first, then the intent is read
	 * and the document type fixed before the view is initialised, the office folders exist before
	 * setInit receives their paths, and the action bar and broadcast UI are built before
	 * super.onCreate. Open progress dialog 9 appears at the end; processLoadComplete or a load
	 * failure dismisses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// 가용 메모리가 충분하면 엔진 힙 크기를 늘린다.
		if( Build.VERSION.SDK_INT >= 11 )
		{
			// Engine heap setting: 256 when more than 512 MB of memory is available, otherwise
			// 128.
			int nHeapSize = 128;
			
			final ActivityManager actMng = (ActivityManager)getSystemService( Context.ACTIVITY_SERVICE );
			
			if( actMng != null )
			{
				ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
				actMng.getMemoryInfo( memInfo );
				if( memInfo.availMem > 512 * 1024 * 1024l)
					nHeapSize = 256;
			}
			
			if( mEvInterface != null )
				mEvInterface.ISetHeapSize(nHeapSize);
		}
		
		if( InterfaceManager.getInstance().useOfficeResume() )
			checkForeground();
			
		if( Build.VERSION.SDK_INT >= 13 )
		{
			// A smallest screen width of 600 dp or more marks the device as a tablet, which
			// selects the larger page thumbnail size in getPageThumbnail.
			m_nSWdp = getResources().getConfiguration().smallestScreenWidthDp;
			if(m_nSWdp >= 600)
				MyApplication.setIsPad(true);
			else
				MyApplication.setIsPad(false);
		}
		else
			MyApplication.setIsPad(false);

		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();	
		CMLog.d( "EvBaseViewerActivity", "getDefaultDisplay mWidth = " + display.getWidth() + "mHeight = " +  display.getHeight());
		
		CMLog.d( "EvBaseViewerActivity", "PolarisOffcie Version = " + getString(R.string.engine_version) );

		// Internal command from the intent, -1 when absent; it decides the open type, whether the
		// document is new, and how the engine handle is stored.
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);

		int nOpenType = 0;
		int nTemplatePPT = -1;
		Uri uri = this.getIntent().getData();

		if(uri != null) {
			if (uri.getScheme().equals("file")) {
			} else {
			}
		}
		
		// Reads the sync extras of the launch intent into the mSync fields.
		checkWebOpenDocument();
		
		// Broadcast flags come from the intent only when the broadcast feature is on. A screen
		// opened in broadcast mode counts as opened for broadcast (m_bBroadcastOpen), which
		// changes how onEndBroadcast ends the session.
		if(CMModelDefine.HOME.USE_BROADCAST(this)) {
			m_bBroadcastMode = getIntent().getBooleanExtra("key_broadcast_mode", false);
			m_bBroadcastMaster = getIntent().getBooleanExtra("key_broadcast_master", false);
			m_bBroadcastOpen = m_bBroadcastMode;
		}

		mClipBoard = new EvClipboardHelper( this );

		mAutoSaveTest = getIntent().getIntExtra("key_auto_save_test", -1);
		
		mstrOpenFilePath = getOpenFilePath(getIntent());
		// Thumbnails are requested for the open path until something changes this field.
		mstrRequestThumbnailPath = mstrOpenFilePath;
		
		if(mEvInterface != null)
			mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
		
		// 확장자 타입으로 문서 타입을 정한다.
		switch(mDocExtensionType) {
		// Unlisted extension types leave mDocType at 0.
		case 1:
		case 19:		mDocType = 3; break;
		case 2:
		case 18:		mDocType = 1;	break;
		case 3:		mDocType = 6;		break;
		case 5:
		case 20:		mDocType = 2; break;
		case 6:		mDocType = 5;		break;
		case 37:		mDocType = 37;	break;
		case 38:		mDocType = 38;	break;
		default:
			break;
		}
		
		// Command 1 opens with type 1, commands 2 and 3 use their own number and read the
		// extension type again, and -1 stays -1; other commands keep open type 0.
		if(mInternalCmdType != 0) {
			if(mDocType == 3)
				nTemplatePPT = getIntent().getIntExtra("key_ppt_template", -1);
			
			switch (mInternalCmdType) {
			case 1:
				nOpenType = 1;
				break;
			case 2:
			case 3:
				nOpenType = mInternalCmdType;
				if(mEvInterface != null)
					mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
				break;
			case -1:
				nOpenType = -1;
				break;
			default:
				break;
			}
		}

		// Commands 1, 2 and 3 all mark a new document.
		if( mInternalCmdType == 1 )
			mbNewDocument = true;
		else if( mInternalCmdType == 2 )
			mbNewDocument = true;
		else if( mInternalCmdType == 3 )
			mbNewDocument = true;

		String ExMediastoragePath = Environment.getExternalStorageDirectory().toString();
		CMLog.d( "EvBaseViewerActivity", "ExternalStorage Path = " + ExMediastoragePath );
		
		mMainLinearLayout = (MainLinearLayout)findViewById(R.id.mainLayout);
		mView = (EvBaseView)findViewById(R.id.EvBaseView);

		if(mEvInterface != null)
		{
			// For command -1 the new handle goes to the view; otherwise the engine interface keeps
			// it. GetInterfaceHandle checks the view first and falls back to the engine's handle.
			if(mInternalCmdType == -1)
			{
				mView.setInterfaceHandleAddress(mEvInterface.IInitInterfaceHandleAddress());
				mView.setIsinit(false);
			}
			else
			{
				mEvInterface.setNativeInterfaceHandle(mEvInterface.IInitInterfaceHandleAddress());
				mView.setIsinit(false);				
			}
		}
		
		makeOfficeDir();
		
		// The view starts the document with the type, path, extension, open type, template and
		// folders worked out above.
		mView.setInit(this, mDocType, mstrOpenFilePath, mDocExtensionType, nOpenType, nTemplatePPT, mTempPath, mBookMarkPath);
		
		// Checked against the path from the intent, before renameTemplateFile can change it.
		checkOrigianlKeep( mstrOpenFilePath );

		setEvListener();

		// setInit has already taken the path from the intent, so for commands 2 and 3 the new file
		// name reaches the title, thumbnails, sharing and finish.
		renameTemplateFile( mInternalCmdType );

		// ActionBar
		mMainActionBar = new MainActionBar( this, mDocExtensionType, mstrOpenFilePath );
		mMainActionBar.setTitle(FileUtils.getFileName(mstrOpenFilePath));
		mMainActionBar.show();
		// Decides whether finished print output goes to print preview or an external print intent.
		mbPolarisPrint = mMainActionBar.getPolarisPrintable();

		mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout, 2, 0 );
		mActionTitleBar.hide();

		if(mInternalCmdType == 1 )
			mMainActionBar.setOnTotalLoadComplete();
		
		// The print helper exists from the start only on FV13; other builds create it in
		// checkPrintStatus.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
			mEvPrintHelper = new EvPrintHelper(this);
		
		// A screen opened in broadcast mode builds its broadcast UI before super.onCreate.
		if(m_bBroadcastMode)
			initBroadcastMode();
		
		super.onCreate(savedInstanceState);

		CMLog.d("EvBaseViewerActivity", "Oncreate docExtension = " + mDocExtensionType );
		showDialog(9);

		// The SD receiver reports unmounts to isSdCardAction; the close receiver calls finishEx.
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		
		mCloseReceiver = new CloseActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privenex.orangepolarismeeting.mobile.DEACTIVE");
		registerReceiver( mCloseReceiver, filter );   
		mQuickScroll = new QuickScrollView(this);
		
		mPowerSaveOption = new EvPowerSaveOption();
		
		if(mEvInterface == null)
			finish();
		
		if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) && m_DictionaryPanel == null) {
			m_DictionaryPanel = new DictionaryPanelMain(this);	
		}
		// Registers this screen and its engine handle with the application; finish and onDestroy
		// clear both.
		MyApplication.getInstance().setCurrentViewer(this);
		MyApplication.getInstance().setOpeninfoItem(GetInterfaceHandle(), mInternalCmdType, this, null, null);

		/* 새 문서가 아닌 경우 Content Search로 문서 열었는지 확인 */
		if(!mbNewDocument){
			// Content search: a search-key extra makes ShowContentSearch fill the find bar and
			// search once loading ends.
			mContentSearchWord = getIntent().getStringExtra("search-key");
			if(mContentSearchWord != null)
				mIsContentSearch = true;
		}
		
		// 0 is View.VISIBLE.
		if(InterfaceManager.getInstance().useUserWaterMark()){
			findViewById(R.id.userWaterMarkImageView).setVisibility(0);
		}
	}

	public QuickScrollView getQuickScroll()
	{
		return mQuickScroll;
	}

	public void setFocus()
	{
		mView.requestFocus();
	}

	/**
	 *  Protect 임이 판별되면 banned 팝업을 띄워준다. 
	 */
	private void checkProtectDocument()
	{
		// A zero mask means the engine reports no protection, yet a file the app cannot write
		// still counts as protected and gets read password dialog 41. A nonzero mask switches to
		// viewer mode, and bit 2 picks dialog 41, otherwise 40. Either way bEncryptDoc is set and
		// message 805 styles the action bar.
		int aProtectMask = mEvInterface.IGetBWPProtectStatusInfo();
		int nMenuID = 0;
		
		if(aProtectMask == 0) {
			File origin = new File(mstrOpenFilePath);
			if( origin.exists() && !origin.canWrite() ) {
				bEncryptDoc = true;
				messageHandler.sendEmptyMessage( 805 );
				showDialog( 41 );
				
 			}
		}else {
			if( mMainActionBar != null )
				mMainActionBar.changeActionBarMode( false, true );
			setViewerMode(true);
			
			bEncryptDoc = true;
			messageHandler.sendEmptyMessage( 805 );
			
			if((aProtectMask & 2) != 0 )
				nMenuID = 41;
			else
				nMenuID = 40;
			if(nMenuID != 0)
			{
				showDialog( nMenuID );
			}
						
 		}
	}

	/**
	 * Command 2 switches the open path to the key_new_file extra; command 3 does the same after
	 * keeping the sample path in mstrSampleDocPath.
	 */
	private void renameTemplateFile( int nCmdType )
	{
		if(nCmdType == 2)
			mstrOpenFilePath = getIntent().getStringExtra("key_new_file");
		else if(nCmdType == 3 )
		{
			mstrSampleDocPath = mstrOpenFilePath;
			mstrOpenFilePath = getIntent().getStringExtra("key_new_file");
		}
	}
	/* SD 카드에 대한 IntentFilter set.*/
	@Override
	public IntentFilter getSdcardIntentFilter(){
		// Only unmount events with the file scheme reach the SD receiver, which passes them to
		// isSdCardAction.
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addDataScheme("file");

		return intentFilter;
	}

	public EvBaseView getScreenView(){
		return mView;
	}

	/**
	 * Clipboard sync runs only when copy-paste is off in the SDK user config. Then the view,
	 * dialogs, engine binding and keyboard are brought back, and finally the source file is
	 * checked.
	 */
	@Override
	protected void onResume() {
		if(mClipBoard != null &&
				InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bCopyPaste == false) {
			// 1. 시스템 클립보드에 텍스트가 있으면, 오피스 클립보드를 초기화(Clear) 한다.
			if(mClipBoard.hasText()) {
				mClipBoard.clearOfficeClipboard();
			}
			// 2. 시스템 클립보드에 텍스트가 없으면 오피스 클립보드의 텍스트를 Set 한다.
			else{
				mClipBoard.setTextFromOfficeClipboard();
			}

		}
		CMLog.d("EvBaseViewerActivity","OnResume mView mWidth = " + mView.getWidth() + "mHeight = " +mView.getHeight());
		// A leftover error dialog from AlertErrorAndCloseDlg is cancelled, and its cancel listener
		// finishes the screen. IllegalArgumentException drops the stale reference.
		try {
			if(mErrorAndClosePopup != null) {
				if (mErrorAndClosePopup.isShowing()) {
					mErrorAndClosePopup.cancel();
				}
			}
		} catch(IllegalArgumentException e) {
			mErrorAndClosePopup = null;
		}
	
		// The engine handle and listener are set again on every resume, as in onActivityResult and
		// onWindowFocusChanged, so engine callbacks reach this screen.
		if( mEvInterface != null )
		{
			mEvInterface.SetInterfaceHandleAddress(GetInterfaceHandle());
 			mEvInterface.setUseExtBitmap(false);
		}
		
		setEvListener();

		// Page 0 makes setSheetTitle ask the engine for the current sheet.
		int nCurrentPageNum = 0;
		
		setSheetTitle( nCurrentPageNum );

		getScreenView().dismissPageInfoTimer();
		super.onResume();
		mbIsPaused = false;
		
		FindbarSoftInputManager();
		
		// Source file check: for an existing document opened from disk rather than memory, dialog
		// 55 appears when mTempFilePath is null or not a directory. A new document skips it, and a
		// new document that has been saved stops counting as new.
		if(!FileUtils.isDirectory(mstrOpenFilePath)) {
			if( InterfaceManager.getInstance().isMemoryOpen() == false ) {
				if(mbNewDocument && mbSaveCheck) {
					mbNewDocument = false;
				}
				else if( !mbNewDocument ) {
					if(mTempFilePath == null || !FileUtils.isDirectory(mTempFilePath)) {
						showErrorDlg();
					}
				}
			}
		}

	}

	/**
	 * Shows dialog 55 unless mDlgMsg is already showing.
	 */
	private void showErrorDlg() {	
		if(mDlgMsg != null) {
			if(!mDlgMsg.isShowing()) {
				showDialog(55);
			}
		}
		else {
			showDialog(55);
		}	
	}

	@Override
	protected void onPause() {
		// Set first so anything that checks the paused state during the teardown below sees it.
		mbIsPaused = true;
		
		// 시스템 클립보드의 텍스트가 오피스 클립보드와 같으면 시스템 클립보드에 텍스트를 null 로 Set 한다.
		if ( mClipBoard != null && InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bCopyPaste == false) {
			// Clears the system clipboard only if it still holds the office clipboard text.
			if (mClipBoard.isEqualToOfficeClipboard()) {
				mClipBoard.setText(null);
			}
		}
		
		// PopupWindow close
		dismissPopupWindow();
		// Menus and the dictionary panel are closed so nothing floats over the screen when it
		// returns.
		if(mMainActionBar!=null)
			mMainActionBar.dismissMenuPopup();
		
		if( m_DictionaryPanel != null ) {
			m_DictionaryPanel.onPause();
		}
		
		super.onPause();
	}
	
	public void setShowSearchBar( boolean isShow )
	{
		mbShowSearchBar = isShow;
	}
		
	public boolean isShowSearchBar()
	{
		return mbShowSearchBar;
	}
	/**
	 * Reads key_filename from the intent extras; null when the intent or its extras are absent.
	 */
	public String getOpenFilePath(Intent intent)
	{
		String uri = null;
		if(intent != null) {
			Bundle bundle = intent.getExtras();
			if(bundle != null)
			   uri = bundle.getString("key_filename");
	   	}
		return uri;
	}

	/**
	 * Hooks for subclasses; they do nothing here.
	 */
	protected void lockScreenOrientation()
	{
	}

	protected void unlockScreenOrientation()
	{
	}
	
	/**
	 * Dismisses floating popups, reapplies bar text styles and screen mode, then lets the edit
	 * panel, dictionary panel, registered observers, toolbar height and print helper adapt to the
	 * new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Dismiss PopupWindow
		dismissPopupWindow();
		
		CommonNumberInputPopupWindow.configurationChanged();
		
		/* 폰트 크기가 그대로일 때 Find Bar , Replace Bar 입력창의 글자 모양을 다시 적용한다. */
		if (newConfig.fontScale == getResources().getConfiguration().fontScale) {
			
			// Text appearance is reapplied only to fields of a visible bar, and only when the font
			// scale did not change.
			boolean isFindMode = mFindBar != null && mFindBar.getVisibility() == View.VISIBLE;
			boolean isReplaceMode = mReplaceBar != null && mReplaceBar.getVisibility() ==  View.VISIBLE;
			if(isFindMode||isReplaceMode) {
				TypedValue typedValue = new TypedValue();
				Resources.Theme theme = getTheme();
				// The list item text appearance is used with black text for both bars.
				if (theme.resolveAttribute(android.R.attr.textAppearanceListItemSmall, typedValue, true)) {
					
					if(isReplaceMode) {
						 // Replace 서브 Bar 변경본 적용
						mReplace_OrgTxt.setTextAppearance(this, typedValue.resourceId);
						mReplace_OrgTxt.setTextColor(Color.BLACK);					
						mReplace_DstTxt.setTextAppearance(this, typedValue.resourceId);
						mReplace_DstTxt.setTextColor(Color.BLACK);					
					}					
					
					// Find Bar 변경본 적용
					if(isFindMode) {
						mFindText.setTextAppearance(this, typedValue.resourceId);
						mFindText.setTextColor(Color.BLACK);
					}
				}
			}
		}

		// The gesture popup menu is dismissed, then dismissed fully if still showing.
		if( mView.mGestureProc != null )
		{
			if(mView.mGestureProc.mPopupMenu != null )
			{
				mView.mGestureProc.mPopupMenu.dismiss();
			}
		}

		if( getScreenView().mGestureProc.mPopupMenu != null )
		{
			if(getScreenView().mGestureProc.mPopupMenu.isShowing())
				getScreenView().mGestureProc.mPopupMenu.dismissAll();
		}
		// The inline popup is closed and the action bar resized for the new screen.
		if( mMainActionBar != null && mMainActionBar.isVisible())
		{
			mMainActionBar.dismissInlinePopupMenu();
			mMainActionBar.changeHeight();
		}

		// The window's screen mode follows the orientation unless the indicator bar is always
		// hidden.
		if( !CMModelDefine.B.HIDE_INDICATOR_BAR() )
		{
			Utils.setScreenMode( getWindow(), newConfig.orientation );
		}
			
			
		
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ){
			
		}else{
			
		}

		// An open edit panel takes the new orientation's height.
		if(mMainActionBar!=null && mMainActionBar.getPanelMain()!=null){
			EditPanelMain epm = mMainActionBar.getPanelMain();
			if(epm != null && epm.isShown()){
				epm.changeHeight(newConfig.orientation);
			}
		}
		
		if( m_DictionaryPanel != null ) {
			m_DictionaryPanel.onConfigurationChanged(newConfig);
		}
		
		if(mConfigurationChangeNotifier != null) {
			mConfigurationChangeNotifier.notifyObserver(newConfig);	
		}
		if(mMainActionBar!=null){
			mMainActionBar.changeToolbarHeight(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		}

		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
	 		if(mEvPrintHelper!=null) {
	 			mEvPrintHelper.onConfigurationChanged(newConfig);
	 		}
	 	}
		
	}
	
	
	/**
	 * Resizes the broadcast bars for the screen type: in type 1 the title bar is 48 dp high,
	 * otherwise 40 dp. On a master the info bar becomes 40 or 30 dp and the mode, pen and pointer
	 * panels move down by the title height, the last two 61 dp from the left. A master also sends
	 * the new screen type to attendees.
	 */
	@Override
	public void onChangeScreen(int nType) {
		if( nType == 1 )
		{	
			if(mBroadcastTitle != null) {
				LinearLayout.LayoutParams ipTitle = (LinearLayout.LayoutParams) mBroadcastTitle.getLayoutParams();
				ipTitle.height =  Utils.dipToPixel(this, 48);
			
				if(isBroadcastMaster()) {
					LinearLayout.LayoutParams ipsubTitle = (LinearLayout.LayoutParams) mBroadcastInfo.getLayoutParams();				
					ipsubTitle.height =  Utils.dipToPixel(this,40);
					
					//mModeOption
			        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mModeOption.getLayoutParams();
			        layoutParams.leftMargin = Utils.dipToPixel(this,0);
			        layoutParams.topMargin = Utils.dipToPixel(this,48);
			        
			        //mPenDrawOption
			        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams)mPenDrawOption.getLayoutParams();
			        layoutParams1.leftMargin = Utils.dipToPixel(this,61);
			        layoutParams1.topMargin = Utils.dipToPixel(this,48);	
			        
			        //mPointerOption
			        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)mPointerOption.getLayoutParams();
			        layoutParams2.leftMargin = Utils.dipToPixel(this,61);
			        layoutParams2.topMargin = Utils.dipToPixel(this,48);	
				}
			}			
			CMLog.d("EvBaseViewerActivity", "onChangeScreen ORIENTATION_PORTRAIT");
		}
		else
		{
			if(mBroadcastTitle != null) {
				LinearLayout.LayoutParams ipTitle = (LinearLayout.LayoutParams) mBroadcastTitle.getLayoutParams();
				ipTitle.height =  Utils.dipToPixel(this,40);
				
				if(isBroadcastMaster()) {		
					LinearLayout.LayoutParams ipsubTitle = (LinearLayout.LayoutParams) mBroadcastInfo.getLayoutParams();				
					ipsubTitle.height =  Utils.dipToPixel(this,30);
					
					//mModeOption
			        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mModeOption.getLayoutParams();
			        layoutParams.leftMargin = Utils.dipToPixel(this,0);
			        layoutParams.topMargin = Utils.dipToPixel(this,40);
			        
			        //mPenDrawOption
			        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams)mPenDrawOption.getLayoutParams();
			        layoutParams1.leftMargin = Utils.dipToPixel(this,61);
			        layoutParams1.topMargin = Utils.dipToPixel(this,40);	
			        
			        //mPointerOption
			        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)mPointerOption.getLayoutParams();
			        layoutParams2.leftMargin = Utils.dipToPixel(this,61);
			        layoutParams2.topMargin = Utils.dipToPixel(this,40);
				}
			}
			CMLog.d("Plasma Activity", "onChangeScreen ORIENTATION_LANDSCAPE");
		}
		
		if(mMainActionBar!=null)
			mMainActionBar.dismissMenuPopup();
		
		if(isBroadcastMaster())
			ServerCommandManager.getInstance().sendOrientation(nType);
	}
	
	
	@Override
	public void OnCloseDoc() {
		mbLoadComplete = false;
		
	}
    
    // called by module EVInterface
	@Override
	@Deprecated
	public void OnProgressStart(int EV_PROGRESS_TYPE) {}
	@Override
	@Deprecated
	public void OnProgress(int EV_PROGRESS_TYPE, int nProgressValue) {}
	/**
	 * Engine search result callback. It records the new search mode and forwards a result message
	 * to messageHandler, which re-enables the buttons. Results 0 and 2 toast a failure at once, 1
	 * hides the keyboard, 3 means still searching and shows progress after 800 ms, 49 carries the
	 * replace-all count, and 80 reports the replace limit under code 2.
	 */
	@Override
	public void OnSearchMode(int nResult, int nCurrentPage, int nTotalPage, int nReplaceAllCount) {
		CMLog.d("EvBaseViewerActivity", "OnSearchMode nReuslt = " + nResult);
		switch (nResult)
		{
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
			Message msg = fillMsg(1, searchResultCode, 2, searchContent, R.string.dm_replaceall_exceed_limit);
			messageHandler.sendMessage(msg);
			break;
		}
		default:
			break;
		}
		// Any result, including 3, marks that a search has started, which isFindStarted reports.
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
	
	/**
	 * Gives the engine a new RGB_565 bitmap to draw the page thumbnail into; a zero width or
	 * height returns null.
	 */
	@Override
	public Bitmap GetPageThumbnailBitmap(int nPageNum, int w, int h) {
		if (w == 0 || h == 0) {
			return null;
		} else {
			CMLog.d("EvBaseViewerActivity", "GetPageThumbnailBitmap Page = " + nPageNum + " Width = " + w + " Height = " + h);
			mThumbnail = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			return mThumbnail;
		}
	}
	
	/**
	 * Called once the engine has written the page thumbnail image. The image is read back into a
	 * byte array, summary data is collected, and both are stored in the thumbnail database keyed
	 * by the sync path or the request path. For a sheet saved without finishing, the zoom is then
	 * reapplied.
	 */
	@Override
	public void OnDrawGetPageThumbnail(int nPageNum) {
		CMLog.d("EvBaseViewerActivity", "OnDrawGetPageThumbnail()");
		CMLog.d("EvBaseViewerActivity", "mstrOpenFilePath = " + mstrOpenFilePath);
		CMLog.d("EvBaseViewerActivity", "mstrRequestThumbnailPath = " + mstrRequestThumbnailPath);
		// A request path under the template cache folder is replaced by the open path, so the
		// thumbnail is recorded for the document itself.
		if (mstrRequestThumbnailPath.startsWith("/data/data/com.privenex.polarisoffice5/cache/template")) {
			mstrRequestThumbnailPath = mstrOpenFilePath;
		}
		if (mThumbnailPath == null)	return;
		else if (mThumbnailPath.length() == 0) return;
		byte[] btThumbnail;
		// With memory open the bytes come from the engine's memory file store; otherwise they are
		// read from the file.
		if (InterfaceManager.getInstance().isMemoryOpen()) {
			btThumbnail = mEvInterface.IGetMFileData(mThumbnailPath + "/" + mThumbnailFileName);
		} else {
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(mThumbnailPath + mThumbnailFileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				CMLog.w("EvBaseViewerActivity", "Tried to get a thumbnail from \"" + mThumbnailPath + "\"");
				return;
			}
			// The stream's available count sizes the buffer and one read fills it; any read error
			// drops this thumbnail and closes the stream.
			int iSize = 0;
			try {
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
			nRevisionNo = data.nPage;
			nWords = data.nWords;
		}
		else {
			title = mEvInterface.IGetPDFTitle();
    		author = mEvInterface.IGetPDFAuthor();
    		if (title == null) title = ""; 
    		if (author == null) author= "";
    	}
		
		ThumbnailManager thumbnailMgr =  ThumbnailManager.getInstance(this);
		// A synced file is recorded by its copy's path, update time, service type and storage id
		// so the cloud entry can be matched.
		if (mSyncFileServiceType != -1) {
			thumbnailMgr.InsertFileInfoToDB(mSyncAbsolutePath, mSyncFileUpdatTime, mSyncFileServiceType, mSyncFileStorageId,  btThumbnail, title, author, mdfyBy, nRevisionNo, nWords);
		} else {
			thumbnailMgr.InsertFileInfoToDB(mstrRequestThumbnailPath, btThumbnail, title, author, mdfyBy, nRevisionNo, nWords);
		}
		// processLoadComplete leaves mRequestThumbnailOnSave set for sheets, so it is cleared here
		// once the thumbnail is in. The zoom call runs directly on the main looper, or goes
		// through message 806 otherwise.
		if ( mDocType == 2 && mRequestThumbnailOnSave && !mbSaveAndFinish) {
			mRequestThumbnailOnSave = false;
			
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
			mThumbnailChart[index] = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			return mThumbnailChart[index];
		}
	}
	
	@Override
	public void OnDrawGetChartThumbnail(int index) {}
	
	/**
	 * The engine's first bitmap request doubles as the load complete signal, so
	 * processLoadComplete runs before the view hands out its bitmap.
	 */
	@Override
	public Bitmap GetBitmap(int w, int h, boolean bVisible) {
		processLoadComplete();
    	return mView.getBitmap(w, h, bVisible);
	}

	@Override
	public Bitmap GetPrintBitmap(int w, int h) {
		return mView.getPrintBitmap(w, h);
	}
	
	/**
	 * Runs on every GetBitmap call. The first block runs once per load: protection check, storage
	 * check, device resolution, dismissing open progress, initial view modes and refreshing a
	 * thumbnail the database reports as modified. The save block refreshes the thumbnail after a
	 * save, and on the first load for types 1 and 3 the action bar mode is set from its first
	 * setting.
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
					// FV13 only: a local file on low storage posts code 804 after 50 ms.
					if (mSyncFileServiceType == -1 && !FileUtils.isSufficientStorage(mstrOpenFilePath)) {
						messageHandler.sendEmptyMessageDelayed(804, 50);
					}
				}
				
				if (!mbIsPaused) setDeviceResolution();
				
				// A print preview progress dialog still up from printing is removed.
				if (mPrintPrevDlg != null && mPrintPrevDlg.isShowing()) 
					removeDialog(27);
				// During a content search the open progress stays up; ShowContentSearch dismisses
				// it when the search starts.
				if (!mIsContentSearch) {
					DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, 9);
				}
				mView.OnLoadComplete();
				// When autofit is supported, preference 14, true by default, opens every type but
				// sheets in view mode 4.
				if (CMModelDefine.B.USE_SETTING_AUTOFIT() && RuntimeConfig.getInstance().getBooleanPreference(EvBaseViewerActivity.this, 
						14, true) && mDocType != 2)
					mEvInterface.ISetViewMode(4);
				
				// New documents from command 1: type 3 opens in view mode 4, type 1 in view mode
				// 1.
				if (mInternalCmdType == 1) {
					if (mDocType == 3) {
						mEvInterface.ISetViewMode(4);
					} else if(mDocType == 1) {
						mEvInterface.ISetViewMode(1);
					}
				}
				
				
				ThumbnailManager thumbnailMgr =  ThumbnailManager.getInstance(this);
				
				// The thumbnail is refreshed only for extension types other than 6 opened from
				// disk (command 0 or -1) whose stored thumbnail is marked modified, and never for
				// a protected document.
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
			// Sheets keep the request flag so OnDrawGetPageThumbnail can reapply the zoom and
			// clear it.
			if (mDocType != 2) mRequestThumbnailOnSave = false;
			
			if(mSyncFileServiceType == -1)
			{
				// Posted so the thumbnail request runs after the current callback returns; synced
				// files skip it.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						getPageThumbnail(mnSaveThumbOption);
					} 
				});
			}
		}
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

	/**
	 * The engine ended the document. A print in progress is unwound; otherwise the open progress
	 * is closed. After 100 ms an error dialog closes the screen: the truncated-document message if
	 * a save was running, otherwise dm_extract_err_memory, with search progress dismissed 2 s
	 * later.
	 */
	@Override
	public void OnTerminate() {
		if (mView != null && mView.isPrintMode()) {
			mEvPrintHelper = null;
			mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
			removeDialog(27);
			mView.setPrintMode(false);
		} else {
			messageHandler.sendMessage(fillMsg(3, dialogId, 9, null, 0));
		}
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

    /**
     * Marks the whole document as loaded in the action bar. A slave resumes the broadcast client
     * 500 ms later, with mBroadcastHandler receiving connection and command events.
     */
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

	/**
	 * Maps the engine error code to a message, then shows an error dialog that closes the screen
	 * and drops the file from the recent list. Codes -5 and -22 open the password screen instead,
	 * -22 flagged as a repeated failure, except in auto save test mode 4, which logs the failure
	 * next to the document, sets preference 214 and finishes.
	 */
	@Override
	public void OnLoadFail(int nErrorCode) {
		mbLoadFail = true;
		// A print in progress is unwound; otherwise message 3 closes open progress dialog 9.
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
				// A password error on type 5 also styles the action bar for passwords.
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
			// For "/docs/a.docx" the folder is "/docs" and saveString is "/a.docx", so the line
			// goes into "/docs/AutoSaveLOG.txt".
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
			finish();
		}
		RecentFileManager.getInstance().deleteFile(this, mstrRequestThumbnailPath);
		AlertErrorAndCloseDlg(nStrID);
	}

	/**
	 * Shows a message whose OK and cancel both finish the screen, with touches outside ignored. It
	 * is kept in the static mErrorAndClosePopup so onResume can cancel it, which also finishes the
	 * screen.
	 */
	protected void AlertErrorAndCloseDlg(int contentStringId) {
		String content = getResources().getString(contentStringId);
		AlertDialog.Builder ab;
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
				// Swallows the first press of the search key; other keys act as usual.
				return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
			}
		});
		mErrorAndClosePopup = ab.create();
		mErrorAndClosePopup.setCanceledOnTouchOutside(false);
		mErrorAndClosePopup.show();
	}
	
	/**
	 * Error code 6 toasts a loading notice. The page change records call id 11, restarts the page
	 * info timer and updates the sheet title.
	 */
	@Override
	public void OnPageMove(int nCurrentPage, int nTotalPage, int nErrorCode) {
		if (nErrorCode == 6) {
			Toast.makeText(this, getResources().getText(R.string.dm_progress_loading), Toast.LENGTH_SHORT).show();
		}
		mView.mCallBackID = 11;
		getScreenView().setPageInfoTimer();
		setSheetTitle(nCurrentPage);
	}
	
	/**
	 * Placeholder text the engine asks for: ids 1 to 3 give the new slide title, subtitle and text
	 * prompts, 4 the text input hint, anything else null.
	 */
	@Override
	public String OnGetResID(int nID) {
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
		// A null key leaves that value out; fillMsg(1, searchResultCode, 2, searchContent, id)
		// makes a what 1 message with result 2 and the string id.
		Message msg = messageHandler.obtainMessage();
		msg.what = what;
		Bundle bu = new Bundle();
		if(constKey_1 != null) {
			bu.putInt(constKey_1, value_1);
		}
		if(constKey_2 != null) {
			bu.putInt(constKey_2, value_2);
		}
		msg.setData(bu);
		return msg;
	}

	/**
	 * Writes the view's print result bitmap as a PNG at quality 100 into resultPrint.PNG in the
	 * print folder under the SD root.
	 */
	@Override
	public void OnPrintCompleted(int zoomScale)
	{
		CMLog.w("EvBaseViewerActivity", "print complete - zoom : " + zoomScale);
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(CMDefine.OfficeDefaultPath.SDROOT_PATH + "/print/resultPrint.PNG");
			mView.mPrintResultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void OnBFinalDrawBitmap(int nReserved)
	{
	}

	/**
	 * Main redraw callback. Call id 2 switches types 1, 2 and 3 to view mode 1 while in viewer
	 * mode, and type 38 always. The view then redraws, the quick scroll may appear, a master
	 * shares its view position and pointer zoom, broadcast sessions update the edge margins, and
	 * call id 262 asks the view to resize a bitmap that no longer matches its size. Call id 44
	 * only asks the engine to redraw the edit page.
	 */
	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap)
	{
		if (nCallId == 2 && mDocType == 38)
		{
			ChangeViewMode(1);
		}

		if (nCallId == 2 &&
			((mDocType == 1 || mDocType == 3 || mDocType == 2) && IsViewerMode()))
		{
			ChangeViewMode(1);
		}

		if (RunnableUpdateMainActionBar != null)
			runOnUiThread(RunnableUpdateMainActionBar);

		mView.mCallBackID = nCallId;

		CMLog.d("EvBaseViewerActivity", "Called OnDrawBitmap");
		mView.drawAllContents();

		if (nCallId == 44)
		{
			mEvInterface.IEditPageRedrawBitmap();
		}
		else
		{
			// Call ids 27 and 61 show the quick scroll bar while scrolling is allowed, except on a
			// slave following the master.
			if ((nCallId == 27 || nCallId == 61) && mbScroll)
			{
				if(isBroadcastSlave() == false || isBroadcastSingle() == true)
				{
					mQuickScroll.show(mView.getHeight());
				}
			}

			if(isBroadcastMaster())
			{
				EV.SCREEN_INFO screenInfo = mEvInterface.IGetScreenPos();

				if(screenInfo != null)
				{
					// Only a change is sent, and a zero width is recorded but not sent.
					if(m_nLastPosX != screenInfo.nX || m_nLastPosY != screenInfo.nY || m_nLastWidth != screenInfo.nWidth)
					{
						m_nLastPosX = screenInfo.nX;
						m_nLastPosY = screenInfo.nY;
						m_nLastWidth = screenInfo.nWidth;

						if(screenInfo.nWidth > 0)
						{
							ServerCommandManager.getInstance().sendViewPosition(	screenInfo.nX, screenInfo.nY, screenInfo.nWidth);
						}
					}
				}

				if(mPointerView != null)
				{
					mPointerView.setZoom(mEvInterface.IGetConfig().nZoomRatio);
				}
			}

			if(m_bBroadcastMode)
			{
				EV.SCROLLINFO_EDITOR scrollInfoEditor  = mEvInterface.IGetScrollInfo_Editor();

				// A negative scroll position means blank space before the page: nCurPosY -40 gives
				// an edge height of 40, and zero or positive positions give 0.
				if(scrollInfoEditor.nCurPosX < 0)
				{
					m_nEdgeWidth = scrollInfoEditor.nCurPosX*(-1);
				}
				else
				{
					m_nEdgeWidth = 0;
				}

				if(scrollInfoEditor.nCurPosY < 0)
				{
					m_nEdgeHeight = scrollInfoEditor.nCurPosY*(-1);
				}
				else
				{
					m_nEdgeHeight = 0;
				}

				if(mPointerView != null)
				{
					mPointerView.setEdge(m_nEdgeWidth, m_nEdgeHeight);
				}
			}

			if(nCallId == 262)
			{
				// The view's sync object is held so its private bitmap is not replaced while the
				// sizes are compared.
				synchronized (mView.mSyncObject)
				{
					Bitmap bmp = mView.getPrivateBitmap();
					if(bmp != null)
					{
						if( mView.getWidth() != bmp.getWidth() ||
							mView.getHeight() != bmp.getHeight())
						{
							mView.mHandler.sendEmptyMessage(0);
						}
					}
				}
			}
		}
	}

	/**
	 * Reapplies the screen mode, then asks the engine for the view mode with the view's bitmap
	 * size; broadcast passes 0 for the two flags that normal mode sets to 1.
	 */
	protected void ChangeViewMode(int ev_view_mode)
	{
		if (!CMModelDefine.B.HIDE_INDICATOR_BAR())
		{
			Utils.setScreenMode(getWindow(), getResources().getConfiguration().orientation);
		}

		if (mEvInterface != null && (EvBaseView) getmView() != null)
		{
			if (m_bBroadcastMode)
			{
				mEvInterface.IChangeViewMode(ev_view_mode, ((EvBaseView) getmView()).getBitmapWidth(),
						((EvBaseView) getmView()).getBitmapHeight(), 0, 0, 1);
			}
			else
			{
				mEvInterface.IChangeViewMode(ev_view_mode, ((EvBaseView) getmView()).getBitmapWidth(),
						((EvBaseView) getmView()).getBitmapHeight(), 1, 1, 1);
			}
		}
	}

	/**
	 * Print page callback, used only while a print helper exists. On FV13 the helper takes it.
	 * Otherwise a null file means printing stopped: the helper is dropped, the job cancelled and
	 * the screen restored. A file means a page is done, so the current page advances and message
	 * 801 updates progress 50 ms later.
	 */
	@Override
	public void OnPrintMode(String strPrintFile)
	{
		if (mEvPrintHelper != null)
		{
			if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
			{
				if (mEvPrintHelper != null)
					mEvPrintHelper.OnPrintMode(strPrintFile);
			}
			else
			{
				if (strPrintFile == null)
				{
					mEvPrintHelper = null;
					messageHandler.sendMessage(fillMsg(11, null, 0, null, 0));
					EvInterface.getInterface().ICancel();
					RequestViewerPrint();
					mPrintFilePath = null;
					mView.setPrintMode(false);
				}
				else
				{
					if (mPrintPageCount > mPrintCurPage)
					{
						mPrintCurPage++;
						messageHandler.sendEmptyMessageDelayed(801, 50);
					}
				}
			}
		}
	}

	/**
	 * End of a print job. On FV13 the heap is restored and the helper takes the count. Otherwise
	 * progress closes; zero pages shows the no-content dialog, and any other count ends print mode
	 * once the last page is done and hands the output to print preview or an external print
	 * intent. A missing print app restores the screen through message 11.
	 */
	@Override
	public void OnPrintedCount(int nTotalCount)
	{
		if (mEvPrintHelper != null)
		{
			if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
			{
				mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize() );
				mEvPrintHelper.OnPrintedCount(nTotalCount);
			}
			else
			{
				mEvPrintHelper = null;
				mPrintProgressPopup.dismiss();
				removeDialog(26);

				if (0 == nTotalCount)
				{
					messageHandler.sendMessage(fillMsg(11, null, 0, null, 0));
					mPrintFilePath = null;
					DialogManager.instance().show(this, DialogManager.DialogType.PRINT_NO_CONTENT);
				}
				else
				{
					if (nTotalCount == mPrintCurPage)
						mView.setPrintMode(false);

					try
					{
						if (mbPolarisPrint)
						{
							Intent intent = new Intent(getApplicationContext(), PrintPreviewActivity.class);

							if (intent != null)
							{
								intent.putExtra("key_print_page_range", getPrintRange());
								intent.putExtra("doc_type", mDocExtensionType);
								intent.putExtra("page_sheet", mbPrintFitToPageSheet);
								startActivityForResult(intent, 15);
							}
						}
						else
						{
							Intent intent = new Intent("com.sec.android.app.mobileprint.PRINT");
							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mPrintFilePath));
							intent.putExtra(Intent.EXTRA_TITLE, "Polaris Office 5");

							// FT03 adds the file name, path and page range to the intent and then
							// resets the range.
							if (CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
							{
								intent.putExtra(Intent.EXTRA_SUBJECT, FileUtils.getFileName(mstrOpenFilePath));
								intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mstrOpenFilePath);
								intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, m_nPrintStartPage);
								intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, m_nPrintEndPage);
								intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, true);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// reset
								m_nPrintStartPage = 0;
								m_nPrintEndPage = 0;
							}
							startActivity(intent);
						}
					}
					catch (ActivityNotFoundException e)
					{
						messageHandler.sendMessage(fillMsg(11, null, 0, null, 0));
					}
					mPrintFilePath = null;
				}
			}
		}
	}

	@Override
	public void OnTextToSpeachString(String strTTS)
	{
	}

	/**
	 * Normal close. It stores a page thumbnail when appropriate, releases the engine handle and
	 * file list, deletes temp and print files and, unless closing for the multiple launcher, the
	 * app files and e-mail folder, then unregisters the screen. mbFinishCalled makes a second call
	 * skip all of this and only clear the registration.
	 */
	@Override
	public void finish()
	{
		CMLog.d("EvBaseViewerActivity", "Called finish");
		mIsContentSearch = false;

		if (mbFinishCalled == false && mEvInterface != null)
		{
			mbFinishCalled = true;
			// Save-and-finish stores the thumbnail only when the document loaded. Otherwise it is
			// stored when the folder is savable, the document unmodified, the file not synced and
			// not protected.
			if (mbSaveAndFinish)
			{
				if (mbLoadFail == false && mbLoadComplete == true)
				{
					CMLog.w("EvBaseViewerActivity", "finish() :: Call getPageThumbnail()");
					// sync의 경우 원본을 복사한 내부 catch 파일이기 때문에 썸네일 저장 하지 않음
					if(mSyncFileServiceType == -1 )
					{
						getPageThumbnail( mnSaveThumbOption );
					}
				}
				mbLoadFail = false;
				mbSaveAndFinish = false;
			}
			else
			{
				if (FileUtils.isSavableDirectory(this, mstrOpenFilePath) == true
						&& mEvInterface.IDocumentModified_Editor() == false
						&& mSyncFileServiceType == -1
						&& bEncryptDoc == false)
				{
					getPageThumbnail( mnSaveThumbOption );
				}
			}

			mErrorAndClosePopup = null;

			if(m_DictionaryPanel != null)
			{
				m_DictionaryPanel.removeAllMessage();
			}
			if (mMainActionBar != null)
			{
				mMainActionBar.removeAllMessage();
			}
			if (mEvInterface != null)
			{
				mEvInterface.IClose();

				mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);

				// The view's handle is deleted and zeroed so onDestroy and GetInterfaceHandle no
				// longer see it.
				if (mView.getInterfaceHandleAddress() != 0)
				{
					mEvInterface.deleteInterfaceHandle(mView.getInterfaceHandleAddress());
					mView.setInterfaceHandleAddress(0);
				}

				if (InterfaceManager.getInstance().isMemoryOpen() == true)
				{
					mEvInterface.IReleaseMFileManager();
				}

				mEvInterface = null;
			}

			// The temp folder is kept when it is the office root path or while a broadcast
			// document change is in progress.
			if(mTempPath != CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH && m_bBroadcastChange == false)
			{
				FileUtils.deleteAllFilesInDirectory(mTempPath);
			}

			if (m_bByMultipleLauncher == false)
			{
				FileUtils.deleteDirectory( getFilesDir(), false );

				FileUtils.deleteDirectory(mstrEmailFolderPath, true);
			}
			FileUtils.deleteDirectory(mPrintPath, false);
		}

		MyApplication.getInstance().setCurrentViewer(null);
		MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);

		super.finish();
	}

	/**
	 * Broadcasts the CLOSE action with the command type, then finishes while keeping the app files
	 * and the e-mail folder.
	 */
	public void fisnishbyMultipleLauncher(int internalcmdType)
	{
		Intent intent = new Intent();
		intent.setAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		intent.putExtra("INTCMD", internalcmdType);
		sendBroadcast(intent);
		m_bByMultipleLauncher = true;
		finish();
	}

	/**
	 * Closes without the thumbnail and engine release of finish; since mbFinishCalled stays false,
	 * onDestroy releases the engine instead.
	 */
	public void finishEx()
	{
		CMLog.d("EvBaseViewerActivity", "Called finishEx");

		mErrorAndClosePopup = null;
		MyApplication.getInstance().setCurrentViewer(null);
		super.finish();
	}

	/**
	 * Frees UI helpers, then the engine if finish did not. When finishing it also unregisters the
	 * receivers, cancels the foreground timer, clears the clipboards and destroys the view.
	 * Broadcast mode is ended, drawables are unbound, and a pending meeting opens
	 * DocViewerActivity afterwards.
	 */
	@Override
	protected void onDestroy()
	{
		mMainLinearLayout = null;

		super.onDestroy();

		CMLog.d("EvBaseViewerActivity", "onDestroy");

		this.dismissPopupWindow();
		mPowerSaveOption = null;

		if (mQuickScroll != null)
		{
			mQuickScroll.QuickScrollFinalize();
			mQuickScroll = null;
		}

		if (mMainActionBar != null)
		{
			mMainActionBar.MainActionBarFinalize();
			mMainActionBar = null;
		}

		if (CMModelDefine.B.USE_CHECK_MEMORYLEAK())
			CommonNumberInputPopupWindow.finalizeCommonNumberInputPopupWindow();

		if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this))
		{
			if(m_DictionaryPanel != null)
			{
				m_DictionaryPanel.stopDictionaryService();

				CMModelDefine.Diotek.initialize();
			}
		}

		// Same release as in finish, reached when the screen closed through finishEx or the
		// system.
		if (mbFinishCalled == false && mEvInterface != null)
		{
			mEvInterface.IClose();

			mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);

			if (mView.getInterfaceHandleAddress() != 0)
			{
				mEvInterface.deleteInterfaceHandle(mView.getInterfaceHandleAddress());
				mView.setInterfaceHandleAddress(0);
			}

			mEvInterface = null;
		}

		// Receiver removal and view teardown happen only when the activity is really finishing.
		if (isFinishing())
		{
			try
			{
				unregisterReceiver(m_oSDReceiver);
				unregisterReceiver(mCloseReceiver);
			}
			catch (IllegalArgumentException e1)
			{
				// receivers may not be registered
			}

			if (InterfaceManager.getInstance().useOfficeResume())
			{
				if (mForeTimer != null)
					mForeTimer.cancel();
			}

			if (mClipBoard != null && InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bCopyPaste == false)
			{
				if (mClipBoard.isEqualToOfficeClipboard())
				{
					mClipBoard.setText(null);
				}
				mClipBoard.clearOfficeClipboard();
			}

			mView.destory();
		}


		if (mClipBoard != null)
		{
			mClipBoard.thisFinalize();
			mClipBoard = null;
		}

		if (m_bBroadcastMode)
		{
			terminateBroadcastMode();
		}

		if (mbFinishCalled == false)
		{
			MyApplication.getInstance().setCurrentViewer(null);
			MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
		}

		Utils.unbindDrawables(findViewById(R.id.root_view));
		System.gc();

		if(mMeetingId!=null)
		{
			new Handler().post(new Runnable()
			{
				@Override
				public void run() {
					Intent docIntent = new Intent(getApplicationContext(), DocViewerActivity.class);
					docIntent.putExtra("EXTRA_PUSH_JOIN", mPush_Join);
					docIntent.putExtra("ID", mMeetingId);
					docIntent.putExtra("NAME", mMeetingName);
					docIntent.putExtra("PASSWORD", mMeetingPassword);
					startActivity(docIntent);
				}
			});
		}
	}

	public void onSettingActivity()
	{
		Intent settingIntent = new Intent(EvBaseViewerActivity.this, SettingActivity.class);
		settingIntent.putExtra("key_version", getString(R.string.engine_version));
		settingIntent.putExtra("key_interanl_mode", true);
		startActivityForResult(settingIntent, 13);
	}

	/**
	 * Every result first rebinds the engine to this handle and listener. Print preview (15)
	 * cancels the job and restores the screen, the share chooser (62) ends e-mail state, and OK
	 * results dispatch by request code: thumbnail page jump, book clip, settings, password,
	 * broadcast start and document change.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Note 반드시 listener 설정.
		mEvInterface.SetInterfaceHandleAddress(GetInterfaceHandle());
		setEvListener();


		if (data != null)
		{
			// A child screen that saw the SD card removed reports it here so the document can
			// close.
			if (data.getBooleanExtra( "SdCardUnMounted", false) )
			{
				CMLog.d("EvBaseViewerActivity", "OnActivityReult SdCardUnMounted");
				isSdCardAction(Intent.ACTION_MEDIA_UNMOUNTED);
			}
		}

		if(requestCode == 15)
		{
			EvInterface.getInterface().ICancel();
			RequestViewerPrint();
		}
		else if(requestCode == 62)
		{
			onSendEMailEnd();
		}

		if(resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 6:
					RequestThumbnail(data);
					break;
				case 7:
					ReqeustViewerBookClip(data);
					break;
				case 13:
					setResultFromSettingActivity();
					break;
				case 30:
					bEncryptDoc = true;
					onResultPassWordActivity(data);
					break;

				case 60:
				{
					//방송 시작
					onStartBroadcast();
					break;
				}
				case 61: //change Doc
				{
					// Changing the broadcast document: the new path is set and announced to
					// attendees, a new launcher screen opens it in master mode with the sync
					// extras copied across, and this session ends with m_bBroadcastChange set so
					// the server and temp folder are kept.
					String strPath =  data.getStringExtra("key_broadcast_file_path");
					BCConfig.setFilePath(strPath);

					ServerCommandManager.getInstance().sendChangeDocument();

					Intent intent = new Intent(EvBaseViewerActivity.this, OfficeLauncherActivity.class);
					intent.putExtra("key_filename", strPath);
					intent.putExtra("key_broadcast_mode", true);
					intent.putExtra("key_broadcast_master", true);

					// Sync 로 열었던 파일일경우 sync필요한 정보를 유지해서 다시 넘겨준다.
					mSyncFileServiceType = data.getIntExtra( "key_sync_service_type", -1 );
					if(mSyncFileServiceType != -1)
					{
						mSyncAbsolutePath 		= data.getStringExtra( "key_sync_current_file" );  // 복사 파일의 절대 패스 
						mSyncFilePath 			= data.getStringExtra( "key_sync_file_path" );		 // backup file list 를 위한 원본 파일 절대 패스 
						mSyncFileTargetId 		= data.getStringExtra( "key_sync_target_id" );       // target id 
						mSyncFileId 			= data.getStringExtra( "key_sync_file_id" );		 // sync file id 
						mSyncFileStorageId 		= data.getStringExtra( "key_sync_storage_id" );      // sync storage id 
						mSyncFileContentSrc 	= data.getStringExtra( "key_contentsrc" );           // sync contentSrc (webhard)
						mSyncFileServiceType 	= data.getIntExtra( "key_sync_service_type", -1 );   // sync type(ex)webhard
						mSyncFileUpdatTime 		= data.getLongExtra( "key_sync_updatetime", 0 );	 //  updatetime 비교를 위함
						mSyncFileSize 			= data.getLongExtra( "key_sync_size", 0 );			 //  file size 비교를 위함 

						intent.putExtra( "key_sync_current_file", mSyncAbsolutePath );
						intent.putExtra( "key_sync_file_path", mSyncFilePath );
						intent.putExtra( "key_sync_target_id", mSyncFileTargetId );
						intent.putExtra( "key_sync_file_id", mSyncFileId );
						intent.putExtra( "key_sync_storage_id", mSyncFileStorageId );    
						intent.putExtra( "key_contentsrc", mSyncFileContentSrc );      
						intent.putExtra( "key_sync_service_type", mSyncFileServiceType );
						intent.putExtra( "key_sync_updatetime", mSyncFileUpdatTime );
						intent.putExtra( "key_sync_size", mSyncFileSize );
					}

					startActivity(intent);

					m_bBroadcastChange = true;
					onEndBroadcast();

					break;
				}
			}
		}

		// vendor print dialog results; nothing is done on cancel of the chooser
		if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
		{
			switch(requestCode)
			{
				// Print chooser result on FV13: OK stores the chosen intent and opens range dialog
				// 30; any other result reports a cancel through the helper.
				case 6516850:
				{
					switch(resultCode)
					{
						case Activity.RESULT_OK:
							if (mEvPrintHelper != null)
							{
								mEvPrintHelper.setChooseIntent(data);
								showDialog(30);
							}
							break;
						default:
							if (mEvPrintHelper != null)
								mEvPrintHelper.onRequestViewerPrint(true, false);
							break;
					}
					break;
				}
				case 7369332 :
				{
					if (mEvPrintHelper != null)
						mEvPrintHelper.onRequestViewerPrint(true, false);
					break;
				}
			}
		}
	}
	
	/**
	 * key_new_file carries either "exit", which closes the screen, or the password, used to reopen
	 * the file with open progress shown.
	 */
	private void onResultPassWordActivity(Intent data)
	{
		String pass = data.getStringExtra("key_new_file");
		
		if(pass.equals("exit"))
		{
			finish();
		}
		else
		{
			showDialog(9);
			mEvInterface.IOpenEx(mstrOpenFilePath, pass, mTempPath);
		}
	}
	
	/**
	 * Jumps to the page picked on the thumbnail screen, with this screen set as the engine
	 * listener first.
	 */
	public void RequestThumbnail(Intent data)
	{
		mEvInterface.ISetListener(this, null, null, null, null, null);

		int nPageNum = data.getIntExtra("THUMBNAIL_GOTO", -1);
		mEvInterface.IMovePage(6, nPageNum);
	}

	/**
	 * Applies the book clip returned by the clip screen, using its file path and clip name.
	 */
	public void ReqeustViewerBookClip(Intent data)
	{
		EV.BOOK_CLIP a_Clip = mEvInterface.EV().getBookClip();
		a_Clip.szFilePath = data.getStringExtra("FILEPATH");
		a_Clip.szClipName = data.getStringExtra("CLIPNAME");

		CMLog.d("EvBaseViewerActivity", "a_Clip.szFilePath  = " + a_Clip.szFilePath  + " a_Clip.szClipName = " + a_Clip.szClipName );
		mEvInterface.IApplyBookClip(a_Clip);
	}
	
	/**
	 * Leaves print mode and redraws the normal screen: types 1 and 3 redraw the edit page, other
	 * types first recompute the screen for the current orientation.
	 */
	public void RequestViewerPrint()
	{
		if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
			FileUtils.deleteDirectory(mPrintPath, false);
			
		int a_IsLand = 0;
		int a_landScape = getResources().getConfiguration().orientation;
		if(a_landScape == Configuration.ORIENTATION_LANDSCAPE)
			a_IsLand = 1;
		
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
			m_nPrintMaxPage = 0;
		}
		
		mView.setPrintMode(false);	
		
		if(mDocType == 1 || mDocType == 3)
			EvInterface.getInterface().IEditPageRedrawBitmap();
		else
		{
			mEvInterface.IChangeScreen(a_IsLand, mView.getWidth(), mView.getHeight());
			EvInterface.getInterface().IReDraw();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}
	
	/**
	 * Opens the file info screen; for command 3 it shows the sample file, and types 1 and 6 add
	 * page and word counts from the engine summary.
	 */
	public void fileOperationInfo()
	{
		Intent intent = new Intent(this, FileInfoActivity.class);
		intent.putExtra("INTCMD", mInternalCmdType);
		intent.putExtra("key_doc_open_info", true);
		if(mInternalCmdType == 3)
			intent.putExtra("key_current_file", mstrSampleDocPath);
		else
			intent.putExtra("key_current_file", mstrOpenFilePath);
		if(mDocType == 1 || mDocType == 6)
		{
			
			EV.SUMMARY_DATA a_Data = mEvInterface.IGetSummaryData();
			intent.putExtra("key_current_file_doc_type", mDocType);
			intent.putExtra("key_current_file_doc_page", a_Data.nPage);
			intent.putExtra("key_current_file_doc_words", a_Data.nWords);
		}
		startActivity(intent);
	}
	
	public void onHelp(){
		OfficeHomeActivity.onHelp(this);
	}
	
	public void onSetting(){
		Intent intent = new Intent(this, SettingActivity.class);		
		intent.putExtra("key_version", getString(R.string.engine_version));
		intent.putExtra("key_interanl_mode", true);

		startActivityForResult(intent, 4117);
	}
	
	/**
	 * With event macros enabled the menu holds only a Bind item, and only while no macro is
	 * recording.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean bRet = true;
		
		if(CMModelDefine.B.USE_EVENT_MACRO()){
			bRet = true;
			menu.clear();
			if(!OfficeEventMacro.isRecording){
				menu.add(0, 0, 0, "Bind");
			}
		}
		else{
			bRet = super.onPrepareOptionsMenu(menu);
		}
		return bRet;
	}
	
	public void onReflow()
	{
		mEvInterface.ISetViewMode(5);	
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu){
		return super.onMenuOpened(featureId, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bRet = true;
		
		if(CMModelDefine.B.USE_EVENT_MACRO()){
			switch(item.getItemId()){
				case 0:
					Intent intent = new Intent(this,OfficeEventMacro.class);
					intent.putExtra("eventmacro_binding", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					return bRet;
				default:
					break;
			}
		}
		bRet = super.onOptionsItemSelected(item);
		
		return bRet;
	}
	
	/**
	 * Every dialog gets the screen check dismiss listener. Dialogs 26 and 30 are removed right
	 * after preparing, so the next showDialog builds them again with current page values.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		dialog.setOnDismissListener(mCheckScreenCommand);
		
		switch (id) 
		{
		case 26:
		case 30:
			removeDialog(id);
			break;
		}
	}

	protected int[] getZoomValueArray()
	{
		// The result keeps the ascending order of the preset list, which onZoomMenu needs for its
		// binary search.
		Vector<Integer> zoomValueVector = new Vector<Integer>();
		int[] zoomList = {2500, 5000, 7500, 10000, 12500, 20000, 30000, 40000};

		EV.CONFIG_INFO info = mEvInterface.IGetConfig();
		int i;
		for(i=0;i<zoomList.length;i++)
		{
			// Only the preset steps inside the engine's current min and max zoom are kept, in
			// ascending order. For example, a range of 5000 to 20000 keeps 5000, 7500, 10000, 12500 and 20000.
			if(zoomList[i] >= info.nMinZoom && zoomList[i] <= info.nMaxZoom)
			{
				zoomValueVector.add(zoomList[i]);				
			}
		}
		
		int[] zoomValueArray = new int[zoomValueVector.size()];
		
		for(i=0;i<zoomValueVector.size();i++)
		{
			zoomValueArray[i] = zoomValueVector.get(i);
		}
		
		return zoomValueArray;
	}
	
	/**
	 * Shows the zoom list. Unless opened from the toolbar, fit entries come first: fit slide, fit
	 * width and height, or fit page with value 0, then fit width with value 1 except for extension
	 * 12. Each preset step the engine allows follows as a percentage, and the title shows the
	 * current ratio, so 12500 reads as 125%.
	 */
	public void onZoomMenu(boolean a_isToolBar)
	{
		
		Vector<String> zoomStringVector = new Vector<String>();
		Vector<Integer> zoomValueVector = new Vector<Integer>();
		
		if(!a_isToolBar)
		{			
			switch(getDocExtensionType())
			{
				case 1: case 19:
					zoomStringVector.add(getString(R.string.dm_fit_slide));
					// Values 0 and 1 mark the fit modes and are handled separately in the click
					// handler. Real zoom steps start at 2500 (25 %), so they cannot collide with
					// these markers.
					zoomValueVector.add(0);
					break;
				case 12:
					break;
				case 5: case 20: case 38:
					zoomStringVector.add(getString(R.string.dm_fit_width_height));
					zoomValueVector.add(0);
					break;
				default:
					zoomStringVector.add(getString(R.string.dm_fit_page));
					zoomValueVector.add(0);
					break;
			}
			
			if(mDocExtensionType != 12)
			{
				zoomStringVector.add(getString(R.string.dm_fittowidth));
				zoomValueVector.add(1);				
			}
		}
		
		int[] validZoomValueArray = getZoomValueArray();
		int[] zoomList = {2500, 5000, 7500, 10000, 12500, 20000, 30000, 40000};
		for(int i=0;i<zoomList.length;i++)
		{
			// Each preset is looked up in the allowed steps and added only when found.
			int validZoomIndex = Arrays.binarySearch(validZoomValueArray, zoomList[i]);
			
			if(validZoomIndex >= 0)
			{
				zoomStringVector.add(Integer.toString(validZoomValueArray[validZoomIndex] / 100) + "%");
				zoomValueVector.add(validZoomValueArray[validZoomIndex]);
			}
		}

		
		final String[] zoomMenuString = new String[zoomStringVector.size()];
		zoomStringVector.toArray(zoomMenuString);
		
		final Integer[] zoomValue = new Integer[zoomValueVector.size()];
		zoomValueVector.toArray(zoomValue);				
	
		EV.CONFIG_INFO info = mEvInterface.IGetConfig();
				
		String zoomTitle = getString(R.string.dm_zoom) + " - " + info.nZoomRatio / 100 + "%";					
			
		AlertDialog.Builder dlgbuilder=null;
		
		if (Build.VERSION.SDK_INT >= 11)
			dlgbuilder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		else 
			dlgbuilder = new AlertDialog.Builder(this);
		
		mZoomMenu = dlgbuilder.setTitle(zoomTitle)
								.setItems(zoomMenuString, 
									  new DialogInterface.OnClickListener()
									  {

											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												
												if(which < zoomValue.length)
												{
													// Value 0 selects view mode 4, value 1 view mode 1,
													// and anything else is a zoom ratio.
													int zoomLevel = zoomValue[which];
													switch (zoomLevel)
													{
														case 0:
															mEvInterface.ISetViewMode(4);
															break;
														case 1:
															mEvInterface.ISetViewMode(1);
															break;
														default:															
															mEvInterface.ISetZoom(0, zoomLevel, 0,0,0,0,0,0,0,0,0);															
															break;
													}
												}
											}
											
										})							  
																															
		.create();
			
			mZoomMenu.setCanceledOnTouchOutside(false);
			mZoomMenu.show();
	}
	/**
	 * With bPdf, ExportToPdf is started for the file, saving into the external storage root when
	 * the file's folder is not savable. Otherwise the file is shared: its MIME type comes from the
	 * extension, matching apps become e-mail type intents, packages whose name contains the
	 * filtered string are skipped, and the chooser starts with request 62.
	 */
	public void onSendFilePath(boolean bPdf , int type)
	{
		if(bPdf) 
		{
			int a_fileExt = type + 0; 
			Intent a_Intent = new Intent(EvBaseViewerActivity.this, ExportToPdf.class);
			String savePath = new String(mstrOpenFilePath);
			if( !FileUtils.isSavableDirectory(EvBaseViewerActivity.this, mstrOpenFilePath))
			{
				String LOCAL_ROOT_PATH = Environment.getExternalStorageDirectory().toString();
				savePath = LOCAL_ROOT_PATH + "/" + FileUtils.getFileName(mstrOpenFilePath);
			}
				
			a_Intent.putExtra("key_filename", mDocExtensionType);
			a_Intent.putExtra("key_current_file" , savePath);
			a_Intent.putExtra("key_content_mode" , a_fileExt);
			a_Intent.putExtra("PDFSaveToEmail" , true );
			a_Intent.putExtra("INTCMD" , getInternalCmdType());
			startActivityForResult(a_Intent, 29);
			
			
		}
		else 
		{
			Uri uri = Uri.fromFile(new File(mstrOpenFilePath));
			
			int idx_exe = mstrOpenFilePath.lastIndexOf('.');
			String temp = mstrOpenFilePath.substring(idx_exe + 1);
			
			final Intent intent = new Intent(Intent.ACTION_SEND);
			try
			{
				
				// An unknown extension falls back to "application/" plus the extension, so "hwp"
				// gives "application/hwp".
				String mime = FileUtils.getMimeTypeFromExtension(temp.toLowerCase());
				if(mime == null)
					mime = "application/" + temp.toLowerCase();
				intent.setType(mime);
				
			
				if(mime.compareToIgnoreCase("text/plain") == 0 && CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
				{
					String Text = FileUtils.getTextFromFile(getApplicationContext(), mstrOpenFilePath, 2000);
					intent.putExtra("sms_body", Text);
					intent.putExtra("PolarisOfficeMode", true);
				}
				
				intent.putExtra(Intent.EXTRA_STREAM, uri);			
				List<Intent> targetShareIntents=new ArrayList<Intent>();  
					
				final PackageManager pm = getPackageManager();  
				final List<ResolveInfo> lri = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			
				if (!lri.isEmpty())
				{  
					for (final ResolveInfo ri : lri)
					{
						final String packageName = ri.activityInfo.packageName;  
						if (!packageName.contains("evernote"))
						{
							final Intent targetIntent = new Intent(Intent.ACTION_SEND);  
							CMLog.d("EvBaseViewerActivity", packageName);
							targetIntent.setType("message/rfc822");
							targetIntent.putExtra(Intent.EXTRA_STREAM, uri);		
							targetIntent.setPackage(packageName);
							targetShareIntents.add(targetIntent);  
						}  
					}  

					// The first target starts the chooser and the rest are added as initial
					// intents.
					Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), null);
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[] {}));		
				
					startActivityForResult(chooserIntent, 62);
				}
			}
			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
				onToastMessage(getString(R.string.toastpopup_err_no_available_apps));
			}
		
			mstrTempFilePathForEMail = null;
			mbSendingEMail = false;
			
		}
		
	}
	/**
	 * Returns false while a copy is being saved for sending, and true when the share was started
	 * or refused. A PDF export always saves a PDF copy; a modified document, an updated type 7 PDF
	 * or an open type 1 document saves a temp copy once; otherwise the saved copy, the open file
	 * or the view path is shared, in that order.
	 */
	public boolean onSendEMail(boolean bPdfExport, int type)
	{
		if(mstrOpenFilePath == null)
			return true;
		
		int nIndex = mstrOpenFilePath.lastIndexOf(File.separator);
		String filename = mstrOpenFilePath.substring(nIndex + 1);
		File f = null;
		
		if(bPdfExport)//PDF 변환 후 전송. 
		{	
			
			if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13")
			&& !FileUtils.isSufficientStorage(CMDefine.OfficeDefaultPath.SEND_EMAIL_PATH)
			)
			{
				mToast = Toast.makeText(getApplicationContext(), getString(R.string.dm_storage_not_enough), Toast.LENGTH_SHORT);
				mToast.show();
				return true;
			}			
			if(this instanceof WordEditorActivity)
			{
				WordEditorActivity a_Editor = (WordEditorActivity) this;
				if(a_Editor.getReflowText()) {
					mToast = Toast.makeText(getApplicationContext(), getString(R.string.toastpopup_cannot_pdf_export_for_reflow_text), Toast.LENGTH_SHORT);
					mToast.show();
					return true;	
				}
			}
			
	
			mbSendingEMail = true;
	
			// "report.docx" becomes "report.pdf" inside a folder named after the engine handle.
			nIndex = filename.lastIndexOf('.');
			filename = filename.substring(0, nIndex);
			filename += ".pdf";
			mstrEmailFolderPath = CMDefine.OfficeDefaultPath.SEND_EMAIL_PATH + File.separator + GetInterfaceHandle();
			
			FileUtils.makeDirectories(mstrEmailFolderPath);
			mstrTempFilePathForEMail = mstrEmailFolderPath + File.separator + filename;
			
			mEvInterface.ISaveDocument(mstrTempFilePathForEMail);
		}
		else if((mEvInterface.IDocumentModified_Editor() || (type == 7 && mEvInterface.IPDFUpdated()) || mView.GetOpenType() == 1) && !mbSendingEMail && mstrTempFilePathForEMail == null)//편집 문서일 경우
		{
			mbSendingEMail = true;

			mstrEmailFolderPath = CMDefine.OfficeDefaultPath.SEND_EMAIL_PATH + File.separator + GetInterfaceHandle();
			
			FileUtils.makeDirectories(mstrEmailFolderPath);
			mstrTempFilePathForEMail = mstrEmailFolderPath + File.separator + filename;
			mEvInterface.ITempSaveDocument(mstrTempFilePathForEMail);
		}
		else
		{
			if(mbSendingEMail && mstrTempFilePathForEMail != null)
				f = new File(mstrTempFilePathForEMail);

			// Each fallback is tried only when the previous file does not exist.
			if(f==null || (f!= null && !f.exists() && mstrOpenFilePath != null))
				f = new File(mstrOpenFilePath);
			
			if(f==null || (f!= null && !f.exists() && mView.mFilePath != null))
				f = new File(mView.mFilePath);
			
			if(f == null)
				return true;
			Uri uri = Uri.fromFile(f);		
			
			List<Intent> targetShareIntents=new ArrayList<Intent>();  
				
			Intent intent = new Intent(Intent.ACTION_SEND);		
			try
			{
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_STREAM, uri);		
				
				final PackageManager pm = getPackageManager();  
				final List<ResolveInfo> lri = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			
				if (!lri.isEmpty())
				{  
					for (final ResolveInfo ri : lri)
					{
						final String packageName = ri.activityInfo.packageName;  
						if (!packageName.contains("evernote"))
						{
							final Intent targetIntent = new Intent(Intent.ACTION_SEND);  
							targetIntent.setType("message/rfc822");
							targetIntent.putExtra(Intent.EXTRA_STREAM, uri);		
							targetIntent.setPackage(packageName);
							targetShareIntents.add(targetIntent);  
						}

					}
					
					Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), null);
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[] {}));		
					chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivityForResult(chooserIntent, 62);		
				}
				
			}
			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
				onToastMessage(getString(R.string.toastpopup_err_no_available_apps));
			}
				
			
			return true;
		}
		
		return false;
	}
	/**
	 * Called when the share chooser returns; clears the temp copy path and sending flag.
	 */
	public void onSendEMailEnd()
	{
		mstrTempFilePathForEMail = null;		
		mbSendingEMail = false;
	}

	/**
	 * Builds dialogs by id: 9 open progress, 10 search progress, 40 and 41 protect passwords, 58
	 * cannot modify, 26 print progress, 27 print preview progress, 32 and 28 notices, 30 print
	 * range, 55 source file not defined and 57 unsaved before meeting. Any other id goes to the
	 * superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {

		CMLog.d( "EvBaseViewerActivity", "onCreateDialog id = " + id );
		Dialog dlg = null;
		AlertDialog alertDlg = null;

		AlertDialog.Builder ab = null;
		switch (id)
		{
		// open progress
		case 9:
			dlg = DlgFactory.getInstance().createOpenProgressDlg(this, FileUtils.getFileName(mstrOpenFilePath));
			break;
		// search
		case 10:
			dlg = DlgFactory.getInstance().createSearchProgressDlg(this);
			break;
		// write password
		case 40:
			mProtectWritePasswordDlg = DlgFactory.getInstance().createProtectWritePasswordDlg(this);
			dlg = mProtectWritePasswordDlg;
			break;
		// read password
		case 41:
			mProtectReadPasswordDlg = DlgFactory.getInstance().createProtectReadPasswordDlg(this);
			dlg = mProtectReadPasswordDlg;
			break;
		// cannot modify
		case 58:
			mCannotModifyDlg = DlgFactory.getInstance().createCannotModifyDlg(this);
			dlg = mCannotModifyDlg;
			break;
			
     case 26:    // printing progress
 		{
 			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 			View v = vi.inflate( R.layout.print_progress_popup, null );
 	
 			mPrintProgressText = (TextView) v.findViewById(R.id.tv_printing);
 			mProgress = (ProgressBar) v.findViewById(android.R.id.progress);
 	
 			// The bar's maximum is the page count, so it reads mPrintCurPage of mPrintPageCount.
 			mProgress.setMax( mPrintPageCount );
 			mProgress.setProgress(mPrintCurPage );
 	
 			mPrintProgressText.setText(String.format( "%s (%d/%d)",
 			                                          getString( R.string.dm_progress_printing ),
 			                                          mPrintCurPage,
 			                                          mPrintPageCount ) );
 	
 			// alert dialog
 			if ( Build.VERSION.SDK_INT >= 11 )
 			{
 				ab = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
 			}
 			else
 			{
 				ab = new AlertDialog.Builder( this );
 			}
 	
 			mPrintProgressPopup = ab
     			.setTitle(getResources().getString(R.string.dm_print))
     			.setView(v)
     			.setNegativeButton(getText(R.string.cm_btn_cancel),
     							   new DialogInterface.OnClickListener() {
     								   // Cancel stops printing: drops the helper, restores the
     								   // heap on FV13, cancels the engine job and restores the
     								   // normal screen.
     								   public void onClick(DialogInterface dialog, int whichButton) {
     									   mPrintProgressPopup.dismiss();
     									   removeDialog(26);
     									   mEvPrintHelper = null;
     			
     									   // restore the initial heap size
     									   if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
     										   mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
     			
     									   EvInterface.getInterface().ICancel();
     									   
     									   RequestViewerPrint();
     			
     								   } // onClick()
     							   } ).setOnKeyListener(new DialogInterface.OnKeyListener() {
     								   // Back does the same cancel while a print helper exists;
     								   // returning false lets the dialog handle back as usual.
     								   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
     					
     									   if (keyCode == KeyEvent.KEYCODE_BACK) {
     										   if (mEvPrintHelper != null) {
     											   mPrintProgressPopup.dismiss();
     											   removeDialog(26);
     											   mEvPrintHelper = null;
     					
     											   // restore the initial heap size
     											   if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
     												   mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());    
     					
     											   EvInterface.getInterface().ICancel();
     											   
     											   RequestViewerPrint();
     					
     										   }
     					
     									   }
     					
     									   return false;
     								   }
     							   } ).create();
     			
     							   mPrintProgressPopup.setCanceledOnTouchOutside(false);
     			
     							   dlg = mPrintProgressPopup;
 		}
 		break;

		case 27:    // print preview progress
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate( R.layout.print_progress_popup, null );
	
			TextView msg = (TextView) v.findViewById(R.id.tv_printing);
			msg.setText(getResources().getString(R.string.dm_progress_print_prev));
	
			// alert dialog
			if ( Build.VERSION.SDK_INT >= 11 )
			{
				ab = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
			}
			else
			{
				ab = new AlertDialog.Builder( this );
			}
	
			mPrintPrevDlg = ab
	
			.setTitle(getResources().getString(R.string.dm_print)).setView(v).create();
	
			mPrintPrevDlg.setCanceledOnTouchOutside(false);
	
			dlg = mPrintPrevDlg;
			break;
	case 32:    // send email
		if ( Build.VERSION.SDK_INT >= 11 )
		{
			ab = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
		}
		else
		{
			ab = new AlertDialog.Builder( this );
		}
	
		alertDlg = ab
		.setTitle(getResources().getString(R.string.dm_send_email))
		.setMessage(R.string.dm_save_sendfile)
		.setPositiveButton(getText(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
	
			}
		}).create();
	
		dlg = alertDlg;
	
		alertDlg.setCanceledOnTouchOutside(false);
		break;

		case 28:    // print notice
		if ( Build.VERSION.SDK_INT >= 11 )
		{
			ab = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
		}
		else
		{
			ab = new AlertDialog.Builder( this );
		}
	
		alertDlg = ab.setTitle(getResources().getString(R.string.dm_print)).setMessage(R.string.dm_progress_print_notice).setPositiveButton(getText(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
																																							  public void onClick(DialogInterface dialog, int whichButton) {
	
																																							  }
		})
	
		.create();
	
		dlg = alertDlg;
	
		alertDlg.setCanceledOnTouchOutside(false);
	
		break;
	
		case 30:    // print range
            {
                LayoutInflater vi2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // the FV13 vendor has its own range popup
        		if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
                {
    				View vPr = vi2.inflate(R.layout.print_popup_acer, null);

    				mPrintAll = (RadioButton) vPr.findViewById(R.id.print_all);
    				mPrintCurrent = (RadioButton) vPr.findViewById(R.id.print_current);
    				mPrintPage = (RadioButton) vPr.findViewById(R.id.print_page);
    				mPrintEditLayoutAcer = (LinearLayout) vPr.findViewById(R.id.print_edit_layout);
    				mPrintEditStart = (EditText) vPr.findViewById(R.id.print_edit_page_start);
    				mPrintEditEnd = (EditText) vPr.findViewById(R.id.print_edit_page_end);
                    mPrintFitToPage = (CheckBox) vPr.findViewById(R.id.print_check_fit_to_page);
                    mPrintEditLayout = mPrintEditLayoutAcer;
                    mPrintStartEdit = mPrintEditStart;
                    mPrintEndEdit = mPrintEditEnd;

    				// text field
    				mPrintEditStart.setInputType(InputType.TYPE_CLASS_NUMBER);
    				// The page fields start at 1 and the total page count and stay disabled until
    				// the pages option is picked.
    				mPrintEditStart.setText("1");
    				mPrintEditStart.setFilters(new InputFilter[]
    				{ new InputFilter.LengthFilter(mEvInterface.IGetConfig().nTotalPages) });
    				
    				mPrintEditStart.setEnabled(false);
    				mPrintEditStart.setFocusable(false);
    				mPrintEditStart.setFocusableInTouchMode(false);

    				mPrintEditEnd.setInputType(InputType.TYPE_CLASS_NUMBER);
    				mPrintEditEnd.setText(String.valueOf(mEvInterface.IGetConfig().nTotalPages));
    				mPrintEditEnd.setFilters(new InputFilter[]
    				{ new InputFilter.LengthFilter(mEvInterface.IGetConfig().nTotalPages) });
                    mPrintEditEnd.setEnabled(false);
    				mPrintEditEnd.setFocusable(false);
    				mPrintEditEnd.setFocusableInTouchMode(false);

    				mPrintAll.setText(R.string.dm_print_all);
                    mPrintFitToPage.setChecked(mbPrintFitToPageSheet);
    				switch (mDocExtensionType)
    				{
    				case 1:
    				case 19:
    					mPrintCurrent.setText(R.string.dm_print_current_slide);
    					mPrintPage.setText(R.string.dm_print_pages);
                        mPrintEditLayoutAcer.setVisibility(View.VISIBLE);
                        mPrintFitToPage.setVisibility(View.GONE);
    					break;
    				case 5:
    				case 20:
    					mPrintCurrent.setText(R.string.dm_print_current_sheet);
                        mPrintEditLayoutAcer.setVisibility(View.GONE);
                        mPrintFitToPage.setVisibility(View.VISIBLE);
    					break;
    				default:
    					mPrintCurrent.setText(R.string.dm_print_current);
    					mPrintPage.setText(R.string.dm_print_pages);
                        mPrintEditLayoutAcer.setVisibility(View.VISIBLE);
                        mPrintFitToPage.setVisibility(View.GONE);
    					break;
    				}

    				// The three options act as one group by unchecking the others in each click
    				// handler.
    				mPrintAll.setOnClickListener(new View.OnClickListener()
    				{
    					public void onClick(View v)
    					{
    						mPrintCurrent.setChecked(false);
    						mPrintPage.setChecked(false);

    						mPrintEditStart.setEnabled(false);
    						mPrintEditStart.setFocusable(false);
    						mPrintEditStart.setFocusableInTouchMode(false);
    						mPrintEditEnd.setEnabled(false);
    						mPrintEditEnd.setFocusable(false);
    						mPrintEditEnd.setFocusableInTouchMode(false);

    						mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);

    						// hide the keyboard left open by the page fields
    						if (mPrintEditStart != null && mPrintEditStart.isShown())
    						{
    							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    							imm.hideSoftInputFromWindow(mPrintEditStart.getWindowToken(), 0);
    						}
    					}
    				});

    				mPrintCurrent.setOnClickListener(new View.OnClickListener()
    				{
    					public void onClick(View v)
    					{
    						mPrintAll.setChecked(false);
    						mPrintPage.setChecked(false);

    						mPrintEditStart.setEnabled(false);
    						mPrintEditStart.setFocusable(false);
    						mPrintEditStart.setFocusableInTouchMode(false);
    						mPrintEditEnd.setEnabled(false);
    						mPrintEditEnd.setFocusable(false);
    						mPrintEditEnd.setFocusableInTouchMode(false);

    						mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);

    						// hide the keyboard left open by the page fields
    						if (mPrintEditStart != null && mPrintEditStart.isShown())
    						{
    							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    							imm.hideSoftInputFromWindow(mPrintEditStart.getWindowToken(), 0);
    						}
    					}
    				});

    				mPrintPage.setOnClickListener(new View.OnClickListener()
    				{
    					public void onClick(View v)
    					{
    						mPrintAll.setChecked(false);
    						mPrintCurrent.setChecked(false);

    						mPrintEditStart.setEnabled(true);
    						mPrintEditStart.setFocusable(true);
    						mPrintEditStart.setFocusableInTouchMode(true);
    						mPrintEditEnd.setEnabled(true);
    						mPrintEditEnd.setFocusable(true);
    						mPrintEditEnd.setFocusableInTouchMode(true);

    						if (mPrintEditStart.getText().length() == 0 || mPrintEditEnd.getText().length() == 0)
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    						else
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    						}

    					}
    				});

    				mPrintEditStart.addTextChangedListener(new TextWatcher()
    				{
    					public void afterTextChanged(Editable s)
    					{

    					}

    					public void beforeTextChanged(CharSequence s, int start, int count, int after)
    					{

    					}

    					// OK needs both fields. More than 10 digits are cut to 10, and a value
    					// below 1 or above the total is replaced by the limit with a toast.
    					public void onTextChanged(CharSequence s, int start, int before, int count)
    					{
    						String startPage = mPrintEditStart.getText().toString().trim();
    						String endPage = mPrintEditEnd.getText().toString().trim();
    						int nTotalPageNum = mEvInterface.IGetConfig().nTotalPages;

    						// OK is enabled only when both pages are entered
    						if (startPage.length() == 0 || endPage.length() == 0)
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    						else
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    						}

    						// keep the value within 1..total pages
    						if (s.toString().length() > 10)
    						{
    							mPrintEditStart.setText(s.toString().substring(0, 10));
    						}
    						else if (s.length() != 0)
    						{
    							if (Long.parseLong(s.toString()) < 1)
    							{
    								mPrintEditStart.setText(new Integer(1).toString());

    								String strMessage = getResources().getString(R.string.dm_err_page_value);

    								if (strMessage != null)
    									Toast.makeText(getApplicationContext(), String.format(strMessage, nTotalPageNum), Toast.LENGTH_SHORT).show();
    							}

    							if (Long.parseLong(s.toString()) > mEvInterface.IGetConfig().nTotalPages)
    							{
    								mPrintEditStart.setText(new Integer(nTotalPageNum).toString());

    								String strMessage = getResources().getString(R.string.dm_err_page_value);

    								if (strMessage != null)
    									Toast.makeText(getApplicationContext(), String.format(strMessage, nTotalPageNum), Toast.LENGTH_SHORT).show();
    							}
    						}
    					}
    				});

    				mPrintEditEnd.addTextChangedListener(new TextWatcher()
    				{
    					public void afterTextChanged(Editable s)
    					{
    					}

    					public void beforeTextChanged(CharSequence s, int start, int count, int after)
    					{

    					}

    					public void onTextChanged(CharSequence s, int start, int before, int count)
    					{
    						String startPage = mPrintEditStart.getText().toString().trim();
    						String endPage = mPrintEditEnd.getText().toString().trim();
    						int nTotalPageNum = mEvInterface.IGetConfig().nTotalPages;

    						// OK is enabled only when both pages are entered
    						if (startPage.length() == 0 || endPage.length() == 0)
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    						else
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    						}

    						// keep the value within 1..total pages
    						if (s.toString().length() > 10)
    						{
    							mPrintEditEnd.setText(s.toString().substring(0, 10));
    						}
    						else if (s.length() != 0)
    						{
    							if (Long.parseLong(s.toString()) < 1)
    							{
    								mPrintEditEnd.setText(new Integer(1).toString());

    								String strMessage = getResources().getString(R.string.dm_err_page_value);

    								if (strMessage != null)
    									Toast.makeText(getApplicationContext(), String.format(strMessage, nTotalPageNum), Toast.LENGTH_SHORT).show();
    							}

    							if (Long.parseLong(s.toString()) > nTotalPageNum)
    							{
    								mPrintEditEnd.setText(new Integer(nTotalPageNum).toString());

    								String strMessage = getResources().getString(R.string.dm_err_page_value);

    								if (strMessage != null)
    									Toast.makeText(getApplicationContext(), String.format(strMessage, nTotalPageNum), Toast.LENGTH_SHORT).show();
    							}
    						}
    					}
    				});

    				mPrintFitToPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    			    {
    			        @Override
    			        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    			        {
    			            mbPrintFitToPageSheet = isChecked;
    			        }
    			    });

    				// alert dialog
    				if (Build.VERSION.SDK_INT >= 11)
    				{
    					ab = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
    				}
    				else
    				{
    					ab = new AlertDialog.Builder(this);
    				}

    				// All and current go straight to RequestMultiPrint. A custom range opens print
    				// preview after 600 ms, and a start after the end shows an error and returns
    				// before the dismiss.
    				mPrintPagePopup = ab.setTitle(R.string.dm_print_range).setView(vPr).setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
    				{
    					public void onClick(DialogInterface dialog, int whichButton)
    					{
    						if (mPrintAll.isChecked())
    						{
    							mEvPrintHelper.RequestMultiPrint(1, mEvInterface.IGetConfig().nTotalPages, mbPrintFitToPageSheet);
    						}
    						else
    						{
    							if (mPrintCurrent.isChecked())
    							{
    								mEvPrintHelper.RequestMultiPrint(mEvInterface.IGetConfig().nCurPage, mEvInterface.IGetConfig().nCurPage, mbPrintFitToPageSheet);
    							}
    							else if (mPrintPage.isChecked())
    							{
    								if (mPrintEditStart.getText() != null && mPrintEditEnd.getText() != null && mPrintEditStart.getText().toString().trim().equals("") == false && mPrintEditEnd.getText().toString().trim().equals("") == false)
    								{
    									int nStartPage = Integer.parseInt(mPrintEditStart.getText().toString());
    									int nEndPage = Integer.parseInt(mPrintEditEnd.getText().toString());
    									// For pages 3 to 7 this is 5, and the error message shows
    									// it.
    									m_nPrintMaxPage = (nEndPage - nStartPage) + 1;
    									if (nStartPage > nEndPage)
    									{
    										String strMessage = String.format(getResources().getString(R.string.dm_err_page_value), m_nPrintMaxPage);

    										Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_SHORT).show();
    										return;
    									}
    									final Handler mHandler = new Handler();
    									mHandler.postDelayed(new Runnable()
    									{
    										@Override
											public void run()
    										{
    											Intent intent = new Intent(getApplicationContext(), PrintPreviewActivity.class);

    											if (intent != null)
    											{

													intent.putExtra("key_print_page_range", getPrintRange());
													intent.putExtra("doc_type", mDocExtensionType);
    										        intent.putExtra("page_sheet", mbPrintFitToPageSheet);
    										        intent.putExtra("INTERFACEHANDLE", GetInterfaceHandle());
    												startActivityForResult(intent, 15);
    											}
    										}
    									}, 600); // delay
    								}
    							}
    						}
    						dialog.dismiss();
    					}
    				}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
    				{
    					public void onClick(DialogInterface dialog, int whichButton)
    					{
    						dialog.dismiss();
    					}
    				}).create();

    				mPrintPagePopup.setCanceledOnTouchOutside(false);

    				dlg = mPrintPagePopup;
    			}
    			 else
    			 {
    				// Standard range dialog: both fields start at the current page, the filter
    				// limits their length and values by the total, and labels depend on the
    				// extension type.
    				View vPr = vi2.inflate(R.layout.print_popup, null);
    				mPrintAll = (RadioButton) vPr.findViewById(R.id.print_all);
    				mPrintCurrent = (RadioButton) vPr.findViewById(R.id.print_current);
    				mPrintPage = (RadioButton) vPr.findViewById(R.id.print_page);
    				mPrintEditLayout = (LinearLayout) vPr.findViewById(R.id.print_edit_layout);
    				mPrintStartEdit = (EditText) vPr.findViewById(R.id.print_start_page);
    				mPrintEndEdit = (EditText) vPr.findViewById(R.id.print_end_page);

    				// text field
    				mPrintStartEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    				mPrintStartEdit.setText(String.valueOf(mEvInterface.IGetConfig().nCurPage));
    				mPrintStartEdit.setFocusable(false);
    				mPrintStartEdit.setEnabled(false);
    				mPrintStartEdit.setFocusableInTouchMode(false);
    				mPrintEndEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    				mPrintEndEdit.setText(String.valueOf(mEvInterface.IGetConfig().nCurPage));
    				mPrintEndEdit.setFocusable(false);
    				mPrintEndEdit.setEnabled(false);
    				mPrintEndEdit.setFocusableInTouchMode(false);

    				// limit the input length and value by the total page count
    				int nLimit = String.valueOf(mEvInterface.IGetConfig().nTotalPages).length() + 1;
    				// nLimit above is the digit count of the total plus one, so 120 pages give 4
    				// characters, and nMax caps the value at 120.
    				int nMax = mEvInterface.IGetConfig().nTotalPages;

    				InputValueFilter inputFilter = new InputValueFilter(this, nLimit, nMax);

    				mPrintStartEdit.setFilters(inputFilter.getFilters());
    				mPrintEndEdit.setFilters(inputFilter.getFilters());

    				mPrintStartEdit.setOnFocusChangeListener(mPrintEditFocusChange);
    				mPrintEndEdit.setOnFocusChangeListener(mPrintEditFocusChange);
    				switch (mDocExtensionType)
    				{
    				case 1:
    				case 19:
    					mPrintAll.setText(R.string.dm_print_all_slides);
    					mPrintCurrent.setText(R.string.dm_print_current_slide);
    					mPrintPage.setText(R.string.dm_print_custom_range);
    					mPrintEditLayout.setVisibility(View.VISIBLE);
    					break;
    				case 5:
    				case 20:
     				case 38:
    					mPrintAll.setText(R.string.dm_print_all_sheets);
    					mPrintCurrent.setText(R.string.dm_print_current_sheet);
    					mPrintEditLayout.setVisibility(View.GONE);
    					break;
					default:
						mPrintCurrent.setText(R.string.dm_print_current);
						mPrintPage.setText(R.string.dm_print_custom_range);
						mPrintEditLayout.setVisibility(View.VISIBLE);
						break;
					}
    				// Types other than sheets and slides label the first option as all pages.
    				if (mDocExtensionType != 5 && mDocExtensionType != 20 &&
    	 			mDocExtensionType != 38 && 
    				mDocExtensionType != 1 && mDocExtensionType != 19)
    				{
    					mPrintAll.setText(R.string.dm_print_all_pages);
    				}
    				mPrintAll.setOnClickListener(new View.OnClickListener()
    				{
    					public void onClick(View v)
    					{
    						mPrintCurrent.setChecked(false);
    						mPrintPage.setChecked(false);
    						mPrintPage.setSelected(false);

    						mPrintStartEdit.setEnabled(false);
    						mPrintStartEdit.setFocusable(false);
    						mPrintStartEdit.setFocusableInTouchMode(false);

    						mPrintEndEdit.setEnabled(false);
    						mPrintEndEdit.setFocusable(false);
    						mPrintEndEdit.setFocusableInTouchMode(false);

    						mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    					}
    				});

    				mPrintCurrent.setOnClickListener(new View.OnClickListener()
    				{
    					public void onClick(View v)
    					{
    						mPrintAll.setChecked(false);
    						mPrintPage.setChecked(false);
    						mPrintPage.setSelected(false);

    						mPrintStartEdit.setEnabled(false);
    						mPrintStartEdit.setFocusable(false);
    						mPrintStartEdit.setFocusableInTouchMode(false);

    						mPrintEndEdit.setEnabled(false);
    						mPrintEndEdit.setFocusable(false);
    						mPrintEndEdit.setFocusableInTouchMode(false);

    						mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    					}
    				});

    				mPrintPage.setOnClickListener(new View.OnClickListener()
    				{
    					public void onClick(View v)
    					{
    						mPrintPage.setSelected(true);
    						mPrintAll.setChecked(false);
    						mPrintCurrent.setChecked(false);

    						mPrintStartEdit.setEnabled(true);
    						mPrintStartEdit.setFocusable(true);
    						mPrintStartEdit.setFocusableInTouchMode(true);
    						mPrintStartEdit.requestFocus();
							EvUtil.showIme(mPrintStartEdit);

    						mPrintEndEdit.setEnabled(true);
    						mPrintEndEdit.setFocusable(true);
    						mPrintEndEdit.setFocusableInTouchMode(true);					    						

    						if (mPrintStartEdit.getText().length() == 0 || mPrintEndEdit.getText().length() == 0)
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    					}
    				});

    				mPrintStartEdit.addTextChangedListener(new TextWatcher()
    				{
    					public void afterTextChanged(Editable s)
    					{

    					}

    					public void beforeTextChanged(CharSequence s, int start, int count, int after)
    					{

    					}

    					// OK stays off while the start field is empty. A start of 0 is set to 1
    					// and one above the total to the total, with a toast; a bad end page only
    					// turns OK off.
    					public void onTextChanged(CharSequence s, int start, int before, int count)
    					{
    						String startPage = mPrintStartEdit.getText().toString().trim();
    						String endPage = mPrintEndEdit.getText().toString().trim();

    						if (startPage.length() == 0)
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    						else if (Integer.valueOf(startPage) == 0 || endPage.length() == 0 || Integer.valueOf(endPage) == 0 || Integer.valueOf(startPage) > mEvInterface.IGetConfig().nTotalPages || Integer.valueOf(endPage) > mEvInterface.IGetConfig().nTotalPages)
    						{

    							// an out-of-range start page is reset into range
    							if (Integer.valueOf(startPage) == 0 || Integer.valueOf(startPage) > mEvInterface.IGetConfig().nTotalPages)
    							{
    								if (Integer.valueOf(startPage) == 0)
    									mPrintStartEdit.setText("1");
    								else
    									mPrintStartEdit.setText(String.valueOf(mEvInterface.IGetConfig().nTotalPages));

    								mPrintStartEdit.setSelection(mPrintStartEdit.getText().length());
    								onToastMessage(String.format(getString(R.string.dm_err_page_value), mEvInterface.IGetConfig().nTotalPages));
    							}
    							else
    								mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    						else
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    					}
    				});

    				mPrintEndEdit.addTextChangedListener(new TextWatcher()
    				{
    					public void afterTextChanged(Editable s)
    					{
    					}

    					public void beforeTextChanged(CharSequence s, int start, int count, int after)
    					{

    					}

    					// The same rules for the end field: an end of 0 becomes 1, one above the
    					// total becomes the total, and a bad start page only turns OK off.
    					public void onTextChanged(CharSequence s, int start, int before, int count)
    					{
    						String startPage = mPrintStartEdit.getText().toString().trim();
    						String endPage = mPrintEndEdit.getText().toString().trim();

    						if (endPage.length() == 0)
    						{
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    						else if (startPage.length() == 0 || Integer.valueOf(startPage) == 0 || Integer.valueOf(endPage) == 0 || Integer.valueOf(startPage) > mEvInterface.IGetConfig().nTotalPages || Integer.valueOf(endPage) > mEvInterface.IGetConfig().nTotalPages)
    						{

    							// an out-of-range end page is reset into range
    							if (Integer.valueOf(endPage) == 0 || Integer.valueOf(endPage) > mEvInterface.IGetConfig().nTotalPages)
    							{
    								if (Integer.valueOf(endPage) == 0)
    									mPrintEndEdit.setText("1");
    								else
    									mPrintEndEdit.setText(String.valueOf(mEvInterface.IGetConfig().nTotalPages));

    								mPrintEndEdit.setSelection(mPrintEndEdit.getText().length());

    								onToastMessage( String.format( getString( R.string.dm_err_page_value ), mEvInterface.IGetConfig().nTotalPages) );
    							}
    							else
    								mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    						}
    						else
    							mPrintPagePopup.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    					}
    				});

    				// alert dialog
    				if (Build.VERSION.SDK_INT >= 11)
    				{
    					ab = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
    				}
    				else
    				{
    					ab = new AlertDialog.Builder(this);
    				}

    				// OK hides the keyboard and opens print preview 300 ms later with the chosen
    				// range.
    				mPrintPagePopup = ab.setTitle(R.string.dm_print_range).setView(vPr).setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
    				{
    					public void onClick(DialogInterface dialog, int whichButton)
    					{
    						ImmManager.hideDisposableIme(EvBaseViewerActivity.this);
    						final Handler mHandler = new Handler();
    						mHandler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									Intent intent = new Intent(getApplicationContext(), PrintPreviewActivity.class);

									if (intent != null)
									{

										intent.putExtra("key_print_page_range", getPrintRange());
										intent.putExtra("doc_type", mDocExtensionType);
										intent.putExtra("page_sheet", mbPrintFitToPageSheet);
										intent.putExtra("INTERFACEHANDLE", GetInterfaceHandle());
										startActivityForResult(intent, 15);
									}
								}
							}, 300); // delay
    					}
    				}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
    				{
    					public void onClick(DialogInterface dialog, int whichButton)
    					{
    						dialog.dismiss();
    					}
    				}).create();

    				// All pages is the initial choice.
    				mPrintAll.setChecked(true);
    				mPrintCurrent.setChecked(false);
    				mPrintPage.setChecked(false);

    				mPrintPagePopup.setCanceledOnTouchOutside(false);

    				dlg = mPrintPagePopup;
    			}
            }
			break;
		case 55:   // source file not defined
		{
			// alert dialog
			if ( Build.VERSION.SDK_INT >= 11 )
			{
				ab = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
			}
			else
			{
				ab = new AlertDialog.Builder( this );
			}

			mDlgMsg = ab.setTitle(R.string.app_name)
						.setMessage(R.string.fm_err_src_not_defined)
						.setPositiveButton(getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        } )
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
							{
								boolean bRet = false;

								// Back finishes the screen, as OK does.
								if ( keyCode == KeyEvent.KEYCODE_BACK )
								{
									finish();
									bRet = true;
								}

								return bRet;
							}
						} ).create();

			dlg = mDlgMsg;
			mDlgMsg.setCanceledOnTouchOutside(false);
		}
		break;
		// Yes starts the meeting without saving; No only closes the dialog.
		case 57:   // not saved before meeting
        {
            if (Build.VERSION.SDK_INT >= 11)
            {
                ab = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
            }
            else
            {
                ab = new AlertDialog.Builder(this);
            }

			mDlgMsg = ab
						.setTitle(R.string.app_name)
						.setMessage(R.string.str_msg_not_save_for_meeting)
						.setPositiveButton( getResources().getString( R.string.cm_btn_yes ), new DialogInterface.OnClickListener() {
								public void onClick( DialogInterface dialog, int which )
								{
									EvBaseViewerActivity.this.startMeeting();
								}
							} )
						.setNegativeButton( getResources().getString( R.string.cm_btn_no ), new DialogInterface.OnClickListener()
							{
								public void onClick( DialogInterface dialog, int which )
								{
					                dialog.dismiss();
								}
							} )
						.create();
			dlg = mDlgMsg;
		}
		break;
		default:
			dlg = super.onCreateDialog(id, bundle);
			break;

		}
		return dlg;

	}
	
	private int[] getPrintRange()
	{
		// Expands the chosen option into page numbers: all gives 1 to the total, current one page,
		// and a range is put in order first, so pages 7 to 3 give [3, 4, 5, 6, 7]. When no option
		// applies the array is empty.
		int[] m_nPrintRange = null;
		int nStartPage = 0;
		int nEndPage = 0;
		int nCount = 0;
	
		if(mPrintAll.isChecked())
		{
			nStartPage = 1;
			nEndPage = mEvInterface.IGetConfig().nTotalPages;
			nCount = nEndPage;
		}
		else if(mPrintCurrent.isChecked())
		{
			nStartPage = mEvInterface.IGetConfig().nCurPage;
			nEndPage = mEvInterface.IGetConfig().nCurPage;
			nCount = 1;
		}
		else if((mPrintEditLayout.getVisibility() == View.VISIBLE) && mPrintPage.isChecked())
		{
			String startText, endText;
			int dummyPage;
			
			if(mPrintStartEdit.getText() != null && mPrintStartEdit.getText().length() > 0 &&
				mPrintEndEdit.getText() != null && mPrintEndEdit.getText().length() > 0)
			{
				startText = mPrintStartEdit.getText().toString().trim();
				endText = mPrintEndEdit.getText().toString().trim();
				
				nStartPage = Integer.valueOf(startText);
				nEndPage = Integer.valueOf(endText);
				if( nStartPage > nEndPage )
				{
					dummyPage = nStartPage;
					nStartPage = nEndPage;
					nEndPage = dummyPage;
				}
				
				nCount = nEndPage - nStartPage + 1;
			}
		}
		
		m_nPrintRange = new int[nCount];
		int nIdx = 0;
		int nIter = nStartPage;
		while(nIter <= nEndPage)
		{
			m_nPrintRange[nIdx++] = nIter++;	
		}
		
		return m_nPrintRange;
	}
	
	/**
	 * Starts a print job. It makes a new folder named after the current time under the print path,
	 * works out the range as getPrintRange does, shows progress dialog 26, and asks the engine to
	 * render the pages into that folder in print mode. It returns early when the folder exists or
	 * cannot be made.
	 */
	protected void checkPrintStatus()
	{
		String startText, endText;
		int dummyPage;
		
		if ( mEvPrintHelper == null ) {
			mEvPrintHelper = new EvPrintHelper(this);
		}
		
		makeRootDir();
		
		mPrintPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_PRINT_PATH, 
				"polarisPrint", CMDefine.OfficeDefaultPath.PRINT_PATH, this);
		
		//print path : print root + current time
 		mPrintFilePath = new StringBuilder(String.valueOf(mPrintPath)).append(System.currentTimeMillis()).toString();
		File newFolder = new File(mPrintFilePath);
		if (!newFolder.exists())
		{
			if( newFolder.mkdir() )
			{
				// The new folder is made readable, writable and executable for all users.
				newFolder.setExecutable(true, false); 
				newFolder.setReadable(true, false); 
				newFolder.setWritable(true, false); 
			}
			else
				return;
		}
		else
			return;
		
		m_nPrintStartPage = 0;
		m_nPrintEndPage = 0;
		
		if(mPrintAll.isChecked())
		{
			m_nPrintStartPage = 1;
			m_nPrintEndPage = mEvInterface.IGetConfig().nTotalPages;
		}
		else if(mPrintCurrent.isChecked())
		{
			m_nPrintStartPage = mEvInterface.IGetConfig().nCurPage;
			m_nPrintEndPage = mEvInterface.IGetConfig().nCurPage;
		}
		else if((mPrintEditLayout.getVisibility() == View.VISIBLE) && mPrintPage.isChecked())
		{
			if(mPrintStartEdit.getText() != null && mPrintStartEdit.getText().length() > 0 &&
					mPrintEndEdit.getText() != null && mPrintEndEdit.getText().length() > 0)
			{
				startText = mPrintStartEdit.getText().toString().trim();
				endText = mPrintEndEdit.getText().toString().trim();
				
				m_nPrintStartPage = Integer.valueOf(startText);
				m_nPrintEndPage = Integer.valueOf(endText);
				if( m_nPrintStartPage > m_nPrintEndPage )
				{
					dummyPage = m_nPrintStartPage;
					m_nPrintStartPage = m_nPrintEndPage;
					m_nPrintEndPage = dummyPage;
				}
			}
		}
		mPrintCurPage = 1;
		// For pages 4 to 9 this gives a count of 6, printing from page 1 of 6.
		mPrintPageCount = m_nPrintEndPage - m_nPrintStartPage + 1;
		showDialog(26);
		
		int nRetType = 18;
		
		if (getDocExtensionType() != 5){
			getDocExtensionType();
		}
		
		mEvInterface.ISetPrintEx(4, m_nPrintStartPage, m_nPrintEndPage, null, nRetType, null, mPrintFilePath, 0, 0, 0, 0);
		
		mView.setPrintMode( true );
		CMLog.d("EvBaseViewerActivity", "printMode true");
	}
	
	/**
	 * Back closes things in order: the dictionary panel, the find bar, toolbars, broadcast option
	 * panels, the broadcast session, action bar menus and panels, print state, the gesture popup,
	 * and only then the screen. Utils.setButtonDisable ignores presses that arrive before the
	 * button is enabled again.
	 */
	@Override
	public void onBackPressed()
	{
		if(Utils.isButtonEnable() == false) return;
		Utils.setButtonDisable();
		
		/*dictionary exist*/
		if (m_DictionaryPanel != null && m_DictionaryPanel.isShown() == true) {
			m_DictionaryPanel.hidePanel();		

			return;
		} else {
		
			if (mMainActionBar != null) {
				/*find bar*/
				if (FindBarClose()) {
					mMainActionBar.hideAllToolbarDelay();
					mMainActionBar.show();
					return;
				}
				else if (mMainActionBar.hideAllToolbar()) {
					return;
				}
			}
			
			/*for mirror mode*/
			if ( isBroadcastMaster() ) {
				// On a master an open option panel closes back to its tool: mode 1 returns to
				// whichever tool is selected, 3 to pointer, 5 to pen, and eraser 6 also returns to
				// pen.
				switch ( mBroadcastMode ) {
				case 1:
					if( mNormalMode.isSelected() )
						setBroadcastMode( 0 );
					else if( mPointerMode.isSelected() )
						setBroadcastMode( 2 );
					else if( mPenDrawMode.isSelected() )
						setBroadcastMode( 4 );	
					return;
				case 3:
					setBroadcastMode( 2 );
					return;
				case 5:
					setBroadcastMode( 4 );
					return;
				case 6:
					setBroadcastMode( 4 );
					return;
				}
			}
			
			/*for broadcast end*/
			if ( m_bBroadcastMode ) {
				onEndBroadcast();
			} else if (mMainActionBar == null || mMainActionBar.dismissMenuPopup() == false && mMainActionBar.hidePanel() == false) {
					if ( !CMModelDefine.S.CURRENT_VENDOR().equals( "FV13" ) && mEvPrintHelper != null ) {
						mEvPrintHelper = null;
						mEvInterface.ISetHeapSize( mEvInterface.IGetInitialHeapSize() );
					} else {
						if ( mView.mGestureProc.mPopupMenu.isShowing() )
							mView.mGestureProc.mPopupMenu.dismissAll();
						else {
							finish();
							super.onBackPressed();						
						}
					}
			}
		}
	}
	
	/**
	 * nMode 0 finds the next match, 1 replaces the current one, 2 replaces all. Sheet types call
	 * ISheetFindReplace with bits 2 (case), 4 (whole), 0x20 (replace one) and 0x10 (replace all);
	 * others call ISetReplace with the mode. The buttons stay unclickable until the result
	 * re-enables them.
	 */
	public void ReplaceText(int nMode)
	{
		int nFlag = 0;
		String OrgText = mReplace_OrgTxt.getEditableText().toString();
		String DstText = mReplace_DstTxt.getEditableText().toString();
		
		CMLog.d("EvBaseViewerActivity", "orgText = " + OrgText
										+ "DstText = " + DstText);
		

		if(getDocExtensionType() == 5 ||
				getDocExtensionType() == 20 ||
				getDocExtensionType() == 38)
		{
			if (getMatchCase() == 1)
				nFlag |= 0x02;
			if (getMatchWhole() == 1)
				nFlag |= 0x04;
		}

		mReplaceNextBtn.setClickable(false);
		mReplaceBtn.setClickable(false);
		mReplaceAllBtn.setClickable(false);
		
		switch (nMode) {
		case 1:
			if (getDocExtensionType() == 5 || 
					getDocExtensionType() == 20 ||
					getDocExtensionType() == 38)
			{
				nFlag |= 0x20;
				
				mEvInterface.ISheetFindReplace(OrgText, DstText, nFlag);
			}
			else
				mEvInterface.ISetReplace(OrgText, getMatchWhole(), getMatchCase(), 0, DstText, 1);
			break;
		case 2:
			if (getDocExtensionType() == 5 ||
					getDocExtensionType() == 20 ||
					getDocExtensionType() == 38)
			{
				nFlag |= 0x10;
				
				mEvInterface.ISheetFindReplace(OrgText, DstText, nFlag);
			}
			else
			{
		    	// Replace all outside sheets shows search progress 10, which messageHandler closes
		    	// when the result arrives.
		    	showDialog(10);
				mEvInterface.ISetReplace(OrgText, getMatchWhole(), getMatchCase(), 0, DstText, 2);
			}
			break;
		case 0:
			if (getDocExtensionType() == 5 || 
					getDocExtensionType() == 20 ||
					getDocExtensionType() == 38)
			{
				mEvInterface.ISheetFindReplace(OrgText, null, nFlag);
			}
			else
			{
				mEvInterface.ISetReplace(OrgText, getMatchWhole(), getMatchCase(), 0, null, 0);
			}
			break;

		default:
			break;
		}
	}
	
    /**
     * Requires initReplaceBar first. Showing closes the find bar (saving its text), shows the
     * replace bar in action mode 1 and focuses its search field; hiding returns to action mode 0
     * and hides the keyboard.
     */
    protected void ReplaceBarShow(boolean bShow)
    {
        if(bShow == true) {
            // stop find
            mbStartFindText = false;
            dismissPopupWindow();
            
            FindBarClose();
            mReplaceBar.setVisibility(View.VISIBLE);
            
            mView.setActionMode( 1 );
            
            mReplace_OrgTxt.requestFocus();
            
            FindbarSoftInputManager();
        } else {
            mReplaceBar.setVisibility(View.GONE);
            
            mView.setActionMode( 0 );
            
            hideSoftInputInFindReplaceMode();
        }
        
        setShowSearchBar( bShow );
    }
    
    /**
     * Closes the find bar if it is open; otherwise closes the replace bar, stops the search,
     * resets the match options to 0 and keeps the search text for a later switch. Returns true
     * when either bar was closed.
     */
    public boolean ReplaceBarClose()
    {
        if(FindBarClose() == true)
            return true;
        
        if(mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE)
        {
            ReplaceBarShow(false);
            mEvInterface.ISearchStop();

            setMatchCase(0);
            setMatchWhole(0);
            
            if(mReplace_OrgTxt != null)
            {
                mFindReplaceText = mReplace_OrgTxt.getText().toString();
                if(mReplace_OrgTxt != null)
                    mReplace_OrgTxt.setText("");
            }
            else
                mFindReplaceText = null;
            
            if(mReplace_DstTxt != null)
                mReplace_DstTxt.setText("");
            return true;
        }
        
        return false;
    }
    
    /**
     * On a visible find bar, b enables or disables prev and next, but both become clickable again.
     * On a visible replace bar, enabling follows the text fields rather than b.
     */
    public void FindReplaceEnabled( boolean b )
    {
    	if( mFindBar != null && mFindBar.isShown() )
    	{
    		mFindPrevBtn.setEnabled( b );
    		mFindPrevBtn.setFocusable( b );
    		mFindNextBtn.setEnabled( b );
    		mFindNextBtn.setFocusable( b );
    		
    		mFindPrevBtn.setClickable( true );
    		mFindNextBtn.setClickable( true );
    	}
    	
    	if( mReplaceBar != null && mReplaceBar.isShown() )
    	{
    		ReplaceEditTextEnable();
    		
    		mReplaceNextBtn.setClickable(true);
    		mReplaceBtn.setClickable(true);
    		mReplaceAllBtn.setClickable(true);
    	}
    }
    
    /**
     * Sets the search mode to 255 so FindText can run again and turns the find buttons back on.
     */
    public void CancelFind()
    {
    	if( mFindBar != null && mFindBar.isShown() )
        {
			mViewSearchMode = 255;
			
    		mFindPrevBtn.setEnabled( true );
    		mFindPrevBtn.setFocusable( true );
    		mFindNextBtn.setEnabled( true );
    		mFindNextBtn.setFocusable( true );
    		
    		mFindPrevBtn.setClickable(true);
    		mFindNextBtn.setClickable(true);
        }
    }
    
    /**
     * No search text turns all three replace buttons off; search text without a replacement leaves
     * only find next on; both texts turn all three on.
     */
    private void ReplaceEditTextEnable()
    {
    	String strOrgTxt = mReplace_OrgTxt.getText().toString();
		String strDstTxt = mReplace_DstTxt.getText().toString();
		
		mReplaceBtn.setEnabled(true);
		mReplaceBtn.setFocusable(true);
		mReplaceNextBtn.setEnabled(true);
		mReplaceNextBtn.setFocusable(true);
		mReplaceAllBtn.setEnabled(true);
		mReplaceAllBtn.setFocusable(true);
		
		if (strOrgTxt.length() <= 0)
		{
			mReplaceBtn.setEnabled(false);
			mReplaceBtn.setFocusable(false);
			mReplaceNextBtn.setEnabled(false);
			mReplaceNextBtn.setFocusable(false);
			mReplaceAllBtn.setEnabled(false);
			mReplaceAllBtn.setFocusable(false);
		}
		else if (strDstTxt.length() <= 0)
		{
			mReplaceNextBtn.setEnabled(true);
			mReplaceNextBtn.setFocusable(true);
			mReplaceBtn.setEnabled(false);
			mReplaceBtn.setFocusable(false);
			mReplaceAllBtn.setEnabled(false);
			mReplaceAllBtn.setFocusable(false);
		}
    }
    
    /**
     * Binds the replace bar views and wires click, key and tooltip handlers; ReplaceBarShow and
     * ReplaceText use these fields, so this runs first. Both fields are limited to 40 characters
     * and hide the dictionary panel when touched.
     */
    protected void initReplaceBar()
    {
    	mReplaceBar = (LinearLayout)findViewById(R.id.replace_bar);
    	
    	mReplaceNextBtn = (ImageButton)findViewById(R.id.next_btn);
    	mReplaceNextBtn.setOnClickListener(mClickListener);
    	mReplaceNextBtn.setEnabled(false);
    	mReplaceNextBtn.setFocusable(false);
		mReplaceNextBtn.setLongClickable(true);
		mReplaceNextBtn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mReplaceBar, mReplaceNextBtn, R.string.cm_action_bar_next_find);
				return true;
			}
		});
    	
    	mReplaceBtn = (ImageButton)findViewById(R.id.replace_btn);
    	mReplaceBtn.setOnClickListener(mClickListener);
    	mReplaceBtn.setEnabled(false);
    	mReplaceBtn.setFocusable(false);
    	mReplaceBtn.setOnKeyListener(mReplaceKeyListener);
		mReplaceBtn.setLongClickable(true);
		mReplaceBtn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mReplaceBar, mReplaceBtn, R.string.te_progressdialog_title_replacemode);
				return true;
			}
		});
    	
    	mReplaceAllBtn = (ImageButton)findViewById(R.id.replaceall_btn);
    	mReplaceAllBtn.setOnClickListener(mClickListener);
    	mReplaceAllBtn.setEnabled(false);
    	mReplaceAllBtn.setFocusable(false);
    	mReplaceAllBtn.setOnKeyListener(mReplaceKeyListener);
		mReplaceAllBtn.setLongClickable(true);
		mReplaceAllBtn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mReplaceBar, mReplaceAllBtn, R.string.dm_replaceall);
				return true;
			}
		});
    	
    	mReplaceSetBtn = (ImageButton)findViewById(R.id.replace_match_button);
    	mReplaceSetBtn.setOnClickListener(mClickListener);

		mReplaceSetBtn.setLongClickable(true);
		mReplaceSetBtn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mReplaceBar, mReplaceSetBtn, R.string.find_match_button);
				return true;
			}
		});
    	
    	mReplace_OrgTxt = (EditText)findViewById(R.id.replace_src_edit);
    	mReplace_OrgTxt.addTextChangedListener(replaceWatcher);
    	mReplace_OrgTxt.setHint(R.string.dm_replacedlg_find_text);
    	
    	mReplaceOrgDelete = (DeleteImageButton)findViewById(R.id.replace_src_delete_button);
    	mReplaceOrgDelete.init(mReplace_OrgTxt);
    	
    	mReplace_DstTxt = (EditText)findViewById(R.id.replace_dst_edit);
    	mReplace_DstTxt.addTextChangedListener(replaceWatcher);
    	mReplace_DstTxt.setOnKeyListener(mReplaceKeyListener);
    	mReplace_DstTxt.setHint(R.string.dm_replacedlg_replacewith);
    	
    	mReplaceDstDelete = (DeleteImageButton)findViewById(R.id.replace_dst_delete_button);
    	mReplaceDstDelete.init(mReplace_DstTxt);
    	
    	m_oInputFilter = new EditInputFilter(getApplicationContext());
		m_oInputFilter.setMaxLength(40);
		mReplace_OrgTxt.setFilters(m_oInputFilter.getFilters());
		mReplace_DstTxt.setFilters(m_oInputFilter.getFilters());
		
		/*for Dictionary*/
		mReplace_OrgTxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (m_DictionaryPanel != null && m_DictionaryPanel.isShown() == true) {
					m_DictionaryPanel.hidePanel();
				}
				
				return false;
			}
		});
		
		/*for Dictionary*/
		mReplace_DstTxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (m_DictionaryPanel != null && m_DictionaryPanel.isShown() == true) {
					m_DictionaryPanel.hidePanel();
				}
				
				return false;
			}
		});
    }
    
    /**
     * Handles engine requests by number and returns 1 when handled, 0 otherwise. 6 opens a
     * hyperlink, 2 redraws, 58 turns on the custom pen color, and 59 redraws once with the cursor
     * drawn.
     */
    @Override
    public int ActivityMsgProc(int msg, int p1, int p2, int p3, int p4, Object obj){
		int returnCode = 1;
    	
    	switch (msg) {
    	// Basic State
    	case 6:		// hyperlink
    		String hyperLink = (String)obj;
			try{
				if(hyperLink.indexOf("http://") < 0 && hyperLink.indexOf("https://") < 0)
				{
					hyperLink = "http://" + hyperLink;
				}
				Intent i = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(hyperLink));
				startActivity(i);
			}
			catch (Exception e){
				Toast.makeText(this, getResources().getString(R.string.dm_incorrect_hyperlink) , Toast.LENGTH_SHORT).show();
			}
    		break;
    		
    	case 2:
    		mView.drawAllContents();
    		break;

    	case 58:
    		CMLog.d("DEVUSER", "EVBaseViewerActivity eOnInfraPenCustomColor");
			if( mMainActionBar != null )
				mMainActionBar.setPenCustomColor( true );
    		break;
    		
    	case 59:		
    		mView.mIsCursorDraw = true;
			mView.drawAllContents();
    		mView.mIsCursorDraw = false;
    		break;
    	
    	default : returnCode = 0;
    	}
    	
    	return returnCode;
    }

	/**
	 * Resets every visible string after a language change: open dialogs, field hints, the zoom
	 * menu and print range dialog (both rebuilt), the gesture popup, the broadcast info line and
	 * the search menu.
	 */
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

		// The range dialog is dismissed and rebuilt with showDialog(30).
		if (mPrintPagePopup != null)
		{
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

	/**
	 * Opens the room screen for this file; an OK result on request 60 starts the broadcast.
	 */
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
				// Only a document on the removed card is closed, and the error dialog then
				// finishes the screen.
				EvInterface.getInterface().IClose();
				AlertErrorAndCloseDlg( R.string.cm_msg_sdcard_unmonted );
			}
		}
	}

	/**
	 * With sheet titles enabled and extension 5 or 20, loads sheet info for a 1-based page, asking
	 * the engine for the current sheet when given 0: sheet index 2 gives page 3.
	 */
	protected void setSheetTitle(int nCurrentPage) {
		if (CMModelDefine.B.USE_SHEET_TITLE_NAME()) {
			if (mDocExtensionType == 5
					|| mDocExtensionType == 20) {
				if (nCurrentPage == 0)
					nCurrentPage = mEvInterface.IGetCurrentSheetIndex() + 1;
				EV.SHEET_INFO sSheetInfo = mEvInterface.EV().getSheetInfo();
				mEvInterface.IGetSheetInfo(sSheetInfo, nCurrentPage - 1);
			}
		}
	}

	/**
	 * Any action bar button except find closes the find and replace bars, and 300 ms later hides
	 * the keyboard, unless a sheet has undo-redo status set, which is cleared instead.
	 */
	public void onClickActionBar(int nViewId) {
		if (nViewId != R.id.actionbar_find) {
			FindBarClose();
			ReplaceBarClose();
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

	/**
	 * After aDelay, opens the find bar with the search word from the intent and runs one forward
	 * search after the text is set, clearing mIsContentSearch and open progress dialog 9. The flag
	 * is checked at each step, so a finish in between stops the search.
	 */
	public void ShowContentSearch(long aDelay)
	{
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

    /**
     * Dispatches action bar events by number: 4 find, 49 free drawing, 130 pen drawing, 56 reflow
     * text, 81 print, 84 and 291 end drawing, 128 broadcast, 263 to 273 pen tools and erase all,
     * and 294 meeting. Nothing happens once the engine is released.
     */
    public void OnActionBarEvent(int eEventType)
    {
		if( mEvInterface != null )
		{
			switch (eEventType)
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
					// With the print feature on, an open type 0 document in a savable folder that
					// is neither kept as is nor protected does nothing here; any other document
					// shows notice 28.
					if(CMModelDefine.B.USE_POLARIS_PRINT()) {
						if(mView.GetOpenType() == 0 && FileUtils.isSavableDirectory(this, mstrOpenFilePath) && !mCheckOriginalKeep && !bEncryptDoc)
							break;
						else
							showDialog(28);
						break;
					}
					// A word document in web mode gets a toast instead of the range dialog.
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
                    // Modified documents show notice 57 before the meeting starts; for type 6 that
                    // needs an updated PDF the engine can save.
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

    /**
     * Returns the open path to the caller as the meeting file and closes.
     */
    private void startMeeting(){
	    setResult(RESULT_OK,
                new Intent().putExtra("key_meeting_file_path", mstrOpenFilePath));
	    finish();

    }

	/**
	 * Asks the engine to render page 1 into a per-handle thumbnail folder, 400 dp square on
	 * tablets and 212 dp on phones, with the given option; OnDrawGetPageThumbnail picks up the
	 * result.
	 */
	public void getPageThumbnail(int nOption)
	{
		mThumbnailPath = FileUtils.makeThumbnailDir(this, GetInterfaceHandle());

		CMLog.d("EvBaseViewerActivity", "getPageThumbnail() :: mThumbnailPath = " + mThumbnailPath);

		if(MyApplication.getIsPad())
			mEvInterface.IGetPageThumbnail(1, 1, Utils.dipToPixel(this, 400), Utils.dipToPixel(this, 400), mThumbnailPath, nOption);
		else
			mEvInterface.IGetPageThumbnail(1, 1, Utils.dipToPixel(this, 212), Utils.dipToPixel(this, 212), mThumbnailPath, nOption);
	}

	/**
	 * Same request with option 1.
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

	/**
	 * Prefers the view's handle, then the engine's own, else 0; onCreate stores it in one place or
	 * the other depending on the command.
	 */
	public int GetInterfaceHandle()
	{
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
     * Both assume mClipBoard was created in onCreate.
     */
    public int hasClipBoardData() { return mClipBoard.hasText() ? 1 : 0; }
    public String getClipBoardData() { return mClipBoard.getText().toString(); }
    public void setClipBoardData( String data )
    {
    	if( mClipBoard != null )
    		mClipBoard.setText( data );
    }
    /**
     * Copy, cut and paste result callback. Result codes -32 and -2 toast the merged cell message
     * after 50 ms. A paste clears the view's editable buffer; empty text or data stops there.
     * Outside FT03 a cut, copy or paste toast follows, and a paste returns before the clipboard
     * helper sees it.
     */
    @Override
    public void OnEditCopyCut( int caller, int nType, int result, String text, String data , int nMode )
    {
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
   	    	if ( text == null || text.length() == 0 || data == null || data.length() == 0 )
   			{
   	    		return;
   			}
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

	/**
	 * Builds the search menu: Google always, Wikipedia outside China builds, and the dictionary
	 * when available, loaded and the document is not a sheet. Rows hold string ids that
	 * mOnClickListener maps back, and m_nPopupType 53 lets onLocaleChange retitle the menu.
	 */
	public void OnSearchMenu() {
		ArrayList<Integer> alItems = new ArrayList<Integer>();
		alItems.add(R.string.dm_google);

		if (!CMModelDefine.isChina()) {
			alItems.add(R.string.dm_wikipedia);
		}

		// Diotek 사전 검색
		if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) && mDocType != 2 && CMModelDefine.Diotek.isLoadComplete()) {
			alItems.add(R.string.cm_dictionary_title);
		}

		PopupSearchAdapter adapter = new PopupSearchAdapter(this, R.layout.popup_search_list_item, alItems);

		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle(R.string.popup_str_search);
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

    /**
     * Default answers for sheet, memo and text box queries made through this base type.
     */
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
	 * Protected documents never get the keyboard.
	 */
	public void ShowIme() {
		if(!bEncryptDoc)
			EvUtil.showIme(mView);
	}

	/**
	 * For extension type 6 the power save setting is applied on start and restored on stop, the
	 * latter only while finish has not run.
	 */
	@Override
    protected void onStart() {
		if (mPowerSaveOption != null && mEvInterface != null) {
			if (mEvInterface.getDocFileExtentionType(mstrOpenFilePath) == 6)
				mPowerSaveOption.setPowerSaveOnResume(this);
		}

		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The receivers dropped in onStop are registered again on return.
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privenex.orangepolarismeeting.mobile.DEACTIVE");
		registerReceiver(mCloseReceiver, filter);
	}

	/**
	 * Receivers are dropped on stop; onRestart registers them again.
	 */
	@Override
    protected void onStop() {
		if (!mbFinishCalled && mPowerSaveOption != null && mEvInterface != null) {
			if (mEvInterface.getDocFileExtentionType(mstrOpenFilePath) == 6)
				mPowerSaveOption.setPowerRestoreOnPause(this);
		}

		super.onStop();
		try {
			unregisterReceiver(m_oSDReceiver);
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
		if( getDocType() == 37 )
			return true;
		return mIsViewerMode;
	}

	/**
	 * Switches types 1, 2 and 3, and type 6 when that edit support is on, between view mode 1 and
	 * edit mode 0, hiding the keyboard when entering viewer mode. The word memo and the sheet bar
	 * are updated to match, using casts to those activities.
	 */
	public void setViewerMode(boolean isViewerMode)
	{
		mIsViewerMode = isViewerMode;

		if (mIsViewerMode) {
			if (getCurrentFocus() != null)
				EvUtil.hideIme(EvBaseViewerActivity.this, getCurrentFocus().getWindowToken());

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

		if( getDocType() == 1 )
			((WordEditorActivity) this).mMemo_view.setTextEnabled(!mIsViewerMode);

		if( getDocType() == 2 )
			((SheetEditorActivity) this).getSheetBar().constructSheetbar();
	}

	public void showSpellPopup(Rect mRect, String worngSpell, String[] mCandidateWordList) {

	}


	/**
	 * While pen options are open (mode 2), a touch outside the visible panel returns to drawing
	 * mode 1, except while the panel tracks a drag, which ends on the next up event. On a master,
	 * a touch outside any broadcast option panel returns to the matching tool and is consumed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		if(mFreeDrawMode == 2)
		{
			Rect optionRect = new Rect();
			View option = null;
			if( mPenDrawOption != null && mPenDrawOption.getVisibility() == View.VISIBLE)
				option =  mPenDrawOption;
			else if(mFreeDrawOption != null && mFreeDrawOption.getVisibility() == View.VISIBLE )
				option =  mFreeDrawOption;
			if(option != null)
			{
				option.getGlobalVisibleRect(optionRect);
				if( !optionRect.contains((int)ev.getX(),  (int)ev.getY() ) )
				{
					if(!mPenDrawOption.getTrackingMode())
					{
						onChangeFreeDrawMode(1);
						return true;
					}else
					{
						if(ev.getAction() == MotionEvent.ACTION_UP)
						{
							mPenDrawOption.setTrackingMode(false);
							return super.dispatchTouchEvent(ev);
						}else
							return true;
					}
				}
			}
		}
        if(isBroadcastMaster() == true)
        {
        	Rect optionRect = new Rect();
        	View option = null;
        	if( mModeOption != null && mModeOption.getVisibility() == View.VISIBLE)
				option =  mModeOption;
        	else if( mPenDrawOption != null && mPenDrawOption.getVisibility() == View.VISIBLE)
				option =  mPenDrawOption;
        	else if( mPointerOption != null && mPointerOption.getVisibility() == View.VISIBLE)
				option =  mPointerOption;
        	
        	if(option != null)
			{
				option.getGlobalVisibleRect(optionRect);
				if( !optionRect.contains((int)ev.getX(),  (int)ev.getY() ) )
				{
					if(option == mModeOption)
					{
						if(mNormalMode.isSelected())
						{
							setBroadcastMode(0);
						}
						else if(mPointerMode.isSelected())
						{
							setBroadcastMode(2);
						}
						else if(mPenDrawMode.isSelected())
						{
							setBroadcastMode(4);
						}
					}
					else if(option == mPenDrawOption)
					{  
						if(!mPenDrawOption.getTrackingMode())
							setBroadcastMode(4);
					}
					else if(option == mPointerOption)	
					{
						setBroadcastMode(2);
					}
					if(ev.getAction() == MotionEvent.ACTION_UP)
						mPenDrawOption.setTrackingMode(false);
					return true;
				}				
        	}
		}
		return super.dispatchTouchEvent(ev);
	}

    /**
     * Finds the free draw bar and both option panels and sets them to type 0, size 10 and the
     * first marker color.
     */
    private void OnInitFreeDraw()
    {
        mFreeDrawBar = findViewById(R.id.freedrawbase_bar);

        mFreeDrawOption = (MarkerOptionsView)findViewById(R.id.freedraw_marker_option);
        mFreeDrawOption.initOptions(0, 10, getResources().getColor( R.color.marker_color01 ));

        OnInitFreeDrawOption();
        
		mPenDrawOption = (PenDrawOptionsView)findViewById(R.id.freedraw_pendraw_option);
		mPenDrawOption.initOptions(0, 10, getResources().getColor(R.color.marker_color01));
		
		OnInitPenDrawOption();
    }

    /**
     * Puts the marker panel at the left margin that matches the title bar height.
     */
    public void OnInitFreeDrawOption()
    {
    	if( mFreeDrawOption != null)
        {
    		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFreeDrawOption.getLayoutParams();
            lp.leftMargin = getFreeDrawOptionMargin();
        }
    }
    
    /**
     * In broadcast the pen panel sits 61 dp from the left below the title bar; otherwise it goes
     * where the action bar says.
     */
    public void OnInitPenDrawOption()
    {
    	if( mPenDrawOption != null)
    	{
    		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPenDrawOption.getLayoutParams();
    		if(m_bBroadcastMode)
    		{
    			lp.leftMargin = Utils.dipToPixel(this, 61);
    			lp.topMargin = getFreeDrawOptionMargin();
    		}
    		else
    		{
	    		Point pt = mMainActionBar.getPenDrawPanelPosition();
				lp.leftMargin = pt.x;
				lp.topMargin = pt.y;
    		}
    	}
    }
    
	/**
	 * Starts pen drawing with the settings saved by OnEndPenDraw, or defaults on first use, and
	 * blocks text input.
	 */
	private void onStartPenDraw()
    {
		mPenDrawOption = (PenDrawOptionsView)findViewById(R.id.freedraw_pendraw_option);
		if(mPenType == -1)
			mPenDrawOption.initOptions(0, 5, getResources().getColor(R.color.marker_color01));
		else
			mPenDrawOption.initOptions(mPenType, mPenSize, mPenColor );


		mEvInterface.ISetInfraPenDrawMode( 1 );

		setFreeDrawMode( true );
    }
	
	/**
	 * Saves the panel's type, size and color for the next session, hides it, returns the engine to
	 * mode 0 and allows text input again.
	 */
	public void OnEndPenDraw()
    {
		mPenType = mPenDrawOption.getType();
        mPenSize = mPenDrawOption.getThickness();
        mPenColor = mPenDrawOption.getColor();
        mPenDrawOption.setVisibility(View.GONE);
        onChangeFreeDrawMode( 0 );
		setFreeDrawMode( false );

		mbPenDraw = false;
    }
    
    /**
     * Shows the free draw bar in mode 1 the first time, hiding the action bar; text input is
     * blocked.
     */
    private void OnStartFreeDraw()
    {
        if( mFreeDrawBar == null )
            OnInitFreeDraw();
        
        if( mFreeDrawBar.getVisibility() == View.GONE )
        {
            if(mMainActionBar != null)
            	mMainActionBar.hide();

            mFreeDrawBar.setVisibility( View.VISIBLE );
            onChangeFreeDrawMode( 1 );
        }

        if(mbPenDraw)
        	mEvInterface.ISetInfraPenDrawMode( 1 );

        setFreeDrawMode( true );
    }
    
    /**
     * Hides the free draw bar; the action bar returns in portrait and for sheets, and stays hidden
     * in landscape for other types.
     */
    public void OnEndFreeDraw()
    {
        if( mFreeDrawBar != null && mFreeDrawBar.getVisibility() == View.VISIBLE )
        {
        	mActionTitleBar.hide();

            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
            	if(mMainActionBar != null)
            		mMainActionBar.show();
            }
            else
            {
                if( mDocType == 2 )
                {
                    if(mMainActionBar != null)
                    	mMainActionBar.show();
                }
                else
                {
                    if(mMainActionBar != null)
                    	mMainActionBar.hide();
                }
            }

            onChangeFreeDrawMode( 0 );
            
            mFreeDrawBar.setVisibility(View.GONE);
        }

		setFreeDrawMode( false );
       
    }
    
	/**
	 * 0 leaves drawing, 1 applies the chosen tool, 2 opens the options, 4 selects pen objects and
	 * 5 lasso. Mode 1 maps the panel type to engine pen modes (0 to 2, 1 to 4, 2 to 1, 3 to 7) and
	 * scales thickness by 72/10, so thickness 5 gives size 36.
	 */
	private void onChangePenDrawMode( int nMode )
    {
    	switch( nMode )
        {
        case 0:
        	mEvInterface.ISetPenMode(0, true);
        	mView.setActionMode( 0 );
            break;
            
        case 2: //open pen option
        	mView.setActionMode( 6 );
        	mPenDrawOption.setVisibility(View.VISIBLE);
        	break;
        	
        case 4:	//select pen object
        	mView.setActionMode( 14 );
        	mEvInterface.ISetPenMode(9, true);
        	break;
        	
        case 1:		//pen mode 
        	int penSize = (mPenDrawOption.getThickness() * 72 / 10);
        	switch(mPenDrawOption.getType())
        	{
			case 0: //pen
				mEvInterface.ISetPenMode(2, true);
				break;
			case 1: //highlighter
				mEvInterface.ISetPenMode(4, true);
				break;
			case 2: //shape
				mEvInterface.ISetPenMode(1, true);
				break;
			case 3: //eraser
				mEvInterface.ISetPenMode(7, true);
				break;
			}
			mEvInterface.ISetPenSize(penSize);
			mEvInterface.ISetPenColor(mPenDrawOption.getColor());
			mEvInterface.ISetPenTransparency(mPenDrawOption.getTransparency());
            mView.setActionMode( 12 );
            mPenDrawOption.setVisibility(View.GONE);
            break;
            
        case 5:
        	mView.setActionMode( 13 );
        	mEvInterface.ISetPenMode(8, true);
        	mEvInterface.ISetInfraPenDrawMode( 1 );
        	break;
        	
        default:
            break;
        }
        mFreeDrawMode = nMode;
    }
    
    public void onChangeFreeDrawMode( int nMode )
    {
        if(mbPenDraw)
        	onChangePenDrawMode(nMode);
    }
    
    /**
     * Mouse wheel. With Ctrl it zooms to the next preset step; otherwise it moves the caret down
     * or up, or in the PDF viewer scrolls by a density scaled step.
     */
    @Override
	public boolean onGenericMotionEvent( MotionEvent event )
	{
	    int nMeta = event.getMetaState();
	    
	    switch( event.getAction() )
	    {
	    case MotionEvent.ACTION_SCROLL:
	        // The meta state must be exactly Ctrl plus one side, so Ctrl with Shift does not zoom.
	        boolean bCtrlLeftOn = ( nMeta == (KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON) );
	        boolean bCtrlRightOn = ( nMeta == (KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_RIGHT_ON) );
	        
	        boolean bPDFViewer = ( this instanceof PDFViewerActivity );
	        
	        // ctrl key
	        if( bCtrlLeftOn || bCtrlRightOn )
	        {
	            // zoom
	            if( event.getAxisValue( MotionEvent.AXIS_VSCROLL ) > 0.0f)
	            {
	                mouseWheelZoomUp();
	                break;
	            }
                else if( event.getAxisValue( MotionEvent.AXIS_VSCROLL ) < 0.0f )
	            {
	                mouseWheelZoomDown();
	                break;
	            }
	        } // ctrl key

	        // scroll
	        // for cell move
	        if( !bPDFViewer )
	        {
	        	if( event.getAxisValue( MotionEvent.AXIS_VSCROLL ) < 0.0f) 
				    mEvInterface.ICaretMove( 1, nMeta );
	        	else
				    mEvInterface.ICaretMove( 0, nMeta );
	        }
	        else
	        {
	            float fDensity = Utils.getDensityDpi( this ); // density
	            // At 480 dpi the step is round(40 * 480 / 240) = 80 pixels.
	            int nScrollDelta = Math.round(40 * fDensity / 240.0f);

	        	if( event.getAxisValue( MotionEvent.AXIS_VSCROLL ) < 0.0f )
	        		mEvInterface.IScroll( 6, 40, 0, nScrollDelta, 0 );
	        	else
	        		mEvInterface.IScroll( 6, 40, 0, -nScrollDelta, 0 );
	        }
	        break;
	    }
	    
	    return super.onGenericMotionEvent( event );
	}
	
	private void setFreeDrawMode( boolean bSet )
    {
        mView.setDisableTextInput( bSet );
    }

    /**
     * 48 dp in portrait and 40 dp in landscape, the same heights onChangeScreen gives the
     * broadcast title bar.
     */
    public int getFreeDrawOptionMargin()
    {
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			return (int)dipToPx( 48 );
		else
			return (int)dipToPx( 40 );
    }
    
    public boolean isbPenDraw()
    {
    	return mbPenDraw;
    }

    public int getMulticount()
    {
        return mView.mGestureProc.GetMultiInfo().nObjectCount;
    }

	public LinearLayout getFindBar()
    {
        return mFindBar;
    }

	public void setMotionEventRect(Rect spellRect) {
		mRect = new Rect();
		mRect = spellRect;
	}
	public Rect getMotionEventRect() {

		return mRect;
	}
	
	/**
	 * Keeps the screen on and sets up the broadcast bar. A master gets the mode, info, change and
	 * Bluetooth buttons as configured and the option panels; a slave gets save when allowed and
	 * alone. A master also publishes the file path and screen size, starts Bluetooth listening
	 * when used, and starts the polling thread.
	 */
	private void initBroadcastMode()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if(mMainActionBar != null)
			mMainActionBar.setBroadcastMode(true);
		
		mBroadcastTitle = (LinearLayout)findViewById(R.id.bc_title_bar);
		mLayoutImageMode = (LinearLayout)findViewById(R.id.title_menu_mode_layout);
		mImageMode = (MarkerModeImageView)findViewById(R.id.title_menu_mode);
		mImageSettings = (ImageView)findViewById(R.id.title_menu_settings);
		mImageEraser = (ImageView)findViewById(R.id.title_menu_eraser);
		mImageEraseAll = (ImageView)findViewById(R.id.title_menu_eraseall);
		mBtnBluetooth = (ImageButton)findViewById(R.id.title_menu_bluetooth);
		mBtnChange = (ImageButton)findViewById(R.id.title_menu_change);
		mBtnSave = (ImageButton)findViewById(R.id.title_menu_save);
		mBtnAlone = (ImageButton)findViewById(R.id.title_menu_alone);
		mBtnClose = (ImageButton)findViewById(R.id.title_menu_close);
	        
        mLayoutImageMode.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, 
						mLayoutImageMode, R.string.slide_show_tooltip_change_mode );
				
				return true;
			}
		});
        
        mBtnBluetooth.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, 
						mBtnBluetooth, R.string.bc_tooltip_room_search );
				
				return true;
			}
		});
        
        mBtnChange.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, 
						mBtnChange, R.string.bc_tooltip_change_document );
				
				return true;
			}
		});
        
        mBtnSave.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, 
						mBtnSave, R.string.bc_tooltip_save );
				
				return true;
			}
		});

        mBtnAlone.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				if(m_bBroadcastSingle)
					Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, 
							mBtnAlone, R.string.bc_tooltip_alone_off);
				else
					Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, 
							mBtnAlone, R.string.bc_tooltip_alone_on);
				
				return true;
			}
		});
        
        mBtnClose.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, 
						mBtnClose, R.string.bc_tooltip_close );
				
				return true;
			}
		});
		
        mBroadcastInfo = (LinearLayout)findViewById(R.id.po_broadcast_info);
        mTextTitleInfo = (TextView)findViewById(R.id.po_broadcast_info_text);
        
        mPointerView = (PointerDrawView)findViewById(R.id.pointer_draw_view);
        
        mBroadcastTitle.setVisibility(View.VISIBLE);
        mBtnClose.setVisibility(View.VISIBLE);
		if( isBroadcastMaster() )
		{
			mLayoutImageMode.setVisibility(View.VISIBLE);
	        mImageMode.setVisibility(View.VISIBLE);
	        mBroadcastInfo.setVisibility(View.VISIBLE);
	        
	        if(CMModelDefine.B.USE_DOCUMENT_CHANGE())
	        	mBtnChange.setVisibility(View.VISIBLE);
	        
	        if(BroadcastInfo.getInstance().useBluetooth())
	        	mBtnBluetooth.setVisibility(View.VISIBLE);
	        
	        initModeOption();
	        initPointerOption();
	        initPenDrawOption();
		}
		else
		{
			if( BroadcastInfo.getInstance().allowSave() && isBroadcastSlave() )
			{
				m_bBroadcastSave = true;
		        mBtnSave.setVisibility(View.VISIBLE);
			}
	        mBtnAlone.setVisibility(View.VISIBLE);
	    }
		
		if( isBroadcastMaster() )
		{
	        BCConfig.setFilePath(mstrOpenFilePath);
	        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        BCConfig.setWidth(d.getWidth());
	        BCConfig.setHeight(d.getHeight());
	        
	        if(BroadcastInfo.getInstance().useBluetooth())
	        {
	        	BluetoothManager.startListen(this);
	        	((MyApplication)getApplication()).createBluetoothReceiver();
	        	if(!BluetoothManager.isDiscoverable())
	        		setDiscoverableBluetooth();
	        }
	        
			// polls attendee count, bluetooth and wifi state and reports changes to the master handler
			mBroadcastThread = new Thread()
			{
				private final int CHECK_CYCLE = 5000;
				private int mAttendeeCount = 0;
				
				@Override
				public void run()
				{
					setName("BroadcastThread");
					// Runs every 5 s until the screen finishes or broadcast mode ends; only a
					// changed attendee count or IP address is reported, while Bluetooth state is
					// sent every cycle.
					while(!isFinishing() && m_bBroadcastMode)
					{
						int attCount = ServerCommandManager.getInstance().getCurrentClientCount();
						
						if( mAttendeeCount != attCount )
						{
							mAttendeeCount = attCount;
							mMasterHandler.sendMessage(mMasterHandler.obtainMessage(0, attCount, 0));
						}

						if(BroadcastInfo.getInstance().useBluetooth())
						{
							mMasterHandler.sendMessage(mMasterHandler.obtainMessage(1, 
									BluetoothManager.isDiscoverable()?1:0, 0));
						}
						
						if(BroadcastInfo.getInstance().useWiFi())
						{
							WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
							String strAddr = BCUtils.getIPAddress(wifiManager);
							if(strAddr == null)
							{
								mMasterHandler.sendMessage(mMasterHandler.obtainMessage(2));
							}
							else
							{
								if(!strAddr.equals(BCConfig.getIPAddress()))
								{
									BCConfig.setIPAddress(strAddr);
									mMasterHandler.sendMessage(mMasterHandler.obtainMessage(3));
								}
							}							
						}
						
						try
						{
							Thread.sleep(CHECK_CYCLE);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			};
			mBroadcastThread.start();
		}
	}

	/**
	 * Clears keep-screen-on and hides the bars; the server or client ends only when the session is
	 * not moving to another document.
	 */
	private void terminateBroadcastMode()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if(mMainActionBar != null)
			mMainActionBar.setBroadcastMode(false);
		
		if( isBroadcastMaster() && ! m_bBroadcastChange )
		{
			ServerCommandManager.getInstance().endServer();
			((MyApplication)getApplication()).destoryBluetoothReceiver();
		}
		else if( isBroadcastSlave() && !m_bBroadcastChange )
			ClientCommandManager.getInstance().endClient();

		mBroadcastTitle.setVisibility(View.GONE);
		mBroadcastInfo.setVisibility(View.GONE);
	}
	
	/**
	 * Copies the sync extras from the launch intent.
	 */
	private void checkWebOpenDocument() {

		Bundle extras = getIntent().getExtras();
		mSyncAbsolutePath = extras.getString( "key_sync_current_file" );
		mSyncFilePath = extras.getString( "key_sync_file_path" );
		mSyncFileTargetId = extras.getString( "key_sync_target_id" );
		mSyncFileId = extras.getString( "key_sync_file_id" );
		mSyncFileStorageId = extras.getString( "key_sync_storage_id" );
		mSyncFileContentSrc = extras.getString( "key_contentsrc" );
		mSyncFileServiceType = extras.getInt( "key_sync_service_type", -1 );
		mSyncFileUpdatTime = extras.getLong( "key_sync_updatetime", 0);
		mSyncFileSize = extras.getLong( "key_sync_size", 0 );
	}
		
	/**
	 * Shows the attendee label followed by the count minus one, with the count part colored; 4
	 * connections show 3.
	 */
	private void setBroadcastInfo(int nAttendee) {
		m_nBroadcastAttendee = nAttendee;
		
		String strMsg = getResources().getString(R.string.bc_msg_attendee);
		String strMsgCount = getResources().getString(R.string.bc_msg_attendee_count);
		String strMsgInfo = strMsg + String.format(strMsgCount, nAttendee-1);
		
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		spannable.append(strMsgInfo);
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)), strMsg.length(), strMsgInfo.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if(mTextTitleInfo != null) mTextTitleInfo.setText(spannable);
	}
	
	public void setBroadcastActionBarFocus() {
		mBtnClose.requestFocusFromTouch();
		mBtnClose.requestFocus();
	}

	/**
	 * Starts broadcasting from an open document as master, in normal mode, and lays out the bars
	 * for the current orientation.
	 */
	protected void onStartBroadcast() {
		m_bBroadcastMode = true;
		m_bBroadcastMaster = true;
		if (mMainActionBar != null)
			mMainActionBar.changeActionBarMode(false, false);
		initBroadcastMode();
		mEvInterface.ISetPenMode(0, true);
		mView.setActionMode(0);

		onChangeScreen(getOrientation());
	}

	/**
	 * A session opened as broadcast ends by finishing, or offers save dialog 24 when saving is
	 * allowed and the document needs it. A session started from this screen instead tears down
	 * broadcast mode and stays open.
	 */
	protected void onEndBroadcast() {

        if(m_bBroadcastOpen){
            if (mDocExtensionType == 6) {
    			if (isBroadcastSlave() && BroadcastInfo.getInstance().allowSave() && m_bBroadcastSave)
    				((PDFViewerActivity) this).showSaveDialog();
    			else {
    				if(m_bBroadcastChange)
    					Toast.makeText(this, R.string.bc_msg_change_document, Toast.LENGTH_SHORT).show();
    				finish();
    			}
    		} else {
    			if (isBroadcastSlave()) {
    				if (BroadcastInfo.getInstance().allowSave() && !m_bBroadcastSave && mEvInterface != null)
    					m_bBroadcastSave = mEvInterface.IDocumentModified_Editor();
    				if (BroadcastInfo.getInstance().allowSave() && m_bBroadcastSave)
    					showDialog(24);
    				else {
    					if(m_bBroadcastChange)
    						Toast.makeText(this, R.string.bc_msg_change_document, Toast.LENGTH_SHORT).show();
    					finish();
    				}
    			} else {
    				if (mEvInterface == null || !mEvInterface.IDocumentModified_Editor() || m_bBroadcastChange)
    					finish();
    				else
    					showDialog(24);
    			}
    		}
        } else {
        	terminateBroadcastMode();
    		m_bBroadcastMode = false;
    		m_bBroadcastMaster = false;
    		if (mEvInterface != null)
    			mEvInterface.ISetPenMode(0, true);
    		mView.setActionMode(0);
    		if (mMainActionBar != null)
    			mMainActionBar.changeActionBarMode(false, false);
        }
		

	}

	/**
	 * Opens the file picker at the file's folder, or the last saved folder preference, or at the
	 * sync location for cloud files, with request 61.
	 */
	protected void onChangeDocument() {
		String strFolder = new File(mstrOpenFilePath).getParent();
		if(strFolder == null)
			strFolder = RuntimeConfig.getInstance().getStringPreference(this, 15, strFolder);
		Intent intent = new Intent(this, FileSelectActivity.class);
		intent.putExtra("key_interanl_mode", 17);
		intent.putExtra("key_current_folder", strFolder);
		intent.putExtra("key_broadcast_file_path", mstrOpenFilePath);
        if(mSyncFileServiceType != -1) {
            intent.putExtra("key_service_type", mSyncFileServiceType);
            intent.putExtra("key_storage_type", 2);
            intent.putExtra("key_current_folder", mSyncFilePath);
            intent.putExtra("key_file_id", mSyncFileTargetId);
            intent.putExtra("key_account_id", mSyncFileStorageId);
        }
		startActivityForResult(intent, 61);
	}

    protected void onBeforeSave() {
        mSavedMode = mBroadcastMode;
    }

    /**
     * Queues 201 to restore the pre-save tool and then 202 for the save follow-up, and clears the
     * slave save flag.
     */
    protected void onAfterSaved() {
		if (m_bBroadcastMode) {
            mBroadcastHandler.sendMessage(mBroadcastHandler.obtainMessage(201, mSavedMode, 0));
			mBroadcastHandler.sendEmptyMessage(202);
			m_bBroadcastSave = false;
		}
    }

	/**
	 * Finds the mode panel and adds tooltips; type 5 hides pen drawing and narrows the panel to
	 * 120 dp.
	 */
	private void initModeOption() {
		mModeOption = (LinearLayout) findViewById(R.id.broadcast_mode_option);
		mNormalMode = (ImageView) findViewById(R.id.broadcast_mode_normal);
		mPointerMode = (ImageView) findViewById(R.id.broadcast_mode_pointer);
		mPenDrawMode = (ImageView) findViewById(R.id.broadcast_mode_marker);

		mNormalMode.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View arg0)
			{
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mNormalMode,
						R.string.string_free_drawing_scroll_mode);
				return true;
			}
		});
		mPointerMode.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View arg0)
			{
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mPointerMode,
						R.string.slide_show_tooltip_Pointer);
				return true;
			}
		});
		mPenDrawMode.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View arg0)
			{
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mPenDrawMode,
						R.string.freedraw_mode_pen);
				return true;
			}
		});
		
		if (mDocType == 5) {
			mModeOption.getLayoutParams().width = Utils.dipToPixel(this, 120);
			mPenDrawMode.setVisibility(View.GONE);
		}
	}

	/**
	 * Five pointer swatches with the first one selected and used as the pointer color.
	 */
	private void initPointerOption() {
		mPointerOption = (LinearLayout) findViewById(R.id.broadcast_pointer_option);
		mPointerColor01 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color01);
		mPointerColor02 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color02);
		mPointerColor03 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color03);
		mPointerColor04 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color04);
		mPointerColor05 = (MarkerColorImageView) findViewById(R.id.broadcast_pointer_color05);

		mPointerColor01.initResource(getResources().getColor(R.color.slideshow_pointer_color01));
		mPointerColor02.initResource(getResources().getColor(R.color.slideshow_pointer_color02));
		mPointerColor03.initResource(getResources().getColor(R.color.slideshow_pointer_color03));
		mPointerColor04.initResource(getResources().getColor(R.color.slideshow_pointer_color04));
		mPointerColor05.initResource(getResources().getColor(R.color.slideshow_pointer_color05));

		mPointerColor = getResources().getColor(R.color.slideshow_pointer_color01);
		mPointerColor01.setSelected(true);
	}

	/**
	 * Finds the swatch whose color equals mPointerColor, or null when none does.
	 */
	private MarkerColorImageView getPointerColor() {
		if (mPointerColor == mPointerColor01.getColor())
			return mPointerColor01;
		if (mPointerColor == mPointerColor02.getColor())
			return mPointerColor02;
		if (mPointerColor == mPointerColor03.getColor())
			return mPointerColor03;
		if (mPointerColor == mPointerColor04.getColor())
			return mPointerColor04;
		if (mPointerColor == mPointerColor05.getColor())
			return mPointerColor05;
		return null;
	}
	
	private void initPenDrawOption() {
		mPenDrawOption = (PenDrawOptionsView)findViewById(R.id.freedraw_pendraw_option);
		mPenDrawOption.initOptions(0, 5, getResources().getColor(R.color.marker_color01));
	}

	/**
	 * Normal mode: plain view actions and no pen.
	 */
	private void setNormalMode() {
		mView.setActionMode(0);
		mEvInterface.ISetPenMode(0, true);
	}

	/**
	 * Pointer mode: shows the pointer view in the current color and hands it to the gesture
	 * handler.
	 */
	private void setPointerMode() {
		mView.setActionMode(16);
		mEvInterface.ISetPenMode(0, true);
		mPointerView.setVisibility(View.VISIBLE);
		mPointerView.setColor(mPointerColor);
		if (mView.mGestureProc != null) mView.mGestureProc.setPointerView(mPointerView);
	}
	/**
	 * A slave remembers these settings so mode 4 and the post-save restore can reuse them.
	 */
	private void setPenDrawMode(int nPenMode, int nPenSize, int nPenColor, int nPenTransparency) {
		if(isBroadcastSlave()) {
			mSinglePenMode = nPenMode;
			mSinglePenSize = nPenSize;
			mSinglePenColor = nPenColor;
			mSinglePenTransparency = nPenTransparency;
		}
		
		mView.setActionMode(12);
		mEvInterface.ISetInfraPenDrawMode(1);
		setFreeDrawMode (true);
		mEvInterface.ISetPenMode(nPenMode, true);
		mEvInterface.ISetPenSize(nPenSize);
		mEvInterface.ISetPenColor(nPenColor);
		mEvInterface.ISetPenTransparency(nPenTransparency);
	}

	private void setEraserMode() {
		mView.setActionMode(14);
		mEvInterface.ISetPenMode(9, true);
	}

	/**
	 * Applies a mode received from the master after hiding the pointer; option modes 1, 3 and 5
	 * return early without changing mBroadcastMode.
	 */
	private void onChangeBroadcastMode(int nMode) {	
		mPointerView.setVisibility(View.GONE);
		switch(nMode) {
			case 0:
				setNormalMode();
				break;

			// list modes only open option panels and leave the current mode untouched
			case 1:
			case 3:
			case 5:
				return;

			case 2:
				setPointerMode();
				break;
			
			case 4:
				setPenDrawMode(mSinglePenMode, mSinglePenSize, mSinglePenColor, mSinglePenTransparency);
				break;
			
			case 6:
				setEraserMode();
				break;

			default:
				break;
		}
		mBroadcastMode = nMode;
	}

	/**
	 * Master mode switch. It resets every panel and selection, then sets the new mode's icons and
	 * tools; active tool modes are sent to attendees, with the pointer color or marker settings
	 * first. Asking for the current mode does nothing.
	 */
	private void setBroadcastMode(int nMode) {
		if (mBroadcastMode != nMode) {
			mModeOption.setVisibility(View.GONE);
			mPenDrawOption.setVisibility(View.GONE);
			mPointerOption.setVisibility(View.GONE);
			mLayoutImageMode.setSelected(false);
			mImageMode.setSelected(false);
			mImageSettings.setSelected(false);
			mImageEraser.setSelected(false);
			mPointerView.setVisibility(View.GONE);

			switch (nMode) {
				case 0 :
					mImageMode.setImageResource(R.drawable.slide_ico_slide);
					mImageSettings.setVisibility(View.GONE);
					mImageEraser.setVisibility(View.GONE);
					mImageEraseAll.setVisibility(View.GONE);
					
					setNormalMode();
					if (isBroadcastMaster()) ServerCommandManager.getInstance().sendChangeMode(nMode);
					break;

				case 1 :
					mModeOption.setVisibility(View.VISIBLE);
					mImageMode.setSelected(true);
					mLayoutImageMode.setSelected(true);
					mNormalMode.setSelected(false);
					mPointerMode.setSelected(false);
					mPenDrawMode.setSelected(false);

					// A protected document cannot offer pen drawing, so the panel narrows to 120
					// dp.
					if (bEncryptDoc && mPenDrawMode.getVisibility() == View.VISIBLE) {
						mModeOption.getLayoutParams().width = Utils.dipToPixel(this, 120);
						mPenDrawMode.setVisibility(View.GONE);
					}
					if (mBroadcastMode == 0) mNormalMode.setSelected(true);
					else if (mBroadcastMode == 2) mPointerMode.setSelected(true);
					else if (mBroadcastMode == 4 || mBroadcastMode == 6) mPenDrawMode.setSelected(true);
					break;

				case 2 :
					if (mPointerColor == mPointerColor02.getColor()) mImageMode.setImageResource(R.drawable.slide_ico_pointer_yellow);
					else if (mPointerColor == mPointerColor03.getColor()) mImageMode.setImageResource(R.drawable.slide_ico_pointer_green);
					else if (mPointerColor == mPointerColor04.getColor()) mImageMode.setImageResource(R.drawable.slide_ico_pointer_blue);
					else if (mPointerColor == mPointerColor05.getColor()) mImageMode.setImageResource(R.drawable.slide_ico_pointer_violet);
					else mImageMode.setImageResource(R.drawable.slide_ico_pointer);

					mImageSettings.setVisibility(View.VISIBLE);
					mImageSettings.setOnLongClickListener(new View.OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View arg0)
						{
							Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageSettings,
									R.string.slide_show_tooltip_pointer_setting);
							return true;
						}
					});
					mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pointer_setting));
					
					mImageEraser.setVisibility(View.GONE);
					mImageEraseAll.setVisibility(View.GONE);
					
					setPointerMode();
					if (isBroadcastMaster()) {
						ServerCommandManager.getInstance().sendPointerOption(mPointerColor);
						ServerCommandManager.getInstance().sendChangeMode(nMode);
					}
					break;

				case 3 :
					mPointerOption.setVisibility(View.VISIBLE);
					mImageSettings.setSelected(true);
					break;

				case 4 :
					mImageMode.setImageResource(R.drawable.slide_ico_pen);
					mImageSettings.setVisibility(View.VISIBLE);
					mImageSettings.setOnLongClickListener(new View.OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View arg0)
						{
							Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageSettings,
									R.string.slide_show_tooltip_pen_setting);
							return true;
						}
					});
					mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pen_setting));
					mImageEraser.setVisibility(View.VISIBLE);
					mImageEraseAll.setVisibility(View.VISIBLE);
					mImageEraser.setOnLongClickListener(new View.OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View arg0)
						{
							Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageEraser,
									R.string.slide_show_tooltip_erase);
							return true;
						}
					});
					mImageEraseAll.setOnLongClickListener(new View.OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View arg0)
						{
							Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageEraseAll,
									R.string.slide_show_tooltip_erase_all);
							return true;
						}
					});

					// map the option view's tool type to the engine pen mode
					int nPenMode = 0;
					switch (mPenDrawOption.getType()) {
						case 0:
							nPenMode = 2;
							break;
						case 1:
							nPenMode = 4;
							break;
						case 2:
							nPenMode = 1;
							break;
						case 3:
							nPenMode = 7;
							break;
					}
					// Thickness becomes engine size as in onChangePenDrawMode: 10 gives 72.
					int nPenSize = mPenDrawOption.getThickness() * 72 / 10;

					setPenDrawMode(nPenMode, nPenSize, mPenDrawOption.getColor(), mPenDrawOption.getTransparency());
					if (isBroadcastMaster()) {
						ServerCommandManager.getInstance().sendMarkerOption(nPenMode, nPenSize, mPenDrawOption.getColor(), mPenDrawOption.getTransparency());
						ServerCommandManager.getInstance().sendChangeMode(nMode);
					}
					break;

				case 5 :
					mPenDrawOption.setVisibility(View.VISIBLE);
					mImageSettings.setSelected(true);
					break;

				case 6 :
					mImageEraser.setSelected(true);
					setEraserMode();
					if (isBroadcastMaster()) ServerCommandManager.getInstance().sendChangeMode(nMode);
					break;
			}
			mBroadcastMode = nMode;
		}
	}

	/**
	 * Toggles a slave between following the master and browsing alone. Going alone saves sheet,
	 * position and orientation, unlocks rotation and enables gestures; returning restores them,
	 * resumes the last mode, disables gestures and applies queued commands.
	 */
	private void changeSingleMode() { 	
		if (isBroadcastSingle()) { 		
			if (mDocType == 2) mEvInterface.IMovePage(6, mLastPage + 1);	
			mEvInterface.IScrollAndFitToWidth(mLastPosX, mLastPosY, mLastWidth);
			setOrientation(mLastOrientation); 	
		} 	
			else {
			mLastMode = mBroadcastMode;
			
			if(mEvInterface == null) mEvInterface = EvInterface.getInterface();
			
			if (mDocType == 2) mLastPage = mEvInterface.IGetCurrentSheetIndex();
			EV.SCREEN_INFO info = mEvInterface.IGetScreenPos();
			mLastPosX = info.nX;
			mLastPosY = info.nY;
			mLastWidth = info.nWidth;
			mLastOrientation = getResources().getConfiguration().orientation;	
			
			setOrientation(0);

		} 	
		m_bBroadcastSingle = !m_bBroadcastSingle; 	
		if (m_bBroadcastSingle) { 		
			mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneoff); 		
			mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_off)); 	
			onChangeBroadcastMode(0); 		
			if (mView.mGestureProc != null) mView.mGestureProc.setEnableGesture(true); 	
		} else { 		
			mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneon); 		
			mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_on));	
			onChangeBroadcastMode(mLastMode); 		
			if (mView.mGestureProc != null) mView.mGestureProc.setEnableGesture(false);  
			mQuickScroll.hide(); 		
			mBroadcastHandler.sendEmptyMessage(100); 	
		} 
	}
    
    /**
     * Click handler for broadcast bar and panel views, compared by identity.
     */
    @SuppressWarnings("deprecation")
	public void onButtonClick(View v) {
    			
		if(v == mLayoutImageMode){
					
			if (mBroadcastMode == 6) {
				setBroadcastMode(4);
	
			} else {
				setBroadcastMode(1);		
			}
			
		}else if(v == mNormalMode){		
			setBroadcastMode(0);	
			
		}else if(v == mPointerMode){
			setBroadcastMode(2);
			
		}else if(v == mPenDrawMode){
			setBroadcastMode(4);
			
		}else if(v instanceof MarkerColorImageView){
			// The tapped swatch becomes the pointer color and pointer mode is applied.
			MarkerColorImageView beforeColor = getPointerColor();
			if(beforeColor != null){
				beforeColor.setSelected(false);
			}
			mPointerColor = ((MarkerColorImageView)v).getColor();
			
			v.setSelected(true);
	
			setBroadcastMode(2);
		}else if(v == mImageSettings){

			switch (mBroadcastMode) {
				case 2:
					setBroadcastMode(3);
					break;
			
				case 4:
				case 6:
					setBroadcastMode(5);
					break;
			}
			
		}else if(v == mImageEraser){
			setBroadcastMode(6);	
			
		}else if(v == mImageEraseAll){
			mEvInterface.IInfraPenAllErase();
			ServerCommandManager.getInstance().sendEraseAll();
			setBroadcastMode(4);	
			
		}else if(v == mBtnBluetooth){
			if (!mBtnBluetooth.isSelected()){
				setDiscoverableBluetooth();
			}
		}else if(v == mBtnChange){
			// A modified document asks to save first through dialog 24.
			if(mEvInterface.IDocumentModified_Editor()){
				m_bBroadcastChange = true;
				showDialog(24);
			}else{
				onChangeDocument();
			}
	
		}else if(v == mBtnSave){
			
			if (this instanceof EvBaseEditorActivity) {
				((EvBaseEditorActivity)this).OnSave(null);

			} else if (this instanceof PDFViewerActivity) {
				((PDFViewerActivity)this).OnSave();
			}

		}else if(v == mBtnAlone){
			changeSingleMode();
			
		}else if(v == mBtnClose){
			onEndBroadcast();
		} 
	}

	/**
	 * OK reconnects and shows progress; Cancel marks the master as gone and ends the session.
	 */
	@SuppressWarnings("deprecation")
	private void showConnectDialog(){
		android.app.AlertDialog.Builder builder = null;
		
		if(Build.VERSION.SDK_INT >= 11){
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		}
		else{
			builder = new AlertDialog.Builder(this);
		}

		mConnectDialog = builder.setMessage(mConnectMessage)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
								ClientCommandManager.getInstance().reconnectSocket();
								startProgress();
						}
				})
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
								m_bBroadcastMasterEnd =true;
								onEndBroadcast();
						}
				})
				.setCancelable(false)
				.create();
		mConnectDialog.setCanceledOnTouchOutside(false);
		mConnectDialog.show();
	}
	
	/**
	 * Cancelling the connect progress also marks the master as gone and ends the session.
	 */
	private void startProgress(){
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.bc_msg_progress_connect), true, true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				m_bBroadcastMasterEnd = true;
				onEndBroadcast();
			}
		});
		mProgressDialog.show();
	}

	private void stopProgress() {

		if( mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	/**
	 * Drains the client queue and replays each master command on this slave: sheet page moves,
	 * mode and marker changes, touch and pen input shifted by the edge margins, pointer events,
	 * erase, orientation, view position, sheet filters and server resolution. It stops once the
	 * engine is gone or the session changed or ended.
	 */
	public void applyRemoteCommands(){
		CommandMessageResponse cmdMesg = null;
		while((cmdMesg = ClientCommandManager.getInstance().getCommand()) != null){
			if(mEvInterface == null) return;
			if(m_bBroadcastChange || m_bBroadcastMasterEnd) return;

			switch (cmdMesg.getCommandType()) {
				// page move
				case 10: {
					PageMoveMessage pageMoveMessage = new PageMoveMessage();
					
					pageMoveMessage.convertStrToObj(cmdMesg.getCommandValueString());
					if (this instanceof SheetEditorActivity) {
						if(pageMoveMessage.getPageNumber() > 0)
							mEvInterface.IMovePage(6, pageMoveMessage.getPageNumber());
					}
				}
				break;
				
				// change mode
				case 11: {
					ChangeModeMessage changeModeMessage = new ChangeModeMessage();
					
					changeModeMessage.convertStrToObj(cmdMesg.getCommandValueString());
					onChangeBroadcastMode(changeModeMessage.getMode());
				}
				break;

				// marker option
				case 12: {
					MarkerOptionMessage markerOptionMessage = new MarkerOptionMessage();
					
					markerOptionMessage.convertStrToObj(cmdMesg.getCommandValueString());
					setPenDrawMode(markerOptionMessage.getMode(), markerOptionMessage.getThickness(), markerOptionMessage.getColor(), markerOptionMessage.getTransparency());
				}
				break;
				
				// HID action
				case 13: {
					HIDActionMessage hidActionMessage = new HIDActionMessage();

					hidActionMessage.convertStrToObj(cmdMesg.getCommandValueString());
					hidActionMessage.correctResolution(getOrientation(), mEvInterface.IGetConfig().nZoomRatio);
					mEvInterface.IHIDAction(hidActionMessage.getAction(), hidActionMessage.getX()+m_nEdgeWidth, hidActionMessage.getY()+m_nEdgeHeight, 0, hidActionMessage.getTime(), hidActionMessage.getPressLevel());
				}
				break;
				
				// pen position
				case 14: {
					PenPositionMessage penPositionMessage = new PenPositionMessage();

					penPositionMessage.convertStrToObj(cmdMesg.getCommandValueString());
					penPositionMessage.correctResolution(getOrientation(), mEvInterface.IGetConfig().nZoomRatio);
					int [] x = penPositionMessage.getX();
					int [] y = penPositionMessage.getY();
					if(x == null || y == null)
						break;
					// The point count is clamped to the shorter array, so a count of 9 with 7 x
					// and 8 y values uses 7 points.
					int count = Math.max(0, Math.min(penPositionMessage.getCount(), Math.min(x.length, y.length)));
					
					if(m_nEdgeWidth != 0 || m_nEdgeHeight != 0){
						for(int i=0; i<count; i++){
							x[i] += m_nEdgeWidth;
							y[i] += m_nEdgeHeight;
						}
					}
				
					mEvInterface.ISetPenPosition(x, y, penPositionMessage.getTime(), penPositionMessage.getPressLevel(), count);
					
				}
				break;
				
				// pointer option
				case 15: {
					PointerOptionMessage pointerOptionMessage = new PointerOptionMessage();

					pointerOptionMessage.convertStrToObj(cmdMesg.getCommandValueString());
					mPointerColor = pointerOptionMessage.getColor();
					
				}
				break;

				// pointer position
				case 16: {
					PointerEventMessage pointerEventMessage = new PointerEventMessage();

					pointerEventMessage.convertStrToObj(cmdMesg.getCommandValueString());
					pointerEventMessage.correctResolution(getOrientation(), mEvInterface.IGetConfig().nZoomRatio);
					// A motion event is built from the message and moved by the edge margins
					// before the pointer view draws it.
					MotionEvent event = MotionEvent.obtain(0, 0, pointerEventMessage.getAction(), pointerEventMessage.getX(), pointerEventMessage.getY(), 0);
					event.setAction(pointerEventMessage.getAction());
					event.setLocation(pointerEventMessage.getX()+m_nEdgeWidth, pointerEventMessage.getY()+m_nEdgeHeight);
					mPointerView.onTouch(event);

				}
				break;

				// erase all pen drawings
				case 17:{
					mEvInterface.IInfraPenAllErase();
				}
				break;
				
				// view orientation
				case 18: {
					OrientationMessage orientationMessage = new OrientationMessage();

					orientationMessage.convertStrToObj(cmdMesg.getCommandValueString());
					setOrientation(orientationMessage.getOrientation());
					
				}
				break;

				// view position
				case 19: {
					ViewPositionMessage viewPositionMessage = new ViewPositionMessage();
					viewPositionMessage.convertStrToObj(cmdMesg.getCommandValueString());
					setViewPosition(viewPositionMessage.getPosX(), viewPositionMessage.getPosY(), viewPositionMessage.getWidth());
				}
				break;

				// sheet filter command
				case 21: {
					FilterCommandMessage filterCommandMessage = new FilterCommandMessage();

					filterCommandMessage.convertStrToObj(cmdMesg.getCommandValueString());
					if (this instanceof SheetEditorActivity) {
						mEvInterface.ISheetAutoFilterMenuListUpdate(filterCommandMessage.getIndexedCell());
						mEvInterface.ISheetFilterCommand(filterCommandMessage.getIndexedCell(), filterCommandMessage.getFixedItem(), filterCommandMessage.getCommandString());
					}
				}
				break;

				// server resolution
				case 104: {
					ResolutionMessage resolutionMessage = new ResolutionMessage();

					resolutionMessage.convertStrToObj(cmdMesg.getCommandValueString());
					ClientCommandManager.getInstance().setServerResolution(resolutionMessage.getWidth(), resolutionMessage.getHeight());
				}
				break;

				// connection closed
				case 106:
					if (ClientCommandManager.getInstance().isRunning()) {
						Toast.makeText(this, R.string.bc_err_connection_closed, Toast.LENGTH_SHORT).show();
						m_bBroadcastMasterEnd = true;
						onEndBroadcast();
					}
					break;
				
				// connection exception
				case 107:
					if (ClientCommandManager.getInstance().isRunning()) {
						Toast.makeText(this, R.string.bc_err_connection_except, Toast.LENGTH_SHORT).show();
						m_bBroadcastMasterEnd = true;
						onEndBroadcast();
					}
					break;

				// new document
				case 108:
					if (ClientCommandManager.getInstance().isRunning()) {
						m_bBroadcastChange = true;
				        ClientCommandManager.getInstance().pauseClient();
				        onEndBroadcast();
					}
					break;
			}
		}
	}
	
	/**
	 * Locks to landscape or portrait; undefined orientation (0) releases the lock.
	 */
	private void setOrientation(int orientation){
		if (orientation == Configuration.ORIENTATION_UNDEFINED)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	/**
	 * Only positions with a width are applied and kept for single mode.
	 */
	private void setViewPosition(int posX, int posY, int width){
		if(width > 0){
			mLastPosX = posX;
			mLastPosY = posY;
			mLastWidth = width;
			mEvInterface.IScrollAndFitToWidth(posX, posY, width);
		}
	}
	
	private int setDiscoverableBluetooth(){
		return BluetoothManager.setDiscoverableBluetooth(this, 300);
	}
	
	public void setLastPosition(){
		if(mLastWidth >0)
			mEvInterface.IScrollAndFitToWidth(mLastPosX, mLastPosY,mLastWidth);
	}
	
	/**
	 * Master, slave and single all require broadcast mode to be on.
	 */
	public boolean isBroadcastMaster(){
		return m_bBroadcastMode && m_bBroadcastMaster;
	}
	public boolean isBroadcastSlave(){
		return m_bBroadcastMode && !m_bBroadcastMaster;
	}
	
	public boolean isBroadcastSingle(){
		return m_bBroadcastMode && m_bBroadcastSingle;
	}
	
	/**
	 * Broadcast is offered only for existing files (not commands 1 to 3), with an engine, without
	 * status bit 0x10, and either unsynced or with cloud broadcast enabled.
	 */
	public boolean isBroadcastPossible(){
		return ((mInternalCmdType != 3) 
				&& (mInternalCmdType != 2)
				&& (mInternalCmdType != 1)
				&& (mEvInterface != null)
				&& ((mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 0x10) != 16)
				&& (mSyncFileServiceType <= -1 || CMModelDefine.B.USE_CLOUD_BROADCAST())) ;
	}
	/**
	 * Runs only once the view has a size. Gaining focus rebinds the engine and, for non-sheet
	 * types, resizes the engine screen to the view.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		
		if(mView.getWidth() > 0 && mView.getHeight() > 0){
			
			if( hasFocus == true && mEvInterface != null){
				mEvInterface.SetInterfaceHandleAddress(GetInterfaceHandle());
				
				setEvListener();
					int bLandScape = 0;
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						bLandScape = 1;
					if(	getDocExtensionType() != 5 
						&& getDocExtensionType() != 20
						&& getDocExtensionType() != 38){
						mEvInterface.IChangeScreen( bLandScape, mView.getWidth(), mView.getHeight() );
					}
			}
			
			isOfficeFocused = hasFocus;
			super.onWindowFocusChanged(hasFocus);
		}
			
	}

	/**
	 * 핸드라이팅 팬닝모드 시작시
	 */
	public void startPanningMode( )
	{
		mView.setActionMode( 17 );
	}
	
	public void endPanningMode( )
	{
		mView.setActionMode( 0 );
	}
	
	/**
	 * Reuses one centred toast, so quick messages replace each other.
	 */
	public void onToastMessage( String strText )
	{
		if ( mToast == null )
			mToast = Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_SHORT);
		else 
			mToast.setText(strText);
		
		mToast.setGravity( Gravity.CENTER, 0, 0);
		mToast.show();
	}
	
	private void onToastMessage( String strText, int nGravity )
	{
		if ( mToast == null )
			mToast = Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_SHORT);
		else 
			mToast.setText(strText);
		
		mToast.setGravity( nGravity, 0, 0);
		mToast.show();	
	}
	
	public void OnEditPaste()
	{
		if(mClipBoard != null)
			mClipBoard.doPaste(mEvInterface, getDocType(), 0);
	}
	
	
	/**
	 * Hides the keyboard from the find field and gives focus back to the document view.
	 */
	private void hideSoftInputInFindMode()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
		if (mFindText != null && mFindText.isFocused()) {
			imm.hideSoftInputFromWindow( mFindText.getWindowToken(), 0); 
		}
		
		if(mView != null && mView.isFocused() == false)
			mView.requestFocus();
	}
	
	
	private void hideSoftInputInFindReplaceMode()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
		if (mReplace_OrgTxt != null && mReplace_OrgTxt.isFocused()) {
			imm.hideSoftInputFromWindow( mReplace_OrgTxt.getWindowToken(), 0); 
		}else if (mReplace_DstTxt != null && mReplace_DstTxt.isFocused()) {
			imm.hideSoftInputFromWindow( mReplace_DstTxt.getWindowToken(), 0); 
		}
		if(mView != null && mView.isFocused() == false)
			mView.requestFocus();
	}
	
	/**
	 * Raises the keyboard only when a find or replace field has focus.
	 */
	private void FindbarSoftInputManager(){
		boolean findFocus = mFindText != null && mFindText.isFocused();
		boolean replaceOrgFocus = mReplace_OrgTxt != null &&mReplace_OrgTxt.isFocused();
		boolean replaceDstFocus = mReplace_DstTxt != null && mReplace_DstTxt.isFocused();
		if(findFocus || replaceOrgFocus ||  replaceDstFocus)
			ImmManager.showDisposableIme(this);
	}
	
	/**
	 * Scales the engine's touch margins by half the pixels per dp: at density 3 the ratio is 1.5,
	 * so a margin of 20 becomes 30. At 480 dpi the rotate box height is set to 90 first, and the
	 * sheet margin is 20 dp in pixels.
	 */
	protected void setDeviceResolution(){
		EV.FRAME_DETECTION_AREA frameDetectionArea = mEvInterface.IGetFrameDetectionArea();
		
		frameDetectionArea.m_dDeviceDIP = Utils.dipToPx(this, 1.0f);
		double ratio = frameDetectionArea.m_dDeviceDIP / 2;
		
		frameDetectionArea.m_nCtrlBoxMargin = (int) (frameDetectionArea.m_nCtrlBoxMargin*ratio);

		if(Utils.getDensityDpi(this) == 480)
			frameDetectionArea.m_nRotCtrlBoxHeight = 90;
		
		frameDetectionArea.m_nRotCtrlBoxHeight = (int) (frameDetectionArea.m_nRotCtrlBoxHeight*ratio);
		frameDetectionArea.m_nFrameDetectionMargin = (int) (frameDetectionArea.m_nFrameDetectionMargin*ratio);
		
		float nPx = dipToPx(20);
		
		frameDetectionArea.m_nSheetDetectionMargin = (int)(nPx);
		frameDetectionArea.m_nVMLShapeHandlePosMargin = (int) (frameDetectionArea.m_nVMLShapeHandlePosMargin*ratio);
		frameDetectionArea.m_nAdjustHandleDetectionMargin = (int) (frameDetectionArea.m_nAdjustHandleDetectionMargin*ratio);
		
		mEvInterface.ISetFrameDetectionArea(frameDetectionArea);
		
		
	}
	
	public boolean isKeaboardShown(){
		
		return mMainLinearLayout != null ? mMainLinearLayout.isKeaboardShown() : false;
	}
	
	/**
	 * Moves to the next preset above the current ratio, capped at the maximum: 11000 goes to
	 * 12500.
	 */
	private void mouseWheelZoomUp(){
		EV.CONFIG_INFO ci = mEvInterface.IGetConfig();
		int nZoom = 0;
		if(ci.nZoomRatio < 2500)
			nZoom = 2500;
		else if(ci.nZoomRatio < 5000)
			nZoom = 5000;
		else if(ci.nZoomRatio < 7500)
			nZoom = 7500;
		else if(ci.nZoomRatio < 10000)
			nZoom = 10000;
		else if(ci.nZoomRatio < 12500)
			nZoom = 12500;
		else if(ci.nZoomRatio < 20000)
			nZoom = 20000;	
		else if(ci.nZoomRatio < 30000)
			nZoom = 30000;
		else if(ci.nZoomRatio < 40000)
			nZoom = 40000;
		else
			nZoom = ci.nMaxZoom;
		
		if(nZoom > ci.nMaxZoom)
			nZoom = ci.nMaxZoom;
		
		if(nZoom != ci.nZoomRatio)
			mEvInterface.ISetZoom(0, nZoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	
	/**
	 * Values kept in mBroadcastMode; odd values are option panels over the tool below them.
	 */
	protected class BroadcastMode
    {
		public static final int NORMAL_MODE			= 0;
		public static final int NORMAL_OPTION_MODE	= 1;
		public static final int POINTER_MODE		= 2;
		public static final int POINTER_OPTION_MODE	= 3;
		public static final int PENDRAW_MODE		= 4;
		public static final int PENDRAW_OPTION_MODE	= 5;
		public static final int PENDRAW_ERASER_MODE	= 6;
    }
	
	/**
	 * Values kept in mFreeDrawMode by onChangePenDrawMode.
	 */
	public class FreeDrawMode{
		public static final int NONE_MODE 			= 0;
		public static final int MARKER_MODE			= 1;
		public static final int MARKER_OPTION_MODE = 2;
		public static final int PANNING_MODE	 		= 3;
		public static final int ERASER_MODE			= 4;
		public static final int LASSO_MODE = 5;
	}
	

	/**
	 * Moves to the next preset below the current ratio, floored at the minimum: 11000 goes to
	 * 10000.
	 */
	private void mouseWheelZoomDown(){

		int nZoom;
		EV.CONFIG_INFO ci = mEvInterface.IGetConfig();
		
		if(ci.nZoomRatio > 30000)			// 300~ -> 300%
			nZoom = 30000;
		else if(ci.nZoomRatio > 20000)		// 200~ -> 200%
			nZoom = 20000;
		else if(ci.nZoomRatio > 12500)		// 125~ -> 125%
			nZoom = 12500;
		else if(ci.nZoomRatio > 10000)		// 100~ -> 100%
			nZoom = 10000;
		else if(ci.nZoomRatio > 7500)		// 75~ -> 75%
			nZoom = 7500;
		else if(ci.nZoomRatio > 5000)		// 50~ -> 50%
			nZoom = 5000;
		else if(ci.nZoomRatio > 2500)		// 25~ -> 25%
			nZoom = 2500;
		else								// ~25 -> minimum zoom
			nZoom = ci.nMinZoom;
		
		if ( nZoom < ci.nMinZoom ) {
			nZoom = ci.nMinZoom;
		}
		
		if ( nZoom != ci.nZoomRatio ) {
			mEvInterface.ISetZoom(0, nZoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		}
	}
	class PopupSearchViewHolder
	{
		TextView tvMenuItem;
	}
	/**
	 * Adapter whose items are string ids. Each row shows the string for its id, getItems lets the
	 * click listener map a row back to its id, and row views are reused through the holder tag.
	 */
	class PopupSearchAdapter extends ArrayAdapter<Integer>
	{
		private Context mContext;
		private List<Integer> mDataList;
		private final int resId;
		
		public PopupSearchAdapter(Context context, int textViewResourceId, List<Integer> items)
		{
			super(context,textViewResourceId, items);
			mContext = context;
			mDataList = items;
			resId = textViewResourceId;
		}
		
		public List<Integer> getItems()
		{
			return mDataList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row =convertView;
			PopupSearchViewHolder holder;
			if(row == null)
			{
				LayoutInflater inflator = (LayoutInflater) 	mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(resId, null);
				holder = new PopupSearchViewHolder();
				holder.tvMenuItem = (TextView)row.findViewById(R.id.popup_search_list_item_tv);
				if ( Build.VERSION.SDK_INT < 14 ) 
				holder.tvMenuItem.setTextColor(0xff000000);
				row.setTag(holder);
			}else
			{
				holder = (PopupSearchViewHolder)row.getTag();
			}
			
			String toTest = getString(mDataList.get(position));
			if(toTest != null)
			holder.tvMenuItem.setText(toTest);
			
			return row;
		}
	}
	
	/**
	 * Hides the dictionary panel if shown and reports whether it was.
	 */
	public boolean clearDictionaryPanel(){
		boolean ret = false;
		if ( m_DictionaryPanel != null ) {
			if ( m_DictionaryPanel.isShown() ) {
				m_DictionaryPanel.hidePanel();
				ret = true;
			}
		}
		return ret;
	}
	
	public boolean isPrintMode()
	{
		return (mEvPrintHelper != null) ? true:false;
	}
	
	private interface PrintHandle
	{
		public static final int PRINT_OPEN_ERROR = 11;
	}
	
	/**
	 * Cancels a print through the helper, restores the heap and redraws the normal screen.
	 */
	public void onPrintCanceled(){
		if(mEvPrintHelper != null){
			mEvPrintHelper.setPrint(false);
			mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize());
			mEvInterface.ICancel();
			mEvPrintHelper = null;
			RequestViewerPrint();
		}
	}
	
	/**
	 * Cancel or failure toasts a message; in every case print mode ends and the screen is redrawn.
	 */
	@Override
	public void onPrintResult(boolean result, boolean bCancel) {
		if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
			FileUtils.deleteDirectory(mPrintPath, false);
		
		if (bCancel){
			String msg = getResources().getString(R.string.dm_cancel_printing_acer);
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		} else if(!result){
			String msg = getResources().getString(R.string.fm_err_unknown);
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}			
			
		int portrait = 0;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			portrait = 1;
		}
		mView.setPrintMode(false);
		if(mDocType == 1 || mDocType == 3){
			EvInterface.getInterface().IEditPageRedrawBitmap();
		}else{
			mEvInterface.IChangeScreen(portrait, mView.getWidth(), mView.getHeight());
			EvInterface.getInterface().IReDraw();
		}
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
			m_nPrintMaxPage = 0;
	}
	
	public String getDocName()
	{
		return (mstrOpenFilePath != null)?FileUtils.getFileName(mstrOpenFilePath):null;
	}
	
	public void setSendingEMailCancel() {
		if(mbSendingEMail == true){
			mbSendingEMail = false;
		}
	}

	public String getOpenFilePath()
	{
		return mstrOpenFilePath;
	}
	
	public abstract void setEvListener();

	public int getInternalCmdType()
	{
		return mInternalCmdType;
	}

	/**
	 * Builds the caret rectangle from the engine's position and size, or null without caret info.
	 */
	public Rect getCaretRect()
	{
		Rect rect = null;
		EV.CARET_INFO caret = mEvInterface.IGetCaretInfo_Editor();
		if(caret != null)
		{
			rect = new Rect(caret.nX, caret.nY, caret.nX + caret.nWidth, caret.nY + caret.nHeight);
		}
		
		return rect;
	}
}
