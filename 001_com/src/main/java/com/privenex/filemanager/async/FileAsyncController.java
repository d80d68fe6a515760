/*
 * Runs one file operation on a background thread and reports its result to a
 * FileAsyncControlHandler. The operation code given at construction picks the FileManager call in
 * run(). The handler is passed into that call and then receives a message with the operation in
 * what and the result in arg1. start() may show a cloud-connection dialog instead of running for
 * operations 2 and 20, while startThread() sets a preference and starts without that check.
 */
package com.privenex.filemanager.async;

import android.app.Activity;
import android.os.Message;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;
import com.privenex.polarisoffice5.search.SearchListActivity;

import java.util.ArrayList;

public class FileAsyncController extends Thread {
    private boolean m_bOverwrite = false;
    private int m_nOperation = -1;
    private FileAsyncControlHandler m_oResultHandler = null;
    private FileListItem m_oTargetItem = null;
    private ArrayList<String> m_oPathList = null;


    public FileAsyncController(int operation, FileListItem aitem, FileAsyncControlHandler aui, boolean overwrite) {
        super();
        this.m_nOperation = operation;
        this.m_oTargetItem = aitem;
        this.m_oResultHandler = aui;
        this.m_bOverwrite = overwrite;
    }

    /**
     * Creates the list on first use; the paths reach only FileManager.search in operation 20, so
     * they must be added before the thread starts.
     */
    public void addPathList(String aPath){
        if(this.m_oPathList == null) this.m_oPathList = new ArrayList<String>();
        this.m_oPathList.add(aPath);
    }
    /**
     * Writes preference 18 as true, then calls Thread.start directly, which skips the cloud popup
     * check in the overridden start().
     */
    public void startThread() {
        RuntimeConfig.getInstance().setBooleanPreference(m_oResultHandler.activityCtx, 18, true);
        super.start();
    }
    @Override
    public synchronized void start() {
        // For operation 2 or 20, with the popup enabled and a target whose serviceType is above
        // -1, an OfficeFileBaseActivity or SearchListActivity context gets the dialog and the
        // thread is not started. For example, operation 2 with serviceType 0 in an
        // OfficeFileBaseActivity shows the dialog. A null item, a serviceType of -1 or below, or
        // any other context starts the thread normally.
        if( this.m_nOperation == 2 || this.m_nOperation == 20 ) {
            if(Utils.isShowCloudConnectionPopup(m_oResultHandler.activityCtx)) {
                if( m_oTargetItem == null || m_oTargetItem.serviceType <= -1 ) {
                    super.start();
                } else {
                    if ((Activity) m_oResultHandler.activityCtx instanceof OfficeFileBaseActivity) {
                        OfficeFileBaseActivity parent = ((OfficeFileBaseActivity) (Activity) m_oResultHandler.activityCtx);
                        parent.showCloudConnectionDialog();
                    } else if ((Activity) m_oResultHandler.activityCtx instanceof SearchListActivity) {
                        SearchListActivity parent = ((SearchListActivity) (Activity) m_oResultHandler.activityCtx);
                        parent.showCloudConnectionDialog();
                    } else {
                        super.start();
                    }
                }
            } else {
                super.start();
            }
        }
        else
            super.start();
    }


    /**
     * Sets the cancel flag on the shared FileManager instance; nothing here resets it.
     */
    public void Cancel() {
        FileManager.getInstance().m_bCancel = true;
    }

    @Override
    public void run() {
        // -1 is what gets sent when no call runs, for example operation 0 with a null item, or an
        // operation code that run() does not list.
        int fmResult = -1;
        Message msg = new Message();
        msg.what = m_nOperation;
        switch( this.m_nOperation ) {
            case 0:
            case 1:{
                if( this.m_oTargetItem != null )
                    fmResult = FileManager.getInstance().paste(this.m_oResultHandler, this.m_oTargetItem, this.m_bOverwrite, this.m_nOperation );
                break;
            }
            case 4:
            case 5:{
                fmResult = FileManager.getInstance().webPaste(this.m_oResultHandler, this.m_oTargetItem, this.m_nOperation );
                break;
            }
            case 2:{
                fmResult = FileManager.getInstance().delete(this.m_oResultHandler);
                break;
            }
            case 20: {
                fmResult = FileManager.getInstance().search(this.m_oResultHandler, this.m_oTargetItem, this.m_oPathList );
                break;
            }
            default:
                break;
        }
        // arg2 stays 0 and obj stays null in this final message; only what and arg1 are set.
        if( m_oResultHandler != null ) {
            msg.arg1 = fmResult;
            m_oResultHandler.sendMessage(msg);
        }
    }
}
