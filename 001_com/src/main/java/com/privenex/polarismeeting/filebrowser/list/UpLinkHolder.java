/*
 * A BaseFileHolder that stores one string as both its uplink field and its inherited path.
 */
package com.privenex.polarismeeting.filebrowser.list;

import com.privenex.polarismeeting.filemanager.BaseFileHolder;

public class UpLinkHolder extends BaseFileHolder {
	public String uplink;
	
	public UpLinkHolder(String uplink) {
		this.uplink = uplink;
		this.path = uplink;
	}
}
