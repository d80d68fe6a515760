/*
 * Single no-argument callback signalling that a dialog has been dismissed.
 */
package com.privenex.polarismeeting.filebrowser.dialog.listener;

public interface OnDialogDismissListener {

	// 다이얼로그 닫을때 
	public void OnDialogDismiss();
}
