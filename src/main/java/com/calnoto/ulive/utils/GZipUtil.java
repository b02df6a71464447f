/*
 * Compresses strings to gzip bytes and back, using the single static charset `encode` to turn text
 * into bytes before compression and back into text after. gzipToString and unGZipToString(String)
 * work as a pair: each compressed byte is carried in a String as one ISO-8859-1 char, which keeps
 * every byte value from 0 to 255 intact. Failures are printed and come back as null or empty
 * results rather than being thrown.
 */
package com.calnoto.ulive.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {
	
	/**
	 * Static, so calling setEncode on any instance changes the charset for every static call in
	 * the process.
	 */
	private static  String encode = "utf-8";
	
	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		GZipUtil.encode = encode;
	}

	
	/**
	 * 把字符串gzip压缩后的字节按 ISO-8859-1 逐字节转换成字符串(unGZipToString(String)可还原)
	 */
	public static String gzipToString(String gzip){
		// Null or empty input makes gzipToBytes return null, and that null is passed straight on
		// here.
		byte[] gzipBytes = gzipToBytes(gzip, encode);
		if (gzipBytes == null) return null;
		try {
			return new String(gzipBytes,"ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new String(gzipBytes);
	}
	
	/**
	 * 把字符串gzip压缩成字节数组
	 */
	public static byte[] gzipToBytes(String gzip){
		return gzipToBytes(gzip,encode);
	}
	
	/**
	 * 把字符串按指定编码gzip压缩成字节数组
	 */
	public static byte[] gzipToBytes(String gzip,String encode){
		if (gzip == null || gzip.length() == 0) {
            return null;
        }
        byte[] bytes = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        GZIPOutputStream gzipOutputStream = null;
        try {
            gzipOutputStream = new GZIPOutputStream(out);
            gzipOutputStream.write(gzip.getBytes(encode));
            // Closing before toByteArray flushes the rest of the deflate output and writes the
            // gzip trailer; without it the returned bytes would not form a complete stream.
            gzipOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	if (gzipOutputStream != null) {
        		try {
					gzipOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        // If getBytes or the write fails, the exception is printed and whatever already reached
        // out is still returned, so the result can be an incomplete stream rather than null.
        bytes = out.toByteArray();
		return bytes;
	}
	
	public static String unGZipToString(String gzip) {
		try {
			// Null or empty input gives null. The compressed bytes are read back one char per byte.
			return (gzip == null || "".equals(gzip)) ? null : unGZipToString(gzip.getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String unGZipToString(byte[] gzipBuffer) {
		byte[] unGZip = unGZip(gzipBuffer);
		// A null here covers both empty input and a decompression failure.
		if (unGZip == null) return "";
		// 解压后的字节按当前编码解码
		return new String(unGZip, Charset.forName(encode));
	}
	
	public static byte[] unGZip(byte[] buffer) {
		if (buffer == null || buffer.length == 0) {
            return null;
        }
        byte[] bytes = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);

        GZIPInputStream gzipInputStream = null;
        try {
            gzipInputStream = new GZIPInputStream(in);
            // Decompressed data is copied through this 256-byte buffer until read returns -1.
            byte[] gzip = new byte[256];
            while (true) {
                int rc = gzipInputStream.read(gzip);
                if (rc < 0) break;
                out.write(gzip, 0, rc);
            }
            // Reached only when the whole stream decompresses, so bad or truncated gzip data
            // leaves bytes null.
            bytes = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	try {
				if (gzipInputStream != null) gzipInputStream.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		return bytes;
	}

    
}
