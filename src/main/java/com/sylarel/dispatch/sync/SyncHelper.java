package com.sylarel.dispatch.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;

/**
 * Register a Sync operation with the account manager.
 */
public class SyncHelper {

  /**
   * pollFrequency is in seconds. The authority string must match the provider's declared
   * authority. Enables automatic sync, runs one sync now, then schedules periodic syncs.
   */
  public void startSync(Account account, long pollFrequency){
    ContentResolver.setSyncAutomatically(account, "com.sylarel.dispatch.provider", true);

    // Request an immediate sync of all of the data
    Bundle settingsBundle = new Bundle();
    // Manual and expedited let this sync run right away, regardless of backoff and auto-sync
    // settings.
    settingsBundle.putBoolean( ContentResolver.SYNC_EXTRAS_MANUAL, true);
    settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
    ContentResolver.requestSync(account, "com.sylarel.dispatch.provider", settingsBundle);

    // Request that syncing takes place at specific intervals from now on
    ContentResolver.addPeriodicSync(account, "com.sylarel.dispatch.provider", new Bundle(), pollFrequency);
  }

  public void stopSync(Account account){
    ContentResolver.cancelSync(account, "com.sylarel.dispatch.provider");
    // Periodic syncs are matched by their extras, so this empty Bundle must match the one passed
    // to addPeriodicSync. Automatic sync stays enabled.
    ContentResolver.removePeriodicSync(account, "com.sylarel.dispatch.provider", new Bundle());
  }

}
