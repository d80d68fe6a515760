/*
 * The dialog is built in init, which both constructors share. It shows one row per ITEMS string,
 * up to the length of the enable list, so a four-flag list leaves out the hyperlink row. The
 * adapter greys out and disables rows whose flag is false or null. A click on an enabled row posts
 * a message to the handler set by setEventHandler, then dismisses the dialog; with no handler the
 * click only dismisses.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

/**
 * Layout menu of the word editor: header/footer, bookmark, footnote, endnote and (when the caller
 * gives a fifth flag) hyperlink. data holds whether each row can be chosen. The chosen row goes to
 * the event handler as a message: what = the event type, arg1 = the row.
 */
public class LayoutDlg extends AlertDialog
{
	/**
	 * A row's position is its index both here and in the enable list.
	 */
	private static final int[] ITEMS = { R.string.dm_page_header_footer, R.string.dm_bookmark,
		R.string.dm_footnote, R.string.dm_endnote, R.string.dm_hyperlink };

	private Handler mHandler = null;
	private int mEventType;
	private ArrayList<Boolean> mEnable;

	public LayoutDlg(Activity activity, int aEventType, ArrayList<Boolean> data)
	{
		super(activity);
		init(activity, aEventType, data);
	}

	public LayoutDlg(Activity activity, int theme, int aEventType, ArrayList<Boolean> data)
	{
		super(activity, theme);
		init(activity, aEventType, data);
	}

	private void init(Activity activity, int aEventType, ArrayList<Boolean> data)
	{
		mEventType = aEventType;
		// A null list becomes an empty one, so the dialog shows no rows instead of failing.
		mEnable = data != null ? data : new ArrayList<Boolean>();

		// Flags beyond ITEMS are ignored: six flags still give five rows.
		int nCount = Math.min(mEnable.size(), ITEMS.length);
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < nCount; i++)
			items.add(activity.getString(ITEMS[i]));

		setTitle(R.string.dm_layout);

		ListView listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return isItemEnabled(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				view.setEnabled(isItemEnabled(position));
				// Both the enabled state and the alpha are set on every call because a recycled
				// convertView keeps the state of the row it last showed.
				view.setAlpha(isItemEnabled(position) ? 1.0f : 0.4f);
				return view;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(mEventType, position, 0);
					mHandler.sendMessage(msg);
				}
				dismiss();
			}
		});
		setView(listView);
		setCanceledOnTouchOutside(true);
	}

	private boolean isItemEnabled(int position)
	{
		// A position past the list, or a null entry, counts as disabled.
		Boolean b = position < mEnable.size() ? mEnable.get(position) : null;
		return b != null && b;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public LayoutDlg setEventHandler(Handler handler)
	{
		mHandler = handler;
		return this;
	}
}
