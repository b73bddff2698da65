// Stand-in for Facebook Audience Network's banner AdView: loadAd reports to its listener on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        final String error = AdError.testErrorMessage;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null)
                    return;
                if (error == null)
                    adListener.onAdLoaded(AdView.this);
                else
                    adListener.onError(AdView.this, new AdError(error));
            }
        });
    }

    @Override
    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
