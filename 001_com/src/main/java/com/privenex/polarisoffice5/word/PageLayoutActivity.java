/*
 * Runs the page-layout settings screen for a word document: it reads the current paper settings
 * from the engine through mEvInterface, lets the user pick margins, paper size, orientation,
 * column count and the range to apply to, and returns the choices to the caller as Intent extras.
 * The choices live in the mMargin/mSize/mDir/mCol/mApply fields and the m_nCustom* margin fields,
 * and the radio buttons are kept in step with them. Two views share one screen: the main layer and
 * a custom-margin layer with four WheelButtons, and mIsStyle records which one is showing. The
 * wheels report user edits back through mHandler as messages whose what is the wheel id and whose
 * arg1 is the value in tenths. On confirm, a bit mask marks which settings changed, so the caller
 * knows what to apply.
 */
package com.privenex.polarisoffice5.word;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.PageLayoutRadioButton;
import com.privenex.polarisoffice5.common.WheelButton;

public class PageLayoutActivity extends BaseSwitchableActivity implements E, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		E.EV_PAGELAYOUT_SCOPE, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE
{
	/**
	 * Margin preset codes, compared directly with the engine's PAPER_INFO.a_MarginType and written
	 * back into it.
	 */
	public final int MARGIN_BASIC				= 0;
	public final int MARGIN_NARROW				= 1;
	public final int MARGIN_WIDE				= 2;
	public final int MARGIN_USER				= 3;

	public final float MARGIN_MIN_VALUE			= 0.0f;
	public final float MARGIN_MAX_VALUE			= 5.5f;
	/**
	 * The wheels cover 0.0 to 5.5 in 0.1 steps, which is 5.5 / 0.1 + 1 = 56 positions.
	 */
	public final int MARGIN_COUNT				= 56;	// 에디트 [0 ~ 5.5]

	/**
	 * Paper-size codes, compared with and written to PAPER_INFO.a_SizeType.
	 */
	public final int SIZE_A3					= 0;
	public final int SIZE_A4					= 1;
	public final int SIZE_A5					= 2;
	public final int SIZE_LETTER				= 3;
	public final int SIZE_ETC					= 4;

	public final int DIR_PORTRAIT				= 0;
	public final int DIR_LANDSCAPE				= 1;

	/**
	 * Bits of the MASK result extra. Each bit marks one group of settings the caller should apply;
	 * they are OR-ed together in actionTitleBarButtonClick.
	 */
	public final int MASK_SIZE					= 1;
	public final int MASK_MARGIN				= 2;
	public final int MASK_DIR					= 4;
	public final int MASK_COL					= 8;
	public final int MASK_APPLY_TO				= 16;

	private PageLayoutRadioButton mMarginsDefault	= null;
	private PageLayoutRadioButton mMarginsNarrow	= null;
	private PageLayoutRadioButton mMarginsWide		= null;
	private PageLayoutRadioButton mMarginsCustom	= null;
	private PageLayoutRadioButton mSizeLetter	= null;
	private PageLayoutRadioButton mSizeA3		= null;
	private PageLayoutRadioButton mSizeA4		= null;
	private PageLayoutRadioButton mSizeA5		= null;
	private PageLayoutRadioButton mOrientationVertical	= null;
	private PageLayoutRadioButton mOrientationHorizontal= null;
	private PageLayoutRadioButton mColumns1		= null;
	private PageLayoutRadioButton mColumns2		= null;
	private PageLayoutRadioButton mColumns3		= null;

	/**
	 * Apply-range choices, mapped to mApply as 0 = current section, 1 = current page, 2 = all
	 * pages.
	 */
	private RadioButton mApplyCurrentPage		= null;
	private RadioButton mApplyCurrentSection	= null;
	private RadioButton mApplyAllPage			= null;

	private RadioGroup mRG_Size					= null;
	private RadioGroup mRG_Orientation			= null;
	private RadioGroup mRG_Column				= null;
	private RadioGroup mRG_Button				= null;

	private LinearLayout mPagelayoutLayer		= null;
	private LinearLayout mCustomLayer			= null;

	/**
	 * The custom margin wheels. Each one is registered with mHandler under its own id: 2 top, 3
	 * bottom, 4 left, 5 right.
	 */
	private WheelButton mCustomTop				= null;
	private WheelButton mCustomBottom			= null;
	private WheelButton mCustomLeft				= null;
	private WheelButton mCustomRight			= null;

	/**
	 * Pending selections. They are loaded from the engine in onCreate, changed by button clicks,
	 * and read only when the result is built.
	 */
	private int mSize;
	private int mMargin;
	private int mDir;
	private int mCol;
	private int mApply				= 2;//All page
	/**
	 * Custom margins as integers in tenths of the wheel unit, so 25 means 2.5. The wheels are
	 * seeded from these fields whenever the layout is rebuilt.
	 */
	private int m_nCustomTop, m_nCustomRight, m_nCustomLeft, m_nCustomBottom;
	private int	m_nSectionTotalCount= 0;
	/**
	 * Layout variant passed to each WheelButton.initLayout. It is 3 in portrait and 2 in
	 * landscape.
	 */
	private int m_wheelbtnType;
	/**
	 * True while the custom-margin layer is showing instead of the main layer. Restored state and
	 * rebuilt layouts use it to pick which layer to show.
	 */
	private boolean mIsStyle			= false;

	private TextView margins;
	private TextView size;
	private TextView orientation;
	private TextView columns;
	private TextView tvTop;
	private TextView tvBottom;
	private TextView tvLeft;
	private TextView tvRight;

	/**
	 * When true, confirming with all four custom margins at zero asks the user first. It is armed
	 * on entering the custom layer, unless the wheels already show all zeros at that moment.
	 */
	boolean checkAllZeroMargin 				= false;
	/**
	 * The wheel id and value (in wheel units) of the most recent nonzero wheel change. The Cancel
	 * button of the all-zero dialog uses them to restore that wheel.
	 */
	int	latestChangedCustomMarginType		= 0;
	float	latestChangedCustomMarginData	= 0.f;

	/**
	 * Command id this screen was started with. A close broadcast finishes the screen only if its
	 * INTCMD extra equals this value.
	 */
	protected int mInternalCmdType	= 0;

	private CloseActionReceiver m_oCloseReceiver	= null;
	private IntentFilter 		m_oCloseFilter		= null;
	/**
	 * Finishes this activity when a CLOSE broadcast carries the same INTCMD as the intent that
	 * started it. Broadcasts aimed at other commands are ignored.
	 */
	public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ( action != null )
			{
				if(action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE"))
				{
					// A missing INTCMD reads as -1. An activity that was also started without one
					// (-1) therefore matches such a broadcast.
					if(intent.getIntExtra("INTCMD", -1) == mInternalCmdType)
						finish();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Picks the layout by current orientation and records the matching wheel variant.
		// initLayer below depends on that variant.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			m_wheelbtnType = 3;
			setContentView(R.layout.word_pagelayout);
		}
		else
		{
			m_wheelbtnType = 2;
			setContentView(R.layout.word_pagelayout_land);
		}

		mInternalCmdType	= getIntent().getIntExtra("INTCMD", -1);

		// BR
		m_oCloseReceiver	= new CloseActionReceiver();
		m_oCloseFilter		= new IntentFilter();
		m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		registerReceiver(m_oCloseReceiver, m_oCloseFilter);

		// The order matters. initLayer binds the views while the custom fields are still 0, then
		// the engine data is loaded and spinUpdate pushes the real margins into the wheels.
		initLayer();
		setButtonCheckStatusFromEngineData();
		
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		// Only the layer flag and custom margins are saved. The other selections are reloaded from
		// the engine by onCreate.
		outState.putBoolean("mIsStyle", mIsStyle);
		outState.putInt("m_nCustomTop", m_nCustomTop);
		outState.putInt("m_nCustomRight", m_nCustomRight);
		outState.putInt("m_nCustomLeft", m_nCustomLeft);
		outState.putInt("m_nCustomBottom", m_nCustomBottom);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		mIsStyle = savedInstanceState.getBoolean("mIsStyle");
		m_nCustomTop = savedInstanceState.getInt("m_nCustomTop");
		m_nCustomRight = savedInstanceState.getInt("m_nCustomRight");
		m_nCustomLeft = savedInstanceState.getInt("m_nCustomLeft");
		m_nCustomBottom = savedInstanceState.getInt("m_nCustomBottom");
		
		// Shows the layer that was active before recreation and restores the saved custom margins
		// into the wheels, whose values came from the engine in onCreate.
		if (mIsStyle)
		{
			mActionTitleBar.setTitle(R.string.dm_custom_margins);
			mPagelayoutLayer.setVisibility(View.GONE);
			mCustomLayer.setVisibility(View.VISIBLE);
			spinUpdate(m_nCustomTop, m_nCustomLeft, m_nCustomRight, m_nCustomBottom);
		}
		else
		{
			mPagelayoutLayer.setVisibility(View.VISIBLE);
			mCustomLayer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Drops pending wheel messages so none reach the handler after the screen is torn down.
		if(mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}

		if(m_oCloseReceiver != null)
			unregisterReceiver(m_oCloseReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Checks exactly one margin button and sets mMargin from it. Choosing a preset reloads
	 * m_nCustom* from the engine, so custom values held only in those fields are replaced by the
	 * document's current margins. Choosing Custom leaves them as they are.
	 */
	private void SetMargins(View btn)
	{
		mMarginsDefault.setChecked(false);
		mMarginsNarrow.setChecked(false);
		mMarginsWide.setChecked(false);
		mMarginsCustom.setChecked(false);
		((PageLayoutRadioButton)btn).setChecked(true);

		if(mMarginsDefault.isChecked())
		{
			getCustomData();
			mMargin = MARGIN_BASIC;
		}
		else if(mMarginsNarrow.isChecked())
		{
			getCustomData();
			mMargin = MARGIN_NARROW;
		}
		else if(mMarginsWide.isChecked())
		{
			getCustomData();
			mMargin = MARGIN_WIDE;
		}
		else if(mMarginsCustom.isChecked())
		{
			mMargin = MARGIN_USER;
		}
	}

	/**
	 * Sets mSize from the button passed in. A view that is not one of the four size buttons leaves
	 * every size button unchecked and mSize unchanged.
	 */
	private void SetSize(View btn)
	{
		mSizeLetter.setChecked(false);
		mSizeA3.setChecked(false);
		mSizeA4.setChecked(false);
		mSizeA5.setChecked(false);
		((PageLayoutRadioButton)btn).setChecked(true);

		if(mSizeLetter.isChecked())
		{
			mSize = SIZE_LETTER;
		}
		else if(mSizeA3.isChecked())
		{
			mSize = SIZE_A3;
		}
		else if(mSizeA4.isChecked())
		{
			mSize = SIZE_A4;
		}
		else if(mSizeA5.isChecked())
		{
			mSize = SIZE_A5;
		}
	}

	/**
	 * Any button other than the vertical one results in landscape, because the check uses an else
	 * branch.
	 */
	private void SetOrientation(View btn)
	{
		mOrientationVertical.setChecked(false);
		mOrientationHorizontal.setChecked(false);
		((PageLayoutRadioButton)btn).setChecked(true);
		if(mOrientationVertical.isChecked()){
			mDir = DIR_PORTRAIT;
		}
		else{
			mDir = DIR_LANDSCAPE;
		}
	}

	private void SetColumns(View btn)
	{
		mColumns1.setChecked(false);
		mColumns2.setChecked(false);
		mColumns3.setChecked(false);
		((PageLayoutRadioButton)btn).setChecked(true);

		if(mColumns1.isChecked()){
			mCol = 1;
		}
		else if(mColumns2.isChecked()){
			mCol = 2;
		}
		else if(mColumns3.isChecked()){
			mCol = 3;
		}
	}

	/**
	 * Same pattern for the apply range. mApply takes 0, 1 or 2 for section, page or all pages.
	 */
	private void SetApply(View radioButton)
 	{
		mApplyCurrentSection.setChecked(false);
		mApplyCurrentPage.setChecked(false);
		mApplyAllPage.setChecked(false);
		((RadioButton)radioButton).setChecked(true);
		
		if(mApplyCurrentSection.isChecked()) {
			mApply = 0;
		} else if(mApplyCurrentPage.isChecked()) {
			mApply = 1;
		} else if(mApplyAllPage.isChecked()) {
			mApply = 2;
		}
	}
	
	/**
	 * Opens the custom-margin layer with Custom checked and the wheels showing m_nCustom*. Unlike
	 * the click path in onClick, it does not set checkAllZeroMargin.
	 */
	public void OnClickCustom(View v)
	{
		SetMargins((PageLayoutRadioButton)v);
		mActionTitleBar.setTitle(R.string.dm_custom_margins);
		mPagelayoutLayer.setVisibility(View.GONE);
		mCustomLayer.setVisibility(View.VISIBLE);
		spinUpdate();
		mIsStyle = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Set before the result code is checked, so the screen counts as being in the custom layer
		// even when the input was cancelled.
		mIsStyle = true;
		
		if(resultCode == RESULT_OK)
		{
			int wheel_type = data.getIntExtra("key_wheel_type", 0);
			// key_value arrives in tenths. For example, 15 becomes 1.5, which goes to the wheel
			// chosen by key_wheel_type (2 to 5, as in mHandler).
			float wheel_value = (float)data.getIntExtra("key_value", 0) / 10.0f;
			CMLog.d("#####", "PL>onActivityResult: wheel_type: "+ wheel_type + "wheel_value: " + wheel_value);
			switch (wheel_type)
			{
				case 2:
					mCustomTop.setData(wheel_value, false);
					break;
				
				case 3:
					mCustomBottom.setData(wheel_value, false);
					break;
				
				case 4:
					mCustomLeft.setData(wheel_value, false);
					break;
				
				case 5:
					mCustomRight.setData(wheel_value, false);
					break;

				default :
					break;
			}
		}
	}

	@Override
	public void onLocaleChange(int nLocaleType) {
		setTitle( R.string.dm_word_columns );
		margins.setText(R.string.dm_word_pagelayout_margins);
		size.setText(	R.string.dm_word_pagelayout_size);
		orientation.setText(	R.string.dm_word_pagelayout_orientation);
		columns.setText(R.string.dm_word_pagelayout_column);
		mMarginsCustom.setText(R.string.dm_custom);
		tvTop.setText(R.string.dm_top);
		tvBottom.setText(R.string.dm_bottom);
		tvLeft.setText( R.string.dm_left );
		tvRight.setText(R.string.dm_right);
		if ( mApplyCurrentSection.getVisibility() == View.VISIBLE ) {
			mApplyCurrentSection.setText( R.string.dm_current_section );
		}
		mApplyCurrentPage.setText(R.string.dm_current_page);
		mApplyAllPage.setText( R.string.dm_all_pages );
	}

	@Override
	public void onBackPressed()
	{
		// In the custom layer, Back returns to the main layer instead of closing. The wheel values
		// are not copied into m_nCustom*, but the wheels keep showing them.
		if (mCustomLayer.getVisibility() == View.VISIBLE)
		{
			mCustomLayer.setVisibility(View.GONE);
			mPagelayoutLayer.setVisibility(View.VISIBLE);
			mActionTitleBar.setTitle(R.string.dm_page_layout);
			
			mIsStyle = false;
			
			// 취소시 Custom 이 check 되도록
			SetMargins(mMarginsCustom);
		}
		else
			super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Keeps the custom radio buttons and the pending fields in step when a RadioGroup
		// selection changes. Each branch clears its group's buttons first so exactly one stays
		// checked. The apply group only updates mApply.
		if (group == mRG_Size)
		{
			// Size
			mSizeLetter.setChecked(false);
			mSizeA3.setChecked(false);
			mSizeA4.setChecked(false);
			mSizeA5.setChecked(false);
			
			if (checkedId == R.id.pagelayout_size_letter)
			{
				mSize = SIZE_LETTER;
				mSizeLetter.setChecked(true);
			}
			else if (checkedId == R.id.pagelayout_size_a3)
			{
				mSize = SIZE_A3;
				mSizeA3.setChecked(true);
			}
			else if (checkedId == R.id.pagelayout_size_a4)
			{
				mSize = SIZE_A4;
				mSizeA4.setChecked(true);
			}
			else if (checkedId == R.id.pagelayout_size_a5)
			{
				mSize = SIZE_A5;
				mSizeA5.setChecked(true);
			}
		}
		else if (group == mRG_Orientation)
		{
			// Orientation
			if (checkedId == R.id.pagelayout_orientation_vertical)
			{
				mDir = DIR_PORTRAIT;
				mOrientationVertical.setChecked(true);
				mOrientationHorizontal.setChecked(false);
			}
			else
			{
				mDir = DIR_LANDSCAPE;
				mOrientationVertical.setChecked(false);
				mOrientationHorizontal.setChecked(true);
			}
		}
		else if (group == mRG_Column)
		{
			// Column
			mColumns1.setChecked(false);
			mColumns2.setChecked(false);
			mColumns3.setChecked(false);
			
			if (checkedId == R.id.pagelayout_columns_1)
			{
				mCol = 1;
				mColumns1.setChecked(true);
			}
			else if (checkedId == R.id.pagelayout_columns_2)
			{
				mCol = 2;
				mColumns2.setChecked(true);
			}
			else if (checkedId == R.id.pagelayout_columns_3)
			{
				mCol = 3;
				mColumns3.setChecked(true);
			}
		}
		else if (group == mRG_Button)
		{
			// Button
			if (checkedId == R.id.pagelayout_button_current_section)
			{
				mApply = 0;
			}
			else if (checkedId == R.id.pagelayout_button_current_page)
			{
				mApply = 1;
			}
			else if (checkedId == R.id.pagelayout_button_all_page)
			{
				mApply = 2;
			}
		}
	}

	/**
	 * Action-bar confirm. In the custom layer it commits the wheels to m_nCustom* and returns to
	 * the main layer. In the main layer it builds the result and finishes. When checkAllZeroMargin
	 * is set and all four wheels read zero, it shows the confirmation dialog instead, whichever
	 * layer is showing.
	 */
	public void actionTitleBarButtonClick()
	{
		if (checkAllZeroMargin)
		{
			if (	mCustomTop.getIntData()		== 0 &&
					mCustomLeft.getIntData()	== 0 &&
					mCustomBottom.getIntData()	== 0 &&
					mCustomRight.getIntData()	== 0)
			{
				showDialog();
			}
			else
			{
				// Commits the wheel values (tenths) to the custom fields and re-checks Custom. The
				// screen stays open so the user can still change other settings.
				if(mCustomLayer.getVisibility() == View.VISIBLE)
				{
					mCustomLayer.setVisibility(View.GONE);
					mPagelayoutLayer.setVisibility(View.VISIBLE);
					mIsStyle = false;
					mActionTitleBar.setTitle(R.string.dm_page_layout);
					
					m_nCustomTop = (int)mCustomTop.getIntData();
					m_nCustomLeft = (int)mCustomLeft.getIntData();
					m_nCustomRight = (int)mCustomRight.getIntData();
					m_nCustomBottom = (int)mCustomBottom.getIntData();
		
					SetMargins(mMarginsCustom);
				}
				else
				{
					// Reads the document's current paper info and uses it as the baseline for
					// change detection.
					EV.PAPER_INFO a_pPaper = mEvInterface.EV().getPaperInfo();
					mEvInterface.IGetPaperInfo(a_pPaper);
					// mApply is stored before the comparisons, so the a_bAllPage == 2 tests below
					// really test whether the user chose all pages.
					a_pPaper.a_bAllPage = mApply;

					// A bit is set when its setting differs from the engine value, or always when
					// applying to all pages. For example, with mApply 1 and only the size changed
					// from A4 (1) to A3 (0), mask is MASK_SIZE = 1. With mApply 2, mask is 1|2|4|8
					// = 15.
					int mask = 0;
					if (mMargin == MARGIN_USER)
					{
						// With Custom chosen, any side that differs from the engine (in tenths)
						// marks the margins as changed and copies all four wheel values in.
						if (	a_pPaper.a_Top		!= mCustomTop.getIntData()		||
								a_pPaper.a_Left		!= mCustomLeft.getIntData()		||
								a_pPaper.a_Bottom	!= mCustomBottom.getIntData()	||
								a_pPaper.a_Right	!= mCustomRight.getIntData()	||
								a_pPaper.a_bAllPage	== 2)
						{
							mask |= MASK_MARGIN;
							a_pPaper.a_MarginType 	= MARGIN_USER;
							a_pPaper.a_Top 			= mCustomTop.getIntData();
							a_pPaper.a_Left 		= mCustomLeft.getIntData();
							a_pPaper.a_Bottom		= mCustomBottom.getIntData();
							a_pPaper.a_Right		= mCustomRight.getIntData();
						}
					}
					else
					{
						// For presets only the type is compared and sent. The side values stay as
						// read from the engine.
						if (a_pPaper.a_MarginType != mMargin || a_pPaper.a_bAllPage == 2)
						{
							mask |= MASK_MARGIN;
							a_pPaper.a_MarginType = mMargin;
						}
					}

					if (a_pPaper.a_SizeType != mSize || a_pPaper.a_bAllPage == 2) {
						a_pPaper.a_SizeType = mSize;
						mask |= MASK_SIZE;
					}

					if (a_pPaper.a_OrientationType != mDir || a_pPaper.a_bAllPage == 2) {
						a_pPaper.a_OrientationType = mDir;
						mask |= MASK_DIR;
					}

					if (a_pPaper.a_Column != mCol || a_pPaper.a_bAllPage == 2) {
						a_pPaper.a_Column = mCol;
						mask |= MASK_COL;
					}

					CMLog.d("#####", "ISetPaperInfo: mask"+ mask + "a_MarginType"+ a_pPaper.a_MarginType + ", a_pPaper.a_SizeType:" + a_pPaper.a_SizeType +
							", a_pPaper.a_OrientationType:" + a_pPaper.a_OrientationType + ", a_pPaper.a_Colum:" + a_pPaper.a_Column +
							", a_pPaper.a_bAllPage:"+a_pPaper.a_bAllPage);

					// The whole paper record goes back with the mask, each field as an int, so the
					// caller can apply only the flagged groups.
					Intent intent = new Intent();
					intent.putExtra("MASK", mask);
					intent.putExtra("PAPER_BOTTOM", (int)a_pPaper.a_Bottom);
					intent.putExtra("PAPER_COLUMN", (int)a_pPaper.a_Column);
					intent.putExtra("PAPER_LEFT", (int)a_pPaper.a_Left);
					intent.putExtra("PAPER_MARGINTYPE", (int)a_pPaper.a_MarginType);
					intent.putExtra("PAPER_ORIENTATIONTYPE", (int)a_pPaper.a_OrientationType);
					intent.putExtra("PAPER_RIGHT", (int)a_pPaper.a_Right);
					intent.putExtra("PAPER_SIZETYPE", (int)a_pPaper.a_SizeType);
					intent.putExtra("PAPER_TOP", (int)a_pPaper.a_Top);
					intent.putExtra("PAPER_ALLPAGE", (int)a_pPaper.a_bAllPage);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
		else
		{
			// Same flow as above, taken when the all-zero check is not armed, so zero custom
			// margins pass through without a prompt.
			if(mCustomLayer.getVisibility() == View.VISIBLE)
			{
				mCustomLayer.setVisibility(View.GONE);
				mPagelayoutLayer.setVisibility(View.VISIBLE);
				mIsStyle = false;
				mActionTitleBar.setTitle(R.string.dm_page_layout);
				
				m_nCustomTop = (int)mCustomTop.getIntData();
				m_nCustomLeft = (int)mCustomLeft.getIntData();
				m_nCustomRight = (int)mCustomRight.getIntData();
				m_nCustomBottom = (int)mCustomBottom.getIntData();
	
				SetMargins(mMarginsCustom);
			}
			else
			{
				EV.PAPER_INFO a_pPaper = mEvInterface.EV().getPaperInfo();
				mEvInterface.IGetPaperInfo(a_pPaper);
				a_pPaper.a_bAllPage = mApply;

				int mask = 0;
				if (mMargin == MARGIN_USER)
				{
					if (	a_pPaper.a_Top		!= mCustomTop.getIntData()		||
							a_pPaper.a_Left		!= mCustomLeft.getIntData()		||
							a_pPaper.a_Bottom	!= mCustomBottom.getIntData()	||
							a_pPaper.a_Right	!= mCustomRight.getIntData()	||
							a_pPaper.a_bAllPage	== 2)
					{
						mask |= MASK_MARGIN;
						a_pPaper.a_MarginType 	= MARGIN_USER;
						a_pPaper.a_Top 			= mCustomTop.getIntData();
						a_pPaper.a_Left 		= mCustomLeft.getIntData();
						a_pPaper.a_Bottom		= mCustomBottom.getIntData();
						a_pPaper.a_Right		= mCustomRight.getIntData();
					}
				}
				else
				{
					if (a_pPaper.a_MarginType != mMargin || a_pPaper.a_bAllPage == 2)
					{
						mask |= MASK_MARGIN;
						a_pPaper.a_MarginType = mMargin;
					}
				}

				if (a_pPaper.a_SizeType != mSize || a_pPaper.a_bAllPage == 2) {
					a_pPaper.a_SizeType = mSize;
					mask |= MASK_SIZE;
				}

				if (a_pPaper.a_OrientationType != mDir || a_pPaper.a_bAllPage == 2) {
					a_pPaper.a_OrientationType = mDir;
					mask |= MASK_DIR;
				}

				if (a_pPaper.a_Column != mCol || a_pPaper.a_bAllPage == 2) {
					a_pPaper.a_Column = mCol;
					mask |= MASK_COL;
				}

				CMLog.d("#####", "ISetPaperInfo: mask"+ mask + "a_MarginType"+ a_pPaper.a_MarginType + ", a_pPaper.a_SizeType:" + a_pPaper.a_SizeType +
						", a_pPaper.a_OrientationType:" + a_pPaper.a_OrientationType + ", a_pPaper.a_Colum:" + a_pPaper.a_Column +
						", a_pPaper.a_bAllPage:"+a_pPaper.a_bAllPage);

				Intent intent = new Intent();
				intent.putExtra("MASK", mask);
				intent.putExtra("PAPER_BOTTOM", (int)a_pPaper.a_Bottom);
				intent.putExtra("PAPER_COLUMN", (int)a_pPaper.a_Column);
				intent.putExtra("PAPER_LEFT", (int)a_pPaper.a_Left);
				intent.putExtra("PAPER_MARGINTYPE", (int)a_pPaper.a_MarginType);
				intent.putExtra("PAPER_ORIENTATIONTYPE", (int)a_pPaper.a_OrientationType);
				intent.putExtra("PAPER_RIGHT", (int)a_pPaper.a_Right);
				intent.putExtra("PAPER_SIZETYPE", (int)a_pPaper.a_SizeType);
				intent.putExtra("PAPER_TOP", (int)a_pPaper.a_Top);
				intent.putExtra("PAPER_ALLPAGE", (int)a_pPaper.a_bAllPage);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Loads every pending selection and the custom margins from the engine. Only
	 * setButtonCheckStatusFromEngineData calls it, so a rebuilt layout keeps the user's unsaved
	 * choices.
	 */
	private void getPaperInfoEngine()
	{
		EV.PAPER_INFO a_pPaper = mEvInterface.EV().getPaperInfo();
		mEvInterface.IGetPaperInfo(a_pPaper);
			CMLog.d("#####", "getPaperInfoEngin: a_MarginType"+ a_pPaper.a_MarginType + ", a_pPaper.a_SizeType:" + a_pPaper.a_SizeType +
			", a_pPaper.a_OrientationType:" + a_pPaper.a_OrientationType + ", a_pPaper.a_Colum:" + a_pPaper.a_Column +
			", a_pPaper.a_Top:"+a_pPaper.a_Top + ", a_pPaper.a_Left:" + a_pPaper.a_Left + ", a_pPaper.a_Right:" + a_pPaper.a_Right +
			", a_pPaper.a_Bottom:"+a_pPaper.a_Bottom);

		mMargin = a_pPaper.a_MarginType;
		mSize = a_pPaper.a_SizeType;
		mDir = a_pPaper.a_OrientationType;
		mCol = a_pPaper.a_Column;
		
		mApply = a_pPaper.a_bAllPage;
		m_nCustomTop = a_pPaper.a_Top;
		m_nCustomLeft = a_pPaper.a_Left;
		m_nCustomBottom = a_pPaper.a_Bottom;
		m_nCustomRight = a_pPaper.a_Right;
	}

	/**
	 * Replaces only the four custom margin fields with the engine's current values, leaving the
	 * other selections alone.
	 */
	private void getCustomData()
	{
		EV.PAPER_INFO a_pPaper = mEvInterface.EV().getPaperInfo();
		mEvInterface.IGetPaperInfo(a_pPaper);
		m_nCustomTop = a_pPaper.a_Top;
		m_nCustomLeft = a_pPaper.a_Left;
		m_nCustomBottom = a_pPaper.a_Bottom;
		m_nCustomRight = a_pPaper.a_Right;
	}

	@Override
	public void onClick(View v)
	{
		// Only the margin buttons are handled here. The size, orientation, column and apply
		// buttons are reported through onCheckedChanged of their RadioGroups.
		int id = v.getId();
		if (id == R.id.pagelayout_margins_default ||
				id == R.id.pagelayout_margins_narrow ||
				id == R.id.pagelayout_margins_wide)
		{
			SetMargins((PageLayoutRadioButton)v);
		}
		else if (id == R.id.pagelayout_margins_custom)
		{
			SetMargins((PageLayoutRadioButton)v);
			mActionTitleBar.setTitle(R.string.dm_custom_margins);
			mPagelayoutLayer.setVisibility(View.GONE);
			mCustomLayer.setVisibility(View.VISIBLE);
			spinUpdate();
			mIsStyle = true;
			// The all-zero prompt is armed only if the margins were nonzero on entry. Someone who
			// opens the custom layer with all zeros can confirm zeros without being asked.
			checkAllZeroMargin = true;
			
			if (	mCustomTop.getIntData() == 0 &&
					mCustomLeft.getIntData() == 0 &&
					mCustomBottom.getIntData() == 0 &&
					mCustomRight.getIntData() == 0)
				checkAllZeroMargin = false;
		}
	}

	// Custom Margin보기 위해
	private void spinUpdate()
	{
		// The fields hold tenths, so 25 gives setData(2.5).
		mCustomTop.setData((m_nCustomTop) / 10.0f, false);
		mCustomLeft.setData((m_nCustomLeft) / 10.0f, false);
		mCustomRight.setData((m_nCustomRight) / 10.0f, false);
		mCustomBottom.setData((m_nCustomBottom) / 10.0f, false);
	}
	
	// Orientation changed
	private void spinUpdate(int top, int left, int right, int botttom)
	{
		mCustomTop.setData(top / 10.0f, false);
		mCustomLeft.setData(left / 10.0f, false);
		mCustomRight.setData(right / 10.0f, false);
		mCustomBottom.setData(botttom / 10.0f, false);
	}
	
	/**
	 * Asks about all-zero custom margins. Done clears the flag and re-runs the confirm, so the
	 * zero margins are accepted. Cancel restores the last nonzero wheel change.
	 */
	public void showDialog()
	{
		AlertDialog.Builder builder ;
		
		// The themed builder constructor needs API level 11, so older platforms fall back to the
		// default theme.
		if( Build.VERSION.SDK_INT >= 11 )
			builder = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() );
		else
			builder = new AlertDialog.Builder( this );
		
		builder.setMessage( getResources().getString( R.string.po_msg_pagelayout_custom_maring_all_zero ) )
				.setTitle( getResources().getString( R.string.dm_custom_margins ) )
				.setPositiveButton(	R.string.cm_btn_done,
									new DialogInterface.OnClickListener()
									{
										public void onClick( DialogInterface dialog, int whichButton )
										{
											checkAllZeroMargin = false;
											actionTitleBarButtonClick();
										}
									} )
				.setNeutralButton( R.string.cm_btn_cancel,
											new DialogInterface.OnClickListener()
											{
												public void onClick( DialogInterface dialog, int whichButton )
												{
													// Example: the user sets top to 1.2 and then to 0.
													// The handler recorded only the nonzero 1.2 with
													// type 2, so Cancel puts top back to 1.2. If no
													// nonzero change was ever recorded, the type is 0
													// and nothing is restored.
													switch (latestChangedCustomMarginType)
													{
														case 2:
															mCustomTop.setData(latestChangedCustomMarginData, false);
															break;
														
														case 3:
															mCustomBottom.setData(latestChangedCustomMarginData, false);
															break;
														
														case 4:
															mCustomLeft.setData(latestChangedCustomMarginData, false);
															break;
														
														case 5:
															mCustomRight.setData(latestChangedCustomMarginData, false);
															break;
														default:
															break;
													}
												}
											} ).create().show();
	}
	
	@Override
	public void onChangeScreen( int nScreenType )
	{
		
		// Inflates the layout for the new orientation and rebinds every view. It restores checks
		// from the in-memory fields rather than the engine, so unsaved choices survive the
		// rotation.
		if(nScreenType == Configuration.ORIENTATION_PORTRAIT)
		{
			m_wheelbtnType = 3;
			setContentView(R.layout.word_pagelayout);
		}
		else
		{
			m_wheelbtnType = 2;
			setContentView(R.layout.word_pagelayout_land);
		}
		initLayer();
		setButtonCheckStatusFromCurrentData();
		
		// Lets any open number-input popup react to the new screen configuration before the base
		// class handles the change.
		CommonNumberInputPopupWindow.configurationChanged();
		super.onChangeScreen(nScreenType);
	}

	/**
	 * Binds every view of the current layout. It must run after each setContentView, because the
	 * previous view references belong to the old layout.
	 */
	private void initLayer() {
		mActionTitleBar = new com.privenex.office.actionbar.ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 9);
		mActionTitleBar.setTitle(R.string.activity_page_layout_page_layout);
		mActionTitleBar.changeActionTitleBarHeight();
		mActionTitleBar.show();



		margins = (TextView) findViewById(R.id.word_pagelayout_margins);
		size = (TextView) findViewById(R.id.word_pagelayout_size);
		orientation = (TextView) findViewById(R.id.word_pagelayout_orientation);
		columns = (TextView) findViewById(R.id.word_pagelayout_column);

		mMarginsDefault		= (PageLayoutRadioButton) findViewById(R.id.pagelayout_margins_default);
		mMarginsNarrow		= (PageLayoutRadioButton) findViewById(R.id.pagelayout_margins_narrow);
		mMarginsWide		= (PageLayoutRadioButton) findViewById(R.id.pagelayout_margins_wide);
		mMarginsCustom		= (PageLayoutRadioButton) findViewById(R.id.pagelayout_margins_custom);
		mSizeLetter			= (PageLayoutRadioButton) findViewById(R.id.pagelayout_size_letter);
		mSizeA3				= (PageLayoutRadioButton) findViewById(R.id.pagelayout_size_a3);
		mSizeA4				= (PageLayoutRadioButton) findViewById(R.id.pagelayout_size_a4);
		mSizeA5				= (PageLayoutRadioButton) findViewById(R.id.pagelayout_size_a5);
		mOrientationVertical		= (PageLayoutRadioButton) findViewById(R.id.pagelayout_orientation_vertical);
		mOrientationHorizontal 		= (PageLayoutRadioButton) findViewById(R.id.pagelayout_orientation_horizontal);
		mColumns1			= (PageLayoutRadioButton) findViewById(R.id.pagelayout_columns_1);
		mColumns2			= (PageLayoutRadioButton) findViewById(R.id.pagelayout_columns_2);
		mColumns3			= (PageLayoutRadioButton) findViewById(R.id.pagelayout_columns_3);

		mApplyCurrentSection= (RadioButton) findViewById(R.id.pagelayout_button_current_section);
		mApplyCurrentPage	= (RadioButton) findViewById(R.id.pagelayout_button_current_page);
		mApplyAllPage		= (RadioButton) findViewById(R.id.pagelayout_button_all_page);

		setClickListener();
		EV.SECTION_INFO	oSectionInfo	= mEvInterface.IGetSectionInfo();
		m_nSectionTotalCount	= oSectionInfo.nTotalSectionNum;
		// The current-section option is hidden when the document has fewer than two sections. That
		// leaves only current page and all pages.
		if( m_nSectionTotalCount < 2)
			mApplyCurrentSection.setVisibility(View.GONE);

		mRG_Size		= (RadioGroup) findViewById(R.id.rg_size);
		mRG_Size.setOnCheckedChangeListener(this);
		mRG_Orientation	= (RadioGroup) findViewById(R.id.rg_orientation);
		mRG_Orientation.setOnCheckedChangeListener(this);
		mRG_Column		= (RadioGroup) findViewById(R.id.rg_column);
		mRG_Column.setOnCheckedChangeListener(this);
		mRG_Button		= (RadioGroup) findViewById(R.id.rg_button);
		mRG_Button.setOnCheckedChangeListener(this);

		mPagelayoutLayer	= (LinearLayout) findViewById(R.id.pagelayout_layer);
		mCustomLayer		= (LinearLayout)findViewById(R.id.pagelayout_custom_layer);
		
		tvTop = (TextView) findViewById(R.id.pagelayout_custom_top_text);
		mCustomTop			= (WheelButton) findViewById(R.id.pagelayout_custom_top_spin);
		// Each wheel is given mHandler and its id (2 top, 3 bottom, 4 left, 5 right), which is the
		// msg.what the handler switches on.
		mCustomTop.initLayout(this, m_wheelbtnType, 2);
		mCustomTop.addHandler(mHandler, 2);
		
		tvBottom = (TextView) findViewById(R.id.pagelayout_custom_bottom_text);
		mCustomBottom		= (WheelButton) findViewById(R.id.pagelayout_custom_bottom_spin);
		mCustomBottom.initLayout(this, m_wheelbtnType, 3);
		mCustomBottom.addHandler(mHandler, 3);
		
		tvLeft = (TextView) findViewById(R.id.pagelayout_custom_left_text);
		mCustomLeft			= (WheelButton) findViewById(R.id.pagelayout_custom_left_spin);
		mCustomLeft.initLayout(this, m_wheelbtnType, 4);
		mCustomLeft.addHandler(mHandler, 4);
		
		tvRight = (TextView) findViewById(R.id.pagelayout_custom_right_text);
		mCustomRight 		= (WheelButton) findViewById(R.id.pagelayout_custom_right_spin);
		mCustomRight.initLayout(this, m_wheelbtnType, 5);
		mCustomRight.addHandler(mHandler, 5);

		// Shows the layer that matches mIsStyle, so a rebuild during custom editing stays on the
		// custom layer.
		if (mIsStyle)
		{
			mActionTitleBar.setTitle(R.string.dm_custom_margins);
			mPagelayoutLayer.setVisibility(View.GONE);
			mCustomLayer.setVisibility(View.VISIBLE);
		}
		else
		{
			mPagelayoutLayer.setVisibility(View.VISIBLE);
			mCustomLayer.setVisibility(View.GONE);
		}
		
		// Each wheel gets the 0.0 to 5.5 range with 56 steps of 0.1, starting at the stored tenths
		// converted to wheel units (for example, 20 starts at 2.0).
		mCustomTop.addFloatData(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE, MARGIN_COUNT, 0.1f, m_nCustomTop / 10.0f, -1, true);
		mCustomBottom.addFloatData(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE, MARGIN_COUNT, 0.1f, m_nCustomBottom / 10.0f, -1, true);
		mCustomLeft.addFloatData(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE, MARGIN_COUNT, 0.1f, m_nCustomLeft / 10.0f, -1, true);
		mCustomRight.addFloatData(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE, MARGIN_COUNT, 0.1f, m_nCustomRight / 10.0f, -1, true);
		
		mCustomTop.setTitle(R.string.dm_top, 8);
		mCustomBottom.setTitle(R.string.dm_bottom, 8);
		mCustomLeft.setTitle(R.string.dm_left, 8);
		mCustomRight.setTitle(R.string.dm_right, 8);
		
		// In custom mode, pushes the stored margins into the wheels again after configuration.
		if (mIsStyle)
			spinUpdate(m_nCustomTop, m_nCustomLeft, m_nCustomRight, m_nCustomBottom);
	
	}

	/**
	 * Registers this activity as click listener on every option button. Only the margin buttons
	 * get any handling in onClick.
	 */
	private void setClickListener() {
		mMarginsDefault.setOnClickListener(this);
		mMarginsNarrow.setOnClickListener(this);
		mMarginsWide.setOnClickListener(this);
		mMarginsCustom.setOnClickListener(this);
		mSizeLetter.setOnClickListener(this);
		mSizeA3.setOnClickListener(this);
		mSizeA4.setOnClickListener(this);
		mSizeA5.setOnClickListener(this);
		mOrientationVertical.setOnClickListener(this);
		mOrientationHorizontal.setOnClickListener(this);
		mColumns1.setOnClickListener(this);
		mColumns2.setOnClickListener(this);
		mColumns3.setOnClickListener(this);
		mApplyCurrentSection.setOnClickListener(this);
		mApplyCurrentPage.setOnClickListener(this);
		mApplyAllPage.setOnClickListener(this);
	}

	/**
	 * Start-up path: engine values first, then buttons and wheels.
	 */
	public void setButtonCheckStatusFromEngineData() {
		getPaperInfoEngine();
		initButtonCheckStatus();
	}
	
	/**
	 * Rotation path: buttons and wheels from the fields as they are now, without asking the
	 * engine.
	 */
	public void setButtonCheckStatusFromCurrentData() {
		initButtonCheckStatus();		// From Current Data
	}

	public void initButtonCheckStatus(){


		// An unknown margin type falls back to the default preset. A preset here calls
		// getCustomData, which reloads m_nCustom* from the engine.
		switch(mMargin){
			case MARGIN_NARROW:		SetMargins( mMarginsNarrow );		break;
			case MARGIN_WIDE:		SetMargins( mMarginsWide );			break;
			case MARGIN_USER:		SetMargins( mMarginsCustom );		break;

			case MARGIN_BASIC:
			default:
				SetMargins( mMarginsDefault );
				break;
		}

		// Size, orientation, columns and apply have no default case. A value outside the listed
		// ones leaves that group with no button checked by this method.
		switch(mSize){
			case SIZE_A3:			SetSize( mSizeA3 );		break;
			case SIZE_A5:			SetSize( mSizeA5 );		break;
			case SIZE_A4:			SetSize( mSizeA4 );		break;
			case SIZE_LETTER:		SetSize( mSizeLetter );		break;
		}

		switch(mDir){
			case DIR_PORTRAIT:		SetOrientation( mOrientationVertical );		break;
			case DIR_LANDSCAPE:		SetOrientation( mOrientationHorizontal);	break;
		}

		switch(mCol){
			case 1:					SetColumns( mColumns1 );
				break;
			case 2:					SetColumns( mColumns2 );
				break;
			case 3:					SetColumns( mColumns3 );
				break;
		}

		switch(mApply){
			case 0:		SetApply(mApplyCurrentSection);		break;
			case 1:		SetApply(mApplyCurrentPage);		break;
			case 2:		SetApply(mApplyAllPage);			break;
		}

		// Copies the custom fields into the wheels last, after SetMargins may have refreshed them
		// from the engine.
		spinUpdate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Captures the wheel values before the configuration change is passed on. A later
		// initLayer, which seeds new wheels from these fields, then shows the edited margins. A
		// preset margin selection still reloads them from the engine in initButtonCheckStatus.
		m_nCustomTop = (int)mCustomTop.getIntData();
		m_nCustomLeft = (int)mCustomLeft.getIntData();
		m_nCustomRight = (int)mCustomRight.getIntData();
		m_nCustomBottom = (int)mCustomBottom.getIntData();

		super.onConfigurationChanged(newConfig);
	}
	
    /**
     * Receives wheel edits. msg.what names the wheel (2 top, 3 bottom, 4 left, 5 right) and arg1
     * is the value in tenths.
     */
    Handler mHandler = new Handler()
    {
    	
        @Override
        public void handleMessage(Message msg)
        {
        	CMLog.d("PageLayoutActivity", "msg.what:"+msg.what+", msg.arg1:"+msg.arg1);
    		// Zero values are not recorded, so the all-zero dialog's Cancel always has a nonzero
    		// value to restore.
    		if(msg.arg1 != 0) {
    			latestChangedCustomMarginType = msg.what;
    			latestChangedCustomMarginData = (float)msg.arg1/10.0f;
    		}
        	// Shows the reported value on the matching wheel. For example, what 4 with arg1 35
        	// sets left to 3.5. Unknown ids are ignored.
        	switch( msg.what ){
        		case 2:
	        		mCustomTop.setData( (float)msg.arg1 / 10.0f, false );
	        		break;
	        	case 3:
	        		mCustomBottom.setData( (float)msg.arg1 / 10.0f, false );
	        		break;
	        	case 4:
	        		mCustomLeft.setData( (float)msg.arg1 / 10.0f, false );
	        		break;
	        	case 5:
	        		mCustomRight.setData( (float)msg.arg1 / 10.0f, false );
	        		break;
	        	default:
	        		break;
        	}
        }
    };
	
}
