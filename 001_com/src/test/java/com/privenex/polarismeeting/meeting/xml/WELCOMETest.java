/*
 * Round-trips WELCOME messages through XmlBuilder and XmlParser, once for a document position and
 * once for a movie, and checks that fields left unset come back null. A third test feeds
 * getPrimitive text that is not such a message.
 */
package com.privenex.polarismeeting.meeting.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privenex.polarismeeting.meeting.xml.control.XmlBuilder;
import com.privenex.polarismeeting.meeting.xml.control.XmlParser;
import com.privenex.polarismeeting.meeting.xml.holder.WELCOME_Holder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WELCOMETest {

	@Test
	public void welcomeForADocumentIsBuiltAsOneLineAndParsedBack() {
		WELCOME_Holder sent = new WELCOME_Holder();
		// The name mixes "<", ">" and "&", which XML must escape for the name to come back
		// unchanged.
		sent.fileName = "plan <v2> & notes.pptx";
		sent.page = 3;
		sent.zoomRatio = 1.5f;
		sent.x = 40;
		sent.y = -12;

		String xml = XmlBuilder.buildXML(new WELCOME(sent));

		// the relay carries it as one text line, starting as the listeners expect
		assertFalse(xml.contains("\n"));
		assertTrue(xml.startsWith("<?xml version='1.0' encoding='UTF-8' ?>"));
		assertEquals(WELCOME.PRIMITIVE, BaseXML.getPrimitive(xml));

		WELCOME_Holder got = (WELCOME_Holder) XmlParser.parseXML(new WELCOME(), xml);
		assertEquals(sent.fileName, got.fileName);
		assertEquals(3, got.page);
		// 1.5 is exact in binary floating point, so a tolerance of zero is enough.
		assertEquals(1.5f, got.zoomRatio, 0f);
		assertEquals(40, got.x);
		assertEquals(-12, got.y);
		assertNull(got.url);
		assertNull(got.movie);
	}

	@Test
	public void welcomeForAMovieCarriesOnlyTheMovieState() {
		WELCOME_Holder sent = new WELCOME_Holder();
		sent.movie = "intro.mp4";
		sent.play = true;
		sent.position = 12345L;

		WELCOME_Holder got = (WELCOME_Holder) XmlParser.parseXML(new WELCOME(), XmlBuilder.buildXML(new WELCOME(sent)));

		assertEquals("intro.mp4", got.movie);
		assertTrue(got.play);
		assertEquals(12345L, got.position);
		assertNull(got.fileName);
	}

	@Test
	public void textThatIsNoMessageHasNoPrimitive() {
		assertNull(BaseXML.getPrimitive("PRESENCE:host|a|b"));
		// Even well-formed XML with the expected header yields no primitive here, so a header and
		// a root element alone are not enough.
		assertNull(BaseXML.getPrimitive("<?xml version='1.0' encoding='UTF-8' ?><privenex><fileName>a</fileName></privenex>"));
	}
}
