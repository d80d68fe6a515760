/*
 * Builds a two-button segmented toggle row from a layout resource and reports taps to a Handler as
 * Message objects. initLayerTextButton has to be called first, because it inflates the pair, fills
 * mBtnList and optionally sets the labels from a typed array. onClick applies one of three modes,
 * chosen by the flags given at setup, and then onSendMessage posts the 1-based button number with
 * its new selected state. setEnabled also enables or disables both child buttons, and
 * setSeletedDisable swaps in a selected-disabled background on one half.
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

public class CommonToggleButtonList extends LinearLayout implements LocaleChangeListener, View.OnClickListener, View.OnKeyListener
{
	private ArrayList<PanelTextButton> mBtnList;
	private Handler mHandler;
	private Context mContext;

	private int m_nButtonCount;
	private boolean m_bRadio;
	private boolean m_bTobble;
	private int mButtonTextArrayId = 0;

	public CommonToggleButtonList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	/**
	 * The bText argument is not read here. The layout decides the number of buttons, so
	 * m_nButtonCount must stay at 2 to match it.
	 */
	private void initLayer(boolean bRadio, boolean bToggle, boolean bText)
	{
		LayoutInflater layoutInflater;
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_bRadio = bRadio;
		m_bTobble = bToggle;

		layoutInflater.inflate(R.layout.common_text_button_02, this, true);
		m_nButtonCount = 2;
	}

	private void initButton()
	{
		mBtnList = new ArrayList<PanelTextButton>(m_nButtonCount);

		mBtnList.add( (PanelTextButton)findViewById(R.id.button_01) );
		mBtnList.add( (PanelTextButton)findViewById(R.id.button_02) );
		// Only button index 1, the last one, receives the key listener.
		for(int i=0; i<m_nButtonCount; i++)
		{
			mBtnList.get(i).setOnClickListener(this);
			if(i+1 == m_nButtonCount) {
				mBtnList.get(i).setOnKeyListener(this);
			}
		}

		if(m_bRadio == true)		// 버튼들이 한세트로 되어 상호 배제적(라디오)
		{
			mBtnList.get(0).setSelected(true);
		}
	}

    private void initTextResource(int nArrayID)
    {
    	// Typed-array entry i labels button i. Passing -1 leaves the texts as the layout defines
    	// them.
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

		if(v.getId() == R.id.button_01) {
			nCommand = 1;
		} else if (v.getId() == R.id.button_02) {
			nCommand = 2;
		}

		// In radio mode, tapping the already selected half sends nothing. In toggle mode, tapping
		// button_02 while it is selected clears it and sends arg1 2 with arg2 0. In the remaining
		// mode the message always carries arg2 0, because the selection was cleared first.
		if(m_bRadio == true) {
			if(v.isSelected() == false) {
				clearSelection();
				v.setSelected(true);

				onSendMessage(nCommand);
			}
		} else if(m_bTobble == true) {
			if(v.isSelected() == true)
				v.setSelected(false);
			else
				v.setSelected(true);

			onSendMessage(nCommand);
		} else {
			clearSelection();
			onSendMessage(nCommand);
		}
	}

	public void setSelection(int nSelection) {
		if(mBtnList != null) {
			if(m_bRadio == true)
				clearSelection();

			// Indexes 0 and 1 are accepted. In radio mode, any other value leaves both halves
			// unselected.
			if(nSelection >= 0 && nSelection < m_nButtonCount)
				mBtnList.get(nSelection).setSelected(true);
		}
	}

	public void setVisibility(int nIndex, int nMode) {
		mBtnList.get(nIndex).setVisibility(nMode);
	}

	public boolean isSelected(int nIndex) {
		boolean bResult = false;

		// Only the upper bound is checked here. Indexes at or above m_nButtonCount return false.
		if(nIndex < m_nButtonCount)
			bResult = mBtnList.get(nIndex).isSelected();

		return bResult;
	}

	public int getSelection() // 0~1
	{
		int nResult = -1;

		for(int i=0; i<m_nButtonCount; i++) {
			if(mBtnList.get(i).isSelected()) {
				nResult = i;
				break;
			}
		}
		return nResult;
	}

	public void clearSelection() {
		for(int i=0; i<m_nButtonCount; i++)	{
			mBtnList.get(i).setSelected(false);
		}
	}

	public void clearSelection(int index) {
			mBtnList.get(index).setSelected(false);
	}

	public void setAllEnable(boolean bEnable) {
		for(int i=0; i<m_nButtonCount; i++) {
			mBtnList.get(i).setEnabled(bEnable);
		}
	}

    public void addHandler(Handler handler) {
        mHandler = handler;
    }

	public void onSendMessage(int what) {
		if(mHandler != null) {
			Message msg = Message.obtain();
	        msg.what = 0;
	        msg.arg1 = what;

	        // The list is 0-based, so command 1 reads the state of index 0.
	        if(isSelected(what-1) == true) {
	        	msg.arg2 = 1;
	        } else {
	        	msg.arg2 = 0;
	        }
	        mHandler.sendMessage(msg);
	    }
	}

	@Override
	public void onLocaleChanged() {
		if(mButtonTextArrayId != 0) {
			initTextResource(mButtonTextArrayId);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		switch( keyCode )
		{
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// The right-arrow press is consumed until its up event, which keeps focus on the
			// right-hand button.
			if( event.getAction() != KeyEvent.ACTION_UP )
			{
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public void setEnabled(boolean bEnabled)
	{
		// The child buttons are updated before the container, so each half shows the enabled state
		// itself, not just the parent layout.
		setAllEnable(bEnabled);
		super.setEnabled(bEnabled);
	}

	public void setSeletedDisable(int nIndex, Context context)
	{
		// The background goes on the button opposite nIndex. An nIndex of 1 restyles button 0 with
		// the left-side drawable, an nIndex of 0 restyles button 1 with the right-side drawable,
		// and any other index changes nothing.
		switch(nIndex) {
		case 1:
			mBtnList.get(nIndex == 1 ? 0 : 1).setBackgroundResource(R.drawable.btn_toggle_left_selected_disabled);
			break;
		case 0:
			mBtnList.get(nIndex == 1 ? 0 : 1).setBackgroundResource(R.drawable.btn_toggle_right_selected_disabled);
			break;
		}
	}
}
