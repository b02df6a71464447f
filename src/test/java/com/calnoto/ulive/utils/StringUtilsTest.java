/*
 * Checks that a URL's last name stops before the query even when the query holds slashes, and
 * which eleven-digit mobile prefixes count as valid.
 */
package com.calnoto.ulive.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void lastNameEndsAtTheQuery() {
		assertEquals("a.mp4", StringUtils.extractUrlLastName("http://host/v/a.mp4?from=/live/1"));
	}

	@Test
	public void currentMobilePrefixesAreValid() {
		assertTrue(StringUtils.isMobileNum("14712345678"));
		assertTrue(StringUtils.isMobileNum("17712345678"));
		assertTrue(StringUtils.isMobileNum("18112345678"));
		// A number beginning with 120 must be refused.
		assertFalse(StringUtils.isMobileNum("12012345678"));
	}
}
