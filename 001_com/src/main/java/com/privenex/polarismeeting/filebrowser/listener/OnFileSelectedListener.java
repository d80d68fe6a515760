/*
 * Callback that hands one BaseFileHolder to its implementer through a single method.
 */
package com.privenex.polarismeeting.filebrowser.listener;

import com.privenex.polarismeeting.filemanager.BaseFileHolder;

public interface OnFileSelectedListener {
	public void onFileSelected (BaseFileHolder baseFileHolder);
}
