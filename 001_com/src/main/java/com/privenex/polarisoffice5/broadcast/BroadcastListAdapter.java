package com.privenex.polarisoffice5.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenex.broadcast.data.BroadcastData;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;

/**
 * The rooms (Wi-Fi) or devices (Bluetooth) the attendee's search found: each row shows the room
 * title or device name (its address when it has none) and the network.
 */
public class BroadcastListAdapter extends BaseAdapter {

	private final LayoutInflater	mInflater;
	private ArrayList<BroadcastData>	mList;
	private int						mNetworkType;

	public BroadcastListAdapter(Context context, ArrayList<BroadcastData> list, int networkType) {
		mInflater		= LayoutInflater.from(context);
		mList			= list;
		mNetworkType	= networkType;
	}

	/** Shows another list: networkType 0 is Wi-Fi, 1 Bluetooth. */
	public void setNetworkType(ArrayList<BroadcastData> list, int networkType) {
		mList			= list;
		mNetworkType	= networkType;
	}

	public int getCount() {
		// A null list counts as empty. getItem and getView read mList without a check, so they
		// rely on getCount being above 0.
		return (mList == null) ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. Both texts are set on every call, so a reused row never keeps old
		// text.
		View view = convertView;
		if (view == null)
			view = mInflater.inflate(R.layout.bc_list_item, parent, false);

		BroadcastData data = mList.get(position);
		String name = data.getName();
		// A null or empty name falls back to the access info.
		if (name == null || name.length() == 0)
			name = data.getAccessInfo();

		((TextView)view.findViewById(R.id.bc_item_name)).setText(name);
		((TextView)view.findViewById(R.id.bc_item_type)).setText(
				data.getType() == BroadcastData.TYPE_WIFI ? R.string.bc_network_mode_wifi : R.string.bc_network_mode_bluetooth);
		return view;
	}
}
