package com.privenex.polarisoffice5.panel;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Line style page of lines (and of the line shapes to insert): the dash styles. With a style
 * listener (the insert shape page) the choice is only reported; otherwise it is applied to the
 * selected line.
 */
public class EditPanelLineStyle extends EditPanelStyleGrid {

	/**
	 * Not final: setOnStyleChangeListener can switch the page between reporting a style and
	 * applying it.
	 */
	private EditPanelInsertShape.OnStyleChangeListener mListener = null;

	public EditPanelLineStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		this(ebva, cmd, null);
	}

	public EditPanelLineStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd, EditPanelInsertShape.OnStyleChangeListener listener) {
		super(ebva, cmd);
		mListener = listener;
		addStyleButtons(R.string.dm_line, R.array.array_line_border_type1, 12, 4);
		addStyleButtons(R.string.dm_line, R.array.array_line_border_type2, 12, 4);
		cmdUI();
	}

	public void setOnStyleChangeListener(EditPanelInsertShape.OnStyleChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void cmdUI() {
		// When reporting a style, buttons are not marked from the selected line, since the style
		// is for a shape still to be inserted.
		if (mListener != null)
			return;
		EvInterface ev = engine();
		if (ev != null && ev.IGetShapeLineStyleInfo() != null)
			markStyle(ev.IGetShapeLineStyleInfo().nDashType);
	}

	@Override
	protected void onStyleSelected(int style) {
		if (mListener != null)
			mListener.onStyleChange(style);
		else
			mCmd.SetShapeLine(EditPanelCommand.CMD_LINE_DASH, style, 0);
	}
}
