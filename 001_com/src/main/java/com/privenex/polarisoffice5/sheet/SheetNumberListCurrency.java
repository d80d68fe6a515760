/*
 * Shows a screen for choosing a sheet cell's currency or accounting number format and applies the
 * choice through the engine. onCreate reads the current SHEET_FORMAT_INFO from EvInterface.
 * layout() uses it to seed the decimal-places wheel and the symbol list, plus the negative-number
 * list for currency only. The three handlers keep the check icons in step with list taps.
 * actionTitleBarButtonClick copies the widget values back into that same info object, calls
 * ISheetFormat, and returns the format code to the caller. A CLOSE broadcast whose INTCMD matches
 * this screen's closes it.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.PanelList;

import java.util.ArrayList;

public class SheetNumberListCurrency extends BaseActivity implements E.EV_SHEET_FORMAT, E.EV_SHEET_CURRENCY, E.EV_SHEET_NEGATIVE, EvBaseE.PopupDialogEventType, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE{
	
	/**
	 * Negative-number list; it is built only when number_type is 2, so it stays null in accounting
	 * mode.
	 */
	private PanelList list_number = null;
	private WheelButton mDecimalSpin = null;
	/**
	 * Symbol list, shared by both modes: its index goes to wCurrency in mode 2 and to wAccounting
	 * in mode 3.
	 */
	private PanelList list_symbol = null;
	
	protected EvInterface mEvInterface = null;
	/**
	 * The format info returned by the engine; its fields are overwritten in place before being
	 * handed back to ISheetFormat.
	 */
	EV.SHEET_FORMAT_INFO m_sFormatInfo	= null;
	
	int m_nDialogType = 0;
	
	/**
	 * Ids passed to PanelList.addHandler for the negative list and the symbol list.
	 */
	static final int NEGATIVE_LIST = 0;
	static final int SYMBOL_LIST = 1;
	
	/**
	 * 2 selects currency and 3 selects accounting; any other value shows neither list and applies
	 * nothing.
	 */
	private int number_type = 0;
	/**
	 * Set only while state is being saved, so that applying the format then does not also finish
	 * the activity.
	 */
	private boolean bIsSaveInstance = false;
	
	/**
	 * Nine check icons of the symbol list; the matching handler treats the list index as an index
	 * into this list.
	 */
	private ArrayList<ImageView> nCheckButtons1 = null;
	private ArrayList<ImageView> nCheckButtons2 = null;
	/**
	 * INTCMD extra from the launching intent, -1 when absent; the close receiver compares
	 * broadcasts against it.
	 */
	protected int mInternalCmdType = 0;
	
	private CloseActionReceiver	m_oCloseReceiver		= null;
	private IntentFilter		m_oCloseFilter			= null;
	
	/**
	 * Activity Create CallBack Method
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sheet_numbers_list_currency);
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
		
		//===============================================
        // Create & Register Close Action Receiver.
        //===============================================
        m_oCloseReceiver	= new CloseActionReceiver();
        m_oCloseFilter	= new IntentFilter();
        m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(m_oCloseReceiver, m_oCloseFilter);
		
		// EvInterface 객체 얻기.
		mEvInterface = EvInterface.getInterface();
		// Must be read before layout(), which seeds the wheel and both lists from these fields.
		m_sFormatInfo = mEvInterface.IGetFormatInfo();
		
		layout();
		
	}

	@Override
    protected void onDestroy() {
        View root = findViewById(R.id.actiontitlebar_layout);
        if(root != null) Utils.unbindDrawables(root.getRootView());
        
        // Drop queued messages so the handlers cannot touch views after the activity is torn down.
        if (mWheelHandler != null) 
        	mWheelHandler.removeCallbacksAndMessages(null);

        if (mNegHandler != null) 
        	mNegHandler.removeCallbacksAndMessages(null);
        
        if (mSymHandler != null) 
        	mSymHandler.removeCallbacksAndMessages(null);
        
        if(m_oCloseReceiver != null)
        	unregisterReceiver(m_oCloseReceiver);
        
        super.onDestroy();
    }

	
	
	/**
	 * 상태 저장 시 현재 선택된 포맷을 적용한다.
	 */ 
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Applies the current choice when state is saved; the flag set first keeps the activity
		// open.
		bIsSaveInstance = true;
		actionTitleBarButtonClick();
	}
	
	public void actionTitleBarButtonClick() {
		// 적용버튼을 눌렀을때,
		if(number_type == 2)
		{
			// Currency mode takes all of decimals, symbol and negative style from the widgets.
			m_sFormatInfo.wDecimalPlaces	= mDecimalSpin.getIntData();
			m_sFormatInfo.wFormat			= 2;
			m_sFormatInfo.wCurrency			= list_symbol.getSelection();
			
			m_sFormatInfo.wNegative		= list_number.getSelection();
			
			if(m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 9)
				return;
		
	        // Every field is passed back, so fields this screen does not edit keep the values the
	        // engine reported.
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
		else if(number_type == 3)
		{
			m_sFormatInfo.wDecimalPlaces	= mDecimalSpin.getIntData();
			m_sFormatInfo.wFormat			= 3;
			// Accounting mode takes only decimals and symbol; wCurrency and wNegative are sent
			// back unchanged.
			m_sFormatInfo.wAccounting		= list_symbol.getSelection();
			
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
		
		// The result reuses the launching intent; for an unknown number_type, wFormat is still the
		// engine's original value.
		Intent intent = getIntent();
    	intent.putExtra("type", m_sFormatInfo.wFormat);
    	setResult(RESULT_OK, intent);
		
		// A normal apply closes the screen; a state-save apply does not, and the flag is cleared
		// either way.
		if( bIsSaveInstance == false )
			finish();
		

		bIsSaveInstance = false;
	}
	
	/**
	 * Activity Orientation config coming handler
	 */
	@Override 
	public void onConfigurationChanged(Configuration newConfig) { 
        super.onConfigurationChanged(newConfig); 
        // Lets any open number-input popup react to the rotation.
        CommonNumberInputPopupWindow.configurationChanged(); 
    }

	
	/**
     * Activity창 초기 생성 함수
     */
    private void layout() {

    	Bundle bundle = this.getIntent().getExtras();
    	// Drives the title, the lists shown, the dividers and what gets applied.
    	number_type = bundle.getInt("number_type");
    	
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 55);
		
		
		if(2 == number_type)
			mActionTitleBar.setTitle(R.string.dm_format_currency);
		else if(3 == number_type)
			mActionTitleBar.setTitle(R.string.dm_format_accounting);

		mActionTitleBar.show();
		

		// wheel
		mDecimalSpin = (WheelButton) findViewById(R.id.spin_decimalplaces_currency);

		mDecimalSpin.initLayout(this, 4, 6);
		// The wheel starts at the cell's current decimal places, and its changes are posted to
		// mWheelHandler.
		mDecimalSpin.addIntData(0, 30, 31, 1, m_sFormatInfo.wDecimalPlaces, -1);
		mDecimalSpin.addHandler(mWheelHandler, 0);
		mDecimalSpin.setTitle(R.string.dm_decimal_places, 8);
		

		LinearLayout LayoutNegative = (LinearLayout)findViewById(R.id.linear_negative);
		
		// Negative Number는 Currency 에서만 설정할 수 있음..
		if(2 == number_type)
		{
			// Currency shows the negative section and builds both lists; accounting hides it and
			// builds only the symbol list.
			LayoutNegative.setVisibility(View.VISIBLE);
			addSymbolList();
			addNumberList();
		}
		else if(3 == number_type)
		{
			LayoutNegative.setVisibility(View.GONE);
			addSymbolList();
		}
		
		createSeparateView();
    }

    /**
     * Symbol 리스트를 View에 넣어주기 한다.
     */
    private void addSymbolList(){
    	list_symbol = (PanelList) findViewById(R.id.sheetNumberSymbolList);
		list_symbol.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_symbol, 7, R.array.symbol_str);
		list_symbol.addHandler(mSymHandler, SYMBOL_LIST);
		nCheckButtons1 = new ArrayList<ImageView>();
		
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_01_check));
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_02_check));
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_03_check));
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_04_check));
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_05_check));
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_06_check));
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_07_check));
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_08_check));
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_09_check));

		// The stored index is used directly as a position among the nine icons, so it must be
		// between 0 and 8.
		if(2 == number_type)
		{
			 list_symbol.setSelection(m_sFormatInfo.wCurrency);
			 ((ImageView)nCheckButtons1.get(m_sFormatInfo.wCurrency)).setSelected(true);
		}
		else if(3 == number_type)
		{
			list_symbol.setSelection(m_sFormatInfo.wAccounting);
			((ImageView)nCheckButtons1.get(m_sFormatInfo.wAccounting)).setSelected(true);
		}
    	
    }
    
    /**
     * 음수 표시 기호를 리스트에 달아 주다..
     */
    private void addNumberList(){
    	
    	list_number = (PanelList) findViewById(R.id.sheetNumberList_currency);
		list_number.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_negative, 5, R.array.negative);
		list_number.addHandler(mNegHandler, NEGATIVE_LIST);
		nCheckButtons2 = new ArrayList<ImageView>();
		
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_01_check));
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_02_check));
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_03_check));
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_04_check));
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_05_check));
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_06_check));
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_07_check));
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_08_check));
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_09_check));

		 list_number.setSelection(m_sFormatInfo.wNegative);
		 // wNegative is likewise used as an icon position and must lie within the nine collected
		 // icons.
		 nCheckButtons2.get(m_sFormatInfo.wNegative).setSelected(true);
    	
    }
    
    /**
     * Re-applies the wheel's own current value with the flag false, after each wheel event.
     */
    Handler mWheelHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mDecimalSpin.setData(mDecimalSpin.getIntData(), false);
		}
	};
	
	/**
	 * Clears every negative-style icon, then checks the one for arg1; arg1 counts from 1, so arg1
	 * = 3 checks icon index 2.
	 */
	Handler mNegHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			for(int i=0; i<nCheckButtons2.size(); i++)
			{
				ImageView vi = (ImageView)nCheckButtons2.get(i);
				if(vi!=null)
					vi.setSelected(false);
			}
			int i = msg.arg1;
			ImageView vi = (ImageView)nCheckButtons2.get(i-1);
			if(vi!=null)
				vi.setSelected(true);
		}
	};
	
	/**
	 * Same single-selection logic for the symbol icons, again with a 1-based arg1.
	 */
	Handler mSymHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			for(int i=0; i<nCheckButtons1.size(); i++)
			{
				ImageView vi = (ImageView)nCheckButtons1.get(i);
				if(vi!=null)
					vi.setSelected(false);
			}
			int i = msg.arg1;
			ImageView vi = (ImageView)nCheckButtons1.get(i-1);
			if(vi!=null)
				vi.setSelected(true);
		}
	};
	
	/**
	 * Maps a symbol type to default decimals: types 0 and 1 give 0, types 2 to 6 give 2, and any
	 * other type leaves the wheel as it is.
	 */
	private void onSetCurrencyDecimal(int type)
	{
		switch (type)
		{
		case 0:
			{
				mDecimalSpin.setData( 0 , false );
			}
			break;
		case 1:
			{
				mDecimalSpin.setData( 0 , false );
			}
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			{
				mDecimalSpin.setData( 2 , false );
			}
			break;
		}
	}
	
	/**
	 * Currency has two visible sections and so two dividers; accounting gets one.
	 */
	private void createSeparateView()
	{
		ArrayList<View> dividerViews = new ArrayList<View>();
		
		if(2 == number_type)
		{
			dividerViews.add(  (findViewById(R.id.line_number_curruncy_divider1)) );
			dividerViews.add(  (findViewById(R.id.line_number_curruncy_divider2)) );
		}
		else if(3 == number_type)
		{
			dividerViews.add(  (findViewById(R.id.line_number_curruncy_divider1)) );
		}
		  
		Utils.setSeparateLine(this, dividerViews);
	}
	
	/**
	 * Language 변환시 호출..
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
		// Reloads the labels for the new language; each view and list is null-checked because the
		// negative list may not exist.
		TextView tv = (TextView)findViewById(R.id.text_decimalplaces_currency);
		if(tv != null)
			tv.setText(R.string.dm_decimal_places);
		
		tv = (TextView)findViewById(R.id.txt_symbol);
		if(tv != null)
			tv.setText(R.string.dm_number_symbol);
		
		tv = (TextView)findViewById(R.id.txt_nagative_currency);
		if(tv != null)
			tv.setText(R.string.dm_number_negative_numbers);
		
		if(list_number != null)
			list_number.onLocaleChanged();
		
		if(list_symbol != null)
			list_symbol.onLocaleChanged();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Of the returned wheel values, only wheel_type 6 is handled, and it sets the
		// decimal-places wheel.
		if(resultCode == RESULT_OK){
		
			int wheel_type = data.getIntExtra("key_wheel_type", 0);
        	int wheel_value = data.getIntExtra("key_value",	0);	
        	
        	CMLog.d("#####", "SHEET NUM>onActivityResult: wheel_type: " + wheel_type + "wheel_value: " + wheel_value);
        	
        	switch (wheel_type) 
        	{
	        	case 6:
	        		mDecimalSpin.setData(wheel_value, false);
	        		break;
	        	default:
	        		break;
            }
		}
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
			if(action!=null)
			{
				if(action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE") ){
					
					int intcmd= intent.getIntExtra("INTCMD", -1);
					// Both sides default to -1, so a CLOSE broadcast without INTCMD also closes a
					// screen launched without it.
					if(intcmd== mInternalCmdType)
						finish();
				}
	    	}
    	}
        
	}
	
}
