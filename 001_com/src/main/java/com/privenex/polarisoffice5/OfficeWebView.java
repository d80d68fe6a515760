/*
 * Shows a web page inside the app with a title bar, a progress indicator and toasts for load
 * errors. onCreate takes the URL and an optional title string resource from the intent, finishing
 * when the URL is missing or empty. OfficeWebViewClient keeps navigation in the same view and
 * reports page start, finish and error to m_oHandler, which shows or hides the progress bar and
 * shows the error text. Configuration changes resize the title bar for the new orientation and, on
 * a locale change, reload the title and, for the EULA page, the localized EULA URL.
 */
package com.privenex.polarisoffice5;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseWebView;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;

public class OfficeWebView extends BaseWebView {

    /**
     * Message codes sent from OfficeWebViewClient to m_oHandler.
     */
    private final static int WEB_PROGRESS_START =  0;
    private final static int WEB_PROGRESS_END =  1;
    private final static int WEB_PROGRESS_ERROR =  99;
    private ProgressBar m_pvLoading;

    private LinearLayout m_layoutTitle;
    private TextView m_tvTitle;

    /**
     * String resource id of the title, 0 when none was passed; kept to relabel the title after a
     * locale change.
     */
    private int m_nTitleId;
    private int m_nLocaleCode;
    /**
     * Orientation last applied by onOrientationChanged, compared in onConfigurationChanged.
     */
    private int m_nOrientation;
    private String m_strUrl;
    /**
     * A single reused toast, so consecutive errors replace each other's text instead of queuing.
     */
    private Toast m_oToastMsg = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(CMModelDefine.B.HIDE_INDICATOR_BAR())
            Utils.fullScreenActivity(OfficeWebView.this);
        m_oWebView.setWebViewClient(new OfficeWebViewClient());

        m_pvLoading = ( ProgressBar)this.findViewById(R.id.cm_title_progress);
        m_layoutTitle = ( LinearLayout)this.findViewById(R.id.cm_title_bar);
        m_tvTitle = (TextView)this.findViewById(R.id.cm_title_text);

        m_nTitleId = getIntent().getIntExtra("key_web_title", 0);
        TextView tvTitle = (TextView)this.findViewById(R.id.cm_title_text);
        if ( 0< m_nTitleId && tvTitle != null )
        {
            tvTitle.setText( m_nTitleId );
        }

        m_strUrl = getIntent().getStringExtra("key_web_url");
        if ( m_strUrl == null || m_strUrl.length() == 0 )
        {
            // finish does not return, so the locale and layout setup below still run on the
            // closing activity.
            finish();
        }
        else
        {
            m_oWebView.loadUrl(m_strUrl);
        }

        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
        onOrientationChanged();
    }

    @Override
    public boolean onKeyUp(int _nKeyCode, KeyEvent _event)
    {
        boolean bResult = false;
        switch (_nKeyCode)
        {
            // Back closes the page instead of navigating back through the web history.
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                bResult = true;
                break;
            default:
                bResult = super.onKeyDown(_nKeyCode, _event);
                break;
        }
        return bResult;
    }

    @Override
    public void onConfigurationChanged(Configuration _newConfig)
    {
        // orientation changed
        if ( m_nOrientation != _newConfig.orientation )
        {
            onOrientationChanged();
        }

        // locale changed
        int nlocale = Utils.getLocaleType(_newConfig.locale);
        if ( m_nLocaleCode != nlocale )
        {
            m_nLocaleCode = nlocale;

            TextView tvTitle = (TextView)this.findViewById(R.id.cm_title_text);
            if ( 0< m_nTitleId && tvTitle != null )
            {
                tvTitle.setText( m_nTitleId );
            }
            // Only the EULA page is reloaded, using its URL resource for the new locale; other
            // pages keep the URL they were opened with.
            if ( m_nTitleId == R.string.po_web_title_eula )
            {
                m_oWebView.loadUrl( getString(R.string.po_url_eula) );
            }
        }

        super.onConfigurationChanged(_newConfig);
    }

    private class OfficeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL here and returning true keeps each link inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            m_oHandler.sendEmptyMessage(WEB_PROGRESS_START);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            m_oHandler.sendEmptyMessage(WEB_PROGRESS_END);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,  String failingUrl)
        {
            // The error code travels in arg1 and the description in obj; the handler uses only the
            // description.
            if ( m_oHandler != null )
            {
                Message msg = m_oHandler.obtainMessage(WEB_PROGRESS_ERROR, errorCode, 0, description);
                m_oHandler.sendMessage(msg);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private Handler m_oHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(null == msg)
                return;
            switch(msg.what)
            {
                case WEB_PROGRESS_START:
                {
                    if ( m_pvLoading != null )
                    {
                        m_pvLoading.setVisibility( View.VISIBLE );
                    }
                }
                    break;

                case WEB_PROGRESS_END:
                {
                    if ( m_pvLoading != null )
                    {
                        m_pvLoading.setVisibility( View.GONE );
                    }
                }
                    break;

                case WEB_PROGRESS_ERROR:
                {
                    // Errors without a String description show nothing.
                    if ( msg.obj != null && msg.obj instanceof String )
                    {
                        if ( m_oToastMsg == null )
                        {
                            m_oToastMsg = Toast.makeText(OfficeWebView.this, (String)msg.obj, Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            m_oToastMsg.setText((String)msg.obj);
                        }
                        m_oToastMsg.show();
                    }
                }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Records the current orientation and lays out the title again: a 13 dp left margin for the
     * text, and a bar height of 48 dp in portrait and 40 dp otherwise. Screen mode is set only
     * when the indicator bar is not hidden.
     */
    private void onOrientationChanged()
    {
        m_nOrientation = getResources().getConfiguration().orientation;
        if ( !CMModelDefine.B.HIDE_INDICATOR_BAR() )
        {
            Utils.setScreenMode(getWindow(), m_nOrientation);
        }

        LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
        layoutParamTitleText.leftMargin = (int) Utils.dipToPx(this, 13);
        m_tvTitle.setLayoutParams(layoutParamTitleText);

        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
        if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
        {
            layoutParam.height = Utils.dipToPixel(this, 48);
            m_layoutTitle.setLayoutParams(layoutParam);
        }
        else
        {
            layoutParam.height = Utils.dipToPixel(this, 40);
            m_layoutTitle.setLayoutParams(layoutParam);
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages keeps the handler from touching views after the activity is
        // destroyed.
        if ( m_oHandler != null )
        {
            m_oHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
