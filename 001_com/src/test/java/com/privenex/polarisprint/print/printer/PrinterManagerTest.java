/*
 * Calls PrinterManager directly for search, status and print jobs against RawPrinter on its host,
 * with no screen involved. setUp starts RawPrinter, lists its host for search, creates the print
 * directory and the print manager over it, and installs callbacks that record each warning code
 * and the exit code. A print test writes page files, and setUpJob installs a page callback and the
 * job settings. startPrintJob then reports whether the job began, and runUntilExit runs the looper
 * until the exit callback has set a non-zero code. The jobs RawPrinter received are then checked
 * as text and as page images.
 */
package com.privenex.polarisprint.print.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eg.android.NetSearch.SNMP;
import com.eg.anprint.PrtManage.DocRequireInterface;
import com.eg.anprint.PrtManage.Printer;
import com.eg.anprint.PrtManage.PrtManage;
import com.privenex.stubs.printer.RawPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Search, status and print jobs through PrinterManager, against the printer stand-in on
 * 127.0.0.1 (found through the SNMP stand-in's setting).
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterManagerTest {
	private Application app;
	private RawPrinter printer;
	private PrinterManager mgr;
	/**
	 * Filled by the warning callback as codes arrive; tests only check whether a code is present.
	 */
	private final List<Integer> warnings = new ArrayList<Integer>();
	/**
	 * 0 means the exit callback has not run yet; runUntilExit loops while it stays 0.
	 */
	private int exitCode = 0;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		printer = new RawPrinter().start();
		System.setProperty(SNMP.PRINTERS_PROPERTY, RawPrinter.HOST);
		PrinterManager.createPrintDir(app);
		mgr = PrinterManager.getInstance();
		mgr.createPrtManage(app, PrinterManager.PRINT_DIR_PATH);
		mgr.setWarningCallback(new PrtManage.prtManageWarningCallBack() {
			public void onManageWarning(int code) {
				warnings.add(code);
			}
		});
		mgr.setExitCallback(new PrtManage.prtManageExitCallBack() {
			public void onManageExit(int code, int totalPages) {
				exitCode = code;
			}
		});
		mgr.setDlgCallback(null);
	}

	@After
	public void tearDown() {
		printer.stop();
		System.clearProperty(SNMP.PRINTERS_PROPERTY);
	}

	@Test
	public void searchFindsTheStandInPrinter() {
		Printer found = mgr.searchAllPrinter();

		// Exactly one printer, because the property lists only RawPrinter's host.
		assertEquals(1, found.totalCount);
		assertEquals(RawPrinter.HOST, found.item[0].ip);
		assertEquals("StandIn Printer", found.item[0].sysName);
		// its device ID lists PCLXL, which the search reports as a PCL6 laser printer
		assertEquals(Printer.LASERJET_PCL_SUPPORTED, found.item[0].emulator);
		assertTrue(found.item[0].isColorSupported);
	}

	@Test
	public void searchFindsNothingWhenNoPrinterIsListed() {
		// With the property cleared, search lists no host: the count is 0 and item is null rather
		// than an empty array.
		System.clearProperty(SNMP.PRINTERS_PROPERTY);

		Printer found = mgr.searchAllPrinter();

		assertEquals(0, found.totalCount);
		assertNull(found.item);
	}

	@Test
	public void statusIsReadFromThePrinter() {
		// The error bits set on RawPrinter come back unchanged in printerErrorState, while the
		// status stays idle.
		printer.setErrorState(1 << 3);

		PrtManage.PrinterStatus status = mgr.getPrinterStatus(RawPrinter.HOST);

		assertEquals(RawPrinter.STATUS_IDLE, status.printerStatus);
		assertEquals(1 << 3, status.printerErrorState);
	}

	@Test
	public void searchByAddressOfAnUnreachablePrinterGivesNothing() {
		// With the server stopped, both the search by address and the status read return null.
		printer.stop();

		assertNull(mgr.searchSpecificPrinter(RawPrinter.HOST));
		assertNull(mgr.getPrinterStatus(RawPrinter.HOST));
	}

	@Test
	public void printJobPagesArriveAtThePrinter() throws Exception {
		List<File> pages = writePages(2);
		setUpJob(pages, Printer.LASERJET_PCL_SUPPORTED, 0);

		assertTrue(mgr.startPrintJob());
		runUntilExit();

		List<byte[]> jobs = printer.awaitJobs(1, 5000);
		assertEquals(1, jobs.size());
		String text = new String(jobs.get(0), StandardCharsets.ISO_8859_1);
		// The job opens with the PJL escape sequence and a JOB command, and must close with EOJ.
		assertTrue(text.startsWith("\u001B%-12345X@PJL JOB"));
		assertTrue(text.contains("@PJL EOJ"));
		List<byte[]> images = RawPrinter.pageImages(jobs.get(0));
		// One image per page, in page order, each byte-equal to the file the page callback named.
		assertEquals(2, images.size());
		assertArrayEquals(read(pages.get(0)), images.get(0));
		assertArrayEquals(read(pages.get(1)), images.get(1));
		assertEquals(PrtManage.PRINT_EXIT_CODE, exitCode);
		// A finished job reports the finish warning through the warning callback and the print
		// exit code through the exit callback.
		assertTrue(warnings.contains(PrtManage.WARNING_FINISH_PRINTING));
		assertFalse(warnings.contains(PrtManage.ERROR_WRITE_DATA));
	}

	@Test
	public void twoUpJobPrintsTwoPagesOnEachSheet() throws Exception {
		List<File> pages = writePages(3);
		// With nup set to 1, three pages are expected on two sheets, so one sheet carries a single
		// page, yet all three images are sent.
		setUpJob(pages, Printer.LASERJET_PCL_SUPPORTED, 1);

		assertTrue(mgr.startPrintJob());
		runUntilExit();

		byte[] job = printer.awaitJobs(1, 5000).get(0);
		String text = new String(job, StandardCharsets.ISO_8859_1);
		assertEquals(2, count(text, "SHEET nup=2"));
		assertEquals(3, RawPrinter.pageImages(job).size());
	}

	@Test
	public void collatedCopiesOnAnInkjetAreSentAsWholeRepeatedJobs() throws Exception {
		List<File> pages = writePages(2);
		// An inkjet PCL printer with two collated copies, so the whole two-page document is sent
		// twice.
		setUpJob(pages, Printer.INKJET_PCL_SUPPORTED, 0);
		mgr.setNumberOfCopyPrint(2);
		mgr.setCollate(true);

		assertTrue(mgr.startPrintJob());
		runUntilExit();

		byte[] job = printer.awaitJobs(1, 5000).get(0);
		// Both copies arrive in the first job RawPrinter records, each with its own @PJL JOB
		// header.
		assertEquals(2, count(new String(job, StandardCharsets.ISO_8859_1), "@PJL JOB"));
		List<byte[]> images = RawPrinter.pageImages(job);
		assertEquals(4, images.size());
		// Images 2 and 3 repeat pages 1 and 2, so the second copy follows the first in document
		// order instead of each page being printed twice in a row.
		assertArrayEquals(read(pages.get(0)), images.get(2));
		assertArrayEquals(read(pages.get(1)), images.get(3));
	}

	@Test
	public void pageTheDocumentCannotRenderEndsTheJobWithARenderError() throws Exception {
		setUpJob(writePages(1), Printer.LASERJET_PCL_SUPPORTED, 0);
		// Replaces setUpJob's callback: it promises one page but returns null for that page's
		// path.
		mgr.setRequireCallback(new DocRequireInterface() {
			public int RequireDocTotalPageNumberCallback(int[] paperSize, int orientation) {
				return 1;
			}

			public String RequirePrintDataCallback(int[] paperSize, int orientation, int pageID, int[] bitmapSize,
					int colorType) {
				return null;
			}
		});

		// The job still starts; the render failure arrives afterwards as a warning.
		assertTrue(mgr.startPrintJob());
		runUntilExit();

		assertTrue(warnings.contains(PrtManage.ERROR_RENDER_PAGE));
	}

	@Test
	public void jobForAnUnreachablePrinterDoesNotStart() throws Exception {
		printer.stop();
		// The server is stopped before setUpJob, so startPrintJob fails at once and reports the
		// connection error.
		setUpJob(writePages(1), Printer.LASERJET_PCL_SUPPORTED, 0);

		assertFalse(mgr.startPrintJob());
		assertTrue(warnings.contains(PrtManage.ERROR_IP_CONNECT));
	}

	@Test
	public void jobForAPrinterOfUnknownLanguageDoesNotStart() throws Exception {
		setUpJob(writePages(1), Printer.UNKNOWN, 0);

		assertFalse(mgr.startPrintJob());
		// Checked straight after startPrintJob returns false: nothing has reached RawPrinter.
		assertTrue(printer.getJobs().isEmpty());
	}

	@Test
	public void usbEmulatorCodeIsSavedAsTheSearchCode() {
		// the USB printer's PCL6 code (2) is the network search's LASERJET_PCL code
		assertEquals(Printer.LASERJET_PCL_SUPPORTED, mgr.getPrinterEmulator((byte) 2));
		// -1 matches no known code and maps to UNKNOWN.
		assertEquals(Printer.UNKNOWN, mgr.getPrinterEmulator((byte) -1));
	}

	/** The settings PrintActivity.startPrintJob gives for a network printer. */
	private void setUpJob(final List<File> pages, int emulator, int nup) {
		// Page IDs from the manager start at 1, so pageID 1 returns page1.png's path; the page
		// count is the number of files given.
		mgr.setRequireCallback(new DocRequireInterface() {
			public int RequireDocTotalPageNumberCallback(int[] paperSize, int orientation) {
				return pages.size();
			}

			public String RequirePrintDataCallback(int[] paperSize, int orientation, int pageID, int[] bitmapSize,
					int colorType) {
				return pages.get(pageID - 1).getAbsolutePath();
			}
		});
		// Fixed values for page size, colour, quality, copies and the rest; tests vary only the
		// emulator and nup through the parameters, or change copies and collate afterwards.
		mgr.setPageSize(0);
		mgr.setColorMode(1);
		mgr.setQuality(2);
		mgr.setNumberOfCopyPrint(1);
		mgr.setUseUsbPrinter(false);
		mgr.setPrinterIp(RawPrinter.HOST);
		mgr.setPrinterEmulator(emulator);
		mgr.setCollate(false);
		mgr.setNup(nup);
		mgr.setPaperOrientation(0);
		mgr.setAutoFit(2);
		mgr.setNupBorder(0);
		mgr.setMirrorMode(0);
		mgr.setDuplexMode(0);
		mgr.setAlignmentMode(0);
	}

	private void runUntilExit() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		// Loops up to 15 s until the exit callback has stored a non-zero code.
		while (exitCode == 0 && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("job did not finish", exitCode != 0);
	}

	private List<File> writePages(int n) throws Exception {
		List<File> files = new ArrayList<File>();
		for (int i = 1; i <= n; i++) {
			// Each file starts with the four PNG signature bytes and then names the page and
			// total, so each file's bytes differ.
			File f = new File(PrinterManager.PRINT_DIR_PATH, "page" + i + ".png");
			FileOutputStream out = new FileOutputStream(f);
			out.write(("\u0089PNG page " + i + " of " + n).getBytes(StandardCharsets.ISO_8859_1));
			out.close();
			files.add(f);
		}
		return files;
	}

	private static byte[] read(File f) throws Exception {
		return java.nio.file.Files.readAllBytes(f.toPath());
	}

	private static int count(String s, String what) {
		int n = 0;
		// Each search restarts one character after the last match, so overlapping matches count:
		// "aa" in "aaa" counts 2.
		for (int i = s.indexOf(what); i >= 0; i = s.indexOf(what, i + 1))
			n++;
		return n;
	}
}
