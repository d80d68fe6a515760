/*
 * Shows the shape quick-style buttons, marks the style the engine reports, and sets the chosen
 * number in the engine.
 */
package com.privenex.polarisoffice5.panel;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Quick style page of shapes (and free-form lines): applies the engine's shape style number.
 */
public class EditPanelShapeStyle extends EditPanelStyleGrid {

	public EditPanelShapeStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd);
		addStyleButtons(R.string.dm_toptab_style, R.array.shape_rectangle, 42, 6);
		// Marks the engine's current style right away, so the page opens with that style selected;
		// without an engine nothing is marked.
		cmdUI();
	}

	@Override
	public void cmdUI() {
		EvInterface ev = engine();
		if (ev != null)
			markStyle(ev.IGetShapeStyleNum());
	}

	@Override
	protected void onStyleSelected(int style) {
		EvInterface ev = engine();
		if (ev != null)
			ev.ISetShapeStyleNum(style);
	}
}
