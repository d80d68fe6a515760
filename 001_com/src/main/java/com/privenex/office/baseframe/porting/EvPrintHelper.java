/*
 * Prints the current document through an external printing app by means of intents. RequestPrint
 * and RequestMultiPrint have the engine render pages as image files into a folder on external
 * storage, show a progress dialog and set mbPrint. The engine then calls OnPrintMode for each
 * rendered path, which counts pages and advances the progress bar, and OnPrintedCount at the end,
 * which renames the images and starts the print activity with them attached. Errors are posted to
 * a Handler that resets the job state and reports failure through the activity's onPrintResult.
 * The page counters, mPrintDir and mChooseIntent are shared across these calls, so a job must
 * finish or fail before the next one starts.
 */
package com.privenex.office.baseframe.porting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.DlgFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class EvPrintHelper {

	/**
	 * These are the request codes given to startActivityForResult; the activity uses them to match
	 * each returned result to its request.
	 */
	public static final int CHOOSE_PRINTER_ACTIVITY = 0x637072;
	public static final int PRINT_REQUEST_ACTIVITY = 0x707274;
	public interface OnPrintListener
	{
		public void onPrintResult(boolean success, boolean cancel);
	}
	
	/**
	 * These message codes are posted to m_printHelperHandler so that errors reported by engine
	 * callbacks are handled on the handler's thread.
	 */
	private static final int HANDLE_CB_PRINTED_COUNT_ERROR =1 ,HANDLE_CB_PRINT_MODE_ERROR =2;
	EvBaseViewerActivity m_oActivity;
	/**
	 * m_nPrintOrientationState holds the orientation recorded at print start, and
	 * m_nBeforePrintOrientationState the previous one; onConfigurationChanged shifts them while a
	 * job is running.
	 */
	protected int m_nPrintOrientationState = 0;
	protected int m_nBeforePrintOrientationState = 0;

	/*
	 * Print 변수
	 */
	private final String DEFAULT_PATH = Environment.getExternalStorageDirectory().toString() + "/";
	/**
	 * These are the three intent actions of the external print app: print a single image, print
	 * several images as one document, and choose a printer.
	 */
	private final String ACER_WIFI_PRINTING = "com.directoffice.android.intent.action.PRINT";	
	private final String ACER_WIFI_PRINTING_MULTIPLE = "com.directoffice.android.intent.action.PRINT_MULTIPLE_AS_DOCUMENT";
	private final String ACER_WIFI_CHOOSE_PRINTER = "com.directoffice.android.intent.action.CHOOSE_PRINTER";		
	/**
	 * When set, OnPrintedCount returns right after dismissing the progress bar and launches
	 * nothing.
	 */
	protected boolean mbPrintCancel = false;
	private String mPrintDir = null;
	/**
	 * Counts OnPrintMode callbacks that carry a path in the current job; a count above 1 selects
	 * the multi-image intent, and OnPrintedCount resets it to 0.
	 */
	protected int m_nPrintCount = 0;
	/**
	 * Holds the page span used for a determinate progress bar; 0 means the bar is indeterminate
	 * and OnPrintMode leaves its text unchanged.
	 */
	protected int m_nPrintMaxPage = 0;
	/**
	 * RequestMultiPrint stores the requested range here only when it refuses to print because the
	 * document is modified; otherwise both values end as 0.
	 */
	protected int m_nPrintStartPage = 0;
	protected int m_nPrintEndPage = 0;
	/**
	 * RequestMultiPrint records the zoom in effect before printing here, and getZoomBeforePrint
	 * reads it.
	 */
	protected int m_nPrintZoom = 0;
	protected boolean mbPrint = false;
	protected EvInterface mEvInterface = null;
	protected DlgFactory.ACERPrintProgressDlg m_oPrintProgressBar;
	/**
	 * OnPrintedCount reuses this intent, so a component set earlier through setChooseIntent still
	 * targets the same app; a new one is created when it is null, and onRequestViewerPrint clears
	 * it.
	 */
	protected Intent mChooseIntent = null;
	
	private Toast m_ToastMsg = null;

	public EvPrintHelper(Activity activity) {
		m_oActivity = (EvBaseViewerActivity)activity;
		mEvInterface = EvInterface.getInterface();

		m_oPrintProgressBar = DlgFactory.getInstance().createACERPrintProgressDlg(m_oActivity, true);

		mChooseIntent = null;
	}
	
	/**
	 * Returns true only for the vendor codes listed; for "FT03" the named package must also be
	 * installed.
	 */
	public static boolean isSupportPrint( Context context )
	{
		boolean result = true;
		if( CMModelDefine.S.CURRENT_VENDOR().equals("FT03") ) {

			try {
				context.getPackageManager().getPackageInfo("com.sec.android.app.mobileprint", 0);
			} catch (PackageManager.NameNotFoundException e) {
				result = false;
			}
		}
		else if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") || CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
			result = true;
		}
		else{
			result = false;
		}
		return result;
	}
	
	/**
	 * Resets the page, orientation and intent state of the finished job before forwarding the
	 * result to the activity.
	 */
	public void onRequestViewerPrint(boolean a_bResult, boolean a_bCancel)
	{
		m_nPrintOrientationState = 0;
		m_nBeforePrintOrientationState = 0;
		m_nPrintEndPage = 0;
		m_nPrintStartPage = 0;
		m_nPrintMaxPage = 0;

		mChooseIntent = null;

		m_oActivity.onPrintResult(a_bResult, a_bCancel);
	}
	
	/**
	 * Deletes every file in the print folder, then the folder itself; the NullPointerException
	 * catch covers a null mPrintDir, since new File(null) throws.
	 */
	public void deletePrintImageFiles(){

		try{
			File temp = new File(mPrintDir);

			if(temp.isDirectory()){
				File[] list = temp.listFiles();
				for(File child : list){ 
					child.delete();
				}
				temp.delete();
			}
		}catch(NullPointerException ne){
		}
	}
	
	/**
	 * Renders only the current page, so start and end are both nCurPage; if the document is
	 * modified, the method shows a notice and does nothing else.
	 */
	protected void RequestPrint( boolean bFitToPage )
	{
		if(mEvInterface.IDocumentModified_Editor())
		{
			onToastMessage(R.string.dm_progress_print_notice);
		}
		else
		{
			mPrintDir = DEFAULT_PATH + ".PolarisPrint" + "/";
			File temp = new File(mPrintDir);
			if(!temp.exists()){
				temp.mkdir();
			}

			mEvInterface.ISaveBookMark();
			m_nPrintOrientationState = m_nBeforePrintOrientationState = m_oActivity.getResources().getConfiguration().orientation;
			
			// Option value 2 is always set; 0x100 is added when the page is not to be fitted.
			int printoptions = 0;
			printoptions |= 2;
			
			if(m_oActivity instanceof EvBaseViewerActivity && bFitToPage == false)
			{
				printoptions |= 0x100;
			}
			
			// The engine renders into mPrintDir and later reports back through OnPrintMode and
			// OnPrintedCount.
			mEvInterface.ISetPrintEx(5, mEvInterface.IGetConfig().nCurPage, mEvInterface.IGetConfig().nCurPage, null, printoptions, null, mPrintDir, 0, 0, 0,0);

			if(m_oPrintProgressBar!=null)
			{
				m_oPrintProgressBar.setHorizonProgressText(m_oActivity.getString(R.string.dm_progress_printing_acer),null);
				m_oPrintProgressBar.setIndeterminate(true);
				m_oPrintProgressBar.show();

			}
			// Marks a job as in progress; without this flag OnPrintedCount ignores its callback.
			mbPrint = true;	
		}
	}
	
	public void RequestMultiPrint( int startpage, int endpage, boolean bFitToPage )
	{
		m_nPrintEndPage =0;
		m_nPrintStartPage =0;
		
		if(mEvInterface.IDocumentModified_Editor())
		{
			onToastMessage(R.string.dm_progress_print_notice);
			
			m_nPrintStartPage = startpage;
			m_nPrintEndPage = endpage;
			
		}
		else
		{
			mPrintDir = DEFAULT_PATH + ".PolarisPrint" + "/";
			File temp = new File(mPrintDir);
			if(!temp.exists()){
				temp.mkdir();
			}
			// Raises the engine heap by 10 above its initial size before rendering several pages.
			mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize()+10);
			mEvInterface.ISaveBookMark();
			m_nPrintOrientationState = m_nBeforePrintOrientationState = m_oActivity.getResources().getConfiguration().orientation;
			
			int printoptions = 0;
			printoptions |= 2;
			
			if(m_oActivity instanceof EvBaseViewerActivity && bFitToPage == false)
			{
				printoptions |= 0x100;
			}
			
			mEvInterface.ISetPrintEx(5, startpage,endpage, null, printoptions, null, mPrintDir, 0, 0, 0,0);

			if(m_oPrintProgressBar!=null)
			{
				// For example, pages 3 to 7 give 4, which is above 0, so the maximum is 5 and the
				// bar becomes determinate, reading "( 1 / 5 )" after the first page. Pages 3 to 3
				// give 0, which leaves the bar indeterminate and the maximum at 0.
				if(endpage - startpage > 0)
				{
					m_oPrintProgressBar.setHorizonProgressText(m_oActivity.getString(R.string.dm_progress_printing_acer),null);
					m_oPrintProgressBar.setIndeterminate(false);
					m_nPrintMaxPage = endpage - startpage  + 1;
					m_oPrintProgressBar.setProgressMax(m_nPrintMaxPage);
					m_oPrintProgressBar.setProgress(0);
					m_oPrintProgressBar.show();
				}
				else
				{
					m_oPrintProgressBar.setHorizonProgressText(m_oActivity.getString(R.string.dm_progress_printing_acer),null);
					m_oPrintProgressBar.setIndeterminate(true);
					m_oPrintProgressBar.show();
				}
			}
			// remember the zoom ratio before printing
			m_nPrintZoom = mEvInterface.IGetConfig().nZoomRatio;
			mbPrint = true;
		}		
	}

	/**
	 * The progress bar is dismissed first, so it closes even when the job was cancelled or not
	 * running. A total below 1 is handled later through the handler as a failure.
	 */
	public void OnPrintedCount(int nTotalCount )
	{
		if(m_oPrintProgressBar!=null)
			m_oPrintProgressBar.dismiss();
		
		if(!mbPrint || mbPrintCancel)
			return;

		if( nTotalCount < 1 ){
			m_printHelperHandler.sendEmptyMessage(HANDLE_CB_PRINTED_COUNT_ERROR);
		}
		else{
			try
			{
				if(m_nPrintCount>1)
				{
					ArrayList<Uri> uris = new ArrayList<Uri>();

					Uri uri = null;


					File oPrintPath = new File(mPrintDir);
					if(oPrintPath != null && oPrintPath.exists())
					{
						File[] oFileList = oPrintPath.listFiles(); // 생성된 이미지 파일 리스트
						// Files are sorted newest-modified first; inserting each URI at index 0
						// reverses that order, so the list runs from oldest to newest.
						Arrays.sort(oFileList, new Comparator<File>(){
							public int compare(File f1, File f2)
							{
								return (int)f2.lastModified() - (int)f1.lastModified();
							} });
						if(oFileList.length > 0)
						{
							String strFileMark = Long.toString(System.currentTimeMillis());
							String strNewFilePath;
							File oFile, oNewFile;
							int i = 0;
							for(i = 0 ;i < oFileList.length ;i++)
							{
								oFile = oFileList[i];
								if(oFile.getName().startsWith("print"))
								{
									// The new name is the shared millisecond mark, an underscore
									// and the old name minus its first nine characters; the mark
									// keeps names distinct between jobs.
									strNewFilePath = mPrintDir + strFileMark + "_" + oFile.getName().substring(9);
									oNewFile = new File(strNewFilePath);
									oFile.renameTo(oNewFile);	
									uri = Uri.fromFile(oNewFile);
									uris.add(0, uri);
								}
							}
														
							if(mChooseIntent == null)
								mChooseIntent = new Intent();
							
							mChooseIntent.setAction(ACER_WIFI_PRINTING_MULTIPLE);
							mChooseIntent.setType("image/png");
							mChooseIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
							// These extras ask the receiving app to delete the files after use and
							// tell it the source and the document title.
							mChooseIntent.putExtra("com.directoffice.android.intent.extra.DELETE_FILES", true);
							mChooseIntent.putExtra("com.directoffice.android.intent.extra.SOURCE_APPLICATION", "PRIVENEX.POLARIS_OFFICE");
							String strPrintDocName = m_oActivity.getDocName();
							mChooseIntent.putExtra("com.directoffice.android.intent.extra.TITLE", strPrintDocName);
							m_oActivity.startActivityForResult(mChooseIntent, PRINT_REQUEST_ACTIVITY);
						}
					}					
				}
				else
				{
					// In the single-page case, only the first "print" file in listing order is
					// renamed, to "<mark>_0001.png"; if no file matches, uri stays null.
					Uri uri = null;
					File oPrintPath = new File(mPrintDir); // print 된 이미지 파일 경로
					if(oPrintPath != null && oPrintPath.exists())
					{
						File[] oFileList = oPrintPath.listFiles(); // 생성된 이미지 파일 리스트
		
						if(oFileList.length > 0)
						{
							String strFileMark = Long.toString(System.currentTimeMillis());
							String strNewFilePath;
							File oNewFile;
							for(File file : oPrintPath.listFiles())
							{
								if(file.getName().startsWith("print"))
								{
									strNewFilePath = mPrintDir + strFileMark + "_0001.png";
									oNewFile = new File(strNewFilePath);
									file.renameTo(oNewFile);
									uri = Uri.fromFile(oNewFile);
									break;
								}
							}
							if(mChooseIntent == null)
								mChooseIntent = new Intent();
		
							mChooseIntent.setAction(ACER_WIFI_PRINTING);
							mChooseIntent.setType("image/png");
							mChooseIntent.putExtra(Intent.EXTRA_STREAM, uri);
							mChooseIntent.putExtra("com.directoffice.android.intent.extra.DELETE_FILES", true);
							mChooseIntent.putExtra("com.directoffice.android.intent.extra.SOURCE_APPLICATION", "PRIVENEX.POLARIS_OFFICE");
							String strPrintDocName = m_oActivity.getDocName();
							mChooseIntent.putExtra("com.directoffice.android.intent.extra.TITLE", strPrintDocName);
							m_oActivity.startActivityForResult(mChooseIntent, PRINT_REQUEST_ACTIVITY);
						}
					}
					
				} 
			}
			catch(android.content.ActivityNotFoundException e)
			{
				onToastMessage(R.string.fm_err_unknown);
				m_nPrintCount = 0;
				m_nPrintMaxPage = 0;
				deletePrintImageFiles();
			}			
			// The counters are reset after both success and failure so that the next job counts
			// from 0.
			m_nPrintCount = 0;
			m_nPrintMaxPage = 0;
		}	
	}
	
	/**
	 * Opens a chooser for the printer-selection action; its result goes to the activity under
	 * CHOOSE_PRINTER_ACTIVITY, and if no app handles it, nothing happens.
	 */
	public void choosePrinter(){

		Intent oIntent = new Intent(ACER_WIFI_CHOOSE_PRINTER);		
		oIntent.setType("image/png");
		String strPrintDocName = m_oActivity.getDocName();
		oIntent.putExtra("com.directoffice.android.intent.extra.TITLE", strPrintDocName);
		oIntent.putExtra("com.directoffice.android.intent.extra.SOURCE_APPLICATION", "PRIVENEX.POLARIS_OFFICE");

		try{
			m_oActivity.startActivityForResult(Intent.createChooser(oIntent, "Choose Printer"), CHOOSE_PRINTER_ACTIVITY);			
		}
		catch(android.content.ActivityNotFoundException e)
		{
		}
	}
	
	/**
	 * A null path means rendering failed, so the bar is dismissed and an error is posted; the
	 * handler then cancels the engine and reports failure.
	 */
	public void OnPrintMode(String a_strPrintPath)
	{
		if(a_strPrintPath == null)
		{
			if(m_oPrintProgressBar!=null)
				m_oPrintProgressBar.dismiss();
			m_printHelperHandler.sendEmptyMessage(HANDLE_CB_PRINT_MODE_ERROR);
		}
		else
		{
			// The count rises even when the bar is hidden, because OnPrintedCount depends on it to
			// choose between single and multi-image printing.
			m_nPrintCount ++;
			if(m_oPrintProgressBar != null && m_oPrintProgressBar.isShowing() == true)
			{
				if(m_nPrintMaxPage > 0)
				{
					m_oPrintProgressBar.setHorizonProgressText(m_oActivity.getString(R.string.dm_progress_printing_acer), "( "+new Integer(m_nPrintCount).toString() + " / " + new Integer(m_nPrintMaxPage).toString()+" )");
					m_oPrintProgressBar.setProgress(m_nPrintCount);					
				}
			}
		}
	}



	public boolean isPrint(){
		return mbPrint;
	}

	public void setPrint(boolean a_bPrint){
		mbPrint = a_bPrint;
	}

	public int getZoomBeforePrint(){
		return  m_nPrintZoom;
	}

	public int getPrintBeforeOrientationState(){
		return m_nBeforePrintOrientationState;
	}

	/**
	 * While printing, a change away from the recorded orientation shifts it into the "before"
	 * slot; for example, starting in portrait and rotating to landscape gives before = portrait
	 * and current = landscape.
	 */
	public void onConfigurationChanged(Configuration newConfig){
		if(mbPrint == true&& newConfig.orientation != m_nPrintOrientationState){
			m_nBeforePrintOrientationState = m_nPrintOrientationState;
			m_nPrintOrientationState = newConfig.orientation;
		}
	}

	/**
	 * Copies the selected intent and keeps its component and package with flags cleared;
	 * OnPrintedCount then replaces its action, type and extras for the actual print.
	 */
	public void setChooseIntent(Intent aIntent){
		mChooseIntent = new Intent(aIntent);
		mChooseIntent.setComponent(aIntent.getComponent());
		mChooseIntent.setPackage(aIntent.getPackage());
		mChooseIntent.setFlags(0);
	}
	
	/* 
	 * Toast msg 
	 */
	private void onToastMessage(int nstrId){
		String strMsg = m_oActivity.getResources().getString(nstrId);
		// A single Toast is reused, so a new message replaces the text of one still showing
		// instead of stacking up.
		if(m_ToastMsg == null){
			m_ToastMsg = Toast.makeText(m_oActivity.getBaseContext(), strMsg, Toast.LENGTH_SHORT);
		}else{
			m_ToastMsg.setText(strMsg);
		}
		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}
	
	/**
	 * Created with no arguments, this Handler binds to the Looper of the thread that constructs
	 * the helper, and error messages are processed there; the print-mode error also calls ICancel
	 * on the engine before reporting failure.
	 */
	Handler m_printHelperHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_CB_PRINTED_COUNT_ERROR:
				onRequestViewerPrint(false, false);
				break;
			case HANDLE_CB_PRINT_MODE_ERROR:
				mEvInterface.ICancel();
				onRequestViewerPrint(false, false);
				break;
			default:
				break;
			}
		}
	};
}
