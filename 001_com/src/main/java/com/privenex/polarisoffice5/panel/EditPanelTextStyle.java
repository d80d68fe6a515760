package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.Button;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Text style page: the document's paragraph styles (normal, headings, title ...); the style of
 * the text at the caret is marked.
 */
public class EditPanelTextStyle extends EditPanelGenericBase {

	private static final String[] STYLE_NAMES = { "Normal", "Title", "Subtitle", "Heading 1", "Heading 2", "Heading 3", "Quote" };

	private final Button[] mStyles;

	public EditPanelTextStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd);
		addTitle(R.string.dm_toptab_style);
		mStyles = new Button[STYLE_NAMES.length];
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EvInterface ev = engine();
				if (ev != null)
					ev.ISetFontStyle(((Integer) v.getTag()).intValue());
				// Refreshes after the set, so the marked button shows the engine's style rather
				// than the click.
				cmdUI();
			}
		};
		// one style per row, the style id is the row index
		for (int i = 0; i < STYLE_NAMES.length; i++) {
			Button b = addButtonRow(new String[] { STYLE_NAMES[i] }, listener)[0];
			// The tag is the style id passed to ISetFontStyle, so STYLE_NAMES must follow the
			// engine's style numbering.
			b.setTag(Integer.valueOf(i));
			mStyles[i] = b;
		}
		cmdUI();
	}

	@Override
	public void cmdUI() {
		EvInterface ev = engine();
		if (ev == null)
			return;
		// A style outside 0..6 marks no button.
		int style = ev.IGetFontStyle();
		for (int i = 0; i < mStyles.length; i++)
			mStyles[i].setSelected(i == style);
	}
}
