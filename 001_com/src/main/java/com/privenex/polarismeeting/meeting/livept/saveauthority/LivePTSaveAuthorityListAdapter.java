/*
 * Backs the save-authority list. It holds the rows as InviteRspItem objects with the host first,
 * and each row's checkbox writes its flag back into those items. Rows come either from a server
 * fetch, which replies on mHandler, or from a list the caller already holds. Both paths put the
 * host first and then use removeExitAttend to drop anyone who is neither attending nor host. On
 * the fetch path, the host, attendance and save-authority values already held for known members
 * are copied onto the fresh items by ID, so checks survive a refresh. A -400 reply goes to the
 * auth-expired listener.
 */
package com.privenex.polarismeeting.meeting.livept.saveauthority;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.listener.OnAuthExpiredListener;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTShow;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LivePTSaveAuthorityListAdapter extends BaseAdapter {

    private Context mContext = null;

    /**
     * The list is replaced as a whole on each update. It is changed in place only by checkbox
     * flags, setCheckAll and removeExitAttend.
     */
    private List<InviteRspItem> mHolderList = new ArrayList<>();
    /**
     * Made visible by the fetching updateList and hidden by the handler on every reply, including
     * errors.
     */
    private ProgressBar mProgressBar = null;
    /**
     * Called on a -400 reply; may be null, in which case expiry is ignored.
     */
    private OnAuthExpiredListener mOnAuthExpiredListener = null;

    public LivePTSaveAuthorityListAdapter(Context aContext, ProgressBar progress, OnAuthExpiredListener onAuthExpiredListener) {

        this.mContext = aContext;
        this.mProgressBar = progress;
        this.mOnAuthExpiredListener = onAuthExpiredListener;
    }

    @Override
    public int getCount() {

        return mHolderList.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_livept_save_authority, null);
        }
        InviteRspItem data = mHolderList.get(position);

        return createFileView(position, data, view);
    }

    /**
     * Binds one row, showing the name, or the ID when the name is null or empty, and the row's
     * save-authority state.
     */
    private View createFileView(final int position, InviteRspItem data, View view) {

        // This object becomes the view's tag at the end. The checkbox listener reads that tag to
        // learn which row it belongs to, and then updates the matching entries in mHolderList
        // rather than the tag itself.
        final InviteRspItem holder = new InviteRspItem(data);

        TextView name = (TextView) view.findViewById(R.id.viewer_popover_livept_attendee_name);
        CheckBox checkAuthority = (CheckBox) view.findViewById(R.id.authority_checkbox);

        if(holder.getName() != null && !"".equals(holder.getName())){
            name.setText(holder.getName());
        } else {
            name.setText(holder.getId());
        }

        // The listener is detached before setChecked so that a recycled view's old listener does
        // not fire while the view is rebound to another row.
        checkAuthority.setOnCheckedChangeListener(null);
        checkAuthority.setChecked(holder.getSaveAuthority());

        checkAuthority.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The tag is read when the click happens, so it names whichever row this recycled
                // view is currently bound to.
                InviteRspItem item = (InviteRspItem) view.getTag();

                for(int i=0; i<getCount(); i++){

                    if( item.getId() == mHolderList.get(i).getId() ){
                        mHolderList.get(i).setSaveAuthority(isChecked);
                    }
                }

            }
        });

        view.setTag(holder);
        return view;
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The spinner is hidden before the reply code is looked at, so it also disappears on
            // -400 and on unknown codes.
            mProgressBar.setVisibility(View.GONE);
            switch (msg.what) {

                case -400:
                    if (mOnAuthExpiredListener != null)
                        mOnAuthExpiredListener.OnExpired();
                    break;
                case 0:

                    ConferenceShowtInfoElement result = (ConferenceShowtInfoElement) msg.obj;

                    // If the result, its member list or its host is missing, the switch breaks out
                    // early and the current rows stay as they are.
                    if(result == null){
                        break;
                    }

                    List<InviteRspItem> inviteList = result.getConferenceMembers();

                    if(inviteList == null){
                        break;
                    }

                    InviteRspItem host = result.getConferenceHost();

                    if(host != null){
                        // Putting the host at index 0 makes the host the first row.
                        inviteList.add(0, host);
                    }else{
                        break;
                    }

                    // keep the local state of members already in the list
                    for(int i=0; i<inviteList.size(); i++){

                        InviteRspItem newItem = inviteList.get(i);

                        for(int j=0; j<mHolderList.size(); j++){

                            InviteRspItem oldItem = mHolderList.get(j);
                            // Entries are matched by ID with equals, and the first old match wins.
                            // For example, if old item "a" is checked and the server sends "a"
                            // unchecked, the new "a" stays checked.
                            if(oldItem.getId().equals(newItem.getId())) {
                                newItem.setHost(oldItem.isHost());
                                newItem.setAttend(oldItem.isAttend());
                                newItem.setSaveAuthority(oldItem.getSaveAuthority());
                                break;
                            }
                        }
                    }

                    mHolderList = inviteList;
                    // Pruning comes after the merge, so the attendance values carried over from
                    // the old list decide who stays.
                    removeExitAttend();
                    notifyDataSetChanged();

                    break;

                default:
                    break;
            }
            notifyDataSetChanged();
        };
    };

    /**
     * Fetch path: the spinner shows now, and the rows change only when mHandler receives the
     * reply.
     */
    public void updateList(String aRoomID, String aPassword) {

        mProgressBar.setVisibility(View.VISIBLE);

        String sAuthKey = G.getAuthKey(mContext);
        HttpRequestLivePTShow RequestTask = new HttpRequestLivePTShow(mHandler, sAuthKey, aRoomID, aPassword);
        RequestTask.Do();
    }

    /**
     * Caller-supplied path: a null list is ignored. Flags are not merged from the old rows; the
     * items are used as given.
     */
    public void updateList(List<InviteRspItem> aInviteList) {

        if(aInviteList == null){
            return;
        }

        InviteRspItem host = null;
        List<InviteRspItem> member = new ArrayList<>();

        for(InviteRspItem inviteItem : aInviteList){
            if(inviteItem.isHost()){
                // If several items are marked as host, the last one wins; the earlier ones are
                // neither kept as host nor added as members.
                host = inviteItem;
            }else{
                member.add(inviteItem);
            }
        }

        // Only non-host members are sorted, so the host stays first whatever its name.
        Collections.sort(member, new NameAscCompare());

        mHolderList = new ArrayList<>();
        if(host != null){
            mHolderList.add(host);
        }
        mHolderList.addAll(member);
        removeExitAttend();
        notifyDataSetChanged();
    }

    public void setCheckAll(){

        for(int i=0; i<getCount(); i++){

            mHolderList.get(i).setSaveAuthority(true);
        }

        notifyDataSetChanged();
    }

    // drops members who are neither attending nor the host
    private void removeExitAttend(){

        // getCount is read again on each pass, and i-- makes the item that shifted into slot i get
        // checked too. For example, with [host, A absent, B absent, C], A is removed and i returns
        // to 1, then B is removed, and C is kept.
        for (int i=0; i<getCount(); i++){

            if(!mHolderList.get(i).isAttend() && !mHolderList.get(i).isHost()){
                mHolderList.remove(i);
                i--;
            }
        }

    }

    static class NameAscCompare implements Comparator<InviteRspItem> {

        @Override
        public int compare(InviteRspItem arg0, InviteRspItem arg1) {

            // A null name sorts as an empty name.
            String name0 = arg0.getName() != null ? arg0.getName() : "";
            String name1 = arg1.getName() != null ? arg1.getName() : "";
            // String.compareTo compares UTF-16 code units, so the order is case-sensitive: "Bob"
            // comes before "alice".
            return name0.compareTo(name1);
        }
    }
}
