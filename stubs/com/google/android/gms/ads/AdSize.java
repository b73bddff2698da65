// Stand-in for Google Mobile Ads' AdSize: the banner sizes.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * These carry no width or height here, unlike the real sizes.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
