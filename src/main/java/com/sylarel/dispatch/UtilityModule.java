/*
 * Dagger module that supplies app-wide singletons: file utilities, seven date formatters keyed by
 * @Named strings, a Gson with custom Date handling, a Dates wrapper, an async-task helper, RxJava
 * schedulers and Observables. The formatters live in static fields, so every module instance hands
 * out the same formatter objects. provideGson and provideDates take their formatters through the
 * same @Named keys, and Dagger wires those arguments to the matching provider methods in this
 * class.
 */
package com.sylarel.dispatch;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sylarel.dispatch.utilities.AsyncTaskHelper;
import com.sylarel.dispatch.utilities.DateUtilities;
import com.sylarel.dispatch.utilities.FileUtilities;
import com.sylarel.dispatch.utilities.Schedulers;
import com.sylarel.dispatch.utilities.ThreadLocalDateFormatter;

import dagger.Provides;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Named;
import javax.inject.Singleton;

import rx.android.app.Observables;
import rx.android.schedulers.AndroidSchedulers;

@dagger.Module
public class UtilityModule {

    public static final String DateTimeOffsetFormatter = "DateTimeOffsetFormatter";
    public static final String DateTimeFormatter = "DateTimeFormatter";
    public static final String DateOnlyFormatter = "WorkloadDateFormatter";
    public static final String ShortTimeFormatter = "ShortTimeFormatter";
    public static final String LongTimeFormatter = "LongTimeFormatter";
    public static final String OverdueFormatter = "OverdueFormatter";
    public static final String ShortDateFormatter = "ShortDateFormatter";
    /**
     * Held only to construct FileUtilities.
     */
    private final Context context;

    public UtilityModule(final Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    FileUtilities providesFileUtilities() {
        return new FileUtilities(context);
    }

    /**
     * Gson writes dates in this format and tries it first when reading. Unlike dateTimeFormatter
     * it carries a numeric zone offset rather than a literal Z.
     */
    private static final ThreadLocalDateFormatter dateTimeOffsetFormatter =
            new ThreadLocalDateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.ROOT);

    /**
     * The pattern prints a literal 'Z', so the formatter is pinned to UTC to make that suffix
     * true; with the device zone the time would be local but still marked Z.
     */
    private static final ThreadLocalDateFormatter dateTimeFormatter =
            new ThreadLocalDateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT, TimeZone.getTimeZone("UTC"));

    private static final ThreadLocalDateFormatter dateOnlyFormatter =
            new ThreadLocalDateFormatter("yyyy-MM-dd", Locale.US);

    private static final ThreadLocalDateFormatter shortTimeFormatter =
            new ThreadLocalDateFormatter("h:mm a", Locale.US);

    /**
     * The quoted newline splits the output over two lines, time on top and month and day below,
     * for example "3:05 PM" then "Jan 07".
     */
    private static final ThreadLocalDateFormatter longTimeFormatter =
            new ThreadLocalDateFormatter("h:mm a'\n'MMM dd", Locale.US);

    private static final ThreadLocalDateFormatter overdueFormatter =
            new ThreadLocalDateFormatter("yyyy-MM-dd h:mm a", Locale.US);

    /**
     * Locale.getDefault() is evaluated once when the class loads, so a later change to the device
     * locale does not reach this formatter.
     */
    private static final ThreadLocalDateFormatter shortDateFormatter =
            new ThreadLocalDateFormatter("yyyy-MM-dd", Locale.getDefault());

    @Provides
    @Named(DateTimeOffsetFormatter)
    @Singleton
    ThreadLocalDateFormatter provideDateTimeOffsetFormatter() {
        return dateTimeOffsetFormatter;
    }

    @Provides
    @Named(DateTimeFormatter)
    @Singleton
    ThreadLocalDateFormatter provideDateTimeFormatter() {
        return dateTimeFormatter;
    }

    @Provides
    @Named(DateOnlyFormatter)
    @Singleton
    ThreadLocalDateFormatter provideDateOnlyFormatter() {
        return dateOnlyFormatter;
    }

    @Provides
    @Named(ShortTimeFormatter)
    @Singleton
    ThreadLocalDateFormatter provideShortTimeFormatter() {
        return shortTimeFormatter;
    }

    @Provides
    @Named(LongTimeFormatter)
    @Singleton
    ThreadLocalDateFormatter provideLongTimeFormatter() {
        return longTimeFormatter;
    }

    @Provides
    @Named(OverdueFormatter)
    @Singleton
    ThreadLocalDateFormatter provideOverdueFormatter() {
        return overdueFormatter;
    }

    @Provides
    @Named(ShortDateFormatter)
    @Singleton
    ThreadLocalDateFormatter provideShortDateFormatter() {
        return shortDateFormatter;
    }

    @Provides
    @Singleton
    Gson provideGson(@Named(DateTimeOffsetFormatter) final ThreadLocalDateFormatter dateTimeOffsetFormatter,
                     @Named(DateTimeFormatter) final ThreadLocalDateFormatter dateTimeFormatter) {

        // Parsing first tries the offset format. On ParseException it falls back to the UTC 'Z'
        // format, and if both fail it throws JsonParseException with the original text.
        JsonDeserializer<Date> deserializer = new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement elem, Type type, JsonDeserializationContext context) throws JsonParseException {
                final String json = elem.getAsString();
                Date ret;

                try {
                    ret = dateTimeOffsetFormatter.parse(json);
                } catch (final ParseException unused) {
                    try {
                        ret = dateTimeFormatter.parse(json);
                    } catch (ParseException e) {
                        throw new JsonParseException("Unparseable date: " + elem.getAsString());
                    }
                }

                return ret;

            }
        };

        // Writing always uses the offset format, so dates this Gson writes are read back by the
        // first parse attempt.
        JsonSerializer<Date> serializer = new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
                String dateString = dateTimeOffsetFormatter.format(date);
                return new JsonPrimitive(dateString);
            }
        };


        return new GsonBuilder()
                .registerTypeAdapter(Date.class, deserializer)
                .registerTypeAdapter(Date.class, serializer)
                .create();
    }

    /**
     * Dates receives every formatter except the offset one, which only Gson uses.
     */
    @Provides
    @Singleton
    Dates provideDates(@Named(DateTimeFormatter) ThreadLocalDateFormatter dateTimeFormatter,
                       @Named(DateOnlyFormatter) ThreadLocalDateFormatter dateOnlyFormatter,
                       @Named(ShortTimeFormatter) ThreadLocalDateFormatter shortTimeFormatter,
                       @Named(LongTimeFormatter) ThreadLocalDateFormatter longTimeFormatter,
                       @Named(OverdueFormatter) ThreadLocalDateFormatter overdueFormatter,
                       @Named(ShortDateFormatter) ThreadLocalDateFormatter shortDateFormatter) {
        return new Dates(dateTimeFormatter, dateOnlyFormatter, shortTimeFormatter, longTimeFormatter, overdueFormatter, shortDateFormatter);
    }

    @Provides
    @Singleton
    public AsyncTaskHelper providesAsyncTaskHelper() {
        return new AsyncTaskHelper();
    }

    @Provides
    @Singleton
    public DateUtilities providesDateUtilities() {
        return new DateUtilities();
    }

    @Provides
    @Singleton
    public Schedulers provideSchedulers() {
        // Passed positionally in this order: computation, io, new-thread, then the Android
        // main-thread scheduler.
        return new Schedulers(
                rx.schedulers.Schedulers.computation(),
                rx.schedulers.Schedulers.io(),
                rx.schedulers.Schedulers.newThread(),
                AndroidSchedulers.mainThread()
        );
    }

    @Provides
    @Singleton
    public Observables provideAppObservables(Schedulers schedulers) {
        return new Observables(schedulers);
    }

}
