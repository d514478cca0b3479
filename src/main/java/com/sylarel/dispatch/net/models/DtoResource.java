/*
 * Base resource holding the server id under JSON key id. Its constructors serve Gson, a stored row
 * or a known id, and subclasses extend createContentValues with their own columns.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;

public class DtoResource {
	public DtoResource() {
		
	}
	
	public DtoResource(ContentValues contentValues) {
		// SERVER_ID is optional; when it is absent or not numeric, serverId stays 0, and
		// createContentValues writes SERVER_ID as 0.
		if(contentValues.getAsLong("SERVER_ID") != null) {
			serverId = contentValues.getAsLong("SERVER_ID");
    	}
	}
   
    @SerializedName("id")
    private long serverId;

    public DtoResource(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }
    
    public ContentValues createContentValues(Dates dates) {
    	ContentValues cv = new ContentValues();
        cv.put("SERVER_ID", serverId);
        return cv;
    }
}
