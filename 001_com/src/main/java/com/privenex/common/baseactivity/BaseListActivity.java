/*
 * Base for list activities with the same lifecycle duties as the plain base activity: locale and
 * orientation tracking, a storage-unmount receiver that finishes with a canceled result, and
 * full-screen handling. Here the title bar is touched only when the locale or orientation actually
 * changes, and its height is recomputed with the new orientation. There is no pad flag, and the
 * engine locale is set without checking that an engine interface exists.
 */
package com.privenex.common.baseactivity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;

public abstract class BaseListActivity extends ListActivity implements SdCardListener{	
	private int m_nLocaleType = 0;
	private int m_nOrientation = 0;
	private SdCardEvent m_oSDReceiver = null;
	
	protected ActionTitleBar mActionTitleBar = null;
	
	/**
	 * onChangeScreen runs before super.onCreate, while the title bar is normally still null.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		m_nLocaleType = Utils.getCurrentLocaleType(getResources());
		m_nOrientation = getResources().getConfiguration().orientation;
		onChangeScreen(m_nOrientation);	
		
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
			// Calls the engine interface directly, so one must exist before any locale change is
			// delivered.
			EvInterface.getInterface().ISetLocale( m_nLocaleType );
			onLocaleChange( m_nLocaleType );
			
			if( mActionTitleBar != null )
				mActionTitleBar.onLocaleChanged();
		}
		if( m_nOrientation != newConfig.orientation ) {
			m_nOrientation = newConfig.orientation;
			onChangeScreen(m_nOrientation);	

			// The height is recomputed only on a real orientation change, with the new orientation
			// passed in.
			if( mActionTitleBar != null )
				mActionTitleBar.changeActionTitleBarHeight(m_nOrientation);
		}

		super.onConfigurationChanged(newConfig);
	}
	
	public void onChangeScreen(int nType) {
		if( CMModelDefine.B.HIDE_INDICATOR_BAR() == false )
			Utils.setScreenMode(getWindow(), nType);
		
		if( nType == Configuration.ORIENTATION_PORTRAIT && mActionTitleBar != null )
			mActionTitleBar.show();
	}
	
	public abstract void onLocaleChange(int nLocale);
	
	protected void setResultFromSettingActivity() {		
		m_nOrientation = getResources().getConfiguration().orientation;		
	}
	
	/**
	 * Unregisters the receiver registered in onCreate, so onCreate must have run first.
	 */
	protected void onDestroy() {
		unregisterReceiver( m_oSDReceiver );

		System.gc();
		super.onDestroy();
	}
	
	public void onPivotLock(int nMode) {
		
	}
	
	/**
	 * Finishes with RESULT_CANCELED and the "SdCardUnMounted" extra; unlike the plain base
	 * activity this method is not synchronized.
	 */
	public void isSdCardAction(String nowAction)
	{
		Intent intent = new Intent();
		intent.putExtra("SdCardUnMounted", true);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}
