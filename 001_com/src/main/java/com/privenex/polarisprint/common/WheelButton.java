/*
 * Builds a value picker from a horizontal WheelScroll with a previous and a next image button on
 * either side; its items are generated from a minimum, a step and a count. initLayout must run
 * first, because it inflates the layout and looks up the buttons and wheel that the other methods
 * use. An addIntData or addFloatData overload then fills the wheel and selects the starting item;
 * float values are held as integers scaled by 10. Each scroll report from the wheel posts the
 * current value to the Handler given to addHandler, unless a programmatic selection has just
 * cleared m_bSendMsg, which swallows one report.
 */
package com.privenex.polarisprint.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

public class WheelButton extends LinearLayout implements View.OnLongClickListener, View.OnClickListener, WheelScroll.OnItemSelectListener, WheelScroll.OnItemScrollListener
{
    /**
     * Display types checked in initLayout; each sets the centre and side font sizes and how many
     * items the wheel shows.
     */
    public static final int TYPE_03_SMALL = 2;
    public static final int TYPE_03_WIDE = 3;
    public static final int TYPE_05 = 5;
    public static final int TYPE_03_PANEL = 4;
    /**
     * Recorded in m_nType by the add methods to mark whether the items came from int or float
     * input.
     */
    static final int DATA_INT = 0;
    static final int DATA_FLOAT = 1;
    private ImageButton mInsButton;
    private ImageButton mDecButton;
    private WheelScroll mGallery;
    private Handler mHandler;
    private Context mContext;
    private int mType;

    /**
     * Chooses what setEnd shows: the end view when true, otherwise the first separator line.
     */
    private boolean mEnd = false;
    /**
     * Index of the item equal to the requested initial value; if no item matches, it keeps its
     * earlier value, which starts at 0.
     */
    private int mCurrentSelection;
    private int mSpinType;
    private int m_nType;
    /**
     * Bounds used to clamp the setSelection methods; for float data they are the scaled-by-10
     * values.
     */
    private int m_nMin;
    private int m_nMax;
    private int m_nWheelType;
    private int mFontSizeCenter;
    private int mFontSizeSide;
    private int mVisibleViews;
    /**
     * Number of items one tap on previous or next moves the wheel; both constructors set it to 1.
     */
    private int mButtonUint;


    /**
     * When false, the next scroll report is dropped and the flag is set back to true.
     */
    private boolean m_bSendMsg;
    /**
     * Only sets defaults; the buttons and wheel do not exist until initLayout inflates the layout.
     */
    public WheelButton(Context context)
    {
        super(context);
        mContext = context;
        mButtonUint = 1;
        m_bSendMsg = true;
    }

    public WheelButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        mButtonUint = 1;
        m_bSendMsg = true;
    }

    /**
     * Looks up views from the inflated layout, so it works only after initLayout; each full add
     * method calls it last.
     */
    private void setEnd()
    {
        if(mEnd)
        {
            View view = findViewById(R.id.endView);
            view.setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.separate_line_01).setVisibility(View.VISIBLE);
            ArrayList<View> dividerViews = new ArrayList<View>();
            dividerViews.add(findViewById(R.id.separate_line_01));
            Utils.setSeparateLine(mContext, dividerViews);
        }
    }

    /**
     * Any display_type other than the four constants leaves the font sizes and visible count at 0,
     * and the shorter add overloads then pass those zeros to the wheel.
     */
    public void initLayout(Context context, int display_type, int wheel_type)
    {
        mContext = context;
        m_nWheelType = wheel_type;
        mType = display_type;
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wheel_button_print, this, true);


        mDecButton = (ImageButton) findViewById(R.id.sb_prev);
        mInsButton = (ImageButton) findViewById(R.id.sb_next);
        mGallery = (WheelScroll) findViewById(R.id.sb_gallery);
        mGallery.setOnKeyListener(mKeyListener);


        // These layout params are captured before the backgrounds change and are set back on the
        // wheel afterwards.
        ViewGroup.LayoutParams lp = mGallery.getLayoutParams();
        if (mType == TYPE_03_PANEL) {
            mFontSizeCenter = Utils.dipToPixel(mContext,18f);
            mFontSizeSide = Utils.dipToPixel(mContext,14f);
            mVisibleViews = 3;

            mDecButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sb_panel_prev_selector));
            mInsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sb_panel_next_selector));
            mGallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.panel_panel_icon_fontsize_wheelscroll));

        }
        else if (mType == TYPE_03_SMALL)
        {
            mFontSizeCenter = Utils.dipToPixel(mContext,18f);
            mFontSizeSide = Utils.dipToPixel(mContext,14f);
            mVisibleViews = 3;
        }
        else if (mType == TYPE_03_WIDE)
        {
            mFontSizeCenter = Utils.dipToPixel(mContext,19f);
            mFontSizeSide = Utils.dipToPixel(mContext,15f);
            mVisibleViews = 3;
        }
        else if (mType == TYPE_05)
        {
            mFontSizeCenter = Utils.dipToPixel(mContext,19f);
            mFontSizeSide = Utils.dipToPixel(mContext,15f);
            mVisibleViews = 5;
        }
        mDecButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sb_prev_selector));
        mInsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sb_next_selector));
        mGallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.wheel_btn_center));
        mGallery.setLayoutParams(lp);
        // Clears any earlier handler, so addHandler has to be called after this method.
        mHandler = null;

        mGallery.setVerticalScrollBarEnabled(false);
        mGallery.setHorizontalScrollBarEnabled(false);

        mDecButton.setOnClickListener(this);
        mInsButton.setOnClickListener(this);

        mInsButton.setOnLongClickListener(this);
        mDecButton.setOnLongClickListener(this);


        // Key-down events with code 22 are consumed on the next button; other keys and all key-up
        // events fall through to default handling.
        mInsButton.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean  isHandle = false;
                if (event.getAction() == KeyEvent.ACTION_UP)    // key-up events are ignored
                    return false;

                switch(keyCode) {

                    case 22:
                        isHandle = true;
                }
                return isHandle;
            }
        });
    }

    /**
     * On an Enter key-down, the wheel's current position is passed to onItemSelect; it returns
     * false either way, so the key is never consumed.
     */
    OnKeyListener mKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP)    // key-up events are ignored
                return false;

            switch( keyCode ) {
                case KeyEvent.KEYCODE_ENTER:
                        {
                        onItemSelect(mGallery.getPosition());
                        }
                break;
            }

            return false;
        }
    };

    /**
     * Sets m_bSendMsg so the scroll this tap causes is posted, then moves mButtonUint items in the
     * tapped direction.
     */
    public void onClick(View v)
    {
        m_bSendMsg = true;
        if (v.getId() == R.id.sb_prev)
        {
            mGallery.goLeft(mButtonUint);
        }
        else if (v.getId() == R.id.sb_next)
        {
            mGallery.goRight(mButtonUint);
        }
    }


    /**
     * Jumps straight to the first or last item; returning true consumes the long press.
     */
    public boolean onLongClick(View v)
    {
        m_bSendMsg = true;
        if (v.getId() == R.id.sb_prev)
        {
            mGallery.goStart();
        }
        else if (v.getId() == R.id.sb_next)
        {
            mGallery.goEnd();
        }
        return true;
    }

    /**
     * Clamps the value, maps it to an item index with getIndex, and clears m_bSendMsg so the
     * resulting scroll report is not posted. Example: with range 1 to 10, an input of 15 becomes
     * 10.
     */
    public void setSelectionDirect(int data)
    {
        if( data < m_nMin )    data = m_nMin;
        if( data > m_nMax )    data = m_nMax;

        int position = mGallery.getIndex(data);
        CMLog.d("#####", "m_bSendMsg ..false....... ");
        m_bSendMsg = false;
        mGallery.setSelectionDirect(position);
    }

    /**
     * Same steps as setSelectionDirect(int): clamp, look up the index, suppress one message,
     * select.
     */
    public void setSelection(int data)
    {
        if( data < m_nMin )    data = m_nMin;
        if( data > m_nMax )    data = m_nMax;

        int position = mGallery.getIndex(data);
        CMLog.d("#####", "m_bSendMsg ..false....... ");
        m_bSendMsg = false;
        mGallery.setSelectionDirect(position);
    }

    /**
     * For float data m_nMin and m_nMax hold values already scaled by 10, so they are divided by 10
     * to clamp data in the caller's units before it is scaled. Example: with range 0.5 to 3.0,
     * m_nMax is 30, so an input of 4.0 is capped to 3.0 before it becomes 30.
     */
    public void setSelection(float data)
    {
        if( data < m_nMin / 10f )    data = m_nMin / 10f;
        if( data > m_nMax / 10f )    data = m_nMax / 10f;

        data *= 10;
        int nData = (int) data;
        int position = mGallery.getIndex(nData);
        CMLog.d("#####", "m_bSendMsg ..false....... ");
        m_bSendMsg = false;
        mGallery.setSelectionDirect(position);
    }
    /**
     * Same as setSelection(float). The int cast truncates, so 1.25 scales to 12.5 and becomes 12.
     */
    public void setSelectionDirect(float data)
    {
        if( data < m_nMin / 10f )    data = m_nMin / 10f;
        if( data > m_nMax / 10f )    data = m_nMax / 10f;

        data *= 10;
        int nData = (int) data;
        int position = mGallery.getIndex(nData);
        CMLog.d("#####", "m_bSendMsg ..false....... ");
        m_bSendMsg = false;
        mGallery.setSelectionDirect(position);
    }

    /**
     * Returns 0 when nothing is selected, which a caller cannot tell apart from a real item whose
     * value is 0.
     */
    public int getIntData()
    {
        int selected = mGallery.getSelectedItemPosition();
        if (selected < 0)
            return 0;

        return mGallery.getData(selected);
    }

    /**
     * Undoes the scale by 10, so a stored item of 25 is returned as 2.5; with no selection it
     * returns 0.
     */
    public Float getFloatData()
    {
        int selected = mGallery.getSelectedItemPosition();
        if (selected < 0)
            return (float) 0.0;
        float position = mGallery.getData(selected);
        return position / 10;
    }

    /**
     * The overloads that take end set mEnd and the others reset it to false. Only those that take
     * buttonUnit change mButtonUint; the rest keep its earlier value.
     */
    public void addIntData(int minValue, int maxValue, int dataCount, int addMount, int initData, int titleId, boolean end)
    {
        mEnd =  end;
        addIntData(minValue, maxValue, dataCount, addMount, initData, titleId, mFontSizeCenter, mFontSizeSide, mVisibleViews);
    }

    public void addIntData(int minValue, int maxValue, int dataCount, int addMount, int initData, int titleId)
    {
        mEnd = false;
        addIntData(minValue, maxValue, dataCount, addMount, initData, titleId, mFontSizeCenter, mFontSizeSide, mVisibleViews);
    }

    public void addIntData(int minValue, int maxValue, int dataCount, int addMount, int initData,int buttonUnit,int titleId, boolean end)
    {
        mEnd = end;
        mButtonUint = buttonUnit;
        addIntData(minValue, maxValue, dataCount, addMount, initData, titleId, mFontSizeCenter, mFontSizeSide, mVisibleViews);
    }

    public void addIntData(int minValue, int maxValue, int dataCount, int addMount, int initData,int buttonUnit,int titleId)
    {
        mEnd = false;
        mButtonUint = buttonUnit;
        addIntData(minValue, maxValue, dataCount, addMount, initData, titleId, mFontSizeCenter, mFontSizeSide, mVisibleViews);
    }


    /**
     * Item i is minValue + i * addMount for i below dataCount, and the loop stops at the first
     * value above maxValue. Example: min 1, max 10, count 20, step 3 gives 1, 4, 7, 10; 13 ends
     * the loop, and an initData of 7 selects index 2.
     */
    public void addIntData(int minValue, int maxValue, int dataCount, int addMount, int initData, int titleId, int fontSizeCenter, int fontSizeSide, int visibleViews)
    {
        int	data;
        m_nType = DATA_INT;
        m_nMin = minValue;
        m_nMax = maxValue;

        ArrayList<Integer> intList = new ArrayList<Integer>();
        for( int i = 0; i < dataCount; i++ )
        {
            data = minValue + i * addMount;
            if( data == initData )		mCurrentSelection = i;
            if( data > maxValue )		break;
            intList.add(data);
        }

        mGallery.initView(getContext(), intList, true, fontSizeCenter, fontSizeSide, visibleViews, m_nWheelType);
        // The wheel calls back into onItemSelect and onItemScroll on this object, and onItemScroll
        // is where messages are posted.
        mGallery.setOnItemSelectListener(this);
        mGallery.setOnItemScrollListener(this);

        mGallery.getView().setCurrentPosition(mCurrentSelection);
        // Cleared before the initial selection so that placing the starting item does not post a
        // message to the handler.
        m_bSendMsg = false;

        mGallery.getView().setCurrentPosition(mCurrentSelection);
        mGallery.setSelectionDirect(mCurrentSelection);
        setEnd();
    }

    public void addFloatData(float minValue, float maxValue, int dataCount, float addMount, float initData, int titleId, boolean end)
    {
        mEnd = end;
        addFloatData(minValue, maxValue, dataCount, addMount, initData, titleId, mFontSizeCenter, mFontSizeSide, mVisibleViews);
    }

    public void addFloatData(float minValue, float maxValue, int dataCount, float addMount, float initData, int titleId)
    {
        mEnd =false;
        addFloatData(minValue, maxValue, dataCount, addMount, initData, titleId, mFontSizeCenter, mFontSizeSide, mVisibleViews);
    }

    /**
     * Every input is scaled by 10 and truncated to an int, and the items are built exactly as in
     * addIntData. Example: min 0.5, max 3.0, step 0.5 gives 5, 10, up to 30; an initData of 1.5
     * becomes 15, which is index 2.
     */
    public void addFloatData(float minValue,float maxValue, int dataCount, float addMount,float initData, int titleId, int fontSizeCenter, int fontSizeSide, int visibleViews)
    {
        int data;

        m_nType = DATA_FLOAT;

        // values are stored scaled by 10 as integers
        m_nMin = (int)(minValue * 10);
        m_nMax = (int)(maxValue * 10);
        int nInitData = (int)(initData * 10);
        int nAddMount = (int)(addMount * 10);

        ArrayList<Integer> intList = new ArrayList<Integer>();
        for( int i = 0; i < dataCount; i++ )
        {
            data = m_nMin + i * nAddMount;
            if( data == nInitData )		mCurrentSelection = i;
            if( data > m_nMax )		    break;
            intList.add(data);
        }
        mGallery.initView(getContext(), intList, false, fontSizeCenter, fontSizeSide, visibleViews, m_nWheelType);
        mGallery.setOnItemSelectListener(this);
        mGallery.setOnItemScrollListener(this);
        // Suppresses the message that the initial selection below would otherwise post.
        m_bSendMsg = false;
        mGallery.getView().setCurrentPosition(mCurrentSelection);

        mGallery.setSelectionDirect(mCurrentSelection);
        setEnd();
    }

    /**
     * spinType becomes Message.what, so one handler can tell several pickers apart.
     */
    public void addHandler(Handler handler, int spinType)
    {
        mHandler = handler;
        mSpinType = spinType;
    }

    /**
     * arg1 carries the item value at the scrolled position, which is the scaled-by-10 integer for
     * float data. When the flag is false, no message is posted and the flag is re-armed.
     */
    private void sendMessage(int nScrollPos)
    {
        CMLog.d("#####", "sendMessage called....... "+m_bSendMsg);

        // a programmatic selection suppresses exactly one message
        if (m_bSendMsg == false)
        {
            m_bSendMsg = true;
        }
        else
        {
            if (mHandler != null)
            {
                if (m_bSendMsg)
                {
                    Message msg = Message.obtain();
                    msg.what = mSpinType;
                    msg.arg1 = mGallery.getData(nScrollPos);
                    mHandler.sendMessage(msg);
            }
            }
        }
    }

    public void onItemSelect(int position) {
    }

    /**
     * Every scroll report from the wheel goes through sendMessage, including the report caused by
     * a programmatic selection.
     */
    public void onItemScroll(int position) {
        sendMessage(position);
    }

    /**
     * Passes the state on to both buttons and the wheel; those views are set only in initLayout,
     * so this needs to run after it.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mDecButton.setEnabled(enabled);
        mInsButton.setEnabled(enabled);
        mGallery.setEnabled(enabled);
    }

    private Toast   m_ToastMsg = null;
    private EditText m_etNumber = null;
    /**
     * Keeps one Toast and only changes its text, so repeated calls reuse it instead of creating a
     * new Toast each time.
     */
    private void onToastMessage() {
        String errMsg = mContext.getResources().getString(R.string.str_print_setting_print_range_error);
        if( m_ToastMsg == null ) {
            m_ToastMsg = Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT);
        }
        else {
            m_ToastMsg.setText(errMsg);
        }
        m_ToastMsg.show();
    }
}
