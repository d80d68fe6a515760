package com.privenex.polarisoffice5.dialog;

/**
 * One row of the file screens' action-bar popup: a menu id, an icon resource (0 for none), the
 * shown text and, for a web-storage row, its service type and account id.
 */
public class FileActionBarItem
{
	public int		m_nMenuId		= 0;
	public int		m_nIconId		= 0;
	public String	m_strText		= null;
	public String	m_strUserId		= null;
	public String	m_strPath		= null;
	/**
	 * -1 means no web service. Neither constructor sets it or m_strPath, so web rows must fill
	 * them in after construction.
	 */
	public int		m_nServiceType	= -1;
	public boolean	m_bEnable		= true;

	public FileActionBarItem(int nMenuId, int nIconId, String strText)
	{
		m_nMenuId	= nMenuId;
		m_nIconId	= nIconId;
		m_strText	= strText;
	}

	public FileActionBarItem(int nMenuId, int nIconId, String strText, String strUserId)
	{
		this(nMenuId, nIconId, strText);
		m_strUserId	= strUserId;
	}
}
