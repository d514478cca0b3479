/*
 * Event reporting a sync status string that is meant to be one of the two constants below; equals
 * and hashCode handle a null status without throwing.
 */
package com.sylarel.dispatch.events;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SyncStatusEvent {
    /**
     * Retained only in source, this annotation guides lint checks where it is applied and has no
     * effect at runtime; the constructor parameter is not annotated and accepts any string.
     */
    @StringDef({SYNC_STARTED, SYNC_COMPLETED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncStatus { }

    public static final String SYNC_STARTED = "SYNC_STARTED";
    public static final String SYNC_COMPLETED = "SYNC_COMPLETED";

    private final String status;

    public String status() {
        return status;
    }

    public SyncStatusEvent(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SyncStatusEvent [status=" + status + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null status hashes to 0, giving 31 * 1 + 0 = 31, which matches equals treating two
        // null statuses as equal.
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SyncStatusEvent other = (SyncStatusEvent) obj;
        // Two null statuses are equal, while a null and a non-null status never are.
        if (status == null) {
            if (other.status != null)
                return false;
        } else if (!status.equals(other.status))
            return false;
        return true;
    }
}
