/*
 * Shows a rename popup for one file or folder, fills in the current name, and on confirm checks
 * the typed name and posts the old and new names to the caller's Handler. openDialog builds the
 * dialog, wires the cancel and confirm buttons, shows it and returns it, and keeps no static
 * state, so each call makes its own dialog. Invalid input only shows a toast and leaves the dialog
 * open for another try; a valid name sends one message and closes it.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.FileControl;

public class RenameDialog {

	/**
	 * When type is true the full fileName is edited as is; otherwise the first element from
	 * FileControl.divisionFileName is joined with ext. mHandler must not be null, because confirm
	 * sends to it without a check.
	 */
	public static Dialog openDialog(final Context mContext, final Handler mHandler, final String fileName, final boolean type, final String ext) {

		final Dialog mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		final LinearLayout mLayout = (LinearLayout) LayoutInflater.from(mContext).inflate( R.layout.popup_rename, null);

		final EditText fileNameEdit 	= (EditText)mLayout.findViewById(R.id.viewer_popup_rename_edittext);
		Button cancelButton 			= (Button)  mLayout.findViewById(R.id.viewer_popup_rename_cancle);
		Button confirmButton 			= (Button)  mLayout.findViewById(R.id.viewer_popup_rename_confirm);

    	//---------------------------------------------------------------------------------
    	//	[1] 편집 텍스트 기본입력값 세팅
    	//---------------------------------------------------------------------------------
		String rename = "";
		if(type) {
			rename = fileName;
			fileNameEdit.setText(rename);
		} else {
			String[] temp = FileControl.divisionFileName(fileName);
			rename = temp[0];
			// For example, base "report" with ext "pdf" shows "report.pdf", and the selection
			// below covers only the six base characters, so typing replaces the name but keeps the
			// extension.
			fileNameEdit.setText(rename + "." + ext);
		}
		// 현재 파일명을 커서 선택하여 입력 대기 상태로 만든다.
		fileNameEdit.setSelection(0,rename.length());

    	//---------------------------------------------------------------------------------
    	//	[2] 취소버튼
    	//---------------------------------------------------------------------------------
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(fileNameEdit.getWindowToken(), 0);
				mDialog.dismiss();
			}
		});

    	//---------------------------------------------------------------------------------
    	//	[3] 확인버튼
    	//---------------------------------------------------------------------------------
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String changeName = fileNameEdit.getText().toString();
				// Removes leading spaces one at a time, so "  a.txt" becomes "a.txt"; inner and
				// trailing spaces stay.
				while(changeName.indexOf(" ") == 0 ) {
					changeName = changeName.replaceFirst(" ", "");
				}

				if (changeName == null) {
					SingleToast.showToast(mContext, mContext.getString(R.string.viewer_popup_rename_error2), Toast.LENGTH_LONG);
					hideKeypad(mContext, fileNameEdit);
				} else if (changeName.length() == 0) {
					// An empty name, including one that held only spaces before stripping, gets
					// the same error as a name that starts with a dot.
					SingleToast.showToast(mContext, mContext.getString(R.string.viewer_popup_rename_error2), Toast.LENGTH_LONG);
					hideKeypad(mContext, fileNameEdit);
				} else if (changeName.indexOf('.') == 0) {
					SingleToast.showToast(mContext, mContext.getString(R.string.viewer_popup_rename_error2), Toast.LENGTH_LONG);
					hideKeypad(mContext, fileNameEdit);
				} else if (changeName.indexOf("/") != -1 	|| changeName.indexOf("*") != -1
				|| 			changeName.indexOf("\\") != -1 	|| changeName.indexOf("|") != -1
				|| 			changeName.indexOf("\"") != -1 	|| changeName.indexOf("<") != -1
				|| 			changeName.indexOf(">") != -1 		|| changeName.indexOf("?") != -1 ) {

					// A name holding any of / * \ | " < > ? is rejected here, and the toast adds a
					// fixed character list to the resource message.
					String ErrMessage = mContext.getResources().getString(R.string.can_not_use_character) + " : \\  /  :  ?  \"  <  >  |";
					SingleToast.showToast(mContext, ErrMessage, Toast.LENGTH_LONG);
					hideKeypad(mContext, fileNameEdit);
				} else {
					// 파일명 변경 전송
					Message msg = new Message();
					// The receiving Handler must recognise code 3300110. obj carries "old*new",
					// and because '*' is rejected above, the text after the last asterisk is
					// always the new name.
					msg.what	= 3300110;
					msg.obj		= fileName + "*" + changeName;
					mHandler.sendMessage(msg);

					// 팝업 종료
					hideKeypad(mContext, fileNameEdit);
					// The dialog closes only on this path; every error branch above leaves it
					// open.
					mDialog.dismiss();
				}
			}
		});

		// Tapping outside dismisses the dialog without sending anything, the same as the cancel
		// button.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(mLayout);
		mDialog.show();

		return mDialog;
	}

	private static void hideKeypad(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
