package com.eg.anprint.PrtManage;

/**
 * A document that renders its own pages for PrtManage. It answers a page request
 * asynchronously by posting the rendered file back to the manager, and runs the job's exit
 * itself.
 */
public interface PrtDocInterface {
	/**
	 * Returns before the page is ready; the file reaches the manager later.
	 */
	void PrtDocRequestPagePngFile(int pageNum);

	void PrtDocExit();
}
