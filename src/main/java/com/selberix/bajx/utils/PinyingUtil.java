/*
 * Builds per-character pinyin initials by passing each char to Pinyin4j on its own and keeping the
 * first letter; the initials can be joined into one string for sorting.
 */
package com.selberix.bajx.utils;

/**
 * 拼音首字母工具类：取字符串每个字的拼音首字母。
 */
public class PinyingUtil {

	/** 每个字的拼音首字母（大写），如 "张三" -> {"Z", "S"} */
	public static String[] getHeadByString(String str) {
		// null gives an empty array, which joins to "".
		if (str == null) {
			return new String[0];
		}
		char[] chars = str.toCharArray();
		String[] heads = new String[chars.length];
		for (int i = 0; i < chars.length; i++) {
			// Each single character yields at least "#", so substring(0, 1) cannot fail; a space
			// is trimmed to nothing and becomes "#", and "李a" gives {"L", "A"}.
			heads[i] = Pinyin4j.getHanyuPinyin(String.valueOf(chars[i])).substring(0, 1);
		}
		return heads;
	}

	/** 字符串数组拼成一个字符串 */
	public static String stringArrayToString(String[] array) {
		StringBuilder sb = new StringBuilder();
		for (String s : array) {
			sb.append(s);
		}
		return sb.toString();
	}
}
