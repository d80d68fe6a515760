/*
 * Implements ConferenceInfoEntity as a plain field holder. The inherited accessors read and write
 * the shared protected fields. The class adds files, socket address, reserved time, period type
 * and value, and process start and end strings. Lists pass by reference in both directions, so a
 * caller holding a list from a getter sees later add calls and can change it itself.
 */
package com.privenex.polarismeeting.meeting.json;

import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;

import java.util.ArrayList;
import java.util.List;

public class ConferenceListInfoElement extends ConferenceInfoEntity {

	/**
	 * Starts empty so addFile works without setFiles; after setFiles(null), addFile throws
	 * NullPointerException.
	 */
	private List<BaseListElement> mFiles = new ArrayList<BaseListElement>();
	private String mSocketAddress 	= null;
	private String mReservedTime 	= null;
	private String mPeriodType 	= null;
	private String mPeriodValue 	= null;
	private String mProcessStart 	= null;
	private String mProcessEnd 	= null;

	@Override
	public void setConferenceSeq(String value) {
		mConferenceSeq = value;
	}

	@Override
	public void setConferenceTitle(String value) {
		mConferenceTitle = value;
	}

	@Override
	public void setConferencePassword(String value) {
		mConferencePassword = value;
	}

	@Override
	public void setConferenceHost(InviteRspItem value) {
		mConferenceHost = value;
	}

	/**
	 * Keeps the caller's list reference rather than copying it, so later addConferenceMembers
	 * calls grow that same list.
	 */
	@Override
	public void setConferenceMembers(List<InviteRspItem> value) {
		mConferenceMembers = value;
	}

	@Override
	public void addConferenceMembers(InviteRspItem value) {
		mConferenceMembers.add(value);
	}

	@Override
	public void setProcessHost(InviteRspItem value) {
		mProcessHost = value;
	}

	@Override
	public void addProcessMembers(InviteRspItem value) {
		mProcessMembers.add(value);
	}

	@Override
	public void setProcessPassword(boolean value) {
		mProcessPassword = value;
	}

	@Override
	public String getConferenceSeq() {
		return mConferenceSeq;
	}

	@Override
	public String getConferenceTitle() {
		return mConferenceTitle;
	}

	@Override
	public String getConferencePassword() {
		return mConferencePassword;
	}

	@Override
	public InviteRspItem getConferenceHost() {
		return mConferenceHost;
	}

	@Override
	public List<InviteRspItem> getConferenceMembers() {
		return mConferenceMembers;
	}

	@Override
	public InviteRspItem getProcessHost() {
		return mProcessHost;
	}

	@Override
	public List<InviteRspItem> getProcessMembers() {
		return mProcessMembers;
	}

	@Override
	public boolean getProcessPassword() {
		return mProcessPassword;
	}

	@Override
	public void setProcessCount(String value) {
		mProcessCount = value;
	}

	/**
	 * Parses on every call: null yields 0 and "7" yields 7, while a non-numeric or
	 * out-of-int-range string makes Integer.parseInt throw NumberFormatException.
	 */
	@Override
	public int getProcessCount() {
		
		return mProcessCount == null ? 0 : Integer.parseInt(mProcessCount);
	}

	public List<BaseListElement> getFiles() {
		return mFiles;
	}

	public void setFiles(List<BaseListElement> mFiles) {
		this.mFiles = mFiles;
	}

	public void addFile(BaseListElement element) {
		this.mFiles.add(element);
	}

	public String getSocketAddress() {
		return mSocketAddress;
	}

	public void setSocketAddress(String mSocketAddress) {
		this.mSocketAddress = mSocketAddress;
	}
	
	/**
	 * Start and end stay as the strings given, with no parsing or format check here, so any check
	 * that start comes before end is left to callers.
	 */
	public void setProcessStart( String date ) {
		mProcessStart = date;
	}
	
	public String getProcessStart() {
		return mProcessStart;
	}

	public void setProcessEnd(String mProcessEnd) {
		this.mProcessEnd = mProcessEnd;
	}

	public String getProcessEnd() {
		return mProcessEnd;
	}

	public String getReservedTime() {
		return mReservedTime;
	}

	public void setReservedTime(String mReservedTime) {
		this.mReservedTime = mReservedTime;
	}

	public String getPeriodType() {
		return mPeriodType;
	}

	public void setPeriodType(String mPeriodType) {
		this.mPeriodType = mPeriodType;
	}

	public String getPeriodValue() {
		return mPeriodValue;
	}

	public void setPeriodValue(String mPeriodValue) {
		this.mPeriodValue = mPeriodValue;
	}

}
