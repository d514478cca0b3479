/*
 * Represents a label owned by an organization, as received from the server. createContentValues
 * writes it to a local row, and create builds one directly from values.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.values.LocalState;

public class DtoLabel extends DtoModifiableResource
{
	@SerializedName("organization_id")
	private long serverOrganizationId;

	/**
	 * The JSON key is colour and the column is COLOUR, while the field is named color.
	 */
	@SerializedName("colour")
	private String color;

	@SerializedName("name")
	private String name;

	public String getName()
	{
		return name;
	}

	public long getServerOrganizationId()
	{
		return serverOrganizationId;
	}

	public String getColor()
	{
		return color;
	}

	/**
	 * Builds on the superclass values, so _id, UPDATED_AT and DELETED_AT are included; every label
	 * row written here gets LOCAL_STATE NORMAL.
	 */
	@Override
	public ContentValues createContentValues(Dates dates)
	{
		ContentValues values = super.createContentValues(dates);
		values.put("NAME", name);
		values.put("ORGANIZATION_ID", serverOrganizationId);
		values.put("COLOUR", color);
		values.put("LOCAL_STATE", LocalState.NORMAL);
		return values;
	}

	/**
	 * The parameters come in organization, name, colour order, which differs from the field order.
	 * Fields without setters are assigned directly.
	 */
	public static DtoLabel create(long serverId,
		long organizationId, String name, String color,
		Long temporaryId, String updatedAt, String deletedAt)
	{
		DtoLabel label = new DtoLabel();
		label.setServerId(serverId);
		label.setTemporaryId(temporaryId);
		label.setUpdatedAt(updatedAt);
		label.setDeletedAt(deletedAt);
		label.name = name;
		label.serverOrganizationId = organizationId;
		label.color = color;
		return label;
	}
}
