package com.sylarel.dispatch.events;

/**
 * The day whose assignments are shown changed; activeDate is in epoch milliseconds.
 */
public class ActiveDateChangedEvent {

    public final long activeDate;

    public ActiveDateChangedEvent(long activeDate) {
        this.activeDate = activeDate;
    }

    public String toString() {
        return "ActiveDateChangedEvent [activeDate=" + activeDate + "]";
    }
}
