package com.privenex.polarismeeting.common.network.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.common.network.download.DownloadThread;
import com.privenex.polarismeeting.common.network.download.OnDownloadListener;
import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadThreadTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final MeetingServerSession session = new MeetingServerSession();

	@Before
	public void setUp() throws Exception {
		session.start();
		trustTheServerInApacheHttp();
	}

	/**
	 * The platform's Apache HTTPS factory (what the upload and download threads' client uses) is
	 * made once per process from the HttpsURLConnection default of that moment, possibly an
	 * earlier test's server: point it at the trust the session has just installed.
	 */
	private static void trustTheServerInApacheHttp() throws Exception {
		Field factory = SSLSocketFactory.class.getDeclaredField("socketfactory");
		factory.setAccessible(true);
		factory.set(SSLSocketFactory.getSocketFactory(), HttpsURLConnection.getDefaultSSLSocketFactory());
	}

	@After
	public void tearDown() {
		session.stop();
	}

	@Test
	public void anUploadedFileCanBeDownloadedAgain() throws Exception {
		String token = session.signUp("ann@example.com", "secret1");
		byte[] data = "minutes of the meeting\n".getBytes(StandardCharsets.UTF_8);
		File source = folder.newFile("minutes.txt");
		Files.write(source.toPath(), data);

		FileInfoListElement item = new FileInfoListElement();
		item.setPath(source.getPath());
		final AtomicReference<Object> uploaded = new AtomicReference<Object>();
		new UploadThread(item, token, null, new CloudUploadHolder("private", null), new OnUploadListener() {
			public void OnUploadStart(String fileName) {}
			public void OnUploadProcess(File file, int percentage) {}
			public void OnUploadCancel() { uploaded.set("cancel"); }
			public void OnUploadFinish(Object result) { uploaded.set(result == null ? "no id" : result); }
			public void OnUploadError() { uploaded.set("error"); }
			public void OnExpired() { uploaded.set("expired"); }
		}).start();
		MeetingServerSession.runMainLooperUntil(() -> uploaded.get() != null);
		assertTrue("upload ended with " + uploaded.get(), uploaded.get().toString().startsWith("F"));		// the server's file id

		// the server now holds the file under the id it gave: download it back through the app
		FileInfoListElement stored = new FileInfoListElement();
		stored.setId((String) uploaded.get());
		stored.setName("copy.txt");
		File target = folder.newFolder("down");
		final AtomicReference<String> downloaded = new AtomicReference<String>();
		new DownloadThread(target.getPath(), "private", stored, token, new OnDownloadListener() {
			public void OnDownloadStart(String fileName) {}
			public void OnDownloadProcess(int percentage) {}
			public void OnDownloadCancel() { downloaded.set("cancel"); }
			public void OnDownloadFinish() { downloaded.set("finish"); }
			public void OnDownloadError() { downloaded.set("error"); }
			public void OnDownloadReplace(BaseListElement baseElement) { downloaded.set("replace"); }
		}).start();
		MeetingServerSession.runMainLooperUntil(() -> downloaded.get() != null);
		assertTrue("download ended with " + downloaded.get(), "finish".equals(downloaded.get()));
		assertArrayEquals(data, Files.readAllBytes(new File(target, "copy.txt").toPath()));
	}
}
