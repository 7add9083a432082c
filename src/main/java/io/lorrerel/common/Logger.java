/*
 * Static logger writing every line under one tag to Android's Log; the debug switch is
 * process-wide and shared by all callers.
 */
package io.lorrerel.common;

import android.util.Log;

/**
 * The SDK's log. Trace, debug and verbose lines are written only until disableDebug (live
 * projects); the others always.
 */
public class Logger {
    private static final String TAG = "LorreRel";
    /**
     * Starts true, so debug lines are written until disableDebug; init turns them back on.
     */
    private static boolean debug = true;

    public static void init() {
        debug = true;
    }

    public static void disableDebug() {
        debug = false;
    }

    public static void release() {
        Log.i(TAG, "released");
    }

    public static void trace(String msg) {
        if (debug) {
            // Trace goes out at verbose level with a "[trace] " prefix to tell it apart from plain
            // verbose lines.
            Log.v(TAG, "[trace] " + msg);
        }
    }

    public static void verbose(String msg) {
        if (debug) {
            Log.v(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    /**
     * Same output as error(msg, e).
     */
    public static void exception(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
