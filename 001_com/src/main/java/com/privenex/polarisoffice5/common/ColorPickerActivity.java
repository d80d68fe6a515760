/*
 * Lets the user pick a colour three ways, through a saturation/value square, a hue strip and red,
 * green and blue number fields, and keeps all three in step through the single field mColor. Each
 * path converts into the others: hue and saturation/value changes build mColor from HSV and
 * rewrite the text fields, while typed values rebuild mColor from RGB and push HSV back to both
 * views. The text watcher is muted by mProtectTextWatcher while the code rewrites the fields
 * itself, so those writes are not treated as user edits. The title bar button returns the type and
 * colour as a result, while the back key or a matching close broadcast finishes the screen without
 * setting one.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;

public class ColorPickerActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT {

	public static final int COLOR_PICKER_ACTIVITY_SLIDE_BACKGROUND = 101;

	private LinearLayout mMainLayout = null;
	private ColorPickerMainView mMainView = null;
	private ColorPickerHueView mHueView = null;
	private ColorPickerColorView mColorView = null;

	private EditText mColorRedInput = null;
	private EditText mColorGreenInput = null;
	private EditText mColorBlueInput = null;

	/**
	 * Request tag read from the "color_type" extra and echoed back unchanged in the result.
	 */
	private int mType = 0;
	/**
	 * Current colour as ARGB, from which the preview, both pickers and the fields are refreshed,
	 * and which is returned to the caller.
	 */
	private int mColor = 0xffff0000;

	/**
	 * Inclusive bounds for each channel field, also handed to the number popup.
	 */
	private final int mMIN = 0;
	private final int mMAX = 255;

	private Toast mToast = null;
	/**
	 * True only while fillColorInfo rewrites the fields, so afterTextChanged ignores those writes.
	 */
	private boolean mProtectTextWatcher = false;

	private OnkeyPadListener mOnKeypadListener = null;

	private CommonNumberInputPopupWindow popupWindow = null;

	/**
	 * Tag from the "INTCMD" extra, -1 when absent; a close broadcast must carry the same value to
	 * finish this screen.
	 */
	protected int mInternalCmdType = 0;

	private CloseActionReceiver m_oCloseReceiver = null;
	private IntentFilter m_oCloseFilter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_colorpicker);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 51);
		mActionTitleBar.setTitle(R.string.dm_color_picker);
		mActionTitleBar.show();

		Intent intent = getIntent();
		mType = intent.getIntExtra("color_type", 0);
		mColor = intent.getIntExtra("color_value", 0xffff0000);
		// A fully transparent input drops its RGB too, e.g. 0x00123456 becomes opaque black
		// 0xff000000; any other alpha is kept as given.
		if (Color.alpha(mColor) == 0) {
			mColor = 0xff000000;
		}

		mColorView = (ColorPickerColorView)findViewById(R.id.colorpicker_color);
		mColorRedInput = (EditText)findViewById(R.id.colorpicker_red_inputfield);
		mColorGreenInput = (EditText)findViewById(R.id.colorpicker_green_inputfield);
		mColorBlueInput = (EditText)findViewById(R.id.colorpicker_blue_inputfield);

		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		m_oCloseReceiver = new CloseActionReceiver();
		m_oCloseFilter = new IntentFilter();
		m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		registerReceiver(m_oCloseReceiver, m_oCloseFilter);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			mColorRedInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			mColorGreenInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			mColorBlueInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}

		// The fields are filled before the watcher is attached below, so the initial text does not
		// trigger onChangeR/G/B.
		mColorView.setOrgColor(mColor);
		fillColorInfo(mColor, false);

		// Put the cursor after the existing digits in each field.
		mColorRedInput.setSelection(mColorRedInput.length());
		mColorGreenInput.setSelection(mColorGreenInput.length());
		mColorBlueInput.setSelection(mColorBlueInput.length());

		mColorRedInput.addTextChangedListener(resetColorWatcher);
		mColorGreenInput.addTextChangedListener(resetColorWatcher);
		mColorBlueInput.addTextChangedListener(resetColorWatcher);

		mMainView = (ColorPickerMainView)findViewById(R.id.colorpicker_main);
    	mMainView.setParent(this);
    	mMainView.Init();

    	mHueView = (ColorPickerHueView)findViewById(R.id.colorpicker_hue);
    	mHueView.setParent(this);
    	mHueView.Init();

    	// Seed both pickers from the starting colour, e.g. 0xffff0000 gives hsv {0, 1, 1}, so hue
    	// 0 and the top-right corner of full saturation and value.
    	float[] hsv = new float[3];
    	Color.RGBToHSV(Color.red(mColor), Color.green(mColor), Color.blue(mColor), hsv);
    	mHueView.setHue(hsv[0]);
    	mMainView.setHSV( hsv[0], hsv[1], hsv[2] );

    	// without the Android keypad, touching a field opens the number input popup
    	if(!CMModelDefine.B.USE_ANDROID_KEYPAD()){
		    // Returning true consumes the touch, so the field opens the number popup instead of
		    // handling the tap itself.
		    mColorRedInput.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					showPopkeypad(v, event);
					return true;
				}
    		});

		    mColorGreenInput.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					showPopkeypad(v, event);
					return true;
				}
    		});

		    mColorBlueInput.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					showPopkeypad(v, event);
					return true;
				}
    		});
    	}
    	else{
    		mMainLayout = (LinearLayout)findViewById(R.id.colorpickerLinearlayout);
    		mMainLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(v.getId() == R.id.colorpicker_red_inputfield || v.getId() == R.id.colorpicker_green_inputfield || v.getId() == R.id.colorpicker_blue_inputfield){
						v.requestFocus();
						EvUtil.showIme(v);
					}
					else{
						// Touches that are not on a channel field dismiss the soft keyboard.
						EvUtil.hideIme(getBaseContext(), v.getWindowToken());
					}
					return true;
				}
			});
    	}


	}

	@Override
	protected void onDestroy() {
		// Releases drawables of the whole view tree, then drops the close receiver registered in
		// onCreate.
		if ( mColorView != null ){
			Utils.unbindDrawables(mColorView.getRootView());
		}

		if(m_oCloseReceiver != null)
		{
			unregisterReceiver(m_oCloseReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Reuses one Toast, so repeated out-of-range entries replace the shown message instead of
	 * queueing new toasts.
	 */
	private void onToastMessage(String msg)
	{
		if ( mToast == null ) {
			mToast = Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT);
		}
		else {
			mToast.setText(msg);
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	@Override
	protected void onPause() {

		// Hides the soft keyboard for each field so it does not stay open over the next screen.
		if(mColorRedInput != null)
			EvUtil.hideIme(this, mColorRedInput.getWindowToken());
		if(mColorBlueInput != null)
			EvUtil.hideIme(this, mColorBlueInput.getWindowToken());
		if(mColorGreenInput != null)
			EvUtil.hideIme(this, mColorGreenInput.getWindowToken());

		super.onPause();
	}

	/**
	 * Always updates the preview; bFromKey true means the user is typing in a field, so the fields
	 * are left as typed instead of being rewritten under the cursor.
	 */
	private void fillColorInfo(int aColor, boolean bFromKey)
	{
		mColorView.setColor(aColor);

		if ( bFromKey == false ) {
			mProtectTextWatcher = true;
			int colorNum = Color.red(aColor);
			mColorRedInput.setText(""+colorNum);
 			colorNum = Color.green(aColor);
 			mColorGreenInput.setText(""+colorNum);
			colorNum = Color.blue(aColor);
			mColorBlueInput.setText(""+colorNum);

			mColorRedInput.clearFocus();
			mColorGreenInput.clearFocus();
			mColorBlueInput.clearFocus();
			mProtectTextWatcher = false;
		}
	}

	TextWatcher resetColorWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) { }
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		// Finds the edited field by comparing Editable identity. Empty text is replaced by "0",
		// and that setText re-enters this watcher, which parses 0 and applies it. Out-of-range or
		// non-numeric text such as "300" is reset to "255", which re-enters and applies 255 before
		// the toast appears. Selecting the whole field lets the next digit replace the reset
		// value.
		public void afterTextChanged(Editable s) {
			if ( mProtectTextWatcher == false ) {
				if ( mColorRedInput.getEditableText() == s  ) {
					String value = mColorRedInput.getText().toString();
					value.trim();
					if ( value.length() == 0 ) {
						value = "0";
						mColorRedInput.setText(value);
						mColorRedInput.setSelection(0, mColorRedInput.length());
					}else {
						int nValue = safeParseInt(value);
						if ( mMIN <= nValue && nValue <= mMAX ) {
							onChangeR(nValue);
						}else {
							mColorRedInput.setText(""+mMAX);
							mColorRedInput.setSelection(0, mColorRedInput.length());
							onToastMessage(getResources().getString(R.string.dm_color_limit));
						}
					}
				}

				else if ( mColorGreenInput.getEditableText() == s ) {
					String value = mColorGreenInput.getText().toString();
					value.trim();
					if ( value.length() == 0 ) {
						value = "0";
						mColorGreenInput.setText(value);
						mColorGreenInput.setSelection(0, mColorGreenInput.length());
					} else {
						int nValue = safeParseInt(value);
						if ( mMIN <= nValue && nValue <= mMAX ) {
							onChangeG(nValue);
						}else {
							mColorGreenInput.setText(""+mMAX);
							mColorGreenInput.setSelection(0, mColorGreenInput.length());
							onToastMessage(getResources().getString(R.string.dm_color_limit));
						}
					}
				}

				else if ( mColorBlueInput.getEditableText() == s ) {
					String value = mColorBlueInput.getText().toString();
					value.trim();
					if ( value.length() == 0 ) {
						value = "0";
						mColorBlueInput.setText(value);
						mColorBlueInput.setSelection(0, mColorBlueInput.length());
					} else {
						int nValue = safeParseInt(value);
						if ( mMIN <= nValue && nValue <= mMAX ) {
							onChangeB(nValue);
						}else {
							mColorBlueInput.setText(""+mMAX);
							mColorBlueInput.setSelection(0, mColorBlueInput.length());
							onToastMessage(getResources().getString(R.string.dm_color_limit));
						}
					}
				}
			}
		}
	};

	/**
	 * Returns -1 for anything Integer.parseInt rejects, including overflow like "99999999999"; -1
	 * is below mMIN, so callers treat it as out of range.
	 */
	static int safeParseInt(String text) {
		int result = -1;
		try {
			result = Integer.parseInt(text);
		}
		catch (NumberFormatException nfex) {
			result = -1;
		}
		return result;
	}

	/**
	 * Sends the current type and colour back with RESULT_OK.
	 */
	public void actionTitleBarButtonClick() {
		Intent intent = new Intent();
		intent.putExtra("color_type", mType);
		intent.putExtra("color_value", mColor);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLocaleChange(int language) {
	}

	/**
	 * Keeps the saturation and value shown in the main view, recomputes mColor with the new hue,
	 * moves the main view to that hue and rewrites the fields.
	 */
	public void onChangeHue(final float hue) {
		float[] hsv = new float[3];
		hsv[0] = hue;
		hsv[1] = mMainView.getS();
		hsv[2] = mMainView.getV();

		mColor = Color.HSVToColor(hsv);
		mMainView.setHSV(hue, hsv[1], hsv[2]);
		fillColorInfo(mColor, false);
	}
	/**
	 * Takes the hue from the hue strip and combines it with the new saturation and value; the
	 * resulting colour is opaque.
	 */
	public void onChangeSV(final float s, final float v) {
		float[] hsv = new float[3];
		hsv[0] = mHueView.getH();
		hsv[1] = s;
		hsv[2] = v;

		mColor = Color.HSVToColor(hsv);
		fillColorInfo(mColor, false);
	}

	/**
	 * Does nothing when the channel is unchanged. Otherwise it rebuilds an opaque colour, e.g.
	 * 0xff0080ff with red 255 becomes 0xffff80ff, moves both pickers to its HSV and leaves the
	 * fields untouched.
	 */
	public void onChangeR(int aValue) {

		int r = Color.red(mColor);
		int g = Color.green(mColor);
		int b = Color.blue(mColor);

		if ( aValue != r ) {
			r = aValue;
			mColor = Color.argb(0xff, r, g, b);

			float[] hsv = new float[3];
			Color.RGBToHSV(r, g, b, hsv);

 			mMainView.setHSV(hsv[0], hsv[1], hsv[2]);
			mHueView.setHue(hsv[0]);
			fillColorInfo(mColor, true);
		}
	}

	/**
	 * Same flow as onChangeR, applied to the green channel.
	 */
	public void onChangeG(int aValue) {

		int r = Color.red(mColor);
		int g = Color.green(mColor);
		int b = Color.blue(mColor);

		if ( aValue != g ) {

			g = aValue;
			mColor = Color.argb(0xff, r, g, b);

 			float[] hsv = new float[3];
 			Color.RGBToHSV(r, g, b, hsv);

 			mMainView.setHSV(hsv[0], hsv[1], hsv[2]);
			mHueView.setHue(hsv[0]);
			fillColorInfo(mColor, true);
		}
	}

	/**
	 * Same flow as onChangeR, applied to the blue channel.
	 */
	public void onChangeB(int aValue) {

		int r = Color.red(mColor);
		int g = Color.green(mColor);
		int b = Color.blue(mColor);

		if ( aValue != b ) {

			b = aValue;
			mColor = Color.argb(0xff, r, g, b);

 			float[] hsv = new float[3];
 			Color.RGBToHSV(r, g, b, hsv);

 			mMainView.setHSV(hsv[0], hsv[1], hsv[2]);
			mHueView.setHue(hsv[0]);
			fillColorInfo(mColor, true);
		}
	}

	/**
	 * Back finishes without setResult, so the caller gets RESULT_CANCELED. Enter hides the
	 * keyboard for whichever field has focus when the app's own keypad is in use. The method
	 * always returns false.
	 */
	@Override
	public boolean onKeyUp(int nKeyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (nKeyCode) {
			case KeyEvent.KEYCODE_BACK:{
				finish();
			}break;
			case KeyEvent.KEYCODE_ENTER: {
				if(CMModelDefine.B.USE_ANDROID_KEYPAD() == false) {
					if(mColorRedInput.isFocused()) {
						EvUtil.hideIme(ColorPickerActivity.this, mColorRedInput.getWindowToken());
					}
					else if(mColorGreenInput.isFocused()) {
						EvUtil.hideIme(ColorPickerActivity.this, mColorGreenInput.getWindowToken());
					}
					else if(mColorBlueInput.isFocused()) {
						EvUtil.hideIme(ColorPickerActivity.this, mColorBlueInput.getWindowToken());
					}
				}
				break;
			}
			}
		}

		return false;
	}

	/**
	 * Finishes only for the close action whose "INTCMD" extra equals this screen's
	 * mInternalCmdType.
	 */
	public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if(strAction != null && strAction.equals("com.privenex.orangepolarismeeting.mobile.CLOSE"))
			{
				if(intent.getIntExtra("INTCMD", -1) == mInternalCmdType)
				{
					finish();
				}
			}
		}
	}

	/**
	 * Focuses the touched field and picks a popup title from its id; for any other view the title
	 * stays the view id itself.
	 */
	public void showPopkeypad(final View v, final MotionEvent event) {

		// field focus
		v.requestFocus();
		int id = v.getId();
		int titleRes = id;
		if(id == R.id.colorpicker_red_inputfield)
			titleRes = R.string.dm_color_red;
		else if(id == R.id.colorpicker_green_inputfield)
			titleRes = R.string.dm_color_green;
		else if(id == R.id.colorpicker_blue_inputfield)
			titleRes = R.string.dm_color_blue;

		// Each key writes the popup's text into the field, which fires the watcher, so changes
		// apply live; the cursor goes to the touched position.
		CommonNumberInputPopupWindow.OnKeyListener listener = new CommonNumberInputPopupWindow.OnKeyListener() {
			@Override
			public void onKey(String keyCode) {
				((EditText)v).setText(keyCode);
				int index = EvUtil.getTextIndex(((EditText) v), event, ColorPickerActivity.this);
				((EditText) v).setSelection(index);
			}
		};

			// The popup starts from the field's current number and is bounded to 0..255;
			// confirming only repositions the cursor, because the value was already applied on
			// each key.
			CommonNumberInputPopupWindow keyPopup = CommonNumberInputPopupWindow.createInputNumberPopupWindow(this);
			keyPopup.setOnKeyListener(listener);
			keyPopup.setDefaultValue(Integer.parseInt(((EditText) v).getText().toString()))
					.setMin(mMIN)
					.setMax(mMAX)
					.setTitle(titleRes)
					.setFieldType(0)
					.setInputNumberListener( new CommonNumberInputPopupWindow.InputNumberListener() {
						@Override
						public void onConfirmed(float nValue) {
							int index = EvUtil.getTextIndex(((EditText)v), event, ColorPickerActivity.this);
							((EditText)v).setSelection(index);
						}
					}).show();
	}

	/**
	 * Callback pair for the keypad being shown and hidden.
	 */
	public interface OnkeyPadListener {
		void onShowKeypad();
		void onHideKeypad();
	}

}
