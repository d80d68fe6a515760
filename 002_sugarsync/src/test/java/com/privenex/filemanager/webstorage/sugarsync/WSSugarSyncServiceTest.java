/*
 * Sends the main app's request intents to WSSugarSyncService and checks the reply broadcasts, with
 * SugarSyncAPI pointed at a local SugarSyncServer that knows one user. Each request carries its
 * code, the package and action the reply goes to, the service index and the login id. login
 * returns the token that later requests pass back. send builds a fresh service for every request,
 * starts it by hand and polls the broadcasts sent since then for the reply to that code. Tests
 * chain requests, reusing ids from earlier replies, to check upload, listing, folder creation, the
 * empty-folder check, rename and move.
 */
package com.privenex.filemanager.webstorage.sugarsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.privenex.filemanager.webstorage.parcel.FileInfo;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;
import com.privenex.stubs.sugarsync.SugarSyncServer;
import com.sugarsync.SugarSyncAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service answers the main app's requests against the loopback SugarSync stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WSSugarSyncServiceTest
{
	/**
	 * Prefix shared by the request and reply extra keys.
	 */
	private static final String P = "com.privenex.filemanager.webstorage.enterprise.";
	private SugarSyncServer server;

	@Before
	public void setUp() throws Exception
	{
		server = new SugarSyncServer(0);
		server.start();
		server.addUser("alice", "secret");
		// Points the API at the local server; tearDown resets it to null before stopping the
		// server.
		SugarSyncAPI.setApiBaseUrl(server.getBaseUrl());
	}

	@After
	public void tearDown()
	{
		SugarSyncAPI.setApiBaseUrl(null);
		server.stop();
	}

	private Intent request(int code)
	{
		Intent intent = new Intent("com.privenex.filemanager.webstorage.sugarsync.WSSugarSyncService");
		intent.putExtra(P + "REQUEST", code);
		// Replies are addressed to this package, which the upload test checks on its reply.
		intent.putExtra(P + "FM_PACKAGE", "com.privenex.orangepolarismeeting.mobile");
		intent.putExtra(P + "FM_ACTION", "com.privenex.filemanager.webstorage.enterprise.FM_FILE_ACTION");
		intent.putExtra(P + "SERVICE", 0);
		intent.putExtra(P + "LOGINID", "alice");
		return intent;
	}

	/** Sends one request to a fresh service and waits for its reply broadcast. */
	private Intent send(Intent intent) throws InterruptedException
	{
		Application app = RuntimeEnvironment.getApplication();
		// Only broadcasts after this count are searched, so replies left over from earlier sends
		// in the same test are ignored.
		int before = shadowOf(app).getBroadcastIntents().size();
		WSSugarSyncService service = Robolectric.buildService(WSSugarSyncService.class, intent).create().get();
		// create() alone does not start the service, so onStartCommand is called directly with
		// start id 1.
		service.onStartCommand(intent, 0, 1);
		int code = intent.getIntExtra(P + "REQUEST", 0);
		// Polls up to 200 times with 50 ms sleeps, about 10 s in all.
		for (int i = 0; i < 200; i++)
		{
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			for (int j = before; j < sent.size(); j++)
			{
				Intent reply = sent.get(j);
				// A reply must echo the request code; replies whose RESPONSE is 4010 are skipped
				// and the wait goes on.
				if (reply.getIntExtra(P + "REQUEST", 0) == code && reply.getIntExtra(P + "RESPONSE", 0) != 4010)
					return reply;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no reply to request " + code);
	}

	private String login(String password) throws InterruptedException
	{
		Intent login = request(1000);
		login.putExtra(P + "PASSWORD", password);
		Intent reply = send(login);
		// The token is returned only for RESPONSE 4000; any other response gives null.
		return reply.getIntExtra(P + "RESPONSE", 0) == 4000 ? reply.getStringExtra(P + "AUTHTOKEN1") : null;
	}

	@Test
	public void uploadThenListShowsTheFile() throws Exception
	{
		String token = login("secret");
		assertNotNull(token);

		File local = File.createTempFile("report", ".txt");
		FileOutputStream out = new FileOutputStream(local);
		// The 12 characters of "twelve bytes" encode to 12 bytes in UTF-8, the size expected in
		// the reply and in the listing.
		out.write("twelve bytes".getBytes("UTF-8"));
		out.close();

		Intent upload = request(1006);
		upload.putExtra(P + "AUTHTOKEN1", token);
		upload.putExtra(P + "FILE_PATH", local.getAbsolutePath());
		upload.putExtra(P + "PATH", "/");
		Intent uploaded = send(upload);
		assertEquals(4000, uploaded.getIntExtra(P + "RESPONSE", 0));
		assertEquals("com.privenex.orangepolarismeeting.mobile", uploaded.getPackage());
		// The FILE_INFO key is written out in full because it does not start with P; it must match
		// the service's key character for character.
		FileInfo info = ((FileInfoParcel) uploaded.getParcelableExtra("com.privenex.filemanager.webstroage.enterprise.FILE_INFO")).getFileInfo();
		assertEquals(local.getName(), info.name);
		assertEquals(12, info.size);

		Intent list = request(1002);
		list.putExtra(P + "AUTHTOKEN1", token);
		list.putExtra(P + "PATH", "/");
		Intent listed = send(list);
		assertEquals(4000, listed.getIntExtra(P + "RESPONSE", 0));
		ArrayList<FileInfoParcel> files = listed.getParcelableArrayListExtra(P + "FILE_LIST");
		assertEquals(1, files.size());
		assertEquals(local.getName(), files.get(0).getFileInfo().name);
		// The listed file must carry the id that the upload reply gave.
		assertEquals(info.id, files.get(0).getFileInfo().id);
		assertEquals(12, files.get(0).getFileInfo().size);
		local.delete();
	}

	@Test
	public void createdFolderIsListedAndNotEmptyAfterUpload() throws Exception
	{
		String token = login("secret");

		Intent create = request(1003);
		create.putExtra(P + "AUTHTOKEN1", token);
		create.putExtra(P + "PATH", "/");
		// PATH names the parent and PATH2 the new folder's name.
		create.putExtra(P + "PATH2", "Reports");
		Intent created = send(create);
		assertEquals(4000, created.getIntExtra(P + "RESPONSE", 0));
		FileInfo folder = ((FileInfoParcel) created.getParcelableExtra("com.privenex.filemanager.webstroage.enterprise.FILE_INFO")).getFileInfo();
		assertTrue(folder.isFolder);

		Intent empty = request(1009);
		empty.putExtra(P + "AUTHTOKEN1", token);
		empty.putExtra(P + "FILEID", folder.id);
		empty.putExtra(P + "PATH", "/Reports");
		// The empty check on the new folder answers 4000; after the upload, the same intent
		// answers 4001.
		assertEquals(4000, send(empty).getIntExtra(P + "RESPONSE", 0));

		// createTempFile leaves the file empty, and even an empty upload makes the folder
		// non-empty.
		File local = File.createTempFile("minutes", ".doc");
		Intent upload = request(1006);
		upload.putExtra(P + "AUTHTOKEN1", token);
		upload.putExtra(P + "FILE_PATH", local.getAbsolutePath());
		// FILEID is the target folder's id from the create reply.
		upload.putExtra(P + "FILEID", folder.id);
		upload.putExtra(P + "PATH", "/Reports");
		assertEquals(4000, send(upload).getIntExtra(P + "RESPONSE", 0));
		assertEquals(4001, send(empty).getIntExtra(P + "RESPONSE", 0));
		local.delete();
	}

	@Test
	public void renamedFileMovesIntoAFolder() throws Exception
	{
		String token = login("secret");
		File local = File.createTempFile("draft", ".txt");

		Intent upload = request(1006);
		upload.putExtra(P + "AUTHTOKEN1", token);
		upload.putExtra(P + "FILE_PATH", local.getAbsolutePath());
		upload.putExtra(P + "PATH", "/");
		FileInfo file = ((FileInfoParcel) send(upload).getParcelableExtra("com.privenex.filemanager.webstroage.enterprise.FILE_INFO")).getFileInfo();

		Intent create = request(1003);
		create.putExtra(P + "AUTHTOKEN1", token);
		create.putExtra(P + "PATH", "/");
		create.putExtra(P + "PATH2", "Final");
		FileInfo folder = ((FileInfoParcel) send(create).getParcelableExtra("com.privenex.filemanager.webstroage.enterprise.FILE_INFO")).getFileInfo();

		Intent rename = request(1007);
		rename.putExtra(P + "AUTHTOKEN1", token);
		rename.putExtra(P + "FILEID", file.id);
		rename.putExtra(P + "PATH", "/" + local.getName());
		// PATH is the file's current path and PATH2 its new one.
		rename.putExtra(P + "PATH2", "/report.txt");
		assertEquals(4000, send(rename).getIntExtra(P + "RESPONSE", 0));

		Intent move = request(1015);
		move.putExtra(P + "AUTHTOKEN1", token);
		move.putExtra(P + "FILEID", file.id);
		move.putExtra(P + "PATH", "/report.txt");
		// TARGETID is the folder's id; PATH2 gives the path after the move.
		move.putExtra(P + "TARGETID", folder.id);
		move.putExtra(P + "PATH2", "/Final/report.txt");
		assertEquals(4000, send(move).getIntExtra(P + "RESPONSE", 0));

		Intent list = request(1002);
		list.putExtra(P + "AUTHTOKEN1", token);
		list.putExtra(P + "FILEID", folder.id);
		list.putExtra(P + "PATH", "/Final");
		ArrayList<FileInfoParcel> inFolder = send(list).getParcelableArrayListExtra(P + "FILE_LIST");
		// Only the renamed file is in the folder, so both the rename and the move took effect.
		assertEquals(1, inFolder.size());
		assertEquals("report.txt", inFolder.get(0).getFileInfo().name);
		local.delete();
	}

	@Test
	public void wrongPasswordFailsTheLogin() throws Exception
	{
		// The server rejects the wrong password, so the response is not 4000 and login gives null.
		assertEquals(null, login("wrong"));
	}
}
