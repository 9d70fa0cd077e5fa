/*
 * Sorts Work items by their date string in descending order, newest first when all dates share one
 * zero-padded format.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.Work;

import java.util.Comparator;

/**
 * 类说明  作业时间比较器
 */
public class WorkTimeComparator implements Comparator<Work>{
	@Override
	public int compare(Work lhs, Work rhs) {
		String t1 = lhs.getDate();
		
		String t2 = rhs.getDate();
			
		return t2.compareTo(t1);
		
	}
}
