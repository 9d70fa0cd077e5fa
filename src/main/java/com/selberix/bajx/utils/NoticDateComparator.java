/*
 * Sorts Notices by publish-date string in descending order, which is chronological only for a
 * fixed-width date format.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.Notices;

import java.util.Comparator;

public class NoticDateComparator implements Comparator<Notices> {

	@Override
	public int compare(Notices n1, Notices n2) {
		String date1=n1.getPubDate();   
		String date2=n2.getPubDate();   
		int f=date2.compareTo(date1);
		return f;
	}
}
