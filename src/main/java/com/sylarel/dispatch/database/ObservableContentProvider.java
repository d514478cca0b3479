/*
 * Turns a content provider query into a stream that reruns whenever the provider reports a change.
 * watchQuery gives each subscriber its own ContentObserver and emits the query function,
 * debounced, on each change. watchProvider runs that function for each emission and wraps the
 * resulting cursor in an inner observable mapped by the caller's mapper.
 */
package com.sylarel.dispatch.database;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.content.ContentObservable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

public class ObservableContentProvider {

    /**
     * Debounce window used by the shorter watchProvider overload; with 90 ms, changes at 0, 30 and
     * 60 ms yield one emission about 150 ms after the first change.
     */
    public static final long DEFAULT_THROTTLE_MILLIS = 90L;

    private final ContentResolver contentResolver;

    public ObservableContentProvider(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * Emits the query function rather than a cursor, so the downstream map decides when the query
     * actually runs.
     */
    private Observable<Func0<Cursor>> watchQuery(@NonNull final Uri uri, @NonNull final Func0<Cursor> query, final boolean notifyDescendants, final long debounceTimeoutMillis) {
        return Observable.<Func0<Cursor>> create(subscriber -> {
            final PublishSubject<Func0<Cursor>> publishSubject = PublishSubject.create();

            final ContentObserver observer = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    publishSubject.onNext(query);
                }
            };

            // Added to the subscriber so that unsubscribing unregisters the observer and the
            // provider stops notifying it.
            subscriber.add(Subscriptions.create(() -> contentResolver.unregisterContentObserver(observer)));

            subscriber.add(publishSubject
                    .debounce(debounceTimeoutMillis, TimeUnit.MILLISECONDS)
                    .subscribe(subscriber));

            // Registration comes last, after the debounced subject already forwards to the
            // subscriber, so a PublishSubject never drops an early change for lack of a
            // subscriber.
            contentResolver.registerContentObserver(uri, notifyDescendants, observer);
        }).startWith(query);
        // The query is emitted first so it runs once before any change is observed.
    }

    public <T> Observable<Observable<T>> watchProvider(@NonNull final Func1<Cursor, T> mapper,
                                                       @NonNull final Uri uri,
                                                       @Nullable final String[] projection,
                                                       @Nullable final String selection,
                                                       @Nullable final String[] selectionArgs,
                                                       @Nullable final String sortOrder,
                                                       final boolean notifyDescendants,
                                                       final long debounceTimeoutMillis) {

        // Calling this lambda issues a fresh query, so each emission reads the provider's current
        // data.
        final Func0<Cursor> query = () -> contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);

        // The first map invokes the query, producing a new cursor on start and after every
        // debounced change; the second applies the mapper to what that cursor observable emits.
        return watchQuery(uri, query, notifyDescendants, debounceTimeoutMillis)
                .map(cursorQuery -> ContentObservable.fromCursor(cursorQuery.call()))
                .map(cursorObservable -> cursorObservable.map(mapper))
                ;
    }

    public <T> Observable<Observable<T>> watchProvider(@NonNull final Func1<Cursor, T> mapper,
                                                       @NonNull final Uri uri,
                                                       @Nullable final String[] projection,
                                                       @Nullable final String selection,
                                                       @Nullable final String[] selectionArgs,
                                                       @Nullable final String sortOrder,
                                                       final boolean notifyDescendants) {
        // Delegates with DEFAULT_THROTTLE_MILLIS as the debounce window.
        return watchProvider(mapper, uri, projection, selection, selectionArgs, sortOrder, notifyDescendants, DEFAULT_THROTTLE_MILLIS);
    }
}
