package io.lorrerel.common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A local notification to post later: title, message and when. The time is either seconds from
 * now ("3600") or a device-local date "yyyy-MM-dd HH:mm:ss".
 */
public class RequestTask {
    final Context context;
    String title = "";
    String message = "";
    String time = "0";
    long triggerAt;

    public RequestTask(Context context) {
        this.context = context;
    }

    public RequestTask setTitle(String title) {
        this.title = title;
        return this;
    }

    public RequestTask setMessage(String message) {
        this.message = message;
        return this;
    }

    public RequestTask setTime(String time) {
        this.time = time;
        return this;
    }

    /**
     * Works out when the notification is due; throws IllegalArgumentException for a time that is
     * neither form.
     */
    public RequestTask build() {
        String value = time == null ? "" : time.trim();
        try {
            if (value.matches("\\d+")) {
                triggerAt = System.currentTimeMillis() + Long.parseLong(value) * 1000L;
            } else {
                triggerAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(value).getTime();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("wrong time: " + time, e);
        }
        return this;
    }
}
