/*
 * Passes clicks on the map's my-location button to LocationSearchActivity and returns its answer,
 * which tells the map whether the click was handled.
 */
package com.seltevia.dispatch;

import com.google.android.gms.maps.GoogleMap;

final class LocationSearchActivity$$Lambda$4 implements GoogleMap.OnMyLocationButtonClickListener {
    private final LocationSearchActivity arg$1;

    private LocationSearchActivity$$Lambda$4(LocationSearchActivity locationSearchActivity) {
        this.arg$1 = locationSearchActivity;
    }

    private static GoogleMap.OnMyLocationButtonClickListener get$Lambda(LocationSearchActivity locationSearchActivity) {
        return new LocationSearchActivity$$Lambda$4(locationSearchActivity);
    }

    public static GoogleMap.OnMyLocationButtonClickListener lambdaFactory$(LocationSearchActivity locationSearchActivity) {
        return new LocationSearchActivity$$Lambda$4(locationSearchActivity);
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning true stops the map's default move to the user's location; returning false lets
        // that move run after the activity's handler.
        return this.arg$1._lambda$onCreate$128();
    }
}
