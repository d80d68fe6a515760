/*
 * Builds and drives the format panel for a selected shape: the constructor shows or hides the
 * fill, line, opacity, effect and arrange sections according to the shape type, then wires each
 * child widget's listener so that user choices become mCmd calls. cmdUI pulls the current graphic
 * attributes and opacity back from the engine and pushes them into the children. Which children
 * exist depends on mShapeType, so mFill, mColorSelectionFill, mEffect and mOpacitySpin may be null
 * and most methods check before use. The opacity wheel reports through mHandler, which feeds the
 * same listener path as the line panel's whole-object opacity.
 */
package com.privenex.polarisoffice5.panel;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;
import com.privenex.polarisoffice5.panel.kit.PanelKitArrange;
import com.privenex.polarisoffice5.panel.kit.PanelKitFill;
import com.privenex.polarisoffice5.panel.kit.PanelLineButton;
import com.privenex.polarisoffice5.panel.kit.ShapeEffectButton;

public class EditPanelShapeFormat extends EditPanelContentBase implements LocaleChangeListener,
		E.EV_LINE_ARROW_TYPE,E.EV_BORDER_STYLE,E.EV_SHADOW_STYLE,E.EV_IMAGE_MASK,
		E.EV_LINE_THICK,E.EV_FRAME_ALIGN_TYPE,E.EV_SHAPE_LINE_ARROW_TYPE,
		E.EV_SHAPE_LINE_STYLE_DASH,E.EV_DOCEXTENSION_TYPE{
	
	EV.BWP_GRAP_ATTR_INFO mGraphicAtt;
	private final String LOG_TAG						= "EditPanelShapeFormat";
	
	/**
	 * Compared against the engine's compatibility mode version in checkShowDML to decide whether
	 * effects are shown for extension type 18.
	 */
	public static final int COMPATIBILITYMODE_VERSION_14_ForDocx = 14;
	
	
	private EvBaseViewerActivity mActivity = null;
	
	private PanelKitFill mFill;
	private PanelLineButton mLine;
	private ShapeEffectButton mEffect;
	private CommonPanelColor mColorSelectionFill;
	private PanelKitArrange mArrange;
	private WheelButton mOpacitySpin;
	private int mShapeType;
	private int m_nFillColor;
	/**
	 * Starts true but is always overwritten by checkShowDML in the constructor, before the fill
	 * kit and effect button read it.
	 */
	private boolean mbShowDML = true;
	
	private int mWheelType;
	/**
	 * Message code the opacity wheel posts to mHandler; it must equal the case value handled there
	 * (1).
	 */
	private final int OPACITY_ALL = 1;
	
	/**
	 * Receives opacity wheel changes with the new value in arg1 and routes them to
	 * onClickAllOpactiy, so wheel edits and line panel edits apply opacity the same way.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			int index = msg.arg1;
			
			switch (msg.what) {
			case 1:
				mLineButtonListener.onClickAllOpactiy(index);
				break;
			}
		};
	};
	
	
	public EditPanelShapeFormat(EvBaseViewerActivity ebva, EditPanelCommand cmd, int shape_type) {
		super(ebva, R.layout.panel_edit_shape_format);
		
		mActivity = ebva;
		mCmd = cmd;
		mShapeType = shape_type;
		
		// Must run before initFill and mEffect.initLayer, which both take mbShowDML.
		checkShowDML();
		
		// The anchor list shrinks to match the visible sections, padding unused slots with 0; for
		// example type 14 hides effect, colour selection and fill, leaving line, opacity and
		// arrange.
		switch (mShapeType) {
			case 8:
				findViewById(R.id.fontColorSelection).setVisibility(View.GONE);
				findViewById(R.id.anchor_fill).setVisibility(View.GONE);
				super.setAncherText(R.id.anchor_line, R.id.anchor_opacity_all, R.id.anchor_effect, R.id.anchor_arrange, 0);
				super.setAncherTextRes(R.string.dm_line, R.string.dm_opaticy_per, R.string.dm_effect, R.string.dm_arrange, 0);
				break;
				
			case 13:
				findViewById(R.id.anchor_effect).setVisibility(View.GONE);
				findViewById(R.id.shapeEffect).setVisibility(View.GONE);
				findViewById(R.id.fontColorSelection).setVisibility(View.VISIBLE);
				super.setAncherText(R.id.anchor_fill, R.id.anchor_line, R.id.anchor_opacity_all, R.id.anchor_arrange, 0);
				super.setAncherTextRes(R.string.dm_fill, R.string.dm_line, R.string.dm_opaticy_per, R.string.dm_arrange, 0);
				break;
				
			case 14:
				findViewById(R.id.anchor_effect).setVisibility(View.GONE);
				findViewById(R.id.shapeEffect).setVisibility(View.GONE);
				findViewById(R.id.fontColorSelection).setVisibility(View.GONE);
				findViewById(R.id.anchor_fill).setVisibility(View.GONE);
				super.setAncherText(R.id.anchor_line, R.id.anchor_opacity_all, R.id.anchor_arrange, 0, 0);
				super.setAncherTextRes(R.string.dm_line, R.string.dm_opaticy_per, R.string.dm_arrange, 0, 0);
				break;
				
			default:
				findViewById(R.id.fontColorSelection).setVisibility(View.GONE);
				super.setAncherText(R.id.anchor_fill, R.id.anchor_line, R.id.anchor_opacity_all, R.id.anchor_effect, R.id.anchor_arrange);
				super.setAncherTextRes(R.string.dm_fill, R.string.dm_line, R.string.dm_opaticy_per, R.string.dm_effect, R.string.dm_arrange);
				break;
		}
		
		// For types 8 and 14 initFill returns at once, so neither fill widget is created and no
		// opacity wheel is set up; mOpacitySpin stays null.
		if(shape_type == 8 || shape_type == 14)
		{
			initFill();
			mLine = (PanelLineButton) findViewById(R.id.shapeLine);
			mLine.initLayer(mActivity, shape_type, 22, 9, true, true, false);
		}
		else {
			initFill();
			mLine = (PanelLineButton) findViewById(R.id.shapeLine);
			mLine.initLayer(mActivity, shape_type, 23, 11, true, false, false);
			
			mWheelType = 31;
			findViewById(R.id.anchor_opacity_all).setVisibility(View.VISIBLE);
			mOpacitySpin = (WheelButton) findViewById(R.id.lineOpacityAll);
			mOpacitySpin.setVisibility(View.VISIBLE);
			mOpacitySpin.initLayout(mActivity, 4, mWheelType);
			// Stays 0 when the plain colour selection is used, since only the fill kit can report
			// the object's transparency.
			int nTransInitData = 0;
			if(mFill != null){
				nTransInitData = mFill.getObjectTransData();
			}
			mOpacitySpin.addIntData(0, 100, 101, 1, nTransInitData, 1, R.string.dm_opaticy_per, true);
			mOpacitySpin.setTitleVisibility(View.GONE);
			// Links wheel changes to mHandler under OPACITY_ALL, completing the path to
			// onClickAllOpactiy.
			mOpacitySpin.addHandler(mHandler, OPACITY_ALL);
		}
		
		// Safe for every shape type because both branches above assign mLine.
		mLine.setPanelLineButtonListener(mLineButtonListener);
		
		// Types 13 and 14 hid the effect views above, so mEffect is left null for them.
		if (mShapeType != 13 && mShapeType != 14) {
			mEffect = (ShapeEffectButton)findViewById(R.id.shapeEffect);
			mEffect.initLayer(mEbva, mCmd, mShapeType, mbShowDML);
			// Without DML support the effect section heading is relabelled as shadow effect.
			if(!mbShowDML)
				((TextView)findViewById(R.id.anchor_effect)).setText(R.string.dm_shadow_effect);
			mEffect.setPanelEffectButtonListener(mEffectButtonListener);
		}
		
		mArrange = (PanelKitArrange)findViewById(R.id.imageFormatArrange);
		mArrange.initLayer(mEbva, mCmd, mShapeType);
		
		// All five anchors are registered even when some were hidden for this shape type.
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_fill));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_line));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_opacity_all));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_effect));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_arrange));
	}
	
	private void initFill() {
		if (mShapeType == 8 || mShapeType == 14) {
			return;
		}
		
		// Shape types 3, 4 and 17 use the fill kit; all others use the plain color selection
		if (mShapeType != 4 && mShapeType != 3 && mShapeType != 17) {
			mColorSelectionFill = (CommonPanelColor) findViewById(R.id.fontColorSelection);
			mColorSelectionFill.setType(8);
			mColorSelectionFill.setColor(m_nFillColor, false);
			// Reads the chosen colour back from the widget instead of the message, then writes it
			// to the shape fill.
			mColorSelectionFill.setOnChangeColorHandler(new Handler.Callback(){
				
				@Override
				public boolean handleMessage(Message msg) {
					int color = mColorSelectionFill.getColor();
					setFillColor(0, color);
					return true;
				}
			});
		} else {
			mFill = (PanelKitFill) findViewById(R.id.fillColor);
			mFill.initLayer(mEbva, mbShowDML);
			mFill.setPanelFillListener(mFillListener);
			mFill.setPanelFillColorListener(mFillColorListener);
		}
	}
	
	/**
	 * The engine's fill colour is stored first so the colour selection below shows the current
	 * value; type 8 skips the enable-state pass because it has no fill or opacity wheel.
	 */
	@Override
	public void cmdUI() {
		EV.BWP_GRAP_ATTR_INFO graphicAtt = getBWPGrapAttrInfo_Editor();
		m_nFillColor = graphicAtt.nFillColor;
		if (mShapeType != 8) {
			checkShapeCtrl();
		}
		mLine.cmdUI();

		if (mColorSelectionFill != null){
			mColorSelectionFill.setColor(m_nFillColor, false);
		}
		if (mFill != null) {
			mFill.cmdUI();
		}
		if(mArrange != null) {
			mArrange.cmdUI();
		}
		if (mEffect != null) {
			mEffect.cmdUI();
		}
		// Opacity is read from mCmd rather than the graphic attributes and mirrored into the fill
		// kit so both widgets agree.
		if(mOpacitySpin != null && mOpacitySpin.getVisibility() == View.VISIBLE){
			int opa = mCmd.GetShapeShapeOpacity();
			mOpacitySpin.setData(opa, false);
			if(mFill != null) mFill.setCurrentOpacity(opa);
		}
	}
	
	/**
	 * Disables the opacity wheel and dims it to 30% alpha while the edit gesture handler reports a
	 * 3D object, restoring full alpha otherwise. View.setAlpha exists only from API 11, so older
	 * devices use a zero-length AlphaAnimation with fillAfter to hold the alpha. Callers must
	 * ensure mOpacitySpin is non-null.
	 */
	public void checkAllTransparentCtrl() {
		if(((EvEditGestureProc)((EvBaseView)mEbva.getmView()).mGestureProc).is3D()){
			mOpacitySpin.setEnabled(false);
			if (Build.VERSION.SDK_INT < 11) {
				AlphaAnimation alpha = new AlphaAnimation(0.3f, 0.3f);
				alpha.setDuration(0); 
				alpha.setFillAfter(true);
				mOpacitySpin.startAnimation(alpha);
			} else {
				mOpacitySpin.setAlpha(0.3f);
			}
			
		} else {
			mOpacitySpin.setEnabled(true);
			if (Build.VERSION.SDK_INT < 11) {
				AlphaAnimation alpha = new AlphaAnimation(1.0f, 1.0f);
				alpha.setDuration(0); 
				alpha.setFillAfter(true);
				mOpacitySpin.startAnimation(alpha);
			} else {
				mOpacitySpin.setAlpha(1.0f);
			}
		}
	}
	
	/**
	 * Refreshes the enabled state of every child that exists for this shape type.
	 */
	public void checkShapeCtrl(){
		if(mEffect!=null)mEffect.checkEffectCtrl();
		if(mOpacitySpin!=null)checkAllTransparentCtrl();
		if(mLine!=null)mLine.checkLineCtrl();
		if(mFill!=null)mFill.checkFillCtrl();
	}
	
	/**
	 * Document types 1, 2, 3 and 5 never show DML effects; type 18 shows them only in
	 * compatibility mode version 14. All other types show them.
	 */
	public void checkShowDML() {
		switch (mActivity.mDocExtensionType) {
		case 1 : 
		case 2 : 
		case 3 : 
		case 5 : mbShowDML = false; break;
		case 18 :
			if(mActivity.mEvInterface.IGetCompatibilityModeVersion() == COMPATIBILITYMODE_VERSION_14_ForDocx)
				mbShowDML = true;
			else
				mbShowDML = false;
			break;
		default : mbShowDML = true; break;
		}
	}
	
	/**
	 * The colour selection only takes the colour when nFieldType equals its own type (8); every
	 * other child gets the result and decides for itself.
	 */
	public void updateByColorPicker(boolean change_recent, int nFieldType, int color) {
		if(mColorSelectionFill != null){
			if (change_recent)
				mColorSelectionFill.updateRecentColor();
			if (nFieldType == mColorSelectionFill.getType()) {
				mColorSelectionFill.setColor(color, true);
			}
		}
		
		if(mFill!=null)mFill.updateByColorPicker(change_recent, nFieldType, color);
		if(mLine!=null)mLine.updateByColorPicker(change_recent, nFieldType, color);
		if(mEffect!=null) mEffect.updateByColorPicker(change_recent, nFieldType, color);
	}
	
	/**
	 * Only the effect button consumes wheel values from outside the panel.
	 */
	public void updateByWheelButton(final int nFieldType, final int nValue) {
		if(mEffect != null)	
			mEffect.updateByWheelButton(nFieldType, nValue);
	}
	
	
	/**
	 * Sends the colour as fill attribute 46, with 0 sent as 0; Type is not read.
	 */
	public void setFillColor(int Type, int color) {
		
		if (color == 0) {
			mCmd.SetShapeFill(46, 0);
		} else {
			mCmd.SetShapeFill(46, color);
		}
	}
	
	/**
	 * Each callback turns a panel index into an engine value where needed and sends it with its
	 * attribute code (40 width, 41 dash, 42 colour, 43 start arrow, 44 end arrow).
	 */
	PanelLineButton.PanelLineButtonListener mLineButtonListener = new PanelLineButton.PanelLineButtonListener() {
		
		@Override
		public void onClickLineWidth(int nLineWidth) {
			CMLog.d(LOG_TAG, "onClickLineWidth : " + nLineWidth);
			
			mCmd.SetShapeLine(40, nLineWidth, 0);
		}
		
		@Override
		public void onClickLineType(int nLineType) {
			CMLog.d(LOG_TAG, "onClickLineType : " + nLineType);
			
			int nValue = getLineDashType(nLineType);
			
			mCmd.SetShapeLine(41, nValue, 0);
		}
		
		@Override
		public void onClickLineStart(int nLineStart) {
			CMLog.d(LOG_TAG, "onClickLineStart : " + nLineStart);
			
			int nValue = getLineArrowType(nLineStart);
			
			mCmd.SetShapeLine(43, nValue, 0);
		}
		
		@Override
		public void onClickLineEnd(int nLineEnd) {
			CMLog.d(LOG_TAG, "onClickLineEnd : " + nLineEnd);
			
			int nValue = getLineArrowType(nLineEnd);
			
			mCmd.SetShapeLine(44, nValue, 0);
		}

		@Override
		public void onClickLineOpacity(int nLineOpacity) {
			CMLog.d(LOG_TAG, "onClickLineOpacity : " + nLineOpacity);
			// Lines-only types use code 45; all others use 47, the same code as whole-object
			// opacity below.
			if(mShapeType == 8 || mShapeType == 14)
				mCmd.SetObjOpacity(45, nLineOpacity, 0);
			else
				mCmd.SetObjOpacity(47, nLineOpacity, 0);
		}

		@Override
		public void onClickAllOpactiy(int nOpaticy) {
			CMLog.d(LOG_TAG, "onClickAllOpactiy : " + nOpaticy);
			mCmd.SetObjOpacity(47, nOpaticy, 0);
			// Keeps the fill kit's opacity in step with the value just sent to the engine.
			if(mFill != null) mFill.setCurrentOpacity(nOpaticy);
		}
		
		@Override
		public void onClickLineColor(int nLineColor) {
			CMLog.d(LOG_TAG, "onClickLineColor : " + nLineColor);
			
			mCmd.SetShapeLine(42, nLineColor, 0);
		}

	};
	
	/**
	 * After an effect change, re-checks the other controls but not the effect button itself.
	 */
	ShapeEffectButton.PanelEffectButtonListener mEffectButtonListener = new ShapeEffectButton.PanelEffectButtonListener() {
		
		@Override
		public void onCheckCtrl() {
			if(mOpacitySpin!=null)checkAllTransparentCtrl();
			if(mLine!=null)mLine.checkLineCtrl();
			if(mFill!=null) mFill.checkFillCtrl();
			
		}
	};
	
	/**
	 * A fill change only affects which effects are allowed, so only the effect button is
	 * re-checked.
	 */
	PanelKitFill.PanelFillListener mFillListener = new PanelKitFill.PanelFillListener() {
		@Override
		public void onCheckCtrl() {
			if(mEffect!=null)mEffect.checkEffectCtrl();
		}
	};
	
	/**
	 * A transparent fill disables the opacity wheel. mOpacitySpin exists whenever mFill does,
	 * since both are created only in the constructor branch for types other than 8 and 14.
	 */
	PanelKitFill.PanelFillColorListener mFillColorListener = new PanelKitFill.PanelFillColorListener() {

		@Override
		public void onCheckTransParentColor(Boolean isTrans) {
			if(isTrans){				
				mOpacitySpin.setUIEnable(false);
			}
			else {
				mOpacitySpin.setUIEnable(true);
			}	
		}
		
	};
	
	public EV.BWP_GRAP_ATTR_INFO getBWPGrapAttrInfo_Editor() {
		return mEbva.mEvInterface.IGetBWPGrapAttrInfo_Editor();
	}
	
	/**
	 * Maps the panel's shadow index to the engine's shadow style value.
	 */
	public void setShadowStyle(int num) {
		// Indices outside 1 to 9 keep shadow at 0, the same engine value as index 5; for example
		// index 1 sends 5 and index 4 sends 2.
		int shadow = 0;
		switch (num) {
		case 1: shadow = 5; break; 
		case 2: shadow = 4; break;
		case 3: shadow = 6; break;
		case 4: shadow = 2; break;
		case 5: shadow = 0; break;
		case 6: shadow = 1; break;
		case 7: shadow = 7; break;
		case 8: shadow = 3; break;
		case 9: shadow = 8; break;
		}
		
		CMLog.d("#####", "setShadowStyle = " + shadow);
		// Applied through style attribute 34.
		mCmd.SetStyle(34, shadow, 0);
	}
	
	@Override
	public void onLocaleChanged() {
		// The base panel updates its own text first, then each existing child.
		super.onLocaleChanged();
		
		if (mColorSelectionFill != null)
			mColorSelectionFill.onLocaleChanged();
		
		if (mFill != null)
			mFill.onLocaleChanged();
		if (mArrange != null)
			mArrange.onLocaleChanged();
		if (mLine != null)
			mLine.onLocaleChanged();
		if (mEffect != null)
			mEffect.onLocaleChanged();
	}
	
	/**
	 * Indices 2 and 3 are swapped (2 gives 2, 3 gives 1), 4 and 5 map to themselves, and any other
	 * index gives 0, the same as index 1.
	 */
	private int getLineArrowType(int nIndex)
	{
		int nLineType = 0;
		
		switch(nIndex)
		{
		case 1:
			nLineType = 0;
			
			break;
			
		case 2:
			nLineType = 2;
			
			break;
			
		case 3:
			nLineType = 1;
			
			break;
			
		case 4:
			nLineType = 4;   
			
			break;
			
		case 5:
			nLineType = 5;
			
			break;
			
		}
		
		return nLineType;
	}
	
	/**
	 * Indices 1 to 8 map to themselves; anything else falls back to 1, the same as index 1.
	 */
	private int getLineDashType(int nIndex)
	{
		int nDashType = 1;
		
		switch(nIndex)
		{
		case 1:
			nDashType = 1;
			
			break;
			
		case 2:
			nDashType = 2;
			
			break;
			
		case 3:
			nDashType = 3;
			
			break;
			
		case 4:
			nDashType = 4;
			
			break;
			
		case 5:
			nDashType = 5;
			
			break;
			
		case 6:
			nDashType = 6;
			
			break;
			
		case 7:
			nDashType = 7;
			
			break;
			
		case 8:
			nDashType = 8;
			
			break;
			
		}
		
		return nDashType;
	}

	/**
	 * Drops queued opacity messages so none reach mCmd after the panel is torn down, then lets the
	 * arrange kit clear its own.
	 */
	@Override
	public void removeAllMessage() {
		if (mHandler!=null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mArrange!= null) {
			mArrange.removeAllMessage();
		}
	}
	
}
