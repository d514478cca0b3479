/*
 * Carries one asset record as read from or sent to the server through Gson, whose JSON keys come
 * from the SerializedName annotations, and turns it into ContentValues for local storage.
 * createContentValues starts from the values the base class fills and adds the job, organization,
 * file and URL columns, then marks the row with LocalState.NORMAL. The static create method fills
 * every field through setters, including the base-class server id, temporary id and timestamps.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.values.LocalState;

public class DtoAsset extends DtoModifiableResource {

    @SerializedName("job_id") private long serverJobId;
    @SerializedName("organization_id") private long serverOrganizationId;
    @SerializedName("attachment_file_name") private String fileName;
    @SerializedName("attachment_content_type") private String contentType;
    @SerializedName("attachment_file_size") private long fileSize;
    @SerializedName("url") private String url;

    /**
     * Base-class values come first so the common columns are present; LOCAL_STATE is always set to
     * NORMAL here, whatever local state the asset had before, so values built from a server copy
     * never carry another state.
     */
    @Override
    public ContentValues createContentValues(Dates dates) {
        ContentValues values = super.createContentValues(dates);
        values.put("JOB_ID", serverJobId);
        values.put("ORGANIZATION_ID", serverOrganizationId);
        values.put("FILE_NAME", fileName);
        values.put("MIME_TYPE", contentType);
        values.put("FILE_SIZE", fileSize);
        values.put("URL", url);
        values.put("LOCAL_STATE", LocalState.NORMAL);
        return values;
    }

    /**
     * tempId is a boxed Long and may be null, while updatedAt and deletedAt are kept as strings on
     * the object.
     */
    public static DtoAsset create(long serverId, String url, long serverJobId, long serverOrganizationId,
            String fileName, String contentType, long fileSize, Long tempId, String updatedAt, String deletedAt) {
        DtoAsset asset = new DtoAsset();
        asset.setServerId(serverId);
        asset.setUrl(url);
        asset.setServerJobId(serverJobId);
        asset.setServerOrganizationId(serverOrganizationId);
        asset.setFileName(fileName);
        asset.setContentType(contentType);
        asset.setFileSize(fileSize);
        asset.setTemporaryId(tempId);
        asset.setUpdatedAt(updatedAt);
        asset.setDeletedAt(deletedAt);
        return asset;
    }

    public long getServerJobId() {
        return serverJobId;
    }

    public void setServerJobId(long serverJobId) {
        this.serverJobId = serverJobId;
    }

    public long getServerOrganizationId() {
        return serverOrganizationId;
    }

    public void setServerOrganizationId(long serverOrganizationId) {
        this.serverOrganizationId = serverOrganizationId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
