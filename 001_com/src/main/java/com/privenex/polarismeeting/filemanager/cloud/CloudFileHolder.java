/*
 * Mutable record for one cloud row; the adapters use contentFile as its id, treat contentType
 * "folder" as a folder, and set isCheck and readonly.
 */
package com.privenex.polarismeeting.filemanager.cloud;

public class CloudFileHolder {
	public String contentDate;
	public String contentSrc;
	public String contentName;
	public String contentSize;
	public String contentFile;
	public String contentType;
	public int contentServicetype;
	public String contentAccountId;
	public String cloudParentFolderId;
	public String cloudPath;
	public String cloudName;
	public boolean isCheck;
	public boolean readonly;
}
