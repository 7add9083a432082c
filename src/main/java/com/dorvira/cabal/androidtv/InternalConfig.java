package com.dorvira.cabal.androidtv;

import android.util.Log;

import io.lorrerel.common.LorreRelCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game's local settings file (internal.xml, a java.util.Properties XML file) in the app's files
 * folder; a first run has none.
 */
class InternalConfig {
    private static final InternalConfig instance = new InternalConfig();
    private final Properties properties = new Properties();

    static File getBaseDir() {
        return LorreRelCore.getInstance().getContext().getFilesDir();
    }

    static InternalConfig getInstance() {
        return instance;
    }

    void load(File file) {
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            properties.loadFromXML(in);
        } catch (IOException e) {
            Log.e("CABAL", "internal.xml: " + e);
        }
    }
}
