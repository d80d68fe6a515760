/*
 * Hosts a two-pane browser for local files or cloud storage: a tree on one side and either a list
 * or a grid on the other. Selecting in the tree moves whichever of list or grid is active, and
 * selecting there moves the tree back. The active one is chosen each time from
 * mActionBar.getListType(). OnTreeSwitching swaps the local and cloud action bars and hands the
 * tree's root path and type to both panes. Local folders are made at once through FileControl,
 * while cloud folders are made by an HTTP request whose result comes back through
 * mNewFolderHandler.
 */
package com.privenex.polarismeeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.HttpRequestCloudNewFolder;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.actionbar.ActionBarManager;
import com.privenex.polarismeeting.filebrowser.actionbar.BaseActionBar;
import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserCloudActionBar;
import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserLocalActionBar;
import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserLocalActionBar.FILE_BROWSER_TYPE;
import com.privenex.polarismeeting.filebrowser.actionbar.listener.OnBrowserActionBarListener;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filebrowser.dialog.NewFolderDialog;
import com.privenex.polarismeeting.filebrowser.grid.FileBrowserGridView;
import com.privenex.polarismeeting.filebrowser.list.FileBrowserListView;
import com.privenex.polarismeeting.filebrowser.listener.OnFileControllListener;
import com.privenex.polarismeeting.filebrowser.listener.OnFileSelectedListener;
import com.privenex.polarismeeting.filebrowser.listener.OnTreeSwitchingListener;
import com.privenex.polarismeeting.filebrowser.tree.FileBrowserTreeView;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudIndicateHolder;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarisoffice4.api.OfficeAPI;
import com.privenex.polarisoffice4.api.interfaces.SdkInterface;

import java.io.File;

public class FileBrowserActivity extends Activity implements OnBrowserActionBarListener, OnTreeSwitchingListener {
	
	/**
	 * Decides whether folder creation, move and delete work on the file system and tree, or reload
	 * the selected cloud's listing.
	 */
	public enum TREE_TYPE {LOCAL, CLOUD };
	
	private ActionBarManager			mActionBarManager		= null;
	private FileBrowserTreeView 		mTreeView 				= null;
	private FileBrowserListView 		mListView 				= null;
	private FileBrowserGridView			mGridView				= null;
	/**
	 * Points at either mLocalActionBar or mCloudActionBar; its list type decides on every update
	 * whether mListView or mGridView receives it.
	 */
	private BaseActionBar				mActionBar				= null;
	private FileBrowserLocalActionBar 	mLocalActionBar 		= null;
	private FileBrowserCloudActionBar 	mCloudActionBar 		= null;
	/**
	 * Starts as LOCAL and changes only in OnTreeSwitching.
	 */
	private TREE_TYPE 					mTreeType 				= TREE_TYPE.LOCAL;
	
	/**
	 * Receives the result code of the cloud new-folder request. A 0 result does not hide the
	 * progress here but calls refreshCloud; -400 hides it and closes the activity; every other
	 * code just hides it.
	 */
	private Handler mNewFolderHandler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case -201:
			case -300:
				mListView.showProgress(false);
				break;
			case 0:
				refreshCloud();
				break;
			case -400:
				mListView.showProgress(false);
				finish();
				break;
			default:
				mListView.showProgress(false);
				break;
			}
		}
	};
	
	/**
	 * Tree selections are routed to the active pane. A null holder reloads the pane's current
	 * folder with updateList(false), and any other holder moves the pane to that folder.
	 */
	OnFileSelectedListener mTreeCallback = new OnFileSelectedListener() {
		@Override
		public void onFileSelected(BaseFileHolder a_structHolder) {
			if (a_structHolder == null) {
				if (mActionBar.getListType() == FILE_BROWSER_TYPE.LIST) {
					mListView.updateList(false);
				} else {
					mGridView.updateList(false);
				}
			} else {
				if (mActionBar.getListType() == FILE_BROWSER_TYPE.LIST) {
					mListView.setPath(a_structHolder);
				} else {
					mGridView.setPath(a_structHolder);
				}
			}
		}
	};
	
	/**
	 * Shared by list and grid. A null holder reloads the whole tree, and any other holder moves
	 * the tree's selection to match.
	 */
	OnFileSelectedListener mListCallback = new OnFileSelectedListener() {
		@Override
		public void onFileSelected(BaseFileHolder a_structHolder) {
			if (a_structHolder == null) {
				mTreeView.updateTree();
			} else {
				mTreeView.setPath(a_structHolder);
			}
		}
	};

	/**
	 * Shared by both action bars, the list, the grid and NewFolderDialog, so folder, move and
	 * delete events from any of them end here.
	 */
	private OnFileControllListener mListControll = new OnFileControllListener() {
		@Override
		public void onNewFolder(String a_szName) {
			if (mTreeType == TREE_TYPE.LOCAL) {
				// The new folder goes under the tree's selected holder. For example, holder path
				// "/a" and name "b" give "/a" + separator + "b"; a null return from createFolder
				// means it failed.
				BaseFileHolder objHolder = mTreeView.getSelectedHolder();
				String szPath = FileControl.createFolder(objHolder.path + File.separator + a_szName, null);
				if (szPath == null) {
					SingleToast.showLongToast(FileBrowserActivity.this, getString(R.string.do_not_make_folder));
				} else {
					// Refreshes the tree first, then only the visible pane, so the new folder
					// shows in both.
					mTreeView.updateTree();
					if (mActionBar.getListType() == FILE_BROWSER_TYPE.LIST) {
						mListView.updateList();	
					} else {
						mGridView.updateList();
					}
				}
			} else {
				// Without a selected cloud there is nowhere to create the folder, so the same
				// failure toast is shown.
				String szCloudName = mTreeView.getSelectedCloudName();
				if (szCloudName == null) {
					SingleToast.showLongToast(FileBrowserActivity.this, getString(R.string.do_not_make_folder));
				} else {
					// The list's parent indicator supplies the content file of the folder being
					// viewed; with no indicator the request is sent with a null content file.
					CloudIndicateHolder holder = mListView.getParentIndicator();
					String szContentFile = null;
					if (holder != null) {
						szContentFile = holder.contentFile;
					}
					
					// Progress is shown before the asynchronous request starts; mNewFolderHandler
					// hides it or hands off to refreshCloud.
					mListView.showProgress(true);
					new HttpRequestCloudNewFolder(mNewFolderHandler, G.getAuthKey(FileBrowserActivity.this), 
							szCloudName, szContentFile, 
							a_szName).Do();
				}
			}
		}
		
		@Override
		public void onRenameFile(String a_szReport) {
			// Only a renamed directory changes the tree, so a renamed file triggers no update.
			File file = new File(a_szReport);
			if (file.isDirectory()) {
				mTreeView.updateTree();
			}
		}

		@Override
		public void onEmailFile() {

		}

		@Override
		public void onCopyFile() {
			mTreeView.updateTree();
		}

		@Override
		public void onMoveFile() {
			if (mTreeType == TREE_TYPE.LOCAL) {
				mTreeView.updateTree();
			} else if (mTreeType == TREE_TYPE.CLOUD) {
				refreshCloud();
			}
		}

		@Override
		public void onDeleteFile() {
			if (mTreeType == TREE_TYPE.LOCAL) {
				mTreeView.updateTree();
			} else if (mTreeType == TREE_TYPE.CLOUD) {
				refreshCloud();
			}
		}

		@Override
		public void onUploadFile() {

		}

		@Override
		public void onDownloadFile() {

		}
	};

	/**
	 * Operations started from the tree refresh only the visible list or grid, not the tree itself.
	 */
	private OnFileControllListener mTreeControll = new OnFileControllListener() {
		@Override
		public void onNewFolder(String a_szName) {

		}
		
		@Override
		public void onRenameFile(String a_szReport) {

		}

		@Override
		public void onEmailFile() {

		}

		@Override
		public void onCopyFile() {
			if (mActionBar.getListType() == FILE_BROWSER_TYPE.LIST) {
				mListView.updateList(false);
			} else {
				mGridView.updateList(false);
			}
		}

		@Override
		public void onMoveFile() {
			if (mActionBar.getListType() == FILE_BROWSER_TYPE.LIST) {
				mListView.updateList(false);
			} else {
				mGridView.updateList(false);
			}
		}

		@Override
		public void onDeleteFile() {
			if (mActionBar.getListType() == FILE_BROWSER_TYPE.LIST) {
				mListView.updateList(false);
			} else {
				mGridView.updateList(false);
			}
		}

		@Override
		public void onUploadFile() {

		}

		@Override
		public void onDownloadFile() {

		}
	};
		
	/**
	 * The action bars are built before the panes, and the tree before list and grid, because both
	 * panes' layouts take the tree's root path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Layout xml 설정.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_app_filebrowser_main);
        
        mActionBarManager = new ActionBarManager(this, findViewById(R.id.app_file_browser_actionbar));
        mLocalActionBar = new FileBrowserLocalActionBar(this);
        mCloudActionBar = new FileBrowserCloudActionBar(this);
        mTreeType = TREE_TYPE.LOCAL;
        mActionBar = mLocalActionBar;
        mLocalActionBar.setOnFileControllListener(mListControll);
        mCloudActionBar.setOnFileControllListener(mListControll);
        mLocalActionBar.setOnBrowserActionBarListener(this);
        mCloudActionBar.setOnBrowserActionBarListener(this);
        // The local bar is shown first to match the initial LOCAL tree type.
        mActionBarManager.show(mActionBar);
        
        mTreeView = new FileBrowserTreeView(this);
        mListView = new FileBrowserListView(this);
        mGridView = new FileBrowserGridView(this);
        
        mTreeView.createView(findViewById(R.id.app_file_browser_tree_layout), mTreeType);
        mTreeView.setOnFileSelectedListener(mTreeCallback);
        mTreeView.setOnFileControllListener(mTreeControll);
        mTreeView.setOnTreeSwitchingListener(this);
        
        View view = (View)findViewById(R.id.app_file_browser_list_layout);
        // The tree's root path is stored as the layout's tag before createView is called on it;
        // the grid layout gets the same tag below.
        view.setTag(mTreeView.getRootPath());
        mListView.createView(view, mTreeType);
        mListView.setOnFileSelectedListener(mListCallback);
        mListView.setOnFileControllListener(mListControll);
        mListView.setActionBarManager(mActionBarManager);
        
        view = findViewById(R.id.app_file_browser_grid_layout);
        view.setTag(mTreeView.getRootPath());
        mGridView.createView(view, mTreeType);
        mGridView.setOnFileSelectedListener(mListCallback);
        mGridView.setOnFileControllListener(mListControll);
        mGridView.setActionBarManager(mActionBarManager);
        
        // This must come after mListView is built, since the call goes straight to it.
        setCloudEmptyScreenVisible(View.VISIBLE);
        mTreeView.switchingTab(mTreeType);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Each part is torn down only if it was created.
		if (mActionBar != null) {
			mActionBar.destroyView();
		}
		
		if (mListView != null) {
			mListView.destroyView();
		}
		
		if (mTreeView != null) {
			mTreeView.destroyView();
		}
		
		if (mGridView != null) {
			mGridView.destroyView();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Passes the current configuration to every pane on each start, as if the configuration
		// had just changed.
		onConfigurationChanged(getResources().getConfiguration());
	}
	
	@Override
	public void onBackClick() {
		finish();
	}
	
	@Override
	public void onListTypeChange(FILE_BROWSER_TYPE a_nMode) {
		// Hides the other pane and points the newly shown one at the tree's selected holder, so
		// both modes show the same folder.
		if (a_nMode == FILE_BROWSER_TYPE.LIST) {
			mListView.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			mListView.setPath(mTreeView.getSelectedHolder());
		} else {
			mListView.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mGridView.setPath(mTreeView.getSelectedHolder());
		}
	}

	@Override
	public void onSearchMoveClick(String a_szPath) {
		// The tree expands to the folder, while the list or grid gets the full path. For example,
		// a file "/x/y.doc" expands the tree to "/x", and a directory "/x" expands "/x" itself.
		File file = new File(a_szPath);
		String szTree = null;
		
		if (file.isFile()) {
			szTree = file.getParent();
		} else {
			szTree = file.getPath();
		}
		
		mTreeView.setPathExpand(szTree);

		if (mActionBar.getListType() == FILE_BROWSER_TYPE.LIST) {
			mListView.setPathExpand(a_szPath);
		} else {
			mGridView.setPathExpand(a_szPath);
		}
	}
	
	@Override
	public void onSearchFileClick(String a_szPath) {
		File file = new File(a_szPath);
		
		// A path that no longer exists opens nothing.
		if (file.exists() == true) {
			FileInfoListElement itemInfo = new FileInfoListElement(); 
			itemInfo.setPath(a_szPath);
			itemInfo.setDate(FileControl.convertDateTime(file.lastModified()));
			itemInfo.setSize(file.length());
			itemInfo.setCloud(false);
			
			SdkInterface oInterface = new SdkInterface();
			// The save flag is the opposite of the item's cloud flag, which was set just above.
			oInterface.mIUserConfig.bSave = !itemInfo.isCloudFile();
	    	oInterface.mIUserConfig.bCreateMeeting = true;
			OfficeAPI.registerSdkInterface(oInterface);
			// This request code is checked again in onActivityResult.
			OfficeAPI.OpenDocument(this, a_szPath, 17956896);
		}
	}
	
	@Override
	public void onNewFolderClick() {
		new NewFolderDialog(this, mListControll).openDialog();
	}
	
	@Override
	public void onMoreClick(View a_oSelectView) {
		
	}
	
	@Override
	public void onOpenSearchView() {
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		if (mTreeView != null) {
			mTreeView.onConfigurationChanged(newConfig);
		}
		
		if (mGridView != null) {
			mGridView.onConfigurationChanged(newConfig);
		}
		
		if (mListView != null) {
			mListView.onConfigurationChanged(newConfig);
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the document request, a result code of 0 (Activity.RESULT_CANCELED) returns before
		// any refresh and before super is called.
		if(requestCode == 17956896) {
			if( resultCode == 0 ) return;
		}
		
		// A returned meeting file path is passed back to the caller as a quick-conference result
		// and closes the browser. Data without that path does nothing here, and null data
		// refreshes the tree and the visible pane.
		if (data != null) {
			final String szFilePath = data.getStringExtra("key_meeting_file_path");
			if (szFilePath != null) {
				Intent intent = new Intent();
				intent.putExtra("EXTRA_QUICK_CONFERENCE", true);
				intent.putExtra("EXTRA_PATH", szFilePath);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {
			if (mTreeView != null) {
				mTreeView.updateTree();
			}
			
			if (mActionBar != null) {
				if (mActionBar.getListType() == FILE_BROWSER_TYPE.LIST) {
					if (mListView != null) {
						mListView.updateList(false);
					}
				} else {
					if (mGridView != null) {
						mGridView.updateList(false);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnTreeSwitching(TREE_TYPE aTreeType) {
		// The selected holder and root path are read from the tree and given to both list and
		// grid, so whichever is visible shows the new tree's location.
		BaseFileHolder objHolder = mTreeView.getSelectedHolder();
		String szRootPath = mTreeView.getRootPath();
		mTreeType = aTreeType;
		
		mListView.setRootPath(szRootPath);
		mGridView.setRootPath(szRootPath);
		mListView.setTreeType(aTreeType);
		mGridView.setTreeType(aTreeType);
		// Only the list is reordered; the grid gets no matching call.
		mListView.refreshOrder();
		
		if (aTreeType == TREE_TYPE.LOCAL) {
			mActionBar = mLocalActionBar;
		} else if (aTreeType == TREE_TYPE.CLOUD) {
			mActionBar = mCloudActionBar;
		}
		
		mActionBarManager.show(mActionBar);
		// Only the list branch sets the empty screen.
		if (mActionBar.getListType() == FILE_BROWSER_TYPE.LIST) {
			mListView.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			mListView.setPath(objHolder);
			mListView.setEmptyScreen();
		} else {
			mListView.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mGridView.setPath(objHolder);
		}
	}
	
	@Override
	public void onCloudRefreshClick() {
		refreshCloud();
	}
	
	public void setCloudEmptyScreenVisible(int a_nVisible) {
		mListView.setCloudEmptyScreenVisible(a_nVisible);
	}
	
	/**
	 * Once a cloud listing arrives, the cloud bar's new-folder and refresh buttons are turned on.
	 */
	public void updateCloudContentList(String a_szName, String a_szContentFile, boolean a_bEmpty) {
		mListView.updateCloudContentList(a_szName, a_szContentFile, a_bEmpty);
		mCloudActionBar.setNewFolderButtonEnable(true);
		mCloudActionBar.setRefreshButtonEnable(true);
	}
	
	/**
	 * Does nothing unless a cloud is selected in the tree. It is called by the new-folder handler,
	 * by move and delete in cloud mode, and by the refresh button.
	 */
	public void refreshCloud() {
		String szCloudName = mTreeView.getSelectedCloudName();
		if (szCloudName != null) {
			mListView.refreshCloud();
		}
	}
}
