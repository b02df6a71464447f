/*
 * Encrypts a stat string with XXTEA under a fixed key and encodes the result as URL-safe Base64.
 * Bytes are packed little-endian into 32-bit ints, with the byte length appended as an extra word,
 * and are unpacked the same way after the rounds. For example, 5 input bytes become 2 data words
 * plus 1 length word, giving 12 output bytes.
 */
package com.calnoto.ulive.net;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * XXTEA加密，用于生成请求的统计参数stat
 */
public class XXTEA {

	/**
	 * getBytes without a charset uses the platform default. The packed key is zero-padded to four
	 * ints when shorter, and only the first four ints are ever indexed.
	 */
	private static final byte[] STAT_KEY = "ulive-stat-token".getBytes();

	private static final int DELTA = 0x9E3779B9;

	/**
	 * 加密统计串，结果为可直接放入URL的Base64
	 */
	public static String encryptStat(String plain) {
		try {
			byte[] data = encrypt(plain.getBytes("UTF-8"), STAT_KEY);
			// URL_SAFE uses '-' and '_' instead of '+' and '/', and NO_WRAP with NO_PADDING drop
			// newlines and '=', so the text fits directly into a query parameter.
			return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static byte[] encrypt(byte[] data, byte[] key) {
		// An empty input is returned as the same array, without encryption.
		if (data.length == 0) {
			return data;
		}
		return toBytes(encrypt(toInts(data, true), toInts(key, false)));
	}

	private static int[] encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		// A single word is left unchanged. Input from the public encrypt always has at least two
		// words, because the length word is appended.
		if (n < 1) {
			return v;
		}
		if (k.length < 4) {
			int[] key = new int[4];
			System.arraycopy(k, 0, key, 0, k.length);
			k = key;
		}
		int z = v[n], y, sum = 0, e;
		// The round count shrinks as the data grows; for example, 3 words give 6 + 52/3 = 23
		// rounds.
		int q = 6 + 52 / (n + 1);
		while (q-- > 0) {
			sum += DELTA;
			// Two bits of sum choose, together with p, which of the four key words mixes into each
			// step.
			e = sum >>> 2 & 3;
			int p;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
			y = v[0];
			// After the loop p equals n, so the last word is mixed using v[0] as its neighbour,
			// closing the ring.
			z = v[n] += mx(sum, y, z, p, e, k);
		}
		return v;
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		// By Java precedence, + binds before ^ and & binds before ^. The expression is therefore
		// ((z>>>5 ^ y<<2) + (y>>>3 ^ z<<4)) ^ ((sum ^ y) + (k[(p&3)^e] ^ z)), and the key index
		// stays within 0 to 3.
		return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
	}

	private static int[] toInts(byte[] data, boolean includeLength) {
		// The word count is the ceiling of length/4; for example, 5 bytes need 2 words.
		int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
		int[] result = new int[includeLength ? n + 1 : n];
		if (includeLength) {
			result[n] = data.length;
		}
		for (int i = 0; i < data.length; i++) {
			// Byte i goes into word i/4 at bit 8*(i%4), so the low byte comes first.
			result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
		}
		return result;
	}

	private static byte[] toBytes(int[] data) {
		// The output is always four bytes per int, including the bytes of the encrypted length
		// word.
		int n = data.length << 2;
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
		}
		return result;
	}
}
