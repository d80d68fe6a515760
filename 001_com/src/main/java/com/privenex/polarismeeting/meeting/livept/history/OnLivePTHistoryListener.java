/*
 * Adds file-open and dialog-close callbacks to the room callbacks that the history dialog reports
 * through.
 */
package com.privenex.polarismeeting.meeting.livept.history;

import com.privenex.polarismeeting.meeting.livept.join.OnLivePTRoomListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

public interface OnLivePTHistoryListener extends OnLivePTRoomListener
{
	void OnFileOpen(FileInfoListElement file);
	
	void OnCloseDialog();
}
