package com.privenex.office.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft-keyboard and text-input helpers shared by the document screens.
 */
public class EvUtil
{
	private static InputMethodManager mInputMethodManager = null;

	/** Sets the input method manager to use; null makes the next call look it up again. */
	public static void setInputMethodManager( InputMethodManager imm )
	{
		mInputMethodManager = imm;
	}

	private static InputMethodManager getInputMethodManager( Context context )
	{
		// The manager is taken from the application context so that the static cache does not keep
		// an activity alive. It is looked up once and then reused.
		if( mInputMethodManager == null && context != null )
			mInputMethodManager = ( InputMethodManager )context.getApplicationContext().getSystemService( Context.INPUT_METHOD_SERVICE );
		return mInputMethodManager;
	}

	public static void hideIme( Context context, IBinder windowToken )
	{
		InputMethodManager imm = getInputMethodManager( context );
		if( imm != null && windowToken != null )
			imm.hideSoftInputFromWindow( windowToken, 0 );
	}

	public static void showIme( View view )
	{
		if( view == null )
			return;
		InputMethodManager imm = getInputMethodManager( view.getContext() );
		if( imm != null )
		{
			// Focus is requested first because showSoftInput acts on the focused view.
			view.requestFocus();
			imm.showSoftInput( view, 0 );
		}
	}

	/**
	 * True when the keyboard covers more than a quarter of a view of the given height: the
	 * window's visible frame ends that far above the bottom of its root view.
	 */
	public static boolean isActiveKeyboard( Activity activity, int viewHeight )
	{
		View root = activity.getWindow().getDecorView().getRootView();
		Rect visible = new Rect();
		root.getWindowVisibleDisplayFrame( visible );
		// Example: root 2400 px, visible.bottom 1700, so covered is 700. A viewHeight of 2000
		// gives a threshold of 500 (integer division), so the result is true.
		int covered = root.getHeight() - visible.bottom;
		return covered > viewHeight / 4;
	}

	/** The character offset of the text under the touch, for placing the cursor there. */
	public static int getTextIndex( EditText editText, MotionEvent event, Context context )
	{
		Layout layout = editText.getLayout();
		// Before the first layout pass there is no Layout, so the cursor goes to the end of the
		// text.
		if( layout == null )
			return editText.getText().length();
		// Touch coordinates are relative to the view. Padding is subtracted and scroll added to
		// get layout coordinates.
		float x = event.getX() - editText.getTotalPaddingLeft() + editText.getScrollX();
		float y = event.getY() - editText.getTotalPaddingTop() + editText.getScrollY();
		int line = layout.getLineForVertical( ( int )y );
		return layout.getOffsetForHorizontal( line, x );
	}

	/** The UTF-16 units of the text as four-digit hex numbers separated by spaces, for logs. */
	public static String stringToHexa( String text )
	{
		if( text == null )
			return "";
		StringBuilder sb = new StringBuilder();
		for( int i = 0; i < text.length(); i++ )
		{
			if( i > 0 )
				sb.append( ' ' );
			// Example: "Aé" gives "0041 00e9". A character outside the BMP gives two units.
			sb.append( String.format( "%04x", ( int )text.charAt( i ) ) );
		}
		return sb.toString();
	}

	/** Drops leading zeros of a number typed in ("007" gives "7"), keeping one before a point. */
	public static String removeZeroValue( String value )
	{
		if( value == null )
			return "";
		int i = 0;
		// The scan stops at the last character, so "000" gives "0". It also stops before a point,
		// so "00.5" gives "0.5". An empty string is returned unchanged.
		while( i < value.length() - 1 && value.charAt( i ) == '0' && value.charAt( i + 1 ) != '.' )
			i++;
		return value.substring( i );
	}
}
