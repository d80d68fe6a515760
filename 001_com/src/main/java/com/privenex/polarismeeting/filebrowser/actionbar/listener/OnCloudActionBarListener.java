/*
 * Callbacks for the back, more, cloud refresh and new-folder buttons of a cloud browser action
 * bar.
 */
package com.privenex.polarismeeting.filebrowser.actionbar.listener;

import android.view.View;

public interface OnCloudActionBarListener
{
	public void onBackClick();
	public void onMoreClick(View a_oSelectView);
	public void onCloudRefreshClick();
	public void onNewFolderClick();
}
