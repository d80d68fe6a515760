/*
 * Drives a two-mode file browser panel: one inflated layout holds a local file list and a cloud
 * content list, and the tree type decides which is shown and which adapter each action uses. Row
 * clicks open documents through OfficeAPI, enter folders, or download a cloud file and open it
 * once it arrives. Cloud browsing keeps a breadcrumb stack in mCloudPathList: updateCloudContent
 * trims it and sends an HTTP retrieve, and mCloudContentHandler fills the adapter from the reply
 * and rebuilds the navigation bar. Check changes drive the select-all button and the edit action
 * bar, whose copy, move, delete, upload, download and email callbacks open dialogs that report
 * back through mHandler. Sort headers save their choice through DbManager and apply it to the
 * active adapter. createView must run before almost every other method, because it creates the
 * views and adapters they use.
 */
package com.privenex.polarismeeting.filebrowser.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.FileBrowserActivity.TREE_TYPE;
import com.privenex.polarismeeting.common.network.HttpRequestCloudRetrieve;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.actionbar.ActionBarManager;
import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserEditActionBar;
import com.privenex.polarismeeting.filebrowser.base.BaseLayout;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.common.FileHolder;
import com.privenex.polarismeeting.filebrowser.dialog.CloudProgressDialog;
import com.privenex.polarismeeting.filebrowser.dialog.DeleteDialog;
import com.privenex.polarismeeting.filebrowser.dialog.ProgressDialog;
import com.privenex.polarismeeting.filebrowser.drag.CommonDrag;
import com.privenex.polarismeeting.filebrowser.drag.DragImageBuilder;
import com.privenex.polarismeeting.filebrowser.list.FileSortManager.FILE_SORT_TYPE;
import com.privenex.polarismeeting.filebrowser.listener.OnEditActionBarListener;
import com.privenex.polarismeeting.filebrowser.listener.OnFileControllListener;
import com.privenex.polarismeeting.filebrowser.listener.OnFileSelectedListener;
import com.privenex.polarismeeting.filebrowser.listener.OnItemDoubleTapListener;
import com.privenex.polarismeeting.filemanager.BaseFileHolder;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog;
import com.privenex.polarismeeting.filemanager.FileBrowserDialog.FILE_BROWSER_DIALOG_TYPE;
import com.privenex.polarismeeting.filemanager.OnFileBrowserListener;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudIndicateHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudUpLinkHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.meeting.livept.download.LivePTDownloadDialog;
import com.privenex.polarismeeting.meeting.livept.download.OnLivePTDownloadListener;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadDialog;
import com.privenex.polarismeeting.meeting.livept.upload.LivePTUploadListener;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarisoffice4.api.OfficeAPI;
import com.privenex.polarisoffice4.api.interfaces.SdkInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for both lists, the header buttons, both adapters' checkboxes,
 * the edit action bar and single-file cloud downloads, so every user action arrives at one of the
 * overrides below.
 */
public class FileBrowserListView implements BaseLayout, OnItemClickListener, OnClickListener, OnItemDoubleTapListener, OnFileControllListener, OnCheckedChangeListener, OnEditActionBarListener, OnItemLongClickListener, OnLivePTDownloadListener{
	/**
	 * Used for inflation, dialogs, DbManager and toasts; opening a document casts it to Activity,
	 * so it must be an Activity by then.
	 */
	private Context mContext = null;

	/**
	 * Set by createView; initNavigationScroll's delayed task checks it for null.
	 */
	private View mLayout = null;

	// Local
	private DoubleTapListView mFileList = null;
	/**
	 * Local adapter; also handles checks, drag and double taps for local rows.
	 */
	private LocalFileListAdapter mAdapter = null;
	/**
	 * One progress dialog is shared by all cloud listing requests; mCloudContentHandler dismisses
	 * it when any reply arrives.
	 */
	private CloudProgressDialog mProgressDialog;
	/**
	 * Told about every folder opened through setPath; destroyView clears it.
	 */
	private OnFileSelectedListener mSelectListener = null;
	/**
	 * Receives forwarded renames, and copy, delete and move completions from mHandler; destroyView
	 * clears it.
	 */
	private OnFileControllListener mControllListener = null;
	/**
	 * The four sort headers; checkOrderDisplay leaves the order indicator on for at most one of
	 * them.
	 */
	private OrderButton mOrderName = null;
	private OrderButton mOrderType = null;
	private OrderButton mOrderSize = null;
	private OrderButton mOrderTime = null;
	/**
	 * Its selected state shows whether every checkable item in the active list is checked.
	 */
	private ImageButton mAllCheck = null;

	// Cloud
	private DoubleTapListView mCloudContentList = null;
	/**
	 * Cloud adapter; its items are replaced wholesale on each listing reply.
	 */
	private CloudFileListAdapter mCloudAdapter = null;
	/**
	 * True from updateCloudContent until mCloudContentHandler handles the reply; cloud row clicks
	 * are ignored meanwhile.
	 */
	private boolean isCloudRunning = false;

	/**
	 * Local empty frame; setPath and setEmptyScreen only ever hide it.
	 */
	private LinearLayout mEmptyView = null;
	public LinearLayout mCloudEmptyView = null;

	/**
	 * Created in createView and shown or closed by onCheckedChanged through mActionBarManager.
	 */
	private FileBrowserEditActionBar mEditActionBar = null;
	/**
	 * Stays null until setActionBarManager; while null, checks never show the edit action bar.
	 */
	private ActionBarManager mActionBarManager = null;

	/**
	 * LOCAL until createView or setTreeType changes it; most methods branch on it.
	 */
	private TREE_TYPE mTreeType = TREE_TYPE.LOCAL;
	
	/**
	 * Wrapper for the cloud list, breadcrumb bar and up button; hidden in local mode.
	 */
	private LinearLayout mCloudListViewLayout			= null;
	private LinearLayout	mCloudNavigationContentLayout	= null;
	private ImageButton mCloudUplinkButton 				= null;
	/**
	 * Set by updateCloudContentList; used in every retrieve request, the root breadcrumb label,
	 * copy and move dialogs and downloads.
	 */
	private String mCloudName 							= null;
	
	/**
	 * Breadcrumb below the cloud root: the first entry is the first folder entered and the last is
	 * the folder now listed; empty means the root. Entering A then B gives [A, B].
	 */
	private List<CloudIndicateHolder> mCloudPathList = new ArrayList<CloudIndicateHolder>();
	
	/**
	 * Only stores the context; no view exists until createView runs.
	 */
	public FileBrowserListView(Context context) {
		if (context == null){
			throw new NullPointerException();
		}

		mContext = context;
	}

	@Override
	public void createView(View root, TREE_TYPE a_nType) {
		// With a non-null parent, inflate attaches the layout to root and returns root itself, so
		// mLayout is the root view.
		mLayout	= LayoutInflater.from(mContext).inflate(R.layout.layout_app_filebrowser_list, (ViewGroup)root);
		mTreeType = a_nType;

		//Local Part
		mFileList = (DoubleTapListView)mLayout.findViewById(R.id.app_file_list_view);

		// The root view's tag is cast to String for the local adapter, so it must be a String or
		// null.
		mAdapter = new LocalFileListAdapter(mContext, (String) root.getTag(), mTreeType);
		mAdapter.setOnFileControllListener(this);
		mAdapter.setOnCheckedChangeListener(this);
		// Drag operations report through the same handler as the file dialogs, so they get the
		// same reset and reload.
		mAdapter.setDragControllHandler(mHandler);
		mFileList.setAdapter(mAdapter);

		mFileList.setOnItemClickListener(this);
		mFileList.setOnItemDoubleTapListener(this);
		mFileList.setOnItemLongClickListener(this);
		// Cloud Part
		mCloudContentList = (DoubleTapListView)mLayout.findViewById(R.id.app_cloud_list_view);		

		// The cloud list only gets an item click listener, so double tap and drag work only in the
		// local list.
		mCloudAdapter = new CloudFileListAdapter(mContext);
		mCloudAdapter.setOnCheckedChangeListener(this);
		mCloudContentList.setAdapter(mCloudAdapter);
		mCloudContentList.setOnItemClickListener(this);
		mProgressDialog = new CloudProgressDialog(mContext);
		// Navigation
		mCloudListViewLayout				= (LinearLayout)mLayout.findViewById(R.id.app_cloud_list_view_layout);
		mCloudNavigationContentLayout	= (LinearLayout)mLayout.findViewById(R.id.app_cloud_list_view_navigation_content_layout);
		mCloudUplinkButton					= (ImageButton)mLayout.findViewById(R.id.app_cloud_list_view_uplink_button);
		mCloudUplinkButton.setOnClickListener(this);
		
		// Same visibility switch as setTreeType, applied once for the initial type.
		if (mTreeType == TREE_TYPE.CLOUD){
			mFileList.setVisibility(View.GONE);
			mCloudListViewLayout.setVisibility(View.VISIBLE);
			mCloudContentList.setVisibility(View.VISIBLE);
		} else {
			mFileList.setVisibility(View.VISIBLE);
			mCloudListViewLayout.setVisibility(View.GONE);
			mCloudContentList.setVisibility(View.GONE);
		}

		mOrderType = (OrderButton)mLayout.findViewById(R.id.app_file_list_type);
		mOrderName = (OrderButton)mLayout.findViewById(R.id.app_file_list_name);
		mOrderSize = (OrderButton)mLayout.findViewById(R.id.app_file_list_size);
		mOrderTime = (OrderButton)mLayout.findViewById(R.id.app_file_list_time);
		mAllCheck = (ImageButton)mLayout.findViewById(R.id.app_file_list_check_all);

		mOrderType.setOnClickListener(this);
		mOrderName.setOnClickListener(this);
		mOrderSize.setOnClickListener(this);
		mOrderTime.setOnClickListener(this);
		mAllCheck.setOnClickListener(this);
		// Needs the four header buttons found just above; it also applies the stored sort to the
		// adapter of the current type.
		refreshOrder();
		mEditActionBar = new FileBrowserEditActionBar(mContext);
		mEditActionBar.setOnFileControllListener(this);
		mEditActionBar.setOnEditActionBarListener(this);

		mEmptyView = (LinearLayout)mLayout.findViewById(R.id.app_empty_frame);
		mCloudEmptyView = (LinearLayout)mLayout.findViewById(R.id.app_cloud_empty_frame);
		// Stays disabled until setupCloudNavigation finds at least one breadcrumb entry.
		mCloudUplinkButton.setEnabled(false);

		if (mEditActionBar != null)
		{
			mEditActionBar.setTreeType(mTreeType);
		}
	}

	@Override
	public void destroyView() {
		mSelectListener = null;
		mControllListener = null;

		if (mOrderType != null){
			mOrderType.release();
		}
		if (mOrderName != null){
			mOrderName.release();
		}
		if (mOrderSize != null){
			mOrderSize.release();
		}
		if (mOrderTime != null){
			mOrderTime.release();
		}
		if (mEditActionBar != null) {
			mEditActionBar.release();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if (view.getTag() instanceof BaseFileHolder){
			BaseFileHolder holder = (BaseFileHolder)view.getTag();

			if (holder.isFile){
				// Clears every local check before a file is opened or rejected.
				mAdapter.allCheck(false);
				// An unsupported extension only shows a toast; nothing is opened.
				if (!CommonFile.isValidExt(holder.name)){
					SingleToast.showLongToast(mContext, R.string.viewer_error_invalid_file);
				} else {
					FileInfoListElement oFileInfoList = new FileInfoListElement();
					oFileInfoList.setPath(holder.path);
					oFileInfoList.setDate(holder.date);
					oFileInfoList.setSize(holder.size);
					oFileInfoList.setCloud(false);
					SdkInterface oSdkInterface = new SdkInterface();
					// bSave follows the element's cloud flag, which was set to false just above.
					oSdkInterface.mIUserConfig.bSave = !oFileInfoList.isCloudFile();
					oSdkInterface.mIUserConfig.bCreateMeeting = true;
					OfficeAPI.registerSdkInterface(oSdkInterface); 
					// The numeric third argument is passed unchanged, as in onFinish.
					OfficeAPI.OpenDocument((Activity)mContext, oFileInfoList.getPath(), 17956896);
				}
			} else {
				// Folders are handled by setPath, which also notifies mSelectListener.
				setPath(holder);
			}
		} else if (view.getTag() instanceof CloudFileHolder) {
			// Skipped while a listing request is pending, so a tap on the old list cannot start a
			// second navigation.
			if(!isCloudRunning){
				CloudFileHolder oCloudFileHolder = (CloudFileHolder)view.getTag(); 
				// The up-link row pops the last breadcrumb entry and lists the new last entry, or
				// the root when none is left. Example: [A, B] becomes [A] and A.contentFile is
				// requested; [A] becomes [] and null (the root) is requested.
				if (oCloudFileHolder instanceof CloudUpLinkHolder){
					if (!mProgressDialog.isShowing()) mProgressDialog.show();
					navigateFolderUp(false);
					CloudIndicateHolder parentIndicator = getParentIndicator();
					String strPath = null;
					if(parentIndicator != null){
						strPath = parentIndicator.contentFile;
					}
					updateCloudContent(strPath);
				} else if (oCloudFileHolder.contentType.equals("folder")) {
					
					mCloudAdapter.allCheck(false);
					
					if(!mProgressDialog.isShowing()) mProgressDialog.show();
					CloudIndicateHolder newChildFolder = new CloudIndicateHolder();
					newChildFolder.contentName = oCloudFileHolder.contentName;
					newChildFolder.contentFile = oCloudFileHolder.contentFile;
					// Pushed before the request, so updateCloudContent finds it as the last entry
					// and keeps the whole path, and the handler sees the new depth when it adds
					// the up-link row.
					mCloudPathList.add(newChildFolder);
					updateCloudContent(oCloudFileHolder.contentFile);
				} else {
					// Any other cloud row is a file, wrapped as a cloud element whose id is
					// contentFile; a non-numeric contentSize throws NumberFormatException.
					FileInfoListElement oFileElement = new FileInfoListElement();
					oFileElement.setId(oCloudFileHolder.contentFile);
					oFileElement.setName(oCloudFileHolder.contentName);
					oFileElement.setCloud(true);
					if (oCloudFileHolder.contentSize != null){
						oFileElement.setSize(Long.parseLong(oCloudFileHolder.contentSize));
					}
					if(mProgressDialog.isShowing()) mProgressDialog.dismiss();
					List<BaseListElement> arrList = new ArrayList<BaseListElement>();
					arrList.add(oFileElement);
					// Downloads into the "private" subfolder of the LivePT folder with this class
					// as listener, so onFinish opens the file.
					LivePTDownloadDialog oLivePTDownloadDialog = new LivePTDownloadDialog(mContext, oCloudFileHolder.cloudName, G.getLivePTFolder() + File.separator + "private", arrList, true, this);
					oLivePTDownloadDialog.openDialog();
				}
			}
		}
	}

	/**
	 * Local mode points the adapter at the holder's path and scrolls to the top; cloud mode only
	 * hides the local views. The select listener is told in both modes.
	 */
	public void setPath(BaseFileHolder a_oFileHolder) {
		if(mTreeType == TREE_TYPE.LOCAL){
			mFileList.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			mCloudEmptyView.setVisibility(View.GONE);
			mAdapter.setPath(a_oFileHolder.path);
			mFileList.setSelection(0);
		} else if(mTreeType == TREE_TYPE.CLOUD){
			mFileList.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			mCloudEmptyView.setVisibility(View.GONE);
		}

		if( mSelectListener != null ) mSelectListener.onFileSelected(a_oFileHolder);
	}

	/**
	 * Cloud mode with an empty adapter shows the cloud empty frame, disables sorting and returns
	 * early; in every other case sorting is re-enabled from the stored order.
	 */
	public void setEmptyScreen(){
		if (mTreeType == TREE_TYPE.LOCAL){
			mCloudEmptyView.setVisibility(View.GONE);
		} else if(mTreeType == TREE_TYPE.CLOUD){
			mFileList.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);

			if(mCloudAdapter.getCount() == 0){
				mCloudEmptyView.setVisibility(View.VISIBLE);
				setOrderEnable(false);
				return;
			}else{
				mCloudEmptyView.setVisibility(View.GONE);
			}
		}
		setOrderEnable(true);
	}

	/**
	 * A file path lists its parent folder and scrolls to the file's row; a folder or missing path
	 * is listed as given. Example: "/x/y.doc" lists "/x" and selects the row for "/x/y.doc".
	 */
	public void setPathExpand(String a_strPath){
		File fDir = new File(a_strPath);

		String path = a_strPath;
		if (fDir.isFile()){
			path = fDir.getParent();
		}
		mAdapter.setPath(path);
		mFileList.setSelection(mAdapter.getHolderPosition(fDir.getPath()));
	}

	public void setOnFileSelectedListener(OnFileSelectedListener a_oListener){
		mSelectListener = a_oListener;
	}

	/**
	 * Null arguments are ignored. Otherwise the headers are updated, the pair is saved to
	 * DbManager, and the sort goes to the current type's adapter, so each header click becomes the
	 * stored order for later refreshOrder calls.
	 */
	private void setOrder(String a_strType, String a_strOrder){
		if(a_strType == null || a_strOrder == null){
			return;
		}
		FILE_SORT_TYPE type = checkOrderDisplay(a_strType, a_strOrder, true);
		DbManager.getDefaultDbManager(mContext).setOrder(a_strType, a_strOrder);

		if(mTreeType == TREE_TYPE.LOCAL){
			mAdapter.setSortType(type);
		} else if(mTreeType == TREE_TYPE.CLOUD){
			mCloudAdapter.setSortType(type);
		}
	}

	/**
	 * Enabling restores the indicator from the stored order (name ascending if none is stored);
	 * disabling turns every indicator off. Both cases then set the enabled state of all four
	 * headers.
	 */
	private void setOrderEnable(boolean a_bEnable) {
		if (a_bEnable) {
			String[] orderArr = DbManager.getDefaultDbManager(mContext).getOrder();
			if (orderArr != null && orderArr.length == 2) {
				checkOrderDisplay(orderArr[0], orderArr[1], a_bEnable);
			} else {
				checkOrderDisplay("name", FileSortManager.ASC, a_bEnable);
			}
		} else {
			mOrderType.setOrderEnabled(false);
			mOrderName.setOrderEnabled(false);
			mOrderSize.setOrderEnabled(false);
			mOrderTime.setOrderEnabled(false);
		}
		mOrderType.setEnabled(a_bEnable);
		mOrderName.setEnabled(a_bEnable);
		mOrderSize.setEnabled(a_bEnable);
		mOrderTime.setEnabled(a_bEnable);
	}

	/**
	 * An order string containing DESC picks the plain constant and anything else picks the _ASC
	 * one; only the matching header shows its indicator. Example: ("size", DESC) gives FILE_SIZE
	 * with only mOrderSize marked. An unknown type returns FILE_NAME_ASC and leaves every header
	 * as it was.
	 */
	private FILE_SORT_TYPE checkOrderDisplay(String a_strType, String a_strOrder, boolean a_bEnable) {
		FILE_SORT_TYPE type = FILE_SORT_TYPE.FILE_NAME_ASC;

		if (a_strType.equals("name")){
			if (a_strOrder.contains(FileSortManager.DESC)){
				type = FILE_SORT_TYPE.FILE_NAME;
			} else {
				type = FILE_SORT_TYPE.FILE_NAME_ASC;
			}

			mOrderName.setDefaultOrder(a_strOrder);

			mOrderType.setOrderEnabled(false);
			mOrderName.setOrderEnabled(true);
			mOrderSize.setOrderEnabled(false);
			mOrderTime.setOrderEnabled(false);
		} else if (a_strType.equals("type")){
			if (a_strOrder.contains(FileSortManager.DESC)){
				type = FILE_SORT_TYPE.FILE_TYPE;
			} else {
				type = FILE_SORT_TYPE.FILE_TYPE_ASC;
			}

			mOrderType.setDefaultOrder(a_strOrder);

			mOrderType.setOrderEnabled(true);
			mOrderName.setOrderEnabled(false);
			mOrderSize.setOrderEnabled(false);
			mOrderTime.setOrderEnabled(false);
		} else if (a_strType.equals("size")){
			if (a_strOrder.contains(FileSortManager.DESC)){
				type = FILE_SORT_TYPE.FILE_SIZE;
			} else {
				type = FILE_SORT_TYPE.FILE_SIZE_ASC;
			}

			mOrderSize.setDefaultOrder(a_strOrder);

			mOrderType.setOrderEnabled(false);
			mOrderName.setOrderEnabled(false);
			mOrderSize.setOrderEnabled(true);
			mOrderTime.setOrderEnabled(false);
		} else if (a_strType.equals("time")){
			if (a_strOrder.contains(FileSortManager.DESC)){
				type = FILE_SORT_TYPE.MODIFY_TIME;
			} else {
				type = FILE_SORT_TYPE.MODIFY_TIME_ASC;
			}

			mOrderTime.setDefaultOrder(a_strOrder);

			mOrderType.setOrderEnabled(false);
			mOrderName.setOrderEnabled(false);
			mOrderSize.setOrderEnabled(false);
			mOrderTime.setOrderEnabled(true);
		}
		return type;
	}

	/**
	 * A stored value must have exactly two entries, type then order; anything else falls back to
	 * name ascending.
	 */
	public void refreshOrder(){
		String[] orderArr = DbManager.getDefaultDbManager(mContext).getOrder();
		if (orderArr != null && orderArr.length == 2){
			setOrder(orderArr[0], orderArr[1]);
		} else {
			setOrder("name", FileSortManager.ASC);
		}
	}

	@Override
	public void onClick(View a_oView) {
		switch (a_oView.getId()){
		case R.id.app_file_list_check_all:
			boolean enable = false;

			if (a_oView.isSelected()){
				enable = false;
			} else {
				enable = true;
			}

			a_oView.setSelected(enable);

			if(mTreeType == TREE_TYPE.LOCAL){
				mAdapter.allCheck(enable);
			} else if(mTreeType == TREE_TYPE.CLOUD){
				mCloudAdapter.allCheck(enable);
			}

			break;
		case R.id.app_file_list_type:
			setOrder("type", mOrderType.getOrderType());
			break;
		case R.id.app_file_list_name:
			setOrder("name", mOrderName.getOrderType());
			break;
		case R.id.app_file_list_size:
			setOrder("size", mOrderSize.getOrderType());
			break;
		case R.id.app_file_list_time:
			setOrder("time", mOrderTime.getOrderType());
			break;
		case R.id.app_cloud_list_view_uplink_button:
			onClickCloudUplinkButton();
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads only the local list; in cloud mode it does nothing.
	 */
	public void updateList(){
		if(mTreeType == TREE_TYPE.LOCAL){
			mAdapter.updateList();
		}
	}

	/**
	 * In local mode the flag goes to allCheck, so true checks every item and false clears them
	 * before the reload. Other modes reset to the cloud root: breadcrumb, bar and items are
	 * cleared, the empty frame is shown and sorting disabled, without any request.
	 */
	public void updateList(boolean a_bShowProgress){
		if(mTreeType == TREE_TYPE.LOCAL){
			mAdapter.allCheck(a_bShowProgress);
			mAdapter.updateList();
		}else{
			navigateFolderUp(true);
			mCloudNavigationContentLayout.removeAllViews();
			mCloudAdapter.clear();
			mCloudEmptyView.setVisibility(View.VISIBLE);
			setOrderEnable(false);
		}
	}

	@Override
	public void onItemDoubleTapListener(AdapterView<?> parent, View view, final int position, long id) {
		mAdapter.doubleTap(view, position);
	}

	public void setOnFileControllListener(OnFileControllListener a_oListener){
		mControllListener = a_oListener;
	}

	@Override
	public void onNewFolder(String a_strFolderName) {
	}

	@Override
	public void onRenameFile(String path) {
		if (mControllListener != null) {
			mControllListener.onRenameFile(path);
		}
	}

	@Override
	public void onCopyFile() {
		FILE_BROWSER_DIALOG_TYPE eType = FILE_BROWSER_DIALOG_TYPE.LOCAL_COPY;
		FileInfoListElement oEditTextHolder = new FileInfoListElement();
		if (mTreeType == TREE_TYPE.CLOUD){
			eType = FILE_BROWSER_DIALOG_TYPE.CLOUD_COPY;
			oEditTextHolder.setCloud(true);
			oEditTextHolder.setCloudName(mCloudName);
			CloudIndicateHolder parent = getParentIndicator();
			if( parent != null ) oEditTextHolder.privateKey = parent.contentFile;
		} else {
			oEditTextHolder.setPath(mAdapter.getCurrentPath());
		}
		FileBrowserDialog oDialog = new FileBrowserDialog(mContext, eType, oEditTextHolder, new OnFileBrowserListener() {

			@Override
			public void OnSuccess(Object a_obj) {
				if(a_obj instanceof FileInfoListElement){
					FileInfoListElement oFolder = (FileInfoListElement)a_obj;
					List<FileHolder> oCheckedList = mAdapter.getCheckItem();
					// Keeps the adapter's check order, one path per checked item.
					String[] paths = new String[oCheckedList.size()];
					for(int i = 0 ; i < paths.length ; i++){
						paths[i] = oCheckedList.get(i).path;
					}
					ProgressDialog oProgressDialog = new ProgressDialog(mContext, paths, oFolder.getPath(), mHandler, 22);
					oProgressDialog.openDialog();
				}else if(a_obj instanceof CloudUploadHolder){
					CloudUploadHolder oFolder = (CloudUploadHolder) a_obj;
					List<CloudFileHolder> oCheckedList = mCloudAdapter.getCheckItems();
					ProgressDialog oProgressDialog = new ProgressDialog(mContext, oCheckedList, oFolder.contentFile, mHandler, 25);
					oProgressDialog.openDialog();
				}
			}

			@Override
			public void OnCancel() {
			}
		});
		oDialog.openDialog();
	}

	@Override
	public void onMoveFile() {
		FILE_BROWSER_DIALOG_TYPE eType = FILE_BROWSER_DIALOG_TYPE.LOCAL_MOVE;
		FileInfoListElement oEditTextHolder = new FileInfoListElement();
		if (mTreeType == TREE_TYPE.CLOUD){
			eType = FILE_BROWSER_DIALOG_TYPE.CLOUD_MOVE;
			oEditTextHolder.setCloud(true);
			oEditTextHolder.setCloudName(mCloudName);
			CloudIndicateHolder parent = getParentIndicator();
			if( parent != null ) oEditTextHolder.privateKey = parent.contentFile;
		} else {
			oEditTextHolder.setPath(mAdapter.getCurrentPath());
		}
		FileBrowserDialog oDialog = new FileBrowserDialog(mContext, eType, oEditTextHolder, new OnFileBrowserListener() {

			@Override
			public void OnSuccess(Object a_obj) {
				if(a_obj instanceof FileInfoListElement){
					FileInfoListElement oFolder = (FileInfoListElement) a_obj;
					List<FileHolder> oCheckedList = mAdapter.getCheckItem();
					String[] paths = new String[oCheckedList.size()];
					for(int i = 0; i < paths.length; i++){
						paths[i] = oCheckedList.get(i).path;
					}
					ProgressDialog oProgressDialog = new ProgressDialog(mContext, paths, oFolder.getPath(), mHandler, 21);
					oProgressDialog.openDialog();
				}else if(a_obj instanceof CloudUploadHolder){
					CloudUploadHolder oFolder = (CloudUploadHolder) a_obj;
					List<CloudFileHolder> oCheckedList = mCloudAdapter.getCheckItems();
					ProgressDialog oProgressDialog = new ProgressDialog(mContext, oCheckedList, oFolder.contentFile, mHandler, 24);
					oProgressDialog.openDialog();
				}
			}

			@Override
			public void OnCancel() {
			}
		});
		oDialog.openDialog();
	}

	@Override
	public void onDeleteFile() {
		if(mTreeType == TREE_TYPE.LOCAL){
			new DeleteDialog(mContext, false, mAdapter.getCheckItemHolder(), mHandler).openDialog();
		} else if(mTreeType == TREE_TYPE.CLOUD){
			new DeleteDialog(mContext, true, mCloudAdapter.getCheckItems(), mHandler).openDialog();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int iCount = 0;
		int iCheckUseCount = 0;

		if(mTreeType == TREE_TYPE.LOCAL){
			iCount = mAdapter.getCheckAvailableCount();
			iCheckUseCount = mAdapter.getCheckCount();
		} else if(mTreeType == TREE_TYPE.CLOUD){
			iCount = mCloudAdapter.getCheckAvailableCount();
			iCheckUseCount = mCloudAdapter.getCheckCount();
		}

		boolean bSelect = false;

		if (iCount > 0){
			if (iCount == iCheckUseCount){
				bSelect = true;
			}
		}
			
		mAllCheck.setSelected(bSelect);

		if (mActionBarManager != null){
			if (iCheckUseCount > 0){
				if (!mActionBarManager.isShow(mEditActionBar)){
					mActionBarManager.show(mEditActionBar);
				}
				mEditActionBar.setCount(iCheckUseCount);
				mEditActionBar.setCheckedList(mAdapter.getCheckItem());
			} else {
				mActionBarManager.close(mEditActionBar);
			}
		}
	}

	public void setActionBarManager(ActionBarManager a_oActionBarManager) {
		mActionBarManager = a_oActionBarManager;
	}

	@Override
	public void onEditActionBarFinish() {
		if(mTreeType == TREE_TYPE.LOCAL){
			mAdapter.allCheck(false);
		} else {
			mCloudAdapter.allCheck(false);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View a_oView, final int position, long id) {
		boolean bRet = false;

		if (mTreeType == TREE_TYPE.LOCAL && mAdapter.isDragView(a_oView)){
			mAdapter.setCheck(a_oView, true);
			String[] paths = mAdapter.getCheckItemPath();
			DragImageBuilder shadowBuilder = new DragImageBuilder(a_oView, mContext, paths.length);
			a_oView.startDrag(CommonDrag.createClipData(paths), shadowBuilder, null, 0);
	        bRet = true;
		}

		return bRet;
	}

	/**
	 * Acts on the inflated root; a shown panel is brought in front of its siblings.
	 */
	public void setVisibility(int visibility){
		mLayout.setVisibility(visibility);

		if(visibility == View.VISIBLE){
			mLayout.bringToFront();
		}
	}

	/**
	 * Each adapter is skipped if createView has not created it.
	 */
	public void onConfigurationChanged(Configuration config) {
		if(mAdapter != null){
			mAdapter.onConfigurationChanged(config);
		}
		if(mCloudAdapter != null){
			mCloudAdapter.onConfigurationChanged(config);
		}
	}

	public void setRootPath(String a_strPath) {
		mAdapter.setRootPath(a_strPath);
	}

	/**
	 * Repeats createView's visibility switch and updates the edit bar, but neither list is
	 * reloaded; the views must already exist.
	 */
	public void setTreeType(TREE_TYPE a_nType) {
		mTreeType = a_nType;
		
		if (mTreeType == TREE_TYPE.CLOUD){
			mFileList.setVisibility(View.GONE);
			mCloudListViewLayout.setVisibility(View.VISIBLE);
			mCloudContentList.setVisibility(View.VISIBLE);
		} else {
			mFileList.setVisibility(View.VISIBLE);
			mCloudListViewLayout.setVisibility(View.GONE);
			mCloudContentList.setVisibility(View.GONE);
		}

		if (mEditActionBar != null){
			mEditActionBar.setTreeType(a_nType);
		}
	}

	@Override
	public void onUploadFile() {
		FILE_BROWSER_DIALOG_TYPE eType = FILE_BROWSER_DIALOG_TYPE.CLOUD_UPLOAD;
		FileBrowserDialog oFileBrowserDialog = new FileBrowserDialog(mContext, eType, new ArrayList(), new OnFileBrowserListener() {

			@Override
			public void OnSuccess(Object a_obj) {
				CloudUploadHolder oFolder = (CloudUploadHolder)a_obj;
				// A null result is ignored and nothing is uploaded.
				if(oFolder != null){
					List<FileHolder> arrCheckedList = mAdapter.getCheckItem();
					List<BaseListElement> arrSendFileList = new ArrayList<BaseListElement>();
					for(FileHolder oFileHolder : arrCheckedList){
						FileInfoListElement oFileInfoListElement = new FileInfoListElement();
						oFileInfoListElement.setPath(oFileHolder.path);
						oFileInfoListElement.setCloud(false);
						arrSendFileList.add(oFileInfoListElement);
					}
					LivePTUploadDialog oUploadDialog = new LivePTUploadDialog(mContext, oFolder, arrSendFileList, new LivePTUploadListener() {

						@Override
						public void OnUploadSuccess(List<BaseListElement> a_arrFileList) {
							mAdapter.allCheck(false);
						}

						@Override
						public void OnUploadFail() {
						}

						@Override
						public void OnExpired() {
						}
					});
					oUploadDialog.openDialog();
				}
			}

			@Override
			public void OnCancel() {
			}
		});
		oFileBrowserDialog.openDialog();
	}

	/**
	 * With a_bClear the breadcrumb is emptied first, so the request starts from the root of the
	 * given cloud instead of trimming an older path.
	 */
	public void updateCloudContentList(String a_strCloudName, String a_strPath, boolean a_bClear){
		if(a_bClear){
			navigateFolderUp(true);
		}	
		mCloudName = a_strCloudName;
		updateCloudContent(a_strPath);
	}

	/**
	 * Rebuilds the breadcrumb bar from scratch: a root button, then one button per path entry.
	 * Each button's tag holds a holder, and a click sends its contentFile to updateCloudContent,
	 * which trims the path to that folder; the root holder's contentFile is null, which lists the
	 * root.
	 */
	private void setupCloudNavigation(){
		mCloudNavigationContentLayout.removeAllViews();

		View oNavigation = LayoutInflater.from(mContext).inflate(R.layout.item_cloud_navigation, null);
		Button oButton = (Button)oNavigation.findViewById(R.id.item_cloud_navigation_button);

		// Cloud Root
		CloudIndicateHolder oHolder = new CloudIndicateHolder();
		oHolder.contentName = mCloudName;

		// mCloudName must be set before this runs; a name matching none of these keeps the
		// layout's default button text.
		if( mCloudName.equals("private") ) 			oButton.setText(R.string.cloud_name_private);	
		else if( mCloudName.equals("public") ) 		oButton.setText(R.string.cloud_name_public);
		else if( mCloudName.equals("dropbox") ) 	oButton.setText(R.string.cloud_name_dropbox);
		else if( mCloudName.equals("googledrive")) 	oButton.setText(R.string.cloud_name_googledrive);
		else if( mCloudName.equals("sugarsync")) 	oButton.setText(R.string.cloud_name_sugarsync);
		else if( mCloudName.equals("box")) 			oButton.setText(R.string.cloud_name_box);

		oButton.setTag(oHolder);
		oButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CloudIndicateHolder navigationHolder = (CloudIndicateHolder)v.getTag();
				updateCloudContent(navigationHolder.contentFile);
			}
		});

		mCloudNavigationContentLayout.addView(oNavigation);
		
		// set ImageButton enable for cloudPathList
		if(mCloudPathList.size() <= 0){
			mCloudUplinkButton.setEnabled(false);
		}else{
			mCloudUplinkButton.setEnabled(true);
		}
		for (int i=0; i < mCloudPathList.size(); i++){
			CloudIndicateHolder holder = mCloudPathList.get(i);
			View oIndicate = LayoutInflater.from(mContext).inflate(R.layout.item_cloud_navigation, null);
			Button oIndicateButton = (Button)oIndicate.findViewById(R.id.item_cloud_navigation_button);

			// Tags hold fresh copies, not the list's own entries.
			CloudIndicateHolder oIndicateHolder = new CloudIndicateHolder();
			oIndicateHolder.contentName = holder.contentName;
			oIndicateHolder.contentFile = holder.contentFile;
			oIndicateHolder.path = holder.path;
			oIndicateButton.setText(oIndicateHolder.contentName);
			oIndicateButton.setTag(oIndicateHolder);
			oIndicateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CloudIndicateHolder navigationHolder = (CloudIndicateHolder)v.getTag();
					updateCloudContent(navigationHolder.contentFile);
				}
			});

			mCloudNavigationContentLayout.addView(oIndicate);
		}

		// set current navigation path to bold
		int iChildCount = mCloudNavigationContentLayout.getChildCount();
		// The last child is the folder being listed: its arrow is hidden and its label drawn at
		// 16sp in bold dark text. At the root that child is the root button.
		if( mCloudNavigationContentLayout.getChildAt(iChildCount-1) != null ){
			mCloudNavigationContentLayout.getChildAt(iChildCount-1).findViewById(R.id.item_cloud_navigation_arrow).setVisibility(View.GONE);
			Button oLastButton = (Button)mCloudNavigationContentLayout.getChildAt(iChildCount-1).findViewById(R.id.item_cloud_navigation_button);
			oLastButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			oLastButton.setPaintFlags(oLastButton.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			oLastButton.setTextColor(Color.parseColor("#2d2d2d"));
		}
		
		// Scrolls the bar so the newest crumb is visible.
		initNavigationScroll();
	}
	
    /**
     * The bar has the root button plus one per path entry, so the second to last child is the
     * parent folder. Example: [root, A, B] gives index 1, which is A; with only the root the index
     * is -1 and nothing happens.
     */
    private void onClickCloudUplinkButton(){
    	int iCount = mCloudNavigationContentLayout.getChildCount() - 2;
    	if(iCount >= 0){
    		View oIndicate = mCloudNavigationContentLayout.getChildAt(iCount);
    		Button oIndicateButton = (Button)oIndicate.findViewById(R.id.item_cloud_navigation_button);
    		CloudIndicateHolder navigationHolder = (CloudIndicateHolder)oIndicateButton.getTag();
    		updateCloudContent(navigationHolder.contentFile);
    	}	
    }
	
	/**
	 * Returns the last breadcrumb entry, or null at the root; the same result as
	 * getParentIndicator without the logging.
	 */
	public CloudIndicateHolder getCurrentIndicateHolder(){
		CloudIndicateHolder oReturn = null;
		List<CloudIndicateHolder> arrList = mCloudPathList;
		if(arrList != null && arrList.size() > 0){
			oReturn = arrList.get(arrList.size() - 1);
		}
		return oReturn;
	}

	/**
	 * A key found in the path cuts everything after its first match. Example: [A, B, C] with B's
	 * key becomes [A, B]. A key not found leaves the path as is, which is why callers push a new
	 * folder first; a null key (the root) empties it.
	 */
	public void updateCloudContent(String a_strPrivateKey){
		isCloudRunning = true;
		if(!mProgressDialog.isShowing()) mProgressDialog.show();
		int iPosition = -1;
		for (int i = 0; i < mCloudPathList.size(); i++) {
			CloudIndicateHolder holder = mCloudPathList.get(i);
			if (holder.contentFile != null && holder.contentFile.equals(a_strPrivateKey)) {
				iPosition = i;
				break;
			}
		}
		if (iPosition != -1) {
			List<CloudIndicateHolder> arrList = new ArrayList<CloudIndicateHolder>();
			for (int i = 0; i <= iPosition; i++) {
				arrList.add(mCloudPathList.get(i));
			}
			mCloudPathList.clear();
			mCloudPathList.addAll(arrList);
		}

		if(a_strPrivateKey == null)
			mCloudPathList.clear();	
		// The reply is posted to mCloudContentHandler, which ends the busy state.
		HttpRequestCloudRetrieve oHttpRequestCloudRetrieve = new HttpRequestCloudRetrieve(mCloudContentHandler, G.getAuthKey(mContext), mCloudName, a_strPrivateKey);
		oHttpRequestCloudRetrieve.Do();
	}

	@SuppressWarnings("unchecked")
	private Handler mCloudContentHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			isCloudRunning = false;
			if(mProgressDialog.isShowing()) mProgressDialog.dismiss();
			switch(msg.what){
			case 0:
				List<CloudFileHolder> arrFileList = (List<CloudFileHolder>)msg.obj;
				if (arrFileList != null) {
					if (arrFileList.size() >= 0){
						// Runs for every non-null list, including an empty one.
						mCloudEmptyView.setVisibility(View.GONE);
						setOrderEnable(true);
					}
					// Below the root, an up-link row holding the last path entry's key goes first;
					// an empty listing becomes a list with just that row. onItemClick handles the
					// row by popping the path, not by its key.
					if(mCloudPathList.size() > 0){
						CloudIndicateHolder parent = getParentIndicator();
						String strPath = parent.contentFile;
						CloudUpLinkHolder oUpLinkHolder = new CloudUpLinkHolder(strPath);
						oUpLinkHolder.cloudName = mCloudName;
						if (arrFileList.size() > 0) 
							arrFileList.add(0, oUpLinkHolder);
						else {
							arrFileList = new ArrayList<CloudFileHolder>();
							arrFileList.add(oUpLinkHolder);
						}
					}
					// The stored sort is reapplied to the new items after the bar is rebuilt;
					// setOrder also saves it again.
					mCloudAdapter.setItems(arrFileList);
					setupCloudNavigation();
					String[] arrOrder = DbManager.getDefaultDbManager(mContext).getOrder();
					if (arrOrder != null && arrOrder.length == 2) {
						setOrder(arrOrder[0], arrOrder[1]);
					} else {
						setOrder("name", FileSortManager.ASC);
					}
				}
				break;
			}
		}		
	};

	/**
	 * In cloud mode sorting is enabled exactly when the empty frame is GONE; local mode always
	 * hides the frame and enables sorting.
	 */
	public void setCloudEmptyScreenVisible(int a_nVisible) {
		if (mCloudEmptyView != null){
			if (mTreeType == TREE_TYPE.CLOUD) {
				mCloudEmptyView.setVisibility(a_nVisible);
				setOrderEnable(a_nVisible == View.GONE);
			} else {
				mCloudEmptyView.setVisibility(View.GONE);
				setOrderEnable(true);
			}
		} else {
			setOrderEnable(true);
		}
	}

	@Override
	public void onFinish(List<BaseListElement> a_arrFileList) {
		Debug.log("FileBrowserListView - Download from Cloud : " + ((FileInfoListElement)a_arrFileList.get(0)).getPath());
		File f = new File(((FileInfoListElement)a_arrFileList.get(0)).getPath());
		if(f.exists()){
			SdkInterface oSdkInterface = new SdkInterface();
			oSdkInterface.mIUserConfig.bSave = !((FileInfoListElement)a_arrFileList.get(0)).isCloudFile();
			oSdkInterface.mIUserConfig.bCreateMeeting = true;
			OfficeAPI.registerSdkInterface(oSdkInterface); 
			OfficeAPI.OpenDocument((Activity)mContext, ((FileInfoListElement)a_arrFileList.get(0)).getPath(), 17956896);
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onError() {
	}

	@Override
	public void onEmailFile() {
		Intent intentEmail = null;
		if(mAdapter.getCheckItem().size() > 1){
			intentEmail = new Intent(Intent.ACTION_SEND_MULTIPLE);
			ArrayList<Uri> uris = new ArrayList<Uri>();
			String[] strFiles = mAdapter.getCheckItemPath();
			for (String strFile : strFiles) {
				//convert from paths to Android friendly Parcelable Uri's
				String strFilePath = strFile;
				File fileIn = new File(strFilePath);
				if(fileIn.exists()){
					Uri u = Uri.parse("file://" + fileIn.getAbsolutePath());
					uris.add(u);
				}
			}
			if(uris.size() > 0){
				intentEmail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			}
		}else{
			intentEmail = new Intent(Intent.ACTION_SEND);
			String strFile = mAdapter.getCheckItemPath()[0];
			File fileIn = new File(strFile);
			if(fileIn.exists()){
				intentEmail.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileIn.getAbsolutePath()));
			}
		}
		intentEmail.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.viewer_filebrowser_email_subject));
		intentEmail.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.viewer_filebrowser_email_text));
		intentEmail.setType("message/rfc822");
		mContext.startActivity(Intent.createChooser(intentEmail, mContext.getString(R.string.viewer_filebrowser_email_chooser)));
	}

	/**
	 * true empties the whole path; false pops only the last entry and does nothing when the path
	 * is empty.
	 */
	public void navigateFolderUp(boolean a_bRoot) {
		if (a_bRoot){
			mCloudPathList.clear();
		} else {
			int iPosition = mCloudPathList.size() - 1;
			if (iPosition >= 0){
				mCloudPathList.remove(iPosition);
			}
		}
	}

	/**
	 * Returns the last breadcrumb entry, the folder being listed, or null at the root, and logs
	 * which.
	 */
	public CloudIndicateHolder getParentIndicator() {
		CloudIndicateHolder oIndicateHolder = null;
		int iPosition = mCloudPathList.size() - 1;
		if (iPosition >= 0){
			oIndicateHolder = mCloudPathList.get(iPosition);
		}
		if (oIndicateHolder != null)
			Debug.log("parent path " + oIndicateHolder.contentName);
		else
			Debug.log("parent is root");
		return oIndicateHolder;
	}
	@Override
	public void onReplace(BaseListElement file) {

	}
	@Override
	public void onDownloadFile() {
		FILE_BROWSER_DIALOG_TYPE eType = FILE_BROWSER_DIALOG_TYPE.LOCAL_DOWNLOAD;
		FileBrowserDialog oFileBrowserDialog = new FileBrowserDialog(mContext, eType, new ArrayList(), new OnFileBrowserListener() {
			@Override
			public void OnSuccess(Object a_obj) {
				if(a_obj instanceof FileInfoListElement){
					FileInfoListElement oFolder = (FileInfoListElement)a_obj;
					List<CloudFileHolder> oCheckedList = mCloudAdapter.getCheckItems();
					if(oCheckedList == null || oCheckedList.size() < 1) return;
					List<BaseListElement> arrList = new ArrayList<BaseListElement>();
					for(CloudFileHolder oCloudFileHolder : oCheckedList){
						FileInfoListElement oFileElement = new FileInfoListElement();
						oFileElement.setId(oCloudFileHolder.contentFile);
						oFileElement.setName(oCloudFileHolder.contentName);
						oFileElement.setCloud(true);
						if (oCloudFileHolder.contentSize != null){
							oFileElement.setSize(Long.parseLong(oCloudFileHolder.contentSize));
						}
						arrList.add(oFileElement);
					}
					LivePTDownloadDialog oLivePTDownloadDialog = new LivePTDownloadDialog(mContext, mCloudName, oFolder.getPath(), arrList, false, new OnLivePTDownloadListener() {

						@Override
						public void onReplace(BaseListElement file) {
						}

						@Override
						public void onCancel() {
							if(mCloudAdapter != null){
								mCloudAdapter.allCheck(false);
							}
						}

						@Override
						public void onError() {
							if(mCloudAdapter != null){
								mCloudAdapter.allCheck(false);
							}
						}

						@Override
						public void onFinish(List<BaseListElement> fileList) {
							if(mCloudAdapter != null){
								mCloudAdapter.allCheck(false);
							}
						}
					});
					oLivePTDownloadDialog.openDialog();
				}
			}
			@Override
			public void OnCancel() {
			}
		});
		oFileBrowserDialog.openDialog();
	}

	/**
	 * Reloads the folder being listed; its key is the last entry, so updateCloudContent keeps the
	 * whole path.
	 */
	public void refreshCloud(){
		CloudIndicateHolder holder = getCurrentIndicateHolder();
		if(holder != null){
			updateCloudContent(getCurrentIndicateHolder().contentFile);
		}else{
			updateCloudContent(null);
		}
	}

	public void showProgress(boolean a_bShow) {
		if(a_bShow){
			mProgressDialog.show();
		}else{
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * The 200 ms delay lets the newly added crumb buttons lay out before the scroll view scrolls
	 * to its right end.
	 */
	public void initNavigationScroll(){
		mCloudNavigationContentLayout.postDelayed(new Runnable() {
			public void run() {
				if (mLayout != null) {
					HorizontalScrollView scroll = (HorizontalScrollView)mLayout.findViewById(R.id.navigation_scroll_layer);
					if (scroll != null)
						scroll.fullScroll(View.FOCUS_RIGHT);
				}

			}
		}, 200);
	}

	/**
	 * Receives results from the copy, move and delete ProgressDialog and DeleteDialog instances
	 * and from local adapter drags. The listed negative codes and 0 clear local checks and reload
	 * the local list. Each paired code clears checks in the active adapter (the cloud list is not
	 * reloaded) and then calls onCopyFile, onDeleteFile or onMoveFile on the outer listener.
	 * 3300100 reloads only when obj is null, and unlisted codes are ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case -400:
			case -300:
			case -201:
			case -200:
			case -102:
			case -101:
			case -100:
				mAdapter.allCheck(false);
				mAdapter.updateList();
				break;
			case 0:
				String CMD = (String)msg.obj;
				mAdapter.allCheck(false);
				mAdapter.updateList();
				break;
			case 3300090:
			case 3300091:
				if (mTreeType == TREE_TYPE.LOCAL) {
					mAdapter.allCheck(false);
					mAdapter.updateList();
				} else if (mTreeType == TREE_TYPE.CLOUD) {
					if (mCloudAdapter != null){
						mCloudAdapter.allCheck(false);
					}
				}
				
				if(mControllListener != null)
					mControllListener.onCopyFile();
				break;
			case 3300060:
			case 3300061:
				if (mTreeType == TREE_TYPE.LOCAL) {
					mAdapter.allCheck(false);
					mAdapter.updateList();
				} else if (mTreeType == TREE_TYPE.CLOUD) {
					if (mCloudAdapter != null){
						mCloudAdapter.allCheck(false);
					}
				}
				
				if(mControllListener != null)
					mControllListener.onDeleteFile();
				
				break;
			case 3300100:
				if(msg.obj == null){
					mAdapter.allCheck(false);
					mAdapter.updateList();
				}
				break;
			case 3300140:
			case 3300150:
				if (mTreeType == TREE_TYPE.LOCAL) {
					mAdapter.allCheck(false);
					mAdapter.updateList();
				} else if (mTreeType == TREE_TYPE.CLOUD) {
					if (mCloudAdapter != null){
						mCloudAdapter.allCheck(false);
					}
				}
				
				if(mControllListener != null)
				mControllListener.onMoveFile();
				break;
			}
		}
	};
}
