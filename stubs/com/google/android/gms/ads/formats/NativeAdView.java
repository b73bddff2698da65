// Stand-in for Google Mobile Ads' NativeAdView: the layout root that holds the views showing a native ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class NativeAdView extends FrameLayout {
    private View headlineView;
    private View callToActionView;
    private View imageView;

    NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getImageView() {
        return imageView;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    /**
     * Does nothing here; the real view binds the ad for impression and click tracking.
     */
    public void setNativeAd(NativeAd ad) {
    }

    public void destroy() {
    }
}
