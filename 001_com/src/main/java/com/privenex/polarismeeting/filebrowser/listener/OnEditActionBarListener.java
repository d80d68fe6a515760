/*
 * Single-method callback taking no arguments, named for finishing an edit action bar.
 */
package com.privenex.polarismeeting.filebrowser.listener;

public interface OnEditActionBarListener {
	abstract public void onEditActionBarFinish();
}
