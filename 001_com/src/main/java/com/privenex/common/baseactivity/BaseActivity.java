/*
 * Abstract activity base that tracks locale and orientation across configuration changes. It
 * finishes with a canceled result when external storage is unmounted, and it keeps print-option
 * fields that are loaded from and saved to PrintSetting preferences. onCreate records the starting
 * locale type and orientation, applies the screen mode and registers an SdCardEvent receiver with
 * this activity as listener; onDestroy unregisters that receiver. onConfigurationChanged refreshes
 * the pad flag and title bar, then runs onLocaleChange and onChangeScreen only when the stored
 * value really differs. Subclasses supply onLocaleChange.
 */
package com.privenex.common.baseactivity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisprint.print.setting.PrintSetting;
import com.privenex.porting.activity.PLActivity;

public abstract class BaseActivity extends PLActivity implements SdCardListener{	
	/**
	 * Last locale type seen; it is compared in onConfigurationChanged so the engine and subclass
	 * are notified only on a real change.
	 */
	private int m_nLocaleType = 0;
	/**
	 * Last orientation applied through onChangeScreen; setResultFromSettingActivity resyncs it.
	 */
	private int m_nOrientation = 0;
	/**
	 * Created in onCreate and unregistered in onDestroy, so onDestroy assumes onCreate ran.
	 */
	private SdCardEvent m_oSDReceiver = null;
	
	public ActionTitleBar mActionTitleBar = null;
	
	protected Context mContext = null;
	
	/**
	 * Smallest screen width in dp. It is set only by onConfigurationChanged on API 13 and later,
	 * so it stays 0 until the first configuration change.
	 */
	protected int m_nSWdp = 0;
	
	// Print Setting Value
    protected int[]  mPrintRange  = null;
    protected int    mCollate     = 0;
    protected int    mCopyCount     = 0;
    protected int    mPageCount    = 0;
    
    protected int    mPaperOrientation    = 0;
    protected int    mColorMode    = 0;
    protected int    mPaperSize     = 0;
    protected int    mPrintQuality    = 0;
    
 // Option Setting Value
    protected int    mUseWaterMark   = 0;
    protected int	 mWaterMarkTransparency = 0;
    protected boolean mUseBackground         = false;
    protected int    mNupCount    = 0;
    protected int    mNupOrder     = 0;
    protected int    mDuplex    = 0;
    protected int    mDuplexOrder     = 0;
    protected int    mPrintMirror    = 0;
    protected int    mPrintBorder    = 0;
    protected int    mImageSize    = 0;
    
    protected int	 mFontSize		= 0;
    protected int	 mFontColor		= 0;
    protected int	 mFontAngle		= 0;
    protected String mWaterMarkString = "";
	
	static final int DOWNLOAD_SUCCESS = 0;
    static final int DOWNLOAD_CANCEL = 1;
    static final int DOWNLOAD_LATEST_VERSION = 2;
    static final int DOWNLOAD_NETWORK_ERROR = 3;
    static final int DOWNLOAD_CONFIRM_ERROR = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The locale, the orientation and the screen mode are taken before super.onCreate. The
		// title bar is normally still null here, so the portrait show() in onChangeScreen is
		// skipped.
		m_nLocaleType = Utils.getCurrentLocaleType(getResources());
		m_nOrientation = getResources().getConfiguration().orientation;
		onChangeScreen(m_nOrientation);	
		
		// sd card Broadcast 받도록 한다.
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		// Registered before super.onCreate and matched by unregisterReceiver in onDestroy.
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		
		super.onCreate(savedInstanceState);
		
		// Application context used as the preference context by getSettingValues and
		// setSettingValues, so those must run after onCreate.
		mContext = getApplicationContext();
		
		long start = System.currentTimeMillis();
		CMLog.v("***",  "BaseActivity start:" + start);
		
		if( CMModelDefine.B.HIDE_INDICATOR_BAR() )
			Utils.fullScreenActivity(this);
	}
	
	// sd card Remove Broadcast intent filter
	public IntentFilter getSdcardIntentFilter()
	{
		// Media broadcasts carry a file: URI as data, and a filter with no data scheme does not
		// match intents that have data, so addDataScheme is needed for delivery.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);		
		intentFilter.addDataScheme("file");			
		return intentFilter;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        // Example: a smallest width of 600 dp or more sets the pad flag, 480 clears it, and below
        // API 13 it is always cleared.
        if( Build.VERSION.SDK_INT >= 13 ){
	        m_nSWdp = newConfig.smallestScreenWidthDp;
	        if( m_nSWdp >= 600)
	            MyApplication.setIsPad(true);
	        else
	            MyApplication.setIsPad(false);
	    }else{
	        MyApplication.setIsPad(false);
	    }
		
		// The title bar is refreshed on every configuration change, whatever changed.
		if( mActionTitleBar != null ) {
			mActionTitleBar.onLocaleChanged();
			mActionTitleBar.changeActionTitleBarHeight();			
		}
		
		int nlocale = Utils.getLocaleType( newConfig.locale );		
		if( m_nLocaleType != nlocale) {
			m_nLocaleType = nlocale;
			// The engine locale is set only when an engine interface exists; the subclass hook
			// runs either way.
			if (EvInterface.getInterface() != null) {
				EvInterface.getInterface().ISetLocale( m_nLocaleType );
			}
			onLocaleChange( m_nLocaleType );
		}
		if( m_nOrientation != newConfig.orientation ) {
			m_nOrientation = newConfig.orientation;
			onChangeScreen(m_nOrientation);			
		}

		// The superclass is called last, after the subclass hooks have run.
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Screen mode is applied only while the indicator bar is not hidden, and the title bar is
	 * shown again in portrait.
	 */
	public void onChangeScreen(int nType) {
		if( CMModelDefine.B.HIDE_INDICATOR_BAR() == false )
			Utils.setScreenMode(getWindow(), nType);
		
		if( nType == Configuration.ORIENTATION_PORTRAIT && mActionTitleBar != null )
			mActionTitleBar.show();
	}
	
	public abstract void onLocaleChange(int nLocale);
	
	/**
	 * Resyncs the stored orientation without calling onChangeScreen, so the next configuration
	 * change is compared against the current orientation.
	 */
	protected void setResultFromSettingActivity() {		
		m_nOrientation = getResources().getConfiguration().orientation;		
	}
	
	protected void onDestroy() {
		unregisterReceiver( m_oSDReceiver );

		System.gc();
		super.onDestroy();
	}
	
	public void onPivotLock(int nMode) {}
	
	/**
	 * SdCardListener callback. It ignores the action string, returns RESULT_CANCELED with the
	 * extra "SdCardUnMounted" set to true, and finishes the activity.
	 */
	public synchronized void isSdCardAction(String nowAction)
	{
		Intent intent = new Intent();
		intent.putExtra("SdCardUnMounted", true);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	// getter
	public int getOrientation() { return this.m_nOrientation; }
	
    /**
     * Returns a context for the named package, or null after printing the stack trace when that
     * package is not installed.
     */
    private Context getPolarisprint() {
		try {
			return createPackageContext("com.privenex.polarisprint", 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		return null;
	}
	
	// Print Setting  Value get
	protected void getSettingValues() {
		// Each key is read with a default that is used when nothing is stored, for example a copy
		// count of 1, a quality of 2, a font size of 80, a transparency of 50 and the text
		// "CONFIDENTIAL".
		PrintSetting setting = PrintSetting.getInstance();
		mCopyCount = setting.getIntPreference(mContext, 2002, 1);
        mCollate               = setting.getIntPreference( mContext, 2003, 0);
        
        mPaperSize              = setting.getIntPreference( mContext, 2004, 0);
        mPaperOrientation       = setting.getIntPreference( mContext, 2005, 0);
        mColorMode             = setting.getIntPreference( mContext, 2006, 1);
        mPrintQuality          = setting.getIntPreference( mContext, 2007,2);

        // This key is boolean: it is read with getIsPreference and saved with
        // setBooleanPreference.
        mUseBackground      = setting.getIsPreference( mContext, 2025, false );

        mNupCount             = setting.getIntPreference( mContext, 2008, 0);
        mNupOrder              =  setting.getIntPreference( mContext, 2009, 0);
        mDuplex             =  setting.getIntPreference( mContext, 2010, 0);
        mDuplexOrder        = setting.getIntPreference( mContext, 2011, 0);
        mPrintMirror        = setting.getIntPreference( mContext, 2012, 0);
        mPrintBorder        = setting.getIntPreference( mContext, 2013, 0);
        mImageSize      = setting.getIntPreference( mContext, 2014, 0);


        mUseWaterMark        = setting.getIntPreference( mContext, 2015, 0);
        mFontSize =setting.getIntPreference( mContext, 2017, 80);
        mFontColor = setting.getIntPreference( mContext, 2018, -65536 );
        mFontAngle = setting.getIntPreference( mContext, 2019, 320 );
        mWaterMarkTransparency = setting.getIntPreference( mContext, 2020, 50 );
        mWaterMarkString = setting.getStringPreference( mContext, 2016, "CONFIDENTIAL" );
	}
	
	/**
	 * Writes every key that getSettingValues reads, each from the same field, so a load–edit–save
	 * round trip keeps values paired; the write order does not matter.
	 */
	protected void setSettingValues() {
		PrintSetting setting = PrintSetting.getInstance();
		setting.setIntPreference(mContext, 2002, mCopyCount);
		setting.setIntPreference(mContext, 2003, mCollate);
		setting.setIntPreference(mContext, 2005, mPaperOrientation);
		setting.setIntPreference(mContext, 2006, mColorMode);
		setting.setIntPreference(mContext, 2004, mPaperSize);
		setting.setIntPreference(mContext, 2007, mPrintQuality);
		setting.setBooleanPreference(mContext, 2025, mUseBackground);
		setting.setIntPreference(mContext, 2008, mNupCount);
		setting.setIntPreference(mContext, 2009, mNupOrder);
		setting.setIntPreference(mContext, 2010, mDuplex);
		setting.setIntPreference(mContext, 2011, mDuplexOrder);
		setting.setIntPreference(mContext, 2012, mPrintMirror);
		setting.setIntPreference(mContext, 2013, mPrintBorder);
		setting.setIntPreference(mContext, 2014, mImageSize);
		setting.setIntPreference(mContext, 2015, mUseWaterMark);
		setting.setIntPreference(mContext, 2017, mFontSize );
		setting.setIntPreference(mContext, 2018, mFontColor);
        setting.setIntPreference(mContext, 2019, mFontAngle);
        setting.setIntPreference(mContext, 2020, mWaterMarkTransparency);
        setting.setStringPreference(mContext, 2016, mWaterMarkString);
	}
}
