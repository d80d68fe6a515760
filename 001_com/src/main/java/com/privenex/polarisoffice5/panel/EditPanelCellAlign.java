/*
 * Shows three horizontal and three vertical alignment buttons for the selected sheet cells, plus
 * wrap-text and merge buttons. A click stores the chosen code in mHAlign or mVAlign. apply then
 * sends both codes together and mark re-marks the rows. cmdUI reads the cells' codes back from the
 * engine's format info and marks them.
 */
package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.Button;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Alignment page of sheet cells: horizontal and vertical alignment, wrap text and merge.
 */
public class EditPanelCellAlign extends EditPanelGenericBase {

	/** Sheet alignment codes: horizontal general/left/centre/right, vertical top/centre/bottom. */
	static final int[] H_ALIGN = { 1, 2, 3 };
	/**
	 * Button index i maps to entry i, so the middle horizontal button (tag 1) stores 2 and the
	 * bottom vertical button (tag 2) stores 2.
	 */
	static final int[] V_ALIGN = { 0, 1, 2 };

	private final Button[] mHButtons;
	private final Button[] mVButtons;
	/**
	 * Until cmdUI reads the engine, 0 matches no H_ALIGN entry, so no horizontal button is marked,
	 * while the start value 2 marks the bottom vertical button.
	 */
	private int mHAlign = 0;
	private int mVAlign = 2;

	public EditPanelCellAlign(EvBaseViewerActivity ebva) {
		super(ebva, null);
		addTitle(R.string.dm_align);
		mHButtons = addButtonRow(new String[] { "\u2190", "\u2194", "\u2192" }, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHAlign = H_ALIGN[((Integer) v.getTag()).intValue()];
				apply();
			}
		});
		mVButtons = addButtonRow(new String[] { "\u2191", "\u2195", "\u2193" }, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVAlign = V_ALIGN[((Integer) v.getTag()).intValue()];
				apply();
			}
		});
		addTitle(R.string.dm_cell);
		addButtonRow(new String[] { getResources().getString(R.string.panel_cell_wrap_text), getResources().getString(R.string.dm_merge_cells) }, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EvInterface ev = engine();
				if (ev == null)
					return;
				if (((Integer) v.getTag()).intValue() == 0)
					ev.ISheetWrap();
				else
					ev.ISheetMerge();
			}
		});
		// Must run after both rows exist, because mark walks mHButtons and mVButtons; if the
		// engine or its format info is missing, the fields keep their start values.
		cmdUI();
	}

	private void apply() {
		EvInterface ev = engine();
		if (ev != null)
			ev.ISheetSetAlignment(mHAlign, mVAlign);
		// Runs even without an engine, so the buttons still show the user's choice.
		mark();
	}

	private void mark() {
		for (int i = 0; i < mHButtons.length; i++)
			mHButtons[i].setSelected(H_ALIGN[i] == mHAlign);
		for (int i = 0; i < mVButtons.length; i++)
			mVButtons[i].setSelected(V_ALIGN[i] == mVAlign);
	}

	@Override
	public void cmdUI() {
		EvInterface ev = engine();
		EV.SHEET_FORMAT_INFO f = (ev != null) ? ev.IGetFormatInfo() : null;
		if (f == null)
			return;
		mHAlign = f.wHorizontalAlignment;
		mVAlign = f.wVerticalAlignment;
		mark();
	}
}
