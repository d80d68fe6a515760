/*
 * Holds one PDF bookmark for the tree list. The constructor copies the engine item's fields into
 * plain fields, while level and expanded are set later by the activity as the tree is expanded.
 * The item handle is what the activity passes back to the engine to list children or to go to the
 * bookmark.
 */
package com.privenex.polarisoffice5.viewer.pdfbookmark;

import com.privenex.office.evengine.EV;

public class TreeElement
{
    private long  mItem;
    private String mTitle;
    private int     nTitleLen  = 0;
    private int     BookmarkType = 0;
    private	int     nURLLen = 0;				
	private String  mURL;
    private	int     font_style	= 0;
	private	float	color[]	=  new float[3];
    private boolean mhasChild;
    private int     level;
    /**
     * Stays false until setExpanded(true), so a new element starts collapsed.
     */
    private boolean expanded;

    
    /**
     * item must not be null, and item.color must hold at least three entries.
     */
    public TreeElement(EV.PDF_BOOKMARK_LIST_ITEM item)
    {
        super();
        // These defaults are all overwritten from item below.
        mItem = 0;
        mhasChild = false;
        level = 0;
        nTitleLen  = 0;
        BookmarkType = 0;
        nURLLen = 0;
        font_style	= 0;

        mhasChild = item.HasKids;
        mTitle = item.szTitle;        
        mItem = item.item;
        nTitleLen  = item.nTitleLen;
        BookmarkType = item.BookmarkType;
        nURLLen = item.nURLLen;	
        mURL = item.szURL;
        color[0] = item.color[0];
        color[1] = item.color[1];
        color[2] = item.color[2];
        font_style	= item.font_style;
    }
    
    public String getTitle()
    {
        return (mTitle);
    }

    public String getUrl()
    {
        return (mURL);
    }
    
    public long getItem()
    {
        return (mItem);
    }
    
    public int getBookmarkType()
    {
        return (BookmarkType);
    }
    
    public boolean hasChild()
    {
        return (mhasChild);
    }

    public int getLevel()
    {
        return (level);
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public boolean isExpanded()
    {
        return (expanded);
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }
}
