/*
 * Wraps a VideoView and its close button from a viewer frame, using MediaControllerEx as the
 * playback control. setLivePTType sets the role. Types 1 and 2 forward local changes, from touch
 * toggles and controller shows, to the viewer handler as "playing:position" strings. Types 3 and 5
 * hide the close button and the controls. onReceiveMessage applies such strings when they arrive.
 * ready loads a URI and seeks without playing, while play loads and starts; closing and reaching
 * the end both stop playback.
 */
package com.privenex.polarismeeting.meeting.addon;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.util.Debug;
import com.privenex.polarismeeting.common.util.SingleToast;

public class VideoViewer implements MediaPlayer.OnErrorListener, View.OnTouchListener, View.OnClickListener, MediaPlayer.OnCompletionListener {
	private VideoView mVideoView = null;
    private Handler mViewerHandler = null;
    private MediaControllerEx mMediaController = null;
    private int mViewerMode = 0;
    private int mLivePTType = 0;
    private ImageButton mVideoClose = null;
    private Context mContext = null;
    
	public VideoViewer(Context aContext, FrameLayout aViewerFrame, Handler aViewerHandler) {
		
		mViewerHandler = aViewerHandler;
		mContext = aContext;
        
		mVideoClose = (ImageButton) aViewerFrame.findViewById(R.id.video_close);
		mVideoView = (VideoView) aViewerFrame.findViewById(R.id.videoview);
		
		// Starts hidden and stopped, and registers for errors and completion before any URI is
		// set.
		mVideoClose.setVisibility(View.GONE);
	    mVideoView.stopPlayback();
	    mVideoView.setOnErrorListener(this);
	    mVideoView.setOnCompletionListener(this);
		
        mMediaController = new MediaControllerEx(aContext);
        mMediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mMediaController);
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Debug.log("onError : " + what + ", " + extra);
		// Returning false leaves the error unhandled here, so VideoView applies its own default
		// handling.
		return false;
	}
	
	public void setLivePTType(int aLivePTType) {
		mLivePTType = aLivePTType;
		
		// types 3 and 5 get no close button and no media controls; types 1 and 2 forward player changes
		mVideoClose.setOnClickListener((mLivePTType == 3 || mLivePTType == 5) ? null : this);
		// Only types 1 and 2 give the controller a handler; the others pass null, which turns off
		// its show reports.
		mMediaController.setLivePT((mLivePTType == 1 || mLivePTType == 2) ?  mViewerHandler : null);
		mVideoView.setMediaController((mLivePTType == 3 || mLivePTType == 5) ? null : mMediaController);
	}
	
	public void ready(String aPath) {
		Uri video = Uri.parse(aPath); 
        mVideoView.setVideoURI(video); 
        mVideoView.requestFocus();
        // Seeks to 10 ms instead of starting, so the video is loaded but stays paused.
        mVideoView.seekTo(10);
	}
	
	public void play(String aPath) {
		
		Uri video = Uri.parse(aPath); 
        mVideoView.setVideoURI(video); 
        mVideoView.requestFocus();
        mVideoView.start(); 
	}
	
	public void stop() {
		mVideoView.stopPlayback();
		mVideoView.invalidate();
	}
	
	public void setVisibility(int aVisibility) {
		mVideoView.setVisibility(aVisibility);
		
        if(aVisibility == View.VISIBLE) {
	    	// The close button follows the video's visibility, except that types 3 and 5 never
	    	// show it.
	    	mVideoClose.setVisibility((mLivePTType == 3 || mLivePTType == 5) ? View.GONE : View.VISIBLE);
		} else {
	    	mVideoClose.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Expects the "playing:position" form, e.g. "true:4200.0" seeks to 4200 ms and starts. The
	 * position goes through Double.parseDouble and is truncated, so decimal text parses. A missing
	 * part or a bad number throws inside the try, and the message is dropped after the stack trace
	 * is printed.
	 */
	public void onReceiveMessage(String aMessage) {
		if(aMessage != null) {
			try {
				String[] split = aMessage.split( ":" );
				boolean playing = Boolean.parseBoolean( split[0] );
				int position = (int) Double.parseDouble( split[1] );
				
				mVideoView.seekTo( position );
				
				if( playing ) {
					mVideoView.start();
				} else {
					mVideoView.pause();
				}
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getState() {
		String state = null;
		
		if(mMediaController != null) {
			state = mMediaController.getState();
		}
		
		return state;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId() == mVideoView.getId()) {
			// Each press toggles between play and pause; false is returned so the event is not
			// consumed.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				if(mVideoView.isPlaying()) {
					mVideoView.pause();
				} else {
					mVideoView.start();
				}
				
				// Reports the state after the toggle so that receivers follow it.
				if(mLivePTType == 1 || mLivePTType == 2) {
					Message msg = new Message();
		        	msg.what = 335544331;
		        	msg.obj = mVideoView.isPlaying() + ":" +mVideoView.getCurrentPosition();
		        	mViewerHandler.sendMessage(msg);
				}
			}
		}
		
		return false;
	}

	public boolean isShown() {
		return mVideoView.isShown();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == mVideoClose.getId()) {
			// Notifies the handler with an empty message before stopping playback.
			mViewerHandler.sendEmptyMessage(335544332);
			
			stop();
			
			mVideoClose.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releases playback at the end and shows a long toast.
		stop();
		SingleToast.showLongToast(mContext, R.string.viewer_video_end);
	}
}
