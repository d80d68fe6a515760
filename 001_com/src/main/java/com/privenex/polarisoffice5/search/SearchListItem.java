package com.privenex.polarisoffice5.search;

/**
 * One saved search word of the file search history.
 */
public class SearchListItem
{
	public String	m_strWord	= "";
	/**
	 * Save time in milliseconds as written by SearchListManager; it orders the history, newest
	 * first.
	 */
	public long		m_lDate		= 0;

	public SearchListItem(String strWord, long lDate)
	{
		m_strWord	= strWord;
		m_lDate		= lDate;
	}
}
