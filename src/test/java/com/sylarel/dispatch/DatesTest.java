package com.sylarel.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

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

    /**
     * The dates the app's Gson writes (a new job's begins_at and ends_at) read back the same in a
     * standard reader: the fraction holds the millis in three digits.
     */
    @Test
    public void jsonDatesKeepTheirMillis() {
        UtilityModule module = new UtilityModule(null);
        Gson gson = module.provideGson(module.provideDateTimeOffsetFormatter(), module.provideDateTimeFormatter());
        long millis = java.time.Instant.parse("2024-03-14T10:15:30.007Z").toEpochMilli();

        String json = gson.toJson(new Date(millis));

        OffsetDateTime read = OffsetDateTime.parse(json.substring(1, json.length() - 1),
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx"));
        assertEquals(millis, read.toInstant().toEpochMilli());
    }
}
