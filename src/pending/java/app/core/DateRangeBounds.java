/*
 * Holds a nullable selection and a week-start constant of 0. Its static block works out calendar
 * month bounds for 1900 and 2100.
 */
package app.core;

import java.util.Calendar;

public final class DateRangeBounds {
    public static final int FIRST_DAY_OF_WEEK;
    public Long selection;

    static {
        FIRST_DAY_OF_WEEK = 0;
        // The computed bounds are not kept.
        CalendarMonth firstMonth = CalendarMonth.create(1900, 0);
        // Each bound gets a calendar, takes the month's timeInMillis and is normalized before its
        // millis are read.
        Calendar firstCalendar = CalendarUtils.obtainCalendar(null);
        firstCalendar.setTimeInMillis(firstMonth.timeInMillis);
        CalendarUtils.normalizeCalendar(firstCalendar).getTimeInMillis();
        CalendarMonth lastMonth = CalendarMonth.create(2100, 11);
        Calendar lastCalendar = CalendarUtils.obtainCalendar(null);
        lastCalendar.setTimeInMillis(lastMonth.timeInMillis);
        CalendarUtils.normalizeCalendar(lastCalendar).getTimeInMillis();
    }
}
