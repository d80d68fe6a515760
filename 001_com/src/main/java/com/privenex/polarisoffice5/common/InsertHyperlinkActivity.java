/*
 * Screen for inserting, editing or deleting a hyperlink, which returns its answer to the caller
 * through setResult with "hyper_text" and "hyper_url" extras. The "hyper_type" extra chooses text
 * mode, with text and URL fields, or object mode, where the text row is hidden and only a URL is
 * asked for. It also chooses between the insert and edit titles, while "hyper_url" and
 * "hyper_text" prefill the fields and "hyper_auto" disables deletion. The text watchers check both
 * fields again on each change. They enable the title bar button only for a URL that matches
 * isValidUrlAddress and text that is not blank, and show a toast at the length limit instead.
 * Confirming returns the URL with its scheme lowercased, and deleting returns an empty URL.
 */
package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;

public class InsertHyperlinkActivity extends BaseActivity implements View.OnClickListener, EvBaseE.EV_ACTIONBAR_EVENT {

	// text hyper + image hyper
	public static final int HYPER_TYPE_INSERT_TEXT = 0;
	public static final int HYPER_TYPE_INSERT_IMAGE = 1;
	public static final int HYPER_TYPE_MODIFY_TEXT = 3; // 0,3 문서, 1,4 객체
	public static final int HYPER_TYPE_MODIFY_IMAGE = 4;
	
	private LinearLayout mLayer1 = null;

	private EditText mEdit_Text = null;
	private EditText mEdit_Url = null;
	private TextView mTextView_Text = null;
	private TextView mTextView_Url  = null;
	private Button mHyperDelete;
	private String mTextString = null;
	private String mUrlString = null;
	private int mHyperType;
	private boolean bAuto;
	private int type;
	private Toast m_ToastMsg = null;
	
	/**
	 * Length limit read from resources. Reaching it shows m_toastString instead of updating the
	 * confirm button.
	 */
	private int m_nHyperlinkMax; 
	private String m_toastString = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView( R.layout.insert_hyperlink );
        
        mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 16);
        // The button stays disabled until a watcher runs. In text mode the setText in onResume for
        // prefilled text runs the first check; in object mode only a user edit does.
        mActionTitleBar.setButtonEnabled(false);
        
        type = getIntent().getIntExtra("hyper_type", HYPER_TYPE_INSERT_TEXT);
        if( type == HYPER_TYPE_INSERT_TEXT || type == HYPER_TYPE_INSERT_IMAGE)
        {
            mActionTitleBar.setTitle(R.string.dm_insert_hyperlink);
        }
        else if( type == HYPER_TYPE_MODIFY_TEXT || type == HYPER_TYPE_MODIFY_IMAGE)
        {
            mActionTitleBar.setTitle(R.string.dm_edit_hyperlink);
        }
       
        mActionTitleBar.show();
        
        // 최대값 설정
    	m_nHyperlinkMax = getResources().getInteger(R.integer.dm_hyperlink_max);
    	// Toast 메시지
    	String temp_msg = getResources().getString(R.string.dm_edittext_maxlength);
    	m_toastString = String.format(temp_msg, m_nHyperlinkMax);
        
        bAuto = getIntent().getBooleanExtra("hyper_auto", false);
        
        mHyperDelete = (Button) findViewById(R.id.insert_hyperlink_del);

        // Auto-detected links cannot be deleted here, so the delete button is disabled for them.
        if( !bAuto )
            mHyperDelete.setOnClickListener( mClickListener );
        else
            mHyperDelete.setEnabled( false );
        
        // Delete only makes sense when editing, so it is hidden in both insert modes.
        if(type == HYPER_TYPE_INSERT_TEXT || type == HYPER_TYPE_INSERT_IMAGE)
        	mHyperDelete.setVisibility(View.GONE);
    	
    	this.initLayer();
	}

    @Override
    protected void onDestroy() {
            // Releases drawables across the whole view tree before the activity goes away.
            if (mLayer1 != null) {
                    Utils.unbindDrawables(mLayer1.getRootView());
            }
        super.onDestroy();
    }

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.insert_hyperlink_del ) {
				Intent intent = new Intent();
				// In object mode mEdit_Text is never assigned, so an empty text is sent instead.
				if( mEdit_Text != null ) {
					intent.putExtra("hyper_text", mEdit_Text.getText().toString());
				}
				else {
					intent.putExtra("hyper_text", "");
	            }
				// The confirm button is only enabled for a non-empty valid URL, so an empty
				// "hyper_url" marks the delete path to the caller.
				intent.putExtra("hyper_url", "");
				
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

    private void initLayer() {
        mLayer1 = (LinearLayout) findViewById(R.id.insert_hyperlink_layer01);
        // Reads the same extra as type in onCreate, with the same insert-text default.
        mHyperType = getIntent().getIntExtra("hyper_type", HYPER_TYPE_INSERT_TEXT);

        if(mHyperType == HYPER_TYPE_INSERT_TEXT || mHyperType == HYPER_TYPE_MODIFY_TEXT) {
        	mTextView_Url = (TextView) findViewById(R.id.insert_hyperlink_layer02_text);
            mTextView_Url.setText(R.string.dm_inserthyperdlg_url);

            mEdit_Url = (EditText) findViewById(R.id.insert_hyperlink_layer02_edittext);
            mUrlString = getIntent().getStringExtra("hyper_url");
            if( mUrlString != null && !mUrlString.startsWith( "tel:" ) ) {
            	mEdit_Url.setText(mUrlString);
            }
            else {
                mEdit_Url.setText("http://");
                mUrlString = mEdit_Url.getText().toString();
            }
        	// Attached after setText, so the prefill does not run a validation or a toast.
        	mEdit_Url.addTextChangedListener(hyperUrlWatcher);
            
            mTextView_Text = (TextView) findViewById(R.id.insert_hyperlink_layer01_text);
            mTextView_Text.setText(R.string.dm_inserthyperdlg_word);
            mEdit_Text = (EditText) findViewById(R.id.insert_hyperlink_layer01_edittext);
            
            // Only stored here: onResume puts it into the field once.
            mTextString = getIntent().getStringExtra("hyper_text");

            mEdit_Text.addTextChangedListener(hyperTextWatcher);
        } else {
        	mLayer1.setVisibility(View.GONE);
            mTextView_Url = (TextView) findViewById(R.id.insert_hyperlink_layer02_text);
            mTextView_Url.setText(R.string.dm_inserthyperdlg_url);
            mEdit_Url = (EditText) findViewById(R.id.insert_hyperlink_layer02_edittext);
            mUrlString = getIntent().getStringExtra("hyper_url");
            if( mUrlString != null ) {
            	mEdit_Url.setText(mUrlString);
            }
            else {
                mEdit_Url.setText("http://");
                mUrlString = mEdit_Url.getText().toString();
            }
            mEdit_Url.addTextChangedListener(hyperUrlWatcher);
        }
        
        if( mEdit_Url != null ){
        	mEdit_Url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
 		
        		@Override
        		public void onFocusChange(View v, boolean hasFocus) {
        			if(hasFocus) {
        				EditText editText = (EditText) v;
        				// Puts the cursor at the end of the URL when the field gains focus, so
        				// typing extends it.
        				editText.setSelection(editText.length());
        			
        			}
        		}
        	});        	
        }
        
        if( mEdit_Text != null ){
        	mEdit_Text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
        		public void onFocusChange(View v, boolean hasFocus) {
        			if(hasFocus) {
        				EditText editText = (EditText) v;
        				if(editText.getText().length() > 0)
        					editText.setSelection(editText.length());
        				else
        					editText.setSelection(0);	
        			}
        		}
        	});
        	
        }
    }
    @SuppressWarnings("deprecation")
	TextWatcher hyperUrlWatcher = new TextWatcher(){
    	
		@Override
		public void afterTextChanged(Editable s) {
	
		
		}
	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (mEdit_Url != null) {
				// This watcher checks in onTextChanged, while the text watcher checks in
				// afterTextChanged. At or over the limit only the toast is shown, and the button
				// keeps its previous state.
				if (mEdit_Url.getText().toString().length() >= m_nHyperlinkMax) {
					onToastMessage(m_toastString);
				} else {
					mActionTitleBar.setButtonEnabled(getActionTitleBarCheck());
				}
			}
		}
    
    };
    
    @SuppressWarnings("deprecation")
	TextWatcher hyperTextWatcher = new TextWatcher(){
    	
		@Override
		public void afterTextChanged(Editable s) {
			if (mEdit_Text != null) {
				if (mEdit_Text.getText().toString().length() >= m_nHyperlinkMax) {
					onToastMessage(m_toastString);
				} else {
					mActionTitleBar.setButtonEnabled(getActionTitleBarCheck());
				}
			}
		}
	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
	
		
		}
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
    
    };
    
    // URL 문자열 유효성체크.
    private boolean isValidUrlAddress( String UrlAddress ){
    	
    	String Url_REGEX1 = "^(((http://)|(file://)|(https://)|(mailto:)|(mailto://)|(www.))([a-zA-Z0-9]+\\-?\\.?[a-zA-Z0-9]+@?)[a-zA-Z0-9\\-\\./&=\\?]+)$";
    	UrlAddress = UrlAddress.toLowerCase();
    	
    	return ( UrlAddress.matches(Url_REGEX1) );
    }
    

    private boolean getActionTitleBarCheck() {
    	boolean bTextflag = true;
    	
    	if( mEdit_Url != null ) {
			if (mEdit_Url.getText().toString().length() == 0 ||	!isValidUrlAddress(mEdit_Url.getText().toString()))
				bTextflag = false;
		}
		
		if (mEdit_Text != null) {
			// Text made only of whitespace counts as empty, so it keeps the button disabled.
			if (mEdit_Text.getText().toString().length() == 0 || mEdit_Text.getText().toString().matches("^\\s*$"))
				bTextflag = false;
		}
		
		return bTextflag;
	}
    
    
    @Override
    protected void onResume() {

    	if (mTextString != null) {
	        if (mTextString.length() > 0) {
	            mEdit_Text.setText(mTextString);
	            // Cleared after its first use, so later resumes do not overwrite what the user
	            // typed.
	            mTextString = null;
	            mEdit_Text.requestFocus();
	            mEdit_Text.selectAll();
	        }
	        else if (mEdit_Text.toString() != null ) {
	            mEdit_Text.requestFocus();
	        }
        } else {
        	// With no prefilled text, the object modes focus the URL field and select it so it can
        	// be replaced at once.
        	if(type == HYPER_TYPE_INSERT_IMAGE || type == HYPER_TYPE_MODIFY_IMAGE) {
        		mEdit_Url.requestFocus();
        		mEdit_Url.selectAll();
        	}
        }
        
        super.onResume();
    }

    
    @Override
    protected void onPause() {
		// Hides the keyboard for each field that exists. In object mode mEdit_Text is null.
		if(mEdit_Text != null)
    		EvUtil.hideIme(this, mEdit_Text.getWindowToken());
		if(mEdit_Url != null)
			EvUtil.hideIme(this, mEdit_Url.getWindowToken());
    	
		super.onPause();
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
	
	
    public void actionTitleBarButtonClick( ) {
		Intent intent = new Intent();
	
		String hyperUrl = mEdit_Url.getText().toString();
		String lowstring = hyperUrl.toLowerCase();
		
		if (lowstring.startsWith("http:"))
			hyperUrl = "http" + hyperUrl.substring(4);
		else if (lowstring.startsWith("https:"))
			hyperUrl = "https" + hyperUrl.substring(5);
		else if (lowstring.startsWith("mailto://"))
			hyperUrl = "mailto:" + hyperUrl.substring(9);
		else if (lowstring.startsWith("mailto:"))
			hyperUrl = "mailto" + hyperUrl.substring(6);
		else if (lowstring.startsWith("file:"))
			hyperUrl = "file" + hyperUrl.substring(4);
		
		// Only text modes have a text field to return.
		if(mHyperType == HYPER_TYPE_INSERT_TEXT || mHyperType == HYPER_TYPE_MODIFY_TEXT) {
			intent.putExtra("hyper_text", mEdit_Text.getText().toString());
		}
		
		intent.putExtra("hyper_url", hyperUrl);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void onToastMessage(String strMsg) {
		// One Toast is reused, so repeated limit warnings replace its text instead of queuing new
		// toasts.
		if (m_ToastMsg == null) {
			m_ToastMsg = Toast.makeText(getBaseContext(), strMsg, Toast.LENGTH_SHORT);
		} else {
			m_ToastMsg.setText(strMsg);
		}

		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}
}
