/*
 * Builds two input filters for a text field. One keeps only the digits 0 to 9 and the other caps
 * the text at a maximum length. Callers attach the array from getFilters to an editable view.
 * Whenever either filter changes what was typed, a shared toast shows the allowed maximum value.
 */
package com.privenex.office.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.privenex.office.baseframe.EvBaseE;
import com.privenex.orangepolarismeeting.mobile.R;

public class InputValueFilter implements EvBaseE.PopupDialogEventType {

	/**
	 * Slot 0 removes non-digits and slot 1 trims to the length limit. An editable applies them in
	 * array order, so the length check sees text that has already been stripped.
	 */
	private InputFilter[] filters = new InputFilter[2];
	private Context m_Context;
	/**
	 * Created once and then reused through setText, so repeated rejections update one toast
	 * instead of stacking new ones.
	 */
	private Toast m_ToastMsg = null;
	
	private int m_nMaxLength = 0;
	/**
	 * Used only as the number shown in the toast text; the filters never compare input against it.
	 */
	private int m_nMaxValue = 0;

	public InputValueFilter(Context a_context, int a_nMaxLangth, int a_nMaxValue) {
	 	m_Context = a_context;
	 	m_nMaxLength = a_nMaxLangth;
	 	m_nMaxValue = a_nMaxValue;

    	filters[0] = new InputFilter() {
    		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    			CharSequence filteredStringBuilder = new String();
    			
                // Returning null keeps the input as typed. For example, typing "1a2" rebuilds it
                // as "12", which differs from the source, so the toast shows and "12" is inserted
                // instead.
                if( (end - start) > 0) {
                    for(int nIdx = 0; nIdx < (end - start); nIdx++) {
	                    if( isValidChar(source.charAt(nIdx)) )
	                    {
	                    	filteredStringBuilder = filteredStringBuilder.toString() + source.charAt(nIdx);
	                    }
                    }
                   
                    if( !filteredStringBuilder.equals( source.toString() ) )
                    {
                    	onToastMessage();
                        return filteredStringBuilder;
                    }
                    else
                    {
                    	return null;
                    }
                }
                return null;
    		}
    	};
    	
    	filters[1] = new InputFilter() {
    		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    			CharSequence keepOriginal = null;  

    			// This is the room left once the replaced range is removed. With a maximum of 3, a
    			// two-character field and no selection, keep is 3 - (2 - 0) = 1, so pasting "45"
    			// shows the toast and inserts only "4".
    			int keep = m_nMaxLength - (dest.length() - (dend - dstart));

    			
    			// Input is let through unchanged when it fits, and also when keep is negative,
    			// which happens if the field already holds more than the limit.
    			if( keep < 0 ||  source.length() <= keep)
    			{
    				keepOriginal = null;
    			}
    			else
    			{
    				onToastMessage();
    				keepOriginal = source.subSequence(0, keep);
    			}
    			return keepOriginal;
                    
    		}
    	};
	}
        
	public InputFilter[] getFilters()
	{
		return filters;
	}

	private void onToastMessage()
	{
		String strText = String.format( m_Context.getString(R.string.dm_err_page_value) , m_nMaxValue );
		
		if( m_ToastMsg == null)
		{
			m_ToastMsg = Toast.makeText(m_Context.getApplicationContext(), strText, Toast.LENGTH_SHORT);
		}
		else
		{
			m_ToastMsg.setText(strText);
		}

		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}

	private boolean isValidChar(char a_Keychar)
	{
		return ( (a_Keychar >= '0') && (a_Keychar <= '9') );
	}
}
