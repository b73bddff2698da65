/*
 * Static wrappers over one private SharedPreferences file, read and written by key. Each put uses
 * apply, so the new value can be read at once while the disk write finishes later.
 */
package zensaria.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the libraries' flags and caches; init must run first.
 */
public class SharePrefUtils {
    private static final String PREFS_NAME = "share_pref_utils";
    /**
     * Stays null until init runs, and every getter and setter dereferences it.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
