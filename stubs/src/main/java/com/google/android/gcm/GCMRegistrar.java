package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.privenex.stubs.gcm.PushHub;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the GCM client library's registrar (com.google.android.gcm.GCMRegistrar), members
 * the app calls only. Registration makes a device id, keeps it in the app's preferences and
 * signs it up with the push stand-in (PushHub); the app's GCMIntentService then gets
 * onRegistered with it, and every message the meeting server stand-in sends to that id reaches
 * its onMessage with the message's extras ("message", "subject", "sender").
 */
public final class GCMRegistrar {

	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String PERMISSION_RECEIVE = "com.google.android.c2dm.permission.RECEIVE";

	private GCMRegistrar() {
	}

	/** Push needs Android 2.2 (API 8) or later. */
	public static void checkDevice(Context context) {
		// The GCM library also throws when the Google services framework package is missing; this
		// stub checks the API level only.
		if (android.os.Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + android.os.Build.VERSION.SDK_INT + ")");
	}

	/** The app must ask for the push receive permission. */
	public static void checkManifest(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null)
				for (String permission : info.requestedPermissions)
					if (PERMISSION_RECEIVE.equals(permission))
						return;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get package info for " + context.getPackageName(), e);
		}
		throw new IllegalStateException("Application does not request permission " + PERMISSION_RECEIVE);
	}

	/** The id this device got, or "" before registration. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0)
			throw new IllegalArgumentException("No senderIds");
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;

		String regId = getRegistrationId(app);
		if (regId.length() == 0) {
			// Made locally; the GCM library asks the Google service for the id instead and never
			// makes one on the device.
			regId = "APA91" + UUID.randomUUID().toString().replace("-", "");
			preferences(app).edit().putString(PROPERTY_REG_ID, regId).commit();
		}
		PushHub.register(regId, new PushHub.Receiver() {
			@Override
			public void onMessage(Map<String, String> extras) {
				Intent intent = serviceIntent(app, ACTION_RECEIVE);
				for (Map.Entry<String, String> e : extras.entrySet())
					intent.putExtra(e.getKey(), e.getValue());
				app.startService(intent);
			}
		});
		Intent intent = serviceIntent(app, ACTION_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		app.startService(intent);
	}

	public static void unregister(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String regId = getRegistrationId(app);
		if (regId.length() == 0)
			return;
		PushHub.unregister(regId);
		preferences(app).edit().remove(PROPERTY_REG_ID).commit();
		Intent intent = serviceIntent(app, ACTION_REGISTRATION);
		intent.putExtra(EXTRA_UNREGISTERED, regId);
		app.startService(intent);
	}

	/** The app's intent service, named like the library expects: <package>.GCMIntentService. */
	static Intent serviceIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		return intent;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
