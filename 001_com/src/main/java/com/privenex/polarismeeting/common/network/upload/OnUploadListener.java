/*
 * Callbacks for each stage of a file upload (start, progress percentage, cancel, finish with a
 * result, error), plus OnExpired inherited from OnAuthExpiredListener.
 */
package com.privenex.polarismeeting.common.network.upload;

import com.privenex.polarismeeting.common.listener.OnAuthExpiredListener;

import java.io.File;

public interface OnUploadListener extends OnAuthExpiredListener {
	
	public void OnUploadStart(String fileName);
	
	public void OnUploadProcess(File file, int percentage);
	
	public void OnUploadCancel();
	
	public void OnUploadFinish(Object result);
	
	public void OnUploadError();
	

}
