/*
 * Converts room information between a ROOMINFO_Holder and an XML message, in both directions.
 * build serializes the held conference title and its file and web entries under a root element
 * whose primitive child carries RES_INFO, and parse reads the same layout back into a new holder.
 * Both sides place roomInfo before fileList, and parse needs that order because it attaches file
 * and web entries to the conference only after roomInfo has closed. The holder given to the
 * constructor is used only by build; parse ignores it and returns a fresh one.
 */
package com.privenex.polarismeeting.meeting.xml;

import android.util.Xml;

import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.xml.holder.ROOMINFO_Holder;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.WebInfoListElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ROOMINFO extends
		BaseXML {
	/**
	 * Holder
	 */
	private ROOMINFO_Holder mHolder = null;
	
	/**
	 * 원하는 데이터가 있는 XML Tag
	 */
	private static final String TAG_ROOM_INFO		= "roomInfo";
	/**
	 * build and parse share these tag names, so renaming one changes both the written format and
	 * the accepted format.
	 */
	private static final String TAG_ROOM_NAME		= "roomName";
	private static final String TAG_ROOM_PASSWORD	= "roomPassword";
	private static final String TAG_ROOM_TIME		= "roomTime";
	private static final String TAG_FILE_LIST		= "fileList";
	private static final String TAG_FILE_INFO		= "fileInfo";
	private static final String TAG_FILE_NAME		= "fileName";
	private static final String TAG_FILE_SIZE		= "fileSize";
	private static final String TAG_ROOM_COUNT		= "roomCount";
	private static final String TAG_WEB_INFO		= "webInfo";
	private static final String TAG_WEB_ADDRESS		= "webAddress";
	
	/**
	 * Value written as CDATA into the primitive element of every built message.
	 */
	public static final String PRIMITIVE			= "RES_INFO";

	/**
	 * Constructor
	 */
	public ROOMINFO() {}
	public ROOMINFO(ROOMINFO_Holder aHolder) {
		mHolder = aHolder;
	}
	
	@Override
	public ByteArrayOutputStream build() {
		// Without a holder, as after the no-argument constructor, there is nothing to serialize
		// and null is returned.
		if(mHolder == null) {
			return null;
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Any exception while writing is printed, and the stream is still returned holding
		// whatever was written before the failure. One example is a ClassCastException when
		// roomInfo is not a ConferenceInfoElement.
		try{
			
//			메시지를 만들고
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(baos, "UTF-8");
			serializer.startDocument(null, null);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true); 
			
			serializer.startTag(null, "privenex");
			//PRIMITIVE
			serializer.startTag(null, "primitive");
			//RES_INFO
			serializer.cdsect(PRIMITIVE);
			serializer.endTag(null, "primitive");
			
			serializer.startTag(null, TAG_ROOM_INFO);
			// The roomName element is written only for a non-null title, so parsing such a message
			// leaves the title unset.
			if (mHolder.roomInfo.getConferenceTitle() != null) {
				serializer.startTag(null, TAG_ROOM_NAME);
				serializer.cdsect(mHolder.roomInfo.getConferenceTitle());
				serializer.endTag(null, TAG_ROOM_NAME);
			}
			serializer.endTag(null, TAG_ROOM_INFO);
			
			serializer.startTag(null, TAG_FILE_LIST);
			// Entries are written in list order. An entry that is neither a FileInfoListElement
			// nor a WebInfoListElement is skipped, so fileList can have fewer children than the
			// list has entries.
			for (int i=0; i<((ConferenceInfoElement)mHolder.roomInfo).getFiles().size(); i++) {
				BaseListElement element = ((ConferenceInfoElement)mHolder.roomInfo).getFiles().get(i);
				
				if (element instanceof FileInfoListElement) {
					serializer.startTag(null, TAG_FILE_INFO);
					if (((FileInfoListElement)element).getName() != null) {
						serializer.startTag(null, TAG_FILE_NAME);
						serializer.cdsect(((FileInfoListElement)element).getName());
						serializer.endTag(null, TAG_FILE_NAME);
					}
					
					// The size is always written, turned into text with String.valueOf, so 2048
					// becomes the CDATA text 2048; parse reads it back with Long.valueOf.
					serializer.startTag(null, TAG_FILE_SIZE);	
					serializer.cdsect(String.valueOf(((FileInfoListElement)element).getSize()));
					serializer.endTag(null, TAG_FILE_SIZE);
					
					serializer.endTag(null, TAG_FILE_INFO);
				} else if (element instanceof WebInfoListElement) {
					serializer.startTag(null, TAG_WEB_INFO);
					if (((WebInfoListElement)element).getAddress() != null) {
						serializer.startTag(null, TAG_WEB_ADDRESS);
						serializer.cdsect(((WebInfoListElement)element).getAddress());
						serializer.endTag(null, TAG_WEB_ADDRESS);
					}					
					serializer.endTag(null, TAG_WEB_INFO);
				}
			}
			serializer.endTag(null, TAG_FILE_LIST);
			
			serializer.endTag(null, "privenex");
			serializer.endDocument();
			serializer.flush();
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			// Closing a ByteArrayOutputStream has no effect on its buffer, so the returned stream
			// can still be read with toByteArray or toString.
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return baos;
	}
	
	@Override
	public ROOMINFO_Holder parse(String aXML) {
		int eventType = -1;
	
		XmlPullParser xpp;
		ROOMINFO_Holder holder = null;
		
		try {
			/**
			 * 1. XmlPullParserFactory를 생성하고
			 */
			XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
			xppf.setNamespaceAware(true);
			
			/**
			 * 2. XmlPullParser를 생성하고
			 */
			xpp = xppf.newPullParser();
	        // The string is encoded to UTF-8 bytes and the parser is given the same encoding, so
	        // non-ASCII names keep their characters. A null aXML throws here, and the outer catch
	        // turns that into a null result.
	        xpp.setInput(new ByteArrayInputStream(aXML.getBytes("utf-8")), "utf-8");
			
	        holder = new ROOMINFO_Holder();
	        
	        // The current conference, file and web elements persist across loop iterations: a
	        // start tag creates one, child tags fill it in, and its end tag hands it to the
	        // holder.
	        ConferenceInfoElement conferenceInfoElement = null;
	        WebInfoListElement webInfoListElement = null;
	        FileInfoListElement fileInfoListElement = null;
	        
	        eventType = xpp.getEventType();
	        while ( eventType != XmlPullParser.END_DOCUMENT ) {
	            switch ( eventType ) {
		            case XmlPullParser.START_DOCUMENT:
		            break;
		            
		            case XmlPullParser.START_TAG:
		            	// Each start tag has its own try. A failure on one tag, such as a
		            	// non-numeric fileSize that makes Long.valueOf throw, is printed, and
		            	// parsing continues with that field unset.
		            	try {
		            		if ( xpp.getName().equals(TAG_ROOM_INFO) ) {
		            			conferenceInfoElement = new ConferenceInfoElement();
		            		} else if ( xpp.getName().equals(TAG_ROOM_NAME) ) {
		            			// next() steps from the start tag to its content, and the plain
		            			// next() reports a CDATA section as TEXT, so text written by
		            			// build's cdsect is found here. An empty element yields END_TAG
		            			// instead and the field stays unset. Because this call already
		            			// advanced, the loop's own next() lands on the element's end tag.
		            			if ( XmlPullParser.TEXT == xpp.next() ) {
		            				String CDATA = getCData(xpp.getText());
		            				conferenceInfoElement.setConferenceTitle(CDATA);
		            			}
		            		} else if ( xpp.getName().equals(TAG_FILE_INFO) ) {
	            				// A new element for each fileInfo makes every added entry a
	            				// distinct object. A fileName or fileSize that comes before any
	            				// fileInfo finds null, and the catch drops it.
	            				fileInfoListElement = new FileInfoListElement();
		            		} else if ( xpp.getName().equals(TAG_FILE_NAME) ) {
		            			if ( XmlPullParser.TEXT == xpp.next() ) {
		            				String CDATA = getCData(xpp.getText());
		            				fileInfoListElement.setName(CDATA);
		            			}
		            		} else if ( xpp.getName().equals(TAG_FILE_SIZE) ) {
		            			if ( XmlPullParser.TEXT == xpp.next() ) {
		            				String CDATA = getCData(xpp.getText());
		            				fileInfoListElement.setSize(Long.valueOf(CDATA));
		            			}
		            		} else if ( xpp.getName().equals(TAG_WEB_INFO) ) {
		            			webInfoListElement = new WebInfoListElement();
		            		} else if ( xpp.getName().equals(TAG_WEB_ADDRESS) ) {
		            			if ( XmlPullParser.TEXT == xpp.next() ) {
		            				String CDATA = getCData(xpp.getText());
		            				webInfoListElement.setAddress(CDATA);
		            			}
		            		}
		            	} catch(Exception e) {
		            		e.printStackTrace();
		            	}
		            break;
		            
		            case XmlPullParser.TEXT:
		            		break;
		           
		            case XmlPullParser.END_TAG:
		            	try {
		            		// Closing roomInfo places the conference in the holder. Closing
		            		// fileInfo or webInfo appends to that conference's list, so roomInfo
		            		// must have closed earlier, as build arranges. An entry whose add
		            		// throws is printed and dropped, and parsing continues.
		            		if ( xpp.getName().equals(TAG_ROOM_INFO) ) {
		            			holder.roomInfo = conferenceInfoElement;
		            		} else if ( xpp.getName().equals(TAG_FILE_INFO) ) {
		            			((ConferenceInfoElement)(holder.roomInfo)).getFiles().add(fileInfoListElement);
		            		} else if ( xpp.getName().equals(TAG_WEB_INFO) ) {
		            			((ConferenceInfoElement)(holder.roomInfo)).getFiles().add(webInfoListElement);
		            		}
		            	} catch(Exception e) {
		            		e.printStackTrace();
		            	}
		            break;
	            }
	            // This advances from whatever event the switch left, including the TEXT and
	            // START_DOCUMENT events it passes over. Malformed XML throws here into the outer
	            // catch.
	            eventType = xpp.next();
	        }
		} catch(Exception e) {
			// Any failure outside the per-tag handlers discards the partly filled holder, so the
			// caller gets null rather than incomplete room data.
			holder = null;
		}
		return holder;
	}

}
