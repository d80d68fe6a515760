package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of symbols or shapes inside a panel's scroll view: it does not scroll itself but takes
 * the full height of all its rows, so the panel scrolls over every category.
 */
public class SymbolGridView extends GridView {

	public SymbolGridView(Context context) {
		super(context);
	}

	public SymbolGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SymbolGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size (MAX_VALUE >> 2, because the top two bits of a MeasureSpec hold
		// the mode) makes GridView measure every row instead of limiting itself to a scroll
		// height.
		int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expanded);
	}
}
