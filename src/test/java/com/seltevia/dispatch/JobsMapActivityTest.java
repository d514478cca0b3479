/*
 * Robolectric tests of the jobs map screen, each starting from JobRows.signIn and a freshly built
 * JobsMapActivity. Helpers reach the map through its fragment, turn a date and hour into epoch
 * millis, move a seeded place by rewriting its coordinates, and build GPS fixes for the shadow
 * LocationManager. The tests cover which jobs become markers and where the camera lands, a place
 * with blank coordinates, the satellite toggle, and the dialog shown when My Location is pressed
 * with GPS off.
 */
package com.seltevia.dispatch;

import static com.seltevia.dispatch.AndroidSystem.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sylarel.dispatch.provider.DataContract;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * JOBS 15: the map tab.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsMapActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    private static GoogleMap map(JobsMapActivity activity) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Converts the local date at hour:00 in the default time zone to epoch millis, for example
     * today at 9 as an appointment's BEGINS_AT.
     */
    private static long at(LocalDate day, int hour) {
        return day.toDateTime(new LocalTime(hour, 0)).getMillis();
    }

    private void movePlace(String name, String latitude, String longitude) {
        ContentValues values = new ContentValues();
        values.put("LATITUDE", latitude);
        values.put("LONGITUDE", longitude);
        // Matches the place rows that JobRows.appointment names after the job plus " place";
        // asserting one updated row catches a misspelled name that would otherwise leave the place
        // at its seeded coordinates.
        assertEquals(1, app.getContentResolver().update(DataContract.Place.contentUri, values,
                "NAME = ?", new String[]{name + " place"}));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void aMarkerPerJobOfTheActiveDateAndTheCameraFitsThemWithTheDevice() throws Exception {
        JobRows rows = JobRows.signIn(app, 42, "Anna");
        LocalDate today = LocalDate.now();
        rows.appointment(rows.userId, "North", at(today, 9), at(today, 10), null);
        rows.appointment(rows.userId, "South", at(today, 11), at(today, 12), null);
        // This job is dated tomorrow and must stay off the map, so two markers are expected, not
        // three.
        rows.appointment(rows.userId, "Tomorrow", at(today.plusDays(1), 9), at(today.plusDays(1), 10), null);
        movePlace("North", "53.0", "13.0");
        movePlace("South", "52.0", "14.0");
        // The device lies west of both jobs, so it widens the camera box beyond what the jobs
        // alone need.
        shadowOf(locationManager).simulateLocation(fix(52.2, 12.0));

        final GoogleMap map = map(Robolectric.buildActivity(JobsMapActivity.class).setup().get());
        // The markers may not exist right after setup, so the test waits until exactly two are on
        // the map.
        waitFor(() -> map.getMarkers().size() == 2);

        Map<String, LatLng> markers = new HashMap<>();
        for (Marker marker : map.getMarkers()) {
            markers.put(marker.getTitle(), marker.getPosition());
        }
        assertEquals(new LatLng(53.0, 13.0), markers.get("North"));
        assertEquals(new LatLng(52.0, 14.0), markers.get("South"));
        // The box holds both jobs and the device (52.2, 12.0).
        LatLng target = map.getCameraPosition().target;
        // The box spans latitudes 52.0 to 53.0 and longitudes 12.0 (the device) to 14.0, so its
        // centre is (52.5, 13.0); the jobs alone would give (52.5, 13.5).
        assertEquals(52.5, target.latitude, 1e-9);
        assertEquals(13.0, target.longitude, 1e-9);
    }

    @Test
    public void aPlaceWithoutCoordinatesDoesNotTakeTheMapTabDown() {
        JobRows rows = JobRows.signIn(app, 42, "Anna");
        LocalDate today = LocalDate.now();
        rows.appointment(rows.userId, "Unmapped", at(today, 9), at(today, 10), null);
        // Blank strings replace the coordinates the place was seeded with, giving a job whose
        // place has no location.
        movePlace("Unmapped", "", "");
        // Fetched before the activity is built and compared with an empty list only after the
        // looper has run.
        List<Throwable> crashes = AndroidSystem.uncaughtErrors();

        JobsMapActivity activity = Robolectric.buildActivity(JobsMapActivity.class).setup().get();
        // Runs the tasks queued on the main looper, so work posted during setup has run before the
        // markers are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(map(activity).getMarkers().isEmpty());
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void theSatelliteToggleIsKeptInThePreferences() {
        JobRows.signIn(app, 42, "Anna");
        JobsMapActivity activity = Robolectric.buildActivity(JobsMapActivity.class).setup().get();
        // Satellite is the map type when no preference has been saved.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(activity).getMapType());

        activity.findViewById(R.id.satelliteButton).performClick();

        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(activity).getMapType());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL,
                PreferenceManager.getDefaultSharedPreferences(app).getInt("MapViewType", 0));
        JobsMapActivity again = Robolectric.buildActivity(JobsMapActivity.class).setup().get();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(again).getMapType());
        // With the map now in normal mode, the button shows the satellite_map drawable.
        assertEquals(R.drawable.satellite_map,
                shadowOf(((ImageView) again.findViewById(R.id.satelliteButton)).getDrawable())
                        .getCreatedFromResId());
    }

    @Test
    public void myLocationWithGpsOffOffersTheLocationSettings() {
        JobRows.signIn(app, 42, "Anna");
        JobsMapActivity activity = Robolectric.buildActivity(JobsMapActivity.class).setup().get();
        GoogleMap.OnMyLocationButtonClickListener myLocation = map(activity).getOnMyLocationButtonClickListener();

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Returning false with GPS on leaves the map's own My Location handling to run, and no
        // dialog appears.
        assertFalse(myLocation.onMyLocationButtonClick());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Returning true with GPS off consumes the click so the map does not handle it, and the
        // dialog is shown instead.
        assertTrue(myLocation.onMyLocationButtonClick());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.tabs_gps_disabled),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button click is handled through a message on the main looper, so the looper
        // is idled before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
