/*
 * Long codes for a record's local state: normal, updated or deleted. LocalStates is an annotation
 * kept only in source.
 */
package com.sylarel.dispatch.values;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LocalState {
    long NORMAL = 0;
    long UPDATED = 1;
    long DELETED = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LocalStates {}
}
