package com.sylarel.dispatch.net.models;

import com.google.gson.annotations.SerializedName;

/**
 * Meta block of a sync GET. created_at is the server time of the response (Dates.DateTime text);
 * it becomes the next updated_after.
 */
public class DtoMeta {

    @SerializedName("created_at")
    private String createdAt;

    public String getCreatedAt() {
        return createdAt;
    }
}
