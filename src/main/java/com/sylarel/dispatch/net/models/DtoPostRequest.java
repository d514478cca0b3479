/*
 * Gathers the locally created records waiting for upload into one JSON body, with one list per
 * record kind under keys such as jobs, notes and place_labels. Callers fill the lists through the
 * setters and call isEmpty to learn whether any list has an item before sending. Gson then
 * serializes the object.
 */
package com.sylarel.dispatch.net.models;

import com.google.gson.annotations.SerializedName;
import com.seltevia.dispatch.Utils;

import java.util.Collection;
import java.util.List;

/**
 * Holds DTOs defined for all *Post* JsonWebRequests.
 *
 * 
 */
public class DtoPostRequest {
	
	/**
	 * Items that extend DtoPostRequestItem carry a temporary_id, which lets each entry in the
	 * matching DtoPostResponse list be tied back to its local row.
	 */
	@SerializedName("jobs")
	private List<DtoJobPostRequest> jobs;
	
	@SerializedName("job_assignments")
	private List<DtoJobAssignmentPostRequest> jobAssignments;
	
	@SerializedName("notes")
	private List<DtoNotePostRequest> notes;

	@SerializedName("locations")
	private List<DtoLocationPostRequest> locations;

	@SerializedName("timesheet_events")
	private List<DtoTimesheetEventPostRequest> timesheetEvents;
	
	@SerializedName("places")
	private List<DtoPlacePostRequest> places;
	
	@SerializedName("job_labels")
	private List<DtoJobLabelPostRequest> jobLabels;
	
	@SerializedName("place_labels")
	private List<DtoPlaceLabelPostRequest> placeLabels;

	public List<DtoJobLabelPostRequest> getJobLabels() {
		return jobLabels;
	}

	public void setJobLabels(List<DtoJobLabelPostRequest> jobLabels) {
		this.jobLabels = jobLabels;
	}


	public List<DtoPlaceLabelPostRequest> getPlaceLabels() {
		return placeLabels;
	}

	public void setPlaceLabels(List<DtoPlaceLabelPostRequest> placeLabels) {
		this.placeLabels = placeLabels;
	}

	public List<DtoLocationPostRequest> getLocations() {
		return locations;
	}

	public void setLocations(List<DtoLocationPostRequest> locations) {
		this.locations = locations;
	}

	public List<DtoJobPostRequest> getJobs() {
		return jobs;
	}

	public void setJobs(List<DtoJobPostRequest> jobs) {
		this.jobs = jobs;
	}

	public List<DtoNotePostRequest> getNotes() {
		return notes;
	}

	public void setNotes(List<DtoNotePostRequest> notes) {
		this.notes = notes;
	}

	public List<DtoJobAssignmentPostRequest> getJobAssignments() {
		return jobAssignments;
	}

	public void setJobAssignments(List<DtoJobAssignmentPostRequest> jobAssignments) {
		this.jobAssignments = jobAssignments;
	}

	/**
	 * Passes all eight lists, so the body counts as empty only when Utils.isEmpty holds for every
	 * one of them. A new list field must be added to this call too, or its items would be ignored
	 * by the check.
	 */
	public boolean isEmpty() {
		return isEmpty(jobs, jobAssignments, notes, locations, places, timesheetEvents, jobLabels, placeLabels);
	}

	/**
	 * Checks whether all of the given collections are empty.
	 *
	 * @param cols Collections to check.
	 * @return {@code true} if all Collections given are empty,
	 *         {@code false} otherwise.
	 */
	private static boolean isEmpty(Collection<?>... cols) {
		// Starts as true, so a call with no collections reports empty. The loop stops at the first
		// collection that is not empty, since one is enough for false. For example, with empty
		// jobs, jobAssignments, notes and locations and two places, it returns false after
		// checking places.
		boolean b = true;
		for (Collection<?> col : cols) {
			if (!Utils.isEmpty(col)) {
				b = false;
				break;
			}
		}
		return b;
	}

	public List<DtoPlacePostRequest> getPlaces() {
		return places;
	}

	public void setPlaces(List<DtoPlacePostRequest> places) {
		this.places = places;
	}

	public List<DtoTimesheetEventPostRequest> getTimesheetEvents() {
		return timesheetEvents;
	}

	public void setTimesheetEvents(List<DtoTimesheetEventPostRequest> timesheetEvents) {
		this.timesheetEvents = timesheetEvents;
	}
}
