/*
 * Feeds a ListView with presentation rooms from one of two sources. When G.getProjectType()
 * returns 2, requestConferenceList starts Bonjour discovery: each found address triggers an info
 * request whose reply adds a row, and lost or failed addresses remove rows by socket address.
 * Otherwise each request fetches one page over HTTP, from the live list or the reservation list
 * depending on the mode flag. The matching handler then appends the page in setListRoom and
 * advances the page counter. isRequest keeps HTTP requests one at a time, and stopSearchRoom
 * clears the list and paging so the next request starts from the first page.
 */
package com.privenex.polarismeeting.meeting.livept.join;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.listener.OnListCountListener;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTList;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTReservationList;
import com.privenex.polarismeeting.common.network.bonjour.BonjourInfoRequest;
import com.privenex.polarismeeting.common.network.bonjour.BonjourManager;
import com.privenex.polarismeeting.common.network.bonjour.OnBonjourInfoResponse;
import com.privenex.polarismeeting.common.network.socket.NetworkManager;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.ConferenceInfoEntity;
import com.privenex.polarismeeting.meeting.json.ConferenceListInfoElement;
import com.privenex.polarismeeting.meeting.json.ListRoomRspItem;
import com.privenex.polarismeeting.meeting.livept.reservation.OnLivePTResevationRoomListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LivePTJoinAdapter extends BaseAdapter implements OnLivePTSearchRoomListener, OnBonjourInfoResponse {
    
    private Context mContext = null;
    private OnListCountListener mCountListener = null;
    private OnLivePTResevationRoomListener mReservationListener = null;

    private List<ConferenceListInfoElement> mItemList = new ArrayList<ConferenceListInfoElement>();
    /**
     * True after a response with no rooms, or after a failure. Reset to false whenever a request
     * or search starts, and read through isFinishFound.
     */
    private boolean mNotFounded = false;
    /**
     * Set while an HTTP page request is outstanding. It is cleared when a handler processes a
     * result, or by stopSearchRoom. Bonjour mode does not use it.
     */
    private boolean isRequest = false;
    private boolean isNoSearchRoom = false;

    /**
     * mCurrentPage is the page the next request asks for. mTotalElements stays -1 until a response
     * arrives, then holds the server's total, or 0 after a failure.
     */
    private int mCurrentPage = 0;
    private int mTotalPages = 0;
    private int mTotalElements = -1;
    
    /**
     * Selects the reservation list or the live list for requests, for the handler that accepts
     * replies, and for the row layout.
     */
    private boolean isReservationRoom = false;
    
    public LivePTJoinAdapter(Context context, OnListCountListener aListCountListener, OnLivePTResevationRoomListener aRsevationListener) {
        mContext = context;
        mCountListener =aListCountListener;
        mReservationListener = aRsevationListener;
        mNotFounded = false;
    }

    /**
     * Each mode has its own handler, which drops messages unless the adapter is still in that
     * mode, so a reply meant for the other list is ignored. Handlers built without a Looper
     * argument bind to the constructing thread's Looper, so the adapter must be created on a
     * thread that has one.
     */
    private Handler mReservHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            if(isReservationRoom) {
                setListRoom(msg);
            }
        }
    };
    
    private Handler mLiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            if(!isReservationRoom) {
                setListRoom(msg);
            }
        }
    };
    
    private void setListRoom(Message msg) {
        
        // A what of 0 carries a ListRoomRspItem in obj, and -400 only notifies OnExpired. Any
        // other value is treated as a failed request and empties the list.
        switch (msg.what) {
            case 0:
                
                ListRoomRspItem response = (ListRoomRspItem)msg.obj;
                // A missing response body is handled like a failure.
                if(response == null) {
                    mTotalElements = 0;
                    isRequest = false;
                    mNotFounded = true;
                    mItemList.clear();
                    notifyDataSetChanged();
                    return;
                }
                
                mTotalElements = response.getTotalElements();
                mCurrentPage = response.getPageNumber();
                mTotalPages = response.getTotalPages();
                
                
                // An empty result clears the list but keeps the paging numbers just read.
                if( mTotalElements <= 0 || response.getRoomInfo() == null || response.getRoomInfo().size() == 0 ) {
                    
                    mItemList.clear();
                    mNotFounded = true;
                } else {
                    
                    // Moves on to the next page for the following request. With pageNumber 0 and 3
                    // total pages, the next request asks for page 1; once pageNumber reaches
                    // totalPages, it no longer moves.
                    if(mCurrentPage < mTotalPages)
                        mCurrentPage++;
                    
                    List<ConferenceInfoEntity> items = response.getRoomInfo();
                    // Pages are appended to the existing list, capped at the total count: with 25
                    // in total and 20 already shown, only 5 of a 10-item page are added. Entries
                    // that aren't ConferenceListInfoElement are skipped.
                    for(int i = 0; i < items.size() && mItemList.size() < mTotalElements; i++){

                        if(items.get(i) instanceof ConferenceListInfoElement) {
                            
                            ConferenceListInfoElement item = (ConferenceListInfoElement)items.get(i);
                            mItemList.add(item);
                        }
                    }
                    
                    mNotFounded = false;
                }
                
                isRequest = false;
                notifyDataSetChanged();
                break;
            case -400:
                
                // The list and isRequest are left unchanged here.
                if( mReservationListener != null )
                    mReservationListener.OnExpired();
                break;
                
            default:

                mTotalElements = 0;
                isRequest = false;
                mNotFounded = true;
                mItemList.clear();
                notifyDataSetChanged();
                break;
        }
    }

    @Override
    public int getCount() {

        // ListView calls getCount often, so the count listener hears every call, not only changes.
        int count = mItemList.size();
        if(mCountListener != null)
            mCountListener.onListCount(count);
        return count;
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
    public View getView(int positon, View view, ViewGroup root) {
        
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_livept_join, null);
        }
        
        ImageView lock  = (ImageView)view.findViewById(R.id.viewer_livept_join_lock);
        TextView title = (TextView)view.findViewById(R.id.viewer_livept_join_conf_title);
        TextView host = (TextView)view.findViewById(R.id.viewer_livept_join_conf_host);
        TextView count = (TextView)view.findViewById(R.id.viewer_livept_join_conf_count);
        TextView reservedDate = (TextView)view.findViewById(R.id.viewer_livept_join_reservation_date);
        Button reservedStart = (Button)view.findViewById(R.id.viewer_livept_join_reservation_start);

        final ConferenceListInfoElement holder = mItemList.get(positon);
        
        if( !holder.getProcessPassword() )
            lock.setVisibility(View.GONE);
        else
            lock.setVisibility(View.VISIBLE);
        
        title.setText( holder.getConferenceTitle() );
        host.setText( holder.getProcessHost().getName() );
        count.setText( holder.getProcessCount() + "" );
        
        if(isReservationRoom) {
         
            count.setVisibility(View.GONE);
            reservedDate.setVisibility(View.VISIBLE);
            // The start button shows only when the conference host's id equals the logged-in
            // user's id.
            if(holder.getConferenceHost().getId().equals(G.getLoginInfo(mContext).id)) {
                reservedStart.setVisibility(View.VISIBLE);
                // The button is made non-focusable so it does not take focus from the row and
                // block the ListView's item clicks.
                reservedStart.setFocusable(false);
                reservedStart.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        
                        if(mReservationListener != null)
                            mReservationListener.OnLivePTResevationRoom((ConferenceInfoEntity)v.getTag());
                    }
                });
                reservedStart.setTag(holder);
            } else {
                reservedStart.setVisibility(View.INVISIBLE);
            }
            
            // Read as digits: characters 0-3 are the year, 4-5 the month, 6-7 the day, 8-9 the
            // hour and 10-11 the minute. A string shorter than 12 characters makes substring
            // throw, and non-digits make parseInt throw.
            String reservedTime = holder.getReservedTime();
            if(reservedTime != null) {
                Calendar reservedCal = Calendar.getInstance();
                int year = Integer.parseInt(reservedTime.substring(0, 4));
                int month = Integer.parseInt(reservedTime.substring(4, 6));
                int day = Integer.parseInt(reservedTime.substring(6, 8));
                int hour = Integer.parseInt(reservedTime.substring(8, 10));
                int minute = Integer.parseInt(reservedTime.substring(10, 12));
                
                // Calendar months are zero-based, hence month - 1. Seconds and milliseconds are
                // zeroed on both sides, so the comparison works to the minute and a reservation
                // for the current minute is not shown as late.
                reservedCal.set(year, month - 1, day, hour, minute, 0);
                reservedCal.set(Calendar.MILLISECOND, 0);
                
                Calendar todayCal = Calendar.getInstance();
                todayCal.set(Calendar.SECOND, 0);
                todayCal.set(Calendar.MILLISECOND, 0);
                
                String date = "";
                if(reservedCal.before(todayCal)) {
                    // A past reservation gets the delayed suffix and red text; later ones get grey
                    // text.
                    date = String.format("%02d/%02d %02d:%02d", month, day, hour, minute) + mContext.getString(R.string.viewer_livept_reservation_delayed);
                    reservedDate.setTextColor(Color.parseColor("#e14646"));
                } else {
                    date = String.format("%02d/%02d %02d:%02d", month , day, hour, minute);
                    reservedDate.setTextColor(Color.parseColor("#828282"));
                }
                
                reservedDate.setText(date);
            }
        } else {
            count.setVisibility(View.VISIBLE);
            reservedDate.setVisibility(View.GONE);
            reservedStart.setVisibility(View.GONE);
            // The listener is cleared so a row recycled from reservation mode keeps no old click
            // handler.
            reservedStart.setOnClickListener(null);
        }
        
        // The row's tag holds its element for whatever handles row clicks.
        view.setTag( holder );

        return view;
    }

    public void requestConferenceList() {
        
        mNotFounded = false;
        
        // Project type 2 discovers rooms through Bonjour, with this adapter as the listener; any
        // other type requests a page over HTTP.
        if(G.getProjectType() == 2) {
            BonjourManager.getInstance().startClient(mContext, this);
        } else {
            
            // Only one HTTP request runs at a time, and calls made while one is pending do
            // nothing. The request asks for mCurrentPage, which setListRoom advanced after the
            // previous page.
            if( !isRequest ) {
                isRequest = true;
                
                if(isReservationRoom) {
                    HttpRequestLivePTReservationList sdpcLiveRequest = new HttpRequestLivePTReservationList(mReservHandler, G.getAuthKey(mContext), mCurrentPage);
                    sdpcLiveRequest.Do();
                } else {
                    HttpRequestLivePTList sdpcLiveRequest = new HttpRequestLivePTList(mLiveHandler, G.getAuthKey(mContext), mCurrentPage);
                    sdpcLiveRequest.Do();
                }
            }
        }
    }

    public void searchRoom(String query) {
        
        mNotFounded = false;
        
        // A null query is ignored, as is a search while a request is pending. The list is emptied
        // before the first page's request goes out; a later page is added to it.
        if( query != null && !isRequest ) {
            isRequest = true;
            
            if(mCurrentPage == 0) {
                mItemList.clear();
                notifyDataSetChanged();
            }
            
            if(isReservationRoom) {
                HttpRequestLivePTReservationList sdpcLiveRequest = new HttpRequestLivePTReservationList(mReservHandler, G.getAuthKey(mContext), query, mCurrentPage);
                sdpcLiveRequest.Do();
            } else {
                HttpRequestLivePTList sdpcLiveRequest = new HttpRequestLivePTList(mLiveHandler, G.getAuthKey(mContext), query, mCurrentPage);
                sdpcLiveRequest.Do();
            }
        }
    }

    public void stopSearchRoom() {
        
        mItemList.clear();
        notifyDataSetChanged();

        if(G.getProjectType() == 2) {
            
            BonjourManager.getInstance().stopService();
        } else {
            
            // Resetting the page to 0 and the total to -1, and clearing isRequest, makes the next
            // request or search start over from the first page.
            mCurrentPage = 0;
            mTotalPages = 0;
            mTotalElements = -1;
            
            isRequest = false;
        }
    }

    @Override
    public void onLivePTSearchRoom(String IPAddress) {
        
        Debug.log("TEST", "onLivePTSearchRoom : " + IPAddress);
        // The info request replies through onBonjourInfoResponse on this adapter, using the port
        // from NetworkManager.
        if( IPAddress != null )
            new BonjourInfoRequest(IPAddress, NetworkManager.getPort(), this);
    }

    @Override
    public void onLivePTRemoveRoom(String IPAddress) {
        
        Debug.log("TEST", "onLivePTRemoveRoom : " + IPAddress);
        if( IPAddress != null )
            removeItem(IPAddress);
    }

    public void close() {
        
        // After close, getCount stops reporting counts, and the start button and expiry notices
        // reach no listener.
        mCountListener = null;
        mReservationListener = null;
    }

    @Override
    public void onBonjourInfoResponse(String aIPAddress, ConferenceInfoEntity holder) {
        
        if( aIPAddress != null ) {
            
            // A failed info request removes any entry already listed for that address.
            if( holder == null ) {
                
                Debug.livePT("onBonjourInfoResponse " + aIPAddress + " : Request 실패");
                removeItem(aIPAddress);
            }
            else {
                
                mNotFounded = false;
                
                // Adds and removes lock mItemList so Bonjour callbacks and removeItem don't
                // interleave. The holder must be a ConferenceListInfoElement, or the cast throws.
                synchronized (mItemList) {
                    ConferenceListInfoElement item = (ConferenceListInfoElement)holder;
                    mItemList.add(item);
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void removeItem(String ip) {
        
        synchronized (mItemList) {
            
            // Removes only the first entry whose socket address equals ip, then stops.
            for( int i=0; i<mItemList.size(); i++ ) {
                
                ConferenceListInfoElement holder = mItemList.get(i);
                if( holder != null && holder.getSocketAddress() != null && holder.getSocketAddress().equals(ip) ) {

                    mItemList.remove(i);
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    public boolean isFinishFound() {
        return mNotFounded;
    }

    public int getTotalItemCnt(){
        return mTotalElements;
    }
    
    public boolean isRunning(){
        return isRequest;
    }

    public boolean isNoSearchRoom() {
        return isNoSearchRoom;
    }

    public void setNoSearchRoom(boolean searchRoom) {
        this.isNoSearchRoom = searchRoom;
    }
    
    /**
     * Changing the mode does not reset the list or the paging; stopSearchRoom does, so the other
     * list then starts from page 0.
     */
    public void setReseervationRoom(boolean reservation) {
        this.isReservationRoom = reservation;
    }
}
