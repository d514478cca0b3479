/*
 * Job status name constants, from new through closed.
 */
package com.sylarel.dispatch.values;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public interface JobStatus {
    String NEW = "new";
    String ASSIGNED = "assigned";
    String ACTIVE = "active";
    String RESOLVED = "resolved";
    String CLOSED = "closed";

    /**
     * Read-only set of the three open statuses, new, assigned and active; resolved and closed are
     * left out.
     */
    Set<String> CurrentStatuses = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(NEW, ASSIGNED, ACTIVE))
    );
}
