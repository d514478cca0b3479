package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;

/**
 * Organization record from the server. The ORGANIZATIONS table has UPDATED_AT but neither
 * DELETED_AT nor LOCAL_STATE, so only the id and the columns below are written.
 */
public class DtoOrganization extends DtoResource {

    @SerializedName("name") private String name;
    @SerializedName("company_name") private String companyName;
    @SerializedName("street") private String street;
    @SerializedName("city") private String city;
    @SerializedName("state") private String state;
    @SerializedName("postal") private String postal;
    @SerializedName("country") private String country;
    @SerializedName("updated_at") private String updatedAt;

    @Override
    public ContentValues createContentValues(Dates dates) {
        ContentValues values = super.createContentValues(dates);
        values.put("NAME", name);
        values.put("COMPANY_NAME", companyName);
        values.put("STREET", street);
        values.put("CITY", city);
        values.put("STATE", state);
        values.put("POSTAL", postal);
        values.put("COUNTRY", country);
        values.put("UPDATED_AT", dates.longParse(Dates.DateTime, updatedAt));
        return values;
    }
}
