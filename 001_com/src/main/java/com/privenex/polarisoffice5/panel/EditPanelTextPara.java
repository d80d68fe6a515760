/*
 * Builds alignment, indent and line spacing controls that act on the engine straight away. After
 * each alignment tap, cmdUI reads the paragraph attributes back and marks the button whose code
 * matches, so the marks follow what the engine applied. Line spacing from the wheel or from its
 * input popup goes through onWheelChanged.
 */
package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.Button;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.WheelButton;

/**
 * Paragraph page: horizontal and vertical alignment, indent / outdent and line spacing of the
 * selected paragraphs.
 */
public class EditPanelTextPara extends EditPanelGenericBase {

	public static final int FIELD_LINE_SPACING = 8;

	/** Engine alignment codes in button order (left, centre, right, justify / top, middle, bottom). */
	private static final int[] H_ALIGN = { 0, 2, 1, 3 };
	/**
	 * Both rows send through the same IParagraphAlign call, with the vertical codes 4 to 6 coming
	 * after the horizontal ones.
	 */
	private static final int[] V_ALIGN = { 4, 5, 6 };

	private final Button[] mHAlign;
	private final Button[] mVAlign;
	private final WheelButton mLineSpacing;

	public EditPanelTextPara(EvBaseViewerActivity ebva, EditPanelCommand cmd, int type) {
		super(ebva, cmd);
		addTitle(R.string.dm_align);
		mHAlign = addButtonRow(new String[] { "\u2190", "\u2194", "\u2192", "\u2261" }, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's index picks the code through H_ALIGN: the second button, tag 1,
				// sends 2.
				EvInterface ev = engine();
				if (ev != null)
					ev.IParagraphAlign(H_ALIGN[((Integer) v.getTag()).intValue()]);
				// Re-reading the engine moves the mark to the new alignment; without an engine,
				// cmdUI changes nothing.
				cmdUI();
			}
		});
		mVAlign = addButtonRow(new String[] { "\u2191", "\u2195", "\u2193" }, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EvInterface ev = engine();
				if (ev != null)
					ev.IParagraphAlign(V_ALIGN[((Integer) v.getTag()).intValue()]);
				cmdUI();
			}
		});
		addTitle(R.string.dm_paragraph);
		addButtonRow(new String[] { "\u21e4", "\u21e5" }, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the button tagged 1 indents; any other tag outdents.
				EvInterface ev = engine();
				// 1 indents, 0 outdents
				if (ev != null)
					ev.IIndentation(((Integer) v.getTag()).intValue() == 1 ? 1 : 0);
			}
		});
		// line spacing in percent
		mLineSpacing = addWheel(R.string.dm_paragraph, 50, 300, 10, 100, FIELD_LINE_SPACING);
		cmdUI();
	}

	@Override
	public void cmdUI() {
		EvInterface ev = engine();
		EV.SET_PARAATT_INFO info = (ev != null) ? ev.IGetParaAttInfo_Editor() : null;
		if (info == null)
			return;
		// A button is marked only when its code equals the engine's; an unknown code leaves every
		// button unmarked.
		for (int i = 0; i < mHAlign.length; i++)
			mHAlign[i].setSelected(H_ALIGN[i] == info.nHAlignType);
		for (int i = 0; i < mVAlign.length; i++)
			mVAlign[i].setSelected(V_ALIGN[i] == info.nVAlignType);
	}

	@Override
	protected void onWheelChanged(int what, int value) {
		if (what == FIELD_LINE_SPACING) {
			EvInterface ev = engine();
			if (ev != null)
				ev.ISetLineSpace(value);
		}
	}

	public void updateByWheelButton(int nFieldType, int nValue) {
		if (nFieldType == FIELD_LINE_SPACING) {
			mLineSpacing.setData(nValue, false);
			// Sends the typed value by the same path as a wheel change.
			onWheelChanged(nFieldType, nValue);
		}
	}
}
