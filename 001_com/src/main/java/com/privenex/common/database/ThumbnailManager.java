package com.privenex.common.database;

import android.content.Context;

import java.io.File;

/**
 * The office's access to the document thumbnail store. The store and its queries are the file
 * browser's ThumbnailManager (one database for both); this class only hands out the office's
 * ThumbnailItem type.
 */
public class ThumbnailManager extends com.privenex.polarismeeting.filebrowser.thumbnail.ThumbnailManager {

	/**
	 * Volatile for the double-checked locking, so a thread that skips the lock sees a fully built
	 * instance.
	 */
	private static volatile ThumbnailManager sInstance = null;

	public static ThumbnailManager getInstance(Context aCtx) {
		if (sInstance == null) {
			synchronized (ThumbnailManager.class) {
				// Checked again under the lock, so two threads that both passed the first check
				// build only one instance.
				if (sInstance == null) {
					// builds the shared database helper
					com.privenex.polarismeeting.filebrowser.thumbnail.ThumbnailManager.getInstance(aCtx);
					sInstance = new ThumbnailManager();
				}
			}
		}
		return sInstance;
	}

	@Override
	public ThumbnailItem getThumbnailItem(Context aCtx, File aTargetFile) {
		// Callers receive the office's type; null stays null when the store holds no item.
		return ThumbnailItem.copyOf(super.getThumbnailItem(aCtx, aTargetFile));
	}

	@Override
	public ThumbnailItem getThumbnailItem(Context aCtx, String aFileAbsolutePath, int serviceType, String storageId) {
		return ThumbnailItem.copyOf(super.getThumbnailItem(aCtx, aFileAbsolutePath, serviceType, storageId));
	}
}
