package com.privenex.polarisoffice4.cipher;

import java.security.InvalidKeyException;

import javax.crypto.Cipher;

/**
 * AES document cipher; the work is done by the meeting client's AES module.
 */
public class AESModule extends CipherModule {

	private com.privenex.polarismeeting.meeting.cipher.AESModule mModule = null;

	public AESModule(byte[] key) throws InvalidKeyException {
		super(key);
		mModule = new com.privenex.polarismeeting.meeting.cipher.AESModule(mKey);
	}

	@Override
	public void init(CIPHER_MODE mode) {
		super.init(mode);
		// ENC selects Cipher.ENCRYPT_MODE, and any other mode decrypts.
		mModule.init(mode == CIPHER_MODE.ENC ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
	}

	@Override
	public byte[] update(byte[] org, boolean last) {
		// a chunk shorter than a block gives no output yet
		byte[] out = mModule.update(org, last);
		// A null from the module becomes an empty array, so callers always receive an array.
		return out == null ? new byte[0] : out;
	}

	@Override
	public void doFinal() {
		// The last chunk was finished by update(..., true); the next transfer's init() starts over.
	}
}
