package com.privenex.polarisoffice5.panel;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Picture style page of images: frames, shadows and shapes of the picture, applied as the
 * engine's shape style.
 */
public class EditPanelImageStyle extends EditPanelStyleGrid {

	public EditPanelImageStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd);
		addStyleButtons(R.string.dm_toptab_style, R.array.shape_rectangle, 28, 4);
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
			ev.ISetShapeStyle(style);
	}
}
