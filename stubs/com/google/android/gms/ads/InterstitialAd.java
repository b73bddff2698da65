// Stand-in for Google Mobile Ads' InterstitialAd: loads on the main thread, and show() opens it, then closes it.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final AdLoad load = new AdLoad();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        load.listener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        load.load();
    }

    public boolean isLoaded() {
        return load.loaded;
    }

    /**
     * Opens even unloaded; the real ad then shows nothing.
     */
    public void show() {
        load.loaded = false;
        load.listener.onAdOpened();
        AdLoad.post(new Runnable() {
            @Override
            public void run() {
                load.listener.onAdClosed();
            }
        });
    }
}
