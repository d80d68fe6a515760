package com.privenex.common.database;

/**
 * The stored document information (title, author, last editor, pages, words) of one file, as the
 * office's file screens read it; the thumbnail store is the file browser's.
 */
public class ThumbnailItem extends com.privenex.polarismeeting.filebrowser.thumbnail.ThumbnailItem {

	/**
	 * Null for null.
	 */
	static ThumbnailItem copyOf(com.privenex.polarismeeting.filebrowser.thumbnail.ThumbnailItem item) {
		if (item == null)
			return null;
		// Field-by-field copy into the office's type. A field added to the parent class is lost
		// here unless it is listed.
		ThumbnailItem copy = new ThumbnailItem();
		copy.path = item.path;
		copy.name = item.name;
		copy.ext = item.ext;
		copy.updateTime = item.updateTime;
		copy.thumbnail = item.thumbnail;
		copy.docTitle = item.docTitle;
		copy.docAuthor = item.docAuthor;
		copy.docLastEditor = item.docLastEditor;
		copy.docPage = item.docPage;
		copy.docWord = item.docWord;
		return copy;
	}
}
