/*
 * Sync states of a record, each tied to an integer code. fromValue maps a code back to its state,
 * and any code other than 1, 2 or 3, including unknown ones, yields IN_SYNC.
 */
package com.sylarel.dispatch.values;

public enum SyncState {
    IN_SYNC(0),
    CREATED(1),
    UPDATED(2),
    DELETED(3);

    private final int value;

    private SyncState(int value) { this.value = value; }
    public int getValue() { return this.value; }

    public static SyncState fromValue(int syncState) {
        SyncState result = IN_SYNC;
        switch(syncState) {
            case 1: result = CREATED; break;
            case 2: result = UPDATED; break;
            case 3: result = DELETED; break;
        }
        return result;
    }
}
