/*
 * Backs a ListView of FileListItem rows held in m_oList, which callers fill with addList/clearList
 * and order with sortFileList or sortTypesList. getView binds each row: an icon from FileListIcon,
 * the name with an optional favorite star and a bold search match, a selection background, and an
 * info line whose text and click behavior depend on the list type. Sort settings, list type,
 * extension display and the search word are plain fields read at sort or bind time, so changing
 * them shows only on the next sort or redraw.
 */
package com.privenex.filemanager.file;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * <파일 리스트 어댑터>
 * Rows of a file list (FileListItem): icon, name (with or without extension), and date/size, or in
 * a search list (list type 3) the folder the file is in, which when tapped goes to that folder
 * (message 13 with the item to the goto handler). Folders sort before files; the sort field is
 * 1 name, 2 date, 3 size, 4 type, 6 last access.
 */
public class FileListAdapter extends BaseAdapter
{
	public static final int SORT_NAME = 1;
	public static final int SORT_DATE = 2;
	public static final int SORT_SIZE = 3;
	public static final int SORT_TYPE = 4;
	public static final int SORT_ACCESS = 6;

	protected Context m_oContext;
	protected ArrayList<FileListItem> m_oList = new ArrayList<FileListItem>();
	/**
	 * List type 3 is the search list; any other value shows date and size in the info line.
	 */
	private int m_nListType = 1;
	private int m_nSortField = SORT_NAME;
	private boolean m_bAscending = true;
	private boolean m_bShowExt = true;
	/**
	 * Never null, since setSearchWord maps null to "", and an empty word turns highlighting off.
	 */
	private String m_strSearchWord = "";
	private Handler m_oGotoHandler = null;
	private boolean m_bShowFavorite = false;
	private final FileListIcon m_oIcon;

	public FileListAdapter(Context context)
	{
		m_oContext = context;
		m_oIcon = new FileListIcon(context);
	}

	public void setListType(int nType)				{ m_nListType = nType; }
	public int getListType()						{ return m_nListType; }
	public void setSortField(int nField)			{ m_nSortField = nField; }
	public int getSortField()						{ return m_nSortField; }
	public void setAscending(boolean bAscending)	{ m_bAscending = bAscending; }
	public boolean isAscending()					{ return m_bAscending; }
	public void setShowExt(boolean bShow)			{ m_bShowExt = bShow; }
	public void setGotoHandler(Handler h)			{ m_oGotoHandler = h; }

	public void setSearchWord(String strWord)
	{
		m_strSearchWord = strWord == null ? "" : strWord;
	}

	public void addList(FileListItem item)
	{
		m_oList.add(item);
	}

	public void clearList()
	{
		m_oList.clear();
	}

	/** Marks item selected or not (the row shows it checked). */
	public void setSelect(FileListItem item, boolean bSelect)
	{
		if (item != null)
			item.isSelect = bSelect;
	}

	/** Favorite lists keep the star of each row visible. */
	public void setShowFavorite(boolean bShow)
	{
		m_bShowFavorite = bShow;
	}

	/** Files (not folders) in the list. */
	public int getFileCount()
	{
		int n = 0;
		for (FileListItem item : m_oList)
		{
			if (!item.isFolder)
				n++;
		}
		return n;
	}

	public int getPosition(FileListItem item)
	{
		// indexOf matches by equals; a null item gives -1, the same as an absent one.
		return item == null ? -1 : m_oList.indexOf(item);
	}

	/** Rows that manage mode can select (every file and folder shown). */
	public int getManageCount()
	{
		return m_oList.size();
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
		return position;
	}

	public void sortFileList()
	{
		Collections.sort(m_oList, new Comparator<FileListItem>() {
			public int compare(FileListItem a, FileListItem b)
			{
				// Folders are placed first before the direction is applied, so descending order
				// reverses files and folders among themselves but never puts a file above a
				// folder.
				if (a.isFolder != b.isFolder)
					return a.isFolder ? -1 : 1;
				int r = compareBy(m_nSortField, a, b);
				// Equal keys on another field fall back to the name, and that tie-break is
				// reversed too; e.g. two files of the same size, a.txt and b.txt, come out a, b
				// ascending and b, a descending.
				if (r == 0 && m_nSortField != SORT_NAME)
					r = compareBy(SORT_NAME, a, b);
				return m_bAscending ? r : -r;
			}
		});
	}

	/** The document-types list: grouped by type first, then by the sort field. */
	public void sortTypesList()
	{
		Collections.sort(m_oList, new Comparator<FileListItem>() {
			public int compare(FileListItem a, FileListItem b)
			{
				// The type grouping is never reversed by m_bAscending; only the order inside a
				// group is. Items with an empty ext, such as folders, form the first group, since
				// "" sorts before every other extension.
				int r = compareBy(SORT_TYPE, a, b);
				if (r != 0)
					return r;
				r = compareBy(m_nSortField, a, b);
				return m_bAscending ? r : -r;
			}
		});
	}

	private static int compareBy(int nField, FileListItem a, FileListItem b)
	{
		// SORT_NAME and any unrecognized field both fall to the default case-insensitive
		// comparison of the full name.
		switch (nField)
		{
		case SORT_DATE:		return Long.compare(a.updateTime, b.updateTime);
		case SORT_SIZE:		return Long.compare(a.size, b.size);
		case SORT_TYPE:		return a.ext.toLowerCase(Locale.US).compareTo(b.ext.toLowerCase(Locale.US));
		case SORT_ACCESS:	return Long.compare(a.accessTime, b.accessTime);
		default:			return a.getFullFileName().compareToIgnoreCase(b.getFullFileName());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled, so every view state set below is set on both paths.
		if (convertView == null)
			convertView = LayoutInflater.from(m_oContext).inflate(R.layout.fm_filelist_item, parent, false);
		final FileListItem item = m_oList.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.fm_filelist_icon);
		TextView name = (TextView) convertView.findViewById(R.id.fm_filelist_name);
		TextView info = (TextView) convertView.findViewById(R.id.fm_filelist_info);

		icon.setImageBitmap(item.isFolder ? m_oIcon.getFolderIcon(item.name) : m_oIcon.getFileIcon(item));
		String strName = (m_bShowExt || item.isFolder) ? item.getFullFileName() : item.name;
		// The star is added before highlighting, so the match offset is found in the prefixed text
		// and the bold span lines up with it.
		name.setText(highlight((m_bShowFavorite && item.isFavorite) ? "\u2605 " + strName : strName));
		// Unselected rows are reset to transparent so a recycled row does not keep another item's
		// selection color.
		convertView.setBackgroundColor(item.isSelect ? 0xFFCCE0F5 : 0x00000000);

		if (m_nListType == 3)
		{
			info.setText(item.path);
			// setOnClickListener also makes the view clickable, which the else branch undoes for
			// other list types.
			info.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					if (m_oGotoHandler != null)
					{
						// The goto handler receives what 13 with the tapped item as obj.
						Message msg = m_oGotoHandler.obtainMessage(13, item);
						m_oGotoHandler.sendMessage(msg);
					}
				}
			});
		}
		else
		{
			// Clears the listener a search-list row left on this view before it was recycled.
			info.setOnClickListener(null);
			info.setClickable(false);
			String strDate = DateFormat.getDateFormat(m_oContext).format(item.updateTime) + " " + DateFormat.getTimeFormat(m_oContext).format(item.updateTime);
			// Folders show only the date and time; files append the size as formatted by
			// Formatter.
			info.setText(item.isFolder ? strDate : strDate + ", " + Formatter.formatFileSize(m_oContext, item.size));
		}
		// Lets code that holds only the row view get its item back.
		convertView.setTag(R.integer.tag_file_item, item);
		return convertView;
	}

	private CharSequence highlight(String strName)
	{
		if (m_strSearchWord.length() == 0)
			return strName;
		// Matching ignores case, but only the first occurrence is bolded; e.g. the word "rep" in
		// "My Report" gives nStart 3 and bolds characters 3 to 6.
		int nStart = strName.toLowerCase(Locale.getDefault()).indexOf(m_strSearchWord.toLowerCase(Locale.getDefault()));
		if (nStart < 0)
			return strName;
		SpannableString s = new SpannableString(strName);
		s.setSpan(new StyleSpan(Typeface.BOLD), nStart, nStart + m_strSearchWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}
}
