/*
 * Supplies the views for a slide thumbnail list: each row shows a slide image, its 1-based page
 * number and a hidden-slide marker, with the row at mSelectedPosition highlighted. A single
 * adapter can be parked with keepInstance and taken back by the next getInstance call, which
 * rebinds it to the new context and inflater; otherwise getInstance creates a new adapter.
 * initResources must run before getView, because getView inflates mLayout and reads the first four
 * view ids in mIds. The editing methods change the item list and mSelectedPosition together and
 * notify the list so it redraws.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.orangepolarismeeting.mobile.R;

import java.util.ArrayList;
import java.util.List;

public final class SlideDragNDropAdapter extends BaseAdapter{
	
	private final String LOG_CAT = "SlideDragNDropAdapter";
	private Context mContext = null;
	/**
	 * View ids read by getView, in order: slide frame, thumbnail image, page number text and
	 * hidden-slide marker; the array needs at least four entries.
	 */
	private int[] mIds;
	private int mLayout;
	private LayoutInflater mInflater = null;
	/**
	 * Tag set by initResources and compared by hasValidData; it is 0 until initResources is
	 * called.
	 */
	private int mAdapterID = 0;
	/**
	 * Holds at most one adapter between keepInstance and the next getInstance, which takes it and
	 * clears the slot.
	 */
	private static SlideDragNDropAdapter uniqueInstance = null;

	static class ViewHolder 
	{
		FrameLayout mSlide;
		ImageView mImage;
		TextView mPageNum;
		ImageView mHidePage;
	}

	@Override
	public int getCount() {
		
		return mSlideDragNDropList.size();
	}

	@Override
	public SlideDragNDropListItem getItem(int position) {
		
		SlideDragNDropListItem item = null;
		
		 // Out-of-range positions give null rather than throwing; with 5 items, positions 0 to 4
		 // are valid and 5 returns null.
		 if( position >= 0 && position < mSlideDragNDropList.size() ) {
			 item = mSlideDragNDropList.get(position);
		 }

		 return item;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes whenever items before it are
		// inserted, removed or moved.
		return (long)position;
	}
	
	public Bitmap getItemImage(int position) {
		SlideDragNDropListItem listItem = getItem(position);
		
		if( listItem == null )
			return null;
		
		return listItem.getImage();
	}

	/**
	 * A position with no item is ignored, so updates for slides not yet in the list change
	 * nothing.
	 */
	public void changeListItems(int position, Boolean bImage, Bitmap image)
	{
		SlideDragNDropListItem listItem = getItem(position);

		if( listItem != null ) {
			listItem.setExistImage(bImage);
			listItem.setImage(image);
		}
	}

	public void changeListItems(int position, Boolean bImage, Bitmap image, boolean isHideSlide)
	{
		SlideDragNDropListItem listItem = getItem(position);

		if( listItem != null ) {
			listItem.setExistImage(bImage);
			listItem.setImage(image);
			listItem.setSlideHideInfo(isHideSlide);
		}
	}
	
	private List<SlideDragNDropListItem> mSlideDragNDropList = new ArrayList<SlideDragNDropListItem>();

    private int mSelectedPosition = 0;
    
    private boolean mbChangedDataSet = true;
    
    /**
     * The first call creates a new adapter; after keepInstance(a), the next call returns a with
     * the new context and clears the slot, so the call after that creates a new adapter again.
     */
    public static SlideDragNDropAdapter getInstance( Context context ) 
	{
		SlideDragNDropAdapter adapter = null;
		
		if (uniqueInstance == null) {
			adapter = new SlideDragNDropAdapter();
		} else {
			adapter = uniqueInstance;
			uniqueInstance = null;
		}
		
		adapter.mContext = context;
		adapter.mInflater = LayoutInflater.from( context );

		return adapter;
	}
	
	public static void keepInstance(SlideDragNDropAdapter adapter)
	{
		uniqueInstance = adapter;
	}
	
	/**
	 * Context and inflater are cleared only when the memory-leak check flag is on; after that,
	 * getView returns null for any row it would have to inflate.
	 */
	public void finalizeSlideDragNDropAdapter()
	{
		if ( CMModelDefine.B.USE_CHECK_MEMORYLEAK() ) {
			if (mContext != null) {
				mContext = null;
			}			
			if (mInflater != null) {
				mInflater = null;
			}
		}
	}
	
	/**
	 * Private, so adapters come only from getInstance.
	 */
	private SlideDragNDropAdapter() {
	}
	
    public void initResources(int adapterID, int layout, int[] ids) {

        mAdapterID = adapterID;
        mIds = ids;
        mLayout = layout;
    }
    
    /**
     * True only when initResources was last called with this same id.
     */
    public boolean hasValidData( int adapterID ) 
	{
    	return (mAdapterID == adapterID );
    }
    
    public int getSelectedPosition() {
		return mSelectedPosition;
	}

    /**
     * The list is notified only when notify is true and the position actually changes; the field
     * is updated in either case.
     */
    public void setSelectedPosition( int position, boolean notify ) 
	{
		if( notify ) {
			if (mSelectedPosition != position ) 
			{
				notifyDataSetChanged();
				CMLog.d(LOG_CAT, "setSelectedPosition - notifyDataSetChanged" );
			}
		}
		
		mSelectedPosition = position;
	}
    
    public void setChangedDataSet( boolean changedDataSet ) 
    {
		mbChangedDataSet = changedDataSet;
	}
    
    public boolean isChangedDataSet() 
    {
		return mbChangedDataSet;
	}
    
	/**
	 * Recycled rows reuse their ViewHolder; a row is inflated only when no view is given, and
	 * getView returns null when the inflater is gone or the layout resource is missing.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			if( mInflater == null ) 
				return null;
			
			try
			{
				convertView = mInflater.inflate(mLayout, null);
			}
			catch ( Resources.NotFoundException e )
			{
				return null;
			}
			
			ViewHolder vh = new ViewHolder();
			
			vh.mSlide = (FrameLayout) convertView.findViewById(this.mIds[0]);
			vh.mImage = (ImageView) convertView.findViewById(this.mIds[1]);
			vh.mPageNum = (TextView) convertView.findViewById(this.mIds[2]);
			vh.mHidePage = (ImageView) convertView.findViewById(this.mIds[3]);
			convertView.setTag(vh);			
		}
		
		ViewHolder vh = (ViewHolder)convertView.getTag();

		SlideDragNDropListItem listItem = getItem(position);
		

		//TODO : Check the condition which retrieves null of listItem
		if (position == mSelectedPosition ) {
			vh.mSlide.setBackgroundResource( R.drawable.slide_thumbnail_selected );
			vh.mPageNum.setTextColor( Color.parseColor( "#FF5998CF" ) ); // TODO define
			mbChangedDataSet = true;
		} else {
			vh.mSlide.setBackgroundResource( R.drawable.slide_thumbnail_normal );
			vh.mPageNum.setTextColor(  Color.argb( 255, 64, 64, 64  ) ); // TODO define
		}

		if (listItem != null) {
			vh.mImage.setImageBitmap(listItem.getImage());
		}

		// Page numbers are 1-based: position 0 shows "1".
		vh.mPageNum.setText(Integer.toString(position + 1));
		
		// For a hidden slide, the frame set above is replaced with the hide variant, keeping the
		// selected or normal look.
		if( listItem != null ){
			if ( listItem.isHideSlide() ) {
				vh.mHidePage.setVisibility(View.VISIBLE);
				if ( position == mSelectedPosition ) {
					vh.mSlide.setBackgroundResource( R.drawable.slide_thumbnail_hide_selected );
				} else {
					vh.mSlide.setBackgroundResource( R.drawable.slide_thumbnail_hide_normal );
				}
			} else {
				vh.mHidePage.setVisibility(View.INVISIBLE);

				// On SDK 11 and later, View.setAlpha resets full opacity on recycled rows; older
				// versions use a zero-duration AlphaAnimation with fillAfter to hold the same 1.0
				// alpha.
				if ( Build.VERSION.SDK_INT >= 11 ) {
					vh.mHidePage.setAlpha( 1.0f );
					vh.mImage.setAlpha( 1.0f );
					vh.mPageNum.setAlpha( 1.0f );

				}
				else{
					AlphaAnimation alphaAnimation = new AlphaAnimation( 1.0f, 1.0f );
					alphaAnimation.setDuration( 0 );
					alphaAnimation.setFillAfter( true );

					vh.mHidePage.startAnimation( alphaAnimation );
					vh.mImage.startAnimation( alphaAnimation );
					vh.mPageNum.startAnimation( alphaAnimation );
				}
			}
		}

		return convertView;
	}
	
	////////////////////////////////////////////
	// Editing
	////////////////////////////////////////////
	public void onAdd( SlideDragNDropListItem listItem ) 
	{
		// Appends without notifying, so the caller refreshes the list after adding a batch.
		mSlideDragNDropList.add( listItem );
	}
	
	public void onInsert() 
	{
		// Inserts an empty item with no image right after the selection and leaves the selection
		// where it is: with slide 2 selected, the new item goes to position 3.
		mSlideDragNDropList.add( mSelectedPosition + 1, new SlideDragNDropListItem( false, null ) );
		
		notifyDataSetChanged();
		CMLog.d( LOG_CAT, "onInsert - notifyDataSetChanged" );
	}
	
	/**
	 * Unlike onInsert, the new empty item becomes the selection.
	 */
	public void onInsertAtLocation(int location){
		mSlideDragNDropList.add(location, new SlideDragNDropListItem(false, null) );
		mSelectedPosition = location;
		notifyDataSetChanged();
		CMLog.d( LOG_CAT, "onInsertAtLocation - notifyDataSetChanged" );
	}
	

	
	/**
	 * Adds an empty item after the selection and returns the source slide's position, which stays
	 * selected.
	 */
	public int onDuplicate() 
	{
		mSlideDragNDropList.add( mSelectedPosition + 1, new SlideDragNDropListItem( false, null ) );
		notifyDataSetChanged();
		CMLog.d( LOG_CAT, "onDuplicate - notifyDataSetChanged" );
		return mSelectedPosition;
	}
	
	/**
	 * Returns the removed position, or -1 when the selection is out of range; removing the last
	 * item moves the selection back one, so deleting position 2 of 3 selects 1.
	 */
	public int onDelete() 
	{
		int position = -1;
		
		if( mSelectedPosition >= 0 && mSelectedPosition < mSlideDragNDropList.size() ) {

			position = mSelectedPosition;
			
			mSlideDragNDropList.remove( position );
		
			// If delete last slide, select last slide
			if( position >= mSlideDragNDropList.size() )
				mSelectedPosition = position - 1;
			
			notifyDataSetChanged();
			CMLog.d( LOG_CAT, "onDelete - notifyDataSetChanged" );
		}

		return position;
	}
	
	/**
	 * The selection shifts down when an earlier item is removed or when it falls past the end:
	 * with position 3 selected, deleting 1 selects 2; deleting the only item leaves the selection
	 * at -1.
	 */
	public int onDeleteAtLocation( int location ){
		int position = -1;

		if( location >= 0 && location < mSlideDragNDropList.size() ) {

			position = location;
			
			mSlideDragNDropList.remove( position );
			
			if( position < mSelectedPosition || mSelectedPosition >= mSlideDragNDropList.size() )
				mSelectedPosition--;
			
			notifyDataSetChanged();
			CMLog.d( LOG_CAT, "onDeleteAtLocation - notifyDataSetChanged" );
		}

		return position;		
	}
	
	/**
	 * The target index applies to the list after removal: moving from 0 to 2 in [A, B, C] gives
	 * [B, C] and then [B, C, A], with position 2 selected.
	 */
	public void onDrop(int from, int to) 
	{
		SlideDragNDropListItem item = getItem(from);
		
		mSlideDragNDropList.remove(from);
		mSlideDragNDropList.add(to, item);
		mSelectedPosition = to;
		notifyDataSetChanged();
		CMLog.d(LOG_CAT, "onDrop - notifyDataSetChanged" );
	}
	
	/**
	 * Toggles the hidden flag of the item at this list position; a position with no item is
	 * ignored.
	 */
	public void onUndoHide(int nPageNum) 
	{
		SlideDragNDropListItem item = getItem( nPageNum );
		
		if ( item != null )
		{
			if ( !item.isHideSlide() )
				item.setSlideHideInfo( true );
			else
				item.setSlideHideInfo( false );
			
			notifyDataSetChanged();
			
			CMLog.d( LOG_CAT, "onHide - notifyDataSetChanged" );
		}
	}
	
	/**
	 * Toggles the hidden flag of the selected item and returns its position.
	 */
	public int onHide() 
	{
		SlideDragNDropListItem item = getItem( mSelectedPosition );

		if ( !item.isHideSlide() )
			item.setSlideHideInfo( true );
		else
			item.setSlideHideInfo( false );
		
		notifyDataSetChanged();
		CMLog.d(LOG_CAT, "onHide - notifyDataSetChanged" );
		return mSelectedPosition;
	}
	
	/**
	 * Empties the list and refreshes it without logging.
	 */
	public void onListClear() 
	{
		mSlideDragNDropList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Same as onListClear, with an added log line.
	 */
	public void onClear() 
	{	
		mSlideDragNDropList.clear();
		notifyDataSetChanged();
		CMLog.d(LOG_CAT, "onClear - notifyDataSetChanged" );
	}

}
