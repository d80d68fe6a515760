/*
 * Shows the action bar for the file browser's edit mode: a check-all button forwarded to an
 * OnFileEditActionBarListener and a text showing how many files are checked. createView inflates
 * the layout and sets the count to zero, and setCheckCount does nothing until createView has set
 * the text view.
 */
package com.privenex.polarismeeting.filebrowser.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.filebrowser.actionbar.listener.OnFileEditActionBarListener;

/**
 * 파일 브라우저 편집 모드 일때 나타나는 액션바
 */
public class FileEditActionBar extends BaseActionBar implements View.OnClickListener {

	private Context mContext = null;
	private TextView mCountText = null;
	private OnFileEditActionBarListener mListener = null;

	public FileEditActionBar(Context a_oContext) {
		mContext = a_oContext;
	}

	@Override
	public View createView() {
		LayoutInflater infrater = LayoutInflater.from(mContext);
		View root = infrater.inflate(R.layout.actionbar_file_edit, null);
        root.findViewById(R.id.actionbar_file_edit_check_all_button).setOnClickListener(this);
        mCountText = (TextView) root.findViewById(R.id.actionbar_file_edit_count_text);
        setCheckCount(0);
		return root;
	}

	@Override
	public void destroyView() {
		// Only the listener is cleared, so later check-all clicks do nothing while the count text
		// can still be updated.
		mListener = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_file_edit_check_all_button:
			if( mListener != null )
				mListener.onFileAllCheckClick();
			break;
		default:break;
		}// switch
	}

	/**
	 * 파일 브라우저 선택 개수 표시 
	 */
	public void setCheckCount(int a_nCount) {
        if (mCountText != null) {
            // The count is formatted into the file_check_count string resource.
            String szCountText = mContext.getString(R.string.file_check_count,a_nCount);
            mCountText.setText(szCountText);
        }// if
    }

	/**
	 * 파일 브라우저 편집 모드 선택 리스너
	 */
	public void setOnFileEditActionBarListener(OnFileEditActionBarListener a_oListener) {
		mListener = a_oListener;
	}

	@Override
	public FileBrowserLocalActionBar.FILE_BROWSER_TYPE getListType() {
		// Always null: this bar has no list or grid type.
		return null;
	}

}
