/*
 * Callback that receives one CloudServiceListItem when a cloud entry is selected.
 */
package com.privenex.polarismeeting.filebrowser.dialog.listener;

import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

public interface OnSelectCloudListener {
	public void onSelectCloud(CloudServiceListItem item);
}
