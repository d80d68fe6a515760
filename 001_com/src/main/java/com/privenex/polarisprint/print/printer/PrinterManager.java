package com.privenex.polarisprint.print.printer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.eg.anprint.PrtManage.DocRequireInterface;
import com.eg.anprint.PrtManage.Printer;
import com.eg.anprint.PrtManage.PrtManage;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;

import java.io.File;

/**
 * The app's single way to the print manager (PrtManage): the print directory, the settings of the
 * next job, starting and ending it, printer search and status, and the USB printer. The callbacks
 * may be set or replaced after createPrtManage; they are looked up when the manager calls back.
 */
public class PrinterManager {
	private static final String TAG = "PrinterManager";

	/** Where pages are rendered for printing; set by createPrintDir. */
	public static String PRINT_DIR_PATH = null;
	/** Number of print preview screens open. */
	public static int PrintPreviewCount = 0;
	public static boolean isPrintPreview = false;
	/** True while a job runs on the USB printer. */
	public static boolean isOpenUsbPrinter = false;
	/** Set when a job is ended on request, so the warning that the ending raises is not shown. */
	public static boolean isUserCancel = false;

	private static PrinterManager mInstance = null;

	private PrtManage mPrtManage = null;
	private Context mContext = null;
	private String mWorkPath = null;

	private PrtManage.prtManageExitCallBack mExitCallback = null;
	private PrtManage.prtManageDlgCallBack mDlgCallback = null;
	private PrtManage.prtManageWarningCallBack mWarningCallback = null;
	private DocRequireInterface mRequireCallback = null;

	// settings of the next job, as the print settings store them
	private String mPrinterIp = null;
	private int mPrinterEmulator = Printer.UNKNOWN;
	private int mPageSize = 0;
	private int mColorMode = 1;
	private int mQuality = 2;
	private int mCopies = 1;
	private boolean mCollate = false;
	private int mNup = 0;
	private int mNupOrder = 0;
	private int mNupBorder = 0;
	private int mPaperOrientation = 0;
	private int mAutoFit = 1;
	private int mMirror = 0;
	private int mDuplexMode = 0;
	private int mDuplexOrder = 0;
	private int mAlignmentMode = 0;

	private PrinterManager() {
	}

	public static synchronized PrinterManager getInstance() {
		if (mInstance == null)
			mInstance = new PrinterManager();
		return mInstance;
	}

	/**
	 * Makes the print directory (the office print path, or the app's files directory when that
	 * cannot be made) and records it in PRINT_DIR_PATH.
	 */
	public static void createPrintDir(Context context) {
		File dir = new File(CMModelDefine.CUSTOM_PRINT_PATH);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			dir = new File(context.getFilesDir(), CMDefine.OfficeDefaultPath.PRINT_DIR_NAME);
			dir.mkdirs();
		}
		PRINT_DIR_PATH = dir.getAbsolutePath();
	}

	/**
	 * Creates the print manager on the calling (main) thread. An existing one is kept when the
	 * context and directory are the same, so a connected USB printer stays connected.
	 */
	public void createPrtManage(Context context, String workPath) {
		// The context is compared by identity and the directories by value, with null equal to
		// null. Anything else replaces the manager.
		if (mPrtManage != null && mContext == context
				&& (workPath == null ? mWorkPath == null : workPath.equals(mWorkPath)))
			return;
		mContext = context;
		mWorkPath = workPath;
		// The manager gets forwarding callbacks that read the fields at call time, so later
		// setExitCallback and similar calls take effect without creating the manager again.
		mPrtManage = new PrtManage(context, workPath, new PrtManage.prtManageExitCallBack() {
			public void onManageExit(int exitCode, int totalPages) {
				// Cleared before forwarding, so the exit callback already sees no USB job running.
				isOpenUsbPrinter = false;
				if (mExitCallback != null)
					mExitCallback.onManageExit(exitCode, totalPages);
			}
		}, new PrtManage.prtManageDlgCallBack() {
			public void onLoadingDlgShow(int statusCode, int num, int percent) {
				if (mDlgCallback != null)
					mDlgCallback.onLoadingDlgShow(statusCode, num, percent);
			}

			public void onLoadingDlgDismiss() {
				if (mDlgCallback != null)
					mDlgCallback.onLoadingDlgDismiss();
			}

			public void replacePaperDlgShow(Handler handler, boolean isPrintFront) {
				if (mDlgCallback != null)
					mDlgCallback.replacePaperDlgShow(handler, isPrintFront);
			}
		}, new PrtManage.prtManageWarningCallBack() {
			public void onManageWarning(int code) {
				if (mWarningCallback != null)
					mWarningCallback.onManageWarning(code);
			}
		});
	}

	public void setExitCallback(PrtManage.prtManageExitCallBack callback) {
		mExitCallback = callback;
	}

	public void setDlgCallback(PrtManage.prtManageDlgCallBack callback) {
		mDlgCallback = callback;
	}

	public void setWarningCallback(PrtManage.prtManageWarningCallBack callback) {
		mWarningCallback = callback;
	}

	/** Page source of the next job. */
	public void setRequireCallback(DocRequireInterface callback) {
		mRequireCallback = callback;
	}

	public void setPrinterIp(String ip) {
		mPrinterIp = ip;
	}

	/** The printer's emulator as the search reports it (Printer.LASERJET_PCL_SUPPORTED, ...). */
	public void setPrinterEmulator(int emulator) {
		mPrinterEmulator = emulator;
	}

	/** Index of the paper: A4, A3, A5, Letter, Legal, B5, Executive, photo sizes. */
	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	/** 1 colour, 0 grey scale. */
	public void setColorMode(int colorMode) {
		mColorMode = colorMode;
	}

	public void setQuality(int quality) {
		mQuality = quality;
	}

	public void setNumberOfCopyPrint(int copies) {
		mCopies = copies;
	}

	public void setCollate(boolean collate) {
		mCollate = collate;
	}

	/** The setting's n-up code: 0 one page a sheet, 1 two, 2 four, 3 eight. */
	public void setNup(int nup) {
		mNup = nup;
	}

	public void setNupOrder(int order) {
		mNupOrder = order;
	}

	public void setNupBorder(int border) {
		mNupBorder = border;
	}

	/** 1 landscape, 0 portrait. */
	public void setPaperOrientation(int orientation) {
		mPaperOrientation = orientation;
	}

	/** CMDefine.PrtDrv.NONE_FIT, AUTO_FIT or BEST_FIT. */
	public void setAutoFit(int autoFit) {
		mAutoFit = autoFit;
	}

	public void setMirrorMode(int mirror) {
		mMirror = mirror;
	}

	/** 0 one-sided, 1 two-sided with the paper turned by hand, 2 two-sided by the printer. */
	public void setDuplexMode(int duplexMode) {
		mDuplexMode = duplexMode;
	}

	/** 0 long edge, 1 short edge, 2 and 3 booklet (two pages a sheet only). */
	public void setDuplexOrder(int duplexOrder) {
		mDuplexOrder = duplexOrder;
	}

	public void setAlignmentMode(int alignmentMode) {
		mAlignmentMode = alignmentMode;
	}

	/**
	 * Starts a job with the settings above: on the USB printer when it is in use, otherwise on the
	 * network printer at the set address. Returns false when the job cannot start (no manager, an
	 * emulator the driver cannot print in, or no connection).
	 */
	public boolean startPrintJob() {
		if (mPrtManage == null)
			return false;
		// Reset at each start, so a cancel of an earlier job does not hide this job's warnings.
		isUserCancel = false;
		boolean isUsb = mPrtManage.isUseUsbPrinter();
		// A USB printer reports the manager's code directly. A network printer's search code is
		// translated, giving -1 when it has no pair.
		byte emulator = isUsb ? mPrtManage.getUsbPrinterEmulator() : toPrtEmulator(mPrinterEmulator);
		// No address is passed for a USB job.
		PrtManage.PrtJobInfo job = mPrtManage.getFastSetting(isUsb ? null : mPrinterIp, emulator, mColorMode == 1,
				mRequireCallback);
		if (isUsb) {
			String makeModel = mPrtManage.getUsbPrinterMakeModel();
			// A null make and model leaves job.makeModel as getFastSetting set it.
			if (makeModel != null)
				job.makeModel = makeModel;
		}
		// Each setting is cast to a byte, so it must lie in -128..127.
		job.pageSize = (byte) mPageSize;
		job.quality = (byte) mQuality;
		job.copy = mCopies;
		job.isCollate = mCollate;
		// The job takes pages a sheet, not the setting's code; for example, code 2 becomes 4.
		job.nUp = (byte) toNupCount(mNup);
		job.nup_order = (byte) mNupOrder;
		job.nup_border = (byte) mNupBorder;
		// The n-up orientation is taken from the paper orientation setting.
		job.nup_orientation = (byte) mPaperOrientation;
		job.picAutoFit = (byte) mAutoFit;
		job.mirror = (byte) mMirror;
		job.duplexMode = (byte) mDuplexMode;
		job.duplexOrder = (byte) mDuplexOrder;
		job.alignmentMode = (byte) mAlignmentMode;
		boolean started = mPrtManage.StartPrintJob(job);
		// Set only after a USB job has started; the exit callback clears it again.
		if (started && isUsb)
			isOpenUsbPrinter = true;
		return started;
	}

	/** Ends the running job on request. */
	public void exitPrintJob() {
		if (mPrtManage == null)
			return;
		isUserCancel = true;
		mPrtManage.ExitPrintJob();
	}

	public void dump() {
		Log.i(TAG, "ip=" + mPrinterIp + " emulator=" + mPrinterEmulator + " pageSize=" + mPageSize + " color="
				+ mColorMode + " quality=" + mQuality + " copies=" + mCopies + " collate=" + mCollate + " nup="
				+ mNup + " nupOrder=" + mNupOrder + " border=" + mNupBorder + " orientation=" + mPaperOrientation
				+ " autoFit=" + mAutoFit + " mirror=" + mMirror + " duplex=" + mDuplexMode + "/" + mDuplexOrder
				+ " alignment=" + mAlignmentMode);
	}

	public int getJarVersion() {
		// 0 when no manager has been created.
		return mPrtManage != null ? mPrtManage.getCurrentJARVersion() : 0;
	}

	/** Searches the network for printers; null when no manager exists. */
	public Printer searchAllPrinter() {
		return mPrtManage != null ? mPrtManage.SearchAllPrinter() : null;
	}

	/** Looks up the printer at ip; null when it cannot be reached. */
	public Printer searchSpecificPrinter(String ip) {
		return mPrtManage != null ? mPrtManage.SearchSpecificPrinter(ip) : null;
	}

	public void searchCancel() {
		if (mPrtManage != null)
			mPrtManage.SearchCancel();
	}

	/** The printer's state and error bits; null when it does not answer. */
	public PrtManage.PrinterStatus getPrinterStatus(String ip) {
		return mPrtManage != null ? mPrtManage.getPrinterStatus(ip) : null;
	}

	public void connUsbPrinter() {
		if (mPrtManage != null)
			mPrtManage.connUsbPrinter();
	}

	public void setUseUsbPrinter(boolean use) {
		if (mPrtManage != null)
			mPrtManage.setUseUsbPrinter(use);
	}

	public String getUsbPrinterMakeModel() {
		return mPrtManage != null ? mPrtManage.getUsbPrinterMakeModel() : null;
	}

	/** The USB printer's emulator in the manager's codes; -1 when none is known. */
	public byte getUsbPrinterEmulator() {
		// -1 also when no manager exists.
		return mPrtManage != null ? mPrtManage.getUsbPrinterEmulator() : -1;
	}

	/** The search's emulator code (as saved with a printer) for a manager emulator code. */
	public int getPrinterEmulator(byte prtEmulator) {
		// A code with no pair maps to Printer.UNKNOWN; the first matching pair wins.
		for (int i = 0; i < EMULATORS.length; i++) {
			if (EMULATORS[i][1] == prtEmulator)
				return EMULATORS[i][0];
		}
		return Printer.UNKNOWN;
	}

	/**
	 * Pairs of the search's emulator code and the manager's (driver's) emulator code for the same
	 * printer language, as the network and USB printer parsers assign them.
	 */
	private static final int[][] EMULATORS = {
			{ Printer.INKJET_PCL_SUPPORTED, 0 },
			{ Printer.PCL5E_SUPPORTED, 1 },
			{ Printer.LASERJET_PCL_SUPPORTED, 2 },
			{ Printer.FXGDI_PR_SUPPORTED, 5 },
			{ Printer.ESCAPE_PR_SUPPORTED, 6 },
			{ Printer.SAMSUNG_SPL_SUPPORTED, 7 },
			{ Printer.BJRASTER_SUPPORTED, 8 },
			{ Printer.ESCAPE_P2_SUPPORTED, 10 },
			{ Printer.HPGDI_SUPPORTED, 11 },
			{ Printer.BROTHERGDI_SUPPORTED, 12 },
			{ Printer.HPACL_SUPPORTED, 13 },
			{ Printer.SAMSUNG_SPL3_SUPPORTED, 14 } };

	/** The manager's emulator code for a search code; -1 (not printable) when there is none. */
	private static byte toPrtEmulator(int emulator) {
		// The first pair whose search code matches gives the result.
		for (int i = 0; i < EMULATORS.length; i++) {
			if (EMULATORS[i][0] == emulator)
				return (byte) EMULATORS[i][1];
		}
		return -1;
	}

	/** Pages a sheet for the setting's n-up code. */
	private static int toNupCount(int nup) {
		switch (nup) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
			return 4;
		// Code 3 and any other value, negatives included, give 8.
		default:
			return 8;
		}
	}
}
