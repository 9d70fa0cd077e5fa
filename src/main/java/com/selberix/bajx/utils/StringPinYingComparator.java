/*
 * Orders strings by the first character of their Pinyin4j conversion. Numbers and empty strings
 * get an empty key instead.
 */
package com.selberix.bajx.utils;

import java.util.Comparator;

public class StringPinYingComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		String lhsS = "";
		String rhsS = "";
		if (!PatternUtils.isNumber(lhs) && !JudgeConstancUtils.isEmpty(lhs)) {
			lhsS = String.valueOf(Pinyin4j.getHanyuPinyin(lhs).substring(0,1));
			
		}
		if (!PatternUtils.isNumber(rhs) && !JudgeConstancUtils.isEmpty(rhs)) {
			rhsS = String.valueOf(Pinyin4j.getHanyuPinyin(rhs).substring(0,1));
		}
		if (lhsS.equals(rhsS)) {
			return 0;
		}
		// Equal keys have already returned 0, so "@" keys sort first and "#" keys last. Other keys
		// use text order, where the empty key comes before letters.
		if (lhsS.equals("@") || rhsS.equals("#")) {
			return -1;
		} else if (lhsS.equals("#") || rhsS.equals("@")) {
			return 1;
		} else {
			return lhsS.compareTo(rhsS);
		}
	}

}
