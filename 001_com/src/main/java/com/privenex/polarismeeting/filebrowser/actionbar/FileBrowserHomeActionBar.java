/*
 * Builds the file browser home action bar. Its single add button layer reports clicks to an
 * OnFileBrowserHomeActionBarListener, passing this bar and the clicked view.
 */
package com.privenex.polarismeeting.filebrowser.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.filebrowser.actionbar.listener.OnFileBrowserHomeActionBarListener;

public class FileBrowserHomeActionBar extends BaseActionBar implements View.OnClickListener
{

	private Context mContext = null;

	private OnFileBrowserHomeActionBarListener mListener = null;

	public FileBrowserHomeActionBar(Context context)
	{
		mContext = context;
	}

	@Override
	public View createView()
	{
		// The inflated view is returned without being stored in mLayout, so getView works only
		// after the manager calls setView.
		View layout = LayoutInflater.from(mContext).inflate(R.layout.actionbar_filebrowser_home, null);
		layout.findViewById(R.id.actionbar_filebrowser_tool_add_button_layer).setOnClickListener(this);

		return layout;
	}

	@Override
	public void destroyView()
	{
		// Clearing the listener drops later add clicks until a new listener is registered.
		mListener = null;
	}

	@Override
	public FileBrowserLocalActionBar.FILE_BROWSER_TYPE getListType()
	{
		return null;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.actionbar_filebrowser_tool_add_button_layer:
			{
				if (mListener != null)
				{
					mListener.onFileBrowserAddClick(this, v);
				}
			}
				break;
		}
	}

	public void setOnFileBrowserHomActionBarListener(OnFileBrowserHomeActionBarListener l)
	{
		mListener = l;
	}
}
