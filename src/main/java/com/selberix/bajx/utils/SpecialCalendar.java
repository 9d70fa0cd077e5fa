/*
 * Calendar helpers for a month grid: a leap-year test, the number of days in a month, and the
 * weekday the month starts on. Both getters also keep their last result in instance fields.
 */
package com.selberix.bajx.utils;

import java.util.Calendar;

public class SpecialCalendar {

    private int daysOfMonth = 0;

    private int dayOfWeek = 0;

    public SpecialCalendar() {

    }

    public boolean isLeapYear(int year) {
        if ( (year%100 == 0 && year%400==0) || (year%100 != 0 && year%4 == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * daysOfMonth is a field, so a month outside 1..12 matches no case and returns the value left
     * by the previous call, or 0 on a new instance.
     */
    public int getDaysOfMonth(boolean isLeapyear, int month) {
        switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                        daysOfMonth = 31;
                        break;
                case 4:
                case 6:
                case 9:
                case 11:
                        daysOfMonth = 30;
                        break;
                case 2:
                        if (isLeapyear) {
                                daysOfMonth = 29;
                        } else {
                                daysOfMonth = 28;
                        }

        }
        return daysOfMonth; 
    }

    public int getWeekdayOfMonth(int year, int month) {
            Calendar calendar = Calendar.getInstance();
            // Months are 1-based here while Calendar is 0-based. DAY_OF_WEEK runs from Sunday=1 to
            // Saturday=7, so the result is 0 for Sunday up to 6 for Saturday.
            calendar.set(year, month - 1, 1);
            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return dayOfWeek;
    }
}
