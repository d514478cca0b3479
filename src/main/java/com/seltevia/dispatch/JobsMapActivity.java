/*
 * Shows each loaded assignment as a marker on a map and fits the camera around the markers and the
 * device location. onCreate wires the map, its listeners and the satellite toggle; onResume
 * reapplies the stored map type, registers for the database broadcast, centres on the user and
 * starts a load, and each broadcast starts another. updateUI owns the single subscription, which
 * onPause cancels along with the receiver.
 */
package com.seltevia.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sylarel.dispatch.AssignmentDetail;
import com.sylarel.dispatch.preferences.UserPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class JobsMapActivity extends BaseActivity {

    private static final String TAG = JobsMapActivity.class.getSimpleName();

    /**
     * Marker id to job id, rebuilt with the markers on each load; ids from before a clear no
     * longer match any marker.
     */
    private Map<String, Long> markers;
    private GoogleMap mMap;
    private LocationManager mLocationManager;
    private ImageView mSatelliteButton;

    public static final float DEFAULT_ZOOM_LEVEL = 18.6f;

    @Inject UserPreferences preferences;
    @Inject JobListOperations operations;

    private Subscription subscription;

    /**
     * Refreshes the map when the local broadcast announcing that jobs were
     * retrieved from the database is received.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered for this action alone, so this case is the only path in
            // use.
            switch (intent.getAction()) {
                case "JOBS_RETRIEVED_FROM_DB":
                    updateUI();
                    break;
            }
        }
    };


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_map);

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        initMapResources();
    }


    @Override
    protected void onResume() {
        IntentFilter filter = new IntentFilter();

        // Repeats the map type and icon setup of initMapResources with the stored preference,
        // applied on every resume.
        mMap.setMapType(preferences.getMapViewType());

        mSatelliteButton = (ImageView) findViewById(R.id.satelliteButton);
        int mapType = mMap.getMapType();
        int imageId = (mapType == GoogleMap.MAP_TYPE_NORMAL) ?
                R.drawable.satellite_map :
                R.drawable.normal_map;
        mSatelliteButton.setImageResource(imageId);

        filter.addAction("JOBS_RETRIEVED_FROM_DB");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onPause, so broadcasts are handled only between
        // resume and pause.
        lbm.registerReceiver(receiver, filter);

        super.onResume();

        // getMyLocation returns null when no location is available yet; in that case only the
        // later job load moves the camera.
        Location currentLocation = mMap.getMyLocation();
        Log.i(TAG, "onPostResume currentLocation:" + currentLocation);
        if (currentLocation != null) {
            LatLng currentLatLng = new LatLng(currentLocation.getLatitude(),
                    currentLocation.getLongitude());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng
                    , DEFAULT_ZOOM_LEVEL));
        }
        updateUI();

    }

    @Override
    protected void onPause() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        // Unregistering first keeps a late broadcast from starting a new load after the
        // subscription below is cancelled.
        lbm.unregisterReceiver(receiver);

        // Stop any pending job load.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        super.onPause();
    }

    private void initMapResources() {
        markers = new HashMap<>();
        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        mMap.setMapType(preferences.getMapViewType());
        mMap.setMyLocationEnabled(true);

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                String markerId = marker.getId();
                Long jobId = markers.get(markerId);
            }
        });

        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Returning true consumes the click so the map does not move to the user; that
                // happens only when the GPS provider is off and the enable dialog is shown
                // instead. False lets the map handle it as usual.
                boolean result = false;
                boolean enabled = mLocationManager.isProviderEnabled(
                        LocationManager.GPS_PROVIDER);
                if (!enabled) {
                    showEnableGPSDialog(JobsMapActivity.this);
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        });

        mSatelliteButton = (ImageView) findViewById(R.id.satelliteButton);
        int mapType = mMap.getMapType();
        // The icon names the type the button switches to: a normal map shows the satellite image,
        // any other type the normal one.
        int imageId = (mapType == GoogleMap.MAP_TYPE_NORMAL) ?
                R.drawable.satellite_map :
                R.drawable.normal_map;
        mSatelliteButton.setImageResource(imageId);

        mSatelliteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mapType = mMap.getMapType();
                // Any type other than normal counts as satellite here, so a hybrid or terrain type
                // also switches back to normal.
                if (mapType == GoogleMap.MAP_TYPE_NORMAL) {
                    mSatelliteButton.setImageResource(R.drawable.normal_map);
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    // The choice is saved so the next onCreate or onResume opens with the same
                    // type.
                    preferences.setMapViewType(GoogleMap.MAP_TYPE_SATELLITE);
                } else {
                    mSatelliteButton.setImageResource(R.drawable.satellite_map);
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    preferences.setMapViewType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });
    }

    private void updateUI() {

        // Cancelling the previous load means a broadcast arriving mid-load replaces it rather than
        // running two loads that both clear and redraw the map.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        subscription = bindActivity(this,operations.load())
                .subscribe(new Action1<List<AssignmentDetail>>(){
                    @Override
                    public void call(List<AssignmentDetail> details) {
                        // Clear existing markers.
                        mMap.clear();
                        markers.clear();

                        // The bounds start with the device location when known, so the framing
                        // keeps the user in view along with the jobs.
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        Location currentLocation = mMap.getMyLocation();
                        if (currentLocation != null) {
                    LatLng currentLatLng = new LatLng(currentLocation.getLatitude(),
                            currentLocation.getLongitude());
                    builder.include(currentLatLng);
                }

                for (AssignmentDetail detail : details) {
                    long jobId = detail.jobId();
                    String jobName = detail.jobName();
                    // Coordinates arrive as strings. A non-numeric value makes parseDouble throw
                    // inside this callback, which ends the load in the error handler below.
                    double latitude = Double.parseDouble(detail.latitude());
                    double longitude = Double.parseDouble(detail.longitude());
                    LatLng latLng = new LatLng(latitude, longitude);
                    builder.include(latLng);

                    Marker marker = mMap.addMarker(new MarkerOptions()
                                    .title(jobName)
                                    .position(latLng)
                    );
                    // Keyed by the marker's own id so the info window listener can map a tapped
                    // marker back to its job.
                    markers.put(marker.getId(), jobId);
                }

                // build() throws when no point was included; checking the job count also means a
                // known location alone never moves the camera here.
                if (details.size() > 0) {
                    LatLngBounds bounds = builder.build();
                    int padding = 0;
                    // The bounds are fitted into a 400 by 400 pixel area with no padding, so two
                    // distant jobs produce a zoom-out showing both.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 400, 400, padding);

                    mMap.animateCamera(cu);
                }


        }}, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Parse failures from the coordinate strings also end here, and markers
                        // added before the failing row stay on the map.
                        Log.e(TAG, "Could not show the jobs on the map", throwable);
                    }
                });

    }


}
