package com.sylarel.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The server's *_at values: read and written as UTC, and a missing or unreadable value gives null
 * instead of failing the whole sync.
 */
public class DatesTest {

    @Test
    public void dateTimeIsUtcAndNullSafe() {
        Dates dates = Dates.it();
        String text = "2024-03-14T10:15:30.123Z";
        long millis = java.time.Instant.parse(text).toEpochMilli();

        assertEquals(Long.valueOf(millis), dates.longParse(Dates.DateTime, text));
        assertEquals(text, dates.format(Dates.DateTime, millis));

        assertNull(dates.longParse(Dates.DateTime, null));
        assertNull(dates.longParse(Dates.DateTime, ""));
        assertNull(dates.longParse(Dates.DateTime, "not a date"));
        assertNull(dates.format(Dates.DateTime, (Long) null));
    }
}
