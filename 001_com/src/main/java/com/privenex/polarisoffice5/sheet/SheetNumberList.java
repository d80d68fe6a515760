/*
 * Reads the current cell format from the engine and lets the user pick the decimal places. For
 * number_type 1 it also offers the separator and a negative-number style. The full format is then
 * written back through ISheetFormat. Only the fields this screen edits change; currency,
 * accounting, date, time and fraction go back as the engine gave them. actionTitleBarButtonClick
 * applies the choice and is also called from onSaveInstanceState. A receiver registered in
 * onCreate and released in onDestroy closes the screen on a matching close broadcast.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.view.View;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Screen for the number (number_type 1), percentage (6) and scientific (8) cell formats:
 * decimal places, and for numbers the 1000 separator and how negative numbers look. The done
 * button (action bar event 54) sends the format to the engine through ISheetFormat and returns
 * it as "type".
 */
public class SheetNumberList extends BaseActivity
{
	private EvInterface mEvInterface = null;
	private EV.SHEET_FORMAT_INFO m_sFormatInfo = null;
	private int number_type = 0;
	/**
	 * Set only while onSaveInstanceState applies the format, so that the call keeps the screen
	 * open; it is reset after every apply.
	 */
	private boolean bIsSaveInstance = false;
	/**
	 * The INTCMD of the opening editor, or -1 when absent; the close receiver compares against it.
	 */
	protected int mInternalCmdType = 0;

	private NumberPicker mDecimal = null;
	private CheckBox mSeparator = null;
	private RadioGroup mNegative = null;

	private CloseActionReceiver m_oCloseReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sheet_numbers_list);
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
		// A missing number_type falls back to 1, the full number form.
		number_type = getIntent().getIntExtra("number_type", 1);

		m_oCloseReceiver = new CloseActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		// Registered here and unregistered in onDestroy; the receiver is null only before this
		// line.
		registerReceiver(m_oCloseReceiver, filter);

		mEvInterface = EvInterface.getInterface();
		m_sFormatInfo = mEvInterface.IGetFormatInfo();

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 54);
		setTitleText();
		mActionTitleBar.show();

		mDecimal = (NumberPicker) findViewById(R.id.sheet_number_decimal);
		mDecimal.setMinValue(0);
		mDecimal.setMaxValue(30);
		// Clamps the engine value to the picker range; for example, 45 shows as 30 and -2 shows as
		// 0.
		mDecimal.setValue(Math.max(0, Math.min(30, m_sFormatInfo.wDecimalPlaces)));

		mSeparator = (CheckBox) findViewById(R.id.sheet_number_separator);
		mNegative = (RadioGroup) findViewById(R.id.sheet_number_negative);

		if (number_type == 1) {
			mSeparator.setChecked(m_sFormatInfo.bSeparate != 0);
			String[] negatives = getResources().getStringArray(R.array.negative);
			for (int i = 0; i < negatives.length; i++) {
				RadioButton rb = new RadioButton(this);
				// Radio ids start at 1, so id i+1 stands for negative style i. The engine value is
				// converted by adding 1 here and subtracting 1 when saving.
				rb.setId(i + 1);
				rb.setText(negatives[i]);
				mNegative.addView(rb);
			}
			// For example, engine style 2 checks the third button, which has id 3.
			mNegative.check(m_sFormatInfo.wNegative + 1);
		} else {
			// percentage and scientific have only the decimal places
			mSeparator.setVisibility(View.GONE);
			// Percentage and scientific formats hide the whole negative-number section along with
			// its title.
			mNegative.setVisibility(View.GONE);
			findViewById(R.id.sheet_number_negative_title).setVisibility(View.GONE);
		}
	}

	private void setTitleText() {
		if (number_type == 6)
			mActionTitleBar.setTitle(R.string.sheet_format_percentage);
		else if (number_type == 8)
			mActionTitleBar.setTitle(R.string.sheet_format_scientific);
		else
			mActionTitleBar.setTitle(R.string.dm_format_number);
	}

	@Override
	protected void onDestroy() {
		if (m_oCloseReceiver != null)
			unregisterReceiver(m_oCloseReceiver);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// as the other format screens: saving state applies the choice without closing
		bIsSaveInstance = true;
		actionTitleBarButtonClick();
	}

	public void actionTitleBarButtonClick() {
		// Writes the screen's values into the engine's format struct, then sends all nine fields
		// back. Fields this screen doesn't show keep the values IGetFormatInfo gave.
		m_sFormatInfo.wFormat = number_type;
		m_sFormatInfo.wDecimalPlaces = mDecimal.getValue();
		if (number_type == 1) {
			m_sFormatInfo.bSeparate = mSeparator.isChecked() ? 1 : 0;
			// getCheckedRadioButtonId gives -1 when no button is checked, and then the old
			// negative style stays.
			if (mNegative.getCheckedRadioButtonId() > 0)
				m_sFormatInfo.wNegative = mNegative.getCheckedRadioButtonId() - 1;
		}

		mEvInterface.ISheetFormat(m_sFormatInfo.wFormat,
				m_sFormatInfo.wDecimalPlaces,
				m_sFormatInfo.bSeparate,
				m_sFormatInfo.wCurrency,
				m_sFormatInfo.wNegative,
				m_sFormatInfo.wAccounting,
				m_sFormatInfo.wDate,
				m_sFormatInfo.wTime,
				m_sFormatInfo.wFraction,
				true);

		// Returns the opening intent with "type" added, so the caller also gets back its own
		// extras.
		Intent intent = getIntent();
		intent.putExtra("type", m_sFormatInfo.wFormat);
		setResult(RESULT_OK, intent);

		// When called from onSaveInstanceState the screen stays open; the flag is cleared in
		// either case.
		if (bIsSaveInstance == false)
			finish();
		bIsSaveInstance = false;
	}

	@Override
	public void onLocaleChange(int nLocale) {
		setTitleText();
	}

	/** Closes the screen when the editor that opened it (same INTCMD) closes. */
	public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Close broadcasts from other editors are ignored. Both sides default to -1, so a
			// screen opened without INTCMD closes on a broadcast that has none.
			if ("com.privenex.orangepolarismeeting.mobile.CLOSE".equals(intent.getAction())
					&& intent.getIntExtra("INTCMD", -1) == mInternalCmdType)
				finish();
		}
	}
}
