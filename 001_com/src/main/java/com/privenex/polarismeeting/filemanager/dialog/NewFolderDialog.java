/*
 * Asks for a new folder name and passes the trimmed name to onNewFolder when the right button is
 * pressed. The right button starts disabled. A text watcher enables it on any edit, then disables
 * it after the edit when the trimmed name is empty, starts with a dot or contains a forbidden
 * character. Names that would pass 65 characters trigger a toast before the change lands.
 * closeDialog drops the listener, so it fires at most once.
 */
package com.privenex.polarismeeting.filemanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonDialog;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.listener.OnFileControllListener;

public class NewFolderDialog extends CommonDialog implements DialogInterface.OnCancelListener {

	/**
	 * The name length limit, also shown in the over-length toast.
	 */
	private final int MAX_KEYWORD_LENGTH = 65;

	private Context mContext = null;
	private LayoutInflater mInflater = null;

	private OnFileControllListener mListener = null;
	private EditText mNewFolderNameEditText = null;

	public NewFolderDialog(Context aContext, OnFileControllListener listener) {
		super(aContext);

		mContext = aContext;
		mInflater = LayoutInflater.from( aContext );
		mListener = listener;
	}

	@Override
	protected View onContentView( View root ){
		LinearLayout frame = (LinearLayout) mInflater.inflate(R.layout.popup_new_folder, (ViewGroup)root);
		mNewFolderNameEditText = (EditText) frame.findViewById(R.id.popup_edittext);
		mNewFolderNameEditText.setHint(mContext.getString(R.string.viewer_popup_new_folder_edit_text));
		return frame;
	}

	@Override
	protected void onInitialized(){

		mRightButton.setEnabled(false);

		mNewFolderNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The length after the edit is the current length plus inserted minus replaced
				// characters; 64 characters plus 2 typed gives 66, which is over 65, so the field
				// is reset to the pre-edit text with the cursor at the end.
				if( s.length() + after - count > MAX_KEYWORD_LENGTH ) {
					String szMsg = mContext.getResources().getString(R.string.file_manager_search_max_length, MAX_KEYWORD_LENGTH);
					SingleToast.showLongToast(mContext, szMsg );
					mNewFolderNameEditText.setText( s );
					mNewFolderNameEditText.setSelection( mNewFolderNameEditText.length() );
				}
				// Any edit, deletions included, enables the button here; afterTextChanged then
				// disables it again if the result is invalid.
				if (!mRightButton.isEnabled()) {
					mRightButton.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming means a name of only spaces counts as empty.
				String changeName = s.toString().trim();
				if ((changeName.length() == 0)) {
					mRightButton.setEnabled(false);
				} else if (changeName.indexOf('.') == 0) {
					SingleToast.showToast(mContext, mContext.getString(R.string.do_not_make_folder), Toast.LENGTH_LONG);
					mRightButton.setEnabled(false);
				} else if( (changeName.indexOf("/") != -1) || (changeName.indexOf("*") != -1) || (changeName.indexOf("?") != -1) || (changeName.indexOf("\"") != -1) 
						|| (changeName.indexOf("<") != -1) || (changeName.indexOf(">") != -1) || (changeName.indexOf("|") != -1) || (changeName.indexOf( "\\" ) != -1) ) {
					SingleToast.showToast(mContext, mContext.getResources().getString(R.string.can_not_use_character) + " : \\  /  :  ?  \"  <  >  |", Toast.LENGTH_LONG);
					// Once a name is refused, the button stays disabled until the next edit
					// re-enables it.
					mRightButton.setEnabled(false);
				}
			}
		});
	}

	@Override
	protected String setTitleText() {
		return mContext.getResources().getString(R.string.new_folder);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.popup_left_button:
				closeDialog();
				break;
			case R.id.popup_right_button:
				// The same trimmed name that was checked is passed on, so leading and trailing
				// spaces are never part of the folder name.
				String changeName = mNewFolderNameEditText.getText().toString().trim();
				if (mListener != null) {
					mListener.onNewFolder(changeName);
				}
				closeDialog();
				break;
		}
	}

	@Override
	public void closeDialog()
	{
		super.closeDialog();
		// Clearing the listener means a second click or a later cancel cannot call onNewFolder
		// again.
		mListener = null;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// A cancel goes through closeDialog so the listener is cleared the same way as a button
		// close.
		closeDialog();
	}
}
