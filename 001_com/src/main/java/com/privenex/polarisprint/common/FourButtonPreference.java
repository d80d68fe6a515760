/*
 * Provides a Preference row that shows its title above four image buttons and stores the tapped
 * button's index, 0 to 3, as an int under the preference key. The two-argument constructor reads
 * the four image resources from XML attributes through the nested styleable table. onCreateView
 * builds the views once and caches them in mLayout. onSetInitialValue and each click then mark one
 * button as selected through updateButton.
 */
package com.privenex.polarisprint.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FourButtonPreference extends Preference implements View.OnClickListener
{
	ImageButton[] mButton = new ImageButton[4];
	int value = 0;
	/**
	 * These are drawable ids for the four buttons. They stay 0 unless the AttributeSet constructor
	 * fills them, and a missing attribute also gives 0.
	 */
	int resId[] = new int[4];

	LinearLayout mLayout = null;

	public FourButtonPreference(Context context) {
		super(context);
	}


	public FourButtonPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Each styleable index is a position in the attribute array passed to
		// obtainStyledAttributes, so fourButton_resId_2 reads the third entry.
		TypedArray a = context.obtainStyledAttributes(attrs,  styleable.fourButton);
		resId[0] = a.getResourceId(styleable.fourButton_resId_0, 0);
		resId[1] = a.getResourceId(styleable.fourButton_resId_1, 0);
		resId[2] = a.getResourceId(styleable.fourButton_resId_2, 0);
		resId[3] = a.getResourceId(styleable.fourButton_resId_3, 0);
		a.recycle();
	}


	public FourButtonPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateView(ViewGroup parent)
	{
		// The layout is built only on the first call and the same view is returned after that, so
		// button references and listeners are set up only once.
		if (mLayout == null)
		{
			LinearLayout layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout imageButtonLayout = new LinearLayout(getContext());				// for imageButtons
			imageButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
			imageButtonLayout.setPadding(0, 0, 0, 20);
			TextView titleView = new TextView(getContext());

			titleView.setId(0);
			titleView.setText(getTitle());
			titleView.setTextSize(18);
			titleView.setPadding(15, 0, 0, 10);
			double density = getContext().getResources().getDisplayMetrics().density;
			// The size of 44.5 dp is converted to pixels and rounded by adding 0.5 before the int
			// cast. For example, at density 2.0 it is 44.5 × 2 + 0.5 = 89.5, which gives 89 px.
			double dimention = (double)89/(double)2 * density + (double)0.5;

			android.widget.LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(	(int)dimention, (int)dimention, 1);

			for (int i = 0; i < mButton.length; i++) {
				mButton[i] = new ImageButton(getContext());
				mButton[i].setLayoutParams(buttonParam);

				mButton[i].setImageResource(resId[i]);

				mButton[i].setBackgroundColor(android.R.color.transparent);
				imageButtonLayout.addView(mButton[i]);
				mButton[i].setOnClickListener(this);
			}

			layout.addView(titleView);
			layout.addView(imageButtonLayout);
			mLayout = layout;
			updateButton(value);
		}
		return mLayout;
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue)
	{
		super.onSetInitialValue(restore, defaultValue);

		if (restore) {
			// When not persisting, the value resets to 0. Otherwise the stored int is used,
			// falling back to the current value.
			value = shouldPersist() ? getPersistedInt(value) : 0;
		} else {
			value = (Integer) defaultValue;
		}
		updateButton(value);
	}


	@Override
	public void onClick(View v)
	{
		if (v == mButton[0]) {
			updatePreference(0);
		} else if (v == mButton[1]) {
			updatePreference(1);
		} else if (v == mButton[2]) {
			updatePreference(2);
		} else if (v == mButton[3]) {
			updatePreference(3);
		}

	}

	public void updateButton(int index)
	{
		final int idx = index;
		// The update runs 50 ms later on a Handler bound to the calling thread's looper. If the
		// buttons have not been created yet, the exception from the empty array entries is caught
		// and that update has no effect.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				try{
					for (ImageButton btn : mButton)
					{
						btn.setSelected(false);
					}
					mButton[idx].setSelected(true);
				}catch(Exception e) {				}
			}

		}, 50);

	}

	private void updatePreference(int newValue)
	{
		updateButton(newValue);
		// The new index is committed to SharedPreferences before callChangeListener runs, so a
		// listener that reads the preference sees the new value. The listener's return value is
		// ignored.
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), newValue);
		editor.commit();

		callChangeListener(newValue);
	}

	public static final class styleable
	{
		public static final int[] fourButton = {0x7f010000,0x7f010001,0x7f010002,0x7f010003};


		public static final int fourButton_resId_0 = 0;


		public static final int fourButton_resId_1 = 1;


		public static final int fourButton_resId_2 = 2;


		public static final int fourButton_resId_3 = 3;
	};
}
