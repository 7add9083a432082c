package io.lorrerel.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Helpers of the SDK: strings, classes, network, the ids the server encodes, the app's signature.
 */
public class ResourceUtil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static Context appContext;
    private static Callback requestCallback;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The SDK must have been set up (setup / initializeSdk) before this call.
     */
    public static void checkState() {
        if (appContext == null) {
            throw new IllegalStateException("LorreRelCore.setup() must be called first");
        }
    }

    /**
     * Keeps the callback of the login request being started.
     */
    public static void registerCallback(Callback callback) {
        requestCallback = callback;
    }

    /**
     * Before a login request: the SDK must be set up, else the registered callback is told.
     */
    public static void prepareRequest() {
        if (appContext == null && requestCallback != null) {
            requestCallback.onError(new ApiError(1, "LorreRelCore.setup() must be called first"));
        }
        checkState();
    }

    public static String getString(Context context, int id) {
        try {
            return context.getResources().getString(id);
        } catch (Exception e) {
            Logger.warn("string not found: " + id);
            return "";
        }
    }

    public static String getString(int id) {
        return getString(appContext, id);
    }

    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Member ids come from the server Base64-encoded (URL-safe, UTF-8); "" when it is not such a
     * text.
     */
    public static String decode(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            Logger.warn("id was not encoded: " + encoded);
            return "";
        }
    }

    /**
     * The key hash (Base64 of SHA-1) of the app's signing certificate; "" when the package carries
     * none.
     */
    public static String getAppSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(info.signatures[0].toByteArray());
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            Logger.exception("getAppSignature", e);
        }
        return "";
    }

    /**
     * The query the web pages take: "?projectid=..&store=..&language=..".
     */
    public static String buildQuery(String projectId, String store) {
        return "?projectid=" + Uri.encode(projectId) + "&store=" + Uri.encode(store)
                + "&language=" + Uri.encode(LocaleHelper.getLanguageCode(appContext));
    }

    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * "language-COUNTRY" as the push service takes it: "en-US"; without a country just "en".
     */
    public static String encodeLanguage(String language) {
        String[] parts = language == null ? new String[0] : language.split("-");
        if (parts.length == 0 || TextUtils.isEmpty(parts[0])) {
            return "en";
        }
        if (parts.length == 1 || TextUtils.isEmpty(parts[1])) {
            return parts[0].toLowerCase();
        }
        return parts[0].toLowerCase() + "-" + parts[1].toUpperCase();
    }
}
