// Stand-in for Google Mobile Ads' BaseAdView: a banner-like view whose loadAd reports to its listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final int errorCode = AdRequest.testErrorCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null)
                    return;
                if (errorCode >= 0)
                    adListener.onAdFailedToLoad(errorCode);
                else
                    adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
