/*
 * Drag callbacks: move and copy each receive a path string, and cancel receives nothing.
 */
package com.privenex.polarismeeting.filebrowser.listener;

public interface OnFileDragListener {
	abstract public void onDragMoveFile(String path);
	abstract public void onDragCopyFile(String path);
	abstract public void onDragCancel();
}
