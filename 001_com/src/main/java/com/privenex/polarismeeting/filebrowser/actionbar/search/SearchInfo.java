/*
 * Holds one suggestion word and an optional time; SearchAdapter passes null for the time.
 */
package com.privenex.polarismeeting.filebrowser.actionbar.search;

public class SearchInfo
{
	public String keyword;
	public String time;
	
	public SearchInfo(String keyword, String time)
	{
		this.keyword = keyword;
		this.time = time;
	}
}
