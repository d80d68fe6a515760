/*
 * Shows a cancelable dialog listing invitees sorted by name, each with a check box that starts
 * checked. The check flags live in a boolean array indexed like the sorted list. The row check
 * box, a tap on the row and the check-all button all flip these flags and redraw the list. OK
 * removes unchecked entries from the caller's list in place, passes that list to
 * OnLivePTPersonSelected and closes. Cancel, back or an outside touch calls OnCloseDialog and
 * closes. openDialog must run before any click handling, since it creates the views and the
 * adapter.
 */
package com.privenex.polarismeeting.meeting.livept.invite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.DocViewDialog;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.meeting.json.InviteRspItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LivePTPersonDialog extends DocViewDialog implements DialogInterface.OnCancelListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private Context mContext = null;
    private Dialog mDialog = null;

    private View mFrame = null;

    private ImageButton mCheckAll = null;
	private ListView mPersonList = null;
    private Button mCancel = null;
	private Button mOk = null;
	
	private OnLivePTPersonListener mListener = null;
	private List<InviteRspItem> mPersonData = null;
	private LivePTPersonAdapter mPersonAdapter = null;
	
	/**
	 * One flag per entry of mPersonData, matched by index. It must stay the same length as the
	 * list, so the list should not change while the dialog is open.
	 */
	private boolean[] mCheckStatus;
	
	public LivePTPersonDialog(Context context, List<InviteRspItem> aData, OnLivePTPersonListener aListener) {
		mContext = context;
		mPersonData = aData;
		mListener = aListener;

        // Sorts the caller's own list in place, so the caller sees the new order too. The flags
        // are built after sorting so that flag i belongs to the i-th sorted entry.
        Collections.sort(mPersonData, new NameAscCompare());
        mCheckStatus = new boolean[mPersonData.size()];
        // Every entry starts checked, matching the check-all button, which openDialog marks as
        // selected.
        for( int i=0; i < mCheckStatus.length; i++ )
            mCheckStatus[i] = true;
	}
	
	@Override
	public Dialog openDialog() {

	    mDialog = new Dialog(mContext);
	    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
	    mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(this);
        mDialog.setCanceledOnTouchOutside(true);
	        
	    mFrame = LayoutInflater.from(mContext).inflate( R.layout.popup_livept_person, null );
        mDialog.setContentView(mFrame);
        setFullSizeCompatibility(mDialog);
	    
        mCheckAll = (ImageButton) mFrame.findViewById(R.id.viewer_livept_person_list_check_all);
	    mPersonList = (ListView) mFrame.findViewById(R.id.viewer_livept_person_list);
	    mCancel = (Button) mFrame.findViewById(R.id.viewer_popup_cancel);
        mOk = (Button) mFrame.findViewById(R.id.viewer_popup_ok);
	    
	    mPersonAdapter = new LivePTPersonAdapter();
	    mPersonList.setAdapter(mPersonAdapter);
	    mPersonList.setOnItemClickListener(this);
	    
        // Check-all and cancel are wired only if the layout has them; OK is used without a null
        // check.
        if (null != mCheckAll)
            mCheckAll.setOnClickListener(this);
	    if (null != mCancel)
	        mCancel.setOnClickListener(this);
	    mOk.setOnClickListener(this);
        
        if (null != mCheckAll)
            mCheckAll.setSelected(true);
	    
        mDialog.show();

	    return mDialog;
	}

	@Override
	public void closeDialog() {
	    
	    if(null != mDialog) {
        	mDialog.dismiss();
        }
        
        // With the listener nulled, any later click or cancel reaches no callback.
        mListener = null;
        
	}

    @Override
    public void onCancel(DialogInterface dialog) {
        
        // The listener is told before closing because closeDialog clears it. dismiss() inside
        // closeDialog does not fire the cancel listener again.
        if( mListener != null )
            mListener.OnCloseDialog();
        closeDialog();
    }
    
    private class LivePTPersonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            
            return mPersonData.size();
        }

        @Override
        public Object getItem(int position) {
            
            // Returns the position rather than the entry; rows read mPersonData directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so every bind below resets the text, visibility, check state and
            // click listener.
            if( convertView == null ){

                if( G.isTargetOrganization() )
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_livept_organization_person, null);
                else
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_livept_invite_person, null);
            }

            TextView _name = (TextView)convertView.findViewById(R.id.livept_person_list_name);
            TextView _info = (TextView)convertView.findViewById(R.id.livept_person_list_info);
            CheckBox _check = (CheckBox)convertView.findViewById(R.id.livept_person_list_checkbox);

            InviteRspItem item = mPersonData.get(position);
            _name.setText(item.getName());
            // When G.isTargetOrganization() is true, the info line shows the organization and the
            // description joined by " / "; otherwise it is hidden.
            if( G.isTargetOrganization() )
                _info.setText(item.getOrganizationName() + " / " + item.getDescription());
            else
                _info.setVisibility(View.GONE);
            _check.setChecked( mCheckStatus[position]);
            // A new listener is made on each bind so it captures this row's current position, not
            // the one the recycled view showed last.
            _check.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mCheckStatus[position] = !mCheckStatus[position];

                    mPersonAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Tapping anywhere on the row toggles the same flag as the check box.
        mCheckStatus[position] = !mCheckStatus[position];

        mPersonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        
        if( mCancel != null && view.getId() == mCancel.getId() ) {

            // Passing null works because onCancel ignores its argument.
            onCancel(null);

        } else if( view.getId() == mOk.getId() ) {
            
            // Walks backwards so each removal shifts only indices already visited. With flags
            // [true, false, false] it removes index 2, then index 1, leaving one entry; a forward
            // walk would skip entries after each removal.
            for( int nIndex = mCheckStatus.length-1; nIndex >= 0; nIndex-- ) {
                if( !mCheckStatus[nIndex] )
                    mPersonData.remove(nIndex);
            }

            if( mListener != null )
                mListener.OnLivePTPersonSelected(mPersonData);
            closeDialog();
            
        } else if( mCheckAll != null && view.getId() == mCheckAll.getId() ) {

            // Check-all flips its own selected state and copies it to every flag. Toggling a
            // single row does not change the button's state.
            mCheckAll.setSelected( !mCheckAll.isSelected() );
            for( int i=0; i<mCheckStatus.length; i++ )
                mCheckStatus[i] = mCheckAll.isSelected();

            mPersonAdapter.notifyDataSetChanged();
        }
    }
    
    class NameAscCompare implements Comparator<InviteRspItem> {

        @Override
        public int compare(InviteRspItem arg0, InviteRspItem arg1) {
            
            // String.compareTo is case-sensitive and compares UTF-16 code units, so "Bob" sorts
            // before "alice". A null name throws NullPointerException.
            return arg0.getName().compareTo(arg1.getName());
        }
    }
}
