/*
 * Provides a fixed action bar inflated from one layout, with no click handling and no per-bar
 * state to release.
 */
package com.privenex.polarismeeting.filebrowser.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.privenex.orangepolarismeeting.mobile.R;

public class CloudSelectActionBar extends BaseActionBar {

	private Context mContext = null;
	
	////////////////////////////////////////////////////////////////////////
    //	생성자
    ////////////////////////////////////////////////////////////////////////
	public CloudSelectActionBar(Context a_oContext)
	{
		mContext = a_oContext;
	}
	
	////////////////////////////////////////////////////////////////////////
    //	Override Method
    ////////////////////////////////////////////////////////////////////////	
	@Override
	public View createView()
	{
		View layout = null;
		// Inflating with a null parent returns the layout root unattached, which leaves the
		// manager to add it to its root view.
		layout = LayoutInflater.from(mContext).inflate(R.layout.actionbar_select_cloud, null);
		return layout;
	}

	@Override
	public void destroyView()
	{
	}

	@Override
	public FileBrowserLocalActionBar.FILE_BROWSER_TYPE getListType()
	{
		// Returns null rather than a list type.
		return null;
	}

}
