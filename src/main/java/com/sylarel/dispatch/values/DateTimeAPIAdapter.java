/*
 * Gson type adapter that reads and writes DateTimeAPI values as formatted date strings. It parses
 * with the primary format, falls back to the secondary, and always writes with the primary. JSON
 * null maps to a null value both ways, and writing keeps only what the primary pattern shows, so
 * finer precision in the instant is dropped.
 */
package com.sylarel.dispatch.values;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class DateTimeAPIAdapter extends TypeAdapter<DateTimeAPI> {
    private final DateFormat primary;
    private final DateFormat secondary;
    private final DateFormat[] formats;

    public DateTimeAPIAdapter(DateFormat primary, DateFormat secondary) {
        this.primary = primary;
        this.secondary = secondary;

        formats = new DateFormat[] { this.primary, this.secondary };
    }

    @Override
    public DateTimeAPI read(JsonReader json) throws IOException {
        if (json.peek() == JsonToken.NULL) {
            json.nextNull();
            return null;
        }
        else {
            ParseException exc = null;
            String dateString = json.nextString();
            for (DateFormat df : formats) {
                try {
                    Date date = df.parse(dateString);
                    return new DateTimeAPI(date.getTime());
                } catch (ParseException ex) {
                    exc = ex;
                }
            }
            // When both formats fail, the error carries the offending string and the last parse
            // exception as its cause.
            throw new JsonSyntaxException(dateString, exc);
        }
    }

    @Override
    public void write(JsonWriter writer, DateTimeAPI value) throws IOException {
        if (value == null) {
            writer.nullValue();
        }
        else {
            String dateFormatAsString = primary.format(new Date(value.dateTime));
            writer.value(dateFormatAsString);
        }
    }
}
