/*
 * Lists either local files or cloud content for the home file browser and decides what a tap does
 * from the current selection mode. In OPEN_DOC mode, a tap on a local document opens it through
 * OfficeAPI. A cloud document is first downloaded into a private folder and opened by
 * mOnLivePTDownloadListener when the download finishes. In CHECKABLE mode, taps toggle checks and
 * report the count and a folder flag to the check listener. createView must run first, and the
 * adapter overrides keep each adapter they build in a field that most later methods use directly.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.FileBrowserActivity.TREE_TYPE;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileHolder;
import com.privenex.polarismeeting.filebrowser.list.FileBrowserBaseListView;
import com.privenex.polarismeeting.filebrowser.list.FileHomeBrowserCloudListAdapter;
import com.privenex.polarismeeting.filebrowser.list.FileHomeBrowserLocalListAdapter;
import com.privenex.polarismeeting.filebrowser.list.FileListAdapter;
import com.privenex.polarismeeting.filebrowser.list.FileSortManager;
import com.privenex.polarismeeting.filebrowser.list.UpLinkHolder;
import com.privenex.polarismeeting.filebrowser.listener.OnFileCheckChangedListener;
import com.privenex.polarismeeting.filebrowser.listener.OnFileSelectedListener;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudContentListAdapter;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudUpLinkHolder;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.meeting.livept.download.LivePTDownloadDialog;
import com.privenex.polarismeeting.meeting.livept.download.OnLivePTDownloadListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarisoffice4.api.OfficeAPI;
import com.privenex.polarisoffice4.api.interfaces.SdkInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileHomeBrowserListView extends FileBrowserBaseListView implements OnItemLongClickListener {

		/**
		 * NONE makes taps on local and cloud documents and on cloud folders do nothing; local
		 * folders and the cloud up link still navigate.
		 */
		public enum SELECT_MODE{
			NONE,				// Nothing
			OPEN_DOC,		// Open document
			CHECKABLE,			// CheckBox
		}
		
		public interface OnItemLongPressListener{
			public void OnItemLongPress(View v);
		}
		
		private SELECT_MODE m_eMode = SELECT_MODE.OPEN_DOC;
		private OnFileCheckChangedListener mFileCheckChangedListener = null;
		private OnFileSelectedListener mSelectListener = null;
		private OnItemLongPressListener mItemLongPressListener = null;

		/**
		 * Set only by getLocalFileAdapter and getCloudFileAdapter, so these stay null until those
		 * overrides run.
		 */
		private FileHomeBrowserLocalListAdapter mLocalAdapter = null;
		private FileHomeBrowserCloudListAdapter mCloudAdapter = null;

		public FileHomeBrowserListView(Context context) {
			super(context);
		}
		
		@Override
		public void createView(View root, TREE_TYPE type) {
			// Runs before the rest so the base setup is done before mFileList and mTreeType are
			// read.
			super.createView(root, type);

			mFileList.setOnItemLongClickListener(this);
			if(mTreeType == TREE_TYPE.LOCAL){
				// Local mode expects root's tag to be the starting path as a String; any other tag
				// type fails the cast.
				checkRootPath((String)root.getTag());
				setupLocalFileNavigation((String)root.getTag());
			}
			
			DbManager dbManager = DbManager.getDefaultDbManager(mContext);
			String[] orderInfo = dbManager.getOrder();
			// The stored order is used only when it has exactly two entries, which become
			// setOrder's two arguments; anything else falls back to name ascending.
			if(orderInfo != null && orderInfo.length == 2){
				setOrder(orderInfo[0], orderInfo[1]);
			}else{
				setOrder("name", FileSortManager.ASC);
			}
		}
		
		@Override
		public void destroyView() {
			// Drops the check and selection listeners so later callbacks go nowhere; the long
			// press listener is kept.
			mFileCheckChangedListener = null;
			mSelectListener = null;
		}
		
		//***************************************************
		// Override
		//***************************************************
		@Override
		protected FileListAdapter getLocalFileAdapter(String path) {
			// Each call builds a new adapter and replaces the stored one.
			mLocalAdapter = new FileHomeBrowserLocalListAdapter(mContext, path);
			return mLocalAdapter;
		}
		
		@Override
		protected CloudContentListAdapter getCloudFileAdapter() {
			mCloudAdapter = new FileHomeBrowserCloudListAdapter(mContext, new ArrayList<BaseListElement>());
			return mCloudAdapter;
		}
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			
			// The tag's type decides the branch: BaseFileHolder for local rows and CloudFileHolder
			// for cloud rows; any other tag is ignored.
			if(view.getTag() instanceof BaseFileHolder){		// LocalHolder
				
				BaseFileHolder holder = (BaseFileHolder)view.getTag();
				
				if(holder.isFile){
					// Only file rows toggle here; folder rows fall to the else branch and navigate
					// even in CHECKABLE mode.
					if(m_eMode == SELECT_MODE.CHECKABLE){
						
						mLocalAdapter.setCheck(view, !holder.isCheck);
						String[] szCheckPaths = mLocalAdapter.getCheckItemPath();
						
						// The folder flag is rebuilt from every checked path, not just the tapped
						// one, so it stays true while any checked path is a directory.
						boolean bFolderCheck = false;
						for(int i=0; i<szCheckPaths.length; i++){
							File oFile = new File(szCheckPaths[i]);
							if(oFile != null && oFile.isDirectory()){
								bFolderCheck = true;
							}
						}
						
						// Change Count..
						if(mFileCheckChangedListener != null) {
							
							mFileCheckChangedListener.onFileCheckChanged(view, mLocalAdapter.getCheckCount(), bFolderCheck);
						}

					}else if(m_eMode == SELECT_MODE.OPEN_DOC){
						
						// An unsupported extension shows a toast and opens nothing.
						if(!CommonFile.isValidExt(holder.name)){
							SingleToast.showLongToast(mContext, R.string.viewer_error_invalid_file);
						}else{
							// Open Document
							FileInfoListElement fileInfo = new FileInfoListElement();
							fileInfo.setPath(holder.path);
							fileInfo.setDate(holder.date);
							fileInfo.setSize(holder.size);
							fileInfo.setCloud(false);
							
							SdkInterface sdkIf = new SdkInterface();
							// The element was marked local just above, so bSave is always true
							// here.
							sdkIf.mIUserConfig.bSave = !fileInfo.isCloudFile();
							sdkIf.mIUserConfig.bCreateMeeting = true;
							OfficeAPI.registerSdkInterface(sdkIf);
							
							// Casts mContext to Activity, so this view must be built with an
							// Activity context or the cast fails.
							OfficeAPI.OpenDocument((Activity)mContext, fileInfo.getPath(), 17956896);
						}
						
					}
				}else{
					setPath(holder);
				}
				
			}else if(view.getTag() instanceof CloudFileHolder){		// CloudHolder
				
				// While isCloudRunning is true, taps on cloud rows are ignored.
				if(isCloudRunning){

				}else{
					final CloudFileHolder holder = (CloudFileHolder)view.getTag();
					if(holder instanceof CloudUpLinkHolder){
						navigateFolderUp(false);
					}else{
						
						// A contentType of "folder" marks a cloud folder. In CHECKABLE mode,
						// checks are cleared and a count of zero is reported before entering it,
						// so no selection carries into the new folder.
						if(holder.contentType.equals("folder")){
							
							if(m_eMode == SELECT_MODE.CHECKABLE){
								mCloudAdapter.allCheck(false);
								addCloudPathList(holder);
								updateCloudContent(holder.contentFile);
								if(mFileCheckChangedListener != null) mFileCheckChangedListener.onFileCheckChanged(view, 0, false);
							}else if(m_eMode == SELECT_MODE.OPEN_DOC){
								addCloudPathList(holder);
								updateCloudContent(holder.contentFile);
							}
						}else{
							if(m_eMode == SELECT_MODE.CHECKABLE){
								
								mCloudAdapter.itemCheck(view);
								
								if(mFileCheckChangedListener != null){
									mFileCheckChangedListener.onFileCheckChanged(view, mCloudAdapter.getCheckItems().size(), mCloudAdapter.isFolderItemCheck());
								}
							}else if(m_eMode == SELECT_MODE.OPEN_DOC){
								
								FileInfoListElement file = new FileInfoListElement();
								file.setId(holder.contentFile);
								file.setName(holder.contentName);
								file.setCloud(true);
								// The size is optional; when present, it must be a decimal number
								// or parseLong throws NumberFormatException.
								if( holder.contentSize != null )
									file.setSize(Long.parseLong(holder.contentSize));
								
								// Any progress dialog still showing is closed before the download
								// dialog opens.
								if(mProgressDialog.isShowing()){
									mProgressDialog.dismiss();
								}
								
								List<BaseListElement> list = new ArrayList<BaseListElement>();
								list.add(file);
								
								String workspaceFolder = holder.cloudName;
								// Downloads go to the private subfolder of the LivePT folder, and
								// mOnLivePTDownloadListener opens the file once the download
								// finishes.
								String targetFolder = G.getLivePTFolder() + File.separator + "private";
								LivePTDownloadDialog download = new LivePTDownloadDialog(mContext, workspaceFolder, targetFolder, list, true, mOnLivePTDownloadListener);
								download.openDialog();
							}
						}
					}
				}
			}
		}
		
		public void setOnItemLongPressListener(OnItemLongPressListener a_oListener) {
			mItemLongPressListener = a_oListener;
		}

		/**
		 * Always returns true, so the long press is consumed even in modes where it does nothing.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			
			if( m_eMode == SELECT_MODE.OPEN_DOC ) {
				if(view.getTag() instanceof BaseFileHolder){
		
					final BaseFileHolder holder = (BaseFileHolder)view.getTag();
					if(holder instanceof UpLinkHolder){
						
					}else if(mItemLongPressListener != null) {
						mItemLongPressListener.OnItemLongPress(view);
					}
				}
			}
			
			return true;
		}
		
		public void onConfigurationChanged(Configuration newConfig){
			
			// The navigation bar shows only in portrait; initNavigationScroll then runs for the
			// new layout.
			mNavigationLayout.setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE: View.GONE );
			initNavigationScroll();
			
			// Only the adapter of the current tree is told about the change.
			if(mTreeType == TREE_TYPE.LOCAL) {
				if(mLocalAdapter != null) {
					mLocalAdapter.onConfigurationChanged(newConfig);
				}
			} else {
				if(mCloudAdapter != null) {
					mCloudAdapter.onConfigurationChanged(newConfig);
				}
			}
		}
		
		@Override
		protected void setTreeType(TREE_TYPE type) {	
			super.setTreeType(type);
			
			// A local tree shows the file list and navigation bar, while a cloud tree shows the
			// cloud list without navigation.
			if(mTreeType == TREE_TYPE.CLOUD) {
				mFileList.setVisibility(View.GONE);
				mCloudContentList.setVisibility(View.VISIBLE);
				mNavigationLayout.setVisibility(View.GONE);
			}else{
				mFileList.setVisibility(View.VISIBLE);
				mCloudContentList.setVisibility(View.GONE);
				mNavigationLayout.setVisibility(View.VISIBLE);
			}
		}
		
		public void changeMode(SELECT_MODE a_eMode){
			m_eMode = a_eMode;

			// Only the current tree's adapter gets the new check visibility; the other keeps its
			// old setting until the mode changes again while it is current.
			if(mTreeType == TREE_TYPE.LOCAL) {
				if(mLocalAdapter != null) {
					mLocalAdapter.setCheckVisible(m_eMode == SELECT_MODE.CHECKABLE? true : false);
				}
			}else{
				if(mCloudAdapter != null) {
					mCloudAdapter.setCheckVisible(m_eMode == SELECT_MODE.CHECKABLE? true : false);
				}
			}
		}
		
		//***************************************************
		// Listener
		//***************************************************
		@Override
		public void setPath(BaseFileHolder holder) {
			// Navigates first through the base class, then tells the selection listener which
			// holder was chosen.
			super.setPath(holder);		
			
			if(mSelectListener != null){
				mSelectListener.onFileSelected(holder);
			}
		}
		
		public void setOnFileSelectedListener(OnFileSelectedListener listener){
			mSelectListener = listener;
		}
		
		/**
		 * A file path lists its parent folder and scrolls to the file. For example,
		 * /sdcard/docs/a.ppt lists /sdcard/docs and selects the row of a.ppt. For a folder path,
		 * the position lookup uses the folder's own path. Needs mLocalAdapter to exist.
		 */
		public void setPathExpand(String path) {
			
			File file = new File(path);
			if(file.isFile()) {
				path = file.getParent();
			}
			
			mLocalAdapter.setPath(path);
			checkRootPath(path);
			setupLocalFileNavigation(path);
			mFileList.setSelection(mLocalAdapter.getHolderPosition(file.getPath()));
		}
		
		@Override
		public void onClick(View v) {
			super.onClick(v);
			
			switch(v.getId()) {
				case R.id.cloud_loading_dialog_cancel:
					// After the base handling, the cloud loading cancel button also closes
					// mLoadingDialog.
					mLoadingDialog.dismiss();
					break;
			}
		}
		
		public void updateList(){
			mLocalAdapter.updateList();
		}
		
		/**
		 * The flag is ignored; this behaves exactly like updateList().
		 */
		public void updateList(boolean val){
			mLocalAdapter.updateList();
		}
		
		public void setRootPath(String rootPath){
			mLocalAdapter.setRootPath(rootPath);
		}
		
		/**
		 * The given visibility applies only in a cloud tree; a local tree always hides the cloud
		 * empty view.
		 */
		public void setCloudEmptyScreenVisible(int visibility){
			if(mCloudEmptyView != null){
				if(mTreeType == TREE_TYPE.CLOUD) {
					mCloudEmptyView.setVisibility(visibility);
				}else{
					mCloudEmptyView.setVisibility(View.GONE);
				}
			}
		}
		
		public void setOnFileCheckChangedListener(OnFileCheckChangedListener listener){
			mFileCheckChangedListener = listener;
		}

		/**
		 * Acts as a toggle. When every checkable item is already checked, it clears them all and
		 * reports 0 with no folder; otherwise it checks all and reports the new count and folder
		 * flag. For example, 5 available with 5 checked clears everything, while 3 of 5 checked
		 * checks all 5.
		 */
		public void setAllCheck(){
			if(mTreeType == TREE_TYPE.LOCAL) {	
				
				if(mLocalAdapter != null) {
					
					// 전체 선택
					if(mLocalAdapter.getCheckAvailableCount() == mLocalAdapter.getCheckCount()){
						
						mLocalAdapter.allCheck(false);
						if(mFileCheckChangedListener != null){
							mFileCheckChangedListener.onFileCheckChanged(null, 0, false);
						}
					}else {
						mLocalAdapter.allCheck(true);
						
						// Change Count..
						if(mFileCheckChangedListener != null) {
							
							ArrayList<BaseFileHolder> oCheckList = mLocalAdapter.getCheckItemHolder();
							boolean bFolderCheck = false;
							// The scan stops at the first directory, since one is enough to set
							// the flag.
							for(BaseFileHolder oHolder : oCheckList){
								
								File oFile = new File(oHolder.path);
								if(oFile != null && oFile.isDirectory()){
									bFolderCheck = true;
									break;
								}
							}
							mFileCheckChangedListener.onFileCheckChanged(null, oCheckList.size(), bFolderCheck);
						}
					}
				}
			}else{
				if(mCloudAdapter != null) {
					
					// 전체 선택
					if(mCloudAdapter.getCheckAvailableCount() == mCloudAdapter.getCheckCount()){
						
						mCloudAdapter.allCheck(false);
						if(mFileCheckChangedListener != null){
							mFileCheckChangedListener.onFileCheckChanged(null, 0, false);
						}
					}else {
						// The cloud adapter supplies its own folder flag instead of a file system
						// check.
						mCloudAdapter.allCheck(true);
						if(mFileCheckChangedListener != null){
							mFileCheckChangedListener.onFileCheckChanged(null, mCloudAdapter.getCheckItems().size(), mCloudAdapter.isFolderItemCheck());
						}
					}
				}
			}
		}

		/**
		 * Unlike setAllCheck, this uses the current tree's adapter without a null check, so that
		 * adapter must already exist.
		 */
		public void clearAllCheck(){
			if(mTreeType == TREE_TYPE.LOCAL) {	
				mLocalAdapter.allCheck(false);

				if(mFileCheckChangedListener != null){
					mFileCheckChangedListener.onFileCheckChanged(null, 0, false);
				}
			}else{

				mCloudAdapter.allCheck(false);
				if(mFileCheckChangedListener != null){
					mFileCheckChangedListener.onFileCheckChanged(null, 0, false);
				}
			}
		}
		
		/**
		 * These getters return a new empty list when no adapter has been built yet.
		 */
		public List<FileHolder> getCheckItems( ){
			
			return mLocalAdapter == null? new ArrayList<FileHolder>() : mLocalAdapter.getCheckItem();
		}
		
		public List<CloudFileHolder> getCloudCheckItems( ){
			
			return mCloudAdapter == null? new ArrayList<CloudFileHolder>() : mCloudAdapter.getCheckItems();
		}
		
		public ArrayList<BaseFileHolder> getCheckItemHolder( ){
			
			return mLocalAdapter == null? new ArrayList<BaseFileHolder>() : mLocalAdapter.getCheckItemHolder();
		}
		
	/**
	 * Opens the first downloaded element if its file exists on disk. It expects a non-empty list
	 * whose first element is a FileInfoListElement; errors, replacements and cancels are ignored.
	 */
	private OnLivePTDownloadListener mOnLivePTDownloadListener = new OnLivePTDownloadListener(){

		@Override
		public void onFinish(List<BaseListElement> fileList) {
			
			Debug.log("FileBrowserListView - Download from Cloud : " + ((FileInfoListElement)fileList.get(0)).getPath() );
			File file = new File(((FileInfoListElement)fileList.get(0)).getPath());
			if(file.exists()){
				
				SdkInterface sdkIf = new SdkInterface();
				sdkIf.mIUserConfig.bSave = !((FileInfoListElement)fileList.get(0)).isCloudFile();
				sdkIf.mIUserConfig.bCreateMeeting = true;
				OfficeAPI.registerSdkInterface(sdkIf);
				OfficeAPI.OpenDocument((Activity) mContext, ((FileInfoListElement)fileList.get(0)).getPath(), 17956896);
			}
		}

		@Override
		public void onError() {
			
		}

		@Override
		public void onReplace(BaseListElement file) {
			
		}

		@Override
		public void onCancel() {
			
		}
	};

}
