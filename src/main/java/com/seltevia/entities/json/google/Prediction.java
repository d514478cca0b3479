package com.seltevia.entities.json.google;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One search suggestion. Google fills description and place_id; suggestions built from the app's
 * own places carry scope "APP" and the local place _id as placeId.
 */
public class Prediction implements Serializable {
    private static final long serialVersionUID = -1932781964361150711L;

    @SerializedName("description")
    private String description;

    @SerializedName("place_id")
    private String placeId;

    @SerializedName("scope")
    private String scope;

    public Prediction() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
