// Stands in for the AppsFlyer SDK (com.appsflyer:af-android-sdk): events are kept in memory in the
// order logged, nothing is sent anywhere.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final List<String> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        synchronized (events) {
            events.add(eventName + (eventValues == null ? new HashMap<>() : new HashMap<>(eventValues)));
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** The events logged so far, each as name{key=value, ...}. */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
