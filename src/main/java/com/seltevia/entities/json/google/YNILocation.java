package com.seltevia.entities.json.google;

import java.io.Serializable;

/**
 * Coordinates as text, as they are stored in the LATITUDE and LONGITUDE columns. Gson reads
 * Google's "lat"/"lng" numbers into these strings.
 */
public class YNILocation implements Serializable {
    private static final long serialVersionUID = -8059640325717170512L;

    private String lat;
    private String lng;

    public YNILocation() {
    }

    public YNILocation(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
