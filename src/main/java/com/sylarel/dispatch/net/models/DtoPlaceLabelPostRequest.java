/*
 * Turns a stored place-label row into a post request item that holds the local id plus the
 * organization, place and label server ids.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

public class DtoPlaceLabelPostRequest extends DtoPostRequestItem {
	
	public DtoPlaceLabelPostRequest(ContentValues contentValues) {
		super(contentValues);
		// All three ids are unboxed without a null check, so the row must hold ORGANIZATION_ID,
		// PLACE_ID and LABEL_ID as numbers, or the constructor throws NullPointerException.
		serverOrganizationId = contentValues.getAsLong("ORGANIZATION_ID");
    	serverPlaceId = contentValues.getAsLong("PLACE_ID");
    	serverLabelId = contentValues.getAsLong("LABEL_ID");
	}
	

	@SerializedName("organization_id")
    private long serverOrganizationId;

    @SerializedName("place_id")
    private long serverPlaceId;

    @SerializedName("label_id")
    private long serverLabelId;

    public long getServerPlaceId() {
        return serverPlaceId;
    }

    public long getServerOrganizationId() {
        return serverOrganizationId;
    }

    public long getServerLabelId() {
        return serverLabelId;
    }

}
