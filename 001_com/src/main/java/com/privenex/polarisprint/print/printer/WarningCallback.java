/*
 * Handles warning codes sent by the PrtManage print engine. If a delegate was set with
 * setCallback, the code is only passed on to it. Otherwise codes 1–11 are mapped to message
 * strings, and some of them also cancel the engine through EvInterface. Code 12 checks whether the
 * selected printer is the USB printer and either restarts the job on USB or shows a dialog. Then a
 * toast and a notification are shown unless the user cancelled, the shared cancel flag is cleared,
 * and the print job is exited for every code except 5 and 12.
 */
package com.privenex.polarisprint.print.printer;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.eg.anprint.PrtManage.PrtManage;
import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisprint.db.PrinterDBManager;
import com.privenex.polarisprint.print.NotificationConfirm;

import java.util.ArrayList;

/**
 * PrintEngine에서 날아온 error code에 따라 알맞은 error message를 토스트로 띄우기 위한 콜백
 */
public class WarningCallback implements PrtManage.prtManageWarningCallBack {

	private static String TAG = WarningCallback.class.getSimpleName();

	private Context mContext = null;
	
	/**
	 * When non-null, this delegate takes over: none of the toast, notification or exit steps below
	 * run.
	 */
	PrtManage.prtManageWarningCallBack callBack = null;

	public WarningCallback(Context context) {
		mContext = context;
	}
	
	public void setCallback(PrtManage.prtManageWarningCallBack pCallBack) {
		this.callBack = pCallBack;
	}

	@Override
	public void onManageWarning(int errCode) {
		if (callBack != null) {
			callBack.onManageWarning(errCode);
		}
		else {
			// Stays null for code 12 and for any code outside 1–12, so those produce no toast or
			// notification.
			String errMsg = null;
			switch (errCode) {
			case 1:
				errMsg = mContext.getString(R.string.str_print_error_render_page);
				// Codes 1, 2, 7, 8 and 9 also call ICancel on the engine interface; the other
				// codes only set a message.
				EvInterface.getInterface().ICancel();
				break;
			case 2:
				errMsg = mContext.getString(R.string.str_print_error_render_illegal);
				EvInterface.getInterface().ICancel();
				break;
			case 3:
				errMsg = mContext.getString(R.string.str_print_error_file_not_exist);
				break;
			case 4:
				errMsg = mContext.getString(R.string.str_print_error_initial);
				break;
			case 5:
				errMsg = mContext.getString(R.string.str_print_error_finish_printing);
				break;
			case 6:
				errMsg = mContext.getString(R.string.str_print_error_limit_versioin);
				break;
			case 7:
				errMsg = mContext.getString(R.string.str_print_error_ip_connect);
				EvInterface.getInterface().ICancel();
				break;
			case 8:
				errMsg = mContext.getString(R.string.str_print_error_print_range);
				EvInterface.getInterface().ICancel();
				break;
			case 9:
				errMsg = mContext.getString(R.string.str_print_error_write_data);
				EvInterface.getInterface().ICancel();
				break;

			case 10:
				errMsg = mContext.getString(R.string.str_print_error_usb_search_fail);
				break;

			case 11:
				errMsg = mContext.getString(R.string.str_print_error_usb_connect_fail);
				break;

			case 12:
				// The USB check runs only while PrinterManager.isOpenUsbPrinter is false.
				// Otherwise code 12 only logs.
				if (PrinterManager.isOpenUsbPrinter == false) {

					PrinterItem p_selectedPrinter = getSeletedPrinter();

					if (p_selectedPrinter != null) {
						String strPrinterName = p_selectedPrinter.getDescription();

						// The selected printer's description is compared with the USB printer's
						// make/model. On a match, the manager is switched to USB and the job is
						// started again.
						if (strPrinterName.equals(PrinterManager.getInstance().getUsbPrinterMakeModel())) {

							PrinterManager.getInstance().setUseUsbPrinter(true);
							PrinterManager.getInstance().startPrintJob();
						} else {
							AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(mContext);
							alertDlgBuilder.setTitle(R.string.dm_print_option);
							alertDlgBuilder.setMessage(R.string.str_print_error_usb);
							// The dialog cannot be dismissed without pressing OK, and OK exits the
							// print job.
							alertDlgBuilder.setCancelable(false);
							alertDlgBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									PrinterManager.getInstance().exitPrintJob();
								}
							});
							AlertDialog alertDlg = alertDlgBuilder.create();
							alertDlg.show();
							// Leaves the switch early, skipping the log below, after the dialog is
							// shown.
							break;
						}
					}
				}

				CMLog.e(TAG, "connect usb!!");

				break;

			}

			// A user cancel suppresses the message for that one warning only, because the flag is
			// cleared just below.
			if (null != errMsg && !PrinterManager.isUserCancel) {
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();

				NotificationManager notiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent notificationIntent = new Intent(mContext, NotificationConfirm.class);
				// Tapping the notification opens NotificationConfirm.
				PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

				NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
				Notification notification = builder.setContentIntent(contentIntent) // 사용자의 클릭이
																					// 있을 때 전달되는
																					// 인텐트 설정
						.setSmallIcon(R.drawable.popup_ico_printing) // 작은 아이콘 이미지
						.setTicker(errMsg) // 알림이 출력될 때 상단에 나오는 문구.
						.setWhen(System.currentTimeMillis()) // 알림이 출력될 시간. 일반적으로 현재 시간을 밀리세컨드로
																// 표시
						.setAutoCancel(true) // 자동으로 알림을 제거할 지 여부
						.setContentTitle(mContext.getString(R.string.dm_print_option)) // 알림의
																						// 제목(타이틀)
																						// 문자열
						.setContentText(errMsg) // 알림의 상세 메시지 문자열
						.build(); // 위에서 설정한 Builder 객체를 이용해 알림 객체를 만들어 줌.

				// The fixed id means each new warning replaces the previous notification instead
				// of adding another.
				notiManager.notify(1234, notification);
			}

			if (PrinterManager.isUserCancel)
				PrinterManager.isUserCancel = false;

			CMLog.e(TAG, "onManageWarning errMsg : " + errMsg);
			CMLog.e(TAG, "onManageWarning errCode : " + errCode);

			// Every other code, including unknown ones, ends the job here. For code 12 the job was
			// either restarted on USB or is ended by the dialog's OK button.
			if (errCode != 5
					&& errCode != 12)
				PrinterManager.getInstance().exitPrintJob();
		}
	}

	/**
	 * 현재 선택되어 있는 프린터를 얻는다.
	 */
	private PrinterItem getSeletedPrinter() {

		// Filled from the database each call. The loop scans every item, so if several are marked
		// selected the last one wins, and null is returned when none is.
		ArrayList<PrinterItem> arPrinterList = new ArrayList<PrinterItem>();

		// 모든 프린터 목록을 가져온다.
		PrinterDBManager.getInstance(mContext).reflashPrinterList(arPrinterList);

		PrinterItem seletedItem = null;
		for (int i = 0; i < arPrinterList.size(); i++) {
			PrinterItem item = arPrinterList.get(i);
			if (item.isSelected()) {
				seletedItem = item;
			}
		}

		return seletedItem;
	}
}
