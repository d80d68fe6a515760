/*
 * Shows a progress dialog for a file operation chosen by a type code. Local move (21) and copy
 * (22) run on a FileControl thread that reports to mHanlder, and each update shows the current
 * file name and count. Cloud move, copy and delete (24, 25, 26) send one HTTP request per item.
 * After a start code resets the index, each message with what 0 sends the next item while any
 * remain. Completion, cancel and error codes go on to mUserHandler, the handler passed by the
 * caller, and the dialog is dismissed.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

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

public class ProgressDialog extends DocViewDialog implements View.OnClickListener
{
	private Context mContext=null;
	
	private String mDestPath = null;
	// 21: local move, 22: local copy, 24: cloud move, 25: cloud copy, 26: cloud delete
	private int mType        = 22;
	
	private Dialog mDialog;
	private String[] mSrcPaths = null;
	
	private FileControl.threadCopyFile mCopyThread = null;
	private FileControl.threadMoveFile mMoveThread = null;
	
	private TextView mFileNameTextView;
	private TextView mFileNumberTextView;
	
	/**
	 * Cloud items for types 24 to 26; local types use mSrcPaths instead.
	 */
	private List<CloudFileHolder> mSrcCloudPaths = null;
	/**
	 * Index of the next cloud item to send, which is also the number already sent, shown as
	 * "n/total".
	 */
	private int m_nIndexCount = 0;
	
	public ProgressDialog(Context context, String destPath, Handler handler, int type ) {
		mContext = context;
		mDestPath = destPath;
		// Gets the final result codes; the field is declared further down in the class.
		mUserHandler = handler;
		mType = type;
	}

	/**
	 * Constructor for local moves and copies.
	 */
	public ProgressDialog( Context context, String[] srcPaths, String destPath, Handler handler, int type ) {
		this( context, destPath, handler, type );
		mSrcPaths = srcPaths;
	}
	
	/**
	 * Constructor for cloud operations.
	 */
	public ProgressDialog( Context context, List<CloudFileHolder> srcPaths, String destPath, Handler handler, int type ) {
		this( context, destPath, handler, type );
		mSrcCloudPaths = srcPaths;
	}
	
	@Override
	public Dialog openDialog() {
		
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.popup_file_copy_progress, null);
		
		mDialog.setContentView(view);

		TextView oTitleText = (TextView) view.findViewById(R.id.title_name);
		
		Button mCancelButton = (Button) view.findViewById(R.id.viewer_popup_copy_file_progress_cancle);
		if( mCancelButton != null ) {
			mCancelButton.setOnClickListener(this);
		}
		
		mFileNameTextView = (TextView) view.findViewById(R.id.viewer_popup_copy_file_progress_file_name_tv);
		mFileNumberTextView = (TextView) view.findViewById(R.id.viewer_popup_copy_file_progress_file_number_tv);
		// The dialog is shown before any work starts; checkCloudItem only moves on while it is
		// showing.
		mDialog.show();
		
		// An unlisted type shows the dialog with no title set and starts nothing.
		switch( mType)
		{
		case 21 :
			
			oTitleText.setText(mContext.getResources().getString(R.string.viewer_popup_move_file_progress_title));
        	mMoveThread = FileControl.moveFile(mSrcPaths, mDestPath, mHanlder);
			break;
		case 22 :
			
			oTitleText.setText(mContext.getResources().getString(R.string.viewer_popup_copy_file_progress_title));
			mCopyThread = FileControl.copyFile(mSrcPaths, mDestPath, mHanlder);
			break;
		case 24 :
			
			oTitleText.setText(mContext.getResources().getString(R.string.viewer_popup_move_file_progress_title));
			// Cloud types post a start code to their own handler instead of working here; handling
			// it resets the index and sends the first request.
			mHanlder.sendEmptyMessage(3300130);
			break;
		case 25 :
			
			oTitleText.setText(mContext.getResources().getString(R.string.viewer_popup_copy_file_progress_title));
			mHanlder.sendEmptyMessage(3300070);
			break;
		case 26 :
			
			oTitleText.setText(mContext.getResources().getString(R.string.viewer_popup_delete_file_progress_title));
			mHanlder.sendEmptyMessage(3300040);
			break;
		default :
			break;
		}
		
		
		return mDialog;
	}

	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the creating
	 * thread. Worker-thread and request results are therefore handled on that thread.
	 */
	public Handler mHanlder = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				
				switch( msg.what ){
				// A local I/O error is passed on to the caller's handler with the same code and
				// payload.
				case 3300100 :						onLocalIOError( msg ); 						break;
				case 3300040 :
				case 3300070 :
				case 3300130 :
					// start processing the cloud items from the first one
					if( mType == 25  || mType == 24 || mType == 26){
						m_nIndexCount=0;
						onProcess(msg);
					}
					break;
				case 0:
					// Advances only while items remain; when none do, checkCloudItem has already
					// sent the completion code.
					if(checkCloudItem()){	onProcess(msg);  }
					break;
				case 3300080:
					// For types 21 and 22 the message obj must be a FileHolder, which onProcess
					// casts.
					onProcess(msg);
					break;
				// Completion and cancel codes are passed on unchanged and the dialog is dismissed.
				case 3300140 :
					mUserHandler.sendEmptyMessage(3300140);
					mDialog.dismiss();
					break;
				case 3300091 :
					mUserHandler.sendEmptyMessage(3300091);
					mDialog.dismiss();
					break;
				case 3300090 :
					mUserHandler.sendEmptyMessage(3300090);
					mDialog.dismiss();
					break;
				case 3300150 :
					mUserHandler.sendEmptyMessage(3300150);
					mDialog.dismiss();
					break;
				default :
					

					// Any unlisted code counts as a failure: a toast matching the operation is
					// shown, then the dialog closes.
					switch( mType ) {
						case 24 :
						case 21 : 		SingleToast.showLongToast(mContext, R.string.toast_move_file_error_msg );	 		break;
						case 25 :
						case 22 : 		SingleToast.showLongToast(mContext, R.string.toast_copy_file_error_msg );				break;
						case 26 :		SingleToast.showLongToast(mContext, R.string.toast_delete_file_error_msg );				break;
					}
					
					closeDialog();
					
					break;
				}
			}
	};
	
	@Override
	public void closeDialog() {
		if( mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private Handler mUserHandler;
	
	@Override
	public void onClick(View v) 
	{
		switch( v.getId())
		{
		case R.id.viewer_popup_copy_file_progress_cancle :
				
				cancel();
				
				break;
		}
	}
	
	/**
	 * Local types ask their worker thread to stop. Cloud types send a cancel code to the caller:
	 * 24 sends 3300140, 25 sends 3300091, 26 sends 3300061. The dialog closes in every case.
	 */
	public void cancel(){
		
		switch( mType ) {
		case 21 : 	
			if( mMoveThread != null )mMoveThread.cancelMoveFile();
			break;
		case 22 : 	
			if( mCopyThread != null ) mCopyThread.cancelCopyFile();				
			break;
		case 24 : 
			if( mUserHandler != null ) mUserHandler.sendEmptyMessage(3300140);
			break;
		case 25 : 
			if( mUserHandler != null ) mUserHandler.sendEmptyMessage(3300091);
			break;
		case 26 :
			if( mUserHandler != null ) mUserHandler.sendEmptyMessage(3300061);
			break;
		}
		
		closeDialog();
	}
	
	private void onProcess(Message msg) {
		switch( mType ) {
			case 21 :
			case 22 :
				// For local types the payload gives the current file's name, position and total.
				FileHolder holder = (FileHolder)msg.obj;
				
				mFileNameTextView.setText( holder.name );
				mFileNumberTextView.setText( holder.position + "/" + holder.size );
				
				Debug.log( "jsmith", "text_count : " + holder.position + "/" + holder.size );
				
	        	break;
	        	
			case 24 :
			case 25 :
			case 26 :
				
				// With no cloud items the dialog just closes and mUserHandler gets no message.
				if( mSrcCloudPaths == null || mSrcCloudPaths.size() < 1){
					closeDialog();
					return;
				}
				
				// The post-increment reads the current item and then advances, so the count shows
				// 1-based; with 3 items the first call shows "1/3" and leaves the index at 1.
				CloudFileHolder oItem = mSrcCloudPaths.get(m_nIndexCount++);
				mFileNameTextView.setText( oItem.contentName );
				mFileNumberTextView.setText( m_nIndexCount + "/" + mSrcCloudPaths.size() );
				
				// Each request gets mHanlder, so its reply comes back here to drive the next step.
				if( mType == 25  ){
					new HttpRequestCloudCopy( mHanlder, G.getAuthKey(mContext), oItem.cloudName,oItem.contentFile,mDestPath ).Do();
				}else if( mType == 24  ){
					new HttpRequestCloudMove( mHanlder, G.getAuthKey(mContext), oItem.cloudName,oItem.contentFile,mDestPath ).Do();
				}else if( mType == 26  ){
					new HttpRequestCloudDelete( mHanlder, G.getAuthKey(mContext), oItem.cloudName, oItem.contentFile ).Do();
				}
				break;
		}
	}
	
	private void onLocalIOError( Message msg  ) {
		// A fresh Message is built because the one being handled is still in use by the Looper and
		// cannot be sent again.
		Message _msg = new Message();
		_msg.what = msg.what;
		_msg.obj = msg.obj;
		
		mUserHandler.sendMessage(_msg);
		
		mDialog.dismiss();
	}
	
	// Returns true while cloud items remain; reports completion and closes when all are done
	private boolean checkCloudItem(){
		boolean res = false;
		// Once the dialog is closed, for example by cancel, this returns false and no further
		// requests go out.
		if( mDialog.isShowing() ){
			// The index equals the size once every item has been sent, so this reply is for the
			// last one. With 3 items the index is 3 and the completion code for the type goes out:
			// 25 sends 3300090, 24 sends 3300150, 26 sends 3300060. The dialog closes only when
			// mUserHandler is set.
			if( m_nIndexCount == mSrcCloudPaths.size()){
				if( mUserHandler != null ){
					if( mType == 25  ){
						mUserHandler.sendEmptyMessage(3300090);
					}else if( mType == 24  ){
						mUserHandler.sendEmptyMessage(3300150);
					}else if( mType == 26  ){
						mUserHandler.sendEmptyMessage(3300060);
					}
					closeDialog();
				}
			}else{
				res = true;
			}
		}
		return res;
	}
	

}
