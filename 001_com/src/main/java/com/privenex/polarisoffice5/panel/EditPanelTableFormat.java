package com.privenex.polarisoffice5.panel;

import android.os.Handler;
import android.os.Message;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;

/**
 * Format page of tables and table cells: the cells' fill colour and border colour.
 */
public class EditPanelTableFormat extends EditPanelGenericBase {

	public static final int FIELD_TABLE_FILL_COLOR = 4;
	public static final int FIELD_TABLE_BORDER_COLOR = 5;
	/** ISetLineShape: all edges, solid, 1 pt (engine twentieths). */
	static final int LINE_STYLE_SOLID = 1;
	/**
	 * Edge bits: 0xff selects every edge of the cells.
	 */
	static final int LINE_EDGE_ALL = 0xff;
	/**
	 * 20 twentieths of a point is 1 pt.
	 */
	static final int LINE_THICK_1PT = 20;

	private final boolean mCellMark;
	private final CommonPanelColor mFill;
	private final CommonPanelColor mBorder;

	/** bCellMark: the page edits the marked cells only (not the whole table). */
	public EditPanelTableFormat(EvBaseViewerActivity ebva, EditPanelCommand cmd, boolean bCellMark) {
		super(ebva, cmd);
		mCellMark = bCellMark;
		mFill = addColor(R.string.dm_fill_color, FIELD_TABLE_FILL_COLOR, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				EvInterface ev = engine();
				// With no engine the picked colour is dropped, but the message is still reported
				// as handled.
				if (ev != null)
					ev.ISetFillColor(mFill.getColor());
				return true;
			}
		});
		mBorder = addColor(R.string.dm_border, FIELD_TABLE_BORDER_COLOR, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				EvInterface ev = engine();
				if (ev != null)
					ev.ISetLineShape(LINE_STYLE_SOLID, LINE_EDGE_ALL, LINE_THICK_1PT, mBorder.getColor());
				return true;
			}
		});
	}
}
