// Stand-in for Google Mobile Ads' NativeAppInstallAd: a served ad with plain texts, no store, rating or video.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return IMAGE;
    }

    public CharSequence getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public VideoController getVideoController() {
        return new VideoController();
    }
}
