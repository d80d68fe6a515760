/*
 * Receives the outcome of a list-based LivePTDownloadDialog: the file list on finish, or an error,
 * a cancellation or a replaced element.
 */
package com.privenex.polarismeeting.meeting.livept.download;

import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;

import java.util.List;

public interface OnLivePTDownloadListener 
{
	public void onFinish(List<BaseListElement> downloadFileList);
	public void onError();
	public void onCancel();
	public void onReplace(BaseListElement element);
}
