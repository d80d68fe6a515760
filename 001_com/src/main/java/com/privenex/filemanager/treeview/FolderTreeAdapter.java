/*
 * Shows a flattened folder tree as list rows, where each FolderTreeItem carries a depth, a parent
 * and children. getView picks an SD-card or folder icon from the child, expanded and focus state.
 * It then builds a column of connector images for each level by walking up the parent chain, and
 * highlights the focused item. setBaseItem computes one left margin shared by all rows, which
 * turns negative and shifts every row left when the given item's indent, icon and first 20
 * characters are wider than the view. setTreeView must be called before icon clicks are forwarded
 * to the tree view.
 */
package com.privenex.filemanager.treeview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.List;

public class FolderTreeAdapter<T extends FolderTreeItem> extends ArrayAdapter<T> {

    private Context m_oContext;
    private FolderTreeView m_oTreeView;
    /**
     * A state list, so the title color can change with the row's pressed or selected state.
     */
    private ColorStateList colorTitle = null;

    private int m_nMinTextWidth;
    /**
     * Lower bound on the width setBaseItem measures against, initially 237.5dp minus 6dp. At
     * density 2 that is 475 - 12 = 463 px.
     */
    private int m_nMinViewWidth;
    private int m_nViewWidth;
    /**
     * Left margin applied to every row. It is 6dp by default and becomes negative after
     * setBaseItem finds the item too wide.
     */
    private int m_nLeftMargin;

    // Dimension setting
    private static final float TOP_MARGIN = 7.f;
    /**
     * Default left margin in dp, also the first term of the width in setBaseItem.
     */
    private static final float LEFT_MARGIN = 6.f;
    /**
     * These three top margins are all 0, so every branch of the margin choice in getView currently
     * yields 0px.
     */
    private static final float TOP_MARGIN_NORMAL = 0.f;
    private static final float TOP_MARGIN_CHILD_START = 0.f;
    private static final float TOP_MARGIN_CHILD_END = 0.f;
    /**
     * Width in dp of one connector column, and an item at depth d is indented by d-1 such columns.
     */
    private static final float LINE_WIDTH = 19.5f;

    public FolderTreeAdapter(Context context) {

        super(context, 0);
        m_oContext = context;

        colorTitle = context.getResources().getColorStateList(R.color.fm_folder_tree_name);

        m_nMinTextWidth = 88;
        m_nMinViewWidth = Math.round(Utils.dipToPx(m_oContext, 237.5f)) - (int) Utils.dipToPx(m_oContext, LEFT_MARGIN);
        m_nViewWidth = Math.round(Utils.dipToPx(m_oContext, 237.5f)) - (int) Utils.dipToPx(m_oContext, LEFT_MARGIN);
        m_nLeftMargin = Math.round(Utils.dipToPx(m_oContext, LEFT_MARGIN));
    }

    @Override
    public void remove(T object) {

        // Removes descendants depth-first before the item itself. The cast assumes every child is
        // also of type T.
        if (object.hasChildren()) {
            for(FolderTreeItem data: object.getChildren()) {

                this.remove((T) data);
            }
        }
        super.remove(object);
    }

    public void setTreeView(FolderTreeView treeView) {

        m_oTreeView = treeView;
    }

    public void setViewWidth(int nWidth) {

        this.m_nViewWidth = nWidth;
    }

    public void setMinViewWidth(int nWidth) {

        this.m_nMinViewWidth = nWidth;
    }

    public void setBaseItem(FolderTreeItem item) {

        // Estimated right edge of the item: base margin, plus (depth-1) connector columns, plus
        // the opened-folder icon's intrinsic width.
        int nWidth = Math.round(Utils.dipToPx(m_oContext, LEFT_MARGIN));
        nWidth += (item.getDepth()-1) * Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));
        nWidth += m_oContext.getResources().getDrawable(R.drawable.fm_folder_icon_opened).getIntrinsicWidth();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a throwaway row only to borrow its TextView's paint, so the text is measured
        // with the same font the rows use.
        View view = inflater.inflate(R.layout.fm_tree_item, null);
        TextView name = (TextView) view.findViewById(R.id.fm_tree_name);
        String temp = item.m_strName;
        int nTemp = 0;

        // Only the first 20 characters count toward the text width
        float[] fList = new float[temp.length()];
        // getTextWidths fills one width per character and returns the character count.
        int nLen = (int)name.getPaint().getTextWidths(temp, fList);
        // At most the first 20 character widths are summed. Because nTemp is an int, each compound
        // add truncates the running total, dropping fractions step by step.
        if(nLen > 20) {
            for ( int i = 0 ; i < 20 ; i++ )
                nTemp += fList[i];
        } else {
            for ( int i = 0 ; i < nLen ; i++ )
                nTemp += fList[i];
        }

        nWidth += nTemp;
        // The effective view width is the larger of m_nViewWidth and m_nMinViewWidth.
        int nTempView = m_nViewWidth;
        if (m_nViewWidth < m_nMinViewWidth) {
            nTempView = m_nMinViewWidth;
        }

        // For example, a 463px view with a 520px item gives a margin of -57, shifting all rows
        // 57px left so the item's start stays in view. Otherwise the margin is reset to 6dp.
        if (nWidth > nTempView) {
            m_nLeftMargin = nTempView - nWidth;
        } else {
            m_nLeftMargin = Math.round(Utils.dipToPx(m_oContext, LEFT_MARGIN));
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ListItemViewHolder holder;

        if ( convertView == null ) {

            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fm_tree_item, null);
			holder = new ListItemViewHolder();

            holder.m_layoutItem = (LinearLayout)convertView.findViewById(R.id.fm_tree_item);
            holder.m_layoutLine = (LinearLayout)convertView.findViewById(R.id.fm_tree_line);
            holder.m_layoutFile = (LinearLayout)convertView.findViewById(R.id.fm_tree_file);
            holder.m_ivIcon = (ImageView) convertView.findViewById(R.id.fm_tree_icon);
			holder.m_tvName = (TextView) convertView.findViewById(R.id.fm_tree_name);

            convertView.setTag(holder);
        } else {
            holder = (ListItemViewHolder)convertView.getTag();
        }

        LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) holder.m_layoutItem.getLayoutParams();
        itemParams.leftMargin = m_nLeftMargin;

        // Only the first row gets the 7dp top margin, and it is reset to 0 on other rows because
        // views are recycled.
        if (position == 0) {
            itemParams.topMargin = Utils.dipToPixel(m_oContext, TOP_MARGIN);
        } else {
            itemParams.topMargin = 0;
        }

        // Reset on every bind because the focused branch below overrides it with a plain color
        // that a recycled row would keep.
        holder.m_tvName.setTextColor(colorTitle);

        final FolderTreeItem item = getItem(position);
        final int nTag = position;

        // SD-card and folder items choose between the same three cases: has children and expanded,
        // has children and collapsed, or no children.
        if (item.isSDCard()) {

            if (item.hasChildren()) {
                if (item.isExpandedItself()) {
                    holder.m_ivIcon.setImageResource(R.drawable.fm_sdcard_icon_opened);
                } else {
                    holder.m_ivIcon.setImageResource(R.drawable.fm_sdcard_icon_closed);
                }
            } else {
                holder.m_ivIcon.setImageResource(R.drawable.fm_sdcard_icon_no_sub);
            }
        } else {
            if (item.hasChildren()) {
                if (item.isExpandedItself()) {
                    holder.m_ivIcon.setImageResource(R.drawable.fm_folder_icon_opened);
                } else {
                    holder.m_ivIcon.setImageResource(R.drawable.fm_folder_icon_closed);
                }
            } else {
                // A childless folder shows the opened icon only while it is the focus item.
                if (item.isFocusItem()) {
                    holder.m_ivIcon.setImageResource(R.drawable.fm_folder_icon_opened_no_sub);
                } else {
                    holder.m_ivIcon.setImageResource(R.drawable.fm_folder_icon_closed_no_sub);
                }
            }
        }

        holder.m_ivIcon.setClickable(false);
        holder.m_ivIcon.setFocusable(false);
        // The position is captured in the final nTag so the listener reports the row it was bound
        // for, not a later recycled position.
        holder.m_ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_oTreeView != null) {
                    m_oTreeView.onIndicatorClick(v, nTag);
                }
            }
        });

        String strFilieName = item.m_strName;
        // A null or empty name shows the root-folder label.
        if (strFilieName != null && strFilieName.length() != 0) {
            holder.m_tvName.setText(strFilieName);
        } else {
            holder.m_tvName.setText(R.string.fm_root_folder_name);
        }

        // Connectors from a recycled row's last binding are cleared. Each new connector is
        // inserted at index 0, so columns added later (for higher ancestors) end up further left.
        holder.m_layoutLine.removeAllViews();
        ImageView lastLine = null;

        // An item below depth 1 gets its own connector. The last child of its parent gets one as
        // tall as the end drawable; any other child gets a full-height one.
        if (item.getDepth() > 1) {

            List<FolderTreeItem> list = item.getParent().getChildren();
            if (list != null) {

                if (list.size()>0 && list.get(list.size()-1).equals(item)) {
                    ImageView childId = new ImageView(m_oContext);
                    holder.m_layoutLine.addView(childId, 0);
                    LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams)childId.getLayoutParams();
                    childParams.height = m_oContext.getResources().getDrawable(R.drawable.tree_filemanager_end).getIntrinsicHeight();
                    childParams.width = Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));
                    lastLine = childId;

                } else {
                    ImageView childId = new ImageView(m_oContext);
                    holder.m_layoutLine.addView(childId, 0);
                    LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams)childId.getLayoutParams();
                    childParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    childParams.width = Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));
                }
            }
        }

        // Adds one column per ancestor deeper than 1: a blank column when that ancestor is its
        // parent's last child, otherwise a full-height one. With the own connector, a depth-4 item
        // gets 3 columns, matching setBaseItem's (depth-1) indent.
        FolderTreeItem temp = item.getParent();
        while (temp != null) {

            if (temp.getDepth() <= 1)
                break;

            List<FolderTreeItem> list = temp.getParent().getChildren();
            if (list != null) {

                if (list.get(list.size()-1).equals(temp)) {
                    ImageView childId = new ImageView(m_oContext);
                    holder.m_layoutLine.addView(childId, 0);
                    LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams)childId.getLayoutParams();
                    childParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    childParams.width = Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));
                    childId.setBackgroundResource(0);
                } else {
                    ImageView childId = new ImageView(m_oContext);
                    holder.m_layoutLine.addView(childId, 0);
                    LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams)childId.getLayoutParams();
                    childParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    childParams.width = Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));
                }
            }

            temp = temp.getParent();
        }

        // The top margin depends on how the previous row relates to this one: either it has the
        // same m_strPath, or its absolute path equals this item's m_strPath.
        int nMarginTop = 0;
        if (position == 0) {
            nMarginTop = 0;
        } else {
            FolderTreeItem temp2 = getItem(position-1);

            if (temp2.m_strPath.equals(item.m_strPath)) {
                nMarginTop = Math.round(Utils.dipToPx(m_oContext, TOP_MARGIN_CHILD_START));
            } else if (temp2.getAbsolutePath().equals(item.m_strPath)) {
                nMarginTop = Math.round(Utils.dipToPx(m_oContext, TOP_MARGIN_CHILD_END));
            } else {
                nMarginTop = Math.round(Utils.dipToPx(m_oContext, TOP_MARGIN_NORMAL));
            }
        }

        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) holder.m_layoutFile.getLayoutParams();
        textParams.setMargins(0, nMarginTop, 0, 0);

        // The end connector is lengthened by the same top margin so it still reaches the text,
        // which the margin has moved down.
        if (lastLine != null) {
            LinearLayout.LayoutParams lastParams = (LinearLayout.LayoutParams) lastLine.getLayoutParams();
            lastParams.height += nMarginTop;
        }

        // The focused item gets the pressed color and a fixed selected background. Other rows get
        // the selector background and keep colorTitle.
        if (item.isFocusItem()) {
            holder.m_tvName.setTextColor(m_oContext.getResources().getColor(R.color.fm_folder_tree_name_pressed));
            holder.m_layoutFile.setBackgroundResource(R.drawable.fm_tree_list_selected);
        } else {
            holder.m_layoutFile.setBackgroundResource(R.drawable.fm_tree_list_selector);
        }

        return convertView;
    }

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	private class ListItemViewHolder {

        private LinearLayout m_layoutItem;
        private LinearLayout m_layoutLine;
        private LinearLayout m_layoutFile;
		private ImageView m_ivIcon;
        private TextView m_tvName;
    }
}
