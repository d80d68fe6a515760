package com.privenex.polarisoffice5.setting;

import android.view.View;

/**
 * One row of the dictionary settings list: a category title (m_IsTitle) or a dictionary with its
 * id, title string id, summary text (the dictionary's name, "" for none), checkbox visibility and
 * whether it can be used.
 */
public class DictSettingItem
{
	public int		m_nId			= 0;
	public boolean	m_IsTitle		= false;
	public int		m_nTitleId		= 0;
	/**
	 * Holds text, unlike SettingItem's string id.
	 */
	public String	m_nSummary		= "";
	/**
	 * GONE hides the checkbox entirely; the dictionary screen uses VISIBLE for the chosen one and
	 * INVISIBLE for the rest.
	 */
	public int		m_nCheckShow	= View.GONE;
	public boolean	m_bIsEnable		= true;
}
