package com.sylarel.dispatch.events;

/**
 * Event object holding one flag, true when the device is offline, with a toString that shows that
 * flag.
 */
public class ConnectivityEvent {

    public final boolean isOffline;

    public ConnectivityEvent(boolean isOffline) {
        this.isOffline = isOffline;
    }

    @Override
    public String toString() {
        return "ConnectivityEvent [isOffline=" + isOffline + "]";
    }

}
