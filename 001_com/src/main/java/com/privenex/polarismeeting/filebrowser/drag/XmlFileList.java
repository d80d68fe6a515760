/*
 * Converts an array of file paths to and from a small XML document. build writes each path as
 * CDATA inside its own file_path element under one root. parse walks the text with a pull parser
 * and collects the text of each file_path element into an XmlFileListHolder, in document order.
 * The no-argument constructor suits parse only, because build reads the array given to the other
 * constructor.
 */
package com.privenex.polarismeeting.filebrowser.drag;

import android.util.Xml;

import com.privenex.polarismeeting.meeting.xml.BaseXML;
import com.privenex.polarismeeting.meeting.xml.holder.BaseXML_Holder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlFileList extends BaseXML
{
    static final String TAG_FILE_PATH   = "file_path";
    
    /**
     * Null after the no-argument constructor. build loops over this array, so if it is null the
     * loop throws. The catch then prints the error and the method returns whatever was written
     * before the failure.
     */
    private String[] mPath = null;
    
    public XmlFileList()
    {
    }
    
    public XmlFileList(String[] path)
    {
        mPath = path;
    }
    
    @Override
    public ByteArrayOutputStream build()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {

            //create serializer 
            XmlSerializer serializer = Xml.newSerializer();

            //set output... 
            serializer.setOutput(baos, "UTF-8");
            serializer.startDocument(null, null);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            
            String rootName = "privenex";
            serializer.startTag(null, rootName);
            
            for (int i = 0 ; i < mPath.length; i++)
            {                
                serializer.startTag(null, TAG_FILE_PATH);
                // CDATA lets characters such as & or < in a path pass through without escaping.
                serializer.cdsect(mPath[i]);
                serializer.endTag(null, TAG_FILE_PATH);
            }
            
            serializer.endTag(null, rootName);
            serializer.endDocument();
            
            serializer.flush();
            // The finally block still runs after this return. Closing a ByteArrayOutputStream has
            // no effect on its contents, so the caller can still read the bytes.
            return baos;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(baos != null)
            {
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
    public BaseXML_Holder parse(String xmlString)
    {
        XmlFileListHolder holder = null;

        try {

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();

                xpp.setInput( new ByteArrayInputStream( xmlString.getBytes("utf-8") ), "utf-8" );
                String tag = null;
                holder = new XmlFileListHolder();
                int eventType = xpp.getEventType();
                // Each pass handles one event. The finally block below always advances the parser,
                // so the loop ends when END_DOCUMENT is reached.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    
                    try {
                        
                        switch(eventType) 
                        {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.END_DOCUMENT:
                                return holder;
                            case XmlPullParser.START_TAG:
                                tag = xpp.getName();
                                if(tag.equals(TAG_FILE_PATH))
                                {
                                    // Advancing here reads the element's content. next() reports
                                    // CDATA content as TEXT, so the CDATA sections written by
                                    // build are collected. An empty element yields END_TAG
                                    // instead, and nothing is added for it.
                                    eventType = xpp.next();
                                    if(eventType == XmlPullParser.TEXT)  
                                    {
                                        holder.path.add(getCData(xpp.getText()));
                                    }
                                }
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block advances again after every event, including after the
                        // inner next() above, so the consumed text event is not handled twice. An
                        // exception inside one event is printed, and parsing moves on to the next
                        // event.
                        eventType = xpp.next();
                    }
                }

        } catch (Exception e) {
            // A failure in parser setup, or a next() call that throws from the finally block,
            // throws away any partial holder and returns null.
            holder = null;
        }  

        return holder;
    }
}
