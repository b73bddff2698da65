/*
 * Holds the AdMob app identifier, the AdMob banner, interstitial and advanced unit identifiers,
 * and the Facebook banner, interstitial and native placement identifiers as constants.
 */
package com.galredex.jungle.adventures;

public class KeyAds {
    // admob
    public static final String ID_ADMOB = "YOUR_ADMOB_APP_ID";

    public static final String KEY_ADMOB_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String KEY_ADMOB_FULL_BANNER = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static final String KEY_ADMOB_ADVANCED = "";

    // facebook
    public static final String KEY_FACEBOOK_BANNER = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public static final String KEY_FACEBOOK_FULL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static final String KEY_FACEBOOK_NATIVE = "";

}
