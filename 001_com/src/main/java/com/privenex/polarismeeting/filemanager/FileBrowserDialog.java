/*
 * Shows a folder or file picker for PDF export, adding files, cloud upload/copy/move and local
 * download/copy/move, and reports the user's choice through an OnFileBrowserListener. openDialog
 * builds one of two layouts. The phone layout is full screen with an action bar done button and
 * only a list pane; the tablet layout has a tree pane, a list pane and OK/Cancel buttons. It then
 * sets labels and enabled states for the dialog type. The tree and list views call back through
 * the OnSelectListener methods, so each pane follows the other and the confirm control is enabled
 * or disabled for the folder now shown. Confirming (onClick on tablet, onDoneClick on phone)
 * copies the chosen location out of the views into mSelectedFolder, a CloudUploadHolder or a file
 * list and passes it to OnSuccess; cancelling calls OnCancel. openDialog must run first, since it
 * creates every view the other methods use.
 */
package com.privenex.polarismeeting.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.activity.FileBrowserActivity;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.actionbar.ActionBarManager;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.home.StorageHolder;
import com.privenex.polarismeeting.filemanager.actionbar.FileBrowserDialogActionBar;
import com.privenex.polarismeeting.filemanager.actionbar.listener.OnFileBrowserDialogActionBarListener;
import com.privenex.polarismeeting.filemanager.cloud.CloudFileHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudIndicateHolder;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;
import com.privenex.polarismeeting.filemanager.cloud.CloudUploadHolder;
import com.privenex.polarismeeting.meeting.xml.holder.element.BaseListElement;
import com.privenex.polarismeeting.meeting.xml.holder.element.FileInfoListElement;
import com.privenex.polarisoffice5.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//BrowserDialog을 구성하는 하나의 View 개념으로 Dialog는 Show/Hide 만하고 Layout비율은
//ActionBar 같은 경우도 Tablet/Phone 나눠서 구성 하도록 장치
public class FileBrowserDialog extends DocViewDialog implements View.OnClickListener, DialogInterface.OnCancelListener, OnSelectListener, OnFileBrowserDialogActionBarListener,
        DialogInterface.OnKeyListener
{


    /**
     * Must be an Activity, because openDialog casts it to check isFinishing before showing.
     */
    private Context mContext = null;

    public enum FILE_BROWSER_TYPE {
        TREE,
        LIST
    }

    /**
     * Selects the setup in openDialog and what confirming returns: PDF and LOCAL_* pass a
     * FileInfoListElement holding the chosen path, ADDFILE_* pass a list of elements, CLOUD_* pass
     * a CloudUploadHolder, and NONE passes nothing.
     */
    public enum FILE_BROWSER_DIALOG_TYPE {
        NONE,
        PDF,
        ADDFILE_EDIT,
        ADDFILE_VIEW,
        CLOUD_UPLOAD,
        CLOUD_COPY,
        CLOUD_MOVE,
        LOCAL_DOWNLOAD,
        LOCAL_COPY,
        LOCAL_MOVE
    }
    /**
     * Both constructors overwrite this initial value.
     */
    private FILE_BROWSER_DIALOG_TYPE mDialogType = FILE_BROWSER_DIALOG_TYPE.PDF;

    /**
     * Carries the source or export folder in and the chosen destination out. For PDF and LOCAL_*
     * the same object is changed in place and handed to OnSuccess. It is null after the file-list
     * constructor, and some confirm and account paths create it when it is null.
     */
    private FileInfoListElement mSelectedFolder = null;
    /**
     * Files passed in for the ADDFILE_* types; confirming replaces it with the list view's current
     * file list.
     */
    private List<BaseListElement> mSelectedFileList = null;


    private Dialog mDialog = null;
    /**
     * Only created on tablet; stays null on phone, so phone paths must not touch it.
     */
    private FileBrowserTreeView mTreeView = null;
    /**
     * Only created on phone; on tablet it stays null, which is why some code null-checks it.
     */
    private FileBrowserDialogActionBar mMainActionBar = null;
    private ActionBarManager mActionBarManager = null;


    private FileBrowserListView mListView = null;
    /**
     * The tablet-only buttons. On phone these stay null, so onClick never matches them there and
     * confirming goes through onDoneClick instead.
     */
    private Button mCancle = null;
    private Button mOK = null;
    private TextView mFileBrowserTitle = null;
    private OnFileBrowserListener mListener = null;


    /**
     * For folder-based types (PDF, CLOUD_*, LOCAL_*). openDialog reads the folder without a null
     * check for PDF and for the CLOUD_* phone setup, so it must be non-null there.
     */
    public FileBrowserDialog(Context context, FILE_BROWSER_DIALOG_TYPE type, FileInfoListElement pdfFolder, OnFileBrowserListener listener){
        mContext = context;
        mDialogType = type;
        mSelectedFolder = pdfFolder;
        mSelectedFileList = null;
        mListener = listener;
    }

    /**
     * For the ADDFILE_* types. The folder starts null; onSelectAccount or a confirm path may
     * create one later.
     */
    public FileBrowserDialog(Context context, FILE_BROWSER_DIALOG_TYPE type, List<BaseListElement> fileList, OnFileBrowserListener listener){
        mContext = context;
        mDialogType = type;
        mSelectedFolder = null;
        mSelectedFileList = fileList;
        mListener = listener;
    }

    @Override
    public Dialog openDialog(){
        //Full Size로 나오게 하기 위한 함수..
        if (MyApplication.getIsPhone())
            mDialog = new Dialog(mContext, R.style.Full_Screen_dialog);
        else
            mDialog = new Dialog(mContext);

        // requestWindowFeature has to be called before setContentView further down, or Android
        // throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background with no dimming lets the inflated layout draw its own frame
        // over the activity.
        mDialog.getWindow().setBackgroundDrawable( new ColorDrawable(0) );
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back cancels the dialog and reaches onCancel through the listener set below, but a tap
        // outside does not.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(this);
        mDialog.setOnKeyListener(this);

        View frame = LayoutInflater.from(mContext).inflate(R.layout.popup_filebrowser, null);

        if (MyApplication.getIsPhone()) {

            // The phone layout replaces the tablet buttons with an action bar in its own layer;
            // its done button calls onDoneClick.
            mActionBarManager =
                    new ActionBarManager(mContext, frame.findViewById(R.id.file_edit_actionbar_layer));
            mMainActionBar = new FileBrowserDialogActionBar(mContext);
            mMainActionBar.setOnDoneClickListener(this);
            mActionBarManager.show(mMainActionBar);

            mDialog.setContentView(frame);
            setFullSizeCompatibility(mDialog);
        }
        else
        {
            mDialog.setContentView(frame);
            // The tree pane is built only after setContentView and gets this dialog as its select
            // listener, so tree taps arrive in OnTreeSelected and OnTreeSwitching.
            mTreeView = new FileBrowserTreeView(mContext, this, mDialogType, mSelectedFolder);

            mCancle = (Button)frame.findViewById(R.id.viewer_popup_cancel);
            mOK = (Button)frame.findViewById(R.id.viewer_popup_ok);
            mFileBrowserTitle = (TextView)frame.findViewById(R.id.filebrowser_dialog_title);

            mCancle.setOnClickListener(this);
            mOK.setOnClickListener(this);
        }

        // The list view is created on both layouts before the type switch, because
        // OnTreeSwitching, called from the switch, uses it straight away.
        mListView = new FileBrowserListView(mContext, this, mDialogType, mSelectedFileList);

        mListView.createView(frame.findViewById(R.id.filebrowser_list_frame));
        // mTreeView exists only on tablet, so only the tablet builds the tree inside its frame.
        if (!MyApplication.getIsPhone())
            mTreeView.createView(frame.findViewById(R.id.filebrowser_tree_frame));

        switch (mDialogType){
            //Export/SaveAs Menu 선택시
            case PDF:
                //Export Dialog의 처리방법...
                if (MyApplication.getIsPhone()) {
                    // Cloud export on phone: resolves the stored cloud name to a storage entry so
                    // the list can show the account with its localized storage label.
                    if (mSelectedFolder.isExportCloud()) {
                        HashMap<String, StorageHolder> oStorageResMap = new HashMap<String, StorageHolder>();
                        CommonFile.getStorageResMap(mContext, oStorageResMap);
                        String key = mSelectedFolder.getCloudName();
                        if (!TextUtils.isEmpty(key)) {
                            // Normalizes the name to the map's key form, for example "My Cloud"
                            // becomes "mycloud".
                            key = key.toLowerCase().replaceAll(" ", "");//Storage Key에 띄어쓰기 있는 처리..
                            StorageHolder oStorageHolder = oStorageResMap.get(key);
                            mListView.setCloudName(mSelectedFolder.getAccountId(), mContext.getString(oStorageHolder.storageName));
                        }
                        mMainActionBar.setAccountName(mSelectedFolder.getAccountId());
                        // Points the list at the cloud tree, reloads its root and sets the done
                        // state for PDF.
                        OnTreeSwitching(FileBrowserActivity.TREE_TYPE.CLOUD);

                    } else {
                        OnTreeSwitching(FileBrowserActivity.TREE_TYPE.LOCAL);
                        mMainActionBar.changedAccountMode(true, null);
                    }
                    mMainActionBar.setTextDoneButton(R.string.viewer_common_confirm);
                }
                else {
                    // Tablet cloud export opens the cloud tab on the saved account. OK stays
                    // disabled until onUpdateCloudList reports that the list has loaded and
                    // enables it.
                    if (mSelectedFolder.isExportCloud()) {
                        mTreeView.switchingTab(FileBrowserActivity.TREE_TYPE.CLOUD);
                        mTreeView.onSelectedCloud(mSelectedFolder.getAccountId(), mSelectedFolder.getServieType());

                        mOK.setEnabled(false);
                    } else {
                        mTreeView.switchingTab(FileBrowserActivity.TREE_TYPE.LOCAL);
                        mOK.setEnabled(true);
                        // A local export can be confirmed at once, so OK is enabled and the tree
                        // scrolls to its selection.
                        mTreeView.scroll();
                    }

                    mOK.setText(R.string.viewer_common_confirm);
                    mCancle.setText(R.string.viewer_common_cancel);
                    mFileBrowserTitle.setText(R.string.viewer_popup_move_file_title);
                }
                break;

            case ADDFILE_EDIT:
            case ADDFILE_VIEW:
                if (MyApplication.getIsPhone()) {
                    OnTreeSwitching(FileBrowserActivity.TREE_TYPE.LOCAL);
                    mMainActionBar.changedAccountMode(true, null);
                    mMainActionBar.setTextDoneButton(R.string.viewer_common_confirm);
                }
                else {
                    mOK.setText(R.string.viewer_common_confirm);
                    mCancle.setText(R.string.viewer_common_cancel);
                }
                break;

            case CLOUD_UPLOAD:
                if (MyApplication.getIsPhone()) {
                    // Phone cloud types open directly in the cloud tree for the folder's cloud;
                    // the done label names the action.
                    mListView.setCloudName(mSelectedFolder.getCloudName());
                    OnTreeSwitching(FileBrowserActivity.TREE_TYPE.CLOUD);
                    mMainActionBar.changedAccountMode(false, mSelectedFolder.getName());
                    mMainActionBar.setTextDoneButton(R.string.viewer_upload_title);
                }
                else {
                    // Tablet cloud types block the local tab. OK waits for the first cloud list
                    // update to enable it.
                    mTreeView.setNotSupportTab(FileBrowserActivity.TREE_TYPE.LOCAL);
                    mOK.setText(R.string.viewer_common_confirm);
                    mOK.setEnabled(false);
                    mCancle.setText(R.string.viewer_common_cancel);
                }
                break;

            case CLOUD_COPY:
                if (MyApplication.getIsPhone()) {
                    mListView.setCloudName(mSelectedFolder.getCloudName());
                    OnTreeSwitching(FileBrowserActivity.TREE_TYPE.CLOUD);
                    mMainActionBar.changedAccountMode(false, mSelectedFolder.getCloudName());
                    mMainActionBar.setTextDoneButton(R.string.app_file_copy);
                }
                else {
                    mTreeView.setNotSupportTab(FileBrowserActivity.TREE_TYPE.LOCAL);
                    mCancle.setText(R.string.viewer_common_cancel);
                    mOK.setText(R.string.app_file_copy);
                    mOK.setEnabled(false);
                }
                break;

            case CLOUD_MOVE:
                if (MyApplication.getIsPhone()) {
                    mListView.setCloudName(mSelectedFolder.getCloudName());
                    OnTreeSwitching(FileBrowserActivity.TREE_TYPE.CLOUD);
                    mMainActionBar.changedAccountMode(false, mSelectedFolder.getCloudName());
                    mMainActionBar.setTextDoneButton(R.string.app_file_move);
                }
                else {
                    mTreeView.setNotSupportTab(FileBrowserActivity.TREE_TYPE.LOCAL);
                    mCancle.setText(R.string.viewer_common_cancel);
                    mOK.setText(R.string.app_file_move);
                    mOK.setEnabled(false);
                }
                break;

            case LOCAL_DOWNLOAD:
                if (MyApplication.getIsPhone()) {
                    OnTreeSwitching(FileBrowserActivity.TREE_TYPE.LOCAL);
                    mMainActionBar.changedAccountMode(false, null);
                    mMainActionBar.setTextDoneButton(R.string.viewer_download_title);
                }
                else {
                    // Local types on tablet block the cloud tab instead.
                    mTreeView.setNotSupportTab(FileBrowserActivity.TREE_TYPE.CLOUD);
                    mOK.setText(R.string.viewer_common_confirm);
                    mCancle.setText(R.string.viewer_common_cancel);
                }
                break;

            case LOCAL_COPY:
                if (MyApplication.getIsPhone()) {
                    OnTreeSwitching(FileBrowserActivity.TREE_TYPE.LOCAL);
                    mMainActionBar.changedAccountMode(false, null);
                    mMainActionBar.setTextDoneButton(R.string.app_file_copy);
                }
                else {
                    mTreeView.setNotSupportTab(FileBrowserActivity.TREE_TYPE.CLOUD);
                    mCancle.setText(R.string.viewer_common_cancel);
                    mOK.setText(R.string.app_file_copy);
                }
                break;

            case LOCAL_MOVE:
                if (MyApplication.getIsPhone()) {
                    OnTreeSwitching(FileBrowserActivity.TREE_TYPE.LOCAL);
                    mMainActionBar.changedAccountMode(false, null);
                    mMainActionBar.setTextDoneButton(R.string.app_file_move);
                    // This runs after OnTreeSwitching above, which may have enabled done, so a
                    // phone local move always starts disabled until OnListSelected sees a folder
                    // other than the source.
                    mMainActionBar.setDoneEnable(false);
                }
                else {
                    mTreeView.setNotSupportTab(FileBrowserActivity.TREE_TYPE.CLOUD);
                    mCancle.setText(R.string.viewer_common_cancel);
                    mOK.setText(R.string.app_file_move);
                }
                break;

            default:
                break;
        }

        // The dialog is shown only while its activity is not finishing, since showing a dialog on
        // a window that is going away can throw. It is returned either way.
        if( !((Activity)mContext).isFinishing() )
        {
            mDialog.show();
        }

        return mDialog;
    }

    /**
     * Clears the listener first, so callbacks guarded by a null check do nothing from now on.
     * Dismissing does not fire the OnCancelListener, so closing after success never reports a
     * cancel as well.
     */
    @Override
    public void closeDialog(){

        if(mListener != null)
            mListener = null;

        if(mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Tablet confirm and cancel. OK builds the result for the dialog type, reports it and closes
     * the dialog. Only a cloud type with no selected cloud returns early and leaves the dialog
     * open.
     */
    @Override
    public void onClick(View v) {
        if(mOK != null && mOK.getId() == v.getId()){
            switch (mDialogType){
                //Export/SaveAs Menu 선택시
                case PDF:
                    // Local export takes its path from the tree's selected folder.
                    if(mListView.getTreeType() == FileBrowserActivity.TREE_TYPE.LOCAL){
                        mSelectedFolder.setExportCloud(false);
                        mSelectedFolder.setExportPath(mTreeView.getSelectedPath().path);
                    }
                    else if(mListView.getTreeType() == FileBrowserActivity.TREE_TYPE.CLOUD){
                        mSelectedFolder.setExportCloud(true);
                        // With no parent indicator the list is at the cloud root, so the path
                        // becomes the separator, for example "/", and the export cloud id keeps
                        // its earlier value.
                        if(mListView.getParentIndicator() == null) {
                            mSelectedFolder.setExportPath(File.separator);
                        }
                        else {
                            mSelectedFolder.setExportCloudId(mListView.getParentIndicator().contentFile);
                            mSelectedFolder.setExportPath(mListView.getParentIndicator().path);
                        }

                        mSelectedFolder.setExportCloudName(mTreeView.getSelectedCloudName());
                        // The account item recorded by onUpdateOrangeCloud overrides the account
                        // and cloud fields. One cloud name, compared literally, uses accountId as
                        // the account id; every other cloud uses the item's name.
                        WebAccountListItem accountItem = mListView.getWebAccountListItem();
                        if(accountItem != null) {
                            if (accountItem.cloudName.equals("Dropbox")) {
                                mSelectedFolder.setAccountId(accountItem.accountId);
                            } else {
                                mSelectedFolder.setAccountId(accountItem.name);
                            }

                            mSelectedFolder.setExportCloudId(accountItem.fileId);
                            mSelectedFolder.setServiceType(accountItem.serviceType);
                            mSelectedFolder.setCloudName(accountItem.cloudName);
                        }
                    }

                    if(mListener != null)
                        mListener.OnSuccess(mSelectedFolder);

                    break;

                case ADDFILE_EDIT:
                    mSelectedFileList = mListView.getFileList();

                    if(mListener != null)
                        mListener.OnSuccess(mSelectedFileList);

                    break;

                case ADDFILE_VIEW:
                    mSelectedFileList = mListView.getFileList();

                    if(mListener != null)
                        mListener.OnSuccess(mSelectedFileList);

                    break;

                case CLOUD_UPLOAD:
                case CLOUD_COPY:
                case CLOUD_MOVE:
                    // A cloud must be selected in the tree. Without one a type-specific toast is
                    // shown and the method returns before closeDialog, so the user can pick again.
                    String cloudName = mTreeView.getSelectedCloudName();

                    if(cloudName == null) {
                        if(mDialogType == FILE_BROWSER_DIALOG_TYPE.CLOUD_UPLOAD)
                            SingleToast.showLongToast(mContext, R.string.viewer_upload_folder_error);
                        else if(mDialogType == FILE_BROWSER_DIALOG_TYPE.CLOUD_COPY)
                            SingleToast.showLongToast(mContext, R.string.copy_folder_error);
                        else if(mDialogType == FILE_BROWSER_DIALOG_TYPE.CLOUD_MOVE)
                            SingleToast.showLongToast(mContext, R.string.move_folder_error);
                        return;
                    }
                    else{
                        CloudUploadHolder cloudUploadHolder = new CloudUploadHolder(cloudName, null);

                        // Inside a subfolder, the holder gets that folder's contentFile id. At the
                        // cloud root there is no indicator and the holder keeps what its
                        // constructor set.
                        CloudIndicateHolder selectedCloud = mListView.getParentIndicator();
                        if(selectedCloud != null)
                            cloudUploadHolder.contentFile = selectedCloud.contentFile;

                        if(mListener != null) {
                            mListener.OnSuccess(cloudUploadHolder);
                        }
                    }
                    break;

                case LOCAL_DOWNLOAD:
                case LOCAL_COPY:
                case LOCAL_MOVE:
                    // Created when missing so the local path always has somewhere to go.
                    if(mSelectedFolder == null)
                        mSelectedFolder = new FileInfoListElement();

                    mSelectedFolder.setPath(mTreeView.getSelectedPath().path);

                    if(mListener != null)
                        mListener.OnSuccess(mSelectedFolder);

                    break;

                default:
                    break;
            }
            closeDialog();
        }
        else if(mCancle != null && mCancle.getId() == v.getId()){

            // The Cancel button takes the same path as a back-key cancel.
            onCancel(mDialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is told before closeDialog clears it.
        if(mListener != null)
            mListener.OnCancel();

        closeDialog();
    }

    /**
     * Tree selection drives the list; a null holder only refreshes the list. For a tablet local
     * move, OK is disabled when the chosen folder is the source folder. For example, with a source
     * of "/sdcard/Docs", choosing "/sdcard/Docs" disables OK and choosing "/sdcard" enables it.
     */
    @Override
    public void OnTreeSelected(BaseFileHolder holder) {

        if(holder == null) {
            mListView.updateList();
        }
        else {
            mListView.setPath(holder);
            if(!MyApplication.getIsPhone() && mDialogType == FILE_BROWSER_DIALOG_TYPE.LOCAL_MOVE) {    // Phone 은 MenuBar에서 제어됨
                if((holder.path != null)
                        && (holder.path.equals(mSelectedFolder.getPath()))) {
                    mOK.setEnabled(false);
                }

                else {
                    mOK.setEnabled(true);
                }
            }
        }
    }

    /**
     * The reverse direction: on tablet, list navigation updates the tree, and a null holder
     * refreshes it. The local-move check then runs on both layouts and switches the phone done
     * button or the tablet OK to match.
     */
    @Override
    public void OnListSelected(BaseFileHolder holder) {
        if (!MyApplication.getIsPhone()) {
            if(holder == null) {
                mTreeView.updateTree();
            } else {
                mTreeView.setPath(holder);
            }
        }

        if(mDialogType == FILE_BROWSER_DIALOG_TYPE.LOCAL_MOVE) {
            if ((holder.path != null)
                    && (holder.path.equals(mSelectedFolder.getPath()))) {
                if(MyApplication.getIsPhone()) {
                    mMainActionBar.setDoneEnable(false);
                }
                else {
                    mOK.setEnabled(false);
                }
            } else {
                if(MyApplication.getIsPhone()) {
                    mMainActionBar.setDoneEnable(true);
                }
                else {
                    mOK.setEnabled(true);
                }
            }
        }
    }

    /**
     * Runs when the pane switches between the local and cloud trees. It sets the list's tree type,
     * then picks a root and a start folder. On phone these are the app root folder and the source
     * folder's path, or the root when there is no folder or it is a cloud file. On tablet they
     * come from the tree. The type-specific checks may change the start path or the confirm state
     * before both are pushed to the list.
     */
    @Override
    public void OnTreeSwitching(FileBrowserActivity.TREE_TYPE type){

        mListView.setTreeType(type);

        BaseFileHolder selectPathHolder = null;
        String root = null;

        if(MyApplication.getIsPhone()) {
            selectPathHolder = new BaseFileHolder();

            if(mSelectedFolder == null || mSelectedFolder.isCloudFile()) {
                selectPathHolder.path = G.getRootFolder();
            } else {
                selectPathHolder.path = mSelectedFolder.getPath();
            }
            root = G.getRootFolder();
        } else {
            selectPathHolder = mTreeView.getSelectedPath();
            root = mTreeView.getRootPath();
        }

        switch (mDialogType){
            case PDF:
                if(MyApplication.getIsPhone()) {
                    // A cloud tree with no root has nowhere to export to, so confirming is
                    // blocked.
                    if(type == FileBrowserActivity.TREE_TYPE.CLOUD && root == null) {
                        mMainActionBar.setDoneEnable(false);
                    }
                    else {
                        mMainActionBar.setDoneEnable(true);
                    }
                    // On the phone the PDF export reopens at the last export path. This overrides
                    // the root or current-folder default picked above, except in the local list
                    // when that path is a cloud one.
                    if(type == FileBrowserActivity.TREE_TYPE.CLOUD || !mSelectedFolder.isExportCloud()) {
                        selectPathHolder.path = mSelectedFolder.getExportPath();
                    }
                }
                else {
                    if(type == FileBrowserActivity.TREE_TYPE.CLOUD && root == null) {
                        mOK.setEnabled(false);
                    }
                    else {
                        mOK.setEnabled(true);
                    }
                }
                break;

            case LOCAL_MOVE:
                if(MyApplication.getIsPhone()) {
                    // Same source-folder check as in the selection callbacks, applied to the
                    // starting folder: for example, opening a local move at its own source folder
                    // starts with done disabled.
                    if((selectPathHolder.path != null)
                            && (selectPathHolder.path.equals(mSelectedFolder.getPath()))) {
                        mMainActionBar.setDoneEnable(false);
                    }
                    else {
                        mMainActionBar.setDoneEnable(true);
                    }
                }
                else {
                    if((selectPathHolder.path != null)
                            && (selectPathHolder.path.equals(mSelectedFolder.getPath()))) {
                        mOK.setEnabled(false);
                    }
                    else {
                        mOK.setEnabled(true);
                    }
                }
                break;
        }

        // The list receives its root before its starting folder.
        mListView.setRootPath(root);
        mListView.setPath(selectPathHolder);

        if(MyApplication.getIsPhone()) {
            if(type == FileBrowserActivity.TREE_TYPE.CLOUD) {
                // Only the phone reloads the cloud listing here; on tablet that is left to the
                // tree's own cloud selection.
                mListView.updateCloudContent(null);
            }
        }
    }

    /**
     * Called after a cloud listing loads. The phone refreshes the account tag. For a cloud move,
     * the confirm controls are disabled when the folder shown is the source. That is true when the
     * current folder's contentFile equals the source's privateKey, or, with no privateKey, when
     * the list is at the root of the same cloud. The early return skips the final step, which
     * enables tablet OK in every other case.
     */
    @Override
    public void onUpdateCloudList(String cloudName, List<CloudFileHolder> oHolderList, boolean needClear) {

        if (MyApplication.getIsPhone()) {
            mMainActionBar.updateAccountTag();
        }

        mListView.updateCloudContentList(cloudName, oHolderList, needClear);

        if(mDialogType == FILE_BROWSER_DIALOG_TYPE.CLOUD_MOVE)
        {
            if(mSelectedFolder != null)
            {
                CloudIndicateHolder oCloudIndicateHolder = mListView.getParentIndicator();
                if(mSelectedFolder.privateKey != null)
                {
                    if((oCloudIndicateHolder != null) && (mSelectedFolder.privateKey.equals(oCloudIndicateHolder.contentFile)))
                    {
                        if(mMainActionBar != null) {
                            mMainActionBar.setDoneEnable(false);
                        }
                        if(mOK != null) {
                            mOK.setEnabled(false);
                        }

                        return;
                    }
                }
                else
                {
                    if((oCloudIndicateHolder == null) && (mSelectedFolder.getCloudName().equals(cloudName)))
                    {
                        if(mMainActionBar != null) {
                            mMainActionBar.setDoneEnable(false);
                        }
                        if(mOK != null) {
                            mOK.setEnabled(false);
                        }

                        return;
                    }
                }
            }
        }

        if(mOK != null) {
            mOK.setEnabled(true);
        }
    }

    @Override
    public void onUpdateOrangeCloud(WebAccountListItem accountItem) {
        // Stores the account item that the tablet PDF confirm in onClick reads back.
        mListView.setWebAccountListItem(accountItem);
    }

    public void onCloudFileCopy() {
    }

    public void onCloudFileMove() {
    }

    public void onLocalFileCopy() {
    }

    public void onLocalFileMove() {
    }

    /**
     * Phone confirm, reading from the list view, since the phone has no tree. PDF and ADDFILE_*
     * close the dialog after reporting. The cloud and local branches only report, and leave
     * closing to the caller.
     */
    @Override
    public void onDoneClick() {
        switch (mDialogType){
            //Export/SaveAs Menu 선택시
            case PDF:
                if(mSelectedFolder == null) {
                    mSelectedFolder = new FileInfoListElement();
                }
                //Phone 일경우 현재 Local에 있는 정보냐 아니면 어느 Cloud에 들어가있는 정보냐
                //Tablet의 경우와 다르게 접근하므로 Export관련 설정해 주여야함...
                if(mListView.getTreeType() == FileBrowserActivity.TREE_TYPE.LOCAL) {
                    mSelectedFolder.setCloud(false);
                    mSelectedFolder.setExportCloud(false);
                    mSelectedFolder.setExportPath(mListView.getCurrentPath());
                }
                //Cloud일경우에...
                else {
                    mSelectedFolder.setCloud(true);
                    mSelectedFolder.setExportCloud(true);
                    // The export cloud name is copied from the folder's own cloud name, which
                    // onSelectAccount or the constructor set.
                    mSelectedFolder.setExportCloudName(mSelectedFolder.getCloudName());

                    CloudIndicateHolder selectedCloud = mListView.getParentIndicator();
                    if(selectedCloud != null) {
                        mSelectedFolder.setExportPath(selectedCloud.path);
                        mSelectedFolder.setExportCloudId(selectedCloud.contentFile);
                    }
                    else {
                        mSelectedFolder.setExportPath(mSelectedFolder.getCloudName());
                        mSelectedFolder.setExportCloudId(null);
                    }
                }

                if(mListener != null) {
                    mListener.OnSuccess(mSelectedFolder);
                }

                closeDialog();

                break;
            case ADDFILE_EDIT:
                mSelectedFileList = mListView.getFileList();

                if(mListener != null) {
                    mListener.OnSuccess(mSelectedFileList);
                }

                closeDialog();
                break;

            case ADDFILE_VIEW:
            {
                mSelectedFileList = mListView.getFileList();

                //New Add File처리
                final List<BaseListElement> newAddFileList = new ArrayList<BaseListElement>();

                // Keeps only FileInfoListElement items flagged as newly added. For example, three
                // items with one new one give a one-item list to the listener.
                for(BaseListElement item : mSelectedFileList) {
                    if(item instanceof FileInfoListElement) {
                        FileInfoListElement fileItem = (FileInfoListElement)item;
                        if (fileItem.isNewAdd()) {
                            newAddFileList.add(item);
                        }
                    }
                }

                if (mListener != null) {
                    mListener.OnSuccess(newAddFileList);
                }

                closeDialog();
            }
                break;

            case CLOUD_UPLOAD:
            case CLOUD_COPY:
            case CLOUD_MOVE:
                // The folder is still null when no folder was passed in and no cloud account has
                // been chosen, because onSelectAccount creates it only for a cloud account.
                if(mSelectedFolder == null) {

                    if(mDialogType == FILE_BROWSER_DIALOG_TYPE.CLOUD_UPLOAD) {
                        SingleToast.showLongToast(mContext, R.string.viewer_upload_folder_error);
                    } else if(mDialogType == FILE_BROWSER_DIALOG_TYPE.CLOUD_COPY) {
                        SingleToast.showLongToast(mContext, R.string.copy_folder_error);
                    } else if(mDialogType == FILE_BROWSER_DIALOG_TYPE.CLOUD_MOVE) {
                        SingleToast.showLongToast(mContext, R.string.move_folder_error);
                    }
                }
                else{
                    // The cloud comes from the folder's cloud name, since the phone has no tree to
                    // ask.
                    CloudUploadHolder cloudUploadHolder = new CloudUploadHolder(mSelectedFolder.getCloudName(), null);

                    CloudIndicateHolder selectedCloud = mListView.getParentIndicator();
                    if(selectedCloud != null)
                        cloudUploadHolder.contentFile = selectedCloud.contentFile;

                    if(mListener != null) {
                        mListener.OnSuccess(cloudUploadHolder);
                    }
                }
                break;

            case LOCAL_DOWNLOAD:
            case LOCAL_COPY:
            case LOCAL_MOVE:
                if(mSelectedFolder == null)
                    mSelectedFolder = new FileInfoListElement();

                //local download/copy/move..
                mSelectedFolder.setPath(mListView.getCurrentPath());

                if(mListener != null)
                    mListener.OnSuccess(mSelectedFolder);

                break;

            default:
                break;
        }
    }

    /**
     * Phone account picker. An entry whose name equals the localized SD card label switches to the
     * local tree. Any other entry is treated as a cloud account: its name and type are recorded on
     * mSelectedFolder and the list, and the cloud tree is opened. Either way the action bar tag
     * and account name show the chosen storage name.
     */
    @Override
    public void onSelectAccount(CloudServiceListItem item) {
        String storageName = item.getName();
        if (storageName != null) {
            Resources res = mContext.getResources();

            if (storageName.equals(res.getString(R.string.sd_card)) == false) {
                if(mSelectedFolder == null)
                    mSelectedFolder = new FileInfoListElement();

                mSelectedFolder.setAccountId(item.getName());
                mSelectedFolder.setCloudName(item.getCloudType());
                mListView.setCloudName(item.getName(), item.getCloudType());
                mSelectedFolder.setCloud(true);

                OnTreeSwitching(FileBrowserActivity.TREE_TYPE.CLOUD);
            }
            else {
                OnTreeSwitching(FileBrowserActivity.TREE_TYPE.LOCAL);
            }
            mMainActionBar.setAccountTag(storageName);

            String accountName = storageName;
            mMainActionBar.setAccountName(accountName);
        }
    }

    /**
     * On phone, releasing Back first tries to move the list up one folder, and the event is
     * consumed when UpLink returns true. On tablet, on other key actions, or when UpLink returns
     * false, the key goes to the parent's onKeyDown.
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if(!MyApplication.getIsPhone() || mListView == null) {
                    break;
                }
                if( event.getAction() == KeyEvent.ACTION_UP) {
                    if(mListView.UpLink()) {
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
