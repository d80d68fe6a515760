package com.privenex.polarisoffice5.viewer;

import com.privenex.office.evengine.EV;

/**
 * The data of one row of the annotation list: the engine's annotation item.
 */
public class PDFAnnotListItem
{
	/**
	 * Null until setItem is called.
	 */
	private EV.PDF_ANNOT_ITEM m_oItem = null;

	public EV.PDF_ANNOT_ITEM getItem()
	{
		return m_oItem;
	}

	public void setItem(EV.PDF_ANNOT_ITEM item)
	{
		m_oItem = item;
	}
}
