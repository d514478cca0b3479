/*
 * Gives each thread its own SimpleDateFormat built from one pattern, locale and optional time
 * zone, so parse and format can be called from many threads without them sharing a formatter
 * instance. A thread's formatter is created lazily on its first call to parse or format and reused
 * afterwards.
 */
package com.sylarel.dispatch.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A wrapper around {@link SimpleDateFormat} that provides a thread-safe interface.
 */
public class ThreadLocalDateFormatter {
    private final ThreadLocal<SimpleDateFormat> formatter;

    public ThreadLocalDateFormatter(final String format, final Locale locale) {
        this(format, locale, null);
    }

    public ThreadLocalDateFormatter(final String format, final Locale locale, final TimeZone timeZone) {
        formatter = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                final SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);

                // A null time zone leaves the formatter on whatever default zone SimpleDateFormat
                // picks up when the thread's instance is created.
                if (timeZone != null) {
                    dateFormat.setTimeZone(timeZone);
                }

                return dateFormat;
            }
        };
    }

    public Date parse(String date) throws ParseException {
        return formatter.get().parse(date);
    }

    public String format(Date date) {
        return formatter.get().format(date);
    }
}
