/*
 * Tests BrClipboardManager through its session order: Open, then SetData or GetData, then Close.
 * The @Before step opens a set session and empties it, so each test starts with no data. Data and
 * the caller name written by one manager object are read back by a new one.
 */
package com.privenex.polarisoffice5.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

/** The editors' clipboard as EvClipboardHelper uses it: a "set" session replaces, "get" reads. */
public class BrClipboardManagerTest
{
	@Before
	public void clear()
	{
		BrClipboardManager cm = new BrClipboardManager();
		cm.Open("set", "");
		cm.Empty();
		cm.Close();
	}

	@Test
	public void aNewCopyReplacesEveryFormatOfTheOldOne()
	{
		BrClipboardManager set = new BrClipboardManager();
		set.Open("set", "word");
		set.SetData("text", "abc".getBytes());
		set.SetData("html", "<b>abc</b>".getBytes());
		set.Close();

		set.Open("set", "sheet");
		set.SetData("text", "xyz".getBytes());
		set.Close();

		BrClipboardManager get = new BrClipboardManager();
		get.Open("get", "");
		assertArrayEquals("xyz".getBytes(), get.GetData("text"));
		// A new set session drops the html written by the earlier session, not only the format it
		// writes again.
		assertNull(get.GetData("html"));
		assertEquals("sheet", get.GetCaller());
		get.Close();
	}

	@Test
	public void nothingIsReadOrWrittenOutsideItsSession()
	{
		BrClipboardManager cm = new BrClipboardManager();
		// SetData fails before any Open and inside a get session, and GetData returns null once
		// the session is closed.
		assertFalse(cm.SetData("text", "abc".getBytes()));
		cm.Open("get", "");
		assertFalse(cm.SetData("text", "abc".getBytes()));
		assertNull(cm.GetData("text"));
		cm.Close();
		assertNull(cm.GetData("text"));
	}
}
