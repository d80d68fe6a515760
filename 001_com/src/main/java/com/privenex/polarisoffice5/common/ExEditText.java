package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that lets its owner see keys before the input method does (Back and Menu while
 * the soft keyboard is up); a listener returning true consumes the key.
 */
public class ExEditText extends EditText {

	public interface OnKeyPreImeListener {
		boolean onKeyPreIme(int keyCode, KeyEvent event);
	}

	private OnKeyPreImeListener mKeyPreImeListener = null;

	public ExEditText(Context context) {
		super(context);
	}

	public ExEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * There is one listener at a time. A new one replaces the old, and null removes it.
	 */
	public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
		mKeyPreImeListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// A true return consumes the key and skips the EditText's own handling. With false, or no
		// listener, the default runs.
		if (mKeyPreImeListener != null && mKeyPreImeListener.onKeyPreIme(keyCode, event))
			return true;
		return super.onKeyPreIme(keyCode, event);
	}
}
