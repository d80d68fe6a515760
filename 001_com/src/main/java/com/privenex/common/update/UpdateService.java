package com.privenex.common.update;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The online update of the settings screen, bound with DOWNLOAD_URL and CURRENT_VER extras.
 * Binding checks the update document at DOWNLOAD_URL: its first line is the newest version, its
 * second the APK's address (absolute or relative to DOWNLOAD_URL). The screen hears the outcome
 * as broadcasts: ACTION_UPDATE_AVAILABE with NEW_VERSION when there is a newer version,
 * ACTION_LATEST_VERSION when not, ACTION_DISABLE_CONFIRM_VERSION (the document cannot be understood),
 * ACTION_CONNECTION_ERROR (the server refuses), ACTION_NETWORK_ERROR (no connection). After
 * downloadProcess the APK is written to the temp folder and ACTION_DOWNLOAD_COMPLETE carries its
 * file name; ACTION_FILE_WRITE_ERROR when it cannot be written. Setting mThreadStatus to false
 * stops the work.
 */
public class UpdateService extends Service {

	private static final String LOG_TAG = "UpdateService";
	private static final String ACTION_PREFIX = "com.privenex.orangepolarismeeting.mobile.";
	private static final String APK_FILE_NAME_FOR_INSTALL = "APKFileNameForInstall";
	private static final int TIMEOUT = 15000;
	private static final double MBYTE = 1024.0 * 1024.0;

	/**
	 * Volatile, because the worker threads read it. False also silences sendResult, so a stopped
	 * service broadcasts nothing.
	 */
	public volatile boolean mThreadStatus = true;

	private final IBinder mBinder = new UpdateBinder();
	private String mDownloadUrl = null;
	private String mCurrentVersion = null;
	private String mApkUrl = null;
	private volatile long mApkCurBytes = 0;
	private volatile long mApkTotalBytes = 0;

	public class UpdateBinder extends Binder {
		public UpdateService getService() {
			return UpdateService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind re-reads the extras, resets the stop flag and starts a new check.
		mDownloadUrl = intent.getStringExtra("DOWNLOAD_URL");
		mCurrentVersion = intent.getStringExtra("CURRENT_VER");
		mThreadStatus = true;
		new Thread(new Runnable() {
			public void run() {
				checkVersion();
			}
		}, "UpdateCheck").start();
		return mBinder;
	}

	/**
	 * Starts downloading the APK the update document named.
	 */
	public void downloadProcess() {
		new Thread(new Runnable() {
			public void run() {
				download();
			}
		}, "UpdateDownload").start();
	}

	/** Megabytes downloaded so far, two decimals. */
	public double getAPKCurMByte() {
		// For example, 1,000,000 bytes gives 0.9537, which rounds to 0.95.
		return Math.round(mApkCurBytes / MBYTE * 100) / 100.0;
	}

	/** Size of the APK in megabytes, two decimals; 0 while unknown. */
	public double getAPKTotalMByte() {
		// The total stays 0 when the server sent no length.
		return Math.round(mApkTotalBytes / MBYTE * 100) / 100.0;
	}

	private void sendResult(String strAction, String strExtraKey, String strExtraValue) {
		if (!mThreadStatus)
			return;
		Intent intent = new Intent(ACTION_PREFIX + strAction);
		// Limited to this app's package, so only its own receivers get the result.
		intent.setPackage(getPackageName());
		if (strExtraKey != null)
			intent.putExtra(strExtraKey, strExtraValue);
		sendBroadcast(intent);
	}

	private void checkVersion() {
		if (mDownloadUrl == null || mDownloadUrl.length() == 0) {
			sendResult("ACTION_DISABLE_CONFIRM_VERSION", null, null);
			return;
		}
		HttpURLConnection connection = null;
		try {
			connection = open(mDownloadUrl);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				sendResult("ACTION_CONNECTION_ERROR", null, null);
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String strNewVersion = reader.readLine();
			String strApkUrl = reader.readLine();
			reader.close();
			// A document with fewer than two lines, or with a blank line, cannot be understood.
			if (strNewVersion == null || strApkUrl == null || strNewVersion.trim().length() == 0 || strApkUrl.trim().length() == 0) {
				sendResult("ACTION_DISABLE_CONFIRM_VERSION", null, null);
				return;
			}
			strNewVersion = strNewVersion.trim();
			// A relative second line such as "app.apk" resolves against the document's own
			// address. A malformed URL is an IOException and reports as a network error.
			mApkUrl = new URL(new URL(mDownloadUrl), strApkUrl.trim()).toString();

			// Only a strictly newer version offers an update; an equal or older one reports as
			// latest.
			if (compareVersion(strNewVersion, mCurrentVersion) > 0)
				sendResult("ACTION_UPDATE_AVAILABE", "NEW_VERSION", strNewVersion);
			else
				sendResult("ACTION_LATEST_VERSION", null, null);
		} catch (IOException e) {
			CMLog.e(LOG_TAG, "checkVersion: " + e.getMessage());
			sendResult("ACTION_NETWORK_ERROR", null, null);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private void download() {
		if (mApkUrl == null) {
			sendResult("ACTION_DISABLE_CONFIRM_VERSION", null, null);
			return;
		}
		String strTempPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_TEMP_PATH, CMDefine.OfficeDefaultPath.TEMP_DIR_NAME,
				CMDefine.OfficeDefaultPath.TEMP_PATH, this);
		String strFileName = null;
		try {
			// A malformed URL lands in the catch below and leaves the name null, which reports as
			// a write error.
			strFileName = FileUtils.getFileName(new URL(mApkUrl).getPath());
		} catch (IOException e) {
		}
		if (strTempPath == null || strFileName == null || strFileName.length() == 0) {
			sendResult("ACTION_FILE_WRITE_ERROR", null, null);
			return;
		}

		HttpURLConnection connection = null;
		InputStream in = null;
		FileOutputStream out = null;
		// The file path is made by plain concatenation, so the temp path must end with a
		// separator.
		File apkFile = new File(strTempPath + strFileName);
		try {
			connection = open(mApkUrl);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				sendResult("ACTION_CONNECTION_ERROR", null, null);
				return;
			}
			// getContentLength() is -1 when unknown; clamped to 0 so getAPKTotalMByte reads 0.
			mApkTotalBytes = Math.max(0, connection.getContentLength());
			mApkCurBytes = 0;
			in = connection.getInputStream();
			try {
				out = new FileOutputStream(apkFile);
			} catch (IOException e) {
				sendResult("ACTION_FILE_WRITE_ERROR", null, null);
				return;
			}
			byte[] buffer = new byte[8192];
			int nRead;
			// The stop flag is checked before each read, and the loop ends at the end of the
			// stream (-1).
			while (mThreadStatus && (nRead = in.read(buffer)) > 0) {
				try {
					out.write(buffer, 0, nRead);
				} catch (IOException e) {
					sendResult("ACTION_FILE_WRITE_ERROR", null, null);
					return;
				}
				mApkCurBytes += nRead;
			}
			out.close();
			out = null;
			// A stopped download deletes its partial file and sends no broadcast.
			if (!mThreadStatus) {
				apkFile.delete();
				return;
			}
			sendResult("ACTION_DOWNLOAD_COMPLETE", APK_FILE_NAME_FOR_INSTALL, strFileName);
		} catch (IOException e) {
			CMLog.e(LOG_TAG, "download: " + e.getMessage());
			sendResult("ACTION_NETWORK_ERROR", null, null);
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
			if (connection != null)
				connection.disconnect();
		}
	}

	private static HttpURLConnection open(String strUrl) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	/**
	 * Compares dotted versions part by part as numbers ("5.10" is newer than "5.9"); a missing
	 * current version counts as older than any.
	 */
	static int compareVersion(String strVersion, String strOther) {
		// A missing current version always counts as older, so any document version is offered.
		if (strOther == null || strOther.length() == 0)
			return 1;
		String[] parts = strVersion.split("\\.");
		String[] otherParts = strOther.split("\\.");
		// The shorter version is padded with zeros, so "5.1" equals "5.1.0".
		for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
			long nPart = i < parts.length ? parsePart(parts[i]) : 0;
			long nOther = i < otherParts.length ? parsePart(otherParts[i]) : 0;
			if (nPart != nOther)
				return nPart > nOther ? 1 : -1;
		}
		return 0;
	}

	private static long parsePart(String strPart) {
		// Keeps the digits before the first non-digit: "3rc2" gives 3, and "beta" gives 0.
		String strDigits = strPart.replaceAll("\\D.*$", "");
		return strDigits.length() == 0 ? 0 : Long.parseLong(strDigits);
	}
}
