/*
 * Pairs a cloud name string with a content file string; both are public and can be changed.
 */
package com.privenex.polarismeeting.filemanager.cloud;

public class CloudUploadHolder {

	public String cloudName;
	public String contentFile;
	public CloudUploadHolder(String cloud, String content){
		cloudName = cloud;
		contentFile = content;
	}
}
