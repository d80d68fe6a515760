/*
 * Builds two input filters for a nickname field, returned by getFilters. The first removes line
 * breaks and tabs. The second cuts what remains to m_nMaxLength. The limit is read at each edit,
 * so setMaxLength takes effect on the next input.
 */
package com.privenex.common.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.privenex.common.define.CMDefine;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Filters for a nickname field: a nickname is one line, so line breaks and tabs are dropped, and
 * the length is capped (CMDefine.MaxLength.NICKNAME unless setMaxLength says otherwise) with a
 * toast when input is cut.
 */
public class NickNameInputFilter {

	private InputFilter[] filters = new InputFilter[2];
	private Context context = null;
	private Toast m_ToastMsg = null;
	private int m_nMaxLength = CMDefine.MaxLength.NICKNAME;

	public NickNameInputFilter( Context aContext ) {
		context = aContext;

		filters[0] = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder kept = null;
				for( int i = start; i < end; i++ ) {
					char c = source.charAt( i );
					// The builder starts only at the first dropped character, holding the text
					// before it, so "ab\ncd" becomes "abcd"; input without such characters returns
					// null and keeps the source as typed.
					boolean bLineChar = ( c == '\n' || c == '\r' || c == '\t' );
					if( !bLineChar ) {
						if( kept != null )
							kept.append( c );
					} else if( kept == null ) {
						kept = new StringBuilder( source.subSequence( start, i ) );
					}
				}
				return kept == null ? null : kept.toString();
			}
		};

		filters[1] = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Room left after the selection is replaced: limit 20, 18 characters and a
				// 5-character paste leave 2, so 2 are kept and the toast names the limit.
				int nRest = m_nMaxLength - ( dest.length() - ( dend - dstart ) );
				if( nRest >= 0 && ( end - start ) > nRest ) {
					onToastMessage();
					return source.subSequence( start, start + nRest );
				}
				return null;
			}
		};
	}

	public InputFilter[] getFilters() {
		return filters;
	}

	/**
	 * Text already longer than the new limit stays; only later input is cut.
	 */
	public void setMaxLength( int aMaxLength ) {
		m_nMaxLength = aMaxLength;
	}

	private void onToastMessage() {
		String sErrMsg = String.format( context.getResources().getString( R.string.dm_edittext_maxlength ), m_nMaxLength );

		if( m_ToastMsg == null ) {
			m_ToastMsg = Toast.makeText( context, sErrMsg, Toast.LENGTH_SHORT );
		} else {
			m_ToastMsg.setText( sErrMsg );
		}
		m_ToastMsg.show();
	}
}
