/*
 * Two-call layout contract: createView receives the root View and a FileBrowserActivity tree type,
 * and destroyView takes no arguments.
 */
package com.privenex.polarismeeting.filebrowser.base;

import android.view.View;

import com.privenex.polarismeeting.activity.FileBrowserActivity;

public interface BaseLayout {

    public void createView(View rootView, FileBrowserActivity.TREE_TYPE treeType);
    public void destroyView();

}
