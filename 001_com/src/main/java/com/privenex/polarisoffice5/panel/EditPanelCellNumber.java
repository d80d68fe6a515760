package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.Button;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Number format page of sheet cells: general, number, currency, accounting, date, time,
 * percentage, fraction. The cells' current format is marked; a choice keeps the cells' other
 * format details (decimal places, separator, currency, date style ...).
 */
public class EditPanelCellNumber extends EditPanelGenericBase {

	/** Engine number formats in button order. */
	static final int[] FORMATS = { 0, 1, 2, 3, 4, 5, 6, 7 };
	private static final int[] LABELS = { R.string.panel_format_general, R.string.dm_format_number, R.string.dm_format_currency,
		R.string.dm_format_accounting, R.string.dm_format_date, R.string.dm_format_time, R.string.panel_format_percent, R.string.dm_fraction };

	private final Button[] mButtons = new Button[FORMATS.length];

	public EditPanelCellNumber(EvBaseViewerActivity ebva) {
		super(ebva, null);
		addTitle(R.string.dm_number);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the index into FORMATS that is set below, not the row index.
				applyFormat(FORMATS[((Integer) v.getTag()).intValue()]);
			}
		};
		for (int i = 0; i < FORMATS.length; i++) {
			mButtons[i] = addButtonRow(new String[] { getResources().getString(LABELS[i]) }, listener)[0];
			// Each button is alone in its own row, where its tag would be 0, so the tag is set to
			// its index.
			mButtons[i].setTag(Integer.valueOf(i));
		}
		refreshAdapter();
	}

	private void applyFormat(int format) {
		EvInterface ev = engine();
		if (ev == null)
			return;
		EV.SHEET_FORMAT_INFO f = ev.IGetFormatInfo();
		// With no format info, a default structure supplies the other details.
		if (f == null)
			f = new EV.SHEET_FORMAT_INFO();
		// Only the format changes; the decimals, separator, currency and the rest go back as read.
		ev.ISheetFormat(format, f.wDecimalPlaces, f.bSeparate, f.wCurrency, f.wNegative, f.wAccounting, f.wDate, f.wTime, f.wFraction, true);
		// Marks the choice directly instead of reading the engine again.
		updateUI(format);
	}

	/** Marks the given format (e.g. the one a format detail screen has just applied). */
	public void updateUI(int format) {
		for (int i = 0; i < FORMATS.length; i++)
			mButtons[i].setSelected(FORMATS[i] == format);
	}

	/** Reads the selected cells' format again. */
	public void refreshAdapter() {
		EvInterface ev = engine();
		EV.SHEET_FORMAT_INFO f = (ev != null) ? ev.IGetFormatInfo() : null;
		if (f != null)
			updateUI(f.wFormat);
	}

	@Override
	public void cmdUI() {
		refreshAdapter();
	}

	@Override
	public void onLocaleChanged() {
		super.onLocaleChanged();
		for (int i = 0; i < mButtons.length; i++)
			mButtons[i].setText(LABELS[i]);
	}
}
