/*
 * Lets the user rename a file: the name field starts with the current name selected, the confirm
 * button is enabled only when the text differs from that name, and some path characters are
 * rejected as they are typed. On confirm the trimmed name is passed to FileControl.renameFile, and
 * a non-null result path triggers a media scan and the listener's onRenameFile; the dialog closes
 * either way.
 */
package com.privenex.polarismeeting.filemanager.dialog;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonDialog;
import com.privenex.polarismeeting.common.util.FileUtils;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filebrowser.listener.OnFileControllListener;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;

public class RenameDialog extends CommonDialog
{
	private final int MAX_KEYWORD_LENGTH = 65;

	private OnFileControllListener mListener = null;

	private EditText mRenameEditText = null;

	private BaseFileHolder m_oHolder = null;
	
	public RenameDialog(Context context, BaseFileHolder oHolder, OnFileControllListener listener)
	{
		super(context);
		m_oHolder = oHolder;
		mListener = listener;
	}

	@Override
	protected View onContentView(View view)
	{
		// The new-folder layout is reused and inflated into the container view given by
		// CommonDialog.
		LinearLayout frame = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popup_new_folder, (ViewGroup)view);
		
		mRenameEditText = (EditText)frame.findViewById(R.id.popup_edittext);
		mRenameEditText.setHint(m_oHolder.name);
		mRenameEditText.setText(m_oHolder.name);
		// Selecting the whole name lets the first keystroke replace it.
		mRenameEditText.setSelection(0, mRenameEditText.length());	
		
		return frame;
	}

	@Override
	protected void onInitialized()
	{
		// Starts disabled because the field still holds the unchanged name.
		mRightButton.setEnabled(false);
		
		mRenameEditText.addTextChangedListener(new TextWatcher() {
			// Holds the text as it was before the current edit, so a rejected character can be
			// undone by restoring it.
			String beforeText = null;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// 입력된 문자가 있을 때만 사용 불가 문자를 검사한다.
				if (count > 0 && (s.length() > 1 && s.subSequence(start, start+1).toString().equals("/") ||
				s.subSequence(start, start+1).toString().equals(":") ||
				s.subSequence(start, start+1).toString().equals("*") ||
				s.subSequence(start, start+1).toString().equals("?") ||
				s.subSequence(start, start+1).toString().equals("<") ||
				s.subSequence(start, start+1).toString().equals(">") ||
				s.subSequence(start, start+1).toString().equals("|")
				))
				{
					SingleToast.showLongToast(mContext, R.string.can_not_use_character);
					// Restoring the old text fires this watcher again with the old content, so the
					// button state below is recomputed for it.
					mRenameEditText.setText(beforeText);
				}
				
				
				// Compares the untrimmed text with the original name, so adding only spaces still
				// enables the button.
				if (m_oHolder.name.toString().compareTo(mRenameEditText.getText().toString()) == 0)
				{
					mRightButton.setEnabled(false);
				}
				else
				{
					mRightButton.setEnabled(true);
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				this.beforeText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	protected String setTitleText()
	{
		return mContext.getResources().getString(R.string.context_menu_rename);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.popup_left_button:
				closeDialog();
				break;
				
			case R.id.popup_right_button:
				String changeName = mRenameEditText.getText().toString().trim();
				// A null result means the rename did not take place, so neither the media scan nor
				// the listener runs.
				String dest = FileControl.renameFile(m_oHolder.path, changeName);
				if(dest != null) {
					if(Build.VERSION.SDK_INT >= 11)
						FileUtils.onMediaDBBroadCast(mContext, dest);
					
					if(mListener != null)	mListener.onRenameFile(dest);
				}
				closeDialog();
				break;
		}
	}
}
