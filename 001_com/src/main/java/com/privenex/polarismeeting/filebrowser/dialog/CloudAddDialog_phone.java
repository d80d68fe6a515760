/*
 * Authorizes one cloud service, chosen before the dialog opens, inside a WebView. openDialog
 * builds the base dialog, then startAddCloud either reports the "public" entry at once or loads
 * the service's authorize page. Results go to the caller's Handler as messages. CloudWebviewClient
 * flags the server's authorized pages and, when one finishes, injects script so
 * JavaScriptInterface can check the page HTML for "SUCCESS". Closing wipes WebView cache and
 * session cookies, and dismissal also posts an empty message to the caller.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonDialog;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

public class CloudAddDialog_phone extends CommonDialog implements DialogInterface.OnDismissListener
{
	/**
	 * Supplied by the caller; it gets what 0 with the cloud name as obj on success, -201 when
	 * authorization fails, and an empty what 0 when the dialog is dismissed.
	 */
	private Handler mCloudHandler = null;
	private WebView mCloudWebview = null;
	private ProgressBar mProgressbar = null;
	private CloudServiceListItem mSelectCloud = null;
	/**
	 * Raised just before the result-page script runs and cleared on the first bridge call; it is
	 * volatile because the bridge is called off the UI thread.
	 */
	private volatile boolean mAuthResultRequested = false;
	
	public CloudAddDialog_phone(Context context, Handler a_oHandler, CloudServiceListItem a_oSelectCloud)
	{
		super(context);
		mCloudHandler = a_oHandler;
		mSelectCloud = a_oSelectCloud;
	}
	
	@Override
	public Dialog openDialog()
	{
		// startAddCloud uses mCloudWebview and mProgressbar, so it must run only after
		// onContentView and onInitialized have set them up.
		Dialog resultDlg = super.openDialog();
		resultDlg.setOnDismissListener(this);
		
		startAddCloud(mSelectCloud);
		
		return resultDlg;
	}
	
	@Override
	public void closeDialog()
	{
		mCloudWebview.clearCache(true);
		mCloudWebview.clearHistory();
		mCloudWebview.clearView();
		
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeExpiredCookie();
		cookieSyncManager.sync();
		
		super.closeDialog();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// The caller sees what 0 here with no obj, unlike the success message, which carries the
		// cloud name.
		closeDialog();
		mCloudHandler.sendEmptyMessage(0);
	}

    public void startAddCloud(CloudServiceListItem a_oSelectCloud)
    {
		if(a_oSelectCloud == null)
			return;
		
		String cloudName = a_oSelectCloud.getName();
		
		if(cloudName == null)
			return;
		
		// The "public" entry skips authorization: the caller gets what 0 with "public" as obj, and
		// the dialog closes.
		if(cloudName.equals("public"))
		{
			Message msg = new Message();
			msg.what = 0;
			msg.obj = "public";
			mCloudHandler.sendMessage(msg);
			closeDialog();
		}
		else
		{
			String strAuUrl = a_oSelectCloud.getAuthorizeUrl();
			if(strAuUrl==null)
			{
				SingleToast.showLongToast(getContext(), R.string.dialog_cloud_add_auth_error);
			}
			else
			{
				// Removes every "/openapi" from the authorize path and prefixes the meeting web
				// server URL, the same rebasing CloudAddDialog does.
				strAuUrl = G.getMeetingWebServerURL()+strAuUrl.replace("/openapi", "");
				Debug.log("Auth Url", strAuUrl);				
				mProgressbar.setVisibility(View.VISIBLE);
				mCloudWebview.loadUrl(strAuUrl);
			}
		}
    }
	

	private void switchWebviewMode(boolean a_bWebviewMode)
	{
		// The two views alternate here: web mode shows the WebView and hides the progress bar, and
		// otherwise the progress bar shows and the WebView is hidden.
		mProgressbar.setVisibility(a_bWebviewMode?View.GONE:View.VISIBLE);
		mCloudWebview.setVisibility(a_bWebviewMode?View.VISIBLE:View.GONE);
	}

	@Override protected String setTitleText() 	
	{ return getContext().getResources().getString(R.string.dialog_cloud_add_title); }

	@Override protected int setButtonCount() {return 1;}

	@Override protected String setLeftButtonText()
	{
		return getContext().getResources().getString(R.string.dialog_close);
	};
	
	@Override
	protected View onContentView(View root)
	{
		// Inflated straight into root; the two views found here are used by every other method, so
		// this must run before onInitialized or startAddCloud.
		View view = LayoutInflater.from(getContext()).inflate( R.layout.popup_cloud_add, (ViewGroup)root);

		mCloudWebview = (WebView) view.findViewById(R.id.dialog_cloud_add_webview);
		mProgressbar = (ProgressBar) view.findViewById(R.id.dialog_cloud_add_webview_progress);
				
		return view;
	}
	
	@Override
	protected void onInitialized()
	{
		CloudWebviewClient cloudWebvewClient = new CloudWebviewClient();
		mCloudWebview.setWebViewClient(cloudWebvewClient);
		
		mCloudWebview.getSettings().setJavaScriptEnabled(true);
		mCloudWebview.getSettings().setDomStorageEnabled(true);
		mCloudWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
		mCloudWebview.getSettings().setLightTouchEnabled(true);
		mCloudWebview.getSettings().setUserAgentString("Android");
		mCloudWebview.addJavascriptInterface(new JavaScriptInterface(), "INTERFACE");
		mCloudWebview.clearCache(true);
		mCloudWebview.clearHistory();
		
		// Starts with the progress bar showing and the WebView hidden until the first page starts.
		switchWebviewMode(false);
		
		mLeftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				closeDialog();
			}
		});
	}
	
	class JavaScriptInterface
	{
		public void processContent(String content) 
		{
			if(!mAuthResultRequested)
				return;
			mAuthResultRequested = false;
			Debug.log("processContent", content);
			if(content != null && content.contains("SUCCESS"))
			{
				Message msg = new Message();
				msg.what = 0;
				// mSelectCloud is the item passed to the constructor, so its name is the success
				// payload.
				msg.obj = mSelectCloud.getName();
				mCloudHandler.sendMessage(msg);
			}
			else
				mCloudHandler.sendEmptyMessage(-201);
		}
	}
	
	class CloudWebviewClient extends WebViewClient
	{
		boolean isAuthPage = false;
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// A null URL is still reported as handled, so nothing loads.
			if(url != null)
			{
				Debug.log("shouldOverrideUrlLoading", url);
				view.loadUrl(url);
				switchWebviewMode(true);
			}
			return true;
		}
		
		@Override
	 	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
		    super.onReceivedError(view, errorCode, description, failingUrl);
		    // An error hides the WebView, shows the progress bar again and toasts the description.
		    switchWebviewMode(false);
		    SingleToast.showLongToast(getContext(), description);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{			
			super.onPageStarted(view, url, favicon);
			// Only URLs under the meeting server's dropbox or sugarsync authorized paths set the
			// flag; it is reset at every page start.
			isAuthPage = false;
			if(url.startsWith(G.getMeetingWebServerURL()+"/local/dropbox/authorized"))
			    isAuthPage = true;
			else if(url.startsWith(G.getMeetingWebServerURL()+"/local/dropbox/authorized"))
			    isAuthPage = true;
			else if(url.startsWith(G.getMeetingWebServerURL()+"/local/sugarsync/authorized"))
			    isAuthPage = true;
				
			switchWebviewMode(true);
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			if(isAuthPage) // pass the authorization result page to JavaScriptInterface
			{
				// The flag goes up before the script runs, so processContent accepts this single
				// call.
				mAuthResultRequested = true;
				view.loadUrl( "javascript:window.INTERFACE.processContent(document.getElementsByTagName('html')[0].innerHTML);" );
				isAuthPage = false;
			}
			switchWebviewMode(true);
		}
	}

}
