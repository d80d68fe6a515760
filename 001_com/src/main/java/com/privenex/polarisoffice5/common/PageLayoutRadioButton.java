package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A choice of the page layout screen (paper size, orientation, margins, columns); the screen
 * keeps one of each group checked itself.
 */
public class PageLayoutRadioButton extends RadioButton {

	public PageLayoutRadioButton(Context context) {
		super(context);
	}

	public PageLayoutRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * All three View constructors are kept so the button can be inflated from a layout, with or
	 * without a style.
	 */
	public PageLayoutRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
