/*
 * Group role name constants; ROLES is a read-only list of both, with leader first.
 */
package com.sylarel.dispatch.values;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface GroupRole {
    String LEADER = "leader";
    String OPERATOR = "operator";

    List<String> ROLES = Collections.unmodifiableList(
            Arrays.asList(LEADER, OPERATOR)
    );
}
