/*
 * Turns a trimmed string into uppercase pinyin without tones, one character at a time, using
 * pinyin4j, so that names can be indexed by their first letter.
 */
package com.selberix.bajx.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉语拼音工具类（pinyin4j）：把名字转成大写拼音，首字母用作通讯录索引。
 * 汉字取第一个读音，英文字母转大写，其他字符记为 "#"。
 */
public class Pinyin4j {

	public static String getHanyuPinyin(String str) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		// Each Chinese character adds its first reading with no separator, so "张三" gives
		// "ZHANGSAN"; ü is written as V, and digits or punctuation become '#', so "A1" gives "A#".
		for (char c : str.trim().toCharArray()) {
			String[] pinyins = null;
			try {
				// pinyin4j returns null for characters that are not Chinese, which then fall
				// through to the letter or '#' branches.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				ZBLog.e("Pinyin4j", e.toString());
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				sb.append(Character.toUpperCase(c));
			} else {
				sb.append('#');
			}
		}
		// Empty or all-whitespace input becomes "#", so callers taking the first character always
		// get one.
		if (sb.length() == 0) {
			sb.append('#');
		}
		return sb.toString();
	}
}
