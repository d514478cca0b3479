/*
 * Turns one stored location row into the JSON fields of a location post. The base class reads the
 * shared columns first. This constructor then copies the user id, the coordinates and the readings
 * as text, and formats the creation time.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;

/**
 * One reported device location. USER_ID must already hold the user's server id.
 */
public class DtoLocationPostRequest extends DtoPostRequestItem {

    @SerializedName("user_id")
    private long serverUserId;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("accuracy")
    private String accuracy;

    @SerializedName("speed")
    private String speed;

    @SerializedName("altitude")
    private String altitude;

    @SerializedName("created_at")
    private String createdAt;

    public DtoLocationPostRequest(ContentValues contentValues) {
        super(contentValues);
        // Without USER_ID the id stays 0 and is still sent.
        if (contentValues.getAsLong("USER_ID") != null)
            serverUserId = contentValues.getAsLong("USER_ID");
        // getAsString converts numeric column values to their text form, so the readings are sent
        // as JSON strings. A missing column gives null.
        latitude = contentValues.getAsString("LATITUDE");
        longitude = contentValues.getAsString("LONGITUDE");
        accuracy = contentValues.getAsString("ACCURACY");
        speed = contentValues.getAsString("SPEED");
        altitude = contentValues.getAsString("ALTITUDE");
        // CREATED_AT is read as epoch milliseconds and sent as Dates.DateTime text, the same
        // format the server uses for its timestamps.
        createdAt = Dates.it().format(Dates.DateTime, contentValues.getAsLong("CREATED_AT"));
    }
}
