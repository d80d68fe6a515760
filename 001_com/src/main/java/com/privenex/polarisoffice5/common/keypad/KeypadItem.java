package com.privenex.polarisoffice5.common.keypad;

/**
 * One key of the sheet keypads. mType says what the key does (0 input, 1 delete, 3 function
 * toggle, 4 minus sign, 5 confirm, 6 currency, 7 percent, 8 unit off, 9/10 more/fewer decimal
 * places, 11 done); mValue is the text it inserts or the argument of its action.
 */
public class KeypadItem {
	public static final int TYPE_INPUT = 0;
	public static final int TYPE_DELETE = 1;
	public static final int TYPE_TOGGLE = 3;
	public static final int TYPE_MINUS = 4;
	public static final int TYPE_CONFIRM = 5;
	public static final int TYPE_CURRENCY = 6;
	public static final int TYPE_PERCENT = 7;
	public static final int TYPE_DECIMAL_INC = 9;
	public static final int TYPE_DECIMAL_DEC = 10;
	public static final int TYPE_DONE = 11;

	/**
	 * Type 8 appears in the class comment but has no constant here; type 2 is not listed.
	 */
	public int mType;
	public String mValue;
	/**
	 * The text shown on the key; it may differ from mValue.
	 */
	public String mLabel;

	public KeypadItem(int type, String value, String label) {
		mType = type;
		mValue = value;
		mLabel = label;
	}

	/**
	 * The label equals the value, e.g. the "7" key shows "7".
	 */
	public KeypadItem(int type, String value) {
		this(type, value, value);
	}
}
