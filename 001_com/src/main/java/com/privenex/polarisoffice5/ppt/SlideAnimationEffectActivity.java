/*
 * Reads one animation from the engine in onCreate and fills two spinners and a number picker from
 * its trigger, speed and delay. The title bar button writes these back; the delete button removes
 * the animation instead. mInfo is the only copy read from the engine: its effect type, effect and
 * direction go back unchanged, while speed, trigger and delay come from the widgets at press time.
 * Both exits set RESULT_OK with the incoming intent and then finish; leaving any other way sets no
 * result in this class.
 */
package com.privenex.polarisoffice5.ppt;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Options of one animation of the current slide (INDEX_NUM, counted from 1 as in the engine):
 * when it starts (on click / with previous / after previous), its speed and its delay; it can
 * also be deleted. The done button (action bar event 257) sends the options with the animation's
 * own effect through ISetSlideAnimation. Either way the list is told (RESULT_OK) to reload.
 */
public class SlideAnimationEffectActivity extends BaseActivity
{
	/**
	 * Upper bound of the delay picker. An engine delay of 90 is shown as 60, and is saved as 60 if
	 * done is pressed.
	 */
	private static final int MAX_DELAY = 60;

	private EvInterface mEvInterface = null;
	private EV.SLIDE_ANIMATION_INFO mInfo = null;
	/**
	 * Stays 1 when the intent carries no INDEX_NUM, so the first animation is edited.
	 */
	private int mIndex = 1;

	private Spinner mTrigger = null;
	private Spinner mSpeed = null;
	private NumberPicker mDelay = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_animation_effect);

		mIndex = getIntent().getIntExtra("INDEX_NUM", 1);
		mEvInterface = EvInterface.getInterface();
		// A null answer is replaced by a default info, so the widget setup below never reads null.
		// The effect fields later sent to the engine are then that object's defaults.
		mInfo = mEvInterface.IGetAnimationInfo(mIndex);
		if (mInfo == null)
			mInfo = new EV.SLIDE_ANIMATION_INFO();

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 257);
		mActionTitleBar.setTitle(R.string.slide_ani_action_bar_01);
		mActionTitleBar.show();

		mTrigger = (Spinner) findViewById(R.id.slide_ani_effect_trigger);
		mTrigger.setAdapter(makeAdapter(R.array.slide_ani_trigger_list));
		// The stored value is clamped to the last row index, and the row position itself is what
		// gets written back. With three rows, nTrigger 5 selects row 2 and -1 selects row 0.
		mTrigger.setSelection(clamp(mInfo.nTrigger, mTrigger.getCount() - 1));

		mSpeed = (Spinner) findViewById(R.id.slide_ani_effect_speed);
		mSpeed.setAdapter(makeAdapter(R.array.slide_ani_speed_list));
		mSpeed.setSelection(clamp(mInfo.nSpeed, mSpeed.getCount() - 1));

		mDelay = (NumberPicker) findViewById(R.id.slide_ani_effect_delay);
		mDelay.setMinValue(0);
		mDelay.setMaxValue(MAX_DELAY);
		mDelay.setValue(clamp(mInfo.nDelay, MAX_DELAY));

		findViewById(R.id.slide_ani_effect_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion goes to the engine by index alone; nothing from the widgets is saved.
				mEvInterface.ISetAnimationDelete(mIndex);
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
	}

	private ArrayAdapter<CharSequence> makeAdapter(int nArray) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, nArray, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Keeps value in 0..max. An empty adapter gives max = -1, and the result is then 0: min(-1, v)
	 * is at most -1, and max(0, that) is 0.
	 */
	private static int clamp(int value, int max) {
		return Math.max(0, Math.min(max, value));
	}

	public void actionTitleBarButtonClick() {
		// The slide is taken from the engine's current page when the button is pressed, not from
		// the intent.
		int nPage = mEvInterface.IGetConfig().nCurPage;
		mEvInterface.ISetSlideAnimation(nPage, mIndex, mInfo.nEffectType, mInfo.nEffect, mInfo.nDirection,
				mSpeed.getSelectedItemPosition(), mTrigger.getSelectedItemPosition(), mDelay.getValue());
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void onLocaleChange(int nLocale) {
		mActionTitleBar.setTitle(R.string.slide_ani_action_bar_01);
	}
}
