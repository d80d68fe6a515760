/*
 * Runs a sign-in flow inside a WebView. On creation it may show a logo screen, clears all cookies
 * and builds a token from the device's ANDROID_ID and Build.SERIAL. It then loads the auth
 * server's login page with that token appended. The page reports its outcome by calling
 * JSCallback.closeMessage through the JavaScript bridge named "orange". On "200" the callback
 * saves the login details, requests push registration and leaves for the home screen or back to
 * the launcher. Any other code, or a WebView load error, clears cookies and shows a dialog that
 * reloads the page.
 */
package com.privenex.polarisoffice5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.gcm.GCMClient;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarismeeting.user.login.LoginInfo;
import com.privenex.porting.activity.PLActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OfficeAuthWebView extends PLActivity
{
    private static final String LOG_CAT = "OfficeAuthWebView";
    
    private static final String URL_SERVER_WEB_ORANGE = "https://sso.auth.example/polaris";
    private static final String PATH_SERVER_LOGIN = "/?token=";
    /**
     * Being static final, this is computed once when the class is initialised, so a later change
     * to the meeting web server URL is not picked up here.
     */
    private static final String URL_SERVER_WEB_ORANGE_TEST =  G.getMeetingWebServerURL() + "/local/authorize/login/orange";
    private WebView mWebView = null;
    private String mToken;
    private String mUserToken = null;
    /**
     * Read from the starting intent; enterPOHome uses it to choose between returning RESULT_OK and
     * starting the home activity.
     */
    private Boolean isLauncherStart = false;
    /**
     * While this dialog is showing, NetworkStateReceiver schedules a reload on every connectivity
     * change; MyTimerTask dismisses it.
     */
    private AlertDialog mNoButtonDialog = null;
    private NetworkStateReceiver mReceiver = null;
    private Handler mHandler = new Handler();
    /**
     * When true, showWebView loads the fixed test URL with extra headers instead of the URL from
     * getOrangeServer().
     */
    private boolean isTestServer = false;
    /**
     * Created lazily on the first connectivity change that arrives while the buttonless dialog is
     * up; mTask is always assigned together with it, so mTask is non-null whenever mTimer is.
     */
    private Timer mTimer = null;
    private TimerTask mTask = null;
    /**
     * When non-null, sent as the x-wassup-nameid header ahead of any device-based value.
     */
    private String mQAID = null;
    /**
     * Volatile because onPageStarted writes it on the main thread, while closeMessage reads it on
     * the WebView's JavaScript bridge thread.
     */
    private volatile String mPageUrl = null;
    
    /**
     * Returns the production auth URL when the USE_ORANGE_AUTH() build flag is on, otherwise the
     * meeting-server test path; used both to build the login URL and to check which page is
     * loaded.
     */
    private String getOrangeServer() {
    	if (CMModelDefine.B.USE_ORANGE_AUTH()) {
    		return URL_SERVER_WEB_ORANGE;
    	} else {
    		return URL_SERVER_WEB_ORANGE_TEST;
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        isLauncherStart = getIntent().getBooleanExtra("isLauncherStart", false);
        // The logo screen starts only on a fresh creation, so recreating the activity after a
        // configuration change does not show it again.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, OfficeMainLogo.class);
            intent.putExtra("key_show_time", 2000);
            startActivityForResult(intent, 4096);
        }
        
        setContentView(R.layout.auth_webview);
        
        mWebView = (WebView) findViewById(R.id.auth_webview);
        // Stays hidden until onPageStarted reveals it; closeMessage and showWebView both treat
        // "still invisible" as a special case.
        mWebView.setVisibility(View.INVISIBLE);

        /* 맨 처음 입력했던 token이 남아있을 수 있으므로, CookieManager의 cookie를 지우고 시작한다 */
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
        
        // The login page can report back only if JavaScript is enabled and the "orange" interface
        // is registered before showWebView calls loadUrl.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClientClass());
        OrangeAuth.getInstance().initAuth();
        mWebView.addJavascriptInterface(new JSCallback(), "orange");
        
        final String customUserAgentString = "Mozilla/5.0 (Linux; U; Android 4.0.3; ko-kr; LG-F160K Build/IML74K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
        // Every request sends this fixed user agent instead of the device's own.
        mWebView.getSettings().setUserAgentString(customUserAgentString);
        
        CMLog.e(LOG_CAT, "authWebView-oncreate!");
        
        registerReceiver();
        
        // Must run before showWebView, which appends mToken to the URL; if it were still null,
        // string concatenation would insert the text "null".
        createToken();
        
        // Both branches call showWebView; the flag only changes which headers and server
        // showWebView uses.
        if (CMModelDefine.B.USE_ORANGE_AUTH()) {
        	showWebView();
        } else {
        	showWebView();
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	CMLog.e(LOG_CAT, "authWebView-ondestroy!");
    	// Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
    	unRegisterReceiver();
    }
    
    private void unRegisterReceiver() {
    	// The null check plus the reset to null make a repeated call do nothing.
    	if (mReceiver != null) {
        	CMLog.e(LOG_CAT, "authWebView-unregisterReceiver!");
    		unregisterReceiver(mReceiver);    		
    		mReceiver = null;
    	}
    }
    
    private void registerReceiver() {
		// The guard keeps a second call from registering another receiver.
		if (mReceiver == null) {
			CMLog.e(LOG_CAT, "authWebView-registerReceiver!");
			final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			mReceiver = new NetworkStateReceiver();
			registerReceiver(mReceiver, filter);
		}
    }
    
    /* Receiver 그 자체가 network 연결 또는 해제 시에만 불리기때문에 state를 체크할 필요가 없음!*/
    public class NetworkStateReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
        	CMLog.e(LOG_CAT, "authWebView-networkStatusChanged!");
        	
        	// Connectivity changes are ignored unless the buttonless dialog is on screen.
        	if (mNoButtonDialog != null && mNoButtonDialog.isShowing()) {
        		if (mTimer == null) {
        			mTimer = new Timer();
        		} else {
        			// Cancelling the pending task restarts the wait, so a burst of changes gives
        			// one reload 3000 ms after the last of them.
        			mTask.cancel();
        		}
        		
        		mTask = new MyTimerTask();
        		mTimer.schedule(mTask, 3000);
        	}
		}
	}
    
    /**
     * Runs on the Timer's own thread, so it posts to mHandler so that the dialog dismissal and
     * loadUrl happen on the main thread.
     */
    class MyTimerTask extends TimerTask {
    	@Override
    	public void run() {
    		mHandler.post(new Runnable(){
				@Override
				public void run() {
					mNoButtonDialog.dismiss();
					showWebView();
				}
    		});
    	}
    }
    
    private void showWebView()
    {
    	CMLog.e(LOG_CAT, "authWebView-showWebView");
		Map<String, String> extraHeaders = new HashMap<String, String>();
		
		if (isTestServer) {
	    	if (mWebView.getVisibility() == View.INVISIBLE) {
	    		CMLog.e(LOG_CAT, "authWebView-showWebView-3GNetwork");
	            extraHeaders.put("wap-network-info", "mUserMsisdn:33600000001");
	            extraHeaders.put("WT_Hack_Client-IP", "203.0.113.10");
	    	}
	    	// The token gets the suffix "AN" appended; the headers above are added only while the
	    	// WebView is still hidden.
	    	mWebView.loadUrl("http://test.auth.example/polaris/?token=" + mToken + "AN", extraHeaders);
		} else {
			// Identity headers are sent only when the USE_ORANGE_AUTH() flag is off.
			if (!CMModelDefine.B.USE_ORANGE_AUTH()) {
				final String deviceID = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
				/* QA용 ID가 들어왔다면 우선으로 갖는다 */
				if (mQAID != null) {
					extraHeaders.put("x-wassup-nameid", mQAID);
				}
				else if (deviceID.equals("b96bc8565650214c")) {
		            extraHeaders.put("x-wassup-nameid", "test02");
		        }
		        else if (deviceID.equals("7f91c0ac79d72d30")) {
						extraHeaders.put("x-wassup-nameid", "test03");
		        }
				else {
						extraHeaders.put("x-wassup-nameid", deviceID);
				}
				CMLog.e(LOG_CAT, "[showWebView] x-wassup-nameid : " + extraHeaders.get("x-wassup-nameid"));
			}
			CMLog.e(LOG_CAT, "[showWebView] Url : " + getOrangeServer() + PATH_SERVER_LOGIN + mToken + "A");
	    	// With server S and token T, this loads "S/?token=TAN"; the log line above omits the
	    	// final "N".
	    	mWebView.loadUrl(getOrangeServer() + PATH_SERVER_LOGIN + mToken + "A" + "N", extraHeaders);
		}
    }
 
    private void createToken() 
    {
    	String androidID = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
		Build build = new Build();
		String serialNum = build.SERIAL;
		// The token is the two values joined with no separator: ANDROID_ID "abc" and serial "123"
		// give "abc123".
		mToken = androidID + serialNum;
    	
    	CMLog.e(LOG_CAT, "authWebView-onPageFinished token: " + mToken);
    }
    
    private class WebViewClientClass extends WebViewClient
	{
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
		{
			CMLog.e(LOG_CAT, "authWebView-onReceivedSslError");
			
			// With an error object, the dialog's buttons cancel the load; with none, the load
			// proceeds.
			if(error != null)
			{
				String errMsg = null;
				
				switch (error.getPrimaryError()) 
				{
					case SslError.SSL_DATE_INVALID:
						errMsg = getResources().getString(R.string.str_sslerror_expired);
						break;
					case SslError.SSL_IDMISMATCH:
						errMsg = getResources().getString(R.string.str_sslerror_idmismatch);
						break;
					case SslError.SSL_NOTYETVALID:
						errMsg = getResources().getString(R.string.str_sslerror_notyetvalid);
						break;
					case SslError.SSL_UNTRUSTED:
						errMsg = getResources().getString(R.string.str_sslerror_untrusted);
						break;
					// Any unlisted error type reuses the not-yet-valid message.
					default:
						errMsg = getResources().getString(R.string.str_sslerror_notyetvalid);
						break;
				}
				
				showErrorDialog(handler, errMsg);
			}
			else
				handler.proceed();
		}

		private void showErrorDialog(final SslErrorHandler handler, String msg) 
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(OfficeAuthWebView.this);
			dialog.setMessage(msg);
			
			// The message text is compared to choose the buttons: only the untrusted case adds a
			// confirm button, and both buttons cancel the load.
			if(msg.equalsIgnoreCase(getResources().getString(R.string.str_sslerror_untrusted)))
			{
				dialog.setPositiveButton(getResources().getString(R.string.viewer_common_confirm), new DialogInterface.OnClickListener() {
							
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						if(handler != null)
							handler.cancel();
					}
				});
			}
			
			dialog.setNegativeButton(getResources().getString(R.string.viewer_common_cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
					if(handler != null)
						handler.cancel();
				}
			});
			
			dialog.show();
		}
		
	    @Override
	    public void onPageFinished(WebView view, String url)
	    {
	    	CMLog.e(LOG_CAT, "authWebView-onPageFinished : " + url);
	        
	        super.onPageFinished(view, url);
	    }

	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon)
	    {
	    	CMLog.e(LOG_CAT, "authWebView-onPageStarted : " + url);
	    	// Recorded so that closeMessage can check which page is calling it.
	    	mPageUrl = url;

	    	// A page is revealed when its URL contains "=http" or is outside the auth server. With
	    	// the flag off, auth-server pages are revealed too. Nothing in this class hides the
	    	// view again.
	    	if (url.contains("=http") || !url.contains(getOrangeServer())) {
	        	mWebView.setVisibility(View.VISIBLE);
	        }
	        
	        if (!CMModelDefine.B.USE_ORANGE_AUTH() && url.contains(getOrangeServer()))
	        	mWebView.setVisibility(View.VISIBLE);
	        
	        super.onPageStarted(view, url, favicon);
	    }
	    
	    @Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
	    {
	    	// Every listed code logs and shows the same retry dialog; any other code only reaches
	    	// super.
	    	switch (errorCode) 
	    	{
				case WebViewClient.ERROR_CONNECT:
					CMLog.e(LOG_CAT, "authWebView-onReceivedError : " + errorCode);
					AlertShow(getString(R.string.str_auth_msg_2000));
					break;
				case WebViewClient.ERROR_AUTHENTICATION:
					CMLog.e(LOG_CAT, "authWebView-onReceivedError : " + errorCode);
					AlertShow(getString(R.string.str_auth_msg_2000));
					break;
				case WebViewClient.ERROR_BAD_URL:
					CMLog.e(LOG_CAT, "authWebView-onReceivedError : " + errorCode);
					AlertShow(getString(R.string.str_auth_msg_2000));
					break;
				case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
					CMLog.e(LOG_CAT, "authWebView-onReceivedError : " + errorCode);
					AlertShow(getString(R.string.str_auth_msg_2000));
					break;
				case WebViewClient.ERROR_FILE:
					CMLog.e(LOG_CAT, "authWebView-onReceivedError : " + errorCode);
					AlertShow(getString(R.string.str_auth_msg_2000));
					break;
				case WebViewClient.ERROR_FILE_NOT_FOUND:
					CMLog.e(LOG_CAT, "authWebView-onReceivedError : " + errorCode);
					AlertShow(getString(R.string.str_auth_msg_2000));
					break;
				case WebViewClient.ERROR_IO:
					CMLog.e(LOG_CAT, "authWebView-onReceivedError : " + errorCode);
					AlertShow(getString(R.string.str_auth_msg_2000));
					break;
				case WebViewClient.ERROR_PROXY_AUTHENTICATION:
					CMLog.e(LOG_CAT, "authWebView-onReceivedError : " + errorCode);
					AlertShow(getString(R.string.str_auth_msg_2000));
					break;
				case WebViewClient.ERROR_REDIRECT_LOOP:
					CMLog.e(LOG_CAT, "authWebView-onReceivedError : " + errorCode);
					AlertShow(getString(R.string.str_auth_msg_2000));
					break;
				case WebViewClient.ERROR_TIMEOUT:
					CMLog.e(LOG_CAT, "authWebView-onReceivedError : " + errorCode);
					AlertShow(getString(R.string.str_auth_msg_2000));
					break;
				case WebViewClient.ERROR_TOO_MANY_REQUESTS:
					CMLog.e(LOG_CAT, "authWebView-onReceivedError : " + errorCode);
					AlertShow(getString(R.string.str_auth_msg_2000));
					break;
				case WebViewClient.ERROR_UNKNOWN:
					CMLog.e(LOG_CAT, "authWebView-onReceivedError : " + errorCode);
					AlertShow(getString(R.string.str_auth_msg_2000));
					break;
				case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
					CMLog.e(LOG_CAT, "authWebView-onReceivedError : " + errorCode);
					AlertShow(getString(R.string.str_auth_msg_2000));
					break;
				case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
					CMLog.e(LOG_CAT, "authWebView-onReceivedError : " + errorCode);
					AlertShow(getString(R.string.str_auth_msg_2000));
					break;
				default:
					break;
			}
	    	
	    	super.onReceivedError(view, errorCode, description, failingUrl);
	    }
	}
    
    private void enterPOHome()
    {
    	CMLog.e(LOG_CAT, "authWebView-enterPOHome");
        // In both branches the activity finishes; in the home-screen branch, mUserToken is passed
        // on as the "userToken" extra.
        if (isLauncherStart) {
        	setResult(RESULT_OK);
        } else {
            Intent intent = new Intent(this, OfficeHomeActivity.class);
            intent.putExtra("userToken", mUserToken);
            startActivity(intent);
        }
        finish();
    }
    
    class JSCallback
    {
        @JavascriptInterface
        public void closeMessage(String resultCode, String resultMessage, String userToken, String nickName, String userName)
        {
            // The volatile field is read once, so the check and the rest of the call see the same
            // value. The call is ignored unless the current page starts with the auth server URL.
            String pageUrl = mPageUrl;
            if (pageUrl == null || !pageUrl.startsWith(getOrangeServer()))
            	return;
            /* close_message의 nickName의 '' 빈 문자열을 null로 변경 */
            if (nickName != null && nickName.equals("")) 
            	nickName = null;
            // The credentials are stored before the result code is checked, so even a failure
            // overwrites them.
            OrangeAuth.getInstance().setAuth(userName, nickName, userToken);
            
            CMLog.e(LOG_CAT, "resultCode : [" + resultCode + "],  resultMessage : [" + resultMessage + "], userName : [" + userName + "], nickName : [" + nickName + "]");
            
            if ( resultCode.equals("200") ) 
            {
                // The login info is saved and push registration requested only when a user token
                // was stored; enterPOHome runs on "200" either way.
                if (OrangeAuth.getInstance().getUserToken() != null) 
                {
            		LoginInfo info = new LoginInfo();
        			
        			info.id = OrangeAuth.getInstance().getUserName();
        			info.name = OrangeAuth.getInstance().getNickName();
        			info.deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
        			info.authKey = OrangeAuth.getInstance().getUserToken();
        			info.isPushAccept = true;
        			
        			Debug.log(
        				"Login Infomation" +
        				"\nid : " + info.id +
        				"\nname : " + info.name +
        				"\ndescription : " + info.description +
        				"\ndeviceId : " + info.deviceId +
        				"\npushAccept : " + info.isPushAccept
        				);
        			
        			DbManager.getDefaultDbManager(getApplicationContext()).saveLoginInfo(info);
        			
        			GCMClient.getInstance().register(getApplicationContext());
                }
                
            	enterPOHome();
            }
            else
            {
            	// The failure path clears cookies so the next attempt starts without the previous
            	// session.
            	CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(OfficeAuthWebView.this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.removeAllCookie();
                cookieSyncManager.sync();
                
                // If the page was never revealed, every failure shows the buttonless dialog, which
                // only a later connectivity change clears. Otherwise codes map to messages: 3000
                // and 3001 reuse the 1002 text, and unlisted codes show nothing.
                if (mWebView.getVisibility() == View.INVISIBLE) {
    	        	CMLog.e(LOG_CAT, "authWebView-receiveData-is3GNetwork");
    	            AlertShowWithoutButton(getString(R.string.str_auth_msg_1000));
                }
                else if(resultCode.equals("1000")){
                	AlertShow(getString(R.string.str_auth_msg_1000));
                }
                else if(resultCode.equals("1001")){
    				AlertShow(getString(R.string.str_auth_msg_1001));
                }
                else if(resultCode.equals("1002")){
                	AlertShow(getString(R.string.str_auth_msg_1002));
                }
                else if(resultCode.equals("2000")){
    				AlertShow(getString(R.string.str_auth_msg_2000));
                }
                else if (resultCode.equals("3000")) {
    				AlertShow(getString(R.string.str_auth_msg_1002));
                }
                else if (resultCode.equals("3001")) {
    				AlertShow(getString(R.string.str_auth_msg_1002));
                }
            }
        }
    }
    
    private void AlertShow(String msg)
    {
    	AlertDialog.Builder alert_status = new AlertDialog.Builder(this);
        
        alert_status.setMessage(msg);
        // OK clears cookies and posts showWebView to the Handler, so the reload runs on the main
        // thread after the click handler returns.
        alert_status.setPositiveButton("OK", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which)
            {
                /* 맨 처음 입력했던 token이 남아있을 수 있으므로, CookieManager의 cookie를 지우고 시작한다 */
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(OfficeAuthWebView.this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.removeAllCookie();
                cookieSyncManager.sync();
                
                mHandler.post(new Runnable(){
					@Override
					public void run() {
		                showWebView();
					}
                });
                
                dialog.dismiss();
            }
        });
        
        alert_status.show();
    }
    
    private void AlertShowWithoutButton(String msg)
    {
        /* 맨 처음 입력했던 token이 남아있을 수 있으므로, CookieManager의 cookie를 지우고 시작한다 */
    	CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
        
        // Prevents stacking a second buttonless dialog; the one showing stays until MyTimerTask
        // dismisses it.
        if (mNoButtonDialog == null || !mNoButtonDialog.isShowing()) {
        	AlertDialog.Builder alert_status = new AlertDialog.Builder(this);
            
        	alert_status.setMessage(msg);
        	mNoButtonDialog = alert_status.create();
        
        	mNoButtonDialog.show();
        }
    }
    
	public boolean isOnline() 
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo state_3g = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo state_wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// Returns true when either the mobile or the Wi-Fi network info reports a connection.
		if(state_3g.isConnected() || state_wifi.isConnected()) 
			return true;
		else 
			return false;
	}
}
