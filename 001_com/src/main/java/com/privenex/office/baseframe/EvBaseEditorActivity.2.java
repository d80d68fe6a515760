package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.Gravity;
import android.widget.Toast;

import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.ExportToPdf;
import com.privenex.polarisoffice5.common.InsertImageActivity;
import com.privenex.polarisoffice5.common.InsertTableActivity;
import com.privenex.polarisoffice5.common.ResizeImageActivity;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.print.PrintActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Hashtable;

public abstract class EvBaseEditorActivity extends EvBaseViewerActivity
						implements EvListener.EditorListener, E.EV_BORDER_STYLE, E.EV_BORDER_TYPE, E.EV_MASK_ATT, E.EV_EDIT_OBJECT_TYPE,
								   E.EV_WORD_CELL_MERGE_SEP, E.EV_CELL_INSERT_DELETE, E.EV_CELL_INSERT_MODE, E.EV_CELL_DELETE_MODE, 
								   E.EV_CARET_MARK, E.EV_BULLETNUMBER_TYPE, E.EV_BULLET_NUMBERING, E.EV_PARAGRAPH_ALIGN,
								   E.EV_INDENTATION, E.EV_REPLACE_TYPE, E.EV_ERROR_CODE, E.EV_STATUS, E.EV_EDIT_CURSOR_MODE,
								   E.EV_CLIPBOARD_MODE, E.EV_REDO_UNDO, E.EV_PARAGRAPH_MASK, E.EV_CHART_BAR_TYPE,
								   E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_CHART_AXIS,
								   E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_STYLE, E.EV_IMAGE_MASK,
								   E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT, E.EV_ROTATE_TYPE, E.EV_PEN_MODE, E.EV_SELECT_CELL_MODE,
								   E.EV_DOC_TYPE, E.EV_FLICK_MODE, E.EV_SAVE_OPTION {
	

	private boolean 	mbSaveAs;
	private String		mFileSaveAs;
		
	private int			mSaveMenu;
	
	private AlertDialog mMsgPopup;
	boolean				mIsDifType = false;
	
	private Uri			mCameraImageUri;
	
	int mOriginalWidth;
	int mOriginalHeight;

	/*
	 * Save Doc
	 */
	protected void SaveDocument( String strSaveFile)
	{
		showDialog( 11 );
		lockScreenOrientation();
		
		// Auto backup open문서.
		if( (mView.GetOpenType() == 0 || mView.GetOpenType() == 4)
			&& RuntimeConfig.getInstance().getBooleanPreference(this, 12, false))
		{
			File source = new File(mstrOpenFilePath);
			File target;
			int nIndex = mstrOpenFilePath.lastIndexOf('.');
			String sBackUpName;
			// The dot must not be the first character, must fall within the last five characters,
			// and must not be the last character. Only a name with a short real extension goes to
			// backUpFileLengthCheck; any other name gets ".bak" appended to the whole path.
			if(nIndex > 0 && nIndex > mstrOpenFilePath.length()-6 && nIndex != mstrOpenFilePath.length()-1)
			{
				sBackUpName = backUpFileLengthCheck(mstrOpenFilePath);				
			}
			else
			{
				sBackUpName = mstrOpenFilePath + ".bak";
			}
			target = new File(sBackUpName);
			copyFile(source, target);
		}
		
		// The saving flag and onBeforeSave must come before ISaveDocument, so they are in place
		// while the engine saves.
		mbSaveing = true;
		onBeforeSave();
		
		// Extension types 2, 1 and 5 are saved with option 0; every other type is saved with
		// option 2.
		if (mDocExtensionType == 2 
				|| mDocExtensionType == 1 
				|| mDocExtensionType == 5 ) {
			mEvInterface.ISaveDocument(strSaveFile, 0);
		} else {
			mEvInterface.ISaveDocument(strSaveFile, 2);
		}
		

		// A file saved under the device cloud path is reported as updated so the Dropbox
		// integration can pick it up.
		if (DeviceConfig.DropboxDI.USE_DROPBOX_DI()) {
			if (strSaveFile.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath())) {
				DeviceConfig.DropboxDI.requestOperation(this , "FILE_UPDATED", "", strSaveFile);
			}
		}
	}
	
	/**
	 * Returns true only when the whole source has been copied. On failure it returns false, and a
	 * partial target may remain after an exception during the copy.
	 */
	private boolean copyFile(File sourceFile, File targetFile)
	{
		FileChannel fcin = null;
		FileChannel fcout = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		// target file space check
		int HUGE_FILE_MARGIN = (5 * 1024 * 1024) / 2;
		int HUGE_FILE_SIZE = 5 * 1024 * 1024;
		int CHANNEL_BUFFER_SIZE = 64 * 1024;
		int blockSize = 0;
		int freeBlock = 0;
		try {
			// 1. check original file size
			// 2. check target file path free size
			StatFs sf = new StatFs(targetFile.getParent());
			freeBlock  = sf.getAvailableBlocks();
			blockSize = sf.getBlockSize();
			
		} catch (IllegalArgumentException ex) {
			targetFile.delete();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
			return false;
		}
			
		boolean isComplete = false;
		try 
		{
			fis = new FileInputStream(sourceFile);
			
			int nCopyCount = 0;
			fcin = fis.getChannel();
			
			long fileSize = fcin.size();
			
			fos = new FileOutputStream(targetFile);
			fcout = fos.getChannel();
			
			// Free space needed is the file size plus a margin: half the file size up to 5 MB,
			// then a flat 2.5 MB above it. A 2 MB file needs 3 MB free; a 10 MB file needs 12.5
			// MB.
			long mathFreeSpace = (fileSize > HUGE_FILE_SIZE) ? fileSize + HUGE_FILE_MARGIN : fileSize + (fileSize / 2 );
			
			// Compared in blocks, so the needed bytes are divided by the block size. The target
			// has already been opened for writing by this point, so the empty file it left is
			// deleted before returning.
			if(freeBlock < mathFreeSpace / blockSize)
			{
				targetFile.delete();
				return isComplete;
			}
						
			long startPosition = 0;
			
			// transferTo may move fewer bytes than asked, so the loop advances by the count
			// actually returned and runs until the whole file size is covered. Each call moves at
			// most 64 KB.
			while (startPosition < fileSize)
			{
				startPosition += fcin.transferTo(startPosition, CHANNEL_BUFFER_SIZE, fcout);
				++nCopyCount;
			}
			isComplete = true;

			return isComplete;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
		}
		finally 
		{ 
			try
			{
				if(fcin != null) fcin.close();
				if(fis != null)  fis.close();
				if(fcout != null) fcout.close();
				if(fos != null) fos.close();
				// Only a completed backup is announced to the media database
				if(isComplete && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				{
					onMediaDBBroadCast(targetFile.toString());
				}
			}
			catch(IOException e){ return false;}
		}
		return false;
	}
	
	// SaveAs 수행 후 Invalidate 되지 않은 TitleName Rename만 수행.
	private void TitleRename()
	{
		// After Save As, the title, the open path and the extension type all switch to the new
		// file. mFileSaveAs is cleared so the rename happens only once.
		if (mFileSaveAs != null)
		{
			mMainActionBar.setTitle(FileUtils.getFileName(mFileSaveAs));
			mstrOpenFilePath = mFileSaveAs;
			mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
			mMainActionBar.showTitle( true );
			mMainActionBar.updateFilePath(mstrOpenFilePath);
			mFileSaveAs = null;
		}
		else if (CMModelDefine.B.USE_STANDARD_UI())
		{
			// Without a pending Save As, the standard UI shows the title again only once the
			// document is no longer modified.
			if (! mEvInterface.IDocumentModified_Editor())
			{
				mMainActionBar.showTitle( true );
			}
		}
	}
	

	/**
	 * 
	 * @param newPath		저장할 파일 경로
	 * @param bSavePendraw
	 */
	public void OnSaveAsDocument(String newPath, boolean bSavePendraw)
	{
		Bundle bnd = new Bundle();
		bnd.putBoolean("SAVE_AS", true);
		showDialog( 11,  bnd);
		lockScreenOrientation();

		mbSaveing = true;
		mbIsSavedAs = true;
		mFileSaveAs = newPath;
		
		onBeforeSave();
		
		// A pen drawing is saved with option 2; otherwise option 0 is used.
		if (true == bSavePendraw)
			mEvInterface.ISaveDocument(newPath, 2);
		else
			mEvInterface.ISaveDocument(newPath, 0);
		
		// The engine's open-file list is moved from the old path to the new one, so the old path
		// must be removed while mstrOpenFilePath still holds it. TitleRename updates it later.
		mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
		mEvInterface. AddOpendFileList(newPath, mTempPath);

	}

	public void OnSaveAs()
	{
		// This storage check runs only for vendor FV13 and only for a local file (no sync
		// service). It stops before any dialog is shown.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && mSyncFileServiceType == -1)
		{
			if( !FileUtils.isSufficientStorage( mstrOpenFilePath ) )
			{
				mbSaveAndFinish = false;
				onToastMessage(R.string.dm_storage_not_enough, Gravity.CENTER );
				return;
			}
		}
		
		// 호환 포멧 체크.
		onCheckTypeSave();
		
		if (CMModelDefine.B.SAVE_2007()) {
			if (CMModelDefine.S.CURRENT_VENDOR().equals("FT03")) {
				// With 2007 saving on, vendor FT03 asks through dialog 31 before saving a
				// same-type document that has complex columns. Without 2007 saving, a
				// different-type document goes to dialog 25 instead of the Save As screen.
				if (!mIsDifType) {
					if (mEvInterface.IIsComplexColumn()) {
						mbSaveAs = true;
						showDialog(31);
						return;
					}
				}
			}
		} else {
			if(mIsDifType) {
				if (mMsgPopup != null && mMsgPopup.isShowing()) {
					mMsgPopup.dismiss();
				}
				showDialog(25);
				return;
			}
		}

		EvUtil.hideIme(this, mView.getWindowToken());
		
		OnSaveAsActivity();
	}

	public void OnSaveAsActivity()
	{
		int nExt = CheckSaveDocType();
		int nCondition = 0;
		
		// Flag 65536 is added only for open type 0 when the file's directory is savable.
		if (mView.GetOpenType() == 0)
		{
			if(FileUtils.isSavableDirectory(this, mstrOpenFilePath))
			{
				nCondition = 65536;
			}
		}
		
		// The content mode carries the type as returned, before any mapping below
		int nContentMode = nExt + nCondition;
		
		Intent ForSaveAsActivity = new Intent(this, SaveAsActivity.class );
		
		// Without 2007 formats, types 4, 5 and 6 are mapped to 1, 2 and 3. This mapping affects
		// only the extension used in the default path.
		if (CMModelDefine.B.SAVE_2007() == false){
			if (nExt == 4)
				nExt = 1;
			else if (nExt == 5)
				nExt = 2;
			else if (nExt == 6)
				nExt = 3;
		}
		
		String strPath = new String(mstrOpenFilePath);
		
		// A file in an unsavable directory is offered under the preferred folder, which falls back
		// to the root of external storage. A broadcast slave names the file after the room title
		// instead of the source name.
		if(FileUtils.isSavableDirectory(this, mstrOpenFilePath) == false)
		{
			strPath = Environment.getExternalStorageDirectory().toString();
			
			strPath = RuntimeConfig.getInstance().getStringPreference(this, 15, strPath);
			
			if(isBroadcastSlave())
				strPath = strPath + "/" +  BroadcastInfo.getInstance().getRoomTitle() + FileUtils.getFileExtension(nExt, true);
			else
				strPath = strPath + "/" + FileUtils.getFileName(mstrOpenFilePath);
		}
		
		ForSaveAsActivity.putExtra("key_filename"		, mDocExtensionType);
		ForSaveAsActivity.putExtra("key_current_file"	, strPath);
		ForSaveAsActivity.putExtra("key_content_mode"	, nContentMode);
		ForSaveAsActivity.putExtra("key_save_menu"		, mSaveMenu);
		ForSaveAsActivity.putExtra("key_broadcast_mode"	, m_bBroadcastMode);
		ForSaveAsActivity.putExtra("INTCMD"				, getInternalCmdType());
		if(mSyncFileServiceType != -1)
		{
			ForSaveAsActivity.putExtra("key_sync_file_path", mSyncFilePath);
			ForSaveAsActivity.putExtra("key_sync_target_id", mSyncFileTargetId);
			ForSaveAsActivity.putExtra("key_sync_storage_id", mSyncFileStorageId);
			ForSaveAsActivity.putExtra("key_sync_service_type", mSyncFileServiceType);
		}
		
		startActivityForResult(ForSaveAsActivity, 12);
	}

	public void OnExportToPdf()
	{
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && mSyncFileServiceType == -1)
		{
			if( !FileUtils.isSufficientStorage( mstrOpenFilePath ) )
			{
				mbSaveAndFinish = false;
				onToastMessage(R.string.dm_storage_not_enough, Gravity.CENTER );
				return;
			}
		}
		
		// PDF export is refused while a Word document is in reflow (web) mode.
		if (this instanceof WordEditorActivity && mEvInterface.IsWebMode() == 1)
		{
			onToastMessage(R.string.toastpopup_cannot_pdf_export_for_reflow_text);
			return;
		}
		
		// nCondition is always 0 here, so the content mode equals the save type.
		int nExt = CheckSaveDocType();
		int nCondition = 0;
		int nCommand = 0;
		
		nCommand += nExt;
		nCommand += nCondition;
		
		Intent ForPDFExport = new Intent(this, ExportToPdf.class );
		
		String strPath = new String(mstrOpenFilePath);
		
		if(FileUtils.isSavableDirectory(this, mstrOpenFilePath) == false)
		{
			strPath = Environment.getExternalStorageDirectory().toString();
			
			strPath = RuntimeConfig.getInstance().getStringPreference(this, 15, strPath);
			
			strPath = strPath + "/" + FileUtils.getFileName(mstrOpenFilePath);
		}
		
		ForPDFExport.putExtra("key_filename"		, mDocExtensionType);
		ForPDFExport.putExtra("key_current_file"	, strPath);
		ForPDFExport.putExtra( "key_content_mode" , nCommand );	
		
		ForPDFExport.putExtra("INTCMD"	, getInternalCmdType());
		
		if(mSyncFileServiceType != -1)
		{
			ForPDFExport.putExtra("key_sync_file_path", mSyncFilePath);
			ForPDFExport.putExtra("key_sync_target_id", mSyncFileTargetId);
			ForPDFExport.putExtra("key_sync_storage_id", mSyncFileStorageId);
			ForPDFExport.putExtra("key_sync_service_type", mSyncFileServiceType);
		}
		
		startActivityForResult(ForPDFExport , 29);
	}

	public void OnPrintActivity()
	{
		File file = new File(mstrOpenFilePath);
		
		// A file missing on disk cannot be printed; a notice is shown instead.
		if(file.exists() == false)
		{
			AlertDialog.Builder builder;

			if(Build.VERSION.SDK_INT >= 11)
				builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
			else
				builder = new AlertDialog.Builder(this);
			
			AlertDialog m_oMsgDialog = builder.setTitle(getString(R.string.cm_notification_title))
					.setMessage(R.string.dm_progress_print_notice)
					.setPositiveButton(R.string.cm_btn_ok, null)
					.create();
			
			m_oMsgDialog.setCanceledOnTouchOutside(false);
			
			m_oMsgDialog.show();
			
			return;
		}
		
		Intent ForPrint = new Intent( this, PrintActivity.class );
		ForPrint.putExtra("key_filename"		, mstrOpenFilePath);
		startActivityForResult(ForPrint, 15);
	}

	public void onCameraActivity()
	{
		Intent c = new Intent("android.media.action.IMAGE_CAPTURE");

		// The capture goes to a timestamped file in external storage. Its Uri is kept so the
		// result for request 14 can locate the image.
		String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		
		mCameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
		c.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mCameraImageUri);

		startActivityForResult(c, 14);
	}

	public void OnInsertImageActivity(String data) // data = blank, replace, or anything else (Insert)
	{
	    Intent ForImageActivity = new Intent(this, InsertImageActivity.class);
	    
	    // matches needs the whole string to match, so only exactly "replace" or "blank" select
	    // types 3 or 5. Any other value, including an empty one, inserts (type 4). A null data
	    // throws.
	    if(data.matches("replace"))
			ForImageActivity.putExtra("type",3);			// 리플레이스
	    else if(data.matches("blank"))
			ForImageActivity.putExtra("type",5);
	    else
		    ForImageActivity.putExtra("type",4);			// 삽입.
	    
	    ForImageActivity.putExtra("docType", mDocType);	    
		    
		startActivity(ForImageActivity);
	}
	
	private void OnResizeObjActivity()
	{
		// Both sizes are capped at 558. The same capped values are compared later to tell whether
		// the user changed the size.
		mOriginalWidth = Math.min(558, mView.GetObjCtrlSize().x);
		mOriginalHeight = Math.min(558, mView.GetObjCtrlSize().y);
		
		Intent intent = new Intent(EvBaseEditorActivity.this , ResizeImageActivity.class);
		intent.putExtra("width", mOriginalWidth);
		intent.putExtra("height", mOriginalHeight);
		

		switch (getScreenView().GetObjCtrlType())
		{
		// obj_type : 31(complex object)
		case 31 :
			intent.putExtra("type", "multi");
			break;
			
		case 4 :					// 테이블
			{
				int[] nColRowInfo = new int[2];
				mEvInterface.IGetCurrentTableMaxRowColInfo_Editor(nColRowInfo);
				int maxCount = nColRowInfo[0];
				int maxRow = nColRowInfo[1];
				intent.putExtra("col", maxCount);
				intent.putExtra("row", maxRow);
				intent.putExtra("type", "table");
			}
			break;
					
		case 9 :
			intent.putExtra("type", "line");
			break;

		case 13:
		case 5:					// 이미지
			intent.putExtra("type", "image");
			break;			
					
		default	:
			intent.putExtra("type", "etc");
			break;
		}
		intent.putExtra("INTCMD"	, getInternalCmdType());
		
		startActivityForResult(intent , 27);
	}	
	
	private void OnResultResizeObjActivity(Intent data)
	{
		int nWidth  = data.getIntExtra("width" , 0);
		int nHeight = data.getIntExtra("height", 0);
		String strType = data.getStringExtra("type");
		CMLog.d("####", "OnResultResizeObjActivity : result type : " + strType);
		
		// A table is always resized. Other objects change only if a dimension differs from the
		// capped original; missing extras read as 0.
		if(strType.equals("table")){
			mEvInterface.ISetObjResize(nWidth, nHeight);
		}
		else{
			if(mOriginalWidth != nWidth || mOriginalHeight != nHeight)
			{
				// Size Info를 받기위한 Selector
				int nSelector = 16384;
				
				// 현재 도형에 대한 크기 정보
				Hashtable<Integer, Object> nSizeInfo = EvShapeInterfaceUtil.getShapeInfo(mEvInterface, nSelector);
				
				// Selector로 Size 정보 추출
				EV.SHAPE_SIZE pSize = (EV.SHAPE_SIZE) nSizeInfo.get(16384);
		
				// The shape must report size info for selector 16384; otherwise this throws.
				if(pSize == null) {
					throw new NullPointerException("Size Info is NULL, request Selector = " + nSelector);
				}
				
				// 크기 정보 수정
				pSize.nWidth = nWidth;
				pSize.nHeight = nHeight;
		
				// 수정할 정보들을 전달하여 도형에 적용
				EvShapeInterfaceUtil.setShapeInfo(mEvInterface, nSizeInfo);
			}
		}
	}

	public void OnInsertTableActivity()
	{
		Intent insertTable = new Intent(this, InsertTableActivity.class);
		EV.GUI_BORDER_EVENT data = mEvInterface.IGetBorderProperty();
		
		int style = data.nStyleID;
		// Border styles outside 1 to 6 fall back to 1.
		if(style < 1 || style > 6) style = 1;
			insertTable.putExtra("style_num", style);
	
		startActivityForResult(insertTable, 5);
	}
}
