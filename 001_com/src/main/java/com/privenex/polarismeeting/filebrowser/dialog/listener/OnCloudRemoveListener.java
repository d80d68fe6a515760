/*
 * Callback pair that reports how a cloud removal ended; success carries a string id.
 */
package com.privenex.polarismeeting.filebrowser.dialog.listener;

public interface OnCloudRemoveListener {
	public void OnCloudRemoveSuccess(String id);
	public void OnCloudRemoveFail();
}
