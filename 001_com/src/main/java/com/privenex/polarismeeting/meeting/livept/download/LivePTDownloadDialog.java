/*
 * Shows a progress dialog that downloads a meeting's files, then hands the outcome to a room
 * listener (join) or a download listener (file list). Download callbacks are reposted as mHandler
 * messages, so every view update and listener call happens in handleMessage. For project type 2 a
 * LivePTDownloadClient does the work. For the "orange" cloud name, non-"private" files first go
 * through WebStorageAPI one account group at a time, and then the "private" files go through
 * DownloadManager. Any other cloud name uses DownloadManager alone. openDialog must run before any
 * callback arrives, because the handler writes to the views it inflates.
 */
package com.privenex.polarismeeting.meeting.livept.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.network.HttpRequestBase;
import com.privenex.polarismeeting.common.network.HttpRequestGCMSend;
import com.privenex.polarismeeting.common.network.convertpdf.ConvertPDFDownloadManager;
import com.privenex.polarismeeting.common.network.download.DownloadManager;
import com.privenex.polarismeeting.common.network.download.OnDownloadListener;
import com.privenex.polarismeeting.common.network.gcm.GCMConvertJsonRoom;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.json.ConferenceListInfoElement;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.livept.join.OnLivePTRoomListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The views stay null until openDialog inflates the layout; the class serves as its own cancel,
 * click and download listener.
 */
public class LivePTDownloadDialog extends DocViewDialog implements DialogInterface.OnCancelListener, View.OnClickListener, OnDownloadListener
{
	private Context						mContext			= null;
	
	private Dialog						mDialog				= null;
	private TextView					mFileName			= null;
	private ProgressBar					mProgressBar		= null;
	private ProgressBar					mProgressCircle 	= null;
	private TextView					mDownloadPercentage	= null;
	private Button						mCancel				= null;
	
	/**
	 * Folder key passed to the download managers. The room constructor builds it from
	 * G.getLivePTFolder(), File.separator and the seq, while the list constructor stores the
	 * caller's value as given.
	 */
	private String						mConferenceSeq		= null;
	private String						mCloudName			= null;
	private ConferenceInfoEntity		mRoomHolder			= null;
	private OnLivePTRoomListener		mRoomListener		= null;
	private OnLivePTDownloadListener	mDownListener		= null;
	/**
	 * converWebStroage rewrites the path of each non-"private" entry in place, so onFinish
	 * receives these same objects with their new paths.
	 */
	private List<BaseListElement>		mDownloadFileList	= null;
	private List<BaseListElement> 		mConvertedPDFFileList = null;

	/**
	 * Sent as the last startDownload argument on a first pass; the "private" pass started after
	 * web storage always sends false.
	 */
	private boolean						mInitFolder			= false;

	/**
	 * Created only for project type 2; closeDialog closes it when present.
	 */
	private LivePTDownloadClient mReadyClient = null;
	private enum ACTION {NONE, ORANGE, PRIVATE};

	
	// Orange Drive 관련 
	private FileSelectedList mCloudDownList = new FileSelectedList();
	/**
	 * Web storage items still waiting; downloadWebStorage removes each group as it starts it, and
	 * MESSAGE_FINISH calls it again while any remain.
	 */
	private FileSelectedList downlist = new FileSelectedList();
	/**
	 * ORANGE while web storage groups run and PRIVATE once DownloadManager has taken over;
	 * MESSAGE_FINISH reads it to decide whether a second pass is due.
	 */
	private ACTION mAction = ACTION.NONE;
	
	static final int MESSAGE_START	 = 0;
	static final int MESSAGE_PROGRESS = 1;
	static final int MESSAGE_FINISH   = 2;
	static final int MESSAGE_CANCEL   = 3;
	static final int MESSAGE_ERROR   = 4;
	static final int MESSAGE_REPLACE  = 5;
	
	/**
	 * A Handler built with no Looper binds to the looper of the thread that constructs the dialog,
	 * so all the work below runs there.
	 */
	private Handler	mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MESSAGE_START:
				mFileName.setText((String)msg.obj);
				mProgressBar.setProgress(0);
				mDownloadPercentage.setText("0 / 100");
				break;
				
			case MESSAGE_PROGRESS:
				// arg1 is the percentage; for example, 42 sets the bar to 42 and shows "42 / 100".
				mProgressBar.setProgress(msg.arg1);
				mDownloadPercentage.setText(msg.arg1 + " / 100");
				
				break;
				
			case MESSAGE_FINISH:
				// A finish that still leaves web storage items only starts the next account group;
				// the listeners are reached only after the last group.
				if(downlist.size() > 0)
					downloadWebStorage();
				else
				{
					if (mRoomListener != null)
					{
						if (mRoomHolder instanceof ConferenceInfoElement)
						{
							ConferenceInfoElement reserved = (ConferenceInfoElement)mRoomHolder;
							// Only a conference with a non-null reserved time and at least one
							// member sends the start notice, addressed to every member id.
							if(reserved.getReservedTime() != null && reserved.getConferenceMembers().size() > 0) {
								List<String> invite = new ArrayList<String>();
								for(InviteRspItem member : reserved.getConferenceMembers()) {
									invite.add(member.getId());
								}
								GCMConvertJsonRoom content = new GCMConvertJsonRoom(reserved.getConferenceSeq(), 
										reserved.getConferenceTitle(), 
										G.getLoginInfo(mContext).name, 
										String.valueOf(reserved.getProcessPassword()), 
										null);
								Gson gson = new Gson();
								// The payload is the "START_M|" prefix followed by Gson's JSON for
								// GCMConvertJsonRoom.
								String message = "START_M|" + gson.toJson(content);
								new HttpRequestGCMSend(new Handler() {
									@Override
									public void handleMessage(Message msg) {
										// the send result is ignored
									}
								}, G.getAuthKey(mContext), invite, 
								mContext.getString(R.string.viewer_livept_gcm_meeting_start)+reserved.getConferenceTitle(), 
								message).Do();
							}
						}
						
						mRoomListener.OnLivePTJoinRoom(mRoomHolder);
					}
					// After the web storage pass (ORANGE), the "private" files are downloaded next
					// with folder initialisation off, so the files just saved are kept; the dialog
					// stays open until that download finishes too.
					if("orange".equals(mCloudName)) {
						if(mAction == ACTION.ORANGE) {
							// Only entries whose cloud name is "private" go into this pass; the
							// others were already saved under the dummy folder.
							List<BaseListElement> list = new ArrayList<BaseListElement>();
							for(BaseListElement iter : mDownloadFileList)
							{
								FileInfoListElement item = (FileInfoListElement)iter;
								if(item.getCloudName().equals("private"))
									list.add(item);
							}
							
							// Swaps the web storage spinner back to the percentage bar, because
							// DownloadManager reports progress.
							mProgressBar.setVisibility(View.VISIBLE);
							mProgressCircle.setVisibility(View.GONE);
							mDownloadPercentage.setVisibility(View.VISIBLE);
							
							mAction = ACTION.PRIVATE;
							DownloadManager.getDefaultManager().startDownload("private", mConferenceSeq, list, G.getAuthKey(mContext), LivePTDownloadDialog.this, false);
							break;
						} 
						else {
							if (mDownListener != null){
								mDownListener.onFinish(mDownloadFileList);
							}
						}
					}
					else {
						if (mDownListener != null){
							mDownListener.onFinish(mDownloadFileList);
						}
					}
					// closeDialog nulls both listeners, so any message handled later finds them
					// null.
					closeDialog();
				}
				
				break;
				
			case MESSAGE_CANCEL:
				// Cancel and error each show a toast, notify only the download listener and close;
				// the room listener is not called on these paths.
				SingleToast.showLongToast(mContext, R.string.viewer_download_cancel);
				
				if (mDownListener != null)
					mDownListener.onCancel();
				
				closeDialog();
				break;
				
			case MESSAGE_ERROR:
				SingleToast.showLongToast(mContext, R.string.viewer_download_error);

				if (mDownListener != null)
					mDownListener.onError();

				closeDialog();
				break;
			
			case MESSAGE_REPLACE:
				SingleToast.showLongToast(mContext, R.string.viewer_download_replace);
				
				// A null obj, as posted by the PDF listener and by OnDownloadReplace(null), closes
				// the dialog without calling onReplace.
				BaseListElement element = (BaseListElement)msg.obj;
				if (element == null){
					closeDialog();
					break;
				}
					
				
				if (mDownListener != null)
					mDownListener.onReplace(element);
				
				closeDialog();
				break;
			}
		}
	};

	/**
	 * Room constructor: the file list comes from whichever of the three element types the holder
	 * is, or stays empty otherwise. The holder must be non-null because getConferenceSeq is called
	 * on it. The folder is always initialised, and with no download listener, completion reaches
	 * only the room listener.
	 */
	public LivePTDownloadDialog(Context context, String cloudName, ConferenceInfoEntity holder, OnLivePTRoomListener listener)
	{
		mContext = context;
		mRoomHolder = holder;
		mConferenceSeq = G.getLivePTFolder() + File.separator + mRoomHolder.getConferenceSeq();
		mCloudName = cloudName;
		mRoomListener = listener;
		mDownloadFileList = new ArrayList<BaseListElement>();
		mConvertedPDFFileList = new ArrayList<BaseListElement>();
		mDownListener = null;
		
		mInitFolder = true;
		
		if ( mRoomHolder instanceof ConferenceListInfoElement )
			mDownloadFileList = ((ConferenceListInfoElement)mRoomHolder).getFiles();
		else if ( mRoomHolder instanceof ConferenceInfoElement )
			mDownloadFileList = ((ConferenceInfoElement)mRoomHolder).getFiles();
		else if ( mRoomHolder instanceof ConferenceShowtInfoElement )
			mDownloadFileList = ((ConferenceShowtInfoElement)mRoomHolder).getFiles();
	}

	/**
	 * List constructor: with no room there is no join and no start notice, and init decides folder
	 * initialisation.
	 */
	public LivePTDownloadDialog(Context context, String cloudName, String conferenceSeq, List<BaseListElement> holder, boolean init, OnLivePTDownloadListener listener)
	{
		mContext = context;
		mRoomHolder = null;
		mConferenceSeq = conferenceSeq;
		mCloudName = cloudName;
		mDownloadFileList = holder;
		mConvertedPDFFileList = new ArrayList<BaseListElement>();
		mRoomListener = null;
		mDownListener = listener;
		
		mInitFolder = init;
	}

	@Override
	public Dialog openDialog()
	{
		// The theme is set on the context before the Dialog is built so that the dialog uses it.
		mContext.setTheme(android.R.style.Theme_Holo_Light);
		
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The back key cancels and reaches onCancel; touches outside the dialog do not.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(this);
		
		View popup = LayoutInflater.from(mContext).inflate(R.layout.popup_download, null);
		mDialog.setContentView(popup);
		
		mFileName        = (TextView)popup.findViewById(R.id.viewer_popup_download_content);
		mProgressBar     = (ProgressBar)popup.findViewById(R.id.viewer_popup_download_progressbar);
		mProgressCircle  = (ProgressBar)popup.findViewById(R.id.viewer_popup_download_progresscircle);
		mDownloadPercentage = (TextView)popup.findViewById(R.id.viewer_popup_download_percentage);
		mCancel          = (Button)popup.findViewById(R.id.viewer_popup_download_cancel);
		mCancel.setOnClickListener(this);
		
		mDialog.show();
		
		// Exactly one route starts: the ready client for project type 2, the web storage route for
		// "orange", or a single DownloadManager call for any other cloud name.
		if ( G.getProjectType() == 2 )
		{
			// Stays empty when the holder is neither ConferenceInfoElement nor
			// ConferenceShowtInfoElement, such as the null holder from the list constructor.
			String ip = "";
			if ( mRoomHolder instanceof ConferenceInfoElement )
				ip = ((ConferenceInfoElement)mRoomHolder).getSocketAddress();
			else if ( mRoomHolder instanceof ConferenceShowtInfoElement )
				ip = ((ConferenceShowtInfoElement)mRoomHolder).getSocketAddress();
			
			mReadyClient = new LivePTDownloadClient(ip, mDownloadFileList, this);
		}
		else if ("orange".equals(mCloudName))
		{
			// Must run before downloadWebStorage because it fills downlist; if there are no web
			// storage items, the result is PRIVATE and the whole list goes to DownloadManager.
			converWebStroage();
			ACTION result = downloadWebStorage();
			// NONE means web storage was busy, offline or rejected the request; it is reported as
			// a download error, which closes the dialog.
			if(result == ACTION.PRIVATE) {
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressCircle.setVisibility(View.GONE);
				mDownloadPercentage.setVisibility(View.VISIBLE);
				
				mAction = ACTION.PRIVATE;
				DownloadManager.getDefaultManager().startDownload("private", mConferenceSeq, mDownloadFileList, G.getAuthKey(mContext), LivePTDownloadDialog.this, mInitFolder);
			}
			else if(result == ACTION.ORANGE)
				mAction = ACTION.ORANGE;
			else if(result == ACTION.NONE)
				OnDownloadError();
		}
		else
		{
			DownloadManager.getDefaultManager().startDownload(mCloudName, mConferenceSeq, mDownloadFileList, G.getAuthKey(mContext), LivePTDownloadDialog.this, mInitFolder);
		}
		
		return mDialog;
	}
	
	/**
	 * For each entry not marked "private", builds a FileListItem from its id, export path, name,
	 * account and service type and queues a clone in downlist. It then points the entry's path at
	 * the dummy folder plus its name. Every entry must be a FileInfoListElement, or the cast
	 * throws ClassCastException.
	 */
	private void converWebStroage() {
		for( BaseListElement iter : mDownloadFileList ) 
		{
			FileInfoListElement item = (FileInfoListElement)iter;
			if(!item.getCloudName().equals("private")) {
					FileListItem holder = new FileListItem();
					holder.fileId = item.getId();
					holder.path = item.getExportPath();
					holder.name = item.getName();
					holder.accountId = item.getAccountId();
					holder.serviceType = item.getServieType();
					holder.contentSrc = item.getContentSrc();
					item.setPath(G.getDummyFolderForOrange() + File.separator + item.getName());
					Debug.log("downloadWebStorage : ["+G.getDummyFolderForOrange()+File.separator+item.getName()+"]");
					downlist.add(holder.cloneItem());
				}
		}
	}
	
	@Override
	public void closeDialog()
	{
		if (mReadyClient != null)
			mReadyClient.close();
		
		if (mDialog != null)
			mDialog.dismiss();
		
		// Nulling the listeners keeps messages still queued in mHandler from reaching them after
		// the dialog closes.
		mRoomListener = null;
		mDownListener = null;
	}

	@Override
	public void onCancel(DialogInterface dialog) 
	{
		// Outside project type 2, any web storage transfer is cancelled first, then whichever
		// manager is still downloading, with DownloadManager checked first.
		if ( G.getProjectType() == 2 )
		{
			mReadyClient.cancel();
		}
		else
		{
			if ("orange".equals(mCloudName)) {
				WebStorageAPI webAPI = WebStorageAPI.getInstance();
				webAPI.cancel();
			}
			
			if (DownloadManager.getDefaultManager().isDownloading())
				DownloadManager.getDefaultManager().cancelDownload();
			else if (ConvertPDFDownloadManager.getDefaultManager().isDownloading()) {
				ConvertPDFDownloadManager.getDefaultManager().cancelDownload();
			}
		}
	}
	
	@Override
	public void onClick(View view) 
	{
		// Unlike a back-key cancel, the button calls DownloadManager.cancelDownload without
		// checking isDownloading and never touches ConvertPDFDownloadManager.
		if (mCancel.getId() == view.getId()) 
		{
			if ( G.getProjectType() == 2 )
			{
				mReadyClient.cancel();
			}
			else
			{
				if ("orange".equals(mCloudName)) {
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					webAPI.cancel();
				}
				DownloadManager.getDefaultManager().cancelDownload();
			}
		}
	}

	@Override
	public void OnDownloadStart(String filename) 
	{
		Debug.log("OnDownloadStart : " + filename);
		// Posted rather than applied here, since only handleMessage updates the views.
		Message msg = new Message();
		msg.what = MESSAGE_START;
		msg.obj = filename;
		mHandler.sendMessage(msg);
	}

	@Override
	public void OnDownloadProcess(int percentage) 
	{
		Message msg = new Message();
		msg.what = MESSAGE_PROGRESS;
		msg.arg1 = percentage;
		mHandler.sendMessage(msg);
	}

	@Override
	public void OnDownloadFinish() 
	{
		Debug.log("OnDownloadFinish");
		// When converted PDF entries exist, they are downloaded next and MESSAGE_FINISH is posted
		// only when that download ends; otherwise it is posted at once.
		if(mConvertedPDFFileList != null && mConvertedPDFFileList.size() > 0) {

			// 실제 PDF 문서를 다운 받게 하는 부분.
			String convertedDownloadConfSeq = mConferenceSeq;
			// Null only when the list constructor was given null; the fallback is a "conference"
			// folder joined to G.getLivePTFolder().
			if ( convertedDownloadConfSeq == null )
				convertedDownloadConfSeq = G.getLivePTFolder() + File.separator + "conference";

			ConvertPDFDownloadManager.getDefaultManager().startDownload(convertedDownloadConfSeq, mConvertedPDFFileList, G.getAuthKey(mContext), 
					new OnDownloadListener(){

				@Override
				public void OnDownloadStart(String filename) 
				{
					Debug.log("OnDownloadStart : " + filename);

					Message msg = new Message();	
					msg.what = MESSAGE_START;
					msg.obj = filename;
					mHandler.sendMessage(msg);
				}

				@Override
				public void OnDownloadProcess(int percentage) 
				{
					Message msg = new Message();	
					msg.what = MESSAGE_PROGRESS;
					msg.arg1 = percentage;
					mHandler.sendMessage(msg);
				}

				@Override
				public void OnDownloadFinish() 
				{
					mHandler.sendEmptyMessage(MESSAGE_FINISH);
				}

				@Override
				public void OnDownloadError() 
				{
					Debug.log("OnDownloadError");
					mHandler.sendEmptyMessage(MESSAGE_ERROR);
				}

				@Override
				public void OnDownloadCancel() 
				{
					Debug.log("OnDownloadCancel");
					mHandler.sendEmptyMessage(MESSAGE_CANCEL);
				}

				@Override
				public void OnDownloadReplace(BaseListElement element) 
				{
					Debug.log("OnDownloadReplace");
					// Posted without the element, so handleMessage closes the dialog without
					// calling onReplace.
					mHandler.sendEmptyMessage(MESSAGE_REPLACE);
				}

			}
			, false );
		}
		else
			mHandler.sendEmptyMessage(MESSAGE_FINISH);
	}

	@Override
	public void OnDownloadError() 
	{
		Debug.log("OnDownloadError");
		mHandler.sendEmptyMessage(MESSAGE_ERROR);
	}

	@Override
	public void OnDownloadCancel() 
	{
		Debug.log("OnDownloadCancel");
		mHandler.sendEmptyMessage(MESSAGE_CANCEL);
	}
	
	@Override
	public void OnDownloadReplace(BaseListElement element)
	{
		Debug.log("OnDownloadReplace");
		// A null element still posts MESSAGE_REPLACE, so the toast still shows and the dialog
		// still closes.
		if (element == null)
		{
			mHandler.sendEmptyMessage(MESSAGE_REPLACE);
		}
		else
		{
			Message msg = new Message();
			msg.what = MESSAGE_REPLACE;
			msg.obj = element;
			mHandler.sendMessage(msg);
		}
	}
	
	/* Orange Drive 관련 */
	
	private ACTION downloadWebStorage() {
		// PRIVATE tells openDialog to go straight to DownloadManager when no web storage items are
		// queued.
		if(downlist.size() < 1)
			return ACTION.PRIVATE;
		
		if(downlist.size() > 0) {
			// A single item is used directly, so mCloudDownList then refers to downlist itself and
			// the clear below empties both. With several items, the first item and each later item
			// with the same account id and service type form a group and leave downlist. For
			// example, A1, B1, A2 gives the group [A1, A2] and leaves [B1] for the next finish.
			if(downlist.size() == 1)
				mCloudDownList = downlist;
			else {
				// only the first account group is collected here; the rest follow once this download finishes
				int i = 0;
				if(i < downlist.size() - 1) {
					mCloudDownList.add(downlist.get(i));
					for(int j = 1; j < downlist.size(); j++) {
						if(downlist.get(i).accountId.equals(downlist.get(j).accountId) &&
								downlist.get(i).serviceType == downlist.get(j).serviceType) {
							mCloudDownList.add(downlist.get(j));
							downlist.remove(downlist.get(j));
						}
					}
					downlist.remove(downlist.get(i));
				}
			}
		}
		
		if(mCloudDownList.size() < 1)
			return ACTION.PRIVATE;

		FileListItem savePath = new FileListItem();
		savePath.path = G.getDummyFolderForOrange();
		File fp = new File(G.getDummyFolderForOrange());
		if(!fp.exists())
			fp.mkdirs();
			
		WebStorageAPI webAPI = WebStorageAPI.getInstance();
		// Returns NONE after a toast if a WebStorageAPI thread is still alive or the network is
		// down.
		if (webAPI.checkThreadAlive())
		{
			SingleToast.showLongToast(mContext, R.string.fm_err_webstorage_busy);
			return ACTION.NONE;
		}
		
		if (!HttpRequestBase.isNetworkConnected())
		{
			SingleToast.showLongToast(mContext, R.string.common_network_error_network_disconnected);
			return ACTION.NONE;
		}
		
		FileManager manager = FileManager.getInstance();
		// The whole group is sent under the first item's account id and service type, which is why
		// the grouping matches on both.
		mCloudDownList.setUserInfo(mCloudDownList.get(0).accountId, "");
		mCloudDownList.setMode(0);
		manager.setItemList(mCloudDownList);
		// The update handler receives this dialog, which implements OnDownloadListener, and the
		// control handler is published in the static WebStorageAPI.webHandler before the download
		// starts.
		OrangeFileUpdateHandler uiUpdateHandler = new OrangeFileUpdateHandler(mContext, mCloudDownList.get(0).accountId, this);
		FileAsyncControlHandler handler = new FileAsyncControlHandler(mContext, null, uiUpdateHandler);
		
		WebStorageAPI.webHandler = handler;
		int result = manager.download(null, handler, savePath, mCloudDownList.get(0).serviceType, true);
		// A non-zero result is an error code that FileError.getErrorMessage turns into the toast
		// text.
		if (result != 0) {
			String errMessage;
			errMessage = FileError.getErrorMessage(mContext, result);
			SingleToast.showLongToast(mContext, errMessage);
			return ACTION.NONE;
		}
			
		// Cleared once the request is handed to FileManager; the next group is rebuilt from
		// downlist.
		mCloudDownList.clear();
		
		// During web storage only the indeterminate circle is shown, with no bar or percentage.
		if(mProgressBar.isShown())
			mProgressBar.setVisibility(View.GONE);
		
		if(!mProgressCircle.isShown())
			mProgressCircle.setVisibility(View.VISIBLE);
		
		if(mDownloadPercentage.isShown())
			mDownloadPercentage.setVisibility(View.GONE);
		
		return ACTION.ORANGE;
	}
}
