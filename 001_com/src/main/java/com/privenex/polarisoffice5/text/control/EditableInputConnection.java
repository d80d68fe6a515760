package com.privenex.polarisoffice5.text.control;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

/**
 * The keyboard's connection to a text field: edits go straight into the field's own text, batch
 * edits and editor actions go to the field. For the text editor it also tells EditCtrl when the
 * keyboard is composing (setComposingFlag), so that each update of the text being composed
 * replaces it instead of being taken as a deletion and a new insertion.
 */
public class EditableInputConnection extends BaseInputConnection
{
	private final TextView mTextView;

	public EditableInputConnection( TextView textView )
	{
		// true makes this a full editor, so the base class edits the Editable that getEditable
		// returns.
		super( textView, true );
		mTextView = textView;
	}

	@Override
	public Editable getEditable()
	{
		return mTextView.getEditableText();
	}

	@Override
	public boolean setComposingText( CharSequence text, int newCursorPosition )
	{
		// The flag is set before the base class changes the text, so EditCtrl sees that change as
		// composing.
		if( mTextView instanceof EditCtrl )
			( (EditCtrl)mTextView ).setComposingFlag( true );
		return super.setComposingText( text, newCursorPosition );
	}

	@Override
	public boolean finishComposingText()
	{
		// The flag is cleared only after the base class runs, so the last change of the
		// composition still counts as composing.
		boolean bRet = super.finishComposingText();
		if( mTextView instanceof EditCtrl )
			( (EditCtrl)mTextView ).setComposingFlag( false );
		return bRet;
	}

	@Override
	public boolean commitText( CharSequence text, int newCursorPosition )
	{
		// the committed text replaces the composition, which ends with it
		boolean bRet = super.commitText( text, newCursorPosition );
		if( mTextView instanceof EditCtrl )
			( (EditCtrl)mTextView ).setComposingFlag( false );
		return bRet;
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
		// Always reports the action as handled. The field decides what the action does.
		mTextView.onEditorAction( actionCode );
		return true;
	}

	@Override
	public boolean performContextMenuAction( int id )
	{
		// Wrapped in a batch edit so that a cut or paste reaches the field as one change.
		mTextView.beginBatchEdit();
		mTextView.onTextContextMenuItem( id );
		mTextView.endBatchEdit();
		return true;
	}
}
