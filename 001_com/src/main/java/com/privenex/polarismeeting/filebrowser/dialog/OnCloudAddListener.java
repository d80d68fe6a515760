/*
 * Callbacks that report whether a cloud add succeeded, with its path.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

public interface OnCloudAddListener {
	public void OnCloudAddSuccess( String szFilePath);
	public void OnCloudAddFail();
}
