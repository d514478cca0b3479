/*
 * Owns a ConnectivityReceiver built from the system ConnectivityManager and the given connectivity
 * subject. It registers that receiver on the application for connectivity-change broadcasts
 * between startBackgroundServices and stopBackgroundServices.
 */
package com.sylarel.dispatch.services;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.seltevia.dispatch.net.ConnectivityReceiver;
import com.sylarel.dispatch.events.ConnectivityEvent;

import rx.subjects.Subject;

public class BackgroundServices {
    private final ConnectivityReceiver connectivityReceiver;
    private final Application application;
    private boolean isRegistered;


    public BackgroundServices(Application application, Subject<ConnectivityEvent, ConnectivityEvent> connectivitySubject) {
        this.application = application;
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.connectivityReceiver = new ConnectivityReceiver(connectivityManager, connectivitySubject);
        isRegistered = false;
    }

    public void startBackgroundServices() {
        isRegistered = true;
        application.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopBackgroundServices() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The flag lets stop run before start, or twice, without failing.
        if (isRegistered) {
            application.unregisterReceiver(connectivityReceiver);
            isRegistered = false;
        }
    }
}
