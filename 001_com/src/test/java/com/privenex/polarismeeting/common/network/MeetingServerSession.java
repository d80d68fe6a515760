package com.privenex.polarismeeting.common.network;

import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.privenex.polarismeeting.common.network.upload.OnUploadListener;
import com.privenex.polarismeeting.common.network.upload.UploadThread;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarismeeting.user.login.LoginInfo;
import com.privenex.stubs.meeting.MeetingServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test side of the meeting server stand-in: starts it in-process on a free port, makes this run
 * trust its certificate, points the app at it with G.setMeetingWebServerURL, and collects what a
 * request reports to its handler.
 */
public class MeetingServerSession {

	private MeetingServer mServer;
	private SSLSocketFactory mPreviousFactory;

	public void start() throws Exception {
		// Port 0 lets the server pick a free port; getPort gives the one chosen.
		mServer = new MeetingServer(0);
		mServer.start();
		// Kept so stop() can restore it for the next test.
		mPreviousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(mServer.getClientSSLContext().getSocketFactory());
		// the platform's Apache HTTPS factory (the upload and download threads' client) is made once
		// per process, possibly with an earlier test's server: point it at this trust too
		Field factory = org.apache.http.conn.ssl.SSLSocketFactory.class.getDeclaredField("socketfactory");
		// The field is private; without this, set() throws IllegalAccessException.
		factory.setAccessible(true);
		factory.set(org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), HttpsURLConnection.getDefaultSSLSocketFactory());
		G.setMeetingWebServerURL("127.0.0.1:" + mServer.getPort());
		// a real device has an ANDROID_ID, which the stored login is bound to (G.checkAuthKey)
		Context app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// the device starts signed out (the app's database manager outlives a test)
		DbManager.getDefaultDbManager(app).deleteLoginInfo();
	}

	/**
	 * Each step is undone only if start() got that far, so stop() can run after a start() that
	 * threw.
	 */
	public void stop() {
		if (mPreviousFactory != null)
			HttpsURLConnection.setDefaultSSLSocketFactory(mPreviousFactory);
		if (mServer != null)
			mServer.stop();
	}

	public MeetingServer server() {
		return mServer;
	}

	/** A handler on the main looper that keeps a copy of every message it gets. */
	public static class Results extends Handler {
		private final BlockingQueue<Message> mMessages = new LinkedBlockingQueue<Message>();

		public Results() {
			// On the main looper messages arrive only while a test runs that looper, which next()
			// does.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Copied because the looper recycles the message once handleMessage returns.
			mMessages.add(Message.obtain(msg));
		}

		/** Runs the main looper until the request's result arrives (10 s at most). */
		public Message next() throws Exception {
			runMainLooperUntil(() -> !mMessages.isEmpty());
			// The wait above leaves at least one message; if none came in 10 s, fail() has already
			// thrown.
			return mMessages.poll();
		}
	}

	/** Runs the main looper until the condition holds (10 s at most), for answers that come from other threads. */
	public static void runMainLooperUntil(Callable<Boolean> condition) throws Exception {
		// A wall-clock deadline, since the answer comes from real threads and not from the
		// looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs what other threads have posted so far, without moving the looper's clock.
			ShadowLooper.idleMainLooper();
			if (condition.call())
				return;
			// Gives the request threads time to post their answer.
			Thread.sleep(20);
		}
		fail("no answer in 10 s");
	}

	/** Registers and logs in a user, giving the user token. */
	public String signUp(String username, String password) throws Exception {
		Results results = new Results();
		new HttpRequestUserRegist(results, username, username, password, true, "device-" + username).Do();
		// The registration's result is not checked; only the login below has to succeed.
		results.next();
		new HttpRequestLogIn(results, username, password, "device-" + username).Do();
		Message msg = results.next();
		return ((com.privenex.polarismeeting.meeting.json.LoginRspItem) msg.obj).getAuthKey();
	}

	/** Registers and logs in a user and keeps the login on this device, as the launcher finds it; gives the token. */
	public String signIn(String username, String password) throws Exception {
		LoginInfo info = new LoginInfo();
		info.id = username;
		info.authKey = signUp(username, password);
		// The value start() puts in ANDROID_ID, so the app takes this login as this device's.
		info.deviceId = "0123456789abcdef";
		DbManager.getDefaultDbManager(RuntimeEnvironment.getApplication()).saveLoginInfo(info);
		return info.authKey;
	}

	/** The files of a folder of the user's private cloud (its root with folder null), as the app reads them. */
	@SuppressWarnings("unchecked")
	public static List<CloudFileHolder> cloudFiles(String token, String folder) throws Exception {
		Results results = new Results();
		// "private" selects the user's private cloud; a null folder means its root.
		new HttpRequestCloudRetrieve(results, token, "private", folder).Do();
		return (List<CloudFileHolder>) results.next().obj;
	}

	/** Makes a folder at the root of the user's private cloud; gives its id. */
	@SuppressWarnings("unchecked")
	public static String newCloudFolder(String token, String name) throws Exception {
		Results results = new Results();
		new HttpRequestCloudNewFolder(results, token, "private", null, name).Do();
		// The new folder is the first entry of the answer, and its contentFile is taken as its id.
		return ((List<CloudFileHolder>) results.next().obj).get(0).contentFile;
	}

	/** Uploads a file to the root of the user's private cloud with the app's upload thread; gives how it ended (the file's id on success). */
	public static Object upload(String token, File file) throws Exception {
		FileInfoListElement item = new FileInfoListElement();
		item.setPath(file.getPath());
		final AtomicReference<Object> result = new AtomicReference<Object>();
		new UploadThread(item, token, null, new CloudUploadHolder("private", null), new OnUploadListener() {
			public void OnUploadStart(String fileName) {}
			public void OnUploadProcess(File file, int percentage) {}
			public void OnUploadCancel() { result.set("cancel"); }
			// A finish without an id is recorded as "no id", so the wait below still ends.
			public void OnUploadFinish(Object id) { result.set(id == null ? "no id" : id); }
			public void OnUploadError() { result.set("error"); }
			public void OnExpired() { result.set("expired"); }
		}).start();
		runMainLooperUntil(() -> result.get() != null);
		return result.get();
	}
}
