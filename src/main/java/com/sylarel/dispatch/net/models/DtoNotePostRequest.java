/*
 * Turns a stored note row into one item of a post request body, carrying the local id from the
 * parent constructor, the server job id and the note text.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

/**
 * Represents attributes and structure used
 * for note *Post* JsonWebRequests.
 * 
 */
public class DtoNotePostRequest extends DtoPostRequestItem {
	
    @SerializedName("job_id")
    private long serverJobId;

    @SerializedName("content")
    private String content;
    
    public DtoNotePostRequest(ContentValues contentValues) {
    	super(contentValues);
        
    	// JOB_ID is optional here: when the row lacks it or it cannot be read as a number,
    	// serverJobId keeps its default 0 and is still sent as job_id 0.
    	if(contentValues.getAsLong("JOB_ID") != null)
    		serverJobId = contentValues.getAsLong("JOB_ID");
        
        content = contentValues.getAsString("CONTENT");
	}

	public long getServerJobId() {
        return serverJobId;
    }

    public void setServerJobId(long id) {
        serverJobId = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
