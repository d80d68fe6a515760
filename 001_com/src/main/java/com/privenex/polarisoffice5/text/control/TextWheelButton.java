/*
 * Wheel button for choosing the text font size on the preferences screen. Tapping an item opens a
 * number-input popup limited to 1 to 20. Scrolling updates the enabled state of the decrement and
 * increment buttons and reports the new value to the PreferencesActivity, either as a preset index
 * or as a raw position.
 */
package com.privenex.polarisoffice5.text.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.text.main.PreferencesActivity;

public class TextWheelButton extends WheelButton
{
	/**
	 * Assigned only by the two-argument constructor, whose cast requires the context to be a
	 * PreferencesActivity. onItemScroll calls into it.
	 */
	private PreferencesActivity m_Context;
	
	public TextWheelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		m_Context = (PreferencesActivity) context;
	}

	public TextWheelButton(Context context) {
		super(context);
	}

	@Override
	public void onItemSelect(int position) 
	{
		// The popup starts from the current value and is limited to 1 to 20. The confirmed float
		// is cut to an int before setData.
		CommonNumberInputPopupWindow.createInputNumberPopupWindow( (Activity) getContext())
	    	.setDefaultValue(getIntData())
	    	.setMin(1)
	    	.setMax(20)
	    	.setTitle(R.string.dm_font_size)
	    	.setPopupType(1)
	    	.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() 
		{
	    		@Override
			    public void onConfirmed(float nValue) {
				setData((int)nValue, false);
	    		}	    		
	    	}).show();		
	}
	
	/**
	 * Decrement is disabled at index 0 and increment at the gallery's last index. In between, both
	 * are enabled.
	 */
	private void btnEnableCheck(int position)
	{
		if(position == 0)
		{
			mDecButton.setEnabled(false);
			mInsButton.setEnabled(true);
		}
		else if(position == mGallery.getMaxDataIndex())
		{
			mDecButton.setEnabled(true);
			mInsButton.setEnabled(false);
		}
		else
		{
			if(!mDecButton.isEnabled())
				mDecButton.setEnabled(true);
			
			if(!mInsButton.isEnabled())
				mInsButton.setEnabled(true);
		}
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Lets the shared number-input popup react to the configuration change as well.
		CommonNumberInputPopupWindow.configurationChanged();
	}
	
	@Override
	public void onItemScroll(int position)
	{
		btnEnableCheck(position);
		
		// Position is zero-based, so position+1 is the font size. The preset sizes 8, 9, 10, 12,
		// 14, 16 and 20 map to indices 0 to 6; for example, position 11 gives size 12 and index 3.
		// Any other size passes -99 together with the raw position.
		if( position+1 == 8
			|| position+1 == 9
			|| position+1 == 10
			|| position+1 == 12
			|| position+1 == 14
			|| position+1 == 16
			|| position+1 == 20)
		{
			switch (position+1)
			{
				case 8:
					m_Context.setFontSizeSelected(0);
					break;
				case 9:
					m_Context.setFontSizeSelected(1);
					break;
				case 10:
					m_Context.setFontSizeSelected(2);
					break;
				case 12:
					m_Context.setFontSizeSelected(3);
					break;
				case 14:
					m_Context.setFontSizeSelected(4);
					break;
				case 16:
					m_Context.setFontSizeSelected(5);
					break;
				case 20:
					m_Context.setFontSizeSelected(6);
					break;
			}
		}
		else
		{
			m_Context.setFontSizeSelected(-99);
			m_Context.setFontSizeAtWheelButton(position);
		}
	}
}
