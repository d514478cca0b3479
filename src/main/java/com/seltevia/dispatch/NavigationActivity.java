package com.seltevia.dispatch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sylarel.dispatch.AssignmentDetail;
import com.sylarel.dispatch.preferences.UserPreferences;

import javax.inject.Inject;

/**
 * Shows one job's place on a map. The navigate button hands the job's position to an external
 * navigation app; the marker button brings the camera back to the job.
 */
public class NavigationActivity extends Activity {

    private static final String TAG = "NavigationActivity";
    private static final String INTENT_JOB_DETAIL_KEY = "INTENT_JOB";
    private static final float JOB_ZOOM_LEVEL = 16f;

    @Inject LocationManager locationManager;
    @Inject UserPreferences preferences;

    @InjectView(R.id.mapView) MapView mapView;
    @InjectView(R.id.navigate_button) Button navigate;

    private AssignmentDetail job;
    /**
     * Null when the job's place has no usable latitude/longitude.
     */
    private LatLng jobPosition;

    public static Intent newInstance(Context context, AssignmentDetail job) {
        Intent intent = new Intent(context, NavigationActivity.class);
        intent.putExtra(INTENT_JOB_DETAIL_KEY, job);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SelteViaApplication) getApplication()).getAppGraph().injectNavigationActivity(this);
        setContentView(R.layout.activity_navigation);
        ButterKnife.inject(this);
        mapView.onCreate(savedInstanceState);

        job = getIntent().getParcelableExtra(INTENT_JOB_DETAIL_KEY);
        if (job == null) {
            Log.e(TAG, "Started without a job");
            finish();
            return;
        }
        setTitle(job.jobName());
        jobPosition = positionOf(job);
        updateMap();
    }

    void updateMap() {
        GoogleMap map = mapView.getMap();
        if (map == null) {
            return;
        }
        map.setMapType(preferences.getMapViewType());
        map.setMyLocationEnabled(true);
        map.setOnMyLocationButtonClickListener(NavigationActivity$$Lambda$1.lambdaFactory$());
        if (jobPosition != null) {
            map.addMarker(new MarkerOptions()
                    .position(jobPosition)
                    .title(job.jobName())
                    .snippet(job.address()));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(jobPosition, JOB_ZOOM_LEVEL));
        }
        navigate.setEnabled(jobPosition != null);
    }

    /**
     * The my-location button keeps its default behaviour: the camera moves to the device.
     */
    static boolean _lambda$updateMap$136() {
        return false;
    }

    /**
     * Turn-by-turn navigation to the job when an app offers it, else any map app showing the
     * job's position.
     */
    void navigate(View view) {
        if (jobPosition == null) {
            return;
        }
        String latLng = jobPosition.latitude + "," + jobPosition.longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latLng));
        if (intent.resolveActivity(getPackageManager()) == null) {
            String label = TextUtils.isEmpty(job.jobName()) ? "" : "(" + Uri.encode(job.jobName()) + ")";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLng + "?q=" + latLng + label));
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.cannot_find_application, Toast.LENGTH_LONG).show();
        }
    }

    void gotoPlace(View view) {
        GoogleMap map = mapView.getMap();
        if (map != null && jobPosition != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(jobPosition, JOB_ZOOM_LEVEL));
        }
    }

    private static LatLng positionOf(AssignmentDetail job) {
        try {
            return new LatLng(Double.parseDouble(job.latitude()), Double.parseDouble(job.longitude()));
        } catch (NullPointerException | NumberFormatException e) {
            Log.w(TAG, "No position for job " + job.jobId());
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
