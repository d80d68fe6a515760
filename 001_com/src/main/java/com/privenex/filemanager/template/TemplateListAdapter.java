/*
 * Feeds a template picker with one view per template entry. Callers rebuild the backing list with
 * clearList and addList, and setCount marks how many leading positions get extra top padding.
 * getView inflates a slide layout or a document layout, chosen by content type and by phone or
 * pad. It then binds a thumbnail from TemplateManager and shows either the extension-free name or
 * the blank label. Both text colors are read once in the constructor and reapplied on every bind.
 */
package com.privenex.filemanager.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.manager.TemplateManager;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.MyApplication;

import java.util.ArrayList;

public class TemplateListAdapter extends BaseAdapter{

    private LayoutInflater m_oInflater;

    /**
     * Maps a template's "path/name" key to a drawable resource id for the thumbnail.
     */
    private TemplateManager m_oThumbnail = null;

    private int m_nContentType;

    /**
     * Set by setCount. Positions 0 to m_count-1 get a 14dp top padding and the rest get none, so
     * with the default 0 no view is padded.
     */
    private int m_count;

    private ArrayList<TemplateListItem> m_listTemplates = null;

    private Context context;
    /**
     * Both colors stay 0 when the constructor gets a null context.
     */
    int colorName = 0;
    int colorBlank = 0;

    public TemplateListAdapter(Context context, int nContentType) {

        m_oInflater = LayoutInflater.from(context);
        m_oThumbnail = TemplateManager.getInstance(context);

        m_nContentType = nContentType;
        m_listTemplates = new ArrayList<TemplateListItem>();
        this.context = context;

        if (context != null) {
            colorName = context.getResources().getColor(R.color.fm_template_file_name);
            colorBlank = context.getResources().getColor(R.color.fm_template_file_blank);
        }
    }

    public void clearList() {

        m_listTemplates.clear();
    }

    public void addList(TemplateListItem oItem) {

        m_listTemplates.add(oItem);
    }

    public int getCount() {
        return m_listTemplates.size();
    }

    public Object getItem(int position) {
        // Returns null only when the list is empty; otherwise an out-of-range position throws from
        // ArrayList.get.
        return (m_listTemplates.size() == 0) ? null : m_listTemplates.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setCount(int count){

        m_count = count;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        TemplateViewHolder holder;

        // The layout is picked only when a new view is inflated, and a recycled view keeps its
        // layout because the content type is fixed for the adapter's life.
        if(convertView == null){

            // Content types 2 and 5 use the slide layout
            switch( m_nContentType ) {
                case 2:
                case 5:
                    if(MyApplication.getIsPad())
                        convertView = m_oInflater.inflate(R.layout.fm_template_item_slide_pad, null);
                    else
                        convertView = m_oInflater.inflate(R.layout.fm_template_item_slide, null);
                    break;
                default:
                    if(MyApplication.getIsPad())
                        convertView = m_oInflater.inflate(R.layout.fm_template_item_pad, null);
                    else
                        convertView = m_oInflater.inflate(R.layout.fm_template_item, null);
                    break;
            }

            holder = new TemplateViewHolder();

            holder.m_ivThumbnail = (ImageView) convertView.findViewById(R.id.fm_template_thumbnail);
            holder.m_tvBlank = (TextView) convertView.findViewById(R.id.fm_template_blank);
            holder.m_tvName = (TextView) convertView.findViewById(R.id.fm_template_name);

            convertView.setTag(holder);

        } else {

            holder = (TemplateViewHolder) convertView.getTag();
        }

        TemplateListItem item = m_listTemplates.get(position);

        // Stores the item under a keyed tag, leaving the unkeyed tag free for the view holder.
        convertView.setTag(R.integer.tag_file_item, item);

        // 색상값 적용
        holder.m_tvBlank.setTextColor(colorBlank);
        holder.m_tvName.setTextColor( colorName );

        // The thumbnail lookup key joins path and name with "/", so path "/t" and name "A.docx"
        // give "/t/A.docx".
        holder.m_ivThumbnail.setImageResource(m_oThumbnail.getTemplateThumb(item.path + "/"+ item.name));
        holder.m_tvName.setText(getTemplateName(item.name));

        // The test is on the full stored name, so only names whose last five characters are
        // "Blank" take the blank branch, which clears the name and shows the blank label instead.
        if (!item.name.endsWith("Blank")) {
            holder.m_tvName.setText(getTemplateName(item.name));
            holder.m_tvBlank.setVisibility(View.GONE);
        }else {
            holder.m_tvName.setText("");
            holder.m_tvBlank.setText(R.string.fm_msg_blank);
            holder.m_tvBlank.setVisibility(View.VISIBLE);
        }

        // Recycled views may carry any earlier state, so both views are made visible on every
        // bind.
        holder.m_ivThumbnail.setVisibility(View.VISIBLE);
        holder.m_tvName.setVisibility(View.VISIBLE);

        // Padding is set in both branches because a recycled view may hold the other value.
        if(position < m_count)
            convertView.setPadding(0, Utils.dipToPixel(context, 14f), 0, 0);
        else
            convertView.setPadding(0, 0, 0, 0);

        return convertView;
    }

    // The shown name is the file name without its extension.
    private String getTemplateName(final String strFullName){
       // For example, "Report.v2.docx" gives "Report.v2", while ".hidden" (dot at index 0) and
       // "Memo" (no dot) are returned unchanged.
       int nIndex = strFullName.lastIndexOf('.');
       return (nIndex > 0) ? strFullName.substring(0, nIndex) : strFullName;
    }
}
