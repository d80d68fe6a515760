/*
 * Shows a list of spreadsheet function names for one category from the static FUNCTIONS table, in
 * a popup 320 density-independent pixels high. getFunctionNames is also used by the function list
 * screen, which gets the same sorted names. A tap first closes the popup and then hands the name,
 * wrapped as the start of a formula, to the listener if one is set.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The functions of one category (SheetEnum.SHEET_FUNCTION_LIST), sorted by name. A tap gives the
 * listener the formula text to start with, e.g. "=SUM()".
 */
public class SheetFunctionListPopupWindow extends PopupWindow implements SheetEnum.SHEET_FUNCTION_LIST
{
	public interface OnSheetFunctionListPopupWindowListener
	{
		public void onClickFunctionListItem(String strSelFunction);
	}

	/**
	 * Row i holds the names of category i of SHEET_FUNCTION_LIST, so the rows must stay in that
	 * order. Row 0 is empty because "all" is built by joining every row.
	 */
	static final String[][] FUNCTIONS = {
		{},	// FUNCTION_LIST_ALL: every category below
		{ "FV", "IPMT", "IRR", "NPER", "NPV", "PMT", "PPMT", "PV", "RATE", "SLN" },
		{ "DATE", "DAY", "HOUR", "MINUTE", "MONTH", "NOW", "SECOND", "TIME", "TODAY", "WEEKDAY", "YEAR" },
		{ "ABS", "CEILING", "COS", "EXP", "FLOOR", "INT", "LN", "LOG", "MOD", "PI", "POWER", "PRODUCT",
			"RAND", "ROUND", "ROUNDDOWN", "ROUNDUP", "SIN", "SQRT", "SUM", "SUMIF", "TAN", "TRUNC" },
		{ "AVERAGE", "COUNT", "COUNTA", "COUNTBLANK", "COUNTIF", "LARGE", "MAX", "MEDIAN", "MIN", "MODE",
			"RANK", "SMALL", "STDEV", "VAR" },
		{ "CHOOSE", "COLUMN", "COLUMNS", "HLOOKUP", "INDEX", "LOOKUP", "MATCH", "ROW", "ROWS", "VLOOKUP" },
		{ "CHAR", "CONCATENATE", "EXACT", "FIND", "LEFT", "LEN", "LOWER", "MID", "PROPER", "REPLACE",
			"REPT", "RIGHT", "SUBSTITUTE", "TEXT", "TRIM", "UPPER", "VALUE" },
		{ "AND", "FALSE", "IF", "NOT", "OR", "TRUE" },
		{ "ISBLANK", "ISERROR", "ISNUMBER", "ISTEXT", "N", "TYPE" },
	};

	private View mAnchor;
	private OnSheetFunctionListPopupWindowListener mListener = null;

	public SheetFunctionListPopupWindow(Activity activity, View anchor, int nSortType)
	{
		super(activity);
		mAnchor = anchor;

		// The names are built once here. The click handler reads from this same list by position,
		// so the list must not change after the adapter gets it.
		final ArrayList<String> names = getFunctionNames(nSortType);
		ListView listView = new ListView(activity);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// Without a listener, a tap only closes the popup.
				if (mListener != null)
					mListener.onClickFunctionListItem("=" + names.get(position) + "()");
			}
		});

		setContentView(listView);
		// Converts 320 dp to pixels; on a screen of density 2.0 the popup is 640 pixels high.
		int nHeight = (int) (320 * activity.getResources().getDisplayMetrics().density);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(nHeight);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		// The popup is focusable and closes on an outside touch, so a touch outside it closes it.
		setOutsideTouchable(true);
	}

	/** The function names of a category, sorted; an unknown category gives all of them. */
	static ArrayList<String> getFunctionNames(int nSortType)
	{
		ArrayList<String> names = new ArrayList<String>();
		// Categories 1 to 8 pick one row. A value of 0, a negative value or a value that is too
		// large joins all rows; for example, 99 gives every function.
		if (nSortType > FUNCTION_LIST_ALL && nSortType < FUNCTIONS.length) {
			names.addAll(Arrays.asList(FUNCTIONS[nSortType]));
		} else {
			for (String[] category : FUNCTIONS)
				names.addAll(Arrays.asList(category));
		}
		// Sorting in String order makes the joined list alphabetical across categories. A name
		// that appears in two rows would be listed twice.
		Collections.sort(names);
		return names;
	}

	public void setOnFunctionListPopupWindowListener(OnSheetFunctionListPopupWindowListener listener)
	{
		mListener = listener;
	}

	public void show()
	{
		// Calling show while the popup is already shown does nothing.
		if (!isShowing())
			showAsDropDown(mAnchor);
	}
}
