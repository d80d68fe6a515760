/*
 * Builds a row of four PanelTextButton views from a layout resource and reports taps to a Handler
 * as Message objects. initLayerTextButton must run before the other methods, because it inflates
 * the row, fills mBtnList in button order and optionally sets the labels, and the index-based
 * methods read that list. A tap goes through onClick, which applies the radio, toggle or momentary
 * selection rule and then lets onSendMessage post the 1-based button number together with the
 * button's resulting selected state.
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
import android.widget.LinearLayout;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;

public class CommonTextButton extends LinearLayout implements LocaleChangeListener, View.OnClickListener, View.OnKeyListener
{
	private ArrayList<PanelTextButton> mBtnList;
	private Handler mHandler;
	private Context mContext;

	private int m_nButtonCount;
	private boolean m_bRadio;
	private boolean m_bTobble;
	private int mButtonTextArrayId = 0;

	public CommonTextButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Inflating with attachToRoot set to true makes the buttons children of this view, so that
	 * initButton's findViewById calls can find them. m_nButtonCount is fixed at 4 to match that
	 * layout.
	 */
	private void initLayer(boolean bRadio, boolean bToggle, boolean bText)
	{
		LayoutInflater layoutInflater;
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_bRadio = bRadio;
		m_bTobble = bToggle;

		layoutInflater.inflate(R.layout.common_text_button_04, this, true);
		m_nButtonCount = 4;
	}

	private void initButton()
	{
		mBtnList = new ArrayList<PanelTextButton>(m_nButtonCount);

		mBtnList.add( (PanelTextButton)findViewById(R.id.button_01) );
		mBtnList.add( (PanelTextButton)findViewById(R.id.button_02) );
		mBtnList.add( (PanelTextButton)findViewById(R.id.button_03) );
		mBtnList.add( (PanelTextButton)findViewById(R.id.button_04) );

		// Every button uses this view as its click listener, but only the last index also gets the
		// key listener, so the right-arrow handling in onKey applies only at the end of the row.
		for(int i=0; i<m_nButtonCount; i++)
		{
			mBtnList.get(i).setOnClickListener(this);
			if(i+1 == m_nButtonCount) {
				mBtnList.get(i).setOnKeyListener(this);
			}
		}

		if(m_bRadio == true)		// radio mode: first button selected by default
		{
			mBtnList.get(0).setSelected(true);
		}
	}

    private void initTextResource(int nArrayID)
    {
    	// A value of -1 means no labels are set. Otherwise array entry i becomes the text of
    	// button i.
    	if(nArrayID != -1)
    	{
	    	TypedArray buttonTextArray = getResources().obtainTypedArray(nArrayID);
	    	for(int i = 0; i < buttonTextArray.length(); i++)
	    	{
	            String strName = buttonTextArray.getString(i);
	            mBtnList.get(i).setText(strName);
	        }
	    	buttonTextArray.recycle();
    	}
    }

	public void initLayerTextButton(boolean bRadio, boolean bToggle, int nArrayID)
	{
		initLayer(bRadio, bToggle, true);
		initButton();
		initTextResource(nArrayID);
	}

	@Override
	public void onClick(View v) {
		int nCommand = 0;

		if(v.getId() == R.id.button_01) nCommand = 1;
		else if (v.getId() == R.id.button_02) nCommand = 2;
		else if (v.getId() == R.id.button_03) nCommand = 3;
		else if (v.getId() == R.id.button_04) nCommand = 4;

		// Radio mode fires only when an unselected button is tapped, so arg2 is always 1 there.
		// Toggle mode flips the state and always fires. The plain mode clears every selection
		// first, so its message carries arg2 0. For example, in toggle mode a tap on an unselected
		// button_03 sends arg1 3 and arg2 1.
		if(m_bRadio == true)
		{
			if(v.isSelected() == false)
			{
				clearSelection();
				v.setSelected(true);

				onSendMessage(nCommand);
			}
		}
		else if(m_bTobble == true)
		{
			if(v.isSelected() == true)
				v.setSelected(false);
			else
				v.setSelected(true);

			onSendMessage(nCommand);
		}
		else
		{
			clearSelection();
			onSendMessage(nCommand);
		}
	}

	public void setSelection(int nSelection)
	{
		// Outside radio mode, earlier selections are kept, so several buttons can be selected at
		// once. An out-of-range index selects nothing, and in radio mode the row is still cleared.
		if(mBtnList != null)
		{
			if(m_bRadio == true)
				clearSelection();

			if(nSelection >= 0 && nSelection < m_nButtonCount)
				mBtnList.get(nSelection).setSelected(true);
		}
	}

	public void setVisibility(int nIndex, int nMode)
	{
		mBtnList.get(nIndex).setVisibility(nMode);
	}

	public boolean isSelected(int nIndex)
	{
		boolean bResult = false;

		if(nIndex < m_nButtonCount)
			bResult = mBtnList.get(nIndex).isSelected();

		return bResult;
	}

	public int getSelection() // 0~3
	{
		// Stays -1 when no button is selected; otherwise the loop returns the lowest selected
		// index.
		int nResult = -1;

		for(int i=0; i<m_nButtonCount; i++) {
			if(mBtnList.get(i).isSelected()) {
				nResult = i;
				break;
			}
		}

		return nResult;
	}

	public void clearSelection()
	{
		for(int i=0; i<m_nButtonCount; i++)
			mBtnList.get(i).setSelected(false);
	}

	public void clearSelection(int index)
	{
		mBtnList.get(index).setSelected(false);
	}

	public void setAllEnable(boolean bEnable)
	{
		for(int i=0; i<m_nButtonCount; i++)
			mBtnList.get(i).setEnabled(bEnable);
	}

    public void addHandler(Handler handler)
    {
        mHandler = handler;
    }

	public void onSendMessage(int what)
	{
		if(mHandler != null)
	    {
			Message msg = Message.obtain();
	        msg.what = 0;
	        msg.arg1 = what;

	        // arg1 is 1-based while the list is 0-based, so command 2 reads the state of mBtnList
	        // index 1.
	        if(isSelected(what-1) == true)
	        	msg.arg2 = 1;
	        else
	        	msg.arg2 = 0;

	        mHandler.sendMessage(msg);
	    }
	}

	@Override
	public void onLocaleChanged() {
		if(mButtonTextArrayId != 0)
			initTextResource(mButtonTextArrayId);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		switch( keyCode )
		{
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Returning true for every right-arrow event except the up event consumes the press,
			// so focus does not move on from the last button.
			if( event.getAction() != KeyEvent.ACTION_UP )
			{
				return true;
			}
			break;
		}
		return false;
	}
}
