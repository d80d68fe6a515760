package com.privenex.filemanager.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.privenex.filemanager.file.FileListFilter;

/**
 * <아이콘 관리>
 * Decodes the file list icons once and keeps them (the first screen asks for the instance early
 * so the list does not decode while scrolling).
 */
public class IconManager
{
	private static IconManager m_oInstance = null;
	private final Context m_oContext;
	private final SparseArray<Bitmap> m_oCache = new SparseArray<Bitmap>();

	private IconManager(Context context)
	{
		// The application context, so this singleton never holds on to an Activity.
		m_oContext = context.getApplicationContext();
	}

	public static synchronized IconManager getInstance(Context context)
	{
		if (m_oInstance == null)
			m_oInstance = new IconManager(context);
		return m_oInstance;
	}

	/** The bitmap of a drawable resource, decoded once. */
	public synchronized Bitmap getBitmap(int nResId)
	{
		Bitmap bm = m_oCache.get(nResId);
		if (bm == null)
		{
			// A failed decode is not cached and is tried again on the next call.
			bm = BitmapFactory.decodeResource(m_oContext.getResources(), nResId);
			if (bm != null)
				m_oCache.put(nResId, bm);
		}
		return bm;
	}

	public boolean isImageExt(String strExt)
	{
		return FileListFilter.isImageExt(strExt);
	}
}
