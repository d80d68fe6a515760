package com.privenex.filemanager.file;

import java.util.ArrayList;

/**
 * <선택된 파일 리스트>
 * The items a file operation works on, with the operation mode (0 none/download/upload, 1 copy,
 * 2 move) and the web account the items belong to.
 */
public class FileSelectedList
{
	private final ArrayList<FileListItem> m_oList = new ArrayList<FileListItem>();
	private int m_nMode = 0;
	private String m_strUserId = "";
	private String m_strPassword = "";

	public void add(FileListItem item)
	{
		m_oList.add(item);
	}

	/** Adds the local file or folder at strPath. */
	public void add(String strPath)
	{
		java.io.File f = new java.io.File(strPath);
		FileListItem item = new FileListItem();
		item.type = 1;
		item.isFolder = f.isDirectory();
		// getParent() is null for the root or a bare relative name; "/" is used then.
		item.path = f.getParent() == null ? "/" : f.getParent();
		// isFolder is set first so setName keeps a folder's whole name.
		item.setName(f.getName());
		// For a folder this is not the size of its contents.
		item.size = f.length();
		item.updateTime = f.lastModified();
		m_oList.add(item);
	}

	public FileListItem get(int index)
	{
		return m_oList.get(index);
	}

	public boolean remove(FileListItem item)
	{
		return m_oList.remove(item);
	}

	public int size()
	{
		return m_oList.size();
	}

	public void clear()
	{
		m_oList.clear();
		// The mode goes back to 0, but user id and password are kept.
		m_nMode = 0;
	}

	public int getMode()
	{
		return m_nMode;
	}

	public void setMode(int nMode)
	{
		m_nMode = nMode;
	}

	/** 1 when every item is local, 2 when every item is on web storage, 3 when mixed, 0 when empty. */
	public int getType()
	{
		int nType = 0;
		for (FileListItem item : m_oList)
		{
			// serviceType -1 counts as local; any other value counts as web storage.
			int t = item.serviceType == -1 ? 1 : 2;
			if (nType == 0)
				nType = t;
			else if (nType != t)
				return 3;
		}
		return nType;
	}

	public void setUserInfo(String strUserId, String strPassword)
	{
		m_strUserId = strUserId;
		m_strPassword = strPassword;
	}

	public String getUserId()
	{
		return m_strUserId;
	}

	public String getPassword()
	{
		return m_strPassword;
	}
}
