/*
 * Orders map entries whose keys are yyyy-MM-dd dates so that the latest day comes first, for
 * sorting grouped NWork lists.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.entity.NWork;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public class NWorkKeyComparator implements Comparator<Map.Entry<String,ArrayList<NWork>>> {
	@Override
	public int compare(Map.Entry<String,ArrayList<NWork>> arg0, Map.Entry<String,ArrayList<NWork>> arg1) {
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String date1 = arg0.getKey();
		String date2 = arg1.getKey();

		// Keys that fail to parse are logged and compare equal to anything. Text after the date in
		// a key is ignored.
		try {
			Date dt1 = formatter.parse(date1);
			Date dt2 = formatter.parse(date2);
			if (dt1.getTime() - dt2.getTime() > 0)
				return -1;
			else if (dt1.getTime() - dt2.getTime() < 0) {
				return 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
