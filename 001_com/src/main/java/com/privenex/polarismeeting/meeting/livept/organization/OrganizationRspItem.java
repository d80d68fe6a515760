/*
 * Data holder for one entry of an organization response. An entry can describe an organization
 * (name, parent, sub-organization flag, depth) or a person (user name, position, phone, email,
 * organization id). The two constants give the type strings, but setType accepts any string.
 * Fields start as null, false or -1 and change only through their setters.
 */
package com.privenex.polarismeeting.meeting.livept.organization;

public class OrganizationRspItem {
	public static final String TYPE_ORGANIZATION = "organization";
	public static final String TYPE_PERSON = "person";
	
	private String type = null;
	private String id = null;
	private String organizationName = null;
	/**
	 * Holds the parent's id string; OrganizationGroupAdapter passes it to onItemGroupSelected as
	 * an id.
	 */
	private String organizationParent = null;
	private boolean hasSubOrganization = false;
	/**
	 * -1 marks a depth that has not been set.
	 */
	private int depth = -1;
	

	private String username = null;
	private String position = null;
	private String tel = null;
	private String email = null;
	private String organizationId = null;

	public void setType(String val) { type = val; }
	public String getType() { return type; }
	
	public void setId(String val) { id = val; }
	public String getId() { return id; }
	
	public void setOrganizationName(String val) { organizationName = val; }
	public String getOrganizationName() { return organizationName; }

	public void setSubOrganization(boolean val) { hasSubOrganization = val; }
	/**
	 * Returns hasSubOrganization despite the getter's name.
	 */
	public boolean getSubOrganization() { return hasSubOrganization; }

	public void setUserName(String val) { username = val; }
	public String getUserName() { return username; }

	public void setPosition(String val) { position = val; }
	public String getPosition() { return position; }

	public void setTel(String val) { tel = val; }
	public String getTel() { return tel; }

	public void setEmail(String val) { email = val; }
	public String getEmail() { return email; }

	public void setOrganizationId(String val) { organizationId = val; }
	public String getOrganizationId() { return organizationId; }
	public int getDepth() {
		return depth;
	}
	
	
	public void setDepth(int depth) {
		this.depth = depth;
	}

	public String getOrganizationParent() {
		return organizationParent;
	}
	
	public void setOrganizationParent(String organizationParent) {
		this.organizationParent = organizationParent;
	}
}
