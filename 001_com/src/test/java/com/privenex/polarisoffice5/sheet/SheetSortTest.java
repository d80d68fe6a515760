/*
 * Checks that getColumnName turns a zero-based column index into letters: 25 is Z, 26 starts at
 * AA, 701 is ZZ, the last two-letter name, and 702 gives AAA.
 */
package com.privenex.polarisoffice5.sheet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Column names of the sort keys. */
public class SheetSortTest
{
	@Test
	public void columnNamesRunLikeASheet()
	{
		assertEquals("A", SheetSort.getColumnName(0));
		assertEquals("Z", SheetSort.getColumnName(25));
		assertEquals("AA", SheetSort.getColumnName(26));
		assertEquals("AZ", SheetSort.getColumnName(51));
		assertEquals("BA", SheetSort.getColumnName(52));
		assertEquals("ZZ", SheetSort.getColumnName(701));
		assertEquals("AAA", SheetSort.getColumnName(702));
	}
}
