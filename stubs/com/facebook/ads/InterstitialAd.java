// Stand-in for Facebook Audience Network's InterstitialAd: loads on the main thread, and show() displays it, then dismisses it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        final String error = AdError.testErrorMessage;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = error == null;
                if (adListener == null)
                    return;
                if (loaded)
                    adListener.onAdLoaded(InterstitialAd.this);
                else
                    adListener.onError(InterstitialAd.this, new AdError(error));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded)
            return false;
        loaded = false;
        if (adListener != null)
            adListener.onInterstitialDisplayed(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
