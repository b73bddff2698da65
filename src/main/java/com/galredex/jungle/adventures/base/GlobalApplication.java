/*
 * Sets up app-wide services when the process starts: the shared-preference helper, multidex, the
 * network library with its server endpoint and dev flag, and Firebase with crash logging. It then
 * turns debug logging off.
 */
package com.galredex.jungle.adventures.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.bazooka.firebasetrackerlib.FirebaseUtils;
import com.bazooka.networklibs.NetworkConfig;

import zensaria.util.L;
import zensaria.util.SharePrefUtils;

public class GlobalApplication extends Application {

    private final String SERVER_ENDPOINT = "http://203.0.113.10/";
    private final boolean DEV_MODE = true;

    @Override
    public void onCreate() {
        super.onCreate();
        SharePrefUtils.init(this);
        MultiDex.install(getApplicationContext());
        NetworkConfig.init(SERVER_ENDPOINT, DEV_MODE);
        FirebaseUtils.getInstance(getApplicationContext());
        FirebaseUtils.setLogCrashEnable(true);

        //release mode - tắt debug
        L.setDEBUG(false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Installing multidex here, in attachBaseContext, lets classes in secondary dex files load
        // before onCreate runs.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
