package com.privenex.polarismeeting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonProgressDialog;
import com.privenex.polarismeeting.common.listener.OnAuthExpiredListener;
import com.privenex.polarismeeting.common.network.HttpRequestLogout;
import com.privenex.polarismeeting.common.passcode.PasscodePreferences;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.meeting.ViewerManager;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.meeting.livept.invite.LivePTInviteDialog;
import com.privenex.polarismeeting.passcode.PasscodeConfirmDialog;
import com.privenex.polarismeeting.passcode.PasscodeSettingDialog;
import com.privenex.polarismeeting.passcode.listener.OnPasscodeReponseListener;
import com.privenex.polarismeeting.user.login.LoginInfo;
import com.privenex.polarismeeting.user.password.ChangedPasswordDialog;
import com.privenex.polarismeeting.user.password.OnPasswordChangeListener;
import com.privenex.polarisoffice5.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingActivity extends Activity implements View.OnClickListener
{
    /**
     * Selects which panel is shown; ROOT means the bare list, with no content panel visible.
     */
    private enum TYPE { ROOT, INFO, EULA, COPYRIGHT, ACCOUNT, PASSCODE }
    
    private LinearLayout    mMianListFrame                  = null;
    private LinearLayout    mSettingListMemberFrame;
    private LinearLayout    mSettingListAccountFrame        = null;
    private LinearLayout    mSettingListPasscodeFrame       = null;
    private LinearLayout    mSettingListContactFrame        = null;
    private LinearLayout    mSettingListInfoFrame           = null;
    private LinearLayout    mSettingListLicenseFrame        = null;
    private LinearLayout    mSettingListCopyrightFrame      = null;
    private LinearLayout    mSettingListLogoutFrame         = null;
    
    private LinearLayout    mSettingTitleInfoFrame          = null;
    
    private LinearLayout    mSettingAccountFrame            = null;
    private LinearLayout    mSettingPasscodeFrame           = null;
    
    private LinearLayout    mContentsFrame                  = null;
    private TextView        mContentsTtileTextView          = null;
    private ViewGroup       mSettingInfoFrame               = null;

    private WebView         mSettingWebView                 = null;
    private ProgressBar     mWebViewPrograssBar             = null;
    
    private Button          mLogoutBtn                      = null;
    
    private LinearLayout    mChangedPassword                = null;
    private LinearLayout    mCheckPasscode                  = null;
    private LinearLayout    mChangedPasscode                = null;
    
    private CheckBox        mPasscodCheckBox                = null;
    
    private LoginInfo       mLoginfo                        = null;
    private TextView        mAccountId                      = null;
    private TextView        mAccountName                    = null;
    
    private int             mConfiguration                  = 0;
    private ImageButton     mBackKey;
    
    /**
     * Kept across orientation changes because onScreenChanged rebinds views but does not reset
     * this field, so the same panel comes back after the layout is re-inflated (except on a
     * tablet, see below).
     */
    private TYPE            mType                           = TYPE.ROOT;
    
    private CommonProgressDialog mLogoutProgressBar         = null;
    /**
     * Title text for each TYPE, shown above the content on a phone; filled once in onCreate before
     * any view is built.
     */
    private HashMap<TYPE, String> mTitleStringMap           = new HashMap<SettingActivity.TYPE, String>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mTitleStringMap.put(TYPE.ROOT        , getString(R.string.app_actionbar_setting));
        mTitleStringMap.put(TYPE.INFO        , getString(R.string.app_setting_info));
        mTitleStringMap.put(TYPE.EULA        , getString(R.string.app_setting_licence));
        mTitleStringMap.put(TYPE.COPYRIGHT   , getString(R.string.app_setting_copyright));
        mTitleStringMap.put(TYPE.ACCOUNT     , getString(R.string.setting_account));
        // PASSCODE reuses the ROOT title, so the passcode panel shows the generic setting title.
        mTitleStringMap.put(TYPE.PASSCODE    , getString(R.string.app_actionbar_setting));
        
        // Builds the whole view hierarchy before the dialog below is created; this must run first
        // because every click handler uses the views it binds.
        mConfiguration = getResources().getConfiguration().orientation;
        onScreenChanged(mConfiguration);
        
        // Created once and reused by each logout call; the message is set here so logout only has
        // to show and dismiss it.
        mLogoutProgressBar = new CommonProgressDialog(this);
        mLogoutProgressBar.setMessage(R.string.setting_logout_progress_msg);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this instead of recreating the activity only when the activity declares
        // that it handles the change itself, so the layout is re-inflated here by hand and every
        // view field is rebound.
        super.onConfigurationChanged(newConfig);
        mConfiguration = newConfig.orientation;
        onScreenChanged(mConfiguration);
    }
    
    
    /**
     * Dispatches by comparing view ids, so each branch still matches after onScreenChanged has
     * replaced the view objects, as long as the layout keeps the same ids. The account branch
     * needs setAccountData after the panel switch so the id and name fields are filled. The
     * passcode branch goes through checkPasscode, which may ask for the current passcode before
     * changing mType.
     */
    @Override
    public void onClick(View view) {
        // 백키 눌름
        if(view.getId() == mBackKey.getId()) {
            onBackPressed();
        }
        // 인포 눌름
        else if(view.getId() == mSettingListInfoFrame.getId()) {
            mType = TYPE.INFO;
            updateScreenChange();
        }
        // 라이센스 눌름
        else if(view.getId() == mSettingListLicenseFrame.getId()) {
            mType = TYPE.EULA;
            updateScreenChange();
        }
        // 카피라이트 눌름
        else if(view.getId() == mSettingListCopyrightFrame.getId()) {
            mType = TYPE.COPYRIGHT;
            updateScreenChange();
        }
        // 계정 눌름
        else if(view.getId() == mSettingListAccountFrame.getId()) {
            mType = TYPE.ACCOUNT;
            updateScreenChange();
            setAccountData();
        }
        // 암호 눌름
        else if(view.getId() == mSettingListPasscodeFrame.getId()) {
            checkPasscode();
        }
        // 연락처 눌름
        else if(view.getId() == mSettingListContactFrame.getId()) {
            showContactDialog();
        }
        // 로그아웃
        else if(view.getId() == mLogoutBtn.getId()) {
            logout();
        }
        // 패스워드 변경
        else if(view.getId() == mChangedPassword.getId()) {
            showPasswordPopup();
        }
        // 암호 잠금 설정
        else if(view.getId() == mCheckPasscode.getId()) {
            setPassCodeSetting();
        }
        // 암호 잠금 변경
        else if(view.getId() == mChangedPasscode.getId()) {
            showPasscodeSettingPopup();
        }
    } 
    
    /**
     * setContentView discards all previous views, so every field and click listener is set again
     * here; skipping one would leave a field pointing at a detached view.
     */
    private void onScreenChanged(int a_nConfiguration) {
        mConfiguration = a_nConfiguration;
        setContentView(R.layout.layout_setting);
        
        mMianListFrame                  = (LinearLayout)findViewById(R.id.setting_main_list);
        mBackKey                        = (ImageButton)findViewById(R.id.actionbar_btn_back);
        mSettingListMemberFrame         = (LinearLayout)findViewById(R.id.app_setting_list_member_frame);
        mSettingListAccountFrame        = (LinearLayout)findViewById(R.id.app_setting_list_account_frame);
        mSettingListPasscodeFrame       = (LinearLayout)findViewById(R.id.app_setting_list_passcode_frame);
        mSettingListContactFrame        = (LinearLayout)findViewById(R.id.app_setting_list_contact_frame);
        mSettingListInfoFrame           = (LinearLayout)findViewById(R.id.app_setting_list_info_frame);
        mSettingListLicenseFrame        = (LinearLayout)findViewById(R.id.app_setting_list_license_frame);
        mSettingListCopyrightFrame      = (LinearLayout)findViewById(R.id.app_setting_list_copyright_frame);
        mSettingListLogoutFrame         = (LinearLayout)findViewById(R.id.app_setting_list_logout_frame);
        mSettingTitleInfoFrame          = (LinearLayout)findViewById(R.id.contents_title_info_frame);
        mSettingListAccountFrame.setOnClickListener(this);
        mSettingListPasscodeFrame.setOnClickListener(this);
        mSettingListContactFrame.setOnClickListener(this);
        mSettingListInfoFrame.setOnClickListener(this);
        mSettingListLicenseFrame.setOnClickListener(this);
        mSettingListCopyrightFrame.setOnClickListener(this);
        mSettingListLogoutFrame.setOnClickListener(this);
        
        mSettingAccountFrame            = (LinearLayout)findViewById(R.id.app_setting_account_frame);
        mSettingPasscodeFrame           = (LinearLayout)findViewById(R.id.app_setting_passcode_frame);
        
        mContentsFrame                  = (LinearLayout)findViewById(R.id.setting_main_contents);
        mContentsTtileTextView          = (TextView)findViewById(R.id.contents_title);
        
        // The info frame is cast to a RelativeLayout on a phone and to a FrameLayout otherwise;
        // the field is typed as ViewGroup so both casts fit.
        if(MyApplication.getIsPhone()) {
            mSettingInfoFrame               = (RelativeLayout)findViewById(R.id.app_setting_info_frame);    
        } else {
            mSettingInfoFrame               = (FrameLayout)findViewById(R.id.app_setting_info_frame);
        }
        
        mSettingWebView = (WebView)findViewById(R.id.app_setting_webview);
        WebViewClient mWebViewClient = new SettingWebViewClient();
        mSettingWebView.setWebViewClient(mWebViewClient);
        // Clears cache, history and the drawn content so a freshly inflated WebView starts empty
        // rather than showing an earlier page.
        mSettingWebView.clearCache(true);
        mSettingWebView.clearHistory();
        mSettingWebView.clearView();
      
        mWebViewPrograssBar = (ProgressBar)findViewById(R.id.webview_prograssbar);
        
        
        mLogoutBtn = (Button)findViewById(R.id.btn_logout);
        mChangedPassword = (LinearLayout)findViewById(R.id.account_password_changed);
        mCheckPasscode = (LinearLayout)findViewById(R.id.app_setting_passcode_checkbox_frame);
        mChangedPasscode = (LinearLayout)findViewById(R.id.app_setting_changed_passcode);
        mPasscodCheckBox = (CheckBox)findViewById(R.id.app_setting_passcode_checkbox);
        
        mBackKey.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
        mChangedPassword.setOnClickListener(this);
        mCheckPasscode.setOnClickListener(this);
        mChangedPasscode.setOnClickListener(this);

        // When G.isTargetOrganization() returns true, the passcode entry, the contact entry and
        // the password-change row are hidden and the account title text is replaced. The null
        // check allows a layout without that title view.
        if(G.isTargetOrganization()) {
            TextView accountTitle = (TextView)findViewById(R.id.account_title);
            if (accountTitle != null) {
                accountTitle.setText(R.string.dialog_login_id);
            }
            mSettingListPasscodeFrame.setVisibility(View.GONE);
            mSettingListContactFrame.setVisibility(View.GONE);
            mChangedPassword.setVisibility(View.GONE);
        } else {
            mSettingListPasscodeFrame.setVisibility(View.VISIBLE);
            mSettingListContactFrame.setVisibility(View.VISIBLE);
            mChangedPassword.setVisibility(View.VISIBLE);
        }
        
        mAccountId = (TextView)findViewById(R.id.account_id);
        mAccountName = (TextView)findViewById(R.id.account_name);
        
        // 패드일때는 인포로 처리
        if(!MyApplication.getIsPhone()) {
            // A tablet always opens on the info panel, so ROOT, which would leave the content side
            // empty there, is not shown first; this also resets the panel to INFO on each
            // rotation.
            mType = TYPE.INFO;
        }
        
        updateScreenChange();
        
        // The account fields are freshly bound and empty, so they must be filled again when the
        // account panel is restored.
        if(mType == TYPE.ACCOUNT) {
            setAccountData();
        }
        
        // 패스코드 메뉴는 항상 숨김
        mSettingListPasscodeFrame.setVisibility(View.GONE);
    }
    
    private void updateScreenChange() {
        if(MyApplication.getIsPhone()) {
            // On a phone the list and the content area are mutually exclusive, which is why back
            // from a content panel has to return to the list.
            mMianListFrame.setVisibility(mType == TYPE.ROOT ? View.VISIBLE : View.GONE);
            mContentsFrame.setVisibility(mType != TYPE.ROOT ? View.VISIBLE : View.GONE);
            mContentsTtileTextView.setText(mTitleStringMap.get(mType));
        }
        mSettingAccountFrame.setVisibility(mType == TYPE.ACCOUNT ? View.VISIBLE : View.GONE);
        mSettingPasscodeFrame.setVisibility(mType == TYPE.PASSCODE ? View.VISIBLE : View.GONE);
        mSettingInfoFrame.setVisibility(mType == TYPE.INFO ? View.VISIBLE : View.GONE);
        // This setting is overridden by the branch below, which sets WebView visibility again
        // after the network check.
        mSettingWebView.setVisibility(mType != TYPE.EULA && mType != TYPE.COPYRIGHT ? View.GONE : View.VISIBLE);
        
        // Selection state marks the active row, which matters on a tablet where the list stays
        // visible beside the content.
        mSettingListAccountFrame.setSelected(mType == TYPE.ACCOUNT);
        mSettingListPasscodeFrame.setSelected(mType == TYPE.PASSCODE);
        mSettingListInfoFrame.setSelected(mType == TYPE.INFO);
        mSettingListLicenseFrame.setSelected(mType == TYPE.EULA);
        mSettingListCopyrightFrame.setSelected(mType == TYPE.COPYRIGHT);
        if(mType == TYPE.EULA || mType == TYPE.COPYRIGHT) {
            if(checkNetworkState()) {
                mSettingWebView.setVisibility(View.VISIBLE);
                mSettingWebView.clearCache(true);
                mSettingWebView.clearHistory();
                mSettingWebView.clearView();
                mSettingWebView.loadUrl(mType == TYPE.EULA ? G.getLicence(getApplicationContext()) : G.getCopyright());
            } else {
                mType = TYPE.ROOT;
                updateScreenChange();
            }
        } else {
            mSettingWebView.setVisibility(View.GONE);
        }
        // The change-passcode row is only disabled here and never enabled; only the success
        // callback in setPassCodeSetting enables it again.
        if(mType == TYPE.PASSCODE) {
            boolean bSet = PasscodePreferences.isPasscodeSetting(this);
            mPasscodCheckBox.setChecked(bSet);
            if(!bSet) {
                mChangedPasscode.setEnabled(false);
            }
        }
    }
    
    /**
     * Returns false only when both the Wi-Fi and the mobile NetworkInfo are non-null and both
     * report not available. For example, Wi-Fi unavailable with mobile info null counts as online
     * and returns true, as does any case where one of the two is available.
     */
    private boolean checkNetworkState() {
        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 

        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 

        // 오프라인 
        if(wifi != null && !wifi.isAvailable() && mobile != null && !mobile.isAvailable())
        {
            mSettingWebView.setVisibility(View.GONE);
  
            SingleToast.showLongToast(getApplicationContext(), (mType == TYPE.EULA ? R.string.app_setting_licence_network_error : R.string.app_setting_copyright_network_error));
            return false;
        }
        
        return true;
    }
    
    /**
     * Shows the progress dialog, then takes one of two paths. With no stored auth key it leaves at
     * once. Otherwise it deletes the stored login info, sends a logout request, and leaves only
     * when the request's handler gets a message.
     */
    private void logout() {
        
        if(mLogoutProgressBar != null && !mLogoutProgressBar.isShowing()) {
            mLogoutProgressBar.show();
        }
        
        String sKey = G.getAuthKey(getApplicationContext());
        // 인증키가 없으면 바로 스플래시 화면으로 이동
        if ( sKey == null ) {
            // Clear-top with single-top brings an existing SplashActivity to the front and removes
            // the activities above it. New-task is set because the intent is built on the
            // application context.
            Intent oIntent = new Intent(getApplicationContext(), SplashActivity.class);
            oIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(oIntent);
            setResult(1);
            finish();
        } else {
            // The locally stored login info is deleted before the request is sent, so it is gone
            // whatever the request returns.
            DbManager.getDefaultDbManager(G.getContext()).deleteLoginInfo();
            new HttpRequestLogout(new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // Runs for any reply: msg.what is read, but every code leads to the same
                    // steps, so logout ends on the splash screen whether or not the server call
                    // worked.
                    if(mLogoutProgressBar != null && mLogoutProgressBar.isShowing()) {
                        mLogoutProgressBar.dismiss();
                    }
                    int nRetCode = msg.what;
                    Intent oIntent = new Intent(getApplicationContext(), SplashActivity.class);
                    oIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(oIntent);
                    // Result code 1 is set on both logout paths and is passed back to the activity
                    // that started this screen.
                    setResult(1);
                    finish();
                } 
            }, sKey).Do();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Removes session cookies and expired cookies when the screen is destroyed, so a page
        // loaded later cannot reuse a session set while this screen was open. sync writes the
        // change to storage through CookieSyncManager.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeExpiredCookie();
        cookieSyncManager.sync();
    }
    
    /**
     * On a phone, back from any content panel returns to the list instead of closing the screen;
     * on a tablet, or from the list, it closes the activity.
     */
    @Override
    public void onBackPressed() {
        if(MyApplication.getIsPhone()) {
            if(mType == TYPE.ROOT) {
                super.onBackPressed();
            } else {
                mType = TYPE.ROOT;
                updateScreenChange();
            }
        } else {
            super.onBackPressed();
        }
        
    }
    
    /**
     * Works as a toggle keyed on the stored flag, not on the checkbox state. If a passcode is set,
     * it is switched off and the stored number is replaced with an empty string. Otherwise a setup
     * dialog opens, and its callbacks set the checkbox and the change row from success or cancel.
     */
    private void setPassCodeSetting() {
        boolean bSet = PasscodePreferences.isPasscodeSetting(this);
        if(bSet) {
            mPasscodCheckBox.setChecked(false);
            mChangedPasscode.setEnabled(false);
            PasscodePreferences.setPasscodeSetting(this, false);

            PasscodePreferences.setPasscodeNumber(this, "");
        } else {
            new PasscodeSettingDialog(this, new OnPasscodeReponseListener() {

                @Override
                public void onPasscodeSuccess(String a_szPasscode) {
                    mPasscodCheckBox.setChecked(true);
                    mChangedPasscode.setEnabled(true);
                }

                @Override
                public void onPasscodeCancel() {
                    mPasscodCheckBox.setChecked(false);
                    mChangedPasscode.setEnabled(false);
                }
            }).openDialog();
        }
    }
    
    /**
     * Opens the same setup dialog with no listener, so this screen does not update its checkbox or
     * rows after a change.
     */
    private void showPasscodeSettingPopup() {
        new PasscodeSettingDialog(this, null).openDialog();
    }
    
    /**
     * Does nothing when the passcode panel is already shown. When a passcode is stored, the user
     * must confirm it in a dialog before the panel opens, and cancelling leaves mType unchanged.
     */
    private void checkPasscode() {
        if(mType != TYPE.PASSCODE) {
            if(PasscodePreferences.isPasscodeSetting(this)) {
                new PasscodeConfirmDialog(this, new OnPasscodeReponseListener() {
    
                    @Override
                    public void onPasscodeSuccess(String a_szPasscode) {
                        mType = TYPE.PASSCODE;
                        updateScreenChange();
                    }
                    @Override
                    public void onPasscodeCancel() { }
                }).openDialog();
            } else {
                mType = TYPE.PASSCODE;
                updateScreenChange();
            }
        }
    }
    
    /**
     * Opens the invite dialog with an empty starting list and a null final argument.
     */
    private void showContactDialog() {
        LivePTInviteDialog dialog = new LivePTInviteDialog(this, new ArrayList<>(), ViewerManager.ACTION.MANAGER, null);
        dialog.openDialog();
    }
    
    /**
     * Both callbacks are empty, so this screen does not react to the password-change result or to
     * an expiry reported by the dialog.
     */
    private void showPasswordPopup() {
        new ChangedPasswordDialog(this, new OnPasswordChangeListener() {
            
            @Override
            public void OnPasswordChangeResult(boolean result) {
            }
        }, 
        new OnAuthExpiredListener() {

            @Override
            public void OnExpired() {
            }
        }).openDialog();
    }
    
    /**
     * When no login info is stored, both fields are set to null so a previous account's values are
     * not left on screen.
     */
    private void setAccountData() {
        if(G.getLoginInfo(this) == null) {
            mAccountId.setText(null);
            mAccountName.setText(null);
            
        } else {
            mAccountId.setText(G.getLoginInfo(this).id);
            mAccountName.setText(G.getLoginInfo(this).name);
        }
    }
    
    /**
     * Keeps navigation inside the settings WebView and drives its progress bar, showing it when a
     * page starts or a link is followed and hiding it when a page finishes or fails.
     */
    private class SettingWebViewClient extends WebViewClient {
        
        @Override 
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Debug.log("shouldOverrideUrlLoading", url);
            // Loading the link here and returning true keeps it in this WebView instead of handing
            // it to another app.
            view.loadUrl(url);
            mWebViewPrograssBar.setVisibility(View.VISIBLE);
            return true;   
        }
       
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the progress bar and shows the error description as a toast on this activity.
            mWebViewPrograssBar.setVisibility(View.GONE);
            Debug.log("onReceivedError", failingUrl);
            SingleToast.showLongToast(SettingActivity.this, description);
        }
        
        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Debug.log("onPageStarted", url);
            mWebViewPrograssBar.setVisibility(View.VISIBLE);
        };
        
        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Debug.log("onPageFinished", url);
            mWebViewPrograssBar.setVisibility(View.GONE);
        };
    }
}
