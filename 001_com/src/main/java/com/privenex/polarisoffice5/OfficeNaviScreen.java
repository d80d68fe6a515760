/*
 * Shows an overlay screen that closes as soon as it is touched. The "key_navi_action" extra, true
 * by default, picks between the navigation overlay layout and the action bar help layout with a
 * translucent theme. initControls and setEventListener then find and wire the views that match
 * that choice, so they must agree with onCreate on m_bNavi. A touch on the base layout, the
 * overlay text or the overlay image reaches onTouch, which calls finish.
 */
package com.privenex.polarisoffice5;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.porting.activity.PLActivity;

public class OfficeNaviScreen extends PLActivity implements View.OnTouchListener
{
	private RelativeLayout m_layout;
	private LinearLayout m_actionbar_layout;
	private TextView m_textview;
	private ImageView m_imageview;
	
	private int m_nOrientation  = 0;
	private int	m_nLocaleCode	= 0;
	
	/**
	 * True selects the navigation overlay, false the translucent action bar help screen; read once
	 * in onCreate and not changed afterwards.
	 */
	private boolean	m_bNavi			= true;
	
    //////////////////////////////////////////////////////////////////////////////////
    // Activity Override Methods..
    //////////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// フルスクリーンモード設定
		if(CMModelDefine.B.HIDE_INDICATOR_BAR()){
			Utils.fullScreenActivity(this);
		}
		Intent intent = getIntent();
		if( intent != null )
			m_bNavi = intent.getBooleanExtra("key_navi_action", true);
		
		m_nOrientation = getResources().getConfiguration().orientation;
		if (m_bNavi)
		{
			setContentView(R.layout.po_officefilenaviscreen);

		}
		else
		{
	        // setTheme runs before setContentView so the translucent theme is in place when the
	        // layout is inflated; the full-screen variant is used in every orientation other than
	        // portrait.
	        if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
	        {
	        	setTheme(android.R.style.Theme_Translucent_NoTitleBar);
	        }
	        else
	        {
				setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	        }		
			
			setContentView(R.layout.dlg_actionbar_help);
		}

		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
        initControls();
        setEventListener();
        onOrientationChanged();			
	}
	
	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		// Compares against the stored orientation; onOrientationChanged then reads the new value
		// from the resources and stores it itself.
		if (this.m_nOrientation != _newConfig.orientation)
		{
			onOrientationChanged();
		}
		
		int nLocale = Utils.getLocaleType(_newConfig.locale);
		if (this.m_nLocaleCode != nLocale)
		{		
			onLocaleChanged(nLocale);
		}			
		
		super.onConfigurationChanged(_newConfig);
	}
		
	/** Controller Initialize  */
	private void initControls()
	{
		if (m_bNavi)
		{
			m_layout		= (RelativeLayout) findViewById(R.id.po_navi_baselayout);
			m_textview	=	(TextView) findViewById(R.id.po_navi_overlay_text);
			m_imageview	=	(ImageView) findViewById(R.id.po_navi_overlay_image);	
		}
		else
		{
			// The help layout has a different root id, so its LinearLayout goes into
			// m_actionbar_layout while m_layout stays null in this mode.
			m_actionbar_layout	=	(LinearLayout) findViewById(R.id.po_navi_baselayout_main);
			m_textview	=	(TextView) findViewById(R.id.po_navi_overlay_text);
			m_imageview	=	(ImageView) findViewById(R.id.po_navi_overlay_image);	
		}
	}
	
	/** Controller Event Listener Setting */
	private void setEventListener()
	{
		if (m_bNavi)
		{
			m_layout.setOnTouchListener(this);			
			m_textview.setOnTouchListener(this);			
			m_imageview.setOnTouchListener(this);			
		}
		else
		{
			m_actionbar_layout.setOnTouchListener(this);			
			m_textview.setOnTouchListener(this);			
			m_imageview.setOnTouchListener(this);			
		}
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
 		
 		//layout
		if (m_bNavi == false)
		{
 		   if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
 		   {
 		       //세로 
 			   setTheme(android.R.style.Theme_Translucent_NoTitleBar);
 		   }
 		   else
 		   {
 			   setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
 		   }			
		}
 	}	
	
	private void onLocaleChanged(int nLocale)
	{
		this.m_nLocaleCode = nLocale;
		// Only stores the code and fetches the same overlay text view again; the text itself is
		// not set here.
		m_textview	=	(TextView) findViewById(R.id.po_navi_overlay_text);
	}	
	
	public boolean onTouch(View v, MotionEvent event)
	{
		// Any touch event, the first ACTION_DOWN included, closes the screen. Returning false
		// leaves the event unconsumed, so it can still reach the view's own handling.
		finish();
		return false;
	}	
}
