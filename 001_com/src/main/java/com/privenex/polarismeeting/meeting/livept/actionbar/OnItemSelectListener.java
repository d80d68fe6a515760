/*
 * A callback pair for selecting or cancelling an item identified by a path and a target.
 */
package com.privenex.polarismeeting.meeting.livept.actionbar;

public interface OnItemSelectListener {
	void OnItemSelected( String ppsPath, String target );
	void OnItemCanceled( String ppsPath, String target );
}
