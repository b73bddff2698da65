// Stand-in for Google Mobile Ads' NativeContentAd: a served ad with plain texts.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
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
}
