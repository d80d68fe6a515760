/*
 * Builds a drop-down for one filtered sheet column from the engine's item array and checked flags.
 * The sort items at index 1 and 2 get their own text rows through bindSort and are left out of the
 * list. Every other item, "All" included, goes into the list, and checked items are highlighted.
 * Any tap sends one ISheetFilterCommand for the focused column and closes the popup. List
 * positions map back to item indexes through a parallel list, because the two can differ.
 */
package com.privenex.polarisoffice5.sheet;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

/**
 * Popup of an auto filter column (the popup form of SheetAutoFilter). The engine's items are
 * "All" (show all), "Ascending", "Descending" and then the column's values; checked[i] tells
 * which are in force. Sorting and "All" go to the engine as command 1 with the item, a value as
 * command 0 with the value.
 */
public class SheetAutoFilterPopupWindow extends PopupWindow
{
	private static final int FILTER_ALL = 0;
	private static final int FILTER_ASC = 1;
	private static final int FILTER_DES = 2;

	private View mAnchor;
	private EvInterface mEvInterface;
	/**
	 * Passed as the first argument of every filter command.
	 */
	private int mFocusedIndex;
	private String[] mItems;
	/**
	 * Checked flags by item index. The array may be shorter than mItems, so reads go through
	 * isChecked.
	 */
	private boolean[] mChecked;

	public SheetAutoFilterPopupWindow(Activity activity, View anchor, View popupView, int nTotalCount,
			int nFocusedIndex, String[] items, boolean[] fixedItems, boolean[] checkedItems)
	{
		super(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mAnchor = anchor;
		mEvInterface = EvInterface.getInterface();
		mFocusedIndex = nFocusedIndex;
		mItems = items != null ? items : new String[0];
		// With no flags given, nothing starts checked.
		mChecked = checkedItems != null ? checkedItems : new boolean[mItems.length];
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);

		bindSort((TextView) popupView.findViewById(R.id.autofilter_popup_ascending), FILTER_ASC, "Ascending");
		bindSort((TextView) popupView.findViewById(R.id.autofilter_popup_descending), FILTER_DES, "Descending");

		// the list: "All" and the values (the sort entries have their own rows above)
		final ArrayList<String> values = new ArrayList<String>();
		// Holds the item index for each list position. For example, the items All, Ascending,
		// Descending, 5, 7 give the values All, 5, 7 with the indexes 0, 3, 4.
		final ArrayList<Integer> indexes = new ArrayList<Integer>();
		// Only the first nTotalCount items are listed, never more than the array holds, and a
		// count of zero or less means all of them. For example, a count of 10 with 6 items lists
		// 6.
		int nCount = Math.min(nTotalCount > 0 ? nTotalCount : mItems.length, mItems.length);
		for (int i = 0; i < nCount; i++) {
			// Index 1 or 2 is skipped only when it really holds the sort entry, so a column
			// without sort items keeps its value at that index.
			if ((i == FILTER_ASC && mItems[i].equalsIgnoreCase("Ascending"))
					|| (i == FILTER_DES && mItems[i].equalsIgnoreCase("Descending")))
				continue;
			values.add(mItems[i]);
			indexes.add(i);
		}

		ListView list = (ListView) popupView.findViewById(R.id.autofilter_popup_list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, values) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				if (isChecked(indexes.get(position)))
					view.setBackgroundResource(R.drawable.list_selected);
				else
					view.setBackgroundColor(Color.TRANSPARENT);
				return view;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int nIndex = indexes.get(position);
				// The command is chosen by item index, not by list position, because the sort rows
				// are missing from the list.
				if (nIndex == FILTER_ALL)
					mEvInterface.ISheetFilterCommand(mFocusedIndex, 1, mItems[nIndex]);
				else
					mEvInterface.ISheetFilterCommand(mFocusedIndex, 0, mItems[nIndex]);
				dismiss();
			}
		});
	}

	private void bindSort(TextView view, final int nIndex, String strEngineName)
	{
		if (view == null)
			return;
		// A sort row is shown only when the item at its fixed index carries the engine's sort
		// name. Otherwise the row is hidden and gets no listener.
		if (mItems.length <= nIndex || !mItems[nIndex].equalsIgnoreCase(strEngineName)) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setSelected(isChecked(nIndex));
		if (isChecked(nIndex))
			view.setBackgroundResource(R.drawable.list_selected);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEvInterface.ISheetFilterCommand(mFocusedIndex, 1, mItems[nIndex]);
				dismiss();
			}
		});
	}

	private boolean isChecked(int nIndex)
	{
		// Indexes past the end of the flags count as unchecked instead of throwing.
		return nIndex < mChecked.length && mChecked[nIndex];
	}

	public void show()
	{
		// Calling show while the popup is already shown does nothing.
		if (!isShowing())
			showAsDropDown(mAnchor);
	}
}
