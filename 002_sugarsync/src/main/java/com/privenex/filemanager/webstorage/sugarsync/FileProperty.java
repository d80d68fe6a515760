package com.privenex.filemanager.webstorage.sugarsync;

/**
 * <GET_PROPERTY 요청의 결과>
 * Totals of a folder scan: sub-folders and files below it and their summed size. The main app
 * reads them as int, int, long and int extras.
 */
public class FileProperty
{
	public int folderCount;
	public int fileCount;
	/**
	 * A long, so a summed size past the int range still fits; the counts stay int.
	 */
	public long size;
	public int entryNo;

	public FileProperty()
	{
		folderCount = 0;
		fileCount = 0;
		size = 0;
		entryNo = 0;
	}
}
