/*
 * Shows a full-size dialog listing members who can be picked for a live presentation invite; the
 * list comes from a member-list request whose reply arrives on mHandler. onContentView builds the
 * views, creates the adapter over the caller's preselected list, shows the progress bar and starts
 * the request; the handler then fills the adapter, or reports failure or expiry and closes. Typing
 * in the search box refilters the adapter through setSearchKeyword. The add button opens
 * LivePTPersonAddDialog, whose OnPersonAdd callback pins the new person above the list and reloads
 * it. Confirm, cancel and close report to the OnPersonSelectedListener (null means no selection)
 * and then closeDialog clears the listener, so a later handler reply reaches no one.
 */
package com.privenex.polarismeeting.meeting.livept.invite;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonCompatDialog;
import com.privenex.polarismeeting.common.network.HttpRequestMemberList;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.common.util.KeypadUtil;
import com.privenex.polarismeeting.common.util.SingleToast;
import com.privenex.polarismeeting.meeting.ViewerManager.ACTION;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;
import com.privenex.polarisoffice5.MyApplication;

import java.util.List;

/**
 * One instance is its own click, cancel, text, editor-action, item-click and person-add listener;
 * mAction decides which buttons exist and whether rows can be selected.
 */
public class LivePTInviteDialog extends CommonCompatDialog implements DialogInterface.OnCancelListener, View.OnClickListener, OnPersonAddListener,
																TextWatcher, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
	private Context	mContext = null;
	
	/**
	 * The caller's preselected members, handed to the adapter in onContentView and replaced by the
	 * adapter's selection when a confirm button is pressed.
	 */
	private List<InviteRspItem>	mSelectedList			= null;
	
	/**
	 * MANAGER makes the list read-only and OK only closes; VIEW hides the add button; EDIT keeps
	 * the default layout.
	 */
	private ACTION mAction				= ACTION.EDIT;
	
	/**
	 * Set to null in closeDialog, so every callback below checks it before use.
	 */
	private OnPersonSelectedListener	mListener		= null;
	
	private LinearLayout mSearchFrame		= null;
	private EditText	 mSearchEditText	= null;
	private ImageButton	 mSearchDelete		= null;
	private ImageButton	 mAddButton			= null;
	private LinearLayout mListFrame			= null;
	/**
	 * Holds at most one row for the member just added; its tag is that row's holder, which the
	 * handler compares against removed usernames.
	 */
	private LinearLayout mNewPersonLayout	= null;
	private ListView	 mPersonList		= null;
	private LinearLayout mEmptyView			= null;
	private TextView	 mEmptyText			= null;
	
	private LivePTInviteAdapter mAdapter	= null;
	private ProgressBar	mLoadingFrame		= null;
	
	public LivePTInviteDialog( Context context, List<InviteRspItem> selectedList, ACTION action, OnPersonSelectedListener listener ) {
		super(context);
		
		mContext = context;
		mSelectedList = selectedList;
		mAction = action;						
		mListener = listener;
	}
	
	/**
	 * Clears the listener before the base class closes, so replies that arrive after closing are
	 * not forwarded.
	 */
	@Override
	public void closeDialog() {
		mListener = null;
		
		super.closeDialog();
	}

	/******************************************************************************
	 * DialogInterface.OnCancelListener
	 ******************************************************************************/	
	@Override
	public void onCancel( DialogInterface dialog ) {
		if ( mListener != null)
			mListener.OnPersonSelect(null);
		
		closeDialog();
	}

	/******************************************************************************
	 * OnClickListener
	 ******************************************************************************/	
	@Override
	public void onClick( View view ) {
		// In MANAGER mode OK only closes; otherwise the adapter's current selection is stored and
		// reported.
		if ( view.getId() == R.id.viewer_popup_ok ) {
			if ( mAction == ACTION.MANAGER ) {
				closeDialog();
			} else {	
				List<InviteRspItem> list = mAdapter.getSelectedList();
				int count = list.size();
				
				mSelectedList = list;
					
				if ( mListener != null )
					mListener.OnPersonSelect(mSelectedList);

				closeDialog();
			}
		} else if ( view.getId() == R.id.popup_right_button ) {
			// The right button only has text on tablets (see setRightButtonText) and is the tablet
			// confirm.
			List<InviteRspItem> list = mAdapter.getSelectedList();
			int count = list.size();

			mSelectedList = list;

			if ( mListener != null )
				mListener.OnPersonSelect(mSelectedList);

			closeDialog();
		} else if ( view.getId() == R.id.popup_left_button ) {
			// The left button is "close" in MANAGER mode. On phones it is the single confirm button.
			// On tablets it returns null, so the caller keeps its previous selection.
			if ( mAction == ACTION.MANAGER ) {
				closeDialog();
			} else {
				if ( mListener != null )
					mListener.OnPersonSelect(MyApplication.getInstance().getIsPhone() ? mAdapter.getSelectedList() : null);

				closeDialog();
			}
		} else if ( mSearchDelete.getId() == view.getId() ) {
			// Clearing the text fires onTextChanged, which resets the filter to the full list.
			mSearchEditText.setText("");
		} else if ( mAddButton.getId() == view.getId() ) {
			doAddMember();
		}
	}
	
	/**
	 * Swaps the progress bar and the list frame so exactly one of them is visible.
	 */
	private void showLoadingProgress( boolean show ) {
		mLoadingFrame.setVisibility(show ? View.VISIBLE : View.GONE);
		mListFrame.setVisibility( show ? View.GONE : View.VISIBLE );
	}

	/**
	 * Clearing the search first restores the unfiltered list; on tablets this dialog is hidden
	 * until OnPersonAdd calls show() again.
	 */
	private void doAddMember() {
		mSearchEditText.setText("");
		LivePTPersonAddDialog Vadd = new LivePTPersonAddDialog( mContext, this);
		if (!MyApplication.getIsPhone())
			hide();

		Vadd.openDialog();
	}
	
	/**
	 * Receives replies from HttpRequestMemberList and, because the adapter is given this same
	 * handler, from the adapter as well; every message first hides the progress bar.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			List<InviteRspItem> list = null;
			String userName = null;
			LivePTInviteHolder h = null;
						
			showLoadingProgress( false );
			
			switch( msg.what ) {
			case 0:
				// A success code with a null list is treated like a failure: null selection, then
				// close.
				list = (List<InviteRspItem>)(msg.obj);
				
				if ( list == null ) {
					if ( mListener != null )
						mListener.OnPersonSelect(null);

					closeDialog();
					return;
				}
				
				// setItems stores the full list and makeHolderList rebuilds the displayed rows
				// from it.
				mAdapter.setItems(list);
				mAdapter.makeHolderList();
				
				if ( list.isEmpty() ) {
					mNewPersonLayout.removeAllViews();
					// An empty list clears the pinned new-person row and shows the empty view with
					// the not-registered message; search stays disabled.
					mEmptyText.setText(R.string.viewer_invite_friend_not_registered_orange);
					mEmptyView.setVisibility( View.VISIBLE );
				} else {
					mPersonList.smoothScrollToPosition(0);
					
					// Search was disabled in onContentView and is only enabled once a non-empty
					// list has arrived.
					mSearchEditText.setEnabled(true);
					mEmptyView.setVisibility( View.GONE );
				}
				
				break;
			case -400:
				// Code -400 is forwarded to the caller as OnExpired rather than as a null
				// selection.
				if ( mListener != null )
					mListener.OnExpired();

				closeDialog();
				break;
			case -16715533:
				// an invited user was removed: drop the newly added entry if it is that user
				if ( mNewPersonLayout != null && msg.obj instanceof String ) {
					userName = (String)msg.obj;
					
					// The tag set in OnPersonAdd; the pinned row is dropped only when its username
					// equals the message's string.
					h = (LivePTInviteHolder)mNewPersonLayout.getTag();
					if ( userName != null && h != null && userName.equals(h.username) )
						mNewPersonLayout.removeAllViews();
				}
				break;
			default:
				// Any other code is a failure: the caller gets a null selection and the dialog
				// closes.
				if ( mListener != null )
					mListener.OnPersonSelect(null);

				closeDialog();
				break;
			}
		}
	};

	/******************************************************************************
	 * OnPersonAddListener
	 ******************************************************************************/	
	@Override
	public void OnExpired() {
		// Reached from the add dialog; shows the auth-key error, forwards the expiry and closes
		// this dialog too.
		SingleToast.showLongToast( mContext, R.string.app_authkey_error );
		
		if ( mListener != null )
			mListener.OnExpired();
		
		closeDialog();
	}

	@Override
	public void OnPersonAdd( LivePTInviteHolder sPerson ) {
		// show() runs before the null check so a dialog hidden on tablets reappears even when the
		// add was cancelled or failed.
		show();
				
		if ( sPerson == null )
			return;
		
		// Replaces any earlier pinned row, keeping one new person at a time.
		mNewPersonLayout.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View child = (View)inflater.inflate(R.layout.item_livept_invite, null);
		
		LivePTInviteHolder item	= new LivePTInviteHolder();
		
		CheckBox _check		= (CheckBox)child.findViewById(R.id.livept_invite_list_checkbox);
		TextView _name		= (TextView)child.findViewById(R.id.livept_invite_list_name);
		TextView _info		= (TextView)child.findViewById(R.id.livept_invite_list_info);
		ImageButton _remove	= (ImageButton)child.findViewById(R.id.livept_invite_list_remove_button);
			
		child.setBackgroundResource(R.drawable.popup_inner_bg_pressed);
		child.findViewById(R.id.section).setVisibility(View.GONE);
		
		// The pinned row is display-only: no checkbox, no remove button and no info line; only the
		// nickname is shown.
		_check.setVisibility(View.INVISIBLE);
		_remove.setVisibility(View.GONE);
					
		// A fresh holder with the copied name fields becomes the layout's tag, which the handler
		// later matches by username.
		item.username		= sPerson.username;
		item.nickname	= sPerson.nickname;
		item.description		= sPerson.description;
		
		_name.setText( item.nickname );
		_info.setVisibility(View.GONE);
		
		mNewPersonLayout.addView(child);
		mNewPersonLayout.setTag(item);
		
		// Reloads the member list so the newly added member also appears in the adapter; the reply
		// goes through mHandler case 0.
		showLoadingProgress( true );
		
		new HttpRequestMemberList( mHandler, G.getAuthKey(mContext) ).Do();
	}

	/******************************************************************************
	 * TextWatcher
	 ******************************************************************************/
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		if ( text == null || text.length() == 0 )
			mSearchDelete.setVisibility(View.GONE);
		else 
			mSearchDelete.setVisibility(View.VISIBLE);
		
		setSearchKeyword(text.toString());
	}
	
	/******************************************************************************
	 * TextView.OnEditorActionListener
	 ******************************************************************************/
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String friendname = null;
		
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			friendname = mSearchEditText.getText().toString();
			if(friendname.length() == 0)
			{
				SingleToast.showLongToast( mContext, R.string.viewer_livept_invite_search_limit);
				break;
			}
			setSearchKeyword(friendname.toString());
			KeypadUtil.hideKeypad(mContext);
			break;
		}
		
		return false;
	}
	
	/**
	 * An empty keyword shows the full list and a non-empty one a filtered list; when the adapter
	 * reports nothing to show, the pinned row is cleared and the empty view shows "not registered"
	 * or "not found" respectively.
	 */
	private void setSearchKeyword( String keyword ) {
		if ( keyword == null || keyword.length() == 0 ) {
			if ( mAdapter.makeHolderList() )
				mEmptyView.setVisibility( View.GONE );
			else {
				mNewPersonLayout.removeAllViews();
				mEmptyText.setText(R.string.viewer_invite_friend_not_registered_orange);
				mEmptyView.setVisibility( View.VISIBLE );
			}
		} else {
			if ( mAdapter.makeSearchHolderList(keyword) )
				mEmptyView.setVisibility( View.GONE );
			else {
				mNewPersonLayout.removeAllViews();
				mEmptyText.setText(R.string.viewer_invite_friend_not_found_orange);
				mEmptyView.setVisibility( View.VISIBLE );
			}
		}

	}
	
	/******************************************************************************
	 * AdapterView.OnItemClickListener
	 ******************************************************************************/	
	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
		LivePTInviteHolder holder = null;
				
		if ( mAction == ACTION.MANAGER )
			return;
		
		holder = (LivePTInviteHolder)view.getTag();
		if ( holder.username.equals(G.getLoginInfo(mContext).id))		// 본인선택 제거
			return;
		
		mAdapter.setSelectedList(holder);
	}
	
	/******************************************************************************
	 * CommonCompatDialog Lifecycle
	 ******************************************************************************/
	@Override
	protected String setTitleText() {
		return mContext.getString(R.string.viewer_invite_friend_title);
	}

	@Override
	protected View onTitleView( View rootView ) {
		return null;
	}

	@Override
	protected View onContentView( View rootView ) {

		// Inflated into rootView, which is what the method returns.
		View baseView = (View)LayoutInflater.from(mContext).inflate(R.layout.popup_livept_invite, (ViewGroup) rootView);
		
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);	
		
		mSearchFrame			= (LinearLayout)baseView.findViewById(R.id.viewer_invite_searchbar_frame);
		mSearchEditText		= (EditText)baseView.findViewById(R.id.viewer_invite_searchbar_text);	
		mSearchEditText.addTextChangedListener(this);
		mSearchEditText.setOnEditorActionListener(this);
		mListFrame				= (LinearLayout)baseView.findViewById(R.id.viewer_invite_list_frame);	
		mNewPersonLayout			= (LinearLayout)baseView.findViewById(R.id.viewer_invite_list_new_layout);
		mNewPersonLayout.removeAllViews();
		mPersonList				= (ListView)baseView.findViewById(R.id.livept_invite_person_list);	
		mEmptyView				= (LinearLayout)baseView.findViewById(R.id.livept_invite_person_list_empty);
		mEmptyText				= (TextView)baseView.findViewById(R.id.livept_invite_person_list_empty_text);
		mLoadingFrame			= (ProgressBar)baseView.findViewById(R.id.viewer_invite_loading_progress);	
		mSearchDelete			= (ImageButton)baseView.findViewById(R.id.viewer_invite_searchbar_delete_button);
		mAddButton				= (ImageButton)baseView.findViewById(R.id.viewer_invite_searchbar_add_button);
		
		// The adapter gets mHandler so its messages reach the same handleMessage as the network
		// replies.
		mAdapter = new LivePTInviteAdapter( mContext, mSelectedList, mAction, mHandler );
		mPersonList.setAdapter(mAdapter);
		mPersonList.setOnItemClickListener( this );
		mSearchDelete.setOnClickListener(this);
		mAddButton.setOnClickListener(this);
		
		// The layout may lack an OK button, hence the null check.
		Button buttonOk = (Button)baseView.findViewById(R.id.viewer_popup_ok);
		if ( buttonOk != null )
			buttonOk.setOnClickListener(this);
		
		if(mAction == ACTION.VIEW)
		{
			mAddButton.setVisibility(View.GONE);
			LinearLayout.LayoutParams searchFrameLayout = (android.widget.LinearLayout.LayoutParams) mSearchFrame.getLayoutParams();
			// Density is cast to int before multiplying, so a density of 1.5 gives a 20 px right
			// margin, not 30; a density of 2.0 gives 40 px.
			searchFrameLayout.rightMargin = (int) G.getDensity(mContext) * 20;
			mSearchFrame.setLayoutParams(searchFrameLayout);
		}
		else if(mAction == ACTION.EDIT)
		{
		}
		
		// The list stays hidden and search disabled until the member-list reply arrives on
		// mHandler.
		showLoadingProgress( true );
		
		new HttpRequestMemberList( mHandler, G.getAuthKey(mContext) ).Do();
		
		mSearchEditText.setEnabled(false);
		
		return rootView;
	}

	@Override
	protected String setLeftButtonText() {
		String ret = null;
		if ( mAction == ACTION.MANAGER ) {
			ret = mContext.getString(R.string.dialog_close);
		} else {
			if(mAction == ACTION.VIEW || mAction == ACTION.EDIT)
			{
				if(MyApplication.getInstance().getIsPhone())
				{
					ret = mContext.getString(R.string.viewer_common_confirm);
				}
				else
				{
					ret = mContext.getString(R.string.viewer_common_cancel);
				}
			}
		}
		
		return ret;
	}

	@Override
	protected String setRightButtonText() {
		String ret = null;
		
		if(mAction == ACTION.VIEW || mAction == ACTION.EDIT)
		{
			if(!MyApplication.getInstance().getIsPhone())
				ret = mContext.getString(R.string.viewer_common_confirm);
		}
		
		return ret;
	}

	@Override
	protected int setButtonCount() {
		int ret = 1;
		if ( mAction != ACTION.MANAGER) {
			if(MyApplication.getInstance().getIsPhone())
			{
				ret = 1;
			}
			else
			{
				ret = 2;
			}
		}
		
		return ret;
	}

	@Override
	protected void onInitialized() {
		setFullSizeCompatibility(getDialog());
	}

	@Override
	public void onShow(DialogInterface dialog) {
		
	}
	
}
// LivePTInviteDialog end
