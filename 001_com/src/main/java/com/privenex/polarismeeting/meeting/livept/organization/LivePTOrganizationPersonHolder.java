/*
 * Plain row state for one person: identity and display fields copied from invite or search items,
 * plus check and read-only flags set by the person adapter.
 */
package com.privenex.polarismeeting.meeting.livept.organization;

public class LivePTOrganizationPersonHolder {
	public String id = null;
	public String name = null;
	public String organizationID = null;
	public String organizationName = null;
	public String position = null;
	public boolean check = false;
	public boolean readonly = false;
}
