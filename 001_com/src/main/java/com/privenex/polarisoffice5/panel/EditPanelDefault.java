/*
 * Panel that only inflates the font layout through the base constructor, keeping the base's empty
 * cmdUI and its locale text handling.
 */
package com.privenex.polarisoffice5.panel;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

public class EditPanelDefault extends EditPanelContentBase implements LocaleChangeListener {

	public EditPanelDefault(EvBaseViewerActivity ebva) {
		super(ebva, R.layout.panel_edit_font);
	}
}
