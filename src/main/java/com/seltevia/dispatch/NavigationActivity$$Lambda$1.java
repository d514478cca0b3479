/*
 * A single shared, stateless listener that forwards my-location button clicks to a static
 * NavigationActivity method and returns its result to the map.
 */
package com.seltevia.dispatch;

import com.google.android.gms.maps.GoogleMap;

final class NavigationActivity$$Lambda$1 implements GoogleMap.OnMyLocationButtonClickListener {
    /**
     * Created once when the class loads; lambdaFactory$ always returns this same object.
     */
    private static final NavigationActivity$$Lambda$1 instance = new NavigationActivity$$Lambda$1();

    private NavigationActivity$$Lambda$1() {
    }

    public static GoogleMap.OnMyLocationButtonClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        return NavigationActivity._lambda$updateMap$136();
    }
}
