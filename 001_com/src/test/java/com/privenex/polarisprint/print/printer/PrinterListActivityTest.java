/*
 * Checks the printer list screen opened with the preview as its caller. A search from the add menu
 * lists RawPrinter, and tapping that row saves and selects it; a saved printer whose server is
 * stopped shows as not connected and cannot be chosen. setUp starts RawPrinter with its web page,
 * lists its host for search and marks Wi-Fi connected; tearDown stops the server and clears the
 * property. The list fills in two stages, first with printer rows and later with each printer's
 * status, and waitFor runs the looper until the stage asked for is reached.
 */
package com.privenex.polarisprint.print.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.eg.android.NetSearch.SNMP;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisprint.db.PrinterDBManager;
import com.privenex.stubs.printer.RawPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

/**
 * The printer list screen as the print preview opens it: the automatic search lists the printer
 * stand-in on 127.0.0.1, and tapping it saves it as the selected printer; a saved printer that
 * does not answer cannot be chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterListActivityTest {
	private RawPrinter printer;

	@Before
	public void setUp() throws Exception {
		// on Wi-Fi, with the printer's web page up: the list checks both before it asks its state
		printer = new RawPrinter().start();
		printer.startWeb(RawPrinter.WEB_PORT);
		System.setProperty(SNMP.PRINTERS_PROPERTY, RawPrinter.HOST);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		printer.stop();
		System.clearProperty(SNMP.PRINTERS_PROPERTY);
	}

	@Test
	public void searchListsTheStandInPrinterAndChoosingItSavesIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrinterListActivity.class);
		// The caller extra is the preview screen's name, as when the preview opens the list.
		intent.putExtra("key_caller_activity", "PrintPreviewActivity");
		Activity activity = Robolectric.buildActivity(PrinterListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.printer_list);

		// no printer saved yet: the add menu shows; its first row searches automatically
		assertEquals(3, list.getAdapter().getCount());
		// performItemClick needs a row view, so the adapter builds one for position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor(list, true);

		// After the search, the add menu's three rows are replaced by the one printer found.
		assertEquals(1, list.getAdapter().getCount());
		PrinterItem found = (PrinterItem) list.getAdapter().getItem(0);
		assertEquals(RawPrinter.HOST, found.getIp());
		assertEquals("StandIn Printer", found.getSysName());

		// the row can be chosen once it shows the printer's state
		waitFor(list, false);
		// The row must show the resource string str_prt_stat_msg_3 as its status before it is
		// tapped.
		assertEquals(activity.getString(R.string.str_prt_stat_msg_3),
				((PrinterItem) list.getAdapter().getItem(0)).getStrStatus());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		// Choosing the printer finishes the screen with RESULT_OK and the printer's index, 0, in
		// key_printer_index.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("key_printer_index", -1));
		ArrayList<PrinterItem> saved = new ArrayList<PrinterItem>();
		// reflashPrinterList fills the given list from the database; the chosen printer must be
		// the only one saved and must be marked selected.
		PrinterDBManager.getInstance(activity).reflashPrinterList(saved);
		assertEquals(1, saved.size());
		assertEquals(RawPrinter.HOST, saved.get(0).getIp());
		assertTrue(saved.get(0).isSelected());
	}

	@Test
	public void aSavedPrinterThatCannotBeReachedShowsNotConnectedAndCannotBeChosen() throws Exception {
		// Saved straight into the database, so the list opens with this printer as row 0.
		PrinterItem saved = new PrinterItem();
		saved.setSysName("StandIn Printer");
		saved.setIp(RawPrinter.HOST);
		PrinterDBManager.getInstance(RuntimeEnvironment.getApplication()).insertPrinterItemToDB(saved);
		// Stopping the server before the screen opens makes the status query fail.
		printer.stop();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrinterListActivity.class);
		intent.putExtra("key_caller_activity", "PrintPreviewActivity");
		Activity activity = Robolectric.buildActivity(PrinterListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.printer_list);
		waitFor(list, false);

		assertEquals("Not connected", ((PrinterItem) list.getAdapter().getItem(0)).getStrStatus());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Tapping a not-connected row leaves the screen open.
		assertFalse(activity.isFinishing());
	}

	/** Runs the main looper until the list shows printers (or until their status is known). */
	private static void waitFor(ListView list, boolean printersShown) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			// Rows count as printers only once the first row is a PrinterItem.
			boolean shown = list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof PrinterItem;
			// With printersShown false, it also waits for the first row's status text to be
			// non-empty.
			if (printersShown ? shown : shown && ((PrinterItem) list.getAdapter().getItem(0)).getStrStatus().length() > 0)
				return;
			Thread.sleep(10);
		}
		// Always fails with "timed out" once 15 s have passed.
		assertFalse("timed out", true);
	}
}
