package com.privenex.polarismeeting.meeting.xml;

import com.privenex.polarismeeting.meeting.xml.holder.BaseXML_Holder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Base of the live presentation messages sent as XML: each is a privenex root element whose
 * first child, primitive, names the message (WELCOME, RES_INFO, ...), followed by its data.
 * build writes a message from its holder, parse reads one back into a holder.
 */
public abstract class BaseXML {

	private static final String CDATA_BEGIN	= "<![CDATA[";
	private static final String CDATA_END	= "]]>";
	
	public abstract ByteArrayOutputStream build();
	
	public abstract BaseXML_Holder parse(String xml);
	
	/**
	 * Value of an element written with cdsect. The pull parser gives the CDATA content already
	 * unwrapped but joined with the indentation the serializer put before the end tag, so the
	 * text is trimmed; a text still wrapped in a CDATA section is unwrapped.
	 */
	protected String getCData(String text) {
		if (text == null)
			return null;
		
		// Trimming first lets a CDATA marker with whitespace around it still be found. For
		// example, "  <![CDATA[a b]]>\n" gives "a b"; the inner text is not trimmed again.
		String value = text.trim();
		if (value.startsWith(CDATA_BEGIN) && value.endsWith(CDATA_END))
			return value.substring(CDATA_BEGIN.length(), value.length() - CDATA_END.length());
		
		return value;
	}
	
	/**
	 * Name of the message held in the primitive element, or null when the text is no such XML
	 * document.
	 */
	public static String getPrimitive(String xml) {
		if (xml == null)
			return null;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, getName() returns the local name, so a prefixed
			// primitive element still matches.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			// The text is encoded and parsed as UTF-8, so non-ASCII names pass through unchanged.
			xpp.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");
			
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "primitive".equals(xpp.getName())) {
					// Only text directly after the start tag counts. An empty primitive, or one
					// whose first child is an element, gives null.
					if (xpp.next() == XmlPullParser.TEXT)
						return xpp.getText().trim();
					return null;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			// Malformed XML or an encoding failure ends up here, and the method returns null.
			e.printStackTrace();
		}
		return null;
	}
}
