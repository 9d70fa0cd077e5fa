/*
 * Orders Messages newest first by parsing their time as a yyyy-MM-dd date.
 */
package com.selberix.bajx.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class MessageDateComparator implements Comparator<Message> {
	@Override
	public int compare(Message arg0, Message arg1) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String date1 = arg0.getTime();
		String date2 = arg1.getTime();

		try {
			// DateFormat.parse reads only a leading date, so any text after it is ignored and
			// same-day messages compare equal. An unparsable time also yields 0.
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
