/*
 * Subclasses CommandManager so that its buffer hooks work on a StringBuilder. The helpers type and
 * remove then record edits with addCommand and replace them with replaceCommand. undo and redo
 * call back into the overridden hooks, so each test checks both the buffer text and the returned
 * offset. How edits group into steps depends on setOneWord, setOneAction, and the position and
 * kind of successive edits. clearCommand empties the history.
 */
package com.privenex.polarisoffice5.text.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Undo/redo rules of the text editor's history, over a one-block buffer: edits are recorded the
 * way EditCtrl records them (before changing the buffer), undo/redo change the buffer back.
 */
public class CommandManagerTest
{
	/** The history over a plain buffer instead of the edit control. */
	static class BufferCommandManager extends CommandManager
	{
		final StringBuilder sb = new StringBuilder();

		BufferCommandManager()
		{
			// With a null argument there is no edit control; the overridden hooks below stand in
			// for it.
			super(null);
		}

		@Override
		protected void insertText(int nBlock, int nOffset, String strText)
		{
			sb.insert(nOffset, strText);
		}

		@Override
		protected void deleteText(int nBlock, int nStartOffset, int nEndOffset)
		{
			sb.delete(nStartOffset, nEndOffset);
		}

		@Override
		protected String getBufferText(int nBlock, int nStartOffset, int nEndOffset)
		{
			return sb.substring(nStartOffset, nEndOffset);
		}

		@Override
		protected int getFileOffset(int nBlock)
		{
			// Every block starts at file offset 0, so block offsets and buffer offsets are the
			// same in these tests.
			return 0;
		}
	}

	private BufferCommandManager mgr;

	@Before
	public void setUp()
	{
		mgr = new BufferCommandManager();
	}

	private void type(int offset, String text)
	{
		// The arguments are block 0, the text, its offset, its length, and false for an insertion.
		mgr.addCommand(0, text, offset, text.length(), false);
		mgr.sb.insert(offset, text);
	}

	private void remove(int offset, int len)
	{
		// The removed text is read before the delete, so the history has it to put back on undo
		// and true marks the edit as a deletion.
		mgr.addCommand(0, mgr.sb.substring(offset, offset + len), offset, len, true);
		mgr.sb.delete(offset, offset + len);
	}

	private void typeChars(int offset, String text)
	{
		for (int i = 0; i < text.length(); i++)
			type(offset + i, text.substring(i, i + 1));
	}

	@Test
	public void typingOneWordIsOneStep()
	{
		typeChars(0, "word");

		// undo returns 0, the start of the removed word; redo returns 4, the end of the inserted
		// text.
		assertEquals(0, mgr.undo());
		assertEquals("", mgr.sb.toString());
		assertFalse(mgr.hasMoreUndo());

		assertEquals(4, mgr.redo());
		assertEquals("word", mgr.sb.toString());
		assertFalse(mgr.hasMoreRedo());
	}

	@Test
	public void aLetterAfterASpaceStartsANewStep()
	{
		typeChars(0, "hi yo");

		// Typing h, i, space, y, o makes two steps: "hi " and then "yo".
		mgr.undo();
		assertEquals("hi ", mgr.sb.toString());
		mgr.undo();
		assertEquals("", mgr.sb.toString());
	}

	@Test
	public void setOneWordEndsTheStep()
	{
		type(0, "a");
		mgr.setOneWord();
		type(1, "b");

		mgr.undo();
		assertEquals("a", mgr.sb.toString());
	}

	@Test
	public void typingElsewhereIsANewStep()
	{
		typeChars(0, "ab");
		// The x goes at 0 rather than at 2, where the last letter ended, so it cannot join the
		// "ab" step.
		type(0, "x");

		mgr.undo();
		assertEquals("ab", mgr.sb.toString());
	}

	@Test
	public void backspacesAreOneStep()
	{
		typeChars(0, "abc");
		mgr.setOneWord();
		remove(2, 1);
		remove(1, 1);
		assertEquals("a", mgr.sb.toString());

		// The two backspaces, each one character left of the previous one, merge into one step.
		// undo returns 3, the end of the restored "bc".
		assertEquals(3, mgr.undo());
		assertEquals("abc", mgr.sb.toString());
		mgr.redo();
		assertEquals("a", mgr.sb.toString());
	}

	@Test
	public void oneActionUndoesTogether()
	{
		typeChars(0, "hello");
		mgr.setOneWord();
		// paste over the selection "ell"
		mgr.setOneAction(true);
		remove(1, 3);
		type(1, "ELL");
		mgr.setOneAction(false);
		assertEquals("hELLo", mgr.sb.toString());

		// Inside setOneAction, the delete of "ell" and the insert of "ELL" undo as one step. Both
		// undo and redo return 4, the end of the changed range 1 to 4.
		assertEquals(4, mgr.undo());
		assertEquals("hello", mgr.sb.toString());
		assertEquals(4, mgr.redo());
		assertEquals("hELLo", mgr.sb.toString());
	}

	@Test
	public void aNewEditDropsTheRedoSteps()
	{
		typeChars(0, "ab");
		mgr.undo();
		assertTrue(mgr.hasMoreRedo());

		type(0, "c");
		assertFalse(mgr.hasMoreRedo());
		// redo returns -1 when nothing is left to redo.
		assertEquals(-1, mgr.redo());
	}

	@Test
	public void compositionReplacesTheLastInsertion()
	{
		type(0, "x ");
		mgr.setOneWord();
		// first composed letter is an insert, later updates replace the composition
		type(2, "g");
		// replaceCommand gets the new composition and the length it replaces: "g" (length 1)
		// becomes "ga", then "ga" (length 2) becomes "gat".
		mgr.replaceCommand(0, "ga", 2, 1, false);
		mgr.sb.replace(2, 3, "ga");
		mgr.replaceCommand(0, "gat", 2, 2, false);
		mgr.sb.replace(2, 4, "gat");

		// The insert and both replacements undo as one step back to "x ". redo returns 5, the end
		// of "gat".
		assertEquals(2, mgr.undo());
		assertEquals("x ", mgr.sb.toString());
		assertEquals(5, mgr.redo());
		assertEquals("x gat", mgr.sb.toString());
	}

	@Test
	public void typingAfterAnEmptiedCompositionGoesOn()
	{
		type(0, "x ");
		mgr.setOneWord();
		// the composed letter is taken back, then the user types at the same place
		type(2, "g");
		// The empty composition takes the g back. The h typed next at offset 2 still joins the
		// same step, since a single undo returns the buffer to "x ".
		mgr.replaceCommand(0, "", 2, 1, false);
		mgr.sb.replace(2, 3, "");
		type(2, "h");

		assertEquals("x h", mgr.sb.toString());
		assertEquals(2, mgr.undo());
		assertEquals("x ", mgr.sb.toString());
	}

	@Test
	public void replacingOtherTextKeepsTheOldText()
	{
		typeChars(0, "cat");
		// After clearCommand the replace is the only step, so its undo has to restore the old "c"
		// taken from the buffer.
		mgr.clearCommand();
		mgr.replaceCommand(0, "b", 0, 1, false);
		mgr.sb.replace(0, 1, "b");

		mgr.undo();
		assertEquals("cat", mgr.sb.toString());
	}

	@Test
	public void nothingToUndoGivesMinusOne()
	{
		assertEquals(-1, mgr.undo());
		typeChars(0, "a");
		mgr.clearCommand();
		assertFalse(mgr.hasMoreUndo());
		assertEquals(-1, mgr.undo());
		// With the history cleared, undo returns -1 and leaves the buffer unchanged.
		assertEquals("a", mgr.sb.toString());
	}
}
