/*
 * Shows invite candidates as a name-sorted list with one-letter section headers, and keeps the set
 * of selected users in a map keyed by id. The constructor seeds that map from the already-selected
 * list. setItems then supplies the candidates, and makeHolderList or makeSearchHolderList turns
 * them into the row holders that getView binds. Until that happens there are no rows, because the
 * constructor's own makeHolderList call sees an empty candidate list. Checkbox clicks toggle
 * selection through setSelectedList. The remove button sends a removal request, and its reply
 * comes back to mRemoveFriendHandler, which drops the selection, notifies the owner's handler and
 * asks for the member list again. getSelectedList turns the map back into items.
 */
package com.privenex.polarismeeting.meeting.livept.invite;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.HttpRequestMemberList;
import com.privenex.polarismeeting.common.network.HttpRequestMemberRemove;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.meeting.ViewerManager;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LivePTInviteAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Sent to the owner's handler after a successful removal, with the removed username in obj.
     */
    public static final int MESSAGE_REMOVE_PERSON            = 0xFF00F0F3;

    private Context mContext;
    /**
     * Keyed by user id. Being a LinkedHashMap, it keeps insertion order, so getSelectedList
     * returns seeded entries first and then users in the order they were checked.
     */
    private LinkedHashMap<String, LivePTInviteHolder> mSeletedArr = new LinkedHashMap<String, LivePTInviteHolder>();
    /**
     * MANAGER hides checkboxes, VIEW hides remove buttons, and VIEW or EDIT lock entries seeded by
     * the constructor.
     */
    private ViewerManager.ACTION mAction = ViewerManager.ACTION.EDIT;
    /**
     * Owner's handler. When it is null, network errors and removals are not forwarded and no
     * member list refresh is requested.
     */
    private Handler mHandler = null;

    /**
     * One holder per displayed row, rebuilt by the two make methods; getCount reports its size.
     */
    private List<LivePTInviteHolder> mPersonHolder = new ArrayList<LivePTInviteHolder>();
    /**
     * Full candidate list. In non-search mode the rows are built from it in the same sorted order,
     * so getView can index it by row position for section headers.
     */
    private List<InviteRspItem> mItems = new ArrayList<InviteRspItem>();
    /**
     * True only while a non-empty search result is displayed; it hides section headers.
     */
    private boolean mSearchMode = false;

    public LivePTInviteAdapter(Context aContext, List<InviteRspItem> aSelectedList, ViewerManager.ACTION action, Handler handler) {
        mContext = aContext;
        mAction=action;
        mHandler=handler;

        // The logged-in user is skipped, so they never appear in the selection.
        for(int i=0; i<aSelectedList.size(); i++) {
            InviteRspItem info = aSelectedList.get(i);
            if(info.getId().equals(G.getLoginInfo(mContext).id))
                continue;

            LivePTInviteHolder holder = new LivePTInviteHolder();
            holder.username = info.getId();
            holder.nickname = info.getName();
            holder.description = info.getDescription();
            holder.check =true;
            // Locked entries are refused by setSelectedList and are reported with newAdd false by
            // getSelectedList.
            if(mAction==ViewerManager.ACTION.VIEW ||mAction==ViewerManager.ACTION.EDIT) {
                holder.readonly =true;
            }
            mSeletedArr.put(info.getId(), holder);
        }

        makeHolderList();
    }

    @Override
    public int getCount() {
        return mPersonHolder.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the holder.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            v = inflater.inflate(R.layout.item_livept_invite, null);
        }
        final LivePTInviteHolder holder = (LivePTInviteHolder) mPersonHolder.get(position);

        CheckBox _check =  (CheckBox) v.findViewById(R.id.livept_invite_list_checkbox);
        TextView _name = (TextView) v.findViewById(R.id.livept_invite_list_name);
        TextView _info = (TextView) v.findViewById(R.id.livept_invite_list_info);
        ImageButton _remove = (ImageButton) v.findViewById(R.id.livept_invite_list_remove_button);

        // A fresh copy per bind, whose check flag comes from the selection map rather than the row
        // holder; it ends up as the view's tag.
        final LivePTInviteHolder item = new LivePTInviteHolder();
        if(mSeletedArr.containsKey(holder.username))
            item.check =true;
        else
            item.check =false;
        item.username = holder.username;
        item.nickname = holder.nickname;
        item.description = holder.description;

        if(mAction== ViewerManager.ACTION.MANAGER) {
            _check.setVisibility(View.GONE);
        } else {
            _check.setVisibility(View.VISIBLE);

            _check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 자기 자신
                    if(item.username.equals(G.getLoginInfo(mContext).id)) {
                        ((CheckBox)v).setChecked(!((CheckBox)v).isChecked());
                        return;
                    }
                    // Toggles the row holder, not the per-bind copy, so the map stores the holder
                    // built by the make methods.
                    setSelectedList(holder);
                }
            });

            _check.setChecked(item.check);

            if(holder.username.equals(G.getLoginInfo(mContext).id)) {
                _check.setEnabled(false);
            } else {
                // Locked status is read from the map entry, which for seeded users is the
                // constructor's holder.
                if(mSeletedArr.containsKey(holder.username) && mSeletedArr.get(holder.username).readonly) {
                    item.readonly = true;
                    _check.setEnabled(false);
                } else {
                    item.readonly = false;
                    _check.setEnabled(true);
                }
            }
        }

        _name.setText(item.nickname);
        _info.setVisibility(View.GONE);

        if(mAction==ViewerManager.ACTION.VIEW) {
            _remove.setVisibility(View.GONE);
        } else {
            _remove.setVisibility(View.VISIBLE);
            // Removal is offered only for unselected rows. The listener is cleared for selected
            // rows because a recycled view may still carry one from an earlier row.
            _remove.setEnabled(!item.check);

            if(item.check) {
                _remove.setOnClickListener(null);
            } else {
                _remove.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The reply is handled asynchronously by mRemoveFriendHandler, whose
                        // success case expects the username in obj.
                        new HttpRequestMemberRemove(mRemoveFriendHandler, G.getAuthKey(mContext), item.username).Do();
                    }
                });
            }
        }

        LinearLayout header = (LinearLayout) v.findViewById(R.id.section);

        // A header appears on the first row and wherever the uppercased first letter differs from
        // the previous row. The sort is case-sensitive, so "Amy", "Ben", "adam" come out in that
        // order, and "adam" gets a second "A" header.
        if(mSearchMode == false) {
            header.setVisibility(View.VISIBLE);

            String label = mItems.get(position).getName();
            // Names must be non-empty for charAt(0).
            char firstChar = label.toUpperCase().charAt(0);

            if (position == 0) {
                setSection(header, label);
            } else {
                String preLabel = null;
                if (mItems.get(position - 1) != null) {
                    preLabel = mItems.get(position - 1).getName();
                }

                char preFirstChar = ' ';
                if (preLabel != null) {
                    preFirstChar = preLabel.toUpperCase().charAt(0);
                }

                if (firstChar != preFirstChar) {
                    setSection(header, label);
                } else {
                    header.setVisibility(View.GONE);
                }
            }
        } else {
            header.setVisibility(View.GONE);
        }

        v.setTag(item);
        return v;
    }

    /**
     * Sorts mItems in place by name, ascending. It returns false, and shows no rows, when there
     * are no candidates.
     */
    public boolean makeHolderList() {

        if(mPersonHolder.size() > 0)
            mPersonHolder.clear();

        mSearchMode = false;

        if(mItems == null || mItems.size() == 0) {
            notifyDataSetChanged();
            return false;
        }

        // Sorting first lets getView compare neighbours in mItems to place section headers.
        Collections.sort(mItems, new NameCompare(NameCompare.SortOrder.ASCENDING));

        for (InviteRspItem info : mItems) {
            LivePTInviteHolder holder = new LivePTInviteHolder();
            holder.username = info.getId();
            holder.nickname = info.getName();
            holder.description = info.getDescription();

            // check mirrors the map. readonly is copied only in VIEW or EDIT, so in MANAGER mode
            // it keeps the holder's default.
            if(mSeletedArr.containsKey(holder.username)) {
                if(mAction == ViewerManager.ACTION.VIEW || mAction == ViewerManager.ACTION.EDIT) {
                    holder.readonly = mSeletedArr.get(holder.username).readonly;
                }
                holder.check = true;
            } else {
                holder.check = false;
            }

            mPersonHolder.add(holder);
        }
        notifyDataSetChanged();
        return true;
    }

    /**
     * An empty result switches search mode off, leaves the list empty and returns false.
     */
    public boolean makeSearchHolderList(String keyword) {

        if(mPersonHolder.size() > 0)
           mPersonHolder.clear();

        mSearchMode = true;

        List<InviteRspItem> searchResult = getSearchResult(keyword);
        if(searchResult == null || searchResult.size() == 0) {
            mSearchMode = false;
            notifyDataSetChanged();
            return false;
        }

        for (InviteRspItem info : searchResult) {
            LivePTInviteHolder holder = new LivePTInviteHolder();
            holder.username = info.getId();
            holder.nickname = info.getName();
            holder.description = info.getDescription();

            if(mSeletedArr.containsKey(holder.username)) {
                if(mAction == ViewerManager.ACTION.VIEW || mAction == ViewerManager.ACTION.EDIT ) {
                    holder.readonly = mSeletedArr.get(holder.username).readonly;
                }
                holder.check = true;
            } else {
                holder.check = false;
            }

            mPersonHolder.add(holder);
        }
        notifyDataSetChanged();
        return true;
    }

    public void setSelectedList(LivePTInviteHolder holder) {
        if(holder.username.equals(G.getLoginInfo(mContext).id)) {
            SingleToast.showLongToast(mContext, R.string.viewer_livept_add_friend_oneself);
        } else if(holder.readonly) {
            SingleToast.showLongToast(mContext, R.string.viewer_livept_add_friend_selected_invite);
        } else {
            // The map stores this same holder object, so getSelectedList later reads its fields.
            holder.check =! holder.check;
            if(holder.check)
                mSeletedArr.put(holder.username, holder);
            else
                mSeletedArr.remove(holder.username);
            notifyDataSetChanged();
        }
    }

    /**
     * Builds new items from the map rather than returning originals.
     */
    public List<InviteRspItem> getSelectedList() {
        List<InviteRspItem> selectedList = new ArrayList<InviteRspItem>();
        Iterator<Map.Entry<String, LivePTInviteHolder>> itr = mSeletedArr.entrySet().iterator();
        while(itr.hasNext()) {
            Map.Entry<String, LivePTInviteHolder> entry = itr.next();
            LivePTInviteHolder item = mSeletedArr.get(entry.getKey());

            InviteRspItem info = new InviteRspItem();
            info.setId(item.username);
            info.setName(item.nickname);
            info.setDescription(item.description);
            // newAdd is true for every entry that is not locked, including entries seeded in
            // MANAGER mode.
            info.setNewAdd(!item.readonly);

            selectedList.add(info);
        }
        return selectedList;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. Code -400
     * is forwarded unchanged, and code 0 means a member was removed.
     */
    private Handler mRemoveFriendHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // network error
                case -400 : {
                    if(mHandler != null)
                        mHandler.sendEmptyMessage(-400);
                    break;
                }

                // member removed
                case 0: {
                    if(msg.obj instanceof String) {
                        String username = (String) msg.obj;

                        String nickname = null;
                        // The nickname is looked up among displayed rows and stays null if the
                        // user is not shown.
                        for(LivePTInviteHolder item: mPersonHolder) {
                            if(item.username.equals(username)) {
                                nickname = item.nickname;
                                break;
                            }
                        }

                        SingleToast.showLongToast(mContext, mContext.getString(R.string.viewer_invite_friend_remove, nickname));
                        // Removes the user from the selection if present. Rows are rebound by
                        // notifyDataSetChanged, but mPersonHolder and mItems still contain the
                        // user.
                        if(mSeletedArr.containsKey(username)) {
                            mSeletedArr.remove(username);
                        }


                        notifyDataSetChanged();
                        if(mHandler != null) {
                            Message message = new Message();
                            message.what = MESSAGE_REMOVE_PERSON;
                            message.obj = username;
                            mHandler.sendMessage(message);

                            // The member list reply goes to the owner's handler.
                            new HttpRequestMemberList(mHandler, G.getAuthKey(mContext)).Do();
                        }
                    }
                    break;
                }
                default: break;
            }
        }
    };

    /**
     * A case-sensitive substring match on name, or on description when present. It returns null
     * rather than an empty list when there are no candidates. Matches keep mItems' order and are
     * then sorted by name.
     */
    private List<InviteRspItem> getSearchResult(String keyword) {

        List<InviteRspItem> result = new ArrayList<InviteRspItem>();

        if(mItems == null || mItems.size() == 0)
            return null;

        for (InviteRspItem info : mItems) {
            if (info.getName().contains(keyword) ||
                    (info.getDescription() != null && info.getDescription().contains(keyword))) {
                result.add(info);
            }
        }

        Collections.sort(result, new NameCompare(NameCompare.SortOrder.ASCENDING));

        return result;
    }

    public void setItems(List<InviteRspItem> items) {
        // Keeps the caller's list by reference, so makeHolderList's in-place sort reorders the
        // caller's list too.
        mItems = items;
    }

    private void setSection(LinearLayout header, String label) {
        header.removeAllViews();
        TextView text = new TextView(mContext);

        header.setBackgroundResource(R.drawable.popup_bar);
        text.setTextColor(mContext.getResources().getColor(R.color.viewer_popup_livept_invite_section_text));
        // The header text is the label's first character, uppercased; "ben" shows "B".
        text.setText(label.substring(0, 1).toUpperCase());
        text.setTextSize(14);
        text.setPadding(20, 0, 0, 0);
        text.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(text);
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        // 35 maps to the top of the list.
        if (sectionIndex == 35)
            return 0;

        // sectionIndex is compared as a character code with each name's uppercased first letter.
        // For example, 66 matches the first name starting with 'B' or 'b'. It returns -1 when
        // nothing matches, and positions refer to mItems.
        for (int i = 0; i < mItems.size(); i++) {
            String letter = mItems.get(i).getName();
            char firstChar = letter.toUpperCase().charAt(0);

            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Sections are not tracked, so every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    /**
     * in order sort
     */
    static class NameCompare implements Comparator<InviteRspItem> {

        public enum SortOrder { ASCENDING, DESCENDING }
        private SortOrder mOrder;

        public NameCompare(SortOrder order) {
            mOrder = order;
        }

        @Override
        public int compare(InviteRspItem p1, InviteRspItem p2) {
            // DESCENDING negates the same case-sensitive String comparison used for ASCENDING.
            int result = (mOrder == SortOrder.ASCENDING) ? (p1.getName().compareTo(p2.getName())) : (p1.getName().compareTo(p2.getName())) * (-1);
            return result;
        }
    }
}
