/*
 * Callback interface that receives a LivePTOrganizationDeptHolder when a department is selected.
 */
package com.privenex.polarismeeting.meeting.livept.organization;

public interface OnDeptSelectedListener {
	public void onDeptSelected(LivePTOrganizationDeptHolder item);
}
