/*
 * Supplies one view per page to an adapter view, taking bitmaps from the shared ThumbnailList
 * cache. The item count comes from setTotalPage. getView picks one of several frames in the item
 * layout by file type and bitmap shape, then shows the cached bitmap or asks ThumbnailList to
 * render a missing one. It also marks the current page as selected.
 */
package com.privenex.polarismeeting.meeting.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.office.evengine.E;
import com.privenex.orangepolarismeeting.mobile.R;

import java.lang.ref.WeakReference;

public class ThumbnailAdapter extends BaseAdapter implements E.EV_DOCEXTENSION_TYPE {
	
	private Context mContext;
	/**
	 * Set through setFileType. Types 1 and 19 use the slide frame; every other value uses the page
	 * frames.
	 */
	private int mFileType = 0;
	/**
	 * The zero-based position drawn as selected.
	 */
	private int mCurPageNum = 0;
	private int mTotPageNum = 0;
	
	public ThumbnailAdapter(Context context) {
		mContext = context;
	}
	
	public void setTotalPage(int aPageCount){
		mTotPageNum = aPageCount;
	}

	@Override
	public int getCount() {
		return mTotPageNum;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThumbnailHolder holder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_thumbnail, null);
			holder = new ThumbnailHolder();
			convertView.setTag(holder);
		} else {
			holder = (ThumbnailHolder) convertView.getTag();
			// A recycled row may have shown a different frame, so that frame is hidden before the
			// frame for this position is chosen.
			holder.mItemFrame.get().setVisibility(View.GONE);
		}
		
		switch(mFileType){
		case 1:
		case 19:
			holder.mItemFrame = new WeakReference<FrameLayout>((FrameLayout) convertView.findViewById(R.id.viewer_thumbnail_item_slide));
			holder.mThumbnail = new WeakReference<ImageView>((ImageView) convertView.findViewById(R.id.thumbnail_bitmap_slide));
			holder.mPage = new WeakReference<TextView>((TextView) convertView.findViewById(R.id.thumbnail_pagenum_slide));
			holder.mSelect = new WeakReference<ImageView>((ImageView) convertView.findViewById(R.id.thumbnail_background_slide));
			break;
		default:
			// A missing bitmap reports 0 for both width and height, so an uncached page takes the
			// word_land frame.
			if(ThumbnailList.getInstance().getThumbnailBitmapWidth(position) >= ThumbnailList.getInstance().getThumbnailBitmapHeight(position)){
				holder.mItemFrame = new WeakReference<FrameLayout>((FrameLayout) convertView.findViewById(R.id.viewer_thumbnail_item_word_land));
				holder.mThumbnail = new WeakReference<ImageView>((ImageView) convertView.findViewById(R.id.thumbnail_bitmap_word_width));
				holder.mPage = new WeakReference<TextView>((TextView) convertView.findViewById(R.id.thumbnail_pagenum_word_width));
				holder.mSelect = new WeakReference<ImageView>((ImageView) convertView.findViewById(R.id.thumbnail_background_word_width));
				
			} else {
				holder.mItemFrame = new WeakReference<FrameLayout>((FrameLayout) convertView.findViewById(R.id.viewer_thumbnail_item_word_port));
				holder.mThumbnail = new WeakReference<ImageView>((ImageView) convertView.findViewById(R.id.thumbnail_bitmap_word_height));
				holder.mPage = new WeakReference<TextView>((TextView) convertView.findViewById(R.id.thumbnail_pagenum_word_height));
				holder.mSelect = new WeakReference<ImageView>((ImageView) convertView.findViewById(R.id.thumbnail_background_word_height));
			}
			break;
		}
		
		holder.mItemFrame.get().setVisibility(View.VISIBLE);
		if(holder.mItemFrame != null && holder.mThumbnail != null && holder.mPage != null){
			Bitmap mTempBitmap = ThumbnailList.getInstance().getThumbnailBitmap(position);
			if(mTempBitmap != null){
				holder.mThumbnail.get().setVisibility(View.VISIBLE);
				holder.mThumbnail.get().setImageBitmap(mTempBitmap);
			} else {
				holder.mThumbnail.get().setVisibility(View.GONE);
				// ThumbnailList ignores this request while another render is running or while its
				// first-timer flag is set.
				ThumbnailList.getInstance().callThumbnailBitmap(position);
			}
			// Labels are one-based, so position 0 shows "1".
			String mPageNum = String.valueOf(position + 1);
			holder.mPage.get().setText(mPageNum);
		}
		// Compared with the zero-based position, so the value given to setCurrentThumbnailPosition
		// must be a position, not a page label.
		if(mCurPageNum == position){
			holder.mSelect.get().setSelected(true);
		} else {
			holder.mSelect.get().setSelected(false);
		}
		
		return convertView;
	}
	
	public void setCurrentThumbnailPosition(int aSelectPageNum){
		mCurPageNum = aSelectPageNum;
	}
	
	public void setFileType(int aFileExtensionType){
		mFileType = aFileExtensionType;
	}
	
	/**
	 * Holds references into one row. They are reassigned on every getView call to the frame chosen
	 * for that row.
	 */
	public class ThumbnailHolder {
		WeakReference<FrameLayout> mItemFrame;
		WeakReference<ImageView> mThumbnail;
		WeakReference<TextView> mPage;
		WeakReference<ImageView> mSelect;
	}
}
