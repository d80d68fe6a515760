/*
 * Shows a text-editor settings screen where the user picks a font size, a theme and a character
 * encoding, starting from values in the launching intent and handing the choices back as the
 * activity result. onCreate registers a close receiver, sets the layout, then runs setDisplayType,
 * initControls, setEventListener and setValueFromIntent in that order, because the selection
 * setters need the view lists and the encoding adapter that initControls builds. Clicks and list
 * taps update the shared fields m_nFontSize, m_nTheme and m_nEncoding, and the done button packs
 * them into a RESULT_OK intent. Configuration changes rebuild the controls, refresh localized
 * labels and resize the action bar for the new orientation.
 */
package com.privenex.polarisoffice5.text.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.text.control.TextWheelButton;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.porting.activity.PLActivity;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * The activity is its own click listener for the done, font-size and theme views, and its own
 * item-click listener for the encoding list.
 */
public class PreferencesActivity extends PLActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Flag{
	/**
	 * Assigned at the end of onCreate and read by the long-click tooltip listener.
	 */
	private PreferencesActivity m_Activity;
	private LinearLayout m_llActionBar;
	private ImageView m_btnDone;
	private TextView m_tvTitle;
	private TextView m_tvFontsize;
	private TextView m_tvTheme;
	private TextView m_tvEncoding;
	private ListView m_lvEncoding;
	private ScrollView m_svPreferences;
	private TextView m_tvFont1;
	private TextView m_tvFont2;
	private TextView m_tvFont3;
	private TextView m_tvFont4;
	private TextView m_tvFont5;
	private TextView m_tvFont6;
	
	private LinearLayout m_themeSelectLayout;
	private ArrayList<ImageView> m_ivThemeList;
	private ArrayList<TextView>  m_FontsizeList;
	
	/**
	 * 1 for a tablet-sized screen and 0 otherwise, set once in onCreate by setDisplayType.
	 */
	private int m_displayType;
	/**
	 * Holds a point size (8, 9, 10, 12, 14 or 16 from the buttons), not a button index, except
	 * after setFontSizeAtWheelButton.
	 */
	private int m_nFontSize;
	/**
	 * Theme index: 0 yellow, 1 light gray, 2 black, matching the order of m_ivThemeList.
	 */
	private int m_nTheme;
	/**
	 * Position in the encoding list, where 0 is the auto-detect row and 1 onward are supported
	 * charsets.
	 */
	private int m_nEncoding;
	
	private EncodingAdapter m_EncodingAdapter;

	private int m_nLocaleType = 0;
	private int m_nOrientation = 0;
	private int m_utf8index = 0;
	
	private TextWheelButton m_wheelbtn;
	private int m_wheelfontsize;
	/**
	 * Copied from the intent's "changed" extra; while true the encoding cannot be altered and the
	 * notice dialog is shown.
	 */
	private boolean m_bIsChanged = false;
	private boolean m_bThemeMarginsDoubled = false;
	
	private ColorStateList m_encodingTextColor;
	
	/**
	 * Non-null from when the notice is shown until its OK button is pressed; onLocaleChanged uses
	 * it to rebuild the notice.
	 */
	private AlertDialog m_needSaveAlertDialog = null;

	
	/**
	 * Taken from the "INTCMD" extra, -1 when absent; the close broadcast only finishes this screen
	 * when its own INTCMD matches.
	 */
	protected int mInternalCmdType = 0;
	private CloseActionReceiver m_oCloseReceiver = null;
	private IntentFilter m_oCloseFilter = null;
	
	/**
	 * On any message, copies the wheel button's current integer into m_wheelfontsize.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_wheelfontsize = m_wheelbtn.getIntData();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR()) Utils.fullScreenActivity(this);

		// Must run before setContentView below, since window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		m_nLocaleType = Utils.getCurrentLocaleType(getResources());
		mInternalCmdType = getIntent().getIntExtra( "INTCMD", -1);
		m_oCloseReceiver = new CloseActionReceiver();
	    m_oCloseFilter = new IntentFilter();
	    m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
	    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
	    // the activity.
	    this.registerReceiver(m_oCloseReceiver, m_oCloseFilter);
		
		setContentView(R.layout.te_preferences);
		
	    setDisplayType();
		initControls();
		setEventListener();
		// m_bIsChanged is still false while the intent's encoding is applied, so that first
		// selection takes effect before the freeze starts.
		setValueFromIntent();
		
		// Sizes the action bar for whatever orientation the activity starts in.
		onOrientationChanged();
		
		if (m_bIsChanged)
		   showNeedSaveFileMsg();
		
		// Set last; the long-click listener only reads it after user input, which cannot come
		// before onCreate ends.
		m_Activity = this;
	}
	
	@Override
    public void onDestroy() {
        if( m_oCloseReceiver != null ) {
            unregisterReceiver( m_oCloseReceiver );         
        }
        super.onDestroy();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		int nlocale = Utils.getLocaleType(newConfig.locale);
		if( m_nLocaleType != nlocale ) {
			m_nLocaleType = nlocale;
			// 언어가 변경 되면 현재 보고 있는 화면을 다시 그려준다.
			onLocaleChanged();		
		}

		// 회전시 대응	
		mScrollHandler.removeCallbacks(mScrollTask);
		// Removing first keeps a single pending scroll-to-top, 400 ms after the last configuration
		// change.
		mScrollHandler.postDelayed(mScrollTask, getScrollTime());
		// Re-finds the views and rebuilds the encoding adapter; the selection fields survive
		// because they live on the activity.
		initControls();
		
		// modify for rotation
		onOrientationChanged();
	}
	
	/**
	 * Rewrites the visible labels with strings for the new locale.
	 */
	void onLocaleChanged(){
		if(m_tvTitle!=null)
			m_tvTitle.setText(getResources().getString(R.string.te_preferences));
		if(m_tvFontsize!=null)
			m_tvFontsize.setText(getResources().getString(R.string.te_preferences_fontsize));
		if(m_tvTheme!=null)
			m_tvTheme.setText(getResources().getString(R.string.te_preferences_theme));
		if(m_tvEncoding!=null)
			m_tvEncoding.setText(getResources().getString(R.string.te_preferences_Encoding));

		if (m_needSaveAlertDialog!=null) {
			// The dialog is dismissed and built again so its title and message are loaded in the
			// new language.
			m_needSaveAlertDialog.dismiss();
			showNeedSaveFileMsg();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);		
		// Every focus change, gained or lost, returns the preferences to the top.
		m_svPreferences.scrollTo(0, 0);
	}

	/**
	 * get the size of the current screen
	 */
	public int[] getDisplaySize() {
		// Returns {width, height} in pixels of the default display in its current orientation.
		int[] displayInfo = new int[2];
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		displayInfo[0] = displayMetrics.widthPixels;
		displayInfo[1] = displayMetrics.heightPixels;
		return displayInfo;
	}
	/**
	 * determine the type of the device from the screen size.
	 */
	private void setDisplayType() {
		int dipType;
		int[] displayInfo = getDisplaySize();
		// Uses the longer side so rotation does not change the result; 1280x800 gives 1280, above
		// 800, so tablet, while 800x480 gives 800, not above 800, so phone.
		dipType = displayInfo[0] > displayInfo[1] ? displayInfo[0] : displayInfo[1];
		// Screens whose longer side is greater than 800 pixels are treated as tablets (1), others as phones (0)
		m_displayType = dipType > 800 ? 1 : 0;
	}

	private void initControls() {
		
		m_llActionBar = (LinearLayout) findViewById(R.id.llActionBar);
		m_btnDone = (ImageView) findViewById(R.id.btnDone);
		m_tvTitle = (TextView) findViewById(R.id.tvTitle);
		m_tvFontsize = (TextView) findViewById(R.id.tv_te_Preference_fontsize);
		m_tvTheme = (TextView) findViewById(R.id.tv_te_preferences_theme);
		m_tvEncoding = (TextView) findViewById(R.id.tv_te_preferences_Encoding);
		m_lvEncoding = (ListView) findViewById(R.id.lvEncoding);
		m_svPreferences = (ScrollView) findViewById(R.id.svPreferences);
		m_tvFont1 = (TextView) findViewById(R.id.tv_fontsize1);
		m_tvFont2 = (TextView) findViewById(R.id.tv_fontsize2);
		m_tvFont3 = (TextView) findViewById(R.id.tv_fontsize3);
		m_tvFont4 = (TextView) findViewById(R.id.tv_fontsize4);
		m_tvFont5 = (TextView) findViewById(R.id.tv_fontsize5);
		m_tvFont6 = (TextView) findViewById(R.id.tv_fontsize6);
		m_themeSelectLayout = (LinearLayout) findViewById(R.id.themeLayout);
		
		ImageView ivLightGrayTheme = (ImageView) findViewById(R.id.ivLightGrayTheme);
		ImageView ivYellowTheme = (ImageView) findViewById(R.id.ivYellowTheme);
		ImageView ivBlackTheme = (ImageView) findViewById(R.id.ivBlackTheme);
		
		m_btnDone.setContentDescription(getString(R.string.cm_btn_done));
		m_btnDone.setOnLongClickListener( mActionBarLongClickListener );
		
		if (m_displayType == 1 && !m_bThemeMarginsDoubled) {
			m_bThemeMarginsDoubled = true;
			RelativeLayout.LayoutParams param;
			// Widen the spacing between the theme images on tablets.
			param = (RelativeLayout.LayoutParams)ivYellowTheme.getLayoutParams();
			// Margins are doubled in place; since initControls runs again on each configuration
			// change on the same views, the flag keeps the doubling to a single time.
			param.leftMargin *= 2;
			ivYellowTheme.setLayoutParams(param);
			
			param = (RelativeLayout.LayoutParams)ivLightGrayTheme.getLayoutParams();
			param.leftMargin *= 2;
			param.rightMargin *= 2;
			ivLightGrayTheme.setLayoutParams(param);
			
			param = (RelativeLayout.LayoutParams)ivBlackTheme.getLayoutParams();
			param.rightMargin *= 2;
			ivBlackTheme.setLayoutParams(param);
		}	
			
		// Insertion order defines the theme index: yellow 0, light gray 1, black 2, as used by
		// setThemeSelected and onClick.
		m_ivThemeList = new ArrayList<ImageView>();
		m_ivThemeList.add(ivYellowTheme);
		m_ivThemeList.add(ivLightGrayTheme);
		m_ivThemeList.add(ivBlackTheme);
		// The theme section is hidden, but m_nTheme is still set from the intent and returned by
		// setDone.
		m_tvTheme.setVisibility(View.GONE);
		m_themeSelectLayout.setVisibility(View.GONE);
		
		// Index 0 to 5 maps to sizes 8, 9, 10, 12, 14 and 16 in setFontSizeSelected.
		m_FontsizeList = new ArrayList<TextView>();
		m_FontsizeList.add(m_tvFont1);
		m_FontsizeList.add(m_tvFont2);
		m_FontsizeList.add(m_tvFont3);
		m_FontsizeList.add(m_tvFont4);
		m_FontsizeList.add(m_tvFont5);
		m_FontsizeList.add(m_tvFont6);
		
		
		/** encoding item list */
		String[] encodingItems = CharsetDetector.getAllDetectableCharsets();
		
		ArrayList<String> availableCharsetList = new ArrayList<String>();
		// Keeps only the detector's charsets that this runtime supports, in the detector's order.
		for (int i = 0; i< encodingItems.length; i++)
			if (Charset.isSupported(encodingItems[i])) {
				availableCharsetList.add(encodingItems[i]);
				// If several supported names contain "utf-8", the last one found sets the index;
				// for a supported list [X, UTF-8] the index becomes 2.
				if (encodingItems[i].toLowerCase().contains("utf-8"))
				{
					// The stored index is the supported-list position plus 1 because slot 0 of
					// the encoding list is the auto-detect entry.
					m_utf8index = availableCharsetList.size();		// 1은 자동판별때문에 생기는 값이다.
				}
			}
		
		// One extra slot at the front for the auto-detect row, so list positions line up with
		// m_nEncoding.
		String[] items = new String[availableCharsetList.size() +1];
		items[0] = getString( R.string.string_text_editor_encoding_auto_detect);
		
		for(int i = 1; i<items.length; i++)
			items[i] = availableCharsetList.get(i-1);
		
		// Type 0 makes the adapter mark the row whose position equals m_nEncoding.
		m_EncodingAdapter = new EncodingAdapter(this, android.R.layout.simple_list_item_1, items, 0);
		m_lvEncoding.setAdapter(m_EncodingAdapter);
		
		/**
		 * at 200 dpi no extra divider height is added.
		 */
		int nDpi = Utils.getDensityDpi(this);
		float itemHeight = Utils.dipToPx(this, 42.88F);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_lvEncoding.getLayoutParams();
		// Sizes the list to show every row without its own scrolling; with 10 rows at 64.32 px
		// each (42.88 dp at 1.5x) and a dpi other than 200 this is 643.2 + 10/3 = 3, minus 25,
		// giving 621 px.
		params.height = (int) (itemHeight * items.length + (nDpi == 200 ? 0 : (items.length/3)) - 25);
		m_lvEncoding.setLayoutParams(params);
		
		// Applied to every row by EncodingAdapter.getView.
		m_encodingTextColor = getResources().getColorStateList(R.color.te_preference_encoding);
	}
	
	private void setEventListener() {
		m_btnDone.setOnClickListener(this);

		for (int i = 0; i < m_ivThemeList.size(); i++)
			m_ivThemeList.get(i).setOnClickListener(this);
		
		for (int i = 0; i < m_FontsizeList.size(); i ++)
			m_FontsizeList.get(i).setOnClickListener(this);

		// Encoding ListView
		m_lvEncoding.setOnItemClickListener(this);
	}
	
	/**
	 * Defaults when extras are missing: font size 10, theme 0, encoding 0 (auto-detect), not
	 * changed.
	 */
	private void setValueFromIntent() {
		Intent intent = getIntent();
		
		int fontsize = intent.getIntExtra("FontSize", 10);
		setFontSizeSelected(fontsize);
		setThemeSelected(intent.getIntExtra("Theme", 0));
		// Any non-null "UTF-8" extra selects the UTF-8 row and the "Encoding" extra is then
		// ignored.
		if( intent.getStringExtra("UTF-8") != null )
			setEncodingSelected(m_utf8index);
		else
			setEncodingSelected(intent.getIntExtra("Encoding", 0));
		m_bIsChanged = intent.getBooleanExtra("changed", false);
	}	
	
	/**
	 * Stores wheel position plus one, so position 0 yields 1; no button highlight is updated.
	 */
	public void setFontSizeAtWheelButton(int pos) {
		m_nFontSize = pos+1;
	}
	
	/**
	 * Highlights the button for a known size; any other size, such as 11, highlights the first
	 * button (8) yet still stores 11 as the value returned.
	 */
	public void setFontSizeSelected(int size)
	{
		int nIndex = 0;
		switch(size)
		{
		case 8:  nIndex = 0; break;
		case 9:  nIndex = 1; break;
		case 10: nIndex = 2; break;
		case 12: nIndex = 3; break;
		case 14: nIndex = 4; break;
		case 16: nIndex = 5; break;
		default: nIndex = 0; break;
		}
		m_nFontSize = size;
		
		for (int i = 0; i < m_FontsizeList.size(); i ++)
			m_FontsizeList.get(i).setSelected(i == nIndex);
    }
	
	private void setThemeSelected(int nIndex) {
		m_nTheme = nIndex;
		
		for (int i = 0 ; i < m_ivThemeList.size(); i ++)
			m_ivThemeList.get(i).setSelected(i == nIndex);
		
		ImageView selYellow = (ImageView)findViewById(R.id.ivYellowThemeSelected);
		ImageView selLightGray = (ImageView)findViewById(R.id.ivLightGrayThemeSelected);
		ImageView selBlack = (ImageView)findViewById(R.id.ivBlackThemeSelected);
		
		// Values outside 0 to 2 leave the three selection markers unchanged.
		switch(m_nTheme)
		{
		case 0:
			selYellow.setVisibility(View.VISIBLE);
			selLightGray.setVisibility(View.INVISIBLE);
			selBlack.setVisibility(View.INVISIBLE);
			break;
			
		case 1:
			selYellow.setVisibility(View.INVISIBLE);
			selLightGray.setVisibility(View.VISIBLE);
			selBlack.setVisibility(View.INVISIBLE);
			break;
			
		case 2:
			selYellow.setVisibility(View.INVISIBLE);
			selLightGray.setVisibility(View.INVISIBLE);
			selBlack.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void setEncodingSelected(int nIndex) {
		// While the "changed" flag is set, encoding selection is frozen: list taps do not update
		// m_nEncoding, so setDone returns the encoding passed in the intent.
		if (!m_bIsChanged) {
		   m_nEncoding = nIndex;
		   // Forces the list to redraw so the check mark moves to the new row.
		   m_EncodingAdapter.notifyDataSetChanged();
		}
	}

	private void setDone() {
	
		
		Intent intent = new Intent();
		intent.putExtra("FontSize", m_nFontSize);
		intent.putExtra("Theme", m_nTheme);
		// The list position is returned, not a charset name; 0 means auto-detect.
		intent.putExtra("Encoding", m_nEncoding);
		
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	private void showNeedSaveFileMsg() {
		AlertDialog.Builder builder;
		// The two-argument Builder taking a theme exists from Honeycomb onward, so older systems
		// use the plain one.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			builder = new AlertDialog.Builder( PreferencesActivity.this, CMModelDefine.I.DIALOG_THEME());
		else
			builder = new AlertDialog.Builder( PreferencesActivity.this );
		m_needSaveAlertDialog = builder.setTitle(getResources().getString(R.string.te_changeencoding))
				                        .setMessage(R.string.te_changeencodingmsg)
										.setPositiveButton(getText(R.string.cm_btn_ok), 
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													// Clearing the reference stops onLocaleChanged from
													// showing the notice again after it was
													// acknowledged.
													m_needSaveAlertDialog = null;
												}
										}).create();
		// A touch outside the dialog does not dismiss it, so the OK button is the way the
		// reference gets cleared.
		m_needSaveAlertDialog.setCanceledOnTouchOutside(false);
		m_needSaveAlertDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		// Each font button passes its point size and each theme image its theme index.
		int id = v.getId();
		
		if (id == R.id.btnDone ){
			setDone();
		}  else if(id == R.id.tv_fontsize1 ){
			setFontSizeSelected(8);
		} else if  (id == R.id.tv_fontsize2 ){
			setFontSizeSelected(9);
		} else if  (id == R.id.tv_fontsize3 ){
			setFontSizeSelected(10);
		} else if (id == R.id.tv_fontsize4 ){
			setFontSizeSelected(12);
		} else if  (id == R.id.tv_fontsize5 ){
			setFontSizeSelected(14);
		} else if  (id == R.id.tv_fontsize6 ){
			setFontSizeSelected(16);
		} else if  (id == R.id.ivLightGrayTheme){
			setThemeSelected(1);
		} else if  (id == R.id.ivYellowTheme ){
			setThemeSelected(0);
		} else if  (id == R.id.ivBlackTheme ) {
			setThemeSelected(2);
		}
	}
	
	/**
	 * Runs mScrollTask on the main thread after configuration changes.
	 */
	private Handler mScrollHandler = new Handler();	
	private Runnable mScrollTask = new Runnable(){
		public void run(){
			m_svPreferences.scrollTo(0, 0);
		}
	};
	
    /**
     * Renders encoding rows with a check icon and dark text on the selected row.
     */
    private class EncodingAdapter extends ArrayAdapter<String> {
    	private int adapterType;
    	private int Encodingchecksize;
    	
		public EncodingAdapter(Context context, int textViewResourceId, String[] mItems, int type) {
			super(context, textViewResourceId, mItems);
			adapterType = type;
			// Padding reserved on the right of the selected row's text, converted from 42.88 dp.
			Encodingchecksize = Utils.dipToPixel(this.getContext(), 42.88F);
		}
		public int getAdapterType() { return adapterType; }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row for every call, so selection styling never carries over from a
			// reused view.
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.te_encodinglist_row, null);
			if (v != null) {
				String item = getItem(position);
				
				TextView tvEncodingItem = (TextView) v.findViewById(R.id.tvEncodingItem);
				tvEncodingItem.setText(item);
				tvEncodingItem.setTextColor(m_encodingTextColor);
				
				ImageView ivCheckIcon = (ImageView) v.findViewById(R.id.ivCheckIcon);

				switch(getAdapterType()) {
				case 0: 
						// Selection is recomputed from m_nEncoding each time the row is drawn.
						tvEncodingItem.setSelected(position == m_nEncoding);
						if(tvEncodingItem.isSelected()) {
							tvEncodingItem.setTextColor(Color.BLACK);
							tvEncodingItem.setPadding(0, 0, Encodingchecksize, 0);
						}
						break;
				}
				// The check icon follows the text view's selected state; INVISIBLE keeps its space
				// in the layout.
				if(tvEncodingItem.isSelected()) {
					ivCheckIcon.setVisibility(View.VISIBLE);
				} else {
					ivCheckIcon.setVisibility(View.INVISIBLE);
				}
			}
			return v;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Reads the adapter type from the list itself; only type 0 changes the encoding.
		int type = ((EncodingAdapter)((ListView)parent).getAdapter()).getAdapterType();
		switch(type) {
		case 0:
			setEncodingSelected(position);
			break;
		}
	}
	
	private int getScrollTime(){
		// Delay in milliseconds before the scroll-to-top after a configuration change.
		return 400;
	}
	public int getFontSize() {
		return m_nFontSize;
	}
	
	/**
	 * Finishes the activity on the shared close broadcast when its INTCMD extra equals this
	 * screen's.
	 */
	public class CloseActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null)
                return;
            if (action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE")) {
                // Both sides default to -1, so a broadcast without INTCMD closes a screen launched
                // without one.
                if( intent.getIntExtra( "INTCMD", -1) == mInternalCmdType)
                    finish();
            }
        }
    }

    /**
     * Shows a tooltip for the done button on long press.
     */
    View.OnLongClickListener mActionBarLongClickListener = new View.OnLongClickListener() {	
		@Override
		public boolean onLongClick(View v) {
			boolean isToastShown = false;
			if(v.getId() == R.id.btnDone ) {
				Utils.showActionBarToolTip(m_Activity, m_llActionBar, m_btnDone, R.string.cm_btn_done);
				isToastShown = true;
			}
			// Returning true consumes the long press so no click follows.
			return isToastShown;
		}
	};

	/**
	 * Sets the action bar to 48 dp high in portrait and 40 dp in every other orientation.
	 */
	private void onOrientationChanged() {
		m_nOrientation = getResources().getConfiguration().orientation;

		//ActionBar 간격 조정 (세로일때와, 가로 일때)
		if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
		{
		    LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams)m_llActionBar.getLayoutParams();
		    linearLayoutParam.height = (int) Utils.dipToPx(this, 48);
		    m_llActionBar.setLayoutParams( linearLayoutParam );
		}
		else
		{
			LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams)m_llActionBar.getLayoutParams();
		    linearLayoutParam.height = (int) Utils.dipToPx(this, 40);
		    m_llActionBar.setLayoutParams( linearLayoutParam );
		}
	}
}
