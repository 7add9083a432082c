package io.lorrerel.common;

import java.util.Locale;

/**
 * The store the app is published in (setting lorrerel_store).
 */
public enum Store {
    NONE, GOOGLE, ONE, GALAXY;

    /**
     * Case-insensitive; unknown or empty text gives NONE.
     */
    public static Store fromName(String name) {
        for (Store store : values()) {
            if (store.name().equalsIgnoreCase(name == null ? "" : name.trim())) {
                return store;
            }
        }
        return NONE;
    }
}
