/*
 * Per-person row data shared by the invite list, its adapter and the add dialog.
 */
package com.privenex.polarismeeting.meeting.livept.invite;

public class LivePTInviteHolder {
	public String 	username		= null;
	public String 	nickname		= null;
	public String 	description	= null;
	public boolean	check			= false;
	public boolean	readonly		= false;
	
}
