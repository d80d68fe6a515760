/*
 * Receives file-manager requests for a SugarSync account as Intents, runs each on its own thread
 * against a new SugarSyncServiceOperation, and broadcasts the outcome back. The integer REQUEST
 * extra picks the operation, and the caller's FM_PACKAGE and FM_ACTION extras address the reply.
 * REQUEST, SERVICE and LOGINID are echoed into the reply through ResponseMessage and getResponse.
 * The service keeps no session: login returns AUTHTOKEN1, and each later request passes it back to
 * be set on that request's operation object. After broadcasting, the worker thread calls stopSelf.
 */
package com.privenex.filemanager.webstorage.sugarsync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;

import java.util.ArrayList;

public class WSSugarSyncService extends IntentService {
	
	/**
	 * Assigned in onCreate and read by every worker thread to construct its
	 * SugarSyncServiceOperation, so it must be set before any request arrives.
	 */
	private Context context;
	
	/**
	 * Only the most recently started worker is referenced, because each handled intent overwrites
	 * it.
	 */
	private Thread runningThread = null;
	
	public WSSugarSyncService() {
		super("WSSugarSyncService");
	}
	
	/**
	 * Carries the fields echoed into a reply. Only request and result come from the constructor;
	 * the handler fills in the other four afterwards, and they stay null or 0 when it does not.
	 */
	private class ResponseMessage {
		int request;
		int result;
		int service;
		String packageName;
		String action;
		String loginId;
		
		public ResponseMessage(int request, int result) {
			this.request = request;
			this.result = result;
		}
	}
	
	/**
	 * Copies the message into a fresh Intent. The package and action come from the request's
	 * FM_PACKAGE and FM_ACTION extras, so the broadcast reaches the component that asked.
	 * Case-specific extras are added by the caller of this method.
	 */
	private Intent getResponse(ResponseMessage message) {
		Intent response = new Intent();
		response.putExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", message.request);
		response.putExtra("com.privenex.filemanager.webstorage.enterprise.RESPONSE", message.result);
		response.putExtra("com.privenex.filemanager.webstorage.enterprise.SERVICE", message.service);
		response.putExtra("com.privenex.filemanager.webstorage.enterprise.LOGINID", message.loginId);
		response.setPackage(message.packageName);
		response.setAction(message.action);
		return response;
	}
	
	@Override
	public void onCreate() {
		// Stored before super.onCreate so the field is ready before any start command is
		// delivered.
		context = this;
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs onHandleIntent directly on the calling thread instead of the IntentService queue.
		// This stays brief because onHandleIntent only starts a thread. With START_STICKY, Android
		// may restart the service with a null intent, which takes the null branch below.
		onHandleIntent(intent);
		return START_STICKY;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// Without an intent there is no reply address, so this broadcast has request -1, result
		// 4001, and a null package, action and login id.
		if (intent == null) {
			Intent response = getResponse(new ResponseMessage(-1, 4001));
			sendBroadcast(response);
		} else {
			runningThread = new Thread (new Runnable() {
				@Override
				public void run() {
					Intent response = null;
					// Each request has its own operation object, so the auth token set for one
					// request cannot be replaced by another request running at the same time.
					SugarSyncServiceOperation sugarsyncOperation = new SugarSyncServiceOperation(context);
					// Result starts at 4001, the value reported when an operation throws or the
					// request code is unknown. A missing REQUEST extra reads as 0, which matches
					// no case, so the default branch broadcasts 4001.
					ResponseMessage responseMessage = new ResponseMessage(intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.REQUEST", 0), 4001);
					responseMessage.packageName = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FM_PACKAGE");
					responseMessage.action = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FM_ACTION");
					responseMessage.service = intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.SERVICE", -1);
					responseMessage.loginId = intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.LOGINID");
					
					switch (responseMessage.request) {
						case 1000:
							try {
								// The operation's return value becomes the reply's RESPONSE extra,
								// as in every case below.
								responseMessage.result = sugarsyncOperation.login(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.LOGINID"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PASSWORD"));
							} catch (Exception e) {
								responseMessage.result = 4001;
							} finally {
								// Building the reply in finally means the caller gets a broadcast
								// even when login throws.
								response = getResponse(responseMessage);
								// The token is read back from the operation after login and
								// returned to the caller, who sends it as AUTHTOKEN1 with each
								// later request.
								response.putExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1", sugarsyncOperation.getAuthToken());
							}
							break;
							
						case 1001:
							try {
								// A new operation object has no session, so the caller's token
								// must be set before logout and before each operation in the cases
								// below.
								sugarsyncOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1"));
								responseMessage.result = sugarsyncOperation.logout();
							} catch (Exception e) {
								responseMessage.result = 4001;
							} finally {
								response = getResponse(responseMessage);
							}
							break;
							
						case 1002:
	                        // Created before the try so the finally block can always attach it. If
	                        // getFileList throws, the caller receives whatever the list holds at
	                        // that point.
	                        ArrayList<FileInfoParcel> fileList = new ArrayList<FileInfoParcel>();
							try {
								sugarsyncOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1"));
								responseMessage.result = sugarsyncOperation.getFileList(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH"), fileList);
							} catch (Exception e) {
								responseMessage.result = 4001;
							} finally {
								response = getResponse(responseMessage);
    	                        // FILE_LIST is attached whether or not the listing succeeded, so
    	                        // receivers should check RESPONSE before trusting it.
    	                        response.putExtra("com.privenex.filemanager.webstorage.enterprise.FILE_LIST", fileList);
							}
							break;
							
						case 1003:
							// Filled by createFolder and attached in finally, the same pattern
							// used by upload, copy and move.
							FileInfoParcel fileInfoParcel = new FileInfoParcel();
							try {
								sugarsyncOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1"));
								responseMessage.result = sugarsyncOperation.createFolder(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH2"), fileInfoParcel);
							} catch (Exception e) {
								responseMessage.result = 4001;
							} finally {
								response = getResponse(responseMessage);
	                            // Receivers must read the parcel under this exact key string,
	                            // which the upload, copy and move cases also use.
	                            response.putExtra("com.privenex.filemanager.webstroage.enterprise.FILE_INFO", fileInfoParcel);
							}
							break;
							
						case 1004:
							try {
								sugarsyncOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1"));
								responseMessage.result = sugarsyncOperation.delete(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH"), intent.getBooleanExtra("com.privenex.filemanager.webstorage.enterprise.ISFOLDER", false));
							} catch (Exception e) {
								responseMessage.result = 4001;
							} finally {
								response = getResponse(responseMessage);
							}
							break;
							
						case 1005:
							// In this case and in upload, the token is set before the try block
							// rather than inside it.
							sugarsyncOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1"));
							try {
								// download also receives the caller's package and action, the same
								// pair used to address the final reply.
								responseMessage.result = sugarsyncOperation.download(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FILE_PATH"), responseMessage.packageName, responseMessage.action);
							} catch (Exception e) {
								responseMessage.result = 4001;
							}  finally {
								response = getResponse(responseMessage);
							}
							break;
							
						case 1006:
							FileInfoParcel fileInfoParcel2 = new FileInfoParcel();
							sugarsyncOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1"));
							try {
								responseMessage.result = sugarsyncOperation.upload(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FILE_PATH"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH"), fileInfoParcel2);
							} catch (Exception e) {
								responseMessage.result = 4001;
							} finally {
								response = getResponse(responseMessage);
								response.putExtra("com.privenex.filemanager.webstroage.enterprise.FILE_INFO", fileInfoParcel2);
							}
							break;
							
						case 1012:
							try {
								sugarsyncOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1"));
								// Calls delete with the same extras as request 1004, so both codes
								// give the same result.
								responseMessage.result = sugarsyncOperation.delete(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH"), intent.getBooleanExtra("com.privenex.filemanager.webstorage.enterprise.ISFOLDER", false));
							} catch (Exception e) {
								responseMessage.result = 4001;
							} finally {
								response = getResponse(responseMessage);
							}
							break;
							
						case 1007:
							try {
								sugarsyncOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1"));
								responseMessage.result = sugarsyncOperation.rename(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH2"), intent.getBooleanExtra("com.privenex.filemanager.webstorage.enterprise.ISFOLDER", false));
							} catch (Exception e) {
								responseMessage.result = 4001;
							} finally {
								response = getResponse(responseMessage);
							}
							break;
							
						case 1014:
							FileInfoParcel fileInfoParcel3 = new FileInfoParcel();
							try {
								sugarsyncOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1"));
								// A missing SIZE extra is passed to copy as 0.
								responseMessage.result = sugarsyncOperation.copy(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.TARGETID"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH2"), intent.getLongExtra("com.privenex.filemanager.webstorage.enterprise.SIZE", 0), fileInfoParcel3);
							} catch (Exception e) {
								responseMessage.result = 4001;
							} finally {
								response = getResponse(responseMessage);
	                            response.putExtra("com.privenex.filemanager.webstroage.enterprise.FILE_INFO", fileInfoParcel3);
							}
							break;
							
						case 1015:
							FileInfoParcel fileInfoParcel4 = new FileInfoParcel();
							try {
								sugarsyncOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1"));
								// Unlike copy, move takes the ISFOLDER flag (default false)
								// instead of a size.
								responseMessage.result = sugarsyncOperation.move(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.TARGETID"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH2"), intent.getBooleanExtra("com.privenex.filemanager.webstorage.enterprise.ISFOLDER", false), fileInfoParcel4);
							} catch (Exception e) {
								responseMessage.result = 4001;
							} finally {
								response = getResponse(responseMessage);
	                            response.putExtra("com.privenex.filemanager.webstroage.enterprise.FILE_INFO", fileInfoParcel4);
							}
							break;
							
						case 1009:
							try {
								sugarsyncOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1"));
								// Whatever isEmpty returns becomes RESPONSE, so the answer travels
								// in the result code and not in a separate extra.
								responseMessage.result = sugarsyncOperation.isEmpty(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH"));
							} catch (Exception e) {
								responseMessage.result = 4001;
							} finally {
								response = getResponse(responseMessage);
							}
							break;
							
						case 1008:
							// no response is sent for this request
							break;

						case 1010:
							// Filled by getProperty. Its four fields are copied into separate
							// extras in finally, so they appear even when the call throws.
							FileProperty fileProperty = new FileProperty();
							try {
								sugarsyncOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.AUTHTOKEN1"));
								responseMessage.result = sugarsyncOperation.getProperty(intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.FILEID"), intent.getStringExtra("com.privenex.filemanager.webstorage.enterprise.PATH"), intent.getIntExtra("com.privenex.filemanager.webstorage.enterprise.ENTRY_NO", 0), fileProperty);
							} catch (Exception e) {
								responseMessage.result = 4001;
							} finally {
								response = getResponse(responseMessage);
								
								response.putExtra("com.privenex.filemanager.webstorage.enterprise.FOLDER_COUNT", fileProperty.folderCount);
								response.putExtra("com.privenex.filemanager.webstorage.enterprise.FILE_COUNT", fileProperty.fileCount);
								response.putExtra("com.privenex.filemanager.webstorage.enterprise.SIZE", fileProperty.size);
								// ENTRY_NO is sent back from the property object and may differ
								// from the ENTRY_NO extra passed in (default 0).
								response.putExtra("com.privenex.filemanager.webstorage.enterprise.ENTRY_NO", fileProperty.entryNo);
							}
							break;

						default:
							// An unknown request code still gets a reply, with the initial result
							// 4001 and no case-specific extras.
							response = getResponse(responseMessage);
							break;
					}
					// response stays null only for request 1008, so that case sends no broadcast.
					if (response != null) {
						sendBroadcast(response);
					}
					// Called without a start id, after this thread's own broadcast and whatever
					// other workers are still running.
					stopSelf();
				}
			});
			// The handler returns right away, and the operation, broadcast and stopSelf all run on
			// this thread.
			runningThread.start();
		}
	}
}
