package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Rotation of the selected object(s): an angle (0 to 359, from "angle"), a quarter turn left or
 * right (preset 2 or 1, the angle follows), a vertical flip or a horizontal mirror (one of them per
 * result; each turns the object's flag over). Done (title bar event 67) returns "angle",
 * "preset", "flip" and "mirror".
 */
public class RotateObjActivity extends BaseActivity
{
	public static final int PRESET_NONE		= 0;
	public static final int PRESET_RIGHT	= 1;
	public static final int PRESET_LEFT		= 2;

	private EditText	m_etAngle;
	private int			m_nPreset	= PRESET_NONE;
	private boolean		m_bFlip		= false;
	private boolean		m_bMirror	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po7b_rotate_obj);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 67);
		mActionTitleBar.setTitle(R.string.dm_rotate);
		mActionTitleBar.setButtonText(R.string.dm_done);
		mActionTitleBar.changeActionTitleBarHeight();
		mActionTitleBar.show();

		m_etAngle = (EditText)findViewById(R.id.po7b_rotate_angle);
		// The incoming angle is brought into range, e.g. -90 becomes 270 and 450 becomes 90.
		m_etAngle.setText(String.valueOf(normalize(getIntent().getIntExtra("angle", 0))));
		m_etAngle.setSelection(m_etAngle.length());
		m_etAngle.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s)
			{
				// Any edit, including the one turn makes, drops the preset, so a preset is only
				// returned when the angle came from the last turn.
				m_nPreset = PRESET_NONE;
				// Done stays disabled while the text is not a whole number; empty text counts as
				// not a number.
				mActionTitleBar.setButtonEnabled(parseAngle(s.toString()) >= 0);
			}
		});

		findViewById(R.id.po7b_rotate_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { turn(-90, PRESET_LEFT); }
		});
		findViewById(R.id.po7b_rotate_right).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { turn(90, PRESET_RIGHT); }
		});
		findViewById(R.id.po7b_rotate_flip).setOnClickListener(new View.OnClickListener() {
			// Flip and mirror exclude each other: pressing one clears the other.
			public void onClick(View v) { m_bFlip = !m_bFlip; m_bMirror = false; }
		});
		findViewById(R.id.po7b_rotate_mirror).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { m_bMirror = !m_bMirror; m_bFlip = false; }
		});
	}

	/** An angle in 0..359. */
	public static int normalize(int nAngle)
	{
		// Java's % keeps the sign, hence the extra + 360. For example, -90 % 360 = -90, + 360 =
		// 270, % 360 = 270.
		return ((nAngle % 360) + 360) % 360;
	}

	/** The typed angle (any whole number, brought into 0..359), or -1 when it is no number. */
	public static int parseAngle(String strAngle)
	{
		try
		{
			// Surrounding spaces are allowed. A number too large for an int fails to parse and
			// gives -1.
			return normalize(Integer.parseInt(strAngle.trim()));
		}
		catch(NumberFormatException e)
		{
			return -1;
		}
	}

	private void turn(int nDelta, int nPreset)
	{
		int nAngle = parseAngle(m_etAngle.getText().toString());
		// Unreadable text counts as 0. For example, 350 + 90 gives 80, and 0 - 90 gives 270.
		m_etAngle.setText(String.valueOf(normalize((nAngle < 0 ? 0 : nAngle) + nDelta)));
		m_etAngle.setSelection(m_etAngle.length());
		m_nPreset = nPreset;		// after setText, which clears it
	}

	@Override
	public void onLocaleChange(int nLocale)
	{
		if(mActionTitleBar != null)
			mActionTitleBar.onLocaleChanged();
	}

	public void actionTitleBarButtonClick()
	{
		int nAngle = parseAngle(m_etAngle.getText().toString());
		if(nAngle < 0)
			return;
		Intent intent = new Intent();
		intent.putExtra("angle", nAngle);
		intent.putExtra("preset", m_nPreset);
		intent.putExtra("flip", m_bFlip);
		intent.putExtra("mirror", m_bMirror);
		setResult(RESULT_OK, intent);
		finish();
	}
}
