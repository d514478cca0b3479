package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.values.LocalState;

/**
 * Place record from the server. Latitude and longitude are kept as text, like the TEXT columns
 * they go into.
 */
public class DtoPlace extends DtoModifiableResource {

    @SerializedName("organization_id") private long serverOrganizationId;
    @SerializedName("name") private String name;
    @SerializedName("address") private String address;
    @SerializedName("latitude") private String latitude;
    @SerializedName("longitude") private String longitude;

    @Override
    public ContentValues createContentValues(Dates dates) {
        ContentValues values = super.createContentValues(dates);
        values.put("ORGANIZATION_ID", serverOrganizationId);
        values.put("NAME", name);
        values.put("ADDRESS", address);
        values.put("LATITUDE", latitude);
        values.put("LONGITUDE", longitude);
        // LOCAL_STATE is NOT NULL; rows from the server are in sync.
        values.put("LOCAL_STATE", LocalState.NORMAL);
        return values;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
