/*
 * Orders MsgEntity items by their date string read as a long number.
 */
package com.selberix.bajx.utils;

import com.selberix.chat.entity.MsgEntity;

import java.util.Comparator;

public class MsgEntityComparator implements Comparator<MsgEntity>{

	@Override
	public int compare(MsgEntity left, MsgEntity right) {
		
		// The date must be a numeric string. Anything else throws NumberFormatException out of the
		// sort.
		long leftlong = Long.valueOf(left.getDate());
		long rightlong = Long.valueOf(right.getDate());
		// newest first; compared without int overflow
		int f = rightlong > leftlong ? 1 : (rightlong < leftlong ? -1 : 0);
		
		return f;
	}

}
