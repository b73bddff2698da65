// Stand-in for Google Mobile Ads' NativeAppInstallAd: a served ad with plain texts, no store, rating or video.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    private final VideoController videoController = new VideoController();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public CharSequence getHeadline() {
        return "Test ad";
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return EMPTY_IMAGE;
    }

    public List<Image> getImages() {
        return IMAGES;
    }

    public CharSequence getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
