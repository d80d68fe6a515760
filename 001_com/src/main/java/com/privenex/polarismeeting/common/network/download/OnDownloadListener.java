/*
 * Callbacks for one download run: a start for each file, percentage progress, and a finish,
 * cancel, error or replace outcome.
 */
package com.privenex.polarismeeting.common.network.download;

import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;

public interface OnDownloadListener {

	public void OnDownloadStart(String fileName);
	public void OnDownloadProcess(int percentage);
	public void OnDownloadCancel();
	public void OnDownloadFinish();
	public void OnDownloadError();
	public void OnDownloadReplace(BaseListElement baseElement);
}
