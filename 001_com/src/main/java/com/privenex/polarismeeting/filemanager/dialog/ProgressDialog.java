/*
 * Shows a modal progress popup while local files are copied or moved, or cloud items are copied,
 * moved or deleted, and reports the outcome to a caller-supplied handler. openDialog picks the
 * work by mType: local jobs run on a FileControl thread, while cloud jobs send one start message
 * to the inner handler mHanlder. For cloud jobs each HTTP request reports back to mHanlder, and a
 * message 0 sends the next item, so requests go one at a time. Finish, cancel and error codes are
 * passed on to mUserHandler before the popup is dismissed.
 */
package com.privenex.polarismeeting.filemanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.network.HttpRequestCloudCopy;
import com.privenex.polarismeeting.common.network.HttpRequestCloudDelete;
import com.privenex.polarismeeting.common.network.HttpRequestCloudMove;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filebrowser.common.FileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;

import java.util.List;

public class ProgressDialog extends DocViewDialog implements View.OnClickListener {

	// 현재 팝업 상태값(21:파일 이동, 22:파일 복사, 24:Cloud 이동, 25:Cloud 복사, 26:Cloud 삭제)
	private int mType = 22;
	
	// 파일복사 경로
	private String mDestPath = null;
	/**
	 * Local source paths for types 21 and 22, set only by the String[] constructor.
	 */
	private String[] mSrcPaths = null;
	
	private Context mContext = null;
	
	/**
	 * Receives the finish, cancel and error codes passed on from mHanlder and cancel().
	 */
	private Handler mUserHandler = null;
	
	
	// 현재 연결된 File Move 쓰레드
	private FileControl.threadMoveFile mMoveThread = null;
	// 현재 연결된 File Copy 쓰레드
	private FileControl.threadCopyFile mCopyThread = null;
	
	private TextView mFileNameTextView;
	private TextView mFileNumberTextView;
	
	// cloud file items
	private List<CloudFileHolder> mSrcCloudPaths = null;

	/**
	 * Number of cloud items already sent, which is also the index of the next one; reset to 0 by
	 * the start message.
	 */
	private int m_nIndexCount = 0;
	
	/**
	 * Created in openDialog, so closeDialog, cancel and the handler cases that dismiss it expect
	 * openDialog to have run first.
	 */
	private Dialog mDialog;
	
	/**
	 * Base constructor with no sources; the two overloads below chain to it and add local paths or
	 * cloud holders, which decides which kind of job the dialog can run.
	 */
	public ProgressDialog(Context context, String destPath, Handler handler, int type)
	{
		mContext = context;
		mDestPath = destPath;
		mUserHandler = handler;
		mType = type;
	}
	
	public ProgressDialog(Context context, String[] srcPaths, String destPath, Handler handler, int type)
	{
		this(context, destPath, handler, type);
		mSrcPaths = srcPaths;
	}
	
	public ProgressDialog(Context context, List<CloudFileHolder> srcPaths, String destPath, Handler handler, int type)
	{
		this(context, destPath, handler, type);
		mSrcCloudPaths = srcPaths;
	}
	
	
	/**
	 * Shows the popup before starting work, so later progress messages find the labels set; the
	 * switch then starts the thread or posts the cloud start message, and an unlisted type only
	 * shows the popup.
	 */
	@Override
	public Dialog openDialog() {
		mDialog = new Dialog(mContext);

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		View mView = LayoutInflater.from(mContext).inflate(R.layout.popup_file_copy_progress, null);
		
		TextView oTitleText = (TextView)mView.findViewById(R.id.title_name);

		Button mCancelButton;
		mCancelButton = (Button)mView.findViewById(R.id.viewer_popup_copy_file_progress_cancle);
		if(mCancelButton != null)
			mCancelButton.setOnClickListener(this);
		
		mFileNameTextView		= (TextView)mView.findViewById(R.id.viewer_popup_copy_file_progress_file_name_tv);
		mFileNumberTextView		= (TextView)mView.findViewById(R.id.viewer_popup_copy_file_progress_file_number_tv);

		mDialog.setContentView(mView);
		mDialog.show();
		
		switch (mType) {
		case 21 :								// 파일 이동
			oTitleText.setText(mContext.getResources().getString(R.string.viewer_popup_move_file_progress_title));
			// The move thread reports progress and results through mHanlder, not through the
			// caller's handler.
			mMoveThread = FileControl.moveFile(mSrcPaths, mDestPath, mHanlder);
			break;
		case 22 :								// 파일 복사
			oTitleText.setText(mContext.getResources().getString(R.string.viewer_popup_copy_file_progress_title));
			mCopyThread = FileControl.copyFile(mSrcPaths, mDestPath, mHanlder);
			break;
		case 25 :
			oTitleText.setText(mContext.getResources().getString(R.string.viewer_popup_copy_file_progress_title));
			// For cloud types no thread is made; this message makes mHanlder reset the index and
			// send the first request.
			mHanlder.sendEmptyMessage(3300070);
			break;
		case 24 :
			oTitleText.setText(mContext.getResources().getString(R.string.viewer_popup_move_file_progress_title));
			mHanlder.sendEmptyMessage(3300130);
			break;
		case 26 :
			oTitleText.setText(mContext.getResources().getString(R.string.viewer_popup_delete_file_progress_title));
			mHanlder.sendEmptyMessage(3300040);
			break;
		}
		
		return mDialog;
	}

	@Override
	public void closeDialog() {
		// Dialog가 생성되어 있는지 확인한다.
		if(mDialog != null)
		{
			// Dialog가 Visible 상태인지 확인한다.
			if(mDialog.isShowing())
			{
				mDialog.dismiss();
			}
		}
	}
	
	/**
	 * Runs on the thread whose looper it was built with, as it uses the no-argument Handler
	 * constructor, so the label updates and request chaining run there.
	 */
	public Handler	mHanlder	= new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			// For cloud jobs message 0 moves to the next item: with 3 items the start sends item 1
			// and shows 1/3, each message 0 sends the next, and the message 0 after 3/3 finds
			// index 3 equal to size, sends completion and closes.
			case 0:							// 파일 복사/이동 중이면 진행 표시줄 처리
				if(checkCloudItem() == false)	// Cloud 작업의 경우 마지막 Item이 처리된 후 Dialog를 닫기 위해
					break;
				
				onProcess(msg);
				break;
			case 3300070:
			// Accepted only for cloud types, so a stray start code cannot restart a local job.
			case 3300130:					// Cloud File의 Copy/Move/Delete의 경우 시작함을 알리기 위해
			case 3300040:
				if (mType == 25
						|| mType == 24
						|| mType == 26) {
					m_nIndexCount = 0;
					onProcess(msg);
				}
				break;
			case 3300080:
				onProcess(msg);
				break;
			case 3300090:					// 복사가 끝났을때...
				mUserHandler.sendEmptyMessage(3300090);
				mDialog.dismiss();
				break;
			case 3300091:					// 복사가 취소 되었을 때...
				mUserHandler.sendEmptyMessage(3300091);
				mDialog.dismiss();
				break;
			case 3300100:
				onLocalIOError(msg);
				break;
			case 3300140:		// Cloud Move canceled
				mUserHandler.sendEmptyMessage(3300140);
				mDialog.dismiss();
				break;
			case 3300150:		// Cloud Move finished
				mUserHandler.sendEmptyMessage(3300150);
				mDialog.dismiss();
				break;
			// Any unrecognised code is treated as failure: a type-specific error toast, then the
			// popup closes without telling mUserHandler.
			default:
				switch(mType)
				{
				case 26 :
					SingleToast.showLongToast(mContext, R.string.toast_delete_file_error_msg);
					break;
				case 22 :
				case 25:
					SingleToast.showLongToast(mContext, R.string.toast_copy_file_error_msg);
					break;
				case 21:
				case 24:
					SingleToast.showLongToast(mContext, R.string.toast_move_file_error_msg);
					break;
				}
				
				closeDialog();
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v)
	{ 
		switch (v.getId())
		{
		case R.id.viewer_popup_copy_file_progress_cancle :
			cancel();
			break;
			
		default:	
			break;
		}
	}
	
	/**
	 * Local jobs are stopped through their thread, cloud jobs only signal the caller; once the
	 * popup is closed, checkCloudItem returns false, so the next message 0 sends no further
	 * request.
	 */
	public void cancel() {
		switch (mType) {
		case 22 :							// 파일 복사
			// 쓰레드가 실행 중이었다면 취소 한다.
			if(mCopyThread != null)
				mCopyThread.cancelCopyFile();
			break;
		case 21 :						// 파일 이동
			// 쓰레드가 실행 중이었다면 취소 한다.
			if(mMoveThread != null)
				mMoveThread.cancelMoveFile();
			break;
		case 25 :					// Cloud File Copy
			if (mUserHandler != null) {
				mUserHandler.sendEmptyMessage(3300091);
			}
			break;
		case 24:					// Cloud File Move 
			if (mUserHandler != null) {
				mUserHandler.sendEmptyMessage(3300140);
			}
			break;
		case 26:					// Cloud File Delete 
			if (mUserHandler != null) {
				// Cloud delete cancellation uses its own code, 3300061, unlike the copy and move
				// cancel codes that the handler also passes on.
				mUserHandler.sendEmptyMessage(3300061);
			}
			break;
		}
		
		closeDialog();
	}

	/** 진행 표시줄 및 수행 개수 뿌리기  */
	private void onProcess(Message msg)
	{
		switch (mType)
		{
		case 22 :							// 파일 복사
		case 21 :							// 파일 이동
			// Local threads put a FileHolder in obj whose position and size give the
			// "position/size" counter text.
			FileHolder oItem = (FileHolder)msg.obj;
			mFileNameTextView.setText(oItem.name);
			mFileNumberTextView.setText(new StringBuilder(String.valueOf(oItem.position)).append("/").append(oItem.size).toString());
			
			Debug.log("devtrace", "text_count : "+ oItem.position + "/" + oItem.size);
			break;
		
		case 25:					// Cloud File Copy
		case 24:					// Cloud File Move
		case 26:					// Cloud File Delete
			// An empty or missing cloud list closes the popup at once, because there is nothing to
			// send.
			if(mSrcCloudPaths == null || mSrcCloudPaths.size() < 1){
				closeDialog();
				return;
			}
			
			// Cloud File Copy/Move/Delete Item
			CloudFileHolder oCopyItem = mSrcCloudPaths.get(m_nIndexCount++);
			mFileNameTextView.setText(oCopyItem.contentName);
			mFileNumberTextView.setText(new StringBuilder(String.valueOf(m_nIndexCount)).append("/").append(mSrcCloudPaths.size()).toString());
			
			// HttpRequest Object
			if (mType == 25)
			{
				// The request is given mHanlder, so its reply comes back into the switch above and
				// drives the next step.
				new HttpRequestCloudCopy(mHanlder, G.getAuthKey(mContext), oCopyItem.cloudName, oCopyItem.contentFile, mDestPath).Do();
			}
			else if (mType == 24)
			{
				new HttpRequestCloudMove(mHanlder, G.getAuthKey(mContext), oCopyItem.cloudName, oCopyItem.contentFile, mDestPath).Do();
			}
			else if(mType == 26)
			{
				new HttpRequestCloudDelete(mHanlder, G.getAuthKey(mContext), oCopyItem.cloudName, oCopyItem.contentFile).Do();
			}
			break;
		}
	}
	
	/**
	 * A new Message is built because the one being handled is still in use by the looper and
	 * cannot be sent again; what and obj are copied so the caller sees the same error.
	 */
	private void onLocalIOError(Message msg)
	{
		Message _msg = new Message();
		_msg.what = msg.what;
		_msg.obj = msg.obj;
		mUserHandler.sendMessage(_msg);
		mDialog.dismiss();
	}
	
	/**
	 * Returns true only while the popup is showing and items remain; when all are sent it sends
	 * the type's completion code and closes, but only if mUserHandler is set.
	 */
	private boolean checkCloudItem()
	{
		if (mDialog.isShowing() == false)
		{
			return false;
		}
		
		// 모든 아이템이 처리되었을 경우 종료한다.
		if ( m_nIndexCount == mSrcCloudPaths.size())
		{
			if (mUserHandler != null)
			{
				if (mType == 25)
				{
					mUserHandler.sendEmptyMessage(3300090);
				}
				else if (mType == 24)
				{
					mUserHandler.sendEmptyMessage(3300150);
				}
				else if (mType == 26)
				{
					mUserHandler.sendEmptyMessage(3300060);
				}
				
				closeDialog();
			}
		}else{
			return true;
		}
		
		return false;
	}
}
