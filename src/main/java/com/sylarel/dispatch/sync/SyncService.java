package com.sylarel.dispatch.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.seltevia.dispatch.SelteViaApplication;

/**
 * Hands the app's SyncAdapter to the sync framework. It runs in the app's own process, because the
 * adapter publishes its status into SyncModule's in-memory subject.
 */
public class SyncService extends Service {

    private static final Object sSyncAdapterLock = new Object();

    static SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // The app graph holds one SyncAdapter, so injecting again hands back the same one.
        synchronized (sSyncAdapterLock) {
            ((SelteViaApplication) getApplication()).getAppGraph().injectSyncService(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
