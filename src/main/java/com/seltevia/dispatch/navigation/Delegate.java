package com.seltevia.dispatch.navigation;

/**
 * The drawer's host. It is asked before the drawer navigates anywhere.
 */
public interface Delegate {
    /**
     * Returns false when the host has handled the destination itself, so the drawer does nothing
     * more.
     */
    boolean onNavigateTo(Destination destination);
}
