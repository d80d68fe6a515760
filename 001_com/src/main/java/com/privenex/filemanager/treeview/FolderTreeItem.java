package com.privenex.filemanager.treeview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <폴더 트리 아이템>
 * One folder of the folder tree: its name (m_strName) and the path of the folder that holds it
 * (m_strPath). Depth 1 is a storage root. Children are read from the disk on expand.
 */
public class FolderTreeItem
{
	public String m_strName = "";
	public String m_strPath = "";

	private FolderTreeItem m_oParent = null;
	private List<FolderTreeItem> m_oChildren = null;
	private int m_nDepth = 1;
	private boolean m_bExpanded = false;
	private boolean m_bFocus = false;
	private boolean m_bSDCard = false;

	public FolderTreeItem(String strPath, String strName, FolderTreeItem parent)
	{
		m_strPath = strPath;
		m_strName = strName;
		m_oParent = parent;
		// Depth follows the parent chain: a root is 1, its sub-folders 2.
		m_nDepth = parent == null ? 1 : parent.getDepth() + 1;
	}

	public String getAbsolutePath()
	{
		// A root item with an empty name is its path alone.
		if (m_strName == null || m_strName.length() == 0)
			return m_strPath;
		// Avoids a doubled slash: path "/" with name "sdcard" gives "/sdcard".
		if (m_strPath.endsWith("/"))
			return m_strPath + m_strName;
		return m_strPath + "/" + m_strName;
	}

	public FolderTreeItem getParent()
	{
		return m_oParent;
	}

	public int getDepth()
	{
		return m_nDepth;
	}

	/** Sub-folders (hidden ones left out), read once from the disk, sorted by name. */
	public List<FolderTreeItem> getChildren()
	{
		// Read once and kept; resetChildren makes the next call read the disk again.
		if (m_oChildren == null)
		{
			m_oChildren = new ArrayList<FolderTreeItem>();
			File[] files = new File(getAbsolutePath()).listFiles();
			if (files != null)
			{
				// File sorting compares whole paths case-sensitively here, so "Zeta" comes before
				// "alpha".
				java.util.Arrays.sort(files);
				for (File f : files)
				{
					if (f.isDirectory() && !f.getName().startsWith("."))
						m_oChildren.add(new FolderTreeItem(getAbsolutePath(), f.getName(), this));
				}
			}
		}
		return m_oChildren;
	}

	public void resetChildren()
	{
		m_oChildren = null;
	}

	public boolean hasChildren()
	{
		// The first call reads the disk.
		return !getChildren().isEmpty();
	}

	public boolean isExpandedItself()
	{
		return m_bExpanded;
	}

	public void setExpanded(boolean bExpanded)
	{
		m_bExpanded = bExpanded;
	}

	public boolean isFocusItem()
	{
		return m_bFocus;
	}

	public void setFocusItem(boolean bFocus)
	{
		m_bFocus = bFocus;
	}

	public boolean isSDCard()
	{
		return m_bSDCard;
	}

	public void setSDCard(boolean bSDCard)
	{
		m_bSDCard = bSDCard;
	}

	/**
	 * An overload, not Object.equals. Lists and adapters that compare with equals(Object) still
	 * match only the same instance.
	 */
	public boolean equals(FolderTreeItem item)
	{
		return item != null && getAbsolutePath().equals(item.getAbsolutePath());
	}
}
