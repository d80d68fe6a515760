/*
 * Exercises PrinterDBManager with printers found by address: setUp starts a RawPrinter, sets
 * SNMP.PRINTERS_PROPERTY to its host, creates PrinterManager's print manager and takes the
 * database manager. searchByAddress turns a searchSpecificPrinter result into a PrinterItem, which
 * the tests save, read back with reflashPrinterList, delete, or test with isSupported and
 * isDuplicate. tearDown stops the printer and clears the property so it does not carry into the
 * next test.
 */
package com.privenex.polarisprint.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eg.android.NetSearch.SNMP;
import com.eg.anprint.PrtManage.Printer;
import com.privenex.polarisprint.print.printer.PrinterItem;
import com.privenex.polarisprint.print.printer.PrinterManager;
import com.privenex.stubs.printer.RawPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Adding printers to the saved list the way the printer list screen does: search by address, then
 * save the result if the driver can print to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterDBManagerTest {
	private Application app;
	private RawPrinter printer;
	private PrinterDBManager db;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		printer = new RawPrinter().start();
		// The host set here is the address every test searches.
		System.setProperty(SNMP.PRINTERS_PROPERTY, RawPrinter.HOST);
		PrinterManager.getInstance().createPrtManage(app, null);
		db = PrinterDBManager.getInstance(app);
	}

	@After
	public void tearDown() {
		printer.stop();
		System.clearProperty(SNMP.PRINTERS_PROPERTY);
	}

	@Test
	public void addingPrinterByAddressSavesIt() {
		PrinterItem item = searchByAddress(RawPrinter.HOST);
		assertTrue(db.isSupported(item));

		db.insertPrinterItemToDB(item);

		ArrayList<PrinterItem> list = new ArrayList<PrinterItem>();
		db.reflashPrinterList(list);
		assertEquals(1, list.size());
		assertEquals(RawPrinter.HOST, list.get(0).getIp());
		// Name, PCL emulation and colour come from what the raw printer reports under its default
		// device ID; the unknown-language test changes that ID.
		assertEquals("StandIn Printer", list.get(0).getSysName());
		assertEquals(Printer.LASERJET_PCL_SUPPORTED, list.get(0).isEmulatorSupported());
		assertEquals(1, list.get(0).isColorSupported());
		// A new search result for a saved address counts as a duplicate.
		assertTrue(db.isDuplicate(searchByAddress(RawPrinter.HOST)));
	}

	@Test
	public void savingAFoundPrinterAgainKeepsOneRowAndItsSelection() {
		PrinterItem item = searchByAddress(RawPrinter.HOST);
		item.setSelected(true);
		db.insertPrinterItemToDB(item);

		// The second save is a fresh item whose selection this test never sets, yet the test
		// expects one row that still carries the first item's selection.
		db.insertPrinterItemToDB(searchByAddress(RawPrinter.HOST));

		ArrayList<PrinterItem> list = new ArrayList<PrinterItem>();
		db.reflashPrinterList(list);
		assertEquals(1, list.size());
		assertTrue(list.get(0).isSelected());
	}

	@Test
	public void savedPrinterIsDeleted() {
		db.insertPrinterItemToDB(searchByAddress(RawPrinter.HOST));
		ArrayList<PrinterItem> list = new ArrayList<PrinterItem>();
		db.reflashPrinterList(list);

		// Deletes by the item read back from the list, not by the one first saved.
		db.deletePrinter(list.get(0));

		// The same list is refilled; expecting it empty means the refresh does not keep rows from
		// the earlier fill.
		db.reflashPrinterList(list);
		assertTrue(list.isEmpty());
	}

	@Test
	public void printerOfUnknownLanguageIsNotSupported() {
		// A device ID whose command set, XYZ, the driver does not recognise.
		printer.setDeviceId("MFG:Other;CMD:XYZ;MDL:Other 1;");

		PrinterItem item = searchByAddress(RawPrinter.HOST);

		assertEquals(Printer.UNKNOWN, item.isEmulatorSupported());
		assertFalse(db.isSupported(item));
	}

	/** As PrinterListActivity.PrinterSearch turns a search result into a list item. */
	private PrinterItem searchByAddress(String ip) {
		Printer printers = PrinterManager.getInstance().searchSpecificPrinter(ip);
		// Only the first result is used; a search for one address is expected to give the printer
		// at that address first.
		Printer.PrinterInfo info = printers.item[0];
		PrinterItem item = new PrinterItem();
		item.setSysName(info.sysName);
		item.setIp(info.ip);
		// The boolean becomes 1 or 0, the form the colour check compares with 1.
		item.setIsColorSupported(info.isColorSupported ? 1 : 0);
		item.setIsEmulatorSupported(info.emulator);
		item.setDescription(info.sysDescrition);
		item.setUSBPrinter(false);
		return item;
	}
}
