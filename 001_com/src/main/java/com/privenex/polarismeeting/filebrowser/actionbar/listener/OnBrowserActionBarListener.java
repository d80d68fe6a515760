/*
 * Callbacks that a file browser action bar or search result view raises for list-type changes,
 * back, more, cloud refresh, new folder, opening search and search result clicks.
 */
package com.privenex.polarismeeting.filebrowser.actionbar.listener;

import android.view.View;

import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserLocalActionBar;

public interface OnBrowserActionBarListener
{
	public void onListTypeChange( FileBrowserLocalActionBar.FILE_BROWSER_TYPE a_eType );
	public void onMoreClick(View a_oSelectView);
	public void onBackClick();
	public void onCloudRefreshClick();
	public void onNewFolderClick();
	public void onOpenSearchView();
	public void onSearchFileClick( String a_szPath );
	public void onSearchMoveClick( String a_szPath );
}
