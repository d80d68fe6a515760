package com.privenex.polarisoffice5.sheet;

/**
 * Constant groups of the sheet editor; a class takes a group in by implementing it.
 */
public interface SheetEnum
{
	/** Categories of the function list (the sort type of SheetFunctionListPopupWindow). */
	public interface SHEET_FUNCTION_LIST
	{
		/**
		 * The values index the rows of SheetFunctionListPopupWindow.FUNCTIONS, so the order must
		 * match. ALL is 0, the empty row.
		 */
		public static final int FUNCTION_LIST_ALL = 0;
		public static final int FUNCTION_LIST_FINANCIAL = 1;
		public static final int FUNCTION_LIST_DATE_TIME = 2;
		public static final int FUNCTION_LIST_MATH = 3;
		public static final int FUNCTION_LIST_STATISTICAL = 4;
		public static final int FUNCTION_LIST_LOOKUP = 5;
		public static final int FUNCTION_LIST_TEXT = 6;
		public static final int FUNCTION_LIST_LOGICAL = 7;
		public static final int FUNCTION_LIST_INFORMATION = 8;
	}
}
