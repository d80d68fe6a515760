package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * The memo (comment) box of the word and sheet editors: the memo text and a delete button
 * (the editors close it with Back). The owner fills it (setText, or setActiveMemoId for a word memo) and reads it
 * back when it closes; editing marks it modified. A word memo's changed text is written back to
 * the engine when the box closes, and its delete button removes the memo.
 */
public class MemoView extends LinearLayout {

	/** IMemoCommand codes used here (0 state, 1 show/hide and 7 the memo at the caret are the editors'). */
	static final int MEMO_CMD_SET_TEXT = 2;
	/**
	 * Both codes go through IMemoCommand with the memo id filled into the engine's shared
	 * MEMO_CMD_DATA.
	 */
	static final int MEMO_CMD_DELETE = 3;

	private Activity mActivity = null;
	private EditText mText;
	private Button mDelete;
	private boolean mModified = false;
	/**
	 * Set while the code itself fills the box, so the watcher does not count that as a user edit.
	 */
	private boolean mSettingText = false;
	private int mActiveMemoId = -1;

	public MemoView(Context context) {
		super(context);
	}

	public MemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Activity activity) {
		mActivity = activity;
		removeAllViews();
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFF8C4);
		mText = new EditText(activity);
		mText.setGravity(Gravity.TOP | Gravity.LEFT);
		mText.setMinLines(3);
		mText.setTextColor(0xFF202020);
		mText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!mSettingText)
					mModified = true;
			}
		});
		addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(HORIZONTAL);
		mDelete = new Button(activity);
		mDelete.setText(R.string.dm_delete);
		mDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMemo();
			}
		});
		buttons.addView(mDelete, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setVisibility(GONE);
	}

	public void show() {
		setVisibility(VISIBLE);
		if (mText != null)
			mText.requestFocus();
	}

	/** Closes the box; a changed word memo is written back first. */
	public void hide() {
		// Only a word memo (id set) is written to the engine here. For a sheet comment the id
		// stays -1, and the owner reads getText and isMemoModified itself, so mModified is kept
		// for it.
		if (mActiveMemoId != -1 && mModified) {
			EvInterface ev = EvInterface.getInterface();
			if (ev != null) {
				EV.MEMO_CMD_DATA data = ev.getMemoCmdData();
				data.nMemoId = mActiveMemoId;
				data.strMemo = getText();
				ev.IMemoCommand(MEMO_CMD_SET_TEXT, data);
			}
			mModified = false;
		}
		// Every close forgets the memo id, so setActiveMemoId must run again before the next word
		// memo is shown.
		mActiveMemoId = -1;
		setVisibility(GONE);
	}

	/**
	 * A word memo is removed from the document and the box closes. A sheet comment is emptied
	 * and marked changed, so the editor stores the empty comment (removes it) when it closes the
	 * box.
	 */
	private void deleteMemo() {
		if (mActiveMemoId != -1) {
			EvInterface ev = EvInterface.getInterface();
			if (ev != null) {
				EV.MEMO_CMD_DATA data = ev.getMemoCmdData();
				data.nMemoId = mActiveMemoId;
				ev.IMemoCommand(MEMO_CMD_DELETE, data);
			}
			// The id and flag are cleared before hide, so hide does not write the deleted memo's
			// text back.
			mActiveMemoId = -1;
			mModified = false;
			setText(null);
			hide();
			return;
		}
		setText(null);
		mModified = true;
	}

	/** Shows the word memo the engine reported at the caret. */
	public void setActiveMemoId(int memoId) {
		mActiveMemoId = memoId;
		EvInterface ev = EvInterface.getInterface();
		if (ev != null) {
			EV.MEMO_CMD_DATA data = ev.getMemoCmdData();
			// The text is taken only when the engine's current memo data is for this id. Otherwise
			// the box keeps whatever text it had.
			if (data != null && data.nMemoId == memoId)
				setText(data.strMemo);
		}
		// Loading a memo is not an edit; it starts unmodified.
		mModified = false;
	}

	public void setText(String text) {
		if (mText == null)
			return;
		mSettingText = true;
		mText.setText(text == null ? "" : text);
		// Puts the caret at the end of the loaded text.
		mText.setSelection(mText.getText().length());
		mSettingText = false;
	}

	public String getText() {
		return (mText == null) ? null : mText.getText().toString();
	}

	public void setMemoModified(boolean modified) {
		mModified = modified;
	}

	public boolean isMemoModified() {
		return mModified;
	}

	public void setDeleteEnable(boolean enable) {
		if (mDelete != null)
			mDelete.setEnabled(enable);
	}

	public void setTextEnabled(boolean enable) {
		if (mText != null) {
			mText.setEnabled(enable);
			mText.setFocusable(enable);
			mText.setFocusableInTouchMode(enable);
		}
	}

	public void onLocaleChanged() {
		if (mDelete != null)
			mDelete.setText(R.string.dm_delete);
	}

	/**
	 * After this every method that touches the text or button does nothing until init runs again.
	 */
	public void finallizeMemoView() {
		removeAllViews();
		mText = null;
		mDelete = null;
		mActivity = null;
	}
}
