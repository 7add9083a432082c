/*
 * Turns a built RequestTask into a one-shot alarm that broadcasts the task's title and message to
 * LorreRelLocalReceiver. setTask must come before schedule, which reads the task's context and
 * trigger time. cancel rebuilds the matching PendingIntent from its request code and stops the
 * alarm only if one still exists.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Schedules a local notification with the alarm service (schedule, giving its id), and cancels one
 * by its id (cancel).
 */
class RequestRunner {
    // Ids start at the current second, so they stay distinct across restarts.
    private static final AtomicInteger nextId = new AtomicInteger((int) (System.currentTimeMillis() / 1000));
    private RequestTask task;

    void setTask(RequestTask task) {
        this.task = task;
    }

    int schedule() {
        // The id is both the intent's extra and the PendingIntent request code, so cancel must be
        // given this same number to find the alarm.
        int id = nextId.getAndIncrement();
        Intent intent = new Intent(task.context, LorreRelLocalReceiver.class)
                .putExtra("id", id).putExtra("title", task.title).putExtra("message", task.message);
        // FLAG_UPDATE_CURRENT swaps in the new extras if a PendingIntent with this request code
        // already exists.
        PendingIntent pending = PendingIntent.getBroadcast(task.context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) task.context.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, task.triggerAt, pending);
        Logger.debug("local push " + id + " at " + task.triggerAt);
        return id;
    }

    void cancel(Activity activity, int requestCode, Class<?> intentClass) {
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so an id with nothing
        // pending is ignored. Intent matching ignores extras, so an intent with the same component
        // and request code is enough to find the alarm.
        PendingIntent pending = PendingIntent.getBroadcast(activity, requestCode, new Intent(activity, intentClass), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
            pending.cancel();
        }
    }
}
