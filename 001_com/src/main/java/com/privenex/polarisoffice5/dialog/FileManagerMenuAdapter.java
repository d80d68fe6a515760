package com.privenex.polarisoffice5.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.privenex.common.define.CMDefine;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

/**
 * Rows of the file-manager choice popups, one checked row at a time.
 * Menu type 6: sort fields, menu ids 30 to 35 for the fields 1 to 6 of CMDefine.Sort (path only
 * where the list is not a folder, last opened only in the recent list); the checked row shows
 * the direction. Menu type 11: open in view mode (row 0) or edit mode (row 1).
 * Menu type 12: auto recovery interval, row n is n + 1 minutes.
 */
public class FileManagerMenuAdapter extends BaseAdapter
{
	public static final int MENU_SORT			= 6;
	public static final int MENU_VIEW_MODE		= 11;
	public static final int MENU_RECOVERY_CYCLE	= 12;
	public static final int RECOVERY_CYCLE_COUNT	= 5;

	private LayoutInflater					m_oInflater;
	private ArrayList<FileManagerMenuItem>	m_oList = new ArrayList<FileManagerMenuItem>();
	private int		m_nMenuType;
	private int		m_nSortField		= CMDefine.Sort.NAME;
	private boolean	m_bAscending		= true;
	private boolean	m_bViewMode			= true;
	private int		m_nRecoveryCycle	= 2;
	private boolean	m_bListPopup		= false;

	public FileManagerMenuAdapter(Context context, int nMenuType, int nListType, int nServiceType)
	{
		m_oInflater = LayoutInflater.from(context);
		m_nMenuType = nMenuType;

		switch(nMenuType)
		{
			case MENU_SORT:
				// A sort row's menu id minus 29 is its CMDefine.Sort field (30 is 1, 35 is 6).
				// isChecked relies on this, so ids and that offset must change together.
				m_oList.add(new FileManagerMenuItem(30, context.getString(R.string.viewer_popup_sort_file_name)));
				m_oList.add(new FileManagerMenuItem(31, context.getString(R.string.viewer_popup_sort_file_date)));
				m_oList.add(new FileManagerMenuItem(32, context.getString(R.string.viewer_popup_sort_file_size)));
				// Lists that are not one folder (recent, types, favorites) can also sort by path.
				if(nListType != 1 && nListType != 2)
					m_oList.add(new FileManagerMenuItem(33, context.getString(R.string.po7b_sort_path)));
				m_oList.add(new FileManagerMenuItem(34, context.getString(R.string.viewer_popup_sort_file_type)));
				// Rows differ by list type, so a sort row is known by its menu id, never its
				// position.
				if(nListType == 3)
					m_oList.add(new FileManagerMenuItem(35, context.getString(R.string.po7b_sort_recent)));
				break;

			case MENU_VIEW_MODE:
				m_oList.add(new FileManagerMenuItem(0, context.getString(R.string.dm_change_viewmode)));
				m_oList.add(new FileManagerMenuItem(1, context.getString(R.string.dm_change_editmode)));
				break;

			case MENU_RECOVERY_CYCLE:
				// Row n has id n + 1, the minutes it stands for: row 0 is 1 minute, row 4 is 5.
				for(int i = 1; i <= RECOVERY_CYCLE_COUNT; i++)
					m_oList.add(new FileManagerMenuItem(i, String.format(context.getString(R.string.po7b_recovery_minutes), i)));
				break;
		}
	}

	/**
	 * These two do not call notifyDataSetChanged, unlike the next two; the caller refreshes the
	 * list.
	 */
	public void setSortField(int nField)			{ m_nSortField = nField; }
	public void setAscending(boolean bAscending)	{ m_bAscending = bAscending; }
	public void setViewMode(boolean bViewMode)		{ m_bViewMode = bViewMode; notifyDataSetChanged(); }
	public void setAutoRecoveryCycle(int nCycle)	{ m_nRecoveryCycle = nCycle; notifyDataSetChanged(); }
	public void isListPopup(boolean bListPopup)		{ m_bListPopup = bListPopup; }

	/** Whether the row at nPosition is the current choice. */
	public boolean isChecked(int nPosition)
	{
		switch(m_nMenuType)
		{
			case MENU_SORT:
				return m_oList.get(nPosition).m_nMenuId - 29 == m_nSortField;
			case MENU_VIEW_MODE:
				// Row 0 is checked in view mode, row 1 otherwise.
				return (nPosition == 0) == m_bViewMode;
			case MENU_RECOVERY_CYCLE:
				// A cycle outside 1 to 5 checks no row.
				return nPosition + 1 == m_nRecoveryCycle;
		}
		return false;
	}

	@Override
	public int getCount()
	{
		return m_oList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return m_oList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The item id is the menu id, so click handlers get sort ids 30 to 35, mode 0 or 1, or
		// minutes.
		return m_oList.get(position).m_nMenuId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows get their text and check set every time, so no old state shows.
		if(convertView == null)
			convertView = m_oInflater.inflate(R.layout.po7b_menu_check_item, parent, false);

		CheckedTextView tv = (CheckedTextView)convertView.findViewById(R.id.po7b_menu_check_text);
		boolean bChecked = isChecked(position);
		String strText = m_oList.get(position).m_strText;
		// The chosen sort field also shows its direction.
		if(m_nMenuType == MENU_SORT && bChecked)
			strText += m_bAscending ? "  \u25B2" : "  \u25BC";
		tv.setText(strText);
		// In a list popup the row shows its check; otherwise the text alone is shown.
		tv.setChecked(m_bListPopup && bChecked);
		return convertView;
	}
}
