/*
 * Builds the JSON item for a note's content from a stored row: the parent constructor takes the
 * row's local id, then the CONTENT column is copied into the serialized content field.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the note content sent as attribute `content`
 * for *Post* Requests.
 * 
 */
public class DtoNoteAttributesPostRequest extends DtoPostRequestItem {
	public DtoNoteAttributesPostRequest(ContentValues contentValues) {
		super(contentValues);
		content = contentValues.getAsString("CONTENT");
	}

	@SerializedName("content")
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
