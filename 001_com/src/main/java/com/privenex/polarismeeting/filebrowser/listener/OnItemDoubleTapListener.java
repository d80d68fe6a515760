/*
 * Double-tap callback taking the parent, view, position and id arguments that AdapterView item
 * listeners use.
 */
package com.privenex.polarismeeting.filebrowser.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemDoubleTapListener {
	abstract public void onItemDoubleTapListener(AdapterView<?> parent, View view, int position, long id);
}
