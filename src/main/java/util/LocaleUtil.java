/*
 * Stores and reads the language choice in private preferences, and derives from it the index, flag
 * and type the app uses.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The language the user chose on the me tab (zh_CN or zh_TW), kept across restarts.
 */
public class LocaleUtil {

    private static final String PREFS = "settings";
    private static final String KEY_LANGUAGE = "language";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored choice, or the device's language in the same form (zh_TW) before any choice.
     */
    public static String getLanguage(Context context) {
        Locale device = Locale.getDefault();
        // The default is built from language and country, so zh with TW gives "zh_TW", and a
        // device with no country gives just "zh".
        return prefs(context).getString(KEY_LANGUAGE, new Locale(device.getLanguage(), device.getCountry()).toString());
    }

    public static void setLanguage(Context context, String language) {
        // commit writes before returning, so a restart right after this call already sees the new
        // value.
        prefs(context).edit().putString(KEY_LANGUAGE, language).commit();
    }

    /**
     * Place of the language in R.array.language_list: 0 simplified, 1 traditional.
     */
    public static int getLanguageIndex(Context context) {
        // Only an exact "zh_TW" gives 1; zh_HK and every other value give 0.
        return Locale.TRADITIONAL_CHINESE.toString().equals(getLanguage(context)) ? 1 : 0;
    }

    /**
     * 0 for simplified texts, 1 for traditional ones.
     */
    public static int getLocaleFlag(Context context) {
        // Always equal to getLanguageIndex.
        return getLanguageIndex(context);
    }

    /**
     * 0 for Chinese, 1 for any other language.
     */
    public static int getLanguageType(Context context) {
        // Matches the "zh" prefix, so "zh_TW" gives 0 and "en_US" gives 1.
        return getLanguage(context).startsWith(Locale.CHINESE.getLanguage()) ? 0 : 1;
    }
}
