/*
 * Shows a full-screen file browser for either local storage or one named cloud storage, picked by
 * comparing the storage name with the SD card string. onCreate builds the window, the action bars,
 * a folder tree and a file list, and the tree and list selection callbacks keep each other pointed
 * at the same folder. The dialog runs in OPEN_DOC mode for browsing or CHECKABLE mode for
 * selecting files, which swaps in the edit action bar and the control layer. File operations go
 * through m_oFileControllListener, which opens child dialogs that report back through m_oHandler
 * or m_oNewFolderHandler. Those handlers reset the mode, close the child dialogs and refresh the
 * view.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.FileBrowserActivity.TREE_TYPE;
import com.privenex.polarismeeting.common.dialog.CustomDialog;
import com.privenex.polarismeeting.common.dialog.CustomDialog.OnBackPressListener;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.network.HttpRequestCloudNewFolder;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.actionbar.ActionBarManager;
import com.privenex.polarismeeting.filebrowser.actionbar.BaseActionBar;
import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserCloudActionBar;
import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserLocalActionBar;
import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserLocalActionBar.FILE_BROWSER_TYPE;
import com.privenex.polarismeeting.filebrowser.actionbar.FileEditActionBar;
import com.privenex.polarismeeting.filebrowser.actionbar.listener.OnCloudActionBarListener;
import com.privenex.polarismeeting.filebrowser.actionbar.listener.OnFileEditActionBarListener;
import com.privenex.polarismeeting.filebrowser.actionbar.search.listener.OnSearchListener;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileControl;
import com.privenex.polarismeeting.filebrowser.common.FileHolder;
import com.privenex.polarismeeting.filebrowser.dialog.FileHomeBrowserListView.SELECT_MODE;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnDialogDismissListener;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnFileBrowserDialogActionbarListener;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnFileBrowserMenuListener;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnFileSortDialogListener;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnSearchMoveListener;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnSelectCloudListener;
import com.privenex.polarismeeting.filebrowser.home.StorageHolder;
import com.privenex.polarismeeting.filebrowser.listener.OnFileCheckChangedListener;
import com.privenex.polarismeeting.filebrowser.listener.OnFileControllListener;
import com.privenex.polarismeeting.filebrowser.listener.OnFileSelectedListener;
import com.privenex.polarismeeting.filebrowser.tree.FileBrowserTreeView;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE;
import com.privenex.polarismeeting.filemanager.OnFileBrowserListener;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudIndicateHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;
import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.filemanager.dialog.DeleteDialog;
import com.privenex.polarismeeting.filemanager.dialog.NewFolderDialog;
import com.privenex.polarismeeting.filemanager.dialog.ProgressDialog;
import com.privenex.polarismeeting.meeting.livept.download.LivePTDownloadDialog;
import com.privenex.polarismeeting.meeting.livept.download.OnLivePTDownloadListener;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadDialog;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives callbacks from the action bars, the search view, the list view and the back key. The
 * visible window is its own CustomDialog held in m_oDialog, not this object.
 */
public class FileHomeBrowserDialog extends DocViewDialog implements OnSearchListener, OnFileBrowserDialogActionbarListener,
															OnCloudActionBarListener, OnFileBrowserMenuListener, OnBackPressListener, OnFileCheckChangedListener, OnFileEditActionBarListener,
															FileHomeBrowserListView.OnItemLongPressListener {
	
	private Context m_oContext = null;
	
	/**
	 * The visible window. closeDialog sets it to null after dismissing it, so any later openDialog
	 * call returns null.
	 */
	private CustomDialog m_oDialog = null;
	
	private FileBrowserTreeView m_oTreeView = null;
	private FileHomeBrowserListView m_oListView = null;
	
	private ActionBarManager m_oActionBarManager = null;
	/**
	 * Browsing action bar for the current type, either the local or the cloud bar. changeMode
	 * shows it again when leaving CHECKABLE mode.
	 */
	private BaseActionBar m_oActionBar = null;
	private FileBrowserLocalActionBar m_oLocalActionBar = null;
	private FileBrowserCloudActionBar m_oCloudActionBar = null;
	
	private String m_szStorageName = null;
	/**
	 * The LOCAL default is overwritten by setType, which the constructor calls before onCreate.
	 */
	private TREE_TYPE m_eType = TREE_TYPE.LOCAL;
	
	private FileEditActionBar m_oEditActionBar = null;
	
	/**
	 * File operation panel. changeMode shows it only in CHECKABLE mode.
	 */
	private View m_oControlLayout = null;
	private FileEditControllView m_oControlView = null;
	
	private SELECT_MODE	m_eMode	= SELECT_MODE.OPEN_DOC;

	/**
	 * Child dialogs are kept in fields so childDialogClose can close each one that has been
	 * created. It calls closeDialog on every non-null reference.
	 */
	private FileBrowserDialog m_oCloudUploadDialog = null;
	private CloudSelectDialog m_oCloudSelectDialog = null;
	private FileBrowserDialog m_oCopyDialog = null;
	private FileBrowserDialog m_oMoveDialog = null;
	private FileBrowserDialog m_oDownloadDialog = null;
	
	private FileContextMenu m_oFileContextMenu = null;
	
	/**
	 * Selections taken when a copy or move dialog opens. OnSuccess builds the job from this
	 * snapshot, not from the list's check state at that later moment.
	 */
	private List<FileHolder> m_oCheckedList         = null;
	private List<CloudFileHolder> m_oCloudCheckedList = null;
	
	
	/**
	 * Handles the result of the cloud new-folder request started in onNewFolder. Code 0 reloads
	 * the cloud list, -300 shows the cannot-make-folder toast, -400 closes the whole browser, and
	 * any other code is ignored.
	 */
	private Handler m_oNewFolderHandler = new Handler() {

		public void handleMessage(Message msg) {
			
			switch ( msg.what ) {
			case 0:
				refreshCloud();
				break;
			case -300:
				SingleToast.showLongToast(m_oContext, R.string.do_not_make_folder);
				break;
			case -400:
				// 파일 매니저 활동을 종료 합니다.
				closeDialog();
				break;
			default:
				break;
			}
			
			// Every non-zero code hides the progress indicator that onNewFolder showed. For code 0
			// this handler leaves the indicator as it is.
			if( msg.what != 0 ){
				// progress 종료
				m_oListView.showProgress(false);
			}
		}
	};

	/**
	 * Receives results from the ProgressDialog and DeleteDialog jobs started below. Each listed
	 * code returns to OPEN_DOC and closes the child dialogs, and every group except
	 * 3300090/3300091 also refreshes. Unlisted codes do nothing, so the dialog stays in its
	 * current mode.
	 */
	private Handler m_oHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
			case -200:
			case -201:
			case -300:
			case 3300060:
			case 3300061:
			case 3300140:
			case 3300150:
				changeMode(SELECT_MODE.OPEN_DOC);
				childDialogClose();
				refresh();
				break;

			case 3300090:
			case 3300091:
				changeMode(SELECT_MODE.OPEN_DOC);
				childDialogClose();
				break;

			case 3300100:
				changeMode(SELECT_MODE.OPEN_DOC);
				childDialogClose();
				refresh();
				break;

			default:
				break;
			}
		}
	};
	
	
	
	/**
	 * Order matters here. m_oContext must be set first because setType reads a string resource
	 * through it, and setType must run before onCreate because onCreate picks the action bar, the
	 * tree type and the initial content from m_eType.
	 */
	public FileHomeBrowserDialog(Context context, String a_szStorageName ) {
		
		m_oContext		= context;

		setType( a_szStorageName );
		onCreate();
	}
		
	protected void onCreate() {
		
		// Full-screen style with a transparent background, no dimming behind it and no title bar.
		m_oDialog	    = new CustomDialog( m_oContext, R.style.Full_Screen_dialog );
		m_oDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		m_oDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		m_oDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_oDialog.setCancelable(true);
		m_oDialog.setCanceledOnTouchOutside(true);
		m_oDialog.setOnBackPressListener(this);

		View oView = LayoutInflater.from( m_oContext).inflate(R.layout.layout_app_filebrowser_main, null);
		
		m_oDialog.setContentView(oView);
		m_oDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Action bar Setup
		m_oActionBarManager	= new ActionBarManager(m_oContext, oView.findViewById(R.id.app_file_browser_actionbar));
		
		m_oLocalActionBar	= new FileBrowserLocalActionBar(m_oContext);
		m_oCloudActionBar	= new FileBrowserCloudActionBar(m_oContext);
		m_oEditActionBar	= new FileEditActionBar(m_oContext);
		m_oEditActionBar.setOnFileEditActionBarListener(this);
		
		// Both bars get this object as listener, so callbacks arrive whichever bar is active. Only
		// the one matching m_eType is shown.
		m_oActionBar		= m_oLocalActionBar;
		if ( m_eType == TREE_TYPE.CLOUD ) {
			m_oActionBar	= m_oCloudActionBar;
		}
		m_oLocalActionBar.setOnBrowserActionBarListener(this);
		m_oCloudActionBar.setOnBrowserActionBarListener(this);
		
		m_oActionBarManager.show(m_oActionBar);
		
		// Tree & List setting
		m_oTreeView	= new FileBrowserTreeView(m_oContext);
		m_oListView	= new FileHomeBrowserListView(m_oContext);
		
		//Tree setup
		m_oTreeView.createView(oView.findViewById(R.id.app_file_browser_tree_layout), m_eType);
		m_oTreeView.setOnFileSelectedListener(m_oTreeCallback);
		
		// ListView setup
		View v = oView.findViewById(R.id.app_file_browser_list_layout);
		// The list and grid layouts are both tagged with the tree's root path before the views are
		// built on them.
		v.setTag(m_oTreeView.getRootPath());
		
		m_oListView.createView( v, m_eType );
		m_oListView.setOnFileSelectedListener(m_oListCallback);
		m_oListView.setOnFileCheckChangedListener(this);
		m_oListView.setOnItemLongPressListener(this);
		
		// GridView setup
		v = oView.findViewById(R.id.app_file_browser_grid_layout);
		v.setTag(m_oTreeView.getRootPath());
		
		m_oTreeView.switchingTab(m_eType);

		// For local storage, the tree and list start at the same root folder. For cloud storage,
		// only the action bar title is set here, and the content is requested in openDialog.
		if ( m_eType == TREE_TYPE.LOCAL ) {
			BaseFileHolder oFileHolder = new BaseFileHolder();
			oFileHolder.path = G.getRootFolder();
			m_oTreeView.setPathExpand(oFileHolder.path);
			m_oListView.setPath(oFileHolder);
		}  else if ( m_eType == TREE_TYPE.CLOUD ) {
			HashMap<String, StorageHolder> oStorageList	= new HashMap<String, StorageHolder>();
			
			CommonFile.getStorageResMap(m_oContext, oStorageList);
			
			// Storage names missing from the resource map give a null entry, so the title is left
			// unchanged.
			StorageHolder oStorageInfo = oStorageList.get(m_szStorageName);
			
			String szCloudName = null;
			
			if (oStorageInfo != null) {
				szCloudName = m_oContext.getResources().getString(oStorageInfo.storageName);
			}
			
			if (szCloudName != null) {
				m_oCloudActionBar.setTitleText(szCloudName);
			}
		}
		
		m_oControlLayout = oView.findViewById(R.id.file_edit_file_menu_layer);
		m_oControlView	= new FileEditControllView(m_oContext, m_oFileControllListener);
		m_oControlView.createView(m_oControlLayout, m_eType);
		// Applies the current configuration once so the tree's visibility matches the starting
		// orientation.
		Configuration config;
		config			= m_oContext.getApplicationContext().getResources().getConfiguration();
		onConfigurationChanged( config );
		
    }
	
	/**
	 * Returns the window only if it exists and was not already showing, otherwise null. For cloud
	 * storage, every successful open requests the content list with the storage name, no content
	 * file and the parent-folder flag set.
	 */
	public Dialog openDialog()
	{
		if( m_oDialog != null && m_oDialog.isShowing() != true )
		{
			m_oDialog.show();
					
			if( m_eType == TREE_TYPE.CLOUD )
				updateCloudContentList( m_szStorageName, null, true );
			
			return m_oDialog;
		}
		return null;
	}
	
	/**
	 * Tears down in order: child dialogs first, then tree, list and both action bars. The manager
	 * and current bar references are nulled even when the window is not showing, but m_oDialog is
	 * dismissed and cleared only if it is showing.
	 */
	public void closeDialog() {
		
		childDialogClose();	
		if( m_oTreeView != null )
		{
			m_oTreeView.destroyView();
		}
		
		if( m_oListView != null )
		{
			m_oListView.destroyView();
		}
		
		if ( m_oLocalActionBar != null ) {
			m_oLocalActionBar.destroyView();
		}
		
		if ( m_oCloudActionBar != null) {
			m_oCloudActionBar.destroyView();
		}

		m_oActionBarManager = null;
		m_oActionBar = null;
		
		if( m_oDialog != null && m_oDialog.isShowing())
		{
			m_oDialog.dismiss();
			m_oDialog = null;
		}
	}
	
	/**
	 * Exact string match against the sd_card resource. For example, a name equal to that string
	 * gives LOCAL, and any other name, including a cloud service name, gives CLOUD. A null name
	 * throws NullPointerException.
	 */
	public void setType( String a_szStorageName ) {
		
		m_szStorageName = a_szStorageName;
		
		if( m_szStorageName.equals( m_oContext.getResources().getString( R.string.sd_card ) ) )
		{
			m_eType = TREE_TYPE.LOCAL;
		}
		else
		{
			m_eType = TREE_TYPE.CLOUD;
		}
	}

	
	@Override
	public void onListTypeChange(FILE_BROWSER_TYPE type) {
	}

	@Override
	public void onBackClick() {
        closeDialog();
	}
	
	@Override
	public void onCloudRefreshClick() {
		refreshCloud();
	}
    
    public void setCloudEmptyScreenVisible( int visibility )
    {
    	m_oListView.setCloudEmptyScreenVisible(visibility);
    }
	
	/**
	 * Opens a search dialog whose chosen result moves the browser to it.
	 */
	@Override
	public void onOpenSearchView() {
		
		FileSearchDialog oFileSearchDialog = new FileSearchDialog(m_oContext);
		
		oFileSearchDialog.setOnSearchMoveListener(new OnSearchMoveListener() {
			
			@Override
			public void onSearchMove(String a_szPath) {
				
				File file	= new File(a_szPath);
				
				// A file result opens its parent folder in the tree, and a folder result opens
				// itself. For example, an existing "/a/b/c.doc" expands "/a/b". A path that no
				// longer exists is not a file, so it is used as is.
				String	path	= (file.isFile() ? file.getParent() : file.getPath());
				
				m_oTreeView.setPathExpand(path);
				
				// The list expands to the exact result path only in LIST mode.
				if (m_oActionBar.getListType() == FILE_BROWSER_TYPE.LIST) {
					m_oListView.setPathExpand(a_szPath);
				}
			}
			
		});
		
		oFileSearchDialog.openDialog();
	}
	
	/**
	 * Opens the local or the cloud overflow menu according to m_eType. This object receives the
	 * chosen item.
	 */
	@Override
	public void onMoreClick( View a_oSelectView ) {
		if( m_eType == TREE_TYPE.LOCAL )
			new FileBrowserMenuDialog(m_oContext, a_oSelectView, this).openDialog();
		else if( m_eType == TREE_TYPE.CLOUD )
			new FileBrowserCloudMenuDialog(m_oContext, a_oSelectView, this).openDialog();
	}
	
	/**
	 * For local storage, the tree is hidden in portrait and shown in landscape. For cloud storage,
	 * the tree is hidden whenever it is visible and never shown again. The list always gets the
	 * configuration so it can adjust its own layout.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if( m_eType == TREE_TYPE.LOCAL )
		{
			if ( m_oTreeView != null ) {
				m_oTreeView.setVisible(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
			}	
		}
		else
		{
			if ( m_oTreeView != null ) {
	           	if ( m_oTreeView.getVisible() == View.VISIBLE )
	           		m_oTreeView.setVisible(View.GONE);
			}
		}
		
		if ( m_oListView != null ) {
			m_oListView.onConfigurationChanged(newConfig);
		}
		
	}
	
	/**
	 * The manage button enters selection mode.
	 */
	@Override
	public void onManagerClick() {
		changeMode(SELECT_MODE.CHECKABLE);
	}
	
	/**
	 * Forwards the chosen sort name and order strings to the list. The tree is not re-sorted.
	 */
	@Override
	public void onSortClick() {
		
		FileSortDialog oFileSortDialog = new FileSortDialog(m_oContext);
		
		oFileSortDialog.setOnFileSortDialogListener(new OnFileSortDialogListener() {
			
			@Override
			public void onSortList(String a_szName, String a_szOrder) {
				
				if (m_oListView != null) {
					m_oListView.setOrder(a_szName, a_szOrder);
				}
				
				
			}
		});
		
		oFileSortDialog.openDialog();
	}
	
	/**
	 * Does nothing for local storage. For cloud storage, it loads the given content into the list
	 * and re-enables the refresh button.
	 */
	public void updateCloudContentList( String a_contentName, String a_contentFile, boolean a_bIsParentFolders )
	{
		if ( m_eType == TREE_TYPE.CLOUD ) {
			m_oListView.updateCloudContentList(a_contentName, a_contentFile, a_bIsParentFolders);
			m_oCloudActionBar.setRefreshButtonEnable( true );
		}
	}
	

	/**
	 * The dialog reports the entered name back through m_oFileControllListener.onNewFolder.
	 */
	@Override
	public void onNewFolderClick() {
		
		NewFolderDialog oNewFolderDialog = new NewFolderDialog(m_oContext, m_oFileControllListener);
		
		oNewFolderDialog.openDialog();
	}
	
	public void refresh() {
		if ( m_eType == TREE_TYPE.LOCAL ) {
			refreshLocal();
		} else if ( m_eType == TREE_TYPE.CLOUD ) {
			refreshCloud();
		}
	}
	
	public void refreshCloud() {
		if( m_oListView != null )
			m_oListView.refreshCloud();
	}
	
	public void refreshLocal() {
		if ( m_oTreeView != null )
			m_oTreeView.updateTree();
		
		if( m_oListView != null )
			m_oListView.refreshLocal();
	}
	
	/**
	 * Back first leaves CHECKABLE mode, so a second press is needed to close the browser.
	 */
	public void onBackKeyPress() {
		if ( m_eMode == SELECT_MODE.CHECKABLE ) {
			changeMode(SELECT_MODE.OPEN_DOC);
		} else {
			closeDialog();
		}
	}
	
	/**
	 * Clears all checks on every switch, in either direction. It needs m_oActionBarManager, which
	 * closeDialog sets to null, so it must not run after the browser is closed.
	 */
	public void changeMode(SELECT_MODE a_eMode) {
		
		m_eMode = a_eMode;
		
		m_oListView.changeMode(a_eMode);
		m_oListView.clearAllCheck();
		
		if ( a_eMode == SELECT_MODE.OPEN_DOC ) {
			m_oActionBarManager.show(m_oActionBar);
			
			m_oControlLayout.setVisibility(View.GONE);
		} else if ( a_eMode == SELECT_MODE.CHECKABLE ) {
			m_oActionBarManager.show(m_oEditActionBar);
			
			m_oControlLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Updates the edit bar's counter and enables the operation panel only when at least one item
	 * is checked. The folder-checked flag is passed through to the panel unchanged.
	 */
	@Override // OnFileCheckChangedListener Interface
	public void onFileCheckChanged(View a_oView, int a_nCheckCount, boolean a_bFolderCheck) {
		m_oEditActionBar.setCheckCount(a_nCheckCount);
		m_oControlView.setEnabled(a_nCheckCount > 0, a_bFolderCheck);
	}

	@Override
	public void onFileAllCheckClick() {
		if ( m_oListView != null ) {
			m_oListView.setAllCheck();
		}
	}
	
	private void childDialogClose() {
		
		if(m_oCloudUploadDialog != null) {
			m_oCloudUploadDialog.closeDialog();
		}
		
		if(m_oCloudSelectDialog != null) {
			m_oCloudSelectDialog.closeDialog();
		}
		if(m_oCopyDialog != null) {
			m_oCopyDialog.closeDialog();
		}
		if(m_oMoveDialog != null) {
			m_oMoveDialog.closeDialog();
		}
		if(m_oDownloadDialog != null) {
			m_oDownloadDialog.closeDialog();
		}
		if(m_oFileContextMenu != null) {
			m_oFileContextMenu.closeDialog();
		}
	}
	
	/**
	 * Shared by the control panel, the new-folder dialog and the long-press context menu, so every
	 * operation entry point ends up here.
	 */
	private OnFileControllListener m_oFileControllListener = new OnFileControllListener() {

		@Override
		public void onNewFolder(String a_szFolderName) {
			
			// A local folder is created under the folder selected in the tree. A null return from
			// createFolder means failure and shows a toast. On success, the tree and, in LIST
			// mode, the list are reloaded.
			if ( m_eType == TREE_TYPE.LOCAL ) {
				BaseFileHolder oTreeNode	= m_oTreeView.getSelectedHolder();
				String szReturnPath	= FileControl.createFolder(oTreeNode.path + File.separator + a_szFolderName, null);

				if ( szReturnPath == null ) {
					SingleToast.showLongToast( m_oContext, m_oContext.getString(R.string.do_not_make_folder));
				} else {
					m_oTreeView.updateTree();
					
					if ( m_oActionBar.getListType() == FILE_BROWSER_TYPE.LIST ) {
						m_oListView.updateList();
					}
				}
				
			} else {
				// A cloud folder is created inside the list's current parent indicator. Without
				// one, a null content file is sent. The request reports to m_oNewFolderHandler,
				// which hides the progress on failure.
				CloudIndicateHolder parent = m_oListView.getParentIndicator();
				
				String szContentFile = null;
				
				if (parent != null) {
					szContentFile = parent.contentFile;
				}
				
				m_oListView.showProgress(true);
				 HttpRequestCloudNewFolder oHttpRequestCloudNewFolder = new HttpRequestCloudNewFolder( m_oNewFolderHandler, G.getAuthKey(m_oContext), m_szStorageName, szContentFile, a_szFolderName);
				 oHttpRequestCloudNewFolder.Do();
			}

		}

		@Override
		public void onRenameFile(String a_szNewPath) {
			
			// Only a renamed directory changes the tree, so the tree is reloaded just in that
			// case. The list is reloaded in LIST mode either way.
			File file = new File(a_szNewPath);
			
			if ( file.isDirectory() ) {
				m_oTreeView.updateTree();
			}
			
			if ( m_oActionBar.getListType() == FILE_BROWSER_TYPE.LIST ) {
				m_oListView.updateList();
			}
		}

		@Override
		public void onCopyFile() {
			
			// Describes the source location for the destination picker. Cloud storage sends the
			// cloud flag, the storage name and the current parent's content file as privateKey.
			// Local storage sends the current path.
			FILE_BROWSER_DIALOG_TYPE eType = FILE_BROWSER_DIALOG_TYPE.LOCAL_COPY;
			
			FileInfoListElement holder	= new FileInfoListElement();
			
			if ( m_eType == TREE_TYPE.CLOUD ) {
				eType = FILE_BROWSER_DIALOG_TYPE.CLOUD_COPY;

				holder.setCloud(true);
				holder.setCloudName(m_szStorageName);
				
				CloudIndicateHolder parent = m_oListView.getParentIndicator();
				
				if (parent != null) {
					holder.privateKey = parent.contentFile;
				}
				
				m_oCloudCheckedList = m_oListView.getCloudCheckItems();
								
			} else {
				
				holder.setPath(m_oListView.getCurrentPath());
				m_oCheckedList		= m_oListView.getCheckItems();
			}
			
			// The type of the holder returned by the picker selects the job. A FileInfoListElement
			// gets a local path copy with code 22, and a CloudUploadHolder gets a cloud copy of
			// the cloud snapshot with code 25. Both report to m_oHandler.
			m_oCopyDialog = new FileBrowserDialog(m_oContext, eType, holder, new OnFileBrowserListener() {
				
				@Override
				public void OnSuccess(Object a_oFileHolder) {
					
					if ( a_oFileHolder instanceof FileInfoListElement ) {
						FileInfoListElement oFolder = (FileInfoListElement)a_oFileHolder;
						
						// Turns the snapshot into plain paths. For example, two checked files give
						// a two-element array in list order.
						String[] arrPath = new String[m_oCheckedList.size()];
						
						for( int i = 0 ; i < arrPath.length ; i++ ) {
				    		arrPath[i] = m_oCheckedList.get(i).path;
				    	}
						
						ProgressDialog progressDlg = new ProgressDialog(m_oContext, arrPath, oFolder.getPath(), m_oHandler, 22 );
						progressDlg.openDialog();
						
					} else if ( a_oFileHolder instanceof CloudUploadHolder ) {
						
						CloudUploadHolder oFolder = (CloudUploadHolder)a_oFileHolder;
						
						ProgressDialog progressDlg = new ProgressDialog(m_oContext, m_oCloudCheckedList, oFolder.contentFile, m_oHandler, 25 );
						progressDlg.openDialog();
					}
				}

				@Override
				public void OnCancel() {}
				
			});
			
			m_oCopyDialog.openDialog();
		}

		@Override
		public void onMoveFile() {
			
			// Same flow as onCopyFile, but the picker runs in move mode and the jobs use code 21
			// for local and 24 for cloud.
			FILE_BROWSER_DIALOG_TYPE eType = FILE_BROWSER_DIALOG_TYPE.LOCAL_MOVE;
			FileInfoListElement holder	= new FileInfoListElement();
			
			if ( m_eType == TREE_TYPE.CLOUD ) {
				eType = FILE_BROWSER_DIALOG_TYPE.CLOUD_MOVE;
				
				holder.setCloud(true);
				holder.setCloudName(m_szStorageName);
				
				CloudIndicateHolder parent = m_oListView.getParentIndicator();
				
				if (parent != null) {
					holder.privateKey = parent.contentFile;
				}
				
				m_oCloudCheckedList = m_oListView.getCloudCheckItems();
								
			} else {
				
				holder.setPath(m_oListView.getCurrentPath());
				m_oCheckedList		= m_oListView.getCheckItems();
			}
			
			m_oMoveDialog = new FileBrowserDialog(m_oContext, eType, holder, new OnFileBrowserListener() {
				
				@Override
				public void OnSuccess(Object a_oFileHolder) {
					
					if ( a_oFileHolder instanceof FileInfoListElement ) {
						FileInfoListElement oFolder = (FileInfoListElement)a_oFileHolder;
						
						String[] arrPath = new String[m_oCheckedList.size()];
						
						for( int i = 0 ; i < arrPath.length ; i++ ) {
				    		arrPath[i] = m_oCheckedList.get(i).path;
				    	}
						
						ProgressDialog progressDlg = new ProgressDialog(m_oContext, arrPath, oFolder.getPath(), m_oHandler, 21);
						progressDlg.openDialog();
						
					} else if ( a_oFileHolder instanceof CloudUploadHolder ) {
						
						CloudUploadHolder oFolder = (CloudUploadHolder)a_oFileHolder;
						
						ProgressDialog progressDlg = new ProgressDialog(m_oContext, m_oCloudCheckedList, oFolder.contentFile, m_oHandler, 24 );
						progressDlg.openDialog();
					}
				}

				@Override
				public void OnCancel() {}
				
			});
			
			m_oMoveDialog.openDialog();;
		}

		@Override
		public void onDeleteFile() {
			
			// Local deletion uses the list's checked holders. Cloud deletion passes the cloud
			// selection through a raw List cast. The confirmation dialog reports its result to
			// m_oHandler, which refreshes the view.
			if ( m_eType == TREE_TYPE.LOCAL ) {
				DeleteDialog oDeleteDialog = new DeleteDialog(m_oContext, false, m_oListView.getCheckItemHolder(), m_oHandler);
				oDeleteDialog.openDialog();
					
			} else if ( m_eType == TREE_TYPE.CLOUD) {
				DeleteDialog oDeleteDialog = new DeleteDialog(m_oContext, true, (List) m_oListView.getCloudCheckItems(), m_oHandler);
				oDeleteDialog.openDialog();
			}
		}

		@Override
		public void onEmailFile() {
			
			List<FileHolder> oCheckItems	= m_oListView.getCheckItems();
			
			Intent intentEmail = null;
			
			// With several checked items, a multi-send intent attaches only files that still
			// exist. The stream extra is added only if at least one does. For example, three
			// checked with one deleted attaches two file URIs.
			if (oCheckItems.size() > 1) {
				
				intentEmail	= new Intent(Intent.ACTION_SEND_MULTIPLE);

				String	path	= null;
				File	file	= null;

				ArrayList<Uri> oUris	= new ArrayList<Uri>();

				for (FileHolder holder : oCheckItems) {
					
					path	= holder.path;

					file	= new File(path);
					
					if (file.exists() == true) {
						oUris.add(Uri.parse("file://" + file.getAbsolutePath()));
					}
				}

				if (oUris.size() > 0) {
					intentEmail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, oUris);
				}
				
			} else {
				
				// A single selection sends the first checked item, attached only if the file
				// exists.
				intentEmail	= new Intent(Intent.ACTION_SEND);

				String	path	= oCheckItems.get(0).path;

				File	file	= new File(path);

				if (file.exists() == true) {
					intentEmail.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
				}
				
			}

			intentEmail.putExtra(Intent.EXTRA_SUBJECT, m_oContext.getString(R.string.viewer_filebrowser_email_subject));
			intentEmail.putExtra(Intent.EXTRA_TEXT, m_oContext.getString(R.string.viewer_filebrowser_email_text));

			// The message/rfc822 type makes the chooser offer email-type apps.
			intentEmail.setType("message/rfc822");

			m_oContext.startActivity(Intent.createChooser(
					intentEmail,
					m_oContext.getString(R.string.viewer_filebrowser_email_chooser)
			));
		}
		
		// Upload runs in three steps. The user picks a cloud service, then a folder in it, then
		// the checked local files are uploaded there. Success, failure and expiry all return to
		// OPEN_DOC and close the child dialogs without refreshing the list.
		@Override
		public void onUploadFile() {
			
			m_oCloudSelectDialog = new CloudSelectDialog(m_oContext, new OnSelectCloudListener() {
				
				@Override
				public void onSelectCloud(CloudServiceListItem a_oItem) {
					
					FileInfoListElement parent = new FileInfoListElement();
					parent.setCloud(true);
					parent.setCloudName(a_oItem.getName());
					
					m_oCloudUploadDialog = new FileBrowserDialog(m_oContext, FILE_BROWSER_DIALOG_TYPE.CLOUD_UPLOAD, parent, new OnFileBrowserListener() {

						@Override
						public void OnSuccess(Object a_oFileHolder) {
							CloudUploadHolder oCloudFolder = (CloudUploadHolder) a_oFileHolder;
							
							if ( oCloudFolder != null ) {
								
								List<BaseListElement> arrSendFileList	= new ArrayList<BaseListElement>();
								
								// The checked items are read when the cloud folder is chosen, so
								// they reflect the selection at that moment.
								List<FileHolder> oCheckItems	= m_oListView.getCheckItems();

								for(FileHolder oFileHolder : oCheckItems) {
									FileInfoListElement oFileInfoListElement = new FileInfoListElement();
									oFileInfoListElement.setPath(oFileHolder.path);
									oFileInfoListElement.setCloud(false);

									arrSendFileList.add(oFileInfoListElement);
								}
								
								LivePTUploadDialog dialog = new LivePTUploadDialog(m_oContext, oCloudFolder, arrSendFileList, new LivePTUploadListener() {
									
									@Override
									public void OnUploadSuccess(List<BaseListElement> aFileList) {
										
										changeMode(SELECT_MODE.OPEN_DOC);
										
										childDialogClose();
									}
									
									@Override
									public void OnUploadFail() {

										changeMode(SELECT_MODE.OPEN_DOC);

										childDialogClose();
									}
									
									@Override
									public void OnExpired() {
										changeMode(SELECT_MODE.OPEN_DOC);

										childDialogClose();
									}
								});
								dialog.openDialog();
							}
						};
						
						@Override
						public void OnCancel() {
							
						}
					});
					
					m_oCloudUploadDialog.openDialog();
				}
			});
			
			m_oCloudSelectDialog.openDialog();
		}
		
		@Override
		public void onDownloadFile() {
			
			// The destination picker starts with an empty list. Only a FileInfoListElement result
			// starts a download, and an empty cloud selection does nothing.
			m_oDownloadDialog = new FileBrowserDialog(m_oContext, FILE_BROWSER_DIALOG_TYPE.LOCAL_DOWNLOAD, new ArrayList(), new OnFileBrowserListener() {

				@Override
				public void OnSuccess(Object a_oFileHolder) {
					
					if ( a_oFileHolder instanceof FileInfoListElement ) {
						FileInfoListElement oFolder = (FileInfoListElement)a_oFileHolder;
						
						List<CloudFileHolder> oCheckedList	= m_oListView.getCloudCheckItems();
						
						if(oCheckedList != null && oCheckedList.size() >= 1) {
							
							List<BaseListElement> list = new ArrayList<BaseListElement>();
							
							for(CloudFileHolder holder : oCheckedList) {
								FileInfoListElement file = new FileInfoListElement();
								file.setId(holder.contentFile);
								file.setName(holder.contentName);
								file.setCloud(true);
								// The size is copied only when present. A non-numeric string makes
								// Long.parseLong throw NumberFormatException.
								if (holder.contentSize != null) {
									file.setSize(Long.parseLong(holder.contentSize));
								}
								
								list.add(file);
							}
							
							LivePTDownloadDialog dialog = new LivePTDownloadDialog(m_oContext, m_szStorageName, oFolder.getPath(), list, false, new OnLivePTDownloadListener() {
								
								@Override
								public void onReplace(BaseListElement a_oFileHolder) {
									
								}
								
								@Override
								public void onFinish(List<BaseListElement> aFileList) {
									
									changeMode(SELECT_MODE.OPEN_DOC);

									childDialogClose();
								}
								
								@Override
								public void onError() {
									
									changeMode(SELECT_MODE.OPEN_DOC);

									childDialogClose();
								}
								
								@Override
								public void onCancel() {
									
									changeMode(SELECT_MODE.OPEN_DOC);
									
									childDialogClose();
								}
							});
							dialog.openDialog();
						}
						
					}
				}

				@Override
				public void OnCancel() {}
				
			});
			
			m_oDownloadDialog.openDialog();
		}
		
	};
	
	/**
	 * A tree selection drives the list. A null holder reloads the list in place, and a real holder
	 * moves the list to it, both only in LIST mode. Checks are cleared because they belonged to
	 * the folder being left.
	 */
	OnFileSelectedListener m_oTreeCallback = new OnFileSelectedListener() {

		@Override
		public void onFileSelected( BaseFileHolder a_oFileHolder ) {
			
			if ( a_oFileHolder == null ) {
				if (m_oActionBar.getListType() == FILE_BROWSER_TYPE.LIST ) {
					m_oListView.updateList(false);
				} 
			} else {
				if (m_oActionBar.getListType() == FILE_BROWSER_TYPE.LIST) {
					m_oListView.setPath(a_oFileHolder);
				} 
			}
			
			if ( m_eMode == SELECT_MODE.CHECKABLE ) {
				m_oListView.clearAllCheck();
			}
		}
	};

	
	/**
	 * A list selection drives the tree. A null holder reloads the tree, and a real holder moves
	 * the tree to it. Checks are cleared in CHECKABLE mode as in the tree callback.
	 */
	OnFileSelectedListener m_oListCallback = new OnFileSelectedListener() {
		
		@Override
		public void onFileSelected(BaseFileHolder a_oFileHolder) {
			
			if ( a_oFileHolder == null ) {
				m_oTreeView.updateTree();
			} else {
				m_oTreeView.setPath(a_oFileHolder);
			}
			
			if ( m_eMode == SELECT_MODE.CHECKABLE ) {
				m_oListView.clearAllCheck();
			}
		}
	};

	/**
	 * Search count updates need no action here.
	 */
	@Override
	public void onSearch(int a_nTotalCount) {
	}

	/**
	 * Only rows tagged with a BaseFileHolder open the menu. A file row is marked checked so the
	 * menu's operations act on it, while a folder row is left unchecked. Closing the menu clears
	 * every check, including that one.
	 */
	@Override
	public void OnItemLongPress(View v) {
		if( v.getTag() instanceof BaseFileHolder ) {
			BaseFileHolder holder = (BaseFileHolder)v.getTag();

			if(holder.isFile) {
				holder.isCheck = true;
			}
			
			m_oFileContextMenu = new FileContextMenu(m_oContext, holder, m_oFileControllListener);
        	m_oFileContextMenu.setOnDialogDismissListener(new OnDialogDismissListener() {
				
				@Override
				public void OnDialogDismiss() {
				
					FileHomeBrowserDialog.this.m_oListView.clearAllCheck();
				}
			});
        	
        	m_oFileContextMenu.openDialog();
		}
	}
	
	/**
	 * No action is needed when a search finishes.
	 */
	@Override
	public void onSearchFinish() {
		// Do Nothing
	}

	/**
	 * Search result clicks are handled through the OnSearchMoveListener set in onOpenSearchView.
	 */
	@Override
	public void onSearchFileClick(String a_szPath) {
		// Do Nothing
	}

	/**
	 * Search move clicks are handled through the OnSearchMoveListener set in onOpenSearchView.
	 */
	@Override
	public void onSearchMoveClick(String a_szPath) {
		// Do Nothing
	}
}
