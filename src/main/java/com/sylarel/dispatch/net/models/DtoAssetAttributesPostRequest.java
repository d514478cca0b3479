package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

/**
 * One assets_attributes entry nested in a job body: the file's name and type only. The file
 * itself goes up separately through POST /api/jobs/{jobId}/assets.
 */
public class DtoAssetAttributesPostRequest extends DtoPostRequestItem {

    @SerializedName("attachment_file_name")
    private String fileName;

    @SerializedName("attachment_content_type")
    private String contentType;

    public DtoAssetAttributesPostRequest(ContentValues contentValues) {
        super(contentValues);
        fileName = contentValues.getAsString("FILE_NAME");
        contentType = contentValues.getAsString("MIME_TYPE");
    }
}
