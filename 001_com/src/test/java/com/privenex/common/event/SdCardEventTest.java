/*
 * Registers an SdCardEvent receiver whose listener records each action it is handed. It then sends
 * one unmount broadcast and checks that the listener saw exactly that action, once.
 */
package com.privenex.common.event;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A registered SdCardEvent hands the media broadcasts' actions to its listener. */
@RunWith(RobolectricTestRunner.class)
public class SdCardEventTest
{
	@Test
	public void unmountBroadcastReachesTheListener()
	{
		final List<String> actions = new ArrayList<String>();
		SdCardEvent receiver = new SdCardEvent();
		receiver.setSdListener(new SdCardListener() {
			public void isSdCardAction(String nowAction) {
				actions.add(nowAction);
			}
		});
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: data URI, and an IntentFilter with no data scheme does
		// not match intents that carry data, so the scheme is needed for delivery.
		filter.addDataScheme("file");
		RuntimeEnvironment.getApplication().registerReceiver(receiver, filter);

		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_UNMOUNTED, android.net.Uri.parse("file:///sdcard")));
		// Robolectric queues the broadcast on the main looper, and idling the looper delivers it
		// before the assertions run.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();

		assertEquals(1, actions.size());
		assertEquals(Intent.ACTION_MEDIA_UNMOUNTED, actions.get(0));
	}
}
