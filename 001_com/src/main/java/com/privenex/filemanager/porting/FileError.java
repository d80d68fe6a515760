/*
 * Maps the file manager's negative error codes to localized messages read from string resources.
 * Any code not listed, including zero or a positive value, gets the generic unknown-error text.
 */
package com.privenex.filemanager.porting;

import android.content.Context;

import com.privenex.filemanager.define.FMDefine;
import com.privenex.orangepolarismeeting.mobile.R;

public class FileError {
	
	static public String getErrorMessage(Context context, int errorCode)
	{		
		String errorMessage = "";
		switch(errorCode)
		{
		case  -3:
			errorMessage = context.getResources().getString(R.string.fm_err_already_exist);
			break;
		case  -2:	
			errorMessage = context.getResources().getString(R.string.fm_err_same_folder);
			break;
		case  -4:	
			errorMessage = context.getResources().getString(R.string.fm_err_src_removed);
			break;
		case  -5:	
			errorMessage = context.getResources().getString(R.string.fm_err_src_not_defined);
			break;
		case  -7:	
			errorMessage = context.getResources().getString(R.string.fm_err_canceled_by_user);
			break;
		case -9:	
			errorMessage = context.getResources().getString(R.string.fm_err_invalid_filename);
			break;
		case  -10:	
			errorMessage = context.getResources().getString(R.string.fm_err_invalid_filelength);
			// The resource is a format string, and the maximum file name length fills its
			// placeholder so the message states the limit.
			errorMessage = String.format(errorMessage, FMDefine.MAX_FILENAME_LENGTH);
			break;
		case -11:
			errorMessage = context.getResources().getString(R.string.fm_err_recursive_folder);
			break;
		case -12:
			errorMessage = context.getResources().getString(R.string.fm_err_webstorage_busy);
			break;
		case -14:
			errorMessage = context.getResources().getString(R.string.fm_err_delete_hidden_file);
			break;
		case -15:
			errorMessage = context.getResources().getString(R.string.fm_err_move_hidden_file);
			break;
		case -32:	
			// Code -32 reuses a string from the invite screen about characters that cannot be
			// used.
			errorMessage = context.getResources().getString(R.string.viewer_invite_add_friend_can_not_use_character);			
			break;
		case -29:	
			errorMessage = context.getResources().getString(R.string.fm_err_insufficient_memory);
			break;
			
		default:
			errorMessage = context.getResources().getString(R.string.fm_err_unknown);
			break;
		}
		
		return errorMessage;
	}	
}
