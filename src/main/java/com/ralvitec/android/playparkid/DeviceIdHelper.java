package com.ralvitec.android.playparkid;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device id the screens put before each appkey and into the "uuid" of their error results:
 * a name-based UUID of ANDROID_ID, so it stays the same across runs on one device.
 */
public final class DeviceIdHelper {
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString().toUpperCase();
    }
}
