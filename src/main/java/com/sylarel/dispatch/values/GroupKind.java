/*
 * Group kind name constants, with KINDS listing the accepted kinds in a read-only list.
 */
package com.sylarel.dispatch.values;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface GroupKind {
    String DISPATCH = "dispatch";

    List<String> KINDS = Collections.unmodifiableList(
            Arrays.asList(DISPATCH)
    );
}
