/*
 * Callbacks OrganizationGroupAdapter fires to select a group by id and to move up a level.
 */
package com.privenex.polarismeeting.meeting.livept.organization;

public interface OnItemGroupSelectListener {
	public void onItemGroupSelected(String item);
	
	public void setUpperGroup(OrganizationRspItem group);
	
	public void moveUpperGroup();
}
