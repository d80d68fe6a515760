/*
 * Holds the saved search words in a list that addList fills and clear empties, and builds each row
 * from the item_app_search layout. setSearchWord stores the trimmed typed text. getView looks for
 * that text in each word without regard to case and makes its first occurrence bold. The adapter
 * does not notify the list view when the list or the word changes, so callers have it redrawn
 * themselves.
 */
package com.privenex.polarisoffice5.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The saved search words shown under the search field; the part that matches the typed text is
 * bold.
 */
public class SearchListAdapter extends BaseAdapter
{
	private final LayoutInflater			m_oInflater;
	private final ArrayList<SearchListItem>	m_oList = new ArrayList<SearchListItem>();
	/**
	 * The typed text after trimming, and never null; an empty word turns bolding off.
	 */
	private String							m_strSearchWord = "";

	public SearchListAdapter(Context context)
	{
		m_oInflater = LayoutInflater.from(context);
	}

	public void setSearchWord(String strWord)
	{
		m_strSearchWord = strWord == null ? "" : strWord.trim();
	}

	public void addList(SearchListItem item)
	{
		m_oList.add(item);
	}

	public void clear()
	{
		m_oList.clear();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row handed in by the list view is reused, so only new rows are inflated.
		if(convertView == null)
			convertView = m_oInflater.inflate(R.layout.item_app_search, parent, false);

		TextView tv = (TextView)convertView.findViewById(R.id.item_search_text);
		String strWord = m_oList.get(position).m_strWord;
		SpannableString text = new SpannableString(strWord);
		// This is the index of the first case-insensitive match in the default locale. For
		// example, the word "Report.docx" with the search word "rep" gives 0, and characters 0 to
		// 3 are made bold. No match, or an empty search word, gives -1 and skips the span.
		int nStart = m_strSearchWord.length() == 0 ? -1
				: strWord.toLowerCase(Locale.getDefault()).indexOf(m_strSearchWord.toLowerCase(Locale.getDefault()));
		if(nStart >= 0)
			text.setSpan(new StyleSpan(Typeface.BOLD), nStart, nStart + m_strSearchWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(text);
		return convertView;
	}
}
