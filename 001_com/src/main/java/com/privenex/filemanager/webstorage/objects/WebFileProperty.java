/*
 * Mutable holder for folder count, file count, total size and entry number; the constructor starts
 * all four at zero.
 */
package com.privenex.filemanager.webstorage.objects;

/**
 * <Web Storage을 위한 파일 property>
 */
public class WebFileProperty {
	
	public int folderCount;
	public int fileCount;
	public long size;
	public int entryNo;
	
	public WebFileProperty()
	{
		folderCount = 0;
		fileCount = 0;
		size = 0;
		entryNo = 0;
	}
}
