/*
 * Plain data record for one file's thumbnail entry, holding its folder path, its name split from
 * its extension, a bitmap and document metadata, with helpers that rebuild the full name and
 * paths.
 */
package com.privenex.polarismeeting.filebrowser.thumbnail;

import android.graphics.Bitmap;

public class ThumbnailItem {
	public String path	= "";
	public String name	= "";
	public String ext	= "";
	public long updateTime = 0;
	public Bitmap thumbnail = null;
	
	// Metafile
	public String docTitle 		= "";
	public String docAuthor 	= "";
	public String docLastEditor = "";
	public int docPage			= 0;
	public int docWord			= 0;
	
	public void setName(String name) {
		// For report.docx, dot is 6 and 6 > 11 - 6 = 5, so name becomes report and ext becomes
		// docx; archive.backup fails the test and is stored whole.
		int dot = name.lastIndexOf('.');
		// only treat the tail as an extension if the dot is near the end and not the last character
		if(dot > 0 && (dot > (name.length() - 6)) && (dot != (name.length() - 1))) {
			this.name = name.substring(0, dot);
			this.ext = name.substring(dot + 1);
		} else {
			this.name = name;
		}
	}
	
	public String getAbsolutePath() {
		// A root path is dropped, so a file in / yields /report.docx rather than //report.docx.
		String temp = path.equals("/") ? "" : path;
		return temp + "/" + getFullFileName();
	}
	
	public String getFullFileName() {
		return (ext == null || ext.length() == 0) ? name : name + "." + ext;
	}
	
	public String getPath() {
		// Doubled slashes are collapsed, and root becomes an empty string.
		String temp = path.replace("//", "/");
		if(temp.equals("/")) {
			temp = "";
		}
		
		return temp;
	}
}
