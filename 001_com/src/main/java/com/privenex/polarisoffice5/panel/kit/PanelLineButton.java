/*
 * A LinearLayout panel of line-formatting controls: a width wheel, a color picker, two rows of
 * dash-type image buttons, start and end arrow pickers and an opacity wheel. initLayer stores the
 * configuration and builds the controls, so it must run before any other method that touches a
 * child view. Input from the child controls arrives as messages on mHandler, is forwarded to the
 * registered PanelLineButtonListener, and is then re-read from the engine through cmdUI to refresh
 * the controls. A line color of 0 means no line: width and opacity are disabled and the dash
 * selection is cleared but saved in mOldLineTypeIndex, so a later non-zero color can restore it.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV.SHAPE_LINE_COLOR;
import com.privenex.office.evengine.EV.SHAPE_LINE_STYLE;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.WheelButton;

import java.util.Hashtable;

public class PanelLineButton extends LinearLayout implements LocaleChangeListener, E.EV_LINE_ARROW_TYPE,
		E.EV_BORDER_STYLE, E.EV_SHADOW_STYLE, E.EV_IMAGE_MASK, E.EV_LINE_THICK, E.EV_SHAPE_FORMAT_SELECTOR, E.EV_SHAPE_LINE_ARROW_TYPE,
		E.EV_SHAPE_LINE_STYLE_DASH, E.EV_DOCEXTENSION_TYPE {
	
	/**
	 * Callbacks get values as this panel produces them: onClickLineType gets the 1-based dash
	 * index built in setStyle or mHandler, the arrow callbacks get the picker's msg.arg1, and
	 * onClickLineWidth can also get a fixed 2 from setLineColor.
	 */
	public interface PanelLineButtonListener {		
		abstract public void onClickLineWidth(int width);
		abstract public void onClickLineColor(int color);
		abstract public void onClickLineType(int type);
		abstract public void onClickLineStart(int mask);
		abstract public void onClickLineEnd(int mask);
		abstract public void onClickLineOpacity(int opacity );
		abstract public void onClickAllOpactiy(int opacity);
	}
	
	/**
	 * Message what codes; each child control is registered with its own code through addHandler,
	 * and mHandler switches on them, so the values must stay distinct.
	 */
	private final int LINE_WIDTH			= 1;
	private final int LINE_START			= 2;
	private final int LINE_END				= 3;
	private final int LINE_TYPE1			= 4;
	private final int LINE_TYPE2			= 5;
	private final int LINE_OPACITY				= 6;
	/**
	 * Initial value of mWidthSize; panel types 6 and 11 lower it to 1 in initLayout.
	 */
	public static final int DEFAULT_SIZE	 = 2;

	private Context mContext;
	private WheelButton mWidthSpin;
	private CommonPanelColor mColor;
	private PanelButtonImage mType1;
	private PanelButtonImage mType2;
	private PanelButtonImage mLineStart;
	private PanelButtonImage mLineEnd;
	private WheelButton mOpacitySpin;
	/**
	 * Stays -1 until initLayer; it picks the width range in initLayout and which branches of
	 * cmdUI, checkLineCtrl and updateLineType run.
	 */
	int  mPanelType	= -1;
	private int mWheelLineType;
	private int mColorType = 0;
	private int mWidthSize;
	/**
	 * When one of these flags is false, the matching control is hidden and its field (mWidthSpin,
	 * mLineStart and mLineEnd, mOpacitySpin) stays null, which is why most uses are null-checked.
	 */
	private boolean mAddWidth = false;
	private boolean mAddArrow = false;
	private boolean mAddOpacity = false;
	private EvBaseViewerActivity mActivity;
	PanelLineButtonListener mListener = null;		
	/**
	 * mLineTypeIndex takes the engine dash type (0..8) in refreshType; mOldLineTypeIndex holds the
	 * 1-based button index saved when the color drops to 0.
	 */
	private int mLineTypeIndex= 0;
	private int mOldLineTypeIndex= 0;	
	/**
	 * Total dash buttons across both rows: 8 (4 + 4) with a width control, 12 (6 + 6) without; all
	 * row offset arithmetic depends on it.
	 */
	private int mLineTypeCount			= 0;
	
	public PanelLineButton (Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mWidthSize	= DEFAULT_SIZE;
	}
	
	/**
	 * Call once after construction; each call inflates the layout into this view again and rewires
	 * every control.
	 */
	public void initLayer(EvBaseViewerActivity activity, int aPanelType, int lineType, int colorType, boolean aAddWidth, boolean aAddArrow, boolean aAddOpaticy) {
		mActivity			= activity;		
		mPanelType			= aPanelType;
		mWheelLineType		= lineType;
		mColorType			= colorType;
		mAddWidth			= aAddWidth;		
		mAddArrow			= aAddArrow;
		mAddOpacity			= aAddOpaticy;
		initLayout();
	}
	
	
	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.edit_panel_kit_line, this, true);

		if (mAddWidth) {
			mWidthSpin = (WheelButton) findViewById(R.id.lineWidthSpin);
			mWidthSpin.setVisibility(View.VISIBLE);
			mWidthSpin.initLayout(mContext, 4, mWheelLineType);
			// Line-capable panel types share one width list with an upper value of 50, switched to
			// the VML variant with an upper value of 6 when the activity's document extension type
			// is 2.
			switch (mPanelType) {
			case 2:
			case 3:
			case 4:
			case 8:
			case 9:
			case 13:
			case 14:
			case 15:
			case 17:
				if( mActivity.mDocExtensionType == 2 )
					mWidthSpin.addFloatDataLineWidthVML(0.25f, 6f, 24, 1, 1f, R.string.dm_width_pt, true);
				else
					mWidthSpin.addFloatDataLineWidth(0.25f, 50f, 200, 1, 1f, R.string.dm_width_pt, true);
				mWidthSpin.setUseKeypad(false);
				break;
			// Types 6 and 11 use a shorter 0.25 to 6 list and a width size of 1; these same types
			// get a preset line further down.
			case 6:
			case 11:
				mWidthSize	= 1;
				mWidthSpin.addFloatData2(0.25f, 6f, 9, 1f, R.string.dm_width_pt, true);
				mWidthSpin.setUseKeypad(false);
				break;
			// An unknown type leaves the wheel without data, but the handler is still registered
			// below.
			default:
				CMLog.e("#####", "PanelLineButton's panel type is invalid, type is  : " + mPanelType);
				break;
			}
			mWidthSpin.addHandler(mHandler, LINE_WIDTH);
		} else {
			findViewById(R.id.lineWidthSpin).setVisibility(View.GONE);
		}
		mColor = (CommonPanelColor) findViewById(R.id.lineColor);
		mColor.setType(mColorType);
		// The color goes to the listener first, where a zero width may be reset to 2, and only
		// then does updateLineType adjust the dash selection, width and opacity to match.
		mColor.setOnChangeColorHandler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				int color = mColor.getColor();
				setLineColor(0, color);
				updateLineType(color);
				return true;
			}
		});

		mType1 = (PanelButtonImage) findViewById(R.id.lineType1);
		mType2 = (PanelButtonImage) findViewById(R.id.lineType2);

		// The image count per row decides mLineTypeCount, which setLineTypeIndex and
		// getEngineDashStyle use to turn a row position into a 1-based index.
		if (mAddWidth) {
			mType1.initImage(4, false, R.array.array_line_type1);
			mType2.initImage(4, false, R.array.array_line_type2);
			mLineTypeCount	= 8;
		} else {
			mType1.initImage(6, false, R.array.array_line_border_type1);
			mType2.initImage(6, false, R.array.array_line_border_type2);
			mLineTypeCount	= 12;
		}
		mType1.showSepateLine(false, true);
		mType1.addHandler(mHandler, LINE_TYPE1);

		mType2.addHandler(mHandler, LINE_TYPE2);
		mType2.showSepateLine(false, true);

		// Types 6 and 11 start with the first dash type, opaque black (ARGB 0xff000000) and a
		// width of 0.01.
		if( mPanelType == 6 || mPanelType == 11 )
		{
			setLineTypeIndex(1);
			mColor.setColor(0xff000000, false);
			if( mWidthSpin != null)
			{
				mWidthSpin.setData(0.010000f, false);
			}
		}

		// Without arrows the whole arrow container is hidden and mLineStart and mLineEnd stay
		// null.
		if (mAddArrow) {
			mLineStart = (PanelButtonImage) findViewById(R.id.lineStart);
			mLineStart.initImageTitle(5, true, R.array.array_type_start, R.string.dm_arrow_type_start);
			mLineStart.addHandler(mHandler, LINE_START);

			mLineEnd = (PanelButtonImage) findViewById(R.id.lineEnd);
			mLineEnd.initImageTitle(5, true, R.array.array_type_end, R.string.dm_arrow_type_end, true);
			mLineEnd.addHandler(mHandler, LINE_END);
		} else {
			findViewById(R.id.lineArrow).setVisibility(View.GONE);
		}
		
		if (mAddOpacity) {
			mOpacitySpin = (WheelButton) findViewById(R.id.lineOpacity);
			mOpacitySpin.initLayout(mContext, 4, mWheelLineType);
			// Opacity is an integer percentage from 0 to 100, giving 101 entries.
			mOpacitySpin.addIntData(0, 100, 101, 1, 0, 10, R.string.string_panel_format_opacity, true);
			mOpacitySpin.addHandler(mHandler, LINE_OPACITY);
		} else {
			findViewById(R.id.lineOpacity).setVisibility(View.GONE);
		}	
	}

	/**
	 * Full refresh from the engine's current shape, only for panel types 2, 3, 4, 8, 13, 14 and
	 * 15. After all controls are refilled, one precedence chain runs: a color of 0 disables the
	 * width and clears the dash row; otherwise, an engine dash type of 0 forces the color picker
	 * to 0; otherwise, a solid color of 0 is treated as no line; otherwise the width is enabled.
	 * Opacity is then enabled only if the picker's color is non-zero.
	 */
	public void cmdUI() {
		if (mPanelType == 4 || mPanelType == 3 || mPanelType == 13 || mPanelType == 8 || mPanelType == 14
				|| mPanelType == 2 || mPanelType == 15 ) {
			if (mPanelType == 4 || mPanelType == 3 || mPanelType == 13 || mPanelType == 2
					|| mPanelType == 15) {
				// Only this subset gets the 3D check that can dim every line control.
				checkLineCtrl();
			}
			int nSelector		= 12;
			// Selector 12 returns a table holding the line style at key 8 and the line color at
			// key 4.
			Hashtable<Integer, Object> nLineInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);			
			SHAPE_LINE_STYLE pLineStyle = (SHAPE_LINE_STYLE) nLineInfo.get(8);
			SHAPE_LINE_COLOR pLineColor = (SHAPE_LINE_COLOR) nLineInfo.get(4);

			refreshWidth(pLineStyle);
			refreshColor(pLineColor);
			refreshType(pLineStyle);
			refreshArrowType(pLineStyle);
			refreshOpacity(pLineColor);
			
			// Checks the picker after refreshColor, so a color selector of 0 has already set it to
			// 0 here.
			if (mColor.getColor() == 0 )
			{
				if (mWidthSpin != null)
				{
					mWidthSpin.setUIEnable(false);
				}
				setLineTypeIndex(true, 0, 0, 0);
			}else if (pLineStyle != null && pLineStyle.nDashType == 0){
				mColor.setColor(0, false);
			}else if (pLineColor.nSolidColor == 0)
			{
				if (mWidthSpin != null)
				{
					mWidthSpin.setUIEnable(false);
				}
				setLineTypeIndex(true, 0, 0, 0);
			}else {
				
				if (mWidthSpin != null)
				{
					mWidthSpin.setUIEnable(true);
				}
			}
			
			if (mOpacitySpin != null) {
				if ( mColor.getColor() == 0 ) {
					mOpacitySpin.setEnabled(false);
				} else {
					mOpacitySpin.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Selective refresh that re-reads only the flagged controls, so a change to one control does
	 * not overwrite the others.
	 */
	public void cmdUI(boolean a_Width, boolean a_Color, boolean a_Type, boolean a_ArrowType, boolean a_Opacity) {
		if (mPanelType == 4 || mPanelType == 3 || mPanelType == 13 || mPanelType == 8 || mPanelType == 14
				|| mPanelType == 2 || mPanelType == 15 ) {
			int nSelector		= 12;
			Hashtable<Integer, Object> nLineInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);			
			SHAPE_LINE_STYLE pLineStyle = (SHAPE_LINE_STYLE) nLineInfo.get(8);
			SHAPE_LINE_COLOR pLineColor = (SHAPE_LINE_COLOR) nLineInfo.get(4);

			if (a_Width) refreshWidth(pLineStyle);
			if (a_Color) refreshColor(pLineColor);
			if (a_Type) refreshType(pLineStyle);
			if (a_ArrowType) refreshArrowType(pLineStyle);
			if (a_Opacity) refreshOpacity(pLineColor);
			
			if (mOpacitySpin != null) {
				// after a type change, a previous color still counts as a line color
				if (a_Type) { 
					if ( mColor.getColor() == 0 && mColor.getPrevColor() == 0 ) {
						mOpacitySpin.setEnabled(false);
					} else {
						mOpacitySpin.setEnabled(true);
					}
				}
				else { 
					if ( mColor.getColor() == 0 ) {
						mOpacitySpin.setEnabled(false);
					} else {
						mOpacitySpin.setEnabled(true);
					}
				}
			}
		}
	}
	
	/**
	 * Dims line controls to 0.3 alpha and disables them, or restores full alpha and enables them.
	 * View.setAlpha exists only from Honeycomb (API 11), so older systems get a zero-length
	 * AlphaAnimation with fillAfter that holds the alpha. The dash rows change only when mAddWidth
	 * is set, and the opacity wheel is only enabled or disabled, never faded.
	 */
	public void LintCtrlEnable(boolean bEnable) {
		if (bEnable) {
			if (mAddWidth) mWidthSpin.setEnabled(true);
			mColor.setEnabled(true);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				AlphaAnimation nAlpha = new AlphaAnimation(1f, 1f);
				nAlpha.setDuration(0);
				nAlpha.setFillAfter(true);
				if (mAddWidth) {
					findViewById(R.id.lineType1).startAnimation(nAlpha); 
					mType1.setAllEnable(true);
					findViewById(R.id.lineType2).startAnimation(nAlpha);
					mType2.setAllEnable(true);
				}
				if (mAddOpacity) {
					mOpacitySpin.setEnabled(true);
				}
				if (mAddArrow) {
					findViewById(R.id.lineStart).startAnimation(nAlpha);
					mLineStart.setAllEnable(true);
					findViewById(R.id.lineEnd).startAnimation(nAlpha);
					mLineEnd.setAllEnable(true);
				}
			} else {								
				if (mAddWidth) {	
					findViewById(R.id.lineType1).setAlpha(1.0f);
					mType1.setAllEnable(true);
					findViewById(R.id.lineType2).setAlpha(1.0f);
					mType2.setAllEnable(true);
				}
				if (mAddOpacity) {
					mOpacitySpin.setEnabled(true);
				}
				if (mAddArrow) {		
					findViewById(R.id.lineStart).setAlpha(1.0f);
					mLineStart.setAllEnable(true);
					findViewById(R.id.lineEnd).setAlpha(1.0f);
					mLineEnd.setAllEnable(true);
				}
			}
		} else {			
			if (mAddWidth) mWidthSpin.setEnabled(false);
			mColor.setEnabled(false); 
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				AlphaAnimation nAlpha = new AlphaAnimation(0.3f, 0.3f);
				nAlpha.setDuration(0);
				nAlpha.setFillAfter(true);

				if (mAddWidth) {
					findViewById(R.id.lineType1).startAnimation(nAlpha);
					mType1.setAllEnable(false);
					findViewById(R.id.lineType2).startAnimation(nAlpha);
					mType2.setAllEnable(false);
				}
				if (mAddOpacity) {
					mOpacitySpin.setEnabled(false);
				}
				if (mAddArrow) {
					findViewById(R.id.lineStart).startAnimation(nAlpha);
					mLineStart.setAllEnable(false);
					findViewById(R.id.lineEnd).startAnimation(nAlpha);
					mLineEnd.setAllEnable(false);
				}
			} else { // honeycomb, >=3.0
				if (mAddWidth) {
					findViewById(R.id.lineType1).setAlpha(0.3f);
					mType1.setAllEnable(false);
					findViewById(R.id.lineType2).setAlpha(0.3f);
					mType2.setAllEnable(false);
				}
				if (mAddOpacity) {
					mOpacitySpin.setEnabled(false);
				}
				if (mAddArrow) {
					findViewById(R.id.lineStart).setAlpha(0.3f);
					mLineStart.setAllEnable(false);
					findViewById(R.id.lineEnd).setAlpha(0.3f);
					mLineEnd.setAllEnable(false);
				}
			}
		}
	}
	
	/**
	 * For panel types 2, 3, 4, 13 and 15, every line control is disabled while the edit gesture
	 * processor reports 3D. The view's gesture processor must be an EvEditGestureProc, or the cast
	 * throws ClassCastException.
	 */
	public void checkLineCtrl() {
		switch (mPanelType) {
			case 2:
			case 3:
			case 4:
			case 13:
			case 15:
				if (((EvEditGestureProc)((EvBaseView)mActivity.getmView()).mGestureProc).is3D()) {
				LintCtrlEnable(false);
				} else {
					LintCtrlEnable(true);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Reacts to a new picker color. A color of 0 saves and clears the dash selection and disables
	 * the width. Otherwise the saved dash is restored, the previous width is sent again, and for
	 * types 2 to 15 the dash style is sent again from the current selection. Opacity follows
	 * whether the picker's color is non-zero.
	 */
	private void updateLineType(int nColor) {
		switch (mPanelType) {
		case 2:
		case 3:
		case 4:
		case 8:
		case 13:
		case 14:
		case 15:
			if (nColor == 0) {
				setLineTypeIndex(true, nColor, 0, 0);
				if (mWidthSpin != null)
				{
					mWidthSpin.setUIEnable(false);
				}
				if (mOpacitySpin != null) {
					if ( mColor.getColor() == 0 ) {
						mOpacitySpin.setEnabled(false);
					} else {
						mOpacitySpin.setEnabled(true);
					}
				}
			} else {		
				setLineTypeIndex(true, nColor, 0, 0);
				if (mWidthSpin != null)
				{
					mWidthSpin.setUIEnable(true);
					setLineWidth((int)mWidthSpin.getPrevData());
				}
	
				// Selections are 0-based and styles 1-based: row 2 position 1 gives style 6 with a
				// width control (1 + 5) and style 8 without one (1 + 7).
				if (-1 != mType1.getSelection())	setStyle(mType1.getSelection() + 1);
				else if (-1 != mType2.getSelection()) { 
					if (mAddWidth) 
						setStyle(mType2.getSelection() + 5 );
					else 
						setStyle(mType2.getSelection() + 7 );
				}
				else if(mType1.getSelection() == -1 && mType2.getSelection() == -1){
					// no type is selected, so read it back from the engine
					SHAPE_LINE_STYLE pLineStyle;
					// Selector 8 is requested here, but the style is still read at key 8 as in
					// cmdUI.
					int nSelector		= 8;			
					Hashtable<Integer, Object> nLineInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);	
					pLineStyle = (SHAPE_LINE_STYLE) nLineInfo.get(8);  
					
					refreshType(pLineStyle);
				}
				
				if (mOpacitySpin != null) {
					if ( mColor.getColor() == 0 ) {
						mOpacitySpin.setEnabled(false);
					} else {
						mOpacitySpin.setEnabled(true);
					}
				}
			}break;
		// These types have no dash re-send; only width and opacity follow the color.
		case 5:
		case 6:
		case 11:
			if (nColor == 0) {
				setLineTypeIndex(true, nColor, 0, 0);
				if (mWidthSpin != null)
				{
					mWidthSpin.setUIEnable(false);
				}
				if (mOpacitySpin != null) {
					if ( mColor.getColor() == 0 ) {
						mOpacitySpin.setEnabled(false);
					} else {
						mOpacitySpin.setEnabled(true);
					}
				}
			} else {		
				setLineTypeIndex(true, nColor, 0, 0);
				if (mWidthSpin != null)
				{
					mWidthSpin.setUIEnable(true);
					setLineWidth((int)mWidthSpin.getPrevData());
				}
	
				if (mOpacitySpin != null) {
					if ( mColor.getColor() == 0 ) {
						mOpacitySpin.setEnabled(false);
					} else {
						mOpacitySpin.setEnabled(true);
					}
				}
			}break;
		default:
			break;
		}
	}

	/**
	 * Engine widths are in twentieths of a point: 40 gives 2.0 pt, and 1200 gives 60, which is
	 * capped at 50.
	 */
	private void refreshWidth(SHAPE_LINE_STYLE pLineStyle) {
		if (pLineStyle != null) {
			float nWidth = (float) pLineStyle.nWidth / 20.0f;
			float value = Math.min(nWidth, 50.0f);
			mWidthSpin.setData(value, false);
		}
	}

	/**
	 * Selector 0 shows no color and selector 1 shows the solid color cast to int; any other
	 * selector leaves the picker as it was.
	 */
	private void refreshColor(SHAPE_LINE_COLOR pLineColor) {
		if (pLineColor != null) {
			if (pLineColor.nLineColorSelector == 0) {
				mColor.setColor(0, false);
			} else if (pLineColor.nLineColorSelector == 1) {
				mColor.setColor((int) pLineColor.nSolidColor, false);
			}
			
			// without a line color the opacity cannot be set
			if (mOpacitySpin != null) {
				if ( mColor.getColor() == 0 ) {
					mOpacitySpin.setEnabled(false);
				} else {
					mOpacitySpin.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Always uses a split of 4 buttons per row: engine dash 1..4 selects row 1 positions 0..3, and
	 * 5..8 selects row 2 positions 0..3. A null style, 0, or a value above 8 leaves both rows
	 * cleared and the index at 0.
	 */
	private void refreshType(SHAPE_LINE_STYLE pLineType) {
		mType1.clearSelection();
		mType2.clearSelection();

		if (pLineType != null && pLineType.nDashType != 0) {
			switch (pLineType.nDashType) {
			case 0:
				mLineTypeIndex = 0;
				break;
			case 1:
				mType1.setSelection(0);
				mLineTypeIndex = 1;
				break;
			case 2:
				mType1.setSelection(1);
				mLineTypeIndex = 2;
				break;
			case 3:
				mType1.setSelection(2);
				mLineTypeIndex = 3;
				break;
			case 4:
				mType1.setSelection(3);
				mLineTypeIndex = 4;
				break;
			case 5:
				mType2.setSelection(0);
				mLineTypeIndex = 5;
				break;
			case 6:
				mType2.setSelection(1);
				mLineTypeIndex = 6;
				break;
			case 7:
				mType2.setSelection(2);
				mLineTypeIndex = 7;
				break;
			case 8:
				mType2.setSelection(3);
				mLineTypeIndex = 8;
				break;
			default:
				mLineTypeIndex = 0;
				break;
			}
		} else {
			mLineTypeIndex = 0;
		}
	}
	
	/**
	 * Has an effect only when arrows were added; each engine arrow type goes through
	 * getArrowTypeIndex.
	 */
	private void refreshArrowType(SHAPE_LINE_STYLE pLineType) {
		if (pLineType != null && mAddArrow) {
			int nStartIndex = getArrowTypeIndex(pLineType.stArrow.nBeginType);
			int nEndIndex = getArrowTypeIndex(pLineType.stArrow.nEndType);
			
			mLineStart.setSelection(nStartIndex);
			mLineEnd.setSelection(nEndIndex);
		}
	}

	/**
	 * The engine's transparency value goes into the opacity wheel unchanged.
	 */
	private void refreshOpacity(SHAPE_LINE_COLOR pLineColor) {
		if (pLineColor != null && mAddOpacity) {
			 mOpacitySpin.setData(pLineColor.nSolidTransparency, false);
		} 
	}
	
	/**
	 * Engine types 1 and 3 share picker position 2, 2 maps to 1, 4 to 3 and 5 to 4; any other
	 * value maps to position 0.
	 */
	private int getArrowTypeIndex(int aEngineType) {		
		int index = 0; 
		switch (aEngineType) {
			case 1:
			case 3: index = 2; break;
			case 2: index = 1; break;
			case 4: index = 3; break;
			case 5: index = 4; break;
			default: break;
		}
		
		return index;
	}
		
	/**
	 * Recent colors are updated whenever asked, but the picked color is applied only if the field
	 * type matches this panel's color type, so picks for other fields leave this panel alone.
	 */
	public void updateByColorPicker(boolean change_recent, int nFieldType, int color) {
		if (mColor != null) {
			if (change_recent) {
				mColor.updateRecentColor();
			}
			if (nFieldType == mColor.getType()){
				mColor.setColor(color, true);
			}
		}
	}

	public void setLineWidth(int width) {
		if(mListener != null)
			mListener.onClickLineWidth(width);
	}

	/**
	 * The width fix is sent before the color: if the wheel reads 0, the listener gets width 2 and
	 * then the color, and the wheel shows 2. Without a listener nothing is sent.
	 */
	public void setLineColor(int Type, int color) {
		if (mListener != null) {
			if(mAddWidth && mWidthSpin != null)
			{
				// picking a color while the width is 0 pt restores the 2 pt default
				int nLimit	 = (int)mWidthSpin.getIntData();
				if ( nLimit == 0){
					mListener.onClickLineWidth(2);	
					updateLineWidth(2);
				}
			}
			mListener.onClickLineColor(color);		
		}
	}
	
	public int getLineColor() {
		return mColor.getColor();
	}
	
	/**
	 * Returns 0 when the panel has no width wheel.
	 */
	public int getLineWidth() {
		return mWidthSpin != null ? mWidthSpin.getIntData() : 0;
	}
	
	/**
	 * First builds a 1-based button index from the selection (0 when nothing is selected), then
	 * maps it to an engine dash code. Document type 2 uses a 12-entry table and other types an
	 * 8-entry one. Example: with 12 buttons, row 2 position 0 gives index 7, which becomes 12 for
	 * document type 2; with 8 buttons, row 2 position 0 gives index 5, which becomes 9.
	 */
	public int getEngineDashStyle() {
		int index = 0;

		if (-1 == mType1.getSelection() && -1 == mType2.getSelection()) {
			index = 0;
		} else if (-1 != mType1.getSelection()) {
			index = mType1.getSelection() + 1;
		} else if (-1 != mType2.getSelection()) {
			if (8 == mLineTypeCount) {
				index = mType2.getSelection() + 4 + 1;
			} else {
				index = mType2.getSelection() + 6 + 1;
			}
		}

		// The fallback for index 0 or any index without a case, such as 9 to 12 outside document
		// type 2.
		int dash_type = 1;
		
		if (2 == mActivity.getDocType()) {
			switch (index) {
			case 1:
				dash_type = 1;
				break;

			case 2:
				dash_type = 7;
				break;

			case 3:
				dash_type = 4;
				break;

			case 4:
				dash_type = 3;
				break;

			case 5:
				dash_type = 9;
				break;

			case 6:
				dash_type = 11;
				break;

			case 7:
				dash_type = 12;
				break;

			case 8:
				dash_type = 10;
				break;

			case 9:
				dash_type = 8;
				break;

			case 10:
				dash_type = 2;
				break;

			case 11:
				dash_type = 5;
				break;

			case 12:
				dash_type = 6;
				break;
			}
		} else {
			switch (index) {
			case 1:
				dash_type = 1;
				break;

			case 2:
				dash_type = 7;
				break;

			case 3:
				dash_type = 4;
				break;

			case 4:
				dash_type = 3;
				break;

			case 5:
				dash_type = 9;
				break;

			case 6:
				dash_type = 8;
				break;

			case 7:
				dash_type = 10;
				break;

			case 8:
				dash_type = 12;
				break;
			}
		}

		return dash_type;
	}

	/**
	 * Sends the 1-based style and then re-reads the type selection from the engine, both only when
	 * a listener is set. If the line has no color, the previous picker color is restored and sent
	 * on only when the engine's solid color differs from it; if there is none, the color is
	 * re-read from the engine. The width is then re-enabled and the previous width is sent again.
	 */
	public void setStyle(int Type) {
		if (mListener != null) {
			mListener.onClickLineType(Type);
			cmdUI(false, false, true, false, false);
		}
		// no line color: restore the previous one if there is one
		if (mColor.getColor() == 0) {
			if (mColor.getPrevColor() != 0) {
				mColor.setColor(mColor.getPrevColor(), false);

				// Selector 4 returns the line color at key 4.
				int nSelector = 4;
				Hashtable<Integer, Object> nLineInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
				SHAPE_LINE_COLOR pLineColor = (SHAPE_LINE_COLOR) nLineInfo.get(4);
				if (pLineColor.nLineColorSelector == 1 && 
					(int)pLineColor.nSolidColor != mColor.getPrevColor() && mColor.getPrevColor() != 0) {
					setLineColor(0, mColor.getPrevColor());
				}

			} else {
				cmdUI(false, true, false, false, false);
			}
		}

		if (mWidthSpin != null) {
			mWidthSpin.setUIEnable(true);
			setLineWidth((int)mWidthSpin.getPrevData());
		}
	}
	
	public void updateLineColor(int nColor) {
		if(mColor!=null) {
			mColor.setColor(nColor, false);
		}
	}
	
	public void clearLineColor() {
		if(mColor!=null) {
			mColor.clearSelection();
		}
	}

	/**
	 * Does nothing without a width control.
	 */
	public void updateLineWidth(int nWidth) {
		if (mAddWidth && mWidthSpin != null) {
			if(mPanelType == 6) 
				mWidthSpin.setData((float)nWidth, false);
			else
				mWidthSpin.setData(nWidth, false);
		}
	}
	
	public void updateLineStyle(int nStyle) {
		if(mType1!=null)
			mType1.clearSelection();
		if(mType2!=null)
			mType2.clearSelection();

		if(mAddWidth) {
			// nStyle is 0-based here; with widths row 1 takes 0..3 and row 2 starts at 4, without
			// widths row 1 takes 0..5 and row 2 starts at 6.
			if(nStyle >= 0 && nStyle < 4) {
				mType1.setSelection(nStyle);
			} else if(nStyle < 8) {
				mType2.setSelection(nStyle - 4);
			}
		} else {
			if(nStyle >= 0 && nStyle < 6) {
				mType1.setSelection(nStyle);
			} else if(nStyle < 12) {
				mType2.setSelection(nStyle - 6);
			}
		}
	}

	public void clearLineStyle() {
		if(mType1!=null)
			mType1.clearSelection();
		if(mType2!=null)
			mType2.clearSelection();
	}
	
	/*******************************************************************************
	 * Handler
	 ********************************************************************************/
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.arg1 carries the control's value; for the dash rows it is the 1-based button
			// index, so row 2 button 2 becomes style 6 with a width control (2 + 4) and 8 without
			// one (2 + 6).
			int index = msg.arg1;
			switch (msg.what) {
			case LINE_WIDTH:
				setLineWidth(index);
				break;
			// After an arrow change only the arrow pickers are re-read, so other pending values
			// stay as they are.
			case LINE_START:
				if(mListener != null)
					mListener.onClickLineStart(index);
				cmdUI(false, false, false, true, false);
				break;
			case LINE_END:
				if(mListener != null)
					mListener.onClickLineEnd(index);
				cmdUI(false, false, false, true, false);
				break;
			case LINE_TYPE1:
				setLineTypeIndex(false, 0, 1, index);			
				setStyle(index);
				break;
			case LINE_TYPE2:
				setLineTypeIndex(false, 0, 2, index);			
				if(mAddWidth)
					setStyle(index + 4);
				else
					setStyle(index + 6);
				break;
			case LINE_OPACITY:
				if(mListener != null)
					mListener.onClickLineOpacity(index);
				break;
			}
		}
	};
	
		Handler mSipnHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				int newFontSize = mWidthSpin.getIntData();
				if(mWidthSize != newFontSize)
				{
					mWidthSize = newFontSize;
				}
			}
		};

	public int getLineTypeIndex( ){
		return 0;
	}

	/**
	 * Selects the line type button for a 1-based line type index; 0 clears the selection.
	 */
	public void setLineTypeIndex(int nLineIndex ) {
		mType1.clearSelection();
		mType2.clearSelection();		
		if( nLineIndex == 0 )		return;
		
		// Example: with 8 buttons, index 6 gives type 5, which selects row 2 position 1; with 12
		// buttons it selects row 1 position 5. An index out of range leaves both rows cleared.
		int nLineType = nLineIndex-1;
		
		if( 8 == mLineTypeCount && 
			(nLineType > -1) && (nLineType < 8) )
		{		
			if( nLineType < 4)
				mType1.setSelection(nLineType);
			else
				mType2.setSelection(nLineType-4);				
		}
		else if( 12 == mLineTypeCount &&
				(nLineType > -1) && (nLineType < 12) )
		{		
			if( nLineType < 6)
				mType1.setSelection(nLineType);
			else
				mType2.setSelection(nLineType-6);				
		}		
	}

	/**
	 * @param fromColor true when called after a color change
	 * @param color the new color; 0 remembers and clears the current line type
	 * @param buttonNum 1 or 2, the button row that was clicked
	 * @param buttonInex 1-based index of the clicked button
	 */
	public void setLineTypeIndex(boolean fromColor, int color, int buttonNum, int buttonInex) {	
		// A color of 0 saves the 1-based index (1 when nothing is selected) and clears both rows;
		// with 12 buttons, row 2 position 2 saves 9. A non-zero color restores the saved index
		// only if nothing is selected, so a selection made in the meantime is kept.
		if (fromColor) {
			if( color == 0  ) {
				if (-1 == mType1.getSelection() && -1 == mType2.getSelection()) {
					mOldLineTypeIndex	= 1;
				} else if( -1 != mType1.getSelection()) {
					mOldLineTypeIndex	= mType1.getSelection() + 1;
				} else if (-1 != mType2.getSelection()) {
					if (8 == mLineTypeCount) { 
						mOldLineTypeIndex	= mType2.getSelection() + 1 + 4;
					} else { // =  12
						mOldLineTypeIndex	= mType2.getSelection() + 1 + 6;
					}
				}
				mType1.clearSelection();
				mType2.clearSelection();
			} else {
				if(-1 == mType1.getSelection() && -1 == mType2.getSelection()) {
					setLineTypeIndex(mOldLineTypeIndex);
				}
			}
		}
		else {
			// Any buttonNum other than 1 or 2 leaves the selection unchanged.
			if (1 == buttonNum) {
				mType1.clearSelection();
				mType2.clearSelection();
				mType1.setSelection(buttonInex - 1);
			} else if (2 == buttonNum) {
				mType1.clearSelection();
				mType2.clearSelection();
				mType2.setSelection(buttonInex -1 );
			}
		}
	}
	
	/**
	 * Forwards the change to every child control that exists; the null checks cover controls left
	 * out by the flags or not yet built by initLayer.
	 */
	@Override
	public void onLocaleChanged()
	{
		if (mWidthSpin != null) {
			mWidthSpin.onLocaleChanged();
		}

		if (mColor!= null) {
			mColor.onLocaleChanged();
		}

		if (mType1 != null) {
			mType1.onLocaleChanged();
		}

		if (mType2 != null) {
			mType2.onLocaleChanged();
		}

		if (mLineStart != null) {
			mLineStart.onLocaleChanged();
		}

		if (mLineEnd != null) {
			mLineEnd.onLocaleChanged();
		}

		if (mOpacitySpin != null) {
			mOpacitySpin.onLocaleChanged();
		}

	}
	
	/**
	 * Until a listener is set, control changes are dropped and setStyle also skips its refresh
	 * from the engine.
	 */
	public void setPanelLineButtonListener(PanelLineButtonListener aListener)
	{
		mListener = aListener;
	}

}
