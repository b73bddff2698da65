// Stand-in for the maker's Firebase tracker (com.bazooka.firebasetrackerlib): nothing is sent anywhere.
package com.bazooka.firebasetrackerlib;

import android.content.Context;

public class FirebaseUtils {

    private static FirebaseUtils instance;
    private static boolean logCrashEnable;

    public static synchronized FirebaseUtils getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseUtils();
        }
        return instance;
    }

    public static void setLogCrashEnable(boolean enable) {
        logCrashEnable = enable;
    }
}
