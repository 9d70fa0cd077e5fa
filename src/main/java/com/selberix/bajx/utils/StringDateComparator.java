/*
 * Sorts SchoolNews by pubDate text in descending order, so later dates come first when all strings
 * share one fixed-width format.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.SchoolNews;

import java.util.Comparator;

public class StringDateComparator implements Comparator<SchoolNews> {


	@Override
	public int compare(SchoolNews lhs, SchoolNews rhs) {
		String lhsString = lhs.getPubDate();
		String rhsString = rhs.getPubDate();
		
		return rhsString.compareTo(lhsString);
	}

}
