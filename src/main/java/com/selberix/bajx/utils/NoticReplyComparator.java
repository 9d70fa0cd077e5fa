/*
 * Sorts replies by date string in ascending order, oldest first for a fixed-width date format.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.NoticReply;

import java.util.Comparator;

public class NoticReplyComparator implements Comparator<NoticReply> {

	@Override
	public int compare(NoticReply r1, NoticReply r2) {
		String date1=r1.getDate();   
		String date2=r2.getDate();   
		return date1.compareTo(date2);
	}
}
