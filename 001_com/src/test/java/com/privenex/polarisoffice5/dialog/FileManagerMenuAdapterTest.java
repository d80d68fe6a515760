/*
 * Builds FileManagerMenuAdapter under Robolectric with different constructor arguments, then reads
 * back the menu ids of its rows and which row is checked. The ids helper joins each row's
 * m_nMenuId into one space-separated string, so a whole row set is compared in a single assertion.
 */
package com.privenex.polarisoffice5.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privenex.common.define.CMDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sort popup offers path only for lists that are not one folder, and checks the chosen field. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerMenuAdapterTest
{
	private static String ids(FileManagerMenuAdapter adapter)
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < adapter.getCount(); i++)
			sb.append(((FileManagerMenuItem)adapter.getItem(i)).m_nMenuId).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void sortRowsDependOnTheListAndTheChosenFieldIsChecked()
	{
		// With the same first argument 6, second argument 1 gives four rows and 3 gives six. Ids
		// 33 and 35 are the ones left out for 1.
		FileManagerMenuAdapter folder = new FileManagerMenuAdapter(RuntimeEnvironment.getApplication(), 6, 1, -1);
		assertEquals("30 31 32 34", ids(folder));
		FileManagerMenuAdapter recent = new FileManagerMenuAdapter(RuntimeEnvironment.getApplication(), 6, 3, -1);
		assertEquals("30 31 32 33 34 35", ids(recent));

		recent.setSortField(CMDefine.Sort.TYPE);
		// With the field set to TYPE, index 4 (id 34 in the six-row list) is checked and index 0
		// is not.
		assertTrue(recent.isChecked(4));
		assertFalse(recent.isChecked(0));

		FileManagerMenuAdapter cycle = new FileManagerMenuAdapter(RuntimeEnvironment.getApplication(), 12, 1, -1);
		cycle.setAutoRecoveryCycle(3);
		// Here a cycle value of 3 checks the row at index 2.
		assertEquals(FileManagerMenuAdapter.RECOVERY_CYCLE_COUNT, cycle.getCount());
		assertTrue(cycle.isChecked(2));
	}
}
