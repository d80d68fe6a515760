/*
 * Builds two InputFilters for numeric sheet dialog fields. The first strips every non-digit, and
 * the second caps the total length according to the type given to the constructor; either one
 * shows a centered toast when it changes the input. Android applies filters in array order, so the
 * length cap only sees digits.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.privenex.office.baseframe.EvBaseE;
import com.privenex.orangepolarismeeting.mobile.R;

public class InputValueFilter implements EvBaseE.PopupDialogEventType
{
	private Context context;
	private InputFilter[]	filters = new InputFilter[2];
	private Toast	m_ToastMsg		= null;
	private int 	nErrMsgId		= 0;	
	private int 	nMaxLength		= 0;	

	public InputValueFilter( Context context, int type )
	{
		this.context = context;
		
		// Types 1 to 4 allow 2 characters, types 5 and 6 allow 4, and type 8 allows 3. Any other
		// type keeps length 0 and no message, so every typed character is cut without a toast.
		switch ( type )
		{
		case 1 :
		case 2 :
		case 3 :
		case 4 :
			{
				nErrMsgId 	= R.string.dm_decimal_places_error;
				nMaxLength	= 2;
			}
			break;

		case 5 :
			{
				nErrMsgId 	= R.string.dm_row_height_error;
				nMaxLength	= 4;
			}
			break;
			
		case 6 :
			{
				nErrMsgId 	= R.string.dm_column_width_error;
				nMaxLength	= 4;
			}
			break;
			
		case 8 :
			{
				nErrMsgId 	= R.string.dm_font_size_error_sheet;
				nMaxLength	= 3;
			}
			break;
		}
		
		filters[0] = new InputFilter()
		{			
		    public CharSequence  filter(CharSequence source, int start, int end,
		    							Spanned dest, int dstart, int dend)
		    {
		    	String str = new String();
		    	
		    	if(end - start > 0)
		    	{
			    	for(int nIdx = 0 ; nIdx < end -start ; nIdx++ )
			    	{			    		
			    		char ch =  source.charAt(nIdx) ;
			    		if( isValidChar( ch ) == true )
			    			str += source.charAt(nIdx);
			    	}
			    	
			    	if(!str.equals(source.toString() ) ) 
			    	{
			    		onToastMessage( nErrMsgId );
			    		return str;
			    	}
		    	}
			    // Returning null tells Android to accept the source unchanged.
			    return null; 
		    }
		};

		filters[1] = new InputFilter()
		{
		    public CharSequence  filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		    {
				CharSequence ch = null;
				
			    // Room left after replacing dest[dstart, dend). Example: with a limit of 4, dest
			    // "123" and the caret at the end, nRest = 4 - (3 - 0) = 1, so pasting "56" keeps
			    // "5" and shows the toast.
			    int nRest= nMaxLength - ( dest.length() - (dend - dstart) );

		        if( nRest < 0 )
		        	return ch;

		        if ( source.length() > nRest )
		        {
		        	onToastMessage( nErrMsgId );

		        	ch =  source.subSequence(0, nRest);
		        }
		        
		        return ch;
		    }
		};
		
	}
	
	public InputFilter[] getFilters()
	{
		return filters;
	}
	
	/**
	 * Reuses one Toast so repeated errors update the same message; nothing is shown when no
	 * message id was set.
	 */
	private void onToastMessage( int id )
	{
		if( nErrMsgId != 0 )
		{
			if(m_ToastMsg == null) 
			{
				m_ToastMsg = Toast.makeText(context, id, Toast.LENGTH_SHORT);
			}
			else 
			{
				m_ToastMsg.setText(id);
			}
			
		    m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		    m_ToastMsg.show();
		}
	}
	
	private boolean isValidChar(char ch)
	{
		// Accepts only ASCII '0' through '9'.
		if( ch < 0x30 || ch > 0x39 )
			return false;
		
		return true;
	}
}
