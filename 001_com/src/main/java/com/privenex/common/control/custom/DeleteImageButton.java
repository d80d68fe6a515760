package com.privenex.common.control.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * The clear button beside a search/replace field: after init(EditText) it shows only while the
 * field holds text, and a tap empties the field.
 */
public class DeleteImageButton extends ImageButton implements View.OnClickListener, TextWatcher {

	private EditText m_oEditText = null;

	public DeleteImageButton(Context context) {
		super(context);
		initImage();
	}

	public DeleteImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImage();
	}

	public DeleteImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initImage();
	}

	private void initImage() {
		// a layout may give its own image; otherwise the platform's clear icon shows
		if (getDrawable() == null)
			setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
	}

	public void init(EditText editText) {
		// Detaches from the previous field, which would otherwise keep toggling this button.
		if (m_oEditText != null)
			m_oEditText.removeTextChangedListener(this);

		m_oEditText = editText;
		setOnClickListener(this);
		// With init(null) the button stays hidden and a tap does nothing.
		if (m_oEditText != null)
			m_oEditText.addTextChangedListener(this);
		updateVisibility();
	}

	private void updateVisibility() {
		boolean bHasText = m_oEditText != null && m_oEditText.getText() != null && m_oEditText.getText().length() > 0;
		// INVISIBLE rather than GONE, so the button keeps its space and neighbouring views do not
		// move as text comes and goes.
		setVisibility(bHasText ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (m_oEditText != null) {
			// Emptying the field fires afterTextChanged, which hides the button.
			m_oEditText.setText("");
			m_oEditText.requestFocus();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Also runs for text set in code, not only for typing.
		updateVisibility();
	}
}
