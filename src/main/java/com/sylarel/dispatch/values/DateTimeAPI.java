/*
 * Wraps an epoch-millisecond instant and offers static calendar helpers that work in the default
 * time zone. isSameDay compares calendar year and day of year; getDayBounds returns the first and
 * last millisecond of the local day containing an instant, while todayAndTomorrow returns local
 * midnight of that day and of the next. Equality and hashing depend only on the millisecond value.
 */
package com.sylarel.dispatch.values;

import android.util.Pair;

import java.util.Calendar;
import java.util.TimeZone;

public class DateTimeAPI {
    public final long dateTime;

    public DateTimeAPI(long dateTime) {
        this.dateTime = dateTime;
    }

    public static boolean isSameDay(long first, long second) {
        TimeZone tz = TimeZone.getDefault();

        Calendar firstCal = Calendar.getInstance(tz);
        Calendar secondCal = Calendar.getInstance(tz);

        firstCal.setTimeInMillis(first);
        secondCal.setTimeInMillis(second);

        return firstCal.get(Calendar.YEAR) == secondCal.get(Calendar.YEAR)
                && firstCal.get(Calendar.DAY_OF_YEAR) == secondCal.get(Calendar.DAY_OF_YEAR);
    }

    public static Pair<Long, Long> getDayBounds(long dateTime) {
        return getDayBounds(dateTime, TimeZone.getDefault());
    }

    public static Pair<Long, Long> todayAndTomorrow(long dateTime) {
        return todayAndTomorrow(dateTime, TimeZone.getDefault());
    }

    private static Pair<Long, Long> todayAndTomorrow(long dateTime, TimeZone tz) {
        Calendar cal = Calendar.getInstance(tz);
        cal.setTimeInMillis(dateTime);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // clear resets every field, including milliseconds, so the set call yields exactly
        // 00:00:00.000; without it the original instant's milliseconds would carry over.
        cal.clear();
        cal.set(year, month, day, 0, 0, 0);

        long begin = cal.getTimeInMillis();

        // Adding a calendar day rather than 86,400,000 ms keeps the end at the next local midnight
        // even on daylight-saving days of 23 or 25 hours.
        cal.add(Calendar.DAY_OF_YEAR, 1);

        long end =  cal.getTimeInMillis();

        return new Pair<>(begin, end);
    }

    private static Pair<Long, Long> getDayBounds(long dateTime, TimeZone tz) {
        Calendar cal = Calendar.getInstance(tz);
        cal.setTimeInMillis(dateTime);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        cal.clear();
        cal.set(year, month, day, 0, 0, 0);

        long begin = cal.getTimeInMillis();

        // The end is inclusive: for a 24-hour day that starts at midnight T, it is T + 86,399,999
        // ms.
        cal.set(year, month, day, 23, 59, 59);
        cal.set(Calendar.MILLISECOND, 999);

        long end =  cal.getTimeInMillis();

        return new Pair<>(begin, end);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the high 32 bits into the low 32 before combining, so instants that differ only in
        // their high bits still hash differently.
        result = prime * result + (int) (dateTime ^ (dateTime >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DateTimeAPI other = (DateTimeAPI) obj;
        if (dateTime != other.dateTime)
            return false;
        return true;
    }

    /**
     * Uses the default zone and locale, the same as the static helpers.
     */
    public Calendar calendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(this.dateTime);
        return cal;
    }

    /**
     * month is zero-based as in Calendar, so month 0 is January; clear drops the current time, so
     * the result is local midnight of that day.
     */
    public static DateTimeAPI set(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, day);
        return new DateTimeAPI(cal.getTimeInMillis());
    }
}
