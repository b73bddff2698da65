// Part of the Google Mobile Ads stand-in: the load and report code its ads share.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * load() reports on the main thread: loaded(), or the error code to the listener while
 * AdRequest.testErrorCode is 0 or more.
 */
class AdLoad {
    AdListener listener;
    boolean loaded;

    void load() {
        final int errorCode = AdRequest.testErrorCode;
        post(new Runnable() {
            @Override
            public void run() {
                loaded = errorCode < 0;
                if (loaded)
                    loaded();
                else if (listener != null)
                    listener.onAdFailedToLoad(errorCode);
            }
        });
    }

    void loaded() {
        if (listener != null)
            listener.onAdLoaded();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
