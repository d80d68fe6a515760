/*
 * Turns web storage error codes into user-facing strings and into a compact set of negative codes.
 * getErrorDefineCode maps a WSMessage.Response HTTP-style code (6001 and up) to a value from -18
 * to -30. getErrorMessage accepts either form, so 6004 and -21 both resolve to the same
 * path-not-found string. Codes with no case, such as _415_UNSUPPORTED_MEDIA_TYPE, fall to the
 * default branch in both methods.
 */
package com.privenex.filemanager.webstorage.define;

import android.content.Context;

import com.privenex.filemanager.webstorage.parcel.WSMessage;
import com.privenex.orangepolarismeeting.mobile.R;

public class WSError {
	/**
	 * Looks up a localized string through the context's resources, so context must not be null.
	 * Each negative code shares a branch with its Response counterpart, while -16 and -31 have no
	 * Response counterpart. Any unlisted value, including the -1 that getErrorDefineCode returns,
	 * yields the network failure message.
	 */
	public static String getErrorMessage(Context context, int errorNumber) {
		String	ret	= null;
		
		switch(errorNumber) {						
				// Http Error
				case -18:
				// Negative codes and Response constants can share one switch only while no
				// Response constant equals one of these negative values; a duplicate would be a
				// compile error.
				case WSMessage.Response._400_BAD_REQUEST:
					ret = context.getResources().getString(R.string.cm_err_bad_request);			
					break;
					
				case -19:
				case WSMessage.Response._401_UNAUTHORIZED:
					ret = context.getResources().getString(R.string.cm_err_account_unauthorized);
					break;
					
				case -20:
				case WSMessage.Response._403_FORBIDDEN:
					ret = context.getResources().getString(R.string.cm_err_forbidden);
					break;
					
				case -21:
				case WSMessage.Response._404_NOT_FOUND:
					ret = context.getResources().getString(R.string.cm_err_path_not_found);
					break;
					
				case -22:
				case WSMessage.Response._405_METHOD_NOT_ALLOWED:
					ret = context.getResources().getString(R.string.cm_err_method_not_allowed);
					break;
				
				case -23:
				case WSMessage.Response._409_CONFLICT:
					ret = context.getResources().getString(R.string.cm_err_conflict);
					break;
					
				case -24:
				case WSMessage.Response._411_LENGTH_REQUIRED:	
					ret = context.getResources().getString(R.string.cm_err_length_require);
					break;
					
				case -25:
				case WSMessage.Response._412_PRECONDITION_FAILED:
					ret = context.getResources().getString(R.string.cm_err_precondition);;
					break;
					
				case -26:
				case WSMessage.Response._500_INTERNAL_SERVER_ERROR:
					ret = context.getResources().getString(R.string.cm_err_server_error);
					break;
					
				case -27:
				case WSMessage.Response._502_BAD_GATEWAY:
					ret = context.getResources().getString(R.string.cm_err_bad_gateway);
					break;
					
				case -28:
				case WSMessage.Response._503_SERVICE_UNAVAILABLE:
					ret = context.getResources().getString(R.string.cm_err_service_available);
					break;
					
				case -29:
				case WSMessage.Response._507_INSUFFICIENT_STORAGE:
					ret = context.getResources().getString(R.string.cm_err_insufficient_storage);
					break;
					
				case -16:
					ret = context.getResources().getString(R.string.fm_err_folder_not_empty);
					break;
					
				case -31:					
					ret = context.getResources().getString(R.string.cm_err_invalid_account);	
					break;
					
				case -30:
				case WSMessage.Response.ACCESS_REFUSED:
					ret = context.getResources().getString(R.string.cm_err_access_refused);
					break;
					
				default:
					ret = context.getResources().getString(R.string.cm_err_network_fail);
					break;
		}
		
		return ret;
	}
	
	/**
	 * Works as the reverse of getErrorMessage for Response codes only. For example, 6002
	 * (_401_UNAUTHORIZED) becomes -19, and getErrorMessage(-19) gives the unauthorized string.
	 * ERROR (6000), _415 and _423 return -1.
	 */
	public static int getErrorDefineCode(Context context, int errorNumber) {
		int ret;
		
		switch(errorNumber) {						
				// Http Error
				case WSMessage.Response._400_BAD_REQUEST:
					ret = -18;			
					break;
					
				case WSMessage.Response._401_UNAUTHORIZED:
					ret = -19;
					break;
					
				case WSMessage.Response._403_FORBIDDEN:				
					ret = -20;
					break;
					
				case WSMessage.Response._404_NOT_FOUND:
					ret = -21;
					break;
					
				case WSMessage.Response._405_METHOD_NOT_ALLOWED:
					ret = -22;
					break;
				
				case WSMessage.Response._409_CONFLICT:
					ret = -23;
					break;
					
				case WSMessage.Response._411_LENGTH_REQUIRED:	
					ret = -24;
					break;
					
				case WSMessage.Response._412_PRECONDITION_FAILED:
					ret = -25;
					break;
					
				case WSMessage.Response._500_INTERNAL_SERVER_ERROR:
					ret = -26;
					break;
					
				case WSMessage.Response._502_BAD_GATEWAY:
					ret = -27;
					break;
					
				case WSMessage.Response._503_SERVICE_UNAVAILABLE:
					ret = -28;
					break;
					
				case WSMessage.Response._507_INSUFFICIENT_STORAGE:
					ret = -29;
					break;

				case WSMessage.Response.ACCESS_REFUSED:
					ret = -30;
					break;
					
				default:
					ret = -1;
					break;
		}
		
		return ret;
	}
}
