/*
 * Edits the transition of one slide. The user picks an effect from three tabs of buttons, an
 * option for that effect, and the click and timed advance flags. Each change is written at once to
 * the document engine through ISetSlideShowEffect and then read back. Six int fields mirror the
 * engine's SLIDE_TRANSITION_INFO for mSlideShowStartPage, and setSelectFromEngine turns them into
 * button highlights. A GL preview view replays the transition through its renderer, whose
 * callbacks call the engine under a shared lock and post to a main-thread handler that refreshes
 * the page label and selection. setViewMode switches between the GL view and a plain image view.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;

public class SlideTransitionActivity extends BaseSwitchableActivity implements EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.BaseActivityEventType, EvListener.ViewerListener, EvListener.PptEditorListener, E.EV_SLIDESHOW_PLAY_TYPE
{
	/**
	 * Static, so one lock is shared by every instance of this activity. It serializes the
	 * ISlideShow, ISlideShowPlay and ISlideShowContinue calls that the renderer listener makes, so
	 * two of them never overlap.
	 */
	private static Object mEvLock = new Object();

	/**
	 * Has the same value, 0, that the apply-to-all button passes to ISetSlideShowEffect where the
	 * other callers pass the current page number.
	 */
	static final int ALL_EFFECT = 0;

	/**
	 * Message codes handled by mHandler. MSG_CHANGE_SET also serves as the play type handed to the
	 * renderer's onPlaySlideShow. Its value 5 is the only play type the renderer listener's onPlay
	 * accepts, and it is the same literal 5 that pageClicks passes. Renumbering it on its own
	 * would make onPlay ignore the replays started by onClicks and OptionClicks.
	 */
	public static final int MSG_NORMAL_VIEW_MODE = 1;
	public static final int MSG_GL_VIEW_MODE 	 = 2;
	public static final int MSG_START_SLIDE_SHOW = 3;
	public static final int MSG_PLAY_SLIDE_SHOW  = 4;
	public static final int MSG_CHANGE_SET 		 = 5;
	public static final int MSG_PAGE_SET 		 = 6;
	public static final int MSG_PAGE_NEXT 		 = 7;

	/**
	 * Toggles for advancing on click (bAdvClick) and advancing after a delay (bAdvTime). onChecked
	 * sets their checked state by hand, so both can be checked at the same time even though they
	 * are radio buttons.
	 */
	private RadioButton 	mClick				= null;
	private RadioButton 	mDelay				= null;
	/**
	 * Button that writes the current settings with 0 in the page position; see onChecked.
	 */
	private Button			mAlleffct			= null;

	/**
	 * Engine handle obtained in InitLayer. Every later engine call and both preview views depend
	 * on it, so InitLayer must run before anything reads settings.
	 */
	private EvInterface 	mEvInterface 		= null;

	/**
	 * Effect buttons, one for each entry of EFFECT_BUTTONS: twelve subtle buttons at indices 0-11,
	 * sixteen exciting buttons at 12-27 and seven dynamic buttons at 28-34. setEffect clears them
	 * all before it marks the one for nEffectType.
	 */
	private ImageButton   	subtle_01   		= null;
	private ImageButton   	subtle_02   		= null;
	private ImageButton   	subtle_03   		= null;
	private ImageButton   	subtle_04   		= null;
	private ImageButton   	subtle_05   		= null;
	private ImageButton   	subtle_06   		= null;
	private ImageButton   	subtle_07   		= null;
	private ImageButton   	subtle_08   		= null;
	private ImageButton   	subtle_09   		= null;
	private ImageButton   	subtle_10   		= null;
	private ImageButton   	subtle_11   		= null;
	private ImageButton   	subtle_12   		= null;

	private ImageButton   	exciting_01   		= null;
	private ImageButton   	exciting_02   		= null;
	private ImageButton   	exciting_03   		= null;
	private ImageButton   	exciting_04   		= null;
	private ImageButton   	exciting_05   		= null;
	private ImageButton   	exciting_06   		= null;
	private ImageButton   	exciting_07   		= null;
	private ImageButton   	exciting_08   		= null;
	private ImageButton   	exciting_09   		= null;
	private ImageButton   	exciting_10   		= null;
	private ImageButton   	exciting_11   		= null;
	private ImageButton   	exciting_12   		= null;
	private ImageButton   	exciting_13   		= null;
	private ImageButton   	exciting_14   		= null;
	private ImageButton   	exciting_15   		= null;
	private ImageButton   	exciting_16   		= null;

	private ImageButton   	dynamic_01   		= null;
	private ImageButton   	dynamic_02   		= null;
	private ImageButton   	dynamic_03   		= null;
	private ImageButton   	dynamic_04   		= null;
	private ImageButton   	dynamic_05   		= null;
	private ImageButton   	dynamic_06   		= null;
	private ImageButton   	dynamic_07   		= null;

	/**
	 * Option buttons of every transition family. setOption clears them together, setOptionType
	 * gives each its engine option code, and setOptionFromEngine maps a code back to one of them.
	 */
	private ImageButton   	cut_01   		= null;
	private ImageButton   	cut_02   		= null;
	private ImageButton   	fade_01   		= null;
	private ImageButton   	fade_02   		= null;
	private ImageButton   	push_01   		= null;
	private ImageButton   	push_02   		= null;
	private ImageButton   	push_03   		= null;
	private ImageButton   	push_04   		= null;
	private ImageButton   	wipe_01   		= null;
	private ImageButton   	wipe_02   		= null;
	private ImageButton   	wipe_03   		= null;
	private ImageButton   	wipe_04   		= null;
	private ImageButton   	wipe_05   		= null;
	private ImageButton   	wipe_06   		= null;
	private ImageButton   	wipe_07   		= null;
	private ImageButton   	wipe_08   		= null;
	private ImageButton   	spilt_01   		= null;
	private ImageButton   	spilt_02   		= null;
	private ImageButton   	spilt_03   		= null;
	private ImageButton   	spilt_04   		= null;
	private ImageButton   	reveal_01   	= null;
	private ImageButton   	reveal_02   	= null;
	private ImageButton   	reveal_03   	= null;
	private ImageButton   	reveal_04   	= null;
	private ImageButton   	randombar_01   	= null;
	private ImageButton   	randombar_02   	= null;
	private ImageButton   	shape_01   		= null;
	private ImageButton   	shape_02   		= null;
	private ImageButton   	shape_03   		= null;
	private ImageButton   	shape_04   		= null;
	private ImageButton   	shape_05   		= null;
	private ImageButton   	uncover_01   	= null;
	private ImageButton   	uncover_02   	= null;
	private ImageButton   	uncover_03   	= null;
	private ImageButton   	uncover_04   	= null;
	private ImageButton   	uncover_05   	= null;
	private ImageButton   	uncover_06   	= null;
	private ImageButton   	uncover_07   	= null;
	private ImageButton   	uncover_08   	= null;
	private ImageButton   	cover_01   		= null;
	private ImageButton   	cover_02   		= null;
	private ImageButton   	cover_03   		= null;
	private ImageButton   	cover_04   		= null;
	private ImageButton   	cover_05   		= null;
	private ImageButton   	cover_06   		= null;
	private ImageButton   	cover_07   		= null;
	private ImageButton   	cover_08   		= null;
	private ImageButton   	checkerboard_01 = null;
	private ImageButton   	checkerboard_02 = null;
	private ImageButton   	blinds_01   	= null;
	private ImageButton   	blinds_02   	= null;
	private ImageButton   	clock_01   		= null;
	private ImageButton   	clock_02   		= null;
	private ImageButton   	clock_03   		= null;
	private ImageButton   	ripple_01   	= null;
	private ImageButton   	ripple_02   	= null;
	private ImageButton   	ripple_03   	= null;
	private ImageButton   	ripple_04   	= null;
	private ImageButton   	ripple_05   	= null;
	private ImageButton   	glitter_01   	= null;
	private ImageButton   	glitter_02   	= null;
	private ImageButton   	glitter_03   	= null;
	private ImageButton   	glitter_04   	= null;
	private ImageButton   	glitter_05   	= null;
	private ImageButton   	glitter_06   	= null;
	private ImageButton   	glitter_07   	= null;
	private ImageButton   	glitter_08   	= null;
	private ImageButton   	vortex_01   	= null;
	private ImageButton   	vortex_02   	= null;
	private ImageButton   	vortex_03   	= null;
	private ImageButton   	vortex_04   	= null;
	private ImageButton   	shred_01   		= null;
	private ImageButton   	shred_02   		= null;
	private ImageButton   	shred_03   		= null;
	private ImageButton   	shred_04   		= null;
	private ImageButton   	switch_01   	= null;
	private ImageButton   	switch_02   	= null;
	private ImageButton   	flip_01   		= null;
	private ImageButton   	flip_02   		= null;
	private ImageButton   	gallery_01   	= null;
	private ImageButton   	gallery_02   	= null;
	private ImageButton   	cube_01   		= null;
	private ImageButton   	cube_02   		= null;
	private ImageButton   	cube_03   		= null;
	private ImageButton   	cube_04   		= null;
	private ImageButton   	doors_01   		= null;
	private ImageButton   	doors_02   		= null;
	private ImageButton   	box_01   		= null;
	private ImageButton   	box_02   		= null;
	private ImageButton   	box_03   		= null;
	private ImageButton   	box_04   		= null;
	private ImageButton   	zoom_01   		= null;
	private ImageButton   	zoom_02   		= null;
	private ImageButton   	pan_01   		= null;
	private ImageButton   	pan_02   		= null;
	private ImageButton   	pan_03   		= null;
	private ImageButton   	pan_04   		= null;
	private ImageButton   	ferriswheel_01  = null;
	private ImageButton   	ferriswheel_02  = null;
	private ImageButton   	conveyor_01   	= null;
	private ImageButton   	conveyor_02   	= null;
	private ImageButton   	rotate_01   	= null;
	private ImageButton   	rotate_02   	= null;
	private ImageButton   	rotate_03   	= null;
	private ImageButton   	rotate_04   	= null;
	private ImageButton   	window_01   	= null;
	private ImageButton   	window_02   	= null;
	private ImageButton   	orbit_01   		= null;
	private ImageButton   	orbit_02   		= null;
	private ImageButton   	orbit_03   		= null;
	private ImageButton   	orbit_04   		= null;
	private ImageButton   	flythrough_01   = null;
	private ImageButton   	flythrough_02   = null;
	private ImageButton   	flythrough_03   = null;
	private ImageButton   	flythrough_04   = null;

	/**
	 * Page stepping buttons and the page number label. redrawPageNumText places the label against
	 * the engine's slide area.
	 */
	private ImageButton		mNextbtn		= null;
	private ImageButton		mPrebtn			= null;
	private TextView		mPageNum		= null;

	/**
	 * Option panels whose first child onClicks and setSelectFromEngine mark as selected.
	 * setOptionLayout then finds that selected child and stores it in nCurrent.
	 */
	static final int[] OPTION_LAYOUT = 	{
											R.id.ico_ani_option_fade_layout,
											R.id.ico_ani_option_push_layout,
											R.id.ico_ani_option_wipe_layout,
											R.id.ico_ani_option_split_layout,
											R.id.ico_ani_option_reveal_layout,
											R.id.ico_ani_option_randombar_layout,
											R.id.ico_ani_option_shape_layout,
											R.id.ico_ani_option_uncover_layout,
											R.id.ico_ani_option_cover_layout,
											R.id.ico_ani_option_checkerboard_layout,
											R.id.ico_ani_option_blinds_layout,
											R.id.ico_ani_option_clock_layout,
											R.id.ico_ani_option_ripple_layout,
											R.id.ico_ani_option_glitter_layout,
											R.id.ico_ani_option_vortex_layout,
											R.id.ico_ani_option_shred_layout,
											R.id.ico_ani_option_switch_layout,
											R.id.ico_ani_option_flip_layout,
											R.id.ico_ani_option_gallery_layout,
											R.id.ico_ani_option_cut_layout,
											R.id.ico_ani_option_doors_layout,
											R.id.ico_ani_option_box_layout,
											R.id.ico_ani_option_zoom_layout,
											R.id.ico_ani_option_pan_layout,
											R.id.ico_ani_option_ferriswheel_layout,
											R.id.ico_ani_option_conveyor_layout,
											R.id.ico_ani_option_rotate_layout,
											R.id.ico_ani_option_window_layout,
											R.id.ico_ani_option_orbit_layout,
											R.id.ico_ani_option_flythrough_layout
										};

	/**
	 * Effect button ids in effect-index order: EFFECT_BUTTONS[n] is the button for nEffectType n.
	 * setEffectType, setEffect and setOptionLayout all rely on this order. With 35 entries the
	 * highest valid index is 34, and 35 is used as the no-effect value.
	 */
	static final int[] EFFECT_BUTTONS = {
											R.id.ico_slide_subtle_01,
											R.id.ico_slide_subtle_02,
											R.id.ico_slide_subtle_03,
											R.id.ico_slide_subtle_04,
											R.id.ico_slide_subtle_05,
											R.id.ico_slide_subtle_06,
											R.id.ico_slide_subtle_07,
											R.id.ico_slide_subtle_08,
											R.id.ico_slide_subtle_09,
											R.id.ico_slide_subtle_10,
											R.id.ico_slide_subtle_11,
											R.id.ico_slide_subtle_12,
											R.id.ico_slide_exciting_01,
											R.id.ico_slide_exciting_02,
											R.id.ico_slide_exciting_03,
											R.id.ico_slide_exciting_04,
											R.id.ico_slide_exciting_05,
											R.id.ico_slide_exciting_06,
											R.id.ico_slide_exciting_07,
											R.id.ico_slide_exciting_08,
											R.id.ico_slide_exciting_09,
											R.id.ico_slide_exciting_10,
											R.id.ico_slide_exciting_11,
											R.id.ico_slide_exciting_12,
											R.id.ico_slide_exciting_13,
											R.id.ico_slide_exciting_14,
											R.id.ico_slide_exciting_15,
											R.id.ico_slide_exciting_16,
											R.id.ico_slide_dynamic_01,
											R.id.ico_slide_dynamic_02,
											R.id.ico_slide_dynamic_03,
											R.id.ico_slide_dynamic_04,
											R.id.ico_slide_dynamic_05,
											R.id.ico_slide_dynamic_06,
											R.id.ico_slide_dynamic_07
	};

	/**
	 * Option button ids grouped by family, in the same order as the option button fields above.
	 */
	static final int[] OPTION_BUTTONS = {
											R.id.ico_ani_option_cut_01,
											R.id.ico_ani_option_cut_02,
											R.id.ico_ani_option_fade_01,
											R.id.ico_ani_option_fade_02,
											R.id.ico_ani_option_push_01,
											R.id.ico_ani_option_push_02,
											R.id.ico_ani_option_push_03,
											R.id.ico_ani_option_push_04,
											R.id.ico_ani_option_wipe_01,
											R.id.ico_ani_option_wipe_02,
											R.id.ico_ani_option_wipe_03,
											R.id.ico_ani_option_wipe_04,
											R.id.ico_ani_option_wipe_05,
											R.id.ico_ani_option_wipe_06,
											R.id.ico_ani_option_wipe_07,
											R.id.ico_ani_option_wipe_08,
											R.id.ico_ani_option_spilt_01,
											R.id.ico_ani_option_spilt_02,
											R.id.ico_ani_option_spilt_03,
											R.id.ico_ani_option_spilt_04,
											R.id.ico_ani_option_reveal_01,
											R.id.ico_ani_option_reveal_02,
											R.id.ico_ani_option_reveal_03,
											R.id.ico_ani_option_reveal_04,
											R.id.ico_ani_option_randombar_01,
											R.id.ico_ani_option_randombar_02,
											R.id.ico_ani_option_shape_01,
											R.id.ico_ani_option_shape_02,
											R.id.ico_ani_option_shape_03,
											R.id.ico_ani_option_shape_04,
											R.id.ico_ani_option_shape_05,
											R.id.ico_ani_option_uncover_01,
											R.id.ico_ani_option_uncover_02,
											R.id.ico_ani_option_uncover_03,
											R.id.ico_ani_option_uncover_04,
											R.id.ico_ani_option_uncover_05,
											R.id.ico_ani_option_uncover_06,
											R.id.ico_ani_option_uncover_07,
											R.id.ico_ani_option_uncover_08,
											R.id.ico_ani_option_cover_01,
											R.id.ico_ani_option_cover_02,
											R.id.ico_ani_option_cover_03,
											R.id.ico_ani_option_cover_04,
											R.id.ico_ani_option_cover_05,
											R.id.ico_ani_option_cover_06,
											R.id.ico_ani_option_cover_07,
											R.id.ico_ani_option_cover_08,
											R.id.ico_ani_option_checkerboard_01,
											R.id.ico_ani_option_checkerboard_02,
											R.id.ico_ani_option_blinds_01,
											R.id.ico_ani_option_blinds_02,
											R.id.ico_ani_option_clock_01,
											R.id.ico_ani_option_clock_02,
											R.id.ico_ani_option_clock_03,
											R.id.ico_ani_option_ripple_01,
											R.id.ico_ani_option_ripple_02,
											R.id.ico_ani_option_ripple_03,
											R.id.ico_ani_option_ripple_04,
											R.id.ico_ani_option_ripple_05,
											R.id.ico_ani_option_glitter_01,
											R.id.ico_ani_option_glitter_02,
											R.id.ico_ani_option_glitter_03,
											R.id.ico_ani_option_glitter_04,
											R.id.ico_ani_option_glitter_05,
											R.id.ico_ani_option_glitter_06,
											R.id.ico_ani_option_glitter_07,
											R.id.ico_ani_option_glitter_08,
											R.id.ico_ani_option_vortex_01,
											R.id.ico_ani_option_vortex_02,
											R.id.ico_ani_option_vortex_03,
											R.id.ico_ani_option_vortex_04,
											R.id.ico_ani_option_shred_01,
											R.id.ico_ani_option_shred_02,
											R.id.ico_ani_option_shred_03,
											R.id.ico_ani_option_shred_04,
											R.id.ico_ani_option_switch_01,
											R.id.ico_ani_option_switch_02,
											R.id.ico_ani_option_flip_01,
											R.id.ico_ani_option_flip_02,
											R.id.ico_ani_option_gallery_01,
											R.id.ico_ani_option_gallery_02,
											R.id.ico_ani_option_cube_01,
											R.id.ico_ani_option_cube_02,
											R.id.ico_ani_option_cube_03,
											R.id.ico_ani_option_cube_04,
											R.id.ico_ani_option_doors_01,
											R.id.ico_ani_option_doors_02,
											R.id.ico_ani_option_box_01,
											R.id.ico_ani_option_box_02,
											R.id.ico_ani_option_box_03,
											R.id.ico_ani_option_box_04,
											R.id.ico_ani_option_zoom_01,
											R.id.ico_ani_option_zoom_02,
											R.id.ico_ani_option_pan_01,
											R.id.ico_ani_option_pan_02,
											R.id.ico_ani_option_pan_03,
											R.id.ico_ani_option_pan_04,
											R.id.ico_ani_option_ferriswheel_01,
											R.id.ico_ani_option_ferriswheel_02,
											R.id.ico_ani_option_conveyor_01,
											R.id.ico_ani_option_conveyor_02,
											R.id.ico_ani_option_rotate_01,
											R.id.ico_ani_option_rotate_02,
											R.id.ico_ani_option_rotate_03,
											R.id.ico_ani_option_rotate_04,
											R.id.ico_ani_option_window_01,
											R.id.ico_ani_option_window_02,
											R.id.ico_ani_option_orbit_01,
											R.id.ico_ani_option_orbit_02,
											R.id.ico_ani_option_orbit_03,
											R.id.ico_ani_option_orbit_04,
											R.id.ico_ani_option_flythrough_01,
											R.id.ico_ani_option_flythrough_02,
											R.id.ico_ani_option_flythrough_03,
											R.id.ico_ani_option_flythrough_04
										};

	/**
	 * Text views relabelled in onLocaleChange. Entry i takes the string OPTION_TEXT_STR[i], so
	 * both arrays must keep their 36 entries in the same order. The last entry pairs
	 * ico_slide_transition_title_txt4 with slide_show_transition_title4.
	 */
	static final int[] OPTION_TEXT = {
											R.id.ico_slide_subtle_01_txt,
											R.id.ico_slide_subtle_02_txt,
											R.id.ico_slide_subtle_03_txt,
											R.id.ico_slide_subtle_04_txt,
											R.id.ico_slide_subtle_05_txt,
											R.id.ico_slide_subtle_06_txt,
											R.id.ico_slide_subtle_07_txt,
											R.id.ico_slide_subtle_08_txt,
											R.id.ico_slide_subtle_09_txt,
											R.id.ico_slide_subtle_10_txt,
											R.id.ico_slide_subtle_11_txt,
											R.id.ico_slide_subtle_12_txt,
											R.id.ico_slide_exciting_01_txt,
											R.id.ico_slide_exciting_02_txt,
											R.id.ico_slide_exciting_03_txt,
											R.id.ico_slide_exciting_04_txt,
											R.id.ico_slide_exciting_05_txt,
											R.id.ico_slide_exciting_06_txt,
											R.id.ico_slide_exciting_07_txt,
											R.id.ico_slide_exciting_08_txt,
											R.id.ico_slide_exciting_09_txt,
											R.id.ico_slide_exciting_10_txt,
											R.id.ico_slide_exciting_11_txt,
											R.id.ico_slide_exciting_12_txt,
											R.id.ico_slide_exciting_13_txt,
											R.id.ico_slide_exciting_14_txt,
											R.id.ico_slide_exciting_15_txt,
											R.id.ico_slide_exciting_16_txt,
											R.id.ico_slide_dynamic_01_txt,
											R.id.ico_slide_dynamic_02_txt,
											R.id.ico_slide_dynamic_03_txt,
											R.id.ico_slide_dynamic_04_txt,
											R.id.ico_slide_dynamic_05_txt,
											R.id.ico_slide_dynamic_06_txt,
											R.id.ico_slide_dynamic_07_txt,
											R.id.ico_slide_transition_title_txt4
	};

	/**
	 * Strings for OPTION_TEXT, matched by position.
	 */
	static final int[] OPTION_TEXT_STR = {
			R.string.slide_show_transition_subtle_txt1,
			R.string.slide_show_transition_subtle_txt2,
			R.string.slide_show_transition_subtle_txt3,
			R.string.slide_show_transition_subtle_txt4,
			R.string.slide_show_transition_subtle_txt5,
			R.string.slide_show_transition_subtle_txt6,
			R.string.slide_show_transition_subtle_txt7,
			R.string.slide_show_transition_subtle_txt8,
			R.string.slide_show_transition_subtle_txt9,
			R.string.slide_show_transition_subtle_txt10,
			R.string.slide_show_transition_subtle_txt11,
			R.string.slide_show_transition_subtle_txt12,
			R.string.slide_show_transition_exciting_txt1,
			R.string.slide_show_transition_exciting_txt2,
			R.string.slide_show_transition_exciting_txt3,
			R.string.slide_show_transition_exciting_txt4,
			R.string.slide_show_transition_exciting_txt5,
			R.string.slide_show_transition_exciting_txt6,
			R.string.slide_show_transition_exciting_txt7,
			R.string.slide_show_transition_exciting_txt8,
			R.string.slide_show_transition_exciting_txt9,
			R.string.slide_show_transition_exciting_txt10,
			R.string.slide_show_transition_exciting_txt11,
			R.string.slide_show_transition_exciting_txt12,
			R.string.slide_show_transition_exciting_txt13,
			R.string.slide_show_transition_exciting_txt14,
			R.string.slide_show_transition_exciting_txt15,
			R.string.slide_show_transition_exciting_txt16,
			R.string.slide_show_transition_dynamic_txt1,
			R.string.slide_show_transition_dynamic_txt2,
			R.string.slide_show_transition_dynamic_txt3,
			R.string.slide_show_transition_dynamic_txt4,
			R.string.slide_show_transition_dynamic_txt5,
			R.string.slide_show_transition_dynamic_txt6,
			R.string.slide_show_transition_dynamic_txt7,
			R.string.slide_show_transition_title4
	};


	/**
	 * Tab buttons and the effect panels they reveal. onTabclck and setSelectFromEngine hide all
	 * three panels, then show one panel and select its tab.
	 */
	private 	Button			mSubtle				= null;
	private 	Button			mExciting			= null;
	private 	Button			mDynamic			= null;

	private 	LinearLayout	mSubtlelayout		= null;
	private 	LinearLayout	mExcitinglayout		= null;
	private 	LinearLayout	mDynamiclayout		= null;

	/**
	 * Container of all option panels. It is hidden when the current effect has no options or
	 * belongs to a tab other than the one shown.
	 */
	private 	LinearLayout	mOptionlaout		= null;

	/**
	 * One option panel per transition family. setOptionLayout hides them all and shows only the
	 * one for the current effect.
	 */
	private 	LinearLayout	mCutlayout		= null;
	private 	LinearLayout	mFadelayout		= null;
	private 	LinearLayout	mPushlayout		= null;
	private 	LinearLayout	mWipelayout		= null;
	private 	LinearLayout	mSplitlayout		= null;
	private 	LinearLayout	mReveallayout		= null;
	private 	LinearLayout	mRandombarlayout		= null;
	private 	LinearLayout	mShapelayout		= null;
	private 	LinearLayout	mUncoverlayout		= null;
	private 	LinearLayout	mCoverlayout		= null;
	private 	LinearLayout	mCheckerboardlayout		= null;
	private 	LinearLayout	mBlindsayout		= null;
	private 	LinearLayout	mClocklayout		= null;
	private 	LinearLayout	mRipplelayout		= null;
	private 	LinearLayout	mGlitterlayout		= null;
	private 	LinearLayout	mVortexlayout		= null;
	private 	LinearLayout	mShredlayout		= null;
	private 	LinearLayout	mSwitchlayout		= null;
	private 	LinearLayout	mFliplayout		= null;
	private 	LinearLayout	mGallerylayout		= null;
	private 	LinearLayout	mCubelayout		= null;
	private 	LinearLayout	mDoorslayout	= null;
	private 	LinearLayout	mBoxlayout		= null;
	private 	LinearLayout	mZoomlayout		= null;
	private 	LinearLayout	mPanlayout		= null;
	private 	LinearLayout	mFerriswheellayout		= null;
	private 	LinearLayout	mConveyorlayout		= null;
	private 	LinearLayout	mRotatelayout		= null;
	private 	LinearLayout	mWindowlayout		= null;
	private 	LinearLayout	mOrbitlayout		= null;
	private 	LinearLayout	mFlythroughlayout		= null;


	/**
	 * Mirror of the engine's transition settings for mSlideShowStartPage, loaded by
	 * getTranstionInfo. nEffectType is an EFFECT_BUTTONS index from 0 to 34, or 35 for none.
	 * nOptionType is an engine option code as produced by setOptionType. bAdvClick and bAdvTime
	 * are flags that the code only compares with 1.
	 */
	private int				nEffectType			= 0;
	private int				nOptionType			= 0;
	private int				nDuration			= 0;
	private int				bAdvClick			= 0;
	private int				bAdvTime			= 0;
	private int				nAdvTime			= 0;

	/**
	 * 1-based slide being edited and previewed. At 1 the previous button is hidden, and at
	 * nTotalPages the next button is hidden.
	 */
	private int				mSlideShowStartPage	= 0;
	/**
	 * Selected child of the visible option panel, found by setOptionLayout. It is assigned only
	 * when a selected child is found, so otherwise it keeps its last value.
	 */
	private View 			nCurrent 			= null;
	/**
	 * Slide rectangle read from the engine on the renderer's first onStart. It stays null until
	 * then, and redrawPageNumText reads it without a check.
	 */
	private Rect mSlideArea = null;

	/**
	 * Two preview surfaces stacked in the layout. The image view draws whole slides, and the GL
	 * view is driven by its renderer to play the transition.
	 */
	private SlideShowSurfaceView mSlideImage = null;
	private SlideShowGLSurfaceView mSlideGLImage = null;

	/**
	 * True while the GL view is the active preview. It starts true because InitLayer hides the
	 * image view, and setViewMode keeps the flag and the image view's visibility in step.
	 */
	private boolean m_bIsUseGLES = true;

	/**
	 * Set once the renderer has started the engine slide show. Until then GetBitmap returns null
	 * and OnDrawBitmap draws nothing.
	 */
	private boolean			mbSlideShow 		= false;
	/**
	 * Set when the screen is being left, so later renderer callbacks return without calling the
	 * engine.
	 */
	private boolean			mbFinish				= false;
	private boolean			mRestart				= false;
	/**
	 * Command tag from the INTCMD extra, -1 when absent. The close broadcast finishes this screen
	 * only when its own tag is equal to this one.
	 */
	protected	 int		mInternalCmdType		= 0;

	/**
	 * Receiver for the close broadcast, registered in onCreate and unregistered in onDestroy.
	 */
	private CloseActionReceiver		m_oCloseReceiver		= null;
	private IntentFilter			m_oCloseFilter			= null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Portrait and landscape use separate layouts. Both must define every id looked up in
		// InitLayer, because the calls made on those views assume the lookups found them.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			setContentView(R.layout.slide_show_transition);
		else
			setContentView(R.layout.slide_show_transition_landscape);

		// Kept for CloseActionReceiver, which compares it with the tag carried by the broadcast.
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);
		m_oCloseReceiver = new CloseActionReceiver();
		m_oCloseFilter = new IntentFilter();
		m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
		registerReceiver(m_oCloseReceiver, m_oCloseFilter);


		// The order matters. InitLayer sets mEvInterface and the start page, getTranstionInfo then
		// loads that page's settings into the fields, and only after that can setSelectFromEngine
		// and setChecked reflect them in the buttons.
		InitLayer();
		getTranstionInfo();
		setSelectFromEngine();
		setChecked();

		// If the engine still reports a running slide show, ISlideShow is called with zero size
		// and a false last argument. The renderer's onStart makes the same call with the surface
		// size and true.
		if(mEvInterface.IIsSlideShowing())
			mEvInterface.ISlideShow(0, 0, 0, 0, 0, false);
	}

	private void InitLayer()
	{
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 149);

		mActionTitleBar.setTitle(R.string.dm_page_animation);
		mActionTitleBar.changeActionTitleBarHeight();
		mActionTitleBar.show();

		// Shared engine interface; the listener registered next receives the viewer and editor
		// callbacks implemented at the end of this class.
		mEvInterface = EvInterface.getInterface();
		// Registers this activity in both the viewer and the PPT editor listener slots; the other
		// slots are passed null.
		mEvInterface.ISetListener(this,null, null,this , null,null);
		// Editing starts on the engine's current page.
		mSlideShowStartPage = mEvInterface.IGetConfig().nCurPage;

		mSubtle 						= (Button)findViewById(R.id.slide_transition_subtle);
		mExciting 						= (Button)findViewById(R.id.slide_transition_exciting);
		mDynamic 						= (Button)findViewById(R.id.slide_transition_dynamic);

		// Effect buttons, looked up in the same order as EFFECT_BUTTONS.
		subtle_01 				= (ImageButton)findViewById(R.id.ico_slide_subtle_01);
		subtle_02 				= (ImageButton)findViewById(R.id.ico_slide_subtle_02);
		subtle_03 				= (ImageButton)findViewById(R.id.ico_slide_subtle_03);
		subtle_04 				= (ImageButton)findViewById(R.id.ico_slide_subtle_04);
		subtle_05 				= (ImageButton)findViewById(R.id.ico_slide_subtle_05);
		subtle_06 				= (ImageButton)findViewById(R.id.ico_slide_subtle_06);
		subtle_07 				= (ImageButton)findViewById(R.id.ico_slide_subtle_07);
		subtle_08 				= (ImageButton)findViewById(R.id.ico_slide_subtle_08);
		subtle_09 				= (ImageButton)findViewById(R.id.ico_slide_subtle_09);
		subtle_10 				= (ImageButton)findViewById(R.id.ico_slide_subtle_10);
		subtle_11 				= (ImageButton)findViewById(R.id.ico_slide_subtle_11);
		subtle_12 				= (ImageButton)findViewById(R.id.ico_slide_subtle_12);

		exciting_01 				= (ImageButton)findViewById(R.id.ico_slide_exciting_01);
		exciting_02 				= (ImageButton)findViewById(R.id.ico_slide_exciting_02);
		exciting_03 				= (ImageButton)findViewById(R.id.ico_slide_exciting_03);
		exciting_04 				= (ImageButton)findViewById(R.id.ico_slide_exciting_04);
		exciting_05 				= (ImageButton)findViewById(R.id.ico_slide_exciting_05);
		exciting_06 				= (ImageButton)findViewById(R.id.ico_slide_exciting_06);
		exciting_07 				= (ImageButton)findViewById(R.id.ico_slide_exciting_07);
		exciting_08 				= (ImageButton)findViewById(R.id.ico_slide_exciting_08);
		exciting_09 				= (ImageButton)findViewById(R.id.ico_slide_exciting_09);
		exciting_10 				= (ImageButton)findViewById(R.id.ico_slide_exciting_10);
		exciting_11 				= (ImageButton)findViewById(R.id.ico_slide_exciting_11);
		exciting_12 				= (ImageButton)findViewById(R.id.ico_slide_exciting_12);
		exciting_13 				= (ImageButton)findViewById(R.id.ico_slide_exciting_13);
		exciting_14 				= (ImageButton)findViewById(R.id.ico_slide_exciting_14);
		exciting_15 				= (ImageButton)findViewById(R.id.ico_slide_exciting_15);
		exciting_16 				= (ImageButton)findViewById(R.id.ico_slide_exciting_16);

		dynamic_01 				= (ImageButton)findViewById(R.id.ico_slide_dynamic_01);
		dynamic_02 				= (ImageButton)findViewById(R.id.ico_slide_dynamic_02);
		dynamic_03 				= (ImageButton)findViewById(R.id.ico_slide_dynamic_03);
		dynamic_04 				= (ImageButton)findViewById(R.id.ico_slide_dynamic_04);
		dynamic_05 				= (ImageButton)findViewById(R.id.ico_slide_dynamic_05);
		dynamic_06				= (ImageButton)findViewById(R.id.ico_slide_dynamic_06);
		dynamic_07 				= (ImageButton)findViewById(R.id.ico_slide_dynamic_07);

		// Option buttons. setOption calls each of them unconditionally, so every one must exist in
		// both layouts.
		cut_01 				= (ImageButton)findViewById(R.id.ico_ani_option_cut_01);
		cut_02 				= (ImageButton)findViewById(R.id.ico_ani_option_cut_02);
		fade_01 				= (ImageButton)findViewById(R.id.ico_ani_option_fade_01);
		fade_02 				= (ImageButton)findViewById(R.id.ico_ani_option_fade_02);
		push_01 				= (ImageButton)findViewById(R.id.ico_ani_option_push_01);
		push_02 				= (ImageButton)findViewById(R.id.ico_ani_option_push_02);
		push_03 				= (ImageButton)findViewById(R.id.ico_ani_option_push_03);
		push_04 				= (ImageButton)findViewById(R.id.ico_ani_option_push_04);
		wipe_01 				= (ImageButton)findViewById(R.id.ico_ani_option_wipe_01);
		wipe_02 				= (ImageButton)findViewById(R.id.ico_ani_option_wipe_02);
		wipe_03 				= (ImageButton)findViewById(R.id.ico_ani_option_wipe_03);
		wipe_04 				= (ImageButton)findViewById(R.id.ico_ani_option_wipe_04);
		wipe_05 				= (ImageButton)findViewById(R.id.ico_ani_option_wipe_05);
		wipe_06 				= (ImageButton)findViewById(R.id.ico_ani_option_wipe_06);
		wipe_07 				= (ImageButton)findViewById(R.id.ico_ani_option_wipe_07);
		wipe_08 				= (ImageButton)findViewById(R.id.ico_ani_option_wipe_08);
		spilt_01 				= (ImageButton)findViewById(R.id.ico_ani_option_spilt_01);
		spilt_02 				= (ImageButton)findViewById(R.id.ico_ani_option_spilt_02);
		spilt_03 				= (ImageButton)findViewById(R.id.ico_ani_option_spilt_03);
		spilt_04 				= (ImageButton)findViewById(R.id.ico_ani_option_spilt_04);
		reveal_01 				= (ImageButton)findViewById(R.id.ico_ani_option_reveal_01);
		reveal_02 				= (ImageButton)findViewById(R.id.ico_ani_option_reveal_02);
		reveal_03 				= (ImageButton)findViewById(R.id.ico_ani_option_reveal_03);
		reveal_04 				= (ImageButton)findViewById(R.id.ico_ani_option_reveal_04);
		randombar_01 				= (ImageButton)findViewById(R.id.ico_ani_option_randombar_01);
		randombar_02 				= (ImageButton)findViewById(R.id.ico_ani_option_randombar_02);
		shape_01 				= (ImageButton)findViewById(R.id.ico_ani_option_shape_01);
		shape_02 				= (ImageButton)findViewById(R.id.ico_ani_option_shape_02);
		shape_03 				= (ImageButton)findViewById(R.id.ico_ani_option_shape_03);
		shape_04 				= (ImageButton)findViewById(R.id.ico_ani_option_shape_04);
		shape_05 				= (ImageButton)findViewById(R.id.ico_ani_option_shape_05);
		uncover_01 				= (ImageButton)findViewById(R.id.ico_ani_option_uncover_01);
		uncover_02 				= (ImageButton)findViewById(R.id.ico_ani_option_uncover_02);
		uncover_03 				= (ImageButton)findViewById(R.id.ico_ani_option_uncover_03);
		uncover_04 				= (ImageButton)findViewById(R.id.ico_ani_option_uncover_04);
		uncover_05 				= (ImageButton)findViewById(R.id.ico_ani_option_uncover_05);
		uncover_06 				= (ImageButton)findViewById(R.id.ico_ani_option_uncover_06);
		uncover_07 				= (ImageButton)findViewById(R.id.ico_ani_option_uncover_07);
		uncover_08 				= (ImageButton)findViewById(R.id.ico_ani_option_uncover_08);
		cover_01 				= (ImageButton)findViewById(R.id.ico_ani_option_cover_01);
		cover_02 				= (ImageButton)findViewById(R.id.ico_ani_option_cover_02);
		cover_03 				= (ImageButton)findViewById(R.id.ico_ani_option_cover_03);
		cover_04 				= (ImageButton)findViewById(R.id.ico_ani_option_cover_04);
		cover_05 				= (ImageButton)findViewById(R.id.ico_ani_option_cover_05);
		cover_06 				= (ImageButton)findViewById(R.id.ico_ani_option_cover_06);
		cover_07 				= (ImageButton)findViewById(R.id.ico_ani_option_cover_07);
		cover_08 				= (ImageButton)findViewById(R.id.ico_ani_option_cover_08);
		checkerboard_01 				= (ImageButton)findViewById(R.id.ico_ani_option_checkerboard_01);
		checkerboard_02 				= (ImageButton)findViewById(R.id.ico_ani_option_checkerboard_02);
		blinds_01 				= (ImageButton)findViewById(R.id.ico_ani_option_blinds_01);
		blinds_02 				= (ImageButton)findViewById(R.id.ico_ani_option_blinds_02);
		clock_01 				= (ImageButton)findViewById(R.id.ico_ani_option_clock_01);
		clock_02 				= (ImageButton)findViewById(R.id.ico_ani_option_clock_02);
		clock_03 				= (ImageButton)findViewById(R.id.ico_ani_option_clock_03);
		ripple_01 				= (ImageButton)findViewById(R.id.ico_ani_option_ripple_01);
		ripple_02 				= (ImageButton)findViewById(R.id.ico_ani_option_ripple_02);
		ripple_03 				= (ImageButton)findViewById(R.id.ico_ani_option_ripple_03);
		ripple_04 				= (ImageButton)findViewById(R.id.ico_ani_option_ripple_04);
		ripple_05 				= (ImageButton)findViewById(R.id.ico_ani_option_ripple_05);
		glitter_01 				= (ImageButton)findViewById(R.id.ico_ani_option_glitter_01);
		glitter_02 				= (ImageButton)findViewById(R.id.ico_ani_option_glitter_02);
		glitter_03 				= (ImageButton)findViewById(R.id.ico_ani_option_glitter_03);
		glitter_04 				= (ImageButton)findViewById(R.id.ico_ani_option_glitter_04);
		glitter_05 				= (ImageButton)findViewById(R.id.ico_ani_option_glitter_05);
		glitter_06 				= (ImageButton)findViewById(R.id.ico_ani_option_glitter_06);
		glitter_07 				= (ImageButton)findViewById(R.id.ico_ani_option_glitter_07);
		glitter_08 				= (ImageButton)findViewById(R.id.ico_ani_option_glitter_08);
		vortex_01 				= (ImageButton)findViewById(R.id.ico_ani_option_vortex_01);
		vortex_02 				= (ImageButton)findViewById(R.id.ico_ani_option_vortex_02);
		vortex_03 				= (ImageButton)findViewById(R.id.ico_ani_option_vortex_03);
		vortex_04 				= (ImageButton)findViewById(R.id.ico_ani_option_vortex_04);
		shred_01 				= (ImageButton)findViewById(R.id.ico_ani_option_shred_01);
		shred_02 				= (ImageButton)findViewById(R.id.ico_ani_option_shred_02);
		shred_03 				= (ImageButton)findViewById(R.id.ico_ani_option_shred_03);
		shred_04 				= (ImageButton)findViewById(R.id.ico_ani_option_shred_04);
		switch_01 				= (ImageButton)findViewById(R.id.ico_ani_option_switch_01);
		switch_02 				= (ImageButton)findViewById(R.id.ico_ani_option_switch_02);
		flip_01 				= (ImageButton)findViewById(R.id.ico_ani_option_flip_01);
		flip_02 				= (ImageButton)findViewById(R.id.ico_ani_option_flip_02);
		gallery_01 				= (ImageButton)findViewById(R.id.ico_ani_option_gallery_01);
		gallery_02 				= (ImageButton)findViewById(R.id.ico_ani_option_gallery_02);
		cube_01 				= (ImageButton)findViewById(R.id.ico_ani_option_cube_01);
		cube_02 				= (ImageButton)findViewById(R.id.ico_ani_option_cube_02);
		cube_03 				= (ImageButton)findViewById(R.id.ico_ani_option_cube_03);
		cube_04 				= (ImageButton)findViewById(R.id.ico_ani_option_cube_04);
		doors_01 				= (ImageButton)findViewById(R.id.ico_ani_option_doors_01);
		doors_02 				= (ImageButton)findViewById(R.id.ico_ani_option_doors_02);
		box_01 				= (ImageButton)findViewById(R.id.ico_ani_option_box_01);
		box_02 				= (ImageButton)findViewById(R.id.ico_ani_option_box_02);
		box_03 				= (ImageButton)findViewById(R.id.ico_ani_option_box_03);
		box_04 				= (ImageButton)findViewById(R.id.ico_ani_option_box_04);
		zoom_01 				= (ImageButton)findViewById(R.id.ico_ani_option_zoom_01);
		zoom_02 				= (ImageButton)findViewById(R.id.ico_ani_option_zoom_02);
		pan_01 				= (ImageButton)findViewById(R.id.ico_ani_option_pan_01);
		pan_02 				= (ImageButton)findViewById(R.id.ico_ani_option_pan_02);
		pan_03 				= (ImageButton)findViewById(R.id.ico_ani_option_pan_03);
		pan_04 				= (ImageButton)findViewById(R.id.ico_ani_option_pan_04);
		ferriswheel_01 				= (ImageButton)findViewById(R.id.ico_ani_option_ferriswheel_01);
		ferriswheel_02 				= (ImageButton)findViewById(R.id.ico_ani_option_ferriswheel_02);
		conveyor_01 				= (ImageButton)findViewById(R.id.ico_ani_option_conveyor_01);
		conveyor_02 				= (ImageButton)findViewById(R.id.ico_ani_option_conveyor_02);
		rotate_01 				= (ImageButton)findViewById(R.id.ico_ani_option_rotate_01);
		rotate_02 				= (ImageButton)findViewById(R.id.ico_ani_option_rotate_02);
		rotate_03 				= (ImageButton)findViewById(R.id.ico_ani_option_rotate_03);
		rotate_04 				= (ImageButton)findViewById(R.id.ico_ani_option_rotate_04);
		window_01 				= (ImageButton)findViewById(R.id.ico_ani_option_window_01);
		window_02 				= (ImageButton)findViewById(R.id.ico_ani_option_window_02);
		orbit_01 				= (ImageButton)findViewById(R.id.ico_ani_option_orbit_01);
		orbit_02 				= (ImageButton)findViewById(R.id.ico_ani_option_orbit_02);
		orbit_03 				= (ImageButton)findViewById(R.id.ico_ani_option_orbit_03);
		orbit_04 				= (ImageButton)findViewById(R.id.ico_ani_option_orbit_04);
		flythrough_01 				= (ImageButton)findViewById(R.id.ico_ani_option_flythrough_01);
		flythrough_02 				= (ImageButton)findViewById(R.id.ico_ani_option_flythrough_02);
		flythrough_03 				= (ImageButton)findViewById(R.id.ico_ani_option_flythrough_03);
		flythrough_04 				= (ImageButton)findViewById(R.id.ico_ani_option_flythrough_04);

		mNextbtn 						= (ImageButton)findViewById(R.id.slide_next_btn);
		mPrebtn							= (ImageButton)findViewById(R.id.slide_previous_btn);
		mPageNum						= (TextView)findViewById(R.id.slide_preview_pagenum);

		// For a one-page document both checks hold, so both step buttons start hidden.
		if(mSlideShowStartPage == 1)
			mPrebtn.setVisibility(View.GONE);

		if(mSlideShowStartPage == mEvInterface.IGetConfig().nTotalPages)
			mNextbtn.setVisibility(View.GONE);

		// Advance toggles and the apply-to-all button, all routed to onChecked.
		mClick 						= (RadioButton)findViewById(R.id.slide_transition_effec1);
		mDelay 						= (RadioButton)findViewById(R.id.slide_transition_effec2);
		mAlleffct 					= (Button)findViewById(R.id.slide_transition_effec_all);

		mSubtle 						= (Button)findViewById(R.id.slide_transition_subtle);
		mExciting 						= (Button)findViewById(R.id.slide_transition_exciting);
		mDynamic 						= (Button)findViewById(R.id.slide_transition_dynamic);

		// Effect panels, one per tab.
		mSubtlelayout 						= (LinearLayout)findViewById(R.id.slide_subtle_layout);
		mExcitinglayout 					= (LinearLayout)findViewById(R.id.slide_exciting_layout);
		mDynamiclayout 						= (LinearLayout)findViewById(R.id.slide_dynamic_layout);

		// The container holding all option panels.
		mOptionlaout 						= (LinearLayout)findViewById(R.id.slide_transition_option_layout);

		// Option panels, one per family, switched by setOptionLayout.
		mCutlayout 							= (LinearLayout)findViewById(R.id.ico_ani_option_cut_layout);
		mFadelayout 							= (LinearLayout)findViewById(R.id.ico_ani_option_fade_layout);
		mPushlayout 							= (LinearLayout)findViewById(R.id.ico_ani_option_push_layout);
		mWipelayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_wipe_layout);
		mSplitlayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_split_layout);
		mReveallayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_reveal_layout);
		mRandombarlayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_randombar_layout);
		mShapelayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_shape_layout);
		mUncoverlayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_uncover_layout);
		mCoverlayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_cover_layout);
		mCheckerboardlayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_checkerboard_layout);
		mBlindsayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_blinds_layout);
		mClocklayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_clock_layout);
		mRipplelayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_ripple_layout);
		mGlitterlayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_glitter_layout);
		mVortexlayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_vortex_layout);
		mShredlayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_shred_layout);
		mSwitchlayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_switch_layout);
		mFliplayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_flip_layout);
		mGallerylayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_gallery_layout);
		mCubelayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_cube_layout);
		mDoorslayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_doors_layout);
		mBoxlayout 							= (LinearLayout)findViewById(R.id.ico_ani_option_box_layout);
		mZoomlayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_zoom_layout);
		mPanlayout 							= (LinearLayout)findViewById(R.id.ico_ani_option_pan_layout);
		mFerriswheellayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_ferriswheel_layout);
		mConveyorlayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_conveyor_layout);
		mRotatelayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_rotate_layout);
		mWindowlayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_window_layout);
		mOrbitlayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_orbit_layout);
		mFlythroughlayout 						= (LinearLayout)findViewById(R.id.ico_ani_option_flythrough_layout);

		// The two stacked preview surfaces.
		mSlideGLImage					= (SlideShowGLSurfaceView)findViewById(R.id.slide_preview_gl_image);
		mSlideImage					= (SlideShowSurfaceView)findViewById(R.id.slide_preview_image);
		// setZOrderMediaOverlay places the image surface above the GL surface, so showing or
		// hiding the image view alone decides which preview is seen. The image view starts hidden
		// to match m_bIsUseGLES being true.
		mSlideImage.setZOrderMediaOverlay(true);
		mSlideImage.setVisibility(View.INVISIBLE);
		// Both views share the engine and report surface events to the listeners defined near the
		// end of this class.
		mSlideGLImage.setEvInterface(mEvInterface);
		mSlideGLImage.setSlideShowSurfaceViewListener(mSlideShowGLSurfaceViewListener);
		mSlideImage.setEvInterface(mEvInterface);
		mSlideImage.setSlideShowSurfaceViewListener(mSlideShowSurfaceViewListener);

		// The renderer listener is attached to the GL view's renderer. Its onStart, onPlay and
		// onContinue callbacks are what drive the engine slide show.
		mSlideGLImage.myRenderer.setSlideShowGLRendererListener(mSlideShowGLRendererListener);

		// Stays hidden until redrawPageNumText has a slide area to place it against.
		mPageNum.setVisibility(View.INVISIBLE);
	}

	/**
	 * Copies the engine's transition settings for mSlideShowStartPage into the six mirror fields
	 * and returns the option code. It is called again after each write, so the fields hold what
	 * the engine actually stored rather than what was requested.
	 */
	public int getTranstionInfo()
	{
		EV.SLIDE_TRANSITION_INFO Info = mEvInterface.IGetSlideShowEffect(mSlideShowStartPage);

		nEffectType = Info.nEffectType;
		nOptionType = Info.nOptionType;
		bAdvClick 	= Info.bAdvClick;
		nDuration   = Info.nDuration;
		nAdvTime	= Info.nAdvTime;
		bAdvTime	= Info.bAdvTime;

		// Most callers ignore this value and read the fields instead.
		return nOptionType;
	}

	/**
	 * Pushes the current settings to the engine before opening the preview screen, which receives
	 * the page and the orientation.
	 */
	public void actionTitleBarButtonClick()
	{
		mEvInterface.ISetSlideShowEffect(mSlideShowStartPage, nEffectType, nOptionType, nDuration, bAdvClick, bAdvTime, nAdvTime);
		Intent intent = new Intent(this, com.privenex.polarisoffice5.ppt.SlidePreviewActivity.class);
		intent.putExtra("START_PAGE_NUM", mSlideShowStartPage);
		intent.putExtra("ORIENTATION", getOrientation());
		// Request code 45 is the value onActivityResult checks to close this screen as well.
		startActivityForResult(intent, 45);
	}
	
	/**
	 * Nothing needs saving here, because every click has already written its setting through
	 * ISetSlideShowEffect.
	 */
	public void actionTitleBarConfirmButtonClick()
	{
		// A GL effect still playing is stopped, and the image view is brought back, before the
		// screen closes.
		if(mSlideGLImage.getVisibility() == View.VISIBLE)
		{
			mEvInterface.IStopSlideEffect();
			setViewMode(false);
		}
		
		// Set before finish so renderer callbacks arriving later leave the engine alone.
		mbFinish = true;
		
		Intent intent = new Intent();
		setResult(RESULT_OK,intent);		
		finish();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Whatever result code the preview returns, this screen then finishes with RESULT_OK.
		if(requestCode == 45)
		{
			Intent intent = new Intent();
			setResult(RESULT_OK,intent);
			finish();
		}
	}

	/**
	 * Sets the two advance toggles from the flags. Only the value 1 checks a box.
	 */
	public void setChecked()
	{
		mClick.setChecked(false);
		// Both are cleared first, so a flag of 0 from the engine unchecks a box left checked
		// earlier.
		mDelay.setChecked(false);

		if(bAdvClick == 1)
			mClick.setChecked(true);

		if(bAdvTime == 1)
			mDelay.setChecked(true);


	}

	@Override
	public void onBackPressed()
	{
		// Same teardown as actionTitleBarConfirmButtonClick before the key is handed to the base
		// class.
		if(mSlideGLImage.getVisibility() == View.VISIBLE)
		{
			mEvInterface.IStopSlideEffect();
			setViewMode(false);
		}
		
		mbFinish = true;
		
		Intent intent = new Intent();
		setResult(RESULT_OK,intent);		
		finish();
		super.onBackPressed();
	}

	/**
	 * Click handler for the advance toggles and the apply-to-all button. Any GL effect still
	 * playing is stopped first and the image view restored.
	 */
	public void onChecked(View v)
	{
		if(mSlideGLImage.getVisibility() == View.VISIBLE)
		{
			mEvInterface.IStopSlideEffect();
			setViewMode(false);
		}
		
		// Each case writes its change to the engine at once, so leaving needs no further save.
		switch(v.getId())
		{
			case R.id.slide_transition_effec1 :
					// The RadioButton is used as a toggle. Its state is set from the flag rather
					// than from the click, so a second click clears it again, which a plain
					// RadioButton does not do by itself.
					if(bAdvClick == 1)
					{
						mClick.setChecked(false);
						bAdvClick = 0;
					}
					else
					{
						mClick.setChecked(true);
						bAdvClick = 1;
					}
					mEvInterface.ISetSlideShowEffect(mSlideShowStartPage, nEffectType, nOptionType, nDuration, bAdvClick, bAdvTime, nAdvTime);
				break;

			case R.id.slide_transition_effec2 :
					// Turning the delay on stores 5000 in nAdvTime, and turning it off resets the
					// time to 0 with the flag. In this method a time is therefore never left
					// behind when the flag is off.
					if(bAdvTime == 1)
					{
						mDelay.setChecked(false);
						bAdvTime = 0;
						nAdvTime = 0;
					}
					else
					{
						mDelay.setChecked(true);
						bAdvTime = 1;
						nAdvTime = 5000;
					}
					mEvInterface.ISetSlideShowEffect(mSlideShowStartPage, nEffectType, nOptionType, nDuration, bAdvClick, bAdvTime, nAdvTime);
				break;

			case R.id.slide_transition_effec_all :
					// Same settings as the current page, but with 0, the value of ALL_EFFECT, in
					// the page position.
					mEvInterface.ISetSlideShowEffect(0, nEffectType, nOptionType, nDuration, bAdvClick, bAdvTime, nAdvTime);
				break;
			}
	}

	/**
	 * Shows the chosen tab's panel, and keeps the option panel only if the current effect belongs
	 * to that tab. For example, with nEffectType 14 the exciting tab calls setOptionLayout because
	 * 14 lies in 12-27, while the subtle and dynamic tabs hide the options.
	 */
	public void onTabclck(View v)
	{
		// Every panel and tab is reset first, so a view id that matches no case leaves all three
		// hidden.
		mSubtlelayout.setVisibility(View.GONE);
		mExcitinglayout.setVisibility(View.GONE);
		mDynamiclayout.setVisibility(View.GONE);
		mSubtle.setSelected(false);
		mExciting.setSelected(false);
		mDynamic.setSelected(false);

		switch(v.getId())
		{
		case R.id.slide_transition_subtle :
			// Subtle effects are indices 0-11, so any larger index hides the options.
			if(nEffectType > 11)
				mOptionlaout.setVisibility(View.GONE);
			else
				setOptionLayout();

			mSubtlelayout.setVisibility(View.VISIBLE);
			mSubtle.setSelected(true);
			break;

		case R.id.slide_transition_exciting :
			// Exciting effects are indices 12-27, hence both bounds.
			if(nEffectType > 27 || nEffectType <= 11)
				mOptionlaout.setVisibility(View.GONE);
			else
				setOptionLayout();

			mExcitinglayout.setVisibility(View.VISIBLE);
			mExciting.setSelected(true);
			break;

		// For 35, the no-effect value, this branch still calls setOptionLayout, which then hides
		// the option panel itself.
		case R.id.slide_transition_dynamic :
			if(nEffectType > 27)
				setOptionLayout();
			else
				mOptionlaout.setVisibility(View.GONE);

			mDynamiclayout.setVisibility(View.VISIBLE);
			mDynamic.setSelected(true);
			break;
		}
	}

	/**
	 * Handler for the effect buttons. The effect index is set and highlighted, and the option
	 * highlights are cleared. Then the first option of each listed panel is marked, so
	 * setOptionLayout picks it as nCurrent and its code becomes nOptionType, which makes the first
	 * option the default for a newly chosen effect.
	 */
	public void onClicks(View v)
	{
		setEffectType(v);
		setEffect();
		setOption();

		// Marks child 0 of each listed panel. Only the visible panel's child is read back, by
		// setOptionLayout.
		for(int temp : OPTION_LAYOUT)
		{
			LinearLayout nTempLayout = (LinearLayout)findViewById(temp);
			nTempLayout.getChildAt(0).setSelected(true);
		}

		setOptionLayout();

		// For effects without options, such as index 0, setOptionLayout returns before assigning
		// nCurrent, so the previous nCurrent, if any, supplies the option code. setOption then
		// clears the option highlights, and the clicked effect button is marked once more.
		if(nCurrent != null)
		{
			setOptionType(nCurrent);
			setOption();

			ImageButton btn2 = (ImageButton)findViewById(v.getId());
			btn2.setSelected(true);
		}

		// Writes the settings, reads back what the engine kept, and replays the preview on the GL
		// view with play type MSG_CHANGE_SET.
		mEvInterface.ISetSlideShowEffect(mSlideShowStartPage, nEffectType, nOptionType, nDuration, bAdvClick, bAdvTime, nAdvTime);

		// After the read-back the mirror fields match the engine, whatever it stored.
		getTranstionInfo();
		mSlideGLImage.myRenderer.onPlaySlideShow(MSG_CHANGE_SET, mSlideShowStartPage);
		setViewMode(true);
		mSlideGLImage.requestRender();
	}

	/**
	 * Maps an effect button to its index in EFFECT_BUTTONS; for example, exciting_01 gives 12, its
	 * position in the array. Any other view gives 35, the no-effect value. Reordering either this
	 * switch or the array without the other puts highlights and option panels on the wrong
	 * buttons.
	 */
	public void setEffectType(View v)
	{
		switch(v.getId())
		{
		case R.id.ico_slide_subtle_01 :
			nEffectType = 0;
			break;

		case R.id.ico_slide_subtle_02 :
			nEffectType = 1;
			break;

		case R.id.ico_slide_subtle_03 :
			nEffectType = 2;
			break;

		case R.id.ico_slide_subtle_04 :
			nEffectType = 3;
			break;

		case R.id.ico_slide_subtle_05 :
			nEffectType = 4;
			break;

		case R.id.ico_slide_subtle_06 :
			nEffectType = 5;
			break;

		case R.id.ico_slide_subtle_07 :
			nEffectType = 6;
			break;

		case R.id.ico_slide_subtle_08 :
			nEffectType = 7;
			break;

		case R.id.ico_slide_subtle_09 :
			nEffectType = 8;
			break;

		case R.id.ico_slide_subtle_10 :
			nEffectType = 9;
			break;

		case R.id.ico_slide_subtle_11 :
			nEffectType = 10;
			break;

		case R.id.ico_slide_subtle_12 :
			nEffectType = 11;
			break;

		case R.id.ico_slide_exciting_01 :
			nEffectType = 12;
			break;

		case R.id.ico_slide_exciting_02 :
			nEffectType = 13;
			break;

		case R.id.ico_slide_exciting_03 :
			nEffectType = 14;
			break;

		case R.id.ico_slide_exciting_04 :
			nEffectType = 15;
			break;

		case R.id.ico_slide_exciting_05 :
			nEffectType = 16;
			break;

		case R.id.ico_slide_exciting_06 :
			nEffectType = 17;
			break;

		case R.id.ico_slide_exciting_07 :
			nEffectType = 18;
			break;

		case R.id.ico_slide_exciting_08 :
			nEffectType = 19;
			break;

		case R.id.ico_slide_exciting_09 :
			nEffectType = 20;
			break;

		case R.id.ico_slide_exciting_10 :
			nEffectType = 21;
			break;

		case R.id.ico_slide_exciting_11 :
			nEffectType = 22;
			break;

		case R.id.ico_slide_exciting_12 :
			nEffectType = 23;
			break;

		case R.id.ico_slide_exciting_13 :
			nEffectType = 24;
			break;

		case R.id.ico_slide_exciting_14 :
			nEffectType = 25;
			break;

		case R.id.ico_slide_exciting_15 :
			nEffectType = 26;
			break;

		case R.id.ico_slide_exciting_16 :
			nEffectType = 27;
			break;

		case R.id.ico_slide_dynamic_01 :
			nEffectType = 28;
			break;

		case R.id.ico_slide_dynamic_02 :
			nEffectType = 29;
			break;

		case R.id.ico_slide_dynamic_03 :
			nEffectType = 30;
			break;

		case R.id.ico_slide_dynamic_04 :
			nEffectType = 31;
			break;

		case R.id.ico_slide_dynamic_05 :
			nEffectType = 32;
			break;

		case R.id.ico_slide_dynamic_06 :
			nEffectType = 33;
			break;

		case R.id.ico_slide_dynamic_07 :
			nEffectType = 34;
			break;

		// 35 is one past the last EFFECT_BUTTONS index. setEffect and setOptionLayout test for it
		// before they index the array.
		default :
			nEffectType = 35;
			break;
		}
	}

	/**
	 * Maps an option button to the engine's option code. Codes are shared between families: 3 to 6
	 * are used by push, wipe, cube and others, in different orders. A code therefore names a
	 * button only together with nEffectType, and setOptionFromEngine does that reverse lookup.
	 * Views that are not listed leave nOptionType unchanged.
	 */
	public void setOptionType(View v)
	{
		switch(v.getId())
		{
		case R.id.ico_ani_option_cut_01 :
			nOptionType = 0;
			break;

		case R.id.ico_ani_option_cut_02 :
			nOptionType = 2;
			break;

		case R.id.ico_ani_option_fade_01 :
			nOptionType = 1;
			break;

		case R.id.ico_ani_option_fade_02 :
			nOptionType = 2;
			break;

		case R.id.ico_ani_option_push_01 :
			nOptionType = 6;
			break;

		case R.id.ico_ani_option_push_02 :
			nOptionType = 5;
			break;

		case R.id.ico_ani_option_push_03 :
			nOptionType = 3;
			break;

		case R.id.ico_ani_option_push_04 :
			nOptionType = 4;
			break;

		case R.id.ico_ani_option_wipe_01 :
			nOptionType = 3;
			break;

		case R.id.ico_ani_option_wipe_02 :
			nOptionType = 4;
			break;

		case R.id.ico_ani_option_wipe_03 :
			nOptionType = 5;
			break;

		case R.id.ico_ani_option_wipe_04 :
			nOptionType = 6;
			break;

		case R.id.ico_ani_option_wipe_05 :
			nOptionType = 7;
			break;

		case R.id.ico_ani_option_wipe_06 :
			nOptionType = 8;
			break;

		case R.id.ico_ani_option_wipe_07 :
			nOptionType = 9;
			break;

		case R.id.ico_ani_option_wipe_08 :
			nOptionType = 10;
			break;

		case R.id.ico_ani_option_spilt_01 :
			nOptionType = 29;
			break;

		case R.id.ico_ani_option_spilt_02 :
			nOptionType = 30;
			break;

		case R.id.ico_ani_option_spilt_03 :
			nOptionType = 31;
			break;

		case R.id.ico_ani_option_spilt_04 :
			nOptionType = 28;
			break;

		case R.id.ico_ani_option_reveal_01 :
			nOptionType = 14;
			break;

		case R.id.ico_ani_option_reveal_02 :
			nOptionType = 15;
			break;

		case R.id.ico_ani_option_reveal_03 :
			nOptionType = 16;
			break;

		case R.id.ico_ani_option_reveal_04 :
			nOptionType = 17;
			break;

		case R.id.ico_ani_option_randombar_01 :
			nOptionType = 26;
			break;

		case R.id.ico_ani_option_randombar_02 :
			nOptionType = 27;
			break;

		case R.id.ico_ani_option_shape_01 :
			nOptionType = 40;
			break;

		case R.id.ico_ani_option_shape_02 :
			nOptionType = 41;
			break;

		case R.id.ico_ani_option_shape_03 :
			nOptionType = 42;
			break;

		case R.id.ico_ani_option_shape_04 :
			nOptionType = 36;
			break;

		case R.id.ico_ani_option_shape_05 :
			nOptionType = 37;
			break;

		case R.id.ico_ani_option_uncover_01 :
			nOptionType = 3;
			break;

		case R.id.ico_ani_option_uncover_02 :
			nOptionType = 4;
			break;

		case R.id.ico_ani_option_uncover_03 :
			nOptionType = 5;
			break;

		case R.id.ico_ani_option_uncover_04 :
			nOptionType = 6;
			break;

		case R.id.ico_ani_option_uncover_05 :
			nOptionType = 7;
			break;

		case R.id.ico_ani_option_uncover_06 :
			nOptionType = 8;
			break;

		case R.id.ico_ani_option_uncover_07 :
			nOptionType = 9;
			break;

		case R.id.ico_ani_option_uncover_08 :
			nOptionType = 10;
			break;

		case R.id.ico_ani_option_cover_01 :
			nOptionType = 3;
			break;

		case R.id.ico_ani_option_cover_02 :
			nOptionType = 4;
			break;

		case R.id.ico_ani_option_cover_03 :
			nOptionType = 5;
			break;

		case R.id.ico_ani_option_cover_04 :
			nOptionType = 6;
			break;

		case R.id.ico_ani_option_cover_05 :
			nOptionType = 7;
			break;

		case R.id.ico_ani_option_cover_06 :
			nOptionType = 8;
			break;

		case R.id.ico_ani_option_cover_07 :
			nOptionType = 9;
			break;

		case R.id.ico_ani_option_cover_08 :
			nOptionType = 10;
			break;

		case R.id.ico_ani_option_checkerboard_01 :
			nOptionType = 5;
			break;

		case R.id.ico_ani_option_checkerboard_02 :
			nOptionType = 4;
			break;

		case R.id.ico_ani_option_blinds_01 :
			nOptionType = 26;
			break;

		case R.id.ico_ani_option_blinds_02 :
			nOptionType = 27;
			break;

		case R.id.ico_ani_option_clock_01 :
			nOptionType = 43;
			break;

		case R.id.ico_ani_option_clock_02 :
			nOptionType = 44;
			break;

		case R.id.ico_ani_option_clock_03 :
			nOptionType = 45;
			break;

		case R.id.ico_ani_option_ripple_01 :
			nOptionType = 11;
			break;

		case R.id.ico_ani_option_ripple_02 :
			nOptionType = 10;
			break;

		case R.id.ico_ani_option_ripple_03 :
			nOptionType = 8;
			break;

		case R.id.ico_ani_option_ripple_04 :
			nOptionType = 7;
			break;

		case R.id.ico_ani_option_ripple_05 :
			nOptionType = 9;
			break;

		case R.id.ico_ani_option_glitter_01 :
			nOptionType = 21;
			break;

		case R.id.ico_ani_option_glitter_02 :
			nOptionType = 19;
			break;

		case R.id.ico_ani_option_glitter_03 :
			nOptionType = 18;
			break;

		case R.id.ico_ani_option_glitter_04 :
			nOptionType = 20;
			break;

		case R.id.ico_ani_option_glitter_05 :
			nOptionType = 25;
			break;

		case R.id.ico_ani_option_glitter_06 :
			nOptionType = 23;
			break;

		case R.id.ico_ani_option_glitter_07 :
			nOptionType = 22;
			break;

		case R.id.ico_ani_option_glitter_08 :
			nOptionType = 24;
			break;

		case R.id.ico_ani_option_vortex_01 :
			nOptionType = 5;
			break;

		case R.id.ico_ani_option_vortex_02 :
			nOptionType = 4;
			break;

		case R.id.ico_ani_option_vortex_03 :
			nOptionType = 3;
			break;

		case R.id.ico_ani_option_vortex_04 :
			nOptionType = 6;
			break;

		case R.id.ico_ani_option_shred_01 :
			nOptionType = 32;
			break;

		case R.id.ico_ani_option_shred_02 :
			nOptionType = 33;
			break;

		case R.id.ico_ani_option_shred_03 :
			nOptionType = 34;
			break;

		case R.id.ico_ani_option_shred_04 :
			nOptionType = 35;
			break;

		case R.id.ico_ani_option_switch_01 :
			nOptionType = 12;
			break;

		case R.id.ico_ani_option_switch_02 :
			nOptionType = 13;
			break;

		case R.id.ico_ani_option_flip_01 :
			nOptionType = 12;
			break;

		case R.id.ico_ani_option_flip_02 :
			nOptionType = 13;
			break;

		case R.id.ico_ani_option_gallery_01 :
			nOptionType = 3;
			break;

		case R.id.ico_ani_option_gallery_02 :
			nOptionType = 5;
			break;

		case R.id.ico_ani_option_cube_01 :
			nOptionType = 3;
			break;

		case R.id.ico_ani_option_cube_02 :
			nOptionType = 6;
			break;

		case R.id.ico_ani_option_cube_03 :
			nOptionType = 5;
			break;

		case R.id.ico_ani_option_cube_04 :
			nOptionType = 4;
			break;

		case R.id.ico_ani_option_doors_01 :
			nOptionType = 26;
			break;

		case R.id.ico_ani_option_doors_02 :
			nOptionType = 27;
			break;

		case R.id.ico_ani_option_box_01 :
			nOptionType = 3;
			break;

		case R.id.ico_ani_option_box_02 :
			nOptionType = 6;
			break;

		case R.id.ico_ani_option_box_03 :
			nOptionType = 5;
			break;

		case R.id.ico_ani_option_box_04 :
			nOptionType = 4;
			break;

		case R.id.ico_ani_option_zoom_01 :
			nOptionType = 36;
			break;

		case R.id.ico_ani_option_zoom_02 :
			nOptionType = 37;
			break;

		case R.id.ico_ani_option_pan_01 :
			nOptionType = 6;
			break;

		case R.id.ico_ani_option_pan_02 :
			nOptionType = 5;
			break;

		case R.id.ico_ani_option_pan_03 :
			nOptionType = 3;
			break;

		case R.id.ico_ani_option_pan_04 :
			nOptionType = 4;
			break;

		case R.id.ico_ani_option_ferriswheel_01 :
			nOptionType = 3;
			break;

		case R.id.ico_ani_option_ferriswheel_02 :
			nOptionType = 5;
			break;

		case R.id.ico_ani_option_conveyor_01 :
			nOptionType = 3;
			break;

		case R.id.ico_ani_option_conveyor_02 :
			nOptionType = 5;
			break;

		case R.id.ico_ani_option_rotate_01 :
			nOptionType = 3;
			break;

		case R.id.ico_ani_option_rotate_02 :
			nOptionType = 6;
			break;

		case R.id.ico_ani_option_rotate_03 :
			nOptionType = 5;
			break;

		case R.id.ico_ani_option_rotate_04 :
			nOptionType = 4;
			break;

		case R.id.ico_ani_option_window_01 :
			nOptionType = 26;
			break;

		case R.id.ico_ani_option_window_02 :
			nOptionType = 27;
			break;

		case R.id.ico_ani_option_orbit_01 :
			nOptionType = 3;
			break;

		case R.id.ico_ani_option_orbit_02 :
			nOptionType = 6;
			break;

		case R.id.ico_ani_option_orbit_03 :
			nOptionType = 5;
			break;

		case R.id.ico_ani_option_orbit_04 :
			nOptionType = 4;
			break;

		case R.id.ico_ani_option_flythrough_01 :
			nOptionType = 36;
			break;

		case R.id.ico_ani_option_flythrough_02 :
			nOptionType = 37;
			break;

		case R.id.ico_ani_option_flythrough_03 :
			nOptionType = 38;
			break;

		case R.id.ico_ani_option_flythrough_04 :
			nOptionType = 39;
			break;
		}
	}

	/**
	 * Clears all 35 effect highlights, then marks the button for nEffectType. Values 0-35 are
	 * expected: 35 returns with nothing marked, and any other value outside 0-34 would index past
	 * EFFECT_BUTTONS and throw.
	 */
	public void setEffect()
	{
		subtle_01.setSelected(false);
		subtle_02.setSelected(false);
		subtle_03.setSelected(false);
		subtle_04.setSelected(false);
		subtle_05.setSelected(false);
		subtle_06.setSelected(false);
		subtle_07.setSelected(false);
		subtle_08.setSelected(false);
		subtle_09.setSelected(false);
		subtle_10.setSelected(false);
		subtle_11.setSelected(false);
		subtle_12.setSelected(false);

		exciting_01.setSelected(false);
		exciting_02.setSelected(false);
		exciting_03.setSelected(false);
		exciting_04.setSelected(false);
		exciting_05.setSelected(false);
		exciting_06.setSelected(false);
		exciting_07.setSelected(false);
		exciting_08.setSelected(false);
		exciting_09.setSelected(false);
		exciting_10.setSelected(false);
		exciting_11.setSelected(false);
		exciting_12.setSelected(false);
		exciting_13.setSelected(false);
		exciting_14.setSelected(false);
		exciting_15.setSelected(false);
		exciting_16.setSelected(false);

		dynamic_01.setSelected(false);
		dynamic_02.setSelected(false);
		dynamic_03.setSelected(false);
		dynamic_04.setSelected(false);
		dynamic_05.setSelected(false);
		dynamic_06.setSelected(false);
		dynamic_07.setSelected(false);

		// The no-effect value has no button to mark.
		if(nEffectType == 35)
			return;

		ImageButton btn = (ImageButton)findViewById(EFFECT_BUTTONS[nEffectType]);
		btn.setSelected(true);
	}

	/**
	 * Clears every option highlight. Callers mark the right option afterwards, where there is one.
	 */
	public void setOption()
	{
		cut_01.setSelected(false);
		cut_02.setSelected(false);
		fade_01.setSelected(false);
		fade_02.setSelected(false);
		push_01.setSelected(false);
		push_02.setSelected(false);
		push_03.setSelected(false);
		push_04.setSelected(false);
		wipe_01.setSelected(false);
		wipe_02.setSelected(false);
		wipe_03.setSelected(false);
		wipe_04.setSelected(false);
		wipe_05.setSelected(false);
		wipe_06.setSelected(false);
		wipe_07.setSelected(false);
		wipe_08.setSelected(false);
		spilt_01.setSelected(false);
		spilt_02.setSelected(false);
		spilt_03.setSelected(false);
		spilt_04.setSelected(false);
		reveal_01.setSelected(false);
		reveal_02.setSelected(false);
		reveal_03.setSelected(false);
		reveal_04.setSelected(false);
		randombar_01.setSelected(false);
		randombar_02.setSelected(false);
		shape_01.setSelected(false);
		shape_02.setSelected(false);
		shape_03.setSelected(false);
		shape_04.setSelected(false);
		shape_05.setSelected(false);
		uncover_01.setSelected(false);
		uncover_02.setSelected(false);
		uncover_03.setSelected(false);
		uncover_04.setSelected(false);
		uncover_05.setSelected(false);
		uncover_06.setSelected(false);
		uncover_07.setSelected(false);
		uncover_08.setSelected(false);
		cover_01.setSelected(false);
		cover_02.setSelected(false);
		cover_03.setSelected(false);
		cover_04.setSelected(false);
		cover_05.setSelected(false);
		cover_06.setSelected(false);
		cover_07.setSelected(false);
		cover_08.setSelected(false);
		checkerboard_01.setSelected(false);
		checkerboard_02.setSelected(false);
		blinds_01.setSelected(false);
		blinds_02.setSelected(false);
		clock_01.setSelected(false);
		clock_02.setSelected(false);
		clock_03.setSelected(false);
		ripple_01.setSelected(false);
		ripple_02.setSelected(false);
		ripple_03.setSelected(false);
		ripple_04.setSelected(false);
		ripple_05.setSelected(false);
		glitter_01.setSelected(false);
		glitter_02.setSelected(false);
		glitter_03.setSelected(false);
		glitter_04.setSelected(false);
		glitter_05.setSelected(false);
		glitter_06.setSelected(false);
		glitter_07.setSelected(false);
		glitter_08.setSelected(false);
		vortex_01.setSelected(false);
		vortex_02.setSelected(false);
		vortex_03.setSelected(false);
		vortex_04.setSelected(false);
		shred_01.setSelected(false);
		shred_02.setSelected(false);
		shred_03.setSelected(false);
		shred_04.setSelected(false);
		switch_01.setSelected(false);
		switch_02.setSelected(false);
		flip_01.setSelected(false);
		flip_02.setSelected(false);
		gallery_01.setSelected(false);
		gallery_02.setSelected(false);
		cube_01.setSelected(false);
		cube_02.setSelected(false);
		cube_03.setSelected(false);
		cube_04.setSelected(false);
		doors_01.setSelected(false);
		doors_02.setSelected(false);
		box_01.setSelected(false);
		box_02.setSelected(false);
		box_03.setSelected(false);
		box_04.setSelected(false);
		zoom_01.setSelected(false);
		zoom_02.setSelected(false);
		pan_01.setSelected(false);
		pan_02.setSelected(false);
		pan_03.setSelected(false);
		pan_04.setSelected(false);
		ferriswheel_01.setSelected(false);
		ferriswheel_02.setSelected(false);
		conveyor_01.setSelected(false);
		conveyor_02.setSelected(false);
		rotate_01.setSelected(false);
		rotate_02.setSelected(false);
		rotate_03.setSelected(false);
		rotate_04.setSelected(false);
		window_01.setSelected(false);
		window_02.setSelected(false);
		orbit_01.setSelected(false);
		orbit_02.setSelected(false);
		orbit_03.setSelected(false);
		orbit_04.setSelected(false);
		flythrough_01.setSelected(false);
		flythrough_02.setSelected(false);
		flythrough_03.setSelected(false);
		flythrough_04.setSelected(false);
	}

	/**
	 * Page stepping handler. While the image view is hidden the GL preview is active, so the click
	 * only stops the effect and the page is stepped on a later click.
	 */
	public void pageClicks(View v)
	{
		if(mSlideImage.getVisibility() != View.VISIBLE)
		{
			mEvInterface.IStopSlideEffect();
		}
		else
		{
			switch(v.getId())
			{
				// Stepping stays within 1..nTotalPages. For example, with 3 pages, next from page
				// 2 gives 3, and the checks below then hide the next button.
				case R.id.slide_previous_btn :
					if(mSlideShowStartPage != 1)
							mSlideShowStartPage--;
					break;

				case R.id.slide_next_btn :
					if(mSlideShowStartPage != mEvInterface.IGetConfig().nTotalPages)
						mSlideShowStartPage++;
					break;
			}

			// The step buttons follow the new page and are hidden at the first or the last page.
			if(mSlideShowStartPage == 1)
			{
				mNextbtn.setVisibility(View.VISIBLE);
				mPrebtn.setVisibility(View.GONE);
			}
			else if(mSlideShowStartPage == mEvInterface.IGetConfig().nTotalPages)
			{
				mNextbtn.setVisibility(View.GONE);
				mPrebtn.setVisibility(View.VISIBLE);
			}
			else
			{
				mPrebtn.setVisibility(View.VISIBLE);
				mNextbtn.setVisibility(View.VISIBLE);
			}

			// For a page with no effect, the engine shows the page directly and the handler
			// updates the label and reloads that page's settings into the buttons. Otherwise the
			// renderer plays the transition, and its onPlay posts MSG_CHANGE_SET later.
			if(mEvInterface.IIsNoneEffect(5, mSlideShowStartPage))
			{
				// Messages sent without delay run in the order sent, so the label text is set
				// before MSG_CHANGE_SET reloads the settings and places the label.
				mEvInterface.ISlideShowPlay(5, mSlideShowStartPage, -1);
				mHandler.sendEmptyMessage(MSG_PAGE_NEXT);
				mHandler.sendEmptyMessage(MSG_CHANGE_SET);
			}
			else
			{
				// Play type 5 is the value the renderer listener's onPlay accepts.
				mSlideGLImage.myRenderer.onPlaySlideShow(5, mSlideShowStartPage);
				setViewMode(true);
				mSlideGLImage.requestRender();
			}
		}
	}

	/**
	 * Handler for the option buttons. It stores the option code, moves the highlight to the
	 * clicked button, writes the settings and replays the preview the same way onClicks does.
	 */
	public void OptionClicks(View v)
	{
		setOptionType(v);
		setOption();

		// v is the clicked option button itself, marked after setOption has cleared them all.
		ImageButton btn2 = (ImageButton)findViewById(v.getId());
		btn2.setSelected(true);

		mEvInterface.ISetSlideShowEffect(mSlideShowStartPage, nEffectType, nOptionType, nDuration, bAdvClick, bAdvTime, nAdvTime);

		// Reads back the stored settings before replaying, so the fields match the engine.
		getTranstionInfo();
		mSlideGLImage.myRenderer.onPlaySlideShow(MSG_CHANGE_SET, mSlideShowStartPage);
		setViewMode(true);
		mSlideGLImage.requestRender();
	}

	/**
	 * Rebuilds the whole selection from the mirror fields. Index 12-27 opens the exciting tab,
	 * 28-34 the dynamic tab, and 0-11 or 35 the subtle tab.
	 */
	public void setSelectFromEngine()
	{
		mSubtlelayout.setVisibility(View.GONE);
		mExcitinglayout.setVisibility(View.GONE);
		mDynamiclayout.setVisibility(View.GONE);
		mSubtle.setSelected(false);
		mExciting.setSelected(false);
		mDynamic.setSelected(false);

		// 35 is excluded here so the no-effect value opens the subtle tab.
		if(nEffectType > 11 && nEffectType != 35)
		{
			if(nEffectType > 27)
			{
				mDynamiclayout.setVisibility(View.VISIBLE);
				mDynamic.setSelected(true);
			}
			else
			{
				mExcitinglayout.setVisibility(View.VISIBLE);
				mExciting.setSelected(true);

			}
		}
		else
		{
			mSubtlelayout.setVisibility(View.VISIBLE);
			mSubtle.setSelected(true);
		}

		// Each panel's first option is marked only so setOptionLayout can set nCurrent. setOption
		// then clears those marks, and setOptionFromEngine marks the option the engine holds.
		setEffect();

		for(int temp : OPTION_LAYOUT)
		{
			LinearLayout nTempLayout = (LinearLayout)findViewById(temp);
			nTempLayout.getChildAt(0).setSelected(true);
		}

		setOptionLayout();

		setOption();
		setOptionFromEngine();
	}

	/**
	 * Shows the option panel for the current effect and records that panel's selected child in
	 * nCurrent. The panel is chosen by the effect's button id. Effects with no options, at indices
	 * 0, 11, 12 and 17, hide the container and leave nCurrent unchanged.
	 */
	public void setOptionLayout()
	{
		boolean check = false;
		LinearLayout ntemp = null;

		// The container is shown first, so each exit below only has to hide it.
		mOptionlaout.setVisibility(View.VISIBLE);

		mCutlayout.setVisibility(View.GONE);
		mFadelayout.setVisibility(View.GONE);
		mPushlayout.setVisibility(View.GONE);
		mWipelayout.setVisibility(View.GONE);
		mSplitlayout.setVisibility(View.GONE);
		mReveallayout.setVisibility(View.GONE);
		mRandombarlayout.setVisibility(View.GONE);
		mShapelayout.setVisibility(View.GONE);
		mUncoverlayout.setVisibility(View.GONE);
		mCoverlayout.setVisibility(View.GONE);
		mCheckerboardlayout.setVisibility(View.GONE);
		mBlindsayout.setVisibility(View.GONE);
		mClocklayout.setVisibility(View.GONE);
		mRipplelayout.setVisibility(View.GONE);
		mGlitterlayout.setVisibility(View.GONE);
		mVortexlayout.setVisibility(View.GONE);
		mShredlayout.setVisibility(View.GONE);
		mSwitchlayout.setVisibility(View.GONE);
		mFliplayout.setVisibility(View.GONE);
		mGallerylayout.setVisibility(View.GONE);
		mCubelayout.setVisibility(View.GONE);
		mDoorslayout.setVisibility(View.GONE);
		mBoxlayout.setVisibility(View.GONE);
		mZoomlayout.setVisibility(View.GONE);
		mPanlayout.setVisibility(View.GONE);
		mFerriswheellayout.setVisibility(View.GONE);
		mConveyorlayout.setVisibility(View.GONE);
		mRotatelayout.setVisibility(View.GONE);
		mWindowlayout.setVisibility(View.GONE);
		mOrbitlayout.setVisibility(View.GONE);
		mFlythroughlayout.setVisibility(View.GONE);

		// Checked before indexing, because 35 is past the end of EFFECT_BUTTONS.
		if(nEffectType == 35)
		{
			mOptionlaout.setVisibility(View.GONE);
			return;
		}

		// Switching on the button id rather than the raw index ties each panel to the button it
		// belongs to.
		switch(EFFECT_BUTTONS[nEffectType])
		{
			case R.id.ico_slide_subtle_02 :
				mCutlayout.setVisibility(View.VISIBLE);
				ntemp = mCutlayout;
				break;
			case R.id.ico_slide_subtle_03 :
				mFadelayout.setVisibility(View.VISIBLE);
				ntemp = mFadelayout;
				break;
			case R.id.ico_slide_subtle_04 :
				mPushlayout.setVisibility(View.VISIBLE);
				ntemp = mPushlayout;
				break;
			case R.id.ico_slide_subtle_05 :
				mWipelayout.setVisibility(View.VISIBLE);
				ntemp = mWipelayout;
				break;
			case R.id.ico_slide_subtle_06 :
				mSplitlayout.setVisibility(View.VISIBLE);
				ntemp = mSplitlayout;
				break;
			case R.id.ico_slide_subtle_07 :
				mReveallayout.setVisibility(View.VISIBLE);
				ntemp = mReveallayout;
				break;
			case R.id.ico_slide_subtle_08 :
				mRandombarlayout.setVisibility(View.VISIBLE);
				ntemp = mRandombarlayout;
				break;
			case R.id.ico_slide_subtle_09 :
				mShapelayout.setVisibility(View.VISIBLE);
				ntemp = mShapelayout;
				break;
			case R.id.ico_slide_subtle_10 :
				mUncoverlayout.setVisibility(View.VISIBLE);
				ntemp = mUncoverlayout;
				break;
			case R.id.ico_slide_subtle_11 :
				mCoverlayout.setVisibility(View.VISIBLE);
				ntemp = mCoverlayout;
				break;
			case R.id.ico_slide_exciting_02 :
				mCheckerboardlayout.setVisibility(View.VISIBLE);
				ntemp = mCheckerboardlayout;
				break;
			case R.id.ico_slide_exciting_03 :
				mBlindsayout.setVisibility(View.VISIBLE);
				ntemp = mBlindsayout;
				break;
			case R.id.ico_slide_exciting_04 :
				mClocklayout.setVisibility(View.VISIBLE);
				ntemp = mClocklayout;
				break;
			case R.id.ico_slide_exciting_05 :
				mRipplelayout.setVisibility(View.VISIBLE);
				ntemp = mRipplelayout;
				break;
			case R.id.ico_slide_exciting_07 :
				mGlitterlayout.setVisibility(View.VISIBLE);
				ntemp = mGlitterlayout;
				break;
			case R.id.ico_slide_exciting_08 :
				mVortexlayout.setVisibility(View.VISIBLE);
				ntemp = mVortexlayout;
				break;
			case R.id.ico_slide_exciting_09 :
				mShredlayout.setVisibility(View.VISIBLE);
				ntemp = mShredlayout;
				break;
			case R.id.ico_slide_exciting_10 :
				mSwitchlayout.setVisibility(View.VISIBLE);
				ntemp = mSwitchlayout;
				break;
			case R.id.ico_slide_exciting_11 :
				mFliplayout.setVisibility(View.VISIBLE);
				ntemp = mFliplayout;
				break;
			case R.id.ico_slide_exciting_12 :
				mGallerylayout.setVisibility(View.VISIBLE);
				ntemp = mGallerylayout;
				break;
			case R.id.ico_slide_exciting_13 :
				mCubelayout.setVisibility(View.VISIBLE);
				ntemp = mCubelayout;
				break;
			case R.id.ico_slide_exciting_14 :
				mDoorslayout.setVisibility(View.VISIBLE);
				ntemp = mDoorslayout;
				break;
			case R.id.ico_slide_exciting_15 :
				mBoxlayout.setVisibility(View.VISIBLE);
				ntemp = mBoxlayout;
				break;
			case R.id.ico_slide_exciting_16 :
				mZoomlayout.setVisibility(View.VISIBLE);
				ntemp = mZoomlayout;
				break;
			case R.id.ico_slide_dynamic_01 :
				mPanlayout.setVisibility(View.VISIBLE);
				ntemp = mPanlayout;
				break;
			case R.id.ico_slide_dynamic_02 :
				mFerriswheellayout.setVisibility(View.VISIBLE);
				ntemp = mFerriswheellayout;
				break;
			case R.id.ico_slide_dynamic_03 :
				mConveyorlayout.setVisibility(View.VISIBLE);
				ntemp = mConveyorlayout;
				break;
			case R.id.ico_slide_dynamic_04 :
				mRotatelayout.setVisibility(View.VISIBLE);
				ntemp = mRotatelayout;
				break;
			case R.id.ico_slide_dynamic_05 :
				mWindowlayout.setVisibility(View.VISIBLE);
				ntemp = mWindowlayout;
				break;
			case R.id.ico_slide_dynamic_06 :
				mOrbitlayout.setVisibility(View.VISIBLE);
				ntemp = mOrbitlayout;
				break;
			case R.id.ico_slide_dynamic_07 :
				mFlythroughlayout.setVisibility(View.VISIBLE);
				ntemp = mFlythroughlayout;
				break;
			// Reached for indices 0, 11, 12 and 17, whose buttons have no option panel.
			default :
				mOptionlaout.setVisibility(View.GONE);
				check = true;
				break;
		}

		if(check == true)
			return;

		// ntemp is set whenever check is false, since every non-default case assigns it. The loop
		// takes the first selected child, and if none is selected nCurrent keeps its earlier
		// value.
		for(int i=0; i<ntemp.getChildCount(); i++)
		{
			if(ntemp.getChildAt(i).isSelected())
			{
				nCurrent = ntemp.getChildAt(i);
				return;
			}
		}
	}


	/**
	 * Reverse of setOptionType: finds the button for the engine's effect and option pair and
	 * highlights it. For example, effect 3 with option 5 gives push_02, the button that
	 * setOptionType turns into 5. A pair with no case, or an effect without options, leaves layout
	 * at 0 and nothing highlighted.
	 */
	private void setOptionFromEngine()
	{
		int layout = 0;

		// Each outer case is an effect index, and each inner case an option code as produced by
		// setOptionType.
		switch(nEffectType)
		{
		case 1:
			switch(nOptionType)
			{
			case 0:
				layout = R.id.ico_ani_option_cut_01;
				break;
			case 2:
				layout = R.id.ico_ani_option_cut_02;
				break;
			}
			break;
		case 2:
			switch(nOptionType)
			{
			case 1:
				layout = R.id.ico_ani_option_fade_01;
				break;
			case 2:
				layout = R.id.ico_ani_option_fade_02;
				break;
			}
			break;
		case 3:
			switch(nOptionType)
			{
			case 3:
				layout = R.id.ico_ani_option_push_03;
				break;
			case 4:
				layout = R.id.ico_ani_option_push_04;
				break;
			case 5:
				layout = R.id.ico_ani_option_push_02;
				break;
			case 6:
				layout = R.id.ico_ani_option_push_01;
				break;
			}
			break;
		case 4:
			switch(nOptionType)
			{
			case 3:
				layout = R.id.ico_ani_option_wipe_01;
				break;
			case 4:
				layout = R.id.ico_ani_option_wipe_02;
				break;
			case 5:
				layout = R.id.ico_ani_option_wipe_03;
				break;
			case 6:
				layout = R.id.ico_ani_option_wipe_04;
				break;
			case 7:
				layout = R.id.ico_ani_option_wipe_05;
				break;
			case 8:
				layout = R.id.ico_ani_option_wipe_06;
				break;
			case 9:
				layout = R.id.ico_ani_option_wipe_07;
				break;
			case 10:
				layout = R.id.ico_ani_option_wipe_08;
				break;
			}
			break;
		case 5:
			switch(nOptionType)
			{
			case 28:
				layout = R.id.ico_ani_option_spilt_04;
				break;
			case 29:
				layout = R.id.ico_ani_option_spilt_01;
				break;
			case 30:
				layout = R.id.ico_ani_option_spilt_02;
				break;
			case 31:
				layout = R.id.ico_ani_option_spilt_03;
				break;
			}
			break;
		case 6:
			switch(nOptionType)
			{
			case 14:
				layout = R.id.ico_ani_option_reveal_01;
				break;
			case 15:
				layout = R.id.ico_ani_option_reveal_02;
				break;
			case 16:
				layout = R.id.ico_ani_option_reveal_03;
				break;
			case 17:
				layout = R.id.ico_ani_option_reveal_04;
				break;
			}
			break;
		case 7:
			switch(nOptionType)
			{
			case 26:
				layout = R.id.ico_ani_option_randombar_01;
				break;
			case 15:
				layout = R.id.ico_ani_option_randombar_02;
				break;
			}
			break;
		case 8:
			switch(nOptionType)
			{
			case 40:
				layout = R.id.ico_ani_option_shape_01;
				break;
			case 41:
				layout = R.id.ico_ani_option_shape_02;
				break;
			case 42:
				layout = R.id.ico_ani_option_shape_03;
				break;
			case 36:
				layout = R.id.ico_ani_option_shape_04;
				break;
			case 37:
				layout = R.id.ico_ani_option_shape_05;
				break;
			}
			break;
		case 9:
			switch(nOptionType)
			{
			case 3:
				layout = R.id.ico_ani_option_uncover_01;
				break;
			case 4:
				layout = R.id.ico_ani_option_uncover_02;
				break;
			case 5:
				layout = R.id.ico_ani_option_uncover_03;
				break;
			case 6:
				layout = R.id.ico_ani_option_uncover_04;
				break;
			case 7:
				layout = R.id.ico_ani_option_uncover_05;
				break;
			case 8:
				layout = R.id.ico_ani_option_uncover_06;
				break;
			case 9:
				layout = R.id.ico_ani_option_uncover_07;
				break;
			case 10:
				layout = R.id.ico_ani_option_uncover_08;
				break;
			}
			break;
		case 10:
			switch(nOptionType)
			{
			case 3:
				layout = R.id.ico_ani_option_cover_01;
				break;
			case 4:
				layout = R.id.ico_ani_option_cover_02;
				break;
			case 5:
				layout = R.id.ico_ani_option_cover_03;
				break;
			case 6:
				layout = R.id.ico_ani_option_cover_04;
				break;
			case 7:
				layout = R.id.ico_ani_option_cover_05;
				break;
			case 8:
				layout = R.id.ico_ani_option_cover_06;
				break;
			case 9:
				layout = R.id.ico_ani_option_cover_07;
				break;
			case 10:
				layout = R.id.ico_ani_option_cover_08;
				break;
			}
			break;
		case 13:
			switch(nOptionType)
			{
			case 5:
				layout = R.id.ico_ani_option_checkerboard_01;
				break;
			case 4:
				layout = R.id.ico_ani_option_checkerboard_02;
				break;
			}
			break;
		// With effect 14 and option 26, blinds_01 is chosen. The clock switch that follows has no
		// case for 26, so that choice stands.
		case 14:
			switch(nOptionType)
			{
			case 26:
				layout = R.id.ico_ani_option_blinds_01;
				break;
			case 27:
				layout = R.id.ico_ani_option_blinds_02;
				break;
			}
			// no break: the clock options are checked as well
		case 15:
			switch(nOptionType)
			{
			case 45:
				layout = R.id.ico_ani_option_clock_03;
				break;
			case 43:
				layout = R.id.ico_ani_option_clock_01;
				break;
			case 44:
				layout = R.id.ico_ani_option_clock_02;
				break;
			}
			break;
		case 16:
			switch(nOptionType)
			{
			case 10:
				layout = R.id.ico_ani_option_ripple_02;
				break;
			case 11:
				layout = R.id.ico_ani_option_ripple_01;
				break;
			case 9:
				layout = R.id.ico_ani_option_ripple_05;
				break;
			case 8:
				layout = R.id.ico_ani_option_ripple_03;
				break;
			case 7:
				layout = R.id.ico_ani_option_ripple_04;
				break;
			}
			break;
		case 18:
			switch(nOptionType)
			{
			case 21:
				layout = R.id.ico_ani_option_glitter_01;
				break;
			case 22:
				layout = R.id.ico_ani_option_glitter_07;
				break;
			case 19:
				layout = R.id.ico_ani_option_glitter_02;
				break;
			case 24:
				layout = R.id.ico_ani_option_glitter_08;
				break;
			case 23:
				layout = R.id.ico_ani_option_glitter_06;
				break;
			case 18:
				layout = R.id.ico_ani_option_glitter_03;
				break;
			case 20:
				layout = R.id.ico_ani_option_glitter_04;
				break;
			case 25:
				layout = R.id.ico_ani_option_glitter_05;
				break;
			}
			break;
		case 19:
			switch(nOptionType)
			{
			case 5:
				layout = R.id.ico_ani_option_vortex_01;
				break;
			case 3:
				layout = R.id.ico_ani_option_vortex_03;
				break;
			case 6:
				layout = R.id.ico_ani_option_vortex_04;
				break;
			case 4:
				layout = R.id.ico_ani_option_vortex_02;
				break;
			}
			break;
		case 20:
			switch(nOptionType)
			{
			case 32:
				layout = R.id.ico_ani_option_shred_01;
				break;
			case 33:
				layout = R.id.ico_ani_option_shred_02;
				break;
			case 34:
				layout = R.id.ico_ani_option_shred_03;
				break;
			case 35:
				layout = R.id.ico_ani_option_shred_04;
				break;
			}
			break;
		case 21:
			switch(nOptionType)
			{
			case 12:
				layout = R.id.ico_ani_option_switch_01;
				break;
			case 13:
				layout = R.id.ico_ani_option_switch_02;
				break;
			}
			break;
		case 22:
			switch(nOptionType)
			{
			case 13:
				layout = R.id.ico_ani_option_flip_02;
				break;
			case 12:
				layout = R.id.ico_ani_option_flip_01;
				break;
			}
			break;
		case 23:
			switch(nOptionType)
			{
			case 5:
				layout = R.id.ico_ani_option_gallery_02;
				break;
			case 3:
				layout = R.id.ico_ani_option_gallery_01;
				break;
			}
			break;
		case 24:
			switch(nOptionType)
			{
			case 3:
				layout = R.id.ico_ani_option_cube_01;
				break;
			case 6:
				layout = R.id.ico_ani_option_cube_02;
				break;
			case 4:
				layout = R.id.ico_ani_option_cube_04;
				break;
			case 5:
				layout = R.id.ico_ani_option_cube_03;
				break;
			}
			break;
		case 25:
			switch(nOptionType)
			{
			case 26:
				layout = R.id.ico_ani_option_doors_01;
				break;
			case 27:
				layout = R.id.ico_ani_option_doors_02;
				break;
			}
			break;
		case 26:
			switch(nOptionType)
			{
			case 3:
				layout = R.id.ico_ani_option_box_01;
				break;
			case 4:
				layout = R.id.ico_ani_option_box_04;
				break;
			case 5:
				layout = R.id.ico_ani_option_box_03;
				break;
			case 6:
				layout = R.id.ico_ani_option_box_02;
				break;
			}
			break;
		case 27:
			switch(nOptionType)
			{
			case 36:
				layout = R.id.ico_ani_option_zoom_01;
				break;
			case 37:
				layout = R.id.ico_ani_option_zoom_02;
				break;
			}
			break;
		case 28:
			switch(nOptionType)
			{
			case 3:
				layout = R.id.ico_ani_option_pan_03;
				break;
			case 5:
				layout = R.id.ico_ani_option_pan_02;
				break;
			case 6:
				layout = R.id.ico_ani_option_pan_01;
				break;
			case 4:
				layout = R.id.ico_ani_option_pan_04;
				break;
			}
			break;
		case 29:
			switch(nOptionType)
			{
			case 3:
				layout = R.id.ico_ani_option_ferriswheel_01;
				break;
			case 5:
				layout = R.id.ico_ani_option_ferriswheel_02;
				break;
			}
			break;
		case 30:
			switch(nOptionType)
			{
			case 3:
				layout = R.id.ico_ani_option_conveyor_01;
				break;
			case 5:
				layout = R.id.ico_ani_option_conveyor_02;
				break;
			}
			break;
		case 31:
			switch(nOptionType)
			{
			case 3:
				layout = R.id.ico_ani_option_rotate_01;
				break;
			case 6:
				layout = R.id.ico_ani_option_rotate_02;
				break;
			case 5:
				layout = R.id.ico_ani_option_rotate_03;
				break;
			case 4:
				layout = R.id.ico_ani_option_rotate_04;
				break;
			}
			break;
		case 32:
			switch(nOptionType)
			{
			case 26:
				layout = R.id.ico_ani_option_window_01;
				break;
			case 27:
				layout = R.id.ico_ani_option_window_02;
				break;
			}
			break;
		case 33:
			switch(nOptionType)
			{
			case 3:
				layout = R.id.ico_ani_option_orbit_01;
				break;
			case 4:
				layout = R.id.ico_ani_option_orbit_04;
				break;
			case 5:
				layout = R.id.ico_ani_option_orbit_03;
				break;
			case 6:
				layout = R.id.ico_ani_option_orbit_02;
				break;
			}
			break;
		case 34:
			switch(nOptionType)
			{
			case 36:
				layout = R.id.ico_ani_option_flythrough_01;
				break;
			case 37:
				layout = R.id.ico_ani_option_flythrough_02;
				break;
			case 38:
				layout = R.id.ico_ani_option_flythrough_03;
				break;
			case 39:
				layout = R.id.ico_ani_option_flythrough_04;
				break;
			}
			break;
		}

		// 0 stands for no match, since generated resource ids are nonzero.
		if(layout != 0)
		{
			ImageButton btn = (ImageButton)findViewById(layout);
			btn.setSelected(true);
		}
	}


	/**
	 * Reapplies every label after a language change. OPTION_TEXT[i] takes OPTION_TEXT_STR[i], so
	 * the two arrays must stay the same length and order.
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
		int count = 0;
		// count walks OPTION_TEXT_STR in step with the loop over OPTION_TEXT.
		for(int temp : OPTION_TEXT)
		{
			TextView mEditText = (TextView)findViewById(temp);
			mEditText.setText(OPTION_TEXT_STR[count]);
			count++;
		}

		mSubtle.setText(R.string.slide_show_transition_title);
		mExciting.setText(R.string.slide_show_transition_title2);
		mDynamic.setText(R.string.slide_show_transition_title3);

		mClick.setText(R.string.slide_show_transition_effect_1);
		mDelay.setText(R.string.slide_show_transition_effect_2);
		mAlleffct.setText(R.string.slide_show_transition_effect_all);

		// Looked up here and null-checked, so a layout without this view is skipped.
		TextView titleText = (TextView)findViewById(R.id.ico_slide_transition_title_txt);
		if(titleText != null)
			titleText.setText(R.string.slide_show_transition_option);

		super.onLocaleChange(nLocale);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Orientation changes move the slide area, so the page number is positioned again.
		// Before the renderer's first start has read the slide area, that start positions it.
		if(mSlideArea != null)
			redrawPageNumText();
		CommonNumberInputPopupWindow.configurationChanged();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Switches the active preview. Only the image view's visibility changes: it sits above the GL
	 * surface, so hiding it reveals the GL preview and showing it covers the GL view.
	 */
	protected void setViewMode(boolean isUseGLES)
	{
		// Acts only on a real change, so a request for the mode already active does nothing.
		if(m_bIsUseGLES != isUseGLES)
		{
			m_bIsUseGLES = isUseGLES;
			if(m_bIsUseGLES)
			{
				// Slideshow : Image -> GLES
				mSlideImage.setVisibility(View.INVISIBLE);
			}
			else
			{
				// Slideshow : GLES -> Image
				mSlideImage.setVisibility(View.VISIBLE);
				// The image view redraws all of its contents as soon as it becomes the visible
				// preview.
				mSlideImage.drawAllContents();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Releases the drawables of the whole view tree, reached through the root of any view in
		// it.
		if(mSubtle != null)
			Utils.unbindDrawables(mSubtle.getRootView());

		if(mHandler != null)
		{
			// Drops pending messages, such as a delayed MSG_NORMAL_VIEW_MODE, so none of them runs
			// after the activity is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}

		if(m_oCloseReceiver != null)
		{
			// Pairs with the registerReceiver call in onCreate.
			unregisterReceiver(m_oCloseReceiver);
		}

        super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Registers again on every resume, so this activity is the listener once more after any
		// other screen has set its own on the shared interface.
		mEvInterface.ISetListener(this,null, null, this , null,null);

	}

	/**
	 * Regaining focus registers the listener again as well; the null check covers focus arriving
	 * before InitLayer has run.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		if (hasFocus && mEvInterface != null)
		{
			mEvInterface.ISetListener(this,null, null, this , null,null);
		}
	}

	@Override
	protected void onRestart()
	{
		// Coming back to this screen, any running effect is stopped before the preview is
		// restored.
		mEvInterface.IStopSlideEffect();
		
		// If the image view is showing, image mode is kept.
		if(mSlideImage.getVisibility() == View.VISIBLE)
		{
			setViewMode(false);
		}
		else if(nEffectType == 0)
		{
			// With effect 0, the image view is shown again after 500 ms through
			// MSG_START_SLIDE_SHOW, which changes visibility only and leaves m_bIsUseGLES alone.
			mHandler.sendEmptyMessageDelayed(MSG_START_SLIDE_SHOW, 500);
		}
		else
		{
			// Otherwise the current transition is replayed on the GL view.
			mSlideGLImage.myRenderer.onPlaySlideShow(MSG_CHANGE_SET, mSlideShowStartPage);
			setViewMode(true);
			mSlideGLImage.requestRender();
		}
		
		super.onRestart();
	}

	/**
	 * Created with the no-argument Handler constructor while the activity is being built, so its
	 * messages run on the main thread's looper. The renderer listener posts here whenever views
	 * must change.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_NORMAL_VIEW_MODE:
				setViewMode(false);
				break;
			case MSG_GL_VIEW_MODE:
				setViewMode(true);
				break;
			// Only shows the image view; m_bIsUseGLES stays as it is.
			case MSG_START_SLIDE_SHOW:
				mSlideImage.setVisibility(View.VISIBLE);
				break;
			case MSG_PLAY_SLIDE_SHOW:
				// Same replay sequence as onRestart uses.
				mSlideGLImage.myRenderer.onPlaySlideShow(MSG_CHANGE_SET, mSlideShowStartPage);
				setViewMode(true);
				mSlideGLImage.requestRender();
				break;
			case MSG_CHANGE_SET:
				getTranstionInfo();
				setSelectFromEngine();
				setChecked();
				// falls through to refresh the page number
			case MSG_PAGE_SET:
				// MSG_PAGE_SET has no break either, so placing the label is always followed by
				// setting its text from mSlideShowStartPage. MSG_PAGE_NEXT on its own only updates
				// the text.
				redrawPageNumText();
			case MSG_PAGE_NEXT:
				mPageNum.setText(Integer.toString(mSlideShowStartPage));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Listener for the GL preview surface; only surface creation is acted on.
	 */
	private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener = new SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener()
	{
		@Override
		public void onSurfaceCreated(int width, int height)
		{
			// The engine is told the surface size before the renderer starts, and a render is
			// requested so drawing begins.
			mEvInterface.IChangeScreen(1, width, height);
			mSlideGLImage.myRenderer.onStartSlideShow(width, height);
			mSlideGLImage.requestRender();
		}

		@Override
		public void onSurfaceChanged(int oldHeight, int newHeight)
		{
		}

		@Override
		public void onSurfaceDestroyed()
		{
		}
	};

	/**
	 * Listener for the image preview surface; only a size change is passed on.
	 */
	private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = new SlideShowSurfaceView.SlideShowSurfaceViewListener()
	{
		@Override
		public void onSurfaceCreated(int width, int height)
		{
		}

		@Override
		public void onSurfaceChanged(int width, int height)
		{
			// Passes the new size to the engine with the same first argument, 1, that the GL
			// surface uses.
			mEvInterface.IChangeScreen(1, width, height);
		}
	};

	/**
	 * Renderer callbacks that drive the engine slide show. Each one calls the engine under
	 * mEvLock.
	 */
	private SlideShowGLRenderer.SlideShowGLRendererListener mSlideShowGLRendererListener = new SlideShowGLRenderer.SlideShowGLRendererListener()
	{
		@Override
		public void onStart(int width, int height)
		{
			// Every callback here returns at once after mbFinish is set, so no engine call follows
			// finish.
			if(SlideTransitionActivity.this == null || mbFinish)
				return;

			mbSlideShow = true;

			synchronized (mEvLock)
			{
				// Starts the engine slide show at the GL surface size on the current page.
				mEvInterface.ISlideShow(width, height, mSlideShowStartPage, 0, 0, true);
			}

			// The slide area is fetched only on the first start, and MSG_PAGE_SET then places the
			// label against it. Later starts only need the label text refreshed.
			if(mSlideArea == null)
			{
				mSlideArea = new Rect();
				mEvInterface.IGetSlideAreaForSlideShow(mSlideArea);
				mHandler.sendEmptyMessage(MSG_PAGE_SET);
			}
			else
				mHandler.sendEmptyMessage(MSG_PAGE_NEXT);
		}

		@Override
		public void onPlay(int nPlayType, int nPage)
		{
			if(SlideTransitionActivity.this == null || mbFinish)
				return;

			// Only play type 5 is handled, the value passed by pageClicks and by the
			// MSG_CHANGE_SET replays; any other type is ignored.
			if(nPlayType != 5)
				return;

			synchronized (mEvLock)
			{
				mEvInterface.ISlideShowPlay(5, nPage, -1);
			}

			// After the play, the handler reloads the page's settings, places the label again and
			// updates its text.
			mHandler.sendEmptyMessage(MSG_CHANGE_SET);
		}

		@Override
		public void onContinue()
		{
			if(SlideTransitionActivity.this == null || mbFinish)
				return;
			
			synchronized (mEvLock)
			{
				// Lets the engine carry on with the slide show under the shared lock.
				mEvInterface.ISlideShowContinue();
			}
		}

		@Override
		public void onUpdateSeekBar()
		{
		}
	};

	/**
	 * This and the callbacks below are required by the viewer and editor listener interfaces.
	 * Where this screen has nothing to do, they are empty or return a fixed value.
	 */
	@Override
	public void OnPageMove(int nCurrentPage, int nTotalPage, int nErrorCode)
	{
	}

	@Override
	public void OnProgressStart(int EV_PROGRESS_TYPE)
	{

	}

	@Override
	public void OnProgress(int EV_PROGRESS_TYPE, int nProgressValue)
	{

	}

	@Override
	public void OnLoadComplete(int bBookmarkExsit)
	{

	}

	@Override
	public void OnTotalLoadComplete()
	{

	}

	@Override
	public void OnLoadFail(int EEV_ERROR_CODE)
	{

	}

	@Override
	public void OnCloseDoc()
	{

	}

	@Override
	public void OnSaveDoc(int bOk) {
	}

	@Override
	public void OnTerminate()
	{
	}

	@Override
	public void OnSearchMode(int EEV_SEARCH_TYPE, int nCurrentPage, int nTotalPage, int nReplaceAllCount)
	{
	}

	/**
	 * Gives the engine the image view's bitmap once the slide show has started; before that the
	 * engine gets null.
	 */
	@Override
	public Bitmap GetBitmap(int w, int h, boolean isNotUsedSmoothRender) //Slide Show Bitmap Image
	{
		return (mbSlideShow ? mSlideImage.getBitmap(w, h) : null);
	}

	/**
	 * Draws into whichever preview is active, chosen by m_bIsUseGLES, and does nothing before the
	 * slide show has started.
	 */
	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap) //Slide Show Bitmap Draw
	{
		if(mbSlideShow)
		{
			if(m_bIsUseGLES)
			{
				mSlideGLImage.drawAllContents();
			}
			else
			{
				mSlideImage.drawAllContents();
			}
		}
	}

	/**
	 * When an effect ends, the image view takes over again. For effect 0 the switch is posted
	 * after 500 ms; for any other effect it is posted at once.
	 */
	@Override
	public void OnPptSlideShowEffectEnd()
	{
		if(nEffectType == 0)
		{
			mHandler.sendEmptyMessageDelayed(MSG_NORMAL_VIEW_MODE, 500);
		}
		else
		{
			mHandler.sendEmptyMessage(MSG_NORMAL_VIEW_MODE);
		}
	}

	@Override
	public void OnEditCopyCut(int caller, int nType, int nResult, String text, String data, int nMode)
	{

	}

	@Override
	public void OnTextToSpeachString(String strTTS)
	{

	}

	@Override
	public String OnGetResID(int nStrID)
	{
		return "";
	}

	@Override
	public void OnPrintMode(String strPrintFile)
	{

	}

	@Override
	public void OnPrintedCount(int nTotalCount)
	{

	}

	@Override
	public void OnPrintCompleted(int zoomScale)
	{

	}

	@Override
	public Bitmap GetPrintBitmap(int w, int h)
	{
		return null;
	}

	@Override
	public void OnPptOnDrawSlidenote(int pageNum)
	{

	}

	@Override
	public Bitmap OnPptSlideShowGetBitmap(int width, int height)
	{
		return null;
	}

	@Override
	public Bitmap OnPptGetSlidesBitmap(int bBitmapImage, int nPageNum, int w, int h, boolean isHideSlide, String strSlideTitle)
	{
		return null;
	}

	@Override
	public Bitmap OnPptGetSlidenoteBitmap(int width, int height)
	{
		return null;
	}

	@Override
	public void OnPptDrawSlidesBitmap(int pageNum)
	{

	}

	@Override
	public void OnPptSlidenoteStart()
	{

	}

	@Override
	public void OnPptSlideexInsert()
	{

	}

	@Override
	public void OnPptSlideDelete()
	{

	}

	@Override
	public void OnPptSlideMoveNext()
	{

	}

	@Override
	public void OnPptSlideMovePrev()
	{

	}

	@Override
	public void OnPptSlideShowDrawBitmap()
	{

	}

	@Override
	public Bitmap GetThumbnailBitmap(int nPageNum, int w, int h)
	{
		return null;
	}

	@Override
	public void OnDrawThumbnailBitmap(int nPageNum)
	{

	}

	@Override
	public Bitmap GetPageThumbnailBitmap(int nPageNum, int w, int h)
	{
		return null;
	}

	@Override
	public void OnDrawGetPageThumbnail(int nPageNum)
	{

	}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY setValue)
	{

	}

	@Override
	public void OnBFinalDrawBitmap(int nReserved)
	{

	}

	@Override
	public Bitmap GetChartThumbnailBitmap(int index, int w, int h)
	{
		return null;
	}

	@Override
	public void OnDrawGetChartThumbnail(int index)
	{

	}

    /**
     * Runs on the label's message queue, after the current layout pass, before measuring and
     * moving the label. It needs mSlideArea to be set.
     */
    private void redrawPageNumText(){
        mPageNum.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams param;

                // The first placement also reveals the label, which has been hidden since
                // InitLayer.
                if(mPageNum.getVisibility() == View.INVISIBLE)
                    mPageNum.setVisibility(View.VISIBLE);

                mPageNum.setText(Integer.toString(mSlideShowStartPage));
                // New WRAP_CONTENT params each time. Only the margins carry the position, and they
                // apply only because the label's parent is a RelativeLayout.
                param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Portrait places the label to the left of the slide. For example, with left 100,
                // a measured width of 30 and 6 dp converting to 12 px, leftMargin is 58. Landscape
                // places it above the slide, 11 dp in from the slide's left edge.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    // measure(0,0) asks for the unconstrained size, so the width is known before
                    // the label is laid out in its new place.
                    mPageNum.measure(0,0);
                    param.leftMargin = mSlideArea.left - mPageNum.getMeasuredWidth() - Utils.dipToPixel(getBaseContext(), 6);
                    param.topMargin = mSlideArea.top + Utils.dipToPixel(getBaseContext(), 4);

                    mPageNum.setLayoutParams(param);
                }
                else
                {
                    param.leftMargin = mSlideArea.left + Utils.dipToPixel(getBaseContext(), 11);
                    // Landscape uses the height from the last layout pass instead of measuring
                    // again.
                    param.topMargin = mSlideArea.top - mPageNum.getHeight() - Utils.dipToPixel(getBaseContext(), 3.5f);
                    mPageNum.setLayoutParams(param);
                }
            }
        });
    }

	/**
	 * Finishes this screen when the close broadcast carries the same INTCMD tag as this screen.
	 */
	public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action != null && action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE"))
			{
				int type = intent.getIntExtra("INTCMD", -1);
				// Both sides default to -1, so a broadcast without the extra also closes a screen
				// started without one.
				if(type == mInternalCmdType)
				{
					finish();
				}
			}
		}
	}

	@Override
	public void OnTimerStart() {
		
	}

	@Override
	public void OnTimerStop() {
		
	}
}
