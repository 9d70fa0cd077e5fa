/*
 * Turns a zero-based section index into its Chinese numeral label, with 0 giving 一 up to 6 giving
 * 七. Any other index gives an empty string.
 */
package com.selberix.bajx.utils;

public class TimeTableSections {
	public static String section(int i) {
		String section = "";
		switch (i) {
		case 0:
			section = "一";
			break;
		case 1:
			section = "二";
			break;
		case 2:
			section = "三";
			break;	
		case 3:
			section = "四";
			break;		
		case 4:
			section = "五";
			break;	
		case 5:
			section = "六";
			break;			
		case 6:
			section = "七";
			break;			
		default:
			break;
		
		}
		return section;
	}
}
