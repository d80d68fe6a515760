package com.privenex.filemanager.porting;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <단말 DRM 포팅>
 * The device DRM layer. This build has no DRM agent on the device, so protected content (OMA DRM
 * .dcf/.dm files) is recognised from its extension and header, but never counts as licensed:
 * getDrmContentJudge answers 0 (no valid rights) and forwarding is not supported.
 */
public class DRM
{
	public static final int CONTENT_OTHER = 0;
	public static final int CONTENT_IMAGE = 1;
	public static final int CONTENT_AUDIO = 2;
	public static final int CONTENT_VIDEO = 3;

	private static DRM m_oInstance = null;

	public static synchronized DRM getInstance()
	{
		if (m_oInstance == null)
			m_oInstance = new DRM();
		return m_oInstance;
	}

	public static boolean isDRMExt(String strExt)
	{
		if (strExt == null)
			return false;
		// Accepts the extension with or without its dot: ".dcf" and "dcf" both match.
		String e = strExt.startsWith(".") ? strExt.substring(1) : strExt;
		return e.equalsIgnoreCase("dcf") || e.equalsIgnoreCase("dm") || e.equalsIgnoreCase("odf");
	}

	/** 1 when strPath is DRM protected content, 0 when it is not. */
	public int isDRM(String strPath, Context context)
	{
		if (strPath == null)
			return 0;
		int nDot = strPath.lastIndexOf('.');
		if (nDot < 0 || !isDRMExt(strPath.substring(nDot + 1)))
			return 0;
		// The extension alone is not enough: the header must also yield a media type.
		return readContentMime(strPath) != null ? 1 : 0;
	}

	/** The media kind the protected content holds (CONTENT_*), read from the DCF header. */
	public int getContentType(String strPath)
	{
		String mime = readContentMime(strPath);
		if (mime == null)
			return CONTENT_OTHER;
		if (mime.startsWith("image/"))
			return CONTENT_IMAGE;
		if (mime.startsWith("audio/"))
			return CONTENT_AUDIO;
		if (mime.startsWith("video/"))
			return CONTENT_VIDEO;
		return CONTENT_OTHER;
	}

	/** Rights check for content of that kind: without a DRM agent there are never valid rights (0). */
	public int getDrmContentJudge(int nContentType)
	{
		// Always 0, whatever the content kind.
		return 0;
	}

	/** The intent category a viewer of that content kind registers, or null. */
	public String getContentCategory(int nContentType)
	{
		switch (nContentType)
		{
		case CONTENT_IMAGE:	return "android.intent.category.DRM_IMAGE";
		case CONTENT_AUDIO:	return "android.intent.category.DRM_AUDIO";
		case CONTENT_VIDEO:	return "android.intent.category.DRM_VIDEO";
		default:			return null;
		}
	}

	/** Whether protected content may be sent on: not without a DRM agent. */
	public boolean isActionSupported()
	{
		return false;
	}

	/** DCF header: version byte, content type length, content type, ... */
	private String readContentMime(String strPath)
	{
		InputStream in = null;
		try
		{
			in = new FileInputStream(strPath);
			// Header bytes, in order: version (must be 1), content type length, content URI length
			// (skipped), then the type. For example 01 0A 00 followed by "image/jpeg" gives
			// "image/jpeg".
			int version = in.read();
			int len = in.read();
			if (version != 1 || len <= 0)
				return null;
			// content URI length follows the content type length
			if (in.read() < 0)
				return null;
			byte[] buf = new byte[len];
			// A short read counts as no header.
			if (in.read(buf) != len)
				return null;
			String mime = new String(buf, "US-ASCII");
			// Only text with a "/" after its first character counts as a type.
			return mime.indexOf('/') > 0 ? mime : null;
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			if (in != null)
			{
				try { in.close(); } catch (IOException e) { }
			}
		}
	}
}
