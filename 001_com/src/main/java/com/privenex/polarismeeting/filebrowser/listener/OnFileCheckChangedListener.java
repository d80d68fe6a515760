/*
 * Callback that passes a view, its position and its new checked state.
 */
package com.privenex.polarismeeting.filebrowser.listener;

import android.view.View;

public interface OnFileCheckChangedListener {
	abstract public void onFileCheckChanged(View v, int position, boolean isChecked);
}
