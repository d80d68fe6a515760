/*
 * Acts as a launch router: it opens an office document by starting the editor or viewer activity
 * that matches the file's extension, then normally finishes itself. onCreate first stops with a
 * dialog if external storage is nearly full, then either reads the launch intent directly or waits
 * for a license check whose result arrives in mHandler. processIntent decides between creating a
 * new file (processNew, which may detour through a template picker) and opening one (processOpen).
 * mOpenType, mOpenFilePath and mNewFilePath are the shared state carried between these steps and
 * onActivityResult. In linked-SDK mode the activity stays alive until the launched editor returns,
 * so its result can be passed back to the caller.
 */
package com.privenex.polarisoffice4.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.license.OfficeLicenseManager;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice4.api.interfaces.SdkInterface;
import com.privenex.polarisoffice5.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.ppt.SlideLayoutActivity;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.viewer.ViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import com.privenex.porting.activity.PLActivity;

public class OfficeLauncher  extends PLActivity 
{
    public static final String LOG_CAT = "OfficeLauncher";
    
    /**
     * Compared against the lowercased suffix that processOpen cuts at the last '.', so each must
     * stay lowercase and keep its leading dot; "/sdcard/Report.PPTX" yields ".pptx" and matches
     * DM_EXT_SLIDE_X.
     */
    static final String DM_EXT_WORD 	= ".doc";
    static final String DM_EXT_WORD_X 	= ".docx";
    static final String DM_EXT_SLIDE 	= ".ppt";
    static final String DM_EXT_SLIDE_X 	= ".pptx";
    static final String DM_EXT_SHEET 	= ".xls";
    static final String DM_EXT_SHEET_X 	= ".xlsx";
    static final String DM_EXT_PDF		= ".pdf";
    static final String DM_EXT_RTF		= ".rtf";	
    static final String DM_EXT_DOT 		= ".dot";
    static final String DM_EXT_DOTX 	= ".dotx";	
    static final String DM_EXT_POT 		= ".pot";
    static final String DM_EXT_POTX 	= ".potx";
    static final String DM_EXT_XLT 		= ".xlt";
    static final String DM_EXT_XLTX 	= ".xltx";
    static final String DM_EXT_HWP		= ".hwp";
    static final String DM_EXT_PPS		= ".pps";
    static final String DM_EXT_PPSX		= ".ppsx";
    static final String DM_EXT_XML 		= ".xml";
    static final String DM_EXT_TXT 		= ".txt";
    static final String DM_EXT_ASC 		= ".asc";
    static final String DM_EXT_CSV      = ".csv";

    static final String DM_EMAIL_URI            = "com.android.email.attachmentprovider";
    static final String DM_EMAIL_CONTENT_URI    = "content://com.android.email.provider/attachment";
    static final String DM_EMAIL_FILENAME       = "fileName";

    static final String DM_GMAIL_URI            = "gmail-ls";
    static final String DM_GMAIL_CONTENT_URI    = "content://gmail-ls/messages/";
    static final String DM_GMAIL_ATTINFO        = "joinedAttachmentInfos";

    /**
     * Set only from the "key_new_file" extra; it also becomes the path to open when the template
     * picker returns no template.
     */
    private String mNewFilePath     = null;
    private String mOpenFilePath    = null;

    /**
     * Value of the "INTCMD" extra: 1 routes to processNew, 2 or 3 opens a template path, anything
     * else (including the -1 default) is a plain open. It is forwarded to the target activity and
     * published on InterfaceManager.
     */
    private int mOpenType       = -1;
    /**
     * Only the value 4 is forwarded unchanged; every other value is sent on as 0.
     */
    private int mAutoSaveTest   = -1;
    
    // broadcast mode state
    private boolean m_bBroadcastMode	= false;
    /**
     * Read only when broadcasting is enabled for this build and broadcast mode is on; otherwise it
     * stays false.
     */
    private boolean m_bBroadcastMaster	= false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // The free-space check runs before anything else, so a full device never reaches the
        // license check or the launch.
        if(CMModelDefine.B.USE_LOW_STORAGE_CHECK())
        {
            if (!CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))
            {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Both factors are cast to long before multiplying, because the int product
                // overflows on large cards: 1,000,000 blocks × 4096 bytes is 4,096,000,000, above
                // the int maximum of 2,147,483,647.
                long availSize = (long)stat.getAvailableBlocks() * (long)stat.getBlockSize();
                // less than 1 MB available
                if( availSize < 1048576L )
                {
                    AlertDialog dlg = new AlertDialog.Builder( this )
                                            .setTitle( R.string.app_name )
                                            .setMessage( R.string.fm_err_insufficient_memory )
                                            .setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick( DialogInterface dialog, int whichButton )
                                                {
                                                    finish();
                                                }
                                            } )
                                            .setOnKeyListener(new DialogInterface.OnKeyListener()
                                            {
                                                    @Override
                                                    public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
                                                    {
                                                        // Consuming only the back key makes it finish the
                                                        // activity as the OK button does; other keys return
                                                        // false and get the dialog's default handling.
                                                        boolean bResult = false;
                                                        if( keyCode == KeyEvent.KEYCODE_BACK )
                                                        {
                                                            dialog.dismiss();
                                                            finish();
                                                            bResult = true;
                                                        }
                                                        return bResult;
                                                    }
                                            })
                                            .create();
        
                    dlg.setCanceledOnTouchOutside( false );
                    dlg.show();
                    // Returning here leaves the dummy content unset and the launch skipped; the
                    // activity ends only through the dialog's OK or back handlers.
                    return;
                }
            }
        }
        
        printInterface();
        
        // Cover the screen with a dummy view while launching.
        setContentView( R.layout.cm_dummy_view );
        
        SdkInterface i = InterfaceManager.getInstance().getSdkInterface();    
        // Without a CID the intent is handled at once; with one, processIntent runs later, only
        // after mHandler receives a successful license result.
        if ( i.mIUserConfig.strCID == null )
        {
            processIntent();
        }
        else
        {
            EvInterface.getInterface( getApplicationInfo().dataDir );    
            OfficeLicenseManager chkLicense = new OfficeLicenseManager(this, mHandler);
            chkLicense.getLicense();
        }
        
        Log.d( LOG_CAT, "PolarisOffice5.0 version " + getString( R.string.engine_version ) );            
    }
    
    /**
     * Reads the launch intent into the fields and picks a path: new file, template open (opened
     * with null extras, so no sync extras are forwarded), or plain open of "key_filename".
     */
    private void processIntent()
    {
        Intent intent = getIntent();
        
        Bundle extras = intent.getExtras();
        if ( extras != null )
        {
            mNewFilePath = extras.getString( "key_new_file" );
            
            // Broadcast flags are honoured only when the build enables broadcasting, and the
            // master flag only when broadcast mode itself is true.
            if ( CMModelDefine.HOME.USE_BROADCAST(this) )
            {
            	m_bBroadcastMode = extras.getBoolean( "key_broadcast_mode", false );
            	if( m_bBroadcastMode )
            		m_bBroadcastMaster = extras.getBoolean( "key_broadcast_master", false );
            }
        }
        
        mAutoSaveTest   = intent.getIntExtra( "key_auto_save_test", -1 );
        mOpenType       = intent.getIntExtra( "INTCMD", -1 );
        
        if ( mOpenType == 1 )
        {
            processNew( extras );
        }
        else if ( mOpenType == 2 || mOpenType == 3 )
        {
            mOpenFilePath = extras.getString( "key_template_file" );
            processOpen( null );
        }
        else
        {
            mOpenFilePath = ( extras != null ) ? extras.getString( "key_filename" ) : null;
            processOpen( extras );   
        }
    }
    
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        
        switch( requestCode )
        {
        case 4116:
            // The editor's result is copied to this activity's caller only in linked-SDK mode and
            // only when it returned data; the launcher finishes either way.
            if( InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLinkSDK && data != null )
                setResult( resultCode, data );
            processEnd();
            break;
            
        case 4156:
            if( resultCode == RESULT_OK && data != null )
            {
                mOpenFilePath   = data.getStringExtra( "key_template_file" );
                
                // An empty or missing template means a blank document: the new file path is opened
                // as a create (type 1); otherwise the chosen template is opened as type 2.
                if ( mOpenFilePath == null || mOpenFilePath.length() == 0 )
                {
                    mOpenFilePath   = mNewFilePath;
                    mOpenType       = 1;
                }
                else 
                {
                    mOpenType = 2;
                }
                    
                // The original intent's extras are passed so the sync extras from the first launch
                // still reach the editor.
                processOpen( getIntent().getExtras() );
            }
            else
            {
                // Cancelling the picker or returning no data ends the launcher without opening
                // anything.
                processEnd();
            }
            break;
        }
    }
    
    /**
     * The do/while(false) acts as a breakable block: a missing path or a path with no dot breaks
     * out to processEnd, while both successful routes return before it.
     */
    protected void processNew( Bundle extras )
    {
        do {
            if ( mNewFilePath == null )
                break;
        
            int nIndex = mNewFilePath.lastIndexOf( '.' );
            if ( nIndex < 0 )
                break;

            // extras is non-null here, since mNewFilePath is only ever set from it.
            String strFilePath = extras.getString( "key_new_file" );
            int    contentType = FileUtils.getTypeByFileName( mNewFilePath );
            
            switch ( contentType )
            {
            // For these three content types from FileUtils.getTypeByFileName the open is deferred;
            // it resumes in onActivityResult under request 4156.
            case 4:
            case 5:
            case 6:
                // template types: let the user pick a template first
                Intent intent = new Intent( this, TemplateListActivity.class );
                intent.putExtra( "key_content_type", contentType );
                intent.putExtra( "key_current_file", strFilePath );
                startActivityForResult( intent, 4156 );
                return;
                
            default:
                mOpenFilePath   = mNewFilePath;
                break;
            }
            
            processOpen( extras );
            return;
        } while(false);
        processEnd();
    }
    
    /**
     * Chooses the target activity from mOpenFilePath's extension, forwards state and sync extras,
     * starts it, records the file in recents and normally finishes. Every early exit goes through
     * processEnd.
     */
    protected void processOpen( Bundle extras )
    {
        if ( mOpenFilePath == null )
        {
            // In linked-SDK mode a missing path returns without finishing, so the activity stays
            // open.
            if(!InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLinkSDK )
                processEnd();
            return;
        }
        
        // Published on the shared InterfaceManager before the target starts, so the launched
        // activity can read it there as well as from the intent.
        InterfaceManager.getInstance().mOpenType = mOpenType;
        
        int nIndex = mOpenFilePath.lastIndexOf( '.' );
        if ( nIndex < 0 )
        {
            processEnd();
            return;
        }
        
        // A file named "Notes.TXT" gives ".txt" here, which selects the text-editor duplicate
        // check below.
        String strExt = mOpenFilePath.substring( nIndex ).toLowerCase();
        
        if( strExt.equals( DM_EXT_TXT ) == true || strExt.equals( DM_EXT_ASC ) == true )
        {
            // Text files are tracked by TextEditorActivity.addOpenPath, where true means the path
            // is already open; other files use the engine's CheckOpenedFileList, where false means
            // already open. The two results have opposite sense.
            boolean bIsOpened = TextEditorActivity.addOpenPath( mOpenFilePath );
            if( bIsOpened )
            {
                Toast.makeText( this, R.string.po_already_open, Toast.LENGTH_SHORT ).show();
                processEnd();
                return;
            }
        }
        else
        {
            EvInterface.getInterface( getApplicationInfo().dataDir );
            if(  !EvInterface.getInterface().CheckOpenedFileList( mOpenFilePath ) )
            {
                Toast.makeText( this, R.string.po_already_open, Toast.LENGTH_SHORT ).show();
                processEnd();
                return;
            }    
        }

        // The macro receiver is registered before the target starts, and only when the build
        // enables event macros.
        if( CMModelDefine.B.USE_EVENT_MACRO() )
        {
            MyApplication myApplication = (MyApplication)getApplication();
            myApplication.registMacroConfigReceiver( this );
        }

        Intent intent;
        
        // Word, template and RTF extensions open in the word editor. .hwp also goes there, and any
        // unlisted extension (for example .xml) falls through to ViewerActivity.
        if( strExt.compareTo( DM_EXT_WORD ) == 0 || 
            strExt.compareTo( DM_EXT_WORD_X ) == 0 || 
            strExt.compareTo( DM_EXT_DOT ) == 0 ||
            strExt.compareTo( DM_EXT_DOTX ) == 0 ||
            strExt.compareTo( DM_EXT_RTF ) == 0 )
        {
            intent = new Intent(OfficeLauncher.this, WordEditorActivity.class);                  
        }
        else if( strExt.compareTo( DM_EXT_SLIDE ) == 0 || 
                 strExt.compareTo( DM_EXT_SLIDE_X ) == 0 || 
                 strExt.compareTo( DM_EXT_POT ) == 0 ||
                 strExt.compareTo( DM_EXT_POTX ) == 0) 
        {
            // A new presentation first goes to the layout picker; EV_DOCEXTENSION_TYPE is 1 for
            // .ppt and 19 for .pptx, .pot and .potx.
            if( mOpenType == 1 )
            {
                intent = new Intent(OfficeLauncher.this, SlideLayoutActivity.class);
                if( strExt.compareTo( DM_EXT_SLIDE ) == 0 )
                    intent.putExtra("EV_DOCEXTENSION_TYPE", 1);
                else
                    intent.putExtra("EV_DOCEXTENSION_TYPE", 19);
            }
            else
            {
            	// In broadcast mode an existing presentation opens straight into the slide show,
            	// the same way a .pps file does.
            	if ( CMModelDefine.HOME.USE_BROADCAST(this) )
            	{
                	if( m_bBroadcastMode )
                	{
                        intent = new Intent(OfficeLauncher.this, SlideShowActivity.class);
                        intent.putExtra("key_pps_file", true);
                        intent.putExtra("key_pps_file_path", mOpenFilePath);
                	}
                	else
                        intent = new Intent(OfficeLauncher.this, PPTMainActivity.class);
            	}
            	else
            		intent = new Intent(OfficeLauncher.this, PPTMainActivity.class);
            }            		
        }
        else if( strExt.compareTo( DM_EXT_PPS ) == 0 || strExt.compareTo( DM_EXT_PPSX ) == 0 )
        {
            intent = new Intent(OfficeLauncher.this, SlideShowActivity.class);
            intent.putExtra("key_pps_file", true);
            intent.putExtra("key_pps_file_path", mOpenFilePath);      
        }
        else if( strExt.compareTo( DM_EXT_SHEET ) == 0 || 
                 strExt.compareTo( DM_EXT_SHEET_X ) == 0 ||
                 strExt.compareTo( DM_EXT_XLT ) == 0 ||
                 strExt.compareTo( DM_EXT_XLTX ) == 0 ||
                 strExt.compareTo( DM_EXT_CSV ) == 0 )
        {
            intent = new Intent(OfficeLauncher.this, SheetEditorActivity.class);             
        }
        else if( strExt.compareTo( DM_EXT_PDF ) == 0 )
        {
            intent = new Intent(OfficeLauncher.this, PDFViewerActivity.class);
        }
        else if( strExt.compareTo( DM_EXT_TXT ) == 0 || strExt.compareTo( DM_EXT_ASC ) == 0 )
        {
            intent = new Intent(OfficeLauncher.this, TextEditorActivity.class);
        }
        else if( strExt.compareTo( DM_EXT_HWP ) == 0 )
        {
             intent = new Intent(OfficeLauncher.this, WordEditorActivity.class);
        }        
        else
        {
            intent = new Intent(OfficeLauncher.this, ViewerActivity.class);
        }
        // These extras are forwarded to every target. mNewFilePath may be null for plain opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra( "INTCMD", mOpenType );
        intent.putExtra( "key_filename",  mOpenFilePath );
        intent.putExtra( "key_new_file",  mNewFilePath );

        // Broadcast sessions carry both flags and skip FLAG_ACTIVITY_CLEAR_TOP; every other launch
        // adds CLEAR_TOP.
        if ( CMModelDefine.HOME.USE_BROADCAST(this) && m_bBroadcastMode)
        {
        	intent.putExtra( "key_broadcast_mode", m_bBroadcastMode );
        	intent.putExtra( "key_broadcast_master", m_bBroadcastMaster );
        }
        else 
       	{
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       	}
        
        if( mAutoSaveTest == 4 )
        {
            intent.putExtra( "key_auto_save_test", 4 );
            // Forwarding test value 4 also resets preference 214 to 0 through RuntimeConfig.
            RuntimeConfig.getInstance().setIntPreference( this, 214, 0 );
        }
        else
            intent.putExtra( "key_auto_save_test", 0 );
      
        String syncAbsolutePath = null;
        String syncFilePath = null;
        String targetId = null;
        String fileId = null;
        String storageId = null;
        String contentSrc = null;
        int serviceType = -1;
        long updateTime = 0;
        long fileSize = 0;
        
        // extras is null for template opens, so serviceType stays -1 and none of these values are
        // forwarded.
        if( extras != null )
        {
            syncAbsolutePath = extras.getString("key_sync_current_file");
            syncFilePath = extras.getString("key_sync_file_path");
            targetId = extras.getString("key_sync_target_id");
            fileId = extras.getString("key_sync_file_id");
            storageId = extras.getString("key_sync_storage_id");
            contentSrc = extras.getString( "key_contentsrc" );
            serviceType = extras.getInt("key_sync_service_type", -1);
            updateTime = extras.getLong("key_sync_updatetime");
            fileSize = extras.getLong("key_sync_size");
        }

        // A service type present in the extras marks a synced file; all nine values are then
        // copied, with the long fields defaulting to 0 when absent.
        if( serviceType != -1)
        {
            intent.putExtra("key_sync_current_file", syncAbsolutePath);
            intent.putExtra("key_sync_file_path", syncFilePath);
            intent.putExtra("key_sync_target_id", targetId);
            intent.putExtra("key_sync_file_id", fileId);
            intent.putExtra("key_sync_storage_id", storageId);
            intent.putExtra( "key_contentsrc", contentSrc );
            intent.putExtra("key_sync_service_type", serviceType);
            intent.putExtra("key_sync_updatetime", updateTime);
            intent.putExtra("key_sync_size", fileSize);
        }            
        
        // Linked-SDK mode starts the target for a result and keeps this activity alive for
        // onActivityResult; otherwise the launcher finishes right after starting it.
        if( InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLinkSDK )
            startActivityForResult( intent, 4116 );
        else
            startActivity( intent );

        if( mOpenType != 2 && mOpenType != 3 )
        {
        	// Recents are skipped for template opens (types 2 and 3), for files under
        	// OFFICE_ROOT_PATH, and in broadcast mode.
        	if( false == mOpenFilePath.startsWith( CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH ) 
        			&& !m_bBroadcastMode)
        	{
            	RecentFileManager recent =  RecentFileManager.getInstance();
                recent.InsertFileInfoToDB( this, mOpenFilePath );
        	}
        }
        
        if(!InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bLinkSDK )
            processEnd();
    }
    
    /**
     * Every exit path ends here; the (0, 0) transition removes the closing animation, matching the
     * no-animation flag on launched intents.
     */
    protected void processEnd()
    {
        finish();
        overridePendingTransition( 0, 0 );
    }
    
    /**
     * Shows a message whose OK button finishes the launcher; mHandler uses it to report license
     * failures.
     */
    public void showAlertDialog( int msgId )
    {
        AlertDialog dlg = new AlertDialog.Builder( this )
                                .setTitle( R.string.app_name )
                                .setMessage( msgId )
                                .setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick( DialogInterface dialog, int whichButton )
                                    {
                                        finish();
                                    }
                                } )
                                .create();

        dlg.setCanceledOnTouchOutside( false );
        dlg.show();
    }
    
    /**
     * Receives the license result that OfficeLicenseManager posts with message 2002. An arg1 of -1
     * means the stored key is checked: a null key shows license_fail, otherwise the stored value
     * is used. For example, arg1 -1 with a key present and stored value 5 shows
     * license_network_error.
     */
    private Handler mHandler = new Handler()
	{
        @Override
        public void handleMessage( Message msg )
        {
            switch ( msg.what )
            {
            case 2002:
                {
                    int retValue = msg.arg1;
                    if( retValue == -1 )
                    {
                        String retKey = OfficeLicenseManager.getLicenseKey();
                        Log.e( "", "OnLicenseFinish retKey : " + retKey );
                        if( retKey != null )
                            retValue = OfficeLicenseManager.getLicenseValue();
                        else
                        {
                            showAlertDialog( R.string.license_fail );
                            return;
                        }
                    }
                    
                    // Only 4 and 5 stop the launch; any other value, including success codes,
                    // continues with processIntent.
                    if (retValue == 4)
                    {
                        showAlertDialog( R.string.license_error );
                    }
                    else if( retValue == 5 )
                    {
                        showAlertDialog( R.string.license_network_error );
                    }
                    else
                    {
                        processIntent();
                    }
                }
                break;
            }
        }
    };
    
    /**
     * Writes the SDK user configuration and the optional callbacks that are set to the log at
     * error level, between two marker lines; fields that are null are not logged.
     */
    private void printInterface()
    {
        SdkInterface i = InterfaceManager.getInstance().getSdkInterface();
        CMLog.e( LOG_CAT, "---------- sdk config ---------" );
        if( i.mIUserConfig != null )
        {
            CMLog.e( LOG_CAT, "key:" + i.mIUserConfig.strCID + "\n" + 
                              "bCopyPaste:" + i.mIUserConfig.bCopyPaste + "\n" + 
                              "bExportToPdf:" + i.mIUserConfig.bExportToPdf + "\n" + 
                              "bReadOnly:" + i.mIUserConfig.bReadOnly + "\n" + 
                              "bSave:" + i.mIUserConfig.bSave + "\n" + 
                              "bSaveAs:" + i.mIUserConfig.bSaveAs + "\n" + 
                              "bShare:" + i.mIUserConfig.bShare + "\n" + 
                              "bWebSearch:" + i.mIUserConfig.bWebSearch + "\n" + 
                              "bLinkSDK:" + i.mIUserConfig.bLinkSDK + "\n" +
                              "bCreateMeeting:" + i.mIUserConfig.bCreateMeeting + "\n" );
        }
        
        if( i.mISecureFile != null )
        {
            CMLog.e( LOG_CAT, "resister ISecureFile" );
        }
        
        if( i.mIActivityEvent != null )
        {
            CMLog.e( LOG_CAT, "resister IActivityEvent" );
        }
        
        if( i.mIOfficeResume != null )
        {
            CMLog.e( LOG_CAT, "resister IOfficeResume" );
        }
        
        if( i.mIUserWaterMark != null )
        {
            CMLog.e( LOG_CAT, "resister IUserWaterMark" );
        }
        CMLog.e( LOG_CAT, "---------- sdk config ---------" );
    }
}
