package com.privenex.polarisoffice5.navigation;

import android.content.res.Configuration;

/**
 * One row of the side navigation: a title (m_IsTitle, with its icon and title string) or a
 * storage: a browser storage (m_IsBrowser: device, SD card; its icon and title) or a web-storage
 * account (service type, account name and nickname, plus the path to open).
 */
public class SideNaviItem
{
	public boolean	m_IsTitle			= false;
	public boolean	m_IsBrowser			= false;
	public int		m_nIconId			= 0;
	public int		m_nTitleId			= 0;
	/**
	 * Defaults to -1 and the account, nickname and path to null; each row sets only the fields its
	 * kind uses.
	 */
	public int		m_nServiceType		= -1;
	public String	m_strAccountName	= null;
	public String	m_strNickName		= null;
	/**
	 * The path an account row opens; null for rows that never set it.
	 */
	public String	m_strPath			= null;
	public int		m_nOrientation		= Configuration.ORIENTATION_PORTRAIT;
}
