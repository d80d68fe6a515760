/*
 * Hosts word-document editing on top of the shared editor activity, turning engine callbacks,
 * action-bar event ids and dialog results into calls on mEvInterface. Reading aloud runs through
 * an EvTextToSpeechHelper. onPlayTextToSpeech creates it on first use and onEndTextToSpeech
 * discards it, while mHandler carries the stop, pause and show-toolbar requests and the toolbar
 * buttons track play state in mbIsTTSPlayFlag. View options (reflow text, no-margin view, ruler,
 * memo display, spell check) are changed through the view-settings dialog, whose results arrive on
 * mDlgHandler, where reflow and no-margin are kept from being on together. Reflow is switched off
 * before saving and while broadcasting, and is switched back on when broadcasting ends.
 */
package com.privenex.polarisoffice5.word;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.baseframe.porting.EvTextToSpeechHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.ViewSettEventDlg;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.panel.EditPanelMain;

import java.util.ArrayList;

/**
 * Implements the word-editor engine listener plus two constant interfaces; many listener callbacks
 * below have empty bodies, so those engine notifications cause nothing here.
 */
public class WordEditorActivity extends EvBaseEditorActivity implements EvListener.WordEditorListener, E.EV_BOOKMARK_EDITOR_MODE, EvBaseE.EV_ETC_TYPE {

    /**
     * What-codes dispatched by mHandler.handleMessage; the three values only need to stay distinct
     * from one another.
     */
    public static final int PAUSE_TOOLBAR_TEXT_TO_SPEECH = 2;
    public static final int SHOW_TOOLBAR_TEXT_TO_SPEECH = 3;
    public static final int STOP_TOOLBAR_TEXT_TO_SPEECH = 1;

    /**
     * Created on the first play in onPlayTextToSpeech and set back to null in onEndTextToSpeech,
     * so non-null means a reading session is active; onBackPressed and the toolbar click listener
     * branch on this.
     */
    private EvTextToSpeechHelper mEvTextToSpeechHelper = null;

    /**
     * Mirrors the engine's no-margin view; refreshed from IGetViewOption each time the view dialog
     * opens and flipped only by onNomarginMode.
     */
    private boolean mbNoMargin = false;
    /**
     * True while the engine is in web (reflow) mode; onReflowText is the only writer, switching
     * between ISetWebMode and ISetPrintMode, so the flag and engine stay in step.
     */
    private boolean mbReflowText = false;
    /**
     * Snapshot taken in onStartBroadcast, telling onEndBroadcast whether reflow was switched off
     * and must be switched back on.
     */
    private boolean mLastReflowText = false;	// for remember of re-flow text status in broadcasting.
    /**
     * Set once, on the first layout message for a document with open type 1 while the visible
     * frame is shorter than the display, so the soft input mode is changed only once.
     */
    private boolean mShowImeOfNewDocument = false;

    /**
     * Copied from the toggled memo show flag in onSetMemoSetting.
     */
    public boolean mIsMemoViewMode = false;
    public MemoView mMemo_view = null;

    private NfcAdapter mNfcAdapter = null;
    private boolean mSBeamEnabled = false;

    private final int MEMO_SETTING_MODE = 0;
    private final int MEMO_CONTENT_MODE = 1;
    private final int MEMO_DIRECTION_MODE = 2;

    /**
     * Memo id reported by the engine for the current position, -1 when there is none; it is a
     * field because the delayed runnable in onShowMemoView reads it after that method has
     * returned.
     */
    private int mMemoId = -1;

    RelativeLayout mDocViewLayout = null;

    /**
     * Both memo navigation buttons call ISetMemoView with first argument 2; the last argument is 0
     * for the previous button and 1 for the next one.
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.memo_prev_btn) {
                mEvInterface.ISetMemoView(2, 0, 0);
            } else if (id == R.id.memo_next_btn) {
                mEvInterface.ISetMemoView(2, 0, 1);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set; the layout is
        // inflated before super.onCreate, and mView is used only after super.onCreate has run.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        super.onCreate(savedInstanceState);

        mView.setOnCreateContextMenuListener(this);
        mMemo_view = (MemoView) findViewById(R.id.memo_view);
        // The memo view is initialised with this activity before it is handed to the main layout.
        mMemo_view.init(this);

        if (mMainLinearLayout != null) {
            mMainLinearLayout.setMemoView(this, mMemo_view);
        }
        mView.requestFocus();
        mView.requestFocusFromTouch();
    }

    @Override
    protected void onDestroy() {
        // Releases the memo view, then drops every pending mHandler message so no queued stop,
        // pause or show-toolbar request runs on a destroyed activity, and clears the helper's own
        // queued messages before base teardown.
        if (mMemo_view != null) {
            mMemo_view.finallizeMemoView();
            mMemo_view = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mEvTextToSpeechHelper != null) {
            mEvTextToSpeechHelper.removeAllMessage();
        }
        super.onDestroy();

    }

    @Override
    public void OnLoadComplete(int bBookmarkExsit) {
    }

    @Override
    public void setEvListener() {
        // Registers this activity in the first three listener slots and leaves the other three
        // null.
        if (mEvInterface != null)
            mEvInterface.ISetListener(this, this, this, null, null, null);
    }

    @Override
    protected void NewDocumentMode() {
    }

    @Override
    public void onLocaleChange(int nLocale) {
        super.onLocaleChange(nLocale);
        if (mMemo_view != null)
            mMemo_view.onLocaleChanged();
    }

    @Override
    public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param) {
        super.OnObjectPoints(param);
    }

    @Override
    public void OnInsertTableMode() {
    }

    @Override
    public void OnIMEInsertMode() {
    }

    @Override
    public void OnWordCellInsertMode() {
    }

    @Override
    public void OnWordCellDeleteMode() {
    }

    @Override
    public void OnWordInsertStringMode() {
    }

    @Override
    public void OnWordOneSelectCellMode() {
    }

    @Override
    public void OnWordMultiSelectCellMode() {
    }

    @Override
    public void OnWordPageLayout() {
    }

    @Override
    public void OnWordMemoViewMode(String strMemo, int nExistDirection) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK results are handled per request code: 39 comes from onHeaderFooter, 8
        // from onInsertBookmarkActivity, and 5 shows the disposable IME.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 39: {
                    onResultHeaderFooter(data);
                    break;
                }
                case 5: {
                    ImmManager.showDisposableIme(this);
                    break;
                }
                case 8: {
                    onResultInsertBookmarkActivity(data);
                    break;
                }
            }
        }
        // Request code 18 re-shows the main action bar for any result code, including a cancel.
        if (requestCode == 18) {
            mMainActionBar.show();
        }
    }



    /**
     * Inserts a reference note of the given type (the layout dialog passes 0 or 3) with -1 as the
     * second argument, then clears the screen view's editable state.
     */
    private void OnRefNote(int nType) {
        mEvInterface.ISetRefNote(nType, -1);
        getScreenView().clearEditable();
    }

    /**
     * Starts the header/footer dialog with request code 39, which onActivityResult routes to
     * onResultHeaderFooter.
     */
    public void onHeaderFooter() {
        Intent headerFooterOptionIntent = new Intent(this,HeaderFooterActivity.class);
        headerFooterOptionIntent.putExtra("INTCMD", getInternalCmdType());
        startActivityForResult(headerFooterOptionIntent, 39);
    }

    private void onResultHeaderFooter(Intent data) {
        EV.CARET_INFO caretInfo = mEvInterface.IGetCaretInfo_Editor();
        // The keyboard comes back 100 ms after the dialog closes, and only for a plain caret
        // (bCaret 1) in edit mode.
        if(caretInfo.bCaret == 1 && IsViewerMode() == false)
        {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(mView != null)
                    {
                        EvUtil.showIme(mView);
                    }
                }
            }, 100);
        }
    }

    /**
     * The bookmark dialog receives bookmarkState telling it whether inserting is possible; with no
     * engine or in viewer mode this is always false.
     */
    private void onInsertBookmarkActivity() {
        boolean bInsertBookmark = false;

        if(mEvInterface != null && IsViewerMode() == false)
        {
            bInsertBookmark = isBookmarkInsertStatus();
        }

        Intent bookmarkIntent = new Intent(this, BookmarkActivity.class);

        bookmarkIntent.putExtra("bookmarkState", bInsertBookmark);
        bookmarkIntent.putExtra("INTCMD",getInternalCmdType());
        startActivityForResult(bookmarkIntent, 8);
    }

    /**
     * Decides whether the caret or the selection is on screen. displayRect is the view's visible
     * area moved to the origin, so it uses the same view coordinates as the caret. Caret mode 1
     * needs the caret point inside it; modes 2 and 3 need object control type 3 plus vertical
     * overlap with the selection; every other mode gives false.
     */
    private boolean isBookmarkInsertStatus() {
        boolean result = true;
        EV.CARET_INFO caretInfo;
        Rect displayRect = new Rect();
        mView.getGlobalVisibleRect(displayRect);
        // offsetTo keeps width and height but drops the on-screen position, e.g. a visible rect at
        // (0,120)-(1080,1920) becomes (0,0)-(1080,1800).
        displayRect.offsetTo(0, 0);

        caretInfo = mEvInterface.IGetCaretInfo_Editor();
        int nCaretMode = caretInfo.bCaret;
        if (nCaretMode == 1) {
            if (!displayRect.contains(caretInfo.nX, caretInfo.nY)) {
                result = false;
            }
            return result;
        } else if ((nCaretMode == 2)
                || (nCaretMode == 3)) {
            result = false;
            if (mView.GetObjCtrlType() == 3) {
            EvObjectProc.OBJECT_INFO objInfo;
            objInfo = mView.GetObjectInfo();

            // The band spans the full width, so only vertical overlap counts: with a visible
            // height of 1800, a selection from y 1700 to 2100 overlaps and gives true, while one
            // from 1900 to 2200 gives false.
            Rect markingRect = new Rect(0, objInfo.startRangePoint.y, displayRect.right, objInfo.endRangePoint.y);
            // intersect changes displayRect in place, which does not matter because displayRect is
            // not read afterwards.
            if (displayRect.intersect(markingRect))
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Opens the page layout dialog with request code 33, passing the internal command type like
     * the other dialogs.
     */
    private void onPageLayoutActivity() {
        Intent columnsIntent = new Intent(WordEditorActivity.this, PageLayoutActivity.class);
        columnsIntent.putExtra("INTCMD",getInternalCmdType());
        startActivityForResult(columnsIntent, 33);
    }

    /**
     * Only bookmark mode 1 is forwarded to the engine with the returned name; any other mode,
     * including the -1 default when the extra is missing, is ignored. The extra keys must match
     * the ones the bookmark activity puts in its result.
     */
    private void onResultInsertBookmarkActivity(Intent data) {
        int bookmarkMode = data.getIntExtra("BOOKMARKMODE", -1);
        String strBookmark = data.getStringExtra("BOOKMAKRNAME");
        switch (bookmarkMode) {
            case 1: {
                mEvInterface.IBookmarkEditor(bookmarkMode, strBookmark);
                break;
            }
        }
    }

    /**
     * Every reflow change in this class goes through this toggle, so callers that need a
     * particular state check mbReflowText first.
     */
    public void onReflowText() {
        if (mbReflowText) {
            mbReflowText = false;
            mEvInterface.ISetPrintMode();
        } else {
            mbReflowText = true;
            mEvInterface.ISetWebMode();
        }
    }

    @Override
    public boolean getReflowText() {
        return mbReflowText;
    }

    public EvTextToSpeechHelper getEvTextToSpeechHelper() {
        return mEvTextToSpeechHelper;
    }

    public Boolean hasComments() {
        return mEvInterface.IHasDocComments();
    }

    /**
     * Uses memo command 0 to obtain the current memo data, inverts bShow, writes it back with
     * command 1, and keeps the new value in mIsMemoViewMode.
     */
    public void onSetMemoSetting() {
        EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
        mEvInterface.IMemoCommand(0, memo);
        memo.bShow = !memo.bShow;
        mEvInterface.IMemoCommand(1, memo);
        mIsMemoViewMode = memo.bShow;
    }

    /**
     * Any visible memo is hidden first, then memo command 7 fills memoCmdData, whose nMemoId
     * decides what is shown; -1 shows nothing. In landscape the keyboard is hidden and the memo
     * appears 300 ms later; in portrait it appears at once. In both cases the memo gets the
     * keyboard only in edit mode.
     */
    private void onShowMemoView() {
        onHideMemoView();
        EV.MEMO_CMD_DATA memoCmdData = mEvInterface.getMemoCmdData();
        mEvInterface.IMemoCommand(7, memoCmdData);

        mMemoId = memoCmdData.nMemoId;

        if (mMemoId != -1) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                EvUtil.hideIme(this, mView.getWindowToken());
                Handler delayHandler = new Handler();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMemo_view.show();
                        mMemo_view.setActiveMemoId(mMemoId);

                        if (IsViewerMode() == false)
                            EvUtil.showIme(mMemo_view);
                    }
                }, 300);
            } else {
                mMemo_view.show();
                mMemo_view.setActiveMemoId(mMemoId);

                if (IsViewerMode() == false)
                    EvUtil.showIme(mMemo_view);
            }
        }
    }

    /**
     * Returns whether a memo was actually hidden; onBackPressed uses this to consume the back key.
     */
    private boolean onHideMemoView() {
        boolean result = false;
        if (mMemo_view.isShown()) {
            mMemo_view.hide();
            result = true;
        }
        return result;
    }

    @Override
    public void OnTimerStart() {
    }

    @Override
    public void OnTimerStop() {
    }

    /**
     * The engine passes each string to speak; a null string marks the end, which posts STOP so
     * onEndTextToSpeech runs from mHandler on a later pass of the message loop.
     */
    @Override
    public void OnTextToSpeachString(String strTTS) {
        if (mEvTextToSpeechHelper != null) {
            mEvTextToSpeechHelper.speechString(strTTS);
            if (strTTS == null) {
                mHandler.sendEmptyMessage(STOP_TOOLBAR_TEXT_TO_SPEECH);
            }
        }
    }

    /**
     * Created during field initialisation without a Looper argument, so it binds to the thread
     * that constructs the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_TOOLBAR_TEXT_TO_SPEECH:
                    onEndTextToSpeech();
                    break;
                case PAUSE_TOOLBAR_TEXT_TO_SPEECH:
                    onPauseTextToSpeech();
                    break;
                case SHOW_TOOLBAR_TEXT_TO_SPEECH:
                    onInitTTSToolbar();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing until onInitTTSToolbar has looked the buttons up; when enabling, the icon
     * follows mbIsTTSPlayFlag, a pause icon while playing and a play icon while paused.
     */
    public void enableTTSToolbar(boolean bEnable) {
        if (mTTS_play_pause != null) {
            if (bEnable) {
                if (mbIsTTSPlayFlag)
                {
                    mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
                } else {
                    mTTS_play_pause.setImageResource(R.drawable.btn_tts_play);
                }
                mTTS_play_pause.setEnabled(true);
                mTTS_Prev.setEnabled(true);
                mTTS_Next.setEnabled(true);
            } else {
                mTTS_play_pause.setEnabled(false);
                mTTS_Prev.setEnabled(false);
                mTTS_Next.setEnabled(false);
            }
        }
    }

    /**
     * bMore true reads from the selection or focus (selected title, focus mode), false reads the
     * whole document. The helper is created lazily, and on creation view mode 1 is set unless
     * reflow is on. The action bars are then swapped and the view enters action mode 3.
     */
    private void onPlayTextToSpeech(boolean bMore) {
        // Only for the vendor string "FT03", reading a selection also hides the keyboard in edit
        // mode and closes an open memo.
        if (CMModelDefine.S.CURRENT_VENDOR().equals("FT03") == true) {
            if (bMore && !IsViewerMode()) {
                getScreenView().onShowIme(false);
            }
            if (bMore && ((mMemo_view != null) && mMemo_view.isShown()))	// 메모 띄운 상태면 닫기
                onHideMemoView();
        }
        // The toolbar is shown through mHandler 10 ms later instead of directly.
        mHandler.sendEmptyMessageDelayed(SHOW_TOOLBAR_TEXT_TO_SPEECH, 10);

        if (mEvTextToSpeechHelper == null) {
            mEvTextToSpeechHelper = new EvTextToSpeechHelper(this);
            if (!mbReflowText)
                mEvInterface.ISetViewMode(1);
        }

        EV.CARET_INFO caretInfo = null;
        caretInfo = mEvInterface.IGetCaretInfo_Editor();
        int nCaretMode = caretInfo.bCaret;
        if (bMore == true) {
            mActionTitleBar.setTitle(R.string.te_tts_title_selected);
            mEvTextToSpeechHelper.setFocusMode(true);

            if (nCaretMode == 2)
                mEvTextToSpeechHelper.initializeFocusTTS(true);
        }

        // Caret mode 2 and any mode other than 1 or 3 call ICaretMark(4, 0); caret modes 1 and 3
        // leave the caret as it is.
        if (nCaretMode == 2) {
            mEvInterface.ICaretMark(4, 0);
        } else if ((nCaretMode == 1) || (nCaretMode == 3) || (nCaretMode == 2)) {
        } else {
            mEvInterface.ICaretMark(4, 0);
        }
        if (bMore == false) {
            mActionTitleBar.setTitle(R.string.dm_tts);
            mEvTextToSpeechHelper.initializeWholeTTS(false);
        }
        mMainActionBar.hide();
        mActionTitleBar.setEvent(7);
        mActionTitleBar.show();
        // Action mode 3 marks an active reading session; the play and pause buttons, onStop and
        // layout message 5 all test for it.
        mView.setActionMode(3);
    }

    /**
     * Finalizes and drops the helper, then restores the main action bar, hides the toolbar and
     * puts the view back in action mode 0.
     */
    public void onEndTextToSpeech() {
        if (mEvTextToSpeechHelper != null) {
            mEvTextToSpeechHelper.finalizeSpeech();
            mEvTextToSpeechHelper = null;
        }
        mActionTitleBar.hide();
        if (mMainActionBar != null)
            mMainActionBar.show();
        onHideTTSToolbar();
        mView.setActionMode(0);
    }

    /**
     * Reached through the PAUSE message that onPauseTTS posts after pausing the helper.
     */
    public void onPauseTextToSpeech() {
        if (mEvTextToSpeechHelper != null) {
            mEvTextToSpeechHelper.stop(true);
        }
    }

    // tts toolbar
    private View mTTSBar = null;
    private ImageView mTTS_Prev = null;
    private ImageView mTTS_Next = null;
    private ImageView mTTS_play_pause = null;
    /**
     * True means playing; it is reset to true whenever the toolbar becomes visible and whenever
     * prev or next is pressed.
     */
    boolean mbIsTTSPlayFlag = true; // TTS 재생버튼 클릭 초기값 - true
    /**
     * Returning false leaves every key event to the views' default handling.
     */
    private View.OnKeyListener mTTSToolbarKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    };

    /**
     * For create tts toolbar
     */
    private void onInitTTSToolbar() {
        // The views are looked up and their listeners attached only once; later calls reuse them.
        if (mTTSBar == null) {
            mTTSBar = (View) findViewById(R.id.tts_bar);
            mTTS_Prev = (ImageView) findViewById(R.id.tts_prev);
            mTTS_Prev.setOnClickListener(mTTSToolbarClickListener);
            mTTS_Prev.setOnKeyListener(mTTSToolbarKeyListener);
            mTTS_Prev.setOnLongClickListener(mTTSToolbarLongClickListener);

            mTTS_play_pause = (ImageView) findViewById(R.id.tts_playpause);
            mTTS_play_pause.setOnClickListener(mTTSToolbarClickListener);
            mTTS_play_pause.setOnKeyListener(mTTSToolbarKeyListener);
            mTTS_play_pause.setOnLongClickListener(mTTSToolbarLongClickListener);

            mTTS_Next = (ImageView) findViewById(R.id.tts_next);
            mTTS_Next.setOnClickListener(mTTSToolbarClickListener);
            mTTS_Next.setOnKeyListener(mTTSToolbarKeyListener);
            mTTS_Next.setOnLongClickListener(mTTSToolbarLongClickListener);
        }

        // Only a hidden toolbar is reset to the playing state with a pause icon; an already
        // visible one keeps its current state.
        if (mTTSBar.getVisibility() == View.GONE) {
            mbIsTTSPlayFlag = true;
            mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
            mTTSBar.setVisibility(View.VISIBLE);
        }
    }

    public boolean getTTSToolbarPlayFlag() {
        return mbIsTTSPlayFlag;
    }

    /**
     * Clicks are ignored when no reading session exists. Play/pause toggles according to
     * mbIsTTSPlayFlag, while prev and next first force the playing state and icon and then move
     * one line.
     */
    private View.OnClickListener mTTSToolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEvTextToSpeechHelper == null)
                return;

            switch (v.getId()) {
                case R.id.tts_playpause:
                    if (mbIsTTSPlayFlag)
                        onPauseTTSButton();
                    else
                        onPlayTTSButton();
                    break;
                case R.id.tts_prev:
                    mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
                    mbIsTTSPlayFlag = true;
                    onPrevLineTTS();
                    break;
                case R.id.tts_next:
                    mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
                    mbIsTTSPlayFlag = true;
                    onNextLineTTS();
                    break;
            }
        }
    };

    /**
     * The long-press tooltip for play/pause names the action the button would take now: pause
     * while playing, start while paused.
     */
    private View.OnLongClickListener mTTSToolbarLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.tts_prev:
                    Utils.showTTSbarToolTip(WordEditorActivity.this, mTTSBar, v, R.string.cm_btn_tts_previous);
                    return true;
                case R.id.tts_next:
                    Utils.showTTSbarToolTip(WordEditorActivity.this, mTTSBar, v, R.string.cm_btn_tts_next);
                    return true;
                case R.id.tts_playpause:
                    if (mbIsTTSPlayFlag)
                        Utils.showTTSbarToolTip(WordEditorActivity.this, mTTSBar, v, R.string.cm_btn_tts_pause);
                    else
                        Utils.showTTSbarToolTip(WordEditorActivity.this, mTTSBar, v, R.string.cm_btn_tts_start);
                    return true;
            }
            return false;
        }
    };

    /**
     * For hide tts toolbar
     */
    private void onHideTTSToolbar() {
        // Hides the toolbar only when it is currently visible.
        if (mTTSBar.getVisibility() == View.VISIBLE) {
            mTTSBar.setVisibility(View.GONE);
        }
    }

    private void onNextLineTTS() {
        if (mEvTextToSpeechHelper != null) {
            mEvTextToSpeechHelper.nextLine();
        }
    }

    private void onPrevLineTTS() {
        if (mEvTextToSpeechHelper != null) {
            mEvTextToSpeechHelper.prevLine();
        }
    }

    /**
     * Acts only in action mode 3, so a click outside a reading session changes neither the icon
     * nor the flag.
     */
    public void onPauseTTSButton() {
        if(mView.getActionMode() == 3) {
            mTTS_play_pause.setImageResource(R.drawable.btn_tts_play);
            mbIsTTSPlayFlag = false;
            onPauseTTS();
        }
    }

    /**
     * Pauses the helper at once, then posts PAUSE so stop(true) follows from mHandler.
     */
    private void onPauseTTS() {
        if (mEvTextToSpeechHelper != null) {
            mEvTextToSpeechHelper.pause();
        }
        mHandler.sendEmptyMessage(PAUSE_TOOLBAR_TEXT_TO_SPEECH);
    }

    public void onPlayTTSButton() {
        if(mView.getActionMode() == 3) {
            mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
            mbIsTTSPlayFlag = true;
            onResumeTTS();
        }
    }

    private void onResumeTTS() {
        if (mEvTextToSpeechHelper != null) {
            mEvTextToSpeechHelper.resume();
        }
    }

    /**
     * Toggles play and pause like the toolbar button, based on mbIsTTSPlayFlag.
     */
    public void headsetHook() {
        if (mbIsTTSPlayFlag) {
            onPauseTTSButton();
        } else {
            onPlayTTSButton();
        }
    }

    /**
     * Returns 1 for the messages handled in this switch, some of which also call the base class;
     * any other message returns the base class result.
     */
    @Override
    public int ActivityMsgProc(int msg, int param1, int param2, int param3, int param4, Object pObject) {
        switch (msg) {
            // Ignored while the free-draw bar is visible. When dictionary search is enabled, the
            // first message creates the panel and later ones give it the main action bar height.
            case 3:
                if (mFreeDrawBar != null && mFreeDrawBar.getVisibility() == View.VISIBLE) {
                    break;
                }
                if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this)) {
                    if (m_DictionaryPanel == null) {
                        m_DictionaryPanel = new DictionaryPanelMain(this);
                        break;
                    }
                    if (mMainActionBar != null) {
                        m_DictionaryPanel.setActionbarHeight(mMainActionBar.getHeight());
                    }
                    break;
                }
                if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this)) {
                    m_DictionaryPanel.startService(this);
                }
                break;

            // Closes any open action-bar panel, noting the keyboard-to-panel switch when one was
            // closed, and dismisses an open popup menu before the base handling.
            case 9:
                if (mMainActionBar != null) {
                    if (mMainActionBar.hidePanel()) {
                        getScreenView().setChangekeyboradtoPanel(true);
                    }

                    if (getScreenView().mGestureProc.mPopupMenu.isShowing()) {
                        getScreenView().mGestureProc.mPopupMenu.dismissAll();
                    }
                }

                super.ActivityMsgProc(msg, param1, param2, param3, param4, pObject);
                break;

            // A visible frame whose bottom differs from the display height means part of the
            // window is covered; for open type 1 the soft input mode is then set once. During
            // reading without reflow, view mode 1 is applied again.
            case 5:
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                if ((mView.GetOpenType() == 1) && (mShowImeOfNewDocument == false) && (rect.bottom != display.getHeight())) {
                    mShowImeOfNewDocument = true;
                    getWindow().setSoftInputMode(531);
                }
                if ((mView.getActionMode() == 3) && (mbReflowText == false)) {
                    mEvInterface.ISetViewMode(1);
                }
                super.ActivityMsgProc(msg, param1, param2, param3, param4, pObject);
                break;

            case 42:
                onPlayTextToSpeech(true);
                break;

            case 15:
                onShowMemoView();
                break;

            case 54:
                onHideMemoView();
                break;

            // Forwarded to the base class only when param1 is 0; any other value is swallowed with
            // result 1.
            case 41:
                if (param1 == 0) {
                    super.ActivityMsgProc(msg, param1, param2, param3, param4, pObject);
                }
                break;

            // Only outside landscape: in free-draw or table-draw mode focus moves to the title
            // bar; otherwise, unless find/replace is active, the view loses focus, and the method
            // returns 1 early when there is no main action bar.
            case 49:
                if (getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
                    if (isFreeDrawMode()) {
                        mActionTitleBar.setFocus();
                        mView.requestLayout();
                        mView.clearFocus();
                    } else if (isTableDrawMode()) {
                        mActionTitleBar.setFocus();
                        mView.requestLayout();
                        mView.clearFocus();
                    } else if (isFindReplaceMode() == false) {
                        if (mMainActionBar == null)
                            return 1;

                        mView.requestLayout();
                        mView.clearFocus();
                    }
                }
                break;

            // param1/param2 are the old width/height and param3/param4 the new ones. For example
            // 1080x1920 to 1920x1080 changes portrait to landscape and ends reading in reflow
            // mode, while 1080x1920 to 1080x1800 does not.
            case 12:
                if ((mEvTextToSpeechHelper != null) && (mbReflowText == true)) {
                    boolean bBeforeLandScape = false;
                    boolean bAfterLandScape = false;
                    if (param1 > param2) {
                        bBeforeLandScape = true;
                    }
                    if (param3 > param4) {
                        bAfterLandScape = true;
                    }
                    if (bBeforeLandScape != bAfterLandScape) {
                        onEndTextToSpeech();
                    }
                }

                super.ActivityMsgProc(msg, param1, param2, param3, param4, pObject);
                break;
            default:
                return super.ActivityMsgProc(msg, param1, param2, param3, param4, pObject);
        }
        return 1;
    }

    /**
     * Back first ends reading, then dismisses an open popup menu, then hides a visible memo; only
     * when none of these applies does the default back handling run.
     */
    @Override
    public void onBackPressed() {
        if (mEvTextToSpeechHelper != null) {
            onEndTextToSpeech();
        } else {
            if (getScreenView().mGestureProc.mPopupMenu.isShowing()) {
                getScreenView().mGestureProc.mPopupMenu.dismissAll();
            } else {
                if (!onHideMemoView()) {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Reading ends on stop only while the screen is still on, so turning the screen off leaves
        // an active session running.
        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if ((mgr.isScreenOn()) && (mView.getActionMode() == 3))
            onEndTextToSpeech();

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClickActionBar(int nViewId) {
        super.onClickActionBar(nViewId);
        /* 메모 활성화 상태로 변경된 경우 처리를 위해 Action Bar 클릭 시. 메모 비활성화 시킨다.*/
        onHideMemoView();

    }

    /**
     * Maps action-bar event ids to actions and passes unknown ids to the base class; mDlgHandler
     * also calls this method with 8, 16 and 97.
     */
    @Override
    public void OnActionBarEvent(int eEventType) {
        switch (eEventType) {
            case 6:
                mEvInterface.ISetViewMode(1);
                break;
            case 7:
                onPlayTextToSpeech(false);
                break;
            case 52: {
                onInsertBookmarkActivity();
                break;
            }
            case 8: {
                onSetMemoSetting();
                break;
            }
            case 97:
                onShowRulerBar();
                break;
            case 9:
                onPageLayoutActivity();
                break;
            case 56:
                onReflowText();
                break;

            case 16: {
                // The hyperlink dialog opens only when the hyperlink feature is enabled; otherwise
                // event 16 does nothing.
                if (CMModelDefine.B.USE_HYPERLINK() == true) {
                    OnInsertHyperlinkActivity("edit");
                }
                break;
            }
            case 65:
                onEndTextToSpeech();
                break;
            case 119:
                onOpenViewDlg();
                break;
            case 131:
                onOpenLayoutDlg();
                break;
            default:
                super.OnActionBarEvent(eEventType);
                break;
        }
    }


    @Override
    protected void SaveDocument(String strSaveFile) {

        // Reflow is switched back to print mode before the base save and is not switched on again
        // afterwards.
        if (mbReflowText == true) {
            onReflowText();
        }

        super.SaveDocument(strSaveFile);
    }

    @Override
    public void OnSaveAsDocument(String newPath, boolean bSavePendraw)
    {
        // As in SaveDocument, reflow is switched off before save-as and stays off.
        if (mbReflowText == true) {
            onReflowText();
        }

        super.OnSaveAsDocument(newPath, bSavePendraw);
    }

    @Override
    public void OnTotalLoadComplete() {
        super.OnTotalLoadComplete();
        // Once loading is complete, an already open view dialog gets its reflow item enabled.
        onUpdateViewDlg();
    }

    @Override
    public void OnPaperLayoutMode() {
        // Dismisses progress dialog 44 after a 700 ms delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                DlgFactory.getInstance().dismisProgress(WordEditorActivity.this, 44);
            }
        }, 700);
    }

    /*
     * 현재 상태에 따른 외부 연동 메뉴 활성/비활성 화를 판단한다.
     */
    private boolean checkEnable(int event) {
        // For event 1 (bookmark item) the result is false for object type 3 without hyperlink
        // info, and otherwise needs existing bookmarks or an on-screen caret or selection. It is
        // then true for object types 5, 6, 7 or 18, or for types 0 and 3 with caret mode 1 to 3.
        // For example, no bookmarks, an on-screen caret in mode 1 and type 0 give true. Event 4
        // requires vendor "FT03", the hyperlink feature and hyperlink info.
        boolean result = false;
        EV.CARET_INFO caretInfo;
        switch(event){
            case 1:
                caretInfo = mEvInterface.IGetCaretInfo_Editor();
                int nCaretMode = caretInfo.bCaret;
                int ObjType = getScreenView().GetObjCtrlType();
                if(3 == ObjType && false == mEvInterface.IGetHyperLinkInfo_Enable()) {
                    break;
                }
                int nRet = mEvInterface.IGetBookmarkCount_Editor();
                if(nRet != 0 || ((nCaretMode == 1 || nCaretMode == 2 || nCaretMode == 3) && isBookmarkInsertStatus()))
                {
                    if ((5 == ObjType)
                            || (7 == ObjType)
                            || (6 == ObjType)
                            || (18 == ObjType)) {
                        result = true;
                        break;
                    }

                    if (((0 == ObjType) || (3 == ObjType)) &&
                            ((nCaretMode == 1) || (nCaretMode == 3) || (nCaretMode == 2))) {
                        result = true;
                        break;
                    }
                }
                break;
            case 4:
                if (CMModelDefine.S.CURRENT_VENDOR().equals("FT03") && CMModelDefine.B.USE_HYPERLINK()) {
                    if(mEvInterface.IGetHyperLinkInfo_Enable())
                        result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Builds the layout dialog's enable flags by item index: 0 is always on, 1 is the bookmark
     * check, 2 and 3 share the note flag, and 4 exists only for vendor "FT03". These indices match
     * the arg1 values handled by mDlgHandler case 49.
     */
    private void onOpenLayoutDlg() {
        ArrayList<Boolean> data;

        if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03") == true){
            // The capacity only presizes the list; the entries are added by index in order 0 to 4.
            data = new ArrayList<Boolean>(5);
        }else{
            data = new ArrayList<Boolean>(4);
        }

        data.add(0, true);
        data.add(1, checkEnable(1));

        boolean canNote;
        EV.CARET_INFO caretInfo = mEvInterface.IGetCaretInfo_Editor();
        long editStatus = mEvInterface.IGetEditStauts_Editor();

        // Notes are allowed only when edit status bit 0x10000000 is set and the caret mode is 1 or
        // 2.
        if((editStatus & 0x10000000L)!=0 && (caretInfo.bCaret == 1 || caretInfo.bCaret==2)){
            canNote = true;
        }
        else{
            canNote = false;
        }
        data.add(2, canNote);
        data.add(3, canNote);

        if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03") == true){
            if(CMModelDefine.B.USE_HYPERLINK()) {
                data.add(4, checkEnable(4));
            } else {
                data.add(4, false);
            }
        }

        DlgFactory
                .getInstance()
                .createLayoutDlg(this, 49, data)
                .setEventHandler(mDlgHandler)
                .show();
    }

    /**
     * Kept so onUpdateViewDlg can enable the reflow item in a dialog that is already open when
     * loading completes.
     */
    private ViewSettEventDlg mDialog = null;

    /**
     * Seeds each checkbox from the current state. The reflow item is enabled only once total
     * loading has finished, and view option 4 counts as no-margin view.
     */
    private void onOpenViewDlg() {
        mDialog = DlgFactory.getInstance().createViewSettDlg(this, 47);

        //메모보기
        EV.MEMO_CMD_DATA memo;
        memo = mEvInterface.getMemoCmdData();
        memo.clear();
        mEvInterface.IMemoCommand(0, memo);
        mDialog.setDefaultChecked("MEMO", memo.bShow);

        mDialog.setDefaultEnable("REFLOW_TEXT", mMainActionBar.getTotalLoadState());

        //여백없는 보기
        int nViewType = mEvInterface.IGetViewOption();
        if(nViewType == 4)
            mbNoMargin = true;
        else
            mbNoMargin = false;
        mDialog.setDefaultChecked("NO_MARGIN_VIEW", mbNoMargin);

        //지정된 너비에 맞춤
        mDialog.setDefaultChecked("REFLOW_TEXT", mbReflowText);

        //스펠링 검사
        mDialog.setDefaultChecked("SPELL_CHECK", mbSpellCheck);

        //눈금자
        mDialog.setDefaultChecked("RULER", mRulerView.isShown());
        mDialog.setEventHandler(mDlgHandler);
        mDialog.show();
    }

    /**
     * Receives results from both dialogs: what 49 from the layout dialog, with arg1 selecting the
     * item, and what 47 from the view-settings dialog, with checkbox states in the bundle.
     */
    private Handler mDlgHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 49:
                {
                    switch(msg.arg1)
                    {
                        case 0:
                        {
                            onHeaderFooter();

                            break;
                        }
                        case 1:
                        {
                            onInsertBookmarkActivity();
                            break;
                        }
                        case 4:
                        {
                            if (CMModelDefine.S.CURRENT_VENDOR().equals("FT03") == true) {
                                if (CMModelDefine.B.USE_HYPERLINK() == true) {
                                    // For vendor "FT03" with hyperlinks enabled, the hyperlink
                                    // item reuses action-bar event 16.
                                    OnActionBarEvent(16);
                                }
                            }
                            break;
                        }
                        case 2:
                            OnRefNote(0);
                            break;

                        case 3:
                            OnRefNote(3);
                            break;
                    }

                    break;
                }
                case 47:
                {
                    Bundle bundle = msg.getData();
                    Boolean isMemoViewChecked = (Boolean) bundle.get("MEMO");
                    Boolean isRulerChecked = (Boolean) bundle.get("RULER");
                    Boolean isSpellChecked = (Boolean) bundle.get("SPELL_CHECK");
                    Boolean isNoMarginChecked = (Boolean) bundle.get("NO_MARGIN_VIEW");
                    Boolean isReflowTextChecked = (Boolean) bundle.get("REFLOW_TEXT");
                    // Each checkbox is compared with the current state, and only differences
                    // toggle anything; a missing key gives null and is skipped.
                    if (isMemoViewChecked != null) {
                        EV.MEMO_CMD_DATA memo;
                        memo = mEvInterface.getMemoCmdData();
                        memo.clear();
                        mEvInterface.IMemoCommand(0, memo);
                        // A memo mismatch goes through event 8, which runs onSetMemoSetting.
                        if(memo.bShow != isMemoViewChecked)
                            OnActionBarEvent(8);
                    }

                    // No-margin and reflow are kept apart: turning one on first turns the other
                    // off. For example, with reflow on, checking no-margin and unchecking reflow
                    // turns reflow off here, so the reflow check below finds false equal to false
                    // and does nothing.
                    if ((isNoMarginChecked != null) && (mbNoMargin != isNoMarginChecked)) {
                        if ((isNoMarginChecked) && (mbReflowText))
                            onReflowText();

                        onNomarginMode();
                    }

                    if ((isReflowTextChecked != null) && (mbReflowText != isReflowTextChecked)) {
                        if ((isReflowTextChecked) && (mbNoMargin))
                            onNomarginMode();

                        onReflowText();
                    }

                    if ((isSpellChecked != null) && (mbSpellCheck != isSpellChecked))
                        onSpellCheck();

                    // The ruler toggle goes through event 97, which runs onShowRulerBar.
                    if ((isRulerChecked != null) && (mRulerView.isShown() != isRulerChecked)) {
                        OnActionBarEvent(97);
                    }
                    break;
                }
            }
        }
    };

    private void onUpdateViewDlg() {
        if(mDialog != null) {
            mDialog.setEnableItem("REFLOW_TEXT");
        }
    }

    @Override
    public Bitmap OnGetRulerbarBitmap(int w, int h) {
        // Gives null when there is no ruler view.
        return mRulerView != null ? mRulerView.OnGetRulerbarBitmap(w, h) : null;
    }

    /**
     * Toggles the ruler and its ruler mode; while no-margin view is on, the ruler cannot be shown.
     */
    private void onShowRulerBar() {
        if (mRulerView != null) {
            if (mRulerView.isShown()) {
                mRulerView.hide();
                mRulerView.setRulerMode(false);
            } else {
                if(!mbNoMargin) {
                    mRulerView.show();
                    mRulerView.setRulerMode(true);
                }
            }
        }
    }

    /**
     * While ruler mode is on, the ruler is hidden on entering no-margin view and shown again on
     * leaving it; the engine is toggled last through the interface singleton.
     */
    private void onNomarginMode() {
        mbNoMargin = !mbNoMargin;

        if( mRulerView != null && mRulerView.isRulerMode() )
        {
            if(mbNoMargin)
                mRulerView.hide();
            else
                mRulerView.show();
        }
        EvInterface.getInterface().INoMarginView();
    }

    @Override
    public void onChangeScreen(int nType) {
        // Applies only in ruler mode: type 1 shows the ruler, and other types hide it while the
        // edit panel is open and show it when the panel is closed; with no panel nothing changes.
        if ( mRulerView != null && mRulerView.isRulerMode() )
        {
            if ( nType == 1 ) {
                mRulerView.show();
            }
            else {
                EditPanelMain pane = mMainActionBar.getPanelMain();

                if ( pane != null ) {
                    if ( pane.isShown() ) {
                        mRulerView.hide();
                    }
                    else {
                        mRulerView.show();
                    }
                }
            }
        }

        super.onChangeScreen(nType);
    }


    @Override
    public void onRefNote(int nRefType) {
        // After note types 0 or 3 the keyboard is shown 200 ms later.
        if(nRefType == 0 || nRefType == 3 ) {
            Handler hanlder = new Handler();
            if(hanlder != null) {
                hanlder.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mView.onShowIme(true);
                    }
                }, 200);
            }
        }
    }

    /**
     * Fetched from the engine on the first OnHeaderFooterOption call, edited in place and sent by
     * OnHeaderFooterOptionApply. Nothing in this class clears it, so later edits start from the
     * cached values.
     */
    private EV.HeaderFooterOption mHeaderFooterOption = null;

    /**
     * Action ids 281 and 288 store booleans, while 289 and 290 store 1 for true and 0 for false;
     * any other id changes nothing.
     */
    public void OnHeaderFooterOption(int actionEvent, boolean value) {
        if(mHeaderFooterOption == null) {
            mHeaderFooterOption = mEvInterface.IGetHeaderFooterOption();
        }

        switch(actionEvent)	{
            case 281:
                mHeaderFooterOption.a_diffFirstPage = value;
                break;

            case 288:
                mHeaderFooterOption.a_diffOddEvenPages = value;
                break;

            case 289:
                mHeaderFooterOption.a_linkToPrevHeader = value == false ? 0 : 1;
                break;

            case 290:
                mHeaderFooterOption.a_linkToPrevFooter = value == false ? 0 : 1;
                break;
        }
    }

    public void OnHeaderFooterOptionApply() {
        // Apply does nothing until at least one option has been set.
        if(mHeaderFooterOption != null) {
            mEvInterface.ISetHeaderFooterOption(mHeaderFooterOption.a_linkToPrevHeader, mHeaderFooterOption.a_linkToPrevFooter,
                    mHeaderFooterOption.a_diffFirstPage, mHeaderFooterOption.a_diffOddEvenPages);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        if(getMainActionBar()!=null)
        {
            // In landscape the main action bar is hidden while a memo or the edit panel is showing
            // and shown otherwise; find/replace mode hides it in either orientation.
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && (mMemo_view != null && mMemo_view.isShown() || getMainActionBar().getPanelMain() != null && getMainActionBar().getPanelMain().isShown()))
            {
                getMainActionBar().hide();
            }
            else
            {
                getMainActionBar().show();
            }

            if(isFindReplaceMode())
            {
                getMainActionBar().hide();
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStartBroadcast() {
        // Reflow is recorded and then turned off for broadcasting. onEndBroadcast toggles it back
        // only if it was on, which assumes reflow is not changed while broadcasting.
        mLastReflowText = mbReflowText;
        if(mLastReflowText) {
            onReflowText();
        }
        super.onStartBroadcast();
    }

    @Override
    protected void onEndBroadcast() {
        // Toggling restores reflow because it was on before the broadcast and was switched off in
        // onStartBroadcast.
        if(mLastReflowText) {
            onReflowText();
        }
        super.onEndBroadcast();
    }
}
