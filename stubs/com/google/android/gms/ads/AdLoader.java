// Stand-in for Google Mobile Ads' AdLoader: loads one native ad on the main thread and hands it to the registered listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final AdLoad load;

    private AdLoader(AdLoad load) {
        this.load = load;
    }

    public void loadAd(AdRequest adRequest) {
        load.load();
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private final AdLoad load = new AdLoad() {
            @Override
            void loaded() {
                // When both listeners are set, this stub always serves an app-install ad; the real
                // loader serves either kind.
                if (appInstallListener != null)
                    appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd());
                else
                    contentListener.onContentAdLoaded(new NativeContentAd());
            }
        };

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        /**
         * Options are dropped here; the real builder applies them.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            load.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(load);
        }
    }
}
