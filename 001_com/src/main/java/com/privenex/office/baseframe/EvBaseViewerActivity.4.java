package com.privenex.office.baseframe;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.baseframe.porting.EvPowerSaveOption;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.QuickScrollView;
import com.privenex.polarisoffice5.common.dialog.ConfigurationChangeNotifier;
import com.privenex.polarisoffice5.common.marker.PenDrawOptionsView;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.panel.EditPanelMain;

import java.io.File;

public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener, EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, E, E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE, E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE, EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID, EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_THUMBNAIL_OPTION_TYPE{

	public EvInterface		mEvInterface;
	protected String		mstrOpenFilePath;
	protected String		mstrRequestThumbnailPath;
	protected EvBaseView	mView;
	protected MainLinearLayout	mMainLinearLayout;
	protected boolean		mbLoadComplete;
	protected String		mTempFilePath;
	protected boolean		mbIsPaused;

	protected LinearLayout	mFindBar;
	protected LinearLayout	mReplaceBar;
	private 	EditText	mReplace_OrgTxt;
	private 	EditText	mReplace_DstTxt;
	private 	EditText	mFindText;
	private boolean			mbShowSearchBar;
	protected EvClipboardHelper	mClipBoard;
	
	
	protected int 			mInternalCmdType;
	private SdCardEvent 	m_oSDReceiver;

	public int				mDocType;
	protected boolean m_bBroadcastMode;
	protected boolean m_bBroadcastMaster;
	protected boolean m_bBroadcastOpen;
	protected String mstrSampleDocPath;					// 새 문서 생성시, 샘플 문서 위치

	private CloseActionReceiver mCloseReceiver;
	protected PenDrawOptionsView mPenDrawOption;
	
	public EvPrintHelper	mEvPrintHelper = null;
	public boolean			mbPolarisPrint = false;		// Polaris Print 사용 유무

	protected boolean		mbSaveCheck;
	
	private EvPowerSaveOption	mPowerSaveOption;	
	protected String		mTempPath;
	private String			mBookMarkPath;
	
	public int 	mDocExtensionType;
	
	private boolean		mbNewDocument;


 	protected LinearLayout	mBroadcastTitle;
 	protected LinearLayout	mBroadcastInfo;	
 	private LinearLayout    mModeOption;
 	private LinearLayout    mPointerOption;
 	
	public int mAutoSaveTest;

	protected QuickScrollView	mQuickScroll;

	protected boolean bEncryptDoc;
	
 	//Dictionary
 	protected DictionaryPanelMain m_DictionaryPanel = null;

 	protected String mContentSearchWord;
 	public boolean			mIsContentSearch;
	
	public ConfigurationChangeNotifier	mConfigurationChangeNotifier;
	
	public final Handler messageHandler;
	
	private	AlertDialog		mDlgMsg;
	protected	static	AlertDialog	mErrorAndClosePopup = null;
	public MainActionBar mMainActionBar;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// 가용 메모리가 충분하면 엔진 힙 크기를 늘린다.
		if( Build.VERSION.SDK_INT >= 11 )
		{
			int nHeapSize = 128;
			
			final ActivityManager actMng = (ActivityManager)getSystemService( Context.ACTIVITY_SERVICE );
			
			if( actMng != null )
			{
				ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
				actMng.getMemoryInfo( memInfo );
				// Raise the engine heap from 128 to 256 only when the device reports more than 512
				// MiB free (512*1024*1024 = 536,870,912 bytes); the long suffix keeps the
				// comparison in long arithmetic.
				if( memInfo.availMem > 512 * 1024 * 1024l)
					nHeapSize = 256;
			}
			
			// On API levels below 11 the heap size is never set here, and a null engine interface
			// also skips it.
			if( mEvInterface != null )
				mEvInterface.ISetHeapSize(nHeapSize);
		}
		
		if( InterfaceManager.getInstance().useOfficeResume() )
			checkForeground();
			
		if( Build.VERSION.SDK_INT >= 13 )
		{
			// A smallest screen width of 600dp or more marks the device as a pad; below API 13 the
			// field is unavailable, so the device is always treated as a phone.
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

		// -1 is the default when no INTCMD extra is present, and it selects the path that gives
		// the view its own interface handle instead of the shared native one.
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);

		int nOpenType = 0;
		int nTemplatePPT = -1;
		Uri uri = this.getIntent().getData();

		if(uri != null) {
			if (uri.getScheme().equals("file")) {
			} else {
			}
		}
		
		checkWebOpenDocument();
		
		if(CMModelDefine.HOME.USE_BROADCAST(this)) {
			m_bBroadcastMode = getIntent().getBooleanExtra("key_broadcast_mode", false);
			m_bBroadcastMaster = getIntent().getBooleanExtra("key_broadcast_master", false);
			m_bBroadcastOpen = m_bBroadcastMode;
		}

		mClipBoard = new EvClipboardHelper( this );

		mAutoSaveTest = getIntent().getIntExtra("key_auto_save_test", -1);
		
		mstrOpenFilePath = getOpenFilePath(getIntent());
		mstrRequestThumbnailPath = mstrOpenFilePath;
		
		// mDocExtensionType keeps its default of 0 when the engine interface is null, so the
		// switch below leaves mDocType unset.
		if(mEvInterface != null)
			mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
		
		// 확장자 타입으로 문서 타입을 정한다.
		switch(mDocExtensionType) {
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
		
		// The template extra is read only after mDocType is settled, because only type 3 uses a
		// PPT template index.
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

		// Commands 1, 2 and 3 all create a new document, which turns off the content-search check
		// below and changes the error handling in onResume.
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
			// With command -1 the handle belongs to the view; otherwise it is stored on the engine
			// interface, but in both cases the view starts uninitialised.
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
		
		// Office directories must exist before setInit, which receives mTempPath and
		// mBookMarkPath.
		makeOfficeDir();
		
		mView.setInit(this, mDocType, mstrOpenFilePath, mDocExtensionType, nOpenType, nTemplatePPT, mTempPath, mBookMarkPath);
		
		checkOrigianlKeep( mstrOpenFilePath );

		setEvListener();

		// This must run after setInit and checkOrigianlKeep, which still see the intent path; for
		// commands 2 and 3 mstrOpenFilePath is then replaced by the new file name, and for 3 the
		// old path is kept as the sample document.
		renameTemplateFile( mInternalCmdType );

		// ActionBar
		mMainActionBar = new MainActionBar( this, mDocExtensionType, mstrOpenFilePath );
		mMainActionBar.setTitle(FileUtils.getFileName(mstrOpenFilePath));
		mMainActionBar.show();
		mbPolarisPrint = mMainActionBar.getPolarisPrintable();

		mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout, 2, 0 );
		mActionTitleBar.hide();

		if(mInternalCmdType == 1 )
			mMainActionBar.setOnTotalLoadComplete();
		
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
			mEvPrintHelper = new EvPrintHelper(this);
		
		if(m_bBroadcastMode)
			initBroadcastMode();
		
		// The superclass onCreate runs only after the views and engine are prepared, so its setup
		// sees a configured view.
		super.onCreate(savedInstanceState);

		CMLog.d("EvBaseViewerActivity", "Oncreate docExtension = " + mDocExtensionType );
		showDialog(9);

		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		
		mCloseReceiver = new CloseActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privenex.orangepolarismeeting.mobile.DEACTIVE");
		registerReceiver( mCloseReceiver, filter );   
		mQuickScroll = new QuickScrollView(this);
		
		mPowerSaveOption = new EvPowerSaveOption();
		
		// A null engine interface ends the activity, but the rest of onCreate still runs, so later
		// steps must tolerate that.
		if(mEvInterface == null)
			finish();
		
		if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) && m_DictionaryPanel == null) {
			m_DictionaryPanel = new DictionaryPanelMain(this);	
		}
		MyApplication.getInstance().setCurrentViewer(this);
		MyApplication.getInstance().setOpeninfoItem(GetInterfaceHandle(), mInternalCmdType, this, null, null);

		/* 새 문서가 아닌 경우 Content Search로 문서 열었는지 확인 */
		if(!mbNewDocument){
			mContentSearchWord = getIntent().getStringExtra("search-key");
			if(mContentSearchWord != null)
				mIsContentSearch = true;
		}
		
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
		int aProtectMask = mEvInterface.IGetBWPProtectStatusInfo();
		int nMenuID = 0;
		
		// A mask of 0 means no engine protection; a file that exists but is not writable is still
		// treated as protected and shows dialog 41.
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
			
			// Bit 2 of the mask selects dialog 41; any other nonzero mask selects 40, so nMenuID
			// is never 0 in this branch.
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
		// Only unmount events on file URIs reach the SD card listener.
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addDataScheme("file");

		return intentFilter;
	}

	public EvBaseView getScreenView(){
		return mView;
	}

	@Override
	protected void onResume() {
		// Clipboard sync applies only when the user config has copy-paste turned off; system text
		// takes priority and clears the office clipboard.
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
		// Cancelling a popup whose window is already gone can throw IllegalArgumentException; the
		// static reference is then dropped.
		try {
			if(mErrorAndClosePopup != null) {
				if (mErrorAndClosePopup.isShowing()) {
					mErrorAndClosePopup.cancel();
				}
			}
		} catch(IllegalArgumentException e) {
			mErrorAndClosePopup = null;
		}
	
		if( mEvInterface != null )
		{
			// The handle is rebound on every resume because another viewer may have reset the
			// shared engine interface meanwhile.
			mEvInterface.SetInterfaceHandleAddress(GetInterfaceHandle());
 			mEvInterface.setUseExtBitmap(false);
		}
		
		setEvListener();

		int nCurrentPageNum = 0;
		
		setSheetTitle( nCurrentPageNum );

		getScreenView().dismissPageInfoTimer();
		super.onResume();
		mbIsPaused = false;
		
		FindbarSoftInputManager();
		
		// For an existing document opened from a file, a missing temp directory shows error dialog
		// 55; a new document that has been saved becomes an existing one here.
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

	private void showErrorDlg() {	
		// Dialog 55 is not shown again while mDlgMsg is already showing.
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
		mbIsPaused = true;
		
		// 시스템 클립보드의 텍스트가 오피스 클립보드와 같으면 시스템 클립보드에 텍스트를 null 로 Set 한다.
		if ( mClipBoard != null && InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bCopyPaste == false) {
			if (mClipBoard.isEqualToOfficeClipboard()) {
				mClipBoard.setText(null);
			}
		}
		
		// PopupWindow close
		dismissPopupWindow();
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

	protected void lockScreenOrientation()
	{
	}

	protected void unlockScreenOrientation()
	{
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Dismiss PopupWindow
		dismissPopupWindow();
		
		CommonNumberInputPopupWindow.configurationChanged();
		
		/* 폰트 크기가 그대로일 때 Find Bar , Replace Bar 입력창의 글자 모양을 다시 적용한다. */
		if (newConfig.fontScale == getResources().getConfiguration().fontScale) {
			
			boolean isFindMode = mFindBar != null && mFindBar.getVisibility() == View.VISIBLE;
			boolean isReplaceMode = mReplaceBar != null && mReplaceBar.getVisibility() ==  View.VISIBLE;
			if(isFindMode||isReplaceMode) {
				TypedValue typedValue = new TypedValue();
				Resources.Theme theme = getTheme();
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

		if( mView.mGestureProc != null )
		{
			if(mView.mGestureProc.mPopupMenu != null )
			{
				mView.mGestureProc.mPopupMenu.dismiss();
			}
		}

		// This dereferences mGestureProc without the null check used above.
		if( getScreenView().mGestureProc.mPopupMenu != null )
		{
			if(getScreenView().mGestureProc.mPopupMenu.isShowing())
				getScreenView().mGestureProc.mPopupMenu.dismissAll();
		}
		if( mMainActionBar != null && mMainActionBar.isVisible())
		{
			mMainActionBar.dismissInlinePopupMenu();
			mMainActionBar.changeHeight();
		}

		if( !CMModelDefine.B.HIDE_INDICATOR_BAR() )
		{
			Utils.setScreenMode( getWindow(), newConfig.orientation );
		}
			
			
		
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ){
			
		}else{
			
		}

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
	
	
	@Override
	public void onChangeScreen(int nType) {
		// Type 1 is portrait, with 48dp title bars; otherwise 40dp title and 30dp info bars. The
		// option panels sit at left 0 or 61dp, just under the title.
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
		
		// Only the broadcast master sends orientation changes to the server.
		if(isBroadcastMaster())
			ServerCommandManager.getInstance().sendOrientation(nType);
	}
	
	
	@Override
	public void OnCloseDoc() {
		mbLoadComplete = false;
		
	}

	/**
	 * Any DEACTIVE broadcast closes the viewer through finishEx.
	 */
	private class CloseActionReceiver extends BroadcastReceiver 
	{ 
	    @Override
	    public void onReceive(Context context, Intent intent) 
	    { 
			finishEx();
	    }
	};
	
 }
