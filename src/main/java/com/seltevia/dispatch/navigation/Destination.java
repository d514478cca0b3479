package com.seltevia.dispatch.navigation;

/**
 * The places the navigation drawer leads to. ACCOUNT, JOB_LIST and JOB_MAP are list rows;
 * SETTINGS, LOGOUT and SYNC are the drawer's buttons.
 */
public enum Destination {
    ACCOUNT,
    JOB_LIST,
    JOB_MAP,
    SETTINGS,
    LOGOUT,
    SYNC
}
