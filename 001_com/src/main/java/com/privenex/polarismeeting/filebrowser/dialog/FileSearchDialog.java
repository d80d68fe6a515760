/*
 * Full-screen search dialog that switches one ListView between a keyword-history adapter and a
 * result adapter. Action bar callbacks drive the mode: editing the keyword returns to HISTORY, and
 * submitting moves to RESULT and starts a search. A click in history copies the keyword into the
 * search field. A click on a result opens a document file and closes the dialog. closeDialog
 * dismisses the window, then onDestroy releases every reference, including mContext, which
 * openDialog needs.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.actionbar.ActionBarManager;
import com.privenex.polarismeeting.filebrowser.actionbar.FileBrowserLocalActionBar;
import com.privenex.polarismeeting.filebrowser.actionbar.SearchActionBar;
import com.privenex.polarismeeting.filebrowser.actionbar.listener.OnBrowserActionBarListener;
import com.privenex.polarismeeting.filebrowser.actionbar.listener.OnSearchActionbarListener;
import com.privenex.polarismeeting.filebrowser.actionbar.search.SearchAdapter;
import com.privenex.polarismeeting.filebrowser.actionbar.search.SearchInfo;
import com.privenex.polarismeeting.filebrowser.actionbar.search.SearchResultAdapter;
import com.privenex.polarismeeting.filebrowser.actionbar.search.listener.OnSearchListener;
import com.privenex.polarismeeting.filebrowser.common.CommonFile;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnSearchMoveListener;
import com.privenex.polarisoffice4.api.OfficeAPI;
import com.privenex.polarisoffice4.api.interfaces.SdkInterface;

import java.io.File;

public class FileSearchDialog extends DocViewDialog
									implements OnSearchListener, OnSearchActionbarListener, AdapterView.OnItemClickListener, OnBrowserActionBarListener, DialogInterface.OnDismissListener
{
	private Context mContext = null;
	private Dialog mDialog = null;
	private ActionBarManager mActionBarManager = null;
	
	private SearchActionBar mActionBar = null;
	private ListView mSearchListView = null;
	private SearchAdapter mHistoryAdapter = null;
	private SearchResultAdapter mSearchResultAdapter = null;
	private LinearLayout mEmptyLayout = null;

	public enum LIST_MODE
	{
		HISTORY,
		RESULT
	};
	
	/**
	 * Starts as HISTORY because openDialog installs the history adapter first; onItemClick
	 * branches on this value.
	 */
	private LIST_MODE m_eMode = LIST_MODE.HISTORY;
	private OnSearchMoveListener mListener = null;
	
	public FileSearchDialog(Context context) {
		mContext = context;
	}
	
	public void setOnSearchMoveListener(OnSearchMoveListener listener) {
		mListener = listener;
	}
	
	@Override
	public Dialog openDialog() {
		mDialog = new Dialog(mContext, R.style.Full_Screen_dialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		// Any dismissal, including back or an outside touch, clears the result list; only
		// closeDialog also calls onDestroy.
		mDialog.setOnDismissListener(this);
		View oView = LayoutInflater.from(mContext).inflate(R.layout.layout_file_search, null);
		mDialog.setContentView(oView);
		mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		mActionBarManager = new ActionBarManager(mContext, oView.findViewById(R.id.file_search_actionbar_layer));
		mActionBar = new SearchActionBar(mContext);
		mActionBar.setOnFileSearchListener(this);
		mActionBarManager.show(mActionBar);

		mSearchListView = (ListView)oView.findViewById(R.id.search_list);
		mSearchListView.setOnItemClickListener(this);

		mHistoryAdapter = new SearchAdapter(mContext, R.layout.item_app_search);
		mSearchListView.setAdapter(mHistoryAdapter);

		mSearchResultAdapter = new SearchResultAdapter(mContext);
		mSearchResultAdapter.setOnBrowserActionBarListener(this);
		mSearchResultAdapter.setOnSearchListener(this);

		mEmptyLayout = (LinearLayout)oView.findViewById(R.id.no_search_img);

		mHistoryAdapter.setKeyword(new String(""));

		mDialog.show();
		
		// Focus is requested after show(), once the window exists.
		mActionBar.setEiditFocus();
		
		return mDialog;
	}

	@Override
	public void closeDialog() {
		// Dismisses only a showing dialog; a second call finds every field null, so onDestroy's
		// null checks skip all the release work.
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		
		onDestroy();
	}

	@Override
	public void onFileSearch(String a_szFileName) {
		// This field is null after onDestroy, so callbacks that arrive late are ignored.
		if(mSearchResultAdapter != null) {
			ChangedMode(LIST_MODE.RESULT);
			mSearchResultAdapter.search(a_szFileName);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(m_eMode == LIST_MODE.HISTORY) {
			if(mHistoryAdapter != null && mActionBar != null) {
				SearchInfo oSearchInfo = mHistoryAdapter.getItem(position);
				mActionBar.setSearchEdit(oSearchInfo.keyword);
			}
		} else if(m_eMode == LIST_MODE.RESULT) {
			if(mSearchResultAdapter != null) {
				String szPath = mSearchResultAdapter.getItem(position);
				// Null, empty and directory paths are ignored; only names that pass
				// CommonFile.isValidExt are opened, and others show a toast.
				if(szPath == null || szPath.length() < 1)
					return;
				File oFile = new File(szPath);
				if(oFile.isDirectory())
					return;
			
				if(!CommonFile.isValidExt(oFile.getName())) {
					SingleToast.showLongToast(mContext, R.string.viewer_error_invalid_file );
				} else {
					// The SDK config is registered before OpenDocument, with saving and meeting
					// creation enabled for the opened document.
					SdkInterface config = new SdkInterface();
					config.mIUserConfig.bSave = true;
					config.mIUserConfig.bCreateMeeting = true;
					OfficeAPI.registerSdkInterface(config);
					OfficeAPI.OpenDocument((Activity)mContext, szPath, 17956896);
					
					closeDialog();
				}
			}
		}
	}

	@Override
	public void onSearch(int a_nCount) {
	}
	
	/**
	 * Swapping the adapter clears the other mode's data. It also reverses onSearchFinish's empty
	 * state by hiding the empty layout and showing the list. Before openDialog or after onDestroy,
	 * only m_eMode changes.
	 */
	public void ChangedMode(LIST_MODE a_eMode) {
		m_eMode = a_eMode;
		if(mEmptyLayout != null && mSearchListView != null && mHistoryAdapter != null && mSearchResultAdapter != null) {
			if(m_eMode == LIST_MODE.HISTORY) {
				mSearchResultAdapter.clearList();
				mSearchListView.setAdapter(mHistoryAdapter);
			} else if(m_eMode == LIST_MODE.RESULT) {
				mHistoryAdapter.clear();
				mSearchListView.setAdapter(mSearchResultAdapter);
			}
			
			if(mEmptyLayout.getVisibility() == View.VISIBLE) {
				mEmptyLayout.setVisibility(View.GONE);
			}
			
			if(mSearchListView.getVisibility() == View.GONE) {
				mSearchListView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onListTypeChange(FileBrowserLocalActionBar.FILE_BROWSER_TYPE type) {
	}

	@Override
	public void onBackClick() {
	}

	@Override
	public void onMoreClick(View a_oSelectView) {
		
	}

	@Override
	public void onSearchMoveClick(String filePath ) {
		// mListener is notified before closeDialog, because onDestroy sets it to null.
		if(mListener != null)
			mListener.onSearchMove(filePath);
		closeDialog();
	}

	@Override
	public void onChangedKeywordText(String a_szKeyword) {
		if(mHistoryAdapter != null) {
			// Every keyword edit returns to history mode, dropping any previous results.
			ChangedMode(LIST_MODE.HISTORY);
			mHistoryAdapter.setKeyword(a_szKeyword);
		}
	}
	
	@Override
	public void onSearchFinish() {
		// The empty image replaces the list only in RESULT mode when the search found nothing; the
		// next ChangedMode restores the list.
		if(m_eMode == LIST_MODE.RESULT) {
			if(mSearchResultAdapter != null && mSearchResultAdapter.getCount() == 0) {
				if(mSearchListView != null) {
					mSearchListView.setVisibility(View.GONE);
				}
				if(mEmptyLayout != null) {
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	public void onSearchFileClick(String filePath) {
		
	}
	
	@Override
	public void onCloudRefreshClick() {
	}
	
	@Override
	public void onNewFolderClick() {
	}

	@Override
	public void onDismiss( DialogInterface dialog ) {
		if(mSearchResultAdapter != null) {
			mSearchResultAdapter.clearList();
		}
	}
	
	/**
	 * Views and adapters are destroyed while their references are still held, then every field is
	 * cleared.
	 */
	public void onDestroy() {
		mContext = null;
		mDialog = null;
		if(mActionBar != null) mActionBar.destroyView();
		if(mHistoryAdapter != null) mHistoryAdapter.destroy();
		if(mSearchResultAdapter != null) mSearchResultAdapter.destroy();
		
		mActionBarManager = null;
		
		mActionBar = null;
		mSearchListView = null;
		mHistoryAdapter = null;
		mSearchResultAdapter = null;
		mEmptyLayout = null;
		mListener = null;
	}

	@Override
	public void onOpenSearchView() {
	}
}
