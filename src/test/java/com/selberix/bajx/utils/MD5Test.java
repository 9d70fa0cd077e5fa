/*
 * Pins MD5.getMD5Str to two known digests. Each expected string is characters 9 to 24 of the
 * 32-digit hex value shown above it, so a change to the slice or to the letter case fails here.
 */
package com.selberix.bajx.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Passwords and request keys travel as MD5.getMD5Str: the middle 16 hex digits, upper case. */
@RunWith(RobolectricTestRunner.class)
public class MD5Test {

	@Test
	public void passwordHashIsTheMiddleOfTheDigestInUpperCase() {
		// md5("123456") = e10adc3949ba59abbe56e057f20f883e
		assertEquals("49BA59ABBE56E057", MD5.getMD5Str("123456"));
		// md5("") = d41d8cd98f00b204e9800998ecf8427e
		assertEquals("8F00B204E9800998", MD5.getMD5Str(""));
	}
}
