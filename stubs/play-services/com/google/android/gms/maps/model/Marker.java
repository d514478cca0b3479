// Stand-in for Google Play services (not the real library): a marker placed on a GoogleMap, with
// the id the map gave it and the values of the MarkerOptions it was added with.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final LatLng position;
    private final String title;
    private final String snippet;

    /** Called by GoogleMap.addMarker. */
    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
