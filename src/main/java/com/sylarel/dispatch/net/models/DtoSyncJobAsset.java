/*
 * Builds the upload body for one job file. setJobsAsset must be called before serializing, because
 * until then the asset field stays null.
 */
package com.sylarel.dispatch.net.models;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /api/jobs/{jobId}/assets:
 * {"asset":{"attachment":"<base64>","attachment_file_name":..,"attachment_content_type":..}}.
 */
public class DtoSyncJobAsset {

    @SerializedName("asset")
    private JobAsset asset;

    public DtoSyncJobAsset() {
    }

    public void setJobsAsset(String base64Data, String fileName, String mimeType) {
        // Each call replaces any earlier asset, so one body carries one file.
        asset = new JobAsset(base64Data, fileName, mimeType);
    }

    /**
     * Holds the three inner keys. The fields are final, so a file's data is fixed once the asset
     * is built.
     */
    static class JobAsset {
        @SerializedName("attachment") private final String attachment;
        @SerializedName("attachment_file_name") private final String fileName;
        @SerializedName("attachment_content_type") private final String contentType;

        JobAsset(String attachment, String fileName, String contentType) {
            this.attachment = attachment;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}
