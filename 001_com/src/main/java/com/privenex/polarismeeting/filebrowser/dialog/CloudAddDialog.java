/*
 * Links a cloud storage account through a dialog that first lists the available services. Picking
 * one either reports it at once, for the "public" entry, or loads that service's authorization
 * page in an embedded WebView. CloudWebviewClient watches for the server's authorized result pages
 * and injects script that hands the page HTML to JavaScriptInterface. The bridge checks the HTML
 * for "SUCCESS" and posts to mCloudHandler, which notifies the OnCloudAddListener and closes the
 * dialog. Every close wipes WebView cache and session cookies.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.network.HttpRequestCloudList;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.filemanager.cloud.CloudServiceListItem;

import java.util.ArrayList;
import java.util.List;

public class CloudAddDialog extends DocViewDialog implements View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnCancelListener
{
	private Context mContext = null;
	private OnCloudAddListener	mListener = null;
	
	private Dialog mDialog = null;
	
	private ListView mCloudListView = null;
	private CloudAddAdapter mCloudListAdapter = null;

	private WebView mCloudWebview = null;
	private ProgressBar mProgressbar = null;
	private Button mCloseButton = null;
	
	private CloudServiceListItem mSelectCloud = null;
	private CloudServiceListItem mAddCloudItem = null;
	
	/**
	 * Raised only just before the result-page script is injected and cleared by the first
	 * processContent call, so the bridge acts once per result page; it is volatile because WebView
	 * calls bridge methods off the UI thread.
	 */
	private volatile boolean mAuthResultRequested = false;

	/**
	 * Receives the cloud-list reply: what 0 carrying a List fills the adapter, and every reply
	 * hides the progress bar.
	 */
	private Handler mHandler = new Handler()
	{	
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0:
				{
					mProgressbar.setVisibility(View.GONE);
					if(msg.obj instanceof List<?>)
					{
						List<CloudServiceListItem> list = (List<CloudServiceListItem>)msg.obj;
						// A null list keeps the current rows, since setItems would fail on it.
						if(list != null)
							mCloudListAdapter.setItems(list);
	
						mCloudListAdapter.notifyDataSetChanged();						
					}
				}
				break;
				
				default:
				{
					mProgressbar.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	/**
	 * Posted from the JavaScript bridge: what 0 means the result page reported success, and any
	 * other code (the bridge sends -201) is a failure; both paths end in closeDialog, so one
	 * result closes the dialog.
	 */
	private Handler mCloudHandler = new Handler()
	{	
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0:
				{
					// mAddCloudItem is the row last clicked in onItemClick, so success is reported
					// under that service's name.
					if(mListener != null && mAddCloudItem != null)
					{
						mListener.OnCloudAddSuccess(mAddCloudItem.getName());
					}
				}
				break;
				
				default:
				{
					SingleToast.showLongToast(mContext, R.string.dialog_cloud_add_auth_error);
					if(mListener != null)
						mListener.OnCloudAddFail();
				}
				break;
			}
			closeDialog();
		}
	};
	
	public CloudAddDialog(Context context, OnCloudAddListener listener)
	{
		mContext = context;
		mListener = listener;
	}

	@Override
	public Dialog openDialog()
	{
		// A new Dialog and views are built on every open, so all listeners and the adapter are
		// wired afresh each time.
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnCancelListener(this);
		
		View cloudAddView = LayoutInflater.from(mContext).inflate( R.layout.popup_cloud_add , null);
		mDialog.setContentView(cloudAddView);
		mCloudListView = (ListView) cloudAddView.findViewById(R.id.dialog_cloud_add_listview);
		mCloudWebview = (WebView) cloudAddView.findViewById(R.id.dialog_cloud_add_webview);
		mProgressbar = (ProgressBar) cloudAddView.findViewById(R.id.dialog_cloud_add_webview_progress);
		mCloseButton = (Button) cloudAddView.findViewById(R.id.dialog_cloud_add_close_button);
		
		mCloudListAdapter = new CloudAddAdapter(mContext);
		mCloudListView.setAdapter(mCloudListAdapter);
		mCloudListView.setOnItemClickListener(this);
		
		CloudWebviewClient cloudWebvewClient = new CloudWebviewClient();
		mCloudWebview.setWebViewClient(cloudWebvewClient);
		
		// Scripts and DOM storage are enabled and JavaScriptInterface is exposed as
		// window.INTERFACE, the name the injected script in onPageFinished calls; cache and
		// history are cleared so pages from an earlier session are not kept.
		mCloudWebview.getSettings().setJavaScriptEnabled(true);
		mCloudWebview.getSettings().setDomStorageEnabled(true);
		mCloudWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
		mCloudWebview.getSettings().setLightTouchEnabled(true);
		mCloudWebview.getSettings().setUserAgentString("Android");
		mCloudWebview.addJavascriptInterface(new JavaScriptInterface(), "INTERFACE");
		mCloudWebview.clearCache(true);
		mCloudWebview.clearHistory();
		
		mCloseButton.setOnClickListener(this);
		
		// The dialog is shown before the request starts, so the progress bar is visible while the
		// list loads.
		mDialog.show();
		mProgressbar.setVisibility(View.VISIBLE);
		
		HttpRequestCloudList httpRequestCloudList = new HttpRequestCloudList(mHandler, G.getAuthKey(mContext), null);
		httpRequestCloudList.Do();
		
		return mDialog;
	}

	@Override
	public void closeDialog()
	{
		// Clears the WebView, then drops session and expired cookies, so the next authorization
		// does not reuse the previous login; the dialog is dismissed last.
		mCloudWebview.clearCache(true);
		mCloudWebview.clearHistory();
		mCloudWebview.clearView();
		
		// createInstance runs before the cookie calls, and sync afterwards pushes the removals
		// through the sync manager.
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeExpiredCookie();
		cookieSyncManager.sync();
		
		if(mDialog != null)
			mDialog.dismiss();		
	}

	@Override
	public void onCancel(DialogInterface arg0)
	{
		// A back press or an outside touch cancels the dialog; sending that through closeDialog
		// gives it the same cleanup as the close button.
		closeDialog();
	}

	@Override
	public void onClick(View v)
	{
		if(mCloseButton.getId() == v.getId())
			closeDialog();
	}
	
    private void startAddCloud(CloudServiceListItem a_oSelectCloud)
    {
		if(a_oSelectCloud == null)
			return;
		
		String cloudName = a_oSelectCloud.getName();
		
		if(cloudName == null)
			return;
		
		// The "public" entry needs no authorization, so success is reported straight away under
		// that name and the dialog closes.
		if(cloudName.equals("public"))
		{
			if(mListener != null)
				mListener.OnCloudAddSuccess(cloudName);
			closeDialog();
		}
		else
		{
			String strAuUrl = a_oSelectCloud.getAuthorizeUrl();
			// Without an authorize URL, only an error toast appears and the dialog stays open on
			// the list.
			if(strAuUrl==null)
				SingleToast.showLongToast(mContext, R.string.dialog_cloud_add_auth_error);
			else
			{
				// Rebases the path onto the meeting web server by removing every "/openapi"
				// occurrence; for example, "/openapi/box/auth" becomes the server URL followed by
				// "/box/auth".
				strAuUrl = G.getMeetingWebServerURL()+strAuUrl.replace("/openapi", "");
				Debug.log("startAddCloud", strAuUrl);				
				mProgressbar.setVisibility(View.VISIBLE);
				mCloudWebview.loadUrl(strAuUrl);
			}
		}
    }

	@Override
	public void onItemClick(AdapterView<?> a_rParent, View a_mView, int a_nPos, long a_nId)
	{
		// Remembered so that mCloudHandler can report this item's name when authorization
		// succeeds.
		mAddCloudItem = mCloudListAdapter.getItem(a_nPos);
		startAddCloud(mAddCloudItem);
	}
	
	class JavaScriptInterface
	{
		/**
		 * Called by the injected script with the page's full inner HTML; any content containing
		 * "SUCCESS" counts as success, and null or anything else counts as failure.
		 */
		public void processContent(String content) 
		{
			if(!mAuthResultRequested)
				return;
			mAuthResultRequested = false;
			Debug.log("processContent", content);
			if(content != null && content.contains("SUCCESS"))
				mCloudHandler.sendEmptyMessage(0);
			else
				mCloudHandler.sendEmptyMessage(-201);
		}
	}
	
	private void switchWebviewMode(boolean a_bWebviewMode)
	{
		// true shows the WebView in place of the list; false brings the list back.
		mCloudListView.setVisibility(a_bWebviewMode?View.GONE:View.VISIBLE);
		mCloudWebview.setVisibility(a_bWebviewMode?View.VISIBLE:View.GONE);
	}

	private class CloudAddAdapter extends BaseAdapter
	{
		Context mContext = null;
		/**
		 * Keeps its own list of rows, which setItems replaces as a whole.
		 */
		List<CloudServiceListItem> mList = new ArrayList<CloudServiceListItem>();
		
		public CloudAddAdapter(Context context)
		{
			mContext = context;
		}
		
		/**
		 * Replaces all rows; the caller must pass a non-null list and then call
		 * notifyDataSetChanged.
		 */
		public void setItems(List<CloudServiceListItem> list)
		{
			if(mList.size() > 0)
				mList.clear();
			mList.addAll(list);
		}
		
		//--------------------------------------------------------------------------------
		//  Override
		//--------------------------------------------------------------------------------

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public CloudServiceListItem getItem(int a_nLocation)
		{
			return mList.get(a_nLocation);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = null;
			
			if(convertView != null)
		         view = convertView;
		    else
		    	view = LayoutInflater.from(mContext).inflate( R.layout.item_add_cloud_list, null);
			
			CloudServiceListItem item = getItem(position);
			
			ImageView icon = (ImageView) view.findViewById(R.id.item_add_cloud_icon);
			TextView name = (TextView) view.findViewById(R.id.item_add_cloud_name_text);
			
			String clodName = item.getName();
			
			// Server names map to a localized label and an icon by exact match.
			if(clodName.equals("private"))
			{
				name.setText(mContext.getString(R.string.cloud_name_private));
				icon.setBackgroundResource(R.drawable.ico_file_internalmemory);
			}
			else if(clodName.equals("public"))
			{
				name.setText(mContext.getString(R.string.cloud_name_public));
				icon.setBackgroundResource(R.drawable.ico_file_local_storage);
			}
			else if(clodName.equals("dropbox"))
			{
				name.setText(mContext.getString(R.string.cloud_name_dropbox));
				icon.setBackgroundResource(R.drawable.ico_file_dropbox);
			}
			else if(clodName.equals("googledrive"))
			{
				name.setText(mContext.getString(R.string.cloud_name_googledrive));
				icon.setBackgroundResource(R.drawable.ico_file_google);
			}
			else if(clodName.equals("sugarsync"))
			{
				name.setText(mContext.getString(R.string.cloud_name_sugarsync));
				icon.setBackgroundResource(R.drawable.ico_file_sugarsync);
			}
			else if(clodName.equals("box"))
			{
				name.setText(mContext.getString(R.string.cloud_name_box));
				icon.setBackgroundResource(R.drawable.ico_file_box);
			}
			
			// The item is stored as the row's tag.
			view.setTag(item);
			
			return view;
		}
	}
	
	private class CloudWebviewClient extends WebViewClient
	{
		/**
		 * Set by onPageStarted for result-page URLs and cleared once the script is injected, so
		 * each result page is read at most once.
		 */
		boolean isAuthPage = false;
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Debug.log("shouldOverrideUrlLoading", url);
			// Every navigation loads in this same WebView and is reported as handled, so links
			// stay inside the dialog and switch it to web mode.
			view.loadUrl(url);
			switchWebviewMode(true);
			mProgressbar.setVisibility(View.VISIBLE);
			return true;
		}
		
		@Override
	 	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
		    super.onReceivedError(view, errorCode, description, failingUrl);
		    Debug.log("onReceivedError", failingUrl);
		    // A load error returns to the list, hides progress and shows the WebView's error
		    // description as a toast.
		    switchWebviewMode(false);
		    mProgressbar.setVisibility(View.GONE);
		    SingleToast.showLongToast(mContext, description);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{			
			super.onPageStarted(view, url, favicon);
			Debug.log("onPageStarted", url);
			// Reset on every page start; only URLs under the meeting server's dropbox or sugarsync
			// authorized paths mark a result page.
			isAuthPage = false;
			if(url.startsWith(G.getMeetingWebServerURL()+"/local/dropbox/authorized"))
			    isAuthPage = true;
			else if(url.startsWith(G.getMeetingWebServerURL()+"/local/dropbox/authorized"))
			    isAuthPage = true;
			else if(url.startsWith(G.getMeetingWebServerURL()+"/local/sugarsync/authorized"))
			    isAuthPage = true;
				
			mProgressbar.setVisibility(View.VISIBLE);
			switchWebviewMode(true);
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			Debug.log("onPageFinished", url);
			if(isAuthPage) // pass the authorization result page to JavaScriptInterface
			{
				// The flag goes up before the script runs, so processContent accepts exactly this
				// one call.
				mAuthResultRequested = true;
				view.loadUrl( "javascript:window.INTERFACE.processContent(document.getElementsByTagName('html')[0].innerHTML);" );
				isAuthPage = false;
			}
			// Progress is hidden when any page finishes, whether or not it was a result page.
			mProgressbar.setVisibility(View.GONE);
		}
	}

	
}
