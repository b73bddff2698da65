// Stand-in for Google Mobile Ads' InterstitialAd: loads on the main thread, and show() opens it, then closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final int errorCode = AdRequest.testErrorCode;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = errorCode < 0;
                if (adListener == null)
                    return;
                if (loaded)
                    adListener.onAdLoaded();
                else
                    adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        if (adListener != null)
            adListener.onAdOpened();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdClosed();
            }
        });
    }
}
