package com.privenex.polarisoffice5.common.keypad;

/**
 * What the sheet keypad reports to the sheet editor.
 */
public interface OnSheetKeypadListener {
	void OnKeypadChanged(SheetKeypad.SheetKeypadStatus aCurrentStatus);
	/** direction: "L", "T", "R", "B" or "N" (where the input moves after the confirm). */
	void OnKeypadConfirm(String direction);
	void OnKeypadAction(String inputString);
	void OnKeypadFormat(KeypadItem item);
}
