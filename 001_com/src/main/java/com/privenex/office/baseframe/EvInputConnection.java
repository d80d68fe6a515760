package com.privenex.office.baseframe;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;

/**
 * The keyboard's connection to the document view: the text typed is kept in the view's editable
 * mirror, and composing, committing and batch edits are reported to the view, which hands them
 * to the engine. While text input is disabled, typed and composed text is refused.
 */
public class EvInputConnection extends BaseInputConnection
{
	private final EvBaseView mView;
	private boolean mDisableTextInput = false;

	public EvInputConnection( EvBaseView view )
	{
		// Passing true makes BaseInputConnection treat the view as a full editor working on the
		// Editable returned below.
		super( view, true );
		mView = view;
	}

	public void setDisableTextInput( boolean disable )
	{
		mDisableTextInput = disable;
	}

	public boolean getDisableTextInput()
	{
		return mDisableTextInput;
	}

	@Override
	public Editable getEditable()
	{
		// Returning the view's mirror makes super's composing and commit edits change the same
		// text the view reports to the engine.
		return mView.getEditableText();
	}

	@Override
	public boolean beginBatchEdit()
	{
		return mView.beginBatchEdit();
	}

	@Override
	public boolean endBatchEdit()
	{
		return mView.endBatchEdit();
	}

	@Override
	public boolean setComposingText( CharSequence text, int newCursorPosition )
	{
		// Returning false refuses the text; neither the view nor the mirror changes.
		if( mDisableTextInput )
			return false;
		mView.setComposingText( text, newCursorPosition );
		// The view is told first, then super writes the text into the mirror.
		return super.setComposingText( text, newCursorPosition );
	}

	@Override
	public boolean commitText( CharSequence text, int newCursorPosition )
	{
		if( mDisableTextInput )
			return false;
		mView.commitText( text, newCursorPosition );
		return super.commitText( text, newCursorPosition );
	}

	@Override
	public boolean finishComposingText()
	{
		// super runs first. The view's call sits on the left of || so it always runs too, and the
		// result is true if either handled it.
		boolean done = super.finishComposingText();
		return mView.finishComposingText() || done;
	}
}
