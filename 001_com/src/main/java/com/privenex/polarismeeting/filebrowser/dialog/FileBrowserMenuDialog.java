/*
 * Drop-down menu for the file browser that turns item taps into listener calls: position 0 opens
 * file management and position 1 opens sorting. The click then goes on to CommonMoreDialog.
 * Subclasses change the list content by overriding getAdapter.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.privenex.polarismeeting.filebrowser.dialog.listener.OnFileBrowserMenuListener;

public class FileBrowserMenuDialog extends CommonMoreDialog {
	private FileMenuSelectAdapter mAdapter = null;
	protected OnFileBrowserMenuListener mListener = null;
	
	public FileBrowserMenuDialog(Context context, View base, OnFileBrowserMenuListener l) {
		super(context, base);
		mAdapter = new FileMenuSelectAdapter(context);
		mListener = l;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mListener != null)
		{
			switch(position) {
			case 0: // manage files
				mListener.onManagerClick();
				break;
			case 1: // sort
				mListener.onSortClick();
				break;
			default:
				break;
			}
		}
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The listener is cleared on dismiss and on close, so later taps reach no callback, since
		// onItemClick checks for null.
		mListener = null;
	}
	
	@Override
	protected BaseAdapter getAdapter() {
		return mAdapter;
	}
	
	@Override
	public void closeDialog() {
		super.closeDialog();
		mListener = null;
	}
}
