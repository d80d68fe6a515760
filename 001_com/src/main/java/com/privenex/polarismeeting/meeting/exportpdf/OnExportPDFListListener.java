/*
 * Callbacks from the export dialogs to the list: a row was chosen, the export was cancelled, or a
 * named file finished.
 */
package com.privenex.polarismeeting.meeting.exportpdf;

import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

public interface OnExportPDFListListener
{
	public void OnFileSelected(FileInfoListElement aFileInfo);
	public void OnCancle();
	public void OnFinish(String aFileName);
}
