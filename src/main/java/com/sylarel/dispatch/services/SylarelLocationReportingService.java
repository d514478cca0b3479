/*
 * Single shared object that connects to Play location services and stores location updates as rows
 * through the content provider. getApi must run first: it records the context and user
 * preferences, then builds and connects the GoogleApiClient. Its onConnected callback starts
 * updates using intervals from those preferences. onLocationChanged saves each update for the
 * current user, falling back to the platform LocationManager when the fused reading is imprecise.
 */
package com.sylarel.dispatch.services;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.seltevia.dispatch.SelteViaApplication;
import com.seltevia.entities.SessionUser;
import com.sylarel.dispatch.preferences.UserPreferences;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.values.LocalState;

import java.util.Date;

public class SylarelLocationReportingService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private GoogleApiClient mGoogleApiClient;
    private UserPreferences userPreferences;
    private Context applicationContext;
    private static SylarelLocationReportingService _instance;

    private SylarelLocationReportingService() {

    }

    /**
     * Creates the instance on the first call; every caller then shares its client, context and
     * preferences.
     */
    public static SylarelLocationReportingService getInstance() {
        if (_instance == null) {
            _instance = new SylarelLocationReportingService();
        }
        return _instance;
    }

    public boolean isConnected() {
        return mGoogleApiClient == null ? false : mGoogleApiClient.isConnected();
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(applicationContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs. The failed client stays stored, so getApi keeps returning it rather than
        // building a new one.
        Log.d("Sylarel", "Failed to obtain PlayLocationService Location");
    }


    @Override
    public void onLocationChanged(Location location) {
        SessionUser user = SelteViaApplication.instance.getCurrentUser();
        // Nothing is saved unless a current user with an id exists, since every row carries
        // USER_ID.
        Long userId = user != null ? user.getUserId() : null;
        if (userId != null) {
            // Accuracy is a radius in metres. A 40 m reading is saved as it is, while a 120 m
            // reading is replaced by the last known location of the best fine-accuracy provider,
            // whether enabled or not; that may be null, which saveLocation ignores.
            if (location.getAccuracy() < 75.0f) {
                saveLocation(location, userId);
            } else {
                LocationManager locationManager = (LocationManager) applicationContext.getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                String bestProvider = locationManager.getBestProvider(criteria, false);
                Location manualLocation = locationManager.getLastKnownLocation(bestProvider);
                saveLocation(manualLocation, userId);
            }
        }
    }

    private void saveLocation(Location location, Long userId) {
        ContentValues values = new ContentValues();
        // A null location writes nothing. Latitude and longitude are stored as decimal strings,
        // CREATED_AT as current epoch milliseconds, and LOCAL_STATE as UPDATED.
        if (location != null) {
            values.put("LOCAL_STATE", LocalState.UPDATED);
            values.put("CREATED_AT", new Date().getTime());
            values.put("LATITUDE", Double.toString(location.getLatitude()));
            values.put("LONGITUDE", Double.toString(location.getLongitude()));
            values.put("USER_ID", userId);
            values.put("ACCURACY", location.getAccuracy());
            values.put("SPEED", location.getSpeed());
            values.put("ALTITUDE", location.getAltitude());
            ContentResolver resolver = applicationContext.getContentResolver();
            resolver.insert(DataContract.Location.contentUri, values);
        }
    }

    public void stopLocationUpdates() {
        // getApi must have built the client before this is called, because the client is
        // dereferenced without a null check.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Only the first call stores the context argument; later calls return the existing client and
     * ignore it.
     */
    public GoogleApiClient getApi(Context applicationContext) {
        if (mGoogleApiClient == null) {
            this.applicationContext = applicationContext;
            this.userPreferences = new UserPreferences(PreferenceManager.getDefaultSharedPreferences(applicationContext));
            buildGoogleApiClient();
        }
        return mGoogleApiClient;
    }

    protected LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        // The interval is the preferred update rate and the fastest interval caps how often
        // updates may arrive, both in milliseconds. getApi sets userPreferences before connecting,
        // so it exists by the time onConnected reaches this.
        mLocationRequest.setInterval(userPreferences.getMaxLocationSearchTime());
        mLocationRequest.setFastestInterval(userPreferences.getMinLocationSearchTime());
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    public Location getLastKnownLocation() {
        return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }


    /**
     * Requests location updates from the FusedLocationApi.
     */
    protected void startLocationUpdates() {
        // The null check covers a call made before getApi; in normal use this runs from
        // onConnected.
        if (mGoogleApiClient != null) {
            // The final argument to {@code requestLocationUpdates()} is a LocationListener
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, createLocationRequest(), this);
        }
    }
}
