/*
 * Uploads one file as a multipart POST and reports progress and the outcome through an
 * OnUploadListener. run() builds the upload URL from the auth key, the cloud name and an optional
 * conference sequence. uploadFile then sends the file, the language and, when present, the cloud
 * content-file id, and reads a JSON reply. A 200 result yields the content file id for
 * OnUploadFinish, 401 or 5000 ends with OnExpired, and other codes are retried with growing
 * pauses. mCancel and the AngryWorker are checked between steps and on body writes, and each
 * ending helper kills the worker, shuts the connection and clears the listener.
 */
package com.privenex.polarismeeting.common.network.upload;

import android.os.Handler;
import android.os.Message;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.HttpRequestBase;
import com.privenex.polarismeeting.common.network.HttpUtils;
import com.privenex.polarismeeting.common.util.AngryWorker;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.meeting.json.BaseRspItem;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarisoffice5.MyApplication;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadThread extends Thread {
		
	private static final int CONNECTION_TIME_OUT = 1000 * 20;  // 20s
	private static final int SOCKET_TIME_OUT = 1000 * 30;  // 30s
	/**
	 * Counts retries after the first attempt. A non-200 reply with count already at 4 ends in an
	 * error, so at most four POSTs are sent.
	 */
	private static final int MAX_RETRY_COUNT = 3;
	
	private final String REQ_MULTIPARTFILE = "multipartFile";			//Multipart File
	private final String REQ_CONTENTFILE = "contentFile";				//콘텐츠 오픈을 위한 file Id 값
	private final String REQ_LANG = "lang";								//영어 / 한국어

	
	/**
	 * Kept as fields so that closeConnection, which cancelUpload may run from another thread, can
	 * abort the current request.
	 */
	private HttpClient mHttpClient = null;
	private HttpPost mHttpPost = null;
	
	private FileInfoListElement mItem = null;
	private String mAuthKey = null;
	private String mConferenceSeq = null;
	private CloudUploadHolder mCloudHolder = null;
	private OnUploadListener mListener = null;
	/**
	 * Set by cancel() from another thread. It is checked between the request-building steps and by
	 * ExtendOutputStream on each write.
	 */
	private boolean mCancel = false;
	private AngryWorker mAngryWorker = null;
	
	public UploadThread(FileInfoListElement item, String authkey, String conferenceSeq, CloudUploadHolder aCloud, OnUploadListener listener) {
		mItem = item;
		mAuthKey = authkey;
		mConferenceSeq = conferenceSeq;
		mCloudHolder = aCloud;
		mListener = listener;
		mCancel = false;
		// The worker is given the 30 s socket timeout; the handler below turns I_KILL_YOU
		// into an upload error.
		mAngryWorker = new AngryWorker(mThreadHandler, SOCKET_TIME_OUT);
	}
	
	@Override
	public void run() {
		
		if(mConferenceSeq == null) {
			// The token and cloud name are substituted into the path template before it is
			// appended to the base URL, so mCloudHolder must be non-null here.
			uploadFile(G.getMeetingWebServerURL() + "/{userToken}/{cloudName}/upload".replace("{userToken}", mAuthKey).replace("{cloudName}", mCloudHolder.cloudName));
		} else {
			uploadFile(G.getMeetingWebServerURL() + "/{userToken}/conference/{conferenceSeq}/{cloudName}/upload".replace("{userToken}", mAuthKey).replace("{conferenceSeq}", mConferenceSeq).replace("{cloudName}", mCloudHolder.cloudName));
		}
	}
	
	
	private void uploadFile(String urlServer) {
		
		// With no network, the toast and error are sent at once, before the worker is started.
		if(!HttpRequestBase.isNetworkConnected()) {
			SingleToast.showLongToast(MyApplication.getInstance().getApplicationContext(), R.string.common_network_error_network_disconnected);
			
			if(mListener != null) {
				mListener.OnUploadError();
			}
			return;
		}
		
		File file = new File(mItem.getPath());
		
		if(file.exists() == false) {
			
			Debug.log(mItem.getPath() + " 파일이 없습니다.");
			
			if(mListener != null) {
				mListener.OnUploadError();
			}
			
			mListener = null;
			return;
		}
		
		// Starts the worker. Its pay() result is checked after each slow step, and a false result
		// returns at once without this path calling the listener.
		mAngryWorker.work();
		
		if(!mAngryWorker.pay()) {
			return;
		}
		
		String file_Id = null;
		
		try {			
			HttpEntity requestHeader = null;
			InputStreamReader in = null;
			HttpResponse resFile = null;
			
			boolean isCloudFile = mItem.isCloudFile();
			ProgressFileBody fileBody = null;
			
			int count = 1;
			
	
			// Each pass builds a new client, post and entity, so a retry resends the whole file.
			// The loop exits by return, or falls through to cancelUpload when mCancel is already
			// set at the top.
			while(mCancel == false) {				
				
				mHttpPost = new HttpPost(urlServer);
				
				// the user token is part of the URL, so it is masked before logging
				Debug.log("UploadThread", urlServer.replace(mAuthKey, "***"));
				
				mHttpClient = HttpUtils.getNewHttpClient();
				
				mHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIME_OUT);
				mHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIME_OUT);
				
				if(mCancel) {
					cancelUpload();
					return;
				}
				
				// Both branches build the same entity, so isCloudFile does not change the request.
				if(isCloudFile) {
					MultipartEntity reqEntity = new DebugMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					
					// The progress body reports to the same listener as the rest of this thread.
					fileBody = new ProgressFileBody(file, mListener); 
					reqEntity.addPart(REQ_MULTIPARTFILE, fileBody);
					 
					reqEntity.addPart(REQ_LANG, new StringBody(G.getLanguange(MyApplication.getInstance().getApplicationContext()), Charset.forName("UTF-8")));
					if(mCancel) {
						cancelUpload();
						return;
					}
					
					// Cloud Open File Id 있을 경우에만.
					if(mCloudHolder.contentFile != null) {
						reqEntity.addPart(REQ_CONTENTFILE, new StringBody(mCloudHolder.contentFile, Charset.forName("UTF-8")));
					}
					
					Debug.log("MULTIPARTFILE\t: " + file.getName());		// {FILE_OBJECT}
					Debug.log("REQ_CONTENTFILE\t: " + mCloudHolder.contentFile);		// {CONTENT_FILE} cloud file open 
					Debug.log("REQ_LANG\t: " + G.getLanguange(MyApplication.getInstance().getApplicationContext()));	// {LANGUAGE}
					 
					if(mCancel) {
						cancelUpload();
						return;
					}
					
					mHttpPost.setEntity(reqEntity);
				} else {
					MultipartEntity reqEntity = new DebugMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					
					fileBody = new ProgressFileBody(file, mListener);  
					reqEntity.addPart(REQ_MULTIPARTFILE, fileBody);
					 
					reqEntity.addPart(REQ_LANG, new StringBody(G.getLanguange(MyApplication.getInstance().getApplicationContext()), Charset.forName("UTF-8")));
					if(mCancel) {
						cancelUpload();
						return;
					}
					
					// Cloud Open File Id 있을 경우에만.
					if(mCloudHolder.contentFile != null) {
						reqEntity.addPart(REQ_CONTENTFILE, new StringBody(mCloudHolder.contentFile, Charset.forName("UTF-8")));
					}
					
					Debug.log("MULTIPARTFILE\t: " + file.getName());		// {FILE_OBJECT}
					Debug.log("REQ_CONTENTFILE\t: " + mCloudHolder.contentFile);		// {CONTENT_FILE} cloud file open 
					Debug.log("REQ_LANG\t: " + G.getLanguange(MyApplication.getInstance().getApplicationContext()));	// {LANGUAGE}
					 
					if(mCancel) {
						cancelUpload();
						return;
					}
					
					mHttpPost.setEntity(reqEntity);
				}
						
				if(mCancel) {
					cancelUpload();
					return;
				}
				// for Debug
				requestHeader = mHttpPost.getEntity();
				Debug.log("REQ_Header" , requestHeader.getContentType().getName() + ", " +  requestHeader.getContentType().getValue());
				
				// Blocks while DebugMultipartEntity writes the body through ExtendOutputStream,
				// which is where a cancel or timeout takes effect during the transfer.
				resFile = mHttpClient.execute(mHttpPost);
				
				if(fileBody != null) {
					// Stops progress callbacks from this body once the request has been sent.
					fileBody.release();					
				}
				
				if(resFile == null) {
					errorUpload();
					return;
				}
				// for Debug
				Header[] resHeader = resFile.getAllHeaders();
				for(int i=0; i<resHeader.length; i++) {
					Debug.log("RES_Header", resHeader[i].toString());
				}
				
				if(!mAngryWorker.pay()) {					
					return;
				}
				
				in = new InputStreamReader(resFile.getEntity().getContent(), "UTF-8");
				char[] buf = new char[4096];
				
				// A single read of up to 4096 chars. The trimmed text is parsed as one JSON
				// object, and a parse failure lands in the catch below.
				in.read(buf);
				
				Debug.log("UploadThread", new String(buf).trim());
				
				BaseRspItem item = new BaseRspItem();	
				JSONObject jsonObj = new JSONObject(new String(buf).trim());
				
				// Both keys are required. getString throws if either is absent, which also ends in
				// the catch.
				item.setResultCode(jsonObj.getString("resultCode"));
				item.setResultMessage(jsonObj.getString("resultMessage"));
				
				
				// 401 and 5000 take the expiry branch, 200 is success, and any other code is
				// retried.
				if(!item.getResultCode().equals("401") && !item.getResultCode().equals("5000")) {
					if(!item.getResultCode().equals("200")) {
						
						// For example, the fourth non-200 reply arrives with count 4 and ends in
						// an error, after pauses of 1, 2 and 3 s.
						if(count > MAX_RETRY_COUNT) {
							errorUpload();
							return;
						}
						
						Debug.log("업로드 실패 :: 재시도 " + count + "회");
						// Releases the old client's connections before the next pass creates a new
						// client.
						mHttpClient.getConnectionManager().shutdown();
						
						if(!mAngryWorker.pay()) {
							return;
						}
						
						// The pause grows by one second with each retry.
						sleep(1000 * count);
						
						if(!mAngryWorker.pay()) {
							return;
						}
						
						count++;
						continue;
						
					} else {
						JSONArray jsonFileArray = jsonObj.getJSONArray("files");
						
						// When the array holds several files, the last contentFile wins. An empty
						// array leaves file_Id null.
						for(int i = 0; i < jsonFileArray.length(); i++) {
							JSONObject jsonMapObj = (JSONObject)jsonFileArray.get(i);
	
							
							file_Id = jsonMapObj.getString("contentFile");
							
							Debug.log("UploadThread", "content file_id : " + file_Id);
						}
	
						
					}
				} else {
					Debug.log("업로드 실패 :: " + item.getResultCode() + ", " + item.getResultMessage());
					// Expiry kills the worker, closes the connection, reports OnExpired and clears
					// the listener, so the finishUpload call below only repeats the cleanup.
					mAngryWorker.kill();
					closeConnection();
					
					if(mListener != null) {
						mListener.OnExpired();
					}
					mListener = null;
				}
				
				if(!mAngryWorker.pay()) {
					return;
				}
				
				finishUpload(file_Id);
				
				return;
			}
			
			// Reached only when mCancel was already set when the loop condition was checked.
			cancelUpload();
			return;
			
		} catch (Exception e) {
			
			// Network, stream and JSON failures all come here. Whether it reports cancel or error
			// depends only on mCancel.
			e.printStackTrace();
			closeConnection();
			
			if(mListener != null) {
				if(mCancel) {
					mListener.OnUploadCancel();
				} else {
					mListener.OnUploadError();
				}
				mListener = null;
			}
		} 
		
	}
	
	public String getPath() {
		
		return (mItem == null ? null : mItem.getPath());
	}
	
	/**
	 * Only raises the flag; the upload stops at the next check or body write. UploadManager
	 * follows this call with cancelUpload.
	 */
	public void cancel() {
		mCancel = true;
	}
	
	/**
	 * Aborts the current request and shuts down the client's connection manager. Every ending path
	 * calls it.
	 */
	private void closeConnection() {
		
		if(mHttpPost != null) {
			mHttpPost.abort();
		}
		
		if(mHttpClient != null) {
			mHttpClient.getConnectionManager().closeExpiredConnections();
			mHttpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Public because UploadManager calls it from its own thread; ExtendOutputStream and the
	 * in-loop checks also call it on the upload thread.
	 */
	public void cancelUpload() {
		mAngryWorker.kill();
		closeConnection();
		
		if(mListener != null) {
			mListener.OnUploadCancel();
		}
		
		mListener = null;
	}
	
	private void errorUpload() {
		mAngryWorker.kill();
		closeConnection();
		
		if(mListener != null) {
			mListener.OnUploadError();
		}
		
		mListener = null;
	}
	
	private void finishUpload(String file_Id) {
		mAngryWorker.kill();
		closeConnection();

		if(mListener != null) {
			mListener.OnUploadFinish(file_Id);
		}
		
		mListener = null;
	}
	
	   /**
	    * Field initializers run before the constructor body, so this is already set when the
	    * constructor passes it to AngryWorker. It binds to the thread that constructs this object,
	    * not to the upload thread.
	    */
	   private Handler mThreadHandler = new Handler() {

	      @Override
	      public void handleMessage(Message msg) {
	         switch(msg.what) {
	            case AngryWorker.I_KILL_YOU : {
	            	errorUpload();
	               break;
	            }
	            default : 
	               break;
	         }
	      }
	   };
	
	   // Wraps the request output stream so that cancel and timeout are checked on every write.
	   
	private class DebugMultipartEntity extends MultipartEntity {
		/**
		 * A null boundary lets MultipartEntity generate one, and UTF-8 is the charset used for the
		 * part headers.
		 */
		public DebugMultipartEntity(HttpMultipartMode mode) {
			super(mode, null, Charset.forName("UTF-8"));
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			super.writeTo(new ExtendOutputStream(outstream));
		}
	}
	
	private class ExtendOutputStream extends FilterOutputStream {
		
		public ExtendOutputStream(OutputStream out) {
			super(out);
		}
		
		/**
		 * FilterOutputStream routes write(byte[]) to this override, while single-byte writes go
		 * straight to the wrapped stream without the checks.
		 */
		@Override
		public void write(byte[] buffer, int offset, int length) throws IOException {
			
			if(mCancel == false) {
				
				if(!mAngryWorker.pay()) {
					// When pay() fails, the data is dropped and the stream is closed without
					// calling the listener here.
					close();
				} else {
					out.write(buffer, offset, length);
				}
			} else {
				// On cancel, the stream is closed and cancelUpload aborts the request and reports
				// OnUploadCancel.
				close();
				cancelUpload();
			}
		}
	}
}
