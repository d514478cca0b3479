/*
 * Lets the user pick a place on a map and returns it to the caller. Every lookup path (a chosen
 * suggestion, typed search text, a place just added) ends in subscribeResolve. subscribeResolve
 * keeps one lookup at a time, composes it with the ioMain transformer and hands each result to
 * showPlace. showPlace adds a marker and records it in markerPlaces, which the info-window click
 * reads to build the result. LocationSearchSuggestionProvider's static focal point is updated as
 * places are shown, so later suggestions rank around the last one. Adding a place is a round trip
 * through AddPlaceActivity under the ADD_PLACE request code.
 */
package com.seltevia.dispatch;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.seltevia.entities.json.google.Geometry;
import com.seltevia.entities.json.google.PlaceDetailsResponse;
import com.seltevia.entities.json.google.PlaceDetailsResult;
import com.seltevia.entities.json.google.Prediction;
import com.seltevia.entities.json.google.StatusCodes;
import com.seltevia.entities.json.google.YNILocation;
import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.preferences.UserPreferences;
import com.sylarel.dispatch.provider.DataContract;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;

/**
 * The searchable activity of LocationSearchSuggestionProvider. A chosen suggestion (a local place
 * or a Places service prediction) is resolved to a PlaceDetailsResult and shown as a marker; a tap
 * on the marker's info window returns it as the "Address" extra. A long press on the map, or the
 * add-place button (at the map's centre), leads to AddPlaceActivity.
 */
public class LocationSearchActivity extends BaseActivity {

    private static final String TAG = "LocationSearchActivity";
    static final String EXTRA_CURRENT_PLACE = "CURRENT_PLACE";
    /**
     * Key of the result extra, which holds the chosen PlaceDetailsResult as a Serializable.
     */
    static final String EXTRA_ADDRESS = "Address";
    static final String SUGGEST_AUTHORITY = "com.seltevia.dispatch.LocationSearchSuggestionProvider";
    /**
     * Request code matched in onActivityResult to pick out AddPlaceActivity's result.
     */
    private static final int ADD_PLACE = 43;
    /**
     * Used both for the first camera move and for each place shown.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 16f;

    @Inject UserPreferences preferences;
    @Inject SessionManager sessionManager;

    private GoogleMap map;
    private LocationManager locationManager;
    private SearchView searchView;
    /**
     * Maps a marker id to the place it shows; the info-window click returns that place.
     */
    private final Map<String, PlaceDetailsResult> markerPlaces = new HashMap<>();
    /**
     * The lookup in flight; a new lookup unsubscribes it, and so does onDestroy.
     */
    private Subscription resolveSubscription;

    public static Intent createIntent(Context ctx, PlaceDetailsResult current) {
        Intent intent = new Intent(ctx, LocationSearchActivity.class);
        // Left out when null, so onCreate reads null and falls back to the device location.
        if (current != null) {
            intent.putExtra(EXTRA_CURRENT_PLACE, current);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        GoogleMap map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        this.map = map;
        // Restores the map type the satellite button last saved.
        map.setMapType(preferences.getMapViewType());
        map.setMyLocationEnabled(true);
        map.setOnMapLongClickListener(LocationSearchActivity$$Lambda$1.lambdaFactory$(this));
        map.setOnInfoWindowClickListener(LocationSearchActivity$$Lambda$2.lambdaFactory$(this));
        findViewById(R.id.add_place_button).setOnClickListener(LocationSearchActivity$$Lambda$3.lambdaFactory$(this, map));
        map.setOnMyLocationButtonClickListener(LocationSearchActivity$$Lambda$4.lambdaFactory$(this));

        ImageView satellite = (ImageView) findViewById(R.id.satelliteButton);
        // The icon shows the type a tap switches to: a normal map shows the satellite icon.
        satellite.setImageResource(map.getMapType() == GoogleMap.MAP_TYPE_NORMAL ?
                R.drawable.satellite_map :
                R.drawable.normal_map);
        satellite.setOnClickListener(LocationSearchActivity$$Lambda$5.lambdaFactory$(this, map, satellite));

        searchView = (SearchView) findViewById(R.id.location_search_view);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        searchView.setIconifiedByDefault(false);

        // The provider ranks Places predictions around the focal point: the current place if one
        // was passed in, else the user's last known location.
        LatLng focalPoint = null;
        PlaceDetailsResult current = (PlaceDetailsResult) getIntent().getSerializableExtra(EXTRA_CURRENT_PLACE);
        if (current != null) {
            // showPlace returns null for a place with no usable location, which falls through to
            // the device location below.
            focalPoint = showPlace(current);
        }
        if (focalPoint == null) {
            // Null when the map has no fix yet; then the camera stays where it is and the focal
            // point stays null.
            Location location = map.getMyLocation();
            if (location != null) {
                focalPoint = new LatLng(location.getLatitude(), location.getLongitude());
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(focalPoint, DEFAULT_ZOOM_LEVEL));
            }
        }
        // Can set null when neither a place nor a fix is available.
        LocationSearchSuggestionProvider.setFocalPoint(focalPoint);

        // The starting intent can itself carry typed search text or a chosen suggestion.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (resolveSubscription != null) {
            resolveSubscription.unsubscribe();
            resolveSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A place added from here is stored locally; look it up and show it ready to be chosen.
        if (requestCode == ADD_PLACE && resultCode == RESULT_OK && data != null) {
            // Name and address as entered in AddPlaceActivity; findAddedPlace matches both
            // exactly.
            String name = data.getStringExtra(AddPlaceActivity.EXTRA_NAME);
            String address = data.getStringExtra(AddPlaceActivity.EXTRA_ADDRESS);
            if (!TextUtils.isEmpty(name)) {
                searchView.setQuery(name, false);
                // filter drops a null lookup, so a row that is not found ends quietly with no
                // marker and no toast; defer keeps the query inside the scheduling of
                // subscribeResolve.
                subscribeResolve(Observable.defer(() -> Observable.just(findAddedPlace(name, address)))
                        .filter(place -> place != null));
            }
        }
    }

    /**
     * VIEW carries a chosen suggestion (its intent data is the Gson JSON of a Prediction); SEARCH
     * carries typed text, which resolves to its first suggestion.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        // A VIEW intent without data is ignored.
        if (Intent.ACTION_VIEW.equals(action) && intent.getDataString() != null) {
            Prediction prediction = gson().fromJson(intent.getDataString(), Prediction.class);
            subscribeResolve(resolve(prediction));
        } else if (Intent.ACTION_SEARCH.equals(action)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (!TextUtils.isEmpty(query)) {
                searchView.setQuery(query, false);
                // If there is no first suggestion the chain completes without a value, so nothing
                // is shown and no toast appears.
                subscribeResolve(firstSuggestion(query).flatMap(this::resolve));
            }
        }
    }

    private void subscribeResolve(Observable<PlaceDetailsResult> observable) {
        // Cancels the earlier lookup so a slow one cannot add its marker after a newer one.
        if (resolveSubscription != null) {
            resolveSubscription.unsubscribe();
        }
        Observable<PlaceDetailsResult> resolved = observable.compose(observables.<PlaceDetailsResult>ioMain());
        resolveSubscription = bindActivity(this, resolved)
                .subscribe(place -> {
                    LatLng position = showPlace(place);
                    // A place without a usable location leaves the focal point as it was.
                    if (position != null) {
                        LocationSearchSuggestionProvider.setFocalPoint(position);
                    }
                }, error -> {
                    // Reached on a missing local row, a failed Places reply, a failed suggestion
                    // query or any exception thrown inside the deferred work.
                    Log.w(TAG, "cannot resolve the place", error);
                    Toast.makeText(this, R.string.addjob_place_not_found, Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * Blocking: queries the suggestion provider (run it off the main thread).
     */
    private Observable<Prediction> firstSuggestion(String query) {
        return Observable.defer(() -> {
            Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(SUGGEST_AUTHORITY)
                    .appendPath(SearchManager.SUGGEST_URI_PATH_QUERY)
                    .appendPath(query)
                    .appendQueryParameter("limit", "1")
                    .build();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // The intent-data column holds the same Prediction JSON that a VIEW intent
                    // carries.
                    String json = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
                    return Observable.just(gson().fromJson(json, Prediction.class));
                }
                return Observable.<Prediction>empty();
            } finally {
                // The prediction is parsed before the cursor closes, so closing it here does not
                // affect the returned value.
                Utils.closeSafely(cursor);
            }
        });
    }

    /**
     * A local ("APP") prediction is read from the Places table; any other one is fetched from the
     * Places service. Blocking: subscribe off the main thread.
     */
    Observable<PlaceDetailsResult> resolve(Prediction prediction) {
        return Observable.defer(() -> {
            if (PlaceDetailsResult.LOCAL_SCOPE.equals(prediction.getScope())) {
                // The prediction's placeId is the row's _id as text, the form loadLocalPlace
                // writes.
                PlaceDetailsResult place = loadLocalPlace("_id = ?", new String[]{prediction.getPlaceId()});
                if (place == null) {
                    return Observable.error(new IllegalStateException("no local place " + prediction.getPlaceId()));
                }
                return Observable.just(place);
            }
            PlaceDetailsResponse response = getApp().getAppGraph().provideGooglePlacesClient()
                    .getPlaceDetails(prediction.getPlaceId());
            // Three failure cases: no response, a status other than OK, or no result; the status
            // is added to the message when there is a response.
            if (response == null || !StatusCodes.OK.name().equals(response.getStatus()) || response.getResult() == null) {
                return Observable.error(new IllegalStateException("no place details for " + prediction.getPlaceId()
                        + (response == null ? "" : ": " + response.getStatus())));
            }
            return Observable.just(response.getResult());
        });
    }

    private PlaceDetailsResult findAddedPlace(String name, String address) {
        // Rows with DELETED_AT set are skipped; if several rows match, the newest _id wins, e.g.
        // ids 12 and 15 give 15.
        return loadLocalPlace("DELETED_AT IS NULL AND NAME = ? AND ADDRESS = ?", new String[]{name, address});
    }

    /**
     * The newest matching Places row as a local PlaceDetailsResult (scope "APP", placeId = _id),
     * or null.
     */
    private PlaceDetailsResult loadLocalPlace(String selection, String[] selectionArgs) {
        // The column order fixes the indexes 0 to 4 read below.
        Cursor cursor = getContentResolver().query(DataContract.Place.contentUri,
                new String[]{"_id", "NAME", "ADDRESS", "LATITUDE", "LONGITUDE"},
                selection, selectionArgs, "_id DESC");
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            PlaceDetailsResult place = new PlaceDetailsResult();
            place.setPlaceId(String.valueOf(cursor.getLong(0)));
            place.setScope(PlaceDetailsResult.LOCAL_SCOPE);
            place.setName(cursor.getString(1));
            place.setFormattedAddress(cursor.getString(2));
            // Latitude and longitude stay text, as YNILocation holds them; showPlace parses them.
            place.setGeometry(new Geometry(new YNILocation(cursor.getString(3), cursor.getString(4))));
            return place;
        } finally {
            Utils.closeSafely(cursor);
        }
    }

    /**
     * Puts a marker for the place and centres the map on it; returns its position, or null when
     * the place has no usable location.
     */
    private LatLng showPlace(PlaceDetailsResult place) {
        Geometry geometry = place.getGeometry();
        YNILocation location = geometry == null ? null : geometry.getLocation();
        if (location == null) {
            return null;
        }
        LatLng position;
        try {
            // Text such as "48.85" parses; null text throws NullPointerException and non-numeric
            // text NumberFormatException, both caught below.
            position = new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLng()));
        } catch (RuntimeException e) {
            Log.w(TAG, "bad location for " + place.getName(), e);
            return null;
        }
        Marker marker = map.addMarker(new MarkerOptions()
                .position(position)
                .title(place.getName())
                .snippet(place.getFormattedAddress()));
        // Entries are never removed, so each marker shown in this activity can still be chosen.
        markerPlaces.put(marker.getId(), place);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, DEFAULT_ZOOM_LEVEL));
        return position;
    }

    private Gson gson() {
        return getApp().getAppGraph().provideGson();
    }

    private void addPlaceAt(LatLng position) {
        Intent intent = new Intent(this, AddPlaceActivity.class);
        intent.putExtra(AddPlaceActivity.EXTRA_LOCATION,
                new YNILocation(String.valueOf(position.latitude), String.valueOf(position.longitude)));
        // The result comes back to onActivityResult under ADD_PLACE.
        startActivityForResult(intent, ADD_PLACE);
    }

    // Map long press: add a place at the pressed point.
    void _lambda$onCreate$125(LatLng latLng) {
        addPlaceAt(latLng);
    }

    // Info-window click: the place behind the marker is the chosen address.
    void _lambda$onCreate$126(Marker marker) {
        PlaceDetailsResult place = markerPlaces.get(marker.getId());
        // A marker with no recorded place is ignored and the activity stays open.
        if (place != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ADDRESS, place));
            finish();
        }
    }

    // Add-place button: add a place at the centre of the map.
    void _lambda$onCreate$127(GoogleMap map, View view) {
        addPlaceAt(map.getCameraPosition().target);
    }

    // My-location button: with GPS off, offer to enable it and consume the click.
    boolean _lambda$onCreate$128() {
        // With GPS on, false hands the click back to the map's own handling.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showEnableGPSDialog(this);
            return true;
        }
        return false;
    }

    // Satellite button: toggle normal/satellite and keep the choice in the preferences.
    void _lambda$onCreate$129(GoogleMap map, ImageView satellite, View view) {
        if (map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            satellite.setImageResource(R.drawable.normal_map);
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            // Saved so onCreate restores this type next time.
            preferences.setMapViewType(GoogleMap.MAP_TYPE_SATELLITE);
        } else {
            satellite.setImageResource(R.drawable.satellite_map);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            preferences.setMapViewType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }
}
