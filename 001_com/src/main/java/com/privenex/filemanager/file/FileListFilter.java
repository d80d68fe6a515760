package com.privenex.filemanager.file;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * <파일 리스트 필터>
 * Which entries a local file list shows: folders (not hidden ones) always, and files by filter
 * type: TYPE_DOCUMENT/TYPE_BROADCAST documents the office can open, TYPE_ALL every visible file,
 * TYPE_IMAGE pictures.
 */
public class FileListFilter implements FileFilter
{
	public static final int TYPE_DOCUMENT	= 0;
	public static final int TYPE_ALL		= 1;
	public static final int TYPE_IMAGE		= 2;
	public static final int TYPE_BROADCAST	= 4;

	/**
	 * Lists are lowercase; contains() lowercases the extension before comparing.
	 */
	private static final String[] DOCUMENT_EXTS = { "doc", "docx", "dot", "dotx", "xls", "xlsx", "xlt", "xltx", "csv",
		"ppt", "pptx", "pps", "ppsx", "pot", "potx", "pdf", "txt", "hwp", "rtf" };
	/**
	 * Narrower than DOCUMENT_EXTS: no templates, csv or rtf.
	 */
	private static final String[] BROADCAST_EXTS = { "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pps", "ppsx", "pdf", "txt", "hwp" };
	private static final String[] IMAGE_EXTS = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };

	private final int m_nFilterType;

	public FileListFilter(Context context, int nFilterType)
	{
		m_nFilterType = nFilterType;
	}

	public int getFilterType()
	{
		return m_nFilterType;
	}

	private static boolean contains(String[] list, String ext)
	{
		if (ext == null)
			return false;
		String e = ext.toLowerCase(Locale.US);
		for (String s : list)
		{
			if (s.equals(e))
				return true;
		}
		return false;
	}

	/** Whether the office opens files of that extension. */
	public static boolean isSupportedExt(String ext)
	{
		return contains(DOCUMENT_EXTS, ext);
	}

	public static boolean isImageExt(String ext)
	{
		return contains(IMAGE_EXTS, ext);
	}

	@Override
	public boolean accept(File f)
	{
		// Dot-prefixed entries are hidden, folders included, because this runs before the
		// directory test.
		if (f.getName().startsWith("."))
			return false;
		if (f.isDirectory())
			return true;
		String name = f.getName();
		int nDot = name.lastIndexOf('.');
		// No dot, or a trailing dot, gives an empty ext. That matches no list, so only TYPE_ALL
		// shows such files.
		String ext = nDot < 0 ? "" : name.substring(nDot + 1);
		switch (m_nFilterType)
		{
		case TYPE_ALL:			return true;
		case TYPE_IMAGE:		return contains(IMAGE_EXTS, ext);
		case TYPE_BROADCAST:	return contains(BROADCAST_EXTS, ext);
		// TYPE_DOCUMENT and any unknown filter type.
		default:				return contains(DOCUMENT_EXTS, ext);
		}
	}
}
