/*
 * Public string constants used as lookup keys across the app.
 */
package com.raltavan;

public class Constants {

    public static final String BUNDLE_KEY_ADS_INFO = "ADS_INFO";
    public static final String BUNDLE_KEY_ADMOB_BANNER = "ADMOB_BANNER";
    public static final String BUNDLE_KEY_ADMOB_FULL = "ADMOB_FULL";

    /**
     * MoreDialog reads and writes these four keys as boolean preferences; while one is false, its
     * confirmation dialog is shown.
     */
    public static final String SHARE_PREFS_SKIP_DOWNLOAD_APP_MENU_LEFT = "SKIP_DIALOG_DOWNLOAD_APP_MENU_LEFT";
    public static final String SHARE_PREFS_SKIP_DOWNLOAD_APP_HORIZONTAL = "SKIP_DIALOG_DOWNLOAD_APP_HORIZONTAL";
    public static final String SHARE_PREFS_SKIP_OPEN_RATE_APP = "SKIP_DIALOG_OPEN_RATE_APP";
    public static final String SHARE_PREFS_SKIP_OPEN_MORE_APP = "SKIP_DIALOG_OPEN_MORE_APP";


    public static final String SHARE_PREFS_MORE_APP = "MORE_APP";
    public static final String SHARE_PREFS_MORE_FRAME = "MORE_FRAME";

}
