/*
 * Downloads one file for DownloadManager on its own thread by posting a form request to the
 * meeting server and streaming the body into the download folder. run builds the URL; downloadFile
 * retries failed responses and copies the stream. cancel and replace set flags that the retry and
 * copy loops read. Each exit goes through one of four terminal methods that kill the worker, close
 * the connection, notify the listener and then clear it, so later exits notify nothing. A false
 * result from the worker's pay() between stages stops the method without a callback of its own.
 */
package com.privenex.polarismeeting.common.network.download;

import android.os.Handler;
import android.os.Message;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.HttpRequestBase;
import com.privenex.polarismeeting.common.network.HttpUtils;
import com.privenex.polarismeeting.common.util.AngryWorker;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarisoffice5.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class DownloadThread extends Thread {

	// Buffer Size
	private final int BUFFER_SIZE = 1024;

	private final String REQ_CONTENTFILE = "contentFile";
	private final String REQ_LANG = "lang";

	private static final int SOCKET_TIME_OUT = 30000; 
	private static final int CONNECTION_TIME_OUT = 20000;  
	/**
	 * mRetry starts at 1, so the waits are 1 s, 2 s and 3 s and the fourth failure is reported as
	 * an error: at most four requests.
	 */
	private static final int MAX_RETRY_COUNT = 3;

	private HttpClient mHttpClient = null;
	private HttpPost mHttpPost = null;

	private OnDownloadListener mListener = null;
	private String mDownloadFolder = null;
	private String mCloudName = null;
	private FileInfoListElement mFileInfo = null;
	private String mAuthKey = null;
	/**
	 * Set through cancel and replace, and polled by the retry loop and the copy loop.
	 */
	private boolean mCancel = false;
	private File mFile = null;
	private boolean mReplace = false;
	private AngryWorker mAngryWorker = null;

	public DownloadThread(String folder, String cloudName, FileInfoListElement item, String authkey, OnDownloadListener listener) {

		mDownloadFolder = folder;
		mCloudName = cloudName;
		mFileInfo = item;
		mAuthKey = authkey;
		mListener = listener;
		mFile = null;
		mCancel = false;
		mReplace = false;
		// Field initializers run before this body, so mThreadHandler already exists when it is
		// handed to the worker.
		mAngryWorker = new AngryWorker(mThreadHandler, SOCKET_TIME_OUT);
	}

	@Override
	public void run() {
		// Tokens are replaced literally: key 'k1' and cloud 'c' give '/k1/c/download', appended to
		// the server URL.
		String serverUrl =  "/{userToken}/{cloudName}/download";
		serverUrl = serverUrl.replace("{userToken}", mAuthKey);
		serverUrl = serverUrl.replace("{cloudName}", mCloudName);

		downloadFile(G.getMeetingWebServerURL() + serverUrl);
	}

	private void downloadFile( String urlServer ) {

		Debug.log("DownloadThread", urlServer);
		// With no network, a toast is shown and an error reported before any worker or request is
		// started.
		if (!HttpRequestBase.isNetworkConnected()) {
			SingleToast.showLongToast(MyApplication.getInstance().getApplicationContext(), R.string.common_network_error_network_disconnected);
			if (mListener != null)
				mListener.OnDownloadError();
			return;
		}
		
		mAngryWorker.work();
		if (mAngryWorker.pay() == false)
			return;

		try {	
			int mRetry = 1;
			// Each attempt builds a fresh client and post; a cancel between attempts leaves the
			// loop and ends as a replace or cancel below.
			while (!mCancel)
			{
				mHttpPost = new HttpPost( urlServer );
				// This query string is only logged; the request sends the same two values as a
				// UTF-8 form body.
				String strParam = "?" + REQ_CONTENTFILE + "=" + mFileInfo.getId()
						+ "&" + REQ_LANG + "=" + G.getLanguange(MyApplication.getInstance().getApplicationContext());
				Debug.log("DownloadThread", urlServer + strParam);

				mHttpClient = HttpUtils.getNewHttpClient();
				mHttpClient.getParams().setParameter("http.protocol.expect-continue", false);
				mHttpClient.getParams().setParameter("http.connection.timeout", CONNECTION_TIME_OUT);
				mHttpClient.getParams().setParameter("http.socket.timeout", SOCKET_TIME_OUT);

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair(REQ_CONTENTFILE, mFileInfo.getId()));
				param.add(new BasicNameValuePair(REQ_LANG, G.getLanguange(MyApplication.getInstance().getApplicationContext())));
				UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(param, "UTF-8");
				mHttpPost.setEntity(reqEntity);

				Debug.log("CONTENTFILE\t: " + mFileInfo.getId());

				HttpResponse response = mHttpClient.execute(mHttpPost);
				if (response == null) {
					// 서버로부터 응답이 없을때
					errorDownload();
					return;
				}

				// Server Http Response Header
				Header[] header = response.getAllHeaders();
				for (int i = 0; i < header.length; i++)
					Debug.log("RES_Header", header[i].toString());

				HttpEntity entity = response.getEntity();
				if (entity == null) {
					errorDownload();
					return;
				}
				if( entity != null ) {
					// Content Type, Content Length, Status Code 확인용
					String contentType = entity.getContentType().getValue();
					long contentLength = entity.getContentLength();
					int resultCode = response.getStatusLine().getStatusCode();
					Debug.log("ContentType\t: " + contentType);
					Debug.log("ContentLength: " + contentLength);
					Debug.log("StatusCode\t: " + resultCode);

					// A non-200 status is retried; the connection manager is shut down and the
					// next attempt gets a new client.
					if (resultCode != 200 || contentType == null)
					{
						if ( mRetry > MAX_RETRY_COUNT )
						{
							errorDownload();
							return;
						}
						else
						{
							// 서버응답 에러시 지정된 횟수 만큼 해당 파일에 대해 다운로드 재시도
							Debug.log("다운로드 실패 :: resultCode : " + resultCode + ", 재시도 " + mRetry + "회");
							mHttpClient.getConnectionManager().shutdown();

							if (mAngryWorker.pay())
							{
								// The wait grows with the attempt count, and pay() is checked both
								// before and after it.
								sleep(mRetry*1000);
								if (mAngryWorker.pay())
									mRetry++;
								else
									return;
							}
							else
								return;
						}
					}
					else
					{
						if (mAngryWorker.pay())
						{
							mFile = new File(mDownloadFolder + File.separator + mFileInfo.getName());
							Debug.log("down path : " + mFile.getPath());
							// The file name builds a path again here, so containment is checked
							// again before anything is written.
							if (!isInsideFolder(mDownloadFolder, mFile)) {
								mFile = null;
								errorDownload();
								return;
							}

							if( !mFile.getParentFile().exists() )
								mFile.getParentFile().mkdirs();
							// For 'a.pdf', names 'a_0.pdf' to 'a_99.pdf' are tried under the
							// export path; if all are taken, mFile stays on the original file,
							// which the output stream then overwrites.
							if (mFile.exists())
							{
								for (int i = 0; i < 100; i++) {
									File tmpFile = new File (mFileInfo.getExportPath() + File.separator + mFileInfo.getName().substring(0, mFileInfo.getName().lastIndexOf(".")) + "_" + i + mFileInfo.getName().substring(mFileInfo.getName().lastIndexOf(".")));
									if (tmpFile.exists() == false && isInsideFolder(String.valueOf(mFileInfo.getExportPath()), tmpFile)) {
										mFile = tmpFile;
										break;
									}
								}
							}
							else
								mFile.createNewFile();

							if (entity == null) {
								errorDownload();
								return;
							}

							// 파일 다운로드 시작
							InputStream in = new BufferedInputStream(entity.getContent());
							FileOutputStream outFile = new FileOutputStream( mFile );

							long totalBytes = 0;
							int downBytes = 0;
							long streamlength = contentLength;

							// With an unknown length (-1), available() is used, which counts only
							// bytes readable without blocking, so progress is relative to that
							// count.
							if (streamlength < 0)
								streamlength = in.available();
							Debug.log("Content.available(): " + streamlength);

							byte[] buffer = new byte[BUFFER_SIZE];
							while ( (downBytes = in.read(buffer)) > 0 ) {
								// A cancel mid-stream shuts the connection and stops copying; the
								// partial file is removed later by cancelDownload or
								// replaceDownload.
								if (mCancel)
								{
									mHttpClient.getConnectionManager().shutdown();
									break;
								}
								totalBytes += downBytes;
								// Progress is totalBytes*100/streamlength in long arithmetic: 1024
								// of 4096 bytes gives 25; a zero length reports 0.
								if (mListener != null)	
									mListener.OnDownloadProcess((streamlength != 0) ? (int)(totalBytes * 100 / streamlength) : 0);
								outFile.write(buffer, 0, downBytes);
								if (!mAngryWorker.pay())
									return;
							}

							// The stream is not closed on exceptions thrown in the copy loop; the
							// catch below only sends notifications and, on an error, removes the
							// partial file.
							sleep(200);
							// On cancel the flush is skipped; the partial file is deleted by the
							// cancel or replace path below.
							if (!mCancel)
								outFile.flush();
							outFile.close();
							in.close();

							if (mAngryWorker.pay() == false)
								return;

							if (!mCancel)
								finishDownload();
							else
							{
								if (mReplace)
									replaceDownload();
								else
									cancelDownload();
							}
							return;
						}
						return;
					}
				}
			}

			if (mReplace)
				replaceDownload();
			else
				cancelDownload();
		} catch( Exception e ) {
			// Any exception, including an interrupt during sleep, is mapped by the flags: replace
			// deletes the partial file and reports null, cancel reports without deleting,
			// otherwise errorDownload.
			e.printStackTrace();
			if (mListener != null)
			{
				if (mReplace)
				{
					if (mFile != null && mFile.exists())
						mFile.delete();
					mListener.OnDownloadReplace(null);
				}
				else if (mCancel)
					mListener.OnDownloadCancel();
				else
					errorDownload();
				mListener = null;
			}
		}
	}	

	/**
	 * Only sets flags for the running thread; DownloadManager follows it with cancelDownload to
	 * close the connection at once.
	 */
	public void cancel() {

		mCancel = true;
		mReplace = false;
	}

	public void replace() {

		mCancel = true;
		mReplace = true;
	}

	private static boolean isInsideFolder(String folder, File file) {

		try {
			String base = new File(folder).getCanonicalPath();
			if (!base.endsWith(File.separator))
				base = base + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Aborting the post makes a pending execute or read fail; shutting down the connection manager
	 * releases the client's connections.
	 */
	private void closeConnection() {

		if (mHttpPost != null)
			mHttpPost.abort();

		if (mHttpClient != null) {
			mHttpClient.getConnectionManager().closeExpiredConnections();
			mHttpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Runs on the caller's thread when DownloadManager cancels; clearing mListener makes a later
	 * exit from run notify nothing.
	 */
	public void cancelDownload()
	{
		mAngryWorker.kill();
		closeConnection();

		if (mFile != null && mFile.exists())
			mFile.delete();

		if (mListener != null)
			mListener.OnDownloadCancel();
		mListener = null;
	}

	public void replaceDownload()
	{
		mAngryWorker.kill();
		closeConnection();

		if (mFile != null && mFile.exists())
			mFile.delete();

		if (mListener != null)
			mListener.OnDownloadReplace(null);
		mListener = null;
	}

	private void errorDownload() {

		mAngryWorker.kill();
		closeConnection();

		if (mFile != null && mFile.exists())
			mFile.delete();

		if (mListener != null)
			mListener.OnDownloadError();
		mListener = null;
	}

	/**
	 * Unlike the other terminal methods, keeps the written file.
	 */
	private void finishDownload() {

		mAngryWorker.kill();
		closeConnection();

		if (mListener != null)
			mListener.OnDownloadFinish();
		mListener = null;
	}
	
	/**
	 * Bound to the thread that constructs this object; an I_KILL_YOU message ends the download as
	 * an error.
	 */
	private Handler mThreadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AngryWorker.I_KILL_YOU:
				errorDownload();
				break;
			}
		}
	};
}
