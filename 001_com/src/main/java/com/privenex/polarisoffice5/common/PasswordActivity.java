/*
 * A password prompt that sends the typed password back to its caller as the "key_new_file" result
 * extra, or sends "exit" when the user backs out. The title-bar button is enabled only while the
 * field is not empty. When the launching intent has REFAIL=true, a red "incorrect" notice appears
 * on resume and is hidden again as soon as the user edits the field.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;

public class PasswordActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT
{
    private EditText mEditText = null;
    /**
     * Read from the REFAIL extra in onCreate and checked in onResume, which runs after onCreate,
     * so the notice shows on the first display.
     */
    private boolean mbRefail = false;
    private TextView mTextView = null;
    private TextView mMainTextView = null;
    
	@Override
	protected void onResume() {
		super.onResume();
		if (mbRefail) 
	       mTextView.setVisibility(View.VISIBLE);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.password);
        getIntent().getBooleanExtra("REFAIL", false);
        
        mEditText = (EditText)findViewById(R.id.password_edittext);
        mMainTextView = ( TextView )findViewById( R.id.pass_alert_message );
        mTextView = (TextView)findViewById( R.id.incorrect_text);
        mTextView.setTextColor(Color.RED);
        // The incorrect-password notice starts hidden and is shown only by onResume.
        mTextView.setVisibility(View.GONE);
        
        mEditText.addTextChangedListener( mPasswordTextWatcher );
        
        mActionTitleBar = new ActionTitleBar( PasswordActivity.this, R.id.actiontitlebar_layout, 2, 70);
        mActionTitleBar.setTitle(R.string.cm_hint_password);
        mActionTitleBar.show();
        // The confirm button starts disabled because the field starts empty.
        mActionTitleBar.setButtonEnabled(false);
        
        mbRefail = getIntent().getBooleanExtra("REFAIL", false);
    }

    @Override
    protected void onDestroy() 
    {
    	if(mTextView != null)
    		Utils.unbindDrawables(mTextView.getRootView());
        super.onDestroy();
    }
    
    @Override
    public void onLocaleChange(int nLocale) 
    {
        mMainTextView.setText(getResources().getString(R.string.fm_err_viewmode_password));
    }
    
    @Override
    public void onBackPressed() 
    {
        Intent result = new Intent();
        // The caller gets the literal "exit" instead of a password, which tells it the prompt was
        // cancelled.
        result.putExtra( "key_new_file", "exit" );
        setResult( Activity.RESULT_OK, result );
        finish();
        
        super.onBackPressed();
    }
    
    @Override
    protected void onPause()
    {
    	// Hides the soft keyboard so that it does not stay on screen after the activity leaves the
    	// foreground.
    	EvUtil.hideIme(this, mEditText.getWindowToken());
    	super.onPause();
    }
    
    /**
     * Called for the title-bar confirm button; the current field text is returned as the result.
     */
    public void actionTitleBarButtonClick()
    {
         String password = mEditText.getText().toString();
         Intent result = new Intent();
         result.putExtra( "key_new_file", password );
         setResult( Activity.RESULT_OK, result );
         finish();
    }
    
    TextWatcher mPasswordTextWatcher = new TextWatcher()
    {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) 
            {
                // The button is enabled for any non-empty text and disabled again when the field
                // becomes empty, e.g. after the last character is deleted.
                mActionTitleBar.setButtonEnabled(true);
                if(mEditText.length() <= 0)
                {
                    mActionTitleBar.setButtonEnabled(false);
                } 
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) 
            {
                // Any edit hides the incorrect-password notice.
                mTextView.setVisibility(View.GONE);
            }
            
            @Override
            public void afterTextChanged(Editable s) 
            {
                
            }
    };
    
}
