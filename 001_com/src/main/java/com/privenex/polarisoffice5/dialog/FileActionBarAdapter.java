/*
 * Binds a list of action-bar items to rows of one inflated layout, which contains a text-only
 * section, an icon section and a disable overlay. For each position, getView picks one section and
 * hides the other. It fills the icon from the item's resource id, from the web-storage config list
 * or from the package manager, then sets the text, the overlay and the row's enabled state from
 * the item. The service-type index ties each item to entries in WebStorageAPI.WSConfigDataList and
 * MyApplication.m_oPackageList.
 */
package com.privenex.polarisoffice5.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;

import java.util.ArrayList;

public class FileActionBarAdapter extends BaseAdapter {
    private LayoutInflater  m_oInflater;
    /**
     * Replaced by whatever list a constructor receives, which may be null; getCount and getItem
     * treat null as empty.
     */
    private ArrayList<FileActionBarItem> m_oActionBarList = new ArrayList<FileActionBarItem>();
    private boolean isNavigation = false;
    private Context context;

    /**
     * Leaves context null and isNavigation false, so getView never reaches the navigation branch
     * that needs context.
     */
    public FileActionBarAdapter(Context context, ArrayList<FileActionBarItem> actionBarList){
        m_oInflater = LayoutInflater.from(context);
        m_oActionBarList = actionBarList;
    }

    public FileActionBarAdapter(Context context, ArrayList<FileActionBarItem> actionBarList, boolean isNavi){
        this.context = context;
        m_oInflater = LayoutInflater.from(context);
        m_oActionBarList = actionBarList;
        isNavigation = isNavi;
    }

    @Override
    public int getCount() {
        if(m_oActionBarList == null || m_oActionBarList.isEmpty()) {
            return 0;
        }

        return m_oActionBarList.size();
    }

    @Override
    public Object getItem(int position) {
        // Any position at or past the end returns null rather than throwing, for example position
        // 3 in a list of 3.
        if(m_oActionBarList == null || m_oActionBarList.isEmpty() || (m_oActionBarList.size() <= position)) {
            return null;
        }

        return m_oActionBarList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so a reused view keeps the visibility of whichever section its
        // previous item showed.
        if(convertView == null){
            convertView = m_oInflater.inflate(R.layout.fm_actionbar_listitem, null);
        }

        LinearLayout subLayout;
        TextView nameText = null;

        FileActionBarItem item = m_oActionBarList.get(position);

        // An item with no icon id and service type -1 is text-only. Any other item, for example
        // one with icon id 0 and service type 2, uses the icon section.
        if(item.m_nIconId == 0 && item.m_nServiceType == -1){
            subLayout = (LinearLayout) convertView.findViewById(R.id.popup_menu_text_item);
            convertView.findViewById(R.id.popup_menu_icon_item).setVisibility(View.GONE);
            nameText = (TextView) subLayout.findViewById(R.id.popup_menu_name);
        }else{
            subLayout = (LinearLayout) convertView.findViewById(R.id.popup_menu_icon_item);
            convertView.findViewById(R.id.popup_menu_text_item).setVisibility(View.GONE);
            ImageView iconImage = (ImageView) subLayout.findViewById(R.id.popup_menu_icon);
            nameText = (TextView) subLayout.findViewById(R.id.popup_menu_name);

            if(item.m_nIconId != 0){
                iconImage.setImageResource(item.m_nIconId);
            }else{
                // With no icon resource, the service type indexes the config list. Outside
                // navigation the icon is a state list that shows WSIcon3 while pressed and WSIcon2
                // otherwise.
                if(!isNavigation){
                    BitmapDrawable fd = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSIcon2);
                    BitmapDrawable fd3 = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSIcon3);
                    StateListDrawable fd2 = new StateListDrawable();
                    fd2.addState(new int[] { android.R.attr.state_pressed }, fd3);
                    fd2.addState(new int [] { -android.R.attr.state_pressed}, fd);

                    iconImage.setImageDrawable(fd2);
                }else{
                    // In navigation, an item with a non-empty path takes its icon from the package
                    // manager for the matching package entry; an empty or null path falls back to
                    // WSIcon1.
                    if(item.m_strPath != null && item.m_strPath.length() > 0){
                        WebPackageManager packageManager = WebPackageManager.getInstance(context);

                        iconImage.setImageResource(packageManager.getServiceIcon(MyApplication.m_oPackageList.get(item.m_nServiceType)));
                    }else {
                        iconImage.setImageBitmap(WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSIcon1);
                    }
                }
            }
        }

        nameText.setText(item.m_strText);
        // Only for vendor "FT03" is the name text put into the selected state.
        if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03")) {
            nameText.setSelected(true);
        }

        ImageButton disableBt = (ImageButton) convertView.findViewById(R.id.popup_menu_item_disable);
        if (item.m_bEnable) {
            disableBt.setVisibility(View.GONE);
        } else {
            // Brought to front so the overlay draws above the row content when the item is
            // disabled.
            disableBt.bringToFront();
            disableBt.setVisibility(View.VISIBLE);
        }

        // Needed because a recycled row may have had this section set GONE for its previous item.
        subLayout.setVisibility(View.VISIBLE);
        convertView.setEnabled(item.m_bEnable);
        return convertView;
    }

}
