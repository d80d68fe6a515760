/*
 * Reuses FileHomeAdapter for the cloud picker. Its makeHolder only empties mStorageList, leaving
 * entries to callers such as CloudSelectDialog.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.content.Context;

import com.privenex.polarismeeting.filebrowser.home.FileHomeAdapter;

public class CloudSelectAdapter extends FileHomeAdapter {

	public CloudSelectAdapter(Context context) {
		super(context);
	}

	@Override
	protected void makeHolder() {
		if( mStorageList.size() > 0 ){
			mStorageList.clear();
		}
	}

}
