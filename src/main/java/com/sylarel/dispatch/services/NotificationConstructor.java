/*
 * Posts a notification stating how many jobs changed, which opens TabbedActivity when tapped and
 * is dismissed on tap.
 */
package com.sylarel.dispatch.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.seltevia.dispatch.R;
import com.seltevia.dispatch.TabbedActivity;

public class NotificationConstructor {

    public static int SYLAREL_NOTIFICATION_ID = 892893489;

    public static void buildUpdateNotification(Context context, int count) {

        // A count of zero or less posts nothing. A count of 3 gives the title "3 Jobs Have
        // Changed" and replaces any earlier notification with the same fixed id.
        if (count >= 1){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(SYLAREL_NOTIFICATION_ID);

            Intent intent = new Intent(context, TabbedActivity.class);
            // The request code is the current time in milliseconds truncated to int, so successive
            // calls create distinct PendingIntents instead of matching an earlier one.
            PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);

            Notification n = new Notification.Builder(context)
                    .setContentTitle(count + " Jobs Have Changed")
                    .setContentText("click to see your updated work list").setSmallIcon(R.drawable.sylarel_white_logo)
                    .setContentIntent(pIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setAutoCancel(true).build();

            notificationManager.notify(SYLAREL_NOTIFICATION_ID, n);
        }
    }

}
