// Stand-in for Google Mobile Ads' NativeContentAd: a served ad with plain texts and no images.
package com.google.android.gms.ads.formats;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public CharSequence getHeadline() {
        return "Test ad";
    }

    public CharSequence getBody() {
        return "";
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public CharSequence getAdvertiser() {
        return "";
    }

    public List<Image> getImages() {
        return Collections.emptyList();
    }
}
