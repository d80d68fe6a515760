package com.privenex.polarisoffice5.common.keypad;

/**
 * Text helpers of the sheet keypad.
 */
public class SheetKeypadUtil {
	/** The text with the selection [start, end) taken out. */
	public static String getSelectRemoveString(String text, int start, int end) {
		// A backwards selection is swapped first; (5, 2) on "abcdef" gives "abf".
		if (start > end) {
			int t = start; start = end; end = t;
		}
		start = Math.max(0, start);
		end = Math.min(text.length(), end);
		return text.substring(0, start) + text.substring(end);
	}
}
