/*
 * Callbacks for selections in the tree and list views, tree-type switching, delivery of a cloud
 * folder listing, and choosing a cloud storage account.
 */
package com.privenex.polarismeeting.filemanager;

import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarismeeting.activity.FileBrowserActivity;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;

import java.util.List;

/**
 * 트리구조 선택시 리스너
 */
public interface OnSelectListener {
	
	void OnTreeSelected( BaseFileHolder holder );
	
	void OnListSelected( BaseFileHolder holder );
	
	void OnTreeSwitching( FileBrowserActivity.TREE_TYPE type );
	
	void onUpdateCloudList( String path, List<CloudFileHolder> list, boolean isFile );
	
	void onUpdateOrangeCloud( WebAccountListItem storageType );
	
}
