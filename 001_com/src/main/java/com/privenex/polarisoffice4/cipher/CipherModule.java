/*
 * Base for chunked file ciphers that implements the secure file transfer callbacks and leaves
 * update and doFinal to subclasses. prepareFileTransfer picks decryption for reads and encryption
 * for saves, and opens the matching stream. readFileData or saveFileData then pass each chunk
 * through update, flagging the final chunk. endFileTransfer closes the streams before doFinal, and
 * cryptFile runs the same init, update, doFinal order over a whole file in one call.
 */
package com.privenex.polarisoffice4.cipher;

import android.util.Log;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.api.interfaces.ISecureFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.InvalidKeyException;

public abstract class CipherModule implements ISecureFile {

	static{
		// The native libraries are loaded once, when the class is first initialized.
		System.loadLibrary("EX_Engine5");
		System.loadLibrary("polarisoffice5");
	}

	protected final int BUFFER_SIZE = 1024*16;

	protected byte[] mKey = null;
	protected FileInputStream mFI;
	protected FileOutputStream mFO;
	protected byte[] mReadBuffer;
	protected CIPHER_MODE mMode;

	public enum CIPHER_MODE{
		ENC,
		DEC,
	}

	public CipherModule(byte[] key) throws InvalidKeyException{
		mKey = key;
		if(mKey == null){
			// With no key given, the engine interface is asked for one, passing 16.
			mKey = EvInterface.getInterface().IGetSecretKey(16);
		}
		int keyLen = mKey.length;
		// Only 16, 24 or 32 byte keys pass, and any other length fails construction.
		if(keyLen != 16 && keyLen != 24 && keyLen != 32)
			throw new InvalidKeyException("invalid key. key length must be 16 or 24 or 32 current key length = " + keyLen);
	}

	public void init(CIPHER_MODE mode){
		Log.e("", "CipherModule init");
		mMode = mode;
	}

	public abstract byte[] update(byte[] org, boolean last);

	public abstract void doFinal();

	@Override
	public long length(String filePath){
		File file = new File(filePath);
		return file.length();
	}
	@Override
	public int prepareFileTransfer(IFT_MODE mode, String filePath){
		int nRet =0;
		CIPHER_MODE nMode = ((mode==IFT_MODE.READ) ? CIPHER_MODE.DEC : CIPHER_MODE.ENC);
		init(nMode);

		try {
			File file = new File(filePath);
			if (mode == IFT_MODE.READ){
				mFI = new FileInputStream(file);
				// Only reads report a size, the file length; saves and failed opens return 0.
				nRet = (int)file.length();
			}
			else if (mode == IFT_MODE.SAVE){
				mFO = new FileOutputStream(file);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return nRet;
	}
	@Override
	public byte[] readFileData(String filePath){
		byte[] buffer = null;
		if(mReadBuffer==null)
			mReadBuffer = new byte[BUFFER_SIZE];

		try {
			int readCount = mFI.read(mReadBuffer);
			if(readCount>0){
				// A chunk counts as last once available reports no bytes left. A 40,000-byte file
				// reads as 16384, 16384 and 7232 bytes, and only the third is flagged.
				boolean isLastArticle = mFI.available() > 0 ? false : true;
				// A short read is copied into an exact-size array so update never sees stale bytes
				// past readCount.
				if(readCount!=mReadBuffer.length){
					byte[] temp = new byte[readCount];
					System.arraycopy(mReadBuffer, 0, temp, 0, readCount);
					mReadBuffer=temp;
				}
				buffer = update(mReadBuffer, isLastArticle);
			}
		} catch(Exception e) {}
		// Null means the end of the stream or a failed read.
		return buffer;
	}
	@Override
	public void saveFileData(String filePath, byte[] data, boolean isLastArticle){
		try {
			byte[] buffer = data;
			mFO.write(update(buffer, isLastArticle));
		} catch(Exception e) {
			e.printStackTrace();
			onError(e.getMessage());
		}
	}
	@Override
	public void endFileTransfer(IFT_MODE isCheckCipher, String filePath) {
		// Dropping the buffer makes the next transfer allocate a full 16 KB one again, since a
		// short read shrinks it.
		mReadBuffer = null;
		try{
			if(mFI!=null){ mFI.close(); mFI=null; }
			if(mFO!=null){ mFO.close(); mFO=null; }
			// doFinal runs only after both streams are closed.
			doFinal();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String message) {}

	public void cryptFile(CIPHER_MODE mode, String srcpath, String destpath) {
		init(mode);
		try {
			FileInputStream fi = new FileInputStream(srcpath);
			File dest = new File(destpath);
			if(dest.exists()){
				dest.delete();
			}
			FileOutputStream fo = new FileOutputStream(dest);
			// Whole-file conversion works in 4096-byte chunks, a quarter of BUFFER_SIZE.
			byte[] buffer = new byte[BUFFER_SIZE/4];
			int count = 0;
			boolean isLastArticle = false;
			while(true){
				count = fi.read(buffer);
				if(count != buffer.length){
					byte[] temp = buffer;
					buffer = new byte[count];
					System.arraycopy(temp, 0, buffer, 0, count);
				}
				isLastArticle = fi.available() > 0 ? false : true;
				fo.write(update(buffer, isLastArticle));
				if(isLastArticle)
					break;
			}
			fi.close();
			fo.close();
			doFinal();
		} catch (Exception e) {
			Log.e("", "!!!!!!!!!! Exception");
			e.printStackTrace();
			onError(e.getMessage());
		}
	}

}
