/*
 * Callback that receives one CloudServiceListItem when a cloud entry is added.
 */
package com.privenex.polarismeeting.filebrowser.dialog.listener;

import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

public interface OnAddCloudListener {
	public void onAddCloud(CloudServiceListItem item);
}
