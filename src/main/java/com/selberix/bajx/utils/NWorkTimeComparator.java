/*
 * Sorts NWork items in descending string order of their date, which is chronological only when
 * every date has the same fixed-width format.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.NWork;

import java.util.Comparator;

public class NWorkTimeComparator implements Comparator<NWork> {

	@Override
	public int compare(NWork nw1, NWork nw2) {
		String date1=nw1.getDate();   
		String date2=nw2.getDate();   
		int f=date2.compareTo(date1);
		return f;
	}
}
