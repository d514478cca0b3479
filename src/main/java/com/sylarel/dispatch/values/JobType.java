/*
 * Job type name constants, with VALID_TYPES as a read-only set of the two accepted names, used for
 * membership checks.
 */
package com.sylarel.dispatch.values;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public interface JobType {
    String APPOINTMENT = "Appointment";
    String PRIORITY_TASK = "PriorityTask";

    Set<String> VALID_TYPES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(APPOINTMENT, PRIORITY_TASK))
    );
}
