/*
 * Export progress callbacks that ExportPDFProgressDialog receives through PDFMaker.startMakingPDF.
 */
package com.privenex.polarismeeting.meeting.exportpdf;

public interface OnExportPDFProgressListener
{
	public void OnCancle();
	public void OnFinish();
	public void OnError();
	public void OnHideDialog();
}
