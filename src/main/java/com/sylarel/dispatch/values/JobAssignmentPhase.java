/*
 * Two assignment phases whose toString gives the capitalised names "Job" and "Estimate", the same
 * strings as the matching JobPhase constants.
 */
package com.sylarel.dispatch.values;

public enum JobAssignmentPhase {
    JOB, ESTIMATE;

    private static final String JOB_ASSIGNMENT_JOB = "Job";
    private static final String JOB_ASSIGNMENT_ESTIMATE = "Estimate";

    @Override
    public String toString() {
        String result = "";
        switch(this) {
            case JOB: result = JOB_ASSIGNMENT_JOB; break;
            case ESTIMATE: result = JOB_ASSIGNMENT_ESTIMATE; break;
        }
        return result;
    }
}
