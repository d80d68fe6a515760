/*
 * A cloud file holder that also carries one link string, given at construction.
 */
package com.privenex.polarismeeting.filemanager.cloud;

public class CloudUpLinkHolder extends CloudFileHolder {

	public String uplink;
	public CloudUpLinkHolder(String link){
		super();
		this.uplink = link;
	}
}
