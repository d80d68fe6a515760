/*
 * Builds the number keypad popup with a range of 5 to 100, types digits on its key views and
 * presses OK, then checks the value passed to InputNumberListener.onConfirmed. A first popup
 * confirms 20. A second popup, given the first one's listener, confirms a lone 2 and must hand
 * over the minimum instead.
 */
package com.privenex.polarisoffice5.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.privenex.orangepolarismeeting.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The number keypad popup: a value is typed on its keys and confirmed with OK. */
@RunWith( RobolectricTestRunner.class )
public class CommonNumberInputPopupWindowTest
{
	@Test
	public void aNumberWhoseFirstDigitIsBelowTheMinimumCanBeTyped() throws Exception
	{
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		// A one-element array so the anonymous listener can write into it; -1 lies outside the
		// range and shows that no confirm has happened.
		final float[] confirmed = { -1 };
		CommonNumberInputPopupWindow popup = CommonNumberInputPopupWindow.createInputNumberPopupWindow( activity ).setMin( 5 ).setMax( 100 )
				.setInputNumberListener( new CommonNumberInputPopupWindow.InputNumberListener()
				{
					public void onConfirmed( float value )
					{
						confirmed[ 0 ] = value;
					}
				} );
		popup.show();
		View keys = popup.getContentView();
		// Typing 2 first must not be refused even though 2 is below the minimum of 5, since the
		// finished value 20 is in range.
		keys.findViewById( R.id.key2 ).performClick();
		keys.findViewById( R.id.key0 ).performClick();
		keys.findViewById( R.id.btnOk ).performClick();

		assertEquals( 20f, confirmed[ 0 ], 0f );

		popup = CommonNumberInputPopupWindow.createInputNumberPopupWindow( activity ).setMin( 5 ).setMax( 100 )
				.setInputNumberListener( popup.getInputNumberListener() );
		popup.show();		// a digit below the minimum confirmed as it stands is raised to the minimum
		keys = popup.getContentView();
		keys.findViewById( R.id.key2 ).performClick();
		keys.findViewById( R.id.btnOk ).performClick();
		assertEquals( 5f, confirmed[ 0 ], 0f );
	}
}
