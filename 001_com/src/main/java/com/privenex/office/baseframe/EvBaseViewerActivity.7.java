package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.OfficeEventMacro;
import com.privenex.polarisoffice5.OfficeHomeActivity;
import com.privenex.polarisoffice5.common.ExportToPdf;
import com.privenex.polarisoffice5.setting.SettingActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

abstract public class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener, EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, E
													, E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE
													, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE, E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE
													, E.EV_ERROR_CODE, EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID, EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE
													, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_THUMBNAIL_OPTION_TYPE
{
	public EvInterface mEvInterface;
	protected EvBaseView mView;
	public int mDocType;
	public int mDocExtensionType;
	protected String mTempPath;
	protected String mstrOpenFilePath;
	protected String mstrSampleDocPath;
	protected int mInternalCmdType;
	protected String mstrEmailFolderPath;
	protected String mstrTempFilePathForEMail;	//이메일을 이용해서 PDF 전송 시 만들어지는 파일명.
	protected boolean mbSendingEMail;	//이메일을 이용해서 파일전송 시 만들어진 파일을 전송할 때 true
	private int m_nPrintMaxPage;
	private DialogInterface.OnDismissListener mCheckScreenCommand;
	private String mPrintPath;
	private AlertDialog mZoomMenu;	
	Toast mToast;
	
	private void onResultPassWordActivity(Intent data)
	{
		String pass = data.getStringExtra("key_new_file");
		
		// A null extra would throw here. The value "exit" means the password entry was abandoned,
		// so the activity closes.
		if(pass.equals("exit"))
		{
			finish();
		}
		else
		{
			// The progress dialog is shown before the document is reopened with the entered
			// password.
			showDialog(9);
			mEvInterface.IOpenEx(mstrOpenFilePath, pass, mTempPath);
		}
	}
	
	public void RequestThumbnail(Intent data)
	{
		// The listener is reattached before moving the page. Only the viewer listener slot is set
		// and the others are passed as null.
		mEvInterface.ISetListener(this, null, null, null, null, null);

		// When THUMBNAIL_GOTO is absent, the page number is -1.
		int nPageNum = data.getIntExtra("THUMBNAIL_GOTO", -1);
		mEvInterface.IMovePage(6, nPageNum);
	}

	public void ReqeustViewerBookClip(Intent data)
	{
		EV.BOOK_CLIP a_Clip = mEvInterface.EV().getBookClip();
		a_Clip.szFilePath = data.getStringExtra("FILEPATH");
		a_Clip.szClipName = data.getStringExtra("CLIPNAME");

		CMLog.d("EvBaseViewerActivity", "a_Clip.szFilePath  = " + a_Clip.szFilePath  + " a_Clip.szClipName = " + a_Clip.szClipName );
		mEvInterface.IApplyBookClip(a_Clip);
	}
	
	public void RequestViewerPrint()
	{
		// The print output folder is cleared before redrawing, except on FV13 builds. FV13 instead
		// resets the page count.
		if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
			FileUtils.deleteDirectory(mPrintPath, false);
			
		int a_IsLand = 0;
		int a_landScape = getResources().getConfiguration().orientation;
		if(a_landScape == Configuration.ORIENTATION_LANDSCAPE)
			a_IsLand = 1;
		
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
			m_nPrintMaxPage = 0;
		}
		
		mView.setPrintMode(false);	
		
		// Doc types 1 and 3 redraw the edit page bitmap. Other types resize the screen to the
		// view's current size and orientation, then redraw.
		if(mDocType == 1 || mDocType == 3)
			EvInterface.getInterface().IEditPageRedrawBitmap();
		else
		{
			mEvInterface.IChangeScreen(a_IsLand, mView.getWidth(), mView.getHeight());
			EvInterface.getInterface().IReDraw();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}
	
	public void fileOperationInfo()
	{
		Intent intent = new Intent(this, FileInfoActivity.class);
		intent.putExtra("INTCMD", mInternalCmdType);
		intent.putExtra("key_doc_open_info", true);
		// Internal command type 3 opens a sample document, so its path is reported instead of the
		// open file path.
		if(mInternalCmdType == 3)
			intent.putExtra("key_current_file", mstrSampleDocPath);
		else
			intent.putExtra("key_current_file", mstrOpenFilePath);
		// Page and word counts are added only for doc types 1 and 6.
		if(mDocType == 1 || mDocType == 6)
		{
			
			EV.SUMMARY_DATA a_Data = mEvInterface.IGetSummaryData();
			intent.putExtra("key_current_file_doc_type", mDocType);
			intent.putExtra("key_current_file_doc_page", a_Data.nPage);
			intent.putExtra("key_current_file_doc_words", a_Data.nWords);
		}
		startActivity(intent);
	}
	
	public void onHelp(){
		OfficeHomeActivity.onHelp(this);
	}
	
	public void onSetting(){
		Intent intent = new Intent(this, SettingActivity.class);		
		intent.putExtra("key_version", getString(R.string.engine_version));
		intent.putExtra("key_interanl_mode", true);

		startActivityForResult(intent, 4117);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean bRet = true;
		
		// With event macros on, the menu is rebuilt to hold only "Bind" (id 0), and only while no
		// recording is active.
		if(CMModelDefine.B.USE_EVENT_MACRO()){
			bRet = true;
			menu.clear();
			if(!OfficeEventMacro.isRecording){
				menu.add(0, 0, 0, "Bind");
			}
		}
		else{
			bRet = super.onPrepareOptionsMenu(menu);
		}
		return bRet;
	}
	
	public void onReflow()
	{
		mEvInterface.ISetViewMode(5);	
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu){
		return super.onMenuOpened(featureId, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bRet = true;
		
		if(CMModelDefine.B.USE_EVENT_MACRO()){
			switch(item.getItemId()){
				case 0:
					Intent intent = new Intent(this,OfficeEventMacro.class);
					intent.putExtra("eventmacro_binding", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					return bRet;
				default:
					break;
			}
		}
		bRet = super.onOptionsItemSelected(item);
		
		return bRet;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		// Every prepared dialog gets the same dismiss listener. Dialogs 26 and 30 are removed so
		// they are rebuilt on each showDialog call instead of reused.
		dialog.setOnDismissListener(mCheckScreenCommand);
		
		switch (id) 
		{
		case 26:
		case 30:
			removeDialog(id);
			break;
		}
	}

	protected int[] getZoomValueArray()
	{
		Vector<Integer> zoomValueVector = new Vector<Integer>();
		int[] zoomList = {25, 50, 75, 100, 125, 200, 300, 400};

		EV.CONFIG_INFO info = mEvInterface.IGetConfig();
		int i;
		for(i=0;i<zoomList.length;i++)
		{
			// Only the preset steps inside the engine's current min and max zoom are kept, in
			// ascending order. For example, a range of 50 to 200 keeps 50, 75, 100, 125 and 200.
			if(zoomList[i] >= info.nMinZoom && zoomList[i] <= info.nMaxZoom)
			{
				zoomValueVector.add(zoomList[i]);				
			}
		}
		
		int[] zoomValueArray = new int[zoomValueVector.size()];
		
		for(i=0;i<zoomValueVector.size();i++)
		{
			zoomValueArray[i] = zoomValueVector.get(i);
		}
		
		return zoomValueArray;
	}
	
	public void onZoomMenu(boolean a_isToolBar)
	{
		
		Vector<String> zoomStringVector = new Vector<String>();
		Vector<Integer> zoomValueVector = new Vector<Integer>();
		
		if(!a_isToolBar)
		{			
			switch(getDocExtensionType())
			{
				case 1: case 19:
					zoomStringVector.add(getString(R.string.dm_fit_slide));
					// Values 0 and 1 mark the fit modes and are handled separately in the click
					// handler. Real zoom percentages start at 25, so they cannot collide with
					// these markers.
					zoomValueVector.add(0);
					break;
				case 12:
					break;
				case 5: case 20: case 38:
					zoomStringVector.add(getString(R.string.dm_fit_width_height));
					zoomValueVector.add(0);
					break;
				default:
					zoomStringVector.add(getString(R.string.dm_fit_page));
					zoomValueVector.add(0);
					break;
			}
			
			// This checks the field mDocExtensionType, while the switch above checks
			// getDocExtensionType(). For type 12 no fit entries are added at all.
			if(mDocExtensionType != 12)
			{
				zoomStringVector.add(getString(R.string.dm_fittowidth));
				zoomValueVector.add(1);				
			}
		}
		
		// Arrays.binarySearch needs a sorted array. getZoomValueArray keeps zoomList's ascending
		// order, so the lookup is valid as long as both lists stay sorted and identical.
		int[] validZoomValueArray = getZoomValueArray();
		int[] zoomList = {25, 50, 75, 100, 125, 200, 300, 400};
		for(int i=0;i<zoomList.length;i++)
		{
			int validZoomIndex = Arrays.binarySearch(validZoomValueArray, zoomList[i]);
			
			if(validZoomIndex >= 0)
			{
				zoomStringVector.add(Integer.toString(validZoomValueArray[validZoomIndex]) + "%");
				zoomValueVector.add(validZoomValueArray[validZoomIndex]);
			}
		}

		
		final String[] zoomMenuString = new String[zoomStringVector.size()];
		zoomStringVector.toArray(zoomMenuString);
		
		final Integer[] zoomValue = new Integer[zoomValueVector.size()];
		zoomValueVector.toArray(zoomValue);				
	
		EV.CONFIG_INFO info = mEvInterface.IGetConfig();
				
		String zoomTitle = getString(R.string.dm_zoom) + " - " + info.nZoomRatio + "%";					
			
		AlertDialog.Builder dlgbuilder=null;
		
		// The themed constructor requires API level 11 or later.
		if (Build.VERSION.SDK_INT >= 11)
			dlgbuilder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		else 
			dlgbuilder = new AlertDialog.Builder(this);
		
		mZoomMenu = dlgbuilder.setTitle(zoomTitle)
								.setItems(zoomMenuString, 
									  new DialogInterface.OnClickListener()
									  {

											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												
												// This guards against an index outside the value
												// list. The two lists are built in step, so every
												// item has a value.
												if(which < zoomValue.length)
												{
													int zoomLevel = zoomValue[which];
													switch (zoomLevel)
													{
														case 0:
															mEvInterface.ISetViewMode(4);
															break;
														case 1:
															mEvInterface.ISetViewMode(1);
															break;
														default:															
															mEvInterface.ISetZoom(0, zoomLevel, 0,0,0,0,0,0,0,0,0);															
															break;
													}
												}
											}
											
										})							  
																															
		.create();
			
			mZoomMenu.setCanceledOnTouchOutside(false);
			mZoomMenu.show();
	}
	public void onSendFilePath(boolean bPdf , int type)
	{
		if(bPdf) 
		{
			// Adding zero leaves the type unchanged.
			int a_fileExt = type + 0; 
			Intent a_Intent = new Intent(EvBaseViewerActivity.this, ExportToPdf.class);
			String savePath = new String(mstrOpenFilePath);
			// When the document's folder cannot be written, the PDF is saved under the external
			// storage root with the same file name.
			if( !FileUtils.isSavableDirectory(EvBaseViewerActivity.this, mstrOpenFilePath))
			{
				String LOCAL_ROOT_PATH = Environment.getExternalStorageDirectory().toString();
				savePath = LOCAL_ROOT_PATH + "/" + FileUtils.getFileName(mstrOpenFilePath);
			}
				
			a_Intent.putExtra("key_filename", mDocExtensionType);
			a_Intent.putExtra("key_current_file" , savePath);
			a_Intent.putExtra("key_content_mode" , a_fileExt);
			a_Intent.putExtra("PDFSaveToEmail" , true );
			a_Intent.putExtra("INTCMD" , getInternalCmdType());
			startActivityForResult(a_Intent, 29);
			
			
		}
		else 
		{
			Uri uri = Uri.fromFile(new File(mstrOpenFilePath));
			
			// If the path has no dot, idx_exe is -1 and the whole path is used as the extension.
			int idx_exe = mstrOpenFilePath.lastIndexOf('.');
			String temp = mstrOpenFilePath.substring(idx_exe + 1);
			
			final Intent intent = new Intent(Intent.ACTION_SEND);
			try
			{
				
				String mime = FileUtils.getMimeTypeFromExtension(temp.toLowerCase());
				// An unknown extension falls back to "application/<ext>", for example "hwp" gives
				// "application/hwp".
				if(mime == null)
					mime = "application/" + temp.toLowerCase();
				intent.setType(mime);
				
			
				if(mime.compareToIgnoreCase("text/plain") == 0 && CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
				{
					String Text = FileUtils.getTextFromFile(getApplicationContext(), mstrOpenFilePath, 2000);
					intent.putExtra("sms_body", Text);
					intent.putExtra("PolarisOfficeMode", true);
				}
				
				intent.putExtra(Intent.EXTRA_STREAM, uri);			
				List<Intent> targetShareIntents=new ArrayList<Intent>();  
					
				final PackageManager pm = getPackageManager();  
				final List<ResolveInfo> lri = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			
				if (!lri.isEmpty())
				{  
					for (final ResolveInfo ri : lri)
					{
						final String packageName = ri.activityInfo.packageName;  
						// Packages whose name contains "evernote" are left out. Each remaining
						// target is re-addressed to its own package with the mail MIME type rather
						// than the file's MIME type.
						if (!packageName.contains("evernote"))
						{
							final Intent targetIntent = new Intent(Intent.ACTION_SEND);  
							CMLog.d("EvBaseViewerActivity", packageName);
							targetIntent.setType("message/rfc822");
							targetIntent.putExtra(Intent.EXTRA_STREAM, uri);		
							targetIntent.setPackage(packageName);
							targetShareIntents.add(targetIntent);  
						}  
					}  

					// remove(0) throws if every resolved package was filtered out, because the
					// list is then empty. The first target becomes the chooser's main intent and
					// the rest are passed as extra initial choices.
					Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), null);
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[] {}));		
				
					startActivityForResult(chooserIntent, 62);
				}
			}
			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
				onToastMessage(getString(R.string.toastpopup_err_no_available_apps));
			}
		
			// The email send state is cleared straight away because this path sends the open file
			// directly and creates no temp file.
			mstrTempFilePathForEMail = null;
			mbSendingEMail = false;
			
		}
		
	}
	/**
	 * Returns true when the request has been handled or refused here, and false when a save was
	 * started and the send must wait for it to finish.
	 */
	public boolean onSendEMail(boolean bPdfExport, int type)
	{
		if(mstrOpenFilePath == null)
			return true;
		
		// This takes the name after the last separator. With no separator, nIndex is -1 and the
		// whole path is kept.
		int nIndex = mstrOpenFilePath.lastIndexOf(File.separator);
		String filename = mstrOpenFilePath.substring(nIndex + 1);
		File f = null;
		
		if(bPdfExport)//PDF 변환 후 전송. 
		{	
			
			// Returns true without exporting when FV13 builds lack space in the send folder. No
			// temp path is set in that case, so no send state is left behind.
			if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13")
			&& !FileUtils.isSufficientStorage(CMDefine.OfficeDefaultPath.SEND_EMAIL_PATH)
			)
			{
				mToast = Toast.makeText(getApplicationContext(), getString(R.string.dm_storage_not_enough), Toast.LENGTH_SHORT);
				mToast.show();
				return true;
			}			
			if(this instanceof WordEditorActivity)
			{
				WordEditorActivity a_Editor = (WordEditorActivity) this;
				if(a_Editor.getReflowText()) {
					mToast = Toast.makeText(getApplicationContext(), getString(R.string.toastpopup_cannot_pdf_export_for_reflow_text), Toast.LENGTH_SHORT);
					mToast.show();
					return true;	
				}
			}
			
	
			mbSendingEMail = true;
	
			// The text after the last dot is replaced with ".pdf", for example "report.docx"
			// becomes "report.pdf". If the name has no dot, lastIndexOf gives -1 and substring(0,
			// -1) throws.
			nIndex = filename.lastIndexOf('.');
			filename = filename.substring(0, nIndex);
			filename += ".pdf";
			// The folder is keyed by the interface handle, so each document instance writes its
			// temp file to its own subfolder.
			mstrEmailFolderPath = CMDefine.OfficeDefaultPath.SEND_EMAIL_PATH + File.separator + GetInterfaceHandle();
			
			FileUtils.makeDirectories(mstrEmailFolderPath);
			mstrTempFilePathForEMail = mstrEmailFolderPath + File.separator + filename;
			
			// The save runs through the engine. mbSendingEMail stays true until onSendEMailEnd
			// clears it, and the sent file is picked up later from mstrTempFilePathForEMail.
			mEvInterface.ISaveDocument(mstrTempFilePathForEMail);
		}
		else if((mEvInterface.IDocumentModified_Editor() || (type == 7 && mEvInterface.IPDFUpdated()) || mView.GetOpenType() == 1) && !mbSendingEMail && mstrTempFilePathForEMail == null)//편집 문서일 경우
		{
			mbSendingEMail = true;

			mstrEmailFolderPath = CMDefine.OfficeDefaultPath.SEND_EMAIL_PATH + File.separator + GetInterfaceHandle();
			
			FileUtils.makeDirectories(mstrEmailFolderPath);
			mstrTempFilePathForEMail = mstrEmailFolderPath + File.separator + filename;
			mEvInterface.ITempSaveDocument(mstrTempFilePathForEMail);
		}
		else
		{
			if(mbSendingEMail && mstrTempFilePathForEMail != null)
				f = new File(mstrTempFilePathForEMail);

			// Each fallback applies only when the previous candidate is missing or does not exist
			// on disk: first the temp file made for sending, then the opened document path, then
			// the view's file path. The last candidate is used even if it does not exist either.
			if(f==null || (f!= null && !f.exists() && mstrOpenFilePath != null))
				f = new File(mstrOpenFilePath);
			
			if(f==null || (f!= null && !f.exists() && mView.mFilePath != null))
				f = new File(mView.mFilePath);
			
			if(f == null)
				return true;
			Uri uri = Uri.fromFile(f);		
			
			List<Intent> targetShareIntents=new ArrayList<Intent>();  
				
			Intent intent = new Intent(Intent.ACTION_SEND);		
			try
			{
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_STREAM, uri);		
				
				final PackageManager pm = getPackageManager();  
				final List<ResolveInfo> lri = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			
				if (!lri.isEmpty())
				{  
					for (final ResolveInfo ri : lri)
					{
						final String packageName = ri.activityInfo.packageName;  
						if (!packageName.contains("evernote"))
						{
							final Intent targetIntent = new Intent(Intent.ACTION_SEND);  
							targetIntent.setType("message/rfc822");
							targetIntent.putExtra(Intent.EXTRA_STREAM, uri);		
							targetIntent.setPackage(packageName);
							targetShareIntents.add(targetIntent);  
						}

					}
					
					Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), null);
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[] {}));		
					chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivityForResult(chooserIntent, 62);		
				}
				
			}
			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
				onToastMessage(getString(R.string.toastpopup_err_no_available_apps));
			}
				
			
			return true;
		}
		
		return false;
	}
	public void onSendEMailEnd()
	{
		mstrTempFilePathForEMail = null;		
		mbSendingEMail = false;
	}
}
