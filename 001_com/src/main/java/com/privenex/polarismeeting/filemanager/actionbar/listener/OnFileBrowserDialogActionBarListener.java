/*
 * Callback for the dialog action bar: done taps and accounts chosen in the storage picker.
 */
package com.privenex.polarismeeting.filemanager.actionbar.listener;

import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

public interface OnFileBrowserDialogActionBarListener {
    void onDoneClick();
    void onSelectAccount(CloudServiceListItem a_oItem);
}
