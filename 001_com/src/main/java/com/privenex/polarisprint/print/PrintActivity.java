/*
 * Drives one print job from start to finish. Unless the document type is 12, it first has the
 * shared document engine render the requested page range into image files in a work directory. For
 * type 12 it prints whatever image files that directory already holds. The engine's callbacks
 * count each rendered file and then start the print manager, which reads the page count and each
 * file path back through requireCallbackForPrint. That manager reports progress and completion
 * through dlgCallback and exitCallback. Meanwhile a timer task checks a network printer every five
 * seconds, and the job ends by clearing the work directory and finishing the activity with a
 * result.
 */
package com.privenex.polarisprint.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.eg.anprint.PrtManage.DocRequireInterface;
import com.eg.anprint.PrtManage.PrtManage;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisprint.db.PrinterDBManager;
import com.privenex.polarisprint.print.printer.PrinterItem;
import com.privenex.polarisprint.print.printer.PrinterManager;
import com.privenex.polarisprint.print.printer.WarningCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Of the engine's viewer callbacks, only the print-related ones (OnPrintMode, OnPrintedCount,
 * GetPrintBitmap, OnProgress) do anything here; the rest are empty so the listener contract is
 * met.
 */
public class PrintActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener
{
    private static String TAG = PrintActivity.class.getSimpleName();
	
	/**
	 * The directory the engine writes rendered pages into and the print manager reads them from;
	 * exitCallback deletes its contents when the job ends.
	 */
	String m_strWorkPath = null;
	/**
	 * Refilled from the printer database on every getPrinterItem call, so it always reflects the
	 * stored selection.
	 */
	private ArrayList<PrinterItem> m_listPrinter = new ArrayList<PrinterItem>();

	/**
	 * Last orientation applied to the window, compared in onConfigurationChanged to skip redundant
	 * screen-mode updates.
	 */
	private int m_nOrientation;
	/**
	 * Set when the job has already ended or cannot start; onResume finishes the activity while it
	 * is true and onBackPressed then skips exitPrintJob.
	 */
	private boolean m_bPrintFinish = false;

	/**
	 * Created lazily by the first onLoadingDlgShow call and dismissed on exit or destroy.
	 */
	private ProgressDialog mPrintDialog = null;
	/**
	 * Shows rendering progress while the engine writes page files; its maximum is the number of
	 * entries in the print range.
	 */
	private ProgressDialog mFileCreateDialog = null;
	/**
	 * Spinner shown after the user cancels printing; it closes either on exit or after a
	 * ten-second timeout.
	 */
	private ProgressDialog mCancelDialog = null;

	private EvInterface mEvinterface = null;
	/**
	 * Native engine handle; zero or below means the engine has none yet, so the value passed in
	 * the intent is used instead.
	 */
	private int mInterfaceHandleValue = 0;

	/**
	 * Set only in onCreate from the print range scan, and only when the last non-zero entry sits
	 * at an even index above zero.
	 */
	int mEvenNumberedDuplexLastPage = 0;
	/**
	 * Type 12 bypasses the engine entirely, types 5 and 20 add a flag to the render request, and
	 * types 1 and 19 force fixed orientation and auto-fit.
	 */
	int mDocType = 0;
	private boolean isInit = true;
	/**
	 * Counts page files the engine has produced so far; for type 12 it is preset to the range
	 * length so getPrintPageCount has a figure.
	 */
	int mPrintIndex = 0;
	/**
	 * Makes the error notification fire only the first time the printer reports an error during
	 * this activity.
	 */
	private boolean initError = true;
	
	private Timer mPrinterCheckTimer = null;
	
	/**
	 * Written on the UI thread by getPrinterItem and read on the timer thread by
	 * PrinterErrorStatus.
	 */
	private PrinterItem mPrinter = null;
	/**
	 * Both builders are cleared and rebuilt on each timer tick.
	 */
	private StringBuilder mPrinterStatus = new StringBuilder();
	private StringBuilder mPrinterErrorStatus = new StringBuilder();

	/**
	 * Holds the most recent bitmap handed to the engine by GetPrintBitmap; each call replaces the
	 * previous reference.
	 */
	Bitmap bitmap;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		CMLog.i(TAG, "****life cycle**** onCreate");
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.print_view);

		setTitleBar();
		
		Intent intent = this.getIntent();
		mPrintIndex = 0;
		// With no intent nothing is set up: no engine listener, no timer and no print job, only
		// the orientation below.
		if(intent != null)
		{		
            mDocType = intent.getIntExtra("doc_type", 0);
            CMLog.i(TAG, "mDocType : " + mDocType);
            mPrintRange = intent.getIntArrayExtra("key_print_page_range");

            if(mPrintRange != null)
	        {
	            for(int i=0; i<mPrintRange.length; i++)
	                CMLog.i(TAG, "mPrintRange[" + i + "]:" + mPrintRange[i]);
	        }

	        getSettingValues();
		    m_strWorkPath = PrinterManager.PRINT_DIR_PATH;

		    // Type 12 prints files already in the work directory, so the engine interface is never
		    // acquired and mEvinterface stays null.
		    if(mDocType != 12)
		    {
		        mEvinterface = EvInterface.getInterface();
                mInterfaceHandleValue = mEvinterface.getJNIInterfaceHandleValue();

				// Falls back to the handle passed by the caller when the shared interface has
				// none, and stores it so later engine calls use it.
				if(mInterfaceHandleValue <= 0)
			    {
                    mInterfaceHandleValue = intent.getIntExtra("INTERFACEHANDLE", 0);
                    mEvinterface.SetInterfaceHandleAddress(mInterfaceHandleValue);
			    }

				// Registering this activity is what routes OnPrintMode and OnPrintedCount here,
				// and those drive the hand-off to startPrint.
				mEvinterface.ISetListener(this, null, null, null, null, null);
		    }

			//print range check
			if(mPrintRange != null)
			{
				// No rendering callbacks arrive for type 12, so the page count for the progress
				// dialog must be computed here from the range length.
				if(mDocType == 12)
				{
				    mPrintIndex = mPrintRange.length;
				    mPageCount = getPrintPageCount();
				}

				CMLog.i(TAG, "mPrintRange size : "+mPrintRange.length);
				CMLog.i(TAG, "mPrintRange[0] : "+mPrintRange[0]);

				// find the last non-zero entry after the first one
				int cnt = mPrintRange.length;
				// Walks back from the end past trailing zeros, stopping at index 0. For example,
				// {3,4,5,0,0} stops at index 2 (value 5), while {7,0} stops at 0.
				do
				{
					if(--cnt <= 0)
						break;
				} while (mPrintRange[cnt] == 0);

				// Continuing {3,4,5,0,0}: index 2 is above zero and even, so 5 is stored; a stop
				// at index 0 or at an odd index leaves the field at 0.
				if(cnt > 0 && cnt % 2 == 0)
				{
					mEvenNumberedDuplexLastPage = mPrintRange[cnt];
				}
			}
			else
			{
				// Without a range from the caller, only page 1 is printed.
				mPrintRange = new int[1];
				mPrintRange[0] = 1;
			}

			// First run is immediate, then every 5000 ms on the Timer's own thread until
			// exitCallback or onDestroy cancels it.
			mPrinterCheckTimer = new Timer();
			mPrinterCheckTimer.scheduleAtFixedRate(new PrinterErrorStatus(), 0, 5000);
			
			PrinterItem printer = getPrinterItem();
			if (printer != null) 
			{
    	        // The 300 ms delay lets onCreate return and the layout appear before the engine or
    	        // print manager starts work.
    	        Handler mHandler = new Handler();
    	        mHandler.postDelayed(new Runnable() 
				{
    	            public void run() 
    	            {
    	                createPrintWork();
    	            }
    	        }, 300);
			} 
			else 
			{
				// Also set m_bPrintFinish so onResume, which runs next, does not try to continue a
				// job that never started.
				Toast.makeText(getApplicationContext(), R.string.str_print_select_printer_title, Toast.LENGTH_SHORT).show();
				m_bPrintFinish = true;
				setResult(Activity.RESULT_CANCELED, getIntent());
				CMLog.e(TAG, "onCreate printer null!!!!!");
				finish();
			}
		}
		
		onOrientationChanged();

		CMLog.i(TAG, "****life cycle**** onCreate end");
	}
	
	public void onResume() 
	{
		CMLog.i(TAG, "****life cycle**** onResume");
		super.onResume();

		// Catches both the no-printer case from onCreate and a job that exitCallback marked
		// finished with exit code 1.
		if (m_bPrintFinish == true)
		{
			setResult(Activity.RESULT_CANCELED, this.getIntent());
			finish();
		}
	}

	public void onPause() 
	{
		CMLog.i(TAG, "****life cycle**** onPause");
		super.onPause();
	}

	public void onBackPressed()
	{
	    // Only a running job is told to stop; after it ends there is nothing left to exit.
	    if(!m_bPrintFinish)
            PrinterManager.getInstance().exitPrintJob();

		super.onBackPressed();
	}

	public void onDestroy() 
	{
		CMLog.i(TAG, "****life cycle**** onDestroy");

		// The timer thread would otherwise keep polling the printer after the activity is gone.
		if(mPrinterCheckTimer != null)
		{
			mPrinterCheckTimer.cancel();
		}
		if(mPrintDialog != null)
			mPrintDialog.dismiss();

		if( mCancelDialog != null ) {
		    mCancelDialog.dismiss();
        }
		super.onDestroy();
	}

	private void startPrint()
	{
	    CMLog.i(TAG, "startPrint");
	    exitCallback exitCB = new exitCallback();
        dlgCallback dlgCB = new dlgCallback();
        requireCallbackForPrint requireCB = new requireCallbackForPrint();

        // The manager must be created before the callbacks are attached, and all four must be
        // registered before startPrintJob so progress, page requests and exit reach this activity.
        PrinterManager.getInstance().createPrtManage(getApplicationContext(), m_strWorkPath);
        PrinterManager.getInstance().setExitCallback(exitCB);
        PrinterManager.getInstance().setDlgCallback(dlgCB);
        PrinterManager.getInstance().setRequireCallback(requireCB);
        PrinterManager.getInstance().setWarningCallback(new WarningCallback(PrintActivity.this));
        isInit = false;

        // Re-reads the database selection, which also refreshes mPrinter for the timer thread.
        PrinterItem printer = getPrinterItem();
        boolean isUSB = printer.getUSBPrinter();
        if (isUSB)
        {
            // USB printing is configured first and only started by connUsbPrinter afterwards;
            // startPrintJob does not start USB jobs itself.
            startPrintJob(printer, true);
            PrinterManager.getInstance().connUsbPrinter();
        }
        else
            startPrintJob(printer, false);
	}

	private void dumpPrinter(PrinterItem printer)
	{
		CMLog.i(TAG, "------------ printer info -----------");
		CMLog.i(TAG, "bEmulator:" + printer.bEmulator);
		CMLog.i(TAG, "nId:" + printer.nId);
		CMLog.i(TAG, "nIsColorSupported:" + printer.nIsColorSupported);
		CMLog.i(TAG, "nIsEmulatorSupported:" + printer.nIsEmulatorSupported);
		CMLog.i(TAG, "strDescription:" + printer.strDescription);
		CMLog.i(TAG, "strErrStatus:" + printer.strErrStatus);
		CMLog.i(TAG, "strIp:" + printer.strIp);
		CMLog.i(TAG, "strStatus:" + printer.strStatus);
		CMLog.i(TAG, "strSysName:" + printer.strSysName);
		CMLog.i(TAG, "------------ printer info -----------");
	}
	
	private PrinterItem getPrinterItem()
	{
		PrinterItem result = null;
		PrinterDBManager.getInstance(getApplicationContext()).reflashPrinterList(m_listPrinter);
		if (m_listPrinter.size() != 0) 
		{
			for (PrinterItem printer : m_listPrinter) 
			{
				// The first printer marked selected wins; with none selected, result stays null
				// and callers treat that as no printer.
				if (printer.isSelected()) 
				{
					mPrinter = printer;
					result = mPrinter;
					break;
				}
			}
		}
		else
		{
			// An empty database finishes the activity here, and the caller still receives null.
			Toast.makeText(getApplicationContext(), R.string.str_error_no_printer_info, Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_CANCELED, getIntent());
			finish();
		}

		return result;
	}

	private void createPrintWork()
	{
	    CMLog.i(TAG, "createPrintWork start");

	    //pdf가 아닌 경우 뷰어에서 프린트하기 위한 파일을 생성한다.
        if(mDocType == 12)
        {
            startPrint();
        }
        else
        {
            // Built only once, so a second call reuses the same dialog and listeners.
            if(mFileCreateDialog == null)
            {
                mFileCreateDialog = new ProgressDialog(PrintActivity.this);
                mFileCreateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mFileCreateDialog.setTitle(R.string.str_print_preview_creating);
                mFileCreateDialog.setCancelable(false);
                mFileCreateDialog.setCanceledOnTouchOutside(false);
                mFileCreateDialog.setMax(mPrintRange.length);
                mFileCreateDialog.setButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        mFileCreateDialog.cancel();
                    }
                });
                mFileCreateDialog.show();

                // Both the Cancel button and any other cancel path come here, stopping the
                // engine's render and closing the activity without printing.
                mFileCreateDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        EvInterface.getInterface().ICancel();
                        finish();
                    }
                });
            }
            // Type 5 and 20 documents add bit 0x100 to the return type, so 2 becomes 0x102 (258).
            int nRetType = 2;
            if(mDocType == 5 || mDocType == 20)
            {
                nRetType = nRetType | 0x100;
            }
            int to = 0;
            int from = 0;
            // Assumes the range lists consecutive pages. For {3,4,5}, 'to' is 3 and 'from' is
            // 3+3-1 = 5, so the engine renders pages 3 through 5; a single entry {7} gives 7 and
            // 7.
            if(mPrintRange.length == 1)
            {
                to = mPrintRange[0];
                from = mPrintRange[0];
            }
            else
            {
                to = mPrintRange[0];
                from = mPrintRange[0]+mPrintRange.length-1;
            }

            // The same margin is passed for all four sides, and it scales with the quality setting
            // used for convertDPI.
            int margin = dpiToMargin();

            CMLog.i(TAG, "margin : "+margin);
            CMLog.i(TAG, "call ISetPrintEx to:"+to+" from:"+from+" nRetType:"+nRetType);
            mEvinterface.ISetPrintEx(convertDPI(), to, from, null/*settinginfo*/, nRetType, null, m_strWorkPath,
                                                margin, margin, margin, margin);

        }
	}
	
	@Override
	public void onConfigurationChanged(Configuration _newConfig) 
	{
		// Refreshes the title bar text and height, since this activity handles configuration
		// changes itself rather than being recreated.
		if (mActionTitleBar != null) {
			mActionTitleBar.onLocaleChanged();
			mActionTitleBar.changeActionTitleBarHeight();
		}
		if (m_nOrientation != _newConfig.orientation) {
			onOrientationChanged();
		}

		super.onConfigurationChanged(_newConfig);
	}

	private void onOrientationChanged() {
		m_nOrientation =getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);		
	}

	public void setTitleBar() 
	{
		// Builds the title bar only once, so repeated calls do not stack new ones.
		if( mActionTitleBar == null )
		{
			mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 4, 292);		
			mActionTitleBar.setTitle(R.string.str_print_title);
			mActionTitleBar.show();
		}
	}
	
	/**
	 * Runs the given task on an AsyncTask background thread and returns the started task so the
	 * caller can track or cancel it.
	 */
	public AsyncTask<Void, Void, Void> runAsync(final Runnable aTask) {
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                aTask.run();
                return null;
            }
        }.execute();

    }

	private int convertDPI()
	{
		// Maps quality settings 0–3 to engine codes 2, 4, 5 and 6; any other setting falls back to
		// 6.
		int dpi = 6;
		
		switch(mPrintQuality)
		{
			case 0: dpi = 2; break;
			case 1: dpi = 4; break;
			case 2: dpi = 5; break;
			case 3: dpi = 6; break;
		}

		CMLog.i(TAG, "convertDPI : "+dpi);
		
		return dpi;
	}
	
	 private int dpiToMargin() 
	 {
	    // Each margin equals dpi*100/600 using setRequirCB's dpi table with integer division:
	    // 100→16, 200→33, 300→50, 600→100. Unknown settings fall back to 100.
	    int margin = 100;
	    
	    switch(mPrintQuality)
	    {
	        case 0: margin = 16; break;
	        case 1: margin = 33; break;
	        case 2: margin = 50; break;
	        case 3: margin = 100; break;
	    }
	    
	    CMLog.i(TAG, "dpiToMargin : "+margin);
	    
	    return margin;
	  }

	private File[] getSourceFileList()
	{
		File[] fileList = null;

		try
		{
			// Only image files count as pages; any failure in the listing yields null, which
			// callers treat as zero pages.
			String ext[] = {"png", "jpg", "jpeg", "gif", "bmp"};
			CMLog.e("", "getSourceFileList m_strWorkPath :" + m_strWorkPath);
			fileList = FileUtils.getFileList(m_strWorkPath, ext);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return fileList;
	}

	public void startPrintJob(PrinterItem printer, boolean isUSB)
	{
		CMLog.i(TAG, "startPrintJob isUSB:"+isUSB+" printer:"+printer);
		dumpPrinter(printer);

		PrinterManager printMgr = PrinterManager.getInstance();
		// Copies the user's print settings into the singleton manager; these must be set before
		// startPrintJob below reads them.
		printMgr.setPageSize(mPaperSize);
		printMgr.setColorMode(mColorMode);
		printMgr.setQuality(mPrintQuality);
		printMgr.setNumberOfCopyPrint(mCopyCount);
		// The USB branch leaves the address and emulator settings unchanged, because
		// connUsbPrinter supplies the connection afterwards.
		if(isUSB == true)
		{
		}
		else
		{
			printMgr.setUseUsbPrinter(isUSB);
			printMgr.setPrinterIp(printer.getIp());
			printMgr.setPrinterEmulator(mPrinter.isEmulatorSupported());
		}
		// Collation is on only when the setting is exactly 1.
		printMgr.setCollate(mCollate == 1);
		printMgr.setNup(mNupCount);
		// The N-up order matters only when more than one page goes on each sheet, so it is left
		// unchanged when mNupCount is 0.
		if(mNupCount > 0)
		{
			printMgr.setNupOrder(mNupOrder);
		}

		// Types 1 and 19 ignore the user's orientation and use fixed orientation 1 with auto-fit
		// 0; all other types use the setting with auto-fit 2.
		if(mDocType != 1 && mDocType != 19)
		{
		    printMgr.setPaperOrientation(mPaperOrientation);
		    printMgr.setAutoFit(2);
		}
		else
		{
		    printMgr.setPaperOrientation(1);
		    printMgr.setAutoFit(0);
		}

		printMgr.setNupBorder(mPrintBorder);
		printMgr.setMirrorMode(mPrintMirror);
		printMgr.setDuplexMode(mDuplex);
		// Duplex order is applied only when duplex printing is on.
		if(mDuplex > 0)
		{
			printMgr.setDuplexOrder(mDuplexOrder);
		}
		//alignment mode는 0으로 세팅
		printMgr.setAlignmentMode(0);

		printMgr.dump();

		// Lifts StrictMode checks for the calling thread, so the manager's blocking work that
		// follows is not flagged there.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		if (isUSB == true) {

		} else {
			// A network start failure still returns RESULT_OK and closes the activity; USB jobs
			// are started by connUsbPrinter instead.
			boolean ret = printMgr.startPrintJob();
			if (ret) {
				CMLog.d(TAG, "StartPrintJob successfully!!");
			} else {
				CMLog.d(TAG, "StartPrintJob failed!!");
				Intent intent = getIntent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Called by the print manager when the job ends, whether it completed, failed or was
	 * cancelled; the activity always closes with RESULT_OK.
	 */
	private final class exitCallback implements PrtManage.prtManageExitCallBack
	{
		public void onManageExit(int exitCode, int totalPages)
		{
			CMLog.e( "exitCallback", "onManageExit exitCode: " + exitCode);
			// Only exit code 1 marks the job finished, which later stops onBackPressed from
			// calling exitPrintJob.
			if (exitCode == 1)
			{
				m_bPrintFinish = true;
			}

			// Removes the rendered page files so the next job starts from an empty work directory.
			FileUtils.deleteDirectory(m_strWorkPath, false);
			CMLog.e( "exitCallback", "exitCallback delete file");

			if(mPrinterCheckTimer != null)
			{
				mPrinterCheckTimer.cancel();
			}

			CMLog.i(TAG, "exitCallback : "+exitCode+", hasWindowFocus : "+hasWindowFocus());
			if(mCancelDialog != null && mCancelDialog.isShowing())
			{
			    mCancelDialog.dismiss();
			}

			if(mPrintDialog != null && mPrintDialog.isShowing() == true)
			{
	            mPrintDialog.dismiss();
			}

            // Always finishes the activity after tearing down both dialogs and the timer, so no
            // dialog outlives the window.
            Intent intent = PrintActivity.this.getIntent();
            PrintActivity.this.setResult(Activity.RESULT_OK, intent);

            PrintActivity.this.finish();
		}	
	}

	private final class dlgCallback implements PrtManage.prtManageDlgCallBack
	{
		/**
		 * Tracks page changes reported to onLoadingDlgShow: -1 means no page seen yet, and
		 * curPageProgress is the next value given to the progress bar.
		 */
		private int curPageId = -1;
		private int curPageProgress = 0;

		public void onLoadingDlgDismiss()
		{
            CMLog.i(TAG, "dlgCallback onLoadingDlgDismiss");
			// Skips dismissal while the window lacks focus; exitCallback and onDestroy still
			// dismiss the dialog later.
			if(mPrintDialog != null && hasWindowFocus() == true)
				mPrintDialog.dismiss();
		}

		public void replacePaperDlgShow(final Handler handler, boolean isPrintFront)
		{
			CMLog.i(TAG, "dlgCallback replacePaperDlgShow isPrintFront:" + isPrintFront);

			// Both branches show the same message; the dialog cannot be cancelled, so the print
			// manager waits until OK sends message 13 to its handler.
			AlertDialog.Builder dlg = new AlertDialog.Builder(PrintActivity.this);
			if(isPrintFront)
			    dlg.setMessage(R.string.str_print_replace_paper);
			else
				dlg.setMessage(R.string.str_print_replace_paper);

            DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        handler.sendEmptyMessage(13);
			    }
			};

			dlg.setPositiveButton(android.R.string.ok, dlgListener);

			dlg.setCancelable(false);
			dlg.create();
			dlg.show();
		}

        public void onLoadingDlgShow(int state, int num, int progress)
        {
            String msg = null;
			CMLog.i(TAG, "onLoadingDlgShow state: "+state+" num:"+num + " progress:" + progress);
			// States 1–3 pick the message text; any other state leaves msg null.
			switch(state)
			{
			    case 1:
			    {
			        msg = getString(R.string.str_document_init);
			    }
			    break;
			    case 2:
			    {
			        msg = String.format(getString(R.string.str_document_output), num) + "(" + progress + "%)";
			    }
			    break;
			    case 3:
			    {
					msg = getString(R.string.str_document_contrasts) + "(" + progress + "%)";
			    }
			    break;
			}

			// The first call only builds the dialog; no message or progress is applied and it is
			// not shown until a later call reaches the else branch.
			if(mPrintDialog == null)
            {
			    mPrintDialog = new ProgressDialog(PrintActivity.this);
			    mPrintDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			    mPrintDialog.setTitle(R.string.str_print_progress);
	            mPrintDialog.setIcon(R.drawable.popup_ico_printing);
			    mPrintDialog.setCancelable(false);
			    mPrintDialog.setCanceledOnTouchOutside(false);
			    mPrintDialog.setMax(mPageCount);
	            // Cancel asks the manager to exit and shows a spinner; exitCallback normally
	            // closes the spinner, and the ten-second delayed task closes it if the exit never
	            // arrives.
	            mPrintDialog.setButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener()
		    	{
                      public void onClick(DialogInterface dialog, int which)
                      {
                            CMLog.i(TAG, "onLoadingDlgShow cancel click");
                            mCancelDialog = new ProgressDialog(PrintActivity.this);
                            mCancelDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mCancelDialog.setCancelable(false);
                            mCancelDialog.setCanceledOnTouchOutside(false);
                            mCancelDialog.setMessage(getString(R.string.str_print_cancel));
            				mCancelDialog.show();
                            PrinterManager.getInstance().exitPrintJob();

                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable()
                            {
                                public void run()
                                {
                                    if(mCancelDialog != null && mCancelDialog.isShowing())
						    			mCancelDialog.dismiss();
                                }
                            }, 10000);
                      }
                });
            }
			else
			{
			    mPrintDialog.setMessage(msg);
			    // Progress moves once per change of page number. For calls with num 1,1,2,3, the
			    // first only creates the dialog, the second records page 1, the third sets
			    // progress 0, and the fourth sets progress 1.
			    if(curPageId == -1)
                {
                    curPageId = num;
			    }
                else if(curPageId != num)
			    {
			        curPageId = num;
                    mPrintDialog.setProgress(curPageProgress++);
			    }

			    // Shows the dialog only when the window has focus, so updates arriving while the
			    // activity is backgrounded stay hidden.
			    if(mPrintDialog.isShowing() == false && hasWindowFocus() == true)
                    mPrintDialog.show();
			}
		}
	}

    //EvListener.ViewerListener
    @Override public void onLocaleChange(int nLocale) { }
    @Override public void OnLoadComplete(int bBookmarkExsit) { }
    @Override public void OnTotalLoadComplete() {  }
    @Override public void OnLoadFail(int EEV_ERROR_CODE) { }
    @Override public void OnCloseDoc() { }
    @Override public void OnPageMove(int nCurrentPage, int nTotalPage, int nErrorCode) {}
    @Override public void OnProgressStart(int EV_PROGRESS_TYPE) {}

    /**
     * Only logs the engine's progress value, and only while the rendering dialog is visible; the
     * dialog itself advances in OnPrintMode.
     */
    @Override
    public void OnProgress(int nProgressType, int nValue)
    {

        if( mFileCreateDialog != null && mFileCreateDialog.isShowing() )
        {
            CMLog.e( "", "mFileCreateDialog nProgressValue : " + nValue);
        }
    }
    @Override public void OnTerminate() {}
    @Override public void OnSearchMode(int EEV_SEARCH_MODE, int m_nCurFindNumber, int m_nFindCount, int nRelpaceCount) {}
    @Override public Bitmap GetThumbnailBitmap(int nIndex, int nBmpWidth, int nBmpHeight) { return null; }
    @Override public void OnDrawThumbnailBitmap(int nChangePageId) {}
    @Override public Bitmap GetPageThumbnailBitmap(int nPageIndex, int nBmpWidth, int nBmpHeight) { return null; }
    @Override public void OnDrawGetPageThumbnail(int pageIndex) {}
    @Override public Bitmap GetBitmap(int nBmpWidth, int nBmpHeight, boolean original) { return null; }

    @Override
    public void OnDrawBitmap(int nDrawId, int nFlags)
    {}
    /**
     * Gives the engine a blank RGB_565 bitmap of the requested size to draw the print page into.
     */
    @Override
    public Bitmap GetPrintBitmap(int width, int height)
    {
        CMLog.i(TAG, "GetPrintBitmap  w : " + width +", h : " + height);

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        return bitmap;
    }
    /**
     * Writes the bitmap as a PNG to a fixed name, a.png, in the given directory, replacing any
     * earlier file. Errors are only printed, and the stream is always closed.
     */
    private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath)
    {
        File fileCacheItem = new File(strFilePath+"/a.png");
        OutputStream out = null;

        CMLog.i(TAG, "SaveBitmapToFileCache ");

        try
        {
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void OnPrintCompleted(int zoomScale)
    {
        CMLog.i(TAG, "OnPrintCompleted zoomScale:"+zoomScale);
    }
    public void OnBFinalDrawBitmap(int nChangePageId) {}

    /**
     * Called once per page file the engine writes; each call advances the rendering dialog by one,
     * up to mPrintRange.length.
     */
    public void OnPrintMode(String strFilePath)
    {
        mPrintIndex++;
        CMLog.i(TAG, "OnPrintMode mPrintIndex:"+mPrintIndex + " strPrintFile:"+strFilePath);
        mFileCreateDialog.setProgress(mPrintIndex);
    }

    /**
     * Marks the end of rendering: the page count is recomputed from mPrintIndex before startPrint,
     * because onLoadingDlgShow later uses it as the progress maximum.
     */
    public void OnPrintedCount(int totalPageNum)
    {
        CMLog.d(TAG, "OnPrintedCount : "+totalPageNum);
        CMLog.d(TAG, "mFileCreateDialog : "+mFileCreateDialog);

        mPageCount = getPrintPageCount();
        if(mFileCreateDialog != null)
        {
            mFileCreateDialog.dismiss();

            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    startPrint();
                }
            }, 300);
        }
    }

    /**
     * Computes sheets rather than pages. With N-up settings 1, 2 or other, 2, 4 or 8 pages go on
     * each sheet and the count is rounded up. For example, 5 pages at setting 1 gives 5/2 = 2 plus
     * 1 for the remainder, so 3.
     */
    private int getPrintPageCount()
    {
        int pageCount = 0;
        if(mNupCount == 0)
        {
            pageCount = mPrintIndex;
        }
        else
        {
            int slide = mNupCount == 1 ? 2 : mNupCount == 2 ? 4 : 8;

            pageCount = (mPrintIndex/slide);
            if(mPrintIndex%slide > 0)
                pageCount++;
        }

        return pageCount;
    }

    public void OnTextToSpeachString(String strText) {}
    public String OnGetResID(int strResID) { return null; }
    public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY setPoints) {}
    public Bitmap GetChartThumbnailBitmap(int nIndex, int nBmpWidth, int nBmpHeight) { return null; }
    public void OnDrawGetChartThumbnail(int nIndex) {}
    @Override public void OnEditCopyCut(int nTotalPageCount, int nCurrentPageNumber, int nCopyStatus, String strBeforePage, String strCurrentPage, int nCurrentStatus) {}
    @Override public void OnTimerStart() {}
    @Override public void OnTimerStop() {}
	
	
	/**
	 * Runs on the Timer thread; it collects the printer's status and error text and raises a
	 * notification on the first error seen.
	 */
	class PrinterErrorStatus extends TimerTask
	{
		@Override
		public void run() 
		{
			CMLog.i(TAG, "PrinterErrorStatus start");
			
			// USB printers and a missing selection are not polled; the check only works over the
			// network.
			if(mPrinter == null || mPrinter.getUSBPrinter() == true)
			{
				return;
			}

			// A failed HTTP probe skips the status query on this tick, so it does not block on an
			// unreachable printer.
			boolean isConn = connCheck(mPrinter.getIp());
			if(isConn == false)
				return;
			
			PrtManage.PrinterStatus status = PrinterManager.getInstance().getPrinterStatus(mPrinter.getIp());
			if(status == null)
				return;
			
			mPrinterStatus.setLength(0);
			mPrinterErrorStatus.setLength(0);
			
			// Looks up a status string by its numeric suffix; if the resource is missing, the
			// identifier is 0 and the status text stays empty.
			int printerStatusID = getResources().getIdentifier("str_prt_stat_msg_"+status.printerStatus, "string", getPackageName());
			if(printerStatusID != 0)
			{
				mPrinterStatus.append(getString(printerStatusID));
			}
			
			// Each error bit reported by Utils.BitCheck arrives as a numeric string and is parsed
			// back to an int for the resource lookup.
			List<String> bitList = Utils.BitCheck(status.printerErrorState);
			if(bitList.size() > 0)
			{
				for(int i=0; i<bitList.size(); i++)
				{
					int BIT = Integer.parseInt(bitList.get(i));
					CMLog.i(TAG, "PrinterErrorStatus error occur! BIT:"+BIT);
					
					int msg = getResources().getIdentifier("str_prt_err_msg_"+BIT, "string", getPackageName());
					// The comma goes before every entry after the first, even for bits the switch
					// below does not handle.
					if(i >= 1)
					{
						mPrinterErrorStatus.append(", ");
					}
					
					// Bits 1–12 and 14 add their message; bit 13 and any other value add nothing.
					switch (BIT) 
					{
						case 1:
								mPrinterErrorStatus.append(getString(msg));
								break;
						case 2:
								mPrinterErrorStatus.append(getString(msg));
								break;
						case 3:
								mPrinterErrorStatus.append(getString(msg));
								break;
						case 4:
								mPrinterErrorStatus.append(getString(msg));
								break;
						case 5:
								mPrinterErrorStatus.append(getString(msg));
								break;
						case 6:
								mPrinterErrorStatus.append(getString(msg));
								break;
						case 7:
								mPrinterErrorStatus.append(getString(msg));
								break;	
						case 8:
								mPrinterErrorStatus.append(getString(msg));
								break;
						case 9:
								mPrinterErrorStatus.append(getString(msg));
								break;
						case 10:
								mPrinterErrorStatus.append(getString(msg));
								break;
						case 11:
								mPrinterErrorStatus.append(getString(msg));
								break;
						case 12:
								mPrinterErrorStatus.append(getString(msg));
								break;
						case 14:
								mPrinterErrorStatus.append(getString(msg));
								break;
					}
				}

			}
			
			// Only the first non-empty error text sends a notification; later errors in this
			// activity are logged but not notified.
			if(initError == true && mPrinterErrorStatus.length() > 0)
			{
				sendNotification();
				initError = false;
			}
		}
		
		private void sendNotification()
		{
		    NotificationManager mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		    
		    // Tapping the notification opens NotificationConfirm, and auto-cancel removes the
		    // notification on that tap.
		    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, NotificationConfirm.class), 0);
		    
		    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		    
		    Notification noti = builder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.popup_ico_printing)
			        .setTicker(mPrinterErrorStatus.toString())
			        .setWhen(System.currentTimeMillis()).setAutoCancel(true)
			        .setContentTitle(mContext.getString(R.string.dm_print_option))
			        .setContentText(mPrinterErrorStatus.toString()).build();
		    
		    // The fixed id means any further notification posted under it replaces this one
		    // instead of adding another.
		    mgr.notify(1234, noti);
		    
		    CMLog.e(TAG, "sendNotification errormsg:"+mPrinterErrorStatus.toString());
		}
		
		/**
		 * Treats any completed HTTP POST to the printer's address as reachable; exceptions,
		 * including the 3000 ms connect and read timeouts, return false.
		 */
		private boolean connCheck(String strIp) 
		{
			String strUrl = "http://";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httPost = new HttpPost(strUrl + strIp);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// The form body carries one empty name/value pair.
			params.add(new BasicNameValuePair("",""));

			// Url Encoding the POST parameters
			boolean ret = false;
			try 
			{
				UrlEncodedFormEntity httpParam = new UrlEncodedFormEntity(params,"UTF-8");
				httPost.setEntity(httpParam);
				
				// Disables Expect: 100-continue so the POST is sent in one round trip.
				httpClient.getParams().setParameter("http.protocol.expect-continue", false);
				
				httpClient.getParams().setParameter("http.connection.timeout", 3000);
				httpClient.getParams().setParameter("http.socket.timeout", 3000);
				
				httpClient.execute(httPost);

				ret = true;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				ret = false;
			}

			CMLog.i(TAG, "connCheck ret:"+ret);
			
			return ret;
		}
	}

    /**
     * Paper sizes as {width, height} in millimetres, indexed by the paper-size setting through
     * paperSize(); setRequirCB divides them by 25.4 to get inches.
     */
    public interface PaperSize
    {
        public final static int PRINT_PAPER_A4[]        	= { 210, 297 };
        public final static int PRINT_PAPER_A3[]        	= { 297, 420 };
        public final static int PRINT_PAPER_A5[]        	= { 148, 210 };
        public final static int PRINT_PAPER_LETTER[]    	= { 216, 279 };
        public final static int PRINT_PAPER_LEGAL[]     	= { 216, 356 };
        public final static int PRINT_PAPER_B5[]        	= { 182, 257 };
        public final static int PRINT_PAPER_EXECUTIVE[]   	= { 184, 267 };
        public final static int PRINT_PAPER_PIC3[]        	= { 89, 127 };
        public final static int PRINT_PAPER_PIC4[]      	= { 102, 152 };
        public final static int PRINT_PAPER_PIC5[]      	= { 127, 178 };
        public final static int PRINT_PAPER_PIC7[]      	= { 178, 228 };
    }

	/**
	 * The print manager calls these to ask for the page count and for each page's file path; both
	 * forward to the outer methods.
	 */
	public final class requireCallbackForPrint implements DocRequireInterface
	{
		public int RequireDocTotalPageNumberCallback(int[] paperSize, int orientation)
		{
            CMLog.d(TAG, "RequireDocTotalPageNumberCallback!!");

			return RequireTotalPageNumberForPrint(paperSize, orientation);
		}

		public String RequirePrintDataCallback(int[] paperSize, int orientation, int pageID, int[] bitmapSize, int colorType)
		{
            CMLog.d(TAG, "RequirePrintDataCallback!!");
			return RequirePrintDataForPrint(paperSize, orientation, pageID, bitmapSize, colorType);
		}

	}

	/**
	 * The page count is the number of image files in the work directory; the paper size and
	 * orientation arguments do not affect it.
	 */
	public int RequireTotalPageNumberForPrint(int[] paperSize, int orientation)
	{
		int ret = 0;
		File[] files = getSourceFileList();

		if(files != null)
			ret = files.length;

		CMLog.d(TAG, "RequireTotalPageNumberForPrint!! + " + ret);
		return ret;
	}

	/**
	 * pageID is 1-based, so page 1 maps to the first entry of the directory listing, and page
	 * order follows that listing.
	 */
	public String RequirePrintDataForPrint(int[] paperSize, int orientation, int pageID, int[] bitmapSize, int colorType)
	{
		String ret = null;
	
		File[] files = getSourceFileList();

		if(files != null && files.length > 0)
		{
			ret = files[pageID - 1].getAbsolutePath();

			CMLog.d(TAG, "RequirePrintDataForPrint!! + " + ret);
		}

		CMLog.d(TAG, "RequirePrintDataForPrint ret path:"+ret);
		if(ret != null)
		{
			// An empty path is turned into null, just as when no files exist.
			if (ret.length() == 0) {
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * Builds requireCB and queries both callbacks directly with the current settings; their return
	 * values are discarded.
	 */
	private void setRequirCB()
	{
		requireCB = new requireCallbackForPrint();

		int dpi = 0;
		int[] paperSize = paperSize(mPaperSize);

		// Quality settings 0–3 map to 100, 200, 300 and 600 dpi; any other setting leaves dpi at
		// 0.
		switch(mPrintQuality)
		{
			case 0: dpi = 100; break;
			case 1: dpi = 200; break;
			case 2: dpi = 300; break;
			case 3: dpi = 600; break;
		}
		// Pixels = mm * dpi / 25.4 minus dpi/3. For A4 at 300 dpi: 210*300/25.4 is about 2480.3,
		// minus 100, truncates to 2380; height gives 3507.9 minus 100, so 3407.
		int w = (int) ((paperSize[0] * dpi)/25.4 - ((dpi*200)/600));
		int h = (int) ((paperSize[1] * dpi)/25.4 - ((dpi*200)/600));
		int BmpSize[] = {w, h};

		requireCB.RequireDocTotalPageNumberCallback(paperSize, m_nOrientation);
		// Requests the last file, using the file count as a 1-based page id.
		requireCB.RequirePrintDataCallback(paperSize, m_nOrientation, getSourceFileList().length, BmpSize, mColorMode);
	}

	/**
	 * Maps settings 0–10 to the PaperSize entries in declaration order; any other value returns
	 * null.
	 */
	private int[] paperSize(int nPaperSize) 
	{
		int paperSize[] = null;

		switch (nPaperSize) 
		{
			case 0:
					paperSize = PaperSize.PRINT_PAPER_A4;
					break;
			case 1:
					paperSize = PaperSize.PRINT_PAPER_A3;
					break;
			case 2:
					paperSize = PaperSize.PRINT_PAPER_A5;
					break;
			case 3:
					paperSize = PaperSize.PRINT_PAPER_LETTER;
					break;
			case 4:
					paperSize = PaperSize.PRINT_PAPER_LEGAL;
					break;
			case 5:
					paperSize = PaperSize.PRINT_PAPER_B5;
					break;
			case 6:
					paperSize = PaperSize.PRINT_PAPER_EXECUTIVE;
					break;
			case 7:
					paperSize = PaperSize.PRINT_PAPER_PIC3;
					break;
			case 8:
					paperSize = PaperSize.PRINT_PAPER_PIC4;
					break;
			case 9:
					paperSize = PaperSize.PRINT_PAPER_PIC5;
					break;
			case 10:
					paperSize = PaperSize.PRINT_PAPER_PIC7;
					break;
		}

		return paperSize;
	}

    /**
     * Assigned only by setRequirCB; startPrint registers its own separate instance with the print
     * manager.
     */
    private requireCallbackForPrint requireCB;


}
