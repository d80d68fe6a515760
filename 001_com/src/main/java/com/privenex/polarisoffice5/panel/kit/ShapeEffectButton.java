/*
 * Builds a tabbed editor for a shape's effects: shadow, reflection, glow, 3D bevel format and 3D
 * rotation, with each tab lazily inflating its own content layout. initLayer must run first; it
 * stores the activity and command object, binds the tab headers the panel type allows, and calls
 * SetTap, which builds every bound tab's content and fills the chosen tab from the engine. Engine
 * values come from EvShapeInterfaceUtil.getShapeInfo under keys 16, 32, 64, 256 and 512, and the
 * refresh methods push them into the widgets with check listeners detached, so a redraw sends
 * nothing back. User choices go the other way: click and check listeners call
 * EditPanelCommand.SetShapeEffect, while the wheel Handler edits the fetched info in place, writes
 * it back with setShapeInfo and re-reads it through cmdUI. checkEffectCtrl runs after most changes
 * to enable or dim tabs according to the gesture processor's 3D answers.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.EditPanelCommand;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Implementing the engine constant interfaces puts their constants in scope without qualification;
 * the shown code itself passes literal numbers to the engine and to SetShapeEffect.
 */
public class ShapeEffectButton extends LinearLayout implements LocaleChangeListener,
																EvBaseE.EV_WHEEL_BUTTON_TYPE,
																E.EV_SHAPE_FORMAT_SELECTOR,
																E.EV_SHAPE_SHADOW_PRESET,
																E.EV_SHAPE_REFLECTION_PRESET,
																E.EV_SHAPE_3DFORMAT_BEVELTYPE_PRESET,
																E.EV_SHAPE_3DROTATION_PRESET
{
	/**
	 * Host activity: its mEvInterface is read and written by every getShapeInfo and setShapeInfo
	 * call, and its view's gesture processor answers the 3D questions in checkEffectCtrl and
	 * checkSupport3D. It must be stored by initLayer before any tab is refreshed.
	 */
	private EvBaseViewerActivity	mEbva			= null;
	/**
	 * Receives every SetShapeEffect command sent by the listeners and by updateByWheelButton.
	 */
	private EditPanelCommand		mCmd			= null;
	
	/**
	 * Tab headers. Only those the panel type allows are bound in addEvent or showSupportDMLEffect;
	 * the others stay null, which is why nearly every use below is null-checked.
	 */
	private LinearLayout			mTapShadow		= null;
	private LinearLayout			mTapReflection	= null;
	private LinearLayout			mTapNeon		= null;
	private LinearLayout			mTap3DFormat	= null;
	private LinearLayout			mTap3DRotation	= null;
	
	// 그림자에서 사용하는 변수들.
	private LinearLayout			mShadowLayout		= null;
	/**
	 * Content containers, null until the matching init method inflates into them; that null test
	 * is the only "already built" flag those methods use.
	 */
	private LinearLayout			mReflectionLayout	= null;
	private LinearLayout			mNeonLayout			= null;
	private LinearLayout			m3DFormatLayout		= null;
	private LinearLayout			m3DRotationLayout	= null;
	private LinearLayout 			mTapShadowMain		= null;
	/**
	 * Shadow "none" box. While it is checked the preset area is dimmed and every preset button is
	 * disabled.
	 */
	private CheckBox 				mTapShadowNoneCheck	= null;
    /**
     * Outer buttons carry tags 1 to 9, inner 10 to 18 and perspective 19 to 23; these tags are the
     * numbers that swapShadowEffectPreset and refreshShadow translate to and from engine presets.
     */
    private ArrayList<ImageButton>	mTapShadowOut		= null;
    private ArrayList<ImageButton>	mTapShadowIn		= null;
	private ArrayList<ImageButton>	mTapShadowPers		= null;	
	/**
	 * Starts true and is only ever cleared, by setCheckShadowInShow; when it is false,
	 * mTapShadowIn is never built and every inner-button loop is skipped.
	 */
	private boolean					bShowShadowIn 		= true;
	/**
	 * Reset by initShadowLayout to match the inflated layout (9 and 5, or 4 and 4 without DML
	 * effects, with 0 perspective for panel types 15 and 2). refreshShadowOff indexes the lists up
	 * to these counts, so the layout must supply at least that many buttons.
	 */
	private int						nShadowOuterCount	= 9;
	private int						nShadowPerspectiveCount	= 5;
	
	// 반사에서 사용하는 변수들.
	private LinearLayout 			mTapReflectionMain	= null;
	/**
	 * Reflection transparency and size wheels; their changes reach mHandler and
	 * updateByWheelButton.
	 */
	private WheelButton				mReflectionTrans	= null;
	private WheelButton				mReflectionSz		= null;
	
	// 네온에서 사용하는 변수들.
	private LinearLayout 			mTapNeonMain		= null;
	/**
	 * Glow colour swatch; a colour of 0 means no glow and keeps the size wheel locked.
	 */
	private CommonPanelColor		mNeonColor			= null;
	private WheelButton				mNeonSz				= null;
	
	// 3차원서식에서 사용하는 변수들.
	private LinearLayout 			mTap3DFormatMain	= null;
	private CheckBox 				mTap3DFormatNoneCheck		= null;
	/**
	 * Twelve bevel buttons in the order solid1 to solid12, so bevel type n sits at index n-1.
	 */
	private ArrayList<ImageButton>	m_a3DFormatTemplate			= null;
	/**
	 * 0 means no bevel; 1 to 12 select the button at index value-1 in refresh3DFormatBtn.
	 */
	private int						m_n3DFormatTopBevelType		= 0;
	private WheelButton				mTap3DFormatDepth				= null;
    
	// 3차원회전에서 사용하는 변수들.
	private LinearLayout 			mTap3DRotationMain	= null;
	/**
	 * Rotation "none" box; its listener is detached whenever the box is set from engine data.
	 */
	private CheckBox 				mTap3DRotationNoneCheck		= null;
	private ArrayList<ImageButton>	m_a3DRotationTemplate		= null;
	/**
	 * 0 means none, -1 means an engine preset with no matching button (box cleared, nothing
	 * selected), and 1 to 10 select the button at index value-1.
	 */
	private int						m_n3DRotationTemplate		= 0;	
	
	// 기타 변수들.
	private int						mPanelType 				= 0;
	/**
	 * Last tab shown; cmdUI() without an argument and refreshTap redisplay it, and the tab
	 * listener compares clicks against it.
	 */
	private int						mCurTapId	 			= R.id.effrect_tab1;
	/**
	 * When false, only the shadow tab is bound and the reduced shadow layout with fewer buttons is
	 * used.
	 */
	private boolean 				mbShowDMLEffect 		= true;
	private Context 				mContext;
	
	/**
	 * Optional; it is told after 3D format or rotation refreshes and after any none-box change, so
	 * the enclosing panel can re-check its own controls.
	 */
	PanelEffectButtonListener	mEffectListener = null;

	/**
	 * Only stores the context; nothing is inflated until initLayer. mContext is later cast to
	 * Activity to inflate tab contents, so the view must be created with an Activity context.
	 */
	public ShapeEffectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
	}
	
	/**
	 * Zero-length alpha animations with fill-after act as a fixed full or 30% opacity below API
	 * 11, where View.setAlpha does not exist; every dim or undim below chooses between them and
	 * setAlpha by SDK_INT.
	 */
	AlphaAnimation mAlpha1f = new AlphaAnimation(1.0f, 1.0f);
	AlphaAnimation mAlpha3f = new AlphaAnimation(0.3f, 0.3f);
	
	/*******************************************
	 * initLayer
	 * 설명 : 초기화 함수.
	 *******************************************/	
	public void initLayer( EvBaseViewerActivity ebva, EditPanelCommand cmd, int nPanelType, boolean bShowDML ) {
		// The activity and command object must be stored before SetTap below, because it reads
		// engine data through mEbva straight away.
		mEbva 				= ebva;
		mCmd				= cmd;
		mPanelType			= nPanelType; 
		mbShowDMLEffect		= bShowDML; 
		
		// Duration 0 with fill-after makes the alpha apply at once and stay. Both animations are
		// configured before SetTap, whose refresh may start them.
		mAlpha1f.setDuration(0);
		mAlpha1f.setFillAfter(true);
		mAlpha3f.setDuration(0);
		mAlpha3f.setFillAfter(true);
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflates the panel skeleton into this view; addEvent and SetTap look up tab headers and
		// content containers in it, so it must come first.
		inflater.inflate(R.layout.edit_panel_kit_shape_effect, this, true);
		addEvent();
		// Builds every bound tab's content and fills the default first tab from the engine, then
		// runs checkEffectCtrl.
		SetTap( mCurTapId );
		
		// 패널타입이 2003인 경우에는 그림자효과만 보여준다.
		if ( !mbShowDMLEffect ) {
			findViewById(R.id.effrect_head).setVisibility(View.GONE);
			findViewById(R.id.separate_line_01).setVisibility(View.GONE);			
		}
    }
	
	/*******************************************
	 * addEvent
	 * 설명 : 초기 이벤트 생성 함수.
	 *******************************************/
    public void addEvent() {
		
    	// DML 이팩트 지원여부에 따른 UI처리
		if ( mbShowDMLEffect ) {
			// The panel type decides which of the five headers are bound when DML effects are
			// shown.
			showSupportDMLEffect();
		} else {
			// Without DML effects only the shadow header is bound; tabs 2 to 5 are hidden and
			// their fields stay null, so SetTap never builds their contents.
			mTapShadow = (LinearLayout)findViewById(R.id.effrect_tab1);
	    	mTapShadow.setOnClickListener( mTapClickListener );
			
			findViewById(R.id.effrect_tab2).setVisibility(View.GONE);
			findViewById(R.id.effrect_tab3).setVisibility(View.GONE);
			findViewById(R.id.effrect_tab4).setVisibility(View.GONE);
			findViewById(R.id.effrect_tab5).setVisibility(View.GONE);
		}
    }
    
	/*******************************************
	 * showSupportDMLEffect
	 * 설명 : 패널 타입에 따라 DML 효과 탭을 표시한다
	 *******************************************/	
	public void showSupportDMLEffect() {
    	
		// Each panel type binds a different subset of headers, and a header left unbound stays
		// null so its content is never built. Types 3, 4, 9 and 17 get all five tabs, 8 gets
		// shadow, reflection and glow, 2 gets all but 3D format, 15 gets shadow and glow, and any
		// other type binds none.
		switch (mPanelType) {
					
		case 3:
		case 4:
		case 9:
		case 17:
			mTapShadow = (LinearLayout)findViewById(R.id.effrect_tab1);
	    	mTapShadow.setOnClickListener( mTapClickListener );
	    	
	    	mTapReflection = (LinearLayout)findViewById(R.id.effrect_tab2);
	    	mTapReflection.setOnClickListener( mTapClickListener );
	    	
	    	mTapNeon = (LinearLayout)findViewById(R.id.effrect_tab3);
	    	mTapNeon.setOnClickListener( mTapClickListener );
			
	    	mTap3DFormat = (LinearLayout)findViewById(R.id.effrect_tab4);
	    	mTap3DFormat.setOnClickListener( mTapClickListener );
			
	    	mTap3DRotation = (LinearLayout)findViewById(R.id.effrect_tab5);
	    	mTap3DRotation.setOnClickListener( mTapClickListener );
	    	break;
			
		// Tabs that are not bound are also hidden, so the header strip shows only usable tabs.
		case 8:
			mTapShadow = (LinearLayout)findViewById(R.id.effrect_tab1);
	    	mTapShadow.setOnClickListener( mTapClickListener );

	    	mTapReflection = (LinearLayout)findViewById(R.id.effrect_tab2);
	    	mTapReflection.setOnClickListener( mTapClickListener );
	    	
	    	mTapNeon = (LinearLayout)findViewById(R.id.effrect_tab3);
	    	mTapNeon.setOnClickListener( mTapClickListener );			
	    	
			findViewById(R.id.effrect_tab4).setVisibility(View.GONE);
			findViewById(R.id.effrect_tab5).setVisibility(View.GONE);
	    	break;
			
		case 2:
			mTapShadow = (LinearLayout)findViewById(R.id.effrect_tab1);
	    	mTapShadow.setOnClickListener( mTapClickListener );
	    	
	    	mTapReflection = (LinearLayout)findViewById(R.id.effrect_tab2);
	    	mTapReflection.setOnClickListener( mTapClickListener );
	    	
	    	mTapNeon = (LinearLayout)findViewById(R.id.effrect_tab3);
	    	mTapNeon.setOnClickListener( mTapClickListener );
			
			findViewById(R.id.effrect_tab4).setVisibility(View.GONE);
	    	
	    	mTap3DRotation = (LinearLayout)findViewById(R.id.effrect_tab5);
	    	mTap3DRotation.setOnClickListener( mTapClickListener );
	    	break;	
	    	
		case 15:
			mTapShadow = (LinearLayout)findViewById(R.id.effrect_tab1);
	    	mTapShadow.setOnClickListener( mTapClickListener );

			findViewById(R.id.effrect_tab2).setVisibility(View.GONE);
	    	
	    	mTapNeon = (LinearLayout)findViewById(R.id.effrect_tab3);
	    	mTapNeon.setOnClickListener( mTapClickListener );
	    	
			findViewById(R.id.effrect_tab4).setVisibility(View.GONE);
			findViewById(R.id.effrect_tab5).setVisibility(View.GONE);
	    	break;
	    	
		default:
			break;
		}
	}
	
    
	/**
	 * Gives the final value only after initShadowLayout has run; before that it returns the
	 * initial true.
	 */
	public boolean getShowShadowIn() {
		return bShowShadowIn;
	}
	
	
	/**
	 * Clears the inner-shadow flag for panel type 15 and when DML effects are off; neither check
	 * ever sets it back to true.
	 */
	private void setCheckShadowInShow() {
		
    	// 비디오 셰이프의 경우 내부 그림자가 없음.
    	if ( mPanelType == 15 )
    	{
    		bShowShadowIn = false;
    	}

    	// 2003 경우 내부 그림자가 없음.
		if ( !mbShowDMLEffect )
		{
	        bShowShadowIn = false;
		}
	}	
	
	
	/*******************************************
	 * initShadowLayout
	 * 설명 : 그림자 레이아웃 설정
	 *******************************************/	
	private boolean initShadowLayout()
	{
		// Builds the shadow content once. Returns true when it inflated and wired the buttons,
		// false when mShadowLayout already existed.
		if ( mShadowLayout == null )
		{
			mShadowLayout 	= (LinearLayout) findViewById(R.id.tab1_contents);

			// Must run before the inflation and lookups below, which read bShowShadowIn to decide
			// whether inner buttons are collected.
			setCheckShadowInShow();
			
			// Counts are reset on each build so that they always match the layout chosen below.
			nShadowOuterCount = 9;
			nShadowPerspectiveCount = 5;
			
			if ( mbShowDMLEffect )
			{
				// 비디오의 경우만
				if ( mPanelType == 15 )
				{
					( (Activity) mContext ).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_video_shadow, mShadowLayout, true);
				}
				else
				{
					( (Activity) mContext ).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_shadow, mShadowLayout, true);			
				}
			}
			else
			{
				( (Activity) mContext ).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_2003_shadow, mShadowLayout, true);			
	            
				// Without DML effects the reduced layout has four outer and four perspective
				// buttons; panel types 15 and 2 drop the perspective row entirely.
				nShadowOuterCount = 4;
				nShadowPerspectiveCount = 4;
				
				if ( mPanelType == 15 
					|| mPanelType == 2 )
	            {
					nShadowPerspectiveCount = 0;
	            }
			}


			// The main area is what gets dimmed when the none box is checked; the none box routes
			// through the shared mCheckListener.
			mTapShadowMain 		= (LinearLayout)mShadowLayout.findViewById(R.id.shadowMain);
			mTapShadowNoneCheck = (CheckBox)mShadowLayout.findViewById(R.id.shadowNone);
			mTapShadowNoneCheck.setOnCheckedChangeListener( mCheckListener );
			
			// Each lookup is null-checked, so a layout that lacks a button just yields a shorter
			// list. The tag stored on each button is what refreshShadowOn compares and what the
			// click listener passes on.
			mTapShadowOut = new ArrayList<ImageButton>(nShadowOuterCount);
			
			ImageButton ShadowBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowOut1);
			if ( ShadowBtn != null ) { 
				ShadowBtn.setTag(1);
				mTapShadowOut.add( ShadowBtn );
			}
			
			ShadowBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowOut2);
			if ( ShadowBtn != null ) {
				ShadowBtn.setTag(2);
				mTapShadowOut.add( ShadowBtn );
			}
			
			ShadowBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowOut3);
			if ( ShadowBtn != null ) {
				ShadowBtn.setTag(3);
				mTapShadowOut.add( ShadowBtn );
			}
			
			ShadowBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowOut4);
			if ( ShadowBtn != null ) {
				ShadowBtn.setTag(4);
				mTapShadowOut.add( ShadowBtn );
			}
			
			ShadowBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowOut5);
			if ( ShadowBtn != null ) {
				ShadowBtn.setTag(5);
				mTapShadowOut.add( ShadowBtn );
			}
			
			ShadowBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowOut6);
			if ( ShadowBtn != null ) {
				ShadowBtn.setTag(6);
				mTapShadowOut.add( ShadowBtn );
			}
			
			ShadowBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowOut7);
			if ( ShadowBtn != null ) { 
				ShadowBtn.setTag(7);
				mTapShadowOut.add( ShadowBtn );
			}
			
			ShadowBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowOut8);
			if ( ShadowBtn != null ) {
				ShadowBtn.setTag(8);
				mTapShadowOut.add( ShadowBtn );
			}
			
			ShadowBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowOut9);
			if ( ShadowBtn != null ) {
				ShadowBtn.setTag(9);
				mTapShadowOut.add( ShadowBtn );
			}		

			// Every collected outer button shares mShadowClickListener, which tells buttons apart
			// by view id.
			for ( int i=0;i<mTapShadowOut.size();i++ ) {
			    mTapShadowOut.get(i).setOnClickListener( mShadowClickListener );
			}
			
			if ( bShowShadowIn )
			{
				// Inner buttons are collected only when inner shadows are shown, tagged 10 to 18
				// after the nine outer tags.
				mTapShadowIn = new ArrayList<ImageButton>(9);

				ImageButton ShadowInBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn1);
				if ( ShadowInBtn != null ) { 
					ShadowInBtn.setTag(10);
					mTapShadowIn.add( ShadowInBtn );
				}
				
				ShadowInBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn2);
				if ( ShadowInBtn != null ) {
					ShadowInBtn.setTag(11);
					mTapShadowIn.add( ShadowInBtn );
				}
				
				ShadowInBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn3);
				if ( ShadowInBtn != null ) {
					ShadowInBtn.setTag(12);
					mTapShadowIn.add( ShadowInBtn );
				}
				
				ShadowInBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn4);
				if ( ShadowInBtn != null ) {
					ShadowInBtn.setTag(13);
					mTapShadowIn.add( ShadowInBtn );
				}
				
				ShadowInBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn5);
				if ( ShadowInBtn != null ) {
					ShadowInBtn.setTag(14);
					mTapShadowIn.add( ShadowInBtn );
				}
				
				ShadowInBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn6);
				if ( ShadowInBtn != null ) {
					ShadowInBtn.setTag(15);
					mTapShadowIn.add( ShadowInBtn );
				}
				
				ShadowInBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn7);
				if ( ShadowInBtn != null ) {
					ShadowInBtn.setTag(16);
					mTapShadowIn.add( ShadowInBtn );
				}
				
				ShadowInBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn8);
				if ( ShadowInBtn != null ) {
					ShadowInBtn.setTag(17);
					mTapShadowIn.add( ShadowInBtn );
				}
				
				ShadowInBtn = (ImageButton) mShadowLayout.findViewById(R.id.shadowIn9);
				if ( ShadowInBtn != null ) {
					ShadowInBtn.setTag(18);
					mTapShadowIn.add( ShadowInBtn );
				}
				
				for ( int i=0;i<mTapShadowIn.size();i++ )
				{
					mTapShadowIn.get(i).setOnClickListener( mShadowClickListener );
				}
			}
			
			// With no perspective row, the separator, label and container are hidden and
			// mTapShadowPers stays null; the loops bounded by nShadowPerspectiveCount then run
			// zero times.
			if ( nShadowPerspectiveCount == 0 ) {
				View seperator_line = mShadowLayout.findViewById(R.id.separate_line_12);
				if ( seperator_line != null ) {
					seperator_line.setVisibility(View.GONE);
				}
				
				TextView pers_tv = (TextView) mShadowLayout.findViewById(R.id.perspective_tv);
				if ( pers_tv != null ) {
					pers_tv.setVisibility(View.GONE);
				}
				
				LinearLayout pers_ly = (LinearLayout) mShadowLayout.findViewById(R.id.perspective_shadow_2003);
				if ( pers_ly != null ) {
					pers_ly.setVisibility(View.GONE);
				}
				
			} else {
				// Perspective buttons take tags 19 to 23, continuing the outer and inner
				// numbering.
				mTapShadowPers = new ArrayList<ImageButton>(nShadowPerspectiveCount);
				
				ImageButton ShadowPerBtn = (ImageButton) mShadowLayout.findViewById(R.id.pers1);
				if ( ShadowPerBtn != null ) { 
					ShadowPerBtn.setTag(19);
					mTapShadowPers.add( ShadowPerBtn );
				}
				
				ShadowPerBtn = (ImageButton) mShadowLayout.findViewById(R.id.pers2);
				if ( ShadowPerBtn != null ) {
					ShadowPerBtn.setTag(20);
					mTapShadowPers.add( ShadowPerBtn );
				}
				
				ShadowPerBtn = (ImageButton) mShadowLayout.findViewById(R.id.pers3);
				if ( ShadowPerBtn != null ) {					
					ShadowPerBtn.setTag(21);
					mTapShadowPers.add( ShadowPerBtn );
				}
				
				ShadowPerBtn = (ImageButton) mShadowLayout.findViewById(R.id.pers4);
				if ( ShadowPerBtn != null ) {
					ShadowPerBtn.setTag(22);
					mTapShadowPers.add( ShadowPerBtn );
				}
				
				ShadowPerBtn = (ImageButton) mShadowLayout.findViewById(R.id.pers5);
				if ( ShadowPerBtn != null ) {
					ShadowPerBtn.setTag(23);
					mTapShadowPers.add( ShadowPerBtn );
				}
				
				for ( int i=0;i<mTapShadowPers.size();i++ ) {
					mTapShadowPers.get(i).setOnClickListener( mShadowClickListener );
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	/*******************************************
	 * initReflectionLayout
	 * 설명 : 반사 레이아웃을 설정한다
	 *******************************************/
	private boolean initReflectionLayout()
	{
		// Builds the reflection content once; true when built now, false when it already existed.
		if ( mReflectionLayout == null ) {
			mReflectionLayout 	= (LinearLayout) findViewById(R.id.tab2_contents);
			( (Activity) mContext ).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_reflect, mReflectionLayout, true);

			mTapReflectionMain 	= (LinearLayout)mReflectionLayout.findViewById(R.id.reflectMain);
			mReflectionTrans 	= (WheelButton) mReflectionLayout.findViewById(R.id.reflectTrans);
			// The third initLayout argument (16 here, 17 for size) is the field type that
			// updateByWheelButton switches on.
			mReflectionTrans.initLayout( getContext(), 4, 16 );
			mReflectionTrans.addIntData( 0, 100, 101, 1, 0, 10, R.string.dm_opaticy_per );
			// Changes reach mHandler as a message whose what is this constant and whose arg1 is
			// the new value.
			mReflectionTrans.addHandler( mHandler, HANDLER_REFLCET_TRANS );
			
			mReflectionSz 		= (WheelButton) mReflectionLayout.findViewById(R.id.reflectSize);
			mReflectionSz.initLayout( getContext(), 4, 17 );
			mReflectionSz.addIntData(  0, 100, 101, 1, 0, 10, R.string.dm_size_per, true );
			mReflectionSz.addHandler( mHandler, HANDLER_REFLCET_SIZE );

			return true;
		}
		
		return false;
	}
	
	/*******************************************
	 * initNeonLayout
	 * 설명 : 네온 레이아웃을 설정한다
	 *******************************************/
	private boolean initNeonLayout()
	{
		// Builds the glow content once; true when built now, false when it already existed.
		if ( mNeonLayout == null ) {
			mNeonLayout 	= (LinearLayout) findViewById(R.id.tab3_contents);
			( (Activity) mContext ).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_neon, mNeonLayout, true);

			mTapNeonMain 	= (LinearLayout)mNeonLayout.findViewById(R.id.neonMain);
			mNeonColor		= (CommonPanelColor) mNeonLayout.findViewById(R.id.neonColor);

			// Type 16 is the value updateByColorPicker compares against before applying a picked
			// colour.
			mNeonColor.setType( 16 );
			mNeonColor.setColor(R.color.color_white, false);
			// Runs later, when the user changes the colour, so mNeonSz assigned below is available
			// by then. It fetches the glow info, adjusts it, and writes it back directly to the
			// engine.
			mNeonColor.setOnChangeColorHandler( new Handler.Callback() {
				@Override
				public boolean handleMessage(Message arg0) {

					Hashtable<Integer, Object>  nGlowInfo = EvShapeInterfaceUtil.getShapeInfo( mEbva.mEvInterface, 64 );
					EV.SHAPE_GLOW pGlow = (EV.SHAPE_GLOW)nGlowInfo.get(64);
					if (pGlow == null)
						return true;
					
					// A glow that had preset 0 gets preset 2 and size 10. For example, with the
					// glow off and a non-zero colour picked, the engine gets preset 2, size 10 and
					// that colour, and the size wheel shows 10.
					if (pGlow.nPreset == 0)
					{
						pGlow.nPreset = 2;
						pGlow.nSize = 10;
					}
					
					// Colour 0 turns the glow off by resetting the preset to 0, and locks the size
					// wheel.
					if (mNeonColor.getColor() == 0)
					{
						mNeonSz.setUIEnable(false);
						pGlow.nPreset = 0;
					}
					else
					{
						mNeonSz.setUIEnable(true);
						mNeonSz.setData((int)pGlow.nSize, false);
						pGlow.nColor = mNeonColor.getColor();
					}

					// The glow object was edited in place inside the fetched table, so writing the
					// whole table back carries the change.
					EvShapeInterfaceUtil.setShapeInfo(mEbva.mEvInterface, nGlowInfo);
					
					return true;
				}
			});
			
			mNeonSz			= (WheelButton) mNeonLayout.findViewById(R.id.neonSize);
			// Field type 18 matches the glow-size case in updateByWheelButton.
			mNeonSz.initLayout( getContext(), 4, 18 );
			mNeonSz.addIntData(  1, 150, 150, 1, 1, 10, R.string.dm_size_pt, true );			
			mNeonSz.addHandler( mHandler, HANDLER_NEON_SIZE );
			
			return true;
		}
		
		return false;
	}
	
	/*******************************************
	 * init3DFormatLayout
	 * 설명 : 3차원 서식 레이아웃을 설정한다
	 *******************************************/
	private boolean init3DFormatLayout()
	{
		// Builds the 3D format content once; true when built now, false when it already existed.
		if ( m3DFormatLayout == null )
		{
			m3DFormatLayout = (LinearLayout) findViewById(R.id.tab4_contents);
			( (Activity) mContext ).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_solid, m3DFormatLayout, true);
			
			mTap3DFormatMain 		= (LinearLayout)m3DFormatLayout.findViewById(R.id.solidMain);
			mTap3DFormatNoneCheck 	= (CheckBox)m3DFormatLayout.findViewById(R.id.solidNone);
			mTap3DFormatNoneCheck.setOnCheckedChangeListener(mCheckListener);
			
			// Unlike the shadow lists, these lookups are not null-checked, and the loop below is
			// fixed at 12, so the layout must contain all twelve buttons.
			m_a3DFormatTemplate = new ArrayList<ImageButton>(12);
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid1));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid2));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid3));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid4));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid5));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid6));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid7));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid8));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid9));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid10));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid11));
			m_a3DFormatTemplate.add((ImageButton)m3DFormatLayout.findViewById(R.id.solid12));
			
			for ( int i=0;i<12;i++ ) {
				m_a3DFormatTemplate.get(i).setOnClickListener( m3DFormatClickListener );
			}
			
			mTap3DFormatDepth = (WheelButton)m3DFormatLayout.findViewById(R.id.solid_depth);
			// Field type 32 matches the depth case in updateByWheelButton; depth changes go
			// through mHandler.
			mTap3DFormatDepth.initLayout( getContext(), 4, 32 );
			mTap3DFormatDepth.addIntData( 0, 200, 201, 1, 5, 10, R.string.dm_depth_pt, true );
			mTap3DFormatDepth.addHandler( mHandler, HANDLER_3DFORMAT_DEAPTH );
			
			return true;
		}
		
		return false;
	}

	/*******************************************
	 * init3DRoatationLayout
	 * 설명 : 3차원 회전 레이아웃을 설정한다
	 *******************************************/
	private boolean init3DRoatationLayout()
	{
		// Builds the 3D rotation content once; true when built now, false when it already existed.
		if ( m3DRotationLayout == null )
		{
			m3DRotationLayout = (LinearLayout) findViewById(R.id.tab5_contents);
			( (Activity) mContext ).getLayoutInflater().inflate(R.layout.edit_panel_kit_shape_effect_rotation, m3DRotationLayout, true);
			
			mTap3DRotationMain 		= (LinearLayout)m3DRotationLayout.findViewById(R.id.rotationMain);
			mTap3DRotationNoneCheck = (CheckBox)m3DRotationLayout.findViewById(R.id.rotationNone);
			mTap3DRotationNoneCheck.setOnCheckedChangeListener(mCheckListener);
			
			// Ten rotation buttons in the order ddde1 to ddde10, so template n is at index n-1;
			// the loop below assumes all ten exist.
			m_a3DRotationTemplate = new ArrayList<ImageButton>(10);
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde1));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde2));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde3));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde4));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde5));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde6));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde7));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde8));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde9));
			m_a3DRotationTemplate.add((ImageButton)m3DRotationLayout.findViewById(R.id.ddde10));
			
			for ( int i=0;i<10;i++ ) {
				m_a3DRotationTemplate.get(i).setOnClickListener( m3DRotationClickListener );
			}
			
			return true;
		}
		
		return false;
	}
	
	
	/*******************************************
	 * refreshShadow
	 * 설명 : 그림자 UI를 갱신한다
	 *******************************************/
	private void refreshShadow( EV.SHAPE_SHADOW pShadow )
	{
		// Translates the engine preset into a button tag: 0 means no shadow, -1 (presets 1 and 25)
		// means a shadow with no matching button, and other values are the tag to select. The
		// table is the inverse of swapShadowEffectPreset: engine preset 9 maps to tag 1
		// (shadowOut1), and clicking shadowOut1 sends 1, which is swapped back to 9. A null
		// argument leaves the UI as it was, and an unlisted preset stays 0 and is shown as off.
		int nShadow = 0;
        if ( pShadow != null ) {
            switch (pShadow.nPreset) {
                case 0:  nShadow = 0; break;
                case 1:  nShadow = -1; break;
                case 2:  nShadow = 4; break;
                case 3:  nShadow = 6; break;
                case 4:  nShadow = 2; break;
                case 5:  nShadow = 8; break;
                case 6:  nShadow = 9; break;
                case 7:  nShadow = 7; break;
                case 8:  nShadow = 3; break;
                case 9:  nShadow = 1; break;
                case 10: nShadow = 5; break;
                case 11: nShadow = 13; break;
                case 12: nShadow = 15; break;
                case 13: nShadow = 11; break;
                case 14: nShadow = 17; break;
                case 15: nShadow = 18; break;
                case 16: nShadow = 16; break;
                case 17: nShadow = 12; break;
                case 18: nShadow = 10; break;
                case 19: nShadow = 14; break;
                case 20: nShadow = 19; break;
                case 21: nShadow = 20; break;
                case 22: nShadow = 21; break;
                case 23: nShadow = 22; break;
                case 24: nShadow = 23; break;
                case 25: nShadow = -1; break;
                default: break;
            }
                
            // The none box's listener is detached while the box is set here. Otherwise
            // mCheckListener would fire and send a SetShapeEffect command for a value that was
            // only just read from the engine. Nothing is redrawn until the shadow layout has been
            // built.
            if ( mTapShadowNoneCheck != null && mCheckListener != null ) {
                mTapShadowNoneCheck.setOnCheckedChangeListener(null);
            
                if ( nShadow == 0) {
                    refreshShadowOff();
                } else {
                    refreshShadowOn(nShadow);
                }
            
                mTapShadowNoneCheck.setOnCheckedChangeListener( mCheckListener );                
            }
		}
	}
	
	
	private void refreshShadowOff()
	{
        // Callers that must not trigger mCheckListener detach it first, as refreshShadow does;
        // mCheckListener itself calls this after the box is already checked, so setChecked(true)
        // changes nothing.
        mTapShadowNoneCheck.setChecked( true );
        if ( Build.VERSION.SDK_INT < 11 )
        	mTapShadowMain.startAnimation( mAlpha3f );
        else
        	mTapShadowMain.setAlpha(0.3f);
        
        // Indexed by the counts rather than the list sizes, so each list must hold at least
        // nShadowOuterCount and nShadowPerspectiveCount buttons.
        for ( int i=0;i<nShadowOuterCount;i++ )
        {
            mTapShadowOut.get(i).setSelected( false );
            mTapShadowOut.get(i).setEnabled( false );
        }
        
        if ( bShowShadowIn )
        {
        	// The inner list is read only under the same flag that decided whether
        	// initShadowLayout built it.
        	for ( int i=0;i<9;i++ )
        	{
	            mTapShadowIn.get(i).setSelected( false );
	            mTapShadowIn.get(i).setEnabled( false );
        	}
        }
        
        for ( int i=0;i<nShadowPerspectiveCount;i++ )
        {
            mTapShadowPers.get(i).setSelected( false );
            mTapShadowPers.get(i).setEnabled( false );
        }
	}
	
	
	private void refreshShadowOn( int nShadowIndex )
	{
        // Clears the none box, restores full opacity and enables every preset button, selecting
        // only the one whose tag equals nShadowIndex; an index of -1 enables all buttons and
        // selects none.
        mTapShadowNoneCheck.setChecked( false );
        if ( Build.VERSION.SDK_INT < 11 )
        	mTapShadow.startAnimation( mAlpha1f );
        else
        	mTapShadowMain.setAlpha(1.0f);
        
        for ( int i=0;i<mTapShadowOut.size();i++ ) {
            ImageButton btn = mTapShadowOut.get(i);
            btn.setSelected( false );
            btn.setEnabled( true );
            // Tags are set as Integer in initShadowLayout; the type check skips any button without
            // a numeric tag.
            if ( btn.getTag() != null && btn.getTag() instanceof Integer ) {
            	int n = (Integer) btn.getTag();
            	if ( n == nShadowIndex ) { 
            		btn.setSelected( true );
            	}
            }
        }
        
        if ( bShowShadowIn )
        {
            for ( int i=0;i<mTapShadowIn.size();i++ )
            {
	            ImageButton btn = mTapShadowIn.get(i);
	            mTapShadowIn.get(i).setSelected( false );
	            mTapShadowIn.get(i).setEnabled( true );

	            if ( btn.getTag() != null && btn.getTag() instanceof Integer ) {
	            	int n = (Integer) btn.getTag();
	            	if ( n == nShadowIndex ) { 
	            		btn.setSelected( true );
	            	}
	            }
            }
        }
        
        // The perspective list is walked up to the count, which is 0 when the list was never
        // created.
        for ( int i=0;i<nShadowPerspectiveCount;i++ ) {
            ImageButton btn = mTapShadowPers.get(i);
            btn.setSelected( false );
            btn.setEnabled( true );
            if ( btn.getTag() != null && btn.getTag() instanceof Integer ) {
            	int n = (Integer) btn.getTag();
            	if ( n == nShadowIndex ) { 
            		btn.setSelected( true );
            	}
            }
        }
	}
	
	
	/*******************************************
	 * refreshReflection
	 * 설명 : 반사 UI를 갱신한다
	 *******************************************/
	private void refreshReflection( EV.SHAPE_REFLECTION pReflection )
	{
		// A null reflection only locks the two wheels, which are still null before
		// initReflectionLayout, hence the checks. Otherwise the engine's transparency and size are
		// shown.
		if ( pReflection == null ) {
			if ( mReflectionSz != null ) {
				mReflectionSz.setUIEnable( false );
			}
			
			if ( mReflectionTrans != null ) {
				mReflectionTrans.setUIEnable( false );
			}
		} else {
			// The size is cast to int before it is handed to the wheel.
			refreshReflectionOn(pReflection.nTransparency, (int)pReflection.nSize);
		}
	}
	
	
	/**
	 * Dims the reflection area to 30%, zeroes both wheels and disables them, mirroring
	 * refreshReflectionOn.
	 */
	private void refreshReflectionOff()
	{
		if ( Build.VERSION.SDK_INT < 11 )
			mTapReflectionMain.startAnimation( mAlpha3f );
		else
			mTapReflectionMain.setAlpha(0.3f);
		
		mReflectionTrans.setData(0, false);
		mReflectionSz.setData(0, false);

		mReflectionTrans.setEnabled(false);
		mReflectionSz.setEnabled(false);
	}
	
	
	/**
	 * Restores full opacity, shows the given values and enables both wheels.
	 */
	private void refreshReflectionOn( int nTranspanrecy, int nSize )
	{
		if ( Build.VERSION.SDK_INT < 11 )
			mTapReflectionMain.startAnimation( mAlpha1f );
		else
			mTapReflectionMain.setAlpha(1.0f);
		
		mReflectionTrans.setData( nTranspanrecy, false );
		mReflectionSz.setData( nSize, false );
		
		mReflectionTrans.setEnabled(true);
		mReflectionSz.setEnabled(true);		
	}
	
	
	/*******************************************
	 * refreshNeon
	 * 설명 : 네온 UI를 갱신한다
	 *******************************************/
	private void refreshNeon( EV.SHAPE_GLOW pGlow )
	{
		// A null glow resets the swatch to 0 and locks the size wheel.
		if ( pGlow == null ) {
			if ( mNeonColor != null ) {
				mNeonColor.setColor(0, false);
			}
			
			if ( mNeonSz != null ) {
				mNeonSz.setUIEnable( false );
			}			
		} else {
			// The size wheel is usable only for a non-zero colour, the same rule the colour
			// callback and checkEffectCtrl apply.
			if ( pGlow.nColor == 0 )
				mNeonSz.setUIEnable( false );
			else {
				mNeonSz.setUIEnable( true );
				mNeonSz.setData( (int)pGlow.nSize, false );
			}
			mNeonColor.setColor( (int)pGlow.nColor, false );
		}
	}
	
	
	/*******************************************
	 * refresh3DFormat
	 * 설명 : 3차원서식 UI를 갱신한다
	 *******************************************/
	private void refresh3DFormat( EV.SHAPE_3D_FORMAT p3DFormat )
	{
		// A null format only locks the depth wheel, and for panel type 2 nothing is refreshed.
		// Otherwise the controls are reset, nBevelTopType 1 to 12 is kept as is and anything else
		// becomes 0 (no bevel), and the buttons are redrawn with the none box's listener detached.
		// checkEffectCtrl and mEffectListener then run, and finally the engine's back depth is
		// shown.
		if ( p3DFormat == null ) {
			if ( mTap3DFormatDepth != null ) {
				mTap3DFormatDepth.setUIEnable( false );
			}
		} else {
            if ( mPanelType != 2 )
            {
                // Resetting to 0 and clearing all selections first means a bevel type outside 1 to
                // 12 ends up displayed as no bevel.
                m_n3DFormatTopBevelType = 0;
                init3DFormatCtrl();
                
                if ( mTap3DFormatDepth != null ) {
                    mTap3DFormatDepth.setAlwaysReport( true );
                }
                
                switch ( p3DFormat.nBevelTopType ) {
                    case 1:  m_n3DFormatTopBevelType = 1; break;
                    case 2:  m_n3DFormatTopBevelType = 2; break;
                    case 3:  m_n3DFormatTopBevelType = 3; break;
                    case 4:  m_n3DFormatTopBevelType = 4; break;
                    case 5:  m_n3DFormatTopBevelType = 5; break;
                    case 6:  m_n3DFormatTopBevelType = 6; break;
                    case 7:  m_n3DFormatTopBevelType = 7; break;
                    case 8:  m_n3DFormatTopBevelType = 8; break;
                    case 9:  m_n3DFormatTopBevelType = 9; break;
                    case 10: m_n3DFormatTopBevelType = 10; break;
                    case 11: m_n3DFormatTopBevelType = 11; break;
                    case 12: m_n3DFormatTopBevelType = 12; break;
                    default:
                        m_n3DFormatTopBevelType = 0;
                        break;
                }
                
                // 갱신 중에는 체크 이벤트를 해제했다가 복구 함
                mTap3DFormatNoneCheck.setOnCheckedChangeListener(null);
                
                // Draws the buttons from the value just mapped; the listener was detached just
                // before, so the setChecked calls here send no command.
                refresh3DFormatBtn();

                // The 3D state may have changed, so tab enablement is recomputed before the outer
                // listener is told.
                checkEffectCtrl();
                
                if ( mEffectListener != null ) {
                    mEffectListener.onCheckCtrl();
                }
                
                mTap3DFormatNoneCheck.setOnCheckedChangeListener(mCheckListener);
            
                // 깊이 갱신.
                if ( mTap3DFormatDepth != null ) {
                    // Written after refresh3DFormatBtn, so it replaces the 0 that method puts in
                    // the wheel when there is no bevel.
                    mTap3DFormatDepth.setData( (int)p3DFormat.nBackDepth, false );
                }
            }
		}
	}
	
	
	private void init3DFormatCtrl()
	{
		// Returns the tab to a neutral state: the box is cleared without firing mCheckListener,
		// opacity is full and no button is selected; callers then select the pressed or mapped
		// button.
		mTap3DFormatNoneCheck.setOnCheckedChangeListener(null);
		mTap3DFormatNoneCheck.setChecked(false);
		mTap3DFormatNoneCheck.setOnCheckedChangeListener(mCheckListener);
		
		if ( Build.VERSION.SDK_INT < 11 )
			mTap3DFormatMain.startAnimation( mAlpha1f );
		else
			mTap3DFormatMain.setAlpha(1.0f);
		
		for ( int i=0;i<12;i++ )
			m_a3DFormatTemplate.get(i).setSelected(false);
	}
	
	
	private void refresh3DFormatBtn()
	{
		// Draws the tab from m_n3DFormatTopBevelType alone. 0 checks the box, zeroes and disables
		// depth, and dims and disables all twelve buttons. 1 to 12 clears the box, enables depth
		// and the buttons and selects index value-1; for example, 5 selects solid5 at index 4.
		if ( m_n3DFormatTopBevelType == 0 ) {
			mTap3DFormatNoneCheck.setChecked(true);
			mTap3DFormatDepth.setEnabled(false);
			mTap3DFormatDepth.setData(0, false);
			
			if ( Build.VERSION.SDK_INT < 11 )
				mTap3DFormatMain.startAnimation( mAlpha3f );
			else
				mTap3DFormatMain.setAlpha(0.3f);
			
			for ( int i=0;i<12;i++ ) {
				m_a3DFormatTemplate.get(i).setSelected(false);
				m_a3DFormatTemplate.get(i).setEnabled(false);
			}
		} else {
			mTap3DFormatNoneCheck.setChecked(false);
			mTap3DFormatDepth.setEnabled(true);
				
			if ( Build.VERSION.SDK_INT < 11 )
				mTap3DFormatMain.startAnimation( mAlpha1f );
			else
				mTap3DFormatMain.setAlpha(1.0f);
			
			for ( int i=0;i<12;i++ )
				m_a3DFormatTemplate.get(i).setEnabled(true);
			
			m_a3DFormatTemplate.get(m_n3DFormatTopBevelType - 1 ).setSelected(true);
		}
	}
	
	
	/*******************************************
	 * refresh3DRotation
	 * 설명 : 3차원회전 UI를 갱신한다
	 *******************************************/
	private void refresh3DRotation( EV.SHAPE_3D_ROTATION p3DRotation )
	{
        // A null rotation leaves the tab untouched. Engine presets map to button numbers: preset 9
        // gives 1 (ddde1), 2 gives 3 and 8 gives 10. Preset 1 gives -1, meaning rotation is on
        // without a matching button, and any other preset gives 0, none.
        if ( p3DRotation != null ) {
	    	m_n3DRotationTemplate  = 0;
	    	init3DRotationCtrl();
	    	
	        switch ( p3DRotation.nPreset ) {
	            case 1:  m_n3DRotationTemplate = -1; break;
	            case 2:  m_n3DRotationTemplate = 3; break;
	            case 3:  m_n3DRotationTemplate = 4; break;
	            case 4:  m_n3DRotationTemplate = 7; break;
	            case 5:  m_n3DRotationTemplate = 8; break;
	            case 6:  m_n3DRotationTemplate = 5; break;
	            case 7:  m_n3DRotationTemplate = 2; break;
	            case 8:  m_n3DRotationTemplate = 10; break;
	            case 9:  m_n3DRotationTemplate = 1; break;
	            case 10: m_n3DRotationTemplate = 6; break;
	            case 11: m_n3DRotationTemplate = 9; break;
	            default:
	                m_n3DRotationTemplate = 0;
	        }
            
    		// 갱신 중에는 체크 이벤트를 해제했다가 복구 함
	    	mTap3DRotationNoneCheck.setOnCheckedChangeListener(null);

	        // Drawn with the box's listener detached so that setting the box does not send a
	        // rotation command back to the engine.
	        refresh3DRotationBtn();

            // Re-evaluates tab enablement for the possibly changed 3D state, then informs the
            // outer listener.
            checkEffectCtrl();

	        if ( mEffectListener != null ) {
	        	mEffectListener.onCheckCtrl();
	        }
        
	    	mTap3DRotationNoneCheck.setOnCheckedChangeListener(mCheckListener);            
        }
	}
    
    
	private void init3DRotationCtrl()
	{
		// Same neutral reset as init3DFormatCtrl: the box is cleared without firing, opacity is
		// full and no button is selected.
		mTap3DRotationNoneCheck.setOnCheckedChangeListener(null);
		mTap3DRotationNoneCheck.setChecked(false);
		mTap3DRotationNoneCheck.setOnCheckedChangeListener(mCheckListener);
		
		if ( Build.VERSION.SDK_INT < 11 )
			mTap3DRotationMain.startAnimation( mAlpha1f );
		else
			mTap3DRotationMain.setAlpha(1.0f);
		
		for ( int i=0;i<10;i++ )
			m_a3DRotationTemplate.get(i).setSelected(false);
	}
	
	
	/**
	 * 0 checks the box and dims and disables all ten buttons. 1 to 10 enables them and selects
	 * index value-1, relying on init3DRotationCtrl or the user to have cleared the box. -1 clears
	 * the box and enables all buttons with none selected.
	 */
	private void refresh3DRotationBtn()
	{
        if ( m_n3DRotationTemplate == 0 ) {
            mTap3DRotationNoneCheck.setChecked( true );
            
            if ( Build.VERSION.SDK_INT < 11 )
            	mTap3DRotationMain.startAnimation( mAlpha3f );
            else
            	mTap3DRotationMain.setAlpha(0.3f);
                
            for ( int i=0;i<10;i++ )
            {
                m_a3DRotationTemplate.get(i).setSelected(false);
                m_a3DRotationTemplate.get(i).setEnabled(false);
            }
        } else if ( m_n3DRotationTemplate != -1 ) {
            for ( int i=0;i<10;i++ )
                m_a3DRotationTemplate.get(i).setEnabled(true);
            
            m_a3DRotationTemplate.get(m_n3DRotationTemplate - 1).setSelected( true );
            
            if ( Build.VERSION.SDK_INT < 11 )
            	mTap3DRotationMain.startAnimation( mAlpha1f );
            else
            	mTap3DRotationMain.setAlpha(1.0f);
        } else {
            mTap3DRotationNoneCheck.setChecked( false );
                
            if ( Build.VERSION.SDK_INT < 11 )
            	mTap3DRotationMain.startAnimation( mAlpha1f );
            else
            	mTap3DRotationMain.setAlpha(1.0f);            
            
            for ( int i=0;i<10;i++ )
            {
                m_a3DRotationTemplate.get(i).setSelected(false);
                m_a3DRotationTemplate.get(i).setEnabled(true);
            }
        }

        // The rotation header is marked selected on every redraw, and the box's listener is
        // re-attached in case the caller detached it.
        mTap3DRotation.setSelected( true );
        
        mTap3DRotationNoneCheck.setOnCheckedChangeListener(mCheckListener);
	}
	
	/**
	 * Converts a button tag (1-9 outer, 10-18 inner, 19-23 perspective) into the engine shadow
	 * preset sent with command 100; any other input gives 0. For example, tag 5 gives 10, and
	 * refreshShadow maps 10 back to 5.
	 */
	private int swapShadowEffectPreset( int nIndex ) {
		int nShadowPresetType = 0;
		
	    switch ( nIndex ) {
        case 1: nShadowPresetType = 9; break;
        case 2: nShadowPresetType = 4; break;
        case 3: nShadowPresetType = 8; break;
        case 4: nShadowPresetType = 2; break;
        case 5: nShadowPresetType = 10; break;
        case 6: nShadowPresetType = 3; break;
        case 7: nShadowPresetType = 7; break;
        case 8: nShadowPresetType = 5; break;
        case 9: nShadowPresetType = 6; break;
        
        case 10: nShadowPresetType = 18; break;
        case 11: nShadowPresetType = 13; break;
        case 12: nShadowPresetType = 17; break;
        case 13: nShadowPresetType = 11; break;
        case 14: nShadowPresetType = 19; break;
        case 15: nShadowPresetType = 12; break;
        case 16: nShadowPresetType = 16; break;
        case 17: nShadowPresetType = 14; break;
        case 18: nShadowPresetType = 15; break;
        
        case 19: nShadowPresetType = 20; break;
        case 20: nShadowPresetType = 21; break;
        case 21: nShadowPresetType = 22; break;
        case 22: nShadowPresetType = 23; break;
        case 23: nShadowPresetType = 24; break;
	        default:
	        	break;
	    }
	    
	    return nShadowPresetType;
	}
	
	
	/*******************************************
	 * initTap
	 * 설명 : 탭에 맞는 화면을 구성한다.
	 *******************************************/		
	public void initTap( int tapId )
	{
		// 모든 레이아웃을 감춘다.
		if ( mShadowLayout  != null )	mShadowLayout.setVisibility(View.GONE);
		if ( mReflectionLayout != null ) mReflectionLayout.setVisibility(View.GONE);
		if ( mNeonLayout  != null ) mNeonLayout.setVisibility(View.GONE);
		if ( m3DFormatLayout  != null ) m3DFormatLayout.setVisibility(View.GONE);
		if ( m3DRotationLayout  != null ) m3DRotationLayout.setVisibility(View.GONE);
		
		
		// 모든 탭의 선택을 해제한다.
		if ( mTapShadow != null ) mTapShadow.setSelected(false);
		if ( mTapReflection != null ) mTapReflection.setSelected(false);
		if ( mTapNeon != null ) mTapNeon.setSelected(false);
		if ( mTap3DFormat != null ) mTap3DFormat.setSelected(false);
		if ( mTap3DRotation != null ) mTap3DRotation.setSelected(false);
		
		// Only the requested tab's content is built and shown here. No engine data is read; the
		// tab listener calls cmdUI for that afterwards.
		if ( tapId == R.id.effrect_tab1 ) {
        	if ( mShadowLayout == null )
        		initShadowLayout();

        	mTapShadow.setSelected(true);
        	// The header field must be bound for the requested id, since it is dereferenced
        	// without a check.
        	mShadowLayout.setVisibility(View.VISIBLE);
        } else if ( tapId == R.id.effrect_tab2 ) {
        	if ( mReflectionLayout == null )
        		initReflectionLayout();
        	
        	mTapReflection.setSelected(true);
        	mReflectionLayout.setVisibility(View.VISIBLE);
        } else if ( tapId == R.id.effrect_tab3 ) {
        	if ( mNeonLayout == null )
        		initNeonLayout();
        	
        	mTapNeon.setSelected(true);
        	mNeonLayout.setVisibility(View.VISIBLE);
        } else if ( tapId == R.id.effrect_tab4 ) {
        	if ( m3DFormatLayout == null )
        		init3DFormatLayout();
        	mTap3DFormat.setSelected(true);
        	m3DFormatLayout.setVisibility(View.VISIBLE);
        } else if ( tapId == R.id.effrect_tab5 ) {
        	if ( m3DRotationLayout == null )
        		init3DRoatationLayout();
        	mTap3DRotation.setSelected(true);
        	m3DRotationLayout.setVisibility(View.VISIBLE);
        }
		
		// Enablement is recomputed because showing a tab may have reset visible controls.
		checkEffectCtrl();
	}	
	
	/*******************************************
	 * refreshTap
	 * 설명 : ui전체 갱신 시 사용자가 마지막으로 클릭해 놓은 탭을 유지한다.
	 *******************************************/	
	public void refreshTap()
	{
		// 모든 레이아웃을 감춘다.
		if ( mTapShadow != null && mShadowLayout  != null ) { 
			mTapShadow.setSelected(false);
			mShadowLayout.setVisibility(View.GONE); 
		}
		
		if ( mTapReflection != null && mReflectionLayout != null ) { 
			mTapReflection.setSelected(false);
			mReflectionLayout.setVisibility(View.GONE); 
		}
		
		if ( mTapNeon != null && mNeonLayout  != null ) { 
			mTapNeon.setSelected(false);
			mNeonLayout.setVisibility(View.GONE); 
		}
		
		if ( mTap3DRotation != null && m3DRotationLayout  != null ) { 
			mTap3DRotation.setSelected(false);
			m3DRotationLayout.setVisibility(View.GONE);
		}
		
		// Re-shows the tab recorded in mCurTapId without building anything, so that tab's header
		// and content must already exist; SetTap guarantees this for every bound tab.
		if ( mCurTapId == R.id.effrect_tab1 ) {
			mTapShadow.setSelected(true);
			mShadowLayout.setVisibility(View.VISIBLE);
		} else if ( mCurTapId == R.id.effrect_tab2 ) {
			mTapReflection.setSelected(true);
			mReflectionLayout.setVisibility(View.VISIBLE);
		} else if ( mCurTapId == R.id.effrect_tab3 ) {
			mTapNeon.setSelected(true);
			mNeonLayout.setVisibility(View.VISIBLE);
		} else if ( mCurTapId == R.id.effrect_tab4 ) {
			mTap3DFormat.setSelected(true);
			m3DFormatLayout.setVisibility(View.VISIBLE);
		} else if ( mCurTapId == R.id.effrect_tab5 ) {
			mTap3DRotation.setSelected(true);
			m3DRotationLayout.setVisibility(View.VISIBLE);
		}
		
		checkEffectCtrl();
	}
	
	/*******************************************
	 * SetTap
	 * 설명 : 클릭된 탭을 설정하고 포커싱을 지정한다.
	 *******************************************/
	private void SetTap( int tapId )
	{ 
		// Recorded first so that later cmdUI() calls and tab clicks compare against this tab.
		mCurTapId = tapId;
		
		// Every bound tab's content is built here, not only the chosen one, so checkEffectCtrl,
		// onLocaleChanged and the listeners can rely on each bound tab's controls existing.
		if ( mTapShadow != null ) { 
			mTapShadow.setSelected(false);
			
			// 레이아웃이 아직 없으면 생성한다.
			if ( mShadowLayout != null )
				mShadowLayout.setVisibility(View.GONE);
			else
				initShadowLayout();
		}
		
		if ( mTapNeon != null ) { 
			mTapNeon.setSelected(false);
			
			if ( mNeonLayout != null )
				mNeonLayout.setVisibility(View.GONE);
			else
				initNeonLayout();
		}
		
		if ( mTapReflection != null ) { 
			mTapReflection.setSelected(false);
			
			if ( mReflectionLayout != null )
				mReflectionLayout.setVisibility(View.GONE);
			else
				initReflectionLayout();
		}
		
		if ( mTap3DFormat != null ) { 
			mTap3DFormat.setSelected(false);
			
			if ( m3DFormatLayout != null )
				m3DFormatLayout.setVisibility(View.GONE);
			else
				init3DFormatLayout();
		}
		
		if ( mTap3DRotation != null ) { 
			mTap3DRotation.setSelected(false);
			
			if ( m3DRotationLayout != null )
				m3DRotationLayout.setVisibility(View.GONE);
			else
				init3DRoatationLayout();
		}
		
		
        // Only the chosen tab is read from the engine; the key and the cast pair up as 16 shadow,
        // 32 reflection, 64 glow, 256 3D format and 512 3D rotation.
        if ( tapId == R.id.effrect_tab1 ) {
        	
        	EV.SHAPE_SHADOW pShadow = (EV.SHAPE_SHADOW)EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface,
        			16).get(16);
			
        	refreshShadow( pShadow );
        	
        	mTapShadow.setSelected(true);
        	mShadowLayout.setVisibility(View.VISIBLE);
        } else if ( tapId == R.id.effrect_tab2 ) {
        	EV.SHAPE_REFLECTION pReflection = (EV.SHAPE_REFLECTION)EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface,
        			32).get(32);
			
        	refreshReflection( pReflection );
        	
        	mTapReflection.setSelected(true);
        	mReflectionLayout.setVisibility(View.VISIBLE);
        } else if ( tapId == R.id.effrect_tab3 ) {
        	EV.SHAPE_GLOW pGlow = (EV.SHAPE_GLOW)EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface,
        			64).get(64);
			
        	refreshNeon( pGlow );
        	
        	mTapNeon.setSelected(true);
        	mNeonLayout.setVisibility(View.VISIBLE);
        } else if ( tapId == R.id.effrect_tab4 ) {
        	EV.SHAPE_3D_FORMAT p3DFormat = (EV.SHAPE_3D_FORMAT)EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface,
        			256).get(256);
			
        	refresh3DFormat( p3DFormat );
        	
        	mTap3DFormat.setSelected(true);
        	m3DFormatLayout.setVisibility(View.VISIBLE);
        } else if ( tapId == R.id.effrect_tab5 ) {
        	EV.SHAPE_3D_ROTATION p3DRotation = (EV.SHAPE_3D_ROTATION)EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface,
        			512).get(512);

        	refresh3DRotation( p3DRotation );
        	
        	mTap3DRotation.setSelected(true);
        	m3DRotationLayout.setVisibility(View.VISIBLE);
        }
        
        checkEffectCtrl();
	}
	
	/**
	 * Refreshes whichever tab was last chosen.
	 */
	public void cmdUI() {
		cmdUI( mCurTapId );
	}
	
	
	/*******************************************
	 * cmdUI
	 * 설명 : 전체 효과 값을 갱신 시 각 탭 별 데이터를 읽어와서 UI를 갱신한다.
	 *******************************************/	
	public void cmdUI( int tapId )
	{ 
        // Reads the engine info for tapId and redraws that tab. The tab is revealed only when it
        // is the current one, so mHandler can reload a tab's data after a wheel change without
        // switching tabs.
        if ( tapId == R.id.effrect_tab1 ) {

        	Hashtable<Integer,Object> nObjInfo = EvShapeInterfaceUtil.getShapeInfo( mEbva.mEvInterface, 16 );
        	EV.SHAPE_SHADOW pShadow = (EV.SHAPE_SHADOW)nObjInfo.get(16);
        	
        	refreshShadow( pShadow );

        	if ( mCurTapId == tapId ) {
            	mTapShadow.setSelected(true);
            	mShadowLayout.setVisibility(View.VISIBLE);
        	}
        } else if ( tapId == R.id.effrect_tab2 ) {
        	Hashtable<Integer,Object> nObjInfo = EvShapeInterfaceUtil.getShapeInfo( mEbva.mEvInterface, 32 );
        	EV.SHAPE_REFLECTION pReflection = (EV.SHAPE_REFLECTION)nObjInfo.get(32);
        	
        	refreshReflection( pReflection );
        	
        	if ( mCurTapId == tapId ) {
        		mTapReflection.setSelected(true);
            	mReflectionLayout.setVisibility(View.VISIBLE);
        	}
        	
        } else if ( tapId == R.id.effrect_tab3 ) {
        	Hashtable<Integer,Object> nObjInfo = EvShapeInterfaceUtil.getShapeInfo( mEbva.mEvInterface, 64 );
        	EV.SHAPE_GLOW pGlow = (EV.SHAPE_GLOW)nObjInfo.get(64);
        	
        	refreshNeon( pGlow );

        	if ( mCurTapId == tapId ) {
        		mTapNeon.setSelected(true);
            	mNeonLayout.setVisibility(View.VISIBLE);
        	}
        } else if ( tapId == R.id.effrect_tab4 ) {
        	Hashtable<Integer,Object> nObjInfo = EvShapeInterfaceUtil.getShapeInfo( mEbva.mEvInterface, 256 );
        	EV.SHAPE_3D_FORMAT p3DFormat = (EV.SHAPE_3D_FORMAT)nObjInfo.get(256);
        	
        	refresh3DFormat( p3DFormat );
        	
        	if ( mCurTapId == tapId ) {
        		mTap3DFormat.setSelected(true);
            	m3DFormatLayout.setVisibility(View.VISIBLE);
        	}
        } else if ( tapId == R.id.effrect_tab5 ) {
        	Hashtable<Integer,Object>  nObjInfo = EvShapeInterfaceUtil.getShapeInfo( mEbva.mEvInterface, 512 );
        	EV.SHAPE_3D_ROTATION p3DRotation = (EV.SHAPE_3D_ROTATION)nObjInfo.get(512);
        	refresh3DRotation( p3DRotation );
        	
        	if ( mCurTapId == tapId ) {
        		mTap3DRotation.setSelected(true);
            	m3DRotationLayout.setVisibility(View.VISIBLE);
        	}
        }
        
        // Runs for every tapId, even one that matches no branch.
        checkEffectCtrl();
	}
	
	/*******************************************
	 * checkEffectCtrl
	 * 설명 : 현재 선택된 효과에 따른 활성화 비활성화를 설정한다
	 *******************************************/
	public void checkEffectCtrl()
	{
		// Panel type 8 skips all of this, including checkSupport3D, so its tabs keep whatever
		// enablement they already have.
		if ( mPanelType != 8 )
        {
			// 현재 선택된 도형이 3d인 경우 버튼들 비활성화.
			if ( ((EvEditGestureProc)((EvBaseView)mEbva.getmView()).mGestureProc).is3D() )
			{
                if ( mTapShadow != null ) {
                    if ( mTapShadow.isSelected() )
                        mTapShadow.setSelected( false );
                    mTapShadow.setEnabled(false);
                    
                    if ( Build.VERSION.SDK_INT < 11 )
                    	mTapShadow.startAnimation( mAlpha3f );
                    else
                    	mTapShadow.setAlpha(0.3f);
                
                    mTapShadowNoneCheck.setEnabled(false);
                    
                    if ( Build.VERSION.SDK_INT < 11 )
                    	mTapShadowNoneCheck.startAnimation( mAlpha3f );
                    else
                    	mTapShadowNoneCheck.setAlpha(0.3f);
                
                    mTapShadowMain.setEnabled(false);
                    
                    if ( Build.VERSION.SDK_INT < 11 )
                    	mTapShadowMain.startAnimation( mAlpha3f );
                    else
                    	mTapShadowMain.setAlpha(0.3f);
                }
            	
				if ( mTapReflection != null ) {
					if ( mTapReflection.isSelected() )
						mTapReflection.setSelected( false );
	        		mTapReflection.setEnabled(false);
	        		
		            if ( Build.VERSION.SDK_INT < 11 )
		            	mTapReflection.setVisibility(View.GONE);
		            else
		            	mTapReflection.setAlpha(0.3f);
	        		
	        		// Both reflection wheels are locked so that no value change can reach mHandler
	        		// while the shape is 3D.
	        		mReflectionTrans.setUIEnable(false);		
	        		mReflectionSz.setUIEnable(false);
	        	}
            	
                if ( mTapNeon != null ) {
                	if ( mTapNeon.isSelected() )
                		mTapNeon.setSelected( false );
	        		mTapNeon.setEnabled(false);
	        		
		            if ( Build.VERSION.SDK_INT < 11 )
		            	mTapNeon.setVisibility(View.GONE);
		            else
		            	mTapNeon.setAlpha(0.3f);
	        		
		            // The glow swatch and size wheel are locked together with the header.
		            mNeonColor.setEnabled(false);
                    
                    if ( Build.VERSION.SDK_INT < 11 )
                    	mNeonColor.startAnimation( mAlpha3f );
                    else
                    	mNeonColor.setAlpha(0.3f);
                    
	        		mNeonSz.setUIEnable(false);
                }
                
			} else {
				// Re-enabling keeps the dependent rules: the shadow preset area gets full opacity
				// back only when the none box is unchecked, and the glow size wheel only when a
				// colour is set.
				if ( mTapShadow != null ) {
					mTapShadow.setEnabled(true);
		            if ( Build.VERSION.SDK_INT < 11 )
		            	mTapShadow.startAnimation( mAlpha1f );
		            else
		            	mTapShadow.setAlpha(1.0f);
                
	               	mTapShadowNoneCheck.setEnabled(true);
                    
	                if ( Build.VERSION.SDK_INT < 11 )
	                	mTapShadowNoneCheck.startAnimation( mAlpha1f );
	                else
	                	mTapShadowNoneCheck.setAlpha(1.0f);
                
	                if ( !mTapShadowNoneCheck.isChecked() ) {
	                	mTapShadowMain.setEnabled(true);
	                    
	                    if ( Build.VERSION.SDK_INT < 11 )
	                    	mTapShadowMain.startAnimation( mAlpha1f );
	                    else
	                    	mTapShadowMain.setAlpha(1.0f);
	                }
				}
            	
				if ( mTapReflection != null ) {
	        		mTapReflection.setEnabled(true);
	        		
		            if ( Build.VERSION.SDK_INT < 11 )
		            	mTapReflection.setVisibility(View.GONE);
		            else
		            	mTapReflection.setAlpha(1.0f);
	        		
	        		mReflectionTrans.setUIEnable(true);		
	        		mReflectionSz.setUIEnable(true);
	        	}
            	
                if ( mTapNeon != null ) {
	        		mTapNeon.setEnabled(true);
	        		
		            if ( Build.VERSION.SDK_INT < 11 )
		            	mTapNeon.setVisibility(View.GONE);
		            else
		            	mTapNeon.setAlpha(1.0f);
        		
		            mNeonColor.setEnabled(true);
                    
                    if ( Build.VERSION.SDK_INT < 11 )
                    	mNeonColor.startAnimation( mAlpha1f );
                    else
                    	mNeonColor.setAlpha(1.0f);
	                    
                    // 색이 지정되어 있는 경우만 사이즈를 조절할 수 있도록 함.
                    if ( mNeonColor.getColor() != 0 ) {
                    	mNeonSz.setUIEnable(true);
                    }
                }
			}
			
			// 3D rotation and 3D format availability is decided separately, after the other tabs.
			checkSupport3D();			
        }
	}
	
	/*******************************************
	 * checkSupport3D
	 * 설명 : 3D지원하는 문서인지 판별한다.
	 *******************************************/
	public void checkSupport3D()
	{
		// Enables 3D rotation when the document supports 3D, and 3D format only if bevels are
		// supported as well; without 3D support both are disabled, with a selected header
		// deselected. As with the other tabs, an inner pane gets full opacity back only when its
		// none box is unchecked.
		if ( ((EvEditGestureProc)((EvBaseView)mEbva.getmView()).mGestureProc).isSupport3D() )
        {
            if ( mTap3DRotation != null ) {
            	mTap3DRotation.setEnabled(true);
                if ( Build.VERSION.SDK_INT < 11 )
                	mTap3DRotation.startAnimation( mAlpha1f );
                else
                	mTap3DRotation.setAlpha(1.0f);
                
                mTap3DRotationNoneCheck.setEnabled(true);
                if ( Build.VERSION.SDK_INT < 11 )
                	mTap3DRotationNoneCheck.startAnimation( mAlpha1f );
                else
                	mTap3DRotationNoneCheck.setAlpha(1.0f);
                
                // The preset area stays dimmed while the none box is checked, even though the tab
                // itself is enabled.
                if ( !mTap3DRotationNoneCheck.isChecked() ) {
                	mTap3DRotationMain.setEnabled(true);
                    if ( Build.VERSION.SDK_INT < 11 )
                    	mTap3DRotationMain.startAnimation( mAlpha1f );
                    else
                    	mTap3DRotationMain.setAlpha(1.0f);
                }
            }
            
            // 3D베벨 효과를 지원하는 파일에서 사용할 수 있도록 함.
            if ( ((EvEditGestureProc)((EvBaseView)mEbva.getmView()).mGestureProc).isSupport3DBevel() )
            {
                if ( mTap3DFormat != null ) {
    	        	mTap3DFormat.setEnabled(true);
    	        	
    	            if ( Build.VERSION.SDK_INT < 11 )
    	            	mTap3DFormat.setVisibility(View.GONE);
    	            else
    	            	mTap3DFormat.setAlpha(1.0f);
    	            
	            	mTap3DFormatNoneCheck.setEnabled(true);
                    if ( Build.VERSION.SDK_INT < 11 )
						mTap3DFormatNoneCheck.startAnimation( mAlpha1f );
					else
						mTap3DFormatNoneCheck.setAlpha(1.0f);
	                
                    if ( !mTap3DFormatNoneCheck.isChecked() ) {
                        mTap3DFormatMain.setEnabled(true);
                        if ( Build.VERSION.SDK_INT < 11 )
                        	mTap3DFormatMain.startAnimation( mAlpha1f );
                        else
                        	mTap3DFormatMain.setAlpha(1.0f);
        	            mTap3DFormatDepth.setUIEnable(true);
                    }
                }
            } else	{
    			// 3D베벨효과 지원하지 않으면 관련 UI비활성화 시켜준다.
                if ( mTap3DFormat != null ) {
                	if ( mTap3DFormat.isSelected() )
                		mTap3DFormat.setSelected( false );
    	        	mTap3DFormat.setEnabled(false);

    	            if ( Build.VERSION.SDK_INT < 11 )
    	            	mTap3DFormat.setVisibility(View.GONE);
    	            else
    	            	mTap3DFormat.setAlpha(0.3f);
    	            
                    mTap3DFormatNoneCheck.setEnabled(false);
                    if ( Build.VERSION.SDK_INT < 11 )
                    	mTap3DFormatNoneCheck.startAnimation( mAlpha3f );
                    else
                    	mTap3DFormatNoneCheck.setAlpha(0.3f);
                    
                	mTap3DFormatMain.setEnabled(false);
                    if ( Build.VERSION.SDK_INT < 11 )
                    	mTap3DFormatMain.startAnimation( mAlpha3f );
                    else
                    	mTap3DFormatMain.setAlpha(0.3f);
    	            mTap3DFormatDepth.setUIEnable(false);            
                }
            }
		} else {
            // Without 3D support the rotation header, none box and preset area are all disabled
            // and dimmed.
            if ( mTap3DRotation != null ) {
            	if ( mTap3DRotation.isSelected() )
    				mTap3DRotation.setSelected( false );
                mTap3DRotation.setEnabled(false);
                
                if ( Build.VERSION.SDK_INT < 11 )
                	mTap3DRotation.startAnimation( mAlpha3f );
                else
                	mTap3DRotation.setAlpha(0.3f);
                
                mTap3DRotationNoneCheck.setEnabled(false);
                if ( Build.VERSION.SDK_INT < 11 )
                	mTap3DRotationNoneCheck.startAnimation( mAlpha3f );
                else
                	mTap3DRotationNoneCheck.setAlpha(0.3f);
                
            	mTap3DRotationMain.setEnabled(false);
                if ( Build.VERSION.SDK_INT < 11 )
                	mTap3DRotationMain.startAnimation( mAlpha3f );
                else
                	mTap3DRotationMain.setAlpha(0.3f);
            }
            
            // The 3D format tab is disabled in the same way, and its depth wheel is locked.
            if ( mTap3DFormat != null ) {
            	if ( mTap3DFormat.isSelected() )
                	mTap3DFormat.setSelected( false );
            	mTap3DFormat.setEnabled(false);
            	
	            if ( Build.VERSION.SDK_INT < 11 )
	            	mTap3DFormat.setVisibility(View.GONE);
	            else
	            	mTap3DFormat.setAlpha(0.3f);
	            
                mTap3DFormatNoneCheck.setEnabled(false);
                if ( Build.VERSION.SDK_INT < 11 )
                	mTap3DFormatNoneCheck.startAnimation( mAlpha3f );
                else
                	mTap3DFormatNoneCheck.setAlpha(0.3f);
                
            	mTap3DFormatMain.setEnabled(false);
                if ( Build.VERSION.SDK_INT < 11 )
                	mTap3DFormatMain.startAnimation( mAlpha3f );
                else
                	mTap3DFormatMain.setAlpha(0.3f);
	            mTap3DFormatDepth.setUIEnable(false);
            }
		}
	}
	
	
	/************************************************************
	 *
	 *	Listener 영역
	 *
	 ************************************************************/
	/*******************************************
	 * mCheckListener
	 * 설명 : 체크 버튼 이벤트 리스너. 각 탭의 체크 버튼들에 대한 리스너가 통합되어 있다.
	 *******************************************/
	private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
		// Shared by the three none boxes. Checking a box sends the "off" command (100, 110 or 111
		// with 0) and redraws that tab as off. Clearing it sends a default: shadow preset 9, which
		// refreshShadowOn shows as tag 1 (shadowOut1), or bevel 1 or rotation 1, each shown as the
		// first button.
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			if( isChecked == true )
			{
				switch (buttonView.getId())
				{
					case R.id.shadowNone :
						// Sent before the redraw; refreshShadowOff checks a box that is already
						// checked, so this listener does not run again.
						mCmd.SetShapeEffect(100, 0, 0); 
						refreshShadowOff();
						break;
						
					case R.id.solidNone :
						mCmd.SetShapeEffect(110, 0, 0);
						// The field is set before refresh3DFormatBtn, which draws only from it.
						m_n3DFormatTopBevelType = 0;
						refresh3DFormatBtn();
						break;
						
					case R.id.rotationNone :
						mCmd.SetShapeEffect(111, 0, 0);
						m_n3DRotationTemplate  = 0;
						refresh3DRotationBtn();
						break;
				}
			}
			else
			{
				switch (buttonView.getId())
				{
					case R.id.shadowNone :
						mCmd.SetShapeEffect(100, 9, 0);
						// Tag 1 is the button that engine preset 9 maps to in refreshShadow, so
						// the UI matches the preset just sent.
						refreshShadowOn( 1 );
						break;
						
					case R.id.solidNone :
						mCmd.SetShapeEffect(110, 1, 0);
						m_n3DFormatTopBevelType = 1;
						refresh3DFormatBtn();
						// Turning on a bevel or rotation this way also shows a short toast with a
						// string resource.
						Toast.makeText(mEbva, mEbva.getString(R.string.dm_not_support_some_effects_selected_3dbevel), Toast.LENGTH_SHORT).show();
						break;
						
					case R.id.rotationNone :
						mCmd.SetShapeEffect(111, 1, 0);
						m_n3DRotationTemplate = 1;
						refresh3DRotationBtn();
						Toast.makeText(mEbva, mEbva.getString(R.string.dm_not_support_some_effects_selected_3drotation), Toast.LENGTH_SHORT).show();
						break;						
				}
			}
			
			// 변경된 3d 상태에 따라 버튼들의 활성화 및 비활성화 상태를 갱신한다.
			checkEffectCtrl();
			
			// The outer listener is told after enablement is recomputed, since a 3D change can
			// affect other tabs.
			if ( mEffectListener != null ) {
				mEffectListener.onCheckCtrl();
			}
			
			return;
		}
	};
	
	/*******************************************
	 * mTapClickListener
	 * 설명 : 전체 탭 클릭 이벤트 리스너
	 *******************************************/
	private OnClickListener mTapClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
				// initTap builds and shows the new tab only when it differs from the current one.
				// refreshTap then redisplays it and cmdUI fills it from the engine, so clicking
				// the current tab skips initTap but still reloads its data.
				if( mCurTapId != v.getId() ) {
					initTap( v.getId() );
				}
				
				mCurTapId = v.getId();
				
				refreshTap();
				
				cmdUI( mCurTapId );						
			}	
		};

		
	/*******************************************
	 * mShadowClickListener
	 * 설명 : 그림자 탭 클릭 이벤트 리스너
	 *******************************************/
	private OnClickListener mShadowClickListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{
			// newPreset gets the clicked button's number from its id, the same number
			// initShadowLayout stored as its tag.
			int newPreset	= 0;
			
			switch ( v.getId() )
			{
	        case R.id.shadowOut1: newPreset = 1; break;
	        case R.id.shadowOut2: newPreset = 2; break;
	        case R.id.shadowOut3: newPreset = 3; break;
	        case R.id.shadowOut4: newPreset = 4; break;
	        case R.id.shadowOut5: newPreset = 5; break;
	        case R.id.shadowOut6: newPreset = 6; break;
	        case R.id.shadowOut7: newPreset = 7; break;
	        case R.id.shadowOut8: newPreset = 8; break;
	        case R.id.shadowOut9: newPreset = 9; break;
	        
	        case R.id.shadowIn1: newPreset = 10; break;
	        case R.id.shadowIn2: newPreset = 11; break;
	        case R.id.shadowIn3: newPreset = 12; break;
	        case R.id.shadowIn4: newPreset = 13; break;
	        case R.id.shadowIn5: newPreset = 14; break;
	        case R.id.shadowIn6: newPreset = 15; break;
	        case R.id.shadowIn7: newPreset = 16; break;
	        case R.id.shadowIn8: newPreset = 17; break;
	        case R.id.shadowIn9: newPreset = 18; break;
	        
	        case R.id.pers1: newPreset = 19; break;
	        case R.id.pers2: newPreset = 20; break;
	        case R.id.pers3: newPreset = 21; break;
	        case R.id.pers4: newPreset = 22; break;
	        case R.id.pers5: newPreset = 23; break;
    		}
            
            // All shadow buttons are deselected before the clicked one is selected; a list can be
            // null or short depending on the layout, hence the checks.
            if ( mTapShadowOut != null ) {
                for ( int i=0;i<mTapShadowOut.size();i++ ) {
                    mTapShadowOut.get(i).setSelected( false );
                }
            }
            
            if ( bShowShadowIn ) {
	            if ( mTapShadowIn != null ) {
	                for ( int i=0;i<mTapShadowIn.size();i++ ) {
	                    mTapShadowIn.get(i).setSelected( false );
	                }
	            }
            }
                    
            if ( mTapShadowPers != null ) {
                for ( int i=0;i<mTapShadowPers.size();i++ ) {
                    mTapShadowPers.get(i).setSelected( false );
                }
            }
            
            v.setSelected( true );            
            // The user picked a shadow, so the "none" box is cleared and the buttons enabled with
            // the picked one selected; its listener is detached so it sends no preset of its own.
            mTapShadowNoneCheck.setOnCheckedChangeListener( null );
            refreshShadowOn( (Integer) v.getTag() );
            mTapShadowNoneCheck.setOnCheckedChangeListener( mCheckListener );
            
            if ( Build.VERSION.SDK_INT < 11 )
            	mTapShadowMain.startAnimation( mAlpha1f );
            else
            	mTapShadowMain.setAlpha(1.0f);

    		// The button number is converted only here; for example, shadowIn1 (10) becomes engine
    		// preset 18 before it is sent with command 100.
    		newPreset = swapShadowEffectPreset( newPreset );

            mCmd.SetShapeEffect( 100, newPreset, 0 );            
		}
	};

	
	/*******************************************
	 * m3DFormatClickListener
	 * 설명 : 3D서식 탭 클릭 이벤트 리스너
	 *******************************************/
	private OnClickListener m3DFormatClickListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{
			// The button number is both stored and sent unchanged with command 110; an id outside
			// the twelve keeps the previous value.
			switch ( v.getId() ) {
				case R.id.solid1:	m_n3DFormatTopBevelType = 1;	break;
				case R.id.solid2:	m_n3DFormatTopBevelType = 2;	break;
				case R.id.solid3:	m_n3DFormatTopBevelType = 3;	break;
				case R.id.solid4:	m_n3DFormatTopBevelType = 4;	break;
				case R.id.solid5:	m_n3DFormatTopBevelType = 5;	break;
				case R.id.solid6:	m_n3DFormatTopBevelType = 6;	break;
				case R.id.solid7:	m_n3DFormatTopBevelType = 7;	break;
				case R.id.solid8:	m_n3DFormatTopBevelType = 8;	break;
				case R.id.solid9:	m_n3DFormatTopBevelType = 9;	break;
				case R.id.solid10:	m_n3DFormatTopBevelType = 10;	break;
				case R.id.solid11:	m_n3DFormatTopBevelType = 11;	break;
				case R.id.solid12:	m_n3DFormatTopBevelType = 12;	break;
			}
			
			// Clears the box and the old selection before the pressed button is selected; the box
			// change does not fire mCheckListener.
			init3DFormatCtrl();
			
			v.setSelected(true);
			
            mCmd.SetShapeEffect( 110, m_n3DFormatTopBevelType, 0 );
		}
	};

	
	/*******************************************
	 * m3DRotationClickListener
	 * 설명 : 3D회전 탭 클릭 이벤트 리스너
	 *******************************************/
	private OnClickListener m3DRotationClickListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{
			// The button number is stored and sent unchanged with command 111; the box is cleared
			// quietly by init3DRotationCtrl first.
			switch ( v.getId() ) {
				case R.id.ddde1:	m_n3DRotationTemplate = 1;	break;
				case R.id.ddde2:	m_n3DRotationTemplate = 2;	break;
				case R.id.ddde3:	m_n3DRotationTemplate = 3;	break;
				case R.id.ddde4:	m_n3DRotationTemplate = 4;	break;
				case R.id.ddde5:	m_n3DRotationTemplate = 5;	break;
				case R.id.ddde6:	m_n3DRotationTemplate = 6;	break;
				case R.id.ddde7:	m_n3DRotationTemplate = 7;	break;
				case R.id.ddde8:	m_n3DRotationTemplate = 8;	break;
				case R.id.ddde9:	m_n3DRotationTemplate = 9;	break;
				case R.id.ddde10:	m_n3DRotationTemplate = 10;	break;
			}
			
			init3DRotationCtrl();
			
			v.setSelected(true);
			
            mCmd.SetShapeEffect( 111, m_n3DRotationTemplate, 0 );
		}
	};	
	
	/*******************************************
	 * mHandler
	 * 설명 : 휠 버튼 값 변경 시 이벤트 처리 핸들러
	 *******************************************/
	
    static final int HANDLER_REFLCET_TRANS = 1;
    static final int HANDLER_REFLCET_SIZE = 2;
    static final int HANDLER_NEON_COLOR = 3;
    static final int HANDLER_NEON_SIZE = 4;
    static final int HANDLER_3DFORMAT_DEAPTH = 5;
   
    /**
     * The Handler is built without a Looper argument, so it is bound to the thread that creates
     * this view. Each case fetches the relevant info table, edits the object inside it in place,
     * writes the table back with setShapeInfo and reloads the tab through cmdUI, so the UI shows
     * what the engine stored.
     */
    Handler mHandler = new Handler()
    {
        @Override
		public void handleMessage(Message msg) {
            
            switch ( msg.what ) {
            case HANDLER_REFLCET_TRANS: {
            	Hashtable<Integer,Object> nReflectionInfo = EvShapeInterfaceUtil.getShapeInfo( mEbva.mEvInterface, 32 );
            	EV.SHAPE_REFLECTION pReflection = (EV.SHAPE_REFLECTION)nReflectionInfo.get(32);
            	
                // A reflection with preset 0 or 1 is set to 1 before the change, so adjusting
                // transparency on a reflection that is off turns preset 1 on; any other preset is
                // kept.
                if (pReflection.nPreset == 0 || pReflection.nPreset == 1) {
                    pReflection.nPreset = 1;
                }
                
                pReflection.nTransparency = msg.arg1;                
                EvShapeInterfaceUtil.setShapeInfo( mEbva.mEvInterface, nReflectionInfo );

                cmdUI( R.id.effrect_tab2 );
            } break;
            case HANDLER_REFLCET_SIZE: {
            	Hashtable<Integer,Object> nReflectionInfo = EvShapeInterfaceUtil.getShapeInfo( mEbva.mEvInterface, 32 );
            	EV.SHAPE_REFLECTION pReflection = (EV.SHAPE_REFLECTION)nReflectionInfo.get(32);
            	
                // Size changes apply the same preset rule as transparency changes.
                if (pReflection.nPreset == 0 || pReflection.nPreset == 1) {
                    pReflection.nPreset = 1;
                }
                
                pReflection.nSize = msg.arg1;
                EvShapeInterfaceUtil.setShapeInfo( mEbva.mEvInterface, nReflectionInfo );
          
                cmdUI( R.id.effrect_tab2 );
            } break;
            case HANDLER_NEON_SIZE: {
            	Hashtable<Integer,Object>  nGlowInfo = EvShapeInterfaceUtil.getShapeInfo( mEbva.mEvInterface, 64 );
            	EV.SHAPE_GLOW pGlow = (EV.SHAPE_GLOW)nGlowInfo.get(64);
            	
                // For example, with the glow off (preset 0) and the size wheel set to 20, the
                // engine gets preset 2 and size 20.
                if ( pGlow.nPreset == 0 ) {
                    pGlow.nPreset = 2; // 사이즈 조절 후 프리셋이 0일 때 바뀌어야 하는 value값
                }
                
                pGlow.nSize = msg.arg1;

                EvShapeInterfaceUtil.setShapeInfo( mEbva.mEvInterface, nGlowInfo );

                cmdUI( R.id.effrect_tab3 );
            } break;
            case HANDLER_3DFORMAT_DEAPTH: {
            	Hashtable<Integer,Object> n3DFormatInfo = EvShapeInterfaceUtil.getShapeInfo( mEbva.mEvInterface, 256 );
            	EV.SHAPE_3D_FORMAT p3DFormat = (EV.SHAPE_3D_FORMAT)n3DFormatInfo.get(256);

                // Only this case checks for null; when the format is absent the table is written
                // back unchanged and the tab is still reloaded.
                if ( p3DFormat != null )
                    p3DFormat.nBackDepth = msg.arg1;
                
                EvShapeInterfaceUtil.setShapeInfo( mEbva.mEvInterface, n3DFormatInfo );
                
                cmdUI( R.id.effrect_tab4 );
            } break;
            default: break;
            }
        }
    };
    
    /*******************************************
	 * onLocaleChanged
	 * 설명 : 국역화 설정
	 *******************************************/
	@Override
	public void onLocaleChanged()
	{
		// Re-applies string resources after a locale change. The shadow labels are looked up under
		// mTapShadowMain, which exists once SetTap has built the shadow tab. The other tabs'
		// widgets are null-checked, and the wheels relabel themselves.
		TextView tv = (TextView) findViewById(R.id.effrect_tab1_text);
		if ( tv != null ) {
			tv.setText(R.string.dm_shadow);
		}
		if ( mTapShadowNoneCheck != null ) mTapShadowNoneCheck.setText(R.string.dm_shadow_none);
		
		tv = (TextView) mTapShadowMain.findViewById(R.id.outter_tv);
		if ( tv != null ) tv.setText(R.string.dm_outter);
		
		tv = (TextView) mTapShadowMain.findViewById(R.id.inner_tv);
		if ( tv != null ) tv.setText(R.string.dm_inner);
		
		tv = (TextView) mTapShadowMain.findViewById(R.id.perspective_tv);
		if ( tv != null ) tv.setText(R.string.dm_perspective);
		
		tv = (TextView) findViewById(R.id.effrect_tab2_text);
		if ( tv != null ) tv.setText(R.string.dm_reflect);

		if ( mReflectionTrans != null ) {
			mReflectionTrans.onLocaleChanged();
		}

		if ( mReflectionSz != null ) {
			mReflectionSz.onLocaleChanged();
		}
		
		tv = (TextView) findViewById(R.id.effrect_tab3_text);
		if ( tv != null ) tv.setText(R.string.dm_neon);
		
		if ( mNeonSz != null ) {
			mNeonSz.onLocaleChanged();
		}
		
		tv = (TextView) findViewById(R.id.effrect_tab4_text);
		if ( tv != null ) { tv.setText(R.string.dm_solid); }
		// The 3D format and rotation none boxes get their labels only if those tabs were built.
		if ( mTap3DFormatNoneCheck != null ) mTap3DFormatNoneCheck.setText(R.string.dm_solid_none);
		if ( mTap3DFormatDepth != null ) {
			mTap3DFormatDepth.onLocaleChanged();
		}
		
		tv = (TextView) findViewById(R.id.effrect_tab5_text);
		if ( tv != null ) { tv.setText(R.string.dm_3d_rotate); }
		if ( mTap3DRotationNoneCheck != null ) mTap3DRotationNoneCheck.setText(R.string.dm_3drotation_none);
	}
	
	/**
	 * Applies a colour from the picker. change_recent refreshes the swatch's recent colours, and
	 * the colour itself is applied only when nFieldType equals the type 16 set in initNeonLayout;
	 * before initNeonLayout nothing happens.
	 */
	public void updateByColorPicker(boolean change_recent, int nFieldType, int color)
	{
		if ( mNeonColor != null ) 
		{
	 		if ( change_recent ) mNeonColor.updateRecentColor();

			if ( nFieldType == mNeonColor.getType() ) {
				mNeonColor.setColor(color, true);
			}
		}
	}
	
	/**
	 * Applies a value typed or chosen for a wheel. Field types 16, 17, 18 and 32 are those given
	 * to initLayout for reflection transparency, reflection size, glow size and depth. The wheel
	 * is updated, and the value is sent through commands 102, 103, 107 and 112; unknown types do
	 * nothing.
	 */
	public void updateByWheelButton( int nFieldType, int nValue )
	{		
		switch ( nFieldType )
		{
			case 16:
				mReflectionTrans.setData( nValue, false );
				mCmd.SetShapeEffect( 102, nValue, 0);
				break;
			case 17:
				mReflectionSz.setData( nValue, false );
				mCmd.SetShapeEffect( 103, nValue, 0);
				break;
			case 18:
				mNeonSz.setData( nValue, false );
				mCmd.SetShapeEffect( 107, nValue, 0);
				break;
			case 32:
				mTap3DFormatDepth.setData( nValue, false );
                mCmd.SetShapeEffect( 112, nValue, 0 );
				break;
			default:
				break;
		}
	}
	
	public void setPanelEffectButtonListener(PanelEffectButtonListener aListener)
	{
		// Replaces any earlier listener; null turns the callbacks off.
		mEffectListener = aListener;
	}
	
	/**
	 * Called after 3D format or rotation refreshes and after any none-box change, once enablement
	 * has been recomputed.
	 */
	public interface PanelEffectButtonListener
	{
		public void onCheckCtrl();
	}	
}
