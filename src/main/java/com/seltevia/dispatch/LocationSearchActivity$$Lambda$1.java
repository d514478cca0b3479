/*
 * Forwards long presses on a GoogleMap to LocationSearchActivity. Each instance holds the activity
 * it was built for and passes the pressed LatLng straight to that activity's handler.
 */
package com.seltevia.dispatch;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

final class LocationSearchActivity$$Lambda$1 implements GoogleMap.OnMapLongClickListener {
    private final LocationSearchActivity arg$1;

    private LocationSearchActivity$$Lambda$1(LocationSearchActivity locationSearchActivity) {
        this.arg$1 = locationSearchActivity;
    }

    private static GoogleMap.OnMapLongClickListener get$Lambda(LocationSearchActivity locationSearchActivity) {
        return new LocationSearchActivity$$Lambda$1(locationSearchActivity);
    }

    /**
     * Builds a new listener on every call, so each one stays tied to the activity passed in.
     */
    public static GoogleMap.OnMapLongClickListener lambdaFactory$(LocationSearchActivity locationSearchActivity) {
        return new LocationSearchActivity$$Lambda$1(locationSearchActivity);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        this.arg$1._lambda$onCreate$125(latLng);
    }
}
