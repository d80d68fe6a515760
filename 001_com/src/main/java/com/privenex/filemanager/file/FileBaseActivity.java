/*
 * Runs the common machinery of the file screens: onCreate binds the views, sends every title and
 * bottom button through one listener to onButtonClick, and builds the adapter and the list of
 * storage volumes. setStorageType and setCurPath choose the folder and its depth, and updateList
 * refills the list, reading local folders at once and web folders on a thread whose result returns
 * through m_oHandler. The m_nCurUpdate counter lets only the newest request's result be shown, and
 * a failed web listing falls back to the WebFileManager cache. setFileList is the one place where
 * the list, the adapter, the selection marks, the sort and the saved scroll position meet. Scroll
 * positions are saved by depth when a folder opens and dropped when back leaves it.
 */
package com.privenex.filemanager.file;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android.app.ListActivity;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.orangepolarismeeting.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <파일 브라우저 기본 화면>
 * Base of the file screens (browser, picker, search, favorites): the title bar and its buttons,
 * the file list of the current folder of the current storage (local: m_nStorageType 1, web
 * storage: 2 with m_nServiceType and the account m_strStorageId), the path and folder depth, the
 * selection (select mode 0 none, 1 single, 2 multiple), and the web listing thread.
 * Subclasses fill in the screen's behaviour through the on...() hooks.
 */
public abstract class FileBaseActivity extends ListActivity
{
	protected static final String LOG_TAG = "FileBaseActivity";

	// state
	protected int m_nInternalMode = 0;
	protected int m_nListType = 1;
	protected int m_nStorageType = 1;
	protected int m_nServiceType = -1;
	protected int m_nFilterType = FileListFilter.TYPE_DOCUMENT;
	/**
	 * Number of non-empty path segments below the storage root; 0 means at the root, where back is
	 * not handled here.
	 */
	protected int m_nCurDepth = 0;
	protected int m_nTmpDepth = 0;
	/**
	 * Generation counter raised by each updateList; a web result whose number no longer matches is
	 * dropped.
	 */
	protected int m_nCurUpdate = 0;
	protected int m_nLocaleCode = 0;
	protected int m_nOrientation = Configuration.ORIENTATION_PORTRAIT;
	protected int m_nTitleId = 0;
	protected int m_nInfoId = 0;
	protected int m_nButtonId = 0;
	private int m_nSelectMode = 0;
	/**
	 * False while a web listing runs; clicks, long clicks and back are then ignored.
	 */
	private boolean m_bUpdatable = true;
	private boolean m_bShowFolderPath = true;
	private boolean m_bShowSelectFolderPath = false;
	private boolean m_bShowFolderTree = false;
	private boolean m_bShowSyncPath = true;

	protected String m_strCurPath = "/";
	protected String m_strStoragePath = null;
	protected String m_strTmpPath = null;
	protected String m_strCurFileId = "";
	protected String m_strStorageId = "";
	protected String m_strRootPath = null;
	protected String m_strCurFile = null;
	protected boolean m_bFailToMakeWebFileList = false;
	protected boolean m_bNeedToUpdateSDList = false;

	protected FileListAdapter m_oFileAdapter = null;
	protected FileSelectedList m_oSelectedList = new FileSelectedList();
	protected FileListItem m_oSelectedItem = null;
	protected ArrayList<FileListItem> m_oFileList = new ArrayList<FileListItem>();
	protected ArrayList<FileListItem> m_oSDCardList = new ArrayList<FileListItem>();
	/**
	 * Keyed by folder depth: the position (and, in the next map, the top offset) of the folder
	 * opened from that depth, restored when a list at that depth is filled.
	 */
	protected HashMap<Integer, Integer> m_oMapItemIdx = new HashMap<Integer, Integer>();
	protected HashMap<Integer, Integer> m_oMapItemTop = new HashMap<Integer, Integer>();
	protected FileListFilter m_oFileFilter = null;
	protected FileAsyncController m_oAsyncController = null;
	protected Handler m_oHandler = new Handler();
	protected ProgressDialog m_oWebProgress = null;
	protected com.privenex.polarisoffice5.navigation.SlidingMenu m_oSlidingMenu = new com.privenex.polarisoffice5.navigation.SlidingMenu(this);
	protected com.privenex.polarisoffice5.navigation.SideNaviFragment m_oNaviFragment = new com.privenex.polarisoffice5.navigation.SideNaviFragment(this, m_oSlidingMenu);
	protected com.privenex.filemanager.treeview.FolderTreeAdapter<com.privenex.filemanager.treeview.FolderTreeItem> m_oTreeAdapter = null;
	protected AdapterView.OnItemClickListener m_oItemClickListener = null;
	protected AbsListView.OnScrollListener m_oScrollListener = null;
	private Toast m_oToast = null;
	private Thread m_oListThread = null;
	/**
	 * Generation for which a sort by type was asked; -1 means none.
	 */
	private int m_nTypesUpdate = -1;

	// views
	protected ListView m_lvFileList;
	protected ListView m_lvPathList;
	protected LinearLayout m_layoutTitleBar;
	protected LinearLayout m_layoutTitle;
	protected LinearLayout m_layoutButton;
	protected LinearLayout m_layoutSearch;
	protected LinearLayout m_layoutIndex;
	protected LinearLayout m_layoutTree;
	protected LinearLayout m_layoutListFileTree;
	protected View m_layoutFileTree;
	protected View m_layoutInfo;
	protected View m_layoutSend;
	protected View m_layoutDelete;
	protected View m_layoutMove;
	protected View m_layoutCopy;
	protected TextView m_tvTitle;
	protected TextView m_tvInfo;
	protected com.privenex.filemanager.treeview.FolderTreeView m_tvFileTree;
	protected ImageView m_ivTitle;
	protected Button m_btnTitle;
	protected View m_btnTitleMenuNew;
	protected View m_btnTitleMenuNewFolder;
	protected View m_btnTitleMenuSearch;
	protected View m_btnTitleMenuSort;
	protected View m_btnTitleMenuCopy;
	protected View m_btnTitleMenuMove;
	protected View m_btnTitleMenuSave;
	protected View m_btnTitleMenuSetting;
	protected View m_btnTitleMenuSelectAll;
	protected View m_btnTitleMenuMore;

	/**
	 * A single listener for every button, so subclasses tell the buttons apart by the view passed
	 * to onButtonClick.
	 */
	private final View.OnClickListener m_oButtonListener = new View.OnClickListener() {
		public void onClick(View v)
		{
			onButtonClick(v);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_file_base);
		m_nOrientation = getResources().getConfiguration().orientation;

		m_lvFileList = getListView();
		m_lvPathList = (ListView) findViewById(R.id.fm_base_path_list);
		m_layoutTitleBar = (LinearLayout) findViewById(R.id.fm_base_title_bar);
		m_layoutTitle = (LinearLayout) findViewById(R.id.fm_base_title);
		m_layoutButton = (LinearLayout) findViewById(R.id.fm_base_button_layout);
		m_layoutSearch = (LinearLayout) findViewById(R.id.fm_base_search_layout);
		m_layoutIndex = (LinearLayout) findViewById(R.id.fm_base_index);
		m_layoutTree = (LinearLayout) findViewById(R.id.fm_base_tree);
		m_layoutListFileTree = (LinearLayout) findViewById(R.id.fm_base_list_tree);
		m_layoutFileTree = findViewById(R.id.fm_base_tree_slider);
		m_tvInfo = (TextView) findViewById(R.id.fm_base_info);
		// The info layout and the info text are the same view.
		m_layoutInfo = m_tvInfo;
		m_layoutSend = findViewById(R.id.file_btn_send);
		m_layoutDelete = findViewById(R.id.file_btn_delete);
		m_layoutMove = findViewById(R.id.file_btn_move);
		m_layoutCopy = findViewById(R.id.file_btn_copy);
		m_tvTitle = (TextView) findViewById(R.id.fm_base_title_text);
		m_tvFileTree = (com.privenex.filemanager.treeview.FolderTreeView) findViewById(R.id.fm_base_tree_text);
		m_ivTitle = (ImageView) findViewById(R.id.fm_base_title_icon);
		m_btnTitle = (Button) findViewById(R.id.fm_base_title_button);
		m_btnTitleMenuNew = findViewById(R.id.title_menu_new);
		m_btnTitleMenuNewFolder = findViewById(R.id.title_menu_new_folder);
		m_btnTitleMenuSearch = findViewById(R.id.title_menu_search);
		m_btnTitleMenuSort = findViewById(R.id.title_menu_sort);
		m_btnTitleMenuCopy = findViewById(R.id.title_menu_copy);
		m_btnTitleMenuMove = findViewById(R.id.title_menu_move);
		m_btnTitleMenuSave = findViewById(R.id.title_menu_save);
		m_btnTitleMenuSetting = findViewById(R.id.title_menu_setting);
		m_btnTitleMenuSelectAll = findViewById(R.id.title_menu_select_all);
		m_btnTitleMenuMore = findViewById(R.id.title_menu_more);

		View[] buttons = { m_btnTitle, m_btnTitleMenuNew, m_btnTitleMenuNewFolder, m_btnTitleMenuSearch, m_btnTitleMenuSort,
			m_btnTitleMenuCopy, m_btnTitleMenuMove, m_btnTitleMenuSave, m_btnTitleMenuSetting, m_btnTitleMenuSelectAll,
			m_btnTitleMenuMore, m_layoutSend, m_layoutDelete, m_layoutMove, m_layoutCopy };
		// Every one of these ids must exist in fm_file_base: findViewById returns null for a
		// missing one, and setOnClickListener would then throw.
		for (View b : buttons)
			b.setOnClickListener(m_oButtonListener);

		m_oFileAdapter = new FileListAdapter(this);
		setListAdapter(m_oFileAdapter);
		// Returning true consumes the long press, so the normal item click does not also fire.
		// Without a select mode, or while busy, false lets it through.
		m_lvFileList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (m_nSelectMode == 0 || !isUpdatable())
					return false;
				FileListItem item = getFileItem(position);
				if (item != null)
					onListItemSelect(position, !item.isSelect);
				return true;
			}
		});
		// Built before onPostCreate, which may list the root.
		makeSDCardList();
	}

	/** The screen's first list once it is built; a web storage lists once its login is done. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		if (m_nStorageType != 2)
			onUpdateList();
	}

	// ------------------------------------------------------------------ hooks for the screens

	/** A title or bottom button was pressed. */
	public void onButtonClick(View v)
	{
	}

	public void onLocaleChange(int nLocale)
	{
		// The code is stored before the texts are redrawn.
		m_nLocaleCode = nLocale;
		onLocaleChanged(nLocale);
	}

	public void onLocaleChanged(int nLocale)
	{
		// An id of 0 means no text was set, so that view keeps what it shows.
		if (m_nTitleId != 0)
			m_tvTitle.setText(m_nTitleId);
		if (m_nInfoId != 0)
			m_tvInfo.setText(m_nInfoId);
		if (m_nButtonId != 0)
			m_btnTitle.setText(m_nButtonId);
		m_oFileAdapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Only a real change of orientation reaches onOrientationChanged; other configuration
		// changes do not.
		if (m_nOrientation != newConfig.orientation)
		{
			m_nOrientation = newConfig.orientation;
			onOrientationChanged();
		}
	}

	public void onOrientationChanged()
	{
		updateScreen();
	}

	/** The screen became usable (true) or busy (false). */
	public void onUpdateState(boolean bActive)
	{
		// Only these title buttons follow the busy state; the bottom send, delete, move and copy
		// buttons and the copy, move, save and setting menus are left as they are.
		View[] buttons = { m_btnTitle, m_btnTitleMenuNew, m_btnTitleMenuNewFolder, m_btnTitleMenuSearch, m_btnTitleMenuSort,
			m_btnTitleMenuMore, m_btnTitleMenuSelectAll };
		for (View b : buttons)
			b.setEnabled(bActive);
	}

	public void updateScreen()
	{
	}

	public void setButtonState()
	{
		// In a select mode, the title button needs at least one selected item.
		m_btnTitle.setEnabled(m_nSelectMode == 0 || m_oSelectedList.size() > 0);
	}

	public void showSelectedMenu(boolean bShow)
	{
		m_layoutButton.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	public void showCloudConnectionDialog()
	{
	}

	public void onAllowCloudConnection()
	{
	}

	public void onCancelCloudConnection()
	{
	}

	/** Shows an error: a web storage code (WSError) or a file code (FileError). */
	public void onErrorMessage(int nErrorCode, boolean bWebStorage)
	{
		if (bWebStorage)
			onToastMessage(com.privenex.filemanager.webstorage.define.WSError.getErrorMessage(this, nErrorCode));
		else
			onToastMessage(com.privenex.filemanager.porting.FileError.getErrorMessage(this, nErrorCode));
	}

	public void onToastMessage(String strMessage)
	{
		// One toast is reused, so quick messages replace its text instead of queueing one after
		// another.
		if (m_oToast == null)
			m_oToast = Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_SHORT);
		else
			m_oToast.setText(strMessage);
		m_oToast.show();
	}

	// ------------------------------------------------------------------ storage and path

	/** Local (1, account fields empty) or web storage (2) of serviceType with that account and tokens, at its root. */
	public void setStorageType(int nStorageType, String strUserId, String strToken1, String strToken2, int nServiceType)
	{
		m_nStorageType = nStorageType;
		if (nStorageType == 2)
		{
			m_nServiceType = nServiceType;
			m_strStorageId = strUserId == null ? "" : strUserId;
			m_strCurFileId = "";
			// Session data is created only when none exists for this service and account, so a
			// later call with other tokens leaves the stored data as it is.
			if (WebStorage.getInstance().getData(nServiceType, m_strStorageId) == null)
				WebStorage.getInstance().createData(m_strStorageId, strToken1, strToken2, nServiceType);
		}
		else
		{
			m_nServiceType = -1;
			m_strStorageId = "";
			m_strCurFileId = "";
		}
		// Moves to the storage root at depth 0 without listing; the caller relists.
		m_strCurPath = getRootPath(nStorageType);
		m_nCurDepth = 0;
	}

	public boolean isLocalStorage()
	{
		return m_nStorageType == 1;
	}

	/** Root folder of a storage type: the external storage for local (1), "/" for web storage. */
	public String getRootPath(int nStorageType)
	{
		if (nStorageType == 2)
			return "/";
		// A volume opened from the root list becomes the local root through setRootPath.
		if (m_strRootPath != null)
			return m_strRootPath;
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public void setRootPath(String strPath)
	{
		m_strRootPath = strPath;
	}

	/** Makes strPath the current folder; the depth is counted from the storage root. */
	public void setCurPath(String strPath, boolean bLocal)
	{
		if (strPath == null || strPath.length() == 0)
			strPath = getRootPath(bLocal ? 1 : 2);
		// One trailing slash is cut, except from "/".
		if (strPath.length() > 1 && strPath.endsWith("/"))
			strPath = strPath.substring(0, strPath.length() - 1);
		m_strCurPath = strPath;
		String strRoot = getRootPath(bLocal ? 1 : 2);
		// The depth counts the segments after the root. For root "/storage/emulated/0",
		// "/storage/emulated/0/Download/a" leaves "/Download/a", which splits into "", "Download"
		// and "a", giving depth 2. For web root "/", "/docs/x" also gives 2. A path outside the
		// root is counted whole.
		String strRest = strPath.startsWith(strRoot) ? strPath.substring(strRoot.length()) : strPath;
		int nDepth = 0;
		for (String part : strRest.split("/"))
		{
			if (part.length() != 0)
				nDepth++;
		}
		m_nCurDepth = nDepth;
	}

	public void setCurFileId(String strFileId)
	{
		m_strCurFileId = strFileId == null ? "" : strFileId;
	}

	/** The file to show selected once the list is loaded. */
	public void setCurFile(String strFile)
	{
		m_strCurFile = strFile;
	}

	/** Back to the root of the current storage. */
	public void initState()
	{
		// Clears the selection and saved scroll positions and returns to the root, without
		// listing.
		m_oSelectedList.clear();
		m_oMapItemIdx.clear();
		m_oMapItemTop.clear();
		m_strCurFileId = "";
		setCurPath(getRootPath(m_nStorageType), m_nStorageType != 2);
	}

	/** The storages the device has: the primary external storage and any other mounted volume. */
	public void makeSDCardList()
	{
		m_oSDCardList.clear();
		File primary = Environment.getExternalStorageDirectory();
		FileListItem item = new FileListItem();
		item.isFolder = true;
		item.isSDCard = true;
		item.path = primary.getAbsolutePath();
		item.name = primary.getName();
		m_oSDCardList.add(item);
		File[] dirs = getExternalFilesDirs(null);
		if (dirs != null)
		{
			// Starts at 1 because index 0 of getExternalFilesDirs is the app's folder on the
			// primary storage, which is already added; unavailable volumes appear as null.
			for (int i = 1; i < dirs.length; i++)
			{
				if (dirs[i] == null)
					continue;
				String p = dirs[i].getAbsolutePath();
				// The app folder sits at "<volume>/Android/...", so cutting before "/Android/"
				// gives the volume root, e.g. "/storage/sdcard1/Android/data/x/files" gives
				// "/storage/sdcard1". Paths without that part, or starting with it, are skipped.
				int nAndroid = p.indexOf("/Android/");
				if (nAndroid <= 0)
					continue;
				File root = new File(p.substring(0, nAndroid));
				FileListItem sd = new FileListItem();
				sd.isFolder = true;
				sd.isSDCard = true;
				sd.path = root.getAbsolutePath();
				sd.name = root.getName();
				m_oSDCardList.add(sd);
			}
		}
		m_bNeedToUpdateSDList = false;
	}

	/** Name of the storage volume whose root is strPath, or null when strPath is no volume root. */
	public String getSDCardName(String strPath)
	{
		if (strPath == null)
			return null;
		for (FileListItem sd : m_oSDCardList)
		{
			// Only an exact string match against a volume root counts.
			if (strPath.equals(sd.path))
				return sd.name;
		}
		return null;
	}

	// ------------------------------------------------------------------ list

	public boolean isUpdatable()
	{
		return m_bUpdatable;
	}

	public void setUpdateState(boolean bActive)
	{
		m_bUpdatable = bActive;
		onUpdateState(bActive);
	}

	public void setShowExt(boolean bShow)
	{
		m_oFileAdapter.setShowExt(bShow);
	}

	public void setShowFolderPath(boolean bShow)
	{
		m_bShowFolderPath = bShow;
	}

	public void setShowSelectFolderPath(boolean bShow)
	{
		m_bShowSelectFolderPath = bShow;
	}

	/** Showing the tree fills it first when it has no adapter: the local root, opened. */
	public void setShowFolderTree(boolean bShow)
	{
		m_bShowFolderTree = bShow;
		// The tree is built only once, and only for local storage, with the root split into parent
		// and name, e.g. "/storage/emulated/0" gives "/storage/emulated" and "0", or "/" when
		// there is no parent.
		if (bShow && m_oTreeAdapter == null && m_nStorageType == 1)
		{
			File root = new File(getRootPath(1));
			m_oTreeAdapter = new com.privenex.filemanager.treeview.FolderTreeAdapter<com.privenex.filemanager.treeview.FolderTreeItem>(this);
			m_tvFileTree.setTreeAdapter(m_oTreeAdapter);
			m_tvFileTree.setRoot(new com.privenex.filemanager.treeview.FolderTreeItem(root.getParent() == null ? "/" : root.getParent(), root.getName(), null));
		}
		m_layoutTree.setVisibility(bShow ? View.VISIBLE : View.GONE);
		m_layoutFileTree.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	public void setShowSyncPath(boolean bShow)
	{
		m_bShowSyncPath = bShow;
	}

	public FileListItem getFileItem(int position)
	{
		// Out-of-range positions give null instead of throwing.
		if (position < 0 || position >= m_oFileAdapter.getCount())
			return null;
		return (FileListItem) m_oFileAdapter.getItem(position);
	}

	/** The picture and text the empty list shows. */
	public void setEmptyScreen(int nImageId, int nTextId)
	{
		// The empty view must be a TextView; the picture is drawn above its text.
		TextView empty = (TextView) findViewById(android.R.id.empty);
		if (empty == null)
			return;
		empty.setText(nTextId);
		empty.setCompoundDrawablesWithIntrinsicBounds(0, nImageId, 0, 0);
	}

	public void showEmptyScreen(boolean bShow)
	{
		View empty = findViewById(android.R.id.empty);
		if (empty != null)
			empty.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	/** Reloads the current folder. */
	public void onUpdateList()
	{
		updateList();
	}

	/** Opens the local folder strPath (e.g. the one a zip file was extracted to). */
	public void moveFolder(String strPath)
	{
		// Switches to local storage first, so that the depth is counted from the local root.
		setStorageType(1, "", "", "", -1);
		setCurPath(strPath, true);
		onUpdateList();
	}

	/** The storage roots as the list (more than one volume, at the top level). */
	protected void makeRootList()
	{
		// Rebuilds the list from the volumes directly, skipping setFileList, so there is no
		// sorting, no selection restore and no scroll restore.
		m_oFileList.clear();
		m_oFileAdapter.clearList();
		for (FileListItem sd : m_oSDCardList)
		{
			FileListItem item = sd.cloneItem();
			m_oFileList.add(item);
			m_oFileAdapter.addList(item);
		}
		m_oFileAdapter.notifyDataSetChanged();
		showEmptyScreen(m_oFileList.isEmpty());
	}

	/** Lists the current folder: local at once, web storage on a worker thread. */
	protected void updateList()
	{
		// The counter is raised before branching, so any web result still pending from an earlier
		// request is dropped when it arrives.
		m_nCurUpdate++;
		if (m_nStorageType == 2)
		{
			updateWebList(m_nCurUpdate);
			return;
		}
		ArrayList<FileListItem> list = new ArrayList<FileListItem>();
		// m_oFileFilter is used when set, else a filter for m_nFilterType. listFiles returns null
		// for a path that is not a readable folder, which leaves the list empty.
		File[] files = new File(m_strCurPath).listFiles(m_oFileFilter != null ? m_oFileFilter : new FileListFilter(this, m_nFilterType));
		if (files != null)
		{
			for (File f : files)
			{
				FileListItem item = new FileListItem();
				item.type = 1;
				item.isFolder = f.isDirectory();
				item.path = m_strCurPath;
				item.setName(f.getName());
				// Folders get size 0.
				item.size = f.isDirectory() ? 0 : f.length();
				item.updateTime = f.lastModified();
				list.add(item);
			}
		}
		setFileList(list);
	}

	private void updateWebList(final int nUpdate)
	{
		// The request values are copied, so the thread lists the folder that was current when it
		// started, even if the user moves on.
		final int nServiceType = m_nServiceType;
		final String strUserId = m_strStorageId;
		final String strFileId = m_strCurFileId;
		final String strPath = m_strCurPath;
		setUpdateState(false);
		m_oListThread = new Thread(new Runnable() {
			public void run()
			{
				final ArrayList<FileListItem> list = new ArrayList<FileListItem>();
				boolean bOk = true;
				try
				{
					// getFileList fills list; only a listing without an exception is written to
					// the cache, replacing that folder's cached rows.
					WebStorageAPI.getInstance().getFileList(FileBaseActivity.this, nServiceType, strUserId, strFileId, strPath, list);
					WebFileManager.getInstance(FileBaseActivity.this).insertWebFiles(list, strUserId);
				}
				catch (WebStorageException e)
				{
					bOk = false;
				}
				final boolean bResult = bOk;
				m_oHandler.post(new Runnable() {
					public void run()
					{
						// Drops stale results: if folder A is opened as request 5 and folder B as
						// 6 before A returns, A's result sees 5 != 6 and is ignored, and the
						// screen stays busy until B's arrives.
						if (nUpdate != m_nCurUpdate)
							return;
						m_bFailToMakeWebFileList = !bResult;
						// On failure the cached rows of that folder are shown, possibly none.
						setFileList(bResult ? list : WebFileManager.getInstance(FileBaseActivity.this).getWebFiles(nServiceType, strUserId, strPath));
						setUpdateState(true);
					}
				});
			}
		});
		m_oListThread.start();
	}

	private void setFileList(ArrayList<FileListItem> list)
	{
		m_oFileList.clear();
		m_oFileList.addAll(list);
		m_oFileAdapter.clearList();
		for (FileListItem item : list)
		{
			// Items are new objects on each reload, so selection marks are restored by matching
			// absolute paths against the selected list.
			for (int i = 0; i < m_oSelectedList.size(); i++)
			{
				if (m_oSelectedList.get(i).getAbsolutePath().equals(item.getAbsolutePath()))
					item.isSelect = true;
			}
			m_oFileAdapter.addList(item);
		}
		// Sorts by type only for the generation marked by typesListUpdate; otherwise the file sort
		// applies.
		if (m_nTypesUpdate == m_nCurUpdate)
			m_oFileAdapter.sortTypesList();
		else
			m_oFileAdapter.sortFileList();
		m_oFileAdapter.notifyDataSetChanged();
		showEmptyScreen(m_oFileList.isEmpty());

		// The position is looked up by depth only, so any folder listed at that depth gets it, as
		// long as the index is within the list.
		Integer idx = m_oMapItemIdx.get(m_nCurDepth);
		Integer top = m_oMapItemTop.get(m_nCurDepth);
		if (idx != null && idx >= 0 && idx < m_oFileAdapter.getCount())
			m_lvFileList.setSelectionFromTop(idx, top == null ? 0 : top);
		updateScreen();
		onPostUpdate();
	}

	/** Called after the list was (re)filled. */
	public void onPostUpdate()
	{
	}

	/** Tells the media scanner the current folder changed. */
	public void onUpdateMedia()
	{
		// Only local storage has files for the media scanner.
		if (m_nStorageType != 1)
			return;
		android.media.MediaScannerConnection.scanFile(this, new String[] { m_strCurPath }, null, null);
	}

	/** Reloads a list sorted by document type. */
	public void typesListUpdate()
	{
		updateList();
		// The mark is set after updateList raised the counter. For local storage, setFileList has
		// already run with the file sort, so the lines below sort the list by type again; for web
		// storage, the later result finds the mark and sorts by type itself.
		m_nTypesUpdate = m_nCurUpdate;
		m_oFileAdapter.sortTypesList();
		m_oFileAdapter.notifyDataSetChanged();
	}

	public void offProgressDlg()
	{
		if (m_oWebProgress != null && m_oWebProgress.isShowing())
			m_oWebProgress.dismiss();
	}

	/** Asks the sync service for its state (the answer arrives through MyApplication). */
	public void startSyncThread()
	{
		final WebStorageAPI api = WebStorageAPI.getInstance();
		// Without sync data there is nothing to ask for.
		if (WebStorageAPI.WSSyncData == null)
			return;
		new Thread(new Runnable() {
			public void run()
			{
				api.startSync(FileBaseActivity.this, 0, WebStorageAPI.WSSyncData.syncID, WebStorageAPI.WSSyncData.syncToken1, WebStorageAPI.WSSyncData.syncToken2);
			}
		}).start();
	}

	/**
	 * Watches the running web job every nMilSec; once it has ended, the current folder is listed
	 * again so the uploaded or downloaded entries show.
	 */
	public void AddServiceChecker(final int nMilSec, final FileAsyncControlHandler handler)
	{
		// Checks every nMilSec, e.g. with 500 at 0.5 s, 1 s and so on, reposting itself while the
		// web job thread is alive, and lists once after it ends unless the activity is finishing.
		m_oHandler.postDelayed(new Runnable() {
			public void run()
			{
				if (WebStorageAPI.getInstance().checkThreadAlive())
				{
					m_oHandler.postDelayed(this, nMilSec);
					return;
				}
				if (!isFinishing())
					onUpdateList();
			}
		}, nMilSec);
	}

	// ------------------------------------------------------------------ selection

	public int getSelectMode()
	{
		return m_nSelectMode;
	}

	public void setSelectMode(int nMode)
	{
		// Leaving select mode (0) clears every selection.
		m_nSelectMode = nMode;
		if (nMode == 0)
			setAllSelected(false);
	}

	public void setAllSelected(boolean bSelect)
	{
		// The selected list is rebuilt from scratch; with false it stays empty.
		m_oSelectedList.clear();
		for (int i = 0; i < m_oFileAdapter.getCount(); i++)
		{
			FileListItem item = getFileItem(i);
			item.isSelect = bSelect;
			if (bSelect)
				m_oSelectedList.add(item);
		}
		m_oFileAdapter.notifyDataSetChanged();
		setButtonState();
	}

	/** Selects or clears the item at position; the others keep theirs (manage mode selects several). */
	public void onListItemSelect(int position, boolean bSelect)
	{
		FileListItem item = getFileItem(position);
		if (item == null)
			return;
		m_oFileAdapter.setSelect(item, bSelect);
		if (bSelect)
		{
			// The check compares object identity, so the same item is never added twice.
			if (!containsSelected(item))
				m_oSelectedList.add(item);
		}
		else
			m_oSelectedList.remove(item);
		m_oFileAdapter.notifyDataSetChanged();
		setButtonState();
	}

	private boolean containsSelected(FileListItem item)
	{
		for (int i = 0; i < m_oSelectedList.size(); i++)
		{
			if (m_oSelectedList.get(i) == item)
				return true;
		}
		return false;
	}

	/** A folder opens; in select mode a file toggles its selection. */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		if (!isUpdatable())
			return;
		FileListItem item = getFileItem(position);
		if (item == null)
			return;
		if (item.isFolder)
		{
			// Saves where this depth's list was scrolled before going one level deeper.
			m_oMapItemIdx.put(m_nCurDepth, position);
			m_oMapItemTop.put(m_nCurDepth, v == null ? 0 : v.getTop());
			if (item.isSDCard)
			{
				// A volume root becomes the local root, so setCurPath counts its depth as 0.
				setRootPath(item.path);
				setCurPath(item.path, true);
			}
			else
			{
				// A web folder is listed by its id as well as its path.
				if (m_nStorageType == 2)
					setCurFileId(item.fileId);
				setCurPath(item.getAbsolutePath(), m_nStorageType != 2);
			}
			onUpdateList();
		}
		else if (m_nSelectMode != 0)
			onListItemSelect(position, !item.isSelect);
	}

	/** Back goes up one folder while not at the storage root. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && m_nCurDepth > 0 && isUpdatable())
		{
			// The parent is found by File.getParent, e.g. "/docs/a" gives "/docs" and "/docs"
			// gives "/".
			String strParent = new File(m_strCurPath).getParent();
			if (m_nStorageType == 2)
			{
				// A web parent needs its id, taken from the cache; the root, or a folder missing
				// from the cache, gets "".
				FileListItem parent = strParent == null || strParent.equals("/") ? null
						: WebFileManager.getInstance(this).getWebFolder(m_nServiceType, m_strStorageId, strParent, null);
				setCurFileId(parent == null ? "" : parent.fileId);
			}
			// The saved position of the level being left is dropped, so it does not apply to the
			// next folder opened at that depth.
			m_oMapItemIdx.remove(m_nCurDepth);
			m_oMapItemTop.remove(m_nCurDepth);
			setCurPath(strParent == null ? getRootPath(m_nStorageType) : strParent, m_nStorageType != 2);
			onUpdateList();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
