/*
 * Declares the seven activity lifecycle callbacks, each given the activity concerned; CrashLog
 * implements all of them and leaves only onActivitySaveInstanceState empty.
 */
package com.navercorp.nelo2.android.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the lifecycle events of every activity of the application.
 */
public interface ActivityEventListener {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
