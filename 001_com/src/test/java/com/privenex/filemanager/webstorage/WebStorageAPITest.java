/*
 * Drives a create-folder call end to end under Robolectric. The test registers a service component
 * with an intent filter for its action, waits until the application has broadcast its connection
 * request, then adds a config entry naming that action. createFolder blocks until a reply arrives,
 * so it runs on a daemon thread. Meanwhile the main thread polls the started-service queue for the
 * request, checks its extras, waits for the caller to park, and sends a reply built from the
 * request's own package and action extras. WebStorage data, the config list and responseFileItem
 * are static and shared across tests, so tearDown resets all three.
 */
package com.privenex.filemanager.webstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.filemanager.webstorage.parcel.FileInfo;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;
import com.privenex.filemanager.webstorage.service.WebStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main app's side of the storage service protocol: a create-folder request goes to the
 * installed service explicitly with the extras 002's WSSugarSyncService reads, and the service's
 * reply broadcast (as 002 sends it) ends the wait and gives the new entry.
 */
@RunWith(RobolectricTestRunner.class)
public class WebStorageAPITest
{
	/**
	 * Prefix shared by every extra key and by the connection broadcast's action; each key checked
	 * below is this prefix plus a suffix.
	 */
	private static final String X = "com.privenex.filemanager.webstorage.enterprise.";
	private static final String SERVICE_PACKAGE = "com.privenex.filemanager.webstorage.sugarsync.enterprise";
	private static final String SERVICE_ACTION = "com.privenex.filemanager.webstorage.sugarsync.WSSugarSyncService";

	/**
	 * These statics outlive a single test; without the reset, a later test would see the config
	 * entry added here and the previous response item.
	 */
	@After
	public void tearDown()
	{
		WebStorage.getInstance().removeData(0, "alice");
		WebStorageAPI.clearConfigData();
		WebStorageAPI.responseFileItem = null;
	}

	@Test
	public void createFolderRequestReachesTheServiceAndItsReplyGivesTheEntry() throws Exception
	{
		final Application app = RuntimeEnvironment.getApplication();
		// the 002 service as its manifest declares it, and its connection reply in the config list
		ComponentName service = new ComponentName(SERVICE_PACKAGE, SERVICE_ACTION);
		// The package manager gets both the component and an intent filter for SERVICE_ACTION, so
		// an intent carrying that action can resolve to this component.
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(SERVICE_ACTION));
		// MyApplication's start clears the service list on a thread of its own, then asks the
		// installed services to connect: the reply below only counts after that
		for (int i = 0; i < 2000 && !connectionRequested(app); i++)
			Thread.sleep(10);
		// The entry's WSAction ties createFolder to the registered service; the request's action
		// is later asserted to equal it.
		WebStorageConfigData config = new WebStorageConfigData();
		config.WSName = "SugarSync";
		config.WSAction = SERVICE_ACTION;
		WebStorageAPI.WSConfigDataList.add(config);

		// Services started during application start are dropped, so the first one polled
		// afterwards is the create-folder request.
		shadowOf(app).clearStartedServices();
		// One-slot array, so the anonymous thread can hand its exception back to the test thread;
		// it is checked both before and after the reply.
		final Exception[] failure = new Exception[1];
		Thread caller = new Thread()
		{
			public void run()
			{
				try
				{
					WebStorageAPI.getInstance().createFolder(app, 0, "alice", "ref/folder/1", "/Docs", "Reports");
				}
				catch (Exception e)
				{
					failure[0] = e;
				}
			}
		};
		// A daemon thread, so a caller that never wakes cannot keep the JVM alive after the test
		// has failed.
		caller.setDaemon(true);
		caller.start();

		Intent request = null;
		// Polls up to 2000 times at 10 ms, about 20 seconds in all, because the caller thread
		// starts the request at an unknown moment.
		for (int i = 0; i < 2000 && request == null; i++)
		{
			request = shadowOf(app).getNextStartedService();
			if (request == null)
				Thread.sleep(10);
		}
		// A failure on the caller thread is rethrown first, so the test reports that exception
		// rather than a bare null request.
		if (failure[0] != null)
			throw failure[0];
		assertNotNull(request);
		assertEquals(SERVICE_PACKAGE, request.getPackage());
		assertEquals(SERVICE_ACTION, request.getAction());
		assertEquals(1003, request.getIntExtra(X + "REQUEST", 0));
		assertEquals(app.getPackageName(), request.getStringExtra(X + "FM_PACKAGE"));
		assertEquals(WSDefine.Action.NAME[WSDefine.Action.TYPE_FILE], request.getStringExtra(X + "FM_ACTION"));
		assertEquals(0, request.getIntExtra(X + "SERVICE", -1));
		assertEquals("alice", request.getStringExtra(X + "LOGINID"));
		assertEquals("ref/folder/1", request.getStringExtra(X + "FILEID"));
		assertEquals("/Docs", request.getStringExtra(X + "PATH"));
		assertEquals("Reports", request.getStringExtra(X + "PATH2"));

		// the reply only counts once the caller waits for it
		for (int i = 0; i < 2000 && caller.getState() != Thread.State.WAITING; i++)
			Thread.sleep(10);
		// The reply's id ends in 7 while the request sent a parent id ending in 1. The asserts
		// below tell them apart: fileId must be the reply's id and parentFileId the request's.
		FileInfo info = new FileInfo();
		info.id = "ref/folder/7";
		info.name = "Reports";
		info.parentPath = "/Docs";
		info.isFolder = true;
		// The reply is addressed with the action and package the request named, so it follows
		// whatever the request asked for instead of repeating constants.
		Intent reply = new Intent(request.getStringExtra(X + "FM_ACTION"));
		reply.setPackage(request.getStringExtra(X + "FM_PACKAGE"));
		reply.putExtra(X + "REQUEST", 1003);
		reply.putExtra(X + "RESPONSE", 4000);
		reply.putExtra(X + "SERVICE", 0);
		reply.putExtra(X + "LOGINID", "alice");
		reply.putExtra("com.privenex.filemanager.webstroage.enterprise.FILE_INFO", new FileInfoParcel(info));
		app.sendBroadcast(reply);
		// Broadcast receivers run on the main looper; idling it delivers the reply that releases
		// the waiting caller.
		shadowOf(Looper.getMainLooper()).idle();

		// Waits at most 5 seconds; isAlive afterwards separates a released caller from a timeout.
		caller.join(5000);
		assertFalse(caller.isAlive());
		assertNull(failure[0]);
		assertNotNull(WebStorageAPI.responseFileItem);
		assertEquals("ref/folder/7", WebStorageAPI.responseFileItem.fileId);
		assertEquals("ref/folder/1", WebStorageAPI.responseFileItem.parentFileId);
		// The expected path joins the parent path /Docs and the name Reports with a slash.
		assertEquals("/Docs/Reports", WebStorageAPI.responseFileItem.getAbsolutePath());
	}

	/**
	 * Scans every broadcast sent so far on each call; returns true once any of them has the prefix
	 * plus CONNECTION as its action.
	 */
	private static boolean connectionRequested(Application app)
	{
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			if ((X + "CONNECTION").equals(sent.getAction()))
				return true;
		return false;
	}
}
