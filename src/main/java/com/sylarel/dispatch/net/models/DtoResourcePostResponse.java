/*
 * Pairs the temporary id a post request sent with the server id the response returns, and turns
 * that pair into row values keyed by the local _id and SERVER_ID.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

/**
 * Represents attributes from JsonStructure received 
 * from *Post* JsonWebRequests.
 * 
 */
public class DtoResourcePostResponse {
	
	
	
	@SerializedName("temporary_id")
	private String temporaryId;
	
	public static DtoResourcePostResponse create(String temporaryId,
			long id) {
		DtoResourcePostResponse entity = new DtoResourcePostResponse(temporaryId, id);
		return entity;
	}
	
	public DtoResourcePostResponse() {
		this(null, 0);
	}
	
	public DtoResourcePostResponse(String temporaryId,
			long id) {
		this.temporaryId = temporaryId;
		this.id = id;
	}

    @SerializedName("id")
    private long id;
    
    public ContentValues createContentValues () {
    	ContentValues cv = new ContentValues();
    	// Converts the text temporary id back to a long for _id; for example, temporaryId "42" and
    	// id 1001 give _id 42 and SERVER_ID 1001. A null or non-numeric temporaryId throws
    	// NumberFormatException.
    	cv.put("_id", Long.valueOf(temporaryId));
    	cv.put("SERVER_ID", id);
    	return cv;
    }

    public String getTemporaryId() {
		return temporaryId;
	}

	public void setTemporaryId(String temporaryId) {
		this.temporaryId = temporaryId;
	}



    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
