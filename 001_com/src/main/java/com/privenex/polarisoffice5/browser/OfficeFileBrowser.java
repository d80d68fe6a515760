/*
 * Shows a file browser activity over an account list, local storage and web storage. onCreate
 * reads launch extras to pick the storage type, account and start path, and for web accounts it
 * starts a login. The login shows a progress dialog and then posts m_runAction on m_oHandler; that
 * Runnable applies the stored account fields when it runs. List clicks open supported documents
 * through OfficeLauncherActivity, offer extraction for zip files or descend into folders, and the
 * context menu is built to suit the item type and select mode. Results from the launched pickers,
 * search and launcher come back through onActivityResult by request code. In landscape,
 * OnTreeSliderDragListener resizes or collapses the folder tree; onDestroy saves the current
 * location, and a "filebrowser" broadcast receiver opens DocViewerActivity.
 */
package com.privenex.polarisoffice5.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.manager.StoragePathManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.treeview.FolderTreeAdapter;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.orangepolarismeeting.mobile.Manifest;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.DocViewerActivity;
import com.privenex.polarisoffice5.OfficeFileBaseActivity;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.account.AddAccountActivity;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;
import com.privenex.polarisoffice5.search.SearchListActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * m_nStorageType is handled as 0 for the account list, where each row is a WebAccountListItem and
 * a click logs in; as 1 for local storage, where paths are checked with java.io.File; and as 2 for
 * web storage, where those File checks are skipped.
 */
public class OfficeFileBrowser extends OfficeFileBaseActivity
{
	//------------------------------------------------------------------------//
	//	치수 고정	
	//------------------------------------------------------------------------//
	private static final int DEFAULT_TREE_LAYOUT_RATE = 3;
	//------------------------------------------------------------------------//
	//	변수 선언부	
	//------------------------------------------------------------------------//
	private String tag = "OfficeFileBrowser";
	
	/**
	 * Holds the outermost activity found by walking getParent() in onCreate. The login
	 * ProgressDialog in fileOperationLogin is built on this context rather than on this activity.
	 */
	private Context m_oRootContext = null;
	
	//------------------------------------------------------------------------//
	//	Action Handler 	
	//------------------------------------------------------------------------//
	private int m_nAction = FMACTION_NONE;	
	
	/**
	 * Built in onCreate and posted on m_oHandler by onPostAction. It reads m_nAction when it runs,
	 * not when it is posted, so it acts on the value stored by the most recent onPostAction call.
	 */
	private Runnable m_runAction = null;
	/**
	 * Created on the thread that constructs the activity, so posted actions and the delayed
	 * SD-card refresh run there. onDestroy removes all of its pending callbacks, so none of them
	 * run after teardown.
	 */
	private Handler m_oHandler = new Handler();
	
	//------------------------------------------------------------------------//
	//	Web Account login 	
	//------------------------------------------------------------------------//
	private FileListItem m_oActionItem = null;
	/**
	 * fileOperationLogin sets this to 2. The login branch of m_runAction passes it to
	 * setStorageType and then puts it back to 0.
	 */
	private int m_nLoginType = 0;
	/**
	 * Start path from the "key_storage_path" extra. After a web login finishes, m_runAction
	 * navigates here when the path is non-empty.
	 */
	private String m_strGoToPath = null;
	
	/**
	 * Account fields that fileOperationLogin copies from the chosen WebAccountListItem and that
	 * the login branch of m_runAction hands to setStorageType.
	 */
	private String m_strAccountId = "";
	private String m_strAccountToken1 = "";
	private String m_strAccountToken2 = "";
	private int m_nAccountType = -1;	

	/**
	 * When true, the next successful updateScreen shows the list-created toast once and clears the
	 * flag.
	 */
	private boolean m_bIsRefresh = false;

	/**
	 * True from the end of onResume until onPause. While it is false, isSdCardAction only sets
	 * m_bNeedToUpdateSDList instead of scheduling a refresh.
	 */
	private boolean m_bResume = false;

	/**
	 * Actions 1, 2 and 99 are stored in m_nAction and run by m_runAction. Actions 14 and 15 go
	 * straight to the base class, and 11 is passed with a target item to the two-argument
	 * onPostAction.
	 */
	static final int FMACTION_NONE = 0;
	static final int FMACTION_WEB_STORAGE_LOGIN = 1;
	static final int FMACTION_WEB_STORAGE_LOGOUT = 2;
	static final int FMACTION_WEB_STORAGE_UPLOAD = 11;
	static final int FMACTION_WEB_STORAGE_WEBOPEN = 14;
	static final int FMACTION_WEB_STORAGE_RENAME = 15;
	static final int FMACTION_WEB_STORAGE_CLOSE = 99;
	
	/**
	 * Built and shown by createDialog(400) when the web file list could not be made.
	 */
	private AlertDialog m_oFailAccessAccountPopup = null;
	/**
	 * Taken from the "userToken" extra in onCreate.
	 */
	private String m_userToken = null;
	private OnTreeSliderDragListener mTreeSliderDragListener;
	/**
	 * Handles touches on the two tree slider handles. A drag resizes the tree between a quarter
	 * and half of the screen width, and a short tap collapses or expands the tree.
	 */
	private static class OnTreeSliderDragListener implements View.OnTouchListener
	{
		private View	mTreeView;
		private View	mListView;
		private View	mTreeSliderView;
		private View	mListSliderView;
		/**
		 * Pixel bounds for the tree width during a drag: half and a quarter of the screen width
		 * measured when the listener is built.
		 */
		private int 	mMaxLandWidth;
		private int		mMinLandWidth;
		/**
		 * Raw screen X at ACTION_DOWN. A move to exactly this X is ignored.
		 */
		private int		mPrevX;
		/**
		 * Last tree width set by a drag or saved when the tree collapsed, and reused on expand. It
		 * stays 0 until either happens, and expand then falls back to mMaxLandWidth.
		 */
		private int		mLandWidth;
		/**
		 * Milliseconds between down and up below which a gesture counts as a tap that toggles the
		 * tree.
		 */
		private final int STANDARD_TIME = 500;
		private FolderTreeAdapter<?> mTreeAdapter;
		private Context mContext;
		
		public OnTreeSliderDragListener(Activity a_activity, View a_treeView, View a_ListView, View a_treesliderView, View a_listsliderView)
		{
			mTreeView = a_treeView;
			mListView = a_ListView;
			mTreeSliderView = a_treesliderView;
			mListSliderView = a_listsliderView;
			
			mContext = a_activity;
			
			// Example: with a 1280 px wide display, max is 640, min is 320, and the adapter's
			// minimum width is 1280 / 3 = 426.
			int screenWidth = a_activity.getWindowManager().getDefaultDisplay().getWidth();
			mMaxLandWidth = (int)(screenWidth / 2.0);
			mMinLandWidth = (int)(screenWidth / 4.0);
			mLandWidth = 0;
			
			// Assumes the tree view is a ListView whose adapter is a FolderTreeAdapter. A null
			// adapter only skips the minimum width set below.
			mTreeAdapter = (FolderTreeAdapter<?>) ((ListView) mTreeView).getAdapter();
			
			if(mTreeAdapter != null)
				mTreeAdapter.setMinViewWidth(screenWidth / DEFAULT_TREE_LAYOUT_RATE);
		}
		@Override
		public boolean onTouch(View a_view, MotionEvent a_event)
		{
			boolean result = true;
			// Returns true for down, move, up and cancel so the rest of the gesture keeps arriving
			// here. Any other action returns false.
			switch (a_event.getAction())
			{
				case MotionEvent.ACTION_DOWN :
					a_view.setPressed(true);
					mPrevX = (int)a_event.getRawX();
					break;
				case MotionEvent.ACTION_MOVE : 
					updateTreeSlider(a_view, (int)a_event.getRawX());
					break;
				case MotionEvent.ACTION_UP :
				case MotionEvent.ACTION_CANCEL :
					a_view.setPressed(false);
					showTreeSlider(a_view, a_event);
					break;
				default :
					result = false;
					break; 
			}
			return result;
		}
		private void updateTreeSlider(View a_view, int a_width )
		{
			// Does nothing while the tree is collapsed, that is, while its slider handle is GONE.
			if( a_width != mPrevX && mTreeSliderView.getVisibility()!=View.GONE)
			{
				ImageView ivSlider = (ImageView) a_view.findViewById(R.id.file_tree_on);
				
				// Outside the allowed range only the handle image changes to its min or max look,
				// and the tree keeps its last width.
				if( a_width < mMinLandWidth)
				{
					if(ivSlider!=null)
						ivSlider.setBackgroundResource(R.drawable.fm_tree_slider_min);
				}
				else if ( a_width > mMaxLandWidth)
				{
					if(ivSlider!=null)
						ivSlider.setBackgroundResource(R.drawable.fm_tree_slider_max);
				}
				else
				{
					if(ivSlider!=null)
						ivSlider.setBackgroundResource(R.drawable.fm_tree_slider);
					
					// The finger's raw X is taken directly as the tree width. Example: X = 500 on
					// a 1280 px screen sets the tree to 500 px and the adapter to 500 px minus 15
					// dp in pixels.
					final ViewGroup.LayoutParams lpTree = mTreeView.getLayoutParams();
					lpTree.width = a_width;
					mTreeView.setLayoutParams(lpTree);
					int leftMargin = Utils.dipToPixel(mContext, 15);
					mLandWidth =  a_width;
					mTreeAdapter.setViewWidth(mLandWidth-leftMargin);
				}
			}
		}
		private void showTreeSlider(View a_view, MotionEvent a_event)
		{
			// Only gestures shorter than STANDARD_TIME toggle the tree. A longer drag ends with
			// the width that updateTreeSlider left.
			if ( ( a_event.getEventTime() - a_event.getDownTime() ) < STANDARD_TIME)
			{
				final ViewGroup.LayoutParams lpTree = mTreeView.getLayoutParams();

				// The tree is collapsed, so it is expanded to the remembered width, or to half the
				// screen the first time. The list slider handle is hidden and the list padding
				// removed.
				if(mTreeSliderView.getVisibility() == View.GONE )
				{
					if(mLandWidth > 0)
						lpTree.width = mLandWidth;
					else
						lpTree.width = mMaxLandWidth;

					mTreeAdapter.setViewWidth(lpTree.width);
					mTreeSliderView.setVisibility(View.VISIBLE);
					mListSliderView.setVisibility(View.GONE);
					mListView.setPadding(0, 0, 0, 0);
					mTreeView.setLayoutParams(lpTree);
				}
				else
				{
					// Collapse: the current width is kept for the next expand. The list is padded
					// by the same 15 dp and its slider handle is raised above the other views so
					// it can be tapped.
					final int leftMargin = Utils.dipToPixel(mContext, 15);
					mLandWidth = lpTree.width; 
					mTreeAdapter.setViewWidth(mLandWidth-leftMargin);
					mTreeSliderView.setVisibility(View.GONE);
					mListSliderView.setVisibility(View.VISIBLE);
					mListView.setPadding(leftMargin, 0, 0, 0);
					mListSliderView.bringToFront();
				}
			}
		}
	};
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		// Set before super.onCreate, so the base class's onCreate runs with list type 1. It is
		// changed below once the storage type is known.
		m_nListType = 1;
		super.onCreate(savedInstanceState);

		m_runAction = new Runnable()
		{
			@Override
			public void run()
			{
				switch (m_nAction)
				{
					// Finishes a login that fileOperationLogin queued. It applies the account,
					// refreshes the title, clears m_nLoginType, moves to the requested path if
					// there is one, and reloads the list.
					case FMACTION_WEB_STORAGE_LOGIN:
						OfficeFileBrowser.this.setStorageType(m_nLoginType, m_strAccountId, m_strAccountToken1, m_strAccountToken2, m_nAccountType);
						OfficeFileBrowser.this.setTitleBar();
						m_nLoginType = 0;
						if((m_strGoToPath != null) && (m_strGoToPath.length() != 0))
							OfficeFileBrowser.this.setCurPath(m_strGoToPath, false);
						OfficeFileBrowser.this.onUpdateList();
						break;
						
					// Posted from makeRootList, so the service type is cleared only after the base
					// root list has been built.
					case FMACTION_WEB_STORAGE_LOGOUT:
						OfficeFileBrowser.this.m_nServiceType = -1;
						break;
						
					// Reloads the list and then dismisses the web progress dialog through
					// onCloseThread.
					case FMACTION_WEB_STORAGE_CLOSE:
						OfficeFileBrowser.this.onUpdateList();
						OfficeFileBrowser.this.onCloseThread();						
						break;
						
					default:
						break;
				}
			}
		};
		
		// Ends with m_oRootContext set to the top of the parent chain, or to this activity when it
		// has no parent.
		for(Activity oparent = this;oparent!=null;oparent=oparent.getParent())
		{
			m_oRootContext = oparent;
		}

		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		// Without extras, none of the storage, path or login setup below runs.
		if(extra!=null)
		{
			// If the extras are absent, the storage type defaults to 1 (local) and the service
			// type defaults to -1.
			int nStorageType = extra.getInt("key_storage_type", 1);
			int nAccountType = extra.getInt("key_service_type", -1);
			boolean bLogin = extra.getBoolean("key_is_account");
			String strAccountId = extra.getString("key_account_id");
			String strAccountToken1 = extra.getString("key_account_token1");
			String strAccountToken2 = extra.getString("key_account_token2");
			this.setStorageType(nStorageType, strAccountId, strAccountToken1, strAccountToken2, nAccountType);
			m_strActionBarStorageName=extra.getString("key_account_nickname");
			
			// This item mirrors the launch account so that a web launch can go straight into
			// fileOperationLogin below.
			WebAccountListItem item = new WebAccountListItem();
			item.name = strAccountId;
			item.authToken1 = strAccountToken1;
			item.authToken2 = strAccountToken2;
			item.serviceType = nAccountType;
			item.isAccount = bLogin;
			
			String strPath = extra.getString("key_storage_path");
			String strFileId = extra.getString("key_file_id");
			if((strPath != null) && (strPath.length() != 0))
			{
				m_strGoToPath = strPath;

				// The branch follows m_nStorageType rather than the extra. Local paths use the
				// true flag of setCurPath, and other storage also records the file id.
				if(m_nStorageType == 1)
					setCurPath(strPath, true);
				else
				{
					setCurPath(strPath, false);					
					setCurFileId(strFileId);
				}
				setCurFile(extra.getString("key_storage_file"));
				// With "key_is_root" true, the start path also becomes the browsing root.
				if(intent.getBooleanExtra("key_is_root", false))
					setRootPath(strPath);
			}
			
			// A web-storage launch logs in at once, which shows the progress dialog before the
			// first list load.
			if(nStorageType == 1)
				m_nListType = 1;
			else if(nStorageType == 2)			
			{
				m_nListType = 2;
				fileOperationLogin(item);
			}
		}
		
		// Select mode 0 is the normal browsing mode that the context menu and onListItemClick test
		// for.
		setSelectMode(0);
		m_nInternalMode = 1;
		
		// Sort field and direction come from preference 31, with field 1 as the default.
		int nSortField = m_oSetting.getIntPreference(this, 31, 1);
		boolean bSortType = m_oSetting.isAscending(this, 31, nSortField);
		m_oFileAdapter.setSortField(nSortField);
		m_oFileAdapter.setAscending(bSortType);
		m_oFileAdapter.setShowFavorite(true);
		
		// Runs here so the tree or path views match the starting orientation before the list is
		// shown.
		onOrientationChanged();
		
		// The account list starts with an empty file list.
		if(m_nStorageType == 0)
			m_oFileList = new ArrayList<FileListItem>();
		
		// The Selvas sync thread is started only for local storage and only when DeviceConfig
		// enables it.
		if(DeviceConfig.Selvas.useSelvas() && (m_nStorageType==1))
			
			startSyncThread();
		
		setTitleBar();
		
		Intent meetingIntent =getIntent();
		m_userToken = meetingIntent.getStringExtra("userToken");
		// On API 33 and above the receiver is registered as not exported. Below that, a sender
		// must hold the given permission. onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("filebrowser");
		if(Build.VERSION.SDK_INT >= 33)
			registerReceiver(messageReceiver,filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(messageReceiver,filter, Manifest.permission.C2D_MESSAGE, null);
		
	}
	
	@Override
	public void onPause()
	{
		m_bResume = false;
		
		// The open file dialog is paused before the base class pauses.
		onPauseDialog();
		
		super.onPause();
	}
	
	public void onPauseDialog()
	{
		if((m_oFileDialog != null) && (m_oFileDialog.isShowing()))
			m_oFileDialog.onPause();
	}
	
	@Override
	public void onResume()
	{
		CMLog.w(tag, "onResume -----------"); 
		// Preference 13, which defaults to true, decides whether file extensions are shown.
		setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));

		// If the current non-web folder disappeared while the activity was paused, the open
		// context menu is closed and the browser state is reset.
		if(m_nStorageType != 2)
		{
			File f = new File(m_strCurPath);
			if(!f.exists())
			{
				closeContextMenu();			
				initState();
			}
		}			
		
		if(m_oFileDialog != null)
			m_oFileDialog.onResume();
		
		// Set only after the dialog has resumed, so a later SD-card event triggers an immediate
		// refresh.
		m_bResume = true ;
		
		super.onResume();
	}
	
	@Override
	protected void updateList()
	{
		// Repeats the existence check before every base list update. A null path skips it.
		if ( m_nStorageType != 2 && m_strCurPath!=null )
		{
			File oFile = new File(m_strCurPath) ;
			if ( !oFile.exists() )
				initState() ;
		}
		
		super.updateList();
	}
	
	@Override
	public void onDestroy()
	{
		// Both dialogs are dismissed so that none outlives the activity.
		if(m_oFileDialog != null)
			m_oFileDialog.dismiss();
		
		if(m_oWebProgress != null)
			m_oWebProgress.dismiss();
		
		StoragePathManager oPathManager = StoragePathManager.getInstance();
		// Internal mode is set to 1 in onCreate, so the current location is saved under preference
		// 3 and the storage markers below.
		if(m_nInternalMode == 1)
		{
			m_oSetting.setStringPreference(this, 3, m_strCurPath);
			if(m_nStorageType == 1)
			{
				m_oSetting.setStringPreference(this, 4, "Local<>");

				// The path is recorded for the first SD card whose path is a prefix of the current
				// path.
				for(int i=0;i<m_oSDCardList.size();i++)
				{
					String strPath = m_oSDCardList.get(i).path;
					
					if(m_strCurPath.startsWith(strPath)==true)
					{
						String strName = m_oSDCardList.get(i).name;
						oPathManager.setStoragePath(strName, m_strCurPath);
						break;
					}
				}					
			}
			else
			{
				// Runs only when a web service is selected and the config list is not empty.
				// Preference 4 then holds "name<>storageId<>fileId".
				if((m_nServiceType != -1) && (WebStorageAPI.WSConfigDataList.size() > 0))
				{
					String strName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;					
					
					// A null file id is stored as an empty string. For example, service "X",
					// storage "id" and a null file id give "X<>id<>".
					if(m_strCurFileId == null)
						m_strCurFileId = "";

					m_oSetting.setStringPreference(this, 4,	
									
					strName+"<>"+m_strStorageId+"<>"+m_strCurFileId);
					oPathManager.setStoragePath(strName+"<>"+m_strStorageId, m_strCurPath+"<>"+m_strCurFileId);
				}	
			}
		}

		// Drops any queued login action or delayed SD-card refresh.
		if ( m_oHandler != null )
			m_oHandler.removeCallbacksAndMessages(null);

		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(messageReceiver);

		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Only the storage type and current path are saved. onRestoreInstanceState reuses the path
		// for local storage only.
		outState.putInt("key_storage_type", m_nStorageType);
		outState.putString("key_storage_path", m_strCurPath);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Web paths are not restored here, because reopening them needs a login.
		if(savedInstanceState != null)
		{
			int nStorageType = savedInstanceState.getInt("key_storage_type", 0);
			if(nStorageType == 1)
			{
				String strPath = savedInstanceState.getString("key_storage_path");
				setCurPath(strPath, true);
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	// Key Event Handler
	@Override
	public boolean onKeyUp(int nKeyCode, KeyEvent oEvent)
	{
		// bRet stays true, meaning consumed, unless a branch hands the key to the base class.
		boolean bRet = true;	
		switch(nKeyCode)
		{
			// Search opens SearchListActivity for any list except the account list, with an empty
			// key.
			case KeyEvent.KEYCODE_SEARCH:
				if(m_nStorageType != 0)
				{
					fileOperationSearch(0, "");
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back first closes the sliding menu. In select mode 1 it saves the scroll
				// position and then lets the base class handle the key.
				if(m_oSlidingMenu.isBehindShowing())
					m_oSlidingMenu.showAbove();
				else if (getSelectMode() == 1)
				{
				
					// Stores the first visible row's adapter index and top offset under the
					// current depth, so the list can return to the same scroll spot.
					View view = m_lvFileList.getChildAt(0);
					if(view!=null)
					{
						FileListItem item = (FileListItem) view.getTag(R.integer.tag_file_item);
						int offset = m_oFileAdapter.getPosition(item);
						
						m_oMapItemIdx.put(m_nCurDepth, offset);
						m_oMapItemTop.put(m_nCurDepth, view.getTop());
					}
				
					bRet = super.onKeyUp(nKeyCode, oEvent);
				}
				else if(m_lvPathList.getVisibility() != View.VISIBLE && CMModelDefine.B.USE_FINISH_BACKKEY())
					finish();
				else
					bRet = super.onKeyUp(nKeyCode, oEvent);
				
				break;
			default:
				bRet = super.onKeyUp(nKeyCode, oEvent);
		}
		
		return bRet;
	}
	
	// Context Menu Action
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{			
		// Records the row position and offset for the current depth before the menu is shown.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		m_oMapItemIdx.put(m_nCurDepth, info.position);
		m_oMapItemTop.put(m_nCurDepth, info.targetView.getTop());

		FileListItem oItem = (FileListItem) info.targetView.getTag(R.integer.tag_file_item);
		m_oSelectedItem = oItem;
		
		// The ".." parent row gets no menu, though it still becomes m_oSelectedItem.
		if(oItem.isFolder && oItem.name.compareTo("..") == 0 )
			return ;
		
		// The menu is cleared and re-inflated each time, so visibility starts from the defaults in
		// po_fm_context_menu.
		menu.clear();
		getMenuInflater().inflate(R.menu.po_fm_context_menu, menu);
		
		// Account rows only offer removal, and only when the entry is already an account.
		if(oItem.type == 0)
		{
			WebAccountListItem oAccountItem = (WebAccountListItem) oItem;
			if(oAccountItem.isAccount)
			{
				menu.setHeaderTitle(oItem.name);
				menu.findItem(R.id.fm_account_remove).setVisible(true);
			}
		}
		else
		{                              
			int select_mode = this.getSelectMode();
			// Items are shown only in select mode 0. Otherwise the inflated defaults remain.
			if(select_mode == 0)
			{
				if(oItem.isSyncFolder)
					menu.setHeaderTitle(getString(R.string.fm_name_sync_folder));
				else
					menu.setHeaderTitle(oItem.name);
				
				// Type 1 items are local files and folders. Other types take the web branch below.
				if(oItem.type == 1)
				{
					menu.findItem(R.id.fm_file_info	).setVisible(true);
					menu.findItem(R.id.fm_file_copy	).setVisible(true);
					menu.findItem(R.id.fm_file_move	).setVisible(true);
					menu.findItem(R.id.fm_file_delete).setVisible(true);
					
					if(oItem.isFolder)
					{	
						if(oItem.isSyncFolder)
						{
							// Sync status 0 offers a sync. Any other status offers a cancel
							// instead.
							if(WebStorageAPI.getSyncStatus() == 0)
								menu.findItem(R.id.fm_sync_folder).setVisible(true);
							else 
								menu.findItem(R.id.fm_sync_cancel).setVisible(true);
							
						}
						else
						{
							menu.findItem(R.id.fm_folder_rename).setVisible(true);
						}
					}
					else
					{
						// Extract is offered only for the "zip" extension, compared without case.
						if(oItem.ext.equalsIgnoreCase("zip"))
						{
							menu.findItem(R.id.fm_file_extract).setVisible(true);
						}
						menu.findItem(R.id.fm_file_rename	).setVisible(true);						
						menu.findItem(R.id.fm_file_send		).setVisible(true);
						// Broadcast needs both the model setting and an extension that FileUtils
						// supports.
						if(CMModelDefine.HOME.USE_BROADCAST(this) == true && FileUtils.isSupportedBroadcast(oItem.ext) == true)
							menu.findItem(R.id.fm_file_broadcast).setVisible(true);
						else
							menu.findItem(R.id.fm_file_broadcast).setVisible(false);
					}
				}
				else
				{
					// Web items show the full file name. Copy is offered only for files.
					menu.setHeaderTitle(oItem.getFullFileName());
					
					// Web Info 
					menu.findItem(R.id.fm_file_info	).setVisible(true);
					
					if(oItem.isFolder)
						menu.findItem(R.id.fm_file_copy	).setVisible(false);
					else
						menu.findItem(R.id.fm_file_copy	).setVisible(true);
					
					// Move visibility changes only for the service whose name matches
					// DeviceConfig.GoogleDrive.getServiceName(). It is hidden there when WSNoSize
					// is set, and other services keep the default.
					if((m_nServiceType != -1) && 
							(WebStorageAPI.WSConfigDataList != null) && 
							(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName.equals(DeviceConfig.GoogleDrive.getServiceName())))
					{
						if((WebStorageAPI.WSConfigDataList != null) && 
						   (WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize == true))
						{
							menu.findItem(R.id.fm_file_move).setVisible(false);
						}
						else
						{
							menu.findItem(R.id.fm_file_move).setVisible(true);
						}
					}
					menu.findItem(R.id.fm_file_delete).setVisible(true);
					
					if(oItem.isFolder)
						menu.findItem(R.id.fm_folder_rename).setVisible(true);
					else
					{
						menu.findItem(R.id.fm_file_rename).setVisible(true);
						// Broadcast needs both cloud and home broadcast enabled, with either the
						// local extension or the web extension supported.
						if((CMModelDefine.B.USE_CLOUD_BROADCAST() == true && 
							CMModelDefine.HOME.USE_BROADCAST(this) == true && 
							FileUtils.isSupportedBroadcast(oItem.ext) == true) ||
							(CMModelDefine.B.USE_CLOUD_BROADCAST() == true && 
							CMModelDefine.HOME.USE_BROADCAST(this) == true && 
							FileUtils.isSupportedBroadcast(oItem.webExt) == true))
							menu.findItem(R.id.fm_file_broadcast).setVisible(true);
						else
							menu.findItem(R.id.fm_file_broadcast).setVisible(false);
					}
				}
				
				// At the root of local storage with external SD in use, rename, copy, move and
				// delete are hidden.
				if(DeviceConfig.ExternalSD.useExternalSD() && m_strCurPath.equals(getRootPath(m_nStorageType)) && m_nStorageType == 1)
				{
					menu.findItem(R.id.fm_folder_rename).setVisible(false);
					menu.findItem(R.id.fm_file_copy).setVisible(false);
					menu.findItem(R.id.fm_file_move).setVisible(false);
					menu.findItem(R.id.fm_file_delete).setVisible(false);
				}
				
				// Download stays visible but is disabled when FileUtils reports no SD card.
				if(!FileUtils.isSdcard()){
					menu.findItem(R.id.fm_file_download)	.setEnabled(false);
				}
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{                                        
		FileListItem oItem = null;
		
		// Prefers the item saved in onCreateContextMenu. The menu info is used only when nothing
		// was saved.
		if ( m_oSelectedItem == null )
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			oItem = (FileListItem) info.targetView.getTag(R.integer.tag_file_item);
			m_oSelectedItem = oItem;
		}
		else
		{
			oItem = m_oSelectedItem;
		}

		int itemId = item.getItemId();
		// Ids not listed here fall through to the base class.
		if (itemId == R.id.fm_file_download)
		{
			fileOperationDownload(oItem);
		}
		else if (itemId == R.id.fm_file_extract)
		{
			createDialog(100);
		}
		else if (itemId == R.id.fm_account_remove)
		{
			// Removing an account replaces the selection with this one item for the dialog.
			m_oSelectedList.clear();
			m_oSelectedList.add(oItem);
			
			m_oFileDialog = new FileManagerDialog(this, m_oSelectedList.get(0));
			m_oFileDialog.removeAccountDlg(oItem.name);				
		}
		else if (itemId == R.id.fm_sync_folder)
		{
			m_oFileDialog = new FileManagerDialog(this, null);
			m_oFileDialog.selvasSyncDlg();				
		}
		else if (itemId == R.id.fm_sync_cancel)
		{
			onSyncCancel();
		}
		else
		{
			return super.onContextItemSelected(item);
		}
		return true;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// A null item from getFileItem is ignored.
		FileListItem oItem = (FileListItem)getFileItem(position); 
		if(oItem == null)
			return;

		// On the account list a click logs in, or starts adding an account, instead of navigating.
		if ( m_nStorageType == 0 )
			fileOperationLogin((WebAccountListItem) oItem);
		else
		{
			// The position and offset are saved so the list can come back to this row.
			m_oMapItemIdx.put(m_nCurDepth, position);
			m_oMapItemTop.put(m_nCurDepth, v.getTop());
			
			if(getSelectMode() != 0)
				super.onListItemClick(l, v, position, id);
			else
			{
				m_oSelectedItem = oItem;
				// Folders and type 2 items are handled by the base class.
				if(oItem.isFolder == true || oItem.type == 2)
					super.onListItemClick(l, v, position, id);
				else if(oItem.type == 1)
				{
					String strPath = oItem.getAbsolutePath();
					// A local zip file is recorded in the recent-files database and the extract
					// dialog (100) is opened.
					if( oItem.isFolder == false && oItem.ext.equalsIgnoreCase("zip") )
					{
						RecentFileManager oRecentFileManager = RecentFileManager.getInstance();
						oRecentFileManager.InsertFileInfoToDB(this, strPath);						
						
						createDialog(100);						
					}
					else if(oItem.isSupported())
					{
						// The orientation is locked before launching the viewer with request 4116.
						// onActivityResult reloads the list for that code.
						this.lockScreenOrientation();

						Intent intent = new Intent(this, OfficeLauncherActivity.class);
						intent.putExtra("INTCMD", 0);
						intent.putExtra("key_filename", strPath);
						startActivityForResult(intent, 4116);
						
						RecentFileManager oRecentFileManager = RecentFileManager.getInstance();
						oRecentFileManager.InsertFileInfoToDB(this, strPath);
					}
					else
					{							
						onUnknownExt(strPath);
					}
				}
				else
					super.onListItemClick(l, v, position, id);
			}
		}
	}
	
	// 결과 처리
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// The base class sees every result first. The cases below add this activity's handling.
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
			case 4116:
				// After the viewer returns, the list reloads when no web service is active or when
				// the cloud-connection popup is not shown.
				if((m_nServiceType == -1) || (Utils.isShowCloudConnectionPopup(this) == false))
				{
					m_nCurUpdate = 0;
					onUpdateList();
				}
				break;
				
			case 4119:				
				// A search result moves to the returned folder, using the local flag only for
				// storage type 1, and then reloads.
				if(resultCode == RESULT_OK)
				{
					String strPath = data.getStringExtra("key_storage_path");
					CMLog.w(tag, "[OnActivityResult ] - DIALOG_OPEN_SEARCH : strPath : " + strPath);
					if(strPath != null && strPath.length() != 0)
					{
						if(m_nStorageType == 1)
							setCurPath(strPath, true);
						else if(m_nStorageType == 2)
							setCurPath(strPath, false);
						setCurFile(data.getStringExtra("key_storage_file"));
						setCurFileId(data.getStringExtra("key_file_id"));
						onUpdateList();
					}
				}
				break;
				
			case 4136:
				if ( resultCode == RESULT_OK )
					onUpdateList() ;
				break ;
				
			case 4137:
				if ( resultCode == RESULT_OK )
					onUpdateMedia();	
				break;
			// The entered password is passed to unzipProgressHandler as message 4.
			case 4138:
				if ( resultCode == RESULT_OK && data != null )
				{
					String strPassWord  = data.getStringExtra("key_input_filedhint");
					
					Message msg = new Message();
					msg.what = 4 ;
					msg.obj = strPassWord ;
					unzipProgressHandler.sendMessage(msg);
				}
				break;
				
			// The extract dialog's result supplies the zip path, the charset and whether to move.
			case 4118:
				
				if ( resultCode == RESULT_OK )
				{
					String strFilePath = data.getStringExtra("key_zip_file");
					String strCharSet = data.getStringExtra("key_zip_charset");
					boolean isMove = data.getBooleanExtra("key_zip_move", false);
					unzip(strFilePath, strCharSet, isMove);
				}	
				break;
				
			// Files picked for upload. onUpload starts this request, and a cancel only clears the
			// update state.
			case 4130:
				if(resultCode == RESULT_OK && data != null)
				{
					ArrayList<String> strList = data.getStringArrayListExtra("key_select_files");
					
					m_oSelectedList.clear();
					boolean isExistFile = false;
					// Stops at the first name that already exists in the current folder. The
					// conflicting file has already been added to the selection.
					for(int i = 0; i < strList.size(); i++)
					{
						File file = new File(strList.get(i));
						FileListItem fileList = new FileListItem();
						fileList.path = file.getParent();
						fileList.name = WebStorageAPI.cutExtension(file.getName());
						fileList.ext = WebStorageAPI.cutFileName(file.getName());
						fileList.updateTime = (long)(file.lastModified());
						fileList.size = (long)(file.length());
						m_oSelectedList.add(fileList);
						
						// Joins the folder and the name. For example, "/" gives "/a.doc" and
						// "/docs" gives "/docs/a.doc".
						String strFilePath = m_strCurPath.equals("/")?"/":m_strCurPath+"/";                                           
						if(FileManager.isExist(strFilePath+fileList.getFullFileName(), false, this, m_nServiceType, m_strStorageId))
						{
							isExistFile = true;
							break;
						}
						
					}
					FileListItem targetList = new FileListItem();
					// The target folder has no file id at the storage root. Elsewhere the id is
					// looked up from WebFileManager and stays null if the lookup fails.
					if(m_strCurPath.equalsIgnoreCase(getRootPath(m_nStorageType)))
					{
						targetList.fileId = null;
					}
					else
					{
						WebFileManager webFileManager = WebFileManager.getInstance(this);
						FileListItem item = webFileManager.getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath, m_strCurFileId);
						if(item != null)
							targetList.fileId = item.fileId;
					}
					targetList.isFolder = true;
					targetList.path = m_strCurPath;
					targetList.type = m_nStorageType;
					// Uses the service type of the first listed item, or the current service when
					// the list is empty.
					if(m_oFileList.size() == 0)
						targetList.serviceType = m_nServiceType;
					else
						targetList.serviceType = m_oFileList.get(0).serviceType;
					m_oActionItem = targetList;
					
					// If a name conflicts, error -3 is shown as a toast and nothing is uploaded.
					if(isExistFile)
					{
						onToastMessage(FileError.getErrorMessage(this, -3));
						setUpdateState(false);
					}
					else
						onPostAction(FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem);
				}
				else if(resultCode == RESULT_CANCELED)
					setUpdateState(false);
				break;
				
			default:
				break;
		}
	}
	
	// Button Event Handler
	@Override
	public void onButtonClick(View v)
	{
		super.onButtonClick(v);	
	}
	
	@Override
	public void onOrientationChanged()
	{
		// Only local and web storage change layout. The account list keeps the base layout.
		m_nOrientation = getResources().getConfiguration().orientation;
		
		switch (m_nStorageType)
		{
			case 1:
			case 2:
				// Landscape shows the folder tree in place of the path bar.
				if(m_nOrientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					setShowFolderPath(false);
					setShowFolderTree(true);
					setShowSelectFolderPath(false);
					
					//dragger
					mTreeSliderDragListener = new OnTreeSliderDragListener(this, m_tvFileTree, m_lvFileList, m_layoutTree, m_layoutListFileTree );
					// A new listener is built on each call so its width bounds use the current
					// screen width. The same listener drives both slider handles.
					m_layoutFileTree.setOnTouchListener(mTreeSliderDragListener);
					m_layoutListFileTree.setOnTouchListener(mTreeSliderDragListener);
				}
				else
				{
					setShowFolderPath(false);
					setShowFolderTree(false);
					setShowSelectFolderPath(true);
				}
				break;
			default:
				break;
		}

		super.onOrientationChanged();
	}
	
	@Override
	public void onLocaleChanged(int nLocaleIndex)
	{
		// An open file dialog is shown again so it can take the new locale.
		m_nLocaleCode = nLocaleIndex;
		if((m_oFileDialog != null) && (m_oFileDialog.isShowing()))
			m_oFileDialog.onShow();
		
		super.onLocaleChanged(nLocaleIndex);
	}
	
	@Override
	public void onUpload()
	{
		// Without a network only a toast appears. Otherwise the update state is set and
		// FileSelectActivity opens in mode 14 with request 4130.
		if(!Utils.isNetworkConnected(this))
			onToastMessage(getString(R.string.cm_err_network_connect));
		else
		{
			setUpdateState(true);
			
			Intent intent = new Intent(this, FileSelectActivity.class);
			intent.putExtra("key_current_folder", getRootPath(1));
			intent.putExtra("key_interanl_mode",  14);
			intent.putExtra("key_service_type", m_nServiceType);
			
			startActivityForResult(intent, 4130);
		}
	}
	
	//------------------------------------------------------------------------//
	// 팝업 메세지
	//------------------------------------------------------------------------//
	@Override
	public void createDialog(int nID)
	{
		// Dialog 400 reports failed account authentication. Its only button leaves the browser.
		switch (nID)
		{
			case 400://Message
				
				String strDefaultTitle = getString(R.string.po_dlg_title_account);
				String string = getString(R.string.po_msg_fail_authentication);
				
				AlertDialog.Builder oDialog3;
				if(Build.VERSION.SDK_INT >= 11)
					oDialog3 = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
				else
					oDialog3= new AlertDialog.Builder(this);
				
				m_oFailAccessAccountPopup = oDialog3
					.setIcon(R.drawable.ico_share)
					.setTitle(strDefaultTitle)		                                   
					.setMessage(string)
					.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							
							RuntimeConfig oConfig = RuntimeConfig.getInstance();
							// Uses the first SD card's saved path, falling back to preference 15,
							// and returns it with result 4096 before finishing.
							String strPath = StoragePathManager.getInstance().getStoragePath(m_oSDCardList.get(0).name);
							if(strPath == null)
								strPath = oConfig.getStringPreference(OfficeFileBrowser.this, 15, null);															
							
							Intent intent = new Intent();
							intent.putExtra("key_list_type", 1);
							intent.putExtra("key_file_path", strPath);
							setResult(4096, intent);
							finish();
						}                                                             
					})
					.create();
				m_oFailAccessAccountPopup.setCanceledOnTouchOutside(false);
				m_oFailAccessAccountPopup.show();
				
				break;
				
			default:
				super.createDialog(nID);
				break;
		}
	}
	
	@Override
	public void onPostAction(int nAction)
	{
		// Web open and rename go to the base class. Other actions run later on the handler through
		// m_runAction.
		switch (nAction)
		{
			case FMACTION_WEB_STORAGE_WEBOPEN:
			case FMACTION_WEB_STORAGE_RENAME:
				super.onPostAction(nAction);
				break;

			default :
				m_nAction = nAction;
				m_oHandler.post(m_runAction);
				break;
		}
	}
	
	@Override
	public void onCloseThread()
	{
		// Drops the reference after dismissing, so a later login builds a new dialog.
		if(m_oWebProgress != null)
		{
			if(m_oWebProgress.isShowing())
				m_oWebProgress.dismiss();
			m_oWebProgress = null;
		}
	}

	private void fileOperationLogin(WebAccountListItem item)
	{		
		// These fields are copied before the network check, so they are set even when the login
		// cannot start.
		m_strAccountId = item.name;			
		m_strAccountToken1 = item.authToken1;
		m_strAccountToken2 = item.authToken2;
		m_nLoginType = 2;
		m_nAccountType = item.serviceType;
		CMLog.d(tag, "fileOperation Login - [Account ID] " + item.name + " [ServiceType] " + item.serviceType + " [IsAccount] " + item.isAccount);

		// Without a network a toast is shown and any progress dialog is turned off.
		if(!Utils.isNetworkConnected(this))
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
			offProgressDlg();
		}
		else
		{
			// A clone is kept as the selected item for the steps that follow the login.
			m_oSelectedItem = item.clone();
			
			// An entry that is not yet an account opens AddAccountActivity with request 4098
			// instead of logging in.
			if(!item.isAccount)
			{
				Intent intent = new Intent(this, AddAccountActivity.class);
				intent.putExtra("key_service_type", item.serviceType);
				startActivityForResult(intent, 4098);
			}
			else
			{
				// Touches outside the dialog don't close it. Back shows a canceled toast and
				// finishes the activity, system keys pass through, and all other keys are
				// consumed.
				m_oWebProgress = new ProgressDialog(m_oRootContext, CMModelDefine.I.DIALOG_THEME());
				m_oWebProgress.setCanceledOnTouchOutside(false);
				m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_web_login));
				m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						if(Utils.isSystemKey(keyCode) == true)
							return false;
						
						if(keyCode == KeyEvent.KEYCODE_BACK)
						{
							onToastMessage(getString(R.string.fm_err_canceled_by_user));
							finish();
						}
						return true;
					}
				});
				m_oWebProgress.show();
				// Posted rather than run directly, so the login is applied on a later handler turn
				// after the dialog is shown.
				onPostAction(FMACTION_WEB_STORAGE_LOGIN);
			}
		}
	}
	
	private void fileOperationDownload(FileListItem oItem)
	{
		// With an item given, the selection is replaced by that item. With null, the current
		// multi-selection is used.
		if(oItem != null)
		{
			m_oSelectedList.clear();
			m_oSelectedList.add(oItem);
		}
		
		// If any selected entry is a folder, an error toast is shown and nothing is downloaded.
		for(int i = 0; i < m_oSelectedList.size(); i ++)
		{
			if(m_oSelectedList.get(i).isFolder)
				{
					onToastMessage(getString(R.string.po_err_download_folder));
					return;
				}
		}
		
		if(!Utils.isNetworkConnected(this))
			onToastMessage(getString(R.string.cm_err_network_connect));
		else
		{
			// The selection mode is set to 0 before FileSelectActivity opens in mode 15 with
			// request 4129.
			m_oSelectedList.setMode(0);			
			
			Intent intent = new Intent(this, FileSelectActivity.class);
			intent.putExtra("key_current_folder", getRootPath(1));
			intent.putExtra("key_interanl_mode",  15);
			intent.putExtra("key_service_type", m_nServiceType);
			startActivityForResult(intent, 4129);
		}
	}
	
	private void fileOperationSearch(int nSearchType, String strKey)
	{
		// The search is rooted at the storage root, not the current folder. Its result comes back
		// as request 4119.
		Intent intent = new Intent(this, SearchListActivity.class);
		intent.putExtra("key_search_path", getRootPath(m_nStorageType));
		intent.putExtra("key_search_type", nSearchType);
		intent.putExtra("key_service_type", m_nServiceType);
		
		// Only search type 0 carries a search key.
		switch (nSearchType)
		{
			case 0:
			{
				intent.putExtra("key_search_key", strKey);
				break;
			}
			default:	
				break;
		}
		
		intent.putExtra("key_account_id", m_strStorageId);
		intent.putExtra("key_storage_type", m_nStorageType);
		
		startActivityForResult(intent, 4119);
	}
	
	// 하위 리스트가 없는 경우 Root 리스트 출력
	@Override
	protected void makeRootList()
	{
		// Because the logout is posted, the service type becomes -1 only after super.makeRootList
		// returns.
		onPostAction(FMACTION_WEB_STORAGE_LOGOUT);
		super.makeRootList();
	}
	
	// SDCard Action Handler
	@Override
	public void isSdCardAction(String nowAction)
	{
		// Only local storage reacts. The dialog is notified, then the state resets if the folder
		// is gone, and the menu closes if the selected file is gone.
		if(m_nStorageType != 1)
			return;
		
		if(m_oFileDialog != null && m_oFileDialog.isShowing())
		{
			m_oFileDialog.onSDCardRemoved();
		}
		
		if(m_nStorageType != 2)
		{
			File f = new File(m_strCurPath);
			if(!f.exists())
			{
				closeContextMenu();						
				initState();
			}
			if(m_oSelectedItem != null)
			{
				File fi = new File(m_oSelectedItem.getAbsolutePath());
				if(!fi.exists())
					closeContextMenu();
			}
		}
		
		// While resumed, the SD list, navigation, file list and tree are rebuilt one second later.
		// Otherwise m_bNeedToUpdateSDList is set for later.
		if(m_bResume)
		{
			m_oHandler.postDelayed(new Runnable()
			{				
				@Override
				public void run()
				{
					makeSDCardList();
					m_oNaviFragment.fill();
					onUpdateList();
					
					// The tree adapter is dropped so that showing the tree in landscape builds it
					// again for the new card list.
					m_oTreeAdapter = null;
					if(m_nOrientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						setShowFolderTree(true);
					}
				}
			}, 1000);
		}
		else
			m_bNeedToUpdateSDList = true;
	}
	
	// 리스트 갱신
	@Override
	public void updateScreen()
	{
		// For the device cloud service, the activity finishes once no device cloud account is
		// present.
		if((m_nStorageType == 2) && (DeviceConfig.DeviceCloud.useDeviceCloud()))
		{
			String strServiceName = "";
			if(WebStorageAPI.WSConfigDataList != null)
				strServiceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;
			if(DeviceConfig.DeviceCloud.getServiceName().equals(strServiceName) == true)
			{
				WebAccountListItem item = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
				if(item == null)
				{
					finish();
					return;
				}
			}
		}
		
		// A failed web list shows dialog 400. A BadTokenException, raised when the window is no
		// longer valid, is caught and printed.
		if(m_bFailToMakeWebFileList)
		{
			try
			{
				createDialog(400);
			}
			catch ( WindowManager.BadTokenException e )
			{
				e.printStackTrace();
			}
		}
		else
		{
			setTitleBar();
			super.updateScreen();
			
			// The list-created toast is shown only once for each refresh flag.
			if(m_bIsRefresh)
			{
				onToastMessage(getString(R.string.po_msg_list_created));
				m_bIsRefresh = false;
			}
		}
	}
	
	// Opens the document viewer when a meeting message is broadcast
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		
		// EXTRA_PUSH_JOIN defaults to true when absent. ID, NAME and PASSWORD are copied unchanged
		// into the viewer intent.
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Intent intent1 = new Intent(getApplicationContext(), DocViewerActivity.class);
			intent1.putExtra("EXTRA_PUSH_JOIN", intent.getBooleanExtra("EXTRA_PUSH_JOIN", true));
			intent1.putExtra("ID", intent.getStringExtra("ID"));
			intent1.putExtra("NAME", intent.getStringExtra("NAME"));
			intent1.putExtra("PASSWORD", intent.getStringExtra("PASSWORD"));
			startActivity(intent1);
		} 
	};

}
