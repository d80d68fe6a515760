/*
 * Shows a file-picker list that displays either a local folder tree or the contents of a cloud
 * account, switching between two ListViews by tree type. Taps on local folders retitle the view
 * and report to the parent dialog. Taps on cloud folders push or pop a breadcrumb stack and start
 * a fetch. A fetch goes to the meeting server through readMeetingCloud when mItem has no cloud
 * name; otherwise FileUpdateThread lists the folder through the web storage API and posts holders
 * to mCloudContentHandler. That handler adds an up-link below the root and hands the list to the
 * listener. createView must run before the other view methods.
 */
package com.privenex.polarismeeting.filemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.privenex.polarismeeting.common.listener.OnListCountListener;
import com.privenex.polarismeeting.common.network.HttpRequestBase;
import com.privenex.polarismeeting.common.network.HttpRequestCloudRetrieve;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.dialog.CloudProgressDialog;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudIndicateHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudUpLinkHolder;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click listener for both lists and receives the cloud adapter's item count to
 * toggle the empty view.
 */
public class FileBrowserListView
	implements
		AdapterView.OnItemClickListener,
		OnListCountListener {
	
	private Context mContext = null;
	private FileBrowserDialog mParent = null;
	private FILE_BROWSER_DIALOG_TYPE mDialogType = FILE_BROWSER_DIALOG_TYPE.PDF;
	private TextView mTitle = null;
	private ListView mFileList = null;
	private LocalFileListAdapter mLocalAdapter = null;
	private ListView mCloudContentList = null;
	private CloudFileListAdapter mCloudAdapter = null;
	/**
	 * Set by updateCloudContent and cleared on the handler thread when a fetch ends or fails;
	 * while true, cloud taps are ignored and UpLink reports the event as consumed.
	 */
	private boolean isCloudRunning = false;
	private View mEmptyView = null;
    private OnSelectListener mListener = null;
    private TREE_TYPE mTreeType = TREE_TYPE.LOCAL;
    /**
     * Private copy of the caller's selection, handed to both adapters so picks made in either tree
     * are returned by getFileList.
     */
    private List<BaseListElement> mSelectedFileList = null;
	
	private String mCloudName = null;
	private String mCloudType = null;
	/**
	 * Breadcrumb stack of opened cloud folders; the last entry is the folder now shown, and an
	 * empty stack means the root.
	 */
	private List<CloudIndicateHolder> mCloudIndicatorhList = new ArrayList<CloudIndicateHolder>();
	/**
	 * Account and location the next fetch uses; its path, fileId and name are rewritten before
	 * each FileUpdateThread starts.
	 */
	private WebAccountListItem mItem = new WebAccountListItem();
	/**
	 * Cloud key of the last folder opened; when it is "dropbox", up-navigation also rewrites
	 * mItem.name.
	 */
	private String mCurrentCloudName = null;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so FileUpdateThread posts
	 * its UI work back to that thread.
	 */
	private Handler m_oHandler = new Handler();
	
	/**
	 * The dialog passed in serves both as parent and as the select listener; a null context throws
	 * immediately.
	 */
	public FileBrowserListView(Context context,final FileBrowserDialog listener,FILE_BROWSER_DIALOG_TYPE type, List<BaseListElement> fileList) {
		if (context == null) {
			throw new NullPointerException();
		}
		mContext = context;
		mParent = listener;
        mListener = listener;
        mDialogType = type;
        // clone requires an ArrayList and makes a shallow copy: the elements are shared, but
        // adding or removing entries does not touch the caller's list.
        if (fileList == null)
        	mSelectedFileList = new ArrayList<BaseListElement>();
        else
        	mSelectedFileList = (List<BaseListElement>) ((ArrayList<BaseListElement>)fileList).clone();
	}
	
	/**
	 * The root view's tag must hold the local adapter's starting path as a String.
	 */
	public void createView(View root) {
		mTitle = (TextView)root.findViewById(R.id.filebrowser_list_title_text);
        mFileList = (ListView)root.findViewById(R.id.filebrowser_local_list_listview);
        mLoadingDialog = new CloudProgressDialog(mContext);
		mLocalAdapter = new LocalFileListAdapter(mContext,(String)root.getTag(),mDialogType,mSelectedFileList);
        mFileList.setAdapter(mLocalAdapter);
        mFileList.setOnItemClickListener(this);
        

		mCloudContentList = (ListView)root.findViewById(R.id.filebrowser_cloud_list_view); 
		mCloudAdapter = new CloudFileListAdapter(mContext,mDialogType, mSelectedFileList);
		mCloudAdapter.setOnListCountListener(this);
		mCloudContentList.setAdapter(mCloudAdapter);
		mCloudContentList.setOnItemClickListener(this);
		mEmptyView = root.findViewById(R.id.filebrowser_list_empty_frame);
	}
	
	/**
	 * Clearing mListener means cloud results that arrive later are still shown in this view but no
	 * longer reach the parent.
	 */
	public void destroyView(){
		mListener = null;
		if( mCloudAdapter != null){
			mCloudAdapter.release();
		}
	}
	
	/*************************************************************************
	 * View Event
	 *************************************************************************/
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The row tag tells local rows (BaseFileHolder) apart from cloud rows (CloudFileHolder).
		if (view.getTag() instanceof BaseFileHolder) {
			BaseFileHolder holder = (BaseFileHolder)view.getTag();
			if (holder.isFile) {
				// In PDF and CLOUD_UPLOAD modes file taps do nothing, because only folders are
				// chosen there. Otherwise the checks run in order: the name "whiteboard.pptx" (any
				// case), then zero size, then CommonFile.isValidLivePT. For example, an empty
				// "Slides.pptx" gets the size toast.
				if (mDialogType != FILE_BROWSER_DIALOG_TYPE.PDF && mDialogType != FILE_BROWSER_DIALOG_TYPE.CLOUD_UPLOAD) {
					if(holder.name.equalsIgnoreCase("whiteboard.pptx")) {
						SingleToast.showLongToast(mContext,R.string.viewer_livept_invalid_file_name);
					}else if(holder.size == 0) {
						SingleToast.showLongToast(mContext,R.string.viewer_livept_invalid_file_size);
					}else if(CommonFile.isValidLivePT(holder.name)){
						mLocalAdapter.itemCheck(view);
					}else {
						SingleToast.showLongToast(mContext,R.string.viewer_livept_invalid_file);
					}
				}
			} else {
				// Folder and up-link rows open the folder and tell the listener.
				setPath(holder);
				if (mListener != null) mListener.OnListSelected(holder);
			}	
		} else if(view.getTag() instanceof CloudFileHolder) {
			// Only a fetch started by updateCloudContent sets the flag; folder taps below do not.
			if(isCloudRunning)
				return;
			CloudFileHolder holder = (CloudFileHolder)view.getTag();
			
			// Going up pops the stack, so the new top is the parent folder to load.
			if (holder instanceof CloudUpLinkHolder) {
				mLoadingDialog.show();
				navigateFolderUp(false);
				CloudIndicateHolder parentHolder = getParentIndicator();
				
				String contentFile = null;
				if (parentHolder != null)
					contentFile = parentHolder.contentFile;
				// For a meeting cloud, the parent's contentFile (null at the root) is requested
				// and nothing else runs.
				if (readMeetingCloud(contentFile))
					return;
				
				// At a web account's root the fetch uses path "/" with an empty fileId; for
				// dropbox the name is cleared and the account ID is copied from the tapped
				// up-link.
				if (parentHolder == null)
				{
					mItem.path = "/";
					mItem.fileId = "";
					
					if(mCurrentCloudName != null && mCurrentCloudName.equals("dropbox"))
					{
						mItem.name = "";
						mItem.accountId = holder.contentAccountId;
					}
				}
				else
				{
					mItem.path = parentHolder.path;
					mItem.fileId = parentHolder.contentFile;
					
					if(mCurrentCloudName != null && mCurrentCloudName.equals("dropbox"))
					{
						mItem.name = parentHolder.contentName;
						mItem.accountId = holder.contentAccountId;
					}
				}
				
				// The listing runs off the UI thread and its result comes back through
				// mCloudContentHandler.
				FileUpdateThread thread = new FileUpdateThread();
				thread.start();
			} 
						
			else if (holder.contentType.equals("folder")) {
				mLoadingDialog.show();

				CloudIndicateHolder indicator = new CloudIndicateHolder();
				indicator.contentName = holder.contentName;
				indicator.contentFile = holder.contentFile;
				// A nested path appends the name to the parent's path: top "/Docs" plus "Work"
				// gives "/Docs/Work".
				if (mCloudIndicatorhList.size() > 0)
					indicator.path = mCloudIndicatorhList.get(mCloudIndicatorhList.size() - 1).path + File.separator + indicator.contentName;
				else {
					String cloudStr = "";
					if("googledrive".equals(holder.cloudName))
						cloudStr = mContext.getString(R.string.cloud_name_googledrive);
					else if("dropbox".equals(holder.cloudName))
						cloudStr = mContext.getString(R.string.cloud_name_dropbox);
					else if("sugarsync".equals(holder.cloudName))
						cloudStr = mContext.getString(R.string.cloud_name_sugarsync);
					else if("box".equals(holder.cloudName))
						cloudStr = mContext.getString(R.string.cloud_name_box);
					// At the root the path is the separator plus the name, e.g. "/Docs".
					indicator.path = File.separator + holder.contentName;
				}
				mCloudIndicatorhList.add(indicator);
				if (readMeetingCloud(holder.contentFile))
					return;
				
				mItem.path = indicator.path;
				mItem.fileId = holder.contentFile;
				
				if(holder.cloudName != null && holder.cloudName.equals("dropbox"))
				{
					mItem.name = holder.contentName;
					mItem.accountId = holder.contentAccountId;
				}
				
				// Recorded so later up-navigation knows whether to rewrite mItem.name.
				mCurrentCloudName = holder.cloudName;
				
				FileUpdateThread thread = new FileUpdateThread();
				thread.start();
			}
			else {
			    // Same checks as for local files, but contentSize is a string, so zero is matched
			    // as "0".
			    if (mDialogType != FILE_BROWSER_DIALOG_TYPE.PDF && mDialogType != FILE_BROWSER_DIALOG_TYPE.CLOUD_UPLOAD) {
			    	if(holder.contentName.equalsIgnoreCase("whiteboard.pptx")) {
						SingleToast.showLongToast(mContext,R.string.viewer_livept_invalid_file_name);
					}else if("0".equals(holder.contentSize)) {
						SingleToast.showLongToast(mContext,R.string.viewer_livept_invalid_file_size);
					}else if(CommonFile.isValidLivePT(holder.contentName)) {
			    		mCloudAdapter.itemCheck(view);
					}else {
						SingleToast.showLongToast(mContext,R.string.viewer_livept_invalid_file);
					}
			    }
			}
		}
	}
	
	/**
	 * Opens the root of the account chosen by mCloudName and mCloudType, both set through
	 * setCloudName.
	 */
	void updateCloudContent(String name) {
		isCloudRunning = true;
		// The loading dialog is shown through mLoadingHandler, so it is opened on that handler's
		// thread.
		mLoadingHandler.sendEmptyMessage(0);
		
		ArrayList<WebAccountListItem> account = WebAccountManager.getInstance(mContext).getWebAccountList();
		for(WebAccountListItem item : account) {
			// The type matches either exactly or after removing spaces, so a type "My Cloud"
			// matches an account whose cloudName is "MyCloud".
			if (mCloudType != null && !mCloudType.equals(item.cloudName)) {
		    	String cloudType = mCloudType;
		    	cloudType = cloudType.replaceAll(" ", "");
		    	if (!cloudType.equals(item.cloudName))
		    		continue;
		    }
			// The nickname must equal mCloudName exactly, so mCloudName must be set first.
			if( !mCloudName.equals(item.nickName))
				continue;
			
			// mItem now refers to the element from the returned list, and its location is reset to
			// the root.
			mItem = item;
			mItem.path = "/";
			mItem.fileId = "";
			
			if(mItem.cloudName != null && mItem.cloudName.equalsIgnoreCase("dropbox"))
			{
				mItem.name = "";
			}
			// The first matching account wins.
			break;
		}
		// If no account matched, mItem keeps its previous value and the fetch runs against that
		// account; with none at all the cloud is a meeting cloud.
		if (readMeetingCloud(null))
			return;
		mCurrentCloudName = mItem.cloudName;
		FileUpdateThread thread = new FileUpdateThread();
		thread.start();
	}
	
	/**
	 * A cloud with no web account behind the list is one of the meeting's clouds: its folder
	 * (null for the root) is read from the meeting server and reaches mCloudContentHandler.
	 */
	private boolean readMeetingCloud(String folder) {
		// Returns false for an account with a non-empty cloud name, so the caller runs
		// FileUpdateThread. A null mItem or an empty name instead sends the request, keyed by
		// G.getAuthKey and mCloudName, and returns true.
		if (mItem != null && mItem.cloudName.length() > 0)
			return false;
		new HttpRequestCloudRetrieve(mCloudContentHandler, G.getAuthKey(mContext), mCloudName, folder).Do();
		return true;
	}
	
	/**
	 * The title format depends on the dialog type, and a null holder clears the title.
	 */
	public void setPath(BaseFileHolder holder) {
		switch (mDialogType) {
		case PDF :
			if (holder != null) {
				mTitle.setText(mContext.getResources().getString(R.string.viewer_popup_export_file_sub,holder.path));
			} else {
				mTitle.setText("");
			}
			break;
		case ADDFILE_EDIT :
		case ADDFILE_VIEW :
			if (holder != null) {
				mTitle.setText(holder.path);
			} else {
				mTitle.setText("");
			}
			break;
		case LOCAL_DOWNLOAD :
			if (holder != null) {
				mTitle.setText(mContext.getResources().getString(R.string.viewer_popup_download_file_sub,holder.path));
			} else {
				mTitle.setText("");
			}
	    	break;
		case LOCAL_COPY :
			if (holder != null) {
				mTitle.setText(mContext.getResources().getString(R.string.viewer_popup_copy_file_sub,holder.path));
			} else {
				mTitle.setText("");
			}
			break;
		case LOCAL_MOVE :
			if (holder != null) {
				mTitle.setText(mContext.getResources().getString(R.string.viewer_popup_move_file_sub,holder.path));
			} else {
				mTitle.setText("");
			}
			break;
		default :
			if (holder != null) {
				mTitle.setText(holder.path);
			} else {
				mTitle.setText("");
			}
			break;
		}
		
		// In LOCAL mode holder.path is read, so a null holder reaches here only in CLOUD mode.
		if (mTreeType == TREE_TYPE.LOCAL) {
			mFileList.setVisibility(View.VISIBLE);
			mCloudContentList.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			
			mLocalAdapter.setPath(holder.path);
			mFileList.setSelection(0);
		} else if (mTreeType == TREE_TYPE.CLOUD) {
			mFileList.setVisibility(View.GONE);
			mCloudContentList.setVisibility(View.VISIBLE);
			int cCount = mCloudAdapter.getCount();
		}		
	}
	
	public void updateList() {
		mLocalAdapter.updateList();
	}
	
	/**
	 * Only the local adapter has a root; in CLOUD mode the call has no effect.
	 */
	public void setRootPath(String root) {
		if (mTreeType == TREE_TYPE.LOCAL) {
			mLocalAdapter.setRootPath(root);
		} else if (mTreeType == TREE_TYPE.CLOUD) {
		}
	}

	/**
	 * Pushes the current selection into the adapter being shown, so picks made in the other tree
	 * appear checked. In CLOUD mode the empty view is left to onListCount.
	 */
	public void setTreeType(TREE_TYPE type) {
		mTreeType = type;
		
		if (mTreeType == TREE_TYPE.LOCAL) {
			
			mLocalAdapter.updateSelectedFile(mSelectedFileList);
			mFileList.setVisibility(View.VISIBLE);
			mCloudContentList.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
		} else if (mTreeType == TREE_TYPE.CLOUD) {
			mCloudAdapter.updateSelectedFile(mSelectedFileList);
			mFileList.setVisibility(View.GONE);
			mCloudContentList.setVisibility(View.VISIBLE);
			int cCount = mCloudAdapter.getCount();
		}
	}
		
	public TREE_TYPE getTreeType() {
		return mTreeType;
	}

	/**
	 * Returns a new list. In ADDFILE_VIEW only newly added elements are kept, and only if they are
	 * outside G.getPackageFolder() or are cloud files; a new local file inside that folder is
	 * dropped. Every element must then be a FileInfoListElement.
	 */
	public List<BaseListElement> getFileList() {	
		List<BaseListElement> list = new ArrayList<BaseListElement>();
		for (BaseListElement element : mSelectedFileList) {
			if (mDialogType == FILE_BROWSER_DIALOG_TYPE.ADDFILE_VIEW) {
				if (((FileInfoListElement)element).isNewAdd() && 
						!((FileInfoListElement)element).getPath().contains(G.getPackageFolder())) {
					list.add(element);
				} else if (((FileInfoListElement)element).isNewAdd() && ((FileInfoListElement)element).isCloudFile()){
					list.add(element);
				}
			} else {
				list.add(element);
			}
		}
		
		return list;
	}
	
	/**
	 * Built in createView; shown before each fetch and dismissed by the handler or by the error
	 * paths.
	 */
	private CloudProgressDialog mLoadingDialog;

	/**
	 * Reads mItem's fields on the background thread, so a change to mItem during a fetch affects
	 * that fetch.
	 */
	private class FileUpdateThread extends Thread {		
		@Override
		public void run() {
			
			// Without a network no listing is attempted and the running flag is reset.
			if(!HttpRequestBase.isNetworkConnected())
			{
				// Dismissed on the handler's thread together with the toast below.
				m_oHandler.post(new Runnable() {
					@Override
					public void run() {
						isCloudRunning = false;
						if(mLoadingDialog.isShowing())
							mLoadingDialog.dismiss();
						SingleToast.showLongToast(mContext, mContext.getString(R.string.common_network_error_network_disconnected));
					}
					});
				
				return;
			}
			
			
			WebStorageAPI WebAPI = WebStorageAPI.getInstance();
	    	WebStorage webStorage = WebStorage.getInstance();
	    	WebFileManager webFileManager = WebFileManager.getInstance(mContext);
			WebStorageData data = webStorage.getData(mItem.serviceType, mItem.name);
			final ArrayList<FileListItem> mWebStorageList = new ArrayList<FileListItem>();
			
			// With no storage data yet for this service type and name, it is created from the
			// account's two auth tokens before listing.
			if(data == null)
			{
				webStorage.createData(mItem.name, mItem.authToken1, mItem.authToken2, mItem.serviceType);
			}
			
			try {
				// Fills mWebStorageList with the folder named by mItem.fileId and mItem.path; a
				// WebStorageException aborts with an error toast.
				WebAPI.getFileList(mContext, mItem.serviceType, mItem.name, mItem.fileId, mItem.path, mWebStorageList);
			} catch (WebStorageException e) {
				m_oHandler.post(new Runnable() {
					@Override
					public void run() {
						isCloudRunning = false;
						if(mLoadingDialog.isShowing())
							mLoadingDialog.dismiss();
						SingleToast.showLongToast(mContext, mContext.getString(R.string.cm_err_cloud_title));
					}
					});
				
				return;
			}			
			// The listing is stored under the account name before the UI is updated.
			webFileManager.insertWebFiles(mWebStorageList, mItem.name);
			
			
			// Sorting and conversion to holders happen on the handler thread.
			m_oHandler.post(new Runnable() {
				
				@Override
				public void run() {
					sortFileList(mWebStorageList);
					CloudFileHolder tempItem;
					List<CloudFileHolder> items = new ArrayList<CloudFileHolder>();
					
					for (int i=0; i < mWebStorageList.size(); i++) {
						
						tempItem = new CloudFileHolder();
						
						// Folders keep their bare name and carry no size; files get name plus "."
						// plus ext, e.g. "notes" and "pdf" give "notes.pdf".
						if(mWebStorageList.get(i).isFolder) {
							tempItem.contentType = "folder";
							tempItem.contentName = mWebStorageList.get(i).name;
						}
						else {
							tempItem.contentType = "file";
							tempItem.contentName = mWebStorageList.get(i).name + "." + mWebStorageList.get(i).ext;
							tempItem.contentSize = Long.toString(mWebStorageList.get(i).size);
						}						
						tempItem.contentFile = mWebStorageList.get(i).fileId;
						tempItem.contentDate = Long.toString(mWebStorageList.get(i).updateTime);
						tempItem.cloudPath = mWebStorageList.get(i).path;
						tempItem.cloudParentFolderId = mWebStorageList.get(i).parentFileId;

						// Account cloud names map to lowercase keys; any other name becomes
						// "private".
						if(mItem.cloudName.equals("Google Drive"))
						{
							tempItem.cloudName = "googledrive";
						}
						else if(mItem.cloudName.equals("Dropbox"))
						{
							tempItem.cloudName = "dropbox";
						}
						else if(mItem.cloudName.equals("SugarSync"))
						{
							tempItem.cloudName = "sugarsync";
						}
						else if(mItem.cloudName.equals("Box"))
						{
							tempItem.cloudName = "box";
						}
						else
						{
							tempItem.cloudName = "private";
						}
						
						tempItem.contentAccountId = mWebStorageList.get(i).accountId;
						tempItem.contentSrc = mWebStorageList.get(i).contentSrc;
						tempItem.contentServicetype = mWebStorageList.get(i).serviceType;
						
						items.add(tempItem);
					}
					
			        // what 0 is the only message case mCloudContentHandler acts on.
			        Message msg = new Message();
			        msg.what = 0;
			        msg.obj = items;
			        mCloudContentHandler.sendMessage(msg);
					
				}	
			});
		}
	}
	
	/**
	 * uplink true empties the whole stack, returning to the root. The title shows the top folder's
	 * path, or the separator at the root, and each holder's cloudPath is overwritten with that
	 * folder. A null content list is passed to the adapter as is.
	 */
	public void updateCloudContentList(String name, List<CloudFileHolder> content, boolean uplink) {
		if (uplink){
			navigateFolderUp(true);
		}
		String folder = null;
		if (mCloudIndicatorhList.size() > 0)
			folder = mCloudIndicatorhList.get(mCloudIndicatorhList.size() - 1).path;
		else {
			String cloudStr = "";
			if("googledrive".equals(name))
				cloudStr = mContext.getString(R.string.cloud_name_googledrive);
			else if("dropbox".equals(name))
				cloudStr = mContext.getString(R.string.cloud_name_dropbox);
			else if("sugarsync".equals(name))
				cloudStr = mContext.getString(R.string.cloud_name_sugarsync);
			else if("box".equals(name))
				cloudStr = mContext.getString(R.string.cloud_name_box);
			folder = File.separator;
		}
		switch (mDialogType) {
	    	case PDF :
	    		mTitle.setText(mContext.getResources().getString(R.string.viewer_popup_export_file_sub,folder));
	    		break;
	    	case CLOUD_UPLOAD :
	    		mTitle.setText(mContext.getResources().getString(R.string.viewer_popup_upload_file_sub,folder));
	    		break;
	    	case CLOUD_COPY :
	    		mTitle.setText(mContext.getResources().getString(R.string.viewer_popup_copy_file_sub,folder));
	    		break;
	    	case CLOUD_MOVE :
	    		mTitle.setText(mContext.getResources().getString(R.string.viewer_popup_move_file_sub,folder));
	    		break;
	    	default :
	    		if (folder != null) mTitle.setText(folder);
	    		break;
		}
		mCloudName = name;
		if (content != null) {
			for (CloudFileHolder holder : content) {
				holder.cloudPath = folder;
			}
		}
		mCloudAdapter.setItems(content);
	}
	
	/**
	 * clear empties the stack; otherwise the top entry is popped, and an empty stack is left
	 * unchanged.
	 */
	public void navigateFolderUp(boolean clear) {
		if (clear) {
			mCloudIndicatorhList.clear();
		} else {
			int size = mCloudIndicatorhList.size() - 1;
			if (size >= 0) mCloudIndicatorhList.remove(size);
		}
	}
	
	
	/**
	 * Returns the top entry without removing it, or null at the root. After
	 * navigateFolderUp(false) it is the parent of the folder just left.
	 */
	public CloudIndicateHolder getParentIndicator() {
		CloudIndicateHolder parent = null;
		
		int size = mCloudIndicatorhList.size() - 1;
		if (size >= 0) parent = mCloudIndicatorhList.get(size);
		
		if (parent != null) Debug.log("parent path "+parent.contentName); 
		else Debug.log("parent is root"); 
		
		return parent;
	}
	/**
	 * Returns null before createView has built the local adapter.
	 */
	public String getCurrentPath(){
		if(mLocalAdapter!=null)
			return mLocalAdapter.getCurrentPath();
		else
			return null;
	}
	
	public void setCloudName(String name) {
		mCloudName = name;
	}
	/**
	 * The type is matched against account cloud names by updateCloudContent, with spaces removed.
	 */
	public void setCloudName(String name, String type) {
		mCloudName = name;
		mCloudType = type;
	}

	/**
	 * Created on the constructing thread; updateCloudContent sends it a message to show the
	 * loading dialog.
	 */
	private Handler mLoadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mLoadingDialog != null)
				mLoadingDialog.show();
		}
	};
	
	/**
	 * Back action: returns true when the event was handled. In LOCAL mode it is handled only when
	 * position 0 holds an UpLinkHolder. In CLOUD mode it is also handled while a fetch runs,
	 * without moving. Unlike the tap path, it leaves mItem.accountId unchanged.
	 */
	public boolean UpLink() {
		boolean isConsumed = false;
		if (mTreeType == TREE_TYPE.LOCAL) {
			
			// Only position 0 is checked.
			BaseFileHolder holder = (BaseFileHolder)mLocalAdapter.getItem(0);
			if (holder != null && holder instanceof UpLinkHolder) {
				setPath(holder);
				if (mListener != null)
					mListener.OnListSelected(holder);
				
				isConsumed = true;
			}
		} else if (mTreeType == TREE_TYPE.CLOUD) {
			CloudFileHolder holder = mCloudAdapter.getItem(0);

			if (holder != null) {
				if(isCloudRunning)	{
					isConsumed = true;
				} else if (holder instanceof CloudUpLinkHolder) {
					mLoadingDialog.show();
					navigateFolderUp(false);
					CloudIndicateHolder parentHolder = getParentIndicator();
					
					String contentFile = null;
					if (parentHolder != null)
						contentFile = parentHolder.contentFile;
					if (readMeetingCloud(contentFile))
						return true;
					
					if (parentHolder == null)
					{
						mItem.path = "/";
						mItem.fileId = "";
						
						if(mCurrentCloudName != null && mCurrentCloudName.equals("dropbox"))
						{
							mItem.name = "";
						}
					}
					else
					{
						mItem.path = parentHolder.path;
						mItem.fileId = parentHolder.contentFile;
						
						if(mCurrentCloudName != null && mCurrentCloudName.equals("dropbox"))
						{
							mItem.name = parentHolder.contentName;
						}
					}
					
					FileUpdateThread thread = new FileUpdateThread();
					thread.start();
					
					isConsumed = true;
				} 
			}
		}
		return isConsumed;
	}
	
	/**
	 * Reorders the list in place: type-5 item, ".." folder, SD cards, sync folders, other folders,
	 * then files, keeping the original order within each group. If several items match type 5 or
	 * "..", only the last of each is kept. Example: [file a, folder B, "..", folder C] becomes
	 * ["..", B, C, a].
	 */
	public void sortFileList(ArrayList<FileListItem> fileList) {
    	
    	List<FileListItem> SyncFolderList = new ArrayList<FileListItem>();
    	List<FileListItem> FolderList = new ArrayList<FileListItem>();
    	List<FileListItem> FileListLocal = new ArrayList<FileListItem>();
    	List<FileListItem> SDCardList = new ArrayList<FileListItem>();
    	FileListItem upItem = null;
    	FileListItem selectCloudItem = null;
    	
    	int size = fileList.size();
    	FileListItem item = null;
    	for(int i=0; i<size; i++) {
    		item = fileList.get(i);
    		// Branch order sets priority: a ".." that is also an SD card goes to the up slot.
    		if (item.type == 5) {
    			selectCloudItem = item;
    		} else if(item.isFolder && (item.name.compareTo("..") == 0)){
    			upItem = item;
    		} else if (item.isSDCard) {
    			SDCardList.add(item);
    		} else if (item.isSyncFolder) {
    			SyncFolderList.add(item);
    		} else if(item.isFolder) {
    			FolderList.add(fileList.get(i));
    		}else {
    			FileListLocal.add(fileList.get(i));
    		}
    	}
    	
    	FileListItem FileListItem= null;	
    	// The list is cleared only after every item has been placed in a bucket.
    	fileList.clear();
		
    	if (selectCloudItem != null) {
    		fileList.add(selectCloudItem);
    	}
    	if(upItem != null)
		{
			fileList.add(upItem);
		}
    	
    	for(Iterator iterator = SDCardList.iterator(); iterator.hasNext();) {
			FileListItem = (FileListItem)iterator.next();
			fileList.add(FileListItem);
		}
    	
    	for(Iterator iterator = SyncFolderList.iterator(); iterator.hasNext();) {
			FileListItem = (FileListItem)iterator.next();
			fileList.add(FileListItem);
		}
		
		
		for(Iterator iterator = FolderList.iterator(); iterator.hasNext();) {
			FileListItem = (FileListItem)iterator.next();
			fileList.add(FileListItem);
		}
		
		for(Iterator iterator = FileListLocal.iterator(); iterator.hasNext();) {
			FileListItem = (FileListItem)iterator.next();
			fileList.add(FileListItem);
		}
    	
	}

	
	/**
	 * Receives both FileUpdateThread results and meeting-server responses.
	 */
	private Handler mCloudContentHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
        	// The flag is cleared and the dialog dismissed for every message, whatever its what
        	// value.
        	isCloudRunning = false;
        	if(mLoadingDialog.isShowing())
        		mLoadingDialog.dismiss();
        	switch(msg.what) {
        	case 0:
        		List<CloudFileHolder> items = (List<CloudFileHolder>) msg.obj;
        		if (items != null) {
        			// Below the root an up-link is added, built from the current folder's
        			// contentFile.
        			if (mCloudIndicatorhList.size() > 0) {
        				CloudIndicateHolder parentHolder = getParentIndicator();
        				String uplinkPath = parentHolder.contentFile;
        				CloudUpLinkHolder upLink = new CloudUpLinkHolder(uplinkPath);
        				upLink.cloudName = mCloudName;
        				upLink.contentType= "folder";
        				// A non-empty list gets the up-link at position 0; an empty one is
        				// replaced by a new list holding only the up-link.
        				if (items.size() > 0) 
        					items.add(0, upLink);
        				else {
        					items = new ArrayList<CloudFileHolder>();
        					items.add(upLink);
        				}
        			}
        			// With mListener cleared by destroyView, the list is dropped here.
        			if (mListener != null)
            			mListener.onUpdateCloudList(mCloudName, items, false);
    			}
        		break;
        	}
        }
    };

	/**
	 * The empty frame is shown only when the cloud adapter reports zero items.
	 */
	@Override
	public void onListCount(int count) {
		if (mEmptyView != null) {
			if (count > 0) {
				mEmptyView.setVisibility(View.GONE);
			} else {
				mEmptyView.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/**
	 * A null item makes readMeetingCloud treat the current cloud as a meeting cloud.
	 */
	public void setWebAccountListItem(WebAccountListItem item) {
		mItem = item;
	}

	public WebAccountListItem getWebAccountListItem(){
		return mItem;
	}
}
