/*
 * Drives a slide-up dictionary lookup panel shared by the document viewer activities and the
 * plain-text editor, with isTxt choosing which activity field is used. A constructor inflates the
 * layout for the current orientation into the dic_search_panel container, wires the buttons and
 * web view, and registers m_DicHandler with the DictionarySearchControl singleton. Callers then
 * run setSearchKeyword, and the control replies through m_DicHandler, which calls showDicResult or
 * showFailResult; these open the panel with showPanel if it is hidden. The size button toggles
 * between a fixed default height and a full height taken from the root view minus
 * mActionbarHeight, and the settings button opens a single-choice dictionary picker that reruns
 * the search. hidePanel, also reached by sending what 1 to the hide handler, resets to default
 * size before sliding out, while rotation and locale changes rebuild the views or the control.
 */
package com.privenex.polarisoffice5.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.DictionaryInfo;
import com.privenex.polarisoffice5.common.DictionarySearchControl;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.util.ArrayList;

/**
 * Serves as the click listener for both toolbar buttons, which every view-wiring path registers
 * with setOnClickListener(this).
 */
public class DictionaryPanelMain implements View.OnClickListener {
	
	/**
	 * Each constructor sets only the activity field that matches isTxt, so every branch that
	 * touches an activity checks isTxt first; the other field stays null unless startService
	 * assigns it.
	 */
	public EvBaseViewerActivity mActivity = null;
	public TextEditorActivity mTxtActivity = null;
	/**
	 * True only for the text-editor constructor; it picks the activity, the layout-params class
	 * (RelativeLayout for text, LinearLayout otherwise) and how a null keyword is handled.
	 */
	boolean isTxt = false;
	/**
	 * Outer container looked up in the activity; its visibility is what isShown reports, and its
	 * children are replaced on each orientation attach.
	 */
	private FrameLayout mPanelLayout = null;
	/**
	 * Inner result frame, sized together with mPanelLayout; in the viewer's full-screen portrait
	 * path it is moved into root_view for the grow animation and then moved back.
	 */
	private FrameLayout mPanelSearchLayout = null;
	protected FrameLayout mPaneNoResult = null;
	protected TextView m_DicNoResult = null;
	protected ImageButton m_setting 	= null;
	protected ImageButton m_Size 		= null;
	protected LinearLayout m_ActionBar = null;
	protected WebView m_webView = null;
	
	private String m_Keyword = null;
	
	private TranslateAnimation mHideAnimation = null;
	private TranslateAnimation mShowAnimation = null;
	private TranslateAnimation mFullShowAnimation = null;
	
	/**
	 * Receives search outcomes from the control: what 0 is a failed lookup, -1 is ignored, and any
	 * other value is a result to show.
	 */
	private Handler					m_DicHandler					= null;
	private DictionarySearchControl	m_DicSearchControl				= null;
	/**
	 * Created lazily; other components send what 1 to it to close the panel.
	 */
	private Handler					m_DictionaryPanelHandler		= null;
	
	/**
	 * True while the panel is maximized; setPanelSize reads it so a rotation keeps the full size,
	 * and setPanelDefaultSize clears it.
	 */
	private boolean					m_IsFullScreenMode				= false;
	private boolean					m_IsPDF							= false;
	/**
	 * Remembers whether the last outcome shown was a failure, so onConfigurationChanged redraws
	 * the same view after the layout is rebuilt.
	 */
	private boolean					m_IsSearchFail					= false;	
	
	/**
	 * Orientation the current layout was inflated for; attachPortait and attachLand set it, and
	 * onConfigurationChanged overwrites it from the new configuration before resizing.
	 */
	private int						mMode							= Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Recomputed before each maximize and each resize from the root view height.
	 */
	private int						mFullScreenHeight				= 0;
	/**
	 * Stays -1 until the first hidePanel builds mHideAnimation from the panel's measured height.
	 */
	private int						mPanelLayoutHeight				= -1;
	/**
	 * Pixels to keep clear above a maximized panel; zero unless setActionbarHeight is called.
	 */
	private int						mActionbarHeight			= 0;
	
	/**
	 * Null until the user picks an entry in the dictionary dialog; it is passed to every search so
	 * that the picked dictionary is used.
	 */
	private DictionaryInfo 			m_UserSelectDictionary			= null;
	private AlertDialog 			m_DictionaryDialog				= null;
	
	/**
	 * Duration in milliseconds of the show, hide and maximize slide animations.
	 */
	private final int DICTIONARY_PANEL_ANIMATION_TIME = 300;
	/**
	 * Long-pressing a toolbar button shows its tooltip, and the size button's text follows the
	 * current state: minimize while maximized, maximize otherwise. Returning true consumes the
	 * press so no click follows; any other id returns false.
	 */
	View.OnLongClickListener mActionBarLongClickListener 			= new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			final int id = v.getId();

			if( id == R.id.btn_chg_size ) {

				if(!isTxt){
					if( m_IsFullScreenMode )
						Utils.showActionBarToolTip(mActivity, m_ActionBar, m_Size, R.string.po_dictinoary_minimize );
					else
						Utils.showActionBarToolTip(mActivity, m_ActionBar, m_Size, R.string.po_dictinoary_maximize );
				}
				else{
					if( m_IsFullScreenMode )
						Utils.showActionBarToolTip(mTxtActivity, m_ActionBar, m_Size, R.string.po_dictinoary_minimize );
					else
						Utils.showActionBarToolTip(mTxtActivity, m_ActionBar, m_Size, R.string.po_dictinoary_maximize );
				}
				
				return true;

			} else if( id == R.id.btn_chg_setting ) {
				if(!isTxt)
					Utils.showActionBarToolTip(mActivity, m_ActionBar, m_setting, R.string.po_dictinoary_select_title );
				else
					Utils.showActionBarToolTip(mTxtActivity, m_ActionBar, m_setting, R.string.po_dictinoary_select_title );

				return true;
			}

			return false;
		}
	};
	/**
	 * Consumes every long press on the web view, so a long press on the results does nothing
	 * further; setLongClickable(false) is applied alongside it wherever the view is wired.
	 */
	View.OnLongClickListener mWebViewSelectionListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			return true;
		}
	};
	
	/**
	 * Set just before the dictionary dialog shows and cleared by its dismiss listener, so a second
	 * tap on the settings button cannot stack another dialog.
	 */
	private boolean mIsShowingDialog = false;
	/**
	 * Cached dictionary names for the dialog; fetched once, then dropped on a locale change so the
	 * next dialog fetches them again.
	 */
	private CharSequence[] m_Cs	 							= null;
	
	/**
	 * The control must be fetched before attachPortait or attachLand, because both hand the new
	 * web view to m_DicSearchControl. Handlers are created before setHandler so the control
	 * receives a non-null m_DicHandler, and the control then loads its dictionary list and
	 * database.
	 */
	public DictionaryPanelMain( EvBaseViewerActivity activity ) {
		
		isTxt = false;
		mActivity = activity;
		mPanelLayout = (FrameLayout)mActivity.findViewById(R.id.dic_search_panel);
		
		m_DicSearchControl = DictionarySearchControl.getInstance(mActivity);
		
		if( isPortraitMode( mActivity ) )
			attachPortait();
		else
			attachLand();

		mPanelSearchLayout	= (FrameLayout)mPanelLayout.findViewById(R.id.frame_dic_search);
		mPaneNoResult		= (FrameLayout)mPanelLayout.findViewById(R.id.no_result_frame);
		m_DicNoResult		= (TextView)mPanelLayout.findViewById(R.id.no_result_text);
		m_webView		 	= (WebView)mPanelLayout.findViewById(R.id.webview1);
		m_webView.setOnLongClickListener(mWebViewSelectionListener);
		m_webView.setLongClickable(false);
		m_setting 			= (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_setting);
		m_setting.setOnClickListener(this);
		m_setting.setOnLongClickListener(mActionBarLongClickListener);
		m_Size 				= (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_size);
		m_Size.setOnClickListener(this);
		m_Size.setOnLongClickListener(mActionBarLongClickListener);
		m_ActionBar 		= (LinearLayout)mPanelLayout.findViewById(R.id.actionBar);
		
		setDictionaryHandler();
		setDictionaryHideHandler();
		
		m_DicSearchControl.setContext(mActivity);
		m_DicSearchControl.setHandler(m_DicHandler);
		m_DicSearchControl.getDicListNSortFromDiotek();
		m_DicSearchControl.readDictionaryDB();
		m_DicSearchControl.setTxt(false);
		
	}
	
	/**
	 * Inflates straight into the container instead of going through attachPortait or attachLand,
	 * so mMode keeps its portrait initial value. The control is fetched only after the views
	 * exist, because setWebView needs m_webView.
	 */
	public DictionaryPanelMain (TextEditorActivity activity) {
		
		isTxt = true;
		
		mTxtActivity = activity;
		mPanelLayout = (FrameLayout)mTxtActivity.findViewById(R.id.dic_search_panel);
		
		if(isPortraitMode(mTxtActivity)) 
			activity.getLayoutInflater().inflate(R.layout.panel_dictionary_search, mPanelLayout);
		else
			activity.getLayoutInflater().inflate(R.layout.panel_dictionary_search_land, mPanelLayout);
		
		mPanelSearchLayout	= (FrameLayout)mPanelLayout.findViewById(R.id.frame_dic_search);
		mPaneNoResult		= (FrameLayout)mPanelLayout.findViewById(R.id.no_result_frame);
		m_DicNoResult		= (TextView)mPanelLayout.findViewById(R.id.no_result_text);
		m_webView		 	= (WebView)mPanelLayout.findViewById(R.id.webview1);
		m_webView.setOnLongClickListener(mWebViewSelectionListener);
		m_webView.setLongClickable(false);
		m_setting 			= (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_setting);
		m_setting.setOnClickListener(this);
		m_setting.setOnLongClickListener(mActionBarLongClickListener);
		m_Size 				= (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_size);
		m_Size.setOnClickListener(this);
		m_Size.setOnLongClickListener(mActionBarLongClickListener);
		m_ActionBar 		= (LinearLayout)mPanelLayout.findViewById(R.id.actionBar);
		
		setDictionaryHandler();
		setDictionaryHideHandler();
		
		m_DicSearchControl = DictionarySearchControl.getInstance(mTxtActivity);
		m_DicSearchControl.setWebView(m_webView);
		m_DicSearchControl.setContext(mTxtActivity);
		m_DicSearchControl.setHandler(m_DicHandler);
		m_DicSearchControl.getDicListNSortFromDiotek();
		m_DicSearchControl.readDictionaryDB();
		m_DicSearchControl.setTxt(true);
	}
	
	/**
	 * Rebinds the panel to another viewer activity and fetches the control for it; handlers and
	 * views are left unchanged.
	 */
	public void startService(EvBaseViewerActivity activity) {
		mActivity = activity;
		m_DicSearchControl = DictionarySearchControl.getInstance(mActivity);
	}
	
	/**
	 * Text-editor counterpart of the method above; it also leaves handlers and views unchanged.
	 */
	public void startService(TextEditorActivity activity) {
		mTxtActivity = activity;
		m_DicSearchControl = DictionarySearchControl.getInstance(mTxtActivity);
	}
	
	/**
	 * Replaces all children with the portrait layout and looks up every view again, because the
	 * old references point at removed views; listeners are re-attached and the new web view is
	 * passed to the control.
	 */
	private void attachPortait(){
	
		if( mPanelLayout != null ) {
			
			mMode = Configuration.ORIENTATION_PORTRAIT;
			mPanelLayout.removeAllViews();
			
			if(isTxt)
				mTxtActivity.getLayoutInflater().inflate( R.layout.panel_dictionary_search, mPanelLayout );
			else
				mActivity.getLayoutInflater().inflate( R.layout.panel_dictionary_search, mPanelLayout );

			mPanelSearchLayout	= (FrameLayout)mPanelLayout.findViewById(R.id.frame_dic_search);
			mPaneNoResult		= (FrameLayout)mPanelLayout.findViewById(R.id.no_result_frame);
			m_DicNoResult		= (TextView)mPanelLayout.findViewById(R.id.no_result_text);
			m_webView		 	= (WebView)mPanelLayout.findViewById(R.id.webview1);
			m_webView.setOnLongClickListener(mWebViewSelectionListener);
			m_webView.setLongClickable(false);
			m_setting 			= (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_setting);
			m_setting.setOnClickListener(this);
			m_setting.setOnLongClickListener(mActionBarLongClickListener);
			m_Size 				= (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_size);
			m_Size.setOnClickListener(this);
			m_Size.setOnLongClickListener(mActionBarLongClickListener);
			m_ActionBar 		= (LinearLayout)mPanelLayout.findViewById(R.id.actionBar);
			m_DicSearchControl.setWebView(m_webView);
		}
	}

	/**
	 * Landscape twin of attachPortait; the only differences are the layout resource and the mMode
	 * value.
	 */
	private void attachLand(){
		
		if( mPanelLayout != null ) {
			
			mMode = Configuration.ORIENTATION_LANDSCAPE;
			mPanelLayout.removeAllViews();
			
			if(isTxt)
				mTxtActivity.getLayoutInflater().inflate( R.layout.panel_dictionary_search_land, mPanelLayout );
			else
				mActivity.getLayoutInflater().inflate( R.layout.panel_dictionary_search_land, mPanelLayout );

			mPanelSearchLayout	= (FrameLayout)mPanelLayout.findViewById(R.id.frame_dic_search);
			mPaneNoResult		= (FrameLayout)mPanelLayout.findViewById(R.id.no_result_frame);
			m_DicNoResult		= (TextView)mPanelLayout.findViewById(R.id.no_result_text);
			m_webView		 	= (WebView)mPanelLayout.findViewById(R.id.webview1);
			m_webView.setOnLongClickListener(mWebViewSelectionListener);
			m_webView.setLongClickable(false);
			m_setting 			= (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_setting);
			m_setting.setOnClickListener(this);
			m_setting.setOnLongClickListener(mActionBarLongClickListener);
			m_Size 				= (ImageButton)mPanelLayout.findViewById(R.id.btn_chg_size);
			m_Size.setOnClickListener(this);
			m_Size.setOnLongClickListener(mActionBarLongClickListener);
			m_ActionBar 		= (LinearLayout)mPanelLayout.findViewById(R.id.actionBar);
			m_DicSearchControl.setWebView(m_webView);
		}
	}
	
	/**
	 * Prepares a text-editor search. m_DicHandler is always rebuilt, the hide handler only if it
	 * is missing, and the control is pointed at the text activity and the new handler;
	 * mTxtActivity must already be set.
	 */
	public void goTxtSearch(){
	
		setDictionaryHandler();
		setDictionaryHideHandler();
		
		m_DicSearchControl = DictionarySearchControl.getInstance(mTxtActivity);
		m_DicSearchControl.setContext(mTxtActivity);
		m_DicSearchControl.setHandler(m_DicHandler);
	}
	
	/**
	 * Creates any missing handler first so replies have a receiver. In viewer mode a null keyword
	 * hands the search to setSearch with the chosen dictionary and m_IsPDF, and true is returned
	 * at once; otherwise the keyword goes to setKeywordSearch and its result is returned. Outcomes
	 * arrive later through m_DicHandler.
	 */
	public boolean setSearchKeyword( String keyword ) {
		
		if( m_DicHandler == null ) {
			setDictionaryHandler();
		}
		if( m_DictionaryPanelHandler == null )
			setDictionaryHideHandler();
		
		boolean result = false;
		
		if( keyword == null && !isTxt) {
			m_DicSearchControl.setSearch( m_UserSelectDictionary , m_IsPDF);
			result = true;
		} else
		{
			if(isTxt)
				result = m_DicSearchControl.setKeywordSearch( keyword , m_UserSelectDictionary);
			else
				result = m_DicSearchControl.setKeywordSearch( keyword , m_UserSelectDictionary);
		}
		
		return result;
	}
	
	/**
	 * Slides the panel up from below. The start offset is computed only when mShowAnimation is
	 * first built, from the orientation at that moment: 226.67 dip in portrait or 152 dip in
	 * landscape, about 453 px or 304 px at density 2.0. The panel is made visible before the
	 * animation starts.
	 */
	public void showPanel() {
		
		int height = 0;
		
		if( mShowAnimation == null ) {
			
			if(isTxt){
				if( isPortraitMode(mTxtActivity) )
					height = Utils.dipToPixel(mTxtActivity, 226.67f);
				else
					height = Utils.dipToPixel(mTxtActivity, 152);
			}else{
				if( isPortraitMode(mActivity) )
					height = Utils.dipToPixel(mActivity, 226.67f);
				else
					height = Utils.dipToPixel(mActivity, 152);
			}
			
			// Moves from height px below the resting place up to 0; setFillBefore applies the
			// start offset before the first frame.
			mShowAnimation = new TranslateAnimation( 0, 0, height, 0);
			mShowAnimation.setDuration(DICTIONARY_PANEL_ANIMATION_TIME);
			mShowAnimation.setFillBefore(true);
			mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
		
		setLayoutVisible();
		
		mPanelLayout.startAnimation(mShowAnimation);
		
		if(!isTxt){
			// Viewer mode hides the input method and, for sheets, the sheet bar while the panel is
			// up; hidePanel shows the sheet bar again.
			mActivity.getScreenView().onShowIme(false);
			// doc type 2 is a sheet document
			if (mActivity.getDocType() == 2 && ((SheetEditorActivity)mActivity).getSheetBar() != null) {
				((SheetEditorActivity)mActivity).getSheetBar().show(false);
			}
			
		}else{
			// Text mode hides the editor's soft keyboard instead.
			mTxtActivity.getEditCtrl().hideSoftKeyboard();
		}
		
		// Waits 200 ms on this thread before returning; see MatrixTime.
		MatrixTime(200);
	}
	
	/**
	 * Busy-waits by polling the clock until delayTime milliseconds have passed, and the thread
	 * does nothing else meanwhile. currTime starts at 0, so the first check is always below
	 * delayTime and the clock is read at least once; with delayTime 200 the loop exits on the
	 * first reading 200 ms or more after saveTime.
	 */
	private void MatrixTime(int delayTime) {
		
		long currTime = 0;
		long saveTime = System.currentTimeMillis();
		
		while(currTime - saveTime < delayTime) {
			currTime = System.currentTimeMillis();
		}
	}
	
	private void setLayoutVisible() {	
		mPanelLayout.setVisibility( View.VISIBLE );
	}
	
	/**
	 * Also clears focus so no child of the hidden panel keeps input focus.
	 */
	private void setLayoutGone() {
		mPanelLayout.setVisibility( View.GONE );
		
		mPanelLayout.clearFocus();
	}	
	
	/**
	 * Does nothing when the panel is not visible. It first restores the default size, so a
	 * maximized panel closes at normal height and reopens that way.
	 */
	public void hidePanel() {
		
		if(isShown()){
			
			setPanelDefaultSize();
			
			if( mHideAnimation == null ) {
				
				// getHeight returns the last laid-out height, not the size just requested by
				// setPanelDefaultSize; the value is captured only once because the animation is
				// cached.
				mPanelLayoutHeight = mPanelLayout.getHeight();
				
				mHideAnimation = new TranslateAnimation( 0, 0, 0, mPanelLayoutHeight);
				mHideAnimation.setDuration(DICTIONARY_PANEL_ANIMATION_TIME);
				mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
			}
			
			// The panel is set GONE before its slide-out starts, and the sheet bar hidden by
			// showPanel is restored.
			setLayoutGone();
			mPanelLayout.startAnimation(mHideAnimation);
			
			if(!isTxt) {
				
				if (mActivity.getDocType() == 2 && ((SheetEditorActivity)mActivity).getSheetBar() != null) {
					((SheetEditorActivity)mActivity).getSheetBar().show(true);
				}
			}
			
			
			mPanelLayout.clearFocus();
		}
	}

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both report false.
	 */
	public boolean isShown() {
		
		return mPanelLayout.getVisibility() == View.VISIBLE ? true : false;
	}
	
	/**
	 * Reads visibility before anything is torn down. setPanelSize reinflates the layout for the
	 * new orientation and reapplies full or default size. If the panel was up, the last outcome is
	 * then redrawn: either the failure text, or the result view plus a fresh search through
	 * setConfigChangeSearch with the chosen dictionary.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		
		boolean isShown = isShown();
		
		if( mPanelLayout != null )
			mPanelLayout.removeAllViewsInLayout();
		
		mMode = newConfig.orientation;
		if( mPanelLayout != null )
			setPanelSize();
		
		if( isShown ) {
			if( m_IsSearchFail ) {
				showFailResult();
			} else {
				showDicResult();
				m_DicSearchControl.setConfigChangeSearch( m_UserSelectDictionary );
			}
		}
	}
	
	/**
	 * Drops the cached dictionary names and any open dialog so both are rebuilt for the new
	 * locale. It then stops the control's service, fetches the control again for the active
	 * activity, and reloads its lists with the existing handler.
	 */
	public void onLocaleChange() {
		
		if( m_Cs != null )
			m_Cs = null;
		
		if( m_DictionaryDialog != null && m_DictionaryDialog.isShowing() )
			m_DictionaryDialog.dismiss();
		
		m_DicSearchControl.stopDictionaryService();
		
		if(!isTxt) {
			
			m_DicSearchControl = DictionarySearchControl.getInstance(mActivity);
			m_DicSearchControl.setContext(mActivity);
			m_DicSearchControl.setTxt(false);
		}
		else{
			
			m_DicSearchControl = DictionarySearchControl.getInstance(mTxtActivity);
			m_DicSearchControl.setContext(mTxtActivity);
			m_DicSearchControl.setTxt(true);
		}
		m_DicSearchControl.setHandler(m_DicHandler);
		m_DicSearchControl.getDicListNSortFromDiotek();
		m_DicSearchControl.readDictionaryDB();
	}
	
	/**
	 * Dismissing here also runs the dialog's dismiss listener, which clears mIsShowingDialog.
	 */
	public void onPause() {
		if(m_DictionaryDialog != null && m_DictionaryDialog.isShowing() ) {
			m_DictionaryDialog.dismiss();
		}
	}
	
	/**
	 * Builds a new handler on each call, bound to the looper of the calling thread, so the show
	 * methods run there. The result must then be given to the control with setHandler, as the
	 * constructors and goTxtSearch do.
	 */
	private void setDictionaryHandler() {
		
		m_DicHandler = new Handler() {
			
			@Override
			public void handleMessage( Message msg ) {
				
				switch( msg.what ) {
					
					// -1 carries no result and is ignored.
					case -1:
						break;
					
					case 0:
						showFailResult();
						break;
						
					default:
						showDicResult();
						break;
				}
			}
		};

	}
	
	/**
	 * Created at most once; later calls keep the existing handler, so references handed out by
	 * getDictionaryHideHandler stay valid.
	 */
	private void setDictionaryHideHandler() {
		
		if( m_DictionaryPanelHandler == null ) {
			m_DictionaryPanelHandler = new Handler() {
				
				@Override
				public void handleMessage( Message msg ) {
					
					switch( msg.what ) {
						// What 1 closes the panel; other codes are ignored.
						case 1:
							hidePanel();
							break;
							
						default:
							break;
					}
				}
			};
		}
	}
	
	/**
	 * Creates the handler if needed, so callers never get null.
	 */
	public Handler getDictionaryHideHandler() {
		
		setDictionaryHideHandler();
		return m_DictionaryPanelHandler;
	}
	
	
	/**
	 * Shows the no-result frame in place of the web view, opens the panel if needed, and fills the
	 * text from the control's getMeaning.
	 */
	private void showFailResult()
	{
		m_IsSearchFail = true;
		
		mPaneNoResult.setVisibility(View.VISIBLE);
		m_webView.setVisibility(View.GONE);
		
		if( !isShown() )
			showPanel();
			
		m_DicNoResult.setText(m_DicSearchControl.getMeaning());
	}
	
	/**
	 * Switches to the web view, which the control received through setWebView, and opens the panel
	 * if it is hidden.
	 */
	private void showDicResult()
	{
		m_IsSearchFail = false;
		
		mPaneNoResult.setVisibility(View.GONE);
		m_webView.setVisibility(View.VISIBLE);
		
		if( !isShown() )
			showPanel();
		
		m_DicSearchControl.getKeyword();
	}
	
	/**
	 * Compares the default display's width and height, and a square display counts as portrait:
	 * 720x1280 is portrait, 1280x720 is landscape.
	 */
	private boolean isPortraitMode( Activity act ) {

		int Width = act.getWindowManager().getDefaultDisplay().getWidth();
		int Height = act.getWindowManager().getDefaultDisplay().getHeight();
		
		if (Width <= Height)
			return true;
		else 
			return false;
	}
	
	/**
	 * Converts with the active activity's display metrics and truncates the result: at density
	 * 1.5, 226.67 dip is 340.005 px and becomes 340, and 152 dip gives 228.
	 */
	public int dipToPx(float dip) {
		
		int result = 0;
		
		if(isTxt)
			result = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dip, mTxtActivity.getResources().getDisplayMetrics() );
		else
			result = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dip, mActivity.getResources().getDisplayMetrics() );
		
		return result;
	}

	/**
	 * The size button toggles m_IsFullScreenMode. Shrinking restores the default height for the
	 * current mMode, using params that match the container: LinearLayout in viewer mode, or
	 * RelativeLayout pinned to the bottom in text mode.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if( id == R.id.btn_chg_size ) {
			if( m_IsFullScreenMode ) {
				m_IsFullScreenMode = false;
				m_Size.setImageResource(R.drawable.title_ico_maximum);
				if( mMode == Configuration.ORIENTATION_LANDSCAPE ) {
					if(!isTxt)
						mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, dipToPx(152)));
					else{
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, dipToPx(152));
						param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						mPanelLayout.setLayoutParams(param);
					}
					
					mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dipToPx(152)));
				} else {
					
					if(!isTxt)
						mPanelLayout.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , dipToPx(226.67f)));
					else{
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, dipToPx(226.67f));
						param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						mPanelLayout.setLayoutParams(param);
					}
					
					mPanelSearchLayout.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT , dipToPx(226.67f)));
				}
			} else {
				
				m_IsFullScreenMode = true;
				m_Size.setImageResource(R.drawable.title_ico_minimum);
				
				// Computed fresh on each maximize: a 1200 px root view with a 96 px action bar
				// gives 1200 - 96 - 1 = 1103 px.
				mFullScreenHeight = getRootViewRectOnScreen().height() - mActionbarHeight - 1;
				
				if( mMode == Configuration.ORIENTATION_LANDSCAPE ) {
					if(!isTxt)
						mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, mFullScreenHeight));
					else
						mPanelLayout.setLayoutParams(new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, mFullScreenHeight));
					
					mPanelSearchLayout.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT , mFullScreenHeight));
				} else {

					// Viewer portrait: the result frame is lifted out of the panel into root_view
					// and offset by mActionbarHeight + 1 so it sits just under the action bar. It
					// is then animated up from the panel's old top, and at the end it is moved
					// back into the panel at full height.
					if(!isTxt){
						
						int top = mPanelLayout.getTop();
						FrameLayout root = (FrameLayout)mActivity.findViewById(R.id.root_view);
						mPanelLayout.removeView(mPanelSearchLayout);
						
						FrameLayout.LayoutParams param =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mFullScreenHeight);
						mPanelSearchLayout.setLayoutParams(param);
						
						root.addView(mPanelSearchLayout);
						
						mPanelSearchLayout.setTranslationY(mActionbarHeight+1);
						
						if( mFullShowAnimation == null ) {
							// The offset starts the frame where the panel's top was. top is used
							// only for the first maximize because the animation is cached; with
							// top 700 and a 96 px action bar, the frame starts 603 px lower and
							// rises to 0.
							mFullShowAnimation = new TranslateAnimation( 0, 0, top - mActionbarHeight -1, 0);
							mFullShowAnimation.setDuration(DICTIONARY_PANEL_ANIMATION_TIME);
							mFullShowAnimation.setFillBefore(true);
							
							mFullShowAnimation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) { }
								@Override
								public void onAnimationRepeat(Animation animation) { }
								@Override
								public void onAnimationEnd(Animation animation) {
									
									FrameLayout root = (FrameLayout)mActivity.findViewById(R.id.root_view);
									root.removeView(mPanelSearchLayout);
									
									// Re-adding is posted to run after the end callback returns;
									// the translation is reset so the frame no longer carries the
									// action-bar offset once it is back inside the panel.
									mPanelSearchLayout.post(new Runnable() {

										@Override
										public void run() {
											mPanelSearchLayout.setTranslationY(0);
											mPanelLayout.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , mFullScreenHeight));
											mPanelSearchLayout.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , mFullScreenHeight));
											mPanelLayout.addView(mPanelSearchLayout);
											
										}
									});
									
								}
							});
						}
						
						mPanelSearchLayout.startAnimation(mFullShowAnimation);
						
					}
					else{
						
						// Text mode resizes in place, without ALIGN_PARENT_BOTTOM, and slides the
						// whole panel up from mFullScreenHeight px below.
						mPanelLayout.setLayoutParams(new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, mFullScreenHeight));
						mPanelSearchLayout.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT , mFullScreenHeight));
						
						if( mFullShowAnimation == null ) {
							
							mFullShowAnimation = new TranslateAnimation( 0, 0, mFullScreenHeight, 0);
							mFullShowAnimation.setDuration(DICTIONARY_PANEL_ANIMATION_TIME);
							mFullShowAnimation.setFillBefore(true);
							
						}
						mPanelLayout.startAnimation(mFullShowAnimation);
					}
					
				}
			}
		} else if( id == R.id.btn_chg_setting ) {
			if( !mIsShowingDialog )
				showDictionaryDialog();			// change dictionary dialog.
		}
	}
	
	/**
	 * Uses the configured dialog theme on API 11 and later, where the Builder constructor that
	 * takes a theme exists.
	 */
	private void showDictionaryDialog() {
		
		AlertDialog.Builder dicDialog;
		
		if(isTxt){
			if( Build.VERSION.SDK_INT >= 11)
				dicDialog = new AlertDialog.Builder( mTxtActivity, CMModelDefine.I.DIALOG_THEME() );
			else
				dicDialog = new AlertDialog.Builder( mTxtActivity );
		}
		else{
			if( Build.VERSION.SDK_INT >= 11)
				dicDialog = new AlertDialog.Builder( mActivity, CMModelDefine.I.DIALOG_THEME() );
			else
				dicDialog = new AlertDialog.Builder( mActivity );
		}
		 
		
		int selectedIndex = 0;
		
		dicDialog.setTitle(R.string.po_dictinoary_select_title);
	
		// Names are fetched once and reused until onLocaleChange clears them.
		if( m_Cs == null )
			m_Cs = m_DicSearchControl.getSortedAllList();
		
		// Reloads the control's database before reading getDicInfo; index 0 is read without a size
		// check, so that list must not be empty.
		m_DicSearchControl.readDictionaryDB();
		ArrayList<DictionaryInfo> dicInfo = m_DicSearchControl.getDicInfo();
		
		// Picks the row checked first. dicType 0 checks row 0. Otherwise, if nothing was picked
		// before, the first getDicList entry with a matching dicType is checked, falling back to
		// row 0 if none matches; after a pick, that pick's own index is used. A stored type found
		// at list position 3 gives selectedIndex 3.
		if( dicInfo.get(0).dicType == 0 ) {
			
			selectedIndex = 0;
			
		} else {
			
			if( m_UserSelectDictionary == null || m_Cs == null )
			{
				ArrayList<DictionaryInfo> list = m_DicSearchControl.getDicList();
				
				for( int i=0; i<list.size(); i++)
				{
					if( list.get(i).dicType == dicInfo.get(0).dicType ) {
						selectedIndex = i;
						break;
					}
				}
			} else {
				selectedIndex = m_UserSelectDictionary.index;
			}
		}
		
		// An empty or missing name list ends with a toast and no dialog, leaving mIsShowingDialog
		// false.
		if( m_Cs == null || m_Cs.length <= 0 ) {
			if (!isTxt ) 
				Toast.makeText(mActivity.getApplicationContext(), R.string.string_toast_no_installed_dictionay, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(mTxtActivity.getApplicationContext(), R.string.string_toast_no_installed_dictionay, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Picking a row stores the choice, saves its dicType, reruns the search and closes the
		// dialog. Viewer mode passes null so that setSearchKeyword uses setSearch, while text mode
		// searches the editor's marked string.
		dicDialog.setSingleChoiceItems( m_Cs ,selectedIndex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					
					selectDictionary( which );
					if( m_UserSelectDictionary != null )
						m_DicSearchControl.saveSeletedDictionary(m_UserSelectDictionary.dicType);
					
					if(!isTxt)
						setSearchKeyword( null );
					else
						setSearchKeyword( mTxtActivity.getMarkedString() );
					
					m_DictionaryDialog.dismiss();
				}
			} );

		m_DictionaryDialog = dicDialog.create();
		// Touches outside the dialog do not cancel it.
		m_DictionaryDialog.setCanceledOnTouchOutside(false);
		
		m_DictionaryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mIsShowingDialog	= false;
			}
		});
		
		// Set before show so that a quick second tap already finds the flag; the dismiss listener
		// above clears it.
		mIsShowingDialog = true;
		m_DictionaryDialog.show();
		
	}
	
	/**
	 * m_UserSelectDictionary ends up as whatever getUserSelectDictionary returns for the row
	 * index; the caller checks it for null before saving.
	 */
	private void selectDictionary( int which )
	{
		if( m_UserSelectDictionary == null ) {
			m_UserSelectDictionary = new DictionaryInfo();
		}
		
		m_UserSelectDictionary = m_DicSearchControl.getUserSelectDictionary( which );
	}
	
	/**
	 * Leaves full-screen mode and applies the default height for mMode: 226.67 dip in portrait,
	 * 152 dip in landscape. Text mode adds ALIGN_PARENT_BOTTOM so the smaller panel stays at the
	 * bottom edge.
	 */
	public void setPanelDefaultSize() {
		
		m_IsFullScreenMode = false;
		m_Size.setImageResource(R.drawable.title_ico_maximum);
		if( mMode == Configuration.ORIENTATION_PORTRAIT ) {
			if(!isTxt)
				mPanelLayout.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , dipToPx(226.67f)));
			else{
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, dipToPx(226.67f));
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mPanelLayout.setLayoutParams(param);
			}
			
			mPanelSearchLayout.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT , dipToPx(226.67f)));
		} else {
			if(!isTxt) 
				mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, dipToPx(152)));	
			else{
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, dipToPx(152));
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mPanelLayout.setLayoutParams(param);
				}
			mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dipToPx(152)));
		}
	}
	
	/**
	 * Called after rotation, once mMode holds the new orientation. Each branch sets the outer
	 * height and reinflates through attachPortait or attachLand, which also rewires listeners and
	 * m_webView. It then restores the size icon and sizes the new search frame, which must happen
	 * after attaching because attaching replaces that frame.
	 */
	private void setPanelSize() {

		mFullScreenHeight = getRootViewRectOnScreen().height() - mActionbarHeight - 1;
		
		if( mMode == Configuration.ORIENTATION_PORTRAIT ) {
			if( m_IsFullScreenMode ) {
				if(!isTxt) 
					mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, mFullScreenHeight));
				else
					mPanelLayout.setLayoutParams(new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, mFullScreenHeight));
					
				attachPortait();
				m_Size.setImageResource(R.drawable.title_ico_minimum);
				mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mFullScreenHeight));
			} else {
				if(!isTxt) 
					mPanelLayout.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , dipToPx(226.67f)));
				else{
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, dipToPx(226.67f));
					param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mPanelLayout.setLayoutParams(param);
				}
				
				attachPortait();
				m_Size.setImageResource(R.drawable.title_ico_maximum);
				mPanelSearchLayout.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT , dipToPx(226.67f)));
			} 
		} else {
			if( m_IsFullScreenMode ) {
				if(!isTxt)
					mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, mFullScreenHeight));
				else
					mPanelLayout.setLayoutParams(new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, mFullScreenHeight));
				
				attachLand();
				m_Size.setImageResource(R.drawable.title_ico_minimum);
				mPanelSearchLayout.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT , mFullScreenHeight));
			} else {
				if(!isTxt)
					mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, dipToPx(152)));
				else{
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, dipToPx(152));
					param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mPanelLayout.setLayoutParams(param);
				}
	
				attachLand();
				m_Size.setImageResource(R.drawable.title_ico_maximum);
				
				mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dipToPx(152)));
			}
		}
	}
	
	/**
	 * Returns the top edge of the window's visible display frame, the pixels above the app content
	 * such as the status bar.
	 */
	private int getIndicatorHeight() {
		
		Rect rect = new Rect();
		Window win;
		
		if(isTxt)
			win = mTxtActivity.getWindow();
		else
			win = mActivity.getWindow();
		
		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		
		return rect.top;
	}
	
	/**
	 * Height in pixels of the active activity's default display.
	 */
	private int getScreenHeight() {
		
		Display display;
		if(isTxt){
			WindowManager manager = (WindowManager) mTxtActivity.getSystemService(Activity.WINDOW_SERVICE);
			display = manager.getDefaultDisplay();
		}
		else{
			WindowManager manager = (WindowManager) mActivity.getSystemService(Activity.WINDOW_SERVICE);
			display = manager.getDefaultDisplay();
		}
		
		return display.getHeight();
	}
	
	
	/**
	 * Value in pixels, used when computing mFullScreenHeight and the full-screen offsets.
	 */
	public void setActionbarHeight(int height) {
		mActionbarHeight = height;
	}
	
	/**
	 * Passed to setSearch when a null-keyword search runs in viewer mode.
	 */
	public void setPDF (boolean bPDF) {
		m_IsPDF = bPDF;
	}
	
	/**
	 * Does nothing if no control was obtained.
	 */
	public void stopDictionaryService() {
		if( m_DicSearchControl != null )
			m_DicSearchControl.stopDictionaryService();
	}
	
	public boolean isFullMode(){
		return m_IsFullScreenMode;
	}
	
	/**
	 * Bounds, in screen coordinates, of the activity's root container: tvRootView in text mode,
	 * root_view otherwise. Callers here use only its height.
	 */
	private Rect getRootViewRectOnScreen() {
		Rect ret = new Rect();

		// 최상위 컨테이너를 찾는다.
		View v;
		
		if(isTxt)
			v = mTxtActivity.findViewById(R.id.tvRootView);
		
		else
			v = mActivity.findViewById(R.id.root_view);
		
		int[] location = new int[2];
		// 화면상에서의 위치를 알아낸다.
		v.getLocationOnScreen(location);

		ret.left = location[0];
		ret.right = location[0] + v.getWidth();
		ret.top = location[1];
		ret.bottom = location[1] + v.getHeight();

		return ret;
	}
	
	/**
	 * Passing null to removeCallbacksAndMessages drops every pending message and runnable on that
	 * handler, so no queued outcome reopens the panel after this call.
	 */
	public void removeAllMessage() {
		
		if( m_DicSearchControl != null )
			m_DicSearchControl.removeAllMessage();
		
		if( m_DicHandler != null ) {
			m_DicHandler.removeCallbacksAndMessages(null);
		}
		
		if( m_DictionaryPanelHandler != null ) {
			m_DictionaryPanelHandler.removeCallbacksAndMessages(null);
		}
	}	
}
