package com.privenex.polarisoffice5.text.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.event.SdCardListener;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import com.privenex.porting.activity.PLActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextEditorActivity extends PLActivity implements View.OnClickListener, View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType
{
	// TTS mode variables.
	private TTSManager m_TTSmanager;
	private TextView m_tvTTSTitle;
	private int m_ttsMode;
	
	public void setTTSMode(int flag)
	{
		this.m_ttsMode = flag;
		
		switch(flag)
		{
			case 0:
					m_tvTTSTitle.setText(R.string.te_tts_title_whole);
				break;
				
			case 1:
					m_tvTTSTitle.setText(R.string.te_tts_title_selected);
				break;
		}
		
		m_TTSmanager.setTTSMode(flag);
		return;
	}
	
	public int getTTSMode()
	{
		return m_ttsMode;
	}


	
	
	// Find and replace state variables.
	private EditCtrl m_EditText;
	private EditText m_edtFindModeSearch;
	private ImageView m_btnReplaceNextFind;
	
	private String m_strFind;
	private boolean m_bFindMatchCase;
	private boolean m_bFindWhole;
	private int m_nFindBeginPos;
	private int m_nFindFirstPos;
	private boolean m_bFindSuccess;
	private boolean m_bFindDirect;
	private boolean m_bfindStopflag;					
	private int		m_nFindBeginBlock;
	private int		m_nFindBlock;
	private int		m_nReplaceCnt;
	private boolean m_bFind_MachCase;
    private boolean m_bFind_MachWholeWord;
    private boolean m_bFindAtLeastOneWord;

    private int findWholeWordIndex(String strText, String strFind, int nCaretPos)
    {
    	if (strFind.length() <= 0)
    		return -1;
    	
    	boolean isLetter = Character.isLetterOrDigit(strFind.charAt(0));
    	// A \b boundary only works next to a letter or digit, so a needle that starts with
    	// punctuation must instead be preceded by start of text, whitespace, comma, period, '!' or
    	// '-'.
    	String strPat = isLetter == true ? "\\b" : "(?<![^,.!\\-\\s])";
    	
    	// The needle is quoted so characters such as '.', '*' or '(' in the search text are
    	// matched literally.
    	String pat = strPat + Pattern.quote(strFind);
    	
    	isLetter = Character.isLetterOrDigit(strFind.charAt(strFind.length() - 1));
    	// Same rule for the end: a trailing punctuation character needs whitespace, comma, period,
    	// '!', '-' or end of text after it, since \b would never match there.
    	strPat = isLetter == true ? "\\b" : "(?![^,.!\\-\\s])"; 	
    	pat += strPat;
    	Pattern p = Pattern.compile(pat);
    	Matcher m = p.matcher(strText);
    	
    	if(nCaretPos < 0)
    		return -1;
    	else
    	{
    		// Negative start positions are rejected above because Matcher.find(int) throws on
    		// them; a start past the text length also throws, so callers pass a caret inside the
    		// text.
    		if(m.find(nCaretPos)) return m.start();
    		else return -1;
    	}

    }
    
    private int findWholeWordLastIndex(String strText, String strFind, int nIndex, int nBegin)
    {
    	if (strFind.length() <= 0)
    		return -1;
    	
    	if(nBegin < 0) {
    		return -1;
    	} else if (nIndex == -1) {
    		// A -1 hint means the plain search already failed, so -1 is returned unchanged.
    		nIndex = -1;
    	} else 	{
    		
    		int nSubStrEnd = nBegin;
    		if(nBegin >= strText.length())
    			nSubStrEnd = strText.length()-1;
        	boolean isLetter = Character.isLetterOrDigit(strFind.charAt(0));
        	String strPat = isLetter == true ? "\\b" : "(?<![^,.!\\-\\s])";
        	
        	String pat = strPat + Pattern.quote(strFind);
        	
        	isLetter = Character.isLetterOrDigit(strFind.charAt(strFind.length() - 1));
        	strPat = isLetter == true ? "\\b" : "(?![^,.!\\-\\s])"; 	
        	pat += strPat;
    		Pattern p = Pattern.compile(pat);
    		// The matcher only sees text before nBegin (clamped to length - 1), so a match may not
    		// run past the caret; a needle longer than that prefix can never match.
    		Matcher m = p.matcher(strText.substring(0, nSubStrEnd));
    		if(m.find((nIndex))) {
    			nIndex = m.start();
    		} else {
    			// Walks backwards through plain occurrences until one passes the whole-word test;
    			// each step starts the matcher at that occurrence, so the first boundary match at
    			// or after it is taken.
    			while (nIndex != -1)
    			{
    				nIndex = strText.lastIndexOf(strFind, nIndex - 1);
    				
    				if (nIndex != -1)
    				{
    					try	{
    						if(m.find(nIndex)) {
    							nIndex = m.start();
        			            break;
        					}
    					} catch(IndexOutOfBoundsException exception ) {
    						nIndex = -1;
    						break;
    					}
    				}
    			}
    		}
    	}
    	return nIndex;
    }
    
    private boolean hasSpecialWord(String text)
    {    	
    	String[] sWP = {"!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "?"};
    	for(int nI = 0 ; nI < sWP.length; nI++)
    	{
    		if(text.contains(sWP[nI]))
    			return true;
    	}
    	return false;    	    	  	
    }

    public void setFindStopflag(boolean flag)
    {
    	m_bfindStopflag = flag;
    }
    
    public boolean getFindStopflag()
    {
    	return m_bfindStopflag;
    }
    
	/**
	 * text search function, returns the found offset in the block or -1
	 * @param strFind
	 * @param bMatchCase
	 * @param bWholeWord
	 * @param bDirect : search direction
	 */
	public synchronized int findNextText(String strFind, boolean bMatchCase, boolean bWholeWord, boolean bDirect)
	{
		int nFoundIndex = -1;
		int nBlock;

		String strText = m_EditText.getText().toString();
		// An empty text still searches when the editor holds more than one block, because the
		// current buffer may be empty while other blocks hold text.
		if (strText.length() > 0 || m_EditText.getBlockCount() != 1)
		{
			int nCaretPos = m_EditText.getSelectEnd();

			String strSelText = strText.substring(m_EditText.getSelectBegin(), m_EditText.getSelectEnd());
			// A selection that differs from the needle is not a previous hit, so the search
			// restarts at its start rather than skipping past it.
			if (strSelText.length() != 0 && 0 != strSelText.compareToIgnoreCase(strFind))
				nCaretPos = m_EditText.getSelectBegin();

			// Any change of needle, case mode, whole-word mode or direction starts a new search
			// session: the start point is recorded and m_nFindFirstPos is cleared so wrap
			// detection begins again.
			if(strFind.compareTo(m_strFind) != 0 || bMatchCase != m_bFindMatchCase ||
					bWholeWord != m_bFindWhole || m_bFindDirect != bDirect	)
			{
				m_bFindDirect = bDirect;
				m_strFind = strFind;
				m_bFindMatchCase = bMatchCase;
				m_bFindWhole = bWholeWord;
				m_nFindBeginPos = nCaretPos;
				m_nFindBeginBlock = m_EditText.getCurBlock();
				m_nFindFirstPos = -1;
			}

			if(!bMatchCase)
			{
				strFind = strFind.toLowerCase();
				strText = strText.toLowerCase();
			}
			// With whole word on, this plain result is discarded and replaced by the boundary
			// match on the next line.
			nFoundIndex = strText.indexOf(strFind, nCaretPos);

			if(bWholeWord)
				nFoundIndex = findWholeWordIndex(strText, strFind, nCaretPos);

			nBlock = m_EditText.getCurBlock();

			// Moves block by block, wrapping from the last block to block 0, until a match is
			// found, the stop flag is raised, or the loop is back at the start block.
			while (nFoundIndex == -1)
			{	
				if(getFindStopflag() == true)
				{
					nFoundIndex = -1;
					setFindStopflag(false);
					break;
				}
				if (nBlock != m_EditText.getBlockCount() - 1) 
				{
					strText = m_EditText.getBlockBufferText(++nBlock);
				}
				else 
				{
					nBlock = 0;
					strText = m_EditText.getBlockBufferText(nBlock);
				}

				// A loaded buffer seems to begin with the previous block's characters, so the
				// search starts after them; block 0 has no predecessor and starts at 0.
				nCaretPos = nBlock == 0 ? 0 : m_EditText.getBlockCharCount(nBlock - 1);
				
				if(!bMatchCase)
				{
					strFind = strFind.toLowerCase();
					strText = strText.toLowerCase();
				}
				
				nFoundIndex = strText.indexOf(strFind, nCaretPos);
				
				if(bWholeWord)
					nFoundIndex = findWholeWordIndex(strText, strFind, nCaretPos);
				
				if(m_nFindBeginBlock == nBlock)
					break;
			}
			// Converts the buffer offset into an offset in the block that holds the match. For
			// example, with previous block 100 chars and current block 80, an index of 130 becomes
			// 30 in the current block, and 190 (over 180) becomes 10 in the next block.
			if (nBlock == 0)
			{
				if (nFoundIndex > m_EditText.getBlockCharCount(nBlock))
				{
					nFoundIndex -= m_EditText.getBlockCharCount(nBlock);
					++nBlock;
				}
			}
			else
			{
				int nBlockSize = m_EditText.getBlockCharCount(nBlock - 1) + m_EditText.getBlockCharCount(nBlock);
				if (nFoundIndex > nBlockSize)
				{
					nFoundIndex -= nBlockSize;
					++nBlock;
				}
				else if (nFoundIndex >= m_EditText.getBlockCharCount(nBlock - 1))
					nFoundIndex -= m_EditText.getBlockCharCount(nBlock - 1);
			}
			
			if (nFoundIndex == -1) 
			{
				m_bFindSuccess = false;     
			}
			m_nFindBlock = nBlock;
		}
		else
		{
			m_nFindBlock = 0;
			m_bFindSuccess = false;
		}

		return nFoundIndex;
	}
	
	/**
	 * find view process
	 * @param strFind
	 * @param nFoundIndex
	 * @param bAllSearch
	 */
	public synchronized void findNextViewProcess(String strFind, int nFoundIndex, boolean bAllSearch)
	{
		if (nFoundIndex == -1) 
		{
			if(!m_bFindSuccess && !m_bFindAtLeastOneWord)
				Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
			else if(bAllSearch)
			{
				Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
				m_bFindAtLeastOneWord = false;
			}
			
			if (m_EditText.getCurBlock() != m_nFindBeginBlock)
				m_EditText.loadBlock(m_nFindBeginBlock, false);

			m_EditText.setSelection(m_nFindBeginPos);
			m_bFindSuccess = false;
		}
		else
		{
			int nFindCurPos = m_EditText.getBlockOffsetInFile(m_EditText.getCurBlock()) + nFoundIndex;
			// Reaching the first hit again during a whole-document search means the search has
			// wrapped, so it returns to the start point and searches once more from there.
			if (m_bFindSuccess && nFindCurPos == m_nFindFirstPos && bAllSearch)
			{
				if (m_EditText.getCurBlock() != m_nFindBeginBlock)
					m_EditText.loadBlock(m_nFindBeginBlock, false);
		
				m_EditText.setSelection(m_nFindBeginPos);
				m_bFindSuccess = false;
				int index = findNextText(m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
				findNextViewProcess(m_edtFindModeSearch.getText().toString(), index, true);
			} 
			else
			{
				if (m_nFindFirstPos == -1)
				{
					m_nFindFirstPos = nFindCurPos;
				}

				try
				{
					/// handle from sub buffer
					int nStart = nFoundIndex + m_EditText.getBlockStartOffset();
					m_EditText.setSelection(nStart, nStart + strFind.length());
				}catch(IndexOutOfBoundsException exception){
					m_EditText.setSelection(0);
				}

				m_bFindSuccess = true;
				m_bFindAtLeastOneWord = true;
			}
		}
	}	
		
	public synchronized int findPreText(String strFind, boolean bMatchCase, boolean bWholeWord, boolean bDirect)
	{
		int nFoundIndex = -1;
		int nBlock;
		String strText = m_EditText.getText().toString();
		if (strText.length() > 0 || m_EditText.getBlockCount() != 1)
		{
			// Backward search begins one character before the selection so the current hit is not
			// found again; m_nFindBeginPos adds that 1 back.
			int nCaretPos = m_EditText.getSelectBegin() - 1;
			String strSelText = strText.substring(m_EditText.getSelectBegin(), m_EditText.getSelectEnd());
			if (strSelText.length() != 0 && 0 != strSelText.compareToIgnoreCase(strFind))
				nCaretPos = m_EditText.getSelectEnd();

			if(strFind.compareTo(m_strFind) != 0 || bMatchCase != m_bFindMatchCase ||
							bWholeWord != m_bFindWhole || m_bFindDirect != bDirect)
			{
				m_bFindDirect = bDirect;
				m_strFind = strFind;
				m_bFindMatchCase = bMatchCase;
				m_bFindWhole = bWholeWord;
				m_nFindBeginPos = nCaretPos + 1;
				m_nFindBeginBlock = m_EditText.getCurBlock();
				m_nFindFirstPos = -1;
			}

			if(!bMatchCase)
			{
				strFind = strFind.toLowerCase();
				strText = strText.toLowerCase();
			}

			nFoundIndex = strText.lastIndexOf(strFind, nCaretPos);
			
			if(bWholeWord)
			{
				if(nFoundIndex != -1)
					nFoundIndex = findWholeWordLastIndex(strText, strFind, nFoundIndex, nCaretPos);
			}

			nBlock = m_EditText.getCurBlock();
			
			while (nFoundIndex == -1)
			{
				if(getFindStopflag() == true)
				{
					nFoundIndex = -1;
					setFindStopflag(false);
					break;
				}
				if (nBlock != 0) 
				{
					strText = m_EditText.getBlockBufferText(--nBlock);
				}
				else
				{  
					nBlock = m_EditText.getBlockCount() - 1;
					strText = m_EditText.getBlockBufferText(nBlock);
				}
				// Backward search in a wrapped-to block starts at the end of this block plus the
				// next one; the last block has no next one, so it starts at the text length.
				int nBlockSize = m_EditText.getBlockCharCount(nBlock) + m_EditText.getBlockCharCount(nBlock+1);
				if (nBlock == m_EditText.getBlockCount()-1)
					nCaretPos = strText.length();
				else
					nCaretPos = nBlockSize;
				
				if(!bMatchCase)
				{
					strFind = strFind.toLowerCase();
					strText = strText.toLowerCase();
				}
				
				nFoundIndex = strText.lastIndexOf(strFind, nCaretPos);
				
				if(bWholeWord)
					nFoundIndex = findWholeWordLastIndex(strText, strFind, nFoundIndex, nCaretPos);
				
				if(m_nFindBeginBlock == nBlock)
					break;
			}
		
			// Decides which block holds the match by where it ends: inside the previous block,
			// inside this one, or spilling into the next.
			if (nBlock != 0 && nFoundIndex != -1)  /// convert the offset to the block that holds the match
			{
				int nBlockSize = m_EditText.getBlockCharCount(nBlock-1) + m_EditText.getBlockCharCount(nBlock);
				if (nFoundIndex + strFind.length() <= m_EditText.getBlockCharCount(nBlock - 1))
				{
					--nBlock;
				}
				else if (nFoundIndex + strFind.length() <= nBlockSize)
				{
					nFoundIndex -= m_EditText.getBlockCharCount(nBlock - 1);
				}
				else
				{
					++nBlock;
					nFoundIndex -= nBlockSize;
				}
			}
			else if (nFoundIndex == -1)
			{
				m_bFindSuccess = false;
			}
			if (nFoundIndex != -1)
				m_nFindBlock = nBlock;
		}
		else
		{
			m_nFindBlock = 0;
			m_bFindSuccess = false;
		}

		return nFoundIndex;
	}
	
	/**
	 * find pre text
	 * @param strFind
	 * @param nFoundIndex
	 */
	public synchronized void findPrevViewProcess(String strFind, int nFoundIndex)
	{
		if (nFoundIndex == -1)
		{
			if (!m_bFindSuccess)
				Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
			
			if (m_EditText.getCurBlock() != m_nFindBeginBlock)
				m_EditText.loadBlock(m_nFindBeginBlock, false);

			m_EditText.setSelection(m_nFindBeginPos);
			m_bFindSuccess = false;
		}
		else
		{
			int nFindCurPos = m_EditText.getBlockOffsetInFile(m_EditText.getCurBlock()) + nFoundIndex;
			
			// Landing on the first hit again means the backward search has gone all the way round,
			// so it restarts from the saved start point.
			if (m_bFindSuccess && nFindCurPos == m_nFindFirstPos)
			{
				if (m_EditText.getCurBlock() != m_nFindBeginBlock)
					m_EditText.loadBlock(m_nFindBeginBlock, false);

				m_EditText.setSelection(m_nFindBeginPos);
				m_bFindSuccess = false;
				int index = findPreText(m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, false);
				findPrevViewProcess(m_edtFindModeSearch.getText().toString(), index);
			}
			else
			{
				if (m_nFindFirstPos == -1)
				{
					m_nFindFirstPos = nFindCurPos;
				}
				int nStart = nFoundIndex + m_EditText.getBlockStartOffset();
				m_EditText.setSelection(nStart, nStart + strFind.length());

				m_bFindSuccess = true;
			}
		}
	}
	
	/**
	 * text replace function
	 * @param strFind
	 * @param strReplace
	 * @param bMatchCase
	 * @param bWholeWord
	 */
	public synchronized void replaceText(String strFind, String strReplace, boolean bMatchCase, boolean bWholeWord)
	{
		int nBegin = m_EditText.getSelectBegin();
		int nEnd = m_EditText.getSelectEnd();

		String strSelected = (m_EditText.getText().toString()).substring(nBegin, nEnd);
		if(!bMatchCase)
		{
			strFind = strFind.toLowerCase();
			strSelected = strSelected.toLowerCase();
		}
		
		// Replacement only happens when the current selection is the needle (case-folded when case
		// is ignored), so a stale selection is never overwritten.
		if (strSelected.equals(strFind))
		{
			// Delete and insert are wrapped so that one undo step reverts both.
			m_EditText.setUndoOneAction(true);
			m_EditText.getText().delete(nBegin, nEnd);
			m_EditText.getText().insert(nBegin, strReplace);
			m_EditText.setUndoOneAction(false);
			m_EditText.setChanged(true);
		}
	}
	
	/**
	 * replace view proccess
	 * @param strFind
	 * @param nFoundIndex
	 */
	public synchronized void replaceViewProcess(String strFind, int nFoundIndex, boolean flag)
	{
		if (nFoundIndex == -1)
		{
			m_btnReplaceNextFind.setEnabled(false);

			if (m_bFindSuccess)
			{
				if(flag)
					m_btnReplaceNextFind.setEnabled(true);
			}
			else
			{
				Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
				m_btnReplaceNextFind.setEnabled(true);
			}
			// On failure the caret goes back to the position where the search began.
			setPreSelection(m_nFindBeginBlock, m_nFindBeginPos);
			m_bFindSuccess = false;
		}
		else
		{
			// handle from sub buffer
			int nStart = nFoundIndex + m_EditText.getBlockStartOffset();
			m_EditText.setSelection(nStart, nStart + strFind.length());

			m_bFindSuccess = true;
		}
	}
	
	/**
	 * pre findOffset setting
	 * @param nBlock
	 * @param nSelection
	 */
	private void setPreSelection(int nBlock, int nSelection)
	{
		// A block index past the end loads the last block and puts the caret at its end.
		if (nBlock > m_EditText.getBlockCount())
		{
			m_EditText.loadBlock(m_EditText.getBlockCount(), false);
			m_EditText.setSelection(m_EditText.length());
		}
		else
		{
			if (m_EditText.getCurBlock() != nBlock)
				m_EditText.loadBlock(nBlock, false);
			
			if (nSelection > m_EditText.length())
				m_EditText.setSelection(m_EditText.length());
			else
				m_EditText.setSelection(nSelection);
		}
	}
	
	/**
	 * replace find text
	 * @param strFind
	 * @param bMatchCase
	 * @param bWholeWord
	 * @return
	 */
	public synchronized int replaceFindText(String strFind, boolean bMatchCase, boolean bWholeWord)
	{
		// m_nFindBeginPos is a file offset here; it is mapped to its block, then converted to an
		// offset within that block.
		int nBlock = m_EditText.getBlockIndexFromOffset(m_nFindBeginPos);
		
		if (nBlock != m_nFindBlock)
			m_nFindBlock = nBlock;
		
		int nFoundIndex = -1;
		String strText = m_EditText.getBlockBufferText(m_nFindBlock);
		
		nBlock = m_EditText.getBlockIndexFromOffset(m_nFindBeginPos);
		if (nBlock != m_nFindBlock)
		{
			m_nFindBlock = nBlock;
			strText = m_EditText.getBlockBufferText(m_nFindBlock);
		}
		
		m_nFindBeginPos = m_EditText.getBlockOffsetFromOffset(m_nFindBeginPos);

		if (strText.length() > 0 || m_EditText.getBlockCount() != 1)
		{
			int nCaretPos = m_nFindBeginPos;
			if (m_nFindBlock > 0)
				nCaretPos += m_EditText.getBlockCharCount(m_nFindBlock - 1);
			
			if(!bMatchCase)
			{
				strFind = strFind.toLowerCase();
				strText = strText.toLowerCase();
			}
			
			nFoundIndex = strText.indexOf(strFind, nCaretPos);
			
			if(bWholeWord)
				nFoundIndex = findWholeWordIndex(strText, strFind, nCaretPos);

			nBlock = m_nFindBlock;
			// Unlike findNextText this never wraps: it stops after the last block, so replace-all
			// covers each block once.
			while (nFoundIndex == -1 && nBlock != m_EditText.getBlockCount() - 1)
			{
				strText = m_EditText.getBlockBufferText(++nBlock);
				nCaretPos = m_EditText.getBlockCharCount(nBlock - 1);
				
				if(!bMatchCase)
				{
					strFind = strFind.toLowerCase();
					strText = strText.toLowerCase();
				}
				
				nFoundIndex = strText.indexOf(strFind, nCaretPos);
				
				if(bWholeWord)
					nFoundIndex = findWholeWordIndex(strText, strFind, nCaretPos);
			}

			if (nBlock == 0)
			{
				if (nFoundIndex > m_EditText.getBlockCharCount(nBlock))
				{
					nFoundIndex -= m_EditText.getBlockCharCount(nBlock);
					++nBlock;
				}
			}
			else
			{
				int nBlockSize = m_EditText.getBlockCharCount(nBlock - 1) + m_EditText.getBlockCharCount(nBlock);
				// The conversion here uses >=, so an index exactly at the end of the two blocks
				// moves into the next block.
				if (nFoundIndex >= nBlockSize)
				{
					++nBlock;
					nFoundIndex -= nBlockSize;
				}
				else if (nFoundIndex >= m_EditText.getBlockCharCount(nBlock - 1))
					nFoundIndex -= m_EditText.getBlockCharCount(nBlock - 1);
			}

			m_nFindBlock = nBlock;
		}
		else
			m_nFindBlock = 0;

		return nFoundIndex;
	}
	
	/**
	 * replace all text, at most 100 replacements per call
	 * @param strFind
	 * @param strReplace
	 * @param bMatchCase
	 * @param bWholeWord
	 */
	public synchronized void replaceAllText(String strFind, String strReplace, boolean bMatchCase, boolean bWholeWord)
	{
		// restart from the beginning unless the previous call stopped at the limit
		if(m_nReplaceCnt < 100)
		{
			m_nFindBlock = 0;
			m_nFindBeginPos = 0;
		}
		int nFoundIndex = -1;
		m_nReplaceCnt = 0;

		// All replacements in one call form a single undo step.
		m_EditText.setUndoOneAction(true);

		while (true)
		{
			nFoundIndex = replaceFindText(strFind, bMatchCase, bWholeWord);
			
			if (nFoundIndex == -1 || m_nReplaceCnt >= 100)
				break;
			++m_nReplaceCnt;
			m_EditText.replaceSubBuffer(m_nFindBlock, nFoundIndex, nFoundIndex + strFind.length(), strReplace);
			// Searching resumes after the inserted text, so a replacement that contains the needle
			// is not matched again.
			m_nFindBeginPos = m_EditText.getBlockOffsetInFile(m_nFindBlock) + nFoundIndex + strReplace.length();
		}
		
		m_EditText.setUndoOneAction(false);
	}

}
