/*
 * Checks whether a string is a valid date for a given SimpleDateFormat pattern.
 */
package com.selberix.bajx.utils;

import java.text.SimpleDateFormat;

public class JudgeDate {

    public static boolean isNull(String str) {
		if (str == null)
			return true;
		else
			return false;
	}


	public static boolean isDate(String strDate, String pattern) {
		if(isNull(strDate))return false;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects out-of-range fields such as month 13 rather than rolling them
		// over into the next year.
		format.setLenient(false);
		try {
			// Only parse decides the result, and the formatted text is discarded; parse(String)
			// may ignore trailing text after a valid date.
			format.format(format.parse(strDate));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
