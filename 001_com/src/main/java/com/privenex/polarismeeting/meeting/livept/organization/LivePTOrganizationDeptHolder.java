/*
 * One tree row, holding its slash-joined path, its department data, and flags for expansion, for
 * drawing the end of a branch and for whether the first-tap selection has already fired.
 */
package com.privenex.polarismeeting.meeting.livept.organization;

public class LivePTOrganizationDeptHolder {
	
	public String path = null;						
	public boolean isEnd = false;
	public boolean isOpen = false;					
	public boolean isOpend = false;	
	public OrganizationRspItem data = null;
	
	public LivePTOrganizationDeptHolder() {
	}
	
	public LivePTOrganizationDeptHolder(String aPath){
		path = aPath;
	}
	
	/**
	 * The path is the parent path plus "/" and the organization name, or the name alone at the
	 * root, so oItem must be non-null.
	 */
	public LivePTOrganizationDeptHolder(String aPath, OrganizationRspItem oItem){
		data = oItem;
		
		if(aPath == null || aPath.length() == 0) {
			path = data.getOrganizationName();
		} else {
			path = aPath + "/" + data.getOrganizationName();
		}
	}
}
