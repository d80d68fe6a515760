/*
 * Builds a fixed grid of four rows with five keys each at construction. Only the currency and
 * percent keys are kept as fields, so their selected state can mirror the cell's number format and
 * be read back. Digit and separator keys insert their own text, and the two confirm keys carry "R"
 * or "B" as their value.
 */
package com.privenex.polarisoffice5.common.keypad;

import android.content.Context;
import android.widget.Button;

/**
 * The number keypad of the sheet editor: digits, separators, sign, delete, the number format
 * keys (currency, percent, decimal places) and the confirm keys.
 */
public class SheetKeypadNumberLayout extends SheetKeypadBaseLayout {

	private Button mUnitKey;
	private Button mPercentKey;

	public SheetKeypadNumberLayout(Context context) {
		super(context);
		newRow();
		addKey(new KeypadItem(KeypadItem.TYPE_INPUT, "7"));
		addKey(new KeypadItem(KeypadItem.TYPE_INPUT, "8"));
		addKey(new KeypadItem(KeypadItem.TYPE_INPUT, "9"));
		addKey(new KeypadItem(KeypadItem.TYPE_DELETE, "", "\u2190"));
		// Value and label differ here: the item carries a different character from the "$" shown
		// on the key.
		mUnitKey = addKey(new KeypadItem(KeypadItem.TYPE_CURRENCY, "\uff04", "$"));
		newRow();
		addKey(new KeypadItem(KeypadItem.TYPE_INPUT, "4"));
		addKey(new KeypadItem(KeypadItem.TYPE_INPUT, "5"));
		addKey(new KeypadItem(KeypadItem.TYPE_INPUT, "6"));
		addKey(new KeypadItem(KeypadItem.TYPE_MINUS, "-", "+/-"));
		mPercentKey = addKey(new KeypadItem(KeypadItem.TYPE_PERCENT, "%"));
		newRow();
		addKey(new KeypadItem(KeypadItem.TYPE_INPUT, "1"));
		addKey(new KeypadItem(KeypadItem.TYPE_INPUT, "2"));
		addKey(new KeypadItem(KeypadItem.TYPE_INPUT, "3"));
		// Both decimal-place keys have empty values, so only their type says what they do.
		addKey(new KeypadItem(KeypadItem.TYPE_DECIMAL_INC, "", ".0+"));
		addKey(new KeypadItem(KeypadItem.TYPE_DECIMAL_DEC, "", ".0-"));
		newRow();
		addKey(new KeypadItem(KeypadItem.TYPE_INPUT, "0"));
		addKey(new KeypadItem(KeypadItem.TYPE_INPUT, "."));
		addKey(new KeypadItem(KeypadItem.TYPE_INPUT, ","));
		addKey(new KeypadItem(KeypadItem.TYPE_CONFIRM, "R", "\u2192"));
		addKey(new KeypadItem(KeypadItem.TYPE_CONFIRM, "B", "\u21b5"));
	}

	/** Marks the currency (unit) and percent keys as the cell's number format says. */
	public void updateKeySelection(boolean unit, boolean percent) {
		mUnitKey.setSelected(unit);
		mPercentKey.setSelected(percent);
	}

	public boolean isUnitSelected() {
		return mUnitKey.isSelected();
	}

	public boolean isPercentSelected() {
		return mPercentKey.isSelected();
	}

	public void finalizeSheetKeypadNumberLayout() {
		// Drops the listener and every key handler; the held currency and percent buttons are
		// detached along with the rest.
		release();
	}
}
