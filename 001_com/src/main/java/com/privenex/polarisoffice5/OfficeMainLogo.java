/*
 * Shows a splash logo for a set time, then closes and reports RESULT_OK to the activity that
 * started it. onCreate inflates the logo layout and applies screen mode and a bottom margin
 * through onOrientationChanged. It then reads the display time from the launching intent and
 * starts a worker thread. That thread creates the IconManager instance on its first pass, polls
 * the clock until the time has passed, then sets the result and calls finish.
 */
package com.privenex.polarisoffice5;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.manager.IconManager;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.porting.activity.PLActivity;

public class OfficeMainLogo extends PLActivity
{
	private ImageView m_ivMainLogo = null;
	
	private int m_nOrientation  = 0;
	private int m_nLocaleCode = 0;
	/**
	 * Display time in milliseconds; the "key_show_time" intent extra replaces it, falling back to
	 * 1000 when the extra is absent.
	 */
	private int m_nShowTime = 1000;

	private ImageView m_oLogo = null;
    
	@Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        //フルスクリーンモード設定
		if(CMModelDefine.B.HIDE_INDICATOR_BAR()){
			Utils.fullScreenActivity(this);
		}
        
        setContentView(R.layout.po_main_logo);
        m_ivMainLogo = (ImageView)this.findViewById(R.id.po_main_logo_image);
        
        // Orientation設定.
        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
        m_nOrientation = getResources().getConfiguration().orientation;
        // Must run after m_ivMainLogo is found, because onOrientationChanged edits that view's
        // layout parameters.
        onOrientationChanged();
        
        Intent intent = getIntent();
        if( intent != null )
        	m_nShowTime = intent.getIntExtra("key_show_time", 1000 );
        
        // 開始と同時に一定の期間Splash Image表示
        new Thread(new Runnable()
		   {
			 public void run()
			 {
				 boolean bFirst = true;
				 long start = System.currentTimeMillis();
				    
				 while((System.currentTimeMillis() - start) < m_nShowTime) {
					 try {
						 // 一番初めにInstanceを生成する。
						 if( bFirst ) {
							 // Runs on the worker thread during the first pass, so the IconManager
							 // instance is built while the logo is on screen and not on the UI
							 // thread.
							 IconManager.getInstance( OfficeMainLogo.this );
							 bFirst = false;
						 }
						 
						 Thread.sleep(100);
					 } catch (InterruptedException e) { } 
				 }
				 
				 Intent intent = new Intent();
				 setResult( RESULT_OK, intent );
				 finish();
			 }
		 }).start();
		
    }
	
	
	@Override
	public void onPause()
	{
		super.onPause();	
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		if (m_oLogo != null) {
			if (m_oLogo.getBackground() != null) {
				m_oLogo.getBackground().setCallback(null);
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		if (m_nOrientation != _newConfig.orientation)
		{
			m_nOrientation = _newConfig.orientation;
			
			onOrientationChanged();
		}
		
		// The new locale code is only stored; no text on this screen is reloaded.
		int nlocale = Utils.getLocaleType(_newConfig.locale);
		if (m_nLocaleCode != nlocale)
		{		
			m_nLocaleCode = nlocale;						
		}			
		
		super.onConfigurationChanged(_newConfig);
	}
	
	private void onOrientationChanged()
	{

		m_nOrientation = getResources().getConfiguration().orientation;
		if(CMModelDefine.B.HIDE_INDICATOR_BAR()){
			Utils.fullScreenActivity(this);
		}
		else{
			Utils.setScreenMode(getWindow(), m_nOrientation);
		}
		
		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			FrameLayout.LayoutParams frameLayoutParam = (FrameLayout.LayoutParams)m_ivMainLogo.getLayoutParams();
			frameLayoutParam.bottomMargin = Utils.dipToPixel(this, 50);
			m_ivMainLogo.setLayoutParams(frameLayoutParam);
		}
		else
		{
			FrameLayout.LayoutParams frameLayoutParam = (FrameLayout.LayoutParams)m_ivMainLogo.getLayoutParams();
			frameLayoutParam.bottomMargin = Utils.dipToPixel(this, 20);
			m_ivMainLogo.setLayoutParams(frameLayoutParam);			
		}
	}
}
