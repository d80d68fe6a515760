/*
 * Calls the static getFunctionNames with a category from SheetEnum.SHEET_FUNCTION_LIST and
 * compares the names it returns. The logical category gives a fixed sorted list. The all category,
 * 99 and -1 all give the same list. The loop requires each name to be strictly greater than the
 * one before it, so that list is sorted with no duplicates.
 */
package com.privenex.polarisoffice5.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

/** The functions the function list popup offers for a category. */
public class SheetFunctionListPopupWindowTest
{
	@Test
	public void aCategoryListsItsFunctionsSorted()
	{
		ArrayList<String> logical = SheetFunctionListPopupWindow.getFunctionNames(SheetEnum.SHEET_FUNCTION_LIST.FUNCTION_LIST_LOGICAL);
		assertEquals("[AND, FALSE, IF, NOT, OR, TRUE]", logical.toString());
	}

	@Test
	public void allAndUnknownCategoriesListEveryFunctionSorted()
	{
		ArrayList<String> all = SheetFunctionListPopupWindow.getFunctionNames(SheetEnum.SHEET_FUNCTION_LIST.FUNCTION_LIST_ALL);
		assertEquals(all, SheetFunctionListPopupWindow.getFunctionNames(99));
		assertEquals(all, SheetFunctionListPopupWindow.getFunctionNames(-1));
		assertTrue(all.contains("SUM") && all.contains("VLOOKUP") && all.contains("IF"));
		for (int i = 1; i < all.size(); i++)
			assertTrue(all.get(i - 1).compareTo(all.get(i)) < 0);
	}
}
