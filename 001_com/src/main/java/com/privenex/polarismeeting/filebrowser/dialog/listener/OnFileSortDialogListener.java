/*
 * Callback that receives the chosen sort type and order as two strings.
 */
package com.privenex.polarismeeting.filebrowser.dialog.listener;

public interface OnFileSortDialogListener {
	
	public void onSortList( String type ,String order );
}
