package com.dorvira.cabal.androidtv;

import android.os.Build;

/**
 * What the launcher knows of the device before the game starts.
 */
class CabalLauncherActivity {
    static final int apiLevel = Build.VERSION.SDK_INT;
}
