package com.privenex.polarisoffice5.panel;

/**
 * A panel page with its own sub tabs (the chart pages): it builds its controls, fills them from
 * the engine, applies them, and refreshes one sub tab or field.
 */
public interface IEditPanelTap {
	void initUI();
	/**
	 * Fills the controls from the engine; setData goes the other way.
	 */
	void cmdUI();
	void setData();
	void updateUI(int type);
}
