/*
 * Reuses AddCloudAdapter unchanged as the list adapter of StorageSelectDialog.
 */
package com.privenex.polarismeeting.filemanager;

import android.content.Context;

import com.privenex.polarismeeting.filebrowser.dialog.AddCloudAdapter;

public class StorageSelectAdapter extends AddCloudAdapter {
	public StorageSelectAdapter( Context context ) {

		super(context);
	}
}
