/*
 * Caches page thumbnails by zero-based position in a static map and renders missing pages one at a
 * time through EvInterface. callThumbnailBitmap records the position and asks the engine for that
 * page. createThumbnailBitmap provides one reusable RGB_565 bitmap, and putThumbnailBitmap files a
 * copy of it under the recorded position. mIsRunning blocks new requests until setRunning(false)
 * is called, and the first-timer flag blocks all requests.
 */
package com.privenex.polarismeeting.meeting.thumbnail;

import android.graphics.Bitmap;
import android.os.Handler;

import com.privenex.office.evengine.EvInterface;

import java.util.Iterator;
import java.util.Map;
import java.util.HashMap;

public class ThumbnailList {
	
	public static final int THUMBNAIL_WIDTH = 400;
	public static final int THUMBNAIL_HEIGHT = 400;
    private static HashMap<Integer, Bitmap> mThumbnailList;
    private static ThumbnailList obj = null;
    private static boolean mIsRunning = false;
    private int mPosition = 0;
    private int mTotalPage = 0;
    
	Handler mHandler = new Handler();
    private boolean mIsFirstTimer = true;
    
    private Bitmap mBitmap = null;
    
    private ThumbnailList() {
    }

    public boolean isFirstTimer() {
		return mIsFirstTimer;
	}

	public void setFirstTimer(boolean isFirstTimer) {
		this.mIsFirstTimer = isFirstTimer;
	}
	
	public int getTotalPage() {
		return mTotalPage;
	}

	public void setTotalPage(int mTotalPage) {
		this.mTotalPage = mTotalPage;
	}

	public void setRunning(boolean isRun){
    	mIsRunning = isRun;
    }
    
    public boolean getRunning(){
    	return mIsRunning;
    }

	public static ThumbnailList getInstance() {
        if (null == obj) {
            obj = new ThumbnailList();
            ThumbnailList.initThumbnailList();
        }
        return obj;
    }

    private static void initThumbnailList() {
        mThumbnailList = new HashMap<Integer, Bitmap>();
    }

    public Bitmap getThumbnailBitmap(int key) {
        return mThumbnailList.get(key) == null ? null : mThumbnailList.get(key);
    }
    
    public int getThumbnailBitmapWidth(int key){
    	return mThumbnailList.get(key) == null ? 0 : mThumbnailList.get(key).getWidth();
    }
    
    public int getThumbnailBitmapHeight(int key){
    	return mThumbnailList.get(key) == null ? 0 : mThumbnailList.get(key).getHeight();
    }
    
    /**
     * Recycles the previous scratch bitmap first, so a bitmap returned earlier must not be used
     * after the next call.
     */
    public Bitmap createThumbnailBitmap(int aWidth, int aHeight){
    	if(mBitmap != null){
    		mBitmap.recycle();
    		mBitmap = null;
    	}
    	
    	mBitmap = Bitmap.createBitmap(aWidth, aHeight, Bitmap.Config.RGB_565);
    	return mBitmap;
    }
    
    /**
     * Stores a copy so the cached entry outlives the next recycle. The copy is keyed by mPosition
     * from the latest request. Does nothing until a scratch bitmap exists.
     */
    public void putThumbnailBitmap(){
    	if(mBitmap != null){
    		Bitmap mTempBitmap = mBitmap.copy(Bitmap.Config.RGB_565, true);
    		mThumbnailList.put(mPosition, mTempBitmap);
    	}
    }

    /**
     * Sets the first-timer flag again, so no renders go out until setFirstTimer(false) is called.
     */
    public void clearThumbnail(){
    	mIsFirstTimer = true;
    	Iterator<Map.Entry<Integer,Bitmap>> itr = mThumbnailList.entrySet().iterator();
    	while(itr.hasNext()){
    		Map.Entry<Integer,Bitmap> entry = itr.next();
    		Bitmap bitmap = entry.getValue();
    	}
        mThumbnailList.clear();
    }
    
	public void callThumbnailBitmap(int aPosition){
		if(!mIsFirstTimer){
			if(!mIsRunning && getInstance().getThumbnailBitmap(aPosition) == null){
				mIsRunning = true;
				mPosition = aPosition;
				// The engine takes a one-based page number at 400 by 400, so position 0 requests
				// page 1.
				EvInterface.getInterface().IGetPageToBitmap(THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, aPosition + 1);
			}
		}
	}
}
