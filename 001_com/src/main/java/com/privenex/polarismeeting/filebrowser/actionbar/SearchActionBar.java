/*
 * Builds the file browser's top search bar: an EditText plus a search button that is enabled only
 * while the text is non-empty. Each text change is pushed to an OnSearchActionbarListener. A
 * search started from the button or from the keyboard's search action saves the keyword through
 * DbManager and then calls onFileSearch. destroyView clears the context, listener and views, after
 * which setSearchEdit and search return without effect.
 */
package com.privenex.polarismeeting.filebrowser.actionbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.KeypadUtil;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filebrowser.actionbar.listener.OnSearchActionbarListener;
import com.privenex.polarismeeting.meeting.db.DbManager;

/**
 * 파일 브라우저의 상단 검색 액션바
 */
public class SearchActionBar extends BaseActionBar implements View.OnClickListener {
    private Context mContext = null;
    private OnSearchActionbarListener mListener = null;

    private EditText mSearchEdit = null;
    private ImageButton mSearchBtn = null;

    /**
     * The watcher shows a toast only when the length equals this value exactly: typing the 256th
     * character shows it, and a 257th shows none.
     */
    private final int MAX_KEYWORD_LENGTH = 256;

    public SearchActionBar(Context a_oContext) {
        mContext = a_oContext;
    }

    public void setOnFileSearchListener(OnSearchActionbarListener a_oListener) {
        mListener = a_oListener;
    }

    @Override
    public View createView() {
        LayoutInflater infrater = LayoutInflater.from(mContext);
        View root = infrater.inflate(R.layout.actionbar_file_search, null);

        mSearchBtn = (ImageButton) root.findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);
        mSearchEdit = (EditText) root.findViewById(R.id.search_edit);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence changedText = s;
                // Non-empty text enables the button and sends the text; empty text disables it and
                // sends an empty string, so the listener hears every change.
                if (changedText != null && changedText.length() > 0) {
                    mSearchBtn.setEnabled(true);
                    if (mListener != null)
                        mListener.onChangedKeywordText(changedText.toString());
                    if (changedText.length() == MAX_KEYWORD_LENGTH) {
                        String szMsg = mContext.getResources().getString(
                                R.string.file_manager_search_max_length, MAX_KEYWORD_LENGTH);
                        SingleToast.showLongToast(mContext, szMsg);
                    }
                } else {
                    mSearchBtn.setEnabled(false);
                    if (mListener != null)
                        mListener.onChangedKeywordText(new String(""));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });

        // The button stays disabled until the first non-empty text change.
        mSearchBtn.setEnabled(false);
        return root;
    }

    @Override
    public void destroyView() {
        mContext = null;
        mListener = null;
        mSearchEdit = null;
        mSearchBtn = null;
    }

    @Override
    public FileBrowserLocalActionBar.FILE_BROWSER_TYPE getListType() {
        return null;
    }

    @Override
    public void onClick(View a_oView) {
        switch (a_oView.getId()) {
        case R.id.search_btn:
            search();
            break;
        }
    }

    /**
     * 검색바에 텍스트 설정
     */
    public void setSearchEdit(String a_szKeyword) {
        // Text that already matches is skipped, since setText would run the watcher and notify the
        // listener a second time; after a change the cursor goes to the end.
        if (mSearchEdit != null && a_szKeyword != null && !a_szKeyword.equals(mSearchEdit.getText().toString())) {
            mSearchEdit.setText(a_szKeyword);
            mSearchEdit.setSelection(mSearchEdit.length());
        }
    }

    /** 검색 */
    private void search() {
        if (mSearchEdit == null)
            return;

        String szKeyword = mSearchEdit.getText().toString();
        // The keyword is saved even when no listener is set, and only then forwarded.
        if (szKeyword != null && szKeyword.length() >= 1) {
            DbManager.getDefaultDbManager(mContext).saveSearchWord(szKeyword);
            if (mListener != null && mSearchEdit != null) {
                mListener.onFileSearch(szKeyword);
            }
        }
    }

    /** 키보드 출력 */
    public void setEiditFocus() {
        // Focus is requested at once and again after 150 ms, when the keypad is shown through
        // KeypadUtil; the Runnable re-checks the field, which destroyView may have cleared in the
        // meantime.
        if (mSearchEdit != null) {
            mSearchEdit.requestFocus();
        }

        mSearchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSearchEdit != null)
                    mSearchEdit.requestFocus();
                KeypadUtil.showKeypad(mContext, mSearchEdit);
            }
        }, 150);
    }
}
