/*
 * Streams data through an ARIA block engine 16 bytes at a time and holds bytes that do not fill a
 * block in mRemainData until the next call. update processes whole blocks only. When encrypting,
 * doFinal encrypts one PKCS5 padding block built from that tail; when decrypting, it checks and
 * strips the padding. init sets the direction, and any mode other than Cipher.ENCRYPT_MODE
 * decrypts.
 */
package com.privenex.polarismeeting.meeting.cipher;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

public class ARIA {
	private ARIAEngine mAriaEngine	= null;
	/**
	 * Holds 0 to 15 leftover input bytes, and is null or empty when none are pending.
	 */
	private byte[] mRemainData		= null;
	private final int BLOCK_SIZE	= 16;
	
	private int mMode;
	/**
	 * Reused while output lengths match, so the next update may overwrite an array already
	 * returned; keep a copy if it is needed later.
	 */
	private byte[] mResultBuffer	= null;
	
	public ARIA(byte[] key) throws InvalidKeyException {
		// The engine size is the key length in bits; for example, a 16-byte key gives 128.
		mAriaEngine = new ARIAEngine(key.length * 8);
		mAriaEngine.setKey(key);
		mAriaEngine.setupRoundKeys();
	}
	
	public void init(int mode) {
		mMode = mode;
	}
	
	public byte[] update(byte[] input) {
		input = divideData(input);
		
		if (mResultBuffer == null || mResultBuffer.length != input.length)
			mResultBuffer = new byte[input.length];
		
		// divideData leaves a multiple of 16 here, and an empty result runs no blocks.
		int temp = input.length / BLOCK_SIZE;
		for (int i=0 ; i<temp ; i++) {
			try {
				if (mMode == Cipher.ENCRYPT_MODE)
					System.arraycopy(mAriaEngine.encrypt(input, i * BLOCK_SIZE), 0, mResultBuffer, i * BLOCK_SIZE, BLOCK_SIZE); 
				else
					System.arraycopy(mAriaEngine.decrypt(input, i * BLOCK_SIZE), 0, mResultBuffer, i * BLOCK_SIZE, BLOCK_SIZE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mResultBuffer;
	}
	
	public byte[] doFinal(byte[] input) throws BadPaddingException {
		byte[] ret = null;
		if (mMode == Cipher.ENCRYPT_MODE) {
			byte[] temp = update(input);
			byte[] pkcs5 = makePKCS5Padding();
			
			ret = new byte[temp.length + pkcs5.length];
			System.arraycopy(temp, 0, ret, 0, temp.length);
			System.arraycopy(pkcs5, 0, ret, temp.length, pkcs5.length);
			mRemainData = null;
			return ret;
		}
		byte[] temp = update(input);
		// Decryption input must add up to whole blocks; any tail left makes removePKCS5Padding
		// throw.
		ret = removePKCS5Padding(temp);
		return ret;
	}

	private byte[] removePKCS5Padding(byte[] input) throws BadPaddingException {
		if (mRemainData != null)
			throw new BadPaddingException();
		
		// Example: a last byte of 4 requires the last four bytes all to be 4, and those four are
		// cut off.
		byte temp = input[input.length - 1];
		if (temp < 1 || temp > 16)
			throw new BadPaddingException();
		
		for (int i=0 ; i<temp ; i++)
			if (!(input[input.length - i - 1] == temp))
				throw new BadPaddingException();
		
		int size = input.length - temp;
		byte[] ret = new byte[size];
		System.arraycopy(input, 0, ret, 0, size);
		return ret;
	}

	private byte[] makePKCS5Padding() {
		byte[] data = new byte[BLOCK_SIZE];
		// A 3-byte tail gets 13 bytes of value 13, and no tail gets a full block of 16s, so
		// doFinal adds a padding block even when the input is aligned.
		byte byteToData = (byte) (BLOCK_SIZE - ((mRemainData == null) ? 0 : mRemainData.length));
		
		if (mRemainData != null && mRemainData.length > 0)
			System.arraycopy(mRemainData, 0, data, 0, mRemainData.length); 
		
		for (int i=((mRemainData == null) ? 0 : mRemainData.length) ; i<BLOCK_SIZE ; i++)
			data[i] = byteToData;
		try {
			return mAriaEngine.encrypt(data, 0);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return null;
	}

	private byte[] divideData(byte[] input) {
		byte[] ret = input;
		int temp = 0;
		
		// Example: 40 bytes with no tail return 32 bytes and keep 8 as the tail.
		if (mRemainData == null || mRemainData.length == 0) {
			temp = (input.length % BLOCK_SIZE);
			if (temp == 0)
				return ret;
			
			// mRemainData는 데이터를 16byte로 맞추고 남은 가공하지 않은 데이터를 저장한다.
			temp = (input.length / BLOCK_SIZE);
			ret = new byte[BLOCK_SIZE * temp];
			mRemainData = new byte[input.length % BLOCK_SIZE];
			System.arraycopy(input, 0, ret, 0, temp * BLOCK_SIZE); 
			System.arraycopy(input, temp * BLOCK_SIZE, mRemainData, 0, mRemainData.length);
			
			return ret;
		}
		else {	// mRemainData는 블록 크기보다 적게 남아있는 Data
			// input과 mRemainData 길이를 더하고 나머지 연산을 진행함
			temp = (mRemainData.length + input.length) % BLOCK_SIZE;
			if (temp == 0) {
				ret = new byte[mRemainData.length + input.length];
				System.arraycopy(mRemainData, 0, ret, 0, mRemainData.length); 
				System.arraycopy(input, 0, ret, mRemainData.length, input.length);
				mRemainData = null;
			}
			else {
				// Example: an 8-byte tail plus 10 new bytes makes 18, so one block (8 tail bytes
				// and 8 input bytes) is returned and the last 2 bytes stay as the tail. An 8-byte
				// tail plus 5 new bytes makes 13, all of which are kept, and an empty array is
				// returned.
				temp = (mRemainData.length + input.length) / BLOCK_SIZE;
				if (temp == 0) {
					ret = new byte[mRemainData.length + input.length];
					System.arraycopy(mRemainData, 0, ret, 0, mRemainData.length); 
					System.arraycopy(input, 0, ret, mRemainData.length, input.length);
					mRemainData = ret;
					return new byte[0];
				}
				ret = new byte[temp * BLOCK_SIZE];
				
				System.arraycopy(mRemainData, 0, ret, 0, mRemainData.length); 
				System.arraycopy(input, 0, ret, mRemainData.length, ret.length - mRemainData.length); 
				
				mRemainData = new byte[(mRemainData.length + input.length) % BLOCK_SIZE];
				System.arraycopy(input, input.length - mRemainData.length, mRemainData, 0, mRemainData.length);
			}

			return ret;
		}
		
	}
	
}
