/*
 * Lets the user choose how many columns and rows a table cell is split into, and hands both back
 * to the caller as the activity result. initLayer fills the two fields with defaults of 2 columns
 * and 1 row. It wires an on-screen digit keypad, which is hidden when the platform keypad is used,
 * and attaches one TextWatcher to both fields. That watcher clamps an out-of-range value into
 * 1..7, shows a warning toast, and enables the title bar button only while both fields are
 * non-empty. actionTitleBarButtonClick puts both values as strings in the result Intent under
 * "rows" and "cols" and finishes.
 */
package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;
import com.privenex.orangepolarismeeting.mobile.R;

public class SplitCellActivity extends BaseActivity implements View.OnClickListener, EvBaseE.EV_ACTIONBAR_EVENT {

    private EditText mEdit_Cols;
    private EditText mEdit_Rows;
    private int mViewAngle;
    /**
     * Initial field values, 1 row and 2 columns, written into the fields by initLayer.
     */
    private int def_Raws = 1;
    private int def_Cols = 2;
    /**
     * Inclusive bounds the watcher clamps each field to; they are also filled into the warning
     * toast text.
     */
    private static final int MAX_CELLSIZE = 7;
    private static final int MIN_CELLSIZE = 1;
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
    private Button button_del;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.split_cell);
        // The title bar must exist before initLayer, which sets its button's enabled state.
        mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 57);
        mActionTitleBar.setTitle(R.string.dm_split_cell);
        mActionTitleBar.show();

        initLayer();

    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before initLayer assigned the field; the field's root
        // view is the whole layout, so Utils.unbindDrawables is given all of it.
        if (mEdit_Cols != null) {
            Utils.unbindDrawables(mEdit_Cols.getRootView());
        }
        super.onDestroy();
    }

    private void initLayer() {
        LinearLayout mKeyPad = (LinearLayout)findViewById(R.id.keypadlayout);
        // With the platform soft keyboard the custom digit keypad is hidden; without it, each
        // field gets the touch listener below instead.
        if (CMModelDefine.B.USE_ANDROID_KEYPAD()) {
            mKeyPad.setVisibility(View.GONE);
        }

        mEdit_Cols = (EditText)findViewById(R.id.split_cell_columns_edittext);
        if (!CMModelDefine.B.USE_ANDROID_KEYPAD()) {
            // Returning true consumes the touch, so the default EditText handling does not run; it
            // only focuses the field and puts the cursor at the index EvUtil.getTextIndex computes
            // from the touch point.
            mEdit_Cols.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    v.requestFocus();
                    int index = EvUtil.getTextIndex((EditText)v, event, SplitCellActivity.this);
                    ((EditText)v).setSelection(index);
                    return true;
                }
            });
        }

        // The default is set before the watcher is attached, so it is never range-checked or
        // warned about.
        mEdit_Cols.setText(String.format("%d", def_Cols));
        mEdit_Cols.addTextChangedListener(splitWatcher);

        mEdit_Rows= (EditText)findViewById(R.id.split_cell_rows_edittext);
        if (!CMModelDefine.B.USE_ANDROID_KEYPAD()) {
            mEdit_Rows.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    v.requestFocus();
                    int index = EvUtil.getTextIndex((EditText)v, event, SplitCellActivity.this);
                    ((EditText)v).setSelection(index);
                    return true;
                }
            });
        }

        mEdit_Rows.setText(String.format("%d", def_Raws));
        mEdit_Rows.addTextChangedListener(splitWatcher);

        // Same rule as the end of the watcher, applied once for the initial state; with the
        // defaults both fields are non-empty, so the button starts enabled.
        if (mEdit_Cols.getText().toString().length() == 0 || mEdit_Rows.getText().toString().length() == 0)
            mActionTitleBar.setButtonEnabled(false);
        else
            mActionTitleBar.setButtonEnabled(true);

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


        // All digit keys and delete share mClickListener, which tells them apart by view id.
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
    }

    /**
     * A digit key replaces the whole text of the focused field with that single digit rather than
     * appending, so keyed input is always one digit; delete drops the last character. Whenever the
     * columns field is not focused, the rows field is the one edited.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        // Scratch copies, refreshed from both fields at the start of every click.
        String cols = null;
        String rows = null;

        public void onClick(View v) {
            cols = mEdit_Cols.getText().toString();
            rows = mEdit_Rows.getText().toString();
            int id = v.getId();
            if (id == R.id.key0) {
                if(mEdit_Cols.isFocused()) {
                    cols = "0";
                } else {
                    rows = "0";
                }
            } else if (id == R.id.key1) {
                if(mEdit_Cols.isFocused()) {
                    cols = "1";
                } else {
                    rows = "1";
                }
            } else if (id == R.id.key2) {
                if(mEdit_Cols.isFocused()) {
                    cols = "2";
                } else {
                    rows = "2";
                }
            } else if (id == R.id.key3) {
                if(mEdit_Cols.isFocused()) {
                    cols = "3";
                } else {
                    rows = "3";
                }
            } else if (id == R.id.key4) {
                if(mEdit_Cols.isFocused()) {
                    cols = "4";
                } else {
                    rows = "4";
                }
            } else if (id == R.id.key5) {
                if(mEdit_Cols.isFocused()) {
                    cols = "5";
                } else {
                    rows = "5";
                }
            } else if (id == R.id.key6) {
                if(mEdit_Cols.isFocused()) {
                    cols = "6";
                } else {
                    rows = "6";
                }
            } else if (id == R.id.key7) {
                if(mEdit_Cols.isFocused()) {
                    cols = "7";
                } else {
                    rows = "7";
                }
            } else if (id == R.id.key8) {
                if(mEdit_Cols.isFocused()) {
                    cols = "8";
                } else {
                    rows = "8";
                }
            } else if (id == R.id.key9) {
                if(mEdit_Cols.isFocused()) {
                    cols = "9";
                } else {
                    rows = "9";
                }
            } else if (id == R.id.button_del) {
                if(mEdit_Cols.isFocused()) {
                    // An empty field is left as is rather than calling substring on an empty
                    // string.
                    if(mEdit_Cols.length() >= 1)
                        cols = cols.substring(0, cols.length()-1);
                } else {
                    if(rows.length() >= 1)
                        rows = rows.substring(0, rows.length()-1);
                }
            }

            // Both fields are written back even if only one changed, so the watcher runs for each
            // and the button state is recomputed; the cursor is then moved to the end of each
            // field.
            mEdit_Cols.setText(cols);
            mEdit_Cols.setSelection(mEdit_Cols.getText().toString().length());

            mEdit_Rows.setText(rows);
            mEdit_Rows.setSelection(mEdit_Rows.getText().toString().length());
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLocaleChange(int nLocale) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * An empty field is sent as "0"; for example, an empty rows field with columns 3 gives rows
     * "0" and cols "3". Values go out as strings, not ints.
     */
    public void actionTitleBarButtonClick() {
        Intent intent = new Intent();
        String rowString = mEdit_Rows.getText().toString();
        String colString = mEdit_Cols.getText().toString();

        if (rowString.length() == 0) {
            rowString = "0";
        }
        if (colString.length() == 0) {
            colString = "0";
        }

        intent.putExtra("rows",rowString);
        intent.putExtra("cols",colString);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void warning() {
        // The resource string is formatted with the bounds, 1 then 7, and shown through the reused
        // toast.
        String formattedString = getResources().getString(R.string.dm_value_field_err);
        if (formattedString != null) {
            onToastMessage(String.format(formattedString,MIN_CELLSIZE,MAX_CELLSIZE));
        }
    }

    /**
     * One instance serves both fields; s is the text that changed, and isInputMethodTarget decides
     * which field it is checked as.
     */
    TextWatcher splitWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s,int start,int before, int count) {
        }
        public void beforeTextChanged(CharSequence s,int start, int count,int after) {
        }
        public void afterTextChanged(Editable s) {
            if (s.length() != 0) {
                if (mEdit_Cols.isInputMethodTarget()) {
                    int col = Integer.parseInt(s.toString());
                    // Example: typing 9 gives min(max(9,1),7) = 7, typing 0 gives max(0,1) = 1.
                    // Writing the clamped text re-enters this watcher, but the new value is in
                    // range, so no further rewrite or toast follows.
                    if (col <=0 || col >MAX_CELLSIZE) {
                        col = Math.min(Math.max(col, MIN_CELLSIZE), MAX_CELLSIZE);
                        mEdit_Cols.setText(String.format("%d", col));
                        mEdit_Cols.setSelection(mEdit_Cols.length());
                        warning();
                    }
                }
                if (mEdit_Rows.isInputMethodTarget()) {
                    int row = Integer.parseInt(s.toString());
                    if (row <=0 || row >MAX_CELLSIZE) {
                        row = Math.min(Math.max(row,MIN_CELLSIZE), MAX_CELLSIZE);
                        mEdit_Rows.setText(String.format("%d", row));
                        mEdit_Rows.setSelection(mEdit_Rows.length());
                        warning();
                    }
                }
            }
            // Runs on every change, including a delete that empties a field, which disables the
            // button.
            if (mEdit_Cols.getText().toString().length() == 0 ||
                    mEdit_Rows.getText().toString().length() == 0) {
                mActionTitleBar.setButtonEnabled(false);
            } else {
                mActionTitleBar.setButtonEnabled(true);
            }

        }
    };
    /**
     * A single toast is reused, so repeated warnings replace its text instead of queuing new
     * toasts.
     */
    private Toast m_ToastMsg = null;
    private void onToastMessage(String strMsg) {
        if(m_ToastMsg == null) {
            m_ToastMsg = Toast.makeText(getBaseContext(), strMsg, Toast.LENGTH_SHORT);
        } else {
            m_ToastMsg.setText(strMsg);
        }
        m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
        m_ToastMsg.show();
    }

}
