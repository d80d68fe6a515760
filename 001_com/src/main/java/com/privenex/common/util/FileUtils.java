package com.privenex.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.DateFormat;
import android.webkit.MimeTypeMap;

import com.privenex.common.define.CMDefine;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.orangepolarismeeting.mobile.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers of the office side: names and types by extension, the app's working directories,
 * storage checks, size and date texts.
 */
public class FileUtils {

	/**
	 * Tag for the error lines written by getTextFromFile.
	 */
	private static final String LOG_TAG = "FileUtils";

	/**
	 * Room a save needs beyond the size of the file itself.
	 */
	private static final long STORAGE_MARGIN = 1024 * 1024;

	/**
	 * Lists are lower case, and contains() lowers the extension it is asked about to match them.
	 * Templates, "rtf" and "csv" are not in BROADCAST_EXTS, so they open but cannot be broadcast.
	 */
	private static final String[] WORD_EXTS = { "doc", "docx", "dot", "dotx", "rtf" };
	private static final String[] SLIDE_EXTS = { "ppt", "pptx", "pps", "ppsx", "pot", "potx" };
	private static final String[] SHEET_EXTS = { "xls", "xlsx", "xlt", "xltx", "csv" };
	private static final String[] BROADCAST_EXTS = { "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pps", "ppsx", "pdf", "txt", "hwp" };

	/**
	 * Roots of the storages the file lists offer: the primary storage and the external cards
	 * found at start.
	 */
	public static ArrayList<String> m_oStorageList = new ArrayList<String>();

	public static void initStorageList(Context context) {
		// A fresh list replaces the old one, so calling this again leaves no duplicate roots.
		m_oStorageList = new ArrayList<String>();
		m_oStorageList.add(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	// ---------------------------------------------------------------- names and types

	/**
	 * The name after the last '/', e.g. "/Download/test.hwp" gives "test.hwp"; null stays null.
	 */
	public static String getFileName(String strPath) {
		if (strPath == null)
			return null;
		// Without a '/' lastIndexOf gives -1, so the whole string comes back. A path ending in '/'
		// gives "".
		return strPath.substring(strPath.lastIndexOf('/') + 1);
	}

	/**
	 * True for any existing path, files included: callers check that a document path is there.
	 */
	public static boolean isDirectory(String strPath) {
		return strPath != null && new File(strPath).exists();
	}

	/**
	 * A null path stays null, and a path that already ends in '/' does not get a second one.
	 */
	public static String addPathDelemeter(String strPath) {
		if (strPath == null || strPath.endsWith("/"))
			return strPath;
		return strPath + "/";
	}

	private static String getExtension(String strPath) {
		if (strPath == null)
			return "";
		String strName = getFileName(strPath);
		// Only the name is searched, so a dot in a folder name is ignored: "/a.b/readme" gives "".
		// Locale.US keeps the lowering the same on every device, e.g. "DOCX" is "docx" under a
		// Turkish default locale too.
		int nDot = strName.lastIndexOf('.');
		return nDot < 0 ? "" : strName.substring(nDot + 1).toLowerCase(Locale.US);
	}

	private static boolean contains(String[] list, String strExt) {
		if (strExt == null)
			return false;
		return Arrays.asList(list).contains(strExt.toLowerCase(Locale.US));
	}

	/**
	 * The CMDefine.ContentType of a file name by its extension, NONE when the office does not open
	 * it. Templates count as their document type.
	 */
	public static int getTypeByFileName(String strFileName) {
		// The extension is lowered first, so "Report.DOCX" gives DOCX. A name without a dot gives
		// NONE.
		String strExt = getExtension(strFileName);
		if (strExt.equals("doc") || strExt.equals("dot") || strExt.equals("rtf"))
			return CMDefine.ContentType.DOC;
		if (strExt.equals("docx") || strExt.equals("dotx"))
			return CMDefine.ContentType.DOCX;
		if (strExt.equals("ppt") || strExt.equals("pot"))
			return CMDefine.ContentType.PPT;
		if (strExt.equals("pptx") || strExt.equals("potx"))
			return CMDefine.ContentType.PPTX;
		if (strExt.equals("pps"))
			return CMDefine.ContentType.PPS;
		if (strExt.equals("ppsx"))
			return CMDefine.ContentType.PPSX;
		if (strExt.equals("xls") || strExt.equals("xlt") || strExt.equals("csv"))
			return CMDefine.ContentType.XLS;
		if (strExt.equals("xlsx") || strExt.equals("xltx"))
			return CMDefine.ContentType.XLSX;
		if (strExt.equals("pdf"))
			return CMDefine.ContentType.PDF;
		if (strExt.equals("txt"))
			return CMDefine.ContentType.TXT;
		if (strExt.equals("hwp"))
			return CMDefine.ContentType.HWP;
		if (strExt.equals("zip"))
			return CMDefine.ContentType.ZIP;
		return CMDefine.ContentType.NONE;
	}

	/**
	 * The extension written for a CMDefine.ContentType ("docx", or ".docx" with bDot); "" for a
	 * type that has no file of its own.
	 */
	public static String getFileExtension(int nContentType, boolean bDot) {
		String strExt;
		switch (nContentType) {
			case CMDefine.ContentType.DOC:	strExt = "doc"; break;
			case CMDefine.ContentType.PPT:	strExt = "ppt"; break;
			case CMDefine.ContentType.XLS:	strExt = "xls"; break;
			case CMDefine.ContentType.DOCX:	strExt = "docx"; break;
			case CMDefine.ContentType.PPTX:	strExt = "pptx"; break;
			case CMDefine.ContentType.XLSX:	strExt = "xlsx"; break;
			case CMDefine.ContentType.PDF:	strExt = "pdf"; break;
			case CMDefine.ContentType.TXT:	strExt = "txt"; break;
			case CMDefine.ContentType.HWP:	strExt = "hwp"; break;
			case CMDefine.ContentType.PPS:	strExt = "pps"; break;
			case CMDefine.ContentType.PPSX:	strExt = "ppsx"; break;
			case CMDefine.ContentType.ZIP:	strExt = "zip"; break;
			default:
				return "";
		}
		return bDot ? "." + strExt : strExt;
	}

	/**
	 * Whether an extension belongs to a document kind, named by its CMDefine.ContentType: DOC for
	 * word files, PPT slides, XLS sheets, PDF, TXT, HWP, ZIP.
	 */
	public static boolean isDocumentType(int nContentType, String strExt) {
		if (strExt == null)
			return false;
		String strLowerExt = strExt.toLowerCase(Locale.US);
		switch (nContentType) {
			// DOC and DOCX share one list, so either type accepts any word extension, "rtf"
			// included. The same holds for slides and sheets.
			case CMDefine.ContentType.DOC:
			case CMDefine.ContentType.DOCX:
				return contains(WORD_EXTS, strLowerExt);
			case CMDefine.ContentType.PPT:
			case CMDefine.ContentType.PPTX:
				return contains(SLIDE_EXTS, strLowerExt);
			case CMDefine.ContentType.XLS:
			case CMDefine.ContentType.XLSX:
				return contains(SHEET_EXTS, strLowerExt);
			case CMDefine.ContentType.PDF:
				return strLowerExt.equals("pdf");
			case CMDefine.ContentType.TXT:
				return strLowerExt.equals("txt");
			case CMDefine.ContentType.HWP:
				return strLowerExt.equals("hwp");
			case CMDefine.ContentType.ZIP:
				return strLowerExt.equals("zip");
		}
		return false;
	}

	/**
	 * Whether the office opens files with this extension.
	 */
	public static boolean isSupported(String strExt) {
		// ZIP is not counted here, although getTypeByFileName knows it. A null extension gives
		// false through contains().
		return contains(WORD_EXTS, strExt) || contains(SLIDE_EXTS, strExt) || contains(SHEET_EXTS, strExt)
				|| isDocumentType(CMDefine.ContentType.PDF, strExt) || isDocumentType(CMDefine.ContentType.TXT, strExt)
				|| isDocumentType(CMDefine.ContentType.HWP, strExt);
	}

	/**
	 * Whether a document of this extension can be shown in a broadcast.
	 */
	public static boolean isSupportedBroadcast(String strExt) {
		return contains(BROADCAST_EXTS, strExt);
	}

	public static String getMimeTypeFromExtension(String strExt) {
		if (strExt == null)
			return null;
		// Lowered because MimeTypeMap holds lower-case extensions only.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExt.toLowerCase(Locale.US));
	}

	/**
	 * A free path for a new document in strDirPath: the default name of its kind, numbered from 1
	 * when taken ("Document.docx", "Document 1.docx", ...). strExt has its dot.
	 */
	public static String decideFileName(Context context, String strExt, String strDirPath) {
		// strExt must start with the dot, because substring(1) strips it before the kind checks.
		// The match ignores case, but the name keeps strExt as given.
		String strLowerExt = strExt.toLowerCase(Locale.US);
		int nNameId;
		if (strLowerExt.equals(".hwp"))
			nNameId = R.string.cm_default_file_name_hwp;
		else if (isDocumentType(CMDefine.ContentType.XLS, strLowerExt.substring(1)))
			nNameId = R.string.cm_default_file_name_xls;
		else if (isDocumentType(CMDefine.ContentType.PPT, strLowerExt.substring(1)))
			nNameId = R.string.cm_default_file_name_ppt;
		else if (strLowerExt.equals(".txt"))
			nNameId = R.string.cm_default_file_name_txt;
		else
			nNameId = R.string.cm_default_file_name_doc;
		String strBaseName = context.getString(nNameId);

		String strDir = addPathDelemeter(strDirPath);
		String strPath = strDir + strBaseName + strExt;
		// Counts up until a name is free. With "Document.docx" and "Document 1.docx" present, the
		// result is "Document 2.docx".
		for (int nCount = 1; new File(strPath).exists(); nCount++)
			strPath = strDir + strBaseName + " " + nCount + strExt;
		return strPath;
	}

	// ---------------------------------------------------------------- directories

	/**
	 * Makes a directory: strPath as it is (bAbsolute) or, for a bare name, inside the app's private
	 * files directory. The directory's path, or null when it cannot be made.
	 */
	public static String makeDirectory(String strPath, boolean bAbsolute, Context context) {
		if (strPath == null || strPath.length() == 0)
			return null;
		File dir = bAbsolute ? new File(strPath) : new File(context.getFilesDir(), strPath);
		// An existing directory is reused, and mkdirs also makes missing parents. A plain file at
		// the path makes mkdirs fail, which gives null.
		if (!dir.isDirectory() && !dir.mkdirs())
			return null;
		return dir.getAbsolutePath();
	}

	public static boolean makeDirectories(String strPath) {
		if (strPath == null)
			return false;
		File dir = new File(strPath);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * A working directory (ending in "/"): the model's custom path when it has one and it can be
	 * made, else the private directory strPrivateName, else strDefaultPath; null when none can be
	 * made.
	 */
	public static String createCustomPath(String strCustomPath, String strPrivateName, String strDefaultPath, Context context) {
		String strPath = null;
		// Each step runs only when the one before gave null. When all three fail, addPathDelemeter
		// passes the null on.
		if (strCustomPath != null && strCustomPath.length() > 0)
			strPath = makeDirectory(strCustomPath, true, context);
		if (strPath == null)
			strPath = makeDirectory(strPrivateName, false, context);
		if (strPath == null)
			strPath = makeDirectory(strDefaultPath, true, context);
		return addPathDelemeter(strPath);
	}

	/**
	 * The directory (ending in "/") where the engine writes the page thumbnails of the document
	 * open under nHandle.
	 */
	public static String makeThumbnailDir(Context context, int nHandle) {
		// One folder per handle keeps two open documents from writing over each other's
		// thumbnails. mkdirs returns false for a folder that already exists, the usual case on a
		// second call.
		File dir = new File(new File(context.getFilesDir(), "thumbnails"), String.valueOf(nHandle));
		dir.mkdirs();
		return addPathDelemeter(dir.getAbsolutePath());
	}

	public static boolean deleteDirectory(String strPath, boolean bDeleteSelf) {
		if (strPath == null)
			return false;
		return deleteDirectory(new File(strPath), bDeleteSelf);
	}

	/**
	 * Deletes everything inside a directory, and the directory too when bDeleteSelf.
	 */
	public static boolean deleteDirectory(File dir, boolean bDeleteSelf) {
		if (dir == null || !dir.exists())
			return false;
		boolean bResult = true;
		// Children go first because File.delete fails on a non-empty directory. A failure does not
		// stop the loop: the rest is still deleted and the result is false.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory())
					bResult &= deleteDirectory(child, true);
				else
					bResult &= child.delete();
			}
		}
		if (bDeleteSelf)
			bResult &= dir.delete();
		return bResult;
	}

	/**
	 * Deletes the files directly in a directory; sub-directories (other documents' work folders)
	 * stay.
	 */
	public static void deleteAllFilesInDirectory(String strPath) {
		if (strPath == null)
			return;
		// listFiles gives null for a missing path or a plain file, and that ends the call quietly.
		File[] children = new File(strPath).listFiles();
		if (children == null)
			return;
		for (File child : children) {
			if (child.isFile())
				child.delete();
		}
	}

	/**
	 * The files in a directory whose extension is one of strExts, sorted by name; an empty array
	 * for a missing directory.
	 */
	public static File[] getFileList(String strDirPath, final String[] strExts) {
		File[] files = new File(strDirPath).listFiles(new java.io.FileFilter() {
			public boolean accept(File file) {
				// Matching is lower case through getExtension, so "A.PDF" passes a { "pdf" } list.
				// Directories never pass.
				return file.isFile() && contains(strExts, getExtension(file.getName()));
			}
		});
		if (files == null)
			return new File[0];
		// File.compareTo orders by path and is case-sensitive on Android, so "B.txt" comes before
		// "a.txt".
		Arrays.sort(files);
		return files;
	}

	/**
	 * Sets read/write/execute from a unix mode such as 0777 (owner bits for the owner, the "other"
	 * bits for everybody); bRecursive applies it to everything inside a directory too.
	 */
	public static void changePermissons(File file, int nPermission, boolean bRecursive) {
		if (file == null || !file.exists())
			return;
		// The second argument is ownerOnly, which is true unless the "other" bit is set. 0700
		// gives the owner read, write and execute; 0744 adds read for everybody. Group bits are
		// not read.
		file.setReadable((nPermission & 0004) != 0 || (nPermission & 0400) != 0, (nPermission & 0004) == 0);
		file.setWritable((nPermission & 0002) != 0 || (nPermission & 0200) != 0, (nPermission & 0002) == 0);
		file.setExecutable((nPermission & 0001) != 0 || (nPermission & 0100) != 0, (nPermission & 0001) == 0);
		if (bRecursive && file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children)
					changePermissons(child, nPermission, true);
			}
		}
	}

	// ---------------------------------------------------------------- storage

	public static boolean isSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The nearest existing directory of a path (the path itself, or a parent).
	 */
	private static File getExistingDir(String strPath) {
		// Walking up lets a file that does not exist yet be measured by the folder that will hold
		// it. A bare relative name has no parent, so the loop ends with null.
		File file = new File(strPath);
		while (file != null && !file.isDirectory())
			file = file.getParentFile();
		return file;
	}

	/**
	 * Free bytes on the storage that holds the path; 0 when it cannot be told.
	 */
	public static long getFreeSize(String strPath) {
		if (strPath == null)
			return 0;
		File dir = getExistingDir(strPath);
		if (dir == null)
			return 0;
		try {
			// StatFs throws IllegalArgumentException for a path it cannot stat, and that counts as
			// 0 free bytes.
			StatFs stat = new StatFs(dir.getAbsolutePath());
			return stat.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/**
	 * Free blocks on the storage that holds the path; 0 when it is full or cannot be told.
	 */
	public static long getFreeBlock(String strPath) {
		if (strPath == null)
			return 0;
		File dir = getExistingDir(strPath);
		if (dir == null)
			return 0;
		try {
			return new StatFs(dir.getAbsolutePath()).getAvailableBlocksLong();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/**
	 * Bytes of a file, or of everything inside a directory.
	 */
	public static long getFileSize(String strPath) {
		if (strPath == null)
			return 0;
		return getFileSize(new File(strPath));
	}

	private static long getFileSize(File file) {
		// A plain file ends the recursion, and so does a missing path, which File.length reports
		// as 0.
		if (!file.isDirectory())
			return file.length();
		long nSize = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				nSize += getFileSize(child);
		}
		return nSize;
	}

	/**
	 * Whether the storage of a file has room to save it again: its own size plus a margin.
	 */
	public static boolean isSufficientStorage(String strPath) {
		if (strPath == null)
			return false;
		File file = new File(strPath);
		// A directory or a missing file counts as 0 bytes, so only the margin is needed. E.g. a 3
		// MB file needs 3 MB + 1 MB = 4,194,304 free bytes.
		long nNeeded = (file.isFile() ? file.length() : 0) + STORAGE_MARGIN;
		return getFreeSize(strPath) >= nNeeded;
	}

	/**
	 * Whether a document may be saved where it lies: its folder exists and is writable, and it is
	 * not one of the app's temporary copies (cache or the office's working root).
	 */
	public static boolean isSavableDirectory(Context context, String strFilePath) {
		if (strFilePath == null || strFilePath.length() == 0)
			return false;
		// getAbsoluteFile comes first so that a bare name still has a parent.
		File parent = new File(strFilePath).getAbsoluteFile().getParentFile();
		if (parent == null || !parent.isDirectory() || !parent.canWrite())
			return false;
		// Both sides end in '/', so a sibling such as ".../cache2" does not match ".../cache".
		String strParent = addPathDelemeter(parent.getAbsolutePath());
		File cacheDir = context.getCacheDir();
		if (cacheDir != null && strParent.startsWith(addPathDelemeter(cacheDir.getAbsolutePath())))
			return false;
		return !strParent.startsWith(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH);
	}

	// ---------------------------------------------------------------- texts

	/**
	 * A size for display: bytes below 1 KB, else KB, MB or GB with up to two decimals, e.g. 1536
	 * gives "1.5KB".
	 */
	public static String getSizeString(long nSize) {
		if (nSize < 1024)
			return nSize + "Bytes";
		String[] units = { "KB", "MB", "GB" };
		double fSize = nSize / 1024.0;
		int nUnit = 0;
		// Stops at GB, so 5 TB shows as "5120GB". 1048576 gives "1MB", because "0.##" drops
		// trailing zeros.
		while (fSize >= 1024 && nUnit < units.length - 1) {
			fSize /= 1024;
			nUnit++;
		}
		return new java.text.DecimalFormat("0.##").format(fSize) + units[nUnit];
	}

	/**
	 * Date and time of a time stamp in the user's date and time formats.
	 */
	public static String getDateString(Context context, long nTime) {
		Date date = new Date(nTime);
		return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
	}

	/**
	 * At most nMaxLength characters from the start of a text file, decoded with the charset the
	 * detector finds; null when the file cannot be read.
	 */
	public static String getTextFromFile(Context context, String strPath, int nMaxLength) {
		InputStream in = null;
		try {
			in = new FileInputStream(strPath);
			// a character takes at most 4 bytes in the charsets the detector knows
			byte[] buffer = new byte[nMaxLength * 4];
			int nTotal = 0;
			int nRead;
			// Reads until the buffer is full or the stream ends, since one read may return fewer
			// bytes than asked.
			while (nTotal < buffer.length && (nRead = in.read(buffer, nTotal, buffer.length - nTotal)) > 0)
				nTotal += nRead;
			// Only the bytes read go to the detector, so a short file is not padded with zeros.
			byte[] data = Arrays.copyOf(buffer, nTotal);

			CharsetDetector detector = new CharsetDetector();
			detector.setText(data);
			String strCharset = detector.detect().getName();
			// A charset the detector names but the runtime lacks falls back to UTF-8, so new
			// String does not throw.
			if (!Charset.isSupported(strCharset))
				strCharset = "UTF-8";
			String strText = new String(data, strCharset);
			// The cut comes after decoding because nMaxLength * 4 bytes can hold more than
			// nMaxLength characters, e.g. in plain ASCII text.
			return strText.length() > nMaxLength ? strText.substring(0, nMaxLength) : strText;
		} catch (IOException e) {
			CMLog.e(LOG_TAG, "getTextFromFile: " + e.getMessage());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
