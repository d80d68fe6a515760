/*
 * Backs a list view with past live-presentation conferences fetched one page at a time.
 * requestHistoryList sends a page request with the stored auth key, and mHandler receives the
 * reply, appends matching entries to mItemList, advances the page counter and refreshes the list.
 * A busy flag allows one request at a time, and the total-count field starts at -1 so a caller can
 * tell that nothing has loaded yet. The progress view and empty-state text passed in are toggled
 * from the handler. Auth-expiry replies go to the listener, which close() detaches.
 */
package com.privenex.polarismeeting.meeting.livept.history;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.listener.OnAuthExpiredListener;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTList;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.json.ConferenceListInfoElement;
import com.privenex.polarismeeting.meeting.json.ListRoomRspItem;

import java.util.ArrayList;
import java.util.List;

public class LivePTHistoryAdapter extends BaseAdapter {

    private Context								mContext				= null;

    /**
     * Accumulates rows across pages: appended on each successful page, and cleared when a reply is
     * empty, carries no rooms, or fails.
     */
    private List<ConferenceListInfoElement>     mItemList               = new ArrayList<ConferenceListInfoElement>();
    /**
     * True from the moment a request is sent until its reply is handled; requestHistoryList skips
     * sending while it is set.
     */
    private boolean								isRequest				= false;
    /**
     * Page number sent with the next request, taken from the server reply and advanced by one
     * while it is below the total page count.
     */
    private int									mCurrentPage			= 0;
    private int									mTotalPages				= 0;
    /**
     * -1 means no reply has arrived yet; set to the server's total on success and to 0 on any
     * non-zero reply code.
     */
    private int									mTotalElements			= -1;

    private View								mProgress				= null;
    private View								mNoHistoryText			= null;
    private OnAuthExpiredListener				mListener				= null;

    public LivePTHistoryAdapter(Context context, View progress, View textView, OnAuthExpiredListener listener) {
        this.mContext = context;
        this.mProgress = progress;
        this.mNoHistoryText = textView;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int positon) {
        return positon;
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(int positon, View convertView, ViewGroup parent) {

        if ( convertView == null ) {
            // Inflates only when no recycled row is given; the three text views are still looked
            // up on every call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_livept_history, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.viewer_livept_history_conf_title);
        TextView host = (TextView) convertView.findViewById(R.id.viewer_livept_history_conf_host);
        TextView time = (TextView) convertView.findViewById(R.id.viewer_livept_history_time);

        ConferenceListInfoElement holder = mItemList.get(positon);
        title.setText(holder.getConferenceTitle());
        String nickname = holder.getConferenceHost().getName();
        host.setText(nickname);
		time.setText(parseTime(holder.getProcessStart()));

        // The row's tag carries its conference element so a click handler can read the item
        // straight from the view.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Reads the first twelve characters as four year, two month, two day, two hour and two minute
     * digits, with the date and the time on separate lines; null or empty input gives null.
     */
    private String parseTime(String data) {
		String ymd = null;
		String hhmm = null;
		if ( data != null && !"".equals(data) && data.length() > 0) {
			ymd = data.substring(0, 4) + "/" + data.substring(4, 6) + "/" + data.substring(6, 8);
			hhmm = data.substring(8, 10) + ":" + data.substring(10, 12);
			return ymd + "\n" + hhmm;
		} else return null;
	}

    /**
     * Does nothing while a request is outstanding; the reply handler clears the flag.
     */
    public void requestHistoryList() {
        if ( isRequest == false ) {
            isRequest = true;
            new HttpRequestLivePTList(mHandler, G.getAuthKey(mContext), true, mCurrentPage).Do();
        }
    }

    private Handler							mHandler		= new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch ( msg.what ) {
			// Only notifies here; the non-zero branch after the switch also clears the list and
			// shows the empty text.
			case -400 :
                // auth key expired
                if(mListener != null) {
                    mListener.OnExpired();
                }
                break;
			case 0 :
                ListRoomRspItem result = (ListRoomRspItem)msg.obj;
                if ( result != null ) {

                    mTotalElements = result.getTotalElements();
                    mCurrentPage = result.getPageNumber();
                    mTotalPages = result.getTotalPages();
                    // Rows are appended only when the server reports a positive total and a
                    // non-empty room list; otherwise the whole accumulated list is dropped.
                    if ( mTotalElements > 0 && result.getRoomInfo() != null && result.getRoomInfo().size() != 0 ) {

                        // E.g. a reply for page 0 of 3 makes the next request ask for page 1; once
                        // the page number reaches the total, it stays put.
                        if ( mCurrentPage < mTotalPages ) mCurrentPage++;

                        List<ConferenceInfoEntity> items = result.getRoomInfo();
                        for(int i = 0 ; i < items.size(); ++i) {
                            // Entries of other ConferenceInfoEntity types are skipped.
                            if(items.get(i) instanceof ConferenceListInfoElement) {
                                ConferenceListInfoElement item = (ConferenceListInfoElement)items.get(i);
                                mItemList.add(item);
                            }
                        }
                    } else {
                        mItemList.clear();
					}

                    isRequest = false;
                    mNoHistoryText.setVisibility(mItemList.size() > 0 ? View.GONE : View.VISIBLE);
                    notifyDataSetChanged();
				}
				break;
			default :
				break;
			}

            // Hidden for every reply code.
            mProgress.setVisibility(View.GONE);

            // Any non-zero code, including -400, resets to an empty list and a total of 0, which
            // also stops the dialog's scroll check from loading more.
            if(msg.what != 0) {
                mItemList.clear();
                isRequest = false;
                mTotalElements = 0;
                mNoHistoryText.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
            }
        }
    };

    public int getTotalItemCnt() {
        return mTotalElements;
    }

    public boolean isRunning() {
        return isRequest;
    }

    /**
     * Drops the listener so later replies no longer report auth expiry.
     */
    public void close() {
        mListener = null;
    }
}
