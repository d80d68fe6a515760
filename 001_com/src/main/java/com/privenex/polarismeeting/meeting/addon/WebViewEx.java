/*
 * Extends WebView to share and apply the page's zoom and scroll position. Unless the live PT type
 * is 3 or 5, each scroll change restarts a 500 ms timer on an internal handler. When the timer
 * fires and a viewer handler is set, the view sends "scale:h:v", with both offsets as percentages.
 * moveScroll and setScale apply incoming percentages, and getState builds the same string on
 * demand. Types 3 and 5 swallow touches and send no scroll reports.
 */
package com.privenex.polarismeeting.meeting.addon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.privenex.polarismeeting.common.util.Debug;

public class WebViewEx extends WebView {
	static final int MESSAGE_SEND_LIVEPT = 0;
	
	private int mLivePTType = 0;
    private Handler mViewerHandler = null;
    
    /**
     * Handler() binds to the looper of the thread that builds the view, so the delayed reports run
     * on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
	        switch(msg.what) {
		        case MESSAGE_SEND_LIVEPT :
		            if(mViewerHandler != null) {
		            	try {
			            	Debug.log("TEST", "Horizontal : " + computeHorizontalScrollOffset() + ", " + computeHorizontalScrollRange());
			            	Debug.log("TEST", "Vertical : " + computeVerticalScrollOffset() + ", " + computeVerticalScrollRange());
			            	Debug.log("TEST", "Scales : " + getScale() + ", " + getScaleX() + ", " + getScaleY() + ", " + getScrollX() + ", " + getScrollY());
		            		
			            	// scroll offsets as percent of the scroll range
			            	int horizontal = computeHorizontalScrollOffset() * 100 / computeHorizontalScrollRange();
			            	// Example: an offset of 600 in a range of 2400 gives 25. A zero range
			            	// throws, and the catch turns that into no report.
			            	int vertical = computeVerticalScrollOffset() * 100 / computeVerticalScrollRange();
		            		Message data = new Message();
		            		data.what = 335544334;
		            		// Sent as scale, horizontal percent and vertical percent separated by
		            		// colons, the form that WebViewer.onMessage parses.
		            		data.obj = getScale() + ":" + horizontal + ":" + vertical;
		            		mViewerHandler.sendMessage(data);
	            		} catch (Exception e) {
	            			e.printStackTrace();
            			}
		            }
		            break;
	        }
        }
    };
    
    public WebViewEx(Context context) {
    	super(context);
    }
    
    public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
    public WebViewEx(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
    	super(context, attrs, defStyle, privateBrowsing);
	}
    
    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
	}
    
    @Override
    protected void onScrollChanged (int l, int t, int oldl, int oldt) {
    	if(mLivePTType == 3 || mLivePTType == 5) {
    		return;
    	}
    	
		// Removing the pending report first means a burst of scrolls sends only once, 500 ms after
		// the last scroll. The message that is queued has what left at 0, which equals
		// MESSAGE_SEND_LIVEPT, so removeMessages matches it.
		mHandler.removeMessages(MESSAGE_SEND_LIVEPT);
		Message msg = mHandler.obtainMessage();
		msg.what = MESSAGE_SEND_LIVEPT;
		mHandler.sendMessageDelayed(mHandler.obtainMessage(), 500);
    	
		super.onScrollChanged(l, t, oldl, oldt);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Returning true consumes every touch for types 3 and 5, so their pages cannot be scrolled
    	// or zoomed by hand.
    	return (mLivePTType == 3 || mLivePTType == 5) ?  true : super.onTouchEvent(ev);
    }
    
    public void setLivePT(int aLivePTType, Handler aViewerHandler) {
    	mLivePTType = aLivePTType;
    	// A null handler, as WebViewer passes for types other than 1 and 2, stops scroll reports
    	// from being sent.
    	mViewerHandler = aViewerHandler;
    }
    
    public void moveScroll(int aX, int aY) {
    	try {
    		// Converts percentages back to pixels against this view's own range; 25 of 2400 gives
    		// 600, so views with different content sizes land at the same relative place.
    		int x = computeHorizontalScrollRange() * aX / 100;
	    	int y = computeVerticalScrollRange() * aY / 100;
	    	
	    	Debug.log("1111", "scrollTo : " + x + ", " + y);
	    	scrollTo(x, y);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public void setScale(float aScale, int aX, int aY) {
    	
    	Debug.log("TEST", "setScale send : " + getScaleX() + ", " + getScaleY() + ", " + getX() + " , " + getY());
    	Debug.log("TEST", "setScale recv : " + aScale + ", " + aX + ", " + aY);
    	
    	setScaleX(getScaleX());
    	setScaleY(getScaleY());
    	
    	// Scroll placement comes from the percentages, through moveScroll.
    	moveScroll(aX, aY);
    }
    
    public String getState() {
    	// Uses the same percentage computation as the delayed report but has no catch, so a zero
    	// scroll range throws to the caller.
    	int horizontal = computeHorizontalScrollOffset() * 100 / computeHorizontalScrollRange();
    	int vertical = computeVerticalScrollOffset() * 100 / computeVerticalScrollRange();
    	String state = getScale() + ":" +  horizontal + ":" + vertical;
    	
    	Debug.log("TEST", "getState send : " + getScale() + ", " + horizontal + ", " + vertical);
    	return state; 
    }
}
