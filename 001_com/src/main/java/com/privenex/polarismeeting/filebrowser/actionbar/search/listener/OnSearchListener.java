/*
 * Listener contract: onSearch receives an int result count, and onSearchFinish takes no arguments.
 */
package com.privenex.polarismeeting.filebrowser.actionbar.search.listener;

public interface OnSearchListener {
    void onSearch(int resultCount);
    void onSearchFinish();
}
