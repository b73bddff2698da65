package zensaria.util;

import android.util.Log;

/**
 * Log wrapper; nothing is written while the debug switch is off.
 */
public class L {
    private static final String TAG = "L";
    /**
     * On until setDEBUG(false), and shared by every caller in the process.
     */
    private static boolean DEBUG = true;

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
    }

    public static void e(String msg) {
        // Uses the tag "L" when none is given.
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            Log.d(tag, msg);
    }
}
