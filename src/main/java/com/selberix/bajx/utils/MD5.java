/*
 * Computes MD5 digests of strings as hex text, either the full 32 characters or the middle 16
 * (indexes 8 to 23), in lower or upper case. Four methods derive from parseStrToMd5L32, which
 * hashes the platform-default-charset bytes. getMD5Str hashes UTF-8 bytes, so results can differ
 * for non-ASCII input.
 */
package com.selberix.bajx.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			// UTF-8 bytes are hashed here. A missing MD5 algorithm ends the process through
			// System.exit.
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// A byte below 0x10 yields a single hex digit, so the leading zero keeps every byte at
			// two characters: 0x0a becomes "0a".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		// Keeps characters 8 to 23 of the 32-character hex string and upper-cases them, giving 16
		// characters.
		String md5Str = md5StrBuff.substring(8, 24).toString();
		md5Str = md5Str.toUpperCase();
		return md5Str;
	}

	/**
	 * 加密
	 * 
	 * @param source
	 *            源字符串
	 * @return 密文
	 * @throws NoSuchAlgorithmException
	 */
	public static String md5Encode(String source)
			throws NoSuchAlgorithmException {
		MessageDigest src = MessageDigest.getInstance("MD5");
		// getBytes() uses the platform default charset. The loop pads each byte to two lowercase
		// hex digits, giving 32 characters.
		src.update(source.getBytes());
		byte b[] = src.digest();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			int j = b[i] & 0xff;
			String hx = Integer.toHexString(j);
			while (hx.length() < 2) {
				hx = "0" + hx;
			}
			buffer.append(hx);
		}
		return buffer.toString();
	}

	/**
	 * 获得MD5加密后的16位字符串(小写)
	 */
	public static String parseStrToMd5L16(final String s) {
		String result = parseStrToMd5L32(s);
		if (result != null) {
			// Characters 8 to 23 of the lowercase 32-character form.
			return result.substring(8, 24);
		}
		return result;
	}

	/**
	 * 获得MD5加密后的32位字符串(小写)
	 */
	public static String parseStrToMd5L32(final String s) {
		String result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Same default-charset bytes as md5Encode. The result is null only if MD5 is
			// unavailable, and the callers below pass that null through.
			digest.update(s.getBytes());
			StringBuffer save = new StringBuffer();
			for (byte temp : digest.digest()) {
				int value = (temp) & 0xff;
				if (value < 16) {
					save.append(0);
				}
				save.append(Integer.toHexString(value));
			}
			result = save.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获得MD5加密后的16位字符串(小写)
	 */
	public static String parseStrToMd5M16(final String s) {
		String result = parseStrToMd5L32(s);
		if (result != null) {
			// The input is already lowercase, so this returns the same as parseStrToMd5L16.
			return result.toLowerCase().substring(8, 24);
		}
		return result;
	}

	/**
	 * 获得MD5加密后的16位字符串(大写)
	 */
	public static String parseStrToMd5U16(final String s) {
		String result = parseStrToMd5L32(s);
		if (result != null) {
			return result.toUpperCase().substring(8, 24);
		}
		return result;
	}

	/**
	 * 获得MD5加密后的32位字符串(大写)
	 */
	public static String parseStrToMd5U32(final String s) {
		String result = parseStrToMd5L32(s);
		if (result != null) {
			return result.toUpperCase();
		}
		return result;
	}

}
