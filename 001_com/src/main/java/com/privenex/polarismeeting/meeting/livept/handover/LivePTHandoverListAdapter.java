/*
 * Supplies the rows of the handover candidate list and tracks which row is checked. updateList
 * shows the progress bar and starts an HTTP request, and the reply comes back through mHandler.
 * Result 0 replaces the rows with the process members minus the process host, -400 is passed on to
 * the viewer handler, and any other result only refreshes the list. setCheckItem stores the chosen
 * row, and getCheckItem later returns that member.
 */
package com.privenex.polarismeeting.meeting.livept.handover;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTShow;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LivePTHandoverListAdapter extends BaseAdapter {

	/**
	 * A value of -1 means no row is checked; it matches no position, so every row is drawn
	 * unchecked.
	 */
	private int mPosition = -1;
	private Context mContext;
	private List<InviteRspItem> mHolderList = new ArrayList<InviteRspItem>();
	
	private ProgressBar mProgressBar = null;
	private Handler mViewerHandler = null;
	
	public LivePTHandoverListAdapter(Context aContext, ProgressBar a_oProgressBar, Handler a_oHandler) {
		mContext = aContext;
		mProgressBar = a_oProgressBar;
		mViewerHandler = a_oHandler;
	}
	
	/**
	 * Every reply hides the progress bar first, whatever the result code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mProgressBar.setVisibility(View.GONE);
			
			switch (msg.what) {
			case 0:
				ConferenceShowtInfoElement conferenceShowItem = (ConferenceShowtInfoElement)msg.obj;
				if (conferenceShowItem != null) {
					InviteRspItem hostItem = conferenceShowItem.getProcessHost();
					if (hostItem != null) {
						List<InviteRspItem> holderList = conferenceShowItem.getProcessMembers();
						if(holderList != null) {
							// The host is found by id and removed. The loop breaks right after
							// remove because going on to iterate a list that has just been
							// modified would throw.
							for (InviteRspItem holder : holderList) {
								if (holder.getId().equals(hostItem.getId())) {
									holderList.remove(holder);
									break;
								}
							}
							// The new list replaces the old one, but mPosition is left as it was.
							mHolderList = holderList;
							notifyDataSetChanged();
						}
					}
				}
				break;
				
			case -400:
				// authentication failed: let the viewer handle it
				mViewerHandler.sendEmptyMessage(335544335);
				break;
				
			default:
				notifyDataSetChanged();
				break;		
			}			
		}
	};
	
	public int getCount() {
		return mHolderList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled row views are reused, and a new row is inflated only when none is supplied.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_livept_handover, null);
		}
		
		InviteRspItem holder = mHolderList.get(position);
		
		return createFileView(position, holder, view);
	}

	private View createFileView(int position, InviteRspItem holder, View view)  {
		// A new InviteRspItem is built from the holder; that object fills the row and is stored as
		// the view's tag.
		InviteRspItem member = new InviteRspItem(holder);
			
		CheckedTextView editText = (CheckedTextView)view.findViewById(R.id.viewer_popover_handover_checkedtext);
		editText.setText(member.getName());
		
		// Only the row whose position equals mPosition is checked. For example, with mPosition 2,
		// row 2 is checked and every other row is unchecked.
		if (mPosition == position)
			editText.setChecked(true);
		else
			editText.setChecked(false);
		
		view.setTag(member);
				
		return view;
	}
	
	/**
	 * The progress bar stays visible until mHandler receives the reply.
	 */
	public void updateList(String a_sRoomID, String a_sRoomPassword) {
		mProgressBar.setVisibility(View.VISIBLE);
		HttpRequestLivePTShow HttpRequest = 	new HttpRequestLivePTShow(mHandler, G.getAuthKey(mContext), a_sRoomID, a_sRoomPassword);
		HttpRequest.Do();
	}

	public void setCheckItem(int a_nPosition) {
		mPosition = a_nPosition;
		notifyDataSetChanged();
	}
	
	public InviteRspItem getCheckItem() {
		// The item returned is the one at mPosition in the current list, so setCheckItem must have
		// been called with an index inside that list.
		return mHolderList.get(mPosition);
	}
	
	static class NameAscCompare implements Comparator<InviteRspItem> {
		public int compare(InviteRspItem arg0, InviteRspItem arg1) {
			return arg0.getName().compareTo(arg1.getName());
		}
	}
}
