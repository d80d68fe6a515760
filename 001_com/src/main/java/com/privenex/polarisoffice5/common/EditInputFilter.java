/*
 * Supplies a one-element InputFilter array that caps an EditText's length at m_nMaxLength, which
 * defaults to FMDefine.MAX_FILENAME_LENGTH. The filter reads the field on every edit, so a later
 * setMaxLength takes effect immediately. Input that would pass the cap is cut short and a toast
 * reports the limit.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.privenex.filemanager.define.FMDefine;
import com.privenex.orangepolarismeeting.mobile.R;

public class EditInputFilter {

	private InputFilter[] filters = new InputFilter[1];
	private Context context = null;
	private Toast m_ToastMsg = null;
	private int m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
	
	public EditInputFilter( Context aContext ) {
		context = aContext;
		
		filters[0] = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				
				// Room left after the replaced range. For example, with a limit of 10, text of
				// length 8 and 2 characters being replaced, nRest is 4, so a 6-character paste
				// keeps its first 4.
				int nRest = m_nMaxLength - ( dest.length() - ( dend - dstart ) );
				if( nRest >= 0 && source.length() > nRest ) {
					onToastMessage();
					return source.subSequence( 0, nRest );
				}
				
				// Null tells the framework to accept the source unchanged, including when nRest is
				// negative.
				return null;
			}
		};
		
	}
	
	public InputFilter[] getFilters() {
		return filters;
	}
	
	public void setMaxLength( int aMaxLength ) {
		m_nMaxLength = aMaxLength;
	}
	
	private void onToastMessage() {
		String sMessage = context.getResources().getString( R.string.dm_edittext_maxlength );
		String sErrMsg = String.format( sMessage, m_nMaxLength );
		
		// Reuses one Toast and only replaces its text, so repeated overflows update the same
		// toast.
		if( m_ToastMsg == null ) {
			m_ToastMsg = Toast.makeText( context, sErrMsg, Toast.LENGTH_SHORT );
		} else {
			m_ToastMsg.setText( sErrMsg );
		}
		
		m_ToastMsg.show();
	}
	
}
