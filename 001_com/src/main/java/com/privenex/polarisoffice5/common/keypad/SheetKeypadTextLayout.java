package com.privenex.polarisoffice5.common.keypad;

import android.content.Context;
import android.widget.Button;

/**
 * The function keypad of the sheet editor. Its toggle key switches the symbol keys between the
 * arithmetic set ("+") and the text/comparison set ("&").
 */
public class SheetKeypadTextLayout extends SheetKeypadBaseLayout {

	private static final String[] ARITHMETIC = { "+", "-", "*", "/", "^", "%", "(", ")" };
	private static final String[] TEXT = { "&", "=", "<", ">", ":", ",", "\"", "$" };

	/**
	 * Slot i shows ARITHMETIC[i] or TEXT[i], so both arrays must keep the same length; toggle
	 * indexes set[i] for every slot.
	 */
	private final Button[] mSymbolKeys = new Button[ARITHMETIC.length];
	private Button mToggleKey;
	private String mCurrentSet = "+";

	public SheetKeypadTextLayout(Context context) {
		super(context);
		newRow();
		// Row one holds symbols 0 to 3 and delete; row two holds symbols 4 to 7 and the toggle.
		// All eight slots are filled before toggle can run.
		for (int i = 0; i < 4; i++)
			mSymbolKeys[i] = addKey(new KeypadItem(KeypadItem.TYPE_INPUT, ARITHMETIC[i]));
		addKey(new KeypadItem(KeypadItem.TYPE_DELETE, "", "\u2190"));
		newRow();
		for (int i = 4; i < 8; i++)
			mSymbolKeys[i] = addKey(new KeypadItem(KeypadItem.TYPE_INPUT, ARITHMETIC[i]));
		mToggleKey = addKey(new KeypadItem(KeypadItem.TYPE_TOGGLE, "&"));
		newRow();
		addKey(new KeypadItem(KeypadItem.TYPE_INPUT, "SUM("));
		addKey(new KeypadItem(KeypadItem.TYPE_INPUT, "AVERAGE("));
		addKey(new KeypadItem(KeypadItem.TYPE_CONFIRM, "R", "\u2192"));
		addKey(new KeypadItem(KeypadItem.TYPE_CONFIRM, "B", "\u21b5"));
		addKey(new KeypadItem(KeypadItem.TYPE_DONE, "", "OK"));
	}

	/**
	 * cmd is the value of the toggle key pressed: "&" shows the text set, "+" the arithmetic set.
	 * The toggle key then offers the other set.
	 */
	public void toggle(String cmd) {
		// Any cmd other than "&", null included, brings back the arithmetic set.
		String[] set = "&".equals(cmd) ? TEXT : ARITHMETIC;
		for (int i = 0; i < mSymbolKeys.length; i++) {
			KeypadItem item = (KeypadItem) mSymbolKeys[i].getTag();
			item.mValue = set[i];
			item.mLabel = set[i];
			mSymbolKeys[i].setText(set[i]);
		}
		mCurrentSet = "&".equals(cmd) ? "&" : "+";
		KeypadItem toggleItem = (KeypadItem) mToggleKey.getTag();
		// The toggle key always offers the set that is not showing.
		toggleItem.mValue = "&".equals(mCurrentSet) ? "+" : "&";
		toggleItem.mLabel = toggleItem.mValue;
		mToggleKey.setText(toggleItem.mLabel);
	}

	public void finalizeSheetKeypadTextLayout() {
		release();
	}
}
