/*
 * Forwards taps on a map marker's info window to LocationSearchActivity. The listener keeps the
 * activity it was built for and hands it the tapped Marker unchanged.
 */
package com.seltevia.dispatch;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class LocationSearchActivity$$Lambda$2 implements GoogleMap.OnInfoWindowClickListener {
    private final LocationSearchActivity arg$1;

    private LocationSearchActivity$$Lambda$2(LocationSearchActivity locationSearchActivity) {
        this.arg$1 = locationSearchActivity;
    }

    private static GoogleMap.OnInfoWindowClickListener get$Lambda(LocationSearchActivity locationSearchActivity) {
        return new LocationSearchActivity$$Lambda$2(locationSearchActivity);
    }

    /**
     * Each call returns a fresh instance bound to the given activity; nothing is cached or shared
     * between calls.
     */
    public static GoogleMap.OnInfoWindowClickListener lambdaFactory$(LocationSearchActivity locationSearchActivity) {
        return new LocationSearchActivity$$Lambda$2(locationSearchActivity);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        this.arg$1._lambda$onCreate$126(marker);
    }
}
