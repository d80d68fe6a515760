package com.privenex.polarisoffice5.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preview grid grows while a drag reaches its edge and fits the table when the drag ends. */
@RunWith(RobolectricTestRunner.class)
public class InsertTableDrawViewTest
{
	@Test
	public void gridGrowsAtItsEdgeAndFitsAtTheEnd()
	{
		InsertTableDrawView view = new InsertTableDrawView(RuntimeEnvironment.getApplication());
		// Index 0 is the smallest grid, the 4x6 one.
		view.setRowCol(3, 3, false);
		assertEquals(0, view.getDrawingCol());
		// the drag reaches the last column of the 4x6 grid: the 10x15 grid opens
		view.setRowCol(3, 4, false);
		assertEquals(1, view.getDrawingCol());
		// moving back during the drag does not shrink it
		view.setRowCol(2, 2, false);
		assertEquals(1, view.getDrawingCol());
		// at the end the grid fits the table
		view.setRowCol(2, 2, true);
		assertEquals(0, view.getDrawingCol());
		// A 16-row table needs the third grid, index 2.
		view.setRowCol(16, 3, true);
		assertEquals(2, view.getDrawingCol());
	}
}
