package com.privenex.polarismeeting.meeting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.privenex.office.baseframe.viewergestureproc.EvViewerGestureCallback;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.HttpRequestCloudShare;
import com.privenex.polarismeeting.common.network.HttpRequestGCMSend;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTEdit;
import com.privenex.polarismeeting.common.network.gcm.GCMConvertJsonRoom;
import com.privenex.polarismeeting.common.network.socket.LivePTManager;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.dialog.CloudProgressDialog;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.meeting.cipher.AESModule;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoElement;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarismeeting.meeting.livept.download.LivePTDownloadDialog;
import com.privenex.polarismeeting.meeting.livept.download.OnLivePTDownloadListener;
import com.privenex.polarismeeting.meeting.livept.invite.LivePTInviteDialog;
import com.privenex.polarismeeting.meeting.livept.invite.OnPersonSelectedListener;
import com.privenex.polarismeeting.meeting.livept.organization.LivePTOrganizationDialog;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadDialog;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;

public class ViewerManager implements EvListener.ViewerListener, EvListener.PdfViewerListener, E.EV_DOCEXTENSION_TYPE, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_MOVE_TYPE, EvViewerGestureCallback.msg, EvViewerGestureCallback, OnPersonSelectedListener, E.EV_SCREENMODE_TYPE, E.EV_ERROR_CODE {
	class timer extends CountDownTimer{

		public timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override public void onTick(long millisUntilFinished) { mPossible = false;	}
		@Override public void onFinish()	{ mPossible = true;	}
	}
	
	/**
	 * 저장 타입
	 */
	 public static enum SAVE_TYPE	{	NORMAL, FILE_COPY, PDF_EXPORT};

	 /**
	  * LivePT 동작
	  */
	public static enum ACTION		{	EDIT, VIEW, MANAGER};
	/**
	 * LivePT 관리 모드 상태
	 */
	public static interface ProjectMode		{	int LIVEPT_NONE = 0, LIVEPT_OPEN = 1, LIVEPT_CLOSE = 2; };

	public static interface ViewMode {
		int NORMAL_PREVIEW = 0;
		int FULL_READMODE = 1;
		int FULL_MEMOMODE = 2;
		int FULL_DRAWINGMODE = 3;
		int FULL_ERASERMODE = 4;
		int FULL_THUMBNAIL = 5;
		int FULL_SEARCHMODE = 6;
	}
	

	private Context					mContext 		= null;
	private ActionBarView			mActionBar 		= null;
	
	private Message					msg		 		= null;		
	
	private CloudProgressDialog 	mLoadingDialog;
	
	private boolean mPossible 	= true;
	
	private ConferenceInfoEntity 	mRoomInfoEntity = null;
	private String 					mLivePTRoomID 		= null;
	private String 					mLivePTRoomName 	= null;
	private String 					mLivePTRoomPassword = null;
	private List<BaseListElement>	mLivePTFileItem = null;
	private List<InviteRspItem>		mLivePTInviteItem = null;
	
	private LivePTManager 			mLivePTManager 		= null;
	
	@Override
	public void OnDrawGetPageThumbnail( int pageIndex) {};
	
	@Override
	public void OnDrawThumbnailBitmap( int pageIndex) {};
	
	@Override
	public void OnTextToSpeachString(String arg0) {};
	
	@Override
	public void OnEditCopyCut(int type, int startPosition, int endPosition,
			String arg3, String arg4, int arg5) {};
			
	@Override
	public void OnPrintMode(String arg0) {};
	
	@Override
	public void OnPrintedCount(int arg0) {};
	
	@Override
	public String OnGetResID(int arg0) { return null; };
	
	@Override
	public void OnEditCopyCut(int type, int l, String arg2, String arg3, int arg4) {};
	
	@Override
	public void printAnnot() {};
	
	@Override
	public void OnSingleTap(int x, int y) {};
	
	@Override
	public void OnPDFIdleStatus() {};
	
	@Override
	public void OnPDFPageRendered(int nPageNum) {};
	
	@Override
	public void OnPDFHyperLink(String strString, int nStartXpos, int nStartYpos, 
			int nEndXpos, int nEndYpos) { 
	    
	    Debug.log("TEST", "OnPDFHyperLink : " + strString);
		
		if( G.isLivePT() )
			return;

		if ( strString.startsWith( "http" ) )
		{
			Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( strString ) );
			mContext.startActivity( intent );
		}
		else if ( strString.startsWith( "mailto:" ) )
		{
			Intent intent = new Intent( Intent.ACTION_SENDTO, Uri.parse( strString ) );
			mContext.startActivity( intent );
		}
		else if ( strString.startsWith( "tel:" ) || strString.startsWith( "telto:" ) )
		{
			Intent intent = new Intent( Intent.ACTION_DIAL, Uri.parse( strString ) );
			mContext.startActivity( intent );
		}
	};
	
	@Override
	public void OnSelectAnnots(int arg0, int arg1, int arg2, int arg3) {};
	
	
	@Override
	public void OnSetNextAnnot(int arg0, int arg1, int arg2, int arg3, float arg4,
			float arg5, float arg6, float arg7, String arg8, int arg9, int arg10,
			int arg11, int arg12) {};

	@Override
	public void OnSetPrevAnnot(int arg0, int arg1, int arg2, int arg3, float arg4,
			float arg5, float arg6, float arg7, String arg8, int arg9, int arg10,
			int arg11, int arg12) {};
	
	@Override
	public void OnReceiveNextAnnot(int arg0, int arg1, int arg2, int arg3, String arg4,
			float arg5, float arg6, float arg7, float arg8, int arg9, int arg10, int arg11) {};
			
	@Override
	public void OnReceivePrevAnnot(int arg0, int arg1, int arg2, int arg3, String arg4,
			float arg5, float arg6, float arg7, float arg8, int arg9, int arg10, int arg11) {};
			
	@Override
	public void OnReceiveAnnot() {};
	
	@Override
	public void OnTotalLoadComplete() {};

	private void startDownload(final List<BaseListElement> cloudFiles, final List<BaseListElement> localFiles) {
		String destName = "orange";
		new LivePTDownloadDialog(mContext, destName, G.getLivePTFolder() + File.separator + mLivePTRoomID, cloudFiles, false, new OnLivePTDownloadListener() {		
			@Override
			public void onFinish(List<BaseListElement> downList) {
				if(cloudFiles.size() > 0) {
					List<BaseListElement> temp = new ArrayList<BaseListElement>();
					temp.addAll(downList);
					temp.addAll(localFiles);
					uploadLocalFils(downList, temp);
				}
				else {
					if(localFiles.size() > 0)
						uploadLocalFils(downList, localFiles);
					else
						updateConferenceInformation(downList);
				}
			}
			
			@Override public void onError() {}
			@Override public void onCancel() {}

			@Override
			public void onReplace(BaseListElement renameItem) {
			}
		}).openDialog();
	}

	private void uploadLocalFils(List<BaseListElement> cloudFiles, final List<BaseListElement> localFiles) {
		new LivePTUploadDialog(mContext, new CloudUploadHolder("meetingshare", null), localFiles, new LivePTUploadListener() {
			@Override
			public void OnUploadSuccess(List<BaseListElement> upList) {
				for(BaseListElement item : upList) {
					if(item instanceof FileInfoListElement) {
						FileInfoListElement fileInfo = (FileInfoListElement)item;
						if(fileInfo.isCloudFile()) {
							File folder = new File(G.getLivePTFolder() + File.separator + mLivePTRoomID);
							if(!"private".equals(fileInfo.getCloudName())) {
								copyCloudFiles(fileInfo, folder.getPath());
							}
							else {
								File origin = new File(fileInfo.getPath());
								File renameFile = new File(folder.getPath() + File.separator + fileInfo.getName());
								if(renameFile.exists()) {
									renameFile.delete();
									Debug.log("renameFile :: delete");
								}
								boolean result = origin.renameTo(renameFile);
								if(renameFile.exists()) {
									Debug.log("renameFile :: exists : " + renameFile.getPath() + ", " + result);
									fileInfo.setPath(renameFile.getPath());
								}
							}
						}
						else {
							copyLocalFiles(fileInfo);
						}
					}
				}
				updateConferenceInformation(upList);
			}
			@Override public void OnUploadFail() {}
			@Override public void OnExpired() {}
		}).openDialog();
	}

	private void copyLocalFiles(FileInfoListElement fileInfo) {
		try {
			File srcFile = new File(fileInfo.getPath());
			File dstFile = new File(G.getLivePTFolder() + File.separator + mLivePTRoomID + File.separator + fileInfo.getName());
			
			 InputStream in = new BufferedInputStream(new FileInputStream(srcFile));
			 OutputStream os = new BufferedOutputStream(new FileOutputStream(dstFile));
			 
			byte[] buf = new byte[1024];             
			int len;              
			while((len = in.read(buf)) != -1){                  
				os.write(buf, 0, len);              
			}             
			os.flush();              
			in.close();             
			os.close(); 
			
			fileInfo.setEncryption(false);
			
			Debug.log("SRC : " + srcFile.getPath() + ", " + srcFile.length());
			Debug.log("DST : " + dstFile.getPath() + ", " + dstFile.length());
			
			fileInfo.setPath(dstFile.getPath());
			fileInfo.setExportPath(srcFile.getParent());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void copyCloudFiles(FileInfoListElement fileInfo, String folder) {
		try {
			File srcFile = new File(fileInfo.getPath());
			File dstFile = new File(folder + File.separator + fileInfo.getName());
			
			 InputStream in = new BufferedInputStream(new FileInputStream(srcFile));
			 OutputStream os = new BufferedOutputStream(new FileOutputStream(dstFile));
			 
			byte[] buf = new byte[1024];             
			int len;              
			while((len = in.read(buf)) != -1){                  
				os.write(buf, 0, len);              
			}             
			os.flush();              
			in.close();             
			os.close(); 
			
			Debug.log("SRC : " + srcFile.getPath() + ", " + srcFile.length());
			Debug.log("DST : " + dstFile.getPath() + ", " + dstFile.length());
			
			fileInfo.setPath(dstFile.getPath());
			
			srcFile.delete();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void updateConferenceInformation(final List<BaseListElement> fileList) {
		List<String> list = new ArrayList<String>();
		for(BaseListElement element : fileList) {
			if(element instanceof FileInfoListElement) {
				FileInfoListElement item = (FileInfoListElement)element;
				list.add(item.getId());
			}
		}
		
		new HttpRequestLivePTEdit(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch ( msg.what ) {		
				case 0: {
					ConferenceInfoElement item = (ConferenceInfoElement)msg.obj;
					if(item != null) {
						for(BaseListElement element : fileList) {
							if(element instanceof FileInfoListElement) {
								FileInfoListElement fileInfo = (FileInfoListElement)element;
								fileInfo.setNewAdd(false);
								mLivePTFileItem.add(fileInfo);
								mLivePTManager.sendFileAddMessage(fileInfo.getId(), fileInfo.getName());
							}
						}
						mActionBar.updateDocList(mLivePTFileItem);
					}
					break;
				}		
				case -400: {
					mViewerHandler.sendEmptyMessage(335544383);
					break;
				}
				}
			}
		}, G.getAuthKey(mContext), mRoomInfoEntity.getConferenceSeq(), mRoomInfoEntity.getConferencePassword(), null, list).Do();
	}
	

	private class CloudShareHandler extends Handler {
		private List<BaseListElement> mCloudItems;
		private List<BaseListElement> mLocalItems;

		private List<BaseListElement> mResults = new ArrayList<BaseListElement>();
		
		public void setCloudItems(List<BaseListElement> list) {
			if(mCloudItems != null)
				mCloudItems.clear();
			mCloudItems = list;
		}
		
		public void setLocalItems(List<BaseListElement> list) {
			if(mLocalItems != null)
				mLocalItems.clear();
			mLocalItems = list;
		}
		
		public void shareFileNext() {
			if(mCloudItems != null) {
				if(mCloudItems.size() > 0) {
					if(!mLoadingDialog.isShowing())
						mLoadingDialog.show();
					
					FileInfoListElement item = (FileInfoListElement)mCloudItems.get(0);
					String cloudName = item.getCloudName();
					String contentFile = item.getId();
					new HttpRequestCloudShare(this, G.getAuthKey(mContext), cloudName, contentFile).Do();
				}
				else if(mCloudItems.size() == 0) {
					if(mResults.size() > 0) {
						if(mLoadingDialog.isShowing())
							mLoadingDialog.dismiss();
						
						startDownload(mResults, mLocalItems);
					}
				}
			}
		}

		@Override
		public void handleMessage(Message msg) {
			boolean isSuccess = false;
			switch ( msg.what ) {		
				case 0: {
					CloudFileHolder response = (CloudFileHolder)msg.obj;
					if(response != null) {
						FileInfoListElement item = (FileInfoListElement)mCloudItems.remove(0);
						item.setCloud(true);
						item.setCloudName(response.cloudName);
						item.setId(response.contentFile);
						item.setName(response.contentName);
						if(response.contentSize != null) {
							item.setSize(new Long(response.contentSize));
						}
						if(response.contentDate != null) {
							item.setDate(new SimpleDateFormat("yyyy/MM/dd\nHH:mm").format(new Date(Long.parseLong(response.contentDate))));
						}
						
						item.setExportCloud(item.isCloudFile());
						item.setExportCloudName(response.cloudName);
						
						mResults.add(item);

						isSuccess = true;
					}
					break;
				}
			}
			
			if(isSuccess)
				shareFileNext();
			else {
				if(mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				
				postDelayed(new Runnable() {
					@Override
					public void run() {
						SingleToast.showLongToast(mContext, R.string.common_network_error_network_disconnected);
					}
				}, 3000);
			}
		}
	}

	@Override
	public void OnExpired() {
	}
	
	// Decrypts the file on a worker thread and passes the plain data to the viewer handler.
	private void decoding(final FileInfoListElement fileInfo, final int pageNum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AESModule aes = new AESModule("AES_KEY_16_BYTES".getBytes());
					aes.init(Cipher.DECRYPT_MODE);
					
					InputStream 		is 		= new BufferedInputStream(new FileInputStream(new File(fileInfo.getPath())));
					ByteArrayOutputStream os    = new ByteArrayOutputStream();
 
					byte[] buf = new byte[1024];
					int len;
					while((len=is.read(buf)) > 0) {
						byte[] input = aes.update(buf, 0, len);
						os.write(input);
					}
					byte[] final_input = aes.doFinal();
					os.write(final_input);
					os.flush();
					
					
					fileInfo.setData(os.toByteArray().clone());
					
					is.close();
					os.close();
					
					Message msg = new Message();
					msg.what = 335544390;
					msg.obj = fileInfo;
					msg.arg1 = pageNum;
					
					mViewerHandler.sendMessage(msg);
				}
				catch(InvalidKeyException e) {
					e.printStackTrace();
					mViewerHandler.sendEmptyMessage(285212672);
				} 
				catch (IOException e) {
					e.printStackTrace();
					mViewerHandler.sendEmptyMessage(285212672);
				}
			}
		}).start();
	}
	
	public void exit() {
		if(mOnExitListListener != null)
			mOnExitListListener.OnExit();
	}
	
	private boolean hasPainter() {
		for(InviteRspItem item : mLivePTInviteItem) {
			if(item.isPainter())
				return true;
		}
		return false;
	}
	
	private InviteRspItem getPainter() {
		for(InviteRspItem item : mLivePTInviteItem) {
			if(item.isPainter())
				return item;
		}
		return null;
	}
	
	private InviteRspItem getHost() {
		for(InviteRspItem item : mLivePTInviteItem) {
			if(item.isHost())
				return item;
		}
		return null;
	}

	public void inviteMember() {
		if(G.isTargetOrganization())
			new LivePTOrganizationDialog(mContext, mLivePTInviteItem, ACTION.VIEW, this).openDialog();
		else
			new LivePTInviteDialog(mContext, mLivePTInviteItem, ACTION.VIEW, this).openDialog();
	}

	@Override
	public void OnPersonSelect(final List<InviteRspItem> selectedList) {
		if(selectedList == null)
			return;
		
		final List<String> member = new ArrayList<String>();
		for(InviteRspItem item : selectedList) {
			if(item.isNewAdd())
				member.add(item.getId());
		}
		
		if(member.size() == 0)
			return;
		
		new HttpRequestLivePTEdit(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch ( msg.what ) {		
				case 0: {
					String info = "";
					List<String> target = new ArrayList<String>();
					
					for(InviteRspItem item : selectedList) {
						if(item.isNewAdd()) {
							Debug.log(item.getName() + " 추가됨");
							
							info = info.equals("") ? info : info + ":";
							info = info + item.getName();
							
							target.add(item.getId());
							
							item.setNewAdd(false);
							mLivePTInviteItem.add(item);
						}
						else {
							Debug.log(item.getName() + " 기존 사람");
						}
					}
					
					if(info.length() > 0)
						mLivePTManager.sendInviteAddMessage(info);
					
					if(target.size() > 0) {
						GCMConvertJsonRoom holder = new GCMConvertJsonRoom(mLivePTRoomID, mLivePTRoomName, G.getLoginInfo(mContext).name, mRoomInfoEntity.getProcessPassword() + "", null);
						Gson gson = new Gson();
						String json = "INVITE" + "|" + gson.toJson(holder);
						
						new HttpRequestGCMSend(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
									default:
										return;
								}
							}
						}, G.getAuthKey(mContext), target, mContext.getString(R.string.viewer_livept_gcm_meeting_invite) + mLivePTRoomName, json).Do();
					}

					mActionBar.updateInviteList(mLivePTInviteItem);
					break;
				}		
				}
			}
		}, G.getAuthKey(mContext), mLivePTRoomID, mLivePTRoomPassword, member, null).Do();
	}
}
