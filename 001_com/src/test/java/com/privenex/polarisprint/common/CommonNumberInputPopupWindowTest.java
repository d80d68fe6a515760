package com.privenex.polarisprint.common;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.porting.activity.PLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The print screens' number keypad popup: a value is typed on its keys and confirmed with OK. */
@RunWith(RobolectricTestRunner.class)
public class CommonNumberInputPopupWindowTest {
	private static void typeAndConfirm(PLActivity activity, float[] confirmed, int... keys) {
		CommonNumberInputPopupWindow popup = CommonNumberInputPopupWindow.createInputNumberPopupWindow(activity).setMin(5).setMax(20)
				.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() {
					public void onConfirmed(float value) {
						confirmed[0] = value;
					}
				});
		popup.show();
		View view = popup.getContentView();
		for (int key : keys)
			view.findViewById(key).performClick();
		view.findViewById(R.id.btnOk).performClick();
	}

	@Test
	public void aNumberWhoseFirstDigitIsBelowTheMinimumCanBeTyped() {
		PLActivity activity = Robolectric.buildActivity(PLActivity.class).setup().get();
		float[] confirmed = { -1 };

		typeAndConfirm(activity, confirmed, R.id.key1, R.id.key2);
		assertEquals(12f, confirmed[0], 0f);

		typeAndConfirm(activity, confirmed, R.id.key1); // a digit below the minimum confirmed as it stands is raised to the minimum
		assertEquals(5f, confirmed[0], 0f);
	}
}
