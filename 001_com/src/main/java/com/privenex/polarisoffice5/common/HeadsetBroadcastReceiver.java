package com.privenex.polarisoffice5.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Stops text-to-speech when the headset is pulled out (audio becoming noisy) or unplugged:
 * the handler given by its owner gets an empty message. The state reported when the receiver
 * is registered is not a change and is ignored.
 */
public class HeadsetBroadcastReceiver extends BroadcastReceiver {

	private Handler mHandler = null;

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// the plug state delivered on registration (a sticky broadcast) is no change
		if (mHandler == null || intent == null || isInitialStickyBroadcast())
			return;
		String action = intent.getAction();
		// A plug broadcast carries "state" 0 when the headset is out; a missing extra reads as 1
		// (plugged), so it sends nothing. The noisy action needs no state.
		boolean unplugged = AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)
				|| (Intent.ACTION_HEADSET_PLUG.equals(action) && intent.getIntExtra("state", 1) == 0);
		if (unplugged)
			mHandler.sendEmptyMessage(0);
	}
}
