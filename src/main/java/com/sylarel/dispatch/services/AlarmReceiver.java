/*
 * Runs on each repeating alarm. Only when an account exists and has a cached auth token does it
 * make sure the location client is built and connecting, then request an expedited manual sync of
 * the provider authority for that account.
 */
package com.sylarel.dispatch.services;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sylarel.dispatch.accounts.AccountHelper;

public class AlarmReceiver extends BroadcastReceiver {
    protected AccountHelper accountHelper;

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SylarelAlarm", "Alarm Triggered");
        try {
            accountHelper = AccountHelper.get(context);
            if (accountHelper != null) {
                final Account account = accountHelper.getAccount();
                if (account != null && accountHelper.peekAuthToken(account) != null) {
                    Log.d("SylarelAlarm", "Alarm Sync Being initiated.");
                    // The first call builds the GoogleApiClient and starts an asynchronous
                    // connect. On the alarm that builds it, the isConnected check below will
                    // usually fail, so no location is read until a later alarm.
                    SylarelLocationReportingService.getInstance().getApi(context);
                    if(SylarelLocationReportingService.getInstance().getApi(context).isConnected()){
                        SylarelLocationReportingService.getInstance().getLastKnownLocation();
                    }
                    Bundle settingsBundle = new Bundle();
                    settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                    settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                    // Request the sync for the account, authority, and
                    // manual sync settings
                    ContentResolver.requestSync(account, "com.sylarel.dispatch.provider", settingsBundle);
                }
            }
        }catch(Exception e){
            // Any failure from the account, location or sync calls is only logged, so the receiver
            // returns normally.
            Log.d("SylarelAlarm",e.getMessage(), e);
        }
    }

}
