/*
 * Holds the server's reply to a job creation, pairing the job's temporary and server ids with
 * those of the place, assignments and notes the server returns alongside it. Each nested entry is
 * itself a temporary-id and server-id pair, which lets callers map locally created rows to their
 * server ids. The temporary id here is text, whereas DtoModifiableResource holds it as a Long.
 */
package com.sylarel.dispatch.net.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DtoJobPostResponse extends DtoResourcePostResponse
{
	@SerializedName("place")
	private DtoResourcePostResponse place;

	@SerializedName("job_assignments")
	private List<DtoResourcePostResponse> jobAssignments;

	@SerializedName("notes")
	private List<DtoResourcePostResponse> notes;

	public static DtoJobPostResponse create(String temporaryId, long serverId, DtoResourcePostResponse place,
		List<DtoResourcePostResponse> jobAssignments, List<DtoResourcePostResponse> notes)
	{
		return new DtoJobPostResponse(temporaryId, serverId, place, jobAssignments, notes);
	}

	/**
	 * Shorthand for a reply with no nested place, assignments or notes; all three stay null.
	 */
	public static DtoJobPostResponse create(String temporaryId, long serverId)
	{
		return create(temporaryId, serverId, null, null, null);
	}

	/**
	 * This no-argument form, which Gson can use, starts with a null temporary id, server id 0 and
	 * no nested entries; Gson then sets whatever the JSON supplies.
	 */
	public DtoJobPostResponse()
	{
		this(null, 0, null, null, null);
	}

	public DtoJobPostResponse(String temporaryId, long serverId, DtoResourcePostResponse place,
		List<DtoResourcePostResponse> jobAssignments, List<DtoResourcePostResponse> notes)
	{
		super(temporaryId, serverId);
		this.place = place;
		this.jobAssignments = jobAssignments;
		this.notes = notes;
	}

	public DtoResourcePostResponse getPlace()
	{
		return place;
	}

	public void setPlace(DtoResourcePostResponse place)
	{
		this.place = place;
	}

	public List<DtoResourcePostResponse> getJobAssignments()
	{
		return jobAssignments;
	}

	public void setJobAssignments(List<DtoResourcePostResponse> jobAssignments)
	{
		this.jobAssignments = jobAssignments;
	}

	public List<DtoResourcePostResponse> getNotes() {
		return notes;
	}

	public void setNotes(List<DtoResourcePostResponse> notes) {
		this.notes = notes;
	}
}
