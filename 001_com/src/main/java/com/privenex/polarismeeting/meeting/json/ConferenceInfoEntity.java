/*
 * Declares the contract for one conference record: shared protected fields for conference and
 * process data, plus abstract getters and setters that each subclass implements over them.
 * ListRoomRspItem stores its rooms as this type. Code reading a room list therefore sees only
 * these accessors, unless it knows which subclass it holds.
 */
package com.privenex.polarismeeting.meeting.json;

import java.util.ArrayList;
import java.util.List;

public abstract class ConferenceInfoEntity {

	protected String mConferenceSeq 			= null;
	protected String mConferenceTitle 		= null;
	protected String mConferencePassword 	= null;
	protected InviteRspItem mConferenceHost 	= null;
	/**
	 * Member lists start empty rather than null, so the subclasses' add methods work without a
	 * prior set call.
	 */
	protected List<InviteRspItem> mConferenceMembers 	= new ArrayList<InviteRspItem>();
	protected InviteRspItem mProcessHost 		= null;
	protected List<InviteRspItem> mProcessMembers = new ArrayList<InviteRspItem>();
	protected boolean mProcessPassword 		= false;
	/**
	 * Kept as text; subclasses parse it to an int only when getProcessCount is called.
	 */
	protected String mProcessCount 			= null;

	public abstract void setConferenceSeq(String value);
	public abstract void setConferenceTitle(String value);
	public abstract void setConferencePassword(String value);
	public abstract void setConferenceHost(InviteRspItem value);
	public abstract void setConferenceMembers(List<InviteRspItem> value);
	public abstract void addConferenceMembers(InviteRspItem value);
	public abstract void setProcessHost(InviteRspItem value);
	public abstract void addProcessMembers(InviteRspItem value);
	public abstract void setProcessPassword(boolean value);
	public abstract void setProcessCount(String value);
	
	public abstract String getConferenceSeq();
	public abstract String getConferenceTitle();
	public abstract String getConferencePassword();
	public abstract InviteRspItem getConferenceHost();
	public abstract List<InviteRspItem> getConferenceMembers();
	public abstract InviteRspItem getProcessHost();
	public abstract List<InviteRspItem> getProcessMembers();
	public abstract boolean getProcessPassword();
	public abstract int getProcessCount();
}
