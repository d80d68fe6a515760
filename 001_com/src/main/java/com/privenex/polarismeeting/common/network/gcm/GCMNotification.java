/*
 * Turns a received push message into a status-bar notification that reopens the app's launch
 * activity. The message is split at its first "|" into a type and a JSON body, and only for the
 * invite type is the JSON parsed so its room id can ride on the launch intent. A shared static
 * wake lock is taken at the start of generateNotification and released once the notification is
 * posted, so acquireCpuWakeLock and releaseCpuLock are meant to be called as a pair around the
 * work.
 */
package com.privenex.polarismeeting.common.network.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.Debug;

/** 
 * GCM 에서 수신된 메세지를 Android Notification 으로 등록하기 위한 클래스 
 */
public class GCMNotification {

	/**
	 * Shared by all calls; null means no lock is held, which is how acquireCpuWakeLock avoids
	 * creating a second lock and how releaseCpuLock knows there is nothing to release.
	 */
	private static PowerManager.WakeLock sCpuWakeLock = null;

	@SuppressWarnings("deprecation")
	public static void generateNotification(Context context, String msg) {
		Intent notificationIntent;
		Gson gson;

		Resources resources = context.getResources();
		String jsonMessageType = "";
		String jsonMessage = "";

		// Taken before any parsing so the device stays awake while the notification is built; the
		// matching release is the last step of this method.
		acquireCpuWakeLock(context);

		notificationIntent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		// CLEAR_TOP with SINGLE_TOP makes a tap bring back an existing instance of the launch
		// activity instead of stacking a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Example: "INVITE|{...}" gives type "INVITE" and body "{...}"; a message with no "|" gets
		// type "undefine" and the whole string as its body.
		int msgtype_index = msg.indexOf("|"); // GCM 수신 메시지는 MessageType 과 JSON 스트링 문자열로 받음.
		if (msgtype_index > -1)
			jsonMessageType = msg.substring(0, msgtype_index);
		else
			jsonMessageType = "undefine";

		if (msgtype_index > -1)
			jsonMessage = msg.substring(msgtype_index + 1);
		else
			jsonMessage = msg;

		PendingIntent mPendingIntent = null;
		// Only invites are parsed; every other type gets the bare launch intent with no extras.
		if(jsonMessageType.equals(GCMInfo.TYPE_INVITE)) {
			gson = new Gson();
			GCMConvertJsonRoom msgData = gson.fromJson(jsonMessage,	GCMConvertJsonRoom.class);

			String message = String.format(resources.getString(R.string.viewer_gcm_popup_invit_msg), msgData.getSender(), msgData.getName());
			notificationIntent.putExtra(GCMInfo.MSG_ID, msgData.getId());
		}
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a tap
		// delivers only the newest extras.
		mPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		Notification notification = builder
				.setContentIntent(mPendingIntent)
				.setSmallIcon(R.drawable.notification)
				.setTicker("")
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentTitle(context.getString(R.string.viewer_livept_gcm_notification))
				.setContentText("").build();

		// notification is cancelled when clicked
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// notify manager
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id of 0 makes each new notification replace the previous one rather than add
		// another.
		manager.notify(0, notification);	
		releaseCpuLock();
	}


	@SuppressWarnings("deprecation")
	static void acquireCpuWakeLock(Context context) {
		Debug.log("PushWakeLock", "Acquiring cpu wake lock");
		Debug.log("PushWakeLock", "wake sCpuWakeLock = " + sCpuWakeLock);
		// Returning here keeps at most one lock held at a time; a second acquire before a release
		// reuses the lock already held.
		if (sCpuWakeLock != null) {
			return;
		}

		//WakeLock 권한설정 AndroidManifeast.xml 추가 <uses-permission android:name="android.permission.WAKE_LOCK"/>
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and ON_AFTER_RELEASE keeps it
		// lit for a short while after release.
		sCpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |PowerManager.ON_AFTER_RELEASE, "WakeLock");

		sCpuWakeLock.acquire();
	}

	static void releaseCpuLock() {
		Debug.log("PushWakeLock", "Releasing cpu wake lock");
		Debug.log("PushWakeLock", "relase sCpuWakeLock = " + sCpuWakeLock);
		// The null check lets this be called when nothing was acquired; resetting to null lets the
		// next acquire create a fresh lock.
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}

}
