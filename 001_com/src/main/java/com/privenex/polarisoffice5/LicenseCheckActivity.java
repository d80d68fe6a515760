/*
 * Screen that collects a license key, stores it and asks the license manager to validate it. The
 * single edit field must hold at least 10 characters before the confirm button enables. Confirming
 * expands the input to the full key, puts it in the shared user config and preferences, and starts
 * the license request. Results arrive on mHandler, which either shows an error text or, on
 * acceptance, finishes with RESULT_OK; back ends with RESULT_CANCELED. On start the field is
 * refilled from the last saved key.
 */
package com.privenex.polarisoffice5;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.office.license.OfficeLicenseManager;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.porting.activity.PLActivity;

import java.util.ArrayList;

public class LicenseCheckActivity extends PLActivity {
	private final boolean TESTMODE = false; // 무조건 테스트 모드로 가기 위한 값
	private final String AUTO_CID = null;
	
	private Button mConfirm;
	private TextView mErrorInfoText;
	
	/**
	 * Fixed tail appended to the typed characters to form the full key, and stripped again when
	 * the field is refilled.
	 */
	private final String SURFIX_LICENSE_KEY = "00-0000-0000-000000000000";
	private OfficeLicenseManager mLicenseManager;
	
	/**
	 * Each entry pairs a field with the minimum length checkLicenseKey requires; only one is
	 * added, with length 10.
	 */
	private ArrayList<LICENSE_KEY_EDIT> mEdit_LicenseKey = new ArrayList<LicenseCheckActivity.LICENSE_KEY_EDIT>();
	
	// preferenece control
	private final String PREF_FILE_NAME = "pref:forLicense";
	private final String PREF_KEY_AUTO_CID = "PREF_KEY_AUTO_CID";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.po_license_check);
        
        // Results come back as messages to mHandler.
        mLicenseManager = new OfficeLicenseManager(this, mHandler);
        
        mEdit_LicenseKey.clear();
        mEdit_LicenseKey.add(new LICENSE_KEY_EDIT((EditText)findViewById(R.id.license_register_1), 10));
      
        for (LICENSE_KEY_EDIT data : mEdit_LicenseKey) {
			data.mEdit.addTextChangedListener(keyWatcher);
			data.mEdit.setTextColor(Color.BLACK);
			data.mEdit.setCursorVisible(true);
			data.mEdit.setMaxLines(1);
			data.mEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			// DO NOT CHANGE!!!
			data.mEdit.setPrivateImeOptions("defaultInputmode=english;");
		}
        
        mErrorInfoText = (TextView) findViewById(R.id.license_register_error_info);
        mErrorInfoText.setText("");
        mErrorInfoText.setVisibility(View.VISIBLE);
        
        mConfirm = (Button)findViewById(R.id.license_register_confirm);
        // Sets the initial button state before any typing, because the watcher only fires on
        // changes.
        mConfirm.setEnabled(checkLicenseKey());
        mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// network state 0 means not connected
				if (mLicenseManager.getNetworkState(LicenseCheckActivity.this) == 0) {
					mErrorInfoText.setText(R.string.str_license_error_network_not_connect);
				} else {
					mErrorInfoText.setText("");
					String key = mEdit_LicenseKey.get(0).mEdit.getText().toString();
					// Only the first 10 characters are used, so input ABCDEFGHIJ becomes
					// ABCDEFGH-IJ followed by the suffix. The button enables only at 10 or more
					// characters, which keeps both substrings in range.
					key = key.substring(0,8) + "-" + key.substring(8,10) + SURFIX_LICENSE_KEY;

					// Sets the CID in the shared SDK config and saves it for the next launch
					// before requesting the license.
					InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCID = key;
					saveLicenseKey(key);
					mLicenseManager.getLicense();
				}
			}
		});
        
        if (!MyApplication.getIsPad()) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Runs after the watcher is attached, so a restored key also enables the button.
        autoSetLicenseValue();
    }
	
	/**
	 * Do: license를 preference에 저장
	 * @params : key = input licensekey
	 * @return: none
	 */
	private void saveLicenseKey(String key) {
		SharedPreferences pref = getSharedPreferences(PREF_FILE_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREF_KEY_AUTO_CID, key);
		editor.commit();
		
	}
	
	/**
	 * Do: preference에 저장된 key를 얻음
	 * @params : none
	 * @return : pref에 저장된 licensekey
	 */
	private String getSavedLicensKey(){
		SharedPreferences pref = getSharedPreferences(PREF_FILE_NAME, Activity.MODE_PRIVATE);
		String key = pref.getString(PREF_KEY_AUTO_CID, null);
		return key;
	}
	
	/**
	 * Do : pref에 저장된 license값을 자동으로 등록
	 * @params: none
	 * @return: none
	 */
	private void autoSetLicenseValue(){
		
		String cid = getSavedLicensKey();
		
		if ( TESTMODE ) cid = AUTO_CID;
		// Only keys ending with the suffix are restored; with anything else, or no saved key, the
		// field stays empty.
		if(cid != null && cid.endsWith(SURFIX_LICENSE_KEY)){
			cid = cid.replace(SURFIX_LICENSE_KEY, "");
			// Removing the suffix and then every hyphen turns ABCDEFGH-IJ plus the suffix back
			// into ABCDEFGHIJ.
			cid = cid.replace("-", "");
			mEdit_LicenseKey.get(0).mEdit.setText(cid);
		}
		
	}

	private TextWatcher keyWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s){
			if(mConfirm != null){
				boolean enable = checkLicenseKey();
				mConfirm.setEnabled(enable);
				// White text marks the enabled state and grey the disabled one.
				mConfirm.setTextColor(enable? Color.WHITE : Color.parseColor("#A9A9A9"));
			}
		}
	};
	
	private boolean checkLicenseKey(){
		boolean ok = true;
		for (LICENSE_KEY_EDIT data : mEdit_LicenseKey) {
			// Any field shorter than its minimum blocks confirmation, while an empty list would
			// allow it.
			if (data.mEdit.length() < data.mLength) {
				ok = false;
				break;
			}
		}
		return ok;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage (Message msg) {
			switch (msg.what) {
			// Only what 2002 is handled; arg1 selects the outcome, and unlisted codes leave the
			// text unchanged.
			case 2002:
				switch (msg.arg1) {
				case 0:
				case 3:
				case 4:
				case 10003:
					mErrorInfoText.setText(R.string.str_license_error_invalid_license);
					break;
				case 1:
					mErrorInfoText.setText(R.string.str_license_error_license_expired);
					break;
				case 2:
					// license accepted
					setResult(RESULT_OK);
					finish();
					break;
				case 10002:
					mErrorInfoText.setText(R.string.str_license_error_internal_error);
					break;
				case 10004:
					mErrorInfoText.setText(R.string.str_license_error_license_exceeded);
					break;
				}
				break;
			}
			
		}
	};
	
	@Override
	public void onBackPressed() {
		// Set before super so the caller receives RESULT_CANCELED when the activity finishes.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	private class LICENSE_KEY_EDIT {
		EditText mEdit;
		int mLength;
		
		public LICENSE_KEY_EDIT(EditText e, int len) {
			mEdit = e;
			mLength = len;
		}
	}
	
}
