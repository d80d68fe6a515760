/*
 * Single callback raised when the add control is tapped, passing the action bar and the tapped
 * view.
 */
package com.privenex.polarismeeting.filebrowser.actionbar.listener;

import android.view.View;

import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserHomeActionBar;

public interface OnFileBrowserHomeActionBarListener 
{
	void onFileBrowserAddClick(FileBrowserHomeActionBar a_oActionBar,View a_oSelectView);
}
