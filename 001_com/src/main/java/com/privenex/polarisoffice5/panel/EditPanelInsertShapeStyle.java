package com.privenex.polarisoffice5.panel;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Style page of the shapes to insert: the chosen quick style goes to the insert shape page
 * (through its style listener), which inserts the next shape with it.
 */
public class EditPanelInsertShapeStyle extends EditPanelStyleGrid {

	/**
	 * May be null; then a chosen style goes nowhere.
	 */
	private final EditPanelInsertShape.OnStyleChangeListener mListener;

	public EditPanelInsertShapeStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd, EditPanelInsertShape.OnStyleChangeListener listener) {
		super(ebva, cmd);
		mListener = listener;
		addStyleButtons(R.string.dm_toptab_style, R.array.shape_rectangle, 42, 6);
	}

	@Override
	protected void onStyleSelected(int style) {
		if (mListener != null)
			mListener.onStyleChange(style);
	}
}
