/*
 * Builds a click listener that carries the activity, a GoogleMap and an ImageView. All three are
 * captured at construction and handed to the activity's handler together with the clicked view, so
 * the handler gets the same map and image on every click.
 */
package com.seltevia.dispatch;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;

final class LocationSearchActivity$$Lambda$5 implements View.OnClickListener {
    private final LocationSearchActivity arg$1;
    private final GoogleMap arg$2;
    /**
     * Held by reference, so any change the handler makes to this ImageView shows on the view
     * itself.
     */
    private final ImageView arg$3;

    private LocationSearchActivity$$Lambda$5(LocationSearchActivity locationSearchActivity, GoogleMap googleMap, ImageView imageView) {
        this.arg$1 = locationSearchActivity;
        this.arg$2 = googleMap;
        this.arg$3 = imageView;
    }

    private static View.OnClickListener get$Lambda(LocationSearchActivity locationSearchActivity, GoogleMap googleMap, ImageView imageView) {
        return new LocationSearchActivity$$Lambda$5(locationSearchActivity, googleMap, imageView);
    }

    public static View.OnClickListener lambdaFactory$(LocationSearchActivity locationSearchActivity, GoogleMap googleMap, ImageView imageView) {
        return new LocationSearchActivity$$Lambda$5(locationSearchActivity, googleMap, imageView);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$onCreate$129(this.arg$2, this.arg$3, view);
    }
}
