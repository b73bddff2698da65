/*
 * Starts the Mobile Ads SDK for an app id through one static call.
 */
package dg.admob;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public final class AdMobAdConfig {
    public static void initAdMob(Context context, String appId) {
        MobileAds.initialize(context, appId);
    }
}
