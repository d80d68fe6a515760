/*
 * Draws the dictionary settings rows. Each non-title row reads its language's stored choice from a
 * RuntimeConfig integer preference into the item's m_nSummary, then maps that code to a summary
 * string. Codes are base plus choice index, with bases 0, 10, 20 and 30 per language, matching
 * what SetDictionaryActivity writes. The item list is the one passed to setList and is shared with
 * the caller. Rows are inflated anew on every getView call.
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

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

public class SetDictionaryAdapter extends BaseAdapter {
    
    private LayoutInflater m_oInflater;
    
    /**
     * Replaced wholesale by setList; it is never null after construction or after setList.
     */
    private ArrayList<SettingItem> m_oItemList = new ArrayList<SettingItem>();
    private Context m_oContext;
    /**
     * Title and summary color lists, loaded once in the constructor; they stay null when no
     * context is given.
     */
    private ColorStateList colorTitle = null;
    private ColorStateList colorSummary = null;
    
    public SetDictionaryAdapter ( Context context ) {
        
        m_oInflater = LayoutInflater.from( context );
        m_oItemList = new ArrayList<SettingItem>();
        
        if (context != null) {
            colorTitle = context.getResources().getColorStateList(R.color.cm_list_item_name);
            colorSummary = context.getResources().getColorStateList(R.color.cm_list_item_info);
        }
        m_oContext = context;
    }
    
    /**
     * Linear scan that returns the first item with a matching id, or null when the list is empty
     * or no id matches.
     */
    public SettingItem getItemById( int nId ) {
        
        if ( m_oItemList == null || m_oItemList.isEmpty() ) {
            return null;
        }
        
        for ( int i = 0; i < m_oItemList.size(); ++i ) {
            SettingItem item = m_oItemList.get(i);
            if ( item.m_nId == nId ) {
                return item;
            }
        }
        return null;        
    }
    
    /**
     * Keeps the caller's list by reference, so items the caller adds or changes show up after
     * notifyDataSetChanged. A null list becomes an empty one.
     */
    public void setList( ArrayList<SettingItem> list ) {
        m_oItemList = list;
        if ( m_oItemList == null ) {
            m_oItemList = new ArrayList<SettingItem>();
        }
    }
    
    @Override
    public int getCount() {
        
        if ( m_oItemList == null || m_oItemList.isEmpty() ) {
            return 0;
        }
        
        return m_oItemList.size();
    }

    @Override
    public Object getItem(int position) {
                
        if ( m_oItemList == null || m_oItemList.isEmpty() ) {
            return null;
        }
        
        // Positions at or past the end return null instead of throwing.
        if (m_oItemList.size() > position) {
            return m_oItemList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
                
        // Ids are list positions, so they change if the list is rebuilt in a different order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
                
        // A fresh row is inflated on every call and convertView is ignored, so no visibility set
        // for an earlier item can carry over. The non-title branch relies on this and does not
        // hide the title view.
        convertView = m_oInflater.inflate(R.layout.cm_settings_item, null);
        ViewHolder holder = new ViewHolder();
   
        holder.m_title= (TextView)convertView.findViewById(R.id.cm_setting_title);
        holder.m_itemTitle = (TextView)convertView.findViewById(R.id.settings_item_title);
        holder.m_itemSummary = (TextView)convertView.findViewById(R.id.settings_item_sub_title);
        holder.m_checkBox = (CheckBox)convertView.findViewById(R.id.settings_item_selected);
        holder.m_buttonDisable = (ImageButton)convertView.findViewById(R.id.settings_item_disable);
        holder.m_flDivider = (FrameLayout)convertView.findViewById(R.id.settings_item_divider);

        convertView.setTag(holder);

        
        final SettingItem setting = m_oItemList.get(position);
        // Title rows show only the header text and get a fixed height of 25.33 dp converted to
        // pixels.
        if ( setting.m_IsTitle ) {
            holder.m_title.setVisibility(View.VISIBLE);
            holder.m_title.setText(setting.m_nTitleId);
            holder.m_itemTitle.setVisibility(View.GONE);
            holder.m_itemSummary.setVisibility(View.GONE);
            holder.m_checkBox.setVisibility(View.GONE);
            holder.m_buttonDisable.setVisibility(View.GONE);
            holder.m_flDivider.setVisibility(View.GONE);
            convertView.setClickable(false);
            
            float pxListTitleHeight = Utils.dipToPixel(m_oContext, 25.33f);
            AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)pxListTitleHeight);
            convertView.setLayoutParams(layoutParam);
            
        } else {
            
            holder.m_flDivider.setVisibility(View.VISIBLE);
            holder.m_itemTitle.setTextColor(colorTitle);
            holder.m_itemSummary.setTextColor(colorSummary);
 
            RuntimeConfig config = RuntimeConfig.getInstance();
            holder.m_itemTitle.setText(setting.m_nTitleId);
            
            // Preference keys 90..93 hold the selected dictionary per language.
            switch ( setting.m_nId ) {
                case SetDictionaryActivity.SET_DICTIONARY_KO:
                    // A missing key defaults to the base code, which is index 0 of that language's
                    // dialog, so an unset row shows the first choice's summary. The result is
                    // written back into the shared item.
                    setting.m_nSummary = config.getIntPreference(m_oContext, 90, 0);
                    break;
                case SetDictionaryActivity.SET_DICTIONARY_EN:
                    setting.m_nSummary = config.getIntPreference(m_oContext, 91, 10);
                    break;
                case SetDictionaryActivity.SET_DICTIONARY_ZH:
                    setting.m_nSummary = config.getIntPreference(m_oContext, 92, 20);
                    break;
                case SetDictionaryActivity.SET_DICTIONARY_JA:
                    setting.m_nSummary = config.getIntPreference(m_oContext, 93, 30);
                    break;
            }
            
            // The codes are the ones setDictionary writes. For example, 12 is the English row with
            // the third choice and shows the en_zh summary. A code with no case here sets no
            // summary text.
            switch ( setting.m_nSummary ) {
                case 0:
                    holder.m_itemSummary.setText(R.string.cm_dictionary_ko_ko_summary);
                    break;
                case 1:
                    holder.m_itemSummary.setText(R.string.cm_dictionary_ko_en_summary);
                    break;
                case 2:
                    holder.m_itemSummary.setText(R.string.cm_dictionary_ko_zh_summary);
                    break;
                case 3:
                    holder.m_itemSummary.setText(R.string.cm_dictionary_ko_ja_summary);
                    break;
                    
                case 10:
                    holder.m_itemSummary.setText(R.string.cm_dictionary_en_ko_summary);
                    break;
                case 11:
                    holder.m_itemSummary.setText(R.string.cm_dictionary_en_en_summary);
                    break;
                case 12:
                    holder.m_itemSummary.setText(R.string.cm_dictionary_en_zh_summary);
                    break;
                case 13:
                    holder.m_itemSummary.setText(R.string.cm_dictionary_en_ja_summary);
                    break;
                    
                case 20:
                    holder.m_itemSummary.setText(R.string.cm_dictionary_zh_ko_summary);
                    break;
                case 21:
                    holder.m_itemSummary.setText(R.string.cm_dictionary_zh_en_summary);
                    break;
                    
                case 30:
                    holder.m_itemSummary.setText(R.string.cm_dictionary_ja_ko_summary);
                    break;
                case 31:
                    holder.m_itemSummary.setText(R.string.cm_dictionary_ja_en_summary);
                    break;
                case 32:
                    holder.m_itemSummary.setText(R.string.cm_dictionary_ja_ja_summary);
                    break;
            }
            
            // m_nCheckShow is used directly as a View visibility value.
            holder.m_checkBox.setVisibility(setting.m_nCheckShow);
            holder.m_itemTitle.setEnabled(setting.m_bIsEnable);
            holder.m_itemSummary.setEnabled(setting.m_bIsEnable);
            holder.m_checkBox.setEnabled(setting.m_bIsEnable);
            
            // On disabled rows the disable button is brought in front of the row's other views
            // before it is shown.
            if (setting.m_bIsEnable) {
                holder.m_buttonDisable.setVisibility(View.GONE);
            } else {
                holder.m_buttonDisable.bringToFront();
                holder.m_buttonDisable.setVisibility(View.VISIBLE);
            }
            convertView.setEnabled(setting.m_bIsEnable);                        
        }
        return convertView;
    }

    /**
     * Holds the row's child views and is stored as the row tag.
     */
    private class ViewHolder {
    
        TextView m_title;
        TextView m_itemTitle;
        TextView m_itemSummary;
        CheckBox m_checkBox;
        FrameLayout m_flDivider;
        ImageButton m_buttonDisable;
        
    }
}
