/*
 * Shows a folder tree as a flat list: an opened folder's sub-folders are inserted as rows right
 * below it, and closing removes them with any opened descendants. Call setTreeAdapter before
 * setRoot, which otherwise does nothing.
 */
package com.privenex.filemanager.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.List;

/**
 * <폴더 트리 뷰>
 * A list of FolderTreeItem rows; a click on a row's indicator opens or closes that folder.
 */
public class FolderTreeView extends ListView
{
	private FolderTreeAdapter<FolderTreeItem> m_oAdapter = null;

	public FolderTreeView(Context context)
	{
		super(context);
	}

	public FolderTreeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setTreeAdapter(FolderTreeAdapter<FolderTreeItem> adapter)
	{
		m_oAdapter = adapter;
		adapter.setTreeView(this);
		setAdapter(adapter);
	}

	/** Shows the root folder, opened, with the focus on it. */
	public void setRoot(FolderTreeItem root)
	{
		if (m_oAdapter == null)
			return;
		m_oAdapter.clear();
		m_oAdapter.add(root);
		root.setFocusItem(true);
		expand(root, 0);
		m_oAdapter.setBaseItem(root);
	}

	public void onIndicatorClick(View v, int position)
	{
		if (m_oAdapter == null || position < 0 || position >= m_oAdapter.getCount())
			return;
		FolderTreeItem item = m_oAdapter.getItem(position);
		if (!item.hasChildren())
			return;
		if (item.isExpandedItself())
			collapse(item);
		else
			expand(item, position);
		m_oAdapter.setBaseItem(item);
		m_oAdapter.notifyDataSetChanged();
	}

	private void expand(FolderTreeItem item, int position)
	{
		List<FolderTreeItem> children = item.getChildren();
		// Each row goes at position + 1 + i, so the children keep their sorted order directly
		// under the parent; with the root at 0 and children A and B, they land at 1 and 2.
		for (int i = 0; i < children.size(); i++)
			m_oAdapter.insert(children.get(i), position + 1 + i);
		item.setExpanded(true);
	}

	private void collapse(FolderTreeItem item)
	{
		for (FolderTreeItem child : item.getChildren())
		{
			// An opened sub-folder is closed first, so its own rows also leave the list and its
			// expanded flag is reset.
			if (child.isExpandedItself())
				collapse(child);
			m_oAdapter.remove(child);
		}
		item.setExpanded(false);
	}
}
