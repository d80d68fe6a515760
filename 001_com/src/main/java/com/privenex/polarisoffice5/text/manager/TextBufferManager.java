/*
 * Keeps a large text document editable by cutting it into blocks of at most 3000 decoded
 * characters, stored as byte ranges in swap files, and holding only a window of neighbouring
 * blocks, about 21000 characters, in a StringBuffer. Loading fills swap file 0 and the block list,
 * where each entry gives a swap-file number, a byte start and end, and a character count. Reads
 * pull a window into the buffer through loadBuffer, and edits change the buffer and the counts.
 * Before the window moves or a save runs, the edited window is written back through
 * replaceFileBufferM. Each file operation has a memory-handle path through mInterface and a
 * java.nio FileChannel path, chosen by the InterfaceManager memory-open flag.
 */
package com.privenex.polarisoffice5.text.manager;

import android.util.Log;

import com.privenex.common.define.CMDefine;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.InterfaceManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextBufferManager implements TEConstant.Path, TEConstant.Size, TEConstant.StringReference {
    /**
     * Buffer length right after the last loadBuffer. getBufferChangedLen measures edits against
     * it, so it must be reset every time the window is rebuilt.
     */
    private int m_nLoadingBufLen;
    private String m_strLoadingEncoding = ""; // 로딩하려는 텍스트 파일의 인코딩 포맷
    /**
     * List index is the block index. The constructor seeds one empty block, and each completed
     * load or rebuild re-adds one if the list would be empty, so lookups at index 0 succeed.
     */
    private LinkedList<TextBlock> m_BlockOffsetList = null; // 블럭 정보 리스트
    /**
     * Holds the text of blocks m_nBufferBlockStart to m_nBufferBlockEnd, inclusive, concatenated
     * in order; a block's place in it is the sum of the earlier window blocks' character counts.
     */
    private StringBuffer m_Buffer = new StringBuffer(); // 텍스트 버퍼
    private int m_nBufferBlockCount = 1; // 버퍼에 로딩된 블럭 개수
    private int m_nBufferBlockStart = 0; // 버퍼에 로딩된 첫번째 블럭 index
    private int m_nBufferBlockEnd = 0; // 버퍼에 로딩된 마지막 블럭 index
    /**
     * Set by the insert, replace and delete methods. While true, loadBuffer and the save paths
     * first write the whole window back to the swap files, and loadBuffer then re-reads the window
     * in full.
     */
    private boolean m_bBufferChanged = false; // 버퍼 변경 여부 판단 flag
    private int m_nLastBlockLen = 0; // 열린 파일의 마지막 블럭의 길이
    private AtomicBoolean m_stopReading = null; // 리딩 중단 여부 판단 flag
    /**
     * Block index passed to the last loadBuffer; getLastBlockLen and getTotalTextLen reload around
     * it when they must flush edits.
     */
    private int m_nLoadingBlock = 0; // 현재 로딩된 블럭을 기준으로 설정
    /**
     * Stays -1 until insertMemBuffer or replaceMemBuffer records an edited block;
     * replaceFileBuffer1 uses it as a list index, so it must be set before that method runs.
     */
    private int m_nChangedBlock = -1; // 현재 변경된 블럭 index
    private boolean m_bIsNewFile = false; // 신규 저장된 파일인지 체크
    /**
     * Highest numbered swap file. File 0 is PATH_TEXTBUFFER itself and file n is PATH_TEXTBUFFER
     * with n appended; each block write-back into a new file raises this, and the clean-up loops
     * delete 0 through this count.
     */
    private int m_nTempFileCount = 0; // 스왑 파일이 생성된 개수
    /**
     * Sum of block character counts, built during loading and rebuilding and recounted by
     * getTotalTextLen when the buffer has changed.
     */
    private int m_nTotalTextLen = 0; // 열린 문서의 전체 길이
    private boolean m_bIsTempSave = false; // 임시 저장, 저장 구분을 하기위해 플래그 사용
    private EvInterface mInterface = null;
    /**
     * Running totals of block character counts, rebuilt only at the end of a load. Later edits
     * don't update it, so offsets taken from it reflect the layout from loading.
     */
    private ArrayList<Integer> m_BlockCharCountList = null;

    /**
     * Starts with one empty block so getBlockCount returns 1 and block 0 can be looked up before
     * any file is loaded.
     */
    public TextBufferManager (String strEncoding) {
        m_strLoadingEncoding = strEncoding;
        m_BlockOffsetList = new LinkedList<TextBlock>();
        TextBlock txtBlock = new TextBlock();
        m_BlockOffsetList.add(txtBlock);

        // Makes sure the office root directory exists; the result of mkdirs is not checked.
        File file = new File(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The stop flag object is created once and shared; getStopFlag hands out this same
        // instance so another thread can cancel a load.
        m_stopReading = new AtomicBoolean(false);
        mInterface = EvInterface.getInterface();
        m_BlockCharCountList = new ArrayList<Integer>();
    }

    /**
     * 2바이트 읽어서 유니코드 포맷인지 판단한다.
     *
     * @param bufBuffer
     *            유니코드 포맷 판단을 위해 읽어들인 버퍼
     * @return 유니코드 포맷인 경우 : TRUE, 일반 DEFAULT 포맷인 경우 : FALSE
     */
    private boolean isUnicode16Charset(ByteBuffer bufBuffer) {
        // Looks only for the two UTF-16 byte-order marks. rewind moves back to position 0 because
        // the channel read left the position after the two bytes; a freshly allocated direct
        // buffer is zero-filled, so a file shorter than two bytes compares as no mark.
        byte[] bUtfBuffer = new byte[2];
        bufBuffer.rewind();
        bufBuffer.get(bUtfBuffer);

        byte utf16be[] = { (byte)0xFE, (byte)0xFF };
        byte utf16le[] = { (byte)0xFF, (byte)0xFE };

        // FE FF is the big-endian mark and FF FE the little-endian one; any other first pair, a
        // UTF-8 mark included, returns false.
        if ( (bUtfBuffer[0] == utf16be[0] && bUtfBuffer[1] == utf16be[1])
                || (bUtfBuffer[0] == utf16le[0] && bUtfBuffer[1] == utf16le[1]) ) {
            return true;
        }

        return false;
    }

    /**
     *
     * @param block
     *            유니코드 포맷 판단을 위한 buffer block을 받아 들인다.
     * @return 유니코드 포맷인 경우 : TRUE, 일반 DEFAULT 포맷인 경우 : FALSE
     */
    private boolean isUnicode16Charset(byte[] block) {
        // Same mark test for a plain array; the array must hold at least two bytes, or indexing
        // throws ArrayIndexOutOfBoundsException.
        byte utf16be[] = { (byte) 0xFE, (byte) 0xFF };
        byte utf16le[] = { (byte) 0xFF, (byte) 0xFE };

        if ((block[0] == utf16be[0] && block[1] == utf16be[1])
                || (block[0] == utf16le[0] && block[1] == utf16le[1])) {
            return true;
        }

        return false;
    }

    /**
     * 텍스트 블럭 단위로 분할 하여 버퍼에 저장한다.
     *
     * @param strFilePath
     *            텍스트 파일 full path
     * @return boolean 읽기가 중단되거나 파일을 읽을 수 없는 경우 : FALSE, 그 외 : TRUE
     */
    public boolean initBufferFromFile(String strFilePath){
	   // Both loaders clear the buffer and block list, write swap file 0 and rebuild the running
	   // totals; only the I/O calls differ.
	   if( InterfaceManager.getInstance().isMemoryOpen() ) {
	    	return initBufferFromFile_memory(strFilePath);
	   } else {
	    	return initBufferFromFile_file(strFilePath);
	   }
    }

    public boolean initBufferFromFile_memory(String strFilePath) {
    	Log.e("", "initBufferFromFile_memory start");
        // Removes swap files left by an earlier load: file 0 and every numbered file up to the
        // count, inclusive, then resets the count so new blocks point at file 0.
        if (m_nTempFileCount > 0) {
            String strTextBufferPath = PATH_TEXTBUFFER;
            String strTempFile = "";
            for (int nIndex = 0; nIndex <= m_nTempFileCount; nIndex++) {
                if (nIndex == 0)
                    strTempFile = PATH_TEXTBUFFER;
                else
                    strTempFile = PATH_TEXTBUFFER + nIndex;

                mInterface.IRemoveMFile(strTempFile);
            }
            m_nTempFileCount = 0;
        }
        // The window indices are left as they were; the empty buffer is what makes the next
        // getBlockText or getSubBufferText call loadBuffer.
        if (m_Buffer.length() > 0)
            m_Buffer.delete(0, m_Buffer.length());
        // The list is empty from here until the first block is added, unlike after construction.
        m_BlockOffsetList.clear();
        m_bBufferChanged = false;

        try {
        	int hFileToRead = mInterface.IOpenMFile(strFilePath, "r");
        	int nStartOffset = 0;

        	// Swap file 0 receives the decoded-and-re-encoded text without any byte-order mark.
        	int hBufferHandle = mInterface.IOpenMFile(PATH_TEXTBUFFER, "w");
        	m_nTotalTextLen = 0; // 파일을 읽을때 버퍼에 쓰면서 전체 길이를 구함
        	// 파일 읽기
        	byte[] buffer = new byte[12000]; // read

        	// file에서 한 block 을 읽어옴
        	String strBuf = "";
        	boolean bContinue = true;
        	byte[] bUtfBuffer = new byte[2]; // UTF-16 check

        	// The first two bytes are read for the mark test; the loop runs only while nCount is
        	// not negative, so a failed first read skips it and the guard below adds the empty
        	// block.
        	int nCount = mInterface.IReadMFile(hFileToRead, bUtfBuffer);
        	// nBomLen is 2 when a mark is found. The mark isn't copied, so a swap offset plus
        	// nBomLen gives the matching source offset.
        	int nBomLen = isUnicode16Charset(bUtfBuffer) ? 2 : 0;
        	// Without a mark the source is moved back to 0 so the first two bytes are decoded as
        	// text.
        	if(!isUnicode16Charset(bUtfBuffer)) {
    	        mInterface.ISeekMFile(hFileToRead, 0, 0);
        	}

        	while(bContinue && nCount >= 0) {
        		// Checked before every read. On stop both handles are closed, swap file 0 is
        		// removed and false is returned with the block list only partly built.
        		if (getStopFlag().get() == true) {
        			// 파일 읽기 중단
                    mInterface.ICloseMFile(hFileToRead);
                    mInterface.ICloseMFile(hBufferHandle);
                    mInterface.IRemoveMFile(PATH_TEXTBUFFER);
                    return false;
                }

                /**
                 * file 을 읽어 3000자 단위 블럭으로 buffer 에 저장한다.
                 */

            	nCount = mInterface.IReadMFile(hFileToRead, buffer);

                 // A read of zero or fewer bytes ends the loop.
                 if(nCount > 0) {
                     // file 을 택스트로 읽어와서 한개의 블록 분량이되면 Buffer 에 써준다.
                     strBuf = new String(buffer, 0, nCount, m_strLoadingEncoding);

                     // 블럭의 최대 길이를 넘으면 3000자에서 자른다.
                     int nStrLen = strBuf.length();
                     // Chunks are read 12000 bytes at a time and decoded. If they give more than
                     // 3000 chars, only the first 3000 are kept and re-encoded. The source is then
                     // repositioned to the end offset in the swap file plus any skipped mark bytes,
                     // and the rest is read again in the next pass.
                     if (nStrLen > 3000) {
                         String strTempEncode = "";
                         strTempEncode = strBuf.substring(0, 3000);
                         byte[] tempBytes = strTempEncode.getBytes(m_strLoadingEncoding);

                         // The block starts at the current swap position, so blocks in file 0 are
                         // contiguous. Example: a UTF-16LE file with a mark gives 6000 chars from
                         // 12000 bytes; the first 3000 chars encode to 6000 bytes, the block
                         // covers bytes 0 to 6000, and the source is moved to 6002.
                         nStartOffset = mInterface.ITellMFile(hBufferHandle);
                         // 임시파일에 저장함
                         mInterface.IWriteMFile(hBufferHandle, tempBytes, tempBytes.length);
                         TextBlock tmpBlk = new TextBlock();
                         tmpBlk.m_nFileNum = m_nTempFileCount;
                         tmpBlk.m_nStartOffset = nStartOffset;
                         tmpBlk.m_nEndOffset = mInterface.ITellMFile(hBufferHandle);
                         tmpBlk.m_nCharCount = 3000;
                         m_BlockOffsetList.add(tmpBlk);

                         // txtBlock의 끝위치로 이동
                         mInterface.ISeekMFile(hFileToRead, tmpBlk.m_nEndOffset + nBomLen, 0);
                         m_nTotalTextLen += 3000;
                     } else {
                         // A chunk that decodes to 3000 chars or fewer becomes one block as it is;
                         // m_nLastBlockLen keeps the length of the latest such chunk.
                         nStartOffset = mInterface.ITellMFile(hBufferHandle);
                         m_nLastBlockLen = strBuf.length();

                         byte[] tempBytes = strBuf.getBytes(m_strLoadingEncoding);
                         mInterface.IWriteMFile(hBufferHandle, tempBytes, tempBytes.length);
                         m_nTotalTextLen += m_nLastBlockLen;

                         TextBlock tmpBlk = new TextBlock();
                         tmpBlk.m_nFileNum = m_nTempFileCount;
                         tmpBlk.m_nStartOffset = nStartOffset;
                         tmpBlk.m_nEndOffset = mInterface.ITellMFile(hBufferHandle);
                         tmpBlk.m_nCharCount = m_nLastBlockLen;
                         m_BlockOffsetList.add(tmpBlk);
                      }
                 } else {
                     // At end of input an empty block is added if nothing was read, so an empty
                     // file still yields one block.
                     bContinue = false;
                     if (0 == m_BlockOffsetList.size()) {
                         TextBlock tmpBlk = new TextBlock();
                         m_BlockOffsetList.add(tmpBlk);
                     }
                 }
             }

             // 블럭 리스트의 내부 데이터를 검사하여 사이즈가 0인 경우 검사하여 에러를 방지한다.
             if (0 == m_BlockOffsetList.size()) {
                 TextBlock tmpBlk = new TextBlock();
                 m_BlockOffsetList.add(tmpBlk);
             }

             mInterface.ICloseMFile(hFileToRead);
             mInterface.ICloseMFile(hBufferHandle);

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "initBufferFromFile_memory error");
        }

        Log.e("", "initBufferFromFile_memory return");
        // Running totals are rebuilt here and after the channel load only, which is why
        // getBlockIndexFromOffset and getBlockOffsetInFile describe the loaded layout.
        calcBlockCharCount();

        return true;
    }

    public boolean initBufferFromFile_file(String strFilePath) {
        // Same clean-up as the memory path, using java.io.File deletes instead of mInterface.
        if (m_nTempFileCount > 0) {
            String strTextBufferPath = PATH_TEXTBUFFER;
            String strTempFile = "";
            for (int nIndex = 0; nIndex <= m_nTempFileCount; nIndex++) {
                if (nIndex == 0)
                    strTempFile = PATH_TEXTBUFFER;
                else
                    strTempFile = PATH_TEXTBUFFER + nIndex;

                File file = new File(strTempFile);
                file.delete();
            }
            m_nTempFileCount = 0;
        }

        if (m_Buffer.length() > 0)
            m_Buffer.delete(0, m_Buffer.length());
        m_BlockOffsetList.clear();
        m_bBufferChanged = false;

        File file;
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        RandomAccessFile raf = null;
        File toFile = null;
        int nStartOffset = 0;
        try {
            file = new File(strFilePath);
            toFile = new File(PATH_TEXTBUFFER);
            boolean bCanRead = file.canRead();
            boolean bCanWrite = file.canWrite();

            // A writable source is opened read-write and a read-only one read-only. An unreadable
            // source returns false after the buffer and list were already cleared, so the list is
            // left empty.
            if (bCanRead) {
                if (bCanWrite) { // 읽기 전용 파일이 아닐 경우
                    fromChannel = new RandomAccessFile(file, "rw").getChannel();
                } else {
                    // 읽기 전용 파일의 경우, 읽기 전용으로 연다.
                    fromChannel = new RandomAccessFile(file, "r").getChannel();
                }
            } else {
                return false; // 읽기 실패로 종료
            }

            // Swap file 0 is truncated to zero and positioned at the start so no bytes from an
            // earlier load remain after the new text.
            raf = new RandomAccessFile(toFile, "rw");
            toChannel = raf.getChannel();
            toChannel.truncate(0);
            toChannel.position(0);

            m_nTotalTextLen = 0; // 파일을 읽을때 버퍼에 쓰면서 전체 길이를 구함
            // 파일 읽기
            ByteBuffer bufBuffer = ByteBuffer.allocateDirect(12000);
            ByteBuffer bufTemp = ByteBuffer.allocateDirect(2);

            // file에서 한 block 을 읽어옴
            String strBuf = "";
            boolean bContinue = true;
            // Reads the first two bytes into bufTemp for the mark test; the block loop needs
            // nCount of zero or more to start.
            int nCount = fromChannel.read(bufTemp);
            int nBomLen = isUnicode16Charset(bufTemp) ? 2 : 0;

            // Without a mark, the channel goes back to 0 so those bytes are decoded as text.
            if(!isUnicode16Charset(bufTemp)) {
            	fromChannel.position(0);
            }

            while (bContinue && nCount >= 0) {
                // On stop, everything is closed and swap file 0 is deleted before returning false.
                if (getStopFlag().get() == true) {
                    // 파일 읽기 중단
                    fromChannel.close();
                    toChannel.close();
                    raf.close();
                    toFile.delete();
                    return false;
                }

                /**
                 * file 을 읽어 3000자 단위 블럭으로 buffer 에 저장한다.
                 */

                bufBuffer.rewind();
                // rewind plus the clear below keep the position at 0 and the limit at 12000 for
                // each read; -1 marks end of file.
                nCount = fromChannel.read(bufBuffer);
                if (nCount >= 0) {
                    // Only the nCount bytes actually read are copied out and decoded.
                    byte[] tempBuffer = new byte[nCount];
                    bufBuffer.rewind();
                    bufBuffer.get(tempBuffer);

                    // file 을 택스트로 읽어와서 한개의 블록 분량이되면 Buffer 에 써준다.
                    strBuf = new String(tempBuffer, m_strLoadingEncoding);
                    bufBuffer.clear();

                    // 블럭의 최대 길이를 넘으면 3000자에서 자른다.
                    int nStrLen = strBuf.length();
                    // Only the first 3000 decoded chars are kept. The source position is set to
                    // the swap file's size plus any skipped mark bytes so reading continues from
                    // there in the next pass.
                    if (nStrLen > 3000) {
                        String strTempEncode = "";
                        strTempEncode = strBuf.substring(0, 3000);
                        byte[] tempBytes = strTempEncode.getBytes(m_strLoadingEncoding);

                        ByteBuffer tempBufTobeWritten = ByteBuffer.allocateDirect(tempBytes.length);
                        tempBufTobeWritten.put(tempBytes);
                        tempBufTobeWritten.flip();
                        // The swap file's size before the write is the new block's start, so
                        // blocks in file 0 are contiguous.
                        nStartOffset = (int) toChannel.size();
                        toChannel.write(tempBufTobeWritten);
                        // 임시파일에 저장함
                        TextBlock tmpBlk = new TextBlock();
                        tmpBlk.m_nFileNum = m_nTempFileCount;
                        tmpBlk.m_nStartOffset = nStartOffset;
                        tmpBlk.m_nEndOffset = (int) toChannel.size();
                        tmpBlk.m_nCharCount = 3000;
                        m_BlockOffsetList.add(tmpBlk);

                        // txtBlock의 끝위치로 이동
                        fromChannel.position(toChannel.size() + nBomLen);
                        m_nTotalTextLen += 3000;
                    } else {
                        // A chunk of 3000 chars or fewer is written whole and becomes one block;
                        // its length is kept as the last block length.
                        nStartOffset = (int) toChannel.size();
                        m_nLastBlockLen = strBuf.length();

                        byte[] tempBytes = strBuf.getBytes(m_strLoadingEncoding);
                        ByteBuffer tempBufTobeWritten = ByteBuffer.allocateDirect(tempBytes.length);
                        tempBufTobeWritten.put(tempBytes);
                        tempBufTobeWritten.flip();
                        toChannel.write(tempBufTobeWritten);
                        m_nTotalTextLen += m_nLastBlockLen;

                        TextBlock tmpBlk = new TextBlock();
                        tmpBlk.m_nFileNum = m_nTempFileCount;
                        tmpBlk.m_nStartOffset = nStartOffset;
                        tmpBlk.m_nEndOffset = (int) toChannel.size();
                        tmpBlk.m_nCharCount = m_nLastBlockLen;
                        m_BlockOffsetList.add(tmpBlk);
                    }
                } else {
                    // End of file stops the loop; an empty file still gets one empty block.
                    bContinue = false;
                    if (0 == m_BlockOffsetList.size()) {
                        TextBlock tmpBlk = new TextBlock();
                        m_BlockOffsetList.add(tmpBlk);
                    }
                }
            }

            // 블럭 리스트의 내부 데이터를 검사하여 사이즈가 0인 경우 검사하여 에러를 방지한다.
            if (0 == m_BlockOffsetList.size()) {
                TextBlock tmpBlk = new TextBlock();
                m_BlockOffsetList.add(tmpBlk);
            }

            // The channels are closed here and again in finally; closing a closed channel has no
            // effect.
            fromChannel.close();
            toChannel.close();
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fromChannel)
                    fromChannel.close();
                if (null != toChannel)
                    toChannel.close();
                if (null != raf)
                    raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Rebuilds the running totals from the new block list.
        calcBlockCharCount();

        return true;
    }

    public void setStopFlag(boolean value) {
        // Nothing here resets the flag after a cancelled load, so it must be set to false before
        // the next load or that load stops at its first pass.
        m_stopReading.set(value);
    }

    public AtomicBoolean getStopFlag() {
        return m_stopReading;
    }

    /**
     * When set, a save leaves the new-file flag alone; only a non-temporary save clears it.
     */
    public void setIsTempSave(boolean value) {
        m_bIsTempSave = value;
    }

    public boolean isTempSave() {
        return m_bIsTempSave;
    }

    public boolean processSave(String strFileName, boolean bSave, boolean bDelete){
    	// The memory path returns nothing, so this branch reports true regardless of what
    	// happened.
    	if( InterfaceManager.getInstance().isMemoryOpen() ) {
    		processSave_memory(strFileName, bSave, bDelete);
    		return true;
    	}
    	else {
    		return processSave_file(strFileName, bSave, bDelete);
    	}
    }

    /**
     * 스왑 파일을 하나의 텍스트 파일로 완성시킨다.
     *
     * @bSave 스왑 파일에 저장된 내용을 하나의 텍스트 파일로 완성시킨다.
     * @bDelete 스왑 파일을 삭제한다.
     */
    public void processSave_memory(String strFileName, boolean bSave, boolean bDelete) {
        if (bSave) {
            // Flushes the edited window so the swap files hold the current text before their bytes
            // are copied out.
            if (m_bBufferChanged) { // 버퍼가 변경된 경우
                replaceFileBufferM(m_Buffer.toString(), m_nBufferBlockStart, m_nBufferBlockEnd);
            }

            int hFileToWrite = mInterface.IOpenMFile(strFileName, "w");
            int nBufferOffset = 0;
            // A non-temporary save of a new document marks it as no longer new.
            if (false == isTempSave() && isNewFile()) {
                setIsNewFile(false);
            }

            byte[] buffer = new byte[2];

            // A mark is written only for the names UTF-16BE and UTF-16LE, since loading dropped
            // it; nBufferOffset then starts at 2 so block bytes follow it.
            if (m_strLoadingEncoding.equals("UTF-16BE")) {
                buffer[0] = (byte) 0xFE;
                buffer[1] = (byte) 0xFF;
                mInterface.IWriteMFile(hFileToWrite, buffer, buffer.length);
                nBufferOffset = 2;

            } else if (m_strLoadingEncoding.equals("UTF-16LE")) {

                buffer[0] = (byte) 0xFF;
                buffer[1] = (byte) 0xFE;
                mInterface.IWriteMFile(hFileToWrite, buffer, buffer.length);
                nBufferOffset = 2;
            }

            // Blocks can live in different swap files. The read handle is reopened only when the
            // file number changes, so the sequence 0, 0, 2, 0 opens file 0, then file 2, then file
            // 0 again.
            int nOldFileNum = -1;
            int hRFile = -1;
            for (int nIndex = 0; nIndex < m_BlockOffsetList.size(); nIndex++) {
                TextBlock txtBlock = m_BlockOffsetList.get(nIndex);
                int nStart = txtBlock.m_nStartOffset;
                int nEnd = txtBlock.m_nEndOffset;
                if (nOldFileNum != txtBlock.m_nFileNum) {
                    if (nOldFileNum != -1) {
                        mInterface.ICloseMFile(hRFile);
                    }
                    String strTempFileName;
                    if (txtBlock.m_nFileNum == 0) {
                        strTempFileName = PATH_TEXTBUFFER;
                    } else {
                        strTempFileName = PATH_TEXTBUFFER + txtBlock.m_nFileNum;
                    }

                    hRFile = mInterface.IOpenMFile(strTempFileName, "r");
                    nOldFileNum = txtBlock.m_nFileNum;
                }

                int nLen = nEnd - nStart;
                // Empty blocks, such as the placeholder or one emptied by deletes, contribute no
                // bytes.
                if (nLen <= 0) {
                    continue;
                }

                // read, write
                if (hRFile > 0) {
                    mInterface.ISeekMFile(hRFile, nStart, 0);
                    // The block's nLen bytes from nStart are passed with the target offset
                    // nBufferOffset, which then advances so the next block follows directly.
                    mInterface.ITransferFromMFile(hFileToWrite, hRFile, nBufferOffset, nLen);
                    nBufferOffset += nLen;
                }
            }

            mInterface.ICloseMFile(hFileToWrite);
            if (hRFile > 0) {
                mInterface.ICloseMFile(hRFile);
            }

            mInterface.ISaveMFile(strFileName, false);
        }

        // Deleting the swap files leaves the block list pointing at missing files, so the document
        // must be loaded again before blocks are read.
        if (bDelete) {
            String strTextBufferPath = PATH_TEXTBUFFER;
            String strTempFile = "";
            for (int nIndex = 0; nIndex <= m_nTempFileCount; nIndex++) {
                if (nIndex == 0)
                    strTempFile = PATH_TEXTBUFFER;
                else
                    strTempFile = PATH_TEXTBUFFER + nIndex;

                mInterface.IRemoveMFile(strTempFile);
            }
            m_nTempFileCount = 0;
        }
    }

    /**
     * 스왑 파일을 하나의 텍스트 파일로 완성시킨다.
     *
     * @bSave 스왑 파일에 저장된 내용을 하나의 텍스트 파일로 완성시킨다.
     * @bDelete 스왑 파일을 삭제한다.
     */
    public boolean processSave_file(String strFileName, boolean bSave, boolean bDelete) {
        FileChannel fromChannel = null;
        RandomAccessFile fromRaf = null;
        FileChannel toChannel = null;
        RandomAccessFile toRaf = null;

        try {
            if (bSave) {
                // Same flush as the memory path, so the swap files match the buffer before
                // copying.
                if (m_bBufferChanged) { // 버퍼가 변경된 경우
                    replaceFileBufferM(m_Buffer.toString(), m_nBufferBlockStart,
                            m_nBufferBlockEnd);
                }

                File toFile = new File(strFileName);

                // The target is truncated to zero length, so a shorter save leaves no tail from
                // the old file.
                toRaf = new RandomAccessFile(toFile, "rw");
                toChannel = toRaf.getChannel();
                toChannel.truncate(0);
                toChannel.position(0);

                int nBufferOffset = 0;
                if (false == isTempSave() && isNewFile()) {
                    setIsNewFile(false);
                }

                ByteBuffer buffer = ByteBuffer.allocateDirect(2);

                if (m_strLoadingEncoding.equals("UTF-16BE")) {
                    buffer.put((byte) 0xFE);
                    buffer.put((byte) 0xFF);
                    buffer.flip();
                    toChannel.write(buffer);
                    nBufferOffset = 2;

                } else if (m_strLoadingEncoding.equals("UTF-16LE")) {
                    buffer.put((byte) 0xFF);
                    buffer.put((byte) 0xFE);
                    buffer.flip();
                    toChannel.write(buffer);
                    nBufferOffset = 2;
                }

                int nOldFileNum = -1;
                // Blocks are copied in list order; a new source channel is opened each time the
                // file number changes from the previous block's.
                for (int nIndex = 0; nIndex < m_BlockOffsetList.size(); nIndex++) {
                    TextBlock txtBlock = m_BlockOffsetList.get(nIndex);
                    int nStart = txtBlock.m_nStartOffset;
                    int nEnd = txtBlock.m_nEndOffset;
                    if (nOldFileNum != txtBlock.m_nFileNum) {
                        if (nOldFileNum != -1) {
                            fromChannel.close();
                        }
                        String strTempFileName;
                        if (txtBlock.m_nFileNum == 0) {
                            strTempFileName = PATH_TEXTBUFFER;
                        } else {
                            strTempFileName = PATH_TEXTBUFFER + txtBlock.m_nFileNum;
                        }

                        File fromFile = new File(strTempFileName);
                        fromRaf = new RandomAccessFile(fromFile, "rw");
                        fromChannel = fromRaf.getChannel();
                        nOldFileNum = txtBlock.m_nFileNum;
                    }

                    int nLen = nEnd - nStart;

                    // read, write
                    fromChannel.position(nStart);
                    toChannel.transferFrom(fromChannel, nBufferOffset, nLen);
                    nBufferOffset += nLen;
                }

                toChannel.close();
                fromChannel.close();
                toRaf.close();
            }

            // Removes swap file 0 and each numbered file, then resets the count; the block list
            // still refers to them.
            if (bDelete) {
                String strTextBufferPath = PATH_TEXTBUFFER;
                String strTempFile = "";
                for (int nIndex = 0; nIndex <= m_nTempFileCount; nIndex++) {
                    if (nIndex == 0)
                        strTempFile = PATH_TEXTBUFFER;
                    else
                        strTempFile = PATH_TEXTBUFFER + nIndex;

                    File file = new File(strTempFile);
                    file.delete();
                }
                m_nTempFileCount = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (null != fromChannel)
                    fromChannel.close();
                if (null != fromRaf)
                    fromRaf.close();
                if (null != toChannel)
                    toChannel.close();
                if (null != toRaf)
                    toRaf.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 버퍼에서 해당 블럭의 텍스트를 가져온다.
     * @param nBlock
     *            로딩할 블럭 인덱스
     * @return 텍스트 블럭 내용
     */
    public String getBlockText(int nBlock) {
        // The window is reloaded when it is empty or doesn't contain nBlock.
        if (m_Buffer.length() == 0 || m_nBufferBlockStart > nBlock || m_nBufferBlockEnd < nBlock ) {
            loadBuffer(nBlock);
        }

        String strBlockText = "";
        // The block's start in the buffer is the sum of the character counts of window blocks
        // before it. Example: window 2 to 8 with 3000 chars each puts block 5 at 9000.
        int nStart = getBlockOffsetInBuffer(nBlock);
        try {
            // An index beyond the list leaves loadBuffer doing nothing; getBlockOffsetInBuffer
            // then returns 0 and the list lookup below throws, which is caught and yields an empty
            // string.
            if ( nStart < 0 || nStart > m_Buffer.length() ) {
                return strBlockText;
            }

            // The end is clipped to the buffer length, so a count larger than the loaded text
            // returns only what is present.
            int nEnd = nStart + m_BlockOffsetList.get(nBlock).m_nCharCount;
            if (nEnd > m_Buffer.length())
                nEnd = m_Buffer.length();

            if (nEnd - nStart <= 0) {
                return strBlockText;
            }

            strBlockText = m_Buffer.substring(nStart, nEnd);
        } catch (IndexOutOfBoundsException e) {
            return strBlockText;
        }

        return strBlockText;
    }

    /**
     * 스왑 파일에 저장된 해당 블럭을 가져온다.
     *
     * @param nBlock
     *            로딩할 블럭 인덱스
     * @return 텍스트 블럭 내용
     */
    public String getBlockTextFromFile(int nBlock) {
    	// Reads a block's bytes straight from its swap file and decodes them, without touching the
    	// window.
    	if( InterfaceManager.getInstance().isMemoryOpen() ) {
    		return getBlockTextFromFile_memory(nBlock);
    	} else {
    		return getBlockTextFromFile_file(nBlock);
    	}
    }

    public String getBlockTextFromFile_memory(int nBlock) {
        String strBlockText = "";

        // An index past the last block returns an empty string; a negative one is read as block 0.
        if (nBlock <= m_BlockOffsetList.size() - 1) {
            if (nBlock < 0) {
                nBlock = 0;
            }
            TextBlock txtBlock = m_BlockOffsetList.get(nBlock);
            String strTempFileName = "";
            if (txtBlock.m_nFileNum == 0) {
                strTempFileName = PATH_TEXTBUFFER;
            } else {
                strTempFileName = PATH_TEXTBUFFER + txtBlock.m_nFileNum;
            }

            int hBufferFile = mInterface.IOpenMFile(strTempFileName, "r");
            int nStart = txtBlock.m_nStartOffset;
            // The array size is the block's byte length, end offset minus start offset.
            byte[] readBuffer = new byte[txtBlock.m_nEndOffset - nStart];

            mInterface.ISeekMFile(hBufferFile, nStart, 0);

            // Only the bytes actually read are decoded; an unsupported encoding leaves the result
            // empty.
            int nCount = mInterface.IReadMFile(hBufferFile, readBuffer);
            try {
				strBlockText = new String(readBuffer, 0, nCount, m_strLoadingEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            mInterface.ICloseMFile(hBufferFile);
        }

        return strBlockText;
    }

    public String getBlockTextFromFile_file(int nBlock) {
        FileChannel fromChannel = null;
        RandomAccessFile fromRaf = null;
        String strBlockText = "";

        try {
            // Index handling matches the memory path: past the end gives an empty string, negative
            // becomes 0.
            if (nBlock <= m_BlockOffsetList.size() - 1) {

                if (nBlock < 0) {
                    nBlock = 0;
                }
                TextBlock txtBlock = m_BlockOffsetList.get(nBlock);

                String strTempFileName = "";
                if (txtBlock.m_nFileNum == 0) {
                    strTempFileName = PATH_TEXTBUFFER;
                } else {
                    strTempFileName = PATH_TEXTBUFFER + txtBlock.m_nFileNum;
                }

                File fromFile = new File(strTempFileName);
                // Read-write mode creates the file if it's missing; the read below then returns -1
                // and the negative array size is caught, giving an empty string.
                fromRaf = new RandomAccessFile(fromFile, "rw");

                fromChannel = fromRaf.getChannel();
                int nStart = txtBlock.m_nStartOffset;
                ByteBuffer readBuffer = ByteBuffer.allocateDirect(txtBlock.m_nEndOffset - nStart);

                fromChannel.position(0);

                // A positional read from nStart, which neither uses nor moves the channel
                // position.
                int nCount = fromChannel.read(readBuffer, nStart);
                byte[] readBytes = new byte[nCount];

                readBuffer.rewind();
                readBuffer.get(readBytes);
                strBlockText = new String(readBytes, m_strLoadingEncoding);
                fromChannel.close();
                fromRaf.close();
            }
        } catch (NegativeArraySizeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fromChannel)
                    fromChannel.close();
                if (null != fromRaf)
                    fromRaf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return strBlockText;
    }

    /**
     * 스왑 파일에서 해당 블럭을 버퍼에 로딩한다.
     *
     * @param nBlock
     *            로딩할 블럭 인덱스
     */
    public void loadBuffer_old(int nBlock) {
        // Builds the window around nBlock by trimming the existing buffer according to the shift
        // from the last loaded block, widening the range to about 21000 chars, then appending the
        // text of each block in the range.
        int nStep = 1; // 이동 간격
        boolean bDirection = true;
        int nDiffCount = 0;
        int nFirstStoreCount = 0;

        // A target more than three blocks outside the current window discards the buffer and
        // starts a new range at nBlock.
        if (nBlock < m_nBufferBlockStart - 3 || m_nBufferBlockEnd + 3 < nBlock) {
            m_Buffer.delete(0, m_Buffer.length());
            m_nBufferBlockCount = 0;
            m_nBufferBlockStart = nBlock;
            m_nBufferBlockEnd = nBlock;
        } else {
            // A positive shift drops the leading blocks' characters from the front; a negative
            // shift cuts the tail from the offset of a later block.
            nDiffCount = nBlock - m_nLoadingBlock;
            nFirstStoreCount = m_Buffer.length();
            if (nDiffCount > 0) {
                int nDeleteLen = 0;
                TextBlock tmpBlock;
                for (int nIndex = m_nBufferBlockStart; nIndex < m_nBufferBlockStart + nDiffCount; nIndex++) {
                    tmpBlock = m_BlockOffsetList.get(nIndex);
                    nDeleteLen += tmpBlock.m_nCharCount;
                }
                nFirstStoreCount -= nDeleteLen;
                m_Buffer.delete(0, nDeleteLen);
            } else if (nDiffCount < 0) {
                int nDelOffet = getBlockOffsetInBuffer(m_nBufferBlockEnd
                        - nDiffCount);
                m_Buffer.delete(nDelOffet, m_Buffer.length());
                nFirstStoreCount = nDelOffet;
            }
            m_nBufferBlockCount += nDiffCount;
            m_nBufferBlockStart += nDiffCount;
            m_nBufferBlockEnd += nDiffCount;
        }

        // Candidate blocks alternate around the target: nBlock-1, nBlock+1, nBlock-2, nBlock+2,
        // and so on; indices outside the list are skipped but still advance the step.
        int m = nBlock - nStep;
        while (nFirstStoreCount < 21000) {

            if (m < 0 || m > m_BlockOffsetList.size() - 1) {
                // 범위 넘었을 때
            } else {
                TextBlock txtBlock = m_BlockOffsetList.get(m);
                nFirstStoreCount += txtBlock.m_nCharCount;
                m_nBufferBlockStart = Math.min(m, m_nBufferBlockStart);
                m_nBufferBlockEnd = Math.max(m, m_nBufferBlockEnd);
                m_nBufferBlockCount++;
            }
            // 한번은 이전으로 한번은 이후로 이동 간격을 +1 한다.
            if (bDirection) {
                bDirection = false;
                nStep = -nStep;
            } else {
                bDirection = true;
                nStep = -nStep + 1;
            }

            m = nBlock - nStep;
            // Stops once the counted blocks reach the list size, so a short document ends the
            // loop.
            if (m_nBufferBlockCount >= m_BlockOffsetList.size()) {
                break;
            }
        }

        for (int nbIndex = m_nBufferBlockStart; nbIndex <= m_nBufferBlockEnd; nbIndex++) {

            m_Buffer.append(getBlockTextFromFile(nbIndex));
        }
        // Records the load so edits can be measured against the new buffer length.
        m_nLoadingBlock = nBlock;
        m_nLoadingBufLen = m_Buffer.length();
        m_bBufferChanged = false;
        m_nChangedBlock = -1;
    }

    /**
     * 스왑 파일에서 해당 블럭을 버퍼에 로딩한다.
     *
     * @param nBlock
     *            로딩할 블럭 인덱스
     */
    public void loadBuffer(int nBlock) {
        // An index past the last block leaves everything unchanged; a negative index passes this
        // check and block 0's count is used in its place below.
        if (!(nBlock <= m_BlockOffsetList.size() - 1)) { // 블럭 위치가 벗어난 경우
            return;
        }

        // Pending edits are flushed first. The flag stays true through the flush, so the first
        // branch below re-reads the whole window, because the write-back can re-split blocks and
        // change their counts.
        if (m_bBufferChanged) { // 버퍼가 이미 변경되었을 경우
            replaceFileBufferM(m_Buffer.toString(), m_nBufferBlockStart,
                    m_nBufferBlockEnd);
        }

        int nBufferBlockStart = nBlock;
        int nBufferBlockEnd = nBlock;
        int nBufferBlockCount = 1;
        int nStep = 1; // 이동 간격
        boolean bDirection = true; // 방향
        int nFirstStoreCount = 0; // 버퍼 크기

        TextBlock txtBlock;
        try {
            txtBlock = m_BlockOffsetList.get(nBlock);
        } catch (Exception e) {
            txtBlock = m_BlockOffsetList.get(0);
        }
        nFirstStoreCount += txtBlock.m_nCharCount;

        int m = nBlock - nStep;
        // Grows the range outward from nBlock in the order nBlock-1, nBlock+1, nBlock-2, nBlock+2,
        // until 21000 chars are counted or every block is in. Example: ten 3000-char blocks and
        // nBlock 5 add 4, 6, 3, 7, 2, 8 and stop at 21000, giving window 2 to 8. With nBlock 0 the
        // negative steps are skipped, giving 0 to 6.
        while (nFirstStoreCount < (21000)) {
            if (m < 0 || m > m_BlockOffsetList.size() - 1) {
                // 범위 넘었을 때
            } else {
                txtBlock = m_BlockOffsetList.get(m);
                nFirstStoreCount += txtBlock.m_nCharCount;
                nBufferBlockStart = Math.min(m, nBufferBlockStart);
                nBufferBlockEnd = Math.max(m, nBufferBlockEnd);
                nBufferBlockCount++;
            }
            // 한번은 이전으로 한번은 이후로 이동 간격을 +1 한다.
            if (bDirection) {
                bDirection = false;
                nStep = -nStep;
            } else {
                bDirection = true;
                nStep = -nStep;
                nStep++;
            }

            m = nBlock - nStep;
            if (nBufferBlockCount >= m_BlockOffsetList.size()) {
                // 모든 블럭을 포함한 경우
                break;
            }
        }

        /**
         * 버퍼의 정보를 유지하거나 쓰거나 한다. 현재의 버퍼의 시작 블럭과 끝블럭을 비교하여 해당 조건에 맞게 처리한다.
         * START_BLOCK<nBufferBlockStart <= END_BLOCK<nBufferBlockEnd의 경우에는 기존 버퍼
         * 정보를 유지한다. 버퍼 변경이 발생한 경우는 전체 블럭을 다시 읽어오고, nBufferBlockStart <
         * START_BLOCK 의 경우에는 START_BLOCK 블럭을 버퍼에 추가한다. nBufferBlockStart >
         * START_BLOCK의 경우에는 START_BLOCK의 Offset을 찾아서 replace한다. nBufferBlockEnd <
         * END_BLOCK의 경우에는 END_BLOCK의 Offset을 찾아서 replace한다. 블럭간 변경된 경우에는 블럭을
         * 다시 읽어서 처리한다.
         */
        if (m_bBufferChanged) {
            m_Buffer.delete(0, m_Buffer.length());
            m_nBufferBlockStart = nBufferBlockStart;
            m_nBufferBlockEnd = nBufferBlockEnd;
            for (int nbIndex = nBufferBlockStart; nbIndex <= nBufferBlockEnd; nbIndex++) {
                m_Buffer.append(getBlockTextFromFile(nbIndex));
            }

        } else if (nBufferBlockStart == m_nBufferBlockStart
                && nBufferBlockEnd == m_nBufferBlockEnd) {
            if (0 == m_Buffer.length()) {
                for (int nbIndex = nBufferBlockStart; nbIndex <= nBufferBlockEnd; nbIndex++) {
                    m_Buffer.append(getBlockTextFromFile(nbIndex));
                }
            }
        } else if (nBufferBlockStart <= m_nBufferBlockEnd
                && nBufferBlockEnd >= m_nBufferBlockStart) {
            if (nBufferBlockStart < m_nBufferBlockStart) {
                int nPos = 0;
                for (int nbIndex = nBufferBlockStart; nbIndex < m_nBufferBlockStart; nbIndex++) {
                    try {
                        m_Buffer.insert(nPos, getBlockTextFromFile(nbIndex));
                    } catch (StringIndexOutOfBoundsException e) {
                        m_Buffer.insert(0, getBlockTextFromFile(nbIndex));
                    }
                    // nPos advances by each block's count so earlier blocks are inserted ahead of
                    // later ones.
                    nPos += getBlockCharCount(nbIndex);
                }
            } else if (nBufferBlockStart > m_nBufferBlockStart) {
                int nDel = 0;
                for (int nbIndex = m_nBufferBlockStart; nbIndex < nBufferBlockStart; nbIndex++) {
                    nDel += getBlockCharCount(nbIndex);
                }
                if (m_Buffer.length() > 0) {
                    m_Buffer.delete(0, nDel);
                }
            } else {
                if (0 == m_Buffer.length()) {
                    m_Buffer.append(getBlockTextFromFile(nBufferBlockStart));
                }
            }
            // The new start is stored before the tail is handled because getBlockOffsetInBuffer
            // counts from m_nBufferBlockStart.
            m_nBufferBlockStart = nBufferBlockStart;

            if (nBufferBlockEnd < m_nBufferBlockEnd) {
                // Cuts from the start of the first block past the new end. If that offset lies
                // past the buffer, the retry removes nothing, since StringBuffer.delete clips its
                // end to the length.
                int nDelOffset = getBlockOffsetInBuffer(nBufferBlockEnd + 1);
                try {
                    m_Buffer.delete(nDelOffset, m_Buffer.length());
                } catch (StringIndexOutOfBoundsException e) {
                    if (nDelOffset > m_Buffer.length()) {
                        m_Buffer.delete(m_Buffer.length(), nDelOffset);
                    } else {
                        m_Buffer.delete(nDelOffset, m_Buffer.length());
                    }
                }
            } else if (nBufferBlockEnd > m_nBufferBlockEnd) {
                // Appends blocks beyond the old end, in order.
                for (int nbIndex = m_nBufferBlockEnd + 1; nbIndex <= nBufferBlockEnd; nbIndex++) {
                    m_Buffer.append(getBlockTextFromFile(nbIndex));
                }
            }
            m_nBufferBlockEnd = nBufferBlockEnd;
        } else {
            // A range with no overlap is read again from scratch.
            m_Buffer.delete(0, m_Buffer.length());
            m_nBufferBlockStart = nBufferBlockStart;
            m_nBufferBlockEnd = nBufferBlockEnd;
            for (int nbIndex = nBufferBlockStart; nbIndex <= nBufferBlockEnd; nbIndex++) {
                m_Buffer.append(getBlockTextFromFile(nbIndex));
            }
        }

        // m_nLoadingBufLen becomes the new baseline for getBufferChangedLen, and the change flag
        // is cleared.
        m_nLoadingBlock = nBlock;
        m_nBufferBlockCount = nBufferBlockCount;
        m_nLoadingBufLen = m_Buffer.length();
        m_bBufferChanged = false;
        m_nChangedBlock = -1;
    }

    /**
     * 버퍼에 로딩된 블럭의 부분 문자열 정보를 가져온다.
     * @param nBlock 가져올 블럭 인덱스
     * @param nStartPos 문자열의 시작위치
     * @param nEndPos 문자열의 끝위치
     * @return 블럭의 부분 문자열
     */
    public String getSubBufferText(int nBlock, int nStartPos, int nEndPos) {
        // Same window check as getBlockText, so nBlock is loaded before the offset is taken.
        if (m_Buffer.length() == 0 || m_nBufferBlockStart > nBlock
                || m_nBufferBlockEnd < nBlock) { // 로딩된 블럭위치와 다르면
            loadBuffer(nBlock);
        }
        String strSubBuffer = "";
        int nBlockOffset = getBlockOffsetInBuffer(nBlock);
        // Positions are relative to the block. Example: a block at buffer offset 6000 with
        // positions 10 and 25 returns chars 6010 to 6025; an end past the buffer is clipped, and a
        // start past it returns an empty string.
        int nStart = nBlockOffset + nStartPos;
        if (nStart > m_Buffer.length())
            return strSubBuffer;
        int nEnd = nBlockOffset + nEndPos;
        if (nEnd > m_Buffer.length()) {
            nEnd = m_Buffer.length();
        }

        try {
            strSubBuffer = m_Buffer.substring(nStart, nEnd);
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return strSubBuffer;
    }

    /**
     * 블럭에서 인자로 받은 시작위치에 버퍼 텍스트를 삽입한다.
     *
     * @param strText
     *            삽입할 텍스트
     * @param nBlock
     *            변경할 블럭 인덱스
     * @param nPos
     *            삽입할 시작위치
     */
    public void insertMemBuffer(String strText, int nBlock, int nPos) {
        // nBlock must be in the current window; otherwise getBlockOffsetInBuffer returns 0 and the
        // text lands at the front of the buffer.
        m_bBufferChanged = true;
        m_nChangedBlock = nBlock;

        int nStartPos = getBlockOffsetInBuffer(nBlock) + nPos;
        m_Buffer.insert(nStartPos, strText);
        try {
            // Only the block's character count changes; byte offsets stay stale until the window
            // is written back.
            m_BlockOffsetList.get(nBlock).m_nCharCount += strText.length();
        } catch (IndexOutOfBoundsException ioe) {
            return;
        }

        // Once the window has grown or shrunk by 3000 chars from its loaded length, for example
        // from 21000 to 24000, loadBuffer writes it back and re-splits it so blocks don't grow
        // without bound.
        if (getBufferChangedLen() >=  3000) {
            loadBuffer(nBlock);
        }
    }

    /**
     * 블럭에서 인자로 받은 시작위치와 끝위치에 버퍼 텍스트를 변경한다.
     *
     * @param strText
     *            삽입할 텍스트
     * @param nBlock
     *            변경할 블럭 인덱스
     * @param nStartPos
     *            삽입할 시작위치
     * @param nEndPos
     *            삽입할 끝위치
     */
    public void replaceMemBuffer(String strText, int nBlock, int nStartPos,
            int nEndPos) {
        m_bBufferChanged = true;
        m_nChangedBlock = nBlock;

        // The range is relative to the block; StringBuffer.replace clips an end past the buffer
        // length.
        int nBlockOffset = getBlockOffsetInBuffer(nBlock);
        m_Buffer.replace(nBlockOffset + nStartPos, nBlockOffset + nEndPos,
                strText);
        int nBlockLen;

        if (0 == m_BlockOffsetList.size()) {
            TextBlock tb = new TextBlock();
            m_BlockOffsetList.add(tb);
        }

        try {
            nBlockLen = m_BlockOffsetList.get(nBlock).m_nCharCount;
            // The count changes by inserted minus removed length. Example: 3000 chars with 10
            // chars replaced by 4 gives 2994.
            nBlockLen = nBlockLen + strText.length() - (nEndPos - nStartPos);
            m_BlockOffsetList.get(nBlock).m_nCharCount = nBlockLen;
        } catch (IndexOutOfBoundsException ioe) {
            return;
        }

        if (getBufferChangedLen() >= 3000) {
            loadBuffer(nBlock);
        }
    }

    /**
     * 버퍼에 저장된 데이터를 스왑파일에 저장한다.
     *
     * @param strText
     *            변경한 목적의 블럭의 텍스트
     * @param nStartBlock
     *            반영 시작 블럭
     * @param nEndBlock
     *            반영 끝 블럭
     */
    public void replaceFileBufferM(final String strText, int nStartBlock,
            int nEndBlock) {

        // 블럭 수가 7개 이하면 replaceFileBuffer, 그 외에는 replaceFileBuffer2 를 사용한다.
        if(m_BlockOffsetList.size() <= 7) {
        	replaceFileBuffer(strText, nStartBlock, nEndBlock);
        } else {
        	replaceFileBuffer2(strText, nStartBlock, nEndBlock);
        }
    }

    /**
     * 버퍼에 저장된 데이터를 스왑파일에 저장한다.
     *
     * @param strText
     *            변경한 목적의 블럭의 텍스트
     * @param nStartBlock
     *            반영 시작 블럭
     * @param nEndBlock
     *            반영 끝 블럭
     */
    public void replaceFileBuffer(String strText, int nStartBlock, int nEndBlock) {
    	// Chooses the memory-handle or channel version of the in-place rewrite of swap file 0.
    	if( InterfaceManager.getInstance().isMemoryOpen() ) {
    		replaceFileBuffer_memory(strText, nStartBlock, nEndBlock);
    	} else {
    		replaceFileBuffer_file(strText, nStartBlock, nEndBlock);
    	}
    }

    public void replaceFileBuffer_memory(String strText, int nStartBlock, int nEndBlock) {

        try {
            // file에서 한 block 을 읽어옴
            String strBuf = "";
            int nOffset = 0;
            // A zero handle from the read-mode open is retried in write mode.
            int hBufferHandle = mInterface.IOpenMFile(PATH_TEXTBUFFER, "r");
            if(hBufferHandle == 0)
            	hBufferHandle = mInterface.IOpenMFile(PATH_TEXTBUFFER, "w");
            int hMoveHandle = mInterface.IOpenMFile(PATH_TEXTBUFFER_TEMP, "w");

            // 해당 블럭의 시작위치를 파악한다.
            TextBlock txtBlock;
            try {
                // A start block missing from the list returns without changing the list.
                txtBlock = m_BlockOffsetList.get(nStartBlock);
            } catch (IndexOutOfBoundsException ioe) {
                return;
            }
            int nBufferStartOffset = txtBlock.m_nStartOffset;

            int nBufferEndOffset;
            // An end block past the list takes the swap file's length as the end, so the whole
            // tail is replaced.
            if (nEndBlock >= m_BlockOffsetList.size()) {
                nBufferEndOffset = mInterface.IGetLengthMFile(hBufferHandle);
            } else {
                txtBlock = m_BlockOffsetList.get(nEndBlock);
                nBufferEndOffset = txtBlock.m_nEndOffset;
            }

            // 변경할 해당 블럭의 끝지점부터 파일 끝까지를 temp파일에 write해 놓는다.
        	mInterface.ITransferToMFile(hBufferHandle, nBufferEndOffset, mInterface.IGetLengthMFile(hBufferHandle)-nBufferEndOffset, hMoveHandle);

            // buffer 까지만 파일을 자른다.
        	mInterface.ITruncateMFile(hBufferHandle, nBufferStartOffset);

            // set position
            mInterface.ISeekMFile(hBufferHandle, nBufferStartOffset, 0);

            byte[] data = strText.getBytes(m_strLoadingEncoding);
            mInterface.IWriteMFile(hBufferHandle, data, data.length);

            // 스왑 파일의 끝에 temp 파일을 추가해서 완성시킨다.
            mInterface.ITransferFromMFile(hBufferHandle, hMoveHandle, mInterface.IGetLengthMFile(hBufferHandle), mInterface.IGetLengthMFile(hMoveHandle));

            // 블럭 리스트를 다시 작성한다.
            byte[] buffer = new byte[12000]; // read
            int nCount = 0;

            // Re-reading starts at the start block's byte offset, which is unchanged because
            // earlier bytes weren't touched.
            int tempOffset = m_BlockOffsetList.get(nStartBlock).m_nStartOffset;
        	mInterface.ISeekMFile(hBufferHandle, tempOffset, 0);

            int nIndexEnd = m_BlockOffsetList.size() - 1;
            // Every entry from the start block to the end is dropped and rebuilt from the file;
            // earlier entries stay as they are.
            for (int nIndex = nIndexEnd; nIndex >= nStartBlock; nIndex--) {
                m_BlockOffsetList.remove(nIndex);
            }

            // Only the re-split blocks are summed, so the total covers the start block onward
            // until getTotalTextLen recounts.
            m_nTotalTextLen = 0;

            // file에서 한 block 을 읽어옴
            boolean bContinue = true;
            while (bContinue) {
            	nCount = mInterface.IReadMFile(hBufferHandle, buffer);

                if(nCount > 0) {
                    // file 을 택스트로 읽어와서 한개의 블록 분량이되면 Buffer 에 써준다.
                    strBuf = new String(buffer, 0, nCount, m_strLoadingEncoding);

                    // 블럭의 최대 길이를 넘으면 3000자에서 자른다.
                    int nStrLen = strBuf.length();
                    // Same 3000-char cut as loading. Offsets continue from the previous entry's
                    // end, and the read position is moved to the new block's end so the next read
                    // starts after it.
                    if (nStrLen > 3000) {
                        String strTempEncode = "";
                        strTempEncode = strBuf.substring(0, 3000);
                        byte[] tempBytes = strTempEncode.getBytes(m_strLoadingEncoding);

                        nOffset = 0;
                        if (m_BlockOffsetList.size() > 0) {
                            nOffset = m_BlockOffsetList.get(
                                    m_BlockOffsetList.size() - 1).m_nEndOffset;
                        }
                        TextBlock tmpBlk = new TextBlock();
                        tmpBlk.m_nStartOffset = nOffset;
                        tmpBlk.m_nEndOffset = tmpBlk.m_nStartOffset + tempBytes.length;
                        tmpBlk.m_nFileNum = m_nTempFileCount;
                        tmpBlk.m_nCharCount = 3000;
                        m_BlockOffsetList.add(tmpBlk);
                        mInterface.ISeekMFile(hBufferHandle, tmpBlk.m_nEndOffset, 0);
                        m_nTotalTextLen += 3000;
                    } else {
                        m_nLastBlockLen = strBuf.length();

                        nOffset = 0;
                        if (m_BlockOffsetList.size() > 0) {
                            nOffset = m_BlockOffsetList.get(
                                    m_BlockOffsetList.size() - 1).m_nEndOffset;
                        }
                        TextBlock tmpBlk = new TextBlock();
                        tmpBlk.m_nStartOffset = nOffset;
                        // A short chunk's end is its start plus the bytes actually read.
                        tmpBlk.m_nEndOffset = nOffset + nCount;
                        tmpBlk.m_nFileNum = m_nTempFileCount;
                        tmpBlk.m_nCharCount = m_nLastBlockLen;
                        m_BlockOffsetList.add(tmpBlk);
                        m_nTotalTextLen += m_nLastBlockLen;
                    }
                }
                else
                    break;
            }

            // 블럭 리스트의 내부 데이터를 검사하여 사이즈가 0인 경우 검사하여 에러를 방지한다.
            if (0 == m_BlockOffsetList.size()) {
                TextBlock tmpBlk = new TextBlock();
                m_BlockOffsetList.add(tmpBlk);
            }

            mInterface.ICloseMFile(hBufferHandle);
            mInterface.ICloseMFile(hMoveHandle);

            // temp 파일을 삭제한다.
            mInterface.IRemoveMFile(PATH_TEXTBUFFER_TEMP);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 버퍼에 저장된 데이터를 스왑파일에 저장한다.
     *
     * @param strText
     *            변경한 목적의 블럭의 텍스트
     * @param nStartBlock
     *            반영 시작 블럭
     * @param nEndBlock
     *            반영 끝 블럭
     */
    public void replaceFileBuffer_file(String strText, int nStartBlock, int nEndBlock) {
        RandomAccessFile bufferRaf = null;
        FileChannel bufferChannel = null;

        RandomAccessFile tempBufferRaf = null;
        FileChannel tempBufferChannel = null;
        File bufferFile = null;
        File tempBufferFile = null;
        try {
            bufferFile = new File(PATH_TEXTBUFFER);
            tempBufferFile = new File(PATH_TEXTBUFFER_TEMP);
            // Both files are opened read-write; the temp file receives the tail of swap file 0.
            bufferRaf = new RandomAccessFile(bufferFile, "rw");
            tempBufferRaf = new RandomAccessFile(tempBufferFile, "rw");
            bufferChannel = bufferRaf.getChannel();
            tempBufferChannel = tempBufferRaf.getChannel();

            // 해당 블럭의 시작위치를 파악한다.
            TextBlock txtBlock;
            try {
                txtBlock = m_BlockOffsetList.get(nStartBlock);
            } catch (IndexOutOfBoundsException ioe) {
                return;
            }
            int nBufferStartOffset = txtBlock.m_nStartOffset;

            int nBufferEndOffset;
            if (nEndBlock >= m_BlockOffsetList.size()) {
                nBufferEndOffset = (int)bufferChannel.size();
            } else {
                txtBlock = m_BlockOffsetList.get(nEndBlock);
                nBufferEndOffset = txtBlock.m_nEndOffset;
            }

            // 변경할 해당 블럭의 끝지점부터 파일 끝까지를 temp파일에 write해 놓는다.
            long nReadCount = 0;
            boolean bIsException = false;
            try {
                // Any failure while copying the tail closes everything and returns with the block
                // list untouched, since nothing was truncated yet.
                bufferChannel.transferTo(nBufferEndOffset, bufferChannel.size()-nBufferEndOffset, tempBufferChannel);
            } catch (Exception e) {
                bufferChannel.close();
                tempBufferChannel.close();
                bufferRaf.close();
                tempBufferRaf.close();
                bIsException = true;
            }

            if (bIsException) { // 전송에 실패한 경우 처리를 중단함.
        		return;
        	}

            // buffer 까지만 파일을 자른다.
            bufferChannel.truncate(nBufferStartOffset);

            // set position
            bufferChannel.position(nBufferStartOffset);

            ByteBuffer buffer = ByteBuffer.allocateDirect(strText.getBytes(m_strLoadingEncoding).length);
            buffer.put(strText.getBytes(m_strLoadingEncoding));
            buffer.flip();
            bufferChannel.write(buffer);

            // 스왑 파일의 끝에 temp 파일을 추가해서 완성시킨다.
            bufferChannel.transferFrom(tempBufferChannel.position(0), bufferChannel.size(), tempBufferChannel.size());

            // 블럭 리스트를 다시 작성한다.
            ByteBuffer readBuffer = ByteBuffer.allocateDirect(12000); // read

            int tempOffset = m_BlockOffsetList.get(nStartBlock).m_nStartOffset;

            // Re-splitting starts at the start block's byte offset; entries from that block onward
            // are removed and rebuilt.
            bufferChannel.position(tempOffset);

            int nIndexEnd = m_BlockOffsetList.size() - 1;
            for (int nIndex = nIndexEnd; nIndex >= nStartBlock; nIndex--) {
                m_BlockOffsetList.remove(nIndex);
            }

            m_nTotalTextLen = 0; // 파일을 읽을때 버퍼에 쓰면서 전체 길이를 구함

            // file에서 한 block 을 읽어옴
            String strBuf = "";
            boolean bContinue = true;
            while (bContinue) {
                readBuffer.rewind();
                // -1 at end of file ends the rebuild.
                nReadCount = bufferChannel.read(readBuffer);
                if(nReadCount < 0){
                    break;
                }

                byte[] readBytes = new byte[(int) nReadCount];

                readBuffer.rewind();
                readBuffer.get(readBytes);
                strBuf = new String(readBytes, m_strLoadingEncoding);
                readBuffer.clear();
                // 블럭의 최대 길이를 넘으면 3000자에서 자른다.
                int nStrLen = strBuf.length();
                // Over 3000 chars: the first 3000 become a block and the channel moves to its byte
                // end, so the rest is read again.
                if (nStrLen > 3000) {
                    String strTempEncode = "";
                    strTempEncode = strBuf.substring(0, 3000);
                    byte[] tempBytes = strTempEncode.getBytes(m_strLoadingEncoding);

                    int nOffset = 0;
                    if (m_BlockOffsetList.size() > 0) {
                        nOffset = m_BlockOffsetList.get(m_BlockOffsetList.size() - 1).m_nEndOffset;
                    }
                    TextBlock tmpBlk = new TextBlock();
                    tmpBlk.m_nStartOffset = nOffset;
                    tmpBlk.m_nEndOffset = tmpBlk.m_nStartOffset + tempBytes.length;
                    tmpBlk.m_nFileNum = m_nTempFileCount;
                    tmpBlk.m_nCharCount = 3000;
                    m_BlockOffsetList.add(tmpBlk);
                    bufferChannel.position(tmpBlk.m_nEndOffset);
                    m_nTotalTextLen += 3000;
                } else {
                    m_nLastBlockLen = strBuf.length();

                    int nOffset = 0;
                    if (m_BlockOffsetList.size() > 0) {
                        nOffset = m_BlockOffsetList.get(m_BlockOffsetList.size() - 1).m_nEndOffset;
                    }
                    TextBlock tmpBlk = new TextBlock();
                    tmpBlk.m_nStartOffset = nOffset;
                    // A short chunk's end is its start plus the bytes read.
                    tmpBlk.m_nEndOffset = tmpBlk.m_nStartOffset + (int)nReadCount;
                    tmpBlk.m_nFileNum = m_nTempFileCount;
                    tmpBlk.m_nCharCount = m_nLastBlockLen;
                    m_BlockOffsetList.add(tmpBlk);
                    m_nTotalTextLen += m_nLastBlockLen;
                }
            }

            // 블럭 리스트의 내부 데이터를 검사하여 사이즈가 0인 경우 검사하여 에러를 방지한다.
            if (0 == m_BlockOffsetList.size()) {
                TextBlock tmpBlk = new TextBlock();
                m_BlockOffsetList.add(tmpBlk);
            }

            bufferChannel.close();
            tempBufferChannel.close();
            bufferRaf.close();
            tempBufferRaf.close();

            // The temp file is deleted once its bytes have been appended.
            File delFile = new File(PATH_TEXTBUFFER_TEMP);
            delFile.delete();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != bufferRaf)
                    bufferRaf.close();
                if (null != tempBufferRaf)
                    tempBufferRaf.close();
                if (null != tempBufferChannel)
                    tempBufferChannel.close();
                if (null != bufferChannel)
                    bufferChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void replaceFileBuffer1(String strText, int nStartBlock, int nEndBlock) {
        // Treats the whole window's length change as a change to m_nChangedBlock, so that field
        // must hold a valid block index, not -1.
        int nStartOffset = getBlockOffsetInBuffer(m_nChangedBlock);
        TextBlock changeBlock = m_BlockOffsetList.get(m_nChangedBlock);
        int nChangeSize = m_Buffer.length() - m_nLoadingBufLen;
        int nChangedSize = changeBlock.m_nCharCount + nChangeSize;
        int nEndOffset = nStartOffset + nChangedSize;
        // Takes the changed block's text from the window at its buffer offset with its new size.
        String strChangedText = strText.substring(nStartOffset, nEndOffset);
        // 4500 or more chars splits into a 3000-char block and the rest. Example: a 3000-char
        // block grown by 1800 gives 4800, split as 3000 and 1800.
        if (Math.abs(nChangedSize) >= 4500.0) {
            // 블럭 분할, 가상메모리에서 다른 페이지에 저장
            processBlockChange(m_nChangedBlock, strChangedText, true);
        } else if (nChangedSize <= 0) {
            // merge 불필요. 블럭 삭제
            m_BlockOffsetList.remove(m_nChangedBlock);
        } else {
            // merge 블럭 확인
            int nMergeBlock = checkMergeBlock(m_nChangedBlock, nChangedSize);
            if (nMergeBlock >= 0) {
                // If the neighbour plus this block reach 4500, both texts are joined in document
                // order and split again at 3000.
                if (nChangedSize + getBlockCharCount(nMergeBlock) >= 4500.0) {
                    // merge 후 분할, 가상메모리에서 다른 페이지에 저장
                    // 다음 블럭 가져옴
                    String strTemp = getBlockTextFromFile(nMergeBlock);
                    if (m_nChangedBlock > nMergeBlock) {
                        strChangedText = strTemp + strChangedText;
                    } else {
                        strChangedText += strTemp;
                    }
                    processBlockMerge(m_nChangedBlock, strChangedText, true, nMergeBlock);
                } else {
                    // merge, 가상메모리에서 다른 페이지에 저장
                    processBlockMerge(m_nChangedBlock, strChangedText, false, nMergeBlock);
                }
            } else {
                // merge 블럭이 없을 경우 merge 없이 블럭 변경, 가상메모리에서 다른 페이지에 저장
                processBlockChange(m_nChangedBlock, strChangedText, false);
            }
        }
    }

    /**
     * 버퍼에 저장된 데이터를 스왑파일에 저장한다.
     *
     * @param strText
     *            변경한 목적의 블럭의 텍스트
     * @param nStartBlock
     *            반영 시작 블럭
     * @param nEndBlock
     *            반영 끝 블럭
     */
    public void replaceFileBuffer2(String strText, int nStartBlock, int nEndBlock) {
    	// Chooses between the memory-handle and channel versions that write the window into a new
    	// swap file.
    	if( InterfaceManager.getInstance().isMemoryOpen() ) {
    		replaceFileBuffer2_memory(strText, nStartBlock, nEndBlock);
    	} else {
    		replaceFileBuffer2_file(strText, nStartBlock, nEndBlock);
    	}
    }

    public void replaceFileBuffer2_memory(String strText, int nStartBlock, int nEndBlock) {
        try {
            int nLength = strText.length();
            // Counts whole 3000-char pieces; a remainder under 1500 is folded into the last piece.
            // Example: 7600 chars give 3000, 3000, 1600, while 7200 give 3000 and 4200; 1000 chars
            // give one 1000-char block, and an empty string adds no blocks.
            int nCount = nLength / 3000;
            int nMod = nLength % 3000;
            if (nMod > 0 && nMod < 1500.0) {
                nCount--;
            }

            int n = nStartBlock;
            try {
                // Each removal is at nStartBlock because later entries shift down; a range running
                // past the list stops at the caught exception.
                while (n <= nEndBlock) {
                    m_BlockOffsetList.remove(nStartBlock);
                    n++;
                }
            } catch (IndexOutOfBoundsException ioe) {

            }

            // Every write-back goes into a new numbered file; older swap files stay on disk but
            // the removed entries no longer point at them.
            m_nTempFileCount++;
            int hFileToWrite = mInterface.IOpenMFile(PATH_TEXTBUFFER+ m_nTempFileCount, "w");

            int nIndex = nStartBlock;
            String strTemp;
            byte[] data;
            int nOffset = 0;
            int nStartPos = 0, nEndPos = 0;
            // Pieces are inserted at consecutive indices from nStartBlock, so they keep their
            // order ahead of the blocks that followed the range, and their byte offsets start at 0
            // in the new file.
            for (int i = nStartBlock; i < (nStartBlock + nCount); i++, nIndex++) {
                nStartPos = (i - nStartBlock) * 3000;
                nEndPos = nStartPos + 3000;
                strTemp = strText.substring(nStartPos, nEndPos);
                data = strTemp.getBytes(m_strLoadingEncoding);

                TextBlock txtBlock = new TextBlock(m_nTempFileCount, nOffset, nOffset + data.length, 3000);
                m_BlockOffsetList.add(i, txtBlock);
                mInterface.IWriteMFile(hFileToWrite, data, data.length);
                mInterface.ISeekMFile(hFileToWrite, txtBlock.m_nEndOffset, 0);
                nOffset = txtBlock.m_nEndOffset;
            }

            // The remainder goes right after the full pieces, from the last piece's end to the end
            // of the text.
            if (0 != nMod) {
                nStartPos = nEndPos;
                nEndPos = strText.length();
                strTemp = strText.substring(nStartPos, nEndPos);
                data = strTemp.getBytes(m_strLoadingEncoding);

                TextBlock txtBlock = new TextBlock(m_nTempFileCount, nOffset, nOffset + data.length, strTemp.length());
                m_BlockOffsetList.add(nIndex, txtBlock);
                mInterface.IWriteMFile(hFileToWrite, data, data.length);
            }
            mInterface.ICloseMFile(hFileToWrite);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 버퍼에 저장된 데이터를 스왑파일에 저장한다.
     *
     * @param strText
     *            변경한 목적의 블럭의 텍스트
     * @param nStartBlock
     *            반영 시작 블럭
     * @param nEndBlock
     *            반영 끝 블럭
     */
    public void replaceFileBuffer2_file(String strText, int nStartBlock, int nEndBlock) {
        RandomAccessFile tempBufferRaf = null;
        FileChannel tempBufferChannel = null;

        File tempBufferFile = null;
        try {
            int nLength = strText.length();
            // Same piece count as the memory path: whole 3000-char pieces, with a remainder under
            // 1500 joined to the last piece.
            int nCount = nLength / 3000;
            int nMod = nLength % 3000;
            if (nMod > 0 && nMod < 1500.0) {
                nCount--;
            }

            int n = nStartBlock;
            try {
                // Removes the replaced entries one at a time at the same index as the list shifts.
                while (n <= nEndBlock) {
                    m_BlockOffsetList.remove(nStartBlock);
                    n++;
                }
            } catch (IndexOutOfBoundsException ioe) {

            }

            // Writes into a new numbered swap file whose offsets start at 0.
            m_nTempFileCount++;
            tempBufferFile = new File(PATH_TEXTBUFFER + m_nTempFileCount);
            tempBufferRaf = new RandomAccessFile(tempBufferFile, "rw");
            tempBufferChannel = tempBufferRaf.getChannel();

            int nIndex = nStartBlock;
            String strTemp;
            ByteBuffer buffer;
            int nOffset = 0, nByteLen = 0;
            int nStartPos = 0, nEndPos = 0;
            // Each piece's byte length comes from encoding it, so offsets stay exact for
            // multi-byte encodings.
            for (int i = nStartBlock; i < (nStartBlock + nCount); i++, nIndex++) {
                nStartPos = (i - nStartBlock) * 3000;
                nEndPos = nStartPos + 3000;
                strTemp = strText.substring(nStartPos, nEndPos);
                nByteLen = strTemp.getBytes(m_strLoadingEncoding).length;
                TextBlock txtBlock = new TextBlock(m_nTempFileCount, nOffset, nOffset + nByteLen, 3000);
                m_BlockOffsetList.add(i, txtBlock);
                buffer = ByteBuffer.allocateDirect(nByteLen);
                buffer.put(strTemp.getBytes(m_strLoadingEncoding));
                buffer.flip();
                tempBufferChannel.write(buffer);
                tempBufferChannel.position(txtBlock.m_nEndOffset);
                nOffset = txtBlock.m_nEndOffset;
            }

            // The remainder block keeps its real character count instead of 3000.
            if (0 != nMod) {
                nStartPos = nEndPos;
                nEndPos = strText.length();
                strTemp = strText.substring(nStartPos, nEndPos);
                nByteLen = strTemp.getBytes(m_strLoadingEncoding).length;
                TextBlock txtBlock = new TextBlock(m_nTempFileCount, nOffset, nOffset + nByteLen, strTemp.length());
                m_BlockOffsetList.add(nIndex, txtBlock);
                buffer = ByteBuffer.allocateDirect(nByteLen);
                buffer.put(strTemp.getBytes(m_strLoadingEncoding));
                buffer.flip();
                tempBufferChannel.write(buffer);
            }
            tempBufferChannel.close();
            tempBufferRaf.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != tempBufferChannel)
                    tempBufferChannel.close();
                if (null != tempBufferRaf)
                    tempBufferRaf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 한개 블럭이상 멀티블럭화해서 분할처리하는 경우로 최소 1개 블럭 이상의 텍스트를 반영한다.
     *
     * @param nChangeBlock
     *            변경된 블럭 인덱스
     * @param strText
     *            변경된 데이터
     * @param bNewCreate
     *            추가 생성 블럭여부
     * @param nMergeBlock
     *            병합할 블럭 인덱스
     */
    public void processBlockMerge(int nChangeBlock, String strText, boolean bNewCreate, int nMergeBlock) {
    	// Chooses the memory-handle or channel version of the merge write.
    	if( InterfaceManager.getInstance().isMemoryOpen() ) {
    		processBlockMerge_memory(nChangeBlock, strText, bNewCreate, nMergeBlock);
    	} else {
    		processBlockMerge_file(nChangeBlock, strText, bNewCreate, nMergeBlock);
    	}
    }

    /**
     * Replaces two adjacent blocks with one block, or with a 3000-char block plus the rest when
     * bNewCreate is set, written to a new numbered swap file at offset 0.
     */
    public void processBlockMerge_memory(int nChangeBlock, String strText, boolean bNewCreate, int nMergeBlock) {
        try{
            m_nTempFileCount++;
            int hFileToWrite = mInterface.IOpenMFile(PATH_TEXTBUFFER+ m_nTempFileCount, "w");
            int nBlock = 0;
            // The lower index is where the merged block goes; the two blocks must be adjacent, as
            // checkMergeBlock returns.
            if (nChangeBlock < nMergeBlock) {
                nBlock = nChangeBlock;
            } else {
                nBlock = nMergeBlock;
            }

            int nBlockLen = 0;
            if (bNewCreate) {
                // With bNewCreate the text must hold at least 3000 chars, or substring throws
                // StringIndexOutOfBoundsException, which isn't caught.
                nBlockLen = 3000;
            } else {
                nBlockLen = strText.length();
            }

            // The higher entry is removed first so the lower index still points at the right
            // entry.
            m_BlockOffsetList.remove(nBlock + 1);
            m_BlockOffsetList.remove(nBlock);

            String strTemp = strText.substring(0, nBlockLen);
            byte[] data = strTemp.getBytes(m_strLoadingEncoding);
            TextBlock txtBlock = new TextBlock(m_nTempFileCount, 0, data.length, nBlockLen);
            m_BlockOffsetList.add(nBlock, txtBlock);
            mInterface.IWriteMFile(hFileToWrite, data, data.length);
            mInterface.ISeekMFile(hFileToWrite, txtBlock.m_nEndOffset, 0);

            // The second block starts where the first one's bytes end in the same file. Example:
            // 4800 merged chars become 3000 and 1800.
            if (bNewCreate) {
                strTemp = strText.substring(nBlockLen, strText.length());
                data = strTemp.getBytes(m_strLoadingEncoding);
                TextBlock txtBlock1 = new TextBlock(m_nTempFileCount, txtBlock.m_nEndOffset, txtBlock.m_nEndOffset + data.length, strTemp.length());
                m_BlockOffsetList.add(nBlock + 1, txtBlock1);
                mInterface.IWriteMFile(hFileToWrite, data, data.length);
           }
           mInterface.ICloseMFile(hFileToWrite);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 한개 블럭이상 멀티블럭화해서 분할처리하는 경우로 최소 1개 블럭 이상의 텍스트를 반영한다.
     *
     * @param nChangeBlock
     *            변경된 블럭 인덱스
     * @param strText
     *            변경된 데이터
     * @param bNewCreate
     *            추가 생성 블럭여부
     * @param nMergeBlock
     *            병합할 블럭 인덱스
     */
    public void processBlockMerge_file(int nChangeBlock, String strText, boolean bNewCreate, int nMergeBlock) {
        RandomAccessFile tempBufferRaf = null;
        FileChannel tempBufferChannel = null;
        File tempBufferFile = null;
        try {
            // Same merge as the memory path, written through a FileChannel to a new numbered swap
            // file.
            m_nTempFileCount++;
            tempBufferFile = new File(PATH_TEXTBUFFER + m_nTempFileCount);
            tempBufferRaf = new RandomAccessFile(tempBufferFile, "rw");
            tempBufferChannel = tempBufferRaf.getChannel();

            int nBlock = 0;
            if (nChangeBlock < nMergeBlock) {
                nBlock = nChangeBlock;
            } else {
                nBlock = nMergeBlock;
            }

            int nBlockLen = 0;
            if (bNewCreate) {
                nBlockLen = 3000;
            } else {
                nBlockLen = strText.length();
            }

            // Higher index first, so removing it doesn't shift the lower one.
            m_BlockOffsetList.remove(nBlock + 1);
            m_BlockOffsetList.remove(nBlock);

            String strTemp = strText.substring(0, nBlockLen);
            int nByteLen = strTemp.getBytes(m_strLoadingEncoding).length;
            TextBlock txtBlock = new TextBlock(m_nTempFileCount, 0, nByteLen, nBlockLen);
            m_BlockOffsetList.add(nBlock, txtBlock);

            ByteBuffer buffer = ByteBuffer.allocateDirect(nByteLen);
            buffer.put(strTemp.getBytes(m_strLoadingEncoding));
            buffer.flip();
            tempBufferChannel.write(buffer);
            tempBufferChannel.position(txtBlock.m_nEndOffset);

            // With bNewCreate, the rest of the text follows the first 3000 chars as a second block
            // in the same file.
            if (bNewCreate) {
                strTemp = strText.substring(nBlockLen, strText.length());
                nByteLen = strTemp.getBytes(m_strLoadingEncoding).length;

                TextBlock txtBlock1 = new TextBlock(m_nTempFileCount, txtBlock.m_nEndOffset, txtBlock.m_nEndOffset + nByteLen, strTemp.length());
                m_BlockOffsetList.add(nBlock + 1, txtBlock1);

                buffer = ByteBuffer.allocateDirect(nByteLen);
                buffer.put(strTemp.getBytes(m_strLoadingEncoding));
                buffer.flip();
                tempBufferChannel.write(buffer);
            }

            tempBufferChannel.close();
            tempBufferRaf.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != tempBufferRaf)
                    tempBufferRaf.close();
                if (null != tempBufferChannel)
                    tempBufferChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 블럭의 텍스트를 반영하고 스왑파일에 저장한다.
     *
     * @param nBlock
     *            변경된 블럭 인덱스
     * @param strText
     *            변경된 텍스트 데이터
     * @param bNewCreate
     *            추가 생성 블럭여부
     */
    public void processBlockChange(int nBlock, String strText, boolean bNewCreate) {
    	// Chooses the memory-handle or channel version of the single-block rewrite.
    	if( InterfaceManager.getInstance().isMemoryOpen() ) {
    		processBlockChange_memory(nBlock, strText, bNewCreate);
    	} else {
    		processBlockChange_file(nBlock, strText, bNewCreate);
    	}
    }


    /**
     * Replaces one block with its new text in a new numbered swap file, split into 3000 chars plus
     * the rest when bNewCreate is set.
     */
    public void processBlockChange_memory(int nBlock, String strText, boolean bNewCreate) {
        String strTemp;
        byte[] data;

        try{
            m_nTempFileCount++;
            int hFileToWrite = mInterface.IOpenMFile(PATH_TEXTBUFFER+ m_nTempFileCount, "w");

            int nBlockLen = 0;
            // bNewCreate requires at least 3000 chars in the text, or substring throws an uncaught
            // StringIndexOutOfBoundsException.
            if (bNewCreate) {
                nBlockLen = 3000;
            }else {
                nBlockLen = strText.length();
            }

            strTemp = strText.substring(0, nBlockLen);
            data = strTemp.getBytes(m_strLoadingEncoding);

            TextBlock txtBlock = new TextBlock(m_nTempFileCount, 0, data.length, nBlockLen);
            // Removing and re-adding at the same index keeps the block's place; the optional
            // second block goes right after it.
            m_BlockOffsetList.remove(nBlock);
            m_BlockOffsetList.add(nBlock, txtBlock);
            mInterface.IWriteMFile(hFileToWrite, data, data.length);
            mInterface.ISeekMFile(hFileToWrite, txtBlock.m_nEndOffset, 0);

            if (bNewCreate) {
                strTemp = strText.substring(nBlockLen, strText.length());
                data = strTemp.getBytes(m_strLoadingEncoding);
                TextBlock txtBlock1 = new TextBlock(m_nTempFileCount, txtBlock.m_nEndOffset, txtBlock.m_nEndOffset + data.length, strTemp.length());
                m_BlockOffsetList.add(nBlock + 1, txtBlock1);
                mInterface.IWriteMFile(hFileToWrite, data, data.length);
            }

            mInterface.ICloseMFile(hFileToWrite);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 블럭의 텍스트를 반영하고 스왑파일에 저장한다.
     *
     * @param nBlock
     *            변경된 블럭 인덱스
     * @param strText
     *            변경된 텍스트 데이터
     * @param bNewCreate
     *            추가 생성 블럭여부
     */
    public void processBlockChange_file(int nBlock, String strText, boolean bNewCreate) {
        RandomAccessFile tempBufferRaf = null;
        FileChannel tempBufferChannel = null;
        File tempBufferFile = null;
        String strTemp;
        ByteBuffer buffer;
        int nByteLen = 0;

        try {
            // Same rewrite as the memory path using a FileChannel; the first block's bytes start
            // at 0 in the new file.
            m_nTempFileCount++;
            tempBufferFile = new File(PATH_TEXTBUFFER + m_nTempFileCount);
            tempBufferRaf = new RandomAccessFile(tempBufferFile, "rw");
            tempBufferChannel = tempBufferRaf.getChannel();

            int nBlockLen = 0;
            if (bNewCreate) {
                nBlockLen = 3000; // 새롭게 생성된 블럭.
            } else {
                nBlockLen = strText.length(); // 단일 블럭으로 처리
            }

            strTemp = strText.substring(0, nBlockLen);
            nByteLen = strTemp.getBytes(m_strLoadingEncoding).length;
            TextBlock txtBlock = new TextBlock(m_nTempFileCount, 0, nByteLen, nBlockLen);
            m_BlockOffsetList.remove(nBlock);
            m_BlockOffsetList.add(nBlock, txtBlock);

            buffer = ByteBuffer.allocateDirect(nByteLen);
            buffer.put(strTemp.getBytes(m_strLoadingEncoding));
            buffer.flip();
            tempBufferChannel.write(buffer);
            tempBufferChannel.position(txtBlock.m_nEndOffset);

            // The second block's offsets follow the first block's end within the same file.
            if (bNewCreate) {
                strTemp = strText.substring(nBlockLen, strText.length());
                nByteLen = strTemp.getBytes(m_strLoadingEncoding).length;
                TextBlock txtBlock1 = new TextBlock(m_nTempFileCount, txtBlock.m_nEndOffset, txtBlock.m_nEndOffset + nByteLen, strTemp.length());
                m_BlockOffsetList.add(nBlock + 1, txtBlock1);

                buffer = ByteBuffer.allocateDirect(nByteLen);
                buffer.put(strTemp.getBytes(m_strLoadingEncoding));
                buffer.flip();
                tempBufferChannel.write(buffer);
            }

            tempBufferChannel.close();
            tempBufferRaf.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != tempBufferRaf)
                    tempBufferRaf.close();
                if (null != tempBufferChannel)
                    tempBufferChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 변경된 블럭을 기준으로 블럭 병합정보를 확인한다.
     *
     * @int nChangedBlock 변경된 블럭 인덱스
     * @int nChangedSize 블럭의 변경된 길이
     * @return 병합된 블럭 인덱스
     */
    public int checkMergeBlock(int nChangedBlock, int nChangedSize) {
        // Returns an adjacent block index to merge with, or -1. A middle block prefers the
        // previous neighbour if the combined size is under 4500, then the next; the first block
        // checks only the next; any other index checks the previous.
        int nMergeBlock = -1;
        boolean bMerge = false;
        int nCase = 0;

        if (nChangedBlock > 0 && nChangedBlock < m_BlockOffsetList.size() - 1) { // 중간에 있는 경우.
            nCase = 0;
            int nBlockSize = getBlockCharCount(nChangedBlock - 1); // 이전 블럭과 merge 가능한지 확인.
            int nMergeBlockSize = nBlockSize + nChangedSize;
            if (nMergeBlockSize < 4500.0) { // 작을 경우 merge.
                bMerge = true;
                nMergeBlock = nChangedBlock - 1;
            } // merge 블럭 확인
            nMergeBlockSize = getBlockCharCount(nChangedBlock + 1) + nChangedSize;
            if (!bMerge && nMergeBlockSize < 4500.0) { // 작을 경우 merge.
                bMerge = true;
                nMergeBlock = nChangedBlock + 1;
            }
        } else if (nChangedBlock == 0) { // 첫번째 블럭인 경우.
            nCase = 1;
            int nMergeBlockSize = getBlockCharCount(nChangedBlock + 1) + nChangedSize;
            if (nMergeBlockSize < 4500.0) { // 작을 경우 merge.
                bMerge = true;
                nMergeBlock = nChangedBlock + 1;
            }
        } else { // 마지막 블럭인 경우로 nChangedBlock == m_BlockOffsetList.size() - 1 ).
            nCase = 2;
            int nMergeBlockSize = getBlockCharCount(nChangedBlock - 1) + nChangedSize;
            if (nMergeBlockSize < 4500.0) { // 작을 경우 merge.
                bMerge = true;
                nMergeBlock = nChangedBlock - 1;
            }
        }
        // If no neighbour fits but the changed size is under 1500 and there is more than one
        // block, a neighbour is chosen anyway. Example: 1000 chars between neighbours of 3600 and
        // 3700 gives 4600 and 4700, so the previous block is returned.
        if (!bMerge && nChangedSize < 1500.0
                && m_BlockOffsetList.size() > 1) {
            switch (nCase) {
            case 0:
            case 2:
                nMergeBlock = nChangedBlock - 1;
                break;
            case 1:
                nMergeBlock = nChangedBlock + 1;
                break;
            default:
                break;
            }
        }

        return nMergeBlock;
    }

    /**
     * 버퍼에서 인자로 받은 블럭과 시작위치를 기준으로 끝위치까지 지운다.
     *
     * @param nBlock
     *            삭제할 블럭 인덱스
     * @param nStartPos
     *            삭제할 시작위치
     * @param nEndPos
     *            삭제할 끝위치
     */
    public void deleteMemBuffer(int nBlock, int nStartPos, int nEndPos) {
        // Unlike insert and replace, m_nChangedBlock isn't updated here.
        m_bBufferChanged = true;

        int nBlockOffset = getBlockOffsetInBuffer(nBlock);
        // The block's count is taken before deletion, so the case is chosen on the old length.
        int nBlockChar = getBlockCharCount(nBlock);
        int nBlockLen;

        try {
            m_Buffer.delete(nBlockOffset + nStartPos, nBlockOffset + nEndPos);
            // A range starting at or past the block's end is charged to the next block, one ending
            // within it to this block, and one crossing the boundary is split. Example: a
            // 3000-char block with 2990 to 3010 deleted loses 10, and the next block loses 10.
            if (nStartPos >= nBlockChar) {
                nBlockLen = m_BlockOffsetList.get(nBlock + 1).m_nCharCount;
                nBlockLen = nBlockLen - (nEndPos - nStartPos);
                m_BlockOffsetList.get(nBlock + 1).m_nCharCount = nBlockLen;
            } else if (nEndPos <= nBlockChar) {
                nBlockLen = m_BlockOffsetList.get(nBlock).m_nCharCount;
                nBlockLen = nBlockLen - (nEndPos - nStartPos);
                m_BlockOffsetList.get(nBlock).m_nCharCount = nBlockLen;
            } else {
                nBlockLen = m_BlockOffsetList.get(nBlock).m_nCharCount;
                nBlockLen = nBlockLen - (nBlockChar - nStartPos);
                m_BlockOffsetList.get(nBlock).m_nCharCount = nBlockLen;

                nBlockLen = m_BlockOffsetList.get(nBlock + 1).m_nCharCount;
                nBlockLen = nBlockLen - (nEndPos - nBlockChar);
                m_BlockOffsetList.get(nBlock + 1).m_nCharCount = nBlockLen;
            }
        } catch (IndexOutOfBoundsException ioe) {
            return;
        }

        // Same 3000-char threshold as the other edits for flushing and reloading the window.
        if (getBufferChangedLen() >= 3000) {
            loadBuffer(nBlock);
        }
    }

    /**
     * 스왑 파일에 구성되어 있는 블럭의 개수를 가져온다.
     *
     * @return 블럭의 개수
     */
    public int getBlockCount() {
        return m_BlockOffsetList.size();
    }

    /**
     * 로딩하려는 텍스트 파일의 인코딩 포맷을 저장한다.
     *
     * @param strEncoding
     *            로딩하려는 텍스트 파일의 인코딩
     */
    public void setLoadingEncoding(String strEncoding) {
        // Every decode and encode uses this name, so it must be set before loading and left as it
        // is until the swap files are saved.
        m_strLoadingEncoding = strEncoding;
    }

    /**
     * 열린 파일의 마지막 블럭의 길이를 가져온다.
     *
     * @return 문서의 마지막 블럭 길이
     */
    public int getLastBlockLen(boolean bTruely) {
        // With bTruely, pending edits are flushed first, since the write-back may re-split blocks
        // and change the last one.
        if (m_bBufferChanged && bTruely)
            loadBuffer(m_nLoadingBlock);
        TextBlock txtBlock = m_BlockOffsetList.get(m_BlockOffsetList.size() - 1);

        int nLastBlockLen = txtBlock.m_nCharCount;

        m_nLastBlockLen = nLastBlockLen;

        return m_nLastBlockLen;
    }

    /**
     * 버퍼가 변경되었는지 여부를 확인한다.
     *
     * @return 버퍼가 변경된 경우 : TRUE, 변경되지 않은 경우 : FALSE
     */
    public boolean getBufferChanged() {
        return m_bBufferChanged;
    }

    /**
     * 버퍼의 변경된 길이를 확인한다.
     *
     * @return 버퍼의 변경된 길이
     */
    public int getBufferChangedLen() {
        // Absolute difference from the loaded length. Example: 21000 loaded, 18500 now gives 2500.
        return Math.abs(m_Buffer.length() - m_nLoadingBufLen);
    }

    /**
     * 열린 문서가 신규문서인지 설정한다.
     *
     * @param bNewFile
     *            신규 문서 여부
     */
    public void setIsNewFile(boolean bNewFile) {
        m_bIsNewFile = bNewFile;
    }

    /**
     * 열린 문서가 신규문서인지 판단한다.
     *
     * @return 신규 문서 : TRUE, 신규가 아닌 경우 : FALSE
     */
    public boolean isNewFile() {
        return m_bIsNewFile;
    }

    /**
     * 열린 텍스트 문서의 전체 길이를 확인한다.
     *
     * @return 전체 텍스트 길이
     */
    public int getTotalTextLen(boolean bTruely) {
        // The flag is saved before loadBuffer clears it, so a recount still happens after the
        // flush.
        boolean bChanged = m_bBufferChanged;
        if (m_bBufferChanged && bTruely)
            loadBuffer(m_nLoadingBlock);

        if (bChanged) {
            m_nTotalTextLen = 0;
            // The recount sums the live block counts, which edits have kept up to date.
            for (int nIndex = 0; nIndex < m_BlockOffsetList.size(); nIndex++) {
                TextBlock txtBlock = m_BlockOffsetList.get(nIndex);
                m_nTotalTextLen += txtBlock.m_nCharCount;
            }
        }

        return m_nTotalTextLen;
    }

    /**
     * 원본 파일의 offset 정보를 통해 해당 block 의 index 를 추출한다.
     * @param nOffset 원본 파일의 char offset 정보
     * @return block index 정보
     */
    public int getBlockIndexFromOffset(int nOffset) {
    	// Returns the first block whose running total is at least nOffset. Example: totals 3000,
    	// 6000, 7200 map offset 3000 to block 0, 3001 to block 1, and anything past 7200 to 0.
    	int nBlock = 0;
    	for( int index = 0; index < m_BlockCharCountList.size(); index++ ) {
    		if( nOffset <= m_BlockCharCountList.get(index) ) {
    			nBlock = index;
    			break;
    		}
    	}
    	return nBlock;
    }

    /**
     * 원본 파일의 offset 정보를 통해 해당 block 안의 char offset 을 추출한다.
     * @param nOffset 원본 파일의 char offset 정보
     * @return block char offset
     */
    public int getBlockOffsetFromOffset(int nOffset) {
    	// Subtracts whole block counts until the offset fits. Example: counts 3000, 3000, 1200
    	// turn 6500 into 500 in block 2; an offset past the total returns 0.
    	int nBlockOffset = 0;
    	for( int nIndex = 0; nIndex < m_BlockOffsetList.size(); nIndex++ ) {
    		TextBlock txtBlock = m_BlockOffsetList.get(nIndex);
    		if( nOffset <= txtBlock.m_nCharCount ) {
    			nBlockOffset = nOffset;
    			break;
    		} else
    			nOffset -= txtBlock.m_nCharCount;
    	}
    	return nBlockOffset;
    }


    /**
     * 버퍼에 로딩된 해당 블럭의 offset 정보를 가져온다.
     *
     * @param nBlock
     *            버퍼에서 읽어들일 블럭 인덱스
     * @return 블럭의 offset 정보
     */
    public int getBlockOffsetInBuffer(int nBlock) {
        int nStart = 0;
        // Returns 0 when the buffer is empty or nBlock lies outside the window, the same value as
        // the window's first block.
        if (m_Buffer.length() == 0 || m_nBufferBlockStart > nBlock || m_nBufferBlockEnd < nBlock) {
            return nStart;
        }

        TextBlock txtBlock;
        try {
            // Sums the counts of the window blocks before nBlock.
            for (int nIndex = m_nBufferBlockStart; nIndex < nBlock; nIndex++) {
                txtBlock = m_BlockOffsetList.get(nIndex);
                nStart += txtBlock.m_nCharCount;
            }
        } catch (IndexOutOfBoundsException ioe) {
            return nStart;
        }
        return nStart;
    }

    /**
     * 원본 파일의 블럭 offset 정보를 가져온다.
     *
     * @param nBlock
     *            원본 파일에서 읽어들일 블럭 인덱스
     * @return 블럭의 offset 정보
     */
    public int getBlockOffsetInFile(int nBlock) {
    	int result = 0;
    	// Returns the running total through nBlock, which is where that block ends. Example:
    	// totals 3000, 6000, 7200 give 6000 for block 1, 7200 for any index past the list, and 0
    	// for a negative index or an empty list.
    	if( m_BlockCharCountList.size() != 0 && nBlock >=0 ) {
    		if (nBlock >= m_BlockCharCountList.size()) {
    			result = m_BlockCharCountList.get(m_BlockCharCountList.size() - 1);
    		} else {
    			result = m_BlockCharCountList.get(nBlock);
    		}
    	}
    	return result;
    }

    /**
     * Stores running totals of block char counts. For example, blocks of 3000, 3000 and 1200 give
     * 3000, 6000 and 7200. The list is cleared and rebuilt each time.
     */
    private void calcBlockCharCount() {
    	// Called only at the end of the two loaders.
    	m_BlockCharCountList.clear();
    	int offset = 0;
        TextBlock txtBlock;
        for( int nIndex = 0; nIndex < m_BlockOffsetList.size(); nIndex++) {
        	txtBlock = m_BlockOffsetList.get(nIndex);
        	offset += txtBlock.m_nCharCount;
        	m_BlockCharCountList.add(offset);
        }
    }

    /**
     * 스왑 파일에 저장된 블럭의 char count 를 가져온다.
     *
     * @param nBlock
     *            버퍼에서 읽어들일 블럭 인덱스
     * @return 블럭의 char count
     */
    public  int getBlockCharCount(int nBlock) {
        TextBlock txtBlock;
        int nCharCount = -1;
        // Returns -1 for an index outside the list; checkMergeBlock adds this value to sizes
        // without checking it.
        if (!(m_BlockOffsetList.isEmpty()) && nBlock < m_BlockOffsetList.size()
                && nBlock >= 0) { // index bounded
            txtBlock = m_BlockOffsetList.get(nBlock);
            nCharCount = txtBlock.m_nCharCount;
        }
        return nCharCount;
    }

    /**
     * File names run from PATH_TEXTBUFFER, then PATH_TEXTBUFFER with 1 appended, up to this count.
     */
    public int getTempFileCount(){
        return m_nTempFileCount;
    }

    /**
     * The window bounds are inclusive and reflect the buffer only while it is not empty.
     */
    public int getBufferBlockStart(){
        return m_nBufferBlockStart;
    }

    public int getBufferBlockEnd(){
        return m_nBufferBlockEnd;
    }

}
