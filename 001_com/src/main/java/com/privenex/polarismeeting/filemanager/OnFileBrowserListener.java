/*
 * Callbacks a file browser calls on cancel or on success with a result.
 */
package com.privenex.polarismeeting.filemanager;

public interface OnFileBrowserListener {

	void OnCancel();
	void OnSuccess( Object result );
}
