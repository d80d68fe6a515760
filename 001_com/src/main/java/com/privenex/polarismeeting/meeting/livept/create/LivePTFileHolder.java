/*
 * Plain row data for one chosen file or web address shown by the adapter.
 */
package com.privenex.polarismeeting.meeting.livept.create;

public class LivePTFileHolder {
	
	public String ext;
	public String name;
	public String time;
	public long size;
	public String path;
	public String cloudName;
	public int position;
	public String Owner;
}
