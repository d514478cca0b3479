/*
 * Stand-in support code (test code only): loads the seed data of the replacement servers
 * (DispatchServer for the Dispatch web service, PlacesServer for the Places web service) and holds
 * the time formats they share. Not part of the app.
 */
package com.seltevia.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Seed {
    /** Path of the seed file inside the project; overridable with -Dstubs.seed=<file>. */
    static final String PATH = "stubs/servers/com/seltevia/stubs/seed.json";

    /** The app's Dates.DateTime: UTC with millis and a literal Z. */
    private static final DateTimeFormatter DATE_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** Date-times as the app writes them: 'Z' or an offset (+01:00, +0100), millis optional. */
    private static final Pattern TIME = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d+))?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

    /** Seed times relative to today: "day+1 09:30", "day-2", "day+0". */
    private static final Pattern DAY = Pattern.compile("day([+-]\\d+)?(?: (\\d{1,2}):(\\d{2}))?");

    private Seed() {
    }

    static JsonObject load() {
        String override = System.getProperty("stubs.seed");
        try {
            if (override != null) {
                return parse(Files.newBufferedReader(new File(override).toPath(), StandardCharsets.UTF_8));
            }
            // Test source roots get no resources copied, so look for the file in the project:
            // from the working directory (Maven runs tests in the project dir) and its parents.
            for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
                File f = new File(dir, PATH);
                if (f.isFile()) {
                    return parse(Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8));
                }
            }
            InputStream in = Seed.class.getResourceAsStream("seed.json");
            if (in != null) {
                return parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stub seed data", e);
        }
        throw new IllegalStateException("stub seed data not found: run from the project directory or set -Dstubs.seed");
    }

    private static JsonObject parse(Reader reader) throws IOException {
        try (Reader r = reader) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    static String format(long millis) {
        return DATE_TIME.format(Instant.ofEpochMilli(millis));
    }

    /** Epoch millis of a date-time the app sent, or null when absent or unreadable. */
    static Long parseTime(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = TIME.matcher(text.trim());
        if (!m.matches()) {
            return null;
        }
        int millis = 0;
        String fraction = m.group(7);
        if (fraction != null) {
            // A decimal fraction: its first three digits are the millis (".5" is 500 ms).
            millis = Integer.parseInt((fraction + "00").substring(0, 3));
        }
        ZoneOffset offset = ZoneOffset.UTC;
        String zone = m.group(8);
        if (zone != null && !zone.equals("Z")) {
            String digits = zone.replace(":", "");
            int hours = Integer.parseInt(digits.substring(1, 3));
            int minutes = digits.length() > 3 ? Integer.parseInt(digits.substring(3, 5)) : 0;
            int sign = zone.charAt(0) == '-' ? -1 : 1;
            offset = ZoneOffset.ofHoursMinutes(sign * hours, sign * minutes);
        }
        try {
            return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))
                    .atTime(Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)),
                            m.group(6) == null ? 0 : Integer.parseInt(m.group(6)), millis * 1_000_000)
                    .toInstant(offset).toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Replaces "day+N [HH:mm]" strings in the object's fields: a *_on field without a time gets
     * the date (yyyy-MM-dd), any other field the DateTime of that local time.
     */
    static void resolveDays(JsonObject object, LocalDate today) {
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                Matcher m = DAY.matcher(v.getAsString());
                if (m.matches()) {
                    LocalDate day = today.plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1)));
                    String value;
                    if (m.group(2) == null && e.getKey().endsWith("_on")) {
                        value = day.toString();
                    } else {
                        LocalTime time = m.group(2) == null ? LocalTime.MIDNIGHT
                                : LocalTime.of(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
                        value = format(day.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                    }
                    e.setValue(new JsonPrimitive(value));
                }
            }
        }
    }
}
