package com.privenex.polarisoffice5.text.manager;

import com.privenex.polarisoffice5.text.control.EditCtrl;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Undo/redo history of the text editor. EditCtrl records each change of the buffer here before
 * it makes it (offsets relative to the block). One undo step is one action: typing that runs on
 * at the same place stays one step until a word ends (a space after it, or setOneWord()), and
 * everything recorded between setOneAction(true) and setOneAction(false) is one step.
 * undo()/redo() change the buffer through EditCtrl and return the caret position in the whole
 * file after the change, or -1 when there is nothing to undo/redo.
 */
public class CommandManager
{
	/** One change: at m_nOffset of block m_nBlock, m_strRemoved was replaced by m_strInserted. */
	static class Command
	{
		int m_nBlock;
		int m_nOffset;
		String m_strRemoved;
		String m_strInserted;

		Command( int nBlock, int nOffset, String strRemoved, String strInserted )
		{
			m_nBlock = nBlock;
			m_nOffset = nOffset;
			m_strRemoved = strRemoved;
			m_strInserted = strInserted;
		}
	}

	private EditCtrl m_EditCtrl = null;
	/**
	 * Steps are kept oldest first. Each step is a list of commands in the order they were
	 * recorded.
	 */
	private LinkedList<ArrayList<Command>> m_UndoList = new LinkedList<ArrayList<Command>>();
	private LinkedList<ArrayList<Command>> m_RedoList = new LinkedList<ArrayList<Command>>();
	private boolean m_bOneAction = false;	// between setOneAction(true) and setOneAction(false)
	private boolean m_bActionOpen = false;	// the last step still takes the commands of this action
	private boolean m_bWordOpen = false;	// the last step may still grow by typing

	public CommandManager( EditCtrl editCtrl )
	{
		m_EditCtrl = editCtrl;
	}

	/**
	 * Records that strText was removed (bDelete) or inserted at nOffset of nBlock.
	 */
	public synchronized void addCommand( int nBlock, String strText, int nOffset, int nLen, boolean bDelete )
	{
		if( strText == null )
			strText = "";
		// A negative nLen, or one longer than the text, keeps all of strText.
		if( nLen >= 0 && nLen < strText.length() )
			strText = strText.substring(0, nLen);
		// An empty change records nothing.
		if( strText.length() == 0 )
			return;

		Command cmd = bDelete ? new Command(nBlock, nOffset, strText, "") : new Command(nBlock, nOffset, "", strText);
		// Any new change ends the redo history.
		m_RedoList.clear();

		// Typing joins the last step only outside a one-action span, and only when that step holds
		// a single command.
		if( !m_bOneAction && m_bWordOpen && !m_UndoList.isEmpty() && m_UndoList.getLast().size() == 1 &&
				mergeWord(m_UndoList.getLast().get(0), cmd) )
			return;

		pushCommand(cmd);
	}

	/**
	 * Records that the nLen characters at nOffset of nBlock are replaced by strReplace. A
	 * replacement inside the text of the last insertion (a composition being typed) changes that
	 * insertion instead of adding a step.
	 */
	public synchronized void replaceCommand( int nBlock, String strReplace, int nOffset, int nLen, boolean bDelete )
	{
		if( strReplace == null )
			strReplace = "";

		if( !m_UndoList.isEmpty() )
		{
			ArrayList<Command> last = m_UndoList.getLast();
			Command cmd = last.get(last.size() - 1);
			// This is the offset of the replaced range inside the last insertion. For example, if
			// "ab" was inserted at 10, replacing 1 character at 11 with "c" turns it into "ac".
			int nStart = nOffset - cmd.m_nOffset;
			if( cmd.m_nBlock == nBlock && nStart >= 0 && nStart + nLen <= cmd.m_strInserted.length() )
			{
				cmd.m_strInserted = cmd.m_strInserted.substring(0, nStart) + strReplace
						+ cmd.m_strInserted.substring(nStart + nLen);
				m_RedoList.clear();
				return;
			}
		}

		String strOld = getBufferText(nBlock, nOffset, nOffset + nLen);
		// A replacement by identical text records nothing.
		if( strOld.equals(strReplace) )
			return;

		m_RedoList.clear();
		pushCommand(new Command(nBlock, nOffset, strOld, strReplace));
	}

	/** Ends the word being typed: the next change is a step of its own. */
	public synchronized void setOneWord()
	{
		m_bWordOpen = false;
	}

	/** true: what is recorded from now on is one step, until false. */
	public synchronized void setOneAction( boolean bOneAction )
	{
		// Both open flags are reset. The span then starts a step of its own, and after it ends, no
		// later change joins that step.
		m_bOneAction = bOneAction;
		m_bActionOpen = false;
		m_bWordOpen = false;
	}

	public synchronized void clearCommand()
	{
		m_UndoList.clear();
		m_RedoList.clear();
		m_bActionOpen = false;
		m_bWordOpen = false;
	}

	public synchronized boolean hasMoreUndo()
	{
		return !m_UndoList.isEmpty();
	}

	public synchronized boolean hasMoreRedo()
	{
		return !m_RedoList.isEmpty();
	}

	public synchronized int undo()
	{
		if( m_UndoList.isEmpty() )
			return -1;

		ArrayList<Command> step = m_UndoList.removeLast();
		m_RedoList.addLast(step);
		m_bWordOpen = false;
		m_bActionOpen = false;

		int nPos = -1;
		// Commands are undone newest first, because each command's offset assumes the earlier ones
		// of its step were made. The position returned is the one after the step's first command.
		for( int i = step.size() - 1; i >= 0; i-- )
		{
			Command cmd = step.get(i);
			nPos = apply(cmd.m_nBlock, cmd.m_nOffset, cmd.m_strInserted, cmd.m_strRemoved);
		}
		return nPos;
	}

	public synchronized int redo()
	{
		if( m_RedoList.isEmpty() )
			return -1;

		ArrayList<Command> step = m_RedoList.removeLast();
		m_UndoList.addLast(step);
		m_bWordOpen = false;
		m_bActionOpen = false;

		int nPos = -1;
		// Commands are redone in recorded order. The position returned is the one after the last
		// command.
		for( int i = 0; i < step.size(); i++ )
		{
			Command cmd = step.get(i);
			nPos = apply(cmd.m_nBlock, cmd.m_nOffset, cmd.m_strRemoved, cmd.m_strInserted);
		}
		return nPos;
	}

	private void pushCommand( Command cmd )
	{
		// Inside a one-action span, every command after the first joins the step the first one
		// opened.
		if( m_bOneAction && m_bActionOpen && !m_UndoList.isEmpty() )
		{
			m_UndoList.getLast().add(cmd);
		}
		else
		{
			ArrayList<Command> step = new ArrayList<Command>();
			step.add(cmd);
			m_UndoList.addLast(step);
			// The step stays open for more commands only inside a one-action span.
			m_bActionOpen = m_bOneAction;
		}
		// Word merging is off inside a one-action span.
		m_bWordOpen = !m_bOneAction;
	}

	/**
	 * Joins cmd to last when it goes on where last ended: typing after the last insertion (up to
	 * the first letter after a space), or deleting next to the last deletion.
	 */
	private boolean mergeWord( Command last, Command cmd )
	{
		if( last.m_nBlock != cmd.m_nBlock )
			return false;

		if( last.m_strRemoved.length() == 0 && cmd.m_strRemoved.length() == 0 )
		{
			String strLast = last.m_strInserted;
			// The new text must start where the last insertion ended. For example, "he" inserted
			// at 4 ends at 6.
			if( cmd.m_nOffset != last.m_nOffset + strLast.length() )
				return false;
			// A non-space after a trailing space starts a new step: "hello " followed by "w"
			// splits, while "hello" followed by " " still joins.
			if( strLast.length() > 0 && Character.isWhitespace(strLast.charAt(strLast.length() - 1))
					&& !Character.isWhitespace(cmd.m_strInserted.charAt(0)) )
				return false;
			last.m_strInserted = strLast + cmd.m_strInserted;
			return true;
		}

		if( last.m_strInserted.length() == 0 && cmd.m_strInserted.length() == 0 )
		{
			// For example, removing "c" at 5 and then "b" at 4 becomes one step that removes "bc"
			// at 4.
			if( cmd.m_nOffset + cmd.m_strRemoved.length() == last.m_nOffset )
			{
				// backspace
				last.m_strRemoved = cmd.m_strRemoved + last.m_strRemoved;
				last.m_nOffset = cmd.m_nOffset;
				return true;
			}
			// Removals that stay at the same offset are appended to the last one.
			if( cmd.m_nOffset == last.m_nOffset )
			{
				// delete key
				last.m_strRemoved = last.m_strRemoved + cmd.m_strRemoved;
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces strOld at nOffset of nBlock with strNew and returns the position after strNew in
	 * the whole file.
	 */
	private int apply( int nBlock, int nOffset, String strOld, String strNew )
	{
		// The old text is deleted before the new text is inserted at the same offset.
		if( strOld.length() > 0 )
			deleteText(nBlock, nOffset, nOffset + strOld.length());
		if( strNew.length() > 0 )
			insertText(nBlock, nOffset, strNew);
		// For example, with 100 characters before block 2, offset 5 and "abc" give 108.
		return getFileOffset(nBlock) + nOffset + strNew.length();
	}

	// Buffer access through the edit control (offsets relative to the block).

	protected void insertText( int nBlock, int nOffset, String strText )
	{
		m_EditCtrl.insertSubBuffer(nBlock, nOffset, strText);
	}

	protected void deleteText( int nBlock, int nStartOffset, int nEndOffset )
	{
		m_EditCtrl.deleteSubBuffer(nBlock, nStartOffset, nEndOffset);
	}

	/** The text of the range; EditCtrl takes offsets of the text shown, which start at its block start. */
	protected String getBufferText( int nBlock, int nStartOffset, int nEndOffset )
	{
		// Only the block being shown can be read. Any other block gives an empty string.
		if( nBlock != m_EditCtrl.getCurBlock() )
			return "";
		int nBase = m_EditCtrl.getBlockStartOffset();
		return m_EditCtrl.getSubBufferText(nBlock, nBase + nStartOffset, nBase + nEndOffset);
	}

	/** Characters in the file before nBlock. */
	protected int getFileOffset( int nBlock )
	{
		// Block 0 starts the file at 0.
		return nBlock <= 0 ? 0 : m_EditCtrl.getBlockOffsetInFile(nBlock - 1);
	}
}
