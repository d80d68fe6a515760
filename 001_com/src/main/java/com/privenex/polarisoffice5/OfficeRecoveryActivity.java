/*
 * Offers recovery of documents left in the temporary save folder when the activity starts.
 * onCreate lists the folder's visible files and looks up each one's original path in a string
 * preference keyed by the temp file's absolute path. It then shows one dialog: Open, Save or
 * Delete for a single file, or Save all and Delete all for several. Saving uses decideFileName to
 * pick a free name beside the original and copyFile to write it, while clearAutoRecoveryInfo drops
 * the preference entries and the folder. Every path that ends the activity sets a result first,
 * and only the single-file Open button returns RESULT_OK.
 */
package com.privenex.polarisoffice5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.porting.activity.PLActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Filemanager로 부터 자동복구기능을 독립적으로 실행시키기 위해 만들어진 Activity
 */
public class OfficeRecoveryActivity  extends PLActivity{
	
    private RuntimeConfig m_oConfig = RuntimeConfig.getInstance();
    private AlertDialog m_oRecoveryPopup = null;
    private ArrayList<String> m_arSaveList = null;  //임시저장폴더 안의 경로
    /**
     * Parallel to m_arSaveList: entry i is the original path stored for temp file i, or null when
     * no preference entry exists for it.
     */
    private ArrayList<String> m_arOriinalList = null;   //Settings정보
    /**
     * Locale type last seen, compared in onConfigurationChanged to decide whether the dialog texts
     * must be reloaded.
     */
    private int m_nLocaleCode = 0;
    /**
     * Name of the single recovered file, kept so the dialog message can be rebuilt after a locale
     * change.
     */
    private String   m_strSourceName = null;    //소스 파일전체 이름
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if(CMModelDefine.B.HIDE_INDICATOR_BAR())
            Utils.fullScreenActivity(OfficeRecoveryActivity.this);
        
		m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );
		//자동복구리스트(tmp_save폴더 안의 파일 경로, 파일 이름)
		String tempSaveFolder = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH;
		File parentFile = new File( tempSaveFolder );
        // listFiles returns null if the folder is missing or unreadable, which the loop condition
        // treats as an empty list.
        File[] fileList = parentFile.listFiles();      
        m_arSaveList = new ArrayList<String>();
        for(int i=0; fileList != null && i<fileList.length; i++){
            File file = fileList[i];
            // Only visible regular files are candidates; subfolders and hidden files are skipped.
            if( !file.isDirectory() && !file.isHidden() ){
                m_arSaveList.add( file.getAbsolutePath() ); //tmp_save폴더 안에 있는 파일 경로
            }
        }
        
        if( m_arSaveList == null || (m_arSaveList != null && m_arSaveList.size() == 0) ){
        	//임시저장폴더안에 파일이 없을 때 ..
        	setResult(Activity.RESULT_CANCELED);
    		finish();
        	return;
        }
          
        //settings .dat 안의 원본파일 정보
        m_arOriinalList = new ArrayList<String>();
		for (int i = 0; i < m_arSaveList.size(); i++)
		{
			String temp = m_arSaveList.get(i);	//임시저장폴더 안에 있는 파일 명
			// The key is the temp file's absolute path and the value is the original document's
			// path; the null default marks a temp file with no mapping.
			String strPath = m_oConfig.getStringPreference(this, temp, null);	//원본 파일 경로
			m_arOriinalList.add(strPath);
		}
		
        File oSrcFile;
		// Exactly one file gets the three-button Open/Save/Delete dialog; two or more get the
		// two-button Save all/Delete all dialog.
		if(m_arSaveList.size() == 1 ){
			//파일이 하나일 때.
			// 자동저장된 파일명 뽑아내기.
			final String strOutFileName = m_arOriinalList.get(0);
			if( strOutFileName == null ){
	        	//자동저장폴더안의 파일과 settings .dat 안의 경로가 일치하지 않을 때 ..
				setResult(Activity.RESULT_CANCELED);
				finish();
				return;
			}
			
			// For "/sdcard/Docs/report.docx" this yields strPath "/sdcard/Docs", strTotalName
			// "report.docx", strFileName "report" and strExt ".docx"; a file directly under the
			// root has its slash at index 0, so strPath becomes "/" rather than an empty string.
			int nTokenSlashIndex = strOutFileName.lastIndexOf("/");
			String strPath = null;
			if( nTokenSlashIndex == 0 ){
				strPath = "/";
			}else{
				strPath = strOutFileName.substring(0, nTokenSlashIndex);				
			}
			String strTotalName = strOutFileName.substring(strOutFileName.lastIndexOf("/")+1);
			String strFileName = strTotalName.substring( 0, strTotalName.lastIndexOf(".") );
			String strExt = strTotalName.substring( strTotalName.lastIndexOf(".") );
			
			// The source is looked up by the original file's name inside the temp folder, not by
			// the listed temp path, so the exists check below is what catches a name that does not
			// match.
			String strLocalPath = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH + "/" + strTotalName;	//임시저장 폴더 안의 파일 경로
			String strDecideFileName = decideFileName(strPath, strFileName, strExt, true);	//자동복구 디폴트로 저장될 새로운 파일명 "filename[auto recovery]"
			oSrcFile = new File(strLocalPath);
			final File oDestFile = new File(strDecideFileName);

			// A missing source means the stored mapping is stale, so all recovery info is cleared
			// before cancelling.
			if( oSrcFile.exists() == false ){
	        	//자동저장폴더안에 파일이 존재하지 않을 때 ..
				clearAutoRecoveryInfo();
				setResult(Activity.RESULT_CANCELED);
	    		finish();
	        	return;
			}
			m_strSourceName = oSrcFile.getName();
	        String message = String.format(getString(R.string.cm_msg_auto_recovery), oSrcFile.getName());
	        
	        Builder oBuilder;
	        // The Builder constructor that takes a theme only exists from Honeycomb on; older
	        // platforms get the default dialog theme.
	        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
				oBuilder = new Builder(this, CMModelDefine.I.DIALOG_THEME());
			else
				oBuilder = new Builder(this);
	        
			oBuilder.setIcon( R.drawable.ico_share );
			oBuilder.setTitle(R.string.cm_setting_auto_recovery);
	        oBuilder.setMessage(message);
	        // The dialog can be neither cancelled nor, below, dismissed by an outside touch, so
	        // the activity ends only through one of its buttons.
	        oBuilder.setCancelable(false);
	        oBuilder.setNegativeButton(R.string.cm_btn_delete, new OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {               	
	            	clearAutoRecoveryInfo();
	            	setResult(Activity.RESULT_CANCELED);
	        		finish();
	            }
	        });
	        oBuilder.setNeutralButton(R.string.cm_btn_open, new OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {   
    				// Open is the only choice that keeps the temp file and its mapping and reports
    				// RESULT_OK.
    				setResult(Activity.RESULT_OK);
    	    		finish();
	            }
	        });
	        oBuilder.setPositiveButton(R.string.cm_btn_save, new OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {   
	                // Recovery info is cleared only after a successful copy; on failure copyFile
	                // has already finished the activity and the temp file stays for a later
	                // attempt.
	                if( copyFile(oSrcFile, oDestFile) )
                        clearAutoRecoveryInfo();
                    setResult(Activity.RESULT_CANCELED);
            		finish();
	            }       
	        });
	        
	        m_oRecoveryPopup = oBuilder.create();
	        m_oRecoveryPopup.setCanceledOnTouchOutside(false);
	        m_oRecoveryPopup.show();
	        
		}else{
			//파일이 두개 이상일 때.
			
	        String message = getString(R.string.cm_msg_auto_recovery_multiple);
	        
			Builder oBuilder;
	        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
				oBuilder = new Builder(this, CMModelDefine.I.DIALOG_THEME());
			else
				oBuilder = new Builder(this);
			
			oBuilder.setIcon( R.drawable.ico_share );	
			oBuilder.setTitle(R.string.cm_setting_auto_recovery);
	        oBuilder.setMessage(message);
	        oBuilder.setCancelable(false);
	        
	        oBuilder.setNegativeButton(R.string.cm_btn_delete_all, new OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            { 	            	
	            	clearAutoRecoveryInfo();
	            	setResult(Activity.RESULT_CANCELED);
	        		finish();
	            }
	        });
	        
	        oBuilder.setPositiveButton(R.string.cm_btn_save_all, new OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {   
                    // Copy failures inside multipleCopyFile finish the activity, so isFinishing()
                    // is then true and the recovery info is kept; a missing source clears it
                    // inside multipleCopyFile instead.
                    multipleCopyFile();
                    if( !isFinishing() )
                        clearAutoRecoveryInfo();
                    setResult(Activity.RESULT_CANCELED);
            		finish();
	            }
	        });
	        m_oRecoveryPopup = oBuilder.create();
	        m_oRecoveryPopup.setCanceledOnTouchOutside(false);
	        m_oRecoveryPopup.show();	        
		}

        setContentView(R.layout.cm_dummy_view);       
	}
	
    @Override
    protected void onDestroy(){
        super.onDestroy();
        
        // Dismissing here keeps the dialog's window from outliving the activity once a button or a
        // copy failure has finished it.
        if(m_oRecoveryPopup != null)
        {
            m_oRecoveryPopup.dismiss();
            m_oRecoveryPopup = null;
        }
    }	
	
	 /**
	  * Handles a locale change in place: when the locale type differs and the dialog is showing,
	  * title, message and button labels are reloaded from resources. The neutral label is set only
	  * in the single-file case because the multi-file dialog has no neutral button.
	  */
	 @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        int nlocale = Utils.getLocaleType(newConfig.locale);
        if(m_nLocaleCode != nlocale )
        {
            m_nLocaleCode = nlocale;
            
            if(m_oRecoveryPopup != null && m_oRecoveryPopup.isShowing() )
            {
            	if(m_arSaveList.size() == 1) {
                    String message = String.format(getString(R.string.cm_msg_auto_recovery), m_strSourceName);
                    m_oRecoveryPopup.setTitle(R.string.cm_setting_auto_recovery);
                    m_oRecoveryPopup.setMessage(message);
                    m_oRecoveryPopup.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_save);
                    m_oRecoveryPopup.getButton(DialogInterface.BUTTON_NEUTRAL).setText(R.string.cm_btn_open);
                    m_oRecoveryPopup.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_delete);
            	}else {
                    String message = getString(R.string.cm_msg_auto_recovery_multiple);
                    m_oRecoveryPopup.setTitle(R.string.cm_setting_auto_recovery);
                    m_oRecoveryPopup.setMessage(message);
                    m_oRecoveryPopup.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_save_all);
                    m_oRecoveryPopup.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_delete_all);            			
            	}
            }
        }
        super.onConfigurationChanged(newConfig);
    }	 
	 
	/**
	 * Removes every temp-path-to-original-path mapping by setting it to null, then passes the temp
	 * save folder to FileUtils.deleteDirectory; it covers all listed files even when only one was
	 * saved.
	 */
	private void clearAutoRecoveryInfo()
	{
		for (int i = 0; i < m_arSaveList.size(); i++)
		{
			String filePath = m_arSaveList.get(i);
			m_oConfig.setStringPreference(this, filePath, null);
		}
		FileUtils.deleteDirectory( CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH, false );
	}
	
	/**
	 * Copies each recovered file next to its original under a name from decideFileName. Entries
	 * with no stored original are skipped. If a source is missing, all recovery info is cleared
	 * and the activity finishes at once, leaving later entries uncopied. copyFile's return value
	 * is not checked here; its failures reach the caller through isFinishing().
	 */
	private void multipleCopyFile()
	{
		for (int i = 0; i < m_arOriinalList.size(); i++)
		{
			String strDestPath = m_arOriinalList.get(i);
			if( strDestPath == null )	continue;
				
			int nTokenSlashIndex = strDestPath.lastIndexOf("/");
			String strPath = null;
			if( nTokenSlashIndex == 0 ){
				strPath = "/";
			}else{
				strPath = strDestPath.substring(0, nTokenSlashIndex);				
			}
			String strTotalName = strDestPath.substring(strDestPath.lastIndexOf("/")+1);
			String strFileName = strTotalName.substring( 0, strTotalName.lastIndexOf(".") );
			String strExt = strTotalName.substring( strTotalName.lastIndexOf(".") );
			
			String strLocalPath = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH + "/" + strTotalName;
			String strDecideFileName = decideFileName(strPath, strFileName, strExt, true);
			
			File oSrcFile = new File(strLocalPath);
			File oDestFile = new File(strDecideFileName);
	
			if( oSrcFile.exists() == false ){
				clearAutoRecoveryInfo();
				setResult(Activity.RESULT_CANCELED);
				finish();
				return;
			}
			
            copyFile(oSrcFile, oDestFile);
		}
	}
	
    /**
     * Copies one recovered file to its destination after checking free space on the destination's
     * volume. On any failure it tells the user, removes the partial copy, keeps the recovery info,
     * cancels and finishes the activity, then returns false, so the caller's next steps run on an
     * activity that is already finishing.
     */
    private boolean copyFile( File _sourcefile, File _destfile )
    {
		FileInputStream    fis = null;
		FileOutputStream    fos = null;
		FileChannel fcIn = null;
		FileChannel fcOut = null;
		int CHANNEL_BUFFER_SIZE = 64 * 1024;
		int HUGE_FILE_SIZE = 5 * 1024 * 1024;
		long availableBlock = 0;
		long needBlock = 0;
		long blockSize = 0;

		StatFs sf = null;
		try{
			// StatFs throws IllegalArgumentException for a destination folder it cannot query,
			// which ends the attempt before any file is created.
			sf = new StatFs(_destfile.getParent());	
			availableBlock = sf.getAvailableBlocks();
			blockSize =sf.getBlockSize();			
		}catch(IllegalArgumentException e){
			Toast.makeText(this, R.string.toast_msg_save_error, Toast.LENGTH_LONG).show();
			setResult(Activity.RESULT_CANCELED);
			finish();
			return false;
		}

		        
		try{
			fis = new FileInputStream(_sourcefile);
			fcIn = fis.getChannel();
			long fileSize = fcIn.size();
			fos = new FileOutputStream(_destfile);
			fcOut = fos.getChannel();
			
			//저장할 공간이 부족하면...
			needBlock = fileSize;
			//file size가 HUGE_FILE_SIZE보다 클 경우 2.5M 용량을 추가한다.
			if(fileSize > HUGE_FILE_SIZE)
				needBlock += (5 * 512 * 1024);
			else
				needBlock += (fileSize / 2);
			
			// The requirement is the file size plus a margin: half the size up to 5 MiB, and a
			// flat 2.5 MiB above that, converted to blocks. For example, a 2 MiB file needs 3 MiB,
			// that is 768 blocks of 4 KiB, and an 8 MiB file needs 10.5 MiB.
			needBlock = needBlock / blockSize;
			if(availableBlock < needBlock){
				// The destination was already created when the output stream opened, so it is
				// deleted before low storage is reported.
				_destfile.delete();
				Toast.makeText(this, R.string.dm_storage_not_enough, Toast.LENGTH_LONG).show();
				setResult(Activity.RESULT_CANCELED);
				finish();
				return false;
			}

			//파일 채널을 이용한 저장방식
			long nBefore =0;
	   		long nCount2 = 0;
	   		// transferTo may move fewer bytes than asked, so the position advances by the returned
	   		// count, asking for at most 64 KiB per call until the whole file is copied.
	   		while(nBefore < fileSize){	   			
	   			nBefore += fcIn.transferTo(nBefore, CHANNEL_BUFFER_SIZE, fcOut);
	   			nCount2++;
	   		}				
			// On success the toast shows the full path the copy was written to.
			Toast.makeText(this, _destfile.getAbsolutePath(), Toast.LENGTH_LONG).show();
		}
		catch(Exception  e){
				// fos is non-null only once the destination has been opened, so a failure before
				// that leaves any existing file at that path untouched.
				if( fos != null )
					_destfile.delete();
				Toast.makeText(this, R.string.toast_msg_save_error, Toast.LENGTH_LONG).show();
				setResult(Activity.RESULT_CANCELED);
				finish();
				return false;
		}
		
		finally{
			// A close failure deletes the copy and turns even a completed transfer into a false
			// result.
			try{
					if (fcIn != null)
						fcIn.close();
					if( fis != null)
						fis.close();
					if (fcOut != null)
						fcOut.close();
					if( fos != null)
						fos.close();
			}catch(IOException e){
				_destfile.delete();
				Toast.makeText(this, R.string.toast_msg_save_error, Toast.LENGTH_LONG).show();
				setResult(Activity.RESULT_CANCELED);
				finish();
				return false;
			}
		}
    	
        // From Honeycomb on, a media scanner broadcast with a file URI is sent so the new file
        // gets indexed.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
        	Context context = getApplicationContext();
        	context.sendBroadcast( new Intent( "android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse( "file://" + _destfile.toString() ) ) );
        }
        
    	return true;
    }
    
	/**
	 * Returns the first free path in _Path built from the localized recovery label, each candidate
	 * checked with FileManager.isExist. For report.docx in /sdcard/Docs with label L it tries
	 * /sdcard/Docs/report[L].docx, then report[L(1)].docx, then reportL(2).docx, reportL(3).docx
	 * and so on without brackets.
	 */
	private String decideFileName(String _Path, String _FileName, String _Ext, boolean _bLocal){
		
    	int nCount = 1;
    	String strTotal = null;
    	String message = new String( this.getString(R.string.cm_default_auto_recovery_name) );

    	// The root already ends in a slash, so only other folders get one appended.
    	if( !_Path.equals("/") )
    		_Path += "/";
    	strTotal = _Path + _FileName + "[" + message + "]" + _Ext;
    	if( FileManager.isExist(strTotal, _bLocal, this, -1, "") )
    	{		
    		strTotal = _Path + _FileName + "[" + message + "(" + String.format("%d", nCount++) + ")]" + _Ext;

    		while( FileManager.isExist(strTotal, _bLocal, this, -1, "") )
    		{
    			strTotal = _Path + _FileName + message + "(" + String.format("%d", nCount++) + ")" + _Ext;
    		}
    	}

    	return strTotal;
	}	
}
