/*
 * Drives a three-tab fill editor for the selected shape: tab1 writes a solid colour (fill selector
 * 1), tab2 a gradient (selector 2) and tab3 a picture pattern (selector 3). Each refresh or edit
 * reads the shape's fill afresh through EvShapeInterfaceUtil.getShapeInfo, changes the
 * EV.SHAPE_FILL entry and writes the whole map back with setShapeInfo. initLayer must run first,
 * since it supplies mActivity and inflates the tab views; each tab's contents are built lazily the
 * first time changeCurTapLayout shows it. Clicks and colour callbacks update shared fields
 * (mCurTapId, the two button indices, the gradient colour pairs, mGradationType) and then call
 * setShapeInfo, which turns that state into a fill for the active tab and notifies the listeners.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The panel is itself the LinearLayout that initLayer inflates its layout into, so every
 * findViewById in this class searches that inflated tree.
 */
public class PanelKitFill extends LinearLayout implements LocaleChangeListener, E.EV_SHAPE_FILL_SELECTOR, E.EV_SHAPE_FORMAT_SELECTOR,
                                                                                E.EV_SHAPE_GRADIENT_TYPE, E.EV_SHAPE_GRADIENT_DIRECTION, E.EV_DOCEXTENSION_TYPE, E.EV_DOCTYPE {

    /**
     * Values of mGradationType. updateGradationLayout shows both light and dark rows for 2COLOR,
     * only the light row for BRIGHT and APPLY, and only the dark row for DARK; setGradationInfo
     * uses the separate bright colour pair only when the type is 2COLOR.
     */
    public static final int GRADATION_TYPE_1COLOR_APPLY     = 4;
    public static final int GRADATION_TYPE_1COLOR_BRIGHT    = 2;
    public static final int GRADATION_TYPE_1COLOR_DARK      = 3;
    public static final int GRADATION_TYPE_2COLOR           = 1;

    private Context     mContext;

    private LinearLayout       mTapColor = null;
    private LinearLayout       mTapGradation = null;
    private LinearLayout       mTapTexture = null;

    private LinearLayout     mColorLayout = null;
    private LinearLayout     mGradationLayout = null;
    private LinearLayout     mGradationLight = null;
    private LinearLayout     mGradationDark = null;
    private View             mGradationCenter = null;
    private LinearLayout     mTextureLayout = null;

    /**
     * View id of the active tab. changeCurTapLayout assigns it only after refreshing the new tab,
     * so setDefaultGradationType still sees the tab being left; cmdUI assigns it before that call,
     * and setShapeInfo chooses the kind of fill from it.
     */
    private int             mCurTapId = R.id.tab1;

    private int             mGradationType = GRADATION_TYPE_2COLOR;
    /**
     * One-based: value n means m_aTextureBtn position n-1 and pattern case n in
     * setTextureBitmapData. Picking a gradient direction or a solid colour resets it to 0.
     */
    private int             m_nTextureBtnIdx = 0;               // 0이면 선택된 버튼이 없음
    private ArrayList<CommonGradientRadioButton>   m_aGradientDirectionBtn;
    private ArrayList<CommonImageRadioButton>      m_aTextureBtn;
    /**
     * Holds a direction code equal to the button-id suffix (1-6, 11-16, 21-26), not a list
     * position; button_12 is code 12 but sits at list position 7. Only codes 1-6 become a position
     * by subtracting one, which is the only case updateGradationDirectionCtrl relies on.
     */
    private int             m_nGradientDirectionBtnIdx = 0;     // 0이면 선택된 버튼이 없음

    private EvBaseViewerActivity    mActivity = null;
    /**
     * Chooses how a direction is written: true sets nGradientAngle with nGradientDirection 0,
     * false sets a nGradientDirection code (see setGradientDirection); it also picks the preview
     * type of two direction buttons.
     */
    private boolean         mbShowDMLFill = true;

    /**
     * Colour controls of the solid tab and the gradient tab; each stays null until its tab is
     * first shown.
     */
    private CommonPanelColor mColorColor;
    private CommonPanelColor mGradationColor;
    
    PanelFillListener mFillListener = null;
    PanelFillColorListener mFillColorListener = null;
    
    /**
     * Copied into nSolidTransparency only when setShapeInfo writes a solid fill; gradient and
     * pattern fills keep the engine's value.
     */
    private int             mCurrentOpacity = 0;
    
    /**
     * Only stores the context; inflation and listener wiring wait for initLayer, so no other
     * method works before that call.
     */
    public PanelKitFill(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mCurTapId = R.id.tab1;
    }
    
    /**
     * 초기 색 투명도 값이 지정된다.
     * @param opa
     */
    public void setCurrentOpacity(int opa) {
        mCurrentOpacity = opa;
    }

    public void initLayer( EvBaseViewerActivity activity, boolean bShowDML ) {
        mActivity = activity;
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The third argument attaches the inflated views to this layout, which is what lets
        // addEvent and the lazy tab builders find them with findViewById.
        inflater.inflate( R.layout.edit_panel_kit_fill, this, true );

        mbShowDMLFill = bShowDML;
        addEvent();
    }


    /**
     * Syncs the panel with the engine's current fill: selector 2 opens the gradient tab, 3 the
     * pattern tab, anything else the colour tab. For the colour and gradient tabs the pattern
     * index is cleared so no stale pattern is highlighted later; for the pattern tab it is kept so
     * setTextureBtn can re-highlight the last choice. Because mCurTapId is set before
     * changeCurTapLayout, reopening the gradient tab here takes the tab2 branch of
     * setDefaultGradationType.
     */
    public void cmdUI()
    {
        int tapId = R.id.tab1;
        Hashtable<Integer, Object> nFillInfo = EvShapeInterfaceUtil.getShapeInfo( mActivity.mEvInterface, 2 );
        EV.SHAPE_FILL pFill = (EV.SHAPE_FILL)nFillInfo.get(2);
        if( pFill.nFillSelector == 2 )    tapId = R.id.tab2;
        else if( pFill.nFillSelector == 3 )    tapId = R.id.tab3;

        if( tapId == R.id.tab1 )
        {
        	m_nTextureBtnIdx = 0;
        }
        else if( tapId == R.id.tab2 )
        {
        	m_nTextureBtnIdx = 0;
        }

        mCurTapId = tapId;
        changeCurTapLayout( mCurTapId );
    }

    /**
     * Shows one tab: deselects and hides all three, builds the chosen tab's contents on its first
     * showing, loads their state from the engine's fill and finally records tapId. The previous
     * mCurTapId stays in place until the end, which setDefaultGradationType depends on.
     */
    public void changeCurTapLayout(int tapId)
    {
        mTapColor.setSelected(false);
        mTapGradation.setSelected(false);
        mTapTexture.setSelected(false);

        // 이전 선택 Ctrl Layout 제거
        if( mColorLayout != null )      mColorLayout.setVisibility( GONE );
        if( mGradationLayout != null )  mGradationLayout.setVisibility( GONE );
        if( mTextureLayout != null )    mTextureLayout.setVisibility( GONE );
        
        // Read once up front; the gradient branch reads it again when its setup reports true.
        Hashtable<Integer,Object> nFillInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, 2);
        EV.SHAPE_FILL pFill = (EV.SHAPE_FILL)nFillInfo.get(2);
        boolean bEngineUpdated = false;
        if( tapId == R.id.tab1 )
        {
            if( mColorLayout == null )
        	    initColorTap();
            
            // Only a solid fill shows its colour here; for a gradient, pattern or any other
            // selector the control is reset to 0.
            if( pFill.nFillSelector == 1 && pFill.nFillSelector != 3 && pFill.nFillSelector != 2 )
            	mColorColor.setColor( (int)pFill.nSolidColor, false );
            else
            	mColorColor.setColor( 0, false );
            mTapColor.setSelected(true);
            mColorLayout.setVisibility( VISIBLE );
        }
        else if( tapId == R.id.tab2)
        {
        	// On the first visit initGradationTap locates the views, builds the direction buttons
        	// and runs setDefaultGradationType; later visits run only setDefaultGradationType.
        	// Coming from tab1 or tab3 that method always returns true, so the fill is re-read
        	// below.
        	if( mGradationLayout == null )
        	    bEngineUpdated = initGradationTap();
        	else
        	    bEngineUpdated = setDefaultGradationType();
        	
        	if( bEngineUpdated )
        	{
                nFillInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, 2);
        		pFill = (EV.SHAPE_FILL)nFillInfo.get(2);
            }
        	
        	// When the shape is not already a gradient nothing is pre-selected: the colour control
        	// shows 0 and no direction button is highlighted until the user picks one.
        	if( pFill.nFillSelector != 2 )
        	{
        		mGradationColor.setColor( 0, false );
        	    clearGradationDirectionBtn();
        	}
        	
        	mTapGradation.setSelected(true);
        	mGradationLayout.setVisibility( VISIBLE );
        }
        else if( tapId == R.id.tab3 )
        {
            if( mTextureLayout == null )
        	    initTextureTap();
            mTapTexture.setSelected(true);
        	mTextureLayout.setVisibility( VISIBLE );

        	// Highlights the stored pattern only if the engine's fill carries picture-texture
        	// detail.
        	setTextureBtn( pFill );
        }

        mCurTapId = tapId;
    }

	/**
	 * Enables or greys out tabs by the gesture processor's 3D state: in 3D the gradient tab and
	 * all its controls are disabled at alpha 0.3, and the pattern tab too when the shape also has
	 * a 3D bevel; in 3D without bevel the pattern tab is re-enabled, and outside 3D both tabs go
	 * back to full alpha and enabled. Content layouts are touched only once built, and their
	 * button lists exist whenever the layout does, because initGradationTap and initTextureTap
	 * create both together.
	 */
	public void checkFillCtrl(){
		if(((EvEditGestureProc)((EvBaseView)mActivity.getmView()).mGestureProc).is3D() == true){
			if(mTapGradation != null){
				mTapGradation.setEnabled(false);
				// View.setAlpha(float) exists only from API level 11, so older releases get the
				// same look from a zero-length AlphaAnimation whose start and end alpha are equal;
				// setFillAfter(true) keeps that alpha after the animation ends.
				if(Build.VERSION.SDK_INT < 11) {
					AlphaAnimation alpha = new AlphaAnimation(0.3F, 0.3F);
					alpha.setDuration(0); // Make animation instant
					alpha.setFillAfter(true);

					mTapGradation.startAnimation(alpha);
				}
				else {
					mTapGradation.setAlpha(0.3F);
				}
				if( mGradationLayout != null ){                    // 3D에서는 비활성화
					mGradationLayout.setEnabled(false);
					if(Build.VERSION.SDK_INT < 11) {
						if(mGradationLayout.getVisibility() == View.VISIBLE) {
							AlphaAnimation alpha = new AlphaAnimation(0.3F, 0.3F);
							alpha.setDuration(0); // Make animation instant
							alpha.setFillAfter(false);

							mGradationLayout.startAnimation(alpha);
						}
					}
					else {
						mGradationLayout.setAlpha(0.3F);
					}
					mGradationColor.setEnabled(false);
					// The loop bounds 18 and 8 used here and below are the sizes of the direction
					// and pattern button lists.
					for(int i = 0 ; i < 18 ; i++){
						m_aGradientDirectionBtn.get(i).setEnabled(false);
					}
				}

			}
			// Bevel is checked only inside the 3D branch; outside 3D the final else re-enables the
			// pattern tab unconditionally.
			if(((EvEditGestureProc)((EvBaseView)mActivity.getmView()).mGestureProc).is3DBevel() == true){
				if(mTapTexture != null) {
					mTapTexture.setEnabled(false);
					if(Build.VERSION.SDK_INT < 11) {

						AlphaAnimation alpha = new AlphaAnimation(0.3F, 0.3F);
						alpha.setDuration(0); // Make animation instant
						alpha.setFillAfter(true);

						// On this path the animation targets the tab itself, matching the
						// setAlpha branch below.
						mTapTexture.startAnimation(alpha);

					}
					else {
						mTapTexture.setAlpha(0.3F);
					}
					if(mTextureLayout != null) {
						mTextureLayout.setEnabled(false);
						if(Build.VERSION.SDK_INT < 11) {
							if(mTextureLayout.getVisibility() == View.VISIBLE) {
								AlphaAnimation alpha = new AlphaAnimation(0.3F, 0.3F);
								alpha.setDuration(0); // Make animation instant
								alpha.setFillAfter(false);

								mTextureLayout.startAnimation(alpha);
							}
						}
						else {
							mTextureLayout.setAlpha(0.3F);
						}
						for(int i = 0 ; i < 8 ; i++){
							m_aTextureBtn.get(i).setEnabled(false);
						}
					}
				}
			}else{
				if(mTapTexture != null) {
					mTapTexture.setEnabled(true);             // 3D Bevel이 아니면 활성화
					if(Build.VERSION.SDK_INT < 11) {
						AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
						alpha.setDuration(0); // Make animation instant
						alpha.setFillAfter(true);

						mTapTexture.startAnimation(alpha);
					}
					else {
						mTapTexture.setAlpha(1.0F);
					}
					if(mTextureLayout != null) {
						mTextureLayout.setEnabled(true);
						if(Build.VERSION.SDK_INT < 11) {
							if(mTextureLayout.getVisibility() == View.VISIBLE) {
								AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
								alpha.setDuration(0); // Make animation instant
								alpha.setFillAfter(false);

								mTextureLayout.startAnimation(alpha);
							}
						}
						else {
							mTextureLayout.setAlpha(1.0F);
						}
						for(int i = 0 ; i < 8 ; i++){
							m_aTextureBtn.get(i).setEnabled(true);
						}
					}
				}
			}
		}else{
			if(mTapGradation != null){
				mTapGradation.setEnabled(true);
				if(Build.VERSION.SDK_INT < 11) {
					AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
					alpha.setDuration(0); // Make animation instant
					alpha.setFillAfter(true);

					mTapGradation.startAnimation(alpha);
				}
				else {
					mTapGradation.setAlpha(1.0F);
				}
				if( mGradationLayout != null ){
					mGradationLayout.setEnabled(true);
					if(Build.VERSION.SDK_INT < 11) {
						if(mGradationLayout.getVisibility() == View.VISIBLE) {
							AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
							alpha.setDuration(0); // Make animation instant
							alpha.setFillAfter(false);

							mGradationLayout.startAnimation(alpha);
						}
					}
					else {
						mGradationLayout.setAlpha(1.0F);
					}
					mGradationColor.setEnabled(true);
					for(int i = 0 ; i < 18 ; i++){
						m_aGradientDirectionBtn.get(i).setEnabled(true);
					}
				}
			}
			if(mTapTexture != null){
				mTapTexture.setEnabled(true);
				if(Build.VERSION.SDK_INT < 11) {
					AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
					alpha.setDuration(0); // Make animation instant
					alpha.setFillAfter(true);

					mTapTexture.startAnimation(alpha);
				}
				else {
					mTapTexture.setAlpha(1.0F);
				}
				if(mTextureLayout != null) {
					mTextureLayout.setEnabled(true);
					if(Build.VERSION.SDK_INT < 11) {
						if(mTextureLayout.getVisibility() == View.VISIBLE) {
							AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
							alpha.setDuration(0); // Make animation instant
							alpha.setFillAfter(false);

							mTextureLayout.startAnimation(alpha);
						}
					}
					else {
						mTextureLayout.setAlpha(1.0F);
					}
					for(int i = 0 ; i < 8 ; i++){
						m_aTextureBtn.get(i).setEnabled(true);
					}
				}
			}
		}
	}

    /**
     * Clears highlight and check on all eight pattern buttons, then, only when the fill carries
     * picture-texture detail, re-highlights the button for m_nTextureBtnIdx and calls onCheckCtrl.
     * Requires initTextureTap to have built the list; an index of 0 leaves every button clear but
     * still notifies the listener when detail is present.
     */
    public void setTextureBtn( EV.SHAPE_FILL pFill )
    {
        if( m_nTextureBtnIdx > 0 )
            m_aTextureBtn.get(m_nTextureBtnIdx-1).setSelected(false);

    	for( int i = 0; i < 8; ++i )
    	{
    		m_aTextureBtn.get(i).setSelected(false);
    		m_aTextureBtn.get(i).setChecked(false);
    	}
    	if( pFill.stPictureTextureDetail != null )
        {
            if( m_nTextureBtnIdx > 0 )
            {
    			m_aTextureBtn.get(m_nTextureBtnIdx-1).setSelected(true);
    			m_aTextureBtn.get(m_nTextureBtnIdx-1).setChecked(true);
    		}
            
            if( mFillListener != null )
            {
                mFillListener.onCheckCtrl();
            }
        }
    }

    //===================================================================================
    private OnClickListener mTapClickListener = new OnClickListener() {
        // Clicking the already active tab does nothing, so its controls are not reloaded from the
        // engine.
        public void onClick(View v) {
            if( mCurTapId != v.getId() )
            {
                int tapId = v.getId();
                CMLog.d( "changeCurTap", "mCurTapId = " + mCurTapId + " tapId =  R.id.tab2" );
                changeCurTapLayout( tapId );
            }
		}
	};


    /**
     * Direction click: clears the pattern index and every direction highlight, stores the code for
     * the clicked id, and writes a gradient with bDirectionCtrlPressed true so
     * updateGradationDirectionCtrl keeps the user's choice instead of normalising it. For example
     * button_14 stores 14, which setGradientDirection turns into angle 0 or direction code 4.
     */
    private OnClickListener mGradationClickListener = new OnClickListener() { // gradient 방향 입력
        public void onClick(View v) {
            m_nTextureBtnIdx = 0;
        	for( int i = 0; i < 18; ++i )
        	{
        		m_aGradientDirectionBtn.get(i).setSelected(false);
        		m_aGradientDirectionBtn.get(i).setChecked(false);
        	}
            int btnId = v.getId();
            if( btnId == R.id.button_01 )       m_nGradientDirectionBtnIdx = 1;
            else if( btnId == R.id.button_02 )  m_nGradientDirectionBtnIdx = 2;
            else if( btnId == R.id.button_03 )  m_nGradientDirectionBtnIdx = 3;
            else if( btnId == R.id.button_04 )  m_nGradientDirectionBtnIdx = 4;
            else if( btnId == R.id.button_05 )  m_nGradientDirectionBtnIdx = 5;
            else if( btnId == R.id.button_06 )  m_nGradientDirectionBtnIdx = 6;
            else if( btnId == R.id.button_11 )  m_nGradientDirectionBtnIdx = 11;
            else if( btnId == R.id.button_12 )  m_nGradientDirectionBtnIdx = 12;
            else if( btnId == R.id.button_13 )  m_nGradientDirectionBtnIdx = 13;
            else if( btnId == R.id.button_14 )  m_nGradientDirectionBtnIdx = 14;
            else if( btnId == R.id.button_15 )  m_nGradientDirectionBtnIdx = 15;
            else if( btnId == R.id.button_16 )  m_nGradientDirectionBtnIdx = 16;
            else if( btnId == R.id.button_21 )  m_nGradientDirectionBtnIdx = 21;
            else if( btnId == R.id.button_22 )  m_nGradientDirectionBtnIdx = 22;
            else if( btnId == R.id.button_23 )  m_nGradientDirectionBtnIdx = 23;
            else if( btnId == R.id.button_24 )  m_nGradientDirectionBtnIdx = 24;
            else if( btnId == R.id.button_25 )  m_nGradientDirectionBtnIdx = 25;
            else if( btnId == R.id.button_26 )  m_nGradientDirectionBtnIdx = 26;

            v.setSelected(true);
            ((CommonGradientRadioButton)v).setChecked(false);
            setShapeInfo(true);
            
            if( mFillListener != null )
            {
                mFillListener.onCheckCtrl();
            }         
        }
    };

    /**
     * Pattern click: clears the gradient index, unchecks the previously chosen pattern, records
     * the new one-based index and writes a pattern fill, which decodes the matching bitmap through
     * setTextureBitmapData.
     */
    private OnClickListener mTextureClickListener = new OnClickListener() { // 패턴 입력
        public void onClick(View v) {
            m_nGradientDirectionBtnIdx = 0;
            if( m_nTextureBtnIdx > 0 )
            {
                m_aTextureBtn.get(m_nTextureBtnIdx-1).setChecked(false);
                m_aTextureBtn.get(m_nTextureBtnIdx-1).setSelected(false);
            }
            int btnId = v.getId();
            if( btnId == R.id.button_01 )       m_nTextureBtnIdx = 1;
            else if( btnId == R.id.button_02 )  m_nTextureBtnIdx = 2;
            else if( btnId == R.id.button_03 )  m_nTextureBtnIdx = 3;
            else if( btnId == R.id.button_04 )  m_nTextureBtnIdx = 4;
            else if( btnId == R.id.button_05 )  m_nTextureBtnIdx = 5;
            else if( btnId == R.id.button_06 )  m_nTextureBtnIdx = 6;
            else if( btnId == R.id.button_07 )  m_nTextureBtnIdx = 7;
            else if( btnId == R.id.button_08 )  m_nTextureBtnIdx = 8;
            
            ((CompoundButton)v).setChecked(true);
            v.setSelected(true);
            setShapeInfo(false);
            
            if( mFillListener != null )
            {
                mFillListener.onCheckCtrl();
            }         
        }
    };

    //===================================================================================
    private void addEvent()
    {
        // Runs from initLayer right after inflation, which is what makes these tab views findable.
        mTapColor = (LinearLayout)findViewById(R.id.tab1);
        mTapColor.setOnClickListener( mTapClickListener );
        mTapGradation = (LinearLayout)findViewById(R.id.tab2);
        mTapGradation.setOnClickListener( mTapClickListener );
        mTapTexture = (LinearLayout)findViewById(R.id.tab3);
        mTapTexture.setOnClickListener( mTapClickListener );
    }
    
    /**
     * Built on the first showing of the colour tab. Every colour change from the control clears
     * both button indices and writes a fill through setShapeInfo, which takes the kind of fill
     * from mCurTapId, then notifies the fill listener.
     */
    private void initColorTap()
    {
        mColorLayout = (LinearLayout)findViewById(R.id.tab1_contents);
        mColorColor = (CommonPanelColor)mColorLayout.findViewById(R.id.color);
        mColorColor.findViewById(R.id.recent_color_area).setVisibility(View.GONE);
        mColorColor.setType( 19 );
        mColorColor.setColor( R.color.color_white, false );
        mColorColor.setOnChangeColorHandler( new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message arg0)
            {
            	m_nTextureBtnIdx = 0;
             	m_nGradientDirectionBtnIdx = 0;
             	setShapeInfo(false);
                
                if( mFillListener != null )
                {
                    mFillListener.onCheckCtrl();
                }         
                return true;
            }
        });
    }

    /**
     * Looks up the light and dark rows before building the buttons and running
     * setDefaultGradationType, because updateColorGradationBtnCtrl and updateGradationLayout
     * return early while those rows are null. Returns setDefaultGradationType's result so
     * changeCurTapLayout knows whether to re-read the fill.
     */
    private boolean initGradationTap()
    {
        mGradationLayout = (LinearLayout)findViewById(R.id.tab2_contents);
        mGradationLight = (LinearLayout)mGradationLayout.findViewById(R.id.light);
        mGradationDark = (LinearLayout)mGradationLayout.findViewById(R.id.dark);
        mGradationCenter = mGradationLayout.findViewById(R.id.gradation_center);
        
        if( m_aGradientDirectionBtn == null )
            createGradationBtnCtrl();
        
        boolean bEngineUpdated = setDefaultGradationType();
        
        // The colour control is found only after setDefaultGradationType, which does not use it.
        mGradationColor = (CommonPanelColor)mGradationLayout.findViewById(R.id.gradationColor);
        mGradationColor.setType( 20 );
        mGradationColor.setColor( R.color.color_white, false );
        mGradationColor.findViewById(R.id.recent_color_area).setVisibility(GONE);
        mGradationColor.setOnChangeColorHandler( new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message arg0)
            {
            	m_nTextureBtnIdx = 0;

            	// The chosen colour goes in with bCommonPanelColor true. Colour 0 on a gradient
            	// fill is converted and written inside updateGradientDirectionCtrl, and 0 on any
            	// other fill returns true without writing; any other colour recomputes the bright
            	// and dark pairs and returns false, so setShapeInfo writes the gradient from them.
            	boolean bEngineUpdated = updateGradientDirectionCtrl( true, mGradationColor.mColor );
            	if( !bEngineUpdated )
            	    setShapeInfo(false);
            	
                return true;
            }
        });
        
        return bEngineUpdated;
    }
    
    /**
     * Fills the list in layout order, so positions 0-5, 6-11 and 12-17 hold buttons 01-06, 11-16
     * and 21-26, and wires each to mGradationClickListener. Within a row the first three buttons
     * show bright colours and the last three dark ones (see updateColorGradationBtnCtrl), so
     * positions three apart get the same preview geometry, such as 0 and 3 both with (0, 5).
     */
    private void createGradationBtnCtrl()
    {
        m_aGradientDirectionBtn = new ArrayList<CommonGradientRadioButton>( 18 );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_01) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_02) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_03) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_04) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_05) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_06) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_11) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_12) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_13) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_14) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_15) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_16) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_21) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_22) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_23) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_24) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_25) );
        m_aGradientDirectionBtn.add( (CommonGradientRadioButton)mGradationLayout.findViewById(R.id.button_26) );

        for( int i = 0; i < 18; ++i )
            m_aGradientDirectionBtn.get(i).setOnClickListener( mGradationClickListener );
        
        m_aGradientDirectionBtn.get(0).setGradientType( 0, 5 );
        m_aGradientDirectionBtn.get(1).setGradientType( 0, 1 );
        m_aGradientDirectionBtn.get(2).setGradientType( 0, 6 );
        m_aGradientDirectionBtn.get(3).setGradientType( 0, 5 );
        m_aGradientDirectionBtn.get(4).setGradientType( 0, 1 );
        m_aGradientDirectionBtn.get(5).setGradientType( 0, 6 );
        m_aGradientDirectionBtn.get(6).setGradientType( 0, 4 );
        // The middle buttons of the second row, button_12 and button_15, get a preview type that
        // follows mbShowDMLFill; setGradientDirection likewise switches the gradient type for
        // their codes on that flag.
        m_aGradientDirectionBtn.get(7).setGradientType( mbShowDMLFill ? 1 : 2, 9 );
        m_aGradientDirectionBtn.get(8).setGradientType( 0, 3 );
        m_aGradientDirectionBtn.get(9).setGradientType( 0, 4 );
        m_aGradientDirectionBtn.get(10).setGradientType( mbShowDMLFill ? 1 : 2, 9 );
        m_aGradientDirectionBtn.get(11).setGradientType( 0, 3 );
        m_aGradientDirectionBtn.get(12).setGradientType( 0, 7 );
        m_aGradientDirectionBtn.get(13).setGradientType( 0, 2 );
        m_aGradientDirectionBtn.get(14).setGradientType( 0, 8 );
        m_aGradientDirectionBtn.get(15).setGradientType( 0, 7 );
        m_aGradientDirectionBtn.get(16).setGradientType( 0, 2 );
        m_aGradientDirectionBtn.get(17).setGradientType( 0, 8 );
    }
    
    /**
     * Needs the direction list, so it may only be called after initGradationTap.
     */
    public void clearGradationDirectionBtn()
    {
        for( int i = 0; i < 18; ++i )
        {
            m_aGradientDirectionBtn.get(i).setSelected(false);
            m_aGradientDirectionBtn.get(i).setChecked(false);
        }
        m_nGradientDirectionBtnIdx = 0;
    }
    
    /**
     * Colour pairs for the direction buttons. lGradientStartColor and lGradientEndColor hold the
     * most recently computed pair, which ends up dark whenever the engine supports a dark pair;
     * the Bright pair is kept apart so setGradationInfo can still use it for bright buttons in
     * two-colour mode.
     */
    private long lGradientStartColor;
    private long lGradientEndColor;
    private long lGradientBrightStartColor;
    private long lGradientBrightEndColor;
    /**
     * Recomputes the gradient previews for a base colour and returns true only when the caller
     * need not write the fill itself. Colour 0 is handled only when bCommonPanelColor is true: a
     * non-gradient fill is left alone, while a gradient fill becomes a solid fill of its start
     * colour and the buttons are rebuilt from it. Any other colour asks the engine for a bright
     * and a dark pair and picks mGradationType from which ones it supports.
     */
    private boolean updateGradientDirectionCtrl( boolean bCommonPanelColor, int color )
    {
    	boolean bEngineUpdated = false;
        CMLog.d( "updateGradientDirectionCtrl", "bCommonPanelColor = " + bCommonPanelColor );
        CMLog.d( "updateGradientDirectionCtrl", " R " + Color.red(color) + " G " + Color.green(color) + " B " + Color.blue(color) );
    	switch( color )
    	{
    	// An int switch matches only the value 0 here, so fully transparent black lands in this
    	// case while opaque black 0xFF000000 takes the default branch.
    	case 0x000000:  // Color Picker 복귀
    	    if( bCommonPanelColor )
    	    {
    	        Hashtable<Integer, Object> nFillInfo = EvShapeInterfaceUtil.getShapeInfo( mActivity.mEvInterface, 2 );
                EV.SHAPE_FILL pFill = (EV.SHAPE_FILL)nFillInfo.get( 2 );
	    		if( pFill.nFillSelector != 2 )  // 그라데이션이 아니다
	    		{
	    			bEngineUpdated = true;
	    		}
	    		else    // 그라데이션 변환
	    		{
	    			// 1. Shape에 색을 적용한다.
                    EvShapeInterfaceUtil.setShapeInfo( mActivity.mEvInterface, nFillInfo );
	    			// The shape becomes a solid fill in its gradient start colour: a start colour
	    			// S turns into selector 1 with nSolidColor S.
	    			pFill.nFillSelector = 1;
	    			pFill.nSolidColor = pFill.nGradientStartColor;
                    EvShapeInterfaceUtil.setShapeInfo( mActivity.mEvInterface, nFillInfo );
                    
                    // The map entry is the object just edited, so pFill still holds that solid
                    // colour. The recursive call below passes false, so a start colour of 0 stops
                    // in this case instead of recursing again.
                    pFill = (EV.SHAPE_FILL)nFillInfo.get( 2 );
	    			
                    // 2. 모든 버튼 UnCheck
                    clearGradationDirectionBtn();
	    			
					// 3. Engine 정보를 이용해서 Bright와 Dark 색을 구함
		    		updateGradientDirectionCtrl( false, (int)pFill.nSolidColor );
		    		bEngineUpdated = true;
	    		}
    	    }
    	    break;
    	default:
    	    {
    	        // The engine's gradient info object is reused for both queries; the result fields
    	        // are cleared before the dark query, but lSelectedColor set for the bright query
    	        // stays for it.
    	        EV.DRAW_GRADIENTCOLOR_INFO oGradientCtrlInfo = mActivity.mEvInterface.EV().getGradientDrawInfo();
    	        boolean bBrightSupport;
                boolean bDarkSupport;
                
                // bright
    	        oGradientCtrlInfo.bBright = true;
    	        oGradientCtrlInfo.lSelectedColor = color;
                oGradientCtrlInfo = mActivity.mEvInterface.IGetGradientDrawColorInfo( oGradientCtrlInfo );
                bBrightSupport = oGradientCtrlInfo.bSupport;
                if( bBrightSupport )
                {
                    // The engine result gives lColor3 as start and lColor1 as end, and lColor2 is
                    // not read; both the current and the bright pair get these values.
                    lGradientStartColor = lGradientBrightStartColor = oGradientCtrlInfo.lColor3;
                    lGradientEndColor = lGradientBrightEndColor = oGradientCtrlInfo.lColor1;
                    updateColorGradationBtnCtrl( true );
                    CMLog.d( "Bright StColor ", " R " + Color.red(color) + " G " + Color.green(color) + " B " + Color.blue(color) );
                    CMLog.d( "Bright EdColor ", " R " + Color.red((int)oGradientCtrlInfo.lColor1) + " G " + Color.green((int)oGradientCtrlInfo.lColor1) + " B " + Color.blue((int)oGradientCtrlInfo.lColor1) );
                }
                
                // dark
                oGradientCtrlInfo.lColor3 = oGradientCtrlInfo.lColor2 = oGradientCtrlInfo.lColor1 = 0;
                oGradientCtrlInfo.bBright = false;
                oGradientCtrlInfo.bSupport = false;
                oGradientCtrlInfo = mActivity.mEvInterface.IGetGradientDrawColorInfo( oGradientCtrlInfo );
                bDarkSupport = oGradientCtrlInfo.bSupport;
                if( bDarkSupport )
                {
                    lGradientStartColor = oGradientCtrlInfo.lColor3;
                    lGradientEndColor = oGradientCtrlInfo.lColor1;
                    updateColorGradationBtnCtrl( false );
                    CMLog.d( "Dark StColor ", " R " + Color.red((int)oGradientCtrlInfo.lColor3) + " G " + Color.green((int)oGradientCtrlInfo.lColor3) + " B " + Color.blue((int)oGradientCtrlInfo.lColor3) );
                    CMLog.d( "Dark EdColor ", " R " + Color.red(color) + " G " + Color.green(color) + " B " + Color.blue(color) );
                }
                
                // gradation layout
                if( bBrightSupport && bDarkSupport )
                {
                    // If neither pair is supported, mGradationType keeps its previous value and
                    // the layout below is still refreshed with it.
                    mGradationType = GRADATION_TYPE_2COLOR;
                }
                else if( bBrightSupport && !bDarkSupport )
                {
                    mGradationType = GRADATION_TYPE_1COLOR_BRIGHT;
                }
                else if( !bBrightSupport && bDarkSupport )
                {
                    mGradationType = GRADATION_TYPE_1COLOR_DARK;
                }
                updateGradationLayout();
    	    }
    		break;
    	}
    	return bEngineUpdated;
    }
    
    /**
     * Paints the current pair into the bright buttons (positions 0-2, 6-8, 12-14, ids 01-03,
     * 11-13, 21-23) or into the dark buttons (the other nine). It reads the shared colour fields,
     * so callers assign them first; before initGradationTap has found the light and dark rows it
     * does nothing.
     */
    private void updateColorGradationBtnCtrl( boolean bBright )
    {
        if( mGradationLight == null || mGradationDark == null )
        	return;
    	
        if( bBright )
        {
            m_aGradientDirectionBtn.get(0).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(1).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(2).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(6).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(7).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(8).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(12).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(13).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(14).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
        }
        else
        {
            m_aGradientDirectionBtn.get(3).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(4).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(5).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(9).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(10).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(11).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(15).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(16).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
            m_aGradientDirectionBtn.get(17).setColor( (int)lGradientStartColor, (int)lGradientEndColor );
        }
    }
    
    private void updateGradationLayout()
    {
        if( mGradationLight == null || mGradationDark == null )
        	return;
    	
        // 그라데이션 레이아웃 업데이트
        switch( mGradationType )
        {
        case GRADATION_TYPE_2COLOR:
            mGradationLight.setVisibility(VISIBLE);
            mGradationDark.setVisibility(VISIBLE);
            mGradationCenter.setVisibility(VISIBLE);
            break;
            
        // APPLY is chosen when the fill is already a gradient, and shows the light row only, like
        // BRIGHT.
        case GRADATION_TYPE_1COLOR_BRIGHT:
        case GRADATION_TYPE_1COLOR_APPLY:
            mGradationLight.setVisibility(VISIBLE);
            mGradationDark.setVisibility(GONE);
            mGradationCenter.setVisibility(GONE);
            break;
            
        case GRADATION_TYPE_1COLOR_DARK:
            mGradationLight.setVisibility(GONE);
            mGradationDark.setVisibility(VISIBLE);
            mGradationCenter.setVisibility(GONE);
            break;
        }
    }
    
    /**
     * Prepares the gradient controls for the tab being opened and returns whether the caller
     * should re-read the fill. Coming from the colour or pattern tab it always returns true: a
     * solid fill derives the pairs from its colour, an existing gradient keeps its own start and
     * end colours in APPLY mode, and any other fill uses the fixed default colour 0x4F81BD. When
     * mCurTapId is already tab2, as after cmdUI, only a gradient fill is refreshed.
     */
    private boolean setDefaultGradationType()   // Gradation Active일 때 Default Gradation Type 설정
    {
    	boolean bEngineUpdated = false;
        Hashtable<Integer, Object> nFillInfo = EvShapeInterfaceUtil.getShapeInfo( mActivity.mEvInterface, 2 );
        EV.SHAPE_FILL pFill = (EV.SHAPE_FILL)nFillInfo.get( 2 );
        CMLog.d( "setDefaultGradationType", "mCurTapId = " + mCurTapId + " tapId =  R.id.tab2" );
        if( mCurTapId == R.id.tab1 || mCurTapId == R.id.tab3 )
        {
            switch( pFill.nFillSelector )
            {
            case 1:
                // 컬러피커를 통해 결과값이 오기 때문에 그라디에션 색상 사용 X

                // 그라데이션 색 변환 ---------------------------------
                updateGradientDirectionCtrl( false, (int)pFill.nSolidColor );
                
                // -----------------------------------------------------
                break;
                
            case 2:
                // 그라데이션 색 변환 및 Shape에 적용 ---------------------------------
                // 1. 색상 추출된 색상을 저장한다
                lGradientStartColor = pFill.nGradientStartColor;
                lGradientEndColor = pFill.nGradientEndColor;
                
                // 2. 그라데이션 컨트롤에 적용한다.
                mGradationType = GRADATION_TYPE_1COLOR_APPLY;
                updateColorGradationBtnCtrl( true );
                updateGradationLayout();
                
                // -----------------------------------------------------
                break;
                
            default:
            	// bCommonPanelColor is true but the colour is not 0, so only the default branch of
            	// updateGradientDirectionCtrl runs and nothing is written to the engine.
            	updateGradientDirectionCtrl( true, 0x4F81BD );
                break;
            }
            bEngineUpdated = true;
        }
        else if( mCurTapId == R.id.tab2 )
        {
            switch( pFill.nFillSelector )
            {
            case 2:
                // When both ends equal 0xFFFFFFFF, the pair comes from the engine's dark query for
                // that colour rather than from the stored ends.
                if( pFill.nGradientStartColor == 0xFFFFFFFF && pFill.nGradientEndColor == 0xFFFFFFFF )
                {
                	EV.DRAW_GRADIENTCOLOR_INFO oGradientCtrlInfo = mActivity.mEvInterface.EV().getGradientDrawInfo();
                	oGradientCtrlInfo.bBright = false;
                	oGradientCtrlInfo.lSelectedColor = pFill.nGradientStartColor;
                	
                	oGradientCtrlInfo = mActivity.mEvInterface.IGetGradientDrawColorInfo( oGradientCtrlInfo );
                	lGradientStartColor = oGradientCtrlInfo.lColor3;
                	lGradientEndColor = oGradientCtrlInfo.lColor1;
                }
                else
                {
                	lGradientStartColor = pFill.nGradientStartColor;
                	lGradientEndColor = pFill.nGradientEndColor;
                }
                
                // 2. 그라데이션 컨트롤에 적용한다.
                mGradationType = GRADATION_TYPE_1COLOR_APPLY;
                updateColorGradationBtnCtrl( true );
                updateGradationLayout();
                bEngineUpdated = true;
                break;
            }
        }
        
        return bEngineUpdated;
    }

    /**
     * Builds the pattern list once; position i holds button_0(i+1), its icon drawable and the
     * pattern that setTextureBitmapData decodes for index i+1.
     */
    private void initTextureTap()
    {
        mTextureLayout = (LinearLayout)findViewById(R.id.tab3_contents);

        if( m_aTextureBtn == null )
        {
            m_aTextureBtn = new ArrayList<CommonImageRadioButton>( 8 );
            m_aTextureBtn.add( (CommonImageRadioButton)mTextureLayout.findViewById(R.id.button_01) );
            m_aTextureBtn.add( (CommonImageRadioButton)mTextureLayout.findViewById(R.id.button_02) );
            m_aTextureBtn.add( (CommonImageRadioButton)mTextureLayout.findViewById(R.id.button_03) );
            m_aTextureBtn.add( (CommonImageRadioButton)mTextureLayout.findViewById(R.id.button_04) );
            m_aTextureBtn.add( (CommonImageRadioButton)mTextureLayout.findViewById(R.id.button_05) );
            m_aTextureBtn.add( (CommonImageRadioButton)mTextureLayout.findViewById(R.id.button_06) );
            m_aTextureBtn.add( (CommonImageRadioButton)mTextureLayout.findViewById(R.id.button_07) );
            m_aTextureBtn.add( (CommonImageRadioButton)mTextureLayout.findViewById(R.id.button_08) );
    
            for( int i = 0; i < 8; ++i )
                m_aTextureBtn.get(i).setOnClickListener( mTextureClickListener );

            m_aTextureBtn.get(0).initResId( R.drawable.panel_ico_pattern_grid );
            m_aTextureBtn.get(1).initResId( R.drawable.panel_ico_pattern_wall );
            m_aTextureBtn.get(2).initResId( R.drawable.panel_ico_pattern_paper );
            m_aTextureBtn.get(3).initResId( R.drawable.panel_ico_pattern_stripes );
            m_aTextureBtn.get(4).initResId( R.drawable.panel_ico_pattern_light );
            m_aTextureBtn.get(5).initResId( R.drawable.panel_ico_pattern_dark );
            m_aTextureBtn.get(6).initResId( R.drawable.panel_ico_pattern_fabric );
            m_aTextureBtn.get(7).initResId( R.drawable.panel_ico_pattern_wood );
        }
    }
    
    /**
     * Builds the fill for the active tab from shared state and writes it back. The colour tab
     * stores the control's colour and mCurrentOpacity; the gradient tab delegates to
     * setGradationInfo, passing on whether a direction button triggered it; the pattern tab sets
     * selector 3 and, only when the fill already has picture-texture detail, the index and a
     * freshly decoded bitmap. An index of 0 leaves pBitmapData null.
     */
    private void setShapeInfo(boolean bDirectionCtrlPressed)
    {
        // Fields this method does not set keep the values just read from the engine when the map
        // is written back.
        Hashtable<Integer, Object> nFillInfo = EvShapeInterfaceUtil.getShapeInfo( mActivity.mEvInterface, 2 );
        EV.SHAPE_FILL pFill = (EV.SHAPE_FILL)nFillInfo.get( 2 );

        if( mCurTapId == R.id.tab1 )
        {
        	pFill.nFillSelector = 1;
        	pFill.nSolidColor = mColorColor.getColor();
    		pFill.nSolidTransparency = mCurrentOpacity;
        }
        else if( mCurTapId == R.id.tab2 )
        {
            setGradationInfo( pFill, bDirectionCtrlPressed );
        }
        else if( mCurTapId == R.id.tab3 )
        {
            // UI FILL 변화가 일어났을 때만 setTextureBitmapData를 불러야 한다!
            pFill.nFillSelector = 3;
            if( pFill.stPictureTextureDetail != null )
            {
                pFill.stPictureTextureDetail.nPictureTextureType = m_nTextureBtnIdx;
                pFill.stPictureTextureDetail.pBitmapData = null;
                setTextureBitmapData( pFill );
            }
        }
        
        // Reports through mFillColorListener when one is set. A zero solid colour is reported as
        // transparent.
        if(mFillColorListener != null)
        {
	            // This reads nSolidColor whatever the tab, so on the gradient and pattern tabs it
	            // reflects the solid colour the engine last returned.
	            if(pFill.nSolidColor != 0)
	            {
	                mFillColorListener.onCheckTransParentColor(false);
	            }
	            else
	            {
	                mFillColorListener.onCheckTransParentColor(true);
	            }
        }

        EvShapeInterfaceUtil.setShapeInfo( mActivity.mEvInterface, nFillInfo );
    }
    
    /**
     * Decodes the pattern bitmap for m_nTextureBtnIdx 1-8 from the activity's resources into the
     * fill's picture-texture detail; any other index leaves pBitmapData as it was, and a fill
     * without detail is left untouched.
     */
    public void setTextureBitmapData( EV.SHAPE_FILL pFill )
    {
        if( pFill.stPictureTextureDetail != null )
        {
            switch( m_nTextureBtnIdx )
            {
            case 1: pFill.stPictureTextureDetail.pBitmapData = BitmapFactory.decodeResource( mActivity.getResources(), R.drawable.color_pattern_grid );	break;
            case 2: pFill.stPictureTextureDetail.pBitmapData = BitmapFactory.decodeResource( mActivity.getResources(), R.drawable.color_pattern_wall );		break;
            case 3: pFill.stPictureTextureDetail.pBitmapData = BitmapFactory.decodeResource( mActivity.getResources(), R.drawable.color_pattern_paper );	break;
            case 4: pFill.stPictureTextureDetail.pBitmapData = BitmapFactory.decodeResource( mActivity.getResources(), R.drawable.color_pattern_stripes ); break;
            case 5: pFill.stPictureTextureDetail.pBitmapData = BitmapFactory.decodeResource( mActivity.getResources(), R.drawable.color_pattern_light );	break;
            case 6: pFill.stPictureTextureDetail.pBitmapData = BitmapFactory.decodeResource( mActivity.getResources(), R.drawable.color_pattern_dark );		break;
            case 7: pFill.stPictureTextureDetail.pBitmapData = BitmapFactory.decodeResource( mActivity.getResources(), R.drawable.color_pattern_fabric );	break;
            case 8: pFill.stPictureTextureDetail.pBitmapData = BitmapFactory.decodeResource( mActivity.getResources(), R.drawable.color_pattern_wood );		break;
            }
        }
    }
    
    // bDirectionBtnPressed - 그라데이션 방향 버튼 리스너에서 온 호출인지 여부
    public void setGradationInfo( EV.SHAPE_FILL pFill, boolean bDirectionBtnPressed )
    {
        // Selector 2 and type 1 are set first; setGradientDirection may replace the type for codes
        // 12 and 15 or reset it to 0 for an unlisted code.
        pFill.nFillSelector = 2;
        pFill.nGradientType = 1;
        
        // Gradation Color 설정
        if( mGradationType == GRADATION_TYPE_2COLOR ) // 밝은 쪽 방향 버튼은 Bright 색, 그 외는 Dark 색
        {
            // In two-colour mode the bright codes 1-3, 11-13 and 21-23 take the saved bright pair;
            // the others, including 0, take the current pair, which is the dark one when both were
            // supported. For example code 22 gets the bright pair and code 25 the dark pair.
            switch( m_nGradientDirectionBtnIdx )
            {
            case  1:
            case  2:
            case  3:
            case 11:
            case 12:
            case 13:
            case 21:
            case 22:
            case 23:
                pFill.nGradientStartColor = lGradientBrightStartColor;
                pFill.nGradientEndColor = lGradientBrightEndColor;
                break;
                
            default:
                pFill.nGradientStartColor = lGradientStartColor;
                pFill.nGradientEndColor = lGradientEndColor;
                break;
            }
        }
        else
        {
            pFill.nGradientStartColor = lGradientStartColor;
            pFill.nGradientEndColor = lGradientEndColor;
        }
        
        // Direction is written from the current code before updateGradationDirectionCtrl may
        // change that code; codes 0, 2 and 5 all give angle 90 or direction 1, so the button it
        // then highlights still matches what was written.
        setGradientDirection( pFill );
        updateGradationDirectionCtrl( pFill, bDirectionBtnPressed );
    }
    
    /**
     * Only for calls not from a direction button: codes 0, 2 and 5 are normalised to button_05 in
     * two-colour or dark mode and to button_02 otherwise, and that button is highlighted. Any
     * other code and its highlight are left as they are.
     */
    public void updateGradationDirectionCtrl(EV.SHAPE_FILL pFill, boolean bDirectionBtnPressed)
    {
        // 그라디에션 버튼 컨트롤 변경
      if( !bDirectionBtnPressed )
      {
          switch( m_nGradientDirectionBtnIdx )
          {
          case    0:
          case    2:
          case    5:
              clearGradationDirectionBtn();
              if( mGradationType == GRADATION_TYPE_2COLOR || mGradationType == GRADATION_TYPE_1COLOR_DARK )
              {
                  m_nGradientDirectionBtnIdx = 5;
                  m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).setSelected(true);
                  m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).setChecked(true);
               }
              else
              {
                  m_nGradientDirectionBtnIdx = 2;
                  m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).setSelected(true);
                  m_aGradientDirectionBtn.get(m_nGradientDirectionBtnIdx-1).setChecked(true);
              }
              break;
          }
      }
    }
    
    /**
     * Maps the direction code to an angle or a direction code by mbShowDMLFill. Codes in the same
     * column of a row share a result, e.g. 1 and 4 give angle 45 or direction 5, and 22 and 25
     * give 270 or 2. In the angle form nGradientDirection is first set to 0; in the code form
     * nGradientAngle is not touched. Codes 12 and 15 set type 2 or 3 with direction 9, and an
     * unlisted code resets type and direction to 0.
     */
    public void setGradientDirection( EV.SHAPE_FILL pFill )
    {
        if(mbShowDMLFill) pFill.nGradientDirection = 0;

        switch( m_nGradientDirectionBtnIdx )
        {
        case  0:    
        	if( mbShowDMLFill ) pFill.nGradientAngle = 90;
        	else pFill.nGradientDirection = 1;
        	break;
        case  1:
        case  4:    
        	if( mbShowDMLFill ) pFill.nGradientAngle =  45;
        	else pFill.nGradientDirection = 5;
        	break;
        case  2:
        case  5:    
        	if( mbShowDMLFill ) pFill.nGradientAngle = 90;
        	else pFill.nGradientDirection = 1;
        	break;
        case  3:
        case  6:    
        	if( mbShowDMLFill ) pFill.nGradientAngle = 135;
        	else pFill.nGradientDirection = 6;
        	break;
        case 11:
        case 14:    
        	if( mbShowDMLFill ) pFill.nGradientAngle = 0;
        	else pFill.nGradientDirection = 4;
        	break;
        case 12:
        case 15:    
        	// In the angle form this replaces the 0 written to nGradientDirection above.
        	if( mbShowDMLFill )
			{
				pFill.nGradientType = 2;
				pFill.nGradientDirection = 9;
			}
        	else
			{
				pFill.nGradientType = 3;
				pFill.nGradientDirection = 9;
			}
        	break;
        case 13:
        case 16:    
        	if( mbShowDMLFill ) pFill.nGradientAngle = 180;
        	else pFill.nGradientDirection = 3;
        	break;
        case 21:
        case 24:    
        	if( mbShowDMLFill ) pFill.nGradientAngle = 315;
        	else pFill.nGradientDirection = 7;
        	break;
        case 22:
        case 25:    
        	if( mbShowDMLFill ) pFill.nGradientAngle = 270;
        	else pFill.nGradientDirection = 2;
        	break;
        case 23:
        case 26:    
        	if( mbShowDMLFill ) pFill.nGradientAngle = 225;
        	else pFill.nGradientDirection = 8;
        	break;
        default:    
        	pFill.nGradientType = 0;
        	pFill.nGradientDirection = 0;
        	break;
        }
    }


    /**
     * Routes a colour-picker result to the active tab's control, updating its recent colours when
     * change_recent is set and its colour only when nFieldType matches that control's type. On the
     * gradient tab the previews are then rebuilt from the control's colour with bCommonPanelColor
     * false, so colour 0 changes nothing and the rebuild itself writes nothing to the engine.
     */
    public void updateByColorPicker(boolean change_recent, int nFieldType, int color) {
        if( mCurTapId == R.id.tab1 )    {
            if( mColorColor != null ) {
                if( change_recent )
                    mColorColor.updateRecentColor();
                if( nFieldType == mColorColor.getType() ) {
                    mColorColor.setColor(color,true);
                }
            }
        }
        else if( mCurTapId == R.id.tab2 ) {
            if( mGradationColor != null ) {
                if( change_recent )
                    mGradationColor.updateRecentColor();
                if( nFieldType == mGradationColor.getType() ) {
                    mGradationColor.setColor(color,true);
                }
                updateGradientDirectionCtrl( false, mGradationColor.mColor );
            }
        }
    }

    /**
     * Reapplies the three tab labels after a locale change; any label not found in the layout is
     * skipped.
     */
    @Override
    public void onLocaleChanged() {
        TextView tv;
        
        tv = (TextView)findViewById( R.id.tab1_text );
        if( tv != null )
            tv.setText( R.string.dm_fill_color );
        
        tv = (TextView)findViewById( R.id.tab2_text );
        if( tv != null )
            tv.setText( R.string.dm_fill_gradition );
        
        tv = (TextView)findViewById( R.id.effrect_tab3_text );
        if( tv != null )
            tv.setText( R.string.dm_fill_pattern );
    }

	/**
	 * Returns the solid fill's opacity on a 0-255 scale, treating nSolidTransparency as a
	 * percentage; 0 gives 255, and a missing fill entry gives 0.
	 */
	public int getObjectTransData(){
		Hashtable<Integer, Object> nFillInfo = EvShapeInterfaceUtil.getShapeInfo( mActivity.mEvInterface, 2 );
        EV.SHAPE_FILL pFill = (EV.SHAPE_FILL)nFillInfo.get( 2 );
		int trans = 0;

		if(pFill != null){
			// Multiplies before dividing so the result scales with the transparency. For
			// example 50 gives 255 - 127 = 128, and 100 gives 0.
			trans = 255 - pFill.nSolidTransparency * 255 / 100;
		}

		return trans;
	}
	
	/**
	 * Called after each user change to the fill and after setTextureBtn finds picture-texture
	 * detail.
	 */
	public interface PanelFillListener{
        void onCheckCtrl();
    }

    /**
     * Told after each setShapeInfo whether the solid colour is 0 (true) or not.
     */
    public interface PanelFillColorListener{
        public void onCheckTransParentColor(Boolean check);
    }
    
    /**
     * Holds one listener at a time; a later call replaces the earlier one and null stops
     * notifications, and setPanelFillColorListener below follows the same rule.
     */
    public void setPanelFillListener(PanelFillListener aListener){
        mFillListener = aListener;
    }

    public void setPanelFillColorListener(PanelFillColorListener aListener){
        mFillColorListener = aListener;
    }
}
