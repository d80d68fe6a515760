package com.privenex.common.notice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started once when the application starts. The app names no notice source to poll, so the
 * service has no work and ends itself at once; it is not restarted.
 */
public class NoticeService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Stops only if no later start request has come in. NOT_STICKY keeps the system from
		// restarting it.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported.
		return null;
	}
}
