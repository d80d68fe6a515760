/*
 * Extends the platform media controller so that, once a handler is attached, it reports the
 * player's state as a "playing:position" string, such as "true:15000". A report is sent each time
 * show is called while the controller is already on screen. getState builds the same string on
 * demand. setMediaPlayer stores the player that both paths query.
 */
package com.privenex.polarismeeting.meeting.addon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.MediaController;

public class MediaControllerEx extends MediaController {
    private MediaPlayerControl mPlayer = null;
    private Handler mViewerHandler = null;
	
    public MediaControllerEx(Context context) {
    	super(context);
    }
	
    public MediaControllerEx(Context context, boolean useFastForward) {
    	super(context, useFastForward);
	}
	
    public MediaControllerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		super.setMediaPlayer(player);
		// Kept so that show and getState read the same player the base controller drives.
		mPlayer = player;
	}

	@Override
	public void show(int timeout) {
		if(mViewerHandler != null) {
			// Reports only when the controller is already visible, so the first show of a hidden
			// controller sends nothing; the base show runs afterwards either way.
			if(isShown()) {
				// sends "playing:position" of the player
				Message msg = new Message();
	        	msg.what = 335544331;
	        	msg.obj = mPlayer.isPlaying() + ":" +mPlayer.getCurrentPosition();
	        	mViewerHandler.sendMessage(msg);
			}
		}
		super.show(timeout);
	}

	public void setLivePT(Handler aViewerHandler) {
		mViewerHandler = aViewerHandler;
	}
	
	public String getState() {
		// Stays null until setMediaPlayer has been called.
		String state = null;
		if(mPlayer != null) {
			state = mPlayer.isPlaying() + ":" + mPlayer.getCurrentPosition();
		}
		
		return state;
	}
}
