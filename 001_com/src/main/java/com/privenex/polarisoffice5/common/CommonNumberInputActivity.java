/*
 * Shows a numeric keypad screen where the user enters an integer, or a value with one decimal,
 * that must stay inside a minimum and maximum taken from the launching intent. onCreate reads the
 * intent extras, and initLayer then sets up the text field, its length limit and the keypad keys.
 * Key presses go through mClickListener, which edits the text at the cursor; the TextWatcher then
 * parses the text, clamps it to the range and calls warning() to show a toast. Pressing the title
 * bar button either sends a row or column size to the engine or returns the value to the caller as
 * the activity result, then finishes. Decimal values are carried as int tenths, so 2.5 travels as
 * 25.
 */
package com.privenex.polarisoffice5.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.Locale;

public class CommonNumberInputActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.PopupDialogEventType {

    /**
     * Compared against mFieldType. Field types 5, 6 and 35 are also parsed and shown as integers
     * throughout the class.
     */
    private static final int INTEGER = 0;
    private static final int FLOAT = 1;

    private int mWheelType;
    private int mFieldType;
    private int mMaxNumber;
    private int mMinNumber;
    private int mTitle;
    /**
     * For FLOAT fields this is in tenths: 25 stands for 2.5. The same scale applies to mMinNumber
     * and mMaxNumber, because warning() divides them by 10.
     */
    private int mValue;
    private int mDescription;
    /**
     * Snapshot of the incoming value; actionTitleBarButtonClick compares against it to detect
     * "nothing changed".
     */
    private int mStartValue;

    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button_dot;
    private Button button_del;

    private TextView mTvDescription;
    private EditText mEditNumber;
    private Toast m_ToastMsg;

    boolean isDot = false;
    boolean isDel = false;
    boolean wasSecondnumberZero = false;
    /**
     * True when the spare key acts as a minus key. initLayer sets it from the sign of mMinNumber.
     */
    boolean canMinus = false;
    int savePos =0;

    /**
     * Set by setMinMaxLength. mMaxLen caps the text length, and mMinLen decides when the
     * TextWatcher starts range checking.
     */
    private int mMaxLen;
    private int mMinLen;

    private EvInterface mEvInterface = null;
    private String mStrValue = null;

    /**
     * Matched against the INTCMD extra of the close broadcast. It stays -1 when the launching
     * intent has no INTCMD.
     */
    protected int mInternalCmdType = 0;
    
    private CloseActionReceiver m_oCloseReceiver = null;
    private IntentFilter m_oCloseFilter = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.input_number);

        mEvInterface = EvInterface.getInterface();

        // This title bar may be replaced further down when the field-type form of the intent is
        // used.
        mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 71);

        mWheelType  = getIntent().getIntExtra("key_wheel_type", 0);
        mFieldType  = getIntent().getIntExtra("key_data_type", 0);
        mMaxNumber  = getIntent().getIntExtra("key_max", 0);
        mMinNumber  = getIntent().getIntExtra("key_min", 0);
        mTitle      = getIntent().getIntExtra("key_title_id", 0);
        mValue      = getIntent().getIntExtra("key_value", 0);
        
        mStartValue = mValue;
        
        mInternalCmdType  = getIntent().getIntExtra("INTCMD",-1);
        
        //register receiver
        m_oCloseReceiver = new CloseActionReceiver();
        // The receiver is registered for the whole life of the activity and unregistered in
        // onDestroy.
        m_oCloseFilter = new IntentFilter();
        m_oCloseFilter.addAction("com.privenex.orangepolarismeeting.mobile.CLOSE");
        registerReceiver(m_oCloseReceiver, m_oCloseFilter);

        // A data type of 0, or none given, selects a second form of the intent that supplies title
        // text, field type and description. If key_filed_type is also 0, the field stays INTEGER.
        if(mFieldType == 0){
            mTitle       = getIntent().getIntExtra("key_title_text",0);
            mFieldType   = getIntent().getIntExtra("key_filed_type", 0);
            mDescription = getIntent().getIntExtra("key_description_text", 0);
            // Row height (5) and column width (6) get fixed titles and a fixed range of 1..1440,
            // whatever bounds the intent gave.
            if(mFieldType == 6)
            {
                mTitle = R.string.dm_column_width;
                mMinNumber = 1;
                mMaxNumber = 1440;
            }
            else if(mFieldType == 5)
            {
                mTitle = R.string.dm_row_height;
                mMinNumber = 1;
                mMaxNumber = 1440;
            }
            else if(mFieldType == 35)
            {
                if(mTitle == R.string.dm_conditional_format_top_10_title){
                    mMinNumber = 1;
                    mMaxNumber = 1000;
                }else if(mTitle == R.string.dm_conditional_format_bottom_10_title){
                    mMinNumber = 1;
                    mMaxNumber = 1000;
                }
                else
                {
                    mMinNumber = -65565;
                    mMaxNumber = 65565;
                }
            }
            // Starting text for type 35. initLayer shows it verbatim instead of formatting mValue.
            mStrValue = getIntent().getStringExtra("key_filed_get_value");
            mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 66);
        }

        CMLog.d("#####", "CommonNumerInputActivity ");
        CMLog.d("#####", "WheelType: " + mWheelType + "Type: " + mFieldType);
        CMLog.d("#####", "Max: " + mMaxNumber + " Min: " + mMinNumber);
        CMLog.d("#####", "Title: " + mTitle + " Description : " + mDescription + " Value: " + mValue);

        // A title of 0 or -1 means no title was supplied, so the bar is left blank.
        if (mTitle != -1 && mTitle != 0)
            mActionTitleBar.setTitle(mTitle);
        else
            mActionTitleBar.setTitle("");
            
        mActionTitleBar.setButtonText(R.string.dm_done);
        mActionTitleBar.show();

        initLayer();
    }//onCreate

    /**
     * Detaches drawables from the whole view tree, then drops the close receiver registered in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        // Unbind drawable resources
        if (mEditNumber != null)
            Utils.unbindDrawables(mEditNumber.getRootView());
        
        if (m_oCloseReceiver != null ) unregisterReceiver(m_oCloseReceiver) ;
        
        super.onDestroy();
    }

    /**
     * Reads the field back into mValue. Decimal types multiply by 10, so "2.5" becomes 25. The
     * watcher keeps this button disabled while the text is empty or only dots, dashes or
     * whitespace.
     */
    public void actionTitleBarButtonClick() {
        if (mFieldType != INTEGER && mFieldType != 6 && mFieldType != 5 && mFieldType != 35)
            mValue = (int)(Float.valueOf(mEditNumber.getText().toString()) * 10.0f);
        else
            mValue = Integer.valueOf(mEditNumber.getText().toString());

        // An unchanged value closes the screen with no result set. Type 35 always goes on to
        // return its value.
        if (mValue == mStartValue && mFieldType != 35)
        {
            finish();
        }
        else {
            // Row and column sizes go straight to the engine, with first argument 0 for rows and 1
            // for columns, and no result intent is set.
            if (mFieldType == 6 || mFieldType == 5) {
                String value = mEditNumber.getText().toString();
                value.trim();
                if(value.length() == 0)
                    return;
                    
                int nValue = Integer.parseInt(value);
                if(mFieldType == 5)
                    mEvInterface.ISheetSetRowColSize(0, nValue, 0); //Row
                else if(mFieldType == 6)
                    mEvInterface.ISheetSetRowColSize(1, nValue, 0); //Column
            } else {
                // All other types hand the value back to the caller, together with the wheel and
                // data types so the caller can tell which field it belongs to.
                Intent result = new Intent();
                result.putExtra("key_wheel_type", mWheelType);
                result.putExtra("key_data_type", mFieldType);
                result.putExtra("key_value", mValue);

                setResult(RESULT_OK, result);
            }
            finish();
        }
    }

    @Override
    public void onLocaleChange(int nLocale) {
        // do nothing.
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity is rebuilt rather than relaid, so onCreate reads the intent extras again.
        recreate();
    }
    
    private void initLayer()
    {
        mEditNumber = (EditText)findViewById(R.id.edit_num);
        // Puts the caret at the touched character. Returning true consumes the event, so the
        // EditText's own touch handling does not run.
        mEditNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                int index = EvUtil.getTextIndex((EditText)v, event, CommonNumberInputActivity.this);
                ((EditText)v).setSelection(index);
                return true;
            }
        });
        // The length filter is installed before the initial text is written, so that text also
        // passes through it.
        setMinMaxLength();
        mEditNumber.requestFocus();

        if(mDescription != 0){
            mTvDescription = (TextView)findViewById(R.id.edit_name);
            mTvDescription.setText(mDescription);
            mTvDescription.setVisibility(View.VISIBLE);
        }

        // Locale.US keeps '.' as the decimal mark, which the dot key and Float.valueOf expect; 25
        // is shown as "2.5".
        if (mFieldType == INTEGER || mFieldType == 6 || mFieldType == 5)
            mEditNumber.setText(String.format("%d", mValue));
        else if(mFieldType == FLOAT)
            mEditNumber.setText(String.format(Locale.US, "%.1f",  mValue / 10.0f));
        else if (mFieldType == 35)
        {
            if(!mStrValue.equalsIgnoreCase("")){
                mEditNumber.setText(mStrValue);
            }
        }

        if(mEditNumber.getText().length() > 0){
            mEditNumber.setSelection(mEditNumber.getText().length(), mEditNumber.getText().length());
        }

        // The watcher is attached only after the initial text is in place, so prefilling neither
        // clamps nor warns.
        mEditNumber.addTextChangedListener(textwatcher);

        button0 = (Button)findViewById(R.id.key0);
        button1 = (Button)findViewById(R.id.key1);
        button2 = (Button)findViewById(R.id.key2);
        button3 = (Button)findViewById(R.id.key3);
        button4 = (Button)findViewById(R.id.key4);
        button5 = (Button)findViewById(R.id.key5);
        button6 = (Button)findViewById(R.id.key6);
        button7 = (Button)findViewById(R.id.key7);
        button8 = (Button)findViewById(R.id.key8);
        button9 = (Button)findViewById(R.id.key9);
        button_del = (Button)findViewById(R.id.button_del);

        // The spare key becomes a dot for FLOAT fields. The block that follows runs afterwards and
        // either turns the same key into a minus key or disables and blanks it.
        if (mFieldType == FLOAT)
        {
            button_dot = (Button)findViewById(R.id.button_empty);
            button_dot.setText(".");
            button_dot.setShadowLayer(0.5f, 0, getResources().getInteger(R.integer.po_shadow_dy_common_numer_input_activity), getResources().getColor(R.color.po_common_numer_input_activity_shadow_color));
            button_dot.setBackgroundResource(R.drawable.common_default_btn_bg_darker);

            canMinus = false;
        }
        
        if(mMinNumber < 0)
        {
            button_dot = (Button)findViewById(R.id.button_empty);
            button_dot.setText("-");
            button_dot.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.33f);
            button_dot.setShadowLayer(0.5f, 0, getResources().getInteger(R.integer.po_shadow_dy_common_numer_input_activity), getResources().getColor(R.color.po_common_numer_input_activity_shadow_color));
            button_dot.setBackgroundResource(R.drawable.sheet_keypad_btn_symbol_bg);
            
            canMinus = true;
        }
        else
        {
            button_dot = (Button)findViewById(R.id.button_empty);
            button_dot.setEnabled(false);
            button_dot.setClickable(false);
            button_dot.setFocusable(false);
            button_dot.setText("");
        }

        button0.setOnClickListener(mClickListener);
        button1.setOnClickListener(mClickListener);
        button2.setOnClickListener(mClickListener);
        button3.setOnClickListener(mClickListener);
        button4.setOnClickListener(mClickListener);
        button5.setOnClickListener(mClickListener);
        button6.setOnClickListener(mClickListener);
        button7.setOnClickListener(mClickListener);
        button8.setOnClickListener(mClickListener);
        button9.setOnClickListener(mClickListener);
        button0.setOnClickListener(mClickListener);
        button_del.setOnClickListener(mClickListener);

        // Only fields using the spare key as dot or minus get a listener for it.
        if (mFieldType == FLOAT || mMinNumber < 0)
            button_dot.setOnClickListener(mClickListener);
        
        // The done button starts enabled only if there is prefilled text.
        if(mEditNumber.getText().toString().length() == 0){
            mActionTitleBar.setButtonEnabled(false);
        } 
        else {
            mActionTitleBar.setButtonEnabled(true);
        }
    }

    /**
     * Each press first sets value to the text to insert, since value starts as the current text.
     * It then applies the length check, drops any selection, clears a lone "0" and either toggles
     * the sign or inserts at the caret.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        String value = null;
        @Override
        public void onClick(View v) {
            value = mEditNumber.getText().toString();

            if (v.getId() == R.id.key0)
            {
                // Pressing 0 right after a leading minus inserts nothing, so the text cannot start
                // with "-0".
                if (mEditNumber.getText().toString().startsWith("-") && mEditNumber.getSelectionStart() == 1)
                    value = "";
                else
                    value = "0";
            }
            else if (v.getId() == R.id.key1)
            {
                value = "1";
            }
            else if (v.getId() == R.id.key2)
            {
                value = "2";
            }
            else if (v.getId() == R.id.key3)
            {
                value = "3";
            }
            else if (v.getId() == R.id.key4)
            {
                value = "4";
            }
            else if (v.getId() == R.id.key5)
            {
                value = "5";
            }
            else if (v.getId() == R.id.key6)
            {
                value = "6";
            }
            else if (v.getId() == R.id.key7)
            {
                value = "7";
            }
            else if (v.getId() == R.id.key8)
            {
                value = "8";
            }
            else if (v.getId() == R.id.key9)
            {
                value = "9";
            }
            else if (v.getId() == R.id.button_del)
            {
                // With a plain caret, one character before it is removed here. With a selection,
                // the selection-removal step below deletes it instead.
                if (mEditNumber.getText().length() != 0 && mEditNumber.getSelectionStart() == mEditNumber.getSelectionEnd()) {
                    if (mEditNumber.getSelectionStart() > 0)
                        mEditNumber.getText().delete(mEditNumber.getSelectionStart() - 1, mEditNumber.getSelectionStart());
                }
                value = "";
            }
            else if (v.getId() == R.id.button_empty)
            {
                // A dot is offered only when the text has no dot yet and is not empty, since value
                // still holds the current text, so a dot never comes first.
                if (mFieldType == FLOAT && mMinNumber >= 0)
                {
                    if (mEditNumber.getText().toString().contains("."))
                        value = "";
                    else if (value.length() >= 1)
                        value = ".";
                }
                else
                {
                    // When canMinus is false, a minus is offered only if the whole text is
                    // selected.
                    if(mMinNumber < 0){
                        if (canMinus) {                                            	
                        	value = "-";
                        } else {
                        	if (mEditNumber.getSelectionStart() != 0 || mEditNumber.getSelectionEnd() != mEditNumber.getText().length()){
                        		value = "";
                        	} else {
                        		value = "-";
                        	}
                        	
                        }
                    }
                }
            }

            // Keys are ignored once the text is already longer than mMaxLen; the length filter
            // still trims inserts that would go past it.
            if(mEditNumber.getText().toString().length() > mMaxLen) {
                return;
            }
            
            // A selection is replaced by the new key, so it is removed before inserting.
            if (mEditNumber.getSelectionStart() != mEditNumber.getSelectionEnd()) {
                mEditNumber.getText().replace(mEditNumber.getSelectionStart(), mEditNumber.getSelectionEnd(), "");
            }

            if (mEditNumber.getText().length() > 0) {
                // A lone 0 is cleared before any key press other than the dot or delete, so "0"
                // followed by 5 gives "5".
                if (mEditNumber.getText().toString().equals("0") && value.length() > 0 && !value.equals("."))
                    mEditNumber.getText().clear();
            }
        
            // Minus toggles the sign of the whole number wherever the caret is: "12" becomes
            // "-12", "-12" becomes "12", and the caret moves to the end. On empty text the "-" is
            // simply inserted.
            if( value.equals("-") && mEditNumber.getText().length() > 0 )
            { 
            	 String strEdit = mEditNumber.getText().toString();
                 
            	if (strEdit.charAt(0) == '-') {
                 strEdit = strEdit.replaceFirst("-", "");
                } else {
            	 strEdit = strEdit.replace(strEdit, "-"+strEdit);
                }          
            	mEditNumber.setText(strEdit);
            	mEditNumber.setSelection(mEditNumber.getText().length());
            
            } else {
	        	mEditNumber.getText().insert(mEditNumber.getSelectionStart(), value);
            }
        }
    };

    private TextWatcher textwatcher = new TextWatcher() {        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {

        // Checking starts once the text reaches mMinLen characters, or one fewer when negatives
        // are allowed. With min -65565, mMinLen is 6 and checking begins at 5 characters. With min
        // 1, every non-empty text is checked.
        if (s.length() != 0)
        {
            int nNumLen = mEditNumber.getText().toString().length();
            boolean bCheckLimit = false;

            if ( nNumLen >= mMinLen)
            {
                bCheckLimit = true;
            }
            else
            {
                if (mMinNumber < 0)
                {
                    if (nNumLen == mMinLen - 1)
                        bCheckLimit = true;
                }
            }
            
            if ( bCheckLimit == true )
            {
                int intValue = 0;
                float floatValue = 0.f;
                boolean isError = false;

                 try {
                    // Text that cannot be parsed, such as a trailing dot or a number beyond int
                    // range, is replaced by the minimum if it contains '-' and by the maximum
                    // otherwise.
                    if (mFieldType == INTEGER || mFieldType == 6 || mFieldType == 5 || mFieldType == 35)
                        intValue = Integer.valueOf(mEditNumber.getText().toString());
                    else
                        floatValue = (int)(Float.valueOf(mEditNumber.getText().toString()) * 10.0f);
                } catch (NumberFormatException e) {
                    isError = true;

                    if(mEditNumber.getText().toString().contains("-"))
                        mEditNumber.setText(String.valueOf(mMinNumber));
                    else
                        mEditNumber.setText(String.valueOf(mMaxNumber));

                    warning();

                }
                if (!isError)
                {
                    if (mFieldType == INTEGER || mFieldType == 6 || mFieldType == 5 || mFieldType == 35)
                    {
                        // Out-of-range values are clamped. For row height, typing "2000" becomes
                        // "1440" with the caret at the end and a toast.
                        if (intValue < mMinNumber || intValue > mMaxNumber) {
                            intValue = Math.max(intValue, mMinNumber);
                            intValue = Math.min(intValue, mMaxNumber);
                            mEditNumber.setText(String.format("%d", intValue));
                            mEditNumber.setSelection(mEditNumber.getText().toString().length());

                            warning();
                        }
                    }
                    else
                    {
                        // The parsed value is in tenths and compared with bounds in tenths, then
                        // shown back divided by 10 with one decimal.
                        if (floatValue < mMinNumber || floatValue > mMaxNumber) {
                            floatValue = Math.max(floatValue, mMinNumber);
                            floatValue = Math.min(floatValue, mMaxNumber);
                            mEditNumber.setText(String.format(Locale.US, "%.1f", floatValue / 10.0f));
                            mEditNumber.setSelection(mEditNumber.getText().toString().length());

                            warning();
                        }
                    }
                }
            }
        }
        
        // The done button is enabled only when the text has something besides whitespace, dots or
        // dashes: "-" disables it, "-3" enables it.
        String check = mEditNumber.getText().toString();
        if (check.length() != 0 && !check.matches("^\\s*$") && !check.matches("^\\.*$") && !check.matches("^\\-*$"))
            mActionTitleBar.setButtonEnabled(true);
        else
            mActionTitleBar.setButtonEnabled(false);
        }
      };

    /**
     * The maximum length is the digit count of the maximum plus one, plus one more for a sign or a
     * decimal point. Max 1440 gives 5, and max 65565 with a negative minimum gives 7. mMinLen
     * counts the minimum's characters including its '-', so -65565 gives 6.
     */
    private void setMinMaxLength()
    {
        InputFilter[] filters = new InputFilter[1];

        mMaxLen = String.format("%d", mMaxNumber).length() + 1;
        mMinLen = String.format("%d", mMinNumber).length();

        if (mMinNumber < 0 || mFieldType == FLOAT)
            ++mMaxLen;

        filters[0] = new InputFilter.LengthFilter(mMaxLen);

        mEditNumber.setFilters(filters);
    }

    /**
     * One Toast is reused, so quick repeated warnings update its text instead of stacking new
     * toasts.
     */
    private void onToastMessage(String strMsg)
    {
        if(m_ToastMsg == null) {
            m_ToastMsg = Toast.makeText(getBaseContext(), strMsg, Toast.LENGTH_SHORT);
        }
        else {
            m_ToastMsg.setText(strMsg);
        }
        m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
        m_ToastMsg.show();
    }

    /**
     * The range message uses the raw bounds for integer types and bounds divided by 10 for decimal
     * types, e.g. 5 and 100 shown as 0.5 and 10.0.
     */
    private void warning()
    {
        if (mFieldType == INTEGER || mFieldType == 6 || mFieldType == 5 || mFieldType == 35)
        {
            String strMsg = getResources().getString(R.string.dm_value_field_err);
           if(strMsg != null) {
                onToastMessage(String.format(strMsg, mMinNumber, mMaxNumber));
            }
        }
        else
        {
            String strMsg = getResources().getString(R.string.dm_value_field_err_float);
           if(strMsg != null){
                onToastMessage(String.format(strMsg, mMinNumber / 10.0f, mMaxNumber / 10.0f));
            }
        }
    }
    
    /**
     *  Finishes this activity when a close broadcast with a matching internal command arrives.
     */
    public class CloseActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only close broadcasts whose INTCMD equals this screen's command finish it. A
            // broadcast without INTCMD reads as -1 and so closes screens that were opened without
            // one.
            if( action != null && action.equals("com.privenex.orangepolarismeeting.mobile.CLOSE")   )
            {
                int type  = intent.getIntExtra("INTCMD",-1);
                 if( type == mInternalCmdType ){
                    finish();

                }
            }
        }     
    }
}
