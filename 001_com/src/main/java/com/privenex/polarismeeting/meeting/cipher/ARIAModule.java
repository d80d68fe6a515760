/*
 * Adapts ARIA to CipherModule. init passes the mode through, and update sends final chunks to
 * doFinal and all others to update. It returns null after printing any exception, including a
 * padding failure.
 */
package com.privenex.polarismeeting.meeting.cipher;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;

public class ARIAModule extends CipherModule {
	private ARIA		mAria	= null;
	
	public ARIAModule(byte[] key) throws InvalidKeyException {
		super(key);
		mAria = new ARIA(mKey);
	}
	
	@Override
	public void init(int mode) {
		super.init(mode);
		mAria.init(mode);
	}
	
	@Override
	public byte[] update(byte[] input, boolean isFinal) throws InvalidParameterException {
		try {
			return isFinal ? mAria.doFinal(input) : mAria.update(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
