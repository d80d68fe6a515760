/*
 * Binds a list of DictSettingItem entries to settings rows inflated from cm_settings_item. The
 * owner passes its list through setList, and the ListView then reads counts, items and rows
 * through the BaseAdapter methods. The adapter keeps a reference to that list, not a copy, so
 * changes the owner makes show up after notifyDataSetChanged. Each row is drawn either as a
 * category heading or as a setting with a title, a summary, a checkbox and an overlay button for
 * disabled rows.
 */
package com.privenex.polarisoffice5.setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

public class DictionarySettingAdapter extends BaseAdapter {
	
	private LayoutInflater 		m_oInflater;
	private Context 			m_oContext;
	private ArrayList< DictSettingItem > m_oItemList = new ArrayList< DictSettingItem >();

    
    
	/**
	 * Loaded once in the constructor, so each row bind reuses them instead of resolving the
	 * resources again.
	 */
	private ColorStateList colorTitle = null;
	private ColorStateList colorSummary = null;
    /***************************************************************************
     * 
     * @brief 생성자
     * @param context
     ***************************************************************************/
	public DictionarySettingAdapter(Context context)
	{
		m_oInflater = LayoutInflater.from(context);
		m_oItemList = new ArrayList<DictSettingItem>();
		if(context!=null)
		{
			colorTitle = context.getResources().getColorStateList( R.color.cm_list_item_name );
			colorSummary = context.getResources().getColorStateList( R.color.cm_list_item_info );
		}
		m_oContext = context;
	}

    /***************************************************************************
    * 
    * @brief 리스트 아이템을 셋팅한다.
    * @param arrList 리스트 아이템
    ***************************************************************************/
	public void setList(ArrayList<DictSettingItem> arrList)
	{
		// The caller's list is kept by reference. A null argument is replaced by an empty list, so
		// m_oItemList stays non-null after any call here.
		m_oItemList = arrList;
		if(m_oItemList == null)
		{
			m_oItemList = new ArrayList<DictSettingItem>();
		}
	}
	
	@Override
	public int getCount()
	{
		if(m_oItemList == null || m_oItemList.isEmpty())
		{
			return 0;
		}
		else
		{
			return m_oItemList.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		// Only positions at or past the end return null. A negative position still reaches get and
		// throws IndexOutOfBoundsException.
		if(m_oItemList == null || m_oItemList.isEmpty() || m_oItemList.size() <= position)
		{
			return null;
		}
		else
		{
			return m_oItemList.get(position);
		}
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids follow row order and change when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
		// A fresh row is inflated on every call and convertView is not reused, so no state from an
		// earlier item carries into this row.
		View vi = m_oInflater.inflate(R.layout.cm_settings_item, null);
		ViewHolder holder =	new ViewHolder();
		holder.m_title = (TextView) vi.findViewById(R.id.cm_setting_title);
		
		holder.m_itemTitle = (TextView) vi.findViewById(R.id.settings_item_title);
		holder.m_itemSummary = (TextView) vi.findViewById(R.id.settings_item_sub_title);
		holder.m_checkBox = (CheckBox) vi.findViewById(R.id.settings_item_selected);
		holder.m_buttonDisable = (ImageButton) vi.findViewById(R.id.settings_item_disable);
		holder.m_flDivider = (FrameLayout) vi.findViewById(R.id.settings_item_divider);
		vi.setTag(holder);
	    	
		final DictSettingItem setting = m_oItemList.get(position);
		
		if( setting.m_IsTitle ){ // 카테고리 일경우
			holder.m_title.setVisibility(View.VISIBLE);
			holder.m_title.setText(setting.m_nTitleId);
			holder.m_itemTitle.setVisibility(View.GONE);
			holder.m_itemSummary.setVisibility(View.GONE);
			holder.m_checkBox.setVisibility(View.GONE);
			holder.m_buttonDisable.setVisibility(View.GONE);
			holder.m_flDivider.setVisibility(View.GONE);
			vi.setClickable(false);
			// Heading rows get a fixed height of 25.33 dp, converted to pixels. Setting rows keep
			// the height from the inflated layout.
			float height =  Utils.dipToPixel( m_oContext, 25.33f );
			android.widget.AbsListView.LayoutParams layoutParam 
			= new android.widget.AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)height);
			vi.setLayoutParams(layoutParam);
		} else {
			holder.m_flDivider.setVisibility(View.VISIBLE);
	        holder.m_itemTitle.setTextColor( colorTitle );
	        holder.m_itemSummary.setTextColor( colorSummary );
	        
			holder.m_itemTitle.setText( setting.m_nTitleId );
        	// An empty summary leaves the summary view with its inflated text. m_nSummary must be
        	// non-null, or length() throws.
        	if((setting.m_nSummary).length() > 0)
        		holder.m_itemSummary.setText( setting.m_nSummary );

			int m_nId = setting.m_nId;
			
			// The enabled flag selects the state of the colour lists for title and summary. When
			// the flag is off, the overlay button is raised above its siblings and shown.
			holder.m_itemTitle.setEnabled(setting.m_bIsEnable);
            holder.m_itemSummary.setEnabled(setting.m_bIsEnable);
            holder.m_checkBox.setEnabled(setting.m_bIsEnable);
            if(setting.m_bIsEnable)
            {
                holder.m_buttonDisable.setVisibility(View.GONE);
            }
            else
            {
                holder.m_buttonDisable.bringToFront();
                holder.m_buttonDisable.setVisibility(View.VISIBLE);
            }
            
            vi.setEnabled(setting.m_bIsEnable);
            
            // m_nCheckShow is passed straight to setVisibility, so it must hold VISIBLE, INVISIBLE
            // or GONE.
            holder.m_checkBox.setVisibility( setting.m_nCheckShow );
    		
		}
		
		return vi;
	}

	/**
	 * Holds a row's child views. It is set as the row's tag, but this adapter looks the children
	 * up again on every call.
	 */
	private class ViewHolder {		
		TextView m_title;
		TextView m_itemTitle;
		TextView m_itemSummary;
		CheckBox m_checkBox;
		ImageButton m_buttonDisable;
		FrameLayout m_flDivider;
	}

}
