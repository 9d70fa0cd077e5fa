/*
 * Sorts wage maps by their "content" string in descending order, so a larger string value comes
 * first.
 */
package com.selberix.bajx.utils;

import java.util.Comparator;
import java.util.Map;

/**
 * 类说明  工资比较器
 */
public class WageComparator implements Comparator<Map<String, String>>{
	@Override
	public int compare(Map<String, String> lhs, Map<String, String> rhs) {
		String t1 = lhs.get("content");
		String t2 = rhs.get("content");
		return t2.compareTo(t1);
	}
}
