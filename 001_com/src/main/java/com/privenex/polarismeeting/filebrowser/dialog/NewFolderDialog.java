/*
 * Opens a dialog where the user types a name for a new folder. A TextWatcher caps the length at 65
 * characters and turns the confirm button on or off. Confirm is disabled for an empty name, a name
 * starting with ".", or a name containing / * ? " < > | or \. Confirm passes the trimmed name to
 * OnFileControllListener.onNewFolder. Cancel, back and an outside touch all go through
 * closeDialog, which dismisses the dialog and drops the listener.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.listener.OnFileControllListener;

//----------------------------------------------------------------------
// New Folder Dialog
//----------------------------------------------------------------------
public class NewFolderDialog extends DocViewDialog implements View.OnClickListener, DialogInterface.OnCancelListener {
		
	/**
	 * Limit on the name length; the same number is formatted into the toast text.
	 */
	private final int MAX_KEYWORD_LENGTH = 65;
	
	private Context mContext = null;
	private OnFileControllListener mListener = null;
	private Dialog 	mDialog = null;

	private EditText mNewFolderNameEditText= null;
	
	private Button mCancelButton = null;
	private Button mConfirmButton 	= null;
	
	//----------------------------------------------------------------------
	// Constructor & Destructor
	//----------------------------------------------------------------------	
	
	public NewFolderDialog(Context aContext, OnFileControllListener listener) {
		mContext = aContext;
		mListener = listener;
	}
		
	//----------------------------------------------------------------------
	// Major APIs
	//----------------------------------------------------------------------
	
	@Override
	public Dialog openDialog() {
		mDialog = new Dialog(mContext);
		
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background with dimming cleared, so only the inflated layout is
		// visible.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside( true );
		// Back and outside-touch cancellations reach onCancel, which runs the same closeDialog as
		// the cancel button.
		mDialog.setOnCancelListener(this);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View frame = inflater.inflate(R.layout.popup_new_folder, null);
		
		mDialog.setContentView(frame);

		mNewFolderNameEditText = (EditText) frame.findViewById(R.id.viewer_popup_new_folder_edittext);
		mNewFolderNameEditText.addTextChangedListener( new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// s.length() + after - count is the length the text will have after this edit; for
				// example, 64 chars with 2 typed and 0 replaced gives 66 > 65, so the toast is
				// shown.
				if((s.length() + after - count) > MAX_KEYWORD_LENGTH) {
					
					String szMsg = mContext.getResources().getString(R.string.file_manager_search_max_length, MAX_KEYWORD_LENGTH );
					SingleToast.showLongToast(mContext, szMsg);
					
					// Puts back the text as it was before this edit and puts the cursor at
					// position 65, or at the end when the text is shorter.
					mNewFolderNameEditText.setText(s);
					mNewFolderNameEditText.setSelection(Math.min(MAX_KEYWORD_LENGTH, mNewFolderNameEditText.length()));
				}
				// Every edit first re-enables confirm, and afterTextChanged then disables it again
				// if the name fails a check. mConfirmButton is assigned below, before show, so it
				// is set by the time any text is typed.
				if( !mConfirmButton.isEnabled() ) {
					mConfirmButton.setEnabled(true);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				// The name is trimmed, so a name of only spaces counts as empty and leading spaces
				// before a "." still trip the dot check.
				String changeName = s.toString().trim();
	            
	            // The name can't be empty or start with "."
				if( changeName.length() == 0 ) {
					mConfirmButton.setEnabled(false);
				}
				else if( changeName.indexOf('.') == 0 ) {
					SingleToast.showToast(mContext, mContext.getString(R.string.do_not_make_folder),Toast.LENGTH_LONG);
					mConfirmButton.setEnabled(false);
				}
				// Can't have any one of the followings in the entire name
				else if( changeName.indexOf("/") != -1 || changeName.indexOf("*") != -1 || changeName.indexOf("?") != -1 ||
						 changeName.indexOf("\"") != -1 || changeName.indexOf("<") != -1 || changeName.indexOf(">") != -1 ||
						 changeName.indexOf("|") != -1 || changeName.indexOf("\\") != -1) {
					
					// The localized message is followed by a fixed list of the characters to
					// avoid.
					SingleToast.showToast(mContext, mContext.getResources().getString(R.string.can_not_use_character)+" : \\  /  :  ?  \"  <  >  |",Toast.LENGTH_LONG);
					mConfirmButton.setEnabled(false);
				}
			}
		});
		
		mCancelButton = (Button)frame.findViewById(R.id.viewer_popup_new_folder_cancle);
		mConfirmButton 		= (Button)frame.findViewById(R.id.viewer_popup_new_folder_confirm);
	
		mCancelButton.setOnClickListener(this);
		mConfirmButton 		.setOnClickListener(this);
		
		mDialog.show();
		return mDialog;
	}
	
	@Override
	public void closeDialog() {
		if( mDialog != null ) {
			mDialog.dismiss();
		}
		// Clearing the listener means no onNewFolder call can come from this instance after it
		// closes.
		mListener = null;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		closeDialog();		
	}

	@Override
	public void onClick(View v) {
		switch( v.getId() ) {
			case R.id.viewer_popup_new_folder_cancle: 	closeDialog(); break;
			case R.id.viewer_popup_new_folder_confirm: {
				
				// Confirm can only be clicked while the watcher has it enabled. The same trimmed
				// form is passed on, so spaces at either end are never part of the folder name.
				String changeName = mNewFolderNameEditText.getText().toString().trim();
		        
				if( mListener != null ) {
					mListener.onNewFolder(changeName  );
				}
				
				closeDialog();
				
		    	break;
			}
		}
	}
}
