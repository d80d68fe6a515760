/*
 * Forwards the string to the message object's own parse(), returning whatever holder it produces.
 */
package com.privenex.polarismeeting.meeting.xml.control;

import com.privenex.polarismeeting.meeting.xml.BaseXML;
import com.privenex.polarismeeting.meeting.xml.holder.BaseXML_Holder;

public class XmlParser {
	
	public static BaseXML_Holder parseXML(BaseXML xmlObject, String xml) {
		return xmlObject.parse(xml);
	}
}
