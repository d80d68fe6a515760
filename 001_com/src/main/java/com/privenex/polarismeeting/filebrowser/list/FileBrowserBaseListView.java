/*
 * Runs a file browser screen that lists either local folders or the folders of a named cloud,
 * switching on the tree type, and builds a breadcrumb bar and an up button for each mode.
 * createView inflates the layout into the given parent, asks the subclass for both list adapters,
 * wires the dialogs and buttons, and applies the stored sort order. Cloud browsing keeps a stack
 * of folder entries in mCloudPathList. updateCloudContent trims that stack and sends a retrieve
 * request, and mCloudContentHandler receives the reply, fills the cloud adapter and rebuilds the
 * breadcrumb from the stack. Local browsing goes through setPath, which loads the adapter and
 * rebuilds the breadcrumb from the path string. createView must run first, because nearly every
 * other method uses the views, dialogs and adapters it sets.
 */
package com.privenex.polarismeeting.filebrowser.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.FileBrowserActivity.TREE_TYPE;
import com.privenex.polarismeeting.common.network.HttpRequestCloudRetrieve;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.base.BaseLayout;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.dialog.CloudLoadingDialog;
import com.privenex.polarismeeting.filebrowser.dialog.CloudProgressDialog;
import com.privenex.polarismeeting.filebrowser.list.FileSortManager.FILE_SORT_TYPE;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudContentListAdapter;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudIndicateHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudUpLinkHolder;
import com.privenex.polarismeeting.meeting.db.DbManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the up button and as the item-click listener for both lists;
 * subclasses supply both adapters through the two abstract factories at the end.
 */
abstract public class FileBrowserBaseListView implements BaseLayout, OnItemClickListener,android.view.View.OnClickListener {

	// common members
	protected Context mContext = null;
	protected View mLayout = null;
	/**
	 * Stays LOCAL until createView calls setTreeType; onClick, setOrder, setEmptyScreen and
	 * setPath all branch on it.
	 */
	protected TREE_TYPE mTreeType = TREE_TYPE.LOCAL;
	protected CloudProgressDialog mProgressDialog = null;
	protected CloudLoadingDialog mLoadingDialog = null;
	protected LinearLayout mNavigationLayout = null;
	protected LinearLayout mCloudNavigationContentLayout = null;
	protected ImageButton mCloudUplinkButton = null;
	protected LinearLayout mEmptyView = null;
	protected LinearLayout mCloudEmptyView = null;
	/**
	 * Stack of opened cloud folders, from the first folder below the cloud root up to the current
	 * one; an empty list means the cloud root.
	 */
	protected List<CloudIndicateHolder> mCloudPathList = new ArrayList<CloudIndicateHolder>();

	/**
	 * Set when updateCloudContent sends a request and cleared when the handler receives any reply.
	 */
	protected boolean isCloudRunning = false;
	
	// local members
	protected ListView mFileList = null;
	private FileListAdapter mAdapter = null;
	
	// cloud members
	protected ListView mCloudContentList = null;
	private CloudContentListAdapter mCloudAdapter = null;
	/**
	 * Must be set before a cloud reply arrives, because setupCloudNavigation calls equals on it.
	 */
	protected String mCloudName = null;
	
    public FileBrowserBaseListView(Context context) {
    	if(context == null)
    		throw new NullPointerException();
    	mContext = context;
	}
    
	@Override
	public void createView(View parent, TREE_TYPE treetype) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with a non-null root attaches the layout to the parent and returns the parent,
        // so every findViewById below searches the whole parent.
        mLayout = inflater.inflate(R.layout.layout_app_filebrowser_list, (ViewGroup) parent);

        // local
        mFileList = (ListView) mLayout.findViewById(R.id.app_file_list_view);
        // The parent's tag must be a String or null, or this cast throws.
        mAdapter = getLocalFileAdapter((String)parent.getTag());
        mFileList.setAdapter(mAdapter);
        mFileList.setOnItemClickListener(this);
        // cloud
        mCloudContentList = (ListView) mLayout.findViewById(R.id.app_cloud_list_view);
        mCloudAdapter = getCloudFileAdapter();
        mCloudContentList.setAdapter(mCloudAdapter);
        mCloudContentList.setOnItemClickListener(this);
        
        mProgressDialog = new CloudProgressDialog(mContext);
        mLoadingDialog = new CloudLoadingDialog(mContext,this);
        
        mNavigationLayout = (LinearLayout) mLayout.findViewById(R.id.app_cloud_list_view_navigation);
        mCloudNavigationContentLayout = (LinearLayout) mLayout.findViewById(R.id.app_cloud_list_view_navigation_content_layout);
        
        mCloudUplinkButton = (ImageButton) mLayout.findViewById(R.id.app_cloud_list_view_uplink_button);
        mCloudUplinkButton.setOnClickListener(this);
        
        mEmptyView = (LinearLayout) mLayout.findViewById(R.id.app_empty_frame);
        mCloudEmptyView = (LinearLayout) mLayout.findViewById(R.id.app_cloud_empty_frame);
        
        // The tree type is set before setOrder, because setOrder picks which adapter to sort by
        // it.
        setTreeType(treetype);
        String[] order = DbManager.getDefaultDbManager(mContext).getOrder();
        // The stored order is used only when it holds exactly two entries, a field name and a
        // direction; otherwise the list falls back to name ascending, and setOrder saves that
        // fallback.
        if(order != null && order.length == 2)
        	setOrder(order[0], order[1]);
        else
        	setOrder("name", FileSortManager.ASC);
	}
	@Override
	public void destroyView() {
	}

	protected void setTreeType(TREE_TYPE parent) {
		mTreeType = parent;
	}
	
	/**
	 * enable the up button unless the path is the root folder
	 * @param a_szPath path
	 */
	public void checkRootPath(String a_szPath)
	{
		// A null path, or a call before createView, leaves the button as it is.
		if( a_szPath != null && mCloudUplinkButton != null ){
			if(a_szPath.equals(G.getRootFolder())){
				mCloudUplinkButton.setEnabled(false);
			}else{
				mCloudUplinkButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * get current path
	 * @return current path
	 */
	public String getCurrentPath(){
		return mAdapter == null ? null : mAdapter.getCurrentPath();
	}
	
	/**
	 * get the last cloud path indicator
	 * @return last indicator, or null if the path list is empty
	 */
	public CloudIndicateHolder getCurrentIndicateHolder(){
		List<CloudIndicateHolder> indicateList = mCloudPathList;
		if(indicateList != null && indicateList.size() > 0){
			return indicateList.get(indicateList.size() - 1) ;
		}
		return null;
	}
	
	/**
	 * With isRoot the stack is cleared; otherwise its last entry is popped, which does nothing on
	 * an empty stack. The new top entry is then reloaded, or the root (null) if the stack is
	 * empty. For example, stack [A, B] with isRoot false becomes [A] and loads A.contentFile.
	 */
	public void navigateFolderUp(boolean isRoot){
		if(isRoot){
			mCloudPathList.clear();
		}else{
			int index = mCloudPathList.size() - 1;
			
			if(index >= 0)
				mCloudPathList.remove(index);
		}
		
		CloudIndicateHolder parent = getParentIndicator();
		String contentFile = null;
		if(parent != null)
			contentFile = parent.contentFile;
		updateCloudContent(contentFile);
	}

	/**
	 * Returns the last stack entry, or null when the stack is empty, and logs which case applied.
	 */
	public CloudIndicateHolder getParentIndicator(){
		CloudIndicateHolder parent = null;
		int index = mCloudPathList.size() - 1;
		
		if(index >= 0)
			parent = mCloudPathList.get(index);
		if(parent != null)
			Debug.log("parent path " + parent.contentName);
		else
			Debug.log("parent is root");
		
		return parent;
	}

	/**
	 * The bar always starts with a root button whose holder has no contentFile, so clicking it
	 * calls updateCloudContent(null), which clears the stack.
	 */
	private void setupCloudNavigation() {
		Debug.log("setupCloudNavigation");
		mCloudNavigationContentLayout.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout navigateRoot = (LinearLayout) inflater.inflate(R.layout.item_local_navigation, null);
		Button navigateRootButton = (Button) navigateRoot.findViewById(R.id.filebrower_folder_path_button);
		CloudIndicateHolder rootHolder = new CloudIndicateHolder();
		rootHolder.contentName = mCloudName;
		// For any other cloud name, the root button keeps the text from the inflated layout.
		if ( mCloudName.equals("private") ) {
			navigateRootButton.setText(mContext.getString(R.string.cloud_name_private));
		} else if ( mCloudName.equals("public") ) {
			navigateRootButton.setText(mContext.getString(R.string.cloud_name_public));
		} else if ( mCloudName.equals("dropbox") ) {
			navigateRootButton.setText(mContext.getString(R.string.cloud_name_dropbox));
		} else if ( mCloudName.equals("googledrive") ) {
			navigateRootButton.setText(mContext.getString(R.string.cloud_name_googledrive));
		} else if ( mCloudName.equals("sugarsync") ) {
			navigateRootButton.setText(mContext.getString(R.string.cloud_name_sugarsync));
		}
		navigateRootButton.setTag(rootHolder);
		
		mCloudNavigationContentLayout.addView(navigateRoot, LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		navigateRootButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CloudIndicateHolder holder = (CloudIndicateHolder)v.getTag();
				
				updateCloudContent(holder.contentFile);
			}
		});
		
		// The up button is disabled only at the cloud root.
		if(mCloudPathList.size() <= 0){
			mCloudUplinkButton.setEnabled(false);
		}else{
			mCloudUplinkButton.setEnabled(true);
		}
		
		Button navigateChildButton = null;
		for ( int i = 0; i < mCloudPathList.size(); i++) {
			CloudIndicateHolder tempHolder = mCloudPathList.get(i);
			
			LinearLayout navigateChild = (LinearLayout) inflater.inflate(R.layout.item_local_navigation, null);
			navigateChildButton = (Button) navigateChild.findViewById(R.id.filebrower_folder_path_button);
			// Each button gets its own copy of the entry. A click reloads that folder, and
			// updateCloudContent cuts the stack back to it.
			CloudIndicateHolder holder = new CloudIndicateHolder();
			holder.contentName = tempHolder.contentName;
			holder.contentFile = tempHolder.contentFile;
			holder.path = tempHolder.path;
			navigateChildButton.setText(holder.contentName);
			navigateChildButton.setTag(holder);
			navigateChildButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CloudIndicateHolder holder = (CloudIndicateHolder)v.getTag();
					updateCloudContent(holder.contentFile);
				}
			});
			mCloudNavigationContentLayout.addView(navigateChild, LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		}
		
		// The root button is always added, so there is always a last child; at the root, the root
		// button itself is the one emphasised.
		int childCount = mCloudNavigationContentLayout.getChildCount();
		if(mCloudNavigationContentLayout.getChildAt(childCount - 1) != null){
			mCloudNavigationContentLayout.getChildAt(childCount - 1).findViewById(R.id.filebrower_folder_path_arrow).setVisibility(View.GONE);
			Button button = (Button)mCloudNavigationContentLayout.getChildAt(childCount - 1).findViewById(R.id.filebrower_folder_path_button);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			button.setTextColor(Color.WHITE);
		}
		
		initNavigationScroll();
	}
	
	/**
	 * @brief 현재 경로를 Navigation bar에 그려준다.
	 * @param path path
	 */
	public void setupLocalFileNavigation(String path) {
		// Rebuilds the bar from the path string: the root prefix is replaced by the localized
		// my-folders label, the result is split on the separator, and each non-empty segment gets
		// a button whose tag is the real path up to that segment.
		if (mCloudNavigationContentLayout == null) 				return;
		if (mCloudNavigationContentLayout.getChildCount() > 0) mCloudNavigationContentLayout.removeAllViews();
		if (path == null)										return;
		String root = CommonFile.getRootPath();
		String s = path.replace(root, mContext.getString(R.string.app_my_folders));
		
		String[] paths = null;
		if (s != null) paths = s.split(File.separator);

		if (paths != null) {
			// Example: root "/sdcard" and path "/sdcard/Docs/A" split into [label, "Docs", "A"],
			// giving tags "/sdcard", "/sdcard/Docs" and "/sdcard/Docs/A"; segment 0 keeps the bare
			// root.
			String tag = root;
			for (int i = 0; i < paths.length; i++) {
				String name = paths[i];
				if (name == null || name.length() == 0)	continue;

				View item = LayoutInflater.from(mContext).inflate(R.layout.item_local_navigation, null);
				Button oFolderButton = (Button) item.findViewById(R.id.filebrower_folder_path_button);
				if (oFolderButton == null)				continue;
				
				oFolderButton.setText(name);
				mCloudNavigationContentLayout.addView(item, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				// push path to tag
				if (i != 0) tag += File.separator + name;
				oFolderButton.setTag(tag);
				
				// 마지막 항목은 강조하고 화살표를 숨긴다.
				if (i == paths.length - 1){
					oFolderButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					oFolderButton.setTextColor(Color.WHITE);
					View oArrow = item.findViewById(R.id.filebrower_folder_path_arrow);
					if (oArrow != null)oArrow.setVisibility(View.GONE);
				}
				
				// 각각의 폴더버튼에 클릭시 작용 적용.
				oFolderButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click opens that folder through setPath, which rebuilds this bar.
						String szPath = (String) v.getTag();
						if (szPath == null || szPath.length() == 0) return;
						final BaseFileHolder oBaseFileHolder = new BaseFileHolder();
						oBaseFileHolder.path = szPath;
						setPath(oBaseFileHolder);
					}
				});
			}
			initNavigationScroll();
		}
	}
	
	// Navigation bar를 오른쪽 끝까지 스크롤한다.
	public void initNavigationScroll(){
		// The scroll runs 200 ms later on the UI thread, after the buttons just added can be laid
		// out, so fullScroll reaches their right end.
		mCloudNavigationContentLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mLayout != null) {
					HorizontalScrollView view = (HorizontalScrollView) mLayout.findViewById(R.id.navigation_scroll_layer);
					if (view != null) view.fullScroll(View.FOCUS_RIGHT);
				}
			}
		}, 200);
	}
	
	/**
	 * Swaps the loading dialog for the progress dialog, then trims the stack. With null (the
	 * root), the stack is emptied. If contentFile matches an entry, everything after that entry is
	 * removed; for example, [A, B, C] with B's file becomes [A, B]. An unmatched file leaves the
	 * stack unchanged.
	 */
	public void updateCloudContent(String contentFile)
	{
		isCloudRunning = true;
		if ( mLoadingDialog.isShowing() ) mLoadingDialog.dismiss();
		if ( !mProgressDialog.isShowing() ) mProgressDialog.show();
		
		if(contentFile == null)
			mCloudPathList.clear();
		
		int findIndex = -1;
		for(int i = 0 ; i < mCloudPathList.size(); i++){
			CloudIndicateHolder indicateHolder = mCloudPathList.get(i);
			if(indicateHolder.contentFile != null && indicateHolder.contentFile.equals(contentFile)){
				findIndex = i;
				break;
			}
		}
		
		if(findIndex != -1){
			List<CloudIndicateHolder> newHolderList = new ArrayList<CloudIndicateHolder>();
			for(int i = 0 ; i <= findIndex; i++){
				newHolderList.add(mCloudPathList.get(i));
			}
			mCloudPathList.clear();
			mCloudPathList.addAll(newHolderList);
		}
		
		// The reply is handled by mCloudContentHandler.
		new HttpRequestCloudRetrieve(mCloudContentHandler, G.getAuthKey(mContext), mCloudName, contentFile).Do();
	}
	
	/**
	 * With reset, goes back to the cloud root; otherwise loads paramContentFile.
	 */
	public void updateCloudContentList(String cloudname, String paramContentFile,boolean reset)
	{
		mCloudName = cloudname;
		
		if(reset)
			navigateFolderUp(true);
		else
			updateCloudContent(paramContentFile);
	}
	
	/**
	 * Every reply clears isCloudRunning and closes the progress dialog, but only what == 0 is
	 * handled, with msg.obj carrying the list of entries.
	 */
	private Handler mCloudContentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isCloudRunning = false;
			if ( mProgressDialog.isShowing() )
				mProgressDialog.dismiss();

			switch ( msg.what ) {
				case 0:
					List<CloudFileHolder> holders = (List<CloudFileHolder>) msg.obj;
					if ( holders != null ) {
						// Any non-null list hides the cloud empty view; setEmptyScreen shows it
						// again when the adapter is empty.
						if ( holders.size() >= 0 ) mCloudEmptyView.setVisibility(View.GONE);
						// Below the root, a CloudUpLinkHolder built from the last stack entry's
						// contentFile becomes the first row. If the reply is empty, a new list
						// holds only that row.
						if(mCloudPathList.size() != 0){
							CloudIndicateHolder parent = getParentIndicator();
							String parentFile = parent.contentFile;
							CloudUpLinkHolder holder = new CloudUpLinkHolder(parentFile);
							holder.cloudName = mCloudName;
							if(holders.size() >0){
								holders.add(0, holder);	
							}else{
								holders = new ArrayList<CloudFileHolder>();
								holders.add(holder);
							}
						}
						mCloudAdapter.setItems(holders);
						setupCloudNavigation();
					}
					break;
			}
		}

	};

	//////////////////////////////////////////////////////////////////////////////////
	// -- Override
	//////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onClick(View v)
	{
		// Only the up button is handled; the tree type chooses between cloud and local.
		switch ( v.getId() ) {
		case R.id.app_cloud_list_view_uplink_button:
			if ( mTreeType == TREE_TYPE.CLOUD ) {
				onClickCloudUpLinkButton();
			} else if ( mTreeType == TREE_TYPE.LOCAL ) {
				onClickLocalUpLinkButton();
			}
			break;
		}
	}
	
	private void onClickLocalUpLinkButton()
	{
		String szCurrentPath = mAdapter.getCurrentPath();
		if( szCurrentPath != null){
			File oFile = new File(szCurrentPath);
			if( oFile != null ){
				// File.getParent strips the last segment, so "/sdcard/Docs" opens "/sdcard"; it
				// returns null when no parent segment exists.
				UpLinkHolder oUpLinkHolder = new UpLinkHolder( oFile.getParent());
				setPath(oUpLinkHolder);
			}
		}
	}
	
	private void onClickCloudUpLinkButton()
	{
		// The second-to-last breadcrumb button is one level up. For example, with root, A and B
		// shown, the child count is 3 and child 1 (A) is loaded; with only the root shown, nothing
		// happens. Its tag is a CloudIndicateHolder only in cloud mode, which is why onClick
		// routes by tree type.
		final int size = mCloudNavigationContentLayout.getChildCount();
		if ( size - 2 >= 0 ) {
			final View v = mCloudNavigationContentLayout.getChildAt(size - 2);
			final Button button = (Button) v.findViewById(R.id.filebrower_folder_path_button);
			final CloudIndicateHolder holder = (CloudIndicateHolder) button.getTag();
			updateCloudContent(holder.contentFile);
		}
	}
	
	/**
	 * In cloud mode, the local list and its empty view are hidden, and the cloud empty view is
	 * shown only when the cloud adapter has no items.
	 */
	public void setEmptyScreen() {
		if ( mTreeType == TREE_TYPE.LOCAL ) {
			mCloudEmptyView.setVisibility(View.GONE);
		} else if ( mTreeType == TREE_TYPE.CLOUD ) {
			mFileList.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			if (mCloudAdapter.getCount() == 0)
				mCloudEmptyView.setVisibility(View.VISIBLE);
			else
				mCloudEmptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Maps a field name and direction to a sort type. Any direction containing DESC picks the
	 * variant without the _ASC suffix, so ("size", DESC) gives FILE_SIZE and ("size", ASC) gives
	 * FILE_SIZE_ASC. An unknown name leaves orderType null, but it is still saved and passed on.
	 */
	public void setOrder(String name, String orderby) {
		if (name == null || orderby == null)
			return;

		FILE_SORT_TYPE orderType = null;
		if (name.equals("name")) {
			if (orderby.contains(FileSortManager.DESC)) {
				orderType = FILE_SORT_TYPE.FILE_NAME;
			} else {
				orderType = FILE_SORT_TYPE.FILE_NAME_ASC;
			}
		} else if (name.equals("type")) {
			if (orderby.contains(FileSortManager.DESC)) {
				orderType = FILE_SORT_TYPE.FILE_TYPE;
			} else {
				orderType = FILE_SORT_TYPE.FILE_TYPE_ASC;
			}
		} else if (name.equals("size")) {
			if (orderby.contains(FileSortManager.DESC)) {
				orderType = FILE_SORT_TYPE.FILE_SIZE;
			} else {
				orderType = FILE_SORT_TYPE.FILE_SIZE_ASC;
			}
		} else if (name.equals("time")) {
			if (orderby.contains(FileSortManager.DESC)) {
				orderType = FILE_SORT_TYPE.MODIFY_TIME;
			} else {
				orderType = FILE_SORT_TYPE.MODIFY_TIME_ASC;
			}
		}

		// The order is saved, so the next createView reads it back.
		DbManager.getDefaultDbManager(mContext).setOrder(name, orderby);

		// Only the adapter of the current tree type is re-sorted.
		if ( mTreeType == TREE_TYPE.LOCAL ) {
			mAdapter.setSortType(orderType);
		} else if ( mTreeType == TREE_TYPE.CLOUD ) {
			mCloudAdapter.setSortType(orderType);
		}
	}
	
	public void showProgress(boolean a_bShow)
	{
		// Unlike updateCloudContent, this does not check isShowing first.
		if( a_bShow ){
			mProgressDialog.show();
		}else{
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * @return List<CloudFileHolder>
	 */
	public List<CloudFileHolder> getCloudItems(){
		// Returns an empty list instead of null before createView.
		return mCloudAdapter == null ? new ArrayList<CloudFileHolder>() : mCloudAdapter.getCloudItems();
	}
	public void setCloudItems(List<CloudFileHolder> items){
		if(mCloudAdapter != null)
			mCloudAdapter.setItems(items);
	}
	
	/**
	 * Reloads the current folder, or the root when the stack is empty, and reloading the root
	 * clears the stack.
	 */
	public void refreshCloud(){
		CloudIndicateHolder indicator = getCurrentIndicateHolder();
		if(indicator != null)
			updateCloudContent(getCurrentIndicateHolder().contentFile);
		else
			updateCloudContent(null);
	}
	public void refreshLocal(){
		mAdapter.updateList();
	}
	
	public void setCloudName(String cloudname){
		mCloudName = cloudname;
	}
	
	public List<CloudIndicateHolder> getCloudPathList(){
		return mCloudPathList;
	}
	/**
	 * The field then refers to the given list itself, so later pushes, pops and trims change that
	 * list.
	 */
	public void setCloudPathList(List<CloudIndicateHolder> pathlist){
		mCloudPathList = pathlist;
	}
	
	/**
	 * Records a display path for the new entry. The first entry gets the separator, the localized
	 * cloud label and the folder name; later entries add their name to the previous entry's path.
	 * For example, "Sub" after an entry with path "/L/Docs" gets "/L/Docs/Sub".
	 */
	protected void addCloudPathList(CloudFileHolder holder){
		CloudIndicateHolder newHolder = new CloudIndicateHolder();
		newHolder.contentName = holder.contentName;
		newHolder.contentFile = holder.contentFile;
		if(mCloudPathList.size() > 0)
			newHolder.path = mCloudPathList.get(mCloudPathList.size()-1).path + File.separator+newHolder.contentName;
		else{
			String convertCloudName = null;
			if("googledrive".equals(holder.cloudName)){
				convertCloudName = mContext.getString(R.string.cloud_name_googledrive);
			}else if("dropbox".equals(holder.cloudName)){
				convertCloudName = mContext.getString(R.string.cloud_name_dropbox);
			}else if("sugarsync".equals(holder.cloudName)){
				convertCloudName = mContext.getString(R.string.cloud_name_sugarsync);
			}
			newHolder.path = File.separator+convertCloudName+File.separator+holder.contentName;
		}
		mCloudPathList.add(newHolder);
	}
	
	/**
	 * In local mode, shows the list, loads the path into the adapter, updates the up button and
	 * the breadcrumb bar, and scrolls the list to the top. In cloud mode, only the local list and
	 * both empty views are hidden, and the path is not used.
	 */
	public void setPath(BaseFileHolder path)
	{
		if ( mTreeType == TREE_TYPE.LOCAL ) {
			mFileList.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			mCloudEmptyView.setVisibility(View.GONE);
			mAdapter.setPath(path.path);
			checkRootPath(path.path);
			setupLocalFileNavigation(path.path);
			mFileList.setSelection(0);
		} else if ( mTreeType == TREE_TYPE.CLOUD ) {
			mFileList.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			mCloudEmptyView.setVisibility(View.GONE);
		}
	}
	/**
	 * Called once from createView to create the cloud list's adapter.
	 */
	abstract protected CloudContentListAdapter getCloudFileAdapter();
	/**
	 * Called once from createView with the parent view's tag as uri.
	 */
	abstract protected FileListAdapter getLocalFileAdapter(String uri);
	

}
