/*
 * Encrypts or decrypts byte chunks with the platform "AES" cipher and the key that CipherModule
 * checked. Call init before either update or doFinal, because they all use the cipher that init
 * creates. On any failure these methods print the stack trace and return null.
 */
package com.privenex.polarismeeting.meeting.cipher;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class AESModule extends CipherModule {
	private Cipher		mCipher		= null;
	/**
	 * Field initializers run after the super constructor, so mKey here is already the checked key
	 * or the KEY fallback.
	 */
	private SecretKeySpec mKeySpec	= new SecretKeySpec(mKey, "AES");
	
	public AESModule(byte[] key) throws InvalidKeyException {
		super(key);
	}
	
	@Override
	public void init(int mode) {
		super.init(mode);
		try {
			// The bare "AES" name leaves the mode and padding to the provider's default.
			mCipher = Cipher.getInstance("AES");
			mCipher.init(mode, mKeySpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public byte[] update(byte[] input, boolean isFinal) {
		try {
			return (isFinal ? mCipher.doFinal(input) : mCipher.update(input));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public byte[] update(byte[] input, int offset, int len) {
		byte[] ret = null;
		try {
			ret = mCipher.update(input, offset, len);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public byte[] doFinal() {
		byte[] ret = null;
		try {
			ret = mCipher.doFinal();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
}
