/*
 * String constants naming job phases, with task alongside job and estimate.
 */
package com.sylarel.dispatch.values;

public interface JobPhase {
    String JOB = "Job";
    String ESTIMATE = "Estimate";
    String TASK = "Task";
}
