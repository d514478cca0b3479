package com.sylarel.dispatch.utilities;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Utility class to handle everything related to time and date.
 */
public class DateUtilities {

    /**
     * Returns time relative to epoch in milliseconds.
     */
    public long currentTimeInMillis() {
        return DateTime.now().getMillis();
    }

    /**
     * Returns the time relative to epoch in milliseconds for tomorrow at midnight.
     */
    public long tomorrowMorningInMillis() {
        // Uses the default time zone. toDateTimeAtStartOfDay gives the first valid instant of the
        // day, which is not 00:00 where a clock change skips midnight.
        return LocalDate.now().plusDays(1)
                .toDateTimeAtStartOfDay()
                .getMillis();
    }
}
