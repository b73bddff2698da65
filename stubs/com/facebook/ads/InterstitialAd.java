// Stand-in for Facebook Audience Network's InterstitialAd: loads on the main thread, and show() displays it, then dismisses it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final AdLoad load = new AdLoad(this);

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        load.listener = adListener;
    }

    public void loadAd() {
        load.load();
    }

    public boolean isAdLoaded() {
        return load.loaded;
    }

    /**
     * The dismissal is posted straight after display here, whereas Audience Network reports
     * dismissal only when the user closes the ad.
     */
    public void show() {
        load.loaded = false;
        ((InterstitialAdListener) load.listener).onInterstitialDisplayed(this);
        AdLoad.post(new Runnable() {
            @Override
            public void run() {
                if (load.listener != null)
                    ((InterstitialAdListener) load.listener).onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    public void destroy() {
        load.destroy();
    }
}
