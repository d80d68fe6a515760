/*
 * Drives a PDF from the viewer's print menu through the range dialog, the print preview and the
 * print screen, then checks what RawPrinter received. setUp starts RawPrinter with its web page,
 * lists its host in the SNMP property and marks Wi-Fi connected; tearDown stops the server and
 * clears the property. Each screen is built by hand from the intent the previous screen started.
 * Helper loops run the main looper, with short real sleeps, until a button enables, a screen
 * starts or an activity finishes. selectPrinter must run first so the preview and print screens
 * find a saved, selected printer.
 */
package com.privenex.polarisprint.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.eg.android.NetSearch.SNMP;
import com.eg.anprint.PrtManage.Printer;
import com.privenex.office.baseframe.DocumentJob;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisprint.db.PrinterDBManager;
import com.privenex.polarisprint.print.printer.PrinterItem;
import com.privenex.polarisprint.print.printer.PrinterManager;
import com.privenex.stubs.printer.RawPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Printing an open PDF from the viewer's print menu: the print screen has the engine make the
 * page images, and a job with every page of the document reaches the printer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintActivityTest {
	/**
	 * Gives each test a fresh directory for the PDF, removed after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;
	private RawPrinter printer;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		printer = new RawPrinter().start();
		printer.startWeb(RawPrinter.WEB_PORT);
		// Search reads this property for the hosts to look at; tearDown clears it so a later test
		// does not inherit a listed printer.
		System.setProperty(SNMP.PRINTERS_PROPERTY, RawPrinter.HOST);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports Wi-Fi as connected, which the print screens check before they talk to the
		// printer.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		printer.stop();
		System.clearProperty(SNMP.PRINTERS_PROPERTY);
	}

	@Test
	public void printingAPdfFromTheViewerSendsAllItsPagesToThePrinter() throws Exception {
		selectPrinter();
		File pdf = folder.newFile("three.pdf");
		FileOutputStream out = new FileOutputStream(pdf);
		// A minimal PDF whose Pages object has /Count 3 and which holds three Page objects, so the
		// range dialog offers three pages and the job should carry three images.
		out.write(("%PDF-1.4\n1 0 obj << /Type /Pages /Count 3 >> endobj\n"
				+ "2 0 obj << /Type /Page >> endobj\n3 0 obj << /Type /Page >> endobj\n4 0 obj << /Type /Page >> endobj\n%%EOF\n").getBytes("ISO-8859-1"));
		out.close();
		DocumentJob.device();
		PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, DocumentJob.launch(pdf.getAbsolutePath())).setup().get();
		DocumentJob.showSurface(viewer, 480, 640);

		// the print menu asks for its range dialog; Robolectric's showDialog only calls the
		// one-argument onCreateDialog, so the dialog is made the way Activity.showDialog makes it
		viewer.OnActionBarEvent(81);
		// The menu event must have asked for dialog id 30, and that same id is then passed to
		// onCreateDialog to build the dialog.
		assertEquals(Integer.valueOf(30), shadowOf(viewer).getLastShownDialogId());
		AlertDialog range = ReflectionHelpers.callInstanceMethod(viewer, "onCreateDialog",
				ClassParameter.from(int.class, 30), ClassParameter.from(Bundle.class, null));
		range.show();
		// all pages chosen: OK opens the print preview
		range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing OK with all pages chosen starts the preview; the range it carries lists one
		// entry per page, three here.
		Intent previewIntent = nextStarted(viewer, PrintPreviewActivity.class);
		assertEquals(3, previewIntent.getIntArrayExtra("key_print_page_range").length);

		Activity preview = Robolectric.buildActivity(PrintPreviewActivity.class, previewIntent).setup().get();
		View print = preview.findViewById(R.id.common_actionbar_text_button);
		// Waits up to 15 s for the print button to enable, which happens only after the preview's
		// checks; the assertion after the loop reports a timeout.
		long end = System.currentTimeMillis() + 15000;
		while (!print.isEnabled() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(print.isEnabled());
		print.performClick();
		Intent printIntent = nextStarted(preview, PrintActivity.class);

		// setup runs create, start and resume; after that the print screen works on its own and
		// finishes when the job is done.
		ActivityController<PrintActivity> printing = Robolectric.buildActivity(PrintActivity.class, printIntent).setup();
		end = System.currentTimeMillis() + 15000;
		// Each pass advances the main looper's clock by 50 ms so delayed posts run, and the sleep
		// gives background threads real time.
		while (!printing.get().isFinishing() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		List<byte[]> jobs = printer.awaitJobs(1, 5000);

		assertEquals(1, jobs.size());
		assertEquals(3, RawPrinter.pageImages(jobs.get(0)).size());
		// The print screen must have finished with RESULT_OK once the job was sent.
		assertTrue(printing.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(printing.get()).getResultCode());
	}

	/** Waits for the activity to start the given screen; returns the intent it starts it with. */
	private static Intent nextStarted(Activity activity, Class<?> screen) throws InterruptedException {
		// Each getNextStartedActivity call takes the next started intent off the queue, so intents
		// for other screens are dropped while waiting, for up to 5 s.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null && screen.getName().equals(intent.getComponent().getClassName()))
				return intent;
			Thread.sleep(10);
		}
		// Always fails with a message naming the screen; the return after it is never reached.
		assertNotNull(screen.getSimpleName() + " started", null);
		return null;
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
		// Marked selected before saving so the screens that read the printer database treat it as
		// the chosen printer.
		item.setSelected(true);
		PrinterDBManager.getInstance(app).insertPrinterItemToDB(item);
	}
}
