/*
 * Activity that hosts a single JavaScript-enabled WebView from its layout. Every link opens inside
 * that view, and the Back key walks the web history before closing the activity.
 */
package com.privenex.common.baseactivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.porting.activity.PLActivity;

public class BaseWebView extends PLActivity {

	public WebView m_oWebView = null;
	
	public BaseWebView() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if( CMModelDefine.B.HIDE_INDICATOR_BAR() )
			Utils.fullScreenActivity(this);
		
		// The layout must contain the cm_base_web_view id, since the next lines use the view
		// without a null check.
		setContentView(R.layout.cm_base_web_view);	
		
		m_oWebView = (WebView) findViewById(R.id.cm_base_web_view);	
	    m_oWebView.getSettings().setJavaScriptEnabled(true);
	    m_oWebView.setWebViewClient(new BaseWebViewClient());
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            if (m_oWebView.canGoBack()) {
	            	m_oWebView.goBack();
	            	return true;
	            }
	            // Back is consumed only while the WebView has history; at the first page it falls
	            // through so the activity is closed by the key.
	            break;
        }
        // Other keys, and Back at the first page, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
    
	/**
	 * Loads each requested URL into the same view and returns true, so navigation stays inside
	 * this activity instead of going to another app.
	 */
	private class BaseWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}
}
