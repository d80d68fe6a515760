/*
 * Static file-browser helpers: rename, folder creation, name and extension parsing, size and date
 * formatting, saving and loading drawing data, and background copy, move and delete. The copy,
 * move and delete calls each start a Thread subclass that walks the given paths and reports
 * progress, completion, cancellation or errors as Message codes to the caller's Handler. The
 * caller keeps the returned thread so it can cancel the work later. Name clashes are settled by
 * appending "_(n)" to the name, through attachCountFileName for files. Drawing data lives in a
 * ".draw" file beside a document path, and loadFile must use the same type-to-suffix mapping as
 * saveFileSync.
 */
package com.privenex.polarismeeting.filebrowser.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds only static helpers and nested worker threads, so there is no instance state to set up.
 */
public class FileControl {
	/**
	 * Renames within the same parent folder and returns the new path, or null if the source is
	 * missing, the rename fails or an exception is thrown.
	 */
	public static String renameFile(String origin, String modify) {
		try {
			File old = new File(origin);
			if (old.exists() == false) {
				return null;
			}
			File modified = new File(old.getParent() + File.separator + modify);
			int tempcount = 0;
			// If the name is taken, numbered names are tried in turn, e.g. "a.txt" becomes
			// "a_(1).txt", then "a_(2).txt", until a free name is found.
			while (modified.exists() == true) {
				modified = new File(old.getParent() + File.separator + attachCountFileName(modify, ++tempcount));
			}
			if (old.renameTo(modified) == true) {
				return modified.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Returns the started thread so the caller can later call cancelMoveFile on it.
	 */
	public static threadMoveFile moveFile(String[] srcfile, String target, Handler handler) {
		threadMoveFile move = new threadMoveFile(srcfile, target, handler);
		move.start();
		return move;
	}

	/**
	 * Appends "_(n)" while the name exists, e.g. "Docs" then "Docs_(1)", and returns the absolute
	 * path of the created folder, or null if mkdir fails.
	 */
	public static String createFolder(String folderName, Handler handle) {
		File folder = new File(folderName);
		int tempcount = 0;
		while (folder.exists() == true) {
			folder = new File(folderName + "_(" + (++tempcount) + ")");
		}
		if (folder.mkdir() == false) {
			return null;
		} else {
			return folder.getAbsolutePath();
		}

	}

	/**
	 * 파일을 삭제 한다.
	 */
	public static threadDeleteFile deleteFile(String[] files, Handler handle) {
		// The handle may be null: the thread then deletes without reporting, which is how
		// copyWhiteboardFile uses it.
		threadDeleteFile delete = new threadDeleteFile(files, handle);
		delete.start();
		return delete;
	}

	/**
	 * copyFile must not be empty, because the thread's constructor reads the first path.
	 */
	public static threadCopyFile copyFile(String[] copyFile, String path, Handler handle) {
		threadCopyFile copy = new threadCopyFile(copyFile, path, handle);
		copy.start();
		return copy;
	}

	public static String getExtension(String str) {
		String result = null;
		if (str == null) {
			return null;
		}
		// "a.b.pdf" yields "pdf"; a name with no dot, or only a trailing dot, splits into one part
		// and returns null.
		final String[] temp = str.split("\\."); // 파일명에서 점(.)을 기준으로 자른다.
		if (temp != null) {
			if (temp.length >= 2) { // 최종적으로 확장자를 저장하는 부분
				result = temp[temp.length - 1];
			}
		}
		return result;
	}

	/**
	 * Byte 단위의 Size 를 알맞게 변환한다.
	 */
	public static String convertByteSize(long size) {

		// Zero is handled first so it prints as "0Byte" instead of going through the loop.
		if (size == 0)
			return "0Byte";

		String[] units = { "Byte", "KB", "MB", "GB" };
		int i = 0;
		int count = 0;
		double d = 0;
		// i 는 마지막으로 나누기 전의 단위
		while (size / 1024.0 > 0) {
			i = count;
			d = size;
			size /= 1024.0;
			count++;
		}
		// Sizes of 1024 GB or more push i past "GB" and print "----".
		if (i < units.length) {
			return NumberFormat.getInstance().format(d) + units[i];
		} else {
			return "----";
		}
	}

	/**
	 * 유닉스시간을 yyyy.mm.dd 포맷의 문자열로 변환한다.
	 */
	public static String convertDate(long date) {
		String result;
		Time time = new Time();
		// Time.set(long) takes milliseconds since the epoch, so callers pass millisecond values.
		time.set(date);

		// The %m and %d patterns zero-pad, giving e.g. "2024.03.05".
		result = time.format("%Y") + "." + time.format("%m") + "." + time.format("%d");
		return result;
	}

	/**
	 * 유닉스시간을 yyyy/mm/dd 포맷의 문자열로 변환한다.
	 */
	public static String convertDateBySeparate(long date) {
		String result;

		if (date == 0)
			return "";

		Time time = new Time();
		time.set(date);

		// Time.month is zero-based, hence the +1; months and days under 10 get a leading "0".
		result = time.year + "/" + (time.month + 1 < 10 ? "0" + (time.month + 1) : (time.month + 1)) + "/" + (time.monthDay < 10 ? "0" + time.monthDay : time.monthDay);
		return result;
	}

	/**
	 * 유닉스시간을 yyyy/mm/dd HH:mm 형태로 변환한다.
	 */
	public static String convertDateTime(long date) {
		String result;

		if (date == 0)
			return "";

		// The pattern puts a newline between the date and the time, so the result spans two lines.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd\nHH:mm");
		result = sdf.format(new Date(date));

		return result;
	}

	/********************************************************
	 * 유효한지 검증
	 ********************************************************/
	/**
	 * 정상 처리 가능 확장자 검증
	 */
	public static boolean isValidExt(String file) {
		// The extension comes from the last dot, so "report.final.PDF" is accepted; the case is
		// ignored.
		String ext = FileControl.getExtension(file);
		if (ext == null) {
			return false;
		} else if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("pdf")
				|| ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx") || ext.equalsIgnoreCase("txt") || ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx") || ext.equalsIgnoreCase("hwp") || ext.equalsIgnoreCase("pot") || ext.equalsIgnoreCase("mp4")) {
			return true;
		} else {
			return false;
		}
	}

	// 파일명만 출력
	public static String getFileName(String path) {
		String result = null;
		if (path == null) {
			return null;
		}
		// split drops trailing empty strings, so "dir/sub/" yields "sub" rather than an empty
		// name.
		final String[] temp = path.split(File.separator); // 경로 구분자(/)를 기준으로 자른다.
		if (temp != null && temp.length != 0) {
			result = temp[temp.length - 1];
		}
		return result;
	}

	// 확장자별로 파일명 분리
	public static String[] divisionFileName(String file) {
		String[] result = null;
		if (file == null) {
			return result;
		}
		// "a.b.txt" splits into {"a.b", "txt"}: every part but the last is rejoined with dots as
		// the base name.
		String[] temp = file.split("\\.");

		if (temp != null) {
			if (temp.length == 1) {
				// 점(.) 없을 경우
				return new String[] { file, "" };
			}
			String ext = temp[temp.length - 1];
			String filename = temp[0];
			for (int i = 1; i < temp.length - 1; i++) {
				filename += ("." + temp[i]);
			}
			return new String[] { filename, ext };
		}

		return result;
	}

	// 파일이름(1_(0).txt) 생성 <- 파일이름(1.txt)
	public static String attachCountFileName(String str, int count) {
		String result = "";
		if (str == null) {
			return result;
		}
		String[] temp;
		if ((temp = divisionFileName(str)) != null) {
			// "1.txt" with count 0 becomes "1_(0).txt"; a name with no extension becomes "1_(0)"
			// with no dot.
			result = temp[1].length() > 0 ? temp[0] + "_(" + count + ")." + temp[1] : temp[0] + "_(" + count + ")" + temp[1];
		}
		return result;
	}

	/**
	 * 폴더가 존재하는지 검사하고 없으면 생성 성공 여부를 반환한다.
	 */
	public static boolean existRootFolder(String rootpath) {
		// Returns true if the folder already existed or mkdirs created it, including any missing
		// parents.
		boolean result = true;

		File file = new File(rootpath); // 지정된 경로로 File 객체 생성

		if (file.exists() == false) { // 폴더가 존재 하는가?
			result = file.mkdirs(); // 없으면 생성
		}

		return result;
	}

	/**
	 * LivePT 를 통해서 송수신 할 수 있는 확장자인가?
	 */
	public static boolean isValidLivePT(String ext) {
		boolean result = false;

		// Only document formats return true; txt, the image types and any other extension, as well
		// as null, return false.
		if (ext != null) {
			if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx") || ext.equalsIgnoreCase("hwp") || ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")
					|| ext.equalsIgnoreCase("pdf") || ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")) {
				result = true;
			} else if (ext.equalsIgnoreCase("txt")) {
				result = false;
			} else if (ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("bmp")) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 드로잉 데이터를 aFilePath 에 저장한다. 완료 후 성공 여부를 반환 한다.
	 */
	public static boolean saveFileSync(String aFilePath, int aLivePTType, String aData) {
		boolean result = false;
		String mFilePath;
		// Type 0 maps to "_none.draw", type 4 to "_priv.draw" and every other value to
		// "_share.draw".
		if (aLivePTType == 0) {
			mFilePath = aFilePath + "_none" + ".draw";
		} else if (aLivePTType == 4) {
			mFilePath = aFilePath + "_priv" + ".draw";
		} else {
			mFilePath = aFilePath + "_share" + ".draw";
		}

		File fid = new File(mFilePath);

		// The old file is deleted first, so a null aData leaves no drawing file on disk.
		if (fid.exists()) {
			fid.delete();
		}

		if (aData == null) {
			Debug.log(mFilePath + " 드로잉 데이터가  없어 저장하지 않음!!!");

		} else {

			try {
				FileOutputStream fos = new FileOutputStream(fid);
				// getBytes uses the platform default charset, matching the new String(byte[]) call
				// in loadFile.
				fos.write(aData.getBytes());
				fos.flush();
				fos.close();
				Debug.log(mFilePath + " 저장 완료!!!");
				result = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 드로잉 데이터를 aFilePath 에 저장한다.
	 */
	public static void saveFile(String aFilePath, int aLivePTType, String aData) {
		// Runs saveFileSync on a new thread and discards its result, so the caller cannot tell
		// whether the save succeeded.
		class threadSaveFile extends Thread {

			@Override
			public void run() {
				saveFileSync(aFilePath, aLivePTType, aData);
			}

		}
		threadSaveFile thread = new threadSaveFile();
		thread.start();
	}

	public static String loadFile(String aFilePath, int aType) {
		try {
			String mFilePath;
			// This mapping must match saveFileSync exactly, or the saved file is not found and
			// null is returned.
			if (aType == 0) {
				mFilePath = aFilePath + "_none" + ".draw";
			} else if (aType == 4) {
				mFilePath = aFilePath + "_priv" + ".draw";
			} else {
				mFilePath = aFilePath + "_share" + ".draw";
			}

			File fid = new File(mFilePath);

			if (!fid.exists()) {
				return null;
			}

			FileInputStream fis = new FileInputStream(fid);
			// The whole file is read in one read call into a buffer sized by available().
			int size = fis.available();
			byte[] temp = new byte[size];

			fis.read(temp);

			String s = new String(temp);
			fis.close();

			return s;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static boolean copyWhiteboardFile(Context aContext, String aConferenceSeq) {
		boolean result = false;
		InputStream is = null;
		FileOutputStream fo = null;
		// The target is fixed: the LivePT folder, then a subfolder named by aConferenceSeq, then
		// "whiteboard.pptx".
		File dstFile = new File(G.getLivePTFolder() + File.separator + aConferenceSeq + File.separator + "whiteboard.pptx");

		// 기존 폴더 내 draw 파일 전체 삭제
		if (dstFile.getParentFile().exists()) {
			// Only regular files ending in ".draw" are listed, so any drawing data saved for this
			// conference is cleared.
			String[] drawPath = dstFile.getParentFile().list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					File mFile = new File(dir + File.separator + filename);
					if (mFile.isFile() && filename.endsWith(".draw"))
						return true;

					return false;
				}
			});

			for (int i = 0; i < drawPath.length; i++)
				drawPath[i] = dstFile.getParent() + File.separator + drawPath[i];

			// deleteFile runs on its own thread, so these deletions may still be in progress while
			// the copy below goes on.
			deleteFile(drawPath, null);
		} else {
			dstFile.getParentFile().mkdirs();
		}

		try {
			// The FileOutputStream below creates or truncates the file in either branch; a failure
			// here ends with false.
			if (!dstFile.exists()) {
				dstFile.createNewFile();
			} else {
				dstFile.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}

		try {
			is = aContext.getResources().getAssets().open("whiteboard.pptx", 3);
			// The asset is read in one go into a buffer sized by available(), then written out
			// whole.
			long filesize = is.available();
			byte[] buffer = new byte[(int) filesize];

			is.read(buffer);
			is.close();

			fo = new FileOutputStream(dstFile);
			fo.write(buffer);
			fo.flush();
			fo.close();

		} catch (IOException e) {
			e.printStackTrace();
			Debug.log("copyWhiteboardFile :: " + dstFile.getPath() + " : Failed.");
			return result;
		}

		Debug.log("copyWhiteboardFile :: " + dstFile.getPath() + " : Success.");
		return true;
	}

	// #******** 파일 카피 유틸.
	/**
	 * File copy
	 * 
	 * @param aOldFile
	 *            복사 원본 파일
	 * @param aSaveFile
	 *            복사 결과 파일
	 * @return 성공여부
	 */
	public static boolean copyFile(File aOldFile, String aSaveFile) {
		// Streams the file in 1 KB chunks; an existing aSaveFile is overwritten. Returns false if
		// the source is null or missing, or on any exception.
		if (aOldFile == null || !aOldFile.exists())
			return false;
		try {
			FileInputStream fis = new FileInputStream(aOldFile); // 읽을파일
			FileOutputStream newfos = new FileOutputStream(aSaveFile); // 저장할파일
			int readcount = 0;
			byte[] buffer = new byte[1024];
			while ((readcount = fis.read(buffer, 0, 1024)) != -1) {
				newfos.write(buffer, 0, readcount);
			}
			newfos.close();
			fis.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 폴더를 하위 파일과 함께 삭제
	 */
	public static void deleteDummyFolder(String aFolderPath) {
		// Deletes depth-first, because File.delete fails on a folder that still has contents; a
		// plain file path has a null listFiles() result and is simply deleted.
		File file = new File(aFolderPath);
		File[] childFileList;
		if (file.exists()) {
			childFileList = file.listFiles();
			if (childFileList != null) { // Directory 일 경우 하위파일 체크
				for (File chlidFile : childFileList) {
					if (chlidFile.isDirectory()) {
						deleteDummyFolder(chlidFile.getAbsolutePath()); // Folder 인 경우 재귀함수 호출.
					} else {
						chlidFile.delete(); // File 인 경우 삭제.
					}
				}
			}
			file.delete();
		}
	}

	/**
	 * Copies each path into mDestPath. The stream fields are kept on the object so that
	 * cancelCopyFile, called from another thread, can close the copy in progress.
	 */
	public static class threadCopyFile extends Thread {
		private String[] mPaths = null;
		private String mDestPath = null;
		private Handler mHandler = null;

		/**
		 * Cleared by cancelCopyFile and checked between items, between folders and after each
		 * written chunk.
		 */
		private boolean mLife = true;
		private String mBasePath = null;

		/**
		 * totalCnt and the 1-based curCnt fill in the size and position of each progress
		 * FileHolder.
		 */
		private int totalCnt = 0, curCnt = 0;

		/* close session 용. */
		private FileInputStream fi = null;
		private FileOutputStream fo = null;
		private BufferedInputStream fcin = null;
		private BufferedOutputStream fcout = null;

		/**
		 * Requires at least one path, since the first entry's parent is read here.
		 */
		public threadCopyFile(String[] copyFile, String path, Handler handle) {
			mPaths = copyFile;
			mHandler = handle;
			mDestPath = path;

			totalCnt = mPaths.length;
			File f = new File(mPaths[0]);
			mBasePath = f.getParent();
		}

		@Override
		public void run() {
			int i = 0;
			try {
				// A cancelled run returns with no completion message, since cancelCopyFile has
				// already sent its own.
				while (i < mPaths.length) {
					if (!mLife) {
						return;
					}

					curCnt = i + 1;
					copy(mPaths[i]);

					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any error from copy or write ends the whole batch with code 3300100 and
				// "FILE_ERROR"; this path calls mHandler without a null check.
				Message msg = new Message();
				msg.what = 3300100;
				msg.obj = "FILE_ERROR";
				mHandler.sendMessage(msg);
				return;
			}
			// Sent only after every path was copied without cancellation.
			if (mHandler != null) {
				mHandler.sendEmptyMessage(3300090);
			}
		}

		/**
		 * cancel 메소드 수행 시, 복사 중이던 파일 삭제 루틴 구현 필요.
		 */
		public void cancelCopyFile() {
			// mLife is cleared before the streams are closed, so the IOException this causes
			// inside write is swallowed instead of being rethrown as an error.
			this.mLife = false;

			Message msg = new Message();
			msg.what = 3300091;
			mHandler.sendMessage(msg);
			try {
				if (fcout != null)
					fcout.close();
				if (fcin != null)
					fcin.close();
				if (fo != null)
					fo.close();
				if (fi != null)
					fi.close();

				Debug.log("FileCopy Stop", "sokets will be closed.");
			} catch (IOException e) {
				Debug.log("FileCopy IOException", e.getMessage());
			}
		}

		private void copy(String src) throws Exception {
			File file = new File(src);
			String destPath = mDestPath + "/" + file.getName();
			File dest = new File(destPath);
			String path;
			File f;
			// A folder is copied as a tree under a free name, with one progress message for the
			// whole folder.
			if (file.isDirectory()) {
				int tempcount = 0;
				// E.g. if "/b/docs" exists, the copy goes to "/b/docs_(1)", then "/b/docs_(2)".
				while (dest.exists() == true) {
					path = destPath + "_(" + ++tempcount + ")";
					dest = new File(path);
				}
				List<String> folderList = new ArrayList<String>();
				folderList.add(src);

				Message msg = new Message();
				msg.what = 3300080;
				FileHolder holder = new FileHolder();
				holder.name = src.substring(src.lastIndexOf("/") + 1, src.length());
				holder.size = totalCnt;
				holder.position = curCnt;
				msg.obj = holder;
				mHandler.sendMessage(msg);

				// folderList is a queue (remove at the front, add at the back), so subfolders are
				// copied breadth-first.
				while (folderList.isEmpty() == false && mLife) {
					String folderPath = folderList.remove(0);
					File folder = new File(folderPath);
					File[] files = folder.listFiles();

					// Target paths swap the src prefix for the chosen dest, e.g. "/a/docs/x"
					// becomes "/b/docs_(1)/x".
					f = new File(folderPath.replace(src, dest.getPath()));

					// A folder that cannot be created, including one that already exists, throws;
					// run turns this into the error message.
					if (f.mkdirs() == false) {
						throw new Exception("Folder Create Fail");
					}

					for (int i = 0; i < files.length; i++) {
						if (files[i].exists() == false) {
							continue;
						}
						if (files[i].isFile()) {
							// false suppresses per-file progress, so only the top-level folder is
							// reported.
							write(files[i].getPath(), files[i].getPath().replace(src, dest.getPath()), false);
						} else if (files[i].isDirectory()) {
							folderList.add(files[i].getPath());
						}
					}
				}
			} else {
				// A top-level file is reported through write's own progress message.
				write(src, destPath, true);
			}
		}

		private void write(String _src, String _dest, boolean checkdFile) {
			File destFolder;
			File dest = new File(_dest);
			File dest1 = null;
			File src = new File(_src);
			// Everything before the last "/" of the target is taken as its folder.
			destFolder = new File(_dest.substring(0, _dest.lastIndexOf("/")));

			int fCount = 0;
			String fileName = dest.getName();
			// Walks up to the nearest existing ancestor, so a file whose folder is missing lands
			// in that ancestor instead.
			while (destFolder.exists() == false) {
				destFolder = new File(destFolder.getParent());
			}
			dest = new File(destFolder + File.separator + fileName);
			// Clashing names get "_(n)" through attachCountFileName, e.g. "a.txt" becomes
			// "a_(1).txt".
			while (dest.exists() == true) {
				fCount++;
				dest1 = new File(dest.getParent() + File.separator + FileControl.attachCountFileName(fileName, fCount));
				dest = dest1;
			}
			// Only top-level files send a progress message, with the original name rather than any
			// renamed one.
			if (checkdFile) {
				Message msg = new Message();
				msg.what = 3300080;
				FileHolder holder = new FileHolder();
				holder.name = fileName;
				holder.size = totalCnt;
				holder.position = curCnt;
				msg.obj = holder;
				mHandler.sendMessage(msg);
			}
			try {
				fi = new FileInputStream(src);
				fo = new FileOutputStream(dest);
				fcin = new BufferedInputStream(fi);
				fcout = new BufferedOutputStream(fo);

				int bytesRead;
				byte[] buffer = new byte[1024];

				// mLife is checked after each 1 KB chunk, so a cancel stops the copy within one
				// chunk.
				while ((bytesRead = fcin.read(buffer, 0, buffer.length)) != -1) {
					fcout.write(buffer, 0, bytesRead);
					if (!mLife) {
						break;
					}
				}
			} catch (FileNotFoundException e) {
				// Errors are rethrown only while the thread is still running; after a cancel they
				// are logged and ignored.
				e.printStackTrace();
				if (mLife)
					throw new RuntimeException(e);
			} catch (IOException e) {
				e.printStackTrace();
				if (mLife)
					throw new RuntimeException(e);
			} finally {
				// The streams are closed here whether or not the copy finished.
				try {
					if (fcout != null)
						fcout.close();
					if (fcin != null)
						fcin.close();
					if (fo != null)
						fo.close();
					if (fi != null)
						fi.close();

					Debug.log("FileCopy Stop", "sokets will be closed.");
				} catch (IOException e) {
					Debug.log("FileCopy IOException", e.getMessage());
				}
			}
		}
	}

	/**
	 * Deletes the given files and whole folder trees; the handler is optional and receives a
	 * single result code at the end.
	 */
	public static class threadDeleteFile extends Thread {
		private String[] paths = null;
		private Handler handler = null;
		private boolean mLife = true;

		private boolean isOpened = false;

		public threadDeleteFile(String[] _paths, Handler _handler) {
			this.paths = _paths;
			this.handler = _handler;
		}

		@Override
		public void run() {
			File f;
			List<String> fileList = new ArrayList<String>();
			List<String> folderList = new ArrayList<String>();
			try {
				// 하위 파일들과 폴더들 리스트 추출
				for (int i = 0; i < paths.length; i++) {
					f = new File(paths[i]);
					if (f.exists()) {
						if (f.isFile()) {
							// Adding at index 0 reverses the order, so later entries are deleted
							// first.
							fileList.add(0, f.getPath());
						} else if (f.isDirectory()) {
							folderList.add(0, f.getPath());
						}
					}
				}
				// Each folder goes into fileList before its children are added in front of it, so
				// every entry comes before the folder that holds it. E.g. /d holding a.txt and
				// s/b.txt gives the order /d/s/b.txt, /d/s, /d/a.txt, /d, and each folder is empty
				// by the time it is deleted.
				while (folderList.isEmpty() == false) {
					String folderPath = folderList.remove(0);
					File folder = new File(folderPath);
					fileList.add(0, folder.getPath());
					File[] files = folder.listFiles();

					for (int i = 0; i < files.length; i++) {
						if (files[i].exists() == false) {
							continue;
						}
						if (files[i].isFile()) {
							fileList.add(0, files[i].getPath());
						} else if (files[i].isDirectory()) {
							folderList.add(0, files[i].getPath());
						}
					}
				}

				// 실제 삭제처리
				String openFile = null;
				// Checked before each deletion, so a cancel keeps what was already deleted and
				// stops the rest.
				for (int i = 0; i < fileList.size(); i++) {
					if (mLife == false)
						break;
					f = new File(fileList.get(i));
					if (openFile != null) {
						if (openFile.equalsIgnoreCase(fileList.get(i)) == true) {
							isOpened = true;
							continue;
						}
						f.delete();
					} else {
						f.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (handler != null) {
					handler.sendEmptyMessage(3300100);
				}
			}

			// The result is 3300120 when isOpened was set, and 3300060 otherwise.
			if (handler != null) {
				if (isOpened) {
					handler.sendEmptyMessage(3300120);
				} else {
					handler.sendEmptyMessage(3300060);
				}
			}
		}

		/**
		 * Only stops the deletion loop; the listing phase runs to its end.
		 */
		public void cancelDeleteFile() {
			this.mLife = false;
		}
	}

	/**
	 * Moves each path into mDestPath with File.renameTo and reports each item to mHandler, which
	 * must not be null.
	 */
	public static class threadMoveFile extends Thread {
		private String[] mPaths = null;
		private String mDestPath = null;
		private Handler mHandler = null;
		private boolean mLife = true;

		public threadMoveFile(String[] srcfile, String target, Handler handler) {
			this.mPaths = srcfile;
			this.mHandler = handler;
			this.mDestPath = target;
		}

		@Override
		public void run() {

			// If any source's folder, meaning the text before its last "/", equals the target,
			// nothing is moved and only 3300150 is sent.
			for (int i = 0; i < mPaths.length; i++) {
				if (mDestPath.equals(mPaths[i].substring(0, mPaths[i].lastIndexOf("/")))) {
					Debug.log("FileControl", "현재 위치 이동.");
					mHandler.sendEmptyMessage(3300150);
					return;
				}
			}

			// Checked before each item, so a cancel lets the item in progress finish.
			for (int i = 0; i < mPaths.length; i++) {
				if (mLife == false)
					break;
				String srcPath = mPaths[i];

				if (srcPath != null) {
					File file = new File(srcPath);
					if (file.exists() == false)
						continue;

					// The base name and the extension are split apart so that a counter can be
					// inserted between them.
					String[] fileDivision = divisionFileName(FileControl.getFileName(srcPath));
					if (fileDivision == null)
						return;
					String fileName, fileExt = "";
					fileName = fileDivision[0];
					if (fileDivision[1] != null && fileDivision[1].length() > 0) {
						fileExt = "." + fileDivision[1];
					}
					if (fileName == null)
						return;

					File dest = new File(mDestPath + File.separator + fileName + fileExt);
					int count = 0;
					// E.g. "a.txt" becomes "a_(1).txt" when the target already has "a.txt".
					if (!mDestPath.equals(srcPath)) {
						while (dest.exists() == true) {
							dest = new File(mDestPath + File.separator + fileName + "_(" + (++count) + ")" + fileExt);
						}
					}
					// A failed rename reports 3300100 with the file name, and the loop continues.
					if (file.renameTo(dest) == false) {
						Message msg = new Message();
						msg.what = 3300100;
						msg.obj = file.getName();
						mHandler.sendMessage(msg);
					}

					// The progress message is sent even after a failed rename; position here is
					// the 0-based index.
					Message msg = new Message();
					msg.what = 3300080;
					FileHolder holder = new FileHolder();
					holder.name = fileName + fileExt;
					holder.size = mPaths.length;
					holder.position = i;
					msg.obj = holder;
					mHandler.sendMessage(msg);
				}
			}
			// Sent after the loop, including when it stopped early on a cancel.
			if (mHandler != null) {
				mHandler.sendEmptyMessage(3300150);
			}
		}

		/**
		 * Sets the flag checked between items, sends 3300140 at once and interrupts the thread.
		 */
		public void cancelMoveFile() {
			mLife = false;
			Message msg = new Message();
			msg.what = 3300140;
			mHandler.sendMessage(msg);
			interrupt();
		}
	}
}
