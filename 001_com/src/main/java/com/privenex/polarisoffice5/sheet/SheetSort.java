package com.privenex.polarisoffice5.sheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

/**
 * Sorts the selected cells: top to bottom by one of the selection's columns, or left to right by
 * one of its rows, ascending or descending, optionally keeping the first row (column) as a
 * header. The done button (action bar event 37) sends ISheetSort(key, header, by column, order):
 * key is the column (row) inside the selection, counted from 0.
 */
public class SheetSort extends BaseActivity
{
	private EvInterface mEvInterface = null;
	private EV.RANGE mRange = null;
	protected int mInternalCmdType = 0;

	private RadioGroup mDirection = null;
	private CheckBox mHeader = null;
	private Spinner mKey = null;
	private RadioGroup mOrder = null;

	private CloseActionReceiver m_oCloseReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sheet_sort);
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);

		m_oCloseReceiver = new CloseActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		registerReceiver(m_oCloseReceiver, filter);

		mEvInterface = EvInterface.getInterface();
		EV.SHEET_CELL_INFO cellInfo = mEvInterface.IGetCellInfo();
		// Without cell info, the key list is built from the bounds of a new EV.RANGE.
		mRange = cellInfo != null ? cellInfo.tSelectedRange : new EV.RANGE();

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 37);
		mActionTitleBar.setTitle(R.string.dm_sort);
		mActionTitleBar.show();

		mDirection = (RadioGroup) findViewById(R.id.sheet_sort_direction);
		mHeader = (CheckBox) findViewById(R.id.sheet_sort_header);
		mKey = (Spinner) findViewById(R.id.sheet_sort_key);
		mOrder = (RadioGroup) findViewById(R.id.sheet_sort_order);

		// The defaults are top to bottom and ascending.
		mDirection.check(R.id.sheet_sort_by_column);
		mOrder.check(R.id.sheet_sort_ascending);
		// Changing the direction rebuilds the key list for the other axis.
		mDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				fillKeys();
			}
		});
		fillKeys();
	}

	/**
	 * Anything but by-row counts as by column, including no button checked.
	 */
	private boolean isByColumn() {
		return mDirection.getCheckedRadioButtonId() != R.id.sheet_sort_by_row;
	}

	/** The keys: the selection's columns (top to bottom) or rows (left to right). */
	private void fillKeys() {
		ArrayList<String> keys = new ArrayList<String>();
		if (isByColumn()) {
			// Spinner position p is column nCol1 + p, so the position is the key counted from 0
			// inside the selection.
			for (int col = mRange.nCol1; col <= mRange.nCol2; col++)
				keys.add(getString(R.string.sheet_sort_column, getColumnName(col)));
		} else {
			for (int row = mRange.nRow1; row <= mRange.nRow2; row++)
				keys.add(getString(R.string.sheet_sort_row, row + 1));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, keys);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mKey.setAdapter(adapter);
	}

	/** Sheet column name of a column index counted from 0: 0 = A, 25 = Z, 26 = AA, 701 = ZZ, 702 = AAA. */
	static String getColumnName(int nCol) {
		StringBuilder sb = new StringBuilder();
		// Letters are digits from 1 to 26, with no zero digit. For example, 27 gives n 28, which
		// gives B; then n is 1, which gives A, so the result is AB. A negative index gives an
		// empty string.
		int n = nCol + 1;
		while (n > 0) {
			int r = (n - 1) % 26;
			sb.insert(0, (char) ('A' + r));
			n = (n - 1) / 26;
		}
		return sb.toString();
	}

	public void actionTitleBarButtonClick() {
		// -1 means no item is selected, as with an empty key list, and is sent as key 0.
		int nKey = Math.max(0, mKey.getSelectedItemPosition());
		// The flags go as 1 or 0: header, by column, descending.
		mEvInterface.ISheetSort(nKey, mHeader.isChecked() ? 1 : 0, isByColumn() ? 1 : 0,
				mOrder.getCheckedRadioButtonId() == R.id.sheet_sort_descending ? 1 : 0);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (m_oCloseReceiver != null)
			unregisterReceiver(m_oCloseReceiver);
		super.onDestroy();
	}

	@Override
	public void onLocaleChange(int nLocale) {
		mActionTitleBar.setTitle(R.string.dm_sort);
	}

	/** Closes the screen when the editor that opened it (same INTCMD) closes. */
	public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.privenex.orangepolarismeeting.mobile.CLOSE".equals(intent.getAction())
					&& intent.getIntExtra("INTCMD", -1) == mInternalCmdType)
				finish();
		}
	}
}
