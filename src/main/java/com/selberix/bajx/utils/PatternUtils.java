/*
 * Checks whether a string consists only of ASCII digits.
 */
package com.selberix.bajx.utils;

import java.util.regex.Pattern;

/**
 * 正则判断工具类。
 */
public class PatternUtils {

	private static final Pattern NUMBER = Pattern.compile("[0-9]+");

	/** 是否全部由数字组成 */
	public static boolean isNumber(String str) {
		// matches needs the whole string to match, so null, "" and "12a" all give false.
		return str != null && NUMBER.matcher(str).matches();
	}
}
