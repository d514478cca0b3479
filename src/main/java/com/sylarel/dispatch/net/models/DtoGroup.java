/*
 * Represents one group record from the server, mapped by Gson through its SerializedName keys, and
 * converts it into ContentValues for local storage. createContentValues adds name, kind,
 * organization id and creation time to the base-class values; the static create method sets every
 * field, base-class ones included, through setters.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;

public class DtoGroup extends DtoModifiableResource {

    @SerializedName("name") private String name;
    @SerializedName("kind") private String kind;
    @SerializedName("organization_id") private long organizationId;
    @SerializedName("created_at") private String createdAt;

    @Override
    public ContentValues createContentValues(Dates dates) {
        ContentValues values = super.createContentValues(dates);
        values.put("NAME", name);
        values.put("KIND", kind);
        values.put("ORGANIZATION_ID", organizationId);
        // createdAt arrives as a string and is stored as the long that dates.longParse returns for
        // the Dates.DateTime format, so the dates argument must not be null. Unlike DtoAsset and
        // DtoJob, no LOCAL_STATE column is put here.
        values.put("CREATED_AT", dates.longParse(Dates.DateTime, createdAt));
        return values;
    }

    public static DtoGroup create(long serverId, String name, long organizationId, String kind, String createdAt,
            Long tempId, String updatedAt, String deletedAt) {
        DtoGroup group = new DtoGroup();
        group.setServerId(serverId);
        group.setName(name);
        group.setOrganizationId(organizationId);
        group.setKind(kind);
        group.setCreatedAt(createdAt);
        group.setTemporaryId(tempId);
        group.setUpdatedAt(updatedAt);
        group.setDeletedAt(deletedAt);
        return group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

}
