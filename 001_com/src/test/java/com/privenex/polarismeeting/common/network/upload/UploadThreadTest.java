/*
 * Tests the app's file transfer against a local MeetingServerSession. A file is uploaded through
 * the session, fetched back through DownloadThread or the DownloadManager batch call, and the
 * bytes on disk are compared. Each test signs up a user to get a token. Every download reports how
 * it ended through one of four OnDownloadListener callbacks, which the tests record as a word in
 * an AtomicReference. The tests wait either by running the main looper until a callback has fired
 * or, where the download thread must be held, with latches that the listener itself blocks on.
 */
package com.privenex.polarismeeting.common.network.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privenex.polarismeeting.common.network.MeetingServerSession;
import com.privenex.polarismeeting.common.network.download.DownloadManager;
import com.privenex.polarismeeting.common.network.download.DownloadThread;
import com.privenex.polarismeeting.common.network.download.OnDownloadListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UploadThreadTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit makes a new test instance for each method, so each test gets its own session, started
	 * in setUp and stopped in tearDown.
	 */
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
		// The cast to String below relies on the upload result being a String. The prefix check
		// shows the upload returned an id rather than some other result, and that result's text
		// appears in the failure message.
		assertTrue("upload ended with " + uploaded, uploaded.toString().startsWith("F"));		// the server's file id

		// the server now holds the file under the id it gave: download it back through the app
		FileInfoListElement stored = new FileInfoListElement();
		stored.setId((String) uploaded);
		// The copy on disk takes the element's name, not the source file's, which is why the last
		// check reads copy.txt from the target folder.
		stored.setName("copy.txt");
		File target = folder.newFolder("down");
		// An AtomicReference because the callbacks may run on a thread other than the test's; null
		// means no end callback has arrived yet.
		final AtomicReference<String> downloaded = new AtomicReference<String>();
		new DownloadThread(target.getPath(), "private", stored, token, new OnDownloadListener() {
			public void OnDownloadStart(String fileName) {}
			public void OnDownloadProcess(int percentage) {}
			public void OnDownloadCancel() { downloaded.set("cancel"); }
			public void OnDownloadFinish() { downloaded.set("finish"); }
			public void OnDownloadError() { downloaded.set("error"); }
			public void OnDownloadReplace(BaseListElement baseElement) { downloaded.set("replace"); }
		}).start();
		// Runs queued main-looper work until some end callback has recorded a word, so the result
		// is not read before the download is done.
		MeetingServerSession.runMainLooperUntil(() -> downloaded.get() != null);
		// Any other end state, replace included, fails here with that state in the message.
		assertTrue("download ended with " + downloaded.get(), "finish".equals(downloaded.get()));
		assertArrayEquals(data, Files.readAllBytes(new File(target, "copy.txt").toPath()));
	}

	@Test
	public void cancellingAfterAFileIsDownloadedKeepsTheFilesAlreadyInTheFolder() throws Exception {
		String token = session.signUp("ann@example.com", "secret1");
		File source = folder.newFile("minutes.txt");
		Files.write(source.toPath(), "minutes".getBytes(StandardCharsets.UTF_8));
		String id = (String) MeetingServerSession.upload(token, source);
		File target = folder.newFolder("down");
		// A file the download did not create; the test checks that cancelling leaves it in place.
		File kept = new File(target, "notes.txt");
		Files.write(kept.toPath(), "mine".getBytes(StandardCharsets.UTF_8));
		List<BaseListElement> items = new ArrayList<BaseListElement>();
		// Both entries point at the same uploaded id under different names, so the batch still has
		// a second file to fetch after the first.
		for (String name : new String[] { "a.txt", "b.txt" }) {
			FileInfoListElement item = new FileInfoListElement();
			item.setId(id);
			item.setName(name);
			items.add(item);
		}

		final AtomicReference<String> ended = new AtomicReference<String>();
		DownloadManager.getDefaultManager().startDownload("private", target.getPath(), items, token, new OnDownloadListener() {
			public void OnDownloadStart(String fileName) {}
			public void OnDownloadProcess(int percentage) {}
			public void OnDownloadCancel() { ended.set("cancel"); }
			public void OnDownloadFinish() { ended.set("finish"); }
			public void OnDownloadError() { ended.set("error"); }
			public void OnDownloadReplace(BaseListElement baseElement) { ended.set("replace"); }
		}, false);
		// the user cancels once the first file is in, before the next one starts
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Polls up to 500 times 20 ms, about 10 seconds, while the main looper has nothing queued.
		// The download posting its first message ends the wait, so the cancel below lands after
		// the batch has begun.
		for (int i = 0; i < 500 && main.isIdle(); i++)
			Thread.sleep(20);
		DownloadManager.getDefaultManager().cancelDownload();
		// Delivers the callbacks that the cancel queued on the main looper; without this, ended
		// would still be null.
		ShadowLooper.idleMainLooper();

		assertEquals("cancel", ended.get());
		assertTrue(kept.exists());
	}

	@Test
	public void aFileWhoseDownloadTimedOutIsFetchedAgainByTheNextBatch() throws Exception {
		String token = session.signUp("ann@example.com", "secret1");
		// A 4096-byte file; the test relies on the download reporting progress at least once
		// before it finishes.
		byte[] data = new byte[4096];
		Arrays.fill(data, (byte) 'a');
		File source = folder.newFile("slides.txt");
		Files.write(source.toPath(), data);
		String id = (String) MeetingServerSession.upload(token, source);
		File target = folder.newFolder("down");
		FileInfoListElement item = new FileInfoListElement();
		item.setId(id);
		item.setName("slides.txt");
		List<BaseListElement> items = new ArrayList<BaseListElement>();
		items.add(item);

		// the first batch stalls after its first piece until the download times out
		final CountDownLatch reading = new CountDownLatch(1);
		final CountDownLatch stalled = new CountDownLatch(1);
		final AtomicReference<String> ended = new AtomicReference<String>();
		OnDownloadListener listener = new OnDownloadListener() {
			public void OnDownloadStart(String fileName) {}
			public void OnDownloadProcess(int percentage) {
				// This runs on the download's own thread, because the test thread waits on reading
				// without running the main looper. The await then holds that thread until stalled
				// is released.
				reading.countDown();
				try { stalled.await(); } catch (InterruptedException e) {}
			}
			public void OnDownloadCancel() { ended.set("cancel"); }
			public void OnDownloadFinish() { ended.set("finish"); }
			public void OnDownloadError() { ended.set("error"); }
			public void OnDownloadReplace(BaseListElement baseElement) { ended.set("replace"); }
		};
		DownloadManager.getDefaultManager().startDownload("private", target.getPath(), items, token, listener, false);
		assertTrue(reading.await(10, TimeUnit.SECONDS));
		// Moves the main looper's clock 31 seconds ahead and runs every task due by then. The test
		// expects the download's timeout to be among those tasks and to end in the error callback.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertEquals("error", ended.get());
		// Released only after the error has been checked, so the first batch's thread stays
		// blocked through the timeout.
		stalled.countDown();

		// The same listener is reused. With both latches already at zero its progress callback no
		// longer blocks, so the second batch runs straight through.
		ended.set(null);
		DownloadManager.getDefaultManager().startDownload("private", target.getPath(), items, token, listener, false);
		MeetingServerSession.runMainLooperUntil(() -> ended.get() != null);
		assertEquals("finish", ended.get());
		// The second batch writes to the same slides.txt path, so this shows the full file
		// replaced whatever the timed-out batch left.
		assertArrayEquals(data, Files.readAllBytes(new File(target, "slides.txt").toPath()));
	}
}
