/*
 * Launches one of three SDK activities (auto login, ID binding, PlayID) from a host activity,
 * passing the caller's settings as md_-prefixed Intent extras that the target activity reads back.
 * Each launcher first stores the caller in the static activity field, creates a fresh ThemeColors
 * in themeHelper and applies the requested theme. These statics must be set before the target
 * activities run, because SuperAutoActivity later builds its result Intent from
 * activity.getIntent() and reapplies the theme through themeHelper. The class also offers a lookup
 * of the device's first non-loopback IP address and an escaper that turns text into backslash-u
 * sequences.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PlaySdkLauncher {
    /**
     * Logged by every launcher when it starts an activity.
     */
    public static String sdkVersion = "SampleSDK NATIVE AOS V3.1N build 20230413";
    public static Activity activity;
    public static ThemeColors themeHelper;

    /** Host of the "Test" ID server (serverType other than "Live"); the system property
     *  playparkid.test_server points runs at another machine. */
    public static String testServerAddress() {
        return System.getProperty("playparkid.test_server", "203.0.113.10");
    }

    /**
     * Walks every interface and each of its addresses and returns the host address of the first
     * one that is not loopback, which may be IPv4 or IPv6 depending on enumeration order. It
     * returns null when none is found or when listing interfaces throws SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddress = inetAddress.getHostAddress();

                        Log.i("ContentValues", "***** IP="+ ipaddress);
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("ContentValues", ex.toString());
        }
        return null;
    }

    public static void startLoginActivity(Activity activity, String partnerCode, String serviceID,
                                          String secretKey, String theme, String inmd, String sceneName,
                                          String serverType, String masterId, String appKey, String action) {

        // Set before the Intent is built because the Intent uses this field as its context, and
        // SuperAutoActivity later copies this activity's Intent to deliver its result.
        PlaySdkLauncher.activity = activity;
        themeHelper = new ThemeColors();
        // The returned address is not used here; the call only logs it.
        getLocalIpAddress();

        // The extra keys must match what SuperAutoActivity.onCreate reads; it reads md_scenename
        // but does not keep it.
        Intent intent = new Intent(PlaySdkLauncher.activity, SuperAutoActivity.class);
        intent.putExtra("md_partnerCode",partnerCode);
        intent.putExtra("md_serviceID",serviceID);
        intent.putExtra("md_secretKey",secretKey);
        intent.putExtra("md_theme" ,theme);
        intent.putExtra("md_inmd", inmd);
        intent.putExtra("md_scenename", sceneName);
        intent.putExtra("md_serverType",serverType);
        intent.putExtra("md_masterID", masterId);
        intent.putExtra("md_appKey", appKey);
        intent.putExtra("md_action",action);
        // SuperAutoActivity falls back to "Light" only when this static is null, so this
        // assignment carries the caller's theme into that activity's onCreate.
        SuperAutoActivity.savedTheme = theme;
        themeHelper.applyTheme(theme);





        Log.d("SampleSDK", PlaySdkLauncher.sdkVersion);
        PlaySdkLauncher.activity.startActivity(intent);

    }

    public static void startBindIdActivity(Activity activity, String partnerCode, String serviceID,
                                           String secretKey, String theme, String inmd, String sceneName,
                                           String serverType) {

        PlaySdkLauncher.activity = activity;
        themeHelper = new ThemeColors();
        getLocalIpAddress();
        // Unlike the login launcher, BindIDActivity receives no master ID, app key or action.
        Intent intent = new Intent(PlaySdkLauncher.activity, BindIDActivity.class);
        intent.putExtra("md_partnerCode",partnerCode);
        intent.putExtra("md_serviceID",serviceID);
        intent.putExtra("md_secretKey",secretKey);
        intent.putExtra("md_theme" ,theme);
        intent.putExtra("md_inmd", inmd);
        intent.putExtra("md_scenename", sceneName);
        intent.putExtra("md_serverType",serverType);
        Log.d("SampleSDK", PlaySdkLauncher.sdkVersion);
        BindIDActivity.themeName = theme;
        themeHelper.applyTheme(theme);
        PlaySdkLauncher.activity.startActivity(intent);
    }


    /**
     * Replaces every UTF-16 char with a backslash, a "u" and four lower-case hex digits, padding
     * short hex with zeros. For example, 'A' (0x41) gives hex "41", padded to "0041". A character
     * outside the Basic Multilingual Plane arrives as two surrogate chars, and charAt returns each
     * one separately.
     */
    public static String escapeUnicode(String input) {

        StringBuffer b = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            int c = input.charAt(i);
            if (c <= Character.MAX_VALUE) {
                String hex = Integer.toHexString(c);
                b.append("\\u");
                for (int j = 0; j < (4 - hex.length()); j++) {
                    b.append("0");
                }
                b.append(hex);
            } else {
                // if character is exceeds 2 bytes then it is stored as 4 byte
                // in java char. So, we need to increment i by one
                i++;
                String hex = Integer.toHexString(c);
                b.append("\\u");
                for (int j = 0; j < 4 - hex.length(); j++) {
                    b.append("0");
                }
                b.append(hex);
            }
        }
        return b.toString();
    }

    public static void startPlayIdActivity(Activity activity, String partnerCode, String serviceID,
                                           String secretKey, String theme, String inmd,
                                           String sceneName, String serverType) {

        PlaySdkLauncher.activity = activity;
        themeHelper = new ThemeColors();
        // Only this launcher forwards the address, as the g_ipAddress extra; the address is null
        // when no non-loopback address was found.
        String g_ipAddress = getLocalIpAddress();
        Intent intent = new Intent(PlaySdkLauncher.activity, PlayIDActivity.class);
        intent.putExtra("md_partnerCode",partnerCode);
        intent.putExtra("md_serviceID",serviceID);
        intent.putExtra("md_secretKey",secretKey);
        intent.putExtra("md_theme" ,theme);
        intent.putExtra("md_scenename", sceneName);
        intent.putExtra("md_serverType",serverType);
        intent.putExtra("g_ipAddress",g_ipAddress);
        // md_action is fixed to PlayID here rather than taken from the caller.
        intent.putExtra("md_action","PlayID");

        // PlayIDActivity.defaultTheme carries the theme into the target activity.
        PlayIDActivity.defaultTheme = theme;
        themeHelper.applyTheme(theme);


        // serverType must be non-null, since equals is called on it. The whole Intent is logged
        // only for "Test".
        if (serverType.equals("Test")) {
            Log.d("SampleSDK",  PlaySdkLauncher.sdkVersion + intent.toString());
        }
        Log.d("SampleSDK", PlaySdkLauncher.sdkVersion);

        themeHelper.applyTheme(theme);
        PlaySdkLauncher.activity.startActivity(intent);
    }


}
