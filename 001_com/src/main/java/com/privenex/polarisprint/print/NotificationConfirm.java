package com.privenex.polarisprint.print;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by tapping a print error notification (which removes itself on the tap): the screen
 * closes at once, leaving the user where they were.
 */
public class NotificationConfirm extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing in onCreate shows nothing; tapping the notification only dismisses it.
		finish();
	}
}
