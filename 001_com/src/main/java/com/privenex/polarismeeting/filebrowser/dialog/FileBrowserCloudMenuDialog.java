/*
 * Cloud variant of the file browser menu: it supplies the cloud adapter and adds refresh on
 * position 2.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.privenex.polarismeeting.filebrowser.dialog.listener.OnFileBrowserMenuListener;

public class FileBrowserCloudMenuDialog extends FileBrowserMenuDialog {
	private FileMenuCloudSelectAdapter mAdapter = null;

	public FileBrowserCloudMenuDialog(Context context, View base, OnFileBrowserMenuListener l) {
		super(context, base,l);
		mAdapter = new FileMenuCloudSelectAdapter(context);
	}
	
	@Override
	protected BaseAdapter getAdapter() {
		return mAdapter;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 2 is handled here, then every click goes on to the parent, which handles
		// positions 0 and 1.
		if(mListener != null)
		{
			switch(position) {
			case 2: // cloud refresh
				mListener.onCloudRefreshClick();
				break;
			default:
				break;
			}
		}
		super.onItemClick(parent, view, position, id);
	}
}
