package com.privenex.polarisoffice5.text.main;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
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
	private boolean m_bLandActionBar = true;
	
	private static final String ALLOWED = "[^,.!\\-\\s]";
	private static final String LOOKAHEAD = "(?![^,.!\\-\\s])";
	private static final String LOOKBEHIND = "(?<![^,.!\\-\\s])";
	private static final String WORD_BOUNDARY = "\\b";
	
	private static final int TEXT_INTERFACEHANDLE = 123456789;
	
	private TextEditorKeyController mKeyContoller;
	private String mMeetingId;
	private String mMeetingName;
	private String mMeetingPassword;
	private boolean mPush_Join;
	private Handler m_Qshandler;
	private Runnable m_Qsrunnable;
	private TTSManager m_TTSmanager;
	private boolean m_bFindDirect;
	private boolean m_bFindMatchCase;
	private boolean m_bFindWhole;
	private BroadcastReceiver m_br;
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
	private DeleteImageButton m_edtFindDelete_Edit;
	private DeleteImageButton m_edtFindDelete_View;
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
	private FrameLayout m_flScrollPos;
	private ImageButton m_ibScrollThumb;
	private LinearLayout m_llActionBar;
	private LinearLayout m_llActionBar_Edit;
	private LinearLayout m_llActionBar_View;
	private LinearLayout m_llFind;
	private LinearLayout m_llFindOfReplace;
	private LinearLayout m_llFindOfReplace_Edit;
	private LinearLayout m_llFindOfReplace_View;
	private LinearLayout m_llFind_Edit;
	private LinearLayout m_llFind_View;
	private LinearLayout m_llReplace;
	private LinearLayout m_llReplaceOfReplace;
	private LinearLayout m_llReplaceOfReplace_Edit;
	private LinearLayout m_llReplaceOfReplace_View;
	private LinearLayout m_llReplace_Edit;
	private LinearLayout m_llReplace_View;
	private LinearLayout m_llTTS;
	private LinearLayout m_llTTS_Edit;
	private LinearLayout m_llTTS_View;
	private LinearLayout m_llTTSbar;
	private int m_nFindBeginBlock;
	private int m_nFindBeginPos;
	private int m_nFindBlock;
	private int m_nFindFirstPos;
	private int m_nQsEditHeight;
	private int m_nQsPos;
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
	
	private int m_ViewMode = 0;
	private boolean m_bSamsungPrint = false;
	private PrintManager m_printmanager = null;
	private AlertDialog m_alertDialog = null;
	private AlertDialog m_needSaveAlertDialog = null;
	private int m_printresult = -1;
	private boolean m_bPrintstop = false;
	
	private Handler m_ScrollThumbHandler = null;
	private Runnable m_ScrollThumbThread = null;
	private int m_nScrollThumbPos = 0;
	private Handler m_Handler = null;
	
	private ToastPopup m_menuPopup = null;
	
	private EditOptionMenu m_optionMenu = null;
	private EditOptionMenu m_formaticonMenu = null;
	private EditOptionMenu m_findopMenu = null;
	private EditOptionMenu m_replaceopMenu = null;
	
	private SdCardEvent m_oSDReceiver = null;
	private String m_strFilePath = "";
	private String m_strFile = "";
	private String m_Findedt = "";
	private int m_FindedtPosition = 0;
	private String m_ReplaceedtFind = "";
	private int m_ReplaceedtFindPosition = 0;
	private String m_ReplaceedtReplace = "";
	private int m_ReplaceedtReplacePosition = 0;
	
	private boolean m_bSaved=false;
	private int m_nShowMode=1;					
	private boolean m_bFind_MachCase =false;
	private boolean m_bFind_MachWholeWord = false;
	private boolean m_bEdtReplaceFindText = false;
	private boolean m_bEdtReplaceText = false;
	private boolean m_bEdtFindText = false;
	private int m_nEncoding =1;
    private boolean m_bFindSuccess = false;
    private EditCtrl m_EditText;
	private boolean m_bBeforeChange = false;
	private int m_afterSave = 0;
	private int m_displayType = 0;
	private ArrayList<String> m_AvailableCharsetList = null;
	private DictionaryPanelMain m_DictionaryPanel = null;
	
	private EditInputFilter m_oInputFilter = null;
	
	private String m_strFind = "";
	private String mFindText = "";
	private int m_nReplaceCnt = 0;
	private NfcAdapter mNfcAdapter = null;
	private boolean mSBeamEnabled = false;
	private boolean m_bIsWebAccount = false;
	private boolean m_bSaveAsWeb = false;
	private int m_webServicetype = -1;
	private String m_webFileId = null;
	private String m_webStorageId = null;
	private String m_webTargetId = null;
	private String m_webAbsolutePath = null;
	private long m_webFileUpdatTime = 0L;
	private long m_webFileSize = 0L;
	private String m_webContenetSrc = null;
	private String m_webFilepath = null;
	private int m_nLocaleType = 0;
	private int m_sizequickthumbsize = 98;
	
	//Page Info
	private LinearLayout mPageInfoPage;
	private TextView mPageInfoCurrent;
	private TextView mPageInfoTotal;
	
	private GestureDetector.SimpleOnGestureListener mGestureListener = null;
	private GestureDetector mDetector = null;
	private View.OnTouchListener mTouchListener = null;
	
	private ViewSwitcher mViewSwitcher = null;
	private LinearLayout m_ViewRoot = null;
	private LinearLayout m_EditRoot = null;
	private boolean m_bIsOver5mb = false;			
	private boolean m_bfindStopflag = false;	
	private boolean m_bIsASCFile = false;
	private int m_ttsMode = 0;
	private PrintManager.PrintManagerListener m_printlistener = null;
	
	private Toast m_Toast = null;
	
	private int m_lastCaret = 0;
	
	private TextView m_msg_delaytime = null;
	private TextView m_msg = null;
	private View m_printdialog = null;
	
	private boolean m_bFindAtLeastOneWord = false;

	private TimerTask mForeTimer = null;
	private boolean mBackground = false;
	
	private int m_nSWdp = 0;
	
	private boolean m_bIsFirstLoad = true;
	private boolean mIsChangedFontSizePref = false;
	private int mTempPreferenceFontSize = 10;
	private boolean mIsChangedTextEncodingPref = false;
	private int mTempPreferenceTextEncoding = 10;
	protected int mInternalCmdType = 0;
	
	private boolean m_bByMultipleLauncher = false;
	private Handler mNewOpenHandler = null;
	private boolean mbFinishCalled = false;
	private static ArrayList<String> m_currentOpenPathList = null;
	
	private String mContentSearchWord = null;
	private boolean mIsContentSearch = false;
	

	private boolean m_bMeetingPush = false;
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
	
	private void checkForeground()
	{
		if (mForeTimer == null)
		{
			mForeTimer = new TimerTask()
			{
				@Override
				public void run()
				{
					ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
					ComponentName topActivity = info.get(0).topActivity;

					String packageName = topActivity.getPackageName();
					if (packageName.equals(getPackageName()))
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
		super.onCreate(savedInstanceState);

		if(InterfaceManager.getInstance().useOfficeResume())
		{
			checkForeground();
		}
	    
		if(InterfaceManager.getInstance().isMemoryOpen())
		{
    		EvInterface.getInterface(getApplicationInfo().dataDir);
		}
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
		
		MyApplication.getInstance().setCurrentTextEditor(this);
		
		m_nLocaleType = Utils.getCurrentLocaleType(this.getResources());
		
		bufferClear();
		
		// 화면 타이틀 제거
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 1. 레이아웃 Set
		setContentView(R.layout.te_textmain);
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
		
		if(!m_EditText.isNewFile() && mContentSearchWord != null)
		{
			mIsContentSearch = true;
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		m_br = new ScreenReceiver();
		registerReceiver(m_br, filter); 

		mKeyContoller = new TextEditorKeyController();
		
		//Edittext touch event
		m_edtFindModeSearch.setOnTouchListener(onEditTextTouchListener);
		m_edtReplaceModeSearch.setOnTouchListener(onEditTextTouchListener);
		m_edtReplaceModeReplaceWord.setOnTouchListener(onEditTextTouchListener);
		
		m_oInputFilter = new EditInputFilter( getApplicationContext() );
		
		m_oInputFilter.setMaxLength( 40 );
		
		m_edtFindModeSearch.setFilters( m_oInputFilter.getFilters() );
		m_edtReplaceModeSearch.setFilters( m_oInputFilter.getFilters() );
		m_edtReplaceModeReplaceWord.setFilters( m_oInputFilter.getFilters() );
		
		FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.TEMP_PATH, false, this);
		
		PrinterManager.createPrintDir(this);
		
        if( InterfaceManager.getInstance().useUserWaterMark() == true)
            findViewById(R.id.userWaterMarkImageView).setVisibility(View.VISIBLE);
        
		IntentFilter meeting_filter = new IntentFilter();
		meeting_filter.addAction("text");
		registerReceiver(messageReceiver, meeting_filter);
	}
	
	//============ CountDown Delay Message ===================
	
	private CountDownTimer cdt = new CountDownTimer(20000,1000) {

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
}
