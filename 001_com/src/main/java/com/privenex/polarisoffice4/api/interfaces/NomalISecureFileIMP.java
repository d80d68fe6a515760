/*
 * Carries a document between disk and the engine unchanged. prepareFileTransfer opens one stream
 * for reading or writing. readFileData hands back up to 16 KB per call, saveFileData appends each
 * chunk, and endFileTransfer closes the stream. The two streams are shared instance state, and
 * starting a transfer closes any that is still open.
 */
package com.privenex.polarisoffice4.api.interfaces;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The plain ISecureFile: the file's bytes as they are on disk, chunk by chunk.
 */
public class NomalISecureFileIMP implements ISecureFile
{
	private static final int BUFFER_SIZE = 1024*16;

	private FileInputStream mFI = null;
	private FileOutputStream mFO = null;

	@Override
	public long length( String filePath )
	{
		return new File(filePath).length();
	}

	@Override
	public int prepareFileTransfer( IFT_MODE mode, String filePath )
	{
		int nRet = 0;
		// Closes a stream left open by an earlier transfer that never reached endFileTransfer, so
		// the new transfer gets a fresh stream.
		close();
		try {
			File file = new File(filePath);
			if( mode == IFT_MODE.READ ) {
				mFI = new FileInputStream(file);
				nRet = (int)file.length();
			} else {
				mFO = new FileOutputStream(file);
			}
		} catch( IOException e ) {
			// If opening fails, the stream stays null, so the result is 0 and later reads or saves
			// do nothing.
			onError(e.getMessage());
		}
		return nRet;
	}

	@Override
	public byte[] readFileData( String filePath )
	{
		if( mFI == null )
			return null;
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int nRead = mFI.read(buffer);
			if( nRead <= 0 )
				return null;
			// A short read, e.g. 5000 bytes at the file's end, is copied into an exactly sized
			// array because the caller gets no separate byte count.
			if( nRead != buffer.length ) {
				byte[] temp = new byte[nRead];
				System.arraycopy(buffer, 0, temp, 0, nRead);
				buffer = temp;
			}
			return buffer;
		} catch( IOException e ) {
			onError(e.getMessage());
		}
		return null;
	}

	@Override
	public void saveFileData( String filePath, byte[] data, boolean isLastArticle )
	{
		if( mFO == null || data == null )
			return;
		try {
			mFO.write(data);
			// Only the last chunk forces a flush, and the stream is closed in endFileTransfer.
			if( isLastArticle )
				mFO.flush();
		} catch( IOException e ) {
			onError(e.getMessage());
		}
	}

	@Override
	public void endFileTransfer( IFT_MODE mode, String filePath )
	{
		close();
	}

	@Override
	public void onError( String message )
	{
		Log.e("NomalISecureFileIMP", "file transfer error: " + message);
	}

	private void close()
	{
		try {
			if( mFI != null ) { mFI.close(); mFI = null; }
			if( mFO != null ) { mFO.close(); mFO = null; }
		} catch( IOException e ) {
			onError(e.getMessage());
		}
	}
}
