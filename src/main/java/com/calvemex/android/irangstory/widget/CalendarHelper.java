/*
 * Answers the date questions of a month view: whether a year is leap, how many days a month has,
 * and which weekday column its first day falls in.
 */
package com.calvemex.android.irangstory.widget;

import java.util.Calendar;

/**
 * Month arithmetic for the memo calendar. Months are 1 to 12; month 0 is the December before.
 */
public class CalendarHelper {

    /**
     * Indexed by month; index 0 holds December so month 0 works too. February is 28 here, and
     * getDaysInMonth adds the leap day.
     */
    private static final int[] DAYS_IN_MONTH = {31, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public boolean isLeapYear(int year) {
        // 1900 is not leap (divisible by 100 but not 400); 2000 and 2024 are.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    public int getDaysInMonth(boolean leapYear, int month) {
        if (month == 2 && leapYear) {
            return 29;
        }
        return DAYS_IN_MONTH[month];
    }

    /** The column of the month's first day, 0 for Sunday to 6 for Saturday. */
    public int getFirstWeekday(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months count from 0, hence month - 1; for month 0 the lenient Calendar rolls
        // back to December 1 of the year before.
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
}
