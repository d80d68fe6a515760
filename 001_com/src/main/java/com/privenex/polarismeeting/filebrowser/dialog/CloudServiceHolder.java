package com.privenex.polarismeeting.filebrowser.dialog;

/**
 * Pairs two int values for a cloud service entry: a name and an icon.
 */
public class CloudServiceHolder {

	public int cloudName;
	public int cloudIcon;
	
	public CloudServiceHolder(int name, int icon) {
		this.cloudName = name;
		this.cloudIcon = icon;
	}
}
