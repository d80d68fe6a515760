package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * One line of text for the editor (e.g. a chart title or axis label): the field id
 * (key_filed_type), the title (key_title_text, a string id) and the current text
 * (key_filed_get_value) come in; Done (title bar event 50, or the keyboard's done key) returns
 * key_filed_type and the typed key_filed_set_value.
 */
public class CommonInputFieldActivity extends BaseActivity
{
	private EditText	m_etInput;
	private int			m_nFieldType	= 0;
	private int			m_nTitleId		= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po7b_input_field);

		Intent intent = getIntent();
		// This is 0 when missing. It is returned unchanged so the caller knows which field the
		// text belongs to.
		m_nFieldType	= intent.getIntExtra("key_filed_type", 0);
		// 0 means no title was given, and the title bar keeps its own.
		m_nTitleId		= intent.getIntExtra("key_title_text", 0);
		String strValue	= intent.getStringExtra("key_filed_get_value");

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 50);
		if(m_nTitleId != 0)
			mActionTitleBar.setTitle(m_nTitleId);
		mActionTitleBar.setButtonText(R.string.dm_done);
		mActionTitleBar.changeActionTitleBarHeight();
		mActionTitleBar.show();

		m_etInput = (EditText)findViewById(R.id.po7b_input_field_edit);
		m_etInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if(strValue != null)
		{
			m_etInput.setText(strValue);
			// The cursor goes after the current text.
			m_etInput.setSelection(m_etInput.length());
		}
		m_etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Other editor actions return false and keep the EditText's own handling.
				if(actionId != EditorInfo.IME_ACTION_DONE)
					return false;
				actionTitleBarButtonClick();
				return true;
			}
		});
	}

	@Override
	public void onLocaleChange(int nLocale)
	{
		// Reloads the title bar's texts for the new locale.
		if(mActionTitleBar != null)
			mActionTitleBar.onLocaleChanged();
	}

	/**
	 * Both the title bar button and the keyboard's done key end here. The text goes back untrimmed
	 * and may be empty.
	 */
	public void actionTitleBarButtonClick()
	{
		Intent result = new Intent();
		result.putExtra("key_filed_type", m_nFieldType);
		result.putExtra("key_filed_set_value", m_etInput.getText().toString());
		setResult(RESULT_OK, result);
		finish();
	}
}
