package com.privenex.polarisoffice5.common.keypad;

/**
 * What the keypad layouts report to the keypad controller (SheetKeypad).
 */
public interface OnSheetKeypadActionListener {
	/**
	 * item is the key's own KeypadItem, read from the button's tag.
	 */
	void OnKeyClick(KeypadItem item);
	void OnKeyLongClick(KeypadItem item);
	/** aAction is the MotionEvent action of the touch on the key. */
	void onKeyTouched(KeypadItem item, int aAction);
}
