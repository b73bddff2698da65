// Part of the Facebook Audience Network stand-in: the load and report code its ads share.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * load() reports to the listener on the main thread; it succeeds unless AdError.testErrorMessage
 * is set.
 */
class AdLoad {
    private final Ad ad;
    AdListener listener;
    boolean loaded;

    AdLoad(Ad ad) {
        this.ad = ad;
    }

    void load() {
        final String error = AdError.testErrorMessage;
        post(new Runnable() {
            @Override
            public void run() {
                loaded = error == null;
                if (listener == null)
                    return;
                if (loaded)
                    listener.onAdLoaded(ad);
                else
                    listener.onError(ad, new AdError(error));
            }
        });
    }

    void destroy() {
        listener = null;
        loaded = false;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
