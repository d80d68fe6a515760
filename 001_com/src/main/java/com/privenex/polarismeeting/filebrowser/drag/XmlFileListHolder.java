/*
 * Result of XmlFileList.parse: the dragged file paths in document order, which CommonDrag.getPath
 * reads.
 */
package com.privenex.polarismeeting.filebrowser.drag;

import com.privenex.polarismeeting.meeting.xml.holder.BaseXML_Holder;

import java.util.ArrayList;
import java.util.List;

public class XmlFileListHolder implements BaseXML_Holder
{
    
    List<String> path = new ArrayList<String>();
    
}
