/*
 * Hooks one ActivityEventListener into activity lifecycle events, choosing the mechanism by the
 * running SDK level. On ICE_CREAM_SANDWICH and later the listener is wrapped in a
 * LifecycleCallbackForwarder and registered with the Application. On earlier versions it is added
 * to the CallbackDispatcher singleton instead, and the Application argument is not used.
 */
package com.navercorp.nelo2.android.lifecycle;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

import com.navercorp.nelo2.android.util.Logger;

public class ActivityCallbackRegistrar {
    /**
     * Evaluated once when the class loads; true below API 14, where
     * Application.registerActivityLifecycleCallbacks does not exist.
     */
    public final static boolean isPreIcs = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    //변수 초기 설정
    private static boolean debug = false;
    private static String logTag = "[NELO2]";

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static void registerPostIcs(Application app, ActivityEventListener listener) {
        LifecycleCallbackForwarder callbacks = new LifecycleCallbackForwarder( listener );
        app.registerActivityLifecycleCallbacks( callbacks );
        Logger.debugLog(debug, logTag,"postIcsRegisterActivityLifecycleCallbacks end ");
    }

    private static void registerPreIcs(ActivityEventListener listener) {
        CallbackDispatcher.getInstance().addListener( listener );
        Logger.debugLog(debug, logTag,"preIcsRegisterActivityLifecycleCallbacks end ");
    }

    public static void registerActivityCallbacks(Application app, ActivityEventListener listener) {
        //android os ver 별 어플리케이션 라이프 사이클 API 연동
        if (isPreIcs) {
            Logger.debugLog(debug, logTag,"registerActivityLifecycleCallbacks PRE_ICS start ");
            registerPreIcs(listener);
        } else {
            Logger.debugLog(debug, logTag,"registerActivityLifecycleCallbacks else start ");
            registerPostIcs(app, listener);
        }
        Logger.debugLog(debug, logTag,"registerActivityLifecycleCallbacks end ");
    }
}
