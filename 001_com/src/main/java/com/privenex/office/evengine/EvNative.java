/*
 * Bridges Java code and a native document engine that loads, renders, edits, prints and saves
 * documents, spreadsheets, slides and PDFs. Three engine libraries load in the static block when
 * the class is initialized. The constructor then builds a list of system font paths, starts the
 * native side with a code-conversion helper and an image helper, and loads two more libraries. The
 * private callback methods forward engine events to listener objects registered through
 * SetListener, SetPrintListener and SetPdfAnnotListener. Several of them first refresh config,
 * screen, scroll and caret state through native getters, so the listener reads current values. The
 * secure-file helpers pass read and save traffic to ISecureFile implementations obtained from
 * InterfaceManager, and a long block of native declarations makes up the rest of the engine
 * interface.
 */
package com.privenex.office.evengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.license.OfficeLicenseManager;
import com.privenex.polarisoffice4.api.interfaces.ISecureFile;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisprint.print.printer.PrinterManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is package-private, so instances are created by classes in this package, which
 * pass in the EvInterface that owns the shared engine state objects reached through EV().
 */
public class EvNative implements E.EV_GUI_EVENT {
	
	/**
	 * Tag used with CMLog in the draw callbacks and in OnPrintCompleted.
	 */
	private String LOG_CAT = "EvNative";
	
	/**
	 * Set once by the constructor and never replaced. It supplies the state holders refreshed
	 * before drawing, the editor-mode setter, and the targets for the init, finalize and timer
	 * callbacks.
	 */
	private EvInterface mInterface = null;
	
	/**
	 * The listener fields below start null and are filled only by the three setters. Most
	 * forwarding methods check for null and then do nothing or return null. The PDF viewer and
	 * annotation callbacks further down call their listener without a check.
	 */
	private EvListener.ViewerListener mDvListener		      = null;
	private EvListener.EditorListener mEvListener		      = null;
	private EvListener.PrintListener mPrintListener          = null;
	private EvListener.WordEditorListener mEvWordListener    = null;
	private EvListener.PptEditorListener mEvPptListener 	  = null;
	private EvListener.SheetEditorListener mEvSheetListener  = null;
	private EvListener.PdfViewerListener mEvPdfViewerListener = null;
	private EvListener.PdfAnnotListener mEvPdfAnnotListener = null;
	/**
	 * Obtained from static getters and handed to IBeginNative in the constructor, together with
	 * the image helper below.
	 */
	private EvCodeConversion mEvCodeConversion	  = null;
	private EvImageUtil mEvImageUtil 	  = null;
	
	/**
	 * Filled once by MakeSystemFontFileNames during construction. GetFontFileList returns this
	 * same array object.
	 */
	private String[] mSystemFontFilePaths = null;
	
	/**
	 * Holds paths registered through addFilePath. existFilePath does a membership test on it, and
	 * isDirectFile relies on that test when the engine runs in memory-open mode.
	 */
	private ArrayList<String> filePathList = null;	//이 오픈할때마다 이 안에 path가 들어오게해서 size로
	private final boolean FILE_TRACE = false;
	private final String trace_file_path = "/mnt/sdcard/POE_Trace.dat";
	private FileOutputStream trace_file = null;
	
	/**
	 * The steps run in a fixed order. The callback target is set first, then the helpers are
	 * fetched, then the font list is built, then the engine is started, and only after that are
	 * the printer libraries loaded. A failed start is only logged, so the object is still created
	 * and usable as a holder even when the engine did not begin.
	 */
	EvNative(EvInterface tCallback, String appDir)
	{
		// Field initializers run before the constructor body, so mInterface is always null at this
		// point in a new instance. The assert only runs when assertions are enabled for the VM.
		assert(mInterface == null);
		
		mInterface = tCallback;
		mEvCodeConversion = EvCodeConversion.getCodeConversion();
		mEvImageUtil = EvImageUtil.getEvImageUtil();
		
		// Built before the engine starts, so GetFontFileList returns a filled array from the
		// moment IBeginNative is called.
		MakeSystemFontFileNames();			
		// A return value of 0 is treated as failure. It is only logged under the "EvBegin" tag,
		// and no exception is thrown.
		if(IBeginNative(mEvCodeConversion, mEvImageUtil, appDir) == 0)
		{
			CMLog.d("EvBegin", "Ibegin FAIL");
		}
		
		// System.loadLibrary throws UnsatisfiedLinkError if a library is missing. That would abort
		// construction after the engine has already been started.
		System.loadLibrary("prtdrv");
		System.loadLibrary("snmp");
		
		// The list is created here, after the native start, so addFilePath and existFilePath
		// depend on the constructor having completed.
		filePathList = new ArrayList<String>();	
		filePathList.clear();
	}
	
	static {
		// Static initializers run once when the class is initialized, before any native method
		// here can be linked. If one library fails to load, class initialization fails and the
		// later loads in this block do not happen.
		System.loadLibrary("EX_Engine5");
		System.loadLibrary("polarisoffice5");
		System.loadLibrary("polarisofficeSDK");
	}

	/**
	 * Returns 0 on failure, as the constructor's check shows. The two helper objects and the app
	 * directory are the only arguments the engine receives at startup.
	 */
	private native int IBeginNative(EvCodeConversion tCallback, EvImageUtil tCallback2, String appDir);
	
	/**
	 * Scans /system/fonts, keeps regular-weight files whose names contain one of the keywords, and
	 * orders them so that each file larger than every match before it is moved to the front. The
	 * result is not a full size sort. For sizes 100, 50, 80 the order stays 100, 50, 80. For sizes
	 * 100, 50, 200 it becomes 200, 100, 50.
	 */
	private void MakeSystemFontFileNames()
	{	
		// Keywords are matched as substrings of the lowercased file name, so "notosans" also
		// matches longer names that begin with that text.
		String[] useString = {"nanum", "droids", "droidnask", "roboto", "lohit", "thai", "gp", "arab", "emoji", "notosans", "mtl"};
		List<String> fontPaths = new ArrayList<String>(); 

		File path = new File("/system/fonts/");
		File [] fileArr = path.listFiles();
		int sizeFileArr = fileArr.length;

		// Running maximum of the matched file sizes. It starts at 0, so the first match with a
		// nonzero size always goes to index 0.
		long weigthMaxSize = 0;
		long fileSize = 0;

		for(int i=0; i<sizeFileArr; i++)	//전체 파일개수 만큼 반복하고,
		{
			String strFileName = fileArr[i].getName().toLowerCase();
			
			// 굵은 글씨체[Bold], 연한 글씨체[Light], [Italic],[Thin] 은 제외한다.
			if (!strFileName.contains("bold") && !strFileName.contains("light") && !strFileName.contains("italic") && !strFileName.contains("thin") && !strFileName.contains("auemoji")) {
			
				//해당 파일 사이즈를 확인하고,
				fileSize = fileArr[i].length();

				// The loop does not stop at the first hit. A name matching two keywords is added
				// twice. The first hit can move it to the front and raise the maximum. The second
				// hit is then not larger than the maximum, so the same path is also appended at
				// the end.
				for(int j=0; j<useString.length; j++)	// useString만큼 반복하고,
				{
					// The pattern is ".*keyword.*" with case folding. The keywords hold only
					// letters, so this is a plain contains test, and the name has already been
					// lowercased.
					if(strFileName.matches("(?i).*"+useString[j]+".*"))
					{
						if(fileArr[i].getAbsolutePath() != null)
						{
							// Only a strictly larger file moves to the front. A file equal in size
							// to the current maximum is appended. For example, after a 200-byte
							// match, another 200-byte file goes to the end.
							if(weigthMaxSize < fileSize)	// 맨 앞에 있는 놈의 크기와 비교 해서 새로 넣어 주려는 녀석이 더 크면,
							{
								weigthMaxSize = fileSize;
								fontPaths.add(0,fileArr[i].getAbsolutePath());
							}
							else
							{
								fontPaths.add(fileArr[i].getAbsolutePath());	//일반적으로 순서대로 add
							}
						}
					}
				}
			}
		}

		// The list is copied into a plain array for GetFontFileList. When nothing matches, the
		// array has length 0 rather than being null.
		int fontNameSize = fontPaths.size();
		mSystemFontFilePaths= new String[fontNameSize];

		for(int m=0; m<fontNameSize; m++)
		{
			mSystemFontFilePaths[m] = fontPaths.get(m);
		}
	}
	
	/**
	 * All six listeners are replaced together, so passing null for one kind stops that kind of
	 * event from being delivered. The print and PDF annotation listeners are not affected and keep
	 * their own setters.
	 */
	void SetListener(EvListener.ViewerListener DvL, EvListener.EditorListener EvL, EvListener.WordEditorListener EvWL, EvListener.PptEditorListener EvPL, EvListener.SheetEditorListener EvSL, EvListener.PdfViewerListener EvPDFL)
	{
		mDvListener		= DvL;
		mEvListener		= EvL;
		mEvWordListener = EvWL;
		mEvPptListener 	= EvPL;
		mEvSheetListener = EvSL;
		mEvPdfViewerListener = EvPDFL;
	}
	
	/**
	 * Only OnSaveDoc reads this listener. It is notified in addition to whichever document
	 * listener gets the save result.
	 */
	void SetPrintListener(EvListener.PrintListener EvPrintL)
	{
		mPrintListener		= EvPrintL;
	}
	
	/**
	 * Read only by OnPDFAnnotationCount, which calls it without a null check, so it must be set
	 * before the engine reports an annotation count.
	 */
	void SetPdfAnnotListener(EvListener.PdfAnnotListener EvPDFAL)
	{
		mEvPdfAnnotListener = EvPDFAL;
	}
	
	/**
	 * These getters return the stored references unchanged, null when the matching setter was
	 * never called or was given null.
	 */
	EvListener.ViewerListener GetDvListener()
	{
		return mDvListener;
	}
	
	EvListener.EditorListener GetEvListener()
	{
		return mEvListener;
	}
	
	EvListener.WordEditorListener GetEvWListener()
	{
		return mEvWordListener;
	}
	
	EvListener.PptEditorListener GetEvPListener()
	{
		return mEvPptListener;
	}
	
	EvListener.SheetEditorListener GetEvSListener()
	{		
		return mEvSheetListener;
	}
	
	EvListener.PdfViewerListener GetEvPDFListener()
	{
		return mEvPdfViewerListener;
	}
	
	EvListener.PrintListener GetEvPrintListener()
	{
		return mPrintListener;
	}
	
	EvListener.PdfAnnotListener GetEvPdfAnnotListener()
	{
		return mEvPdfAnnotListener;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	// 매크로 관련
	/////////////////////////////////////////////////////////////////////////////////////
    public native void IMacroInit();
    public native void IMacroRelease();
    
    /**
     * Only logs that macro initialization finished, and nothing else is notified.
     */
    private void OnEventMacroInitComplete()
    {
    	CMLog.d("EventMacro", "OnEventMacroInitComplete()");
    }
    private void OnEventMacroRunFinish()
    {
    	
    }
    /**
     * Returns 1 for every event type and reserved string, and does not look at its arguments.
     */
    private int OnEventMacroRunEvent(int nType, String sReserved)
    {
    	return 1;
    }
    
    /**
     * 매크로 Interface
     */
    public native void IMacroRecording_Start(String sFileName, String sFolderPath);
    public native void IMacroRecording_Stop();

    public native int IMacroGetRecordingFlag();
    
    public native void IMacroBindFiles(String path, String stubPath);
    
    public native void IMacroRun_FileOpen(String path);
    
    public native void IMacroRun_SetPause(int nPause);
    
    public native void IMacroRun_FileClose();
    
    public native void IMacroSetEnvInfo(int nFlag);
    
	/**
	 * Returns the internal array itself, not a copy, so a caller that writes into it changes what
	 * later callers see.
	 */
	String[] GetFontFileList()
	{
		return mSystemFontFilePaths;
	}
	
	/**
	 * Forwards the engine's init result straight to the owner without a null check. mInterface is
	 * non-null once the constructor has run with a non-null callback.
	 */
	private void OnInitComplete(int EEV_ERROR_CODE)
	{
		mInterface.OnInitComplete(EEV_ERROR_CODE);
	}
	
	private void OnFinalizeComplete()
	{
		mInterface.OnFinalizeComplete();
	}
	
	/**
	 * @brief - 문서 영역만큼 렌더링된 비트맵 획득
	 * @param nWidth, nHeight 렌더링된 비트맵의 크기 
	 * @return Bitmap 객체
	 */
	private Bitmap GetBitmap(int nWidth, int nHeight, boolean isNotUsedSmoothRender)
	{
		if(mDvListener != null && isNotUsedSmoothRender != mInterface.getUseExtBitmap())
		{
			return mDvListener.GetBitmap(nWidth, nHeight, isNotUsedSmoothRender);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Refreshes four shared state holders through native getters before anything else, so the
	 * listener sees current config, screen position, scroll and caret values when it redraws.
	 */
	private void OnDrawBitmap(int nCallId, int showAutomap, int nNewEditMode)
	{	
		// The order of these four calls is kept the same as in IDrawExtBitmap.
		IGetConfig(mInterface.EV().getConfigInfo());
		IGetScreenPos(mInterface.EV().getScreenInfo());
		IGetScrollInfo_Editor(mInterface.EV().getScrollInfoEditor());
		IGetCaretInfo(mInterface.EV().getCaretInfoEvent());
		
		// The new edit mode is pushed to the owner only in an editor setup. In a viewer-only setup
		// nNewEditMode is ignored.
		if(mEvListener != null)
		{
			mInterface.ISetEditorMode_Editor( nNewEditMode );
		}
		
		// 65535 is the id the log message labels as the maximum GUI event. It is logged here, and
		// the next check keeps it away from the viewer listener.
		if(nCallId == 65535 )
		{
			CMLog.d(LOG_CAT, "CallId == eEV_GUI_MAX_EVENT");		
		}
		
		// With a viewer listener set, every id except 65535 is forwarded together with the automap
		// flag.
		if(mDvListener != null && nCallId != 65535)
		{		
			mDvListener.OnDrawBitmap( nCallId, showAutomap );		
		}
	}
	

	/**
	 * Public entry with the same body as OnDrawBitmap, so Java code can run the same
	 * refresh-then-notify sequence. The two bodies match step for step, so a change to one usually
	 * belongs in both.
	 */
	public void IDrawExtBitmap(int nCallId, int showAutomap, int nNewEditMode)
	{
		
		IGetConfig(mInterface.EV().getConfigInfo());
		IGetScreenPos(mInterface.EV().getScreenInfo());
		IGetScrollInfo_Editor(mInterface.EV().getScrollInfoEditor());
		IGetCaretInfo(mInterface.EV().getCaretInfoEvent());
		
		if(mEvListener != null)
		{
			mInterface.ISetEditorMode_Editor( nNewEditMode );
		}
		
		if(nCallId == 65535 )
		{
			CMLog.d(LOG_CAT, "CallId == eEV_GUI_MAX_EVENT");		
		}
		
		if(mDvListener != null && nCallId != 65535)
		{		
			mDvListener.OnDrawBitmap( nCallId, showAutomap );		
		}
	}
	
	
	
	/**
	 * 인쇄 모드로 변경 되었음을 알린다.
	 * @param strPrintFile 인쇄 하려는 파일
	 */
	private void OnPrintMode(String strPrintFile)
	{
		// Does nothing without a viewer listener, so the switch into print mode goes unreported in
		// that case.
		if(mDvListener != null)
			mDvListener.OnPrintMode(strPrintFile);
	}
	
	/**
	 * 인쇄 설정 후 전체 인쇄 Page 수를 알려 준다. 
	 * @param nTotalPage
	 */
	private void OnPrintedCount(int nTotalPage)
	{
		if(mDvListener != null)
			mDvListener.OnPrintedCount(nTotalPage);
	}
	
	/**
	 * @brief - 인쇄용으로 렌더링된 비트맵 획득
	 * @param nWidth, nHeight 렌더링된 비트맵의 크기 
	 * @return Bitmap 객체
	 */
	private Bitmap GetPrintBitmap(int nWidth, int nHeight)
	{
		// Returns null without a viewer listener. Print rendering code receiving null has no
		// target bitmap.
		if(mDvListener != null)
		{
			return mDvListener.GetPrintBitmap(nWidth, nHeight);
		}
		else
		{
			return null;
		}
	}
    
    private void OnBFinalDrawBitmap(int bFinalDraw)
	{
    	// Only positive values are forwarded. A 0 or negative value is dropped even when a
    	// listener exists.
    	if(mDvListener != null && bFinalDraw >0)
    	{
    		mDvListener.OnBFinalDrawBitmap(bFinalDraw);
    	}
	}
    
    private void OnPrintCompleted(int completeCnt){
    	// The warning-level log is written on every completion, whether or not a listener will
    	// receive the count.
    	CMLog.w(LOG_CAT, "print completed");    	
    	if(mDvListener != null){
    		mDvListener.OnPrintCompleted(completeCnt);
    	}    	
    }
	
    private void OnTextToSpeachString(String sTTS)
	{
		if(mDvListener!=null)
		{
			mDvListener.OnTextToSpeachString(sTTS);
		}
	}
    
    /**
     * Falls back to an empty string, not null, when no viewer listener exists. The sheet getters
     * further down return null in the same situation.
     */
    private String OnGetResStringID(int nStrID)
    {
    	if(mDvListener != null)
    		return mDvListener.OnGetResID(nStrID);
    	else
    		return "";
    }
    
    private String OnGetDeviceInfo()
    {
    	// Reports the device model string from Build.MODEL, whatever listeners are set.
    	return Build.MODEL;
    }
    
    /**
     * The owner is notified before the viewer listener, and either one is skipped when null.
     * OnTimerStop below keeps the same order.
     */
    private void OnTimerStart()
    {
    	if(mInterface != null)
    		mInterface.OnTimerStart();
    	if(mDvListener != null)
    		mDvListener.OnTimerStart();
    }
    
    private void OnTimerStop()
    {
    	if(mInterface != null)
    		mInterface.OnTimerStop();
    	if(mDvListener != null)
    		mDvListener.OnTimerStop();
    }
    
    /**
     * Only one document listener gets the result, chosen in priority order: editor, then PDF
     * viewer, then slide listener. With both the editor and slide listeners set, only the editor
     * is told. The print listener is then notified independently of that choice.
     */
    private void OnSaveDoc(int bOk)
    {
    	if(mEvListener != null)
    		mEvListener.OnSaveDoc(bOk);
    	else if(mEvPdfViewerListener != null)
    		mEvPdfViewerListener.OnSaveDoc(bOk);
    	else if(mEvPptListener != null)
    		mEvPptListener.OnSaveDoc(bOk);
    	
    	if(mPrintListener != null)
    		mPrintListener.OnSaveDoc(bOk);
    }
	
	/**
	 * The config holder is refreshed before the listener runs, so the listener reads settings of
	 * the document that just loaded. OnPageMove and OnNewDoc do the same.
	 */
	private void OnLoadComplete(int bBookmarkExsit)
	{
		IGetConfig(mInterface.EV().getConfigInfo());
		if(mDvListener != null)
			mDvListener.OnLoadComplete(bBookmarkExsit);
	}
	
	private void OnTotalLoadComplete()
	{
		if(mDvListener != null)
			mDvListener.OnTotalLoadComplete();
	}


	/**
	 * The event is accepted and ignored, so bookmark list changes reach no listener.
	 */
	private void OnRenewBookmarkList()
	{
	}


	/**
	 * Passes the engine's error resource id through unchanged for the listener to resolve and
	 * display.
	 */
	private void OnLoadFail(int nErrorResID)
	{
		if(mDvListener != null)
			mDvListener.OnLoadFail(nErrorResID);
	}
	
	
	private void OnCloseDoc()
	{
		if(mDvListener != null)
			mDvListener.OnCloseDoc();
	}

	/**
	 * @param nCurrentPage  현재 보여지고 있는 페이지
	 * @param nTotalPage  전체 페이지
	 * @param nErrorCode
	 */
	private void OnPageMove(int nCurrentPage, int nTotalPage, int nErrorCode)
	{
		// The refresh happens before the listener call, so page-dependent config values match
		// nCurrentPage when the listener reads them.
		IGetConfig(mInterface.EV().getConfigInfo());
		if(mDvListener != null)
			mDvListener.OnPageMove(nCurrentPage, nTotalPage, nErrorCode);
	}

	private void OnProgressStart(int nProgressType)
	{
		if(mDvListener != null)
			mDvListener.OnProgressStart(nProgressType);
	}
	
	/**
	 * @brief - 현재 엔진에서 수행할 과정 표시 요청
	 */
	private void OnProgress(int nProgressType, int nProgressValue)
	{
		if(mDvListener != null)
			mDvListener.OnProgress(nProgressType, nProgressValue);
	}
	
	
	/** 
	 * @brief - 어플리케이션 종료 요청
	 */
	private void OnTerminate()
	{
		if(mDvListener != null)
			mDvListener.OnTerminate();
	}
	
	/**
	 * @brief - 검색상태 요청
	 */
	private void OnSearchMode(int count, int nCurrentPage, int nTotalPage, int nReplaceAllCount)
	{
		// All four counters pass through unchanged. nReplaceAllCount only carries meaning for a
		// replace-all run.
		if(mDvListener != null)
			mDvListener.OnSearchMode(count, nCurrentPage, nTotalPage, nReplaceAllCount);
	}
	
	/** 
	 * @brief - 현재 Document Thumbnail Bitmap
	 */
	private Bitmap GetThumbnailBitmap(int nPageNum, int nThmbWidth, int nThmbHeight)
	{
		// Returns null when no viewer listener is set, and the engine then gets no thumbnail
		// target.
		if(mDvListener != null)
			return mDvListener.GetThumbnailBitmap(nPageNum, nThmbWidth, nThmbHeight);
		else 
			return null;
	}
	
	/**
	 * Signals the viewer listener that the thumbnail for nPageNum is ready, and is ignored without
	 * a listener.
	 */
	private void OnDrawThumbnailBitmap(int nPageNum)
	{	
		if(mDvListener != null) mDvListener.OnDrawThumbnailBitmap(nPageNum);		
	}
	
	/** 
	 * @brief - 해당 pageno의 Thumbnail bitmap
	 */
	private Bitmap GetPageThumbnailBitmap(int nPageNum, int nThmbWidth, int nThmbHeight)
	{
		// Like GetThumbnailBitmap, but for a given page number. It returns null when no viewer
		// listener exists.
		if(mDvListener != null)
			return mDvListener.GetPageThumbnailBitmap(nPageNum, nThmbWidth, nThmbHeight);
		else
			return null;
	}
	
	private void OnDrawGetPageThumbnail(int nPageNum)
	{
		if(mDvListener != null) mDvListener.OnDrawGetPageThumbnail(nPageNum);
	}
	
	/** 
	 * @brief - Chart Thumbnail Bitmap
	 */
	private Bitmap GetChartThumbnailBitmap(int nChartIndex, int nThmbWidth, int nThmbHeight)
	{
		// Chart thumbnails are indexed by chart, not by page, and are also served by the viewer
		// listener.
		if(mDvListener != null)
			return mDvListener.GetChartThumbnailBitmap(nChartIndex, nThmbWidth, nThmbHeight);
		else
			return null;
	}
	
	private void OnDrawGetChartThumbnail(int nChartThumbnailIndex)
	{	
		if(mDvListener != null) mDvListener.OnDrawGetChartThumbnail(nChartThumbnailIndex);
	}
	
	
	
	private void OnBookMarkEditorMode() 
	{
		// The editor-side callbacks from here to OnFlick forward to the editor listener and are
		// dropped when none is registered.
		if(mEvListener != null)
			mEvListener.OnBookMarkEditorMode();
	}

	private void OnEditOrViewMode(int mode, int opt)
	{
		if(mEvListener != null)
		{
			// mode and opt pass through unchanged. This class gives them no meaning.
			mEvListener.OnEditOrViewMode(mode, opt);
		} 
	}
	
	/**
	 * @brief - 문서작성 완료에 대한 결과값 전달
	 * @param result 문서작성 완료에 대한 결과값 
	 */
	private void OnNewDoc(int result)
	{
		// Refreshes config before reporting, so the listener sees the new document's settings
		// together with the result code.
		IGetConfig(mInterface.EV().getConfigInfo());
		if(mEvListener != null)
			mEvListener.OnNewDoc(result);
	}
	
	/**
	 * Both listeners can be notified. The editor goes first, then the viewer. Each call loads the
	 * same int array into the shared point-array holder through setValue and passes on what
	 * setValue returns.
	 */
	private void OnObjectPoints(int[] result)
	{
		if(mEvListener != null)
			mEvListener.OnObjectPoints(mInterface.Ev.getEditorObjectPointArray().setValue(result));
		if ( mDvListener != null)
			mDvListener.OnObjectPoints(mInterface.Ev.getEditorObjectPointArray().setValue(result));
	}
	
	private void OnHidAction( int event )
	{
		if ( mEvListener != null )
			mEvListener.OnHidAction(event);
	}
	
	private void OnInsertTableMode()
	{
		if( mEvListener != null )
		{
			mEvListener.OnInsertTableMode();
		}
	}
	
	private void OnIMEInsertMode()
	{
		if( mEvListener != null )
		{
			mEvListener.OnIMEInsertMode();
		}
	}
	
	
	/**
	 * The undo or redo direction, command code, sub-code and current page all pass through without
	 * any check.
	 */
	private void OnUndoOrRedo( boolean bIsUndo, int nCommandCode, int nSubCode, int nCurPage )
	{
		if( mEvListener != null )
			mEvListener.OnUndoOrRedo( bIsUndo, nCommandCode, nSubCode, nCurPage );
	}
	
	private void OnCoreNotify( int cmdId )
	{
		if( mEvListener != null )
			mEvListener.OnCoreNotify( cmdId );
	}
	
	/**
	 * A two-argument form of OnCoreNotify that carries an extra value, forwarded to OnCoreNotify2
	 * on the editor listener.
	 */
	private void OnCoreNotify2(int cmdId, int val)
	{
		if( mEvListener != null )
			mEvListener.OnCoreNotify2( cmdId, val);
	}
	
	/**
	 * The word and all its location fields (page, object, note, paragraph, column) are forwarded
	 * as given. nLen is not checked against the string length.
	 */
	private void OnSpellCheck( String sWordStr, int nLen, int bClass, int nPageNum, int nObjectID, int nNoteNum, int nParaIndex, int nColIndex )
	{
		if( mEvListener != null )
		{
			mEvListener.OnSpellCheck( sWordStr, nLen, bClass, nPageNum, nObjectID, nNoteNum, nParaIndex, nColIndex );
		}
	}
	
	private void OnInsertFreeformShapes()
	{
		if( mEvListener != null )
		{
			mEvListener.OnInsertFreeformShapes();
		}
	}
	
	private void OnFlick(int flick)
	{
		if( mEvListener != null )
		{
			mEvListener.OnFlick(flick);
		}
	}
	
	/**
	 * Accepts the OLE format string and ignores it.
	 */
	private void OnOLEFormatInfo( String sInfo )
	{
		
	}

	/**
	 * The PDF viewer listener takes priority and receives no result argument. The viewer listener
	 * is used only when no PDF listener exists, and it gets all six values. At most one of them is
	 * called.
	 */
	private void OnEditCopyCut(int caller, int nType, int result, String text, String data, int nMode)
	{
		if ( mEvPdfViewerListener != null )
			mEvPdfViewerListener.OnEditCopyCut(caller, nType, text, data, nMode);
		else if ( mDvListener != null )
			mDvListener.OnEditCopyCut(caller, nType, result, text, data, nMode);
	}
	
	/**
	 * The sheet callbacks from here to OnSheetCircularReferenceWarning forward to the sheet
	 * listener, and the void ones do nothing when it is absent.
	 */
	private void OnSheetPartialLoad( int nCurrentPage )
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSheetPartialLoad(nCurrentPage );
		}
	}
	
	private void OnSheetFunction(int nEvent, int nResultCode, int nSelectedIndex)
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSheetFunction( nEvent, nResultCode, nSelectedIndex);
		}
	}
	
	private void OnSheetEdit(int nEvent, int nResultCode)
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSheetEdit( nEvent, nResultCode);
		}
	}
	
	private void OnSheetProtection(int nEvent)
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSheetProtection( nEvent);
		}
	}
	
	private void OnSheetSort(int nEvent)
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSheetSort( nEvent );
		}
	}
	
	private void OnSheetFocus()
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSheetFocus();
		}
	}
	
	private void OnSheetInputField(int nEvent, int nSheetInputField)
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSheetInputField( nEvent, nSheetInputField);
		}
	}
	
	private void OnSheetChart( int nEvent )
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSheetChart( nEvent );
		}
	}
	
	private void OnSheetMemoNavigate( int nEvent )
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSheetMemoNavigate( nEvent );
		}
	}
	
	private void OnSetNameBoxText( String text )
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSetNameBoxText( text );
		}
	}
	
	/**
	 * Returns null without a sheet listener. Seconds arrive as a double, so fractional seconds
	 * reach the listener.
	 */
	private String OnGetSystemTime(int h, int m, double s)
	{
		if(mEvSheetListener != null )
		{
			return mEvSheetListener.OnGetSystemTime(h, m, s);
		}
		
		return null;
		
	}

	/**
	 * Year, month and day are handed over as separate ints. The listener builds the text, and the
	 * result is null without a sheet listener.
	 */
	private String OnGetSystemDate( int nYear, int nMonth, int nDay  )
	{
		if(mEvSheetListener != null )
		{
			return mEvSheetListener.OnGetSystemDate( nYear, nMonth, nDay );
		}
		
		return null;
	}
	
	private void OnSetDataRange(int row1, int col1, int row2, int col2)
	{
	    if ( mEvSheetListener != null )
	    {
		    mEvSheetListener.OnSetDataRange(row1, col1, row2, col2);
	    }
	 }
	
	/**
	 * Returns null, not an empty string, when no sheet listener is set.
	 */
	private String OnGetFormulaFieldText()
	{
		if(mEvSheetListener != null)
		{
			return mEvSheetListener.OnGetFormulaFieldText();
		}
		
		return null;
	}
	
	private void OnSetFormulaFieldText(String text )
	{
		if( mEvSheetListener != null )
		{
			mEvSheetListener.OnSetFormulaFieldText(text);
		}
	}
	
	/**
	 * Returns whatever array the listener builds, or null without one. This class does not fix its
	 * length.
	 */
	private int[] OnGetFormulaFieldSelection()
	{
		if( mEvSheetListener != null )
		{
			return mEvSheetListener.OnGetFormulaFieldSelection();
		}
		
		return null;
	}
	
	/**
	 * start and end are passed as given, with no ordering check between them.
	 */
	private void OnSetFormulaFieldSelection(int start, int end)
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSetFormulaFieldSelection(start, end);
		}
		 
	}
	
	private void OnSetFormulaSelectionEnabled(int enabled)
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSetFormulaSelectionEnabled( enabled );
		}
	}
	
	/**
	 * Returns null without a sheet listener. The listener decides the array layout.
	 */
	private int[] OnGetSheetScrollIInfo()
	{
		if ( mEvSheetListener != null )
		{
			return mEvSheetListener.OnGetSheetScrollIInfo();
		}
		
		return null;
	}
	
	/**
	 * bHorizontal arrives as an int flag and is passed through as is, not turned into a boolean.
	 */
	private void OnSetSheetScrollIInfo(int nValue, int nMin, int nMax, int nSize, int bHorizontal)
	{
	    if ( mEvSheetListener != null )
	    {
	        mEvSheetListener.OnSetSheetScrollIInfo(nValue, nMin, nMax, nSize, bHorizontal);
	    }
	 }

	/**
	 * The four arrays are passed by reference, so the listener sees the engine's arrays
	 * themselves.
	 */
	private void OnSheetAutoFilterContext(int[] pInfo, int[] pField, int[] dateField, int[] pAutofilterMenus)
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSheetAutoFilterContext(pInfo, pField, dateField, pAutofilterMenus);
		}
	}
	
	private void OnSheetAutoFilterStatusChanged(int nChanged)
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSheetAutoFilterStatusChanged(nChanged);
		}
	}
	
	/**
	 * nHi is not forwarded. The listener receives the remaining six arguments in the same order.
	 */
	private void OnSheetAutoFilterMenu(int nHi, int nId, String[] filterObjName, boolean[] IsNum, boolean[] IsCheck, int nFilterCount, int[] nRect)
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSheetAutoFilterMenu(nId, filterObjName, IsNum, IsCheck, nFilterCount, nRect);
		}
	}
	
	private void OnSheetAutoFilterIndexCellRect(int[] pRect)
	{
		if ( mEvSheetListener != null )
		{
		    mEvSheetListener.OnSheetAutoFilterIndexCellRect( pRect );
		}
	}
	
	/**
	 * Reports whether pivot tables exist in the document and in the current sheet, along with the
	 * current sheet id.
	 */
	private void OnSheetPivotTableInDocument(boolean bExist, boolean bCurrentSheet, int nCurrentSheetId)
	{
		if(mEvSheetListener != null)
		{
			mEvSheetListener.OnSheetPivotTableInDocument(bExist, bCurrentSheet, nCurrentSheetId);
		}
		
	}

	private void OnSheetAutoFilterStartStateCallBack(int state)
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSheetAutoFilterStartStateCallBack( state );
		}
	}
	
	
	/**
	 * The range count and the two arrays are forwarded together, and the listener reads
	 * pFormulaRangeData using the count.
	 */
	private void OnSheetFormulaRangeRect(int nFormulaRangeDataCount, int[] pFormulaRangeData, int[] nArgumentRangeAddInfo)
	{
		if ( mEvSheetListener != null )
	    {
	        mEvSheetListener.OnSheetFormulaRangeRect(nFormulaRangeDataCount, pFormulaRangeData, nArgumentRangeAddInfo);
	    }
	}
	
	private void OnSheetEditBlock()
	{
		if ( mEvSheetListener != null )
		{
	        mEvSheetListener.OnSheetEditBlock();
	    }
	}
	
	private void OnSheetDynamicLoading(int operation_status)
	{
	    if ( mEvSheetListener != null )
	    {
	        mEvSheetListener.OnSheetDynamicLoading(operation_status);
	    }
	}
	private void OnSheetCircularReferenceWarning()
	{
		if ( mEvSheetListener != null )
		{
			mEvSheetListener.OnSheetCircularReferenceWarning();  /*순환참조감지*/
		}
	}
	
	/**
	 * Goes to the general editor listener rather than the slide listener, so it is delivered even
	 * when no slide listener is set.
	 */
	private void OnPptInsertchart( int PPT_CHART_STAUTS )
	{
		if(mEvListener != null)
		{
			mEvListener.OnPptInsertchart( PPT_CHART_STAUTS );
		}
	}
	
	
	/**
	 * Returns null without a slide listener. The hidden flag and page title are passed along for
	 * the listener to use when producing the slide bitmap.
	 */
	private Bitmap OnPptGetSlidesBitmap(int bBitmapImage, int nPageIndex, int nSlidesWidth, int nSlidesHeight, boolean isHideSlide, String strPgTitle)
	{
		if(mEvPptListener!= null)
		{
			return mEvPptListener.OnPptGetSlidesBitmap(bBitmapImage, nPageIndex, nSlidesWidth, nSlidesHeight, isHideSlide, strPgTitle);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Returns null when no slide listener is registered.
	 */
	private Bitmap OnPptGetSlidenoteBitmap(int nSlidenoteWidth, int nSlidenoteHeight) 
	{
		if(mEvPptListener != null)
		{
			return mEvPptListener.OnPptGetSlidenoteBitmap(nSlidenoteWidth, nSlidenoteHeight);
		} 
		else
		{
			return null;
		}
	}
	
	/**
	 * The flag value passes through unchanged.
	 */
	private void OnPptOnDrawSlidenote(int provideBitmapRightAway)
	{
		if(mEvPptListener!= null) mEvPptListener.OnPptOnDrawSlidenote(provideBitmapRightAway);
	}
	
	private void OnPptSlidenoteStart()
	{
		if(mEvPptListener != null)
		{
			mEvPptListener.OnPptSlidenoteStart();
		}
	}
	
	private void OnPptSlideexInsert()
	{
		if(mEvPptListener != null)
		{
			mEvPptListener.OnPptSlideexInsert();
		}
	}
	
	private void OnPptSlideMovePrev()
	{
		if(mEvPptListener != null)
		{
			mEvPptListener.OnPptSlideMovePrev();
		}
	}
	
	private void OnPptSlideMoveNext()
	{
		if(mEvPptListener != null)
		{
			mEvPptListener.OnPptSlideMoveNext();
		}
	}
	
	private void OnPptSlideDelete()
	{
		if(mEvPptListener != null)
		{
			mEvPptListener.OnPptSlideDelete();
		}
	}
	
	/**
	 * Returns null without a slide listener, so the slide show has no target bitmap.
	 */
	private Bitmap OnPptSlideShowGetBitmap(int nScreenWidth, int nScreenHeight)
	{
		if(mEvPptListener != null)
		{
			return mEvPptListener.OnPptSlideShowGetBitmap(nScreenWidth, nScreenHeight);
		} 
		else
		{
			return null;
		}
	}
	
	private void OnPptSlideShowDrawBitmap()
	{
		if(mEvPptListener!= null)
		{
			mEvPptListener.OnPptSlideShowDrawBitmap();
		}
	}
	
	private void OnPptSlideShowEffectEnd()
	{
		if(mEvPptListener!= null)
		{
			mEvPptListener.OnPptSlideShowEffectEnd();
		}
	}
	
	private void OnPptDrawSlidesBitmap(int pageIndex)
	{
		if(mEvPptListener != null)
		{
			mEvPptListener.OnPptDrawSlidesBitmap(pageIndex);
		}
	}
	
	/**
	 * The word-processor callbacks from here down to OnGetRulerbarBitmap forward to the word
	 * listener and are dropped when none is set.
	 */
	private void OnPaperLayoutMode()
	{
		if ( mEvWordListener != null )
		{
			mEvWordListener.OnPaperLayoutMode();
		}
	}
	
	private void OnWordCellInsertMode()
	{
		if ( mEvWordListener != null )
		{
			mEvWordListener.OnWordCellInsertMode();
		}
	}
	
	
	private void OnWordCellDeleteMode()
	{
		if ( mEvWordListener != null )
		{
			mEvWordListener.OnWordCellDeleteMode();
		}
	}
	
	private void OnWordOneSelectCellMode()
	{
		if ( mEvWordListener != null )
		{
			mEvWordListener.OnWordOneSelectCellMode();
		}
	}
	
	
	
	private void OnWordMultiSelectCellMode()
	{
		if ( mEvWordListener != null )
		{
			mEvWordListener.OnWordMultiSelectCellMode();
		}
	}
	
	private void OnWordMemoViewMode(String text, int width)
	{
		if ( mEvWordListener != null )
		{
			mEvWordListener.OnWordMemoViewMode( text, width );
		}
	}
	
	/**
	 * Forwards to onRefNote, with a lowercase first letter, on the word listener.
	 */
	private void OnRefNote(int id)
	{
		if ( mEvWordListener != null )
		{
			mEvWordListener.onRefNote( id );
		}
	}
	
	/**
	 * Returns null when no word listener is registered.
	 */
	private Bitmap OnGetRulerbarBitmap( int nWidth, int nHeight )
	{
		if ( mEvWordListener != null )
		{
			return mEvWordListener.OnGetRulerbarBitmap( nWidth, nHeight );
		}
		return null;
	}
	
	/** pos: 0 = previous, 1 = current, 2 = next annotation */
	private void OnSetAnnotation(int pos, int nPageNum, int nIndex, int nType, int nStyle, float left, float top, float right, float bottom, String strString, int AnnotItem, int color, int Thickness, int fillColor)
	{
		// Values of pos other than 0, 1 and 2 are ignored. There is no null check, so a PDF viewer
		// listener must be registered through SetListener before the engine reports annotations.
		if ( pos == 0 )
		{
			mEvPdfViewerListener.OnSetPrevAnnot(nPageNum, nIndex, nType, nStyle, left, top, right, bottom, strString, AnnotItem, color, Thickness, fillColor);
		}
		else if ( pos == 1 )
		{
			mEvPdfViewerListener.OnSetCurrAnnot(nPageNum, nIndex, nType, nStyle, left, top, right, bottom, strString, AnnotItem, color, Thickness, fillColor);
		}
		else if ( pos == 2 )
		{
			mEvPdfViewerListener.OnSetNextAnnot(nPageNum, nIndex, nType, nStyle, left, top, right, bottom, strString, AnnotItem, color, Thickness, fillColor);
			// Only the "next" case follows up with OnReceiveAnnot, right after the next annotation
			// has been stored.
			mEvPdfViewerListener.OnReceiveAnnot();
		}
	}
	
	private void OnPDFSingleTap(int posX, int posY)
	{
		// Calls the PDF viewer listener without a null check, as do the other PDF callbacks below.
		mEvPdfViewerListener.OnSingleTap(posX, posY);
	}
	
	private void OnPDFSelectAnnots(int left, int top, int right, int bottom)
	{
		mEvPdfViewerListener.OnSelectAnnots(left, top, right, bottom);
	}
	
	private void OnPDFPenComplete()
	{
		// Not forwarded to any listener. The finished pen stroke triggers a direct native call
		// that creates the PDF pen drawing.
		ICreatePDFPendraw();
	}
	
	private void OnPDFIdleStatus()
	{
		mEvPdfViewerListener.OnPDFIdleStatus();
	}
	
	private void OnUpdateAnnotation(int nAction, int nPageNum, int nIndex, int nType, int nStyle, String strString, float left, float top, float right, float bottom, int AnnotItem, int color, int Thickness)
	{
		// Action 1 reports the previous annotation and action 2 the next one. Any other value is
		// ignored. The text comes before the coordinates here, unlike in OnSetAnnotation.
		if ( nAction == 1 )
		{
			mEvPdfViewerListener.OnReceivePrevAnnot(nPageNum, nIndex, nType, nStyle, strString, left, top, right, bottom, AnnotItem, color, Thickness);
		}
		else if ( nAction == 2 )
		{
			mEvPdfViewerListener.OnReceiveNextAnnot(nPageNum, nIndex, nType, nStyle, strString, left, top, right, bottom, AnnotItem, color, Thickness);
		}
	}
	
	private void OnPDFHyperLink(String strString, int left, int top, int right, int bottom)
	{
		mEvPdfViewerListener.OnPDFHyperLink(strString, left, top, right, bottom);
	}
	
	private int OnPDFAnnotationCount(int nAnnotCnt)
	{
		// Uses the annotation listener from SetPdfAnnotListener, not the viewer listener, and
		// returns that listener's value to the caller.
		return mEvPdfAnnotListener.OnPDFAnnotationCount(nAnnotCnt);
	}
	
	private void OnPDFPageRendered(int nPageNum)
	{
		mEvPdfViewerListener.OnPDFPageRendered(nPageNum);
	}
	
	private Bitmap OnGetPreviewBitmap(int nWidth, int nHeight)
	{
		// Always returns null, and the four preview callbacks that follow do nothing, so preview
		// mode gets neither a bitmap nor notifications.
		return null;
	}
	
	private void OnDrawPreviewBitmap()
	{
	}
	
	private void OnPreviewTimerStart()
	{
	}
	
	private void OnPreviewTimerStop()
	{
	}
	
	private void OnExitPreviewMode(int nError)
	{
	}
	
	private String OnGetString( int mode )
	{
		String path = null;
		// Mode 0 returns the clipboard root path held by EvClipboardHelper. Every other mode
		// returns null.
		switch( mode )
		{
			case 0 : 
				path = EvClipboardHelper.mClipboardRootPath; 
			break;
		}
		return path;
	}
	
	private void OnPermission( String path, int permission, int flag )
	{
		// The flag is turned into a boolean, where any nonzero value means true. Any exception is
		// printed and swallowed, so a failed permission change is not reported back.
		File f = new File(path);
		try
		{
			FileUtils.changePermissons(f, permission, flag != 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private String OnGetCID()
	{
		// A null CID in the user config becomes an empty string, so this method never returns
		// null.
		String cid	= InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCID;
		return (cid == null)	?	"" : cid; 
	}
	
	private String OnGetLicense()
	{
		String ret = null;
		// "dummy" is returned only when the license-check activity is disabled and no CID is
		// configured. With a CID set, or with the check enabled, the key comes from
		// OfficeLicenseManager.
		if ( !CMModelDefine.useLicenseCheckActivty()
				&& InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCID == null  )
		{
			ret	= "dummy";
		}
		else
		{
			ret	=  OfficeLicenseManager.getLicenseKey();
		}
		return ret;
	}

	/**
	 * Turns the boolean memory-open state into an int: 1 for true, 0 for false.
	 */
	private int isMemoryOpen(){
		int result =0;
		if(InterfaceManager.getInstance().isMemoryOpen()){
			result= 1;
		}
		return result;
	}
	
    private int isDirectFile(String fileName){
    	int result = 0;
		// && binds tighter than ||, so this reads as (print dir set and fileName under it) or
		// (memory-open and fileName registered). A path under the print directory returns 1 in any
		// mode. A registered path returns 1 only while memory-open.
		if(PrinterManager.PRINT_DIR_PATH !=null && fileName.startsWith(PrinterManager.PRINT_DIR_PATH) || (InterfaceManager.getInstance().isMemoryOpen() && existFilePath(fileName))){
    		result = 1;
    	}
    	return result;
    }
    /**
     * Read-side transfers use the implementation from getOnReadISecureFileIMP, while the save side
     * uses mISecureFile from the SDK interface, so the two can differ. Returns 0 when no read
     * implementation exists.
     */
    int prepareFileRead(String filePath){
    	// Logs the path at error level with an empty tag on every call, as readFileData and
    	// endReadFileData do as well.
    	Log.e("","prepareFileRead path:"+filePath);
    	int result = 0;
    	ISecureFile ift = InterfaceManager.getInstance().getOnReadISecureFileIMP();
    	if(ift!=null){
    		result = ift.prepareFileTransfer(ISecureFile.IFT_MODE.READ, filePath);
    	}
    	return result;
    }
    byte[] readFileData(String filePath)
    {    
    	Log.e("","readFileData path:"+filePath);
    	// Stays null when no read implementation is set, so the caller gets no data.
    	byte[] result = null;
    	ISecureFile ift = InterfaceManager.getInstance().getOnReadISecureFileIMP();
    	if(ift!=null){
    		result = ift.readFileData(filePath);
    	}
    	return result;
    }
    /**
     * Closes the read transfer opened by prepareFileRead for the same path, and does nothing
     * without an implementation.
     */
    void endReadFileData(String filePath){
    	Log.e("","endReadFileData path:"+filePath);
    	ISecureFile ift = InterfaceManager.getInstance().getOnReadISecureFileIMP();
    	if(ift!=null){
    		ift.endFileTransfer(ISecureFile.IFT_MODE.READ, filePath);
    	}
    }
    /**
     * Unlike prepareFileRead, the result of prepareFileTransfer is discarded, so the caller cannot
     * see whether the save side is ready.
     */
    void prepareFileSave(String filePath){
    	ISecureFile ift =  InterfaceManager.getInstance().getSdkInterface().mISecureFile;
    	if(ift!=null){
    		ift.prepareFileTransfer(ISecureFile.IFT_MODE.SAVE, filePath);
    	}
    }
    /**
     * isFinal is passed through unchanged. The implementation uses it to tell the last chunk from
     * earlier ones.
     */
    void saveFileData(String filePath, byte[] readData, boolean isFinal)
    {    
    	 ISecureFile ift =  InterfaceManager.getInstance().getSdkInterface().mISecureFile;
    	if(ift!=null){
    		ift.saveFileData(filePath, readData, isFinal);
    	}
    }
    /**
     * Ends the save transfer for the path, and is a no-op when no save implementation is set.
     */
    void endSaveFileData(String filePath)
    {    
    	 ISecureFile ift =  InterfaceManager.getInstance().getSdkInterface().mISecureFile;
    	if(ift!=null){
    		ift.endFileTransfer(ISecureFile.IFT_MODE.SAVE, filePath);
    	}
    }
	
	/////////////////////////////////////////////////////////////////////////////////////
	// Native engine interface
	/////////////////////////////////////////////////////////////////////////////////////
	native void IAnnotationShow(boolean bShow);
	native void IApplyBookClip(EV.BOOK_CLIP clip);
	native void IApplyBookMark();
	native void IBookMarkOnOff(int nOnOff);
	native void IBookmarkEditor(int type, String bookmarkName);
	native void IBulletNumbering(int bBullet, int nLevel, int nNumber);
	native boolean ICanCellDelete();
	native int ICanExtendSortRange();
	native void ICancel();
	native void ICaretMark(int nGuideCellRow, int nGuideCellCol);
	native void ICaretMove(int direction, int nGotoLine);
	native void ICaretShow(int bVisible);
	native void ICellEdit(int nType, int nValue);
	native void ICellEqualWidthHeight(int nType);
	native void ICellInsertDelete(int nType, int nValue);
	native void ICellMergeSeparate(int nType, int nValue1, int nValue2);
	native void IChaneCase(int nCase);
	native void IChangeCase(int nCase);
	native void IChangeDisplay(int displayMode);
	native void IChangeScreen(int swidth, int sheight, int SheetSx, int HeaderHeaderHeight, int viewAreaMarginLeft);
	native void IChangeViewMode(int nViewMode, int nViewLayout, int nValue1, int nValue2, int nValue3, int nValue4);
	native void ICharInput();
	native void ICharInsert(int nChar, int nCase, int nTableChar);
	native void IChartAxesInfo(int type, char[] sChartAxisVertialFontName, char[] sChartAxisHorizontalFontName, int[] chartLengendWrap, char[] m_sChartLegendKeyName, double[] mSheetMinimum , int[] mLengendCrossBetween, char mValueType);
	native void IChartChangeDataRange(boolean bSelected);
	native void IChartChangeDataRangeEnd();
	native void IChartDataLabelInfo(int nValue1, int nValue2, int nValue3, int nValue4, int nValue5, int nValue6);
	native void IChartFontInfo(String fontName, float fontSize);
	native void IChartStyleInfo(int nValue1, int nValue2);
	native void IChartTitleInfo(int nValue1, int nValue2, boolean bValue1, boolean bValue2, boolean bValue3, boolean bValue4);
	/**
	 * Takes a license key string and returns an int result. OnGetLicense is the callback that
	 * supplies a key to the engine.
	 */
	native int ICheckLicense(String licenseKey);
	native boolean ICheckVideoObjInGroupShape();
	native void IClearFrameSet();
	native void IClose();
	native void ICloseMFile(int nHandle);
	native void ICreatePDFAnnotation(int annotType);
	native void ICreatePDFPendraw();
	native void ICreatePDFStickyNote(int px, int py);
	native void ICreateTable(int nRow, int nCol, int bTabToHwp, int bUserTable);
	native void IDeleteBookClip(EV.BOOK_CLIP clip);
	native void IDeleteInterfaceHandle(int nIHandle);
	native void IDeletePenDataForFreeDraw();
	native void IDeletePenDataForSlideShow();
	native boolean IDocumentModified();
	native void IEditDocument(int direction, int code, String param);
	native void IEditPageRedrawBitmap();
	native void IExitPreview();
	native void IExportPDF(String OutputPath, int nValue, int[] values);
	native void IFinalize();
	native void IFindWordNext(int nFinalMove);
	native void IFindWordNextByPos(int x, int y);
	native void IFindWordStart(int nValue1, int nValue2);
	native void IFindWordStop();
	native void IFlick(int x, int y);
	native void IGetAllChartInfo(EV.GUI_SHEET_ALL_CHART_EVENT chartEvent);
	native void IGetAnimationInfo(int index, EV.SLIDE_ANIMATION_INFO animationInfo);
	native int IGetApplyCellCount();
	native int IGetBWPCellStatusInfo();
	native int IGetBWPChartStyle();
	native void IGetBWPGrapAttrInfo(EV.BWP_GRAP_ATTR_INFO info);
	native void IGetBWPOpInfo(EV.BWP_OP_INFO info);
	native int IGetBWPProtectStatusInfo();
	native void IGetBWPSplitCellMaxNum(EV.BWP_SPLITCELL_MAXNUM maxNum);
	native int IGetBookClipCount(EV.BOOK_CLIP clip);
	native void IGetBookClipName(int index, EV.BOOK_CLIP clip);
	native int IGetBookmarkCount_Editor();
	native String[] IGetBookmarkInfo();
	native String IGetBookmarkInfo_Editor(int bookmarkIndex);
	native void IGetBookmarkLabel(int index, EV.BOOKMARK_LABEL label);
	native void IGetBorderProperty(EV.GUI_BORDER_EVENT borderEvent);
	native void IGetBulletType(EV.BULLET_TYPE data);
	native boolean IGetBwpChart(EV.BWP_CHART chart);
	native String IGetCaretAfterString(int nLength);
	native String IGetCaretBeforeString(int nLength);
	native void IGetCaretInfo(EV.CARET_INFO caretInfo);
	native void IGetCaretPos(EV.CARET_POS caretPos);
	native void IGetCellInfo(EV.SHEET_CELL_INFO info);
	native int IGetCellMarkRectInfo(short[] rect, int datasize);
	native void IGetCellProperty(EV.CELL_PROPERTY property);
	native int IGetCellType();
	native void IGetChartAxesInfo(EV.GUI_SHEET_CHART_AXESINFO_EVENT info);
	native void IGetChartDataLabelInfo(EV.GUI_SHEET_CHART_DATALABELINFO_EVENT info);
	native int IGetChartEffect();
	native void IGetChartFontData(EV.CHART_FONTDATA chartFontData);
	native void IGetChartInfo(EV.GUI_SHEET_CHART_EVENT chartEvent);
	native void IGetChartStyleInfo(EV.GUI_SHEET_CHART_STYLEINFO_EVENT info);
	native void IGetChartThumbnail(int index, int width, int height);
	native void IGetChartTitleInfo(EV.GUI_SHEET_CHART_TITLEINFO_EVENT info);
	native int IGetColumn();
	native String IGetCommentText();
	native int IGetCompatibilityModeVersion();
	/**
	 * Called by OnDrawBitmap, IDrawExtBitmap, OnLoadComplete, OnPageMove and OnNewDoc with the
	 * owner's config holder.
	 */
	native void IGetConfig(EV.CONFIG_INFO configInfo);
	native int IGetCurrentSheetIndex();
	native boolean IGetCurrentTableMaxRowColInfo_Editor(int[] maxRowCol);
	native int IGetDocType();
	native void IGetDrawCellLineProperty(EV.DRAW_CELLLINE pro);
	native void IGetDualViewPosForSlideShow(int x, int y, EV.DUALVIEW_POS pos);
	native long IGetEditStauts();
	native int IGetEditorMode();
	native String IGetEncryptedData();
	native void IGetFontAttInfo(EV.FONT_INFO fontInfo);
	native int IGetFontStyle();
	native void IGetFormatInfo(EV.SHEET_FORMAT_INFO formatInfo);
	native void IGetFrameDetectionArea(EV.FRAME_DETECTION_AREA area);
	native void IGetGradientDrawColorInfo(EV.DRAW_GRADIENTCOLOR_INFO color);
	native void IGetGuides(EV.GUIDES_INFO guides);
	native void IGetHeaderFooterOption(EV.HeaderFooterOption headFootOpt);
	native boolean IGetHyperLinkInfo(EV.HYPERLINK_INFO linkInfo);
	native boolean IGetHyperLinkInfoEx(int col, int row, EV.HYPERLINK_INFO linkInfo);
	native void IGetImgToPDF(String[] imagePaths, String outputPath);
	native void IGetImgToPDFWithMemo(String[] imagePaths, EV.MEMO_INFO[] memoInfos, String outputPath);
	native int IGetInfraPenDrawMode();
	native int IGetInterfaceHandleValue();
	native void IGetInvalidRect(EV.INVALID_DRAW_INFO invalidRect);
	native boolean IGetIsSlideHide(int slideIndex);
	native boolean IGetIsValidateScreenSlides();
	native int IGetLengthMFile(int nHandle);
	native int IGetLineSpaceUnitChange(int nLineSpace);
	native byte[] IGetMFileData(String path);
	native String IGetMarkString();
	native void IGetMasterSlideImage(int useMaster, int index);
	native void IGetMultiSelectPointInfo(int index , int[] pos);
	native void IGetNextCommentText();
	native int IGetObjectCount();
	native int IGetObjectType(int x, int y);
	native void IGetPDFAnnotationCount();
	native void IGetPDFAnnotationListItem(int index, EV.PDF_ANNOT_ITEM item);
	native String IGetPDFAuthor();
	native int IGetPDFBookmarkCount(long nPage);
	native void IGetPDFBookmarkList(long nPage, int count, EV.PDF_BOOKMARK_LIST_ITEM[] items);
	native boolean IGetPDFProtectStatusInfo();
	native String IGetPDFTitle();
	native boolean IGetPPTChartBorder(int index);
	native void IGetPageDisplayInfo(EV.PAGE_DISPLAY_INFO[] infos);
	native void IGetPageThumbnail(int nValue1, int nValue2, int nValue3, int nValue4, String strDir, int nFormat);
	native void IGetPageToBitmap(int nValue1, int nValue2, int nValue3);
	native void IGetPaperInfo(EV.PAPER_INFO info);
	native boolean IGetParaAttInfo(EV.SET_PARAATT_INFO info);
	native void IGetPrevCommentText();
	native void IGetProperties(EV.PROPERTIES properties);
	native void IGetRulerbarImage(int width, int height);
	native void IGetRulerbarPgInfo(EV.RULERBAR_PAGE_INFO info);
	/**
	 * Called together with IGetConfig, IGetScrollInfo_Editor and IGetCaretInfo in both draw paths,
	 * always in that order.
	 */
	native void IGetScreenPos(EV.SCREEN_INFO screenInfo);
	native void IGetScrollInfo_Editor(EV.SCROLLINFO_EDITOR scrollInfo_Editor);
	native byte[] IGetSecretKey(int type);
	native void IGetSectionInfo(EV.SECTION_INFO info);
	native String IGetSeparateMarkString_Editor();
	native void IGetShape3DFormatInfo(EV.SHAPE_3D_FORMAT info);
	native void IGetShape3DRotationInfo(EV.SHAPE_3D_ROTATION info);
	native void IGetShapeArtisticEffectInfo(EV.SHAPE_ARTISTIC_EFFECT info);
	native void IGetShapeCroppingInfo(EV.SHAPE_CROPPING info);
	native void IGetShapeEffect(EV.SHAPE_EFFECT shapeEffect);
	native void IGetShapeFillInfo(EV.SHAPE_FILL info);
	native void IGetShapeGlowInfo(EV.SHAPE_GLOW info);
	native void IGetShapeLineColorInfo(EV.SHAPE_LINE_COLOR info);
	native void IGetShapeLineStyleInfo(EV.SHAPE_LINE_STYLE info);
	native void IGetShapeLocationInfo(EV.SHAPE_LOCATION info);
	native void IGetShapePictureColorInfo(EV.SHAPE_PICTURE_COLOR info);
	native void IGetShapePictureCorrectionInfo(EV.SHAPE_PICTURE_CORRECTION info);
	native void IGetShapeQuickStyleInfo(EV.SHAPE_QUICK_STYLE info);
	native void IGetShapeReflectionInfo(EV.SHAPE_REFLECTION info);
	native void IGetShapeShadowInfo(EV.SHAPE_SHADOW info);
	native void IGetShapeSizeInfo(EV.SHAPE_SIZE info);
	native void IGetShapeSoftEdgeInfo(EV.SHAPE_SOFTEDGE info);
	native int IGetShapeStyleNum();
	native void IGetShapeTextBoxInfo(EV.SHAPE_TEXTBOX info);
	native int IGetSheetCount();
	native void IGetSheetHyperLinkInfo(EV.SHEET_HYPERLINK_INFO linkInfo);
	native void IGetSheetInfo(EV.SHEET_INFO sheetInfo, int sheetEndRow);
	native String[] IGetSheetNameList();
	native int IGetSheetPrintTotalPage( int nPanelWidthSize, int nPanelHeightSize, int nRowDefualtSize, int nColDefualtSize, int nSheetMargin, int nDrawHorizontalWidthResolution, int nDrawVerticalWidthResolution );
	native int IGetSheetTextboxRectInfo( int[] pRect );
	native int IGetSlideAnimationList_Count();
	native void IGetSlideAreaForSlideShow(Rect m_SlideArea);
	native int IGetSlideBackgroundColor(int slideNum);
	native int IGetSlideLayout(int index);
	native String IGetSlideNoteString(int index);
	native String IGetSlideNoteStringEx(int index);
	native void IGetSlideShowEffect(int index, EV.SLIDE_TRANSITION_INFO slideTransitionEvent);
	native int IGetSlideShowPlay(int nValue1, int nValue2);
	native boolean IGetSlideShowSetting();
	native String IGetSlideShowVideoInfo(int x, int y, Rect r);
	native int IGetSortRange( EV.RANGE range, int nSheetIndex );
	native void IGetSummaryData(EV.SUMMARY_DATA data);
	native int IGetSystemFontCount();
	native String[] IGetSystemFontNames();
	native int IGetTableDrawMode();
	native void IGetTableGuides(EV.TABLE_GUIDES guides);
	native void IGetTableStyleInfo(EV.TABLE_STYLE_INFO info);
	native int IGetTextMarkRectInfo(short[] rect, int datasize);
	native void IGetTextToSpeachString(int ttsPlus);
	native int IGetTextWrapType();
	native int IGetTopRedoDataInfo();
	native int IGetTopUndoDataInfo();
	native void IGetTouchInfo(EV.TOUCH_INFO touchInfo);
	native void IGetTouchInfoEX(EV.TOUCH_INFO touchInfo);
	native String IGetTouchString(int x, int y);
	native int IGetUseFontCount();
	native String[] IGetUseFontNames();
	native String IGetVideoPath();
	native void IGetVideoRect(Rect rect);
	native int IGetViewOption();
	native String IGetWrongSpell(int index, int nValue);
	native void IGotoAnnotation(int left, int top, int zoomLevel, int nIndex, float ratioWidth, float ratioHeight, float apOffsetX, float apOffsetY, boolean enableEffect);
	native void IGotoPDFBookmark(long nPage);
	native void IHIDAction(int nAction, int nValue1, int nValue2, int nValue3, int nValue4, int nValue5);
	native boolean IHasDocComments();
	native boolean IHasPDFAnnots();
	native boolean IHasPDFText();
	native void IHyperLink(int x, int y, int nValue);
	native void IHyperLinkEnd();
	native void IHyperlinkEditor(String linkKind, String linkString);
	native void IImageInsert(String filePath, Bitmap bitmap, int width, int height, boolean bValue);
	native void IIndentation(int nExec);
	native void IInfraPenAllErase();
	native int IInitInterfaceHandle();
	/**
	 * Takes page mode, slide screen size, web-page flag, resolution, open mode and font settings
	 * as plain ints.
	 */
	native void IInitialize(int nPageMode, int pptScreenWidth, int pptScreenHeight, int bWebPage, int resoultion, int nOpenMode, int bActiveFont, int nFontCount);
	native void IInputChar(int nUnicode);
	native void IInsertShape(int iType);
	native void IInsertShapeStyle(int nShapeType, int nShapeStyleType);
	native void IInsertString(String sString, int inline, int nTableCell, int bWordExcelUnicode);
	native void IInsertTextBox(boolean vertical);
	native boolean IIsComplexColumn();
	native int IIsContinuePageView_Editor();
	native int IIsInsertBookmark_Editor();
	native int IIsItalicAttr();
	native int IIsLastSlideShow();
	native int IIsLastSlideShow(boolean bValue);
	native boolean IIsNextEffect();
	native boolean IIsNoneEffect(int nValue1, int nValue2);
	native boolean IIsPDFSaveAble();
	native int IIsPenDataForFreeDraw();
	native int IIsPenDataForSlideShow(int index);
	native int IIsShowMemoSetting();
	native boolean IIsSlideShow();
	native boolean IIsSlideShowing();
	native int IIsStartOfSentence_Editor();
	native boolean IIsSupportFocusTextToSpeach();
	native boolean IIsWaitingFlag();
	native boolean IIsWaitingStatus();
	native boolean ILoadMFile(String rtfFilePath);
	native boolean IMemoCommand(int nCommand, EV.MEMO_CMD_DATA data);
	native void IModifyPDFAnnotation(int annotType, String strColor, int nThickness);
	native void IMovePage(int nOldPageNumber, int nNewPageNumber);
	native void INewDocument(String path, int nFileType, int nWidth, int nHeight, int nUnitType, int nPageStyle, 
			int nRatio, String bookMarkTitle, String password);
	native void INoMarginView();
	/**
	 * Opens a document for the given screen size. The real-path and temp-path strings are also
	 * accepted on their own by IOpenEx.
	 */
	native void IOpen(String filePath, int screenWidth, int screenHeight, int nAniCount, int nPrevWidth, int nPrevHeight, int nPd7, int nPd8, int nPd9, int nPd10, int nOpenMode, int nPassPhoto, int nPl4, String outRealPath, String tempFilePath);
	native void IOpenEx(String outRealPath, String tempFilePath);
	native int IOpenMFile(String txtFileName, String OpenMode);
	native boolean IPDFGetExtBitmap(EV.TOUCH_INFO touchInfo);
	native void IPDFMapRectToView(int nValue1, int nValue2, int nValue3, int nValue4, int nValue5, int nValue6, int[] rect);
	native void IPDFMapRectToViewEX(int nValue, int[] rect);
	native void IPDFSaveAnnot();
	native boolean IPDFUpdated();
	native boolean IPageModified(int pageNum);
	native void IParagraphAlign(int nAlign);
	native void IPivotScreen(int x, int y, int cmdType);
	native void IPopupOffset(int maskLeft, int top, int right, int maskBottom, int isOpend);
	native void IReDraw();
	native int IReadMFile(int nHandle, byte[] ReadData);
	native void IRedoUndo(int direction);
	native void IReleaseMFileManager();
	native void IRemoveAllBookMark();
	native void IRemoveAllPDFAnnotation();
	native void IRemoveBookMark(String bookmarkName);
	native void IRemoveMFile(String path);
	native void IRemovePDFAnnotation(int nIndex);
	native void IReplaceWrongSpell(String from, String to);
	native void IRotateFrame(int nDegree);
	native void IRotatePage(int nPageNum, int nDegree);
	native void ISaveBookMark();
	/**
	 * Pairs with the OnSaveDoc callback, which reports the save result to listeners.
	 */
	native void ISaveDocument(String filePath, int saveFormat);
	native void ISaveMFile(String rtfFilePath, boolean forPriveNex);
	native void ISaveThumbnailAt(int nValue1, int nValue2, int nValue3, int nValue4, int nValue5, String path, int nFormat);
	native void IScroll(int pos1, int pos2, int direction, int left, int top);
	native void IScrollAndFitToWidth(int direction, int left, int top);
	native void ISearchStart(String sWord, int nRegularExpression, int nCaseSens, int nWholeWord, int nLanguage);
	native void ISearchStop();
	native int ISeekMFile(int nHandle, int nNewPosition, int nCmdCode);
	native void ISelectAll();
	native void ISellectAll();
	native void ISetAnimationDelete(int index);
	native void ISetAnimationMove(int oldIndex, int newIndex);
	native void ISetAppInfo(Context appCtx);
	native void ISetAutofilterButtonConfiguration(String text, String str2);
	native int ISetBookClip(EV.BOOK_CLIP clip);
	native void ISetBookmarkLabel(EV.BOOKMARK_LABEL label, int index);
	native void ISetBorder(int nValue1, int nValue2, int nValue3, int nValue4, int nValue5, int nValue6, int nValue7, int nValue8, int nValue9, int nValue10, int nValue11, boolean bValue);
	native void ISetBwpChart(int nValue1, int nValue2, String[] strings1, String[] strings2, String[] strings3, int nValue3, int nValue4, int nValue5, String str1, String str2, String str3, int nValue6, int nValue7, int nValue8, int nValue9);
	native void ISetCellProperty(int cellType, int isDatevalue, int formatType, int alignInfo, int arrowAngle, boolean selectedEntire);
	native void ISetChartStyle(int nStyle);
	native void ISetClearAllPen();
	native void ISetColors( int nBGColor, int nInnerLineColor, int nOuterLineColor );
	native void ISetColumn(int nValue1, int nValue2);
	native void ISetCompBackColor(int invalidBlockLeft, int invalidBlockTop, int invalidBlockWidth, int invalidBlockHeight, long pData, long nColor, int podcOffsetX, int propertyvalue1, int propertyvalue2);
	native void ISetCroppingMode(int nMode, int nValue);
	native void ISetDrawCellLineProperty( int nValue1, int nValue2, int nValue3, int nValue4, boolean bValue );
	native void ISetFillColor(int nFillColor);
	native void ISetFindModeChange( int direction );
	native void ISetFontAttribute(String familyName, int fontBoldStyle, int fontTypeStyle, int fontPitchFamily, int fontUnderlineStyle, int nSuperscript, int fontSize, int nItalic, int nBold, int nFontPosType, boolean bFontPreview);
	native void ISetFontStyle(int nFontID);
	native void ISetForceDocumentModified(boolean bModified);
	native void ISetFormCopyPaste(int nMode);
	native void ISetFrameDetectionArea(EV.FRAME_DETECTION_AREA rect);
	native void ISetFrameGroup(int nType);
	native void ISetGuides(int nMode, boolean bShow);
	native void ISetHaderFooterAction(int nKeyCode, int nX, int nY);
	native void ISetHaderFooterNavigation(int nEvent);
	native void ISetHeaderFooterOption(int nOption, int nPostion, boolean bValue1, boolean bValue2);
	native void ISetHeapSize(int heapSize);
	native void ISetImageEffect(int nValue1, int nValue2, int nValue3, int nValue4, int nValue5, int nValue6, boolean bValue);
	native void ISetInfraPenDrawMode(int mode);
	native void ISetInfraPenShow(int nDraw);
	native boolean ISetInterfaceHandle(int nIHandle);
	native void ISetLineShape( int nId, int nShape, int nWidth, int nHeight );
	native void ISetLineSpace(int nSpace);
	native void ISetLocale(int nLocale);
	native void ISetMarkingByPen(int left, int top, int right, int bottom);
	native void ISetMemoView(int nValue1, int nValue2, int nValue3);
	native void ISetModeStatus(int nMode);
	native void ISetMultiObjectAlign(int align);
	native void ISetMultiSelect(int nMode);
	native void ISetObjDelete();
	native void ISetObjPos(int nObjPos);
	native void ISetObjResize(int nPos1, int nPos2);
	native void ISetObjTextEdit();
	native void ISetObjectAttribute(int nValue1, int nValue2, int nValue3, int nValue4, int nValue5, int nValue6, int nValue7, int nValue8, int nValue9, int nValue10, boolean bValue);
	native void ISetPDFAnnotationMoveable(boolean bMoveable);
	native boolean ISetPDFBgColor(int nColor);
	native void ISetPPTChartBorder(int index, boolean bBorder);
	native void ISetPPTChartEffect(int nEffect);
	native void ISetPPTChartRowColChange();
	native void ISetPPTChartShowHideData(boolean bShow);
	native void ISetPPTSlideGLSync();
	native void ISetPageMap(int id, int width, int height, int displayWidth, int displayHeignt, int orientation);
	native void ISetPageMode(int nPageMode);
	native void ISetPaperInfo(int AutoPaper, int orientation, int paperSize, int nWidth, int nHeight, 
			int nTopMargin, int nBottomMargin, int nLeftMargin, int nRightMargin, int nCharacterNum);
	native void ISetParaAttribute(int bParaAttAlignment, int bParaAttTrackChange, int nParaAttIndentLeft, int nParaAttIndentRight, int nParaAttLineSpace, int nParaAttLineSpaceType, int nParaAttBeforeSpace, int nParaAttAfterSpace, int nParaAttHangingPara, int  nParaAttFirstLineIndentPara);
	native void ISetParaAttributeMask(int bParaAttAlignment, int bParaAttTrackChange, int nParaAttIndentLeft, int nParaAttIndentRight, int nParaAttLineSpace, int nParaAttLineSpaceType, int nParaAttBeforeSpace, int nParaAttAfterSpace, int nParaAttHangingPara, int  nParaAttFirstLineIndentPara, int firstlineIndent, int tabType, int nPosition, boolean bLineNumber);
	native void ISetPenColor(int penColor);
	native void ISetPenMode(int nMode, boolean bValue);
	native void ISetPenPosition(int[] values1, int[] values2, int[] values3, int[] values4, int nCount);
	native void ISetPenSize(int penSize);
	native void ISetPenTransparency(int nTransparency);
	native void ISetPreview(int i, int j, int k, String mode, int m);
	native void ISetPreviewTimerCB();
	native void ISetPrint(int nValue1, int nValue2, int nValue3, String mode, int nValue4);
	native void ISetPrintEx(int endPage, int reserved1, int reserved2, String mode, int outputPage, String printOption1, String printOption2, int nOutputCount, int nRealSettedPageCount, int nPageNo, int bIsPrintSetting);
	native void ISetPrintMode();
	native void ISetProperties(EV.PROPERTIES properties);
	native void ISetRefNote(int nValue1, int nValue2);
	native void ISetReplace(String sWord, int nValue1, int nValue2, int nValue3, String sReplace, int nValue4);
	native int ISetResetUndoData();
	native void ISetScreenMode(int nMode);
	native void ISetShadowStyle(int nShadow);
	native void ISetShapeEffect(int nValue1, int nValue2, int nValue3, int nValue4, int nValue5, int nValue6, int nValue7, int nValue8, int nValue9, int nValue10, boolean bValue);
	native void ISetShapeProperty(int shapeEffectType, EV.SHAPE_QUICK_STYLE quickStyle, EV.SHAPE_FILL fillInfo, EV.SHAPE_LINE_COLOR lineColor, 
			EV.SHAPE_LINE_STYLE lineStyle, EV.SHAPE_SHADOW shodow, EV.SHAPE_REFLECTION reflection, EV.SHAPE_GLOW glow, 
			EV.SHAPE_SOFTEDGE softEdge, EV.SHAPE_3D_FORMAT threeDFormat, EV.SHAPE_3D_ROTATION threeDRotation,
			EV.SHAPE_PICTURE_CORRECTION pictureCorrection, EV.SHAPE_PICTURE_COLOR pictureColor, EV.SHAPE_ARTISTIC_EFFECT artisticEffect, EV.SHAPE_CROPPING cropping,
			EV.SHAPE_SIZE size, EV.SHAPE_LOCATION location, EV.SHAPE_TEXTBOX textBox);
	native void ISetShapeStyle(int styleIndex);
	native void ISetShapeStyleNum(int nStyleNum);
	native void ISetSheetHyperLinkInfo(EV.SHEET_HYPERLINK_INFO linkInfo);
	native void ISetSheetScreenFirstSelection();
	native void ISetSlideAnimation(int totalAnimationIndex, int slideObjeIndex, int objectCount, int objectType, int objeStart, int objectTime, int b, int animationType);
	native void ISetSlideAnimationAdd(int totalAnimationIndex, int slideObjeIndex, int objectCount, int objectType, int objeStart, int objectTime, int b, int animationType);
	native void ISetSlideBackgroundColor(int slideNum, int nColor);
	native void ISetSlideHide(int slideIndex, boolean nHide);
	native void ISetSlideShowEffect(int i, int j, int k, int l, int m, int angle, int n);
	native boolean ISetSlideShowSetting(boolean bValue);
	native void ISetSortRange( EV.RANGE range );
	native void ISetSummaryData(int type, String title, String subTitle, String comment);
	native void ISetTableDrawMode(int mode);
	native void ISetTableProperty(int option, int width, int height, int rowType, int columnType, int alignInfo, boolean selectedEntire);
	native void ISetTableStyleInfo(int topBottomRatio, int headerOpacity, int bandOpacity);
	native void ISetTdeskFlag( boolean profile_support, boolean drawing_support, boolean save_type, boolean error_message );
	native void ISetTemplateShape( int nParentIdx, int nChildIdx );
	native void ISetTextWrapType(int mode);
	native void ISetViewMode(int viewMode);
	native void ISetWebMode();
	native void ISetZoom(int nValue1, int nValue2, int nScale, int nValue3, int nValue4, int nValue5, int nValue6, int nValue7, int nValue8, int nValue9, int nValue10);
	native void IShapeInsertEx(int nValue1, int nValue2, int nValue3, int nValue4, int nValue5, int nValue6, int nValue7);
	native void ISheetAutoFilterMenuListUpdate(int index);
	native void ISheetBorder(EV.SHEET_FORMAT_INFO formatInfo);
	native void ISheetClear(int nType);
	native void ISheetDeleteCommentText();
	native void ISheetDrawFormulaRange(boolean bValue1, boolean bValue2);
	native void ISheetEdit(int nValue1, String str, int nValue2, int nValue3, int nValue4, int nValue5);
	native void ISheetEditCF(EV.RANGE range, int bRemove, int pUndoRedoData, int bFormat, char[] sText);
	native void ISheetFilter();
	native void ISheetFilterCommand(int filtering, int command, String text);
	native boolean ISheetFilterIsRunning();
	native void ISheetFindReplace(String text, String newtext, int nOption);
	native void ISheetFixFrame();
	native void ISheetFocus();
	native void ISheetFormat(int nValue1, int nValue2, int nValue3, int nValue4, int nValue5, int nValue6, int nValue7, int nValue8, int nValue9, boolean bValue);
	native void ISheetFunction(int nFunction);
	native void ISheetGetCFInfo(EV.SHEET_CF_INFO cfInfo);
	native boolean ISheetGetSortKeyInfo(short[] sortKeyInfo);
	native String ISheetGetTextBoxText();
	native void ISheetInputField(int nField);
	native void ISheetInsertAllChart(int useHeader, int dlgState, EV.RANGE rangeInfo, int chartType, String title, 
			String horizTitle, String vertTitle, int left, int top,
			boolean trimEmptyCell, boolean bFitData);
	native void ISheetInsertCell(int nValue1, int nValue2);
	native void ISheetInsertChart(int nValue1, EV.RANGE rangeInfo, int chartType, String title, String horizTitle, String vertTitle, int left, int top,
			boolean bValue1, boolean bValue2, boolean bValue3, int nValue2, boolean bValue4, boolean bValue5);
	native void ISheetInsertColumns(int nValue1, int nValue2, int nValue3);
	native void ISheetInsertCommentText( String text );
	native void ISheetInsertRows(int nValue1, int nValue2, int nValue3);
	native boolean ISheetIsClipboardData();
	native boolean ISheetIsObjClicked();
	native boolean ISheetIsSameObjSelected();
	native boolean ISheetIsTextBox();
	native boolean ISheetIsWholeCols();
	native boolean ISheetIsWholeRows();
	native void ISheetMerge();
	native void ISheetPageBreak();
	native void ISheetProtection();
	native void ISheetRecalculate();
	native void ISheetSetAlignment(int nValue1, int nValue2);
	native void ISheetSetAutoFormula(int mode);
	native void ISheetSetColor(int color);
	native void ISheetSetFormulaRangeColor(int[] colors);
	native void ISheetSetRowColSize( int nValue1, int nValue2, int nValue3 );
	native void ISheetSetTextboxEditMode(int mode);
	native void ISheetSetTextboxText(String pszText, int bCancelEdit);
	native void ISheetShowHideRowCol( int nValue1, int nValue2, int nValue3 );
	native void ISheetSort(int nValue1, int nValue2, int nValue3, int nValue4);
	native void ISheetWrap();
	native void IShowHideImage(int showhideImage);
	native void ISlideManage(int type, int nMoveTo, int slideEx);
	native void ISlideNote(int i, int j, int k);
	native void ISlideNoteInput(int slideNoteNum, String sText, int nSlideExNote);
	native void ISlideNoteInputEx(int slideNoteNum, String sText);
	native void ISlideObjInsert(int insertIndex, int type, int newIndex);
	native void ISlideObjStart(int type, int c, int index);
	native void ISlideObjStartEx(int auto, int nValue, float second, int nVideoLeft, boolean bValue);
	native void ISlideShow(int b, int c, int d, int e, int f, boolean bValue1, boolean bValue2);
	native void ISlideShowBegin();
	native void ISlideShowContinue();
	native boolean ISlideShowIsRunning();
	native void ISlideShowPlay(int slideNo, int b, int c, boolean bValue);
	native void ISpellCheckScreen(boolean bValue);
	native int ISpellCheckWrong(String sString, int nCount, int nOwidth, int nOheight, int nOaLeft, int nOaRight, int nSLine, int nCCount);
	native void IStopFlicking();
	native void IStopSlideEffect();
	native int ITellMFile(int nHandle);
	native void IThreadSuspend(int isSuspend);
	native void IThumbnail(int nValue1, int nValue2, int nValue3, int nValue4, int nValue5);
	native void ITimer();
	native void ITransferFromMFile(int nHandle, int pData, int nIsToInternal, int nSize);
	native void ITransferToMFile(int nHandle, int nFlag, int nIsToInternal, int data);
	native void ITruncateMFile(int nHandle, int nSize);
	native void IVideoInsert(String filePath, Bitmap bitmap, int w, int h, boolean isScreen, String saveFileName, boolean isSheet);
	native int IWriteMFile(int nHandle, byte[] WriteData, int nCount);
	native void IZoomInOut(int zoomScale, int bSplit);
	native boolean IsLassoViewMode_Editor();
	native int IsPenDrawFrameShow();
	native int IsWebMode();
	/**
	 * The delete flag is an int rather than a boolean.
	 */
	native void setTempFolder(String tempFolderPath, int bDel);

	/**
	 * Appends without checking for duplicates, so the same path can appear more than once. Nothing
	 * in this class removes entries, so the list grows with each registration.
	 */
	public void addFilePath(String path){
		filePathList.add(path);
	}
	
	/**
	 * Uses List.contains, which compares with equals, so only an exactly equal string counts.
	 * Paths that differ only in form, such as a doubled separator, are treated as different.
	 */
	public boolean existFilePath(String path){
		return filePathList.contains(path);
	}
	
}
