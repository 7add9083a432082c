/*
 * Thin static wrappers over private SharedPreferences files. Each getter reads one key and falls
 * back to the caller's default. Each writer opens an editor, changes one key or clears the whole
 * file, and commits with apply. Callers name the file on every call, so the same key in two files
 * holds two separate values.
 */
package io.lorrerel.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preference files: "name_gamepotcommon" (login) and "name_gamepotdevice" (device and
 * server settings).
 */
public class PrefsUtil {
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply writes to disk asynchronously; a read straight after already sees the new value in
        // memory, but the file write may still be pending.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long def) {
        return prefs(context, file).getLong(key, def);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }

    public static void clear(Context context, String file) {
        // Removes every key in the named file only; other files keep their values.
        prefs(context, file).edit().clear().apply();
    }
}
