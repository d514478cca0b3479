/*
 * Robolectric test of the location search screen against a stub Places server that is started once
 * per class and whose URL is published through a system property. suggest queries the suggestion
 * provider the way a SearchView does and returns each row's display text and intent data; view
 * turns that data into the intent a chosen suggestion sends; choose delivers an intent to a new
 * LocationSearchActivity, taps the first marker's info window and returns the place handed back.
 */
package com.seltevia.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.seltevia.entities.json.google.PlaceDetailsResult;
import com.seltevia.stubs.PlacesServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * JOBS 13: search a location. Suggestions hold the local places and the Places service's
 * predictions; a chosen one is shown on the map and comes back as the "Address" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSearchActivityTest {
    private static PlacesServer places;

    @BeforeClass
    public static void startPlacesService() {
        places = PlacesServer.start();
        // Publishes the stub's URL under the endpoint property before any test builds the
        // activity.
        System.setProperty(PlacesServer.ENDPOINT_PROPERTY, places.url());
    }

    @AfterClass
    public static void stopPlacesService() {
        System.clearProperty(PlacesServer.ENDPOINT_PROPERTY);
        places.stop();
    }

    @Test
    public void suggestsLocalAndServicePlaces_chosenPlaceReturnsAsAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobRows rows = JobRows.signIn(app, 42, "Ann");
        // A local place whose name matches the query, inserted before the suggestions are
        // requested.
        long depotId = rows.place("Harbour Depot", "1 Harbour Road, Bristol", "51.449", "-2.598");

        // What the SearchView asks the manifest's suggestion provider for "harbour".
        List<String[]> suggestions = suggest("harbour");
        // One local row and one service prediction, with the local place listed first.
        assertEquals(2, suggestions.size());
        assertEquals("Harbour Depot", suggestions.get(0)[0]);
        assertEquals("Harbourside Market, Canons Road, Bristol BS1 5UH, UK", suggestions.get(1)[0]);

        PlaceDetailsResult local = choose(view(suggestions.get(0)[1]));
        assertTrue(PlaceDetailsResult.isLocalPlaceDetails(local));
        // For a local suggestion the place id is the provider row id as text, not a Places id.
        assertEquals(String.valueOf(depotId), local.getPlaceId());
        assertEquals("1 Harbour Road, Bristol", local.getFormattedAddress());

        PlaceDetailsResult service = choose(view(suggestions.get(1)[1]));
        assertFalse(PlaceDetailsResult.isLocalPlaceDetails(service));
        assertEquals("Harbourside Market", service.getName());
        // The service suggestion's text is the name and the formatted address joined by a comma
        // and space; the details keep them apart.
        assertEquals("Canons Road, Bristol BS1 5UH, UK", service.getFormattedAddress());
        assertEquals(51.4505, Double.parseDouble(service.getGeometry().getLocation().getLat()), 1e-6);

        // Submitted text (SEARCH) resolves to its first suggestion.
        Intent submitted = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "northgate");
        assertEquals("Northgate Library", choose(submitted).getName());
    }

    /**
     * The provider blocks on the connectivity state, which is delivered on the main looper, so it
     * is queried off the main thread (as Android does, on a binder thread).
     */
    private static List<String[]> suggest(String text) throws Exception {
        // Builds the URI a SearchView queries: the suggestion authority, the standard
        // search_suggest_query path, the typed text as the last segment, and a row limit of 50.
        Uri uri = Uri.parse("content://" + LocationSearchActivity.SUGGEST_AUTHORITY + "/"
                + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + text + "?limit=50");
        ExecutorService binder = Executors.newSingleThreadExecutor();
        try {
            // The query runs on its own thread; each row yields its first text line and the intent
            // data a chosen suggestion would carry.
            Future<List<String[]>> rows = binder.submit(() -> {
                List<String[]> out = new ArrayList<>();
                try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                        .query(uri, null, null, null, null)) {
                    while (c.moveToNext()) {
                        out.add(new String[]{
                                c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)),
                                c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA))});
                    }
                }
                return out;
            });
            AndroidSystem.waitFor(rows::isDone);
            // get is only called once isDone holds, so it returns at once, rethrowing any failure
            // of the query as an ExecutionException.
            return rows.get();
        } finally {
            // Runs even when waiting fails, so the worker thread does not outlive the test.
            binder.shutdownNow();
        }
    }

    /**
     * A chosen suggestion as the SearchView sends it: VIEW with the suggestion's data.
     */
    private static Intent view(String suggestionData) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(suggestionData));
    }

    /**
     * Sends the search intent to the singleTop activity, then taps the info window of the marker
     * it shows.
     */
    private static PlaceDetailsResult choose(Intent searchIntent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LocationSearchActivity> controller = Robolectric.buildActivity(
                LocationSearchActivity.class, LocationSearchActivity.createIntent(app, null)).setup();
        LocationSearchActivity activity = controller.get();
        GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();

        // Delivered to the running activity as a new intent, as singleTop launch mode does for a
        // search.
        controller.newIntent(searchIntent);
        AndroidSystem.waitFor(() -> !map.getMarkers().isEmpty());
        Marker marker = map.getMarkers().get(0);
        map.getOnInfoWindowClickListener().onInfoWindowClick(marker);

        // The tap must finish the activity with RESULT_OK and the place details in the Address
        // extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PlaceDetailsResult place = (PlaceDetailsResult) shadowOf(activity).getResultIntent()
                .getSerializableExtra("Address");
        // The marker is titled with the name of the place that is returned.
        assertEquals(place.getName(), marker.getTitle());
        return place;
    }
}
