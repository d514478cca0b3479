/*
 * After the device boots, schedules a repeating wakeup alarm that broadcasts to AlarmReceiver;
 * AlarmManager alarms do not survive a reboot.
 */
package com.sylarel.dispatch.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.sylarel.dispatch.values.SylarelStaticValues;

public class SylarelBootAlarmReceiver extends BroadcastReceiver {

    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    public SylarelBootAlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intentIn) {
        // This is logged for every broadcast, but scheduling below runs only for BOOT_COMPLETED.
        Log.d("SylarelBootAlarmRec", "Device Booted Registering Location and Syncronization Alarm");
        if (intentIn.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmReceiver.class);
            alarmIntent = PendingIntent.getBroadcast(context, SylarelStaticValues.SYLAREL_ALARM_ID, intent, 0);
            // The first alarm fires right away and then roughly every 120000 ms (two minutes) with
            // inexact timing. The fixed request code and intent mean that scheduling again
            // replaces the same alarm.
            alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(),
                    120000L,
                    alarmIntent);
            Log.d("SylarelBootAlarmRec", "Alarm Registered");
        }
    }


}
