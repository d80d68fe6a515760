/*
 * A preference whose view is a title above a WheelButton set up for integer values; the view is
 * built once and the same view is returned on later calls, and getValue reads the wheel's current
 * integer.
 */
package com.privenex.polarisprint.common;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;

public class WhellButtonPreference extends Preference implements View.OnClickListener {
    
    int value = 0;
    int[] resId = new int[4];
    LinearLayout mLayout = null;
    WheelButton whellButton = null;
    

    public WhellButtonPreference(Context context) {
        super(context);
    }

    public WhellButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public WhellButtonPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected View onCreateView(ViewGroup parent) {
        
        // The layout is cached in mLayout, so the title is read only on first creation and later
        // title changes are not shown.
        if(mLayout == null){
            LinearLayout parentLayout = new LinearLayout(getContext());
            parentLayout.setOrientation(LinearLayout.VERTICAL);
            
            TextView title = new TextView(getContext());
            title.setId(0);
            title.setText(getTitle());
            title.setTextSize(18);
            title.setPadding(15, 0, 0, 10);
            
            
            whellButton = new WheelButton(getContext());
            whellButton.initLayout(getContext(), 4, 0);
            whellButton.addIntData(1, 30, 31, 1, 1, R.string.str_print_setting_print_page_count, 36, 28, 3);
            whellButton.setVisibility(View.VISIBLE);
                        
            parentLayout.addView(title);
            parentLayout.addView(whellButton);            

            mLayout = parentLayout;            
        }
        
        return mLayout;
    }

    @Override
    public void onClick(View v) {

    }
    
    public int getValue(){
        // Falls back to 1 when the view has never been created, since the wheel exists only after
        // onCreateView.
        int value = 1;
    
        if(whellButton != null)
            value = whellButton.getIntData();
        return value;
    }
}
