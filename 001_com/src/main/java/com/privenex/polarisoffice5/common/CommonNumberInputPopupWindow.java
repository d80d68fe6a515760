/*
 * Shows a numeric keypad popup that lets the user type a bounded integer, or a number with one
 * decimal that is kept as an int count of tenths. Callers chain the setters, then call show(),
 * which inflates the layout in onCreateView, wires keys and the text watcher in initEvent, and
 * opens the window at the bottom of the screen. Each key press edits the field through
 * mClickListener, and the watcher then range-checks, clamps and warns, and enables OK. OK parses
 * the text into mValue and passes it to the listener. The static mPopup and m_oAnchorView let
 * configurationChanged rebuild the visible popup.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * In INPUT_TYPE_FLOAT mode, mMin, mMax, mDefaultValue and mValue all count tenths, so a max of 100
 * means 10.0.
 */
public class CommonNumberInputPopupWindow extends PopupWindow
{
	private static final String LOG_TAG = "CommonNumberInputPopupWindow";
	
	/**
	 * Chooses which layout onCreateView inflates.
	 */
	public static final int POPUP_TYPE_DEFAULT = 0;
	public static final int POPUP_TYPE_SPINNER = 1;
	
	/**
	 * Only INPUT_TYPE_FLOAT gets a decimal key and a one-decimal initial text; the other values
	 * parse the text as a float but never enable the decimal key.
	 */
	public static final int INPUT_TYPE_INTEGER = 0;
	public static final int INPUT_TYPE_FLOAT = 1;
	public static final int INPUT_TYPE_FLOAT2 = 2;
	
	/**
	 * -1 means no title, so the layout's own title text is kept.
	 */
	private int mTitleRes;	// view
	/**
	 * onConfirmClick compares the entered value with this one, and the listener is called only
	 * when they differ.
	 */
	private int mDefaultValue;
	private int mMax;
	private int mMin;
	/**
	 * Current value; setDefaultValue seeds it, and saveValue and onConfirmClick overwrite it from
	 * the text.
	 */
	private int mValue;
	private int mPopupType;
	private int mFieldType;
	
	/**
	 * Maximum text length, derived in initEvent from mMax.
	 */
	private int mMaxLen;
	/**
	 * Text length at which the watcher starts range checks, derived from mMin.
	 */
	private int mMinLen;
	
	private Activity mActivity = null;
	
	private InputNumberListener mListener;
	
	/**
	 * Last instance made by the factory; configurationChanged and
	 * finalizeCommonNumberInputPopupWindow act on it.
	 */
	public static CommonNumberInputPopupWindow mPopup = null;
	
	private TextView mTitle;
	private ImageButton mBtnOk;
	private EditText mEditNumber;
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
	
	private Toast m_ToastMsg;	
	/**
	 * Static so configurationChanged can reopen at the last anchor; show() without an anchor does
	 * not clear it.
	 */
	private static View m_oAnchorView = null;

	public interface InputNumberListener
	{
		/**
		 * Receives mValue widened to float, which is a count of tenths in float mode (25 for 2.5).
		 */
		void onConfirmed(float field);
	}
	
	/**
	 * A previous popup is dismissed only if it is still showing, and any exception from dismissing
	 * it is ignored.
	 */
	public static CommonNumberInputPopupWindow createInputNumberPopupWindow( Activity activity )
	{
		if( mPopup != null && mPopup.isShowing() )
		{
			try
			{
				mPopup.dismiss();
				mPopup = null;
			}catch (Exception e) {}
		}
		
		mPopup = new CommonNumberInputPopupWindow( activity );
		return mPopup;
	}
	
	/**
	 * Views are not built here; they are inflated on each show().
	 */
	public CommonNumberInputPopupWindow( Activity activity )
	{
		mActivity = activity;
		if( mActivity == null )
		{
			throw new NullPointerException( "CommonNumberInputPopupWindow create failed, activity is NULL" );
		}
		
		onCreate();
	}
	
	private void onCreate()
	{
		mMax = 0;
		mMin = 0;
		mDefaultValue = 0;
		mPopupType = POPUP_TYPE_DEFAULT;
		mFieldType = INPUT_TYPE_INTEGER;
		mTitleRes = -1;
		
		setWindowLayoutMode( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		setBackgroundDrawable( new BitmapDrawable() );
		setInputMethodMode( PopupWindow.INPUT_METHOD_NOT_NEEDED );
		setFocusable( true );
		setTouchable( true );
		setOutsideTouchable( true );
		// Touches outside the window dismiss it and are consumed; every other event returns false
		// and is handled normally.
		setTouchInterceptor( new View.OnTouchListener()
								{
									//@formatter:off
									public boolean onTouch(View v, MotionEvent event)
									{
										boolean bResult = false;
										
										if( event.getAction() == MotionEvent.ACTION_OUTSIDE )
										{
											dismiss();
											bResult = true;
										}
										
										return bResult;
									}
							    //@formatter:on
								} );
	}
	
	/**
	 * Each call inflates a new view tree and replaces the stored view references, so initEvent
	 * must run after it.
	 */
	public void onCreateView()
	{
		LayoutInflater inflator = (LayoutInflater)mActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View inputNumberView;
		if( mPopupType == POPUP_TYPE_SPINNER )
		{
			inputNumberView = inflator.inflate( R.layout.common_input_number_popup_spinner, null );
		}
		else
		{
			inputNumberView = inflator.inflate( R.layout.common_input_number_popup, null );
		}
		setContentView( inputNumberView );
		
		mTitle = (TextView)inputNumberView.findViewById( R.id.tvTitle );
		
		mBtnOk = (ImageButton)inputNumberView.findViewById( R.id.btnOk );
		
		mEditNumber = (EditText)inputNumberView.findViewById( R.id.edit_num );
		
		button0 = (Button)inputNumberView.findViewById( R.id.key0 );
		button1 = (Button)inputNumberView.findViewById( R.id.key1 );
		button2 = (Button)inputNumberView.findViewById( R.id.key2 );
		button3 = (Button)inputNumberView.findViewById( R.id.key3 );
		button4 = (Button)inputNumberView.findViewById( R.id.key4 );
		button5 = (Button)inputNumberView.findViewById( R.id.key5 );
		button6 = (Button)inputNumberView.findViewById( R.id.key6 );
		button7 = (Button)inputNumberView.findViewById( R.id.key7 );
		button8 = (Button)inputNumberView.findViewById( R.id.key8 );
		button9 = (Button)inputNumberView.findViewById( R.id.key9 );
		button_del = (Button)inputNumberView.findViewById( R.id.button_del );
		// The key with id button_empty becomes the decimal or minus key, depending on the field
		// type and min.
		button_dot = (Button)inputNumberView.findViewById( R.id.button_empty );
	}
	
	/**
	 * Reads the configured title, range and field type, so the setters must be called before
	 * show().
	 */
	public void initEvent()
	{
		
		// Set title
		if( mTitleRes != -1 )
		{
			mTitle.setText( mTitleRes );
		}
			
		mEditNumber.setInputType( InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS );
		// Set input filter.
		InputFilter[] filters = new InputFilter[1];		
		// One more than the digits of mMax; e.g. max 100 gives 3+1 = 4, and 5 if min is negative
		// or the type is float.
		mMaxLen = String.format( "%d", mMax ).length() + 1;
		// E.g. min -5 gives "-5", length 2; min 10 gives 2.
		mMinLen = String.format( "%d", mMin ).length();
		
		if( mMin < 0 || mFieldType == INPUT_TYPE_FLOAT )
			mMaxLen++;
		
		filters[0] = new InputFilter.LengthFilter( mMaxLen );
		mEditNumber.setFilters( filters );

		// Set default text.
		if( mFieldType == INPUT_TYPE_INTEGER )
		{
			// A value below min shows an empty field, e.g. default 0 with min 1, which keeps OK
			// disabled.
			if(mValue < mMin)
				mEditNumber.setText( "" );
		else
			mEditNumber.setText( String.format( "%d", mValue ) );
		}
		else if( mFieldType == INPUT_TYPE_FLOAT )
		{
			// mValue counts tenths, so 25 shows "2.5"; Locale.US keeps '.' as the separator so
			// that Float.valueOf can parse it later.
			mEditNumber.setText( String.format( Locale.US, "%.1f", (float)(mValue / 10f) ) );
		}
		
		// Added after the initial setText, so the starting text is not range-checked.
		mEditNumber.addTextChangedListener( textwatcher );
		
		button0.setOnClickListener( mClickListener );
		button1.setOnClickListener( mClickListener );
		button2.setOnClickListener( mClickListener );
		button3.setOnClickListener( mClickListener );
		button4.setOnClickListener( mClickListener );
		button5.setOnClickListener( mClickListener );
		button6.setOnClickListener( mClickListener );
		button7.setOnClickListener( mClickListener );
		button8.setOnClickListener( mClickListener );
		button9.setOnClickListener( mClickListener );
		button0.setOnClickListener( mClickListener );
		button_del.setOnClickListener( mClickListener );
		
		Resources resource = mActivity.getResources();
		
		if( mFieldType == INPUT_TYPE_FLOAT )
		{
			button_dot.setText( "." );
			button_dot.setShadowLayer( 0.5f, 0f, resource.getInteger( R.integer.po_shadow_dy_common_numer_input_activity ), resource.getColor( R.color.po_common_numer_input_activity_shadow_color ) );
			button_dot.setBackgroundResource( R.drawable.common_default_btn_bg_darker );
		}
		
		// Runs after the float setup, so when min is negative the key shows "-" even in float
		// mode.
		if( mMin < 0 )
		{
			button_dot.setText( "-" );
			button_dot.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 26.33f );
			button_dot.setShadowLayer( 0.5f, 0f, resource.getInteger( R.integer.po_shadow_dy_common_numer_input_activity ), resource.getColor( R.color.po_common_numer_input_activity_shadow_color ) );
			button_dot.setBackgroundResource( R.drawable.common_default_btn_bg_darker );
		}
		
		// The key stays inert unless the float or negative-min case below wires it.
		button_dot.setFocusable( false );
		button_dot.setClickable( false );
		
		if( mFieldType == INPUT_TYPE_FLOAT || mMin < 0 )
		{
			button_dot.setOnClickListener( mClickListener );
			button_dot.setFocusable( true );
			button_dot.setClickable( true );
		}
		
		// Enable OK button only when there is text
		if( mEditNumber.getText().toString().length() == 0 )
		{
			mBtnOk.setEnabled( false );
			canMinus = true;
		}
		else
		{
			mBtnOk.setEnabled( true );
			canMinus = false;
		}
		
		mBtnOk.setOnClickListener( mConfirmClickListener );
	}

	//@formatter:off
	boolean isDot = false;
	boolean isDel = false;
	boolean wasSecondnumberZero = false;
	/**
	 * True when the field is empty or its whole text is selected; the minus key inserts only then.
	 */
	boolean canMinus = false;
	int savePos = 0;
    private boolean isConf = false;
	private OnKeyListener mOnKeyListener = null;
	/**
	 * Gets the full field text after every key press, including presses that insert nothing.
	 */
	public interface OnKeyListener
	{
		public void onKey( String strNum );
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		// Text to insert at the cursor; it starts as the current field text and each key case
		// overwrites it.
		String value = null;
		public void onClick(View v)
		{
			value = mEditNumber.getText().toString();
			
			switch( v.getId() )
			{
			// A zero typed right after a leading minus is dropped, so "-0" cannot be started.
			case R.id.key0:
				if( mEditNumber.getText().toString().startsWith( "-" ) )
				{
					if( mEditNumber.getSelectionStart() == 1 )
						value = "";
					else
						value = "0";
				}
				else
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

			case R.id.button_del:				
				// Deletes one character before a collapsed cursor; a selection is instead removed
				// by the replace step below, and value "" then inserts nothing.
				if( mEditNumber.getText().length() != 0 && 0 < mEditNumber.getSelectionStart() && mEditNumber.getSelectionStart() == mEditNumber.getSelectionEnd() )
				{
					mEditNumber.getText().delete( mEditNumber.getSelectionStart() - 1, mEditNumber.getSelectionStart() );
				}
				value = "";
				break;

			case R.id.button_empty:
				
				// The decimal point is offered only once and not as the first character; on an
				// empty field value stays "", so nothing is inserted.
				if( mFieldType == INPUT_TYPE_FLOAT && mMin >= 0 )
				{
					if( mEditNumber.getText().toString().contains( "." ) )
					{
						value = "";
					}
					else if( value.length() >= 1 )
					{
						value = ".";
					}
				}
				else
				{//mFieldType == 0
					// Reached only for a negative min, since the key is not clickable otherwise; a
					// minus is refused unless the field is empty or fully selected.
					if( mMin < 0 )
					{
						if( !canMinus )
						{
							if( mEditNumber.getSelectionStart() != 0 || mEditNumber.getSelectionEnd() != mEditNumber.getText().length() )
							{
								value = "";
								break;
							}
						}
						
						value = "-";
					}
				}
				break;
			}


			// 입력된 숫자의 길이가 최대가 아닌 경우만 입력받음.
			if (mEditNumber.getText().toString().length() <= mMaxLen)
			{

				// 전체 선택 후, 입력한 경우 처리 해줌
				if( mEditNumber.getSelectionStart() != mEditNumber.getSelectionEnd() )
				{
					// The selection is removed first so the key replaces the selected text and the
					// insert lands at its start.
					mEditNumber.getText().replace( mEditNumber.getSelectionStart(), mEditNumber.getSelectionEnd(), "" );
				}

				// 현재의 값이 0일 경우 새롭게 입력한 숫자로 대체, 즉 0은 뒤에만 붙여짐 ex) 0과 2 -> 2
				if( mEditNumber.getText().length() == 1 && mEditNumber.getText().charAt( 0 ) == '0' && !value.matches( "" ) && Character.isDigit( value.charAt( 0 ) ) )
				{
					mEditNumber.getText().clear();
				}
				// This edit fires the watcher, which checks the range and may rewrite the text.
				mEditNumber.getText().insert( mEditNumber.getSelectionStart(), value );
			}

			if( mOnKeyListener != null )
			{
				mOnKeyListener.onKey( mEditNumber.getText().toString() );
			}
		}
	};
	//@formatter:on
	
	//@formatter:off
	private View.OnClickListener mConfirmClickListener = new View.OnClickListener()
	{
		public void onClick( View v )
		{
			onConfirmClick();
		}
	};
	//@formatter:on

	private TextWatcher textwatcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		//@formatter:off
		@Override
		public void afterTextChanged(Editable s)
		{			
			// Runs after every edit and recomputes canMinus, the range clamp, the decimal trim and
			// the OK state.
			boolean isError = false;
			
			int inum = 0;
			float fnum = 0.0f;
			
			if( button_dot != null )
			{
				if( mEditNumber.getText().length() != 0 )
				{
					// 전체 선택
					if( mEditNumber.getSelectionStart() == 0 && mEditNumber.getSelectionEnd() == mEditNumber.getText().length() )
					{
						canMinus = true;	// 음수처리가 가능.
					}
					else
					{
						canMinus = false;	// 음수처리가 불가능.
					}
				}
				else
				{
					canMinus = true;
				}
			}
			// 아무것도 안적혀 있거나, 선택된 텍스트/삽입한텍스트가 0 또는 공백일경우 값을 수정하지 않아도 됨.
			if( s.length() != 0 )
			{
				// 입력된 숫자의 길이가 설정된 최소길이에 도달했을 경우만 범위 검사함
				boolean bCheckLimit = false;
				int nNumLen = mEditNumber.getText().toString().length();
				// E.g. min 10, max 99: "5" is not checked and "50" is; with min -5, a single
				// character is already checked.
				if( nNumLen >= mMinLen )
					bCheckLimit = true;
				else if( mMin < 0 && nNumLen == mMinLen - 1 )
					bCheckLimit = true;
				else if( mEditNumber.getText().toString().matches( "0" ) // 0만 입력된 경우도 검사
				)
				{
					bCheckLimit = true;
				}
				if( bCheckLimit )
				{
					// check first value
					try
					{
						if( mFieldType == INPUT_TYPE_INTEGER )
						{
							inum = Integer.valueOf( mEditNumber.getText().toString() );
						}
						else
						{
							// Scaled by 10 so that it compares with the tenth-based bounds.
							fnum = Float.valueOf( mEditNumber.getText().toString() ) * 10;
						}
					}
					catch( NumberFormatException e ) // minus만 입력된 경우 등
					{
						// A lone "-" or "." lands here, showing the range warning while leaving
						// the text as is.
						isError = true;
						warning( );
					}
					
					if( !isError )
					{
						// compare value to min/max
						if( mFieldType == INPUT_TYPE_INTEGER )
						{
							// A value below min is clamped only when another digit would pass max,
							// so with min 5 and max 100 typing "2" on the way to "20" is left alone.
							if( inum < mMin && ( inum <= 0 || inum * 10 > mMax ) || inum > mMax )
							{
								// E.g. min 1 and "0" gives 1, and max 100 and "150" gives 100. The
								// setText re-enters this watcher with an in-range value.
								inum = Math.max( inum, mMin );
								inum = Math.min( inum, mMax );
								
								mEditNumber.setText( String.format( "%d", inum ) );
								mEditNumber.setSelection( mEditNumber.getText().toString().length() );
								warning( );
							}
						}
						else
						{
							// Unlike integers, any float below min is clamped at once; e.g. bounds
							// 0..100 with "12" gives fnum 120 and the text "10.0".
							if( fnum < mMin || fnum > mMax )
							{
								fnum = Math.max( fnum, mMin );
								fnum = Math.min( fnum, mMax );
								
								mEditNumber.setText( String.format( Locale.US, "%.1f", fnum / 10f ) ); // 소수점 첫번째자리까지 표시
								mEditNumber.setSelection( mEditNumber.getText().toString().length() );
								warning( );
							}
						}
						
						// Remove last number if length of number is over 3.
						String TempString = mEditNumber.getText().toString();
						
						if( TempString.contains( "." ) )
						{
							int idx = TempString.indexOf( '.' );
							// The substring keeps the dot, so one decimal gives length 2. "1.25"
							// has length 3, drops its last char and is re-shown as "1.2".
							String underDot = TempString.substring( idx );
							
							if( mFieldType == INPUT_TYPE_FLOAT || mFieldType == INPUT_TYPE_FLOAT2 )
							{
								// The watcher is removed so this rewrite does not re-enter it;
								// with one decimal or fewer, only the cursor moves to the end.
								mEditNumber.removeTextChangedListener( textwatcher );
								TempString = TempString.substring( 0, TempString.length() - 1 );
								if( underDot.length() > 2 )
									mEditNumber.setText( String.format( Locale.US, "%.1f", Float.valueOf( TempString ) ) );
								else if( underDot.length() > 3 )
									mEditNumber.setText( String.format( "%.2f", Float.valueOf( TempString ) ) );
								mEditNumber.setSelection( mEditNumber.getText().toString().length() );
								mEditNumber.addTextChangedListener( textwatcher );
							}
						}
					}
				}
			}
			String check = mEditNumber.getText().toString();
			// 공백도 막아야함.
			if( check.length() != 0 && !check.matches( "^\\s*$" ) && !check.matches( "^\\.*$" ) && !check.matches( "^\\-*$" ) )
			{
				mBtnOk.setEnabled( true );
			}
			else
			{
				mBtnOk.setEnabled( false );
			}
		}
		//@formatter:on
	};

	/**
	 * OK is enabled only for text that is not empty, so there is text to parse here.
	 */
	private void onConfirmClick()
	{
		// Get edit text value before modifing.
		try
		{
			if( mFieldType == INPUT_TYPE_INTEGER )
			{
				// A first digit below min is left while typing, so it is raised to min here.
				mValue = Math.max( Integer.valueOf( mEditNumber.getText().toString() ), mMin );
			}
			else
			{
				// The cast truncates, so "2.5" gives 25.
				mValue = (int)(Float.valueOf( mEditNumber.getText().toString() ) * 10);
			}
		}
		catch( NumberFormatException e )
		{
			e.printStackTrace();
		}
		
		// Confirming the unchanged default closes the popup without calling the listener.
		if( mValue != mDefaultValue && mListener != null )
		{
			mListener.onConfirmed( mValue );
		}

		dismiss();
	}
	
	private void warning()
	{
		String warning;
		if( mFieldType == INPUT_TYPE_INTEGER )
		{
			// The range placeholders receive the bounds, divided by 10 in float mode, so the user
			// sees 0.0 and 10.0 rather than 0 and 100.
			warning = mActivity.getResources().getString( R.string.dm_value_field_err );
			if( warning != null )
				onToastMessage( String.format( warning, mMin, mMax ) );
		}
		else
		{
			warning = mActivity.getResources().getString( R.string.dm_value_field_err_float );
			if( warning != null )
				onToastMessage( String.format( warning, mMin / 10f, mMax / 10f ) );
		}
	}
	
	/**
	 * One Toast is reused, with its text replaced, so repeated warnings do not stack separate
	 * toasts.
	 */
	private void onToastMessage( String strMsg )
	{
		if( m_ToastMsg == null )
		{
			m_ToastMsg = Toast.makeText( mActivity.getBaseContext(), strMsg, Toast.LENGTH_SHORT );
		}
		else
		{
			m_ToastMsg.setText( strMsg );
		}
		int nShowLocationX = 0;
		m_ToastMsg.setGravity( Gravity.CENTER, nShowLocationX, 0 );
		m_ToastMsg.show();
	}
	
	/**
	 * Rebuilds the views on each call, then anchors the window at the bottom of the activity's
	 * decor view.
	 */
	public void show()
	{
		initializeShow();

		this.showAtLocation( mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0 );
	}
	
	/**
	 * Remembers the anchor statically for configurationChanged.
	 */
	public void show( View anchor )
	{
		m_oAnchorView = anchor;
		initializeShow();
		this.showAtLocation( m_oAnchorView, Gravity.BOTTOM, 0, 0 );
	}
	
	/**
	 * Keeps the typed text in mValue so a rebuilt view starts with it; empty or unparsable text
	 * keeps the old value, and unlike onConfirmClick no min is applied.
	 */
	public void saveValue()
	{
		if( mEditNumber.getText().toString().length() > 0 )
		{
			try
			{
				if( mFieldType == INPUT_TYPE_INTEGER )
				{
					mValue = Integer.valueOf( mEditNumber.getText().toString() );
				}
				else
				{
					mValue = (int)(Float.valueOf( mEditNumber.getText().toString() ) * 10);
				}
			}
			catch( NumberFormatException e )
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The views must exist before initEvent wires them, so the order here matters.
	 */
	private void initializeShow()
	{
		CMLog.i( LOG_TAG, "show input number popup" );
		CMLog.i( LOG_TAG,"popup type : " + mPopupType + " , input type : " + mFieldType + " , default value : " + mDefaultValue
				+ " , min : " + mMin + " , mMax : " + mMax + " , title id : " + mTitleRes);
		
		onCreateView();
		initEvent();
	}

	/**
	 * Sets both the baseline used by onConfirmClick and the value shown initially; like the other
	 * setters it returns this for chaining.
	 */
	public CommonNumberInputPopupWindow setDefaultValue( int aDefaultValue )
	{
		mDefaultValue = aDefaultValue;
		
		mValue = aDefaultValue;
		
		return this;
	}
	
	public CommonNumberInputPopupWindow setTitle( int aTitleRes )
	{
		mTitleRes = aTitleRes;
		
		return this;
	}
	
	public CommonNumberInputPopupWindow setMin( int aMinValue )
	{
		mMin = aMinValue;
		
		return this;
	}
	
	public CommonNumberInputPopupWindow setMax( int aMaxValue )
	{
		mMax = aMaxValue;
		
		return this;
	}
	
	public CommonNumberInputPopupWindow setFieldType( int aFieldType )
	{
		mFieldType = aFieldType;
		
		return this;
	}
	
	public CommonNumberInputPopupWindow setPopupType( int aType )
	{
		mPopupType = aType;
		
		return this;
	}

	public CommonNumberInputPopupWindow setInputNumberListener( InputNumberListener aListener )
	{
		mListener = aListener;
		
		return this;
	}
	
	public void setOnKeyListener( OnKeyListener onKeyListener )
	{
		mOnKeyListener = onKeyListener;
	}
	
	/**
	 * Does nothing unless the memory-leak check flag is on; it drops the static popup's view and
	 * listener references and clears mPopup.
	 */
	public static void finalizeCommonNumberInputPopupWindow()
	{
		if( CMModelDefine.B.USE_CHECK_MEMORYLEAK() == false)
		{
			return;
		}
		
		if( mPopup == null )
		{
			return;
		}
		
		if( mPopup.mEditNumber != null )
		{
			mPopup.mEditNumber.addTextChangedListener( null );
			mPopup.mEditNumber = null;
		}
		
		if( mPopup.mBtnOk != null )
		{
			mPopup.mBtnOk.setOnClickListener( null );
			mPopup.mBtnOk = null;
		}
		
		if( mPopup.mListener != null )
		{
			mPopup.mListener = null;
		}

		mPopup.mOnKeyListener = null;
		mPopup.mClickListener = null;
		mPopup.mConfirmClickListener = null;
		mPopup = null;
	}
	
	public int getDefaultValue()
	{
		return mDefaultValue;
	}
	
	public int getTitleRes()
	{
		return mTitleRes;
	}
	
	public int getMin()
	{
		return mMin;
	}
	
	public int getMax()
	{
		return mMax;
	}
	
	public int getFiledType()
	{
		return mFieldType;
	}
	
	public int getPopupType()
	{
		return mPopupType;
	}
	
	public InputNumberListener getInputNumberListener()
	{
		return mListener;
	}
	
	/**
	 * Saves the typed value, closes and rebuilds the popup, then reopens it at the remembered
	 * anchor or at the screen bottom. show() runs onCreateView and initEvent again, so the
	 * reopened field is filled from the mValue saved here.
	 */
	public static void configurationChanged()
	{
		if( mPopup != null && mPopup.isShowing() )
		{
			mPopup.saveValue();
			
			// dialog close
			mPopup.dismiss();
			mPopup.onCreateView();
			mPopup.initEvent();

			mPopup.update();
			// dialog show
			if( m_oAnchorView != null )
			{
				mPopup.show( m_oAnchorView );
			}
			else
			{
				mPopup.show();
			}
		}
	}

}
