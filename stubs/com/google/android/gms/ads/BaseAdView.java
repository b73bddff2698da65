// Stand-in for Google Mobile Ads' BaseAdView: a banner-like view whose loadAd reports to its listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    private final AdLoad load = new AdLoad();

    BaseAdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the real view needs it set before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        load.listener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        load.load();
    }

    public void destroy() {
        load.listener = null;
    }
}
