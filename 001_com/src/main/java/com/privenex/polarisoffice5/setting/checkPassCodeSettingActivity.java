/*
 * Collects a four-digit passcode through four one-character fields. It then either returns the
 * passcode to the calling activity through setResult or, for mode 5 with the new passcode feature
 * on, checks it against the stored passcode itself. initLayout reads the "key-passcode_mode" extra
 * to set mCurrentMode and mbNeedToRecheck. Each field's TextWatcher moves focus forward until the
 * last field triggers evaluation of the joined code. When the code must be entered twice, the
 * first entry is kept in mTempPasscode and initLayout is called again to rebuild empty fields.
 */
package com.privenex.polarisoffice5.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;

/******************************************************
 * @brief   : 암호 입력 activity
 ******************************************************/
public class checkPassCodeSettingActivity extends BaseActivity
{
	/**
	 * One instance is shared by all four fields, so each field shows one '*' per typed character.
	 */
	AsteriskPasswordTransformationMethod	passwd;
	
	//입력 필드
	private EditText 						mFirstEditText				= null;
	private EditText 						mSecondEditText				= null;
	private EditText						mThirdEditText				= null;
	private EditText						mForthEditText				= null;
	
	//FLAG
	private boolean							mbNeedToRecheck				= false;
	
	//텍스트 필드
	private TextView						mTextView					= null;
	private TextView						mMainTextView				= null;
	private TextView						mTvTitle					= null;
	/**
	 * Holds the first entry between the two rounds of a double-entry flow; null means no first
	 * entry is pending.
	 */
	private String							mTempPasscode				= null;
	private TextWatcher 					textwatcher					= null;
	/**
	 * Read from "key-passcode_call_type" and only consulted by onBackPressed when the new passcode
	 * feature is on; Bundle.getInt gives 0 when the key is absent.
	 */
	private int                             mCallType                   = 0;
	
	//입력/확인/변경 분기 현재 모드 저장
	private int                             mCurrentMode                = -1;

	
	//액티비티 lifecycle --------------------------------------------------------------------------
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	    // Must exist before initLayout runs, because initLayout applies it to every field.
	    passwd = new AsteriskPasswordTransformationMethod();
	    
		initLayout();
	}
	
	@Override
	protected void onPause()
	{
		// Hides the soft keyboard that the delayed request in initLayout opened.
		EvUtil.hideIme(this, mFirstEditText.getWindowToken());
		super.onPause();
	}
	 
	@Override
	protected void onDestroy()
	{
		if( mTextView != null )
		{
			// Unbinds drawables from the whole view tree, not just this text view.
			Utils.unbindDrawables(mTextView.getRootView());
		}
		
		super.onDestroy();
	}

	/**
	 * Sets a 13 dp left margin on the title; initLayout calls this each time the content view is
	 * rebuilt.
	 */
	private void onOrientationChanged()
	{
		//타이틀 텍스트 위치 수정
		LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)mTvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = (int)Utils.dipToPx( this, 13 );
		mTvTitle.setLayoutParams(layoutParamTitleText);
	}
	
	@Override
	public void onBackPressed()
	{
		// With the new feature, call type 1 opens the home screen and leaves this activity open
		// with no result, and call type 0 returns mode 4. Any other call type makes back do
		// nothing.
		if(CMModelDefine.B.USE_NEW_PASSCODE_FEATURE())
		{
			if(mCallType == 1)
			{
				Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_MAIN);
		        intent.addCategory(Intent.CATEGORY_HOME);   
		        startActivity(intent);
		
			}
			else if(mCallType == 0)
			{
				Intent start_intent = new Intent();
				start_intent.putExtra("key-passcode_mode", 4);
				setResult(RESULT_OK, start_intent);
				finish();
			}
		}
		else
		{
			// Without the new feature, back always returns mode 4 and closes.
			Intent start_intent = new Intent();
			start_intent.putExtra("key-passcode_mode", 4);
			setResult(RESULT_OK, start_intent);
			finish();
		}
	}
	
	@Override
	public void onLocaleChange( int nLocale )
	{
	}
	
	/**
	 * Moves focus from et to nextEt once et holds text. A null nextEt marks et as the last field,
	 * whose input triggers evaluation. Clearing a field to length 0 changes nothing.
	 */
	protected void onTextWatch( final EditText et,  final EditText nextEt)
	{
		textwatcher = new TextWatcher() 
		{
			@Override
			public void afterTextChanged(Editable s){}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after){}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					if (nextEt == null)
					{
						//passcode 입력완료(마지막)
						String strPasscode = mFirstEditText.getText().toString() + mSecondEditText.getText().toString() + mThirdEditText.getText().toString()+ mForthEditText.getText().toString();
						// Example: typing 1, 2, 3, 4 yields "1234". With the recheck flag set,
						// mode 1 returns the code at once; every other mode keeps it as the first
						// entry and asks for it again.
						if (mbNeedToRecheck)
						{
							if( mCurrentMode == 1) //passcode OFF일 때 한번더 확인을 받는다.
							{
								Intent start_intent = new Intent();
								start_intent.putExtra("key-passcode_mode", 1);
								start_intent.putExtra("key-passcode", strPasscode);
								setResult(RESULT_OK, start_intent);
								finish();
							}
							else
							{
								// Saved before initLayout, because initLayout replaces the fields
								// with empty ones.
								mTempPasscode = new String(mFirstEditText.getText().toString() + mSecondEditText.getText().toString() + mThirdEditText.getText().toString()+ mForthEditText.getText().toString());
								
								//passcode 초기화하고 사용자가 같은 코드를 한번 더 입력하도록 요청
								initLayout();
								
								//다시 첫번째 edit text 에 포커스를 줌.
								mFirstEditText.requestFocus();	
								
								if( mCurrentMode == 3)
								{
									mMainTextView.setText(R.string.str_passcode_recheck_newinput);
								}
								else
								{
									mMainTextView.setText(R.string.str_passcode_recheck);
								}
								// Cleared after initLayout rather than before, because initLayout
								// reapplies the intent's mode. For mode 3, or when there are no
								// extras, it would set the flag back to true and the second entry
								// would be treated as a first entry again.
								mbNeedToRecheck = false;
							}
						}
						else
						{
							// No first entry is pending, so this is a single-entry check.
							if (mTempPasscode == null)
							{
								//App 접속 암호인 경우 해당 비밀번호와 동일한지 비교 후 다르면 분기
								// 사용자가 확인을 요청한 경우 mCurrentMode가 5로 넘어옴
								if(CMModelDefine.B.USE_NEW_PASSCODE_FEATURE())
								{
									RuntimeConfig rc = RuntimeConfig.getInstance();
									// The stored passcode is read decrypted from preference 231
									// and compared with the typed code.
									String oriPasscode = rc.getStringPreferenceWithDec(checkPassCodeSettingActivity.this, 231, null);
									
									if(oriPasscode.equals(strPasscode))
									{
										if(mCurrentMode == 5)
										{
											// After a correct entry, mode 5 flips boolean
											// preference 230; other modes just close without a
											// result.
											boolean bCheck = rc.getBooleanPreference(checkPassCodeSettingActivity.this, 230, false);
											rc.setBooleanPreference(checkPassCodeSettingActivity.this, 230, !bCheck);
										}
										// 비교 후 같다면 Close
										finish();
									}
									else
									{
										// On a wrong code the screen stays open, shows the retry
										// message and empties the fields.
										mMainTextView.setText(getResources().getString(R.string.str_passcode_err_input_retry));
										clearEditText();
									}
								}
										
								else
								{
									// Without the new feature, the typed code is returned
									// unchecked as mode 0.
									Intent start_intent = new Intent();
									start_intent.putExtra("key-passcode_mode", 0);
									start_intent.putExtra("key-passcode", strPasscode);
									setResult(RESULT_OK, start_intent);
									finish();
								}
							}
							else
							{
								//기존 입력암호와 재입력한 확인암호가 일치하면 암호입력 완료
								if (strPasscode.equals(mTempPasscode))
								{
									// Both entries match, so the caller receives mCurrentMode: 3
									// for a change, or -1 when no extras were given.
									Intent start_intent = new Intent();
									start_intent.putExtra("key-passcode_mode", mCurrentMode);
									start_intent.putExtra("key-passcode", strPasscode);
									setResult(RESULT_OK, start_intent);
									finish();
								}
								else
								{
									//기존 입력암호와  재입력한 확인암호가 일치하지 않으므로 실패. 처음부터 다시 입력받는다.
									mbNeedToRecheck = true;
									// Drops the first entry so the next round starts over;
									// initLayout also restores the flag from the intent.
									mTempPasscode = null;
									
									initLayout();
									
									//다시 첫번째 edit text 에 포커스를 줌.
									mFirstEditText.requestFocus();		
									
									// Set after initLayout so it replaces the prompt that
									// initLayout writes.
									mMainTextView.setText(R.string.str_passcode_err_input_restart);
								}
							}
						}
					}
					else if (et.length() > 0)
					{
						nextEt.requestFocus();
					}
				}
			}
		};
	
		// Each field keeps its own listener; the textwatcher field only holds the most recently
		// created one.
		et.addTextChangedListener(textwatcher);
	}
//----------------------------------------------------------------------------------------------

	private void initLayout()
	{	
		// Rebuilds every view, so each call produces four empty fields with new watchers and
		// reapplies the intent's mode settings.
		setContentView(R.layout.passcode);
		
		mFirstEditText = (EditText) findViewById(R.id.passcode_firstedittext);
		mFirstEditText.setNextFocusDownId(R.id.passcode_secondedittext);
	    mFirstEditText.setTransformationMethod(passwd);
	    
	    // The keyboard request runs 500 ms after the content view is set.
	    mFirstEditText.postDelayed(new Runnable() 
	    {
	          public void run() 
	          {
				InputMethodManager lManager = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
				lManager.showSoftInput( mFirstEditText, 0 );
	          }
	     }, 500);
		
	    mSecondEditText = (EditText) findViewById(R.id.passcode_secondedittext);
		mSecondEditText.setNextFocusDownId(R.id.passcode_thirdedittext);
	    mSecondEditText.setTransformationMethod(passwd);

	    mThirdEditText = (EditText) findViewById(R.id.passcode_thirdedittext);
		mThirdEditText.setNextFocusDownId(R.id.passcode_forthedittext);
	    mThirdEditText.setTransformationMethod(passwd);

	    mForthEditText = (EditText) findViewById(R.id.passcode_forthedittext);
	    mForthEditText.setTransformationMethod(passwd);
		
	    //main text
	    mMainTextView = (TextView) findViewById(R.id.passcode_alert_message);
	    
	    mTextView = (TextView) findViewById(R.id.incorrect_text);
	    mTextView.setTextColor(Color.RED);
	    mTextView.setVisibility(View.GONE);

	    // Chains first to second, second to third, third to fourth, and the fourth to null, which
	    // makes it the field that completes entry.
	    onTextWatch(mFirstEditText, mSecondEditText);
		onTextWatch(mSecondEditText, mThirdEditText);
		onTextWatch(mThirdEditText, mForthEditText);
		onTextWatch(mForthEditText, null);
		
		mTvTitle = (TextView)findViewById(R.id.cm_title_text);
		mTvTitle.setText(R.string.cm_setting_passcode);
		onOrientationChanged();

		//intent 에서 암호입력모드를 획득, 기본은 사용자가 암호를 입력하고 확인하도록 한다.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// A bundle without "key-passcode_mode" reads as 0 and takes the mode 0 branch, leaving
		// mCurrentMode at -1.
		if(bundle != null)
		{
			mCallType = bundle.getInt("key-passcode_call_type");
			
			// A guide text replaces the default prompt, but the mode branches below can still
			// override the text and the flag.
			String guideText = bundle.getString("key-passcode_guide_text");
			if(guideText != null)
			{
				mMainTextView.setText(guideText);
				mbNeedToRecheck = false;
			}
			
			
			// Mode 5 asks for the code once and, with the new feature, verifies it here.
			if(bundle.getInt("key-passcode_mode") == 5)
			{
				mTvTitle.setText(R.string.str_passcode_confirm);
				mCurrentMode = 5;
				mbNeedToRecheck = false;
			}
			else if (bundle.getInt("key-passcode_mode") == 0)
			{
				// Mode 0 asks for the code once.
				mTvTitle.setText(R.string.str_passcode_confirm);
				mbNeedToRecheck = false;
			}
			else if (bundle.getInt("key-passcode_mode") == 1)		// 기존의 passcode 비활성화를 위해 기존 passcode 확인
			{
				mTvTitle.setText(R.string.str_passcode_confirm);
				mCurrentMode = 1;
				mbNeedToRecheck = true;
			}
			else if(bundle.getInt("key-passcode_mode") == 3)		// 암호 변경 : 새 암호 입력 -> 새 암호 확인
			{
				mTvTitle.setText(R.string.str_passcode_change);
				mMainTextView.setText(R.string.str_passcode_new_input);
				mCurrentMode = 3;
				mbNeedToRecheck = true;
			}
		}
		else
		{
			// Without extras, a new passcode must be typed twice.
			mbNeedToRecheck = true;
		}
	}
	
	/**
	 * Empties the fields without rebuilding the layout, so mode and watchers stay; the resulting
	 * empty-text events are ignored by the watchers.
	 */
	private void clearEditText()
	{
		mFirstEditText.setText("");
		mSecondEditText.setText("");
		mThirdEditText.setText("");
		mForthEditText.setText("");
		mFirstEditText.requestFocus();
	}
	
	/**
	 * Masks every character as '*' while keeping the real length, so the field shows as many stars
	 * as digits typed.
	 */
	public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod 
    {
    	public CharSequence getTransformation(CharSequence source, View view)
    	{
    		return new PasswordCharSequence(source);
    	}
    		
    	private class PasswordCharSequence implements CharSequence 
    	{
    		private CharSequence mSource;
    			
    		public PasswordCharSequence(CharSequence source) 
    		{
    			mSource = source;
    	    }
    		public char charAt(int index) 
    		{
    			return '*'; 
    	    }

    		public int length()
    		{
    			return mSource.length();
    	    }
    	    
    		public CharSequence subSequence(int start, int end) 
    		{
    			return mSource.subSequence(start, end);
    	    }
    	}
    }
	
}
