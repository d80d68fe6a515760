/*
 * Lets the user choose one entrance or exit animation for a slide, tune it through a popover of
 * direction, shape, spoke or vanishing-point options, pick a trigger, and watch a live preview.
 * Each effect tap stores preset and animation codes in fields, pushes them all to the engine with
 * ISetSlideAnimationAdd and replays the slide on the GL surface. The engine's effect-end callback
 * then swaps to the software surface through mHandler. The action bar button resends the settings
 * and opens SlidePreviewActivity, and this screen finishes with RESULT_OK when that returns.
 * InitLayer must run after setContentView because it looks up every view and wires the engine
 * listeners.
 */
package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.actionbar.PopoverMenuItem;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

public class SlideAnimationAddActivity extends BaseSwitchableActivity implements EvBaseE.EV_ACTIONBAR_EVENT,
																				 RadioGroup.OnCheckedChangeListener,
																				 EvBaseE.BaseActivityEventType,
																				 EvListener.ViewerListener,
																				 EvListener.PptEditorListener,
																				 E.EV_SLIDESHOW_PLAY_TYPE{
	
	/**
	 * Single popover reused for every effect that has options; setPopoverItemInsert refills its
	 * rows and show anchors it under the tapped button.
	 */
	private TranSitionPopupMenu	mMenubar;
	
	/**
	 * Page the animation is added to. It is read from the START_PAGE_NUM extra (1 if absent) and
	 * passed on to the engine and to SlidePreviewActivity.
	 */
	private int					 mSlideShowStartPage		 = 1;	// 슬라이드쇼 시작 페이지
	private EvInterface          mEvInterface                    = null;
	
	
	
	/**
	 * One field per effect button, in layout order. setSelect clears all 26 before highlighting
	 * the tapped one, so a new button added here must be added there too.
	 */
	private ImageButton    		ani_enterance_01					= null;
	private ImageButton    		ani_enterance_02					= null;
	private ImageButton    		ani_enterance_03					= null;
	private ImageButton    		ani_enterance_04					= null;
	private ImageButton    		ani_enterance_05					= null;
	private ImageButton    		ani_enterance_06					= null;
	private ImageButton    		ani_enterance_07					= null;
	private ImageButton    		ani_enterance_08					= null;
	private ImageButton    		ani_enterance_09					= null;
	private ImageButton    		ani_enterance_10					= null;
	private ImageButton    		ani_enterance_11					= null;
	private ImageButton    		ani_enterance_12					= null;
	private ImageButton    		ani_enterance_13					= null;
	
	private ImageButton    		ani_exit_01							= null;
	private ImageButton    		ani_exit_02							= null;
	private ImageButton    		ani_exit_03							= null;
	private ImageButton    		ani_exit_04							= null;
	private ImageButton    		ani_exit_05							= null;
	private ImageButton    		ani_exit_06							= null;
	private ImageButton    		ani_exit_07							= null;
	private ImageButton    		ani_exit_08							= null;
	private ImageButton    		ani_exit_09							= null;
	private ImageButton    		ani_exit_10							= null;
	private ImageButton    		ani_exit_11							= null;
	private ImageButton    		ani_exit_12							= null;
	private ImageButton    		ani_exit_13							= null;
	
	private RadioGroup			mGroup								= null;
	private RadioButton			mSelect								= null;
	private RadioButton			mNext_effect						= null;
	private RadioButton			mBefre_effect						= null;
	
	/**
	 * Values sent to ISetSlideAnimationAdd in this order: animation code, the four option fields,
	 * preset (2 for entrance buttons, 3 for exit buttons in the shown code) and trigger.
	 */
	private int 				nAnimationType						= 0;
	private int 				nDirectionType						= 0;
	private int 				nShapesType							= 0;
	private int 				nSpokesType							= 0;
	private int 				nVanishingPointType					= 0;
	private int 				nPresetType							= 0;
	private int 				nTriggerType						= 0;
	/**
	 * nTypeCheck names the option field the popover writes: 1 direction, 2 direction or shape, 3
	 * spokes, 4 vanishing point. nCheckAni holds the id of the last tapped effect button, so a
	 * repeated tap on the same button keeps its popover rows and chosen option.
	 */
	private int 				nTypeCheck							= 0;
	private int 				nCheckAni							= 0;
	
	/**
	 * Resource ids of the 13 entrance and 13 exit buttons, in the same order as the button fields
	 * above.
	 */
	static final int BUTTONS[] = {
		R.id.ico_ani_entrance_01, R.id.ico_ani_entrance_02, R.id.ico_ani_entrance_03,
		R.id.ico_ani_entrance_04, R.id.ico_ani_entrance_05, R.id.ico_ani_entrance_06,
		R.id.ico_ani_entrance_07, R.id.ico_ani_entrance_08, R.id.ico_ani_entrance_09,
		R.id.ico_ani_entrance_10, R.id.ico_ani_entrance_11, R.id.ico_ani_entrance_12,
		R.id.ico_ani_entrance_13,
		
		R.id.ico_ani_exit_01, R.id.ico_ani_exit_02, R.id.ico_ani_exit_03,
		R.id.ico_ani_exit_04, R.id.ico_ani_exit_05, R.id.ico_ani_exit_06,
		R.id.ico_ani_exit_07, R.id.ico_ani_exit_08, R.id.ico_ani_exit_09,
		R.id.ico_ani_exit_10, R.id.ico_ani_exit_11, R.id.ico_ani_exit_12,
		R.id.ico_ani_exit_13
	};
	
	private final String	LOG_CAT    = "SlidePreviewActivity";
	
	/**
	 * Two stacked preview surfaces: the GL view plays effects, and the software view, placed over
	 * it as a media overlay, shows the still frame. m_bIsUseGLES records which one is in front.
	 */
	private SlideShowSurfaceView	mSlideImage		 = null;
	private SlideShowGLSurfaceView 	mSlideGLImage	 = null;
	/**
	 * Message codes for mHandler. Engine callbacks post them so that view changes run on the
	 * activity's main thread.
	 */
	public static final int	 MSG_NORMAL_VIEW_MODE   = 1;
	public static final int	 MSG_GL_VIEW_MODE   = 2;
	public static final int	 MSG_START_SLIDE_SHOW	 = 3;
	public static final int	 MSG_END_SLIDE_SHOW		 = 4;
	public static final int	 MSG_NEXT_SLIDE_SHOW 	= 5;

	
	/**
	 * Start page handed to ISlideShow when the GL renderer starts; nothing in this class changes
	 * it from 1.
	 */
	private int   	 		 mStartPage 			= 1;			// 슬라이드 쇼 시작축(미리보기) 할 페이지
	
	/**
	 * Starts true to match the software view being hidden in InitLayer, so the first
	 * setViewMode(true) returns without doing anything.
	 */
	private boolean	 		 m_bIsUseGLES 			= true;
	
	/**
	 * Set once the renderer's onStart has started the engine slide show. GetBitmap and
	 * OnDrawBitmap ignore engine requests until then.
	 */
	private boolean 		 mbSlideShow			= false;
	
	
	/**
	 * The handler is built when the activity object is constructed, so it handles messages on the
	 * main thread's looper.
	 */
	private Handler mHandler = new Handler ()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
				case MSG_NORMAL_VIEW_MODE :
					setViewMode(false);
					break;
				case MSG_GL_VIEW_MODE :
					setViewMode(true);
					break;
				case MSG_START_SLIDE_SHOW :
					mSlideImage.setVisibility(View.VISIBLE);
					break;
				case MSG_END_SLIDE_SHOW :
					SlideAnimationAddActivity.this.finish();
					break;
				case MSG_NEXT_SLIDE_SHOW :
					// Repeats the same replay steps that onClicks uses after an effect tap.
					mSlideGLImage.myRenderer.onPlaySlideShow(2, 0);
					setViewMode(true);
					mSlideGLImage.requestRender();
				break;
			}
		}
		
	};	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout is chosen once, from the orientation at creation. Both layouts must carry the
		// same view ids, since InitLayer looks them all up.
		int                 nOrientation    = getResources().getConfiguration().orientation;
		
		if(nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			setContentView(R.layout.slide_show_animation_add);
		}
		else
		{
			setContentView(R.layout.slide_show_animation_add_landscape);
		}
		
		InitLayer();
		
	}
	
	
	// 메모리 해제
	@Override
	protected void onDestroy()
	{
		// The first effect button's root view is the whole content tree, so unbinding from it
		// releases every drawable. The null check covers a create that ended before InitLayer
		// assigned the button.
		if(ani_enterance_01 != null)
			Utils.unbindDrawables(ani_enterance_01.getRootView());
		super.onDestroy();
	}
	
	
	/**
	 * Click handler for every effect button. Effects without options set their preset and
	 * animation codes directly. Any other button falls to default, where the popover is refilled
	 * only when a different button than last time was tapped, so options chosen earlier survive a
	 * second tap on the same effect. In every branch the current settings go to the engine and the
	 * preview replays. An option picked afterwards in the popover is only stored; it reaches the
	 * engine on the next tap or through the action bar button.
	 */
	public void onClicks(View v)
	{
		
		switch(v.getId())
		{
			// Fixed-effect cases. For example, entrance_10 gives preset 2 and animation 10, while
			// exit_01 and exit_10 use codes 32 and 35 instead of their button number.
			case R.id.ico_ani_entrance_01:
					nPresetType		 = 2;
					nAnimationType	 = 1;
			break;
				
			case R.id.ico_ani_entrance_02:
					nPresetType		 = 2;
					nAnimationType	 = 2;
			break;
				
			case R.id.ico_ani_entrance_10:
				nPresetType		 = 2;
				nAnimationType	 = 10;
			break;
			
			case R.id.ico_ani_entrance_12:
				nPresetType		 = 2;
				nAnimationType	 = 12;
			break;
				
			case R.id.ico_ani_entrance_13:
				nPresetType		 = 2;
				nAnimationType	 = 13;
			break;
			
			case R.id.ico_ani_exit_01:
				nPresetType		 = 3;
				nAnimationType	 = 32;
			break;
				
			case R.id.ico_ani_exit_02:
				nPresetType		 = 3;
				nAnimationType	 = 2;
			break;
			
			case R.id.ico_ani_exit_10:
				nPresetType		 = 3;
				nAnimationType	 = 35;
			break;
			
			case R.id.ico_ani_exit_12:
				nPresetType		 = 3;
				nAnimationType	 = 12;
			break;
				
			case R.id.ico_ani_exit_13:
				nPresetType		 = 3;
				nAnimationType	 = 13;
			break;
			
			// show returns without displaying anything when no rows were added. A button with no
			// entry in setPopoverItemInsert therefore still gets selected and previewed below.
			default 	:
				if(nCheckAni != v.getId())
					setPopoverItemInsert(v.getId());
				
				mMenubar.show(v);
				
			break;
		}
			

		// Recorded after the switch, so on the next tap the default branch compares against this
		// tap.
		nCheckAni = v.getId();
		// Highlighting also enables the action bar button, which InitLayer disabled until an
		// effect is chosen.
		setSelect(v.getId());
		mEvInterface.ISetSlideAnimationAdd(mSlideShowStartPage, nAnimationType, nDirectionType, nShapesType, nSpokesType, nVanishingPointType, nPresetType, nTriggerType);
		// Play type 2 replays the current slide's effect in the GL view. The engine's effect-end
		// callback later switches back to the still software view.
		mSlideGLImage.myRenderer.onPlaySlideShow(2, 0);
		setViewMode(true);
		mSlideGLImage.requestRender();
		
	}
	
	
	
	/**
	 * Clears the highlight on all 26 effect buttons and marks only nId; an id of 0 leaves the
	 * highlights untouched. The action bar button is enabled in either case.
	 */
	public void setSelect(int nId)
	{
		if(nId != 0)
		{
			ani_enterance_01.setSelected(false);
			ani_enterance_02.setSelected(false);
			ani_enterance_03.setSelected(false);
			ani_enterance_04.setSelected(false);
			ani_enterance_05.setSelected(false);
			ani_enterance_06.setSelected(false);
			ani_enterance_07.setSelected(false);
			ani_enterance_08.setSelected(false);
			ani_enterance_09.setSelected(false);
			ani_enterance_10.setSelected(false);
			ani_enterance_11.setSelected(false);
			ani_enterance_12.setSelected(false);
			ani_enterance_13.setSelected(false);
			
			ani_exit_01.setSelected(false);
			ani_exit_02.setSelected(false);
			ani_exit_03.setSelected(false);
			ani_exit_04.setSelected(false);
			ani_exit_05.setSelected(false);
			ani_exit_06.setSelected(false);
			ani_exit_07.setSelected(false);
			ani_exit_08.setSelected(false);
			ani_exit_09.setSelected(false);
			ani_exit_10.setSelected(false);
			ani_exit_11.setSelected(false);
			ani_exit_12.setSelected(false);
			ani_exit_13.setSelected(false);
			
			ImageButton btn = (ImageButton)findViewById(nId);		
			btn.setSelected(true);
		}
		
		mActionTitleBar.setButtonEnabled(true);
	}


	/**
	 * Builds the action bar, registers this activity with the engine, creates the popover click
	 * handler and looks up every view. mPopoverListener must be assigned before
	 * TranSitionPopupMenu is built, because the menu keeps the reference it receives and sets it
	 * on every row.
	 */
	private void InitLayer() {
		// The commit button starts disabled; setSelect enables it after the first effect tap.
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 256);
		mActionTitleBar.setTitle(R.string.slide_ani_action_bar_02);
		mActionTitleBar.changeActionTitleBarHeight();
		mActionTitleBar.show();
		mActionTitleBar.setButtonEnabled(false);
		
		mEvInterface = EvInterface.getInterface();	
		// Registers this activity for the engine callbacks implemented at the end of the class,
		// such as GetBitmap, OnDrawBitmap and OnPptSlideShowEffectEnd.
		mEvInterface.ISetListener(this, null, null, this, null, null);
		
		
		mPopoverListener = new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	        	// The children include separators and group headers as well as option rows. All of
	        	// them are cleared before the tapped row is marked.
	        	for(int i=0; i<mMenubar.mLinearlayout.getChildCount(); i++){
	        		mMenubar.mLinearlayout.getChildAt(i).setSelected(false);
	        	}
	        	
	        	// nTypeCheck is set by setPopoverItemInsert and picks which option field the
	        	// tapped row id is written to; it stays set while the same effect's menu is shown
	        	// again.
	        	switch(nTypeCheck) {
	        	case 1:
	        		nDirectionType = v.getId();
	        		break;
	        	case 2:
	        		// In the combined direction/shape menu, ids 21 and 22 are the direction rows
	        		// and ids 1 to 4 are the shape rows, so the id alone decides which field is
	        		// set.
	        		if(v.getId() == 21 || v.getId() == 22){
	        			nDirectionType = v.getId();
	        		}else{
	        			nShapesType = v.getId();
	        		}
	        		break;
	        	case 3:
	        		nSpokesType = v.getId();
	        		break;
	        	case 4:
	        		nVanishingPointType = v.getId();
	        		break;
	        		default:
	        			break;
	        	}
	        	
	        	v.setSelected(true);

	        	mMenubar.dismiss();
	        }
	    };
		
	    mSlideShowStartPage    = getIntent().getIntExtra("START_PAGE_NUM", 1);
	    ani_enterance_01 	   = (ImageButton)findViewById(R.id.ico_ani_entrance_01);
	    ani_enterance_02 	   = (ImageButton)findViewById(R.id.ico_ani_entrance_02);
	    ani_enterance_03 	   = (ImageButton)findViewById(R.id.ico_ani_entrance_03);
	    ani_enterance_04 	   = (ImageButton)findViewById(R.id.ico_ani_entrance_04);
	    ani_enterance_05 	   = (ImageButton)findViewById(R.id.ico_ani_entrance_05);
	    ani_enterance_06 	   = (ImageButton)findViewById(R.id.ico_ani_entrance_06);
	    ani_enterance_07 	   = (ImageButton)findViewById(R.id.ico_ani_entrance_07);
	    ani_enterance_08 	   = (ImageButton)findViewById(R.id.ico_ani_entrance_08);
	    ani_enterance_09 	   = (ImageButton)findViewById(R.id.ico_ani_entrance_09);
	    ani_enterance_10 	   = (ImageButton)findViewById(R.id.ico_ani_entrance_10);
	    ani_enterance_11 	   = (ImageButton)findViewById(R.id.ico_ani_entrance_11);
	    ani_enterance_12 	   = (ImageButton)findViewById(R.id.ico_ani_entrance_12);
	    ani_enterance_13 	   = (ImageButton)findViewById(R.id.ico_ani_entrance_13);
	    
	    ani_exit_01 	   = (ImageButton)findViewById(R.id.ico_ani_exit_01);
	    ani_exit_02 	   = (ImageButton)findViewById(R.id.ico_ani_exit_02);
	    ani_exit_03 	   = (ImageButton)findViewById(R.id.ico_ani_exit_03);
	    ani_exit_04 	   = (ImageButton)findViewById(R.id.ico_ani_exit_04);
	    ani_exit_05 	   = (ImageButton)findViewById(R.id.ico_ani_exit_05);
	    ani_exit_06 	   = (ImageButton)findViewById(R.id.ico_ani_exit_06);
	    ani_exit_07 	   = (ImageButton)findViewById(R.id.ico_ani_exit_07);
	    ani_exit_08 	   = (ImageButton)findViewById(R.id.ico_ani_exit_08);
	    ani_exit_09 	   = (ImageButton)findViewById(R.id.ico_ani_exit_09);
	    ani_exit_10 	   = (ImageButton)findViewById(R.id.ico_ani_exit_10);
	    ani_exit_11 	   = (ImageButton)findViewById(R.id.ico_ani_exit_11);
	    ani_exit_12 	   = (ImageButton)findViewById(R.id.ico_ani_exit_12);
	    ani_exit_13 	   = (ImageButton)findViewById(R.id.ico_ani_exit_13);
		
	    // Trigger choices; onCheckedChanged turns the checked one into nTriggerType.
	    mSelect            = (RadioButton)findViewById(R.id.slide_ani_effec1);
	    mNext_effect       = (RadioButton)findViewById(R.id.slide_ani_effec2);
	    mBefre_effect      = (RadioButton)findViewById(R.id.slide_ani_effec3);	    
	    mGroup			   = (RadioGroup)findViewById(R.id.slide_ani_group);
	    mGroup.setOnCheckedChangeListener( this );
	    
	    mMenubar = new TranSitionPopupMenu(this, 0, mPopoverListener); 
		mSlideGLImage  = (SlideShowGLSurfaceView)findViewById(R.id.slide_preview_gl_image);
		mSlideImage	 = (SlideShowSurfaceView)findViewById(R.id.slide_preview_image);
		// Keeps the software view drawn above the GL view whenever it is visible. It starts
		// hidden, so the GL preview shows first.
		mSlideImage.setZOrderMediaOverlay(true);
		mSlideImage.setVisibility(View.INVISIBLE);
		
		// Both surfaces share the engine interface. Only the GL renderer gets the listener that
		// starts and plays the slide show.
		mSlideGLImage.setEvInterface(mEvInterface);
		mSlideGLImage.setSlideShowSurfaceViewListener(mSlideShowGLSurfaceViewListener);
		mSlideImage.setEvInterface(mEvInterface);
		mSlideImage.setSlideShowSurfaceViewListener(mSlideShowSurfaceViewListener);
		mSlideGLImage.myRenderer.setSlideShowGLRendererListener(mSlideShowGLRendererListener);
	}
	
	/**
	 * When the GL surface exists, the engine learns its size and the renderer is started. The
	 * engine slide show itself begins in the renderer listener's onStart below.
	 */
	private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener = new SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener() {
		@Override
		public void onSurfaceCreated(int width, int height) {
			mEvInterface.IChangeScreen(1, width, height);
			mSlideGLImage.myRenderer.onStartSlideShow(width, height);
			mSlideGLImage.requestRender();
		}
		
		@Override
		public void onSurfaceChanged(int oldWidth, int oldHeight) {}

		@Override
		public void onSurfaceDestroyed() {}
	};
	
	/**
	 * The software surface only reports size changes to the engine. Its creation needs no action,
	 * because the GL side starts the slide show.
	 */
	private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = new SlideShowSurfaceView.SlideShowSurfaceViewListener() {
		
		@Override
		public void onSurfaceCreated(int width, int height) {}
		
		@Override
		public void onSurfaceChanged(int width, int height) {
			mEvInterface.IChangeScreen(1, width, height);
		}

	};
	
	
	/**
	 * Bridges renderer requests to the engine. onStart opens the slide show at mStartPage and sets
	 * mbSlideShow; onPlay forwards play types; onContinue resumes playback.
	 */
	private SlideShowGLRenderer.SlideShowGLRendererListener mSlideShowGLRendererListener = new SlideShowGLRenderer.SlideShowGLRendererListener() {
		
		@Override
		public void onStart(int width, int height) {
		    mbSlideShow = true;
			mEvInterface.ISlideShow(width, height, mStartPage, 0, 0, true);
		}
		
		@Override
		public void onPlay(int nPlayType, int nPage) {
			// Play type 5 carries a page, with -1 as the third argument (onRestart uses it with
			// mSlideShowStartPage). Type 2, from onClicks and MSG_NEXT_SLIDE_SHOW, takes no page.
			// Any other type is ignored.
			if (nPlayType == 5) {
				mEvInterface.ISlideShowPlay(5, nPage, -1);
			} 
			if (nPlayType == 2) {
				mEvInterface.ISlideShowPlay(2);
			}
		}
		
		@Override
		public void onUpdateSeekBar() {}
		
		@Override
		public void onContinue() {
			mEvInterface.ISlideShowContinue();
		}
		
	};
	
	
	/**
	 * Switches which preview is in front, and returns at once when the requested mode is already
	 * active. Going to normal mode shows the software view and redraws all of its contents right
	 * away.
	 */
	protected void setViewMode(boolean bGL)
	{
		if (m_bIsUseGLES == bGL) return;
		
		m_bIsUseGLES = bGL;

		if (m_bIsUseGLES == true) 		
		{
			mSlideImage.setVisibility(View.INVISIBLE);
		}
		else
		{			
			mSlideImage.setVisibility(View.VISIBLE);
			mSlideImage.drawAllContents();
		}

	}

	
	

	
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////																	//////////////////
	////////////////							팝업 메뉴								//////////////////
	////////////////																	//////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	public class MenuList extends LinearLayout
	{
		/**
		 * Group header row: it inflates the list item layout, shows the given string resource and
		 * is marked not clickable.
		 */
		private TextView  mMiddleText       = null;
		
		public MenuList(Activity act, int type)
		{
			super(act);
			
		    act.getLayoutInflater().inflate(R.layout.slide_show_animation_list_item, this, true);
		    mMiddleText = (TextView) findViewById(R.id.slide_middle_text_1);
		    
		    mMiddleText.setText(type);
			
		    this.setClickable(false);
		}
	}
	
	/**
	 * Popover that holds up to 20 option rows in parallel arrays (id, icon, label type, checked,
	 * enabled). It builds its views only in show, so rows added or removed take effect on the next
	 * show.
	 */
	public class TranSitionPopupMenu extends PopupWindow implements LocaleChangeListener
	{
		private View					mParentView;
		private int						mMenuType			= 0;
		private ScrollView				mScrollView			= null;
		private Activity				mActivity			= null;
		private LinearLayout			mRootLinearLayout	= null;
		private int						mCount				= 0;
		/**
		 * The arrays are indexed 0 to mCount-1. Slots past mCount may hold leftovers or zeros and
		 * are never read.
		 */
		private int[]					mMenuIDs			= new int[20];
		private int[]					mType				= new int[20];
		private boolean[]				mChecks				= new boolean[20];
		private boolean[]				mEnables			= new boolean[20];
		private int[]					mResIDs				= new int[20];
		private LinearLayout			mLinearlayout;
		View.OnClickListener			mClickListener;
		
		/**
		 * Wraps a vertical LinearLayout in a ScrollView so long menus can scroll when show clamps
		 * the height. The root layout receives outside touches.
		 */
		public TranSitionPopupMenu(Activity act, int type, View.OnClickListener ocl)
		{
			super(act);
			mActivity = act;
			mMenuType = type;
			
			mScrollView = new ScrollView(act);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mScrollView.setLayoutParams(params);
			
			mLinearlayout = new LinearLayout(act);
			setMenuType(type);
			mLinearlayout.setOrientation(LinearLayout.VERTICAL);
			mLinearlayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			mClickListener = ocl;
			mScrollView.addView(mLinearlayout);
			
			mRootLinearLayout = new LinearLayout(act);
			LinearLayout.LayoutParams params_root = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mRootLinearLayout.setLayoutParams(params_root);
			mRootLinearLayout.addView(mScrollView);
			setContentView(mRootLinearLayout);
			
			// 팝업 바깥을 터치하면 닫는다
			mRootLinearLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
						TranSitionPopupMenu.this.dismiss();
					return false;
				}
			});
			
			setOutsideTouchable(true);
			setFocusable(false);
		}
		
		/**
		 * The scroll view draws the background, and the window's own background is cleared.
		 */
		public void setMenuType(int type)
		{
			mMenuType = type;
			mScrollView.setBackgroundResource(R.drawable.popover_bg);
			setBackgroundDrawable(null);
		}
		
		/**
		 * Marks the first row with menu_id as checked and returns true, or returns false when no
		 * row has that id. The mark shows on the next show.
		 */
		public boolean PopSetSelect(int menu_id)
		{
			for(int i = 0; i < mCount; i++)
			{
				if(mMenuIDs[i] == menu_id)
				{
					mChecks[i] = true;
					return true;
				}
			}
			return false;
		}
		
		/**
		 * A row offered after 20 are stored is not kept. Duplicate ids are stored as separate
		 * rows.
		 */
		public void addMenu(int menu_id, int res_id, int menu_type, boolean check, boolean enable)
		{
			if(mCount < 20)
			{
				mMenuIDs[mCount]	= menu_id;
				mChecks[mCount]		= check;
				mEnables[mCount]	= enable;
				mResIDs[mCount]		= res_id;
				mType[mCount]		= menu_type;
				mCount++;
			}
		}
		
		/**
		 * Removes the first row with menu_id and shifts later rows left by one; an unknown id
		 * leaves the menu unchanged. For example, rows [1, 5, 2] with 5 deleted become [1, 2] and
		 * mCount becomes 2.
		 */
		public void deleteMenu(int menu_id)
		{
			int index = -1;
			for(int i = 0; i < mCount; i++)
			{
				if(mMenuIDs[i] == menu_id)
				{
					index = i;
					break;
				}
			}
			
			if(index > -1)
			{
				for(int i = index; i < mCount - 1; i++)
				{
					mMenuIDs[i]		= mMenuIDs[i + 1];
					mChecks[i]		= mChecks[i + 1];
					mEnables[i]		= mEnables[i + 1];
					mResIDs[i]		= mResIDs[i + 1];
					mType[i]		= mType[i + 1];
				}
				mCount--;
			}
		}
		
		/**
		 * Zeroes the used slots and empties the menu. setPopoverItemInsert calls it before adding
		 * a new effect's rows.
		 */
		public void deleteallMenu()
		{
			for(int i = 0; i < mCount; i++)
			{
				mMenuIDs[i]		= 0;
				mChecks[i]		= false;
				mEnables[i]		= false;
				mResIDs[i]		= 0;
				mType[i]		= 0;
			}
			mCount = 0;
		}
		
		/**
		 * Rebuilds all row views, sizes the window to its content and places it below the anchor.
		 * An open popover is closed first, and an empty menu shows nothing.
		 */
		public void show(View parent)
		{
			if(isShowing())
				dismiss();
			
			if(mCount == 0)
				return;
			
			float px_per_dip = Utils.dipToPixel(mActivity, 1.0F);
			mParentView = parent;
			mLinearlayout.removeAllViews();
			
			for(int i = 0; i < mCount; i++)
			{
				// A 0.5 dp line with 1 dp side margins goes before every row except the first.
				if(i > 0)
				{
					ImageView iv = new ImageView(mActivity);
					iv.setBackgroundColor(-13157308);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(px_per_dip * 0.5));
					params1.setMargins((int)px_per_dip, 0, (int)px_per_dip, 0);
					iv.setLayoutParams(params1);
					mLinearlayout.addView(iv);
				}
				
				PopoverMenuItem item = new PopoverMenuItem(mActivity, mMenuIDs[i], mResIDs[i], getResString(mMenuIDs[i], mType[i]), mChecks[i], mEnables[i]);
				item.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
				
				// A row is highlighted when its id equals any of the four option fields. In the
				// combined direction/shape menu this marks one row in each group, by default 21
				// and shape 1.
				if(mMenuIDs[i] == nDirectionType || mMenuIDs[i] == nShapesType || mMenuIDs[i] == nSpokesType || mMenuIDs[i] == nVanishingPointType)
					item.setSelected(true);
				
				item.setId(mMenuIDs[i]);
				item.setOnClickListener(mClickListener);
				
				// 방향/모양 그룹의 첫 항목 앞에 그룹 제목을 넣는다
				if(getResString(mMenuIDs[i], mType[i]).equals(getResString(21, 0)))
				{
					// Reached for the row whose label matches the id-21 direction label, with
					// labels compared as text. For the six-row shape menu the views become header,
					// line, 21, line, 22, line, header, line, 1, line, 2, line, 3, line, 4.
					MenuList item2 = new MenuList(mActivity, R.string.slide_ani_shape_01);
					mLinearlayout.addView(item2);
					ImageView iv = new ImageView(mActivity);
					iv.setBackgroundColor(-13157308);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(px_per_dip * 0.5));
					params1.setMargins((int)px_per_dip, 0, (int)px_per_dip, 0);
					iv.setLayoutParams(params1);
					mLinearlayout.addView(iv);
				}
				else if(getResString(mMenuIDs[i], mType[i]).equals(getResString(1, 1)))
				{
					// Reached for the row whose label matches the type-1 label of id 1, which
					// opens the shape group.
					MenuList item2 = new MenuList(mActivity, R.string.slide_ani_shape_02);
					mLinearlayout.addView(item2);
					ImageView iv = new ImageView(mActivity);
					iv.setBackgroundColor(-13157308);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(px_per_dip * 0.5));
					params1.setMargins((int)px_per_dip, 0, (int)px_per_dip, 0);
					iv.setLayoutParams(params1);
					mLinearlayout.addView(iv);
				}
				
				mLinearlayout.addView(item);
			}
			
			// The minimum width is 141.33 dp rounded to whole pixels, for example 424 px at 3 px
			// per dp. measure(0, 0) passes UNSPECIFIED in both directions, giving the content's
			// natural size. The scroll view's padding is then added to get the window size.
			mLinearlayout.setMinimumWidth((int)(141.33F * px_per_dip + 0.5));
			mLinearlayout.measure(0, 0);
			
			int width	= mLinearlayout.getMeasuredWidth();
			int height	= mLinearlayout.getMeasuredHeight();
			height	+= mScrollView.getPaddingTop();
			height	+= mScrollView.getPaddingBottom();
			width	+= mScrollView.getPaddingLeft();
			width	+= mScrollView.getPaddingRight();
			
			setWidth(width);
			setHeight(height);
			
			Rect rect = new Rect();
			mParentView.getGlobalVisibleRect(rect);
			// Uses the button's on-screen rectangle: the popover's top-left goes at the button's
			// bottom-left, and z is the x that right-aligns popover and button.
			int x	= rect.left;
			int y	= rect.bottom;
			int z	= rect.width() + x - width;
			int top	= rect.top;
			
			// Configuration.screenWidthDp and screenHeightDp exist from API 13, so older devices
			// skip these fit checks. A menu taller than the space below the button shrinks to that
			// space minus one pixel and scrolls. A menu wider than the space to the right is
			// right-aligned to the button. For example, with the button's left edge at 800, button
			// width 100, menu width 300 and screen width 1000, the room is 200 < 300, so x = 100 +
			// 800 - 300 = 600 and both right edges sit at 900.
			if(Build.VERSION.SDK_INT >= 13)
			{
				Configuration conf = mActivity.getResources().getConfiguration();
				int screenSize	= Utils.dipToPixel(mActivity, conf.screenWidthDp);
				int screenSize2	= Utils.dipToPixel(mActivity, conf.screenHeightDp);
				int i = screenSize2 / 2;
				screenSize	-= x;
				screenSize2	-= y;
				
				if(height > screenSize2)
					setHeight(screenSize2 - 1);
				
				if(width > screenSize)
					x = z;
			}
			
			// Gravity 51 is Gravity.TOP | Gravity.LEFT, so x and y are offsets from the window's
			// top-left corner.
			showAtLocation(mParentView, 51, x, y);
		}
		
		/**
		 * Shows the popover again at the last anchor so the row labels are re-read in the new
		 * locale.
		 */
		@Override
		public void onLocaleChanged()
		{
			if(isShowing())
				dismiss();
			
			show(mParentView);
		}
		
		/**
		 * Maps a row id to its label within a label type: 0 for directions (1 to 26), 1 for shapes
		 * (1 to 4), 2 for spokes (1 to 5), 3 for vanishing points (1 to 2). An id outside its
		 * type's range gets the "none" label, and a type outside 0 to 3 returns null.
		 */
		private String getResString(int menu_id, int menu_type)
		{
			Resources r = mActivity.getResources();
			int rid = 0;
			
			if(menu_type == 0)
			{
				switch(menu_id)
				{
					case 1:		rid = R.string.slide_ani_menu_from_down;		break;
					case 2:		rid = R.string.slide_ani_menu_from_left;		break;
					case 3:		rid = R.string.slide_ani_menu_from_right;		break;
					case 4:		rid = R.string.slide_ani_menu_from_up;			break;
					case 5:		rid = R.string.slide_ani_menu_from_left_down;	break;
					case 6:		rid = R.string.slide_ani_menu_from_right_down;	break;
					case 7:		rid = R.string.slide_ani_menu_from_left_up;		break;
					case 8:		rid = R.string.slide_ani_menu_from_right_up;	break;
					case 9:		rid = R.string.slide_ani_menu_down;				break;
					case 10:	rid = R.string.slide_ani_menu_left;				break;
					case 11:	rid = R.string.slide_ani_menu_right;			break;
					case 12:	rid = R.string.slide_ani_menu_up;				break;
					case 13:	rid = R.string.slide_ani_menu_left_down;		break;
					case 14:	rid = R.string.slide_ani_menu_right_down;		break;
					case 15:	rid = R.string.slide_ani_menu_left_up;			break;
					case 16:	rid = R.string.slide_ani_menu_right_up;			break;
					case 17:	rid = R.string.slide_ani_menu_float_up;			break;
					case 18:	rid = R.string.slide_ani_menu_float_down;		break;
					case 19:	rid = R.string.slide_ani_menu_horizonal;		break;
					case 20:	rid = R.string.slide_ani_menu_vertical;			break;
					case 21:	rid = R.string.slide_ani_menu_in;				break;
					case 22:	rid = R.string.slide_ani_menu_out;				break;
					case 23:	rid = R.string.slide_ani_menu_horizonal_in;		break;
					case 24:	rid = R.string.slide_ani_menu_horizonal_out;	break;
					case 25:	rid = R.string.slide_ani_menu_vertical_in;		break;
					case 26:	rid = R.string.slide_ani_menu_vertical_out;		break;
					default:	rid = R.string.slide_ani_menu_none;				break;
				}
			}
			else if(menu_type == 1)
			{
				switch(menu_id)
				{
					case 1:		rid = R.string.slide_ani_menu_round;					break;
					case 2:		rid = R.string.slide_show_transition_exciting_txt14;	break;
					case 3:		rid = R.string.slide_ani_menu_diamond;					break;
					case 4:		rid = R.string.slide_ani_menu_shape_plus;				break;
					default:	rid = R.string.slide_ani_menu_none;						break;
				}
			}
			else if(menu_type == 2)
			{
				switch(menu_id)
				{
					case 1:		rid = R.string.slide_ani_menu_spoke_1;	break;
					case 2:		rid = R.string.slide_ani_menu_spoke_2;	break;
					case 3:		rid = R.string.slide_ani_menu_spoke_3;	break;
					case 4:		rid = R.string.slide_ani_menu_spoke_4;	break;
					case 5:		rid = R.string.slide_ani_menu_spoke_8;	break;
					default:	rid = R.string.slide_ani_menu_none;		break;
				}
			}
			else if(menu_type == 3)
			{
				switch(menu_id)
				{
					case 1:		rid = R.string.slide_ani_menu_vashing_object;	break;
					case 2:		rid = R.string.slide_ani_menu_vashing_slide;	break;
					default:	rid = R.string.slide_ani_menu_none;				break;
				}
			}
			
			return rid != 0 ? r.getString(rid) : null;
		}
	}
	
	/**
	 * Refills the popover for an effect with options and resets the stored choice to that effect's
	 * defaults. The defaults are its animation code, the first option of each group, preset 2 for
	 * entrance or 3 for exit, and nTypeCheck. A button not listed leaves the menu empty. For
	 * example, entrance_03 gives eight type-0 direction rows with direction 1 chosen; picking row
	 * 5 later sets nDirectionType to 5.
	 */
	private void setPopoverItemInsert(int id)
	{
		mMenubar.deleteallMenu();
		
		if(id == R.id.ico_ani_entrance_03)
		{
			mMenubar.addMenu(1,		R.drawable.ico_ani_option_animation_fly_01,		0, false, true);
			mMenubar.addMenu(5,		R.drawable.ico_ani_option_animation_fly_02,		0, false, true);
			mMenubar.addMenu(2,		R.drawable.ico_ani_option_animation_fly_03,		0, false, true);
			mMenubar.addMenu(7,		R.drawable.ico_ani_option_animation_fly_04,		0, false, true);
			mMenubar.addMenu(4,		R.drawable.ico_ani_option_animation_fly_05,		0, false, true);
			mMenubar.addMenu(8,		R.drawable.ico_ani_option_animation_fly_06,		0, false, true);
			mMenubar.addMenu(3,		R.drawable.ico_ani_option_animation_fly_07,		0, false, true);
			mMenubar.addMenu(6,		R.drawable.ico_ani_option_animation_fly_08,		0, false, true);
			
			
			nAnimationType	= 3;
			nDirectionType	= 1;
			nPresetType		= 2;
			nTypeCheck		= 1;
		}
		else if(id == R.id.ico_ani_entrance_04)
		{
			mMenubar.addMenu(17,	R.drawable.ico_ani_option_animation_fly_01,		0, false, true);
			mMenubar.addMenu(18,	R.drawable.ico_ani_option_animation_fly_05,		0, false, true);
			
			nAnimationType	= 4;
			nDirectionType	= 17;
			nPresetType		= 2;
			nTypeCheck		= 1;
		}
		else if(id == R.id.ico_ani_entrance_05)
		{
			mMenubar.addMenu(23,	R.drawable.ico_ani_option_animation_split_01,	0, false, true);
			mMenubar.addMenu(24,	R.drawable.ico_ani_option_animation_split_02,	0, false, true);
			mMenubar.addMenu(25,	R.drawable.ico_ani_option_animation_split_03,	0, false, true);
			mMenubar.addMenu(26,	R.drawable.ico_ani_option_animation_split_04,	0, false, true);
			
			nAnimationType	= 5;
			nDirectionType	= 23;
			nPresetType		= 2;
			nTypeCheck		= 1;
		}
		else if(id == R.id.ico_ani_entrance_06)
		{
			mMenubar.addMenu(1,		R.drawable.ico_ani_option_animation_fly_01,		0, false, true);
			mMenubar.addMenu(2,		R.drawable.ico_ani_option_animation_fly_03,		0, false, true);
			mMenubar.addMenu(4,		R.drawable.ico_ani_option_animation_fly_05,		0, false, true);
			mMenubar.addMenu(3,		R.drawable.ico_ani_option_animation_fly_07,		0, false, true);
			
			nAnimationType	= 6;
			nDirectionType	= 1;
			nPresetType		= 2;
			nTypeCheck		= 1;
		}
		else if(id == R.id.ico_ani_entrance_07)
		{
			// Combined menu: rows 21 and 22 are type-0 directions and rows 1 to 4 are type-1
			// shapes, so both nDirectionType and nShapesType get defaults.
			mMenubar.addMenu(21,	R.drawable.ico_ani_option_animation_shape_01,	0, false, true);
			mMenubar.addMenu(22,	R.drawable.ico_ani_option_animation_shape_02,	0, false, true);
			mMenubar.addMenu(1,		R.drawable.ico_ani_option_animation_shape_03,	1, false, true);
			mMenubar.addMenu(2,		R.drawable.ico_ani_option_animation_shape_04,	1, false, true);
			mMenubar.addMenu(3,		R.drawable.ico_ani_option_animation_shape_05,	1, false, true);
			mMenubar.addMenu(4,		R.drawable.ico_ani_option_animation_shape_06,	1, false, true);
			
			nAnimationType	= 7;
			nDirectionType	= 21;
			nPresetType		= 2;
			nShapesType		= 1;
			nTypeCheck		= 2;
		}
		else if(id == R.id.ico_ani_entrance_08)
		{
			mMenubar.addMenu(1,		R.drawable.ico_ani_option_animation_wheel_01,	2, false, true);
			mMenubar.addMenu(2,		R.drawable.ico_ani_option_animation_wheel_02,	2, false, true);
			mMenubar.addMenu(3,		R.drawable.ico_ani_option_animation_wheel_03,	2, false, true);
			mMenubar.addMenu(4,		R.drawable.ico_ani_option_animation_wheel_04,	2, false, true);
			mMenubar.addMenu(5,		R.drawable.ico_ani_option_animation_wheel_05,	2, false, true);
			
			nAnimationType	= 8;
			nSpokesType		= 1;
			nPresetType		= 2;
			nTypeCheck		= 3;
		}
		else if(id == R.id.ico_ani_entrance_09)
		{
			mMenubar.addMenu(19,	R.drawable.ico_ani_option_animation_randombar_01,	0, false, true);
			mMenubar.addMenu(20,	R.drawable.ico_ani_option_animation_randombar_02,	0, false, true);
			
			nAnimationType	= 9;
			nDirectionType	= 19;
			nPresetType		= 2;
			nTypeCheck		= 1;
		}
		else if(id == R.id.ico_ani_entrance_11)
		{
			mMenubar.addMenu(1,		R.drawable.ico_ani_option_animation_zoom_01,	3, false, true);
			mMenubar.addMenu(2,		R.drawable.ico_ani_option_animation_zoom_02,	3, false, true);
			
			nAnimationType	= 11;
			nVanishingPointType	= 1;
			nPresetType		= 2;
			nTypeCheck		= 4;
		}
		else if(id == R.id.ico_ani_exit_03)
		{
			mMenubar.addMenu(9,		R.drawable.ico_ani_option_animation_fly_05,		0, false, true);
			mMenubar.addMenu(13,	R.drawable.ico_ani_option_animation_fly_06,		0, false, true);
			mMenubar.addMenu(10,	R.drawable.ico_ani_option_animation_fly_07,		0, false, true);
			mMenubar.addMenu(15,	R.drawable.ico_ani_option_animation_fly_08,		0, false, true);
			mMenubar.addMenu(12,	R.drawable.ico_ani_option_animation_fly_01,		0, false, true);
			mMenubar.addMenu(16,	R.drawable.ico_ani_option_animation_fly_02,		0, false, true);
			mMenubar.addMenu(11,	R.drawable.ico_ani_option_animation_fly_03,		0, false, true);
			mMenubar.addMenu(14,	R.drawable.ico_ani_option_animation_fly_04,		0, false, true);
			
			// Exit fly and float use their own codes, 33 and 34. The other exit effects here reuse
			// the entrance codes and differ only by preset 3.
			nAnimationType	= 33;
			nDirectionType	= 9;
			nPresetType		= 3;
			nTypeCheck		= 1;
		}
		else if(id == R.id.ico_ani_exit_04)
		{
			mMenubar.addMenu(17,	R.drawable.ico_ani_option_animation_fly_01,		0, false, true);
			mMenubar.addMenu(18,	R.drawable.ico_ani_option_animation_fly_05,		0, false, true);
			
			nAnimationType	= 34;
			nDirectionType	= 17;
			nPresetType		= 3;
			nTypeCheck		= 1;
		}
		else if(id == R.id.ico_ani_exit_05)
		{
			mMenubar.addMenu(23,	R.drawable.ico_ani_option_animation_split_01,	0, false, true);
			mMenubar.addMenu(24,	R.drawable.ico_ani_option_animation_split_02,	0, false, true);
			mMenubar.addMenu(25,	R.drawable.ico_ani_option_animation_split_03,	0, false, true);
			mMenubar.addMenu(26,	R.drawable.ico_ani_option_animation_split_04,	0, false, true);
			
			nAnimationType	= 5;
			nDirectionType	= 23;
			nPresetType		= 3;
			nTypeCheck		= 1;
		}
		else if(id == R.id.ico_ani_exit_06)
		{
			mMenubar.addMenu(1,		R.drawable.ico_ani_option_animation_fly_01,		0, false, true);
			mMenubar.addMenu(2,		R.drawable.ico_ani_option_animation_fly_03,		0, false, true);
			mMenubar.addMenu(4,		R.drawable.ico_ani_option_animation_fly_05,		0, false, true);
			mMenubar.addMenu(3,		R.drawable.ico_ani_option_animation_fly_07,		0, false, true);
			
			nAnimationType	= 6;
			nDirectionType	= 1;
			nPresetType		= 3;
			nTypeCheck		= 1;
		}
		else if(id == R.id.ico_ani_exit_07)
		{
			mMenubar.addMenu(21,	R.drawable.ico_ani_option_animation_shape_01,	0, false, true);
			mMenubar.addMenu(22,	R.drawable.ico_ani_option_animation_shape_02,	0, false, true);
			mMenubar.addMenu(1,		R.drawable.ico_ani_option_animation_shape_03,	1, false, true);
			mMenubar.addMenu(2,		R.drawable.ico_ani_option_animation_shape_04,	1, false, true);
			mMenubar.addMenu(3,		R.drawable.ico_ani_option_animation_shape_05,	1, false, true);
			mMenubar.addMenu(4,		R.drawable.ico_ani_option_animation_shape_06,	1, false, true);
			
			nAnimationType	= 7;
			nDirectionType	= 21;
			nPresetType		= 3;
			nShapesType		= 1;
			nTypeCheck		= 2;
		}
		else if(id == R.id.ico_ani_exit_08)
		{
			mMenubar.addMenu(1,		R.drawable.ico_ani_option_animation_wheel_01,	2, false, true);
			mMenubar.addMenu(2,		R.drawable.ico_ani_option_animation_wheel_02,	2, false, true);
			mMenubar.addMenu(3,		R.drawable.ico_ani_option_animation_wheel_03,	2, false, true);
			mMenubar.addMenu(4,		R.drawable.ico_ani_option_animation_wheel_04,	2, false, true);
			mMenubar.addMenu(5,		R.drawable.ico_ani_option_animation_wheel_05,	2, false, true);
			
			nAnimationType	= 8;
			nSpokesType		= 1;
			nPresetType		= 3;
			nTypeCheck		= 3;
		}
		else if(id == R.id.ico_ani_exit_09)
		{
			mMenubar.addMenu(19,	R.drawable.ico_ani_option_animation_randombar_01,	0, false, true);
			mMenubar.addMenu(20,	R.drawable.ico_ani_option_animation_randombar_02,	0, false, true);
			
			
			nAnimationType	= 9;
			nDirectionType	= 19;
			nPresetType		= 3;
			nTypeCheck		= 1;
		}
		else if(id == R.id.ico_ani_exit_11)
		{
			mMenubar.addMenu(1,		R.drawable.ico_ani_option_animation_zoom_01,	3, false, true);
			mMenubar.addMenu(2,		R.drawable.ico_ani_option_animation_zoom_02,	3, false, true);
			
			nAnimationType	= 11;
			nVanishingPointType	= 1;
			nPresetType		= 3;
			nTypeCheck		= 4;
		}
	}
	/**
	 * Handler for popover row clicks; InitLayer creates it before building the menu.
	 */
	private View.OnClickListener  				mPopoverListener   = null;
	
	/**
	 * Commits the choice: it resends the settings so an option chosen after the last tap is
	 * included, then opens the preview with request code 45, passing the page and the current
	 * orientation. RESULT_OK is set now, before the preview returns.
	 */
	public void actionTitleBarButtonClick() {
		mEvInterface.ISetSlideAnimationAdd(mSlideShowStartPage, nAnimationType, nDirectionType, nShapesType, nSpokesType, nVanishingPointType, nPresetType, nTriggerType);
		Intent i = new Intent(this, SlidePreviewActivity.class);
		i.putExtra("START_PAGE_NUM", mSlideShowStartPage);	
		i.putExtra("ORIENTATION", getOrientation());	
		startActivityForResult(i, 45);
		setResult(Activity.RESULT_OK);
	}
	

    @Override
    public void onChangeScreen(int nOrientation) {
    	super.onChangeScreen(nOrientation);
    }
	

	/**
	 * 자식 액티비티에서 finish 된 결과를리턴받아 슬라이드쇼 애니메이션 종료 실행 결과를 처리한다.
	 * @return
	 * 없음
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 45 from the preview is handled. Whatever the preview returns, this
		// screen reports RESULT_OK and closes.
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 45)
		{						
			setResult(Activity.RESULT_OK);
			SlideAnimationAddActivity.this.finish();
		}
	}
	
	@Override
	public void onBackPressed() { 		
		SlideAnimationAddActivity.this.finish();
		super.onBackPressed();
	}
	
	@Override
	public void onLocaleChange(int nNaionCode) {
	}
	
	/**
	 * 해당 엑티비티가 포커스를 얻으면 스킴동작에 대해 우선 업데이트 한다.
	 */
	@Override
	protected void onResume() { 
		// Registering again on each resume makes this activity receive engine callbacks again,
		// whatever listener was set while it was in the background.
		super.onResume();	
		mEvInterface.ISetListener(this, null, null, this, null, null);
	}
	
	@Override
	protected void onRestart() {
		// On return to this screen the running effect is stopped first. If the software view is in
		// front, normal mode is requested again. Otherwise the slide is replayed from
		// mSlideShowStartPage with play type 5 in the GL view.
		mEvInterface.IStopSlideEffect();
		
		if(mSlideImage.getVisibility() == View.VISIBLE) {
			setViewMode(false);
		} else {	
			mSlideGLImage.myRenderer.onPlaySlideShow(5, mSlideShowStartPage);
			setViewMode(true);
			mSlideGLImage.requestRender();
		}
		super.onRestart();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The static popup window is told about the change before the activity handles it.
		CommonNumberInputPopupWindow.configurationChanged();
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group == mGroup) {
			mBefre_effect.setChecked(false);
			mNext_effect.setChecked(false);
			mSelect.setChecked(false);
			
			if(checkedId == R.id.slide_ani_effec1) {
				nTriggerType = 0;
				mSelect.setChecked(true);
			} else if(checkedId == R.id.slide_ani_effec2) {
				nTriggerType = 1;
				mNext_effect.setChecked(true);
			} else if(checkedId == R.id.slide_ani_effec3) { 
				nTriggerType = 2;
				mBefre_effect.setChecked(true);
			}
			
		}
	}
	
	
	/**
	 * The listener callbacks from here on that have empty bodies or return null play no part on
	 * this screen; only the effect-end, bitmap and draw callbacks act.
	 */
	@Override
	public void OnSaveDoc(int arg0) {
	}




	@Override
	public void OnPptSlidenoteStart() {
		
	}

	@Override
	public void OnPptSlideexInsert() {
		
	}

	@Override
	public void OnPptSlideMovePrev() {
		
	}

	@Override
	public void OnPptSlideMoveNext() {
		
	}

	@Override
	public void OnPptSlideDelete() {
		
	}

	@Override
	public Bitmap OnPptGetSlidesBitmap(int nCallId, int nPage, int nSlideType, int nSlideNoShow, boolean isEmptySlide, String strSlideTitle) {
		return null;
	}

	@Override
	public Bitmap OnPptGetSlidenoteBitmap(int nPage, int isFullSize) {
		
		return null;
	}

	@Override
	public void OnPptOnDrawSlidenote(int nPage) {
		
	}

	@Override
	public Bitmap OnPptSlideShowGetBitmap(int nCurPage,
			int nTotPage) {
		return null;
	}


	@Override
	public void OnPptSlideShowDrawBitmap() {
		
	}

	@Override
	public void OnPptSlideShowEffectEnd() {
		// Called by the engine when an effect finishes. The message moves the switch to the still
		// view onto the main thread.
		mHandler.sendEmptyMessage(MSG_NORMAL_VIEW_MODE);
	}

	@Override
	public void OnPptDrawSlidesBitmap(int page) {
		
	}
	
	
	@Override
	public void OnLoadComplete(int type) {
	
	}
	
	@Override
	public void OnTextToSpeachString(String String) {
		
	}
	
	@Override
	public void OnTotalLoadComplete() {
		
	}
	
	@Override
	public void OnLoadFail(int err_code) {
		
	}
	
	@Override
	public void OnCloseDoc() {
	
	}
	
	@Override
	public String OnGetResID(int resId) {
		return null;
	}
	
	
	@Override
	public void OnPageMove(int index, int total, int type) {
		
	}
	
	@Override
	public void OnProgressStart(int nMaxCount) {
		
	}
	
	@Override
	public void OnProgress(int nValue, int nTotal) {
		
	}
	
	@Override
	public void OnTerminate() {
		
	}
	
	@Override
	public void OnSearchMode(int pageNumber, int currentPage, int totalPageCount, int modifyItemCount) {
		
	}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY list) {
		
	}
	
	
	@Override
	public Bitmap GetThumbnailBitmap(int nPage, int nWidth, int nHeight) {
		return null;
	}
	
	@Override
	public void OnDrawThumbnailBitmap(int nPage) {
		
	}
	
	@Override
	public Bitmap GetPageThumbnailBitmap(int nPage, int nWidth, int nHeight) {
		return null;
	}
	
	@Override
	public void OnDrawGetPageThumbnail(int nErrorCode) {
		
	}
	
	@Override
	public Bitmap GetChartThumbnailBitmap(int nWidth, int nHeight,
			int chartObjectId) {
		return null;
	}
	
	@Override
	public void OnDrawGetChartThumbnail(int nErrorCode) {
		
	}
	
	@Override
	public Bitmap GetBitmap(int width, int height, boolean isNotUsedSmoothRender) {
		// The engine draws into the software view's bitmap of the requested size. Null is returned
		// until the renderer's onStart has started the slide show.
		if(mbSlideShow)
			return mSlideImage.getBitmap(width, height);
		else 
			return null;
	}
	
	@Override
	public void OnDrawBitmap(int nEvCtrlMode, int bApply) {
		// The redraw request goes to whichever preview is in front, and is ignored until the slide
		// show has started.
		if(mbSlideShow == true)
		{
			if (m_bIsUseGLES)
				mSlideGLImage.drawAllContents();
			else
				mSlideImage.drawAllContents();
		}
	}

	
	@Override
	public Bitmap GetPrintBitmap(int x, int y) {
		return null;
	}
	
	
	@Override
	public void OnPrintCompleted(int nCurr) {
	
	}
	
	@Override
	public void OnPrintedCount(int nTotCount) {
		
	}
	
	@Override
	public void OnPrintMode(String srcFilePath) {
		
	}
	
	@Override
	public void OnEditCopyCut(int nCopyCut, int sx, int sy, String szText,
			String sHtml, int nTotalPage) {
		
	}
	
	@Override
	public void OnTimerStart() {
		
	}
	
	@Override
	public void OnTimerStop() {
		
	}
	
	@Override
	public void OnBFinalDrawBitmap(int nEvCtrlMode) {
		
	}

	
	
	
}
