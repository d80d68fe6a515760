/*
 * Adapts a caller-supplied list of MultiListItem records to a ListView, where each item's mType (0
 * to 8) picks both the row layout to inflate and the fields that get bound into it.
 * getItemViewType and getViewTypeCount tell the ListView which rows share a layout, so a recycled
 * convertView always matches the type being bound. Type-5 rows send right-button taps to the
 * optional Handler as a Message whose Bundle holds the row position. The list is shared with the
 * caller, and removeItem, InsertItem, onRemove and onDrop change it in place.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.E;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.util.ArrayList;

public class MultiAdapter extends BaseAdapter implements E.EV_SHEET_CHART_FONTLIST_TYPE
{
    public static final int MAIN_ACTION_BAR = 1;
    public static final int MAIN_ACTION_BAR_INSERT = 2;
    Button mEditBtn = null;
    /**
     * This is the caller's own list object, not a copy, so the caller sees every change made here
     * and the adapter sees every change made there.
     */
    ArrayList<MultiListItem> arSrcItem;

    LayoutInflater mInflater;
    /**
     * Stays null with the two-argument constructor, and then type-5 right buttons get no click
     * listener.
     */
    Handler mHandler = null;
    /**
     * Read only at the end of getView, to decide whether text and icon views get cross-linked
     * tags.
     */
    Context mContext = null;

    public MultiAdapter(Context context, ArrayList<MultiListItem> arItem)
    {
        super();
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arSrcItem = arItem;
        mContext = context;
    }

    /**
     * Use this constructor when type-5 rows must report right-button clicks, because those clicks
     * are delivered through aHandler.
     */
    public MultiAdapter(Context context, ArrayList<MultiListItem> arItem, Handler aHandler)
    {
        super();
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arSrcItem = arItem;
        mHandler = aHandler;
    }

    @Override
    public int getCount()
    {
        return arSrcItem.size();
    }

    @Override
    public MultiListItem getItem(int position)
    {
        return arSrcItem.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Must be in 0..8, the range covered by getViewTypeCount and by the layout switch in
        // getView.
        return arSrcItem.get(position).mType;
    }

    @Override
    public int getViewTypeCount()
    {
        // One view type for each layout in getView's switch, types 0 through 8.
        return 9;
    }
    
    public void setButton(Button nEditBtn)
    {
        mEditBtn = nEditBtn;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        // Inflate only when the ListView has no recycled row; a recycled row already has the
        // layout for this position's type.
        if( view == null )
        {
            int res = 0;
            switch (arSrcItem.get(position).mType) {
                case 0 :
                    res = android.R.layout.simple_list_item_1;
                    break;
                case 1 :
                    res = R.layout.listitem_1_icon;
                    break;                    
                case 2 :
                    res = R.layout.listitem_2_icon;
                    break;
                case 3 :
                    res = R.layout.listitem_2_btn;
                    break;    
                case 4 :
                    res = R.layout.listitem_1_color;
                    break;
                case 5 :
                    res = R.layout.listitem_1_btn;
                    break;
                case 6:    
                    res = R.layout.listitem_1_imageview;
                    break;
                case 7 :
                    res = R.layout.listitem_1_checkbox;
                    break;
                case 8 :
                    res = R.layout.listitem_1_btn_checkbox;
                    break;
            }
            // No parent is passed, so the inflated root is not attached here; the ListView adds it
            // itself.
            view = mInflater.inflate(res, null, false); 
        }
        
        TextView Text = null;
        ImageView imgIcon = null;
        CheckBox checkBox = null;
        TextView RightBtn2 = null;
        
        // Binding runs on both new and recycled rows, so each case must reset every field it
        // shows; otherwise a recycled row keeps values from its earlier position.
        switch(arSrcItem.get(position).mType)
        {
            case 0 :
                break;
            case 1 :
                Text = (TextView)view.findViewById(R.id.ListItemText1);
                if(Text != null)
                {
                    Text.setText(arSrcItem.get(position).mText1);
                    // Dark text for enabled items and light grey for disabled ones, chosen from
                    // mEnable.
                    if(arSrcItem.get(position).mEnable)
                    {
                        if(CMModelDefine.B.USE_STANDARD_UI())
                            Text.setTextColor(0xff282828);
                        else
                            Text.setTextColor(0xff282828);
                    }
                    else
                    {
                        if(CMModelDefine.B.USE_STANDARD_UI())
                            Text.setTextColor(0xffb5b5b5);
                        else
                            Text.setTextColor(0xffb5b5b5);
                    }
                }
                
                imgIcon = (ImageView)view.findViewById(R.id.ListItemIcon1);
                if(imgIcon != null)
                {
                    // The icon is set as a background, and setEnabled puts the view's drawable
                    // state in line with the item's enabled flag.
                    imgIcon.setBackgroundResource(arSrcItem.get(position).mIconNormalRes);
                    if(arSrcItem.get(position).mEnable)
                    {
                        imgIcon.setEnabled(true);
                    }
                    else
                    {
                        imgIcon.setEnabled(false);
                    }
                }
                break;
            case 2:
                Text = (TextView)view.findViewById(R.id.ListItemText1);
                if(Text != null)
                {
                    Text.setText(arSrcItem.get(position).mText1);
                    if(arSrcItem.get(position).mEnable)
                    {
                        // For vendor "FT03", enabled text is near-white instead of dark grey.
                        if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
                            Text.setTextColor(0xfff5f5f5);
                        else
                            Text.setTextColor(0xff282828);
                    }
                    else
                    {
                        Text.setTextColor(0xff636970);
                    }
                    
                    // Only for vendor "FT03" is the label marked selected.
                    if (CMModelDefine.S.CURRENT_VENDOR().equals("FT03")) 
                    {
                        Text.setSelected(true);
                    }
                }
                
                 imgIcon = (ImageView)view.findViewById(R.id.ListItemIcon1);
                if(imgIcon != null)
                {
                    imgIcon.setBackgroundResource(arSrcItem.get(position).mIconNormalRes);
                    if(arSrcItem.get(position).mEnable)
                    {
                        imgIcon.setEnabled(true);
                    }
                    else
                    {
                        imgIcon.setEnabled(false);
                    }
                }
                break;
            case 3 :
                Text = (TextView)view.findViewById(R.id.ListItemText1);
                if(Text != null)
                    Text.setText(arSrcItem.get(position).mText1);
                
                // Type 3 shows two text lines taken from mText1 and mText2.
                TextView Text2 = (TextView)view.findViewById(R.id.ListItemText2);
                if(Text2 != null)
                    Text2.setText(arSrcItem.get(position).mText2);
                
                ImageButton imgRightBtn = (ImageButton) view.findViewById(R.id.RightButton);
                if(imgRightBtn != null)
                {
                    imgRightBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)                
                        {
                            
                        }
                    });
                }
                break;    
            case 4:
                Text = (TextView)view.findViewById(R.id.ColorItemText5);
                if(Text != null)
                    Text.setText(arSrcItem.get(position).mText1);
                
                // Type 4 shows a colour swatch; it is made visible and given mColor each time the
                // row is bound.
                ColorView view1 =(ColorView)view.findViewById(R.id.ListItemColor2);
                if(view1 != null)
                {
                    view1.setVisibility(View.VISIBLE);
                    view1.setColor(arSrcItem.get(position).mColor);
                }
                
                break;
                
            case 5:
                Text = (TextView)view.findViewById(R.id.ListItemText1);
                if(Text != null)
                    Text.setText(arSrcItem.get(position).mText1);
                
                ImageView RightBtn = (ImageView)view.findViewById(R.id.RightButton);
                RightBtn.setImageResource(arSrcItem.get(position).mIconNormalRes);
                    
                // The row's touch listener sends a touch to its second child (the right-hand view)
                // only when the touch falls inside that child's on-screen rectangle. Such a touch
                // is consumed, and any other touch is passed on to the row.
                view.setOnTouchListener( new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {
                        // Move events are never forwarded and never consumed.
                        if ( event.getAction() == MotionEvent.ACTION_MOVE )
                            return false;
                            
                        // Raw screen coordinates are used because getGlobalVisibleRect below also
                        // gives screen coordinates.
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        boolean bConsume = false;

                        if ( view instanceof LinearLayout )
                        {
                            LinearLayout _linearlayout = (LinearLayout)view;
                            View rightView = _linearlayout.getChildAt(1);
                            if ( rightView != null )
                            {
                                final Rect rect = new Rect();
                                rightView.getGlobalVisibleRect( rect );

                                // Clickability of the right view is switched on for touches inside
                                // it and off for touches outside, so only taps that land on it can
                                // click it.
                                if ( rect.contains(x, y) ) {
                                    rightView.setClickable( true );
                                    rightView.dispatchTouchEvent( event );
                                    bConsume = true;
                                }
                                else
                                    rightView.setClickable(false);
                            }
                        }

                        return bConsume;
                    }
                });
                
                if ( RightBtn != null )
                {
                    if ( arSrcItem.get(position).mEnable )
                    {    
                        RightBtn.setVisibility(View.VISIBLE);
                        // 클릭 이벤트를 위한 tag 설정.
                        RightBtn.setTag(position);
                        RightBtn.setImageResource(arSrcItem.get(position).mIconNormalRes);
                        // 클릭리스너 재설정.
                        if (mHandler != null)
                        {
                            RightBtn.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v) 
                                {
                                    // Turns the tag set above back into the row index, e.g. tag 4
                                    // becomes nPosition 4.
                                    int nPosition = Integer.parseInt(v.getTag().toString());
                                    CMLog.d("MulitiAdapter", "position = " + nPosition);
                                    Message msg = mHandler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    // The Handler gets LIST_RIGHT_BTN=true and BUTTON_POS set to
                                    // the row index, so it can tell this from other messages and
                                    // know which row was tapped.
                                    bundle.putBoolean("LIST_RIGHT_BTN", true);
                                    bundle.putInt("BUTTON_POS", nPosition);
                                    msg.setData(bundle);
                                    mHandler.sendMessage(msg);
                                }
                            });
                        }
                    }
                    else                        
                        RightBtn.setVisibility(View.GONE);
                }    
                break;
                
            case 6:
                imgIcon = (ImageView)view.findViewById(R.id.ListItemImageView);
                CMLog.d("MultiAdapter", "position = " + position + "  IconResource = " + arSrcItem.get(position).mItemId);
                // For type 6, mItemId is used as a drawable resource id, not as an item
                // identifier.
                imgIcon.setImageDrawable(view.getResources().getDrawable(arSrcItem.get(position).mItemId));
                break;
                
            case 7 :
                Text = (TextView)view.findViewById(R.id.ListItemText1);
                if(Text != null)
                {
                    Text.setText(arSrcItem.get(position).mText1);
                    // The label is made unfocusable so that it does not take focus from the row.
                    Text.setFocusable(false);
                    Text.setFocusableInTouchMode(false);
                }
                
                checkBox = (CheckBox)view.findViewById(R.id.CheckBox01);
                if(checkBox != null)
                {
                    // The check box only shows state here: it cannot be clicked or focused, and it
                    // is checked only when mRightBtnState is 1.
                    checkBox.setClickable(false);
                    checkBox.setFocusable(false);
                    checkBox.setChecked(true);
                    if ( arSrcItem.get(position).mRightBtnState == 1 )
                        checkBox.setChecked(true);
                    else
                        checkBox.setChecked(false);
                    
                    // mIconNormalRes is used as the check box's button drawable.
                    checkBox.setButtonDrawable(arSrcItem.get(position).mIconNormalRes);
                }
                break;            
            case 8:
                {
                    Text = (TextView)view.findViewById(R.id.ListItemText1);
                    if(Text != null)
                    {
                        Text.setText(arSrcItem.get(position).mText1);
                        if(arSrcItem.get(position).mEnable)
                        {
                            if (CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
                                Text.setTextColor(0xfff5f5f5);
                            else
                                Text.setTextColor(0xff282828);
                        }
                        else
                        {
                            Text.setTextColor(0xff636970);
                        }
                    }
                    
                    imgIcon = (ImageView)view.findViewById(R.id.ListItemIcon1);
                    if(imgIcon != null)
                    {
                        imgIcon.setBackgroundResource(arSrcItem.get(position).mIconNormalRes);
                        if(arSrcItem.get(position).mEnable)
                        {
                            imgIcon.setEnabled(true);
                        }
                        else
                        {
                            imgIcon.setEnabled(false);
                        }
                    }

                    checkBox = (CheckBox)view.findViewById(R.id.checkBox01);
                    if(checkBox != null)
                    {
                        checkBox.setClickable(false);
                        checkBox.setFocusable(false);
                        checkBox.setChecked(true);
                        if ( arSrcItem.get(position).mRightBtnState == 1 )
                            checkBox.setChecked(true);
                        else
                            checkBox.setChecked(false);
                        
                        checkBox.setButtonDrawable(arSrcItem.get(position).mIconNormalRes);
                    }

                    // The right-hand TextView repeats the label text, and the icon is always
                    // hidden in type-8 rows.
                    RightBtn2 = (TextView)view.findViewById(R.id.rightButton);
                    RightBtn2.setText(Text.getText());
                    imgIcon.setVisibility(View.GONE);
                   
                    // At position 2 only the right-hand text is shown. At every other position the
                    // label and check box are shown and the right-hand text is hidden.
                    if (position == 2) {
                    	Text.setVisibility(View.GONE);
                    	checkBox.setVisibility(View.GONE);
                    	RightBtn2.setVisibility(View.VISIBLE);
					}else{
						Text.setVisibility(View.VISIBLE);
                    	checkBox.setVisibility(View.VISIBLE);
                    	RightBtn2.setVisibility(View.GONE);						
					}
                }
                break;
            default:
                break;
        }
        
        // In a TextEditorActivity on ICS or later, the label and icon store each other as tags, so
        // either view can reach its partner.
        if(mContext instanceof TextEditorActivity && Utils.isICS())
        {
            Text.setTag(imgIcon);
            imgIcon.setTag(Text);
        }
        
        return view;
    }
    
    public void removeItem(int location)
    {
        // Has no bounds check, so a bad index throws from ArrayList. Neither this method nor the
        // other list edits below notifies observers, so the caller must refresh the list view.
        arSrcItem.remove(location);
    }
    
    @Override
    public boolean isEnabled(int position)
    {    
        // Types 1 and 2 are enabled only when mEnable is set. Every other type is always enabled,
        // so its row can be clicked even when mEnable is false.
        return ( arSrcItem.get(position).mType == 1 ) ? arSrcItem.get(position).mEnable
                : ( arSrcItem.get(position).mType == 2 ) ?  arSrcItem.get(position).mEnable
                : ( arSrcItem.get(position).mType == 2 ) ? arSrcItem.get(position).mEnable
                : true;
    }
    
    public void onRemove(int which)
    {
        // Out-of-range indexes, including an empty list, are ignored here instead of throwing.
        if ( which < 0 || which >= arSrcItem.size() ) 
            return;
        
        removeItem(which);
    }
    
    public void InsertItem(int location, MultiListItem item)
    {
        arSrcItem.add(location, item);
    }
    
    /**
     * The item is removed before it is inserted, so 'to' counts positions in the shortened list.
     * For example, [A,B,C,D] with onDrop(0,2) becomes [B,C,D] and then [B,C,A,D].
     */
    public void onDrop(int from, int to)
    {
        MultiListItem temp = getItem(from);
        removeItem(from);
        InsertItem(to, temp);
    }
}
