package com.privenex.polarismeeting.common.network;

import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privenex.polarismeeting.common.util.G;
import com.privenex.stubs.meeting.MeetingServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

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
		mServer = new MeetingServer(0);
		mServer.start();
		mPreviousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(mServer.getClientSSLContext().getSocketFactory());
		G.setMeetingWebServerURL("127.0.0.1:" + mServer.getPort());
	}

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
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			mMessages.add(Message.obtain(msg));
		}

		/** Runs the main looper until the request's result arrives (10 s at most). */
		public Message next() throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Message msg = mMessages.poll(20, TimeUnit.MILLISECONDS);
				if (msg != null)
					return msg;
			}
			assertNotNull("no answer from the request", null);
			return null;
		}
	}

	/** Registers and logs in a user, giving the user token. */
	public String signUp(String username, String password) throws Exception {
		Results results = new Results();
		new HttpRequestUserRegist(results, username, username, password, true, "device-" + username).Do();
		results.next();
		new HttpRequestLogIn(results, username, password, "device-" + username).Do();
		Message msg = results.next();
		return ((com.privenex.polarismeeting.meeting.json.LoginRspItem) msg.obj).getAuthKey();
	}
}
