/*
 * Maps a file extension to a drawable id and to a type-text string id through ordered if-chains,
 * where the first matching test wins and a null extension is taken as empty, ending in the unknown
 * result. The bitmap methods pass the chosen drawable id to the IconManager instance;
 * FileListAdapter calls them for each row. getFileIcon decides which extension a web document is
 * shown by. Image extensions come from FileListFilter, while the audio and video lists live here.
 */
package com.privenex.filemanager.file;

import android.content.Context;
import android.graphics.Bitmap;

import com.privenex.filemanager.manager.IconManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.Locale;

/**
 * <파일 아이콘>
 * The icon and the type text (string resource) of a file list entry, by its extension; web
 * documents go by the format they are exported as (webExt).
 */
public class FileListIcon
{
	private final Context m_oContext;

	public FileListIcon(Context context)
	{
		m_oContext = context;
	}

	private static String norm(String ext)
	{
		// Lowercasing with Locale.US keeps matching independent of the device locale, so "PDF" and
		// "pdf" give the same result.
		return ext == null ? "" : ext.toLowerCase(Locale.US);
	}

	/** Drawable of a file of that extension. */
	public int getResByFileExt(String strExt)
	{
		String e = norm(strExt);
		if (e.equals("doc") || e.equals("dot"))					return R.drawable.ico_file_doc;
		if (e.equals("docx") || e.equals("dotx"))				return R.drawable.ico_file_docx;
		if (e.equals("xls") || e.equals("xlt"))					return R.drawable.ico_file_xls;
		if (e.equals("xlsx") || e.equals("xltx"))				return R.drawable.ico_file_xlsx;
		if (e.equals("csv"))									return R.drawable.ico_file_csv;
		if (e.equals("ppt") || e.equals("pot"))					return R.drawable.ico_file_ppt;
		if (e.equals("pptx") || e.equals("potx"))				return R.drawable.ico_file_pptx;
		if (e.equals("pps"))									return R.drawable.ico_file_pps;
		if (e.equals("ppsx"))									return R.drawable.ico_file_ppsx;
		if (e.equals("pdf"))									return R.drawable.ico_file_pdf;
		if (e.equals("txt") || e.equals("rtf"))					return R.drawable.ico_file_txt;
		if (e.equals("hwp"))									return R.drawable.ico_file_hwp;
		if (e.equals("htm") || e.equals("html"))				return R.drawable.ico_file_html;
		if (e.equals("zip"))									return R.drawable.ico_file_zip;
		// Group checks come after the exact extensions, so an extension named above never reaches
		// them; DRM is tried last before unknown.
		if (FileListFilter.isImageExt(e))						return R.drawable.ico_file_photo;
		if (isAudio(e))											return R.drawable.ico_file_sound;
		if (isVideo(e))											return R.drawable.ico_file_movie;
		if (DRM.isDRMExt(e))									return R.drawable.ico_file_drm;
		return R.drawable.ico_file_unknown;
	}

	/** Type text (string resource) of a file of that extension. */
	public int getTypeByFileExt(String strExt)
	{
		String e = norm(strExt);
		// Type text does not follow the icon grouping: rtf is reported as a legacy document here
		// while its icon is the text one, and vcf and apk have a type text but no icon of their
		// own.
		if (e.equals("doc") || e.equals("dot") || e.equals("xls") || e.equals("xlt") || e.equals("ppt") || e.equals("pot") || e.equals("pps") || e.equals("hwp") || e.equals("csv") || e.equals("rtf"))
			return R.string.fm_property_type_doc;
		if (e.equals("docx") || e.equals("dotx") || e.equals("xlsx") || e.equals("xltx") || e.equals("pptx") || e.equals("potx") || e.equals("ppsx"))
			return R.string.fm_property_type_docx;
		if (e.equals("pdf"))							return R.string.fm_property_type_pdf;
		if (e.equals("txt"))							return R.string.fm_property_type_text;
		if (e.equals("htm") || e.equals("html"))		return R.string.fm_property_type_html;
		if (e.equals("zip"))							return R.string.fm_property_type_zip;
		if (e.equals("vcf"))							return R.string.fm_property_type_vcard;
		if (e.equals("apk"))							return R.string.fm_property_type_app;
		if (FileListFilter.isImageExt(e))				return R.string.fm_property_type_image;
		if (isAudio(e))									return R.string.fm_property_type_audio;
		if (isVideo(e))									return R.string.fm_property_type_video;
		return R.string.fm_property_type_unknown;
	}

	public Bitmap getFileIcon(FileListItem item)
	{
		// A web document exported to another format gets the icon of its export extension
		// (webExt); an empty webExt falls back to ext.
		String ext = (item.webExt != null && item.webExt.length() != 0) ? item.webExt : item.ext;
		return IconManager.getInstance(m_oContext).getBitmap(getResByFileExt(ext));
	}

	public Bitmap getFolderIcon(String strName)
	{
		return IconManager.getInstance(m_oContext).getBitmap(R.drawable.ico_folder);
	}

	public Bitmap getDRMFileIcon(DRM drm, FileListItem item)
	{
		return IconManager.getInstance(m_oContext).getBitmap(R.drawable.ico_file_drm);
	}

	/** Type text of protected content: the kind it holds. */
	public int getDRMFileType(DRM drm, FileListItem item)
	{
		// The content kind is looked up by the item's absolute path; kinds other than image, audio
		// and video give the unknown type text.
		switch (drm.getContentType(item.getAbsolutePath()))
		{
		case DRM.CONTENT_IMAGE:	return R.string.fm_property_type_image;
		case DRM.CONTENT_AUDIO:	return R.string.fm_property_type_audio;
		case DRM.CONTENT_VIDEO:	return R.string.fm_property_type_video;
		default:				return R.string.fm_property_type_unknown;
		}
	}

	private static boolean isAudio(String e)
	{
		// Compared against the extension already lowercased by norm, so these lists hold lowercase
		// values only.
		return e.equals("mp3") || e.equals("wav") || e.equals("ogg") || e.equals("m4a") || e.equals("aac") || e.equals("amr") || e.equals("mid");
	}

	private static boolean isVideo(String e)
	{
		return e.equals("mp4") || e.equals("3gp") || e.equals("avi") || e.equals("mkv") || e.equals("wmv") || e.equals("mov");
	}
}
