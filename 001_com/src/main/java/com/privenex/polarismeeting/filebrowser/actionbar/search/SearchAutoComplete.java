/*
 * AutoCompleteTextView that filters even when its text is empty and filters again when touched.
 * Every constructor attaches a gesture detector whose onDown returns true, so each touch-down sets
 * the text to itself. The widget treats that as a change and can show suggestions again, and the
 * selection is then restored.
 */
package com.privenex.polarismeeting.filebrowser.actionbar.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

public class SearchAutoComplete extends AutoCompleteTextView
{
	private GestureDetector mGestureDetector = null;

	public SearchAutoComplete(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}

	public SearchAutoComplete(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}

	public SearchAutoComplete(Context context)
	{
		super(context);
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public boolean enoughToFilter()
	{
		// Always true, so suggestions such as recent searches appear even when the field is empty.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mGestureDetector.onTouchEvent(event))
		{
			int index1 = getSelectionStart();
			int index2 = getSelectionEnd();

			// Setting the text moves the cursor, so the saved selection is put back afterwards.
			setText(getText());
			setSelection(index1, index2);
		}

		return super.onTouchEvent(event);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}
	}
}
