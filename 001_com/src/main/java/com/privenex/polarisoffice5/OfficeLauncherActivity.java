/*
 * Takes a request to open, create or template a document, resolves it to a local file path and
 * hands it to the editor or viewer activity that matches its extension, then finishes. onCreate
 * checks free storage, sets up the SDK config and engine interface, and passes a license or auth
 * gate before processIntent runs. processIntent and open pick the path: key_new_file,
 * key_template_file, or getOpenFilePath, which tries extras, file URIs, the provider's _data
 * column and finally a copy of the stream into app-private storage. processOpen builds
 * m_oLaunchIntent and either starts it at once or, with multi-instance on and a document already
 * held in slot 0 or 1 of the shared open-info array, asks the user to close, save or discard that
 * document. The close dialogs, the save-as result (request 4227) and m_newOpenHandler share
 * mOpenType, mListOpenInfoItems and m_oLaunchIntent: message 2 finally calls
 * closeLauncherWithIntent, so processOpen must have built the intent before that message arrives.
 */
package com.privenex.polarisoffice5;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.license.OfficeLicenseManager;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice4.api.interfaces.SdkInterface;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.ppt.SlideLayoutActivity;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.viewer.ViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import com.privenex.porting.activity.PLActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows only a dummy layout, so the user sees this activity through its toasts and dialogs until
 * it finishes.
 */
public class OfficeLauncherActivity extends PLActivity {

	public static final String LOG_CAT = "OfficeLauncherActivity";

	/**
	 * Lowercase with a leading dot, matched against
	 * filePath.substring(lastIndexOf('.')).toLowerCase() in processOpen, so /a/B.DOCX yields .docx
	 * and matches DM_EXT_WORD_X.
	 */
	static final String DM_EXT_PDF = ".pdf";
	static final String DM_EXT_TXT = ".txt";
	static final String DM_EXT_ASC = ".asc";
    static final String DM_EXT_RTF	= ".rtf";
	static final String DM_EXT_SHEET = ".xls";
	static final String DM_EXT_SHEET_X = ".xlsx";
	static final String DM_EXT_XLT = ".xlt";
	static final String DM_EXT_XLTX = ".xltx";
	static final String DM_EXT_POT = ".pot";
	static final String DM_EXT_POTX = ".potx";
	static final String DM_EXT_WORD = ".doc";
	static final String DM_EXT_WORD_X = ".docx";
	static final String DM_EXT_DOT = ".dot";
	static final String DM_EXT_DOTX = ".dotx";
	static final String DM_EXT_SLIDE = ".ppt";
	static final String DM_EXT_SLIDE_X = ".pptx";
	static final String DM_EXT_PPS = ".pps";
	static final String DM_EXT_PPSX = ".ppsx";
	static final String DM_EXT_HWP = ".hwp";
	static final String DM_EXT_XML = ".xml";
	static final String DM_EXT_CSV = ".csv";

	static final String DM_EMAIL_URI = "com.android.email.attachmentprovider";
	static final String DM_EMAIL_CONTENT_URI = "content://com.android.email.provider/attachment";
	static final String DM_EMAIL_FILENAME = "fileName";
	static final String DM_GMAIL_URI = "gmail-ls";
	static final String DM_GMAIL_CONTENT_URI = "content://gmail-ls/messages/";
	static final String DM_GMAIL_ATTINFO = "joinedAttachmentInfos";

	/**
	 * Value of the key_new_file extra; forwarded to the launched activity, and for a New open
	 * (type 1) rewritten by FileUtils.decideFileName in handler message 2.
	 */
	private String mNewFilePath = null;

	// for broadcast function..
	private boolean m_bBroadcastMode = false;
	/**
	 * Read only when CMModelDefine.HOME.USE_BROADCAST is true, and the master flag only when
	 * broadcast mode is set; in that mode slide files go to SlideShowActivity, CLEAR_TOP is not
	 * added and the file is not added to recent files.
	 */
	private boolean m_bBroadcastMaster = false;

	/**
	 * INTCMD value: 1 is New, 2 or 3 a template, anything else opens a path; -1 (extra absent) is
	 * a plain open that uses slot 1 of mListOpenInfoItems, while any value above -1 uses slot 0.
	 */
	private int mOpenType = -1;
	/**
	 * Only the value 4 is forwarded as 4; every other value, the -1 default included, is sent as
	 * 0.
	 */
	private int mAutoSaveTest = -1;
	/**
	 * Built by processOpen and started either right away or later by closeLauncherWithIntent once
	 * the already-open document has finished.
	 */
	private Intent m_oLaunchIntent = null;

	/**
	 * Two-slot array from MyApplication, filled only in the multi-instance branch of processOpen;
	 * handler message 1, request 4227 and the dialogs index it directly, so that branch must have
	 * run before them.
	 */
	private MyApplication.OpenInfoItem[] mListOpenInfoItems = null;
	/**
	 * Set for .txt and .asc paths after TextEditorActivity.addOpenPath, so every cancel path can
	 * take the path out again with removeOpenfileList; stays null for other types.
	 */
	private String m_strTxtOpenFilePath = null;

	/**
	 * Message 1 asks the document in the slot chosen by mOpenType to finish and queues message 2;
	 * message 2 fixes the new file name if needed and starts the stored launch intent.
	 */
	private Handler m_newOpenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if( msg == null )
				return;

			switch( msg.what ){
			case 1 :
				// -1 targets slot 1 and any non-negative type slot 0, the same slots processOpen
				// inspected before showing the close dialog.
				if( mOpenType == -1 ){
					// New Open에 대한 처리
					if( mListOpenInfoItems[1] != null && mListOpenInfoItems[1].viewer != null ) {
						// Only editor activities are told to finish, but message 2 is queued for
						// any non-null viewer, so the launch continues for a plain viewer too; a
						// text editor instead gets this handler passed in.
						if( mListOpenInfoItems[1].viewer instanceof EvBaseEditorActivity )
							mListOpenInfoItems[1].viewer.fisnishbyMultipleLauncher( mListOpenInfoItems[1].internalType );
						sendEmptyMessageDelayed( 2, 300 );	// 300ms 만 delay 시켜준다...
					}
					else if( mListOpenInfoItems[1].texteditor != null && mListOpenInfoItems[1].texteditor instanceof TextEditorActivity )
						mListOpenInfoItems[1].texteditor.fisnishbyMultipleLauncher( mListOpenInfoItems[1].internalType, m_newOpenHandler );
				}
				else if( mOpenType > -1 ){
					// Replace 대한 처리
					if( mListOpenInfoItems[0] != null && mListOpenInfoItems[0].viewer != null ){
						if( mListOpenInfoItems[0].viewer instanceof EvBaseEditorActivity )
							mListOpenInfoItems[0].viewer.fisnishbyMultipleLauncher( mListOpenInfoItems[0].internalType );
						sendEmptyMessageDelayed( 2, 300 );	// 300ms 만 delay 시켜준다...
					}
					else if( mListOpenInfoItems[0].texteditor != null && mListOpenInfoItems[0].texteditor instanceof TextEditorActivity )
						mListOpenInfoItems[0].texteditor.fisnishbyMultipleLauncher( mListOpenInfoItems[0].internalType, m_newOpenHandler );
				}
				break;

			case 2 :
				// Open이후에 처리 (Intent 날림.)
				if( mNewFilePath != null && mOpenType == 1 ){
					// For a New document the name is recomputed in the same folder with the same
					// extension, e.g. /sdcard/Doc/new.docx gives .docx and /sdcard/Doc, and
					// decideFileName returns the final path, written to both key_filename and
					// key_new_file.
					String strExt = mNewFilePath.substring( mNewFilePath.lastIndexOf('.') ).toLowerCase();
					String strPath = mNewFilePath.substring( 0, mNewFilePath.lastIndexOf("/") );

					mNewFilePath = FileUtils.decideFileName( OfficeLauncherActivity.this, strExt, strPath );
					m_oLaunchIntent.putExtra( "key_filename", mNewFilePath );
					m_oLaunchIntent.putExtra( "key_new_file",  mNewFilePath );
				}
				// Runs for every message 2, not only for new files.
				closeLauncherWithIntent();
				break;
			}
		}
	};

	/**
	 * Receives the outcome of OfficeLicenseManager.getLicense as message 2002 with a type in arg1.
	 */
	private Handler	mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
 		{
			switch( msg.what )
 			{
				case 2002:
					int type = msg.arg1;

					// For types 10002, 10003 and 10004 the stored key is read; no key shows the
					// failure dialog, whose OK ends the activity, otherwise type is replaced by
					// getLicenseValue for the check below.
					if( type == 10002
							|| type == 10004
							|| type == 10003 ) {
						String retKey = OfficeLicenseManager.getLicenseKey();
						Log.e("","OnLicenseFinish retKey : " + retKey);
						if( retKey == null ) {
							showAlertDialog( R.string.license_fail );
							return;
						}
						else{
							type = OfficeLicenseManager.getLicenseValue();
						}
					}

					// Types 4 and 5 show their error dialogs and stop; any other type continues to
					// processIntent.
					switch( type )
					{
						case 4:
							showAlertDialog( R.string.license_error );
							return;

						case 5:
							showAlertDialog( R.string.license_network_error );
							return;
					}

					processIntent();
					return;

				default: break;
 			}
 		}
	};

    /**
     * processIntent runs directly, after the license callback in mHandler, or after the auth
     * screen returns OK as request 4228, depending on the model config and whether a CID is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(CMModelDefine.B.HIDE_INDICATOR_BAR()) 
        {
        	Utils.fullScreenActivity(this);
        }

    	// Skipped for vendor FV13; fewer than 1048576 bytes (1 MiB) free on external storage shows
    	// a dialog and returns before any engine setup, and both its OK and Back finish the
    	// activity.
    	if( CMModelDefine.B.USE_LOW_STORAGE_CHECK() ) {
    		if( !CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))	{
    			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    			// Cast to long before multiplying so block count times block size cannot overflow
    			// int; e.g. 200 blocks of 4096 bytes give 819200 bytes, below the limit.
    			long availableBytes = (long) stat.getAvailableBlocks() * stat.getBlockSize();

    			if (availableBytes < 1048576) {
    				AlertDialog dlg = new AlertDialog.Builder(this)
    					.setTitle(R.string.app_name).setMessage(R.string.fm_err_insufficient_memory)
    					.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int whichButton) {
    							finish();
    					}
    				})
					.setOnKeyListener( new DialogInterface.OnKeyListener() {
						// Back dismisses the dialog and finishes; other keys return false so
						// default key handling still applies.
						public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
							boolean bRet = false;
							switch( keyCode )
							{
								case KeyEvent.KEYCODE_BACK:
									dialog.dismiss();
									finish();
									bRet = true;
									break;
							}
							return bRet;
						}
					})
    				.create();
    				// Outside touches cannot dismiss the dialog, so the user must go through OK or
    				// Back.
    				dlg.setCanceledOnTouchOutside( false );
    				dlg.show();
    				return;
    			}
    		}
    	}

    	setContentView( R.layout.cm_dummy_view );

    	SdkInterface sdkInterface = new SdkInterface();
    	// Without an editor in this model the SDK config is marked read-only.
    	sdkInterface.mIUserConfig.bReadOnly = !CMModelDefine.B.HAS_EDITOR();
    	InterfaceManager.getInstance().setSdkInterface( sdkInterface );

		// Creates the engine interface on first use with the app data directory, then registers
		// this activity with it.
		if( EvInterface.getInterface() == null ) {
			EvInterface.getInterface( getApplicationInfo().dataDir );
		}
		EvInterface.getInterface().ISetAppInfo( this );

		// Activity-based license path: any value other than 2 ends with a toast; only 2 continues.
		if( CMModelDefine.useLicenseCheckActivty() ){
			int licenseValue = OfficeLicenseManager.getLicenseValue();
			if ( licenseValue != 2 )
			{
				Toast.makeText( this, "error : not licensed!", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			processIntent();
		}
		else{
	    	// Without a CID, an ACTION_VIEW intent first opens the auth web view and resumes on
	    	// request 4228, an intent without an action goes straight to processIntent, and any
	    	// other action starts nothing here.
	    	if( InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCID == null ) {
	    		String action = getIntent().getAction();

	    		if( action != null ) {
			    	if( action.equals( Intent.ACTION_VIEW ) ) {
			    		Intent intent = new Intent(this, OfficeAuthWebView.class);
			    		intent.putExtra( "isLauncherStart", true );
			    		startActivityForResult( intent, 4228 );
			    	}
		    	}
		    	else
		    		processIntent();
	    	}
	    	else {
	    		// With a CID the license is fetched and its result returns to mHandler as message
	    		// 2002.
	    		EvInterface.getInterface( getApplicationInfo().dataDir );
	    		OfficeLicenseManager chkLicense = new OfficeLicenseManager( this, mHandler );
	    		chkLicense.getLicense();
	    	}
		}

        Log.d(LOG_CAT, "PolarisOffice5.0 version " + getString( R.string.engine_version ) );
    }

    /**
     * Reads broadcast and auto-save extras, then chooses the path by INTCMD; for a plain open,
     * empty files and unusable paths end the activity with a toast before processOpen is reached.
     */
    private void processIntent()
    {
    	Intent intent = getIntent();

    	 Bundle extras = intent.getExtras();

    	 if( extras!=null ) {
    		 mNewFilePath = extras.getString("key_new_file");

    		 if( CMModelDefine.HOME.USE_BROADCAST( this ) ) {
    			 m_bBroadcastMode = extras.getBoolean( "key_broadcast_mode", false );

    			 if( m_bBroadcastMode ) {
    				 m_bBroadcastMaster = extras.getBoolean( "key_broadcast_master", false );
    			 }
    		 }
    	 }

    	 mAutoSaveTest = intent.getIntExtra("key_auto_save_test", -1); //autosavetest
    	 // A missing INTCMD gives -1, which later selects slot 1 in multi-instance handling.
    	 mOpenType = intent.getIntExtra("INTCMD", -1);

    	 if(mOpenType==1) 
    	 { //New 선택
    		 String newFilePath = extras.getString("key_new_file");

    		 processOpen(newFilePath, mOpenType, extras);
    	 }
    	 else if(mOpenType==2 || mOpenType==3) 
    	 { 
    		 String tempFilePath = extras.getString("key_template_file"); //템플릿 선택
    		 processOpen(tempFilePath, mOpenType, extras);
    	 }
    	 else
    	 { //open 혹은 replace
    		 String openFilePath = getOpenFilePath(intent, extras);

             // File.length returns 0 both for an empty file and for one that does not exist, so a
             // missing file also gets the invalid-size message here.
             File f = (openFilePath != null) ? new File(openFilePath) : null;
             if(f != null && f.length() == 0) {
            	 Toast.makeText( this, R.string.viewer_livept_invalid_file_size, Toast.LENGTH_SHORT ).show();
            	 finish();
            	 return;
             }
             else if(openFilePath == null || openFilePath.length() == 0 || FileUtils.isDirectory(openFilePath) != true) {
    			 Toast.makeText( this, R.string.dm_file_open_err, Toast.LENGTH_SHORT ).show();
    			 finish();
    			 return;
    		 }

    		 processOpen(openFilePath, mOpenType, extras);
    	 }
    }

	/**
	 * 4099 re-runs the open with the current type, 4227 is the SaveAsActivity result, 4228 the
	 * auth web view result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult( requestCode, resultCode, data );

		switch( requestCode )
		{
			case 4099: 			// 다른파일 열기
				open( mOpenType );
				break;

			case 4227:
				// On OK the save-as data goes to the document in the slot chosen by mOpenType,
				// together with m_newOpenHandler; a cancelled save-as ends the launcher.
				if( resultCode == RESULT_OK ) {
					if( mOpenType == -1 ) {
						if( mListOpenInfoItems[1] != null && mListOpenInfoItems[1].viewer != null ) {
							if( mListOpenInfoItems[1].viewer instanceof EvBaseEditorActivity )
								((EvBaseEditorActivity)mListOpenInfoItems[1].viewer).setResultSaves( data, m_newOpenHandler );
						}
						else if( mListOpenInfoItems[1] != null && mListOpenInfoItems[1].texteditor != null ) {
							if( mListOpenInfoItems[1].texteditor instanceof TextEditorActivity )
								mListOpenInfoItems[1].texteditor.setResultSaves( data, m_newOpenHandler );
						}
					}
					else {
						if( mListOpenInfoItems[0] != null && mListOpenInfoItems[0].viewer != null ) {
							if( mListOpenInfoItems[0].viewer instanceof EvBaseEditorActivity )
								((EvBaseEditorActivity)mListOpenInfoItems[0].viewer).setResultSaves( data, m_newOpenHandler );
						}
						else if( mListOpenInfoItems[0] != null && mListOpenInfoItems[0].texteditor != null ) {
							if( mListOpenInfoItems[0].texteditor instanceof TextEditorActivity )
								mListOpenInfoItems[0].texteditor.setResultSaves( data, m_newOpenHandler );
						}
					}
				}
				else if( resultCode == RESULT_CANCELED ) {
					finish();
				}
				break;

			case 4228:
				// Only a successful auth continues to processIntent.
				if( resultCode == RESULT_OK )
					processIntent();
				break;
		}
	}

	/**
	 * Same routing as processIntent but without reading the broadcast extras or checking for an
	 * empty file or directory; used when request 4099 returns.
	 */
	private void open( int OpenType )
	{
		 Intent intent = getIntent();

   	 	Bundle extras = intent.getExtras();

   	 	if(OpenType==1) { //New 선택
   	 		String newFilePath = extras.getString("key_new_file");
   	 		processOpen(newFilePath, OpenType, extras);
   	 	} else if(OpenType==2 || OpenType==3) { //템플릿 선택
   	 		String tempFilePath = extras.getString("key_template_file");
   	 		processOpen(tempFilePath, OpenType, extras);
   	 	} else { //open 혹은 replace
   	 		String openFilePath = getOpenFilePath(intent, extras);

   	 		if(openFilePath == null || openFilePath.length() == 0) {
   	 			Toast.makeText( this, R.string.dm_file_open_err, Toast.LENGTH_SHORT ).show();
   	 			finish();
   	 			return;
   	 		}

   	 		processOpen(openFilePath, OpenType, extras);
   	 	}

        Log.d(LOG_CAT, "PolarisOffice 5 version " + getString( R.string.engine_version ) );
	}

	/**
	 * Looks up an attachment's display name from the mail provider named by the URI's authority;
	 * returns null for any other authority or when the query finds no row.
	 */
	private String getNativeMailFileName( Intent intent, int size )
	{
		String fileName = null;
        Uri uri = intent.getData();

    	String contentPath = uri.toString();
    	String subPath = contentPath.substring( 10 );
    	String[] content = subPath.split( "/" );

        ContentResolver contentResolver = getContentResolver();
        if( content[0].equals(DM_GMAIL_URI) ) {
        	Uri LABELS_URI = Uri.parse(DM_GMAIL_CONTENT_URI);
            // Segments 2 and 3 of the attachment URI are appended to the messages URI to select
            // the row.
            Uri ACCOUNT_URI = Uri.withAppendedPath(LABELS_URI, content[2]+"/"+content[3]);
            Cursor cursor = contentResolver.query(ACCOUNT_URI , null, null, null, null);
            try {
                if(cursor != null && cursor.moveToFirst()) {
                	int nameColumn = cursor.getColumnIndex(DM_GMAIL_ATTINFO);
                	String info = cursor.getString(nameColumn);
                    // The info column is split on newlines and "|" into one flat list; the entry
                    // equal to URI segment 5 (ignoring case) acts as a key and the next entry is
                    // the name, e.g. [..., 0.1, report.docx, ...] with segment 5 of 0.1 gives
                    // report.docx.
                    String infoReplace = info.replace("\n", "|");
                    String[] infoSplit = infoReplace.split( "\\|" );
                    for( int i = 0 ; i < infoSplit.length; i++) {
                    	if( infoSplit[i].equalsIgnoreCase( content[5] ) ) {
                    		fileName = infoSplit[i+1];
                    		break;
                    	}
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if( content[0].equals(DM_EMAIL_URI) ) {
            Uri LABELS_URI = Uri.parse(DM_EMAIL_CONTENT_URI);
            // The email provider is searched by its contentUri column, using the whole URI string
            // as the argument.
            Cursor cursor = contentResolver.query(LABELS_URI , null, "contentUri = ?", new String[] { contentPath }, null);
            try {
                if(cursor != null && cursor.moveToFirst()) {
                	int nameColumn = cursor.getColumnIndex(DM_EMAIL_FILENAME);
                	fileName = cursor.getString(nameColumn);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return fileName;
	}

	/**
	 * Tries in order: the key_filename extra, a file URI with an extension, the provider's _data
	 * column, then a copy of the stream into app-private storage named by MIME type; returns null
	 * when none of these applies.
	 */
	private String getOpenFilePath(Intent intent, Bundle extras)
	{
		if(extras != null) {
			String path = extras.getString("key_filename");

			if(path != null) {
				return path;
			}
		}

		Uri uri = intent.getData();

		if(uri == null) {
			return null;
		}

		// A file path with no "." is refused, because processOpen picks the target activity by
		// extension.
		if(uri.getScheme().equals("file")) {
			String path = uri.getPath();
			if(path.lastIndexOf('.') < 0){
				return null;
			}

			return path;
		}

		if( uri.getScheme().equals("content") )
		{
			// content인 경우
			String[] proj = { "_data" };

			// File Path 검색
			Cursor cur = null;
			String filename = null;
			try
			{
	            cur = getContentResolver().query(uri, proj, null, null, null);
				if(null != cur)
				{
					// getColumnIndexOrThrow throws when _data is missing; the empty catch swallows
					// it and control falls through to the stream copy.
					int colum_index = cur.getColumnIndexOrThrow("_data");
					if(colum_index != -1)
					{
						cur.moveToFirst();
						filename = cur.getString(colum_index);
					}

					cur.close();

					String tempName = filename.toLowerCase();

					// A _data value that is itself a content URI is no usable path, so it also
					// falls through to the copy.
					if( !tempName.contains("content://") ) {
						return filename;
					}
				}
			}
			catch( Exception e )
			{
			}
			finally
			{
				// Runs on every exit, the early return included, and closes the cursor only if it
				// was not closed above.
				if( cur != null && !cur.isClosed() ) {
					cur.close();
				}
			}
		}

		// From here the content is copied; the MIME type decides the extension of the copy.
		String strMimeType = intent.getType();

		InputStream iStream = null;
		FileOutputStream oStream = null;

		try {
			iStream = getContentResolver().openInputStream(uri);
		} catch (SecurityException se) {
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		if(iStream != null) {
			// Without a MIME type no extension can be chosen, so the stream is closed and null
			// returned.
			if(strMimeType == null) {
				try
				{
					if (iStream != null) {
						iStream.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

				return null;
			}

			String strExt = null;
			// Case-insensitive MIME-to-extension table; the first matching branch wins and an
			// unmatched type leaves strExt null.
			if( (strMimeType.compareToIgnoreCase("application/msword") == 0) || (strMimeType.compareToIgnoreCase("application/vnd.ms-word") == 0) ) {
				strExt = DM_EXT_WORD;
			} else if( strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document") == 0 ) {
				strExt = DM_EXT_WORD_X;
			} else if( strMimeType.compareToIgnoreCase("application/vnd.ms-excel") == 0 ) {
				strExt = DM_EXT_SHEET;
			} else if( strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") == 0 ) {
				strExt = DM_EXT_SHEET_X;
			} else if( strMimeType.compareToIgnoreCase("application/vnd.ms-powerpoint") == 0 ) {
				strExt = DM_EXT_SLIDE;
			} else if( strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation") == 0 ) {
				strExt = DM_EXT_SLIDE_X;
			} else if( strMimeType.compareToIgnoreCase("application/pdf") == 0) {
				strExt = DM_EXT_PDF;
			} else if(	(strMimeType.compareToIgnoreCase("application/hwp") == 0) ||
						(strMimeType.compareToIgnoreCase("application/x-hwp") == 0) ||
						(strMimeType.compareToIgnoreCase("application/haansofthwp") == 0) ) {
				strExt = DM_EXT_HWP;
			} else if( strMimeType.compareToIgnoreCase("text/plain") == 0) {
				strExt = DM_EXT_TXT;
			} else if( strMimeType.compareToIgnoreCase("text/plain") == 0) {
				strExt = DM_EXT_ASC;
			} else if( (strMimeType.compareToIgnoreCase("text/comma-separated-values") == 0) || (strMimeType.compareToIgnoreCase("text/csv") == 0) ) {
				strExt = DM_EXT_CSV;
			} else if( (strMimeType.compareToIgnoreCase("text/rtf") == 0) || (strMimeType.compareToIgnoreCase("application/rtf") == 0) ) {
				strExt = DM_EXT_RTF;
			} else if( strMimeType.compareToIgnoreCase("application/vnd.ms-powerpoint") == 0 ) {
				strExt = DM_EXT_PPS;
			} else if( strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.slideshow") == 0 ) {
				strExt = DM_EXT_PPSX;
			} else if( strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.template") == 0 ) {
				strExt = DM_EXT_DOTX;
			} else if( strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.template") == 0 ) {
				strExt = DM_EXT_XLTX;
			} else if( strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.template") == 0 ) {
				strExt = DM_EXT_POTX;
			} else if( CMModelDefine.isSupportDocument("xml") && strMimeType.compareToIgnoreCase("text/xml") == 0 ) {
				strExt = DM_EXT_XML;
			}

			String fileName = "";
	    	// With the mail database enabled the attachment's own name is used after stripping any
	    	// folder part; an empty, "." or ".." name falls back to a generated one.
	    	if( CMModelDefine.B.USE_EMAIL_DATABASE() ) {
	    		fileName = getNativeMailFileName( intent, 0 );
	    		if( fileName != null ) {
	    			fileName = new File( fileName ).getName();
	    			if( fileName.length() == 0 || fileName.equals( "." ) || fileName.equals( ".." ) ) {
	    				fileName = null;
	    			}
	    		}
	    		if( fileName == null ) {
	    			// Generated names join the current time in milliseconds and the extension,
	    			// e.g. download-<millis>.pdf.
	    			fileName = "download-" + System.currentTimeMillis() + strExt;
	    		}
	    	} else {
	    		fileName = "download-" + System.currentTimeMillis() + strExt;
	    	}

	    	try {
			    // MODE_PRIVATE writes into getFilesDir, replacing a file of the same name; the
			    // path returned below points at that file.
			    oStream = openFileOutput(fileName, MODE_PRIVATE);

			    // Copies 1024 bytes at a time until read returns 0 or -1.
			    byte[] buf = new byte[1024];

			    while(true) {
			    	int numread = iStream.read(buf);

			    	if(numread <= 0) {
			    		break;
			    	}

			    	oStream.write(buf, 0, numread);
			    }
			} catch (IOException e) {
				e.printStackTrace();
				 // A failed copy returns null; the finally block still closes both streams.
				 return null;
			} finally {
			    try {
			    	if (iStream != null) {
			    		iStream.close();
			    	}
			    	if (oStream != null) {
			    		oStream.close();
			    	}
			    } catch (IOException e) {
			    	e.printStackTrace();
			    }

			}

			return getFilesDir().getAbsolutePath() + "/" + fileName;
		}

		// Reached only when openInputStream returned null.
		try
		{
			if (iStream != null) {
				iStream.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
	 }

	/**
	 * Requires a path with an extension, refuses a document already open, builds m_oLaunchIntent
	 * for the extension and copies sync extras, then launches at once or defers to the close
	 * dialogs; a null path only finishes.
	 */
	protected void processOpen(String filePath, int OpenType, Bundle extras) {

		 if(filePath != null) {
	    	 int nIndex = filePath.lastIndexOf('.');

	    	 if(nIndex < 0 ) { //확장자 없음
	    		 processEnd();
	    		 return;
	    	 }

	    	 String strExt = filePath.substring(nIndex).toLowerCase();

	    	 if( strExt.equals( DM_EXT_TXT ) || strExt.equals( DM_EXT_ASC ) ) {
	    		// A true result from addOpenPath with a non-New type shows the already-open
	    		// message and stops; a New text file goes on even when listed.
	    		boolean isOpened = TextEditorActivity.addOpenPath( filePath );
	    		m_strTxtOpenFilePath = filePath;

	    		if( isOpened && OpenType != 1 ) {
	    			Toast.makeText( this, R.string.po_already_open, Toast.LENGTH_SHORT ).show();
	    			processEnd();
	    			return;
	    		}
	    	 } else {
	    		// Other types ask the engine's open-file list; a false result from
	    		// CheckOpenedFileList shows the already-open message and stops.
	    		EvInterface.getInterface( getApplicationInfo().dataDir );
				// 기존 오픈 파일이면 종료
				if( !EvInterface.getInterface().CheckOpenedFileList( filePath ) ) //이미 열려있는 파일인가?
				{
					Toast.makeText( this, R.string.po_already_open, Toast.LENGTH_SHORT ).show();
					processEnd();
					return;
				}
	    	}

    		// Registers the macro config receiver with the application before launching, when the
    		// model uses event macros.
    		if( CMModelDefine.B.USE_EVENT_MACRO() ) {
    			MyApplication myApplication = (MyApplication)getApplication();
    			myApplication.registMacroConfigReceiver( this );
    		}

    			// Word types, .rtf and .hwp go to WordEditorActivity, slides to PPTMainActivity,
    			// sheets and .csv to SheetEditorActivity, .pdf, .txt or .asc and .pps or .ppsx to
    			// their own activities, and any other extension to ViewerActivity.
    			if(strExt.compareTo(DM_EXT_WORD) == 0 || strExt.compareTo(DM_EXT_WORD_X) == 0 || strExt.compareTo(DM_EXT_DOT) == 0 || strExt.compareTo(DM_EXT_DOTX) == 0 || strExt.compareTo(DM_EXT_RTF) == 0) {
    				m_oLaunchIntent = new Intent(this, WordEditorActivity.class);
    			} else if(	strExt.compareTo(DM_EXT_SLIDE) == 0 || strExt.compareTo(DM_EXT_SLIDE_X) == 0 || strExt.compareTo(DM_EXT_POT) == 0 ||  strExt.compareTo(DM_EXT_POTX) == 0) {

    				// A New slide file goes first to SlideLayoutActivity, with
    				// EV_DOCEXTENSION_TYPE 1 for .ppt and 19 for .pptx, .pot or .potx.
    				if( OpenType == 1 ) {
    					m_oLaunchIntent = new Intent(this, SlideLayoutActivity.class);

    					if(strExt.compareTo(DM_EXT_SLIDE) == 0) {
				    		m_oLaunchIntent.putExtra( "EV_DOCEXTENSION_TYPE", 1 );
				    	} else {
				    		m_oLaunchIntent.putExtra( "EV_DOCEXTENSION_TYPE", 19 );
				    	}
    				}

    				else if( CMModelDefine.HOME.USE_BROADCAST( this ) && m_bBroadcastMode ) {
    					// In broadcast mode an existing slide file opens straight into the slide
    					// show, the same way a .pps file does.
    					m_oLaunchIntent = new Intent(this, SlideShowActivity.class);
    					m_oLaunchIntent.putExtra( "key_pps_file", true );
    					m_oLaunchIntent.putExtra( "key_pps_file_path", filePath );
    				}

    				else {
    					m_oLaunchIntent = new Intent(this, PPTMainActivity.class);
    				}

    			} else if(strExt.compareTo(DM_EXT_SHEET) == 0 || strExt.compareTo(DM_EXT_SHEET_X) == 0 || strExt.compareTo(DM_EXT_XLT) == 0 ||  strExt.compareTo(DM_EXT_XLTX) == 0 ||  strExt.compareTo(DM_EXT_CSV) == 0) {
    				m_oLaunchIntent = new Intent(this, SheetEditorActivity.class);
    			} else if( strExt.compareTo( DM_EXT_PDF ) == 0 ) {
    				m_oLaunchIntent = new Intent( this, PDFViewerActivity.class );
    			} else if( strExt.compareTo( DM_EXT_TXT ) == 0 || strExt.compareTo( DM_EXT_ASC) == 0 ) {
    				m_oLaunchIntent = new Intent( this, TextEditorActivity.class );
    			} else if( strExt.compareTo( DM_EXT_PPS) == 0 || strExt.compareTo( DM_EXT_PPSX) == 0 ) {
    				m_oLaunchIntent = new Intent( this, SlideShowActivity.class );
    				m_oLaunchIntent.putExtra( "key_pps_file", true );
    				m_oLaunchIntent.putExtra( "key_pps_file_path", filePath );
    			} else if(strExt.compareTo(DM_EXT_HWP) == 0) {
    				m_oLaunchIntent = new Intent(this, WordEditorActivity.class);
    			} else {
    				m_oLaunchIntent = new Intent(this, ViewerActivity.class);
    			}

            // Together with overridePendingTransition(0, 0) in processEnd this removes the
            // transition animation on both sides of the hand-off.
            m_oLaunchIntent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );

            m_oLaunchIntent.putExtra("INTCMD", OpenType);
    		m_oLaunchIntent.putExtra("key_filename",  filePath);
    		// Sends the field, not filePath: for a template open this is the key_new_file extra,
    		// which may be null.
    		m_oLaunchIntent.putExtra("key_new_file",  mNewFilePath);

    		if( CMModelDefine.HOME.USE_BROADCAST( this ) && m_bBroadcastMode ) {
    			m_oLaunchIntent.putExtra( "key_broadcast_mode", m_bBroadcastMode );
    			m_oLaunchIntent.putExtra( "key_broadcast_master", m_bBroadcastMaster );
    		} else {
    			// Outside broadcast mode CLEAR_TOP is added, so if the target activity is already
    			// in the task the activities above it are removed.
    			m_oLaunchIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
    		}

    		//AutoSaveTest
    		if( mAutoSaveTest == 4 ) {
    			m_oLaunchIntent.putExtra( "key_auto_save_test", 4);
        		// Auto-save test 4 is forwarded and preference 214 is reset to 0.
        		RuntimeConfig.getInstance().setIntPreference( this, 214, 0 );
    		}
    		else {
    			m_oLaunchIntent.putExtra( "key_auto_save_test", 0);
    		}

	    	String	syncAbsolutePath 	= null;
			String	syncFilePath 		= null;
			String	targetId 			= null;
			String	fileId 				= null;
			String	storageId 			= null;
	    	String	contentSrc 			= null;
			int		serviceType	 		= -1;
			long	updateTime			= 0;
			long	fileSize			= 0;

			// Sync extras are read here but copied below only when key_sync_service_type is
			// present, so sync fields without a service type are dropped.
			if( extras != null ) {
				syncAbsolutePath = extras.getString( "key_sync_current_file" );
		    	syncFilePath = extras.getString( "key_sync_file_path" );
		    	targetId = extras.getString( "key_sync_target_id" );
		    	fileId = extras.getString( "key_sync_file_id" );
		    	storageId = extras.getString( "key_sync_storage_id" );
		    	contentSrc = extras.getString( "key_contentsrc" );
		    	serviceType = extras.getInt( "key_sync_service_type", -1 );
		    	updateTime = extras.getLong( "key_sync_updatetime" );
		    	fileSize = extras.getLong( "key_sync_size" );

		    	// The search key is forwarded only when the caller supplied one.
		    	String searchKey = extras.getString("search-key");
		    	if( searchKey != null )	{
		    		m_oLaunchIntent.putExtra("search-key", searchKey);
		    	}
			}

	    	if( serviceType != -1 ) {
	    		m_oLaunchIntent.putExtra( "key_sync_current_file", syncAbsolutePath );
		    	m_oLaunchIntent.putExtra( "key_sync_file_path", syncFilePath );
		    	m_oLaunchIntent.putExtra( "key_sync_target_id", targetId );
		    	m_oLaunchIntent.putExtra( "key_sync_file_id", fileId );
		    	m_oLaunchIntent.putExtra( "key_sync_storage_id", storageId );
		    	m_oLaunchIntent.putExtra( "key_contentsrc", contentSrc );
		    	m_oLaunchIntent.putExtra( "key_sync_service_type", serviceType );
		    	m_oLaunchIntent.putExtra( "key_sync_updatetime", updateTime );
		    	m_oLaunchIntent.putExtra( "key_sync_size", fileSize );
	    	}

    		// Single-instance builds launch directly; multi-instance builds first check the shared
    		// open slots.
    		if( !CMModelDefine.B.USE_MULTI_INSTANCE() ) {
    			startActivity( m_oLaunchIntent );
    		}
    		else{
    			mListOpenInfoItems = MyApplication.getInstance().getOpenInfoItem();
    			// Both slots empty means nothing needs closing, so the launch happens now.
    			if( mListOpenInfoItems[0] == null && mListOpenInfoItems[1] == null ) {
    				if( m_oLaunchIntent != null ) {
    					startActivity( m_oLaunchIntent );
    					processEnd();
    				}
    			}

	    		else if( mOpenType == -1 ) {
	    			// A live document in slot 1 (interfaceHandle above 0) must be closed first,
	    			// with the dialog for its viewer, text editor or slide show; the return skips
	    			// the recent-file record and processEnd, so the launcher stays until the
	    			// dialog resolves.
	    			if( mListOpenInfoItems[1] != null && mListOpenInfoItems[1].interfaceHandle > 0 ) {

	    				// 뷰어에서 Open시
	    				if( mListOpenInfoItems[1].viewer != null ) {
		    				// The last argument is the slot whose interface handle is set on the
		    				// engine when OK is pressed.
		    				checkMultipleLaunch( mListOpenInfoItems[1].viewer, mListOpenInfoItems[1].internalType, 1 );
	    				}

	    				// 에디터에서 Open시
	    				else if( mListOpenInfoItems[1].texteditor != null ) {
	    					checkMultipleLaunch( mListOpenInfoItems[1].texteditor, mListOpenInfoItems[1].internalType, 1 );
	    				}

	    				// 슬라이드쇼에서 Open시
	    				else if( mListOpenInfoItems[1].slideshow != null ) {
	    					checkMultipleLaunch( mListOpenInfoItems[1].slideshow, mListOpenInfoItems[1].internalType, 0 );
	    				}

	    				else{
	    					if( m_oLaunchIntent != null ) {
	    						startActivity( m_oLaunchIntent );
	    						processEnd();
	    					}
	    				}
	    				return;
	    			}
	    			else{
	    				if( m_oLaunchIntent != null ) {
	    					startActivity( m_oLaunchIntent );
	    					processEnd();
	    				}
	    			}
	    		}

	    		else if( mOpenType > -1 ) {
	    			// Replace and other non-negative types check slot 0 in the same way.
	    			if( mListOpenInfoItems[0] != null && mListOpenInfoItems[0].interfaceHandle > 0 ) {

	    				// 뷰어에서 Replace시
	    				if( mListOpenInfoItems[0].viewer != null ) {
		    				checkMultipleLaunch( mListOpenInfoItems[0].viewer, mListOpenInfoItems[0].internalType, 0 );
	    				}

	    				// 에디터에서 Replace시
	    				else if( mListOpenInfoItems[0].texteditor != null ) {
	    					checkMultipleLaunch( mListOpenInfoItems[0].texteditor, mListOpenInfoItems[0].internalType, 0 );
	    				}

	    				//슬라이드쇼에서 Replace시
	    				else if( mListOpenInfoItems[0].slideshow != null ) {
	    					checkMultipleLaunch( mListOpenInfoItems[0].slideshow, mListOpenInfoItems[0].internalType, 0 );
	    				}

	    				else{
	    					if( m_oLaunchIntent != null ) {
	    						startActivity( m_oLaunchIntent );
	    						processEnd();
	    					}
	    				}
	    				return;
	    			}
	    			else {
	    				if( m_oLaunchIntent != null ) {
	    					startActivity( m_oLaunchIntent );
	    					processEnd();
	    				}
	    			}
	    		}
	    		else // New Or Template
	    		{
	    			if( m_oLaunchIntent != null )
	    			{
	    				startActivity( m_oLaunchIntent );
	    				processEnd();
	    			}
		    	}
    		}

    		// Templates (2 or 3), files under the office root path and broadcast-mode files are
    		// not added to recent files.
    		if( OpenType != 2 && OpenType != 3 ) {
    			if( !filePath.startsWith( CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH ) && !m_bBroadcastMode ) {
	    			RecentFileManager recent = RecentFileManager.getInstance();
	    			recent.InsertFileInfoToDB( this, filePath );
    			}
    		}
    	 }

		// Also reached for a null path, which finishes without launching.
		processEnd();
    }

	/**
	 * Finishes with no exit animation.
	 */
	protected void processEnd()
	{
		finish();

		overridePendingTransition( 0, 0 );
	}

	/**
	 * OK sets slot flag's handle on the engine, then shows the save prompt for a modified editor
	 * or finishes the viewer and queues message 2; Cancel or Back closes the launcher and removes
	 * any text path it registered.
	 */
	public void checkMultipleLaunch( final EvBaseViewerActivity a_oViewer, final int a_oInternalType, final int flag )
	{
		// The format string receives the open file's name twice.
		String szContents = String.format(a_oViewer.getResources().getString(R.string.cm_msg_multiple_close_only), FileUtils.getFileName(a_oViewer.getOpenFilePath()), FileUtils.getFileName(a_oViewer.getOpenFilePath()));

		final EvBaseViewerActivity oViewer = a_oViewer;
		final int oInternalType = a_oInternalType;
		final int oflag = flag;

		AlertDialog oMsgDialog = new AlertDialog.Builder(this)
    			.setTitle(R.string.app_title).setMessage(szContents)
    			.setNegativeButton(R.string.cm_btn_ok, new AlertDialog.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {

					// Interface Handle을 설정해 줌.
    				if( mListOpenInfoItems[oflag] != null ) {
						// The slot's handle is set on the shared engine interface and the viewer
						// re-registers its listener before IDocumentModified_Editor is read below.
						EvInterface.getInterface().SetInterfaceHandleAddress( mListOpenInfoItems[oflag].interfaceHandle );
    					oViewer.setEvListener();
    				}

    				EvInterface evInterface = EvInterface.getInterface();

    				// ViewerActivity skips the save prompt whatever the engine reports.
    				if( !(oViewer instanceof ViewerActivity) && evInterface.IDocumentModified_Editor() ) {
    					checkMultipleSaveLaunch( oViewer, oInternalType );
	    			}
	    			else {
	    				oViewer.fisnishbyMultipleLauncher(oInternalType);
	    				m_newOpenHandler.sendEmptyMessageDelayed( 2, 300 );	// 300ms 만 delay 시켜준다...
	    			}
    			}
    		}).setPositiveButton(R.string.cm_btn_cancel, new AlertDialog.OnClickListener() {
   			@Override
   			public void onClick(DialogInterface dialog, int which) {
   				closeLauncher();
   				TextEditorActivity.removeOpenfileList(m_strTxtOpenFilePath);
   			}
    		}).setOnKeyListener (new DialogInterface.OnKeyListener() {
    			@Override
    			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
    			{
    				switch(keyCode)
    				{
    					case KeyEvent.KEYCODE_BACK:
    						closeLauncher();
    						TextEditorActivity.removeOpenfileList(m_strTxtOpenFilePath);
    						break;
    				}

    				// Returning false after Back leaves the dialog's default key handling in place
    				// as well.
    				return false;
    			}
    		}).create();

    	oMsgDialog.setCanceledOnTouchOutside(false);
    	oMsgDialog.show();
	}

	/**
	 * Text editor variant: the editor's own change flag decides whether to prompt for saving, no
	 * engine handle is set, and finishing is done by the editor with m_newOpenHandler instead of a
	 * queued message here.
	 */
	public void checkMultipleLaunch( final TextEditorActivity a_oEditor, final int internalType, final int flag )
	{
		String szContents = String.format(a_oEditor.getResources().getString(R.string.cm_msg_multiple_close_only), FileUtils.getFileName(a_oEditor.getOpenFilePath()), FileUtils.getFileName(a_oEditor.getOpenFilePath()));

		final TextEditorActivity oEditor = a_oEditor;
		final int oInternalType = internalType;

		AlertDialog oMsgDialog = new AlertDialog.Builder(this)
    			.setTitle(R.string.app_title).setMessage(szContents)
    			.setNegativeButton(R.string.cm_btn_ok, new AlertDialog.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				if( oEditor.getEditCtrl().isChanged() ) {
    					checkMultipleSaveLaunch( oEditor, oInternalType );
	    			}
	    			else {
	    				oEditor.fisnishbyMultipleLauncher( oInternalType, m_newOpenHandler );
	    			}
    			}
    		}).setPositiveButton(R.string.cm_btn_cancel, new AlertDialog.OnClickListener() {
   			@Override
   			public void onClick(DialogInterface dialog, int which) {
   				closeLauncher();
   				TextEditorActivity.removeOpenfileList( m_strTxtOpenFilePath );
   			}
    		}).setOnKeyListener (new DialogInterface.OnKeyListener() {
    			@Override
    			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
    			{
    				switch(keyCode)
    				{
    					case KeyEvent.KEYCODE_BACK:
    						closeLauncher();
    						TextEditorActivity.removeOpenfileList( m_strTxtOpenFilePath );
    						break;
    				}

    				return false;
    			}
    		}).create();

    	oMsgDialog.setCanceledOnTouchOutside(false);
    	oMsgDialog.show();
	}

	/**
	 * Slide show variant: there is no save check; OK sets the slot's handle, finishes the show and
	 * queues message 2.
	 */
	public void checkMultipleLaunch( final SlideShowActivity a_oslideshow, final int internalType, final int flag )
	{
		String szContents = String.format( a_oslideshow.getResources().getString(R.string.cm_msg_multiple_close_only), FileUtils.getFileName(a_oslideshow.getOpenFilePath()), FileUtils.getFileName(a_oslideshow.getOpenFilePath()));

		final SlideShowActivity oSlideshow = a_oslideshow;
		final int oInternalType = internalType;
		final int oflag = flag;

		AlertDialog oMsgDialog = new AlertDialog.Builder(this)
    			.setTitle(R.string.app_title).setMessage(szContents)
    			.setNegativeButton(R.string.cm_btn_ok, new AlertDialog.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				// Interface Handle을 설정해 줌.
    				if( mListOpenInfoItems[oflag] != null ) {
						EvInterface.getInterface().SetInterfaceHandleAddress( mListOpenInfoItems[oflag].interfaceHandle );
    				}
    				oSlideshow.fisnishbyMultipleLauncher(oInternalType);
    				m_newOpenHandler.sendEmptyMessageDelayed(2, 300);	// 300ms 만 delay 시켜준다...
    			}
    		}).setPositiveButton(R.string.cm_btn_cancel, new AlertDialog.OnClickListener() {
   			@Override
   			public void onClick(DialogInterface dialog, int which) {
   				closeLauncher();
   				TextEditorActivity.removeOpenfileList( m_strTxtOpenFilePath );
   			}
    		}).setOnKeyListener (new DialogInterface.OnKeyListener() {
    			@Override
    			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
    			{
    				switch(keyCode)
    				{
    					case KeyEvent.KEYCODE_BACK:
    						closeLauncher();
    						TextEditorActivity.removeOpenfileList( m_strTxtOpenFilePath );
    						break;
    				}

    				return false;
    			}
    		}).create();

    	oMsgDialog.setCanceledOnTouchOutside( false );
    	oMsgDialog.show();
	}

	/**
	 * With internalType 1 the choices are Save (through SaveAsActivity), Discard and Cancel;
	 * otherwise Save writes in place through OnSave with m_newOpenHandler, Save As opens
	 * SaveAsActivity and Discard finishes and continues, and in both cases Back closes the
	 * launcher.
	 */
	public void checkMultipleSaveLaunch( final EvBaseViewerActivity a_oViewer, final int internalType )
	{
		EvInterface evInterface = EvInterface.getInterface();

		String szContents;
		AlertDialog oMsgDialog;
		final EvBaseViewerActivity oViewer = a_oViewer;
		final int oInternalType = internalType;

		if( !(a_oViewer instanceof ViewerActivity) && evInterface.IDocumentModified_Editor() && internalType == 1 ){
			szContents = String.format(a_oViewer.getResources().getString(R.string.dm_save_changes_conform));

			oMsgDialog = new AlertDialog.Builder(this)
	    			.setTitle(R.string.app_title).setMessage(szContents)
	    			.setNegativeButton(R.string.dm_save, new AlertDialog.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which)
	    				{
	    					// The save-as screen answers as request 4227, handled in
	    					// onActivityResult.
	    					launchSaveAsAcitivity(oViewer);
	    				}
	    			}).setNeutralButton(R.string.dm_discard, new AlertDialog.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which)
	    				{
	    					oViewer.fisnishbyMultipleLauncher(oInternalType);
	    					m_newOpenHandler.sendEmptyMessageDelayed(2, 300);	// 300ms 만 delay 시켜준다...
	    				}
	    			}).setPositiveButton(R.string.cm_btn_cancel, new AlertDialog.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which)
	    				{
		   					closeLauncher();
		   					TextEditorActivity.removeOpenfileList( m_strTxtOpenFilePath );
	    				}
	    			}).setOnKeyListener (new DialogInterface.OnKeyListener() {
	    				@Override
	    				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
	    				{
	    					switch(keyCode)
	    					{
		    					case KeyEvent.KEYCODE_BACK:
		    						closeLauncher();
		    						TextEditorActivity.removeOpenfileList( m_strTxtOpenFilePath );
		    						break;
	    					}

	    					return false;
	    				}
	    			}).create();
		}
		else{
			szContents = String.format(a_oViewer.getResources().getString(R.string.dm_save_changes_conform));

			oMsgDialog = new AlertDialog.Builder(this)
	    			.setTitle(R.string.app_title).setMessage(szContents)
	    			.setNegativeButton(R.string.dm_save, new AlertDialog.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which)
	    				{
	    					if( oViewer != null ) {
	    						// Only editor activities have OnSave; for any other viewer this
	    						// button does nothing.
	    						if( oViewer instanceof EvBaseEditorActivity ) {
	    							((EvBaseEditorActivity)oViewer).OnSave( m_newOpenHandler );
	    						}
	    					}
	    				}
	    			}).setNeutralButton(R.string.dm_save_as, new AlertDialog.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which)
	    				{
	   						launchSaveAsAcitivity(oViewer);
	    				}
	    			}).setPositiveButton(R.string.dm_discard, new AlertDialog.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which)
	    				{
	    					oViewer.fisnishbyMultipleLauncher(oInternalType);
	    					m_newOpenHandler.sendEmptyMessageDelayed(2, 300);	// 300ms 만 delay 시켜준다...
	    				}
	    			}).setOnKeyListener (new DialogInterface.OnKeyListener() {
	    				@Override
	    				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
	    				{
	    					switch(keyCode)
	    					{
		    					case KeyEvent.KEYCODE_BACK:
		    						closeLauncher();
		    						TextEditorActivity.removeOpenfileList( m_strTxtOpenFilePath );
		    						break;
	    					}

	    					return false;
	    				}
	    			}).create();
		}

    	// Outside touches cannot dismiss the prompt, so one of the buttons or Back must be used.
    	oMsgDialog.setCanceledOnTouchOutside(false);
    	oMsgDialog.show();
	}

	/**
	 * Same choices as the viewer variant, decided by the editor's change flag; Save and Discard
	 * pass m_newOpenHandler to the editor.
	 */
	public void checkMultipleSaveLaunch( final TextEditorActivity a_oEditor, final int internalType )
	{
		String szContents;
		AlertDialog oMsgDialog;
		final TextEditorActivity oEditor = a_oEditor;
		final int oInternalType = internalType;

		if( a_oEditor.getEditCtrl().isChanged()  && internalType == 1 ) {
			szContents = String.format( a_oEditor.getResources().getString(R.string.dm_save_changes_conform));

			oMsgDialog = new AlertDialog.Builder(this)
	    			.setTitle(R.string.app_title).setMessage(szContents)
	    			.setNegativeButton(R.string.dm_save, new AlertDialog.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which)
	    				{
	    					launchSaveAsAcitivity( oEditor );
	    				}
	    			}).setNeutralButton(R.string.dm_discard, new AlertDialog.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which)
	    				{
	    					oEditor.fisnishbyMultipleLauncher( oInternalType, m_newOpenHandler );
	    				}
	    			}).setPositiveButton(R.string.cm_btn_cancel, new AlertDialog.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which)
	    				{
		   					closeLauncher();
		   					TextEditorActivity.removeOpenfileList( m_strTxtOpenFilePath );
	    				}
	    			}).setOnKeyListener (new DialogInterface.OnKeyListener() {
	    				@Override
	    				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
	    				{
	    					switch(keyCode)
	    					{
		    					case KeyEvent.KEYCODE_BACK:
		    						closeLauncher();
		    						TextEditorActivity.removeOpenfileList( m_strTxtOpenFilePath );
		    						break;
	    					}

	    					return false;
	    				}
	    			}).create();
		}
		else {
			szContents = String.format(a_oEditor.getResources().getString(R.string.dm_save_changes_conform));

			oMsgDialog = new AlertDialog.Builder(this)
	    			.setTitle(R.string.app_title).setMessage(szContents)
	    			.setNegativeButton(R.string.dm_save, new AlertDialog.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which)
	    				{
	    					if( oEditor != null ) {
	    						if( oEditor instanceof TextEditorActivity ) {
	    							oEditor.onSave( m_newOpenHandler );
	    						}
	    					}
	    				}
	    			}).setNeutralButton(R.string.dm_save_as, new AlertDialog.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which)
	    				{
	   						launchSaveAsAcitivity( oEditor );
	    				}
	    			}).setPositiveButton(R.string.dm_discard, new AlertDialog.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which)
	    				{
	    					oEditor.fisnishbyMultipleLauncher( oInternalType, m_newOpenHandler );
	    				}
	    			}).setOnKeyListener (new DialogInterface.OnKeyListener() {
	    				@Override
	    				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
	    				{
	    					switch(keyCode)
	    					{
		    					case KeyEvent.KEYCODE_BACK:
		    						closeLauncher();
		    						TextEditorActivity.removeOpenfileList( m_strTxtOpenFilePath );
		    						break;
	    					}

	    					return false;
	    				}
	    			}).create();
		}

    	oMsgDialog.setCanceledOnTouchOutside(false);
    	oMsgDialog.show();
	}

	/**
	 * key_content_mode is CheckSaveDocType of the document type, plus 65536 when the open type is
	 * 0 and the folder is savable, in which case key_save_menu is 1; e.g. type 2 gives 1, or 65537
	 * with key_save_menu 1.
	 */
	public void launchSaveAsAcitivity( EvBaseViewerActivity a_oViewer )
	{
		int nDocExtensionType	= a_oViewer.getDocExtensionType();
    	String strOpenFilePath	= a_oViewer.getOpenFilePath();

    	int flag;
		flag = CheckSaveDocType(nDocExtensionType);
		int flag2;
		if( a_oViewer.getScreenView().GetOpenType() == 0 && FileUtils.isSavableDirectory( this, strOpenFilePath ) )
		{
			flag += 65536;
			flag2 = 1;
		}
		else
		{
			flag2 = 0;
		}

		Intent intent = new Intent(this, SaveAsActivity.class);
		if( intent == null ) return ;

		if(CMModelDefine.B.SAVE_2007() == false && flag != 4 && flag != 5 && flag == 6){
		}

		// A folder that cannot be saved to is replaced by the external storage root, keeping the
		// file name, e.g. report.doc becomes <external root>/report.doc.
		String savePath = new String( strOpenFilePath );
		if( !FileUtils.isSavableDirectory( this, strOpenFilePath ) ) {
			String LOCAL_ROOT_PATH = Environment.getExternalStorageDirectory().toString();
			savePath = LOCAL_ROOT_PATH + "/" + FileUtils.getFileName(strOpenFilePath);
		}

		// key_filename carries the numeric extension type here, not a path.
		intent.putExtra( "key_filename", nDocExtensionType );
		intent.putExtra( "key_current_file", savePath );
		intent.putExtra( "key_content_mode", flag );
		intent.putExtra( "key_save_menu", flag2 );	//Save Menu에서 오는건지 Save as Menu에서 오는건지
		startActivityForResult( intent, 4227 );
	}

	/**
	 * Text variant: fixed content mode 8 and type 12, current path kept as is, no savable-folder
	 * check and no key_save_menu extra.
	 */
	public void launchSaveAsAcitivity( TextEditorActivity a_oEditor )
	{
    	String strOpenFilePath	= a_oEditor.getOpenFilePath();
    	int nTxtExtensionType	= 8;
    	int flag;

    	flag = nTxtExtensionType;


		Intent intent = new Intent(this, SaveAsActivity.class);
		String savePath = new String( strOpenFilePath );

		intent.putExtra( "key_filename", 12 );
		intent.putExtra( "key_current_file", savePath );
		intent.putExtra( "key_content_mode", flag );
		startActivityForResult( intent, 4227 );
	}

    /**
     * Called from handler message 2; m_oLaunchIntent must already have been built by processOpen.
     */
    public void closeLauncherWithIntent()
    {
        startActivity(m_oLaunchIntent);
        finish();
    }

    public void closeLauncher()
    {
        finish();
    }

    /**
     * With SAVE_2007 on, 19, 18 and 20 give 5, 4 and 6; with it off they fall through, so 19 gives
     * 2 like 1, 18 gives 1 like 2, 20 gives 3 like 5; any other type gives 0.
     */
    public int CheckSaveDocType(int nDocType)
    {
        int flag = 0;
        switch(nDocType)
        {
            case 19:
				if(CMModelDefine.B.SAVE_2007() == true) {
					flag = 5;
					break;
				}
				// fall through
            case 1:
				flag = 2;
				break;
            case 18:
				if(CMModelDefine.B.SAVE_2007() == true) {
					flag = 4;
					break;
				}
				// fall through
            case 2:
				flag = 1;
                break;
            case 20:
				if(CMModelDefine.B.SAVE_2007() == true) {
					flag = 6;
					break;
				}
				// fall through
            case 5:
				flag = 3;
                break;
        }
        return flag;
    }
    /**
     * Used for license failures; outside touches cannot dismiss it, and OK finishes the activity.
     */
    public void showAlertDialog(int msgId) {
		AlertDialog dlg = new AlertDialog.Builder(this)
		.setTitle(R.string.app_name).setMessage(msgId)
		.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
		}
	}).create();
		dlg.setCanceledOnTouchOutside( false );
		dlg.show();
	}
}
