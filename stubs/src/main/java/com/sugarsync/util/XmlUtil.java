/*
 * Stand-in for the SugarSync REST API sample client's XmlUtil (com.sugarsync.util), which is not
 * available as a library: evaluates an XPath expression over an XML text and returns the string
 * values of the nodes it selects.
 */
package com.sugarsync.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtil
{
	/**
	 * Values of the nodes that xpathExpression selects in xml, in document order (empty list if
	 * none). Throws IOException when the text is not well-formed XML.
	 */
	public static List<String> getNodeValues(String xml, String xpathExpression) throws XPathExpressionException, IOException
	{
		List<String> values = new ArrayList<String>();
		if (xml == null || xml.length() == 0)
			return values;
		Document doc;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(new InputSource(new StringReader(xml)));
		}
		catch (ParserConfigurationException e)
		{
			throw new IOException(e.getMessage());
		}
		catch (SAXException e)
		{
			throw new IOException(e.getMessage());
		}
		XPath xpath = XPathFactory.newInstance().newXPath();
		NodeList nodes = (NodeList) xpath.evaluate(xpathExpression, doc, XPathConstants.NODESET);
		for (int i = 0; i < nodes.getLength(); i++)
		{
			String value = nodes.item(i).getNodeValue();
			if (value == null)
				value = nodes.item(i).getTextContent();
			values.add(value);
		}
		return values;
	}
}
