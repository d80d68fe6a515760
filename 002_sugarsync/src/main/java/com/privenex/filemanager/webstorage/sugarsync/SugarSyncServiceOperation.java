/*
 * Wraps SugarSync REST calls for one account behind integer result codes: 4000 on success, 4001
 * when nothing more specific applies, or a mapped HTTP error. login stores a refresh token, and
 * setAuthToken exchanges a refresh token for the access token that every other request sends. So
 * setAuthToken must run before listing, transfer or edit calls; until then accessToken is null.
 * Many operations turn the path "/" into the account's magicBriefcase folder reference, fetched
 * from the user-info resource. Listing and upload results are built as FileInfo objects wrapped in
 * FileInfoParcel, with times converted by getCreatedTime. Exceptions are swallowed, so a failed
 * call simply returns 4001.
 */
package com.privenex.filemanager.webstorage.sugarsync;

import android.content.Context;
import android.content.Intent;

import com.privenex.filemanager.webstorage.parcel.FileInfo;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;
import com.sugarsync.SugarSyncAPI;
import com.sugarsync.util.HttpResponse;
import com.sugarsync.util.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.httpclient.HttpException;

public class SugarSyncServiceOperation
{
	/**
	 * These three credentials are sent with both token requests, in login and in setAuthToken.
	 */
	private final String accessKey = "YOUR_ACCESS_KEY_ID";
	private final String privateAccessKey = "YOUR_PRIVATE_ACCESS_KEY";
	private final String applicationKey = "YOUR_APPLICATION_ID";
	
	private Context context;
	/**
	 * Holds the refresh token from the Location header, set by login or setAuthToken and returned
	 * by getAuthToken.
	 */
	private String refreshToken;
	/**
	 * Holds the access token sent with every resource request; it is null until setAuthToken
	 * succeeds, and set back to null when that exchange fails.
	 */
	private String accessToken;

	public SugarSyncServiceOperation(Context context)
	{
		this.context = context;
		this.refreshToken = null;
		this.accessToken = null;
	}
	
	/**
	 * Only obtains and stores the refresh token; no access token is requested here, so callers
	 * still need setAuthToken before any other operation.
	 */
	public int login(String login_id, String password)
	{
		int iResult = 4001;
		HttpResponse refreshTokenResponse = null;
		try{
			refreshTokenResponse = SugarSyncAPI.getRefreshTokenRequest(login_id, password, applicationKey, accessKey, privateAccessKey);
			// Any status from 300 upward is treated as failure and mapped by getHttpErrorCode; for
			// example 401 gives 6002 and 500 gives 4001.
			if (refreshTokenResponse.getHttpStatusCode() > 299)
			{
				return getHttpErrorCode(refreshTokenResponse.getHttpStatusCode());
			}
			refreshToken = refreshTokenResponse.getHeader("Location").getValue();
			iResult = 4000;
		}catch(IOException e){
		}
		return iResult;
	}
	
	public int logout()
	{
		return 4000;
	}
	
	/**
	 * Appends the entries of one folder to fileList, folders first and then files, and returns
	 * 4000 only when the contents request succeeds.
	 */
	public int getFileList( String pathId, String path, ArrayList<FileInfoParcel> fileList )
	{
		int iResult = 4001;
		HttpResponse folderRequestResponse = null;
		try{
			if (path.equals("/"))
			{
				folderRequestResponse = SugarSyncAPI.getUserInfoRequest(accessToken);

				if (folderRequestResponse.getHttpStatusCode() > 299)
				{
					return getHttpErrorCode(folderRequestResponse.getHttpStatusCode());
				}
				// For the root path the caller's pathId is ignored and replaced by the first
				// magicBriefcase reference in the user info.
				pathId = XmlUtil.getNodeValues(folderRequestResponse.getResponseBody(), "/user/magicBriefcase/text()").get(0);
			}
			
				folderRequestResponse = SugarSyncAPI.getRequest(
						pathId + "/contents",
						accessToken);

				if (folderRequestResponse.getHttpStatusCode() > 299)
				{
					iResult = getHttpErrorCode(folderRequestResponse.getHttpStatusCode());
				}else{
					getFolderContents( folderRequestResponse.getResponseBody(), path, fileList);
					iResult = 4000;
				}
		}catch(XPathExpressionException e){
		}catch(IOException e){
		}
		return iResult;
	}
	
	/**
	 * The six XPath lists are matched by index, so entry i of each name list is paired with entry
	 * i of its ref, size and lastModified lists. This assumes each element in the listing carries
	 * every one of those children.
	 */
	private void getFolderContents( String pathData, String path, ArrayList<FileInfoParcel> fileList) throws XPathExpressionException, IOException
	{
		List<String> folderName = XmlUtil.getNodeValues(pathData, "/collectionContents/collection[@type=\"folder\"]/displayName/text()");
		List<String> folderRef = XmlUtil.getNodeValues(pathData, "/collectionContents/collection[@type=\"folder\"]/ref/text()");
		List<String> fileName = XmlUtil.getNodeValues(pathData, "/collectionContents/file/displayName/text()");
		List<String> fileRef = XmlUtil.getNodeValues(pathData, "/collectionContents/file/ref/text()");
		List<String> fileSize = XmlUtil.getNodeValues(pathData, "/collectionContents/file/size/text()");
		List<String> fileLastModified = XmlUtil.getNodeValues(pathData, "/collectionContents/file/lastModified/text()");
		
		for (int i = 0; i < folderName.size(); i++ )
		{
			FileInfo tempInfo = new FileInfo();
			FileInfoParcel tempInfoParcel = new FileInfoParcel();
			tempInfo.id = folderRef.get(i);
			tempInfo.isFolder = true;
			tempInfo.parentPath = path;
			tempInfo.name = folderName.get(i);
			// Each folder costs one extra GET here for its creation time, and a failure there
			// aborts the whole listing through the exception.
			tempInfo.updateTime = getFolderDate(tempInfo.id);
			tempInfoParcel.setFileInfo(tempInfo);
			fileList.add( tempInfoParcel );
		}
		for (int i = 0; i < fileName.size(); i++ )
		{
			FileInfo tempInfo = new FileInfo();
			FileInfoParcel tempInfoParcel = new FileInfoParcel();
			tempInfo.id = fileRef.get(i);
			tempInfo.isFolder = false;
			tempInfo.parentPath = path;
			tempInfo.name = fileName.get(i);
			tempInfo.updateTime = getCreatedTime(fileLastModified.get(i));
			tempInfo.size = Long.parseLong(fileSize.get(i));
			tempInfoParcel.setFileInfo(tempInfo);
			fileList.add( tempInfoParcel );
		}
	}
	
	/**
	 * Creates a folder named dstPath under pathId, or under the root folder when srcPath is "/".
	 * On success it fills fileinfo with the new reference taken from the Location header.
	 */
	public int createFolder(String pathId, String srcPath, String dstPath, FileInfoParcel fileinfo)
	{
		int iResult = 4001;
		HttpResponse folderCreateResponse = null;
		FileInfo tempFileInfo;
		try{
			if (srcPath.equals("/"))
			{
				folderCreateResponse = SugarSyncAPI.getUserInfoRequest(accessToken);

				if (folderCreateResponse.getHttpStatusCode() > 299)
				{
					return getHttpErrorCode(folderCreateResponse.getHttpStatusCode());
				}
				pathId = XmlUtil.getNodeValues(folderCreateResponse.getResponseBody(), "/user/magicBriefcase/text()").get(0);
			}
			
			folderCreateResponse = SugarSyncAPI.createFolderRequest(
				pathId,		//target dir
				dstPath,	//dir name
				accessToken
			);
			
			if (folderCreateResponse.getHttpStatusCode() > 299)
			{
				iResult = getHttpErrorCode(folderCreateResponse.getHttpStatusCode());
			}else{
				tempFileInfo = new FileInfo();
				tempFileInfo.id = folderCreateResponse.getHeader("Location").getValue();
				tempFileInfo.name = dstPath;
				tempFileInfo.parentPath = srcPath;
				tempFileInfo.isFolder = true;
				// A second request reads back the new folder's timeCreated, because the create
				// response supplies only the Location.
				tempFileInfo.updateTime = getFolderDate(tempFileInfo.id);
				fileinfo.setFileInfo(tempFileInfo);
				iResult = 4000;
			}
		}catch(XPathExpressionException e){
		}catch(IOException e){
		}
		return iResult;
	}
	
	/**
	 * Deletes by resource reference alone; path and isFolder are not used.
	 */
	public int delete( String pathId, String path, boolean isFolder )
	{
		int iResult = 4001;
		HttpResponse fileDeleteResponse = null;
		try{
			fileDeleteResponse = SugarSyncAPI.deleteRequest(pathId, accessToken);
			
			if (fileDeleteResponse.getHttpStatusCode() > 299)
			{
				iResult = getHttpErrorCode(fileDeleteResponse.getHttpStatusCode());
			}else{
				iResult = 4000;
			}
		}catch(HttpException e){
		}catch(IOException e){
		}
		return iResult;
	}
	
	/**
	 * Streams the file's data resource into dstPath in chunks of up to 1024 bytes. After each
	 * chunk it broadcasts progress to the given package and action, tagged REQUEST 1005 and
	 * RESPONSE 4010.
	 */
	public int download( String pathId, String srcPath, String dstPath, String packageName, String action ) 
	{
		Intent rec = new Intent();
		rec.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", 1005);
		rec.putExtra("com.privenex.filemanager.webstorage.enterprise.RESPONSE", 4010);
		rec.setPackage(packageName);
		rec.setAction(action);
		
		int iResult = 4001;
		HttpResponse fileDownloadResponse = null;
		byte[] read = new byte[1024];
		try {
			fileDownloadResponse = SugarSyncAPI.downloadFileRequest(pathId + "/data", dstPath, accessToken);
			if (fileDownloadResponse.getHttpStatusCode() <= 299)
			{
				InputStream in = fileDownloadResponse.getInputStream();
				FileOutputStream fileOutput = new FileOutputStream(new File(dstPath));
				int offset = 0;
				while(true)
				{
					int i = in.read(read);
					if(i == -1)
					{
						in.close();
						fileOutput.close();
						break;
					}
					fileOutput.write(read, 0, i);
					offset += i;
					// SIZE holds the running total of bytes written, not the chunk size: chunks of
					// 1024, 1024 and 300 bytes report 1024, 2048 and 2348.
					rec.putExtra("com.privenex.filemanager.webstorage.enterprise.SIZE", offset);
					context.sendBroadcast(rec);
					
				}
				iResult = 4000;
			}else{
				iResult = getHttpErrorCode(fileDownloadResponse.getHttpStatusCode());
			}
		} catch (IOException e) {
		}
		return iResult;
	}
	
	/**
	 * Uploads in three requests: create an empty file entry, send the data to its /data resource,
	 * then read the entry back for its creation time and size.
	 */
	public int upload( String srcPath, String pathId, String dstPath, FileInfoParcel fileinfo )
	{
		// The remote name is the last path segment of the local source, so "/sdcard/a/b.txt"
		// becomes "b.txt".
		String wsSourceName = srcPath.substring(srcPath.lastIndexOf("/") + 1);
		int iResult = 4001;
		HttpResponse fileCreateResponse = null;
		HttpResponse fileResponse = null;
		FileInfo tempFileInfo;
		try{
			if (dstPath.equals("/"))
			{
				fileResponse = SugarSyncAPI.getUserInfoRequest(accessToken);

				if (fileResponse.getHttpStatusCode() > 299)
				{
					return getHttpErrorCode(fileResponse.getHttpStatusCode());
				}
				pathId = XmlUtil.getNodeValues(fileResponse.getResponseBody(), "/user/magicBriefcase/text()").get(0);
			}
			
			// An empty string is sent as the MIME type.
			fileCreateResponse = SugarSyncAPI.createFileRequest(
					pathId,		//target dir
					wsSourceName,	//file name
					"",			//mime type
					accessToken
			);
			
			if (fileCreateResponse.getHttpStatusCode() > 299)
			{
				iResult = getHttpErrorCode(fileCreateResponse.getHttpStatusCode());
			}else{
				String fileId = fileCreateResponse.getHeader("Location").getValue();
				
				fileResponse = SugarSyncAPI.uploadFileRequest(
					fileId + "/data",	//target file
					srcPath,	//source path
					accessToken
				);
				
				if (fileResponse.getHttpStatusCode() > 299)
				{
					return getHttpErrorCode(fileResponse.getHttpStatusCode());
				}
				
				// The size and time are taken from the server's copy of the file rather than the
				// local file.
				fileResponse = SugarSyncAPI.getRequest(fileId, accessToken);
				
				if (fileResponse.getHttpStatusCode() > 299)
				{
					iResult = getHttpErrorCode(fileResponse.getHttpStatusCode());
				}else{	
					tempFileInfo = new FileInfo();
					tempFileInfo.id = fileId;
					tempFileInfo.name = wsSourceName;
					tempFileInfo.parentPath = dstPath;
					tempFileInfo.isFolder = false;
					tempFileInfo.updateTime = getCreatedTime(
						XmlUtil.getNodeValues(fileResponse.getResponseBody(), "/file/timeCreated/text()").get(0));
					tempFileInfo.size = Long.parseLong(XmlUtil.getNodeValues(fileResponse.getResponseBody(), "/file/size/text()").get(0));
					fileinfo.setFileInfo(tempFileInfo);
					iResult = 4000;
				}
			}
		}catch(XPathExpressionException e){
		}catch(IOException e){
		}
		return iResult;
	}
	
	/**
	 * Renames by fetching the item's XML and putting it back with the displayName element
	 * rewritten; isFolder is not used.
	 */
	public int rename( String pathId, String srcPath, String dstPath, boolean isFolder )
	{
		int iResult = 4001;
		HttpResponse fileRequestResponse = null;
		HttpResponse fileRenameResponse = null;
		String xmlData;
		String dataPath;
		String oldName = srcPath.substring(srcPath.lastIndexOf("/") + 1);
		String newName = dstPath.substring(dstPath.lastIndexOf("/") + 1);
		try{
			fileRequestResponse = SugarSyncAPI.getRequest(pathId, accessToken);

			if (fileRequestResponse.getHttpStatusCode() > 299)
			{
				iResult = getHttpErrorCode(fileRequestResponse.getHttpStatusCode());
			}else{
				xmlData = fileRequestResponse.getResponseBody();
				// This is a plain text replacement, so it only matches when the XML holds the old
				// name verbatim inside displayName tags. Every such occurrence is replaced.
				dataPath = xmlData.replace("<displayName>" + oldName + "</displayName>", "<displayName>" + newName + "</displayName>");
				
				fileRenameResponse = SugarSyncAPI.updateRequest(dataPath, pathId, accessToken);

				if (fileRenameResponse.getHttpStatusCode() > 299)
				{
					iResult = getHttpErrorCode(fileRenameResponse.getHttpStatusCode());
				}else{	
					iResult = 4000;
				}
			}
		}catch(HttpException e){
		}catch(IOException e){
		}
		return iResult;
	}
	
	/**
	 * Copies the source into the destination's parent folder under the source's own name. The
	 * resulting FileInfo is filled locally from the arguments and the Location header.
	 */
	public int copy( String pathId, String srcPath, String dstId, String dstPath, long size, FileInfoParcel fileinfo )
	{
		int iResult = 4001;
		String wsSourceName = srcPath.substring(srcPath.lastIndexOf("/") + 1);
		// The destination folder is everything before the last slash. "/a/b.txt" gives "/a", and
		// both "/b.txt" (slash at index 0) and "b.txt" (no slash) give "/".
		String dstDir = dstPath.lastIndexOf("/") <= 0 ? "/" : dstPath.substring(0, dstPath.lastIndexOf("/"));
		HttpResponse fileCopyResponse = null;
		HttpResponse fileResponse = null;
		FileInfo tempFileInfo;
		try{
			if (dstDir.equals("/"))
			{
				fileResponse = SugarSyncAPI.getUserInfoRequest(accessToken);

				if (fileResponse.getHttpStatusCode() > 299)
				{
					return getHttpErrorCode(fileResponse.getHttpStatusCode());
				}
				dstId = XmlUtil.getNodeValues(fileResponse.getResponseBody(), "/user/magicBriefcase/text()").get(0);
			}
			
			fileCopyResponse = SugarSyncAPI.copyRequest(dstId, pathId, wsSourceName, accessToken);
	
			if (fileCopyResponse.getHttpStatusCode() > 299)
			{
				iResult = getHttpErrorCode(fileCopyResponse.getHttpStatusCode());
			}else{
					tempFileInfo = new FileInfo();
					tempFileInfo.id = fileCopyResponse.getHeader("Location").getValue();
					tempFileInfo.name = wsSourceName;
					tempFileInfo.parentPath = dstDir;
					tempFileInfo.isFolder = false;
					// No metadata request is made, so the copy is stamped with the local clock and
					// the size passed in.
					tempFileInfo.updateTime = System.currentTimeMillis();
					tempFileInfo.size = size;
					fileinfo.setFileInfo(tempFileInfo);
					iResult = 4000;
			}
		}catch(XPathExpressionException e){
		}catch(IOException e){
		}
		return iResult;
	}
	
	/**
	 * Moves by fetching the item's XML, replacing its parent reference with dstId and sending the
	 * result back as an update. fileinfo is not filled here.
	 */
	public int move( String srcId, String srcPath, String dstId, String dstPath, boolean isFolder, FileInfoParcel fileinfo )
	{
		int iResult = 4001;
		String dstDir = dstPath.lastIndexOf("/") <= 0 ? "/" : dstPath.substring(0, dstPath.lastIndexOf("/"));
		HttpResponse fileMoveResponse = null;
		List<String> folderListStr;
		String folderParent;
		String xmlData;
		String dataPath;
		try{
			// Only a root destination overrides dstId, with the magicBriefcase reference; any
			// other destination uses the caller's dstId.
			if (dstDir.equals("/"))
			{
				fileMoveResponse = SugarSyncAPI.getUserInfoRequest(accessToken);

				if (fileMoveResponse.getHttpStatusCode() > 299)
				{
					return getHttpErrorCode(fileMoveResponse.getHttpStatusCode());
				}
				dstId = XmlUtil.getNodeValues(fileMoveResponse.getResponseBody(), "/user/magicBriefcase/text()").get(0);
			}

			fileMoveResponse = SugarSyncAPI.getRequest(srcId, accessToken);

			if (fileMoveResponse.getHttpStatusCode() > 299)
			{
				iResult = getHttpErrorCode(fileMoveResponse.getHttpStatusCode());
			}else{
				xmlData = fileMoveResponse.getResponseBody();
				// The two branches differ only in the root element, folder or file, that is
				// searched for the current parent.
				if (isFolder == true)
				{
					folderListStr = XmlUtil.getNodeValues(xmlData, "/folder/parent/text()");
					folderParent = folderListStr.get(0);
					dataPath = xmlData.replace("<parent>" + folderParent + "</parent>", "<parent>" + dstId + "</parent>");
				}else{
					folderListStr = XmlUtil.getNodeValues(xmlData, "/file/parent/text()");
					folderParent = folderListStr.get(0);
					dataPath = xmlData.replace("<parent>" + folderParent + "</parent>", "<parent>" + dstId + "</parent>");
				}
				fileMoveResponse = SugarSyncAPI.updateRequest(dataPath, srcId, accessToken);
	
				if (fileMoveResponse.getHttpStatusCode() > 299)
				{
					iResult = getHttpErrorCode(fileMoveResponse.getHttpStatusCode());
				}else{
					iResult = 4000;
				}
			}
		}catch(XPathExpressionException e){
		}catch(HttpException e){
		}catch(IOException e){
		}
		return iResult;
	}

	/**
	 * Returns 4000 for an empty folder and 4001 for one with entries, or an HTTP-mapped code on a
	 * failed request.
	 */
	public int isEmpty(String pathId, String path) {
		int iResult = 4001;
		HttpResponse folderRequestResponse = null;
		try{
			folderRequestResponse = SugarSyncAPI.getRequest(
					pathId + "/contents",
					accessToken);

			if (folderRequestResponse.getHttpStatusCode() > 299)
			{
				iResult = getHttpErrorCode(folderRequestResponse.getHttpStatusCode());
			}else{
				// a listing with entries ends with an explicit closing tag
				if (folderRequestResponse.getResponseBody().endsWith("</collectionContents>"))
				{
					return 4001;
				}else{
					return 4000;
				}
			}
		}catch(IOException e){
		}
		return iResult;
	}

	/**
	 * Fills property by walking the whole folder tree below pathId. Any I/O or XPath failure
	 * returns 4001, and the counts already added stay in property.
	 */
	public int getProperty(String pathId, String currentPath,
			int entryNo, FileProperty property) {
		int iResult = 4001;
		try
		{
			scanProperty(pathId, property);
			property.entryNo = entryNo;
		}
		catch (XPathExpressionException e)
		{
			return iResult;
		}
		catch (IOException e)
		{
			return iResult;
		}
		return 4000;

	}
	
	/**
	 * Recurses depth first, adding to property: direct files to fileCount and size, and each
	 * subfolder to folderCount before descending into it. The counters are only added to, so the
	 * caller starts from the values already in property. Response status is not checked here.
	 */
	private void scanProperty(String pathId, FileProperty property) throws IOException, XPathExpressionException
	{
		HttpResponse folderRequestResponse = SugarSyncAPI.getRequest(
				pathId + "/contents",
				accessToken);
		List<String> tempDirList = XmlUtil.getNodeValues(folderRequestResponse.getResponseBody(), "/collectionContents/collection[@type=\"folder\"]/ref/text()");
		List<String> tempFileList = XmlUtil.getNodeValues(folderRequestResponse.getResponseBody(), "/collectionContents/file/size/text()");
		property.fileCount += tempFileList.size();
		for ( int i = 0; i < tempDirList.size(); i++ )
		{
			property.folderCount++;
			scanProperty(tempDirList.get(i), property);
		}
		for ( int i = 0; i < tempFileList.size(); i++ )
		{
			property.size += Long.parseLong(tempFileList.get(i));
		}
	}
	
	/**
	 * Fetches the folder resource and converts its first timeCreated value.
	 */
	private long getFolderDate(String pathId) throws IOException, XPathExpressionException
	{
		HttpResponse fileResponse = SugarSyncAPI.getRequest(pathId, accessToken);
		String tempStr = XmlUtil.getNodeValues(fileResponse.getResponseBody(), "/folder/timeCreated/text()").get(0);
		return getCreatedTime(tempStr);
	}
	
	/**
	 * Parses a timestamp such as "2012-05-01T10:20:30.000-07:00" by dropping its last six
	 * characters (here "-07:00") and reading the rest in the pattern below. A parse failure
	 * returns 0.
	 */
	private long getCreatedTime(String strFileDate) 
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		Date temp_createdtime = null;
		long localTime;
		long created_time = 0;
		try {
			temp_createdtime = formatter.parse(strFileDate.substring(0, strFileDate.length() - 6));
		} catch (ParseException e) {
			return created_time;
		}
		localTime = applyLocalTime();
		// The parse uses the default time zone, so applyLocalTime's hour shift is added to the
		// parsed instant.
		created_time = temp_createdtime.getTime() + localTime;
		return created_time;
	}
	
	/**
	 * Returns a shift in milliseconds built from the default zone's offset in minutes, as reported
	 * by Date.getTimezoneOffset, which is positive west of UTC.
	 */
	private long applyLocalTime()
	{
		Calendar cal = Calendar.getInstance();
		int offSet = cal.getTime().getTimezoneOffset();
		// Minutes become whole hours by integer division, so half-hour offsets are truncated. For
		// UTC+9 the offset is -540: -540/60 = -9, then -(-9 - 4) = 13 hours, or 46,800,000 ms.
		return (long)(-((offSet / 60) - 4.0) * 1000.0 * 60.0 * 60.0);
	}
	
	public String getAuthToken() {
		return refreshToken;
	}
	
	/**
	 * Stores the refresh token and immediately exchanges it for the access token that all resource
	 * calls use. Any HTTP failure or I/O error leaves accessToken null, and nothing is returned to
	 * report it.
	 */
	public void setAuthToken(String token) 
	{
		refreshToken = token;
		HttpResponse accessTokenResponse = null;
		try{
			accessTokenResponse = SugarSyncAPI.getAccessToekenRequest(accessKey, privateAccessKey, refreshToken);
			if (accessTokenResponse.getHttpStatusCode() > 299)
			{
				accessToken = null;
			}else{
				accessToken = accessTokenResponse.getHeader("Location").getValue();
			}
		}catch(IOException e){
			accessToken = null;
		}
	}
	
	/**
	 * Maps HTTP 400, 401, 403 and 404 to 6001 through 6004 in order; any other status becomes
	 * 4001.
	 */
	private int getHttpErrorCode( int errCode ) 
	{
		int iResult = 4001;
		if ( errCode == 400 )
		{
			iResult = 6001;
		}else if ( errCode == 401 )
		{
			iResult = 6002;
		}else if ( errCode == 403 )
		{
			iResult = 6003;
		}else if ( errCode == 404 )
		{
			iResult = 6004;
		}
		return iResult;
	}
}
