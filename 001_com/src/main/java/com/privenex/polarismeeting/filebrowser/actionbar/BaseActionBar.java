/*
 * Defines what the manager relies on: subclasses build a view in createView, the manager stores it
 * through setView, and destroyView releases per-bar state when the bar is closed.
 */
package com.privenex.polarismeeting.filebrowser.actionbar;

import android.view.View;

public abstract class BaseActionBar {
	
    protected View mLayout = null;
	
	public final View getView()
    {
        return mLayout;
    }
    
    public final void setView(View layout)
    {
        mLayout = layout;
    }
    
    public abstract View createView();   // Event Listener ActionBar 별 구현
    public abstract void destroyView();
    public abstract FileBrowserLocalActionBar.FILE_BROWSER_TYPE getListType();
}
