/*
 * A bottom-anchored popup with an on-screen keypad for entering a number within a min/max range.
 * Callers set the title, default value, min, max, field type and listener with chained setters,
 * then call show, which runs initEvent to apply those settings just before display. Float fields
 * keep values as integers scaled by ten, so 2.5 is held as 25, and min and max use the same
 * tenths. Keypad clicks edit the EditText at the cursor. The TextWatcher clamps out-of-range text
 * and shows a toast. Confirming, by OK or Back, parses the text and calls the listener only when
 * the value differs from the default.
 */
package com.privenex.polarisprint.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.util.CMLog;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.porting.activity.PLActivity;

import java.util.Locale;

public class CommonNumberInputPopupWindow extends PopupWindow {
	private static final String LOG_TAG = "CommonNumberInputPopupWindow";
	public static final int TYPE_INTEGER = 0;
	public static final int TYPE_FLOAT = 1;
	/**
	 * mValue, mMin, mMax and mDefaultValue are in tenths when the field type is TYPE_FLOAT.
	 */
	private int mMax, mMin, mTitleRes, mDefaultValue, mValue, mFieldType;
	private PLActivity mActivity = null;
	private EditText mEditNumber;
	private ImageButton mBtnOk;
	private TextView mTitle;
	private InputNumberListener mListener;
	private Button button0, button1, button2, button3, button4, button5,
			button6, button7, button8, button9, button_del, button_dot;
	boolean isDot = false;
	boolean isDel = false;
	boolean wasSecondnumberZero = false;
	/**
	 * True while a "-" may be typed: the field is empty or all of its text is selected.
	 */
	boolean canMinus = false;
	int savePos = 0;
	private Toast m_ToastMsg;
	private int mMaxLen, mMinLen;

	public CommonNumberInputPopupWindow(PLActivity aActivity) {
		mActivity = aActivity;
		if (mActivity == null) {
			throw new NullPointerException(
					"CommonNumberInputPopupWindow create failed, activity is NULL");
		}
		// onCreate sets the window behaviour before onCreateView inflates the content that
		// initEvent later wires.
		onCreate();
		onCreateView();
	}

	public static CommonNumberInputPopupWindow createInputNumberPopupWindow(
			PLActivity aActivity) {
		CommonNumberInputPopupWindow obj = null;
		obj = new CommonNumberInputPopupWindow(aActivity);
		return obj;
	}

	private void onCreate() {
		mMax = 0;
		mMin = 0;
		mDefaultValue = 0;
		mFieldType = 0;
		// -1 means no title was set, and initEvent then leaves the title view as inflated.
		mTitleRes = -1;

		setWindowLayoutMode(WindowManager.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		setBackgroundDrawable(new BitmapDrawable());
		setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// A touch outside dismisses without confirming, so the listener is not called.
		setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

	private void onCreateView() {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inputNumberView = inflater.inflate(
				R.layout.common_input_number_popup, null);
		setContentView(inputNumberView);

		mTitle = (TextView) inputNumberView.findViewById(R.id.tvTitle);
		mBtnOk = (ImageButton) inputNumberView.findViewById(R.id.btnOk);
		mEditNumber = (EditText) inputNumberView.findViewById(R.id.edit_num);
		button0 = (Button) inputNumberView.findViewById(R.id.key0);
		button1 = (Button) inputNumberView.findViewById(R.id.key1);
		button2 = (Button) inputNumberView.findViewById(R.id.key2);
		button3 = (Button) inputNumberView.findViewById(R.id.key3);
		button4 = (Button) inputNumberView.findViewById(R.id.key4);
		button5 = (Button) inputNumberView.findViewById(R.id.key5);
		button6 = (Button) inputNumberView.findViewById(R.id.key6);
		button7 = (Button) inputNumberView.findViewById(R.id.key7);
		button8 = (Button) inputNumberView.findViewById(R.id.key8);
		button9 = (Button) inputNumberView.findViewById(R.id.key9);
		button_del = (Button) inputNumberView.findViewById(R.id.button_del);
		button_dot = (Button) inputNumberView.findViewById(R.id.button_empty);

	}

	public void initEvent() {
		if (mTitleRes != -1)
			mTitle.setText(mTitleRes);

		mEditNumber.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
		InputFilter[] filters = new InputFilter[1];

		// Room for the digits of max plus one, and one more for a sign or decimal point. For an
		// integer max of 100 that is 4; for a float max of 250 (25.0) it is 5, enough for "25.0".
		// mMinLen counts the sign, so a min of -5 gives 2.
		mMaxLen = String.format("%d", mMax).length() + 1;
		mMinLen = String.format("%d", mMin).length();
		// 부호 또는 소수점 자리 하나 더
		if (mMin < 0 || mFieldType == TYPE_FLOAT)
			++mMaxLen;
		filters[0] = new InputFilter.LengthFilter(mMaxLen);
		mEditNumber.setFilters(filters);

		if (mFieldType == TYPE_INTEGER)
			mEditNumber.setText(String.format("%d", mValue));
		else if (mFieldType == TYPE_FLOAT)
			mEditNumber.setText(String.format(Locale.US, "%.1f", (mValue / 10.0f)));
		mEditNumber.addTextChangedListener(textwatcher);
		mEditNumber.setOnKeyListener(mKeyListener);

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
		button0.setOnClickListener(mClickListener);
		button_del.setOnClickListener(mClickListener);

		mActivity.getResources();

		if (mFieldType == TYPE_FLOAT) {
			button_dot.setText(".");
			button_dot.setShadowLayer(0.5f, 0.0f, -1.0f, 0xff000000);
			button_dot.setBackgroundResource(R.drawable.common_default_btn_bg_darker);
		}
		// When the field is float and min is also negative, this runs last, so the key becomes
		// "-".
		if (mMin < 0) {
			button_dot.setText("-");
			button_dot.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.33f);
			button_dot.setShadowLayer(0.5f, 0.0f, -1.0f, 0xff000000);
			button_dot.setBackgroundResource(R.drawable.common_default_btn_bg_darker);
		}
		if (mFieldType == TYPE_FLOAT || mMin < 0) {
			button_dot.setOnClickListener(mClickListener);
		}

		// OK starts disabled on empty text, which is also the one case where a minus sign may
		// start the entry.
		if (mEditNumber.getText().toString().length() == 0) {
			mBtnOk.setEnabled(false);
			canMinus = true;
		} else {
			mBtnOk.setEnabled(true);
			canMinus = false;
		}

		mBtnOk.setOnClickListener(mConfirmClickListener);
	}

	// 확인 버튼 클릭.
	private View.OnClickListener mConfirmClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			onConfirmClick();
		}
	};

	private void onConfirmClick() {
		// A first digit below min is left while typing, so it is raised to min here.
		if (mFieldType == TYPE_INTEGER)
			mValue = Math.max(Integer.valueOf(mEditNumber.getText().toString()), mMin);
		else
			mValue = (int) (Float.valueOf(mEditNumber.getText().toString()) * 10);

		// An unchanged value skips the listener, but the popup still closes.
		if( mValue != mDefaultValue)
		{
			if (mListener != null)
			{
				mListener.onConfirmed(mValue);
			}
		}
		dismiss();
	}

	// 숫자 버튼 클릭.
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		// Holds the text to insert at the cursor. It starts as the whole current text, and each
		// key id below replaces it.
		String value = null;

		public void onClick(View v) {
			value = mEditNumber.getText().toString();

			if (v.getId() == R.id.key0) {
				// A 0 typed right after a leading "-" inserts nothing, so a negative entry cannot
				// start with 0.
				if (mEditNumber.getText().toString().startsWith("-")
						&& mEditNumber.getSelectionStart() == 1)
					value = "";
				else
					value = "0";
			} else if (v.getId() == R.id.key1)
				value = "1";
			else if (v.getId() == R.id.key2)
				value = "2";
			else if (v.getId() == R.id.key3)
				value = "3";
			else if (v.getId() == R.id.key4)
				value = "4";
			else if (v.getId() == R.id.key5)
				value = "5";
			else if (v.getId() == R.id.key6)
				value = "6";
			else if (v.getId() == R.id.key7)
				value = "7";
			else if (v.getId() == R.id.key8)
				value = "8";
			else if (v.getId() == R.id.key9)
				value = "9";
			else if (v.getId() == R.id.button_del) {
				// Deletes only the character before a bare cursor. A selection is removed by the
				// replace step further down instead.
				if (mEditNumber.getText().length() != 0) {
					if (mEditNumber.getSelectionStart() == mEditNumber
							.getSelectionEnd() && mEditNumber.getSelectionStart() > 0)
						mEditNumber
								.getText()
								.delete(mEditNumber.getSelectionStart() - 1,
										mEditNumber.getSelectionStart());
				}
				value = "";
			} else if (v.getId() == R.id.button_empty) {
				// A dot is allowed once and only after some text. On an empty field the value
				// stays the empty current text, so nothing is inserted.
				if (mFieldType == TYPE_FLOAT && mMin >= 0) {
					if (mEditNumber.getText().toString().contains("."))
						value = "";
					else if (value.length() >= 1)
						value = ".";
				} else if (mMin < 0) {
					// "-" is inserted only on an empty field or when it replaces all of the text.
					if (canMinus
							|| (mEditNumber.getSelectionStart() == 0 && mEditNumber
									.getSelectionEnd() == mEditNumber.getText()
									.length()))
						value = "-";
					else
						value = "";
				}
			}
			if (mEditNumber.getText().toString().length() <= mMaxLen) {
				if (mEditNumber.getSelectionStart() != mEditNumber
						.getSelectionEnd()) {
					// Any selected range is removed first, so the pressed key replaces the
					// selection.
					mEditNumber.getText().replace(
							mEditNumber.getSelectionStart(),
							mEditNumber.getSelectionEnd(), "");
				}
				// A lone zero value is cleared before a digit is inserted, so "0" then "5" becomes
				// "5", not "05".
				if (mEditNumber.getText().length() > 0
						&& mEditNumber.getText().toString().matches("0(\\.0)?") && value.matches("[0-9]")) {
					mEditNumber.getText().clear();
				}
				mEditNumber.getText().insert(mEditNumber.getSelectionStart(),
						value);
			}
		}
	};

	private TextWatcher textwatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			boolean isError = false;
			int value_int = 0;
			float value_float = 0;

			// canMinus is recomputed on every change, using the same rule as the keypad's "-"
			// check.
			if (button_dot != null) {
				if (mEditNumber.getText().length() == 0
						|| (mEditNumber.getSelectionStart() == 0 && mEditNumber
								.getSelectionEnd() == mEditNumber.getText()
								.length()))
					canMinus = true;
				else
					canMinus = false;
			}

			if (s.length() != 0) {
				boolean bCheckLimit = false;
				int nNumLen = mEditNumber.getText().toString().length();

				// Limits are checked once the text is as long as min's text, or one shorter for a
				// negative min. With min -10 (length 3), "-5" at length 2 is already checked.
				if (nNumLen >= mMinLen)
					bCheckLimit = true;
				else if (mMin < 0 && nNumLen == mMinLen - 1) {
					bCheckLimit = true;
				}

				if (bCheckLimit) {
					try {
						if (mFieldType == TYPE_INTEGER)
							value_int = Integer.valueOf(mEditNumber.getText()
									.toString());
						else
							value_float = (int) (Float.valueOf(mEditNumber
									.getText().toString()) * 10);
					} catch (NumberFormatException e) {
						isError = true;
						warning();
					}

					if (!isError) {
						if (mFieldType == TYPE_INTEGER) {
							// A value below min is clamped only when another digit would pass max,
							// so with min 5 and max 20 typing "1" on the way to "12" is left alone.
							if (value_int < mMin && (value_int <= 0 || value_int * 10 > mMax) || value_int > mMax) {
								value_int = Math.max(value_int, mMin);
								value_int = Math.min(value_int, mMax);
								String intPatternString = "%d";
								mEditNumber.setText(String.format(
										intPatternString, value_int));
								mEditNumber.setSelection(mEditNumber.getText()
										.toString().length());
								warning();
							}
						} else {
							// Float values are clamped on both sides at once. With min 0 and max
							// 50, typing "7" (70 tenths) becomes "5.0". The rewritten text is in
							// range, so the watcher's second pass changes nothing.
							if (value_float < mMin || value_float > mMax) {
								value_float = Math.max(value_float, mMin);
								value_float = Math.min(value_float, mMax);
								String floatPatternString = "%.1f";
								mEditNumber.setText(String.format(Locale.US,
										floatPatternString,
										(value_float / 10.0f)));
								mEditNumber.setSelection(mEditNumber.getText()
										.toString().length());
								warning();
							}
						}
					}
				}
			}

			// check ok button enable
			String check = mEditNumber.getText().toString();
			// OK stays disabled for text that is empty, only whitespace, only dots or only minus
			// signs, since none of these parse.
			if (check.length() == 0 || check.matches("^\\s*$")
					|| check.matches("^\\.*$") || check.matches("^\\-*$"))
				mBtnOk.setEnabled(false);
			else
				mBtnOk.setEnabled(true);
		}

	};

	View.OnKeyListener mKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (mEditNumber.length() != 0) {
					// Back with text confirms and closes. Returning false lets the key event
					// continue to be handled elsewhere.
					onConfirmClick();
				}
				break;
			}
			return false;
		}
	};

	private void warning() {
		String formedString;

		if (mFieldType == TYPE_INTEGER) {
			formedString = mActivity.getResources().getString(
					R.string.dm_value_field_err);

			if (formedString != null)
				onToastMessage(String.format(formedString, mMin, mMax));
		} else {
			formedString = mActivity.getResources().getString(
					R.string.dm_value_field_err_float);

			if (formedString != null)
				onToastMessage(String.format(formedString,
						(float) (mMin / 10.0f), (float) (mMax / 10.0f)));
		}
	}

	private void onToastMessage(String strMsg) {
		// A single Toast is reused, so repeated warnings update its text instead of queuing new
		// toasts.
		if (m_ToastMsg == null) {
			m_ToastMsg = Toast.makeText(mActivity.getBaseContext(), strMsg,
					Toast.LENGTH_SHORT);
		} else {
			m_ToastMsg.setText(strMsg);
		}

		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}

	public void show() {
		initializeShow();

		// Anchored to the bottom of the activity's window; the width fills the parent as set in
		// onCreate.
		showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
				0);
	}

	private void initializeShow() {
		CMLog.i(LOG_TAG, "show input number popup");
		CMLog.i(LOG_TAG, "input type : " + mFieldType + " , default value : "
				+ mDefaultValue + " , min : " + mMin + " , mMax : " + mMax
				+ " , title id : " + mTitleRes);

		initEvent();
	}

	public CommonNumberInputPopupWindow setDefaultValue(int aDefaultValue) {
		mDefaultValue = aDefaultValue;
		// The default is also the starting value, and confirming the same value does not notify
		// the listener.
		mValue = aDefaultValue;
		return this;
	}

	public CommonNumberInputPopupWindow setTitle(int aTitleRes) {
		mTitleRes = aTitleRes;
		return this;
	}

	public CommonNumberInputPopupWindow setMin(int aMinValue) {
		mMin = aMinValue;
		return this;
	}

	public CommonNumberInputPopupWindow setMax(int aMaxValue) {
		mMax = aMaxValue;
		return this;
	}

	public CommonNumberInputPopupWindow setFieldType(int aFieldType) {
		mFieldType = aFieldType;
		return this;
	}

	public CommonNumberInputPopupWindow setInputNumberListener(
			InputNumberListener aListener) {
		mListener = aListener;
		return this;
	}

	public interface InputNumberListener {
		/**
		 * Receives mValue, which is in tenths for float fields.
		 */
		public void onConfirmed(float value);
	}
}
