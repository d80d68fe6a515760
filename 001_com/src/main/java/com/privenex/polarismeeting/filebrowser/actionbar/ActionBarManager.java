/*
 * Keeps an ordered list of action bars whose views are attached as children of one root view. show
 * adds a bar once, builds its view through createView and stores it with setView before attaching
 * it; showing the bar again only raises its existing view. close detaches the view from its parent
 * and calls destroyView. isShow reports whether a bar is the most recently added entry.
 */
package com.privenex.polarismeeting.filebrowser.actionbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ActionBarManager {
	
    private View					mRoot = null;
    private Context					mContext = null;
    /**
     * Bars are kept in order of addition, and isShow treats the last element as the one shown.
     */
    private	List<BaseActionBar>		mActionbar = new ArrayList<BaseActionBar>();
	
    ////////////////////////////////////////////////////////////////////////
    //	생성자
    ////////////////////////////////////////////////////////////////////////	
	public ActionBarManager(Context a_oContext, View root) 
	{
		mContext = a_oContext;
		mRoot = root;
	}
	
    ////////////////////////////////////////////////////////////////////////
    //	Menu 관련 Method
    ////////////////////////////////////////////////////////////////////////		    
	public void show(BaseActionBar a_oActionBar) 
	{
        if ( mActionbar.indexOf(a_oActionBar) == -1) 
        {
            mActionbar.add(a_oActionBar);
            // The view is stored on the bar before it is attached so that getView works later. The
            // root must be a ViewGroup, because the new view is added to it through a cast.
            View showMenu = a_oActionBar.createView();
            a_oActionBar.setView(showMenu);
            ((ViewGroup)mRoot).addView(showMenu);
        } 
        else 
        {
            // Re-showing a bar leaves the list order unchanged, so isShow still follows the
            // original order of addition.
            a_oActionBar.getView().bringToFront();
            a_oActionBar.getView().invalidate();
        }
    }
    
    public void close(BaseActionBar a_oActionBar) 
    {
        if ( mActionbar == null)
        {
            return;
        }
        // remove returns false for a bar that was never shown or is already closed, so nothing is
        // detached or destroyed twice.
        if (mActionbar.remove(a_oActionBar))
        {
            View entry = a_oActionBar.getView();
            if(entry != null)
            {
                ((ViewManager)entry.getParent()).removeView(entry);
            }
            a_oActionBar.destroyView();
        }
    }
    
    public boolean isShow(BaseActionBar a_oActionBar) 
    {
        boolean bIsShow = false;
        int nIndex = 0;
        
        if ( mActionbar.size() != 0 )
        {
            // Example: with the list [A, B], B sits at index 1, which equals size-1, so it is
            // shown. A sits at index 0 and is not shown, and a bar that is absent gives -1.
            nIndex = mActionbar.lastIndexOf(a_oActionBar);
            if ( nIndex == mActionbar.size()-1 )
            {
                bIsShow = true;
            }
        }
        
        return bIsShow;
    }
	
}
