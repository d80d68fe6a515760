/*
 * Static file helpers that work on plain path strings, split at the last slash. When an existing
 * file must not be overwritten, copyFile and convertBitmapToFile call getDuplicateFileIgnoreName,
 * which asks duplicateFileName about each candidate and appends _(n) until a name is free.
 * copyFile runs on its own thread and reports to a Handler. getMicroSDCardDirectory keeps mount
 * points listed in both /proc/mounts and vold.fstab that also pass isAvailableFileSystem. The
 * remaining helpers format dates, sizes, cloud names and extensions.
 */
package com.privenex.polarismeeting.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.privenex.orangepolarismeeting.mobile.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public class FileUtils
{
	/**
	 * <pre>
	 * filefullpath정보에서 파일만 추출하기 위해 사용된다. 
	 * ex) /Download/test.hwp   --> return test.hwp
	 * </pre>
	 * 
	 * @param filepath
	 * @return filename
	 */
	public static String getFileName( String filepath )
	{
		// Null or blank input comes back unchanged, and a path with no slash is already a name, so
		// it is returned whole.
		if(filepath == null || filepath.trim().length()==0)
			return filepath;

		int nSeparatorIndex = filepath.lastIndexOf( '/' );
		if( nSeparatorIndex >= 0 ) {
			filepath = filepath.substring(nSeparatorIndex+1);
		}
		return filepath;
	}

	/**
	 * Returns the part before the last slash: /Download/test.hwp gives /Download and /test.hwp
	 * gives an empty string. A bare name is returned unchanged, and null or blank input gives
	 * null.
	 */
	public static String getFilePath(String filepath)
	{
		if(filepath == null || filepath.trim().length()==0)
			return null;
		
		int nSeparatorIndex = filepath.lastIndexOf( '/' );
		if( nSeparatorIndex >= 0 ) {
			filepath = filepath.substring(0, nSeparatorIndex);
		}
		return filepath;
	}

	/**
	 * 확장자 하나.
	 * 
	 * getFileExtString ("aaa.txt") -> "txt"
	 * getFileExtString ("bbb.tar.gz") -> "gz"
	 *  
	 * @param filepath
	 * @return
	 */
	public static String getFileExtString(String filepath)
	{
		// Null input yields null through getFileName, and text with no dot yields null. A trailing
		// dot, as in name., yields an empty string.
		String szFileExt = null;
		String szFileName = getFileName(filepath);
		if (null != szFileName) {
			int nPos = filepath.lastIndexOf('.');
			if (nPos != -1){
				szFileExt = filepath.substring(nPos+1);
			}
		}
		
		return szFileExt;
	}

	/**
	 * long -> "yyyy/MM/dd HH:mm a" date format.
	 * 
	 * @param lDate
	 * @return
	 */
	public static String getDateString( long lDate )
	{
		// A new formatter is built for each call, using the default locale and time zone and
		// sharing no state between threads.
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd HH:mm a");
		return sdfDate.format(new Date( lDate ));
	}
	
	public static String getDateStringWithLine( long lDate )
	{
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd\nHH:mm a");
		return sdfDate.format(new Date( lDate ));
	}

	/**
	 * file size to string.
	 * 
	 * @param lSize
	 * @return
	 */
	public static String getSizeString(long lSize)
	{
		final String strGiga = "GB";
		final String strMega = "MB";
		final String strKilo = "KB";
		final String strBytes = "Bytes";

		final float nGiga = 1024 * 1024 * 1024;
		final float nMega = 1024 * 1024;
		final float nKilo = 1024;

		// Negative sizes give null; zero falls through to 0Bytes.
		if (lSize < 0)
			return null;

		float nUnitSize = 0;
		String strUnit = null;
		String strResult = null;

		// The largest unit not above the size is chosen, so 1536 becomes 1.5 in KB and 1023 stays
		// 1023 in Bytes.
		if (lSize >= nGiga)
		{
			nUnitSize = lSize / nGiga;
			strUnit = strGiga;
		}
		else if (lSize >= nMega)
		{
			nUnitSize = lSize / nMega;
			strUnit = strMega;
		}
		else if (lSize >= nKilo)
		{
			nUnitSize = lSize / nKilo;
			strUnit = strKilo;
		}
		else
		{
			nUnitSize = lSize;
			strUnit = strBytes;
		}
		int nSize = 0;
		// The count of integer digits sets the decimals. One digit prints two, so 1536 gives
		// 1.50KB, and two digits print one, so 15 MB gives 15.0MB. Three or more print none and
		// are cut off by the int cast rather than rounded, so 123.9 KB gives 123KB. Sizes under
		// 1024 take -1, so bytes always print as a whole number.
		if (lSize >= nKilo)
		{
			nSize = Integer.toString((int) nUnitSize).length();
		}
		else
		{
			nSize = -1;
		}
		switch (nSize)
		{
			case 1:
				strResult = String.format("%.2f%s", nUnitSize, strUnit);
				break;
			case 2:
				strResult = String.format("%.1f%s", nUnitSize, strUnit);
				break;
			default:
				strResult = String.format("%d%s", (int) nUnitSize, strUnit);
				break;
		}

		return strResult;
	}
	
	/*****************************************************************************
	 * 
	 * Android Engine UTIL.
	 * 
	 *****************************************************************************/

	/***
	 * Media DB BroadCast.
	 * 
	 * @param context
	 * @param fileName
	 */
	public static void onMediaDBBroadCast(Context context, String fileName)
	{
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
	}

	public static String getDisplayCloudName(Context oContext, String szCloudName)
	{
		// Null arguments give null. Matching is case-sensitive, and any key other than the six
		// listed gives an empty string.
		if (oContext == null || szCloudName == null)
			return null;

		String strName = "";

		if (szCloudName.equals("private"))
			strName = oContext.getResources().getString(R.string.cloud_name_private);
		else if (szCloudName.equals("public"))
			strName = oContext.getResources().getString(R.string.cloud_name_public);
		else if (szCloudName.equals("dropbox"))
			strName = oContext.getResources().getString(R.string.cloud_name_dropbox);
		else if (szCloudName.equals("googledrive"))
			strName = oContext.getResources().getString(R.string.cloud_name_googledrive);
		else if (szCloudName.equals("sugarsync"))
			strName = oContext.getResources().getString(R.string.cloud_name_sugarsync);
		else if (szCloudName.equals("box"))
			strName = oContext.getResources().getString(R.string.cloud_name_box);

		return strName;
	}
	
    /**
     * Creates the directory if it is missing, so even a check has that side effect. Names then
     * match ignoring case, so Readme.TXT counts as a duplicate of readme.txt. A null listing,
     * which File.list returns on an I/O error, counts as no duplicate.
     */
    public static boolean duplicateFileName(String a_szFileDir, final String a_szFileName)
    {
    	File oFileDir = new File(a_szFileDir);
    	if(oFileDir.exists() == false)
    		oFileDir.mkdirs();

    	FilenameFilter oFileFilter = new FilenameFilter() 
    	{ 
    		@Override
    		public boolean accept(File dir, String name) 
    		{ 
    			return name.equalsIgnoreCase(a_szFileName); 
    		} 
    	}; 

		String[] szFileName = oFileDir.list(oFileFilter);		
		if(szFileName != null && szFileName.length > 0)
			return true;
		
		return false;
    }
    
    /**
     * Null or empty input is never a duplicate. A name without a slash is checked against the root
     * directory, while /a/b.txt is checked as b.txt in /a.
     */
    public static boolean duplicateFileName(String a_szFullPath)
    {
    	if(a_szFullPath ==null || a_szFullPath.length() == 0)
    		return false;
    	
    	String szFilePath = null;
    	String szFileName = null;
    	
    	//Path 미포함 Name 처리
    	if(a_szFullPath.contains("/") == false)
    	{
    		szFilePath = "/";
    		szFileName = a_szFullPath;
    	}
    	else
    	{
    		szFilePath = a_szFullPath.substring(0, a_szFullPath.lastIndexOf("/"));
    		szFileName = a_szFullPath.substring(a_szFullPath.lastIndexOf("/")+1, a_szFullPath.length());    		
    	}
    	return duplicateFileName(szFilePath, szFileName);
    }

    public static String getDuplicateFileIgnoreName(String a_szFileDir, String a_szFileName)
    {
    	if(a_szFileDir == null || a_szFileName == null)
    		return null;
    		
    	if(a_szFileDir.lastIndexOf("/") != a_szFileDir.length())
    		a_szFileDir+="/";
    	
    	String szFilePath = a_szFileDir+a_szFileName;
    	if( duplicateFileName(a_szFileDir, a_szFileName))
    	{
        	// A name without a dot gets the suffix appended at its end.
        	int nDotIndex = a_szFileName.lastIndexOf(".");
        	if(nDotIndex < 0)
        		nDotIndex = a_szFileName.length();
        	// The extension keeps its dot, and only the last dot splits, so a.tar.gz becomes a.tar
        	// plus .gz and the candidates read a.tar_(1).gz.
        	String szSubName = a_szFileName.substring(0, nDotIndex);
        	String szSubExt = a_szFileName.substring(nDotIndex, a_szFileName.length());
        	
    	    // Tries _(1), _(2) and onward with no upper bound, listing the directory each time. If
    	    // report.pdf and report_(1).pdf exist, report_(2).pdf is chosen.
    	    for(int i = 1; ;i++)
    	    {
    	    	String szModifyName = szSubName+"_"+"("+i+")"+szSubExt;
    	    	if(duplicateFileName(a_szFileDir, szModifyName) == false)
    	    	{
        			szFilePath = a_szFileDir+szModifyName;
    	    		break;
    	    	}
    	    }
    	}
    	
    	return szFilePath;
    }

    public static String getDuplicateFileIgnoreName(String a_szFullPath)
    {
    	// Splits the same way as duplicateFileName(String): null or empty gives null, and a bare
    	// name is resolved under the root directory.
    	if(a_szFullPath ==null || a_szFullPath.length() == 0)
    		return null;
    	
    	String szFilePath = null;
    	String szFileName = null;
    	
    	//Path 미포함 Name 처리
    	if(a_szFullPath.contains("/") == false)
    	{
    		szFilePath = "/";
    		szFileName = a_szFullPath;
    	}
    	else
    	{
    		szFilePath = a_szFullPath.substring(0, a_szFullPath.lastIndexOf("/"));
    		szFileName = a_szFullPath.substring(a_szFullPath.lastIndexOf("/")+1, a_szFullPath.length());    		
    	}
    	return getDuplicateFileIgnoreName(szFilePath, szFileName);
    }

	public static boolean IsEngineDrawAvailableFile(String a_szFilePath)
	{
		// Only the text after the last dot counts, ignoring case: Slides.PPTX is accepted, and a
		// path with no dot is refused.
		if(a_szFilePath == null || a_szFilePath.length() < 1 || a_szFilePath.contains(".") == false)
			return false;

		String szFileExt = a_szFilePath.substring(a_szFilePath.lastIndexOf(".") + 1, a_szFilePath.length());
		return (szFileExt.equalsIgnoreCase("doc") || szFileExt.equalsIgnoreCase("docx")
				|| szFileExt.equalsIgnoreCase("ppt") || szFileExt.equalsIgnoreCase("pptx"));

	}
	
    /**
     * Returns at once, while the copy runs on a new thread. The outcome arrives on a_oHandler's
     * thread as what 3300090 with the final path in obj, or as an empty 3300100 when the source is
     * missing or an I/O error occurs. With a null handler nothing is reported.
     */
    public static void copyFile(final String a_szSrcFilePath, final String a_szDesFilePath, final boolean a_bOverride, final Handler a_oHandler)
    {
      	 Thread oThread = new Thread( new Runnable(){
  			@Override
  			public void run() 
  			{
  				Debug.log("[copyFile] srcFile() : " + a_szSrcFilePath + "\ndstFile() : " + a_szDesFilePath);
  				File src = new File(a_szSrcFilePath);
  		        String szDesFilePath = new String(a_szDesFilePath);
  		        
  		        // Without override the destination becomes the first free _(n) name, and that
  		        // lookup also creates the destination directory.
  		        if(a_bOverride == false)
  		        	szDesFilePath = FileUtils.getDuplicateFileIgnoreName(szDesFilePath);

  		        Debug.log("[copyFile] srcFile() : " + a_szSrcFilePath + "\nrenamed dstFile() : " + szDesFilePath);
  		        
  		        File dest = new File(szDesFilePath);
  		        FileInputStream fi;
  		        FileOutputStream fo;
  		        
  		        if( !src.exists() )
  		        {
  					if(a_oHandler != null)
  					{
  						// copy failed
  						a_oHandler.sendEmptyMessage(3300100);
  					}
  					return;
  		        }
  				if( !dest.getParentFile().exists() )
  					dest.getParentFile().mkdirs();
  		        
  		        try 
  		        {
  					fi = new FileInputStream( src );
  					fo = new FileOutputStream(dest);
  		 			BufferedInputStream fcin = new BufferedInputStream(fi);
  					BufferedOutputStream fcout = new BufferedOutputStream(fo);
  		 
  					byte[] buffer = new byte[1024];
  					while (true) 
  					{
  						// Reads up to 1024 bytes at a time until read returns -1, writing only the
  						// bytes actually read.
  						int bytesRead = fcin.read(buffer, 0, 1024);
  						if (bytesRead == -1) 
  							break;
  						fcout.write(buffer, 0, bytesRead);
  					}

  					// The buffered output is closed first, so its pending bytes are flushed into
  					// the file stream before that stream closes.
  					if ( null != fcout ) 
  						fcout.close();
  					if ( null != fcin ) 
  						fcin.close();
  					if ( null != fo ) 
  						fo.close();
  					if ( null != fi )
  						fi.close();
  					
  					if(a_oHandler != null)
  					{
  						Message msg = new Message();
  						// copy finished
	    				msg.what = 3300090;
	    				// obj carries the path actually written, which differs from the requested
	    				// one when a free name was chosen.
	    				msg.obj = szDesFilePath;
	    			
	    				a_oHandler.sendMessage(msg);
  					}
  		        } 
  		        catch (FileNotFoundException e) 
  		        {
  		        	e.printStackTrace();
  					if(a_oHandler != null)
  						a_oHandler.sendEmptyMessage(3300100);
  				} 
  		        catch (IOException e) 
  				{
  		        	e.printStackTrace();
  					if(a_oHandler != null)
  						a_oHandler.sendEmptyMessage(3300100);
  				}
	  			}
  			});
      	 
      	 oThread.start();
    }
    
    public static String convertBitmapToFile(Bitmap a_oBitmap, String a_szDesFullPath, boolean a_bOverride)
    {
    	String szDesFilePath = null;
    	// Returns null for a null or recycled bitmap, for a null path, or for a path shorter than
    	// the string from G.getRootFolder().
    	if(a_oBitmap != null && a_oBitmap.isRecycled() == false && a_szDesFullPath != null && a_szDesFullPath.length() >= G.getRootFolder().length())
    		szDesFilePath = new String(a_szDesFullPath);
    	else 
    		return null;
    	    	
    	//TODO fullpath 처리 못함.
    	if(a_bOverride)
    	{
    		// With override the path must contain a slash so its parent directory can be created;
    		// an existing file there is overwritten.
    		if(szDesFilePath.contains("/") == false)
    			return null;

    		String szDir = szDesFilePath.substring(0, szDesFilePath.lastIndexOf("/"));
    		File oDir = new File(szDir);
    		if(oDir.exists() == false)
    			oDir.mkdirs();
    	}
    	else
    	{
    		szDesFilePath = FileUtils.getDuplicateFileIgnoreName(szDesFilePath);
    	}

  		File fileCacheItem = new File(szDesFilePath);
  		OutputStream out = null;
  		try 
  		{
  		       // createNewFile creates only an absent file; the stream then truncates it, and the
  		       // bitmap is written as JPEG at quality 100 whatever the extension. Any exception
  		       // makes the method return null.
  		       fileCacheItem.createNewFile();
      	       out = new FileOutputStream(fileCacheItem);
  		       a_oBitmap.compress(Bitmap.CompressFormat.JPEG,
  		                             100, out);
  		} 
  		catch (Exception e) 
  		{
  		       e.printStackTrace();
  		       szDesFilePath = null;
  		} 
  		finally 
  		{
  		       try 
  		       {
  		              if (out != null)
  		                     out.close();
  		       } 
  		       catch (IOException e) 
  		       {
  		              e.printStackTrace();
  		       }
  		}
  		return szDesFilePath;
    }
    
    // mMounts 항목 중 비정상인 것을 검사 후 제거한다.
 	static public List<String> getMicroSDCardDirectory(Context oContext)
 	{
 		// Either list may be partial or empty if its source can't be read. An empty vold list
 		// removes every mount point.
 		List<String> mMounts = readMountsFile();
 		List<String> mVold = readVoldFile();
 		 
 		//Mounts File 내용을 확인한다.
 		for(int i = 0 ; i < mMounts.size(); i++)
 		{
 			String mount = mMounts.get(i);
 			if(!mVold.contains(mount))
 				mMounts.remove(i--);
 			else
 			{
 				File root = new File(mount);
 				if(root.exists() && root.isDirectory() == true)
 				{
					if(isAvailableFileSystem(mount) == false)
						mMounts.remove(i--);
 				}
 				else
 					mMounts.remove(i--);
 			}
 		}
 		return mMounts;
 	}
 	
 	private static List<String> readMountsFile() 
 	{
 		/**
 		* Scan the /proc/mounts file and look for lines like this:
 		* /dev/block/vold/179:1 /mnt/sdcard vfat rw,dirsync,nosuid,nodev,noexec,relatime,uid=1000,gid=1015,fmask=0602,dmask=0602,allow_utime=0020,codepage=cp437,iocharset=iso8859-1,shortname=mixed,utf8,errors=remount-ro 0 0
 		*
 		* When one is found, split it into words and add the
 		* mount point to the list which will be returned to the caller.
 		*/
 		
 	    List<String> mMounts = new ArrayList<String>();
 		try
 		{
 			// Any exception, such as an unreadable file, ends the scan and returns the mount
 			// points gathered so far.
 			Scanner scanner = new Scanner(new File("/proc/mounts"));
 			while(scanner.hasNext())
 			{
 				String line = scanner.nextLine();
 				if(line.startsWith("/dev/block/vold/"))
 				{
 	                // Fields are split on runs of spaces or tabs, and the second field is the
 	                // mount point, so the line shown above gives /mnt/sdcard.
 	                String[] lineElements = line.split("[ \t]+");
 	                String element = lineElements[1];
 	                mMounts.add(element);
 	            }
 			}
 		} 
 		catch (Exception e) 
 		{
 			e.printStackTrace();
 		}
 		 
 		return mMounts;
 	}

 	private static List<String> readVoldFile(){
 		/**
 		* Scan the /system/etc/vold.fstab file and look for lines like this:
 		* dev_mount sdcard /mnt/sdcard 1 /devices/platform/s3c-sdhci.0/mmc_host/mmc0 
 		*
 		* When one is found, split it into words and add the
 		* mount point (without any ":" suffix) to the result list.
 		*/
 		
 		List<String> mVold = new ArrayList<String>();
 		
 		try
 		{			
 			String systemEtcPath = "/system/etc/";
 			File file = new File(systemEtcPath);
 			
 			if(file.exists() == false)
 	 			return mVold;
 			
 			Scanner scanner = new Scanner(new File("/system/etc/vold.fstab"));
 			while(scanner.hasNext())
 			{
 				String line = scanner.nextLine();
  				if(line.startsWith("dev_mount"))
  				{
  	                String[] lineElements = line.split("[ \t]+");
  	                // The third field is the mount point, so the line shown above gives
  	                // /mnt/sdcard, and a value such as /mnt/ext:auto is cut to /mnt/ext.
  	                String element = lineElements[2];
  	                
  	                if(element.contains(":")){
  	                    element = element.substring(0, element.indexOf(":"));
  	                }
  	                mVold.add(element);
  	            }
  			}
 		} 
 		catch (Exception e) 
 		{
 			e.printStackTrace();
 		}
 		return mVold;
 	}
 	
 	private static boolean isAvailableFileSystem(String a_szFileSystemName)
 	{
 		// Each entry matches anywhere in the path, not only as a prefix, so any path containing
 		// /data is refused.
 		String UnAvailableFileSystemList[] = {"/dev","/mnt/asec", "/mnt/obb","/system", "/data", "/cache", "/efs", "/firmware"};
 		
 		for(String unAvailableFileSystemName : UnAvailableFileSystemList)
 		{
 			if(a_szFileSystemName.contains(unAvailableFileSystemName))
 				return false;
 		}

 		// The primary external storage path is refused as well, leaving only other mount points.
 		if(Environment.getExternalStorageDirectory().getAbsolutePath().equals(a_szFileSystemName))
 			return false;
 		return true;
 	}
 	
 	/**
 	 * Returns File.exists(), so an existing plain file also gives true.
 	 */
 	public static boolean isDirectory(String path){
 		File f = new File(path);
 		return f.exists();
 	}    
}
