/*
 * Base for the chunk ciphers: it checks the key and records the mode. cryptFile pushes a whole
 * file through a subclass's update in 4096-byte chunks and marks the last chunk final, so padding
 * is added or removed.
 */
package com.privenex.polarismeeting.meeting.cipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.InvalidKeyException;

public abstract class CipherModule {
	public static final String  KEY 	= "KEY_PLACEHOLDER_";
	protected final int			BUFFER_SIZE = 1024 * 1024; //1MB
	protected byte[] 			mKey 	= null;
	protected int 				mMode;
	
	public CipherModule(byte[] key) throws InvalidKeyException {
		mKey = key;
		// A null key is replaced by the bytes of KEY, and the length check then applies to either
		// key.
		if (mKey == null)
			mKey = KEY.getBytes();
		
		int keyLen = mKey.length;
		if(keyLen != 16 && keyLen != 24 && keyLen != 32)
			throw new InvalidKeyException("invalid key. key length must be 16 or 24 or 32 current key length = " + keyLen);
	}
	
	public void init(int mode) {
		mMode = mode;
	}
	
	public abstract byte[] update(byte[] input, boolean isFinal);
	
	public void cryptFile(int mode, String src, String dst) {
		init(mode);
		try {
			FileInputStream fis = new FileInputStream(src);
			File file = new File(dst);
			if (file.exists()) 
				file.delete();

			FileOutputStream fos = new FileOutputStream(file);
			boolean isFinal = false;
			byte[] buf = new byte[4096];
			byte[] bufZero = null;
			int len = 0;
			
			do {
				len = fis.read(buf);
				// A short read is copied into an array of exact length, so stale bytes from the
				// previous read are not processed.
				if (len != buf.length) {
					bufZero = buf;
					buf = new byte[len];
					System.arraycopy(bufZero, 0, buf, 0, len);
				}
				// A chunk is final when available reports no more bytes, so the final path runs at
				// the end.
				isFinal = (fis.available() > 0) ? false : true;
				fos.write(update(buf, isFinal));
			} while(!isFinal);

			fis.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
