/*
 * Sorts Feature items in descending string order of their date, which is chronological only for a
 * fixed-width date format.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.Feature;

import java.util.Comparator;

public class NewFeatureComparator implements Comparator<Feature> {

	@Override
	public int compare(Feature nw1, Feature nw2) {
		String date1=nw1.getDate();   
		String date2=nw2.getDate();   
		int f=date2.compareTo(date1);
		return f;
	}
}
