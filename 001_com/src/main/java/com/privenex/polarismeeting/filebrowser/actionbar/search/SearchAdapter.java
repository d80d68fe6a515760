/*
 * Supplies drop-down suggestions for a search box from the search words stored through DbManager,
 * and highlights the typed keyword in them. The filter's performFiltering and setKeyword both
 * store the keyword and post it to mNotiHandler. The handler rebuilds mList on the thread that
 * owns it: an empty keyword loads up to five words ordered by search_time descending, and any
 * other keyword loads every match ordered by word descending. Filtering runs off the main thread,
 * so mList is guarded by its own lock. The filter publishes nothing itself; rows reach the view
 * only through the handler's notifyDataSetChanged.
 */
package com.privenex.polarismeeting.filebrowser.actionbar.search;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.meeting.db.DbManager;
import com.privenex.polarisoffice5.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends ArrayAdapter<SearchInfo>
{
	private Context mContext = null;
	/**
	 * Rows come from this list rather than from ArrayAdapter's own storage, because getCount,
	 * getView and getItem all read it.
	 */
	private List<SearchInfo> mList = new ArrayList<SearchInfo>();
	private CustomFilter mFilter;
	/**
	 * The keyword that getView highlights; an empty value means no highlight.
	 */
	private String mCurrentKeyword = "";

	/**
	 * Upper limit on the recent words shown when the keyword is empty.
	 */
	private static final int MAX_COUNT = 5;

	private Handler mNotiHandler = new Handler()
	{
        public void handleMessage(Message msg)
        {
    		synchronized (mList)
			{
        		String constraint = (String)msg.obj;
                if( mList != null )
                	mList.clear();

        		// A null or empty constraint shows the recent searches instead of matches.
        		if( constraint == null || constraint.length() == 0 )
        		{
        			Cursor cur = DbManager.getDefaultDbManager( mContext ).querySearchWord( "", "search_time desc" );
        			if( cur != null )
        			{
        				int cnt = 0;
        				// For example, a cursor with 8 rows gives 5 suggestions and one with 3
        				// rows gives 3.
        				cnt = cur.getCount() < MAX_COUNT ? cur.getCount(): MAX_COUNT;
        					
        				for( int i = 0; i < cnt; i++ )
        				{
        					cur.moveToNext();
        					String str = cur.getString( cur.getColumnIndex( "word" ) );
        					if( mList != null )
        						mList.add( new SearchInfo( str, null ) );
        				}

        				cur.close();
        				cur = null;
        			}
        		}
        		else
        		{
        			// Every matching row is loaded, with no count limit.
        			Cursor cur = DbManager.getDefaultDbManager( mContext ).querySearchWord( constraint.toString(), "word desc" );
        			if( cur != null )
        			{
        				while( cur.moveToNext() == true )
    					{
	    					String str = cur.getString( cur.getColumnIndex( "word" ) );
	    					if( mList != null )
	    						mList.add( new SearchInfo( str, null ) );
    					}
        				
        				cur.close();
        				cur = null;
        			}
        		}

        		// This runs on the handler's thread, so the attached list can be told about the
        		// change directly.
        		notifyDataSetChanged();
            }
        }
    };

	public SearchAdapter(Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);
		mContext = context;
	}

	/**
	 * Once this runs, mList is empty and pending reloads are dropped.
	 */
	public void destroy()
	{
		// Drops reloads that are already queued, so none of them runs after the context is
		// cleared.
		mNotiHandler.removeCallbacksAndMessages(null);
		mContext = null;
		synchronized (mList)
		{
			if (mList != null && mList.size() > 0)
			{
				mList.clear();
			}
		}
		mFilter = null;
		mCurrentKeyword = "";
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		synchronized (mList)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app_search, null);
			}

			SearchInfo info = mList.get(position);

			SpannableStringBuilder style = new SpannableStringBuilder( info.keyword );
			if( mCurrentKeyword != null && mCurrentKeyword.length() > 0 )
			{
				int color = 0xFF1377B8; // default color
				// Phone builds take the highlight color from resources; other builds keep the
				// literal.
				if (MyApplication.getIsPhone()) color = mContext.getResources().getColor(R.color.file_search_equal_color);
				int fromIndex = 0;
				// Only the first occurrence is colored and the match is case-sensitive: the
				// keyword "Rep" colors characters 0 to 3 of "Report" but nothing in "report".
				int first = info.keyword.indexOf( mCurrentKeyword, fromIndex );
				if ( first != -1 )
					style.setSpan( new ForegroundColorSpan( color ), first, first + mCurrentKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
			}

			TextView tv = (TextView) convertView.findViewById(R.id.item_search_text);
			tv.setText(style);

			// The tag lets click handlers get back the SearchInfo for the row.
			convertView.setTag(info);

			return convertView;
		}

	}

	@Override
	public SearchInfo getItem(int position)
	{
		if (mList != null && mList.size() > position && position >= 0)
		{
			return mList.get(position);
		}
		else
		{
			notifyDataSetChanged();
			return null;
		}
	}

	@Override
	public Filter getFilter()
	{
		if (mFilter == null)
		{
			mFilter = new CustomFilter();
		}
		return mFilter;
	}

	private class CustomFilter extends Filter
	{
		/**
		 * Left empty because mNotiHandler fills the list and notifies the view.
		 */
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{

		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			// A null constraint keeps the previous highlight keyword but still posts a reload,
			// which shows the recent words.
			if(constraint != null)
			{
				mCurrentKeyword = constraint.toString();
			}
			Message msg = new Message();
			msg.obj = constraint;
			if( mNotiHandler != null )
				mNotiHandler.sendMessage( msg );
			// Empty results, since the handler fills the list asynchronously.
			return new FilterResults();
		}

	}

	public void setKeyword(String a_szKeyword)
	{
		if (a_szKeyword != null)
		{
			mCurrentKeyword = a_szKeyword;
			// Rows are cleared at once and the reload is posted, so the view is empty until the
			// handler refills it; a null keyword does nothing.
			synchronized (mList)
			{
				if (mList != null && mList.size() > 0)
				{
					mList.clear();
				}
			}

			Message msg = new Message();
			msg.obj = mCurrentKeyword;
			if( mNotiHandler != null )
				mNotiHandler.sendMessage( msg );
			notifyDataSetChanged();
		}
	}
}
