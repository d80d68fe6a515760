/*
 * Shows a list of four sort keys (name, date, size, type) in a dialog and preselects the key
 * stored in DbManager. Tapping a row only moves the check mark in SortAdapter. The left button
 * applies a descending sort and the right button an ascending one. Either button sends the checked
 * key as the string "name", "time", "size" or "type" to the listener, then closes the dialog.
 */
package com.privenex.polarismeeting.filebrowser.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonDialog;
import com.privenex.polarismeeting.common.util.G;
import com.privenex.polarismeeting.filebrowser.dialog.listener.OnFileSortDialogListener;
import com.privenex.polarismeeting.filebrowser.list.FileSortManager;
import com.privenex.polarismeeting.meeting.db.DbManager;

//----------------------------------------------------------------------
//Sort Popup
//----------------------------------------------------------------------
public class FileSortDialog extends CommonDialog implements View.OnClickListener {

	/**
	 * Receives the chosen key and order in onClick; when it is null the choice is simply dropped
	 * and the dialog still closes.
	 */
	private OnFileSortDialogListener mSortListener = null;
	private ListView mListView = null;
	SortAdapter mSortAdapter = null;

	//----------------------------------------------------------------------
	// Constructor & Destructor
	//----------------------------------------------------------------------

	public FileSortDialog(Context context) {
		super(context);
		
	}
	
	public void setOnFileSortDialogListener( OnFileSortDialogListener listener)	{
		mSortListener = listener;
	}

	//----------------------------------------------------------------------
	// implement of CommonDialog
	//----------------------------------------------------------------------	
	@Override
	protected View onContentView(View root) {
		LinearLayout frame;
        // With a non-null parent, inflate attaches dialog_sort to root and returns root itself, so
        // root must be a LinearLayout for this cast to hold.
        frame = (LinearLayout) LayoutInflater.from( getContext() ).inflate( R.layout.dialog_sort, (ViewGroup) root);
        LinearLayout.LayoutParams oLayoutParams = new LinearLayout.LayoutParams( android.view.ViewGroup.LayoutParams.MATCH_PARENT , android.view.ViewGroup.LayoutParams.MATCH_PARENT );
		// The density is cast to int before the multiply, so a density of 1.5 gives 1 * 15 = 15 px
		// per side rather than 22, and 3.0 gives 45 px.
		oLayoutParams.rightMargin = (int) G.getDensity(getContext()) * 15;
		oLayoutParams.leftMargin = (int) G.getDensity(getContext()) * 15;
		root.setLayoutParams(oLayoutParams);
        // onInitialized attaches the adapter and click listener to this ListView.
        mListView = (ListView)frame.findViewById(R.id.sort_list);
        return frame;
	}

	@Override
	protected void onInitialized() {
		
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        
        // Only the first element, the sort key, is used to choose the preselected row; the second
        // element is not read here.
        DbManager oDbManager = DbManager.getDefaultDbManager(getContext());
        String[] arrSortTypes = oDbManager.getOrder();
        int nPosition = 0;
        
        // A null array, an array whose length is not 2, or an unknown key all leave nPosition at
        // 0, so "name" is checked.
        if (arrSortTypes != null && arrSortTypes.length == 2 ) {
        	
        	// Positions 0 to 3 must match the order of the resource ids in SortAdapter.nResource.
        	if(arrSortTypes[0].equals("name")) {
        		nPosition = 0;
        	}else if(arrSortTypes[0].equals("time")) {
        		nPosition = 1;
        	}else if(arrSortTypes[0].equals("size")) {
        		nPosition = 2;
        	}else if(arrSortTypes[0].equals("type")) {
        		nPosition = 3;
        	}
        }
        
        mSortAdapter = new SortAdapter(getContext(), nPosition );
        mListView.setAdapter(mSortAdapter);
        
        // A tap only moves the check mark; the sort is applied only when one of the buttons is
        // pressed.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mSortAdapter.setCheckItem(arg2);
			}
		});
	}

	@Override
	protected String setTitleText() {
		return getContext().getResources().getString(R.string.sort);
	}

	@Override
	protected String setLeftButtonText() {
		return getContext().getResources().getString(R.string.viewer_popup_sort_sort_desc); // DESC 내림차순
	}

	@Override
	protected String setRightButtonText() {
		return getContext().getResources().getString(R.string.viewer_popup_sort_sort_asc); // ASC  오름차순
	}
	
	@Override
	public void onClick(View v) {
		// Defaults used when the checked resource id matches none of the four branches.
		String szName = "name";
		String szOrder = FileSortManager.DESC;
		    	
		if( mListView != null ) {
			mListView.getCheckedItemIds();
		}
				
    	mListView.getCheckedItemPosition();
    	// getCheckItem returns the string resource id of the checked row, not its position, so it
    	// is compared against R.string ids.
    	if ( mSortAdapter.getCheckItem() == R.string.viewer_popup_sort_file_name) {
        	szName = "name";
        }
        else if ( mSortAdapter.getCheckItem() == R.string.viewer_popup_sort_file_date) {
        	szName = "time";
        }
        else if ( mSortAdapter.getCheckItem() == R.string.viewer_popup_sort_file_size) {
        	szName = "size";
        }    	
        else if ( mSortAdapter.getCheckItem() == R.string.viewer_popup_sort_file_type) {
        	szName = "type";
        }

        // The right button gives ascending order; any other clicked view, which here is the left
        // button, gives descending.
        if (  v.getId() == R.id.popup_right_button ) {
        	szOrder = FileSortManager.ASC;
        }
        else 
        {
        	szOrder = FileSortManager.DESC;
        }
        
        if( mSortListener != null ) {
        	mSortListener.onSortList(szName, szOrder  );
        }
        
        closeDialog();
	}

	//---------------------------------------------------------------------------------------------------------------------------------------------
	// List adapter showing the sort types, with the selected one checked
	//---------------------------------------------------------------------------------------------------------------------------------------------
	public class SortAdapter extends BaseAdapter {
		private Context		mContext	= null;
		private int			mPosition	= 0;
		/**
		 * Row labels by position: 0 name, 1 date, 2 size, 3 type. getItem returns these ids and
		 * getView shows them as text.
		 */
		private int[]	nResource 	= { R.string.viewer_popup_sort_file_name, R.string.viewer_popup_sort_file_date, 
        							 R.string.viewer_popup_sort_file_size,R.string.viewer_popup_sort_file_type };

        public SortAdapter(Context context, int nPosition) {
            mContext = context;
            mPosition = nPosition;
        }

        @Override
        public int getCount() {
            return nResource.length;
        }

        @Override
        public Integer getItem(int position) {
            return nResource[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

        	// A recycled row is reused as is; a new row is inflated without a parent.
        	if( convertView == null ) {
        		convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sort_item, null);
        	}
        	
        	CheckedTextView oName = (CheckedTextView) convertView.findViewById(R.id.sort_name);
        	oName.setText(nResource[position]);
        	
        	// The checked state is set in both branches because a recycled row keeps whatever
        	// check it had before.
        	if(mPosition == position) {
        		oName.setChecked(true);
        	} else {
        		oName.setChecked(false);
        	}
        	
            return convertView;
        }
        
        /**
         * notifyDataSetChanged redraws the visible rows, so only the new position shows as
         * checked.
         */
        public void setCheckItem( int a_nPosition ) {
        	mPosition = a_nPosition;
        	notifyDataSetChanged();
        }
        
        /**
         * Maps the checked position to its label id; for example, position 2 returns
         * R.string.viewer_popup_sort_file_size.
         */
        public int getCheckItem() {
        	return getItem(mPosition);
        }
    }
	
}
