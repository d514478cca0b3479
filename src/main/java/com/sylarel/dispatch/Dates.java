package com.sylarel.dispatch;

import com.sylarel.dispatch.utilities.ThreadLocalDateFormatter;

import java.text.ParseException;
import java.util.Date;

/**
 * The app's date formats, chosen by key. The latest instance built is kept in a static, so code
 * created by the platform before the Dagger graph (the content provider, the DTOs) can reach it
 * through {@link #it()}.
 */
public class Dates {

    /**
     * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in UTC: every *_at value sent to and read from the server.
     */
    public static final int DateTime = 0;
    /**
     * "yyyy-MM-dd" (Locale.US): job DUE_ON values.
     */
    public static final int DateOnly = 1;
    /**
     * "h:mm a".
     */
    public static final int ShortTime = 2;
    /**
     * "h:mm a" with "MMM dd" on a second line.
     */
    public static final int LongTime = 3;
    /**
     * "yyyy-MM-dd h:mm a".
     */
    public static final int Overdue = 4;
    /**
     * "yyyy-MM-dd" in the default locale.
     */
    public static final int ShortDate = 5;

    private static volatile Dates instance;

    private final ThreadLocalDateFormatter[] formatters;

    /**
     * Parameter order is the one UtilityModule.provideDates uses.
     */
    public Dates(ThreadLocalDateFormatter dateTime,
                 ThreadLocalDateFormatter dateOnly,
                 ThreadLocalDateFormatter shortTime,
                 ThreadLocalDateFormatter longTime,
                 ThreadLocalDateFormatter overdue,
                 ThreadLocalDateFormatter shortDate) {
        formatters = new ThreadLocalDateFormatter[]{
                dateTime, dateOnly, shortTime, longTime, overdue, shortDate
        };
        instance = this;
    }

    /**
     * The process-wide instance. When nothing has been built yet, one is made from the same
     * formatters UtilityModule provides.
     */
    public static Dates it() {
        Dates dates = instance;
        if (dates == null) {
            synchronized (Dates.class) {
                dates = instance;
                if (dates == null) {
                    UtilityModule module = new UtilityModule(null);
                    dates = new Dates(module.provideDateTimeFormatter(),
                            module.provideDateOnlyFormatter(),
                            module.provideShortTimeFormatter(),
                            module.provideLongTimeFormatter(),
                            module.provideOverdueFormatter(),
                            module.provideShortDateFormatter());
                }
            }
        }
        return dates;
    }

    /**
     * Returns null for null millis.
     */
    public String format(int key, Long millis) {
        return millis == null ? null : format(key, new Date(millis));
    }

    /**
     * Returns null for a null date.
     */
    public String format(int key, Date date) {
        return date == null ? null : formatters[key].format(date);
    }

    /**
     * Epoch millis of the text, or null when the text is null, empty or does not parse.
     */
    public Long longParse(int key, String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return formatters[key].parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
