/*
 * Plain record pairing a cloud entry's name with its file id, plus an optional path.
 */
package com.privenex.polarismeeting.filemanager.cloud;

public class CloudIndicateHolder {
	public String contentName;
	public String contentFile;
	public String path;

	public CloudIndicateHolder() {}

	public CloudIndicateHolder(String a_szName, String a_szFile) {
		contentName = a_szName;
		contentFile = a_szFile;
	}
}
