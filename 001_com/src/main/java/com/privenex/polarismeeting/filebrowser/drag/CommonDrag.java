/*
 * Packs file paths into drag-and-drop ClipData and reads them back. createClipData serializes the
 * paths to XML through XmlFileList and stores that text as the clip's only item, labelled
 * FILE_DRAG_LABEL with a plain-text MIME type. getPath parses the first item back into an array
 * that keeps the original order.
 */
package com.privenex.polarismeeting.filebrowser.drag;

import android.content.ClipData;
import android.content.ClipDescription;

import com.privenex.polarismeeting.meeting.xml.control.XmlBuilder;
import com.privenex.polarismeeting.meeting.xml.control.XmlParser;

public class CommonDrag
{
    public static final String FILE_DRAG_LABEL = "FILE_DRAG_AND_DROP";
    
    private final static ClipData.Item getClipItem(String[] path)
    {
        XmlFileList xmlList = new XmlFileList(path);
        String xml = XmlBuilder.buildXML(xmlList);
        return new ClipData.Item(xml);
    }
    
    public final static ClipData createClipData(String[] path)
    {
        ClipDescription c = new ClipDescription(FILE_DRAG_LABEL, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
        return new ClipData(c, getClipItem(path));
    }
    
    public final static String[] getPath(ClipData clipData)
    {
        String[] path = null;
        
        // A clip with no items gives back null rather than an empty array, so callers must check
        // for null before using the result.
        if(clipData.getItemCount() > 0)
        {
            XmlFileListHolder xmlHolder = (XmlFileListHolder)XmlParser.parseXML(new XmlFileList(), clipData.getItemAt(0).getText().toString());
            
            
            path = new String[xmlHolder.path.size()];
            for(int i = 0 ; i < path.length ; i++)
            {
                path[i] = xmlHolder.path.get(i);
            }
        }
        return path;
    }
}
