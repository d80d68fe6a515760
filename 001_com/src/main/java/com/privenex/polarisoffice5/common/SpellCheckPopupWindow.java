/*
 * Each show rebuilds the popup's vertical list with one tappable row per candidate and reuses the
 * same window. show keeps the misspelled word so a tap can hand it and the chosen text to the
 * engine, and the popup then closes.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.office.evengine.EvInterface;

/**
 * The spelling suggestions for a misspelled word, shown under the word; choosing one replaces
 * the word in the document.
 */
public class SpellCheckPopupWindow extends PopupWindow {

	private final Activity mActivity;
	private final LinearLayout mList;
	private String mWrongSpell = null;

	public SpellCheckPopupWindow(Activity activity) {
		super(activity);
		mActivity = activity;
		mList = new LinearLayout(activity);
		mList.setOrientation(LinearLayout.VERTICAL);
		mList.setBackgroundColor(0xFFFAFAFA);
		setContentView(mList);
		setBackgroundDrawable(new ColorDrawable(0xFFFAFAFA));
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background drawable set, this lets a tap outside close the popup; being focusable
		// lets it take Back.
		setOutsideTouchable(true);
		setFocusable(true);
	}

	/** rect: the word on screen; wrongSpell: the word as the engine gave it. */
	public void show(Rect rect, String wrongSpell, String[] candidates) {
		mWrongSpell = wrongSpell;
		// Rows from the previous word are removed before the new candidates are added.
		mList.removeAllViews();
		int pad = Utils.dipToPixel(mActivity, 10.0f);
		for (final String candidate : candidates) {
			// Null or empty candidates make no row, so the single empty entry given when there are
			// no suggestions yields nothing.
			if (candidate == null || candidate.length() == 0)
				continue;
			TextView item = new TextView(mActivity);
			item.setText(candidate);
			item.setTextColor(0xFF202020);
			item.setPadding(pad, pad, pad, pad);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					replace(candidate);
				}
			});
			mList.addView(item);
		}
		// With no rows the popup is not shown, though mWrongSpell has already changed.
		if (mList.getChildCount() == 0)
			return;
		View anchor = mActivity.getWindow().getDecorView();
		Rect r = (rect != null) ? rect : new Rect();
		// The popup's top left goes at the word's bottom left in window coordinates; a null rect
		// puts it at 0,0.
		showAtLocation(anchor, Gravity.NO_GRAVITY, r.left, r.bottom);
	}

	private void replace(String candidate) {
		EvInterface ev = EvInterface.getInterface();
		// The engine call is skipped without an engine or word; the popup closes either way.
		if (ev != null && mWrongSpell != null)
			ev.IReplaceWrongSpell(mWrongSpell, candidate);
		dismiss();
	}
}
