// Stand-in for Google Play services (not the real library): builds CameraUpdates. Fitting bounds
// picks the largest Web Mercator zoom (256-pixel tiles, 2 to 21) at which the box fits the given
// pixel size less padding, centred on the box.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude)
                - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoom = Math.min(fitZoom(width - 2 * padding, lngFraction),
                fitZoom(height - 2 * padding, latFraction));
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return new CameraUpdate(bounds.getCenter(), (float) zoom);
    }

    private static double mercatorY(double latitude) {
        double clamped = Math.max(-85.0, Math.min(85.0, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2));
    }

    /** Zoom at which a span covering {@code fraction} of the world fills {@code pixels}. */
    private static double fitZoom(int pixels, double fraction) {
        if (fraction <= 0) {
            return MAX_ZOOM;
        }
        return Math.log(Math.max(1, pixels) / (256.0 * fraction)) / Math.log(2);
    }
}
