/*
 * File-operation callbacks; only rename and new-folder receive a string, and the other six methods
 * take no arguments.
 */
package com.privenex.polarismeeting.filebrowser.listener;

public interface OnFileControllListener {
	public abstract void onRenameFile(String title);
	public abstract void onDeleteFile();
	public abstract void onCopyFile();
	public abstract void onMoveFile();
	public abstract void onDownloadFile();
	public abstract void onEmailFile();
	public abstract void onNewFolder(String folderName);
	public abstract void onUploadFile();
}
