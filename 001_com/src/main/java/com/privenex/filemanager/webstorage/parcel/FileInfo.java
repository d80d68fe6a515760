package com.privenex.filemanager.webstorage.parcel;

/**
 * <Web Storage 파일 정보>
 * One entry of a web storage listing as the storage service reports it. The same class is
 * compiled into the main app and into each storage service app (002_sugarsync adds this folder's
 * FileInfo*.java to its build), so both sides unmarshal the same parcel.
 */
public class FileInfo
{
	public String id;					/* storage side id (SugarSync: the ref url) */
	public String name;					/* name with extension */
	public String parentPath;			/* path of the parent folder, "/" for the root */
	public boolean isFolder;
	public long size;
	public long updateTime;				/* ms since the epoch */
	public String contentSrc;			/* download source where the service gives one */
	public String exportFormat;			/* extension a web document is exported as, "" if none */

	/**
	 * Strings start as "" rather than null, so a FileInfo that is never filled in still parcels
	 * and reads back with empty fields instead of nulls.
	 */
	public FileInfo()
	{
		id = "";
		name = "";
		parentPath = "";
		isFolder = false;
		size = 0;
		updateTime = 0;
		contentSrc = "";
		exportFormat = "";
	}
}
