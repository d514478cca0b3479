/*
 * Base for post request items: it records the row's local _id as text and serializes it as
 * temporary_id.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

public class DtoPostRequestItem {
	
	@SerializedName("temporary_id")
    private String temporaryId;
	
	public DtoPostRequestItem(ContentValues contentValues) {
		temporaryId = contentValues.getAsString("_id");
	}

}
