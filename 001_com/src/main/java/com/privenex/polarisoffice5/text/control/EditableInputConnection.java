package com.privenex.polarisoffice5.text.control;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

/**
 * The keyboard's connection to a text field: edits go straight into the field's own text, batch
 * edits and editor actions go to the field.
 */
public class EditableInputConnection extends BaseInputConnection
{
	private final TextView mTextView;

	public EditableInputConnection( TextView textView )
	{
		super( textView, true );
		mTextView = textView;
	}

	@Override
	public Editable getEditable()
	{
		return mTextView.getEditableText();
	}

	@Override
	public boolean beginBatchEdit()
	{
		mTextView.beginBatchEdit();
		return true;
	}

	@Override
	public boolean endBatchEdit()
	{
		mTextView.endBatchEdit();
		return true;
	}

	@Override
	public boolean performEditorAction( int actionCode )
	{
		mTextView.onEditorAction( actionCode );
		return true;
	}

	@Override
	public boolean performContextMenuAction( int id )
	{
		mTextView.beginBatchEdit();
		mTextView.onTextContextMenuItem( id );
		mTextView.endBatchEdit();
		return true;
	}
}
