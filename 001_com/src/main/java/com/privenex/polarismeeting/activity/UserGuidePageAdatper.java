/*
 * Serves a five-page user guide to a ViewPager: pages 0 to 3 show a picture and caption, and page
 * 4 holds login, registration and find-password forms, of which one is visible at a time. Building
 * page 4 binds the form widgets to this adapter's fields, so most public methods depend on that
 * page having been created first. Button taps and keyboard actions validate the input and start
 * HTTP request objects. Those requests answer through the three Handler fields with integer codes,
 * and the results go to OnUserguideListener and to the internal registration listener. The
 * organization flag in G chooses between plain-ID login and email login.
 */
package com.privenex.polarismeeting.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonProgressDialog;
import com.privenex.polarismeeting.common.network.HttpRequestFindPassword;
import com.privenex.polarismeeting.common.network.HttpRequestLogIn;
import com.privenex.polarismeeting.common.network.HttpRequestUserRegist;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.meeting.json.LoginRspItem;
import com.privenex.polarismeeting.meeting.json.UserRegistRspItem;
import com.privenex.polarismeeting.user.login.LoginInfo;
import com.privenex.polarismeeting.user.regist.OnRegistMemberListener;

public class UserGuidePageAdatper extends PagerAdapter implements View.OnClickListener, TextView.OnEditorActionListener , CompoundButton.OnCheckedChangeListener{

	/**
	 * Compared against the boolean results handed to OnRegistMemberListener and
	 * OnFindPasswordResult, so that true means success and false means failure or cancellation.
	 */
	private final boolean SUCCESS = true;
	private final boolean CANCEL = false;
	
	private LayoutInflater mInflater;
	private Context mContext;
	
	
	/**
	 * LOGIN names the SharedPreferences file and LOGIN_ID the key under which the last attempted
	 * login ID is stored.
	 */
	private final String LOGIN = "LOGIN";
    private final String LOGIN_ID = "LOGIN_ID";
    private final String LOGIN_PASSWORD = "LOGIN_PASSWORD";
    
    /**
     * These three frames sit inside the page-4 layout and stay null until position 4 is
     * instantiated. The set*Layout methods keep exactly one of them visible.
     */
    private LinearLayout mLoginFrame;
    private LinearLayout mRegistFrame;
    private LinearLayout mFindPasswordFrame = null;
    
    private EditText mUserName = null;
    private EditText mNickname = null;
    private EditText mPassword = null;
    private EditText mPasswordConfirm = null;
    private CheckBox mTermCheckbox = null;
    private TextView mTermTextView;
    private Button mRegistButton = null;
    
    private OnRegistMemberListener mRegistListener = null;

    private EditText mID = null;
    private EditText mLoginPassword = null;
    private Button mLoginButton = null;
    private Button mFindPwdButton = null;
    private ToggleButton mHiddenFunction;
	
    /**
     * Read once in the constructor, then sent with every login request and copied into the
     * LoginInfo saved after a successful login.
     */
    private String mDeviceID = null;
	
	private EditText mEmail = null;
	private Button mSendButton = null;
	
	private CommonProgressDialog mProgressDialog = null;
	
	private OnUserguideListener mUserguideListener;
	
	private int mImageMaxHeight = 0;
	
	public UserGuidePageAdatper(Context context, OnUserguideListener listener) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mUserguideListener = listener;
		// 단말의 ID받아오기.
		mDeviceID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Inflates a new view on each call, so a page rebuilt by the ViewPager gets fresh widgets. For
	 * position 4 the fields are rebound to the newest copy of the last page.
	 */
	@Override
	public Object instantiateItem(View pager, int position) {
		View v = mInflater.inflate(R.layout.user_guide_content, null);

		ImageView contentImage = (ImageView)v.findViewById(R.id.user_guide_content_img);
		TextView contentSubtext = (TextView)v.findViewById(R.id.user_guide_content_sub_text);
		
		switch (position) {
			case 0:
				contentImage.setImageResource(R.drawable.user_guide_content_01);
				contentSubtext.setText(R.string.user_guide_content01_sub_title);
				
				break;
			case 1:
				contentImage.setImageResource(R.drawable.user_guide_content_02);
				contentSubtext.setText(R.string.user_guide_content02_sub_title);
				
				break;
			case 2:
				contentImage.setImageResource(R.drawable.user_guide_content_03);
				contentSubtext.setText(R.string.user_guide_content03_sub_title);

				break;
			case 3:
				contentImage.setImageResource(R.drawable.user_guide_content_04);
				contentSubtext.setText(R.string.user_guide_content04_sub_title);

				break;
			case 4:
				// Replaces the template view with the form layout, so the image and caption looked
				// up above are not used for this page.
				v = mInflater.inflate(R.layout.user_guide_last, null);

				// Runs only from mRegistHandler. On success it switches to the login form and
				// moves the registered email into the login ID field. On failure it does nothing
				// here, because the handler has already shown a toast.
				mRegistListener = new OnRegistMemberListener() {
					@Override
					public void OnRegistMemberResult(boolean bRet) {

						if(bRet == SUCCESS) { // 회원가입 성공
							SingleToast.showLongToast(mContext, R.string.dialog_regist_confirm_email);

							setLoginLayout();
							// Must run before mUserName is cleared on the next line, or the login
							// field would receive an empty string.
							mID.setText(mUserName.getText().toString());
							mUserName.setText("");
							mNickname.setText("");
							mPassword.setText("");
							mPasswordConfirm.setText("");
							mTermCheckbox.setChecked(true);
						}
					};
				};	//mRegistListener 끝.

				mLoginFrame = (LinearLayout) v.findViewById(R.id.login);
				mRegistFrame = (LinearLayout) v.findViewById(R.id.regist);
				mFindPasswordFrame = (LinearLayout) v.findViewById(R.id.find_password);
				
				//DialogRegist 멤버 찾아오기[
				mRegistButton = (Button) v.findViewById(R.id.dialog_regist_confirm_button);
				mRegistButton.setOnClickListener(this);
				
				mUserName = (EditText) v.findViewById(R.id.dialog_regist_email_edittext);
				mNickname = (EditText) v.findViewById(R.id.dialog_regist_nickname_edittext);
				mPassword = (EditText) v.findViewById(R.id.dialog_regist_password_edittext);
				mPasswordConfirm = (EditText) v.findViewById(R.id.dialog_regist_password_confirm_edittext);
				mTermCheckbox = (CheckBox) v.findViewById(R.id.dialog_regist_push_confirm_checkbox);
				mTermCheckbox.setChecked(true);
				
				//약관 텍스트에 색 넣기
				String charpoint = "§";
				// The format string must hold six placeholders. Each one becomes a marker; the
				// loop records where each marker sits once the earlier markers are removed, then
				// deletes it. For "§ab§ §cd§ §ef§", the recorded positions are 0,2,3,5,6,8 and the
				// final text is "ab cd ef".
				String termtext = mContext.getString(R.string.dialog_regist_check_terms_agree, charpoint, charpoint, charpoint, charpoint, charpoint, charpoint);
				int spandata[] = new int[6];
				int start = 0;
				for(int i=0; i<6; i++)
				{
					// Searching from the previous marker's position is enough, because deleting a
					// marker moves the next one one place left, to an index no lower than that
					// position.
					spandata[i] = termtext.indexOf(charpoint, start);
					termtext = termtext.replaceFirst(charpoint,"");
					start = spandata[i];
				}
				mTermTextView = (TextView) v.findViewById(R.id.dialog_regist_confirm_text);
				mTermTextView.setText(termtext);
				Spannable espan = (Spannable) mTermTextView.getText();
				// Pairs the recorded positions (0,1), (2,3), (4,5) into three highlighted ranges.
				// In the example above these are "ab", "cd" and "ef", each given an opaque ARGB
				// colour and an underline.
				for(int i=0; i<6; i+=2)
				{
					espan.setSpan(new ForegroundColorSpan(0xFF3C7DF0), spandata[i], spandata[i+1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					espan.setSpan(new UnderlineSpan(), spandata[i], spandata[i+1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Makes the whole terms sentence clickable; onClick opens the terms address for
				// any tap on it.
				mTermTextView.setOnClickListener(this);
				//]
				
				//DialogLogin 멤버 찾아오기[
				mHiddenFunction = (ToggleButton) v.findViewById(R.id.dialog_login_hidden_button);
				mID = (EditText) v.findViewById(R.id.dialog_login_id_edittext);
				mLoginPassword = (EditText) v.findViewById(R.id.dialog_login_password_edittext);
				mLoginButton = (Button) v.findViewById(R.id.dialog_login_button);
				mFindPwdButton = (Button) v.findViewById(R.id.dialog_login_find_pwd_button);
				
				mID.setOnEditorActionListener(this);
				mLoginPassword.setOnEditorActionListener(this);
				mLoginButton.setOnClickListener(this);
				mFindPwdButton.setOnClickListener(this);
				//]
				
				//DialogFindPassword 멤버 찾아오기[
				mEmail = (EditText) v.findViewById(R.id.dialog_find_password_edittext);
				mSendButton = (Button) v.findViewById(R.id.dialog_find_password_send_button);
				mEmail.setOnEditorActionListener(this);
				mSendButton.setOnClickListener(this);
				//]
				
				// 저장된 로그인 ID 불러오기.
				SharedPreferences mLoginInfo = mContext.getSharedPreferences(LOGIN, 0);
		    	String id = mLoginInfo.getString(LOGIN_ID, "");	  
		    	mID.setText(id);
		    	
		    	// hiddenFunction sets the toggle's checked state before it attaches the change
		    	// listener, so this initial setup does not flip the organization flag.
		    	hiddenFunction();
		    	changeMode();
		    	autoLogin();
				
				if(mID.getText().toString().length() > 0) {
					mPassword.requestFocus();
				}

				break;
		}
		((ViewPager) pager).addView(v, null);
		return v;
	}

	@Override
	public int getCount() {
		// Must match the positions handled in instantiateItem: 0 to 3 are guide pages and 4 is the
		// form page.
		return 5;	// 레이아웃 개수.
	}

	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	/**
	 * The three booleans passed to the listener mean login, registration and find-password
	 * visibility, in that order. Requires page 4 to exist, because the frames are dereferenced
	 * without null checks.
	 */
	public void setLoginLayout() {
		mLoginFrame.setVisibility(View.VISIBLE);
		mRegistFrame.setVisibility(View.GONE);
		mFindPasswordFrame.setVisibility(View.GONE);
		
		mUserguideListener.OnLoginLayoutResult(true, false, false);
		if(mID != null) {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.showSoftInput(mID, 0);
		}
	}
	
	/**
	 * Safe to call before page 4 exists; it does nothing while mID is null.
	 */
	public void hideLoginKeypad() {
		if(mID != null) {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(mID.getWindowToken(), 0);
		}
	}
	
	public void setFindPasswordLayout() {
		mLoginFrame.setVisibility(View.GONE);
		mRegistFrame.setVisibility(View.GONE);
		mFindPasswordFrame.setVisibility(View.VISIBLE);

		mUserguideListener.OnLoginLayoutResult(false, false, true);
	}

	public void setRegistLayout() {
		mLoginFrame.setVisibility(View.GONE);
		mRegistFrame.setVisibility(View.VISIBLE);
		mFindPasswordFrame.setVisibility(View.GONE);
		
		mUserguideListener.OnLoginLayoutResult(false, true, false);
	}
	
	/**
	 * Configuration이 변경 될 경우 호출.
	 * @param id
	 * @param password
	 */
	public void onConfigurationChanged(String id, String password) {
		if(mID != null)
			mID.setText(id);
		if(mLoginPassword != null)
			mLoginPassword.setText(password);
	}

	@Override
	public void onClick(View v) {

		if(mRegistButton.getId() == v.getId()) {	//	회원가입 버튼 클릭
			startRegist();
		}
		else if(mLoginButton.getId() == v.getId()) {
			startLogIn();
		}
		else if(mFindPwdButton.getId() == v.getId()) {
			setFindPasswordLayout();
		}
		else if(mSendButton.getId() == v.getId()) {

			String email = mEmail.getText().toString();
			// Shows one toast for both an empty address and a malformed one. Only a valid address
			// starts a request, and its result arrives in mFindPasswordHandler.
			if(email.length() == 0 || isValidEmail(email) == false) {
				SingleToast.showLongToast(mContext, R.string.dialog_regist_warning_wrong_email);
			}
			else {
				
				new HttpRequestFindPassword(mFindPasswordHandler, email).Do();
			}
		}
		else if(mTermTextView.getId() == v.getId()) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(G.getTerms()));
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so only one warning appears. For
	 * example, a valid email with an empty nickname shows only the nickname warning. A password
	 * must be at least 4 characters, so "abc" is rejected before the match check.
	 */
	private void startRegist() {
		// 인자 확인.
		String userName = mUserName.getText().toString();
		String nickname = mNickname.getText().toString();
		String password1 = mPassword.getText().toString();
		String password2 = mPasswordConfirm.getText().toString();
		// Read again from the same secure setting as mDeviceID, not taken from the field.
		String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        if(userName.length()==0 || isValidEmail(userName) == false) {
            SingleToast.showLongToast(mContext, R.string.dialog_regist_warning_wrong_email);
            return;
        }
        
        if(nickname.length() < 1) {
        	SingleToast.showLongToast(mContext, R.string.dialog_regist_warning_wrong_nickname);
        	return;
        }
        else if(password1.length() < 4 || password2.length() < 4) {
			SingleToast.showLongToast(mContext, R.string.dialog_regist_warning_wrong_password);
			return;
		}
		else if(password1.equals(password2) == false) {
			SingleToast.showLongToast(mContext, R.string.dialog_regist_warning_not_match_password);
			return;
		}
		else if(mTermCheckbox.isChecked() != true) {
			// 이용약관에 동의하지 않은 경우
			SingleToast.showLongToast(mContext, R.string.dialog_regist_warning_not_check_terms);
			return;
		}
		
        // 회원가입 서버연결.
		new HttpRequestUserRegist(mRegistHandler, userName, nickname, password1, true, deviceId).Do();
	}
	
	/**
	 * Null gives false. Otherwise the whole text must match the platform's EMAIL_ADDRESS pattern;
	 * a partial match is not enough.
	 */
	private boolean isValidEmail(CharSequence target) {
		if (target == null) 
	        return false;
	    else 
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		switch (actionId)
		{
			case EditorInfo.IME_ACTION_NEXT:
				mPassword.requestFocus();
				break;
			case EditorInfo.IME_ACTION_DONE:
				startLogIn();
				break;
		}
		
	
		return false;
	}
	
	/**
	 * In organization mode any non-empty ID is accepted. In membership mode the ID must also be a
	 * valid email, and the warning text follows the mode. The password only has to be non-empty.
	 */
	private void startLogIn() {
		
		boolean bLoging = true;
		
		String id = mID.getText().toString();
		String password = mLoginPassword.getText().toString();
		
		if(id.length() == 0 || (G.isTargetOrganization() == false && isValidEmail(id) == false)) {
			if(G.isTargetOrganization()) {
				SingleToast.showLongToast(mContext, R.string.dialog_regist_warning_wrong_id);
			}
			else {
				SingleToast.showLongToast(mContext, R.string.dialog_regist_warning_wrong_email);
			}
			bLoging = false;
		}
		else if(password.length() == 0) {
			SingleToast.showLongToast(mContext, R.string.dialog_regist_warning_wrong_password);
			bLoging = false;
		}
		
		// 로그인 수행.
		if(bLoging == true) {
			// The ID is saved before the request is sent, so it is remembered even if the login
			// then fails. commit writes it synchronously.
			SharedPreferences mLoginInfo = mContext.getSharedPreferences(LOGIN, 0);
		    SharedPreferences.Editor editor = mLoginInfo.edit();
		    editor.putString(LOGIN_ID, id);
		    editor.commit();
		    
		    // ProgressBar Dialog
			mProgressDialog = new CommonProgressDialog(mContext);
			mProgressDialog.setMessage(R.string.dialog_login_loging);
			mProgressDialog.setCancelable(true);
			
			// 로그인 수행.
			HttpRequestLogIn request;
			// Organization mode adds the company from G to the request; membership mode sends only
			// ID, password and device ID.
			if(G.isTargetOrganization()) {
				request = new HttpRequestLogIn(mLoginHandler, id, password, mDeviceID, G.getCompany());
			}
			else {
				request = new HttpRequestLogIn(mLoginHandler, id, password, mDeviceID);
			}
			request.Do();
			
			// The dialog is given the request after Do has started it. Because the dialog is
			// cancelable, the user can dismiss it while the request is still running.
			mProgressDialog.setHandler(request);
			mProgressDialog.show();
		}
	}
	
	/**
	 * Created with no Looper argument, so it runs on the thread that built the adapter. Code 0 is
	 * success. -300 shows a warning and clears the login password. -201 clears the password with
	 * no toast. Other codes change no widget. The listener hears SUCCESS only for code 0.
	 */
	private Handler mFindPasswordHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			if(msg.what == 0) { // 성공.
				SingleToast.showLongToast(mContext, R.string.dialog_login_find_pwd_success);
			}
			else if(msg.what == -300) { // 실패.
				SingleToast.showLongToast(mContext, R.string.dialog_find_password_warning);
				mLoginPassword.setText("");
			}
			else if(msg.what == -201) {
				mLoginPassword.setText("");
			}
			
			if(mUserguideListener != null) {
				if(msg.what == 0)
					mUserguideListener.OnFindPasswordResult(SUCCESS);
				else
					mUserguideListener.OnFindPasswordResult(CANCEL);
			}
		}
	};	//mFindPasswordHandler 끝.

	/**
	 * Code 0 with a response item saves a LoginInfo built from it and reports 1 to the listener.
	 * Code 0 with a null item shows a server error, reports 0 and returns before the code after
	 * the switch. Any non-zero code reports 0 after its toast.
	 */
	private Handler mLoginHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what) {
				case 0:
					
					LoginRspItem item = (LoginRspItem) msg.obj;
					// 서버에 의한 Item이 null인 경우 예외 처리.
					if(item == null) {
						SingleToast.showLongToast(mContext, R.string.dialog_login_server_error);
						if (mUserguideListener != null) {
							mUserguideListener.OnLoginResult(0);
						}
						return;
					}
					
					LoginInfo info = new LoginInfo();
					
					info.id = item.getId();
		    		info.name = item.getName();
		    		info.description = item.getDescription();
		    		info.deviceId = mDeviceID;
		    		info.authKey = item.getAuthKey();
		    		info.isPushAccept = item.isPushAccept();
		    		info.organizationID = item.getOrganizatioinID();
		    		info.organizationName = item.getOrganizatioinName();
		    		
		    		Debug.log("Login Infomation"
		    				+ "\nid : " + info.id
		    				+ "\nname : " + info.name
		    				+ "\ndescription : " + info.description
		    				+ "\norganizationID : " + info.organizationID
		    				+ "\norganizationName : " + info.organizationName
		    				+ "\ndeviceId : " + info.deviceId
		    				+ "\npushAccept : " + info.isPushAccept);
		    		
		    		// Stores the session details, including the auth key, through the shared
		    		// database manager.
		    		DbManager dbMgr = DbManager.getDefaultDbManager(mContext);
		    		dbMgr.saveLoginInfo(info);
		    		
		    		if (mUserguideListener != null ) {
						mUserguideListener.OnLoginResult(1);
					}

		    		break;
				case -300:
					// Shows the server's own message when the request passed one in msg.obj, and
					// falls back to the generic server error otherwise.
					if(msg.obj != null) {
						SingleToast.showLongToast(mContext, (String) msg.obj);
					}
					else {
						SingleToast.showLongToast(mContext, R.string.dialog_login_server_error);
					}
					break;
			}

			if(msg.what != 0 && mUserguideListener != null) {
				mUserguideListener.OnLoginResult(0);
			}
			
			// ProgressBar Dismiss
			if(mProgressDialog != null) {				
				mProgressDialog.dismiss();
			}
		} // end handleMessage
	};	//mLoginHandler 끝.
	
	/**
	 * -400 means the email is already registered and -300 means a server error. For code 0 the
	 * response item is only checked for null and not read further. The registration listener gets
	 * SUCCESS only for code 0 with a non-null item.
	 */
	private Handler mRegistHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

            switch(msg.what) {
            	case -400:
            		SingleToast.showLongToast(mContext, R.string.dialog_regist_warning_duplicate_email);
            		break;
            		
                case 0:
                    UserRegistRspItem item = (UserRegistRspItem) msg.obj;

                    if(item==null) {
                        SingleToast.showLongToast(mContext, R.string.dialog_regist_warning_not_register);
                        if(mRegistListener != null) {
                        		mRegistListener.OnRegistMemberResult(false);
                        }
                        return;
                    }

                    break;
                case -300:
                    SingleToast.showLongToast(mContext, R.string.dialog_userinfo_server_error);
                    break;
            }
            
            if(mRegistListener != null) {
            	if(msg.what ==0) 	
            		mRegistListener.OnRegistMemberResult(SUCCESS);		// 정상적으로 회원 가입되었을 경우.
            	else	
            		mRegistListener.OnRegistMemberResult(CANCEL);		// 회원 가입 실패. 이메일 중복 같은 문제 발생..
            }
        } // end handleMessage
	};	//mRegistHandler 끝.
	/**
	 * Unlike the two checks below, this one has no null guard, so it needs page 4 to have been
	 * built.
	 */
	public boolean isLoginPage(){ //login 페이지 인지 판별
		if(mLoginFrame.getVisibility()==View.VISIBLE) return true;
		return false;
	}
	/**
	 * Returns false before the last page exists.
	 */
	public boolean isFindPasswordPage(){ //find_password 페이지 인지 판별
		if(mFindPasswordFrame!=null&&mFindPasswordFrame.getVisibility()==View.VISIBLE) return true;
		return false;
	}
	public boolean isRegistPage(){//regist 페이지 인지 판별
		if(mRegistFrame!=null&&mRegistFrame.getVisibility()==View.VISIBLE) return true;
		return false;
	}
	
	/**
	 * The toggle shows checked in membership mode and unchecked in organization mode.
	 * onCheckedChanged keeps that relation.
	 */
	private void hiddenFunction() {
		mHiddenFunction.setChecked(!G.isTargetOrganization());
		mHiddenFunction.setVisibility(View.VISIBLE);
		mHiddenFunction.setOnCheckedChangeListener(this);
	} 
	
	/**
	 * Organization mode asks for an ID and hides the find-password button; membership mode asks
	 * for an email and shows it.
	 */
	public void changeMode() {
		if(G.isTargetOrganization()) {
			mID.setHint(R.string.dialog_login_id_hint_organization);
			mFindPwdButton.setVisibility(View.GONE);
		}
		else {
			mID.setHint(R.string.dialog_login_id_hint_membership);
			mFindPwdButton.setVisibility(View.VISIBLE);
		}
	}
	
	public void autoLogin() {
	}

	/**
	 * Flips the global flag instead of reading isChecked. Each toggle also flips the checked
	 * state, so the flag stays the opposite of the toggle. For example, a false flag starts
	 * checked; unchecking it makes the flag true and switches to organization mode.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		G.setTargetOrganization(!G.isTargetOrganization());
		changeMode();
		autoLogin();
	}
	
	/**
	 * Like the other getters below, returns null until page 4 has bound its fields.
	 */
	public String getStringId(){
		return mID!=null?mID.getText().toString():null;
	}
    public String getStringPassword(){
    	return mLoginPassword!=null?mLoginPassword.getText().toString():null;
    }

	public String getmUserName() {
		return mUserName!=null?mUserName.getText().toString():null;
	}

	/**
	 * Like the other setters below, does nothing until page 4 has bound the field.
	 */
	public void setmUserName(String mUserName) {
		if(this.mUserName==null) return;
		this.mUserName.setText(mUserName);
	}

	public String getmNickName() {
		return mNickname!=null?mNickname.getText().toString():null;
	}

	public void setmNickName(String mNickname) {
		if(this.mNickname==null) return;
		this.mNickname.setText(mNickname);
	}

	public String getmPassword() {
		return mPassword!=null?mPassword.getText().toString():null;
	}

	public void setmPassword(String mPassword) {
		if(this.mPassword==null) return;
		this.mPassword.setText(mPassword);
	}

	public String getmPasswordConfirm() {
		return mPasswordConfirm!=null?mPasswordConfirm.getText().toString():null;
	}

	public void setmPasswordConfirm(String mPasswordConfirm) {
		if(this.mPasswordConfirm==null) return;
		this.mPasswordConfirm.setText(mPasswordConfirm);
	}

	/**
	 * Reports false before the checkbox exists, although once built it starts checked.
	 */
	public boolean isCheckedTermCheckbox() {
		return mTermCheckbox!=null?mTermCheckbox.isChecked():false;
	}

	public void setTermChecked(boolean mTermCheckbox) {
		if(this.mTermCheckbox==null) return;
		this.mTermCheckbox.setChecked(mTermCheckbox);
	}

	public String getmEmail() {
		return mEmail!=null?mEmail.getText().toString():null;
	}

	public void setmEmail(String mEmail) {
		if(this.mEmail==null) return;
		this.mEmail.setText(mEmail);
	}

	/**
	 * Only stored here and handed back to callers; nothing else in this class reads or writes the
	 * value.
	 */
	public int getImageMaxHeight() {
		return mImageMaxHeight;
	}

	public void setImageMaxHeight(int maxHeight) {
		mImageMaxHeight = maxHeight;
	}
	
}
