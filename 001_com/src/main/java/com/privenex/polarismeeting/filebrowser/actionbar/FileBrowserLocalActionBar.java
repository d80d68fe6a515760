/*
 * Builds the file browser's local action bar in one of two layouts, chosen by
 * MyApplication.getIsPhone(). The phone layout wires four buttons. The other layout wires a search
 * box with suggestions, list and grid toggle buttons, an up button and a new-folder button.
 * Clicks, suggestion picks and the keyboard's search action all arrive at this one object, which
 * forwards them to the OnBrowserActionBarListener set by the caller. A search saves the keyword
 * through DbManager and opens a FileSearchResultDialog that shares that same listener. The list or
 * grid choice is kept in mCurrentType and read back through getListType.
 */
package com.privenex.polarismeeting.filebrowser.actionbar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.actionbar.listener.OnBrowserActionBarListener;
import com.privenex.polarismeeting.filebrowser.actionbar.search.FileSearchResultDialog;
import com.privenex.polarismeeting.filebrowser.actionbar.search.SearchAdapter;
import com.privenex.polarismeeting.filebrowser.actionbar.search.SearchAutoComplete;
import com.privenex.polarismeeting.filebrowser.actionbar.search.SearchInfo;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnFileBrowserDialogActionbarListener;
import com.privenex.polarismeeting.filebrowser.listener.OnFileControllListener;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarisoffice5.MyApplication;

public class FileBrowserLocalActionBar extends BaseActionBar implements
		OnFileBrowserDialogActionbarListener, View.OnClickListener,
		AdapterView.OnItemClickListener, TextWatcher, TextView.OnEditorActionListener {
	private Context mContext = null;
	/**
	 * Only the handler's new-folder message calls this listener; it is set through
	 * setOnFileControllListener and cleared in destroyView.
	 */
	private OnFileControllListener mControllListener = null;
	private OnBrowserActionBarListener mActionBarListener = null;

	/** 검색창 */
	private SearchAutoComplete mSearchEdit = null;
	/**
	 * This and the widget fields below are assigned only on the non-phone path of createView, so
	 * they stay null after the phone layout is built.
	 */
	private SearchAdapter mSearchAdapter = null;
	private ImageView mSearchDelete = null;
	private ImageView mSearchButton = null;
	private ImageView mSearchDivider = null;
	private ImageButton mListButton = null;
	private ImageButton mGridButton = null;

	/** 검색 다이얼로그 */
	private FileSearchResultDialog mSearchDialog = null;

	/** 현재 리스트 형태 (리스트,그리드,...) */
	private FILE_BROWSER_TYPE mCurrentType = FILE_BROWSER_TYPE.LIST;

	/** 새 폴더 생성 전달 및 키패드 숨김 처리 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message code 3300174 forwards msg.obj, cast to String, as the new folder name;
			// 3300175 hides the soft keyboard using the search box's window token.
			switch (msg.what) {
				case 3300174:
					if (mControllListener != null)
						mControllListener.onNewFolder((String) msg.obj);
					break;
				case 3300175: {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
					break;
				}
				default:
					break;
			}
		}
	};

	/** 리스트,그리드 형태 */
	public enum FILE_BROWSER_TYPE {
		LIST,
		GRID,
	}

	public FileBrowserLocalActionBar(Context context) {
		this.mContext = context;
	}

	@Override
	public View createView() {
		LayoutInflater infrater = LayoutInflater.from(mContext);
		// The phone layout registers no search box, text watcher or list and grid buttons.
		if (MyApplication.getIsPhone()) {
			mLayout = infrater
					.inflate(R.layout.actionbar_filebrowser, null);

			// The home button here and the up button in the other layout both end in onBackClick.
			mLayout.findViewById(R.id.actionbar_filebrowser_home_button).setOnClickListener(this);
			mLayout.findViewById(R.id.actionbar_filebrowser_tool_new_folder_button).setOnClickListener(this);
			mLayout.findViewById(R.id.actionbar_filebrowser_tool_search_button).setOnClickListener(this);
			mLayout.findViewById(R.id.actionbar_filebrowser_tool_menu_button).setOnClickListener(this);

		} else {
			mLayout = infrater.inflate(R.layout.layout_app_filebrowser_actionbar, null);
			// 새 폴더 버튼
			mLayout.findViewById(R.id.app_file_browser_new_folder).setOnClickListener(this);
			mSearchEdit = (SearchAutoComplete) mLayout
					.findViewById(R.id.viewer_filemanager_searchbar_text);
			mSearchDelete = (ImageView) mLayout
					.findViewById(R.id.viewer_filemanager_searchbar_delete_button);
			mSearchButton = (ImageView) mLayout
					.findViewById(R.id.viewer_filemanager_searchbar_search_button);
			mSearchDivider = (ImageView) mLayout
					.findViewById(R.id.viewer_filemanager_searchbar_divider_iv);
			mListButton = (ImageButton) mLayout
					.findViewById(R.id.app_file_browser_listview);
			mGridButton = (ImageButton) mLayout
					.findViewById(R.id.app_file_browser_gridview);
			// changeListType keeps only one of these two buttons visible at a time.
			mListButton.setOnClickListener(this);
			mGridButton.setOnClickListener(this);
			// 업버튼
			mLayout.findViewById(R.id.app_filebrowser_actionbar_upper_btn)
					.setOnClickListener(this);
			// 검색 관련
			mSearchAdapter = new SearchAdapter(mContext,
					R.layout.item_app_search);
			// Registering this object as text watcher makes every edit resize the box and show or
			// hide its controls through afterTextChanged.
			mSearchEdit.setOnItemClickListener(this);
			mSearchEdit.setAdapter(mSearchAdapter);
			mSearchEdit.addTextChangedListener(this);
			mSearchEdit.setOnEditorActionListener(this);
			mSearchDelete.setOnClickListener(this);
			mSearchButton.setOnClickListener(this);
		}
		return mLayout;
	}

	@Override
	public void destroyView() {
		mControllListener = null;
		mActionBarListener = null;
	}

	// 버튼
	@Override
	public void onClick(View v) {
		// One switch serves both layouts, because only the buttons of the inflated layout were
		// given this listener; each listener call is null-checked because destroyView clears the
		// listeners.
		switch (v.getId()) {
			// 기본
			case R.id.actionbar_filebrowser_home_button:
				if( mActionBarListener != null )
					mActionBarListener.onBackClick();
				break;
			case R.id.actionbar_filebrowser_tool_new_folder_button:
				if( mActionBarListener != null )
					mActionBarListener.onNewFolderClick();
				break;
			case R.id.actionbar_filebrowser_tool_search_button:
				if( mActionBarListener != null )
					mActionBarListener.onOpenSearchView();
				break;
			case R.id.actionbar_filebrowser_tool_menu_button:
				if( mActionBarListener != null )
					mActionBarListener.onMoreClick(v);
				break;
			// 업버튼
			case R.id.app_filebrowser_actionbar_upper_btn:
				if( mActionBarListener != null )
					mActionBarListener.onBackClick();
				break;
			case R.id.viewer_filemanager_searchbar_delete_button:
				// Clearing the text fires afterTextChanged, which hides the delete and search
				// buttons and widens the box again.
				mSearchEdit.setText("");
				break;
			case R.id.viewer_filemanager_searchbar_search_button:
				search();
				break;
			case R.id.app_file_browser_gridview:
				changeListType(FILE_BROWSER_TYPE.GRID);
				break;
			case R.id.app_file_browser_listview:
				changeListType(FILE_BROWSER_TYPE.LIST);
				break;
			case R.id.app_file_browser_new_folder:
				if( mActionBarListener != null )
					mActionBarListener.onNewFolderClick();
				break;
		}
	}

	// 뷰 타입 변경
	protected void changeListType(FILE_BROWSER_TYPE a_eType) {
		// The visible button is the one for the other type: choosing GRID hides the grid button
		// and shows the list button, then the listener hears GRID.
		mCurrentType = a_eType;
		// 타입에 따른 리스트/그리드 버튼 변경
		if (a_eType == FILE_BROWSER_TYPE.LIST) {
			mListButton.setVisibility(View.GONE);
			mGridButton.setVisibility(View.VISIBLE);
		} else {
			mListButton.setVisibility(View.VISIBLE);
			mGridButton.setVisibility(View.GONE);
		}
		// 리스너 전달
		if( mActionBarListener != null )
			mActionBarListener.onListTypeChange(mCurrentType);
	}

	public void setOnFileControllListener(OnFileControllListener a_oListener) {
		mControllListener = a_oListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The row view's tag must hold a SearchInfo; its keyword fills the box with the cursor at
		// the end, and this setText also runs afterTextChanged.
		SearchInfo up = (SearchInfo) v.getTag();
		if (mSearchEdit != null) {
			mSearchEdit.setText(up.keyword);
			mSearchEdit.setSelection(up.keyword.length());
		}
	}

	/**
	 * 검색창 길이 조절 / 설정 관련 메소드
	 */
	private void setEditTextChanged(Editable s) {
		// Returns at once when any of the four widgets is null, as on the phone layout.
		if (mSearchEdit == null || mSearchButton == null
				|| mSearchDelete == null || mSearchDivider == null)
			return;

		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mSearchEdit.getLayoutParams();
		// A non-empty text narrows the box to 216 times the value of G.getDensity(mContext), and
		// an empty one widens it to 311 times that value; with a value of 1.5 the widths are 324
		// and 466 after the int cast truncates.
		if (s.length() > 0) {
			param.width = (int) (216 * G.getDensity(mContext));
			mSearchDelete.setVisibility(View.VISIBLE);
			mSearchButton.setVisibility(View.VISIBLE);
			mSearchDivider.setVisibility(View.VISIBLE);
		} else {
			param.width = (int) (311 * G.getDensity(mContext));
			mSearchDelete.setVisibility(View.GONE);
			mSearchButton.setVisibility(View.GONE);
			mSearchDivider.setVisibility(View.GONE);
		}
		// The modified params are set back on the view so the new width takes effect.
		mSearchEdit.setLayoutParams(param);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		setEditTextChanged(s);
	}

	protected void setListType(FILE_BROWSER_TYPE a_eType){
		// Unlike changeListType, this only records the type, without changing buttons or notifying
		// the listener.
		mCurrentType = a_eType;
	}

	@Override
	public FILE_BROWSER_TYPE getListType() {
		return mCurrentType;
	}

	/**
	 * 파일 브라우저 리스너 설정 
	 */
	public void setOnBrowserActionBarListener(OnBrowserActionBarListener a_oListener){
		mActionBarListener = a_oListener;
	}
	
	/**
	 * 파일 브라우저 리스너 접근
	 */
	protected OnBrowserActionBarListener getOnBrowserActionBarListener(){
		return mActionBarListener;		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false lets the editor's default handling of the action still run.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search();
		}
		return false;
	}

	/** 검색 */
	private void search() {
		if (mSearchEdit == null)
			return;

		String keyword = mSearchEdit.getText().toString();
		// An empty keyword is neither saved nor searched.
		if (keyword.length() >= 1) {
			DbManager.getDefaultDbManager(mContext).saveSearchWord(keyword);
			// A new dialog is created for each search; the field keeps only the latest one.
			mSearchDialog = new FileSearchResultDialog(mContext, keyword);
			// The dialog gets whatever listener is set at this moment, which is null after
			// destroyView.
			mSearchDialog.setOnBrowserActionBarListener(mActionBarListener);
			mSearchDialog.openDialog();
		}
	}

	/**
	 * These OnFileBrowserDialogActionbarListener callbacks, down to the end of the class, have
	 * empty bodies, so events delivered through that interface have no effect here.
	 */
	@Override
	public void onSearchMoveClick(String a_strFilePath) {
	}

	@Override
	public void onSearchFileClick(String a_strFilePath) {
	}

	@Override
	public void onBackClick() {
	}

	@Override
	public void onOpenSearchView() {
	}

	@Override
	public void onMoreClick(View a_oSelectView) {
	}

	@Override
	public void onListTypeChange(FILE_BROWSER_TYPE a_eType) {
	}

	@Override
	public void onNewFolderClick() {
	}

	@Override
	public void onCloudRefreshClick() {
	}
}
