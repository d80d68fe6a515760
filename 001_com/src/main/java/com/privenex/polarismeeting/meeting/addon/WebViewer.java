/*
 * Drives the web part of a viewer frame, made of an address field and a WebViewEx. Typing a URL
 * and pressing Enter loads it. Following a link updates the field and, for live PT types 1 and 2,
 * sends the URL to the viewer handler. setLivePT passes the type and handler on to the web view
 * and locks the address field for types 3 and 5. onMessage applies incoming "scale:h:v" strings,
 * and getState returns the view's current one.
 */
package com.privenex.polarismeeting.meeting.addon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.Debug;

public class WebViewer implements View.OnKeyListener {
	private Context mContext = null;
	private FrameLayout mWebViewFrame = null;
	private EditText mAddress = null;
	private WebViewEx mWebView = null;
	private int mLivePTType = 0;
    private Handler mViewerHandler = null;
    
    /**
     * Attached in the constructor; its error callback does nothing and its scale callback only
     * logs.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			Debug.log("TEST", "mWebViewClient onScaleChanged : " + oldScale + ", " + newScale);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Debug.log("TEST", "mWebViewClient url : " + url);
			// Keeps the field showing the page being followed, however the navigation started.
			mAddress.setText(url);
			
			// Only types 1 and 2 report navigation; this check reads the type directly, while
			// scroll reports depend on WebViewEx receiving a null handler.
			if(mLivePTType == 2 || mLivePTType == 1) {
				Message msg = new Message();
				msg.what = 335544333;
	        	msg.obj = url;
				mViewerHandler.sendMessage(msg);
			}
			
			// The base method returns false, so the WebView still loads the URL itself.
			return super.shouldOverrideUrlLoading(view, url);
		}
    };
    
	public WebViewer(Context context, FrameLayout aViewerFrame, Handler aViewerHandler) {
		mContext = context;
		mViewerHandler = aViewerHandler;
		
        mWebViewFrame = (FrameLayout) aViewerFrame.findViewById(R.id.viewer_webview_frame);
        mAddress = (EditText) mWebViewFrame.findViewById(R.id.viewer_webview_address);
        mWebView = (WebViewEx) mWebViewFrame.findViewById(R.id.viewer_webview);
        mWebView.setWebViewClient(mWebViewClient);
        WebSettings settings = mWebView.getSettings();
        // Zoom, wide viewport and JavaScript are on for every type, yet types 3 and 5 cannot zoom
        // by hand because WebViewEx consumes their touches.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returns false in every case, so the field still receives the key.
		if(keyCode == KeyEvent.KEYCODE_ENTER) {
			hideKeypad();
			String url = mAddress.getText().toString();
			openURL(url);
		}
		
		return false;
	}
	
	private void hideKeypad() {
	    InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(mAddress.getWindowToken(), 0);
	}

	public void setVisibility(int visibility) {
		mWebViewFrame.setVisibility(visibility);
	}

	public void openURL(String aUrl) {
		if(!aUrl.startsWith("http://") && !aUrl.startsWith("https://")) {
			aUrl = "http://" + aUrl;
		}
		
		mAddress.setText(aUrl);
		mWebView.loadUrl(aUrl);
	}

	public void setLivePT(int aLivePTType) {
		mLivePTType = aLivePTType;
		mWebView.setLivePT(mLivePTType, (mLivePTType == 2 || mLivePTType == 1) ? mViewerHandler : null);
		
		// types 3 and 5 cannot edit the address
		if((mLivePTType == 3 || mLivePTType == 5)) {
			// With the listener removed and the field disabled, Enter no longer loads pages here;
			// only openURL calls and link navigation change the page.
			mAddress.setOnKeyListener(null);
			mAddress.setFocusable(false);
			mAddress.setEnabled(false);
		} else {
			mAddress.setOnKeyListener(this);
			mAddress.setFocusable(true);
			mAddress.setEnabled(true);
		}
	}

	/**
	 * Parses "scale:left:top", e.g. "1.5:25:40" gives a scale of 1.5 with 25 and 40 percent. The
	 * percentages must be integers, so a decimal value throws and the whole message is skipped.
	 */
	public void onMessage(String aMessage) {
		if(aMessage != null) {

			try {
				String msg = aMessage;
	    		String[] info = msg.split(":");
	    		
	    		float scale = Float.valueOf(info[0]);
	    		
	    		int scrollLeftPercent = Integer.valueOf(info[1]);
	    		int scrollTopPercent = Integer.valueOf(info[2]);
	    		
	    		mWebView.setScale(scale, scrollLeftPercent, scrollTopPercent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Delegates to WebViewEx, whose zero-range case throws out of this call.
	 */
	public String getState() {
		return mWebView.getState();
	}
}
