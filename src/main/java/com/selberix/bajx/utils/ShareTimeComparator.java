/*
 * Sorts ShareEntity items by date string in descending text order, so with one fixed-width format
 * the newest come first.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.ShareEntity;

import java.util.Comparator;

public class ShareTimeComparator implements Comparator<ShareEntity> {

	
	@Override
	public int compare(ShareEntity lhs, ShareEntity rhs) {
		String lhsDate = lhs.getDate();
		String rhsDate = rhs.getDate();
		return rhsDate.compareTo(lhsDate);
	}

}
