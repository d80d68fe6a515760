package com.privenex.common.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the media mount/unmount broadcasts; the owner registers it with its own intent
 * filter and gets each action through its SdCardListener.
 */
public class SdCardEvent extends BroadcastReceiver {
	private SdCardListener m_oListener = null;

	public void setSdListener(SdCardListener listener) {
		m_oListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String strAction = intent.getAction();
		// Broadcasts without an action, or arriving before a listener is set, are dropped.
		if (m_oListener != null && strAction != null)
			m_oListener.isSdCardAction(strAction);
	}
}
