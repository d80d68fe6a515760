/*
 * Receives how a PDF conversion ended: failure, user cancellation, or finish with the file's
 * holder.
 */
package com.privenex.polarismeeting.meeting.convertpdf;

import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

public interface OnConvertPDFListener {

	public void onFail();
	
	public void onCancel();
	
	public void onFinish(FileInfoListElement holder);
	
}
