/*
 * Handles a broadcast carrying id, title and message extras by building a notification and posting
 * it under that id; when the app has a launch activity, tapping it starts that activity.
 */
package io.lorrerel.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts a local notification when its time comes; tapping it opens the app.
 */
public class LorreRelLocalReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id gives 0. The id is both the notification id and the PendingIntent request
        // code, so a second broadcast with the same id replaces the first notification and its tap
        // target.
        int id = intent.getIntExtra("id", 0);
        // From Android 8 a notification needs a channel, so the builder gets
        // ProjectSettings.CHANNEL_ID there.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, ProjectSettings.CHANNEL_ID) : new Notification.Builder(context);
        int icon = context.getApplicationInfo().icon;
        // An app icon of 0 means none is set, so the system info icon is used, since a
        // notification needs a small icon.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"))
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // Android 12 and later require a mutability flag on a PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes one already made for this id.
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
