/*
 * Callbacks that report whether a cloud removal succeeded, with its path.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

public interface OnCloudRemoveListener {
	public void OnCloudRemoveSuccess( String szFilePath);
	public void OnCloudRemoveFail();
}
