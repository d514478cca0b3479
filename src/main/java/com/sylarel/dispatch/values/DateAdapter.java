/*
 * Gson type adapter that converts Dates to and from JSON strings. Reading tries the primary
 * format, then the secondary, and returns the first successful parse. Writing uses only the
 * primary format, so a value read with the secondary is written back in the primary form. JSON
 * null maps to a null Date in both directions.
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

public class DateAdapter extends TypeAdapter<Date> {
    private final DateFormat primary;
    private final DateFormat secondary;
    private final DateFormat[] formats;

    public DateAdapter(DateFormat primary, DateFormat secondary) {
        this.primary = primary;
        this.secondary = secondary;

        formats = new DateFormat[] { this.primary, this.secondary };
    }

    @Override
    public Date read(JsonReader json) throws IOException {
        // The null token has to be consumed with nextNull, or the reader would stay positioned on
        // it.
        if (json.peek() == JsonToken.NULL) {
            json.nextNull();
            return null;
        }
        else {
            ParseException exc = null;
            String dateString = json.nextString();
            for (DateFormat df : formats) {
                try {
                    return df.parse(dateString);
                } catch (ParseException ex) {
                    exc = ex;
                }
            }
            // When both formats fail, the error carries the offending string and the secondary
            // format's parse exception as its cause.
            throw new JsonSyntaxException(dateString, exc);
        }
    }

    @Override
    public void write(JsonWriter writer, Date value) throws IOException {
        if (value == null) {
            writer.nullValue();
        }
        else {
            String dateFormatAsString = this.primary.format(value);
            writer.value(dateFormatAsString);
        }
    }
}
