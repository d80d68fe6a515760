/*
 * Callback that receives a path to move to from a search.
 */
package com.privenex.polarismeeting.filebrowser.dialog.listener;

public interface OnSearchMoveListener {
	
	public void onSearchMove( String path );
}
