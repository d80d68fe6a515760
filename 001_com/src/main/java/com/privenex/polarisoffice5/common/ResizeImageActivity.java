/*
 * Dialog screen for resizing an object: it takes an object's size from the launching intent and
 * lets the user edit width and height, on an on-screen digit keypad or the system keyboard. The
 * caller passes a type, the current size, and for tables a column and row count; the Done button
 * returns the typed size with RESULT_OK. A single TextWatcher serves both fields. It recomputes
 * the allowed range on every edit, clamps values above the maximum, and, when the keep-ratio box
 * is checked, rewrites the other field to match the original aspect ratio. A broadcast receiver,
 * registered in onCreate and removed in onDestroy, can close the screen from outside.
 */
package com.privenex.polarisoffice5.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class ResizeImageActivity extends BaseActivity implements View.OnClickListener, EvBaseE.EV_ACTIONBAR_EVENT {
	

	/**
	 * Smallest side allowed, in the same units as the width and height extras; MAX_OBJECTSIZE is
	 * the largest.
	 */
	private static final int MIN_OBJECTSIZE = 2; //Default Min size
	private static final int MIN_OBJECTSIZE_NORMAL = 1;
	private static final int MAX_OBJECTSIZE = 558;
	
	private EditText mEdit_Width;
	private EditText mEdit_Height;

	private Button button0;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private Button button7;
	private Button button8;
	private Button button9;
	private Button button_del;
	private Button button_dot;
	private CheckBox checkBox;
	
	/**
	 * Original size from the intent; every aspect-ratio calculation divides by one of its two
	 * values.
	 */
	private Point mImageSize = new Point();
	
	private Toast m_ToastMsg = null;
	
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Table column and row counts stay 1 unless the type is exactly "table", in which case the
	 * extras are read with a default of 0.
	 */
	private int mCol = 1;
	private int mRow = 1;
	/**
	 * The min/max limits are first set by initLayer and then fully replaced every time the watcher
	 * runs, so the initial values only apply until the first edit.
	 */
	private int mMinHeight;
	private int mMinWidth;
	private int mMaxHeight;
	private int mMaxWidth;

	private boolean isDel = false;
	String mType = null;

	// 최대 최소값 이상의 값을 강제로 입력했을 경우 입력 편의를 위해 최대값으로 고정시키기 위한 변수 추가
	private boolean m_bWidthCeilinged = false;
	/**
	 * Set by the watcher when it clamps an over-maximum value, and cleared by the keypad listener
	 * once it has moved the cursor to the end.
	 */
	private boolean m_bHeightCeilinged = false;
	
	/**
	 * Identifier passed in as "INTCMD" (default -1); a CLOSE broadcast only finishes this screen
	 * when its own INTCMD matches.
	 */
	protected int	mInternalCmdType = 0;
	private CloseActionReceiver m_oCloseReceiver = null;
	private IntentFilter m_oCloseFilter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resize_image);

		// ActionTitleBar를 생성하고 이벤트 리스너를 설정한다.
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 64);
		mActionTitleBar.setTitle(R.string.dm_resize);
		mActionTitleBar.setButtonText(R.string.dm_done);
		mActionTitleBar.changeActionTitleBarHeight();
		mActionTitleBar.show();
		
		mType = getIntent().getStringExtra("type");
		// matches() tests the whole string, so only a type of exactly "table" reads col and row,
		// while the checkbox setup below uses contains().
		if (mType.matches("table")) {
			
			mCol = getIntent().getIntExtra("col", 0);
			mRow = getIntent().getIntExtra("row", 0);
			
		}
		// Get the extras specified when the call to StartActivityForResult() was
		// made
		mWidth = getIntent().getIntExtra("width", 0);
		mHeight = getIntent().getIntExtra("height", 0);
		
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
		m_oCloseReceiver = new CloseActionReceiver();
		m_oCloseFilter = new IntentFilter();
		m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		// Registered here and unregistered in onDestroy, so the receiver lives for exactly the
		// lifetime of the activity.
		registerReceiver(m_oCloseReceiver, m_oCloseFilter);
		initLayer();
	}
	
	@Override
	protected void onDestroy() {
		
		if ( mEdit_Width != null ) {
			Utils.unbindDrawables(mEdit_Width.getRootView());
		}
		
		if (m_oCloseReceiver != null)
			unregisterReceiver(m_oCloseReceiver);
		
		super.onDestroy();
	}
	
	/**
	 * Builds the fields, keypad and checkbox, and derives initial minimum sizes from the intent
	 * size, for example 300x100 gives ratio 3, min height 2 and min width 2*(3+1)=8.
	 */
	private void initLayer() {
		
		LinearLayout mKeyPad = (LinearLayout) findViewById(R.id.keypadlayout);
		// When the platform keyboard is used, the custom digit keypad is hidden and no custom
		// touch handling is installed.
		if (CMModelDefine.B.USE_ANDROID_KEYPAD()) mKeyPad.setVisibility(View.GONE); 
		
		// width edittext layer 설정
		mEdit_Width = (EditText) findViewById(R.id.resize_width_edittext);
		if (!CMModelDefine.B.USE_ANDROID_KEYPAD()) {
			// Returning true consumes the touch, so the EditText's default touch handling is
			// skipped; the cursor is instead placed at the character index EvUtil computes for the
			// touch point.
			mEdit_Width.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.requestFocus();
					int index = EvUtil.getTextIndex((EditText) v, event,
							ResizeImageActivity.this);
					((EditText) v).setSelection(index);
					return true;
				}
			});
		}
		
		// For "multi" the fields start empty, which also leaves the Done button disabled below.
		if (!mType.matches("multi")) {
			mEdit_Width.setText(String.valueOf(mWidth));
			mEdit_Width.setSelection(mEdit_Width.getText().toString().length());
		}
		
		// The watcher is attached only after the initial setText, so prefilling the field does not
		// trigger validation or ratio syncing.
		mEdit_Width.addTextChangedListener(resizeImageWatcher);

		// height edittext layer
		mEdit_Height = (EditText) findViewById(R.id.resize_height_edittext);
		if (!CMModelDefine.B.USE_ANDROID_KEYPAD()) {
			mEdit_Height.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.requestFocus();
					int index = EvUtil.getTextIndex((EditText) v, event,
							ResizeImageActivity.this);
					((EditText) v).setSelection(index);
					return true;
				}
			});
		}
		if (!mType.matches("multi")) {
			mEdit_Height.setText(String.valueOf(mHeight));
			mEdit_Height.setSelection(mEdit_Height.getText().toString().length());
		}
		mEdit_Height.addTextChangedListener(resizeImageWatcher);
		
		// Max, Min size set
		mImageSize.x = mWidth;
		mImageSize.y = mHeight;
		
		// If one side is 0, the ratio cannot be computed: the zero side gets a minimum of 2 and
		// the other side's minimum is its own current size.
		if (mImageSize.x == 0 || mImageSize.y == 0){

			mMinWidth = mImageSize.x;
			mMinHeight = mImageSize.y;

			if (mImageSize.x == 0) {
				mMinWidth = MIN_OBJECTSIZE;
			} else {
				mMinHeight = MIN_OBJECTSIZE;
			}
		} else if (mImageSize.x > mImageSize.y) {

			// Integer quotient of the longer over the shorter side; for tables the short-side
			// minimum is 4 per column, e.g. 3 columns give min height 12 and, with ratio 3, min
			// width 48.
			int result = mImageSize.x / mImageSize.y;

			if (mType.matches("table")) {
				mMinHeight = mCol * 4;
			} else {
				mMinHeight = MIN_OBJECTSIZE;
			}

			mMinWidth = mMinHeight * (result + 1);
		} else {
			int result = mImageSize.y / mImageSize.x;

			if (mType.matches("table")) {
				mMinWidth = mRow * 4;
			} else {
				mMinWidth = MIN_OBJECTSIZE;
			}

			mMinHeight = mMinWidth * (result + 1);
		}
		
		// num button layer
		button0 = (Button) findViewById(R.id.key0);
		button1 = (Button) findViewById(R.id.key1);
		button2 = (Button) findViewById(R.id.key2);
		button3 = (Button) findViewById(R.id.key3);
		button4 = (Button) findViewById(R.id.key4);
		button5 = (Button) findViewById(R.id.key5);
		button6 = (Button) findViewById(R.id.key6);
		button7 = (Button) findViewById(R.id.key7);
		button8 = (Button) findViewById(R.id.key8);
		button9 = (Button) findViewById(R.id.key9);
		button_del = (Button) findViewById(R.id.button_del);
		button_dot = (Button) findViewById(R.id.button_empty);
		// The extra key is disabled and gets no click listener, so only digits and delete reach
		// mClickListener.
		button_dot.setEnabled(false);
		
		button0.setOnClickListener(mClickListener);
		button1.setOnClickListener(mClickListener);
		button2.setOnClickListener(mClickListener);
		button3.setOnClickListener(mClickListener);
		button4.setOnClickListener(mClickListener);
		button5.setOnClickListener(mClickListener);
		button6.setOnClickListener(mClickListener);
		button7.setOnClickListener(mClickListener);
		button8.setOnClickListener(mClickListener);
		button9.setOnClickListener(mClickListener);
		button_del.setOnClickListener(mClickListener);
		
		// Done starts enabled only when both fields were prefilled.
		if (mEdit_Width.getText().toString().length() == 0
				|| mEdit_Height.getText().toString().length() == 0) {
			mActionTitleBar.setButtonEnabled(false);
		} else {
			mActionTitleBar.setButtonEnabled(true);
		}
		// checkbox
		checkBox = (CheckBox) findViewById(R.id.keep_ratio);
		checkBox.setOnClickListener(mCheckBoxClickListener);
		// "image" and "etc" types start with ratio locked, "line" can never lock it, and any other
		// type keeps the checkbox state from the layout.
		if (mType.contains("image")) {
			checkBox.setChecked(true);
		} else if (mType.contains("line")) {
			checkBox.setChecked(false);
			checkBox.setEnabled(false); 
		} else if (mType.contains("etc")) {
			checkBox.setChecked(true);
		}
	}
	
	@Override
	protected void onPause() {
		// Both fields are handled because either may hold the keyboard when the screen is paused.
		if (mEdit_Width != null)
			EvUtil.hideIme(this, mEdit_Width.getWindowToken());
		if (mEdit_Height != null)
			EvUtil.hideIme(this, mEdit_Height.getWindowToken());
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override	
	public void onLocaleChange(int nLocale) {			
	}				
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Done handler: always returns RESULT_OK. If parsing fails, whatever was parsed before the
	 * failure is sent, e.g. width "120" and empty height send 120 and 0, after the range toast is
	 * shown.
	 */
	public void actionTitleBarButtonClick() {
		Intent intent = new Intent();
		
		int width = 0;
		int height = 0;
		
		// Width, Height값을 전달한다.
		try {
			width = Integer.valueOf(mEdit_Width.getText().toString());
			height = Integer.valueOf(mEdit_Height.getText().toString());
			
			intent.putExtra("width", width);
			intent.putExtra("height", height);
			
		} catch (NumberFormatException e) {
			warning(true);
			intent.putExtra("width", width);
			intent.putExtra("height", height);
		}
		
		intent.putExtra("type", mType);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Re-applies the focused field's text to itself when the ratio box is ticked; since the
	 * watcher is attached, this runs afterTextChanged and rewrites the other field to the locked
	 * ratio.
	 */
	private View.OnClickListener mCheckBoxClickListener = new View.OnClickListener() {
		String widthValue = null;
		String heightValue = null;

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.keep_ratio:
				if (checkBox.isChecked()) {
					// ratio를 변경할 edittext의 값을 가져온다.
					if (mEdit_Width.isInputMethodTarget()) {
						widthValue = mEdit_Width.getText().toString();
						//포커스가 들어간다.
						mEdit_Width.setText(widthValue);
						//포커스를 제일 끝으로 이동한다.
						mEdit_Width.setSelection(mEdit_Width.length());
					} else if (mEdit_Height.isInputMethodTarget()) {
						heightValue = mEdit_Height.getText().toString();
						//포커스가 들어간다.
						mEdit_Height.setText(heightValue);
						//포커스를 제일 끝으로 이동한다.
						mEdit_Height.setSelection(mEdit_Height.length());
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the on-screen keypad: each digit key sets value for insertion at the cursor, and
	 * delete edits the focused field directly and sets isDel so the insertion step is skipped for
	 * that click.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		String value = null;
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.key0:
				value = "0";
				break;
			case R.id.key1:
				value = "1";
				break;
			case R.id.key2:
				value = "2";
				break;
			case R.id.key3:
				value = "3";
				break;
			case R.id.key4:
				value = "4";
				break;
			case R.id.key5:
				value = "5";
				break;
			case R.id.key6:
				value = "6";
				break;
			case R.id.key7:
				value = "7";
				break;
			case R.id.key8:
				value = "8";
				break;
			case R.id.key9:
				value = "9";
				break;
			// Delete either clears the field when its whole text is selected, or removes the
			// single character before the selection start, e.g. "1234" with the cursor at 2
			// becomes "134"; a cursor at 0 leaves the text unchanged.
			case R.id.button_del:{
			
					int nOldSavePos = 0;

					String postfix = "";

					boolean bSelect = false;

				if (mEdit_Width.isInputMethodTarget()) {
					if (mEdit_Width.getSelectionStart() < mEdit_Width.getSelectionEnd()) {
						bSelect = true;
					}
					value = mEdit_Width.getText().toString();

						if (mEdit_Width.getSelectionStart() == 0 && mEdit_Width.getSelectionEnd() == mEdit_Width.getText().toString().length()) {
							value = "";
					} else if (value.length() > 0
							&& mEdit_Width.getSelectionStart() > 0) {
							postfix = value.substring(mEdit_Width.getSelectionStart(),
									mEdit_Width.getText().toString().length());
							value = value.substring(0,
									mEdit_Width.getSelectionStart() - 1);
							value += postfix;
					}

						// With a selection the cursor returns to its old start; otherwise it moves
						// back one place, except that in the width field an end position of 1
						// after setText is kept.
						if (bSelect) {
							int savePos = mEdit_Width.getSelectionStart();
							mEdit_Width.setText(value);
							mEdit_Width.setSelection(savePos);
						} else {
							nOldSavePos = mEdit_Width.getSelectionEnd();
							mEdit_Width.setText(value);
							if (nOldSavePos > 0) {

								int nNewSavePos = mEdit_Width.getSelectionEnd();
								if (nNewSavePos == 1) {
									mEdit_Width.setSelection(nNewSavePos);
								} else {
									mEdit_Width.setSelection(nOldSavePos - 1);
								}
							}
						}
				} else if (mEdit_Height.isInputMethodTarget()) {
					value = mEdit_Height.getText().toString();
						if (mEdit_Height.getSelectionStart() < mEdit_Height.getSelectionEnd()) {
							bSelect = true;
						}

						if (mEdit_Height.getSelectionStart() == 0 && mEdit_Height.getSelectionEnd() == mEdit_Height.getText().toString().length()) {
							value = "";
					} else if (value.length() >= 1
							&& mEdit_Height.getSelectionStart() > 0) {
							postfix = value.substring(mEdit_Height.getSelectionStart(),
									mEdit_Height.getText().toString().length());
							value = value.substring(0,
									mEdit_Height.getSelectionStart() - 1);
							value += postfix;

					}

						if (bSelect) {
							int savePos = mEdit_Height.getSelectionStart();
							mEdit_Height.setText(value);
							mEdit_Height.setSelection(savePos);
						} else {
							int savePos = mEdit_Height.getSelectionEnd();
							mEdit_Height.setText(value);
							if (savePos > 0) {
								mEdit_Height.setSelection(savePos - 1);
							}

					}
				}
				// isDel is a field but is reset at the end of this same call, so it only affects
				// the current click.
				isDel = true;
				break;
				}
			case R.id.button_empty:
			{
					if (mEdit_Width.isInputMethodTarget()) {
						if (mEdit_Width.getText().toString().contains(".")) {
							value = "";
					} else if (value.length() > 0) {
							value = ".";
					}
					} else if (mEdit_Height.isInputMethodTarget()) {
						if (mEdit_Height.getText().toString().contains(".")) {
							value = "";
					} else if (value.length() >= 1) {
							value = ".";
				}
				}
			}	
					break;
		
				default:
				break;
			}

			// The selection is first collapsed to its start and value is inserted there, so a
			// selection is not replaced by the typed digit; the insert itself runs the watcher,
			// which may clamp the value.
			if (!isDel) {
				if (mEdit_Width.isInputMethodTarget()) {
					mEdit_Width.setSelection(mEdit_Width.getSelectionStart());
					mEdit_Width.getText().insert(
							mEdit_Width.getSelectionStart(), value);
					int nSelection = mEdit_Width.getSelectionStart();
					// If EvUtil.removeZeroValue returns a different string, that string replaces
					// the field text, which runs the watcher again.
					String sValue = EvUtil.removeZeroValue(mEdit_Width.getText().toString());
					if (!mEdit_Width.getText().toString().equals(sValue.toString())) {
						mEdit_Width.setText(sValue);
					} else if ( m_bWidthCeilinged ) {
						// 최대 최소값 이상의 값을 강제로 입력했을 경우 입력 편의를 위해 최대값으로 고정시키기 위해...
						// 이전 Selection값을 마지막 글자로 변경한다.
						m_bWidthCeilinged = false;
						mEdit_Width.setSelection( mEdit_Width.getText().toString().length() );
					} else {
					mEdit_Width.setSelection(nSelection);
					}
				} else if (mEdit_Height.isInputMethodTarget()) {
					
					mEdit_Height.setSelection(mEdit_Height.getSelectionStart());
					mEdit_Height.getText().insert(
							mEdit_Height.getSelectionStart(), value);
					int nSelection = mEdit_Height.getSelectionStart();
					String sValue = EvUtil.removeZeroValue(mEdit_Height.getText().toString());
					if (!mEdit_Height.getText().toString().equals(sValue.toString())) {
						mEdit_Height.setText(sValue);
					} else if ( m_bHeightCeilinged ) {
						// 최대 최소값 이상의 값을 강제로 입력했을 경우 입력 편의를 위해 최대값으로 고정시키기 위해...
						// 이전 Selection값을 마지막 글자로 변경한다.
						m_bHeightCeilinged = false;
						mEdit_Height.setSelection( mEdit_Height.getText().toString().length() );
					} else {
						mEdit_Height.setSelection(nSelection);
					}
				}
			} else {
				isDel = false;
			}
		}
	};

	/**
	 * Validates whichever field has input focus (height when width does not), recomputes limits,
	 * clamps values above the maximum and, with ratio locked, derives the other side; it ends by
	 * enabling Done only if both values are within range.
	 */
	TextWatcher resizeImageWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int cur_width = MIN_OBJECTSIZE;
			int cur_height = MIN_OBJECTSIZE;
			boolean bWidthChange = mEdit_Width.isInputMethodTarget();

			if (checkBox.isChecked()) { // 비율 유지 했을 경우
				// With ratio locked the long side may reach 558 and the short side scales down,
				// e.g. a 100x200 image gives max width 558*100/200=279 and min height 200*2/100=4;
				// 300x100 gives max height 186 and min width 6.
				if (mImageSize.x < mImageSize.y) {

					mMinWidth = MIN_OBJECTSIZE;
					mMaxHeight = MAX_OBJECTSIZE;
					mMaxWidth = (int) ((double) MAX_OBJECTSIZE * mImageSize.x / mImageSize.y);
					mMinHeight = (int) (mImageSize.y * (double) MIN_OBJECTSIZE / mImageSize.x);

				} else {

					mMinHeight = MIN_OBJECTSIZE;
					mMaxWidth = MAX_OBJECTSIZE;
					mMaxHeight = (int) ((double) MAX_OBJECTSIZE * mImageSize.y / mImageSize.x);
					mMinWidth = (int) (mImageSize.x * (double) MIN_OBJECTSIZE / mImageSize.y);
				}
			} else { // 비율 유지 안 했을 경우
				mMinHeight = MIN_OBJECTSIZE;
				mMinWidth = MIN_OBJECTSIZE;
				
				 mMaxHeight = MAX_OBJECTSIZE;
				 mMaxWidth = MAX_OBJECTSIZE;
			}

			// The edited field must parse, otherwise the warning is shown and editing stops. An
			// empty other field is tolerated only with ratio locked, because it is about to be
			// recomputed from the edited side.
			if (bWidthChange) {
				try {
					cur_width = Integer.valueOf(mEdit_Width.getText().toString());
				} catch (NumberFormatException e) { // 빈값이다. ( 입력한 값이 없다.)
					warning(bWidthChange);
					mActionTitleBar.setButtonEnabled(false);
					return;
				}

				try {
					cur_height = Integer.valueOf(mEdit_Height.getText().toString());
				} catch (NumberFormatException e) {// 빈값이다. ( 입력한 값이 없다.)
					if (!checkBox.isChecked()) {
						mActionTitleBar.setButtonEnabled(false);
						return;
					}
				}
			} else {
				try {
					cur_height = Integer.valueOf(mEdit_Height.getText().toString());
				} catch (NumberFormatException e) {// 빈값이다. ( 입력한 값이 없다.)
					warning(bWidthChange);
					mActionTitleBar.setButtonEnabled(false);
					return;
				}

				try {
					cur_width = Integer.valueOf(mEdit_Width.getText().toString());
				} catch (NumberFormatException e) { // 빈값이다. ( 입력한 값이 없다.)
					if (!checkBox.isChecked()) {
						mActionTitleBar.setButtonEnabled(false);
						return;
					}
				}
			}

			if (bWidthChange) {
				if (cur_width < mMinWidth || cur_width > mMaxWidth) {
					warning(true);
					mActionTitleBar.setButtonEnabled(false);

					// Only the maximum is clamped; a value below the minimum stays as typed. The
					// watcher is detached around setText to avoid re-entering itself, and
					// select-all lets the system keyboard replace the clamped text on the next
					// keystroke.
					if ( cur_width > mMaxWidth ) {
						// 최대 최소값 이상의 값을 강제로 입력했을 경우 입력 편의를 위해 최대값으로 고정시키기 위해...
						cur_width = mMaxWidth;
						mEdit_Width.removeTextChangedListener(resizeImageWatcher);
						mEdit_Width.setText(String.valueOf(cur_width));
						mEdit_Width.setSelection(0, mEdit_Width.length());
						mEdit_Width.addTextChangedListener(resizeImageWatcher);
						m_bWidthCeilinged = true;
					}
				}

				if (checkBox.isChecked()) {

					// Truncated proportional height, e.g. a 300x100 image with width 150 gives
					// height 50, then pulled into [mMinHeight, mMaxHeight].
					cur_height = (int) (((double)cur_width*mImageSize.y) / mImageSize.x);
					
					if (cur_height < mMinHeight) {
						cur_height = mMinHeight;
					}
				
					if (cur_height > mMaxHeight) {
						cur_height = mMaxHeight;
					}

					mEdit_Height.removeTextChangedListener(resizeImageWatcher);
					mEdit_Height.setText(String.valueOf(cur_height));
					mEdit_Height.addTextChangedListener(resizeImageWatcher);
				}
			} else {
				if (cur_height < mMinHeight || cur_height > mMaxHeight) {
					warning(false);
					mActionTitleBar.setButtonEnabled(false);

					if ( cur_height > mMaxHeight ) {
						// 최대 최소값 이상의 값을 강제로 입력했을 경우 입력 편의를 위해 최대값으로 고정시키기 위해...
						cur_height = mMaxHeight;
						mEdit_Height.removeTextChangedListener(resizeImageWatcher);
						mEdit_Height.setText(String.valueOf(cur_height));
						mEdit_Height.setSelection(0, mEdit_Height.length());
						mEdit_Height.addTextChangedListener(resizeImageWatcher);
						m_bHeightCeilinged = true;
					}
				}

				if (checkBox.isChecked()) {
					
					cur_width = (int) (((double)cur_height*mImageSize.x) / mImageSize.y);

					if (cur_width < mMinWidth) {
						cur_width = mMinWidth;
					}
					if (cur_width > mMaxWidth) {
						cur_width = mMaxWidth;
					}
					mEdit_Width.removeTextChangedListener(resizeImageWatcher);
					mEdit_Width.setText(String.valueOf(cur_width));
					mEdit_Width.addTextChangedListener(resizeImageWatcher);
				}
			}

			// Final decision on Done: because a clamped value now equals the maximum, a clamp that
			// disabled Done above ends up enabling it again here.
			if (cur_width < mMinWidth || cur_width > mMaxWidth
					|| cur_height < mMinHeight || cur_height > mMaxHeight) {
				mActionTitleBar.setButtonEnabled(false);
			} else {
				mActionTitleBar.setButtonEnabled(true);
			}

		}

	};

	/**
	 * Shows the range for the field being edited, formatting its min and max into the error
	 * string, and always disables Done.
	 */
	private void warning(boolean bWidthChage) {

		String formattedString = getResources().getString(
				R.string.dm_value_field_err);
		if (formattedString != null) {

			if (bWidthChage) {
				onToastMessage(String.format(formattedString, mMinWidth,
						mMaxWidth));
			} else {
				onToastMessage(String.format(formattedString, mMinHeight,
						mMaxHeight));
			}
		}
		mActionTitleBar.setButtonEnabled(false);
	}

	private void onToastMessage(String strMsg){
		// One Toast is reused so rapid warnings replace the visible text instead of queuing
		// several messages.
		if (m_ToastMsg == null){
			m_ToastMsg = Toast.makeText(getBaseContext(), strMsg, Toast.LENGTH_SHORT);
		}else{
			m_ToastMsg.setText(strMsg);
		}

		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}
	
	public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action != null && action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE"))
			{
				// Both sides default to -1, so a CLOSE broadcast without INTCMD also closes a
				// screen started without INTCMD.
				if(intent.getIntExtra("INTCMD", -1) == mInternalCmdType)
				{
					ResizeImageActivity.this.finish();
				}
			}
		}
	}
}
