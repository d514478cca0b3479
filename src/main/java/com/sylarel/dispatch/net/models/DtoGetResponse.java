/*
 * Holds the body of one GET response as Gson maps it: a DtoMeta block plus one list per kind of
 * record, each bound to its JSON key by SerializedName. The class only stores and returns these
 * lists and does no parsing or checking of its own. A key absent from the JSON leaves its field
 * null, so callers must handle a null list as well as an empty one.
 */
package com.sylarel.dispatch.net.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DtoGetResponse {
    @SerializedName("meta") private DtoMeta meta;
    @SerializedName("organizations") private List<DtoOrganization> organizations;
    @SerializedName("users") private List<DtoUser> users;
    @SerializedName("jobs") private List<DtoJob> jobs;
    @SerializedName("job_assignments") private List<DtoJobAssignment> jobAssignments;
    /**
     * The JSON key group_members fills the userGroups field, so the Java name differs from the key
     * and a search by key must use group_members.
     */
    @SerializedName("group_members") private List<DtoUserGroup> userGroups;
    @SerializedName("assets") private List<DtoAsset> assets;
    @SerializedName("notes") private List<DtoNote> notes;
    @SerializedName("groups") private List<DtoGroup> groups;
    @SerializedName("places") private List<DtoPlace> places;
    @SerializedName("labels") private List<DtoLabel> labels;
    /**
     * user_labels, place_labels and job_labels are separate lists with their own DTO types, apart
     * from the labels list of DtoLabel records.
     */
    @SerializedName("user_labels") private List<DtoUserLabel> userLabels;
    @SerializedName("place_labels") private List<DtoPlaceLabel> placeLabels;
    @SerializedName("job_labels") private List<DtoJobLabel> jobLabels;
    @SerializedName("timesheet_events") private List<DtoTimesheetEvent> timesheetEvents;

    /**
     * getMeta returns null when the response had no meta key.
     */
    public DtoMeta getMeta() {
        return meta;
    }

    public void setMeta(DtoMeta meta) {
        this.meta = meta;
    }

    /**
     * Getters return the stored list itself, not a copy, so changes made through it are seen by
     * every holder of this response.
     */
    public List<DtoOrganization> getOrganizations() {
        return organizations;
    }

    /**
     * Setters store the given list reference without copying, and null is accepted.
     */
    public void setOrganizations(List<DtoOrganization> organizations) {
        this.organizations = organizations;
    }

    public List<DtoUser> getUsers() {
        return users;
    }

    public void setUsers(List<DtoUser> users) {
        this.users = users;
    }

    public List<DtoJob> getJobs() {
        return jobs;
    }

    public void setJobs(List<DtoJob> jobs) {
        this.jobs = jobs;
    }

    public List<DtoJobAssignment> getJobAssignments() {
        return jobAssignments;
    }

    public void setJobAssignments(List<DtoJobAssignment> jobAssignments) {
        this.jobAssignments = jobAssignments;
    }

    public List<DtoUserGroup> getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(List<DtoUserGroup> userGroups) {
        this.userGroups = userGroups;
    }

    public List<DtoAsset> getAssets() {
        return assets;
    }

    public void setAssets(List<DtoAsset> assets) {
        this.assets = assets;
    }

    public List<DtoNote> getNotes() {
        return notes;
    }

    public void setNotes(List<DtoNote> notes) {
        this.notes = notes;
    }

    public List<DtoGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<DtoGroup> groups) {
        this.groups = groups;
    }

    public List<DtoPlace> getPlaces() {
        return places;
    }

    public void setPlaces(List<DtoPlace> places) {
        this.places = places;
    }

    public List<DtoLabel> getLabels() {
        return labels;
    }

    public void setLabels(List<DtoLabel> labels) {
        this.labels = labels;
    }

    public List<DtoUserLabel> getUserLabels() {
        return userLabels;
    }

    public void setUserLabels(List<DtoUserLabel> userLabels) {
        this.userLabels = userLabels;
    }

    public List<DtoPlaceLabel> getPlaceLabels() {
        return placeLabels;
    }

    public void setPlaceLabels(List<DtoPlaceLabel> placeLabels) {
        this.placeLabels = placeLabels;
    }

    public List<DtoJobLabel> getJobLabels() {
        return jobLabels;
    }

    public void setJobLabels(List<DtoJobLabel> jobLabels) {
        this.jobLabels = jobLabels;
    }

    public List<DtoTimesheetEvent> getTimesheetEvents() {
        return timesheetEvents;
    }

    public void setTimesheetEvents(List<DtoTimesheetEvent> timesheetEvents) {
        this.timesheetEvents = timesheetEvents;
    }

}
