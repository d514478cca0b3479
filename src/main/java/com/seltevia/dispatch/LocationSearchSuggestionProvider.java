/*
 * Feeds place suggestions to the Android search UI as a read-only ContentProvider. query returns
 * nothing for an empty search. Otherwise it reads saved places from the app's Place table whose
 * name or address contains the typed text. When fewer than five match and the device is online, it
 * appends Google Places autocomplete results through a MergeCursor. Every row has the same five
 * columns, with a serialized Prediction as intent data, and a static focal point set from outside
 * is shared by all instances.
 */
package com.seltevia.dispatch;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.seltevia.entities.json.google.Prediction;
import com.sylarel.dispatch.events.ConnectivityEvent;
import com.sylarel.dispatch.net.GooglePlacesClient;
import com.sylarel.dispatch.provider.DataContract;

import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;

public class LocationSearchSuggestionProvider extends ContentProvider {
    /**
     * Row layout for both local and Google results: id, icon resource, title, subtitle and the
     * JSON Prediction passed as intent data.
     */
    private static final String[] COLUMN_NAMES = new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA};

    /**
     * Static, so one value set through setFocalPoint applies to every query until it is replaced;
     * it is null until first set.
     */
    private static LatLng mFocalPoint;
    private static final String TAG = "LocationSearchProvider";
    /**
     * Filled lazily on the first real query rather than in onCreate; a null value here is what
     * triggers that injection.
     */
    @Inject Observable<ConnectivityEvent> connectivityEventObservable;

    public static void setFocalPoint(LatLng latLng) {
        mFocalPoint = latLng;
    }

    public boolean onCreate() {
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Log.i(TAG, "Query for " + uri);

        // The typed text arrives as the last path segment. When that segment is the bare suggest
        // path, nothing was typed and an empty cursor with the right columns is returned.
        final String query = uri.getLastPathSegment();
        Cursor cursor = null;
        if (SearchManager.SUGGEST_URI_PATH_QUERY.equals(query)) {
            cursor = new MatrixCursor(COLUMN_NAMES);
        } else {
            SelteViaApplication app = (SelteViaApplication) getContext().getApplicationContext();
            if (connectivityEventObservable == null)
                app.getAppGraph().injectLocationSearchSuggestionProvider(this);
            Gson gson = app.getAppGraph().provideGson();
            MatrixCursor localCursor = searchLocalData(gson, uri, mFocalPoint);
            cursor = localCursor;
            // Example: with two local matches and the device online, the result is the two app
            // rows followed by the Google rows. With five or more local matches, or when offline,
            // only the local rows are returned.
            if (localCursor.getCount() < 5 && isConnected()) {
                GooglePlacesClient placesClient = app.getAppGraph().provideGooglePlacesClient();
                cursor = new MergeCursor(new Cursor[]{localCursor, searchGoogleData(placesClient, gson, query, mFocalPoint)});
            }
        }
        return cursor;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    /**
     * Blocks the calling thread until the connectivity stream emits its first event, and reports
     * online unless that event is marked offline.
     */
    private boolean isConnected() {
        ConnectivityEvent connectivityEvent = connectivityEventObservable.first().toBlocking().first();
        return !connectivityEvent.isOffline;
    }

    private static MatrixCursor searchLocalData(Gson gson, Uri uri, LatLng focalPoint) {
        final MatrixCursor resultCursor = new MatrixCursor(COLUMN_NAMES);
        SelteViaApplication app = SelteViaApplication.instance;
        String query = uri.getLastPathSegment();

        ContentResolver resolver = app.getContentResolver();
        Uri contentUri = DataContract.Place.contentUri;
        // Copies the caller's limit parameter onto the Place URI unchanged.
        contentUri = contentUri.buildUpon().appendQueryParameter("limit", uri.getQueryParameter("limit")).build();
        // LIKE wildcards in the typed text are escaped so they match literally; for example,
        // 10%_off becomes 10\%\_off.
        query = escapeLikeString(query, '\\');
        // Double single quotes so the search text stays inside the SQL string literal
        if (query != null) {
            query = query.replace("'", "''");
        }
        String[] projection = null;
        // Each %% yields a literal %, which makes this a contains match. For the text oak the
        // filter is DELETED_AT IS NULL AND ((ADDRESS LIKE '%oak%' ESCAPE '\') OR (NAME LIKE
        // '%oak%' ESCAPE '\')), so any row with a DELETED_AT value is left out.
        String where = String.format(Locale.US, "%s IS NULL AND ((%s LIKE '%%%s%%' ESCAPE '%c') OR (%s LIKE '%%%s%%' ESCAPE '%c'))",
                "DELETED_AT",
                "ADDRESS", query, '\\',
                "NAME", query, '\\');
        String[] selectionArgs = null;
        String sortOrder = "NAME";
        Cursor cursor = resolver.query(contentUri, projection, where, selectionArgs, sortOrder);
        Utils.checkCursor(cursor);
        // The finally block closes the Place cursor even if reading a row throws.
        try {
            cursor.move(-1);
            final int ID_INDEX = cursor.getColumnIndex(BaseColumns._ID);
            final int NAME_INDEX = cursor.getColumnIndex("NAME");
            final int ADDRESS_INDEX = cursor.getColumnIndex("ADDRESS");
            while(cursor.moveToNext()){
                long id = cursor.getLong(ID_INDEX);
                String name = cursor.getString(NAME_INDEX);
                String address = cursor.getString(ADDRESS_INDEX);
                Prediction prediction = new Prediction();
                // Local rows get the table id as place id and the scope APP in their JSON.
                prediction.setPlaceId(String.valueOf(id));
                prediction.setDescription(name);
                prediction.setScope("APP");
                // For any Gson object this branch routes serialization through
                // GsonInstrumentation; the resulting JSON becomes the row's intent data.
                String resultValue = !(gson instanceof Gson) ? gson.toJson(prediction) : GsonInstrumentation.toJson((Gson) gson, prediction);
                resultCursor.addRow(new Object[]{id, R.drawable.blue_place_icon, name, address, resultValue});
            }
        } finally {
            Utils.closeSafely(cursor);
        }
        return resultCursor;
    }

    private static MatrixCursor searchGoogleData(GooglePlacesClient placesClient, Gson gson, String query, LatLng focalPoint) {
        final MatrixCursor resultCursor = new MatrixCursor(COLUMN_NAMES);
        Prediction[] predictions = placesClient.getPlaceAutoComplete(query, mFocalPoint);
        // When the client yields null the cursor stays empty; otherwise predictions are added in
        // the order received.
        if (predictions != null){
            int counter = 0;
            for (Prediction p : predictions) {
                String resultValue = !(gson instanceof Gson) ? gson.toJson(p) : GsonInstrumentation.toJson((Gson) gson, p);
                // The prediction description fills both the title and the subtitle, and every
                // Google row gets the same icon.
                resultCursor.addRow(new Object[]{counter++, R.drawable.clear_place_icon, p.getDescription(), p.getDescription(), resultValue});
            }
        }
        return resultCursor;
    }

    /**
     * Escapes a string for a LIKE pattern using the given escape char; null or empty input comes
     * back unchanged. The escape char is doubled first, so the escapes added after it are not
     * escaped again. Example with '\': a_b%c\d becomes a\_b\%c\\d.
     */
    static String escapeLikeString(String s, char ec) {
        if (!TextUtils.isEmpty(s)) {
            String escapeString = "" + ec;
            StringBuilder sb = new StringBuilder();
            sb.append(escapeString);
            sb.append(escapeString);
            s = s.replace(escapeString, sb.toString());
            s = s.replace("_", escapeString + "_");
            s = s.replace("%", escapeString + "%");
        }
        return s;
    }
}
