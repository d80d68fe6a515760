/*
 * Builds the action bar for the file browser dialog: a done button, a title that shows the
 * selected storage's name, and an account menu that opens a storage picker on each tap. createView
 * inflates the layout and wires both clicks to one OnFileBrowserDialogActionBarListener, so
 * createView must run before the setters. Most setters do nothing while the views are still null.
 * changedAccountMode is the single switch between showing the account menu and showing the storage
 * title; setAccountName and addAccountName both go through it in account mode.
 */
package com.privenex.polarismeeting.filemanager.actionbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.filebrowser.actionbar.BaseActionBar;
import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserLocalActionBar;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnSelectCloudListener;
import com.privenex.polarismeeting.filebrowser.home.StorageHolder;
import com.privenex.polarismeeting.filemanager.StorageSelectDialog;
import com.privenex.polarismeeting.filemanager.actionbar.listener.OnFileBrowserDialogActionBarListener;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

import java.util.HashMap;
import java.util.List;

public class FileBrowserDialogActionBar extends BaseActionBar {

	/**
	 * Supplies the inflater, the picker dialog and the storage name lookup, so it must be set
	 * before createView.
	 */
	private Context mContext = null;

    private TextView m_oDoneButton = null;
    /**
     * Receives both done clicks and picked accounts; destroyView clears it, and the null checks in
     * the click handlers then drop any later taps.
     */
    private OnFileBrowserDialogActionBarListener m_oDoneClickListener = null;

    private FrameLayout mAccountMenu = null;
    private TextView mAccountText = null;
    private TextView mTitleText = null;
    /**
     * Held by reference as given to addAccountName and handed to the picker each time the menu is
     * tapped; null until then.
     */
    private List<CloudServiceListItem> mAccountNames = null;

    /**************************************************
	 * - 생성자
	 **************************************************/
	public FileBrowserDialogActionBar(Context a_oContext) {
        mContext = a_oContext;
	}
	
	/**************************************************
	 * - ActionBar View 생성.
	 **************************************************/
    @Override
    public View createView() {
    	// Inflated with no parent, so layout params come from the base bar's own attach step, not
    	// from a container here.
    	mLayout = LayoutInflater.from(mContext).inflate(R.layout.actionbar_file_edit_done, null);

        m_oDoneButton = (TextView) mLayout.findViewById(R.id.actionbar_file_done);
        m_oDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( m_oDoneClickListener != null )
                    m_oDoneClickListener.onDoneClick();
            }
        });

        mAccountMenu = (FrameLayout) mLayout.findViewById(R.id.actionbar_menu_account);
        mAccountMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker is built on every click and lists the stored web accounts, or the
                // current mAccountNames once addAccountName has set them.
                StorageSelectDialog oStorageSelectDialog = new StorageSelectDialog(mContext, v, new OnSelectCloudListener() {

                    @Override
                    public void onSelectCloud(CloudServiceListItem a_oItem) {
                        if ( m_oDoneClickListener != null )
                            m_oDoneClickListener.onSelectAccount(a_oItem);
                    }
                });

                // The items are set after openDialog, so the picker gets the latest mAccountNames
                // on every open.
                oStorageSelectDialog.openDialog();
                oStorageSelectDialog.setItems(mAccountNames);
            }
        });

        mTitleText = (TextView) mLayout.findViewById(R.id.storage_name);
        mAccountText = (TextView) mLayout.findViewById(R.id.account_name);

        return mLayout;
    }

    @Override
    public void destroyView() {
        // Only the listener is dropped; the views stay, so setters called after this still update
        // them.
        m_oDoneClickListener = null;
    }
	
	/**************************************************
	 * - ActionBar 타입.
	 **************************************************/
	@Override
	public FileBrowserLocalActionBar.FILE_BROWSER_TYPE getListType() {
		// No file browser list type applies to this bar, so null is returned.
		return null;
	}
	
    public void setTextDoneButton(int a_szResId) {
        if ( m_oDoneButton != null )
            m_oDoneButton.setText(a_szResId);
    }

    public void setOnDoneClickListener(OnFileBrowserDialogActionBarListener a_oListener) {
        m_oDoneClickListener = a_oListener;
    }

    public void setDoneEnable(boolean a_bEnable) {
        if ( m_oDoneButton != null )
            m_oDoneButton.setEnabled(a_bEnable);
    }
    
    /**
     * In account mode shows the account menu, otherwise shows the title
     * of the selected storage.
     */
    public void changedAccountMode(boolean a_bAccountMode, String a_szSelectCloud) {
        // Both views exist only after createView; before that the call does nothing.
        if ( mTitleText != null && mAccountMenu != null ) {
            if ( a_bAccountMode ) {
                // Visibility changes only when needed, so calling this again in the same mode does
                // no work.
                if ( mAccountMenu.getVisibility() == View.GONE ) {
                    mAccountMenu.setVisibility(View.VISIBLE);
                }

                if ( mTitleText.getVisibility() == View.VISIBLE ) {
                    mTitleText.setVisibility(View.GONE);
                }
            }
            else {
                if ( mTitleText.getVisibility() == View.GONE ) {
                    mTitleText.setVisibility(View.VISIBLE);
                }

                // Null leaves the title text unchanged. A non-null key must be one that
                // getStorageResMap fills in, since the holder it returns is read directly.
                if ( a_szSelectCloud != null ) {
                    // The map is rebuilt on every call, so storage names track the current
                    // context.
                    HashMap<String, StorageHolder> oStorageResMap = new HashMap<String, StorageHolder>();
                    CommonFile.getStorageResMap(mContext, oStorageResMap);

                    StorageHolder oStorageHolder = oStorageResMap.get(a_szSelectCloud);

                    mTitleText.setText(oStorageHolder.storageName);
                }

                if ( mAccountMenu.getVisibility() == View.VISIBLE ) {
                    mAccountMenu.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setAccountName(String a_szAccountName) {

        // Null is passed because account mode hides the title, so no storage name is needed.
        changedAccountMode(true, null);

        if ( mAccountText != null ) {
            mAccountText.setText(a_szAccountName);
        }
    }


    /**
     * Stored only as a tag; updateAccountTag later copies it into the visible text.
     */
    public void setAccountTag(String accountTag) {
        if ( mAccountText != null ) {
            mAccountText.setTag(accountTag);
        }
    }

    /**
     * Reads mAccountText directly, so createView must have run. An empty or null tag leaves the
     * current text as it is.
     */
    public void updateAccountTag() {
        String tag = (String) mAccountText.getTag();
        if ( !TextUtils.isEmpty(tag) ){
            mAccountText.setText(tag);
        }
    }

    /**
     * 계정 모드 추가
     */
    public void addAccountName(List<CloudServiceListItem> cloudName) {
        // Switches to account mode first, then keeps the list for the picker; a later call
        // replaces it.
        changedAccountMode(true, null);
	    mAccountNames = cloudName;
    }
}
