package com.privenex.filemanager.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.AbstractThread;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.filemanager.webstorage.thread.UploadThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * <파일 매니저>
 * Runs the file operations on the selected items (setItemList): local paste (copy/move), web
 * paste, delete, search, rename, and hands uploads/downloads to a web storage thread.
 *
 * Results are FileError/WSError codes: 0 success, -2 same folder, -3 already exists, -4 source
 * gone, -5 nothing selected, -7 canceled (m_bCancel), -9 invalid name, -10 name too long,
 * -11 folder into itself, -29 out of space, web failures as WSError.getErrorDefineCode gives.
 * While running, progress goes to the handler as messages with what = operation: arg1 1 at start
 * (arg2 = item count), 3 per item (obj = its name or, in search, a found path/item), 2 after each
 * item (arg2 = items done); delete reports the items done with 3 (arg2 = items done), as its
 * handler branch reads them.
 */
public class FileManager
{
	private static FileManager m_oInstance = null;

	/** Set to stop the running operation between two items (or two buffers of a copy). */
	public volatile boolean m_bCancel = false;

	private FileSelectedList m_oItemList = new FileSelectedList();

	public static synchronized FileManager getInstance()
	{
		if (m_oInstance == null)
			m_oInstance = new FileManager();
		return m_oInstance;
	}

	public void setItemList(FileSelectedList list)
	{
		m_oItemList = list == null ? new FileSelectedList() : list;
	}

	public FileSelectedList getItemList()
	{
		return m_oItemList;
	}

	private static void send(Handler h, int what, int arg1, int arg2, Object obj)
	{
		if (h == null)
			return;
		Message msg = h.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		h.sendMessage(msg);
	}

	private static Context contextOf(Handler h)
	{
		if (h instanceof com.privenex.filemanager.async.FileAsyncControlHandler)
			return ((com.privenex.filemanager.async.FileAsyncControlHandler) h).activityCtx;
		return null;
	}

	/** Whether a local file or folder exists at that path. */
	public static boolean isExist(String strPath)
	{
		return strPath != null && new File(strPath).exists();
	}

	/** Whether strPath exists: on the disk, or (bLocal false) in the cached listing of that web account. */
	public static boolean isExist(String strPath, boolean bLocal, Context context, int nServiceType, String strAccountId)
	{
		if (bLocal || nServiceType == -1)
			return isExist(strPath);
		return WebFileManager.getInstance(context).isExistWebFile(nServiceType, strAccountId, strPath);
	}

	// ------------------------------------------------------------------ local paste

	/**
	 * Copies (nOperation 0) or moves (1) the selected local items into the folder target. Without
	 * bOverwrite an existing name stops the operation with -3 before anything is written.
	 */
	public int paste(Handler h, FileListItem target, boolean bOverwrite, int nOperation)
	{
		// Cleared at the start so a cancel left over from an earlier run does not stop this one.
		m_bCancel = false;
		if (m_oItemList.size() == 0)
			return -5;
		File dstDir = new File(target.getAbsolutePath());
		if (!dstDir.isDirectory())
			return -4;

		// First pass checks every item before anything is written, so a conflict on the last item
		// returns before the first one is copied or moved.
		for (int i = 0; i < m_oItemList.size(); i++)
		{
			FileListItem item = m_oItemList.get(i);
			File src = new File(item.getAbsolutePath());
			if (!src.exists())
				return -4;
			File dst = new File(dstDir, src.getName());
			// An item whose folder already is the target gives -2, for a copy as well as a move.
			if (src.getParentFile() != null && src.getParentFile().getAbsolutePath().equals(dstDir.getAbsolutePath()))
				return -2;
			// Both paths end in "/" so that only real sub-folders count: "/a/bc" is not inside
			// "/a/b", but "/a/b/c" is.
			if (src.isDirectory() && (dstDir.getAbsolutePath() + "/").startsWith(src.getAbsolutePath() + "/"))
				return -11;
			if (dst.exists() && !bOverwrite)
				return -3;
		}

		int nCount = m_oItemList.size();
		send(h, nOperation, 1, nCount, null);
		for (int i = 0; i < nCount; i++)
		{
			if (m_bCancel)
				return -7;
			FileListItem item = m_oItemList.get(i);
			File src = new File(item.getAbsolutePath());
			File dst = new File(dstDir, src.getName());
			// arg2 -1 here means no count; the name travels in obj.
			send(h, nOperation, 3, -1, src.getName());
			int nRet;
			// A move first tries a plain rename, which copies no data. When that fails (another
			// volume, or a folder on either side with dst present), it falls back to copy and then
			// delete.
			if (nOperation == 1 && (!dst.exists() || bOverwrite) && moveByRename(src, dst))
				nRet = 0;
			else
			{
				// Only a plain file is removed first. An existing folder is kept, and copy merges
				// into it.
				if (dst.exists() && bOverwrite && !dst.isDirectory())
					dst.delete();
				nRet = copy(src, dst);
				// The source is deleted only after its whole copy returned 0, so a failed or
				// canceled copy leaves the source in place.
				if (nRet == 0 && nOperation == 1)
					nRet = deleteRecursive(src) ? 0 : -1;
			}
			// Stops at the first failing item. Items already done stay copied or moved.
			if (nRet != 0)
				return nRet;
			send(h, nOperation, 2, i + 1, null);
		}
		return 0;
	}

	/**
	 * Returns false without touching anything when dst exists and either side is a folder, so the
	 * caller merges by copying. An existing plain file at dst is replaced.
	 */
	private static boolean moveByRename(File src, File dst)
	{
		if (dst.exists())
		{
			if (dst.isDirectory() || src.isDirectory())
				return false;
			dst.delete();
		}
		return src.renameTo(dst);
	}

	/**
	 * Recursive copy. Cancel is checked once per file and once per 16 KB buffer; either way it
	 * gives -7.
	 */
	private int copy(File src, File dst)
	{
		if (m_bCancel)
			return -7;
		if (src.isDirectory())
		{
			// An existing folder is reused, so its own files stay next to the copied ones.
			if (!dst.exists() && !dst.mkdirs())
				return -1;
			// An unreadable folder lists as null and is copied empty, which still counts as
			// success.
			File[] children = src.listFiles();
			if (children != null)
			{
				for (File c : children)
				{
					int nRet = copy(c, new File(dst, c.getName()));
					if (nRet != 0)
						return nRet;
				}
			}
			return 0;
		}
		File parent = dst.getParentFile();
		// Free space is checked per file against that file's length alone: with 10 MB free, an 8
		// MB file passes whatever follows it.
		if (parent != null && parent.getUsableSpace() < src.length())
			return -29;
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[16384];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				if (m_bCancel)
				{
					// The stream is closed before the partial file is deleted. Setting it to null
					// keeps finally from closing it twice.
					out.close();
					out = null;
					dst.delete();
					return -7;
				}
				out.write(buf, 0, n);
			}
			// The copy keeps the source's modification time.
			dst.setLastModified(src.lastModified());
			return 0;
		}
		catch (IOException e)
		{
			return -1;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Depth first, and stops at the first entry that cannot be deleted. A plain file lists as null
	 * and is deleted directly.
	 */
	private static boolean deleteRecursive(File f)
	{
		File[] children = f.listFiles();
		if (children != null)
		{
			for (File c : children)
			{
				if (!deleteRecursive(c))
					return false;
			}
		}
		return f.delete();
	}

	// ------------------------------------------------------------------ web paste

	/**
	 * Copies (nOperation 4) or moves (5) the selected items into the web folder target: web items
	 * of the same account by the storage's own copy/move, local items by uploading them (a move
	 * then removes the local file).
	 */
	public int webPaste(Handler h, FileListItem target, int nOperation)
	{
		m_bCancel = false;
		if (m_oItemList.size() == 0 || target == null)
			return -5;
		Context context = contextOf(h);
		// The list's user id wins when set; otherwise the target's account is used.
		String strAccount = m_oItemList.getUserId() == null || m_oItemList.getUserId().length() == 0 ? target.accountId : m_oItemList.getUserId();
		WebStorageData data = WebStorage.getInstance().getData(target.serviceType, strAccount);
		// A context comes only from a FileAsyncControlHandler; with any other handler this gives
		// -5.
		if (data == null || context == null)
			return -5;

		// A folder target is the destination itself; a file target stands for the folder that
		// holds it.
		String strTargetDir = target.isFolder ? target.getAbsolutePath() : target.path;
		// The trailing slash is dropped except on the root, so the name is joined once: "/Docs/" +
		// "a.txt" gives "/Docs/a.txt", and "/" + "a.txt" gives "/a.txt".
		if (strTargetDir.length() > 1 && strTargetDir.endsWith("/"))
			strTargetDir = strTargetDir.substring(0, strTargetDir.length() - 1);
		int nCount = m_oItemList.size();
		send(h, nOperation, 1, nCount, null);
		for (int i = 0; i < nCount; i++)
		{
			if (m_bCancel)
				return -7;
			FileListItem item = m_oItemList.get(i);
			send(h, nOperation, 3, -1, item.getFullFileName());
			String strDst = (strTargetDir.equals("/") ? "" : strTargetDir) + "/" + item.getFullFileName();
			try
			{
				// serviceType -1 marks a local item, which gets uploaded.
				if (item.serviceType == -1)
				{
					FileListItem dir = target.cloneItem();
					dir.path = strTargetDir;
					data.uploadFile(context, item, dir);
					if (WebStorageAPI.uploadFileItem != null)
						WebFileManager.getInstance(context).insertWebFile(WebStorageAPI.uploadFileItem, strAccount);
					// The local copy is removed only after the upload returned without an
					// exception.
					if (nOperation == 5)
						deleteRecursive(new File(item.getAbsolutePath()));
				}
				else if (nOperation == 4)
				{
					// Web folders cannot be copied; such an item ends the run with -1.
					if (item.isFolder)
						return -1;
					// Cleared first so that an entry left by an earlier copy is not inserted into
					// the cached listing again.
					WebStorageAPI.copyFileItem = null;
					data.copy(context, item.fileId, item.getRealPath(), item.size, target.fileId, strDst);
					if (WebStorageAPI.copyFileItem != null)
						WebFileManager.getInstance(context).insertWebFile(WebStorageAPI.copyFileItem, strAccount);
				}
				else
				{
					if (item.getAbsolutePath().equals(strDst) || item.path.equals(strTargetDir))
						return -2;
					// Same trailing "/" test as in the local paste, to keep a folder from moving
					// into itself.
					if (item.isFolder && (strTargetDir + "/").startsWith(item.getAbsolutePath() + "/"))
						return -11;
					data.move(context, item.fileId, item.getRealPath(), target.fileId, strDst, item.isFolder);
					// The cached listing under the old path goes once the move succeeded.
					WebFileManager.getInstance(context).deleteWebFiles(item.serviceType, strAccount, item.getAbsolutePath());
				}
			}
			catch (WebStorageException e)
			{
				// A failure that comes after a cancel is reported as the cancel (-7).
				return m_bCancel ? -7 : webError(context, e);
			}
			send(h, nOperation, 2, i + 1, null);
		}
		return 0;
	}

	/**
	 * The exception message is expected to hold a numeric service code. A missing, empty or
	 * non-numeric message gives -1.
	 */
	private static int webError(Context context, WebStorageException e)
	{
		String msg = e.getMessage();
		if (msg == null || msg.length() == 0)
			return -1;
		try
		{
			return WSError.getErrorDefineCode(context, Integer.parseInt(msg));
		}
		catch (NumberFormatException ex)
		{
			return -1;
		}
	}

	// ------------------------------------------------------------------ delete

	/** Deletes the selected items: local ones from the disk (and the recent list), web ones on their storage. */
	public int delete(Handler h)
	{
		m_bCancel = false;
		if (m_oItemList.size() == 0)
			return -5;
		Context context = contextOf(h);
		int nCount = m_oItemList.size();
		send(h, 2, 1, nCount, null);
		for (int i = 0; i < nCount; i++)
		{
			if (m_bCancel)
				return -7;
			FileListItem item = m_oItemList.get(i);
			send(h, 2, 3, -1, item.getFullFileName());
			if (item.serviceType == -1)
			{
				File f = new File(item.getAbsolutePath());
				// A missing local item stops the run with -4; earlier items are already deleted.
				if (!f.exists())
					return -4;
				if (!deleteRecursive(f))
					return -1;
				// The recent list holds files only, so folders are not looked up there.
				if (context != null && !item.isFolder)
					RecentFileManager.getInstance().deleteFile(context, item.getAbsolutePath());
			}
			else
			{
				String strAccount = m_oItemList.getUserId() == null || m_oItemList.getUserId().length() == 0 ? item.accountId : m_oItemList.getUserId();
				WebStorageData data = WebStorage.getInstance().getData(item.serviceType, strAccount);
				if (data == null || context == null)
					return -5;
				try
				{
					data.delete(context, item.fileId, item.getRealPath(), item.isFolder);
				}
				catch (WebStorageException e)
				{
					return m_bCancel ? -7 : webError(context, e);
				}
				// The cached listing is cleared only after the storage delete succeeded.
				WebFileManager.getInstance(context).deleteWebFiles(item.serviceType, strAccount, item.getAbsolutePath());
			}
			send(h, 2, 3, i + 1, null);
		}
		return 0;
	}

	// ------------------------------------------------------------------ search

	/**
	 * Searches the local folders of pathList (and their sub-folders) for names that contain
	 * target.name, case-insensitively; each hit goes to the handler (what 20, arg1 3, obj = path).
	 * With a web target the storage's search runs instead and obj is the found FileListItem.
	 */
	public int search(Handler h, FileListItem target, ArrayList<String> pathList)
	{
		m_bCancel = false;
		if (target == null || target.name == null || target.name.length() == 0)
			return -5;
		// The key and each name are lower-cased with the same default locale.
		String strKey = target.name.toLowerCase(Locale.getDefault());
		// A one-slot array, so the recursion shares one running hit number, sent as arg2.
		int[] nFound = new int[1];
		send(h, 20, 1, 0, null);
		if (target.serviceType != -1)
		{
			Context context = contextOf(h);
			WebStorageData data = WebStorage.getInstance().getData(target.serviceType, target.accountId);
			if (data == null || context == null)
				return -5;
			ArrayList<FileListItem> found = new ArrayList<FileListItem>();
			try
			{
				data.search(context, target.name, found);
			}
			catch (WebStorageException e)
			{
				return webError(context, e);
			}
			for (FileListItem item : found)
				send(h, 20, 3, ++nFound[0], item);
			return 0;
		}
		if (pathList != null)
		{
			for (String strPath : pathList)
			{
				// searchDir returns non-zero only on cancel.
				if (searchDir(h, new File(strPath), strKey, nFound) != 0)
					return -7;
			}
		}
		return 0;
	}

	private int searchDir(Handler h, File dir, String strKey, int[] nFound)
	{
		// Null for a path that is not a readable folder; nothing is found there.
		File[] files = dir.listFiles();
		if (files == null)
			return 0;
		for (File f : files)
		{
			if (m_bCancel)
				return -7;
			// Names starting with "." are skipped, and so is everything inside such folders.
			if (f.getName().startsWith("."))
				continue;
			// Folder names are never matched; only files are.
			if (f.isDirectory())
			{
				if (searchDir(h, f, strKey, nFound) != 0)
					return -7;
			}
			else if (f.getName().toLowerCase(Locale.getDefault()).contains(strKey))
				send(h, 20, 3, ++nFound[0], f.getAbsolutePath());
		}
		return 0;
	}

	// ------------------------------------------------------------------ rename

	/**
	 * Renames the first selected local item to strNewName (keeping its extension unless
	 * bChangeExt, when strNewName is the whole new name).
	 */
	public int rename(Context context, String strNewName, boolean bChangeExt)
	{
		if (m_oItemList.size() == 0)
			return -5;
		// Blank names and names starting with "." give -9.
		if (strNewName == null || strNewName.trim().length() == 0 || strNewName.startsWith("."))
			return -9;
		for (int i = 0; i < strNewName.length(); i++)
		{
			if (!FileInputFilter.isValidChar(strNewName.charAt(i)))
				return -9;
		}
		FileListItem item = m_oItemList.get(0);
		String strFullName = strNewName;
		// A file keeps its extension unless bChangeExt is set: "report" with ext "docx" becomes
		// "report.docx".
		if (!item.isFolder && !bChangeExt && item.ext != null && item.ext.length() != 0)
			strFullName = strNewName + "." + item.ext;
		// The length limit applies to the full name, extension included.
		if (strFullName.length() > FMDefine.MAX_FILENAME_LENGTH)
			return -10;
		File src = new File(item.getAbsolutePath());
		if (!src.exists())
			return -4;
		File dst = new File(src.getParentFile(), strFullName);
		if (dst.getAbsolutePath().equals(src.getAbsolutePath()))
			return 0;
		// A case-only rename ("a.txt" to "A.txt") passes even when the disk reports dst as
		// existing.
		if (dst.exists() && !dst.getAbsolutePath().equalsIgnoreCase(src.getAbsolutePath()))
			return -3;
		if (!src.renameTo(dst))
			return -1;
		if (context != null && !item.isFolder)
		{
			// Only the old path leaves the recent list; the new path is not added.
			RecentFileManager.getInstance().deleteFile(context, src.getAbsolutePath());
		}
		return 0;
	}

	// ------------------------------------------------------------------ upload / download

	/**
	 * Uploads the selected items into the web folder target on a web storage thread (thread, or a
	 * new one for the list's account when null). 0 when the thread was started.
	 */
	public int upload(UploadThread thread, Handler h, FileListItem target, boolean bOption)
	{
		if (m_oItemList.size() == 0 || target == null)
			return -5;
		AbstractThread t = thread;
		if (t == null)
		{
			String strAccount = m_oItemList.getUserId() == null || m_oItemList.getUserId().length() == 0 ? target.accountId : m_oItemList.getUserId();
			t = WebStorageAPI.getInstance().createThreadByType("UPLOAD", target.serviceType, strAccount, h);
		}
		return startJob(t, target, bOption);
	}

	/**
	 * Downloads the selected web items of service nServiceType into the local folder target.path
	 * on a web storage thread. bOverwrite lets an existing local file be replaced.
	 */
	public int download(DownloadThread thread, Handler h, FileListItem target, int nServiceType, boolean bOverwrite)
	{
		if (m_oItemList.size() == 0 || target == null)
			return -5;
		AbstractThread t = thread;
		if (t == null)
		{
			// Without a list user id, the account of the first selected item is used.
			String strAccount = m_oItemList.getUserId() == null || m_oItemList.getUserId().length() == 0 ? m_oItemList.get(0).accountId : m_oItemList.getUserId();
			t = WebStorageAPI.getInstance().createThreadByType("DOWNLOAD", nServiceType, strAccount, h);
		}
		return startJob(t, target, bOverwrite);
	}

	private int startJob(AbstractThread t, FileListItem target, boolean bOption)
	{
		if (t == null)
			return -5;
		// The job gets a list object of its own, so a later setItemList does not change a running
		// job.
		FileSelectedList list = new FileSelectedList();
		for (int i = 0; i < m_oItemList.size(); i++)
			list.add(m_oItemList.get(i));
		list.setUserInfo(m_oItemList.getUserId(), m_oItemList.getPassword());
		t.setJob(list, target, bOption);
		t.startThread();
		return 0;
	}
}
