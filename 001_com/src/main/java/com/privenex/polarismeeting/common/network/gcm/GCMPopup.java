/*
 * Shows a floating system-alert window for a received push message and routes the user's answer.
 * The constructor splits the message at its first "|" into a type and a JSON room body; showDialog
 * then wakes and unlocks the device, reads the foreground activity, picks title and text by type,
 * and adds the view to the window manager. onClick turns OK into a broadcast aimed at the current
 * screen or a restart through the splash activity, and dismiss re-enables the keyguard and removes
 * the view. A non-null mFrame marks the popup as on screen, so showDialog does nothing while it is
 * already shown.
 */
package com.privenex.polarismeeting.common.network.gcm;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarismeeting.activity.MainLauncherActivity;
import com.privenex.polarismeeting.activity.SplashActivity;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.favorite.FavoriteListActivity;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.ppt.SlideLayoutActivity;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.types.TypesListActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.util.List;
import java.util.Locale;

/**
 * Registered on the popup's own OK and cancel buttons; onClick tells them apart by view id.
 */
public class GCMPopup implements View.OnClickListener {

	private Context						mContext			= null;
	/**
	 * Text before "|" in the message, compared against the GCMInfo type constants; it is
	 * "undefine" when the message had no separator.
	 */
	private String						mRoomType			= null;
	/**
	 * Parsed room fields (id, name, time, password flag), used both for the popup text and as
	 * extras on every OK broadcast or intent.
	 */
	private GCMConvertJsonRoom			mRoomInfo			= null;
	/**
	 * Inflated overlay root; it is non-null only while the view is attached, and every path in
	 * showDialog that does not attach it resets it to null.
	 */
	private View						mFrame				= null;
	/**
	 * Created once and reused, so the lock that disabled the keyguard in wakeLock is the same one
	 * sleep re-enables.
	 */
	private KeyguardManager.KeyguardLock mKeyguardLock;
	/**
	 * Class name of the foreground activity captured in showDialog; onClick branches on it, so
	 * onClick assumes showDialog has already run.
	 */
	private String 						mCurrentClass;

	public GCMPopup(Context context, String strMessage) {

		// member set 
		mContext = context;
		String jsonMessageType = "";
		String jsonMessage = "";
		Gson gson = null;

		// Example: "CANCEL|{...}" yields type "CANCEL" and JSON "{...}"; without "|" the whole
		// message is handed to Gson as JSON.
		int msgtype_index = strMessage.indexOf("|");
		if(msgtype_index > -1)
			jsonMessageType = strMessage.substring(0, msgtype_index);
		else
			jsonMessageType = "undefine";

		if(msgtype_index > -1)
			jsonMessage = strMessage.substring(msgtype_index + 1);
		else
			jsonMessage = strMessage;

		if (jsonMessageType == null) {
			mRoomType = null;
			mRoomInfo = null;

			Debug.log("[Undefined GCM Message] : " + strMessage);

		} else {
			mRoomType = jsonMessageType;
			gson = new Gson();
			// Gson fills the room fields by name from the JSON body; malformed JSON makes Gson
			// throw here, before any window exists.
			mRoomInfo = gson.fromJson(jsonMessage, GCMConvertJsonRoom.class);

		}
	}

	public void showDialog() {
		// A second call while the popup is showing leaves the existing overlay untouched.
		if(mFrame == null) {	
			// Waking and unlocking happen before the foreground check, which is why each early
			// return below calls sleep to restore the keyguard.
			wakeLock();
			
			mFrame = LayoutInflater.from(mContext).inflate(R.layout.popup_gcm_invite, null);
			TextView tvTitle = (TextView)mFrame.findViewById(R.id.viewer_gcm_popup_title);
			TextView tvContent = (TextView)mFrame.findViewById(R.id.viewer_gcm_popup_content);
			Button btnCancle = (Button)mFrame.findViewById(R.id.viewer_popup_cancel);
			ImageView btnDivider = (ImageView)mFrame.findViewById(R.id.viewer_popup_divider);
			Button btnOk = (Button)mFrame.findViewById(R.id.viewer_popup_ok);

			String mTime = "";
			// The time is cut by fixed positions, so it must have at least 12 characters; widths
			// 4,2,2,2,2 are formatted as year.month.day hour:minute with a trailing space.
			if(mRoomInfo.getTime() != null){
				String year =mRoomInfo.getTime().substring(0,4);
				String month = mRoomInfo.getTime().substring(4,6);
				String date = mRoomInfo.getTime().substring(6,8);
				String hour = mRoomInfo.getTime().substring(8,10);
				String minute = mRoomInfo.getTime().substring(10,12);
				mTime = String.format("%4s.%2s.%2s %2s:%2s ", year, month, date, hour, minute);
			}

			//현재 클레스 얻기
			ActivityManager manager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first entry is read; it is the foreground task, and its top activity
			// decides both the popup text and where OK is routed.
			List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(5);
			ActivityManager.RunningTaskInfo simpleInfo = tasks.get(0);
			mCurrentClass = simpleInfo.topActivity.getClassName();

			// While the document viewer is in front no popup is shown at all; the already-inflated
			// view is dropped and the keyguard restored.
			if ((mCurrentClass.equals(DocViewerActivity.class.getName()))) {
				//DocViewer에서는 실행안시킴
				sleep();
				mFrame = null;
				return;
			} else {
				
				// 초대된 미팅일 경우 
				if (mRoomType.equals(GCMInfo.TYPE_INVITE)) {
					
					tvTitle.setText(R.string.viewer_gcm_popup_title);

					// With an editor or the PDF viewer in front, the invite uses a separate string
					// resource; every other screen gets the plain invite text.
					if ((mCurrentClass.equals(WordEditorActivity.class.getName()))
							|| (mCurrentClass.equals(PPTMainActivity.class.getName()))
							|| (mCurrentClass.equals(SheetEditorActivity.class.getName()))
							|| (mCurrentClass.equals(TextEditorActivity.class.getName()))
							|| (mCurrentClass.equals(PDFViewerActivity.class.getName()))) {

						tvContent.setText(mContext.getString(R.string.viewer_gcm_popup_content_working, mRoomInfo.getName()));

					} else {
						tvContent.setText(mContext.getString(R.string.viewer_gcm_popup_content, mRoomInfo.getName()));
					}
				}
				else if (mRoomType.equals(GCMInfo.TYPE_CREATE)) {
					tvTitle.setText(R.string.viewer_gcm_popup_title);
					
					// Both branches use the same format string but swap argument order: for Korean
					// the time comes first, otherwise the name does.
					if (mContext.getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREAN.toString()))
						tvContent.setText(mContext.getString(R.string.viewer_gcm_popup_reservation_create_content_orange, mTime, mRoomInfo.getName()));
					else
						tvContent.setText(mContext.getString(R.string.viewer_gcm_popup_reservation_create_content_orange,  mRoomInfo.getName(), mTime));					
					// Create, noti, cancel and logout hide the cancel button and divider, leaving
					// only OK, and onClick merely dismisses for these types.
					btnCancle.setVisibility(View.GONE);
					btnDivider.setVisibility(View.GONE);
				}
				else if (mRoomType.equals(GCMInfo.TYPE_NOTI)) {
					tvTitle.setText(R.string.viewer_gcm_popup_reservation_title);
					tvContent.setText(mContext.getString(R.string.viewer_gcm_popup_reservation_noti_content, mRoomInfo.getName()));
					btnDivider.setVisibility(View.GONE);
					btnCancle.setVisibility(View.GONE);
				}
				else if (mRoomType.equals(GCMInfo.TYPE_START_H)) {
					tvTitle.setText(R.string.viewer_gcm_popup_reservation_title);
					tvContent.setText(mContext.getString(R.string.viewer_gcm_popup_reservation_start_h_content,  mRoomInfo.getName()));
				}
				else if (mRoomType.equals(GCMInfo.TYPE_START_M)) {
					tvTitle.setText(R.string.viewer_gcm_popup_reservation_title);
					tvContent.setText(mContext.getString(R.string.viewer_gcm_popup_reservation_start_m_content,  mRoomInfo.getName()));
				}
				else if (mRoomType.equals(GCMInfo.TYPE_CANCEL)) {
					tvTitle.setText(R.string.viewer_gcm_popup_reservation_cancel_title);
					tvContent.setText(mContext.getString(R.string.viewer_gcm_popup_reservation_cancel_content, mRoomInfo.getName()));
					btnDivider.setVisibility(View.GONE);
					btnCancle.setVisibility(View.GONE);
				}
				else if (mRoomType.equals(GCMInfo.TYPE_LOGOUT)) {
					tvTitle.setText(mContext.getString(R.string.app_setting_logout));
					tvContent.setText(mContext.getString(R.string.app_authkey_error));
					btnDivider.setVisibility(View.GONE);
					btnCancle.setVisibility(View.GONE);

					if (mContext != null) {
						// The logout broadcast is sent app-wide as soon as the popup is built,
						// before the user presses anything.
						Intent GCMIntent = new Intent("com.privenex.polarismeeting.ACTION_LOGOUT");
						mContext.sendBroadcast(GCMIntent);
					}
				}
				else {
					// Any unknown type, including "undefine", ends here with no window added and
					// the keyguard restored.
					sleep();
					mFrame = null;
					return;	//Undefine message
				}

				btnCancle.setOnClickListener(this);
				btnOk.setOnClickListener(this);

				// TYPE_SYSTEM_ALERT draws over other apps; SHOW_WHEN_LOCKED and TURN_SCREEN_ON let
				// it appear over the lock screen and light the display.
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, PixelFormat.TRANSLUCENT);
				params.dimAmount = 0.5f;
				params.gravity = Gravity.CENTER;

				WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				// Attached through the window service of mContext; dismiss removes it through the
				// same service.
				wm.addView(mFrame, params);
			}
		}
	}

	//폰 잠금 해제를 위해 wake lock를 한다.
	@SuppressWarnings("deprecation")
	private void wakeLock() {
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | 
				PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,  mContext.getPackageName());
		// The timed acquire releases itself after 10000 ms, so no release call exists for this
		// lock.
		wakeLock.acquire(10000);	//released after 10 sec

		// keyguard manager를 이용하여 폰 잠굼 해제
		if (mKeyguardLock == null) {
			KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
			mKeyguardLock = keyguardManager.newKeyguardLock(mContext.getPackageName());
		}
		// Called on each show; the lock is paired with reenableKeyguard in sleep.
		mKeyguardLock.disableKeyguard();
	}
	
	//폰 정상화
	private void sleep() {
		// Null until wakeLock has run once, so calling sleep before any show does nothing.
		if(mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}
	}

	@Override
	public void onClick(View v) {

		// OK
		if (v.getId() == R.id.viewer_popup_ok) {

			// For invite, hour-start and minute-start messages the foreground class picks the
			// receiver: the main launcher gets an in-process LocalBroadcastManager broadcast with
			// action "MEETING", while the branches below send app-wide broadcasts limited to this
			// package by setPackage, each with its own action name; all carry the same type, id,
			// name and password extras.
			if ((mRoomType.equals(GCMInfo.TYPE_INVITE) || mRoomType.equals(GCMInfo.TYPE_START_H) || mRoomType.equals(GCMInfo.TYPE_START_M)) && (mCurrentClass.equals(MainLauncherActivity.class.getName())) ) {
				Intent GCMIntent = new Intent("MEETING");
				GCMIntent.putExtra(GCMInfo.MSG_TYPE, mRoomType);
				GCMIntent.putExtra(GCMInfo.MSG_ID, mRoomInfo.getId());
				GCMIntent.putExtra(GCMInfo.MSG_NAME, mRoomInfo.getName());
				GCMIntent.putExtra(GCMInfo.MSG_PASSWORD, mRoomInfo.isPassword());

				LocalBroadcastManager.getInstance(mContext).sendBroadcast(GCMIntent);


			}
			else if((mRoomType.equals(GCMInfo.TYPE_INVITE) || mRoomType.equals(GCMInfo.TYPE_START_H) || mRoomType.equals(GCMInfo.TYPE_START_M)) &&
					((mCurrentClass.equals(WordEditorActivity.class.getName())) ||
							(mCurrentClass.equals(PPTMainActivity.class.getName())) ||
							(mCurrentClass.equals(SheetEditorActivity.class.getName())))) {
				// One action serves all three editors (word, slides, sheet); the PDF viewer, text
				// editor and other screens below each get their own.
				Intent GCMIntent = new Intent("office");	
				GCMIntent.setPackage(mContext.getPackageName());
				GCMIntent.putExtra(GCMInfo.MSG_TYPE, mRoomType);
				GCMIntent.putExtra(GCMInfo.MSG_ID, mRoomInfo.getId());
				GCMIntent.putExtra(GCMInfo.MSG_NAME, mRoomInfo.getName());
				GCMIntent.putExtra(GCMInfo.MSG_PASSWORD, mRoomInfo.isPassword());
				mContext.sendBroadcast(GCMIntent);
			}

			else if((mRoomType.equals(GCMInfo.TYPE_INVITE) || mRoomType.equals(GCMInfo.TYPE_START_H) || mRoomType.equals(GCMInfo.TYPE_START_M)) && (mCurrentClass.equals(PDFViewerActivity.class.getName()))) {
				Intent GCMIntent = new Intent("pdf");	
				GCMIntent.setPackage(mContext.getPackageName());
				GCMIntent.putExtra(GCMInfo.MSG_TYPE, mRoomType);
				GCMIntent.putExtra(GCMInfo.MSG_ID, mRoomInfo.getId());
				GCMIntent.putExtra(GCMInfo.MSG_NAME, mRoomInfo.getName());
				GCMIntent.putExtra(GCMInfo.MSG_PASSWORD, mRoomInfo.isPassword());
				mContext.sendBroadcast(GCMIntent);
			}
			else if((mRoomType.equals(GCMInfo.TYPE_INVITE) || mRoomType.equals(GCMInfo.TYPE_START_H) || mRoomType.equals(GCMInfo.TYPE_START_M)) && (mCurrentClass.equals(TextEditorActivity.class.getName()))) {
				Intent GCMIntent = new Intent("text");	
				GCMIntent.setPackage(mContext.getPackageName());
				GCMIntent.putExtra(GCMInfo.MSG_TYPE, mRoomType);
				GCMIntent.putExtra(GCMInfo.MSG_ID, mRoomInfo.getId());
				GCMIntent.putExtra(GCMInfo.MSG_NAME, mRoomInfo.getName());
				GCMIntent.putExtra(GCMInfo.MSG_PASSWORD, mRoomInfo.isPassword());
				mContext.sendBroadcast(GCMIntent);
			}
			else if((mRoomType.equals(GCMInfo.TYPE_INVITE) || mRoomType.equals(GCMInfo.TYPE_START_H) || mRoomType.equals(GCMInfo.TYPE_START_M)) && (mCurrentClass.equals(OfficeHomeActivity.class.getName()))) {
				Intent GCMIntent = new Intent("home");	
				GCMIntent.setPackage(mContext.getPackageName());
				GCMIntent.putExtra(GCMInfo.MSG_TYPE, mRoomType);
				GCMIntent.putExtra(GCMInfo.MSG_ID, mRoomInfo.getId());
				GCMIntent.putExtra(GCMInfo.MSG_NAME, mRoomInfo.getName());
				GCMIntent.putExtra(GCMInfo.MSG_PASSWORD, mRoomInfo.isPassword());				
				mContext.sendBroadcast(GCMIntent);
			}
			else if((mRoomType.equals(GCMInfo.TYPE_INVITE) || mRoomType.equals(GCMInfo.TYPE_START_H) || mRoomType.equals(GCMInfo.TYPE_START_M)) && (mCurrentClass.equals(SettingActivity.class.getName()))) {
				Intent GCMIntent = new Intent("setting");	
				GCMIntent.setPackage(mContext.getPackageName());
				GCMIntent.putExtra(GCMInfo.MSG_TYPE, mRoomType);
				GCMIntent.putExtra(GCMInfo.MSG_ID, mRoomInfo.getId());
				GCMIntent.putExtra(GCMInfo.MSG_NAME, mRoomInfo.getName());
				GCMIntent.putExtra(GCMInfo.MSG_PASSWORD, mRoomInfo.isPassword());				
				mContext.sendBroadcast(GCMIntent);
			}
			else if((mRoomType.equals(GCMInfo.TYPE_INVITE) || mRoomType.equals(GCMInfo.TYPE_START_H) || mRoomType.equals(GCMInfo.TYPE_START_M)) && (mCurrentClass.equals(FavoriteListActivity.class.getName()))) {
				Intent GCMIntent = new Intent("favorite");	
				GCMIntent.setPackage(mContext.getPackageName());
				GCMIntent.putExtra(GCMInfo.MSG_TYPE, mRoomType);
				GCMIntent.putExtra(GCMInfo.MSG_ID, mRoomInfo.getId());
				GCMIntent.putExtra(GCMInfo.MSG_NAME, mRoomInfo.getName());
				GCMIntent.putExtra(GCMInfo.MSG_PASSWORD, mRoomInfo.isPassword());				
				mContext.sendBroadcast(GCMIntent);
			}
			else if((mRoomType.equals(GCMInfo.TYPE_INVITE) || mRoomType.equals(GCMInfo.TYPE_START_H) || mRoomType.equals(GCMInfo.TYPE_START_M)) && (mCurrentClass.equals(OfficeFileBrowser.class.getName()))) {
				Intent GCMIntent = new Intent("filebrowser");	
				GCMIntent.setPackage(mContext.getPackageName());
				GCMIntent.putExtra(GCMInfo.MSG_TYPE, mRoomType);
				GCMIntent.putExtra(GCMInfo.MSG_ID, mRoomInfo.getId());
				GCMIntent.putExtra(GCMInfo.MSG_NAME, mRoomInfo.getName());
				GCMIntent.putExtra(GCMInfo.MSG_PASSWORD, mRoomInfo.isPassword());				
				mContext.sendBroadcast(GCMIntent);
			}
			else if((mRoomType.equals(GCMInfo.TYPE_INVITE) || mRoomType.equals(GCMInfo.TYPE_START_H) || mRoomType.equals(GCMInfo.TYPE_START_M)) && (mCurrentClass.equals(TypesListActivity.class.getName()))) {
				Intent GCMIntent = new Intent("typelist");
				GCMIntent.setPackage(mContext.getPackageName());
				GCMIntent.putExtra(GCMInfo.MSG_TYPE, mRoomType);
				GCMIntent.putExtra(GCMInfo.MSG_ID, mRoomInfo.getId());
				GCMIntent.putExtra(GCMInfo.MSG_NAME, mRoomInfo.getName());
				GCMIntent.putExtra(GCMInfo.MSG_PASSWORD, mRoomInfo.isPassword());				
				mContext.sendBroadcast(GCMIntent);
			}
			else if((mRoomType.equals(GCMInfo.TYPE_INVITE) || mRoomType.equals(GCMInfo.TYPE_START_H) || mRoomType.equals(GCMInfo.TYPE_START_M)) && (mCurrentClass.equals(TemplateListActivity.class.getName()))) {
				Intent GCMIntent = new Intent("template");	
				GCMIntent.setPackage(mContext.getPackageName());
				GCMIntent.putExtra(GCMInfo.MSG_TYPE, mRoomType);
				GCMIntent.putExtra(GCMInfo.MSG_ID, mRoomInfo.getId());
				GCMIntent.putExtra(GCMInfo.MSG_NAME, mRoomInfo.getName());
				GCMIntent.putExtra(GCMInfo.MSG_PASSWORD, mRoomInfo.isPassword());				
				mContext.sendBroadcast(GCMIntent);
			}
			else if((mRoomType.equals(GCMInfo.TYPE_INVITE) || mRoomType.equals(GCMInfo.TYPE_START_H) || mRoomType.equals(GCMInfo.TYPE_START_M)) && (mCurrentClass.equals(SlideLayoutActivity.class.getName()))) {
				Intent GCMIntent = new Intent("slidelayout");
				GCMIntent.setPackage(mContext.getPackageName());
				GCMIntent.putExtra(GCMInfo.MSG_TYPE, mRoomType);
				GCMIntent.putExtra(GCMInfo.MSG_ID, mRoomInfo.getId());
				GCMIntent.putExtra(GCMInfo.MSG_NAME, mRoomInfo.getName());
				GCMIntent.putExtra(GCMInfo.MSG_PASSWORD, mRoomInfo.isPassword());				
				mContext.sendBroadcast(GCMIntent);
			}
			//Message Type 판별.
			else if(mRoomType.equals(GCMInfo.TYPE_CREATE)
					|| mRoomType.equals(GCMInfo.TYPE_LOGOUT)
					|| mRoomType.equals(GCMInfo.TYPE_NOTI)
					|| mRoomType.equals(GCMInfo.TYPE_CANCEL)) {
				
				// These types only acknowledge the message; return skips the shared dismiss at the
				// end of the OK branch.
				dismiss();
				return;
			}
			else {
				// Reached by join-type messages when the foreground screen matched none of the
				// branches above; the app is restarted through the splash activity with the room
				// extras. NEW_TASK is set because mContext need not be an activity; the hour-start
				// case also adds CLEAR_TASK, wiping the existing task before the splash activity
				// starts.
				Intent notificationIntent = new Intent(mContext, SplashActivity.class);
				if (mRoomType.equals(GCMInfo.TYPE_INVITE) || mRoomType.equals(GCMInfo.TYPE_START_M) || mRoomType.equals(GCMInfo.TYPE_LOGOUT)) {
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
				else if (mRoomType.equals(GCMInfo.TYPE_CREATE) || mRoomType.equals(GCMInfo.TYPE_START_H))
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_CLEAR_TASK);

				notificationIntent.putExtra(GCMInfo.MSG_TYPE, mRoomType);
				notificationIntent.putExtra(GCMInfo.MSG_ID, mRoomInfo.getId());
				notificationIntent.putExtra(GCMInfo.MSG_NAME, mRoomInfo.getName());
				notificationIntent.putExtra(GCMInfo.MSG_PASSWORD, mRoomInfo.isPassword());
				mContext.startActivity(notificationIntent);
			}

			// dismiss
			dismiss();
		}

		// Cancel
		else if (v.getId() == R.id.viewer_popup_cancel) 
			dismiss();
	}

	public void dismiss() {
		// Keyguard is restored first so the phone returns to its normal lock behavior even if the
		// view was never attached.
		sleep();	// Default Phone Pattern

		// The null check lets dismiss run twice, as from both OK and cancel paths, without
		// removing a view that is already gone.
		if (mFrame != null) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(mFrame);
			mFrame = null;
		}
	}

	public boolean isShowing() {
		// True from the addView in showDialog until dismiss; early returns in showDialog leave it
		// false.
		return !(mFrame == null);	
	}
}
