/*
 * Converts between Date and text with a fresh SimpleDateFormat on each call in Locale.CHINA, so no
 * formatter is shared between threads. Day arithmetic and weekday lookup parse "yyyy-MM-dd"
 * through stringToDate and then work on a Calendar in the default time zone. getTimestampString
 * picks a short or long form by comparing year and day-of-year with the current time.
 */
package com.selberix.bajx.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类：日期与 "yyyy-MM-dd" 等格式的字符串互转、星期、前一天/后一天、消息时间显示。
 */
public class DateUtils {

	private static final String DAY_FORMAT = "yyyy-MM-dd";
	private static final String DETAIL_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, with Sunday first.
	 */
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	/** 当前时间，用作文件名，如 20170315142530123 */
	public static String getDate() {
		return format("yyyyMMddHHmmssSSS").format(new Date());
	}

	/** Date -> "yyyy-MM-dd" */
	public static String dateToString(Date date) {
		return format(DAY_FORMAT).format(date);
	}

	/** "yyyy-MM-dd..." -> Date（只取日期部分），格式不对时返回 null */
	public static Date stringToDate(String str) {
		try {
			// parse reads only the leading text it needs, so "2017-03-15 14:25:30" yields that
			// date at midnight.
			return format(DAY_FORMAT).parse(str);
		} catch (ParseException e) {
			ZBLog.e("DateUtils", e.toString());
			return null;
		}
	}

	/** Date -> "yyyy-MM-dd HH:mm:ss" */
	public static String detaildateToSecond(Date date) {
		return format(DETAIL_FORMAT).format(date);
	}

	/** Date -> "yyyy-MM-dd HH:mm" */
	public static String detaildateToString(Date date) {
		return format("yyyy-MM-dd HH:mm").format(date);
	}

	/** "yyyy-MM-dd HH:mm:ss" -> Date，格式不对时返回 null */
	public static Date detailStringToDate(String str) {
		try {
			return format(DETAIL_FORMAT).parse(str);
		} catch (ParseException e) {
			ZBLog.e("DateUtils", e.toString());
			return null;
		}
	}

	/** Calendar.DAY_OF_WEEK（1 = 星期日）-> "星期X" */
	public static String getWeek(Context context, int dayOfWeek) {
		// Calendar.SATURDAY (7) gives index 6, the last entry; the modulo maps 8 back to index 0.
		return WEEKS[(dayOfWeek - 1) % 7];
	}

	/** "yyyy-MM-dd" -> "星期X" */
	public static String getWeekByDate(Context context, String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(stringToDate(date));
		return getWeek(context, calendar.get(Calendar.DAY_OF_WEEK));
	}

	/** 前一天，"yyyy-MM-dd" */
	public static String getPreDate(String date) {
		return addDays(date, -1);
	}

	/** 后一天，"yyyy-MM-dd" */
	public static String getNextDate(String date) {
		return addDays(date, 1);
	}

	private static String addDays(String date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(stringToDate(date));
		// Calendar.add rolls over months and years: one day before "2017-03-01" is "2017-02-28".
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return dateToString(calendar.getTime());
	}

	/** 消息时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm" */
	public static String getTimestampString(Date date) {
		Calendar msg = Calendar.getInstance();
		msg.setTime(date);
		Calendar now = Calendar.getInstance();
		String time = format("HH:mm").format(date);
		// A different year always uses the full form, so the day-of-year difference below is only
		// used within the same year.
		if (msg.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return detaildateToString(date);
		}
		// With today as day 75, day 74 gives 1 and the "yesterday" form, while day 70 gives 5 and
		// the "MM-dd HH:mm" form; later dates in the same year give a negative difference and also
		// get the "MM-dd HH:mm" form.
		int days = now.get(Calendar.DAY_OF_YEAR) - msg.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return time;
		} else if (days == 1) {
			return "昨天 " + time;
		}
		return format("MM-dd HH:mm").format(date);
	}
}
