/*
 * Receives the server's answer to a post request, with one list per record kind under the same
 * JSON keys the request uses. Gson fills the lists, and callers read them through the getters. For
 * each DtoResourcePostResponse a caller can build row values that map the temporary id it sent to
 * the new server id. Jobs use DtoJobPostResponse, while the other seven kinds share
 * DtoResourcePostResponse.
 */
package com.sylarel.dispatch.net.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds DTOs used for all *Post* JsonWebRequests.
 *
 */
public class DtoPostResponse {
    /**
     * Gson leaves any list missing from the response JSON as null, so readers must handle null as
     * well as an empty list.
     */
    @SerializedName("jobs")
    private List<DtoJobPostResponse> jobs;

    /**
     * Each entry pairs a temporary_id the request sent with the id the server assigned; for
     * example, temporary_id "7" comes back with id 310.
     */
    @SerializedName("job_assignments")
    private List<DtoResourcePostResponse> jobAssignments;

    @SerializedName("notes")
    private List<DtoResourcePostResponse> notes;

    @SerializedName("locations")
    private List<DtoResourcePostResponse> locations;

    @SerializedName("places")
    private List<DtoResourcePostResponse> places;

    @SerializedName("job_labels")
    private List<DtoResourcePostResponse> jobLabels;

    @SerializedName("timesheet_events")
    private List<DtoResourcePostResponse> timesheetEvents;

    @SerializedName("place_labels")
	private List<DtoResourcePostResponse> placeLabels;

    public List<DtoJobPostResponse> getJobs() {
        return jobs;
    }

    public void setJobs(List<DtoJobPostResponse> jobs) {
        this.jobs = jobs;
    }

    public List<DtoResourcePostResponse> getJobAssignments() {
        return jobAssignments;
    }

    public void setJobAssignments(List<DtoResourcePostResponse> jobAssignments) {
        this.jobAssignments = jobAssignments;
    }

    public List<DtoResourcePostResponse> getNotes() {
        return notes;
    }

    public void setNotes(List<DtoResourcePostResponse> notes) {
        this.notes = notes;
    }

    public List<DtoResourcePostResponse> getLocations() {
        return locations;
    }

    public void setLocations(List<DtoResourcePostResponse> locations) {
        this.locations = locations;
    }

    public List<DtoResourcePostResponse> getPlaces() {
        return places;
    }

    public void setPlaces(List<DtoResourcePostResponse> places) {
        this.places = places;
    }

    public List<DtoResourcePostResponse> getJobLabels() {
        return jobLabels;
    }

    public void setJobLabels(List<DtoResourcePostResponse> jobLabels) {
        this.jobLabels = jobLabels;
    }

    public List<DtoResourcePostResponse> getTimesheetEvents() {
		return timesheetEvents;
	}

	public void setTimesheetEvents(List<DtoResourcePostResponse> timesheetEvents) {
		this.timesheetEvents = timesheetEvents;
	}

	public List<DtoResourcePostResponse> getPlaceLabels() {
		return placeLabels;
	}

	public void setPlaceLabels(List<DtoResourcePostResponse> placeLabels) {
		this.placeLabels = placeLabels;
	}

}
