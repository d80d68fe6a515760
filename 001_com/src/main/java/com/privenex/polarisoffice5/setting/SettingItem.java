package com.privenex.polarisoffice5.setting;

import android.view.View;

/**
 * One row of a settings list: a category title (m_IsTitle) or an entry with its id, title and
 * summary string ids (0: none), its checkbox visibility and whether it can be used.
 */
public class SettingItem
{
	public int		m_nId			= 0;
	public boolean	m_IsTitle		= false;
	public int		m_nTitleId		= 0;
	public int		m_nSummary		= 0;
	public int		m_nCheckShow	= View.GONE;
	public boolean	m_bIsEnable		= true;
}
