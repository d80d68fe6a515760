package com.privenex.polarismeeting.common.network.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.common.network.download.DownloadThread;
import com.privenex.polarismeeting.common.network.download.OnDownloadListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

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

		final Object uploaded = MeetingServerSession.upload(token, source);
		assertTrue("upload ended with " + uploaded, uploaded.toString().startsWith("F"));		// the server's file id

		// the server now holds the file under the id it gave: download it back through the app
		FileInfoListElement stored = new FileInfoListElement();
		stored.setId((String) uploaded);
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
