/*
 * Drives the folder-tree pane of a file browser dialog: one tab lists local folders through
 * FolderTreeAdapter, the other lists cloud accounts through CloudListAdapter. The constructor
 * picks a starting folder from the dialog type and the file passed in. createView must then bind
 * the views before switchingTab, setPath or setNotSupportTab use them. Clicking a cloud row either
 * asks the meeting server for that cloud's content (copy, move and upload dialogs) or lists the
 * root of a linked web storage account on FileUpdateThread. Successful fetches on both routes end
 * in mCloudContentHandler, which hands the cloud file list and the account to the
 * OnSelectListener.
 */
package com.privenex.polarismeeting.filemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.FileBrowserActivity.TREE_TYPE;
import com.privenex.polarismeeting.common.network.HttpRequestBase;
import com.privenex.polarismeeting.common.network.HttpRequestCloudList;
import com.privenex.polarismeeting.common.network.HttpRequestCloudRetrieve;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.dialog.CloudProgressDialog;
import com.privenex.polarismeeting.filebrowser.tree.CloudListAdapter;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listens both to row clicks on the two lists and to clicks on the two tab buttons.
 */
public class FileBrowserTreeView implements OnItemClickListener, OnClickListener {
    
    
    private Context mContext = null;
    private CloudProgressDialog mLoadingDialog;
    private FILE_BROWSER_DIALOG_TYPE mDialogType = FILE_BROWSER_DIALOG_TYPE.PDF;
    private Button mTabLocalButton = null;
    private Button mTabCloudButton = null;   
    private ListView mTreeLocalList = null;
    private LinearLayout mTreeCloudListLayout = null;
    private ListView mTreeCloudList = null;
    private CloudListAdapter mCloudAdapter = null;
    private FolderTreeAdapter mLocalAdapter = null;
    private OnSelectListener mListener = null;
    
    private TREE_TYPE mCurrentTreeType = TREE_TYPE.LOCAL;
    /**
     * Folder the local tree opens on; set once in the constructor and used by createView to
     * preselect that folder and scroll to it.
     */
    private String mSelectedPath = null;
    /**
     * Cloud whose content was last requested by updateCloudContent; null until then.
     * mCloudContentHandler reports this name even for results of FileUpdateThread, which does not
     * change it.
     */
    private String mSelectedCloudName = null;
    /**
     * Guards updateCloudContent so only one retrieve request is in flight; mCloudContentHandler
     * clears it on any reply.
     */
    private boolean isCloudRunning = false;
    
    /**
     * The file the dialog was opened for, possibly null; copy and move dialogs use its cloud to
     * prepare and preselect cloud rows.
     */
    private FileInfoListElement mSelectedFolder = null;
    
    /**
     * Web account whose root FileUpdateThread lists; also passed to onUpdateOrangeCloud, so after
     * a meeting-cloud fetch it holds whatever account was chosen before, or null.
     */
    private WebAccountListItem mItem = null;
    /**
     * Display name of mItem's cloud, mapped to a short id for each CloudFileHolder built in
     * FileUpdateThread.
     */
    private String mCurrentCloudName = null;
    /**
     * Created with the object, so it is bound to the looper of the thread that builds it;
     * FileUpdateThread posts its toasts and result conversion here.
     */
    private Handler m_oHandler = new Handler();
    
    /**
     * Throws NullPointerException for a null context. The dialog is kept as the OnSelectListener
     * that receives tree selections, tab switches and cloud lists.
     */
    public FileBrowserTreeView( Context context, FileBrowserDialog listener, FILE_BROWSER_DIALOG_TYPE type, FileInfoListElement selectedPath )
    {
        if( context == null )
            throw new NullPointerException();
        
        mContext = context;
        mListener = listener;
        mDialogType = type;
        mSelectedPath = G.getRootFolder();
        
        // Cloud files and files exported to a cloud have no local folder, so they start at the
        // root, like a null file.
        if(selectedPath == null)
            mSelectedPath = G.getRootFolder();
        else if(selectedPath.isCloudFile() || selectedPath.isExportCloud())
            mSelectedPath = G.getRootFolder();
        else
        {
            // Example: a PDF dialog opened on a local document starts at that document's export
            // path, a local copy or move starts at its own path, and cloud copy or upload dialogs
            // fall to the root folder.
            switch( mDialogType )
            {
            case PDF:
                mSelectedPath = selectedPath.getExportPath();
                break;
            case LOCAL_COPY:
            case LOCAL_MOVE:
                mSelectedPath = selectedPath.getPath();
                break;
            default:
                mSelectedPath = G.getRootFolder();
                break;
            }
        }
        // Kept even when null or a cloud file; createView and mCloudListHandler read it later.
        mSelectedFolder = selectedPath;
    }
    
    /**
     * Must run once before any other method that touches views. For PDF and cloud copy or move
     * dialogs no tab is switched here, so the tab state stays as inflated until switchingTab or
     * setNotSupportTab is called; every other type shows the local tab.
     */
    public void createView( View root )
    {
        // Load Tab Button and add Click Listener
    	mTabLocalButton = (Button)root.findViewById(R.id.filebrowser_tree_tab_local_button);
    	mTabLocalButton.setOnClickListener(this);
    	
    	mTabCloudButton = (Button)root.findViewById(R.id.filebrowser_tree_tab_cloud_button);
    	mTabCloudButton.setOnClickListener(this);
    	
    	// Load List & Adapter and Set
        mTreeLocalList = (ListView)root.findViewById(R.id.filebrowser_tree_folder_local_list);
        mLocalAdapter = new FolderTreeAdapter( mContext, mSelectedPath, mListener );
        mTreeLocalList.setAdapter(mLocalAdapter);
        mTreeLocalList.setOnItemClickListener(this);
        
        mTreeCloudListLayout = (LinearLayout)root.findViewById(R.id.filebrowser_tree_cloud_list_layout);
        
        mTreeCloudList = (ListView)root.findViewById(R.id.filebrowser_tree_cloud_list);
        mCloudAdapter = new CloudListAdapter(mContext);
        mTreeCloudList.setAdapter(mCloudAdapter);
        mTreeCloudList.setOnItemClickListener(this);
        
        mLoadingDialog = new CloudProgressDialog(mContext);
        
        switch( mDialogType )
        {
        case PDF:
            break;
        case CLOUD_COPY:
        case CLOUD_MOVE:
            // Passes the source file to the cloud adapter so it is set before switchingTab or
            // mCloudListHandler fills the rows.
            if(mSelectedFolder != null)
                mCloudAdapter.setSupportedCloud( mSelectedFolder );
            break;
        default:
            switchingTab( mCurrentTreeType );
            break;
        }
        
        // Preselects the starting folder; setPath acts only while the local tab is current, which
        // is the initial tab type.
        BaseFileHolder oSelectHolder = new BaseFileHolder();
        oSelectHolder.path = mSelectedPath;
        setPath(oSelectHolder);
    }
    
    public void destroyView()
    {
        mListener = null;
    }
    
    /**
     * Local rows select a folder and report it at once; cloud rows whose frame view is disabled
     * are ignored, and others start a fetch behind the loading dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        if( mCurrentTreeType == TREE_TYPE.LOCAL )
        {
            mLocalAdapter.itemSelected(view, position);
            
            if(mListener != null)
                mListener.OnTreeSelected( mLocalAdapter.getSelectedHolder() );
        }
        else if( mCurrentTreeType == TREE_TYPE.CLOUD )
        {
        	if( view.findViewById(R.id.item_file_listview_file_frame).isEnabled() )
        	{
	        	mCloudAdapter.itemSelected(view, position);
	        	mLoadingDialog.show();
	        	// the rows are the meeting's clouds (mCloudListHandler): read the cloud from the server
	        	if( picksMeetingCloud() )
	        	{
	        		updateCloudContent(mCloudAdapter.getItem(position));
	        		return;
	        	}
	        	// The row position indexes the web account list directly, which lines up only
	        	// because switchingTab builds the rows from this same list in the same order.
	        	ArrayList<WebAccountListItem> getList = WebAccountManager.getInstance(mContext).getWebAccountList();
	
	            mItem = getList.get(position);
	            mCurrentCloudName = mItem.cloudName;
	    		
	            // The network call runs off the UI thread; results come back through m_oHandler
	            // and then mCloudContentHandler.
	            FileUpdateThread thr = new FileUpdateThread();
	            thr.start();
        	}
        }
    }
    
    /**
     * Looks up the account by both name and service type. If nothing matches, mItem keeps its
     * previous value, the loading dialog is dismissed and no fetch runs.
     */
    public void onSelectedCloud(String cloudName, int serviceType)
    {
        mLoadingDialog.show();
        ArrayList<WebAccountListItem> getList = WebAccountManager.getInstance(mContext).getWebAccountList();
        
        for( int i = 0; i < getList.size(); ++i )
        {
            if( getList.get(i).name.equals(cloudName) && getList.get(i).serviceType == serviceType )
            {
                mItem = getList.get(i);
                mCurrentCloudName = mItem.cloudName;
                // Selects the row by index, which again relies on the rows following the account
                // list order; no row view is passed.
                mCloudAdapter.itemSelected( null, i );
                FileUpdateThread thr = new FileUpdateThread();
                thr.start();
                return;
            }
        }
		
        mLoadingDialog.dismiss();
    }
    
    /**
     * True for the dialog types whose cloud rows are the meeting server's clouds rather than
     * linked web accounts.
     */
    private boolean picksMeetingCloud()
    {
        return mDialogType == FILE_BROWSER_DIALOG_TYPE.CLOUD_UPLOAD || mDialogType == FILE_BROWSER_DIALOG_TYPE.CLOUD_COPY || mDialogType == FILE_BROWSER_DIALOG_TYPE.CLOUD_MOVE;
    }
    
    public String getRootPath()
    {
        // In the cloud tab this is the cloud last requested by updateCloudContent, or null if none
        // was.
        return mCurrentTreeType == TREE_TYPE.LOCAL ? mLocalAdapter.getRootPath() : mSelectedCloudName;
    }
    
    public BaseFileHolder getSelectedPath()
    {
        // Only a local folder can be returned; callers get null while the cloud tab is current.
        return mCurrentTreeType == TREE_TYPE.LOCAL ? mLocalAdapter.getSelectedHolder() : null;
    }
    
    public void setPath(BaseFileHolder holder)
    {
        if( mCurrentTreeType == TREE_TYPE.LOCAL )
        {
        	// Looks up the holder's row index first, then moves the adapter to the path and
        	// scrolls smoothly to that row. Does nothing in the cloud tab.
        	int position = mLocalAdapter.getHolderPosition(holder.path);
            mLocalAdapter.setPath(holder);
            mTreeLocalList.smoothScrollToPosition(position);
        }
    }
    
    public void setPathExpand(String strPath)
    {
        if( mCurrentTreeType == TREE_TYPE.LOCAL )
        {
            // Expands the path before asking for its row index, so the index is taken from the
            // expanded list.
            mLocalAdapter.setPathExpand(strPath);
            int position = mLocalAdapter.getHolderPosition(strPath);
            mTreeLocalList.setSelection( position );
        }
    }
    
    public void updateTree()
    {
        // Cloud rows are not refreshed here.
        if( mCurrentTreeType == TREE_TYPE.LOCAL )
            mLocalAdapter.updateList();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.filebrowser_tree_tab_local_button)
        {
            switchingTab(TREE_TYPE.LOCAL);
        }
        else if(v.getId() == R.id.filebrowser_tree_tab_cloud_button)
        {
            switchingTab(TREE_TYPE.CLOUD);
        }
    }
    
    public String getSelectedCloudName(){
        return mSelectedCloudName;
    }
    
    /**
     * A second call while a request is pending is dropped and leaves the cloud name unchanged; the
     * reply arrives on mCloudContentHandler.
     */
    public void updateCloudContent(String cloudName)
    {
        if( !isCloudRunning )
        {
            isCloudRunning = true;
            mSelectedCloudName = cloudName;
            HttpRequestCloudRetrieve cloudRetrieve = new HttpRequestCloudRetrieve(mCloudContentHandler, G.getAuthKey(mContext), cloudName, null);
            cloudRetrieve.Do();
        }
    }
    
    /**
     * Receives results from both the server retrieve request and FileUpdateThread. Every message
     * clears the busy flag and closes the loading dialog if shown; code 0 with a list forwards it
     * to the listener, -300 and -201 show a server error toast, and other codes show nothing.
     */
    private Handler mCloudContentHandler = new Handler()
    {    
        public void handleMessage(Message msg) 
        {
        	isCloudRunning = false;
        	if(mLoadingDialog.isShowing())
        		mLoadingDialog.dismiss();
            
            switch( msg.what )
            {
                case 0:
                {
                    List<CloudFileHolder> cloudFileList = (List<CloudFileHolder>) msg.obj;
                    
                    if(cloudFileList!=null){
                    	CloudFileHolder getItem = new CloudFileHolder();
                    	getItem.cloudName = mSelectedCloudName;
                    	
                    	if(mListener!=null)
                    	{
                    		// The list is reported before the account in mItem.
                    		mListener.onUpdateCloudList(mSelectedCloudName, cloudFileList, true);
                    	}
                    	
                    	if(mListener!=null)
                    	{
                    		mListener.onUpdateOrangeCloud(mItem);
                    	}
                	}
                    break;
                }
                
                case -300:
                case -201:
                {
                    SingleToast.showLongToast(mContext, R.string.common_network_error_server);
                    break;
                }
            }    
        }
    };
    
    /**
     * Updates the tab buttons and list visibility, and for the cloud tab rebuilds the rows from
     * the linked web accounts. The listener is told of the switch for any type, even one that
     * matches neither tab.
     */
    public void switchingTab(TREE_TYPE Type)
    {
        mCurrentTreeType = Type;
        if( Type == TREE_TYPE.LOCAL )
        {
            mTabLocalButton.setSelected(true);
            mTabCloudButton.setSelected(false);
            mTreeLocalList.setVisibility(View.VISIBLE);
            mTreeCloudListLayout.setVisibility(View.GONE);
        }
        else if( Type == TREE_TYPE.CLOUD )
        {
            mTabLocalButton.setSelected(false);
            mTabCloudButton.setSelected(true);
            mTreeLocalList.setVisibility(View.GONE);
            mTreeCloudListLayout.setVisibility(View.VISIBLE);
            
            ArrayList<WebAccountListItem> goList = WebAccountManager.getInstance(mContext).getWebAccountList();
            ArrayList<CloudServiceListItem> setList = new ArrayList<CloudServiceListItem>();
            
            Iterator<WebAccountListItem> oListIter = goList.iterator();
            
            while( oListIter.hasNext() )
            {
                WebAccountListItem itr = oListIter.next();
                // Each row shows the account's nickname and sync path and is typed by the
                // account's cloud name.
                CloudServiceListItem item = new CloudServiceListItem(itr.nickName, itr.syncPath);
                item.setCloudType(itr.cloudName);
                setList.add(item);
            }
            mCloudAdapter.setItem(setList);
            ViewGroup.LayoutParams lp = mTreeCloudList.getLayoutParams();
            // With no accounts the list is collapsed to zero height; mCloudListHandler restores
            // wrap-content height when server clouds arrive.
            if(setList.size()==0)
               lp.height = 0;
            else
               lp.height = LayoutParams.WRAP_CONTENT;
            mTreeCloudList.setLayoutParams(lp);
            
            // copy, move and upload go to one of the meeting's clouds: ask the server for them
            if( picksMeetingCloud() )
                new HttpRequestCloudList(mCloudListHandler, G.getAuthKey(mContext), "notnull").Do();
        }
        
        if(mListener != null)
            mListener.OnTreeSwitching(mCurrentTreeType);
    }
    
    /**
     * Lists the root folder of the account in mItem on a background thread, stores the result
     * through WebFileManager, then converts it on m_oHandler's thread and hands it to
     * mCloudContentHandler as code 0. A missing network or a WebStorageException ends with a toast
     * and no message, so the listener hears nothing.
     */
    private class FileUpdateThread extends Thread {
        public void run() {
        	if(!HttpRequestBase.isNetworkConnected())
        	{
        		if(mLoadingDialog.isShowing())
        			mLoadingDialog.dismiss();
        		
        		m_oHandler.post( new Runnable() {
					
					@Override
					public void run() {
						SingleToast.showLongToast(mContext, mContext.getString(R.string.common_network_error_network_disconnected));
					}
				});
        		return;
        	}
        	
        	WebStorageAPI webAPI = WebStorageAPI.getInstance();
    		WebStorage webStorage = WebStorage.getInstance();
    		WebFileManager webFileMgr = WebFileManager.getInstance(mContext);
    		
    		// Storage data for the account is created from its saved tokens when it is missing.
    		WebStorageData data = webStorage.getData(mItem.serviceType, mItem.name);
    		final ArrayList<FileListItem> tempList = new ArrayList<FileListItem>();
    		
    		if(data==null)
    			webStorage.createData(mItem.name, mItem.authToken1, mItem.authToken2, mItem.serviceType);
    		
    		try {
    			// Only the root path "/" is listed, using the account's file id.
    			webAPI.getFileList(mContext, mItem.serviceType, mItem.name, mItem.fileId, "/", tempList);
    		} catch (WebStorageException e)
    		{
    			if(mLoadingDialog.isShowing())
    				mLoadingDialog.dismiss();
        		
        		m_oHandler.post( new Runnable() {
					
					@Override
					public void run() {
						SingleToast.showLongToast(mContext, mContext.getString(R.string.cm_err_cloud_title));
					}
				});
    			return;
    		}
    		// Saved under the account name before the list is sorted and converted.
    		webFileMgr.insertWebFiles(tempList, mItem.name);
    		
    		m_oHandler.post( new Runnable() {
				
				@Override
				public void run() {
					// Sorting happens in the posted runnable; the background thread does not touch
					// tempList after posting it.
					sortFileList(tempList);
		            
					List<CloudFileHolder> GetList = new ArrayList<CloudFileHolder>();
		            for(int i=0; i<tempList.size(); i++){
		            	CloudFileHolder tempItem = new CloudFileHolder();
		            	
		            	if(tempList.get(i).isFolder)
		            	{
		            		tempItem.contentType = "folder";
		            		tempItem.contentName = tempList.get(i).name;
		            	}
		            	else
		            	{
		            		tempItem.contentType = "file";
		            		// Files get name plus extension and a size, while folders get neither;
		            		// for example, name report with ext pdf becomes report.pdf.
		            		tempItem.contentName = tempList.get(i).name+"."+tempList.get(i).ext;
		            		tempItem.contentSize = Long.toString(tempList.get(i).size);
		            	}
		            	tempItem.contentFile = tempList.get(i).fileId;
		            	tempItem.contentDate = Long.toString(tempList.get(i).updateTime);
		            	
		            	tempItem.cloudPath = tempList.get(i).path;
		                tempItem.cloudParentFolderId = tempList.get(i).parentFileId;
		                
		                // Maps the account's cloud display name to a short id; any unmatched name
		                // becomes private.
		                if(mCurrentCloudName.equals("Google Drive"))
		                	tempItem.cloudName = "googledrive";
		                else if(mCurrentCloudName.equals("Dropbox"))
		                	tempItem.cloudName = "dropbox";
		                else if(mCurrentCloudName.equals("SugarSync"))
		                	tempItem.cloudName = "sugarsync";
		                else if(mCurrentCloudName.equals("Box"))
		                	tempItem.cloudName = "box";
		                else
		                	tempItem.cloudName = "private";
		                tempItem.contentAccountId = tempList.get(i).accountId;
		                tempItem.contentSrc = tempList.get(i).contentSrc;
		                tempItem.contentServicetype = tempList.get(i).serviceType;
		                GetList.add(tempItem);
		            }
		            
		            Message msg = new Message();
		            msg.what = 0;
		            msg.obj = GetList;
		            // Goes through the same handler as server retrieves, so the flag reset and
		            // dialog dismissal apply here too.
		            mCloudContentHandler.sendMessage(msg);
				}
			});
        	
        }
    }
    
    /**
     * Needs a selected local holder; it scrolls to that holder only in the local tab.
     */
    public void scroll(){
        if( mCurrentTreeType == TREE_TYPE.LOCAL )
        {
        	int position = mLocalAdapter.getHolderPosition(mLocalAdapter.getSelectedHolder().path);
            mTreeLocalList.smoothScrollToPosition(position);
        }
    }
    
    public String getCloudName(){
    	// Null only before createView has built the adapter.
    	return mCloudAdapter == null ? null : mCloudAdapter.getSelectedItem();
    }
    
    /**
     * Shows the other tab and hides the unsupported tab's button. switchingTab touches the views
     * without null checks, so createView must run first.
     */
    public void setNotSupportTab( TREE_TYPE type )
    {
        if( type == TREE_TYPE.LOCAL )
        {   
            switchingTab(TREE_TYPE.CLOUD);
            if(mTabLocalButton != null)
                mTabLocalButton.setVisibility(View.GONE);
        }
        else if( type == TREE_TYPE.CLOUD )
        {
            switchingTab(TREE_TYPE.LOCAL);
            if(mTabCloudButton != null)
                mTabCloudButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Handles the meeting server's cloud list requested by switchingTab. It replaces the account
     * rows with the server's clouds and, for copy or move, selects the source file's own cloud and
     * fetches its content.
     */
    private Handler mCloudListHandler = new Handler()
    {    
        public void handleMessage(Message msg) 
        {
            switch( msg.what )
            {
                case 0:
                {
                    List<CloudServiceListItem> cloudList = (List<CloudServiceListItem>) msg.obj;
                    
                    if(cloudList!=null){
                        mTreeCloudList.getLayoutParams().height = LayoutParams.WRAP_CONTENT;	// collapsed while no web account was listed
                        mCloudAdapter.setItem( (List<CloudServiceListItem>) msg.obj );
                        
                        switch( mDialogType )
                        {
                        case PDF:
                            break;
                        case CLOUD_COPY:
                        case CLOUD_MOVE:
                            if(mSelectedFolder != null)
                            {
                                Iterator<CloudServiceListItem> oListIter = cloudList.iterator();
                                
	                            while( oListIter.hasNext() )
	                            {
		                            CloudServiceListItem itr = oListIter.next();
                                    // Matched by name; if several rows match, updateCloudContent's
                                    // busy flag lets only the first fetch start. This fetch runs
                                    // without showing the loading dialog.
                                    if( mSelectedFolder.getCloudName().equals(itr.getName()) )
		                            {
		                                mCloudAdapter.itemSelected(itr.getName());
		                                updateCloudContent(itr.getName());
		                            }
	                            }
	                            break;
                            }
                        default:
                            break;
                        }
                    }
                    break;
                }
                
                case -300:
                case -201:
                	SingleToast.showLongToast(mContext, R.string.common_network_error_server);
                    break;
            }    
        }
    };
    
    /**
     * Reorders the list in place: the item of type 5, then the .. folder, then SD cards, sync
     * folders, other folders and files. Each item goes to the first group it fits, so a sync
     * folder never lands among plain folders, and every group keeps its input order. Example:
     * [b.txt, docs, .., a.txt] becomes [.., docs, b.txt, a.txt].
     */
    public void sortFileList(ArrayList<FileListItem> filss) {
		int count = 0;
		List<FileListItem> SDCardList = null;
		List<FileListItem> SyncFolderList = null;
		List<FileListItem> folderList = null;
		List<FileListItem> fileList = null;
		FileListItem SelectNew = null;
		FileListItem folderUp = null;

		SyncFolderList = new ArrayList<FileListItem>();
		SDCardList = new ArrayList<FileListItem>();
		folderList = new ArrayList<FileListItem>();
		fileList = new ArrayList<FileListItem>();

		count = filss.size();
		for (int i = 0; i < count; i++) {
			FileListItem item = filss.get(i);
			if (item.type == 5)
				SelectNew = item;
			else if (item.isFolder && item.name.compareTo("..") == 0)
				folderUp = item;
			else if (item.isSDCard)
				SDCardList.add(item);
			else if (item.isSyncFolder)
				SyncFolderList.add(item);
			else if (item.isFolder)
				folderList.add(filss.get(i));
			else
				// file list
				fileList.add(filss.get(i));
		}

		// The list is cleared only after every item has been sorted into the side lists.
		filss.clear();
		if (SelectNew != null)
			filss.add(SelectNew);
		if (folderUp != null)
			filss.add(folderUp);

		Iterator<FileListItem> it = SDCardList.iterator();
		while (it.hasNext()) {
			filss.add(it.next());
		}
		it = SyncFolderList.iterator();
		while (it.hasNext()) {
			filss.add(it.next());
		}
		it = folderList.iterator();
		while (it.hasNext()) {
			filss.add(it.next());
		}
		it = fileList.iterator();
		while (it.hasNext()) {
			filss.add(it.next());
		}
	}
}
