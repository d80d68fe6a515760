package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;

/**
 * Choice list for inserting, deleting or clearing cells. The chosen row goes to the event handler
 * as a message: what = the event type, arg1 = the row.
 *   50: insert cells into a table (shift right / down)
 *   19: insert sheet cells, 14: delete sheet cells (shift / entire row / entire column)
 *   18: clear sheet cells (all / formats / contents)
 */
public class CellEventDlg extends AlertDialog
{
	private Handler mHandler = null;
	private int mEventType;

	public CellEventDlg(Activity activity, int aEventType)
	{
		super(activity);
		init(activity, aEventType);
	}

	public CellEventDlg(Activity activity, int theme, int aEventType)
	{
		super(activity, theme);
		init(activity, aEventType);
	}

	private void init(Activity activity, int aEventType)
	{
		mEventType = aEventType;

		int nTitle;
		int nItems;
		// Any type other than 50, 14 and 18 gets the sheet insert list, and 19 relies on this
		// default.
		switch (aEventType) {
		case 50:
			nTitle = R.string.dm_insert_cells;
			nItems = R.array.cellevent_table_insert_list;
			break;
		case 14:
			nTitle = R.string.dm_delete_cells;
			nItems = R.array.cellevent_sheet_delete_list;
			break;
		case 18:
			nTitle = R.string.dm_clear;
			nItems = R.array.cellevent_sheet_clear_list;
			break;
		default:
			nTitle = R.string.dm_insert_cells;
			nItems = R.array.cellevent_sheet_insert_list;
			break;
		}
		setTitle(nTitle);

		ListView listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<CharSequence>(activity, android.R.layout.simple_list_item_1,
				activity.getResources().getTextArray(nItems)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a handler the choice is dropped, but the dialog still closes.
				if (mHandler != null) {
					// what is the event type, arg1 the row position, and arg2 is always 0. The
					// handler reads meaning from the row order of the string array, so reordering
					// an array changes the action taken.
					Message msg = mHandler.obtainMessage(mEventType, position, 0);
					mHandler.sendMessage(msg);
				}
				dismiss();
			}
		});
		setView(listView);
		// A tap outside closes the dialog and sends no message.
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Returns this so the call can be chained. The handler must be set before the user picks a
	 * row.
	 */
	public CellEventDlg setEventHandler(Handler handler)
	{
		mHandler = handler;
		return this;
	}
}
