/*
 * Builds a vertical menu of text rows inside a scroll view. It holds the five automatic formulas
 * first, then one row per entry of the category string array, each category marked with a trailing
 * arrow. Every row closes the menu and then reports its item number and kind to the listener if
 * one is set. Formula rows report 1 to 5, and category rows report their index in the array.
 */
package com.privenex.polarisoffice5.sheet;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Menu of the function button of the sheet editor: the automatic formulas (rows 1 to 5: sum,
 * average, count, max, min) and the function categories. The listener gets the row and false
 * for a formula, or the category (SheetEnum.SHEET_FUNCTION_LIST) and true for a category, whose
 * functions the editor then lists.
 */
public class SheetFunctionPopupWindow extends PopupWindow implements SheetEnum.SHEET_FUNCTION_LIST
{
	public interface OnSheetFunctionPopupWindowListener
	{
		public void onClickFunctionItem(int nSelectedItem, boolean bIsListItem);
	}

	/**
	 * The order here fixes the numbers that are reported: sum is 1 and min is 5.
	 */
	private static final int[] AUTO_FORMULAS = { R.string.sheet_func_sum, R.string.sheet_func_average,
		R.string.sheet_func_count, R.string.sheet_func_max, R.string.sheet_func_min };

	private Activity mActivity;
	private View mAnchor;
	private OnSheetFunctionPopupWindowListener mListener = null;

	public SheetFunctionPopupWindow(Activity activity, View anchor)
	{
		super(activity);
		mActivity = activity;
		mAnchor = anchor;

		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < AUTO_FORMULAS.length; i++)
			addItem(list, activity.getString(AUTO_FORMULAS[i]), i + 1, false);

		String[] categories = activity.getResources().getStringArray(R.array.sheet_function_category_list);
		for (int i = 0; i < categories.length; i++)
			addItem(list, categories[i], FUNCTION_LIST_ALL + i, true);

		ScrollView scroll = new ScrollView(activity);
		scroll.addView(list);
		setContentView(scroll);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	private void addItem(LinearLayout list, String strText, final int nItem, final boolean bIsListItem)
	{
		TextView item = new TextView(mActivity);
		item.setText(bIsListItem ? strText + " \u203A" : strText);
		item.setTextColor(Color.BLACK);
		// Converts 12 dp to pixels, with three times that on the right. For example, on a
		// density-2.0 screen the padding is 24, 24, 72 and 24 pixels.
		int pad = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
		item.setPadding(pad, pad, pad * 3, pad);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu closes first and then reports the tap; with no listener, a tap only
				// closes the menu.
				dismiss();
				if (mListener != null)
					mListener.onClickFunctionItem(nItem, bIsListItem);
			}
		});
		list.addView(item);
	}

	public void setOnFunctionPopupWindowListener(OnSheetFunctionPopupWindowListener listener)
	{
		mListener = listener;
	}

	public void show()
	{
		// Calling show while the menu is already shown does nothing.
		if (!isShowing())
			showAsDropDown(mAnchor);
	}
}
