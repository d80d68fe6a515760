package com.privenex.filemanager.file;

import java.io.File;
import java.io.Serializable;

/**
 * <파일 리스트 아이템>
 * One entry of a file list: a local file or folder (type 1) or a web storage entry (type 2).
 * name holds the name without its extension, ext the extension without the dot (folders keep the
 * whole name in name and an empty ext). For web entries webExt is the format a web document is
 * exported as, and fileId/parentFileId are the storage's ids.
 */
public class FileListItem implements Serializable
{
	private static final long serialVersionUID = 4385309861713950402L;

	public int type = 1;
	public boolean isFolder = false;
	public String path = "";
	public String name = "";
	public String ext = "";
	public String webExt = "";
	public long size = 0;
	public long updateTime = 0;
	public long accessTime = 0;

	public boolean isSelect = false;
	public boolean isSDCard = false;
	public boolean isFavorite = false;
	public boolean isSyncFolder = false;
	public int recentPkey = 0;

	public int serviceType = -1;
	public String accountId = "";
	public String fileId = "";
	public String parentFileId = "";
	public String contentSrc = "";

	/** name + "." + ext, or name alone for a folder or a name without extension. */
	public String getFullFileName()
	{
		// A null or empty ext gives the name alone, so no trailing dot appears.
		if (isFolder || ext == null || ext.length() == 0)
			return name;
		return name + "." + ext;
	}

	/** The folder that holds this entry (path), never ending in "/" except for the root. */
	public String getPath()
	{
		return path;
	}

	/** path + "/" + full name; at the root ("/" or "") this is "/" + full name. */
	public String getAbsolutePath()
	{
		String strPath = path == null ? "" : path;
		// path "/" or "" with "a.txt" gives "/a.txt"; "/sdcard" gives "/sdcard/a.txt".
		if (strPath.endsWith("/"))
			return strPath + getFullFileName();
		return strPath + "/" + getFullFileName();
	}

	/**
	 * The path the storage knows the entry under: for a web document exported to another format
	 * the storage name (name) keeps its own extension, while the list shows the export one (ext).
	 */
	public String getRealPath()
	{
		String strPath = path == null ? "" : path;
		String strName = name;
		// An exported web document keeps its whole storage name in name, so ext is not appended.
		// Example: name "Plan", webExt "docx": real path "/x/Plan", absolute path "/x/Plan.docx".
		if (!isFolder && ext != null && ext.length() != 0 && (webExt == null || webExt.length() == 0))
			strName = name + "." + ext;
		if (strPath.endsWith("/"))
			return strPath + strName;
		return strPath + "/" + strName;
	}

	/** Splits a full file name into name and ext at the last dot. */
	public void setName(String strFullName)
	{
		if (strFullName == null)
			strFullName = "";
		int nDot = strFullName.lastIndexOf('.');
		// isFolder must be set before this call. ".profile" (dot at 0) and "a." (trailing dot)
		// stay whole with empty ext; "a.b.c" gives name "a.b", ext "c".
		if (isFolder || nDot <= 0 || nDot == strFullName.length() - 1)
		{
			name = strFullName;
			ext = "";
		}
		else
		{
			name = strFullName.substring(0, nDot);
			ext = strFullName.substring(nDot + 1);
		}
	}

	/**
	 * Sets a web file's name. A document the storage keeps in its own format (exportFormat given)
	 * shows under the export extension: name keeps the whole storage name, ext and webExt become
	 * the export format's extension.
	 */
	public void setWebName(String strName, String exportFormat)
	{
		if (exportFormat == null || exportFormat.length() == 0)
		{
			setName(strName);
			webExt = "";
			return;
		}
		name = strName;
		// Takes the text after the last dot, so "x.docx" gives "docx"; a value with no dot is used
		// whole.
		ext = exportFormat.substring(exportFormat.lastIndexOf('.') + 1);
		webExt = ext;
	}

	/** Whether the file manager can open this entry: folders, or files of a document extension. */
	public boolean isSupported()
	{
		if (isFolder)
			return true;
		// webExt takes precedence over ext when set.
		String strExt = (webExt != null && webExt.length() != 0) ? webExt : ext;
		return FileListFilter.isSupportedExt(strExt);
	}

	public boolean exists()
	{
		// Web entries (type 2) always report false without touching the disk.
		return type == 1 && new File(getAbsolutePath()).exists();
	}

	/**
	 * Field-by-field copy, so a new field must be added here as well.
	 */
	public FileListItem cloneItem()
	{
		FileListItem item = new FileListItem();
		item.type = type;
		item.isFolder = isFolder;
		item.path = path;
		item.name = name;
		item.ext = ext;
		item.webExt = webExt;
		item.size = size;
		item.updateTime = updateTime;
		item.accessTime = accessTime;
		item.isSelect = isSelect;
		item.isSDCard = isSDCard;
		item.isFavorite = isFavorite;
		item.isSyncFolder = isSyncFolder;
		item.recentPkey = recentPkey;
		item.serviceType = serviceType;
		item.accountId = accountId;
		item.fileId = fileId;
		item.parentFileId = parentFileId;
		item.contentSrc = contentSrc;
		return item;
	}
}
