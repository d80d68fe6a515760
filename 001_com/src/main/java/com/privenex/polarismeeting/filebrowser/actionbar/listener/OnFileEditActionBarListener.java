/*
 * Single callback for the select-all control of a file edit action bar.
 */
package com.privenex.polarismeeting.filebrowser.actionbar.listener;

public interface OnFileEditActionBarListener
{
	public void onFileAllCheckClick();
}
