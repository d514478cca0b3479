/*
 * Turns a view click into a call on LocationSearchActivity that also needs a GoogleMap. Both are
 * captured when the listener is built, then passed to the activity's handler together with the
 * clicked view.
 */
package com.seltevia.dispatch;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

final class LocationSearchActivity$$Lambda$3 implements View.OnClickListener {
    private final LocationSearchActivity arg$1;
    /**
     * Set once in the constructor, so the handler always acts on the map that existed when the
     * listener was made, not on one obtained later.
     */
    private final GoogleMap arg$2;

    private LocationSearchActivity$$Lambda$3(LocationSearchActivity locationSearchActivity, GoogleMap googleMap) {
        this.arg$1 = locationSearchActivity;
        this.arg$2 = googleMap;
    }

    private static View.OnClickListener get$Lambda(LocationSearchActivity locationSearchActivity, GoogleMap googleMap) {
        return new LocationSearchActivity$$Lambda$3(locationSearchActivity, googleMap);
    }

    public static View.OnClickListener lambdaFactory$(LocationSearchActivity locationSearchActivity, GoogleMap googleMap) {
        return new LocationSearchActivity$$Lambda$3(locationSearchActivity, googleMap);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$onCreate$127(this.arg$2, view);
    }
}
