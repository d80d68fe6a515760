package com.privenex.common.update;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Which version the update check takes for newer. */
public class UpdateServiceTest
{
	@Test
	public void versionsCompareByNumberPerPart()
	{
		// Parts compare as numbers, so 10 is newer than 9, unlike a text comparison.
		assertEquals(1, UpdateService.compareVersion("5.10", "5.9"));
		assertEquals(-1, UpdateService.compareVersion("5.0.1", "5.0.2"));
		// Missing trailing parts count as zero.
		assertEquals(0, UpdateService.compareVersion("5.0", "5.0.0"));
		// The trailing letter does not stop 1 from being taken as greater than 0.
		assertEquals(1, UpdateService.compareVersion("5.1b", "5.0"));
		// no installed version known: any offered version is newer
		assertEquals(1, UpdateService.compareVersion("1.0", null));
	}
}
