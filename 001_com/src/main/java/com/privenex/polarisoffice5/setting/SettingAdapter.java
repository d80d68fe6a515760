/*
 * Fills the general settings list. getView recycles row views through a ViewHolder tag and fills
 * each non-title row by item id. Some ids take their summaries from RuntimeConfig preferences or
 * the static WebStorageAPI sync fields, and rows with a visible check box read their checked state
 * from boolean preferences. Tapping a check box sends the item id as an empty message to the
 * Handler given at construction, and that handler's owner makes the actual setting change. The
 * item list is the caller's own list, set through setList.
 */
package com.privenex.polarisoffice5.setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter {
    
    private LayoutInflater m_oInflater;
    
    private ArrayList<SettingItem> m_oItemList = new ArrayList<SettingItem>();
    private Context m_oContext;
    /**
     * Receives check box taps as messages whose what is the item id. It may be null, and then taps
     * send nothing.
     */
    private Handler m_oHandler;
    private ColorStateList colorTitle = null;
    private ColorStateList colorSummary = null;
    
    public SettingAdapter ( Context context, Handler _oHandler ) {
        
        m_oInflater = LayoutInflater.from( context );
        
        m_oItemList = new ArrayList<SettingItem>();
        
        if (context != null) {
            colorTitle = context.getResources().getColorStateList(R.color.cm_list_item_name);
            colorSummary = context.getResources().getColorStateList(R.color.cm_list_item_info);
        }
        m_oContext = context;
        m_oHandler = _oHandler;
    }
    
    /**
     * Linear scan for the first item with the given id; returns null for an empty list or when no
     * id matches.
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
     * Shares the caller's list by reference; a null list is replaced with an empty one, so the
     * field is never null afterwards.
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
        
        // Out-of-range positions give null.
        if (m_oItemList.size() > position) {
            return m_oItemList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
                
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
                
        ViewHolder holder = null;
        // Rows are reused. A new row is inflated and its views are cached in the tag only when no
        // view is passed in; otherwise the cached holder is used. Because of reuse, the non-title
        // branch restores the visibilities that a title row hides.
        if ( convertView == null ) {
            convertView = m_oInflater.inflate(R.layout.cm_settings_item, null);
            holder = new ViewHolder();
            holder.m_title= (TextView)convertView.findViewById(R.id.cm_setting_title);
            holder.m_itemTitle = (TextView)convertView.findViewById(R.id.settings_item_title);
            holder.m_itemSummary = (TextView)convertView.findViewById(R.id.settings_item_sub_title);
            holder.m_checkBox = (CheckBox)convertView.findViewById(R.id.settings_item_selected);
            holder.m_buttonDisable = (ImageButton)convertView.findViewById(R.id.settings_item_disable);
            holder.m_flDivider = (FrameLayout)convertView.findViewById(R.id.settings_item_divider);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        final SettingItem setting = m_oItemList.get(position);
        // Title rows show only the header text and are not clickable.
        if ( setting.m_IsTitle ) {
            holder.m_title.setVisibility(View.VISIBLE);
            holder.m_title.setText(setting.m_nTitleId);
            holder.m_itemTitle.setVisibility(View.GONE);
            holder.m_itemSummary.setVisibility(View.GONE);
            holder.m_checkBox.setVisibility(View.GONE);
            holder.m_buttonDisable.setVisibility(View.VISIBLE);
            holder.m_flDivider.setVisibility(View.GONE);
            convertView.setClickable(false);
        } else {
            
            holder.m_flDivider.setVisibility(View.VISIBLE);
            holder.m_title.setVisibility(View.GONE);
            holder.m_itemTitle.setVisibility(View.VISIBLE);
            holder.m_itemSummary.setVisibility(View.VISIBLE);
            holder.m_checkBox.setVisibility(View.VISIBLE);
            holder.m_itemTitle.setTextColor(colorTitle);
            holder.m_itemSummary.setTextColor(colorSummary);
 
            final RuntimeConfig config = RuntimeConfig.getInstance();
            holder.m_itemTitle.setText(setting.m_nTitleId);
            // A positive m_nSummary is treated as a string resource id, and 0 means no fixed
            // summary. The id switch below may overwrite this text.
            if ( setting.m_nSummary > 0 ) {
                holder.m_itemSummary.setText(setting.m_nSummary);
            }
            // Ids 0, 12, 14 and 21 compute their summary each time the row is bound, so they
            // follow the current preference or sync values on every redraw.
            switch ( setting.m_nId ) {
                case 0:
                    // default save format: 0 = 2003, otherwise 2007
                    int nFormat = config.getIntPreference(m_oContext, 11, 1);
                    if ( nFormat == 0 ) {
                        holder.m_itemSummary.setText(R.string.cm_setting_default_format_2003);
                    } else {
                        holder.m_itemSummary.setText(R.string.cm_setting_default_format_2007);
                    }
                    break;

                case 4:
                    if(setting.m_bIsEnable && !RecentFileManager.getInstance().isEmpty(m_oContext)) {
                        setting.m_bIsEnable = true;
                    }
                    break; 
                    
                case 12:
                    String syncCycle = "";
                    int cycle = WebStorageAPI.WSSyncData.syncPeriod;
                    
                    // A syncPeriod of 0 shows the manual text. Any other value is formatted into
                    // the cycle summary; for example, a period of 30 yields that string with 30
                    // substituted.
                    if(cycle == 0) {
                        syncCycle = m_oContext.getString(R.string.cm_setting_sync_cycle_manual);                        
                    } else {
                        syncCycle = String.format(m_oContext.getString(R.string.cm_setting_sync_cycle_summary), cycle);
                    }
                    holder.m_itemSummary.setText(syncCycle);
                    break;
                    
                case 14:
                    // The maximum sync size is substituted into the size summary text.
                    String syncSize = String.format(m_oContext.getString(R.string.cm_setting_sync_size_summary), WebStorageAPI.WSSyncData.syncMaxSize);
                    holder.m_itemSummary.setText(syncSize);
                    break;
                    
                case 21:
                    holder.m_itemSummary.setText("Version " + m_oContext.getString(R.string.engine_version));
                    break;
            }
            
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
            
            // This runs after the box was made visible above, so m_nCheckShow decides the final
            // visibility and can hide the box again.
            holder.m_checkBox.setVisibility(setting.m_nCheckShow);
            if ( setting.m_nCheckShow == View.VISIBLE ) {                
                
                // The listener is reattached on every bind, so a recycled row's check box reports
                // the id of the item it now shows.
                holder.m_checkBox.setButtonDrawable(m_oContext.getResources().getDrawable(R.drawable.btn_check));
                final ViewHolder finalHolder = holder;
                holder.m_checkBox.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        
                        // The message what is the item id, the same id the checked-state switch
                        // below uses.
                        if ( m_oHandler != null ) {
                            m_oHandler.sendEmptyMessage(setting.m_nId);
                        }
                            
                        // For id 10, both branches leave the box unchecked whatever preference 18
                        // holds. The stored value shows again on the next redraw.
                        if ( setting.m_nId == 10 ) {
                            boolean isChecked = config.getBooleanPreference(m_oContext, 18, false);
                            if (isChecked == true){
                                finalHolder.m_checkBox.setChecked(isChecked?false:true);
                            }else{
                                finalHolder.m_checkBox.setChecked(isChecked);
                            }
                        }
                    }
                });
                
                // checked state comes from the RuntimeConfig boolean preference of each item
                boolean isChecked = false;
                // Defaults differ by key: ids 1 and 10 start unchecked, and ids 2, 3, 8 and 11
                // start checked when their key is unset. Ids with no case stay unchecked.
                switch ( setting.m_nId ) {
                    
                    case 1:
                        isChecked = config.getBooleanPreference(m_oContext, 12, false);
                        break;
                        
                    case 2:
                        isChecked = config.getBooleanPreference(m_oContext, 13, true);
                        break;
                        
                    case 3:
                        isChecked = config.getBooleanPreference(m_oContext, 14, true);
                        break;
                        
                    case 8:
                        isChecked = config.getBooleanPreference(m_oContext, 16, true);
                        break;
                        
                    case 10:
                        isChecked = config.getBooleanPreference(m_oContext, 18, false);
                        break;
                        
                    case 11:
                        isChecked = config.getBooleanPreference(m_oContext, 80, true);
                        break;
                        
                    case 13:
                        
                        // Network mode 0 checks the box and 1 unchecks it; any other value leaves
                        // it unchecked.
                        switch(WebStorageAPI.WSSyncData.syncNetwork) {
                            case 0 :
                                isChecked = true;
                                break;
                                
                            case 1 :
                                isChecked = false;
                                break;
                        }
                        break;
                }
                
                // setChecked does not fire the click listener, so restoring the state here sends
                // no message.
                holder.m_checkBox.setChecked(isChecked);
            }
            
        }
        return convertView;
    }

    /**
     * Child views of a row, found once per inflation and kept in the row tag for reuse.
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
