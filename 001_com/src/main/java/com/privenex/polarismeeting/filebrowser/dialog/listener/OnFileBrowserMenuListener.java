package com.privenex.polarismeeting.filebrowser.dialog.listener;

/**
 * Handlers for the file browser menu items: cloud refresh, storage and sort.
 */
public interface OnFileBrowserMenuListener {

	//	클라우드 초기화
	public void onCloudRefreshClick();
	
	// 저장공간 버튼 클릭
	public void onManagerClick();
	
	// 정렬 버튼 클릭
	public void onSortClick();
}
