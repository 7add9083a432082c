/*
 * Writes a debug log line only when the debug flag passed in is true.
 */
package com.navercorp.nelo2.android.util;

import android.util.Log;

public class Logger {
    public static void debugLog(boolean debug, String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
