/*
 * Carries one file item's attributes: local or cloud origin, export target, flags, size, date and
 * raw bytes. setPath and setName each derive the other field, so whichever runs last decides both.
 * It inherits a static slot from BaseListElement: one instance can be handed over with
 * setTransferData, and getTransferData returns it once and then clears it.
 */
package com.privenex.polarismeeting.meeting.xml.holder.element;

import com.privenex.polarismeeting.common.util.G;

import java.io.File;

/**
 * @brief FileInfoListElement.java - List Element 데이터 항목에서
 * 
 * FILE 아이템 데이터 담는 그릇. XML Message 에서 FILE 태그 아이템
 *
 */
public class FileInfoListElement extends BaseListElement {
	
	private boolean isExportcloud;
	private String exportCloudName;
	private int servieceType;
	private String exportCloudId;
	private String exportPath;
	private String path;
	private String name;
	private String id;
	private boolean onAir;
	private boolean convertPDF;
	private boolean isCloud;
	private boolean encryption;
	private String cloudName;
	private boolean new_add;
	private long size;
	private String date;
	/**
	 * Stored and returned as the same array reference, so callers share the bytes.
	 */
	private byte[] data;
	private String accountId;
	private String contentSrc;
	
	public String username;
	public String privateKey;		// share encrypt key
	
	public void setExportCloud(boolean flag) { isExportcloud = flag; }
	public void setExportCloudName(String name) { exportCloudName = name; }
	public void setExportCloudId(String id) { exportCloudId = id; }
	public void setExportPath(String path) { exportPath = path; }
	/**
	 * Name is the text after the last '/'. "/a/b/doc.pdf" gives "doc.pdf". A path without '/'
	 * gives lastIndexOf -1, so substring(0) keeps the whole string. A null path throws.
	 */
	public void setPath(String path) {
		this.path = path;
		this.name = path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * Replaces any path set before; "doc.pdf" gives the value of G.getLivePTFolder(), then
	 * "conference", then "doc.pdf", joined with File.separator.
	 */
	public void setName(String name) {
		this.name = name;
		path = G.getLivePTFolder() + File.separator + "conference" + File.separator + 
			name; 
	}
	
	public void setId(String id) { this.id = id; } 
	public void setData(byte[] bytes) { data = bytes; }
	public void setSize(long size) { this.size = size; }
	public void setDate(String date) { this.date = date; }
	public void setOnAir(boolean flag) { onAir = flag; }
	public void setNewAdd(boolean flag) { new_add = flag; }
	public void setEncryption(boolean flag) { encryption = flag; }
	public void setCloud(boolean flag) { isCloud = flag; } 
	public void setCloudName(String name) { cloudName = name; } 
	public void setConvertPDF(boolean flag) { convertPDF = flag; }
	public void setAccountId(String accountId) { this.accountId = accountId; }
	public void setContentSrc(String contentSrc) { this.contentSrc = contentSrc; }
	/**
	 * Stored in servieceType and read back through getServieType().
	 */
	public void setServiceType(int servieType) { this.servieceType = servieType; }
	
	public boolean isExportCloud() { return isExportcloud; }
	public String getExportCloudName() { return exportCloudName; }
	public String getExportCloudId() { return exportCloudId; }
	public String getExportPath() { return exportPath; }
	public String getPath() { return path; }
	public String getName() { return name; }
	public String getId() { return id; }
	public byte[] getData() { return data; }
	public long getSize() { return size; }
	public String getDate() { return date; }
	public boolean isOnAir() { return onAir; }
	public boolean isNewAdd() { return new_add; }
	public boolean isEncryption() { return encryption; }
	public boolean isCloudFile() { return isCloud; }
	public String getCloudName() { return cloudName; }
	/**
	 * Reports the flag set by setConvertPDF.
	 */
	public boolean isConverPDF() { return convertPDF; }
	
	public String getUsername() { return username; }
	public void setUsername(String name) { username = name; }
	public String getAccountId() { return accountId; }
	public String getContentSrc() { return contentSrc; }
	public int getServieType() { return servieceType; }
}
