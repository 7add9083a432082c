/*
 * Records the simple class name of whichever activity last reported a lifecycle event, and
 * prefixes that name to info log lines. init registers one listener with the application through
 * ActivityCallbackRegistrar. Every event except save-instance-state updates the shared
 * currentActivity field and writes a debug line. log reads that field, so until the first event
 * its lines start with empty brackets.
 */
package app.crashlog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.navercorp.nelo2.android.lifecycle.ActivityCallbackRegistrar;
import com.navercorp.nelo2.android.lifecycle.ActivityEventListener;

/**
 * Crash-log entry point: follows the application's activities so that a log line tells which
 * screen the player was on.
 */
public class CrashLog {
    private static final String TAG = "CrashLog";
    private static String currentActivity = "";
    private static Application followed;

    /** Follows the application's activities; a second call for the same application changes nothing. */
    public static void init(Application application) {
        // Compares references, so a repeated call with the same application returns before
        // registering and events are not logged twice; a different application replaces followed
        // and is registered as well.
        if (application == followed) {
            return;
        }
        followed = application;
        ActivityCallbackRegistrar.registerActivityCallbacks(application, new ActivityEventListener() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                track("created", activity);
            }

            public void onActivityStarted(Activity activity) {
                track("started", activity);
            }

            public void onActivityResumed(Activity activity) {
                track("resumed", activity);
            }

            public void onActivityPaused(Activity activity) {
                track("paused", activity);
            }

            public void onActivityStopped(Activity activity) {
                track("stopped", activity);
            }

            // Left empty, so saving state neither changes currentActivity nor logs.
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                track("destroyed", activity);
            }
        });
    }

    private static void track(String event, Activity activity) {
        // The latest event wins whatever its kind: a paused or destroyed activity stays the
        // current name until another activity reports.
        currentActivity = activity.getClass().getSimpleName();
        Log.d(TAG, event + " " + currentActivity);
    }

    public static void log(String message) {
        Log.i(TAG, "[" + currentActivity + "] " + message);
    }
}
