package com.privenex.polarismeeting.meeting.cipher;

import java.security.InvalidKeyException;

/**
 * The ARIA block cipher (RFC 5794): 128-bit blocks, 128/192/256-bit keys, 12/14/16 rounds.
 * Use: new ARIAEngine(keyBits), setKey(key), setupRoundKeys(), then encrypt/decrypt one block at
 * a time.
 */
public class ARIAEngine {
	private static final int BLOCK_SIZE = 16;
	
	// S-boxes (RFC 5794 2.4.2): SB1 is the AES S-box, SB2(x) = B * x^247 + 0xE2 over GF(2^8) with
	// x^8 + x^4 + x^3 + x + 1; SB3 and SB4 are their inverses.
	private static final int[] SB1 = new int[256];
	private static final int[] SB2 = new int[256];
	private static final int[] SB3 = new int[256];
	private static final int[] SB4 = new int[256];
	// rows of the matrix B, bit j of row i = B[i][j] (bit 0 is the lowest bit)
	private static final int[] SB2_MATRIX = { 0x7A, 0xBC, 0xEB, 0xB9, 0x34, 0x81, 0xBA, 0xCB };
	
	// key scheduling constants C1, C2, C3 (RFC 5794 2.2)
	private static final byte[][] C = {
		hex("517cc1b727220a94fe13abe8fa9a6ee0"),
		hex("6db14acc9e21c820ff28b1d5ef5de2b0"),
		hex("db92371d2126e9700324977504e8c90e")
	};
	
	// byte i of the diffusion layer output is the XOR of these input bytes (RFC 5794 2.4.3)
	private static final int[][] DIFFUSION = {
		{3, 4, 6, 8, 9, 13, 14}, {2, 5, 7, 8, 9, 12, 15}, {1, 4, 6, 10, 11, 12, 15}, {0, 5, 7, 10, 11, 13, 14},
		{0, 2, 5, 8, 11, 14, 15}, {1, 3, 4, 9, 10, 14, 15}, {0, 2, 7, 9, 10, 12, 13}, {1, 3, 6, 8, 11, 12, 13},
		{0, 1, 4, 7, 10, 13, 15}, {0, 1, 5, 6, 11, 12, 14}, {2, 3, 5, 6, 8, 13, 15}, {2, 3, 4, 7, 9, 12, 14},
		{1, 2, 6, 7, 9, 11, 12}, {0, 3, 6, 7, 8, 10, 13}, {0, 3, 4, 5, 9, 11, 14}, {1, 2, 4, 5, 8, 10, 15}
	};
	
	static {
		for (int x = 0; x < 256; x++) {
			// 0 has no inverse and maps to 0. For other x, x^255 = 1 in GF(2^8), so x^254 is the
			// inverse.
			int inv = (x == 0) ? 0 : power(x, 254);
			int s = inv;
			for (int k = 1; k <= 4; k++)
				s ^= ((inv << k) | (inv >>> (8 - k))) & 0xFF;
			SB1[x] = s ^ 0x63;
			
			int y = (x == 0) ? 0 : power(x, 247);
			int t = 0;
			for (int i = 0; i < 8; i++)
				t |= (Integer.bitCount(SB2_MATRIX[i] & y) & 1) << i;
			SB2[x] = t ^ 0xE2;
		}
		// A second pass is needed because SB1 and SB2 must be complete first. This relies on both
		// being permutations of 0..255.
		for (int x = 0; x < 256; x++) {
			SB3[SB1[x]] = x;
			SB4[SB2[x]] = x;
		}
	}
	
	private final int mKeySize;
	private final int mRounds;
	private byte[] mMasterKey = null;
	private byte[][] mEncRoundKeys = null;
	private byte[][] mDecRoundKeys = null;
	
	public ARIAEngine(int keySize) throws InvalidKeyException {
		switch (keySize) {
		case 128:
			mRounds = 12;
			break;
		case 192:
			mRounds = 14;
			break;
		case 256:
			mRounds = 16;
			break;
		default:
			throw new InvalidKeyException("key size must be 128, 192 or 256 bits: " + keySize);
		}
		mKeySize = keySize;
	}
	
	public void setKey(byte[] masterKey) throws InvalidKeyException {
		if (masterKey == null || masterKey.length * 8 != mKeySize)
			throw new InvalidKeyException("key must be " + mKeySize + " bits");
		// Cloned, so later changes to the caller's array cannot alter the key. Old round keys are
		// dropped, so encrypt and decrypt throw until setupRoundKeys runs again.
		mMasterKey = masterKey.clone();
		mEncRoundKeys = null;
		mDecRoundKeys = null;
	}
	
	/**
	 * Key expansion (RFC 5794 2.2): W0..W3 from the key halves, then the encryption round keys
	 * from rotations of W; decryption uses them in reverse order, the inner ones through the
	 * diffusion layer.
	 */
	public void setupRoundKeys() throws InvalidKeyException {
		if (mMasterKey == null)
			throw new InvalidKeyException("no key set");
		
		byte[] kl = new byte[BLOCK_SIZE];
		byte[] kr = new byte[BLOCK_SIZE];
		System.arraycopy(mMasterKey, 0, kl, 0, BLOCK_SIZE);
		// A 128-bit key copies nothing, so kr stays all zero. A 192-bit key fills 8 bytes and
		// leaves 8 zero.
		System.arraycopy(mMasterKey, BLOCK_SIZE, kr, 0, mMasterKey.length - BLOCK_SIZE);
		
		int first = (mKeySize - 128) / 64;		// CK1 = C1, C2 or C3 for 128, 192, 256 bits
		byte[] ck1 = C[first];
		byte[] ck2 = C[(first + 1) % 3];
		byte[] ck3 = C[(first + 2) % 3];
		
		byte[][] w = new byte[4][];
		w[0] = kl;
		w[1] = xor(oddRound(w[0], ck1), kr);
		w[2] = xor(evenRound(w[1], ck2), w[0]);
		w[3] = xor(oddRound(w[2], ck3), w[1]);
		
		int[] shifts = { 19, 31, -61, -31 };		// right rotations; negative rotates left
		// All 17 keys are computed, but only mRounds + 1 are kept: 13, 15 or 17.
		byte[][] ek = new byte[17][];
		for (int s = 0; s < 4; s++)
			for (int i = 0; i < 4; i++)
				ek[s * 4 + i] = xor(w[i], rotateRight(w[(i + 1) % 4], shifts[s]));
		// Used only with 256-bit keys, where all 17 are kept.
		ek[16] = xor(w[0], rotateRight(w[1], -19));
		
		mEncRoundKeys = new byte[mRounds + 1][];
		System.arraycopy(ek, 0, mEncRoundKeys, 0, mRounds + 1);
		
		mDecRoundKeys = new byte[mRounds + 1][];
		// The first and last decryption keys share arrays with the encryption keys. This is sound
		// because no block is ever changed in place: xor and the layers return new arrays.
		mDecRoundKeys[0] = mEncRoundKeys[mRounds];
		for (int i = 1; i < mRounds; i++)
			mDecRoundKeys[i] = diffuse(mEncRoundKeys[mRounds - i]);
		mDecRoundKeys[mRounds] = mEncRoundKeys[0];
	}
	
	public byte[] encrypt(byte[] in, int offset) throws InvalidKeyException {
		return crypt(in, offset, mEncRoundKeys);
	}
	
	public byte[] decrypt(byte[] in, int offset) throws InvalidKeyException {
		return crypt(in, offset, mDecRoundKeys);
	}
	
	private byte[] crypt(byte[] in, int offset, byte[][] roundKeys) throws InvalidKeyException {
		if (roundKeys == null)
			throw new InvalidKeyException("round keys are not set up");
		
		byte[] block = new byte[BLOCK_SIZE];
		// Needs at least 16 bytes from offset, or arraycopy throws. The input is never modified,
		// and the result is a new array.
		System.arraycopy(in, offset, block, 0, BLOCK_SIZE);
		
		// Rounds alternate, odd first. With 12 rounds, indices 0..10 are full rounds and keys 11
		// and 12 serve the last round.
		for (int i = 0; i < mRounds - 1; i++)
			block = (i % 2 == 0) ? oddRound(block, roundKeys[i]) : evenRound(block, roundKeys[i]);
		
		// last round: even substitution layer without diffusion, then the final key
		block = xor(substitute(xor(block, roundKeys[mRounds - 1]), false), roundKeys[mRounds]);
		return block;
	}
	
	private static byte[] oddRound(byte[] d, byte[] rk) {
		return diffuse(substitute(xor(d, rk), true));
	}
	
	private static byte[] evenRound(byte[] d, byte[] rk) {
		return diffuse(substitute(xor(d, rk), false));
	}
	
	/**
	 * Substitution layers: type 1 (odd rounds) uses SB1 SB2 SB3 SB4 over each 4 bytes, type 2
	 * (even rounds) SB3 SB4 SB1 SB2.
	 */
	private static byte[] substitute(byte[] x, boolean odd) {
		byte[] y = new byte[BLOCK_SIZE];
		for (int i = 0; i < BLOCK_SIZE; i++) {
			int v = x[i] & 0xFF;
			switch (odd ? (i % 4) : ((i + 2) % 4)) {
			case 0: y[i] = (byte)SB1[v]; break;
			case 1: y[i] = (byte)SB2[v]; break;
			case 2: y[i] = (byte)SB3[v]; break;
			default: y[i] = (byte)SB4[v]; break;
			}
		}
		return y;
	}
	
	private static byte[] diffuse(byte[] x) {
		byte[] y = new byte[BLOCK_SIZE];
		for (int i = 0; i < BLOCK_SIZE; i++) {
			int v = 0;
			for (int j : DIFFUSION[i])
				v ^= x[j];
			y[i] = (byte)v;
		}
		return y;
	}
	
	private static byte[] xor(byte[] a, byte[] b) {
		byte[] r = new byte[BLOCK_SIZE];
		for (int i = 0; i < BLOCK_SIZE; i++)
			r[i] = (byte)(a[i] ^ b[i]);
		return r;
	}
	
	/** 128-bit right rotation of a big-endian block by n bits (n < 0 rotates left). */
	private static byte[] rotateRight(byte[] x, int n) {
		// Normalises into 0..127: -61 becomes 67, and -19 becomes 109.
		n = ((n % 128) + 128) % 128;
		int byteShift = n / 8;
		int bitShift = n % 8;
		byte[] r = new byte[BLOCK_SIZE];
		for (int i = 0; i < BLOCK_SIZE; i++) {
			int hi = x[(i - byteShift + BLOCK_SIZE) % BLOCK_SIZE] & 0xFF;
			int lo = x[(i - byteShift - 1 + 2 * BLOCK_SIZE) % BLOCK_SIZE] & 0xFF;
			// With bitShift 0, lo << 8 is masked away, so the byte moves whole.
			r[i] = (byte)(((hi >>> bitShift) | (lo << (8 - bitShift))) & 0xFF);
		}
		return r;
	}
	
	private static int multiply(int a, int b) {
		int r = 0;
		while (b != 0) {
			if ((b & 1) != 0)
				r ^= a;
			a <<= 1;
			// Overflow past bit 7 is reduced by x^8 + x^4 + x^3 + x + 1 (0x11B).
			if ((a & 0x100) != 0)
				a ^= 0x11B;
			b >>>= 1;
		}
		return r;
	}
	
	private static int power(int x, int e) {
		int r = 1;
		// Repeated multiplication, up to 254 steps per call; used only while the static tables are
		// built.
		for (int i = 0; i < e; i++)
			r = multiply(r, x);
		return r;
	}
	
	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		return b;
	}
}
