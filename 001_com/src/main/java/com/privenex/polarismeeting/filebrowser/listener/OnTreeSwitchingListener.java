/*
 * Single callback that receives a FileBrowserActivity.TREE_TYPE value when invoked.
 */
package com.privenex.polarismeeting.filebrowser.listener;

import com.privenex.polarismeeting.activity.FileBrowserActivity;

public interface OnTreeSwitchingListener {
	abstract public void OnTreeSwitching(FileBrowserActivity.TREE_TYPE tree);
}
