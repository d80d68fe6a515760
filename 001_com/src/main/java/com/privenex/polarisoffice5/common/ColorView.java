package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The colour preview of the office lists (MultiAdapter's colour rows): the print ColorView.
 */
public class ColorView extends com.privenex.polarisprint.common.ColorView {

	/**
	 * Nothing is added to the print ColorView; both constructors pass straight through.
	 */
	public ColorView(Context context) {
		super(context);
	}

	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
