/*
 * Row that leads to the parent folder; uplink and path both hold the parent path.
 */
package com.privenex.polarismeeting.filemanager;

@SuppressWarnings("serial")
public class UpLinkHolder extends BaseFileHolder {
	
	public String uplink;
	
	public UpLinkHolder( String upPath ) {
		
		uplink = upPath;
		path = upPath;
	}
}
