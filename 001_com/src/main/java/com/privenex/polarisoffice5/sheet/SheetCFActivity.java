/*
 * Lets the user pick a conditional-format rule from three grids and an icon list, optionally asks
 * for a threshold number through CommonNumberInputActivity, and returns the choice to its caller
 * as key_type, key_index and, when a number was asked for, key_value. onCreate reads the incoming
 * extras, builds the views and adapters, and then pre-selects any rule that was passed in. Each
 * tap posts a Message to mEventHandler with what set to the type and arg1 set to the position. The
 * handler stores the choice, then either launches the number input or finishes with the result. A
 * CLOSE broadcast carrying a matching INTCMD closes the screen from outside.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.CommonNumberInputActivity;
import com.privenex.polarisoffice5.panel.kit.PanelList;
import com.privenex.porting.activity.PLActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Both the Done button (actionTitleBarButtonClick) and the delete button end in the same result
 * path: finishActivity, or the number input followed by onActivityResult.
 */
public class SheetCFActivity extends PLActivity implements EvBaseE.EV_ACTIONBAR_EVENT {
	
	//
	// Condition Type
	//----------------------------------------------------------------
	public static final int			TYPE_NONE 					= -1;
	/**
	 * These type codes are used three ways: as Message.what from the grids and icon list, as the
	 * key_type result extra, and in the switch in updateUI.
	 */
	public static final int			TYPE_CELL_HIGHLIGHT 		= 0;
	public static final int			TYPE_PARENT_CHILD_RULE 		= 1;
	public static final int			TYPE_HUE 					= 2;
	public static final int			TYPE_ICON 					= 3;
	/**
	 * TYPE_CLEAR is set only by deleteButtonClick. No grid or list sends it.
	 */
	public static final int			TYPE_CLEAR 					= 4;
	
	// reference
	//-----------------------------------------------
	private ActionTitleBar			mActionTitleBar 			= null;
	
	private LinearLayout			mllViewContainer	 		= null;	
	private GridView				mGvCellHighlight			= null;
	private GridView				mGvParentChildRule			= null;
	private GridView				mGvHue						= null;
	/**
	 * The icon list posts its taps to mEventHandler as TYPE_ICON messages. Its positions are one
	 * higher than the index stored for them.
	 */
	private PanelList				mIconList 					= null;
	private Button					mbtnDelete					= null;
	
	//
	// Selected(Input) Value
	//------------------------------------------------	
	private int						mSelectedType 				= TYPE_NONE;
	/**
	 * Position inside the list for mSelectedType. -1 means no item is chosen, which is also the
	 * value sent for TYPE_CLEAR.
	 */
	private int						mSelectedIndex				= -1;
	/**
	 * Becomes true once the number input has been launched. From then on, finishActivity and
	 * onActivityResult add key_value to the result.
	 */
	private boolean					mbNeedInputValue			= false;
	/**
	 * Starts from the key_value extra, or -1 if there is none. It is used only to prefill the
	 * cell-highlight input, as an integer string.
	 */
	private float					mStandardInputValue			= -1;
	/**
	 * Passed on to the number input and compared against CLOSE broadcasts, so only the matching
	 * instance reacts to a close.
	 */
	protected int 					mInternalCmdType 			= 0;
		
	//
	// Closing & Dismiss Receiver
	//------------------------------------------------
	private CloseActionReceiver 	m_oCloseReceiver 			= null;
	private IntentFilter 			m_oCloseFilter 				= null;	
	
	//
	// onCreate
	//------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if ( CMModelDefine.B.HIDE_INDICATOR_BAR() ) {
			Utils.fullScreenActivity(this);
		}
		
		setContentView(R.layout.sheet_conditional_format);
		
		// get intent
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
		
		// register receiver
		m_oCloseReceiver = new CloseActionReceiver();
		m_oCloseFilter = new IntentFilter();
		m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		// Registered for the whole lifetime of the activity. onDestroy unregisters it.
		registerReceiver(m_oCloseReceiver, m_oCloseFilter);
		
		// base
		findViews();
		// findViews must run first, because createIconList and setLayout dereference the views it
		// looks up.
		createActionBar();
		createIconList();
		createSeparateView();
		
		// attribute
		setLayout();		
		// The pre-selection is read only after setLayout, because updateUI and clearSelections
		// cast and use the grid adapters that setLayout installs.
		mSelectedType = getIntent().getIntExtra("key_type", TYPE_NONE);
		mSelectedIndex = getIntent().getIntExtra("key_index", -1);
		mStandardInputValue = getIntent().getFloatExtra("key_value", -1);
		// A selection is highlighted only when both a type and a non-negative index arrived.
		// Otherwise every item stays unselected.
		if (mSelectedType != TYPE_NONE && mSelectedIndex > -1) {
			updateUI(mSelectedType, mSelectedIndex);
		}
	}
	
	/*****************************************************
	 * 
	 * event handler
	 * 
	 ******************************************************/
	Handler mEventHandler = new Handler() {
		// Every grid item and icon row funnels through here. One tap both records the choice and
		// either opens the number input or returns the result at once.
		public void handleMessage(Message msg) {
			int nSelected = msg.arg1;
			switch ( msg.what )
			{
				case TYPE_ICON:
					// For example, a tap on icon list position 1 is stored as index 0.
					nSelected --;	// icon list positions are offset by one
					break;
			}
			
			mSelectedType = msg.what;
			mSelectedIndex = nSelected;
			// This applies the same input-or-finish rule as actionTitleBarButtonClick. A tap on a
			// rule that needs a threshold opens the number input right away.
			if (checkNeedInputStandardValue(mSelectedType, mSelectedIndex)) {
				mbNeedInputValue = true;
				Intent InputField = new Intent(SheetCFActivity.this, CommonNumberInputActivity.class);
				setIntentValue(InputField, mSelectedType, mSelectedIndex);
				InputField.putExtra("INTCMD", mInternalCmdType);
				startActivityForResult(InputField, 0);
			}
			else {
				// Choices that need no number, such as any hue or icon, return their result
				// immediately, without the Done button.
				finishActivity();
			}
		}
	};
	
	//
	// Init Method
	//------------------------------------------------
	private void findViews() {
		mllViewContainer = (LinearLayout) findViewById(R.id.conditional_format_view);
		mGvCellHighlight = (GridView) findViewById(R.id.grid_conditional_cell_highlight);
		mGvParentChildRule = (GridView) findViewById(R.id.grid_conditional_parent_child_rule);
		mGvHue = (GridView) findViewById(R.id.grid_conditional_hue);
		mIconList = (PanelList) findViewById(R.id.conditional_icon_list);
		mbtnDelete = (Button) findViewById(R.id.button_del);
	}

	private void createActionBar() {
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout ,0,100);
		mActionTitleBar.setTitle(R.string.dm_conditional_format);
		mActionTitleBar.setButtonText(R.string.dm_done);
		mActionTitleBar.show();
	}
	
	private void createIconList() {
		mIconList.initializeLayerImageArrayLineType(R.layout.sheet_cf_list_icon, 3);
		// Icon list taps are delivered as TYPE_ICON messages, which the handler shifts down by
		// one.
		mIconList.addHandler(mEventHandler, TYPE_ICON);
	}
	
	private void createSeparateView() {
		ArrayList<View> dividerViews = new ArrayList<View>();
		dividerViews.add(findViewById(R.id.separate_line_01));
		dividerViews.add(findViewById(R.id.separate_line_02));
		dividerViews.add(findViewById(R.id.separate_line_03));
		dividerViews.add(findViewById(R.id.separate_line_04));
		// The four divider views are styled together by Utils.setSeparateLine.
		Utils.setSeparateLine(this, dividerViews);
	}
	
	//
	// Layout
	//------------------------------------------------
	private void setLayout() {
		// make cell highlight
		ArrayList<CFConditionItem> list = createConditionalItemList(TYPE_CELL_HIGHLIGHT);
		// Fails fast here, because otherwise updateUI and clearSelections would later dereference
		// a grid with no adapter.
		if ( list == null ) {
			throw new NullPointerException("cell highlight list is NULL");
		}
	
		CFGridAdapter cellHighlightAdapter = new CFGridAdapter(this, R.layout.conditional_item, list, TYPE_CELL_HIGHLIGHT, mEventHandler);
		mGvCellHighlight.setAdapter(cellHighlightAdapter);
		
		// make parent child rule
		list = createConditionalItemList(TYPE_PARENT_CHILD_RULE);
		if ( list == null ) {
			throw new NullPointerException("parent child rule list is NULL");
		}
		
		CFGridAdapter parentChildAdapter = new CFGridAdapter(this, R.layout.conditional_item, list, TYPE_PARENT_CHILD_RULE, mEventHandler);
		mGvParentChildRule.setAdapter(parentChildAdapter);		
		
		// make hue
		list = createConditionalItemList(TYPE_HUE);
		if ( list == null ) {
			throw new NullPointerException("hue list is NULL");
		}		
		
		CFGridAdapter hueAdapter = new CFGridAdapter(this, R.layout.conditional_item, list, TYPE_HUE, mEventHandler);
		mGvHue.setAdapter(hueAdapter);		
		
		// make delete button
		mbtnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteButtonClick();
			}
		});
	}
	
	/**
	 * Pairs each label in the type's string array with the drawable id at the same index in its
	 * typed array, so the string array's length sets the item count. Returns null for an
	 * unsupported type or when a resource lookup throws.
	 */
	private ArrayList<CFConditionItem> createConditionalItemList(int aListType) {
		String[] strList = null;
		Resources res = getResources();
		TypedArray imgList = null;
		ArrayList<CFConditionItem> data = null;
		try {
			switch (aListType) {
			case TYPE_CELL_HIGHLIGHT:
				imgList = res.obtainTypedArray(R.array.conditional_cell_highlight_image_list);
				strList = res.getStringArray(R.array.conditional_cell_highlight_text_list);
				break;
				
			case TYPE_PARENT_CHILD_RULE:
				imgList = res.obtainTypedArray(R.array.conditional_parent_child_rule_image_list);
				strList = res.getStringArray(R.array.conditional_parent_child_rule_text_list);
				break;
				
			case TYPE_HUE:
				imgList = res.obtainTypedArray(R.array.conditional_hue_image_list);
				strList = res.getStringArray(R.array.conditional_hue_text_list);
				break;

			default:
				// data is still null here, so unsupported types return null and setLayout throws.
				return data;
			}
		} catch (Exception e) {
			// The typed array is released even on the failure path before returning null.
			if ( imgList != null ) imgList.recycle();
			return data;
		}
		data = new ArrayList<CFConditionItem>();
		for ( int i=0; i < strList.length; i++) {
			data.add(new CFConditionItem( strList[i] ,imgList.getResourceId(i, 0)));
		}
		
		// TypedArray instances have to be recycled after use. By this point every resource id has
		// already been copied into the items.
		imgList.recycle();
		return data;
	}
	
	//
	// Layout Adapter
	//------------------------------------------------
	class CFConditionItem {
		public int 		mImageSrcId;
		public String 	mStrText;
		
		public CFConditionItem(String text, int imgRes) {
			mImageSrcId = imgRes;
			mStrText = text;
		}
	}	
	
	public class CFHolder	{
		public LinearLayout mrlContainer;
		public ImageButton 	mibIcon;
		public TextView 	mtvText;
	}
	
	/**
	 * One adapter backs each of the three grids. mCFType becomes Message.what for every tap in
	 * that grid, and mSelectedIcon marks which position draws as selected.
	 */
	class CFGridAdapter extends ArrayAdapter<CFConditionItem> {
		private int 	mResLayoutId 	= -1;
		private int 	mCFType				= -1;
		/**
		 * -1 means no cell is selected. updateUI and clearSelections set it and then call
		 * notifyDataSetChanged to redraw.
		 */
		private int		mSelectedIcon = -1;
		/**
		 * A single holder field is reassigned on each getView call. It is only ever valid for the
		 * view currently being bound.
		 */
		private CFHolder mHolder 		= null;
		private Handler mHandler 			= null;
		
		public CFGridAdapter(Context context, int aResLayoutId, List<CFConditionItem> cfItemList, int aCFType, Handler aHandler) {
			super(context, aResLayoutId, cfItemList);
			mResLayoutId = aResLayoutId;
			mCFType = aCFType;
			mHandler = aHandler;
			mSelectedIcon = -1;
		}
		
		public void setSelectedIcon(int aSelectedIcon) {
			mSelectedIcon = aSelectedIcon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CFConditionItem cfItem = null;
			
			// Recycled cells reuse the holder stored in their tag, which avoids another inflate
			// and another round of findViewById lookups.
			View localView = convertView;
			if (localView == null) {
				mHolder = new CFHolder();
				localView = buildHolder(mResLayoutId, mHolder);
			}
			else {
				mHolder = (CFHolder) localView.getTag();
			}
			
			cfItem = getItem(position);
			bindView(mHolder, cfItem, position);
			// The holder is stored on a newly inflated view so that a later recycle of that view
			// finds it.
			localView.setTag(mHolder);
			
			return localView;
		}
		
		
		private View buildHolder(int aLayoutId, CFHolder aHolder) {
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(aLayoutId, null);
			
			aHolder.mrlContainer = (LinearLayout)v.findViewById(R.id.conditional_item_container);
			aHolder.mibIcon = (ImageButton)v.findViewById(R.id.ib_conditional_icon);
			aHolder.mtvText = (TextView)v.findViewById(R.id.tv_conditional_text);

			return v;
		}
		
		/**
		 * The position is stored in the button's tag so the click listener reads the position the
		 * view was last bound to. A fresh listener is attached on every bind.
		 */
		private void bindView(CFHolder aHolder, CFConditionItem aItem, int aPosition) {
			aHolder.mibIcon.setImageResource(aItem.mImageSrcId);
			aHolder.mtvText.setText(aItem.mStrText);
			// Only the position equal to mSelectedIcon is marked selected. With -1, none is.
			aHolder.mibIcon.setSelected((mSelectedIcon == aPosition));
			aHolder.mibIcon.setTag(aPosition);
			
			aHolder.mibIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = mHandler.obtainMessage();
					msg.what = mCFType;
					// The tag holds a boxed Integer set by bindView, so this unboxing cast matches
					// what was stored.
					msg.arg1 = (Integer) v.getTag();
					mHandler.sendMessage(msg);
				}
			});
		}
	}	

	/**
	 * Clears every grid and the icon list first, then marks only the chosen item. TYPE_CLEAR,
	 * TYPE_NONE and unknown types therefore leave nothing selected.
	 */
	private void updateUI(int nType, int nSelected) {
		clearSelections();
		
		switch(nType)
		{
			case TYPE_CELL_HIGHLIGHT:
			case TYPE_PARENT_CHILD_RULE:
			case TYPE_HUE:
				CFGridAdapter adapter = null;
				
				if (nType == TYPE_CELL_HIGHLIGHT)
					adapter = (CFGridAdapter) mGvCellHighlight.getAdapter();
				else if (nType == TYPE_PARENT_CHILD_RULE)
					adapter = (CFGridAdapter) mGvParentChildRule.getAdapter();
				else 
					adapter = (CFGridAdapter) mGvHue.getAdapter();
				
				adapter.setSelectedIcon(nSelected);
				adapter.notifyDataSetChanged();
				break;
				
			case TYPE_ICON:
				// Index nSelected is handed unchanged to the icon list.
				mIconList.setSelection(nSelected);
				break;
				
			case TYPE_CLEAR:
				break;
				
			case TYPE_NONE:
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * Resets the highlight in all three grids and in the icon list, so only one choice is ever
	 * shown across the whole screen.
	 */
	private void clearSelections() {
		CFGridAdapter cellHighlightAdapter = (CFGridAdapter) mGvCellHighlight.getAdapter();
		cellHighlightAdapter.setSelectedIcon(-1);
		cellHighlightAdapter.notifyDataSetChanged();

		CFGridAdapter parentChildAdapter = (CFGridAdapter) mGvParentChildRule.getAdapter();
		parentChildAdapter.setSelectedIcon(-1);
		parentChildAdapter.notifyDataSetChanged();
		
		CFGridAdapter hueAdapter = (CFGridAdapter) mGvHue.getAdapter();
		hueAdapter.setSelectedIcon(-1);
		hueAdapter.notifyDataSetChanged();
		
		mIconList.clearSelection();
	}
	
	/**
	 * Sets TYPE_CLEAR with index -1. checkNeedInputStandardValue returns false for that type, so
	 * the activity finishes right away with key_type 4 and key_index -1.
	 */
	private void deleteButtonClick() {
		mSelectedType = TYPE_CLEAR;
		mSelectedIndex = -1;
		actionTitleBarButtonClick();
	}
	
	//
	// Listener
	//------------------------------------------------
	public void actionTitleBarButtonClick() {
		if (checkNeedInputStandardValue(mSelectedType, mSelectedIndex)) {
			mbNeedInputValue = true;
			Intent InputField = new Intent(SheetCFActivity.this, CommonNumberInputActivity.class);
			setIntentValue(InputField, mSelectedType, mSelectedIndex);
			InputField.putExtra("INTCMD", mInternalCmdType);
			startActivityForResult(InputField, 0);
		}
		else{
			finishActivity();
		}
	}
	
	/**
	 * Builds the result from the stored fields. key_value is included only when the number input
	 * was launched earlier.
	 */
	private void finishActivity() {
		Intent result = new Intent();
		result.putExtra("key_type", mSelectedType);
		result.putExtra("key_index", mSelectedIndex);
		if (mbNeedInputValue)
			result.putExtra("key_value", mStandardInputValue);
		setResult(RESULT_OK, result);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Intent result = new Intent();
			result.putExtra("key_type", mSelectedType);
			result.putExtra("key_index", mSelectedIndex);
			if (mbNeedInputValue)
				result.putExtra("key_value", data.getExtras().getInt("key_value"));
			setResult(RESULT_OK, result);
			finish();
		}
	}
	
	/**
	 * Decides which choices need a threshold. For cell highlight these are indices 0, 1 and 2,
	 * which setIntentValue labels greater than, less than and equal to. For parent-child rules
	 * they are 0 and 2, labelled top 10 and bottom 10. Example: type 1 with index 1 returns false,
	 * so that choice finishes at once.
	 */
	private boolean checkNeedInputStandardValue(int aSelectedType, int aSelectedIndex) {
		if (aSelectedType == TYPE_CELL_HIGHLIGHT) {
			return (aSelectedIndex == 0 || aSelectedIndex == 1 || aSelectedIndex == 2) ? true : false;
		}
		else if (aSelectedType == TYPE_PARENT_CHILD_RULE) {
			return (aSelectedIndex == 0 || aSelectedIndex == 2) ? true : false;
		}
		return false;
	}
	
	/**
	 * Must be called only for combinations that checkNeedInputStandardValue accepts. Any other
	 * combination leaves both resource ids at -1 and throws, so the two methods have to list the
	 * same cases.
	 */
	private void setIntentValue(Intent intent, int aSelectedType, int aSelectedIndex) {
		int nTitleRes = -1;
		int nDescriptionRes = -1;
		if (aSelectedType == TYPE_CELL_HIGHLIGHT) {
			if (aSelectedIndex == 0 || aSelectedIndex == 1 || aSelectedIndex == 2) {
				switch(aSelectedIndex) {
				case 0://greater than
					nTitleRes = R.string.dm_conditional_format_greater_than_title;
					nDescriptionRes = R.string.dm_conditional_format_greater_than_description;
					break;
					
				case 1://less than
					nTitleRes = R.string.dm_conditional_format_less_than_title;
					nDescriptionRes = R.string.dm_conditional_format_less_than_description;
					break;
					
				case 2://equal to 
					nTitleRes = R.string.dm_conditional_format_equal_title;
					nDescriptionRes = R.string.dm_conditional_format_equal_description;
					break;
				}
			}
		}
		else if (aSelectedType == TYPE_PARENT_CHILD_RULE) {
			if (aSelectedIndex == 0 || aSelectedIndex == 2) {
				switch(aSelectedIndex) {
				case 0:// top 10
					nTitleRes = R.string.dm_conditional_format_top_10_title;
					nDescriptionRes = R.string.dm_conditional_format_top_10_description;
					break;
				case 2://bottom 10
					nTitleRes = R.string.dm_conditional_format_bottom_10_title;
					nDescriptionRes = R.string.dm_conditional_format_bottom_10_description;
					break;
				default:
					break;
				}
			}
		}
		if (nTitleRes == -1 || nDescriptionRes == -1) {
			throw new IllegalArgumentException("No neeed input Activity, type : " + aSelectedType + " , index : " + aSelectedIndex);
		}
		
		intent.putExtra("key_filed_type", 35);
		intent.putExtra("key_title_text", nTitleRes);
		intent.putExtra("key_description_text", nDescriptionRes);
		// Prefills the input field. Cell highlight gets the stored value truncated to an integer,
		// so 7.9 becomes "7" and the -1 default becomes "-1". Parent-child rules always start at
		// "10".
		if (aSelectedType == TYPE_CELL_HIGHLIGHT) {
			intent.putExtra("key_filed_get_value", ""+(int)mStandardInputValue);
		}
		else if (aSelectedType == TYPE_PARENT_CHILD_RULE) {
			intent.putExtra("key_filed_get_value", "10");
		}
	}
	
	//
	// Orientation
	//------------------------------------------------	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the type and index are written here, and onRestoreInstanceState reads them back
		// into the fields.
		outState.putInt("key_type", mSelectedType);
		outState.putInt("key_index", mSelectedIndex);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mSelectedType = savedInstanceState.getInt("key_type");
		mSelectedIndex = savedInstanceState.getInt("key_index");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	//
	// Activity Method
	//------------------------------------------------
	@Override
	protected void onDestroy() {
		// Drawables under the root view are unbound, and the receiver registered in onCreate is
		// unregistered, before the base class tears down.
		Utils.unbindDrawables(findViewById(R.id.sheet_cf_root_view));
		if (m_oCloseReceiver != null)
			unregisterReceiver(m_oCloseReceiver);
		super.onDestroy();
	}	
	
	//
	// Receiver & Listener
	//-----------------------------------------------	
	public class CloseActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ( action != null ) {
				// The activity finishes only when the broadcast's INTCMD equals this instance's
				// own value. A broadcast without INTCMD reads as -1, so it matches only an
				// instance that was also started without one.
				if ( action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE") ) {
					int extraIntCmd = intent.getIntExtra("INTCMD", -1);
					if (extraIntCmd == mInternalCmdType)
						finish();
				}
			}
		}
	}	
}
