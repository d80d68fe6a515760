/*
 * Tests the line-of-text format of the broadcast messages and the attendee-side mapping of the
 * presenter's points. CommandMessageResponse parses and builds a line made of a numeric type and
 * an optional value. Each message type writes and reads its own value text. Point messages take
 * the areas and resolutions set on the ClientCommandManager singleton when they are corrected.
 */
package com.privenex.broadcast.command.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.Rect;

import com.privenex.broadcast.command.ClientCommandManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The line of text of each message, and how an attendee moves the presenter's points onto its screen. */
@RunWith(RobolectricTestRunner.class)
public class CommandMessageTest
{
	@Test
	public void lineIsTypeWithOptionalValue()
	{
		// A bare number is a type with the empty string as value; makeLine(17, "") gives back just
		// "17".
		CommandMessageResponse erase = CommandMessageResponse.parse("17");
		assertEquals(17, erase.getCommandType());
		assertEquals("", erase.getCommandValueString());

		CommandMessageResponse page = CommandMessageResponse.parse(new PageMoveMessage(-2).toLine());
		assertEquals(10, page.getCommandType());
		assertEquals("-2", page.getCommandValueString());

		// A type that is not a number gives null, as does a null line.
		assertNull(CommandMessageResponse.parse("page:3"));
		assertNull(CommandMessageResponse.parse(null));
		assertEquals("17", CommandMessageResponse.makeLine(17, ""));
	}

	@Test
	public void roomTitleKeepsSeparatorsAndBadTextKeepsOldValues()
	{
		// The title holds a comma, a colon, non-ASCII characters and a newline, and it must come
		// back unchanged.
		BroadcastInfoMessage sent = new BroadcastInfoMessage("Plan, 2024: \u4f1a\u8b70\nend", false, true);
		BroadcastInfoMessage read = new BroadcastInfoMessage();
		assertTrue(read.convertStrToObj(sent.convertObjToStr()));
		assertEquals("Plan, 2024: \u4f1a\u8b70\nend", read.getSubject());
		assertFalse(read.isRequiredPassword());
		assertTrue(read.isAllowSave());

		// A non-numeric field and a line that is too short are both refused, and the earlier
		// subject is kept.
		assertFalse(read.convertStrToObj("1,x,Title"));
		assertFalse(read.convertStrToObj("1"));
		assertEquals("Plan, 2024: \u4f1a\u8b70\nend", read.getSubject());

		FilterCommandMessage filter = new FilterCommandMessage();
		// A null command string comes back as null, and one with a comma comes back whole.
		assertTrue(filter.convertStrToObj(new FilterCommandMessage(2, 5, null).convertObjToStr()));
		assertNull(filter.getCommandString());
		assertTrue(filter.convertStrToObj(new FilterCommandMessage(2, 5, "a,b").convertObjToStr()));
		assertEquals("a,b", filter.getCommandString());
		assertEquals(5, filter.getFixedItem());
	}

	@Test
	public void penSamplesAreCutToCountAndMustMatchIt()
	{
		// The count comes out as 2, the shortest array's length, although 3 was asked; the arrays
		// read back are cut to two items.
		PenPositionMessage sent = new PenPositionMessage(new int[] { 1, 2, 3 }, new int[] { 4, 5 }, new int[] { 7, 8, 9 }, new int[] { 10, 11, 12 }, 3);
		assertEquals(2, sent.getCount());

		PenPositionMessage read = new PenPositionMessage();
		assertTrue(read.convertStrToObj(sent.convertObjToStr()));
		assertEquals(2, read.getCount());
		assertArrayEquals(new int[] { 1, 2 }, read.getX());
		assertArrayEquals(new int[] { 4, 5 }, read.getY());
		assertArrayEquals(new int[] { 10, 11 }, read.getPressLevel());

		// Null arrays give a count of 0 whatever count is passed.
		assertTrue(read.convertStrToObj(new PenPositionMessage(null, null, null, null, 4).convertObjToStr()));
		assertEquals(0, read.getCount());

		// Text whose lists do not agree with its leading count, or a negative count, is refused.
		assertFalse(read.convertStrToObj("2,1;2,3,4;5,6;7"));
		assertFalse(read.convertStrToObj("-1,,,,"));
	}

	@Test
	public void pointsFollowSlideAreaOrViewWidth()
	{
		ClientCommandManager manager = ClientCommandManager.getInstance();
		// The server slide area is 800x600 and the client's is 400x300, a scale of 0.5 in both
		// directions.
		manager.setServerArea(1000, 600, new Rect(100, 0, 900, 600));
		manager.setClientArea(500, 400, new Rect(50, 50, 450, 350));

		HIDActionMessage hid = new HIDActionMessage(1, 500, 300, 0, 0);
		// Traced: x = (500 - 100) * 0.5 + 50 = 250, y = (300 - 0) * 0.5 + 50 = 200.
		hid.correctResolution();
		assertEquals(250, hid.getX());
		assertEquals(200, hid.getY());

		manager.setServerResolution(1920, 1080);
		manager.setClientResolution(720, 1280);
		HIDActionMessage landscape = new HIDActionMessage(1, 960, 100, 0, 0);
		// Landscape gives the 720x1280 client a width of 1280, so 960 * 1280 / 1920 = 640.
		landscape.correctResolution(Configuration.ORIENTATION_LANDSCAPE, 100);
		assertEquals(640, landscape.getX());

		// with both zoom ratios the pointer follows the zoom
		PointerEventMessage pointer = new PointerEventMessage(0, 100f, 50f, 200);
		// Traced: 100 * 100 / 200 = 50 and 50 * 100 / 200 = 25, where plain width scaling would
		// have given 37.5.
		pointer.correctResolution(Configuration.ORIENTATION_PORTRAIT, 100);
		assertEquals(50f, pointer.getX(), 0.001f);
		assertEquals(25f, pointer.getY(), 0.001f);

		// With the server resolution unknown and a message zoom of 0, the point is left as sent.
		manager.setServerResolution(0, 0);
		PointerEventMessage unknown = new PointerEventMessage(0, 100f, 50f, 0);
		unknown.correctResolution(Configuration.ORIENTATION_PORTRAIT, 100);
		assertEquals(100f, unknown.getX(), 0.001f);
	}
}
