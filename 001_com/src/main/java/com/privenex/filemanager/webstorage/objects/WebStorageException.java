/*
 * Checked exception for web storage failures; its four constructors pass nothing, a cause, a
 * message, or both straight to Exception.
 */
package com.privenex.filemanager.webstorage.objects;

public final class WebStorageException extends Exception {

	private static final long serialVersionUID = 1935450415319167758L;

	public WebStorageException() {
		super();
	}

	public WebStorageException(Throwable throwable) {
		super(throwable);
	}

	public WebStorageException(String detailMessage) {
		super(detailMessage);
	}

	public WebStorageException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
