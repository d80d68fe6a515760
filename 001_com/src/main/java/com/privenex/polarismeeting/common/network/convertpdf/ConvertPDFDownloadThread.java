/*
 * Worker thread that downloads one converted file. It POSTs the file ID to the per-user
 * convert/download endpoint and streams the response body into the target folder, reporting
 * progress and then finish, cancel or error to an OnDownloadListener. Each final report clears the
 * listener, so any later report is dropped. Responses that are not usable 200 replies are retried
 * with growing delays. An AngryWorker is armed with the socket timeout, and its I_KILL_YOU message
 * is turned into an error. Cancellation is a flag set by cancel() and checked before each request
 * and on each buffer read.
 */
package com.privenex.polarismeeting.common.network.convertpdf;

import android.os.Handler;
import android.os.Message;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.HttpRequestBase;
import com.privenex.polarismeeting.common.network.HttpUtils;
import com.privenex.polarismeeting.common.network.download.OnDownloadListener;
import com.privenex.polarismeeting.common.util.AngryWorker;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;

public class ConvertPDFDownloadThread extends Thread {

	/**
	 * Size of each read from the response stream, in bytes.
	 */
	private final int 		BUFFER_SIZE			= 1024;
	private final String 	REQ_FILEID 			= "fileId";
	
	private static final int CONNECTION_TIME_OUT 	= 20000;	// 20초
	private static final int SOCKET_TIME_OUT 		= 30000;	// 30초
	/**
	 * retryCount starts at 1 and an error is reported once it exceeds this, so up to four requests
	 * are made, with waits of 1, 2 and 3 seconds between them.
	 */
	private static final int MAX_RETRY_COUNT 		= 3;
	
	private HttpClient 	mHttpClient 	= null;
	private HttpPost 	mHttpPost 		= null;
	
	private OnDownloadListener 	mListener 		= null;
	private boolean 			mCancel 		= false;
	private AngryWorker 		mAngryWorker 	= null;
	
	private String mFileName 		= "";
	private String mFileID			= "";
	private String mUserToken		= "";
	private String mDownloadFolder 	= ""; 

	public ConvertPDFDownloadThread(String folder,
									String sFileName,
									String sFileID,
									String aUserToken,
									OnDownloadListener listener) {
		mDownloadFolder = folder;
		mFileName = sFileName;
		mFileID = sFileID; 
		mUserToken = aUserToken;
		mListener = listener;
		mCancel = false;
		// mThreadHandler is a field initializer, so it already exists here; it is bound to the
		// Looper of the thread constructing this object, not to this worker.
		mAngryWorker = new AngryWorker(mThreadHandler, SOCKET_TIME_OUT);
	}

	public void run() {
		
		// The replace applies only to the path literal, so the result is the server URL followed
		// by "/<token>/convert/download".
		String downloadURL = G.getMeetingWebServerURL()+"/{userToken}/convert/download".replace("{userToken}", mUserToken);
		
		downloadFile(downloadURL);	
	}

	private void downloadFile(String urlServer) {
		
		Debug.log("DownloadThread", urlServer);
		
		// With no network, a toast is shown and an error is reported before any request is made.
		if(!HttpRequestBase.isNetworkConnected()) {
			SingleToast.showLongToast( MyApplication.getInstance().getApplicationContext(), R.string.common_network_error_network_disconnected);
			if(mListener != null)
				mListener.OnDownloadError();
			return;
		}

		mAngryWorker.work();
		
		// When pay() returns false, the thread returns here without notifying the listener.
		if(mAngryWorker.pay() == false) {
			return;
		}
		
		try {
			int retryCount = 1;
			while( true ) {
					
					if(mCancel == true) {
						cancelDownload();
						return;
					}
					mHttpPost = new HttpPost(urlServer);
					String reqQueryString = "?" + REQ_FILEID + "=" + mFileID;
					Debug.log("DownloadThread", urlServer + reqQueryString);
					// HttpParams 생성 및 기본값 설정
					mHttpClient = HttpUtils.getNewHttpClient();
					mHttpClient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false); 				// Expect: 100-continue 사용 안 함
					mHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIME_OUT); // 연결 타임아웃
					mHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIME_OUT); 			// Read 타임아웃
					
					// Create a new HTTP POST and define parameters
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					// The file ID is sent as a UTF-8 form field in the POST body.
					param.add(new BasicNameValuePair(REQ_FILEID	, 	mFileID));
					
					UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(param, HTTP.UTF_8);
					mHttpPost.setEntity(reqEntity);
					
					Debug.log("REQ_FILEID\t: " + mFileID);
					
					// Execute HTTP Post Request
					HttpResponse response = mHttpClient.execute(mHttpPost);
					if(response == null){
						errorDownload();
						break;
					}
					
					// 응답 헤더 출력
					Header[] header = response.getAllHeaders();
					for(int i=0; i<header.length; i++){
						Debug.log("RES_Header", header[i].toString());
					}
					
					// Get hold of the response entity (-> the data):
					HttpEntity entity = response.getEntity();
			
					if (entity != null) {
						String contextType	= entity.getContentType().getValue();
						long fileSize 		= entity.getContentLength();
						int resultCode 		= response.getStatusLine().getStatusCode();
						
						Debug.log("ContentType\t: " + contextType);
						Debug.log("ContentLength: " + fileSize);
						Debug.log("StatusCode\t: " + resultCode);
						
						// Only a 200 status with a content type is saved; anything else goes to
						// the retry branch.
						if(resultCode == HttpStatus.SC_OK && contextType != null) {	// 정상 응답이면 파일로 저장한다.
							if(mAngryWorker.pay() == false) {
								break;
							}
							
							File downloadFile = null;
							downloadFile = new File(mDownloadFolder + File.separator + mFileName);
							Debug.log("down path : " + downloadFile.getPath());
							
							File baseFolder = new File(mDownloadFolder + File.separator);
							// Rejects a file name whose canonical path falls outside the download
							// folder.
							if(!isInsideFolder(baseFolder, downloadFile)) {
								errorDownload();
								break;
							}
							
							// 해당 경로 디렉토리 생성.
							if(!downloadFile.getParentFile().exists()) {
								downloadFile.getParentFile().mkdirs();
							}
							
							// 같은 이름의 파일이 있으면 "_번호"를 붙인 빈 이름을 찾는다.
							if(downloadFile.exists()) {
								for(int i = 0; i<100; i++) {
									File tempFile = new File(mDownloadFolder + File.separator + mFileName.substring(0, mFileName.lastIndexOf(".")) + "_" + i + mFileName.substring(mFileName.lastIndexOf(".")));
									if(!tempFile.exists() && isInsideFolder(baseFolder, tempFile)){
										downloadFile = tempFile;
										break;
									}
								}
								
							} else {
								downloadFile.createNewFile();
							}
							
							if(entity == null) {
								errorDownload();
								break;
							}
							
							InputStream content = new BufferedInputStream(entity.getContent());
							FileOutputStream fos = new FileOutputStream(downloadFile);
							
							// Content-Length를 모르면 available() 값을 대신 사용한다.
							if(fileSize < 0){	
								fileSize = (long) content.available();
							}
							Debug.log("Content.available(): " + fileSize);
							
							long downloadSize = 0;
							int readBufferSize  = 1024;
							byte[] data = new byte[BUFFER_SIZE];
							while((readBufferSize = content.read(data)) > 0) {
								// On cancel the connection is shut down and the loop left; the
								// flush below is skipped and the cancel is reported after the
								// streams are closed.
								if(mCancel == true) {
									mHttpClient.getConnectionManager().shutdown();
									break;
								}

								downloadSize += readBufferSize;			
								if(mListener != null)
									mListener.OnDownloadProcess( fileSize != 0 ? (int)(downloadSize * 100 / fileSize) : 0);
								fos.write(data, 0, readBufferSize);
								
								if(mAngryWorker.pay() == false) {
									return;
								}
								
							}
							sleep(200);
							if(mCancel == false) {
								fos.flush();
							}
							
							fos.close();
							content.close();
							

							if(mAngryWorker.pay() == false) {
								break;
							}
							
							if(mCancel == true) {
								cancelDownload();
								break;
							}
							finishDownload();
							break;
							
						} else {
							// Retries are exhausted, so the attempt ends as an error.
							if(retryCount > MAX_RETRY_COUNT) {
								errorDownload();
								break;
							}
							
							Debug.log("다운로드 실패 :: resultCode : " + resultCode + ", 재시도 " + retryCount + "회");
							mHttpClient.getConnectionManager().shutdown();
							
							if(mAngryWorker.pay() == false)
								break;
							// The delay grows with each attempt: 1 s, then 2 s, then 3 s.
							this.sleep(1000 * retryCount);
							
							if(mAngryWorker.pay() == false)
								break;
							retryCount++;
						}
					} else {
						errorDownload();
						break;
					}
			
			} // end while
			
			
		} catch (Exception e) {
			e.printStackTrace();
			if(mListener != null) {
				if(mCancel == true)
					mListener.OnDownloadCancel();
				else 
					mListener.OnDownloadError();
				
				mListener = null;
			}
		}
	}

	/**
	 * Only raises the flag; the thread stops at its next check.
	 */
	public void cancel() {
		mCancel = true;
	}
	
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			if(!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Aborts the current request and shuts the client's connection manager down.
	 */
	private void closeConnection() {
		if(mHttpPost != null)
			mHttpPost.abort();
		
		mHttpClient.getConnectionManager().closeExpiredConnections();
		mHttpClient.getConnectionManager().shutdown();
	}
	
	/**
	 * Each terminal method stops the worker, closes the connection, reports once and then clears
	 * the listener.
	 */
	private void cancelDownload(){
		mAngryWorker.kill();
		closeConnection();
		
		if(mListener != null)
			mListener.OnDownloadCancel();
		
		mListener = null;
	}
	
	private void errorDownload() {
		mAngryWorker.kill();
		closeConnection();
		
		if(mListener != null)
			mListener.OnDownloadError();
		
		mListener = null;
	}
	
	private void finishDownload() {
		mAngryWorker.kill();
		closeConnection();
		
		if(mListener != null)
			mListener.OnDownloadFinish();
		
		mListener = null;
	}
	
	/**
	 * Runs on the constructing thread's Looper and turns the AngryWorker's I_KILL_YOU message into
	 * an error report.
	 */
	private Handler mThreadHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
        	switch(msg.what) {
        	case AngryWorker.I_KILL_YOU:	// AngryWorker 시간 초과
        		errorDownload();
        		break;
        	}
		}
	};
}
