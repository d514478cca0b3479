/*
 * Event object that carries a list of assignment details in a public final field, stored exactly
 * as the constructor receives it.
 */
package com.sylarel.dispatch.events;

import com.sylarel.dispatch.AssignmentDetail;

import java.util.List;

public class AssignmentsChangedEvent {

    public final List<AssignmentDetail> assignments;

    public AssignmentsChangedEvent(List<AssignmentDetail> assignments) {
        this.assignments = assignments;
    }

}
