/*
 * Round-trips mixed Chinese and Latin text through both gzip forms, bytes and string, and expects
 * the same text back.
 */
package com.calnoto.ulive.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GZipUtilTest {

	@Test
	public void textComesBackFromItsGzip() {
		String text = "校园直播 campus live";
		assertEquals(text, GZipUtil.unGZipToString(GZipUtil.gzipToBytes(text)));
		assertEquals(text, GZipUtil.unGZipToString(GZipUtil.gzipToString(text)));
	}
}
