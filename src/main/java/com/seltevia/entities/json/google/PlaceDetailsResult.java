package com.seltevia.entities.json.google;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A chosen place: either Google's details result, or one built from a row of the app's own
 * Places table, marked with scope "APP" and with the local _id as placeId.
 */
public class PlaceDetailsResult implements Serializable {
    private static final long serialVersionUID = 5520317474011863641L;

    /** Scope of places that come from the app's own Places table. */
    public static final String LOCAL_SCOPE = "APP";

    @SerializedName("name")
    private String name;

    @SerializedName("formatted_address")
    private String formattedAddress;

    @SerializedName("geometry")
    private Geometry geometry;

    @SerializedName("place_id")
    private String placeId;

    @SerializedName("scope")
    private String scope;

    public PlaceDetailsResult() {
    }

    /**
     * True when the place is a local row, so its placeId can be used as the Places _id. Google
     * has also sent scope "APP" (for app-added places) with a non-numeric place_id; such a result
     * is not local.
     */
    public static boolean isLocalPlaceDetails(PlaceDetailsResult place) {
        return place != null
                && LOCAL_SCOPE.equals(place.getScope())
                && !TextUtils.isEmpty(place.getPlaceId())
                && TextUtils.isDigitsOnly(place.getPlaceId());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
