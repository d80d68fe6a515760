/*
 * Builds a message and removes every CRLF and LF, giving single-line XML; build() must not return
 * null.
 */
package com.privenex.polarismeeting.meeting.xml.control;

import com.privenex.polarismeeting.meeting.xml.BaseXML;

import java.io.ByteArrayOutputStream;

public class XmlBuilder {

	public static String buildXML(BaseXML xmlObject) {
		ByteArrayOutputStream xmlBuff = xmlObject.build();
		
		return xmlBuff.toString().replaceAll("\r\n", "").replaceAll("\n", "");
	}
}
