/*
 * Shows a modal notice dialog about nicknames, with a fixed title, a message picked from an
 * integer type code, and one button that only dismisses it. The dialog is built and shown within
 * one static call.
 */
package com.privenex.polarisoffice5.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.privenex.common.define.CMModelDefine;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.orangepolarismeeting.mobile.R;

public class MeetingNicknamDialog implements EvBaseE.PopupDialogEventType
{


	public static void alertNickname(Activity activity, int type)
	{

		AlertDialog.Builder ab;
		// The builder constructor that takes a theme only exists from API 11, so older platforms
		// get the default theme.
		if (Build.VERSION.SDK_INT >= 11)
			ab = new AlertDialog.Builder(activity,CMModelDefine.I.DIALOG_THEME());
		else
			ab = new AlertDialog.Builder(activity);

		ab.setTitle(activity.getString(R.string.cm_notification_title));
		// Codes 59 to 62 each map to one message; any other value adds no message, leaving only
		// the title and button.
		switch(type)
		{
			case 60:
				ab.setMessage(activity.getString(R.string.str_nickname_settingend));
				break;
			case 59:
				ab.setMessage(activity.getString(R.string.str_nickname_alreadyuse));
				break;
			case 61:
				ab.setMessage(activity.getString(R.string.str_input_nickname));
				break;
			case 62:
				ab.setMessage(activity.getString(R.string.dialog_regist_warning_wrong_nickname));
				break;
		}

		ab.setPositiveButton(R.string.cm_btn_done, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertdialog = ab.create();
		// Touches outside the dialog do not close it, so the user has to close it deliberately.
		alertdialog.setCanceledOnTouchOutside(false);
		alertdialog.show();



	}


}
