/*
 * Runs the folder-tree panel, which has a local tab backed by LocalTreeAdapter and a cloud tab
 * backed by CloudListAdapter. createView inflates the layout and wires both adapters and the
 * buttons. Off phones it also requests the cloud list, whose reply arrives on mCloudListHandler
 * and fills the cloud adapter; it then shows the starting tab. mCurrentTreeType decides which
 * adapter clicks reach, and the path and selection methods act only on the local tab. Events go
 * out through three listeners that destroyView clears. Messages from the local adapter arrive on
 * mHandler and are forwarded to the file-control listener.
 */
package com.privenex.polarismeeting.filebrowser.tree;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.FileBrowserActivity;
import com.privenex.polarismeeting.activity.FileBrowserActivity.TREE_TYPE;
import com.privenex.polarismeeting.common.network.HttpRequestCloudList;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.base.BaseLayout;
import com.privenex.polarismeeting.filebrowser.dialog.CloudAddDialog;
import com.privenex.polarismeeting.filebrowser.dialog.CloudRemoveDialog;
import com.privenex.polarismeeting.filebrowser.dialog.OnCloudAddListener;
import com.privenex.polarismeeting.filebrowser.dialog.OnCloudRemoveListener;
import com.privenex.polarismeeting.filebrowser.listener.OnFileControllListener;
import com.privenex.polarismeeting.filebrowser.listener.OnFileSelectedListener;
import com.privenex.polarismeeting.filebrowser.listener.OnTreeSwitchingListener;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;
import com.privenex.polarisoffice5.MyApplication;

import java.util.List;

public class FileBrowserTreeView implements BaseLayout, OnItemClickListener, OnClickListener, OnItemLongClickListener, OnCloudRemoveListener, OnCloudAddListener {
	private Context 				mContext 				= null;
	private View					mLayout 				= null;
	
	private ListView 				mTreeLocalList 			= null;
	private LinearLayout 			mTreeCloudListLayout 	= null;
	private ListView 				mTreeCloudList 			= null;
	private Button 					mCloudAddButton 		= null;
	
	private Button 					mTabLocalButton 		= null;
	private Button 					mTabCloudButton 		= null;
	
	private LocalTreeAdapter 		mLocalAdapter 			= null;
	private CloudListAdapter 		mCloudAdapter 			= null;
	
	private OnFileSelectedListener 	mSelectListener 		= null;
	private OnFileControllListener 	mControllListener 		= null;
	private OnTreeSwitchingListener mTreeSwitchingListener 	= null;
	
	/**
	 * Stays LOCAL until createView or switchingTab sets it.
	 */
	private TREE_TYPE 				mCurrentTreeType  		= TREE_TYPE.LOCAL;
	/**
	 * Set by updateCloudContent and compared in OnCloudRemoveSuccess to tell whether the removed
	 * cloud was the one being shown.
	 */
	private String 					mSelectedCloudName 		= null;
	
	public 	FileBrowserTreeView( Context a_oContext ) {
		// Every inflate and adapter here uses the context, so a null one is rejected at
		// construction.
		if ( a_oContext == null )
			throw new NullPointerException();
		
		mContext = a_oContext;
	}
	
	@Override
	public void createView( View a_oParent , TREE_TYPE a_nTreeType) {
		// With a non-null root, inflate attaches the layout and returns that root, so mLayout is
		// a_oParent itself and must be a ViewGroup; the later visibility and width changes apply
		// to it.
		mLayout = LayoutInflater.from( mContext ).inflate( R.layout.layout_app_filebrowser_tree, (ViewGroup) a_oParent );
		
		mTabLocalButton = (Button)mLayout.findViewById(R.id.app_tree_tab_local_button);
		if( mTabLocalButton != null )
			mTabLocalButton.setOnClickListener(this);
		
		mTabCloudButton = (Button)mLayout.findViewById( R.id.app_tree_tab_cloud_button);
		if( mTabCloudButton != null )
			mTabCloudButton.setOnClickListener(this);
		
		mTreeLocalList = (ListView)mLayout.findViewById( R.id.app_tree_folder_local_list );
		mLocalAdapter = new LocalTreeAdapter( mContext );
				
		// Lets the local adapter post its messages to mHandler, which turns them into
		// OnFileControllListener calls.
		mLocalAdapter.setDragControllHandler(mHandler);

		
		mTreeLocalList.setAdapter( mLocalAdapter );
		mTreeLocalList.setOnItemClickListener( this );
		
		mTreeCloudListLayout = (LinearLayout)mLayout.findViewById( R.id.app_tree_folder_cloud_list_layout );
		mTreeCloudList = (ListView)mLayout.findViewById( R.id.app_tree_folder_cloud_list );
		mCloudAdapter = new CloudListAdapter( mContext );
		mTreeCloudList.setAdapter( mCloudAdapter );
		// Both lists share one click listener; onItemClick uses mCurrentTreeType to tell which
		// list was clicked.
		mTreeCloudList.setOnItemClickListener( this );
		mTreeCloudList.setOnItemLongClickListener(this);
		
		mCloudAddButton = (Button)mLayout.findViewById( R.id.app_tree_tab_add_cloud_button);
		if( mCloudAddButton != null )
			mCloudAddButton.setOnClickListener(this);
		
		if(!MyApplication.getIsPhone()){
			// Runs only off phones; the reply is handled by mCloudListHandler, where what 0
			// carries the list.
			new HttpRequestCloudList(mCloudListHandler, G.getAuthKey( mContext ), "notnull").Do();
		}
		mCurrentTreeType = a_nTreeType;

		switchingTab( mCurrentTreeType );
	}
	@Override
	public void destroyView() {
		// Only the listeners are cleared; the views and adapters stay, so later calls still reach
		// them but notify no one.
		mSelectListener = null;
		mControllListener = null;
		mTreeSwitchingListener = null;
	}
	
	// 파일/폴더 클릭시
	@Override
	public void onItemClick(AdapterView<?> a_oParent, View a_oView, int a_nPosition, long a_nId) {
		if(mCurrentTreeType == TREE_TYPE.LOCAL) {
			mLocalAdapter.itemSelected(a_oView, a_nPosition);
			if( mSelectListener != null )
				mSelectListener.onFileSelected(mLocalAdapter.getSelectedHolder());
		} else if(mCurrentTreeType == TREE_TYPE.CLOUD) {
			mCloudAdapter.itemSelected(a_oView, a_nPosition);
			// Loads the clicked cloud with a null content file, which makes the last argument of
			// the activity call true.
			updateCloudContent(mCloudAdapter.getItem(a_nPosition), null);
		}
	}
	
	public String getRootPath() {
		if(mCurrentTreeType == TREE_TYPE.LOCAL) {
			return mLocalAdapter.getRootPath();
		}
		// On the cloud tab there is no root path, so callers get null.
		return null;
	}
	
	// 파일/폴더 각각의 선택된 데이터
	public BaseFileHolder getSelectedHolder() {
		if(mCurrentTreeType == TREE_TYPE.LOCAL) {
			return mLocalAdapter.getSelectedHolder();
		}
		
		return null;
	}
	
	public void setOnFileSelectedListener( OnFileSelectedListener a_oSelectListener ) {
		mSelectListener = a_oSelectListener;
	}
	
	public void setPath(BaseFileHolder holder) {
		if(mCurrentTreeType == TREE_TYPE.LOCAL) {
			// The position is looked up before setPath changes the adapter, and then the list
			// scrolls to it.
			int position = mLocalAdapter.getHolderPosition(holder.path);
			mLocalAdapter.setPath(holder);
			mTreeLocalList.smoothScrollToPosition(position);
		}
	}

	public void setPathExpand( String a_strPath )
	{
		
		if(mCurrentTreeType == TREE_TYPE.LOCAL) {
			// The path is expanded before its position is looked up, so the lookup sees the
			// expanded list.
			mLocalAdapter.setPathExpand(a_strPath);
			
			int position = mLocalAdapter.getHolderPosition(a_strPath);
			mTreeLocalList.setSelection(position);
		}		
	}
	
	public void updateTree() {
		if(mCurrentTreeType == TREE_TYPE.LOCAL) {
			mLocalAdapter.updateList();
		}
	}
	
	public void setOnFileControllListener( OnFileControllListener a_oControllListener ) {
		mControllListener = a_oControllListener;
	}

		
	/**
	 * Converts a fixed dp width to pixels, e.g. 334 dp at density 2.0 gives 668 px in landscape
	 * and 260 dp gives 520 px in portrait; other orientations keep the width. createView must have
	 * run, or mLayout is null.
	 */
	public void onConfigurationChanged(Configuration a_oConfig) {
		float density = G.getDensity(mContext);
		ViewGroup.LayoutParams oLayoutParam = mLayout.getLayoutParams();
		
		if (a_oConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			oLayoutParam.width = (int)(334 * density);
		} else if (a_oConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			oLayoutParam.width = (int)(260 * density);
		}
		
		mLayout.setLayoutParams( oLayoutParam );
	}

	// 로컬/클라우드 버튼 선택시 동작하는 부분
	@Override
	public void onClick(View a_oView) {
		switch( a_oView.getId() )
		{
		case R.id.app_tree_tab_local_button:
			switchingTab(TREE_TYPE.LOCAL);
			break;
		case R.id.app_tree_tab_cloud_button:
			switchingTab(TREE_TYPE.CLOUD);
			break;
			
		case R.id.app_tree_tab_add_cloud_button:
			addCloud();
			break;
		}
	}
	
	/**
	 * Adds the name like OnCloudAddSuccess does, but without updating the list's visibility.
	 */
	public void completeAddCloud(String cloudName) {
		mCloudAdapter.addItem(cloudName);
	}
	
	private void addCloud() {
		new CloudAddDialog(mContext, this).openDialog();
	}
	
	public String getSelectedCloudName() {
		return mSelectedCloudName;
	}
	
	public void updateCloudContent(String cloudName, String contentFile) {
		// 클라우드 리스트 파일 (예:dropbox, box...) 선택시 처리되는 영역 부분..
		
		mSelectedCloudName = cloudName;
		// On phones only the name is recorded; elsewhere mContext must be a FileBrowserActivity,
		// or the cast throws.
		if(!MyApplication.getIsPhone()){			
			((FileBrowserActivity)mContext).updateCloudContentList(mSelectedCloudName, contentFile, contentFile==null);
		}
	}
	
	//로컬파일/클라우드 파일탭 변경
	public void switchingTab(TREE_TYPE aTreeType ) {

		mCurrentTreeType = aTreeType;

		// Each view is null-checked, so before createView only the type is stored and the listener
		// is called.
		if( aTreeType == TREE_TYPE.LOCAL ) {
			
			if( mTabLocalButton != null )
				mTabLocalButton.setSelected(true);
			
			if( mTabCloudButton != null )
				mTabCloudButton.setSelected(false);
			
			if( mTreeLocalList != null )
				mTreeLocalList.setVisibility( View.VISIBLE );
			
			if( mTreeCloudList != null )
				mTreeCloudList.setVisibility( View.GONE );
			
			if( mTreeCloudListLayout != null )
				mTreeCloudListLayout.setVisibility( View.GONE );
			
		} else if( aTreeType == TREE_TYPE.CLOUD ) {
			
			if( mTabLocalButton != null )
				mTabLocalButton.setSelected(false);
			
			if( mTabCloudButton != null )
				mTabCloudButton.setSelected(true);
			
			if( mTreeLocalList != null )
				mTreeLocalList.setVisibility( View.GONE );
			
			if( mTreeCloudList != null )
				mTreeCloudList.setVisibility( View.VISIBLE );
			
			if( mTreeCloudListLayout != null )
				mTreeCloudListLayout.setVisibility( View.VISIBLE );
		}
		
		// The listener is called on every call, even when the tab did not change.
		if( mTreeSwitchingListener != null )
			mTreeSwitchingListener.OnTreeSwitching(mCurrentTreeType);
	}
	
	public void setOnTreeSwitchingListener( OnTreeSwitchingListener l ) {
		mTreeSwitchingListener = l;
	}
	
	/**
	 * This Handler has no Looper argument, so it binds to the looper of the thread that constructs
	 * this object.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			// 파일 삭제
			case 3300060:
				if( mControllListener != null )
					mControllListener.onDeleteFile();
				break;
			// 파일 복사
			case 3300090:
			// Both codes lead to the same copy callback, and each case drops the message when no
			// listener is set.
			case 3300091:
				if( mControllListener != null )
					mControllListener.onCopyFile();
				break;
			// 파일 클릭
			case 3300100:
				// Like the other cases, the message is ignored when no listener is set.
				if( msg.obj == null && mSelectListener != null )
					mSelectListener.onFileSelected(null);
				break;
			// 파일 이동
			case 3300140:
			case 3300150:
				if( mControllListener != null )
					mControllListener.onMoveFile();
				break;
			default:
				// Unknown codes are ignored.
				return;
			}
			
		}
	};
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the cloud list has this listener; returning false reports the long press as not
		// consumed.
		new CloudRemoveDialog(mContext, mCloudAdapter.getItem(position), this).openDialog();
		return false;
	}
	
	@Override
	public void OnCloudRemoveSuccess(String cloudName) {
	    
		mCloudAdapter.removeItem(cloudName);
		// If the removed cloud was the one being shown, the listener gets null so the shown
		// content can be cleared.
		if(mSelectedCloudName != null && mSelectedCloudName.equals(cloudName)) {
			if( mSelectListener != null )
				mSelectListener.onFileSelected(null);
		}
		
		if( mCloudAdapter != null && mTreeCloudList != null ) {
			// Hides the list when the last cloud is removed.
			if( mCloudAdapter.getCount() > 0 ) {
				mTreeCloudList.setVisibility( View.VISIBLE );
			} else {
				mTreeCloudList.setVisibility( View.GONE );
			}
		}
	}
	
	@Override
	public void OnCloudRemoveFail() {
	}

	public void setVisible( int nVisibility ) {
		if( mLayout != null )
			mLayout.setVisibility( nVisibility );
	}
	
	@Override
	public void OnCloudAddSuccess(String cloudName) {

		// A null name adds nothing, but the list's visibility is still updated.
		if(cloudName != null && mCloudAdapter != null)
			mCloudAdapter.addItem(cloudName);
		
		if( mTreeCloudList != null ) {
			if( mCloudAdapter.getCount() > 0 ) {
				mTreeCloudList.setVisibility( View.VISIBLE );
			} else {
				mTreeCloudList.setVisibility( View.GONE );
			}
		}
	}

	@Override
	public void OnCloudAddFail() {
	}
	
	public int getVisible() {
		// Reports GONE before createView has set mLayout.
		return ( mLayout == null) ? View.GONE : mLayout.getVisibility();
	}

    private Handler mCloudListHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
            // Success: a non-empty list fills the adapter, an empty one hides the list and leaves
            // the adapter as it was, and a null list changes nothing.
            case 0:
                List<CloudServiceListItem> list = (List<CloudServiceListItem>)msg.obj;
                if( list != null ) {
                    
                    // 타블렛에서 사용되는 부분
                    if( list.size() > 0 ) {
                        if( mTreeCloudList != null )
                        	mTreeCloudList.setVisibility( View.VISIBLE );
                        
                        mCloudAdapter.setItem( list );
                        
                    } else {
                        if( mTreeCloudList != null )
                        	mTreeCloudList.setVisibility( View.GONE );
                    }
                }
                break;
            default:
                // Any other result hides the cloud list.
                if( mTreeCloudList != null )
                	mTreeCloudList.setVisibility( View.GONE );
                break;
            }
        }
    };
	
	
}
