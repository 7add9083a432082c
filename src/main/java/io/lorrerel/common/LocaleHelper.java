/*
 * Works out which locale the app should use, applies it to a Context's resources, and maps the
 * default locale to a language code. getPersistedLocale reads a language tag saved in the default
 * shared preferences and falls back to the given locale's own tag. applyLocale passes that result
 * to one of two resource-update paths, chosen by API level. Both paths also call
 * Locale.setDefault, so getLanguageCode, which reads only the default locale, reflects any locale
 * applied earlier.
 */
package io.lorrerel.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LocaleHelper {
    private static final String TAG = "LocaleHelper";
    @Deprecated
    public static Locale getPersistedLocale(Context context, Locale defaultLocale) {
        Log.d(TAG, "getPersistedData default locale - " + defaultLocale.getLanguage() + ", " + defaultLocale.getCountry());
        String defaultLanguage = defaultLocale.getLanguage();
        if (!TextUtils.isEmpty(defaultLocale.getCountry())) {
            // Builds the fallback in the same language-country form parsed below:
            // Locale("ko","KR") gives "ko-KR", and a locale with no country gives just "ko".
            defaultLanguage = defaultLanguage + "-" + defaultLocale.getCountry();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String stringlocale = preferences.getString("LorreRel.Locale.Helper.Selected.Language", defaultLanguage);
        Log.d(TAG, "getPersistedData stringlocale - " + stringlocale);
        Locale locale = null;
        try {
            String[] list = stringlocale.split("-");
            if (list != null) {
                // Only one or two parts are understood: "pt-BR" becomes Locale("pt","BR"), while a
                // three-part tag such as "zh-Hant-TW" falls back to the device default.
                if (list.length == 2) {
                    locale = new Locale(list[0], list[1]);
                } else if (list.length == 1) {
                    locale = new Locale(list[0]);
                } else {
                    locale = Locale.getDefault();
                }
            } else {
                locale = Locale.getDefault();
            }
        } catch (Exception e) {
            locale = Locale.getDefault();
        }
        Log.d(TAG, "getPersistedData result - " + locale.getLanguage() + ", " + locale.getCountry());
        return locale;
    }

    @Deprecated
    public static Context applyLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the locale goes onto a new context that the caller must use in place of
            // the old one. Older versions change the given context's resources in place and return
            // that same context.
            return updateResources(context, getPersistedLocale(context, Locale.getDefault()));
        } else {
            updateResourcesLegacy(context, getPersistedLocale(context, Locale.getDefault()));
            return context;
        }
    }

    public static String getLanguageCode(Context ctx) {
        String language = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(language)) {
            return "en";
        } else if ("zh".toLowerCase(Locale.ENGLISH).equals(language.toLowerCase(Locale.ENGLISH))) {
            String country = Locale.getDefault().getCountry();
            if (TextUtils.isEmpty(country)) {
                return "zh-Hans";
            } else if ("CN".toLowerCase(Locale.ENGLISH).equals(country.toLowerCase(
                    Locale.ENGLISH))) {
                return "zh-Hans";
            } else {
                return "zh-Hant";
            }
        } else if ("in".toLowerCase(Locale.ENGLISH).equals(language.toLowerCase(Locale.ENGLISH))) {
            // legacy Indonesian code is reported as "id"
            return "id";
        } else {
            return language;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, Locale locale) {
        Log.d(TAG, "updateResources - " + locale.getLanguage() + ", " + locale.getCountry());
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        // Callers see the new locale through the returned context, so the caller must switch to
        // it.
        return context.createConfigurationContext(configuration);
    }

    private static Context updateResourcesLegacy(Context context, Locale locale) {
        Log.d(TAG, "updateResourcesLegacy - " + locale.getLanguage() + ", " + locale.getCountry());
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // setLayoutDirection exists only from API 17, so older devices get the locale without a
        // change of layout direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }
        // updateConfiguration changes this context's resources in place, which is why the same
        // context can be returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
