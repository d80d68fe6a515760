package com.privenex.polarismeeting.filebrowser.dialog.listener;

import android.view.View;

import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserLocalActionBar;
import com.privenex.polarismeeting.filebrowser.actionbar.listener.OnBrowserActionBarListener;

/**
 * Action bar callbacks for the file browser shown as a dialog; it redeclares each inherited method
 * to document it.
 */
public interface OnFileBrowserDialogActionbarListener extends OnBrowserActionBarListener {
	
	/** 뒤로 가기 */
	@Override
	public void onBackClick();
	
	/** FileBrowserNew Folder 버튼 클릭 */
	@Override
	public void onNewFolderClick();
	
	/** FileBrowser More 버튼 클릭 */
	@Override
	public void onMoreClick(View button);
	
	/** FileBrowserList Grid/List 버튼 클릭 */
	@Override
	public void onListTypeChange(FileBrowserLocalActionBar.FILE_BROWSER_TYPE type);
	
	/** 검색 화면 open */
	@Override
	public void onOpenSearchView();

}
