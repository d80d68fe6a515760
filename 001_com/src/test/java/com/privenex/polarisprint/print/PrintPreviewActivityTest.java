/*
 * Exercises the print preview opened as the text editor opens it, with page images already written
 * to the print directory, and follows a job from the print button to RawPrinter. setUp starts
 * RawPrinter and its web page, lists its host for search and marks Wi-Fi connected; tearDown stops
 * the server and clears the property. Tests save RawPrinter as the selected printer, create the
 * print directory and write the page images. Then openPreview waits until the print button is
 * enabled, and print presses it, builds the print screen from the started intent and runs the
 * looper until that screen finishes. The job's images are compared byte for byte with the written
 * PNG files.
 */
package com.privenex.polarisprint.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eg.android.NetSearch.SNMP;
import com.eg.anprint.PrtManage.Printer;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisprint.db.PrinterDBManager;
import com.privenex.polarisprint.print.printer.PrinterItem;
import com.privenex.polarisprint.print.printer.PrinterManager;
import com.privenex.polarisprint.print.setting.PrintSettingAdvancedActivity;
import com.privenex.stubs.printer.RawPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Printing from the print preview the way the text editor opens it (doc_type 12, the pages already
 * made as images in the print directory): pressing print starts the print screen, whose job
 * reaches the printer stand-in on 127.0.0.1 on the paper picked; the option button opens the
 * advanced settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintPreviewActivityTest {
	private Application app;
	private RawPrinter printer;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the preview checks Wi-Fi and the printer's web page before it lets the user print
		printer = new RawPrinter().start();
		printer.startWeb(RawPrinter.WEB_PORT);
		System.setProperty(SNMP.PRINTERS_PROPERTY, RawPrinter.HOST);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		printer.stop();
		System.clearProperty(SNMP.PRINTERS_PROPERTY);
	}

	@Test
	public void printingFromThePreviewSendsThePagesToThePrinter() throws Exception {
		selectPrinter();
		PrinterManager.createPrintDir(app);
		// The two pages get different fill colours so their PNG bytes differ, and a swapped page
		// order would fail the comparisons below.
		byte[] page1 = writePage(1, Color.WHITE);
		byte[] page2 = writePage(2, Color.LTGRAY);

		// The range names pages 1 and 2, matching page_0001.png and page_0002.png.
		ActivityController<PrintPreviewActivity> preview = openPreview(new int[] { 1, 2 });
		// This status text shows once the preview has read the printer's state.
		assertEquals("Status: Ready", ((TextView) preview.get().findViewById(R.id.tv_printer_status)).getText().toString());
		ActivityController<PrintActivity> printing = print(preview);
		List<byte[]> jobs = printer.awaitJobs(1, 5000);

		assertEquals(1, jobs.size());
		// Images come out of the job in page order, so index 0 must equal page 1's file.
		List<byte[]> images = RawPrinter.pageImages(jobs.get(0));
		assertEquals(2, images.size());
		assertArrayEquals(page1, images.get(0));
		assertArrayEquals(page2, images.get(1));
		assertTrue(printing.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(printing.get()).getResultCode());
	}

	@Test
	public void thePaperSizePickedIsThePaperPrintedAndTheUserIsToldWhenItIsDone() throws Exception {
		selectPrinter();
		PrinterManager.createPrintDir(app);
		writePage(1, Color.WHITE);
		ActivityController<PrintPreviewActivity> preview = openPreview(new int[] { 1 });

		// Opens the paper size list as an alert dialog; the row clicked is looked up by its label,
		// so a reordered resource array still picks A3.
		preview.get().findViewById(R.id.btn_paper_size).performClick();
		ListView sizes = ShadowAlertDialog.getLatestAlertDialog().getListView();
		shadowOf(sizes).performItemClick(Arrays.asList(app.getResources().getStringArray(R.array.print_paper_list)).indexOf("A3"));
		print(preview);
		List<byte[]> jobs = printer.awaitJobs(1, 5000);

		// The test expects the A3 choice to appear in the job as the token " size=1 ", with spaces
		// on both sides so a longer number cannot match.
		assertTrue(new String(jobs.get(0), "ISO-8859-1").contains(" size=1 "));
		// ShadowToast keeps the latest toast, which must be the finish message shown after the
		// job.
		assertEquals("Printing finished.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOptionButtonOpensTheAdvancedSettings() throws Exception {
		// No printer is saved here; only the option button's intent and the screen it opens are
		// checked.
		Activity preview = openPreview(new int[] { 1 }).get();
		preview.findViewById(R.id.title_menu_option).performClick();

		Intent settings = shadowOf(preview).getNextStartedActivity();
		assertEquals(PrintSettingAdvancedActivity.class.getName(), settings.getComponent().getClassName());
		// The settings screen must stay open after create, start and resume with the intent the
		// preview built.
		assertFalse(Robolectric.buildActivity(PrintSettingAdvancedActivity.class, settings).setup().get().isFinishing());
	}

	/** Opens the preview as the text editor does and waits until the print button is enabled, once the printer's state is known. */
	private ActivityController<PrintPreviewActivity> openPreview(int[] range) throws Exception {
		Intent intent = new Intent(app, PrintPreviewActivity.class);
		// The extras the text editor passes; the range holds 1-based page numbers that match the
		// page_NNNN files.
		intent.putExtra("doc_type", 12);
		intent.putExtra("key_print_page_range", range);
		ActivityController<PrintPreviewActivity> preview = Robolectric.buildActivity(PrintPreviewActivity.class, intent).setup();
		View print = preview.get().findViewById(R.id.common_actionbar_text_button);
		// Waits up to 15 s; the print button enables only once the printer's state is known, and
		// the assertion reports a timeout.
		long end = System.currentTimeMillis() + 15000;
		while (!print.isEnabled() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(print.isEnabled());
		return preview;
	}

	/** Presses print; the preview pauses as the print screen comes up, and the print screen runs until it finishes. */
	private static ActivityController<PrintActivity> print(ActivityController<PrintPreviewActivity> preview) throws Exception {
		preview.get().findViewById(R.id.common_actionbar_text_button).performClick();
		Intent printIntent = null;
		long end = System.currentTimeMillis() + 5000;
		// Polls for up to 5 s and takes the first started intent, which must then be the print
		// screen.
		while (printIntent == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			printIntent = shadowOf(preview.get()).getNextStartedActivity();
			Thread.sleep(10);
		}
		assertNotNull(printIntent);
		assertEquals(PrintActivity.class.getName(), printIntent.getComponent().getClassName());
		// The preview is paused before the print screen is built, as it would be when the new
		// screen covers it.
		preview.pause();

		ActivityController<PrintActivity> printing = Robolectric.buildActivity(PrintActivity.class, printIntent).setup();
		end = System.currentTimeMillis() + 15000;
		// Runs up to 15 s until the print screen finishes; callers check isFinishing themselves
		// because the loop can also stop on time.
		while (!printing.get().isFinishing() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		return printing;
	}

	/** Saves the stand-in printer as the selected one, as the printer list screen does. */
	private void selectPrinter() {
		// The print manager must exist before the search by address; item[0] assumes the search
		// found RawPrinter, since an unreachable host gives null.
		PrinterManager.getInstance().createPrtManage(app, null);
		Printer.PrinterInfo info = PrinterManager.getInstance().searchSpecificPrinter(RawPrinter.HOST).item[0];
		PrinterItem item = new PrinterItem();
		item.setSysName(info.sysName);
		item.setIp(info.ip);
		item.setIsColorSupported(info.isColorSupported ? 1 : 0);
		item.setIsEmulatorSupported(info.emulator);
		item.setDescription(info.sysDescrition);
		item.setUSBPrinter(false);
		item.setSelected(true);
		PrinterDBManager.getInstance(app).insertPrinterItemToDB(item);
	}

	/** A page as the text editor's print manager writes it (page_NNNN.png in the print directory). */
	private static byte[] writePage(int n, int color) throws Exception {
		// A small bitmap filled with one colour.
		Bitmap bitmap = Bitmap.createBitmap(124, 175, Bitmap.Config.RGB_565);
		bitmap.eraseColor(color);
		// String.format pads n to four digits, so page 1 becomes page_0001.png; createPrintDir
		// must have run so the directory exists.
		File file = new File(PrinterManager.PRINT_DIR_PATH, String.format("page_%04d.png", n));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument has no effect on the bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Reads the file back so callers compare against the exact bytes on disk, not a new
		// encoding.
		return Files.readAllBytes(file.toPath());
	}
}
