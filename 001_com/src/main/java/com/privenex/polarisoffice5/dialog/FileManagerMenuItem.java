package com.privenex.polarisoffice5.dialog;

/**
 * One row of a file-manager choice popup (sort field, view mode, recovery interval): its menu id
 * and the shown text.
 */
public class FileManagerMenuItem
{
	/**
	 * Its meaning depends on the popup: a sort id, the view mode row, or minutes.
	 */
	public int		m_nMenuId	= 0;
	public String	m_strText	= null;

	public FileManagerMenuItem(int nMenuId, String strText)
	{
		m_nMenuId	= nMenuId;
		m_strText	= strText;
	}
}
