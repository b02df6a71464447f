/*
 * Converts numbers to and from big-endian byte arrays, with the most significant byte first.
 */
package com.calnoto.ulive.upload;

/**
 * 上传协议的数值与字节互转，高位在前
 */
public class ByteConvert {

	public static byte[] longToBytes(long n) {
		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--) {
			b[i] = (byte) n;
			n >>>= 8;
		}
		return b;
	}

	public static byte[] intToBytes(int n) {
		// 0x01020304 becomes {1, 2, 3, 4}.
		return new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n };
	}

	public static byte[] shortToBytes(short n) {
		return new byte[] { (byte) (n >>> 8), (byte) n };
	}

	public static short bytesToShort(byte[] b) {
		// Masking stops sign extension: {0x01, 0xFF} gives 0x01FF = 511. Only the first two bytes
		// are read.
		return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
	}
}
