/*
 * Wraps a block-paged EditCtrl in an Android activity that opens a plain-text file and offers an
 * editing bar and a read-only bar, find and replace, text-to-speech, printing, saving, backup and
 * mail sharing. onCreate runs a fixed order of setup steps, and setViewMode points the unsuffixed
 * widget fields at their _Edit or _View twins, which every other method then uses. Saving,
 * searching, replacing, undo/redo and buffer loading run on Thread subclasses that show a progress
 * dialog and post results back through m_Handler. Search state lives in shared fields, so each
 * search method pairs with a view-process method that reads it.
 */
package com.privenex.polarisoffice5.text.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.Manifest;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.EditInputFilter;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.EditOptionMenu;
import com.privenex.polarisoffice5.text.control.ToastPopup;
import com.privenex.polarisoffice5.text.manager.PrintManager;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import com.privenex.polarisprint.print.printer.PrinterManager;
import com.privenex.porting.activity.PLActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarisoffice5.common.ImmManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import android.content.DialogInterface;
import android.view.ViewGroup;
import com.privenex.common.util.text.CharsetDetector;
import java.nio.charset.Charset;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import com.privenex.polarisprint.print.PrintPreviewActivity;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import com.privenex.common.util.text.CharsetMatch;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.setting.SettingActivity;
import java.util.StringTokenizer;
import android.view.KeyEvent;
import com.privenex.filemanager.database.recent.RecentFileManager;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.view.LayoutInflater;
import com.privenex.common.util.CMLog;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import android.app.ProgressDialog;
import android.os.StatFs;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.office.util.EvUtil;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import android.media.AudioManager;
import android.widget.CheckBox;

/**
 * Keyboard handling for the action bar and the find/replace bars, and
 * undo/redo run on a worker thread behind a progress dialog.
 */
public class TextEditorActivity extends PLActivity
implements //
View.OnClickListener,//
View.OnTouchListener,//
SdCardListener,//
TEConstant.Size,//
TEConstant.Type,//
TEConstant.StringReference,//
TEConstant.Path,//
TEConstant.Flag,//
EvBaseE.PopupDialogEventType {
	private final String LOG_CAT = "TextEditorActivity";
	/**
	 * When false, the action bar is shown only in portrait: onPostCreate, setShowMode,
	 * actionBarVisible and the back key hide it in landscape.
	 */
	private boolean m_bLandActionBar = true;
	
	/**
	 * [^,.!\-\s] matches one character that is not a comma, period, exclamation mark, hyphen or
	 * whitespace. The lookahead and lookbehind forms below assert that no such character follows
	 * or precedes a position, which holds next to those separators or at the edge of the text.
	 * findWholeWordIndex and findWholeWordLastIndex build the same patterns from literal strings
	 * for needle ends that are not letters or digits.
	 */
	private static final String ALLOWED = "[^,.!\\-\\s]";
	private static final String LOOKAHEAD = "(?![^,.!\\-\\s])";
	private static final String LOOKBEHIND = "(?<![^,.!\\-\\s])";
	private static final String WORD_BOUNDARY = "\\b";
	
	private static final int TEXT_INTERFACEHANDLE = 123456789;
	
	/**
	 * Built in onCreate after setEventListener; its constructor attaches key listeners to the
	 * widgets aliased at that moment, so those listeners stay on the twin bar that was active at
	 * startup.
	 */
	private TextEditorKeyController mKeyContoller;

	// meeting
	private String mMeetingId;
	/**
	 * With mMeetingId, filled from the extras of a broadcast whose action is "text"; onDestroy
	 * forwards them to DocViewerActivity whenever mMeetingId is non-null, and the Cancel button of
	 * the save dialog clears them so a cancelled exit starts nothing.
	 */
	private String mMeetingName;
	private String mMeetingPassword;
	/**
	 * Defaults to true when the broadcast omits EXTRA_PUSH_JOIN.
	 */
	private boolean mPush_Join;
	/**
	 * Created lazily by asyncLoading, which reposts the single m_Qsrunnable so at most one
	 * thumb-driven scroll is pending; onDestroy clears its queue.
	 */
	private Handler m_Qshandler;
	private Runnable m_Qsrunnable;
	// TTS mode variables.
	private TTSManager m_TTSmanager;
	/**
	 * Parameters of the previous find or find-previous call. When the query or any of these flags
	 * differ on the next call, findNextText and findPreText treat it as a new search and reset the
	 * start block, start offset and first-hit marker.
	 */
	private boolean m_bFindDirect;
	private boolean m_bFindMatchCase;
	private boolean m_bFindWhole;
	/**
	 * ScreenReceiver instance registered in onCreate for screen on and off, and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver m_br;
	/**
	 * Each unsuffixed control field here is an alias that setViewMode points at either its _Edit
	 * or its _View twin. Listeners attached through an alias bind only the twin current at that
	 * moment, which is why setEventListener runs again after every switch between bars.
	 */
	private ImageView m_btnDone;
	private ImageView m_btnDone_Edit;
	private ImageView m_btnDone_View;
	private ImageView m_btnFind;
	private ImageView m_btnFindNextFind;
	private ImageView m_btnFindNextFind_Edit;
	private ImageView m_btnFindNextFind_View;
	private ImageView m_btnFindOption;
	private ImageView m_btnFindOption_Edit;
	private ImageView m_btnFindOption_View;
	private ImageView m_btnFindPrevFind;
	private ImageView m_btnFindPrevFind_Edit;
	private ImageView m_btnFindPrevFind_View;
	private ImageView m_btnFind_Edit;
	private ImageView m_btnFind_View;
	private ImageView m_btnFormatIcon;
	private ImageView m_btnFormatIcon_Edit;
	private ImageView m_btnFormatIcon_View;
	private ImageView m_btnMenu;
	private ImageView m_btnMenu_Edit;
	private ImageView m_btnMenu_View;
	private ImageView m_btnProperties;
	private ImageView m_btnProperties_Edit;
	private ImageView m_btnProperties_View;
	private ImageView m_btnRedo;
	private ImageView m_btnRedo_Edit;
	private ImageView m_btnRedo_View;
	private ImageView m_btnReplace;
	private ImageView m_btnReplaceAll;
	private ImageView m_btnReplaceAll_Edit;
	private ImageView m_btnReplaceAll_View;
	private ImageView m_btnReplaceNextFind;
	private ImageView m_btnReplaceNextFind_Edit;
	private ImageView m_btnReplaceNextFind_View;
	private ImageView m_btnReplaceOption;
	private ImageView m_btnReplaceOption_Edit;
	private ImageView m_btnReplaceOption_View;
	private ImageView m_btnReplace_Edit;
	private ImageView m_btnReplace_View;
	private ImageButton m_btnTTS;
	private ImageButton m_btnTTS_Edit;
	private ImageButton m_btnTTS_View;
	private ImageView m_btnUndo;
	private ImageView m_btnUndo_Edit;
	private ImageView m_btnUndo_View;
	/**
	 * Clear buttons; initControls binds each one to its text box through init.
	 */
	private DeleteImageButton m_edtFindDelete_Edit;
	private DeleteImageButton m_edtFindDelete_View;
    
    // Find & Replace Start
    private EditText m_edtFindModeSearch;
	private EditText m_edtFindModeSearch_Edit;
	private EditText m_edtFindModeSearch_View;
	private DeleteImageButton m_edtReplaceDelete_Edit;
	private DeleteImageButton m_edtReplaceDelete_View;
	private DeleteImageButton m_edtReplaceFindDelete_Edit;
	private DeleteImageButton m_edtReplaceFindDelete_View;
	private EditText m_edtReplaceModeReplaceWord;
	private EditText m_edtReplaceModeReplaceWord_Edit;
	private EditText m_edtReplaceModeReplaceWord_View;
	private EditText m_edtReplaceModeSearch;
	private EditText m_edtReplaceModeSearch_Edit;
	private EditText m_edtReplaceModeSearch_View;
	/**
	 * The thumb position is applied by setting this frame's layout height to m_nQsPos, as onTouch
	 * and moveThumbByScroll do.
	 */
	private FrameLayout m_flScrollPos;
	private ImageButton m_ibScrollThumb;

    //widget
    private LinearLayout m_llActionBar;
	private LinearLayout m_llActionBar_Edit;
	private LinearLayout m_llActionBar_View;
	// find
	private LinearLayout m_llFind;
	private LinearLayout m_llFindOfReplace;
	private LinearLayout m_llFindOfReplace_Edit;
	private LinearLayout m_llFindOfReplace_View;
	private LinearLayout m_llFind_Edit;
	private LinearLayout m_llFind_View;
	// replace
	private LinearLayout m_llReplace;
	private LinearLayout m_llReplaceOfReplace;
	private LinearLayout m_llReplaceOfReplace_Edit;
	private LinearLayout m_llReplaceOfReplace_View;
	private LinearLayout m_llReplace_Edit;
	private LinearLayout m_llReplace_View;
	// tts
	private LinearLayout m_llTTS;
	private LinearLayout m_llTTS_Edit;
	private LinearLayout m_llTTS_View;
	private LinearLayout m_llTTSbar;
	/**
	 * Block and caret where the current search sequence began; a failed search restores this
	 * position, and replaceFindText reads and rewrites m_nFindBeginPos as its starting offset.
	 */
	private int m_nFindBeginBlock;
	private int m_nFindBeginPos;
	/**
	 * Block that holds the latest hit; FindProgress and ReplaceProgress load it before the hit is
	 * selected.
	 */
	private int m_nFindBlock;
	/**
	 * File offset of the first hit of the current search sequence, -1 until set; meeting it again
	 * after a success means the search has wrapped around.
	 */
	private int m_nFindFirstPos;
	/**
	 * Editor height and thumb top in pixels for the drag in progress; the asyncLoading runnable
	 * turns them into a scroll position.
	 */
	private int m_nQsEditHeight;
	private int m_nQsPos;
	/**
	 * Holds one spacer view, m_viewInScroll, whose height adjustEditScroll sets from the editor's
	 * scroll height.
	 */
	private ScrollView m_svEdit;
	private ImageView m_ttsbarBtnNext;
	private ImageView m_ttsbarBtnPlay;
	private ImageView m_ttsbarBtnPrev;
	private TextView m_tvTTSTitle;
	private TextView m_tvTTSTitle_Edit;
	private TextView m_tvTTSTitle_View;
	private TextView m_tvTitle;
	private TextView m_tvTitle_Edit;
	private TextView m_tvTitle_View;
	private View m_viewInScroll;
	/**
	 * 0 is the edit bar; 1 and 2 are read-only. Mode 2 is set for files over 5 MiB and for files
	 * without write permission; changeMode and the fling handler treat 1 and 2 alike.
	 */
	private int m_ViewMode = 0;
	private boolean m_bSamsungPrint = false;
	/**
	 * Created in initControls; cleared when printing is cancelled or fails, and recreated by
	 * onPrint's worker or by optionPopupItemEvent before the next print.
	 */
	private PrintManager m_printmanager = null;
	private AlertDialog m_alertDialog = null;
	private AlertDialog m_needSaveAlertDialog = null;
	/**
	 * Page count from onPrintFinished; any value other than -1 counts as success and sizes
	 * getPrintRange.
	 */
	private int m_printresult = -1;
	/**
	 * Set by the print dialog's cancel button or back key; onPrintFinished then dismisses the
	 * dialog instead of opening the preview.
	 */
	private boolean m_bPrintstop = false;
	
	/**
	 * Runnable and handler that hide the scroll thumb two seconds after setScrollThumbTimer last
	 * ran; m_nScrollThumbPos is the touch y inside the thumb when a drag began.
	 */
	private Handler m_ScrollThumbHandler = null;
	private Runnable m_ScrollThumbThread = null;
	private int m_nScrollThumbPos = 0;
	/**
	 * Created in initControls on the UI thread; worker threads post every UI update through it, so
	 * it must exist before any progress thread starts.
	 */
	private Handler m_Handler = null;

    // option menu
    private ToastPopup m_menuPopup = null;
	
	/**
	 * Popup menus built with types 0 to 3: the main option menu, the file menu behind the format
	 * icon, and the find and replace option menus. Their item choices come back through
	 * optionPopupItemEvent.
	 */
	private EditOptionMenu m_optionMenu = null;
	private EditOptionMenu m_formaticonMenu = null;
	private EditOptionMenu m_findopMenu = null;
	private EditOptionMenu m_replaceopMenu = null;
	
	/**
	 * SD card receiver, registered once by setEventListener and unregistered in onDestroy.
	 */
	private SdCardEvent m_oSDReceiver = null;

// Member
	private String m_strFilePath = "";
	/**
	 * File name shown in the title bar; openFile, saveFile and onSendEmail set it.
	 */
	private String m_strFile = "";
	/**
	 * Text and caret of the find box and of both replace boxes, saved by onConfigurationChanged
	 * before the update and written back after it.
	 */
	private String m_Findedt = "";
	private int m_FindedtPosition = 0;
	private String m_ReplaceedtFind = "";
	private int m_ReplaceedtFindPosition = 0;
	private String m_ReplaceedtReplace = "";
	private int m_ReplaceedtReplacePosition = 0;
	
	/**
	 * True once a file has been opened or saved; onSave needs it to save in place rather than ask
	 * for a location.
	 */
	private boolean m_bSaved=false;
	// show modes: 1 = normal, 2 = find, 3 = find and replace, 4 = TTS
	private int m_nShowMode=1;					
	/**
	 * Match-case and whole-word options shared by the find bar and the replace bar.
	 */
	private boolean m_bFind_MachCase =false;
	private boolean m_bFind_MachWholeWord = false;
	/**
	 * Non-empty flags for the three search boxes, set in onTextChanged and read by
	 * afterTextChanged to enable or disable the buttons.
	 */
	private boolean m_bEdtReplaceFindText = false;
	private boolean m_bEdtReplaceText = false;
	private boolean m_bEdtFindText = false;
	// Find & Replace End

    private int m_nEncoding =1;
    /**
     * True after a search produced a hit; the view-process methods use it to tell a wrap-around
     * from a search that found nothing.
     */
    private boolean m_bFindSuccess = false;
	
// View Member
	private EditCtrl m_EditText;
	/**
	 * Set by beforeTextChanged when a deletion has already been reported to the editor, so
	 * onTextChanged reports only the inserted count and then clears the flag.
	 */
	private boolean m_bBeforeChange = false;
	/**
	 * What SaveProgress does after writing: 1 closes the editor, 3 writes a temporary copy for
	 * mail and then returns to 0, and 0 or 2 just save. saveFile leaves the path and name
	 * untouched for 3.
	 */
	private int m_afterSave = 0;
	private int m_displayType = 0;
	/**
	 * Charsets the detector knows and the runtime supports; encoding value n maps to entry n - 1,
	 * because 0 stands for automatic detection.
	 */
	private ArrayList<String> m_AvailableCharsetList = null;
    
	//dictionary
	private DictionaryPanelMain m_DictionaryPanel = null;
	
	/**
	 * Shared by the three search boxes, limiting each to 40 characters.
	 */
	private EditInputFilter m_oInputFilter = null;
	
	/**
	 * Query of the previous search, compared on each call to decide whether a new sequence starts.
	 */
	private String m_strFind = "";
	/**
	 * Saved find text that mHandler writes into the find box.
	 */
	private String mFindText = "";
	/**
	 * Replacements made by the last replaceAllText call; reaching 100 makes the next call resume
	 * instead of restarting at the top, and setShowMode(3) resets it.
	 */
	private int m_nReplaceCnt = 0;
	private NfcAdapter mNfcAdapter = null;
	private boolean mSBeamEnabled = false;
	/**
	 * True when the file came from, or was saved as, a web storage entry; onSave and
	 * setResultSaves then upload through saveAtWebStorage.
	 */
	private boolean m_bIsWebAccount = false;
	private boolean m_bSaveAsWeb = false;
	/**
	 * -1 for a local file; any other value marks a web storage file and selects the web key set in
	 * insertThumbnail.
	 */
	private int m_webServicetype = -1;
	private String m_webFileId = null;
	private String m_webStorageId = null;
	private String m_webTargetId = null;
	
// web storage
	private String m_webAbsolutePath = null;
	/**
	 * Web storage metadata from the intent or from a storage result, passed on to the recent-file
	 * database and to the upload request.
	 */
	private long m_webFileUpdatTime = 0L;
	private long m_webFileSize = 0L;
	private String m_webContenetSrc = null;
	private String m_webFilepath = null;
	/**
	 * Locale type at the last check; onConfigurationChanged calls onLocaleChange only when it
	 * differs.
	 */
	private int m_nLocaleType = 0;
	/**
	 * Height in pixels of the quick-scroll thumb image, read by setDisplayType with 98 as
	 * fallback; subtracted from the editor height to give the thumb's travel range.
	 */
	private int m_sizequickthumbsize = 98;
	
	//Page Info
	private LinearLayout mPageInfoPage;
	/**
	 * Page indicator: the current block as "n/" and the total block count, filled by setTitleText.
	 */
	private TextView mPageInfoCurrent;
	private TextView mPageInfoTotal;

    // touch detector
    private GestureDetector.SimpleOnGestureListener mGestureListener = null;
	/**
	 * Fling detector shared by the action bar views; rebuilt on each setEventListener call through
	 * setGestureListener.
	 */
	private GestureDetector mDetector = null;
	private View.OnTouchListener mTouchListener = null;

	// change show mode
    private ViewSwitcher mViewSwitcher = null;
	/**
	 * Roots of the two action bars inside mViewSwitcher. The read-only bar is shown first, so
	 * reaching edit mode at startup takes one showNext.
	 */
	private LinearLayout m_ViewRoot = null;
	private LinearLayout m_EditRoot = null;
	/**
	 * Set when the file exceeds 5 MiB at open time or after a save; blocks switching to edit mode
	 * and the delayed scroll in onPostCreate.
	 */
	private boolean m_bIsOver5mb = false;			
	/**
	 * Raised by cancelling the find progress dialog; the search loops check it on each block,
	 * clear it and give up.
	 */
	private boolean m_bfindStopflag = false;	
	/**
	 * Set by checkASCFile; showPreferences then passes a UTF-8 extra.
	 */
	private boolean m_bIsASCFile = false;
	/**
	 * 0 reads the whole text and 1 the selection, going by the titles setTTSMode shows.
	 */
	private int m_ttsMode = 0;
	private PrintManager.PrintManagerListener m_printlistener = null;
	
	private Toast m_Toast = null;
	
	/**
	 * Caret saved by showPreferences and reapplied last by returnLastDisplayPosition.
	 */
	private int m_lastCaret = 0;
	
	/**
	 * Views of the print progress dialog, inflated by printDialogInflater; the delay line stays
	 * hidden until cdt finishes.
	 */
	private TextView m_msg_delaytime = null;
	private TextView m_msg = null;
	private View m_printdialog = null;
	
	/**
	 * True once any hit has been selected; findNextViewProcess uses it with m_bFindSuccess to
	 * decide on the failure toast.
	 */
	private boolean m_bFindAtLeastOneWord = false;

	/**
	 * Foreground poll task and the last state it saw, so pause and resume callbacks fire only on
	 * transitions.
	 */
	private TimerTask mForeTimer = null;
	private boolean mBackground = false;
	
	/**
	 * Smallest screen width in dp; 600 or more marks the device as a tablet.
	 */
	private int m_nSWdp = 0;
	
	/**
	 * Guards the listeners that setEventListener must add only once.
	 */
	private boolean m_bIsFirstLoad = true;
	/**
	 * Font size and encoding chosen in preferences but not yet stored; onDestroy writes them to
	 * preferences 21 and 23 when the matching flag is set.
	 */
	private boolean mIsChangedFontSizePref = false;
	private int mTempPreferenceFontSize = 10;
	private boolean mIsChangedTextEncodingPref = false;
	private int mTempPreferenceTextEncoding = 10;
	/**
	 * Value of the INTCMD extra; 1 opens a new file in edit mode. SaveProgress resets it to 0 once
	 * the editor no longer reports a new file, and onSave only saves in place when it is 0.
	 */
	protected int mInternalCmdType = 0;
	
	/**
	 * Set by fisnishbyMultipleLauncher so finish keeps the private files directory.
	 */
	private boolean m_bByMultipleLauncher = false;
	/**
	 * Receives message 1 after a save and message 2, 300 ms later, once onDestroy runs.
	 */
	private Handler mNewOpenHandler = null;
	/**
	 * Lets onDestroy know whether finish already cleared the current-editor registration.
	 */
	private boolean mbFinishCalled = false;
	
	/**
	 * Paths of editors open in this process, shared by all instances.
	 */
	private static ArrayList<String> m_currentOpenPathList = null;
	
	/**
	 * Search word from the search-key extra; mIsContentSearch marks it pending until
	 * onCloseOpenLoadingProgress runs it.
	 */
	private String mContentSearchWord = null;
	private boolean mIsContentSearch = false;
	

	/**
	 * Set by the meeting broadcast so the next onSave saves in place, whatever the other
	 * conditions.
	 */
	private boolean m_bMeetingPush = false;
	/**
	 * Handles the meeting broadcast: stores the meeting extras, then either saves with after-save
	 * type 1, so SaveProgress closes the editor, or finishes at once when nothing changed.
	 * onDestroy then starts the viewer.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			mPush_Join = intent.getBooleanExtra("EXTRA_PUSH_JOIN", true);
			mMeetingId = intent.getStringExtra("ID");
			mMeetingName = intent.getStringExtra("NAME");
			mMeetingPassword = intent.getStringExtra("PASSWORD");
			m_bMeetingPush = true;
			if(m_EditText.isChanged())
			{	
				setAfterSave(1);
				onSave(null);
			}
			else
			{
				finish();
			}
		}
	};
	
	/**
	 * Field-initialised, so it is bound to the thread that constructs the activity. Message 0
	 * writes mFindText into the find box and moves the caret to its end.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				int len = mFindText.length();
				m_edtFindModeSearch.setText(mFindText);
				m_edtFindModeSearch.setSelection(len);
			}
		}
	};
	
	/**
	 * Polls foreground state every second, after a 500 ms delay, on a Timer thread. mBackground
	 * holds the last state, so onOfficePause and onOfficeResume are posted to the UI thread once
	 * per transition. The task is created once and cancelled in onDestroy when the activity
	 * finishes.
	 */
	private void checkForeground()
	{
		if (mForeTimer == null)
		{
			mForeTimer = new TimerTask()
			{
				@Override
				public void run()
				{
					boolean bForeground = isAppForeground();

					if (bForeground)
					{
						if (mBackground == true)
						{
							mHandler.post(new Runnable()
							{
								public void run()
								{
									InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficeResume();
								}
							});
							mBackground = false;
						}
					}
					else
					{
						if (mBackground == false)
						{
							mHandler.post(new Runnable()
							{
								public void run()
								{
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
	
    /** Activity Start!! */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		// Order matters: setViewMode in setValueFromIntent needs the views found by initControls,
		// setEventListener binds the aliases it chose, and openFile uses the encoding that
		// loadEditConfig loads.
		super.onCreate(savedInstanceState);

		if(InterfaceManager.getInstance().useOfficeResume())
		{
			checkForeground();
		}
	    
		// For memory-opened documents the engine interface is obtained with the app data directory
		// before any file is touched.
		if(InterfaceManager.getInstance().isMemoryOpen())
		{
    		EvInterface.getInterface(getApplicationInfo().dataDir);
		}
		// smallestScreenWidthDp exists from API 13; 600 dp or more sets the tablet flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			m_nSWdp = getResources().getConfiguration().smallestScreenWidthDp;

			if (m_nSWdp >= 600)
				MyApplication.setIsPad(true);
			else
				MyApplication.setIsPad(false);
		}
		else
		{
			MyApplication.setIsPad(false);
		}
		
		if( CMModelDefine.B.HIDE_INDICATOR_BAR())
			Utils.fullScreenActivity(this);
		
		// Registers this editor globally; finish and onDestroy unregister it.
		MyApplication.getInstance().setCurrentTextEditor(this);
		
		m_nLocaleType = Utils.getCurrentLocaleType(this.getResources());
		
		// Deletes the text buffer, line list and temporary buffer files before the editor control
		// is set up.
		bufferClear();
		
		// 화면 타이틀 제거
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 1. 레이아웃 Set
		setContentView(R.layout.te_textmain);
		// Reads the thumb image height before the first touch uses it.
		setDisplayType();
		
		// 1-1 지원되는 문자셋 리스트 로딩
		loadAvailableCharsetList();
		
		// 2. 각 객체 Find
		initControls();
		
		// 3. Intent Get
		setValueFromIntent();
		
		// 4. Event Listener 등록
		setEventListener();
		
		// 5. 환경설정 값 로딩
		loadEditConfig();
		
		// 6. 파일 로딩
		openFile( m_strFilePath);
		
		// A search word applies only to an existing file; the search itself runs once loading
		// finishes.
		if(!m_EditText.isNewFile() && mContentSearchWord != null)
		{
			mIsContentSearch = true;
		}
		
		// ScreenReceiver takes no action on either broadcast.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		m_br = new ScreenReceiver();
		registerReceiver(m_br, filter); 

		// Built only now, after the aliases and listeners exist.
		mKeyContoller = new TextEditorKeyController();
		
		//Edittext touch event
		m_edtFindModeSearch.setOnTouchListener(onEditTextTouchListener);
		m_edtReplaceModeSearch.setOnTouchListener(onEditTextTouchListener);
		m_edtReplaceModeReplaceWord.setOnTouchListener(onEditTextTouchListener);
		
		// One filter caps each search box at 40 characters.
		m_oInputFilter = new EditInputFilter( getApplicationContext() );
		
		m_oInputFilter.setMaxLength( 40 );
		
		m_edtFindModeSearch.setFilters( m_oInputFilter.getFilters() );
		m_edtReplaceModeSearch.setFilters( m_oInputFilter.getFilters() );
		m_edtReplaceModeReplaceWord.setFilters( m_oInputFilter.getFilters() );
		
		FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.TEMP_PATH, false, this);
		
		PrinterManager.createPrintDir(this);
		
        if( InterfaceManager.getInstance().useUserWaterMark() == true)
            findViewById(R.id.userWaterMarkImageView).setVisibility(View.VISIBLE);
        
		// From API 33 the receiver is registered as not exported; before that, senders must hold
		// the C2D_MESSAGE permission.
		IntentFilter meeting_filter = new IntentFilter();
		meeting_filter.addAction("text");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(messageReceiver, meeting_filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(messageReceiver, meeting_filter, Manifest.permission.C2D_MESSAGE, null);
	}
	
	//============ CountDown Delay Message ===================
	
	private CountDownTimer cdt = new CountDownTimer(20000,1000) {

		// Counts 20 seconds in 1-second ticks that do nothing; onFinish reveals the delay message
		// in the print dialog. onPrint's worker starts it.
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if(m_msg_delaytime != null){
				m_msg_delaytime.setVisibility(View.VISIBLE);
			}
		}
	};
	
	
	//============ CountDown Delay Message ===================

	// Screen on/off broadcasts are received but not acted on.
	private class ScreenReceiver extends BroadcastReceiver {		 
		  @Override		 
		  public void onReceive(Context context, Intent intent) {		 
		   if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {		 
			   
		   } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {		 

		   }		 
		}		 
	}	 
	
	/**
	 * Returns false so each search box still handles its own touch after the panel is hidden.
	 */
	View.OnTouchListener onEditTextTouchListener = new View.OnTouchListener()
	{		
		public boolean onTouch(View v, MotionEvent event)
		{
			// Dismiss dictionary panel only if the dictionary panel was already shown.
			if (m_DictionaryPanel != null
					&& m_DictionaryPanel.isShown()) {
				m_DictionaryPanel.hidePanel();
			}
			return false;
		}
	};

	/**
	 * Runs after onCreate has loaded the file.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	
		// Loading text fired the TextWatcher; clearing the flag here keeps the freshly opened file
		// unmodified.
		m_EditText.setChanged(false);
	
		// ActionBar
		if ( !m_bLandActionBar )
		{
			// With the bar not kept in landscape, it is shown only when the width is below the
			// height.
			int displaySize[] = getDisplaySize();
			
			if ( displaySize[0] < displaySize[1] )
				m_llActionBar.setVisibility(View.VISIBLE);
			else
				m_llActionBar.setVisibility(View.GONE);
		}

		// Encoding index stored in preference 23, or -1 when none was stored.
		m_nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, -1);
		
		setScrollThumbTimer();
		
		showViewModeToast(getViewMode());
		
		// Empty File case (to 흰색)
		if (m_EditText.isNewFile())
			m_EditText.setBackgroundTheme(0);
		
		// After 100 ms, scrolls one pixel and focuses the editor; skipped for files over 5 MiB.
		m_Handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            	if (!isOver5mb())
            	{
            		m_EditText.scrollBy(0,1);
            		m_EditText.requestFocus();
            	}
            }
        }, 100);

	}

	/**
	 * Deletes each temporary buffer file that exists.
	 */
	private void bufferClear()
	{
		File fileTextBuffer = new File(PATH_TEXTBUFFER);
		if (fileTextBuffer.exists())
			fileTextBuffer.delete();

		File fileLineList = new File(PATH_LINELIST);
		if (fileLineList.exists())
			fileLineList.delete();

		File fileTextBufferTemp = new File(PATH_TEXTBUFFER_TEMP);
		if (fileTextBufferTemp.exists())
			fileTextBufferTemp.delete();
	}
	
	/**
	 * Rebinds every unsuffixed widget field to the edit bar (0) or the read-only bar (1, 2), then
	 * sets the editor's cursor, focusability and soft-input mode to match. It does not flip
	 * mViewSwitcher; callers do that.
	 */
	public void setViewMode(int nViewMode)
	{
		m_ViewMode = nViewMode;
		
		switch (m_ViewMode)
		{
			case 0:
				m_btnFormatIcon = m_btnFormatIcon_Edit;
				m_tvTitle = m_tvTitle_Edit;
				m_btnFind = m_btnFind_Edit;
				m_btnProperties = m_btnProperties_Edit;
				m_btnMenu = m_btnMenu_Edit;
				m_btnUndo = m_btnUndo_Edit;
				m_btnRedo = m_btnRedo_Edit;
				m_llActionBar = m_llActionBar_Edit;
				m_llFind = m_llFind_Edit;
				m_llReplace = m_llReplace_Edit;
				m_llFindOfReplace = m_llFindOfReplace_Edit;
				m_llReplaceOfReplace = m_llReplaceOfReplace_Edit;
				m_llTTS = m_llTTS_Edit;
				m_tvTTSTitle = m_tvTTSTitle_Edit;
				m_btnFindOption = m_btnFindOption_Edit;
				m_edtFindModeSearch = m_edtFindModeSearch_Edit;
				m_btnFindPrevFind = m_btnFindPrevFind_Edit;
				m_btnFindNextFind = m_btnFindNextFind_Edit;
				m_btnReplaceOption = m_btnReplaceOption_Edit;
				m_edtReplaceModeSearch = m_edtReplaceModeSearch_Edit;
				m_btnReplaceNextFind = m_btnReplaceNextFind_Edit;
				m_btnReplace = m_btnReplace_Edit;
				m_edtReplaceModeReplaceWord = m_edtReplaceModeReplaceWord_Edit;
				m_btnReplaceAll = m_btnReplaceAll_Edit;
				m_btnTTS = m_btnTTS_Edit;
				m_btnDone = m_btnDone_Edit;
				// Edit mode shows undo, redo, properties and the replace options, and asks the
				// window to resize for a visible keyboard.
				m_btnRedo.setVisibility(View.VISIBLE);
				m_btnUndo.setVisibility(View.VISIBLE);
				m_btnProperties.setVisibility(View.VISIBLE);
				m_btnReplaceOption.setVisibility(View.VISIBLE);
				if(m_EditText != null){
					m_EditText.setCursorVisible(true);
					m_EditText.setFocusable(true);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				}
				break;
				
			case 1:
			case 2:
				m_btnFormatIcon = m_btnFormatIcon_View;
				m_tvTitle = m_tvTitle_View;
				m_btnFind = m_btnFind_View;
				m_btnProperties = m_btnProperties_View;
				m_btnMenu = m_btnMenu_View;
				m_btnUndo = m_btnUndo_View;
				m_btnRedo = m_btnRedo_View;
				m_llActionBar = m_llActionBar_View;
				m_llFind = m_llFind_View;
				m_llReplace = m_llReplace_View;
				m_llFindOfReplace = m_llFindOfReplace_View;
				m_llReplaceOfReplace = m_llReplaceOfReplace_View;
				m_llTTS = m_llTTS_View;
				m_tvTTSTitle = m_tvTTSTitle_View;
				m_btnFindOption = m_btnFindOption_View;
				m_edtFindModeSearch = m_edtFindModeSearch_View;
				m_btnFindPrevFind = m_btnFindPrevFind_View;
				m_btnFindNextFind = m_btnFindNextFind_View;
				m_btnReplaceOption = m_btnReplaceOption_View;
				m_edtReplaceModeSearch = m_edtReplaceModeSearch_View;
				m_btnReplaceNextFind = m_btnReplaceNextFind_View;
				m_btnReplace = m_btnReplace_View;
				m_edtReplaceModeReplaceWord = m_edtReplaceModeReplaceWord_View;
				m_btnReplaceAll = m_btnReplaceAll_View;
				m_btnTTS = m_btnTTS_View;
				m_btnDone = m_btnDone_View;
				// Read-only modes hide undo, redo and the replace options and keep the keyboard
				// hidden.
				m_btnRedo.setVisibility(View.GONE);
				m_btnUndo.setVisibility(View.GONE);
				m_btnReplaceOption.setVisibility(View.GONE);
				if(m_EditText != null)
				{
					m_EditText.setCursorVisible(false);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					m_EditText.hideSoftKeyboard();
				}
				break;
		}
	}
	
	public DictionaryPanelMain getDictionaryPanelMain(){
		return m_DictionaryPanel;
	}
	
	public void hideDictionaryPanel(){
		if (m_DictionaryPanel != null)
		{
			m_DictionaryPanel.hidePanel();
		}
	}
	
	public int getViewMode()
	{
		return m_ViewMode;
	}
	
	/**
	 * Returns {widthPixels, heightPixels} of the default display.
	 */
	public int[] getDisplaySize()
	{
		int [] displaySize = new int[2];
		
		DisplayMetrics fDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(fDisplayMetrics);

		displaySize[0] = fDisplayMetrics.widthPixels;
		displaySize[1] = fDisplayMetrics.heightPixels;
		
		return displaySize;
	}
	
	/**
	 * Records the thumb image height; decodeResource returns null when the image cannot be
	 * decoded, and the NullPointerException then leaves the default of 98.
	 */
	private void setDisplayType()
	{
		Bitmap bmDefQuickThumb = BitmapFactory.decodeResource(getResources(), R.drawable.quick_scroll_normal);
		
		try
		{
			m_sizequickthumbsize = bmDefQuickThumb.getHeight();
		}
		catch(NullPointerException e)
		{
			m_sizequickthumbsize = 98;
		}
	}
	
	public int getDisplayType()
	{
		return m_displayType;
	}

	/*
	Doc Preview(Thumbnail)을 만들어 DB에 넣어주는 함수..
	*/
	public void insertThumbnail(){
		
		// Renders the editor's drawing cache into a PNG preview and stores it in the thumbnail
		// database under the local path, or under the web path, update time, service type and
		// storage id when m_webServicetype is set. The target height is the smaller of the editor
		// height and 212 dp; the width is height × 0.6855346. Example: a portrait cache of
		// 1080×1600, editor 1600 px, density 2: crop 740×1080, scaled to 290×424. Running out of
		// memory shows a toast.
		m_EditText.prepareDocumentClose();
		
		float fEt_Height = m_EditText.getHeight();
		
		ThumbnailManager thumbnailMgr = ThumbnailManager.getInstance(this);
		
		m_EditText.buildDrawingCache();
		try{
			Bitmap original = m_EditText.getDrawingCache();
	
			float fHeight = Math.min(fEt_Height, Utils.dipToPixel(this, 212.0F));
			float fWidth = fHeight * 0.6855346F;
			// Portrait crops from the top-left with the bitmap width as crop height; landscape
			// uses the bitmap height. When the crop would not fit, the whole bitmap is copied
			// instead.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				int nCrop_W = (int) (original.getWidth() * 0.6855346F);
				int nCrop_H = original.getWidth();
				
				if (nCrop_W <= original.getWidth() && nCrop_H <= original.getHeight()) {
					original = Bitmap.createBitmap(original, 0, 0, nCrop_W, nCrop_H);
				} else {
					original = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight());
				}
			}else{
				int nCrop_W = (int) (original.getHeight() * 0.6855346F);
				int nCrop_H = original.getHeight();

				if (nCrop_W <= original.getWidth() && nCrop_H <= original.getHeight()) {
					original = Bitmap.createBitmap(original, 0, 0, nCrop_W, nCrop_H);
				} else {
					original = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight());
				}
			}
	
			Bitmap bitmap = Bitmap.createScaledBitmap(original, (int) fWidth, (int) fHeight, true);
			
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
			bitmap.compress( Bitmap.CompressFormat.PNG, 100, byteArray );
			byte[] b = byteArray.toByteArray();
			if (m_webServicetype == -1) {
				thumbnailMgr.InsertFileInfoToDB(m_strFilePath, b, "", "", "", 0, 0);
			} else {
				thumbnailMgr.InsertFileInfoToDB(m_webAbsolutePath, m_webFileUpdatTime, m_webServicetype, m_webStorageId, b, "", "", "", 0, 0);
			}
		}catch (OutOfMemoryError e){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears content-search state, marks finish as called for onDestroy, and resets the shared
	 * open-info item and current-editor registration before closing.
	 */
	@Override
	public void finish()
	{
		mIsContentSearch = false;
		mbFinishCalled = true;
		
		// A close for a new launch keeps the private files directory; otherwise it goes to
		// FileUtils.deleteDirectory.
		if (m_bByMultipleLauncher == false)
			FileUtils.deleteDirectory(getFilesDir(), false);

		MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType,null, null, null);
		
		MyApplication.getInstance().setCurrentTextEditor(null);
		
		super.finish();
	}
	/**
	 * Closes this editor so another document can open: broadcasts the CLOSE action with the
	 * command type and keeps the handler that onDestroy will message.
	 */
	public void fisnishbyMultipleLauncher(int internalcmdtype, Handler newopenhandler)
	{
		mNewOpenHandler = newopenhandler;
		Intent intent = new Intent();
		intent.setAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		intent.putExtra("INTCMD", internalcmdtype);
	    sendBroadcast(intent);
		m_bByMultipleLauncher = true;
		finish();
	}
	
	/**
	 * Saves text info and runs one more saveProcess before anything is released, then unregisters
	 * receivers, drops the path from the open list and clears pending handler work.
	 */
	@Override
	protected void onDestroy()
	{
		m_EditText.saveTextInfo(m_strFilePath);
		m_EditText.saveProcess(m_strFilePath, false, true, false);

		if( m_oSDReceiver != null )
		{
			unregisterReceiver(m_oSDReceiver);
		}
		
		if( m_br != null )
		{
			unregisterReceiver(m_br);
		}

		if (m_TTSmanager != null) {
			m_TTSmanager.unregisterReceiver();
		}
		// Frees the path so addOpenPath treats the file as closed.
		if(m_currentOpenPathList!=null)
		{
			int index = m_currentOpenPathList.indexOf(m_strFilePath);
			if(index!=-1)
				m_currentOpenPathList.remove(index);
		}

		// file list 초기화 
		PrintManager.folderInitialize();
		
		if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this))
		{
			if( m_DictionaryPanel != null )
			{
				m_DictionaryPanel.stopDictionaryService();
				CMModelDefine.Diotek.initialize();
			}
		}
		
		MyApplication.getInstance().setCurrentTextEditor(null);
		if( m_Qshandler != null ){
			m_Qshandler.removeCallbacksAndMessages(null);
		}
		if( m_Handler != null ){
			m_Handler.removeCallbacksAndMessages(null);
		}
		if( m_TTSmanager != null ){
			m_TTSmanager.removeAllMessage();
		}
		if( m_menuPopup != null ){
			m_menuPopup.removeAllMessage();
		}
		if( m_DictionaryPanel != null ){
			m_DictionaryPanel.removeAllMessage();
		}
		// Only a finishing activity cancels the foreground poll and releases the engine and
		// interface manager; a destroy that is not finishing keeps them.
		if(isFinishing()) {
			if (InterfaceManager.getInstance().useOfficeResume()) {
				if( mForeTimer != null ){
					mForeTimer.cancel();
				}
			}
			
			if( InterfaceManager.getInstance().isMemoryOpen())
				EvInterface.getInterface().IReleaseMFileManager();

			InterfaceManager.releaseInstance();
		}
		
		super.onDestroy();
		
		// Pending preference values are written once, here, rather than each time preferences
		// return.
		if (mIsChangedFontSizePref) {
			RuntimeConfig.getInstance().setIntPreference(this, 21, mTempPreferenceFontSize);
		}
		if (mIsChangedTextEncodingPref) {
			RuntimeConfig.getInstance().setIntPreference(this, 23, mTempPreferenceTextEncoding);
		}
		// If finish never ran, clears the registrations it would have cleared.
		if (!mbFinishCalled) {
			MyApplication.getInstance().setCurrentTextEditor(null);
	    	MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType,null, null, null);
		}
		
		// Message 2 after 300 ms tells the launcher the editor is gone.
		if (mNewOpenHandler != null) {
			mNewOpenHandler.sendEmptyMessageDelayed(2, 300);
			mNewOpenHandler = null;
		}
		
		// Posted so the viewer starts after this destroy completes.
		if(mMeetingId != null){
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(getApplicationContext(), DocViewerActivity.class);
					
					intent.putExtra("EXTRA_PUSH_JOIN", mPush_Join);
					intent.putExtra("ID", mMeetingId);
					intent.putExtra("NAME", mMeetingName);
					intent.putExtra("PASSWORD", mMeetingPassword);
					
					startActivity(intent);
				}
			});
		}

		unregisterReceiver(messageReceiver);
	}
	
	/**
	 * Records a font size without storing it; onDestroy stores it, and showPreferences sends this
	 * pending value.
	 */
	public void onFontSizeChanged(int aValue) {
		mIsChangedFontSizePref = true;
		mTempPreferenceFontSize = aValue;
	}

	public void onTextEncodeChanged(int aValue) {
		mIsChangedTextEncodingPref = true;
		mTempPreferenceTextEncoding = aValue;		
	}
	
	/**
	 * In find mode the query is stored in the findtext preferences, which onLocaleChange reads
	 * back.
	 */
	@Override
	protected void onPause()
	{
		if( getShowMode() == 2 )
		{
			SharedPreferences preference = getSharedPreferences("findtext", MODE_PRIVATE);
			SharedPreferences.Editor editPreference = preference.edit();
			String strFindWord = m_edtFindModeSearch.getText().toString();
			editPreference.putString("findtext", strFindWord);
			editPreference.commit();
		}
		
		if( m_optionMenu != null ){
			m_optionMenu.dismissPopupWindow();
		}
		if( m_menuPopup != null )
			m_menuPopup.dismiss();
		if(m_DictionaryPanel != null)
			m_DictionaryPanel.onPause();

		super.onPause();
	}
	
	/**
	 * TTS pauses only when the activity stops with the screen on, so turning the screen off does
	 * not pause reading.
	 */
	@Override
	protected void onStop(){
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if(isScreenOn) m_TTSmanager.onPause();
        
		super.onStop();
	}

	/**
	 * Restores the keyboard: shown in edit mode when the editor is focused and no TTS bar is
	 * visible, hidden in read-only mode; a focused find box gets a delayed IME instead.
	 */
	@Override
	protected void onResume()
	{
		if(m_EditText.hasFocus() && m_llTTS.getVisibility() != View.VISIBLE){
			if (getViewMode() == 0) {
				m_EditText.showSoftKeyboard();
			} else {
				m_EditText.hideSoftKeyboard();
			}
		}else if(m_edtFindModeSearch.isFocused()){
			ImmManager imm = new ImmManager(this);
			imm.showDelayedIme();
		}
		
		super.onResume();

		// In replace mode, focus moves from the editor back to the replace search box.
		if( getShowMode() == 3)
		{
			if( m_EditText.hasFocus() )
				m_edtReplaceModeSearch.requestFocus();
		}
		
		if(m_strFilePath != null)
			m_EditText.setOpenDialog(m_strFilePath);
	}
	
	public boolean isOver5mb()
	{
		return m_bIsOver5mb;
	}
	
	public void setOver5mb( boolean flag )
	{
		m_bIsOver5mb = flag;
	}
	
	public void setIsASCFile (boolean flag )
	{
		m_bIsASCFile = flag;
	}
	
	public boolean isASCFile ()
	{
		return m_bIsASCFile;
	}
	
	/**
	 * Show Alert message.
	 */
	public void showOver5mbMsg()
	{	
		// Shows the non-editable notice with 5 inserted into its format string; OK only closes it,
		// and neither back nor an outside touch dismisses it.
		AlertDialog.Builder dialog;
		if(Build.VERSION.SDK_INT>=11)
		{
			dialog = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
		}	
		else
		{	
			dialog = new AlertDialog.Builder( this );
		}	
		
		String limitMsg = getResources().getString( R.string.te_notsupport_editing );
		String limitMB = String.valueOf(5);		
		limitMsg = String.format( limitMsg, limitMB );
		
		dialog.setMessage( limitMsg );
		dialog.setPositiveButton( getResources().getString( R.string.cm_btn_done ), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface arg0, int arg1 )
			{
			}
		} );
		
		AlertDialog alert = dialog.create();
		alert.setCancelable( false );
		alert.setCanceledOnTouchOutside( false );
		alert.show();
	}
	
	/**
	 * Marks the file as ASC when the text after the last dot contains asc in any case; "notes.ASC"
	 * and "log.ascii" both qualify.
	 */
	private void checkASCFile( String path ) 
	{
		int nDotIndex = path.lastIndexOf( '.' );
		// a file without an extension cannot be an asc file
		if( nDotIndex < 0 )
			return;
		String strExt = path.substring( nDotIndex );
		if( strExt.toLowerCase().contains("asc") )
		{
			setIsASCFile( true );
		}
	}
	/**
	 * Keeps each detectable charset the runtime supports in the detector's order, so list index i
	 * corresponds to encoding value i + 1.
	 */
	private void loadAvailableCharsetList()
	{
		m_AvailableCharsetList = new ArrayList<String>();
		String[] strCharsetList = CharsetDetector.getAllDetectableCharsets();
		
		for( int i=0; i<strCharsetList.length; i++ ) {
			if( Charset.isSupported(strCharsetList[i]) ) {
				m_AvailableCharsetList.add( strCharsetList[i] );
			}
		}
	}
	
	/**
	 * Looks up each bar's widgets inside its own root, since the same ids occur in both, prepares
	 * the editor, search boxes, scroll spacer, menus, scroll thumb and TTS bar, and creates
	 * m_Handler, the print manager and the TTS manager that later setup relies on.
	 */
	private void initControls()
	{
		mViewSwitcher = (ViewSwitcher)findViewById(R.id.te_actionbar_switcher);
		
		m_ViewRoot = (LinearLayout)findViewById(R.id.te_actionbar_view_root);
		m_EditRoot  = (LinearLayout)findViewById(R.id.te_actionbar_edit_root);
		
		//Actionbar by State		
		m_llActionBar_View=(LinearLayout)m_ViewRoot.findViewById(R.id.llActionBar);
		m_llActionBar_Edit=(LinearLayout)m_EditRoot.findViewById(R.id.llActionBar);
		
		//Find by State
		m_llFind_View=(LinearLayout)m_ViewRoot.findViewById(R.id.llFind);
		m_llFind_Edit=(LinearLayout)m_EditRoot.findViewById(R.id.llFind);
		
		//Replace by State
		m_llReplace_View=(LinearLayout)m_ViewRoot.findViewById(R.id.llReplace);
		m_llReplace_Edit=(LinearLayout)m_EditRoot.findViewById(R.id.llReplace);
		
		//FindOfReplace by State
		m_llFindOfReplace_View=(LinearLayout)m_ViewRoot.findViewById(R.id.llFindOfReplace);
		m_llFindOfReplace_Edit=(LinearLayout)m_EditRoot.findViewById(R.id.llFindOfReplace);
		
		//ReplaceOfReplace by State
		m_llReplaceOfReplace_View=(LinearLayout)m_ViewRoot.findViewById(R.id.llReplaceOfReplace);
		m_llReplaceOfReplace_Edit=(LinearLayout)m_EditRoot.findViewById(R.id.llReplaceOfReplace);
		
		//TTS by State
		m_llTTS_View=(LinearLayout)m_ViewRoot.findViewById(R.id.llTTS);
		m_llTTS_Edit=(LinearLayout)m_EditRoot.findViewById(R.id.llTTS);
		
		m_EditText = (EditCtrl)findViewById( R.id.edtTextEdit );
		
		// initialize and newInfo run before the dictionary panel is attached to the editor.
		m_EditText.initialize(this);
		m_EditText.newInfo();
		
		// The panel only exists when dictionary search is enabled, hence the null checks
		// elsewhere.
		if( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) ) {
			m_DictionaryPanel = m_EditText.setActivityForDicSearch( this );
			m_DictionaryPanel.setActionbarHeight( m_DictionaryPanel.dipToPx( 42.67f ) );
		}
			
		//========================================== By View
		
		//Action Bar
		m_tvTitle_View = (TextView)m_ViewRoot.findViewById(R.id.tvTitle);
		m_btnUndo_View = (ImageView)m_ViewRoot.findViewById(R.id.btnUndo);
		
		m_btnRedo_View = (ImageView)m_ViewRoot.findViewById(R.id.btnRedo);
		// Redo starts disabled; undoredoStateChange enables it once the editor has redo steps.
		m_btnRedo_View.setEnabled(false);
		
		m_btnFind_View = (ImageView)m_ViewRoot.findViewById(R.id.btnFind);	
		m_btnProperties_View = (ImageView)m_ViewRoot.findViewById(R.id.btnProperties);
		m_btnMenu_View = (ImageView)m_ViewRoot.findViewById(R.id.btnMenu);
		m_btnFormatIcon_View = (ImageView)m_ViewRoot.findViewById(R.id.tvFormatIcon);
		
		//Action Bar
		m_tvTitle_Edit =(TextView)m_EditRoot.findViewById(R.id.tvTitle);
		m_btnUndo_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnUndo);
		m_btnRedo_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnRedo);
		m_btnFind_Edit= (ImageView)m_EditRoot.findViewById(R.id.btnFind);
		
		m_btnProperties_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnProperties);
		m_btnMenu_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnMenu);
		
		m_btnRedo_Edit.setEnabled( false );
		
		m_btnFormatIcon_Edit = (ImageView)m_EditRoot.findViewById(R.id.tvFormatIcon);
		
		m_tvTTSTitle_View = (TextView)m_llTTS_View.findViewById(R.id.tvTitle);
		m_tvTTSTitle_Edit =(TextView)m_llTTS_Edit.findViewById(R.id.tvTitle);
		
		//Find Row
		m_btnFindOption_View= (ImageView)m_ViewRoot.findViewById(R.id.btnFindOption);
		m_btnFindOption_Edit= (ImageView)m_EditRoot.findViewById(R.id.btnFindOption);
		
		m_edtFindModeSearch_View = (EditText)m_ViewRoot.findViewById(R.id.edtFind);
		m_edtFindDelete_View = (DeleteImageButton)m_ViewRoot.findViewById(R.id.btnFindDelete);
		m_edtFindDelete_View.init(m_edtFindModeSearch_View);
		
		m_edtFindModeSearch_Edit = (EditText)m_EditRoot.findViewById(R.id.edtFind);
		m_edtFindDelete_Edit = (DeleteImageButton)m_EditRoot.findViewById(R.id.btnFindDelete);
		m_edtFindDelete_Edit.init(m_edtFindModeSearch_Edit);
		
		m_btnFindPrevFind_View = (ImageView)m_ViewRoot.findViewById(R.id.btnFindPrevFind);
		m_btnFindPrevFind_Edit= (ImageView)m_EditRoot.findViewById(R.id.btnFindPrevFind);
		// Previous and next stay disabled and unfocusable until the find box has text; its
		// TextWatcher enables them.
		m_btnFindPrevFind_View.setEnabled(false);
		m_btnFindPrevFind_View.setFocusable(false);
		m_btnFindPrevFind_Edit.setEnabled(false);
		m_btnFindPrevFind_Edit.setFocusable(false);
		
		m_btnFindNextFind_View= (ImageView)m_ViewRoot.findViewById(R.id.btnFindNextFind);
		m_btnFindNextFind_Edit= (ImageView)m_EditRoot.findViewById(R.id.btnFindNextFind);
		m_btnFindNextFind_View.setEnabled(false);
		m_btnFindNextFind_View.setFocusable(false);
		m_btnFindNextFind_Edit.setEnabled(false);
		m_btnFindNextFind_Edit.setFocusable(false);
			
		
		//Replace Row
		m_btnReplaceOption_View	= (ImageView)m_ViewRoot.findViewById(R.id.btnReplaceOption);
		m_btnReplaceOption_Edit	= (ImageView)m_EditRoot.findViewById(R.id.btnReplaceOption);		
		
		m_edtReplaceModeSearch_View = (EditText)m_ViewRoot.findViewById(R.id.edtReplaceFind);
		m_edtReplaceFindDelete_View = (DeleteImageButton)m_ViewRoot.findViewById(R.id.btnReplaceFindDelete);
		m_edtReplaceFindDelete_View.init(m_edtReplaceModeSearch_View);
		
		m_edtReplaceModeSearch_Edit = (EditText)m_EditRoot.findViewById(R.id.edtReplaceFind);
		m_edtReplaceFindDelete_Edit = (DeleteImageButton)m_EditRoot.findViewById(R.id.btnReplaceFindDelete);
		m_edtReplaceFindDelete_Edit.init(m_edtReplaceModeSearch_Edit);
		
		m_btnReplaceNextFind_View = (ImageView)m_ViewRoot.findViewById(R.id.btnReplaceNextFind);
		m_btnReplaceNextFind_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnReplaceNextFind);
		// Replace buttons start disabled; the replace boxes' TextWatchers enable them.
		m_btnReplaceNextFind_View.setEnabled(false);
		m_btnReplaceNextFind_Edit.setEnabled(false);
		
		m_btnReplace_View = (ImageView)m_ViewRoot.findViewById(R.id.btnReplace);		
		m_btnReplace_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnReplace);
		
		m_btnReplace_View.setEnabled(false);
		m_btnReplace_Edit.setEnabled(false);
		
		m_edtReplaceModeReplaceWord_View = (EditText)m_ViewRoot.findViewById(R.id.edtReplace);
		m_edtReplaceDelete_View = (DeleteImageButton)m_ViewRoot.findViewById(R.id.btnReplaceDelete);	
		m_edtReplaceDelete_View.init(m_edtReplaceModeReplaceWord_View);
		
		m_edtReplaceModeReplaceWord_Edit = (EditText)m_EditRoot.findViewById(R.id.edtReplace);
		m_edtReplaceDelete_Edit = (DeleteImageButton)m_EditRoot.findViewById(R.id.btnReplaceDelete);	
		m_edtReplaceDelete_Edit.init(m_edtReplaceModeReplaceWord_Edit);
		
		m_btnReplaceAll_View= (ImageView)m_ViewRoot.findViewById(R.id.btnReplaceAll);
		m_btnReplaceAll_Edit= (ImageView)m_EditRoot.findViewById(R.id.btnReplaceAll);
		m_btnReplaceAll_View.setEnabled(false);
		m_btnReplaceAll_Edit.setEnabled(false);
	
		m_btnTTS_View= (ImageButton)m_ViewRoot.findViewById(R.id.btnTTS);	
		m_btnTTS_Edit= (ImageButton)m_EditRoot.findViewById(R.id.btnTTS);	
		
		m_btnDone_View= (ImageView)m_ViewRoot.findViewById(R.id.btnDone);
		m_btnDone_Edit= (ImageView)m_EditRoot.findViewById(R.id.btnDone);	
		
		//ScrollBar
		m_svEdit=(ScrollView)findViewById(R.id.svEdit);
		
		// Gives the ScrollView a scroll range: a wrapper layout holding an 8 px wide view whose
		// height adjustEditScroll sets. The colour 0xf3f3f3 has a zero alpha byte, so the view is
		// transparent.
		ViewGroup.LayoutParams svLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout llScroll = new LinearLayout(this);			
		llScroll.setLayoutParams(svLp);			
		m_svEdit.addView(llScroll);			
		m_svEdit.setFocusable(false);
		m_viewInScroll=new View(this);
		m_viewInScroll.setBackgroundColor(0xf3f3f3);
		LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(8, LinearLayout.LayoutParams.WRAP_CONTENT);
		m_viewInScroll.setLayoutParams(llLp);
		llScroll.addView(m_viewInScroll);
		
		// Menu type 0 is the main option menu, 1 the file menu, 2 the find options and 3 the
		// replace options.
		m_optionMenu =new EditOptionMenu(this,0);
		m_formaticonMenu =new EditOptionMenu(this,1);
		m_findopMenu =new EditOptionMenu(this,2);
		m_replaceopMenu =new EditOptionMenu(this,3);
		
		m_flScrollPos = (FrameLayout)findViewById(R.id.flScrollPos);
		m_ibScrollThumb = (ImageButton)findViewById(R.id.ibScrollThumb);
		
		m_Handler = new Handler();
		m_printmanager =new PrintManager(m_EditText,1);
		m_TTSmanager = new TTSManager(this);
		
		mPageInfoPage = (LinearLayout) findViewById(R.id.te_page_info);
		mPageInfoCurrent = (TextView) findViewById(R.id.te_current_page);
		mPageInfoTotal = (TextView) findViewById(R.id.te_total_page);
		
		m_llTTSbar = (LinearLayout) findViewById(R.id.te_tts_bar);
		
		m_ttsbarBtnPrev = (ImageView) findViewById(R.id.te_tts_prev);
		m_ttsbarBtnPlay = (ImageView) findViewById(R.id.te_tts_playpause);
		m_ttsbarBtnNext = (ImageView) findViewById(R.id.te_tts_next);	
	}
	
	/**
	 * Reads the file path and command type, then picks the view mode. Files over 5,242,880 bytes
	 * (5 MiB) open read-only as mode 2; otherwise INTCMD 1 opens in edit mode, and any other value
	 * follows preference 135, whose default true gives read-only mode 1. Edit mode needs one
	 * showNext. Example: a 6,000,000-byte file opens in mode 2 even with INTCMD 1. Web storage
	 * extras follow, and a service type other than -1 marks a web account.
	 */
	private void setValueFromIntent()
	{
		Intent intent = getIntent();		
		m_strFilePath = intent.getStringExtra("key_filename");
		mInternalCmdType = intent.getIntExtra("INTCMD",-1);
		
		checkASCFile( m_strFilePath );
		
		long nFileSize = 0;
		
		// Memory-opened files report their length through the secure-file interface.
		if( InterfaceManager.getInstance().isMemoryOpen() ) {
			nFileSize = InterfaceManager.getInstance().getSdkInterface().mISecureFile.length( m_strFilePath );
		} else {
			nFileSize = new File( m_strFilePath ).length();
		}
		
		// over 5mb not editable.
		if( nFileSize > 5242880L ) {
			setViewMode( 2 );
			setOver5mb(true);
		}
		else{
			if( mInternalCmdType == 1 )	{		//Intent edit mode
				setViewMode( 0 );
				mViewSwitcher.showNext();
	 		}
			else{
				boolean bViewMode = RuntimeConfig.getInstance().getBooleanPreference(this, 135, true);
				if(bViewMode)
				{
					setViewMode( 1 );	
				}else{
					setViewMode( 0 );
					mViewSwitcher.showNext();
				}
			}			
		}
		
		m_webAbsolutePath = intent.getStringExtra( "key_sync_current_file" );	
		m_webFilepath = intent.getStringExtra( "key_sync_file_path" );
		m_webTargetId = intent.getStringExtra( "key_sync_target_id" );
		m_webFileId = intent.getStringExtra( "key_sync_file_id" );
		m_webStorageId = intent.getStringExtra( "key_sync_storage_id" );	
		m_webContenetSrc = intent.getStringExtra( "key_contentsrc" );	
		m_webServicetype= intent.getIntExtra( "key_sync_service_type", -1);			
		m_webFileUpdatTime = intent.getLongExtra( "key_sync_updatetime", 0);
		m_webFileSize = intent.getLongExtra("key_sync_size", 0);
		mContentSearchWord = intent.getStringExtra( "search-key" );//search mode
		if(m_webServicetype != -1)
		{
			m_bIsWebAccount = true;			
		}		
	}
	
	/**
	 * Applies the stored font size (default 10) and theme (default 0) to the editor and seeds the
	 * pending font size and encoding that showPreferences sends and openFile uses.
	 */
	private void loadEditConfig()
	{
		int nFontSize = RuntimeConfig.getInstance().getIntPreference( this, 21, 10 );
		int nTheme = RuntimeConfig.getInstance().getIntPreference( this, 22, 0 );
		mTempPreferenceFontSize = nFontSize;
		mTempPreferenceTextEncoding = RuntimeConfig.getInstance().getIntPreference( this, 23, 0 );
		
		m_EditText.setFontSize( nFontSize );
		m_EditText.setFontPoolSync( nFontSize );
		m_EditText.setFontColor( nTheme );
		m_EditText.setBackgroundTheme( nTheme );
	}

	/**
	 * Runs from onCreate and again after each bar switch. The first call adds the editor's
	 * TextWatcher and the SD card receiver, which belong to objects that never change; every call
	 * then binds the text, click, touch and long-click listeners to the widgets the aliases name
	 * now.
	 */
	private void setEventListener() {

		// TextEditorActivity를 처음 생성했을때만 수행
		if (m_bIsFirstLoad) {

			m_bIsFirstLoad = false;
            /*
			 * 텍스트 변화를 캐치하여 처리합니다.
			 * s: 입력된변화된 단어들
			 * start: 변경 시작 위치
			 * before: 이전에입력된 글자수
			 * count: 변경된 글자수
			 */
			m_EditText.addTextChangedListener(new TextWatcher() {
				// Feeds each edit to the editor's change record. A shrinking or replacing edit
				// outside IME composition is reported as a deletion in beforeTextChanged, and
				// onTextChanged then passes before = 0 so the removed characters are not counted
				// twice. Example: replacing 3 selected characters with 1 reports (start, 3, 0) and
				// then (start, 0, 1); typing one character reports only (start, 0, 1).
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if(m_bBeforeChange) {							
						try {
							// 조합 중이 아니면 이미 beforeTextChanged에서 삭제를 기록했으므로 before를 0으로 처리
							if(m_EditText.getComposingFlag() == false) {
								before = 0;
							}
								
							m_EditText.changedText(s,start,before,count);	
						}
						catch (StringIndexOutOfBoundsException e) { 					
							e.printStackTrace();
						}
						finally {	
							m_bBeforeChange = false;
						}
					}
					else {
						try {	
							m_EditText.changedText(s, start, before, count);
						}
						catch (StringIndexOutOfBoundsException e) { 
							e.printStackTrace();
						}											
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) { 
					// 조합 중이 아니고 입력 가능한 상태에서 글자가 줄어들거나 교체될 때 삭제를 먼저 기록
					if(!m_EditText.getComposingFlag() && m_EditText.getEnableInsert()) {
						if (count >= after) {	
							m_bBeforeChange = true;
							m_EditText.changedText(s, start, count, 0);
						}
					}
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Refreshes undo and redo after every change.
					undoredoStateChange();
				}
			});

			// SD 카드 리시버 등록
			m_oSDReceiver = new SdCardEvent();

			// Registered once; SdCardEvent calls back isSdCardAction.
			m_oSDReceiver.setSdListener(this);
			registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		}

		// Replace Mode Search Editbox Text Change Listener
		m_edtReplaceModeSearch.addTextChangedListener(new TextWatcher() {
			// Replace search box: with both boxes filled, all three replace buttons are enabled;
			// with only a search term, Next Find is enabled; with no search term, all three are
			// disabled.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
					m_bEdtReplaceFindText = true;
				} else {
					m_bEdtReplaceFindText = false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (m_bEdtReplaceFindText && m_bEdtReplaceText) { // 검색어,변경어 모두 있을때
					m_btnReplace.setEnabled(true);
					m_btnReplaceAll.setEnabled(true);
					m_btnReplaceNextFind.setEnabled(true);
					
				} else if (m_bEdtReplaceFindText && !m_bEdtReplaceText) { // 검색어는 있고 변경어는 없을때
					m_btnReplaceNextFind.setEnabled(true);
					
				} else { // 검색어가 없을때
					m_btnReplace.setEnabled(false);
					m_btnReplaceAll.setEnabled(false);
					m_btnReplaceNextFind.setEnabled(false);
				}
			}
		});

		// Replace Mode Replace Word Editbox Text Chage Listener
		m_edtReplaceModeReplaceWord.addTextChangedListener(new TextWatcher() {
			// Replace word box: Replace and Replace All are enabled only while both boxes hold
			// text.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
					m_bEdtReplaceText = true;
				} else {
					m_bEdtReplaceText = false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (m_bEdtReplaceFindText && m_bEdtReplaceText) { // 검색어,변경어 모두 있을때
					m_btnReplace.setEnabled(true);
					m_btnReplaceAll.setEnabled(true);
				} else { // 검색어, 변경어 모두 없을때,변경어가 없을때
					m_btnReplace.setEnabled(false);
					m_btnReplaceAll.setEnabled(false);
				}
			}
		});

		// Find Mode Editbox Text Change Listener
		m_edtFindModeSearch.addTextChangedListener(new TextWatcher() {
			// Find box: previous and next are enabled and focusable only while it holds text.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) { // EditText에 text가 존재할때
					m_bEdtFindText = true;
				} else { // EditText에 text가 없을때
					m_bEdtFindText = false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (m_bEdtFindText) { // 검색어 있을때
					m_btnFindPrevFind.setEnabled(true); // 이전찾기버튼 활성화
					m_btnFindPrevFind.setFocusable(true); // 포커스가 가능하게.
					m_btnFindNextFind.setEnabled(true); // 다음찾기버튼 활성화
					m_btnFindNextFind.setFocusable(true); // 포커스가 가능하게.
				} else { // 검색어 없을때
					m_btnFindPrevFind.setEnabled(false); // 이전찾기버튼 비활성화
					m_btnFindPrevFind.setFocusable(false); // 포커스가 불가능하게
					m_btnFindNextFind.setEnabled(false); // 다음찾기버튼 비활성화
					m_btnFindNextFind.setFocusable(false); // 포커스가 불가능하게
				}
			}
		});

		// Click listeners go to the widgets the aliases name at this moment.
		m_btnUndo.setOnClickListener(this);
		m_btnRedo.setOnClickListener(this);
		m_btnFind.setOnClickListener(this);
		m_btnProperties.setOnClickListener(this);
		m_btnMenu.setOnClickListener(this);
		m_btnFindOption.setOnClickListener(this);
		m_btnFindPrevFind.setOnClickListener(this);
		m_btnFindNextFind.setOnClickListener(this);
		m_btnReplaceOption.setOnClickListener(this);
		m_btnReplaceNextFind.setOnClickListener(this);
		m_btnReplace.setOnClickListener(this);
		m_btnReplaceAll.setOnClickListener(this);
		m_btnTTS.setOnClickListener(this);
		m_btnDone.setOnClickListener(this);
		m_ibScrollThumb.setOnTouchListener(this);
		m_ttsbarBtnNext.setOnClickListener(this);
		m_ttsbarBtnPlay.setOnClickListener(this);
		m_ttsbarBtnPrev.setOnClickListener(this);
		// setViewchangeListener sets mTouchListener on the bar views; the bar's own listener set
		// next replaces it on m_llActionBar, and it still feeds mDetector first.
		this.setGestureListener();
		this.setViewchangeListener();
		m_llActionBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent p1) {

				// A fling on the bar is consumed. Any other touch hides the dictionary panel and,
				// when the editor has undo or redo history, clears the changed flag for two
				// seconds.
				boolean bRet = false;
				int nActionBarHideTime = 2000; // setChanged(true) 복원까지의 지연 시간

				if (mDetector.onTouchEvent(p1)) {

					bRet = true;
				} else {

					if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {
						m_DictionaryPanel.hidePanel();
					}

					if (m_EditText.hasAnyUndoRedo()) {

						m_EditText.setChanged(false);

						Timer timer = new Timer();

						timer.schedule(new TimerTask() {

							@Override
							public void run() {

								// UI 스레드에서 변경 상태를 복원한다.
								m_Handler.post(new Runnable() {

									@Override
									public void run() {

										m_EditText.setChanged(true);
									}
								});
							}
						}, nActionBarHideTime);
					}
				}

				return bRet;
			}
		});

		m_btnFormatIcon.setOnClickListener(this);

		// Consumes every touch on the TTS button by returning true, so onClick never runs for it;
		// ACTION_UP restores the background and toggles the TTS mode.
		m_btnTTS.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					m_btnTTS.setBackgroundResource(R.drawable.bg_pressed);
					break;

				case MotionEvent.ACTION_UP:

					m_btnTTS.setBackgroundColor(0);

					changeTTSIcon();
					break;
				}

				return true;
			}
		});

		// Attaches the print listener to the print manager created in initControls.
		printListenerInitialize();

		// 버튼 선택시 툴팁을 뿌려 준다.
		View.OnLongClickListener mLongClickListenr = new View.OnLongClickListener() {

			// Shows a tooltip naming the long-pressed button, anchored on the action bar, find
			// bar, replace bar, done button or TTS bar; returns true only for the listed ids.
			@Override
			public boolean onLongClick(View v) {

				boolean isToolTipShown = false;
				int id = v.getId();
				if (id == R.id.tvFormatIcon) {
					// 파일메뉴 툴팁
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.dm_file);
					isToolTipShown = true;
				} else if (id == R.id.btnUndo) {
					// Undo menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.dm_undo);
					isToolTipShown = true;
				} else if (id == R.id.btnRedo) {
					// Redo menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.dm_redo);
					isToolTipShown = true;
				} else if (id == R.id.btnFind) {
					// Find/Replace menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.cm_action_bar_find);
					isToolTipShown = true;
				} else if (id == R.id.btnProperties) {
					// Properties menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.te_preferences);
					isToolTipShown = true;
				} else if (id == R.id.btnMenu) {
					// Others menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.popup_str_more);
					isToolTipShown = true;
				} else if (id == R.id.btnFindOption) {
					// Find match case menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llFind, v, R.string.find_match_button);
					isToolTipShown = true;
				} else if (id == R.id.btnReplaceOption) {
					// Replace match case
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llFind, v, R.string.replace_match_button);
					isToolTipShown = true;
				} else if (id == R.id.btnFindNextFind) {
					// Find next find menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llFind, v,
							R.string.cm_action_bar_next_find);
					isToolTipShown = true;
				} else if (id == R.id.btnFindPrevFind) {
					// Find prev find menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llFind, v, R.string.find_prev_button);
					isToolTipShown = true;
				} else if (id == R.id.btnReplaceNextFind) {
					// Replace Find menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llReplace, v,
							R.string.cm_action_bar_next_find);
					isToolTipShown = true;
				} else if (id == R.id.btnReplace) {
					// Replace Replace menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llReplace, v,
							R.string.te_progressdialog_title_replacemode);
					isToolTipShown = true;
				} else if (id == R.id.btnReplaceAll) {
					// Replace Replaceall menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llReplace, v, R.string.dm_replaceall);
					isToolTipShown = true;
				} else if (id == R.id.btnDone) {
					// Find/Replace Done menu
					Utils.showActionBarToolTip(TextEditorActivity.this, m_btnDone, v, R.string.cm_btn_done);
					isToolTipShown = true;
				} else if (id == R.id.te_tts_prev) {
					// Prev menu
					Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_previous);
					isToolTipShown = true;
				} else if (id == R.id.te_tts_playpause) {
					// Pause menu
					if (m_TTSmanager.isPlay()) {
						Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_pause);
						isToolTipShown = true;
					} else {
						// Start menu
						Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_start);
						isToolTipShown = true;
					}
				} else if (id == R.id.te_tts_next) {
					// Next menu
					Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_next);
					isToolTipShown = true;
				}
				return isToolTipShown;
			}
		};

		m_btnReplaceOption.setOnLongClickListener(mLongClickListenr);
		m_btnFindOption.setOnLongClickListener(mLongClickListenr);
		m_btnFormatIcon.setOnLongClickListener(mLongClickListenr);
		m_btnUndo.setOnLongClickListener(mLongClickListenr);
		m_btnRedo.setOnLongClickListener(mLongClickListenr);
		m_btnFind.setOnLongClickListener(mLongClickListenr);
		m_btnProperties.setOnLongClickListener(mLongClickListenr);
		m_btnMenu.setOnLongClickListener(mLongClickListenr);
		m_btnFindNextFind.setOnLongClickListener(mLongClickListenr);
		m_btnFindPrevFind.setOnLongClickListener(mLongClickListenr);
		m_btnReplaceNextFind.setOnLongClickListener(mLongClickListenr);
		m_btnReplace.setOnLongClickListener(mLongClickListenr);
		m_btnReplaceAll.setOnLongClickListener(mLongClickListenr);
		m_btnDone.setOnLongClickListener(mLongClickListenr);
		m_ttsbarBtnPrev.setOnLongClickListener(mLongClickListenr);
		m_ttsbarBtnPlay.setOnLongClickListener(mLongClickListenr);
		m_ttsbarBtnNext.setOnLongClickListener(mLongClickListenr);
	}

	/**
	 * Registers a listener for print completion. A result other than -1 while not stopped
	 * dismisses the progress dialog and opens the print preview with pages 1 to result; a stop or
	 * a failure drops the manager so the next print creates a new one.
	 */
	private boolean printListenerInitialize() {

		m_printlistener = new PrintManager.PrintManagerListener() {

			@Override
			public void onPrintFinished(int result) {

				m_printresult = result;

				if (m_printresult != -1 && m_bPrintstop == false) {
					
					m_alertDialog.dismiss();

					// 인쇄 생성에 성공한 경우 intent로 인쇄 미리보기 화면을 호출한다.
					Intent intent = new Intent(getApplicationContext(),
							PrintPreviewActivity.class);
					if (intent != null) {

						// 인쇄페이지 범위설정
						int[] pageRange = getPrintRange();

						intent.putExtra("doc_type", 12);
						intent.putExtra("key_print_page_range", pageRange);

						startActivity(intent);
					}

				} else if (m_bPrintstop) {

					m_printmanager = null;
					m_alertDialog.dismiss();

				} else {
					m_printmanager = null;
					m_alertDialog.dismiss();
				}
			}

		};

		if (m_printlistener != null) {
			m_printmanager.setPrintManagerListener(m_printlistener);
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Toggles TTS between whole text (0) and selection (1), swapping the button icon; only
	 * entering selection mode shows a toast.
	 */
	private void changeTTSIcon() {

		switch (getTTSMode()) {

		case 0:

			m_btnTTS.setImageResource(R.drawable.title_ico_startpoint);

			Toast.makeText(TextEditorActivity.this, R.string.dm_msg_tts_modechange, Toast.LENGTH_SHORT).show();

			setTTSMode(1);
			break;

		case 1:

			m_btnTTS.setImageResource(R.drawable.title_ico_tts);

			setTTSMode(0);
			break;
		}
	}

	/**
	 * Inflates the mode toast and shows its edit line for mode 0 or its view line for modes 1 and
	 * 2, 32 dp below the top edge.
	 */
	private void showViewModeToast(int viewType) {

		Toast m_ViewModeToast = new Toast(TextEditorActivity.this);

		View Layout = getLayoutInflater().inflate(
				R.layout.toast_edit_mode, null, false);

		m_ViewModeToast.setView(Layout);
		m_ViewModeToast.setDuration(Toast.LENGTH_SHORT);

		switch (viewType) {

		case 0:

			((View) m_ViewModeToast.getView().findViewById(
					R.id.toast_edit_text)).setVisibility(View.VISIBLE);
			((View) m_ViewModeToast.getView().findViewById(
					R.id.toast_view_text)).setVisibility(View.GONE);
			break;

		case 1:
		case 2:
			
			((View) m_ViewModeToast.getView().findViewById(
					R.id.toast_edit_text)).setVisibility(View.GONE);
			((View) m_ViewModeToast.getView().findViewById(
					R.id.toast_view_text)).setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

		if (Layout != null) {

			m_ViewModeToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, Utils.dipToPixel(this, 32.0F));
			m_ViewModeToast.show();
		}
	}

    /**
     * Builds the touch listener and the fling detector used on the action bar views.
     */
    private void setGestureListener() {
        mTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Views whose toString contains textview in any case always consume the touch,
                // whatever the detector says; other views return the detector's result so plain
                // taps still reach onClick.
                boolean retValue = true;
                // set gesture detect when touch event; text views always consume the event
                if(v.toString().toLowerCase().contains("textview"))
                    mDetector.onTouchEvent(event);
                else {
                    retValue = mDetector.onTouchEvent(event);
                }
                return retValue;
            }
        };

        // A fling toggles between read-only and edit bars unless the configuration is read-only or
        // the file is over 5 MiB. Both horizontal speed and horizontal travel must exceed 50; a
        // drag from x 600 to x 200 picks the left animations. After the switch, listeners are
        // rebound to the new aliases and the title refreshed; returning false leaves the event
        // unconsumed.
        mGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                // in read only mode or when the file is over 5mb, do not change view
                if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bReadOnly || isOver5mb())
                    return false;

                //when flick speed is slow, do nothing
                if (Math.abs(velocityX) <= 50.0f || Math.abs(event2.getX() - event1.getX()) <= 50.0f)
                    return false;

                if (getViewMode() != 1 && getViewMode() != 2) {
                    setViewMode(1);

                    if (event1.getX() > event2.getX()) {
                        mViewSwitcher.setInAnimation(TextEditorActivity.this, R.anim.actionbar_left_in);
                        mViewSwitcher.setOutAnimation(TextEditorActivity.this, R.anim.actionbar_left_out);
                    }
                    else {
                        mViewSwitcher.setInAnimation(TextEditorActivity.this, R.anim.actionbar_right_in);
                        mViewSwitcher.setOutAnimation(TextEditorActivity.this, R.anim.actionbar_right_out);
                    }

                    mViewSwitcher.showPrevious();
                }

                else {
                    setViewMode(0);

                    if (event1.getX() > event2.getX()) {
                        mViewSwitcher.setInAnimation(TextEditorActivity.this, R.anim.actionbar_left_in);
                        mViewSwitcher.setOutAnimation(TextEditorActivity.this, R.anim.actionbar_left_out);
                    }
                    else {
                        mViewSwitcher.setInAnimation(TextEditorActivity.this, R.anim.actionbar_right_in);
                        mViewSwitcher.setOutAnimation(TextEditorActivity.this, R.anim.actionbar_right_out);
                    }

                    mViewSwitcher.showNext();
                }

                // show toast for mode change
                showViewModeToast(getViewMode());

                // get all view from new view and set action, touch, gesture listen
                setEventListener();
                setTitleText();

                return false;
            }
        };

        mDetector = new GestureDetector(this, mGestureListener);
        // Long presses are not detected here, leaving them to the views' long-click listeners.
        mDetector.setIsLongpressEnabled(false); // long press detection is disabled
    }

    /**
     * Adds fling detection to the bar and its buttons; does nothing until setGestureListener has
     * built mTouchListener.
     */
    private void setViewchangeListener() {
        if (mTouchListener == null)
            return;

        m_llActionBar.setOnTouchListener(mTouchListener);
        m_btnFormatIcon.setOnTouchListener(mTouchListener);
        m_tvTitle.setOnTouchListener(mTouchListener);

        m_btnFind.setOnTouchListener(mTouchListener);

        m_btnProperties.setOnTouchListener(mTouchListener);
        m_btnMenu.setOnTouchListener(mTouchListener);
        
    	m_btnUndo.setOnTouchListener(mTouchListener);
    	m_btnRedo.setOnTouchListener(mTouchListener);
    }

    /**
     * Media broadcasts carry file: URIs, and an IntentFilter without a data scheme does not match
     * intents that carry data, so the file scheme is added.
     */
    private IntentFilter getSdcardIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_NOFS);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addDataScheme("file");

        return intentFilter;
    }

    /**
     * Mirrors the editor's undo and redo availability onto the two buttons and redraws them.
     */
    public void undoredoStateChange() {
    	if ( m_EditText.hasMoreUndo() )
        {
    		m_btnUndo.setEnabled(true);
        }
    	else
    	{
    		m_btnUndo.setEnabled(false);
    	}
    	
    	if ( m_EditText.hasMoreRedo() )
        {
    		m_btnRedo.setEnabled(true);
        }
    	else
    	{
    		m_btnRedo.setEnabled(false);
    	}
    	
    	m_btnUndo.invalidate();
		m_btnRedo.invalidate();
    }
    
	/**
	 * Handles rotation, locale and font-scale changes without recreating the activity. The search
	 * boxes' text and caret, and any editor selection in the search modes, are captured first and
	 * written back after the locale refresh and popup dismissal.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{	    
	    // FindText save
	    boolean bSelected = false;
	    int selectBegin = 0;
        int selectEnd = 0;
        
	    // Recomputes the tablet flag from the new smallest width, as onCreate does.
	    if ( Build.VERSION.SDK_INT >= 13) {
	    	if (m_nSWdp != newConfig.smallestScreenWidthDp) {
	    		m_nSWdp = newConfig.smallestScreenWidthDp;
	    	}
	    	
	        if ( m_nSWdp >= 600) {
	            MyApplication.setIsPad(true);
	        } else {
	            MyApplication.setIsPad(false);
	        }
	    } else {
            MyApplication.setIsPad(false);
        }
	        
        //Dictionary Panel 
        if ( m_DictionaryPanel != null )
        	m_DictionaryPanel.onConfigurationChanged(newConfig);
        
	    //call before change operation
	    if ( getShowMode() == 2 )
        {
	    	m_Findedt = m_edtFindModeSearch.getText().toString();
	    	m_FindedtPosition = m_edtFindModeSearch.getSelectionEnd();
        }
	    
	    if ( getShowMode() == 3 )
        {
	    	m_ReplaceedtFind = m_edtReplaceModeSearch.getText().toString();
	    	m_ReplaceedtFindPosition = m_edtReplaceModeSearch.getSelectionEnd();
	    	m_ReplaceedtReplace = m_edtReplaceModeReplaceWord.getText().toString();
	    	m_ReplaceedtReplacePosition = m_edtReplaceModeReplaceWord.getSelectionEnd();
        }
	    
	    if ( getShowMode() == 2  || getShowMode() == 3 )
	    {
	        selectBegin = m_EditText.getSelectBegin();
	        selectEnd = m_EditText.getSelectEnd();
	        if ( selectBegin != selectEnd )
	        {
	            bSelected = true;
	        }
	    }
	 
		// Locale change
		int nlocale = Utils.getLocaleType(newConfig.locale);

		// A locale change relabels the UI through onLocaleChange; in edit mode the keyboard comes
		// back.
		if ( m_nLocaleType != nlocale )
		{
			m_nLocaleType = nlocale;
			onLocaleChange();
			
			if ( getViewMode() == 0 )
			{
				m_EditText.requestFocus();
		        m_EditText.showSoftKeyboard();
			}
			
		}
		
		super.onConfigurationChanged(newConfig);
			
		// font size changes when find-replace view 
		if(newConfig.fontScale == getResources().getConfiguration().fontScale &&
				( getShowMode() == 3 || getShowMode() == 2 ) )
		{
		    // When the font scale did not change and a search bar is open, the search boxes get
		    // the theme's small list-item text appearance and black text again.
		    Resources.Theme theme = getTheme();
		    TypedValue typedValue = new TypedValue();
		    if (theme.resolveAttribute(android.R.attr.textAppearanceListItemSmall, typedValue, true)){
		        m_edtReplaceModeSearch.setTextAppearance(this, typedValue.resourceId);
		        m_edtReplaceModeSearch.setTextColor( Color.BLACK );
		        m_edtReplaceModeReplaceWord.setTextAppearance(this, typedValue.resourceId);
		        m_edtReplaceModeReplaceWord.setTextColor( Color.BLACK );
		        m_edtFindModeSearch.setTextAppearance(this, typedValue.resourceId);
                m_edtFindModeSearch.setTextColor( Color.BLACK );
		    }
		}

		// dismiss popup menu
		m_findopMenu.dismissPopupWindow();
		m_replaceopMenu.dismissPopupWindow();
		if ( m_menuPopup != null )
		{
		     m_menuPopup.dismiss();
		}
      
		if ( m_optionMenu != null )
		{
			m_optionMenu.dismissPopupWindow();
		}

        // call after screen orientation
        if ( getShowMode() == 2)
        {
        	m_edtFindModeSearch.setText(m_Findedt);
        	m_edtFindModeSearch.setSelection(m_FindedtPosition);
        }
       
        if ( getShowMode() == 3 )
        {
        	m_edtReplaceModeSearch.setText(m_ReplaceedtFind);
        	m_edtReplaceModeSearch.setSelection(m_ReplaceedtFindPosition);
        	m_edtReplaceModeReplaceWord.setText(m_ReplaceedtReplace);
        	m_edtReplaceModeReplaceWord.setSelection(m_ReplaceedtReplacePosition);
        }

        if (( getShowMode() == 2 || getShowMode() == 3) && bSelected == true)
        {
            // The editor selection is restored only when it was non-empty.
            m_EditText.setSelection(selectBegin, selectEnd);
        }
		
		if ( m_EditText != null )
		{
			m_EditText.dismissPopupNotHideKeyboard();
		}
		
		// reset the fling flag and collapse any selection
		if ( getShowMode() == 1 )
		{
			m_EditText.setFlingFlag(false);
			if ( (m_EditText.getSelectionEnd() - m_EditText.getSelectionStart() ) > 0 )
			{
				m_EditText.setSelection( m_EditText.getSelectionEnd() );
			}
		}
	}
	/**
	 * Refreshes locale-dependent text: in find mode the saved query returns to the box through
	 * mHandler, open popup menus are rebuilt, search hints and the TTS title reloaded, and an open
	 * need-save dialog rebuilt in the new language. The dictionary panel is hidden and told about
	 * the change, and editor popups are dismissed.
	 */
	public void onLocaleChange()
	{
	    if(getShowMode() == 2)
	    {
	    	// Get saved find text
		    SharedPreferences sPref_FindText = getSharedPreferences("findtext", MODE_PRIVATE);
		    final String file = sPref_FindText.getString("findtext", "0");
		    if(file.length()!=0)
		    {
		    	mFindText = file;

		    	mHandler.sendEmptyMessage(0);
		    }
		    else
		    {
		    	m_edtFindModeSearch.setHint(getResources().getString(R.string.dm_replacedlg_find_text));
		    }
	    }

		if(m_optionMenu.isShowing())
		{
			m_optionMenu.optionPopupwindow();
		}
		
		if(m_formaticonMenu.isShowing())
		{
			m_formaticonMenu.optionPopupwindow();
		}
		
		if(m_findopMenu.isShowing())
		{
			m_findopMenu.optionPopupwindow();
		}

		if(m_replaceopMenu.isShowing())
		{
			m_replaceopMenu.optionPopupwindow();
		}
		
		if(m_edtFindModeSearch!=null)
		{
			m_edtFindModeSearch.setHint(getResources().getString(R.string.dm_replacedlg_find_text));
		}
		
		if( m_edtReplaceModeSearch != null )
		{
			m_edtReplaceModeSearch.setHint(getResources().getString(R.string.dm_replacedlg_find_text));
		}
		if( m_edtReplaceModeReplaceWord != null )
		{
			m_edtReplaceModeReplaceWord.setHint(getResources().getString(R.string.dm_replacedlg_replacewith));
		}

		if(m_tvTTSTitle!=null)
		{
			m_tvTTSTitle.setText(getResources().getString(R.string.te_tts));
		}
		
		if( m_needSaveAlertDialog != null )
		{
			m_needSaveAlertDialog.dismiss();
			showNeedSaveFileMsg();
		}			
		
		if(m_DictionaryPanel!=null)
		{
			if(m_DictionaryPanel.isShown())
			{
				m_DictionaryPanel.hidePanel();
			}			
			m_DictionaryPanel.onLocaleChange();
		}

		m_EditText.dismissPopup();
	}
	
    private void onHelp() {
        OfficeHomeActivity.onHelp(this);
    }
    
    /**
     * Opens file information with the current path and command type.
     */
    private void fileOperationInfo()
    {
        // File information
        Intent m_intentInfo = new Intent( this, FileInfoActivity.class );
        m_intentInfo.putExtra( "key_current_file", m_strFilePath );
        m_intentInfo.putExtra("key_doc_open_info", true);

        m_intentInfo.putExtra("INTCMD" , mInternalCmdType);

        startActivity( m_intentInfo );
    }
    
    /**
     * Clears the editor's soft-keyboard flag, then opens settings with request code 4117.
     */
    public void onSetting() {
        m_EditText.setShowSoftKeyBoard(false);
        
		Intent intent = new Intent( this, SettingActivity.class );
		intent.putExtra( "key_version", getString(R.string.engine_version) );
		intent.putExtra( "key_interanl_mode", true );
		startActivityForResult( intent, 4117 );
	}
    
    /**
     * Opens text preferences with request code 1, passing the pending font size and encoding
     * rather than the stored ones, the stored theme, a UTF-8 extra for ASC files and a changed
     * flag. The display position and caret are saved first so returnLastDisplayPosition can
     * restore them afterwards.
     */
    private void showPreferences() {
        m_EditText.hideSoftKeyboard();
    	
        Intent i = new Intent( getBaseContext(), PreferencesActivity.class );
        int nFontSize = mTempPreferenceFontSize;
        int nTheme = RuntimeConfig.getInstance().getIntPreference(this, 22, 0);
        int nEncoding = mTempPreferenceTextEncoding;
        
        i.putExtra("FontSize", nFontSize);
        i.putExtra("Theme", nTheme);
        i.putExtra("Encoding", nEncoding);
        if (isASCFile()) {
            i.putExtra("UTF-8", "UTF-8");
        }

        setLastDisplayPosition();
        if ( m_EditText.isChanged() )
        	i.putExtra("changed", true);

        m_lastCaret = m_EditText.getSelectEnd();
        i.putExtra("INTCMD" , mInternalCmdType);
        startActivityForResult(i, 1);
    }

	/**
	 * Stores "selectionBegin|block" under the file path in the textinfo preferences; caret 120 in
	 * block 3 is stored as "120|3".
	 */
	public void setLastDisplayPosition()
	{

        int topcaret = m_EditText.getSelectBegin();
        int curblock = m_EditText.getCurBlock();
        
        //save this file
        SharedPreferences sPref_LastDisplay = getApplicationContext().getSharedPreferences( "textinfo", 32768);
        SharedPreferences.Editor editor = sPref_LastDisplay.edit();
        StringBuilder item = new StringBuilder();
        item.append( topcaret +"|" +curblock);
        editor.putString(m_strFilePath, item.toString());
        editor.commit();
	}
	
    /**
     * Reads the pair written by setLastDisplayPosition and restores it when both values are set
     * and the block exists, loading that block when it differs from the current one.
     */
    public void returnLastDisplayPosition()
    {
	    // Read the saved display position of this file
	    SharedPreferences sPref_LastDisplay = getApplicationContext().getSharedPreferences( "textinfo", MODE_PRIVATE );
	    String item = sPref_LastDisplay.getString(m_strFilePath, "null");
	    
	    if(!item.equals("null"))
	    {
    		StringTokenizer st_item = new StringTokenizer(item, "|");
    		int topcaret = Integer.parseInt(st_item.nextToken());
    		int curblock = Integer.parseInt(st_item.nextToken());
    		
    		if(topcaret != -1 && curblock != -1)
    		{
        		if(curblock < m_EditText.getBlockCount())
        		{
        		    if( curblock != m_EditText.getCurBlock() )
        		    {
        		    	m_EditText.loadBlock(curblock, true);
        		    }
        			// The if has no braces and governs the whole try, so nothing moves when the
        			// saved caret equals the current selection start. The caret then ends at
        			// m_lastCaret; an out-of-range offset falls back to the start of block 0.
        			if( topcaret != m_EditText.getSelectionStart() )
        				
        				try
        				{
        					m_EditText.setSelection(topcaret);
        					m_EditText.setSelection(m_lastCaret);
        				}
        				catch( IndexOutOfBoundsException e )
        				{
        					m_EditText.loadBlock(0, true);
        					m_EditText.setSelection(0);
        				}
        		}
    		}
	    }
    }
    
    /**
     * Applies a preferences result: the font size reaches the editor at once, the theme is stored
     * and applied at once, and font size and encoding are held as pending values. With an
     * unchanged encoding the saved position is restored on the next loop; a changed encoding is
     * handled by directChangeEncoding.
     */
    private void setPreferences(Intent intent) {
        int nFontSize = intent.getIntExtra("FontSize", 10);
        int nTheme = intent.getIntExtra("Theme", 0);
        int nEncoding = intent.getIntExtra("Encoding", 0);

        onFontSizeChanged(nFontSize);
        RuntimeConfig.getInstance().setIntPreference(this, 22, nTheme);
        onTextEncodeChanged(nEncoding);

        m_EditText.setFontSize(nFontSize);
        m_EditText.setFontPoolSync(nFontSize);
        m_EditText.setBackgroundTheme(nTheme);

        if (m_nEncoding == nEncoding) {
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    //restore curBlock, loadBlock
                    returnLastDisplayPosition();
                }
            });
        }
    }
    
    /**
     * Picks the charset for a file head. With 0 (automatic) it tries UTF-16 without a byte-order
     * mark first, then the detector with the locale language as hint, and falls back to UTF-8 when
     * the runtime lacks the result. Any other value n reads list entry n - 1, so value 3 reads
     * entry 2.
     */
    public String getCharset (byte[] fileData, int nEncoding) {
        String strCharset = "";
        
        if (nEncoding == 0) { // Automatically
            // 1. check UTF-16 without BOM (every other byte is 0x00)
            // 2. char set detector
            // 3. if charset is not supported, then use UTF-8
            if ( 2 <= fileData.length ) {
                strCharset = getNoPrefixUnicodeCharset(fileData);
            }
                
            if ( TextUtils.isEmpty(strCharset) ) {
                CharsetDetector detector = new CharsetDetector();
                detector.setText(fileData);
                detector.setDefaultLanguage(getResources().getConfiguration().locale.getLanguage());
                CharsetMatch charsetMatch = detector.detect();
                strCharset = charsetMatch.getName();
            }
            
            if ( !Charset.isSupported(strCharset) ) {
                strCharset = "UTF-8";
            }
        } else { // Available charset list
            strCharset = m_AvailableCharsetList.get(nEncoding - 1); // minus 1 for "Automatically"
        }
        
        return strCharset;
    }
    
    /**
     * Detects UTF-16 without a byte-order mark by zero bytes: every even-index byte zero gives
     * UTF-16BE, otherwise every odd-index byte zero gives UTF-16LE, otherwise the empty string.
     * Example: 41 00 42 00 has a non-zero even byte but zero odd bytes, so UTF-16LE; 41 42 gives
     * the empty string.
     */
    private String getNoPrefixUnicodeCharset(final byte[] fileData) {
        String strUnicodeCharset = "UTF-16BE";
        boolean bUnicodeCharset = true;
        
        // 1. check Utf-16 BIG Endian
        for (int i = 0; i < fileData.length; i+=2) {
            if (fileData[i] != 0) {
                bUnicodeCharset = false;
                break;
            }
        }
        
        if (bUnicodeCharset == false) {
            // 2. check Utf-16 LITTLE Endian
            strUnicodeCharset = "UTF-16LE";
            bUnicodeCharset = true;
            for (int i = 1; i < fileData.length; i+=2) {
                if (fileData[i] != 0) {
                    bUnicodeCharset = false;
                    break;
                }
            }
            if (bUnicodeCharset == false) {
                strUnicodeCharset = "";
            }
        }
        
        return strUnicodeCharset;
    }
    
    /**
     * Maps m_nEncoding to its charset name; valid only for values of 1 or more.
     */
    public String getCurCharset() {
        String strCharset = m_AvailableCharsetList.get(m_nEncoding - 1);
        
        return strCharset;
    }
    
    /**
     * An SdCardUnMounted extra is handled whatever the result code. For RESULT_OK, request 1
     * applies preferences, returns to normal mode, hides the bar in landscape, refreshes the
     * thumbnail and reloads with the new encoding only for an unmodified existing file; 15 prints;
     * 12 takes a Save As result. Other result codes reach only request 50, the web storage result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && data.getBooleanExtra("SdCardUnMounted", false) == true){
            this.isSdCardAction(Intent.ACTION_MEDIA_UNMOUNTED);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1:
                //preferences
                setPreferences(data);
             // edit mode change to Normal
             	setShowMode(1); 
             	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
             	actionBarVisible(false);
             	
             	insertThumbnail();
             	
              if ( !m_EditText.isChanged() && !m_EditText.isNewFile() )
              {
            	  directChangeEncoding(data);
              }
                break;

            case 15:
                //print
            	onPrint();
                break;

            case 12:
            	setResultSaves(data, null);
            	break;

            default:
                break;
            }
        }
        else {
            switch (requestCode) {
            case 50:
                //storage
            	resultWebStorage(resultCode, data);
                break;

            default:
                break;
            }
        }
    }
    
    /**
     * Reloads the file in a new encoding. Block 0 and caret 0 are set before the position is
     * saved, so the stored position is 0|0 and the reload starts at the top; 0 re-runs detection
     * through openFile, other values reload with that list index.
     */
    private void directChangeEncoding( final Intent data)
    {
    	int newEncoding = data.getIntExtra("Encoding", 0);

        if (m_nEncoding != newEncoding) 
        {
        	m_nEncoding = newEncoding;
        	
            m_EditText.setCurBlock(0);
            m_EditText.setSelection(0);
            m_EditText.invalidate();
            
            setLastDisplayPosition();
            
            if ( newEncoding == 0 )
            	openFile(m_strFilePath);
            else
            	m_EditText.directReload(m_strFilePath, newEncoding);            
        }
    }
	
// key [BACK]
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the first open layer and stops: popup menus, editor popups, dictionary
		// panel, search bars, TTS mode. After those, a changed file with saving allowed shows the
		// save dialog; otherwise back falls through to the default handling, hiding the keyboard
		// first for an unchanged file. Ctrl+A is swallowed when select-all is unsupported.
		boolean bHoldCtrl = (event.getMetaState() & KeyEvent.META_CTRL_ON) == KeyEvent.META_CTRL_ON;
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				if(m_menuPopup != null && m_menuPopup.isShowing())
				{
					m_menuPopup.dismiss();
					return true;
				}
				
				if(m_formaticonMenu != null && m_formaticonMenu.isShowing())
				{
					m_formaticonMenu.dismissPopupWindow();
					return true;
				}
				
				if(m_optionMenu != null && m_optionMenu.isShowing())
				{
					m_optionMenu.dismissPopupWindow();
					return true;
				}

				if(m_findopMenu != null && m_findopMenu.isShowing())
				{
					m_findopMenu.dismissPopupWindow();
					return true;
				}
				
				if(m_replaceopMenu != null && m_replaceopMenu.isShowing())
				{
					m_replaceopMenu.dismissPopupWindow();
					return true;
				}
				
				// edit - toastpopup menu | more popup menu
				if(m_EditText.isToastpopupShowing() || m_EditText.isMorepopupShowing())
				{
					m_EditText.dismissPopup();
					return true;
				}

				if(m_DictionaryPanel != null && m_DictionaryPanel.isShown() == true)
				{
					m_DictionaryPanel.hidePanel();
					return true;
				}
				
				if(m_nShowMode == 2 || m_nShowMode == 3)
				{
					setShowMode(1);
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						if(m_bLandActionBar == false)
							// 랜드스케이프 모드일 때만 펼쳐있는 액션바를 접기
							m_llActionBar.setVisibility(View.GONE);
					}
					return true;
				}
				else if(m_nShowMode == 4)
				{
					m_TTSmanager.doneTTS();
					return true;
				}
				
				// file이 변경되어 있을시는 save 필요할 시 save....
				if(m_EditText.isChanged())
				{
					if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bSave)
					{
						showSaveDialog();
						return true;
					}
				}
				else
				{
					if(m_EditText.isShowSoftKey())
						m_EditText.hideSoftKeyboard();
				}
				break;
			}
			case KeyEvent.KEYCODE_A:
			{
				if(bHoldCtrl == true && m_EditText.isSelectAllSupport() == false)
					return true;
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
// Dialog
	/* Save Dlg : Save + Discard + Cancel */
	private void showSaveDialog()
	{
		// Save sets after-save type 1 so the editor closes once the file is written. Discard runs
		// the same saveProcess call as onDestroy, then finishes. Cancel drops any pending meeting
		// so onDestroy will not open it.
		AlertDialog.Builder dlg;
		
		if(Build.VERSION.SDK_INT >= 11)
			dlg = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		else
			dlg = new AlertDialog.Builder(this);
		
		AlertDialog alertdialog = dlg
				.setTitle(getResources().getString(R.string.cm_btn_save))
				.setMessage(R.string.dm_save_changes_conform)
				.setPositiveButton(R.string.dm_save, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						setAfterSave(1);
						onSave(null);
					}
				})
				.setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						m_EditText.saveProcess(m_strFilePath, false, true, false);
						
						finish();
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.cancel();
						
						// meeting
						mMeetingId = null;
						mMeetingName = null;
						mMeetingPassword = null;
					}
				})
				.create();
		
		alertdialog.setCanceledOnTouchOutside(false);
		alertdialog.show();
	}
	
	/* Shown when the file cannot be written: the text is opened read-only */
	private void showDialogForOpeningFileAsReadOnly()
	{
		// Tells the user the file opens read-only; OK keeps the keyboard hidden and the cursor
		// off.
		AlertDialog.Builder	dlg;
		
		dlg = new AlertDialog.Builder(this);
		
		String msg = getResources().getString(R.string.string_indicate_write_doc_password);
		
		dlg.setMessage(msg);
		dlg.setPositiveButton(getResources().getString(R.string.cm_btn_done), new  DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				m_EditText.setCursorVisible(false);
			}
		});

		AlertDialog alert = dlg.create();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
	
	/**
	 * Result of the web storage upload. Code 4098 stores the returned metadata and records the
	 * file in the recent list; 4099 and 4100 show the cancelled and unknown-error messages; other
	 * codes do nothing.
	 */
	private void resultWebStorage(int resultCode, Intent webIntent)
	{
		int nErrMsgId = 0;
		
		m_bSaveAsWeb 	= false;

// web storage
		switch(resultCode)
		{
			case 4098:
			{
				m_webAbsolutePath = webIntent.getStringExtra("key_sync_current_file");
				m_webFilepath = webIntent.getStringExtra("key_sync_file_path");
				m_webTargetId = webIntent.getStringExtra("key_sync_target_id");
				m_webFileId = webIntent.getStringExtra("key_sync_file_id");
				m_webStorageId = webIntent.getStringExtra("key_sync_storage_id");
				m_webContenetSrc= webIntent.getStringExtra("key_contentsrc");
				m_webServicetype = webIntent.getIntExtra("key_sync_service_type", -1);
				m_webFileUpdatTime = webIntent.getLongExtra("key_sync_updatetime", 0);
				m_webFileSize = webIntent.getLongExtra("key_sync_size", 0);

				RecentFileManager.getInstance().InsertFileInfoToDB(this,
												m_webAbsolutePath,
												m_webFileSize,
												m_webFileUpdatTime,
												m_webServicetype,
												m_webStorageId,
												m_webFileId,
												m_webTargetId,
												m_webContenetSrc
				);
				break;
			}
			case 4099:
			{
				nErrMsgId = R.string.fm_err_canceled_by_user;
				break;
			}
			case 4100:
			{
				nErrMsgId = R.string.fm_err_unknown;
				break;
			}
			default:
				break;
		}

		if(nErrMsgId > 0)
		{
			Toast.makeText(TextEditorActivity.this, nErrMsgId, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * New files take their name from the key_new_file extra and load nothing. Existing files are
	 * checked for being a directory, larger than Integer.MAX_VALUE bytes or unreadable; the
	 * charset comes from the file head, then the editor receives the path and charset.
	 * Memory-opened files skip these checks and pass a null charset.
	 */
	private void openFile(String strFileName)
	{
		Intent		intent			= getIntent();

		if(isNewFile())
		{
			m_EditText.setIsNewFile(true);
			intent		= getIntent();
			String rawData = intent.getStringExtra("key_new_file");
			m_strFile	= FileUtils.getFileName(rawData);
			if(m_strFile != null)	setTitleText();
		}
		else
		{
			File file = null;
			InputStream in = null;

			int nEncoding;
			String	strCharset = null;

			try
			{
				file = new File(strFileName);
				
				// the file is only read here when it is not opened from memory
				if(InterfaceManager.getInstance().isMemoryOpen() == false)
				{
					in = new FileInputStream(file);
					
					// A directory, an oversized file or an unreadable file ends in the catch
					// blocks with a "cannot" toast.
					if(file.isDirectory())
					{
						in.close();
						throw new IOException();
					}
					
					// 파일 용량이 2G 이상인 파일과 readable 하지 않은 파일도 Exception 처리
					if(file.length() > Integer.MAX_VALUE)
					{
						in.close();
						throw new Exception();
					}
					
					boolean canReadFile = file.canRead();
					boolean canWriteFile = file.canWrite();
					if(canReadFile == false)
					{
						throw new IOException();
					}
					// An unwritable file still opens, but only in read-only mode 2.
					if(canWriteFile == false)
					{
						setViewMode(2);
						showDialogForOpeningFileAsReadOnly();
					}
					
					// only the head of the file is read to detect the charset
					final int	nPeek = (int)( (file.length() > 9000L) ? 9000L : file.length() );
					// Reads at most 9000 bytes: a 4000-byte file is read whole, a 20000-byte file
					// only to 9000. read may return fewer bytes than asked, so the loop continues
					// until the buffer is full or the stream ends; a head shorter than expected
					// becomes an IOException.
					byte[]		byBuffer = new byte[nPeek];
					
					int nCurPos 	= 0;
					int nReadLen	= 0;
					while(nCurPos < byBuffer.length)
					{
						nReadLen = in.read(byBuffer, nCurPos, byBuffer.length - nCurPos);
						if(nReadLen < 0)
							break;
						nCurPos += nReadLen;
					}
					if(nCurPos < byBuffer.length)
					{
						in.close();
						throw new IOException("Could not completely read file " + file.getName());
					}
					
					in.close();
					
					nEncoding	= mTempPreferenceTextEncoding;
					strCharset	= getCharset(byBuffer, nEncoding);
				}
				
				// Memory-opened files arrive here with strCharset still null.
				m_EditText.setReadInfo(strFileName, strCharset);
				m_EditText.requestFocus();
				m_strFilePath	= strFileName;
				m_strFile		= file.getName();
				// An opened file counts as saved, so onSave can save it in place.
				m_bSaved		= true;
				m_EditText.setChanged(false);
				setTitleText();
			}
			catch(FileNotFoundException fe)
			{
				String strMsg = String.format("%s%s", m_strFile, "cannot found.");
				
				Toast.makeText(TextEditorActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}
			catch(IOException ie)
			{
				String strMsg = String.format("%s%s", m_strFile, "cannot Read.");

				Toast.makeText(TextEditorActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}
			catch(Exception e)
			{
				String strMsg = String.format("%s%s", m_strFile, "cannot Read.");

				Toast.makeText(TextEditorActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}
			finally
			{
				if(in != null)
				{
					try
					{
						in.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * INTCMD 1 marks a new file; a missing extra counts as 0.
	 */
	public boolean isNewFile()
	{
		Intent intent     = getIntent();
		int nOpenType = intent.getIntExtra( "INTCMD", 0 );

		if(nOpenType == 1)
			return true;
		else
			return false;
	}
	
	/**
	 * Refuses the save with a toast when the file is not writable, or is missing and its folder is
	 * not writable, except for memory-opened files; the toast names the SD card when the path
	 * starts with the default path. For every after-save type except 3 it records text info and
	 * makes this path the saved, unchanged document.
	 */
	private void saveFile(String strFileName)
	{
		String str = "";
		try
		{
			File file = new File(strFileName);
			
			if( !InterfaceManager.getInstance().isMemoryOpen() && 
					     ((file.exists() && !file.canWrite()) ||
					   	  (!file.exists() && !file.getParentFile().canWrite())) )
			{
				if(strFileName.indexOf(getString(R.string.te_dlgDefaultPath)) == 0)
					Toast.makeText(TextEditorActivity.this, R.string.te_dlgAccessDeniedSDcard, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(TextEditorActivity.this, R.string.te_dlgAccessDenied, Toast.LENGTH_SHORT).show();
				
				m_EditText.requestFocus();
				
				return;
			}
			
			if(getAfterSave() != 3)
			{
				m_EditText.saveTextInfo(strFileName);
				m_strFilePath	= strFileName;
				m_strFile		= file.getName();
				m_bSaved		= true;
				m_EditText.setChanged(false);
				setTitleText();
			}
		}
		catch(Exception e)
		{		
			str = strFileName.toString();
			if(str.indexOf(getString(R.string.te_dlgDefaultPath)) == 0)
				Toast.makeText(TextEditorActivity.this, R.string.te_dlgAccessDeniedSDcard, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(TextEditorActivity.this, R.string.te_dlgAccessDenied, Toast.LENGTH_SHORT).show();
		}
		m_EditText.requestFocus();
		return;
	}
	
	/**
	 * Shows the block indicator as "n/" and the total, raising the total when the current block
	 * number exceeds it, restarts the thumb timer and titles the bar with m_strFile. Example:
	 * block index 4 with a count of 3 shows 5/ and 5.
	 */
	public void setTitleText()
	{
		String strTitle = m_strFile;
		String displayTitle = "TextEditor";

		mPageInfoPage.setVisibility(View.VISIBLE);
		
		int curBlock = m_EditText.getCurBlock() + 1;
		int totalBlock = m_EditText.getBlockCount();
			if(curBlock > totalBlock)
			{
				totalBlock = curBlock;
			}

		mPageInfoCurrent.setText(new StringBuilder(String.valueOf(String.valueOf(curBlock))).append("/").toString());
		mPageInfoTotal.setText(String.valueOf(totalBlock));
		setScrollThumbTimer();
		
		if(displayTitle.equals("TextEditor"))
			displayTitle = strTitle;
		
		m_tvTitle.setText(displayTitle);
	}

	public int getShowMode()
	{
		return m_nShowMode;
	}

	public boolean isContentSearch()
	{
		return mIsContentSearch;
	}

	/**
	 * Switches between the normal (1), find (2), replace (3) and TTS (4) bars after clearing
	 * editor popups and their pending callbacks. m_nShowMode is assigned only at the end, so each
	 * branch can still see the previous mode.
	 */
	public void setShowMode(int nShowMode)
	{
		if(m_EditText.isToastpopupShowing() || m_EditText.isMorepopupShowing())
			m_EditText.dismissPopup();

		m_EditText.removePopupCallback();
		
		switch(nShowMode)
		{
		case 1:	// normal
		{
			if(m_menuPopup != null && m_menuPopup.isShowing())
				m_menuPopup.dismiss();

			// cursor only in edit view mode (0)
			if(getViewMode() == 0)
				m_EditText.setCursorVisible(true);
			else
				m_EditText.setCursorVisible(false);

			// Leaving for normal mode clears the find query and its saved copy.
			m_edtFindModeSearch.setText("");
			m_Findedt = "";

			// actionbar
			if(m_bLandActionBar == false && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// Without a kept landscape bar, landscape hides every bar.
				m_llActionBar.setVisibility(View.GONE);
				m_llFind.setVisibility(View.GONE);
				m_llReplace.setVisibility(View.GONE);
				m_llTTS.setVisibility(View.GONE);
			}
			else
			{
				m_llActionBar.setVisibility(View.VISIBLE);
				m_llFind.setVisibility(View.GONE);
				m_llReplace.setVisibility(View.GONE);
				
				m_tvTitle.setVisibility(View.VISIBLE);
				m_btnUndo.setVisibility(View.GONE);
				m_btnRedo.setVisibility(View.GONE);
// tts
				m_llTTS.setVisibility(View.GONE);
				m_llTTSbar.setVisibility(View.GONE);
				
				// Coming back from a search collapses the search selection to its end.
				if(m_nShowMode == 2 || m_nShowMode == 3)
				{
					m_EditText.setSelection(m_EditText.getSelectEnd());
				}
				
				// undo and redo only when the text can be edited and has changed
				if(getViewMode() != 1 && getViewMode() != 2)
				{
					if(m_EditText.isChanged())
					{
						m_tvTitle.setVisibility(View.GONE);
						m_btnUndo.setVisibility(View.VISIBLE);
						m_btnRedo.setVisibility(View.VISIBLE);

// tts
						m_llTTS.setVisibility(View.GONE);
						m_llTTSbar.setVisibility(View.GONE);
					}
				}
			}
			break;
		}
		case 2:	// find
		{
			m_EditText.setCursorVisible(false);
			// actionbar
			m_llActionBar.setVisibility(View.GONE);
			m_llFind.setVisibility(View.VISIBLE);
			m_llReplace.setVisibility(View.GONE);
			
// tts
			m_llTTS.setVisibility(View.GONE);
			m_llTTSbar.setVisibility(View.GONE);
			
			// The keyboard is hidden, the query restored and the find box focused, and
			// showSoftKeyboard then runs again.
			m_EditText.hideSoftKeyboard();

			if(m_Findedt != null)
				m_edtFindModeSearch.setText(m_Findedt);
			
			m_EditText.setSelection(m_EditText.getSelectEnd());
			m_edtFindModeSearch.requestFocus();
			m_EditText.showSoftKeyboard();
			break;
		}	
		case 3:	// find and replace
		{
			m_EditText.setCursorVisible(false);
			// actionbar
			m_llActionBar.setVisibility(View.GONE);
			m_llFind.setVisibility(View.GONE);
			m_llReplace.setVisibility(View.VISIBLE);

// tts
			m_llTTS.setVisibility(View.GONE);
			m_llTTSbar.setVisibility(View.GONE);
			m_EditText.hideSoftKeyboard();
			
			// Replace mode starts from the find query with an empty replacement and a zero replace
			// count, so the next Replace All starts at the top.
			if(m_edtReplaceModeSearch != null)
				m_edtReplaceModeSearch.setText(m_edtFindModeSearch.getText());
			if(m_edtReplaceModeReplaceWord != null)
				m_edtReplaceModeReplaceWord.setText("");
			m_nReplaceCnt = 0;
			m_edtReplaceModeSearch.requestFocus();
			m_EditText.showSoftKeyboard();
			break;
		}
		// TTS mode shows the TTS bar with its buttons disabled; focus goes to the bar only when
		// nothing holds it.
		case 4:	// tts
		{
			// 본문키패드 내림
			m_EditText.hideSoftKeyboard();
			m_EditText.setCursorVisible(false);
			// actionbar
			m_llActionBar.setVisibility(View.GONE);
			m_llFind.setVisibility(View.GONE);
			m_llReplace.setVisibility(View.GONE);
			m_llTTS.setVisibility(View.VISIBLE);
			m_llTTSbar.setVisibility(View.VISIBLE);
			if(getCurrentFocus() == null)
			{
				m_llTTS.requestFocus();
			}
			setTTSToolbarEnable(false);
			break;
		}
		default:
			break;
		}
		
		m_nShowMode = nShowMode;
	}

	/**
	 * Runs a pending content search once: find mode, the search word in the box, the flag cleared,
	 * and a forward FindProgress.
	 */
	public void onCloseOpenLoadingProgress()
	{
		if( mIsContentSearch )
		{
			setShowMode(2);
			m_edtFindModeSearch.setText(mContentSearchWord);
			mIsContentSearch = false;
			new FindProgress(0).start();
		}
	}
	
	/**
	 * Stores the TTS mode, sets the bar title for whole text (0) or selection (1), and passes the
	 * mode to the TTS manager.
	 */
	public void setTTSMode(int flag)
	{
		this.m_ttsMode = flag;
		
		switch(flag)
		{
			case 0:
					m_tvTTSTitle.setText(R.string.te_tts_title_whole);
				break;
				
			case 1:
					m_tvTTSTitle.setText(R.string.te_tts_title_selected);
				break;
		}
		
		m_TTSmanager.setTTSMode(flag);
		return;
	}
	
	public int getTTSMode()
	{
		return m_ttsMode;
	}

    /**
     * Returns the first whole-word match at or after nCaretPos, or -1 for an empty needle or
     * negative caret. Each end of the quoted needle gets \b when that character is a letter or
     * digit, else the separator lookaround. Example: cat gives \bcat\b, matching "cat," but not
     * "concat"; #tag gives a lookbehind before and \b after, so "a #tag" matches and "a#tag" does
     * not.
     */
    private int findWholeWordIndex(String strText, String strFind, int nCaretPos)
    {
    	if (strFind.length() <= 0)
    		return -1;
    	
    	boolean isLetter = Character.isLetterOrDigit(strFind.charAt(0));
    	String strPat = isLetter == true ? "\\b" : "(?<![^,.!\\-\\s])";
    	
    	String pat = strPat + Pattern.quote(strFind);
    	
    	isLetter = Character.isLetterOrDigit(strFind.charAt(strFind.length() - 1));
    	strPat = isLetter == true ? "\\b" : "(?![^,.!\\-\\s])"; 	
    	pat += strPat;
    	Pattern p = Pattern.compile(pat);
    	Matcher m = p.matcher(strText);
    	
    	if(nCaretPos < 0)
    		return -1;
    	else
    	{
    		if(m.find(nCaretPos)) return m.start();
    		else return -1;
    	}

    }
    
    /**
     * Refines a lastIndexOf candidate nIndex into a whole-word match starting at or before the
     * caret nBegin; a -1 candidate passes through. When no whole word matches from the candidate,
     * earlier raw occurrences are tried in turn. Example: in "cat concat" with caret 9, candidate
     * 7 inside concat fails, the next occurrence 0 matches, so 0 is returned.
     */
    private int findWholeWordLastIndex(String strText, String strFind, int nIndex, int nBegin)
    {
    	if (strFind.length() <= 0)
    		return -1;
    	
    	if(nBegin < 0) {
    		return -1;
    	} else if (nIndex == -1) {
    		nIndex = -1;
    	} else 	{
    		
    		int nSubStrEnd = nBegin;
    		if(nBegin >= strText.length())
    			nSubStrEnd = strText.length()-1;
        	boolean isLetter = Character.isLetterOrDigit(strFind.charAt(0));
        	String strPat = isLetter == true ? "\\b" : "(?<![^,.!\\-\\s])";
        	
        	String pat = strPat + Pattern.quote(strFind);
        	
        	isLetter = Character.isLetterOrDigit(strFind.charAt(strFind.length() - 1));
        	strPat = isLetter == true ? "\\b" : "(?![^,.!\\-\\s])"; 	
        	pat += strPat;
    		Pattern p = Pattern.compile(pat);
    		// The matcher only sees text up to and including nBegin (clamped to length - 1), so a
    		// match may not run past the caret; a needle longer than that prefix can never match.
    		Matcher m = p.matcher(strText.substring(0, nSubStrEnd + 1));
    		if(m.find((nIndex))) {
    			nIndex = m.start();
    		} else {
    			while (nIndex != -1)
    			{
    				nIndex = strText.lastIndexOf(strFind, nIndex - 1);
    				
    				if (nIndex != -1)
    				{
    					try	{
    						if(m.find(nIndex)) {
    							nIndex = m.start();
        			            break;
        					}
    					} catch(IndexOutOfBoundsException exception ) {
    						nIndex = -1;
    						break;
    					}
    				}
    			}
    		}
    	}
    	return nIndex;
    }
    
    /**
     * FindProgress turns the whole-word option off when the query contains any of these
     * characters.
     */
    private boolean hasSpecialWord(String text)
    {    	
    	String[] sWP = {"!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "?"};
    	for(int nI = 0 ; nI < sWP.length; nI++)
    	{
    		if(text.contains(sWP[nI]))
    			return true;
    	}
    	return false;    	    	  	
    }

    public void setFindStopflag(boolean flag)
    {
    	m_bfindStopflag = flag;
    }
    
    public boolean getFindStopflag()
    {
    	return m_bfindStopflag;
    }
    
	/**
	 * text search function, returns the found offset in the block or -1
	 * @param strFind
	 * @param bMatchCase
	 * @param bWholeWord
	 * @param bDirect : search direction
	 */
	public synchronized int findNextText(String strFind, boolean bMatchCase, boolean bWholeWord, boolean bDirect)
	{
		// Searches forward from the selection, block by block, wrapping to block 0, and returns
		// the hit offset inside its block or -1; m_nFindBlock receives the block. A selection that
		// differs from the query, ignoring case, is searched from its start so it can match; an
		// equal one is searched past. Called on worker threads by FindProgress and
		// ReplaceProgress.
		int nFoundIndex = -1;
		int nBlock;

		String strText = m_EditText.getText().toString();
		if (strText.length() > 0 || m_EditText.getBlockCount() != 1)
		{
			int nCaretPos = m_EditText.getSelectEnd();

			String strSelText = strText.substring(m_EditText.getSelectBegin(), m_EditText.getSelectEnd());
			if (strSelText.length() != 0 && 0 != strSelText.compareToIgnoreCase(strFind))
				nCaretPos = m_EditText.getSelectBegin();

			// A new query or option set starts a new sequence anchored at this caret and block.
			if(strFind.compareTo(m_strFind) != 0 || bMatchCase != m_bFindMatchCase ||
					bWholeWord != m_bFindWhole || m_bFindDirect != bDirect	)
			{
				m_bFindDirect = bDirect;
				m_strFind = strFind;
				m_bFindMatchCase = bMatchCase;
				m_bFindWhole = bWholeWord;
				m_nFindBeginPos = nCaretPos;
				m_nFindBeginBlock = m_EditText.getCurBlock();
				m_nFindFirstPos = -1;
			}

			if(!bMatchCase)
			{
				strFind = strFind.toLowerCase();
				strText = strText.toLowerCase();
			}
			nFoundIndex = strText.indexOf(strFind, nCaretPos);

			if(bWholeWord)
				nFoundIndex = findWholeWordIndex(strText, strFind, nCaretPos);

			nBlock = m_EditText.getCurBlock();

			// A later block's buffer text is searched from the previous block's character count,
			// where that block's own text begins in the buffer. The loop ends on a hit, on the
			// stop flag, or after reaching the starting block again.
			while (nFoundIndex == -1)
			{	
				if(getFindStopflag() == true)
				{
					nFoundIndex = -1;
					setFindStopflag(false);
					break;
				}
				if (nBlock != m_EditText.getBlockCount() - 1) 
				{
					strText = m_EditText.getBlockBufferText(++nBlock);
				}
				else 
				{
					nBlock = 0;
					strText = m_EditText.getBlockBufferText(nBlock);
				}

				nCaretPos = nBlock == 0 ? 0 : m_EditText.getBlockCharCount(nBlock - 1);
				
				if(!bMatchCase)
				{
					strFind = strFind.toLowerCase();
					strText = strText.toLowerCase();
				}
				
				nFoundIndex = strText.indexOf(strFind, nCaretPos);
				
				if(bWholeWord)
					nFoundIndex = findWholeWordIndex(strText, strFind, nCaretPos);
				
				if(m_nFindBeginBlock == nBlock)
					break;
			}
			// Converts the buffer offset to an offset in the block that holds it. Example for
			// block 2, with 1000 characters in block 1 and 800 in block 2: a hit at 1500 becomes
			// 500 in block 2, and a hit at 1900 becomes 100 in block 3.
			if (nBlock == 0)
			{
				if (nFoundIndex > m_EditText.getBlockCharCount(nBlock))
				{
					nFoundIndex -= m_EditText.getBlockCharCount(nBlock);
					++nBlock;
				}
			}
			else
			{
				int nBlockSize = m_EditText.getBlockCharCount(nBlock - 1) + m_EditText.getBlockCharCount(nBlock);
				if (nFoundIndex > nBlockSize)
				{
					nFoundIndex -= nBlockSize;
					++nBlock;
				}
				else if (nFoundIndex >= m_EditText.getBlockCharCount(nBlock - 1))
					nFoundIndex -= m_EditText.getBlockCharCount(nBlock - 1);
			}
			
			if (nFoundIndex == -1) 
			{
				m_bFindSuccess = false;     
			}
			m_nFindBlock = nBlock;
		}
		else
		{
			m_nFindBlock = 0;
			m_bFindSuccess = false;
		}

		return nFoundIndex;
	}
	
	/**
	 * find view process
	 * @param strFind
	 * @param nFoundIndex
	 * @param bAllSearch
	 */
	public synchronized void findNextViewProcess(String strFind, int nFoundIndex, boolean bAllSearch)
	{
		// Shows the result of findNextText. With no hit it reports failure as the flags decide and
		// returns to where the sequence began.
		if (nFoundIndex == -1) 
		{
			if(!m_bFindSuccess && !m_bFindAtLeastOneWord)
				Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
			else if(bAllSearch)
			{
				Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
				m_bFindAtLeastOneWord = false;
			}
			
			if (m_EditText.getCurBlock() != m_nFindBeginBlock)
				m_EditText.loadBlock(m_nFindBeginBlock, false);

			m_EditText.setSelection(m_nFindBeginPos);
			m_bFindSuccess = false;
		}
		else
		{
			// The hit as a file offset; meeting the sequence's first hit again after a success
			// means the search wrapped.
			int nFindCurPos = m_EditText.getBlockOffsetInFile(m_EditText.getCurBlock()) + nFoundIndex;
			if (m_bFindSuccess && nFindCurPos == m_nFindFirstPos && bAllSearch)
			{
				// Wrap-around: returns to the start and searches once more. The nested call sees
				// m_bFindSuccess false, so it selects its hit instead of recursing again.
				if (m_EditText.getCurBlock() != m_nFindBeginBlock)
					m_EditText.loadBlock(m_nFindBeginBlock, false);
		
				m_EditText.setSelection(m_nFindBeginPos);
				m_bFindSuccess = false;
				int index = findNextText(m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
				findNextViewProcess(m_edtFindModeSearch.getText().toString(), index, true);
			} 
			else
			{
				if (m_nFindFirstPos == -1)
				{
					m_nFindFirstPos = nFindCurPos;
				}

				// Block-relative offsets are shifted by the editor's sub-buffer start before
				// selecting; an out-of-range selection collapses to 0.
				try
				{
					/// handle from sub buffer
					int nStart = nFoundIndex + m_EditText.getBlockStartOffset();
					m_EditText.setSelection(nStart, nStart + strFind.length());
				}catch(IndexOutOfBoundsException exception){
					m_EditText.setSelection(0);
				}

				m_bFindSuccess = true;
				m_bFindAtLeastOneWord = true;
			}
		}
	}	
		
	/**
	 * Backward twin of findNextText. The caret starts one before the selection so the selected hit
	 * is skipped; a selection that differs from the query is searched from its end so it can
	 * match. The sequence start saved is caret + 1. Blocks are visited backwards, wrapping to the
	 * last block, and m_nFindBlock changes only on a hit.
	 */
	public synchronized int findPreText(String strFind, boolean bMatchCase, boolean bWholeWord, boolean bDirect)
	{
		int nFoundIndex = -1;
		int nBlock;
		String strText = m_EditText.getText().toString();
		if (strText.length() > 0 || m_EditText.getBlockCount() != 1)
		{
			int nCaretPos = m_EditText.getSelectBegin() - 1;
			String strSelText = strText.substring(m_EditText.getSelectBegin(), m_EditText.getSelectEnd());
			if (strSelText.length() != 0 && 0 != strSelText.compareToIgnoreCase(strFind))
				nCaretPos = m_EditText.getSelectEnd();

			if(strFind.compareTo(m_strFind) != 0 || bMatchCase != m_bFindMatchCase ||
							bWholeWord != m_bFindWhole || m_bFindDirect != bDirect)
			{
				m_bFindDirect = bDirect;
				m_strFind = strFind;
				m_bFindMatchCase = bMatchCase;
				m_bFindWhole = bWholeWord;
				m_nFindBeginPos = nCaretPos + 1;
				m_nFindBeginBlock = m_EditText.getCurBlock();
				m_nFindFirstPos = -1;
			}

			if(!bMatchCase)
			{
				strFind = strFind.toLowerCase();
				strText = strText.toLowerCase();
			}

			nFoundIndex = strText.lastIndexOf(strFind, nCaretPos);
			
			if(bWholeWord)
			{
				if(nFoundIndex != -1)
					nFoundIndex = findWholeWordLastIndex(strText, strFind, nFoundIndex, nCaretPos);
			}

			nBlock = m_EditText.getCurBlock();
			
			while (nFoundIndex == -1)
			{
				if(getFindStopflag() == true)
				{
					nFoundIndex = -1;
					setFindStopflag(false);
					break;
				}
				if (nBlock != 0) 
				{
					strText = m_EditText.getBlockBufferText(--nBlock);
				}
				else
				{  
					nBlock = m_EditText.getBlockCount() - 1;
					strText = m_EditText.getBlockBufferText(nBlock);
				}
				// The search starts at the end of this buffer: the whole text for the last block,
				// otherwise this block's count plus the next block's.
				int nBlockSize = m_EditText.getBlockCharCount(nBlock) + m_EditText.getBlockCharCount(nBlock+1);
				if (nBlock == m_EditText.getBlockCount()-1)
					nCaretPos = strText.length();
				else
					nCaretPos = nBlockSize;
				
				if(!bMatchCase)
				{
					strFind = strFind.toLowerCase();
					strText = strText.toLowerCase();
				}
				
				nFoundIndex = strText.lastIndexOf(strFind, nCaretPos);
				
				if(bWholeWord)
					nFoundIndex = findWholeWordLastIndex(strText, strFind, nFoundIndex, nCaretPos);
				
				if(m_nFindBeginBlock == nBlock)
					break;
			}
		
			// Where the hit ends decides its block. Example with 1000 characters in the previous
			// block, 800 in this one and a needle of length 3: a hit at 500 stays 500 in the
			// previous block, 1200 becomes 200 here, and 1850 becomes 50 in the next block.
			if (nBlock != 0 && nFoundIndex != -1)  /// convert the offset to the block that holds the match
			{
				int nBlockSize = m_EditText.getBlockCharCount(nBlock-1) + m_EditText.getBlockCharCount(nBlock);
				if (nFoundIndex + strFind.length() <= m_EditText.getBlockCharCount(nBlock - 1))
				{
					--nBlock;
				}
				else if (nFoundIndex + strFind.length() <= nBlockSize)
				{
					nFoundIndex -= m_EditText.getBlockCharCount(nBlock - 1);
				}
				else
				{
					++nBlock;
					nFoundIndex -= nBlockSize;
				}
			}
			else if (nFoundIndex == -1)
			{
				m_bFindSuccess = false;
			}
			if (nFoundIndex != -1)
				m_nFindBlock = nBlock;
		}
		else
		{
			m_nFindBlock = 0;
			m_bFindSuccess = false;
		}

		return nFoundIndex;
	}
	
	/**
	 * find pre text
	 * @param strFind
	 * @param nFoundIndex
	 */
	public synchronized void findPrevViewProcess(String strFind, int nFoundIndex)
	{
		// Shows the result of findPreText. A miss toasts only when the previous search had no hit,
		// then returns to the sequence start; meeting the first hit again restarts once from the
		// start, as findNextViewProcess does.
		if (nFoundIndex == -1)
		{
			if (!m_bFindSuccess)
				Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
			
			if (m_EditText.getCurBlock() != m_nFindBeginBlock)
				m_EditText.loadBlock(m_nFindBeginBlock, false);

			m_EditText.setSelection(m_nFindBeginPos);
			m_bFindSuccess = false;
		}
		else
		{
			int nFindCurPos = m_EditText.getBlockOffsetInFile(m_EditText.getCurBlock()) + nFoundIndex;
			
			if (m_bFindSuccess && nFindCurPos == m_nFindFirstPos)
			{
				if (m_EditText.getCurBlock() != m_nFindBeginBlock)
					m_EditText.loadBlock(m_nFindBeginBlock, false);

				m_EditText.setSelection(m_nFindBeginPos);
				m_bFindSuccess = false;
				int index = findPreText(m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, false);
				findPrevViewProcess(m_edtFindModeSearch.getText().toString(), index);
			}
			else
			{
				if (m_nFindFirstPos == -1)
				{
					m_nFindFirstPos = nFindCurPos;
				}
				int nStart = nFoundIndex + m_EditText.getBlockStartOffset();
				m_EditText.setSelection(nStart, nStart + strFind.length());

				m_bFindSuccess = true;
			}
		}
	}
	
	/**
	 * text replace function
	 * @param strFind
	 * @param strReplace
	 * @param bMatchCase
	 * @param bWholeWord
	 */
	public synchronized void replaceText(String strFind, String strReplace, boolean bMatchCase, boolean bWholeWord)
	{
		// Replaces the current selection only when it equals the query, case-folded unless match
		// case is set. The delete and insert sit between setUndoOneAction(true) and
		// setUndoOneAction(false), and the document is then marked changed. Example: selection Cat
		// with query cat and match case off is replaced.
		int nBegin = m_EditText.getSelectBegin();
		int nEnd = m_EditText.getSelectEnd();

		String strSelected = (m_EditText.getText().toString()).substring(nBegin, nEnd);
		if(!bMatchCase)
		{
			strFind = strFind.toLowerCase();
			strSelected = strSelected.toLowerCase();
		}
		
		if (strSelected.equals(strFind))
		{
			m_EditText.setUndoOneAction(true);
			m_EditText.getText().delete(nBegin, nEnd);
			m_EditText.getText().insert(nBegin, strReplace);
			m_EditText.setUndoOneAction(false);
			m_EditText.setChanged(true);
		}
	}
	
	/**
	 * replace view proccess
	 * @param strFind
	 * @param nFoundIndex
	 */
	public synchronized void replaceViewProcess(String strFind, int nFoundIndex, boolean flag)
	{
		// Shows the result of a replace-mode search. A miss disables Next Find, re-enables it for
		// a fresh failure with a toast or, after a success, when flag is set, and returns to the
		// sequence start; a hit is selected.
		if (nFoundIndex == -1)
		{
			m_btnReplaceNextFind.setEnabled(false);

			if (m_bFindSuccess)
			{
				if(flag)
					m_btnReplaceNextFind.setEnabled(true);
			}
			else
			{
				Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
				m_btnReplaceNextFind.setEnabled(true);
			}
			setPreSelection(m_nFindBeginBlock, m_nFindBeginPos);
			m_bFindSuccess = false;
		}
		else
		{
			// handle from sub buffer
			int nStart = nFoundIndex + m_EditText.getBlockStartOffset();
			m_EditText.setSelection(nStart, nStart + strFind.length());

			m_bFindSuccess = true;
		}
	}
	
	/**
	 * pre findOffset setting
	 * @param nBlock
	 * @param nSelection
	 */
	private void setPreSelection(int nBlock, int nSelection)
	{
		// Moves to a block and caret, clamping both: a block past the count loads the last index
		// and selects the end, and an offset past the text selects its end, so offset 500 in a
		// 300-character text selects 300.
		if (nBlock > m_EditText.getBlockCount())
		{
			m_EditText.loadBlock(m_EditText.getBlockCount(), false);
			m_EditText.setSelection(m_EditText.length());
		}
		else
		{
			if (m_EditText.getCurBlock() != nBlock)
				m_EditText.loadBlock(nBlock, false);
			
			if (nSelection > m_EditText.length())
				m_EditText.setSelection(m_EditText.length());
			else
				m_EditText.setSelection(nSelection);
		}
	}
	
	/**
	 * replace find text
	 * @param strFind
	 * @param bMatchCase
	 * @param bWholeWord
	 * @return
	 */
	public synchronized int replaceFindText(String strFind, boolean bMatchCase, boolean bWholeWord)
	{
		// Forward search without wrap-around for replace-all. On entry m_nFindBeginPos is a file
		// offset; it is converted into a block and a block-relative offset, overwriting the field.
		// The buffer caret adds the previous block's count, and the hit is converted as in
		// findNextText, except that a hit exactly at the end of the two blocks counts as the next
		// block.
		int nBlock = m_EditText.getBlockIndexFromOffset(m_nFindBeginPos);
		
		if (nBlock != m_nFindBlock)
			m_nFindBlock = nBlock;
		
		int nFoundIndex = -1;
		String strText = m_EditText.getBlockBufferText(m_nFindBlock);
		
		nBlock = m_EditText.getBlockIndexFromOffset(m_nFindBeginPos);
		if (nBlock != m_nFindBlock)
		{
			m_nFindBlock = nBlock;
			strText = m_EditText.getBlockBufferText(m_nFindBlock);
		}
		
		m_nFindBeginPos = m_EditText.getBlockOffsetFromOffset(m_nFindBeginPos);

		if (strText.length() > 0 || m_EditText.getBlockCount() != 1)
		{
			int nCaretPos = m_nFindBeginPos;
			if (m_nFindBlock > 0)
				nCaretPos += m_EditText.getBlockCharCount(m_nFindBlock - 1);
			
			if(!bMatchCase)
			{
				strFind = strFind.toLowerCase();
				strText = strText.toLowerCase();
			}
			
			nFoundIndex = strText.indexOf(strFind, nCaretPos);
			
			if(bWholeWord)
				nFoundIndex = findWholeWordIndex(strText, strFind, nCaretPos);

			nBlock = m_nFindBlock;
			while (nFoundIndex == -1 && nBlock != m_EditText.getBlockCount() - 1)
			{
				strText = m_EditText.getBlockBufferText(++nBlock);
				nCaretPos = m_EditText.getBlockCharCount(nBlock - 1);
				
				if(!bMatchCase)
				{
					strFind = strFind.toLowerCase();
					strText = strText.toLowerCase();
				}
				
				nFoundIndex = strText.indexOf(strFind, nCaretPos);
				
				if(bWholeWord)
					nFoundIndex = findWholeWordIndex(strText, strFind, nCaretPos);
			}

			if (nBlock == 0)
			{
				if (nFoundIndex > m_EditText.getBlockCharCount(nBlock))
				{
					nFoundIndex -= m_EditText.getBlockCharCount(nBlock);
					++nBlock;
				}
			}
			else
			{
				int nBlockSize = m_EditText.getBlockCharCount(nBlock - 1) + m_EditText.getBlockCharCount(nBlock);
				if (nFoundIndex >= nBlockSize)
				{
					++nBlock;
					nFoundIndex -= nBlockSize;
				}
				else if (nFoundIndex >= m_EditText.getBlockCharCount(nBlock - 1))
					nFoundIndex -= m_EditText.getBlockCharCount(nBlock - 1);
			}

			m_nFindBlock = nBlock;
		}
		else
			m_nFindBlock = 0;

		return nFoundIndex;
	}
	
	/**
	 * replace all text, at most 100 replacements per call
	 * @param strFind
	 * @param strReplace
	 * @param bMatchCase
	 * @param bWholeWord
	 */
	public synchronized void replaceAllText(String strFind, String strReplace, boolean bMatchCase, boolean bWholeWord)
	{
		// restart from the beginning unless the previous call stopped at the limit
		if(m_nReplaceCnt < 100)
		{
			m_nFindBlock = 0;
			m_nFindBeginPos = 0;
		}
		// Replaces hits between setUndoOneAction(true) and setUndoOneAction(false), at most 100
		// per call. After each replacement the next search starts just past the inserted text:
		// with the block at file offset 2000, a hit at 40 and a 3-character replacement, the next
		// start is 2043, so a replacement containing the query is not searched again.
		int nFoundIndex = -1;
		m_nReplaceCnt = 0;

		m_EditText.setUndoOneAction(true);

		while (true)
		{
			nFoundIndex = replaceFindText(strFind, bMatchCase, bWholeWord);
			
			// The limit is checked after the next hit is found, so stopping at 100 leaves that
			// hit's block in m_nFindBlock for ReplaceAllProgress.
			if (nFoundIndex == -1 || m_nReplaceCnt >= 100)
				break;
			++m_nReplaceCnt;
			m_EditText.replaceSubBuffer(m_nFindBlock, nFoundIndex, nFoundIndex + strFind.length(), strReplace);
			m_nFindBeginPos = m_EditText.getBlockOffsetInFile(m_nFindBlock) + nFoundIndex + strReplace.length();
		}
		
		m_EditText.setUndoOneAction(false);
	}
	
	

	
	/**
	 * Opens Save As with request code 12. For one vendor setting, storage space is checked first.
	 * A path in a folder that cannot be saved to is replaced by the stored default save folder
	 * (preference 15, else external storage) plus the file name; web storage fields are passed
	 * along.
	 */
	public void showSaveActivity(int saveMode)
	{
		if( !CMModelDefine.S.CURRENT_VENDOR().equals( "FV13" ) || checkStorageStatus( false ) == true )
		{
			int nDocType = 8;
			Intent intent = new Intent(TextEditorActivity.this, SaveAsActivity.class);
			String path =  new String(m_strFilePath);
			if(FileUtils.isSavableDirectory(TextEditorActivity.this, m_strFilePath) == false )
			{
				String savePath = "";
				
				savePath = Environment.getExternalStorageDirectory().toString();
				savePath = RuntimeConfig.getInstance().getStringPreference(this, 15, savePath);
				savePath += "/" + FileUtils.getFileName( m_strFilePath );
				path = savePath;
			}
			intent.putExtra( "key_filename", 12 );
			intent.putExtra( "key_current_file", path );
			intent.putExtra("key_content_mode", nDocType);
			intent.putExtra("key_save_mode", saveMode);
			if(m_webServicetype != -1)
			{
				intent.putExtra("key_sync_file_path", m_webFilepath);
				intent.putExtra("key_sync_target_id", m_webTargetId);
				intent.putExtra("key_sync_storage_id", m_webStorageId);
				intent.putExtra("key_sync_service_type", m_webServicetype);
			}
			intent.putExtra("INTCMD", mInternalCmdType);
			startActivityForResult(intent, 12);
		}
	}
	/**
	 * Starts the web upload with request code 50, answered in resultWebStorage.
	 */
	private void saveAtWebStorage(String path)
	{
		Intent intent = new Intent(TextEditorActivity.this, FileSyncActivity.class);
		intent.putExtra("key_current_file", path);
		intent.putExtra("key_sync_file_path", m_webFilepath);
		intent.putExtra("key_sync_file_id", m_webFileId);
		intent.putExtra("key_sync_target_id", m_webTargetId);
		intent.putExtra("key_sync_storage_id", m_webStorageId);
		intent.putExtra("key_sync_service_type", m_webServicetype);
		intent.putExtra("key_saveas", m_bSaveAsWeb);
		startActivityForResult(intent, 50);
	}
	/**
	 * Saves in place when a meeting push requires it, or when the command type is 0 and the file
	 * is memory-opened or was opened or saved in a savable place (savable folder, SD card or web
	 * account); otherwise opens Save As. Only after-save types 0 and 1 start SaveProgress here. A
	 * file under the device cloud path then gets an update notification, or a web file is
	 * uploaded.
	 */
	public void onSave( Handler handler)
	{	
		mNewOpenHandler = handler;
		
		if( !CMModelDefine.S.CURRENT_VENDOR().equals( "FV13" ) || checkStorageStatus( false ) == true )
		{
			if( m_bMeetingPush || (((m_bSaved && (FileUtils.isSavableDirectory(this, m_strFilePath) || FileUtils.isSdcard()|| m_bIsWebAccount)) || InterfaceManager.getInstance().isMemoryOpen()) && mInternalCmdType == 0))
			{
				m_bMeetingPush = false;
				switch (getAfterSave()) {

					case 0:
						new SaveProgress(0).start();
						break;
						
					case 1:
						new SaveProgress(1).start();
						break;
						
				}
				// Cloud
				if(DeviceConfig.DropboxDI.USE_DROPBOX_DI())
				{
					if(m_strFilePath.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
					{
						DeviceConfig.DropboxDI.requestOperation(this, "FILE_UPDATED", "", m_strFilePath);
					}
				}
				else if(m_bIsWebAccount)
				{
					saveAtWebStorage(m_strFilePath);
				}				
			}
			else
			{
				showSaveActivity(0);
			}
		}
	}

	/**
	 * Asks the media scanner to scan the file and marks the type update in the runtime config.
	 */
	private void onMediaDBBroadCast( String strDocPath )
	{
		Context context = this.getApplicationContext();
		Intent media_intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + strDocPath));
		context.sendBroadcast(media_intent);

		RuntimeConfig.getInstance().setTypeUpdate(this, 8, true);
	}
	

	/**
	 * Hides the dictionary panel on any click, then dispatches by view id: undo, redo, find,
	 * replace and replace-all start progress threads, menu buttons open their popups, and TTS bar
	 * buttons drive the TTS manager. The TTS button has no action here because its touch listener
	 * consumes every touch.
	 */
	public void onClick( View v )
	{
		
		if( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH( this ) )
		{
			if( m_DictionaryPanel != null )
				m_DictionaryPanel.hidePanel();
		}
		
		int id = v.getId();
		if(id == R.id.btnUndo){
			new UndoRedoProgress( true ).start();
		}else if(id == R.id.btnRedo){
			new UndoRedoProgress( false ).start();
		}else if(id == R.id.btnFind){
				setShowMode( 2 );
		}else if(id == R.id.btnProperties){
			showPreferences();
		}else if(id == R.id.btnMenu){
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_btnMenu.setSelected( true );
			m_optionMenu.optionPopupwindow();
		}else if (id == R.id.btnFindOption) {
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_btnFindOption.setSelected( true );
			m_findopMenu.optionPopupwindow();
			m_findopMenu.setCheckMatchCase( m_bFind_MachCase );
			m_findopMenu.setCheckWholeWord( m_bFind_MachWholeWord );
		}else if (id == R.id.btnFindPrevFind) {
			new FindProgress( 1 ).start();
		}else if (id == R.id.btnFindNextFind) {
			new FindProgress( 0 ).start();
		}else if (id == R.id.btnReplaceOption) {
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_btnReplaceOption.setSelected( true );
			m_replaceopMenu.optionPopupwindow();
			m_replaceopMenu.setCheckMatchCase( m_bFind_MachCase );
			m_replaceopMenu.setCheckWholeWord( m_bFind_MachWholeWord );
		}else if (id == R.id.btnReplaceNextFind) {
			new FindProgress( 2 ).start();
		}else if (id == R.id.btnReplace)
			new ReplaceProgress().start();
		else if(id == R.id.btnReplaceAll)	{
			new ReplaceAllProgress().start();
		}			
		else if(id == R.id.btnTTS)	{
			// no action for the TTS button
		}	
		else if(id == R.id.btnDone) {
			m_TTSmanager.doneTTS();
		}		
		else if(id == R.id.te_tts_prev) {
			m_TTSmanager.rewind();
			ttsButtonImageChange(false);
		}		
		else if(id == R.id.te_tts_playpause) {
			onPlayPauseTTSButton();
		}		
		else if(id == R.id.te_tts_next) {
			m_TTSmanager.forward();
			ttsButtonImageChange(false);
		}		
		else if(id == R.id.tvFormatIcon){
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_btnFormatIcon.setSelected( true );
			m_formaticonMenu.optionPopupwindow();
		}		
	}
	
	/** TTS ControlMode Playpause Button
	 *  
	 *  TTS가 현재 말하고 있는중인지 아닌지에 따라 Stop , play 를 실행시킨다.
	 */
	public void onPlayPauseTTSButton(){
		
		// Acts only in TTS mode: a playing reader pauses and shows the play icon, a stopped one
		// starts and shows the pause icon.
		if( m_nShowMode == 4)
		{
			boolean isPlay = m_TTSmanager.isPlay();
			if(isPlay)
			{
				ttsButtonImageChange( true );
				m_TTSmanager.pause();
			}
			else
			{
				ttsButtonImageChange( false );
				m_TTSmanager.play();
			}
		}
	}
	/**
	 * Enables or disables the three TTS bar buttons together; isTTSToolbarEnable reads the play
	 * button as their common state.
	 */
	public void setTTSToolbarEnable( boolean enable )
	{
		m_ttsbarBtnNext.setEnabled( enable );
		m_ttsbarBtnPlay.setEnabled( enable );
		m_ttsbarBtnPrev.setEnabled( enable );
	}
	
	public boolean isTTSToolbarEnable( )
	{
		return m_ttsbarBtnPlay.isEnabled();
	}
	
	// Button Image Setting Play , Pause
	public void ttsButtonImageChange(boolean isPlay){
		
		// true shows the play icon and marks the manager not playing; false shows the pause icon
		// and marks it playing.
		if(isPlay)
		{
			m_ttsbarBtnPlay.setImageResource( R.drawable.btn_tts_play);
			m_TTSmanager.setIsPlay(false);
		}
		else
		{
			m_ttsbarBtnPlay.setImageResource( R.drawable.btn_tts_pause);
			m_TTSmanager.setIsPlay(true);
		}
	}
	
	/**
	 * Inflates the print progress layout and keeps its two text views.
	 */
	private void printDialogInflater()
	{
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_printdialog = inflater.inflate(R.layout.te_print_progress_popup, null);
		m_msg = (TextView) m_printdialog.findViewById(R.id.tv_printing);
		m_msg_delaytime = (TextView) m_printdialog
				.findViewById(R.id.tv_printing_delaytime);
	}

	/** Print Range 설정
	 *  
	 *  First ~ Doc.Last
	 */
	private int[] getPrintRange()
	{
		// Pages 1 to m_printresult; a result of 3 gives {1, 2, 3}.
		CMLog.e("", "TextEditorActivity m_printresult : "+m_printresult);
		int nPageArr[] = new int[m_printresult];
		for (int i = 0; i < m_printresult; i++)
		{
			nPageArr[i] = i+1;
		}
		return nPageArr;
	}
	
	/**
	 * Shows a print progress dialog that an outside touch cannot close; its cancel button or back
	 * key set the stop flag and drop the manager. A new thread then recreates the manager if it
	 * was dropped, clears the stop flag, starts the 20-second delay timer and calls print;
	 * onPrintFinished reports back.
	 */
	private void onPrint()
	{	
		m_optionMenu.dismissPopupWindow();
		m_formaticonMenu.dismissPopupWindow();
		printDialogInflater();
		m_msg_delaytime.setText(getResources().getString(
				R.string.te_printmsg_delaytime)
				+ "\n" + getResources().getString(R.string.te_progressdialog));
		m_msg_delaytime.setVisibility(View.GONE);
		m_msg.setText(getResources().getString(R.string.dm_progress_printing));
		 
		AlertDialog.Builder builder = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		} else {
			builder = new AlertDialog.Builder(this);
		}

		m_alertDialog = builder.setTitle(getResources().getString(R.string.dm_print)).setView(m_printdialog).setNegativeButton(
						getText(R.string.cm_btn_cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,	int whichButton) {
					
								m_bPrintstop = true;
								m_printmanager = null;
							}
							

						}
				).create();
		m_alertDialog.setCanceledOnTouchOutside(false);
		
		// A failure to show the dialog is ignored and printing still starts.
		try
		{
			m_alertDialog.show();
		}
		catch(Exception e)
		{
		}	
		m_alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				m_bPrintstop = true;
				m_printmanager = null;
			}
		});		 

	         new Thread() 
	         { 
	        	 public void run() 
	        	 { 	
			        	if( m_printmanager == null ) 
			        		m_printmanager = new PrintManager(m_EditText, 1);
			            
			            m_bPrintstop = false;
			            cdt.start();
			            m_printmanager.print();		            			     			    		
	                 } 
	            }.start();	            		        
	}


	
	public boolean getPrintStopFlag()
	{	
		return m_bPrintstop;
	}
	
	public void setPrintStopFlag(boolean b)
	{	
		m_bPrintstop = b;
	}
	
	/**
	 * Looks up one print package by name and caches whether it is installed.
	 */
	public boolean checkSamsungPrint()
	{
		try {
			getPackageManager().getPackageInfo( "com.sec.android.app.mobileprint", 0);
			m_bSamsungPrint = true;
		} catch (PackageManager.NameNotFoundException e) {
			m_bSamsungPrint = false;
		}
		return m_bSamsungPrint;
	}
	

// ScrollView 조정
public void adjustEditScroll( int nScroll )
{
	// Sizes the scroll spacer to the editor's full scroll height, then scrolls to the position the
	// editor computes for nScroll and moves the thumb; -1 means no scroll.
	LinearLayout.LayoutParams llLp = (LinearLayout.LayoutParams)m_viewInScroll.getLayoutParams( );

	m_EditText.calcScrollHeight();												// 전체 사이즈를 계산한다.
		llLp.height = m_EditText.getScrollHeight();
		m_viewInScroll.setLayoutParams( llLp );
	m_EditText.calcScrollPos(nScroll);

		int nPos = m_EditText.getScrollPos();										// 보일 위치를 셋트한다.
		if(nPos != -1)
		{
			m_svEdit.scrollTo(0, nPos);
			moveThumbByScroll();
		}
	
}
/**
 * true always shows the bar; false hides it only when the bar is not kept in landscape.
 */
public void actionBarVisible(boolean m_b){
	if(m_b)
		m_llActionBar.setVisibility(View.VISIBLE);
	else{
		if(m_bLandActionBar == false){
			m_llActionBar.setVisibility(View.GONE);
		}
	}
}

/**
 * Handles a choice from any of the four popup menus after closing the main and file menus. Match
 * case (9, 10) and whole word (11, 12) each toggle one flag shared by the find and replace bars
 * and tick the menu that asked. 13 and 14 switch between the find and replace bars; 15 and 16
 * toggle read-only and edit.
 */
public void optionPopupItemEvent( int nEvent, View handler)
{
	m_optionMenu.dismissPopupWindow();
	m_formaticonMenu.dismissPopupWindow();
	switch(nEvent)
	{
	case 0:		// save
		setAfterSave( 0 );
		onSave( null );
		break;
	case 1:		// save as
		showSaveActivity( 1 );
		break;
	case 2:		// text to speech
		// A selection collapses to its start before whole-text TTS begins.
		if( m_EditText.getSelectEnd() - m_EditText.getSelectBegin() != 0 ) 
			m_EditText.setSelection( m_EditText.getSelectBegin() );
		setTTSMode( 0 );
		m_EditText.dismissPopup();		
		m_TTSmanager.onTTS();
		break;

	case 3:		// print
		
		// Printing needs a manager with the completion listener; both are created when absent.
		if( m_printmanager == null)
			m_printmanager = new PrintManager(m_EditText, 1);
		
		if( !m_printmanager.isListenerRegistered() )
		{
			boolean printinitresult = printListenerInitialize();
			if(printinitresult)
				onPrint();
		}
		else
		{
			onPrint();		
		}
	        	            
		break ;
    
	case 4:		// send e-mail
		onSendEmail();
		break;

	case 7:		// help
		onHelp();
		break;

	case 8:		// file info
		fileOperationInfo();
		break;

	case 9:		// match case (find)
	case 10:	// match case (replace)
		if( m_bFind_MachCase )
			m_bFind_MachCase = false;
		else 
			m_bFind_MachCase = true;

		if( nEvent == 9 )
			m_findopMenu.setCheckMatchCase(m_bFind_MachCase );
		else
			m_replaceopMenu.setCheckMatchCase(m_bFind_MachCase );
		
		break;

	case 11:	// whole word (find)
	case 12:	// whole word (replace)
		if( m_bFind_MachWholeWord )
			m_bFind_MachWholeWord = false;
		else 
			m_bFind_MachWholeWord = true;

		if( nEvent == 11 )
			m_findopMenu.setCheckWholeWord(m_bFind_MachWholeWord);
		else
			m_replaceopMenu.setCheckWholeWord(m_bFind_MachWholeWord);
		
		break;
		
	case 13:
		m_findopMenu.dismissPopupWindow();
		setShowMode( 3 );
		break;
		
	case 14:
		m_replaceopMenu.dismissPopupWindow();
		setShowMode( 2 );
		break;
	case 15:
	case 16:
		changeMode();
		break;
	}			
}

    /**
     * Kept in a field while shown so onLocaleChange can rebuild it in the new language; OK clears
     * the field.
     */
    private void showNeedSaveFileMsg()
    {

		AlertDialog.Builder builder = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		} else {
			builder = new AlertDialog.Builder(this);
		}
		
		m_needSaveAlertDialog = builder.setTitle(
				getResources().getString(R.string.dm_send_email))
				.setMessage(R.string.dm_save_sendfile)
				.setPositiveButton(getText(R.string.cm_btn_ok),
						new DialogInterface.OnClickListener() {

							
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
								m_needSaveAlertDialog = null;
							}
						}).create();
		m_needSaveAlertDialog.setCanceledOnTouchOutside(false);
		m_needSaveAlertDialog.show();    	
    }
    

    
    /**
     * Shares the file through a chooser of mail apps. An unsaved file, changed or new and empty,
     * is first written as a temporary copy: the tempsave folder is emptied or created, the path
     * switched to the copy, and SaveProgress(3) started. Apps whose package name contains the
     * filtered word are left out; the first remaining target becomes the chooser's main intent and
     * the rest its initial intents.
     */
    private void onSendEmail()
    {
        String strOriginalFileFullPath = "";
        String strOriginalFileName = "";
    	boolean bIsNotSaved = false;

    	strOriginalFileFullPath = m_strFilePath;
    	strOriginalFileName = m_strFile;
    	if(m_EditText.isChanged()) bIsNotSaved = true;
    	if(m_EditText.isNewFile() && m_EditText.getText().toString().equals("")) bIsNotSaved = true;
    
		if(bIsNotSaved)
		{
			
			String strFolderPath=""; 
			strFolderPath = CMDefine.OfficeDefaultPath.TEMP_PATH+"/"+"tempsave";
	        File file = new File(strFolderPath); 
	        if(file.exists()){
	        	String fileList[] = file.list();
	        	
	        	for(int i=0; i<fileList.length; i++){
	        		File f = new File(strFolderPath+"/"+fileList[i]);
	        		f.delete();
	        	}
	        }else{
	        	file.mkdirs();
	        }
			// SaveProgress captures this temporary path when constructed, so switching the path
			// back later does not redirect the write.
			m_strFilePath = CMDefine.OfficeDefaultPath.TEMP_PATH+"/" + "tempsave" + "/" + m_strFile;
			setAfterSave( 3 );
			new SaveProgress(3).start();
    	}
    	

    	// Offer the file to mail apps through a chooser
		final Uri uri = Uri.fromFile( new File( m_strFilePath ));
		List<Intent> targetShareIntents=new ArrayList<Intent>();
		Intent shareIntent = new Intent( Intent.ACTION_SEND );
		List<ResolveInfo> resInfos = null;
		
		// filter out evernote 
		try
		{
			shareIntent.setType( "message/rfc822" );
			shareIntent.putExtra( android.content.Intent.EXTRA_STREAM, uri );
			resInfos = getPackageManager().queryIntentActivities( shareIntent, PackageManager.MATCH_DEFAULT_ONLY );
			
			if( !resInfos.isEmpty() )
			{
				for( ResolveInfo resInfo : resInfos )
				{
					String packageName = resInfo.activityInfo.packageName;
					if( packageName.contains( "evernote" ) )
						continue;
					Intent intent = new Intent( Intent.ACTION_SEND );
					intent.setType( "message/rfc822" );
					intent.putExtra( android.content.Intent.EXTRA_STREAM, uri );
					intent.setPackage( packageName );
					targetShareIntents.add( intent );
				}
				// remove(0) takes the first target out of the list so it does not also appear
				// among the initial intents.
				Intent chooserIntent = Intent.createChooser( targetShareIntents.remove( 0 ), null);
				chooserIntent.putExtra( Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray( new Parcelable[] {} ) );
				chooserIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity( chooserIntent );
				
			}

			// Restores the file's own path and name; the temporary copy is still written by
			// SaveProgress, which holds its own path.
			if( bIsNotSaved )
			{
				m_strFile = strOriginalFileName;
				m_strFilePath = strOriginalFileFullPath ;
			}
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
			Toast.makeText( this, getResources().getString( R.string.toastpopup_err_no_available_apps ), Toast.LENGTH_SHORT ).show();			
		}

    }	
		
	/**
	 * Drives the quick-scroll thumb. If the editor's buffer changed, the touch only starts a
	 * BufferProgress, unless one is already loading. Otherwise down presses the thumb and
	 * remembers the touch y, move computes the thumb top, and up scrolls the editor by it and
	 * restarts the hide timer. Returns false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {						
		int y = (int)event.getY();	
			
		switch (v.getId()) {
		case R.id.ibScrollThumb:
			if (m_EditText.getBufferChanged()) {
				if (!m_EditText.getLoadingProgress()) new BufferProgress().start();
			}
			else
			{
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					{								
						asyncLoading();			
						v.setPressed(true);			
						m_nScrollThumbPos = y;
					}
					break;
				case MotionEvent.ACTION_MOVE:					
					{			
						asyncLoading();
					
						if (!v.isPressed()) v.setPressed(true);				
					
						// Top = thumb top + y − touch offset, clamped to [0, edit height − thumb
						// height]. Example: top 200, y 30 and offset 10 give 220; with edit height
						// 1000 and thumb 98, anything above 902 becomes 902.
						m_nQsPos = v.getTop() + y - m_nScrollThumbPos;
						if (m_nQsPos < 0) m_nQsPos = 0;
					
						m_nQsEditHeight = m_EditText.getHeight();
						if (m_nQsPos+m_sizequickthumbsize > m_nQsEditHeight) m_nQsPos = m_nQsEditHeight - m_sizequickthumbsize;

						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();				
						params.height = m_nQsPos;
						m_flScrollPos.setLayoutParams(params);				
					}
					break;
				case MotionEvent.ACTION_UP:
					m_nQsEditHeight = m_EditText.getHeight();
					m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight - m_sizequickthumbsize);
					setScrollThumbTimer();
					break;
			}
		}
			break;
		}
		
		return false;
	}
	
	// Async 방식에 의한 스크롤 처리. 
	private void asyncLoading() {
		// Reposts one shared runnable after removing any pending copy, so only the latest thumb
		// position is applied; it scrolls only while the thumb is still pressed.
		if (m_Qsrunnable == null) {
			m_Qsrunnable = new Runnable() { 
	            public void run() {
	            	if (m_ibScrollThumb.isPressed()) {
	            		m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight - m_sizequickthumbsize);
					}
	            } 
	        };
		}
		if (m_Qshandler == null) {
			m_Qshandler = new Handler();
		} else {
			m_Qshandler.removeCallbacks(m_Qsrunnable); 
		}		
		showScrollThumb();
		m_Qshandler.post(m_Qsrunnable);
	}
	
	/**
	 * Places the thumb in proportion to the scroll: ratio = scroll position / (scroll height −
	 * edit height), capped at 1. Example: position 1500, scroll height 4000, edit height 1000 and
	 * thumb 98 give 0.5 and a top of 451.
	 */
	private void moveThumbByScroll() {
		int nEditHeight = m_EditText.getHeight();
		float nRatio = (float)m_EditText.getScrollPos() / (m_EditText.getScrollHeight() - nEditHeight);
		if (nRatio > 1) nRatio = 1;
		
		m_nQsPos = (int)((nEditHeight-m_sizequickthumbsize)*nRatio);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();				
		params.height = m_nQsPos;
		m_flScrollPos.setLayoutParams(params);				
	}
	
	/**
	 * Shows the thumb when the editor can scroll, then hides it 2 seconds later unless pressed;
	 * calling again removes the pending hide and starts the delay over.
	 */
	public void setScrollThumbTimer() {
		final int nDelay = 2000;
		if( m_ScrollThumbThread == null ) {
			m_ScrollThumbThread = new Runnable() { 
	            public void run() {
	            	if( !m_ibScrollThumb.isPressed() ) {
	            		hideScrollThumb();
	            	}
	            } 
	        };
		}
        
		if( m_ScrollThumbHandler == null ) {
			m_ScrollThumbHandler = new Handler();
		} else {
			m_ScrollThumbHandler.removeCallbacks(m_ScrollThumbThread);
		}		
		
		if( m_EditText.isEnableScroll() ) {
			showScrollThumb();
		}
		
		m_ScrollThumbHandler.postDelayed(m_ScrollThumbThread, nDelay);
	}
	
	/**
	 * Shows the thumb and page indicator only when the text is taller than the editor, the
	 * document is not a new one of one line or less, and TTS mode is off.
	 */
	public void showScrollThumb() {
		if (m_EditText.getHeight() < m_EditText.getScrollHeight()) {
			if (!m_EditText.isNewFile() || m_EditText.getLineCount() > 1) {									
				if (getShowMode() != 4) {
					m_flScrollPos.setVisibility(View.VISIBLE);
					m_ibScrollThumb.setVisibility(View.VISIBLE);		
					mPageInfoPage.setVisibility(View.VISIBLE);						
				}			
			}						
		}
	}
	
	public void hideScrollThumb() {
		m_flScrollPos.setVisibility(View.GONE);
		m_ibScrollThumb.setVisibility(View.GONE);		
		mPageInfoPage.setVisibility(View.GONE);
	}
	
	/**
	 * Loads the editor buffer off the UI thread. The constructor runs on the caller's thread,
	 * showing a non-cancelable dialog and setting the loading flag that keeps onTouch from
	 * starting a second load; the posted runnable dismisses the dialog and clears the flag.
	 */
	private class BufferProgress extends Thread {
		private ProgressDialog pd = null;
		BufferProgress() {
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_loading));
			pd.show();
			m_EditText.setLoadingProgress(true);
		}
		
		public void run() {
			m_EditText.loadBuffer();
			m_Handler.post(new Runnable() {
				public void run() {
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			});
		}
	}
	
	public void setMenuButtonSelected(boolean bSelected) {
		m_btnMenu.setSelected(bSelected);		
	}	
	
	public void setFormatIconSelected(boolean bSelected) {
		m_btnFormatIcon.setSelected(bSelected);		
	}

	public void setFindOptionIconSelected(boolean bSelected) {
		m_btnFindOption.setSelected(bSelected);		
	}	
	
	public void setReplaceOptionIconSelected(boolean bSelected) {
		m_btnReplaceOption.setSelected(bSelected);		
	}	
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	get EditControl
	//-----------------------------------------------------------------------------------------
	public EditCtrl getEditCtrl() {
		return m_EditText;
	}
	
	public LinearLayout getTTSToolbar() {
		return m_llTTSbar;
	}
	
	public void setToolbarFocus() {
		m_ttsbarBtnPlay.requestFocus();
	}
	
	public TTSManager getTTSManager() {
		return m_TTSmanager;
	}
	

	//-----------------------------------------------------------------------------------------
	// 	@brief	get current EditControl Charset List
	//-----------------------------------------------------------------------------------------
	public ArrayList<String> getCharsetList() {
		return m_AvailableCharsetList;
	}
	

	//-----------------------------------------------------------------------------------------
	// 	@brief	Broadcast listenter
	//-----------------------------------------------------------------------------------------
	@Override
	public void isSdCardAction(String nowAction) {
		// On unmount, a file that can no longer be written shows a dialog that closes the editor.
		if (nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			File file = new File(m_strFilePath);
			if (!file.canWrite()) {
				showFileNotFoundDialog();
			}
		}		
	}	
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	열린 파일에 쓸 수 없을 때 안내 후 종료.
	//-----------------------------------------------------------------------------------------
	private void showFileNotFoundDialog() {
		// OK or the back key finishes the activity; outside touches are ignored.
		AlertDialog oDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
											 .setTitle(R.string.app_name)
											 .setMessage(R.string.fm_err_src_not_defined)
											 .setPositiveButton(getResources().getString(R.string.cm_btn_ok), 
											 new DialogInterface.OnClickListener() {	
											 				@Override
											 				public void onClick(DialogInterface dialog, int which) {
											 					finish();
															}})
											 .setOnKeyListener(new DialogInterface.OnKeyListener() {	
																@Override
																public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
																	boolean result = false;
																	if (keyCode == KeyEvent.KEYCODE_BACK) {
																		finish();
																		result = true;
																	}
																	return result;
																}
												})
											 .create();
		oDialog.setCanceledOnTouchOutside(false);
		oDialog.show(); 
	}
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	현재 메모리에 올라와 있는 리스트에 추가 또는 Duple Path 확인
	//-----------------------------------------------------------------------------------------
	public synchronized static boolean addOpenPath(String newPath) {
		// Returns true when the path is already open, without adding it again; otherwise adds it
		// and returns false. The static list is created on first use.
		if(m_currentOpenPathList == null)
		{
			m_currentOpenPathList = new ArrayList<String>();
		}
		
		// 이미 열려있음...
		if(m_currentOpenPathList.contains(newPath)) {
			return true;
		} else {
			// 리스트에 추가
			m_currentOpenPathList.add(newPath); 
			return false;
		}
	}	
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	현재 메모리에 올라와 있는 리스트에서 Rename 처리.
	//-----------------------------------------------------------------------------------------	
	public static void updateOpenPathList(String currentPath, String newPath) {
		// Renames an open path; the new path is appended at the end of the list.
		if(m_currentOpenPathList != null)
		{
			if(m_currentOpenPathList.contains(currentPath)) {
				m_currentOpenPathList.remove(currentPath);
				m_currentOpenPathList.add(newPath);
			}
		}		
	}
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	파일 삭제/이동 시 textinfo 설정에 저장된 txt 파일 정보의 Path 변경 처리.
	//-----------------------------------------------------------------------------------------	
	public static void updateTextInfo(Context context, int action, FileSelectedList m_oSelectedList, String dstPath) {
		// Keeps saved display positions in step with file operations on .txt files, matching the
		// lowercase extension exactly. Action 1 removes each file's entry; 2 copies it under
		// dstPath plus the file name; 3 does the same and removes the old key. Example:
		// /sdcard/a/notes.txt with dstPath /sdcard/b becomes /sdcard/b/notes.txt. All edits are
		// committed once at the end.
		ArrayList<String> txtFormatList = new ArrayList<String>();
		
		SharedPreferences sP = context.getSharedPreferences("textinfo", 0);
    	SharedPreferences.Editor edit = sP.edit();
    	
    	for (int i = 0; i < m_oSelectedList.size(); i++) {
    		if (m_oSelectedList.get(i).ext.equals("txt")) {
    			txtFormatList.add(m_oSelectedList.get(i).path+"/"+m_oSelectedList.get(i).name+"."+m_oSelectedList.get(i).ext);
    		}
    	}	    	
    	for (int i = 0; i < txtFormatList.size(); i++) {
    		switch (action) {
    			case 1:
    				if (!sP.getString(txtFormatList.get(i), "notexist").equals("notexist")) {
    					edit.remove(txtFormatList.get(i));    					
    				}
    				
    				break;
    				
    			case 2:
    			case 3:
    				if (!sP.getString(txtFormatList.get(i), "notexist").equals("notexist")) {
    					String temp = txtFormatList.get(i).substring(txtFormatList.get(i).lastIndexOf('/'));
    					String str = dstPath + temp;
    					edit.putString(str, sP.getString(txtFormatList.get(i), "notexist"));
    					if (action == 3) {
    						edit.remove(txtFormatList.get(i));    
    					}
    				}				
    				
    				break;
    				
    			default:
    				break;
    		}
    	}

    	edit.commit();
	}
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	Save후 처리해야할 Type 설정
	//-----------------------------------------------------------------------------------------
	public void setAfterSave(int type) {
		// Read by SaveProgress and saveFile; the values are described at m_afterSave.
		m_afterSave = type;
	}
	
	public int getAfterSave() {
		return m_afterSave;
	}	
	
	//-----------------------------------------------------------------------------------------	
	// 	@brief	Backup 파일 생성 . 환경설정이 True일때만 수행
	//-----------------------------------------------------------------------------------------
	private void makeBackupFile() {
		// 환경설정에서 Make Backup File 이 True 일 때 
    	if (RuntimeConfig.getInstance().getBooleanPreference(this, 12, false) && !InterfaceManager.getInstance().isMemoryOpen()) {
    		// Runs only when backups are enabled in preference 12 and the file is not
    		// memory-opened. The name gets _backup before an extension whose dot lies within the
    		// last five characters and is not the last one; otherwise .bak is appended. Examples:
    		// /s/notes.txt gives /s/notes_backup.txt, /s/archive.backup gives
    		// /s/archive.backup.bak. SaveProgress calls it after a successful write, so the backup
    		// copies the newly saved file.
    		File sourceFile = new File(m_strFilePath);

    		int nIndex = m_strFilePath.lastIndexOf('.');
    		String targetFileName;
    		if (nIndex > 0 && (nIndex > m_strFilePath.length()-6) && (nIndex != m_strFilePath.length()-1)) { // . 확장자이전에 파일 마지막 .이 위치하고 . 위치가 뒤에서 6자리를 넘을 때, . 위치가 마지막이 아닐 때
    			String tempName = m_strFilePath.substring(0, nIndex);
    			String tempExt = m_strFilePath.substring(nIndex+1);
    			targetFileName = tempName + "_backup." + tempExt;
    		} else { // 그 외는 파일명 맨 뒤에 .bak 붙임.
    			targetFileName = m_strFilePath + ".bak";
    		}

    		File targetFile = new File(targetFileName); 

    		// Local File Backup Copy
    		copyFile(sourceFile, targetFile);
        	
        	// Dropbox 환경에서 Backup File 생성을 Dropbox에 Notification
			if ( DeviceConfig.DropboxDI.USE_DROPBOX_DI() && targetFile.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()) ) {
				DeviceConfig.DropboxDI.requestOperation(this, "FILE_CREATED", "", targetFile.getAbsolutePath());
			}
    	}
	}
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	파일 복사 수행
	//-----------------------------------------------------------------------------------------
    private boolean copyFile( File sourceFile, File targetFile )	{
        // Copies through file channels in 64 KiB transferTo steps after a free-space check. Files
        // over 5 MiB need size + 2.5 MiB free; smaller ones need 1.5 × size. Example: a
        // 2,097,152-byte file needs 3,145,728 bytes, which is 768 blocks of 4096. The target is
        // opened before the check and deleted when space is short. On API 11 and later a media
        // scan follows a successful copy.
        FileChannel fcin = null;
        FileChannel fcout = null;
        FileInputStream mInput = null;
        FileOutputStream mOutput = null;
        
        long CHANNEL_BUFFER_SIZE = 64*1024;
        long HUGE_FILE_SIZE = 5*1024*1024;		// 5MB Huge...!!!
        
        long Free_count;
        long BlockSize;
       	try {
       		// StatFs throws IllegalArgumentException for a path it cannot read; the target is then
       		// deleted and a toast shown.
       		StatFs sf = new StatFs(targetFile.getParent()); 
       		Free_count = sf.getAvailableBlocks(); 
	    	BlockSize = sf.getBlockSize();
       	} catch(IllegalArgumentException IllegalExcep) {
			targetFile.delete();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
			return false;
		}
        
        try {
        	mInput = new FileInputStream(sourceFile);
        	fcin = mInput.getChannel();
        	long size = fcin.size();
        	mOutput = new FileOutputStream(targetFile);
        	fcout = mOutput.getChannel();
        	
        	// 필요한 여유 Block 수 계산
        	long minFree;
        	if (size > HUGE_FILE_SIZE) {
        		minFree = size + (512L * 1024L * 5);
        	} else {
        		minFree = size + size/2;
        	}
        	minFree /= BlockSize;

        	if (Free_count < minFree) {
        		targetFile.delete();
        		return false;
        	}
        	
        	long offset = 0;
        	// transferTo may move fewer bytes than asked, so the loop advances by what it returns.
        	while (offset < size) {
        		offset += fcin.transferTo(offset, CHANNEL_BUFFER_SIZE , fcout);
        	}

        } catch( Exception e) {
        	e.printStackTrace();
        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
			return false;
        }
        finally
        {
			try {
				if (fcin != null) {
					fcin.close();
				}
				if (mInput != null) {
					mInput.close();
				}
				if (fcout != null) {
					fcout.close();
				}
				if (mOutput != null) {
					mOutput.close();
				}
			} catch (IOException e) {
				return false;
			}
        }
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			onMediaDBBroadCast(targetFile.toString());
		}
		return true;
    }
    
	//-----------------------------------------------------------------------------------------
	// 	@brief	단어 뜻 찾기용 옵션메뉴에서 클릭하여 입력된 Word option menu hook
	//-----------------------------------------------------------------------------------------										
    public void sendDictionaryMessage(String keyword) {
		// Forwards the keyword only while the dictionary panel is visible.
		if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {	
			m_DictionaryPanel.setSearchKeyword(keyword);
		}
	}
    
	//-----------------------------------------------------------------------------------------
	// 	@brief	사전 Panel 표시 여부
	//-----------------------------------------------------------------------------------------										
    public boolean isShownDictionaryPanel() {
		if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()){
			return true;
		}
		return false;
	}
    
    public String getMarkedString() {
    	return m_EditText.getMarkedString();
    }
    
	/**
	 * Moves key focus to the menu button (true) or back to the editor (false), after switching the
	 * bar's focusability.
	 */
	public void setActionbarFocus(boolean value) {
		mKeyContoller.setActionBarFocus(value);
		if (value) m_btnMenu.requestFocusFromTouch();
		else m_EditText.requestFocusFromTouch();
	}
	
	public ImageView getMenuBtn() {
		return m_btnMenu;
	}
	
	public ImageView getFormatIconBtn() {
		return m_btnFormatIcon;
	}
	
	public void ShowIme() {
		EvUtil.showIme(m_EditText);
	}
	
	//-----------------------------------------------------------------------------------------
	// 	@brief	dismiss EditOptionMenu popup
	//-----------------------------------------------------------------------------------------
	public void dismissPopup() {
		if (m_optionMenu != null) m_optionMenu.dismissPopupWindow();
	}
	
	public String getOpenFilePath() {
		return m_strFilePath;
	}
	
	/**
	 * Applies a Save As result: the new path replaces the old one in the open list, web fields are
	 * taken from the result or cleared, local files enter the recent list, and a media scan runs.
	 * A new file saved with after-save type 1 is written by SaveProgress(1) so the editor closes;
	 * otherwise SaveProgress(0). A cloud notification or a web upload follows.
	 */
	public void setResultSaves(Intent data, Handler newOpenHandler) {
		mNewOpenHandler = newOpenHandler;
		String oldFilePath = m_strFilePath;
		m_strFilePath = data.getStringExtra("key_new_file");
		updateOpenPathList(oldFilePath, m_strFilePath);
		
		if(data.getStringExtra("key_sync_file_path") != null) {
			m_webFilepath = data.getStringExtra("key_sync_file_path");
			m_webTargetId = data.getStringExtra("key_sync_target_id");
			m_webStorageId = data.getStringExtra("key_sync_storage_id");
			m_webServicetype = data.getIntExtra("key_sync_service_type", -1);
			m_bIsWebAccount = true;
			m_bSaveAsWeb = true;			
		} else {
			m_webAbsolutePath = null;
			m_webFilepath = null;
			m_webTargetId = null;
			m_webFileId = null;
			m_webStorageId = null;
			m_webContenetSrc = null;
			m_webServicetype = -1;
			m_bIsWebAccount = false;	
			m_bSaveAsWeb = false;
		}		
					
		// WebAccount가 아닐때만
		if(m_webServicetype == -1)		// DB처리
		{
			// 최근 문서 리스트를 위한 DB INSERT 처리
			RecentFileManager.getInstance().InsertFileInfoToDB(this, m_strFilePath);
		}
		
		// SaveAs시 Gallery 새로고침
		onMediaDBBroadCast(m_strFilePath);
		
		if (m_EditText.isNewFile() && getAfterSave() == 1) {
			new SaveProgress(1).start();
		} else {
			new SaveProgress(0).start();
		}
		
		// 드랍박스 처리
		if( DeviceConfig.DropboxDI.USE_DROPBOX_DI() ) {
			if ( m_strFilePath.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()) ) { 
				DeviceConfig.DropboxDI.requestOperation(this, "FILE_CREATED", "", m_strFilePath);
			}
		} else if (m_bIsWebAccount){
			saveAtWebStorage(m_strFilePath);
		}
	}

	/**
	 * Saves on a worker thread. The constructor runs on the caller's thread: it shows the dialog
	 * and calls saveFile synchronously. run writes with saveProcess arguments chosen by
	 * getAfterSave(), while the type given to the constructor decides what happens afterwards.
	 * Every dismissal of the dialog triggers insertThumbnail.
	 */
	private class SaveProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int type = 0;
		/**
		 * Captured when the thread object is created, so later changes to m_strFilePath do not
		 * change where this save writes.
		 */
		private String path = m_strFilePath;
		private boolean saved = true;
		
		SaveProgress(int flag)
		{
			type = flag;
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					
					TextEditorActivity.this.insertThumbnail();
				}
			});
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_saving));	

			pd.show();

			saveFile(m_strFilePath);	
			m_EditText.setLoadingProgress(true);
		}
		public void run()
		{
			
			switch ( getAfterSave() )
			{
				case 0:
				case 2:
					saved = m_EditText.saveProcess(path, true, false, false);
					break;
				case 1:
					saved = m_EditText.saveProcess(path, true, true, false);
					break;
				case 3:
					saved = m_EditText.saveProcess(path, true, false, true);	
					break;
			}
			m_Handler.post(new Runnable(){
						public void run()
						{
							
							pd.dismiss();
							// A failed write is reported like a refused save and leaves the
							// document changed, the editor open and the backup file as it was.
							if(!saved)
							{
								Toast.makeText(TextEditorActivity.this, R.string.te_dlgAccessDenied, Toast.LENGTH_SHORT).show();
								m_EditText.setChanged(true);
							}
							// Type 3 leaves the show mode unchanged and puts the after-save type
							// back to 0, so a later save writes the document again; every other
							// type switches to mode 1 after saving.
							if(SaveProgress.this.type != 3)
								TextEditorActivity.this.setShowMode(1);
							else
								setAfterSave(0);
							m_EditText.setLoadingProgress(false);
							// The backup copies the file just written, and only after a successful
							// save.
							if(saved)
								makeBackupFile();
							// Type 1 closes the editor only when the write succeeded.
							if ( SaveProgress.this.type == 1 && saved)
								finish();
							if(mNewOpenHandler != null)
								mNewOpenHandler.sendEmptyMessage(1);
							// Once the editor no longer reports a new file, a command type of 1
							// becomes 0, which onSave needs to save in place.
							if(!m_EditText.isNewFile() && TextEditorActivity.this.mInternalCmdType == 1){
								TextEditorActivity.this.mInternalCmdType = 0;
							}
							// A save that grows the file past 5 MiB switches to read-only mode 2
							// and shows the notice.
							File f = new File(m_strFilePath);
							if(f.exists() && f.length() > 5*1024*1024)
							{
								setViewMode(2);
								setOver5mb(true);
								showOver5mbMsg();
							}
						}
				
					}
				);			
		}
		
	}
	/**
	 * Searches on a worker thread: mode 0 finds next, 1 previous, 2 next from the replace box. The
	 * constructor shows a cancelable dialog whose cancel raises the stop flag, and loads the
	 * buffer synchronously before the search.
	 */
	private class FindProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int nOffset = -1;
		private int nMode;
		
		FindProgress(int mode)
		{
			nMode = mode;
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(true);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_searching));	
			pd.show();
			m_EditText.setFlingFlag(false);
			m_EditText.loadBuffer();
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
									
									@Override
									public void onCancel(DialogInterface dialog) {
										setFindStopflag(true);
									}
								});
			m_EditText.setLoadingProgress(true);
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
		}
		
		public void run()
		{
			// Clears the shared whole-word flag, so later searches also run without it.
			if(hasSpecialWord(m_edtFindModeSearch.getText().toString()))
				m_bFind_MachWholeWord = false;
			
			switch(nMode)
			{
				case 0:
					nOffset = findNextText(m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);		
					break;
				case 1:
					nOffset = findPreText(m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, false);		
					break;
				case 2:
					nOffset = findNextText(m_edtReplaceModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);					
					break;
			}
			// The hit's block is loaded in one posted runnable; the selection and the dialog
			// dismissal follow in another, posted 500 ms later.
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					if ( m_EditText.getCurBlock() != m_nFindBlock )
					{
						m_EditText.loadBlock(m_nFindBlock, false);
						
					}
				}
			});				
			m_Handler.postDelayed(new Runnable(){
									public void run()
									{
										switch(nMode)
										{
										case 0:
											findNextViewProcess(m_edtFindModeSearch.getText().toString(), nOffset,true);
											
											break;
										case 1:
											findPrevViewProcess(m_edtFindModeSearch.getText().toString(), nOffset);
											break;
										case 2:
											findNextViewProcess(m_edtReplaceModeSearch.getText().toString(), nOffset, true);					
											break;
										}
										
																		
										pd.dismiss();			
										m_EditText.setLoadingProgress(false);
									}
									
							}, 500);		
			
		}
	}
	/**
	 * Replaces the current selection on the caller's thread in the constructor, then finds the
	 * next hit on a worker. When the hit lies in another block, the block-relative offset is
	 * turned into a file offset, the buffer reloaded around that block and the offset converted
	 * back before the block is loaded and the hit selected.
	 */
	private class ReplaceProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int	nOffset = -1;
		
		ReplaceProgress()
		{
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_replacemode));	

			pd.show();	
				
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
			replaceText(m_edtReplaceModeSearch.getText().toString(), 
					m_edtReplaceModeReplaceWord.getText().toString(), 
					m_bFind_MachCase, m_bFind_MachWholeWord);	
			m_EditText.setLoadingProgress(true);		
		}
		public void run()
		{
			nOffset = findNextText(m_edtReplaceModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);		
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					if ( m_EditText.getCurBlock() != m_nFindBlock )
					{
						nOffset += m_EditText.getBlockOffsetInFile(m_nFindBlock);
						m_EditText.setCurBlock(m_nFindBlock);
						m_EditText.loadBuffer();
						int nBlock = m_EditText.getBlockIndexFromOffset(nOffset);
						if(nBlock != m_nFindBlock)
							m_nFindBlock = nBlock;
						nOffset = m_EditText.getBlockOffsetFromOffset(nOffset);
						m_EditText.loadBlock(m_nFindBlock, false);
					}
				}
			});				
			m_Handler.post(new Runnable()
			{
				public void run()
				{
				
					replaceViewProcess(m_edtReplaceModeSearch.getText().toString(), nOffset, false);
					pd.dismiss();			
					m_EditText.setLoadingProgress(false);
				}
			});	
						
		}
	}
	/**
	 * Runs replaceAllText on a worker. At the limit of 100 it reloads the stopping block, places
	 * the caret there and shows the limit toast; otherwise it returns to block 0 and reports no
	 * match or the count.
	 */
	private class ReplaceAllProgress extends Thread
	{
		private ProgressDialog pd = null;
		
		ReplaceAllProgress()
		{
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_replacemode));	

			pd.show();	
			m_EditText.setLoadingProgress(true);
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
		}
		public void run()
		{
			replaceAllText(m_edtReplaceModeSearch.getText().toString(), 
					m_edtReplaceModeReplaceWord.getText().toString(),m_bFind_MachCase, m_bFind_MachWholeWord);
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					if(m_nReplaceCnt >= 100)
					{
						m_EditText.loadBlock(m_nFindBlock, false);
						m_EditText.setSelection(m_nFindBeginPos);
						Toast.makeText(TextEditorActivity.this, R.string.dm_replaceall_limit, Toast.LENGTH_SHORT).show();
					}
					else
					{
						m_EditText.loadBlock(0, false);
						if ( m_nReplaceCnt == 0 )
						{
							Toast.makeText(TextEditorActivity.this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
						}
						else
						{
							String resultmsg = String.format(getResources().getString(R.string.te_replacementcompleted), m_nReplaceCnt);
							Toast.makeText(TextEditorActivity.this, resultmsg, Toast.LENGTH_SHORT).show();
						}
					}
		
					
					pd.dismiss();			
					m_EditText.setLoadingProgress(false);
				}
			});	
						
		}
	}

	/**
	 * Web files always pass. Local files check free storage through FileUtils and, when short,
	 * show a bottom toast whose text depends on whether a load or a save is asking.
	 */
	public boolean checkStorageStatus(boolean bIsLoading)
	{
		boolean bResult;
		
		if(m_webServicetype != -1)
		{
			bResult = true;
		}
		else
		{
			bResult = FileUtils.isSufficientStorage(m_strFilePath);
			if (!bResult)
			{
				if(bIsLoading)
				{
					Toast toast = Toast.makeText(this,	getResources().getString(R.string.fm_err_insufficient_storage_acer), Toast.LENGTH_LONG);
					if (toast != null)
					{
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
					}
					
				}
				else
				{
					Toast toast = Toast.makeText(this,	getResources().getString(R.string.dm_storage_not_enough), Toast.LENGTH_LONG);
					if (toast != null)
					{
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
					}	
				}
			}		
			
		}
		
		
		
		
		return bResult;
	}

	public LinearLayout getTextEditorActionBar()
	{
		return m_llActionBar;
	}

	/**
	 * Removes one occurrence of the path from the open list, if present.
	 */
	public static void removeOpenfileList(String strFilePath)
	{
		if(m_currentOpenPathList != null){
			int index = m_currentOpenPathList.indexOf(strFilePath);
			if(index != -1)
				m_currentOpenPathList.remove(index);
		}
	}
	
	/**
	 * Toggles between read-only and edit bars like the fling handler, but with fixed animations:
	 * right ones for entering read-only, left ones for entering edit. Refused for files over 5
	 * MiB; afterwards listeners are rebound and the title refreshed.
	 */
	public void changeMode()
	{
		if(isOver5mb()) return;

		if(getViewMode() != 1 && getViewMode() != 2)
		{
			setViewMode(1);
			mViewSwitcher.setInAnimation(this, R.anim.actionbar_right_in);
			mViewSwitcher.setOutAnimation(this, R.anim.actionbar_right_out);
			mViewSwitcher.showPrevious();

		}
		else
		{
			setViewMode(0);
			mViewSwitcher.setInAnimation(this, R.anim.actionbar_left_in);
			mViewSwitcher.setOutAnimation(this, R.anim.actionbar_left_out);
			mViewSwitcher.showNext();
		}	
		showViewModeToast(getViewMode());
		setEventListener();
		setTitleText();
	}
	
	/**
	 * Runs undo or redo on a worker. The editor returns a caret position or -1; the posted
	 * runnable updates the view from the old caret to that position only when it is not -1, then
	 * refreshes the buttons and closes the dialog.
	 */
	private class UndoRedoProgress extends Thread 
	{
		private ProgressDialog pd = null;
		private boolean undo;
		
		private int pos;
		private int startPos;
						
		UndoRedoProgress (boolean bUndo)
		{
			undo = bUndo;
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			
			if(undo)
				pd.setMessage(getResources().getString(R.string.te_progressdialog_title_undo));			
			else
				pd.setMessage(getResources().getString(R.string.te_progressdialog_title_redo));	
			
			pd.show();
			m_EditText.setLoadingProgress(true);
		}

		@Override
		public void run()
		{				
			startPos = m_EditText.getSelectEnd();
			
			if (undo)
				pos = m_EditText.undo();
			else
				pos = m_EditText.redo();
			
			m_Handler.post(new Runnable() {				
				@Override
				public void run() {
					if(pos != -1)
						m_EditText.undoRedoViewProcess(startPos, pos);
					
					undoredoStateChange();					
					pd.dismiss();					
					m_EditText.setLoadingProgress(false);
				}
			});			
		}
	}
	
	/**
	 * Keyboard navigation for the bar widgets. The constructor attaches one key listener to the
	 * widgets aliased at construction; each key event picks a KeyEventable for its view by id, and
	 * that handler's return decides whether the key is consumed.
	 */
	private class TextEditorKeyController
	{
		/**
		 * Handler for the view of the current key event, replaced on every event by
		 * setKeyEventOwner.
		 */
		private KeyEventable mKeyEventable;
		/**
		 * Checkboxes read by the match-option key handlers.
		 */
		private CheckBox mCbMatchCase;
		private CheckBox mCbMatchWhole;
		private final int LEGACY_KEY_CTRL = 2;
		/**
		 * Same bit as KeyEvent.META_CTRL_ON (0x1000).
		 */
		private final int METAKEY_CTRL_ON = 4096;

		public TextEditorKeyController()
		{
			m_btnFormatIcon.setOnKeyListener(onKeyListener);
			m_btnUndo.setOnKeyListener(onKeyListener);
			m_btnRedo.setOnKeyListener(onKeyListener);
			m_btnFind.setOnKeyListener(onKeyListener);
			m_btnProperties.setOnKeyListener(onKeyListener);
			m_btnMenu.setOnKeyListener(onKeyListener);
			m_btnFindOption.setOnKeyListener(onKeyListener);
			m_edtFindModeSearch.setOnKeyListener(onKeyListener);
			m_btnFindNextFind.setOnKeyListener(onKeyListener);
			m_btnReplaceOption.setOnKeyListener(onKeyListener);
			m_btnReplaceNextFind.setOnKeyListener(onKeyListener);
			m_edtReplaceModeSearch.setOnKeyListener(onKeyListener);
			m_btnReplace.setOnKeyListener(onKeyListener);
			m_edtReplaceModeReplaceWord.setOnKeyListener(onKeyListener);
			m_btnReplaceAll.setOnKeyListener(onKeyListener);
		}
				
		/**
		 * true makes the bar buttons focusable and the editor unfocusable with its cursor hidden;
		 * false does the reverse, so the buttons lose focusability.
		 */
		public void setActionBarFocus(boolean a_isFocus)
		{
			m_btnFind.setFocusable(a_isFocus);
			m_btnProperties.setFocusable(a_isFocus);
			m_btnMenu.setFocusable(a_isFocus);
			m_btnFindOption.setFocusable(a_isFocus);
			m_btnFindPrevFind.setFocusable(a_isFocus);
			m_btnFindNextFind.setFocusable(a_isFocus);
			m_btnUndo.setFocusable(a_isFocus);
			m_btnRedo.setFocusable(a_isFocus);
			m_btnFormatIcon.setFocusable(a_isFocus);
			
			if(a_isFocus == true)
			{
				m_EditText.setCursorVisible(false);
				m_EditText.setFocusable(false);
			}
			
			else
			{
				m_EditText.setCursorVisible(true);
				m_EditText.setFocusable(true);
			}
		}
		
		/**
		 * True when any key-reachable bar button holds focus.
		 */
		public boolean isActionBarFocused()
		{
			return (m_btnFind.isFocused()				|| 
					m_btnProperties.isFocused()			|| 
					m_btnMenu.isFocused()				|| 
					m_btnFindOption.isFocused()			|| 
					m_btnFindPrevFind.isFocused()		|| 
					m_btnFindNextFind.isFocused()		||
					m_btnUndo.isFocused()				|| 
					m_btnRedo.isFocused()				||
					m_btnFormatIcon.isFocused()
					);
		}
		
		/**
		 * Routes key down and key up to the handlers below; other actions are not consumed.
		 */
		private View.OnKeyListener onKeyListener = new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event)
			{
				boolean result = false;
				
				if (a_event.getAction() == KeyEvent.ACTION_DOWN)
				{
					result = onKeyDown(a_view, a_keyCode, a_event);
				} 
				else if (a_event.getAction() == KeyEvent.ACTION_UP)
				{
					result = onKeyUp(a_view, a_keyCode, a_event);
				}

				return result;
			}
			
			private boolean onKeyDown(View a_view, int a_keyCode, KeyEvent a_keyEvent)
			{
				boolean isSuccess			= false;
				boolean isCtrl				= false;

				// Ctrl is read from the meta state.
				if( ( a_keyEvent.getMetaState() & METAKEY_CTRL_ON) == METAKEY_CTRL_ON )
				{
					isCtrl = true;
				}

				// The handler is chosen for this view before the switch uses it.
				setKeyEventOwner(a_view);
				
				switch( a_keyCode )
				{
					case KeyEvent.KEYCODE_DPAD_CENTER :
					case KeyEvent.KEYCODE_ENTER : 
					{
						isSuccess = mKeyEventable.onKeyCode(a_keyCode, a_keyEvent.getAction());
						break;
					}
					
					case KeyEvent.KEYCODE_DPAD_LEFT :   
					{
						isSuccess = mKeyEventable.onKeyLeft();
						break;
					}
					
					case KeyEvent.KEYCODE_DPAD_RIGHT :   
					{
						isSuccess = mKeyEventable.onKeyRight();
						break;
					}
					
					case KeyEvent.KEYCODE_DPAD_UP :
					{
						isSuccess = mKeyEventable.onKeyUp();
						break;
					}
					
					case KeyEvent.KEYCODE_DPAD_DOWN :  
					{
						// With Ctrl held or from device 0 the action bar only loses focus
						if(isCtrl || a_keyEvent.getDeviceId() == 0)
						{
							setActionBarFocus(false);
							return true;
						}
						else if(isActionBarFocused())
						{
							// From a focused bar button, down returns focus to the editor.
							setActionBarFocus(false);
							m_EditText.requestFocus();
							return true;
						}
						
						isSuccess = mKeyEventable.onKeyDown();
						break;
					}
					
					// Key code 2 releases bar focus only below API 14, and Alt only from API 14.
					case LEGACY_KEY_CTRL :
					{
						if (Build.VERSION.SDK_INT < 14)
						{
							setActionBarFocus(false);
						}
						
						break;
					}
					
					case KeyEvent.KEYCODE_ALT_LEFT : 
					case KeyEvent.KEYCODE_ALT_RIGHT : 
					{
						if(Build.VERSION.SDK_INT >= 14)
						{
							setActionBarFocus(false);
						}
						
						break;
					}
				}

				return isSuccess;
			}
		};

		/**
		 * A new handler object per event; ids not listed keep the previous handler.
		 */
		private void setKeyEventOwner(View a_view)
		{
			int viewId = a_view.getId();
			
			if (viewId == R.id.btnUndo)													mKeyEventable = new UndoKeyEvent();
			else if (viewId == R.id.btnRedo)											mKeyEventable = new RedoKeyEvent();
			else if (viewId == R.id.btnFind)											mKeyEventable = new FindKeyEvent();
			else if (viewId == R.id.btnProperties
					|| viewId == R.id.btnMenu
					|| viewId == R.id.tvFormatIcon)										mKeyEventable = new KeyEventable();
			else if (viewId == R.id.btnFindOption)										mKeyEventable = new FindOptionKeyEvent();
			else if (viewId == R.id.edtFind)											mKeyEventable = new FindEditKeyEvent();
			else if (viewId == R.id.btnFindNextFind)									mKeyEventable = new FindNextKeyEvent();
			else if (viewId == R.id.btnReplaceOption)									mKeyEventable = new ReplaceOptionKeyEvent();
			else if (viewId == R.id.edtReplaceFind)										mKeyEventable = new ReplaceFindEditKeyEvent();
			else if (viewId == R.id.btnReplaceNextFind)									mKeyEventable = new ReplaceNextKeyEventable();
			else if (viewId == R.id.btnReplace)											mKeyEventable = new ReplaceKeyEventable();
			else if (viewId == R.id.edtReplace)											mKeyEventable = new ReplaceEditKeyEvent();
			else if (viewId == R.id.btnReplaceAll)										mKeyEventable = new ReplaceAllKeyEventable();
			
			else if (viewId == R.id.llMatchCase)										mKeyEventable = new MatchCaseKeyEvent();
			else if (viewId == R.id.llMatchWholeWord)									mKeyEventable = new MatchWholeKeyEvent();
		}

		/**
		 * Shortcuts fire on key up. Ctrl+A selects all where supported, Ctrl+C and Ctrl+X need a
		 * selection, Ctrl+Y and Ctrl+Z follow the redo and undo button states, Ctrl or Shift with
		 * comma or period scales text down or up, F12 opens Save As, Ctrl+S saves only a changed
		 * document, and Ctrl+F and Ctrl+H open the find and replace bars. Only Enter and centre
		 * return the handler's result; shortcuts return false.
		 */
		private boolean onKeyUp(View a_view, int a_keyCode, KeyEvent a_event)
		{
			boolean isSuccess	= false;
			boolean isCtrl		= false;
			boolean isShift		= false;

			if( ( a_event.getMetaState() & METAKEY_CTRL_ON) == METAKEY_CTRL_ON )
			{
				isCtrl = true;
			}
			
			if( ( a_event.getMetaState() & KeyEvent.META_SHIFT_ON) == KeyEvent.META_SHIFT_ON )
			{
				isShift = true;
			}
			
			setKeyEventOwner(a_view);
			
			switch(a_keyCode)
			{
				case KeyEvent.KEYCODE_DPAD_CENTER :
				case KeyEvent.KEYCODE_ENTER :
				{
					isSuccess = mKeyEventable.onKeyCode(a_keyCode, a_event.getAction());
					break;
				}					
				
				case KeyEvent.KEYCODE_A:
				{
					if(isCtrl == true && m_EditText.isSelectAllSupport() == true)
					{
						m_EditText.setSelection(0, m_EditText.getText().length());
					}
					
					break;
				}

				case KeyEvent.KEYCODE_C:
				{
					if(isCtrl == true && m_EditText.isTextSelection() == true)
					{
						m_EditText.onCopy();
					}
					
					break;
				}  

				case KeyEvent.KEYCODE_V:
				{
					if(isCtrl == true)
					{
						m_EditText.doPaste();
					}
					
					break;
				}   
				
				case KeyEvent.KEYCODE_X:
				{
					if(isCtrl == true && m_EditText.isTextSelection() == true)
					{
						m_EditText.onCut();
					}
					
					break;
				}  
				
				case KeyEvent.KEYCODE_Y:
				{
					if(isCtrl == true && m_btnRedo.isEnabled() == true)
					{
						new UndoRedoProgress(false).start();
					}
					
					break;
				}  
				
				case KeyEvent.KEYCODE_Z:
				{
					if(isCtrl == true && m_btnUndo.isEnabled() == true)
					{
						new UndoRedoProgress(true).start();
					}
					
					break;
				}

				case KeyEvent.KEYCODE_COMMA:
				{
					if(isCtrl == true || isShift == true)
					{
						m_EditText.scaleEvent(false);							
					}
					break;
				}
				case KeyEvent.KEYCODE_PERIOD:
				{
					if(isCtrl == true || isShift == true)
					{
						m_EditText.scaleEvent(true);
					}
					break;
				}
				
				case KeyEvent.KEYCODE_F1 :  
				{
					onHelp();
					break;
				}
				
				
				case KeyEvent.KEYCODE_F10 :  
				{
					m_EditText.showToastPopup(0, 0);
					
					break;
				}					
				
				case KeyEvent.KEYCODE_F12 :  
				{
					showSaveActivity(1);
					
					break;
				}					
				
				case KeyEvent.KEYCODE_P :  
				{
					if(isCtrl == true)
					{
						onPrint();
					}
				    break;
				}
				
				case KeyEvent.KEYCODE_S :  
				{
					if(isCtrl == true && m_EditText.isChanged() == true)
					{
						onSave(null);
					}
					
					break;
				}

				case KeyEvent.KEYCODE_F :  
				{
					if(isCtrl == true)
					{
						// find mode
						setShowMode(2);
					}
					
					break;
				}
					
				case KeyEvent.KEYCODE_H:  
				{
					if(isCtrl == true)
					{
						// replace mode
						setShowMode(3);
					}
					
					break;
				}
			}
			return isSuccess;
		}
		
		/**
		 * Default key behaviour for a bar widget: left, right and Enter are not consumed, so focus
		 * moves and clicks proceed normally, while up and down are consumed and keep focus in the
		 * bar.
		 */
		private class KeyEventable
		{
			protected boolean onKeyLeft()
			{
				return false;
			}
			
			protected boolean onKeyRight()
			{
				return false;
			}
			
			protected boolean onKeyDown()
			{
				return true;
			}
			
			protected boolean onKeyUp()
			{
				return true;
			}
			
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{
				return false;
			}
		}
		
		/**
		 * Right from undo skips a disabled redo and goes to find.
		 */
		private class UndoKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyRight()
			{
				boolean isComsumed = false;
				
				if(m_btnRedo.isEnabled() == false)
				{
					m_btnFind.requestFocus();
					isComsumed = true;
				}
				
				return isComsumed;
			}
		}
		
		/**
		 * Left from redo is consumed when undo is disabled, so focus stays on redo.
		 */
		private class RedoKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyLeft()
			{
				return (m_btnUndo.isEnabled() == false);
			}
		}
		
		/**
		 * Left from find skips disabled buttons: to the format icon when undo and redo are both
		 * off, to undo when only undo is on; an enabled redo lets the normal focus move happen.
		 */
		private class FindKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyLeft()
			{
				// undo redo button enable되지 않음.
				if(m_btnRedo.isEnabled() == false && m_btnUndo.isEnabled() == false)
				{
					m_btnFormatIcon.requestFocus();						
				}
				else if(m_btnRedo.isEnabled())
				{
					return false;
				}
				else if(m_btnUndo.isEnabled())
				{
					m_btnUndo.requestFocus();
				}
				
				return true;
			}
		}
		
		/**
		 * Uses the default behaviour.
		 */
		private class FindOptionKeyEvent extends KeyEventable
		{
			public FindOptionKeyEvent()
			{
				super();
			}
		}
		
		/**
		 * Right from the find box goes past a disabled previous button to next, or stays when both
		 * are disabled. Enter is consumed.
		 */
		private class FindEditKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyRight()
			{
				boolean isComsumed = false;
				
				if(m_btnFindPrevFind.isEnabled() == false)
				{
					if(m_btnFindNextFind.isEnabled())
					{
						m_btnFindNextFind.requestFocus();
						isComsumed = true;
					}
					else
					{
						isComsumed = true;
					}
				}
				
				return isComsumed;
			}
			
			@Override
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{
				return true;
			}
		}
		
		/**
		 * Right from next find is always consumed.
		 */
		private class FindNextKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyRight()
			{
				return true;
			}
		}
		
		/**
		 * Down from the replace options is consumed only while Replace is disabled.
		 */
		private class ReplaceOptionKeyEvent extends KeyEventable
		{
			public ReplaceOptionKeyEvent()
			{
				super();
			}
			
			@Override
			protected boolean onKeyDown()
			{
				return (m_btnReplace.isEnabled() == false);
			}
		}
		
		/**
		 * Enter is consumed; right stays in the box while Next Find is disabled; down is not
		 * consumed.
		 */
		private class ReplaceFindEditKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{
				return true;
			}
			
			@Override
			protected boolean onKeyRight()
			{
				return (m_btnReplaceNextFind.isEnabled() == false);
			}
			
			@Override
			protected boolean onKeyDown()
			{
				return false;
			}
		}
		
		/**
		 * Right is consumed; down is consumed only while Replace All is disabled.
		 */
		private class ReplaceNextKeyEventable extends KeyEventable
		{
			@Override
			protected boolean onKeyRight()
			{
				return true;
			}
			
			@Override
			protected boolean onKeyDown()
			{
				return (m_btnReplaceAll.isEnabled() == false);
			}
		}
		
		/**
		 * Left is consumed and up passes through.
		 */
		private class ReplaceKeyEventable extends KeyEventable
		{
			@Override
			protected boolean onKeyLeft()
			{
				return true;
			}
			
			@Override
			protected boolean onKeyUp()
			{
				return false;
			}
		}
		
		/**
		 * Enter is consumed; left and right stay in the box while Replace or Replace All is
		 * disabled; up passes through.
		 */
		private class ReplaceEditKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{
				return true;
			}
			
			@Override
			protected boolean onKeyLeft()
			{
				return (m_btnReplace.isEnabled() == false);
			}
			
			@Override
			protected boolean onKeyRight()
			{
				return (m_btnReplaceAll.isEnabled() == false);
			}
			
			@Override
			protected boolean onKeyUp()
			{
				return false;
			}
		}
		
		/**
		 * Right is consumed and up passes through.
		 */
		private class ReplaceAllKeyEventable extends KeyEventable
		{	
			@Override
			protected boolean onKeyRight()
			{
				return true;
			}
			
			@Override
			protected boolean onKeyUp()
			{
				return false;
			}
		}
		
		/**
		 * On key up the checkbox is toggled with a click sound, and the shared match-case flag
		 * takes the checkbox state from before the toggle; key down of Enter is consumed, key up
		 * is not.
		 */
		private class MatchCaseKeyEvent extends KeyEventable
		{	
			@Override
			protected boolean onKeyDown()
			{
				return false;
			}

			@Override
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{					
				boolean isCompsumed = true;
				
				if(a_event == KeyEvent.ACTION_UP)
				{
					if (mCbMatchCase.isChecked() == true)
					{
						m_bFind_MachCase = mCbMatchCase.isChecked();
						mCbMatchCase.setChecked(false);
					}
					else
					{
						m_bFind_MachCase = mCbMatchCase.isChecked();
						mCbMatchCase.setChecked(true);
					}
					
					AudioManager mgr = (AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE);
					mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);

					isCompsumed = false;  
				}
				
				return isCompsumed;
			}
		}

		/**
		 * Down is consumed only in the read-only modes; up passes through. Enter toggles the
		 * whole-word checkbox the same way MatchCaseKeyEvent toggles match case.
		 */
		private class MatchWholeKeyEvent extends KeyEventable
		{	
			@Override
			protected boolean onKeyDown()
			{
				return (getViewMode() == 1 || getViewMode() == 2);
			}
			
			@Override
			protected boolean onKeyUp()
			{
				return false;
			}

			@Override
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{					
				boolean isCompsumed = true;
				
				if(a_event == KeyEvent.ACTION_UP)
				{
					if (mCbMatchWhole.isChecked() == true)
					{
						m_bFind_MachWholeWord = mCbMatchWhole.isChecked();
						mCbMatchWhole.setChecked(false);
					}
					else
					{
						m_bFind_MachWholeWord = mCbMatchWhole.isChecked();
						mCbMatchWhole.setChecked(true);									
					}
					
					AudioManager mgr = (AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE);
					mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);
					
					isCompsumed = false;  
				}
				
				return isCompsumed;
			}
		}
	}
}
