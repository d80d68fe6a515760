package com.privenex.polarisoffice5.common;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The chart values go back item by item; a cell that is no number counts as 0. */
public class ChartDataActivityTest
{
	@Test
	public void valuesGoItemByItemAndTextCountsAsZero()
	{
		String[][] values = {
			{ "1", "2.5", "-3" },
			{ "", "x", " 7 " },
		};
		// Values go row by row. "" and "x" become "0", and " 7 " is trimmed to "7".
		assertArrayEquals(new String[] { "1", "2.5", "-3", "0", "0", "7" }, ChartDataActivity.serialData(values));
	}
}
