/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters, or null when the input
 * is null or hashing throws.
 */
package com.calnoto.ulive.utils;

import java.security.MessageDigest;

/**
 * MD5加码
 */
public class MD5 {
	public static String getMD5(String info) {
		String strRet = null;
		if (info != null) {
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				byte[] resultByte = info.getBytes("UTF-8");
				md5.update(resultByte);
				byte[] md5Byte = md5.digest();
				StringBuffer hexValue = new StringBuffer("");
				for (int i = 0; i < md5Byte.length; i++) {
					int val = ((int) md5Byte[i]) & 0xff;
					// Pads bytes below 16 so each byte takes two characters, e.g. 0x0a becomes
					// "0a" rather than "a".
					if (val < 16) {
						hexValue.append("0");
					}
					hexValue.append(Integer.toHexString(val));
				}
				strRet = hexValue.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strRet;
	}
}
