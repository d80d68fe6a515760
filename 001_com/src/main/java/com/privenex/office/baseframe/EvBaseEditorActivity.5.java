package com.privenex.office.baseframe;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.FrameLayout;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice4.api.interfaces.IUserConfig;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.ShapeDrawingView;
import com.privenex.polarisoffice5.common.VideoFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements EvListener.EditorListener, E.EV_BORDER_STYLE, E.EV_BORDER_TYPE, E.EV_MASK_ATT,
																E.EV_EDIT_OBJECT_TYPE, E.EV_WORD_CELL_MERGE_SEP, E.EV_CELL_INSERT_DELETE,
																E.EV_CELL_INSERT_MODE, E.EV_CELL_DELETE_MODE, E.EV_CARET_MARK, E.EV_BULLETNUMBER_TYPE,
																E.EV_BULLET_NUMBERING, E.EV_PARAGRAPH_ALIGN, E.EV_INDENTATION, E.EV_REPLACE_TYPE, E.EV_ERROR_CODE,
																E.EV_STATUS,E.EV_EDIT_CURSOR_MODE, E.EV_CLIPBOARD_MODE, E.EV_REDO_UNDO, E.EV_PARAGRAPH_MASK,
																E.EV_CHART_BAR_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_CHART_AXIS,
																E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_STYLE, E.EV_IMAGE_MASK, E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT,
																E.EV_ROTATE_TYPE, E.EV_PEN_MODE, E.EV_SELECT_CELL_MODE, E.EV_DOC_TYPE, E.EV_FLICK_MODE, E.EV_SAVE_OPTION
{
	private FrameLayout mShapeDrawingLayout;
	private ShapeDrawingView mShapeDrawingView;
	private Handler mExternalHandler;
	public VideoFrameLayout mVideoFrameLayout;
	private Bitmap mInsertBitmap;
	public String MediaDirectory;
	public String m_szVideoFilePath;
	public boolean mIsReplace;
	boolean mIsBackPressSave;
	String setFieldValue;
	
	public void GetVideoDataThumbnailImage( final Uri oUri )
	{
		final String strUri = oUri.toString();
		final ContentResolver contentResolver = getContentResolver();
		
		if (strUri.contains("content://")) {
			// 오픈갤러리, 유튜브 등 //"content://media/external/video/media/2848"
			
			Cursor oCursor = getContentResolver().query(oUri, new String[] { "_id", "_data" }, null, null, null);
			if (oCursor == null)
				return;
			// getCount() is checked next, so the moveToFirst result is not needed. For an empty
			// cursor it simply returns false.
			oCursor.moveToFirst();

			// this cursor can be empty
			if (oCursor.getCount() == 0) {
				oCursor.close();
				return;
			}

			long nId = oCursor.getLong(oCursor.getColumnIndex(MediaStore.MediaColumns._ID));
			m_szVideoFilePath = oCursor.getString(oCursor.getColumnIndex(MediaStore.MediaColumns.DATA));

			oCursor.close();

			mInsertBitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, nId, MediaStore.Video.Thumbnails.MINI_KIND, null);
				
		} 
		else if (strUri.contains("file://")) 
		{
			try 
			{
				// 일반 폴더 > File '/mnt/sdcard/Movies/dv_20120523_123021.3gpp'		        		
				m_szVideoFilePath = oUri.getPath();
				
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(m_szVideoFilePath);			
				// The frame may be null. Only IllegalArgumentException from setDataSource is
				// caught, and the retriever is not released here.
				mInsertBitmap = retriever.getFrameAtTime();
			} 		
			catch (IllegalArgumentException ex) 
			{
				ex.printStackTrace();
			}
			
		}

		// The path is null when the cursor branch was skipped or when neither URI prefix matched.
		// It becomes an empty string so the substring calls below run; lastIndexOf then gives -1.
		if (m_szVideoFilePath == null)
			m_szVideoFilePath = new String();
		final int nIdx = m_szVideoFilePath.lastIndexOf('/');
		// If the path has no '/', nIdx is -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException on this worker thread. With "/a/b.mp4" the directory is
		// "/a" and the name is "b.mp4".
		final String VideoDirectoryPath = m_szVideoFilePath.substring(0, nIdx);
		MediaDirectory = VideoDirectoryPath;
		final String VideoFileName = m_szVideoFilePath.substring(nIdx + 1);
		CMLog.d("EvBaseEditorActivity", "VideoPath " + m_szVideoFilePath);

		final boolean bSupport = checkSupportInsertVideo(VideoFileName);

		if (bSupport) {
			// 삽입은 핸들러에서 처리한다.
			final boolean bLinked = checkSupportLinkedVideo(m_szVideoFilePath);
			// The insert is handed to mExternalHandler with what = 5 and arg1 = 1 for a linked
			// video, else 0. The 300 ms delay comes before mInsertBitmap is read there. This
			// method runs off the UI thread.
			final Message msg = new Message();
			msg.what = 5;
			if (bLinked)
				msg.arg1 = 1;
			else
				msg.arg1 = 0;
			mExternalHandler.sendMessageDelayed(msg, 300);
		}
	}
			
	/**
	 * Thumbnail extraction queries the provider and decodes frames, so it runs on a new thread
	 * rather than the caller's.
	 */
	public void OnResultVideoActivity(final Intent aIntent)
	{
		if(aIntent == null)
			return;
		
		final Uri oUri = aIntent.getData();
		if(oUri == null)
			return;
		
		new Thread(new Runnable() {
	        public void run() 
	        {
	        	GetVideoDataThumbnailImage( oUri );
	        }
	    } ).start(); 
	}

	public void OnResultVideoActivity(final Uri oUri)
	{
		if(oUri == null)
			return;

		new Thread(new Runnable() {
			public void run()
			{
				GetVideoDataThumbnailImage( oUri );
			}
		} ).start();
	}
	
	/**
	 * Inserts a recorded video directly on the calling thread. This happens only when a thumbnail
	 * with a positive width and height is available.
	 */
	private void OnResultRecordingActivity(Intent aIntent)
	{
		if(aIntent == null)
			return;

		Uri oUri = aIntent.getData();
		if(oUri == null)	return;

		Cursor oCursor = getContentResolver().query(oUri, new String[] { "_id", "_data" }, null, null, null);
		if(oCursor == null)	return;

		oCursor.moveToFirst();
		
		// this cursor can be empty
		if ( oCursor.getCount() == 0 ) 
		{
			oCursor.close();
			return;
		}
		
		long     nId        	= oCursor.getLong(  oCursor.getColumnIndex(MediaStore.MediaColumns._ID) );
		String szFilePath	= oCursor.getString( oCursor.getColumnIndex(MediaStore.MediaColumns.DATA) );

		oCursor.close();

		ContentResolver contentResolver = getContentResolver();
		Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, nId, MediaStore.Video.Thumbnails.MINI_KIND, null);

		if( bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0 )
		{	
			int nIdx = szFilePath.lastIndexOf('/');
			final String VideoDirectoryPath = szFilePath.substring(0, nIdx);
			MediaDirectory = VideoDirectoryPath;
	        String VideoFileName = szFilePath.substring(nIdx + 1);
	        CMLog.d("EvBaseEditorActivity", "VideoPath "+szFilePath);
	        
	         boolean bSupport  = checkSupportInsertVideo(VideoFileName);
	         if(bSupport)
	         {
	        	  boolean bLinked = checkSupportLinkedVideo( szFilePath );
	        	  // The bitmap is recycled right after this call. That order relies on
	        	  // IVideoInsert finishing with the pixels before it returns.
	        	  mEvInterface.IVideoInsert(null, bitmap, 0, 0, mIsReplace, szFilePath, bLinked);
	         }
	         bitmap.recycle();
		}
		else
		{
			// A thumbnail with zero size is still recycled, so its memory is freed even though
			// nothing is inserted.
			if( bitmap != null )	bitmap.recycle();
		}
	}	
	
	public VideoFrameLayout getVideoManager()
	{
		return mVideoFrameLayout;
	}
	/**
	 * Copies the current video into mTempPath under the name the frame layout reports. It returns
	 * true whenever the copy was attempted, whether or not copyFile succeeded.
	 */
	private boolean copyVideoFile()
	{
		boolean copySuccess = false;
		if(	MediaDirectory!= null && mVideoFrameLayout != null )
		{					
			File srcVideoFile = new File( mVideoFrameLayout.getVideoRealPath() );   
			int nIdx           		= mVideoFrameLayout.getVideoRealPath().lastIndexOf('/');
			String videoFileName 	= mVideoFrameLayout.getVideoFileName(nIdx);
			String tempDst 			= mTempPath + videoFileName;
			File dstFile 			= new File( tempDst );
			
			copyFile( srcVideoFile, dstFile);
			copySuccess		= true;
		}	
		return copySuccess;
	}
	
	/**
	 * Returns the absolute path of the downloaded copy on external storage. It returns null on a
	 * null intent, URI or display name, or when the download fails.
	 */
	protected String getImageFileFromWeb( Intent aIntent )
	{
		String szAttachmentPath = null;
		if(aIntent != null) 
		{
			Uri oUri = aIntent.getData();
			if(oUri != null)
			{
				// get file name by using uri.
				String szFileName = getImageFileName(aIntent);
				if( szFileName != null )
				{
					// create file & download. and return full path
					String szDownloadFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
					// keep only the last path segment so the name cannot leave the download folder
					File tempFilePath = new File(szDownloadFolder, new File(szFileName).getName());
					
					boolean succ = downloadImageFile(oUri, tempFilePath);
					if(succ)
						szAttachmentPath = tempFilePath.getAbsolutePath();
				}
			}
		}
		return szAttachmentPath;
	}
	
	/**
	 * Reads OpenableColumns.DISPLAY_NAME from the first row. It returns null if the query fails or
	 * the column is absent, and the cursor is closed on both branches.
	 */
	protected String getImageFileName(Intent baseIntent) 
	{
		String attachment_name = null;
		Cursor cursor = getContentResolver().query(baseIntent.getData(), null, null, null, null);
		
		if(cursor == null)
		{
			CMLog.e("EvBaseEditorActivity", "[getImageFileName] cursor from ContentResolver is NULL!!!");
		}
		else
		{
			cursor.moveToFirst();
			int fileNameColumnId = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				                
			if (fileNameColumnId >= 0) 
			{
				attachment_name = cursor.getString(fileNameColumnId);
				cursor.close();
			} 
			else
			{
				CMLog.e("EvBaseEditorActivity", "[getImageFileName] Attachment name cannot be found!!!");
				cursor.close();			
			}
		}
		
	    return attachment_name;
	}
	
	/**
	 * Streams the URI into the file in 1 KB chunks and returns true only after both streams close.
	 * When openInputStream gives null or an IOException occurs, it returns false and closes any
	 * stream already opened.
	 */
	protected boolean downloadImageFile(Uri aUri, File attachment_name) 
	{
	    FileOutputStream out = null;
	    InputStream stream = null;
	    try 
	    {
	        stream = getContentResolver().openInputStream(aUri);
	        if(stream != null)
	        {        	
		        out = new FileOutputStream(attachment_name);
		        byte[] buf = new byte[1024];
		        int numread = 0;
		        while ((numread = stream.read(buf)) > 0) 
		        {
		            out.write(buf, 0, numread);
		        }
		        stream.close();
		        out.close();
		        return true;
	        }
	        else
	        {
	        	CMLog.e("EvBaseEditorActivity", "[downloadImageFile()] stream is NULL!");
	        }
	    } 
	    catch (IOException ioe) 
	    {
	    	CMLog.e("EvBaseEditorActivity", "[downloadImageFile()] IOException error!" + " Status:" + Environment.getExternalStorageState());
	    	if(out != null)
	    	{
	    		try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    	if(stream != null)
	    	{
	    		try {
	    			stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    }
	    return false;
	}
	
	private int ConvertPxToMm(int nPxSize)
	{
		// Converts pixels to millimetres at 200 pixels per inch (25.4 mm per inch), with a floor
		// of 1. For example, 100 px gives 12 mm, and 5 px gives 0, which becomes 1.
		int nMMSize = (int) (nPxSize* 25.4 / 200);

		if( nMMSize < 1 )
			nMMSize = 1;
		
		return nMMSize;
	}
	
	private int ConvertMmToPx(int nMMSize)
	{
		// This is the inverse at 200 pixels per inch. For example, 12 mm gives 94 px, so a round
		// trip through millimetres loses precision.
		int nPxSize = (int) (nMMSize* 200 / 25.4);

		return nPxSize;
	}
	
	/* =====================================================================
	 * Create Table
	 * =====================================================================
	*/
	public void OnResultInsertInsertTableActivity(Intent aIntent)
	{
		int nRow 	= aIntent.getIntExtra("id_inserttable_row", 0);
		int nCol 	= aIntent.getIntExtra("id_inserttable_col", 0);
		int nStlyeNum 	= aIntent.getIntExtra("id_inserttable_style", 0);
		
		// A row or column count of 0, including a missing extra, means the dialog was cancelled,
		// so no table is created.
		if(nRow == 0 || nCol == 0)
			return;
		
		mEvInterface.ICreateTable(nRow, nCol, Color.BLACK, nStlyeNum);
	}
	
	/* ==================================================================
	 * Insert Hyperlink
	 * ==================================================================
	*/	
	public void OnResultInsertHyperlinkActivity( Intent aIntent )
	{	
		String hyper_url	= aIntent.getStringExtra("hyper_url");
		String hyper_text	= aIntent.getStringExtra("hyper_text");
		
		// For doc type 2 the link is written through the sheet hyperlink info struct. Other types
		// go through IHyperlinkEditor, where an empty text is passed as null.
		if(mDocType == 2)
		{
			EV.SHEET_HYPERLINK_INFO sheetLinkInfo = mEvInterface.IGetSheetHyperLinkInfo();
			sheetLinkInfo.nType = 3;
			sheetLinkInfo.szHyperLink = hyper_url;
			sheetLinkInfo.szHyperText = hyper_text;
			mEvInterface.ISetSheetHyperLinkInfo(sheetLinkInfo);
		}
		else
		{
			if(hyper_text!= null && hyper_text.length() > 0)
				mEvInterface.IHyperlinkEditor(hyper_text, hyper_url);
			else
				mEvInterface.IHyperlinkEditor(null, hyper_url);
		}
	}
	
	/* ==================================================================
	 * Input Field - applies chart title / axis labels, then updates the panel
	 * ==================================================================
	*/	
	public void OnResultCommonInputFieldActivity( Intent aIntent )
	{
		int nFieldType	= aIntent.getIntExtra("key_filed_type", 0);
		setFieldValue	= aIntent.getStringExtra("key_filed_set_value");
		
		if( mDocExtensionType == 5 || mDocExtensionType == 20 )
		{
			// The chart is reinserted with every current property. Only the title, X-axis or
			// Y-axis label selected by nFieldType is replaced.
			EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEvInterface.IGetAllChartInfo();
			mEvInterface.IGetCellInfo();
			
			if(nFieldType == R.id.slide_text_label)
			{
				mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType, m_sChartInfo.nSubType, m_sChartInfo.tRange, m_sChartInfo.nSeriesIn, 
												  setFieldValue, m_sChartInfo.szXAxis, m_sChartInfo.szYAxis, m_sChartInfo.nLegend, 
												  m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly );
			}
			else if(nFieldType == R.id.slide_text_label_x)
			{
				mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType, m_sChartInfo.nSubType, m_sChartInfo.tRange, m_sChartInfo.nSeriesIn, 
												  m_sChartInfo.szTitle, setFieldValue, m_sChartInfo.szYAxis, m_sChartInfo.nLegend, 
												  m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly );
			}
			else if(nFieldType == R.id.slide_text_label_y)
			{
				mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType, m_sChartInfo.nSubType, m_sChartInfo.tRange, m_sChartInfo.nSeriesIn, 
												  m_sChartInfo.szTitle, m_sChartInfo.szXAxis, setFieldValue, m_sChartInfo.nLegend, 
												  m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly );
			}
		}
		
		mMainActionBar.getPanelMain().updatePanel(nFieldType, setFieldValue);
	}
	
	/* ==================================================================
	 * Input Chart Data
	 * ==================================================================
	*/	
	public void OnResultChartDataActivity( Intent aIntent )
	{
		String[] SerialName = aIntent.getStringArrayExtra("Serial Name");
		String[] ItemName = aIntent.getStringArrayExtra("Item Name");
		String[] SerialData = aIntent.getStringArrayExtra("Serial Data");
		
		int nMask = 896;
		// The row and column counts come from the array lengths. This throws if the "Item Name" or
		// "Serial Name" extra is missing.
		mEvInterface.ISetBwpChart(nMask, 0, SerialData, SerialName, ItemName, ItemName.length, SerialName.length, 0, null, null, null, 0, 0, 0, 0);
	}
	/* ==================================================================
	 * Insert Chart
	 * ==================================================================
	*/	
	public void OnResultInsertChartActivitry( Intent aIntent )
	{
		boolean bPPT = aIntent.getBooleanExtra("PPT_CHART", false);
		if(bPPT == true)
		{
			int nChartType	= aIntent.getIntExtra("ChartType", 0);
			int nDimention 	= aIntent.getIntExtra("nDimention", 0);
			int nBarType 	= aIntent.getIntExtra("barType", 0);
			int nStyleID 	= aIntent.getIntExtra("StyleID", 0);

			
			DefalutBWPChartInsert(nChartType, nDimention, nBarType, nStyleID);
		}
	}
	
	public void DefalutBWPChartInsert(int nChartType, int nDimention, int nBarType, int nStyleID)
	{
		CMLog.d("EvBaseEditorActivity", "nStyleID = "+nStyleID);
		if (nChartType == 8)
		{
			// Chart type 8 gets a 3x3 default grid, with values 1 to 9. Every other type gets 4
			// items by 3 series, with values 1 to 12.
			String[] m_serialData = new String[9];
			
			for(int row = 0; row < 9; row++)
				m_serialData[row] = Integer.toString(row + 1);
			
			String[] m_serialName = {"Col1","Col2","Col3"};
			String[] m_itemName = {"Item1","Item2","Item3"};
			int nMask = 0;
			mEvInterface.ISetBwpChart(nMask, nChartType, m_serialData, m_serialName, m_itemName, 3, 3, 
								0, null, null, null, 3, nDimention, nBarType, nStyleID);
		}
		else
		{
	        String[] m_serialData = new String[12];
	
	        for(int row = 0; row < 12; row++)
	        	m_serialData[row] = Integer.toString(row + 1);
	
	        String[] m_serialName = {"Col1","Col2","Col3"};
	        String[] m_itemName = {"Item1","Item2","Item3","Item4"};
	        int nMask = 0;
	        mEvInterface.ISetBwpChart(nMask, nChartType, m_serialData, m_serialName, m_itemName, 4, 3, 
	    								0, null, null, null, 3, nDimention, nBarType, nStyleID);
		}
	}
	
	public void OnResultColorPickerActivity(Intent aIntent)
	{
		int type = aIntent.getIntExtra("color_type", 0);
		int val = aIntent.getIntExtra("color_value", 0);
		
		// Only when mFreeDrawMode is 2 does the colour go to the pen or free-draw option.
		// Broadcast mode 5 always sets the pen colour. Otherwise it goes to the pad or phone edit
		// panel.
		if(mFreeDrawMode == 2)
		{
			if(mbPenDraw)
			{
				mPenDrawOption.setOtherColor(val);
			}
			else
			{
				mFreeDrawOption.setOtherColor(val);
			}
		}
		else if(mBroadcastMode == 5){
			mPenDrawOption.setOtherColor(val);
		}
		else
		{
			if (MyApplication.getIsPad()) {
				mMainActionBar.mPanelEditMainPad.onChangeColorPicker(type, val);
			} else {
				mMainActionBar.mPanelEditMain.onChangeColorPicker(type, val);
			}
			
		}
		
	}
		
	/**
	 * Each layer of transient UI is closed in priority order, and the method returns after the
	 * first one closed. The activity is finished only when nothing is left to close and no save
	 * dialog was shown.
	 */
	@Override
    public void onBackPressed() 
	{
		if(mShapeDrawingView!=null && mShapeDrawingView.isShown()){
    		mShapeDrawingView.dismissPopup();
    	}
        // A broadcast master skips all of the editor state handling below and leaves immediately.
        if( isBroadcastMaster() )
        {
    		super.onBackPressed();
    		return;
    	}
        else
        {
        	if( mMainActionBar != null && (1 == mMainActionBar.getDrawMode()))
    		{
    			if(mShapeDrawingView!=null && mShapeDrawingView.isShown()){
    				if(mShapeDrawingView.isInsertShape()){
    					mEvInterface.ICharInsert(2, 8, 0);
    					mShapeDrawingView.resetInsertShapeState();
    				}else{
	    				if(mShapeDrawingLayout!=null){
	    					mShapeDrawingLayout.removeView(mShapeDrawingView);
	    					mShapeDrawingLayout.setVisibility(View.GONE);
	    				}
	    				mView.setActionMode(0);
	    				mView.drawAllContents();
    				}
    			}

    			if( mMainActionBar.hideAllToolbarDelay() )
    				return;
    		}
	        if(mMainActionBar != null && mMainActionBar.drawMode_hideOption())
				return;
			if(mMainActionBar != null && mMainActionBar.hideAllToolbar())
				return;
			
			// Cropping Mode 처리 - 커서모드세팅
			if(mView != null && mView.mGestureProc != null && mView.mGestureProc.mIsCroppingMode == true)
			{
				mView.mGestureProc.mIsCroppingMode = false;
				mEvInterface.ISetCroppingMode(0, 0);
				
				if( mActionTitleBar.isShow() )
					mActionTitleBar.hide();
				if( mMainActionBar != null )
					mMainActionBar.show();
				return;
			}
			
			if(mView.mGestureProc != null && ((EvBaseGestureProc)mView.mGestureProc).mIsMultiSelectionMode)
			{
				mEvInterface.ISetMultiSelect(0);
				((EvBaseGestureProc)mView.mGestureProc).mIsMultiSelectionMode = false;
				
				if( mMainActionBar.getPanelMain() != null && !mMainActionBar.getPanelMain().isShown() )
					return;
			}
			
			if(getScreenView().mGestureProc.mPopupMenu != null && getScreenView().mGestureProc.mPopupMenu.isShowing())
			{
				getScreenView().mGestureProc.mPopupMenu.dismissAll();
			}
			
			if(mMainActionBar != null && mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().isShown() )
			{
				boolean checkCaretMode = false;
				// Caret state is checked before the panel hides, so the keyboard can be restored
				// when the user was typing. Doc type 2 never reopens it.
				if(getDocType() != 2)
				{
					//문서 쓰기 중인지 판단
					int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
					if( nCaretMode == 1 )
					{
						checkCaretMode = true;
					}	
				}
				
				mMainActionBar.getPanelMain().hidePanel();
				
				//문서 쓰기 상태이면 ime키보드 띄우기
				if(checkCaretMode){
						ShowIme();
				}	
				
				return;
			}
			
			if(m_DictionaryPanel != null && m_DictionaryPanel.isShown() )
			{
				m_DictionaryPanel.hidePanel();
				return;
			}
			
			if(mMainActionBar != null && (mMainActionBar.dismissMenuPopup() || mMainActionBar.hidePanel()))			
				return;
			
			if(ReplaceBarClose())
			{
				mMainActionBar.show();
				return;
			}
			
			if(FindBarClose())
			{
				mMainActionBar.show();
				return;
			}
			
			if( !IsViewerMode() && mMainActionBar != null && mMainActionBar.getOnEdit() != 0 )
			{
				mEvInterface.ISetHaderFooterNavigation(2);
				return;
			}
			
			if( getScreenView().mbShowClipboard )
			{
				getScreenView().mbShowClipboard = false;
				return;
			}
			
			// If the save-confirm dialog appears, the back press is consumed and mIsBackPressSave
			// is set.
			if(!mMainActionBar.isPasswordDocument() && mMainActionBar.getTotalLoadState()
					&& mFreeDrawMode == 0 && !m_bBroadcastMode && OnSaveConform())
			{
				mIsBackPressSave = true;
				return;
			}
				
			super.onBackPressed();
        }
    }

	/**
	 * Returns true only when a save dialog (id 24) was shown. That happens only for a modified
	 * document that is not read-only, where saving is allowed and the extension type is not 38.
	 */
	public Boolean OnSaveConform() 
	{
		Boolean ret = false;
		IUserConfig userConfig = InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
		
		//show save dialog
		if(userConfig.bReadOnly || userConfig.bSave == false) //readonly
			return ret;
				
		if(mEvInterface != null)
		{
			if( mEvInterface.IDocumentModified_Editor())
			{
				if(getDocExtensionType() != 38)
				{
					showDialog(24);
					ret = true;
				}
			}
		}
		
		return ret;
	}


	/**
	 * Maps mDocExtensionType to the save type code. Cases 19, 18 and 20 use their own code only
	 * when SAVE_2007() is true.
	 */
	public int CheckSaveDocType()
	{
		int nDocType = 0;
		switch (mDocExtensionType) {
		case 19:
			if( CMModelDefine.B.SAVE_2007()) {
				nDocType = 5;
				break;
			}
		// Deliberate fall-through: when SAVE_2007() is false, extension 19 takes this case's value
		// 2; when it is true, the break above keeps 5.
		case 1:
			nDocType = 2;
			break;

		case 18:
			if( CMModelDefine.B.SAVE_2007()) {
				nDocType = 4;
				break;
			}
		// Deliberate fall-through: when SAVE_2007() is false, extension 18 ends here with 1
		// instead of 4.
		case 2:
			nDocType = 1;
			break;

		case 3:
			nDocType = 9;
			break;
			
		case 20:
			if( CMModelDefine.B.SAVE_2007()) {
				nDocType = 6;
				break;
			}
		// Deliberate fall-through: when SAVE_2007() is false, extension 20 ends here with 3
		// instead of 6. Any extension not listed returns 0.
		case 5:
			nDocType = 3;
			break;
		default:
			break;
		}
		
		return nDocType;
	}
}
