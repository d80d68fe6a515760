/*
 * Builds and parses the WELCOME message. build() writes a root element holding a primitive
 * element, then one payload group picked from the shared holder: the file group, the url group or
 * the movie group. parse() walks the pull-parser events and copies each known leaf element's text
 * into a new holder. Element names are matched anywhere in the document, not by position.
 * XmlBuilder flattens build()'s indented output to one line, and XmlParser hands a string to
 * parse().
 */
package com.privenex.polarismeeting.meeting.xml;

import android.util.Xml;

import com.privenex.polarismeeting.meeting.xml.holder.WELCOME_Holder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Builds and parses the WELCOME message, where the root privenex element holds a primitive
 * element and then exactly one payload group: file, url or movie.
 */
public class WELCOME extends BaseXML {
	/**
	 * Written as CDATA inside the primitive element; parse() never reads or checks it.
	 */
	public static final String PRIMITIVE = "WELCOME";
	
	private static final String TAG_FILE_NAME = "fileName";				// 파일명
	private static final String TAG_PAGE = "page";						// 페이지
	private static final String TAG_ZOOM_RATIO = "zoomRatio";			// 확대비율
	private static final String TAG_MOVIE = "movie";					// 무비명
	private static final String TAG_PLAY = "play";						// 시작
	private static final String TAG_POSITION = "position";				// 위치
	private static final String TAG_X = "x";
	private static final String TAG_Y = "y";
	private static final String TAG_URL = "url";

	/**
	 * Read only by build(), which returns null when this is null; parse() fills a fresh holder
	 * instead.
	 */
	private WELCOME_Holder mHolder = null;
	
	public WELCOME() {
		
	}
	
	public WELCOME(WELCOME_Holder holder) {
		this.mHolder = holder;
	}
	
	/**
	 * Returns the serialized message, or null when no holder was given.
	 */
	@Override
	public ByteArrayOutputStream build() {
		// XML ByteArrayOutputStream 생성
		ByteArrayOutputStream xmlBuff = null;
		
		// XML 데이터 구성하기
		if(mHolder != null) {
			try {
				// 스트림 생성
				xmlBuff = new ByteArrayOutputStream();
	
		        XmlSerializer xmlSerializer = Xml.newSerializer();
		        xmlSerializer.setOutput(xmlBuff, "UTF-8");
	
		        xmlSerializer.startDocument(null, null);
		        // Indentation inserts line breaks, which XmlBuilder.buildXML strips again.
		        xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		        xmlSerializer.startTag(null, "privenex");
		        
		        // PRIMITIVE
		        xmlSerializer.startTag(null, "primitive");
		        	xmlSerializer.cdsect(PRIMITIVE);
		        xmlSerializer.endTag(null, "primitive");
		        
		        // The first non-null of fileName, url and movie wins, so a holder with both
		        // fileName and url sends only the file group. If all three are null, only the
		        // primitive element is written.
		        if(mHolder.fileName != null) {
			        // FILE NAME
			        xmlSerializer.startTag(null, TAG_FILE_NAME);
			        	xmlSerializer.cdsect(mHolder.fileName);
			        xmlSerializer.endTag(null, TAG_FILE_NAME);
			        
			        // PAGE
			        xmlSerializer.startTag(null, TAG_PAGE);
			        	xmlSerializer.cdsect(String.valueOf(mHolder.page));
			        xmlSerializer.endTag(null, TAG_PAGE);
			        
			        // ZOOM RATIO
			        xmlSerializer.startTag(null, TAG_ZOOM_RATIO);
			        	// The zoom ratio is written as plain text rather than CDATA, and parse()
			        	// reads it back without getCData; for example 1.5f becomes "1.5".
			        	xmlSerializer.text(String.valueOf(mHolder.zoomRatio));
			        xmlSerializer.endTag(null, TAG_ZOOM_RATIO);
			        
			        // X
			        xmlSerializer.startTag(null, TAG_X);
			        	xmlSerializer.cdsect(String.valueOf(mHolder.x));
			        xmlSerializer.endTag(null, TAG_X);
			        
			        // Y
			        xmlSerializer.startTag(null, TAG_Y);
			        	xmlSerializer.cdsect(String.valueOf(mHolder.y));
			        xmlSerializer.endTag(null, TAG_Y);
		        } else if(mHolder.url != null) {
		        	// URL
		        	xmlSerializer.startTag(null, TAG_URL);
		        	xmlSerializer.cdsect(mHolder.url);
		        	xmlSerializer.endTag(null, TAG_URL);
		        	
			        // ZOOM RATIO
			        xmlSerializer.startTag(null, TAG_ZOOM_RATIO);
			        	xmlSerializer.text(String.valueOf(mHolder.zoomRatio));
			        xmlSerializer.endTag(null, TAG_ZOOM_RATIO);
			        
			        // X
			        xmlSerializer.startTag(null, TAG_X);
			        	xmlSerializer.cdsect(String.valueOf(mHolder.x));
			        xmlSerializer.endTag(null, TAG_X);
			        
			        // Y
			        xmlSerializer.startTag(null, TAG_Y);
			        	xmlSerializer.cdsect(String.valueOf(mHolder.y));
			        xmlSerializer.endTag(null, TAG_Y);
		        } else if(mHolder.movie != null) {
		        	// MOVIE NAME
			        xmlSerializer.startTag(null, TAG_MOVIE);
			        	xmlSerializer.cdsect(mHolder.movie);
			        xmlSerializer.endTag(null, TAG_MOVIE);

			        // PLAY or STOP
			        xmlSerializer.startTag(null, TAG_PLAY);
			        	xmlSerializer.cdsect(String.valueOf(mHolder.play));
			        xmlSerializer.endTag(null, TAG_PLAY);

			        // POSITION
			        xmlSerializer.startTag(null, TAG_POSITION);
			        	xmlSerializer.cdsect(String.valueOf(mHolder.position));
			        xmlSerializer.endTag(null, TAG_POSITION);
		        }
		        
		        xmlSerializer.endTag(null, "privenex");
		        xmlSerializer.endDocument();
		        
		        xmlSerializer.flush();
	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
		    	// Closing a ByteArrayOutputStream has no effect, so the returned buffer stays
		    	// readable.
		    	if(xmlBuff != null) {
		    		try {
		    			// 스트림 닫기
						xmlBuff.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    	}
			}
		}
		
		return xmlBuff;
	}

	/**
	 * Returns a holder whose unmatched or unreadable fields keep their defaults (null, 0, false),
	 * or null if the input cannot be read or parsed at all.
	 */
	@Override
	public WELCOME_Holder parse(String xml) {
		WELCOME_Holder holder = null;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// Tags carry no prefix, so getName() yields the plain element name compared below.
			factory.setNamespaceAware(true);
			
			XmlPullParser xpp = factory.newPullParser();

			// A null xml throws here and is caught below, giving a null result.
			xpp.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");

			holder = new WELCOME_Holder();
			
			int eventType = xpp.getEventType();

			// The label lets the START_TAG branch skip the advance at the bottom of the loop,
			// because its finally block has already advanced.
			Loop:
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					try {
						// Each matched tag overwrites its field, so a repeated element keeps its
						// last value.
						if(xpp.getName().equals(TAG_FILE_NAME)) {		// 파일명
							// next() reports CDATA content as TEXT. An empty element yields
							// END_TAG instead, and its field is left unset.
							if(XmlPullParser.TEXT == xpp.next()) {
								holder.fileName = getCData(xpp.getText());
							} else {
								continue Loop;
							}
						} else if(xpp.getName().equals(TAG_PAGE)) {		// 페이지
							if(XmlPullParser.TEXT == xpp.next()) {
								// "3" becomes 3. A non-numeric value throws, the inner catch
								// ignores it, and page stays 0.
								holder.page = Integer.valueOf(getCData(xpp.getText()));
							} else {
								continue Loop;
							}
						} else if(xpp.getName().equals(TAG_ZOOM_RATIO)) {	// 확대비율
							if(XmlPullParser.TEXT == xpp.next()) {
								// Read raw because build() writes this value without CDATA; "1.5"
								// gives 1.5f.
								holder.zoomRatio = Float.valueOf(xpp.getText());
							} else {
								continue Loop;
							}
						} else if(xpp.getName().equals(TAG_X)) {	// Position X
							if(XmlPullParser.TEXT == xpp.next()) {
								holder.x = Integer.valueOf(getCData(xpp.getText()));
							} else {
								continue Loop;
							}
						} else if(xpp.getName().equals(TAG_Y)) {	// Position Y
							if(XmlPullParser.TEXT == xpp.next()) {
								holder.y = Integer.valueOf(getCData(xpp.getText()));
							} else {
								continue Loop;
							}
						} else if(xpp.getName().equals(TAG_URL)) {	// URL
							if(XmlPullParser.TEXT == xpp.next()) {
								holder.url = getCData(xpp.getText());
							} else {
								continue Loop;
							}
						} else if(xpp.getName().equals(TAG_MOVIE)) {		// 무비명
							if(XmlPullParser.TEXT == xpp.next()) {
								holder.movie = getCData(xpp.getText());
							} else {
								continue Loop;
							}
						} else if(xpp.getName().equals(TAG_PLAY)) {		// 시작
							if(XmlPullParser.TEXT == xpp.next()) {
								// Boolean.valueOf gives true only for "true" in any letter case;
								// anything else gives false.
								holder.play = Boolean.valueOf(getCData(xpp.getText()));
							} else {
								continue Loop;
							}
						} else if(xpp.getName().equals(TAG_POSITION)) {	// 위치
							if(XmlPullParser.TEXT == xpp.next()) {
								holder.position = Long.valueOf(getCData(xpp.getText()));
							} else {
								continue Loop;
							}
						} 
					} catch (Exception e) {
						// 잘못된 값은 무시하고 다음 이벤트로 진행
					} finally {
						// This runs even when continue Loop leaves the try. After a value is read,
						// it moves the parser past the text to the END_TAG. If next() throws here,
						// the error reaches the outer catch and the whole parse returns null.
						eventType = xpp.next();
					}
					// Skips the bottom next() so that no event is consumed twice.
					continue Loop;
				}
				// Events with no case here, such as whitespace text and END_TAG, simply advance.
				eventType = xpp.next();
			}
		} catch (Exception e) {
			// Only failures outside the per-field catch, such as bad XML structure, get here.
			holder = null;
		}

		return holder;
	}
}
