/*
 * Shows meeting attendees in a list, either from a list passed to updateList(List) or from the
 * reply to an HttpRequestLivePTShow started by updateList(String, String). The reply reaches
 * mHandler, which merges conference members with process members. The process list decides each
 * member's host and attend flags, and the painter flag is carried over from the current list. The
 * result is then sorted by name with the host first. getView binds each row. When mLivePTType is
 * 1, attending non-host rows get a button that sends an add or remove painter message to
 * mViewerHandler. mProgressBar is shown when a request starts and hidden by every reply.
 */
package com.privenex.polarismeeting.meeting.livept.actionbar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.network.HttpRequestLivePTShow;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.ConferenceShowtInfoElement;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LivePTAttendeeAdapter extends BaseAdapter {
	private Context mContext;
	private List<InviteRspItem> mHolderList = new ArrayList<InviteRspItem>();
	private Handler mViewerHandler;
	private View.OnClickListener mPopoverListener;
	private ProgressBar mProgressBar;
	private int mLivePTType = 0;

	/**
	 * Orders by String.compareTo, which is case-sensitive, so "Zed" sorts before "amy".
	 */
	static class NameAscCompare implements Comparator<InviteRspItem> {
		@Override
		public int compare(InviteRspItem item1, InviteRspItem item2) {
			// A null name sorts as an empty name.
			String name1 = item1.getName() != null ? item1.getName() : "";
			String name2 = item2.getName() != null ? item2.getName() : "";
			return name1.compareTo(name2);
		}
	}

	/**
	 * Runs on the thread whose looper created the adapter and hides the progress bar first,
	 * whatever the message code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			mProgressBar.setVisibility(View.GONE);

			switch (msg.what) {
			case 0:
				ConferenceShowtInfoElement recvInfo = (ConferenceShowtInfoElement) msg.obj;

				// If any part of the reply is missing, the handler returns with mHolderList
				// unchanged and no redraw.
				if (recvInfo == null) {
					return;
				}

				List<InviteRspItem> conferenceList = recvInfo.getConferenceMembers();
				if (conferenceList == null) {
					return;
				}
				InviteRspItem conferenceHost = recvInfo.getConferenceHost();
				if (conferenceHost == null) {
					return;
				}

				List<InviteRspItem> showtList = recvInfo.getProcessMembers();
				if (showtList == null) {
					return;
				}
				InviteRspItem showtHost = recvInfo.getProcessHost();
				if (showtHost == null) {
					return;
				}

				// A conference host who is not the process host stays in the list but is cleared
				// to neither host nor attending, unless step 1 finds it in the process list.
				if (!conferenceHost.getId().equals(showtHost.getId())) {
					conferenceHost.setHost(false);
					conferenceHost.setAttend(false);
				}
				// The host goes in at index 0 so the matching and painter steps cover it; its
				// final place is set after sorting.
				conferenceList.add(0, conferenceHost);
				for (InviteRspItem showtListItem : showtList) {
					if (showtListItem.getId().equals(showtHost.getId())) {
						showtListItem.setHost(true);
					}

					showtListItem.setAttend(true);
				}

				// 1. conferenceList와 showtList 매칭
				for (InviteRspItem conferenceListItem : conferenceList) {
					// The first process member with an equal id supplies the host and attend
					// flags. Members with no match keep the flags from the reply.
					for (InviteRspItem showtListItem : showtList) {
						if (showtListItem.getId().equals(conferenceListItem.getId())) {
							conferenceListItem.setHost(showtListItem.isHost());
							conferenceListItem.setAttend(showtListItem.isAttend());
							break;
						}
					}
				}

				// 2. 1의 결과로 swp설정
				for (InviteRspItem conferenceListItem : conferenceList) {
					// The painter flag comes from the row with the same id in the current list, so
					// a painter set earlier survives a refresh. Members new to the list keep the
					// reply's value.
					for (InviteRspItem holderListItem : mHolderList) {
						if (holderListItem.getId().equals(conferenceListItem.getId())) {
							conferenceListItem.setPainter(holderListItem.isPainter());
							break;
						}
					}
				}

				// Names [Kim(host), Ann, Lee] sort to Ann, Kim, Lee, and moving the first isHost
				// item to the front then gives Kim, Ann, Lee.
				Collections.sort(conferenceList, new NameAscCompare());
				InviteRspItem hostItem = null;
				for (InviteRspItem item : conferenceList) {
					if (item.isHost()) {
						hostItem = item;
						break;
					}
				}

				if (conferenceList.remove(hostItem)) {
					conferenceList.add(0, hostItem);
				}

				// The reply's own list object becomes the adapter's list, without a copy.
				mHolderList = conferenceList;

				notifyDataSetChanged();

				break;

			// Code -400 leaves the list alone and forwards the fixed code 335544335 to the viewer
			// handler.
			case -400:
				mViewerHandler.sendEmptyMessage(335544335);
				break;

			default:
				notifyDataSetChanged();
				break;
			}
		}
	};

	public LivePTAttendeeAdapter(Context context, ProgressBar aProgressBar, Handler handler,
			View.OnClickListener aListener) {
		super();

		mContext = context;
		mProgressBar = aProgressBar;
		mViewerHandler = handler;

		mPopoverListener = aListener;
	}

	@Override
	public int getCount() {
		return mHolderList.size();
	}

	/**
	 * Returns the index, not the InviteRspItem; the bound item is held in the row view's tag.
	 */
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_livept_attendee, null);
		}

		InviteRspItem uHolder = (InviteRspItem) mHolderList.get(position);
		return createFileView(position, uHolder, convertView);
	}

	/**
	 * Binds a copy of the holder made with the InviteRspItem copy constructor, and the copy is
	 * stored as the row's tag.
	 */
	private View createFileView(final int position, final InviteRspItem holder, View convertView) {
		ImageView viewingIcon = (ImageView) convertView.findViewById(R.id.viewer_popover_livept_attendee_icon);
		TextView nameTxt = (TextView) convertView.findViewById(R.id.viewer_popover_livept_attendee_name);
		TextView nickTxt = (TextView) convertView.findViewById(R.id.viewer_popover_livept_attendee_nickname);
		Button btn = (Button) convertView.findViewById(R.id.viewer_popover_livept_attendee_painter);

		// settings
		final InviteRspItem item = new InviteRspItem(holder);

		// 이름 세팅
		if (G.isTargetOrganization()) {
			nameTxt.setText(item.getName());
			nickTxt.setText(item.getOrganizationName() + " / " + item.getDescription());
		} else {
			nameTxt.setText(item.getName());
			nickTxt.setVisibility(View.GONE);
		}

		// 아이콘 세팅
		if (mLivePTType == 1 && item.isAttend()) {
			if (item.isHost()) {
				viewingIcon.setVisibility(View.VISIBLE);

				btn.setVisibility(View.GONE);
				btn.setOnClickListener(null);
			} else {
				if (item.isPainter()) {
					btn.setText(R.string.viewer_livept_remove_painter);
					viewingIcon.setVisibility(View.VISIBLE);
					viewingIcon.setImageResource(R.drawable.ico_speaker);
				} else {
					btn.setText(R.string.viewer_livept_add_painter);
					viewingIcon.setVisibility(View.INVISIBLE);
				}

				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The branch uses the painter flag as it was at bind time. obj is
						// "id:name", so id "u1" and name "Ann" give "u1:Ann". The popover listener
						// then receives the clicked button.
						if (item.isPainter()) {
							// remove painter
							Message msg = new Message();
							msg.what = 318767107;
							msg.obj = holder.getId() + ":" + holder.getName();
							mViewerHandler.sendMessage(msg);
						} else {
							// add painter
							Message msg = new Message();
							msg.what = 318767106;
							msg.obj = holder.getId() + ":" + holder.getName();
							mViewerHandler.sendMessage(msg);
						}

						mPopoverListener.onClick(v);
					}
				});
			}

		} else {
			// For other types or non-attending members, painters get the speaker icon and no
			// button is shown.
			if (item.isHost()) {
				if (item.isAttend()) {
					viewingIcon.setVisibility(View.VISIBLE);
				}
			} else {
				if (item.isPainter()) {
					viewingIcon.setVisibility(View.VISIBLE);
					viewingIcon.setImageResource(R.drawable.ico_speaker);
				} else {
					viewingIcon.setVisibility(View.INVISIBLE);
				}
			}
			btn.setVisibility(View.GONE);
		}

		// 회의에 참석하고 있는 경우만 보인다.
		boolean isAttend = item.isAttend();
		nameTxt.setEnabled(isAttend);
		nickTxt.setEnabled(isAttend);
		// Non-attending rows hide the icon and disable both texts, overriding the icon choices
		// above.
		if (!isAttend) {
			viewingIcon.setVisibility(View.INVISIBLE);
		}

		convertView.setTag(item);

		return convertView;
	}

	/**
	 * Asynchronous; case 0 of mHandler replaces the list once the reply arrives.
	 */
	public void updateList(String ppsPath, String target) {
		mProgressBar.setVisibility(View.VISIBLE);

		HttpRequestLivePTShow http = new HttpRequestLivePTShow(mHandler, G.getAuthKey(mContext), ppsPath,
				target);
		http.Do();
	}

	/**
	 * A null argument is ignored. The items passed in are modified in place: non-attending items
	 * have their painter flag cleared. The host item is put first and the rest are sorted by name.
	 */
	public void updateList(List<InviteRspItem> updateData) {
		if (updateData != null) {
			List<InviteRspItem> memberList = new ArrayList<InviteRspItem>();
			InviteRspItem hostItem = null;

			for (InviteRspItem uItem : updateData) {
				if (uItem.isHost()) {
					hostItem = uItem;
				} else {
					memberList.add(uItem);
				}

				if (!uItem.isAttend()) {
					uItem.setPainter(false);
				}
			}

			Collections.sort(memberList, new NameAscCompare());

			mHolderList = new ArrayList<InviteRspItem>();

			if (hostItem != null) {
				mHolderList.add(hostItem);
			}

			mHolderList.addAll(memberList);

			notifyDataSetChanged();
		}
	}

	/**
	 * Type 1 enables painter buttons. It takes effect on the next redraw, because this method does
	 * not call notifyDataSetChanged.
	 */
	public void setLivePTType(int type) {
		mLivePTType = type;
	}
}
