// Stand-in for the maker's Firebase tracker (com.bazooka.firebasetrackerlib): nothing is sent anywhere.
package com.bazooka.firebasetrackerlib;

import android.content.Context;

public class FirebaseUtils {

    private static final FirebaseUtils INSTANCE = new FirebaseUtils();

    public static FirebaseUtils getInstance(Context context) {
        return INSTANCE;
    }

    public static void setLogCrashEnable(boolean enable) {
    }
}
