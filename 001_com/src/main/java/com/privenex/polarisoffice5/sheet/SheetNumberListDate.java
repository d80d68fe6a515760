/*
 * Shows one list for choosing a date, time or fraction cell format, with number_type 4, 5 or 7
 * choosing which. layout() fills the list from that type's layout and string array and seeds its
 * selection from the engine's format info. The handler then keeps a single check icon on the
 * tapped row. When the apply action runs, the list selection goes to the matching OnSheetFormat
 * method. That method sets wFormat and the sub-format field and calls ISheetFormat. The screen
 * then returns number_type as the result and finishes.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.panel.kit.PanelList;

import java.util.ArrayList;

public class SheetNumberListDate extends BaseActivity implements E.EV_SHEET_FORMAT, E.EV_SHEET_NEGATIVE, EvBaseE.PopupDialogEventType, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE {

	protected EvInterface mEvInterface = null;
	private PanelList list_number = null;
	
	/**
	 * Engine format info, fetched in onCreate and overwritten field by field before each
	 * ISheetFormat call.
	 */
	private EV.SHEET_FORMAT_INFO m_sFormatInfo	= null;
	private int number_type = 0;
    
    /**
     * Nine check icons looked up from the activity view, in row order; the handler indexes them by
     * row.
     */
    private ArrayList<ImageView> nCheckButtons = null;
    protected int mInternalCmdType = 0;
    
    private CloseActionReceiver	m_oCloseReceiver		= null;
    private IntentFilter		m_oCloseFilter			= null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sheet_numbers_list_date);
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
		
		//===============================================
        // Create & Register Close Action Receiver.
        //===============================================
        m_oCloseReceiver	= new CloseActionReceiver();
        m_oCloseFilter	= new IntentFilter();
        m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
        registerReceiver(m_oCloseReceiver, m_oCloseFilter);
        
		// EvInterface 객체 얻기.
		mEvInterface = EvInterface.getInterface();
		// Both this info and list_number must be ready before layout(), which initialises the list
		// and seeds its selection.
		m_sFormatInfo = mEvInterface.IGetFormatInfo();
		
		list_number = (PanelList)findViewById(R.id.sheetNumberList);
		
		
		layout();
	}
	
	@Override
    protected void onDestroy() {
        View root = findViewById(R.id.actiontitlebar_layout);
        if(root != null) Utils.unbindDrawables(root.getRootView());
        
        // Clears pending check-icon messages before the views go away.
        if (mHandler != null) 
        	mHandler.removeCallbacksAndMessages(null);

        if(m_oCloseReceiver != null)
        	unregisterReceiver(m_oCloseReceiver);

        super.onDestroy();
    }

	

	
	/**
     * Activity창 초기 생성 함수
     */
    private void layout() {

    	Bundle bundle = this.getIntent().getExtras();
    	number_type = bundle.getInt("number_type");
    	
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 72);
		
		// Each branch sets the row count (9 for date, 4 for time, 9 for fraction) and seeds the
		// selection from the stored field. It also registers the handler under an id equal to
		// number_type.
		if(4 == number_type)
		{
			mActionTitleBar.setTitle(R.string.dm_format_date);
			list_number.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_date, 9, R.array.date);
			addCheckButtons();
			list_number.setSelection(m_sFormatInfo.wDate);
			// A stored index at or above the row count still sets the list selection but checks no
			// icon.
			if( m_sFormatInfo.wDate < 9 )
				((ImageView)nCheckButtons.get(m_sFormatInfo.wDate)).setSelected(true);
			list_number.addHandler(mHandler, 4);
		}
		else if(5 == number_type)
		{
			mActionTitleBar.setTitle(R.string.dm_format_time);
			list_number.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_time, 4, R.array.time);
			addCheckButtons();
			list_number.setSelection(m_sFormatInfo.wTime);
			if( m_sFormatInfo.wTime < 4 )
				((ImageView)nCheckButtons.get(m_sFormatInfo.wTime)).setSelected(true);
			list_number.addHandler(mHandler, 5);
		}
		else if(7 == number_type)
		{
			mActionTitleBar.setTitle(R.string.dm_fraction);
			list_number.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_fraction, 9, R.array.fraction);
			addCheckButtons();
			list_number.setSelection(m_sFormatInfo.wFraction);
			if(m_sFormatInfo.wFraction < 9)
				((ImageView)nCheckButtons.get(m_sFormatInfo.wFraction)).setSelected(true);
			list_number.addHandler(mHandler, 7);
		}
		

		// Shows the title bar only if it is not already visible.
		if( mActionTitleBar.isShow() == false )
			mActionTitleBar.show();
	
    }

    /**
     * check 버튼을 적용..
     */
    private void addCheckButtons(){
    	
    	nCheckButtons = new ArrayList<ImageView>();
		
		nCheckButtons.add((ImageView)findViewById(R.id.button_01_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_02_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_03_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_04_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_05_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_06_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_07_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_08_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_09_check));
		
    }
	
    /**
     * 시트 Cell을 Date Format으로 변경한다.
     * @param which - 선택된 인덱스를 가진다..
     */
	private void OnSheetFormatDate(int which)
	{
		
		// wFormat becomes 4 even when the index is outside 0 to 8. In that case wDate keeps its
		// previous value and the engine is still called.
		m_sFormatInfo.wFormat = 4; // 날자 포멧으로 변경..
		
		switch(which)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			{
				m_sFormatInfo.wDate = which;
			}
			break;
		}
		
		if(m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 9)
			return;
		
		mEvInterface.ISheetFormat(m_sFormatInfo.wFormat,	
										m_sFormatInfo.wDecimalPlaces, 
										m_sFormatInfo.bSeparate, 
										m_sFormatInfo.wCurrency, 
										m_sFormatInfo.wNegative, 
										m_sFormatInfo.wAccounting, 
										m_sFormatInfo.wDate,
										m_sFormatInfo.wTime,
										m_sFormatInfo.wFraction,
										true);
  	}
	
	/**
     * 시트 Cell을 Time Format으로 변경한다.
     * @param which - 선택된 인덱스를 가진다..
     */
	private void OnSheetFormatTime(int which)
	{
		
		// Time accepts only indices 0 to 3; any other index keeps the old wTime but still applies
		// format 5.
		m_sFormatInfo.wFormat = 5; // 시간 포멧으로 변경..
		
		switch(which)
		{
		case 0:
		case 1:
		case 2:
		case 3:
			{
				m_sFormatInfo.wTime = which;
			}
			break;
		}
		
		if(m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 9)
			return;
		
		mEvInterface.ISheetFormat(m_sFormatInfo.wFormat,	
										m_sFormatInfo.wDecimalPlaces, 
										m_sFormatInfo.bSeparate, 
										m_sFormatInfo.wCurrency, 
										m_sFormatInfo.wNegative, 
										m_sFormatInfo.wAccounting, 
										m_sFormatInfo.wDate,
										m_sFormatInfo.wTime,
										m_sFormatInfo.wFraction,
										true);
  	}
	
	/**
     * 시트 Cell을 Fraction Format으로 변경한다.
     * @param which - 선택된 인덱스를 가진다..
     */
	private void OnSheetFormatFraction(int which)
	{
		
		// Fraction accepts indices 0 to 8, with the same keep-old-value rule for other indices.
		m_sFormatInfo.wFormat = 7; // 분수 포멧으로 변경..
		
		switch(which)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			{
				m_sFormatInfo.wFraction = which;
			}
			break;
		}
		
		if(m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 9)
			return;
		
		mEvInterface.ISheetFormat(m_sFormatInfo.wFormat,	
										m_sFormatInfo.wDecimalPlaces, 
										m_sFormatInfo.bSeparate, 
										m_sFormatInfo.wCurrency, 
										m_sFormatInfo.wNegative, 
										m_sFormatInfo.wAccounting, 
										m_sFormatInfo.wDate,
										m_sFormatInfo.wTime,
										m_sFormatInfo.wFraction,
										true);
  	}

	/**
	 * An unknown number_type applies nothing, but a RESULT_OK result is still returned and the
	 * screen closes.
	 */
	public void actionTitleBarButtonClick() {
		// 적용버튼을..
		switch(number_type)
		{
		case 4:
			OnSheetFormatDate(list_number.getSelection());
			break;
			
		case 5:
			OnSheetFormatTime(list_number.getSelection());
			break;
		case 7:
			OnSheetFormatFraction(list_number.getSelection());
			break;
		}
		
		
		Intent intent = getIntent();
    	// Unlike the currency screen, the result carries number_type rather than the engine's
    	// wFormat.
    	intent.putExtra("type", number_type);
    	setResult(RESULT_OK, intent);
		finish();
	}
	
	Handler mHandler =  new Handler()
    {
    	@Override
    	public void handleMessage(Message msg) 
    	{
    		for(int i=0; i<nCheckButtons.size(); i++)
    		{
    			ImageView vi = (ImageView)nCheckButtons.get(i);
    			if(vi!=null)
    				vi.setSelected(false);
    		}
    		// arg1 is a 1-based row number, so arg1 = 1 checks the first icon; all icons are
    		// cleared beforehand, so only one stays checked.
    		int i = msg.arg1;
    		ImageView vi = (ImageView)nCheckButtons.get(i-1);
    		if(vi!=null)
    			vi.setSelected(true);
    		
    		super.handleMessage(msg);
    	}
    };
    
    /**
	 * Language 변환시 호출..
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
		// Only the list needs relabelling on this screen.
		if(list_number != null)
			list_number.onLocaleChanged();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
     * Close Action Broadcast Receiver
     */
    public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
    	public void onReceive(Context context, Intent intent)
    	{
			String action = intent.getAction();
			if(action!=null){
				if(action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE")){ 
					int intcmd= intent.getIntExtra("INTCMD", -1);
					// Closes only when the broadcast's INTCMD matches this screen's; both default
					// to -1 when the extra is missing.
					if(intcmd== mInternalCmdType)
						finish();
				}
	    	}
    	}
        
	}
}
