/*
 * Builds one popup row from an inflated layout with an optional leading image, a text label and a
 * trailing element. Three constructors build three styles. Account rows show a trailing image from
 * a resource. Icon rows put the resource in the leading image and show or hide the trailing view
 * by the check flag. Check rows inflate a separate layout whose trailing element is a CheckBox.
 * setEnabled and drawableStateChanged pass the row's enabled and pressed-or-focused state on to
 * whichever children exist.
 */
package com.privenex.office.actionbar;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.orangepolarismeeting.mobile.R;

public class PopoverMenuItem extends LinearLayout {
	TextView mMiddleText = null;
	/**
	 * Only the check-row constructor sets mCheckBox, and it leaves mBeforeImage and mAfterCheck
	 * null. The other constructors leave mCheckBox null, so methods below null-check each field.
	 */
	CheckBox mCheckBox = null;
	View mBeforeImage = null;
	View mAfterCheck = null;
	
	int mMenuID = 0;
	
	public PopoverMenuItem(Activity act, int menu_id, int image_res, String text) {
		super(act);
		
		act.getLayoutInflater().inflate(R.layout.popover_menu_item, this, true);
		mBeforeImage = findViewById(R.id.before_image);
		mAfterCheck = findViewById(R.id.after_check);
		mMiddleText = (TextView) findViewById(R.id.middle_text);
		
		mMenuID = menu_id;
		
		if (mBeforeImage != null)
			mBeforeImage.setVisibility(View.GONE);
		mAfterCheck.setVisibility(View.VISIBLE);
		// The trailing image stays visible only for a nonzero resource; 0 hides it.
		if (image_res == 0) {
			mAfterCheck.setVisibility(View.GONE);
		} else {
			mAfterCheck.setBackgroundResource(image_res);
		}
		
		if (mMiddleText != null)
			mMiddleText.setText(text);
		
        if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03")){
        	mMiddleText.setSelected(true);
        }
		
		setClickable(true);
		setFocusable(true);
	}
	
	public PopoverMenuItem(Activity act, int menu_id, int image_res, String text, boolean check, boolean enable) {
		super(act);
		
		act.getLayoutInflater().inflate(R.layout.popover_menu_item, this, true);
		mBeforeImage = findViewById(R.id.before_image);
		mAfterCheck = findViewById(R.id.after_check);
		mMiddleText = (TextView) findViewById(R.id.middle_text);
		
		mMenuID = menu_id;
		
		if (mBeforeImage != null) {
			if (image_res == 0) {
				mBeforeImage.setVisibility(View.GONE);
			} else {
				mBeforeImage.setBackgroundResource(image_res);
			}
		}
		
		if (mMiddleText != null)
			mMiddleText.setText(text);
		
        if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03")){
        	mMiddleText.setSelected(true);
        }
		
		setClickable(true);

		if( check )
			mAfterCheck.setVisibility(View.VISIBLE);
		else
			mAfterCheck.setVisibility(View.GONE);

		setEnabled(enable);
		setFocusable(true);
	}
	
	public PopoverMenuItem(Activity act, int menu_id,  String text, boolean bCheck, boolean bEnabled, CompoundButton.OnCheckedChangeListener ocl ) {
		super(act);
		act.getLayoutInflater().inflate(R.layout.popover_menu_item_check, this, true);
		
		mMiddleText = (TextView) findViewById(R.id.middle_text);
		mCheckBox = (CheckBox)findViewById(R.id.after_check);
		
		// The check box takes the menu id as its view id, so a listener receiving the
		// CompoundButton can read the id via getId().
		mCheckBox.setId(menu_id);
		mCheckBox.setOnCheckedChangeListener(ocl);
		mMenuID = menu_id;

		if (mMiddleText != null)
			mMiddleText.setText(text);
		
        if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03")){
        	mMiddleText.setSelected(true);
        }

		// The listener is already attached, so setting the initial state to true fires it during
		// construction.
		mCheckBox.setChecked(bCheck);
		setEnabled(bEnabled);
		
		setClickable(true);
		// Taps go to the row rather than the box; the state changes only through setCheckBoxToggle
		// or setChecked.
		mCheckBox.setClickable(false);
		setFocusable(true);
	}
	
	int getMenuId() {
		return mMenuID;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		if (mBeforeImage != null)
			mBeforeImage.setEnabled(enabled);
		if (mAfterCheck != null)
			mAfterCheck.setEnabled(enabled);
		if (mMiddleText != null)
			mMiddleText.setEnabled(enabled);
		if( mCheckBox != null )
			mCheckBox.setEnabled(enabled);
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		
		boolean bPressed = false;
		boolean bFocused = false;
		
		for (int state : getDrawableState()) {
			if (state == android.R.attr.state_pressed)
				bPressed = true;
			if (state == android.R.attr.state_focused)
				bFocused = true;
		}
		
		if (mBeforeImage != null)
			mBeforeImage.setPressed(bPressed || bFocused);
		if (mAfterCheck != null)
			mAfterCheck.setPressed(bPressed || bFocused);
		if (mMiddleText != null)
			mMiddleText.setPressed(bPressed || bFocused);
		if( mCheckBox != null )
			mCheckBox.setPressed(bPressed || bFocused);
	}
	public void setCheckBoxToggle() {
		if(mCheckBox != null ) {
			mCheckBox.toggle();
		}
	}
	/**
	 * Returns false for rows without a check box.
	 */
	public boolean isChecked() {
		boolean b = false;
		if(mCheckBox != null ) {
			b = mCheckBox.isChecked();
		}
		return b;
	}
}
