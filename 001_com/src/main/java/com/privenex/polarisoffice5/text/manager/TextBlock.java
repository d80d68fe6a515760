package com.privenex.polarisoffice5.text.manager;

/**
 * One block of the text buffer: where its bytes stand in which swap file, and how many
 * characters it holds.
 */
public class TextBlock
{
	public int m_nFileNum = 0;		// swap file number (0 = PATH_TEXTBUFFER)
	public int m_nStartOffset = 0;	// first byte in the swap file
	public int m_nEndOffset = 0;	// byte after the last one
	public int m_nCharCount = 0;	// characters in the block

	public TextBlock()
	{
	}

	/**
	 * The byte length is m_nEndOffset - m_nStartOffset (100 to 160 holds 60 bytes) and need not
	 * equal m_nCharCount.
	 */
	public TextBlock( int nFileNum, int nStartOffset, int nEndOffset, int nCharCount )
	{
		m_nFileNum = nFileNum;
		m_nStartOffset = nStartOffset;
		m_nEndOffset = nEndOffset;
		m_nCharCount = nCharCount;
	}
}
