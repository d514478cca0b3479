/*
 * Turns a stored place row into a post request item. The parent constructor takes the local id,
 * then name, address, organization id and coordinates are copied from the row. The setters let a
 * caller adjust any field before Gson serializes the object.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

public class DtoPlacePostRequest extends DtoPostRequestItem {
	
	@SerializedName("organization_id")
    private long serverOrganizationId;

	@SerializedName("name")
	private String name;

	@SerializedName("address")
	private String address;

	@SerializedName("latitude")
	private String latitude;

	@SerializedName("longitude")
	private String longitude;
    
    public DtoPlacePostRequest(ContentValues contentValues) {
    	super(contentValues);
        // NAME and ADDRESS are copied as they are, so a missing column becomes a null field, which
        // Gson by default leaves out of the JSON.
        name = contentValues.getAsString("NAME");
        address = contentValues.getAsString("ADDRESS");
        
    	// Without a numeric ORGANIZATION_ID the field keeps its default 0. Coordinates are kept as
    	// text, so whatever string form the row holds is sent unchanged, and a missing one stays
    	// null.
    	if(contentValues.getAsLong("ORGANIZATION_ID") != null)
    		serverOrganizationId = contentValues.getAsLong("ORGANIZATION_ID");
    	if(contentValues.getAsString("LATITUDE") != null)
    		latitude = contentValues.getAsString("LATITUDE");
    	if(contentValues.getAsString("LONGITUDE") != null)
    		longitude = contentValues.getAsString("LONGITUDE");
	}

	public long getServerOrganizationId() {
		return serverOrganizationId;
	}

	public void setServerOrganizationId(long serverOrganizationId) {
		this.serverOrganizationId = serverOrganizationId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
