/*
 * Asks the user for one web address to add to the room's shared list and reports the result to a
 * select listener. openDialog must run first, since it builds the dialog and the edit field that
 * onClick and closeDialog use. OK appends a new, non-duplicate address to the caller's list and
 * passes the whole list on, while Cancel or back passes null. Each of these exits goes through
 * closeDialog, which hides the keyboard and detaches the listener.
 */
package com.privenex.polarismeeting.meeting.livept.create;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.WebInfoListElement;

import java.util.List;

public class LivePTInputURLDialog extends DocViewDialog implements View.OnClickListener, DialogInterface.OnCancelListener {
	
	private Context mContext = null;
	/**
	 * The caller's list itself; OK appends to it directly.
	 */
	private List<BaseListElement> mSelectedFileList  = null;
	private OnLivePTFileSelectListener mRoomListener = null;
	private Dialog mDialog = null;
	private EditText mWebPTURLEditText = null;
	private Button mCancle = null;
	private Button mOK = null;
	
	public LivePTInputURLDialog(Context a_oContext, OnLivePTFileSelectListener a_oListener, List<BaseListElement> a_oFileList){
		mContext = a_oContext;
		mSelectedFileList = a_oFileList;
		mRoomListener = a_oListener;
	}
	
	@Override
	public Dialog openDialog() {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.setCancelable(true);
		// Back cancels the dialog through onCancel, but a touch outside does not close it.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(this);
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View frame = inflater.inflate(R.layout.popup_livept_input_url, null);
		mDialog.setContentView(frame);
		
		mWebPTURLEditText = (EditText)frame.findViewById(R.id.viewer_popup_livept_input_url_edittext);
		mCancle = (Button)frame.findViewById(R.id.viewer_popup_cancel);
		mOK = (Button)frame.findViewById(R.id.viewer_popup_ok);
		mCancle.setOnClickListener(this);
		mOK.setOnClickListener(this);
		mWebPTURLEditText.setText("http://");  //웹전송 URL  기본값 설정
		
		mDialog.show();
		
		return mDialog;
	}

	@Override
	public void closeDialog() {
		// Uses the edit field's window token, so openDialog must have run before this.
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mWebPTURLEditText.getWindowToken(), 0);
		if(mDialog != null){
			mDialog.dismiss();
		}
		
		// Clearing the listener keeps any later click or cancel from reporting a second result.
		mRoomListener = null;
	}

	@Override
	public void onClick(View v) {
		if(mOK.getId() == v.getId()){
			if(mWebPTURLEditText.length() >= 1){
				String addURL = mWebPTURLEditText.getText().toString();
				for (int i = 0; i < mSelectedFileList.size(); i++) {
					BaseListElement url = (BaseListElement)mSelectedFileList.get(i);
					if(url instanceof WebInfoListElement){
						if(((WebInfoListElement)url).getAddress().equalsIgnoreCase(addURL)){
							SingleToast.showLongToast(mContext, R.string.viewer_livept_duplicate_url);
							return;
						}
					}
				}
				WebInfoListElement url = new WebInfoListElement();
				url.setAddress(addURL);
				mSelectedFileList.add(url);
				if(mRoomListener != null){
					mRoomListener.OnLivePTFileSelect(mSelectedFileList);
				}
				
				closeDialog();
			}
		}else if(mCancle.getId() == v.getId()){
			if(mRoomListener != null){
				// null tells the listener that no address was added.
				mRoomListener.OnLivePTFileSelect(null);
			}
			
			closeDialog();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(mRoomListener != null){
			mRoomListener.OnLivePTFileSelect(null);
		}
		
		closeDialog();
	}

}
