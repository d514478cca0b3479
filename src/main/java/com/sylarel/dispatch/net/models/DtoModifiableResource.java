/*
 * Adds a temporary id plus update and deletion timestamps on top of DtoResource for the models in
 * this package that extend it. createContentValues stores the temporary id as _id and the
 * timestamps as parsed longs, and the ContentValues constructor reverses this. Subclasses reach
 * both through super before adding their own columns.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;

public class DtoModifiableResource extends DtoResource
{
	@SerializedName("temporary_id")
	private Long temporaryId;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("deleted_at")
	private String deletedAt;

	@Override
	public ContentValues createContentValues(Dates dates)
	{
		ContentValues values = super.createContentValues(dates);
		// The temporary id becomes the row key _id; when it is null, the key is put with a null
		// value.
		values.put("_id", temporaryId);
		values.put("UPDATED_AT", dates.longParse(Dates.DateTime, updatedAt));
		values.put("DELETED_AT", dates.longParse(Dates.DateTime, deletedAt));
		return values;
	}

	public DtoModifiableResource()
	{
		super();
	}

	/**
	 * Formats the stored longs back to DateTime text using the shared Dates.it() instance, whereas
	 * createContentValues uses the Dates passed to it.
	 */
	public DtoModifiableResource(ContentValues values)
	{
		super(values);
		this.temporaryId = values.getAsLong("_id");
		this.updatedAt = Dates.it().format(Dates.DateTime, values.getAsLong("UPDATED_AT"));
		this.deletedAt = Dates.it().format(Dates.DateTime, values.getAsLong("DELETED_AT"));
	}

	public String getUpdatedAt()
	{
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt)
	{
		this.updatedAt = updatedAt;
	}

	public String getDeletedAt()
	{
		return deletedAt;
	}

	public void setDeletedAt(String deletedAt)
	{
		this.deletedAt = deletedAt;
	}

	public Long getTemporaryId()
	{
		return temporaryId;
	}

	public void setTemporaryId(Long temporaryId)
	{
		this.temporaryId = temporaryId;
	}
}
