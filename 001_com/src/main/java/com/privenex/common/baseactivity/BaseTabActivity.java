package com.privenex.common.baseactivity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.EvInterface;

/**
 * Tab-based counterpart of BaseActivity; it has no action title bar.
 */
public abstract class BaseTabActivity extends TabActivity implements SdCardListener{	
	private int m_nLocaleType = 0;
	private int m_nOrientation = 0;
	private SdCardEvent m_oSDReceiver = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		m_nLocaleType = Utils.getCurrentLocaleType(getResources());
		m_nOrientation = getResources().getConfiguration().orientation;
		onChangeScreen(m_nOrientation);	
		
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		
		super.onCreate(savedInstanceState);
		
		if( CMModelDefine.B.HIDE_INDICATOR_BAR() )
			Utils.fullScreenActivity(this);
	}
	
	public IntentFilter getSdcardIntentFilter()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);		
		intentFilter.addDataScheme("file");			
		return intentFilter;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		int nlocale = Utils.getLocaleType( newConfig.locale );		
		if( m_nLocaleType != nlocale ) {
			m_nLocaleType = nlocale;
			// The engine instance is assumed to exist here; no null check is made.
			EvInterface.getInterface().ISetLocale( m_nLocaleType );
			onLocaleChange( m_nLocaleType );
		}
		if( m_nOrientation != newConfig.orientation ) {
			m_nOrientation = newConfig.orientation;
			onChangeScreen(m_nOrientation);			
		}

		super.onConfigurationChanged(newConfig);
	}
	
	public void onChangeScreen(int nType) {
		if( CMModelDefine.B.HIDE_INDICATOR_BAR() == false )
			Utils.setScreenMode(getWindow(), nType);
	}
	
	public abstract void onLocaleChange(int nLocale);
	
	protected void setResultFromSettingActivity() {		
		m_nOrientation = getResources().getConfiguration().orientation;		
	}
	
	protected void onDestroy() {
		unregisterReceiver( m_oSDReceiver );

		System.gc();
		super.onDestroy();
	}
	
	public void onPivotLock(int nMode) {
		
	}
	
	/**
	 * Finishes with RESULT_CANCELED and the SdCardUnMounted extra whenever a storage event is
	 * reported.
	 */
	public void isSdCardAction(String nowAction)
	{
		Intent intent = new Intent();
		intent.putExtra("SdCardUnMounted", true);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}
