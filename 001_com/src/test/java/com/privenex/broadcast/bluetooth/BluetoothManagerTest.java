/*
 * Checks, on Robolectric's shadow adapter, that BluetoothManager reads the adapter's on/off state
 * and scan mode, and starts an intent only when a change is needed. The enable request goes out
 * with the caller's request code, and the discoverable request is a plain activity start carrying
 * the duration.
 */
package com.privenex.broadcast.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Bluetooth state and the enable request, on Robolectric's Bluetooth adapter. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothManagerTest
{
	@Test
	public void enableIsAskedOnlyWhileBluetoothIsOff()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowActivity shadowActivity = shadowOf(activity);

		// Bluetooth off: setEnableBluetooth returns true and starts the system enable request for
		// a result.
		shadowOf(adapter).setEnabled(false);
		assertEquals(BluetoothManager.STATE_OFF, BluetoothManager.checkBluetoothState());
		assertTrue(BluetoothManager.setEnableBluetooth(activity, 4216));
		// The request code 4216 is only passed through, so the test checks it comes back
		// unchanged.
		ShadowActivity.IntentForResult request = shadowActivity.getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		assertEquals(4216, request.requestCode);

		// Once Bluetooth is on, the same call returns false and starts nothing, so the queue of
		// result requests stays empty.
		shadowOf(adapter).setEnabled(true);
		assertEquals(BluetoothManager.STATE_ON, BluetoothManager.checkBluetoothState());
		assertFalse(BluetoothManager.setEnableBluetooth(activity, 4216));
		assertNull(shadowActivity.getNextStartedActivityForResult());

		// Connectable but not discoverable: isDiscoverable goes by the scan mode alone.
		shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
		assertFalse(BluetoothManager.isDiscoverable());
		assertEquals(300, BluetoothManager.setDiscoverableBluetooth(activity, 300));
		// The discoverable request is started without a result, so it is read from the plain
		// started-activity queue with the 300-second duration extra.
		Intent visible = shadowActivity.getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, visible.getAction());
		assertEquals(300, visible.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
		// Turning the shadow's scan mode to connectable-discoverable is enough for isDiscoverable
		// to answer true.
		shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		assertTrue(BluetoothManager.isDiscoverable());
	}
}
