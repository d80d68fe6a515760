/*
 * A LinearLayout that inflates a layout holding four buttons and turns their clicks into Handler
 * messages. initImage must run first: it inflates the layout, collects button_01 to button_04 into
 * mBtnList and sets their backgrounds from a TypedArray, and every other method indexes that list.
 * In toggle mode the buttons act like a radio group with one selected at a time; otherwise each
 * click flips the clicked button. Each click sent to the handler carries the layer id as what, the
 * 1-based button number as arg1 and the button's selected state as arg2.
 */
package com.privenex.polarisprint.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;

public class CommonImageButton extends LinearLayout implements LocaleChangeListener, View.OnClickListener, View.OnKeyListener
{
	public int mLayerId;
	private boolean m_bTobble;
	private int m_nButtonCount;
	private Context mContext;
	private Handler mHandler;
	private ArrayList<Button> mBtnList;
	private int mButtonTextArrayId = 0;
	
	public CommonImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	private void initLayer( int layerId, boolean bToggle, boolean bCustomFont)
	{
		LayoutInflater inflater =  (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_bTobble = bToggle;
		// The count is fixed at 4 to match the four ids looked up in initButton.
		m_nButtonCount = 4;
		inflater.inflate(layerId, this, true);
	}
	
	private void initButton()
	{
		mBtnList = new ArrayList<Button>( m_nButtonCount);
		
		mBtnList.add((Button)findViewById(R.id.button_01));
		mBtnList.add((Button)findViewById(R.id.button_02));
		mBtnList.add((Button)findViewById(R.id.button_03));
		mBtnList.add((Button)findViewById(R.id.button_04));
		
		for( int i = 0; i < m_nButtonCount; ++i)
		{
			mBtnList.get( i).setOnClickListener(this);
			// Only the last button gets the key listener, so onKey can consume D-pad right there.
			if( i + 1 == m_nButtonCount)
				mBtnList.get( i).setOnKeyListener(this);
		}
		
		// Toggle mode starts with the first button selected, so getSelection returns 0 before any
		// click.
		if( m_bTobble == true)
			mBtnList.get( 0).setSelected(true);
		
	}
	
	private void initImageResource( int nImgDataArrayID)
	{
		TypedArray imgArray = getResources().obtainTypedArray(nImgDataArrayID);
		
		// Entry i sets the background of button i, so the array must not hold more entries than
		// there are buttons.
		for( int i = 0; i < imgArray.length(); ++i)
		{
			int id = imgArray.getResourceId(i, 0);
			mBtnList.get( i).setBackgroundResource(id);
		}
		
		imgArray.recycle();
	}
	
	/**
     * 
     * @param LayoutID 버튼 이미지 의 레이아웃 아이디
     * @param bToggle 토글의 여부
     * @param nImgDataArrayID 추가한 버튼의 갯수만큼의 이미지 아이디를 담은 TypedArray의 아이디
     */
	public void initImage( int LayoutID, boolean bToggle, int nImgDataArrayID)
	{
		initLayer( LayoutID, bToggle, true);
		initButton();
		initImageResource( nImgDataArrayID);
		
	}
	
	public void onClick(View v)
	{
		
		// Maps the clicked view to its 1-based number, for example button_03 gives 3; any other id
		// gives 0.
		int MID = (v.getId() == R.id.button_01) ? 1 : 
								(v.getId() == R.id.button_02) ? 2 : 
								(v.getId() == R.id.button_03) ? 3 : 
								(v.getId() == R.id.button_04) ? 4 : 0;

		// In toggle mode, clicking the button that is already selected changes nothing and sends
		// nothing. If button 2 is selected and button 3 is clicked, all are cleared, 3 is
		// selected, and a message with arg1 3 and arg2 1 is sent.
		if( m_bTobble)
		{
			if( v.isSelected() == false)
			{
				clearSelection();
				v.setSelected(true);
				onSendMessage( MID);
			}
		}
		else
		{
			// Without toggle the state is flipped before sending, so arg2 reports the new state.
			if( v.isSelected() == true)
				v.setSelected(false);
			else 
				v.setSelected(true);
				
			onSendMessage( MID);
		}
				
			
	}
	
	public void setSelection( int nPosition)
	{
		if( mBtnList != null) 
		{
			// The clear happens before the range check, so in toggle mode an invalid position
			// leaves no button selected.
			if( m_bTobble)
			{
				clearSelection();
			}
			if( nPosition < 0 || nPosition >= m_nButtonCount) {
				return;
			}
			mBtnList.get( nPosition).setSelected(true);
		} 
	}
	
	public void setVisibility( int nPosition, int visible)
	{
		mBtnList.get( nPosition).setVisibility(visible);
	}
	
	public boolean isSelected( int nPosition)
	{
		// Positions at or past the button count report false.
		return (nPosition < m_nButtonCount)?mBtnList.get( nPosition).isSelected():false;
	}
	
	public int getSelection()
	{
		for( int i = 0; i < m_nButtonCount; ++i)
		{
			if( mBtnList.get( i).isSelected() == true)
				return i;
		}
		// -1 means no button is selected.
		return -1;
	}
	
	public void clearSelection()
	{
		for( int i = 0; i < m_nButtonCount; ++i)
			mBtnList.get( i).setSelected(false);
	}
	
	public void clearSelection( int i)
	{
		mBtnList.get(i).setSelected(false);
	}
	
	public void setAllEnable( boolean bEnable)
	{
		for( int i = 0; i < m_nButtonCount; ++i)
			mBtnList.get( i).setEnabled(bEnable);
	}
	/**
     * Handler 오브젝트 객체와 레이어 아이디를 설정한다.
     * @param layerID LAYERID
     * @param temp 핸들러 오브젝트 객체
     */
	public void addHandler( int layerID, Handler temp) {
		// Until this is called, onSendMessage sends nothing.
		mHandler = temp;
		mLayerId = layerID;
	}
	
	public void onSendMessage( int i)
	{
		if( mHandler != null)
		{
			Message msg = Message.obtain();
			msg.what = mLayerId;
			msg.arg1 = i;
			// The 1-based button number is turned back into a 0-based index to read the selected
			// state.
			if( isSelected( i - 1) == true)
				msg.arg2 = 1;
			else
				msg.arg2 = 0;
			mHandler.sendMessage( msg);
		}
	}
	
	public void onLocaleChanged()
	{
		if( mButtonTextArrayId != 0)
		{
			initImageResource( mButtonTextArrayId);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean bQuit = false;
		
		// Returns true for any non-up D-pad right event, which stops that key from being handled
		// further; other keys return false.
		if( event.getAction() != KeyEvent.ACTION_UP)
		{
	        switch ( keyCode )
	        {
	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	            {
	            	bQuit = true;
	            	break;
	            }
	        }
		}
		return bQuit;
	}

	public void setEnabled( int position, boolean enabled)
	{
		mBtnList.get(position).setEnabled(enabled);
	}
	
	public void setText( int position, int strId)
	{
		mBtnList.get(position).setText(strId);
	}
}
