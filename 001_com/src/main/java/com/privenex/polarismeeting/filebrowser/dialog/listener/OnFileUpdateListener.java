/*
 * Callback that receives the path of a file that was updated.
 */
package com.privenex.polarismeeting.filebrowser.dialog.listener;

public interface OnFileUpdateListener {
	
	// 파일 업데이트
	public void onFileUpdate(String path);
}
