package com.eg.anprint.PrtManage;

/**
 * Page source of a job that has no PrtDocInterface: PrtManage asks it, on the handler thread, for
 * the page count and then for each page's image file.
 */
public interface DocRequireInterface {
	/**
	 * paperSize is the sheet's physical width and height; a count of 0 or less ends the job.
	 */
	int RequireDocTotalPageNumberCallback(int[] paperSize, int orientation);

	/**
	 * pageID is 1-based. Returns the path of the page's image file, or null when it cannot be
	 * made.
	 */
	String RequirePrintDataCallback(int[] paperSize, int orientation, int pageID, int[] bitmapSize, int colorType);
}
