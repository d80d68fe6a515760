/*
 * Offers header, footer and page-number buttons. A tap sends the matching type, action and
 * template number to the editor engine, returns RESULT_OK and closes the screen. The layout
 * follows orientation at start and on onChangeScreen, and the title bar is bound again after each
 * layout swap. A close broadcast carrying the same command code also finishes it.
 */
package com.privenex.polarisoffice5.word;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.util.CMLog;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.orangepolarismeeting.mobile.R;

public class HeaderFooterActivity extends BaseSwitchableActivity implements E, E.EV_HEADERFOOTER_TEMPLATE,EvBaseE.EV_ACTIONBAR_EVENT, E.EV_HEADERFOOTER_NAVIGATION, E.EV_HEADERFOOTER_FRAME, E.EV_HEADERFOOTER_ACTION
{
	/**
	 * Set to 1 by header buttons and 2 by footer buttons; as a field it keeps its last value if a
	 * tap matches no known id.
	 */
	private int mHFType = 0;
	protected int mInternalCmdType = 0;
	private CloseActionReceiver m_oCloseReceiver = null;
	private IntentFilter m_oCloseFilter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    // Portrait uses word_footer_header; any other orientation uses the landscape layout.
	    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	    	setContentView(R.layout.word_footer_header);
   	    else
   	    	setContentView(R.layout.word_footer_header_land);
	    
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
		m_oCloseReceiver = new CloseActionReceiver();
		m_oCloseFilter = new IntentFilter();
		m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		registerReceiver(m_oCloseReceiver, m_oCloseFilter);
	    
	    addActionBar();
	}
	
	private void addActionBar()
	{
		mActionTitleBar = new ActionTitleBar(this,  R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.dm_page_header_footer);
		mActionTitleBar.show();		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Maps the tapped id to a (type, action, template) triple. header_add and footer_add give
	 * template 1, the add3 buttons give 2, and the left, center and right page buttons give 3, 4
	 * and 5, so bottomPageCenter sends (2, 1, 4). An unmatched id still reaches the engine with
	 * action 0 and template -1 before finishing.
	 */
	public void onClick(View target)
	{
		
		int nTemplateNum =-1;
		int nAction = 0;
		int id = target.getId();
		
		if ( id == R.id.header_add )
		{
			mHFType = 1;
			nAction =1;
			nTemplateNum = 1;
		}
		else if (id == R.id.header_add3 )
		{
			mHFType = 1;
			nAction =1;
			nTemplateNum = 2;
		}
		else if (id == R.id.footer_add )
		{
			mHFType = 2;
			nAction =1;
			nTemplateNum = 1;
		}
		else if (id == R.id.footer_add3 )
		{
			mHFType = 2;
			nAction =1;
			nTemplateNum = 2;
		}
		else if ( id == R.id.topPageLeft )
		{
			mHFType = 1;
			nAction =1;
			nTemplateNum = 3;
		}
		else if ( id == R.id.topPageCenter )
		{
			nAction =1;
			nTemplateNum = 4;
			mHFType = 1;
		}
		else if ( id == R.id.topPageRight )
		{
			nAction =1;
			nTemplateNum = 5;
			mHFType = 1;
		}
		else if ( id == R.id.bottomPageLeft )
		{
			nAction =1;
			nTemplateNum = 3;
			mHFType = 2;
		}
		else if ( id == R.id.bottomPageCenter )
		{
			nAction =1;
			nTemplateNum = 4;
			mHFType = 2;
		}
		else if ( id == R.id.bottomPageRight )
		{
			mHFType = 2;
			nAction =1;
			nTemplateNum = 5;
		}
		
		CMLog.d("HeaderFooter",  mHFType+ ","+nAction+","+ nTemplateNum);
		mEvInterface.ISetHaderFooterAction(mHFType, nAction, nTemplateNum);
		
		Intent intent = getIntent( );
		// The launching intent is returned unchanged with RESULT_OK; the choice itself has already
		// gone to the engine.
		setResult(RESULT_OK, intent);
		finish( );		
	}
	
	@Override
	public void onLocaleChange(int nLocale)
	{
		// Each lookup is null-checked, so an id absent from the current layout is skipped instead
		// of failing.
		TextView tv = (TextView)findViewById(R.id.header_tv);
		if(tv!=null)tv.setText(R.string.dm_page_header);
		
		tv = (TextView)findViewById(R.id.header_empty_tv);
		if(tv!=null)tv.setText(R.string.dm_empty);
		
		Button btn = (Button)findViewById(R.id.header_add);
		if(btn!=null)btn.setText(R.string.dm_text_input);
		
		tv = (TextView)findViewById(R.id.header_empty3_tv);
		if(tv!=null)tv.setText(R.string.dm_empty_3);

		tv = (TextView)findViewById(R.id.header_add3_tv_1);
		if(tv!=null)tv.setText(R.string.dm_text_input);

		tv = (TextView)findViewById(R.id.header_add3_tv_2);
		if(tv!=null)tv.setText(R.string.dm_text_input);

		tv = (TextView)findViewById(R.id.header_add3_tv_3);
		if(tv!=null)tv.setText(R.string.dm_text_input);
		
		
		tv = (TextView)findViewById(R.id.footer_tv);
		if(tv!=null)tv.setText(R.string.dm_page_footer);
		
		tv = (TextView)findViewById(R.id.footer_empty_tv);
		if(tv!=null)tv.setText(R.string.dm_empty);
		
		btn = (Button)findViewById(R.id.footer_add);
		if(btn!=null)btn.setText(R.string.dm_text_input);
		
		tv = (TextView)findViewById(R.id.footer_empty3_tv);
		if(tv!=null)tv.setText(R.string.dm_empty_3);

		tv = (TextView)findViewById(R.id.footer_add3_tv_1);
		if(tv!=null)tv.setText(R.string.dm_text_input);

		tv = (TextView)findViewById(R.id.footer_add3_tv_2);
		if(tv!=null)tv.setText(R.string.dm_text_input);

		tv = (TextView)findViewById(R.id.footer_add3_tv_3);
		if(tv!=null)tv.setText(R.string.dm_text_input);

		tv = (TextView)findViewById(R.id.pageNumber_tv);
		if(tv!=null)tv.setText(R.string.dm_page_page);
	}
	
	@Override
	public void onBackPressed() 
	{
			super.onBackPressed();
	}
	
	@Override
	public void onChangeScreen(int nType)
	{
		// nType 1 selects the portrait layout, anything else landscape; setContentView replaces
		// every view, so the title bar is bound again before the base class handles the change.
		if(nType == 1)
			setContentView(R.layout.word_footer_header);
		else
			setContentView(R.layout.word_footer_header_land);
		
		addActionBar();
		
		super.onChangeScreen(nType);
	}
	
	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in onCreate.
		if(m_oCloseReceiver != null)
			unregisterReceiver(m_oCloseReceiver);
		
		super.onDestroy();
	}

	/**
	 * Finishes only for a close broadcast whose "INTCMD" equals mInternalCmdType; both default to
	 * -1.
	 */
	public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action != null)
			{
				if(action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE"))
				{
					int nIntCmd = intent.getIntExtra("INTCMD", -1);
					if(nIntCmd == mInternalCmdType)
					{
						finish();
					}
				}
			}
		}
	}
}
