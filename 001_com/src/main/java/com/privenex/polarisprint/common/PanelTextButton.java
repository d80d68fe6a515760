package com.privenex.polarisprint.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A text button of the print option button rows (CommonTextButton, CommonToggleButtonList); the
 * rows keep its selected state.
 */
public class PanelTextButton extends Button {

	public PanelTextButton(Context context) {
		super(context);
	}

	public PanelTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Colours are set on every selection change, so the button rows only set the selected state;
	 * 25 overrides any text colour set before.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setTextColor(selected ? 0xFFFFFFFF : 0xFF303030);
		setBackgroundColor(selected ? 0xFF3C78C8 : 0xFFE8E8E8);
	}
}
