/*
 * Displays the about screen with a version line, an about text and a logo that opens a web page.
 * onCreate inflates the layout, builds the version string and calls onOrientationChanged. That
 * method looks up the views, sets their texts and click listener and applies portrait or landscape
 * sizes, and it runs again when the orientation changes. onConfigurationChanged reloads the title
 * and about texts on a locale change. The key handlers pass a key up to the base activity only
 * when it ends a press that began here.
 */
package com.privenex.polarisoffice5;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.porting.activity.PLActivity;

public class OfficeProductInfo extends PLActivity
{
	private LinearLayout 	m_layoutTitle;
	private TextView 		m_tvTitle;
	private ImageView 	m_ivLogo;
	private LinearLayout 	m_layoutLogo;
	private ScrollView m_scrollInfo;
	private TextView 	m_tvVersion;
	private TextView 	m_tv_about_info;
	
	private int m_nOrientation = 0;
	private int m_nLocaleCode= 0;
	/**
	 * Key code of the last key pressed, or -1 when no press is pending; onKeyUp compares against
	 * it and resets it on every path.
	 */
	private int m_nDownKey = -1;
	
	private String m_strVersion;
	private Toast m_oToastMsg = null;
	
	
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
		// フルスクリーンモード設定
		if(CMModelDefine.B.HIDE_INDICATOR_BAR()){
			Utils.fullScreenActivity(this);
		}
        
        setContentView(R.layout.po_product_info);
        
        //set version.
		m_strVersion = "version "+getString(R.string.engine_version);
        
        // Orientation設定
        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
        // Called after m_strVersion is built, since it writes that string into the version view;
        // it also fills the view fields that onConfigurationChanged uses later.
        onOrientationChanged();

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
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		m_nDownKey = keyCode;
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean bResult = true;

		// A key up is handled only when it matches the last key down. Pressing and releasing BACK
		// stores BACK, reaches the default branch and goes to the base activity. MENU and SEARCH
		// are swallowed, and a key up with no matching down returns true without calling super.
		if(m_nDownKey == keyCode)
		{
			switch(keyCode)
			{
			
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_SEARCH:
			{
				m_nDownKey = -1;
			}
			break;

			default:
				m_nDownKey = -1;
				bResult = super.onKeyUp(keyCode, event);
				break;
			}
		}
		else
		{
			m_nDownKey = -1;
		}
		
		return bResult;
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		if (m_nOrientation != _newConfig.orientation)
		{
			onOrientationChanged();
		}
		
		int nlocale = Utils.getLocaleType(_newConfig.locale);		
		
		if (m_nLocaleCode != nlocale)
		{					
			m_nLocaleCode = nlocale;
			
			// A locale change sets the title from cm_setting_title_about, while
			// onOrientationChanged sets it from cm_setting_about.
			m_tvTitle.setText(R.string.cm_setting_title_about);
			m_tv_about_info.setText(R.string.cm_msg_about_info);
		}			
		
		super.onConfigurationChanged(_newConfig);
	}
	
	public void onOrientationChanged()
	{

		m_nOrientation = getResources().getConfiguration().orientation;
		if(!CMModelDefine.B.HIDE_INDICATOR_BAR()){
			Utils.setScreenMode(getWindow(), m_nOrientation);
		}
		
		// Views are looked up again on each call, so the fields refer to the views of the current
		// layout.
		m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.cm_setting_about);
		m_scrollInfo =  (ScrollView)findViewById(R.id.scroll_about_info);
		m_layoutLogo = (LinearLayout)findViewById(R.id.ll_polaris_logo);
		m_tvVersion = (TextView)findViewById(R.id.tv_about_version);
		m_tvVersion.setText(m_strVersion);
		m_tv_about_info = (TextView)findViewById(R.id.tv_about_info);
				
		m_ivLogo =  (ImageView)findViewById(R.id.iv_about_privenex_logo);
		m_ivLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page address comes from the cm_privenex_homepage string resource and is
				// opened with a generic ACTION_VIEW intent.
				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.cm_privenex_homepage)));
	            startActivity(i);
			}
		});
				
		LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = (int)Utils.dipToPx(this, 13);
		m_tvTitle.setLayoutParams(layoutParamTitleText);
		
		LinearLayout.LayoutParams layoutParamTitle = (LinearLayout.LayoutParams) m_layoutTitle.getLayoutParams();
		LinearLayout.LayoutParams layoutParamLogo = (LinearLayout.LayoutParams) m_layoutLogo.getLayoutParams();
		LinearLayout.LayoutParams layoutParamSub = (LinearLayout.LayoutParams)m_ivLogo.getLayoutParams();
		LinearLayout.LayoutParams scrollParam = (LinearLayout.LayoutParams) m_scrollInfo.getLayoutParams();
		
		// Portrait uses a 48 dp title bar and gaps of 30.5, 36 and 42 dp; any other orientation
		// uses 40 dp and 25.5, 21 and 18.5 dp.
		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParamTitle.height = Utils.dipToPixel(this, 48);
			m_layoutTitle.setLayoutParams(layoutParamTitle);
			
			layoutParamLogo.topMargin = Utils.dipToPixel(this, 30.5f);
			m_layoutLogo.setLayoutParams(layoutParamLogo);
			
			layoutParamSub.topMargin = Utils.dipToPixel(this, 36);
			m_ivLogo.setLayoutParams(layoutParamSub);
			
			scrollParam.topMargin = Utils.dipToPixel(this, 42);
			m_scrollInfo.setLayoutParams(scrollParam);
		}
		else
		{
			layoutParamTitle.height = Utils.dipToPixel(this, 40);
			m_layoutTitle.setLayoutParams(layoutParamTitle);
			
			layoutParamLogo.topMargin =Utils.dipToPixel(this, 25.5f);
			m_layoutLogo.setLayoutParams(layoutParamLogo);
			
			layoutParamSub.topMargin = Utils.dipToPixel(this, 21);
			m_ivLogo.setLayoutParams(layoutParamSub);
			
			scrollParam.topMargin = Utils.dipToPixel(this, 18.5f);
			m_scrollInfo.setLayoutParams(scrollParam);			
		}
 	}

	public void onToastMessage(String strMsg){
		
		// A single Toast is created on first use and reused afterwards: later calls replace its
		// text and show it again, so messages replace one another instead of queuing.
		if(m_oToastMsg == null){
			m_oToastMsg = Toast.makeText(this, strMsg, Toast.LENGTH_SHORT);
		}
		else
		{
			m_oToastMsg.setText(strMsg);
		}
		
		m_oToastMsg.show();
	}
}
