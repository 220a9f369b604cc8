/*
 * Fired by the repeating alarms that `SetNotification` schedules. It reads the package name,
 * title, message and id from the intent, and posts an auto-cancelling notification that opens that
 * package's launcher activity when tapped. Alarms that repeat under the same id replace the shown
 * notification instead of stacking new ones.
 */
package com.dradanix.telcomanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class ScheduleAdvNotification extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        // The "bundle" extra holds a package name. `getLaunchIntentForPackage` returns null when
        // that package has no launcher activity.
        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("bundle"));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, LaunchIntent, 0);

        // notification instance
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentIntent(pendingIntent)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("msg"))
                .setAutoCancel(true)
                .build();
        // The id extra comes from `SetNotification`'s `intNotifyId`. It falls back to 1234 when
        // absent, so intents without an id share one notification slot.
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //show notification
        // use the "id" extra as identification
        nManager.notify(intent.getIntExtra("id",1234), notification);
    }
}
