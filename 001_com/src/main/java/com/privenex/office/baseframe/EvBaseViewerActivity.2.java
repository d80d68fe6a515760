package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPowerSaveOption;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.EditInputFilter;
import com.privenex.polarisoffice5.common.ExternalCallManager;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.common.dialog.ConfigurationChangeNotifier;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;
import com.privenex.polarisoffice5.common.marker.PenDrawOptionsView;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

/**
 * Base activity for the document viewers and editors. It wires the engine interface,
 * search/replace bar, print dialogs, free-draw options and broadcast handlers. Most fields are set
 * in the constructor, so each subclass instance starts with the same defaults before any lifecycle
 * callback runs.
 */
public abstract class EvBaseViewerActivity extends BaseActivity implements
	SdCardListener,
    EvListener.ViewerListener,
    EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg,
    E,
    E.EV_DOCTYPE,
    E.EV_VIEW_MODE,
    E.EV_ZOOM_TYPE,
    E.EV_VIEWMODE_TYPE,
    E.EV_PROTECT_INFO,
    E.EV_REPLACE_TYPE,
    E.EV_GUI_EVENT,
    E.EV_SEARCH_TYPE,
    E.EV_DOCEXTENSION_TYPE,
    EvBaseE.EV_TABLE_DRAW,
    E.EV_SHEET_FIND_REPLACE,
    E.EV_ERROR_CODE,
    EvBaseE.BaseActivityEventType,
    EvBaseE.PopupDialogEventType,
    E.EV_EVENT_SET_ERROR_VALUE,
    E.EV_RES_STRING_ID,
    EvBaseE.EV_ACTIONBAR_EVENT,
    E.EV_SCROLL_COMMAND_TYPE,
    E.EV_SCROLL_FACTOR_TYPE,
    E.EV_KEY_TYPE,
    E.EV_THUMBNAIL_OPTION_TYPE
{
    /**
     * Bundle keys shared by messages posted to messageHandler. The search-finished case reads both
     * the result code and the content under these keys, and the dismiss case reads the dialog id.
     */
    protected static final String searchResultCode = new String("SEARCH_RESULT_CODE");
    protected static final String searchContent = new String("SEARCH_CONTENT");
    protected static final String dialogId = new String("DIALOG_ID");

    /*******************************************************************************
     *																			   *
     * Variables
     * 																			   *
     *******************************************************************************/
    //
    private final String LOG_CAT = "EvBaseViewerActivity";
    public int nTableEditMode = 0;
    public boolean mbInsertFreeformShapeReady = false;
    protected int mTempSaveTimer = 0;
    public EvInterface mEvInterface = null;

    protected String mstrOpenFilePath = null;
    protected String mstrPdfExportFilePath = null;

    protected String mstrRequestThumbnailPath = null;

    protected EvBaseView mView = null;
    protected MainLinearLayout mMainLinearLayout = null;

    protected boolean mbLoadComplete = false;
    protected boolean mbLoadFail = false;

    protected String mTempFilePath = null;
    boolean m_bByMultipleLauncher = false;

    protected int mEV_VIEW_MODE = 1;
    protected boolean mIsViewerMode = true;

    private boolean mbStartFindText = false;

    private boolean mbReflowText = false;

    protected int m_nPopupType = 0;
    protected int m_nErrMsgId = 0;

    protected AlertDialog mMsgPopup = null;
    protected boolean mbIsPaused = false;
    private AlertDialog	mDlgMsg = null;
    /* **************************************************
     * Search 관련.
     * **************************************************
     */
    // Layout관련
    protected LinearLayout mFindBar = null;
    private ImageButton mFindPrevBtn = null;
    private ImageButton mFindNextBtn = null;
    private ImageButton mFindSetBtn = null;		// 검색 버튼(옵션)
    private boolean mFindSetBtnIsLatestClicked = false;
    protected LinearLayout mReplaceBar = null;
    private ImageButton mReplaceNextBtn = null;
    private ImageButton mReplaceBtn = null;
    private ImageButton mReplaceAllBtn = null;
    private Button mFindReplaceModeBtn = null;
    private EditText mReplace_OrgTxt = null;
    private DeleteImageButton mReplaceOrgDelete = null;
    private EditText mReplace_DstTxt = null;
    private DeleteImageButton mReplaceDstDelete = null;
    private ImageButton mReplaceSetBtn = null;

    // Common
    private EditInputFilter m_oInputFilter = null;

    /**
     * 255 is the starting value. The search-finished handler sets it to 1, and the still-running
     * handler only shows the progress dialog while it is 3.
     */
    private int mViewSearchMode = 255;	// 텍스트 찾은 후 다양한 상황 처리를 위해
    private PopupWindow	mPopup = null;		// 옵션창으로..;
    /**
     * Kept as ints rather than booleans, so code that reads them treats zero as off and any other
     * value as on.
     */
    private int mbMatchCase = 0;
    private int mbMatchWhole = 0;
    private EditText mFindText = null;
    private DeleteImageButton mFindDelete = null;
    private boolean mbShowSearchBar = false;

    /**
     * Starts at 255, the same starting value as mViewSearchMode, until a document type is
     * assigned.
     */
    public int mDocExtensionType = 255;

    protected boolean mbSaveing = false;		// 저장 중..
    protected boolean mbSaveCheck = false;		// 저장 했는지 했다면 성공 실패는 어찌 되는지...
    protected boolean mbIsSavedAs = false;
    protected boolean mbSaveAndFinish = false;
    protected boolean mbFinishCalled = false;

    protected int mInternalCmdType = 0;
    protected boolean mbSendingEMail = false;	//Email 전송 유무
    protected String mstrEmailFolderPath = null; //Email 저장할 임시폴더
    protected String mstrTempFilePathForEMail = null;

    private boolean mbScroll = true;

    private SdCardEvent m_oSDReceiver = null;
    private CloseActionReceiver mCloseReceiver = null;

    private AlertDialog mZoomMenu = null;		// Zoom 2 menu버튼.
    // FreeDraw Feature..
    protected View mFreeDrawBar = null;
    protected boolean mbPenDraw = false;
    protected MarkerOptionsView mFreeDrawOption = null;
    protected PenDrawOptionsView mPenDrawOption = null;
    private int mPenType = -1;
    private int mPenSize = -1;
    private int mPenColor = -1;
    private boolean mbFlick = false;
    protected int mFreeDrawMode = 0;

    // Print
    private AlertDialog	mPrintPrevDlg = null;
    private AlertDialog mPrintPagePopup = null;
    private AlertDialog mPrintProgressPopup = null;
    private AlertDialog	mPrintMsg = null;

    public EvPrintHelper mEvPrintHelper = null;
    private	TextView mPrintProgressText = null;
    private ProgressBar mProgress = null;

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
     * Fit-to-page for sheet printing is on by default.
     */
    private boolean mbPrintFitToPageSheet = true;
    public boolean mbPolarisPrint = false;

    // Action Bar
    public MainActionBar mMainActionBar = null;
    protected boolean mCheckOriginalKeep = false;

    // Power Save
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
     * The thumbnail file name is fixed, so each save that writes a thumbnail uses the same file
     * under mThumbnailPath.
     */
    private String mThumbnailFileName = "thumb_img001.png";

    protected boolean mRequestThumbnailOnSave = false;

    public int mDocType = 0;

    private int m_nPrintStartPage = 0;
    private int m_nPrintEndPage = 0;

    // Broadcast
    private Thread mBroadcastThread = null;
    protected int	m_nBroadcastAttendee = 0;

    protected boolean m_bBroadcastMode = false;			// broadcast  mode가 OFF인지 ON인지
    protected boolean m_bBroadcastMaster = false;		// master인지 slave인지
    protected boolean m_bBroadcastSingle= false;		// single mode인지 conference mode인지

    protected boolean m_bBroadcastOpen = false;			// 최초 접속 상태, Slave 쪽에서 Open 중 flag
    protected boolean m_bBroadcastSave = false;			// master가 save 명령을 내렸음.
    protected boolean m_bBroadcastSaving = false;		// master가 saving 중이라는 거
    protected boolean m_bBroadcastChange = false;		// 파일 기능 중 change를 실행하였다.
    protected boolean m_bBroadcastMasterEnd = false;	// 마스터와 연결이 끊겼다.

    /**
     * These keep the last position and width so the view can be put back as it was. They are
     * separate from mLastPosX/mLastPosY/mLastWidth set in the constructor.
     */
    private int	m_nLastPosX	= 0;			// 복원용 변수들
    private int m_nLastPosY	= 0;
    private int m_nLastWidth = 0;

    public int m_nEdgeWidth = 0;
    public int m_nEdgeHeight = 0;

    /**
     * The constructor only assigns fields and builds listeners and handlers; it touches no views.
     * The Handlers are created here, so they bind to the looper of the thread that constructs the
     * activity, which is the main thread for an activity. mEvInterface is fetched again at the
     * end, which replaces the null assigned at field initialisation.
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

        // There are 24 slots for chart thumbnails. All start null until filled.
        mThumbnailChart = new Bitmap[24];

        mPrintFilePath = null;

        mPrintPageCount = 0;
        mPrintCurPage = 0;

        mRootPath = "";
        mbNewDocument = false;

        m_nPrintMaxPage = 0;

        // The save thumbnail option starts at 9. It is passed on as is and not read in this class.
        mnSaveThumbOption = 9;

        // Content Search
        mContentSearchWord = null;
        mIsContentSearch = false;

        mConfigurationChangeNotifier = null;

        // The default Handler is used to post RunnableUpdateMainActionBar and timer work onto the
        // UI thread.
        mHandler = new Handler();
        mForeTimer = null;
        mBackground = false;
        isOfficeFocused = false;

        // The null check lets this runnable be posted before the action bar exists, or after it is
        // released, without failing.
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
            // This is the UI-thread dispatcher for search results, print progress, toasts, zoom
            // reapply and the dictionary panel. Every case reads only what its sender put in the
            // Bundle or in arg1/obj.
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();

                switch(msg.what)
                {

                    // For result codes other than 1, 51, 49 and 2, searchContent carries a string
                    // resource id and is looked up directly. A bad id throws NotFoundException,
                    // which is only logged, and the find/replace bar is then left disabled.
                    case 1: {	// search finished
                        //  검색 결과 별  EditMode설정
                        mViewSearchMode = 1;
                        CMLog.d(LOG_CAT, "messageHandler CloseDialog");
                        DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, 10);

                        // b.getInt returns 0 when the key is absent. That falls through to the
                        // resource lookup, and 0 is never a valid resource id, so the lookup lands
                        // in the catch.
                        int resultCode = b.getInt(searchResultCode);

                        if (resultCode == 1) {
                            FindReplaceEnabled(true);
                        } else {
                            try {
                                if (resultCode == 51) {
                                    FindReplaceEnabled(true);
                                    break;
                                }

                                int nTotalCnt = b.getInt(searchContent);

                                // replace all finished
                                if (resultCode == 49) {
                                    // Replace-all counts of 100 or more show a limit message
                                    // instead of the count. For example, a count of 37 shows the
                                    // formatted result with 37, and a count of 120 shows only the
                                    // limit text.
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

                                if (resultCode == 2) {
                                    FindReplaceEnabled(true);
                                    break;
                                }

                                String searchResultString = getApplicationContext().getResources().getString(b.getInt(searchContent));

                                Toast.makeText(getApplicationContext(), searchResultString, Toast.LENGTH_SHORT).show();
                                FindReplaceEnabled(true);
                            } catch (Resources.NotFoundException e) {
                                CMLog.d(LOG_CAT, "Hey, check string resources");
                            }
                        }
                    } break;

                    // The progress dialog appears only if the search is still in mode 3 when this
                    // message arrives. Once case 1 has set the mode to 1, a late message shows
                    // nothing.
                    case 2: {	// search still running, show the progress dialog
                        if( mViewSearchMode == 3 )
                            showDialog(10);
                    } break;

                    case 3: {	// dismiss a progress dialog
                        DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, b.getInt(dialogId));
                    } break;

                    case 11: {	// print request
                        RequestViewerPrint();
                    } break;

                    // The format uses mPrintCurPage out of mPrintPageCount, for example "(3/10)".
                    // The progress bar gets the raw current page, so its max is expected to be the
                    // page count. Both views must exist before this message is sent.
                    case 801: {	// print progress
                        mPrintProgressText.setText(String.format("%s (%d/%d)",
                                getString(R.string.dm_progress_printing), mPrintCurPage, mPrintPageCount));
                        mProgress.setProgress(mPrintCurPage);
                    } break;

                    // arg1 must be a string resource id. Any other value throws from getString on
                    // the UI thread.
                    case 803: {	// toast with a string resource id
                        onToastMessage(getResources().getString(msg.arg1));

                    } break;

                    case 805: {	// password style of the action bar
                        if(mMainActionBar != null)
                            mMainActionBar.setPassWordStyle();

                    } break;

                    // This resets the zoom to the ratio the engine already reports, so the view
                    // lays out again at the same scale. The other arguments are passed as zeros.
                    case 806: {	// reapply the current zoom ratio
                        if(mEvInterface != null)
                        {
                            EV.CONFIG_INFO ci = mEvInterface.IGetConfig();
                            mEvInterface.ISetZoom(0, ci.nZoomRatio, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        }
                    } break;

                    // The panel is created on first use and later only reset to its default size.
                    // An empty or null key is sent as null, so the panel starts with no keyword.
                    case 888: {	// show the dictionary panel
                        String key = (String)msg.obj;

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
            @Override
            public void onCancel(DialogInterface dialog) {
                FindReplaceEnabled(true);
            }
        };

        onSearchDlgClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FindReplaceEnabled(true);
            }
        };

        // A first press of the search key is consumed while a search dialog is up, so it does not
        // start another search. Repeats and all other keys pass through.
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
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CMLog.d(LOG_CAT, "View mTouchListener ");
                // The touch is consumed only if a popup was actually dismissed. Otherwise it
                // reaches the view underneath.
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
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                switch(viewId)
                {
                    case R.id.find_match_button :
                    case R.id.replace_match_button :
                    {
                        CMLog.d(LOG_CAT, "find_function_button");
                        if(m_DictionaryPanel != null && m_DictionaryPanel.isShown() == true ) {
                            m_DictionaryPanel.hidePanel();
                        }
                        ImmManager.hideDisposableIme(EvBaseViewerActivity.this);
                        // This flag toggles on each press of the option button. The popup opens
                        // only on the press that sets it, and only if no popup was open to
                        // dismiss. That way a second press closes the popup instead of opening it
                        // again.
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
                    case R.id.find_prev_button:
                    {
                        CMLog.d(LOG_CAT, "find_prev_button");
                        if(m_DictionaryPanel != null && m_DictionaryPanel.isShown() == true ) {
                            m_DictionaryPanel.hidePanel();
                        }
                        hideSoftInputInFindMode();
                        // The argument 1 means search backward and 0 means search forward,
                        // matching the prev and next buttons.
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
                    // Sheet type 2 is cast to SheetEditorActivity. This relies on every doc type 2
                    // activity being that subclass, or a ClassCastException is thrown.
                    case R.id.ListSearchOptionButton: {
                        // sheet documents with a pivot table cannot be modified
                        if (getDocType() == 2) {
                            if (((SheetEditorActivity)EvBaseViewerActivity.this).IsPivotTableInSheet()) {
                                Toast.makeText(EvBaseViewerActivity.this, R.string.dm_cannot_modified_pivottable_sheet, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        changeFindReplaceMode();
                    } break;

                    case R.id.next_btn:
                    {
                        // 0, 1 and 2 select find-next, replace-one and replace-all. The keyboard
                        // is hidden after the engine call is issued.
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

        mFindKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean ret = false;
                // On key-up, Enter is swallowed only in the find field, so it does not insert a
                // new line. Other keys and other views pass through.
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
                        // Up/down D-pad keys are always eaten here, so focus cannot leave the find
                        // bar vertically.
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            ret = true;
                            break;

                        case KeyEvent.KEYCODE_TAB:
                            // Tab is blocked on the last button and on an empty find field. This
                            // keeps focus from moving on to the next control when there is nothing
                            // to search for.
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
                        // Unlike the find bar, only D-pad down is blocked here; up still moves
                        // focus.
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            ret = true;
                            break;

                        case KeyEvent.KEYCODE_TAB:
                            // Tab stops at replace-all, and also stops in the destination field
                            // while either text is empty. This mirrors the rule in
                            // mFindKeyListener.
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
                if( mView != null ) {
                    mView.checkScreen();
                }
            }
        };

        // moves the cursor to the end of the focused print page field
        mPrintEditFocusChange = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isHaveFocus) {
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

        findWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This re-enables the bar first and then disables it when the text is empty. An
                // empty find field always ends with the buttons off.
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

        // The clicked position is mapped through the adapter's item list to a string resource id.
        // Only a PopupSearchAdapter is handled. The PDF viewer uses its own search routines, while
        // the other viewers use ExternalCallManager or the dictionary message.
        mOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != mMsgPopup && null != mMsgPopup.getListView()) {
                    if( mMsgPopup.getListView().getAdapter() instanceof PopupSearchAdapter  ) {
                        PopupSearchAdapter adapter = (PopupSearchAdapter) mMsgPopup.getListView().getAdapter();
                        int id = adapter.getItems().get(which);
                        EvBaseViewerActivity act = EvBaseViewerActivity.this;

                        if( dialog != null ) {
                            CMLog.d("tester", "arg0 : "+ dialog.toString());
                        }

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
                                String select = null;

                                // The dictionary keyword comes from the current cell in sheets and
                                // from the engine's marked text elsewhere. It is handed to case
                                // 888 through msg.obj, which may be null.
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
        // 0xFF is the full 8-bit value, the starting transparency used when the saved pen mode is
        // re-applied on join.
        mSinglePenTransparency	= 0xFF;

        // These codes are the message codes handled by mMasterHandler (0 info, 1 bluetooth, 3 ip
        // change). Code 2 has no case there and is ignored.
        MASTER_MSG_BROADCAST_INFO	= 0x0;
        MASTER_MSG_BLUETOOTH_STATUS	= 1;
        MASTER_MSG_WIFI_CLOSED	= 2;
        MASTER_MSG_WIFI_CHANGED	= 3;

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
                        // arg1 equal to 1 means connected. mBtnBluetooth must already be inflated,
                        // because this dereferences it directly.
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
            @Override
            public void handleMessage(Message msg)
            {
                switch(msg.what)
                {
                    case 10:
                    {	// 접속 성공
                        stopProgress();
                    } break;

                    case 11:
                    {	// 접속 실패
                        stopProgress();

                        // Connect and drop errors offer a retry only while the master link has not
                        // ended. After the master ends, the failure is silent.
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
                        // Remote commands are applied only outside single mode and not while
                        // saving. A slave also skips them during a document change or after the
                        // master ended, while a master ignores those two flags.
                        if ((!isBroadcastSlave() || (!m_bBroadcastChange && !m_bBroadcastMasterEnd)) && !isBroadcastSingle() && !mbSaveing){
                            applyRemoteCommands();
                        }
                    } break;

                    case 201:
                    {	// slave에서 conference join completed.
                        // The mode saved before joining is restored, and then the matching drawing
                        // state is applied. Modes other than 0, 4 and 6 only restore the number.
                        // Each branch needs both the view and the engine.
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

                    // This runs after a broadcast step completes. A master with a pending change
                    // switches the document, and a slave whose master changed or ended closes. A
                    // save-and-finish also closes. Otherwise it loops back to 100 to apply queued
                    // commands.
                    case 202:
                    {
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
        mEvInterface = EvInterface.getInterface();
        mConfigurationChangeNotifier = new ConfigurationChangeNotifier();
    }

}
