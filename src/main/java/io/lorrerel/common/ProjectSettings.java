package io.lorrerel.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.login.StringIds;

/**
 * What the project sets up on the device once setup succeeded: the notification channel that
 * local and push notifications are posted to.
 */
class ProjectSettings {
    static final String CHANNEL_ID = "lorrerel_push_default_channel";

    static void apply(Context context, String projectId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    ResourceUtil.getString(context, StringIds.lorrerel_push_default_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Logger.debug("project settings applied - " + projectId);
    }
}
