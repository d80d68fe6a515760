/*
 * Lets the user pick a table size and one of 25 styles, then hands them back to the calling
 * activity as result extras. The size can come from dragging over a grid view, from two wheel
 * buttons, or from values returned by another activity. Each of these paths writes m_nRow/m_nCol
 * and redraws the grid view, keeping the wheels and the drawing in step. Two layers share the
 * screen, the table layer and the style layer, and mIsStyle records which one is showing so it
 * survives instance-state save and restore. initLayer must run after setContentView, since it
 * looks up every view it uses.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

public class InsertTableActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT,EvBaseE.EV_WHEEL_BUTTON_TYPE {
	/**
	 * Message codes registered with each wheel through addHandler and told apart in
	 * mHandler.handleMessage.
	 */
	private static final int SPIN_TYPE_COLS = 1;
	private static final int SPIN_TYPE_ROWS = 2;

	private static final int MAX_ROWS = 30;
	private static final int MAX_COLS = 20;
	
	private WheelButton mColSpin;
	private WheelButtonVertical mRowSpin;
	
	InsertTableDrawView m_DrawView;
	
	/**
	 * Current selection, 2 x 2 by default; the touch listener, mHandler, onActivityResult and
	 * onRestoreInstanceState all write it.
	 */
	private int m_nRow = 2;
	private int m_nCol = 2;
	
	/**
	 * Selected style, 1-based: style n uses mStyle[n - 1] and btn_style n.
	 */
	private int m_nStyle;

	TouchListenerClass TocuchListener = new TouchListenerClass();
	private LinearLayout mStyleLayer;
	private LinearLayout mTableLayer;

	private ImageView mStyleView;
	private ArrayList<ImageButton> StyleButtonList;
	
	/**
	 * Turns a touch on the draw view into a row/column count by dividing the view into cells whose
	 * grid size depends on the view's current grid model.
	 */
	class TouchListenerClass implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean rep = false;
			float x = event.getX();
			float y = event.getY();
			int width = v.getWidth();
			int height = v.getHeight();
			
			// cell size depends on the grid model of the draw view
			int one_w;
			int one_h;
			// Model 0 is a 4 x 6 grid, model 1 is 10 x 15, and any other value is 20 x 30,
			// matching MAX_COLS x MAX_ROWS.
			int drawColType = m_DrawView.getDrawingCol();
			if( drawColType == 0 )
			{
				one_w = width/4;
				one_h = height/6;
			}
			else if( drawColType == 1 )
			{
				one_w = width/10;
				one_h = height/15;
			}
			else
			{
				one_w = width/20;
				one_h = height/30;
			}
				
			switch(event.getAction())
			{
				// ACTION_UP deliberately falls through after setting rep, so only the final lift
				// passes true to setRowCol; down and move pass false.
				case MotionEvent.ACTION_UP:
					rep = true;
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				{
					// Touches dragged left of or above the view report negative coordinates;
					// clamping keeps the count at least 1.
					if (x < 0) 
						x = 0;
					if (y < 0)
						y = 0;
					// Example: a 400 px wide view in model 0 gives one_w = 100, so x = 250 yields
					// column 250/100 + 1 = 3.
					m_nCol = (int)x/one_w + 1;
				    m_nRow = (int)y/one_h + 1;
				    
					
				    // Dragging past the right or bottom edge would give counts beyond the grid, so
				    // they are capped to the model's size.
				    if( drawColType == 0 )
				    {
				    	if( m_nCol > 4)
				    		m_nCol = 4;
				    	if( m_nRow > 6)
				    		m_nRow = 6;
				    }
				    else if( drawColType == 1 )
				    {
				    	if( m_nCol > 10)
				    		m_nCol = 10;
				    	if( m_nRow > 15)
				    		m_nRow = 15;
				    }
				    else
				    {
				    	if( m_nCol > 20)
				    		m_nCol = 20;
				    	if( m_nRow > 30)
				    		m_nRow = 30;
				    }

					mRowSpin.setSelection(m_nRow);
					mColSpin.setData(m_nCol, true);
					m_DrawView.setRowCol(m_nRow, m_nCol, rep);
				}
				break;
				default:
					// Any other action, such as cancel, is left unhandled and does not change the
					// selection.
					return false;
			}
			return true;			
		}		
	};
	
	/**
	 * Maps the clicked style button to its number 1..25, then returns to the table layer. An
	 * unknown id keeps the previous style.
	 */
	public void onStyleClick(View v)
	{
		int id = v.getId();
		
		if( id == R.id.btn_style1)
			m_nStyle = 1;
		else if( id == R.id.btn_style2)
			m_nStyle = 2;
		else if( id == R.id.btn_style3)
			m_nStyle = 3;
		else if( id == R.id.btn_style4)
			m_nStyle = 4;
		else if( id == R.id.btn_style5)
			m_nStyle = 5;
		else if( id == R.id.btn_style6)
			m_nStyle = 6;
		else if( id == R.id.btn_style7)
			m_nStyle = 7;
		else if( id == R.id.btn_style8)
			m_nStyle = 8;
		else if( id == R.id.btn_style9)
			m_nStyle = 9;
		else if( id == R.id.btn_style10)
			m_nStyle = 10;
		else if( id == R.id.btn_style11)
			m_nStyle = 11;
		else if( id == R.id.btn_style12)
			m_nStyle = 12;
		else if( id == R.id.btn_style13)
			m_nStyle = 13;
		else if( id == R.id.btn_style14)
			m_nStyle = 14;
		else if( id == R.id.btn_style15)
			m_nStyle = 15;
		else if( id == R.id.btn_style16)
			m_nStyle = 16;
		else if( id == R.id.btn_style17)
			m_nStyle = 17;
		else if( id == R.id.btn_style18)
			m_nStyle = 18;
		else if( id == R.id.btn_style19)
			m_nStyle = 19;
		else if( id == R.id.btn_style20)
			m_nStyle = 20;
		else if( id == R.id.btn_style21)
			m_nStyle = 21;
		else if( id == R.id.btn_style22)
			m_nStyle = 22;
		else if( id == R.id.btn_style23)
			m_nStyle = 23;
		else if( id == R.id.btn_style24)
			m_nStyle = 24;
		else if( id == R.id.btn_style25)
			m_nStyle = 25;
		
		mTableLayer.setVisibility(View.VISIBLE);
		mTableLayer.requestFocus();
		// The wheels are updated through a posted runnable, because they are being shown again at
		// this moment.
		spinUpdate();
		mStyleLayer.setVisibility(View.GONE);
		mIsStyle = false;
		mActionTitleBar.setTitle(R.string.dm_table_insert);
		mActionTitleBar.changeType(2);
		// Refreshes the preview image and clears the pressed state left on the clicked button.
		selectStyle();
	}

	
	/**
	 * True while the style layer is showing; saved in onSaveInstanceState so a recreated activity
	 * reopens the same layer.
	 */
	private boolean mIsStyle = false;
	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.insert_table);	
		
		initLayer();
	}
	
	@Override
	protected void onDestroy()
	{
		
		
		// The explicit release of widgets, listener, title bar and handler happens only when the
		// memory-leak check flag is on; unbinding drawables always runs.
		if(CMModelDefine.B.USE_CHECK_MEMORYLEAK())
		{
		if (mColSpin != null)
		{
			mColSpin.finalizeWheelButton();
			mColSpin = null;
		}
		if (mRowSpin != null)
		{
			mRowSpin.finalizeWheelButtonVertical();
			mRowSpin = null;
		}
		if (m_DrawView != null)
		{
			m_DrawView.setOnTouchListener(null);
			m_DrawView = null;
		}
		
		if (mActionTitleBar != null)
		{
			mActionTitleBar.finalizeActionTitleBar();
			mActionTitleBar = null;
		}
		
		TocuchListener = null;
		
		if (mHandler != null)
		{
			mHandler = null;
		}
		System.gc();
		}
		
		if(mTableLayer != null)
			Utils.unbindDrawables(mTableLayer.getRootView());
		
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("mIsStyle", mIsStyle);
		// Row and column are read back from the wheels rather than from the fields, so the saved
		// size is what the wheels display.
		outState.putInt("m_nCol", mColSpin.getIntData());
		outState.putInt("m_nRow", mRowSpin.getIntData());
		outState.putInt("m_nStyle", m_nStyle);
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mIsStyle = savedInstanceState.getBoolean("mIsStyle");
		m_nCol = savedInstanceState.getInt("m_nCol");
		m_nRow = savedInstanceState.getInt("m_nRow");
		m_nStyle = savedInstanceState.getInt("m_nStyle");
		// The restored values are pushed into both wheels and the draw view so all three agree
		// before the layer is chosen.
		mColSpin.setData(m_nCol, false);
		mRowSpin.setSelectionDirect(m_nRow);
		m_DrawView.setRowCol(m_nRow, m_nCol, true);
		m_DrawView.invalidate();		
		
		selectStyle();
		// initLayer already created the title bar, so this call normally does nothing; it only
		// builds one if none exists.
		addActionBar();

		if(mIsStyle == true){
			mActionTitleBar.setTitle(R.string.dm_change_style);
			mActionTitleBar.changeType(0);
			mActionTitleBar.show();
			mTableLayer.setVisibility(View.GONE);
			mStyleLayer.setVisibility(View.VISIBLE);
		} else {
			mActionTitleBar.setTitle(R.string.dm_table_insert);
			mActionTitleBar.changeType(2);
			mActionTitleBar.show();
			mStyleLayer.setVisibility(View.GONE);
			mTableLayer.setVisibility(View.VISIBLE);
			spinUpdate();
		}
	}
	
	/**
	 * Creates the title bar once; later calls leave the existing bar untouched.
	 */
	private void addActionBar()
	{
		if( mActionTitleBar == null )
		{
			mActionTitleBar = new ActionTitleBar(this,R.id.actiontitlebar_layout,2,18);
			mActionTitleBar.setTitle(R.string.dm_table_insert);
			mActionTitleBar.changeActionTitleBarHeight();
			mActionTitleBar.show();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Back first closes the style layer and returns to the table layer. Only from the table layer
	 * does it finish, reporting RESULT_CANCELED with a 0 x 0 size.
	 */
	public void onBackPressed()
	{
		if( mStyleLayer.getVisibility() == View.VISIBLE )
		{
			mActionTitleBar.setTitle(R.string.dm_table_insert);
			mActionTitleBar.changeType(2);
			mStyleLayer.setVisibility(View.GONE);
			mTableLayer.setVisibility(View.VISIBLE);
			spinUpdate();
			mIsStyle = false;
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra("id_inserttable_row", 0);
			intent.putExtra("id_inserttable_col", 0);
			setResult(Activity.RESULT_CANCELED, intent);
			super.onBackPressed();
		}
	}
	
	public void onLocaleChange(int nLocale) {
		
	}
	/**
	 * Only landscape and portrait changes resize the title bar; other values are still passed on
	 * to the base class.
	 */
	public void onChangeScreen(int nType) {
		if( mActionTitleBar != null &&  (nType == Configuration.ORIENTATION_LANDSCAPE 
				|| nType == Configuration.ORIENTATION_PORTRAIT) )
		{
			mActionTitleBar.changeActionTitleBarHeight(nType);
		}
		
		super.onChangeScreen(nType);
	}
	   
	/**
	 * Switches to the style layer and records it in mIsStyle so a rotation keeps it open.
	 */
	public void onOpenStyle(View v)
	{
		mActionTitleBar.setTitle(R.string.dm_change_style);
		mActionTitleBar.changeType(0);
		mTableLayer.setVisibility(View.GONE);
		mStyleLayer.setVisibility(View.VISIBLE);
		mStyleLayer.requestFocus();
		mIsStyle = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);

	    // RESULT_OK로 값이 넘어 왔는지 확인합니다.
	    if(resultCode == RESULT_OK){
	        // Type 0 carries a column count and type 1 a row count; any other type is ignored.
	        // Each case updates the field, its wheel and the grid.
	        int wheel_type = data.getIntExtra("key_wheel_type",0);
	        int wheel_value = data.getIntExtra("key_value", 0);
	        CMLog.d("#####", "TABLE>onActivityResult: wheel_type: " + wheel_type + "wheel_value: " + wheel_value);
	        switch(wheel_type)
	        {
				case 0:
		        	m_nCol = wheel_value;
		        	mColSpin.setData(wheel_value,false);
					m_DrawView.setRowCol(m_nRow, m_nCol, true);
					break;
					
				case 1:
					m_nRow = wheel_value;
		        	mRowSpin.setSelectionDirect(wheel_value);
					m_DrawView.setRowCol(m_nRow, m_nCol, true);
					break;
					
				default:
					break;	        
	        }

	    }
	}
	
	/**
	 * Confirms the dialog, returning the wheel values and the style with RESULT_OK, then closes.
	 */
	public void actionTitleBarButtonClick()
	{
		Intent intent = new Intent();
		intent.putExtra("id_inserttable_row", mRowSpin.getIntData());
		intent.putExtra("id_inserttable_col", mColSpin.getIntData());
		intent.putExtra("id_inserttable_style", m_nStyle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * A style of 0 or less leaves the preview image unchanged. For example, style 3 shows
	 * mStyle[2].
	 */
	public void selectStyle()
	{
		if(m_nStyle > 0){
			int style = mStyle[m_nStyle - 1];
			mStyleView.setImageResource(style);
		}
		
		for(int i = 0; i < StyleButtonList.size(); i++){
			StyleButtonList.get(i).setPressed(false);
		}
	}
	
	/**
	 * Receives change notifications from the wheels, tagged with the SPIN_TYPE_ code given to
	 * addHandler. It reads the new value from the widget and redraws with the last-lift flag set.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			if( msg.what == SPIN_TYPE_COLS)
			{
				m_nCol = mColSpin.getIntData();
				m_DrawView.setRowCol(m_nRow, m_nCol, true);				
			}
			else if( msg.what == SPIN_TYPE_ROWS)
			{
				m_nRow = mRowSpin.getIntData();
				m_DrawView.setRowCol(m_nRow, m_nCol, true);
			}
		}
	};
	
	/**
	 * 그리드 그리기
	 */
	private void spinUpdate()
	{
		// Posting defers the update to the layer's message queue, so the wheels and grid are set
		// after the current pass instead of in the middle of a visibility change.
		this.mTableLayer.post(new Runnable() {
				
				@Override
				public void run() {
		        	mColSpin.setData(m_nCol,false);
		        	mRowSpin.setSelectionDirect(m_nRow);
		        	m_DrawView.setRowCol(m_nRow, m_nCol, true);
				}
			});
	}
	
	/**
	 * Order must match btn_style1..btn_style25 and the numbers assigned in onStyleClick, since the
	 * index is the style number minus one.
	 */
	private final int mStyle[] = {
			R.drawable.ico_insert_table_style_01_selector,
			R.drawable.ico_insert_table_style_02_selector,
			R.drawable.ico_insert_table_style_03_selector,
			R.drawable.ico_insert_table_style_04_selector,
			R.drawable.ico_insert_table_style_05_selector,
			R.drawable.ico_insert_table_style_06_selector,
			R.drawable.ico_insert_table_style_07_selector,
			R.drawable.ico_insert_table_style_08_selector,
			R.drawable.ico_insert_table_style_09_selector,
			R.drawable.ico_insert_table_style_10_selector,
			R.drawable.ico_insert_table_style_11_selector,
			R.drawable.ico_insert_table_style_12_selector,
			R.drawable.ico_insert_table_style_13_selector,
			R.drawable.ico_insert_table_style_14_selector,
			R.drawable.ico_insert_table_style_15_selector,
			R.drawable.ico_insert_table_style_16_selector,
			R.drawable.ico_insert_table_style_17_selector,
			R.drawable.ico_insert_table_style_18_selector,
			R.drawable.ico_insert_table_style_19_selector,
			R.drawable.ico_insert_table_style_20_selector,
			R.drawable.ico_insert_table_style_21_selector,
			R.drawable.ico_insert_table_style_22_selector,
			R.drawable.ico_insert_table_style_23_selector,
			R.drawable.ico_insert_table_style_24_selector,
			R.drawable.ico_insert_table_style_25_selector,
	};
	
	private void initLayer()
	{
		mTableLayer = (LinearLayout)findViewById(R.id.inserttable_layer);
		mStyleLayer = (LinearLayout)findViewById(R.id.changestyle_layer);
		
		mStyleView = (ImageView)findViewById(R.id.ImgShapeStyle);
				
		m_DrawView = (InsertTableDrawView)findViewById(R.id.InsertTable_Word_DrawView);		
				
		mColSpin = (WheelButton)findViewById(R.id.InsertTable_Word_Cols);
		// Each wheel is registered with this activity and with mHandler under its own SPIN_TYPE_
		// code. Their integer data is bounded by MAX_COLS or MAX_ROWS, matching the largest touch
		// grid.
		mColSpin.initLayout(this,2,0);
		mColSpin.setButtonWidth(Utils.dipToPixel(this, 41.5f));
		
		mRowSpin = (WheelButtonVertical)findViewById(R.id.InsertTable_Word_Rows);
		mRowSpin.initLayout(this,2,1);
		mRowSpin.setTitle(R.string.dm_enter_row,8);			        
		
		mColSpin.addIntData(1,MAX_COLS,MAX_COLS+1,1, 2, -1);
		mColSpin.setTitle(R.string.dm_enter_col,8);	
		mColSpin.addHandler(mHandler,SPIN_TYPE_COLS);
		
		mRowSpin.addIntData(1,MAX_ROWS, MAX_ROWS+1, 1, 2, -1);
		mRowSpin.setTitle(R.string.dm_enter_row,8);
		mRowSpin.addHandler(mHandler,SPIN_TYPE_ROWS);
						
        m_DrawView.setOnTouchListener(TocuchListener);
        
        // Starts from the caller's style, or style 1 when the intent carries no "style_num".
        m_nStyle = getIntent().getIntExtra("style_num", 1);
        
        // Buttons are added in style order, so list index i holds the button for style i + 1.
        StyleButtonList = new ArrayList<ImageButton>(25);
        
        ImageButton btn;
		
        btn = (ImageButton)findViewById(R.id.btn_style1);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style2);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style3);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style4);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style5);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style6);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style7);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style8);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style9);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style10);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style11);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style12);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style13);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style14);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style15);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style16);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style17);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style18);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style19);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style20);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style21);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style22);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style23);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style24);
        StyleButtonList.add(btn);
        
        btn = (ImageButton)findViewById(R.id.btn_style25);
        StyleButtonList.add(btn);
		
		
		selectStyle();
        spinUpdate();
        addActionBar();
        
        // On a fresh instance mIsStyle is still false here, so the table layer is shown;
        // onRestoreInstanceState reapplies any saved layer afterwards.
        if(mIsStyle == true){
			mActionTitleBar.setTitle(R.string.dm_change_style);
			mActionTitleBar.changeType(0);
			mTableLayer.setVisibility(View.GONE);
			mStyleLayer.setVisibility(View.VISIBLE);
		} else {
			mActionTitleBar.setTitle(R.string.dm_table_insert);
			mActionTitleBar.changeType(2);
			mStyleLayer.setVisibility(View.GONE);
			mTableLayer.setVisibility(View.VISIBLE);
			spinUpdate();
		}
	}

}
