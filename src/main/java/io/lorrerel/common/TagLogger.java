package io.lorrerel.common;

/**
 * Writes a line to the SDK's log under a topic.
 */
public class TagLogger {
    public static void log(String tag, String msg) {
        Logger.debug("[" + tag + "] " + msg);
    }
}
