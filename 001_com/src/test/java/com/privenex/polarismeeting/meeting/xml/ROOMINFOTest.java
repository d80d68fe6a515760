/*
 * Builds a ROOMINFO message from a room that holds a title, one file entry and one web entry, and
 * checks its XML header and primitive. It then parses the message back through an empty ROOMINFO.
 * The parsed room must keep the title and both entries, in their order and of their original
 * kinds.
 */
package com.privenex.polarismeeting.meeting.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.xml.control.XmlBuilder;
import com.privenex.polarismeeting.meeting.xml.control.XmlParser;
import com.privenex.polarismeeting.meeting.xml.holder.ROOMINFO_Holder;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.WebInfoListElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ROOMINFOTest {

	@Test
	public void roomInfoCarriesTheTitleAndTheFileAndWebEntriesInOrder() {
		FileInfoListElement file = new FileInfoListElement();
		file.setName("budget 2026.xlsx");
		file.setSize(20480L);
		List<BaseListElement> files = new ArrayList<BaseListElement>();
		files.add(file);
		// A bare "&" is not allowed in XML text, so getting this address back intact shows the
		// builder escapes it and the parser restores it.
		files.add(new WebInfoListElement("https://example.com/agenda?a=1&b=2"));
		ConferenceInfoElement room = new ConferenceInfoElement();
		room.setConferenceTitle("Budget review");
		room.setFiles(files);
		ROOMINFO_Holder sent = new ROOMINFO_Holder();
		sent.roomInfo = room;

		String xml = XmlBuilder.buildXML(new ROOMINFO(sent));
		assertTrue(xml.startsWith("<?xml version='1.0' encoding='UTF-8' ?>"));
		// getPrimitive reads the message type back out of the text alone.
		assertEquals(ROOMINFO.PRIMITIVE, BaseXML.getPrimitive(xml));

		ROOMINFO_Holder got = (ROOMINFO_Holder) XmlParser.parseXML(new ROOMINFO(), xml);
		ConferenceInfoElement gotRoom = (ConferenceInfoElement) got.roomInfo;
		assertEquals("Budget review", gotRoom.getConferenceTitle());
		assertEquals(2, gotRoom.getFiles().size());
		// The casts at indexes 0 and 1 throw ClassCastException if the parser changes either
		// entry's kind or their order.
		FileInfoListElement gotFile = (FileInfoListElement) gotRoom.getFiles().get(0);
		assertEquals("budget 2026.xlsx", gotFile.getName());
		assertEquals(20480L, gotFile.getSize());
		assertEquals("https://example.com/agenda?a=1&b=2", ((WebInfoListElement) gotRoom.getFiles().get(1)).getAddress());
	}
}
