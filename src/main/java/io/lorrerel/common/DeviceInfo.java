/*
 * Gathers device and app facts: OS release and model come from Build, the package name and version
 * from the package manager through the given context, and the advertising id is fetched by
 * AdidClient into the caller's listener. The version getters fall back to an empty string when the
 * package info cannot be read.
 */
package io.lorrerel.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import ads.identifier.client.core.AdidClient;
import ads.identifier.client.core.listener.AdidListener;

/**
 * This device and app: OS, model, package and version, and the advertising id.
 */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * "unknown" when the package cannot be read.
     */
    public String getPackageName() {
        return context == null ? "unknown" : context.getPackageName();
    }

    public String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public void fetchAdid(AdidListener listener) {
        AdidClient.fetch(context, listener);
    }

    private PackageInfo packageInfo() {
        try {
            // Flags 0 asks for the basic package info only; a null context also ends in the catch,
            // so both version getters then return "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.exception("package info", e);
            return null;
        }
    }
}
